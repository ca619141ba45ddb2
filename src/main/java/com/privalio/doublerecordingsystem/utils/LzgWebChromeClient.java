/*
 * Handles X5 web view chrome events. It passes file-chooser requests to one listener and reports
 * load completion to another, but only the first time progress reaches 100. It swallows JavaScript
 * alerts and logs prompts, confirms, console messages and custom views before handing each to the
 * base class. Both listeners are set only by the two-argument constructor. The no-argument
 * constructor leaves them null, so the chooser and progress callbacks are skipped.
 */
package com.privalio.doublerecordingsystem.utils;

import android.net.Uri;
import android.view.View;

import com.privalio.doublerecordingsystem.listeners.OnChooseFileListener;
import com.privalio.doublerecordingsystem.listeners.OnWebViewLoadProgressListener;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class LzgWebChromeClient extends WebChromeClient {

    private static final String TAG = "LzgWebChromeClient";

    private OnChooseFileListener mOnChooseFileListener;
    private OnWebViewLoadProgressListener mOnWebViewLoadProgressListener;

    /**
     * Cleared after the first 100% progress, so completion is reported once per client instance
     * even if later page loads also reach 100.
     */
    private boolean isFirstHundred = true;

    public LzgWebChromeClient(){

    }

    public LzgWebChromeClient(OnChooseFileListener onChooseFileListener,
                              OnWebViewLoadProgressListener onWebViewLoadProgressListener) {
        this.mOnChooseFileListener = onChooseFileListener;
        this.mOnWebViewLoadProgressListener = onWebViewLoadProgressListener;
    }


    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if (mOnWebViewLoadProgressListener != null) {
            // Progress values below 100 are ignored; only a finished load can trigger the
            // listener.
            if (progress == 100) {
                if (isFirstHundred) {
                    LogUtils.d(TAG, "加载完成");
                    isFirstHundred = false;
                    mOnWebViewLoadProgressListener.onWebViewLoadProgressComplete(webView);
                }

            }
        }
    }

    /**
     * 选择文件
     *
     * @param webView
     * @param valueCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {

        // Returns true even when no listener is set, which tells the web view the chooser is
        // handled. The listener receives valueCallback and is the one expected to deliver the
        // chosen files through it.
        if (mOnChooseFileListener != null) {
            mOnChooseFileListener.onChooseFile(webView, valueCallback, fileChooserParams);
        }
        return true;
    }

    /**
     * 拦截js的Alert
     *
     * @param webView
     * @param s
     * @param s1
     * @param jsResult
     * @return
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        LogUtils.d(TAG, "onJsAlert-s----->" + s);
        LogUtils.d(TAG, "onJsAlert-s1------>" + s1);
        // Cancelling resolves the alert without showing a dialog, and returning true tells the web
        // view not to show its own, so the page's script continues.
        jsResult.cancel();
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        LogUtils.d(TAG, "onJsPrompt-s----->" + s);
        LogUtils.d(TAG, "onJsPrompt-s1------>" + s1);
        // After logging, the prompt gets the base class's default handling, unlike alerts, which
        // are swallowed.
        return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        LogUtils.d(TAG, "onJsConfirm-s----->" + s);
        LogUtils.d(TAG, "onJsConfirm-s1------>" + s1);
        // After logging, confirms also go to default handling.
        return super.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // These console details appear only when LogUtils.level is DEBUG or lower.
        LogUtils.d(TAG, "onConsoleMessage----->" + consoleMessage.message());
        LogUtils.d(TAG, "行号----->" + consoleMessage.lineNumber());
        LogUtils.d(TAG, "源文件ID----->" + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }



    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        LogUtils.d(TAG, "onShowCustomView----->");
        super.onShowCustomView(view, customViewCallback);
    }


}
