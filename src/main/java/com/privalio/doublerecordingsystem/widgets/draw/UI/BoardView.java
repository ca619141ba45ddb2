/*
 * Captures handwriting on a touch view, for signing and for copying characters. Touch events build
 * the current stroke in mPath and append its points to mHistory. When the finger lifts, the stroke
 * is drawn onto mStrokeBitmap and mPath is reset, so onDraw shows the guide character, then the
 * committed strokes, then the stroke in progress. mStrokeBounds grows with every point and drives
 * getCropRect, which both bitmap getters use to cut the exported image. Touches are ignored until
 * onSizeChanged has created the stroke bitmap, and the guide text is drawn only on the view's
 * canvas, so it never reaches the exported images or the trace.
 */
package com.privalio.doublerecordingsystem.widgets.draw.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写板：手签和抄录共用。记录每一笔的轨迹点和时间，给出签名图片和轨迹，
 * 抄录时可在板上画出要抄的字作为底样（底样不进入轨迹和图片）。
 */
public class BoardView extends View {
    /**
     * 图片四周留白（像素）
     */
    private static final int CROP_PADDING = 10;

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Off-screen layer sized to the view; it is replaced in onSizeChanged, erased by clear, and is
     * the source of both exported images.
     */
    private Bitmap mStrokeBitmap;
    private Canvas mStrokeCanvas;
    /**
     * Previous touch point, used as the curve control point for the next move segment.
     */
    private float mLastX;
    private float mLastY;
    /**
     * 已写笔画的范围；为空表示还没写
     */
    private final RectF mStrokeBounds = new RectF();
    /**
     * False until the first point after creation or clear; it tells addPoint whether to set or
     * extend mStrokeBounds, and getCropRect returns null while it is false.
     */
    private boolean mHasStroke;
    /**
     * 轨迹：每个点 "x,y,毫秒时间戳"，点之间用 ";"，笔画之间用 "|"
     */
    private final StringBuilder mHistory = new StringBuilder();
    private String mText;
    /**
     * Whether onDraw paints mText; it is set by drawText, or on the first sizing when text is
     * already set, and cleared by clear.
     */
    private boolean mShowText;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels scaled by density, e.g. 8 px at density 2, which also sets the
        // half-width margin that addPoint adds to the bounds.
        mStrokePaint.setStrokeWidth(4 * density);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setColor(Color.parseColor("#DDDDDD"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Records whether this is the first sizing before mStrokeBitmap is replaced below.
        boolean firstSize = mStrokeBitmap == null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Committed strokes are copied at the origin into the new bitmap, so a resize keeps them;
        // parts beyond the new size are cut off.
        if (mStrokeBitmap != null) {
            canvas.drawBitmap(mStrokeBitmap, 0, 0, null);
            mStrokeBitmap.recycle();
        }
        mStrokeBitmap = bitmap;
        mStrokeCanvas = canvas;
        // 有尺寸前设置的字，量好尺寸后画出
        if (firstSize && mText != null) {
            mShowText = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowText && mText != null && !mText.isEmpty()) {
            // Text size is 70% of the shorter side, e.g. 280 px on a 400x600 board.
            mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.7f);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean from the vertical
            // centre places the middle of the glyphs at the middle of the board.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
        }
        if (mStrokeBitmap != null) {
            canvas.drawBitmap(mStrokeBitmap, 0, 0, null);
        }
        // Drawn last so the stroke in progress shows above the committed strokes until it is
        // committed on lift.
        canvas.drawPath(mPath, mStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the stroke canvas an up event could not commit the stroke, so touches are
        // refused until onSizeChanged has run; returning false leaves them to the parent.
        if (!isEnabled() || mStrokeCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                // '|' separates strokes, so it is added only when a stroke is already recorded,
                // e.g. "10,20,t1;12,22,t2|40,50,t3".
                if (mHistory.length() > 0) {
                    mHistory.append('|');
                }
                addPoint(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each segment ends at the midpoint between the previous and current touch, with
                // the previous touch as control point, which smooths the line; e.g. from (0,0) to
                // (10,4) the curve ends at (5,2).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mHistory.append(';');
                addPoint(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both finish the stroke at the last position and record it as a
                // final point.
                mPath.lineTo(x, y);
                mHistory.append(';');
                addPoint(x, y, event.getEventTime());
                // 一笔写完，落到笔画图层
                mStrokeCanvas.drawPath(mPath, mStrokePaint);
                // Reset after committing so the next stroke starts from an empty path and is not
                // drawn twice by onDraw.
                mPath.reset();
                break;
            default:
                // Other actions, such as a second finger, are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y, long eventTime) {
        // 事件时间是开机后的毫秒数，换成墙上时间
        long time = System.currentTimeMillis() - (android.os.SystemClock.uptimeMillis() - eventTime);
        mHistory.append((int) x).append(',').append((int) y).append(',').append(time);
        // Each point is widened by half the stroke width, so the bounds cover the drawn ink and
        // not just the touch centres.
        float half = mStrokePaint.getStrokeWidth() / 2;
        RectF dot = new RectF(x - half, y - half, x + half, y + half);
        if (mHasStroke) {
            mStrokeBounds.union(dot);
        } else {
            mStrokeBounds.set(dot);
            mHasStroke = true;
        }
    }

    /**
     * 设置要抄写的字（还不画）
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * 画出 setText 设置的字作为底样
     */
    public void drawText() {
        mShowText = true;
        invalidate();
    }

    /**
     * 是否已量好宽高，可以画字
     */
    public boolean isCanDrawableForWidthAndHeight() {
        return getWidth() > 0 && getHeight() > 0 && mStrokeBitmap != null;
    }

    /**
     * 清空笔画、轨迹和底样
     */
    public void clear() {
        if (mStrokeBitmap != null) {
            // Erasing keeps the bitmap and its size; mText stays set, so drawText can show the
            // guide again.
            mStrokeBitmap.eraseColor(Color.TRANSPARENT);
        }
        mPath.reset();
        mHistory.setLength(0);
        mHasStroke = false;
        mStrokeBounds.setEmpty();
        mShowText = false;
        invalidate();
    }

    /**
     * 笔画轨迹，没写时为空串
     */
    public String getHistoryTimePoints() {
        return mHistory.toString();
    }

    /**
     * 签名图片：白底，裁到笔画范围；没写时为 null
     */
    public Bitmap getSignatureBitmap() {
        // This crop is already clipped to the board, so it can serve directly as the source
        // rectangle.
        Rect crop = getCropRect(false);
        if (crop == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mStrokeBitmap, crop, new Rect(0, 0, crop.width(), crop.height()), null);
        return bitmap;
    }

    /**
     * 抄写的一个字：白底，按笔画范围取正方形缩放到 width x height；没写时为 null
     */
    public Bitmap getFixedSizeSignatureBitmap(int width, int height) {
        // A square crop keeps a copied character's aspect ratio when it is scaled to width x
        // height.
        Rect crop = getCropRect(true);
        if (crop == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // 正方形可能超出板子：只取板内部分，按同一比例放到目标位置
        Rect src = new Rect(crop);
        // When the square misses the board entirely, the result is plain white.
        if (!src.intersect(0, 0, mStrokeBitmap.getWidth(), mStrokeBitmap.getHeight())) {
            return bitmap;
        }
        // The scale maps the whole square onto the target. E.g. a 120 px square into 60x60 gives
        // 0.5, and source (0,0,100,120) of crop (-20,0,100,120) lands at (10,0,60,60).
        float scaleX = (float) width / crop.width();
        float scaleY = (float) height / crop.height();
        RectF dst = new RectF((src.left - crop.left) * scaleX, (src.top - crop.top) * scaleY,
                (src.right - crop.left) * scaleX, (src.bottom - crop.top) * scaleY);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(mStrokeBitmap, src, dst, paint);
        return bitmap;
    }

    /**
     * 笔画范围加留白；square 时扩成以笔画为中心的正方形（可超出板子），否则裁到板内
     */
    private Rect getCropRect(boolean square) {
        if (!mHasStroke || mStrokeBitmap == null) {
            return null;
        }
        RectF bounds = new RectF(mStrokeBounds);
        // A negative inset grows the bounds by CROP_PADDING on each side, e.g. (50,40,150,80)
        // becomes (40,30,160,90).
        bounds.inset(-CROP_PADDING, -CROP_PADDING);
        if (square) {
            // The square takes the longer side around the same centre: the example above becomes
            // side 120 centred at (100,60), i.e. (40,0,160,120).
            float side = Math.max(bounds.width(), bounds.height());
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            bounds.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        } else if (!bounds.intersect(0, 0, mStrokeBitmap.getWidth(), mStrokeBitmap.getHeight())) {
            return null;
        }
        Rect crop = new Rect();
        // roundOut rounds outward so fractional edges keep all the ink; an empty result gives
        // null.
        bounds.roundOut(crop);
        return crop.width() > 0 && crop.height() > 0 ? crop : null;
    }
}
