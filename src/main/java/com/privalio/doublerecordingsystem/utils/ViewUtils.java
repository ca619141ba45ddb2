/*
 * Resizes a view, pins it to its parent's right edge, or resets its placement by changing its
 * RelativeLayout.LayoutParams. Each method casts or copies the current params, so the view must
 * sit in a RelativeLayout.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewUtils {

    /**
     * 缩放布局
     */
    public static void scaleView(View listViews, int width, int hight) {
        //列表
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listViews.getLayoutParams();
        // width and hight are in pixels. Clearing the top and right margins undoes the offsets
        // that translateView adds.
        lp.height = hight;
        lp.width = width;
        if (lp.topMargin != 0) {
            lp.topMargin = 0;
        }
        if (lp.rightMargin != 0) {
            lp.rightMargin = 0;
        }
        listViews.setLayoutParams(lp);
    }

    /**
     * 移动布局到右上角
     */
    public static void translateView(Context context, View listViews) {
        //列表
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listViews.getLayoutParams();
        // The ALIGN_PARENT_RIGHT rule stays until the params are replaced, for example by
        // enlargeView. scaleView clears margins but keeps this rule.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = DpUtils.dip2px(context, 30);
        lp.rightMargin = DpUtils.dip2px(context, 30);
        listViews.setLayoutParams(lp);
    }

    /**
     * 移动布局到右侧
     */
    public static void translateFullView(Context context, View listViews) {
        //列表
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listViews.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Only the top margin is set; any right margin already present is kept.
        lp.topMargin = DpUtils.dip2px(context, 90);
        listViews.setLayoutParams(lp);
    }

    /**
     * 重置布局参数
     */
    public static void enlargeView(View listViews) {
        //列表
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(listViews.getLayoutParams());
        // Params copied from plain ViewGroup params keep only width and height, so the rules and
        // margins added by the other methods are dropped.
        listViews.setLayoutParams(lp);
    }
}
