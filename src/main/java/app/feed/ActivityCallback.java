package app.feed;

import com.zenlabex.iblogger.MainActivity2;

/**
 * Response callback bound to the activity.
 */
public class ActivityCallback implements b1.p_2.a_2 {
    public final MainActivity2 activity;

    /**
     * Keeps only the activity that this response callback is tied to.
     */
    public ActivityCallback(MainActivity2 activity) {
        this.activity = activity;
    }
}
