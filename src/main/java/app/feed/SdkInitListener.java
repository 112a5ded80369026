/*
 * Writes a debug log line under the holder's tag, "ml" as set in SdkContextHolder, when the ad SDK
 * reports that initialization is complete.
 */
package app.feed;

import android.util.Log;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Logs ad SDK initialization completion.
 */
public class SdkInitListener implements InitializationListener {
    public final SdkContextHolder host;

    public SdkInitListener(SdkContextHolder host) {
        this.host = host;
    }

    public void onInitializationCompleted() {
        Log.d(host.logTag, "SDK AYA initialized");
    }
}
