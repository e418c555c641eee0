// Stand-in for the Boom video/ads SDK's ad listener (see AdManager).
package com.boomvideosdk.ads;

import java.util.Map;

public interface AdEventListener {

    void onAdLoaded(AdEvent event);

    void onAdStarted(AdEvent event);

    void onAdFinished(AdEvent event);

    void onAdError(AdEvent event, AdError error);

    void onAdInfo(AdEvent event, Object value);

    void onAdProgress(AdEvent event, Object value);

    void onAdMetadata(Map<String, Object> metadata);
}
