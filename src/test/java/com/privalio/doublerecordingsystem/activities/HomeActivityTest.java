/*
 * Builds HomeActivity for agent A0001 and checks the storage figures it shows, switching between
 * HomeFragment and MineFragment with the bottom tabs, and leaving after two back presses. home(),
 * toast() and shown() are shared helpers; CustomerConfirmationTest reads its toasts through
 * toast().
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.fragments.HomeFragment;
import com.privalio.doublerecordingsystem.fragments.MineFragment;
import com.privalio.doublerecordingsystem.utils.InfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Home shell: the two bottom tabs, the storage figures, back twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Opens the signed-in home screen and lets its startup work settle.
     */
    public static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                TestLogin.asAgent("A0001", "U0001")).setup().get();
        // Thirty rounds of a 10 ms sleep and a looper idle, so asynchronous loads finish before
        // the views are read.
        idle(300);
        return home;
    }

    /** The text of the last CustomToast. */
    public static String toast() {
        // Reads the latest toast's view as a TextView, so it suits only toasts whose view is one.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type, or null; the tests call isHidden on
     * the result directly, so a missing fragment fails there.
     */
    static Fragment shown(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchStorageShowsAndBackTwiceLeaves() throws InterruptedException {
        HomeActivity home = home();
        // Expected values from the same free-byte count: megabytes divided by 20 for minutes, and
        // by 1024 for GB, both with integer division. For example, 4096 MB free gives 204分钟 and
        // 4GB.
        long free = InfoUtils.queryStorage();
        assertEquals(free / 1024 / 1024 / 20 + "分钟",
                ((TextView) home.findViewById(R.id.can_record_time_home)).getText().toString());
        assertEquals((free / 1024 / 1024) / 1024 + "GB",
                ((TextView) home.findViewById(R.id.can_record_size)).getText().toString());

        // Tab clicks hide one fragment and show the other instead of replacing it, so both stay in
        // the manager.
        home.findViewById(R.id.rb_mine_home).performClick();
        idle(100);
        assertFalse(shown(home, MineFragment.class).isHidden());
        assertTrue(shown(home, HomeFragment.class).isHidden());
        home.findViewById(R.id.rb_home_home).performClick();
        idle(100);
        assertFalse(shown(home, HomeFragment.class).isHidden());
        assertTrue(shown(home, MineFragment.class).isHidden());

        // The first back press only shows the hint toast; the second one, made with no delay,
        // finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
