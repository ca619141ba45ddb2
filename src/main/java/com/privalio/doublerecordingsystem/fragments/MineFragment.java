package com.privalio.doublerecordingsystem.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.MessagesModel;
import com.privalio.doublerecordingsystem.models.request.GetAppLatestVersionRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetAppLatestVersionResponseBean;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.PackageUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: 处理程序版本信息、消息、切换账号
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";

    private TextView tv_name_mine;
    private TextView tv_phoneNo_mine;
    private ConstraintLayout cl_certificates_mine;
    private ConstraintLayout cl_questions_mine;
    private ConstraintLayout cl_guide_videos_mine;
    private ConstraintLayout cl_switch_account_mine;
    private ImageButton ib_settings_mine;
    private ImageButton ib_msg_mine;
    private ImageView img_msg_tips_mine;

    /**
     * 跳转的类型
     */
    private static final int CERTIFICATES = 1;
    public static final int QUESTIONS = 2;
    private static final int SWITCH_ACCOUNT = 3;
    private static final int SETTINGS = 4;
    private static final int MESSAGES = 5;
    private static final int VERSION = 6;
    private static final int GUIDE_VIDEO = 7;

    /**
     * Holds the last non-empty page of system messages. It is passed to the message screen as a
     * Serializable, so it must stay an ArrayList.
     */
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mSystemMessages;
    private int mSystemOffset = 0;
    private String mSystemScrollId = null;

    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mOrderMessages;
    private int mOrderOffset = 0;
    private String mOrderScrollId = null;
    private int mTotalUnreadMessages = 0;
    private int mTotalSystemUnreadMessages = 0;
    private int mTotalOrderUnreadMessages = 0;

    @Override
    protected void initView(View view) {
        tv_name_mine = view.findViewById(R.id.tv_name_mine);
        tv_phoneNo_mine = view.findViewById(R.id.tv_phoneNo_mine);
        cl_certificates_mine = view.findViewById(R.id.cl_certificates_mine);
        cl_questions_mine = view.findViewById(R.id.cl_questions_mine);
        cl_switch_account_mine = view.findViewById(R.id.cl_switch_account_mine);
        ib_settings_mine = view.findViewById(R.id.ib_settings_mine);
        ib_msg_mine = view.findViewById(R.id.ib_msg_mine);
        img_msg_tips_mine = view.findViewById(R.id.img_msg_tips_mine);

        // This label shows "版本" plus the version name. Tapping it starts the version check instead
        // of opening a page.
        TextView tv = view.findViewById(R.id.ib_version_mine);
        tv.setText("版本" + InfoUtils.getVersionName(mContext));
        cl_guide_videos_mine = view.findViewById(R.id.cl_guide_videos_mine);

        cl_certificates_mine.setOnClickListener(this);
        cl_questions_mine.setOnClickListener(this);
        cl_guide_videos_mine.setOnClickListener(this);
        cl_switch_account_mine.setOnClickListener(this);
        ib_settings_mine.setOnClickListener(this);
        ib_msg_mine.setOnClickListener(this);
        tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String currentName = SPUtils.getString(RecordApplication.getContext(), "currentName");
        String currentPhone = SPUtils.getString(RecordApplication.getContext(), "currentPhone");

        // Name and phone are shown only when both are non-empty. Otherwise a toast appears and the
        // labels keep their layout text.
        if (!StrUtils.isEmpty(currentName) && !StrUtils.isEmpty(currentPhone)) {
            tv_name_mine.setText(currentName);
            tv_phoneNo_mine.setText(currentPhone);
        } else {
            ToastUtils.show(mContext, "未获取到用户信息");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. It starts the system-then-order request chain, which ends by
        // updating the unread dot.
        requestSystemMessages();
    }

    /**
     * 先请求系统消息，再请求订单消息
     */
    private void requestSystemMessages() {
        // The third argument 1 selects system messages, and the order request uses 2. Offset and
        // scroll id stay at their initial 0 and null here, so this always asks for the first page.
        MessagesModel.requestMessages(mSystemOffset, mSystemScrollId, 1, new OnResultListener<MessagesResponseBean>() {
            @Override
            public void onSubscribe() {
                // The loading dialog opens here. Only the order request's completion or a failure
                // closes it, so both requests share one dialog.
                ProgressDialogUtils.getInstance().showLoading(mContext, "数据加载中...");
            }

            @Override
            public void onSuccess(MessagesResponseBean result) {
                List<MessagesResponseBean.MhMessageLogInfosBean> totalSystems = result.getMhMessageLogInfos();

                mTotalSystemUnreadMessages = 0;
                mSystemMessages = null;
                if (totalSystems != null && totalSystems.size() != 0) {
                    // This cast throws ClassCastException if the parsed list is not an ArrayList.
                    mSystemMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) totalSystems;
                    for (int i = 0; i < totalSystems.size(); i++) {
                        if (totalSystems.get(i).getMessageStatus() == 0) {
                            mTotalSystemUnreadMessages++;
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
            }

            @Override
            public void onComplete() {
                // The order request is chained here so the unread dot is decided only after the
                // system count has been updated.
                requestOrderMessages();
            }
        });
    }

    /**
     * 请求订单消息，并根据未读数量显示或隐藏消息提示
     */
    private void requestOrderMessages() {
        MessagesModel.requestMessages(mOrderOffset, mOrderScrollId, 2, new OnResultListener<MessagesResponseBean>() {
            @Override
            public void onSubscribe() {
                // This skips reopening the dialog that the system request already shows.
                if (!ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "数据加载中...");
                }
            }

            @Override
            public void onSuccess(MessagesResponseBean result) {
                List<MessagesResponseBean.MhMessageLogInfosBean> totalOrders = result.getMhMessageLogInfos();
                mTotalOrderUnreadMessages = 0;
                mOrderMessages = null;
                if (totalOrders != null && totalOrders.size() != 0) {
                    mOrderMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) totalOrders;
                    for (int i = 0; i < totalOrders.size(); i++) {
                        if (totalOrders.get(i).getMessageStatus() == 0) {
                            mTotalOrderUnreadMessages++;
                        }
                    }
                }

                // The dot shows if either type has unread items and hides only when both counts
                // are zero.
                if (mTotalSystemUnreadMessages != 0 || mTotalOrderUnreadMessages != 0) {
                    if (img_msg_tips_mine.getVisibility() != View.VISIBLE) {
                        img_msg_tips_mine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mTotalSystemUnreadMessages == 0 && mTotalOrderUnreadMessages == 0 && img_msg_tips_mine.getVisibility() == View.VISIBLE) {
                        img_msg_tips_mine.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
            }

            @Override
            public void onComplete() {
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An unmatched id keeps -1, and that still opens SettingActivity with flag -1.
        int flag = -1;
        switch (v.getId()) {
            case R.id.cl_certificates_mine:
                flag = CERTIFICATES;
                SensorsDataUtils.coreButtonClickTrack("我的", "有效证件");
                break;
            case R.id.cl_questions_mine:
                flag = QUESTIONS;
                SensorsDataUtils.coreButtonClickTrack("我的", "常见问题");
                break;
            case R.id.cl_switch_account_mine:
                flag = SWITCH_ACCOUNT;
                SensorsDataUtils.coreButtonClickTrack("我的", "切换账号");
                break;
            case R.id.ib_settings_mine:
                SensorsDataUtils.driConClick("我的", "设置图标", null);
                flag = SETTINGS;
                break;
            case R.id.ib_msg_mine:
                SensorsDataUtils.driConClick("我的", "通知图标", null);
                flag = MESSAGES;
                break;
            case R.id.ib_version_mine:
                SensorsDataUtils.coreButtonClickTrack("我的", "关于版本");
                flag = VERSION;
                break;
            case R.id.cl_guide_videos_mine:
                SensorsDataUtils.coreButtonClickTrack("我的", "视频指引");
                flag = GUIDE_VIDEO;
                break;
        }

        // Every flag except VERSION opens SettingActivity, which picks its page from the "flag"
        // extra.
        if (flag != VERSION) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            intent.putExtra("flag", flag);

            if (flag == MESSAGES) {
                Bundle bundle = new Bundle();
                // Either list may be null if no non-empty page has loaded yet.
                bundle.putSerializable("system", mSystemMessages);
                bundle.putSerializable("order", mOrderMessages);
                intent.putExtra("bundle", bundle);
            }

            mContext.startActivity(intent);
        } else {
            // 去请求版本最新版本号，跟当前版本比较
            getAppLatestVersion();
        }

        // The click is reported to the analytics SDK after handling, in every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void getAppLatestVersion() {
        // The current version name is sent so the server can compare it with the latest one.
        GetAppLatestVersionRequestBean requestBean = new GetAppLatestVersionRequestBean();
        requestBean.setAppCode("record");
        requestBean.setAppPlatform("1");
        requestBean.setAppVersion(InfoUtils.getVersionName(mContext));
        String data = JSON.toJSONString(requestBean);
        RetrofitUtils.upgradeApp(data, new OnResultListener<GetAppLatestVersionResponseBean>() {

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetAppLatestVersionResponseBean result) {
                noticeUpdate(result);
            }

            @Override
            public void onFail(String message) {
                ToastUtils.show(mContext, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void noticeUpdate(GetAppLatestVersionResponseBean result) {
        // getData() must be non-null here, or this throws NullPointerException. The dialog opens
        // on every successful response and shows the server's hint as its text.
        String upgradeHint = result.getData().getUpgradeHint();
        result.getData().getVersionNum();

        DialogUtils.showSpecialDialog(mContext, "更新", "取消", upgradeHint, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // Confirm opens the download page in the browser. Both buttons close the dialog
                // first.
                PackageUtils.launchBrowser(mContext, "https://www.pgyer.com/record_android");
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
