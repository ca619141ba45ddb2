/*
 * Binds completed orders to list rows and adds a reject reason, rectification advice in an
 * expandable text view, an optional selection checkbox and a question-handling entry. The value
 * given to setFlag decides per bind whether checkboxes appear: at 1 each box mirrors the bean's
 * check state, and toggles are passed with the row position to the OnCheckChangeListener.
 * Rectification text is split on the full-width semicolon to choose between single and multi-item
 * display. When easyRecordStatus is "3" the row shows quality tips and a question entry that hands
 * the bean to QuestionUtils. A null list is treated as empty.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnCheckChangeListener;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.QuestionUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.views.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 已完成的订单列表
 */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.CompleteHolder> {
    private Context mContext;
    /**
     * Only 1 shows the checkboxes; any other value, including the default 0, hides them.
     */
    private int mFlag;
    private ArrayList<QueryOrderListResponseBean.DataBean> checkingList;
    private OnCheckChangeListener mOnCheckChangeListener;

    /**
     * Only stores the value; rows already on screen change only when they are bound again.
     */
    public void setFlag(int flag) {
        mFlag = flag;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    public CompleteAdapter(Context context, ArrayList<QueryOrderListResponseBean.DataBean> list) {
        this.mContext = context;
        this.checkingList = list;
    }

    @NonNull
    @Override
    public CompleteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_item_complete, null);
        CompleteHolder completeHolder = new CompleteHolder(view);
        return completeHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull CompleteHolder holder, int position) {
        QueryOrderListResponseBean.DataBean dataBean = checkingList.get(position);
        String insuredName = dataBean.getInsuredName();
        String appntName = dataBean.getAppntName();
        String riskName = dataBean.getRiskName();
        String makeDate = dataBean.getMakeDate();
        String stateName = dataBean.getStateName();
        // A null or empty state falls back to the fixed label 状态未知.
        if (StrUtils.isEmpty(stateName)) {
            stateName = "状态未知";
        }
        String confNo = dataBean.getConfNo();
        // The placeholder is written into the view, so the confirmation copy button copies 暂无 when
        // there is no number.
        if (StrUtils.isEmpty(confNo)) {
            confNo = "暂无";
        }
        holder.confNo_checking.setText(confNo);
        holder.name_product_checking.setText(riskName);
        //如果的驳回的原因不为空,那么就显示
        String rejectReason = dataBean.getRejectReason();
        // Header and text are switched together, and both branches set visibility so recycled rows
        // stay consistent.
        if (StrUtils.isEmpty(rejectReason)) {
            holder.rl_quality_testing_result.setVisibility(View.GONE);
            holder.tv_quality_testing_result_desc.setVisibility(View.GONE);
        } else {
            holder.rl_quality_testing_result.setVisibility(View.VISIBLE);
            holder.tv_quality_testing_result_desc.setVisibility(View.VISIBLE);
            holder.tv_quality_testing_result_desc.setText(rejectReason);
        }
        //处理整改建议
        String rectifyOpinions = dataBean.getRectifyOpinions();
        if (StrUtils.isEmpty(rectifyOpinions)) {
            holder.expTv1.setVisibility(View.GONE);
            holder.ll_expand_parent.setVisibility(View.GONE);
        } else {
            LogUtils.d("TAG", "rectifyOpinions----->" + rectifyOpinions);
            holder.expTv1.setVisibility(View.VISIBLE);
            // Matches only the full-width semicolon "；", not ASCII ";". Example: "A；B" splits into
            // ["A", "B"], length 2, so the row shows the expand control with "A" as the first
            // content.
            if (rectifyOpinions.contains("；")) {
                String[] split = rectifyOpinions.split("；");
                LogUtils.d("TAG", "rectifyOpinions1----->" + split.length);
                // String.split drops trailing empty strings, so "A；" gives ["A"], length 1, and
                // takes the single-line path even though it contains the separator.
                if (split.length == 1) {
                    holder.ll_expand_parent.setVisibility(View.GONE);
                    //内容只有一行
                    holder.expTv1.setMultipleContent(false);
                    holder.expTv1.setFirstContent(rectifyOpinions);
                    holder.expTv1.setText(rectifyOpinions);
                } else if (split.length > 1) {
                    holder.ll_expand_parent.setVisibility(View.VISIBLE);
                    // Several items: the first item becomes the collapsed content while setText
                    // receives the whole text, and the expand control is shown.
                    holder.expTv1.setMultipleContent(true);
                    holder.expTv1.setFirstContent(split[0]);
                    holder.expTv1.setText(rectifyOpinions);
                }
            } else {
                //内容只有一行
                holder.expTv1.setMultipleContent(false);
                holder.expTv1.setFirstContent(rectifyOpinions);
                holder.ll_expand_parent.setVisibility(View.GONE);
                holder.expTv1.setText(rectifyOpinions);
            }

        }
        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        holder.insured_checking.setText(insuredName);
        holder.name_policy_holders_checking.setText(appntName);
        String orderSn = dataBean.getOrderSn();
        holder.order_checking.setText(orderSn);
        holder.date_checking.setText(makeDate);
        holder.tv_desc_state_checking.setText(stateName);
        // Clearing the listener before setChecked keeps the programmatic check on a recycled
        // holder from firing the previous row's listener with its old position.
        holder.cb_check_item_complete.setOnCheckedChangeListener(null);
        // When checkboxes are hidden, the checked state is left untouched; it is restored from
        // isCheck the next time mFlag is 1.
        if (mFlag == 1) {
            holder.cb_check_item_complete.setVisibility(View.VISIBLE);
            boolean check = dataBean.isCheck();
            holder.cb_check_item_complete.setChecked(check);
        } else {
            holder.cb_check_item_complete.setVisibility(View.GONE);
        }
        // Forwards the position captured at bind time, the button and its new state; with no
        // listener set, only the tracking call runs.
        holder.cb_check_item_complete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mOnCheckChangeListener != null) {
                    mOnCheckChangeListener.onCheckChangeListener(position, compoundButton, b);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = holder.order_checking.getText().toString();
                //使用工具类 复制文字
                StrUtils.copyText(mContext, orderNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String confNo = holder.confNo_checking.getText().toString();
                StrUtils.copyText(mContext, confNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        String easyRecordStatus = dataBean.getEasyRecordStatus();
        // Only the exact string "3" shows these sections; calling equals on the literal means a
        // null status simply takes the hide branch.
        if ("3".equals(easyRecordStatus)) {
            holder.rl_quality_tips.setVisibility(View.VISIBLE);
            holder.tv_tips.setVisibility(View.VISIBLE);
            holder.rl_handle_question.setVisibility(View.VISIBLE);
        } else {
            holder.rl_quality_tips.setVisibility(View.GONE);
            holder.tv_tips.setVisibility(View.GONE);
            holder.rl_handle_question.setVisibility(View.GONE);
        }
        //处理疑问
        holder.rl_handle_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //截取屏幕
                QuestionUtils.getInstance().screenshotView(mContext, view, dataBean, 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return checkingList == null ? 0 : checkingList.size();
    }

    /**
     * Caches every view lookup once per inflated row; expTv1 comes from R.id.expand_text_view.
     */
    static class CompleteHolder extends RecyclerView.ViewHolder {
        private final TextView name_product_checking;
        private final TextView order_checking;
        private final TextView name_policy_holders_checking;
        private final TextView insured_checking;
        private final TextView date_checking;
        private final TextView tv_desc_state_checking;
        private final CheckBox cb_check_item_complete;
        private final TextView confNo_checking;
        private final ImageButton imb_copy_orderNo, imb_copy_confNo;
        private final TextView tv_record_type;
        private final ExpandableTextView expTv1;
        private final TextView tv_expand_status;
        private final RelativeLayout rl_quality_testing_result, rl_quality_tips, rl_handle_question;
        private final TextView tv_quality_testing_result_desc;
        private final TextView tv_tips;
        private final LinearLayout ll_expand_parent;

        public CompleteHolder(@NonNull View itemView) {
            super(itemView);
            name_product_checking = (TextView) itemView.findViewById(R.id.name_product_checking);
            order_checking = (TextView) itemView.findViewById(R.id.order_checking);
            name_policy_holders_checking = (TextView) itemView.findViewById(R.id.name_policy_holders_checking);
            insured_checking = (TextView) itemView.findViewById(R.id.insured_checking);
            date_checking = (TextView) itemView.findViewById(R.id.date_checking);
            tv_desc_state_checking = (TextView) itemView.findViewById(R.id.tv_desc_state_checking);
            cb_check_item_complete = (CheckBox) itemView.findViewById(R.id.cb_check_item_complete);
            confNo_checking = (TextView) itemView.findViewById(R.id.confNo_checking);
            imb_copy_orderNo = (ImageButton) itemView.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = (ImageButton) itemView.findViewById(R.id.imb_copy_confNo);
            tv_record_type = (TextView) itemView.findViewById(R.id.tv_record_type);
            expTv1 = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            tv_expand_status = (TextView) itemView.findViewById(R.id.tv_expand_status);
            rl_quality_testing_result = (RelativeLayout) itemView.findViewById(R.id.rl_quality_testing_result);
            rl_quality_tips = (RelativeLayout) itemView.findViewById(R.id.rl_quality_tips);
            rl_handle_question = (RelativeLayout) itemView.findViewById(R.id.rl_handle_question);
            tv_quality_testing_result_desc = (TextView) itemView.findViewById(R.id.tv_quality_testing_result_desc);
            tv_tips = (TextView) itemView.findViewById(R.id.tv_tips);
            ll_expand_parent = (LinearLayout) itemView.findViewById(R.id.ll_expand_parent);
        }
    }
}
