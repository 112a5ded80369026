/*
 * Binds VideoEntry objects to thumbnail cells. Each bind gives the holder the entry's Context and
 * loads the video's sddefault image from i1.ytimg.com with Picasso, fitted to the ImageView and
 * centre-cropped. The cell's root view is tagged with its position.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenlabex.iblogger.R;

import java.util.List;

public class VideoPreviewAdapter extends RecyclerView.Adapter
{
  public List<VideoEntry> videos;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    VideoViewHolder vh = (VideoViewHolder) viewHolder;
    VideoEntry ve = videos.get(position);
    // The request is built with the entry's Context, not the parent view's.
    vh.context = ve.context;
    ImageView iv = vh.thumbnail;
    // Exceptions while starting the load are printed, and the tag is still set.
    try
    {
      String url = "https://i1.ytimg.com/vi/"+ve.videoId+"/sddefault.jpg";
      RequestCreator v = Picasso.with(vh.context).load(url);
      v.fit();
      v.centerCrop();
      v.into(iv, null);
    }
    catch (Exception e) { e.printStackTrace(); }
    // The tag is the position as text, so the third cell gets "2".
    vh.itemView.setTag(String.valueOf(position));
  }

  public static class VideoViewHolder extends RecyclerView.ViewHolder
  {
    public Context context;
    public ImageView thumbnail;
    public VideoViewHolder(View view)
    {
      super(view);
      thumbnail = view.findViewById(R.id.image);
    }
  }
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.video_item_preview, parent, false);
    return new VideoViewHolder(v);
  }

  public VideoPreviewAdapter(List<VideoEntry> list)
  { this.videos = list;}

  @Override
  public int getItemCount()
  { return videos.size();}

}
