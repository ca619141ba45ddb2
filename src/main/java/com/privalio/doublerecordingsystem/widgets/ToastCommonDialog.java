/*
 * Shows a recognition-result dialog whose image and messages depend on the flag given to
 * setContent. That flag must be set before the dialog is shown, since initView reads it once in
 * onCreate.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;

/**
 * description：识别状态toast dialog
 *
 */
public class ToastCommonDialog extends AlertDialog {
    private int mFlag;


    public ToastCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_toast);
        initView();
    }


    private void initView() {
        ImageView ivFace = (ImageView) findViewById(R.id.img_status);
        TextView tvNotFace = (TextView) findViewById(R.id.tv_status_first);
        TextView tvTryFace = (TextView) findViewById(R.id.tv_status_second);
        // Only a flag of 1 shows the pass icon and "识别通过" with the second line hidden. Any other
        // value, including the default 0 when setContent is never called, shows the fail icon with
        // "识别未通过" and the retry prompt "再识别一遍".
        if (mFlag == 1) {
            ivFace.setImageResource(R.mipmap.icon_recognise);
            tvNotFace.setText("识别通过");
            tvNotFace.setTextColor(Color.parseColor("#00D6A9"));
            tvTryFace.setVisibility(View.GONE);
        } else {
            ivFace.setImageResource(R.mipmap.icon_not_recognise);
            tvNotFace.setText("识别未通过");
            tvNotFace.setTextColor(Color.parseColor("#FF5458"));
            tvTryFace.setVisibility(View.VISIBLE);
            tvTryFace.setText("再识别一遍");
            tvTryFace.setTextColor(Color.parseColor("#FF5458"));
        }
    }


    public void setContent(int flag) {
        mFlag = flag;
    }
}
