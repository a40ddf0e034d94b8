/*
 * Loading dialog that ignores outside touches and spins an image with R.anim.progress_anim while
 * shown, stopping it on dismiss.
 */
package com.log.yun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.log.yun.R;

/**
 * @Description: 自定义普通的加载dialog
 */

public class LoadingDialog extends Dialog {

    private ImageView imageView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        imageView = findViewById(R.id.img);
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which binds imageView.
        super.show();
        if (imageView != null) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_anim);
            imageView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void dismiss() {
        // Clearing the animation stops it while hidden; the next show loads and starts a fresh
        // one.
        super.dismiss();
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }
}
