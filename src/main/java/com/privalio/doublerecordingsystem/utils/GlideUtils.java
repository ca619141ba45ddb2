/*
 * Wraps Glide for the app's image needs: plain loads into ImageViews, loads that skip the cache
 * for freshly written files, aspect-preserving certificate images, and downloads of remote images
 * to a file. loadDocumentImg does the download and backs both loadImg with a card listener and
 * reloadImg, which pass the file to a listener or to a subsampling zoom view. loadLocalDocumentImg
 * gives local paths the same success-or-fail callbacks without using Glide.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadImageListener;

import java.io.File;

/**
 * 描述：Glide图片加载
 */
public class GlideUtils {

    /**
     * 下载图片到文件
     */
    public static void loadImg(Context context, String url, OnLoadCardListener listener) {
        // onLoadStart fires synchronously, before the download is queued, so callers can show
        // progress first.
        listener.onLoadStart();
        loadDocumentImg(context, url, new OnLoadImageListener() {
            @Override
            public void onLoadImageSuccess(File resource) {
                listener.onLoadImageSuccess(resource);
            }

            @Override
            public void onLoadImageFail() {
                listener.onLoadImageFail();
            }
        });
    }

    public static void loadImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImg(Context context, ImageView imageView, File file) {
        Glide.with(context).load(file).into(imageView);
    }

    /**
     * 刚拍的照片，跳过缓存
     */
    public static void loadNewImg(Context context, ImageView imageView, File file) {
        // Skipping both the memory and the disk cache makes a file rewritten at the same path show
        // its new content, not a cached copy.
        Glide.with(context).load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void reloadImg(Context context, SubsamplingScaleImageView imageView, String url) {
        loadDocumentImg(context, url, new OnLoadImageListener() {
            @Override
            public void onLoadImageSuccess(File resource) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
            }

            // A failed download leaves the zoom view as it was.
            @Override
            public void onLoadImageFail() {
            }
        });
    }

    /**
     * 证件图片：宽度不变，高度按图片比例
     */
    public static void loadCertificatesImg(Context context, ImageView imageView, String url) {
        Glide.with(context).asBitmap().load(url).into(new TransformationUtils(imageView));
    }

    public static void loadDocumentImg(Context context, String url, OnLoadImageListener listener) {
        // asFile downloads through Glide's disk cache and hands back the cached file, not a
        // decoded image.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                listener.onLoadImageSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onLoadImageFail();
            }

            // The target holds no resource, so clearing needs no cleanup.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadLocalDocumentImg(Context context, String path, OnLoadImageListener listener) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, and both report failure.
        // The callback runs on the caller's thread.
        if (file.isFile()) {
            listener.onLoadImageSuccess(file);
        } else {
            listener.onLoadImageFail();
        }
    }
}
