/*
 * Pager adapter that serves fragments straight from a list supplied by the caller: the page
 * position indexes the list, and the page count is its size.
 */
package com.ixtafen.color.diamond.superui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {
    /**
     * Stored as given, not copied; getItem indexes it directly, so a position outside the list
     * throws.
     */
    List<F> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<F> fragments) {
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

}
