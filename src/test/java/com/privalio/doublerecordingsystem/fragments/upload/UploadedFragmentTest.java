package com.privalio.doublerecordingsystem.fragments.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Jobs 34, 36, 37: the rejected and completed tabs of home's 已上传.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class UploadedFragmentTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0016", "U0016")).setup().get();
    }

    @Test
    public void cleaningDeletesTheChosenCompletedOrdersVideos() throws Exception {
        File chosen = TestUpload.placeVideo(home, "U16B007", "U16-007").getParentFile();
        File kept = TestUpload.placeVideo(home, "U16B008", "U16-008").getParentFile();
        // Home's clear icon opens the completed orders in selection mode.
        home.findViewById(R.id.ib_clear_home).performClick();
        TestUpload.clickInRow(home, "U16-007", R.id.cb_check_item_complete);
        TestUpload.clickText(home, "清理本地视频");
        TestUpload.clickDialog("确认");

        TestUpload.dialogText("已成功删除视频");
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
    }
}
