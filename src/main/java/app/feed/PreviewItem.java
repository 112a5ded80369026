/*
 * Holds one feed card's data: video id, title, date, duration, label string and card size in
 * pixels. It also holds the handler that the adapters copy for their click listeners.
 */
package app.feed;

import android.os.Handler;

public class PreviewItem
{
  public String videoId;
  public String title;
  public String date;
  public String duration;
  public String labels;
  public Handler handler;
  public int width;
  public int height;
  
  public PreviewItem(Handler handler, String videoId, String title
      , String date, String duration, String labels, int width, int height)
  {
    this.handler = handler;
    this.width = width;
    this.height = height;
    this.videoId = videoId;
    this.title = title;
    this.date = date;
    this.labels = labels;
    this.duration = duration;
  }
  
}
