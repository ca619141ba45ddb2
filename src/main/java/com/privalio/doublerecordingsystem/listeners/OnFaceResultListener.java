/*
 * Callback that delivers a face result as a single int.
 */
package com.privalio.doublerecordingsystem.listeners;

public interface OnFaceResultListener {

    void onFaceResult(int result);
}
