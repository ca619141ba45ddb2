package com.privalio.doublerecordingsystem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.utils.FileUtils;

import org.robolectric.shadows.ShadowDialog;

import server.RecordServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What an upload starts from: the recorded video of an order where FileUtils names it
 * (with a duration the media probe reads, as a real recording has), its video info in Room, and
 * waiting for and clicking the app's dialogs.
 */
public final class TestUpload {

    private TestUpload() {
    }

    /** Places a recorded, merged video of bussNo and stores the order's video info in Room. */
    public static File placeVideo(Context context, String bussNo, String orderSn) throws IOException {
        return placeVideo(context, bussNo, orderSn, 64 * 1024);
    }

    public static File placeVideo(Context context, String bussNo, String orderSn, int size) throws IOException {
        FileUtils.createCurrentSaveDirPath(context, bussNo);
        byte[] bytes = new byte[size];
        new Random(bussNo.hashCode()).nextBytes(bytes);
        File video = new File(FileUtils.getCurrentSavePath(context, bussNo));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getCurrentVideoInfoParentDir(context, bussNo) + "/"
                + bussNo + ".mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        SaveVideoInfoRequestBean info = new SaveVideoInfoRequestBean();
        info.setOrderSn(orderSn);
        info.setRecordType(1);
        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        videoBean.setTimeLength("60");
        videoBean.setVideosize("0.06MB");
        info.setVideo(videoBean);
        SaveVideoInfoRequestBean.PicturesBean picture = new SaveVideoInfoRequestBean.PicturesBean();
        picture.setPicName("投保人确认");
        picture.setTimeNode("00:00:10");
        info.setPictures(Collections.singletonList(picture));
        DBUtils.insert_video_info(info);
        return video;
    }

    /** Waits for the next intent activity started for the screen target (earlier ones, e.g. from login, are skipped). */
    public static Intent nextStarted(Activity activity, Class<?> target) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(target.getSimpleName() + " started", () -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Idles the main looper until condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        if (TestWait.waitFor(condition::getAsBoolean)) {
            return;
        }
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                texts(dialog.getWindow().getDecorView(), shown);
            }
        }
        shown.append("; toasts:");
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                texts(toast.getView(), shown);
            }
        }
        fail("timed out waiting for " + what + "; dialogs show:" + shown);
    }

    /**
     * Holds the store's answer to the next upload once its bytes come in (the transfer stays under way);
     * counting down the latch returned lets the store answer.
     */
    public static CountDownLatch holdStore(RecordServer server) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread store = new Thread(() -> {
            while (!server.isReceivingCosObject()) {
                Thread.onSpinWait();
            }
            synchronized (server) {
                held.countDown();
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        store.start();
        waitUntil("the transfer under way", () -> held.getCount() == 0);
        return release;
    }

    /** Waits for a toast showing text. */
    public static void toast(String text) throws InterruptedException {
        waitUntil("a toast " + text, () -> {
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (toast.getView() != null && find(toast.getView(), text, false) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits for a showing dialog with a visible text containing text; returns that view. */
    public static TextView dialogText(String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitUntil("a dialog showing " + text, () -> (found[0] = findInDialogs(text, false)) != null);
        return found[0];
    }

    /** Clicks the button labelled label in the showing dialog. */
    public static void clickDialog(String label) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitUntil("a dialog button " + label, () -> (found[0] = findInDialogs(label, true)) != null);
        found[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the visible view whose text is text (a tab title, a button) on the screen. */
    public static void clickText(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitUntil("a view showing " + text,
                () -> (found[0] = find(activity.getWindow().getDecorView(), text, true)) != null);
        found[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list row showing text and clicks its view viewId, which must be shown. */
    public static void clickInRow(Activity activity, String text, int viewId) throws InterruptedException {
        View view = findRow(activity, text).findViewById(viewId);
        if (!view.isShown()) {
            fail(activity.getResources().getResourceEntryName(viewId) + " is not shown in the row of " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 问题处理 in the row showing text and returns the intent of the help centre it opens. */
    public static Intent reportProblem(Activity activity, String text) throws InterruptedException {
        clickInRow(activity, text, R.id.rl_handle_question);
        return nextStarted(activity, SettingActivity.class);
    }

    /** Waits for the list row showing text, scrolling the shown lists, and returns it. */
    public static View findRow(Activity activity, String text) throws InterruptedException {
        View[] row = new View[1];
        waitUntil("a row showing " + text, () -> {
            if ((row[0] = row(activity.getWindow().getDecorView(), text)) == null) {
                scrollLists(activity.getWindow().getDecorView());
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Scrolls each shown list on by half its height, or back to its top at its end. */
    private static void scrollLists(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The row (a child of a shown RecyclerView) showing text, or null. */
    public static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = view instanceof androidx.recyclerview.widget.RecyclerView
                    ? (find(child, text, false) != null ? child : null) : row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findInDialogs(String text, boolean exact) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                TextView view = find(dialog.getWindow().getDecorView(), text, exact);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
