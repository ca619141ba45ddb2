/*
 * Draws a determinate progress ring: a dark gray circle with a white arc over it. The arc covers
 * progress/max of a full turn, starting at the top and running clockwise. setProgress redraws at
 * once, while setMax only takes effect on the next redraw. Both paints share one 3 dp stroke
 * width.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privalio.doublerecordingsystem.listeners.Determinate;
import com.privalio.doublerecordingsystem.utils.DpUtils;

/**
 * 进度指示器：灰色圆环上按进度画白色圆弧
 */
public class AnnularView extends View implements Determinate {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public AnnularView(Context context) {
        super(context);
        init();
    }

    public AnnularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = DpUtils.dpToPixel(3, getContext());
        mBgPaint.setColor(Color.DKGRAY);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
    }

    @Override
    public void setMax(int max) {
        mMax = max;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 40 dp square; resolveSize keeps this within an AT_MOST limit and gives way to
        // an EXACTLY size.
        int size = DpUtils.dpToPixel(40, getContext());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBgPaint.getStrokeWidth();
        // Inset by the stroke width on every side, so the stroke, which is centred on the oval's
        // edge, stays inside the view.
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mOval, mBgPaint);
        // -90 degrees starts at twelve o'clock. Example: progress 25 of max 100 sweeps 360*25/100
        // = 90 degrees, to three o'clock. A max of 0 or less draws no arc instead of dividing by
        // zero, and progress above max gives a sweep of 360 or more, which draws the whole ring.
        canvas.drawArc(mOval, -90, mMax > 0 ? 360f * mProgress / mMax : 0, false, mProgressPaint);
    }
}
