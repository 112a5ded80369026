/*
 * Marks a text view red for the length of an animation. The start callback sets R.color.red and
 * the end callback sets color_text_extra, whatever color the view had before.
 */
package app.feed;

import android.view.animation.Animation;
import android.widget.TextView;

import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

/**
 * Adjusts text color when an animation starts and restores it at the end.
 */
public class TextColorAnimationListener implements Animation.AnimationListener {
    public final MainActivity2 activity;
    public final TextView textView;

    public void onAnimationEnd(Animation animation) {
        this.textView.setTextColor(this.activity.getResources().getColor(R.color.color_text_extra));
    }

    /**
     * Repeats leave the color alone, so a repeating animation keeps the text red until it ends.
     */
    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        this.textView.setTextColor(this.activity.getResources().getColor(R.color.red));
    }

    public TextColorAnimationListener(MainActivity2 activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }
}
