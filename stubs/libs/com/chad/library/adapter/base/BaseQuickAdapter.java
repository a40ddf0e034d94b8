// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter), written
// from this app's callers: a list adapter over mData with one item layout, an optional header, footer and
// empty view, item and child clicks, and a load-more request when one of the last rows binds (while enabled,
// once until new data arrives). Listeners, getItem and remove take data positions (the header not
// counted); getViewByPosition takes a layout position. Every holder, header and footer ones too, is a K.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x111, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;

    private FrameLayout mHeaderLayout, mFooterLayout, mEmptyLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading;
    private int mPreLoadNumber = 1;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** The view with viewId in the row shown at this layout position, or null when that row has no holder. */
    public View getViewByPosition(int position, int viewId) {
        RecyclerView.ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : ((BaseViewHolder) holder).getView(viewId);
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at this data position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Takes the list itself (not a copy) as the data and ends any pending load-more. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyInserted(1);
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        mLoading = false;
        notifyInserted(newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position + headerCount());
        notifyItemRangeChanged(position + headerCount(), mData.size() - position);
    }

    private void notifyInserted(int count) {
        if (mData.size() == count) notifyDataSetChanged(); // was empty, perhaps showing the empty view
        else notifyItemRangeInserted(mData.size() - count + headerCount(), count);
    }

    public void setHeaderView(View header) {
        mHeaderLayout = wrap(mHeaderLayout, header);
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        mFooterLayout = wrap(mFooterLayout, footer);
        notifyDataSetChanged();
    }

    /** Shown instead of the rows (and the header and footer) while the data is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyLayout = wrap(mEmptyLayout, emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** 1 while the empty view is shown, else 0. */
    public int getEmptyViewCount() {
        return mEmptyLayout != null && mData.isEmpty() ? 1 : 0;
    }

    private static FrameLayout wrap(FrameLayout layout, View view) {
        if (layout == null) {
            layout = new FrameLayout(view.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.removeAllViews();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        layout.addView(view);
        return layout;
    }

    private int headerCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        mLoading = false;
    }

    /** The load-more request fires when a row within this many of the last one binds. */
    public void setPreLoadNumber(int preLoadNumber) {
        mPreLoadNumber = preLoadNumber;
    }

    void dispatchChildClick(View view, int adapterPosition) {
        if (mOnItemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION)
            mOnItemChildClickListener.onItemChildClick(this, view, adapterPosition - headerCount());
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) return 1;
        return headerCount() + mData.size() + (mFooterLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) return EMPTY_VIEW;
        if (position < headerCount()) return HEADER_VIEW;
        if (position - headerCount() >= mData.size()) return FOOTER_VIEW;
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) return createBaseViewHolder(mHeaderLayout);
        if (viewType == FOOTER_VIEW) return createBaseViewHolder(mFooterLayout);
        if (viewType == EMPTY_VIEW) return createBaseViewHolder(mEmptyLayout);
        K holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
                mOnItemClickListener.onItemClick(this, v, position - headerCount());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        int dataPosition = position - headerCount();
        convert(holder, mData.get(dataPosition));
        if (mLoadMoreEnable && !mLoading && mLoadMoreListener != null && dataPosition >= mData.size() - mPreLoadNumber) {
            mLoading = true;
            RequestLoadMoreListener listener = mLoadMoreListener;
            new Handler(Looper.getMainLooper()).post(listener::onLoadMoreRequested); // not during layout
        }
    }

    /** Makes the holder as an instance of K, the class given as this adapter's second type argument. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = BaseViewHolder.class;
        search:
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            if (!(c.getGenericSuperclass() instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    holderClass = (Class<?>) arg;
                    break search;
                }
            }
        }
        try {
            K holder = (K) holderClass.getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName() + "(View)", e);
        }
    }
}
