/*
 * Image load callback: a start notice, then a Drawable on success, or a failure call.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.graphics.drawable.Drawable;

public interface OnLoadPictureListener {
    void onLoadStart();
    void onLoadImageSuccess(Drawable drawable);
    void onLoadImageFail();
}
