package com.privalio.doublerecordingsystem.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipInputStream;

import server.RecordServer;

/**
 * Job 29/30: the review screen after a recording: step results, the forced preview, and the upload pipeline.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentDetectionActivityTest {

    private RecordServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestLogin.asAgent("A0016", "U0016");
    }

    private IntelligentDetectionActivity open(String bussNo, String orderSn) throws Exception {
        ArrayList<CheckResultBean> results = new ArrayList<>();
        CheckResultBean face = new CheckResultBean();
        face.setTitle("人脸识别");
        face.setQualified(true);
        results.add(face);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentDetectionActivity.class)
                .putExtra("results", results).putExtra("contNo", bussNo).putExtra("orderSn", orderSn)
                .putExtra("flag", 1).putExtra("riskName", "平安福终身寿险");
        IntelligentDetectionActivity activity = Robolectric.buildActivity(IntelligentDetectionActivity.class, intent)
                .setup().get();
        // The forced preview opens the player on the merged video, then asks whether the video is correct.
        TestUpload.clickDialog("确定");
        Intent preview = TestUpload.nextStarted(activity, PlayVideoActivity.class);
        assertEquals(PlayVideoActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(PlayVideoActivity.class, preview).setup();
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        TestUpload.clickDialog("没问题");
        return activity;
    }

    @Test
    public void reviewedVideoUploadsAndTheOrderGoesUnderReview() throws Exception {
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B001", "U16-001");
        byte[] bytes = Files.readAllBytes(video.toPath());
        IntelligentDetectionActivity activity = open("U16B001", "U16-001");
        RecyclerView steps = activity.findViewById(R.id.rv_detection);
        steps.measure(0, 0);
        steps.layout(0, 0, 1000, 1000);
        assertEquals(1, steps.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_upload_detection).performClick();
        TestUpload.dialogText("上传成功");

        assertEquals("3", server.getOrderState16("U16-001"));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        String zipUrl = server.getVideoInfo16("U16-001").getJSONObject("video").getString("zipUrl");
        assertEquals("video/A0016/U16B001.zip", zipUrl);
        // The bucket holds a zip of the recorded video.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.getCosObject("record-video", zipUrl)))) {
            assertEquals("U16B001.mp4", zip.getNextEntry().getName());
            assertArrayEquals(bytes, readAll(zip));
        }
        // The local folder goes once the info is saved.
        TestUpload.waitUntil("folder deleted",
                () -> !new File(FileUtils.getCurrentSaveDirPath(activity, "U16B001")).exists());
    }

    private static byte[] readAll(ZipInputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void emptyMergedVideoFailsTheZipCheckAndTheOrderIsReportedFailed() throws Exception {
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B003", "U16-003");
        IntelligentDetectionActivity activity = open("U16B003", "U16-003");
        // The mux left an empty file: the zip step refuses it and offers a new mux; giving up reports state E.
        new java.io.FileOutputStream(video).close();
        activity.findViewById(R.id.btn_upload_detection).performClick();
        TestUpload.clickDialog("放弃");
        TestUpload.dialogText("该订单已更新至上传失败页面");
        assertEquals("2", server.getOrderState16("U16-003"));
    }

    @Test
    public void backToHomeOpensTheOrderLists() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B001", "U16-001");
        IntelligentDetectionActivity activity = open("U16B001", "U16-001");
        activity.findViewById(R.id.ib_back_detection).performClick();
        TestUpload.clickDialog("确认");

        TestUpload.nextStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedUploadWaitsAndResumes() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B015", "U16-015", 8 * 1024 * 1024);
        IntelligentDetectionActivity activity = open("U16B015", "U16-015");
        activity.findViewById(R.id.btn_upload_detection).performClick();
        CountDownLatch release = TestUpload.holdStore(server);
        activity.findViewById(R.id.btn_pause_detection).performClick();
        release.countDown();

        TestUpload.toast("暂停上传");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_resume_detection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause_detection).getVisibility());
        assertEquals("1", server.getOrderState16("U16-015"));

        activity.findViewById(R.id.btn_resume_detection).performClick();
        TestUpload.dialogText("上传成功");
        assertEquals("3", server.getOrderState16("U16-015"));
    }

    @Test
    public void backToHomeCancelsTheUploadUnderWay() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "U16B016", "U16-016", 8 * 1024 * 1024);
        IntelligentDetectionActivity activity = open("U16B016", "U16-016");
        activity.findViewById(R.id.btn_upload_detection).performClick();
        CountDownLatch release = TestUpload.holdStore(server);
        activity.findViewById(R.id.ib_back_detection).performClick();
        TestUpload.clickDialog("确认");
        release.countDown();

        TestUpload.nextStarted(activity, HomeActivity.class);
        // The cancelled transfer ends as a failed one: the order is reported failed (E), not under review.
        TestUpload.waitUntil("state E", () -> "2".equals(server.getOrderState16("U16-016")));
        assertNull(server.getVideoInfo16("U16-016"));
    }
}
