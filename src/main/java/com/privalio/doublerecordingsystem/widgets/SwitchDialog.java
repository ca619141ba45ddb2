/*
 * Shows a non-cancelable dialog with three radio buttons for choosing a stored environment value,
 * plus confirm and cancel actions whose listeners the caller supplies. The setters must run before
 * the dialog is shown, because initView reads them once in onCreate. The radio group is driven
 * only when a radio-group listener is present. In that case the saved value is preselected and
 * reported to the listener immediately, and each later selection is reported as 0, 1 or 2.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnRadioGroupCheckListener;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 *  配置文件设置dialog
 *
 */
public class SwitchDialog extends AlertDialog {
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private OnRadioGroupCheckListener mRadioGroupListener;


    public SwitchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_switch);
        this.setCancelable(false);                              // 控制返回键
        this.setCanceledOnTouchOutside(false);              // 防止触摸dialog界面以外的地方会消失
        initView();
    }


    private void initView() {
        TextView tvNegative = (TextView) findViewById(R.id.common_dialog_cancel_tv);
        TextView tvPositive = (TextView) findViewById(R.id.common_dialog_confirm_tv);
        RadioGroup rb = (RadioGroup) findViewById(R.id.rg_select);
        final RadioButton rbProduct = (RadioButton) findViewById(R.id.rb_product);
        final  RadioButton rbPreProduct = (RadioButton) findViewById(R.id.rb_preProduct);
        final RadioButton rbUat = (RadioButton) findViewById(R.id.rb_uat);
        // 确定
        if (mPositiveListener != null) {
            tvPositive.setOnClickListener(mPositiveListener);
        }
        // 取消
        if (mNegativeListener != null) {
            tvNegative.setOnClickListener(mNegativeListener);
        }
        // dialog出现默认选项为上次选择
        if (mRadioGroupListener != null) {
            // Reads the last saved choice under the key "environment", falling back to
            // Constant.ENVIRONMENT_DEFAULT_VALUE. The mapping is 0 to rb_uat, 1 to rb_product and
            // 2 to rb_preProduct. Any other value checks nothing, and the listener is not called.
            int environment = SPUtils.getInt(RecordApplication.getContext(),
                    "environment", Constant.ENVIRONMENT_DEFAULT_VALUE);
            LogUtils.d("TAG", "environment---->" + environment);
            // The listener is told about the preselected value directly, because the change
            // listener is attached only after the group has been checked and so does not fire for
            // this initial check.
            if (environment == 0) {
                rbUat.setChecked(true);
                rb.check(R.id.rb_uat);
                mRadioGroupListener.onRadioGroupCheck(0);
            } else if (environment == 1) {
                rbProduct.setChecked(true);
                rb.check(R.id.rb_product);
                mRadioGroupListener.onRadioGroupCheck(1);
            } else if (environment == 2) {
                rbPreProduct.setChecked(true);
                rb.check(R.id.rb_preProduct);
                mRadioGroupListener.onRadioGroupCheck(2);
            }

            rb.setVisibility(View.VISIBLE);
            // Uses the same id-to-value mapping as the preselection, then passes the group and
            // checked id to the Sensors analytics helper. An id outside the three buttons reports
            // nothing to the listener but is still tracked.
            rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    LogUtils.d("TAG", "checkedId----->" + checkedId);
                    if (checkedId == R.id.rb_product) {
                        mRadioGroupListener.onRadioGroupCheck(1);
                    } else if (checkedId == R.id.rb_uat) {
                        mRadioGroupListener.onRadioGroupCheck(0);
                    } else if (checkedId == R.id.rb_preProduct) {
                        mRadioGroupListener.onRadioGroupCheck(2);
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);// 插入点击事件
                }
            });
        }

    }


    public void setNegativeListener(View.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }


    public void setPositiveListener(View.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public void setRadioGroupListener(OnRadioGroupCheckListener radioGroupListener) {
        mRadioGroupListener = radioGroupListener;
    }

}
