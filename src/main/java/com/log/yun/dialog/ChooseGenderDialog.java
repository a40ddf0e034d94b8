/*
 * Shows a full-width dialog at the bottom of the screen with four options. Three of them dismiss
 * it and pass a fixed gender string to the OnDataCallBack that the caller set. The fourth only
 * dismisses. onCreate first sizes the window, then inflates the layout, then looks up the views
 * and wires their listeners.
 */
package com.log.yun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.log.yun.R;

public class ChooseGenderDialog extends Dialog {

    private OnDataCallBack callBack;

    public OnDataCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(OnDataCallBack callBack) {
        this.callBack = callBack;
    }

    private TextView tvFromMobilePhone;
    private TextView tvTakePicture;
    private TextView tvShowNone;
    private TextView tvCancel;

    public ChooseGenderDialog(Context context) {
        super(context, R.style.PictureDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            //设置显示在窗体底部
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor view's padding lets the dialog reach both screen edges; without
            // it, gaps remain at the sides even with MATCH_PARENT width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置全屏宽度
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 全屏宽度
            window.setAttributes(lp);
        }
        setContentView(R.layout.dialog_choose_gender);
        // Views are only found after setContentView, and listeners need those views; swapping
        // these calls makes findViewById return null and initEvents throw.
        initViews();
        initEvents();
    }

    private void initViews() {
        tvFromMobilePhone=findViewById(R.id.choose_picture);
        tvTakePicture=findViewById(R.id.take_picture);
        tvShowNone=findViewById(R.id.no_show);
        tvCancel=findViewById(R.id.cancel);
    }

    private void initEvents() {
        // choose_picture reports "女", take_picture "男" and no_show "不展示"; each first dismisses the
        // dialog, and if no callback is set it just closes.
        tvFromMobilePhone.setOnClickListener(view -> {
            cancel();
            if (callBack!=null){
                callBack.onCallback("女");
            }
        });
        tvTakePicture.setOnClickListener(view -> {
            cancel();
            if (callBack!=null){
                callBack.onCallback("男");
            }
        });
        tvShowNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                if (callBack!=null){
                    callBack.onCallback("不展示");
                }
            }
        });
        // Cancel only dismisses, so the caller gets no callback and cannot tell it from a
        // back-press dismissal.
        tvCancel.setOnClickListener(view -> {cancel();
        });
    }

    public interface OnDataCallBack {
        void onCallback(String state);
    }
}
