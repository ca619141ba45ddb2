/*
 * Shows a configurable confirm dialog. Setters collect texts, listeners and display modes into
 * fields, and initView applies them to the inflated layout in one pass when onCreate runs. Dialog
 * runs onCreate only once, on create() or the first show, so the setters must be called before
 * that; later calls only change the fields. The layout offers a cancel/confirm pair, an optional
 * play button, a single button that replaces the pair, a tips line, and a notice block that swaps
 * places with the message. show() looks for MySceneActivity or RemoteActivity behind the context
 * and, if one is found, adds the window without focus and keeps the navigation bar hidden.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.MySceneActivity;
import com.privalio.doublerecordingsystem.activities.RemoteActivity;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CommonDialog extends AlertDialog{

    private TextView common_dialog_message_tv;
    private TextView common_dialog_title_tv;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private CharSequence mContent;
    private String mNegativeName;
    private String mPositiveName;
    private String mTitle;
    private String mSingleName;
    private String mPlayName;
    private TextView common_dialog_cancel_tv;
    private View.OnClickListener mSingleListener;
    private TextView common_dialog_confirm_tv_single;
    private TextView common_dialog_confirm_tv;
    private View.OnClickListener mPlayListener;
    /**
     * 0 (the default) centres the message; any other value aligns it to the start.
     */
    private int mTextType;
    private int themeResId = R.style.common_dialog;
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context,int themeResId) {
        super(context,themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        initView();
        // Back presses and outside touches never dismiss the dialog, so closing is left to the
        // click listeners and the close button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private String mTips;
    private RadioGroup rg_select;
    private ImageButton ib_close_dialog;
    private String isShowFlag;
    private LinearLayout ll_notice;
    private void initView() {
        LogUtils.d("initView","initView----》");
        common_dialog_cancel_tv = (TextView) findViewById(R.id.common_dialog_cancel_tv);
        common_dialog_message_tv = (TextView) findViewById(R.id.common_dialog_message_tv);
        TextView common_dialog_tips_tv = (TextView) findViewById(R.id.common_dialog_tips_tv);



        // Each listener and name is applied only when it is set; a null listener or an empty name
        // leaves whatever the layout defines.
        if (mNegativeListener != null) {
            common_dialog_cancel_tv.setOnClickListener(mNegativeListener);
        }

        if (!StrUtils.isEmpty(mNegativeName) ) {
            common_dialog_cancel_tv.setText(mNegativeName);
        }
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        TextView common_dialog_play_tv = (TextView) findViewById(R.id.common_dialog_play_tv);
        View viewById = findViewById(R.id.second_common_dialog_vertical_line);
        common_dialog_confirm_tv = (TextView) findViewById(R.id.common_dialog_confirm_tv);
        if (mPositiveListener != null) {
            common_dialog_confirm_tv.setOnClickListener(mPositiveListener);
        }

        if (!StrUtils.isEmpty(mPositiveName) ) {
            common_dialog_confirm_tv.setText(mPositiveName);
        }

        common_dialog_confirm_tv_single = (TextView) findViewById(R.id.common_dialog_confirm_tv_single);
        if (mSingleListener != null) {
            common_dialog_confirm_tv_single.setOnClickListener(mSingleListener);
        }

        // A play name turns on the third button and its divider, and recolors the cancel text.
        if (!StrUtils.isEmpty(mPlayName) ) {
            common_dialog_play_tv.setVisibility(View.VISIBLE);
            common_dialog_play_tv.setText(mPlayName);
            common_dialog_cancel_tv.setTextColor(Color.parseColor("#FF7606"));
            viewById.setVisibility(View.VISIBLE);
            common_dialog_message_tv.setGravity(Gravity.START);
        }

        if (mPlayListener != null) {
            common_dialog_play_tv.setOnClickListener(mPlayListener);
        }

        // This is checked after the pair has been configured. A single name hides both cancel and
        // confirm and shows one button instead, whatever names or listeners the pair received; the
        // play button is not hidden here.
        if (!StrUtils.isEmpty(mSingleName) ) {
            common_dialog_confirm_tv.setVisibility(View.GONE);
            common_dialog_cancel_tv.setVisibility(View.GONE);
            common_dialog_confirm_tv_single.setVisibility(View.VISIBLE);
            common_dialog_confirm_tv_single.setText(mSingleName);
        }

        common_dialog_title_tv = (TextView) findViewById(R.id.common_dialog_title_tv);

        if (!StrUtils.isEmpty(mTitle) ) {
            common_dialog_title_tv.setText(mTitle);
        }

        // Null or empty content keeps the layout's text. The content keeps its spans, so clickable
        // links work. LinkMovementMethod is the one left in effect.
        if (mContent != null && !StrUtils.isEmpty(mContent.toString())) {
            common_dialog_message_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            common_dialog_message_tv.setMovementMethod(LinkMovementMethod.getInstance());
            common_dialog_message_tv.setText(mContent);
        }

        if (!StrUtils.isEmpty(mTips)) {
            common_dialog_tips_tv.setVisibility(View.VISIBLE);
            common_dialog_tips_tv.setText(mTips);
        }

        // This runs after the play block, so it decides the final gravity of the message.
        if (mTextType != 0) {
            common_dialog_message_tv.setGravity(Gravity.START);
        } else {
            common_dialog_message_tv.setGravity(Gravity.CENTER);
        }

        ib_close_dialog = (ImageButton) findViewById(R.id.ib_close_dialog);
        // Any non-empty flag shows a close button that dismisses the dialog. "1" shows the message
        // and hides the notice, "2" does the reverse, and any other value keeps the layout's own
        // visibility for both. A null or empty flag shows the message only, with no close button.
        if (!StrUtils.isEmpty(isShowFlag)) {
            if ("1".equals(isShowFlag)) {
                ll_notice.setVisibility(View.GONE);
                common_dialog_message_tv.setVisibility(View.VISIBLE);
            } else if ("2".equals(isShowFlag)){
                ll_notice.setVisibility(View.VISIBLE);
                common_dialog_message_tv.setVisibility(View.GONE);
            }
            ib_close_dialog.setVisibility(View.VISIBLE);
            ib_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ll_notice.setVisibility(View.GONE);
            common_dialog_message_tv.setVisibility(View.VISIBLE);
            ib_close_dialog.setVisibility(View.GONE);
        }
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.mNegativeListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.mPositiveListener = listener;
    }

    public void setPlayListener(View.OnClickListener listener) {
        this.mPlayListener = listener;
    }

    public void setSingleListener(View.OnClickListener listener){
        this.mSingleListener = listener;
    }

    public void setNegativeName(String name) {
        this.mNegativeName = name;
    }

    public void setPositiveName(String name) {
        this.mPositiveName = name;
    }

    public void setShowCloseButton(String flag){
        this.isShowFlag = flag;
    }

    public void setSingleName(String name) {
        this.mSingleName = name;
    }

    public void setPlayName(String name) {this.mPlayName = name;}

    /**
     * This String overload only stores the title for initView, so a title passed after onCreate
     * never reaches the screen.
     */
    public void setTitle(String title){
        LogUtils.d("setTitle","setTitle");
        this.mTitle = title;

    }

    public void setContent(CharSequence charSequence) {this.mContent = charSequence;}

    public void setTips(String tips) {
        this.mTips = tips;
    }

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until one of the two activities, a non-wrapper or a null
        // base is reached. For example, a ContextThemeWrapper around RemoteActivity stops at
        // RemoteActivity.
        while (context instanceof ContextWrapper
                && !(context instanceof MySceneActivity || context instanceof RemoteActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        boolean isSceneActivity = context instanceof MySceneActivity;
        LogUtils.d("show","show----->"+isSceneActivity);
        // Outside those activities this is a plain show. Inside them the window is marked
        // non-focusable while it is added, its navigation bar is hidden, and the flag is then
        // cleared so the dialog can take focus and input again.
        if(context == null || (!isSceneActivity  && !(context instanceof RemoteActivity))){
            super.show();
        }else {
            Window window = getWindow();
            focusNotAle(window);
            super.show();
            hideNavigationBar(window);
            clearFocusNotAle(window);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void focusNotAle(Window window){
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    private void clearFocusNotAle(Window window){
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Hides the navigation bar once, then registers a listener that reapplies a fixed flag set on
     * every system UI visibility change. On API 19 and up that set includes
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION and SYSTEM_UI_FLAG_FULLSCREEN, so the bar is hidden again
     * whenever it reappears; older versions get a different set.
     */
    public void hideNavigationBar(final Window window){
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiFlags = Build.VERSION.SDK_INT >= 19 ? 0x00001000 | 0x00000400 | 0x00000200 | 0x00000100 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : 0x00000400 | 0x00000200 | 0x00000100 | 0x00000004 | 0x00000002 | 0x00000001;
                        window.getDecorView().setSystemUiVisibility(uiFlags);
                    }
                });
    }

    public void setTextType(int textType) {
        this.mTextType = textType;
    }
}
