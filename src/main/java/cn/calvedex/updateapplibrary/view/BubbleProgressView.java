/*
 * Adds no behavior. Each constructor passes its arguments unchanged to the parent progress view,
 * so layouts can refer to it by this package's class name.
 */
package cn.calvedex.updateapplibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 更新弹窗的下载进度条，即应用的views.BubbleProgressView
 */
public class BubbleProgressView extends com.privalio.doublerecordingsystem.views.BubbleProgressView {

    public BubbleProgressView(Context context) {
        super(context);
    }

    public BubbleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
