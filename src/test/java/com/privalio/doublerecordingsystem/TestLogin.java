package com.privalio.doublerecordingsystem;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privalio.doublerecordingsystem.activities.LoginActivity;
import com.privalio.doublerecordingsystem.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Logs a seeded agent in through LoginActivity's own hand-over path (flag "lzg" with a userId), with
 * the privacy consent stored, and returns the intent LoginActivity started (HomeActivity).
 */
public final class TestLogin {

    private TestLogin() {
    }

    public static Intent asAgent(String agentCode, String userId) throws InterruptedException {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // The device's storage, which HomeFragment divides by (Robolectric reports none).
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 500000, 500000);
        SPUtils.putBoolean(app, "isAgree", true);
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra("flag", "lzg").putExtra("agentCode", agentCode).putExtra("userId", userId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("login did not open the next screen", next);
        return next;
    }
}
