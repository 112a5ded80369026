/*
 * Pairs a video id with the Context used to load its thumbnail.
 */
package app.feed;

import android.content.Context;

public class VideoEntry
{
  public String videoId;
  public Context context;
}
