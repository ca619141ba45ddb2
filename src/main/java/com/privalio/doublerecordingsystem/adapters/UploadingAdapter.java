/*
 * Feeds a RecyclerView with one row per upload entry: each bind copies the bean's text fields into
 * the row and animates a progress view from the last value shown to the current progress. The
 * holder looks up all child views once, so binding only sets values. The cancel, continue and
 * pause areas all call the same item-click listener with the row position, so the listener has to
 * tell them apart by the clicked view. Each of these clicks is also reported to the analytics
 * helper. The constructor stores the caller's list itself, so the caller changes that list and
 * notifies the adapter.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.views.BubbleProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class UploadingAdapter extends RecyclerView.Adapter<UploadingAdapter.UploadingHolder> {

    private Context mContext;
    /**
     * Shared with the caller; binding also writes back into these beans by storing the progress it
     * just showed.
     */
    private ArrayList<UploadingBean> mUploadingBeans;
    /**
     * Stays null until setOnItemClickListener is called; until then, clicks are only reported to
     * analytics.
     */
    private OnItemClickListener mOnItemClickListener;

    public UploadingAdapter(Context context, ArrayList<UploadingBean> uploadingBeans) {
        mContext = context;
        mUploadingBeans = uploadingBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public UploadingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout's width and height attributes are not
        // resolved against the RecyclerView.
        View itemView = View.inflate(mContext, R.layout.layout_item_uploading_detail, null);
        return new UploadingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadingHolder holder, final int position) {
        UploadingBean uploadingBean = mUploadingBeans.get(position);
        LogUtils.d("TAG", "progress----->" + uploadingBean.getProgress());
        holder.name_policy_holders_uploading.setText(uploadingBean.getApplicantName());
        holder.insured_uploading_detail.setText(uploadingBean.getInsuredName());
        holder.record_type_uploading_detail.setText(uploadingBean.getRecordType());
        holder.video_size_uploading_detail.setText(uploadingBean.getFileSize());
        holder.date_uploading_detail.setText(uploadingBean.getCreateDate());
        holder.order_uploading_detail.setText(uploadingBean.getOrderSn());
        String confNo = uploadingBean.getConfNo();
        // An empty conference number shows a fixed placeholder text instead of a blank field.
        if (StrUtils.isEmpty(confNo)) {
            confNo = "暂无";
        }
        holder.confNo_uploading_detail.setText(confNo);

        String doubleRecordTypeValue = uploadingBean.getDoubleRecordTypeValue();
        // The record type label is hidden with GONE when there is no value, so it takes no space.
        // Setting visibility in both branches matters because a recycled holder may still show the
        // previous row's label.
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }

        String riskName = uploadingBean.getRiskName();
        holder.name_product_uploading_detail.setText(riskName);
        // The animation runs from the value saved on the previous bind to the current progress.
        // For example, binds at 40 and then 55 animate old→40 and then 40→55, and a rebind with no
        // change animates 55→55, so nothing visibly moves.
        holder.progressbar_uploading_detail.setProgressWithAnim(uploadingBean.getOldProgress(),(float) uploadingBean.getProgress());
        // Saving the shown progress here is what makes the next bind start from this point rather
        // than replaying the whole animation.
        uploadingBean.setOldProgress((float) uploadingBean.getProgress());
        // All three action areas pass the same position to one callback, and only the view
        // argument differs between them.
        holder.rl_cancel_uploading_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows work before a listener is attached; the analytics call
                // below still runs.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.rl_goon_uploading_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.rl_pause_uploading_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mUploadingBeans == null ? 0 : mUploadingBeans.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that rebinding a
     * recycled row needs no further findViewById calls.
     */
    static class UploadingHolder extends RecyclerView.ViewHolder {

        private final BubbleProgressView progressbar_uploading_detail;
        private final RelativeLayout rl_goon_uploading_detail;
        private final RelativeLayout rl_cancel_uploading_detail;
        private final RelativeLayout rl_pause_uploading_detail;
        private final TextView name_policy_holders_uploading;
        private final TextView insured_uploading_detail;
        private final TextView record_type_uploading_detail;
        private final TextView video_size_uploading_detail;
        private final TextView date_uploading_detail;
        private final TextView name_product_uploading_detail;
        private final TextView order_uploading_detail;
        private final TextView confNo_uploading_detail;
        private final TextView tv_record_type;

        /**
         * Every field is final and set here, so each ID must exist in layout_item_uploading_detail
         * or the field stays null.
         */
        public UploadingHolder(View inflate) {
            super(inflate);
            progressbar_uploading_detail = (BubbleProgressView) inflate.findViewById(R.id.progressbar_uploading_detail);
            rl_goon_uploading_detail = (RelativeLayout) inflate.findViewById(R.id.rl_goon_uploading_detail);
            rl_cancel_uploading_detail = (RelativeLayout) inflate.findViewById(R.id.rl_cancel_uploading_detail);
            rl_pause_uploading_detail = (RelativeLayout) inflate.findViewById(R.id.rl_pause_uploading_detail);
            name_policy_holders_uploading = (TextView) inflate.findViewById(R.id.name_policy_holders_uploading);
            insured_uploading_detail = (TextView) inflate.findViewById(R.id.insured_uploading_detail);
            record_type_uploading_detail = (TextView) inflate.findViewById(R.id.record_type_uploading_detail);
            video_size_uploading_detail = (TextView) inflate.findViewById(R.id.video_size_uploading_detail);
            date_uploading_detail = (TextView) inflate.findViewById(R.id.date_uploading_detail);
            name_product_uploading_detail = (TextView) inflate.findViewById(R.id.name_product_uploading_detail);
            order_uploading_detail = (TextView) inflate.findViewById(R.id.order_uploading_detail);
            confNo_uploading_detail = (TextView) inflate.findViewById(R.id.confNo_uploading_detail);
            tv_record_type = (TextView) inflate.findViewById(R.id.tv_record_type);
        }
    }
}
