/*
 * Checks the update prompt that HomeActivity shows on start, and the manual check from Mine's
 * version row, against the versions published on TestServer. publish adds version NEWER with a
 * given upgradeType, and withdraw removes it after each test, so the next test again sees only the
 * app's own version. When a newer version exists, Home starts the update library's
 * FHUpdateTypeActivity, which updateScreen builds from the started intent. Without one, nothing is
 * started and the manual check only shows a toast.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.HomeActivityTest.home;
import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static com.privalio.doublerecordingsystem.activities.HomeActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.fragments.OrderListsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.calvedex.updateapplibrary.activity.FHUpdateTypeActivity;

/**
 * The version check on HomeActivity's start and from Mine's version row; the stand-in has 1.0.4.9
 * (the app's own version) released until a test publishes a newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Must be above the app's own version for the check to offer it; every test publishes and
     * withdraws this same one.
     */
    private static final String NEWER = "1.0.5.0";

    /**
     * Runs even when a test published nothing.
     */
    @After
    public void withdraw() {
        TestServer.get().withdrawAppVersion(NEWER);
    }

    /**
     * upgradeType "0" yields the optional prompt and "1" the forced one, as the two tests below
     * show; versionNum 1050 goes with NEWER.
     */
    private static void publish(String upgradeType) {
        JSONObject version = new JSONObject();
        version.put("appCode", "record");
        version.put("appPlatform", "1");
        version.put("appVersion", NEWER);
        version.put("versionNum", 1050);
        version.put("versionDesc", "新增远程双录");
        version.put("upgradeHint", "发现新版本1.0.5.0，是否更新？");
        version.put("upgradeType", upgradeType);
        // A path relative to the server, which the forced test downloads after its update click.
        version.put("downloadUrl", "apk/record-" + NEWER + ".apk");
        TestServer.get().publishAppVersion(version);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // recorded start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asserts that the next start is the update screen and builds it through setup, so its buttons
     * exist and can be clicked.
     */
    private static FHUpdateTypeActivity updateScreen() {
        Intent update = nextStarted();
        assertEquals(FHUpdateTypeActivity.class.getName(), update.getComponent().getClassName());
        return Robolectric.buildActivity(FHUpdateTypeActivity.class, update).setup().get();
    }

    @Test
    public void noNewerVersionShowsNothing() throws InterruptedException {
        HomeActivity home = home();
        // With only the app's own version on the server, Home starts nothing.
        assertNull(nextStarted());
        home.findViewById(R.id.rb_mine_home).performClick();
        // Gives the tab switch time to show Mine before its version row is clicked.
        idle(100);
        home.findViewById(R.id.ib_version_mine).performClick();
        idle(300);
        assertEquals("当前已是最新版本", toast());
        // Passes when no dialog was ever shown or the latest one is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionalUpdateOffersUpdateOrCancel() throws InterruptedException {
        publish("0");
        HomeActivity home = home();
        FHUpdateTypeActivity update = updateScreen();
        assertEquals(View.VISIBLE, update.findViewById(cn.calvedex.updateapplibrary.R.id.tv_update).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(cn.calvedex.updateapplibrary.R.id.hiddenBtn).getVisibility());
        // hiddenBtn is the dismiss button of the optional prompt; clicking it finishes the update
        // screen.
        update.findViewById(cn.calvedex.updateapplibrary.R.id.hiddenBtn).performClick();
        assertTrue(update.isFinishing());

        home.findViewById(R.id.rb_mine_home).performClick();
        idle(100);
        home.findViewById(R.id.ib_version_mine).performClick();
        idle(300);
        // On a manual check the newer version is offered in a dialog with update and cancel
        // buttons.
        List<String> texts = OrderListsTest.dialogTexts();
        assertTrue(texts.contains("发现新版本1.0.5.0，是否更新？"));
        assertTrue(texts.contains("更新") && texts.contains("取消"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws InterruptedException {
        publish("1");
        home();
        FHUpdateTypeActivity update = updateScreen();
        // In forced mode the dismiss button is gone, and back does not finish the screen.
        assertEquals(View.GONE, update.findViewById(cn.calvedex.updateapplibrary.R.id.hiddenBtn).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());
        // 更新: the package the stand-in serves is downloaded and handed to the installer.
        update.findViewById(cn.calvedex.updateapplibrary.R.id.tv_update).performClick();
        // Polled, because the installer is started only after the package has been downloaded.
        Intent install = waitFor(() -> nextStarted());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This MIME type hands the file to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
