/*
 * Shows orders not yet recorded, binding each OrderListResponseBean.DataBean to a
 * layout_item_not_record row. onBindViewHolder fills the text fields, putting placeholders in
 * place of missing values, and trims the creation date. It also wires five click handlers per row:
 * two entry areas that pass a tap to an OnItemClickListener after a flag check and a network
 * check, two copy buttons, and a certificate preview that opens SettingActivity. Handlers are
 * replaced on every bind and capture that bind's order and position. The order list is held by
 * reference, so the caller's changes appear once the adapter is notified.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.models.response.OrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class NotRecordAdapter extends RecyclerView.Adapter<NotRecordAdapter.NotRecordHolder> {
    private  Context mContext;
    /**
     * 订单列表集合
     * */
    private ArrayList<OrderListResponseBean.DataBean> orders;
    /**
     * Receives taps on the two entry areas; while it is null, those taps only show the flag's tip
     * toast.
     */
    private OnItemClickListener mOnItemClickListener;
    public NotRecordAdapter(Context context, ArrayList<OrderListResponseBean.DataBean> dataBeans) {
        mContext = context;
        orders = dataBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public NotRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root gets no layout params here and RecyclerView
        // supplies its defaults when the row is attached.
        View inflate = View.inflate(mContext, R.layout.layout_item_not_record, null);
        return new NotRecordHolder(inflate);
    }

    @Override
    public void onBindViewHolder(NotRecordHolder holder,int position) {
        OrderListResponseBean.DataBean dataBean=orders.get(position);
        holder.name_policy_holders_record.setText(dataBean.getAppntName());
        holder.insured_record.setText(dataBean.getInsuredName());
        holder.order_record.setText(dataBean.getOrderSn());
        String confNo = dataBean.getConfNo();
        // An empty confirmation number is shown as "暂无" (none yet); the copy button below copies
        // this displayed text, placeholder included.
        if (StrUtils.isEmpty(confNo)){
            confNo="暂无";
        }
        holder.confNo_record.setText(confNo);
        String stateName = dataBean.getStateName();
        // A missing state name is likewise replaced by a fixed placeholder, so the state label is
        // never left blank.
        if (StrUtils.isEmpty(stateName)){
            stateName="状态暂无";
        }
        holder.tv_desc_state_record.setText(stateName);
        String riskName = dataBean.getRiskName();
        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();
        // The record type label is hidden rather than shown blank when the value is empty.
        if (!StrUtils.isEmpty(doubleRecordTypeValue)){
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        }else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        // createDate must be non-null, because both this log line and the trim below call length()
        // on it.
        LogUtils.d("TAG","--------->"+dataBean.getCreateDate().length());
        String date = dataBean.getCreateDate();
        // Values of 21 or more characters are cut to their first 19, so a 23-character value keeps
        // indices 0 to 18, while a 20-character value is shown whole.
        if (date.length()>=21){
            date=date.substring(0,19);
         }
        holder.date_record.setText(date);
        holder.name_product_record.setText(riskName);
        // Read once per bind, so both entry handlers test the same flag.
        final String orderFlag = dataBean.getOrderFlag();
        // Checks run in order. A missing listener, or a flag that StrUtils.isStateForZero rejects
        // against "o", shows the flag's tip toast. Next, a missing network shows a network error
        // toast. Only then is the listener called with the tapped view, which lets it tell this
        // area from rl_remote. The tap is tracked on every path.
        holder.rl_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean stateForZero = StrUtils.isStateForZero(orderFlag, "o");
                if (mOnItemClickListener == null||!stateForZero) {
                    String toastString = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, toastString);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!NetUtils.isNetwork(mContext)){
                    CustomToast.showToast(mContext,"网络异常，请检查网络设置。");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mOnItemClickListener.onItemClick(view,position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Runs the same checks in the same order as the scene area; only the view passed to the
        // listener differs.
        holder.rl_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean stateForZero = StrUtils.isStateForZero(orderFlag, "o");
                if (mOnItemClickListener == null||!stateForZero) {
                    String toastString = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, toastString);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!NetUtils.isNetwork(mContext)){
                    CustomToast.showToast(mContext,"网络异常，请检查网络设置。");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mOnItemClickListener.onItemClick(view,position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies what the row currently displays rather than reading the order again.
                String content = holder.order_record.getText().toString();
                StrUtils.copyText(mContext,content);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = holder.confNo_record.getText().toString();
                StrUtils.copyText(mContext,content);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Only the exact value "Y" shows the preview entry; a GONE entry receives no taps, so the
        // click handler below acts only while it is shown.
        if ("Y".equals(dataBean.getIsShowId())){
            //显示预览证件
            holder.ll_preview_certificates.setVisibility(View.VISIBLE);
        }else {
            //隐藏预览证件
            holder.ll_preview_certificates.setVisibility(View.GONE);
        }
        holder.ll_preview_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 跳转 预览证件
                 * */
                Intent intent = new Intent(mContext, SettingActivity.class);
                // Passes the fixed flag value 6 and the order number to SettingActivity, which is
                // started from the adapter's context.
                intent.putExtra("flag",6);
                intent.putExtra("orderSn",dataBean.getOrderSn());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Only "Y" labels the entry as awaiting certificates; any other value, null included,
        // shows the tap-to-go label.
        if ("Y".equals(dataBean.getNeedAddId())){
            //待补充证件
            holder.tv_desc_certificates.setText("待补充证件");
        }else {
            //点击前往
            holder.tv_desc_certificates.setText("点击前往");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of failing.
        return orders==null?0:orders.size();
    }
    /**
     * Caches every bound child view once per holder; the fields are final and are set only in this
     * constructor.
     */
    static class NotRecordHolder extends RecyclerView.ViewHolder{
        private final RelativeLayout rl_scene;
        private final RelativeLayout rl_remote;
        private final TextView name_policy_holders_record;
        private final TextView insured_record;
        private final TextView order_record;
        private final TextView date_record;
        private final TextView name_product_record;
        private final TextView confNo_record;
        private final TextView tv_desc_state_record;
        private final ImageButton imb_copy_orderNo;
        private final ImageButton imb_copy_confNo;
        private final LinearLayout ll_preview_certificates;
        private final TextView tv_record_type;
        private final TextView tv_desc_certificates;

        public NotRecordHolder(View view) {
            super(view);
            rl_scene=view.findViewById(R.id.rl_scene);
            rl_remote=view.findViewById(R.id.rl_remote);
            name_policy_holders_record=view.findViewById(R.id.name_policy_holders_record);
            insured_record=view.findViewById(R.id.insured_record);
            order_record=view.findViewById(R.id.order_record);
            date_record=view.findViewById(R.id.date_record);
            name_product_record=view.findViewById(R.id.name_product_record);
            confNo_record=view.findViewById(R.id.confNo_record);
            tv_desc_state_record=view.findViewById(R.id.tv_desc_state_record);
            imb_copy_orderNo=view.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo=view.findViewById(R.id.imb_copy_confNo);
            ll_preview_certificates=view.findViewById(R.id.ll_preview_certificates);
            tv_record_type=view.findViewById(R.id.tv_record_type);
            tv_desc_certificates=view.findViewById(R.id.tv_desc_certificates);
        }
    }
}
