// Stand-in for MagicIndicator's ColorTransitionPagerTitleView (not served here). The original blends the two
// colours while a pager scrolls; nothing scrolls one here (the code selects tabs by position), so it switches
// between them like SimplePagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
