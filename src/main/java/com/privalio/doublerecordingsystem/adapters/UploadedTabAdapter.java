/*
 * Supplies the tab strip of a MagicIndicator common navigator: one title view for each entry in
 * `TAB_TITLES` and a wrap indicator behind the selected tab. A click on a title passes that tab's
 * index to the listener given at construction. The adapter neither switches pages nor keeps the
 * selected index, so the listener has to do both.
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

public class UploadedTabAdapter extends CommonNavigatorAdapter {

    /**
     * The tab count and the title order both come from this array, so adding a string resource
     * here adds a tab.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_5, R.string.tab_text_6, R.string.tab_text_7};
    private Context mContext;
    private OnItemCheckedListener mOnItemCheckedListener;

    public UploadedTabAdapter(Context context, OnItemCheckedListener onItemCheckedListener) {
        this.mContext = context;
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        // Titles are string resource ids, so the text follows the current locale.
        simplePagerTitleView.setText(TAB_TITLES[index]);
        simplePagerTitleView.setNormalColor(Color.parseColor("#858B9C"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#FF7606"));
        simplePagerTitleView.setTextSize(12);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        // The height is given in dp and converted to pixels with the adapter's own context, not
        // the one passed to this method.
        simplePagerTitleView.setHeight(DpUtils.dip2px(mContext, 30f));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemCheckedListener != null) {
                    // The index comes from the loop position the navigator asked for, so it
                    // matches the position in `TAB_TITLES`.
                    mOnItemCheckedListener.onItemChecked(index);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // A wrap indicator fills the area behind the selected title instead of drawing an
        // underline.
        WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
        wrapPagerIndicator.setFillColor(Color.parseColor("#1aFF7606"));
        return wrapPagerIndicator;
    }

}
