/*
 * Shows the orders being uploaded and moves each one through a single chain. A bean from initData
 * or onTransferData is posted as message 1001 to a HandlerThread. createZipFile, zipVideoFile and
 * checkZipFileValidity then rebuild, compress and verify the archive, and getCosSignInfo and
 * uploadFile send it to COS with a TransferUtils kept per orderSn. After a CRC64 match,
 * saveVideoInfo posts video info taken from the database, the server or the script, and drops the
 * row. Failures end in dialogs that either restart the chain or mark the order "E".
 * mUploadingBeans backs the adapter, and mTempDatas keeps the full list during a search.
 */
package com.privalio.doublerecordingsystem.fragments.upload.uploading;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.UploadingAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnExecuteResultListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.CosSignModel;
import com.privalio.doublerecordingsystem.models.model.ScriptModel;
import com.privalio.doublerecordingsystem.models.model.UpdateOrderStateModel;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.models.request.GetVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.QueryOrderListRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.CosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateOrderRecordStateResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.TransferUtils;
import com.privalio.doublerecordingsystem.utils.VideoUtils;
import com.privalio.doublerecordingsystem.utils.ZipUtils;
import com.privalio.doublerecordingsystem.widgets.IndicatorSeekBar;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.utils.DigestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadingFragment extends BaseDetailFragment implements OnItemClickListener {
    public static final String TAG = "UploadingFragment";
    /**
     * Backing list of uploadingAdapter, so row positions always index this list. While a search is
     * active it holds only the matches, and the full list sits in mTempDatas.
     */
    private ArrayList<UploadingBean> mUploadingBeans;
    private UploadingAdapter uploadingAdapter;
    private RecyclerView rv_uploading;
    private ImageView img_null_uploading;
    private IndicatorSeekBar progressbar_uploading_detail;
    private TextView tv_indicator;
    /**
     * Transfer created by the latest successful signature. uploadFile reads this field, so it must
     * be assigned before uploadFile runs, and a newer signature replaces it for every later read.
     */
    private TransferUtils mTransferUtils;
    /** Each order's transfer, by orderSn: a row's pause, resume and cancel act on its own upload. */
    private final Map<String, TransferUtils> mTransfers = new HashMap<>();
    /**
     * One flag shared by all rows. It is set from the result of pause() and cleared on resume.
     * After any row pauses successfully, pause is refused for every row and resume is accepted
     * from any row that has a transfer.
     */
    private boolean pauseSafely;
    /**
     * True only while the last reported transfer state is IN_PROGRESS. onItemClick uses it to
     * decide whether a cancel sends the order update itself or leaves it to the transfer's failure
     * callback.
     */
    private boolean isUploading = false;
    /**
     * Position of the next server entry that updateOrder(List) marks as failed. It advances after
     * each successful update and returns to 0 on a failed one.
     */
    private int uploadingIndex = 0;
    /**
     * Holds a bean handed to onTransferData before initData built the list; initData adds it and
     * starts its upload. Only the most recent such bean is kept.
     */
    private UploadingBean mUploadingBean;
    /**
     * Matches from the latest searchOrder call. The list is cleared at the start of each search
     * and when the fragment is hidden.
     */
    private ArrayList<UploadingBean> mSearchList = new ArrayList<>();
    /**
     * Snapshot of the full list taken by the first successful search. Later searches filter this
     * snapshot and onHiddenChanged restores it. Every path that removes a row also removes it
     * here, so a restore does not bring back finished orders.
     */
    private ArrayList<UploadingBean> mTempDatas = new ArrayList<>();
    /**
     * 重写handler，发送压缩指令信息
     */
    private Handler mHandler;
    /**
     * Thread whose looper runs mHandler; it is started in initData and stopped in onDestroy.
     */
    private HandlerThread mHandlerThread;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uploading;
    }

    @Override
    public void initView(View rootView) {
        LogUtils.d(TAG, "正在上传InitView");
        rv_uploading = rootView.findViewById(R.id.rv_uploading);
        img_null_uploading = rootView.findViewById(R.id.img_null_uploading);
    }

    /**
     * Builds the handler thread first, because sendMessage posts to mHandler and would fail while
     * it is still null. Then it creates the list and adapter, shows the empty image when nothing
     * is queued, starts the pending bean if there is one, and finally asks the server for orders
     * to mark as failed.
     */
    @Override
    public void initData() {
        mHandlerThread = new HandlerThread("upload");
        mHandlerThread.start();
        // Messages are handled on the upload thread. The handler only starts the Rx chain, whose
        // work then moves to the io scheduler, with results delivered on the main thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 1001 is the only code sendMessage uses, and no other code is handled.
                    case 1001:
                        UploadingBean uploadingBean = (UploadingBean) msg.obj;
                        handleUploadMessage(uploadingBean);
                        break;
                }
            }
        };
        mUploadingBeans = new ArrayList<>();
        // The list is empty at this point, so the size check below equals 1 exactly when a pending
        // bean was added.
        if (mUploadingBean != null)
            mUploadingBeans.add(mUploadingBean);
        uploadingAdapter = new UploadingAdapter(mContext, mUploadingBeans);
        uploadingAdapter.setOnItemClickListener(this);
        // With one span, every row gets 16dp on the left, the right and the bottom, as traced in
        // SpaceItemDecoration.getItemOffsets.
        rv_uploading.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(mContext, 16.0F), true));
        rv_uploading.setLayoutManager(new LinearLayoutManager(mContext));
        //关闭RecyclerView的单条数据刷新动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_uploading.getItemAnimator();
        // Each progress callback calls notifyDataSetChanged; with change animations on, every such
        // call would animate the rows. The default animator is a SimpleItemAnimator, so the cast
        // holds unless another animator is set.
        itemAnimator.setSupportsChangeAnimations(false);
        rv_uploading.setAdapter(uploadingAdapter);
        if (mUploadingBeans.isEmpty()) {
            img_null_uploading.setVisibility(View.VISIBLE);
        } else {
            img_null_uploading.setVisibility(View.GONE);
        }
        if (mUploadingBeans.size() == 1) {
            sendMessage(mUploadingBean);
        }
        LogUtils.d(TAG, "flag------->2---" + isUploading);
        // Runs after the local list is set up, because directUpdateFail compares the server orders
        // against mUploadingBeans.
        queryUploadingList();
    }

    /**
     * Fetches the first page (index "0", 10 entries, query type "1") of orders for the stored
     * current account and hands the entries to directUpdateFail. Failures are ignored, so in that
     * case nothing is marked.
     */
    public void queryUploadingList() {
        QueryOrderListRequestBean requestBean = new QueryOrderListRequestBean();
        requestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        requestBean.setPageSize("10");
        requestBean.setQueryText("");
        requestBean.setQueryType("1");
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setPageIndex("0");
        String requestJson = JSON.toJSONString(requestBean);
        RetrofitUtils.queryOrderList(requestJson, new OnResultListener<QueryOrderListResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(QueryOrderListResponseBean responseBean) {
                ArrayList<QueryOrderListResponseBean.DataBean> dataBeans = responseBean.getData();
                directUpdateFail(dataBeans);
            }

            @Override
            public void onFail(String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Removes from the server list every order already shown locally, so updateOrder marks "E"
     * only on orders not being uploaded here. With an empty local list, every entry is marked.
     * updateOrder calls back into this method after each success, so the filter runs again on
     * every step of that loop.
     */
    private void directUpdateFail(List<QueryOrderListResponseBean.DataBean> datas) {
        if (mUploadingBeans != null && mUploadingBeans.isEmpty()) {
            updateOrder(datas);
        } else if (mUploadingBeans != null && !mUploadingBeans.isEmpty()) {
            //非空列表时，操作列表信息
            for (int i = 0; i < mUploadingBeans.size(); i++) {
                UploadingBean uploadingBean = mUploadingBeans.get(i);
                for (int j = 0; j < datas.size(); j++) {
                    QueryOrderListResponseBean.DataBean dataBean = datas.get(j);
                    String orderSn = uploadingBean.getOrderSn();
                    // Matching is by orderSn only. datas is changed in place, and it is the same
                    // list that updateOrder steps through.
                    if (orderSn.equals(dataBean.getOrderSn())) {
                        datas.remove(dataBean);
                    }
                }
            }
            updateOrder(datas);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //待上传：暂停、继续、取消
        //点击对应的item条目需要操作对应的条目信息
        UploadingBean uploadingBean = mUploadingBeans.get(position);
        // A transfer exists only after the signature request succeeds, so until then all three
        // buttons do nothing for this row.
        TransferUtils transferUtils = mTransfers.get(uploadingBean.getOrderSn());
        switch (view.getId()) {
            case R.id.rl_goon_uploading_detail://列表上传
                LogUtils.d(TAG, "pauseSafely---->" + pauseSafely);
                // Resume needs both a successful earlier pause and a transfer; the tracking event
                // is then sent as operate 2.
                if (pauseSafely && transferUtils != null) {
                    pauseSafely = false;
                    transferUtils.resume();
                    toBeUploadedOperate(uploadingBean, 2);
                }
                break;
            case R.id.rl_pause_uploading_detail://列表暂停上传
                if (transferUtils != null && !pauseSafely) {
                    // pause() reports whether the transfer actually paused. A false result leaves
                    // the flag clear, so the user can press pause again.
                    pauseSafely = transferUtils.pause();
                    toBeUploadedOperate(uploadingBean, 0);
                }
                break;
            case R.id.rl_cancel_uploading_detail://列表取消上传
                // clickCancel stops a second tap from cancelling and tracking twice; it is set
                // before cancel() is called.
                if (transferUtils != null && !uploadingBean.isClickCancel()) {
                    uploadingBean.setClickCancel(true);
                    transferUtils.cancel();
                    // While a transfer is running, no update is sent here. uploadFile's onFail
                    // sends the same "C" update when the client error code is 30000.
                    toBeUploadedOperate(uploadingBean, 1);
                    //需要更新对应订单的状态为已取消
                    if (!isUploading) {
                        //未在上传中时才直接调用取消接口
                        updateOrderForCancel(uploadingBean, "C");
                    }

                }
                break;
        }
    }

    /**
     * 待上传操作——发送埋点
     *
     * @param operate 0-暂停；1-取消；2-继续
     */
    private void toBeUploadedOperate(UploadingBean uploadingBean, int operate) {
        // operate picks the label: 0 gives pause, 1 gives cancel, and any other value gives
        // resume. Each empty text field is sent as "无".
        String operateName = operate == 0 ? "暂停" : operate == 1 ? "取消" : "继续";
        String riskName = StrUtils.isEmpty(uploadingBean.getRiskName()) ? "无" : uploadingBean.getRiskName();
        String bussNo = StrUtils.isEmpty(uploadingBean.getConfNo()) ? "无" : uploadingBean.getConfNo();
        String orderSn = StrUtils.isEmpty(uploadingBean.getOrderSn()) ? "无" : uploadingBean.getOrderSn();
        String applicantName = StrUtils.isEmpty(uploadingBean.getApplicantName()) ? "无" : uploadingBean.getApplicantName();
        String insuredName = StrUtils.isEmpty(uploadingBean.getInsuredName()) ? "无" : uploadingBean.getInsuredName();
        // certType carries the order's create date, parsed by TimeUtils, or the current time when
        // the bean has none.
        String certTypeStr = uploadingBean.getCreateDate();
        Date certType;
        if (!StrUtils.isEmpty(certTypeStr)) {
            certType = TimeUtils.getCurrentTime(certTypeStr);
        } else {
            certType = new Date();
        }

        // supplierName carries the record type and tempVolumeStr carries the supplier name; they
        // are passed to the tracker in that order.
        String supplierName = StrUtils.isEmpty(uploadingBean.getRecordType()) ? "无" : uploadingBean.getRecordType();
        String tempVolumeStr = StrUtils.isEmpty(uploadingBean.getSupplierName()) ? "无" : uploadingBean.getSupplierName();
        double fileSize = 0;
        String temFileSize = uploadingBean.getFileSize();
        // Only the number is kept and the unit is dropped: "12.5MB" gives 12.5 and "300B" gives
        // 300, while "12.5KB" also gives 12.5. A value without a B suffix stays 0. A prefix that
        // is not a number makes parseDouble throw NumberFormatException.
        if (!StrUtils.isEmpty(temFileSize)) {//去掉单位后缀，取出文件大小的数值
            if (temFileSize.endsWith("KB") || temFileSize.endsWith("MB")
                    || temFileSize.endsWith("GB") || temFileSize.endsWith("TB")) {
                temFileSize = temFileSize.substring(0, temFileSize.length() - 2);
                fileSize = Double.parseDouble(temFileSize);
            } else if (temFileSize.endsWith("B")) {
                temFileSize = temFileSize.substring(0, temFileSize.length() - 1);
                fileSize = Double.parseDouble(temFileSize);
            }
        }
        // Sent with the fixed page name and a flag that is true only when getDoubleRecordType is
        // "1".
        SensorsDataUtils.toBeUploadedOperateTrack(operateName, "上传中", riskName, bussNo, orderSn,
                applicantName, insuredName, certType, supplierName, fileSize, tempVolumeStr, "1".equals(uploadingBean.getDoubleRecordType()));
    }

    /**
     * Entry point on the upload thread for each queued bean; apart from the log line, its only
     * step is starting compression.
     */
    private void handleUploadMessage(UploadingBean uploadingBean) {
        LogUtils.d(TAG, "bussNo-----》" + uploadingBean.getBussNo());
        compressAndUploadFile(uploadingBean);
    }

    /**
     * Every upload starts from compression. Mixing audio and video is reached only from the mix
     * failure dialog.
     */
    private void compressAndUploadFile(UploadingBean uploadingBean) {
        LogUtils.d(TAG, "compressAndUploadFile-----》");
        //开启压缩线程
        createZipFile(mContext, uploadingBean);
    }

    /**
     * First step of the chain. On the io scheduler it deletes any existing archive for the bussNo,
     * creates an empty file in its place, and passes the path to zipVideoFile on the main thread.
     * Every retry dialog in this class returns here, so a retry always starts from an empty
     * archive.
     */
    private void createZipFile(Context context, UploadingBean uploadingBean) {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        String bussNo = uploadingBean.getBussNo();
                        String currentZipPath = FileUtils.getCurrentZipPath(context, bussNo);
                        /**
                         * 清空压缩文件
                         */
                        File zipFile = new File(currentZipPath);
                        // Deleting first means zipVideoFolder never writes on top of an archive
                        // from an earlier attempt.
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        // createNewFile throws if the parent folder is missing or not writable.
                        // The exception reaches onError, which offers a retry.
                        zipFile.createNewFile();
                        emitter.onNext(currentZipPath);
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    // onSubscribe runs on the thread that calls subscribe: the upload thread for a
                    // new bean, the main thread for a retry from a dialog. The loading dialog
                    // stays up until checkZipFileValidity or a failure path dismisses it.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ProgressDialogUtils.getInstance().showLoading(mContext, "压缩视频文件中...");
                    }

                    @Override
                    public void onNext(@NonNull String zipPath) {
                        zipVideoFile(context, uploadingBean, zipPath);
                    }

                    // A failure here offers to try again or to give up; giving up marks the order
                    // "E".
                    @Override
                    public void onError(@NonNull Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        DialogUtils.showCommonDialog(context, "创建压缩视频文件失败！请点击【确认】重新压缩" + e.getMessage(), new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                //重新创建压缩视频文件
                                createZipFile(context, uploadingBean);
                            }

                            @Override
                            public void onDialogCancel() {//点击取消，更新订单状态
                                DialogUtils.dismiss();
                                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On the io scheduler, checks that the merged video at the save path exists, is not empty and
     * has readable metadata, and only then zips it into destZipPath. A false result means the
     * source itself is unusable, so the user is offered a new mix. An empty or missing archive, or
     * a thrown exception, offers a new compression instead.
     */
    private void zipVideoFile(Context context, UploadingBean uploadingBean, String destZipPath) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                String srcPath = FileUtils.getCurrentSavePath(context, uploadingBean.getBussNo());
                File file = new File(srcPath);
                // An empty or missing merged file skips zipping, and onNext(false) leads to the
                // mix dialog.
                if (!file.exists() || file.length() <= 0) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }

                // Null metadata from VideoUtils counts as a broken video and is handled the same
                // way as a missing file.
                MediaInformation mediaInformation = VideoUtils.queryVideoMeta(srcPath);
                LogUtils.d(TAG, "mediaInformation------" + mediaInformation);
                if (mediaInformation == null) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                LogUtils.d(TAG, "mediaInformation------" + mediaInformation.getSize());
                FileUtils.zipVideoFolder(srcPath, destZipPath);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            File file = new File(destZipPath);
                            // The archive is checked again on the main thread. Only a file with
                            // content moves on to validation, and the loading dialog stays up for
                            // that step.
                            if (file.exists() && file.length() > 0) {
                                checkZipFileValidity(context, uploadingBean);
                            } else {
                                ProgressDialogUtils.getInstance().dismiss();
                                showCompressFailureDialog(context, uploadingBean, "压缩文件失败，请点击【确认】重新压缩文件！");
                            }
                        } else {
                            ProgressDialogUtils.getInstance().dismiss();
                            showMixExceptionDialog(context, uploadingBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String msg = "压缩文件失败，请点击【确认】重新压缩文件！" + e.getMessage();
                        showCompressFailureDialog(context, uploadingBean, msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示压缩文件失败
     */
    private void showCompressFailureDialog(Context context, UploadingBean uploadingBean, String msg) {
        // Confirm returns to createZipFile, so the archive is rebuilt from scratch. Cancel marks
        // the order "E" with the fixed message.
        DialogUtils.showCommonDialog(context, msg, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                createZipFile(context, uploadingBean);
            }

            @Override
            public void onDialogCancel() {//点击取消，更新订单状态
                DialogUtils.dismiss();
                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
            }
        });
    }

    /**
     * Runs ZipUtils.isValidZipFile on the io scheduler and always emits true, so the checks in
     * onNext decide the outcome. The extracted <bussNo>.mp4 must exist, be non-empty, have
     * metadata and match the MD5 of the source video. Only then does the chain move on to
     * getCosSignInfo.
     */
    private void checkZipFileValidity(Context context, UploadingBean uploadingBean) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                String zipFilePath = FileUtils.getCurrentZipPath(context, uploadingBean.getBussNo());
                // Its return value is not read; a thrown exception goes to onError instead.
                ZipUtils.isValidZipFile(context, uploadingBean.getBussNo(), zipFilePath);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // Closes the loading dialog opened in createZipFile before any result
                        // dialog is shown.
                        ProgressDialogUtils.getInstance().dismiss();
                        //此处需要计算校验文件的MD5与原文件MD5是否一致
                        String unzipFileParentPath = FileUtils.getCurrentVideoInfoParentDir(context, uploadingBean.getBussNo());
                        if (aBoolean) {//合法压缩文件
                            String unzipVideoPath = unzipFileParentPath + "/" + uploadingBean.getBussNo() + ".mp4";
                            LogUtils.d(TAG, "unzipVideoPath---->" + unzipVideoPath);
                            File unzipVideoFile = new File(unzipVideoPath);
                            // Each failed check removes the extracted folder before showing its
                            // dialog, so the next validation does not see files from this attempt.
                            if (!unzipVideoFile.exists()) {
                                deleteUnzipParentDir(unzipFileParentPath);
                                showCheckZipValidityFail(context, uploadingBean, "校验压缩包未查询到视频文件，请点击【确认】重新压缩");
                            } else {
                                if (unzipVideoFile.length() <= 0) {
                                    deleteUnzipParentDir(unzipFileParentPath);
                                    showCheckZipValidityFail(context, uploadingBean, "校验压缩包视频文件大小为0，请点击【确认】重新压缩");
                                    return;
                                }
                                //在这里判断解压出的视频文件是否有视频头信息
                                MediaInformation mediaInformation = VideoUtils.queryVideoMeta(unzipVideoPath);
                                if (mediaInformation == null) {
                                    deleteUnzipParentDir(unzipFileParentPath);
                                    showCheckZipValidityFail(context, uploadingBean, "校验压缩包视频文件未获取到视频头信息，请点击【确认】重新压缩");
                                    return;
                                }

                                try {
                                    // Both MD5 hashes are computed here on the main thread. The
                                    // extracted folder is deleted right after, whatever the
                                    // result.
                                    boolean isConsistent = checkUnzipVideoMD5WithOldVideo(context, uploadingBean);
                                    deleteUnzipParentDir(unzipFileParentPath);
                                    //校验MD5一致，可以进行上传操作
                                    if (isConsistent) {
                                        // Only a byte-identical extraction moves on to signing and
                                        // upload.
                                        getCosSignInfo(uploadingBean);
                                    } else {
                                        showCheckZipValidityFail(context, uploadingBean, "压缩视频文件失败，请点击【确认】重新压缩");
                                    }
                                } catch (CosXmlClientException e) {
                                    deleteUnzipParentDir(unzipFileParentPath);
                                    showCheckZipValidityFail(context, uploadingBean, "压缩视频文件失败，请点击【确认】重新压缩");
                                }
                            }
                        } else {
                            deleteUnzipParentDir(unzipFileParentPath);
                            showCheckZipValidityFail(context, uploadingBean, "压缩视频文件失败，请点击【确认】重新压缩");
                        }
                    }

                    // Any exception from isValidZipFile ends here, with the same choice between
                    // retrying and giving up.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String msg = "压缩包文件异常，请点击【确认】重新压缩文件！" + e.getMessage();
                        DialogUtils.showCommonDialog(context, msg, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                DialogUtils.dismiss();
                                createZipFile(context, uploadingBean);
                            }

                            @Override
                            public void onDialogCancel() {//点击取消，更新订单状态
                                DialogUtils.dismiss();
                                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes the extraction folder only when it exists and is a directory, so a call made when
     * nothing was extracted does nothing.
     */
    private void deleteUnzipParentDir(String unzipFileParentPath) {
        //删除解压后的父级目录
        File unzipParentDir = new File(unzipFileParentPath);
        if (unzipParentDir.exists() && unzipParentDir.isDirectory()) {
            FileUtils.deleteDirectory(unzipParentDir);
        }
    }

    /**
     * Offers the same choices as the compression failure dialog: rebuild the archive or mark the
     * order "E".
     */
    private void showCheckZipValidityFail(Context context, UploadingBean uploadingBean, String msg) {
        DialogUtils.showCommonDialog(context, msg, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                //重新创建压缩视频文件
                createZipFile(context, uploadingBean);
            }

            @Override
            public void onDialogCancel() {//点击取消，更新订单状态
                DialogUtils.dismiss();
                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
            }
        });
    }

    /**
     * True only when the source MD5 is non-empty and equal to the MD5 of the extracted
     * <bussNo>.mp4. An empty source hash therefore never counts as a match, and a null extracted
     * hash fails equals.
     */
    private boolean checkUnzipVideoMD5WithOldVideo(Context context, UploadingBean uploadingBean) throws CosXmlClientException {
        String oldVideoMD5 = FileUtils.getFileMd5(FileUtils.getCurrentSavePath(context, uploadingBean.getBussNo()));
        String unzipVideoMD5 = FileUtils.getFileMd5(FileUtils.getCurrentVideoInfoParentDir(context, uploadingBean.getBussNo()) + "/" + uploadingBean.getBussNo() + ".mp4");
        return !StrUtils.isEmpty(oldVideoMD5) && oldVideoMD5.equals(unzipVideoMD5);
    }

    /**
     * Rebuilds the merged video from the separate video and audio files and, on success, restarts
     * the chain at createZipFile. The result is emitted from the mux callback, whose thread
     * VideoUtils chooses; observeOn moves delivery to the main thread either way.
     */
    private void mixVideoAndAudio(Context context, UploadingBean uploadingBean) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        String bussNo = uploadingBean.getBussNo();
                        String videoPath = FileUtils.getCurrentVideoPath(context, bussNo);
                        File videoFile = new File(videoPath);
                        // Both inputs must exist and be non-empty. A missing one emits false, and
                        // the user is asked to mix again.
                        if (!videoFile.exists() || videoFile.length() <= 0) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }

                        //校验音频文件是否存在
                        String audioPath = FileUtils.getCurrentAudioPath(context, bussNo);
                        File audioFile = new File(audioPath);
                        if (!audioFile.exists() || audioFile.length() <= 0) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }

                        String savePath = FileUtils.getCurrentSavePath(context, bussNo);
                        File saveFile = new File(savePath);
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        // The old merged file is removed and an empty one created, so the check
                        // after muxing cannot pass on a leftover file.
                        saveFile.createNewFile();

                        VideoUtils.muxAudioToVideo(videoPath, audioPath, savePath, new OnExecuteResultListener() {
                            @Override
                            public void onExecuteSuccess(long executionId) {//合成成功
                                // Success from the muxer is not enough: the output must exist with
                                // content, and metadata must be readable from the video at
                                // videoPath.
                                boolean isSave = checkSaveFile(savePath);
                                if (!isSave) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                    return;
                                }
                                MediaInformation mediaInformation = VideoUtils.queryVideoMeta(videoPath);
                                if (mediaInformation == null) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                    return;
                                }
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                            // Any non-success result code is treated as a failed mix.
                            @Override
                            public void onExecuteFail(long executionId, int resultCode) {
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ProgressDialogUtils.getInstance().showVideoLoading(context, "音视频合成中...");
                    }

                    // Closes the mixing dialog first. Success goes back to compression; failure
                    // shows the mix dialog again, so the user can repeat the mix until it works or
                    // give up.
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (aBoolean) {
                            createZipFile(context, uploadingBean);
                        } else {
                            showMixExceptionDialog(context, uploadingBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        showMixExceptionDialog(context, uploadingBean);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showMixExceptionDialog(Context context, UploadingBean uploadingBean) {
        // Confirm repeats the mix; cancel marks the order "E".
        DialogUtils.showSpecialDialog(context, "重新合成", "放弃", "系统检测到合成音视频文件异常，请重新合成！", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                mixVideoAndAudio(context, uploadingBean);
            }

            @Override
            public void onDialogCancel() {//如果点击放弃，直接更新至上传失败页面
                DialogUtils.dismiss();
                updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
            }
        });
    }

    /**
     * True only for an existing file longer than zero bytes.
     */
    private boolean checkSaveFile(String path) {
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Called from outside to queue a new order. Before initData has built the list, the bean is
     * only stored in mUploadingBean, replacing any earlier one. After that, an orderSn already in
     * the list is ignored, an empty orderSn never counts as a duplicate, and a new bean is shown
     * and posted to the upload thread.
     */
    public void onTransferData(UploadingBean uploadingBean) {
        if (mUploadingBeans == null) {
            mUploadingBean = uploadingBean;
        } else {
            // The duplicate check runs against the list as displayed, which during a search holds
            // only the matches.
            if (!mUploadingBeans.isEmpty()) {//如果列表非空，需要查询是否存在该条信息
                boolean isExist = false;
                for (UploadingBean u : mUploadingBeans) {
                    String orderSn = u.getOrderSn();
                    String newOrderSn = uploadingBean.getOrderSn();
                    if (!StrUtils.isEmpty(newOrderSn) && newOrderSn.equals(orderSn)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    return;
                }

            }
            img_null_uploading.setVisibility(View.GONE);
            mUploadingBeans.add(uploadingBean);
            // The row appears before compression starts, so its buttons exist before a transfer
            // does.
            uploadingAdapter.notifyDataSetChanged();
            //添加新数据
            sendMessage(uploadingBean);
        }
    }

    private void sendMessage(UploadingBean bean) {
        // Message.obtain takes a message from the shared pool. what must stay 1001 to match the
        // handler.
        Message message = Message.obtain();
        message.what = 1001;
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    /**
     * 获取COS签名信息，并上传压缩包文件
     */
    private void getCosSignInfo(UploadingBean uploadingBean) {
        // Requests the COS signature for this order's archive, passing the bussNo, the file name,
        // the orderSn, the fixed value "24001" and the bean's upload count. On success a new
        // TransferUtils is stored both as mTransferUtils and under the orderSn in mTransfers, and
        // uploadFile starts at once. A failure marks the order "E" with the server's message
        // appended.
        String bussNo = uploadingBean.getBussNo();
        String fileName = uploadingBean.getFileName();
        uploadingBean.getInsureComCode();
        String isUpload = uploadingBean.getUploadTimes();
        CosSignModel.getCosSignInfo(bussNo, fileName, uploadingBean.getOrderSn(), "24001", isUpload, new OnResultListener<CosSignResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(CosSignResponseBean responseBean) {
                //调用cos签名接口成功
                LogUtils.d(TAG, "请求签名成功");
                // Each successful signature starts a new transfer, kept under its order for
                // pause, resume and cancel in onItemClick.
                mTransferUtils = new TransferUtils();
                mTransferUtils.initTransfer(mContext, responseBean);
                mTransferUtils.setOrderSn(uploadingBean.getOrderSn());
                // A retry for the same order replaces its earlier entry, so row buttons always act
                // on the newest transfer.
                mTransfers.put(uploadingBean.getOrderSn(), mTransferUtils);
                uploadFile(responseBean, uploadingBean);
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.d(TAG, "请求签名失败----->" + errorMsg);
                String message = "上传失败，请求COS签名失败！请在上传失败页面中查询该订单。" + errorMsg;
                updateFailOrder(uploadingBean, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传压缩包文件到腾讯云cos服务器
     */
    private void uploadFile(CosSignResponseBean responseBean, UploadingBean uploadingBean) {
        // Uploads the archive named by the busiNum in the signature response to the signed path,
        // bucket and folder. It uses mTransferUtils, which getCosSignInfo set just before. The
        // progress, failure and state callbacks switch to the UI thread before touching views or
        // dialogs; success does so only for its dialogs.
        String srcPath = FileUtils.getCurrentZipPath(mContext, responseBean.getData().getBusiNum());
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        // path is the remote object location; it is carried on into getVideoInfo as the video's
        // zipUrl.
        String path = responseBean.getData().getPath();
        String bucketName = responseBean.getData().getBucketName();
        String cosPath = responseBean.getData().getDir();
        // Progress is rounded to two decimals: 1234 of 5000 bytes gives 0.2468, which is formatted
        // as "0.25" and stored as 0.25.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        mTransferUtils.uploadFile(srcPath, path, bucketName, cosPath, new OnUploadListener() {
            @Override
            public void onProgress(long complete, long target) {
                LogUtils.d(TAG, "已上传：" + complete + ",总长度:" + target);
                LogUtils.d(TAG, "线程名称---->" + Thread.currentThread().getName());
                // Progress arrives on the transfer's own thread, so the bean and the adapter are
                // updated on the UI thread. Any exception there is logged, and that update is
                // skipped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            double num = (double) complete / (double) target;
                            double progress = Double.parseDouble(decimalFormat.format(num));
                            uploadingBean.setProgress(progress);
                            uploadingAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            LogUtils.d(TAG, "异常了");
                            e.printStackTrace();
                        }

                    }
                });

            }

            // Before the order is reported, the CRC64 of the local archive must equal the
            // x-cos-hash-crc64ecma header that COS returns. A missing header fails the comparison
            // just as a different value does. The local checksum is computed on the callback
            // thread.
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result, String eTag) {
                //校验CRC64，通过则提交订单视频信息，不通过则弹窗提示重新压缩上传
                String header = result.getHeader("x-cos-hash-crc64ecma");
                String zipPath = FileUtils.getCurrentZipPath(mContext, uploadingBean.getBussNo());
                boolean equals = DigestUtils.getCRC64String(new File(zipPath)).equals(header);
                if (equals) {
                    //显示正在加载中....
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtils.getInstance().showLoading(mContext, "提交信息中...");
                        }
                    });
                    // Video details saved locally under the orderSn are used when they include
                    // both pictures and a video entry. An empty result, missing parts or a
                    // database error fall back to the server.
                    DBUtils.query_video_info(uploadingBean.getOrderSn(), new Observer<SaveVideoInfoRequestBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
                            if (saveVideoInfoRequestBean.isNull()) {
                                getVideoInfoFromServer(uploadingBean, path);
                            } else {
                                List<SaveVideoInfoRequestBean.PicturesBean> pictures = saveVideoInfoRequestBean.getPictures();
                                SaveVideoInfoRequestBean.VideoBean video = saveVideoInfoRequestBean.getVideo();
                                if (pictures != null && !pictures.isEmpty() && video != null) {
                                    getVideoInfo(uploadingBean, saveVideoInfoRequestBean, path);
                                } else {
                                    getVideoInfoFromServer(uploadingBean, path);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            getVideoInfoFromServer(uploadingBean, path);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {//文件CRC64校验失败
                    // A checksum mismatch offers to rebuild and re-upload the archive starting
                    // from compression, or to mark the order "E".
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showCommonDialog(mContext, "视频文件上传校验失败！请点击【确认】上传", new OnDialogListener() {
                                @Override
                                public void onDialogConfirm() {
                                    DialogUtils.dismiss();
                                    createZipFile(mContext, uploadingBean);
                                }

                                @Override
                                public void onDialogCancel() {//点击取消，更新订单状态
                                    DialogUtils.dismiss();
                                    updateFailOrder(uploadingBean, "该订单已更新至上传失败页面！");
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The service exception's message replaces the client one when both exist,
                        // but the error code comes only from the client exception. Without a
                        // client exception the code stays -1, and the order is marked "E".
                        String message = "文件上传失败";
                        int errCode = -1;
                        if (clientException != null) {
                            message = clientException.getMessage();
                            errCode = clientException.errorCode;
                        }
                        if (serviceException != null) {
                            message = serviceException.getMessage();
                        }
                        if (errCode == 30000) {//errCode为30000时按取消处理
                            updateOrderForCancel(uploadingBean, "C");
                        } else {
                            updateFailOrder(uploadingBean, message);
                        }
                    }
                });
            }

            // Updates isUploading and shows a toast for each state. Only IN_PROGRESS sets the flag
            // and every other listed state clears it; a state not listed here leaves the flag as
            // it was and shows the default text.
            @Override
            public void onStateChanged(TransferState state) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = "开始上传";
                        if (state == TransferState.CANCELED) {
                            isUploading = false;
                            content = "取消上传";
                        } else if (state == TransferState.FAILED) {
                            isUploading = false;
                            content = "上传失败";
                        } else if (state == TransferState.PAUSED) {
                            isUploading = false;
                            content = "暂停上传";
                        } else if (state == TransferState.WAITING) {
                            isUploading = false;
                            content = "上传等待";
                        } else if (state == TransferState.COMPLETED) {
                            isUploading = false;
                            content = "上传完成";
                        } else if (state == TransferState.RESUMED_WAITING) {
                            isUploading = false;
                            content = "恢复等待";
                        } else if (state == TransferState.UNKNOWN) {
                            isUploading = false;
                            content = "未知错误";
                        } else if (state == TransferState.IN_PROGRESS) {
                            LogUtils.d(TAG, "上传中...");
                            isUploading = true;
                            content = "正在上传";
                        }
                        ToastUtils.show(mContext, content);
                    }
                });

            }

        });

    }

    /**
     * Asks the server for video info saved for this order. A non-empty crashLog is parsed as a
     * complete SaveVideoInfoRequestBean and submitted. No data or an empty log means the request
     * is built from the order's script instead. A failed call closes the submitting dialog and
     * marks the order "E" with the server message.
     */
    private void getVideoInfoFromServer(UploadingBean uploadingBean, String path) {
        GetVideoInfoRequestBean request = new GetVideoInfoRequestBean();
        request.setAgentCode(SPUtils.getString(RecordApplication.getContext(), "currentAccount"));
        request.setOrderSn(uploadingBean.getOrderSn());
        RetrofitUtils.getVideoInfo(JSON.toJSONString(request), new OnResultListener<GetVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(GetVideoInfoResponseBean responseBean) {

                //先查看缓存老数据
                GetVideoInfoResponseBean.DataBean data = responseBean.getData();
                if (data != null) {
                    String crashLog = data.getCrashLog();
                    if (!StrUtils.isEmpty(crashLog)) {
                        // The parsed bean is used as is; getVideoInfo reads its video entry, so
                        // the log must contain one.
                        SaveVideoInfoRequestBean requestBean = JSON.parseObject(crashLog, SaveVideoInfoRequestBean.class);
                        getVideoInfo(uploadingBean, requestBean, path);
                    } else {
                        getScriptInfo(uploadingBean, path);
                    }
                } else {
                    getScriptInfo(uploadingBean, path);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                updateFailOrder(uploadingBean, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Builds the picture list from the order's script. Record type "1" or "现场" queries with type
     * "0"; any other type queries with "1". An empty orderSn, empty data, an empty talk list or a
     * failed call each close the dialog and mark the order "E".
     */
    private void getScriptInfo(UploadingBean temp, String path) {
        String orderSn = temp.getOrderSn();
        if (StrUtils.isEmpty(orderSn)) {
            ProgressDialogUtils.getInstance().dismiss();
            String message = "上传失败，订单号为空，订单已更新到上传失败页面中";
            updateFailOrder(temp, message);
            return;
        }
        String recordType = temp.getRecordType();
        String queryType;
        if ("1".equals(recordType) || "现场".equals(recordType)) {
            queryType = "0";
        } else {
            queryType = "1";
        }
        ScriptModel.getScriptInfo(mContext, queryType, "", orderSn, new OnResultListener<ScriptResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(ScriptResponseBean responseBean) {
                LogUtils.d(TAG, "获取话术列表成功");
                if (responseBean != null && responseBean.getData() != null) {
                    List<ScriptResponseBean.DataBean.TalksBean> talksBeanList = responseBean.getData().getTalks();
                    if (talksBeanList != null && !talksBeanList.isEmpty()) {
                        List<SaveVideoInfoRequestBean.PicturesBean> pictures = addPictureNodes(talksBeanList);
                        createSaveVideoInfoRequestBean(temp, pictures, path);
                    } else {//提示获取数据为空
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = "上传失败，获取数据为空，订单已更新到上传失败页面中";
                        updateFailOrder(temp, message);
                    }
                } else {//提示获取数据为空
                    ProgressDialogUtils.getInstance().dismiss();
                    String message = "上传失败，获取数据为空，订单已更新到上传失败页面中";
                    updateFailOrder(temp, message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.d(TAG, "error---->" + errorMsg);
                ProgressDialogUtils.getInstance().dismiss();
                String message = "上传失败，请求接口失败，订单已更新到上传失败页面中";
                updateFailOrder(temp, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Assembles the full video info request from the bean and the merged video on disk, then
     * passes it to getVideoInfo, which adds the MD5 and the remote path.
     */
    private void createSaveVideoInfoRequestBean(UploadingBean temp, List<SaveVideoInfoRequestBean.PicturesBean> picturesBeans, String path) {
        SaveVideoInfoRequestBean requestBean = new SaveVideoInfoRequestBean();
        requestBean.setClientContNo(temp.getBussNo());
        requestBean.setOrderSn(temp.getOrderSn());
        requestBean.setSaasId(Constant.SAASID);
        String recordType = temp.getRecordType();
        // "1" or "现场" maps to 1; any other value maps to 2.
        if ("1".equals(recordType) || "现场".equals(recordType)) {
            requestBean.setRecordType(1);
        } else {
            requestBean.setRecordType(2);
        }
        requestBean.setPictureUrl("");
        requestBean.setPictures(picturesBeans);
        SaveVideoInfoRequestBean.VideoBean videoBean = new SaveVideoInfoRequestBean.VideoBean();
        String srcPath = FileUtils.getCurrentSavePath(mContext, temp.getBussNo());
        File temFile = new File(srcPath);
        MediaInformation mediaInformation = VideoUtils.queryVideoMeta(srcPath);
        // The begin time is the current time minus one hour, in milliseconds, as text: a clock of
        // 1,700,000,000,000 gives "1699996400000".
        String beginTime = System.currentTimeMillis() - (60 * 60 * 1000) + "";
        LogUtils.d(TAG, "hahah------>startTime" + beginTime);
        // Duration is cut at the decimal point, so "125.48" becomes "125". When no metadata can be
        // read, "50" is used.
        if (mediaInformation != null) {
            String duration = mediaInformation.getDuration();
            if (duration.contains(".")) {

                videoBean.setTimeLength(duration.substring(0, duration.indexOf(".")));
            } else {
                videoBean.setTimeLength(duration);
            }
        } else {
            videoBean.setTimeLength("50");
        }

        videoBean.setBeginTime(beginTime);
        videoBean.setVideoName(temp.getBussNo());
        videoBean.setStorageType("D");
        videoBean.setCameraVersion("F");
        // Size is "0.00" when there is no file, otherwise the text from InfoUtils.getUnit;
        // getVideoInfo later strips any unit suffix.
        if (!temFile.exists()) {
            videoBean.setVideosize("0.00");
        } else {
            videoBean.setVideosize(InfoUtils.getUnit(temFile.length()));
        }

        videoBean.setVideoType("mp4");
        requestBean.setVideo(videoBean);
        getVideoInfo(temp, requestBean, path);
    }

    /**
     * Creates one picture node per talk, in the script's order. Each node uses the talk id as both
     * name and talk id, with a fixed time node of "1".
     */
    private List<SaveVideoInfoRequestBean.PicturesBean> addPictureNodes(List<ScriptResponseBean.DataBean.TalksBean> talksBeans) {
        List<SaveVideoInfoRequestBean.PicturesBean> pictures = new ArrayList<>();
        for (ScriptResponseBean.DataBean.TalksBean talksBean : talksBeans) {
            SaveVideoInfoRequestBean.PicturesBean picturesBean = new SaveVideoInfoRequestBean.PicturesBean();
            picturesBean.setPicName(talksBean.getId());
            picturesBean.setTalkId(talksBean.getId());
            String timeNode = "1";
            picturesBean.setTimeNode(timeNode);
            pictures.add(picturesBean);
        }
        return pictures;
    }

    /**
     * Completes and submits a request, whether it came from the database, the server log or the
     * script. It adds the MD5 of the archive, the bussNo and the remote path, and maps the numeric
     * record type to the video's text value: 1 gives "1", 2 gives "0", and any other value leaves
     * the video value unchanged. The request must already have a video entry.
     */
    private void getVideoInfo(UploadingBean uploadingBean, SaveVideoInfoRequestBean requestBean, String path) {
        //先获取压缩视频文件的MD5
        try {
            String zipPath = FileUtils.getCurrentZipPath(mContext, uploadingBean.getBussNo());
            String md5 = FileUtils.getFileMd5(zipPath);
            LogUtils.d(TAG, "md5----->" + md5);
            requestBean.setMd5(md5);
            requestBean.setClientContNo(uploadingBean.getBussNo());
            SaveVideoInfoRequestBean.VideoBean video = requestBean.getVideo();
            video.setZipUrl(path);
            video.setVideoName(uploadingBean.getBussNo());
            int recordType = requestBean.getRecordType();
            if (recordType == 1) {
                video.setRecordType("1");
            } else if (recordType == 2) {
                video.setRecordType("0");
            }
            String videosize = video.getVideosize();
            // Only the number is sent: "12.50 MB" becomes "12.50" and "830 B" becomes "830". Text
            // without a B suffix is left alone.
            if (!StrUtils.isEmpty(videosize)) {
                if (videosize.endsWith("KB") || videosize.endsWith("MB")
                        || videosize.endsWith("GB") || videosize.endsWith("TB")) {
                    videosize = videosize.substring(0, videosize.length() - 2).trim();
                    video.setVideosize(videosize);
                } else if (videosize.endsWith("B")) {
                    videosize = videosize.substring(0, videosize.length() - 1).trim();
                    video.setVideosize(videosize);
                }
            }
            requestBean.setVideo(video);
            String requestJson = JSON.toJSONString(requestBean);
            LogUtils.d(TAG, "提交视频信息订单------>" + requestJson);
            saveVideoInfo(requestJson, uploadingBean);
        } catch (CosXmlClientException e) {
            ProgressDialogUtils.getInstance().dismiss();
            String message = "订单视频上传成功，但是提交视频信息失败，请在上传失败页面中查询该订单。计算文件MD5异常";
            updateFailOrder(uploadingBean, message);
        }
    }

    /**
     * Submits the JSON. On success it removes the order's row from both the shown list and the
     * full-list snapshot, and shows the server's prompt if one is given. It then hands deletion of
     * the order's save folder to RxUtils.switchThread. A failure closes the dialog and marks the
     * order "E".
     */
    private void saveVideoInfo(String json, UploadingBean uploadingBean) {
        RetrofitUtils.saveVideoInfo(json, new OnResultListener<SaveVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SaveVideoInfoResponseBean responseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                String bussNo = "";
                for (int i = 0; i < mUploadingBeans.size(); i++) {
                    UploadingBean uploadingBean1 = mUploadingBeans.get(i);
                    // Rows are matched by orderSn. bussNo is taken from the match, so the right
                    // save folder is deleted.
                    if (uploadingBean1.getOrderSn().equals(uploadingBean.getOrderSn())) {
                        bussNo = uploadingBean1.getBussNo();
                        mUploadingBeans.remove(i);
                        mTempDatas.remove(uploadingBean1);
                        uploadingAdapter.notifyDataSetChanged();
                    }
                }
                if (mUploadingBeans.isEmpty()) {
                    img_null_uploading.setVisibility(View.VISIBLE);
                }
                // getData must be present in a successful response, because its prompt is read
                // without a check.
                String uploadVideoPrompt = responseBean.getData().getUploadVideoPrompt();
                if (!StrUtils.isEmpty(uploadVideoPrompt)) {
                    DialogUtils.showSingleDialog(mContext, uploadVideoPrompt);
                }
                //删除已上传的视频目录--delete
                String currentSaveDirPath = FileUtils.getCurrentSaveDirPath(mContext, bussNo);
                File file = new File(currentSaveDirPath);
                if (file.exists()) {
                    RxUtils.switchThread(new OnSwitchListener() {
                        @Override
                        public void onSwitch() {
                            FileUtils.deleteDirectory(file);
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                updateFailOrder(uploadingBean, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传拦截过程中，接口出现问题/上传服务器过程中出现错误，需要把订单更新至上传失败页面
     */
    private void updateFailOrder(UploadingBean uploadingBean, String message) {
        // A null bean is ignored. Every failure path in the chain comes through here with flag
        // "E".
        if (uploadingBean != null) {
            updateOrder(uploadingBean, "E", message);
        }
    }

    //直接更新为失败
    private void updateOrder(List<QueryOrderListResponseBean.DataBean> dataBeans) {
        // Marks one server entry as "E" at a time, starting at uploadingIndex. Each success
        // advances the index and goes back through directUpdateFail, which filters the list again
        // before the next call. With three entries, the updates run for indexes 0, 1 and 2, and
        // then the toast is shown. A failure resets the index to 0 and ends the loop silently.
        if (dataBeans == null || uploadingIndex >= dataBeans.size()) {
            return;
        }
        QueryOrderListResponseBean.DataBean uploadingBean = dataBeans.get(uploadingIndex);
        UpdateOrderStateModel.updateOrderRecordState(uploadingBean.getBussNo(),
                uploadingBean.getOrderSn(),
                "E",
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {

                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean responseBean) {
                        uploadingIndex++;
                        if (uploadingIndex < dataBeans.size()) {
                            directUpdateFail(dataBeans);
                        } else {
                            ToastUtils.show(mContext, "您有未上传成功的订单，请在上传失败页面中查看");
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        uploadingIndex = 0;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the cancel flag for the order. On success the row leaves both lists, and a dialog
     * points to the pending-upload page. On failure a dialog offers to repeat the same call or to
     * drop the update, which leaves the row in place.
     */
    private void updateOrderForCancel(UploadingBean uploadingBean, String flag) {
        UpdateOrderStateModel.updateOrderRecordState(uploadingBean.getBussNo(),
                uploadingBean.getOrderSn(),
                flag,
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean responseBean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        mUploadingBeans.remove(uploadingBean);
                        mTempDatas.remove(uploadingBean);
                        uploadingAdapter.notifyDataSetChanged();
                        if (mUploadingBeans.isEmpty()) {
                            img_null_uploading.setVisibility(View.VISIBLE);
                        }
                        DialogUtils.showSingleDialog(mContext, "您已取消上传该订单，请前往【待上传】页面查看订单");
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = "更新订单状态失败：" + errorMsg;
                        DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", message, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                //再次尝试
                                DialogUtils.dismiss();
                                updateOrderForCancel(uploadingBean, flag);
                            }

                            @Override
                            public void onDialogCancel() {//如果点击取消
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog if onSuccess or onFail did not.
                        if (ProgressDialogUtils.getInstance().isShowing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    }
                });
    }

    /**
     * Sends a state update with the given flag, showing a loading dialog in the meantime. On
     * success only flag "E" changes the list: the row is removed from both lists and message is
     * shown. Nothing changes when the adapter or the list is missing or empty. A failure offers to
     * repeat the same call.
     */
    private void updateOrder(UploadingBean uploadingBean, String flag, String message) {
        UpdateOrderStateModel.updateOrderRecordState(uploadingBean.getBussNo(),
                uploadingBean.getOrderSn(),
                flag,
                new OnResultListener<UpdateOrderRecordStateResponseBean>() {
                    @Override
                    public void onSubscribe() {
                        //显示更新状态进度条
                        ProgressDialogUtils.getInstance().showLoading(mContext, "更新状态中...");
                    }

                    @Override
                    public void onSuccess(UpdateOrderRecordStateResponseBean responseBean) {
                        ProgressDialogUtils.getInstance().dismiss();
                        //此处根据不同的flag更新不同的状态
                        if (uploadingAdapter != null && mUploadingBeans != null && !mUploadingBeans.isEmpty()) {
                            if (flag.equals("E")) {
                                mUploadingBeans.remove(uploadingBean);
                                mTempDatas.remove(uploadingBean);
                                uploadingAdapter.notifyDataSetChanged();
                                if (mUploadingBeans.isEmpty()) {
                                    img_null_uploading.setVisibility(View.VISIBLE);
                                }
                                DialogUtils.showSingleDialog(mContext, message);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String msg = "更新订单状态失败：" + errorMsg;
                        DialogUtils.showSpecialDialog(mContext, "再次尝试", "取消", msg, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                //再次尝试
                                DialogUtils.dismiss();
                                updateOrder(uploadingBean, flag, message);
                            }

                            @Override
                            public void onDialogCancel() {//如果点击取消
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        if (ProgressDialogUtils.getInstance().isShowing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    }
                });
    }

    public void showMd5ErrorDialog() {
        DialogUtils.showSingleDialog(mContext, "获取压缩文件MD5失败");
    }

    /**
     * Stops the upload thread with quitSafely, which still runs messages already due but drops
     * later ones. Rx work already started is not disposed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    /**
     * When the fragment is hidden during an active search, the full snapshot goes back into the
     * shown list and both search lists are cleared, so the next view starts unfiltered.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "hidden----->" + hidden);
        if (hidden) {
            //恢复上次查询记录
            if (mSearchList.isEmpty() == false || mTempDatas.isEmpty() == false) {
                mUploadingBeans.clear();
                mUploadingBeans.addAll(mTempDatas);
                mTempDatas.clear();
                mSearchList.clear();
                if (uploadingAdapter != null) {
                    uploadingAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Filters the orders in place. A row matches when the query contains its orderSn, or equals
     * its risk name, applicant name, risk code or insured name: "AB123 x" matches orderSn "AB123".
     * Each search runs over the snapshot when one exists, so searches do not narrow each other. No
     * match leaves the list untouched and shows a dialog. Every search sends a tracking event with
     * its result.
     */
    public void searchOrder(String queryKey) {
        // An empty list is reported at once, before any snapshot is taken.
        if (mUploadingBeans.isEmpty()) {
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(queryKey, false);
            return;
        }

        if (!mSearchList.isEmpty()) {
            mSearchList.clear();
        }
        ArrayList<UploadingBean> source = mTempDatas.isEmpty() ? mUploadingBeans : mTempDatas;
        for (int i = 0; i < source.size(); i++) {
            UploadingBean uploadingBean = source.get(i);
            if (queryKey.contains(uploadingBean.getOrderSn())
                    || queryKey.equals(uploadingBean.getRiskName())
                    || queryKey.equals(uploadingBean.getApplicantName())
                    || queryKey.equals(uploadingBean.getRiskCode())
                    || queryKey.equals(uploadingBean.getInsuredName())) {
                mSearchList.add(uploadingBean);
            }
        }
        if (mSearchList.isEmpty()) {//未查询到数据，显示对话框
            DialogUtils.showSingleDialog(mContext, "未查询到订单！");
            SensorsDataUtils.searchResult(queryKey, false);
        } else {
            // The first successful search saves the full list; later searches keep that snapshot.
            if (mTempDatas.isEmpty()) {
                mTempDatas.addAll(mUploadingBeans);
            }
            // The shown list is replaced, not rebuilt, so the adapter keeps the same list object.
            mUploadingBeans.clear();
            mUploadingBeans.addAll(mSearchList);
            if (uploadingAdapter != null) {
                uploadingAdapter.notifyDataSetChanged();
            }
            SensorsDataUtils.searchResult(queryKey, true);
        }
    }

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

        /**
         * Every row gets spacing below it. Column 0 gets the full spacing on the left and spacing
         * / spanCount on the right, and column 1 gets the reverse. With spanCount 2 and 32px,
         * column 0 gets 16px on the right and column 1 gets 16px on the left. With spanCount 1, as
         * used here, each row has the full spacing on both sides. Columns from 2 up get only the
         * bottom gap.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
            // getChildAdapterPosition can return -1 for a view being removed. With spanCount 1 the
            // column is still 0.
            int position = parent.getChildAdapterPosition(view);
            // item position
            int column = position % spanCount; // item column
            if (column == 0) {//左边外边距
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {//中间
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
        }
    }
}
