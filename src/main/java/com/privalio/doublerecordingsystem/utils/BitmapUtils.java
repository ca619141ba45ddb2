/*
 * Saves bitmaps to files, turns them into PNG bytes or Base64 text, decodes a drawable resource,
 * and scales to an exact size.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：Bitmap保存、转换与缩放
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 保存到文件，.png为PNG格式，其余为JPEG
     */
    public static boolean bitmap2Path(Bitmap bitmap, String path) {
        // The check ignores case. For example, "sign.PNG" saves as PNG, while "sign.jpg" or a path
        // with no extension saves as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless and ignores the quality value. try-with-resources closes the stream
            // even when compress fails.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "bitmap2Path----->" + e.getMessage());
            return false;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64Util.bitmapToBase64(bitmap);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return getBitmapBytes(bitmap, false);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * PNG字节，recycle为true时转换后回收bitmap
     */
    public static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Recycling after compress is possible because the bytes are already in the stream.
            // The caller must not use the bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 缩放为固定宽高
     */
    public static Bitmap getFixedSizeSignatureBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        // The aspect ratio is not kept: a 400×200 bitmap scaled to 300×300 is stretched
        // vertically.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 旋转后的图片覆盖保存到原路径
     */
    public static void saveRotateBitmap(Bitmap bitmap, String path) {
        // Writes the bitmap as passed in, picking PNG or JPEG by extension, and drops
        // bitmap2Path's success flag.
        bitmap2Path(bitmap, path);
    }
}
