/*
 * Exercises the settings screen, SettingActivity with flag 4, for agent A0001. The first test
 * turns the Wi-Fi upload switch on through its confirm dialog and checks the value stored under
 * "checked". A new activity reads that value back, and turning the switch off there needs no
 * dialog. The same test then clears local videos and opens the two legal pages. The second test
 * places videos for three orders and checks that clearing removes the folders of the two uploaded
 * orders and keeps the one still to upload.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.activities.AgreementActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Mine → 设置 (flag 4): the Wi-Fi upload switch, clearing local videos, and the legal pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void wifiSwitchIsStoredClearingFinishesAndLegalRowsOpenTheirPages() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 4);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        Switch wifi = activity.findViewById(R.id.switch_settings);
        wifi.performClick();
        // Turning the switch on asks for confirmation, and the switch is checked as on only after
        // the dialog's confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        assertTrue(wifi.isChecked());
        assertTrue(SPUtils.getBoolean(activity, "checked", false));
        // A second activity built from the same intent shows the setting is read back from storage
        // and not just held by the first screen's view.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Switch stored = again.findViewById(R.id.switch_settings);
        assertTrue(stored.isChecked());
        // Turning the switch off flips both the view and the stored value on the click itself. The
        // stored value is read through the first activity's context, which sees the same store.
        stored.performClick();
        assertFalse(stored.isChecked());
        assertFalse(SPUtils.getBoolean(activity, "checked", true));

        again.findViewById(R.id.clear_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        // The "删除完成" text is gathered from the latest dialog's views by MineScreens.texts and
        // checked through waitFor rather than at once.
        assertTrue(waitFor(() -> MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("删除完成")));

        again.findViewById(R.id.rl_private_settings).performClick();
        Intent privacy = shadowOf(again).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // Each legal row starts AgreementActivity with the page address in the "url" extra,
        // compared with the constants held by SettingFragment.
        assertEquals(SettingFragment.URL_PRIVATE, privacy.getStringExtra("url"));
        again.findViewById(R.id.rl_agreement_settings).performClick();
        assertEquals(SettingFragment.URL_AGREEMENT, shadowOf(again).getNextStartedActivity().getStringExtra("url"));
        // Idles the main looper so the work the clicks posted runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearingDeletesTheLocalVideosOfUploadedOrders() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        Application app = RuntimeEnvironment.getApplication();
        // under review (on its list's second page), completed, and still to upload
        File review = TestUpload.placeVideo(app, "YW000020", "DD2026010020").getParentFile();
        File completed = TestUpload.placeVideo(app, "YW000023", "DD2026010023").getParentFile();
        File toUpload = TestUpload.placeVideo(app, "YW000004", "DD2026010004").getParentFile();
        Intent intent = new Intent(app, SettingActivity.class).putExtra("flag", 4);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.clear_settings).performClick();
        TestUpload.clickDialog("确定");
        TestUpload.dialogText("删除完成");
        // The parent folders are checked, not the video files, so clearing has to remove each
        // uploaded order's whole folder.
        assertFalse(review.exists());
        assertFalse(completed.exists());
        assertTrue(toUpload.exists());
    }
}
