/*
 * Draws a filled rounded rectangle with a small triangle on one edge behind its children, and pads
 * the children so they stay clear of the triangle. BubbleDialog sets which edge holds the triangle
 * (setLook) and where along that edge (setLookPosition) before showing. onDraw builds one path
 * from the body and the triangle and fills it in the bubble colour, white by default. All sizes
 * come from dp values scaled by screen density.
 */
package com.privalio.doublerecordingsystem.widgets.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * 气泡布局：圆角矩形加一个指向被点控件的小三角，内容放在气泡里
 */
public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mLookLength;
    private final int mLookWidth;
    private final int mRadius;
    private final int mPadding;
    /**
     * 三角所在的边：气泡在控件上方（TOP）时三角在下边，依此类推
     */
    private BubbleDialog.Position mLook = BubbleDialog.Position.BOTTOM;
    /**
     * 三角中心离所在边起点的距离；小于 0 时居中
     */
    private int mLookPosition = -1;

    public BubbleLayout(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; this turns it back on so the bubble gets painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Triangle length 8 dp, base 14 dp, corner radius 6 dp and padding 6 dp; at density 2
        // these are 16, 28, 12 and 12 px.
        mLookLength = (int) (8 * density);
        mLookWidth = (int) (14 * density);
        mRadius = (int) (6 * density);
        mPadding = (int) (6 * density);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    void setLook(BubbleDialog.Position look) {
        mLook = look;
        updatePadding();
    }

    void setLookPosition(int lookPosition) {
        mLookPosition = lookPosition;
        invalidate();
    }

    private void updatePadding() {
        // Each side gets the base padding, plus the triangle length on the triangle's side.
        // Example at density 2 with the triangle at the bottom: left 12, top 12, right 12, bottom
        // 28 px.
        setPadding(mPadding + (mLook == BubbleDialog.Position.LEFT ? mLookLength : 0),
                mPadding + (mLook == BubbleDialog.Position.TOP ? mLookLength : 0),
                mPadding + (mLook == BubbleDialog.Position.RIGHT ? mLookLength : 0),
                mPadding + (mLook == BubbleDialog.Position.BOTTOM ? mLookLength : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The body leaves a strip as deep as the triangle along the triangle's edge, and the
        // triangle's tip reaches the view's outer edge.
        RectF body = new RectF(mLook == BubbleDialog.Position.LEFT ? mLookLength : 0,
                mLook == BubbleDialog.Position.TOP ? mLookLength : 0,
                w - (mLook == BubbleDialog.Position.RIGHT ? mLookLength : 0),
                h - (mLook == BubbleDialog.Position.BOTTOM ? mLookLength : 0));
        mPath.reset();
        mPath.addRoundRect(body, mRadius, mRadius, Path.Direction.CW);
        boolean horizontal = mLook == BubbleDialog.Position.TOP || mLook == BubbleDialog.Position.BOTTOM;
        float side = horizontal ? body.width() : body.height();
        float half = mLookWidth / 2f;
        // A negative position, the default, centres the triangle on its edge.
        float center = mLookPosition < 0 ? side / 2 : mLookPosition;
        // Clamps the centre so the triangle's base stays on the straight part of the edge, clear
        // of the rounded corners. Example at density 2: radius 12 and half-base 14 on a 200 px
        // edge keep the centre between 26 and 174, so a position of 10 becomes 26. On an edge
        // shorter than 52 px, the lower bound wins.
        center = Math.max(mRadius + half, Math.min(side - mRadius - half, center));
        Path look = new Path();
        switch (mLook) {
            case TOP:
                look.moveTo(body.left + center - half, body.top);
                look.lineTo(body.left + center, 0);
                look.lineTo(body.left + center + half, body.top);
                break;
            case BOTTOM:
                look.moveTo(body.left + center - half, body.bottom);
                look.lineTo(body.left + center, h);
                look.lineTo(body.left + center + half, body.bottom);
                break;
            case LEFT:
                look.moveTo(body.left, body.top + center - half);
                look.lineTo(0, body.top + center);
                look.lineTo(body.left, body.top + center + half);
                break;
            case RIGHT:
                look.moveTo(body.right, body.top + center - half);
                look.lineTo(w, body.top + center);
                look.lineTo(body.right, body.top + center + half);
                break;
        }
        look.close();
        // Adding the triangle to the body path lets one drawPath call fill both shapes.
        mPath.addPath(look);
        canvas.drawPath(mPath, mPaint);
        // Children are drawn afterwards by dispatchDraw, on top of the bubble.
        super.onDraw(canvas);
    }
}
