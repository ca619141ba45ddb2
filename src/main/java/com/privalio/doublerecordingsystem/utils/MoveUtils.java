/*
 * Scrolls a RecyclerView to an adapter position. moveToPosition jumps there at once, while
 * smoothMoveToPosition animates and picks its method by where the target sits relative to the
 * children currently attached.
 */
package com.privalio.doublerecordingsystem.utils;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MoveUtils {
    /**
     * 滚动RecyclerView到指定位置
     * @param mRecyclerView
     * @param pos
     */
    public static void moveToPosition(RecyclerView mRecyclerView, int pos){
        // The cast requires a LinearLayoutManager or a subclass. An offset of 0 puts the item at
        // the list's top edge.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(pos,0);

    }

    /**
     * 移动到指定item
     * @param mRecyclerview
     * @param position
     */
    public static void smoothMoveToPosition(RecyclerView mRecyclerview, int position) {
        // The layout positions of the first and last attached children bound the range that can be
        // reached by pixel scrolling.
        int firstPosition = mRecyclerview.getChildLayoutPosition(mRecyclerview.getChildAt(0));
        int currentLast = mRecyclerview.getChildLayoutPosition(mRecyclerview.getChildAt(mRecyclerview.getChildCount()-1));
        // A target above the first attached child uses smoothScrollToPosition, which only brings
        // the item into view. A target inside the range is scrolled by its child's top, so it
        // reaches the top edge. For first = 10 and position = 13, child 3 has top 240, giving
        // smoothScrollBy(0, 240).
        if (position < firstPosition) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerview.smoothScrollToPosition(position);
        } else if (position <= currentLast) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstPosition;
            if (movePosition >= 0 && movePosition < mRecyclerview.getChildCount()) {
                int top = mRecyclerview.getChildAt(movePosition).getTop();
                mRecyclerview.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerview.smoothScrollToPosition(position);
            Log.e("xyz滑动3", "smoothMoveToPosition: ");
        }
    }
}
