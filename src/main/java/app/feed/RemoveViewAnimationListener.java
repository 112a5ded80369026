/*
 * Detaches a given view from the activity's swipeFrame when its animation ends and ignores start
 * and repeat events. Because removal waits for the end, the animation plays in full on the
 * still-attached view.
 */
package app.feed;

import android.view.View;
import android.view.animation.Animation;

import com.zenlabex.iblogger.MainActivity2;

/**
 * Removes the view from the frame once the animation finishes.
 */
public class RemoveViewAnimationListener implements Animation.AnimationListener {
    public final MainActivity2 activity;
    public final View view;

    public void onAnimationEnd(Animation animation) {
        this.activity.swipeFrame.removeView(this.view);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public RemoveViewAnimationListener(MainActivity2 activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
