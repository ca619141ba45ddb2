/*
 * Drives LoginActivity under Robolectric through its own views, then checks what it stores through
 * SPUtils and which activity it starts, against the RecordServer that TestServer hands out. The
 * helpers build an activity with consent already stored (agreedLogin, then codeLogin on top of
 * it), type into fields, read the newest dialog or toast, click spans in the agreement line and
 * wait for a started Intent. Outcomes that depend on a server reply arrive asynchronously, so they
 * are polled with waitFor. Purely local outcomes are read right after idling the main looper.
 * Robolectric gives each test a fresh application and preferences, so the first-launch tests start
 * with no stored consent.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.RecordServer;

/**
 * Logging in through LoginActivity's own views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The shared server, kept so that tests can read back what a request left on it, such as the
     * SMS code issued for a number.
     */
    private RecordServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a TextView by id from the most recently shown dialog. A NullPointerException is thrown
     * if no dialog has been shown or if that dialog lacks the id.
     */
    private static String dialogText(int id) {
        TextView text = ShadowDialog.getLatestDialog().findViewById(id);
        return text.getText().toString();
    }

    /**
     * Idling the main looper first lets a toast posted by the preceding click be shown before it
     * is read. The cast assumes the toast's view is a TextView.
     */
    private static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Presetting isAgree makes the activity start with consent already recorded. The click then
     * toggles the agreement checkbox, which starts unticked here.
     */
    private LoginActivity agreedLogin() {
        SPUtils.putBoolean(app, "isAgree", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agent ticks the agreement line.
        login.findViewById(R.id.cb_login).performClick();
        return login;
    }

    /** An agreed login switched to SMS codes. */
    private LoginActivity codeLogin() {
        LoginActivity login = agreedLogin();
        // This checkbox switches the screen from password to SMS-code login. After the switch,
        // et_secret_login takes the code, as verifyCodeLoginOpensHomeAndAWrongCodeFails shows.
        login.findViewById(R.id.cb_show_verificationCode).performClick();
        // Switching the mode clears the agreement tick; the agent ticks it again.
        login.findViewById(R.id.cb_login).performClick();
        return login;
    }

    /** Whether the latest dialog's message contains text. */
    private static boolean dialogSays(String text) {
        // The null checks make this usable as a waitFor condition: it returns false instead of
        // throwing while no dialog, or a dialog without that message view, is the latest.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv) != null
                && dialogText(R.id.common_dialog_message_tv).contains(text);
    }

    /**
     * Sets the text directly without key events. Casting to TextView also covers EditText fields.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /** Clicks the span of the agreement line that covers the given text. */
    private static void clickLink(TextView line, String link) {
        // The cast assumes the agreement line was given spanned text.
        Spanned text = (Spanned) line.getText();
        int at = text.toString().indexOf(link);
        // Only the first character of the link text is covered, which is enough to hit the span
        // laid over it. The first ClickableSpan found there is fired with the line as its widget.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(line);
    }

    private Intent awaitNext(LoginActivity login) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Peeking inside the poll leaves the Intent queued, so the poll does not consume it. The
        // array only exists so the lambda can assign.
        waitFor(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null);
        // Consumes and returns the Intent that the poll saw.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreeStoresConsentAndLinksOpenTheAgreements() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("隐私声明", dialogText(R.id.common_dialog_title_tv));
        assertEquals(View.GONE, login.findViewById(R.id.cl_agreement_login).getVisibility());

        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        // Runs the work posted by the confirm click before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtils.getBoolean(app, "isAgree", false));
        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_agreement_login).getVisibility());
        TextView line = login.findViewById(R.id.tv_agreement_login);
        assertTrue(line.getText().toString().startsWith("请仔细阅读《示例双录服务协议》"));
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.cb_login)).isChecked());
        // A configured server URL is the sign that agreeing initialised the analytics SDK.
        assertNotNull(SensorsDataAPI.sharedInstance().getServerUrl());

        clickLink(line, "《示例双录隐私政策》");
        // getNextStartedActivity removes the Intent from the queue, so the check at 129 sees the
        // second link's Intent, not this one.
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the page is built from the
        // captured Intent.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, privacy).setup().get();
        assertEquals("示例双录隐私政策", ((TextView) page.findViewById(R.id.tv_title_agreement)).getText().toString());
        assertEquals(privacy.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.web_view_agreement)).getLastLoadedUrl());

        clickLink(line, "《示例双录服务协议》");
        assertEquals("示例双录服务协议", shadowOf(login).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void firstLaunchRefuseClosesTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // The lookup default is true, so this passes only if refusing actually wrote false.
        assertFalse(SPUtils.getBoolean(app, "isAgree", true));
    }

    @Test
    public void passwordLoginStoresTokenAndUserAndOpensHome() throws InterruptedException {
        // The account is saved from a login before its password changed.
        SPUtils.putString(app, "userJson", "[{\"account\":\"A0001\",\"password\":\"Old12345\",\"userName\":\"张三\"}]");
        LoginActivity login = agreedLogin();
        type(login, R.id.et_account_login, "A0001");
        type(login, R.id.et_secret_login, "Aa123456");
        login.findViewById(R.id.btn_login_login).performClick();
        // The login reply is asynchronous, so this waits for HomeActivity to be started.
        Intent next = awaitNext(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SPUtils.getString(app, "token").isEmpty());
        assertEquals("U0001", SPUtils.getString(app, "userid"));
        assertEquals("10001", SPUtils.getString(app, "saasid"));
        assertEquals("A0001", SPUtils.getString(app, "currentAccount"));
        assertEquals("张三", SPUtils.getString(app, "currentName"));
        assertTrue(SPUtils.getString(app, "userJson").contains("\"password\":\"Aa123456\""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws InterruptedException {
        LoginActivity login = agreedLogin();
        type(login, R.id.et_account_login, "A0001");
        type(login, R.id.et_secret_login, "wrong");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> dialogSays("密码错误"));
        assertEquals("密码错误", dialogText(R.id.common_dialog_message_tv));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = agreedLogin();
        type(login, R.id.et_account_login, "A0001");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("密码不能为空！", toastText());
        type(login, R.id.et_account_login, "");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("账号不能为空！", toastText());
        // No request: the loading dialog a request opens never showed on this screen
        // (a dialog that an earlier test's late callback opens elsewhere doesn't count).
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog's context is a wrapper around the activity, so the base context identifies
        // which screen opened it. The cast assumes that wrapper is a ContextWrapper.
        assertTrue(latest == null || ((android.content.ContextWrapper) latest.getContext()).getBaseContext() != login);
    }

    @Test
    public void verifyCodeLoginOpensHomeAndAWrongCodeFails() throws InterruptedException {
        LoginActivity login = codeLogin();
        type(login, R.id.et_account_login, "1380000000");
        login.findViewById(R.id.tv_verificationCode_login).performClick();
        assertEquals("手机号码格式错误，请校验您的手机号！", toastText());

        type(login, R.id.et_account_login, "13800000001");
        login.findViewById(R.id.tv_verificationCode_login).performClick();
        TextView countdown = login.findViewById(R.id.tv_countdown_login);
        // Both parts are needed: the server must have issued the code, and the countdown text must
        // have appeared.
        waitFor(() -> server.getVerifyCode("13800000001") != null && countdown.getText().length() > 0);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Counts down from 30 (a tick may pass while the code is sent).
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(30|2\\d)秒后重新发送"));
        String code = server.getVerifyCode("13800000001");

        // This picks a code guaranteed to differ from the real one: if the server issued 000000,
        // the typed code is 000001; otherwise it is 000000.
        type(login, R.id.et_secret_login, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> dialogSays("验证码错误"));
        assertTrue(dialogText(R.id.common_dialog_message_tv).contains("验证码错误"));

        type(login, R.id.et_secret_login, code);
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(HomeActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertEquals("U0001", SPUtils.getString(app, "userid"));
    }

    @Test
    public void aNumberBeginningWith147PassesTheFormatCheck() throws InterruptedException {
        LoginActivity login = codeLogin();
        type(login, R.id.et_account_login, "14712345678");
        login.findViewById(R.id.tv_verificationCode_login).performClick();
        // The code is asked for; the server knows no agent with this number.
        assertTrue(waitFor(() -> dialogSays("该手机号未注册")));
    }

    @Test
    public void handOverLoginOpensHome() throws InterruptedException {
        // TestLogin.asAgent performs the login and returns the Intent it led to, here HomeActivity
        // for agent A0002.
        Intent next = TestLogin.asAgent("A0002", "U0002");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U0002", SPUtils.getString(app, "userid"));
        assertEquals("A0002", SPUtils.getString(app, "currentAccount"));
    }

    @Test
    public void analyticsEventsAfterLoginAreStoredUnderTheAgentsId() throws InterruptedException {
        // First launch: agreeing starts the analytics SDK; then the agent logs in and taps 我的 on home.
        Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.asAgent("A0001", "U0001")).setup().get();
        home.findViewById(R.id.rb_mine_home).performClick();

        // The SDK's store, read through its content provider.
        Uri events = Uri.parse("content://" + app.getPackageName() + ".SensorsDataContentProvider/events");
        String[] tap = new String[1];
        waitFor(() -> {
            // Try-with-resources closes the cursor on every poll. A null cursor just yields no
            // match, and the poll retries.
            try (Cursor stored = app.getContentResolver().query(events, null, null, null, null)) {
                // The loop ends at the first row whose JSON data names the 我的 button. Rows that do
                // not match reset tap[0] to null.
                while (stored != null && stored.moveToNext() && tap[0] == null) {
                    String event = stored.getString(stored.getColumnIndexOrThrow("data"));
                    tap[0] = event.contains("\"button_name\":\"我的\"") ? event : null;
                }
            }
            return tap[0] != null;
        });
        assertNotNull("the tap's event was not stored", tap[0]);
        assertTrue(tap[0], tap[0].contains("\"distinct_id\":\"U0001\""));
    }
}
