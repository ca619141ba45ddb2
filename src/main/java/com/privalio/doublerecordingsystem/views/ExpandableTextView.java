/*
 * Shows, for content with several items, only the first item until tapped, then switches between
 * all items and the first on each tap. Only setText and a tap repaint the text, so call
 * setFirstContent and setMultipleContent before setText(String). Every setText resets the view to
 * collapsed.
 */
package com.privalio.doublerecordingsystem.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的整改建议：多条内容时先只显示第一条，点击后显示全部，再次点击收起
 */
public class ExpandableTextView extends AppCompatTextView {

    private String mFirstContent;
    private String mContent;
    private boolean isMultipleContent;
    private boolean isExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstContent(String firstContent) {
        mFirstContent = firstContent;
    }

    /**
     * 多条内容时可点击展开/收起，否则不拦截点击
     */
    public void setMultipleContent(boolean multipleContent) {
        isMultipleContent = multipleContent;
        if (multipleContent) {
            setOnClickListener(v -> {
                isExpanded = !isExpanded;
                showContent();
            });
        } else {
            // setOnClickListener(null) still marks the view clickable, so clickability is cleared
            // to let taps pass through to the parent.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * 设置全部内容，恢复为收起状态
     */
    public void setText(String content) {
        // This overloads TextView.setText(CharSequence) rather than overriding it; only calls with
        // a String argument land here.
        mContent = content;
        isExpanded = false;
        showContent();
    }

    private void showContent() {
        super.setText(isMultipleContent && !isExpanded ? mFirstContent : mContent);
    }
}
