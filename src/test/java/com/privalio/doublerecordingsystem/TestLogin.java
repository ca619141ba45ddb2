package com.privalio.doublerecordingsystem;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.activities.LoginActivity;
import com.privalio.doublerecordingsystem.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Logs a seeded agent in through LoginActivity's own hand-over path (flag "lzg" with a userId) or its
 * form, with the privacy consent stored, and returns the intent LoginActivity started (HomeActivity).
 */
public final class TestLogin {

    private TestLogin() {
    }

    public static Intent asAgent(String agentCode, String userId) throws InterruptedException {
        return next(Robolectric.buildActivity(LoginActivity.class, new Intent(prepare(), LoginActivity.class)
                .putExtra("flag", "lzg").putExtra("agentCode", agentCode).putExtra("userId", userId)).setup().get());
    }

    /** Logs in as an agent would: the agreement ticked, account and password typed on the login form. */
    public static Intent withForm(String account, String password) throws InterruptedException {
        prepare();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_login).performClick();
        ((TextView) login.findViewById(R.id.et_account_login)).setText(account);
        ((TextView) login.findViewById(R.id.et_secret_login)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        return next(login);
    }

    private static Application prepare() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // The device's storage, which HomeFragment divides by (Robolectric reports none).
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 500000, 500000);
        SPUtils.putBoolean(app, "isAgree", true);
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's directories.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return app;
    }

    private static Intent next(LoginActivity login) throws InterruptedException {
        Intent next = TestWait.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("login did not open the next screen", next);
        return next;
    }
}
