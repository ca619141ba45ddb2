/*
 * Runs EnvironmentalTestActivity, the device check before recording, with the device state set for
 * each test. The @Before method sets the music volume and opens on-site recording for one order
 * from the home list, keeping the started intent in environment. Each test decides voice
 * availability and battery level, then builds the activity from that intent and fires the speech
 * engine's onInit by hand. It then reads the go and recheck buttons, the check list and the next
 * started intent. The tests show passing the checks, a low battery, and installing an offline
 * voice engine followed by its settings.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * The device environment check before recording.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckTest {

    private Intent environment;

    @Before
    public void startOnSite() throws InterruptedException {
        // Volume 8 is set for every test; battery and voice are left for each test to choose.
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        Activity home = clickRow("A0001", "U0001", "DD2026120035", R.id.rl_scene);
        // Waits until the home row's click has started the check.
        environment = waitFor(() -> shadowOf(home).getNextStartedActivity());
    }

    /** An offline Chinese voice is installed. */
    private static void chineseVoice() {
        // A static registry in ShadowTextToSpeech; it must be filled before the activity is built
        // for the check to see the voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
    }

    /**
     * Sets the capacity property the battery check reads; in these tests 80 passes and 15 fails.
     */
    private static void battery(int level) {
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /** The device's speech engine reports that it has started (the host calls onInit). */
    static void speechEngineStarted() {
        // Reaches only the most recently created engine, so it must be called after the activity
        // (or a recheck) has made its TextToSpeech.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void passingChecksResetTheInvitationsAndOpenTheCustomerConfirmation() throws InterruptedException {
        chineseVoice();
        battery(80);
        EnvironmentalTestActivity activity = Robolectric.buildActivity(EnvironmentalTestActivity.class, environment).setup().get();
        speechEngineStarted();
        View go = activity.findViewById(R.id.btn_goRecord_test);
        assertTrue(waitFor(() -> go.getVisibility() == View.VISIBLE));
        RecyclerView items = activity.findViewById(R.id.rv_test);
        // Six checks are listed once all of them have run.
        assertEquals(6, items.getAdapter().getItemCount());
        go.performClick();
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CustomerConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // True because a Chinese voice was registered before the check ran.
        assertTrue(next.getBooleanExtra("isSupportOfflineTTS", false));
        // Passing the checks leaves an invites object on the order at the server.
        assertNotNull(TestServer.get().getOrder("DD2026120035").getJSONObject("invites"));
    }

    @Test
    public void lowBatteryBlocksRecordingUntilCheckedAgain() throws InterruptedException {
        chineseVoice();
        battery(15);
        EnvironmentalTestActivity activity = Robolectric.buildActivity(EnvironmentalTestActivity.class, environment).setup().get();
        speechEngineStarted();
        RecyclerView items = activity.findViewById(R.id.rv_test);
        // The list gets its adapter only after the checks answer, and its rows only after layout,
        // so each is waited for.
        assertTrue(waitFor(() -> items.getAdapter() != null));
        waitFor(() -> items.getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_goRecord_test).getVisibility());
        // Row 0 is the battery check. Its label stays the same whether it passes or fails; only
        // the text color shows the failure.
        TextView batteryItem = items.getChildAt(0).findViewById(R.id.tv_desc);
        assertEquals("手机电量检测充足", batteryItem.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.test_fial_color), batteryItem.getCurrentTextColor());
        battery(80);
        // A recheck makes a new engine, so onInit is fired again before the go button can appear.
        activity.findViewById(R.id.btn_recheck_test).performClick();
        speechEngineStarted();
        assertTrue(waitFor(() -> activity.findViewById(R.id.btn_goRecord_test).getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutOfflineSpeechGoRecordInstallsTheEngineThenOpensItsSettings() throws InterruptedException {
        battery(80);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.read_permissions);
        EnvironmentalTestActivity activity = Robolectric.buildActivity(EnvironmentalTestActivity.class, environment).setup().get();
        speechEngineStarted();
        View go = activity.findViewById(R.id.btn_goRecord_test);
        assertTrue(waitFor(() -> go.getVisibility() == View.VISIBLE));
        // As on a device, the public Movies folder lies in external storage (FileProvider finds its roots anew).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Opens two dialogs in turn: a single-button one to use the engine, then a confirm to
        // install it.
        go.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv_single).performClick(); // 使用
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick(); // 安装
        Intent install = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        // The MIME type of an Android package archive, which makes this an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI comes from FileProvider, which resolves under the Movies root set above.
        assertTrue(install.getData().getPath().endsWith("/Movies/tts_offline.apk"));
        assertEquals(22, new File(FileUtils.getTtsPath("tts_offline.apk")).length()); // the tts.apk asset, copied
        // the engine is now installed: back from the installer, its settings are offered
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.iflytek.speechcloud";
        // Registers a package with the engine's name, so that when the installer returns the app
        // finds the engine installed and offers its settings.
        shadowOf(activity.getPackageManager()).installPackage(engine);
        shadowOf(activity).receiveResult(install, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick(); // 设置
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings dialog opens the system TTS settings screen.
        assertEquals("com.android.settings.TTS_SETTINGS", settings.getAction());
        // The voice is set there; back from the settings the checks run again, and the battery has run low.
        chineseVoice();
        battery(15);
        // Coming back from the settings reruns every check, now with a battery of 15.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // onInit is fired twice, the second time after the latest engine carries a listener, so
        // that whichever engine the rerun made also gets it.
        speechEngineStarted();
        waitFor(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener() != null);
        speechEngineStarted();
        // The low battery hides the go button and leaves only recheck.
        assertTrue(waitFor(() -> go.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_recheck_test).getVisibility());
    }
}
