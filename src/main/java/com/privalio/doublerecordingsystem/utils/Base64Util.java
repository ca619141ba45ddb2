/*
 * Converts images between files, Bitmaps and Base64 strings, shrinking them on the way.
 * bitmapToBase64(path, limitW, limitH) decodes with getBitmapCompressed, lowers JPEG quality until
 * the result is no more than 200 KB, and encodes without line breaks. imgToBase64String decodes
 * the full file, passes it through comp for quality and size reduction, then encodes with
 * bitmapToBase64(Bitmap). base64ToBitmap reverses the encoding, and the remaining helpers recycle
 * bitmaps, compare pixels and compute sample sizes.
 */
package com.privalio.doublerecordingsystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Base64Util {

    /*
     * 回收bitmap内存
     */
    public static void gcBitmap(Bitmap bmp) {
        // Recycling only a live bitmap avoids a second recycle, and System.gc is only a hint to
        // the collector.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
    }

    /* 压缩方案
     * 压缩图片质量，再转换为Base64字符串
     */
    public static String bitmapToBase64(String path,int limitW,int limitH) {
        // The path must decode to an image; otherwise bmp is null and compress throws.
        Bitmap bmp1= getBitmapCompressed(path,limitW,limitH);
        Bitmap bmp=bmp1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //初始化一个流对象
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos); //把bitmap100%高质量压缩 到 output对象里

        int quality=100;
        // The size is measured in whole KB, so anything up to 200 KB plus 1023 bytes passes. For
        // example, a 350 KB result is recompressed at 100, then 90, 80 and so on, stopping at the
        // first pass of 200 KB or less; the last possible pass uses quality 0.
        while(baos.toByteArray().length / 1024>200 && quality>=0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里按quality%质量压缩，把压缩后的数据存放到baos中
            quality-=10;
        }
        // NO_WRAP produces one unbroken line, which matches the flag base64ToBitmap decodes with.
        String Base64Img = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        Log.e("mtest！！！！！！！！！","100% quality,Base64 length: "+(Base64Img.getBytes().length)/1024+"KB");
        System.gc();
        return Base64Img;
    }
    public static String imgToBase64String(String path) {

        File file = new File(path);
        long fileLen = file.length();

        System.out.println("fileLen = " + fileLen);

        // This decodes at full resolution, so comp receives the whole image, and a file that fails
        // to decode gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        //    图片裁剪
        bitmap = comp(bitmap);
        Log.e("2018324565","转化成功");
        return bitmapToBase64(bitmap);
    }

    /**
     * bitmap to base64
     *
     */
    public static String bitmapToBase64(Bitmap bitmap){
        // Returns null when bitmap is null or an IOException occurs. Base64.DEFAULT inserts line
        // breaks, unlike the path-based overload.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // after close still returns the JPEG bytes.
                baos.flush();
                baos.close();
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 质量压缩
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Log.e("wechat", "质量压缩前baos.toByteArray().length" + baos.toByteArray().length / 1024 + "字节");
        // Only output above 1024 KB at quality 100 is redone at quality 10; smaller output is
        // decoded as it is.
        if (baos.toByteArray().length / 1024 > 1024) { // 如果压缩后图片大于1024kb,再压缩一次
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 10, baos);// 这里按10%质量压缩，把压缩后的数据存放到baos中
        }
        Log.e("wechat", "baos.toByteArray().length" + baos.toByteArray().length / 1024 + "字节");
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        int w = image.getWidth();
        int h = image.getHeight();
        float hh = 1280f;// 高度上限
        float ww = 720f;// 宽度上限
        int be = 1;// be=1表示不缩放
        // Only one side sets the scale, and square images are never scaled. For example, for
        // 4000x3000, be = (int)(4000/720) = 5; the decoder rounds sample sizes down to a power of
        // two, so 4 is used and the result is 1000x750.
        if (w > h && w > ww) {// 如果宽大于高，宽为标准
            be = (int) (w / ww);
        } else if (w < h && h > hh) {// 如果高大于宽，高为标准
            be = (int) (h / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率，根据上面的宽与高之比来进行缩小
        // RGB_565 uses 2 bytes per pixel and keeps no alpha.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        Log.e("wechat", "comp压缩bitmap图片的大小" + (bitmap.getByteCount()/1024/1024) + "M宽度为" + bitmap.getWidth() + "高度为"+ bitmap.getHeight());
        return bitmap;
    }

    public static Bitmap getBitmapCompressed(String path,int limitW,int limitH){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path,options);
        int h=options.outHeight;
        int w=options.outWidth;
        int be=0;
        // limitW and limitH must be positive, or the integer division throws. For example, a
        // 3000x4000 image with limits 720x1280 gives min(4000/1280, 3000/720) = min(3, 4) = 3, and
        // the decoder rounds that down to 2.
        be=Math.min(h/limitH, w/limitW);
        options.inSampleSize=be>0?be:1;
        options.inJustDecodeBounds=false;
        Bitmap bitmap=BitmapFactory.decodeFile(path,options);
        return bitmap;
    }

    /**
     * 将base64转换成bitmap图片
     *
     * @param string base64字符串
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String string) {
        // Decoding returns null when the bytes are not an image.
        byte[] bitmapArray = Base64.decode(string, Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        return bitmap;
    }

    public static boolean isWhite(Bitmap bitmap){
        // sameAs is true only when dimensions, config and every pixel match those of a freshly
        // created bitmap of the same size and config.
        Bitmap wBitmap  = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        return bitmap.sameAs(wBitmap);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Each ratio is rounded and the smaller one is kept, so one side may stay above its limit.
        // For example, 4000x3000 against 1000x1000 gives min(3, 4) = 3.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
