/*
 * Binds PreviewItem objects to feed cards, loading thumbnails with Glide. Each created view gets a
 * GlideItemViewHolder that finds its child views once. Each bind sizes the card, fills the title,
 * date and zakrep label, starts the image load, sets the label-driven tint and attaches a
 * SecondItemClickListener. Binding also copies the item's Handler into the adapter, so a click
 * sends through the handler of the item bound most recently.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenlabex.iblogger.R;

import java.util.List;

public class GlideItemAdapter extends RecyclerView.Adapter
{
  /**
   * The caller's list is kept, not copied, so RecyclerView sees changes to it only after the usual
   * adapter notify calls.
   */
  public final List<PreviewItem> items;
  public final LayoutInflater inflater;
  /**
   * Replaced on every bind; SecondItemClickListener sends its message through this field.
   */
  public Handler handler;
  public Context context;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") final int position)
  {
    GlideItemViewHolder holder = (GlideItemViewHolder) h;
    PreviewItem item = items.get(position);

    handler = item.handler;
    FrameLayout.LayoutParams params;

    // Width and height come from the item in pixels, and Gravity.BOTTOM places the card at the
    // bottom of its FrameLayout.
    params = new FrameLayout.LayoutParams(
        item.width, item.height, Gravity.BOTTOM
      );
    holder.parent.setLayoutParams(params);

    holder.title.setText(item.title);
    ImageView previewImageView = holder.preview;

    try
    {
      String url = "https://img.youtube.com/vi/"+item.videoId+"/hqdefault.jpg";
      // The request loads the hqdefault image for the video id, centre-cropped and decoded as
      // RGB_565 (two bytes per pixel instead of four). It shows ic_no_photo while loading and
      // keeps both source and transformed data in the disk cache. In Glide, override with
      // Integer.MIN_VALUE means the original size.
      Glide.with(context).load(url)
        .apply(((RequestOptions) new RequestOptions().centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.ic_no_photo)
            .diskCacheStrategy(DiskCacheStrategy.ALL))
          .override(Integer.MIN_VALUE, Integer.MIN_VALUE))
        .into(previewImageView);
    }
    catch (Exception omfgLol) { omfgLol.printStackTrace(); }

    // A new listener on each bind captures this position, which becomes MainActivity2.pageIndex
    // after the click animation.
    holder.itemView.setOnClickListener(new SecondItemClickListener(this, position));

    String labels = item.labels;

    // labels must be non-null here. A card without ZAKREP gets an empty string, so a recycled view
    // drops its old text.
    holder.pinnedLabel.setText(labels.contains("ZAKREP")
            ?context.getResources().getString(R.string.zakrep) :"");

    holder.date.setText(item.date);

    // A colour applies only when labels contain "color". The first match in this order wins, so
    // "color green red" gives red. Other cards clear the tint left on a recycled view.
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
    // Uses the same rec_item layout as RecItemAdapter, but the holder never looks up its duration
    // view.
    View v = inflater.inflate(R.layout.rec_item, parent, false);
    return new GlideItemViewHolder(v);
  }

  public GlideItemAdapter(Context ctx, List<PreviewItem> list)
  {
    context = ctx;
    items = list;
    inflater = LayoutInflater.from(ctx);
  }

  public static class GlideItemViewHolder extends RecyclerView.ViewHolder
  {
    public final View parent;
    public final ImageView preview;
    public TextView title;
    public TextView pinnedLabel, date;
    public final View itemView;

    public GlideItemViewHolder(View itemView)
    {
      super(itemView);
      this.itemView = itemView;
      this.parent = itemView.findViewById(R.id.parent);
      this.preview = itemView.findViewById(R.id.prev);
      this.title = itemView.findViewById(R.id.title);
      this.pinnedLabel = itemView.findViewById(R.id.zakrep);
      this.date = itemView.findViewById(R.id.date);
    }
  }

  @Override
  public int getItemCount()
  { return items.size();}

}
