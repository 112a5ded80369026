/*
 * Stand-in for the Yandex Mobile Ads SDK's RewardedAd; not the real SDK. Answers are posted to the
 * main looper: loadAd answers onAdLoaded when the ad unit id is set and not empty, else
 * onAdFailedToLoad; show() answers onAdShown, onRewarded, then onAdDismissed. destroy() drops the
 * listener, and each posted answer looks at the listener when it is delivered, so nothing arrives
 * after destroy.
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAd {
    private String adUnitId;
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        // The request is ignored and no network is used, so only a missing unit id fails here,
        // unlike the real SDK, where a load can also fail for lack of an ad or of a connection;
        // show() here also answers without any ad having loaded.
        final boolean hasUnitId = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (hasUnitId) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new AdRequestError(2, "Ad unit id is not set"));
                }
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown();
                }
                if (listener != null) {
                    listener.onRewarded(new Reward());
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
