/*
 * Builds the three-tab title strip for a MagicIndicator CommonNavigator, using the same title
 * resources and order as NotUploadPagerAdapter. A title click only reports its index to the
 * OnItemCheckedListener. The caller has to switch the page itself, since nothing here changes the
 * selection. The indicator is a filled shape drawn behind the selected title.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemCheckedListener;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class NotUploadTabAdapter extends CommonNavigatorAdapter {

    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_3,
            R.string.tab_text_4
    };

    private Context mContext;
    private OnItemCheckedListener mOnItemCheckedListener;

    public NotUploadTabAdapter(Context mContext, OnItemCheckedListener onItemCheckedListener) {
        this.mContext = mContext;
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the number of entries in TAB_TITLES.
        return TAB_TITLES.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(TAB_TITLES[index]);
        simplePagerTitleView.setNormalColor(Color.parseColor("#858B9C"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#FF7606"));
        simplePagerTitleView.setTextSize(12f);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        // Height is converted from dp with the adapter's stored context rather than the context
        // passed in.
        simplePagerTitleView.setHeight(DpUtils.dip2px(mContext, 30));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemCheckedListener != null) {
                    // A null listener makes the click only record analytics.
                    mOnItemCheckedListener.onItemChecked(index);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
        // The fill color is the selected title color with a low alpha prefix, so the highlight
        // behind the selected tab is faint.
        wrapPagerIndicator.setFillColor(Color.parseColor("#1aFF7606"));
        return wrapPagerIndicator;
    }
}
