/*
 * Shows a bottom popup offering to take a photo or pick one from the album, and starts a system
 * chooser that combines gallery pickers with camera apps. One shared instance holds the single
 * popup window: showPhotoWindow creates it on demand and dims the host Activity while it shows,
 * and the dismiss listener undims the Activity and clears the field so the next call starts fresh.
 * take and takeAboveAndroidQ build a capture file path, launch the chooser under request code 1001
 * and return that path, which the caller must keep to find a camera photo once the result arrives.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnWindowItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtils {

    private static final int FILECHOOSER_RESULTCODE = 1001;

    private static PopupWindowUtils sInstance = null;

    /**
     * Lazily creates the one shared instance, taking the lock only while the field is still null.
     */
    public static PopupWindowUtils getInstance() {
        if (sInstance == null) {
            synchronized (PopupWindowUtils.class) {
                if (sInstance == null) {
                    sInstance = new PopupWindowUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shared by every showPhotoWindow call. Any dismissal resets it to null, so the next call
     * builds a window around the newly inflated view.
     */
    private PopupWindow sPopupWindow = null;

    /**
     * 显示相机还是相册popup
     */
    public void showPhotoWindow(Activity context, View view, OnWindowItemClickListener onWindowItemClickListener) {
        // A fresh layout is inflated on every call but is only used when no popup exists yet; if
        // one is already showing, this view is dropped and the call just closes the popup.
        View mInstanceView = LayoutInflater.from(context).inflate(R.layout.layout_pop, null);
        TextView tv_take_photo = mInstanceView.findViewById(R.id.tv_take_photo_pop);
        TextView tv_album = mInstanceView.findViewById(R.id.tv_album_pop);
        TextView tv_cancel = mInstanceView.findViewById(R.id.tv_cancel_pop);
        // Each of the three buttons first dismisses and clears the shared popup; then the photo
        // button reports 0 and the album button reports 1 to the listener, while cancel reports
        // nothing. Every click is also passed to the Sensors Data auto-track helper.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                    sPopupWindow = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                    sPopupWindow = null;
                }
                if (onWindowItemClickListener != null) {
                    onWindowItemClickListener.onWindowItemClick(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                    sPopupWindow = null;
                }
                if (onWindowItemClickListener != null) {
                    onWindowItemClickListener.onWindowItemClick(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (sPopupWindow == null) {
            // The last argument makes the popup focusable, so Back dismisses it, and with outside
            // touch enabled and a background drawable set, a tap outside dismisses it too.
            sPopupWindow = new PopupWindow(mInstanceView, ViewGroup.LayoutParams.MATCH_PARENT, 520, true);
            sPopupWindow.setAnimationStyle(R.style.mystyle);
            sPopupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.bg_pop));
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setTouchable(true);
        }
        // A call while the popup is open acts as a toggle: the dismissal runs the listener
        // attached earlier, which undims and clears the field, and the method returns.
        if (sPopupWindow.isShowing()) {
            sPopupWindow.dismiss(); // 关闭
            return;
        } else {
            // Showing over a finishing or destroyed Activity is skipped; the popup object stays
            // stored and the dismiss listener below is still attached.
            if (!context.isFinishing() && !context.isDestroyed()) {
                try {
                    sPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                    // Sets the host window's alpha to 0.4 and adds FLAG_DIM_BEHIND; the dismiss
                    // listener reverses both, putting alpha back to 1.
                    lp.alpha = 0.4f;
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 此行必须
                    context.getWindow().setAttributes(lp);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    sPopupWindow = null;
                    return;
                }
            }
        }
        // Attached after showing on every call that gets this far; it uses the context captured
        // from this call, so it restores the window of the Activity that opened the popup.
        sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sPopupWindow = null;
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f; // 0.0-1.0
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Returns the path that the camera writes its photo to.
     */
    public String take(Activity context) {
        // Photos go to a DoubleRecordingSystem folder under the app-specific external Pictures
        // directory, which is created if it does not exist yet.
        File imageStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "DoubleRecordingSystem");
        LogUtils.d("imageStorageDir", "imageStorageDir----->" + imageStorageDir);
        // 创建存储图片的目录
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // 创建临时图片文件
        String path = imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(path);
        Uri imgFileUri = Uri.fromFile(file);
        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        // One explicit capture Intent is built for each camera activity that answers
        // ACTION_IMAGE_CAPTURE, and all of them point EXTRA_OUTPUT at the same file Uri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            cameraIntents.add(intent);
        }
        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser's main target is any app that returns an openable image through GET_CONTENT;
        // the camera Intents are added as extra initial entries.
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "选择模式");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // The result reaches the Activity's onActivityResult under code 1001; a gallery pick
        // carries its Uri in the returned Intent, while a camera shot is written to the returned
        // path.
        context.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        return path;
    }

    /**
     * From API 24 on, the camera gets a FileProvider content Uri with write permission. Only the
     * first camera activity found is offered. Returns the path that the camera writes its photo
     * to.
     */
    public String takeAboveAndroidQ(Activity context) {
        File imageStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "DoubleRecordingSystem");
        LogUtils.d("imageStorageDir", "imageStorageDir----->" + imageStorageDir);
        // 创建存储图片的目录
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // 创建临时图片文件
        String path = imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(path);
        // Camera.
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri ;
        if (Build.VERSION.SDK_INT >= 24) {
            // getUriForFile throws IllegalArgumentException when the authority has no matching
            // FileProvider or the file lies outside the paths that provider is configured to
            // share.
            uri = FileProvider.getUriForFile(context,"com.privalio.doublerecordingsystem.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // Requests write permission on the output Uri for the camera app that receives this
        // Intent.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> listCam = new ArrayList<>(packageManager.queryIntentActivities(captureIntent, 0));
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        if (!listCam.isEmpty()) {
            ResolveInfo info = listCam.get(0);
            // Unlike take, the same captureIntent object is pinned to the first camera and used as
            // the chooser entry, not a copy of it.
            captureIntent.setComponent(new ComponentName(info.activityInfo.packageName,info.activityInfo.name));
            captureIntent.setPackage(info.activityInfo.packageName);
            cameraIntents.add(captureIntent);
        }
        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "选择模式");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        context.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        return path;
    }


}
