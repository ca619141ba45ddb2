package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.EnvironmentCheckTest.speechEngineStarted;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.dialogText;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.StandInRooms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Entering the room from the invitation screen (NextActivity's "进入双录"), on to the on-site session and
 * the remote one.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest {

    /**
     * Starts a recording of orderSn (the row's on-site or remote button; remotely in the first scene) and
     * passes the environment check: the invitation screen.
     */
    static NextActivity invitationOf(String orderSn, int button, boolean gps) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity home = clickRow("A0001", "U0001", orderSn, button);
        Intent started = waitFor(() -> shadowOf(home).getNextStartedActivity());
        if (button == R.id.rl_remote) {
            Activity scenes = Robolectric.buildActivity(RemoteMultipleScenesActivity.class, started).setup().get();
            RecyclerView list = scenes.findViewById(R.id.rv_scenes);
            waitFor(() -> list.getChildCount() > 0);
            list.getChildAt(0).performClick();
            started = waitFor(() -> shadowOf(scenes).getNextStartedActivity());
        }
        Activity environment = Robolectric.buildActivity(EnvironmentalTestActivity.class, started).setup().get();
        speechEngineStarted();
        waitFor(() -> environment.findViewById(R.id.btn_goRecord_test).isShown());
        environment.findViewById(R.id.btn_goRecord_test).performClick();
        Intent next = waitFor(() -> shadowOf(environment).getNextStartedActivity());
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        NextActivity activity = Robolectric.buildActivity(NextActivity.class, next).setup().get();
        Thread.sleep(1100);// UIUtils.isFastClick
        return activity;
    }

    /** The bytes the stand-in serves at path. */
    static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(TestServer.get().getUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void onSiteEnterDownloadsTheDocumentsAndOpensTheSession() throws Exception {
        NextActivity next = invitationOf("DD2026120036", R.id.rl_scene, true);
        next.findViewById(R.id.btn_goRecord_next).performClick();
        Intent scene = waitFor(() -> shadowOf(next).getNextStartedActivity());
        assertNotNull("the session did not open", scene);
        assertEquals(MySceneActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("DD2026120036", scene.getStringExtra("orderSn"));
        assertTrue(scene.getBooleanExtra("locationStatus", false));
        // the document, downloaded where FileUtils names it, as the stand-in serves it
        HashMap<?, ?> document = (HashMap<?, ?>) scene.getSerializableExtra("document");
        File pdf = new File(FileUtils.getDownloadPath(next, "DD2026120036"), "DD2026120036-01.pdf");
        assertEquals(pdf.getAbsolutePath(), document.get("DD2026120036-01"));
        assertArrayEquals(served("files/docs/notice.pdf"), Files.readAllBytes(pdf.toPath()));

        MySceneActivity session = Robolectric.buildActivity(MySceneActivity.class, scene).setup().get();
        assertTrue(waitFor(() -> ReflectionHelpers.getField(session, "isAgentJoined")));
        assertEquals(Integer.parseInt(scene.getStringExtra("roomId")), (int) ReflectionHelpers.getField(session, "mRoomId"));
        // the script's opening words, as record/queryTalk gave them
        RecyclerView script = session.findViewById(R.id.rv_remote);
        assertEquals(2, script.getAdapter().getItemCount());
        assertEquals("您好，现在开始双录。", ((List<?>) ReflectionHelpers.getField(session, "tips")).get(0));
    }

    @Test
    public void remoteEnterDownloadsThePageImagesAndOpensTheSession() throws Exception {
        NextActivity next = invitationOf("DD2026120036", R.id.rl_remote, true);
        // the room's IM group exists, and the applicant was invited to the room
        assertTrue(waitFor(() -> IMUtils.getInstance().isCreateGroupSuccess()));
        next.findViewById(R.id.btn_share_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        String room = waitFor(() -> TestServer.get().getOrder("DD2026120036").getJSONObject("invites").getString("1"));
        next.findViewById(R.id.btn_goRecord_next).performClick();
        Intent remote = waitFor(() -> shadowOf(next).getNextStartedActivity());
        assertNotNull("the session did not open", remote);
        assertEquals(RemoteActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals(room, remote.getStringExtra("roomId"));
        assertEquals("1", remote.getStringExtra("code"));
        assertEquals("P100071", remote.getStringExtra("applicantUserId"));
        assertEquals("P100072", remote.getStringExtra("insuredUserId"));
        // the document's page images, downloaded where FileUtils names them, as the stand-in serves them
        HashMap<?, ?> document = (HashMap<?, ?>) remote.getSerializableExtra("document");
        List<?> pages = (List<?>) document.get("DD2026120036-01");
        assertEquals(1, pages.size());
        File page = new File((String) pages.get(0));
        assertEquals(new File(FileUtils.getDownloadPath(next, "DD2026120036")), page.getParentFile());
        assertArrayEquals(served("files/docs/notice-1.jpg"), Files.readAllBytes(page.toPath()));

        ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class, remote).setup();
        RemoteActivity session = controller.get();
        // the applicant comes into the room the agent entered and shows in the applicant's view
        StandInRooms.enter(Integer.parseInt(room), "P100071");
        TXCloudVideoView applicant = session.findViewById(R.id.tx_applicant);
        assertEquals("P100071", waitFor(applicant::getUserId));
        RecyclerView script = session.findViewById(R.id.rv_remote);
        assertEquals(2, script.getAdapter().getItemCount());
        // the agent leaves: the room's IM group goes, as later sessions need
        controller.pause().stop().destroy();
        waitFor(() -> !IMUtils.getInstance().isCreateGroupSuccess());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() throws Exception {
        NextActivity next = invitationOf("DD2026120036", R.id.rl_scene, false);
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
