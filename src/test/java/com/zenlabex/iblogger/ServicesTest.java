/*
 * Exercises the activity's networked features through the Harness: YouTube comment threads read
 * from a JSON file under the googleapis host, Google sign-in answered with a hand-built token,
 * FirebaseMessaging topics for the alarm, the share chooser with or without a thumbnail, and
 * interstitial or rewarded ads chosen by the blogger config. The shared Glide, FirebaseAuth and
 * FirebaseMessaging instances are reset before each test so no state carries over. Each test
 * builds the standard feed and usually opens vidA first.
 */
package com.zenlabex.iblogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** Comments, sign-in, alarm, share and ads. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Harness h;

    @Before
    public void setUp() {
        MainActivity2.pageIndex = 0;
        MainActivity2.playerState = "";
        Glide.tearDown(); // its memory cache outlives a test
        // Auth and messaging are process-wide instances, so a sign-in or a topic left by an
        // earlier test would otherwise carry over.
        FirebaseAuth.getInstance().signOut();
        for (String topic : FirebaseMessaging.getInstance().getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        h = new Harness(tmp.getRoot());
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        h.stop();
    }

    /** Taps the first card ("Alpha clip", vidA) and lets the video play. */
    private void open() throws Exception {
        // rec.getChildAt(0) is the first laid-out row, the vidA card in Harness.feed.
        RecyclerView rec = h.activity.findViewById(R.id.rec);
        assertTrue(h.until(() -> rec.getChildCount() > 0));
        rec.getChildAt(0).performClick();
        assertTrue(h.until(() -> "vidA".equals(h.player.videoId())));
        // Reports a 60 s video as playing.
        h.player.play(60f);
    }

    private LinearLayout comments() {
        return h.activity.commentContainer;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String comments(String json) throws Exception {
        if (json != null) {
            // Only a written file answers; with null no file exists and the request gets a 404.
            h.file("www.googleapis.com/youtube/v3/commentThreads/vidA.json", json);
        }
        h.activity.findViewById(R.id.commIV).performClick();
        // Done when the progress bar hides; commNo shown means no comments, otherwise the row
        // count is returned as text.
        assertTrue(h.until(() -> !h.shown(R.id.commPB)));
        return h.shown(R.id.commNo) ? "none" : "" + comments().getChildCount();
    }

    private static String thread(String author, String text) {
        // Builds one commentThreads item from the top-level comment's author, text and time;
        // nothing is escaped, so the arguments must not hold quotes.
        return "{\"snippet\":{\"topLevelComment\":{\"snippet\":{\"authorDisplayName\":\"" + author
                + "\",\"textDisplay\":\"" + text + "\",\"publishedAt\":\"2024-01-02T03:04:05Z\"}}}}";
    }

    private void signIn(String name) throws Exception {
        IntentForResult started = shadowOf(h.activity).getNextStartedActivityForResult();
        // The sign-in was started for a result with request code 100.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        assertEquals(100, started.requestCode);
        // URL-safe base64 without padding, as JWT parts use.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"name\":\"" + name + "\",\"picture\":\"https://x.example/p.png\"}";
        // The token is header.claims.sig; only the claims carry data, name and picture, and the
        // signature part is a literal.
        String jwt = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        // The result carries the token as the idToken extra, and the short idle lets the sign-in
        // finish.
        shadowOf(h.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", jwt));
        h.idle(50);
    }

    private String userName() {
        return text(h.activity.getWindow().getDecorView(), R.id.userName);
    }

    @Test
    public void commentsLoadIntoTheListAndReplyPrefillsTheName() throws Exception {
        h.feed().startFeed();
        open();
        // Two items give two rows, in the order of the JSON.
        assertEquals("2", comments("{\"items\":[" + thread("Ann", "First!") + "," + thread("Bob", "Nice") + "]}"));
        View second = comments().getChildAt(1);
        assertEquals("Bob", text(second, R.id.author));
        assertEquals("Nice", text(second, R.id.comment));
        // publishedAt is shown unchanged.
        assertEquals("2024-01-02T03:04:05Z", text(second, R.id.time));
        ((LinearLayout) second.findViewById(R.id.time).getParent()).getChildAt(1).performClick(); // reply
        // The reply control, the time's sibling at index 1, prefills the author followed by a
        // comma and a space.
        assertEquals("Bob, ", h.activity.commentInput.getText().toString());
    }

    @Test
    public void missingOrEmptyCommentsShowNoCommentsAndHideCloses() throws Exception {
        h.feed().startFeed();
        open();
        assertEquals("none", comments(null)); // 404 → ActivityCallback
        h.activity.onBackPressed(); // Comments_Hide
        assertTrue(h.until(() -> !h.shown(R.id.commFrame0)));
        assertFalse(h.activity.commentsOpen);
        assertEquals("none", comments("{\"items\":[]}")); // none → StringCallback
        assertEquals("1", comments("{\"items\":[" + thread("Ann", "Hi") + "]}")); // reopened: list refilled
        h.activity.Comments_Hide(null);
        // Comments_Hide with null closes the frame and empties the list.
        assertTrue(h.until(() -> !h.shown(R.id.commFrame0) && comments().getChildCount() == 0));
    }

    @Test
    public void sendingACommentNeedsTextAndASignedInUser() throws Exception {
        h.feed().startFeed();
        open();
        comments("{\"items\":[" + thread("Bob", "Nice") + "]}");
        TextView input = h.activity.commentInput;
        // Spaces alone count as empty.
        input.setText("   ");
        h.activity.Commetn_Send(null);
        assertEquals(h.activity.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        input.setText("Hello");
        // While signed out, real text is refused and the list keeps its one row.
        h.activity.Commetn_Send(null);
        assertEquals(h.activity.getString(R.string.unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments().getChildCount());

        assertTrue(h.shown(R.id.commAddAuth));
        // The add-comment area shows a sign-in control until a user is signed in.
        h.activity.gg_auth_click(h.activity.findViewById(R.id.commAddAuth));
        signIn("Ann Lee");
        assertTrue(h.until(() -> h.shown(R.id.commAddParent) && !h.shown(R.id.commAddAuth)));
        // Surrounding spaces are trimmed before the comment is added at the top, stamped with the
        // local date and minutes.
        input.setText(" Hello ");
        h.activity.Commetn_Send(null);
        assertEquals(2, comments().getChildCount());
        View top = comments().getChildAt(0);
        assertEquals("Ann Lee", text(top, R.id.author));
        assertEquals("Hello", text(top, R.id.comment));
        assertTrue(text(top, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void avatarSignsInAndTheProfileDialogSignsOutOrSwitches() throws Exception {
        h.feed().startFeed();
        View avatar = h.activity.userAvatar;

        // cancelled (no token): still signed out
        avatar.performClick();
        IntentForResult started = shadowOf(h.activity).getNextStartedActivityForResult();
        shadowOf(h.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        h.idle(50);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", userName());

        avatar.performClick();
        signIn("Ann Lee");
        assertTrue(h.until(() -> "Ann Lee".equals(userName())));
        assertTrue(h.shown(R.id.commAddParent));
        assertFalse(h.shown(R.id.commAddAuth));

        avatar.performClick(); // signed in: profile dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ann Lee", text(dialog.findViewById(R.id.parent), R.id.name));
        // Sign out closes the dialog, clears the user and the name, and starts no new sign-in.
        dialog.findViewById(R.id.signOut).performClick();
        assertTrue(h.until(() -> !dialog.isShowing()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", userName());
        assertTrue(h.shown(R.id.commAddAuth));
        assertNull(shadowOf(h.activity).getNextStartedActivityForResult());

        avatar.performClick();
        signIn("Ann Lee");
        assertTrue(h.until(() -> "Ann Lee".equals(userName())));
        avatar.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.signIn).performClick(); // switch account: sign out, new sign-in
        assertTrue(h.until(() -> !again.isShowing()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", userName());
        // The switch started a fresh sign-in, answered here with a second name.
        signIn("Bo");
        assertTrue(h.until(() -> "Bo".equals(userName())));
    }

    @Test
    public void alarmTogglesTheBloggerTopicAndAllIsSubscribedOnce() throws Exception {
        h.feed().startFeed();
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // The first start subscribes to all and records that in NOTIFICATIONS ALL.
        assertTrue(fm.getSubscribedTopics().contains("all"));
        assertTrue(h.activity.settings.getBoolean("NOTIFICATIONS ALL", false));
        View alarm = h.activity.findViewById(R.id.contAlarm);
        assertEquals("-", alarm.getTag());

        // The tag tracks the alarm: + for on, - for off.
        alarm.performClick();
        h.idle(50);
        assertEquals("+", alarm.getTag());
        // The blogger's topic is sub plus its id, subb1 for b1, and NOTIFICATIONS stores the ids
        // in brackets.
        assertTrue(fm.getSubscribedTopics().contains("subb1"));
        assertEquals(h.activity.getString(R.string.alarm_on), ShadowToast.getTextOfLatestToast());
        assertEquals("[b1]", h.activity.settings.getString("NOTIFICATIONS", null));

        alarm.performClick();
        h.idle(50);
        assertEquals("-", alarm.getTag());
        assertFalse(fm.getSubscribedTopics().contains("subb1"));
        assertEquals(h.activity.getString(R.string.alarm_off), ShadowToast.getTextOfLatestToast());
        // Turning the alarm off empties the stored list.
        assertEquals("", h.activity.settings.getString("NOTIFICATIONS", null));

        // a later start does not subscribe "all" again; a kept "[b1]" shows the alarm on
        fm.unsubscribeFromTopic("all");
        h.activity.settings.edit().putString("NOTIFICATIONS", "[b1]").commit();
        // startFeed relaunches over the same folder, with the prefs kept.
        h.startFeed();
        assertFalse(fm.getSubscribedTopics().contains("all"));
        assertEquals("+", h.activity.findViewById(R.id.contAlarm).getTag());
    }

    private Intent shared() throws Exception {
        h.activity.findViewById(R.id.shareIV).performClick();
        // Polls because the chooser may start after the click has returned.
        assertTrue(h.until(() -> shadowOf(h.activity).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the title, a newline, then a link under the blogger id b1.
        assertTrue(text, text.matches("Alpha clip\nhttps://www\\.videofeed\\.example/b1/\\S+"));
        // Sharing pauses the player.
        assertEquals("pause", MainActivity2.playerState);
        return send;
    }

    @Test
    public void shareSendsTheThumbnailOrFallsBackToText() throws Exception {
        h.feed().startFeed();
        open();
        // With no thumbnail file, the share is text only and has no EXTRA_STREAM.
        Intent send = shared(); // 404: shareVideo
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        File image = new File(h.folder, "i1.ytimg.com/vi/vidA/sddefault.jpg");
        image.getParentFile().mkdirs();
        // Copies a sample JPEG to the thumbnail path for vidA, so the next share attaches it as a
        // stream.
        Files.copy(Paths.get("stubs/sample/i1.ytimg.com/vi/SamplePin01/sddefault.jpg"), image.toPath());
        assertNotNull(shared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void ads(String config) throws Exception {
        // config() after feed() overwrites the config page, so only the ad settings differ from
        // the plain feed; the two +-joined fields are appended to every ad config.
        h.feed().config(Harness.HEADER, "b1~1~1_1~" + config + "-24.36+36.48-24.36+36.48").startFeed();
        open();
    }

    @Test
    public void interstitialBeforeTheVideoThenItLoads() throws Exception {
        ads("true-0-int-1-1000"); // playCount 1 ≥ adAfterViews 1: the ad shows first, its dismissal loads the video
        assertNotNull(h.activity.interstitialAd);
        assertNull(h.activity.rewardedAd);
        // The count is zero after the ad, and the loading block is gone because the video loaded.
        assertEquals(0, h.activity.playCount);
        assertFalse(h.shown(R.id.loadingBlock));
    }

    @Test
    public void aSingleRewardedGroupIsDrawnForEveryVideo() throws Exception {
        // Field [1] is 1 with type rwd, and each of the last two fields holds a single group.
        h.feed().config(Harness.HEADER, "b1~1~1_1~true-1-rwd-1-1000-24.36-24.36").startFeed();
        open();
        for (int i = 0; i < 8; i++) { // each video asks again; the unit id is drawn at random
            // Even rounds press next and odd rounds press previous, so the player moves between
            // vidA and vidB eight times.
            h.activity.findViewById(i % 2 == 0 ? R.id.posNextIV : R.id.posPreviousIV).performClick();
            assertTrue(h.until(() -> !h.shown(R.id.loadingBlock)));
            // With one group, the random draw has only rewardedTimes[0] to pick.
            assertEquals(MainActivity2.rewardedTimes[0], h.activity.adUnitId);
        }
    }

    @Test
    public void fullModeAsksForARewardedAdEverySecondsCountAndResumes() throws Exception {
        ads("full-1-rwd-1000-3");
        assertEquals(1, h.activity.playCount); // no ad before the video in "full" mode
        h.player.second(1f);
        h.player.second(2f);
        // Seconds 1 and 2 stay under adAfterCount 3, so there is no rewarded ad yet.
        assertNull(h.activity.rewardedAd);
        h.player.second(3f); // adAfterCount 3 → rewarded ad (index 1), then the video resumes
        assertTrue(h.until(() -> h.activity.rewardedAd != null && !h.activity.adPending));
        // After the ad the page gets a playVideo call; adPending false marks the ad as finished.
        assertTrue(h.player.lastUrl(), h.player.lastUrl().contains("playVideo"));
        // Full mode with rwd makes no interstitial here.
        assertNull(h.activity.interstitialAd);
    }
}
