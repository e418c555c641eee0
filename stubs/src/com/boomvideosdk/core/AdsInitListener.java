// Stand-in for the Boom video/ads SDK's initialisation listener (see com.boomvideosdk.ads.AdManager).
package com.boomvideosdk.core;

import android.content.ContentValues;

public interface AdsInitListener {
    void onInitialized(ContentValues params);
}
