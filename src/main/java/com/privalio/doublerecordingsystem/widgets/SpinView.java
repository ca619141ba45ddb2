/*
 * Shows an indeterminate spinner: a 270 degree white arc redrawn at a new angle on every frame. A
 * Runnable posted on the view advances the angle by 30 degrees, invalidates the view and reposts
 * itself while the view is attached. Attaching starts the loop, and detaching stops it and removes
 * any pending post. At the default 83 ms per frame, one turn takes 12 frames, about one second.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privalio.doublerecordingsystem.listeners.Indeterminate;
import com.privalio.doublerecordingsystem.utils.DpUtils;

/**
 * 加载中转圈指示器：一段白色圆弧，每帧旋转30度
 */
public class SpinView extends ImageView implements Indeterminate {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mRotateDegrees;
    private int mFrameTime = 83;
    private boolean mNeedToUpdateView;
    private final Runnable mUpdateViewRunnable = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle between 0 and 330, so it never grows without bound.
            mRotateDegrees = (mRotateDegrees + 30) % 360;
            invalidate();
            if (mNeedToUpdateView) {
                postDelayed(this, mFrameTime);
            }
        }
    };

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DpUtils.dpToPixel(3, getContext()));
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // Example: a scale of 2 gives 41 ms per frame, twice as fast. A scale of 0 divides to
        // infinity, which the int cast turns into Integer.MAX_VALUE, so the next frame waits about
        // 24 days. The new delay applies from the next repost.
        mFrameTime = (int) (83 / scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DpUtils.dpToPixel(40, getContext());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, mRotateDegrees, 270, false, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        post(mUpdateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag stops a run already queued from reposting, and removeCallbacks drops
        // the pending one, so no frame runs after detach.
        mNeedToUpdateView = false;
        removeCallbacks(mUpdateViewRunnable);
        super.onDetachedFromWindow();
    }
}
