/*
 * Opens a local PDF file in a PDFView and attaches load, error and page-scroll listeners.
 */
package com.privalio.doublerecordingsystem.utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;

/**
 * 描述：在PDFView中加载本地PDF文件
 */
public class PDFUtils {

    public static void loadPDF(PDFView pdfView, File file, OnLoadCompleteListener onLoadCompleteListener,
                               OnErrorListener onErrorListener, OnPageScrollListener onPageScrollListener) {
        // The listeners must be attached before load(), which starts rendering. Completion and
        // errors arrive through the listeners, not through a return value.
        pdfView.fromFile(file)
                .onLoad(onLoadCompleteListener)
                .onError(onErrorListener)
                .onPageScroll(onPageScrollListener)
                .load();
    }
}
