/*
 * Takes over a vertical drag from touch-consuming children. On each gesture it records the raw
 * touch-down position and intercepts once the raw vertical distance passes the system touch slop;
 * otherwise it defers to ScrollView's own rule.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 描述：此 class 用于滑动冲突 <br/>
 */
public class ScrollInterceptScrollView extends ScrollView {

	private int downX;
	private int downY;
	private int mTouchSlop;

	public ScrollInterceptScrollView(Context context) {
		this(context, null);
	}

	public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollInterceptScrollView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		// The touch slop is the device's scaled minimum drag distance, in pixels.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 按下的时候记录坐标
				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used, so the distance is unaffected by this view's
				// own scroll offset.
				int moveY = (int) ev.getRawY();

				// Example: with a slop of 8, a touch-down at y 100 and a move to y 109 give 9 > 8,
				// so the ScrollView takes the gesture. Horizontal distance is not compared.
				if ((Math.abs(moveY - downY) > mTouchSlop)) {
					// 如果Y轴的滑动距离已经超过了系统最小滑动距离，则拦截
					return true;
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
