/*
 * Builds the home tab strip for a MagicIndicator CommonNavigator: one colour-changing title view
 * per entry in TAB_TITLES, plus a rounded line under the selected tab. The navigator asks getCount
 * for the number of tabs, then calls getTitleView for each index and getIndicator for the line.
 * Tapping a title passes its index to the optional OnItemCheckedListener and then reports the
 * click to the Sensors analytics SDK. The title table holds the same four resources as the one in
 * HomePagerAdapter.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemCheckedListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * ===============Description===============
 * 主页面Tab
 * =======================================
 */

public class HomeTabAdapter extends CommonNavigatorAdapter {
    /**
     * The tab count comes only from this array, not from any page list, so a new page also needs
     * its title added here.
     */
    private static int[] TAB_TITLES = new int[]{R.string.tab_text_0, R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_8};
    private OnItemCheckedListener mOnItemCheckedListener;
    private Context mContext;

    public HomeTabAdapter(Context context, OnItemCheckedListener onItemCheckedListener) {
        mOnItemCheckedListener = onItemCheckedListener;
        mContext = context;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // The title blends between the normal and the selected colour as the pager scrolls. The
        // selected colour is the same one the indicator line uses below.
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#858B9C"));
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#111A34"));
        colorTransitionPagerTitleView.setText(TAB_TITLES[index]);
        // The size is 16 in scaled pixels, the default unit of TextView.setTextSize(float).
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; in that case the tap is only tracked.
                if (mOnItemCheckedListener != null) {
                    mOnItemCheckedListener.onItemChecked(index);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed width set below rather than the title's width.
        // A height of 4dp with a 2dp corner radius gives fully rounded ends on a 20dp line.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
        linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
        linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
        // The start and end edges move on different curves (accelerating, and decelerating with
        // factor 3), so the line stretches and shrinks while it slides between tabs.
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(3.0f));
        linePagerIndicator.setColors(Color.parseColor("#111A34"));
        return linePagerIndicator;
    }
}
