/*
 * Follows the same click flow as ItemClickListener, but for GlideItemAdapter cards. The tapped
 * view plays anim_rec_item, and after the animation ends the card's position goes to
 * MainActivity2.pageIndex and message 777 is sent through the adapter's handler.
 */
package app.feed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

public class SecondItemClickListener implements View.OnClickListener
{
  public final GlideItemAdapter adapter;
  public final int position;

  public SecondItemClickListener(GlideItemAdapter adapter, int position)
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
        MainActivity2.pageIndex = position;
        // adapter.handler is whichever item handler the adapter bound last.
        adapter.handler.sendEmptyMessage(777);
      }

      @Override
      public void onAnimationStart(Animation animation)
      {}

      @Override
      public void onAnimationRepeat(Animation animation)
      {}
    });
    view.startAnimation(animation);
  }

}
