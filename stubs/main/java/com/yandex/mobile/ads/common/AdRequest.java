/* Stand-in for the Yandex Mobile Ads SDK's AdRequest: an empty request built by AdRequest.Builder; not the real SDK. */
package com.yandex.mobile.ads.common;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
