/*
 * An AppCompatImageView subclass whose three constructors pass their arguments straight to the
 * superclass; it adds no behaviour of its own, so it displays images exactly as that class does.
 */
package com.privalio.doublerecordingsystem.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 查看大图用的 ImageView（证件全屏、放大图片页）
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
