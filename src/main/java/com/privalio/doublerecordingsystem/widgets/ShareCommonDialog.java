/*
 * Presents a full-width bottom sheet from which the applicant's and the insured's links are
 * shared. Callers configure it through setters before it is first shown, because onCreate and
 * initView read the names, title, listeners and flags once, when the window is built. Setter calls
 * made later do not change the visible views. initView picks the tip texts by scene flag and fills
 * in the names and title when they are non-empty. It also attaches the supplied click listeners
 * and marks each share button as already shared when its flag string contains the matching
 * keyword.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述：共用分享dialog <br/>
 */
public class ShareCommonDialog extends AlertDialog {

    private View.OnClickListener mShareApplicantListener;
    private View.OnClickListener mShareInsuredListener;
    private String mApplicantName;
    private String mInsuredName;
    private String mTitle;
    /**
     * The two share flags are tested only with contains("applicant") and contains("insured"), so
     * any string holding the keyword, for example "applicant_done", counts as shared.
     */
    private String mApplicantShareFlag;
    private String mInsuredShareFlag;
    private View.OnClickListener mShareBackListener;
    /**
     * Defaults to 1. Only 0 switches the insured button to the unpressed background; any other
     * value keeps the normal one. It changes only the background, not whether the listener is
     * attached.
     */
    private int mInsuredEnableFlag = 1;
    /**
     * Defaults to -1. Only 1 selects the first pair of tip texts; every other value selects the
     * second.
     */
    private int mSceneFlag = -1;

    public ShareCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full width, content height and bottom gravity place the dialog along the bottom edge of
        // the screen, and popwin_anim sets its enter and exit animations.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.popwin_anim);
        // setContentView comes after the window attributes and before initView, which needs the
        // inflated ids.
        setContentView(R.layout.layout_dialog_share);
        initView();
    }

    private void initView() {
        TextView dialogTitle = findViewById(R.id.common_dialog_title_tv);
        Button shareApplicant = findViewById(R.id.btn_share_applicant);
        Button shareInsured = findViewById(R.id.btn_share_insured);
        TextView dialogCancel = findViewById(R.id.tv_cancel_dialog);
        TextView tvNameApplicant = findViewById(R.id.tv_name_applicant);
        TextView tvNameInsured = findViewById(R.id.tv_name_insured);
        TextView tvShareTips = findViewById(R.id.tv_share_tips);
        TextView tvShareTipsTips = findViewById(R.id.tv_share_tips_title);
        // The tip title and tip body are fixed literals chosen only by mSceneFlag.
        if (mSceneFlag == 1) {
            tvShareTipsTips.setText("\u53cc\u5f55\u7b7e\u540d\u9700\u6ce8\u610f\u7ec6\u8282\u5982\u4e0b\uff1a");
            tvShareTips.setText("\u6b64\u9080\u8bf7\u94fe\u63a5\u5305\u542b\u53cc\u5f55\u7684\u6761\u6b3e\u9605\u8bfb\u4e0e\u7b7e\u540d\u786e\u8ba4\u5185\u5bb9\uff1b\r\n\u5ba2\u6237\u70b9\u51fb\u94fe\u63a5\u540e->\u5b8c\u6210\u8eab\u4efd\u9a8c\u8bc1->\u518d\u6839\u636e\u53cc\u5f55\u6307\u5f15\u5b8c\u6210\u53ca\u5c55\u793a\u7b7e\u540d\u3002");
        } else {
            tvShareTipsTips.setText("\u8fdc\u7a0b\u5f55\u5236\u573a\u666f\u4e0b\uff0c\u6295/\u88ab\u4fdd\u4eba\u975e\u540c\u4e00\u4eba\u65f6\uff0c\u9700\u6ce8\u610f\u7ec6\u8282\u5982\u4e0b\uff1a");
            tvShareTips.setText("\u8bf7\u6839\u636e\u5f53\u5730\u76d1\u7ba1\u8981\u6c42\u786e\u8ba4\u3010\u88ab\u4fdd\u9669\u4eba\u6216\u5176\u76d1\u62a4\u4eba\u3011\u662f\u5426\u9700\u8981\u53c2\u4e0e\u8fdc\u7a0b\u5f55\u5236:\r\n\u5982\u88ab\u4fdd\u9669\u4eba\u6216\u5176\u76d1\u62a4\u4eba\u9700\u8981\u53c2\u4e0e\u5f55\u5236\u6b64\u65f6\u5219\u9700\u8981\u9500\u552e\u4eba\u5458\u3001\u6295\u4fdd\u4eba\u3001\u88ab\u4fdd\u4eba\uff08\u6216\u5176\u76d1\u62a4\u4eba\uff09\u4e09\u4eba\u8fdb\u884c\u8fdc\u7a0b\u5f55\u5236\uff0c\u5fc5\u987b\u540c\u65f6\u5206\u4eab\u6295\u4fdd\u4eba\u5f55\u5236\u94fe\u63a5\u3001\u88ab\u4fdd\u9669\u4eba\u5f55\u5236\u94fe\u63a5\u3002\r\n\u5982\u88ab\u4fdd\u9669\u4eba\u6216\u5176\u76d1\u62a4\u4eba\u4e0d\u9700\u8981\u53c2\u4e0e\u5f55\u5236\uff0c\u5219\u4ec5\u9700\u9500\u552e\u4eba\u5458\u3001\u6295\u4fdd\u4eba\u4e8c\u4eba\u8fdb\u884c\u8fdc\u7a0b\u5f55\u5236\uff0c\u4e0d\u9700\u8981\u5206\u4eab\u88ab\u4fdd\u4eba\u94fe\u63a5\u3002\u8bf7\u8fd4\u56de\u573a\u666f\u9009\u62e9\u9875\u9762\u91cd\u65b0\u9009\u62e9\u8fdc\u7a0b\u5f55\u5236\u573a\u666f\u3002");
        }
        ImageView imgCancel = findViewById(R.id.img_close);
        // Always dismisses, independently of mShareBackListener. The SensorsData helper then
        // reports the click to that analytics SDK.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        TextView tvNotOnePeople = findViewById(R.id.tv_not_one_people);
        // This text is the same literal in every scene.
        tvNotOnePeople.
                setText("\u8bf7\u6839\u636e\u5f53\u5730\u76d1\u7ba1\u8981\u6c42\u786e\u8ba4\u3010\u88ab\u4fdd\u9669\u4eba\uff08\u76d1\u62a4\u4eba\uff09\u3011\u662f\u5426\u9700\u8981\u53c2\u4e0e\u8fdc\u7a0b\u5f55\u5236\uff1a \r\n\u5982\u679c\u88ab\u4fdd\u9669\u4eba\uff08\u76d1\u62a4\u4eba\uff09\u4e0d\u9700\u8981\u53c2\u4e0e\u5f55\u5236\uff0c\u5219\u4e0d\u9700\u8981\u5206\u4eab\u88ab\u4fdd\u9669\u4eba\uff08\u76d1\u62a4\u4eba\uff09\u94fe\u63a5\uff0c\u4ee3\u8868\u8fdc\u7a0b\u5f55\u5236\u65f6\u3010\u9500\u552e\u4eba\u5458\u3001\u6295\u4fdd\u4eba\u4e8c\u4eba\u8fdc\u7a0b\u3011 \r\n\u5982\u679c\u88ab\u4fdd\u9669\u4eba\uff08\u76d1\u62a4\u4eba\uff09\u9700\u8981\u53c2\u4e0e\u5f55\u5236\uff0c\u9700\u8981\u5206\u4eab\u88ab\u4fdd\u9669\u4eba\uff08\u76d1\u62a4\u4eba\uff09\u94fe\u63a5\uff0c\u4ee3\u8868\u8fdc\u7a0b\u5f55\u5236\u65f6\u3010\u9500\u552e\u4eba\u5458\u3001\u6295\u4fdd\u4eba\u3001\u88ab\u4fdd\u4eba\u4e09\u4eba\u8fdc\u7a0b\u3011");
        // A null or empty name or title leaves the layout's default text, as decided by
        // StrUtils.isEmpty.
        if (!StrUtils.isEmpty(mApplicantName)) {
            tvNameApplicant.setText(mApplicantName);
        }
        // Without a supplied listener, this dialog attaches no click handler to the button.
        if (mShareApplicantListener != null) {
            shareApplicant.setOnClickListener(mShareApplicantListener);
        }
        if (!StrUtils.isEmpty(mInsuredName)) {
            tvNameInsured.setText(mInsuredName);
        }
        if (mShareInsuredListener != null) {
            shareInsured.setOnClickListener(mShareInsuredListener);
        }
        // This background can be overridden below: a shared insured button always ends up with the
        // unpressed background, whatever the enable flag.
        if (mInsuredEnableFlag == 0){
            shareInsured.setBackgroundResource(R.drawable.bg_btn_login_unpressed);
        } else {
            shareInsured.setBackgroundResource(R.drawable.bg_btn_login);
        }
        // Only the cancel text gets this listener, and the dialog does not dismiss by itself, so
        // the listener must call dismiss if the sheet should close.
        if (mShareBackListener != null) {
            dialogCancel.setOnClickListener(mShareBackListener);
        }
        if (!StrUtils.isEmpty(mTitle)) {
            dialogTitle.setText(mTitle);
        }
        LogUtils.d("TAG","mApplicantShareFlag------>" + mApplicantShareFlag);
        // A null or empty flag short-circuits before contains, so no NullPointerException occurs.
        // Example: null gives the normal share label, while "applicant" gives the shared state
        // with the unpressed background and text color #909399.
        if (StrUtils.isEmpty(mApplicantShareFlag)
                || !mApplicantShareFlag.contains("applicant")) {
            shareApplicant.setText("\u5206\u4eab");
        } else {
            shareApplicant.setText("\u5df2\u5206\u4eab");
            shareApplicant.setBackgroundResource(R.drawable.bg_btn_login_unpressed);
            shareApplicant.setTextColor(Color.parseColor("#909399"));
        }

        // Same rule as for the applicant, keyed on "insured"; this runs last, so its background
        // wins over the enable-flag choice.
        if (StrUtils.isEmpty(mInsuredShareFlag)
                || !mInsuredShareFlag.contains("insured")) {
            shareInsured.setText("\u5206\u4eab");
        } else {
            shareInsured.setText("\u5df2\u5206\u4eab");
            shareInsured.setBackgroundResource(R.drawable.bg_btn_login_unpressed);
            shareInsured.setTextColor(Color.parseColor("#909399"));
        }

    }

    /**
     * These setters only store values; call them before show(), because initView reads them once.
     */
    public void setShareApplicantListener(View.OnClickListener mShareApplicantListener) {
        this.mShareApplicantListener = mShareApplicantListener;
    }

    public void setShareInsuredListener(View.OnClickListener mShareInsuredListener) {
        this.mShareInsuredListener = mShareInsuredListener;
    }

    public void setShareBackListener(View.OnClickListener mShareBackListener) {
        this.mShareBackListener = mShareBackListener;
    }

    public void setApplicantName(String name) {
        this.mApplicantName = name;
    }

    public void setApplicantShareFlag(String shareFlag) {
        this.mApplicantShareFlag = shareFlag;
    }

    public void setInsuredShareFlag(String shareFlag) {
        this.mInsuredShareFlag = shareFlag;
    }

    public void setInsuredName(String insuredName) {
        this.mInsuredName = insuredName;
    }

    /**
     * Passing 0 selects the unpressed look for the insured button; see mInsuredEnableFlag.
     */
    public void setInsuredEnable(int insuredEnable) {
        this.mInsuredEnableFlag = insuredEnable;
    }

    /**
     * Passing 1 selects the first set of tip texts; any other value selects the second.
     */
    public void setSceneFlag(int flag) {
        this.mSceneFlag = flag;
    }
}
