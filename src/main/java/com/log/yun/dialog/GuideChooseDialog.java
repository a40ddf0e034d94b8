/*
 * Bottom dialog with three map buttons plus cancel for a stored LatLngEntity. onCreate binds the
 * four buttons to this dialog as click handler. onClick passes the current latLngEntity to the
 * matching ChooseListener method and closes the dialog only when that method returns true.
 */
package com.log.yun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.log.yun.R;
import com.log.yun.bean.LatLngEntity;
import com.log.yun.util.AbScreenUtils;

public class GuideChooseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView mTencent = null;
    private TextView mBaidu = null;
    private TextView mGaode = null;
    private TextView mCancel = null;
    private ChooseListener chooseListener;
    /**
     * Read at click time, so it can be set before or after show; it is passed as is, including
     * null if never set.
     */
    private LatLngEntity latLngEntity;

    public LatLngEntity getLatLngEntity() {
        return latLngEntity;
    }

    public void setLatLngEntity(LatLngEntity latLngEntity) {
        this.latLngEntity = latLngEntity;
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Each method returns whether the dialog should close; returning false keeps it open.
     */
    public interface ChooseListener {
        boolean goTencent(LatLngEntity latLngEntity);

        boolean goBaidu(LatLngEntity latLngEntity);

        boolean goGaode(LatLngEntity latLngEntity);
    }

    public GuideChooseDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_choose_layout);
        // lp is changed in place: it is anchored to the bottom, given the width from
        // AbScreenUtils.getScreenWidth, then passed to onWindowAttributesChanged.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = AbScreenUtils.getScreenWidth(getContext(), false);
        onWindowAttributesChanged(lp);
        mGaode = findViewById(R.id.gaode_map);
        mBaidu = findViewById(R.id.baidu_map);
        mTencent = findViewById(R.id.tencent);
        mCancel = findViewById(R.id.cancel);
        mGaode.setOnClickListener(this);
        mBaidu.setOnClickListener(this);
        mTencent.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // chooseListener must be set before any map button is tapped; the cancel button never uses
        // it.
        switch (view.getId()) {
            case R.id.gaode_map:
                if (chooseListener.goGaode(latLngEntity)) {
                    dismiss();
                }
                break;
            case R.id.baidu_map:
                if (chooseListener.goBaidu(latLngEntity)) {
                    dismiss();
                }
                break;
            case R.id.tencent:
                if (chooseListener.goTencent(latLngEntity)) {
                    dismiss();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;

        }
    }
}
