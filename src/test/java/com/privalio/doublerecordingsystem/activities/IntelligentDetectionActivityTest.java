/*
 * Covers IntelligentDetectionActivity, the review screen shown after a recording. Each test places
 * a recorded video with TestUpload, then opens the screen with one qualified face-check result.
 * review() walks the forced preview: it confirms, plays the merged video, returns RESULT_OK and
 * answers that the video is fine. The tests then upload, pause and resume, give up, or go back
 * home. They check the order state, the stored zip and the local folder on RecordServer: state 3
 * under review, 2 reported failed, 1 while paused.
 */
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
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipInputStream;

import server.RecordServer;

/**
 * The review screen after a recording: step results, the forced preview, and the upload pipeline.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentDetectionActivityTest {

    /**
     * The shared test server, read for order state and for stored bucket objects.
     */
    private RecordServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Agent A0003 becomes part of the zip path asserted below.
        TestLogin.asAgent("A0003", "U0003");
    }

    /**
     * Builds the review intent with a single passed face-recognition result; contNo carries the
     * business number the files are kept under.
     */
    private IntelligentDetectionActivity open(String bussNo, String orderSn) throws Exception {
        ArrayList<CheckResultBean> results = new ArrayList<>();
        CheckResultBean face = new CheckResultBean();
        face.setTitle("人脸识别");
        face.setQualified(true);
        results.add(face);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentDetectionActivity.class)
                .putExtra("results", results).putExtra("contNo", bussNo).putExtra("orderSn", orderSn)
                .putExtra("flag", 1).putExtra("riskName", "平安福终身寿险");
        return review(intent);
    }

    /** Opens the review screen of intent; the agent watches the forced preview and finds the video right. */
    static IntelligentDetectionActivity review(Intent intent) throws Exception {
        IntelligentDetectionActivity activity = Robolectric.buildActivity(IntelligentDetectionActivity.class, intent)
                .setup().get();
        // The forced preview opens the player on the merged video, then asks whether the video is correct.
        TestUpload.clickDialog("确定");
        // Waits until the player has started, after the confirm in the first dialog.
        Intent preview = TestUpload.nextStarted(activity, PlayVideoActivity.class);
        assertEquals(PlayVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The player is set up before its result is returned, as on a device.
        Robolectric.buildActivity(PlayVideoActivity.class, preview).setup();
        // RESULT_OK from the player brings up the question about the video, which is answered
        // positively.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        TestUpload.clickDialog("没问题");
        return activity;
    }

    @Test
    public void reviewedVideoUploadsAndTheOrderGoesUnderReview() throws Exception {
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000059", "DD2026120059");
        // Reads the original bytes before the upload, so the zip content can be compared with
        // them.
        byte[] bytes = Files.readAllBytes(video.toPath());
        IntelligentDetectionActivity activity = open("YW000059", "DD2026120059");
        RecyclerView steps = activity.findViewById(R.id.rv_detection);
        // Robolectric does no layout on its own, so the list is measured and laid out by hand to
        // bind its single row.
        steps.measure(0, 0);
        steps.layout(0, 0, 1000, 1000);
        assertEquals(1, steps.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_upload_detection).performClick();
        // Waits for the success dialog, which shows only after the whole pipeline has run.
        TestUpload.dialogText("上传成功");

        assertEquals("3", server.getOrder("DD2026120059").getString("state"));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        String zipUrl = server.getOrder("DD2026120059").getJSONObject("videoInfo").getJSONObject("video").getString("zipUrl");
        assertEquals("video/A0003/YW000059.zip", zipUrl);
        // The bucket holds a zip of the recorded video.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.getCosObject("record-video", zipUrl)))) {
            assertEquals("YW000059.mp4", zip.getNextEntry().getName());
            assertArrayEquals(bytes, zip.readAllBytes());
        }
        // The local folder goes once the info is saved.
        TestUpload.waitUntil("folder deleted",
                () -> !new File(FileUtils.getCurrentSaveDirPath(activity, "YW000059")).exists());
    }

    @Test
    public void emptyMergedVideoFailsTheZipCheckAndTheOrderIsReportedFailed() throws Exception {
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000061", "DD2026120061");
        IntelligentDetectionActivity activity = open("YW000061", "DD2026120061");
        // The mux left an empty file: the zip step refuses it and offers a new mux; giving up reports state E.
        new java.io.FileOutputStream(video).close();
        activity.findViewById(R.id.btn_upload_detection).performClick();
        TestUpload.clickDialog("放弃");
        TestUpload.dialogText("该订单已更新至上传失败页面");
        // Giving up leaves the order in state 2.
        assertEquals("2", server.getOrder("DD2026120061").getString("state"));
    }

    @Test
    public void backToHomeOpensTheOrderLists() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000059", "DD2026120059");
        IntelligentDetectionActivity activity = open("YW000059", "DD2026120059");
        activity.findViewById(R.id.ib_back_detection).performClick();
        // The confirm is needed before leaving: home opens and this screen finishes.
        TestUpload.clickDialog("确认");

        TestUpload.nextStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedUploadWaitsAndResumes() throws Exception {
        // An 8 MiB video keeps the transfer going long enough for the pause to land during it.
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000072", "DD2026120072", 8 * 1024 * 1024);
        IntelligentDetectionActivity activity = open("YW000072", "DD2026120072");
        activity.findViewById(R.id.btn_upload_detection).performClick();
        // holdStore blocks storing until the latch opens, so the pause is clicked while a store is
        // under way.
        CountDownLatch release = TestUpload.holdStore(server);
        activity.findViewById(R.id.btn_pause_detection).performClick();
        release.countDown();

        TestUpload.toast("暂停上传");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_resume_detection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause_detection).getVisibility());
        // While paused the order stays at state 1, neither under review nor failed.
        assertEquals("1", server.getOrder("DD2026120072").getString("state"));

        activity.findViewById(R.id.btn_resume_detection).performClick();
        TestUpload.dialogText("上传成功");
        assertEquals("3", server.getOrder("DD2026120072").getString("state"));
    }

    @Test
    public void backToHomeCancelsTheUploadUnderWay() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000073", "DD2026120073", 8 * 1024 * 1024);
        IntelligentDetectionActivity activity = open("YW000073", "DD2026120073");
        activity.findViewById(R.id.btn_upload_detection).performClick();
        // The store is held again, so the back press cancels a transfer that has not finished.
        CountDownLatch release = TestUpload.holdStore(server);
        activity.findViewById(R.id.ib_back_detection).performClick();
        TestUpload.clickDialog("确认");
        release.countDown();

        TestUpload.nextStarted(activity, HomeActivity.class);
        // The cancelled transfer ends as a failed one: the order is reported failed (E), not under review.
        TestUpload.waitUntil("state E", () -> "2".equals(server.getOrder("DD2026120073").getString("state")));
        // A cancelled upload saves no video info on the order.
        assertNull(server.getOrder("DD2026120073").getJSONObject("videoInfo"));
    }
}
