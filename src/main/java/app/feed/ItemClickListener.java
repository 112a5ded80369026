/*
 * Handles a click on a RecItemAdapter card. The view plays anim_rec_item, and only when that
 * animation ends is the card's position written to MainActivity2.pageIndex and message 777 sent
 * through the adapter's handler.
 */
package app.feed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

public class ItemClickListener implements View.OnClickListener
{
  public final RecItemAdapter adapter;
  public final int position;
  
  public ItemClickListener(RecItemAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View view)
  {
    Animation animation = AnimationUtils.loadAnimation(
        adapter.context, R.anim.anim_rec_item
      );
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationEnd(Animation animation)
      {
        // pageIndex is set first so the code handling 777 can read the new value.
        MainActivity2.pageIndex = position;
        adapter.handler.sendEmptyMessage(777);
      }
      @Override
      public void onAnimationStart(Animation animation){}
      @Override
      public void onAnimationRepeat(Animation animation){}
    });
    view.startAnimation(animation);
  }
  
}
