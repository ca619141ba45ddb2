/*
 * Draws a determinate progress bar: a white pill-shaped outline with a white filled bar inside it.
 * The bar's width grows with progress/max. setProgress redraws at once, while setMax only takes
 * effect on the next redraw.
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
 * 进度指示器：白色圆角框内按进度填充横条
 */
public class BarView extends View implements Determinate {

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBound = new RectF();
    private final RectF mInBound = new RectF();
    private int mMax = 100;
    private int mProgress;

    public BarView(Context context) {
        super(context);
        init();
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mOuterPaint.setColor(Color.WHITE);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setStrokeWidth(DpUtils.dpToPixel(2, getContext()));
        mInnerPaint.setColor(Color.WHITE);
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
        // Prefers 100 by 20 dp, adjusted by resolveSize to the parent's limits.
        setMeasuredDimension(resolveSize(DpUtils.dpToPixel(100, getContext()), widthMeasureSpec),
                resolveSize(DpUtils.dpToPixel(20, getContext()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mOuterPaint.getStrokeWidth();
        // A corner radius of half the height turns both ends into semicircles.
        float radius = getHeight() / 2f;
        mBound.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawRoundRect(mBound, radius, radius, mOuterPaint);
        float gap = stroke * 2;
        // The fill is inset by twice the stroke width on each side, leaving a gap inside the
        // outline. Example: a width of 200 px with a 4 px stroke gives a gap of 8 and a full fill
        // width of 184. At 50 of 100, the bar is 92 px wide and ends at x = 100. A max of 0 or
        // less gives no fill instead of dividing by zero.
        float inner = (getWidth() - gap * 2) * (mMax > 0 ? (float) mProgress / mMax : 0);
        mInBound.set(gap, gap, gap + inner, getHeight() - gap);
        canvas.drawRoundRect(mInBound, radius, radius, mInnerPaint);
    }
}
