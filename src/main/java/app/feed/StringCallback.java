package app.feed;

import com.zenlabex.iblogger.MainActivity2;

/**
 * String response listener bound to the activity.
 */
public class StringCallback implements b1.p_2.b_2<String> {
    public final MainActivity2 activity;

    /**
     * Keeps only the activity that this response listener is tied to.
     */
    public StringCallback(MainActivity2 activity) {
        this.activity = activity;
    }
}
