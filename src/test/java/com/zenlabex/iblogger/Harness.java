/*
 * Sets up and drives one MainActivity2 run for a test. The page helpers write config, wall and
 * topic pages as files under folder/host/path. start then launches WebStandIn over that folder,
 * the activity and the player. until, idle and shown let tests wait on the main looper and read
 * view state. start must come before cards, shown or any use of player, since it sets activity and
 * player; stop ends WebStandIn.
 */
package com.zenlabex.iblogger;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.IFrameStandIn;
import standin.WebStandIn;

/**
 * Test harness: a web folder that the test writes (FOLDER/HOST/PATH, served by WebStandIn),
 * MainActivity2 launched as Android launches it, and the player's page answered by IFrameStandIn.
 */
public class Harness {
    /** The social site and the srv host that the placeholder string resources make. */
    public static final String SITE = "lr.com";
    public static final String SRV = "placeholdertwo.usite.pro";
    /** The config page's path on SITE: srv_type_1 + "-" + srv_id_1 + "_" + srv_id_2. */
    public static final String CONFIG_PAGE = "placeholdera-placeholderc_placeholderd";
    /** A header that opens the feed: version 1.04, multi layout, every button. */
    public static final String HEADER = "true~1.04~1.04~multi~false-0-2~auto like com mark mult shar";
    /** A blogger config with ads off. */
    public static final String NO_ADS = "false-0-int-1000-1000-24.36+36.48-24.36+36.48";

    /**
     * Root of the served pages; the first path part is the host.
     */
    public final File folder;
    /**
     * Both are set by start and stay null until then.
     */
    public MainActivity2 activity;
    public IFrameStandIn player;

    public Harness(File folder) {
        this.folder = folder;
    }

    /** Writes FOLDER/HOST/PATH. */
    public Harness file(String hostAndPath, String text) throws Exception {
        // Files.write replaces an existing file, so writing a page again changes what the next
        // request gets.
        File file = new File(folder, hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The config page: header##blogger@@blogger, each blogger "id~wallId~topicId~config". */
    public Harness config(String header, String... bloggers) throws Exception {
        // With one blogger the join adds no @@, giving header##b1~1~1_1~false-0-... for the usual
        // feed.
        return file(SITE + "/" + CONFIG_PAGE, "<html><body><div class=\"bp_info\"><div class=\"bp_text\">"
                + header + "##" + String.join("@@", bloggers) + "</div></div></body></html>");
    }

    /** A wall page whose posts are "id|title" pairs, each a youtu link post. */
    public Harness wall(String wallId, String... posts) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><div id=\"page_wall_posts\">");
        for (int i = 0; i < posts.length; i++) {
            // split takes a regex and a bare | matches the empty string, hence the escape; a post
            // without | throws on post[1].
            String[] post = posts[i].split("\\|");
            // Post i gets the id post-i, for example post-0 for the first.
            html.append("<div id=\"post-").append(i).append("\"><div class=\"wall_post_text\"><a>https://youtu.be/")
                    .append(post[0]).append("</a></div><div class=\"a post_video_title\">").append(post[1]).append("</div></div>");
        }
        // Wall id 1 is served at SITE + /placeholderb1.
        return file(SITE + "/placeholderb" + wallId, html.append("</div></body></html>").toString());
    }

    /** A topic page holding "@"-separated records. */
    public Harness topic(String topicId, String... records) throws Exception {
        // Records are joined by @, so a record must not hold one itself.
        return file(SITE + "/topic-" + topicId, "<html><body><div class=\"bp_content\">"
                + String.join("@", records) + "</div></body></html>");
    }

    /** A feed of one blogger "b1" with two wall posts and one topic record. */
    public Harness feed() throws Exception {
        config(HEADER, "b1~1~1_1~" + NO_ADS);
        wall("1", "vidA|Alpha clip", "vidB|Bravo clip");
        // Card order in this feed: vidA, vidB, then vidC.
        return topic("1_1", "Label&&vidC&&Charlie clip&&1000000000&&5:00&&https://example.org/c");
    }

    /** Launches MainActivity2 with the given extras ("bl", "vd", "tt") and answers the player's ready. */
    public MainActivity2 start(String... extras) throws Exception {
        // WebStandIn serves the folder before the activity starts loading.
        WebStandIn.start(folder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class);
        // Extras come as key, value pairs; the i + 1 bound drops an unpaired last key.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the full launch lifecycle up to visible.
        activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        player = IFrameStandIn.ready(activity);
        return activity;
    }

    /** Starts and waits until the feed shows its cards. */
    public MainActivity2 startFeed(String... extras) throws Exception {
        start(extras);
        // Ten seconds without a card fails here, before the test's own checks run.
        if (!until(() -> cards() > 0)) {
            throw new AssertionError("the feed did not show");
        }
        return activity;
    }

    public int cards() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rec)).getAdapter();
        // No adapter yet counts as zero cards.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Runs the main looper (background tasks meanwhile) until the condition holds, at most 10 s. */
    public boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round runs 20 ms of looper time, then sleeps 20 ms of real time so background
            // threads can progress; the 10 s limit is wall-clock time.
            idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Advances the main looper's clock. */
    public void idle(long millis) {
        // Runs the main-looper tasks that fall due within that span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public boolean shown(int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public void stop() {
        WebStandIn.stop();
    }
}
