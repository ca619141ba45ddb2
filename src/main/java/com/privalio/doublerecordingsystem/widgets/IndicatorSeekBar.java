/*
 * A SeekBar subclass with the two standard constructors and no behaviour of its own, so it can be
 * created from code or from XML.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带指示的进度条（上传进度）
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
