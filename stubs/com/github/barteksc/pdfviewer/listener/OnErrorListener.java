// Plain stand-in for android-pdf-viewer's OnErrorListener (com.github.barteksc.pdfviewer.listener; the served
// fork needs native pdfium): told why PDFView could not read a document.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
