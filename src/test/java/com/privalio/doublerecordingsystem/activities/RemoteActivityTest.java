package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.dao.AppDatabase;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The remote session in RemoteActivity, started with the extras NextActivity hands on, after the
 * IM group of the room exists and the customers have joined it from the mini-program.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

    private static final String ORDER = "DD2026120054";
    private static final String ROOM = "20001";

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().getUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /** Logs in, makes the room's IM group as NextActivity does, lets the customers join, opens the screen. */
    private ActivityController<RemoteActivity> open() throws Exception {
        TestLogin.asAgent("A0003", "U0003");
        IMUtils.getInstance().initTIM(RuntimeEnvironment.getApplication(), ORDER, GenerateTestUserSig.genTestUserSig(ORDER), ROOM);
        idle(200);
        StandInGroups.join(ROOM, "P100093");
        StandInGroups.join(ROOM, "P100094");
        StandInRooms.enter(Integer.parseInt(ROOM), "P100093");
        StandInRooms.enter(Integer.parseInt(ROOM), "P100094");

        ScriptResponseBean script = JSON.parseObject(post("record/queryTalk", "{\"orderSn\":\"" + ORDER + "\"}"),
                ScriptResponseBean.class);
        // The room's parties as NextActivity got them (crOrderInfo/queryRoomPolicyByOrderSn), carried on untouched.
        QueryRoomPolicyByOrderSnResponseBean must = QueryRoomPolicyByOrderSnResponseBean.CREATOR.createFromParcel(Parcel.obtain());
        Bundle bundle = new Bundle();
        bundle.putParcelable("script", script);
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("must", must);
        HashMap<String, ArrayList<String>> document = new HashMap<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteActivity.class)
                .putExtra("isShareInsured", false).putExtra("roomId", ROOM).putExtra("bundle", bundle)
                .putExtra("code", "1").putExtra("comCode", "86").putExtra("orderSn", ORDER)
                .putExtra("sourceFlag", "1").putExtra("isRerecord", false).putExtra("confNo", "BD20260054")
                .putExtra("riskName", "远程测试终身寿险").putExtra("locationStatus", false)
                .putExtra("applicant", "王五").putExtra("insured", "赵六").putExtra("certificates", false)
                .putExtra("applicantUserId", "P100093").putExtra("insuredUserId", "P100094")
                .putExtra("document", document).putExtra("insuranceCompany", "测试保险")
                .putExtra("is_bulu", false).putExtra("isSupportOfflineTTS", false).putExtra("simpleFlag", "0")
                .putExtra("bundle1", bundle1);
        ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class, intent).setup();
        idle(1000);
        return controller;
    }

    @Test
    public void sessionOpens() throws Exception {
        RemoteActivity activity = open().get();
        RecyclerView preface = activity.findViewById(R.id.rv_remote);
        assertEquals(2, preface.getAdapter().getItemCount());
        // The parties already in the TRTC room are shown in their views; scene "1" enlarges the applicant's.
        TXCloudVideoView applicant = activity.findViewById(R.id.tx_applicant);
        TXCloudVideoView insured = activity.findViewById(R.id.tx_insured);
        assertEquals("P100093", applicant.getUserId());
        assertEquals("P100094", insured.getUserId());
        assertEquals(6f, ((LinearLayout.LayoutParams) ((View) applicant.getParent()).getLayoutParams()).weight, 0f);
        assertEquals(0f, ((LinearLayout.LayoutParams) ((View) insured.getParent()).getLayoutParams()).weight, 0f);
        // The mini-program is told the tips are shown and who the agent is.
        String texts = StandInGroups.texts(ROOM).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"TALKS_TIPS\""));
        assertTrue(texts, texts.contains("\"dataType\":\"USERINFO\""));
    }

    /** What the mini-program sends to the group, in the form handleMessages reads. */
    private static void customerSays(String userId, String dataJson) {
        assertTrue(StandInGroups.sendText(ROOM, userId, "{\"platform\":\"MiniPrograms\",\"role\":\"1\",\"data\":" + dataJson + "}"));
    }

    private static void customersArrive() {
        customerSays("P100093", "{\"dataType\":\"USERINFO\",\"curStep\":\"appnt\",\"userId\":\"P100093\",\"name\":\"王五\","
                + "\"address\":\"北京市朝阳区\",\"city\":\"北京市\",\"province\":\"北京市\"}");
        customerSays("P100094", "{\"dataType\":\"USERINFO\",\"curStep\":\"insured\",\"userId\":\"P100094\",\"name\":\"赵六\","
                + "\"address\":\"上海市浦东新区\",\"city\":\"上海市\",\"province\":\"上海市\"}");
    }

    @Test
    public void customerMessagesChangeTheScreenAndAgentStepsAreSent() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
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

    /** The screen-capture consent the screen asked for (request 1), or null. */
    private static ShadowActivity.IntentForResult captureRequest(RemoteActivity activity) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == 1) {
                return next;
            }
        }
        return null;
    }

    /** Taps 开始, confirms the notice, and grants screen capture as the host would. */
    private static void startRecording(RemoteActivity activity) throws InterruptedException {
        assertTrue(activity.findViewById(R.id.btn_start_remote).isEnabled());
        activity.findViewById(R.id.btn_start_remote).performClick();
        idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(200);
        shadowOf(activity).receiveResult(captureRequest(activity).intent, Activity.RESULT_OK, new Intent());
        idle(1000);
    }

    @Test
    public void recordingStartsOnceThePartiesAreInTheGroup() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
        startRecording(activity);
        assertEquals("B", TestServer.get().getOrder(ORDER).getString("recordState"));
        // The first script step shows and the mini-program is told of it.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_start_tips).getVisibility());
        String texts = StandInGroups.texts(ROOM).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"TALKS\""));
        // 下一句: the second step is read and sent.
        int before = StandInGroups.texts(ROOM).size();
        Thread.sleep(1100);// UIUtils.isFastClick
        activity.findViewById(R.id.btn_next_remote).performClick();
        idle(200);
        List<String> sent = StandInGroups.texts(ROOM);
        String step = sent.subList(before, sent.size()).toString();
        assertTrue(step, step.contains("\"curStep\":\"2\",\"dataType\":\"TALKS\""));
    }

    @Test
    public void recordingRefusedWhileTheApplicantIsNotInTheGroup() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
        // The applicant's mini-program drops out of the IM group (still in the video room).
        StandInGroups.quit(ROOM, "P100093");
        activity.findViewById(R.id.btn_start_remote).performClick();
        idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(200);
        assertEquals("投保人尚未加入IM群组，请退出小程序，重新进入",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        assertEquals(null, captureRequest(activity));
    }

    @Test
    public void aPartyLeavingInterruptsAndReRecordGoesBackToTheEnvironmentCheck() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
        startRecording(activity);
        StandInRooms.exit(Integer.parseInt(ROOM), "P100093");
        idle(100);
        assertEquals("您好，投保人退出了录制，请点击【确认】重新录制！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(1000);
        assertEquals("R", TestServer.get().getOrder(ORDER).getString("recordState"));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnvironmentalTestActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ORDER, back.getStringExtra("orderSn"));
        assertEquals(2, back.getIntExtra("flag", 0));
        assertEquals("1", back.getStringExtra("code"));
        assertTrue(back.getBundleExtra("bundle").containsKey("must"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishMuxesSavesAndOpensTheResults() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
        startRecording(activity);
        // What the device's screen encoder and TRTC's audio recording wrote meanwhile.
        Files.write(new File(FileUtils.getCurrentVideoPath(activity, "YW000054")).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(FileUtils.getCurrentAudioPath(activity, "YW000054")).toPath(), new byte[]{'R', 'I', 'F', 'F'});
        activity.findViewById(R.id.btn_finish_remote).performClick();
        idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        Intent next = waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(IntelligentDetectionActivity.class.getName()) ? started : null;
        });
        assertEquals("F", TestServer.get().getOrder(ORDER).getString("recordState"));
        // The muxed video is where the list of videos to upload finds it.
        assertTrue(new File(FileUtils.getCurrentSavePath(activity, "YW000054")).length() > 0);
        SaveVideoInfoRequestBean[] saved = new SaveVideoInfoRequestBean[1];
        Thread query = new Thread(() -> saved[0] = AppDatabase.getInstance().getVideoInfoDao().query(ORDER));
        query.start();
        query.join();
        assertEquals("YW000054", saved[0].getClientContNo());
        assertEquals(2, saved[0].getRecordType());
        assertTrue(TestServer.get().getOrder(ORDER).getJSONObject("crashInfo").getString("crashLog").contains("\"videoName\":\"YW000054\""));
        // The results screen, for a remote order with the room's parties.
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("results")).size());
        assertEquals(2, next.getIntExtra("flag", 0));
        assertEquals(Integer.parseInt(ROOM), next.getIntExtra("roomId", 0));
        assertEquals("P100093", next.getStringExtra("applicantUserId"));
        assertEquals("P100094", next.getStringExtra("insuredUserId"));
        assertTrue(next.getBundleExtra("bundle").containsKey("must"));
    }

    @Test
    public void aDocumentShowsItsPageImagesInOrder() throws Exception {
        RemoteActivity activity = open().get();
        activity.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(100);
        RecyclerView list = activity.findViewById(R.id.rv_insurance_documents_remote);
        // Lay the document list out as the device's screen would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        idle(500);
        RecyclerView pages = activity.findViewById(R.id.img_remote);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("未阅读", ((TextView) activity.findViewById(R.id.tv_time_documents_remote)).getText().toString());
        // The mini-program is told which document to show.
        List<String> sent = StandInGroups.texts(ROOM);
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("\"dataType\":\"PANELS_DOC_IMG\"") && last.contains("\"curStep\":\"DD2026120054-01\""));
        // The customer's countdown on the mini-program runs out: the document counts as read.
        customerSays("P100093", "{\"dataType\":\"COUNT_DOWN\"}");
        idle(100);
        assertEquals("我已阅读", ((TextView) activity.findViewById(R.id.tv_time_documents_remote)).getText().toString());
    }

    @Test
    public void anIncomingCallInterruptsTheRecording() throws Exception {
        RemoteActivity activity = open().get();
        customersArrive();
        idle(100);
        startRecording(activity);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle(100);
        assertEquals("录音被打断，请重新开始录制！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
    }
}
