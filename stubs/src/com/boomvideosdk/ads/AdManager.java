// Stand-in for the Boom video/ads SDK's AdManager (proprietary, not available). There is never an ad to show:
// initialize() reports itself done, showAd()/showInterstitialAd() tell the listener the ad failed (onAdError),
// getNativeAds() has no ad (null, which the feed treats as "no ad"), and the lifecycle calls do nothing.
// All listener calls arrive on the main thread.
package com.boomvideosdk.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.boomvideosdk.core.AdsInitListener;
import com.boomvideosdk.customview.AdView;
import com.boomvideosdk.nativead.settings.NativeAdSettings;

import java.util.ArrayList;

public final class AdManager {

    private static final AdManager instance = new AdManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private AdEventListener listener;

    private AdManager() {
    }

    public enum AdNetwork {
        BoomAds, Facebook, AdMob
    }

    public static AdManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setAdNetwork(AdNetwork network) {
    }

    public void initialize(String propertyId, String apiKey, Context context, final AdsInitListener initListener,
                           ContentValues settings) {
        initialized = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitialized(new ContentValues());
            }
        });
    }

    public void enableNetwork(Context context, AdNetwork network) {
    }

    public void enableNetworkWithSettings(Context context, AdNetwork network, NativeAdSettings settings) {
    }

    public void start() {
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        reportNoAd();
    }

    public void showInterstitialAd() {
        reportNoAd();
    }

    public ArrayList<AdView> getNativeAds(AdNetwork network) {
        return null;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    // Told to the listener set when the answer arrives, as a screen that asks while it is being created
    // sets itself as the listener only in onStart.
    private void reportNoAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdEvent(), new AdError());
                }
            }
        });
    }
}
