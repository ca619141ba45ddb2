/*
 * Tests the certificate screen, SettingActivity with flag 1: showing the agent's images, enlarging
 * one, and adding images through camera or album. An image added here is later checked on the
 * server and at the recording start check. setUp logs in A0001, grants the camera permission and
 * opens the screen, and open waits until a chosen status view shows the uploaded text. takeAndCrop
 * clicks a slot's button, picks the photo entry of the popup and writes a photo where the camera
 * would. It then returns RESULT_OK and lets MineScreens finish the cropper; the album path goes
 * through MineScreens.pickFromAlbum. After every test, withdrawAddedCertificate removes A0002's
 * docTypes 3 and 4 from TestServer, so A0002 again lacks the practising certificate.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.TestUpload;
import com.privalio.doublerecordingsystem.activities.EnlargeImageActivity;
import com.privalio.doublerecordingsystem.activities.EnvironmentalTestActivity;
import com.privalio.doublerecordingsystem.activities.HomeActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Mine → 有效证件 (SettingActivity flag 1): the agent's images, enlarging one, and adding an ID card photo
 * through camera, cropper, image signature, COS upload, OCR check and crRecordImg/add; a practising
 * certificate added here counts at the start check.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {

    /**
     * Reassigned by tests that reopen the screen or log in as another agent.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        // Granted up front so the photo buttons go straight to the popup; the permission test
        // denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permissions_camera);
        // Waits on the licence status because A0001 has a licence on file.
        activity = open(R.id.tv_title_status_license);
    }

    @Test
    public void listShowsImagesAndAPhotoTakenIsAdded() throws Exception {
        TextView license = activity.findViewById(R.id.tv_title_status_license);
        assertEquals("已上传", license.getText().toString());
        activity.findViewById(R.id.img_card_license).performClick();
        Intent enlarge = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnlargeImageActivity.class.getName(), enlarge.getComponent().getClassName());
        // The address carries a query string after the path, so only the file part is matched.
        assertTrue(enlarge.getStringExtra("imgUrl").contains("/license.jpg?"));
        // Building the enlarge screen with that intent proves it opens.
        Robolectric.buildActivity(EnlargeImageActivity.class, enlarge).setup();

        // Slot flag 1 is the ID card front; a card image is one the OCR check accepts.
        takeAndCrop(R.id.ib_take_front, 1, true);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("证件保存成功")));

        // The back from the album.
        activity.findViewById(R.id.ib_take_back).performClick();
        MineScreens.pickFromAlbum(activity);
        TextView back = activity.findViewById(R.id.tv_title_status_card_back);
        assertTrue(waitFor(() -> "已上传".contentEquals(back.getText())));

        activity.finish();
        // Reopening reloads the images from the server, so both statuses prove the images were
        // saved there.
        activity = open(R.id.tv_title_status_license);
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_back)).getText().toString());
    }

    @Test
    public void anImageTheOcrCheckRefusesIsNotAdded() throws Exception {
        // The current address is kept to prove a refused image does not replace it.
        String onFile = imageOnFile("A0001", "1");
        // A plain sheet instead of a card, which the OCR check refuses.
        takeAndCrop(R.id.ib_take_front, 1, false);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未识别到身份证正面信息")));
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());

        // The image on file stays.
        assertEquals(onFile, imageOnFile("A0001", "1"));
    }

    /** A0002 lacks the practising certificate: both sides added here let 现场双录 pass the certificate check. */
    @Test
    public void aPractisingCertificateAddedHereCountsAtTheStartCheck() throws Exception {
        // Logs in A0002 after setUp's A0001; the returned intent is kept to open Home as A0002
        // later.
        Intent homeIntent = TestLogin.asAgent("A0002", "U0002");
        // Waits on the card front, because A0002 has no licence on file.
        activity = open(R.id.tv_title_status_card_front);
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_license)).getText().toString());
        // Clears setUp's toasts so the counts below count only the two saves.
        ShadowToast.reset();
        takeAndCrop(R.id.ib_take_license, 3, true);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 1));
        activity.findViewById(R.id.ib_take_license_back).performClick();
        MineScreens.pickFromAlbum(activity);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        TestUpload.clickInRow(home, "DD2026020027", R.id.rl_scene);
        // certificates true in the started intent means the certificate check passed.
        assertTrue(TestUpload.nextStarted(home, EnvironmentalTestActivity.class).getBooleanExtra("certificates", false));
    }

    /** A0002 lacks the practising certificate again for the other tests. */
    @After
    public void withdrawAddedCertificate() {
        TestServer.get().withdrawAgentImage("A0002", "3");
        TestServer.get().withdrawAgentImage("A0002", "4");
    }

    /** The address (without its signature) of the agent's image of docType as crRecordImg/getList gives it. */
    private static String imageOnFile(String agentCode, String docType) throws Exception {
        // Reads the agent's image list straight from the server and returns the first image of
        // docType, or null when there is none.
        for (Object image : JSON.parseObject(WebPagesTest.fetch(TestServer.get().getUrl() + "crRecordImg/getList/" + agentCode)).getJSONArray("data")) {
            if (docType.equals(((JSONObject) image).getString("docType"))) {
                // Drops the query string so the same image under a new signature compares equal.
                return ((JSONObject) image).getString("docUrl").split("\\?")[0];
            }
        }
        return null;
    }

    @Test
    public void aRefusedCameraPermissionOffersTheSettings() {
        // Undoes setUp's grant so the screen has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.permissions_camera);
        activity.findViewById(R.id.ib_take_front).performClick();
        // The agent refuses what the screen asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission is answered with denied.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The result is delivered directly, as the system would after the prompt.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertTrue(MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您已拒绝申请权限，点击设置，手动打开权限"));
    }

    /** Opens the screen and waits until the images on file are shown, status among them. */
    private SettingActivity open(int status) throws InterruptedException {
        // flag 1 opens the certificate page of SettingActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView shown = settings.findViewById(status);
        // Fails when the status never shows the uploaded text.
        assertTrue(waitFor(() -> "已上传".equals(shown.getText().toString())));
        return settings;
    }

    /** The image of button's slot (flag as FileUtils numbers it): camera photo (a card or a plain sheet), then the cropper's 确定. */
    private void takeAndCrop(int button, int flag, boolean card) throws Exception {
        activity.findViewById(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo_pop).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written at the path FileUtils gives for this flag before RESULT_OK is
        // reported, with no data intent, as a camera that saved to that path would.
        MineScreens.writePhoto(new File(FileUtils.getCameraFilePath(activity, flag)), card);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // MineScreens.crop completes the cropper that the screen started with its result.
        MineScreens.crop(activity, crop.intent);
    }
}
