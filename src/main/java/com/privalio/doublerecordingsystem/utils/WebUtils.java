/*
 * Applies one fixed set of options to a com.tencent.smtt.sdk WebView. JavaScript, windows opened
 * by scripts, DOM storage and file access are turned on, and pages fit the screen width. Zoom is
 * off and caching uses the default mode.
 */
package com.privalio.doublerecordingsystem.utils;

import android.annotation.SuppressLint;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 描述：X5 WebView的设置
 */
public class WebUtils {

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
