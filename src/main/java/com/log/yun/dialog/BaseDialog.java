package com.log.yun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Template for the app's dialogs. The constructor sets the content view and then calls
 * findViews, addListener and setWindowParam, so views can be looked up as soon as the dialog is
 * built, before show(). These run before a Kotlin subclass's property initializers.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(getLayoutId());
        findViews();
        addListener();
        setWindowParam();
    }

    public abstract int getLayoutId();

    public abstract void findViews();

    public abstract void addListener();

    public abstract void setWindowParam();

    /**
     * Sizes and places the window; alpha is the window's opacity (1 is opaque).
     */
    public void setWindowParams(int width, int height, int gravity, float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * As above; cancelable false keeps back presses and outside taps from closing the dialog.
     */
    public void setWindowParams(int width, int height, int gravity, float alpha, boolean cancelable) {
        setWindowParams(width, height, gravity, alpha);
        setCancelable(cancelable);
    }
}
