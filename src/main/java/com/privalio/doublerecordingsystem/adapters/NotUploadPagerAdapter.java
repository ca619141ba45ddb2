/*
 * Pages a caller-supplied list of detail fragments and titles each page from a fixed array of
 * three string resources. Because getPageTitle indexes that array by position, the fragment list
 * must hold at most three entries, in the same order as the titles.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.ArrayList;

public class NotUploadPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "NotUploadPagerAdapter";//调试TAG

    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_3,
            R.string.tab_text_4
    };

    private final Context mContext;

    /**
     * Stored as passed in. The page count follows this list, not the title array.
     */
    private ArrayList<BaseDetailFragment> mFragments;

    public NotUploadPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseDetailFragment> fragments) {
        super(fm);
        mContext = context;
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        LogUtils.d(TAG,"position----->" + position);
        // Returns the existing instance from the list rather than creating one. The state adapter
        // may call this again for a position after destroying that page.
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
