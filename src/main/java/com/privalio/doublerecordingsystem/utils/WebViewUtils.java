/*
 * Sets up, loads and tears down platform WebViews, and tracks whether the last page finished
 * loading. initWeb installs a WebViewClient whose onPageFinished raises one static flag, loadUrl
 * lowers it before each load, and getPageFinished reads it. The flag is shared by every WebView
 * passed to these methods, so it reflects whichever one reported last. Call initWeb before
 * loadUrl, or the flag is never raised.
 */
package com.privalio.doublerecordingsystem.utils;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 描述：系统WebView的初始化、加载与释放，记录当前页面是否加载完成
 */
public class WebViewUtils {

    /**
     * volatile so a read from another thread sees the value that onPageFinished writes on the UI
     * thread.
     */
    private static volatile boolean isPageFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWeb(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isPageFinished = true;
            }
        });
    }

    public static void loadUrl(WebView webView, String url) {
        isPageFinished = false;
        webView.loadUrl(url);
    }

    /**
     * A null view is ignored. The view is removed from its parent before destroy(), because a
     * WebView should be detached from the view system before it is destroyed.
     */
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static boolean getPageFinished() {
        return isPageFinished;
    }
}
