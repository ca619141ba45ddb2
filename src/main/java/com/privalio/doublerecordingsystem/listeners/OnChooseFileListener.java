/*
 * Hands a file-chooser request from the Tencent smtt WebView to the implementer, who answers by
 * passing the chosen URIs to filePathCallback.
 */
package com.privalio.doublerecordingsystem.listeners;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface OnChooseFileListener {
    void onChooseFile(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams);
}
