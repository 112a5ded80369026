/* Stand-in for the Yandex Mobile Ads SDK's ImpressionData: only the type of onImpression's argument (the stand-in ads never send it); not the real SDK. */
package com.yandex.mobile.ads.common;

public final class ImpressionData {
}
