/*
 * Shows system notifications in a vertically scrolling list and opens a detail screen when one is
 * tapped. initData reads the list passed through newInstance and pulls every message of type "1"
 * out of it. It folds those into one entry, placed last, that carries the whole group. onItemClick
 * picks the target activity from the message type. For an unread message of any other type, it
 * first starts the mark-read request in flagRead. When that request succeeds, the shared entry is
 * updated, the tapped view is hidden and the registered listener is told.
 */
package com.privalio.doublerecordingsystem.fragments.messages;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.DetailMessageActivity;
import com.privalio.doublerecordingsystem.activities.VersionUpgradeInfoActivity;
import com.privalio.doublerecordingsystem.adapters.SystemMessagesAdapter;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageAlreadyReadListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.response.GetDetailMessageResponseBean;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description: 系统通知
 */
public class SystemMessagesFragment extends BaseDetailFragment implements OnItemClickListener {

    /**
     * Bundle key used both by newInstance to store the list and by initData to read it back, so
     * the two always agree.
     */
    private static final String SYSTEM = "system";
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mSystemMessages;
    private RecyclerView rv_system_message;
    private int mOffset = 0;
    private String mScrollId = null;
    private SmartRefreshLayout refresh_layout_system_message;
    private OnMessageAlreadyReadListener mOnMessageAlreadyReadListener;


    public static SystemMessagesFragment newInstance(ArrayList<MessagesResponseBean.MhMessageLogInfosBean> systemMessages) {
        SystemMessagesFragment fragment = new SystemMessagesFragment();
        Bundle args = new Bundle();
        args.putSerializable(SYSTEM, systemMessages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This must be called before any mark-read request succeeds, because flagRead's success
     * callback calls the listener without a null check.
     */
    public void setOnMessageAlreadyReadyListener(OnMessageAlreadyReadListener onMessageAlreadyReadListener) {
        this.mOnMessageAlreadyReadListener = onMessageAlreadyReadListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_messages;
    }

    @Override
    public void initView(View view) {
        refresh_layout_system_message = view.findViewById(R.id.refresh_layout_system_message);
        refresh_layout_system_message.setEnableLoadMoreWhenContentNotFull(false);
        rv_system_message = view.findViewById(R.id.rv_system_message);
    }

    @Override
    public void initData(){
      // Uses rv_system_message, so initView must have run first. With no arguments or no list, the
      // method returns before any adapter is attached.
      if(getArguments() != null){
          mSystemMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) getArguments().getSerializable(SYSTEM);
      }
      if (mSystemMessages == null) {
          return;
      }

      // Two passes put type "1" entries with status 0 ahead of those with status 1. A type "1"
      // entry with any other status is not collected, but it is still removed below. Every entry
      // needs a non-null keyword, data and type, or these calls throw.
      ArrayList<MessagesResponseBean.MhMessageLogInfosBean> allReadStatuses = new ArrayList<>();
      for(MessagesResponseBean.MhMessageLogInfosBean mhMessageLogInfosBean : mSystemMessages){
          if(mhMessageLogInfosBean.getKeyWord().getData().getType().equals("1") && mhMessageLogInfosBean.getMessageStatus() == 0){
              allReadStatuses.add(mhMessageLogInfosBean);
          }
      }

        for(MessagesResponseBean.MhMessageLogInfosBean mhMessageLogInfosBean : mSystemMessages){
            if(mhMessageLogInfosBean.getKeyWord().getData().getType().equals("1") && mhMessageLogInfosBean.getMessageStatus() == 1){
                allReadStatuses.add(mhMessageLogInfosBean);
            }
        }

      // Removal goes through the iterator because removing inside a for-each loop over the same
      // list throws ConcurrentModificationException.
      Iterator<MessagesResponseBean.MhMessageLogInfosBean> iterator = mSystemMessages.iterator();
      while (iterator.hasNext()){
          MessagesResponseBean.MhMessageLogInfosBean currentMessage = iterator.next();
          if(currentMessage.getKeyWord().getData().getType().equals("1")){
              iterator.remove();
          }
      }

      // Example: for [A type 1 read, B type 2, C type 1 unread], the group is [C, A] and the list
      // becomes [B, C]. Here C carries [C, A], so the group's first entry also holds itself.
      if(!allReadStatuses.isEmpty()){
          MessagesResponseBean.MhMessageLogInfosBean message = allReadStatuses.get(0);
          message.setInfosBeans(allReadStatuses);
          mSystemMessages.add(message);
      }

      SystemMessagesAdapter systemMessagesAdapter = new SystemMessagesAdapter(mContext,mSystemMessages);
      systemMessagesAdapter.setOnItemClickListener(this);
      // With spanCount 1, every item falls in column 0. Each row therefore gets the DpUtils pixel
      // value of 30 on its left, right and bottom.
      rv_system_message.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 30), true));
      rv_system_message.setLayoutManager(new LinearLayoutManager(mContext));
      rv_system_message.setAdapter(systemMessagesAdapter);
    }



    @Override
    public void onItemClick(View view, int position) {
       // The position indexes mSystemMessages, the same list handed to the adapter, so clicks
       // match rows only while that list is left unchanged.
       MessagesResponseBean.MhMessageLogInfosBean mhMessageLogInfosBean = mSystemMessages.get(position);
       Intent intent;
       if(mhMessageLogInfosBean.getKeyWord().getData().getType().equals("1")){
           intent = new Intent(mContext, VersionUpgradeInfoActivity.class);
       }else {
           // flagRead is asynchronous. The detail activity starts at once, and the entry put into
           // the intent still has status 0 at that moment.
           if (mhMessageLogInfosBean.getMessageStatus() == 0) {
               //更改消息为已读状态
               flagRead(mhMessageLogInfosBean, view);
           }
           intent = new Intent(mContext, DetailMessageActivity.class);
       }
        intent.putExtra("detail",mhMessageLogInfosBean);
        startActivity(intent);
    }

    /**
     * 更改消息为已读状态
     *
     * @param mhMessageLogInfosBean
     * @param view
     */
    private void flagRead(MessagesResponseBean.MhMessageLogInfosBean mhMessageLogInfosBean, View view) {
        String index = mhMessageLogInfosBean.get_index();
        String id = mhMessageLogInfosBean.get_id();
        RetrofitUtils.flagRead(index, id, new OnResultListener<GetDetailMessageResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetDetailMessageResponseBean result) {
                // Updating the shared entry keeps a later tap from sending the request again. The
                // hidden view is the one the adapter passed to onItemClick.
                mhMessageLogInfosBean.setMessageStatus(1);
                view.setVisibility(View.GONE);
                mOnMessageAlreadyReadListener.onMessageAlreadyRead(1);
            }

            @Override
            public void onFail(String msg) {
                // The status stays 0 on failure, so tapping the message again retries the request.
                ToastUtils.show(mContext, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adds spacing around each list item: a bottom gap on every item plus side gaps that depend on
     * the item's column.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            //设置底部的间隔
            outRect.bottom = spacing;

            //网格布局的间隔解决方案在这里
            int position = parent.getChildAdapterPosition(view);
            // Example: with spanCount 2, position 5 gives column 1, so left is spacing / 2 and
            // right is spacing. A column of 2 or more would get no side offsets.
            int column = position % spanCount;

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
