/*
 * Shows a paged list of orders fetched with query type "5" and lets the user tick orders and
 * delete their local video directories. queryCompleteList appends pages to mDatas, which
 * CompleteAdapter displays. Pull-to-refresh resets the page index and clears the list first, and
 * load-more moves to the next page. searchOrder swaps the results into mDatas and saves the
 * earlier list in mTempDatas, which recovery and onHiddenChanged put back. mCounts tracks the
 * ticked rows through the select-all box and the per-row callback. tv_clear leads through a
 * confirmation dialog to clearVideos, which deletes the directories, reports the freed size and
 * sends the cleaned orders to analytics.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploaded;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.CompleteAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnCheckChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：已完成订单列表，可清理所选订单的本地视频
 */
public class CompleteFragment extends BaseDetailFragment implements OnItemClickListener, OnCheckChangeListener, View.OnClickListener {

    private RecyclerView rv_complete;
    private RefreshLayout refresh_layout_complete;
    private ImageView img_null_complete;
    private CheckBox cb_all_check_complete;
    private TextView tv_clear;
    private TextView tv_count_complete;
    private LinearLayout ll_clear;

    /**
     * Zero-based page index, sent as pageIndex; the load-more, no-network and cancel paths step it
     * up or back.
     */
    private int mIndex = 0;
    private CompleteAdapter completeAdapter;
    /**
     * Never reassigned: refresh, paging, search and restore all clear or refill this list in place
     * and then notify the adapter that was built on it.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Total count from the last successful query, the upper bound load-more compares mDatas.size()
     * against.
     */
    private int mTotalOrders;
    /**
     * Set when a pull or load-more starts the request so no progress dialog is shown; reset only
     * on becoming visible or on a retry confirm.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Mode passed to the adapter; when it is 1 and the list is not empty, the clear bar is shown.
     * clearVideos sets it back to 0.
     */
    private int mFlag = 0;
    /**
     * Number of ticked rows as kept by the select-all box and onCheckChangeListener; shown in
     * tv_count_complete and checked before clearing.
     */
    private int mCounts = 0;
    private static final String TAG = "CompleteFragment";
    /**
     * Bytes counted by getFilesSize across the directories deleted in one clearVideos run.
     */
    private double mFileSize = 0;
    /**
     * Results of the last search; non-empty means mDatas currently holds search results.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Copy of mDatas taken before the first search replaced it, kept for restoring.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete;
    }

    @Override
    public void initView(View rootView) {

        LogUtils.d(TAG,"已完成InitView");
        rv_complete = (RecyclerView) rootView.findViewById(R.id.rv_complete);
        refresh_layout_complete = (RefreshLayout) rootView.findViewById(R.id.refresh_layout_complete);
        // Load-more will not fire while the rows do not fill the screen.
        refresh_layout_complete.setEnableLoadMoreWhenContentNotFull(false);
        img_null_complete = (ImageView) rootView.findViewById(R.id.img_null_complete);

        cb_all_check_complete = (CheckBox) rootView.findViewById(R.id.cb_all_check_complete);
        tv_clear = (TextView) rootView.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        tv_count_complete = (TextView) rootView.findViewById(R.id.tv_count_complete);
        ll_clear = (LinearLayout) rootView.findViewById(R.id.ll_clear);

        //全选
        cb_all_check_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // Ticking marks every row and sets the count to the list size, so seven rows show
                // 7; unticking clears all marks and the count goes to 0.
                if (cb.isChecked()) {
                    LogUtils.d(TAG,mDatas.size()+"---->");
                    for (int i = 0; i < mDatas.size(); i++) {
                        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(i);
                        if (!dataBean.isCheck()){
                            dataBean.setCheck(true);
                        }
                    }
                    mCounts = mDatas.size();
                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        QueryOrderListResponseBean.DataBean dataBean = mDatas.get(i);
                        if (dataBean.isCheck()){
                            dataBean.setCheck(false);
                        }
                    }
                    mCounts = 0;
                }
                LogUtils.d(TAG,"mCount-----》"+mCounts);
                tv_count_complete.setText(""+mCounts);
                if (completeAdapter!=null){
                    completeAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refresh_layout_complete.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The flag keeps the progress dialog away. Index, list and count reset before the
                // request because queryCompleteList appends. finishRefresh runs right after the
                // request starts, not from its callbacks.
                isRefreshing = true;
                mIndex = 0;
                mDatas.clear();
                mCounts = 0;
                tv_count_complete.setText(""+mCounts);
                if (completeAdapter!=null){
                    completeAdapter.notifyDataSetChanged();
                }
                queryCompleteList();
                refreshLayout.finishRefresh();
            }
        });

        refresh_layout_complete.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging stops once the loaded count reaches the total from the last successful
                // query; a total of 23 gives pages 0, 1 and 2 with 10, 10 and 3 rows. Search
                // results are not paged.
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    refreshLayout.finishLoadMore();
                } else if (mDatas.size()>=mTotalOrders){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    // mIndex is raised before the request; if there is no network,
                    // queryCompleteList steps it back, so the same page is asked for next time.
                    isLoadingMore = true;
                    if (mDatas!=null&&mDatas.size()<mTotalOrders){
                        mIndex++;
                        queryCompleteList();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });

    }

    @Override
    public void initData() {

        // First load, page 0, with the progress dialog since both flags start false.
        queryCompleteList();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public void setSwitchFlag(int flag) {
        mFlag = flag;
        LogUtils.d(TAG,"mFlag----->"+mFlag);
        // Before the first successful query there is no adapter, so the flag is only stored and is
        // applied when onSuccess builds the adapter.
        if (completeAdapter != null) {

            if (mFlag == 1&&!mDatas.isEmpty()){
                ll_clear.setVisibility(View.VISIBLE);
            }else {
                ll_clear.setVisibility(View.GONE);
            }
            completeAdapter.setFlag(mFlag);
            completeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches page mIndex of 10 orders with query type "5" and appends it to mDatas. Callers that
     * want a fresh list reset mIndex and clear mDatas first. With no network it shows a toast and
     * steps mIndex back, so the page is asked for again.
     */
    private void queryCompleteList() {

        boolean network = NetUtils.isNetwork(mContext);
        if (!network) {
            CustomToast.showToast(mContext,"网络异常，请检查网络设置。");
            if (mIndex > 0) {
                mIndex--;
            }
            return;
        }

        QueryOrderListRequestBean bodyReq = new QueryOrderListRequestBean();
        // The agent code comes from the preference "currentAccount"; page size and index are sent
        // as strings.
        bodyReq.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        bodyReq.setPageSize("10");
        bodyReq.setQueryText("");
        bodyReq.setQueryType("5");
        bodyReq.setSaasId(Constant.SAASID);
        bodyReq.setPageIndex(String.valueOf(mIndex));

        String json = JSON.toJSONString(bodyReq);

        RetrofitUtils.queryOrderList(json, new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                // The dialog shows only for loads not started by pull or load-more, such as the
                // first load or a confirmed retry.
                if (!isRefreshing&&!isLoadingMore)
                    ProgressDialogUtils.getInstance().showLoading(mContext,"加载数据中...");
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();

                if (img_null_complete.getVisibility() == View.VISIBLE){
                    img_null_complete.setVisibility(View.GONE);
                }
                //记录总条数
                mTotalOrders = bean.getTotal();

                ArrayList<QueryOrderListResponseBean.DataBean> data = bean.getData();
                // Rows are appended, not replaced, so the refresh and show paths clear mDatas
                // first.
                mDatas.addAll(data);
                // Adapter, spacing decoration and layout manager are set up only on the first
                // success; later pages just notify, so the decoration is not added twice.
                if (completeAdapter == null) {
                    completeAdapter = new CompleteAdapter(getContext(), mDatas);
                    completeAdapter.setFlag(mFlag);
                    completeAdapter.setOnCheckChangeListener(CompleteFragment.this);
                    rv_complete.addItemDecoration(new CheckingFragment.SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16.0F), true));
                    rv_complete.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_complete.setAdapter(completeAdapter);
                } else {
                    completeAdapter.setFlag(mFlag);
                    completeAdapter.notifyDataSetChanged();
                }

                // Clear bar: visible in mode 1 with rows; in mode 1 with no rows it is hidden and
                // a toast says there is nothing to delete; hidden in any other mode.
                if (mFlag == 1){
                    if (!mDatas.isEmpty()){
                        ll_clear.setVisibility(View.VISIBLE);
                    }else {
                        ll_clear.setVisibility(View.GONE);
                        ToastUtils.show(mContext,"未查询到可删除订单视频");
                    }
                }else {
                    ll_clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();

                // This one server message is handled as an empty result: the list is emptied and
                // the empty image shown, with no retry dialog.
                if ("未查询到订单信息，是否再次查询？".equals(message)) {
                    //清空列表操作
                    mDatas.clear();
                    if (completeAdapter != null) {
                        completeAdapter.notifyDataSetChanged();
                    }
                    if (img_null_complete.getVisibility() == View.GONE) {
                        img_null_complete.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other failure offers a retry. Confirming clears both flags, so the retry
                    // shows the progress dialog and asks for the same mIndex. Cancelling steps
                    // mIndex back: a failed page 2 leaves it at 1, and the next load-more asks for
                    // 2 again.
                    DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", message, new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            isLoadingMore = false;
                            isRefreshing = false;

                            DialogUtils.dismiss();
                            queryCompleteList();
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                            if (mIndex > 0) {
                                mIndex--;
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onCheckChangeListener(int position, View button, boolean isChecked) {

        // Ticking the last unticked row, such as the third of three, also ticks the select-all
        // box. Unticking any row unticks it. setChecked does not fire the box's click listener, so
        // the rows are not re-marked.
        if (isChecked) {
            mDatas.get(position).setCheck(true);
            mCounts++;
            if (mCounts==mDatas.size()){
                cb_all_check_complete.setChecked(true);
            }
        } else {
            mDatas.get(position).setCheck(false);
            mCounts--;
            cb_all_check_complete.setChecked(false);
        }

        tv_count_complete.setText(""+mCounts);
    }

    @Override
    public void onClick(View v) {
        // Only tv_clear has this fragment as click listener; the select-all box has its own.
        if (v.getId() == R.id.tv_clear){
            checkDatas();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkDatas() {
        // The dialog chain starts only if at least one row is counted as ticked.
        if (mCounts == 0){
            DialogUtils.showSingleDialog(mContext,"请选择要删除视频的订单！");
        }else {
            showClearDialog();
        }
    }

    private void showClearDialog() {

        DialogUtils.showNextSpecialDialog(mContext, "提示", "确认", "取消",
                "你确定要删除此任务的视频内容吗？\r\n温馨提示:只清理视频，订单任务保留",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {

                        // The dialog is dismissed before deletion starts so the progress dialog
                        // from clearVideos can show.
                        DialogUtils.dismiss();

                        clearVideos();
                    }

                    @Override
                    public void onDialogCancel() {

                        DialogUtils.dismiss();
                    }
                });

    }

    private void clearVideos() {

        // Each clean (and its retry) reports the size of its own files.
        mFileSize = 0;
        // The filter runs on an io thread; because of observeOn, onNext (size counting and
        // deletion) and the terminal callbacks run on the main thread.
        Observable.fromIterable(mDatas)
                .filter(new Predicate<QueryOrderListResponseBean.DataBean>() {
                    @Override
                    public boolean test(QueryOrderListResponseBean.DataBean dataBean) throws Exception {
                        return dataBean.isCheck();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryOrderListResponseBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ProgressDialogUtils.getInstance().showLoading(mContext,"删除视频中...");
                    }

                    @Override
                    public void onNext(QueryOrderListResponseBean.DataBean dataBean) {

                        String bussNo = dataBean.getBussNo();
                        // Orders with an empty bussNo have no directory to clean and are skipped;
                        // others map to a directory from FileUtils.getCurrentSaveDirPath.
                        if (!StrUtils.isEmpty(bussNo)){
                            String currentSaveDirPath = FileUtils.getCurrentSaveDirPath(mContext, bussNo);
                            LogUtils.d(TAG,"currentSaveDirPath----->"+currentSaveDirPath);
                            File saveFileDir = new File(currentSaveDirPath);
                            // The sizes of the files in it are added to mFileSize before deletion,
                            // because they cannot be read once the directory is gone.
                            mFileSize += getFilesSize(saveFileDir);
                            FileUtils.deleteDirectory(saveFileDir);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry reruns clearVideos over the rows that are still ticked;
                        // mFileSize is reset there, so only the retry's own files are counted.
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = "删除失败:"+ e.getMessage();
                        DialogUtils.showSpecialDialog(mContext, "重新删除", "取消", message, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                clearVideos();
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                        ProgressDialogUtils.getInstance().dismiss();

                        // mFileSize is narrowed to float and turned into the display text by
                        // InfoUtils.getUnit.
                        String unit = InfoUtils.getUnit((float) mFileSize);

                        ToastUtils.show(mContext,"删除成功");
                        String message = "已成功删除视频，为您释放控件"+unit;
                        DialogUtils.showSingleDialog(mContext,message);

                        // Leaves mode 1, hiding the clear bar. The row marks stay set, which the
                        // analytics loop below depends on.
                        setSwitchFlag(0);

                        if (mDatas!=null&&!mDatas.isEmpty()){
                            String riskNames = "";
                            String confNos = "";
                            String orderSns = "";
                            for (int i = 0; i < mDatas.size(); i++) {
                                QueryOrderListResponseBean.DataBean dataBean = mDatas.get(i);
                                if (dataBean.isCheck()){
                                    // Each field is joined with a trailing comma, so two ticked
                                    // rows give "A,B," for their risk names.
                                    riskNames += dataBean.getRiskName() + ",";
                                    confNos += dataBean.getConfNo() + ",";
                                    orderSns += dataBean.getOrderSn() + ",";
                                }
                            }
                            SensorsDataUtils.drVideoClean(riskNames,confNos,orderSns);
                        }
                    }
                });

    }

    /**
     * 文件夹内所有文件（含子文件夹中的）的大小之和
     */
    private static long getFilesSize(File dir) {
        // Recurses into subdirectories and adds file lengths. listFiles gives null for a missing
        // path or a plain file, so such a dir counts as 0. A 3-byte file plus a subfolder holding
        // a 5-byte file gives 8.
        long size = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += files[i].isDirectory() ? getFilesSize(files[i]) : files[i].length();
        }
        return size;
    }

    /**
     * 显示 or 隐藏
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding restores the list saved before a search but leaves mSearchList as it is. Showing
        // reloads from page 0 with both flags reset, so the progress dialog shows.
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG,"hidden----->"+hidden);
        if (hidden){//隐藏
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()){
                mDatas.clear();
                if (completeAdapter!=null){
                    completeAdapter.notifyDataSetChanged();
                }

                mDatas.addAll(mTempDatas);
                mTempDatas.clear();
                if (completeAdapter!=null){
                    completeAdapter.notifyDataSetChanged();
                }
            }
        }else {//显示
            isLoadingMore = false;
            isRefreshing = false;
            mIndex = 0;
            mDatas.clear();
            if (completeAdapter!=null){
                completeAdapter.notifyDataSetChanged();
            }
            queryCompleteList();
        }
    }

    /**
     * 恢复数据
     */
    public void recovery() {
        // Runs only while search results are shown: the saved list goes back into mDatas, then
        // both the saved and search lists are emptied so a later search saves afresh.
        if (!mSearchList.isEmpty()){
            mDatas.clear();
            if (completeAdapter!=null){
                completeAdapter.notifyDataSetChanged();
            }

            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            mSearchList.clear();
            if (completeAdapter!=null){
                completeAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 结果搜索
     * @param searchResult
     */
    public void searchOrder(String searchResult) {

        // With nothing loaded, no request is sent; the user gets a not-found dialog and analytics
        // records a failed search.
        if (mDatas.isEmpty()){
            DialogUtils.showSingleDialog(mContext,"未查询到订单！");

            SensorsDataUtils.searchResult(searchResult,false);

            return;
        }

        // Earlier results are dropped so they are not added to the new ones.
        if (!mSearchList.isEmpty()){
            mSearchList.clear();
        }

        QueryOrderListRequestBean bodyReq = new QueryOrderListRequestBean();
        bodyReq.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        bodyReq.setPageSize("10");
        bodyReq.setQueryText(searchResult);
        bodyReq.setQueryType("5");
        bodyReq.setSaasId(Constant.SAASID);
        // Search asks only for page 0 with the search text, up to 10 rows; load-more does not page
        // search results while they are shown.
        bodyReq.setPageIndex("0");

        String json = JSON.toJSONString(bodyReq);

        RetrofitUtils.queryOrderList(json, new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                if (!isRefreshing && !isLoadingMore) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                }
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();

                ArrayList<QueryOrderListResponseBean.DataBean> data = bean.getData();
                mSearchList.addAll(data);
                // The list from before the first search is copied once, before it is replaced, so
                // recovery and onHiddenChanged can restore it.
                if (mTempDatas.isEmpty()) {
                    mTempDatas.addAll(mDatas);
                }
                // mDatas is replaced by the results; because they now match mSearchList, the
                // load-more listener finishes without fetching.
                mDatas.clear();
                if (completeAdapter != null) {
                    completeAdapter.notifyDataSetChanged();
                }

                mDatas.addAll(mSearchList);

                if (completeAdapter != null) {
                    completeAdapter.notifyDataSetChanged();
                }

                SensorsDataUtils.searchResult(searchResult,true);
            }

            @Override
            public void onFail(String message) {
                // On failure the message is shown and mDatas keeps what it had; analytics records
                // the search as failed.
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext,message);

                SensorsDataUtils.searchResult(searchResult,false);

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
