/*
 * Lists contacts under letter headers using the same previous-row comparison as the doctor list,
 * and tracks a checked state per row position. Tapping a row flips its state in mapChecked and
 * redraws the list. It then rebuilds the checked list and passes it to the optional callback.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.ContactsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends CommonBaseAdapter {
    /**
     * Keyed by row position, not by contact, so checks stay on positions if the list changes. Rows
     * never tapped have no entry and read as unchecked.
     */
    private Map<Integer, Boolean> mapChecked = new HashMap<>();
    List<ContactsInfo> list;
    /**
     * The same object is cleared and refilled on every tap, so a list handed to the callback
     * changes with later taps.
     */
    public List<ContactsInfo> listChecked = new ArrayList<>();
    private OnCallback onCallback;

    public ContactsAdapter(Context context, List list) {
        super(context, list, R.layout.item_contacts);
        this.list = list;
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object o) {
        final ContactsInfo info = (ContactsInfo) o;
        LinearLayout llContent = holder.getView(R.id.ll_item_contacts_content);
        TextView tvWords = holder.getView(R.id.tv_item_contacts_words);
        TextView tvName = holder.getView(R.id.tv_item_contacts_name);
        TextView tvPhone = holder.getView(R.id.tv_item_contacts_phone);
        final ImageView ivSelected = holder.getView(R.id.iv_item_contacts_checked);
        View view = holder.getView(R.id.view_item_contacts_line);

        String headerWord = info.getHeaderWord();
        tvWords.setText(headerWord);
        tvName.setText(info.getName());
        tvPhone.setText(info.getNumber());

        if (position == 0) {
            tvWords.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            if (headerWord.equals(list.get(position - 1).getHeaderWord())) {
                tvWords.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            } else {
                tvWords.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        }
        //设置选中
        ivSelected.setSelected(mapChecked.get(position) != null ? mapChecked.get(position) : false);
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of what the image shows now. notifyDataSetChanged
                // then rebinds the rows so each image picks its state up from the map.
                mapChecked.put(position, !ivSelected.isSelected());
                notifyDataSetChanged();
                if (onCallback != null) {
                    onCallback.onGetCheckList(getCheckList());
                }
            }
        });
    }

    /**
     * Unchecked rows keep a false entry and are skipped. Result order follows HashMap iteration,
     * not row order: checking rows 5 then 1 may yield either order.
     */
    private List<ContactsInfo> getCheckList() {
        //获取选中数据列表
        listChecked.clear();
        for (Map.Entry<Integer, Boolean> map : mapChecked.entrySet()) {
            if (map.getValue()) {
                listChecked.add(list.get(map.getKey()));
            }
        }
        return listChecked;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * All methods have empty bodies, so a subclass overrides only what it needs.
     */
    public abstract static class OnCallback {
        public void onGetCheckList(List<ContactsInfo> checkList) {
        }
    }
}
