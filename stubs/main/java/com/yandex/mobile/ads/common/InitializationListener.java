/* Stand-in for the Yandex Mobile Ads SDK's InitializationListener: the callback MobileAds.initialize answers; not the real SDK. */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
