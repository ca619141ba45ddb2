/*
 * Shows the account's upload-failed orders in a paged, pull-to-refresh list and lets the user
 * preview, re-record, re-upload or pass each row to QuestionUtils. queryUploadFailList fetches
 * pages of 10 from the order-list service into mDatas. It uses mIndex and mTotalOrders for paging,
 * and two flags decide whether a loading dialog appears. Re-upload checks permissions, rebuilds
 * the merged file from separate audio and video when needed, sets the order state to "U" on the
 * server and hands an UploadingBean to the transfer listener before dropping the row. Re-record
 * sets the state to "R", deletes the local files and notifies a listener. searchOrder swaps the
 * list for server search results while keeping the loaded list in mTempDatas, which recovery and
 * hiding the fragment put back.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploading;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.PlayVideoActivity;
import com.privalio.doublerecordingsystem.adapters.UploadFailAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.fragments.upload.NotUploadFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnRejectRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnTransferDataListener;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.QuestionUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class UploadFailFragment extends BaseDetailFragment implements OnItemClickListener {
    public static final String TAG = "UploadFailFragment";
    private RecyclerView rv_upload_fail;
    private RefreshLayout refresh_layout_upload_fail;
    private ImageView img_null_fail;
    private UploadFailAdapter mUploadFailAdapter;
    /**
     * Zero-based page number sent as pageIndex; refresh and showing the fragment reset it to 0,
     * load-more increments it, and failed loads roll it back from the row count.
     */
    private int mIndex = 0;
    /**
     * Rows currently displayed: loaded pages in the order they arrived, or search results while a
     * search is shown; click positions index into this list.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Total row count reported by the last successful page query; load-more stops once mDatas
     * reaches it. Search responses do not update it.
     */
    private int mTotalOrders;
    /**
     * isRefreshing and isLoadingMore only decide whether onSubscribe shows the blocking loading
     * dialog; both false means a first or explicitly retried load.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Notified after a successful re-record: the reject listener below when the row's rectifyFlag
     * is true, this one otherwise.
     */
    private OnRerecordListener mOnRerecordListener;
    private OnRejectRerecordListener mOnRejectRerecordListener;
    /**
     * Rows returned by the last successful search; while mDatas equals this non-empty list,
     * load-more does nothing.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Copy of the loaded list taken at the first search, so recovery and hiding the fragment can
     * put it back.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();
    /**
     * Receives the UploadingBean built after a successful re-upload state change; the row is
     * removed only when this listener is set.
     */
    private OnTransferDataListener mOnTransferDataListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_fail;
    }

    @Override
    public void initView(View rootView) {
        LogUtils.d(TAG, "上传失败InitView");
        rv_upload_fail = (RecyclerView) rootView.findViewById(R.id.rv_upload_fail);
        refresh_layout_upload_fail = (RefreshLayout) rootView.findViewById(R.id.refresh_layout_upload_fail);
        img_null_fail = (ImageView) rootView.findViewById(R.id.img_null_fail);

        // Load-more is disabled while the rows don't fill the screen, so a short list can only be
        // refreshed.
        refresh_layout_upload_fail.setEnableLoadMoreWhenContentNotFull(false);
        refresh_layout_upload_fail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 0 with an empty list; the flag keeps the loading
                // dialog hidden because the refresh header already shows progress.
                isRefreshing = true;
                mIndex = 0;
                mDatas.clear();
                // The adapter does not exist until the first page has loaded, hence the null check
                // here and in the other places that notify it.
                if (mUploadFailAdapter!=null){
                    mUploadFailAdapter.notifyDataSetChanged();
                }
                queryUploadFailList();
                // Called right after the query is issued, without waiting for its callback, so the
                // header closes before the page arrives.
                refreshLayout.finishRefresh();
            }
        });
        refresh_layout_upload_fail.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With a page size of 10 and a total of 23, pages 0, 1 and 2 give 10, 20 and 23
                // rows. At 23 the footer switches to "no more data". Search results are not paged.
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (mDatas.size() >= mTotalOrders) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Set before querying so onSubscribe skips the loading dialog; the footer is
                // closed straight after the request is issued, as in refresh.
                isLoadingMore = true;
                if (mDatas != null && mDatas.size() < mTotalOrders) {
                    // The page number advances before the call; if the call cannot be made or the
                    // user cancels the retry, it is rolled back from the row count.
                    mIndex++;
                    queryUploadFailList();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    public void setOnRerecordListener(OnRerecordListener onRerecordListener) {
        mOnRerecordListener = onRerecordListener;
    }

    public void setOnRejectRecordListener(OnRejectRerecordListener onRejectRecordListener) {
        mOnRejectRerecordListener = onRejectRecordListener;
    }

    public void setOnTransferDataListener(OnTransferDataListener onTransferDataListener) {
        mOnTransferDataListener = onTransferDataListener;
    }

    @Override
    public void initData() {
        // Loads page 0, because mIndex starts at 0.
        queryUploadFailList();
    }

    /**
     * Requests page mIndex of 10 upload-failed orders (query type "2", empty query text) for the
     * account stored under "currentAccount", and appends the result to mDatas. It never clears the
     * list itself: callers that restart from page 0 clear mDatas first, otherwise rows would be
     * duplicated.
     */
    private void queryUploadFailList() {
        if (!NetUtils.isNetwork(mContext)) {
            CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
            // Rolls the page number back to the last page already held. If there are 20 rows and
            // load-more set mIndex to 2, (20 - 1) / 10 gives 1; with 23 rows it gives 2; with no
            // rows, integer division of -1 by 10 truncates to 0.
            mIndex = (mDatas.size() - 1) / 10;
            return;
        }
        QueryOrderListRequestBean queryOrderListRequestBean = new QueryOrderListRequestBean();
        queryOrderListRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        queryOrderListRequestBean.setPageSize("10");
        queryOrderListRequestBean.setQueryText("");
        queryOrderListRequestBean.setQueryType("2");
        queryOrderListRequestBean.setSaasId(Constant.SAASID);
        queryOrderListRequestBean.setPageIndex(String.valueOf(mIndex));
        RetrofitUtils.queryOrderList(JSON.toJSONString(queryOrderListRequestBean), new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                // Neither flag is cleared on success, so after a refresh or load-more, later loads
                // also skip this dialog until a retry or showing the fragment resets both.
                if (!isRefreshing && !isLoadingMore) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                }
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean queryOrderListResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // Any successful page hides the empty-list image that a no-orders failure or
                // removing the last row may have shown.
                if (img_null_fail.getVisibility() == View.VISIBLE) {
                    img_null_fail.setVisibility(View.GONE);
                }
                // Overwritten with every page, so the latest server total decides when load-more
                // stops.
                mTotalOrders = queryOrderListResponseBean.getTotal();
                ArrayList<QueryOrderListResponseBean.DataBean> data = queryOrderListResponseBean.getData();
                mDatas.addAll(data);
                // The adapter, layout manager and spacing decoration are set up once, on the first
                // successful page; decorations accumulate on a RecyclerView, so adding one per
                // page would stack the offsets.
                if (mUploadFailAdapter == null) {
                    LogUtils.d(TAG, "size---->" + mDatas.size());
                    mUploadFailAdapter = new UploadFailAdapter(getContext(), mDatas);
                    mUploadFailAdapter.setOnItemClickListener(UploadFailFragment.this);
                    // One column with 16 dp converted to pixels, giving each card 16 dp on the
                    // left, right and bottom.
                    rv_upload_fail.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16), true));
                    rv_upload_fail.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_upload_fail.setAdapter(mUploadFailAdapter);
                } else {
                    LogUtils.d(TAG, "size---->" + mDatas.size());
                    mUploadFailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                // The service's no-orders message is treated as an empty result: the list is
                // cleared and the placeholder image shown instead of an error dialog. Any other
                // message gets a retry dialog.
                if ("未查询到订单信息，是否再次查询？".equals(msg)) {
                    mDatas.clear();
                    if (mUploadFailAdapter!=null){
                        mUploadFailAdapter.notifyDataSetChanged();
                    }
                    if (img_null_fail.getVisibility() == View.GONE) {
                        img_null_fail.setVisibility(View.VISIBLE);
                    }
                } else {
                    DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            //再次请求
                            isLoadingMore = false;
                            isRefreshing = false;
                            DialogUtils.dismiss();
                            queryUploadFailList();
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                            // Cancelling restores the page number the same way as the no-network
                            // branch, so the next load-more asks again for the page that failed.
                            mIndex = (mDatas.size() - 1) / 10;
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * Dispatches on the id of the clicked view inside the row at this position in mDatas. Preview
     * and re-upload both record the analytics event even when a permission request stops the
     * action itself.
     */
    @Override
    public void onItemClick(View v, int position) {
        int viewId = v.getId();
        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(position);
        switch (viewId) {
            case R.id.rl_preview:
                // Type 0 leads to previewVideo and type 1 to switchPageAndTransferData once read
                // permissions are granted.
                checkPermissions(dataBean, 0);
                toBeUploadedOperate(dataBean, 0);
                break;
            case R.id.rl_rerecord:
                showRerecordDialog(dataBean);
                break;
            case R.id.rl_upload_again:
                checkPermissions(dataBean, 1);
                toBeUploadedOperate(dataBean, 1);
                break;
            case R.id.rl_handle_question:
                QuestionUtils.getInstance().screenshotView(mContext, v, dataBean, 1);
                break;
        }
    }

    /**
     * Asks for confirmation first because re-recording overwrites the earlier video; only the
     * confirm button goes on to the server update.
     */
    private void showRerecordDialog(QueryOrderListResponseBean.DataBean dataBean) {
        DialogUtils.showNextSpecialDialog(mContext, "重录", "确认", "取消", "选择重新录制会覆盖上一段视频，是否确认重新录制？\r\n提示：确认重录后，请在待录制中重新开始录制。", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                updateOrderToNotRecording(dataBean);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Sets the order's record state to "R" on the server. Only after that succeeds does it delete
     * this order's local audio, video, merged and zip files and its save directory, then remove
     * the row. On failure no local file is touched, and a dialog offers to repeat the whole call.
     */
    private void updateOrderToNotRecording(QueryOrderListResponseBean.DataBean dataBean) {
        String bussNo = dataBean.getBussNo();
        UpdateOrderStateModel.updateOrderRecordState(bussNo, dataBean.getOrderSn(), "R", new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // Remove the local recording files of this order
                String currentAudioPath = FileUtils.getCurrentAudioPath(mContext, bussNo);
                File audioFile = new File(currentAudioPath);
                if (audioFile.exists()) {
                    audioFile.delete();
                }

                String currentVideoPath = FileUtils.getCurrentVideoPath(mContext, bussNo);
                File videoFile = new File(currentVideoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }

                String currentSavePath = FileUtils.getCurrentSavePath(mContext, bussNo);
                File saveFile = new File(currentSavePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }

                String currentZipPath = FileUtils.getCurrentZipPath(mContext, bussNo);
                File zipFile = new File(currentZipPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }

                // File.delete removes a directory only when it is empty, so this step succeeds
                // only if nothing else is left inside after the deletions above.
                String currentSaveDirPath = FileUtils.getCurrentSaveDirPath(mContext, bussNo);
                File saveDir = new File(currentSaveDirPath);
                LogUtils.d(TAG, "saveDir.exists()---->" + saveDir.exists());
                LogUtils.d(TAG, "isDirectory---->" + saveDir.isDirectory());
                if (saveDir.exists() && saveDir.isDirectory()) {
                    saveDir.delete();
                }

                // rectifyFlag picks which listener hears about the re-record; if that listener is
                // unset, the row stays in the list even though its files are gone.
                boolean rectifyFlag = dataBean.getRectifyFlag();
                LogUtils.d(TAG, "rectifyFlag------->" + rectifyFlag);
                if (rectifyFlag) {
                    if (mOnRejectRerecordListener != null) {
                        mOnRejectRerecordListener.onRejectRerecord();
                        mDatas.remove(dataBean);
                        mUploadFailAdapter.notifyDataSetChanged();
                        if (mDatas.isEmpty()) {
                            img_null_fail.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (mOnRerecordListener != null) {
                        mOnRerecordListener.onRerecord();
                        mDatas.remove(dataBean);
                        mUploadFailAdapter.notifyDataSetChanged();
                        if (mDatas.isEmpty()) {
                            img_null_fail.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                String eMsg = "更新订单状态失败：" + msg;
                DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", eMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retrying calls this method again with the same row, so the user can
                        // repeat until it succeeds or cancel.
                        updateOrderToNotRecording(dataBean);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * Sends an analytics event for a preview (type 0) or re-upload (type 1) from the upload-failed
     * list; any other type leaves the operation name empty. Empty text fields are reported as "无".
     */
    private void toBeUploadedOperate(QueryOrderListResponseBean.DataBean dataBean, int type) {
        String operateType = "";
        if (type == 0) {
            //预览
            operateType = "预览";
        } else if (type == 1) {
            //重新上传
            operateType = "重新上传";
        }

        String riskCode = StrUtils.isEmpty(dataBean.getRiskName()) ? "无" : dataBean.getRiskName();
        String confCode = StrUtils.isEmpty(dataBean.getConfNo()) ? "无" : dataBean.getConfNo();
        String uploadOrderName = StrUtils.isEmpty(dataBean.getOrderSn()) ? "无" : dataBean.getOrderSn();
        String customerName = StrUtils.isEmpty(dataBean.getAppntName()) ? "无" : dataBean.getAppntName();
        String insuredName = StrUtils.isEmpty(dataBean.getInsuredName()) ? "无" : dataBean.getInsuredName();
        String supplierName = StrUtils.isEmpty(dataBean.getSupplierName()) ? "无" : dataBean.getSupplierName();
        // The event time defaults to now and is replaced by the order's makeDate when one is
        // present.
        Date currentTime = new Date();
        String createDate = dataBean.getMakeDate();
        if (!StrUtils.isEmpty(createDate)){
            currentTime = TimeUtils.getCurrentTime(createDate);
        }
        String isContainFaceRecord = StrUtils.isEmpty(dataBean.getRecordType()) ? "无" : dataBean.getRecordType();
        // The video size string is turned into a number by NotUploadDetailFragment.videoSizeNumber
        // and reported as the duration value.
        double videoDuration = NotUploadDetailFragment.videoSizeNumber(dataBean.getVideoSize());
        // Only the exact string "1" counts as a double recording; null or any other value gives
        // false.
        boolean isDoubleRecord = "1".equals(dataBean.getDoubleRecordType()) ? true : false;
        SensorsDataUtils.toBeUploadedOperateTrack(operateType, "上传失败", riskCode, confCode, uploadOrderName, customerName,
                insuredName, currentTime, isContainFaceRecord, videoDuration, supplierName, isDoubleRecord);
    }

    /**
     * If any read permission is missing, it only requests them with code 1003 and returns. The
     * action does not resume after the grant, so the user has to tap again. With every permission
     * held, type 0 previews and any other type re-uploads.
     */
    private void checkPermissions(QueryOrderListResponseBean.DataBean dataBean, int type) {
        String[] readPermissions = PermissionUtils.checkPermissions(getActivity(), PermissionUtils.read_permissions);
        if (readPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, readPermissions, 1003);
        } else {
            if (type == 0) {
                previewVideo(dataBean);
            } else {
                switchPageAndTransferData(dataBean);
            }
        }
    }

    /**
     * Handles every permission result whatever its request code: if any permission was denied, a
     * dialog offers to open the settings screen; otherwise it only shows a success toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "llllllll");
        //权限申请
        String[] denyPermissionArray = PermissionUtils.isCompletePermissions(permissions, grantResults);
        if (denyPermissionArray.length > 0) {
            DialogUtils.showSpecialDialog(mContext, "设置", "取消", "您已拒绝申请权限，点击设置，手动打开权限", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    PermissionUtils.goPermissionSet(getActivity());
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });

        } else {
            LogUtils.d(TAG, "权限申请成功");
            ToastUtils.show(mContext, "权限申请成功");
        }
    }

    /**
     * Plays the merged recording only when the file at the save path exists and is non-empty,
     * passing the business number to PlayVideoActivity under the "contNo" key. Otherwise a dialog
     * says this device holds no video file.
     */
    private void previewVideo(QueryOrderListResponseBean.DataBean dataBean) {
        //预览
        String bussNo = dataBean.getBussNo();
        String currentSavePath = FileUtils.getCurrentSavePath(mContext, bussNo);
        LogUtils.d(TAG, "currentSavePath----->" + currentSavePath);
        File saveFile = new File(currentSavePath);
        if (saveFile.exists() && saveFile.length() > 0) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("contNo", bussNo);
            mContext.startActivity(intent);
        } else {
            DialogUtils.showSingleDialog(mContext, "当前设备无视频文件，请确认该设备是否为录制手机");
        }
    }

    /**
     * A present, non-empty merged file goes straight to updateOrder. A missing or empty one is
     * rebuilt by muxVideo when both the separate video and audio files exist; otherwise the user
     * is told, with different messages for a missing and an empty file.
     */
    private void switchPageAndTransferData(QueryOrderListResponseBean.DataBean dataBean) {
        //重新上传操作
        String bussNo = dataBean.getBussNo();
        LogUtils.d(TAG, "bussNo---->" + bussNo);
        String savePath = FileUtils.getCurrentSavePath(mContext, bussNo);
        File saveFile = new File(savePath);
        if (!saveFile.exists()) {
            boolean isReMuxVideo = isReMuxVideo(bussNo);
            if (isReMuxVideo) {
                muxVideo(dataBean);
            } else {
                DialogUtils.showSingleDialog(mContext, "当前设备无视频文件，请确认该设备是否为录制手机");
            }
            return;
        }

        if (saveFile.length() <= 0) {
            boolean isReMuxVideo = isReMuxVideo(bussNo);
            if (isReMuxVideo) {
                muxVideo(dataBean);
            } else {
                DialogUtils.showSingleDialog(mContext, "视频文件为空！");
            }
            return;
        }
        updateOrder(dataBean);
    }

    /**
     * True only when both the raw video and the raw audio file for the business number exist,
     * which are the inputs muxVideo needs.
     */
    private boolean isReMuxVideo(String bussNo) {
        String currentVideoPath = FileUtils.getCurrentVideoPath(mContext, bussNo);
        String currentAudioPath = FileUtils.getCurrentAudioPath(mContext, bussNo);
        File videoFile = new File(currentVideoPath);
        File audioFile = new File(currentAudioPath);
        if (videoFile.exists() && audioFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the merged file from the raw video and audio, then continues to updateOrder. Each
     * input is checked again because the retry dialogs call this method directly, without going
     * through isReMuxVideo. An IOException while creating the output goes to the same retry dialog
     * as a mux failure.
     */
    private void muxVideo(QueryOrderListResponseBean.DataBean dataBean) {
        ProgressDialogUtils.getInstance().showVideoLoading(mContext, "音视频合成中...");
        String bussNo = dataBean.getBussNo();
        try {
            String currentVideoPath = FileUtils.getCurrentVideoPath(mContext, bussNo);
            File videoFile = new File(currentVideoPath);
            if (!videoFile.exists()) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext, "合成失败，视频文件不存在！");
                return;
            }
            //音频文件路径
            String currentSavePath = FileUtils.getCurrentAudioPath(mContext, bussNo);
            File audioFile = new File(currentSavePath);
            if (!audioFile.exists()) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext, "合成失败，音频文件不存在！");
                return;
            }
            String savePath = FileUtils.getCurrentSavePath(mContext, bussNo);
            File saveFile = new File(savePath);
            // Deleting and recreating the output gives the mux an empty target, so a stale merge
            // from an earlier run cannot pass checkSaveFile afterwards.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            VideoUtils.muxAudioToVideo(currentVideoPath, currentSavePath, savePath, new OnExecuteResultListener() {
                @Override
                public void onExecuteSuccess(long id) {
                    ProgressDialogUtils.getInstance().dismiss();
                    // A reported success still needs a non-empty output file; if it is missing or
                    // empty, the user is asked to run the mux again.
                    if (!checkSaveFile(savePath)) {
                        DialogUtils.showSingleDialog(mContext, "音视频合成失败，请重新合成！", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                muxVideo(dataBean);
                            }
                        });
                    } else {
                        updateOrder(dataBean);
                    }
                }

                @Override
                public void onExecuteFail(long id, int errorCode) {
                    LogUtils.d(TAG, "onFailure--->");
                    LogUtils.d(TAG, "当前线程4----->" + Thread.currentThread().getName());
                    showMuxFailedDialog(dataBean);
                }
            });
        } catch (IOException e) {
            showMuxFailedDialog(dataBean);
        }
    }

    /**
     * Hides the progress dialog and posts the retry dialog through runOnUiThread, so it can be
     * called from the mux callback on whichever thread delivers it; confirming starts muxVideo
     * again.
     */
    private void showMuxFailedDialog(QueryOrderListResponseBean.DataBean dataBean) {
        ProgressDialogUtils.getInstance().dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSingleDialog(mContext, "请您点击确定重新合成音视频", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        muxVideo(dataBean);
                    }
                });
            }
        });
    }

    /**
     * True only when the file exists and holds at least one byte; used to judge a mux result.
     */
    private boolean checkSaveFile(String savePath) {
        File file = new File(savePath);
        if (!file.exists()) {
            return false;
        }
        if (file.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Sets the order's record state to "U" on the server. On success it switches the parent tab to
     * index 1, builds an UploadingBean from the row, hands it to the transfer listener and drops
     * the row.
     */
    private void updateOrder(QueryOrderListResponseBean.DataBean dataBean) {
        //调用更新订单状态接口
        UpdateOrderStateModel.updateOrderRecordState(dataBean.getBussNo(), dataBean.getOrderSn(),
                "U", new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean updateOrderRecordStateResponseBean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        ((NotUploadFragment) getParentFragment()).onItemChecked(1);
                        UploadingBean uploadingBean = new UploadingBean();
                        uploadingBean.setRiskName(dataBean.getRiskName());
                        uploadingBean.setOrderSn(dataBean.getOrderSn());
                        uploadingBean.setApplicantName(dataBean.getAppntName());
                        uploadingBean.setInsuredName(dataBean.getInsuredName());
                        uploadingBean.setCreateDate(dataBean.getMakeDate());
                        uploadingBean.setBussNo(dataBean.getBussNo());
                        uploadingBean.setConfNo(dataBean.getConfNo());
                        uploadingBean.setRecordType(dataBean.getRecordType());
                        uploadingBean.setFileSize(dataBean.getVideoSize());
                        uploadingBean.setDoubleRecordTypeValue(dataBean.getDoubleRecordTypeValue());
                        // The upload file is named after the business number with a .zip suffix,
                        // and the attempt counter starts at "0".
                        uploadingBean.setFileName(dataBean.getBussNo() + ".zip");

                        uploadingBean.setUploadTimes("0");
                        // Without a transfer listener, the server state has already changed but
                        // the row stays in this list.
                        if (mOnTransferDataListener != null) {
                            mOnTransferDataListener.onTransferData(uploadingBean);
                            mDatas.remove(dataBean);
                            mUploadFailAdapter.notifyDataSetChanged();
                            if (mDatas.isEmpty()) {
                                img_null_fail.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String eMsg = "更新订单状态失败：" + msg;
                        DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", eMsg, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                updateOrder(dataBean);
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        if (ProgressDialogUtils.getInstance().isShowing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    }
                });
    }

    /**
     * Hiding the fragment puts back the list saved by a search, when one exists; mSearchList keeps
     * its results. Showing it always reloads from page 0 with both flags cleared, so the loading
     * dialog appears and any search view is dropped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "hidden----->" + hidden);
        if (hidden) {
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()) {
                mDatas.clear();
                if (mUploadFailAdapter!=null){
                    mUploadFailAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mTempDatas);
                // The backup is emptied once restored, so the next search saves the loaded list
                // afresh.
                mTempDatas.clear();
                if (mUploadFailAdapter!=null){
                    mUploadFailAdapter.notifyDataSetChanged();
                }
            }
        } else {
            isLoadingMore = false;
            isRefreshing = false;
            mIndex = 0;
            mDatas.clear();
            if (mUploadFailAdapter!=null){
                mUploadFailAdapter.notifyDataSetChanged();
            }
            queryUploadFailList();
        }
    }

    /*
    暴露复原方法
    */
    public void recovery() {
        // Restores the list saved before the first search, but only while mSearchList holds
        // results. mSearchList itself is left as is, which stops it matching mDatas, so load-more
        // pages again unless the two lists happen to be equal.
        if (!mSearchList.isEmpty()) {
            mDatas.clear();
            if (mUploadFailAdapter!=null){
                mUploadFailAdapter.notifyDataSetChanged();
            }
            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            if (mUploadFailAdapter!=null){
                mUploadFailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Searches the upload-failed orders on the server with page 0, size 10 and the given text, and
     * replaces the displayed rows with the results. When nothing is loaded locally, it refuses and
     * reports a failed search to analytics instead.
     */
    public void searchOrder(String searchContent) {
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(searchContent, false);
            return;
        }
        if (!mSearchList.isEmpty()) {
            mSearchList.clear();
        }

        QueryOrderListRequestBean queryOrderListRequestBean = new QueryOrderListRequestBean();
        queryOrderListRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        queryOrderListRequestBean.setPageSize("10");
        queryOrderListRequestBean.setQueryText(searchContent);
        queryOrderListRequestBean.setQueryType("2");
        queryOrderListRequestBean.setSaasId(Constant.SAASID);
        queryOrderListRequestBean.setPageIndex("0");
        RetrofitUtils.queryOrderList(JSON.toJSONString(queryOrderListRequestBean), new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean queryOrderListResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                ArrayList<QueryOrderListResponseBean.DataBean> data = queryOrderListResponseBean.getData();
                mSearchList.addAll(data);
                // The loaded list is saved only while the backup is empty. If a first search shows
                // results A and a second search runs, mDatas holds A, so copying it would
                // overwrite the original list with A.
                if (mTempDatas.isEmpty()) {
                    mTempDatas.addAll(mDatas);
                }
                mDatas.clear();
                if (mUploadFailAdapter!=null){
                    mUploadFailAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mSearchList);
                if (mUploadFailAdapter!=null){
                    mUploadFailAdapter.notifyDataSetChanged();
                }
                SensorsDataUtils.searchResult(searchContent, true);
            }

            // On failure the current rows stay displayed, but mSearchList has already been cleared
            // before the request.
            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, msg);
                SensorsDataUtils.searchResult(searchContent, false);
            }

            @Override
            public void onComplete() {
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * Item spacing for a layout of spanCount columns. Every item gets the spacing at the bottom.
     * Column 0 gets the full spacing on its left and column 1 on its right, while their inner
     * sides get spacing divided by spanCount.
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

        /**
         * With spanCount 1, every position gives column 0, so a 48 px spacing yields 48 left, 48 /
         * 1 = 48 right and 48 bottom. With spanCount 2 and 48 px, column 0 gets 48 left and 24
         * right, and column 1 gets 24 left and 48 right; columns from 2 up get no side offsets.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int itemPosition = parent.getChildAdapterPosition(view);  //得到每一个view的位置
            int column = itemPosition % spanCount;

            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
        }
    }
}
