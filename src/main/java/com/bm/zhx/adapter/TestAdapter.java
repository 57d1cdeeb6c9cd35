/*
 * Binds every row of the item_test layout to the fixed text "测试", ignoring the row's item and
 * position, so each row looks the same whatever the list holds.
 */
package com.bm.zhx.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;

import java.util.List;

public class TestAdapter extends CommonBaseAdapter {
    public TestAdapter(Context context, List list) {
        super(context, list, R.layout.item_test);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        TextView tvContent = holder.getView(R.id.tv_item_test_content);
        tvContent.setText("测试");

    }
}
