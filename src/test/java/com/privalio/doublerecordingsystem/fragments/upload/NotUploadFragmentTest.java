/*
 * Drives the to-upload, uploading and failed tabs of home's 待上传 for agent A0003, against the
 * RecordServer from TestServer. Storage read permission is granted before HomeActivity is built.
 * Most tests place an order's video with TestUpload.placeVideo and click a control in that order's
 * row: upload, cancel, pause and resume, upload again, problem report, record again, preview, and
 * the "more" bubble's share, mux and open-folder actions. They then wait on the order's state on
 * the server, read as getOrder(orderSn).getString("state"), or on local files. Those checks cover
 * what the app reported, not only what the screen shows.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.activities.HomeActivity;
import com.privalio.doublerecordingsystem.activities.PlayVideoActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.fragments.settings.QuestionFragment;
import com.privalio.doublerecordingsystem.fragments.settings.WebPagesTest;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.tencent.wework.api.StandInWeCom;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.RecordServer;

/**
 * The to-upload, uploading and failed tabs of home's 待上传.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NotUploadFragmentTest {

    /**
     * Set in setUp and read by the tests for order states and work orders.
     */
    private RecordServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // The agent allowed storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.read_permissions);
        // Home is built after the permission grant, so it starts with storage access for A0003.
        home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0003", "U0003")).setup().get();
    }

    @Test
    public void uploadFromTheListRunsInTheUploadingTab() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000060", "DD2026120060");
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120060", R.id.rl_upload);

        // The server state "3" and the disappearance of the folder given by
        // FileUtils.getCurrentSaveDirPath are awaited one after the other.
        TestUpload.waitUntil("the order under review", () -> "3".equals(server.getOrder("DD2026120060").getString("state")));
        TestUpload.waitUntil("the local folder deleted",
                () -> !new File(FileUtils.getCurrentSaveDirPath(home, "YW000060")).exists());
        // It now lists under review.
        TestUpload.clickText(home, "已上传");
        TestUpload.waitUntil("the order under 审核中", () -> TestUpload.row(home.getWindow().getDecorView(), "DD2026120060") != null);
        // The order left uploading from before is marked failed.
        TestUpload.waitUntil("the left-over order failed", () -> "2".equals(server.getOrder("DD2026120062").getString("state")));
    }

    @Test
    public void cancelWhileUploadingPutsTheOrderBackToUpload() throws Exception {
        // The larger video, 32 * 1024 * 1024 = 33,554,432 bytes, is used for the cancel case.
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000067", "DD2026120067", 32 * 1024 * 1024);
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120067", R.id.rl_upload);
        // The store holds its answer while the agent cancels the transfer under way.
        CountDownLatch cancelled = TestUpload.holdStore(server);
        TestUpload.clickInRow(home, "DD2026120067", R.id.rl_cancel_uploading_detail);
        // The latch is counted down only after the cancel click, so the held answer is released
        // after the transfer was cancelled.
        cancelled.countDown();

        // State "0" is awaited first, and the dialog text is checked after it.
        TestUpload.waitUntil("state C", () -> "0".equals(server.getOrder("DD2026120067").getString("state")));
        TestUpload.dialogText("您已取消上传该订单");
    }

    @Test
    public void failedOrderIsUploadedAgain() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000063", "DD2026120063");
        TestUpload.clickText(home, "待上传");
        // 上传失败 is one of the tabs inside 待上传, so it is clicked after 待上传.
        TestUpload.clickText(home, "上传失败");
        TestUpload.clickInRow(home, "DD2026120063", R.id.rl_upload_again);

        TestUpload.waitUntil("the order under review", () -> "3".equals(server.getOrder("DD2026120063").getString("state")));
    }

    @Test
    public void problemReportUploadsTheRowScreenshotAndOpensTheHelpCentre() throws Exception {
        TestUpload.clickText(home, "待上传");
        TestUpload.clickText(home, "上传失败");
        // reportProblem returns the intent of the screen started after the report. Its flag 2
        // opens the help centre, and its "key" extra names the work order stored on the server.
        Intent help = TestUpload.reportProblem(home, "DD2026120063");
        assertEquals(2, help.getIntExtra("flag", 0));
        JSONObject workOrder = server.getWorkOrder(help.getStringExtra("key"));
        assertEquals("DD2026120063", workOrder.getString("orderSn"));
        assertEquals("待上传-上传失败双录订单问题反馈", workOrder.getString("title"));
        // The help centre shows the articles on the report's topic.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, help).setup().get();
        // The help centre opens from that same intent. Unlike key 证件 in WebPagesTest, this key
        // brings 视频上传失败怎么办 into the fetched page.
        String url = ((QuestionFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fl_content_settings)).getWebView().getUrl();
        assertTrue(WebPagesTest.fetch(url).contains("视频上传失败怎么办"));
    }

    @Test
    public void rerecordReportsStateRAndRemovesTheLocalFiles() throws Exception {
        // The parent of the placed video is the order's folder. The test waits for the server
        // state "task" first and then for YW000068.mp4 to be gone from that folder.
        File folder = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000068", "DD2026120068").getParentFile();
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120068", R.id.rl_record_again);
        TestUpload.clickDialog("确认");

        TestUpload.waitUntil("state R", () -> "task".equals(server.getOrder("DD2026120068").getString("state")));
        TestUpload.waitUntil("the local files removed", () -> !new File(folder, "YW000068.mp4").exists());
    }

    @Test
    public void rerecordOfARectificationOrderOpensTheRejectedTab() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000075", "DD2026120075");
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120075", R.id.rl_record_again);
        TestUpload.clickDialog("确认");

        // Unlike the plain re-record's "task", this order is awaited at "4", and home's row for it
        // then shows rl_scene_reject.
        TestUpload.waitUntil("back among the rejected", () -> "4".equals(server.getOrder("DD2026120075").getString("state")));
        // Home shows the rejected list, where it is recorded again (补录).
        assertEquals(View.VISIBLE, TestUpload.findRow(home, "DD2026120075").findViewById(R.id.rl_scene_reject).getVisibility());
    }

    @Test
    public void previewFromTheListPlaysTheOrdersVideo() throws Exception {
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000070", "DD2026120070");
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120070", R.id.rl_preview);

        Intent preview = TestUpload.nextStarted(home, PlayVideoActivity.class);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, preview).setup().get();
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(R.id.video_player)).getChildAt(0);
        assertEquals("file://" + video.getPath(), shadowOf(view).getVideoURIString());

        // A failed order's row offers it too.
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000074", "DD2026120074");
        TestUpload.clickText(home, "上传失败");
        TestUpload.clickInRow(home, "DD2026120074", R.id.rl_preview);
        // For the failed order only the "contNo" extra of the preview intent is checked.
        assertEquals("YW000074", TestUpload.nextStarted(home, PlayVideoActivity.class).getStringExtra("contNo"));
    }

    /** Opens the "more" bubble of the order's row and clicks label in it. */
    private void more(String orderSn, String label) throws InterruptedException {
        TestUpload.clickText(home, "待上传");
        // rl_record_other opens the bubble, whose label is then clicked through
        // TestUpload.clickDialog.
        TestUpload.clickInRow(home, orderSn, R.id.rl_record_other);
        TestUpload.clickDialog(label);
    }

    /** Clicks the target viewId in the share window. */
    private void shareTo(int viewId) {
        // The share window is the latest popup on the application shadow. The looper is idled
        // after the click so the share work runs before the caller checks its outcome.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        // A bare PackageInfo with only the package name is enough for the package manager shadow
        // to list the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void moreSharesTheVideoToWeComAndTheAudioToWeChat() throws Exception {
        // Both the WeCom and the WeChat packages are installed before sharing. The audio file gets
        // three bytes so that it exists next to the video.
        install("com.tencent.wework");
        install("com.tencent.mm");
        File video = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000070", "DD2026120070");
        File audio = new File(FileUtils.getCurrentAudioPath(home, "YW000070"));
        Files.write(audio.toPath(), new byte[]{1, 2, 3});

        more("DD2026120070", "分享视频和音频");
        shareTo(R.id.img_wework_popup);
        List<BaseMessage> received = StandInWeCom.received();
        // The last message StandInWeCom.received() holds is taken as the video the WeCom share
        // sent, and is checked by file name and path.
        WWMediaVideo sent = (WWMediaVideo) received.get(received.size() - 1);
        assertEquals("YW000070.mp4", sent.fileName);
        assertEquals(video.getPath(), sent.filePath);

        more("DD2026120070", "分享音频");
        shareTo(R.id.img_friend_popup);
        // The WeChat share starts a chooser for result. Its wrapped EXTRA_INTENT targets
        // com.tencent.mm with ACTION_SEND and type audio/aac, and its EXTRA_STREAM is compared
        // with the audio file by path only.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/aac", share.getType());
        assertEquals(Uri.fromFile(audio).getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void moreMuxesTheRecordingAgain() throws Exception {
        File merged = TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000070", "DD2026120070");
        // The recorded video and audio get distinct bytes. After the mux, the merged file must
        // equal the recorded bytes {4, 5, 6, 7}, which shows it was rewritten from them.
        byte[] recorded = {4, 5, 6, 7};
        Files.write(new File(FileUtils.getCurrentVideoPath(home, "YW000070")).toPath(), recorded);
        Files.write(new File(FileUtils.getCurrentAudioPath(home, "YW000070")).toPath(), new byte[]{1, 2, 3});

        more("DD2026120070", "分享压缩包");
        TestUpload.clickDialog("确定");

        TestUpload.toast("音视频已合成！");
        assertArrayEquals(recorded, Files.readAllBytes(merged.toPath()));
    }

    @Test
    public void moreOpensTheOrdersFolder() throws Exception {
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000070", "DD2026120070");
        more("DD2026120070", "打开文件");

        // The folder opens through ACTION_GET_CONTENT with an externalstorage documents URI as
        // EXTRA_INITIAL_URI. Its document id is primary: followed by
        // DoubleRecordingSystem/A0003/videos/YW000070, with each slash encoded as %2F.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals("content://com.android.externalstorage.documents/document/primary:DoubleRecordingSystem%2FA0003%2Fvideos%2FYW000070",
                open.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString());
    }

    @Test
    public void uploadingTabPausesAndResumesTheTransfer() throws Exception {
        // This video is 8 * 1024 * 1024 = 8,388,608 bytes, a quarter of the cancel test's.
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000071", "DD2026120071", 8 * 1024 * 1024);
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120071", R.id.rl_upload);
        CountDownLatch release = TestUpload.holdStore(server);
        TestUpload.clickInRow(home, "DD2026120071", R.id.rl_pause_uploading_detail);
        // As in the cancel test, the held store answer is released only after the pause click.
        release.countDown();

        TestUpload.toast("暂停上传");
        // After the pause toast, the order is expected at state "1" on the server.
        assertEquals("1", server.getOrder("DD2026120071").getString("state"));
        // another order uploads meanwhile; the paused row's 继续 still resumes its own transfer
        TestUpload.placeVideo(RuntimeEnvironment.getApplication(), "YW000078", "DD2026120078");
        // Going to 已上传 and back to 待上传 comes before the newly placed order's row is clicked.
        TestUpload.clickText(home, "已上传");
        TestUpload.clickText(home, "待上传");
        TestUpload.clickInRow(home, "DD2026120078", R.id.rl_upload);
        TestUpload.waitUntil("the other order under review", () -> "3".equals(server.getOrder("DD2026120078").getString("state")));
        // After the other order reaches "3", the paused row's rl_goon_uploading_detail is clicked
        // and its own order is awaited at "3".
        TestUpload.clickInRow(home, "DD2026120071", R.id.rl_goon_uploading_detail);
        TestUpload.waitUntil("the order under review", () -> "3".equals(server.getOrder("DD2026120071").getString("state")));
    }
}
