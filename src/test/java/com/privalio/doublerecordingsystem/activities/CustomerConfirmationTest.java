/*
 * Drives the customer confirmation screen under Robolectric, reached the way a user reaches it:
 * from an order row through a real environment check. passEnvironmentCheck first makes the device
 * pass every check (volume, battery, Chinese voice, permissions), then waits for the check
 * screen's go button and returns the intent it starts. confirmationOf hands it the activity that
 * clickRow returns. Each test builds CustomerConfirmationActivity from that intent, then acts on
 * the selfie camera, the PDF, the WebView or the transcription field. It checks the views and what
 * the test server records for the order, always through waitFor, which idles the main looper
 * between polls.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.EnvironmentCheckTest.speechEngineStarted;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The customer confirmation before recording (a selfie taken, signed, uploaded and saved).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerConfirmationTest {

    /** Starts an on-site recording of orderSn and passes the environment check: the confirmation's intent. */
    static Intent confirmationOf(String orderSn) throws InterruptedException {
        // Uses the default agent A0001 and user U0001 for the order.
        return confirmationOf("A0001", "U0001", orderSn);
    }

    static Intent confirmationOf(String agent, String user, String orderSn) throws InterruptedException {
        // R.id.rl_scene picks the on-site entry of the row; clickRow returns the activity whose
        // next started intent is the environment check.
        Intent confirmIntent = passEnvironmentCheck(clickRow(agent, user, orderSn, R.id.rl_scene));
        // Fails here, with a clear message, if the check led anywhere but the confirmation screen,
        // rather than later in an unrelated view lookup.
        assertEquals(CustomerConfirmationActivity.class.getName(), confirmIntent.getComponent().getClassName());
        return confirmIntent;
    }

    /** On a device fit to record, passes the environment check starter opened: the intent it goes on with. */
    static Intent passEnvironmentCheck(Activity starter) throws InterruptedException {
        // The state must be set before the check activity is built below, because its checks read
        // it: volume 8 and battery 80 pass, while EnvironmentCheckTest shows that a battery of 15
        // fails.
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // waitFor gives null after about 20 s if starter never starts anything; that null then
        // fails in buildActivity.
        Intent environmentIntent = waitFor(() -> shadowOf(starter).getNextStartedActivity());
        Activity environment = Robolectric.buildActivity(EnvironmentalTestActivity.class, environmentIntent).setup().get();
        // Robolectric's TextToSpeech never calls onInit itself, and this fires it on the last
        // created engine, so it must follow setup(), which creates that engine.
        speechEngineStarted();
        // The result is ignored. A timeout only shows up as the click below starting nothing and
        // the last waitFor returning null.
        waitFor(() -> environment.findViewById(R.id.btn_goRecord_test).isShown());
        environment.findViewById(R.id.btn_goRecord_test).performClick();
        return waitFor(() -> shadowOf(environment).getNextStartedActivity());
    }

    @Test
    public void selfieIsUploadedAndSavedThenTheInvitationOpens() throws Exception {
        Intent confirmIntent = confirmationOf("DD2026120039");
        Activity confirm = Robolectric.buildActivity(CustomerConfirmationActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.ib_take).performClick();
        // Read with no wait, so the click must start the camera synchronously.
        Intent camera = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo where it was asked to
        try (FileOutputStream out = new FileOutputStream(FileUtils.getCameraFile(confirm, "DD2026120039_22.jpg"))) {
            // Gives the file that FileUtils.getCameraFile names for this photo some content before
            // the result comes back, so the app finds a non-empty photo.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        // The result data is null, so the app has to take the photo from that file, not from the
        // returned intent.
        shadowOf(confirm).receiveResult(camera, Activity.RESULT_OK, null);
        // The array is fetched once; the wait below polls this same object, not a fresh getOrder
        // result.
        JSONArray signs = TestServer.get().getOrder("DD2026120039").getJSONArray("signs");
        assertTrue("selfie not saved", waitFor(() -> !signs.isEmpty()));
        assertEquals("DD2026120039_22.jpg", signs.getJSONObject(0).getString("fileName"));
        // The upload stores the photo in the sign bucket under selfie/, with the same file name
        // that was saved in signs.
        assertNotNull(TestServer.get().getCosObject("sign-1250000000", "selfie/DD2026120039_22.jpg"));

        // "next" goes on once the app has the answer of the save
        Intent next = waitFor(() -> {
            confirm.findViewById(R.id.btn_read_status_test).performClick();
            return shadowOf(confirm).getNextStartedActivity();
        });
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DD2026120039", next.getStringExtra("orderSn"));
    }

    @Test
    public void mustReadPdfIsShownAndMarkedRead() throws Exception {
        Intent confirmIntent = confirmationOf("DD2026120040");
        Activity confirm = Robolectric.buildActivity(CustomerConfirmationActivity.class, confirmIntent).setup().get();
        com.github.barteksc.pdfviewer.PDFView pdf = confirm.findViewById(R.id.pdf_view);
        // The PDF loads asynchronously. The ternary turns "not yet one page" into null so that
        // waitFor keeps polling and assertEquals gets an Integer.
        assertEquals(Integer.valueOf(1), waitFor(() -> pdf.getPageCount() == 1 ? 1 : null));
        // the reader swipes up to the end of the document
        pdf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 5000, 0));
        pdf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 0, 0));
        // Waits until the server marks the first panel of the first document as read.
        assertEquals("Y", waitFor(() -> "Y".equals(TestServer.get().getOrder("DD2026120040").getJSONArray("documents").getJSONObject(0).getJSONArray("panels").getJSONObject(0).getString("readFlag")) ? "Y" : null));
        confirm.findViewById(R.id.btn_read_status_test).performClick();
        Intent next = waitFor(() -> shadowOf(confirm).getNextStartedActivity());
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The reader swipes the must-read page (drawn 1200 px high) down to its end. */
    private static void readToTheEnd(WebView web) {
        // Renders the page so the 1200 px used below holds (600 at 2f is 1200).
        WebPageEngine.render(600, 2f);
        // Delivers the render's effects before scrolling, so the scroll sees the new content
        // height.
        shadowOf(Looper.getMainLooper()).idle();
        // Puts the view's bottom edge at the page end: with a view height of 800, it scrolls to y
        // 400.
        web.scrollTo(0, 1200 - web.getHeight());
    }

    @Test
    public void mustReadHtmlIsShownAndReadToTheEnd() throws Exception {
        Activity confirm = Robolectric.buildActivity(CustomerConfirmationActivity.class,
                confirmationOf("A0003", "U0003", "DD2026120044")).setup().get();
        WebView web = confirm.findViewById(R.id.web_view_scene);
        assertTrue(web.isShown());
        // The loaded HTML carries the clause text that the screen shows for this order.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("犹豫期内您可以无条件解除合同"));
        EditText copy = confirm.findViewById(R.id.et_copy);
        // not read to the end yet: the transcription stays locked
        confirm.findViewById(R.id.btn_one_key_copy).performClick();
        assertEquals("在阅读条款并滑动至底部后，才能进行内容抄录。", HomeActivityTest.toast());
        assertEquals("", copy.getText().toString());
        assertTrue(!copy.isFocusable());
        readToTheEnd(web);
        // Reaching the end unlocks the field and moves focus into it with no further click.
        assertTrue(copy.isFocused());
    }

    @Test
    public void mustReadHtmlThatFitsOnScreenCountsAsReadOnceDrawn() throws Exception {
        Activity confirm = Robolectric.buildActivity(CustomerConfirmationActivity.class,
                confirmationOf("A0003", "U0003", "DD2026120044")).setup().get();
        WebView web = confirm.findViewById(R.id.web_view_scene);
        // Robolectric's WebView measures nothing: it gets the height a device lays it out with, and
        // the engine draws a page shorter than that, then reports it finished
        web.setBottom(web.getTop() + 200);
        WebPageEngine.render(100, 1f);
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertTrue(confirm.findViewById(R.id.et_copy).isFocused());
    }

    @Test
    public void riskPromptIsCopiedAndTheTranscriptionChecked() throws Exception {
        Activity confirm = Robolectric.buildActivity(CustomerConfirmationActivity.class,
                confirmationOf("A0003", "U0003", "DD2026120044")).setup().get();
        String prompt = "本人已阅读风险提示，愿意承担风险。";
        assertEquals(prompt, ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        readToTheEnd(confirm.findViewById(R.id.web_view_scene));
        EditText copy = confirm.findViewById(R.id.et_copy);
        // Only the first part of the prompt, so the submit below must be refused.
        copy.setText("本人已阅读风险提示");
        confirm.findViewById(R.id.btn_read_status_test).performClick();
        assertEquals("当前抄录内容不正确，请修改后，再次提交。", StartRecordingTest.dialogText());
        // The refusal starts nothing.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());

        // Once the page has been read, one-key copy fills in the exact prompt, and the same submit
        // now goes on to NextActivity.
        confirm.findViewById(R.id.btn_one_key_copy).performClick();
        assertEquals(prompt, copy.getText().toString());
        confirm.findViewById(R.id.btn_read_status_test).performClick();
        Intent next = waitFor(() -> shadowOf(confirm).getNextStartedActivity());
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DD2026120044", next.getStringExtra("orderSn"));
    }
}
