// Stand-in for the Boom video/ads SDK's native ad size settings (width and height in dp). The stand-in shows no ads,
// so the size is not used.
package com.boomvideosdk.nativead.settings;

public class NativeAdSettings {

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }
}
