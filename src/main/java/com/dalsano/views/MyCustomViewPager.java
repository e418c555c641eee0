/*
 * Switches between normal paging and a tap-reporting mode depending on whether a listener is set.
 * With a listener, the pager takes every touch from its pages and reports only the finger lifting,
 * together with the stored row position.
 */
package com.dalsano.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for a post's images. While a swipe listener is set (a gated, blurred post), the
 * pager does not page: every tap or swipe on it is reported to the listener with the list row
 * position instead.
 */
public class MyCustomViewPager extends ViewPager {

    public interface PagerSwipeListener {
        void onPagerImageClick(int position);
    }

    private PagerSwipeListener swipeListener;
    private int swipePosition = -1;

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * (null, -1) clears the listener, so a recycled pager pages normally again.
     */
    public void setSwipeListener(PagerSwipeListener listener, int position) {
        this.swipeListener = listener;
        this.swipePosition = position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeListener != null) {
            // Intercepting from the first ACTION_DOWN sends the whole gesture to onTouchEvent, so
            // the pages' own handlers never see it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeListener == null) {
            return super.onTouchEvent(ev);
        }
        // A gesture the parent list takes over for scrolling ends in ACTION_CANCEL and reports
        // nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            swipeListener.onPagerImageClick(swipePosition);
        }
        // Consuming every event keeps the gesture here, so the ACTION_UP arrives.
        return true;
    }
}
