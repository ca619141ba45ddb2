/*
 * Checks what clicking the on-site or remote button on a to-record row of HomeActivity leads to.
 * The next screen can be the environment check, the remote scene list or the settings page, or a
 * refusal dialog can appear. Each test logs in through TestLogin, builds HomeActivity with the
 * intent that login returns, and clicks a row through TestUpload.clickInRow. It then either polls
 * for the activity Home starts and checks its extras, or reads the message of the shown common
 * dialog. The outcome depends on the agent and order seeded on TestServer, whose release message
 * is shared by all tests and cleared after each one.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starting an on-site or remote recording from the to-record list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRecordingTest {

    /**
     * Runs after every test, passed or failed, because the release message lives on the shared
     * TestServer instance and would otherwise stop every later start with the freeze dialog.
     */
    @After
    public void liftFreeze() {
        TestServer.get().setRelease(null);
    }

    /** Logs in, opens Home and clicks the button of the to-record row of orderSn. */
    static Activity clickRow(String agent, String user, String orderSn, int button) throws InterruptedException {
        // TestLogin.asAgent both logs the agent in and returns the intent Home is started with, so
        // one call sets up both.
        return clickRow(TestLogin.asAgent(agent, user), orderSn, button);
    }

    /** Opens Home with the intent login started and clicks the button of the to-record row of orderSn. */
    static Activity clickRow(Intent homeIntent, String orderSn, int button) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its lists begin loading
        // before the row is clicked.
        Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        TestUpload.clickInRow(home, orderSn, button);
        // Home is returned so callers can read what it starts through shadowOf(home).
        return home;
    }

    /**
     * Returns the message of a dialog that is still showing and has the common message view,
     * polling because the dialog appears only after the server replies.
     */
    static String dialogText() throws InterruptedException {
        Dialog dialog = waitFor(() -> {
            // getShownDialogs also keeps dialogs that were dismissed, so isShowing filters them
            // out, and the view lookup skips dialogs built from other layouts.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.common_dialog_message_tv) != null) {
                    return shown;
                }
            }
            return null;
        });
        // Fails here with a clear message, rather than with a NullPointerException on the next
        // line, when no matching dialog turned up.
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.common_dialog_message_tv)).getText().toString();
    }

    @Test
    public void onSiteStartRunsTheChecksAndOpensTheEnvironmentCheck() throws InterruptedException {
        Activity home = clickRow("A0001", "U0001", "DD2026120035", R.id.rl_scene);
        // getNextStartedActivity gives null until Home starts something after its asynchronous
        // checks, so it is polled.
        Intent next = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(EnvironmentalTestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DD2026120035", next.getStringExtra("orderSn"));
        // The on-site path passes flag 1, where the remote path below passes flag 2.
        assertEquals(1, next.getIntExtra("flag", 0));
        assertTrue(next.getBooleanExtra("certificates", false));
        assertTrue(next.getBooleanExtra("isShowNewSignLayout", false));
        // The must-read policy from the server travels as a Parcelable inside a nested bundle; its
        // code proves the server's reply reached the next screen.
        QueryRoomPolicyByOrderSnResponseBean must = next.getBundleExtra("bundle").getParcelable("must");
        assertEquals("MR001", must.getData().getMustReadCode());
    }

    @Test
    public void releaseFreezeStopsTheStartWithTheServersMessage() throws InterruptedException {
        // With a release message set, the server refuses the start with exactly this text.
        TestServer.get().setRelease("系统升级中，请于30分钟后再试");
        Activity home = clickRow("A0001", "U0001", "DD2026120035", R.id.rl_scene);
        assertEquals("系统升级中，请于30分钟后再试", dialogText());
        // Checked only after the dialog has appeared, so the asynchronous checks have finished;
        // null means no screen was opened.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void missingCertificatesOfferToAddThem() throws InterruptedException {
        // A0002 is seeded without the practising certificate, so the certificate check lists both
        // missing sides.
        Activity home = clickRow("A0002", "U0002", "DD2026120038", R.id.rl_scene);
        assertTrue(dialogText().contains("【执业证正面】【执业证反面】"));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        // Read without polling, because the confirm click starts the settings page at once.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
    }

    @Test
    public void remoteStartListsTheScenesAndTheChosenOneOpensTheEnvironmentCheck() throws InterruptedException {
        Activity home = clickRow("A0001", "U0001", "DD2026120036", R.id.rl_remote);
        Intent scenesIntent = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(RemoteMultipleScenesActivity.class.getName(), scenesIntent.getComponent().getClassName());
        assertEquals(2, scenesIntent.getIntExtra("flag", 0));
        // The scene screen is built from the intent Home started, so it gets the same order number
        // and flag.
        Activity scenes = Robolectric.buildActivity(RemoteMultipleScenesActivity.class, scenesIntent).setup().get();
        RecyclerView list = scenes.findViewById(R.id.rv_scenes);
        // The three scenes load asynchronously, so the row count is polled.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        // the third scene ("4", different places) is one the order allows
        assertTrue(list.getChildAt(2).isEnabled());
        list.getChildAt(2).performClick();
        Intent next = waitFor(() -> shadowOf(scenes).getNextStartedActivity());
        assertEquals(EnvironmentalTestActivity.class.getName(), next.getComponent().getClassName());
        // "4" is the scene code of the third row, passed on to the environment check.
        assertEquals("4", next.getStringExtra("code"));
        assertEquals("DD2026120036", next.getStringExtra("orderSn"));
    }

    @Test
    public void anOrderNotAllowedRemotelyIsRefused() throws InterruptedException {
        // DD2026120037 is seeded as not allowed remotely, so the whole refusal text is compared
        // and nothing is started.
        Activity home = clickRow("A0001", "U0001", "DD2026120037", R.id.rl_remote);
        assertEquals("当前订单暂不支持【远程录制】，请选择【现场录制】，再继续开展双录。", dialogText());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
