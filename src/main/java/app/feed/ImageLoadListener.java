/*
 * Glide listener for a drawable load. On success it posts a PostLoadRunnable to the main thread
 * after 100 ms; on failure it calls the activity's shareVideo directly.
 */
package app.feed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenlabex.iblogger.MainActivity2;

/**
 * Request listener that schedules the load task once the image is ready.
 */
public class ImageLoadListener implements RequestListener<Drawable> {
    public final MainActivity2 activity;

    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide still hand the drawable to its target. The delayed task runs
        // on the main looper whichever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new PostLoadRunnable(this), 100L);
        return false;
    }

    public ImageLoadListener(MainActivity2 activity) {
        this.activity = activity;
    }

    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        this.activity.shareVideo();
        return false;
    }
}
