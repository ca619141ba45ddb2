/*
 * Single-method callback reporting upload progress as complete and target long values.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnUploadProgressListener {
    void onUploadProgress(long complete, long target);
}
