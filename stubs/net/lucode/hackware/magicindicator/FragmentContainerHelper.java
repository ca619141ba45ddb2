// Stand-in for MagicIndicator's FragmentContainerHelper (not served here): marks a position as selected on every
// attached MagicIndicator. The code switches its fragments itself.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> mIndicators = new ArrayList<>();

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(MagicIndicator indicator) {
        mIndicators.add(indicator);
    }

    /**
     * The selection moves at once; smooth is accepted, no switch animation is drawn here.
     */
    public void handlePageSelected(int position, boolean smooth) {
        for (MagicIndicator indicator : mIndicators) {
            indicator.onPageSelected(position);
        }
    }
}
