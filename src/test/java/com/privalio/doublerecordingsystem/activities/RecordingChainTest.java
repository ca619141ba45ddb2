package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.dialogText;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.tencent.imsdk.v2.StandInGroups;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.StandInRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/**
 * An order the whole way, from the login form and the to-record list through the start checks, the
 * environment check, the invitation, the session (start, signature, finish) and the review to the upload
 * and the 审核中 list: on site and remotely. The geocoder is the tests' one, as in MySceneActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderBackend.class)
public class RecordingChainTest {

    /** The agent A0003's orders that go the whole way, on site and remotely. */
    private static final String ON_SITE = "DD2026120076";
    private static final String REMOTE = "DD2026120077";

    /**
     * Starts a recording of orderSn (the row's on-site or remote button; remotely in the first scene) and
     * passes the environment check: the invitation screen.
     */
    static ActivityController<NextActivity> invitationOf(Intent home, String orderSn, int button, boolean gps) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity starter = clickRow(home, orderSn, button);
        if (button == R.id.rl_remote) {
            Activity list = starter;
            starter = Robolectric.buildActivity(RemoteMultipleScenesActivity.class,
                    waitFor(() -> shadowOf(list).getNextStartedActivity())).setup().get();
            RecyclerView rows = starter.findViewById(R.id.rv_scenes);
            waitFor(() -> rows.getChildCount() > 0);
            rows.getChildAt(0).performClick();
        }
        Intent next = CustomerConfirmationTest.passEnvironmentCheck(starter);
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NextActivity> controller = Robolectric.buildActivity(NextActivity.class, next).setup();
        Thread.sleep(1100);// UIUtils.isFastClick
        return controller;
    }

    /** The bytes the stand-in serves at path. */
    static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(TestServer.get().getUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static JSONObject order(String orderSn) {
        return TestServer.get().getOrder(orderSn);
    }

    /** The screen recording and the TRTC audio recording of contNo, as the device would have written them. */
    private static void recorded(Context context, String contNo) throws Exception {
        Files.write(new File(FileUtils.getCurrentVideoPath(context, contNo)).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(FileUtils.getCurrentAudioPath(context, contNo)).toPath(), new byte[]{'R', 'I', 'F', 'F'});
    }

    /** "结束" confirmed: the review screen the session opens. */
    private static Intent finish(Activity session) throws InterruptedException {
        session.findViewById(R.id.btn_finish_remote).performClick();
        assertEquals("您是否要结束录制？", MySceneActivityTest.confirmDialog("confirm"));
        Intent review = TestUpload.nextStarted(session, IntelligentDetectionActivity.class);
        assertNotNull("the review screen did not open", review);
        return review;
    }

    /** The review of the recording, its upload, and the order listed under 已上传 - 审核中. */
    private static void uploadAndFindUnderReview(Intent homeIntent, Intent review, String orderSn) throws Exception {
        assertEquals("待上传", order(orderSn).getString("stateName"));
        // The merged video's length, as the media probe reads it off a real recording.
        String contNo = review.getStringExtra("contNo");
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getCurrentSavePath(app, contNo), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getCurrentVideoInfoParentDir(app, contNo) + "/" + contNo + ".mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        IntelligentDetectionActivity reviewed = IntelligentDetectionActivityTest.review(review);
        reviewed.findViewById(R.id.btn_upload_detection).performClick();
        TestUpload.dialogText("上传成功");
        assertEquals("3", order(orderSn).getString("state"));
        assertNotNull(TestServer.get().getCosObject("record-video", order(orderSn).getJSONObject("videoInfo").getJSONObject("video").getString("zipUrl")));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        TestUpload.clickText(home, "已上传");
        TestUpload.clickText(home, "审核中");
        assertNotNull(TestUpload.findRow(home, orderSn));
    }

    @Test
    public void anOrderIsRecordedOnSiteUploadedAndListedUnderReview() throws Exception {
        // The location client is static, made with the first application this sandbox ran: make it anew.
        ReflectionHelpers.setStaticField(LocationService.class, "client", null);
        ((RecordApplication) RuntimeEnvironment.getApplication()).locationService = new LocationService(RuntimeEnvironment.getApplication());
        MySceneActivityTest.placeDevice("浙江省", "杭州市");
        Intent homeIntent = TestLogin.withForm("A0003", "Cc135790");
        ActivityController<NextActivity> controller = invitationOf(homeIntent, ON_SITE, R.id.rl_scene, true);
        NextActivity next = controller.get();
        // The applicant (the insured too) is invited to sign: only then can the room be entered.
        View enter = next.findViewById(R.id.btn_goRecord_next);
        assertFalse(enter.isEnabled());
        int requests = NextActivityTest.wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        NextActivityTest.confirm("请分享给客户");
        NextActivityTest.backFromWeChat(controller, requests);
        assertTrue(enter.isEnabled());
        enter.performClick();
        Intent scene = waitFor(() -> shadowOf(next).getNextStartedActivity());
        assertEquals(MySceneActivity.class.getName(), scene.getComponent().getClassName());
        assertTrue(scene.getBooleanExtra("locationStatus", false));
        // the form, downloaded where FileUtils names it, as the stand-in serves it
        HashMap<?, ?> document = (HashMap<?, ?>) scene.getSerializableExtra("document");
        File pdf = new File(FileUtils.getDownloadPath(next, ON_SITE), ON_SITE + "-01.pdf");
        assertEquals(pdf.getAbsolutePath(), document.get(ON_SITE + "-01"));
        assertArrayEquals(served("files/docs/form.pdf"), Files.readAllBytes(pdf.toPath()));

        MySceneActivity session = MySceneActivityTest.open(scene, "浙江省", "杭州市");
        assertEquals(Integer.parseInt(scene.getStringExtra("roomId")), (int) ReflectionHelpers.getField(session, "mRoomId"));
        // the script's opening words, as record/queryTalk gave them
        assertEquals("您好，现在开始双录。", ((List<?>) ReflectionHelpers.getField(session, "tips")).get(0));
        MySceneActivityTest.start(session);
        idle(1100);
        session.findViewById(R.id.btn_next_remote).performClick();
        // The second step asks for the applicant's signature, which "next" verifies with the stand-in.
        MySceneActivityTest.sign(session);
        assertEquals("01", order(ON_SITE).getJSONArray("signs").getJSONObject(0).getString("signRole"));
        idle(1100);
        session.findViewById(R.id.btn_next_remote).performClick();
        idle(300);
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(session, "mResults")).size());

        recorded(session, order(ON_SITE).getString("bussNo"));
        Intent review = finish(session);
        assertEquals("F", order(ON_SITE).getString("recordState"));
        uploadAndFindUnderReview(homeIntent, review, ON_SITE);
    }

    @Test
    public void anOrderIsRecordedRemotelyUploadedAndListedUnderReview() throws Exception {
        Intent homeIntent = TestLogin.withForm("A0003", "Cc135790");
        ActivityController<NextActivity> controller = invitationOf(homeIntent, REMOTE, R.id.rl_remote, true);
        NextActivity next = controller.get();
        // the room's IM group exists, and the applicant is invited to the room
        assertTrue(waitFor(() -> IMUtils.getInstance().isCreateGroupSuccess()));
        View enter = next.findViewById(R.id.btn_goRecord_next);
        assertFalse(enter.isEnabled());
        int requests = NextActivityTest.wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        String room = waitFor(() -> order(REMOTE).getJSONObject("invites").getString("1"));
        NextActivityTest.backFromWeChat(controller, requests);
        assertTrue(enter.isEnabled());
        enter.performClick();
        Intent remote = waitFor(() -> shadowOf(next).getNextStartedActivity());
        assertEquals(RemoteActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals(room, remote.getStringExtra("roomId"));
        assertEquals("1", remote.getStringExtra("code"));
        String applicant = order(REMOTE).getJSONObject("policy").getString("appntId");
        assertEquals(applicant, remote.getStringExtra("applicantUserId"));
        // the form's page images, downloaded where FileUtils names them, as the stand-in serves them
        List<?> pages = (List<?>) ((HashMap<?, ?>) remote.getSerializableExtra("document")).get(REMOTE + "-01");
        assertEquals(2, pages.size());
        File page = new File((String) pages.get(0));
        assertEquals(new File(FileUtils.getDownloadPath(next, REMOTE)), page.getParentFile());
        assertArrayEquals(served("files/docs/form-1.jpg"), Files.readAllBytes(page.toPath()));

        // The applicant comes into the IM group and the video room from the mini-program.
        assertTrue(StandInGroups.join(room, applicant));
        StandInRooms.enter(Integer.parseInt(room), applicant);
        ActivityController<RemoteActivity> sessionController = Robolectric.buildActivity(RemoteActivity.class, remote).setup();
        RemoteActivity session = sessionController.get();
        TXCloudVideoView applicantView = session.findViewById(R.id.tx_applicant);
        assertEquals(applicant, waitFor(applicantView::getUserId));
        RemoteSessionTest.customerSays(room, applicant, "{\"dataType\":\"USERINFO\",\"curStep\":\"appnt\",\"userId\":\"" + applicant
                + "\",\"name\":\"周明\",\"address\":\"北京市朝阳区\",\"city\":\"北京市\",\"province\":\"北京市\"}");
        RemoteSessionTest.startRecording(session);
        assertEquals("B", order(REMOTE).getString("recordState"));
        RemoteSessionTest.next(session);
        // The second step asks for the applicant's signature on the whiteboard.
        RemoteSessionTest.showSignBoard(session, room, applicant);
        RemoteSessionTest.submitSignature(session, REMOTE);
        int before = StandInGroups.texts(room).size();
        RemoteSessionTest.next(session);
        List<String> sent = StandInGroups.texts(room);
        assertTrue(sent.subList(before, sent.size()).toString().contains("\"curStep\":\"3\",\"dataType\":\"TALKS\""));

        recorded(session, order(REMOTE).getString("bussNo"));
        Intent review = finish(session);
        assertEquals(2, review.getIntExtra("flag", 0));
        assertEquals("F", order(REMOTE).getString("recordState"));
        uploadAndFindUnderReview(homeIntent, review, REMOTE);
        // the agent leaves: the room's IM group goes, as later sessions need
        sessionController.pause().stop().destroy();
        waitFor(() -> !IMUtils.getInstance().isCreateGroupSuccess());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() throws Exception {
        NextActivity next = invitationOf(TestLogin.asAgent("A0001", "U0001"), "DD2026120036", R.id.rl_scene, false).get();
        next.findViewById(R.id.btn_goRecord_next).performClick();
        assertEquals("双录流程需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        Intent settings = shadowOf(next).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // the agent turns GPS on in the settings and comes back
        LocationManager lm = (LocationManager) next.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(next).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("您已开启GPS定位服务", HomeActivityTest.toast());
    }
}
