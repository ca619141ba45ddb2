package com.privalio.doublerecordingsystem.fragments.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.fragments.messages.OrderMessagesFragment;
import com.privalio.doublerecordingsystem.fragments.messages.SystemMessagesFragment;
import com.privalio.doublerecordingsystem.listeners.OnMessageAlreadyReadListener;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * @Description: 消息页
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener, OnMessageAlreadyReadListener {

    private ImageButton ib_back_message;

    private static final String TAG = "MessageFragment";

    private static final String SYSTEM = "system";
    private static final String ORDER = "order";
    private ConstraintLayout cl_system_messages;
    private ConstraintLayout cl_order_messages;
    private TextView tv_system_messages;
    private TextView tv_order_messages;
    private ImageView img_system_messages;
    private ImageView img_order_messages;
    private SystemMessagesFragment systemMessagesFragment;
    private OrderMessagesFragment orderMessagesFragment;
    private static final int POSITION_SYSTEM = 0;
    private static final int POSITION_ORDER = 1;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mSystemMessages;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mOrderMessages;
    private int mTotalSystemUnreadMessages = 0;
    private int mTotalOrderUnreadMessages = 0;
    private TextView tv_tips_system_messages;
    private TextView tv_tips_order_messages;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view) {
        cl_system_messages = view.findViewById(R.id.cl_system_messages);
        cl_order_messages = view.findViewById(R.id.cl_order_messages);
        tv_system_messages = view.findViewById(R.id.tv_system_messages);
        tv_order_messages = view.findViewById(R.id.tv_order_messages);
        img_system_messages = view.findViewById(R.id.img_system_messages);
        img_order_messages = view.findViewById(R.id.img_order_messages);
        tv_tips_system_messages = view.findViewById(R.id.tv_tips_system_messages);
        tv_tips_order_messages = view.findViewById(R.id.tv_tips_order_messages);
        ib_back_message = view.findViewById(R.id.ib_back_message);

        cl_order_messages.setOnClickListener(this);
        cl_system_messages.setOnClickListener(this);
        ib_back_message.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mSystemMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) getArguments().getSerializable(SYSTEM);
            LogUtils.d(TAG, "mSystemMessages------>" + mSystemMessages);
            mOrderMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) getArguments().getSerializable(ORDER);
        }
        if (mSystemMessages != null && mSystemMessages.size() > 0) {
            for (int i = 0; i < mSystemMessages.size(); i++) {
                if (mSystemMessages.get(i).getMessageStatus() == 0) {
                    mTotalSystemUnreadMessages++;
                }
            }

            if (mTotalSystemUnreadMessages > 0) {
                tv_tips_system_messages.setVisibility(View.VISIBLE);
                tv_tips_system_messages.setText(String.valueOf(mTotalSystemUnreadMessages));
            } else {
                tv_tips_system_messages.setVisibility(View.GONE);
            }

        }

        if (mOrderMessages != null && mOrderMessages.size() > 0) {
            for (int i = 0; i < mOrderMessages.size(); i++) {
                if (mOrderMessages.get(i).getMessageStatus() == 0) {
                    mTotalOrderUnreadMessages++;
                }
            }

            if (mTotalOrderUnreadMessages > 0) {
                tv_tips_order_messages.setVisibility(View.VISIBLE);
                tv_tips_order_messages.setText(String.valueOf(mTotalOrderUnreadMessages));
            } else {
                tv_tips_order_messages.setVisibility(View.GONE);
            }
        }

        switchSystemMessages();

    }

    public static MessageFragment newInstance(ArrayList<MessagesResponseBean.MhMessageLogInfosBean> systemMessages, ArrayList<MessagesResponseBean.MhMessageLogInfosBean> orderMessages) {
        LogUtils.d("TAG2222", "systemMessages---->" + systemMessages);
        LogUtils.d("TAG2222", "orderMessages---->" + orderMessages);
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable(SYSTEM, systemMessages);
        args.putSerializable(ORDER, orderMessages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_system_messages:
                switchSystemMessages();
                break;
            case R.id.cl_order_messages:
                switchOrderMessages();
                break;
            case R.id.ib_back_message:
                getActivity().finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void changeTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        hideFragments(ft);
        switch (position) {
            case POSITION_SYSTEM:
                changeSystemMessages(ft);
                break;
            case POSITION_ORDER:
                changeOrderMessages(ft);
                break;
            default:
                break;
        }
        ft.commit();
    }

    private void switchSystemMessages() {
        tv_system_messages.setTextColor(getResources().getColor(R.color.tv_messages_selected));
        img_system_messages.setImageResource(R.drawable.bg_tab_select);

        tv_order_messages.setTextColor(getResources().getColor(R.color.tv_messages_normal));
        img_order_messages.setImageResource(R.drawable.bg_tab_normal);

        changeTab(POSITION_SYSTEM);
    }

    private void switchOrderMessages() {
        tv_order_messages.setTextColor(getResources().getColor(R.color.tv_messages_selected));
        img_order_messages.setImageResource(R.drawable.bg_tab_select);

        tv_system_messages.setTextColor(getResources().getColor(R.color.tv_messages_normal));
        img_system_messages.setImageResource(R.drawable.bg_tab_normal);

        changeTab(POSITION_ORDER);
    }

    private void changeSystemMessages(FragmentTransaction ft) {
        if (systemMessagesFragment == null) {
            systemMessagesFragment = SystemMessagesFragment.newInstance(mSystemMessages);
            systemMessagesFragment.setOnMessageAlreadyReadyListener(this);
            ft.add(R.id.fl_content_messages, systemMessagesFragment);
        } else {
            ft.show(systemMessagesFragment);
        }

    }

    private void changeOrderMessages(FragmentTransaction ft) {

        if (orderMessagesFragment == null) {
            orderMessagesFragment = OrderMessagesFragment.newInstance(mOrderMessages);
            orderMessagesFragment.setOnMessageAlreadyReadyListener(this);
            ft.add(R.id.fl_content_messages, orderMessagesFragment);
        } else {
            ft.show(orderMessagesFragment);
        }

    }

    private void hideFragments(FragmentTransaction ft) {

        if (systemMessagesFragment != null && !systemMessagesFragment.isHidden()) {
            ft.hide(systemMessagesFragment);
        }
        if (orderMessagesFragment != null && !orderMessagesFragment.isHidden()) {
            ft.hide(orderMessagesFragment);
        }
    }

    /**
     * 回调方法
     *
     * @param ordinal
     */
    @Override
    public void onMessageAlreadyRead(int ordinal) {
        if (ordinal == 1) {
            LogUtils.d(TAG, "mTotalSystemUnreadMessages=====>" + mTotalSystemUnreadMessages);
            mTotalSystemUnreadMessages--;
            if (mTotalSystemUnreadMessages < 0) {
                return;
            } else if (mTotalSystemUnreadMessages == 0) {
                tv_tips_system_messages.setVisibility(View.GONE);
            } else {
                tv_tips_system_messages.setText(String.valueOf(mTotalSystemUnreadMessages));
            }
        } else {
            LogUtils.d(TAG, "mTotalOrderUnreadMessages=====>" + mTotalOrderUnreadMessages);
            mTotalOrderUnreadMessages--;
            if (mTotalOrderUnreadMessages < 0) {
                return;
            } else if (mTotalOrderUnreadMessages == 0) {
                LogUtils.d(TAG, "走了1111");
                tv_tips_order_messages.setVisibility(View.GONE);
            } else {
                LogUtils.d(TAG, "走了1122222");
                tv_tips_order_messages.setText(String.valueOf(mTotalOrderUnreadMessages));
            }
        }
    }
}
