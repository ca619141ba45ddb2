/*
 * Binds order entries into cards showing product, record type, insured person, policyholder, order
 * number, conf number, date, state, an optional reject reason and rectification opinions, plus
 * several action areas. Empty values fall back to fixed labels, and sections with no data are
 * hidden. The scene and remote areas forward clicks to the item listener only when
 * StrUtils.isStateForZero accepts the order flag with "o"; otherwise they show a toast built by
 * StrUtils.getTipsForToast. The question area always forwards clicks. Copy buttons copy whatever
 * the order and conf number views display, and the certificate preview opens SettingActivity.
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
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.views.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class RejectAdapter extends RecyclerView.Adapter<RejectAdapter.RejectHolder> {
    private Context mContext;
    private ArrayList<QueryOrderListResponseBean.DataBean> checkingList;
    private OnItemClickListener mOnItemClickListener;

    public RejectAdapter(Context context, ArrayList<QueryOrderListResponseBean.DataBean> dataBeans) {
        mContext = context;
        checkingList = dataBeans;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RejectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_item_reject, null);
        return new RejectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RejectHolder holder, int position) {
        QueryOrderListResponseBean.DataBean dataBean = checkingList.get(position);

        String insuredName = dataBean.getInsuredName();
        String appntName = dataBean.getAppntName();
        String riskName = dataBean.getRiskName();
        String makeDate = dataBean.getMakeDate();
        String stateName = dataBean.getStateName();
        // An empty state name is replaced by a fixed label, so the state view is never blank.
        if (StrUtils.isEmpty(stateName)) {
            stateName = "整改被驳回";
        }
        String confNo = dataBean.getConfNo();
        String rejectReason = dataBean.getRejectReason();

        holder.name_product_reject.setText(riskName);
        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();
        // The record type view is hidden with GONE when the value is empty, so the line takes no
        // space. It is made visible again whenever a recycled holder receives a value.
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        holder.insured_reject.setText(insuredName);
        holder.name_policy_holders_reject.setText(appntName);
        holder.order_reject.setText(dataBean.getOrderSn());

        // The placeholder is written into the view, and the copy button reads the view, so copying
        // an empty conf number copies the placeholder text.
        if (StrUtils.isEmpty(confNo)) confNo = "暂无";
        holder.confNo_reject.setText(confNo);

        holder.date_reject.setText(makeDate);

        holder.tv_desc_state_reject.setText(stateName);
        // The reject reason's header row and its text are shown or hidden together, so a header
        // never appears without text.
        if (StrUtils.isEmpty(rejectReason)) {
            holder.rl_quality_testing_result.setVisibility(View.GONE);
            holder.tv_quality_testing_result_desc.setVisibility(View.GONE);
        } else {
            holder.rl_quality_testing_result.setVisibility(View.VISIBLE);
            holder.tv_quality_testing_result_desc.setVisibility(View.VISIBLE);
            holder.tv_quality_testing_result_desc.setText(rejectReason);
        }
        String rectifyOpinions = dataBean.getRectifyOpinions();
        if (StrUtils.isEmpty(rectifyOpinions)) {
            holder.expTv1.setVisibility(View.GONE);
            holder.ll_expand_parent.setVisibility(View.GONE);
        } else {
            LogUtils.d("TAG", "rectifyOpinions----->" + rectifyOpinions);
            holder.expTv1.setVisibility(View.VISIBLE);
            // Opinions are split on the full-width semicolon "；". If there is more than one part,
            // the expand control is shown, multiple-content mode is turned on, the first part is
            // passed as first content, and the full string is set as the text. For example, "A；B"
            // gives ["A","B"] and first content "A". Java's split drops trailing empty strings, so
            // "A；" gives one part and is shown like text without a separator. A string made only
            // of separators gives zero parts, so neither branch runs and the views keep their
            // previous settings.
            if (rectifyOpinions.contains("；")) {
                String[] split = rectifyOpinions.split("；");
                LogUtils.d("TAG", "rectifyOpinions1----->" + split.length);
                if (split.length == 1) {
                    holder.ll_expand_parent.setVisibility(View.GONE);
                    holder.expTv1.setMultipleContent(false);
                    holder.expTv1.setFirstContent(rectifyOpinions);
                    holder.expTv1.setText(rectifyOpinions);
                } else if (split.length > 1) {
                    holder.ll_expand_parent.setVisibility(View.VISIBLE);
                    holder.expTv1.setMultipleContent(true);
                    holder.expTv1.setFirstContent(split[0]);
                    holder.expTv1.setText(rectifyOpinions);
                }
            } else {
                holder.expTv1.setMultipleContent(false);
                holder.expTv1.setFirstContent(rectifyOpinions);
                holder.ll_expand_parent.setVisibility(View.GONE);
                holder.expTv1.setText(rectifyOpinions);
            }
        }

        // The order flag is captured once per bind, while the gate check below runs on each click,
        // using the flag of the item that was bound.
        String orderFlag = dataBean.getOrderFlag();
        holder.rl_scene_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene and remote areas apply the same gate. The listener is called only when
                // it is set and the flag passes. If the listener is missing, the toast is shown
                // even for a flag that passes.
                boolean stateForZero = StrUtils.isStateForZero(orderFlag, "o");
                if (mOnItemClickListener != null && stateForZero) {
                    mOnItemClickListener.onItemClick(v, position);
                } else {
                    String tipsForToast = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tipsForToast);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.rl_remote_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean stateForZero = StrUtils.isStateForZero(orderFlag, "o");
                if (mOnItemClickListener != null && stateForZero) {
                    mOnItemClickListener.onItemClick(v, position);
                } else {
                    String tipsForToast = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tipsForToast);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The question area has no flag check and reaches the listener for every order.
        holder.rl_handle_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //复制订单编号
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently displayed rather than the bean value, so the copied
                // order number is exactly what the user sees.
                String orderNo = holder.order_reject.getText().toString();
                StrUtils.copyText(mContext, orderNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //复制CONFNO
        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confNo = holder.confNo_reject.getText().toString();
                StrUtils.copyText(mContext, confNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        String isShowId = dataBean.getIsShowId();
        // Only an exact "Y" shows the certificate preview; null or any other value hides it.
        if ("Y".equals(isShowId)) {
            holder.ll_preview_certificates.setVisibility(View.VISIBLE);
        } else {
            holder.ll_preview_certificates.setVisibility(View.GONE);
        }

        holder.ll_preview_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SettingActivity from the adapter's context, passing flag 6 and this row's
                // order number as extras.
                Intent intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra("flag", 6);
                intent.putExtra("orderSn", dataBean.getOrderSn());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return checkingList == null ? 0 : checkingList.size();
    }

    /**
     * Caches every card view once per inflated row so that binding only updates values.
     */
    public static class RejectHolder extends RecyclerView.ViewHolder {

        private final TextView name_product_reject;
        private final TextView order_reject;
        private final TextView name_policy_holders_reject;
        private final TextView insured_reject;
        private final TextView date_reject;
        private final TextView tv_desc_state_reject;
        private final RelativeLayout rl_scene_reject;
        private final RelativeLayout rl_remote_reject;
        private final TextView confNo_reject;
        private final ImageButton imb_copy_orderNo;
        private final ImageButton imb_copy_confNo;
        private final LinearLayout ll_preview_certificates;
        private final TextView tv_record_type;
        /**
         * The expandable text lives under the id expand_text_view. Each bind sets its
         * multiple-content mode and first content before setting its text.
         */
        private final ExpandableTextView expTv1;
        private final TextView tv_expand_status;
        private final RelativeLayout rl_quality_testing_result;
        private final RelativeLayout rl_handle_question;
        private final TextView tv_quality_testing_result_desc;
        private final LinearLayout ll_expand_parent;

        public RejectHolder(@NonNull View itemView) {
            super(itemView);
            name_product_reject = itemView.findViewById(R.id.name_product_reject);
            order_reject = itemView.findViewById(R.id.order_reject);
            name_policy_holders_reject = itemView.findViewById(R.id.name_policy_holders_reject);
            insured_reject = itemView.findViewById(R.id.insured_reject);
            date_reject = itemView.findViewById(R.id.date_reject);
            tv_desc_state_reject = itemView.findViewById(R.id.tv_desc_state_reject);
            rl_scene_reject = itemView.findViewById(R.id.rl_scene_reject);
            rl_remote_reject = itemView.findViewById(R.id.rl_remote_reject);
            confNo_reject = itemView.findViewById(R.id.confNo_reject);
            imb_copy_orderNo = itemView.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = itemView.findViewById(R.id.imb_copy_confNo);
            ll_preview_certificates = itemView.findViewById(R.id.ll_preview_certificates);
            tv_record_type = itemView.findViewById(R.id.tv_record_type);
            expTv1 = itemView.findViewById(R.id.expand_text_view);
            tv_expand_status = itemView.findViewById(R.id.tv_expand_status);
            rl_quality_testing_result = itemView.findViewById(R.id.rl_quality_testing_result);
            rl_handle_question = itemView.findViewById(R.id.rl_handle_question);
            tv_quality_testing_result_desc = itemView.findViewById(R.id.tv_quality_testing_result_desc);
            ll_expand_parent = itemView.findViewById(R.id.ll_expand_parent);
        }
    }
}
