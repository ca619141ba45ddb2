/*
 * Draws a horizontal progress bar with a bubble above the current position showing the percentage.
 * onSizeChanged builds and measures the bar's base path; onDraw strokes the grey track and the
 * coloured filled part, then paints the bubble and its label on top, both placed by sampling that
 * measured path at the progress fraction. setProgress stores the fraction and label and redraws,
 * and setProgressWithAnim animates through setProgress.
 */
package com.privalio.doublerecordingsystem.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.utils.LogUtils;

public class BubbleProgressView extends View {
    private Paint mPaintProgress;  //进度条画笔
    private Paint mPaintBubble;  //冒泡画笔
    private Paint mPaintProgressStr;  //冒泡内文字画笔
    private Path mPathSrc;
    private Path mPathDst;
    private PathMeasure mPathMeasure;

    private int progressColor = Color.parseColor("#28AA91");  //进度条颜色
    private int mColorProgressBg;
    private int mColorProgress;
    private int mColorProgressStr = Color.WHITE;  //进度条文字颜色
    private float mProgressHeight = 0;//进度条高度（px）
    /**
     * Expected from 0 to 1; it scales both the filled length and the bubble's horizontal shift.
     */
    private float mProgress = 0;  //（0-1）
    private float mBubbleTriangleHeight = 15;  //冒泡三角形高度
    private float mBubbleRectRound = 5;  //冒泡矩形内边框圆角
    private String mProgressStr = "0%";  //冒泡内进度值显示
    private float mTextSize = 30;   //进度值文字大小
    /**
     * Padding added once to the text's width and once to its height to size the bubble.
     */
    private float mProgressStrMargin = 20;  //float类型，（内部文字也要设置内边距值，内边距值参数包含在总宽度和总高度之内）
    private Path mPathBubble;
    private Paint.FontMetricsInt mFontMetricsInt;

    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleProgressView);
        progressColor = typedArray.getColor(R.styleable.BubbleProgressView_progressColor, progressColor);
        typedArray.recycle();
        // Bar thickness is 7dp, converted so it looks the same at any screen density.
        mProgressHeight = dip2px(context, 7);
        //前景进度条画笔
        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStrokeWidth(mProgressHeight);
        //冒泡画笔
        mPaintBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBubble.setStrokeCap(Paint.Cap.ROUND);
        mPaintBubble.setStyle(Paint.Style.FILL);
        mPaintBubble.setStrokeJoin(Paint.Join.ROUND);
        //气泡内文字画笔
        mPaintProgressStr = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgressStr.setStyle(Paint.Style.FILL);
        mPaintProgressStr.setColor(mColorProgressStr);
        mPaintProgressStr.setTextSize(mTextSize);
        mPaintProgressStr.setTextAlign(Paint.Align.CENTER);

        mPathSrc = new Path();
        mPathDst = new Path();
        mPathBubble = new Path();

        mPathMeasure = new PathMeasure();

        LogUtils.d("TAG", "progressColor------>" + progressColor);

        mColorProgressBg = Color.parseColor("#E2E4EA");
        mColorProgress = progressColor;
        mPaintBubble.setColor(progressColor);
        // Metrics are read after the text size is set because drawBubble uses them to centre the
        // label vertically.
        mFontMetricsInt = mPaintProgressStr.getFontMetricsInt();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        mColorProgress = progressColor;
        mPaintBubble.setColor(progressColor);
        invalidate();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 7dp at density 2.75 is 19.25, giving 19
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPathSrc.reset();
        // The bar sits near the bottom, inset 30 px from each side so the round caps fit. Example:
        // w=630 gives a 570 px path from x=30 to x=600.
        mPathSrc.moveTo(30, h - mProgressHeight);
        mPathSrc.lineTo(w - 30, h - mProgressHeight);

        // Re-measuring on every size change matters because drawProgress and drawBubble both take
        // their lengths from mPathMeasure.
        mPathMeasure.setPath(mPathSrc, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        // Drawn after the bar so the bubble overlays it.
        drawBubble(canvas);
    }

    private void drawBubble(Canvas canvas) {
        Rect rect = new Rect();
        mPaintProgressStr.getTextBounds(mProgressStr, 0, mProgressStr.length(), rect);
        int bubbleWidth = (int) (rect.width() + mProgressStrMargin);
        int bubbleHeight = (int) (rect.height() + mProgressStrMargin);

        mPathBubble.reset();

        float[] pos = new float[2];
        float[] tan = new float[2];
        // Example: a 570 px path at progress 0.5 gives length 285, so pos lands at x=315 on the
        // bar line.
        float length = mPathMeasure.getLength() * mProgress;

        mPathMeasure.getPosTan(length, pos, tan);

        // Triangle tip sits one bar height above the line; its base lies mBubbleTriangleHeight
        // higher and spans that distance either side.
        mPathBubble.moveTo(pos[0], pos[1] - mProgressHeight);
        mPathBubble.lineTo(pos[0] + mBubbleTriangleHeight, pos[1] - mBubbleTriangleHeight - mProgressHeight);
        mPathBubble.lineTo(pos[0] - mBubbleTriangleHeight, pos[1] - mBubbleTriangleHeight - mProgressHeight);
        mPathBubble.close();

        dip2px(getContext(), 10);

        // The rounded rect rests on the triangle base and shifts left by progress times its width:
        // at 0 it lies wholly right of the tip, at 1 wholly left, keeping the label over the bar
        // at both ends; at 0.5 each side is 17.5 plus half the width from the tip.
        RectF rectF = new RectF(pos[0] - mBubbleTriangleHeight - mBubbleRectRound / 2.0f - mProgress * bubbleWidth,
                pos[1] - mBubbleTriangleHeight - mProgressHeight - bubbleHeight,
                pos[0] + mBubbleTriangleHeight + mBubbleRectRound / 2.0f + (1 - mProgress) * bubbleWidth,
                pos[1] - mBubbleTriangleHeight - mProgressHeight);
        mPathBubble.addRoundRect(rectF, mBubbleRectRound, mBubbleRectRound, Path.Direction.CW);
        canvas.drawPath(mPathBubble, mPaintBubble);

        // Offset from the vertical centre to the baseline: half of bottom minus the negative
        // ascent, less bottom. Example: ascent -28, bottom 8 gives 18 - 8 = 10.
        int dy = (mFontMetricsInt.bottom - mFontMetricsInt.ascent) / 2 - mFontMetricsInt.bottom;
        float triangleCenterX = rectF.centerX();
        float triangleCenterY = rectF.centerY();
        float baseline = triangleCenterY + dy;

        canvas.drawText(mProgressStr, triangleCenterX, baseline, mPaintProgressStr);
    }

    private void drawProgress(Canvas canvas) {
        // getSegment appends to its destination, so the old segment is cleared first.
        mPathDst.reset();

        mPaintProgress.setColor(mColorProgressBg);
        canvas.drawPath(mPathSrc, mPaintProgress);

        float length = mPathMeasure.getLength() * mProgress;

        // Passing true starts the segment with a moveTo, so the fill begins at the bar's left end.
        mPathMeasure.getSegment(0, length, mPathDst, true);
        mPaintProgress.setColor(mColorProgress);
        canvas.drawPath(mPathDst, mPaintProgress);
    }

    /**
     * 设置值
     *
     * @param progress 0-1
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        // The label truncates rather than rounds: 0.456 shows as "45%".
        mProgressStr = (int) (progress * 100) + "%";
        invalidate();
    }

    public void setProgressWithAnim(float startProgress, float endProgress) {
        Log.e("222", startProgress + "\n" + endProgress);
        // ObjectAnimator reaches setProgress through the "progress" property name, so renaming
        // that method breaks the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", startProgress, endProgress);
        animator.setDuration(100);
        animator.start();
    }
}
