/*
 * Wraps one row view together with a cache of its child views keyed by id, for use by both
 * ListView and RecyclerView adapters. For ListView, get inflates a new holder when no recycled
 * view exists and otherwise recovers the holder from the view's tag, which only the inflating
 * constructor sets. getView searches the row once per id and answers later calls from the cache.
 */
package com.bm.zhx.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView、RecyclerView 通用指针
 * 打造属于自己的万能ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    /**
     * This constructor sets no tag, so get cannot recover a holder built here from its view.
     */
    public CommonViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mConvertView = itemView;
    }

    /**
     * RecyclerView
     */
    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // The layout is inflated against parent without attaching it; position is not used.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        mViews = new SparseArray<>();
        mConvertView = itemView;
        //设置tag 取出时直接使用
        mConvertView.setTag(this);
    }


    /**
     * ListView
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                       int position) {
        if (convertView == null) {
            //如果convertView为空，则创建一个新的ViewHolder，并与convertView绑定
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // Expects a view made by the inflating constructor. A view without a tag returns null,
            // and a tag of another type throws ClassCastException.
            return (CommonViewHolder) convertView.getTag();
        }
    }


    /**
     * 通过控件的Id获取对应的控件，如果没有则加入mViews，则从缓存中找找到view
     */
    public <T extends View> T getView(int viewId) {
        // A miss searches the row. An id that is not found is cached as null, so the next call
        // searches again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
