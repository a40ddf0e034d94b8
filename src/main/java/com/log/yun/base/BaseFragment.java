package com.log.yun.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.log.yun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Base of every page. Its host must be a BaseActivity. Once the view exists, onViewCreated calls
 * getIntentData, initViews, addListeners and requestOnViewCreated in that order; onDestroyView
 * calls destroy. isCreate is true while the views exist.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mBaseActivity;
    protected SmartRefreshLayout mRefreshLayout;
    /**
     * Kept by subclasses from setUserVisibleHint.
     */
    protected boolean isVisibleToUser;
    protected boolean isCreate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource(), container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntentData();
        initViews(view);
        addListeners();
        isCreate = true;
        requestOnViewCreated();
    }

    @Override
    public void onDestroyView() {
        isCreate = false;
        destroy();
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int layoutResource();

    /**
     * Reads getArguments().
     */
    protected abstract void getIntentData();

    /**
     * The view is already set, so requireView() and synthetic views work here.
     */
    protected abstract void initViews(View view);

    protected abstract void addListeners();

    protected abstract void requestOnViewCreated();

    /**
     * Called from onDestroyView.
     */
    protected abstract void destroy();

    /**
     * The soft keyboard opened or closed. Does nothing here.
     */
    public void showKeyBoard(boolean show) {
    }

    /**
     * Sets the title of tab position. Does nothing here.
     */
    public void setTabText(int position, String text) {
    }

    public void showLoadingDialog(boolean show) {
        mBaseActivity.showLoadingDialog(show);
    }

    public int getStatusHeight() {
        return mBaseActivity.getStatusHeight();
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
}
