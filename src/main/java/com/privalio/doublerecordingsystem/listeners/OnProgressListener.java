/*
 * Single-method callback that receives a current position as a long.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnProgressListener {
    void onProgress(long currentPosition);
}
