package com.log.yun.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import com.log.yun.R;
import com.log.yun.dialog.LoadingDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of every screen. onCreate sets the status bar and the layout, binds ButterKnife, looks up
 * the optional toolbar (R.id.toolbar) and refresh layout (R.id.refreshLayout), then calls
 * getIntentData, initViews, addListeners and requestOnCreate in that order. onDestroy calls
 * destroy.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected BaseActivity mBaseActivity;
    protected Toolbar mToolbar;
    protected SmartRefreshLayout mRefreshLayout;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(layoutResource());
        ButterKnife.bind(this);
        mBaseActivity = this;
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The navigation icon (close or back) leaves the screen.
            mToolbar.setNavigationOnClickListener(v -> finish());
        }
        mRefreshLayout = findViewById(R.id.refreshLayout);
        getIntentData();
        initViews(savedInstanceState);
        addListeners();
        requestOnCreate();
    }

    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int layoutResource();

    /**
     * Reads the intent's extras. The layout is already set.
     */
    protected abstract void getIntentData();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void addListeners();

    /**
     * The first requests, after the views and listeners are set up.
     */
    protected abstract void requestOnCreate();

    /**
     * Called from onDestroy. Public because android-all's Context declares a public destroy().
     */
    public abstract void destroy();

    /**
     * Lets the layout extend under a translucent status bar. Screens pad their top by
     * getStatusHeight() where needed.
     */
    protected void translucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The status bar height in px.
     */
    public int getStatusHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Stops both the refresh and the load-more indicator.
     */
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Shows or hides the modal loading dialog. Safe to call from any thread: upload callbacks hide
     * it from a background thread.
     */
    public void showLoadingDialog(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
            } else if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }
}
