/*
 * Robolectric tests of the start sequence of MainActivity2: each test writes config, wall, topic
 * or srv content through the harness into a temporary folder, starts the activity, then polls with
 * h.until until the feed cards, the global error frame, the version prompt or the player reach the
 * expected state. The error tests click the error frame's buttons, which retry the load from the
 * "vk" or "srv" source, and check what the next load shows. Static fields of MainActivity2 are
 * reset before each test so that state from one run does not carry into the next.
 */
package com.zenlabex.iblogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.feed.RecItemAdapter;
import standin.IFrameStandIn;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt for every test and stopped in tearDown; holds the current activity, the player and
     * the content folder.
     */
    private Harness h;

    /**
     * One blogger line: id b1, then the wall "1" and topic "1_1" that the tests fill with
     * h.wall("1") and h.topic("1_1"), fields joined by "~".
     */
    private static final String B1 = "b1~1~1_1~" + Harness.NO_ADS;
    /**
     * Data string expected in the intent started by every "go to store" button.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zenlabex.iblogger";

    @Before
    public void setUp() {
        // These statics outlive a single activity, so a previous test's back-press time, page or
        // player state could change what this test sees.
        MainActivity2.lastBackTime = 0;
        MainActivity2.pageIndex = 0;
        MainActivity2.playerState = "";
        // A fresh temporary root per test keeps pages written by one test out of the next.
        h = new Harness(tmp.getRoot());
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private String text(int id) {
        return ((TextView) h.activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's item list rather than bound views, so it also works for cards not yet
     * laid out.
     */
    private String title(int card) {
        return ((RecItemAdapter) ((RecyclerView) h.activity.findViewById(R.id.rec)).getAdapter()).items.get(card).title;
    }

    /**
     * The error frame sits inside the loading screen, so both must be visible; the result is false
     * if the condition never holds while h.until polls.
     */
    private boolean errorShown() throws Exception {
        return h.until(() -> h.shown(R.id.loadingGlobal) && h.shown(R.id.errorGlobalFrame));
    }

    private void assertError(int message) throws Exception {
        assertTrue(errorShown());
        assertEquals(h.activity.getString(message), text(R.id.errorGlobalMessage));
    }

    private void click(int id) {
        h.activity.findViewById(id).performClick();
        h.idle(1100); // every choice and retry runs after one second
    }

    /**
     * Builds the "~"-joined config header; for example header("true", "1.04", "1.04", "like mark")
     * gives "true~1.04~1.04~multi~false-0-2~like mark", where the fields are flags, minimum
     * version, recommended version, two fixed fields and the space-separated buttons.
     */
    private static String header(String flags, String min, String rec, String buttons) {
        return flags + "~" + min + "~" + rec + "~multi~false-0-2~" + buttons;
    }

    /**
     * Same dd-MM-yyyy form the app stores under "VERSION VERIFICATION", so the stored value can be
     * compared as a string.
     */
    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Off sets no active network at all (null), which the app treats as offline; on sets a
     * connected Wi-Fi network.
     */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Loading screen with the version, config and player joined, feed shown, buttons applied. */
    @Test
    public void vkStartShowsFeedAndAppliesButtons() throws Exception {
        // Buttons "like mark" should show only the like and bookmark frames; the other frames
        // checked below must be GONE.
        h.config(header("true", "1.04", "1.04", "like mark"), B1);
        h.wall("1", "vidA|Alpha clip", "vidB|Bravo clip");
        h.topic("1_1", "Label&&vidC&&Charlie clip&&1000000000&&5:00&&https://example.org/c");
        h.start();
        assertEquals("Version 1.04", text(R.id.loadingVers));
        // Three cards: two wall videos plus one topic video.
        assertTrue(h.until(() -> h.cards() == 3));
        assertFalse(h.shown(R.id.loadingGlobal));
        assertFalse(h.shown(R.id.versionNew));
        assertTrue(h.shown(R.id.likeFrame));
        assertTrue(h.shown(R.id.bookmarkFrame));
        for (int id : new int[] {R.id.autoplayFrame, R.id.commFrame, R.id.contMulti, R.id.shareFrame}) {
            assertEquals(View.GONE, h.activity.findViewById(id).getVisibility());
        }
    }

    /** No network shows the "internet" error; retry with the network back loads the feed. */
    @Test
    public void noNetworkShowsInternetErrorAndRetryLoads() throws Exception {
        // h.feed() fills the default content that yields three cards, as checked after the retry.
        h.feed();
        network(false);
        // Started by hand instead of h.start() so the network is already off when the activity is
        // created.
        WebStandIn.start(h.folder);
        h.activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertError(R.string.error_connection_msg);
        network(true);
        h.player = IFrameStandIn.ready(h.activity); // the player waits for the network
        click(R.id.errorGlobalButton);
        assertTrue(h.until(() -> h.cards() == 3));
        assertFalse(h.shown(R.id.loadingGlobal));
    }

    /** No config page, then an empty config: errorStartLoad with the source choice; VK retries. */
    @Test
    public void missingOrEmptyConfigOffersSourceChoice() throws Exception {
        // No content is written, so the config page does not exist; the source choice replaces the
        // retry button.
        h.start();
        assertError(R.string.error_start_load_msg);
        assertTrue(h.shown(R.id.errorGlobalCheckInputFrame));
        assertFalse(h.shown(R.id.errorGlobalButton));

        // The page exists but its config text is empty, which still counts as a failed start.
        h.file(Harness.SITE + "/" + Harness.CONFIG_PAGE,
                "<html><body><div class=\"bp_info\"><div class=\"bp_text\"></div></div></body></html>");
        click(R.id.errorGlobalCheckInputVk);
        assertTrue(errorShown());
        assertTrue(h.shown(R.id.errorGlobalCheckInputFrame));

        h.feed();
        click(R.id.errorGlobalCheckInputVk);
        assertTrue(h.until(() -> h.cards() == 3));
        assertFalse(h.shown(R.id.loadingGlobal));
    }

    /** A minimum version above 1.04 blocks; the button opens the store page. */
    @Test
    public void minimumVersionAboveBlocksAndOpensStore() throws Exception {
        // Minimum version 1.05 is above the app's 1.04, so the start stops before any card is
        // loaded.
        h.config(header("true", "1.05", "1.05", "auto"), B1);
        h.start();
        assertError(R.string.unsupport_version);
        assertEquals(h.activity.getString(R.string.go_google_play), text(R.id.errorGlobalButton));
        assertEquals(0, h.cards());
        click(R.id.errorGlobalButton);
        assertEquals(STORE, shadowOf(h.activity).getNextStartedActivity().getDataString());
    }

    /** Recommended version above 1.04: prompt over the feed, once a day; Later and Update store the date. */
    @Test
    public void recommendedVersionPromptsOnceADay() throws Exception {
        // Three starts in one day: run 0 shows the prompt and Later stores today; run 1 finds
        // today's date and shows nothing, then the date is removed so run 2 prompts again and
        // Update stores today and opens the store.
        h.config(header("true", "1.04", "1.05", "auto"), B1);
        h.wall("1", "vidA|Alpha clip");
        for (int run = 0; run < 3; run++) {
            h.start();
            assertTrue(h.until(() -> h.cards() == 1));
            SharedPreferences prefs = h.activity.getSharedPreferences("SETTINGS", 0);
            ViewGroup prompt = h.activity.findViewById(R.id.versionNew);
            assertEquals(run != 1, h.shown(R.id.versionNew)); // run 1: the same day
            if (run == 0) {
                prompt.getChildAt(2).performClick(); // Later
                assertFalse(h.shown(R.id.versionNew));
            } else if (run == 2) {
                prompt.getChildAt(1).performClick(); // Update
                assertEquals(STORE, shadowOf(h.activity).getNextStartedActivity().getDataString());
            } else {
                prefs.edit().remove("VERSION VERIFICATION").commit();
                continue;
            }
            assertEquals(today(), prefs.getString("VERSION VERIFICATION", ""));
        }
    }

    /** A "prev" header matching 1.04 shows preview mode with at most 21 lgsid.txt images. */
    @Test
    public void previewModeFillsAtMost21Images() throws Exception {
        // Flags ending in "prev" plus the app version switch to preview mode; 25 lgsid.txt lines
        // are written but only 21 images are expected and no feed cards.
        h.config(header("x-y-prev1.04", "1.04", "1.04", "auto"), B1);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            lines.append("b1&&vid").append(i).append("&&T").append(i).append('\n');
        }
        h.file(Harness.SRV + "/lgsid.txt", lines.toString());
        h.start();
        ViewGroup container = h.activity.findViewById(R.id.previewContainerMod);
        assertTrue(h.until(() -> container.getChildCount() > 0));
        assertTrue(h.shown(R.id.previewMod));
        assertEquals(21, container.getChildCount());
        assertEquals(0, h.cards());
    }

    /** "false" flags show errorEnable. */
    @Test
    public void falseFlagsShowErrorEnable() throws Exception {
        h.config(header("false", "1.04", "1.04", "auto"), B1);
        h.start();
        assertError(R.string.error_enable);
    }

    /**
     * srv config format: the header, "##", then the blogger line.
     */
    private void srvConfig(String header) throws Exception {
        h.file(Harness.SRV + "/set103.txt", header + "##" + B1);
    }

    /** The SRV choice loads set103.txt; the feed adds the lines of b1id.txt after the wall. */
    @Test
    public void srvChoiceLoadsConfigAndIdLines() throws Exception {
        // One wall card plus two b1id.txt lines gives three cards; card 2 being "Srv two" shows
        // the srv lines come after the wall in file order.
        h.wall("1", "vidA|Alpha clip");
        srvConfig(header("true", "1.04", "1.04", "like"));
        h.file(Harness.SRV + "/b1id.txt", "b1&&srv1&&Srv one&&today at 09:00&&3:00&&null&&#srv\n"
                + "b1&&srv2&&Srv two&&today at 09:30&&4:00&&null&&#srv\n");
        h.start();
        assertTrue(errorShown());
        click(R.id.errorGlobalCheckInputSrv);
        assertTrue(h.until(() -> h.cards() == 3));
        assertFalse(h.shown(R.id.loadingGlobal));
        assertEquals("Srv two", title(2));
        assertEquals(View.GONE, h.activity.findViewById(R.id.shareFrame).getVisibility());
    }

    /** Srv states: an html page (errorStartLoad), "false" flags; retry keeps the srv source. */
    @Test
    public void srvStatesAndRetry() throws Exception {
        h.wall("1", "vidA|Alpha clip");
        // An html page in place of the config text is treated as a failed start, like a missing
        // page.
        h.file(Harness.SRV + "/set103.txt", "<html><body>gone</body></html>");
        h.start();
        assertTrue(errorShown());
        click(R.id.errorGlobalCheckInputSrv);
        assertError(R.string.error_start_load_msg);
        assertTrue(h.shown(R.id.errorGlobalCheckInputFrame));

        srvConfig(header("false", "1.04", "1.04", "auto"));
        click(R.id.errorGlobalCheckInputSrv);
        assertError(R.string.error_enable);

        click(R.id.errorGlobalButton); // retry reloads from the "vk" source, which has no page here
        assertError(R.string.error_start_load_msg);
        assertEquals("vk", h.activity.source);
    }

    /** A recommended version above 1.04 prompts over the feed, and not again that day. */
    @Test
    public void srvRecommendedVersionStillLoadsFeed() throws Exception {
        // After Later stores today, the second start must load the feed without the prompt.
        h.wall("1", "vidA|Alpha clip");
        srvConfig(header("true", "1.04", "1.05", "auto"));
        h.start();
        assertTrue(errorShown());
        click(R.id.errorGlobalCheckInputSrv);
        assertTrue(h.until(() -> h.shown(R.id.versionNew)));
        assertTrue(h.until(() -> h.cards() == 1));
        assertFalse(h.shown(R.id.loadingGlobal));
        ((ViewGroup) h.activity.findViewById(R.id.versionNew)).getChildAt(2).performClick(); // Later

        h.start();
        assertTrue(errorShown());
        click(R.id.errorGlobalCheckInputSrv);
        assertTrue(h.until(() -> h.cards() == 1));
        assertFalse(h.shown(R.id.loadingGlobal));
        assertFalse(h.shown(R.id.versionNew));
    }

    /** The player is ready before the config (VK retry, then the SRV choice): the link still plays. */
    @Test
    public void deepLinkPlaysWhenPlayerReadyFirst() throws Exception {
        h.wall("1", "vidA|Alpha clip");
        // Runs once per source; each run starts from a broken "vk" config page and a valid srv
        // config, then writes a valid "vk" config before the click so either choice succeeds.
        for (int choice : new int[] {R.id.errorGlobalCheckInputVk, R.id.errorGlobalCheckInputSrv}) {
            h.file(Harness.SITE + "/" + Harness.CONFIG_PAGE, ""); // the first load fails
            srvConfig(Harness.HEADER);
            // Extras bl, vd and tt carry the linked blogger, video id and title; the player is
            // ready before any config has loaded.
            h.start("bl", "b1", "vd", "vidZ", "tt", "Zulu clip");
            assertTrue(errorShown());
            h.config(Harness.HEADER, B1);
            click(choice);
            assertTrue(h.until(() -> "vidZ".equals(h.player.videoId())));
            assertTrue(h.shown(R.id.playerRoot));
            assertEquals("Zulu clip", text(R.id.videoDesc));
            assertFalse(h.shown(R.id.posNextIV));
            assertTrue(h.until(() -> h.cards() == 1));
        }
    }

    /** A remembered (vk) or linked (srv) blogger missing from the config falls back to the first. */
    @Test
    public void missingBloggerFallsBackToTheFirst() throws Exception {
        // A stored BLOGGER ID that no config line has must fall back to b1, the first blogger; the
        // second half checks the same for a linked blogger on the srv path.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit().putString("BLOGGER ID", "gone").commit();
        h.config(Harness.HEADER, B1);
        h.wall("1", "vidA|Alpha clip");
        h.start();
        assertTrue(h.until(() -> h.cards() == 1));
        assertEquals("b1", h.activity.bloggerId);

        h.file(Harness.SITE + "/" + Harness.CONFIG_PAGE, "");
        srvConfig(Harness.HEADER);
        h.start("bl", "gone", "vd", "vidZ", "tt", "Zulu clip");
        assertTrue(errorShown());
        click(R.id.errorGlobalCheckInputSrv);
        assertTrue(h.until(() -> "vidZ".equals(h.player.videoId())));
        assertTrue(h.until(() -> h.cards() == 1));
        assertEquals("b1", h.activity.bloggerId);
    }

    /** The deep link picks its blogger and plays its video at once, arrows hidden. */
    @Test
    public void deepLinkPlaysVideoAfterStart() throws Exception {
        // Two bloggers; the link selects b2, whose wall gives two cards, and both arrows stay
        // hidden while the linked video plays.
        h.config(Harness.HEADER, B1, "b2~2~2_1~" + Harness.NO_ADS);
        h.wall("1", "vidA|Alpha clip");
        h.wall("2", "vidB|Bravo clip", "vidD|Delta clip");
        h.start("bl", "b2", "vd", "vidZ", "tt", "Zulu clip");
        assertTrue(h.until(() -> "vidZ".equals(h.player.videoId())));
        assertTrue(h.shown(R.id.playerRoot));
        assertEquals("Zulu clip", text(R.id.videoDesc));
        assertFalse(h.shown(R.id.posPreviousIV));
        assertFalse(h.shown(R.id.posNextIV));
        assertTrue(h.until(() -> h.cards() == 2));
        assertEquals("Delta clip", title(1));
    }
}
