/*
 * Shows each order whose upload failed as a list row, filling the video size, creation date and
 * recording method in as many as three steps when the order data lacks them. A bind with a known
 * size and date shows them at once; otherwise the local database is asked first, then the server,
 * and finally `judgeValue` works from the local video file and the order's own fields. Every step
 * writes what it finds back into the shared data bean, so a later bind of the same row takes the
 * direct path. The asynchronous answers are matched to their row through a view tag, and button
 * clicks are passed to one item listener with the row position.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class UploadFailAdapter extends RecyclerView.Adapter<UploadFailAdapter.UploadFailHolder> {
    /**
     * The caller's list is kept as passed, and binding changes its beans in place, so values
     * filled in here stay visible to the caller and to later binds.
     */
    private ArrayList<QueryOrderListResponseBean.DataBean> recordBeans;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Item view of the row bound most recently, returned by `getRootView`; each call to
     * `onBindViewHolder` replaces it.
     */
    private View mView;
    private UploadFailHolder mUploadFailHolder;

    public UploadFailAdapter(Context context, ArrayList<QueryOrderListResponseBean.DataBean> records) {
        this.mContext = context;
        this.recordBeans = records;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public View getRootView() {
        return mView;
    }

    @NonNull
    @Override
    public UploadFailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the `layout_` attributes on the item layout's root element are
        // not applied when it is inflated.
        View inflate = View.inflate(mContext, R.layout.layout_item_upload_fail, null);
        mUploadFailHolder = new UploadFailHolder(inflate);
        return mUploadFailHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull UploadFailHolder holder, final int position) {
        // The bean is stored as a tag under the order-number view id so `isBoundTo` can later tell
        // whether this holder still shows this bean.
        mView = holder.itemView;
        final QueryOrderListResponseBean.DataBean dataBean = recordBeans.get(position);
        holder.itemView.setTag(R.id.order_not_upload, dataBean);
        holder.name_policy_holders_not_upload.setText(dataBean.getAppntName());//投保人姓名
        holder.insured_not_upload.setText(dataBean.getInsuredName());//被保人
        String createdate = dataBean.getCreatedate();
        // The server's creation date is preferred; the bean's own make date is the fallback.
        if (StrUtils.isEmpty(createdate)) {
            createdate = dataBean.getMakeDate();
        }
        holder.date_not_upload.setText(createdate);//创建日期

        /*大小或日期为空时重新查询*/
        if (StrUtils.isEmpty(dataBean.getVideoSize()) || StrUtils.isEmpty(createdate)) {
            //先查本地数据库，数据库查询为空或出错时去服务端请求一次
            DBUtils.query_video_info(dataBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SaveVideoInfoRequestBean bean) {
                    // A recycled holder may already show another order by the time the database
                    // answers, and writing to it then would put this order's values into the wrong
                    // row.
                    if (!isBoundTo(holder, dataBean)) {
                        return;
                    }
                    // A database record counts only when both size and begin time are present; an
                    // empty record or a partial one falls through to the server request.
                    if (!bean.isNull()) {
                        String videosize = bean.getVideo().getVideosize();//大小
                        String beginTime = bean.getVideo().getBeginTime();//创建时间
                        if (!StrUtils.isEmpty(videosize) && !StrUtils.isEmpty(beginTime)) {
                            holder.video_size_not_upload.setText(videosize);
                            holder.date_not_upload.setText(beginTime);
                            dataBean.setMakeDate(beginTime);
                            dataBean.setVideoSize(videosize);
                            // Here the record type is an int: 1 gives the on-site label and any
                            // other value gives the remote label.
                            if (bean.getRecordType() == 1) {
                                dataBean.setRecordType("现场");
                                holder.record_type_not_upload.setText("现场");
                            } else {
                                dataBean.setRecordType("远程");
                                holder.record_type_not_upload.setText("远程");
                            }
                        } else {
                            getVideoInfoFromServer(dataBean, holder);
                        }
                    } else {
                        getVideoInfoFromServer(dataBean, holder);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.d("TAG", "查询异常");
                    if (!isBoundTo(holder, dataBean)) {
                        return;
                    }
                    // A failed database query is treated like an empty result, so the server is
                    // still asked.
                    getVideoInfoFromServer(dataBean, holder);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            LogUtils.d("TAG", "size-------------->+" + dataBean.getVideoSize());
            String videoSize = dataBean.getVideoSize();
            // The size is shown in megabytes. For example "12.5" becomes "12.5MB" and is written
            // back, so the next bind finds "MB" and leaves it unchanged.
            if (!videoSize.contains("MB")) {
                holder.video_size_not_upload.setText(videoSize + "MB");//视频大小
                dataBean.setVideoSize(videoSize + "MB");
            } else {
                holder.video_size_not_upload.setText(videoSize);//视频大小
                dataBean.setVideoSize(videoSize);
            }
            holder.date_not_upload.setText(StrUtils.isEmpty(dataBean.getMakeDate()) ? createdate : dataBean.getMakeDate());//创建时间
            String recordType = dataBean.getRecordType();//录制方式
            // Code "1" is on-site and "2" is remote. Any other value, such as a label written back
            // by an earlier bind, is shown as it is.
            if ("1".equals(recordType)) {
                holder.record_type_not_upload.setText("现场");
                dataBean.setRecordType("现场");
            } else if ("2".equals(recordType)) {
                holder.record_type_not_upload.setText("远程");
                dataBean.setRecordType("远程");
            } else {
                holder.record_type_not_upload.setText(recordType);
            }
        }

        holder.order_not_upload.setText(dataBean.getOrderSn());//订单号
        String confNo = dataBean.getConfNo();
        // Missing conference numbers and states get placeholder text. The copy button below copies
        // whatever text is displayed, so it copies the placeholder in that case.
        confNo = StrUtils.isEmpty(confNo) ? "暂无" : confNo;
        holder.confNo_not_upload.setText(confNo);//会议编号
        String stateName = dataBean.getStateName();
        stateName = StrUtils.isEmpty(stateName) ? "状态暂无" : dataBean.getStateName();
        holder.tv_desc_state_not_upload.setText(stateName);//简单状态描述
        String doubleRecordTypeValue = dataBean.getDoubleRecordTypeValue();
        if (!StrUtils.isEmpty(doubleRecordTypeValue)) {
            holder.tv_record_type.setVisibility(View.VISIBLE);
            holder.tv_record_type.setText(doubleRecordTypeValue);//是否双录/微录
        } else {
            holder.tv_record_type.setVisibility(View.GONE);
        }
        String riskName = dataBean.getRiskName();
        holder.name_product_not_upload.setText(riskName);//产品名称

        final String orderFlag = dataBean.getOrderFlag();

        holder.rl_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The listener tells the buttons apart through the clicked view, and all of
                    // them report the same position.
                    mOnItemClickListener.onItemClick(view, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.rl_rerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.rl_upload_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-uploading needs both the listener and a `true` result from
                // `StrUtils.isStateForZero` for the order flag. Otherwise a toast shows the tip
                // `StrUtils.getTipsForToast` gives for that flag.
                boolean isTrue = StrUtils.isStateForZero(orderFlag, "u");
                if (mOnItemClickListener != null && isTrue) {
                    if (NetUtils.isNetwork(mContext)) {
                        mOnItemClickListener.onItemClick(view, position);
                    } else {
                        CustomToast.showToast(mContext, "网络异常，请检查网络设置。");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                } else {
                    String tip = StrUtils.getTipsForToast(orderFlag);
                    CustomToast.showToast(mContext, tip);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.rl_handle_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.imb_copy_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = holder.order_not_upload.getText().toString();
                StrUtils.copyText(mContext, orderNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.imb_copy_confNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String confNo = holder.confNo_not_upload.getText().toString();
                StrUtils.copyText(mContext, confNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        String uploadFailReason = dataBean.getUploadFailReason();
        // The fail-reason row and its text are shown or hidden together, so a recycled holder
        // never keeps a reason from another order.
        if (StrUtils.isEmpty(uploadFailReason)) {
            holder.ll_fail_reson.setVisibility(View.GONE);
            holder.tv_desc_reason.setVisibility(View.GONE);
        }else {
            holder.ll_fail_reson.setVisibility(View.VISIBLE);
            holder.tv_desc_reason.setVisibility(View.VISIBLE);
            holder.tv_desc_reason.setText(uploadFailReason);
        }
    }

    /*
     * @param dataBean 数据
     * @description 查询服务器，请求日期和大小
     *
     */

    private void getVideoInfoFromServer(final QueryOrderListResponseBean.DataBean dataBean, final UploadFailHolder holder) {
        // The request names the current account, read from preferences under "currentAccount", and
        // the order number, and it is sent as a fastjson string.
        GetVideoInfoRequestBean getVideoInfoRequestBean = new GetVideoInfoRequestBean();
        getVideoInfoRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        getVideoInfoRequestBean.setOrderSn(dataBean.getOrderSn());
        RetrofitUtils.getVideoInfo(JSON.toJSONString(getVideoInfoRequestBean), new OnResultListener<GetVideoInfoResponseBean>() {

            @Override
            public void onSuccess(GetVideoInfoResponseBean getVideoInfoResponseBean) {
                // Same stale-row check as in the database callback, because the network reply can
                // arrive after the holder has been rebound.
                if (!isBoundTo(holder, dataBean)) {
                    return;
                }
                GetVideoInfoResponseBean.DataBean videoInfo = getVideoInfoResponseBean.getData();
                if (videoInfo != null) {
                    String crashLog = videoInfo.getCrashLog();
                    if (!StrUtils.isEmpty(crashLog)) {
                        // The crash log is JSON with the same shape as the locally saved video
                        // record, so it is parsed into that bean. An empty log, or missing data,
                        // falls back to `judgeValue`.
                        SaveVideoInfoRequestBean bean = JSON.parseObject(crashLog, SaveVideoInfoRequestBean.class);
                        SaveVideoInfoRequestBean.VideoBean video = bean.getVideo();
                        String beginTime = video.getBeginTime();//创建日期
                        String videosize = video.getVideosize();//视频大小
                        holder.video_size_not_upload.setText(videosize);//大小
                        holder.date_not_upload.setText(beginTime);//日期
                        if (bean.getRecordType() == 1) {
                            holder.record_type_not_upload.setText("现场");
                            dataBean.setRecordType("现场");
                        } else {
                            holder.record_type_not_upload.setText("远程");
                            dataBean.setRecordType("远程");
                        }
                        // An empty size from the server is shown and stored as "0.00", so the row
                        // never stays blank once the server has answered.
                        if (!StrUtils.isEmpty(videosize)) {
                            holder.video_size_not_upload.setText(videosize);
                            dataBean.setVideoSize(videosize);
                        } else {
                            holder.video_size_not_upload.setText("0.00");
                            dataBean.setVideoSize("0.00");
                        }
                        dataBean.setMakeDate(beginTime);
                    } else {
                        //开始判断本地文件
                        judgeValue(dataBean, holder);
                    }
                } else {
                    //开始判断本地文件
                    judgeValue(dataBean, holder);
                }
            }

            @Override
            public void onFail(String message) {
                // A failed request falls back to local values only while the holder still shows
                // this order.
                if (!isBoundTo(holder, dataBean)) {
                    return;
                }
                //开始判断本地文件
                judgeValue(dataBean, holder);
            }

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onComplete() {

            }


        });
    }

    /*
     * @description 判断本地沙盒文件存在不存在
     */

    private void judgeValue(QueryOrderListResponseBean.DataBean dataBean, UploadFailHolder holder) {
        //开始判断本地文件
        String recordType = dataBean.getRecordType();//录制方式
        // Any non-empty value other than "1" or the on-site label shows as remote. An empty value
        // shows a placeholder and is not written back.
        if (!StrUtils.isEmpty(recordType)) {
            if ("1".equals(recordType) || "现场".equals(recordType)) {
                holder.record_type_not_upload.setText("现场");
                dataBean.setRecordType("现场");
            } else {
                holder.record_type_not_upload.setText("远程");
                dataBean.setRecordType("远程");
            }
        } else {
            holder.record_type_not_upload.setText("暂无");
        }
        // A size already on the bean wins. Otherwise the size is measured from the saved video
        // file at the path `FileUtils.getCurrentSavePath` gives for the order's business number,
        // formatted by `InfoUtils.getUnit` and written back.
        String videoSize = dataBean.getVideoSize();
        if (!StrUtils.isEmpty(videoSize)) {
            holder.video_size_not_upload.setText(videoSize);
        } else {
            String currentSavePath = FileUtils.getCurrentSavePath(mContext, dataBean.getBussNo());
            File file1 = new File(currentSavePath);
            // When no file exists, only the placeholder is shown and nothing is written back, so
            // the next bind runs the whole lookup again.
            if (file1.exists()) {
                String unit = InfoUtils.getUnit(file1.length());
                holder.video_size_not_upload.setText(unit);
                LogUtils.d("TAG", "unit----->" + unit);
                dataBean.setVideoSize(unit);
            } else {
                holder.video_size_not_upload.setText("暂无");
            }
        }

        // Same date fallback as in `onBindViewHolder`. The chosen date is also stored as the make
        // date so later binds can show it directly.
        String createdate = dataBean.getCreatedate();
        if (StrUtils.isEmpty(createdate)) {
            createdate = dataBean.getMakeDate();
        }
        if (!StrUtils.isEmpty(createdate)) {
            holder.date_not_upload.setText(createdate);
            dataBean.setMakeDate(createdate);
        } else {
            holder.date_not_upload.setText("暂无");
        }
    }

    /**
     * Reference comparison on purpose: only the exact bean set by the latest `onBindViewHolder`
     * counts as bound, and any rebind replaces the tag.
     */
    private boolean isBoundTo(UploadFailHolder holder, QueryOrderListResponseBean.DataBean dataBean) {
        return holder.itemView.getTag(R.id.order_not_upload) == dataBean;
    }

    @Override
    public int getItemCount() {
        return recordBeans.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is built so each bind only sets text,
     * visibility and listeners.
     */
    static class UploadFailHolder extends RecyclerView.ViewHolder {
        private final TextView date_not_upload;
        private final TextView video_size_not_upload;
        private final TextView record_type_not_upload;
        private final TextView insured_not_upload;
        private final TextView name_policy_holders_not_upload;
        private final TextView order_not_upload;
        private final TextView name_product_not_upload;
        private final RelativeLayout rl_rerecord;
        private final RelativeLayout rl_upload_again;
        private final View root;
        private final TextView confNo_not_upload;
        private final TextView tv_desc_state_not_upload;
        private final ImageButton imb_copy_orderNo;
        private final ImageButton imb_copy_confNo;
        private final TextView tv_record_type;
        private final RelativeLayout rl_handle_question;
        private final RelativeLayout rl_preview;
        private final LinearLayout ll_fail_reson;
        private final TextView tv_desc_reason;

        public UploadFailHolder(View view) {
            super(view);
            rl_preview = view.findViewById(R.id.rl_preview);
            root = view.findViewById(R.id.root);
            rl_upload_again = view.findViewById(R.id.rl_upload_again);
            rl_rerecord = view.findViewById(R.id.rl_rerecord);
            name_product_not_upload = view.findViewById(R.id.name_product_not_upload);
            order_not_upload = view.findViewById(R.id.order_not_upload);
            name_policy_holders_not_upload = view.findViewById(R.id.name_policy_holders_not_upload);
            insured_not_upload = view.findViewById(R.id.insured_not_upload);
            record_type_not_upload = view.findViewById(R.id.record_type_not_upload);
            video_size_not_upload = view.findViewById(R.id.video_size_not_upload);
            date_not_upload = view.findViewById(R.id.date_not_upload);
            confNo_not_upload = view.findViewById(R.id.confNo_not_upload);
            tv_desc_state_not_upload = view.findViewById(R.id.tv_desc_state_not_upload);
            imb_copy_orderNo = view.findViewById(R.id.imb_copy_orderNo);
            imb_copy_confNo = view.findViewById(R.id.imb_copy_confNo);
            tv_record_type = view.findViewById(R.id.tv_record_type);
            rl_handle_question = view.findViewById(R.id.rl_handle_question);
            ll_fail_reson = view.findViewById(R.id.ll_fail_reson);
            tv_desc_reason = view.findViewById(R.id.tv_desc_reason);
        }
    }
}
