package com.log.yun.listener;

import android.app.Activity;

import com.log.yun.util.SoftKeyboardStateHelper;

/**
 * Reports the soft keyboard of an activity's window opening and closing, with its height in px.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * keyBoardHide gets the height the keyboard had when it opened.
     */
    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        new SoftKeyboardStateHelper(activity.getWindow().getDecorView())
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    private int height;

                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        height = keyboardHeightInPx;
                        listener.keyBoardShow(height);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        listener.keyBoardHide(height);
                    }
                });
    }
}
