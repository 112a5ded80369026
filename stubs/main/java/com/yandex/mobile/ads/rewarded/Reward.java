/* Stand-in for the Yandex Mobile Ads SDK's Reward: only the type of onRewarded's argument (the app reads nothing from it); not the real SDK. */
package com.yandex.mobile.ads.rewarded;

public final class Reward {
}
