/*
 * Works out whether the soft keyboard is showing from how much of the root view's height lies
 * below the window's visible frame, and tells one listener when that changes. The constructor
 * registers the layout listener at once, so release must be called to detach it and drop the
 * listener. showKeyboard targets the focused view under the root, or else the first enabled
 * EditText found depth-first, then asks the input method manager to show input for it.
 */
package com.dalsano.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Watches a screen's root layout to tell when the soft keyboard opens or closes, and opens it on
 * request for the focused (or first) text field under the root.
 */
public class KeyboardHelper {

    /** The keyboard counts as open when it covers more than this share of the screen. */
    private static final float OPEN_RATIO = 0.15F;
    private final ViewGroup root;
    private final InputMethodManager inputMethodManager;
    private KeyboardListener keyboardListener;
    /**
     * Last state passed on; it starts closed, so a first layout with the keyboard hidden reports
     * nothing.
     */
    private boolean keyboardOpen;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getRootView().getHeight();
            // Example: a root view 2000 px tall with its visible bottom at 1200 leaves 800 px
            // covered, above 2000*0.15 = 300, so it counts as open.
            boolean open = screenHeight - visible.bottom > screenHeight * OPEN_RATIO;
            // Global layout fires for many layout passes, so only a change of state goes on to the
            // listener.
            if (open == keyboardOpen)
                return;
            keyboardOpen = open;
            // The state is updated even with no listener, so a listener set later hears only the
            // next change.
            if (keyboardListener == null)
                return;
            if (open)
                keyboardListener.onKeyboardOpened();
            else
                keyboardListener.onKeyboardClosed();
        }
    };

    public KeyboardHelper(ViewGroup root, InputMethodManager inputMethodManager) {
        this.root = root;
        this.inputMethodManager = inputMethodManager;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void showKeyboard() {
        View target = root.findFocus();
        if (target == null)
            target = findTextField(root);
        if (target == null)
            return;
        // Gives the target focus before showSoftInput, so the keyboard request goes to a focused
        // view.
        target.requestFocus();
        inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        keyboardListener = null;
    }

    /**
     * Depth-first in child order: an enabled EditText nested in an earlier child wins over one
     * later in the parent. Disabled fields are skipped, and an empty tree gives null.
     */
    private static EditText findTextField(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText && child.isEnabled())
                return (EditText) child;
            if (child instanceof ViewGroup) {
                EditText found = findTextField((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public interface KeyboardListener {
        void onKeyboardOpened();

        void onKeyboardClosed();
    }
}
