/*
 * Sizes and styles screen regions and toggles system bars. Each of the set...LayoutParams methods
 * gives three stacked regions a zero height and a weight in LinearLayout.LayoutParams, so the
 * parent shares its free height in proportion to the weights. They also set equal start and end
 * margins in dp; the methods differ in weights, margin size and the middle view's background.
 * updateUI chooses which remote video parent shares space with the local one. isFastClick
 * debounces taps through a static timestamp, and hideNavKey and setNavigationBar set system UI
 * flags on the decor view.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 设置UI
 */
public class UIUtils {

    public static final String TAG = "UIUtils";

    /**
     * Window in milliseconds: two isFastClick calls no more than this far apart count as a fast
     * click.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one timestamp is shared by every caller on every screen. It starts at 0, so the
     * first call is never a fast click.
     */
    private static long lastClickTime;

    /**
     * 初始化UI
     * @param context 上下文
     * @param titleRl 上部分
     * @param videoViewLl 中间部分
     * @param controlRv 控制列表
     * @param bottomRl 下部分
     */
    public static void setLayoutParams(Context context, RelativeLayout titleRl, FrameLayout videoViewLl, RecyclerView controlRv, RelativeLayout bottomRl) {
        //主内容展示1（标题栏区域）
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.3f);
        // Weights 1.3, 7.2 and 1.5 sum to 10, so title, video and bottom get 13%, 72% and 15% of
        // the free height. The same 50dp, converted to pixels for the current density, is used for
        // both side margins of all three regions.
        int margin = DpUtils.dip2px(context, 50);
        titleParams.setMarginStart(margin);
        titleParams.setMarginEnd(margin);
        titleRl.setLayoutParams(titleParams);

        //主内容展示2（视频区）
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7.2f);
        videoViewParams.setMarginStart(margin);
        videoViewParams.setMarginEnd(margin);
        videoViewLl.setLayoutParams(videoViewParams);

        //背景
        Drawable drawable = context.getDrawable(R.drawable.shape_rv_remote);
        // Only the middle region gets the shape_rv_remote background; the title and bottom regions
        // keep whatever background they already have.
        videoViewLl.setBackground(drawable);

        //主内容展示3（底部控制区）
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.5f);
        bottomParams.setMarginStart(margin);
        bottomParams.setMarginEnd(margin);
        bottomRl.setLayoutParams(bottomParams);
    }

    /**
     * Same three-region setup as setLayoutParams, but with weights 2, 5 and 3, giving 20%, 50% and
     * 30% of the height, and 30dp side margins.
     */
    public static void setEnvironmentLayoutParams(Context context, RelativeLayout titleRl, FrameLayout videoViewLl, RelativeLayout bottomRl) {
        //主内容展示1（标题栏区域）
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f);
        int margin = DpUtils.dip2px(context, 30);
        titleParams.setMarginStart(margin);
        titleParams.setMarginEnd(margin);
        titleRl.setLayoutParams(titleParams);

        //主内容展示2（视频区）
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f);
        videoViewParams.setMarginStart(margin);
        videoViewParams.setMarginEnd(margin);
        videoViewLl.setLayoutParams(videoViewParams);

        //背景
        Drawable drawable = context.getDrawable(R.drawable.shape_rv_remote);
        videoViewLl.setBackground(drawable);

        //主内容展示3（底部控制区）
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f);
        bottomParams.setMarginStart(margin);
        bottomParams.setMarginEnd(margin);
        bottomRl.setLayoutParams(bottomParams);
    }

    /**
     * Each video view's parent is cast to RelativeLayout and given LinearLayout params, so it must
     * be a RelativeLayout inside a LinearLayout. The local parent always gets weight 6. One remote
     * parent also gets weight 6 and the other gets weight 0 with zero height, so it collapses and
     * the two visible parents split the space equally.
     */
    public static void updateUI(Context context, String layout, TXCloudVideoView localVideoView, TXCloudVideoView remoteVideoView01, TXCloudVideoView remoteVideoView02) {
        RelativeLayout videoLv = (RelativeLayout) localVideoView.getParent();
        RelativeLayout videoRv01 = (RelativeLayout) remoteVideoView01.getParent();
        RelativeLayout videoRv02 = (RelativeLayout) remoteVideoView02.getParent();
        LinearLayout.LayoutParams enlargeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f);
        videoLv.setLayoutParams(enlargeLayoutParams);

        LinearLayout.LayoutParams shrinkLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0f);
        // Both branches below set videoRv02 again, so this assignment never decides the final
        // remote layout.
        videoRv02.setLayoutParams(shrinkLayoutParams);

        // Layout codes "4" and "6" show the second remote view. Any other value, null included,
        // shows the first. The enlarge params object is shared by the local parent and the shown
        // remote parent.
        if ("4".equals(layout) || "6".equals(layout)) {
            videoRv02.setLayoutParams(enlargeLayoutParams);
            videoRv01.setLayoutParams(shrinkLayoutParams);
        } else {
            videoRv01.setLayoutParams(enlargeLayoutParams);
            videoRv02.setLayoutParams(shrinkLayoutParams);
        }
    }

    /**
     * 设置为场景管理初始化页面
     * @param context 上下文
     * @param titleRl 上部分
     * @param classesRv 中间部分
     * @param bottomRl 下部分
     */
    public static void setSceneLayoutParams(Context context, RelativeLayout titleRl, RecyclerView classesRv, RelativeLayout bottomRl) {
        //主内容展示1（标题栏区域）
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.3f);
        // Same 1.3/7.2/1.5 weights and 50dp margins as the video screen, applied to the scene
        // list: 13%, 72% and 15% of the height.
        int margin = DpUtils.dip2px(context, 50);
        titleParams.setMarginStart(margin);
        titleParams.setMarginEnd(margin);
        titleRl.setLayoutParams(titleParams);

        //主内容展示2（中间内容区）
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7.2f);
        videoViewParams.setMarginStart(margin);
        videoViewParams.setMarginEnd(margin);
        classesRv.setLayoutParams(videoViewParams);

        //背景
        Drawable drawable = context.getDrawable(R.drawable.shape_rv_remote);
        classesRv.setBackground(drawable);

        //主内容展示3（底部控制区）
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.5f);
        bottomParams.setMarginStart(margin);
        bottomParams.setMarginEnd(margin);
        bottomRl.setLayoutParams(bottomParams);
    }

    /**
     * 设置为场景管理资料页面
     * @param context 上下文
     * @param titleRl 上部分
     * @param classesLv 中间部分
     * @param bottomRl 下部分
     */
    public static void setSceneDocumentsLayoutParams(Context context, RelativeLayout titleRl, LinearLayout classesLv, RelativeLayout bottomRl) {
        //主内容展示1（标题栏区域）
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.3f);
        // Sizing, margins and background are identical to setSceneLayoutParams; only the middle
        // view's type is different.
        int margin = DpUtils.dip2px(context, 50);
        titleParams.setMarginStart(margin);
        titleParams.setMarginEnd(margin);
        titleRl.setLayoutParams(titleParams);

        //主内容展示2（中间内容区）
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7.2f);
        videoViewParams.setMarginStart(margin);
        videoViewParams.setMarginEnd(margin);
        classesLv.setLayoutParams(videoViewParams);

        //背景
        Drawable drawable = context.getDrawable(R.drawable.shape_rv_remote);
        classesLv.setBackground(drawable);

        //主内容展示3（底部控制区）
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.5f);
        bottomParams.setMarginStart(margin);
        bottomParams.setMarginEnd(margin);
        bottomRl.setLayoutParams(bottomParams);
    }

    /**
     * 启动场景和恢复状态
     * @param context 上下文
     * @param titleRl 上部分
     * @param startSessionLl 中间部分
     * @param bottomRl 下部分
     */
    public static void setLayoutParams(Context context, RelativeLayout titleRl, LinearLayout startSessionLl, RelativeLayout bottomRl) {
        //主内容展示1（标题栏区域）
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.3f);
        // The LinearLayout middle argument selects this overload. It uses the same 13/72/15 split
        // and 50dp margins, plus 10dp top and bottom padding inside the middle region and the
        // shape_rv_start_scene background.
        int margin = DpUtils.dip2px(context, 50);
        titleParams.setMarginStart(margin);
        titleParams.setMarginEnd(margin);
        titleRl.setLayoutParams(titleParams);

        //主内容展示2（中间内容区）
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7.2f);
        videoViewParams.setMarginStart(margin);
        videoViewParams.setMarginEnd(margin);
        startSessionLl.setLayoutParams(videoViewParams);
        int padding10 = DpUtils.dip2px(context, 10);
        // setPadding sets all four sides, so any left or right padding the middle region had is
        // reset to 0.
        startSessionLl.setPadding(0, padding10, 0, padding10);

        //背景
        Drawable drawable = context.getDrawable(R.drawable.shape_rv_start_scene);
        startSessionLl.setBackground(drawable);

        //主内容展示3（底部控制区）
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.5f);
        bottomParams.setMarginStart(margin);
        bottomParams.setMarginEnd(margin);
        bottomRl.setLayoutParams(bottomParams);
    }

    /**
     * Returns true when this call comes within MIN_CLICK_DELAY_TIME of the previous one, meaning
     * the tap should be ignored.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // Example: calls at t=5000 and t=5800 differ by 800, which is at most 1000, so the second
        // call returns true. A third call at t=7000 is 1200 after 5800 and returns false.
        if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        }else {
            isAllowClick = false;
        }
        // The timestamp is updated on every call, even one that returns true. Taps every 900 ms
        // therefore keep returning true indefinitely.
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * 隐藏页面的ActionBar
     * @param activity 当前页面
     */
    public static void hideActionBar(final Activity activity) {
        // Only delegates to hideNavKey, which sets system UI flags on the decor view; nothing here
        // calls the activity's action bar.
        hideNavKey(activity);
    }

    /**
     * 隐藏虚拟按键
     *
     * @param context 上下文
     */
    public static void hideNavKey(Context context) {
        // context must be an Activity, or the cast throws ClassCastException. API 12 to 18 hide
        // the navigation and status bars. API 19 and up add LAYOUT_* flags, so content is laid out
        // as if the bars were absent, and IMMERSIVE_STICKY, so bars revealed by a swipe hide
        // again. API 11 and below do nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 设置虚拟按键
     *
     * @param activity 上下文参数
     * @param size     隐藏参数：VISIBLE=0;INVISIBLE=4;GONE=8;
     */
    public static void setNavigationBar(Activity activity, int size) {
        //VISIBLE=0;INVISIBLE=4;GONE=8;
        View mDecorView = activity.getWindow().getDecorView();
        // Only View.GONE (8) has an effect, hiding the navigation bar alone. VISIBLE, INVISIBLE or
        // any other value leaves the flags unchanged, so this cannot show the bar again. Because
        // setSystemUiVisibility replaces the whole flag set, this also clears flags set earlier,
        // such as those from hideNavKey.
        if (View.GONE == size) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //只隐藏底部虚拟按键（前进，后退）
        }
    }
}
