/*
 * Sends text, images, files, videos, links and mini-program cards to enterprise WeChat (WeWork)
 * through its SDK, and also offers an intent-based file share and a bitmap helper that blends
 * pixels with white. All SDK sends go through the static wwapi that registerWeWork creates and
 * registers. shareMediaText and shareMediaLink create wwapi on demand from the application
 * context, but the image, file, video and mini-program methods use it as it is, so registration
 * must have happened first. Each message carries the same package name, app name, app ID and agent
 * ID. Apart from the mini-program share, a false return from sendMessage shows a toast.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.api.model.WWMediaVideo;
import com.tencent.wework.api.model.WWSimpleRespMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeWorkUtils {
    private static final String TAG = "WeWorkUtils";

    /**
     * String labels for the six kinds of share this class offers: text, image, video, file, link
     * and mini program.
     */
    public static final String TEXT_TYPE_SHARE = "text";
    public static final String IMAGE_TYPE_SHARE = "image";
    public static final String VIDEO_TYPE_SHARE = "video";
    public static final String FILE_TYPE_SHARE = "file";
    public static final String LINK_TYPE_SHARE = "link";
    public static final String PROGRAM_TYPE_SHARE = "program";
    public static final String APP_NAME = "录制助手";

    /**
     * Shared by every send and created only by registerWeWork. Until then it is null, and any send
     * that does not check for null throws NullPointerException on it.
     */
    private static IWWAPI wwapi;

    /**
     * 初始化
     */
    public static void registerWeWork(Context context) {
        // Replaces any earlier instance, so calling this again re-creates and re-registers the API
        // with the same schema string.
        wwapi = WWAPIFactory.createWWAPI(context);
        wwapi.registerApp("YOUR_WEWORK_SCHEMA");
    }

    /**
     * 企业微信分享文本
     */
    public static void shareMediaText(Context context, String content) {
        // On-demand registration uses RecordApplication.getContext() instead of the caller's
        // context, so the static field does not keep a reference to an Activity.
        if (wwapi == null) {
            registerWeWork(RecordApplication.getContext());
        }
        WWMediaText textObj = new WWMediaText(content);
        textObj.appPkg = AppUtils.getAppPackageName();
        textObj.appName = AppUtils.getAppName(context);
        textObj.appId = "YOUR_WEWORK_APP_ID";
        textObj.agentId = "YOUR_WEWORK_AGENT_ID";
        // A false result is reported only by a toast; the method returns nothing, so callers
        // cannot tell success from failure.
        boolean sendRet = wwapi.sendMessage(textObj);
        if (!sendRet) {
            ToastUtils.show(context, "企业微信分享失败，请检查是否安装企业微信");
        }
    }

    /**
     * 企业微信分享图片
     */
    public static void shareMediaImage(Context context, String fileName, String imagePath) {
        // Logs both arguments, then shares the file at imagePath under the display name fileName.
        // wwapi is not created here if it is missing.
        LogUtils.d(TAG, "imagePath---->" + imagePath);
        LogUtils.d(TAG, "imageName---->" + fileName);

        WWMediaImage imageObj = new WWMediaImage();
        imageObj.fileName = fileName;
        imageObj.filePath = imagePath;
        imageObj.appPkg = AppUtils.getAppPackageName();
        imageObj.appName = AppUtils.getAppName(context);
        imageObj.appId = "YOUR_WEWORK_APP_ID";
        imageObj.agentId = "YOUR_WEWORK_AGENT_ID";
        boolean sendRet = wwapi.sendMessage(imageObj);
        if (!sendRet) {
            ToastUtils.show(context, "企业微信分享失败，请检查是否安装企业微信");
        }
    }

    /**
     * 企业微信分享文件
     */
    public static void shareMediaFile(Context context, String fileName, String filePath) {
        // Same message shape as the image share, but as a WWMediaFile for any file type; wwapi
        // must already exist.
        WWMediaFile fileObj = new WWMediaFile();
        fileObj.fileName = fileName;
        fileObj.filePath = filePath;
        fileObj.appPkg = AppUtils.getAppPackageName();
        fileObj.appName = AppUtils.getAppName(context);
        fileObj.appId = "YOUR_WEWORK_APP_ID";
        fileObj.agentId = "YOUR_WEWORK_AGENT_ID";
        boolean sendRet = wwapi.sendMessage(fileObj);
        if (!sendRet) {
            ToastUtils.show(context, "企业微信分享失败，请检查是否安装企业微信");
        }
    }

    /**
     * 企业微信分享文件
     */
    public static void shareVideoFile(Context context, String filePath, int mediaType) {
        // Intent-based path that needs no SDK registration. context must be an Activity, because
        // the chooser is started through a cast, and a mediaType outside 0–3 leaves the intent
        // with no MIME type.
        File uriFile = new File(filePath);
        // WeWork video share
        Uri uri;
        // Only the Android level decides the URI scheme here; no app version is checked. On API 24
        // and above, read access is granted to the WeWork package.
        if (checkAndroidNotBelowN()) {
            //Android N版本之上使用新的provider路径分享
            uri = FileProvider.getUriForFile(context, "com.privalio.doublerecordingsystem.fileprovider", uriFile);
            // 授予目录临时共享权限
            context.grantUriPermission("com.tencent.wework", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + uriFile.toString());
        }
        ComponentName com = new ComponentName("com.tencent.wework", "com.tencent.wework.contact.controller.CommonSelectActivityy");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(com);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // 0、1：视频，2：音频，3：压缩包
        if (mediaType == 0 || mediaType == 1) {
            intent.setType("video/mp4");
        } else if (mediaType == 2) {
            intent.setType("audio/aac");
        } else if (mediaType == 3) {
            intent.setType("application/zip");
        }
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "分享视频"), 1);
    }

    /**
     * Determine whether the API is 24 or above
     *
     * @return true: 24 or above; false: below
     */
    public static boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /**
     * 企业微信分享视频
     */
    public static void shareMediaVideo(Context context, String fileName, String videoPath) {
        // Shares the video at videoPath as a WWMediaVideo named fileName; it relies on wwapi
        // already existing.
        WWMediaVideo videoObj = new WWMediaVideo();
        videoObj.fileName = fileName;
        videoObj.filePath = videoPath;
        videoObj.appPkg = AppUtils.getAppPackageName();
        videoObj.appName = AppUtils.getAppName(context);
        videoObj.appId = "YOUR_WEWORK_APP_ID";
        videoObj.agentId = "YOUR_WEWORK_AGENT_ID";
        boolean sendRet = wwapi.sendMessage(videoObj);
        if (!sendRet) {
            ToastUtils.show(context, "企业微信分享失败，请检查是否安装企业微信");
        }
    }

    /**
     * 企业微信分享链接
     */
    public static void shareMediaLink(Context context, String thumbUrl,
                                      String webpageUrl, String title, String description) {
        // Same on-demand registration as shareMediaText, so this method can be the first WeWork
        // call.
        if (wwapi == null) {
            registerWeWork(RecordApplication.getContext());
        }

        WWMediaLink linkObj = new WWMediaLink();
        // thumbUrl is passed as a URL only; no thumbnail bytes are attached to a link.
        linkObj.thumbUrl = thumbUrl;
        linkObj.webpageUrl = webpageUrl;
        linkObj.title = title;
        linkObj.description = description;
        linkObj.appPkg = AppUtils.getAppPackageName();
        linkObj.appName = AppUtils.getAppName(context);
        linkObj.appId = "YOUR_WEWORK_APP_ID";
        linkObj.agentId = "YOUR_WEWORK_AGENT_ID";
        boolean sendRet = wwapi.sendMessage(linkObj);
        if (!sendRet) {
            ToastUtils.show(context, "企业微信分享失败，请检查是否安装企业微信");
        }
    }

    /**
     * 企业微信分享小程序
     */
    public static void shareMediaMiniProgram(final Context context, String username, String description, String path, String title) {
        // Builds a card addressed by username and path, tagged with the schema string, with the
        // app icon as its image.
        final WWMediaMiniProgram linkObj = new WWMediaMiniProgram();
        linkObj.appPkg = AppUtils.getAppPackageName();
        linkObj.appName = AppUtils.getAppName(context);
        linkObj.appId = "YOUR_WEWORK_APP_ID";
        linkObj.agentId = "YOUR_WEWORK_AGENT_ID";
        linkObj.schema = "YOUR_WEWORK_SCHEMA";
        linkObj.username = username;
        linkObj.description = description;
        linkObj.path = path;
        // The icon must be a BitmapDrawable, or this cast throws ClassCastException. It is blended
        // with white before JPEG encoding because JPEG stores no alpha, so transparent areas would
        // not otherwise come out white.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getDrawable(R.mipmap.icon);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap = changeColor(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG of the full-size blended icon, stored as hdImageData.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        linkObj.hdImageData = baos.toByteArray();
        linkObj.title = title;
        // This overload reports through the handler instead of a boolean, so no failure toast is
        // shown for mini-program shares.
        wwapi.sendMessage(linkObj, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage resp) {
                if (resp instanceof WWSimpleRespMessage) {
                    WWSimpleRespMessage realResp = (WWSimpleRespMessage) resp;
                }
            }
        });
    }

    /**
     * 与白色混合
     */
    public static Bitmap changeColor(Bitmap defaultBitmap) {
        // Returns null for a null input instead of substituting an icon. Otherwise it copies
        // pixels row by row through getMixtureWhite into a new opaque ARGB_8888 bitmap of the same
        // size; the input is not changed.
        if (defaultBitmap == null) {
            return null;
        }
        int w = defaultBitmap.getWidth();
        int h = defaultBitmap.getHeight();
        int[] input = new int[w * h];
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                input[index] = getMixtureWhite(defaultBitmap.getPixel(x, y));
                index++;
            }
        }
        return Bitmap.createBitmap(input, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * RGB blend white
     */
    private static int getMixtureWhite(int color) {
        // The pixel's own alpha weights each colour channel, and the returned colour always has
        // alpha 255.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = getSingleMixtureWhite(red, alpha);
        green = getSingleMixtureWhite(green, alpha);
        blue = getSingleMixtureWhite(blue, alpha);
        return Color.rgb(red, green, blue);
    }

    /**
     * RGB blend white
     */
    private static int getSingleMixtureWhite(int colorValue, int alpha) {
        // For example, c = 200 and a = 51 give 200 * 51 / 255 = 40, plus 204, which is 244, so a
        // mostly transparent pixel ends up close to white.
        int newColorValue = colorValue * alpha / 255 + 255 - alpha;
        return newColorValue <= 255 ? newColorValue : 255;
    }
}
