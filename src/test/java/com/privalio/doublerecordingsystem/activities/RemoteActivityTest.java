package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.dao.AppDatabase;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.tencent.imsdk.v2.StandInGroups;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.StandInRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote session in RemoteActivity, started with the extras NextActivity hands on, after the
 * IM group of the room exists and the customers have joined it from the mini-program.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

    /**
     * The room follows RemoteSessionTest's rule of "2" plus the order number from index 8:
     * "DD2026120054" gives "0054", so the room is "20054". It is also parsed as the TRTC room's
     * int id.
     */
    private static final String ORDER = "DD2026120054";
    private static final String ROOM = "20054";

    /** The IM SDK is left as a fresh app process finds it, for the next session's room. */
    @After
    public void leaveIm() {
        // Without this, the next test's initTIM would find the SDK still set up for this room.
        IMUtils.getInstance().unInitTIM();
    }

    /** Logs in, makes the room's IM group as NextActivity does, lets the customers join, opens the screen. */
    private static RemoteActivity open() throws Exception {
        // Scene code "1" is used, and the location check is off.
        return RemoteSessionTest.open(ORDER, ROOM, "1", false);
    }

    @Test
    public void sessionOpens() throws Exception {
        RemoteActivity activity = open();
        RecyclerView preface = activity.findViewById(R.id.rv_remote);
        assertEquals(2, preface.getAdapter().getItemCount());
        // The parties already in the TRTC room are shown in their views; scene "1" enlarges the applicant's.
        TXCloudVideoView applicant = activity.findViewById(R.id.tx_applicant);
        TXCloudVideoView insured = activity.findViewById(R.id.tx_insured);
        assertEquals("P100093", applicant.getUserId());
        assertEquals("P100094", insured.getUserId());
        // The weights are read from each video view's parent: with 6 against 0, the applicant's
        // container takes all of the row's spare space.
        assertEquals(6f, ((LinearLayout.LayoutParams) ((View) applicant.getParent()).getLayoutParams()).weight, 0f);
        assertEquals(0f, ((LinearLayout.LayoutParams) ((View) insured.getParent()).getLayoutParams()).weight, 0f);
        // The mini-program is told the tips are shown and who the agent is.
        String texts = StandInGroups.texts(ROOM).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"TALKS_TIPS\""));
        assertTrue(texts, texts.contains("\"dataType\":\"USERINFO\""));
        // Delegates the check of the back button's confirm-and-cancel dialog, which leaves the
        // session open.
        MySceneActivityTest.backAsksAndCancelKeepsTheSession(activity);
    }

    @Test
    public void customerMessagesChangeTheScreenAndAgentStepsAreSent() throws Exception {
        RemoteActivity activity = open();
        // The USERINFO messages from both customers are what fill the names, the insured label and
        // the applicant's location.
        RemoteSessionTest.customersArrive(ROOM);
        assertEquals("王五", ((TextView) activity.findViewById(R.id.tv_name_applicant)).getText().toString());
        assertEquals("赵六", ((TextView) activity.findViewById(R.id.tv_name_insured)).getText().toString());
        assertEquals("被保人:", ((TextView) activity.findViewById(R.id.tv_insured_des)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_location_applicant).getVisibility());

        // The agent opens the document panel: the mini-program is told which panel shows.
        int before = StandInGroups.texts(ROOM).size();
        activity.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(100);
        List<String> sent = StandInGroups.texts(ROOM);
        assertTrue(sent.toString(), sent.size() > before);
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("\"dataType\":\"PANELS_MENU\"") && last.contains("\"platform\":\"Android\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_documents_scene).getVisibility());
    }

    @Test
    public void recordingStartsOnceThePartiesAreInTheGroup() throws Exception {
        RemoteActivity activity = open();
        RemoteSessionTest.customersArrive(ROOM);
        RemoteSessionTest.startRecording(activity);
        // Once capture has been granted, the server's order holds recordState "B".
        assertEquals("B", TestServer.get().getOrder(ORDER).getString("recordState"));
        // The first script step shows and the mini-program is told of it.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_start_tips).getVisibility());
        String texts = StandInGroups.texts(ROOM).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"TALKS\""));
        // 下一句: the second step is read and sent.
        int before = StandInGroups.texts(ROOM).size();
        // Sleeping 1.1 s gets past the one-second fast-click guard; a quicker tap would be
        // ignored.
        Thread.sleep(1100);// UIUtils.isFastClick
        activity.findViewById(R.id.btn_next_remote).performClick();
        idle(200);
        List<String> sent = StandInGroups.texts(ROOM);
        // Only the messages sent after the tap are searched, so the step-1 TALKS message from the
        // start cannot satisfy the check.
        String step = sent.subList(before, sent.size()).toString();
        assertTrue(step, step.contains("\"curStep\":\"2\",\"dataType\":\"TALKS\""));
    }

    @Test
    public void recordingRefusedWhileTheApplicantIsNotInTheGroup() throws Exception {
        RemoteActivity activity = open();
        RemoteSessionTest.customersArrive(ROOM);
        // The applicant's mini-program drops out of the IM group (still in the video room).
        StandInGroups.quit(ROOM, "P100093");
        activity.findViewById(R.id.btn_start_remote).performClick();
        idle(50);
        // This confirms the start notice; the membership check then shows a second dialog with the
        // refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(200);
        assertEquals("投保人尚未加入IM群组，请退出小程序，重新进入",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        // Null means no screen-capture consent (request code 1) was ever asked for, so recording
        // never began.
        assertEquals(null, RemoteSessionTest.captureRequest(activity));
    }

    @Test
    public void aPartyLeavingInterruptsAndReRecordGoesBackToTheEnvironmentCheck() throws Exception {
        RemoteActivity activity = open();
        RemoteSessionTest.customersArrive(ROOM);
        RemoteSessionTest.startRecording(activity);
        // The applicant leaves the TRTC room, and the activity reacts with the interruption
        // dialog.
        StandInRooms.exit(Integer.parseInt(ROOM), "P100093");
        idle(100);
        assertEquals("您好，投保人退出了录制，请点击【确认】重新录制！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(1000);
        // After confirming, the server's order is set to "R" before EnvironmentalTestActivity is
        // started.
        assertEquals("R", TestServer.get().getOrder(ORDER).getString("recordState"));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnvironmentalTestActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ORDER, back.getStringExtra("orderSn"));
        assertEquals(2, back.getIntExtra("flag", 0));
        // The scene code "1" the session was opened with is passed on to the environment check.
        assertEquals("1", back.getStringExtra("code"));
        // The agent's certificates on file let its check pass again.
        assertTrue(back.getBooleanExtra("certificates", false));
        assertTrue(back.getBundleExtra("bundle").containsKey("must"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishMuxesSavesAndOpensTheResults() throws Exception {
        RemoteActivity activity = open();
        RemoteSessionTest.customersArrive(ROOM);
        RemoteSessionTest.startRecording(activity);
        // What the device's screen encoder and TRTC's audio recording wrote meanwhile.
        Files.write(new File(FileUtils.getCurrentVideoPath(activity, "YW000054")).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(FileUtils.getCurrentAudioPath(activity, "YW000054")).toPath(), new byte[]{'R', 'I', 'F', 'F'});
        activity.findViewById(R.id.btn_finish_remote).performClick();
        idle(50);
        // The finish dialog has two buttons, so the non-single confirm view is clicked here.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        Intent next = TestUpload.nextStarted(activity, IntelligentDetectionActivity.class);
        assertEquals("F", TestServer.get().getOrder(ORDER).getString("recordState"));
        // The muxed video is where the list of videos to upload finds it.
        assertTrue(new File(FileUtils.getCurrentSavePath(activity, "YW000054")).length() > 0);
        SaveVideoInfoRequestBean[] saved = new SaveVideoInfoRequestBean[1];
        // The DAO query runs on its own thread and is joined, so it does not run on the test's
        // main thread; the one-element array carries the result out of the lambda.
        Thread query = new Thread(() -> saved[0] = AppDatabase.getInstance().getVideoInfoDao().query(ORDER));
        query.start();
        query.join();
        assertEquals("YW000054", saved[0].getClientContNo());
        assertEquals(2, saved[0].getRecordType());
        // The order's crash log on the server must name the video that was saved.
        assertTrue(TestServer.get().getOrder(ORDER).getJSONObject("crashInfo").getString("crashLog").contains("\"videoName\":\"YW000054\""));
        // The results screen, for a remote order with the room's parties.
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("results")).size());
        assertEquals(2, next.getIntExtra("flag", 0));
        // The room was passed in as the string "20054" and comes out as an int extra.
        assertEquals(Integer.parseInt(ROOM), next.getIntExtra("roomId", 0));
        assertEquals("P100093", next.getStringExtra("applicantUserId"));
        assertEquals("P100094", next.getStringExtra("insuredUserId"));
        assertTrue(next.getBundleExtra("bundle").containsKey("must"));
    }

    @Test
    public void aDocumentShowsItsPageImagesInOrder() throws Exception {
        RemoteActivity activity = open();
        activity.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(100);
        RecyclerView list = activity.findViewById(R.id.rv_insurance_documents_remote);
        // Lay the document list out as the device's screen would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // Child 1 is the first document of the first group, the same one openFirstDocument in
        // RemoteSessionTest opens.
        list.getChildAt(1).performClick();
        idle(500);
        RecyclerView pages = activity.findViewById(R.id.img_remote);
        // The opened document has 2 page images, and the read label starts at 未阅读.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("未阅读", ((TextView) activity.findViewById(R.id.tv_time_documents_remote)).getText().toString());
        // The mini-program is told which document to show.
        List<String> sent = StandInGroups.texts(ROOM);
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("\"dataType\":\"PANELS_DOC_IMG\"") && last.contains("\"curStep\":\"DD2026120054-01\""));
        // The customer's countdown on the mini-program runs out: the document counts as read.
        RemoteSessionTest.customerSays(ROOM, "P100093", "{\"dataType\":\"COUNT_DOWN\"}");
        assertEquals("我已阅读", ((TextView) activity.findViewById(R.id.tv_time_documents_remote)).getText().toString());
    }

    @Test
    public void anIncomingCallInterruptsTheRecording() throws Exception {
        RemoteActivity activity = open();
        RemoteSessionTest.customersArrive(ROOM);
        RemoteSessionTest.startRecording(activity);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set to ringing first, so that the PHONE_STATE broadcast's
        // receiver reads a ringing call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle(100);
        assertEquals("录音被打断，请重新开始录制！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(50);
        // Confirming the interruption dialog ends the session by finishing the activity.
        assertTrue(activity.isFinishing());
    }
}
