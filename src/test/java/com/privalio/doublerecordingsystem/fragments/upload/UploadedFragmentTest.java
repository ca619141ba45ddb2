/*
 * Robolectric tests that drive HomeActivity, logged in as an agent, against the shared TestServer.
 * They cover cleaning the local videos of completed orders (one chosen, select-all, and the freed
 * size reported per cleaning), problem reports from the rejected and completed tabs arriving at
 * the server as work orders, and re-recording a rejected order on site or remotely, checked
 * through the intent the activity starts. TestUpload's helpers find rows by order number, click by
 * text and read or answer dialogs, so each order number used must appear in the logged-in agent's
 * lists.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.TestWait;
import com.privalio.doublerecordingsystem.activities.EnvironmentalTestActivity;
import com.privalio.doublerecordingsystem.activities.HomeActivity;
import com.privalio.doublerecordingsystem.activities.RemoteMultipleScenesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The rejected and completed tabs of home's 已上传.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class UploadedFragmentTest {

    /**
     * The activity under test, built fresh in setUp for each test;
     * eachCleaningReportsTheSizeOfItsOwnVideos replaces it with one logged in as another agent.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The shared server is fetched first, so it exists before setup() runs the activity's
        // lifecycle.
        TestServer.get();
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0003", "U0003")).setup().get();
    }

    @Test
    public void cleaningDeletesTheChosenCompletedOrdersVideos() throws Exception {
        // The parent folder of each placed video is kept, so the asserts check that the chosen
        // order's folder is removed and the other order's folder survives.
        File chosen = TestUpload.placeVideo(home, "YW000065", "DD2026120065").getParentFile();
        File kept = TestUpload.placeVideo(home, "YW000066", "DD2026120066").getParentFile();
        // Home's clear icon opens the completed orders in selection mode.
        home.findViewById(R.id.ib_clear_home).performClick();
        TestUpload.clickInRow(home, "DD2026120065", R.id.cb_check_item_complete);
        TestUpload.clickText(home, "清理本地视频");
        TestUpload.clickDialog("确认");

        TestUpload.dialogText("已成功删除视频");
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void selectAllChoosesEveryCompletedOrderForCleaning() throws Exception {
        home.findViewById(R.id.ib_clear_home).performClick();
        // Waiting for the second order's row makes sure the list is filled before select-all is
        // tapped, so the count covers both completed orders.
        TestUpload.findRow(home, "DD2026120066");
        home.findViewById(R.id.cb_all_check_complete).performClick();
        // Gives the selection count time to update before it is read.
        TestWait.idle(100);
        // Both completed orders of this agent, DD2026120065 and DD2026120066, are chosen.
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_count_complete)).getText().toString());
        TestUpload.clickText(home, "清理本地视频");
        TestUpload.dialogText("你确定要删除此任务的视频内容吗？");
        // Cancelling leaves the videos in place.
        TestUpload.clickDialog("取消");
    }

    @Test
    public void eachCleaningReportsTheSizeOfItsOwnVideos() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0001", "U0001")).setup().get();
        // 1300 KiB is 1,331,200 bytes, which is 1.2695 MB and shows as "1.27 MB"; the second
        // video's 2400 KiB is 2.34375 MB, shown as "2.34 MB". A running total would give 3.61 MB
        // on the second dialog, so that dialog proves each cleaning counts only its own files.
        TestUpload.placeVideo(home, "YW000023", "DD2026010023", 1300 * 1024);
        TestUpload.placeVideo(home, "YW000024", "DD2026010024", 2400 * 1024);
        clean("DD2026010023");
        TestUpload.dialogText("为您释放控件 1.27 MB");
        TestUpload.clickDialog("确定");
        // The next cleaning, on the same screen: the icon still counts selection as on, so one tap leaves
        // it and the next opens it again.
        home.findViewById(R.id.ib_clear_home).performClick();
        clean("DD2026010024");
        TestUpload.dialogText("为您释放控件 2.34 MB");
    }

    /** Home's clear icon, the order's row chosen, 清理本地视频 confirmed. */
    private void clean(String orderSn) throws Exception {
        home.findViewById(R.id.ib_clear_home).performClick();
        TestUpload.clickInRow(home, orderSn, R.id.cb_check_item_complete);
        TestUpload.clickText(home, "清理本地视频");
        TestUpload.clickDialog("确认");
    }

    @Test
    public void problemReportsOfRejectedAndQualityFailedOrdersReachTheWorkOrder() throws Exception {
        TestUpload.clickText(home, "已上传");
        TestUpload.clickText(home, "被驳回");
        // DD2026120045 is this agent's rejected order; the report's title must name the rejected
        // tab.
        assertWorkOrder("DD2026120045", "已上传-被驳回双录订单问题反馈");
        TestUpload.clickText(home, "已完成");
        // DD2026120066 sits in the completed tab as a quality-check failure, so its report gets
        // the quality-failed title.
        assertWorkOrder("DD2026120066", "已上传-质检不通过双录订单问题反馈");
    }

    private void assertWorkOrder(String orderSn, String title) throws Exception {
        // reportProblem returns the intent of the report screen; its "key" extra is the id under
        // which the server stored the work order.
        JSONObject workOrder = TestServer.get().getWorkOrder(TestUpload.reportProblem(home, orderSn).getStringExtra("key"));
        assertEquals(orderSn, workOrder.getString("orderSn"));
        assertEquals(title, workOrder.getString("title"));
    }

    /** Opens the rejected tab, clicks button in the row of the rejected order and waits for target. */
    private Intent rerecord(int button, Class<?> target) throws Exception {
        TestUpload.clickText(home, "已上传");
        TestUpload.clickText(home, "被驳回");
        TestUpload.clickInRow(home, "DD2026120045", button);
        // A one-element array lets the lambda hand the polled intent back to this method.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // are skipped and polling goes on until the target's intent shows up.
        TestUpload.waitUntil(target.getSimpleName(), () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                && target.getName().equals(started[0].getComponent().getClassName()));
        Intent intent = started[0];
        // These extras are common to both re-record paths: the same order, its business number,
        // and the re-record flags.
        assertEquals("DD2026120045", intent.getStringExtra("orderSn"));
        assertEquals("YW000045", intent.getStringExtra("bussNo"));
        assertTrue(intent.getBooleanExtra("isRerecord", false));
        assertTrue(intent.getBooleanExtra("is_bulu", false));
        assertTrue(intent.getBooleanExtra("certificates", false));
        return intent;
    }

    @Test
    public void rejectedOrderIsRecordedAgainOnSite() throws Exception {
        Intent intent = rerecord(R.id.rl_scene_reject, EnvironmentalTestActivity.class);
        // The flag tells the two paths apart: 1 here on site, 2 for remote.
        assertEquals(1, intent.getIntExtra("flag", 0));
        assertNotNull(intent.getBundleExtra("bundle").getParcelable("must"));
    }

    @Test
    public void rejectedOrderIsRecordedAgainRemotely() throws Exception {
        Intent intent = rerecord(R.id.rl_remote_reject, RemoteMultipleScenesActivity.class);
        assertEquals(2, intent.getIntExtra("flag", 0));
    }
}
