/*
 * Pages a list of fragments given by the caller. getCount is the list size and getItem returns the
 * fragment at that index, and the list is kept by reference, so changes to it by the caller affect
 * the pager.
 */
package com.bm.zhx.adapter.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.io.Serializable;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter implements Serializable {
    private List<Fragment> list_fragments; // fragment列表


    public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list_fragments) {
        super(fragmentManager);
        this.list_fragments = list_fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return list_fragments.get(position);

    }

    @Override
    public int getCount() {
        return list_fragments.size();
    }

}
