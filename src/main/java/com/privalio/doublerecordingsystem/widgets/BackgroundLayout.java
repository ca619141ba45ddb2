/*
 * Gives a LinearLayout a solid rounded-rectangle background built from a GradientDrawable. The
 * color and corner radius live in two fields. Every constructor applies the resource default color
 * with a zero radius. Each setter updates one field and rebuilds the whole drawable from both, so
 * the value set by one setter is kept when the other is called.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.utils.DpUtils;

public class BackgroundLayout extends LinearLayout {

    private int mBackgroundColor;
    /**
     * Held in pixels, not dp. It stays 0 until setCornerRadius is called, so the constructors draw
     * square corners.
     */
    private float mCornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        mBackgroundColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * A new drawable is built on every call rather than the current background being changed, so
     * both color and radius must be passed in each time.
     */
    private void initBackground(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public void setCornerRadius(float radius){
        // Callers pass dp. The converted pixel value is what gets stored and later reused by
        // setBaseColor.
        radius = DpUtils.dpToPixel(radius, getContext());
        mCornerRadius = radius;
        initBackground(mBackgroundColor, radius);
    }

    public void setBaseColor(int baseColor){
        mBackgroundColor = baseColor;
        initBackground(baseColor, mCornerRadius);
    }
}
