/*
 * Download outcome: the saved File on success, or a failure message.
 */
package com.privalio.doublerecordingsystem.listeners;

import java.io.File;

public interface OnDownloadFileListener {

    void onDownloadFileSuccess(File file);

    void onDownloadFileFailed(String message);
}
