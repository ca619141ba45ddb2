package com.privalio.doublerecordingsystem.fragments.settings;

import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.activities.EnlargeImageActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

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
 * through camera, cropper, image signature, COS upload, OCR check and crRecordImg/add.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {

    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permissions_camera);
        activity = open();
    }

    @Test
    public void listShowsImagesAndAPhotoTakenIsAdded() throws Exception {
        TextView license = activity.findViewById(R.id.tv_title_status_license);
        assertEquals("已上传", license.getText().toString());
        activity.findViewById(R.id.img_card_license).performClick();
        Intent enlarge = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnlargeImageActivity.class.getName(), enlarge.getComponent().getClassName());
        assertTrue(enlarge.getStringExtra("imgUrl").contains("/license.jpg?"));
        Robolectric.buildActivity(EnlargeImageActivity.class, enlarge).setup();

        takeAndCrop(true);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("证件保存成功")));

        // The back from the album.
        activity.findViewById(R.id.ib_take_back).performClick();
        MineScreens.pickFromAlbum(activity);
        TextView back = activity.findViewById(R.id.tv_title_status_card_back);
        assertTrue(waitFor(() -> "已上传".contentEquals(back.getText())));

        activity.finish();
        activity = open();
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_back)).getText().toString());
    }

    @Test
    public void anImageTheOcrCheckRefusesIsNotAdded() throws Exception {
        takeAndCrop(false);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未识别到身份证正面信息")));
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());

        activity.finish();
        activity = open();
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());
    }

    @Test
    public void aRefusedCameraPermissionOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.permissions_camera);
        activity.findViewById(R.id.ib_take_front).performClick();
        // The agent refuses what the screen asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertTrue(MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您已拒绝申请权限，点击设置，手动打开权限"));
    }

    private SettingActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView license = settings.findViewById(R.id.tv_title_status_license);
        assertTrue(waitFor(() -> "已上传".equals(license.getText().toString())));
        return settings;
    }

    /** ID card front: camera photo (a card or a plain sheet), then the cropper's 确定. */
    private void takeAndCrop(boolean card) throws Exception {
        activity.findViewById(R.id.ib_take_front).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo_pop).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        MineScreens.writePhoto(new File(FileUtils.getCameraFilePath(activity, 1)), card);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        MineScreens.crop(activity, crop.intent);
    }
}
