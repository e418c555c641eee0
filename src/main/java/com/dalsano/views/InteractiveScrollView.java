/*
 * After every scroll change, checks whether the viewport's bottom has reached the bottom of the
 * last child and, if so, calls the listener. It fires on every scroll event at the bottom, not
 * only once.
 */
package com.dalsano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom of its content.
 */
public class InteractiveScrollView extends ScrollView {

    private OnBottomReachedListener onBottomReachedListener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBottomReachedListener == null || getChildCount() == 0)
            return;
        View content = getChildAt(getChildCount() - 1);
        // The bottom is reached when the child's bottom edge is at or above scrollY plus the view
        // height. For example, a 1000 px child in a 400 px view reaches it at scrollY 600.
        if (content.getBottom() - (getHeight() + getScrollY()) <= 0)
            onBottomReachedListener.onBottomReached();
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
