/*
 * Shows a content view inside a BubbleLayout next to a given view on screen, with the bubble's
 * triangle pointing at that view. Callers chain the setters and then call show(). On the first
 * show, onCreate wraps the content in the bubble layout; show() then calls locate, which measures
 * the bubble, places it on the chosen side, keeps it on screen and moves the window there. The
 * layout and content are read only in onCreate, so set them before the first show, while the
 * target view and side are read on every show.
 */
package com.privalio.doublerecordingsystem.widgets.bubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 气泡弹窗：显示在被点控件的上/下/左/右，气泡的三角指向该控件
 */
public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout mBubbleLayout;
    private View mAddView;
    private View mClickedView;
    private Position mPosition = Position.TOP;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the shape the bubble draws is visible, with
        // no dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBubbleLayout == null) {
            mBubbleLayout = new BubbleLayout(getContext());
        }
        // addView throws for a view that already has a parent, so content attached elsewhere is
        // not added.
        if (mAddView != null && mAddView.getParent() == null) {
            mBubbleLayout.addView(mAddView);
        }
        setContentView(mBubbleLayout);
    }

    @Override
    public void show() {
        super.show();
        // locate must follow super.show(), which runs onCreate on the first show; before that,
        // mBubbleLayout may still be null and locate would do nothing.
        locate();
    }

    /**
     * 量出气泡大小，放到被点控件的指定一侧，超出屏幕时挪回屏内，三角仍对准控件中心
     */
    private void locate() {
        if (mClickedView == null || mBubbleLayout == null) {
            return;
        }
        // The triangle goes on the edge facing the view. It is set before measuring because it
        // changes the padding and therefore the measured size.
        mBubbleLayout.setLook(lookOf(mPosition));
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // An AT_MOST limit of the screen size lets the bubble wrap its content, up to the full
        // screen.
        mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int bubbleW = mBubbleLayout.getMeasuredWidth();
        int bubbleH = mBubbleLayout.getMeasuredHeight();
        int[] location = new int[2];
        mClickedView.getLocationOnScreen(location);
        int viewCenterX = location[0] + mClickedView.getWidth() / 2;
        int viewCenterY = location[1] + mClickedView.getHeight() / 2;
        int x;
        int y;
        switch (mPosition) {
            case LEFT:
                x = location[0] - bubbleW;
                y = viewCenterY - bubbleH / 2;
                break;
            case RIGHT:
                x = location[0] + mClickedView.getWidth();
                y = viewCenterY - bubbleH / 2;
                break;
            case BOTTOM:
                x = viewCenterX - bubbleW / 2;
                y = location[1] + mClickedView.getHeight();
                break;
            case TOP:
            default:
                x = viewCenterX - bubbleW / 2;
                y = location[1] - bubbleH;
                break;
        }
        // The clamp keeps the bubble on screen; a bubble larger than the screen is held at 0 by
        // the lower bound. Example: on a screen 1080 wide, a bubble 300 wide placed at TOP of a
        // view centred at x = 100 gives x = 100 - 150 = -50, which is clamped to 0.
        x = Math.max(0, Math.min(dm.widthPixels - bubbleW, x));
        y = Math.max(0, Math.min(dm.heightPixels - bubbleH, y));
        // The triangle position is the view's centre measured from the bubble's own edge, so it
        // still points at the view after clamping. In the example above it becomes 100 - 0 = 100
        // instead of the bubble's middle, 150.
        if (mPosition == Position.TOP || mPosition == Position.BOTTOM) {
            mBubbleLayout.setLookPosition(viewCenterX - x);
        } else {
            mBubbleLayout.setLookPosition(viewCenterY - y);
        }
        Window window = getWindow();
        // 坐标按整屏算（与 getLocationOnScreen 一致）
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        WindowManager.LayoutParams params = window.getAttributes();
        // With top-start gravity, x and y are offsets from the top-left corner of the screen.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Maps the side the bubble sits on to the edge carrying its triangle: a bubble above the view
     * points down, a bubble left of it points right, and so on.
     */
    private static Position lookOf(Position position) {
        switch (position) {
            case LEFT:
                return Position.RIGHT;
            case RIGHT:
                return Position.LEFT;
            case BOTTOM:
                return Position.TOP;
            case TOP:
            default:
                return Position.BOTTOM;
        }
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    /**
     * 背景不变暗
     */
    public BubbleDialog setTransParentBackground() {
        // Removes the dim behind the dialog and returns this for chaining, like the other setters.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        mBubbleLayout = bubbleLayout;
        return this;
    }

    /**
     * 气泡里的内容
     */
    public BubbleDialog addContentView(View view) {
        mAddView = view;
        return this;
    }

    /**
     * 气泡指向的控件
     */
    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }
}
