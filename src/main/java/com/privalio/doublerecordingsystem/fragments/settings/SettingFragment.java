/*
 * Builds the settings screen. It has a switch for automatic uploads over Wi-Fi, a button that
 * deletes local videos of uploaded orders, and two rows that open agreement pages. The switch is
 * stored under the preference key "checked" and only turns on after the user confirms a dialog.
 * Cleanup runs as a callback chain. clearVideos pages through orders of query type "3" and deletes
 * each one's local folder, and clearNextOrFinish then restarts the paging for type "5". After that
 * pass, it closes the loading dialog and reports completion. A failed request ends the chain early
 * with an error dialog.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.AgreementActivity;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

/**
 * @Description: 设置页
 */

public class SettingFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        //如果一直没有设置值，则默认是false，如果设置过，记录上次状态
        boolean checked = (boolean) SPUtils.getBoolean(mContext, "checked", false);

        Switch switch_settings = view.findViewById(R.id.switch_settings);
        switch_settings.setChecked(checked);

        switch_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a click handler, isChecked already holds the toggled state. The switch is
                // forced back off right away, so it shows on only after the dialog is confirmed.
                boolean checked = switch_settings.isChecked();

                LogUtils.d(TAG, "checked----->" + checked);
                switch_settings.setChecked(false);
                if (!checked) {
                    // Turning the option off needs no confirmation and is saved immediately.
                    SPUtils.putBoolean(mContext, "checked", false);

                    SensorsDataUtils.driConClick("设置", "wifi情况下视频自动上传图标", "关闭");

                } else {
                    DialogUtils.showSpecialDialog(mContext,
                            "立即开启",
                            "取消",
                            "功能开启后，Wi-Fi情况下会扫描您的手机的本地视频中的“待上传”任务，然后自动上传提交质检审核。",
                            new OnDialogListener() {
                                @Override
                                public void onDialogConfirm() {
                                    DialogUtils.dismiss();
                                    switch_settings.setChecked(true);
                                    SPUtils.putBoolean(mContext, "checked", true);
                                    SensorsDataUtils.driConClick("设置", "wifi情况下视频自动上传图标", "开启");
                                }

                                @Override
                                public void onDialogCancel() {
                                    // Cancelling leaves the switch off and the stored value
                                    // untouched.
                                    DialogUtils.dismiss();
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageView clear_settings = view.findViewById(R.id.clear_settings);

        clear_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorsDataUtils.coreButtonClick("设置", "本地视频清理");

                DialogUtils.showCommonDialog(mContext, "确定要删除已上传的本地视频吗？", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The loading dialog stays up across all page requests. It is dismissed
                        // only in clearNextOrFinish's final branch or on an unexpected failure.
                        ProgressDialogUtils progressDialogUtils = ProgressDialogUtils.getInstance();
                        progressDialogUtils.showLoading(mContext, "视频删除中...");

                        // 先删审核中（3）的订单视频，再删已完成（5）的
                        clearVideos("3", 0);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        RelativeLayout private_settings = view.findViewById(R.id.rl_private_settings);
        //点击查看隐私协议
        private_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement rows open the same activity and differ only in the title and url
                // extras.
                Intent intent = new Intent(mContext, AgreementActivity.class);
                intent.putExtra("title", "榕树双录隐私指引");
                intent.putExtra("url", URL_PRIVATE);
                mContext.startActivity(intent);
                SensorsDataUtils.coreButtonClick("设置", "鸿远双录隐私政策");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        RelativeLayout agreement_settings = view.findViewById(R.id.rl_agreement_settings);
        //点击查看服务协议
        agreement_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AgreementActivity.class);
                intent.putExtra("title", "榕树双录许可协议");
                intent.putExtra("url", URL_AGREEMENT);
                mContext.startActivity(intent);
                SensorsDataUtils.coreButtonClick("设置", "鸿远双录服务协议");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 按页查询已上传订单（queryType 3 审核中，5 已完成），删除每个订单的本地视频文件夹，
     * 与已完成列表清理视频时相同；查完两类后提示删除完成
     */
    private void clearVideos(String queryType, int pageIndex) {
        // A fresh request is built for each page. Only the query type and page index change
        // between calls.
        QueryOrderListRequestBean bodyReq = new QueryOrderListRequestBean();
        bodyReq.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        // This page size must match the 10 used in the paging check below, or pages would be
        // skipped or repeated.
        bodyReq.setPageSize("10");
        bodyReq.setQueryText("");
        bodyReq.setQueryType(queryType);
        bodyReq.setSaasId(Constant.SAASID);
        bodyReq.setPageIndex(String.valueOf(pageIndex));
        RetrofitUtils.queryOrderList(JSON.toJSONString(bodyReq), new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean bean) {
                for (QueryOrderListResponseBean.DataBean dataBean : bean.getData()) {
                    // Orders without a business number are skipped, since there is no folder path
                    // to build for them.
                    if (!StrUtils.isEmpty(dataBean.getBussNo())) {
                        FileUtils.deleteDirectory(new File(FileUtils.getCurrentSaveDirPath(mContext, dataBean.getBussNo())));
                    }
                }
                // Example: with a total of 23, pages 0, 1 and 2 are fetched. After page 2, 30 is
                // not less than 23, so the chain moves on.
                if ((pageIndex + 1) * 10 < bean.getTotal()) {
                    clearVideos(queryType, pageIndex + 1);
                } else {
                    clearNextOrFinish(queryType);
                }
            }

            @Override
            public void onFail(String message) {
                // 这一类没有订单时继续，否则提示失败原因
                if ("未查询到订单信息，是否再次查询？".equals(message)) {
                    clearNextOrFinish(queryType);
                } else {
                    // Any other failure stops the whole chain, so the type "5" pass does not run.
                    ProgressDialogUtils.getInstance().dismiss();
                    DialogUtils.showSingleDialog(mContext, message);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Decides the next step once one query type has run out of pages. After "3", it starts "5"
     * from page 0. After any other type, it finishes.
     */
    private void clearNextOrFinish(String queryType) {
        if ("3".equals(queryType)) {
            clearVideos("5", 0);
        } else {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showSingleDialog(mContext, "删除完成");
        }
    }

    /**
     * Pages loaded by AgreementActivity for the privacy row and the license row.
     */
    public static final String URL_PRIVATE = "https://upload.example/record/privacy.html";
    public static final String URL_AGREEMENT = "https://upload.example/record/agreement.html";
    /**
     * Tag passed to LogUtils when the switch state is logged.
     */
    public static final String TAG = "SettingFragment";
}
