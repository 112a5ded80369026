package app.feed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zenlabex.iblogger.MainActivity2;

/**
 * Request listener that schedules the load task once the image is ready.
 */
public class ImageLoadListener implements x1.f_2 {
    public final MainActivity2 activity;

    /**
     * Waits 100 ms on the main looper, then pauses and loads. The drawable itself is not used.
     */
    public boolean a(Object obj, Object obj2, y1.g_2 target, f1.a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) obj;
        new Handler(Looper.getMainLooper()).postDelayed(new PostLoadRunnable(this), 100L);
        return false;
    }

    public ImageLoadListener(MainActivity2 activity) {
        this.activity = activity;
    }

    /**
     * A failed image load falls back to shareVideo instead of loading.
     */
    public boolean b(h1.q_2 exception, Object obj, y1.g_2 target, boolean isFirstResource) {

        MainActivity2 mainActivity2 = this.activity;
        mainActivity2.shareVideo();
        return false;
    }
}
