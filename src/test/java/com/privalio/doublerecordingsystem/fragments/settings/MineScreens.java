package com.privalio.doublerecordingsystem.fragments.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Shared steps of the Mine-area tests: reading and clicking texts, a photo as the camera or
 * album gives it, and the cropper's 确定.
 */
final class MineScreens {

    private MineScreens() {
    }

    /** A landscape JPEG: an ID card (photo block and a text line) or a plain white sheet. */
    static void writePhoto(File file, boolean card) throws IOException {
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
        ImageIO.write(photo, "jpg", file);
    }

    /** The album the popup offers hands back a card photo, which the cropper's 确定 hands on to activity. */
    static void pickFromAlbum(Activity activity) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album_pop).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        File picked = new File(activity.getCacheDir(), "album.jpg");
        writePhoto(picked, true);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picked), picked.getPath(), "image/jpeg"));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        crop(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
    }

    /** Runs the cropper started with request and hands its result back to activity. */
    static void crop(Activity activity, Intent request) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        clickText(cropper.getWindow().getDecorView(), "确定");
        shadowOf(activity).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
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
