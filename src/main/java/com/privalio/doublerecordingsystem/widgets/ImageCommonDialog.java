/*
 * Shows a one-button dialog built from layout_dialog_image. The back key and taps outside don't
 * close it, so the button's listener must dismiss the dialog itself. Without a listener, the
 * button does nothing.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;

/**
 * description：带图片和提示语的单按钮弹窗
 * 设置只由 setter 保存，onCreate（首次 show）时读一次。
 */
public class ImageCommonDialog extends AlertDialog {

    private String mPrompt;
    private View.OnClickListener mSingleListener;

    public ImageCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_image);
        initView();
        // 只能点按钮关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        TextView tvPrompt = (TextView) findViewById(R.id.image_dialog_prompt_tv);
        TextView tvConfirm = (TextView) findViewById(R.id.image_dialog_confirm_tv);
        // A null or empty prompt keeps the text given in the layout.
        if (!TextUtils.isEmpty(mPrompt)) {
            tvPrompt.setText(mPrompt);
        }
        if (mSingleListener != null) {
            tvConfirm.setOnClickListener(mSingleListener);
        }
    }

    public void setPrompt(String prompt) {
        this.mPrompt = prompt;
    }

    public void setSingleListener(View.OnClickListener listener) {
        this.mSingleListener = listener;
    }
}
