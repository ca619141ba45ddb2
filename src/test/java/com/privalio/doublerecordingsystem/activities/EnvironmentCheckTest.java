package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * Issue 13, job 14: the device environment check before recording.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckTest {

    private Intent environment;

    @Before
    public void startOnSite() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // an offline Chinese voice is installed
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        Activity home = clickRow("A0001", "U0001", "R13-0001", R.id.rl_scene);
        environment = waitFor(() -> shadowOf(home).getNextStartedActivity());
    }

    private static void battery(int level) {
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /** The device's speech engine reports that it has started (the host calls onInit). */
    static void speechEngineStarted() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void passingChecksResetTheInvitationsAndOpenTheCustomerConfirmation() throws InterruptedException {
        battery(80);
        EnvironmentalTestActivity activity = Robolectric.buildActivity(EnvironmentalTestActivity.class, environment).setup().get();
        speechEngineStarted();
        View go = activity.findViewById(R.id.btn_goRecord_test);
        assertTrue(waitFor(() -> go.getVisibility() == View.VISIBLE));
        RecyclerView items = activity.findViewById(R.id.rv_test);
        assertEquals(6, items.getAdapter().getItemCount());
        go.performClick();
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CustomerConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSupportOfflineTTS", false));
        assertNotNull(TestServer.get().getInvites("R13-0001"));
    }

    @Test
    public void lowBatteryBlocksRecordingUntilCheckedAgain() throws InterruptedException {
        battery(15);
        EnvironmentalTestActivity activity = Robolectric.buildActivity(EnvironmentalTestActivity.class, environment).setup().get();
        speechEngineStarted();
        RecyclerView items = activity.findViewById(R.id.rv_test);
        assertTrue(waitFor(() -> items.getAdapter() != null));
        waitFor(() -> items.getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_goRecord_test).getVisibility());
        TextView batteryItem = items.getChildAt(0).findViewById(R.id.tv_desc);
        assertEquals("手机电量检测充足", batteryItem.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.test_fial_color), batteryItem.getCurrentTextColor());
        battery(80);
        activity.findViewById(R.id.btn_recheck_test).performClick();
        speechEngineStarted();
        assertTrue(waitFor(() -> activity.findViewById(R.id.btn_goRecord_test).getVisibility() == View.VISIBLE));
    }
}
