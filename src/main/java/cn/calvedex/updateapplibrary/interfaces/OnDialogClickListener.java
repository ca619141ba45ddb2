/*
 * Both methods receive the clicked dialog's DialogInterface, one for OK, one for Cancel.
 */
package cn.calvedex.updateapplibrary.interfaces;

import android.content.DialogInterface;

/**
 * 点击Dialog中按钮的回调接口
 */

public interface OnDialogClickListener {
    void onOkClick(DialogInterface dialog);
    void onCancelClick(DialogInterface dialog);
}
