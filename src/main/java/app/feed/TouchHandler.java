/*
 * Turns touches into handler messages. A vertical swipe beyond swipeThreshold sends 1112 for a
 * downward finger move or 1113 for an upward one. A second tap sends 222, and a lone tap sends 111
 * through DelayedTapRunnable 300 ms later. Tap coordinates go to MainActivity2.
 */
package app.feed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zenlabex.iblogger.MainActivity2;

public class TouchHandler implements View.OnTouchListener
{
  public Handler handler; 
  public float downY;
  public int tapCount;
  /**
   * Static, so every TouchHandler shares it and the last one constructed sets it.
   */
  public static int swipeThreshold;
  
  public TouchHandler(Activity a, Handler h)
  {
    tapCount = 0;
    handler = h;
    Resources r = a.getResources();
    DisplayMetrics displayMetrics = r.getDisplayMetrics();
    // 120 dp in pixels, rounded: at 480 dpi, 480*120/160 = 360 px.
    float px = displayMetrics.densityDpi * 120.f/160.f;
    swipeThreshold = (int)(px + .5);
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    int action = event.getAction();
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:   // нажатие
        event.getX();
        downY = event.getY();
        return true;
        
      case MotionEvent.ACTION_MOVE:   // движение
        return false;
        
      case MotionEvent.ACTION_UP:     // отпускание
        float upX = event.getX();
        float upY = event.getY();
        // Positive when the finger moved up: down at 500 and up at 100 gives 400.
        float deltaY = downY - upY;
        
        if (Math.abs(deltaY) > swipeThreshold)  // свайп вверх или вниз
        {
          if (deltaY < 0)
          {  // свайп вниз
            handler.sendEmptyMessage( 1112);
            return true;
          }
          else if (deltaY > 0)
          {  // свайп вверх
            handler.sendEmptyMessage( 1113);
            return true;
          }
        }
        else  // тапы
        {
          MainActivity2.touchX = (int) upX;
          MainActivity2.touchY = (int) upY;
          tapCount++;
          Handler h = new Handler();
          Runnable r = new DelayedTapRunnable(this);
          if (tapCount == 1)  // одинарный тап
          {
            // The delayed runnable sends 111 only if no second tap reset tapCount within 300 ms.
            h.postDelayed(r, 300);
          }
          else if (tapCount == 2)  // двойной тап
          {
            handler.sendEmptyMessage( 222);
            tapCount = 0;
          }
        }
        break;
    }
    return false;
  }
}
