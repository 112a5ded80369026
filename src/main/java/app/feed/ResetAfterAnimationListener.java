package app.feed;

import android.view.animation.Animation;

import com.zenlabex.iblogger.MainActivity2;

/**
 * Hands the activity to its hide step once the animation finishes.
 */
public class ResetAfterAnimationListener implements Animation.AnimationListener {
    public final MainActivity2 activity;

    /**
     * Hiding runs only once the animation has finished; closePlayer is static and receives the
     * activity.
     */
    public void onAnimationEnd(Animation animation) {
        MainActivity2.closePlayer(this.activity);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public ResetAfterAnimationListener(MainActivity2 activity) {
        this.activity = activity;
    }
}
