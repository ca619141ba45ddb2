/*
 * Shows order cards in a RecyclerView with product, insured person, policy holder, order numbers,
 * upload date, status, an optional recording type and the text from getDisabledReason.
 * onBindViewHolder reads each field from the bean and substitutes fixed placeholder texts for an
 * empty status, confNo or date. It also wires two copy buttons and the two entries rl_scene and
 * rl_remote. Those entries only show a toast chosen from the bean's orderFlag through StrUtils.
 * Every listener is set again on each bind, so a recycled holder acts for its current bean.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class InvalidAdapter extends RecyclerView.Adapter<InvalidAdapter.CheckingHolder> {
    private Context mContext;
    /**
     * The list is owned by the caller and read at each bind. It may be null, in which case
     * getItemCount reports 0 rows.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> checkingList;

    public InvalidAdapter(Context context, ArrayList<QueryOrderListResponseBean.DataBean> list) {
        mContext = context;
        checkingList = list;
    }

    @NonNull
    @Override
    public CheckingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so RecyclerView gives the row its default layout params
        // instead of the XML ones.
        final View view = View.inflate(mContext, R.layout.layout_item_invalid, null);
        return new CheckingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CheckingHolder holder, int position) {
        final QueryOrderListResponseBean.DataBean bean = checkingList.get(position);

        //被保险人
        final String insuredName = bean.getInsuredName();
        //投保人
        final String appntName = bean.getAppntName();
        //产品
        final String riskName = bean.getRiskName();
        //日期
        final String createdate = bean.getCreatedate();
        //状态
        String stateName = bean.getStateName();
        // When StrUtils.isEmpty reports the state name as empty, a fixed default status text is
        // shown instead.
        if (StrUtils.isEmpty(stateName)) {
            stateName = "待质检";
        }
        //订单编号
        final String confNo = bean.getConfNo();
        //核心订单号
        final String orderSn = bean.getOrderSn();

        holder.name_product_checking.setText(riskName);
        holder.tv_invalid_reason.setText(bean.getDisabledReason());
        holder.insured_checking.setText(insuredName);
        holder.name_policy_holders_checking.setText(appntName);
        holder.order_checking.setText(orderSn);
        // When confNo is empty, a placeholder text is shown. Because the copy button below reads
        // the TextView, that placeholder is also what it copies.
        String confNoL = confNo;
        if (StrUtils.isEmpty(confNoL)) {
            confNoL = "暂无";
        }
        holder.confNo_checking.setText(confNoL);
        // An empty createdate shows a fixed message in place of the date.
        if (StrUtils.isEmpty(createdate)) {
            holder.date_checking.setText("未获取到上传时间");
        } else {
            holder.date_checking.setText(createdate);
        }
        holder.tv_desc_state_checking.setText(stateName);

        // 有录制类型时才显示
        final String doubleRecordTypeValue = bean.getDoubleRecordTypeValue();
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                final String orderNo = holder.order_checking.getText().toString();
                StrUtils.copyText(mContext, orderNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                final String confNoL = holder.confNo_checking.getText().toString();
                StrUtils.copyText(mContext, confNoL);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // orderFlag is read once per bind and captured by both entry listeners below.
        final String orderFlag = bean.getOrderFlag();
        holder.rl_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches only show a toast. When StrUtils.isStateForZero(orderFlag, "o")
                // holds, the toast shows a fixed message; otherwise it shows the text from
                // StrUtils.getTipsForToast(orderFlag).
                if (StrUtils.isStateForZero(orderFlag, "o")) {
                    CustomToast.showToast(mContext, "该订单暂不能进行录制");
                } else {
                    String tips = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tips);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The remote entry behaves exactly like rl_scene above, with the same check on orderFlag.
        holder.rl_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StrUtils.isStateForZero(orderFlag, "o")) {
                    CustomToast.showToast(mContext, "该订单暂不能进行录制");
                } else {
                    String tips = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tips);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never reached with a null list.
        return checkingList == null ? 0 : checkingList.size();
    }

    /**
     * Holds the thirteen views looked up once per inflated row, so that binding does not repeat
     * findViewById.
     */
    static class CheckingHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_scene;
        private final RelativeLayout rl_remote;
        private final TextView name_product_checking;
        private final TextView order_checking;
        private final TextView name_policy_holders_checking;
        private final TextView insured_checking;
        private final TextView date_checking;
        private final TextView tv_desc_state_checking;
        private final TextView confNo_checking;
        private final ImageButton imb_copy_orderNo;
        private final ImageButton imb_copy_confNo;
        private final TextView tv_record_type;
        private final TextView tv_invalid_reason;

        public CheckingHolder(View view) {
            super(view);
            rl_scene = view.findViewById(R.id.rl_scene);
            rl_remote = view.findViewById(R.id.rl_remote);
            name_product_checking = view.findViewById(R.id.name_product_checking);
            order_checking = view.findViewById(R.id.order_checking);
            name_policy_holders_checking = view.findViewById(R.id.name_policy_holders_checking);
            insured_checking = view.findViewById(R.id.insured_checking);
            date_checking = view.findViewById(R.id.date_checking);
            tv_desc_state_checking = view.findViewById(R.id.tv_desc_state_checking);
            confNo_checking = view.findViewById(R.id.confNo_checking);
            imb_copy_orderNo = view.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = view.findViewById(R.id.imb_copy_confNo);
            tv_record_type = view.findViewById(R.id.tv_record_type);
            tv_invalid_reason = view.findViewById(R.id.tv_invalid_reason);
        }
    }
}
