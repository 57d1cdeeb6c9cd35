/*
 * Binds doctor rows with avatar, name and index letter (charter). A row shows the letter header
 * only when it starts a run of equal letters, and shows a divider line otherwise, so grouping
 * works only when equal letters sit next to each other in the list.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.AtDoctorData;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.List;

public class AtDoctorAdapter extends CommonBaseAdapter {
    /**
     * This is the same list object passed to the base adapter, kept typed so convert can read the
     * previous row's charter.
     */
    List<AtDoctorData> list;

    public AtDoctorAdapter(Context context, List list) {
        super(context, list, R.layout.item_at_doctor);
        this.list = list;
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        final AtDoctorData atDoctorData = (AtDoctorData) item;
        LinearLayout llContent = holder.getView(R.id.ll_item_at_doctor_content);
        CircleImageView civPic = holder.getView(R.id.iv_item_at_doctor_pic);
        TextView tvWords = holder.getView(R.id.tv_item_at_doctor_words);
        TextView tvName = holder.getView(R.id.tv_item_at_doctor_name);
        View view = holder.getView(R.id.view_item_at_doctor_line);


        String headerWord = atDoctorData.getCharter();
        ImageLoadUtil.loading(mContext, atDoctorData.getFace(), civPic);
        tvWords.setText(headerWord);
        tvName.setText(atDoctorData.getName());

        // Example with charters A, A, B: row 0 shows header A with no line; row 1 matches row 0,
        // so its header hides and its line shows; row 2 differs, so header B shows again.
        if (position == 0) {
            tvWords.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            // equals is called on this row's charter, so a null charter throws here.
            if (headerWord.equals(list.get(position - 1).getCharter())) {
                tvWords.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            } else {
                tvWords.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        }


    }
}
