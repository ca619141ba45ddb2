/*
 * Draws a determinate progress pie: a white wedge that grows clockwise from the top by
 * progress/max of a full turn, inside a white circle outline 2 dp wide. setProgress redraws at
 * once, while setMax takes effect on the next redraw. It prefers a 40 dp square.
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
 * 进度指示器：白色圆框内按进度填充扇形
 */
public class PieView extends View implements Determinate {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFillPaint.setColor(Color.WHITE);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(DpUtils.dpToPixel(2, getContext()));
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
        int size = DpUtils.dpToPixel(40, getContext());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // useCenter true joins the arc's ends to the centre, which makes a wedge. Example: 75 of
        // 100 sweeps 270 degrees, from twelve to nine o'clock. A max of 0 or less draws nothing.
        canvas.drawArc(mOval, -90, mMax > 0 ? 360f * mProgress / mMax : 0, true, mFillPaint);
        // The outline is drawn after the wedge so it lies on top of the wedge's edge.
        canvas.drawOval(mOval, mRingPaint);
    }
}
