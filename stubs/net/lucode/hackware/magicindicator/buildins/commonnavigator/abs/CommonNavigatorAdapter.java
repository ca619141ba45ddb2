// Stand-in for MagicIndicator's CommonNavigatorAdapter (not served here): gives the CommonNavigator its tab count,
// one title view per tab and the indicator drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
