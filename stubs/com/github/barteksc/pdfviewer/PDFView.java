// Plain stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer). The served fork renders with
// native pdfium (not loadable here) and lacks getContentHeight. This view renders no page content: load checks
// that the file is a PDF, counts its page objects (a document whose pages are all compressed away counts as one)
// and answers through the same listeners; it then shows that many blank pages, fitted to its width, that the
// user scrolls through by dragging, reporting the page and position as the original does. Zoom limits and the
// scroll flag are accepted; nothing here zooms or flings.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * pdfium takes the page count from the document's page tree. This stub counts page objects in
     * the raw bytes instead, and the lookahead keeps the /Pages tree nodes out of that count,
     * since their type name only starts with Page.
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    /** Height to width of an A4 page. */
    private static final float PAGE_RATIO = 1.414f;
    private final Paint mPagePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mGap;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mPageCount;
    private OnPageScrollListener mOnPageScrollListener;
    private float mLastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = 8 * context.getResources().getDisplayMetrics().density;
        mPagePaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void setMinZoom(float minZoom) {
    }

    public void setFlag(String flag) {
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * The height of all pages fitted to the view's width, with the gaps between them.
     */
    public float getContentHeight() {
        return mPageCount * (getPageHeight() + mGap);
    }

    private float getPageHeight() {
        // The library sizes each page from the document's own page size. Here every page gets the
        // A4 ratio of the view's width, so a view 1000 pixels wide makes every page 1414 pixels
        // tall.
        return getWidth() * PAGE_RATIO;
    }

    private int getMaxScroll() {
        return (int) Math.max(0, getContentHeight() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pageHeight = getPageHeight();
        for (int i = 0; i < mPageCount; i++) {
            float top = i * (pageHeight + mGap);
            if (top > getScrollY() + getHeight() || top + pageHeight < getScrollY()) {
                continue;
            }
            canvas.drawRect(0, top, getWidth(), top + pageHeight, mPagePaint);
            // Where the library draws the rendered page, this stub draws a white rectangle with a
            // centred page label, so the second of five pages reads 第 2 / 5 页.
            canvas.drawText("第 " + (i + 1) + " / " + mPageCount + " 页", getWidth() / 2f, top + pageHeight / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int scrollY = (int) Math.max(0, Math.min(getMaxScroll(), getScrollY() + mLastY - event.getY()));
                mLastY = event.getY();
                if (scrollY != getScrollY()) {
                    scrollTo(0, scrollY);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnPageScrollListener == null || mPageCount == 0) {
            return;
        }
        int maxScroll = getMaxScroll();
        float offset = maxScroll > 0 ? (float) t / maxScroll : 1f;
        int page = offset >= 1f ? mPageCount - 1
                : Math.min(mPageCount - 1, (int) ((t + getHeight() / 2f) / (getPageHeight() + mGap)));
        mOnPageScrollListener.onPageScrolled(page, offset);
    }

    private static int countPages(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("不是PDF文件：" + file);
        }
        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        return Math.max(pages, 1);
    }

    public class Configurator {
        private final File mFile;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnErrorListener mOnErrorListener;
        private OnPageScrollListener mOnPageScrollListener;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            mOnLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            mOnErrorListener = onErrorListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            mOnPageScrollListener = onPageScrollListener;
            return this;
        }

        /**
         * Reads the document off the main thread; the listeners are called on the main thread.
         */
        public void load() {
            PDFView.this.mOnPageScrollListener = null;
            mPageCount = 0;
            scrollTo(0, 0);
            invalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pages = countPages(mFile);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPageCount = pages;
                                PDFView.this.mOnPageScrollListener = mOnPageScrollListener;
                                invalidate();
                                if (mOnLoadCompleteListener != null) {
                                    mOnLoadCompleteListener.loadComplete(pages);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnErrorListener != null) {
                                    mOnErrorListener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "PDFView-load").start();
        }
    }
}
