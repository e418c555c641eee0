/*
 * Decides for each gesture whether the refresh layout may intercept it. A drag that moves sideways
 * farther than the touch slop and farther than it moves vertically is marked horizontal. From then
 * until the next ACTION_DOWN, the gesture is left to the children.
 */
package com.dalsano.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves horizontal drags to its children (the image pagers in the
 * feed rows), so a sideways swipe does not start a refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled slop is the distance, in pixels for this screen, that a finger must travel
        // before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - startX);
                // Once marked horizontal, a gesture stays horizontal even if it later turns
                // vertical. With a slop of 16 px, a move of 20 px across and 5 px down is
                // horizontal, while 10 px across is not.
                if (horizontalDrag || (dx > touchSlop && dx > Math.abs(event.getY() - startY))) {
                    horizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
