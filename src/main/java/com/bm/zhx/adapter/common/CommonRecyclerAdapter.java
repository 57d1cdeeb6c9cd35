/*
 * Gives RecyclerView the same subclass contract as the ListView adapter. Every row uses one
 * layout, the list is held by reference from the caller, and each row is bound by a convert call
 * with its item.
 */
package com.bm.zhx.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器，子类只需实现convert绑定数据
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout. -1 is passed as the position because no row is
        // bound yet when a holder is created.
        return new CommonViewHolder(mContext, parent, mLayoutId, -1);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Unlike getItemCount, this reads the list without a null check. With a null list the
        // count is zero, so this is not reached.
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 绑定一行的数据
     */
    public abstract void convert(CommonViewHolder holder, int position, T item);
}
