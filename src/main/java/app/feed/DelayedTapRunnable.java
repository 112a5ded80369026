/*
 * Runs after the tap delay: sends message 111 if exactly one tap was counted, then resets the
 * count.
 */
package app.feed;

public class DelayedTapRunnable implements Runnable
{
  public final TouchHandler touchHandler;
  public DelayedTapRunnable(TouchHandler touchHandler)
  {
    this.touchHandler = touchHandler; 
  }
  @Override
  public void run()
  {
    if (touchHandler.tapCount == 1)
    {
      touchHandler.handler.sendEmptyMessage( 111);
    }
    touchHandler.tapCount = 0;
  }
  
}
