package app.feed;

import android.widget.ImageView;

import com.zenlabex.iblogger.MainActivity2;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Per-view listener that sets the loaded drawable's loop count and removes the view when its animation ends.
 */
public class ImageLoadRequestListener implements x1.f_2 {
    public final MainActivity2 activity;
    public final ImageView imageView;

    /**
     * Adds a removal callback on every ready drawable. Repeated calls add more callbacks.
     */
    public boolean a(Object obj, Object obj2, y1.g_2 target, f1.a_2 dataSource, boolean isFirstResource) {
        s1.c_2 drawable = (s1.c_2) obj;
        Objects.requireNonNull(drawable);
        drawable.i = 3;
        RemoveViewOnDraw callback = new RemoveViewOnDraw(this);
        // The callback list may not exist yet, so it is created before the first add.
        if (drawable.m == null) {
            drawable.m = new ArrayList<>();
        }
        drawable.m.add(callback);
        return false;
    }

    public ImageLoadRequestListener(MainActivity2 activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Failures are ignored, so the view stays in the frame.
     */
    public boolean b(h1.q_2 exception, Object obj, y1.g_2 target, boolean isFirstResource) {
        return false;
    }
}
