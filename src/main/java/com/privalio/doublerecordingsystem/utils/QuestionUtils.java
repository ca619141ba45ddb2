/*
 * Turns a screenshot of an order's view into a feedback work order. screenshotView captures the
 * bitmap and stores the context, order and flag in singleton fields; getSignInfo fetches upload
 * credentials, uploadFile sends the JPEG bytes through TransferUtils with this object as listener,
 * and the upload callbacks read those fields to file the work order or show an error. The loading
 * dialog opened at the start is dismissed when the work order result or a failure arrives, or when
 * no bitmap could be taken.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.request.ParamTransferToWorkOrderRequestBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.ParamTransferToWorkOrderResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryOrderListResponseBean;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

import java.util.ArrayList;
import java.util.List;

public class QuestionUtils implements OnUploadListener {

    public static final String TAG = QuestionUtils.class.getSimpleName();

    /**
     * Set by each screenshotView call and read later by the upload callbacks, so a second call
     * before the first upload finishes makes both callbacks use the newer context, order and flag.
     */
    private Context mContext;

    private QueryOrderListResponseBean.DataBean mDataBean;

    /**
     * A value of 1, 2 or 3 selects the work order title; any other value leaves the title unset.
     */
    private int mFlag;

    private static class QuestionHolder {
        private static final QuestionUtils sInstance = new QuestionUtils();
    }

    public static QuestionUtils getInstance() {
        return QuestionHolder.sInstance;
    }

    public void screenshotView(Context context, View view, QueryOrderListResponseBean.DataBean dataBean, int flag) {
        ProgressDialogUtils.getInstance().showLoading(context, "加载数据中...");
        mContext = context;
        mDataBean = dataBean;
        mFlag = flag;
        // The screenshot covers the given view's grandparent, so the view must have two View
        // ancestors; otherwise the second getParent call or the cast fails.
        view = (View) view.getParent().getParent();
        //开启这个View的画图缓存
        view.setDrawingCacheEnabled(true);
        //获取该控件的位图
        Bitmap drawingCache = view.getDrawingCache();
        // The drawing cache belongs to the view and is released when caching is turned off, so it
        // is copied into an independent bitmap first.
        Bitmap bitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
        //关闭这个view的画图缓存
        view.setDrawingCacheEnabled(false);
        if (null == bitmap) {
            // Falls back to drawing the view onto a new canvas when no cache bitmap was produced.
            bitmap = loadBitmapFromView(view);
        }
        if (bitmap != null) {
            getSignInfo(context, BitmapUtils.bitmap2Bytes(bitmap));
        } else {
            // Without a bitmap the settings screen still opens with flag 2 and an empty key, the
            // same screen that a successful work order opens with the returned key.
            ProgressDialogUtils.getInstance().dismiss();
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("key", "");
            context.startActivity(intent);
        }
    }


    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        int w = v.getWidth();
        int h = v.getHeight();
        // A view not yet laid out has width or height 0, for which Bitmap.createBitmap throws
        // IllegalArgumentException; ARGB_8888 takes 4 bytes per pixel, e.g. 1080 by 1920 needs
        // about 8 MB.
        screenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    private void paramTransferToWorkOrder(Context context, QueryOrderListResponseBean.DataBean dataBean, String url, int flag) {
        ParamTransferToWorkOrderRequestBean requestBean = new ParamTransferToWorkOrderRequestBean();
        if (flag == 1) {
            requestBean.setTitle("待上传-上传失败双录订单问题反馈");
        } else if (flag == 2) {
            requestBean.setTitle("已上传-被驳回双录订单问题反馈");
        } else if (flag == 3) {
            requestBean.setTitle("已上传-质检不通过双录订单问题反馈");
        }
        requestBean.setWorkOrderTypeId("988947f8ea7a4f14af84b7994c31ccf9");
        requestBean.setFrom("双录");
        requestBean.setOrderSn(dataBean.getOrderSn());
        List<String> stringList = new ArrayList<>();
        // The upload URL gets the current milliseconds appended as a time query, e.g.
        // url?time=123456789.
        stringList.add(url + "?time=" + System.currentTimeMillis());
        requestBean.setPictureUrl(stringList);
        String rejectReason = dataBean.getRejectReason();
        // The order's reject reason becomes the work order content only when it is non-empty;
        // otherwise content stays unset.
        if (!StrUtils.isEmpty(rejectReason)) {
            requestBean.setContent(rejectReason);
        }
        RetrofitUtils.paramTransferToWorkOrder(JSON.toJSONString(requestBean), new OnResultListener<ParamTransferToWorkOrderResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(ParamTransferToWorkOrderResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();
                String key = bean.getKey();
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("flag", 2);
                // The key returned by the work order service is handed to the settings screen
                // under flag 2.
                intent.putExtra("key", key);
                context.startActivity(intent);
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(context, errMsg);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void getSignInfo(Context context, byte[] imgBytes) {
        // Credentials are requested for the fixed object name screen_shot.jpg; on success a new
        // TransferUtils is set up from them and the bytes are uploaded, with this singleton
        // receiving the upload callbacks.
        ImgSignModel.getImgSignInfo(context, "screen_shot.jpg", new OnResultListener<ImgSignResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(ImgSignResponseBean bean) {
                TransferUtils transferUtils = new TransferUtils();
                transferUtils.initTransfer(context, bean);
                uploadFile(transferUtils, bean, imgBytes);
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(errMsg)) {
                    // A host-name lookup failure is mapped to a prompt to check the network; any
                    // other message is shown as is, and an empty one gets a generic request-failed
                    // text.
                    if (errMsg.contains("No address associated with hostname")) {
                        DialogUtils.showSingleDialog(context, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    } else {
                        DialogUtils.showSingleDialog(context, errMsg);
                    }
                } else {
                    DialogUtils.showSingleDialog(context, "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void uploadFile(TransferUtils transferUtils, ImgSignResponseBean bean, byte[] imgBytes) {
        transferUtils.uploadImage(imgBytes, bean.getData().getPath(), bean.getData().getBucket(),
                bean.getData().getDir(), this);
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, String uploadTime) {
        LogUtils.d(TAG, "当前线程------>" + Thread.currentThread().getName());
        LogUtils.d(TAG, "上传图片------>" + result.accessUrl);
        // Upload callbacks run on the thread named in the log, so UI work goes through
        // RxUtils.switchThread; the work order is filed only when the context, the order and the
        // access URL are all present.
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                if (mContext != null && mDataBean != null) {
                    if (!StrUtils.isEmpty(result.accessUrl)) {
                        paramTransferToWorkOrder(mContext, mDataBean, result.accessUrl, mFlag);
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(long progress, long max) {
    }

    @Override
    public void onStateChanged(TransferState state) {
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
        LogUtils.d(TAG, "当前线程------>" + Thread.currentThread().getName());
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                ProgressDialogUtils.getInstance().dismiss();
                // A client exception takes precedence over a service exception; with neither, only
                // the loading dialog is dismissed.
                if (exception != null) {
                    if (mContext != null) {
                        String errMsg = exception.getMessage().toString();
                        DialogUtils.showSingleDialog(mContext, errMsg);
                    }
                } else if (serviceException != null) {
                    if (mContext != null) {
                        String errMsg = serviceException.getMessage().toString();
                        DialogUtils.showSingleDialog(mContext, errMsg);
                    }
                }
            }
        });
    }

}
