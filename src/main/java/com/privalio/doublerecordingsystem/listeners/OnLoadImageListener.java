/*
 * Image load callback: the loaded File on success, or a bare failure call.
 */
package com.privalio.doublerecordingsystem.listeners;

import java.io.File;

public interface OnLoadImageListener {
    void onLoadImageSuccess(File resource);
    void onLoadImageFail();
}
