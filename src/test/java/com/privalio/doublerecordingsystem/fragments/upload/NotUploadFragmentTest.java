package com.privalio.doublerecordingsystem.fragments.upload;

import static org.robolectric.Shadows.shadowOf;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.activities.HomeActivity;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import server.RecordServer;

/**
 * Jobs 31-33: the to-upload, uploading and failed tabs of home's 待上传.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NotUploadFragmentTest {

    private RecordServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // The agent allowed storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.read_permissions);
        home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0001", "U0001")).setup().get();
    }

    @Test
    public void uploadFromTheListRunsInTheUploadingTab() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B002", "U16-002");
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "U16-002", R.id.rl_upload);

        TestUpload.waitUntil("the order under review", () -> "3".equals(server.getOrderState16("U16-002")));
        TestUpload.waitUntil("the local folder deleted",
                () -> !new File(FileUtils.getCurrentSaveDirPath(home, "U16B002")).exists());
        // The order left uploading from before is marked failed.
        TestUpload.waitUntil("the left-over order failed", () -> "2".equals(server.getOrderState16("U16-004")));
    }

    @Test
    public void cancelWhileUploadingPutsTheOrderBackToUpload() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B010", "U16-010", 32 * 1024 * 1024);
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "U16-010", R.id.rl_upload);
        TestUpload.waitUntil("the transfer under way", () -> TestUpload.toastShown("正在上传"));
        TestUpload.clickInRow(home, "U16-010", R.id.rl_cancel_uploading_detail);

        TestUpload.waitUntil("state C", () -> "0".equals(server.getOrderState16("U16-010")));
        TestUpload.dialogText("您已取消上传该订单");
    }
}
