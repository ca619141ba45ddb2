// Stand-in for MagicIndicator's IPagerIndicator (not served here): a View drawn under the titles that marks the
// selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    /**
     * @param title the selected title's view; its bounds are read when the indicator draws
     */
    void onSelected(int index, View title);
}
