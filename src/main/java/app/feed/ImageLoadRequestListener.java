/*
 * Glide listener for a GIF load into one image view. When the GIF is ready, it caps playback at
 * three loops and registers a RemoveViewOnAnimationEnd callback. The callback is built from this
 * listener, so it can reach the listener's activity and imageView fields.
 */
package app.feed;

import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenlabex.iblogger.MainActivity2;

/**
 * Per-view listener that sets the loaded drawable's loop count and removes the view when its animation ends.
 */
public class ImageLoadRequestListener implements RequestListener<GifDrawable> {
    public final MainActivity2 activity;
    public final ImageView imageView;

    public boolean onResourceReady(GifDrawable drawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // A loop count of 3 makes the GIF stop after three plays instead of looping forever, so an
        // animation-end event can arrive.
        drawable.setLoopCount(3);
        RemoveViewOnAnimationEnd callback = new RemoveViewOnAnimationEnd(this);
        drawable.registerAnimationCallback(callback);
        return false;
    }

    public ImageLoadRequestListener(MainActivity2 activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // Failures are ignored here; returning false leaves Glide's normal error handling in
        // place.
        return false;
    }
}
