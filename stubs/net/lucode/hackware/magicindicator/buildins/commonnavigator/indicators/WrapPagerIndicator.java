// Stand-in for MagicIndicator's WrapPagerIndicator (not served here): a filled pill behind the selected title's
// text, as high as the title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mHorizontalPadding;
    private View mTitle;

    public WrapPagerIndicator(Context context) {
        super(context);
        mHorizontalPadding = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onSelected(int index, View title) {
        mTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitle == null) {
            return;
        }
        float width = mTitle.getWidth();
        if (mTitle instanceof TextView) {
            TextView textView = (TextView) mTitle;
            width = Math.min(width, textView.getPaint().measureText(textView.getText().toString()) + 2 * mHorizontalPadding);
        }
        float center = (mTitle.getLeft() + mTitle.getRight()) / 2f;
        mRect.set(center - width / 2, mTitle.getTop(), center + width / 2, mTitle.getBottom());
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
