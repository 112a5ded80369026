/*
 * Animation callback that detaches the holder's image view from the activity's swipeFrame when an
 * animated drawable finishes.
 */
package app.feed;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Removes the image view from the frame when the drawable's animation ends.
 */
public class RemoveViewOnAnimationEnd extends Animatable2Compat.AnimationCallback {
    public final ImageLoadRequestListener holder;

    public RemoveViewOnAnimationEnd(ImageLoadRequestListener holder) {
        this.holder = holder;
    }

    /**
     * Detaches the holder's image view from swipeFrame; the drawable argument is ignored.
     */
    public void onAnimationEnd(Drawable drawable) {
        // Reads activity and imageView when the animation ends, not when the callback is built.
        this.holder.activity.swipeFrame.removeView(this.holder.imageView);
    }
}
