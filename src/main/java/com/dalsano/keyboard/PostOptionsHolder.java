/*
 * Wraps the post options row of a view: it finds the options icon, the flag icon and the subscribe
 * button by id, styles them once in the constructor, and exposes them through getters so callers
 * can add listeners. setFlagVisibility toggles the flag icon from a count.
 */
package com.dalsano.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.appbeat.aletrevino.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

public class PostOptionsHolder {

    private ImageView postOptionsImage;
    private ImageView flagIcon;
    private Button subscribeButton;

    /**
     * The view must contain all three ids; a missing one makes findViewById return null and the
     * styling calls below throw.
     */
    public PostOptionsHolder(Context context, View view) {
        postOptionsImage = view.findViewById(R.id.imgPostOptions);
        flagIcon = view.findViewById(R.id.imgFlagIcon);
        subscribeButton = view.findViewById(R.id.btnSubsNoAds);

        postOptionsImage.setImageDrawable(new IconDrawable(context, MaterialIcons.md_more_horiz).colorRes(R.color.btn_blue_normal).sizeDp(20));
        flagIcon.setImageDrawable(new IconDrawable(context, MaterialIcons.md_flag).colorRes(R.color.btn_blue_normal).sizeDp(20));

        // Gives the button an outlined look: a transparent fill with a 5 px stroke and 10 px
        // rounded corners, in the same blue as the icons and text.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setStroke(5, ContextCompat.getColor(context, R.color.btn_blue_normal));
        background.setCornerRadius(10.0F);
        subscribeButton.setBackgroundDrawable(background);
        subscribeButton.setText("SUBSCRIBE TO GO AD FREE");
        subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.btn_blue_normal));

    }

    public ImageView getPostOptionsImage() {
        return postOptionsImage;
    }

    /**
     * A count of zero or less uses GONE, so the hidden flag also gives up its layout space.
     */
    public void setFlagVisibility(int count) {
        flagIcon.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public ImageView getFlagIcon() {
        return flagIcon;
    }

    public Button getSubscribeButton() {
        return subscribeButton;
    }
}
