// Plain stand-in for android-pdf-viewer's OnPageScrollListener (com.github.barteksc.pdfviewer.listener; the
// served fork needs native pdfium): told the current page and how far through the document the view has scrolled.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {

    /**
     * @param positionOffset 0 at the top of the document, 1 at its end
     */
    void onPageScrolled(int page, float positionOffset);
}
