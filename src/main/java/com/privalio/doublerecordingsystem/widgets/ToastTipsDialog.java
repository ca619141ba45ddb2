/*
 * A dialog that only sets its content to layout_dialog_toast_tips when it is first shown. It sets
 * no text, buttons or cancel rules, so whoever shows it must also dismiss it.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.privalio.doublerecordingsystem.R;

/**
 * description：打开资料阅读时的提示 toast dialog，由 ToastTipsManager 定时关闭
 */
public class ToastTipsDialog extends AlertDialog {

    public ToastTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_toast_tips);
    }
}
