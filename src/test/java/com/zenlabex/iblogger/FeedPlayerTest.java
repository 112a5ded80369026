/*
 * Drives MainActivity2 through the Harness: the feed built from a config page, a wall page and
 * topic pages, opening a card into the player, player controls and swipes, autoplay, the
 * back-button order, settings and the list tabs. Each test writes its pages into a temporary
 * folder, starts the activity, then clicks views and feeds player events through IFrameStandIn
 * while running the main looper. MainActivity2's statics are reset before each test, and
 * WebStandIn is stopped after it.
 */
package com.zenlabex.iblogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.RecItemAdapter;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The feed, opening and playing a video, player controls, settings, tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class FeedPlayerTest {
    /**
     * A fresh folder for each test, so pages written by one test never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Harness h;
    private MainActivity2 a;

    @Before public void setUp() {
        // These statics outlive an activity, so each test starts from the same back-press time,
        // page and player state; lastBackTime 0 makes the back test's single press count as the
        // first one.
        MainActivity2.lastBackTime = 0;
        MainActivity2.pageIndex = 0;
        MainActivity2.playerState = "";
        h = new Harness(tmp.getRoot());
    }

    @After public void tearDown() {
        h.stop();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * findViewHolderForAdapterPosition stays null until the list has bound and laid out that row,
     * hence the wait before the cast.
     */
    private RecItemAdapter.RecItemViewHolder card(int i) throws Exception {
        RecyclerView rec = a.findViewById(R.id.rec);
        assertTrue(h.until(() -> rec.findViewHolderForAdapterPosition(i) != null));
        return (RecItemAdapter.RecItemViewHolder) rec.findViewHolderForAdapterPosition(i);
    }

    /**
     * Done only when the player is showing and IFrameStandIn reports the tapped id.
     */
    private void open(int i, String id) throws Exception {
        card(i).itemView.performClick();
        assertTrue(h.until(() -> a.playerVisible && h.player.videoId().equals(id)));
    }

    /**
     * The 20 ms idle runs the work the click posted to the main looper before the next assertion.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        h.idle(20);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A down and an up 50 ms apart at x 100 on swipeButton; a fromY larger than toY is an upward
     * swipe, and equal values make a tap.
     */
    private void swipe(float fromY, float toY) {
        View v = a.findViewById(R.id.swipeButton);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
        h.idle(50);
    }

    @Test public void feedShowsPinnedWallAndTopicCards() throws Exception {
        // One blogger, b1, with wall id 1, topic id 1_1 and ads off.
        h.config(Harness.HEADER, "b1~1~1_1~" + Harness.NO_ADS);
        h.file(Harness.SITE + "/placeholderb1", "<html><body><div class=\"wall_posts own \">"
                + "<div class=\"post_content\"><div class=\"post_info\"><div class=\"wall_post_text\">"
                + "<a>https://youtu.be/pinP?t=5</a> ~colorred~</div><div class=\"media_desc post_video_desc\"><a>"
                + "<div class=\"a post_video_title\">Pinned clip</div></a></div></div></div>"
                + "<span class=\"rel_date\">yesterday</span><div class=\"video_thumb_label\"><span>x</span><span>3:10</span></div></div>"
                + "<div id=\"page_wall_posts\"><div id=\"post-1\"><div class=\"wall_post_text\"><a>https://youtu.be/vidA</a>"
                + " ~colorgreen~</div><div class=\"a post_video_title\">Alpha clip</div></div></div></body></html>");
        long now = System.currentTimeMillis();
        // Records are label&&id&&title&&seconds&&duration&&link; now / 1000 turns milliseconds
        // into the seconds the date field holds.
        h.topic("1_1", "Lbl&&vidT&&Today clip&&" + now / 1000 + "&&4:00&&https://example.org/t",
                "Lbl&&vidO&&Old clip&&1000000000&&5:00");
        a = h.startFeed();
        // The pinned post comes first, then the wall post, then the two topic records in order.
        assertEquals(4, h.cards());
        RecItemAdapter.RecItemViewHolder pin = card(0), wall = card(1), today = card(2), old = card(3);
        assertEquals("Pinned clip", pin.title.getText().toString());
        assertEquals("yesterday", pin.date.getText().toString());
        assertEquals("3:10", pin.duration.getText().toString());
        assertEquals(a.getString(R.string.zakrep), pin.pinnedLabel.getText().toString());
        // ~colorred~ in the pinned text tints its card red, and ~colorgreen~ in the wall post
        // tints that one green.
        assertEquals(a.getColor(R.color.red), pin.parent.getBackgroundTintList().getDefaultColor());
        ((RecyclerView) a.findViewById(R.id.rec)).getAdapter().bindViewHolder(pin, 2); // recycled
        // Rebinding the pinned holder to a topic record must clear the red tint and the label,
        // since holders are reused.
        assertNull(pin.parent.getBackgroundTintList());
        assertEquals("Today clip", pin.title.getText().toString());
        assertEquals("Alpha clip", wall.title.getText().toString());
        assertEquals("", wall.pinnedLabel.getText().toString());
        assertEquals(a.getColor(R.color.green), wall.parent.getBackgroundTintList().getDefaultColor());
        assertEquals("Today clip", today.title.getText().toString());
        assertEquals("4:00", today.duration.getText().toString());
        // A date that falls today prints as today at HH:mm.
        assertEquals("today at " + new SimpleDateFormat("HH:mm").format(now), today.date.getText().toString());
        assertNull(today.parent.getBackgroundTintList());
        // 1000000000 seconds is 1000000000000 ms, which shows as a full date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1000000000000L), old.date.getText().toString());
    }

    @Test public void topicContinuesOnNextPageAndSkipsBadRecords() throws Exception {
        h.config(Harness.HEADER, "b1~1~1_1~" + Harness.NO_ADS); // no wall page: 404
        // vidT's date x is not a number; the nextPage record sends loading on to topic-1_2, so
        // vidX after it on the same page never shows.
        h.topic("1_1", "L&&vidT&&First&&x&&1:00", "nextPage&&topic-1_2", "L&&vidX&&Never&&1&&1:00");
        // A record with four fields still shows, without a duration; short&&only has too few
        // fields and is dropped, which leaves two cards.
        h.topic("1_2", "L&&vidN&&Next&&1000000000", "short&&only");
        a = h.startFeed();
        assertEquals(2, h.cards());
        // A date that does not parse shows as a single space.
        assertEquals(" ", card(0).date.getText().toString());
        assertEquals("Next", card(1).title.getText().toString());
        // tapeList keeps each raw record, so field 1 is the video id.
        assertEquals("vidN", a.tapeList.get(1).split("&&")[1]);
        assertFalse(h.shown(R.id.listIsEmpty));
    }

    @Test public void cardTapOpensAndPlaysVideo() throws Exception {
        // LIKES holds ids between bars; vidC in it sets the like button's tag to +.
        prefs().edit().putString("LIKES", "|vidC|").commit();
        h.feed();
        a = h.startFeed();
        // Position 2 is the topic card, after the two wall posts.
        open(2, "vidC");
        assertTrue(h.shown(R.id.playerRoot));
        assertEquals("Charlie clip", text(R.id.videoDesc));
        // Only topic records carry a link, in their sixth field.
        assertEquals("https://example.org/c", text(R.id.videoLink));
        assertEquals("+", a.likeButton.getTag());
        assertEquals("-", a.bookmarkButton.getTag());
        click(R.id.videoLink);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/c", link.getDataString());

        // Reports a 120 s video as playing.
        h.player.play(120f);
        assertEquals("play", MainActivity2.playerState);
        assertTrue(h.shown(R.id.playerFrame));
        assertTrue(h.shown(R.id.playerShadow));
        h.player.second(1f);
        // After the first second, 2100 ms of looper time is enough for the shadow to go.
        h.idle(2100);
        assertEquals(View.GONE, a.findViewById(R.id.playerShadow).getVisibility());

        List<View> added = new ArrayList<>(); // the fade's black view, removed when it ends
        ((ViewGroup) a.findViewById(R.id.playerFrame)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View p, View c) { added.add(c); }
            public void onChildViewRemoved(View p, View c) { }
        });
        // With a 120 s length, 115 and 116 add nothing, and 117, three seconds before the end,
        // starts the fade.
        h.player.second(115f);
        h.player.second(116f);
        assertTrue(added.isEmpty());
        h.player.second(117f);
        assertEquals(1, added.size());
    }

    @Test public void playPauseTapSeekArrowsSwipesAndClose() throws Exception {
        h.feed();
        a = h.startFeed();
        open(1, "vidB");
        h.player.play(120f);
        assertTrue(h.shown(R.id.posPreviousIV) && h.shown(R.id.posNextIV));
        // The button both toggles playerState and sends the matching javascript call to the page.
        click(R.id.playButton);
        assertEquals("pause", MainActivity2.playerState);
        assertEquals("javascript:pauseVideo()", h.player.lastUrl());
        assertTrue(h.shown(R.id.playerControl));
        click(R.id.playButton);
        assertEquals("play", MainActivity2.playerState);
        assertEquals("javascript:playVideo()", h.player.lastUrl());

        // Equal Y makes a tap, and its pause waits, so the state changes only after 300 ms more.
        swipe(500, 500); // a single tap pauses after the double-tap window
        assertEquals("play", MainActivity2.playerState);
        h.idle(300);
        assertEquals("pause", MainActivity2.playerState);

        // Forward sends a seek starting with 15 and rewind one starting with 0; the prefix check
        // allows a fractional position.
        click(R.id.ffButton);
        assertTrue(h.player.lastUrl(), h.player.lastUrl().startsWith("javascript:seekTo(15"));
        click(R.id.rewButton);
        assertTrue(h.player.lastUrl(), h.player.lastUrl().startsWith("javascript:seekTo(0"));

        // vidC is the last card, so the next arrow hides.
        swipe(900, 100); // up: next
        assertEquals("vidC", h.player.videoId());
        assertFalse(h.shown(R.id.posNextIV));
        swipe(900, 100); // no next at the end
        assertEquals("vidC", h.player.videoId());
        swipe(100, 900); // down: previous
        assertEquals("vidB", h.player.videoId());
        // vidA is the first card and a wall post, so both the previous arrow and the link hide.
        click(R.id.posPreviousIV);
        assertEquals("vidA", h.player.videoId());
        assertFalse(h.shown(R.id.posPreviousIV));
        assertFalse(h.shown(R.id.videoLink));
        // With a 10 s video, forward after rewind still seeks to 0.
        h.player.play(10f); // forward needs 20 s
        click(R.id.rewButton);
        click(R.id.ffButton);
        assertTrue(h.player.lastUrl().startsWith("javascript:seekTo(0"));

        // Closing hides playerRoot as INVISIBLE, not GONE, and sets the state to stop.
        click(R.id.cancelIV);
        assertTrue(h.until(() -> a.findViewById(R.id.playerRoot).getVisibility() == View.INVISIBLE));
        assertFalse(a.playerVisible);
        assertEquals("stop", MainActivity2.playerState);
    }

    @Test public void endedAutoplaysNextOrCloses() throws Exception {
        // Autoplay starts on because of the saved setting.
        prefs().edit().putBoolean("AUTO PLAY", true).commit();
        h.feed();
        a = h.startFeed();
        open(1, "vidB");
        h.player.play(60f);
        // ended on vidB loads the next card, vidC.
        h.player.ended();
        assertTrue(h.until(() -> h.player.videoId().equals("vidC")));
        h.player.play(60f);
        h.player.ended(); // last video: closes
        assertTrue(h.until(() -> !a.playerVisible));

        // The checkbox turns autoplay off, so ended now closes the player and leaves vidA loaded.
        a.autoplayCheckBox.performClick(); // off
        open(0, "vidA");
        h.player.play(60f);
        h.player.ended();
        assertTrue(h.until(() -> !a.playerVisible));
        assertEquals("vidA", h.player.videoId());
    }

    @Test public void backClosesCommentsThenPlayerThenListsThenAsksAgain() throws Exception {
        h.feed();
        a = h.startFeed();
        open(0, "vidA");
        // Comments open over the player, so the first back press only closes them.
        click(R.id.commIV);
        assertTrue(a.commentsOpen);
        a.onBackPressed();
        assertFalse(a.commentsOpen);
        assertTrue(a.playerVisible);
        a.onBackPressed();
        assertTrue(h.until(() -> !a.playerVisible));
        // From the search list and from the mark list, a back press returns to the tape list.
        click(R.id.contSearchIV);
        a.onBackPressed();
        assertEquals("tape", a.listMode);
        assertFalse(h.shown(R.id.searchFrame));
        click(R.id.contMarkIV);
        a.onBackPressed();
        assertEquals("tape", a.listMode);
        assertTrue(h.shown(R.id.rec));
        // No exit prompt yet, because every earlier press was used up by the steps above.
        assertNull(ShadowToast.getLatestToast());
        a.onBackPressed(); // only once: a second press exits the JVM
        assertEquals(a.getString(R.string.press_once_again_for_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity2.lastBackTime > 0);
    }

    @Test public void settingsToggleFullscreenAutoplayAndNavPanel() throws Exception {
        h.feed();
        a = h.startFeed();
        View frame = a.findViewById(R.id.playerFrame);
        // The default is the widened frame, screenWidth plus a third of it.
        assertEquals(a.screenWidth + a.screenWidth / 3, frame.getLayoutParams().width);
        click(R.id.fullscreenIV);
        // Each tap flips FULLSCREEN and switches the frame width between MATCH_PARENT and the
        // widened size.
        assertFalse(prefs().getBoolean("FULLSCREEN", true));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        click(R.id.fullscreenIV);
        assertTrue(prefs().getBoolean("FULLSCREEN", false));
        assertEquals(a.screenWidth + a.screenWidth / 3, frame.getLayoutParams().width);

        click(R.id.autoplayCheckBox);
        assertTrue(prefs().getBoolean("AUTO PLAY", false));
        // Each toggle shows a toast for the new state.
        assertEquals(a.getString(R.string.autoplay_on), ShadowToast.getTextOfLatestToast());
        click(R.id.autoplayCheckBox);
        assertFalse(prefs().getBoolean("AUTO PLAY", true));
        assertEquals(a.getString(R.string.autoplay_off), ShadowToast.getTextOfLatestToast());

        // The dialog's hide-navigation box starts checked, and its click saves false.
        a.Settings_Show(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.hideNavPanelCHB);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(prefs().getBoolean("HIDE NAVIGATION PANEL", true));
    }

    @Test public void tabsSwitchListsAndActiveTapeTabScrollsThenReloads() throws Exception {
        String[] posts = new String[20];
        // Twenty posts, v0 to v19, give enough rows to scroll by 600 px.
        for (int i = 0; i < posts.length; i++) {
            posts[i] = "v" + i + "|Clip " + i;
        }
        h.config(Harness.HEADER, "b1~1~1_1~" + Harness.NO_ADS);
        h.wall("1", posts);
        a = h.startFeed();
        RecyclerView rec = a.findViewById(R.id.rec);
        assertEquals(20, h.cards());
        rec.scrollBy(0, 600);
        h.idle(50);
        assertTrue(rec.canScrollVertically(-1));
        // The wall page is rewritten here, so a reload shows up as two cards.
        h.wall("1", "n1|New one", "n2|New two");
        RecyclerView.Adapter<?> before = rec.getAdapter();
        click(R.id.contTapeIV); // scrolled: back to the top, no reload
        assertTrue(h.until(() -> !rec.canScrollVertically(-1)));
        assertSame(before, rec.getAdapter());
        click(R.id.contTapeIV); // at the top: reload
        assertTrue(h.until(() -> h.cards() == 2));

        click(R.id.contSearchIV);
        assertTrue(h.shown(R.id.searchFrame));
        assertFalse(h.shown(R.id.rec));
        // The active tab shows at full alpha.
        assertEquals(1f, a.findViewById(R.id.contSearchIV).getAlpha(), 0f);
        click(R.id.contMarkIV);
        assertFalse(h.shown(R.id.searchFrame));
        assertTrue(h.shown(R.id.recMark));
        // With no bookmarks, the mark list shows its empty notice.
        assertTrue(h.shown(R.id.listIsEmpty));
        click(R.id.contTapeIV);
        assertTrue(h.shown(R.id.rec));
        assertFalse(h.shown(R.id.recMark) || h.shown(R.id.listIsEmpty));

        // contFav and contTape are a second pair of tab buttons that set listMode to mark or tape;
        // the inactive one drops to 0.6 alpha.
        click(R.id.contFav);
        assertEquals("mark", a.listMode);
        assertTrue(h.shown(R.id.recMark));
        assertEquals(1f, a.findViewById(R.id.contFav).getAlpha(), 0f);
        click(R.id.contTape);
        assertEquals("tape", a.listMode);
        assertTrue(h.shown(R.id.rec));
        assertEquals(0.6f, a.findViewById(R.id.contFav).getAlpha(), 0f);
    }
}
