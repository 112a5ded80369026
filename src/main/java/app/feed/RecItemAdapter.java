/*
 * Binds PreviewItem objects to feed cards for a RecyclerView. Each created view gets a
 * RecItemViewHolder that finds the card's child views once. Each bind sizes the card, fills the
 * title, duration, date and zakrep label, loads the hqdefault thumbnail, sets the label-driven
 * tint and attaches an ItemClickListener. Binding also copies the item's Handler into the field
 * that ItemClickListener reads, so a click sends through the handler of the item bound last.
 */
package app.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenlabex.iblogger.R;

import java.util.List;

/**
 * Adapter for feed cards. It loads previews with Picasso and shows the duration.
 */
public class RecItemAdapter extends RecyclerView.Adapter
{
  /**
   * Kept by reference; getItemCount and binding both read the caller's list.
   */
  public final List<PreviewItem> items;
  public final LayoutInflater inflater;
  /**
   * Overwritten by each onBindViewHolder; ItemClickListener sends message 777 through it.
   */
  public Handler handler;
  public Context context;
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") final int position)
  {
    RecItemViewHolder  holder = (RecItemViewHolder) h;
    PreviewItem item = items.get(position);
    handler = item.handler;
    FrameLayout.LayoutParams params;
    
    // Item width and height are pixels; Gravity.BOTTOM anchors the card to the bottom of the
    // parent FrameLayout.
    params = new FrameLayout.LayoutParams(
        item.width, item.height, Gravity.BOTTOM
      );
    holder.parent.setLayoutParams(params);
    holder.title.setText(item.title);
    holder.duration.setText(item.duration);
    ImageView previewImageView = holder.preview;
    // A failure while building the request is only printed; the rest of the bind still runs.
    try
    {
      String url = "https://img.youtube.com/vi/"+item.videoId+"/hqdefault.jpg";
      // fit() waits until the ImageView has been measured and resizes the image to its bounds,
      // which centerCrop() then fills by cropping. The null callback gives no success or error
      // hook.
      RequestCreator v = Picasso.with(context).load(url);
      v.fit();
      v.centerCrop();
      v.into(previewImageView, null);
    }
    catch (Exception beFreeInJavaWorld) { beFreeInJavaWorld.printStackTrace(); }

    // Each bind installs a fresh listener holding this position.
    holder.itemView.setOnClickListener(new ItemClickListener(this, position));

    String labels = item.labels;

    // labels must not be null. Cards without ZAKREP get an empty string, so recycled views lose
    // stale text.
    holder.pinnedLabel.setText(labels.contains("ZAKREP")
        ?context.getResources().getString(R.string.zakrep) :"");

    holder.date.setText(item.date);

    // A tint is applied only when labels contain "color". The first matching name in this order
    // wins, so "color red blue" gives red. Substring matching also makes "reddish" count as red.
    // Any other card clears the tint that a recycled view may still carry.
    holder.parent.setBackgroundTintList(null);
    if (labels.contains("color"))
    {
      if (labels.contains("red"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.red))
          );
      }
      else if (labels.contains("green"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.green))
          );
      }
      else if (labels.contains("blue"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.blue))
          );
      }
      else if (labels.contains("yellow"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.yellow))
          );
      }
      else if (labels.contains("purple"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.purple))
          );
      }
      else if (labels.contains("orange"))
      {
        holder.parent.setBackgroundTintList(
            ColorStateList.valueOf(context.getResources().getColor(R.color.orange))
          );
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // attachToRoot is false because RecyclerView adds the view itself.
    View v = inflater.inflate(R.layout.rec_item, parent, false);
    return new RecItemViewHolder(v);
  }

  public RecItemAdapter(Context ctx, List<PreviewItem> list)
  {
    context = ctx;
    items = list;
    inflater = LayoutInflater.from(ctx);
  }
  
  /**
   * Holds the child views found once per inflated card, so binds avoid repeated findViewById
   * lookups.
   */
  public static class RecItemViewHolder extends RecyclerView.ViewHolder
  {
    public final View parent;
    public final ImageView preview;
    public TextView title;
    public TextView pinnedLabel, date, duration;
    public final View itemView;

    public RecItemViewHolder(View itemView)
    {
      super(itemView);
      this.itemView = itemView;
      this.parent = itemView.findViewById(R.id.parent);
      this.preview = itemView.findViewById(R.id.prev);
      this.title = itemView.findViewById(R.id.title);
      this.pinnedLabel = itemView.findViewById(R.id.zakrep);
      this.date = itemView.findViewById(R.id.date);
      this.duration = itemView.findViewById(R.id.duration);
    }
  }
  
  @Override
  public int getItemCount()
  { return items.size();}
  
}
