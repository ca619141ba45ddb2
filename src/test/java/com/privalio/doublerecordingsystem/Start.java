/*
 * Runs the app's launcher screen off-device and reports what it shows. main sets Robolectric
 * properties, starts the test server and runs the test under native graphics. If that run fails
 * before the screen came up (start.shown unset), main reruns it under legacy graphics, which
 * prints texts but takes no screenshot. The shared test in Screen builds LoginActivity from a
 * launcher intent and prints the visible texts of its window and of any showing dialog; under
 * native graphics it also draws both into target/login.png. The process exits 0 only when the
 * final run passed.
 */
package com.privalio.doublerecordingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the backend stand-in, boots RecordApplication and the launcher LoginActivity
 * under Robolectric, prints the visible texts of the screen and of the dialog over it, and saves a
 * screenshot to target/login.png (native graphics; where the machine has none, the texts alone).
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("maven.repo.local") == null) {
            System.setProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository");
        }
        System.out.println("backend stand-in: " + TestServer.get().getUrl());
        org.junit.runner.Result result = JUnitCore.runClasses(WithScreenshot.class);
        // A failure with start.shown set came after the screen was shown, so it is reported rather
        // than retried under legacy graphics.
        if (!result.wasSuccessful() && System.getProperty("start.shown") == null) {
            System.out.println("截图已跳过 (screenshot skipped): no native graphics here: " + result.getFailures().get(0).getMessage());
            result = JUnitCore.runClasses(TextsOnly.class);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Stops the server before exiting; the exit code is 1 when the last run had any failure.
        TestServer.get().stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The two runners share Screen's single test and differ only in graphics mode.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithScreenshot extends Screen {
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class TextsOnly extends Screen {
    }

    public abstract static class Screen {

        @Test
        public void start() throws Exception {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
            // Idles the main looper so posted work, such as a dialog shown at startup, runs before
            // the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen came up (a property: the test runs in Robolectric's own class loader).
            System.setProperty("start.shown", "true");
            System.out.println("== " + login.getClass().getSimpleName());
            View screen = login.getWindow().getDecorView();
            printTexts(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View dialogView = null;
            // Only the latest dialog is considered, and only while it is still showing.
            if (dialog != null && dialog.isShowing()) {
                dialogView = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(dialogView);
            }
            // The annotation is read from the runtime subclass, so the legacy run stops after
            // printing texts.
            if (getClass().getAnnotation(GraphicsMode.class).value() != GraphicsMode.Mode.NATIVE) {
                return;
            }
            try {
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Draws the window into an off-screen bitmap at its laid-out size.
                screen.draw(canvas);
                if (dialogView != null) {
                    // Alpha 0x80 dims the screen by about half before the dialog is drawn centred
                    // on it; e.g. a 600x400 dialog on 1080x1920 is shifted by (240,760).
                    canvas.drawARGB(0x80, 0, 0, 0);
                    canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
                            (screen.getHeight() - dialogView.getHeight()) / 2f);
                    dialogView.draw(canvas);
                }
                File png = new File("target/login.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: " + png.getAbsolutePath());
            } catch (Throwable e) {
                System.out.println("截图已跳过 (screenshot skipped): " + e);
            }
        }

        private static void printTexts(View view) {
            // Subtrees that are not shown are skipped entirely.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // Prints the text, or the hint in brackets when the text is empty.
                if (text.getText().length() > 0) {
                    System.out.println(text.getText());
                } else if (text.getHint() != null) {
                    System.out.println("[" + text.getHint() + "]");
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
