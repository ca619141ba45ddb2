package com.privalio.doublerecordingsystem.album.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 相册加载图片的方式，由调用方提供（如 utils.GlideEngine）
 */
public interface ImageEngine {

    /**
     * 加载图片或视频首帧
     */
    void loadPhoto(Context context, Uri uri, ImageView imageView);

    /**
     * 以静态图加载 gif
     */
    void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView);

    /**
     * 加载会动的 gif
     */
    void loadGif(Context context, Uri gifUri, ImageView imageView);

    /**
     * 取得指定大小的位图（耗时，勿在主线程调用）
     */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
