/*
 * Binds orders awaiting quality check to list rows showing product, insured, policyholder, order
 * number, confirmation number, date, state, an optional recording type and optional quality-check
 * tips. onBindViewHolder reads one DataBean per row, puts fixed placeholder text in place of an
 * empty state or confirmation number, and switches the optional sections between visible and gone.
 * Two copy buttons per row put the shown order number or confirmation number on the clipboard
 * through StrUtils.copyText and report the click to the Sensors Data tracker. A null list is
 * treated as empty.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/*待质检*/
public class CheckingAdapter extends RecyclerView.Adapter<CheckingAdapter.CheckingHolder> {
    private Context mContext;
    private ArrayList<QueryOrderListResponseBean.DataBean> checkingList;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public CheckingAdapter(Context context, ArrayList<QueryOrderListResponseBean.DataBean> list) {
        this.mContext = context;
        this.checkingList = list;

    }

    @NonNull
    @Override
    public CheckingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View.inflate with a null parent means the row root's layout params from XML are not
        // resolved against the RecyclerView.
        View view = View.inflate(mContext, R.layout.layout_item_checking, null);
        CheckingHolder checkingHolder = new CheckingHolder(view);
        return checkingHolder;
    }

    @SuppressLint({"RecyclerView", "NewApi"})
    @Override
    public void onBindViewHolder(@NonNull CheckingHolder holder, final int position) {
        QueryOrderListResponseBean.DataBean dataBean = checkingList.get(position);
        String insuredName = dataBean.getInsuredName();
        String appntName = dataBean.getAppntName();
        String riskName = dataBean.getRiskName();
        String makeDate = dataBean.getMakeDate();
        String stateName = dataBean.getStateName();
        // A null or empty state falls back to the fixed label 待质检, matching what this list holds.
        if (StrUtils.isEmpty(stateName)) {
            stateName = "待质检";
        }
        String confNo = dataBean.getConfNo();
        String  orderSn = dataBean.getOrderSn();
        holder.name_product_checking.setText(riskName);
        holder.insured_checking.setText(insuredName);
        holder.name_policy_holders_checking.setText(appntName);
        holder.order_checking.setText(orderSn);
        // The placeholder 暂无 is written into the view, so the confirmation copy button below
        // copies 暂无 when there is no number.
        if (StrUtils.isEmpty(confNo)) {
            confNo = "暂无";
        }
        holder.confNo_checking.setText(confNo);
        holder.date_checking.setText(makeDate);
        holder.tv_desc_state_checking.setText(stateName);
        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();
        // Shown only for a non-empty value; the else branch hides it so a recycled row does not
        // keep a previous order's label.
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        // Reads the number back from the TextView at click time instead of from the bean, so it
        // copies exactly what the row shows; each bind replaces the previous listener, so a
        // recycled row never copies an old order.
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String orderNo = holder.order_checking.getText().toString();
                //使用工具类 复制文字
                StrUtils.copyText(mContext,orderNo);
                // Reports the click to the Sensors Data SDK's auto-track helper after the copy has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // May copy the 暂无 placeholder set during binding.
                String confNo = holder.confNo_checking.getText().toString();
                StrUtils.copyText(mContext,confNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        String qcTips = dataBean.getQcTips();
        //待质检也要显示质检建议
        if (StrUtils.isEmpty(qcTips)){
            holder.rl_checking_tips.setVisibility(View.GONE);
            holder.tv_tips_content.setVisibility(View.GONE);
        }else{
            holder.rl_checking_tips.setVisibility(View.VISIBLE);
            holder.tv_tips_content.setVisibility(View.VISIBLE);
            holder.tv_tips_content.setText(qcTips);
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return checkingList == null ? 0 : checkingList.size();
    }

    /**
     * Caches every view lookup once per inflated row so binding never repeats findViewById.
     */
    static class CheckingHolder extends RecyclerView.ViewHolder {
        private final TextView name_product_checking;
        private final TextView order_checking;
        private final TextView name_policy_holders_checking;
        private final TextView insured_checking;
        private final TextView date_checking;
        private final TextView tv_desc_state_checking;
        private final TextView confNo_checking;
        private final ImageButton imb_copy_orderNo, imb_copy_confNo;
        private final TextView tv_record_type;
        private final RelativeLayout rl_checking_tips;
        private final TextView tv_tips_content;

        public CheckingHolder(@NonNull View itemView) {
            super(itemView);
            name_product_checking = (TextView) itemView.findViewById(R.id.name_product_checking);
            order_checking = (TextView) itemView.findViewById(R.id.order_checking);
            name_policy_holders_checking = (TextView) itemView.findViewById(R.id.name_policy_holders_checking);
            insured_checking = (TextView) itemView.findViewById(R.id.insured_checking);
            date_checking = (TextView) itemView.findViewById(R.id.date_checking);
            tv_desc_state_checking = (TextView) itemView.findViewById(R.id.tv_desc_state_checking);
            confNo_checking = (TextView) itemView.findViewById(R.id.confNo_checking);
            imb_copy_orderNo = (ImageButton) itemView.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = (ImageButton) itemView.findViewById(R.id.imb_copy_confNo);
            tv_record_type = (TextView) itemView.findViewById(R.id.tv_record_type);
            rl_checking_tips = (RelativeLayout) itemView.findViewById(R.id.rl_checking_tips);
            tv_tips_content = (TextView) itemView.findViewById(R.id.tv_tips_content);

        }
    }
}
