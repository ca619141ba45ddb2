/*
 * Serves as the album's image engine by passing every load to Glide, through one shared instance.
 * Photos and animated GIFs fade in, and a GIF can also be shown as a still frame. getCacheBitmap
 * fetches a decoded bitmap of the requested size and waits for it.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.privalio.doublerecordingsystem.album.engine.ImageEngine;

/**
 * 描述：相册用Glide加载图片
 */
public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    private static class GlideEngineHolder {
        public final static GlideEngine sInstance = new GlideEngine();
    }

    public static GlideEngine getInstance() {
        return GlideEngineHolder.sInstance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes only a still frame, so the GIF does not animate.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // get() blocks until Glide finishes, so this must be called off the main thread. Load
        // errors come back as the thrown exception.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
