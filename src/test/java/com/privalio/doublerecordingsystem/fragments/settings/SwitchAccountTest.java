/*
 * Walks the account switcher, SettingActivity with flag 3, reached from home's 我的 tab. It first
 * saves two accounts: A0002 by a password login in LoginActivity, then A0001 through
 * TestLogin.asAgent, which becomes current. The test checks that the list shows both accounts and
 * that picking A0002 finishes the settings and home screens and logs in again. It also checks that
 * "+" opens a login with an empty account field and that log out starts LoginActivity with the
 * "exit" flag. Each step reads the next started intent from the shadow of the screen that started
 * it and builds the following activity from it.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.activities.HomeActivity;
import com.privalio.doublerecordingsystem.activities.LoginActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mine → 切换账号 (flag 3): the saved accounts, switching to one, "+" and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void savedAccountLogsInAgainAddAndLogOutOpenTheLoginScreen() throws Exception {
        // 李四 logged in with a password earlier; now 张三 comes in through the hand-over (no password).
        TestServer.get();
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "isAgree", true);
        // The password login comes first so that two accounts are saved by the time the switcher
        // lists them; the later hand-over then makes A0001 the current account.
        assertEquals(HomeActivity.class.getName(), passwordLogin("A0002", "Bb654321").getComponent().getClassName());
        Intent next = TestLogin.asAgent("A0001", "U0001");
        assertEquals("A0001", SPUtils.getString(RuntimeEnvironment.getApplication(), "currentAccount"));

        // Home → 我的 → 切换账号.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        home.findViewById(R.id.rb_mine_home).performClick();
        // Idles the main looper so the Mine tab is in place before its switch-account row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.cl_switch_account_mine).performClick();
        Intent switchIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(3, switchIntent.getIntExtra("flag", -1));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, switchIntent).setup().get();
        RecyclerView users = settings.findViewById(R.id.rv_users_switch);
        // A RecyclerView binds no child rows until it is laid out, so it is measured and laid out
        // at 1080 by 1920 before its children and texts are read.
        users.measure(0, 0);
        users.layout(0, 0, 1080, 1920);
        assertEquals(2, users.getAdapter().getItemCount());
        String names = MineScreens.texts(users);
        assertTrue(names.contains("张三") && names.contains("李四"));

        // Switch to 李四.
        users.getChildAt(0).findViewById(R.id.img_head_user).performClick();
        confirm();
        Intent relogin = shadowOf(settings).getNextStartedActivity();
        assertEquals("switch", relogin.getStringExtra("flag"));
        assertTrue(settings.isFinishing() && home.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        // LoginActivity started with "switch" goes on to HomeActivity without anything typed. That
        // start is not there at once, so it is waited for before the current account is checked as
        // A0002.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("A0002", SPUtils.getString(RuntimeEnvironment.getApplication(), "currentAccount"));

        // "+" opens an empty login.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, switchIntent).setup().get();
        again.findViewById(R.id.ib_add_user_switch).performClick();
        confirm();
        Intent add = shadowOf(again).getNextStartedActivity();
        // The "other" flag gives a LoginActivity whose account field stays empty instead of
        // holding a saved account.
        assertEquals("other", add.getStringExtra("flag"));
        LoginActivity empty = Robolectric.buildActivity(LoginActivity.class, add).setup().get();
        assertEquals("", ((EditText) empty.findViewById(R.id.et_account_login)).getText().toString());

        // Log out closes every screen and returns to the login screen.
        SettingActivity last = Robolectric.buildActivity(SettingActivity.class, switchIntent).setup().get();
        last.findViewById(R.id.btn_login_out).performClick();
        Intent out = shadowOf(last).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("exit", out.getStringExtra("flag"));
        // Of the open screens, only this settings screen's finishing is asserted here.
        assertTrue(last.isFinishing());
    }

    /**
     * Builds a LoginActivity with no intent, fills in the account and password, ticks cb_login and
     * clicks login. It then waits until the screen has started its next activity and returns that
     * intent, which the caller expects to name HomeActivity.
     */
    private static Intent passwordLogin(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(account);
        ((EditText) login.findViewById(R.id.et_secret_login)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login_login).performClick();
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Fails the test if no dialog was shown. Otherwise it clicks the latest dialog's confirm view
     * and idles the main looper, so the work posted by the click runs before the caller reads
     * started activities.
     */
    private static void confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.common_dialog_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
