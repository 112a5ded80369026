/*
 * Robolectric tests of what a user does once the feed is loaded: liking by button or double tap,
 * bookmarking, searching and switching bloggers. Each test fills content through the harness,
 * starts the feed, opens cards through open(), which waits until the player holds the expected
 * video, and then drives the views with clicks, touch events or key events. Results are checked
 * both on screen and in the SETTINGS preferences under LIKES, BOOKMARKS, BOOKMARKS LIST and
 * BLOGGER ID, which the app reads at start, so tests can seed them before startFeed.
 */
package com.zenlabex.iblogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.GlideItemAdapter;
import app.feed.PreviewItem;
import app.feed.RecItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Harness h;

    @Before
    public void setUp() {
        h = new Harness(tmp.getRoot());
        // Statics of MainActivity2 outlive the activity and would otherwise carry page and player
        // state between tests.
        MainActivity2.lastBackTime = 0;
        MainActivity2.pageIndex = 0;
        MainActivity2.playerState = "";
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Same SETTINGS file the app reads, so values committed here before startFeed are seen at
     * start.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    private String pref(String key) {
        return prefs().getString(key, "");
    }

    private String str(int id) {
        return ((TextView) h.activity.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        h.activity.findViewById(id).performClick();
        // A short idle lets posted UI updates run before the next assertion.
        h.idle(50);
    }

    /** Taps card i of a grid, waits for the player to load video id, plays it. */
    private void open(int grid, int i, String id) throws Exception {
        RecyclerView rec = h.activity.findViewById(grid);
        // Waits until the grid has more than i bound children, so getChildAt(i) exists.
        assertTrue(h.until(() -> rec.getChildCount() > i));
        rec.getChildAt(i).performClick();
        assertTrue(h.until(() -> h.activity.playerVisible && id.equals(h.player.videoId())));
        h.player.play(60f);
    }

    private List<String> titles(int grid) {
        RecyclerView.Adapter<?> a = ((RecyclerView) h.activity.findViewById(grid)).getAdapter();
        // Reads items from whichever adapter type the grid holds; any other adapter yields an
        // empty list, which then fails the comparison.
        List<PreviewItem> items = a instanceof GlideItemAdapter ? ((GlideItemAdapter) a).items
                : a instanceof RecItemAdapter ? ((RecItemAdapter) a).items : new ArrayList<>();
        List<String> out = new ArrayList<>();
        for (PreviewItem item : items) out.add(item.title);
        return out;
    }

    /**
     * DOWN then UP at the same point 50 ms apart makes one tap; two calls in a row form the double
     * tap.
     */
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    // The like button toggles the like, the count and LIKES.
    @Test
    public void likeButtonTogglesCountAndLikes() throws Exception {
        h.feed();
        h.startFeed();
        open(R.id.rec, 0, "vidA");
        // The shown count for vidA lies in 200..299; a like adds one and stores "|vidA|", and a
        // second click restores both.
        int base = Integer.parseInt(str(R.id.likeValueTV));
        assertTrue(base >= 200 && base < 300);
        click(R.id.likeIV);
        assertEquals(String.valueOf(base + 1), str(R.id.likeValueTV));
        assertEquals("|vidA|", pref("LIKES"));
        click(R.id.likeIV);
        assertEquals(String.valueOf(base), str(R.id.likeValueTV));
        assertEquals("", pref("LIKES"));
    }

    // LIKES read at start, an unlike removes only its id, "1K" style from 1000 on.
    @Test
    public void storedLikeUnlikeAndThousands() throws Exception {
        // Two liked ids stored; unliking vidA must leave "|vidB|" intact.
        prefs().edit().putString("LIKES", "|vidB||vidA|").commit();
        h.feed();
        h.startFeed();
        open(R.id.rec, 0, "vidA");
        assertEquals("+", h.activity.likeButton.getTag());
        int liked = Integer.parseInt(str(R.id.likeValueTV));
        assertTrue(liked > 200 && liked <= 300);
        click(R.id.likeIV);
        assertEquals("|vidB|", pref("LIKES"));
        assertEquals(String.valueOf(liked - 1), str(R.id.likeValueTV));
        // The count is taken from the view's tag, so a tag of 999 plus one like gives 1000, shown
        // as "1K".
        h.activity.likeCountView.setTag("999");
        click(R.id.likeIV);
        assertEquals("1K", str(R.id.likeValueTV));
        assertEquals("|vidB||vidA|", pref("LIKES"));
    }

    // Double tap likes (heart + GIF, both removed later); a second one keeps it.
    @Test
    public void doubleTapLikesAndNeverUnlikes() throws Exception {
        h.feed();
        h.startFeed();
        // Robolectric keeps the window GONE, which stops GIFs; show it as a device does.
        Object root = ReflectionHelpers.callInstanceMethod(h.activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        open(R.id.rec, 1, "vidB");
        ViewGroup frame = h.activity.swipeFrame;
        List<View> added = new ArrayList<>();
        List<View> removed = new ArrayList<>();
        // Records the views the double tap adds to the swipe frame (heart and GIF) so their later
        // removal can be checked.
        frame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View p, View c) { added.add(c); }
            public void onChildViewRemoved(View p, View c) { removed.add(c); }
        });
        View button = frame.findViewById(R.id.swipeButton);
        tap(button);
        tap(button);
        assertTrue(h.until(() -> added.size() == 2));
        assertEquals("|vidB|", pref("LIKES"));
        assertEquals("+", h.activity.likeButton.getTag());
        // Both added views must be removed again.
        assertTrue(h.until(() -> removed.size() == 2));
        assertTrue(removed.containsAll(added));
        // A second double tap on a liked video must not remove the like.
        tap(button);
        tap(button);
        h.idle(10);
        assertEquals("|vidB|", pref("LIKES"));
        assertEquals("+", h.activity.likeButton.getTag());
    }

    // Empty bookmarks tab, add while playing, counter, grid, remove; both prefs.
    @Test
    public void bookmarkAddShowRemove() throws Exception {
        h.feed();
        h.startFeed();
        // Counter starts at "(0)" and the bookmarks tab shows its empty state.
        assertEquals("(0)", str(R.id.bookmarkCountTV));
        click(R.id.contMarkIV);
        assertTrue(h.shown(R.id.listIsEmpty));
        click(R.id.contTapeIV);
        open(R.id.rec, 1, "vidB");
        click(R.id.bookmarkIV);
        assertEquals("(1)", str(R.id.bookmarkCountTV));
        assertEquals("|vidB|", pref("BOOKMARKS"));
        // Entries are stored as blogger&&id&&title; BOOKMARKS holds the "|id|" set.
        assertEquals("b1&&vidB&&Bravo clip", pref("BOOKMARKS LIST"));
        click(R.id.bookmarkIV);
        assertEquals("(0)", str(R.id.bookmarkCountTV));
        assertEquals("", pref("BOOKMARKS"));
        assertEquals("", pref("BOOKMARKS LIST"));
        // Bookmarked again so the Fav grid has one item after leaving the player.
        click(R.id.bookmarkIV);
        h.activity.onBackPressed();
        assertTrue(h.until(() -> !h.shown(R.id.playerRoot)));
        click(R.id.contFav);
        assertTrue(h.shown(R.id.recMark));
        assertEquals(List.of("Bravo clip"), titles(R.id.recMark));
        assertFalse(h.shown(R.id.listIsEmpty));
    }

    // Stored list read back ("##"), "(99+)", removal at index 0 inside the list.
    @Test
    public void storedBookmarksRemovedInList() throws Exception {
        // 2 + 98 entries joined by "##" make 100, shown as "(99+)"; removing vidA leaves 99, shown
        // as "(99)", and the next entry moves to index 0.
        StringBuilder list = new StringBuilder("b1&&vidA&&Alpha clip##b1&&vidB&&Bravo clip");
        for (int i = 0; i < 98; i++) list.append("##b1&&x").append(i).append("&&X");
        prefs().edit().putString("BOOKMARKS LIST", list.toString()).commit();
        h.feed();
        h.startFeed();
        assertEquals("(99+)", str(R.id.bookmarkCountTV));
        click(R.id.contMarkIV);
        assertEquals(100, titles(R.id.recMark).size());
        open(R.id.recMark, 0, "vidA");
        assertEquals("+", h.activity.bookmarkButton.getTag());
        click(R.id.bookmarkIV);
        assertEquals("(99)", str(R.id.bookmarkCountTV));
        assertEquals("Bravo clip", titles(R.id.recMark).get(0));
        assertTrue(pref("BOOKMARKS LIST").startsWith("b1&&vidB&&Bravo clip##b1&&x0&&X"));
    }

    // Removing the last bookmark inside the list shows the empty list.
    @Test
    public void lastBookmarkRemovedShowsEmpty() throws Exception {
        // Only one entry, so removing it inside the list empties both prefs and shows the empty
        // view.
        prefs().edit().putString("BOOKMARKS LIST", "b1&&vidC&&Charlie clip").putString("BOOKMARKS", "|vidC|").commit();
        h.feed();
        h.startFeed();
        click(R.id.contMarkIV);
        open(R.id.recMark, 0, "vidC");
        click(R.id.bookmarkIV);
        assertTrue(h.shown(R.id.listIsEmpty));
        assertEquals(0, titles(R.id.recMark).size());
        assertEquals("(0)", str(R.id.bookmarkCountTV));
        assertEquals("", pref("BOOKMARKS LIST"));
        assertEquals("", pref("BOOKMARKS"));
    }

    /**
     * Submits with Enter or IME Done, then waits until recMark holds a new adapter, which is how
     * results arrive; a search that keeps the old adapter only ends when h.until stops polling.
     */
    private List<String> search(String query, boolean enter) throws Exception {
        EditText et = h.activity.findViewById(R.id.searchET);
        RecyclerView.Adapter<?> before = ((RecyclerView) h.activity.findViewById(R.id.recMark)).getAdapter();
        et.setText(query);
        if (enter) {
            et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        assertTrue(h.until(() -> ((RecyclerView) h.activity.findViewById(R.id.recMark)).getAdapter() != before));
        return titles(R.id.recMark);
    }

    // Search tab, a query with Done, the results grid; leaving search clears it.
    @Test
    public void searchShowsResultsAndLeavingClears() throws Exception {
        h.feed();
        h.startFeed();
        click(R.id.contSearchIV);
        assertTrue(h.shown(R.id.searchFrame));
        assertEquals(List.of("Bravo clip"), search("bravo", false));
        assertTrue(h.shown(R.id.recMark));
        click(R.id.contTapeIV);
        assertFalse(h.shown(R.id.searchFrame));
        assertEquals("", str(R.id.searchET));
        assertTrue(h.shown(R.id.rec));
    }

    // Whole query, short words unused, suffix cut, final "ы", first half.
    @Test
    public void searchWordAndStemRules() throws Exception {
        h.config(Harness.HEADER, "b1~1~1_1~" + Harness.NO_ADS);
        h.wall("1", "v1|Top of map", "v2|Map of top");
        h.topic("1_1", "L&&v3&&Зима пришла", "L&&v4&&Кот спит", "L&&v5&&Foot race", "L&&v6&&Ночь");
        h.startFeed();
        click(R.id.contSearchIV);
        // "top of" matches the whole phrase in "Top of map" only, not the same words reordered;
        // "abc" matches nothing and shows the empty view.
        assertEquals(List.of("Top of map"), search("top of", true));
        assertEquals(List.of("Зима пришла"), search("зимний", false));
        // "Коты" matches "Кот" once the final "ы" is dropped, and "football" matches "Foot"
        // through its first half.
        assertEquals(List.of("Кот спит"), search("Коты", true));
        assertEquals(List.of("Foot race"), search("football", false));
        assertEquals(List.of(), search("abc", false));
        assertTrue(h.shown(R.id.listIsEmpty));
    }

    private void twoBloggers() throws Exception {
        // Two bloggers, each with one wall and one topic video; b1 loads first, wall before topic.
        h.config(Harness.HEADER, "b1~1~1_1~" + Harness.NO_ADS, "b2~2~2_1~" + Harness.NO_ADS);
        h.wall("1", "vidA|Alpha clip");
        h.topic("1_1", "L&&vidC&&Charlie clip");
        h.wall("2", "vidD|Delta clip");
        h.topic("2_1", "L&&vidE&&Echo clip");
        h.startFeed();
        assertEquals(List.of("Alpha clip", "Charlie clip"), titles(R.id.rec));
    }

    // Content_Multi's dialog lists the bloggers; a tap reloads that blogger's feed.
    @Test
    public void multiDialogSwitchesBlogger() throws Exception {
        twoBloggers();
        click(R.id.contMulti);
        ViewGroup icons = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        assertEquals(2, icons.getChildCount());
        // Icon 1 is b2: its feed replaces b1's and the dialog closes.
        icons.getChildAt(1).findViewById(R.id.icon).performClick();
        assertTrue(h.until(() -> titles(R.id.rec).equals(List.of("Delta clip", "Echo clip"))));
        assertEquals("b2", h.activity.bloggerId);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Panel: current avatar does nothing; another switches, stores BLOGGER ID, reloads.
    @Test
    public void bloggerPanelSwitchesAndRemembers() throws Exception {
        twoBloggers();
        click(R.id.blogAvatar);
        assertTrue(h.shown(R.id.bloggerCheckFrame0));
        ViewGroup icons = h.activity.findViewById(R.id.bloggerCheckContainer);
        assertEquals(2, icons.getChildCount());
        // Icon 0 is the current blogger: the panel stays open and nothing is stored.
        icons.getChildAt(0).findViewById(R.id.icon).performClick();
        h.idle(500);
        assertTrue(h.shown(R.id.bloggerCheckFrame0));
        assertEquals("", pref("BLOGGER ID"));
        // Icon 1 stores "b2" as BLOGGER ID, reloads the feed and closes the panel.
        icons.getChildAt(1).findViewById(R.id.icon).performClick();
        assertTrue(h.until(() -> titles(R.id.rec).equals(List.of("Delta clip", "Echo clip"))));
        assertEquals("b2", pref("BLOGGER ID"));
        assertTrue(h.until(() -> !h.shown(R.id.bloggerCheckFrame0)));
    }
}
