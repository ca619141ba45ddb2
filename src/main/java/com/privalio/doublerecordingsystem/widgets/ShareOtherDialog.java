/*
 * Shows a non-cancelable share dialog with one row for the applicant and one for the insured, each
 * with a name label and a share button. Callers configure it through the setters, which only store
 * values in fields. initView reads those fields once when onCreate runs, so every setter must be
 * called before the dialog is first shown. An empty insured name hides the whole insured section,
 * and the two share flags decide whether each button reads as already shared.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;

/**
 * 点分享弹框dialog
 *
 */

public class ShareOtherDialog extends AlertDialog {
    private View.OnClickListener mShareApplicantListener;
    private View.OnClickListener mShareInsuredListener;
    private View.OnClickListener mShareBackListener;
    private String mApplicantShareFlag;
    private String mManagerShareFlag;
    private String mApplicantName;
    private String mInsuredName;
    private String mTitle;


    public ShareOtherDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_share_other);
        // Back-key cancel and outside-touch dismissal are both turned off, so closing the dialog
        // depends on the click listeners passed to the setters.
        this.setCancelable(false);                              // 控制返回键
        this.setCanceledOnTouchOutside(false);              // 防止触摸dialog界面以外的地方会消失,需要选择是 确认 还是 取消
        initView();
    }


    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.common_dialog_title_tv);
        Button btnApplicant = (Button) findViewById(R.id.btn_share_applicant);
        Button btnInsured = (Button) findViewById(R.id.btn_share_insured);
        TextView tvBackShare = (TextView) findViewById(R.id.tv_cancel_dialog);
        TextView tvNameApplicant = (TextView) findViewById(R.id.tv_name_applicant);
        TextView tvNameInsured = (TextView) findViewById(R.id.tv_name_insured);


        // When StrUtils.isEmpty reports the name as empty, the label keeps the text from the
        // layout.
        if (!StrUtils.isEmpty(mApplicantName)) {
            tvNameApplicant.setText(mApplicantName);
        }

        if (mShareApplicantListener != null) {
            btnApplicant.setOnClickListener(mShareApplicantListener);
        }

        // With no insured name, the insured row, its divider, the manager title block and its
        // description are all set to GONE, leaving only the applicant row; the insured button
        // still gets its listener and flag styling below but is not visible.
        if (!StrUtils.isEmpty(mInsuredName)) {
            tvNameInsured.setText(mInsuredName);
        } else {
            RelativeLayout icInsured = (RelativeLayout) findViewById(R.id.rl_insured);
            View line = (View) findViewById(R.id.line_second);
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_manager_title);
            TextView tvTwo = (TextView) findViewById(R.id.tv_manager_desc);
            icInsured.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
        }

        if (mShareInsuredListener != null) {
            btnInsured.setOnClickListener(mShareInsuredListener);
        }

        if (mShareBackListener != null) {
            tvBackShare.setOnClickListener(mShareBackListener);
        }

        if (!StrUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }


        LogUtils.d("TAG", "mApplicantShareFlag----->" + mApplicantShareFlag);
        // The flag is matched by substring, so any value containing "applicant" marks the button
        // as shared: its text becomes "已分享" and it gets the unpressed login background and a fixed
        // text color. Otherwise the text is set to "分享". The click listener stays attached either
        // way.
        if (!StrUtils.isEmpty(mApplicantShareFlag) && mApplicantShareFlag.contains("applicant")) {
            btnApplicant.setText("已分享");
            btnApplicant.setBackgroundResource(R.drawable.bg_btn_login_unpressed);
            btnApplicant.setTextColor(Color.parseColor("#909399"));
        } else {
            btnApplicant.setText("分享");
        }

        // Same rule for the insured button, but it checks the value passed to setInsuredShareFlag
        // for the substring "manager".
        if (!StrUtils.isEmpty(mManagerShareFlag) && mManagerShareFlag.contains("manager")) {
            btnInsured.setText("已分享");
            btnInsured.setBackgroundResource(R.drawable.bg_btn_login_unpressed);
            btnInsured.setTextColor(Color.parseColor("#909399"));
        } else {
            btnInsured.setText("分享");
        }
    }


    public void setShareApplicantListener(View.OnClickListener shareApplicantListener) {
        mShareApplicantListener = shareApplicantListener;
    }


    public void setShareInsuredListener(View.OnClickListener shareInsuredListener) {
        mShareInsuredListener = shareInsuredListener;
    }


    public void setShareBackListener(View.OnClickListener shareBackListener) {
        mShareBackListener = shareBackListener;
    }


    public void setApplicantShareFlag(String isSignApplicant) {
        mApplicantShareFlag = isSignApplicant;
    }


    public void setInsuredShareFlag(String isSignInsured) {
        mManagerShareFlag = isSignInsured;
    }


    // 设置投保人姓名
    public void setApplicantName(String applicantName) {
        mApplicantName = applicantName;
    }


    // 设置被保人姓名
    public void setInsuredName(String insuredName) {
        mInsuredName = insuredName;
    }

    // 设置标题
    public void setTitle(String title) {
        mTitle = title;
    }
}
