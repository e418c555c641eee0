// Stand-in for the Boom video/ads SDK's native ad view. The stand-in never has an ad, so none is ever made.
package com.boomvideosdk.customview;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
