/*
 * Handles a failed comment request by hiding the progress bar in the activity's comment frame and
 * showing the no-comments view, the same two views StringCallback updates on success.
 */
package app.feed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

/**
 * Response callback bound to the activity.
 */
public class ActivityCallback implements Response.ErrorListener {
    public final MainActivity2 activity;

    public ActivityCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    /**
     * A failed request shows "no comments".
     */
    public void onErrorResponse(VolleyError error) {
        this.activity.commentFrame.findViewById(R.id.commPB).setVisibility(View.GONE);
        this.activity.commentFrame.findViewById(R.id.commNo).setVisibility(View.VISIBLE);
    }
}
