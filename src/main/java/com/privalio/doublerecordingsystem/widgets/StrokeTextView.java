/*
 * Draws text with an outline by pairing the view with a separate TextView, borderText, whose paint
 * only strokes the glyphs. Each measure, layout and draw pass is forwarded to borderText. onDraw
 * paints it first, so the normal filled text lands on top of its outline.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * description:自定义描边
 *
 */

public class StrokeTextView extends AppCompatTextView {

    private TextView borderText = null;//用于描边

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor after super, so getGravity already reflects the XML
     * attributes; gravity changed later is not copied to borderText.
     */
    public void init() {
        TextPaint tp = borderText.getPaint();
        // The width is in pixels and thickens the outline drawn along each glyph edge.
        tp.setStrokeWidth(5); // 设置描边宽度
        tp.setStyle(Paint.Style.STROKE); // 对文字只描边
        borderText.setTextColor(Color.parseColor("#8E8B8B")); // 设置描边颜色
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text set through setText after construction reaches borderText only here, so the outline
        // catches up on the next measure pass. The invalidate makes sure a redraw follows.
        CharSequence tt = borderText.getText(); // 描边的内容必须和文字一致，不一致时重新设置
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas);  // 先绘制外部描边
        super.onDraw(canvas);     // 再绘制内部文字
    }
}
