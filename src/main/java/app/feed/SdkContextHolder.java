package app.feed;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the context and the log tag used by the SDK initialization listener.
 */
public class SdkContextHolder {
    public Context context;
    public String logTag;

    /**
     * The handler and url are not kept. Only the context and a fixed tag are stored.
     */
    public SdkContextHolder(Context context, Handler handler, final String url) {
        this.logTag = "ml";
        this.context = context;
    }
}
