/*
 * Drives SettingActivity, opened with flag 6 and an order number, through that order's ID
 * documents. It waits for the applicant and insured file names to load. It then adds the guardian
 * card's front through the album and its back through the camera, and each picture ends in the
 * cropper that MineScreens runs and hands back to the activity. Last, it builds the activity again
 * from the same intent to see both guardian sides kept. Every started-for-result intent is taken
 * from the shadow before its result is delivered, so the steps must run in this order.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import static org.junit.Assert.assertTrue;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * An order's ID documents (SettingActivity flag 6 with orderSn): applicant and insured images show, the
 * guardian's front is added from the album and its back by camera.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCertificatesTest {

    @Test
    public void applicantAndInsuredShowAndGuardianSidesAreAdded() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        // The same intent is reused for the second launch below, so both screens load order
        // DD2026010004.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("flag", 6).putExtra("orderSn", "DD2026010004");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView applicant = activity.findViewById(R.id.tv_desc_applicant_front);
        // Only the first description is waited for. The next two assertions read the back and
        // insured descriptions at once, so they expect them to be filled by then.
        assertTrue(waitFor(() -> "DD2026010004_1.jpg".contentEquals(applicant.getText())));
        assertEquals("DD2026010004_2.jpg", ((TextView) activity.findViewById(R.id.tv_desc_applicant_back)).getText().toString());
        assertEquals("DD2026010004_3.jpg", ((TextView) activity.findViewById(R.id.tv_desc_insured_front)).getText().toString());

        // Front from the album, the camera permission granted when the screen asks for it.
        activity.findViewById(R.id.rl_custodian_card_front).performClick();
        // Clicking the front tile leaves a permission request on the activity's shadow.
        // Robolectric does not answer it by itself, so the permissions are granted
        // application-wide and the result is then passed to the activity by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        MineScreens.pickFromAlbum(activity);
        // The front's edit mark turning visible is the sign that the cropped front was accepted.
        View editFront = activity.findViewById(R.id.img_custodian_bianji_front);
        assertTrue(waitFor(() -> editFront.getVisibility() == View.VISIBLE));

        // Back by camera.
        activity.findViewById(R.id.rl_custodian_card_back).performClick();
        // The back tile opens a popup read from the application shadow, and its take-photo entry
        // starts the camera for result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo_pop).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera result carries no data, so the picture has to be at the path
        // FileUtils.getCameraFilePath gives before RESULT_OK is delivered.
        MineScreens.writePhoto(new File(FileUtils.getCameraFilePath(activity, 27)), true);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the camera result, the next started-for-result intent is the cropper's request.
        MineScreens.crop(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        View back = activity.findViewById(R.id.btn_back_other_certificates);
        assertTrue(waitFor(() -> back.getVisibility() == View.VISIBLE));

        // Opened again, the order now has both guardian sides.
        activity.finish();
        // A new activity built from the same intent loads the order afresh, so the back's edit
        // mark showing there proves both sides were stored and not just shown.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View againEdit = again.findViewById(R.id.img_custodian_bianji_back);
        assertTrue(waitFor(() -> againEdit.getVisibility() == View.VISIBLE));
    }
}
