package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * WeChat utils
 */
public class WeChatUtils {

    /**
     * WeChat init
     */
    public static void init(Context context) {
        // The instance is local and is dropped after registerApp; the other methods create their
        // own instances with the same app ID.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID_MINI, true);
        api.registerApp(Constant.APP_ID_MINI);
    }

    /**
     * share link
     */
    public static void share(final Context context, final String desUrl, final String title,
                             final String desc, final Bitmap bitmap, final boolean isWXWXSceneSession) {
        // The request, including the thumbnail conversion, is built inside the callback given to
        // RxUtils.switchSonThread, so nothing is sent until that helper invokes onSwitch.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = desUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                msg.thumbData = BitmapUtils.getBitmapBytes(bitmap, false);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // true sends the link to a single chat (WXSceneSession); false posts it to the
                // timeline (WXSceneTimeline).
                if (isWXWXSceneSession) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                WXAPIFactory.createWXAPI(context, Constant.APP_ID_MINI, true).sendReq(req);
            }
        });
    }

    /**
     * Appends the current System.currentTimeMillis() to type, or returns only the millisecond
     * digits when type is null; two calls with the same type in the same millisecond give equal
     * tags.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * share video
     */
    public static void shareVideoFile(Context context, String filePath, int mediaType) {
        // context must be an Activity, because the chooser is started through a cast to Activity
        // with request code 1. The authority string must match a FileProvider declared by the app,
        // or getUriForFile throws.
        File uriFile = new File(filePath);
        // WeChat  video share
        Uri uri;
        if (checkVersionValid(context) && checkAndroidNotBelowN()) {
            //Android N版本之上使用新的provider路径分享
            uri = FileProvider.getUriForFile(context, "com.privalio.doublerecordingsystem.fileprovider", uriFile);
            // 授予目录临时共享权限
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + uriFile.toString());
        }
        // The explicit component sends the stream straight to that WeChat activity.
        ComponentName com = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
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
            // Values outside 0–3 reach no setType call, so the intent carries no MIME type.
            intent.setType("application/zip");
        }
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "分享视频"), 1);
    }

    /**
     * share video
     */
    public static void shareFile(Context context, String filePath) {
        // Sends through the SDK rather than an intent, always to a chat session, with a fixed
        // title and description and a transaction tag that starts with "video".
        WXVideoFileObject video = new WXVideoFileObject();
        video.filePath = filePath;
        video.shareScene = 0;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "分享视频";
        msg.description = "这是我分享的视频";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(context, Constant.APP_ID_MINI, true).sendReq(req);
    }

    /**
     * Determine whether the installed WeChat supports the required API level.
     *
     * @return true: supported; false: not supported
     */
    public static boolean checkVersionValid(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID_MINI, true);
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Compares the level reported by getWXAppSupportAPI for the installed WeChat with a fixed
        // threshold.
        if (wxSdkVersion >= 0x27000D00) {
            return true;
        } else {
            return false;
        }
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
     * When bitmap is null, R.mipmap.icon is loaded instead. Pixels are copied in row-major order
     * at index y * w + x; for example, in a 3-pixel-wide image, pixel (1, 2) goes to index 7. The
     * result is a new opaque ARGB_8888 bitmap, and the input bitmap is not changed.
     */
    public static Bitmap changeColor(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapUtils.getBitmap(context, R.mipmap.icon);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] input = new int[w * h];
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                input[index] = getMixtureWhite(bitmap.getPixel(x, y));
                index++;
            }
        }
        return Bitmap.createBitmap(input, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * RGB blend white
     */
    private static int getMixtureWhite(int color) {
        // Each colour channel is weighted by the pixel's own alpha, and Color.rgb sets alpha to
        // 255, so transparency turns into whiteness.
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
        // The integer blend over white is c * a / 255 + (255 - a). For c = 100 and a = 128, 12800
        // / 255 = 50, and adding 127 gives 177. With a = 255, c is unchanged; with a = 0, the
        // result is 255.
        int newColorValue = colorValue * alpha / 255 + 255 - alpha;
        return newColorValue <= 255 ? newColorValue : 255;
    }
}
