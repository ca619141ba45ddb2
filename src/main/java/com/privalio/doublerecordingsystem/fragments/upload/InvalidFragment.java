/*
 * Shows a paged list of orders for the current account, fetched with query type "6" and 10 rows
 * per page. initData loads page 0. Pull-to-refresh and recovery clear the list and reset the page
 * before reloading, and load-more raises mIndex until mDatas reaches the server total. searchOrder
 * swaps the shown rows for search results and keeps the earlier rows in mTempDatas; hiding the
 * fragment puts them back, and showing it again reloads from page 0. The same mDatas object is
 * handed to InvalidAdapter and is only ever cleared and refilled in place, never reassigned.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.InvalidAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnTransferDataListener;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 无效订单Tab
 */
public class InvalidFragment extends BaseDetailFragment {

    private RecyclerView rv_upload_invalid;
    /**
     * 无效订单列表适配器
     */
    private InvalidAdapter mUploadInvalidAdapter;

    /**
     * Hosts both pull-to-refresh and load-more for the list.
     */
    private RefreshLayout refresh_layout_upload_invalid;

    private OnTransferDataListener mOnTransferDataListener;

    /**
     * 当前页码
     */
    private int mIndex = 0;

    /**
     * 是否正在刷新
     */
    private boolean isRefreshing = false;

    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore = false;

    /**
     * 列表显示的数据
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mDatas = new ArrayList<>();

    /**
     * Empty-state image. It is shown only when the server reports no orders and is hidden again on
     * the next success.
     */
    private ImageView img_null_invalid;

    /**
     * 标签
     */
    public static final String TAG = "InvalidFragment";

    /**
     * 搜索的集合
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mSearchList = new ArrayList<>();

    /**
     * 临时的适配器中的数据
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> mTempDatas = new ArrayList<>();

    /**
     * Total order count from the last successful response, compared with mDatas.size() by
     * load-more. It starts at 0, so a load-more before any response ends with no more data.
     */
    private int mTotalOrders;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invalid;
    }

    @Override
    public void initView(View view) {
        rv_upload_invalid = view.findViewById(R.id.rv_upload_invalid);
        refresh_layout_upload_invalid = view.findViewById(R.id.refresh_layout_upload_invalid);
        img_null_invalid = view.findViewById(R.id.img_null_invalid);
        // Load-more is not offered while the rows do not fill the screen.
        refresh_layout_upload_invalid.setEnableLoadMoreWhenContentNotFull(false);
        refresh_layout_upload_invalid.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isRefreshing stops onSubscribe from opening the loading dialog during a pull.
                isRefreshing = true;
                mIndex = 0;
                // The old rows are cleared and the adapter notified before the request, so page 0
                // replaces them instead of being appended after them.
                mDatas.clear();
                if (mUploadInvalidAdapter != null) {
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }
                queryInvalidList();
                // finishRefresh runs as soon as the request is started, not when it returns, so
                // the header closes while data may still be loading.
                refreshLayout.finishRefresh();
            }
        });
        refresh_layout_upload_invalid.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Search results are not paged.
                if (!mSearchList.isEmpty() && mSearchList.equals(mDatas)) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Paging stops once the loaded count reaches the server total. For example, with a
                // total of 23 and 10 per page, pages 0, 1 and 2 give 23 items, and the next pull
                // ends here. A size above the total also ends here.
                if (mDatas.size() >= mTotalOrders) {
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    return;
                }
                // isLoadingMore stays true until recovery or a retry resets it, so later loads
                // also skip the loading dialog.
                isLoadingMore = true;
                if (mDatas != null && mDatas.size() < mTotalOrders) {
                    // mIndex advances before the request. queryInvalidList steps it back when
                    // there is no network, and the retry dialog's cancel does the same after a
                    // failure.
                    mIndex++;
                    queryInvalidList();

                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initData() {
        queryInvalidList();
    }

    /**
     * On hide, if a search ran, mDatas is refilled from mTempDatas, the list from before the
     * search. mTempDatas is then emptied so the next search saves a fresh copy; mSearchList is not
     * cleared. On show, recovery always reloads page 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "hidden----->" + hidden);
        if (hidden) {
            if (!mSearchList.isEmpty() || !mTempDatas.isEmpty()) {
                mDatas.clear();
                if (mUploadInvalidAdapter != null) {
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mTempDatas);
                mTempDatas.clear();
                if (mUploadInvalidAdapter != null) {
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }
            }
        } else {
            recovery();
        }
    }

    /**
     * 恢复默认数据
     */
    public void recovery() {
        isLoadingMore = false;
        isRefreshing = false;
        mIndex = 0;
        mDatas.clear();
        if (mUploadInvalidAdapter != null) {
            mUploadInvalidAdapter.notifyDataSetChanged();
        }
        queryInvalidList();
    }

    /**
     * 查询无效订单列表
     */
    private void queryInvalidList() {
        // With no network no request is made, and the page index is stepped back but never below
        // 0, so the same page is asked for next time. For example, an mIndex of 2 set by load-more
        // becomes 1 again.
        if (!NetUtils.isNetwork(mContext)) {
            CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
            if (mIndex > 0) {
                mIndex--;
            }
            return;
        }

        QueryOrderListRequestBean query = new QueryOrderListRequestBean();
        // The agent code is the account saved under "currentAccount". The zero-based mIndex is
        // sent as a string, with page size 10 and empty query text.
        query.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        query.setPageSize("10");
        query.setQueryText("");
        query.setQueryType("6");
        query.setSaasId(Constant.SAASID);
        query.setPageIndex(String.valueOf(mIndex));
        RetrofitUtils.queryOrderList(JSON.toJSONString(query), new OnResultListener<QueryOrderListResponseBean>() {

            @Override
            public void onSubscribe() {
                // The dialog appears only for loads not started by a pull or load-more: initData,
                // recovery and a retry.
                if (!isRefreshing && !isLoadingMore) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "加载数据中...");
                }
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean response) {
                // The first success builds the adapter and layout around mDatas. Later successes
                // only notify, because mDatas already holds the appended page.
                ProgressDialogUtils.getInstance().dismiss();
                if (img_null_invalid.getVisibility() == View.VISIBLE) {
                    img_null_invalid.setVisibility(View.GONE);
                }
                // Each page is appended, so after pages 0 and 1 with 10 rows each, mDatas holds
                // 20.
                mTotalOrders = response.getTotal();
                ArrayList<QueryOrderListResponseBean.DataBean> dataBeans = response.getData();
                mDatas.addAll(dataBeans);
                if (mUploadInvalidAdapter == null) {
                    LogUtils.d(TAG, "size---->" + mDatas.size());
                    mUploadInvalidAdapter = new InvalidAdapter(getContext(), mDatas);
                    // The decoration is added once, because this branch runs only while the
                    // adapter is null. The spacing is 16dp converted to pixels.
                    rv_upload_invalid.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16.0F), true));
                    rv_upload_invalid.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_upload_invalid.setAdapter(mUploadInvalidAdapter);
                } else {
                    LogUtils.d(TAG, "size---->" + mDatas.size());
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                // This exact message marks an empty result. Instead of a retry dialog, the list is
                // cleared and the empty image is shown.
                if ("未查询到订单信息，是否再次查询？".equals(msg)) {
                    mDatas.clear();
                    if (mUploadInvalidAdapter != null) {
                        mUploadInvalidAdapter.notifyDataSetChanged();
                    }
                    if (img_null_invalid.getVisibility() == View.GONE) {
                        img_null_invalid.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other failures offer a retry that clears both flags and reloads the current
                    // mIndex with the dialog shown. Cancelling steps mIndex back, as the
                    // no-network path does.
                    DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            isLoadingMore = false;
                            isRefreshing = false;
                            DialogUtils.dismiss();
                            queryInvalidList();
                        }

                        @Override
                        public void onDialogCancel() {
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
                // Closes the loading dialog if it is still showing once the request completes.
                if (ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * 搜索订单
     *
     * @param editContent 搜索内容
     */
    public void searchOrder(String editContent) {
        // Search is refused while nothing is loaded. It always asks for page 0 with the typed text
        // and shows only that page; while mDatas equals mSearchList, load-more stops without
        // paging.
        if (mDatas.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            return;
        }
        if (!mSearchList.isEmpty()) {
            // Cleared first so mSearchList holds only the latest search's results.
            mSearchList.clear();
        }

        QueryOrderListRequestBean order = new QueryOrderListRequestBean();
        order.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        order.setPageSize("10");
        order.setQueryText(editContent);
        order.setQueryType("6");
        order.setSaasId(Constant.SAASID);
        order.setPageIndex("0");
        RetrofitUtils.queryOrderList(JSON.toJSONString(order), new OnResultListener<QueryOrderListResponseBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "查询数据中...");
            }

            @Override
            public void onSuccess(QueryOrderListResponseBean response) {
                ProgressDialogUtils.getInstance().dismiss();
                ArrayList<QueryOrderListResponseBean.DataBean> dataBeans = response.getData();
                mSearchList.addAll(dataBeans);
                // The list from before the first search is kept in mTempDatas so onHiddenChanged can restore it.
                if (mTempDatas.isEmpty()) {
                    mTempDatas.addAll(mDatas);
                }
                // The adapter is notified once while the list is empty and again after it is
                // refilled, so the old rows are replaced by the search results rather than kept
                // alongside them.
                mDatas.clear();
                if (mUploadInvalidAdapter != null) {
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(mSearchList);
                if (mUploadInvalidAdapter != null) {
                    mUploadInvalidAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                // On failure the shown list stays as it was and mTempDatas is not touched.
                DialogUtils.showSingleDialog(mContext, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Gives every item a bottom gap of spacing, and sets side insets by column = position %
     * spanCount. This list passes spanCount 1, so every item is column 0 with left = spacing and
     * right = spacing / 1 = spacing. With spanCount 2, column 1 items would get spacing / 2 on the
     * left and spacing on the right.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        /**
         * @param spanCount 一行需要显示几个item
         * @param spacing   item之间的间距
         */
        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view); //当前item的位置
            int column = position % spanCount;    //当前item所属的列
            if (column == 0) {
                outRect.left = spacing;   //第一列的左边距设置为spacing
                outRect.right = spacing / spanCount;   //第一列的右边距=spacing/spanCount
            } else if (column == 1) {
                outRect.left = spacing / spanCount;   //第二列的左边距=spacing/spanCount
                outRect.right = spacing;  //第二列的右边距设置为spacing
            }

        }
    }

}
