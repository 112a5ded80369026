package app.feed;

import android.graphics.drawable.Drawable;

/**
 * Removes the image view from the frame when the drawable's animation ends.
 */
public class RemoveViewOnDraw extends x0.b_2 {
    public final ImageLoadRequestListener holder;

    public RemoveViewOnDraw(ImageLoadRequestListener holder) {
        this.holder = holder;
    }

    /**
     * Detaches the holder's image view from swipeFrame; the drawable argument is ignored.
     */
    public void a(Drawable drawable) {
        ImageLoadRequestListener handler = this.holder;
        handler.activity.swipeFrame.removeView(handler.imageView);
    }
}
