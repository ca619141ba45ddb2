package com.privalio.doublerecordingsystem.fragments.messages;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.DetailMessageActivity;
import com.privalio.doublerecordingsystem.adapters.OrderMessagesAdapter;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageAlreadyReadListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.GetDetailMessageResponseBean;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * 订单消息管理
 */
public class OrderMessagesFragment extends BaseDetailFragment implements OnItemClickListener {

    /**
     * This is the argument key for the message list, used in newInstance and initData.
     */
    private static final String ORDER = "order";

    private RecyclerView rv_order_message;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mOrderMessages;
    private RefreshLayout refresh_layout_order_message;
    private OnMessageAlreadyReadListener mOnMessageAlreadyReadListener;

    public static OrderMessagesFragment newInstance(ArrayList<MessagesResponseBean.MhMessageLogInfosBean> orders) {
        OrderMessagesFragment f = new OrderMessagesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER, orders);
        f.setArguments(args);
        return f;
    }

    /**
     * This listener must be set before a click marks a message read, because flagRead calls it on
     * success without a null check.
     */
    public void setOnMessageAlreadyReadyListener(OnMessageAlreadyReadListener listener) {
        mOnMessageAlreadyReadListener = listener;
    }

    @Override
    public void initView(View view) {
        refresh_layout_order_message = view.findViewById(R.id.refresh_layout_order_message);
        // Load-more stays off while the list does not fill the screen.
        refresh_layout_order_message.setEnableLoadMoreWhenContentNotFull(false);
        rv_order_message = view.findViewById(R.id.rv_order_message);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mOrderMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) getArguments().getSerializable(ORDER);
        }

        // The adapter and layout manager are attached only when the list is non-empty. Otherwise
        // the RecyclerView stays blank.
        if (mOrderMessages != null && mOrderMessages.size() > 0) {
            OrderMessagesAdapter messagesAdapter = new OrderMessagesAdapter(mContext, mOrderMessages);
            messagesAdapter.setOnItemClickListener(this);

            // This is a single column whose spacing is 30 dp converted to pixels; see
            // SpaceItemDecoration.
            rv_order_message.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 30.0F), true));
            rv_order_message.setLayoutManager(new LinearLayoutManager(mContext));
            rv_order_message.setAdapter(messagesAdapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        MessagesResponseBean.MhMessageLogInfosBean infosBean = mOrderMessages.get(position);
        Intent intent = new Intent(mContext, DetailMessageActivity.class);
        intent.putExtra("detail", infosBean);
        startActivity(intent);

        // Only unread items (status 0) are reported to the server. The detail screen opens either
        // way.
        if (infosBean.getMessageStatus() == 0) {
            flagRead(infosBean, view);
        }
    }

    private void flagRead(MessagesResponseBean.MhMessageLogInfosBean infosBean, View view) {
        String id = infosBean.get_id();
        String index = infosBean.get_index();
        LogUtils.d("index", "index----->" + index);
        RetrofitUtils.flagRead(index, id, new OnResultListener<GetDetailMessageResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetDetailMessageResponseBean result) {
                // This hides the view the adapter passed with the click, then reports type 2, the
                // same value MineFragment uses for order messages.
                infosBean.setMessageStatus(1);
                view.setVisibility(View.GONE);
                mOnMessageAlreadyReadListener.onMessageAlreadyRead(2);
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_messages;
    }


    /**
     * Adds spacing below every item and on the outer sides of the first two columns. spanCount
     * must be at least 1. Example with spanCount 2 and spacing 60 px: column 0 gets left 60 and
     * right 30, and column 1 gets left 30 and right 60. With spanCount 1, every item gets 60 on
     * both sides. Columns from 2 on get no side spacing.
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
            outRect.bottom = spacing;

            // NO_POSITION (-1) gives column -1 when spanCount is above 1, so that view gets only
            // the bottom spacing.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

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
