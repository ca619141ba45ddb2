package com.privalio.doublerecordingsystem.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Mine → 有效证件 (SettingActivity flag 1): the agent's images, enlarging one, and adding an ID card photo
 * through camera, cropper, image signature, COS upload, OCR check and crRecordImg/add.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificatesTest {

    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestLogin.asAgent("A0001", "U0001");
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's directories.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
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

        takeAndCrop(true);
        waitUntil(() -> ShadowToast.getLatestToast() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("证件保存成功"));

        activity.finish();
        activity = open();
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());
    }

    @Test
    public void anImageTheOcrCheckRefusesIsNotAdded() throws Exception {
        takeAndCrop(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未识别到身份证正面信息"));
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());

        activity.finish();
        activity = open();
        assertEquals("未上传", ((TextView) activity.findViewById(R.id.tv_title_status_card_front)).getText().toString());
    }

    private SettingActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView license = settings.findViewById(R.id.tv_title_status_license);
        waitUntil(() -> "已上传".equals(license.getText().toString()));
        return settings;
    }

    /** ID card front: camera photo (a card or a plain sheet), then the cropper's 确定. */
    private void takeAndCrop(boolean card) throws Exception {
        activity.findViewById(R.id.ib_take_front).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo_pop).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        BufferedImage photo = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1200, 800);
        if (card) {
            g.setColor(Color.DARK_GRAY);
            g.fillRect(100, 150, 300, 380);
            g.fillRect(500, 200, 500, 40);
        }
        g.dispose();
        ImageIO.write(photo, "jpg", new File(FileUtils.getCameraFilePath(activity, 1)));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        clickText(cropper.getWindow().getDecorView(), "确定");
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
