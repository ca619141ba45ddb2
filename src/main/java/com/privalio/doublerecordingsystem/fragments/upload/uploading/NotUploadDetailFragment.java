/*
 * Lists the orders that are recorded but not yet uploaded, fetching them from the order-list
 * service ten at a time and appending each page to one list that the adapter reads. Each row has
 * actions for preview, upload, rerecord and an "other" menu for share, remux and opening the
 * order's folder. File actions pass a storage-permission check first. Upload and rerecord change
 * the order state on the server, then remove the row and hand off to a listener or the parent
 * fragment. Remux rebuilds the merged file and then runs a chain: a local DB lookup, a server
 * lookup, a script fetch, a DB upsert and a post of the video info. A search swaps the list for
 * one page of results and keeps the previous rows in a backup list, which is restored by
 * recovery() or by hiding the fragment.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploading;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.PlayVideoActivity;
import com.privalio.doublerecordingsystem.adapters.CheckingAdapter;
import com.privalio.doublerecordingsystem.adapters.NotUploadDetailAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.fragments.upload.NotUploadFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnRejectRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnShareListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnTransferDataListener;
import com.privalio.doublerecordingsystem.models.model.ScriptModel;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.models.request.GetVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.PostVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.PackageUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.SharePopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.privalio.doublerecordingsystem.utils.WeChatUtils;
import com.privalio.doublerecordingsystem.utils.WeWorkUtils;
import com.privalio.doublerecordingsystem.widgets.CustomOperateDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the adapter's row click listener, so every row action enters through onItemClick with an
 * index into mDatas.
 */
public class NotUploadDetailFragment extends BaseDetailFragment implements OnItemClickListener {
    private final static String TAG = NotUploadDetailFragment.class.getSimpleName();
    private RecyclerView rv_not_record_detail;
    /**
     * Zero-based page index sent to the server. Load more increments it before querying. It is
     * stepped back when a page request is abandoned, so the next pull asks for the same page
     * again.
     */
    private int mIndex = 0;
    /**
     * The very list handed to the adapter's constructor, so every change here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    private NotUploadDetailAdapter notUploadDetailAdapter;
    private RefreshLayout refresh_layout_not_record;
    private QueryOrderListResponseBean.DataBean mDataBean = null;
    /**
     * Set only while a pull-to-refresh is in progress. It suppresses the progress dialog and tells
     * finishPullGesture which gesture to end.
     */
    private boolean isRefreshing = false;
    /**
     * The same role as isRefreshing, for the pull-up load-more gesture.
     */
    private boolean isLoadingMore = false;
    private CheckingAdapter checkingAdapter;
    /**
     * Index of the button last picked in the operation menu, or -1 before any pick. It is assigned
     * only in showOperationDialog and is never reset here, so it keeps the last choice.
     */
    private int mPosition = -1;
    private CustomOperateDialog mCurrentDialog;
    /**
     * Rows returned by the last search. When it is non-empty and equal to mDatas, load more ends
     * without fetching a page.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Backup of the pre-search list. It is filled on the first successful search and emptied when
     * the backup is restored.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();
    private OnRerecordListener mOnRerecordListener;
    private OnRejectRerecordListener mOnRejectRerecordListener;
    /**
     * Server-reported total number of orders, overwritten by every successful page. It stays 0
     * until the first success, so a load-more pull before then ends at once with no more data.
     */
    private int mTotalOrders;
    private OnTransferDataListener mOnTransferDataListener;

    private ImageView img_null_not_upload;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_not_upload_detail;
    }

    /**
     * Binds the views and wires the two pull gestures. The adapter is not created here; that waits
     * for the first successful page in queryNotUploadList.
     */
    @Override
    public void initView(View view) {
        LogUtils.d(TAG,"待上传InitView");
        rv_not_record_detail = (RecyclerView) view.findViewById(R.id.rv_not_record_detail);
        refresh_layout_not_record = (RefreshLayout) view.findViewById(R.id.refresh_layout_not_upload_detail);
        img_null_not_upload = (ImageView) view.findViewById(R.id.img_null_not_upload);
        // 内容不满一页时禁止加载更多
        refresh_layout_not_record.setEnableLoadMoreWhenContentNotFull(false);
        //下拉刷新
        refresh_layout_not_record.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starts again from page 0 and empties the list before querying, so the response
                // replaces the rows instead of being appended after the old ones.
                isRefreshing = true;
                mIndex = 0;
                mDatas.clear();
                if(notUploadDetailAdapter!=null){
                    // Notifies at once so the adapter never holds positions into the emptied list
                    // while the request is in flight.
                    notUploadDetailAdapter.notifyDataSetChanged();
                }
                queryNotUploadList();
            }
        });
        //上拉加载更多
        refresh_layout_not_record.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging stops once the loaded count reaches the server total. With a total of 23
                // and pages of 10, page indexes 0, 1 and 2 are fetched, and the next pull reports
                // no more data. Search results are not paged.
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    refreshLayout.finishLoadMore();
                } else if (mDatas.size() >= mTotalOrders) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    isLoadingMore = true;
                    if (mDatas != null && mDatas.size() < mTotalOrders) {
                        // Worked example: with 10 rows loaded and a total of 23, mIndex goes from
                        // 0 to 1 and the second page is requested.
                        mIndex++;
                        queryNotUploadList();
                    }
                }
            }
        });
    }

    /**
     * Receives the UploadingBean built after an order is switched to the upload state.
     */
    public void setOnTransferDataListener(OnTransferDataListener onTransferDataListener) {
        mOnTransferDataListener = onTransferDataListener;
    }

    //重录回调
    public void setOnRerecordListener(OnRerecordListener onRerecordListener) {
        mOnRerecordListener = onRerecordListener;
    }

    //驳回重录回调
    public void setOnRejectRecordListener(OnRejectRerecordListener onRejectRerecordListener) {
        mOnRejectRerecordListener = onRejectRerecordListener;
    }

    /**
     * First load: mIndex is still 0 and neither gesture flag is set, so the progress dialog is
     * shown.
     */
    @Override
    public void initData() {
        queryNotUploadList();
    }

    /**
     * Ends whichever gesture is active and clears its flag. Without the clear, later non-gesture
     * loads would skip the progress dialog, because onSubscribe checks these flags.
     */
    private void finishPullGesture() {
        if(isRefreshing){
            refresh_layout_not_record.finishRefresh();
            isRefreshing = false;
        }
        if(isLoadingMore){
            refresh_layout_not_record.finishLoadMore();
            isLoadingMore = false;
        }
    }

    //查询未上传列表
    private void queryNotUploadList() {
        // Offline: the request is never sent. The gesture is closed and a load-more increment is
        // undone; for example, mIndex goes from 2 back to 1, so the next pull asks for the same
        // page.
        if (!NetUtils.isNetwork(mContext)) {
            CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
            finishPullGesture();
            if (mIndex > 0) {
                mIndex--;
            }
            return;
        }
        // An empty query text with query type "0" asks for the unfiltered list. The page index
        // comes from mIndex and the page size is fixed at 10.
        QueryOrderListRequestBean requestBean = new QueryOrderListRequestBean();
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setPageSize("10");
        requestBean.setQueryText("");
        requestBean.setQueryType("0");
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setPageIndex(String.valueOf(mIndex));
        String jsonParam = JSON.toJSONString(requestBean);
        RetrofitUtils.queryOrderList(jsonParam, new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                // Only loads not started by a gesture show the dialog: the initial load, the
                // reload when the fragment is shown, and the retry after a failure. A gesture has
                // its own indicator.
                if(!isRefreshing && !isLoadingMore){
                    ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                }
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean data) {
                ProgressDialogUtils.getInstance().dismiss();
                // Any successful page hides the empty-state image that an earlier no-orders
                // failure may have shown.
                if (img_null_not_upload.getVisibility() == View.VISIBLE) {
                    img_null_not_upload.setVisibility(View.GONE);
                }
                mTotalOrders = data.getTotal();
                ArrayList<QueryOrderListResponseBean.DataBean> dataBeans = data.getData();
                // Appends, so for a refresh the earlier mDatas.clear() is what makes this a
                // replacement.
                mDatas.addAll(dataBeans);
                // Runs only while the adapter is null. The layout manager, the spacing decoration
                // and the click listener are therefore attached once, and later pages only notify.
                if (notUploadDetailAdapter == null) {
                    notUploadDetailAdapter = new NotUploadDetailAdapter(getContext(), mDatas);
                    notUploadDetailAdapter.setOnItemClickListener(NotUploadDetailFragment.this);
                    // spanCount 1 with 16dp spacing makes every row column 0. Each row gets 16dp
                    // on the left, the right and the bottom.
                    SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16), true);
                    rv_not_record_detail.addItemDecoration(spaceDecoration);
                    rv_not_record_detail.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_not_record_detail.setAdapter(notUploadDetailAdapter);
                } else {
                    notUploadDetailAdapter.notifyDataSetChanged();
                }
                finishPullGesture();
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                finishPullGesture();
                // This one server message means the query found no orders. The list is emptied and
                // the empty image is shown instead of a retry dialog.
                if("未查询到订单信息，是否再次查询？".equals(message)){
                    mDatas.clear();
                    if (notUploadDetailAdapter != null) {
                        notUploadDetailAdapter.notifyDataSetChanged();
                    }
                    if(img_null_not_upload.getVisibility() == View.GONE){
                        img_null_not_upload.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Any other failure offers a retry of the same page index.
                    DialogUtils.showSpecialDialog(mContext, "再次请求", "取消", message, new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            // Both flags are cleared before the retry. The gesture was already
                            // finished above, and this way the retry shows the progress dialog.
                            isLoadingMore = false;
                            isRefreshing = false;
                            DialogUtils.dismiss();
                            queryNotUploadList();
                        }

                        @Override
                        public void onDialogCancel() {
                            // Giving up undoes a load-more increment so the page can be requested
                            // again later.
                            if (mIndex > 0) {
                                mIndex--;
                            }
                            DialogUtils.dismiss();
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
     * The view id of the tapped control selects the action. Each branch first records an analytics
     * event with operation code 0 to 3 through toBeUploadedOperate.
     */
    @Override
    public void onItemClick(View view, int position) {
        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(position);
        int id = view.getId();
        LogUtils.d(TAG,"id----->"+id);
        switch (id) {
            case R.id.rl_preview:
                toBeUploadedOperate(dataBean,0);
                // Mode 0 of checkPermissions previews the merged video; mode 1 below goes to the
                // upload hand-off.
                checkPermissions(dataBean, 0);
                break;
            case R.id.rl_upload:
                checkPermissions(dataBean, 1);
                toBeUploadedOperate(dataBean,1);
                break;
            case R.id.rl_record_again:
                toBeUploadedOperate(dataBean,2);
                // The position is passed along, but the success path finds the row again by its
                // order and business numbers.
                showRerecordDialog(dataBean, position);
                break;
            case R.id.rl_record_other:
                toBeUploadedOperate(dataBean,3);
                showOperationDialog(view, dataBean);
                break;
        }

    }


    /**
     * Shows the operation menu anchored to the tapped row view. The chosen index is stored in
     * mPosition before the permission check, because mode 2 of checkPermissions reads the choice
     * from that field.
     */
    private void showOperationDialog(View view, QueryOrderListResponseBean.DataBean dataBean) {
        mCurrentDialog = (CustomOperateDialog) new CustomOperateDialog(mContext).setClickedView(view);
        mCurrentDialog.setClickListener(new CustomOperateDialog.OnClickCustomButtonListener() {
            @Override
            public void onClick(int buttonIndex) {
                mPosition = buttonIndex;
                if (mCurrentDialog != null) {
                    mCurrentDialog.dismiss();
                    checkPermissions(dataBean, 2);
                }

            }
        });
        mCurrentDialog.show();
    }

    //对话框点击事件
    private void onDialogItemClick(QueryOrderListResponseBean.DataBean dataBean, int position) {
        int i = position;
        if(i == 4){
            // The folder checked is <camera parent dir>/videos/<bussNo>. If it is missing, only a
            // message is shown.
            String filePath = FileUtils.getCameraParentDirPath(mContext) + File.separator + "videos" +File.separator +  dataBean.getBussNo();
            File folder = new File(filePath);
            if(!folder.exists()){
                DialogUtils.showSingleDialog(mContext, "文件夹不存在！");
                return;
            }
            openSpecifiedPath(dataBean);
            return;
        }
        // For the three share choices, the chosen file must exist before the share window opens.
        // The same index is passed on so showShareDialog resolves the same file.
        if (i == 0 || i == 1 || i == 2) {
            String shareFilePath = "";
            if(i == 0){
                shareFilePath = FileUtils.getCurrentSavePath(mContext, dataBean.getBussNo());
            }else if(i == 1){
                shareFilePath = FileUtils.getCurrentVideoPath(mContext, dataBean.getBussNo());
            }else if(i == 2){
                shareFilePath = FileUtils.getCurrentAudioPath(mContext, dataBean.getBussNo());
            }
            if(StrUtils.isEmpty(shareFilePath)){
                ToastUtils.show(mContext,"分享路径不能为空！");
                return;
            }
            File shareFile = new File(shareFilePath);
            if(!shareFile.exists()){
                ToastUtils.show(mContext,"分享文件不存在");
                return;
            }
            showShareDialog(dataBean, position);
        }else if(i == 3){
            // Operation code 4 records the remux in analytics before the confirmation dialog.
            toBeUploadedOperate(dataBean,4);
            showReMuxDialog(dataBean);
        }

    }

    /**
     * Asks for confirmation before muxVideo, which deletes and rebuilds the merged file.
     */
    private void showReMuxDialog(QueryOrderListResponseBean.DataBean dataBean) {
        DialogUtils.showCommonDialog(mContext, "确认是否重新合成音视频？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                muxVideo(dataBean);

            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * The dialog is posted through runOnUiThread, so it is shown on the main thread whichever
     * thread calls this. Confirming restarts muxVideo from the start.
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
     * Shows the result as a toast on the main thread. Every successful end of the remux chain
     * comes through here.
     */
    private void showMuxSuccessDialog(String tips) {
        ProgressDialogUtils.getInstance().dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext,tips);
            }
        });
    }

    /**
     * Merges the separate audio and video files of an order into its save path. The output counts
     * only if it exists and is non-empty, and then queryVideoInfoFromDB decides whether video info
     * still has to be saved and posted.
     */
    private void muxVideo(QueryOrderListResponseBean.DataBean dataBean) {
        ProgressDialogUtils.getInstance().showVideoLoading(mContext, "音视频合成中...");
        String currentBussNo = dataBean.getBussNo();
        try{
            String currentVideoPath = FileUtils.getCurrentVideoPath(mContext, currentBussNo);
            File videoFile = new File(currentVideoPath);
            // Both inputs must exist. If either is missing, the dialog is dismissed and the flow
            // stops without a retry.
            if(!videoFile.exists()){
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext,"合成失败，视频文件不存在！");
                return;
            }
            String currentAudioPath = FileUtils.getCurrentAudioPath(mContext, currentBussNo);
            File audioFile = new File(currentAudioPath);
            if(!audioFile.exists()){
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext,"合成失败，音频文件不存在！");
                return;
            }
            String currentSavePath = FileUtils.getCurrentSavePath(mContext, currentBussNo);
            File saveFile = new File(currentSavePath);
            // The output is deleted and recreated empty, so a file left by an earlier run cannot
            // pass checkSaveFile if this mux writes nothing.
            if(saveFile.exists()){
                saveFile.delete();
            }
            saveFile.createNewFile();
            VideoUtils.muxAudioToVideo(currentVideoPath, currentAudioPath, currentSavePath, new OnExecuteResultListener() {
                @Override
                public void onExecuteSuccess(long duration) {
                    LogUtils.d(TAG,"当前线程3----->"+Thread.currentThread().getName());
                    LogUtils.d(TAG,"onSuccess--->");
                    // An empty or missing output counts as a failure, even when the mux reports
                    // success.
                    boolean checkSaveFile = checkSaveFile(currentSavePath);
                    if(!checkSaveFile){
                        ProgressDialogUtils.getInstance().dismiss();
                        DialogUtils.showSingleDialog(mContext, "音视频合成失败，请重新合成！", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                // The retry reruns the whole mux, including deleting the output
                                // again.
                                muxVideo(dataBean);
                            }
                        });
                        return;
                    }
                    queryVideoInfoFromDB(dataBean);
                }

                @Override
                public void onExecuteFail(long duration, int errorCode) {
                    LogUtils.d(TAG,"onFailure--->");
                    LogUtils.d(TAG,"当前线程4----->"+Thread.currentThread().getName());
                    ProgressDialogUtils.getInstance().dismiss();
                    showMuxFailedDialog(dataBean);
                }
            });
        }catch (IOException e){
            ProgressDialogUtils.getInstance().dismiss();
            showMuxFailedDialog(dataBean);
        }


    }

    //查询视频信息
    private void queryVideoInfoFromDB(QueryOrderListResponseBean.DataBean dataBean) {
        DBUtils.query_video_info(dataBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean requestBean) {
                // isNull marks the empty record returned when nothing is stored for the order.
                if (requestBean.isNull()) {
                    getVideoInfoFromServer(dataBean);
                }else{
                    ProgressDialogUtils.getInstance().dismiss();
                    showMuxSuccessDialog("音视频已合成！");
                }
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG,"数据库存储信息异常----->"+e.getMessage());
                getVideoInfoFromServer(dataBean);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //从服务器获取视频信息
    private void getVideoInfoFromServer(QueryOrderListResponseBean.DataBean dataBean) {
        GetVideoInfoRequestBean requestBean = new GetVideoInfoRequestBean();
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setOrderSn(dataBean.getOrderSn());
        String jsonParam = JSON.toJSONString(requestBean);
        RetrofitUtils.getVideoInfo(jsonParam, new OnResultListener<GetVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetVideoInfoResponseBean data) {
                GetVideoInfoResponseBean.DataBean beanData = data.getData();
                if(beanData!=null){
                    String crashLog = beanData.getCrashLog();
                    if(!StrUtils.isEmpty(crashLog)){
                        ProgressDialogUtils.getInstance().dismiss();
                        showMuxSuccessDialog("音视频已合成");
                        return;
                    }else{
                        // No server record, or one without crashLog, continues to the script
                        // fetch, which builds the record to save.
                        getScriptInfo(dataBean);
                    }
                }else{
                    getScriptInfo(dataBean);
                }

            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                // Retrying repeats only this server lookup, because the merged file is already
                // built.
                DialogUtils.showCommonDialog(mContext, "音视频合成成功，但未查询视频信息失败，点击【确认】重新查询？", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        getVideoInfoFromServer(dataBean);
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

    //获取脚本
    private void getScriptInfo(QueryOrderListResponseBean.DataBean dataBean) {
        String bussNo = dataBean.getOrderSn();
        if(StrUtils.isEmpty(bussNo)){
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext,"订单号不能为空");
            return;
        }
        String recordType = dataBean.getRecordType();
        // isSite is "0" when recordType is "1" or the on-site label, and "1" for anything else,
        // including null. For example, recordType "2" gives "1".
        String isSite = "1".equals(recordType) || "现场".equals(recordType) ? "0": "1";
        ScriptModel.getScriptInfo(mContext, isSite,"", bussNo, new OnResultListener<ScriptResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(ScriptResponseBean data) {
                LogUtils.d(TAG, "获取话术列表成功");
                // Only a non-empty talk list goes on to save. Otherwise the chain ends with a
                // toast saying the merge succeeded but no info was found.
                if (data != null && data.getData() != null && data.getData().getTalks()!= null && !data.getData().getTalks().isEmpty()) {
                    List<ScriptResponseBean.DataBean.TalksBean> talks = data.getData().getTalks();
                    List<SaveVideoInfoRequestBean.PicturesBean> picturesBeans = addPictureNodes(talks);
                    saveVideoInfo(dataBean, picturesBeans);
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    showMuxSuccessDialog("音视频合成成功，但未查询到音视频信息！");
                }
            }

            @Override
            public void onFail(String message) {
                LogUtils.d(TAG, "error---->" + message);
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(message)) {
                    // A host-lookup failure message is replaced with a hint about the network.
                    // Other non-empty messages are shown as they are.
                    if (message.contains("No address associated with hostname")) {
                        DialogUtils.showSingleDialog(mContext, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    } else {
                        DialogUtils.showSingleDialog(mContext, message);
                    }
                } else {
                    DialogUtils.showSingleDialog(mContext, "请求接口失败！");
                }


            }

            @Override
            public void onComplete() {

            }
        });
    }

    //根据话术生成图片节点
    private List<SaveVideoInfoRequestBean.PicturesBean> addPictureNodes(List<ScriptResponseBean.DataBean.TalksBean> talks) {
        List<SaveVideoInfoRequestBean.PicturesBean> picturesBeans = new ArrayList<>();
        for (ScriptResponseBean.DataBean.TalksBean talksBean : talks) {
            SaveVideoInfoRequestBean.PicturesBean pictureBean = new SaveVideoInfoRequestBean.PicturesBean();
            pictureBean.setPicName(talksBean.getId());
            pictureBean.setTalkId(talksBean.getId());
            pictureBean.setTimeNode("1");
            picturesBeans.add(pictureBean);
        }
        return picturesBeans;
    }

    //保存音视频信息
    private void saveVideoInfo(QueryOrderListResponseBean.DataBean dataBean, List<SaveVideoInfoRequestBean.PicturesBean> picturesBeans) {
        ProgressDialogUtils.getInstance().showLoading(mContext, "保存视频信息中...");
        SaveVideoInfoRequestBean saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(dataBean.getBussNo());
        saveVideoInfoRequestBean.setOrderSn(dataBean.getOrderSn());
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(1);
        saveVideoInfoRequestBean.setPictureUrl("");
        saveVideoInfoRequestBean.setPictures(picturesBeans);
        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        String savePath = FileUtils.getCurrentSavePath(mContext, dataBean.getBussNo());
        File saveFile = new File(savePath);
        // A missing merged file records a length of "0". Otherwise the length is read from
        // preferences under "<orderSn>_timeLength"; for order "A1", that key is "A1_timeLength".
        if(!saveFile.exists()){
            videoBean.setTimeLength("0");
        }else{
            String chronometerSeconds = SPUtils.getString(RecordApplication.getContext(), dataBean.getOrderSn() + "_timeLength");
            LogUtils.d(TAG,"chronometerSeconds------>"+chronometerSeconds);
            videoBean.setTimeLength(chronometerSeconds);
        }
        // The begin time is the moment this record is built, formatted with a trailing space in
        // the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        videoBean.setBeginTime(sdf.format(new Date(System.currentTimeMillis())));
        videoBean.setVideoName(dataBean.getBussNo());
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        // File.length returns 0 for a missing file, so getUnit is always given a number.
        videoBean.setVideosize(InfoUtils.getUnit(saveFile.length()));
        videoBean.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(videoBean);
        //查询视频信息表是否存在该单子信息
        DBUtils.query_video_info(dataBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean requestBean) {
                if (requestBean.isNull()) {
                    LogUtils.d(TAG, "未查询到数据");
                    DBUtils.insert_video_info(saveVideoInfoRequestBean);
                } else {
                    LogUtils.d(TAG, "有数据，更新");
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            // A DB error does not stop the post; the server still receives the record.
            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG,"数据库存储信息异常----->"+e.getMessage());
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, dataBean);
                }
            }

            // onComplete and onError end the stream, and only one of them runs, so the post is
            // sent once per save.
            @Override
            public void onComplete() {
                if (saveFile != null) {
                    postVideoInfo(saveVideoInfoRequestBean, dataBean);
                }
            }
        });
    }

    //上传视频信息
    private void postVideoInfo(SaveVideoInfoRequestBean videoInfoRequestBean, QueryOrderListResponseBean.DataBean dataBean) {
        PostVideoInfoRequestBean requestBean = new PostVideoInfoRequestBean();
        requestBean.setOrderSn(dataBean.getOrderSn());
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setAppVersion(InfoUtils.getVersionName(mContext));
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setDeviceInfo(InfoUtils.getOSInfo());
        requestBean.setCrashLog(JSON.toJSONString(videoInfoRequestBean));
        String jsonParam = JSON.toJSONString(requestBean);
        RetrofitUtils.postVideoInfo(jsonParam, new OnResultListener<PostVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(PostVideoInfoResponseBean data) {
                ProgressDialogUtils.getInstance().dismiss();
                showMuxSuccessDialog("音视频已合成！");
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(mContext, "提交视频信息失败，点击确定，再次提交；点击取消，继续完成未完成操作", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The retry reshows a progress dialog, because the failure branch
                        // dismissed it.
                        ProgressDialogUtils.getInstance().showLoading(mContext, "保存数据中...");
                        postVideoInfo(videoInfoRequestBean, dataBean);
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

    //检查保存文件是否存在且不为空
    private boolean checkSaveFile(String savePath) {
        File saveFile = new File(savePath);
        if(saveFile.exists()){
            long length = saveFile.length();
            if(length > 0){
                return true;
            }
        }
        return false;
    }

    //分享
    private void showShareDialog(QueryOrderListResponseBean.DataBean dataBean, int i) {
        SharePopupWindowUtils.showShareWindow(getActivity(), rv_not_record_detail, 0, new OnShareListener() {
            @Override
            public void onShareListener(int optionId) {
                if (optionId == 0) {
                    if(!PackageUtils.isAlreadyInstall(mContext, "com.tencent.mm")){
                        ToastUtils.show(mContext, "该设备未尚未安装微信");
                        return;
                    }
                    String filePath = "";
                    if(i == 0){
                        filePath = FileUtils.getCurrentSavePath(mContext , dataBean.getBussNo());
                    }else if(i == 1){
                        filePath = FileUtils.getCurrentVideoPath(mContext, dataBean.getBussNo());
                    }else if(i == 2){
                        filePath = FileUtils.getCurrentAudioPath(mContext, dataBean.getBussNo());
                    }
                    // The file kind is passed along with the path so the share helper can treat
                    // video and audio differently.
                    WeChatUtils.shareVideoFile(getActivity(), filePath, i);
                } else if (optionId == 1) {
                    if(!PackageUtils.isAlreadyInstall(mContext, "com.tencent.mm")){
                        ToastUtils.show(mContext, "该设备未尚未安装微信");
                        return;
                    }

                } else if (optionId == 2) {
                    if(!PackageUtils.isAlreadyInstall(mContext, "com.tencent.wework")){
                        ToastUtils.show(mContext, "该设备未尚未安装企业微信");
                        return;
                    }
                    // For option 2, the videos go out as media named <bussNo>.mp4 and the audio
                    // goes out as a file named <bussNo>.aac.
                    String bussNo = dataBean.getBussNo();
                    if(i == 0){
                        String savePath0 = FileUtils.getCurrentSavePath(mContext, bussNo);
                        WeWorkUtils.shareMediaVideo(mContext, bussNo+".mp4", savePath0);
                    }else if(i == 1){
                        String savePath1 = FileUtils.getCurrentVideoPath(mContext, bussNo);
                        WeWorkUtils.shareMediaVideo(mContext, bussNo+".mp4", savePath1);
                    }else if(i == 2){
                        String savePath2 = FileUtils.getCurrentAudioPath(mContext, bussNo);
                        WeWorkUtils.shareMediaFile(mContext, bussNo+".aac", savePath2);
                    }
                }
            }
        });
    }

    /**
     * Opens the system document picker at the order's folder. The URI is built with %2F-encoded
     * separators: DoubleRecordingSystem/<account>/videos/<bussNo>.
     */
    private void openSpecifiedPath(QueryOrderListResponseBean.DataBean dataBean) {
        try{
            Uri myDir = Uri.parse("content://com.android.externalstorage.documents/document/primary:DoubleRecordingSystem%2F"
                    + SPUtils.getString(RecordApplication.getContext(), "currentAccount") + "%2Fvideos%2F" + dataBean.getBussNo());
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("*/*");
            // EXTRA_INITIAL_URI only suggests the starting location; the picker may open
            // elsewhere.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, myDir);
            startActivityForResult(intent, 1);
        }catch (ActivityNotFoundException e){
            ToastUtils.show(mContext, "该设备暂不支持查看");
        }
    }

    public String changeToUri(String filePath){
        if(filePath.endsWith("/")){
            filePath = filePath.substring(0,filePath.length()-1);
        }
        String changeStrPath = filePath.replace("/storage/emulated/0/", "").replace("/","%2F");
        return "content://com.android.externalstorage.documents/tree/"+"primary%3A"+"Android%2Fdata/document/"+("primary%3A"+changeStrPath);
    }


    /**
     * Records an analytics event for a row action. Code 0 is preview, 1 upload, 2 rerecord, 3
     * other and 4 remux; any other code gives an empty label.
     */
    private void toBeUploadedOperate(QueryOrderListResponseBean.DataBean dataBean,int i){
        String opert = i == 0 ? "预览" : i == 1 ? "上传" : i == 2 ? "重录" : i == 3 ? "其他" :i == 4 ? "重新合成" : "";
        // Each blank text field becomes a placeholder, so the event never carries an empty value.
        String riskName = StrUtils.isEmpty(dataBean.getRiskName()) ? "无" : dataBean.getRiskName();
        String confNo = StrUtils.isEmpty(dataBean.getConfNo()) ? "无" : dataBean.getConfNo();
        String orderSn = StrUtils.isEmpty(dataBean.getOrderSn()) ? "无" : dataBean.getOrderSn();
        String appntName = StrUtils.isEmpty(dataBean.getAppntName()) ? "无" : dataBean.getAppntName();
        String insuredName = StrUtils.isEmpty(dataBean.getInsuredName()) ? "无" : dataBean.getInsuredName();
        String supplierName = StrUtils.isEmpty(dataBean.getSupplierName()) ? "无" : dataBean.getSupplierName();
        String makeDate = dataBean.getMakeDate();
        // A missing creation date falls back to the current time. Otherwise the date is parsed by
        // TimeUtils.
        Date recordStartTime = StrUtils.isEmpty(makeDate) ? new Date() : TimeUtils.getCurrentTime(makeDate);
        String recordType = StrUtils.isEmpty(dataBean.getRecordType()) ? "无" : dataBean.getRecordType();
        double videoSize = videoSizeNumber(dataBean.getVideoSize());
        // Only the exact string "1" counts as true; null or any other value gives false.
        boolean doubleRecordType = "1".equals(dataBean.getDoubleRecordType()) ? true : false;
        SensorsDataUtils.toBeUploadedOperateTrack(opert,"待上传",riskName,confNo,orderSn,appntName,insuredName,recordStartTime,recordType,videoSize,supplierName,doubleRecordType);
    }

    /**
     * Strips the unit and parses only the number, ignoring the unit. For example, "12.5MB" gives
     * 12.5, "300B" gives 300 and "1GB" gives 1. A null, empty or unrecognised string gives 0, and
     * a non-numeric prefix throws NumberFormatException.
     */
    static double videoSizeNumber(String fileSize) {
        double videoSize = 0;
        if(!StrUtils.isEmpty(fileSize)){
            // The two-letter units are tested before the bare "B", because every one of them also
            // ends in B.
            if(fileSize.endsWith("KB") || fileSize.endsWith("MB") || fileSize.endsWith("GB") || fileSize.endsWith("TB")){
                videoSize = Double.parseDouble(fileSize.substring(0, fileSize.length() - 2));
            }else if(fileSize.endsWith("B")){
                videoSize = Double.parseDouble(fileSize.substring(0, fileSize.length() - 1));
            }
        }
        return videoSize;
    }

    /**
     * Records which button was pressed in the rerecord confirmation: 0 is cancel and any other
     * value is confirm. It sends the same fields as toBeUploadedOperate, without the supplier.
     */
    private void dRecordPopupClick(QueryOrderListResponseBean.DataBean dataBean,int i){
        String curBtn = i == 0 ? "取消" : "确认";
        String riskName = StrUtils.isEmpty(dataBean.getRiskName()) ? "无" : dataBean.getRiskName();
        String confNo = StrUtils.isEmpty(dataBean.getConfNo()) ? "无" : dataBean.getConfNo();
        String orderSn = StrUtils.isEmpty(dataBean.getOrderSn()) ? "无" : dataBean.getOrderSn();
        String appntName = StrUtils.isEmpty(dataBean.getAppntName()) ? "无" : dataBean.getAppntName();
        String insuredName = StrUtils.isEmpty(dataBean.getInsuredName()) ? "无" : dataBean.getInsuredName();
        String makeDate = dataBean.getMakeDate();
        Date recordStartTime = StrUtils.isEmpty(makeDate) ? new Date() : TimeUtils.getCurrentTime(makeDate);
        String recordType = StrUtils.isEmpty(dataBean.getRecordType()) ? "无" : dataBean.getRecordType();
        double videoSize = videoSizeNumber(dataBean.getVideoSize());
        boolean doubleRecordType = "1".equals(dataBean.getDoubleRecordType()) ? true : false;
        SensorsDataUtils.dRecordPopupClickTrack("重录确认弹框",curBtn,riskName,confNo,orderSn,appntName,insuredName,recordStartTime,recordType,videoSize,doubleRecordType);
    }

    //检查权限
    private void checkPermissions(QueryOrderListResponseBean.DataBean dataBean, int position) {
        String[] permissions = PermissionUtils.checkPermissions(getActivity(), PermissionUtils.read_permissions);
        if (permissions.length > 0) {
            PermissionUtils.requestPermissions(this, permissions, 1003);
        } else {
            if (position == 0) {
                previewVideo(dataBean);
            } else if (position == 1) {
                switchPageAndTransferData(dataBean);
            } else if (position == 2) {
                // Mode 2 does nothing until a menu item has been chosen at least once.
                if (mPosition != -1) {
                    onDialogItemClick(dataBean, mPosition);
                }
            }

        }
    }

    /**
     * Ignores the request code. If any permission was denied, it offers the app's settings screen;
     * otherwise it shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] strings = PermissionUtils.isCompletePermissions(permissions, grantResults);
        if (strings.length > 0) {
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
            ToastUtils.show(mContext, "权限申请成功");

        }
    }


    //二次确认弹窗
    private void showRerecordDialog(QueryOrderListResponseBean.DataBean dataBean, int position) {
        DialogUtils.showNextSpecialDialog(mContext, "重录", "确认", "取消", "选择重新录制会覆盖上一段视频，是否确认重新录制？\r\n提示：确认重录后，请在待录制中重新开始录制。", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                // Guards against the list having been emptied, for example by a refresh, while the
                // dialog was open.
                if (mDatas == null || mDatas.isEmpty()) {
                    return;
                }
                String bussNo = dataBean.getBussNo();
                String orderSn = dataBean.getOrderSn();
                // Read now and passed through, so the success path can choose between the rerecord
                // and the reject-rerecord listener.
                boolean rectifyFlag = dataBean.getRectifyFlag();
                updateOrder(bussNo, orderSn, "R", position, rectifyFlag);
                dRecordPopupClick(dataBean, 1);

            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                dRecordPopupClick(dataBean, 0);
            }
        });

    }

    //预览视频
    private void previewVideo(QueryOrderListResponseBean.DataBean dataBean) {
        String bussNo = dataBean.getBussNo();
        String savePath = FileUtils.getCurrentSavePath(mContext, bussNo);
        LogUtils.d(TAG,"currentSavePath----->"+savePath);
        File saveFile = new File(savePath);
        if (saveFile.exists()&&saveFile.length() > 0) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("contNo", bussNo);
            mContext.startActivity(intent);
        } else {
            DialogUtils.showSingleDialog(mContext, "当前设备无视频文件，请确认该设备是否为录制手机");
        }
    }

    /**
     * Sets the order to the given state, "R" from the rerecord dialog, and on success removes the
     * order's local files and its row. It then calls the reject-rerecord or the rerecord listener
     * according to rectifyFlag.
     */
    private void updateOrder(String bussNo, String orderSn, String rState, int position, boolean rectifyFlag) {
        UpdateOrderStateModel.updateOrderRecordState(bussNo, orderSn, rState, new OnResultListener<UpdateOrderRecordStateResponseBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean data) {
                ProgressDialogUtils.getInstance().dismiss();
                // The audio, video, merged and zip files are deleted one by one; each deletion is
                // skipped if its file is absent.
                String savePathPar = FileUtils.getCurrentAudioPath(mContext, bussNo);
                File saveFilePar = new File(savePathPar);
                if (saveFilePar.exists()) {
                    saveFilePar.delete();
                }
                String savePathPar0 = FileUtils.getCurrentVideoPath(mContext, bussNo);
                File saveFilePar0 = new File(savePathPar0);
                if (saveFilePar0.exists()) {
                    saveFilePar0.delete();
                }
                String savePath = FileUtils.getCurrentSavePath(mContext, bussNo);
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                String zipPath = FileUtils.getCurrentZipPath(mContext, bussNo);
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                String savedDirPath = FileUtils.getCurrentSaveDirPath(mContext, bussNo);
                File saveDir = new File(savedDirPath);
                LogUtils.d(TAG,"saveDir.exists()---->"+saveDir.exists());
                LogUtils.d(TAG,"isDirectory---->"+saveDir.isDirectory());
                // File.delete removes a directory only when it is empty, so the known files inside
                // are deleted first. Any other file left there keeps the directory.
                if(saveDir.exists() && saveDir.isDirectory()){
                    saveDir.delete();
                }
                if (mDatas != null && !mDatas.isEmpty()) {
                    // The row is found by its order and business numbers, so a reload or reorder
                    // between the click and this success does not remove a different row.
                    for (int i = 0; i < mDatas.size(); i++) {
                        QueryOrderListResponseBean.DataBean item = mDatas.get(i);
                        if (TextUtils.equals(item.getOrderSn(), orderSn) && TextUtils.equals(item.getBussNo(), bussNo)) {
                            mDatas.remove(i);
                            notUploadDetailAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                LogUtils.d(TAG, "rectifyFlag------->" + rectifyFlag);
                if (rectifyFlag) {
                    if (mOnRejectRerecordListener != null) {
                        mOnRejectRerecordListener.onRejectRerecord();
                    }
                } else {
                    if (mOnRerecordListener != null) {
                        mOnRerecordListener.onRerecord();

                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String msg = "更新订单状态失败：" + message;
                DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The retry reuses the same arguments, so it targets the same order and
                        // state.
                        updateOrder(bussNo, orderSn, rState, position, rectifyFlag);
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

    //跳转页面，传递数据
    private void switchPageAndTransferData(QueryOrderListResponseBean.DataBean dataBean) {
        String bussNo = dataBean.getBussNo();
        LogUtils.d(TAG,"bussNo---->"+bussNo);
        String savePath = FileUtils.getCurrentSavePath(mContext, bussNo);
        File saveFile = new File(savePath);
        if (!saveFile.exists()) {
            DialogUtils.showSingleDialog(mContext, "当前设备无视频文件，请确认该设备是否为录制手机");
            return;
        }
        if(saveFile.length() <= 0){
            DialogUtils.showSingleDialog(mContext, "视频文件为空！");
            return;
        }
        updateOrder(dataBean);


    }

    //更新订单状态为上传并传递数据
    private void updateOrder(QueryOrderListResponseBean.DataBean dataBean) {
        UpdateOrderStateModel.updateOrderRecordState(dataBean.getBussNo(), dataBean.getOrderSn(), "U", new OnResultListener<UpdateOrderRecordStateResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
            }

            @Override
            public void onSuccess(UpdateOrderRecordStateResponseBean data) {
                ProgressDialogUtils.getInstance().dismiss();
                ((NotUploadFragment)getParentFragment()).onItemChecked(1);
                UploadingBean uploadingBean = new UploadingBean();
                uploadingBean.setRiskName(dataBean.getRiskName());
                uploadingBean.setOrderSn(dataBean.getOrderSn());
                uploadingBean.setApplicantName(dataBean.getAppntName());
                uploadingBean.setInsuredName(dataBean.getInsuredName());
                uploadingBean.setCreateDate(dataBean.getMakeDate());
                uploadingBean.setBussNo(dataBean.getBussNo());
                uploadingBean.setRiskCode(dataBean.getRiskCode());
                uploadingBean.setConfNo(dataBean.getConfNo());
                uploadingBean.setRecordType(dataBean.getRecordType());
                // The upload file name is derived as <bussNo>.zip, and the upload count starts at
                // "0"; the size is copied from the list's videoSize string.
                String fileName = dataBean.getBussNo() + ".zip";
                uploadingBean.setFileName(fileName);
                uploadingBean.setUploadTimes("0");
                uploadingBean.setFileSize(dataBean.getVideoSize());
                uploadingBean.setSupplierName(dataBean.getSupplierName());
                uploadingBean.setDoubleRecordType(dataBean.getDoubleRecordType());
                uploadingBean.setDoubleRecordTypeValue(dataBean.getDoubleRecordTypeValue());
                if(mOnTransferDataListener!=null){
                    mOnTransferDataListener.onTransferData(uploadingBean);
                    if (dataBean == null || mDatas.isEmpty()) {
                        return;
                    }
                    // This path removes the row by object, while the rerecord path finds it by
                    // order and business numbers. Removal here only happens when a transfer
                    // listener is set.
                    mDatas.remove(dataBean);
                    notUploadDetailAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String msg = "更新订单状态失败：" + message;
                DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // The retry rebuilds the request from the same row object.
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
     * Hiding puts back the pre-search list if a search ran. Showing discards everything and
     * reloads from page 0 with both gesture flags cleared, so the reload shows the progress
     * dialog.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG,"hidden----->"+hidden);
        if(hidden){
            // mSearchList is not cleared here, so it keeps the last results after the restore.
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()) {
                mDatas.clear();
                if(notUploadDetailAdapter != null){
                    notUploadDetailAdapter.notifyDataSetChanged();
                }
                // The backup is moved back and emptied, so the next search backs up the list anew.
                mDatas.addAll(mTempDatas);
                mTempDatas.clear();
                if(notUploadDetailAdapter != null){
                    notUploadDetailAdapter.notifyDataSetChanged();
                }
            }
        }else{
            isLoadingMore = false;
            isRefreshing = false;
            mIndex = 0;
            mDatas.clear();
            if(notUploadDetailAdapter != null){
                notUploadDetailAdapter.notifyDataSetChanged();
            }
            queryNotUploadList();
        }
    }

    //还原
    public void recovery() {
        if (!mSearchList.isEmpty()) {
            mDatas.clear();
            if (notUploadDetailAdapter != null) {
                notUploadDetailAdapter.notifyDataSetChanged();
            }
            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            if (notUploadDetailAdapter != null) {
                notUploadDetailAdapter.notifyDataSetChanged();
            }
        }
    }



    //搜索订单信息
    public void searchOrder(String queryText) {
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(queryText,false);
            return;
        }
        // Results from an earlier search are dropped, so mSearchList holds only this query's rows.
        if (!mSearchList.isEmpty()) {
            mSearchList.clear();
        }
        QueryOrderListRequestBean requestBean = new QueryOrderListRequestBean();
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setPageSize("10");
        requestBean.setQueryText(queryText);
        requestBean.setQueryType("0");
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setPageIndex("0");
        String jsonParam = JSON.toJSONString(requestBean);
        RetrofitUtils.queryOrderList(jsonParam, new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean data) {
                ProgressDialogUtils.getInstance().dismiss();
                ArrayList<QueryOrderListResponseBean.DataBean> dataBeans = data.getData();
                mSearchList.addAll(dataBeans);
                // The list from before the first search is backed up in mTempDatas before it is
                // replaced, so recovery and onHiddenChanged can restore it.
                if (mTempDatas.isEmpty()) {
                    mTempDatas.addAll(mDatas);
                }
                mDatas.clear();
                if (notUploadDetailAdapter != null) {
                    notUploadDetailAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mSearchList);
                if (notUploadDetailAdapter != null) {
                    notUploadDetailAdapter.notifyDataSetChanged();
                }

                // A successful search is recorded even when the server returns zero rows.
                SensorsDataUtils.searchResult(queryText,true);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, message);
                SensorsDataUtils.searchResult(queryText,false);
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
     * Gives each item a bottom gap of spacing, plus left and right gaps by column. Column 0 gets
     * spacing on the left and spacing/spanCount on the right, and column 1 the mirror of that;
     * columns 2 and above get only the bottom gap.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int spacing;
        private int spanCount; // 每行Item数
        private boolean includeEdge; // 是否添加边距

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // getChildAdapterPosition can return -1 for a view that is being removed. With
            // spanCount 1, -1 % 1 is 0, so such a view still gets column-0 offsets.
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;// 设置底部
            int column = itemPosition % spanCount;
            if (column == 0) {
                outRect.left = spacing;// 第一列在左边距添加一个单位间隔
                // With spanCount 1 this equals spacing, giving equal gaps on both sides. With
                // spanCount 2 and spacing 32, it would give 16.
                outRect.right = spacing / spanCount; // 再留出一些间隔
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
        }
    }
}
