package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.utils.GenerateTestUserSig;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.tencent.imsdk.v2.StandInGroups;
import com.tencent.trtc.StandInRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the agent does in the remote session besides opening, recording and finishing it
 * (RemoteActivityTest): signature on the whiteboard, risk-prompt copy, location, cash values and
 * preview, the customer's messages, the documents' page images. The geocoder is the tests' one, as in
 * MySceneActivityTest (the same sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderBackend.class)
public class RemoteSessionTest {

    private String room;

    /** The IM SDK is left as a fresh app process finds it, for the next session's room. */
    @After
    public void leaveIm() {
        IMUtils.getInstance().unInitTIM();
    }

    private static JSONObject order(String orderSn) {
        return TestServer.get().getOrder(orderSn);
    }

    /**
     * Logs in, makes the room's IM group as NextActivity does, lets the customers join it and the video
     * room, and opens the session of orderSn in scene code.
     */
    private RemoteActivity open(String orderSn, String code, boolean locationStatus) throws Exception {
        room = "2" + orderSn.substring(8);
        return open(orderSn, room, code, locationStatus);
    }

    static RemoteActivity open(String orderSn, String room, String code, boolean locationStatus) throws Exception {
        TestLogin.asAgent("A0003", "U0003");
        // The IM SDK as a fresh app process finds it (the last test's session used another room).
        IMUtils.getInstance().unInitTIM();
        IMUtils.getInstance().initTIM(RuntimeEnvironment.getApplication(), orderSn, GenerateTestUserSig.genTestUserSig(orderSn), room);
        idle(200);
        for (String party : new String[]{"P100093", "P100094"}) {
            assertTrue(StandInGroups.join(room, party));
            StandInRooms.enter(Integer.parseInt(room), party);
        }
        JSONObject o = order(orderSn);
        JSONObject talks = new JSONObject();
        talks.put("status", "SUCCESS");
        JSONObject data = new JSONObject();
        data.put("bussNo", o.getString("bussNo"));
        data.put("speedSwitch", "1");
        data.put("tips", o.getJSONObject("script").getJSONObject("tips"));
        data.put("talks", o.getJSONObject("script").getJSONArray("talks"));
        talks.put("data", data);
        Bundle bundle = new Bundle();
        bundle.putParcelable("script", JSON.parseObject(talks.toJSONString(), ScriptResponseBean.class));
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("must", QueryRoomPolicyByOrderSnResponseBean.CREATOR.createFromParcel(Parcel.obtain()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteActivity.class)
                .putExtra("isShareInsured", "3".equals(code) || "4".equals(code) || "6".equals(code)).putExtra("roomId", room).putExtra("bundle", bundle)
                .putExtra("code", code).putExtra("comCode", "86").putExtra("orderSn", orderSn)
                .putExtra("sourceFlag", "1").putExtra("isRerecord", false).putExtra("confNo", o.getString("confNo"))
                .putExtra("riskName", o.getString("riskName")).putExtra("locationStatus", locationStatus)
                .putExtra("applicant", "王五").putExtra("insured", "赵六").putExtra("certificates", false)
                .putExtra("applicantUserId", "P100093").putExtra("insuredUserId", "P100094")
                .putExtra("document", new HashMap<String, ArrayList<String>>()).putExtra("insuranceCompany", "测试保险")
                .putExtra("is_bulu", false).putExtra("isSupportOfflineTTS", false).putExtra("simpleFlag", "0")
                .putExtra("bundle1", bundle1);
        RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    /** What the mini-program of userId sends to the group, in the form handleMessages reads. */
    private void customerSays(String userId, String dataJson) throws InterruptedException {
        customerSays(room, userId, dataJson);
    }

    static void customerSays(String room, String userId, String dataJson) throws InterruptedException {
        assertTrue(StandInGroups.sendText(room, userId, "{\"platform\":\"MiniPrograms\",\"role\":\"1\",\"data\":" + dataJson + "}"));
        idle(100);
    }

    /** Both customers' mini-programs say who and where they are. */
    static void customersArrive(String room) throws InterruptedException {
        customerSays(room, "P100093", "{\"dataType\":\"USERINFO\",\"curStep\":\"appnt\",\"userId\":\"P100093\",\"name\":\"王五\","
                + "\"address\":\"北京市朝阳区\",\"city\":\"北京市\",\"province\":\"北京市\"}");
        customerSays(room, "P100094", "{\"dataType\":\"USERINFO\",\"curStep\":\"insured\",\"userId\":\"P100094\",\"name\":\"赵六\","
                + "\"address\":\"上海市浦东新区\",\"city\":\"上海市\",\"province\":\"上海市\"}");
    }

    /** The screen-capture consent the screen asked for (request 1), or null. */
    static ShadowActivity.IntentForResult captureRequest(RemoteActivity activity) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == 1) {
                return next;
            }
        }
        return null;
    }

    /** Taps 开始, confirms the notice, and grants screen capture as the host would. */
    static void startRecording(RemoteActivity activity) throws InterruptedException {
        assertTrue(activity.findViewById(R.id.btn_start_remote).isEnabled());
        activity.findViewById(R.id.btn_start_remote).performClick();
        idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick();
        idle(200);
        ShadowActivity.IntentForResult capture = captureRequest(activity);
        assertNotNull("no screen-capture request", capture);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        idle(1000);
    }

    /** 下一句, after the fast-click guard's second. */
    static void next(RemoteActivity activity) throws InterruptedException {
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_next_remote).performClick();
        idle(200);
    }

    /** The text of the last CustomToast. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Opens the document list and the first document of the first group, laid out as on the device. */
    private static void openFirstDocument(RemoteActivity activity) throws InterruptedException {
        activity.findViewById(R.id.ll_insurance_documents_remote).performClick();
        idle(100);
        RecyclerView list = activity.findViewById(R.id.rv_insurance_documents_remote);
        layOut(list);
        list.getChildAt(1).performClick();
        idle(500);
    }

    private static void layOut(View view) {
        layOut(view, 1000);
    }

    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }

    /** A stroke of the finger over the whiteboard's render view. */
    private static void stroke(RemoteActivity activity) {
        ViewGroup container = activity.findViewById(R.id.board_container);
        // The board's render view (an X5 WebView) draws, and takes touches, in the view it wraps.
        MySceneActivityTest.stroke(((com.tencent.smtt.sdk.WebView) container.getChildAt(container.getChildCount() - 1)).getView());
    }

    /** The agent opens the form, the applicant's countdown on it runs out, and the agent shows the signing board. */
    static void showSignBoard(RemoteActivity activity, String room, String applicant) throws InterruptedException {
        openFirstDocument(activity);
        customerSays(room, applicant, "{\"dataType\":\"COUNT_DOWN\"}");
        activity.findViewById(R.id.btn_show_sign_documents_remote).performClick();
        idle(100);
    }

    /** The applicant signs on the board and the agent submits: the stand-in keeps the signature. */
    static void submitSignature(RemoteActivity activity, String orderSn) throws InterruptedException {
        stroke(activity);
        activity.findViewById(R.id.btn_submit_sign_remote).performClick();
        waitFor(() -> !order(orderSn).getJSONArray("signs").isEmpty());
        idle(200);
    }

    @Test
    public void theDocumentsPageImagesDownload() throws Exception {
        RemoteActivity activity = open("DD2026120057", "1", false);
        openFirstDocument(activity);
        RecyclerView pages = activity.findViewById(R.id.img_remote);
        layOut(pages);
        waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.ss_img_document).getVisibility() == View.VISIBLE);
        assertEquals(3, pages.getAdapter().getItemCount());
        View page = pages.getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ss_img_document).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_default).getVisibility());
    }

    @Test
    public void theApplicantSignsOnTheWhiteboardAndTheStepIsVerified() throws Exception {
        RemoteActivity activity = open("DD2026120055", "4", false);
        customersArrive(room);
        startRecording(activity);
        // The first step asks for the signature: 下一句 is refused until it is saved.
        next(activity);
        assertEquals("签名未完成，请先签名", toast());

        showSignBoard(activity, room, "P100093");
        // Nothing drawn yet: submit is refused.
        activity.findViewById(R.id.btn_submit_sign_remote).performClick();
        idle(50);
        assertEquals("请完成签名，并点击提交！", toast());
        submitSignature(activity, "DD2026120055");
        assertEquals("已提交签名", ((TextView) activity.findViewById(R.id.btn_submit_sign_remote)).getText().toString());
        JSONObject sign = order("DD2026120055").getJSONArray("signs").getJSONObject(0);
        assertEquals("01", sign.getString("signRole"));
        assertEquals("DD2026120055-01", sign.getString("fileId"));
        assertTrue(TestServer.get().getCosObject("sign-1250000000", "sign/DD2026120055/DD2026120055_01.jpg").length > 0);

        int before = StandInGroups.texts(room).size();
        next(activity);
        List<String> sent = StandInGroups.texts(room);
        String step = sent.subList(before, sent.size()).toString();
        assertTrue(step, step.contains("\"curStep\":\"2\",\"dataType\":\"TALKS\""));
    }

    @Test
    public void theApplicantCopiesTheRiskPromptOnTheWhiteboardAndItIsSaved() throws Exception {
        RemoteActivity activity = open("DD2026120056", "4", false);
        assertEquals("未抄写", ((TextView) activity.findViewById(R.id.tv_copy_complete_remote)).getText().toString());
        activity.findViewById(R.id.ll_status_copy_remote).performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_copy_text_remote).getVisibility());
        // Nothing written yet: 下一个 is refused.
        activity.findViewById(R.id.btn_submit_copy_remote).performClick();
        idle(50);
        assertEquals("请先抄写文字，再点击下一个！", toast());
        // "我已了解风险": each character written on the board, then 下一个 (the last time 提交).
        for (int i = 0; i < 6; i++) {
            stroke(activity);
            activity.findViewById(R.id.btn_submit_copy_remote).performClick();
            idle(100);
        }
        assertEquals("提交", ((TextView) activity.findViewById(R.id.btn_submit_copy_remote)).getText().toString());
        activity.findViewById(R.id.btn_submit_copy_remote).performClick();
        waitFor(() -> !order("DD2026120056").getJSONArray("riskPromptScans").isEmpty());
        idle(200);
        assertEquals("已抄写", ((TextView) activity.findViewById(R.id.tv_copy_complete_remote)).getText().toString());
        assertTrue(TestServer.get().getCosObject("sign-1250000000", "sign/DD2026120056/DD2026120056_hand4Page.jpg").length > 0);
        assertTrue(TestServer.get().getCosObject("sign-1250000000", "sign/DD2026120056/DD2026120056_hand4Company.jpg").length > 0);
        String texts = StandInGroups.texts(room).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"HANDWRITE_WORD\""));

        // The status poll finds the copy saved; the status then shows the copied page (queryRiskPromptScan).
        Thread.sleep(5500);
        idle(200);
        activity.findViewById(R.id.ll_status_copy_remote).performClick();
        ImageView copied = activity.findViewById(R.id.img_show_already_copy);
        layOut(copied);
        waitFor(() -> copied.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_copy_remote).getVisibility());
        assertNotNull(copied.getDrawable());
    }

    @Test
    public void theAgentsLocationShowsAndIsSentToTheMiniProgram() throws Exception {
        // The location client is static, made with the first application this sandbox ran: make it anew.
        ReflectionHelpers.setStaticField(LocationService.class, "client", null);
        ((RecordApplication) RuntimeEnvironment.getApplication()).locationService = new LocationService(RuntimeEnvironment.getApplication());
        MySceneActivityTest.placeDevice("浙江省", "杭州市");
        // Scene 6: the applicant is beside the agent, so the agent's place is the applicant's too.
        RemoteActivity activity = open("DD2026120057", "6", true);
        TextView agent = activity.findViewById(R.id.tv_location_agent);
        waitFor(() -> agent.getText().length() > 0);
        assertEquals("浙江省-杭州市", agent.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_location_agent_applicant).getVisibility());
        assertEquals("浙江省-杭州市", ((TextView) activity.findViewById(R.id.tv_location_applicant_agent)).getText().toString());
        String texts = StandInGroups.texts(room).toString();
        assertTrue(texts, texts.contains("\"address\":\"浙江省-杭州市\",\"curStep\":\"agent\",\"dataType\":\"USERINFO\""));
    }

    @Test
    public void theCashValueTableAndThePreviewShowAtTheirSteps() throws Exception {
        RemoteActivity activity = open("DD2026120058", "1", false);
        customersArrive(room);
        startRecording(activity);
        // Step 1 reads the cash-value table (record/getDealCashValue) once it has been spoken.
        RecyclerView cash = activity.findViewById(R.id.rv_cash);
        waitFor(() -> cash.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cash_parent).getVisibility());
        assertEquals(2, cash.getAdapter().getItemCount());
        assertEquals("远程测试终身寿险", ((TextView) activity.findViewById(R.id.tv_riskName)).getText().toString());
        String texts = StandInGroups.texts(room).toString();
        assertTrue(texts, texts.contains("\"dataType\":\"PANELS_DOC_PRICE\""));
        // Step 2 shows the signed documents put together (record/preview), then the list anew.
        next(activity);
        waitFor(() -> order("DD2026120058").getBooleanValue("previewed"));
        assertTrue(order("DD2026120058").getBooleanValue("previewed"));
    }

    /** A handwritten character as the mini-program sends it: a JPEG with a stroke, in base64. */
    private static String handwriting() {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStrokeWidth(6);
        canvas.drawLine(5, 5, 45, 45, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void theCustomersScrollSignCopyAndStepMessagesChangeTheScreen() throws Exception {
        RemoteActivity activity = open("DD2026120057", "1", false);
        openFirstDocument(activity);
        RecyclerView pages = activity.findViewById(R.id.img_remote);
        layOut(pages, 400);
        // Scroll: the applicant scrolls the pages half way down on the mini-program.
        customerSays("P100093", "{\"dataType\":\"PANELS_DOC_IMG\",\"picScrollPercent\":\"0.5\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(450, pages.computeVerticalScrollOffset());
        // Sign flag: the applicant's signature is done ("C"): back to the list, no next signature.
        customerSays("P100093", "{\"dataType\":\"PANELS_DOC\",\"showSignFlag\":\"C\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back_sign_remote).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next_sign_remote).getVisibility());
        // Copy image: the first character of the risk prompt arrives written.
        TextView title = activity.findViewById(R.id.title_copy);
        customerSays("P100093", "{\"dataType\":\"HANDWRITE_WORD\",\"word_index\":\"1\",\"imgBase64\":\"" + handwriting() + "\"}");
        assertEquals("请抄录风险提示语录(1/9)", title.getText().toString());
        ImageView first = (ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.flow_layout)).getChildAt(0)).getChildAt(1);
        assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());
        // Step: the applicant steps back to write the first character again (no image): the count follows.
        customerSays("P100093", "{\"dataType\":\"HANDWRITE_WORD\",\"word_index\":\"1\"}");
        assertEquals("请抄录风险提示语录(0/9)", title.getText().toString());
        assertEquals(null, ((BitmapDrawable) first.getDrawable()).getBitmap());
        // The copy is submitted on the mini-program.
        customerSays("P100093", "{\"dataType\":\"HANDWRITE_WORD\",\"handWriteFlg\":\"C\"}");
        assertEquals("已抄写", ((TextView) activity.findViewById(R.id.tv_copy_complete_remote)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_copy_next).getVisibility());
    }
}
