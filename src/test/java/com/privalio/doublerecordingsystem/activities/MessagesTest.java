/*
 * Exercises the unread-message badges on HomeActivity and the message centre that SettingActivity
 * hosts, with agents logged in through TestLogin against the test server's data. Each test builds
 * Home from the login Intent, opens the centre from a message button and builds SettingActivity
 * from the captured Intent. It then switches between the system and order lists and opens rows
 * with open(). Reading rows marks messages read on the server. The tests then pause and resume
 * Home's kept ActivityController before checking that the badges are gone.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Messages: the unread badge, the message centre with both kinds, reading one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Clicks the currently attached child at index row; this is a child index, not an adapter
     * position. The 200 ms idle lets the click handler start its activity. Returns that Intent,
     * consumed, or null if none was started.
     */
    private static Intent open(android.app.Activity from, RecyclerView list, int row) throws InterruptedException {
        list.getChildAt(row).performClick();
        idle(200);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void badgeShowsUnreadAndReadingMarksRead() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                TestLogin.asAgent("A0001", "U0001")).setup();
        HomeActivity home = controller.get();
        // Gives the unread-count request time to answer before the badge is checked.
        idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_msg_tips_home).getVisibility());
        home.findViewById(R.id.rb_mine_home).performClick();
        idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_msg_tips_mine).getVisibility());
        home.findViewById(R.id.rb_home_home).performClick();
        home.findViewById(R.id.ib_msg_home).performClick();
        Intent centre = shadowOf(home).getNextStartedActivity();
        // Home's message button sends flag 5 to SettingActivity. That value is what the centre
        // screen is built from below.
        assertEquals(5, centre.getIntExtra("flag", -1));

        // The centre is built from the captured Intent, because Robolectric does not launch
        // started activities by itself.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, centre).setup().get();
        settings.findViewById(R.id.cl_system_messages).performClick();
        idle(100);
        RecyclerView system = settings.findViewById(R.id.rv_system_message);
        assertEquals(2, system.getAdapter().getItemCount());
        Intent detail = open(settings, system, 0);
        assertEquals(DetailMessageActivity.class.getName(), detail.getComponent().getClassName());
        DetailMessageActivity shown = Robolectric.buildActivity(DetailMessageActivity.class, detail).setup().get();
        assertEquals("系统将于今晚22点至23点维护，请提前完成上传。",
                ((TextView) shown.findViewById(R.id.tv_msg_content_detail)).getText().toString());
        Intent version = open(settings, system, 1);
        assertEquals(VersionUpgradeInfoActivity.class.getName(), version.getComponent().getClassName());
        VersionUpgradeInfoActivity notes = Robolectric.buildActivity(VersionUpgradeInfoActivity.class, version).setup().get();
        // The version note captured from the second system row lists exactly one entry.
        assertEquals(1, ((RecyclerView) notes.findViewById(R.id.rv_info)).getAdapter().getItemCount());

        settings.findViewById(R.id.cl_order_messages).performClick();
        idle(100);
        RecyclerView order = settings.findViewById(R.id.rv_order_message);
        assertEquals(2, order.getAdapter().getItemCount());
        assertEquals(DetailMessageActivity.class.getName(), open(settings, order, 0).getComponent().getClassName());

        // both unread messages are now read on the stand-in: the badge goes
        controller.pause().resume();
        idle(300);
        assertEquals(View.GONE, home.findViewById(R.id.img_msg_tips_home).getVisibility());
    }

    @Test
    public void mineBadgeGoesOnceEveryMessageIsRead() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                TestLogin.asAgent("A0002", "U0002")).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb_mine_home).performClick();
        idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_msg_tips_mine).getVisibility());
        // The mine tab has its own message button, ib_msg_mine, separate from the home tab's
        // ib_msg_home.
        home.findViewById(R.id.ib_msg_mine).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.cl_system_messages).performClick();
        idle(100);
        open(settings, settings.findViewById(R.id.rv_system_message), 0);
        settings.findViewById(R.id.cl_order_messages).performClick();
        idle(100);
        open(settings, settings.findViewById(R.id.rv_order_message), 0);

        controller.pause().resume();
        idle(300);
        assertEquals(View.GONE, home.findViewById(R.id.img_msg_tips_mine).getVisibility());
    }
}
