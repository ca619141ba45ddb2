/*
 * Feeds the home ViewPager with pages from a caller-owned list of BaseDetailFragment and with
 * titles from a fixed table of four string resources. The page count follows the fragment list,
 * but each title is read from TAB_TITLES at the same position. So the list must hold at most four
 * fragments, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.ArrayList;

/**
 * ===============Description===============
 * Fragment适配器
 * =======================================
 */

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "HomePagerAdapter";
    private final Context mContext;
    private ArrayList<BaseDetailFragment> mFragments;
    /**
     * Entry i is the title of the fragment at index i in mFragments, e.g. position 3 shows
     * R.string.tab_text_8.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_0, R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_8};

    public HomePagerAdapter(Context context, FragmentManager fm, ArrayList<BaseDetailFragment> fragments) {
        super(fm);
        mContext = context;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.d(TAG,"position----->"+position);
        return mFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
