// A stand-in for the YouTube iframe page that the player library's WebView would run. Under
// Robolectric the WebView runs no page, so this sends what the page would send, through the
// library's own JavaScript interface "YouTubePlayerBridge": the app's player listener runs as on
// a device. Usage: IFrameStandIn player = IFrameStandIn.ready(activity); ... player.play(120f);
// player.second(5f); player.ended();
package standin;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public final class IFrameStandIn {

    private final WebView webView;
    private YouTubePlayerBridge bridge;
    private String videoId = "";

    private IFrameStandIn(WebView webView) {
        this.webView = webView;
    }

    /**
     * Finds the player's WebView in the activity's YouTubePlayerView (R.id.ytPlayer), sends the
     * connectivity broadcast that the library waits for before it sets the WebView up, then the
     * page's "API ready" and "player ready", so the app's listener gets onReady.
     */
    public static IFrameStandIn ready(Activity activity) {
        View root = activity.findViewById(com.zenlabex.iblogger.R.id.ytPlayer);
        WebView webView = find(root != null ? root : activity.getWindow().getDecorView());
        if (webView == null) {
            throw new IllegalStateException("no player WebView in the activity");
        }
        IFrameStandIn player = new IFrameStandIn(webView);
        // the page takes a moment to load on a device; the app's start-up posts run meanwhile
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (player.bridge() == null) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        if (player.bridge() == null) {
            throw new IllegalStateException("the player did not set its WebView up (initialize not called?)");
        }
        // The real page sends these two on its own once the iframe API has loaded; here they
        // arrive only because ready() sends them.
        player.bridge.sendYouTubeIFrameAPIReady();
        idle();
        player.bridge.sendReady();
        idle();
        return player;
    }

    /** The video of the WebView's last javascript:loadVideo('ID', ...) url, or "" before any. */
    public String videoId() {
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:loadVideo('";
        if (url != null && url.startsWith(prefix) && url.indexOf('\'', prefix.length()) > 0) {
            videoId = url.substring(prefix.length(), url.indexOf('\'', prefix.length()));
        }
        return videoId;
    }

    /** The last url the app's player loaded into the WebView (javascript:playVideo() and so on). */
    public String lastUrl() {
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    /** The loaded video starts: its id, its duration and the PLAYING state. */
    public void play(float durationSeconds) {
        String id = videoId();
        if (id.isEmpty()) {
            throw new IllegalStateException("the app loaded no video");
        }
        // Nothing reacts to the app's javascript: urls here, unlike the real page, which starts
        // the video when the app loads it and keeps sending the current time while it plays; here
        // the video moves only when a test calls play(), second() or state().
        bridge.sendVideoId(id);
        bridge.sendStateChange("PLAYING");
        bridge.sendVideoDuration(String.valueOf(durationSeconds));
        idle();
    }

    /** The video reached this second. */
    public void second(float seconds) {
        videoId();
        bridge.sendVideoCurrentTime(String.valueOf(seconds));
        idle();
    }

    /** Any state the page reports: UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED. */
    public void state(String state) {
        videoId();
        bridge.sendStateChange(state);
        idle();
    }

    /** The video ended. */
    public void ended() {
        state("ENDED");
    }

    /** The page reports an error code (2, 5, 100, 101 or 150). */
    public void error(String code) {
        bridge.sendError(code);
        idle();
    }

    public WebView webView() {
        return webView;
    }

    private YouTubePlayerBridge bridge() {
        ShadowWebView shadow = Shadows.shadowOf(webView);
        bridge = (YouTubePlayerBridge) shadow.getJavascriptInterface("YouTubePlayerBridge");
        return bridge;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
