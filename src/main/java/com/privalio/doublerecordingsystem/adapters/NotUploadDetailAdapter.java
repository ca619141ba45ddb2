/*
 * Binds each pending order into a list card and fills in any missing video size, record date or
 * record type through a chain of fallbacks. The chain runs from the local database query to a
 * server request and then to judgeValue, which uses the order's own fields and the size of the
 * saved video file. Each step writes what it finds back into the order bean, so a later bind of
 * the same order can take the direct display branch. The item view's tag holds the bean it was
 * bound to, and every async callback compares against it before touching the views. Button clicks
 * forward the adapter position to an OnItemClickListener, and most of them are gated by an
 * orderFlag state check and a network check.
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

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.request.GetVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

public class NotUploadDetailAdapter extends RecyclerView.Adapter<NotUploadDetailAdapter.NotUploadHolder> {

    private Context mContext;
    /**
     * Stored as passed in, not copied, so getItemCount and onBindViewHolder always read the
     * caller's current list contents.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> recordBeans;
    /**
     * Optional: every click handler checks it for null before forwarding a click.
     */
    private OnItemClickListener mOnItemClickListener;

    public NotUploadDetailAdapter(Context mContext, ArrayList<QueryOrderListResponseBean.DataBean> recordBeans) {
        this.mContext = mContext;
        this.recordBeans = recordBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public NotUploadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters on the row's root element are not resolved
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.layout_item_not_upload_detail, null);
        return new NotUploadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotUploadHolder holder, final int position) {
        QueryOrderListResponseBean.DataBean dataBean = recordBeans.get(position);
        // The tag lets the asynchronous callbacks below detect that this holder has since been
        // recycled for another order: they compare by identity and drop the result.
        holder.itemView.setTag(dataBean);

        holder.name_policy_holders_not_upload.setText(dataBean.getAppntName());
        holder.insured_not_upload.setText(dataBean.getInsuredName());
        holder.order_not_upload.setText(dataBean.getOrderSn());

        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();//双录类别
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }

        String confNo = dataBean.getConfNo();
        // The placeholder is shown only and is not written back to the bean.
        if (StrUtils.isEmpty(confNo)) confNo = "暂无";
        holder.confNo_not_upload.setText(confNo);

        String stateName = dataBean.getStateName();
        if (StrUtils.isEmpty(stateName)) stateName = "状态暂无";
        holder.tv_desc_state_not_upload.setText(stateName);

        String createdate = dataBean.getCreatedate();
        // Falls back to makeDate, which the lookup paths below fill in from the recording's begin
        // time.
        if (StrUtils.isEmpty(createdate)) createdate = dataBean.getMakeDate();
        holder.date_not_upload.setText(createdate);

        // If any one of the three values is missing, the lookup chain runs. For example, a bean
        // with size "3.1", a createdate and recordType "2" skips it and goes straight to the
        // formatting branch.
        if (StrUtils.isEmpty(dataBean.getVideoSize()) || StrUtils.isEmpty(createdate) || StrUtils.isEmpty(dataBean.getRecordType())) {

            // First step of the chain: the locally stored video record for this order number.
            DBUtils.query_video_info(dataBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SaveVideoInfoRequestBean bean) {
                    // The holder was rebound to a different order before the query returned.
                    if (holder.itemView.getTag() != dataBean) return;

                    if (!bean.isNull()) {
                        String beginTime = bean.getVideo().getBeginTime();
                        String videosize = bean.getVideo().getVideosize();
                        dataBean.setVideoSize(videosize);
                        dataBean.setMakeDate(beginTime);
                        holder.video_size_not_upload.setText(videosize);
                        holder.date_not_upload.setText(beginTime);

                        // 1 and 2 map to the on-site and remote labels. Any other value leaves the
                        // bean's recordType unchanged, so the next bind repeats the lookup.
                        int recordTypeValue = bean.getRecordType();
                        if (recordTypeValue == 1) {
                            holder.record_type_not_upload.setText("现场");
                            dataBean.setRecordType("现场");
                        } else if (recordTypeValue == 2) {
                            holder.record_type_not_upload.setText("远程");
                            dataBean.setRecordType("远程");
                        } else {
                            holder.record_type_not_upload.setText("");
                        }
                    } else {
                        // An empty local record moves on to the server step.
                        getVideoInfoFromServer(dataBean,holder);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.d("TAG", "e----->" + e.getMessage());
                    // A failed local query also falls through to the server step.
                    getVideoInfoFromServer(dataBean,holder);
                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            //录制类别
            String recordType = dataBean.getRecordType();
            // Numeric codes become labels and are stored back. A value that is already a label,
            // such as the on-site label, is shown as it is.
            if ("1".equals(recordType)) {
                holder.record_type_not_upload.setText("现场");
                dataBean.setRecordType("现场");
            } else if ("2".equals(recordType)) {
                holder.record_type_not_upload.setText("远程");
                dataBean.setRecordType("远程");
            } else {
                holder.record_type_not_upload.setText(recordType);
            }

            //大小
            String videoSize = dataBean.getVideoSize();
            // Non-empty here because of the branch condition. The suffix is added once and stored,
            // so "5.2" becomes "5.2MB" and later binds pass the contains check unchanged.
            if (!videoSize.contains("MB")) {
                holder.video_size_not_upload.setText(videoSize + "MB");
                dataBean.setVideoSize(videoSize + "MB");
            } else {
                holder.video_size_not_upload.setText(videoSize);
                dataBean.setVideoSize(videoSize);
            }

            // A makeDate set by a lookup takes precedence over the date shown at the top of this
            // method.
            holder.date_not_upload.setText(StrUtils.isEmpty(dataBean.getMakeDate()) ? createdate : dataBean.getMakeDate());
        }

        String riskName = dataBean.getRiskName();
        holder.name_product_not_upload.setText(riskName);

        // Read once per bind and captured by the click listeners below.
        String orderFlag = dataBean.getOrderFlag();

        //预览
        holder.rl_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }

                // Reports the click to the analytics SDK. Each handler calls it once on every exit
                // path.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.rl_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Upload proceeds only when StrUtils.isStateForZero accepts orderFlag with "u". If
                // that check fails or no listener is set, a toast with StrUtils.getTipsForToast
                // text is shown instead.
                boolean isState = StrUtils.isStateForZero(orderFlag, "u");

                if (mOnItemClickListener != null && isState) {

                    // Without a network the click is not forwarded. The early return still records
                    // the click so that analytics sees it.
                    if (!NetUtils.isNetwork(mContext)) {
                        CustomToast.showToast(mContext, "网络异常，请检查网络设置。");

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        return;
                    }

                    mOnItemClickListener.onItemClick(view, position);
                } else {
                    String tipsForToast = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tipsForToast);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //重新录制
        holder.rl_record_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-recording uses the same gate as upload, but checks with "o".
                boolean isState = StrUtils.isStateForZero(orderFlag, "o");

                if (mOnItemClickListener != null && isState) {

                    if (!NetUtils.isNetwork(mContext)) {
                        CustomToast.showToast(mContext, "网络异常，请检查网络设置。");

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        return;
                    }

                    mOnItemClickListener.onItemClick(view, position);
                } else {
                    String tipsForToast = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tipsForToast);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.rl_record_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same "o" state and network gate as the re-record button. The listener tells the
                // two apart by the clicked view.
                boolean isState = StrUtils.isStateForZero(orderFlag, "o");

                if (mOnItemClickListener != null && isState) {

                    if (!NetUtils.isNetwork(mContext)) {
                        CustomToast.showToast(mContext, "网络异常，请检查网络设置。");

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        return;
                    }

                    mOnItemClickListener.onItemClick(view, position);
                } else {
                    String tipsForToast = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tipsForToast);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //投保单号
                String orderNoText = holder.order_not_upload.getText().toString();

                //复制
                StrUtils.copyText(mContext, orderNoText);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //影像号
                String confNoCopyText = holder.confNo_not_upload.getText().toString();

                //复制
                StrUtils.copyText(mContext, confNoCopyText);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Second step of the chain. It asks the server for the saved video info of this order and
     * reads size, begin time and record type from its crashLog JSON. When that data is absent or
     * the request fails, it hands over to judgeValue.
     */
    private void getVideoInfoFromServer(QueryOrderListResponseBean.DataBean dataBean, NotUploadHolder holder) {

        GetVideoInfoRequestBean requestBean = new GetVideoInfoRequestBean();
        // The agent code is the account stored in shared preferences under "currentAccount".
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setOrderSn(dataBean.getOrderSn());

        RetrofitUtils.getVideoInfo(JSON.toJSONString(requestBean), new OnResultListener<GetVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetVideoInfoResponseBean responseBean) {
                // Drops the response if the holder now shows another order.
                if (holder.itemView.getTag() != dataBean) return;
                GetVideoInfoResponseBean.DataBean data = responseBean.getData();

                if (data != null) {
                    String crashLog = data.getCrashLog();
                    if (!StrUtils.isEmpty(crashLog)) {
                        // crashLog carries a serialized SaveVideoInfoRequestBean, the same shape
                        // the local database query returns.
                        SaveVideoInfoRequestBean saveVideoInfoRequestBean = JSON.parseObject(crashLog, SaveVideoInfoRequestBean.class);

                        SaveVideoInfoRequestBean.VideoBean video = saveVideoInfoRequestBean.getVideo();
                        String beginTime = video.getBeginTime();
                        String videosize = video.getVideosize();

                        // The same MB normalization as in onBindViewHolder. An empty size is shown
                        // and stored as "0.00".
                        if (!StrUtils.isEmpty(videosize)) {
                            if (!videosize.contains("MB")) {
                                holder.video_size_not_upload.setText(videosize + "MB");
                                dataBean.setVideoSize(videosize + "MB");
                            } else {
                                holder.video_size_not_upload.setText(videosize);
                                dataBean.setVideoSize(videosize);
                            }
                        } else {
                            holder.video_size_not_upload.setText("0.00");
                            dataBean.setVideoSize("0.00");
                        }
                        holder.date_not_upload.setText(beginTime);

                        // Unlike the local step, any value other than 1 is treated as remote here,
                        // so the record type is always filled after this path.
                        int recordTypeValue = saveVideoInfoRequestBean.getRecordType();
                        if (recordTypeValue == 1) {
                            holder.record_type_not_upload.setText("现场");
                            dataBean.setRecordType("现场");
                        } else {
                            holder.record_type_not_upload.setText("远程");
                            dataBean.setRecordType("远程");
                        }

                        // Storing the begin time lets a later bind show it through the makeDate
                        // preference in onBindViewHolder.
                        dataBean.setMakeDate(beginTime);

                    } else {
                        judgeValue(dataBean, holder);
                    }
                } else {
                    // A response without data gets the same last-step handling as an empty
                    // crashLog.
                    judgeValue(dataBean, holder);
                }
            }

            @Override
            public void onFail(String message) {
                // The failure path also checks that the holder still shows this order before
                // writing to it.
                if (holder.itemView.getTag() != dataBean) return;
                judgeValue(dataBean, holder);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Last step of the chain: uses only the bean's own fields and the local video file. Values it
     * cannot find are shown as placeholders and not stored.
     */
    private void judgeValue(QueryOrderListResponseBean.DataBean bean, NotUploadHolder holder) {
        //录制类别
        String recordType = bean.getRecordType();
        if (!StrUtils.isEmpty(recordType)) {
            // Any non-empty value other than "1" or the on-site label is shown as remote.
            if ("1".equals(recordType) || "现场".equals(recordType)) {
                holder.record_type_not_upload.setText("现场");
                bean.setRecordType("现场");
            } else {
                holder.record_type_not_upload.setText("远程");
                bean.setRecordType("远程");
            }
        } else {
            holder.record_type_not_upload.setText("暂无");
        }

        //大小
        String videoSize = bean.getVideoSize();
        if (!StrUtils.isEmpty(videoSize)) {
            // An existing size is shown as is, without adding the MB suffix.
            holder.video_size_not_upload.setText(videoSize);
        } else {
            // Measures the saved recording for this business number. InfoUtils.getUnit turns the
            // byte length into display text, which is then cached in the bean.
            String currentSavePath = FileUtils.getCurrentSavePath(mContext, bean.getBussNo());

            File file = new File(currentSavePath);

            if (file.exists()) {
                String unit = InfoUtils.getUnit(file.length());

                holder.video_size_not_upload.setText(unit);

                LogUtils.d("TAG", "unit----->" + unit);

                bean.setVideoSize(unit);
            } else {
                // Nothing is stored, so the bean's size stays empty and a later bind will try the
                // chain again.
                holder.video_size_not_upload.setText("暂无");
            }


        }

        String createdate = bean.getCreatedate();
        // The same createdate-then-makeDate fallback as in onBindViewHolder. The result is kept in
        // makeDate.
        if (StrUtils.isEmpty(createdate)) createdate = bean.getMakeDate();
        if (!StrUtils.isEmpty(createdate)) {
            holder.date_not_upload.setText(createdate);
            bean.setMakeDate(createdate);
        } else {
            holder.date_not_upload.setText("暂无");
        }
    }


    @Override
    public int getItemCount() {
        return recordBeans.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds only set text and listeners.
     */
    static class NotUploadHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_preview;
        private final RelativeLayout rl_upload;
        private final RelativeLayout rl_record_again;
        private final RelativeLayout rl_record_other;
        private final TextView name_product_not_upload;
        private final TextView order_not_upload;
        private final TextView name_policy_holders_not_upload;
        private final TextView insured_not_upload;
        private final TextView record_type_not_upload;
        private final TextView video_size_not_upload;
        private final TextView date_not_upload;
        private final TextView confNo_not_upload;
        private final TextView tv_desc_state_not_upload;
        private final ImageButton imb_copy_orderNo;
        private final ImageButton imb_copy_confNo;
        private final TextView tv_record_type;


        public NotUploadHolder(@NonNull View itemView) {
            super(itemView);
            rl_preview = itemView.findViewById(R.id.rl_preview);
            rl_upload = itemView.findViewById(R.id.rl_upload);
            rl_record_again = itemView.findViewById(R.id.rl_record_again);
            rl_record_other = itemView.findViewById(R.id.rl_record_other);
            name_product_not_upload = itemView.findViewById(R.id.name_product_not_upload);
            order_not_upload = itemView.findViewById(R.id.order_not_upload);
            name_policy_holders_not_upload = itemView.findViewById(R.id.name_policy_holders_not_upload);
            insured_not_upload = itemView.findViewById(R.id.insured_not_upload);
            record_type_not_upload = itemView.findViewById(R.id.record_type_not_upload);
            video_size_not_upload = itemView.findViewById(R.id.video_size_not_upload);
            date_not_upload = itemView.findViewById(R.id.date_not_upload);
            confNo_not_upload = itemView.findViewById(R.id.confNo_not_upload);
            tv_desc_state_not_upload = itemView.findViewById(R.id.tv_desc_state_not_upload);
            imb_copy_orderNo = itemView.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = itemView.findViewById(R.id.imb_copy_confNo);
            tv_record_type = itemView.findViewById(R.id.tv_record_type);
        }
    }
}
