/*
 * Load callback for the Tencent smtt WebView: progress completion passes the view, while page
 * finish and load error pass nothing.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.smtt.sdk.WebView;

public interface OnWebViewLoadProgressListener {
    void onWebViewLoadProgressComplete(WebView webView);

    void onPageFinished();

    void onWebViewLoadError();
}
