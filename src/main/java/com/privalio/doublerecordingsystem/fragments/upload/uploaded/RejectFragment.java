/*
 * Shows the current agent's rejected orders in a paged, pull-to-refresh list and starts
 * supplementary recording for a chosen order, either on site or remotely. The list is fetched ten
 * at a time with queryRejectList into mDatas, which the adapter displays. searchOrder swaps in
 * search results and keeps the earlier list in mTempDatas until recovery or hiding puts it back. A
 * click on an on-site row runs querySwitch, queryMustReadCode, checkRelease, readyRecord and
 * checkCertificates in turn, each starting the next from its success callback. A remote click
 * enters at checkRelease and passes through isSupportRemoteRecord before checkCertificates opens
 * the recording screen.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploaded;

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
import com.privalio.doublerecordingsystem.adapters.RejectAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryRoomPolicyByOrderSnRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.CheckReleaseResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.SupportRemoteResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.QuestionUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Receives row clicks from RejectAdapter through onItemClick; the position it gets indexes mDatas.
 */
public class RejectFragment extends BaseDetailFragment implements OnItemClickListener {

    public static final String TAG = "RejectFragment";
    private RecyclerView rv_reject;
    /**
     * Zero-based page index sent to the order-list query; it goes up on load-more and back to 0 on
     * refresh, resume and re-show.
     */
    private int mIndex = 0;
    /**
     * Rows on screen. The list is handed to the adapter when the adapter is created, and every
     * later change is followed by notifyDataSetChanged.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    private RefreshLayout refresh_layout_reject;
    /**
     * Total order count reported by the last successful list query; load-more compares
     * mDatas.size() against it to decide whether another page exists.
     */
    private int mTotalOrders;
    private RejectAdapter rejectAdapter;
    /**
     * While this or isLoadingMore is true, the list query skips its progress dialog, because the
     * refresh layout already shows its own indicator.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    private ImageView img_null_reject;
    /**
     * Set by querySwitch from the switch's enable value and forwarded to the recording screen. The
     * remote path does not set it, so it keeps the value from the last on-site query, or false.
     */
    private boolean isShowNewSignLayout = false;
    /**
     * Rows returned by the latest searchOrder call; a non-empty list equal to mDatas means search
     * results are what is shown.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Copy of the list shown before the first search, restored by recovery and
     * onHiddenChanged(true) and emptied after restoring.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();
    /**
     * Must-read response from queryMustReadCode, passed only to the on-site recording screen
     * inside the "bundle" extra.
     */
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reject;
    }

    @Override
    public void initView(View view) {

        LogUtils.d(TAG, "被驳回InitView");

        rv_reject = view.findViewById(R.id.rv_reject);
        refresh_layout_reject = view.findViewById(R.id.refresh_layout_reject);
        img_null_reject = view.findViewById(R.id.img_null_reject);

        // With this off, the library does not fire load-more while the list is too short to fill
        // the view.
        refresh_layout_reject.setEnableLoadMoreWhenContentNotFull(false);
        refresh_layout_reject.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marks the reload as user-driven so onSubscribe does not stack a progress dialog
                // over the pull indicator.
                isRefreshing = true;
                // A refresh restarts from page 0 and clears the rows first, so the fresh page is
                // not appended after stale data.
                mIndex = 0;
                mDatas.clear();
                if (rejectAdapter != null) {
                    rejectAdapter.notifyDataSetChanged();
                }
                queryRejectList();
                // Ends the pull animation right away instead of waiting for the asynchronous
                // request, whose callbacks update the list later.
                refreshLayout.finishRefresh();
            }
        });

        refresh_layout_reject.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    // Search results are shown; they are not paged.
                    refreshLayout.finishLoadMore();
                } else if (mDatas.size() >= mTotalOrders) {

                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Suppresses the progress dialog for this page request, as the load-more
                    // footer already shows progress.
                    isLoadingMore = true;
                    if (mDatas.size() < mTotalOrders) {
                        // Moves to the next page before the query reads mIndex; a failed or
                        // cancelled request moves it back.
                        mIndex++;
                        queryRejectList();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        // Every resume clears the list and reloads page 0, so data changed on other screens shows
        // up on return.
        super.onResume();

        LogUtils.d(TAG, "onResume");

        mIndex = 0;
        mDatas.clear();
        if (rejectAdapter != null) {
            rejectAdapter.notifyDataSetChanged();
        }
        queryRejectList();

    }

    private void queryRejectList() {
        // With no network nothing is sent; only a toast is shown.
        if (!NetUtils.isNetwork(mContext)) {
            CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
            // The page that was not requested is asked for again on the next load-more.
            if (mIndex > 0) {
                mIndex--;
            }
        } else {
            QueryOrderListRequestBean queryOrderListRequestBean = new QueryOrderListRequestBean();
            // The agent code comes from the "currentAccount" preference, so the list always
            // belongs to the account stored there.
            queryOrderListRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
            // Page size 10 matches the paging arithmetic in onLoadMore, where mIndex counts pages
            // of this size.
            queryOrderListRequestBean.setPageSize("10");
            queryOrderListRequestBean.setQueryText("");
            queryOrderListRequestBean.setQueryType("4");
            queryOrderListRequestBean.setSaasId(Constant.SAASID);
            queryOrderListRequestBean.setPageIndex(String.valueOf(mIndex));

            String toJSONString = JSON.toJSONString(queryOrderListRequestBean);

            RetrofitUtils.queryOrderList(toJSONString, new OnResultListener<QueryOrderListResponseBean>() {

                @Override
                public void onSubscribe() {
                    // Only a plain load, such as on resume or after a retry confirm, shows the
                    // blocking dialog. Once either flag is set, it stays set until the retry
                    // dialog or the fragment being shown again clears it.
                    if (!isRefreshing && !isLoadingMore) {
                        ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                    }
                }

                @Override
                public void onSuccess(QueryOrderListResponseBean bean) {

                    ProgressDialogUtils.getInstance().dismiss();
                    // A successful response hides the empty-state image that an earlier no-orders
                    // failure may have shown.
                    if (img_null_reject.getVisibility() == View.VISIBLE) {
                        img_null_reject.setVisibility(View.GONE);
                    }

                    mTotalOrders = bean.getTotal();

                    ArrayList<QueryOrderListResponseBean.DataBean> data = bean.getData();
                    // Pages are appended, so callers that want a fresh list must clear mDatas
                    // before querying, as refresh, resume and re-show do.
                    mDatas.addAll(data);

                    // The adapter, item spacing and layout manager are set up once, on the first
                    // success. Adding the decoration on every load would stack its offsets, so
                    // later pages only notify the existing adapter.
                    if (rejectAdapter == null) {
                        rejectAdapter = new RejectAdapter(getContext(), mDatas);
                        rejectAdapter.setOnItemClickListener(RejectFragment.this);
                        rv_reject.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16), true));
                        rv_reject.setLayoutManager(new LinearLayoutManager(getContext()));
                        rv_reject.setAdapter(rejectAdapter);
                    } else {
                        rejectAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFail(String message) {
                    ProgressDialogUtils.getInstance().dismiss();
                    // This exact server message means there are no orders: the list is emptied and
                    // the empty-state image shown instead of an error dialog.
                    if ("未查询到订单信息，是否再次查询？".equals(message)) {
                        mDatas.clear();
                        if (rejectAdapter != null) {
                            rejectAdapter.notifyDataSetChanged();
                        }
                        if (img_null_reject.getVisibility() == View.GONE) {
                            img_null_reject.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other failure offers a retry dialog carrying the server's message.
                        DialogUtils.showSpecialDialog(mContext, "确认", "取消",
                                message, new OnDialogListener() {
                                    @Override
                                    public void onDialogConfirm() {
                                        // Clearing both flags makes the retried request show the
                                        // progress dialog, since no refresh or load-more indicator
                                        // is running any more.
                                        isLoadingMore = false;
                                        isRefreshing = false;
                                        DialogUtils.dismiss();
                                        queryRejectList();
                                    }

                                    @Override
                                    public void onDialogCancel() {
                                        DialogUtils.dismiss();
                                        // The failed page is asked for again on the next load-more.
                                        if (mIndex > 0) {
                                            mIndex--;
                                        }
                                    }
                                }
                        );
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows report clicks by the id of the tapped sub-view, which selects the action; other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.rl_handle_question:
                QueryOrderListResponseBean.DataBean queryOrderListDataBean = mDatas.get(position);
                QuestionUtils.getInstance().screenshotView(mContext, view, queryOrderListDataBean, 2);
                break;
            case R.id.rl_scene_reject://现场补录
                // On-site supplementary recording enters the chain at querySwitch, while the
                // tracking event is sent right away, before any network reply.
                querySwitch(1, position);
                uploadedOperate(1, position);
                break;
            case R.id.rl_remote_reject://远程补录
                // Remote supplementary recording skips the switch and must-read queries and starts
                // at the release check.
                checkRelease(2, position);
                uploadedOperate(2, position);
                break;
            default:
                break;
        }
    }

    //查询开关信息，之后查询必读条款
    private void querySwitch(int flag, int position) {
        // The order number is read from the row now; the callbacks below reuse the captured value
        // even if the list changes meanwhile.
        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(position);
        String ordersn = dataBean.getOrderSn();
        RetrofitUtils.querySwitchInfo(ordersn, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {

            @Override
            public void onSubscribe() {
                // Opens the progress dialog that stays up through the whole on-site chain until a
                // failure, a release block or the certificate check dismisses it.
                ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
            }

            @Override
            public void onSuccess(QuerySwitchInfoResponseBean switchInfoBeanReturnBean) {

                String enable = switchInfoBeanReturnBean.getData().getEnable();
                // An empty or "1" enable value turns the new sign layout on; any other value turns
                // it off.
                if (StrUtils.isEmpty(enable) || "1".equals(enable)) {
                    isShowNewSignLayout = true;
                } else {
                    isShowNewSignLayout = false;
                }
                // The must-read query runs only after the switch answer, so isShowNewSignLayout is
                // set before the screen is launched.
                queryMustReadCode(ordersn, flag, position);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void queryMustReadCode(String ordersn, int flag, int position) {
        QueryRoomPolicyByOrderSnRequestBean queryRoomPolicyByOrderSnRequestBean = new QueryRoomPolicyByOrderSnRequestBean();
        queryRoomPolicyByOrderSnRequestBean.setSaasId(Constant.SAASID);
        queryRoomPolicyByOrderSnRequestBean.setOrderSn(ordersn);
        // Type, target and record type are fixed request values sent as they stand.
        queryRoomPolicyByOrderSnRequestBean.setType("1");
        queryRoomPolicyByOrderSnRequestBean.setTarget("1");
        queryRoomPolicyByOrderSnRequestBean.setRecordType("1");

        String jsonStrParams = JSON.toJSONString(queryRoomPolicyByOrderSnRequestBean);

        RetrofitUtils.queryRoomPolicyByOrderSn(jsonStrParams, new OnResultListener<QueryRoomPolicyByOrderSnResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryRoomPolicyByOrderSnResponseBean queryRoomPolicyByOrderSnResponseBean) {
                // Stored in a field because checkCertificates, two callbacks later, puts it into
                // the on-site Intent.
                mQueryRoomPolicyByOrderSnResponseBean = queryRoomPolicyByOrderSnResponseBean;

                checkRelease(flag, position);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void checkRelease(int flag, int position) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("terminal", "android");
        // Asks the server whether the app is being released; only the platform name "android" is
        // sent, nothing about the order.
        RetrofitUtils.checkRelease(JSON.toJSONString(jsonObject), new OnResultListener<CheckReleaseResponseBean>() {

            @Override
            public void onSubscribe() {
                // Only the remote path shows the dialog here; on the on-site path querySwitch has
                // already shown it and it is still open.
                if (flag == 2) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
                }
            }

            @Override
            public void onSuccess(CheckReleaseResponseBean checkReleaseResponse) {

                CheckReleaseResponseBean.DataDTO data = checkReleaseResponse.getData();
                // A release in progress blocks recording: the dialog closes and the server's
                // message, or a default text when it is empty, is shown.
                if ("1".equals(data.getIsRelease())) {
                    ProgressDialogUtils.getInstance().dismiss();
                    String message = data.getMessage();
                    if (StrUtils.isEmpty(message)) {
                        message = "当前应用正在发版，请稍后再试";
                    }
                    DialogUtils.showSingleDialog(mContext, message);
                } else {
                    readyRecord(flag, position);
                }

            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void uploadedOperate(int flag, int position) {

        // Builds one tracking event from the row, replacing each empty text field with the
        // placeholder "无" so the event never carries blanks.
        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(position);

        String operateType = "现场补录";
        if (flag != 1) {
            operateType = "远程补录";
        }
        String status = "被驳回";
        String riskName = dataBean.getRiskName();
        if (StrUtils.isEmpty(riskName)) {
            riskName = "无";
        }

        String proposalNo = dataBean.getConfNo();
        if (StrUtils.isEmpty(proposalNo)) {
            proposalNo = "无";
        }

        String orderNo = dataBean.getOrderSn();
        if (StrUtils.isEmpty(orderNo)) {
            orderNo = "无";
        }

        String appntName = dataBean.getAppntName();
        if (StrUtils.isEmpty(appntName)) {
            appntName = "无";
        }

        String insuredName = dataBean.getInsuredName();
        if (StrUtils.isEmpty(insuredName)) {
            insuredName = "无";
        }

        String supplierName = dataBean.getSupplierName();
        if (StrUtils.isEmpty(supplierName)) {
            supplierName = "无";
        }

        String makeDate = dataBean.getMakeDate();
        // An empty make date falls back to the current time; otherwise TimeUtils parses the stored
        // value.
        Date date = StrUtils.isEmpty(makeDate) ? new Date() : TimeUtils.getCurrentTime(makeDate);

        String recordModel = dataBean.getRecordType();
        if (StrUtils.isEmpty(recordModel)) {
            recordModel = "无";
        }
        // Record type "0" and "1" become readable labels; any other value, including the "无"
        // placeholder, is sent unchanged. Example: null becomes "无" and stays "无".
        if ("0".equals(recordModel)) {
            recordModel = "远程录制";
        } else if ("1".equals(recordModel)) {
            recordModel = "现场录制";
        }

        String reasonName = dataBean.getRejectReason();
        if (StrUtils.isEmpty(reasonName)) {
            reasonName = "无";
        }

        boolean isReRecord = false;
        String doubleRecordType = dataBean.getDoubleRecordType();
        // Only a double-record type of exactly "1" counts as a re-record; null or any other value
        // gives false.
        if ("1".equals(doubleRecordType)) {
            isReRecord = true;
        } else {
            isReRecord = false;
        }

        SensorsDataUtils.uploadedOperateTrack(operateType, status, riskName, proposalNo, orderNo, appntName, insuredName, date, recordModel, reasonName, supplierName, isReRecord);

    }

    private void readyRecord(int flag, int position) {
        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(position);
        // A null row ends the chain here, closing the dialog so it is not left open.
        if (dataBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "未获取到双录数据");
            return;
        }

        String orderSn = dataBean.getOrderSn();
        // On-site recording (flag 1) goes straight to the certificate check; remote recording
        // first asks whether the order supports remote recording.
        if (flag == 1) {
            //校验业务员证件
            checkCertificates(dataBean, flag);
        } else {
            //查询工单是否支持远程录制
            isSupportRemoteRecord(dataBean, orderSn, flag);
        }
    }

    private void isSupportRemoteRecord(QueryOrderListResponseBean.DataBean dataBean, String orderSn, int flag) {
        RetrofitUtils.isSupportRemoteRecord(orderSn, new OnResultListener<SupportRemoteResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            // The response body is not inspected: any success moves on to the certificate check,
            // and only a failure stops the chain with a dialog.
            @Override
            public void onSuccess(SupportRemoteResponseBean isSupportRemoteRecordResponse) {
                checkCertificates(dataBean, flag);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                //弹窗
                DialogUtils.showSingleDialog(mContext, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void checkCertificates(QueryOrderListResponseBean.DataBean dataBean, int flag) {
        RetrofitUtils.checkAgentCertificates(new OnResultListener<AgentCertificatesResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(AgentCertificatesResponseBean agentCertificatesResponseBean) {

                LogUtils.d(TAG, "校验成功");
                // Success closes the progress dialog before validating, so an early return below
                // leaves no dialog open.
                ProgressDialogUtils.getInstance().dismiss();

                String orderSn = dataBean.getOrderSn();
                // Order number, video number, applicant and insured are required in that order;
                // the first empty one is reported and nothing is launched.
                if (StrUtils.isEmpty(orderSn)) {
                    ToastUtils.show(mContext, "获取订单号为空");
                    return;
                }
                String bussNo = dataBean.getBussNo();
                if (StrUtils.isEmpty(bussNo)) {
                    ToastUtils.show(mContext, "获取视频号为空");
                    return;
                }

                String appntName = dataBean.getAppntName();//获取投保人
                if (StrUtils.isEmpty(appntName)) {
                    ToastUtils.show(mContext, "投保人姓名不能为空");
                    return;
                }
                String insuredName = dataBean.getInsuredName();
                if (StrUtils.isEmpty(insuredName)) {
                    ToastUtils.show(mContext, "被保人姓名不能为空");
                    return;
                }

                LogUtils.d(TAG, "ordersn---->" + orderSn);

                Intent intent = null;
                // Flag 1 opens the environment test screen with the must-read data bundled; any
                // other flag opens the remote recording screen without it.
                if (flag == 1) {
                    intent = new Intent(mContext, EnvironmentalTestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
                    intent.putExtra("bundle", bundle);
                } else {
                    intent = new Intent(mContext, RemoteMultipleScenesActivity.class);
                }

                // Certificates count as complete only when the status is "SUCCESS" and the message
                // equals this exact text; any other message, even with "SUCCESS", gives false.
                if ("SUCCESS".equals(agentCertificatesResponseBean.getStatus()) && "证件齐全！".equals(agentCertificatesResponseBean.getMessage())) {
                    intent.putExtra("certificates", true);
                } else {
                    intent.putExtra("certificates", false);
                }

                intent.putExtra("isShowNewSignLayout", isShowNewSignLayout);
                intent.putExtra("orderSn", orderSn);
                intent.putExtra("sourceFlag", dataBean.getSourceFlag());
                intent.putExtra("bussNo", bussNo);
                intent.putExtra("flag", flag);
                intent.putExtra("applicant", appntName);
                intent.putExtra("insured", insuredName);
                intent.putExtra("riskName", dataBean.getRiskName());
                intent.putExtra("confNo", dataBean.getConfNo());
                intent.putExtra("comCode", dataBean.getComCode());
                // Both re-record markers are always true here, since every order on this screen is
                // being recorded again.
                intent.putExtra("isRerecord", true);
                intent.putExtra("insuranceCompany", dataBean.getSupplierName());
                intent.putExtra("is_bulu", true);
                String simpleFlag = dataBean.getDoubleRecordType();
                intent.putExtra("simpleFlag", simpleFlag);
                // The manager name is added only for double-record type "1", the same value
                // uploadedOperate treats as a re-record.
                if ("1".equals(simpleFlag)) {
                    intent.putExtra("manager", dataBean.getBelongAgentName());
                }
                LogUtils.d(TAG, "orderSn---->" + orderSn);
                LogUtils.d(TAG, "bussNo---->" + bussNo);
                LogUtils.d(TAG, "flag---->" + flag);
                LogUtils.d(TAG, "appntName---->" + appntName);
                LogUtils.d(TAG, "insuredName---->" + insuredName);
                mContext.startActivity(intent);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                // A failed certificate check lets the agent either add certificates or skip and
                // record anyway without them.
                DialogUtils.showNextSpecialDialog(mContext, "营销人员证件缺失！", "补充证件", "跳过", message, "1", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent certificatesSettingIntent = new Intent(mContext, SettingActivity.class);
                        // Flag 1 is passed to SettingActivity as it stands; this branch does not
                        // start recording.
                        certificatesSettingIntent.putExtra("flag", 1);
                        mContext.startActivity(certificatesSettingIntent);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        // Skipping repeats the success path's field checks and extras, but always
                        // sends certificates as false.
                        String orderSn = dataBean.getOrderSn();
                        if (StrUtils.isEmpty(orderSn)) {
                            ToastUtils.show(mContext, "获取订单号为空");
                            return;
                        }
                        String bussNo = dataBean.getBussNo();
                        if (StrUtils.isEmpty(bussNo)) {
                            ToastUtils.show(mContext, "获取视频号为空");
                            return;
                        }

                        String appntName = dataBean.getAppntName();//获取投保人
                        if (StrUtils.isEmpty(appntName)) {
                            ToastUtils.show(mContext, "投保人姓名不能为空");
                            return;
                        }
                        String insuredName = dataBean.getInsuredName();
                        if (StrUtils.isEmpty(insuredName)) {
                            ToastUtils.show(mContext, "被保人姓名不能为空");
                            return;
                        }

                        Intent intent = null;
                        if (flag == 1) {
                            // Only the second Intent built here is filled and started.
                            Intent environmentsIntent = new Intent(mContext, EnvironmentalTestActivity.class);
                            intent = new Intent(mContext, EnvironmentalTestActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
                            intent.putExtra("bundle", bundle);
                        } else {
                            //表示远程录制
                            intent = new Intent(mContext, RemoteMultipleScenesActivity.class);
                        }
                        intent.putExtra("isShowNewSignLayout", isShowNewSignLayout);
                        intent.putExtra("orderSn", orderSn);
                        intent.putExtra("bussNo", bussNo);
                        intent.putExtra("flag", flag);
                        intent.putExtra("sourceFlag", dataBean.getSourceFlag());
                        intent.putExtra("certificates", false);
                        intent.putExtra("applicant", appntName);
                        intent.putExtra("insured", insuredName);
                        intent.putExtra("riskName", dataBean.getRiskName());
                        intent.putExtra("confNo", dataBean.getConfNo());
                        intent.putExtra("comCode", dataBean.getComCode());
                        intent.putExtra("isRerecord", true);
                        intent.putExtra("insuranceCompany", dataBean.getSupplierName());
                        intent.putExtra("is_bulu", true);
                        String simpleFlag = dataBean.getDoubleRecordType();
                        intent.putExtra("simpleFlag", simpleFlag);
                        if ("1".equals(simpleFlag)) {
                            intent.putExtra("manager", dataBean.getBelongAgentName());
                        }
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onComplete() {
                // Closes the dialog when the check finishes, whether or not a callback above
                // already closed it.
                ProgressDialogUtils.getInstance().dismiss();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "hidden----->" + hidden);
        // Hiding puts back the pre-search list, so the tab reopens without a filter; showing it
        // again reloads from page 0.
        if (hidden) {
            //隐藏时恢复搜索前的数据
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()) {
                mDatas.clear();
                if (rejectAdapter != null) {
                    rejectAdapter.notifyDataSetChanged();
                }
                // Restores from the backup and then empties it, so the next search takes a fresh
                // backup of the list shown at that time.
                mDatas.addAll(mTempDatas);
                mTempDatas.clear();

                if (rejectAdapter != null) {
                    rejectAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Both flags are reset so the reload on showing the tab gets the progress dialog.
            isLoadingMore = false;
            isRefreshing = false;
            mIndex = 0;
            mDatas.clear();
            if (rejectAdapter != null) {
                rejectAdapter.notifyDataSetChanged();
            }
            queryRejectList();
        }
    }

    /**
     * Restores the pre-search list for callers outside this fragment, but only while search
     * results exist.
     */
    public void recovery() {
        if (!mSearchList.isEmpty()) {
            mDatas.clear();
            if (rejectAdapter != null) {
                rejectAdapter.notifyDataSetChanged();
            }
            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            if (rejectAdapter != null) {
                rejectAdapter.notifyDataSetChanged();
            }
        }
    }

    public void searchOrder(String orderNo) {
        // With nothing loaded, the search is reported as not found without sending any request.
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(orderNo, false);
        } else {
            // Earlier search results are dropped so each search shows only its own matches.
            if (!mSearchList.isEmpty()) {
                mSearchList.clear();
            }
            QueryOrderListRequestBean queryOrderListRequestBean = new QueryOrderListRequestBean();
            queryOrderListRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
            queryOrderListRequestBean.setPageSize("10");
            queryOrderListRequestBean.setQueryText(orderNo);
            queryOrderListRequestBean.setQueryType("4");
            queryOrderListRequestBean.setSaasId(Constant.SAASID);
            // Searches fetch only page 0, and onLoadMore does not page further while the results
            // are shown.
            queryOrderListRequestBean.setPageIndex("0");

            String toJSONString = JSON.toJSONString(queryOrderListRequestBean);

            RetrofitUtils.queryOrderList(toJSONString, new OnResultListener<QueryOrderListResponseBean>() {

                @Override
                public void onSubscribe() {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
                }

                @Override
                public void onSuccess(QueryOrderListResponseBean queryOrderListResponse) {
                    ProgressDialogUtils.getInstance().dismiss();

                    ArrayList<QueryOrderListResponseBean.DataBean> data = queryOrderListResponse.getData();
                    mSearchList.addAll(data);


                    // The list shown before the first search is backed up into mTempDatas before
                    // the search results replace it, so that recovery and onHiddenChanged can put it back.
                    if (mTempDatas.isEmpty()) {
                        mTempDatas.addAll(mDatas);
                    }
                    mDatas.clear();
                    if (rejectAdapter != null) {
                        rejectAdapter.notifyDataSetChanged();
                    }
                    mDatas.addAll(mSearchList);
                    if (rejectAdapter != null) {
                        rejectAdapter.notifyDataSetChanged();
                    }
                    SensorsDataUtils.searchResult(orderNo, true);
                }

                @Override
                public void onFail(String message) {
                    ProgressDialogUtils.getInstance().dismiss();
                    DialogUtils.showSingleDialog(mContext, message);
                    SensorsDataUtils.searchResult(orderNo, false);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Adds spacing around list rows, set up in queryRejectList with one column and a dp-based
     * spacing converted to pixels.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;//列表项之间的间距
        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        /**
         * @param spanCount   列表中列的数量
         * @param spacing     间距值
         * @param includeEdge 是否设置包括边缘的间距，与其他项相同
         */
        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every row gets the spacing below it, whatever its column.
            outRect.bottom = spacing;

            int position = parent.getChildAdapterPosition(view);
            // The remainder picks the column. With spanCount 1 it is always 0, so each row gets
            // the full spacing on both sides. With spanCount 2, position 3 gives 1, so left is
            // spacing/2 and right is full spacing.
            int row = position % spanCount;
            // item column
            if (row == 0) {// left view
                // The first column gets the full spacing on the left and a spanCount share on the
                // right.
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (row == 1) {/*right view*/
                // A second column mirrors the first; columns from index 2 on, and a position of -1
                // from a detached view, get only the bottom offset.
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }

        }
    }

}
