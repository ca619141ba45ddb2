/*
 * Runs MySceneActivity, the on-site recording session, under Robolectric with a faked location and
 * geocoder. It checks the effects on the test server's order records and on the activity's private
 * fields. The helpers build on each other: sessionIntent assembles the launch extras around a
 * parsed script, and placeDevice grants location with a GPS fix and the geocoder's answer. open
 * builds the activity and waits for the location line. start presses start, allows the
 * screen-capture request and waits for the order's recordState to become "B". sign and stroke
 * drive the signature boards with synthetic touches. Before each test, logIn signs in agent A0003
 * and rebuilds the static location client.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.tts.client.StandInSpeaker;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.services.LocationService;

import java.util.HashMap;

/**
 * GeocoderBackend is installed as a shadow, so address lookups return the province and city that
 * placeDevice set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderBackend.class)
public class MySceneActivityTest {

    /**
     * The order used by tests that only open a session. The tests that start, finish or upload use
     * orders of their own.
     */
    private static final String ORDER = "DD2026120046";

    @Before
    public void logIn() throws InterruptedException {
        // The login stores the agent's preferences that the session screen reads.
        TestLogin.asAgent("A0003", "U0003");
        // The location client is static, made with the first application this sandbox ran: make it anew.
        ReflectionHelpers.setStaticField(LocationService.class, "client", null);
        ((RecordApplication) RuntimeEnvironment.getApplication()).locationService =
                new LocationService(RuntimeEnvironment.getApplication());
    }

    /** The extras NextActivity passes to an on-site session. */
    static Intent sessionIntent(String orderSn) {
        // The default script has two steps, both addressed to the applicant target "appnt".
        return sessionIntent(orderSn, "{\"id\":\"1\",\"step\":\"1\",\"talkContent\":\"第一步 说明产品\",\"talkTarget\":\"appnt\"},"
                + "{\"id\":\"2\",\"step\":\"2\",\"talkContent\":\"第二步 确认投保\",\"talkTarget\":\"appnt\"}");
    }

    /**
     * talks is the inner text of the JSON talks array and is pasted between brackets. bussNo is
     * copied from the server's order, so getOrder must know orderSn. confNo takes orderSn from
     * index 6: "DD2026120046" gives "BD" + "120046" = "BD120046".
     */
    static Intent sessionIntent(String orderSn, String talks) {
        ScriptResponseBean script = JSON.parseObject(
                "{\"status\":\"SUCCESS\",\"data\":{\"bussNo\":\"" + TestServer.get().getOrder(orderSn).getString("bussNo") + "\",\"speedSwitch\":\"1\","
                        + "\"tips\":{\"content\":\"您好\\n\\n请出示证件\",\"prompt\":\"提示\"},\"talks\":[" + talks + "]}}",
                ScriptResponseBean.class);
        Bundle bundle = new Bundle();
        // The parsed script travels as a Parcelable inside a Bundle stored under the "bundle"
        // extra.
        bundle.putParcelable("script", script);
        // An empty document map by default; the signature test replaces it with a map holding a
        // local PDF.
        HashMap<String, String> document = new HashMap<>();
        return new Intent(RuntimeEnvironment.getApplication(), MySceneActivity.class)
                .putExtra("flag", 1).putExtra("bundle", bundle).putExtra("roomId", "20002")
                .putExtra("orderSn", orderSn).putExtra("confNo", "BD" + orderSn.substring(6)).putExtra("comCode", "000")
                .putExtra("riskName", "安心保").putExtra("sourceFlag", "1").putExtra("locationStatus", true)
                .putExtra("isShareInsured", false).putExtra("document", document)
                .putExtra("insuranceCompany", "测试保险").putExtra("is_bulu", false)
                .putExtra("isSupportOfflineTTS", false).putExtra("simpleFlag", "0")
                .putExtra("applicant", "王五").putExtra("insured", "王五").putExtra("certificates", false);
    }

    /** The device is at province/city: location granted, GPS on with a fix, the geocoder's answer. */
    static void placeDevice(String province, String city) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so the activity's permission check passes without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // The coordinates are the same for every place. The shown province and city come only from
        // GeocoderBackend.set, as the municipality and blocked-area tests show with different
        // names.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        GeocoderBackend.set(province, city);
    }

    /** Opens the session of orderSn at province/city and waits for the location to show. */
    static MySceneActivity open(String orderSn, String province, String city) throws InterruptedException {
        return open(sessionIntent(orderSn), province, city);
    }

    static MySceneActivity open(Intent intent, String province, String city) throws InterruptedException {
        // The device is placed before the activity is built, so the location request made at
        // startup already sees the permissions, the fix and the geocoder answer.
        placeDevice(province, city);
        MySceneActivity a = Robolectric.buildActivity(MySceneActivity.class, intent).setup().get();
        TextView location = a.findViewById(R.id.tv_location_scene);
        // The location line is filled asynchronously once the geocoder answers, and the tests rely
        // on it before pressing start.
        waitFor(() -> location.getText().length() > 0);
        return a;
    }

    /** "开始": the location checks, then the screen-capture request, answered as the user allows it. */
    static void start(MySceneActivity a) throws InterruptedException {
        assertTrue(a.findViewById(R.id.btn_start_remote).isEnabled());
        a.findViewById(R.id.btn_start_remote).performClick();
        // The first activity started after the click is taken to be the screen-capture request. It
        // is answered with RESULT_OK, as if the user allowed capture.
        Intent capture = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertNotNull("no screen-capture request", capture);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Start counts as done once the server records recordState "B" for this order. The 200 ms
        // idle then lets the screen update.
        waitFor(() -> "B".equals(TestServer.get().getOrder(a.getIntent().getStringExtra("orderSn")).getString("recordState")));
        idle(200);
    }

    /** Back asks first, and 取消 keeps the session. */
    static void backAsksAndCancelKeepsTheSession(Activity a) {
        // Back is sent as a down/up pair. This test expects it to open the confirmation dialog
        // rather than finish the activity.
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("当前双录未完成，退出双录中断视频录制", ((TextView) ask.findViewById(R.id.common_dialog_message_tv)).getText().toString());
        ask.findViewById(R.id.common_dialog_cancel_tv).performClick();
        assertTrue(!a.isFinishing());
    }

    @Test
    public void sessionOpensAndStarts() throws InterruptedException {
        MySceneActivity a = open(ORDER, "浙江省", "杭州市");
        assertTrue((Boolean) ReflectionHelpers.getField(a, "isAgentJoined"));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rv_remote)).getAdapter().getItemCount());
        assertEquals("浙江省.杭州市", ((TextView) a.findViewById(R.id.tv_location_scene)).getText().toString());
        start(a);
        backAsksAndCancelKeepsTheSession(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_location_scene).getVisibility());
        assertEquals("B", TestServer.get().getOrder(ORDER).getString("recordState"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_next_remote).getVisibility());
        assertNotNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void blockedAreaStopsTheStart() throws InterruptedException {
        MySceneActivity a = open("DD2026120047", "西藏自治区", "拉萨市");
        a.findViewById(R.id.btn_start_remote).performClick();
        idle(1000);
        TextView blocked = a.findViewById(R.id.tv_blocked);
        assertEquals(View.VISIBLE, blocked.getVisibility());
        assertTrue(blocked.getText().toString().contains("暂不支持双录"));
        assertTrue(!a.findViewById(R.id.btn_start_remote).isEnabled());
        assertEquals("N", TestServer.get().getOrder("DD2026120047").getString("recordState"));
    }

    /** The shown dialog's text and a click on its confirm button. */
    static String confirmDialog(String buttonId) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        String text = ((TextView) d.findViewById(R.id.common_dialog_message_tv)).getText().toString();
        d.findViewById("single".equals(buttonId) ? R.id.common_dialog_confirm_tv_single : R.id.common_dialog_confirm_tv).performClick();
        return text;
    }

    @Test
    public void nextReadsEachStepAndKeepsItsResult() throws InterruptedException {
        MySceneActivity a = open("DD2026120048", "浙江省", "杭州市");
        start(a);
        idle(1100);
        // Counts the utterances so far, so that the replay's addition can be isolated.
        int said = StandInSpeaker.played().size();
        a.findViewById(R.id.ll_replay_remote).performClick();
        idle(200);
        // replay reads the current step once more
        assertEquals(said + 1, StandInSpeaker.played().size());
        assertEquals("第一步 说明产品", StandInSpeaker.played().get(said));
        a.findViewById(R.id.btn_next_remote).performClick();
        idle(300);
        java.util.List<?> results = ReflectionHelpers.getField(a, "mResults");
        // One press of next keeps one result, for the step just left.
        assertEquals(1, results.size());
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rv_remote);
        // The list is measured and laid out by hand so that its children exist. Passing 0 to
        // measure means an unspecified size.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first attached row now shows step two, and on this last step the finish button
        // appears.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.content_item_script)).getText().toString().contains("第二步"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_finish_remote).getVisibility());
    }

    @Test
    public void finishMuxesSavesAndOpensTheReview() throws Exception {
        MySceneActivity a = open("DD2026120049", "浙江省", "杭州市");
        start(a);
        idle(1100);
        a.findViewById(R.id.btn_next_remote).performClick();
        idle(300);
        // What the screen recording and the TRTC audio recording would have written.
        String contNo = "YW000049";
        // The video and audio files are written at the paths FileUtils derives for this contNo.
        // The finish step reads them from there.
        java.nio.file.Files.write(new java.io.File(com.privalio.doublerecordingsystem.utils.FileUtils.getCurrentVideoPath(a, contNo)).toPath(), new byte[]{1, 2, 3, 4});
        java.nio.file.Files.write(new java.io.File(com.privalio.doublerecordingsystem.utils.FileUtils.getCurrentAudioPath(a, contNo)).toPath(), new byte[]{5, 6});
        a.findViewById(R.id.btn_finish_remote).performClick();
        assertEquals("您是否要结束录制？", confirmDialog("confirm"));
        // waitFor returns the polled value here, the started Intent, or null if none came.
        Intent next = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertNotNull("the review screen did not open", next);
        assertEquals(IntelligentDetectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("results")).size());
        assertEquals("F", TestServer.get().getOrder("DD2026120049").getString("recordState"));
        // The contNo is expected in the crash log that the server stores for this order.
        assertTrue(TestServer.get().getOrder("DD2026120049").getJSONObject("crashInfo").getString("crashLog").contains(contNo));
        // A non-empty file at the save path shows that merging produced output.
        assertTrue(new java.io.File(com.privalio.doublerecordingsystem.utils.FileUtils.getCurrentSavePath(a, contNo)).length() > 0);
    }

    @Test
    public void phoneCallInterruptsTheRecording() throws InterruptedException {
        MySceneActivity a = open("DD2026120050", "浙江省", "杭州市");
        start(a);
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "13900000000");
        a.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle(200);
        assertEquals("录音被打断，请重新开始录制！", confirmDialog("single"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void documentsCashValuesAndPreviewShow() throws InterruptedException {
        MySceneActivity a = open(sessionIntent("DD2026120051",
                "{\"id\":\"1\",\"step\":\"1\",\"talkContent\":\"请阅读现金价值表\",\"readDocType\":\"151\"},"
                        + "{\"id\":\"2\",\"step\":\"2\",\"talkContent\":\"请预览签字文件\",\"readDocType\":\"1\",\"showSignDoc\":\"Y\"}"),
                "浙江省", "杭州市");
        start(a);
        idle(2500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cash_parent).getVisibility());
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rv_cash)).getAdapter().getItemCount());
        a.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_documents_scene).getVisibility());
        androidx.recyclerview.widget.RecyclerView docs = a.findViewById(R.id.rv_insurance_documents_remote);
        assertTrue(docs.getAdapter().getItemCount() >= 2);
        idle(1100);
        a.findViewById(R.id.btn_next_remote).performClick();
        idle(3000);
        assertEquals(Boolean.TRUE, TestServer.get().getOrder("DD2026120051").getBoolean("previewed"));
    }

    /** Lays the list out and clicks the item showing text. */
    static void clickItem(androidx.recyclerview.widget.RecyclerView list, String text) {
        // An exact 1000x3000 measure and layout attaches the rows, so only rows that fit in that
        // height are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view in the row whose text contains the given text,
            // ignoring case. The first matching row is clicked.
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void signatureIsDrawnSubmittedAndVerified() throws Exception {
        // The order's form as NextActivity downloaded it (fileId -> local PDF).
        java.io.File pdf = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "DD2026120052-02.pdf");
        // Encoding as ISO-8859-1 writes one byte per character of the PDF text.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF".getBytes("ISO-8859-1"));
        HashMap<String, String> document = new HashMap<>();
        document.put("DD2026120052-02", pdf.getPath());
        MySceneActivity a = open(sessionIntent("DD2026120052",
                "{\"id\":\"1\",\"step\":\"1\",\"talkContent\":\"请投保人签名\",\"signVerify\":\"01\"},"
                        + "{\"id\":\"2\",\"step\":\"2\",\"talkContent\":\"第二步 确认投保\"}").putExtra("document", document), "浙江省", "杭州市");
        start(a);
        sign(a);
        com.alibaba.fastjson.JSONArray signs = TestServer.get().getOrder("DD2026120052").getJSONArray("signs");
        assertEquals(1, signs.size());
        String fileUrl = signs.getJSONObject(0).getString("fileUrl");
        assertTrue(fileUrl, fileUrl.contains("sign/DD2026120052"));
        assertTrue(TestServer.get().getCosObject("sign-1250000000", "sign/DD2026120052/DD2026120052_01.jpg").length > 0);
        // "next" verifies the signature with the stand-in before moving on.
        idle(1100);
        a.findViewById(R.id.btn_next_remote).performClick();
        idle(500);
        assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(a, "mResults")).size());
    }

    /** The agent opens the form, pages it to its end, and the applicant signs on the board and submits. */
    static void sign(MySceneActivity a) throws InterruptedException {
        // Submitting happens only after the form is opened and paged to its end, then the sign
        // board is shown.
        a.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(500);
        clickItem(a.findViewById(R.id.rv_insurance_documents_remote), "电子投保单");
        idle(500);
        // The agent drags the form to its last page.
        View pdfView = a.findViewById(R.id.img_remote);
        // The view gets explicit bounds so that the touch coordinates below fall inside it.
        pdfView.layout(0, 0, 600, 400);
        long t0 = android.os.SystemClock.uptimeMillis();
        pdfView.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 300, 390, 0));
        // Dragging from y=390 to y=-5000 moves far past the form's height, to reach its last page.
        pdfView.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 50, android.view.MotionEvent.ACTION_MOVE, 300, -5000, 0));
        pdfView.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 60, android.view.MotionEvent.ACTION_UP, 300, -5000, 0));
        a.findViewById(R.id.btn_show_sign_documents_remote).performClick();
        idle(500);
        View board = a.findViewById(R.id.board_view_sign);
        // The board likewise gets bounds before strokes are sent to it.
        board.layout(0, 0, 600, 300);
        stroke(board);
        // Resigning must clear the recorded stroke history before the second, submitted stroke.
        a.findViewById(R.id.btn_resign_sign).performClick();
        assertTrue(((com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView) board).getHistoryTimePoints().isEmpty());
        stroke(board);
        a.findViewById(R.id.btn_submit_sign).performClick();
        // The long idle covers the upload of the signature and the server's recording of it.
        idle(3000);
    }

    /**
     * One down-move-up gesture sharing the same downTime, with event times 0, 50 and 100 ms after
     * it.
     */
    static void stroke(View board) {
        long t = android.os.SystemClock.uptimeMillis();
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 200, 120, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 300, 150, 0));
    }

    @Test
    public void riskPromptIsCopiedAndSaved() throws InterruptedException {
        MySceneActivity a = open("DD2026120053", "浙江省", "杭州市");
        start(a);
        a.findViewById(R.id.ll_status_copy_scene).performClick();
        idle(500);
        View board = a.findViewById(R.id.board_view_copy);
        board.layout(0, 0, 400, 400);
        for (int i = 0; i < "本人已阅读".length(); i++) {
            stroke(board);
            a.findViewById(R.id.btn_submit_sign).performClick();
            idle(50);
        }
        a.findViewById(R.id.btn_submit_sign).performClick();
        idle(3000);
        com.alibaba.fastjson.JSONArray scans = TestServer.get().getOrder("DD2026120053").getJSONArray("riskPromptScans");
        assertTrue(scans.toString(), scans.getJSONObject(0).getString("picPath").contains("DD2026120053_hand4Page.jpg"));
    }

    @Test
    public void municipalityShowsOnlyItsName() throws InterruptedException {
        MySceneActivity a = open("DD2026120046", "上海市", "上海市");
        TextView location = a.findViewById(R.id.tv_location_scene);
        assertEquals("上海市", location.getText().toString());
    }

    @Test
    public void manualSpeedStopsTheReading() throws InterruptedException {
        MySceneActivity a = open("DD2026120046", "浙江省", "杭州市");
        a.findViewById(R.id.ll_speed_scene).performClick();
        // The speed choice opens as a PopupWindow, found through the application shadow.
        android.widget.PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no speed choice", speeds);
        speeds.getContentView().findViewById(R.id.tv_artificial).performClick();
        idle(100);
        // Choosing the manual entry sets the activity's isArtificial flag.
        assertTrue((Boolean) ReflectionHelpers.getField(a, "isArtificial"));
    }
}
