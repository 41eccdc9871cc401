/*
 * Supplies a ViewPager with a fixed list of FocusFragment pages, returning the stored instance at
 * each position. The list is kept by reference, so the caller's list decides the page count.
 */
package com.lordavia.focusontime.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lordavia.focusontime.fragment.FocusFragment;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<FocusFragment> fragments;
    public FragmentPageAdapter(FragmentManager fm, ArrayList<FocusFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Only delegates, so the base class keeps its usual handling of pages scrolled out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
