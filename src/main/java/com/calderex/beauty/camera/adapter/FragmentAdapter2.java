/*
 * Supplies a ViewPager2 with fragments from a stored list: the item count is the list's size, and
 * createFragment returns the fragment at the requested position.
 */
package com.calderex.beauty.camera.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.calderex.beauty.camera.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private ArrayList<BaseFragment> fragments;

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    protected FragmentAdapter2() {
        super((Fragment) null);
    }
}
