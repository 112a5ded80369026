/*
 * Success handler for the comment request. It hides the comment progress bar and adds one inflated
 * row per comment thread to commentContainer. When no row was added, it shows the no-comments
 * view; ActivityCallback updates the same two views on failure.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String response listener bound to the activity.
 */
public class StringCallback implements Response.Listener<String> {
    public final MainActivity2 activity;

    public StringCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Fills the comment list from the commentThreads JSON, one comm_item per thread with the top
     * comment's author, text and publishedAt as sent. Bad JSON counts as no comments.
     */
    public void onResponse(String response) {
        MainActivity2 mainActivity2 = this.activity;
        mainActivity2.commentFrame.findViewById(R.id.commPB).setVisibility(View.GONE);
        int count = 0;
        try {
            // A non-JSON body or a missing key throws here or inside the loop. Rows already added
            // stay in place, and count keeps their number.
            JSONArray items = new JSONObject(response).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet").getJSONObject("topLevelComment").getJSONObject("snippet");
                // With a null parent, addView supplies the row's layout params when it joins the
                // container.
                View commItem = mainActivity2.inflater.inflate(R.layout.comm_item, null);
                ((TextView) commItem.findViewById(R.id.author)).setText(snippet.getString("authorDisplayName"));
                ((TextView) commItem.findViewById(R.id.comment)).setText(snippet.getString("textDisplay"));
                ((TextView) commItem.findViewById(R.id.time)).setText(snippet.getString("publishedAt"));
                mainActivity2.commentContainer.addView(commItem);
                count++;
            }
        } catch (JSONException e) {
        }
        // Zero covers both an empty items array and a failure on the first thread.
        if (count == 0) {
            mainActivity2.commentFrame.findViewById(R.id.commNo).setVisibility(View.VISIBLE);
        }
    }
}
