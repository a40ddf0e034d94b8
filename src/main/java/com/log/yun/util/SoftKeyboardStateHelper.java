/*
 * Registers itself as a global layout listener when constructed. On each layout pass it compares
 * the root view's height with the height of the window's visible frame. A remembered flag makes
 * listeners hear only changes of state: one opened call with the height difference, then one
 * closed call.
 */
package com.log.yun.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a view's window for the soft keyboard. The keyboard counts as open while the visible
 * part of the window is more than a quarter of the screen shorter than the root view.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Layout passes can arrive before any listener is added; their changes update the flag but
        // reach no one.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        // E.g. root 2000 px and visible frame 1200 px give 800, above 2000/4 = 500, so the
        // keyboard counts as open with height 800.
        int heightDiff = rootHeight - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
