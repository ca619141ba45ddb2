/*
 * Shows the signed-in agent's orders that still need recording, and runs the checks that lead from
 * a tapped row to a recording screen. getNotRecordList fills mDatas, the list the adapter draws,
 * on resume, on becoming visible and on pull-to-refresh. A tap on a row's rl_scene view runs
 * querySwitch, queryMustReadCode, checkRelease, readyRecord, checkCertificates, the optional
 * getOtherCertificates, and then goToNext. A tap on rl_remote starts at checkRelease and adds
 * isSupportRemoteRecord before checkCertificates. searchOrder swaps search results into mDatas and
 * keeps the earlier rows in mTempDatas, and recovery or hiding the fragment puts them back.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.EnvironmentalTestActivity;
import com.privalio.doublerecordingsystem.activities.RemoteMultipleScenesActivity;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.adapters.NotRecordAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.OrderModel;
import com.privalio.doublerecordingsystem.models.request.GetOtherCertificatesRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryNotOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryRoomPolicyByOrderSnRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.CheckReleaseResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetOtherCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.OrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.SupportRemoteResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the adapter's click listener; onItemClick receives the tapped child view and the
 * row position.
 */
public class NotRecordFragment extends BaseDetailFragment implements OnItemClickListener {

    public static final String TAG = "NotRecordFragment";
    private RecyclerView rv_not_record;
    private RefreshLayout refresh_layout_not_record;
    private ImageView img_null;

    /**
     * Last full list response; readyRecord refuses to start when it is null, which is the state
     * after the server reports an empty list.
     */
    private OrderListResponseBean mOrderListResponseBean;
    private NotRecordAdapter notRecordAdapter;
    /**
     * The same list object is handed to NotRecordAdapter, so it is only ever cleared and refilled
     * in place, never reassigned; the adapter reads it directly.
     */
    private ArrayList<OrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Order picked by readyRecord; every later step of the recording chain, including dialog
     * callbacks, reads this field rather than the position.
     */
    private OrderListResponseBean.DataBean mDataBean;
    /**
     * Filled only by queryMustReadCode, so it is refreshed only on the rl_scene path, where
     * goToNext puts it in the extras.
     */
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;
    /**
     * Set only in querySwitch from the server's enable value; goToNext passes it on to either
     * screen.
     */
    private boolean isShowNewSignLayout = false;
    /**
     * Rows returned by the latest search; cleared at the start of each search, and its being
     * non-empty is what lets recovery restore mTempDatas.
     */
    private ArrayList<OrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Rows shown before the first search of a session; empty when no search is active or after a
     * restore.
     */
    private ArrayList<OrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();

    /**
     * Tracks onHiddenChanged so onResume does not load the list for a fragment that is hidden.
     */
    private boolean isHidden = false;

    @Override
    public void initView(View rootView) {
        LogUtils.d(TAG, "未录制InitView");
        rv_not_record = rootView.findViewById(R.id.rv_not_record);
        img_null = rootView.findViewById(R.id.img_null);
        refresh_layout_not_record = rootView.findViewById(R.id.refresh_layout_not_record);
        // Pull-to-refresh reloads the full list, which also replaces any search results shown.
        refresh_layout_not_record.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotRecordList();
                // The refresh indicator is ended right away instead of after the response arrives;
                // the loading dialog from getNotRecordList covers the wait.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Empty because the list is loaded from onResume and onHiddenChanged instead.
     */
    @Override
    public void initData() {
    }

    /**
     * Fetches the agent's full order list and puts it into mDatas, building the adapter and
     * RecyclerView setup on the first success only.
     */
    public void getNotRecordList() {
        // Without a network the method returns before touching mDatas, so whatever the list held
        // stays on screen.
        if (!NetUtils.isNetwork(mContext)) {
            CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
            return;
        }
        // The agent identity comes from the value saved under "currentAccount" in SPUtils.
        String currentAccount = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        OrderModel.getOrderList(currentAccount, new OnResultListener<OrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "正在加载数据...");
            }

            @Override
            public void onSuccess(OrderListResponseBean result) {
                // Hides the empty-list image that a previous empty result may have shown.
                if (img_null.getVisibility() == View.VISIBLE) {
                    img_null.setVisibility(View.GONE);
                }
                mOrderListResponseBean = result;
                // Clearing and notifying before adding means the adapter never sees the old rows
                // and the new rows mixed in one pass.
                mDatas.clear();
                if (notRecordAdapter != null) {
                    notRecordAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(result.getData());
                // The adapter, item decoration and layout manager are set up once; later loads
                // only notify, so the decoration is never added twice.
                if (notRecordAdapter == null) {
                    notRecordAdapter = new NotRecordAdapter(mContext, mDatas);
                    notRecordAdapter.setOnItemClickListener(NotRecordFragment.this);
                    // One column with the spacing from DpUtils.dip2px(mContext, 16); with one
                    // column every row gets that spacing on the left, right and bottom.
                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16), true);
                    rv_not_record.addItemDecoration(spaceItemDecoration);
                    rv_not_record.setLayoutManager(new LinearLayoutManager(mContext));
                    rv_not_record.setAdapter(notRecordAdapter);
                } else {
                    notRecordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                // Loading is dismissed here directly; an empty message is replaced with a generic
                // failure text before the checks below.
                LogUtils.d(TAG, "error---->" + msg);
                ProgressDialogUtils.getInstance().dismiss();
                if (StrUtils.isEmpty(msg)) {
                    msg = "请求接口失败";
                }
                // An exact match on the server's empty-list text is treated as no orders: the
                // empty image is shown and the response is set to null, so a tap cannot start
                // recording from stale data.
                if (msg.equals("获取订单列表为空")) {
                    if (img_null.getVisibility() == View.GONE) {
                        img_null.setVisibility(View.VISIBLE);
                    }
                    mOrderListResponseBean = null;
                    mDatas.clear();
                    if (notRecordAdapter != null) {
                        notRecordAdapter.notifyDataSetChanged();
                    }
                } else if (msg.contains("No address associated with hostname")) {
                    // A failed hostname lookup in the message is shown as a network problem
                    // instead of the raw error.
                    DialogUtils.showSingleDialog(mContext, "当前网络未连接或网络较弱，请检查网络后重新操作");
                } else {
                    DialogUtils.showSingleDialog(mContext, msg);
                }
            }

            @Override
            public void onComplete() {
                // The loading dialog shown in onSubscribe is closed here after a successful load.
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden no request is sent; onHiddenChanged(false) does the reload when the
        // fragment becomes visible.
        if (!isHidden) {
            getNotRecordList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_not_record;
    }

    /**
     * The flag passed on is 1 for an rl_scene tap and 2 for an rl_remote tap; every later step
     * branches on it. The rl_scene path goes through querySwitch first, the rl_remote path starts
     * at checkRelease.
     */
    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.rl_scene) {
            querySwitch(1, position);

        } else if (id == R.id.rl_remote) {
            checkRelease(2, position);
        }
    }

    /**
     * 查询远程录制开关
     *
     * @param flag
     * @param position
     */
    private void querySwitch(int flag, int position) {
        // The order is looked up in mDatas, the rows shown (search results while a search is on
        // screen), so position indexes the row that was tapped.
        String orderNo = mDatas.get(position).getOrderSn();
        // The loading dialog opened in onSubscribe stays up through the chained calls, because
        // their onComplete handlers are empty; it is closed on any failure or when certificates
        // are checked.
        RetrofitUtils.querySwitchInfo(orderNo, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {
            @Override
            public void onSuccess(QuerySwitchInfoResponseBean result) {
                String enable = result.getData().getEnable();
                // An empty enable value counts the same as "1"; any other value sets the field to
                // false.
                if (StrUtils.isEmpty(enable) || "1".equals(enable)) {
                    isShowNewSignLayout = true;
                } else {
                    isShowNewSignLayout = false;
                }
                // The order number read before the request is passed along, so the next step uses
                // the same order even if mDatas changes meanwhile.
                queryMustReadCode(orderNo, flag, position);
            }

            @Override
            public void onFail(String msg) {
                // A failure ends the chain here with a toast; no later step runs.
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext, msg);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {
                // Opens the loading dialog for the rl_scene path; checkRelease opens it only for
                // flag 2 so it is not shown twice.
                ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
            }
        });
    }

    /**
     * 查询必须读话术
     */
    private void queryMustReadCode(String orderNo, int flag, int position) {
        // Requests the room policy for the order with fixed type, target and recordType values and
        // SAASID, keeps the response for goToNext, and then continues with checkRelease.
        QueryRoomPolicyByOrderSnRequestBean queryRoomPolicyByOrderSnRequestBean = new QueryRoomPolicyByOrderSnRequestBean();
        queryRoomPolicyByOrderSnRequestBean.setSaasId(Constant.SAASID);
        queryRoomPolicyByOrderSnRequestBean.setOrderSn(orderNo);
        queryRoomPolicyByOrderSnRequestBean.setType("1");
        queryRoomPolicyByOrderSnRequestBean.setTarget("1");
        queryRoomPolicyByOrderSnRequestBean.setRecordType("1");
        String jsonString = JSON.toJSONString(queryRoomPolicyByOrderSnRequestBean);
        RetrofitUtils.queryRoomPolicyByOrderSn(jsonString, new OnResultListener<QueryRoomPolicyByOrderSnResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(QueryRoomPolicyByOrderSnResponseBean result) {
                // Stored before continuing so goToNext can put it in the environment screen's
                // bundle.
                mQueryRoomPolicyByOrderSnResponseBean = result;
                checkRelease(flag, position);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断当前应用是否正在发版
     *
     * @param flag
     * @param position
     */
    private void checkRelease(int flag, int position) {
        // Sends {"terminal":"android"} and lets the order continue only when the server does not
        // report a release in progress.
        JSONObject reqObject = new JSONObject();
        reqObject.put("terminal", "android");
        String jsonString = JSON.toJSONString(reqObject);
        RetrofitUtils.checkRelease(jsonString, new OnResultListener<CheckReleaseResponseBean>() {
            @Override
            public void onSubscribe() {
                // Flag 1 already shows the loading dialog from querySwitch; only the remote path
                // opens it here.
                if (flag == 2) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
                }
            }

            @Override
            public void onSuccess(CheckReleaseResponseBean result) {
                CheckReleaseResponseBean.DataDTO data = result.getData();
                // Only isRelease equal to "1" blocks recording, with the server message or a
                // default text; any other value, including null, goes on to readyRecord.
                if ("1".equals(data.getIsRelease())) {
                    ProgressDialogUtils.getInstance().dismiss();
                    String message = data.getMessage();
                    if (StrUtils.isEmpty(message)) {
                        message = "当前应用正在发版，请稍后再试";
                    }
                    DialogUtils.showSingleDialog(mContext, message);
                } else {
                    //可以录制
                    readyRecord(flag, position);
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * ------------------------神策埋点------------------------
     * 待录制列表页“现场录制”和“远程录制”操作追踪
     *
     */
    private void toBeRecordOperateTrack(boolean flag) {
        // Sends a tracking event through SensorsDataUtils for mDataBean, so it must run after
        // readyRecord has set that field. true is the rl_scene path, false the remote path.
        String recordType;
        if (flag) {
            recordType = "现场录制";
        } else {
            recordType = "远程录制";
        }
        String orderStatus = "待录制";
        // Empty fields are sent as the text "无" so every property has a value.
        String riskName = StrUtils.isEmpty(mDataBean.getRiskName()) ? "无" : mDataBean.getRiskName();
        String confNo = StrUtils.isEmpty(mDataBean.getConfNo()) ? "无" : mDataBean.getConfNo();
        String orderSn = StrUtils.isEmpty(mDataBean.getOrderSn()) ? "无" : mDataBean.getOrderSn();
        String appntName = StrUtils.isEmpty(mDataBean.getAppntName()) ? "无" : mDataBean.getAppntName();
        String insuredName = StrUtils.isEmpty(mDataBean.getInsuredName()) ? "无" : mDataBean.getInsuredName();
        String supplierName = StrUtils.isEmpty(mDataBean.getSupplierName()) ? "无" : mDataBean.getSupplierName();
        //订单类型
        String doubleRecordType = mDataBean.getDoubleRecordType();
        // The order counts as simple only when doubleRecordType is "1".
        boolean isSimple = "1".equals(doubleRecordType);
        String orderCreateTime = mDataBean.getCreateDate();
        // createTime stays null when the order has no creation date, and it is sent as null.
        Date createTime = null;
        if (!StrUtils.isEmpty(orderCreateTime)) {
            createTime = TimeUtils.getCurrentTime(orderCreateTime);
        }
        SensorsDataUtils.toBeRecordOperateTrack(recordType, orderStatus, riskName, confNo, orderSn, appntName, insuredName, createTime, supplierName, isSimple);
    }

    /**
     * 判断证件是否齐全，准备开始录制
     *
     * @param flag
     * @param position
     */
    private void readyRecord(int flag, int position) {
        // Stops when the last list load returned no data, even if rows are still drawn.
        if (mOrderListResponseBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "获取双录数据失败");
            return;
        }
        // position indexes the rows shown, matching querySwitch. mDataBean then becomes the order
        // used by all later steps.
        mDataBean = mDatas.get(position);
        if (mDataBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "获取订单号失败");
            return;
        }
        // The tracking event is sent before the order number is checked, so a tap on an order with
        // no order number is still tracked.
        if (flag == 1) {
            //现场录制
            toBeRecordOperateTrack(true);
        } else if (flag == 2) {
            //远程录制
            toBeRecordOperateTrack(false);
        }
        String orderNo = mDataBean.getOrderSn();
        if (StrUtils.isEmpty(orderNo)) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "订单号不能为空！");
            return;
        }
        // The rl_scene path goes straight to the certificate check; the remote path first asks
        // whether the order supports remote recording.
        if (flag == 1) {
            //判断证件是否齐全
            checkCertificates(flag);
        } else {
            isSupportRemoteRecord(orderNo, flag);
        }
    }

    /**
     * 判断是否支持远程录制
     *
     * @param orderNo
     */
    private void isSupportRemoteRecord(String orderNo, int flag) {
        // Any success lets the chain continue; the response body is not read. A failure shows the
        // server message and ends the chain.
        RetrofitUtils.isSupportRemoteRecord(orderNo, new OnResultListener<SupportRemoteResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SupportRemoteResponseBean result) {
                //可以录制
                checkCertificates(flag);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 校验证件是否齐全
     *
     * @param flag
     */
    private void checkCertificates(int flag) {
        // Checks the agent's own certificates, then either checks the order's extra documents
        // (needAddId "Y") or opens the recording screen. The result travels on as the certificates
        // flag.
        RetrofitUtils.checkAgentCertificates(new OnResultListener<AgentCertificatesResponseBean>() {

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(AgentCertificatesResponseBean result) {
                LogUtils.d(TAG, "校验成功");
                boolean certificates = false;
                // certificates is true only when the status is "SUCCESS" and the message equals
                // the exact completeness text; any other successful answer sends false.
                if ("SUCCESS".equals(result.getStatus()) && ("证件齐全！").equals(result.getMessage())) {
                    certificates = true;
                }
                // Only orders with needAddId "Y" go on to the extra document check.
                if ("Y".equals(mDataBean.getNeedAddId())) {
                    getOtherCertificates(flag, certificates);
                } else {
                    goToNext(flag, certificates);
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                if (StrUtils.isEmpty(msg)) {
                    msg = "请求接口失败！";
                }
                String dialogContent = msg;
                // A message containing the missing-certificate text offers two choices: supplement
                // certificates or skip and record anyway. Other failures show a dialog and end the
                // chain.
                if (dialogContent.contains("缺失证件")) {
                    DialogUtils.showNextSpecialDialog(mContext, "营销人员证件缺失！", "补充证件", "跳过", dialogContent, "1", new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            DialogUtils.dismiss();
                            // Opens SettingActivity with flag 1; the recording chain is not
                            // resumed from here, the user must tap the row again.
                            Intent intent = new Intent(mContext, SettingActivity.class);
                            intent.putExtra("flag", 1);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                            // Skipping continues with certificates set to false, taking the same
                            // needAddId branch as the success case.
                            if ("Y".equals(mDataBean.getNeedAddId())) {
                                getOtherCertificates(flag, false);
                            } else {
                                goToNext(flag, false);
                            }
                        }
                    });
                } else if (dialogContent.contains("No address associated with hostname")) {
                    DialogUtils.showCommonDialog(mContext, "当前网络未连接或网络较弱，请检查网络后重新操作");
                } else {
                    DialogUtils.showCommonDialog(mContext, dialogContent);
                }
            }

            @Override
            public void onComplete() {
                // This is where the loading dialog for a successful certificate check is closed.
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }

    /**
     * 校验双录件是否齐全
     *
     * @param flag
     * @param certificates
     */
    private void getOtherCertificates(int flag, boolean certificates) {
        // Reads the order's extra documents, and on success passes them to
        // judgeCertificatesResult. A failure offers a retry that calls this method again with the
        // same flag and certificates.
        if (mDataBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "查询数据不能为空！");
            return;
        }
        String orderNo = mDataBean.getOrderSn();
        if (StrUtils.isEmpty(orderNo)) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "订单号不能为空！");
            return;
        }
        GetOtherCertificatesRequestBean getOtherCertificatesRequestBean = new GetOtherCertificatesRequestBean();
        getOtherCertificatesRequestBean.setOrderSn(orderNo);
        String jsonString = JSON.toJSONString(getOtherCertificatesRequestBean);
        RetrofitUtils.getOtherCertificates(jsonString, new OnResultListener<GetOtherCertificatesResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetOtherCertificatesResponseBean result) {
                // The chain's loading dialog is closed before any further dialog from
                // judgeCertificatesResult.
                ProgressDialogUtils.getInstance().dismiss();
                judgeCertificatesResult(result, flag, certificates);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                if (StrUtils.isEmpty(msg)) {
                    msg = "请求接口失败！";
                }
                String dialogContent = msg;
                // A failed hostname lookup is turned into a network message, but the retry dialog
                // is still shown.
                if (dialogContent.contains("No address associated with hostname")) {
                    dialogContent = "当前网络未连接或网络较弱，请检查网络后再次请求";
                }
                DialogUtils.showSpecialDialog(mContext, "再次请求", "取消", dialogContent, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // A retry runs without a loading dialog, since onSubscribe here does
                        // nothing.
                        getOtherCertificates(flag, certificates);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断双录件缺失项
     *
     * @param bean
     * @param flag
     * @param certificates
     */
    private void judgeCertificatesResult(GetOtherCertificatesResponseBean bean, int flag, boolean certificates) {
        // Builds judgeResult from labels for missing images; an empty result goes straight to
        // goToNext, otherwise a dialog lists the missing items.
        List<GetOtherCertificatesResponseBean.DataDTO> data = bean.getData();
        String judgeResult = "";
        // No data at all is treated as both documents missing, using a fixed text.
        if (data == null || data.isEmpty()) {
            judgeResult = "【监护人省份证明正面】 【监护人省份证明反面】";
        } else {
            for (GetOtherCertificatesResponseBean.DataDTO dataDTO : data) {
                List<GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO> guardianImg = dataDTO.getGuardianImg();
                // Entries without images add nothing, so a response whose entries have no images
                // passes the check.
                if (guardianImg == null || guardianImg.isEmpty()) {
                    continue;
                }
                for (GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO guardianImgDTO : guardianImg) {
                    String imgSort = guardianImgDTO.getImgSort();
                    String imgUrl = guardianImgDTO.getImgUrl();
                    // Only imgSort "26" and "27" are checked, and only when the URL is empty;
                    // other sorts are ignored. For example, one entry with "26" and an empty URL
                    // and "27" with a URL yields just the first label.
                    if ("26".equals(imgSort)) {
                        if (StrUtils.isEmpty(imgUrl)) {
                            judgeResult = judgeResult + "【监护人身份证明正面】";
                        }
                    } else if ("27".equals(imgSort)) {
                        if (StrUtils.isEmpty(imgUrl)) {
                            judgeResult = judgeResult + "【监护人身份证明反面】";
                        }
                    }
                }
            }
        }
        // The skip button continues with the agent certificate result from checkCertificates.
        boolean finalCertificates = certificates;
        if (StrUtils.isEmpty(judgeResult)) {
            goToNext(flag, finalCertificates);
        } else {
            String dialogContent = "双录过程中需要使用被保险人及其监护人身份证明，当前证件缺失" + judgeResult;
            DialogUtils.showNextSpecialDialog(mContext, "被保险人监护人证件缺失！", "补充证件", "跳过", dialogContent, "1", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    Intent intent = new Intent(mContext, SettingActivity.class);

                    // Confirm opens SettingActivity with flag 6 and the order number, ending the
                    // chain; skip continues to the recording screen.
                    intent.putExtra("flag", 6);
                    intent.putExtra("orderSn", mDataBean.getOrderSn());
                    mContext.startActivity(intent);

                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                    goToNext(flag, finalCertificates);
                }
            });
        }
    }

    /**
     * 准备下一个录制页面
     *
     * @param flag
     * @param certificates
     */
    private void goToNext(int flag, boolean certificates) {
        // Starts the recording screen for mDataBean: EnvironmentalTestActivity for flag 1,
        // RemoteMultipleScenesActivity for any other flag. Both get the same order extras.
        String orderNo = mDataBean.getOrderSn();
        LogUtils.d(TAG, "orderSn----->" + orderNo);
        Intent intent;
        if (flag == 1) {
            intent = new Intent(mContext, EnvironmentalTestActivity.class);
            Bundle environmentBundle = new Bundle();
            // The room policy from queryMustReadCode goes in a nested Bundle under "must" and is
            // sent only on the flag 1 path.
            environmentBundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
            intent.putExtra("bundle", environmentBundle);
        } else {
            intent = new Intent(mContext, RemoteMultipleScenesActivity.class);
        }
        // Both screens get the switch result from querySwitch; the remote path does not call
        // querySwitch, so it sends the field's current value.
        intent.putExtra("isShowNewSignLayout", isShowNewSignLayout);
        intent.putExtra("orderSn", orderNo);
        intent.putExtra("flag", flag);
        intent.putExtra("certificates", certificates);
        intent.putExtra("applicant", mDataBean.getAppntName());
        intent.putExtra("sourceFlag", mDataBean.getSourceFlag());
        intent.putExtra("insured", mDataBean.getInsuredName());
        intent.putExtra("riskName", mDataBean.getRiskName());
        intent.putExtra("confNo", mDataBean.getConfNo());
        intent.putExtra("comCode", mDataBean.getComCode());
        intent.putExtra("insuranceCompany", mDataBean.getSupplierName());
        intent.putExtra("is_bulu", false);
        String simpleFlag = mDataBean.getDoubleRecordType();
        intent.putExtra("simpleFlag", simpleFlag);
        // The manager extra is added only for orders whose doubleRecordType is "1".
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", mDataBean.getBelongAgentName());
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding restores the rows saved before a search; showing clears the list and loads it
        // again from the server.
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        LogUtils.d(TAG, "hidden----->" + hidden);
        if (hidden) {
            //隐藏页面时如果搜索列表不为空
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()) {
                // The saved rows go back into mDatas and mTempDatas is emptied, so the next search
                // saves afresh; mSearchList is left as it is.
                mDatas.clear();
                if (notRecordAdapter != null) {
                    notRecordAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mTempDatas);
                mTempDatas.clear();
                if (notRecordAdapter != null) {
                    notRecordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The list is emptied before reloading; when there is no network getNotRecordList
            // returns early and the list stays empty.
            mDatas.clear();
            if (notRecordAdapter != null) {
                notRecordAdapter.notifyDataSetChanged();
            }
            getNotRecordList();
        }
    }

    /**
     * Sets row offsets for a list of spanCount columns. The first column gets the full spacing on
     * the left and spacing / spanCount on the right, the second column the reverse.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;

        private boolean includeEdge;

        private int space;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every row, in any column, gets the full spacing below it.
            outRect.bottom = spacing;
            // Column index is the adapter position modulo spanCount; with spanCount 1 every
            // position gives 0.
            int pos = parent.getChildAdapterPosition(view);
            // Example with spacing 48: at spanCount 1 the row gets left 48 and right 48; at
            // spanCount 2 position 0 gets 48 and 24, position 1 gets 24 and 48. Columns past the
            // second, and a position of -1 at spanCount 2, get no side offsets.
            if (pos % spanCount == 0) {
                //第一列：左间距为完整间距
                outRect.left = spacing;
                //右间距=间距除以列数，让各列item平分空间
                outRect.right = spacing / spanCount;
            } else if (pos % spanCount == 1) {
                //第二列：右间距为完整间距
                outRect.right = spacing;
                outRect.left = spacing / spanCount;
            }
        }
    }

    /**
     * Puts the pre-search rows back into mDatas, but only when the last search returned rows;
     * mTempDatas is emptied afterwards.
     */
    public void recovery() {
        if (!mSearchList.isEmpty()) {
            mDatas.clear();
            if (notRecordAdapter != null) {
                notRecordAdapter.notifyDataSetChanged();
            }
            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            if (notRecordAdapter != null) {
                notRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "NotRecordFragment----->onDestroy");
    }

    /**
     * Queries the server with the agent code and search text, and shows the results in place of
     * the current rows.
     */
    public void searchOrder(String query) {
        // An empty list blocks searching with no request and sends a failed search event.
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(query, false);
            return;
        }
        // Results from an earlier search are dropped so mSearchList holds only this query's rows.
        if (!mSearchList.isEmpty()) {
            mSearchList.clear();
        }
        // Uses the same agent key as getNotRecordList.
        String agentCode = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        QueryNotOrderListRequestBean queryNotOrderListRequestBean = new QueryNotOrderListRequestBean();
        queryNotOrderListRequestBean.setAgentCode(agentCode);
        queryNotOrderListRequestBean.setQueryText(query);
        String jsonString = JSON.toJSONString(queryNotOrderListRequestBean);
        RetrofitUtils.queryNotRecordList(jsonString, new OnResultListener<OrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "正在查询数据...");
            }

            @Override
            public void onSuccess(OrderListResponseBean result) {
                List<OrderListResponseBean.DataBean> data = result.getData();
                // Assumes getData is non-null; a null list would throw here.
                mSearchList.addAll(data);
                // The list shown before the first search is saved into mTempDatas before the
                // results replace it. recovery and onHiddenChanged restore from there.
                if (mTempDatas.isEmpty()) {
                    mTempDatas.addAll(mDatas);
                }
                // Example: with 10 rows shown, a search returning 3 saves the 10 in mTempDatas and
                // shows 3; a second search keeps those 10 saved and shows its own results.
                mDatas.clear();
                if (notRecordAdapter != null) {
                    notRecordAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mSearchList);
                if (notRecordAdapter != null) {
                    notRecordAdapter.notifyDataSetChanged();
                }
                SensorsDataUtils.searchResult(query, true);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, msg);
                SensorsDataUtils.searchResult(query, false);
            }

            @Override
            public void onComplete() {
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }
}
