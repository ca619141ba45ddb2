/*
 * Shows a paged list of orders in a RecyclerView, with pull-to-refresh and load-more, and adds a
 * search that temporarily replaces the list. initView wires the refresh and load-more gestures,
 * which reset or advance mIndex and then call queryCheckingList. That method requests one page of
 * 10 (query type "3") and appends the result to mDatas, the same list the adapter displays.
 * searchOrder saves the current list in mTempDatas and shows the search results instead;
 * onHiddenChanged and recovery put the saved list back. Each time the fragment is shown again,
 * paging resets and page 0 is reloaded.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploaded;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.CheckingAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CheckingFragment extends BaseDetailFragment implements OnItemClickListener {

    private static final String TAG = "CheckingFragment";
    /**
     * Zero-based page number sent as pageIndex. Load-more increments it, and it is decremented
     * again when the request cannot be sent or the user cancels the retry dialog.
     */
    private int mIndex = 0;
    private RecyclerView rv_checking;
    private RefreshLayout refresh_layout_checking;
    /**
     * This instance is handed to the adapter, so it is always changed in place with clear/addAll
     * and never reassigned. The adapter sees changes only after notifyDataSetChanged.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Together with isLoadingMore, this suppresses the loading dialog in onSubscribe. The gestures
     * set it, and it is cleared only by a retry confirm or when the fragment is shown again.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private CheckingAdapter checkingAdapter;
    /**
     * Total order count from the last successful response. Load-more stops once mDatas reaches it.
     * It starts at 0, so before any success load-more reports no more data.
     */
    private int mTotalOrders;
    private ImageView img_null_checking;
    /**
     * Holds the results of the last search. While it is non-empty, the displayed list is a search
     * result.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Copy of the list shown before the first search. It is filled only while empty, so
     * consecutive searches keep the original list.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();

    @Override
    public void initView(View view) {
        LogUtils.d(TAG,"未录制InitView");
        rv_checking = (view.findViewById(R.id.rv_checking));
        refresh_layout_checking = (view.findViewById(R.id.refresh_layout_checking));
        // Load-more does not trigger when the items do not fill the screen.
        refresh_layout_checking.setEnableLoadMoreWhenContentNotFull(false);
        img_null_checking = view.findViewById(R.id.img_null_checking);
        refresh_layout_checking.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                // Page 0 and an empty list ensure the first page replaces the old contents instead
                // of being appended.
                mIndex = 0;
                mDatas.clear();
                if (checkingAdapter != null){
                    checkingAdapter.notifyDataSetChanged();
                }
                queryCheckingList();
                // The refresh animation ends at once rather than waiting for the asynchronous
                // response; rows appear later in onSuccess.
                refreshLayout.finishRefresh();
            }
        });
        refresh_layout_checking.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //判断是否加载所有数据
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    refreshLayout.finishLoadMore();
                } else if (mDatas.size() >= mTotalOrders) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    isLoadingMore = true;
                    if (mDatas != null && mDatas.size() < mTotalOrders) {
                        // The page is advanced before the request; queryCheckingList rolls it back
                        // if there is no network.
                        mIndex += 1;
                        queryCheckingList();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        queryCheckingList();
    }

    /**
     * 查询订单列表的网络请求
     */
    private void queryCheckingList() {
        // Offline: undo the load-more increment so the next attempt asks for the same page. On
        // refresh mIndex is already 0 and stays so.
        if (!NetUtils.isNetwork(mContext)){
            CustomToast.showToast(mContext,"网络异常，请检查网络设置。");
            if (mIndex > 0) {
                mIndex -= 1;
            }
            return;
        }
        QueryOrderListRequestBean bean = new QueryOrderListRequestBean();
        // The agent code comes from the stored current account.
        bean.setAgentCode(SPUtils.getString(RecordApplication.getContext(),"currentAccount"));
        bean.setPageSize("10");
        bean.setQueryText("");
        bean.setQueryType("3");
        bean.setSaasId(Constant.SAASID);
        bean.setPageIndex(String.valueOf(mIndex));
        RetrofitUtils.queryOrderList(JSON.toJSONString(bean), new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {
                // The dialog appears only for the initial load, for a reload when the fragment is
                // shown again, or for a retried request, not for gesture loads.
                if (!isRefreshing && !isLoadingMore) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                }
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean queryOrderListResponseBean) {
                //关闭加载弹框
                ProgressDialogUtils.getInstance().dismiss();
                //每次网络请求成功，判断当前图片提示是否显示，如果显示，则去除，并显示列表
                if (img_null_checking.getVisibility() == View.VISIBLE){
                    img_null_checking.setVisibility(View.GONE);
                }
                ArrayList<QueryOrderListResponseBean.DataBean> data = queryOrderListResponseBean.getData();
                //本次请求返回的数据集合添加到总数据中
                mTotalOrders = queryOrderListResponseBean.getTotal();
                // Appends the page, relying on mDatas having been cleared whenever page 0 is
                // requested.
                mDatas.addAll(data);
                // The adapter, spacing decoration and layout manager are set up once on the first
                // success. Adding the decoration on each page would stack another offset on every
                // row.
                if (checkingAdapter == null){
                    checkingAdapter = new CheckingAdapter(getContext(), mDatas);
                    checkingAdapter.setOnItemClickListener(CheckingFragment.this);
                    // Single column with 16dp spacing converted to pixels.
                    rv_checking.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext,16),true));
                    rv_checking.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_checking.setAdapter(checkingAdapter);
                }else{
                    checkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                //异常后关闭弹框
                ProgressDialogUtils.getInstance().dismiss();
                // This one message text is treated as an empty result: the list is cleared and the
                // placeholder image is shown instead of a dialog.
                if ("未查询到订单信息，是否再次查询？".equals(msg)){
                    mDatas.clear();
                    if (checkingAdapter != null) {
                        checkingAdapter.notifyDataSetChanged();
                    }
                    //未查询到订单时显示空数据提示图片
                    if (img_null_checking.getVisibility() == View.GONE){
                        img_null_checking.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Any other failure offers a retry or cancel dialog.
                    DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            // Clearing both flags makes the retried request show the loading
                            // dialog; it re-requests the current mIndex.
                            isLoadingMore = false;
                            isRefreshing = false;
                            DialogUtils.dismiss();
                            queryCheckingList();
                        }

                        @Override
                        public void onDialogCancel() {
                            // On cancel the page is rolled back, so a later load-more asks for the
                            // same page again.
                            if (mIndex > 0) {
                                mIndex -= 1;
                            }
                            DialogUtils.dismiss();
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG,"hidden----->" + hidden);
        if (hidden){
            // On hide, if a search is active, the saved list is restored and the search state is
            // dropped.
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()){
                mDatas.clear();
                if (checkingAdapter != null) {
                    checkingAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mTempDatas);
                mTempDatas.clear();
                mSearchList.clear();
                if (checkingAdapter != null) {
                    checkingAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // When shown again, the flags and page are reset and the list is reloaded from page 0.
            // mTotalOrders keeps its previous value until the response arrives.
            isLoadingMore = false;
            isRefreshing = false;
            mIndex = 0;
            mDatas.clear();
            if (checkingAdapter != null) {
                checkingAdapter.notifyDataSetChanged();
            }
            queryCheckingList();
        }
    }
    /**
     * Restores the saved list only when a search result exists. Unlike onHiddenChanged, it leaves
     * mSearchList filled.
     */
    public void recovery(){
        if (mSearchList.isEmpty()){

        }else{
            mDatas.clear();
            if (checkingAdapter != null) {
                checkingAdapter.notifyDataSetChanged();
            }
            mDatas.addAll(mTempDatas);
            mTempDatas.clear();
            if (checkingAdapter != null) {
                checkingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 查询订单
     * @param searchCriteria
     */
    public void searchOrder(String searchCriteria) {
        // With nothing displayed, no request is sent; the search is reported as not found and
        // recorded as failed.
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(searchCriteria,false);
        } else {
            if (mSearchList.isEmpty()){

            }else{
                // Previous results are cleared so new ones replace them instead of accumulating.
                mSearchList.clear();
            }
            //查询订单信息
            QueryOrderListRequestBean bean = new QueryOrderListRequestBean();
            bean.setAgentCode(SPUtils.getString(RecordApplication.getContext(),"currentAccount"));
            bean.setPageSize("10");
            bean.setQueryText(searchCriteria);
            bean.setQueryType("3");
            bean.setSaasId(Constant.SAASID);
            // A search always fetches only the first page.
            bean.setPageIndex("0");
            RetrofitUtils.queryOrderList(JSON.toJSONString(bean), new OnResultListener<QueryOrderListResponseBean>() {
                @Override
                public void onSubscribe() {
                    ProgressDialogUtils.getInstance().showLoading(mContext,"查询数据中...");
                }

                @Override
                public void onSuccess(QueryOrderListResponseBean queryOrderListResponseBean) {
                    ProgressDialogUtils.getInstance().dismiss();
                    ArrayList<QueryOrderListResponseBean.DataBean> data = queryOrderListResponseBean.getData();
                    //将当前查询到的数据，添加至搜索结果List
                    mSearchList.addAll(data);
                    //将显示的列表数据添加至临时数据集中
                    if (mTempDatas.isEmpty()) {
                        // Saved only on the first search, so later searches cannot overwrite the
                        // original list with search results.
                        mTempDatas.addAll(mDatas);
                    }
                    //将显示的数据集清除
                    mDatas.clear();
                    if (checkingAdapter != null) {
                        checkingAdapter.notifyDataSetChanged();
                    }
                    //将搜索到的集合添加至显示列表中
                    mDatas.addAll(mSearchList);
                    if (checkingAdapter != null) {
                        checkingAdapter.notifyDataSetChanged();
                    }
                    // Records the search text with a success flag; the failure paths record false.
                    SensorsDataUtils.searchResult(searchCriteria,true);
                }

                @Override
                public void onFail(String msg) {
                    ProgressDialogUtils.getInstance().dismiss();
                    DialogUtils.showSingleDialog(mContext,msg);
                    SensorsDataUtils.searchResult(searchCriteria,false);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_checking;
    }

    /**
     * Item taps are accepted but do nothing.
     */
    @Override
    public void onItemClick(View item, int position) {

    }

    /**
     * Gives each row a bottom gap and side margins. With spanCount 1, every position falls in
     * column 0, so spacing 48px yields left 48, right 48, bottom 48.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int spacing;
        private boolean includeEdge;
        private  int spanCount;
        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // A view no longer in the adapter returns -1. With spanCount 1, -1 % 1 is 0, so it
            // still gets column-0 margins.
            int position = parent.getChildAdapterPosition(view); // item position
            // Only columns 0 and 1 get side margins; any higher column gets only the bottom gap.
            int column = position % spanCount; // item column
            if (column == 0) { // 第一列设置左边距
                outRect.left = spacing;
                outRect.right = spacing /spanCount;
            } else if (column == 1) { // 第二列设置右边距
                outRect.left = spacing / spanCount;
                outRect.right = spacing ;
            }
        }
    }
}
