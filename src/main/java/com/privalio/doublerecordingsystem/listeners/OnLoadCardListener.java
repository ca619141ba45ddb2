/*
 * Image load callback: a start notice, then the loaded File on success, or a failure call.
 */
package com.privalio.doublerecordingsystem.listeners;

import java.io.File;

public interface OnLoadCardListener {
    void onLoadStart();
    void onLoadImageSuccess(File resource);
    void onLoadImageFail();
}
