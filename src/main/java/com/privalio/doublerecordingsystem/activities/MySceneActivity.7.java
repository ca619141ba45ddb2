package com.privalio.doublerecordingsystem.activities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.request.SaveOrderSignRequestBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SignTransferUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.websocket.util.Base64;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener,
        OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener,
        OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG;

    private BoardView board_view_copy;
    private BoardView board_view_sign;
    private TextView title_copy_scene;
    private List<TextView> textViews;
    private List<ImageView> imageViews;

    private String mSourceFlag;//来源标识
    private String mOrderSn;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private int mReadPosition = 0;
    private InitSignDataResponseBean mInitSignDataResponseBean;
    private SignTransferUtils mTransferUtils;
    private Bitmap bitmap;

    private ArrayList<Bitmap> bitmaps;

    private boolean isClickSignButton = false;
    private boolean isClickCopyText = false;
    private String text;
    private int copy_index = 0;
    private Button btn_submit_sign;
    private Button btn_next_scene_documents;
    private Button btn_back_documents_remote;

    private boolean isCopy = false;

    /**
     * Submits for whichever mode is active. Signing has priority if both flags are set. If neither
     * is set, nothing happens.
     */
    private void submit() {
        if (isClickSignButton) {
            // The current document already carries the "Y" sign flag, so it is not uploaded a
            // second time.
            if ("Y".equals(documents.get(mReadPosition).getSignFlag())) {
                ToastUtils.show(MySceneActivity.this, "签字已提交成功！");
                return;
            }
            //获取签字内容并判空
            if (StrUtils.isEmpty(board_view_sign.getHistoryTimePoints())) {
                ToastUtils.show(MySceneActivity.this, "请完成签字且点击提交签名！");
                return;
            }
            // The loading dialog opened here has to be dismissed on every failure path further
            // down the chain, including the retry dialogs.
            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
            // The sign-init data is fetched once and cached. Later submits and retries reuse it
            // instead of requesting it again.
            if (mInitSignDataResponseBean == null) {
                initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                    @Override
                    public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                        mInitSignDataResponseBean = initSignDataResponseBean;
                        uploadSignImage(initSignDataResponseBean);
                    }

                    @Override
                    public void onRequestFailed(String error) {
                        ProgressDialogUtils.getInstance().dismiss();
                        showRequestDialog(error);
                    }
                });
            } else {
                uploadSignImage(mInitSignDataResponseBean);
            }
        } else if (isClickCopyText) {
            newSubmit();
        }
    }

    /**
     * Each call either captures one copied character or, once every character is captured, merges
     * and uploads the whole page. copy_index moves from 0 to textViews.size(), and the call after
     * the last capture takes the merge branch.
     */
    private void newSubmit() {
        if (copy_index < textViews.size()) {
            if (StrUtils.isEmpty(board_view_copy.getHistoryTimePoints())) {
                ToastUtils.show(MySceneActivity.this, "请先抄写文字，再点击下一个！");
                return;
            }
            //获取抄写bitmap并显示
            Bitmap bitmap = board_view_copy.getFixedSizeSignatureBitmap(50, 50);
            if (bitmap == null) {
                ToastUtils.show(MySceneActivity.this, "获取抄写图片失败，请重新抄写");
                return;
            }
            // Order matters here: the tile's position in bitmaps is its position in the merged
            // image.
            bitmaps.add(bitmap);
            board_view_copy.clear();
            imageViews.get(copy_index).setImageBitmap(bitmap);
            // Only highlights the next box when one exists. Without this check the last capture
            // would read past the end of textViews.
            if (copy_index + 1 <= textViews.size() - 1) {
                textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            }
            //切换到下一个字
            if (copy_index + 1 < text.length()) {
                String txt = text.substring(copy_index + 1, copy_index + 2);
                board_view_copy.setText(txt);
                board_view_copy.drawText();
            }
            if (copy_index == textViews.size() - 1) {
                btn_submit_sign.setText("提交");
            }
            // The counter shown in the title is capped at text.length(). For example, with 4
            // characters, the capture after the last one still reads "(4/4)" rather than "(5/4)".
            if (copy_index < text.length()) {
                copy_index++;
                if (copy_index >= text.length()) {
                    title_copy_scene.setText("请抄录风险提示语录" + "(" + (text.length()) + "/" + text.length() + ")");
                } else {
                    title_copy_scene.setText("请抄录风险提示语录" + "(" + (copy_index + 1) + "/" + text.length() + ")");
                }
            }
        } else {
            if (isCopy) {
                ToastUtils.show(MySceneActivity.this, "抄写已提交成功！");
                return;
            }
            board_view_copy.clear();
            //文字都抄写完后，合并图片并上传
            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交抄写中...");
            // Merging and writing the file run off the UI thread. Every UI call after this point
            // goes through runOnUiThread.
            RxUtils.switchThread(new OnSwitchListener() {
                @Override
                public void onSwitch() {
                    //合并图片
                    int h;
                    int w;
                    // This needs at least one captured tile, because the grid size comes from tile
                    // 0.
                    Bitmap bitmap = bitmaps.get(0);
                    w = bitmap.getWidth();
                    h = bitmap.getHeight();
                    //第一步，计算合图图片长宽
                    int hh;

                    int lastBitmapSize = bitmaps.size();
                    // The tiles are laid out in at most two rows. For example, 5 tiles give
                    // hNum=3, hmodNum=2, anotherHNum=1, so the image has 2 rows and is 3w wide. 4
                    // tiles give hNum=2 and 2 full rows. 1 tile gives hNum=1 and 1 row.
                    int hNum = (lastBitmapSize + 1) / 2;//一行最多hNum个，余项放到下一行
                    int hmodNum = lastBitmapSize % hNum;//判断有无余项
                    int anotherHNum = lastBitmapSize / hNum;//非余项的行数
                    if (hmodNum > 0) {//有余项
                        hh = h * (anotherHNum + 1);//hh是总高度
                    } else {
                        hh = h * anotherHNum;
                    }
                    //第二步，开始绘制
                    Bitmap bg = Bitmap.createBitmap(w * hNum, hh, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bg);
                    int x = 0;
                    int y = 0;
                    // A new row starts every hNum tiles, and x resets to the left edge when it
                    // does.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap bitmap2 = bitmaps.get(i);
                        if (i % hNum == 0) {
                            x = 0;
                            y = (i / hNum) * h;//一行一行的绘制。
                        }
                        canvas.drawBitmap(bitmap2, x, y, null);
                        x += w;
                    }
                    //保存合图信息
                    String srcPath;
                    // The same file name is used for every copy submit of an order, so a new merge
                    // overwrites the previous one.
                    String fileName = mOrderSn + "_" + "hand4Page.jpg";
                    String dir = FileUtils.getCameraParentDirPath(MySceneActivity.this);
                    File docDir = new File(dir, "copy");
                    if (!docDir.exists()) {
                        docDir.mkdirs();
                    }
                    srcPath = docDir.getAbsolutePath() + "/" + fileName;
                    File localSignFile = new File(srcPath);
                    // Any old file is deleted first, so the length check below cannot be satisfied
                    // by stale content from an earlier attempt.
                    if (localSignFile.exists()) {
                        localSignFile.delete();
                    }
                    try {
                        localSignFile.createNewFile();
                        BitmapUtils.bitmap2Path(bg, srcPath);
                        // bitmap2Path gives no result here. A non-empty file is taken as proof
                        // that the write succeeded.
                        if (localSignFile.exists() && localSignFile.length() > 0) {
                            //合图存储到本地成功
                            final String finalSrcPath = srcPath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mInitSignDataResponseBean == null) {
                                        initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                                            @Override
                                            public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                                                mInitSignDataResponseBean = initSignDataResponseBean;
                                                doRealUploadSignImage(finalSrcPath, fileName);
                                            }

                                            @Override
                                            public void onRequestFailed(String error) {
                                                ProgressDialogUtils.getInstance().dismiss();
                                                showRequestDialog(error);
                                            }
                                        });
                                    } else {
                                        doRealUploadSignImage(finalSrcPath, fileName);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    ToastUtils.show(MySceneActivity.this, "本地保存签名失败");
                                }
                            });
                        }
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                ToastUtils.show(MySceneActivity.this, "保存本地图片失败！");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Saves the signature board to a local JPEG and then starts the upload chain. Every early
     * return dismisses the loading dialog.
     */
    private void uploadSignImage(InitSignDataResponseBean response) {
        try {
            //获取当前进度的签字文件
            InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(response);
            if (documentsBean == null) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
                return;
            }
            //创建本地签名文件路径
            String fileName;
            // This naming rule must stay identical to the one in doRealSubmit. The name uploaded
            // here is the name saved with the order. "PS" sources use innerDocType_showOrder.jpg;
            // all others use orderSn_innerDocType.jpg.
            if ("PS".equals(mSourceFlag)) {
                String showOrder = documentsBean.getShowOrder();
                fileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
            } else {
                fileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
            }
            LogUtils.d(TAG, "fileName----->" + fileName);
            String dir = FileUtils.getCameraParentDirPath(MySceneActivity.this);
            File docDir = new File(dir, "sign");
            if (!docDir.exists()) {
                docDir.mkdirs();
            }
            String srcPath = docDir.getAbsolutePath() + "/" + fileName;
            File localSignFile = new File(srcPath);
            if (localSignFile.exists()) {
                localSignFile.delete();
            }
            localSignFile.createNewFile();

            Bitmap bitmap = board_view_sign.getSignatureBitmap();
            if (bitmap == null) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "获取签名图片失败");
                return;
            }
            BitmapUtils.bitmap2Path(bitmap, srcPath);
            if (localSignFile.exists() && localSignFile.length() > 0) {
                //本地保存成功
                doRealUploadSignImage(srcPath, fileName);
            } else {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "本地保存签名失败");
            }
        } catch (IOException e) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(MySceneActivity.this, "本地保存签名失败");
        }
    }

    /**
     * Picks the sign step whose innerDocType equals the current document's sign role, and the
     * first match wins. Returns null if the list is null or empty, if nothing matches, or if the
     * current panel is null. getData() itself is assumed non-null.
     */
    private InitSignDataResponseBean.DataBean.DocumentsBean getCurrentSignData(InitSignDataResponseBean initSignDataResponseBean) {
        //获取当前文件
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
        if (panelsBean != null) {
            LogUtils.d(TAG, "fileId----------->" + panelsBean.getFileId());
        } else {
            LogUtils.d(TAG, "panelsBean为空");
        }
        //当前文件的签字流程
        InitSignDataResponseBean.DataBean.DocumentsBean avaliableDocuments = null;
        List<InitSignDataResponseBean.DataBean.DocumentsBean> responseBeans = initSignDataResponseBean.getData().getDocuments();
        if (responseBeans != null && !responseBeans.isEmpty()) {
            for (InitSignDataResponseBean.DataBean.DocumentsBean documentsResponseBeanInfo : responseBeans) {
                if (documentsResponseBeanInfo == null) {
                    continue;
                }
                String id = documentsResponseBeanInfo.getInnerDocType();
                //比较签字流程的类型和当前文件的签字角色
                if (panelsBean != null && !StrUtils.isEmpty(id)) {
                    if (id.equals(panelsBean.getSignRole())) {
                        avaliableDocuments = documentsResponseBeanInfo;
                        break;
                    }
                }
            }
            return avaliableDocuments;
        } else {
            return null;
        }
    }

    /**
     * This is step one of the upload chain: getSignInfo, then requestBucket, then uploadFile. The
     * result of the upload arrives through this activity's upload listener.
     * mInitSignDataResponseBean must already be set when this runs.
     */
    private void doRealUploadSignImage(String srcPath, String fileName) {
        ImgSignModel.getSignInfo(mInitSignDataResponseBean.getData().getFolder(), mOrderSn, new OnResultListener<SignInfoResponseBean>() {

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SignInfoResponseBean signInfoResponseBean) {
                requestBucket(signInfoResponseBean, srcPath, fileName);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                // Confirming the dialog retries only this step, with the same file, after showing
                // the loading dialog again.
                errorMsg = errorMsg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
                        doRealUploadSignImage(srcPath, fileName);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Fetches the bucket signing data for the storage bucket named by getSignInfo. Each success
     * replaces mTransferUtils with a freshly initialised instance.
     */
    private void requestBucket(final SignInfoResponseBean signInfoResponseBean, final String srcPath, final String fileName) {
        RetrofitUtils.getBucketSignInfo(signInfoResponseBean.getData().getBucketName(), new OnResultListener<SignCosSignResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SignCosSignResponseBean signCosSignResponseBean) {
                mTransferUtils = new SignTransferUtils();
                mTransferUtils.initTransfer(MySceneActivity.this, signCosSignResponseBean);
                // This call must come after initTransfer, because uploadFile goes through
                // mTransferUtils.
                uploadFile(signInfoResponseBean, srcPath, fileName);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                errorMsg = errorMsg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        //获取数据失败的重新请求，这个时候要根据标识判断是提交签字还是提交抄页
                        if (isClickSignButton) {
                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交签名中...");
                        } else if (isClickCopyText) {
                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "提交抄写中...");
                        }
                        requestBucket(signInfoResponseBean, srcPath, fileName);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void uploadFile(SignInfoResponseBean response, String srcPath, String fileName) {
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        // The remote key is plain concatenation, so the server path has to end with its own
        // separator. For example, "a/b/" + "X_1.jpg" gives "a/b/X_1.jpg".
        String cosPath = response.getData().getPath() + fileName;
        LogUtils.d(TAG, "cosPath----->" + cosPath);
        String bucket_name = response.getData().getBucketName();

        String docDir = response.getData().getPath();
        LogUtils.d(TAG, "docDir----->" + docDir);

        mTransferUtils.uploadFile(srcPath, cosPath, bucket_name, docDir, MySceneActivity.this);
    }

    /**
     * Records the uploaded file against the order. It resolves the sign step again from the
     * response passed in and rebuilds the file name with the same rule used for the upload.
     */
    private void doRealSubmit(InitSignDataResponseBean response, String fileUrl) {
        InitSignDataResponseBean.DataBean dataBean = response.getData();
        //保存到服务器
        InitSignDataResponseBean.DataBean.DocumentsBean documentsBean = getCurrentSignData(response);

        if (documentsBean == null) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showCommonDialog(MySceneActivity.this, "提交签字失败，请点击【提交签名】按钮重新提交");
            return;
        }

        SaveOrderSignRequestBean signRequestBean = new SaveOrderSignRequestBean();
        signRequestBean.setOrderSn(mOrderSn);
        signRequestBean.setFolder(dataBean.getFolder());

        String fileName;
        if ("PS".equals(mSourceFlag)) {
            String showOrder = documentsBean.getShowOrder();
            fileName = documentsBean.getInnerDocType() + "_" + showOrder + ".jpg";
        } else {
            fileName = mOrderSn + "_" + documentsBean.getInnerDocType() + ".jpg";
        }
        LogUtils.d(TAG, "fileName----->" + fileName);
        signRequestBean.setFileName(fileName);
        signRequestBean.setFileUrl(fileUrl);

        signRequestBean.setDocType(documentsBean.getDocType());
        String historyTimePoints = board_view_sign.getHistoryTimePoints();
        LogUtils.d(TAG, "historyTimePoints----->" + historyTimePoints);
        // The handwriting trace is sent as Base64 of the platform-default byte encoding of the
        // time-point string. It is left unset when the string is empty.
        if (!StrUtils.isEmpty(historyTimePoints)) {
            signRequestBean.setHandWriting(Base64.encodeBytes(historyTimePoints.getBytes()));
        }
        // Both signRole and innerDocType carry the step's innerDocType.
        signRequestBean.setSignRole(documentsBean.getInnerDocType());
        signRequestBean.setInnerDocType(documentsBean.getInnerDocType());
        signRequestBean.setShowOrder(documentsBean.getShowOrder());

        signRequestBean.setFileId(documents.get(mReadPosition).getFileId());
        String json = JSON.toJSONString(signRequestBean);
        LogUtils.d(TAG, "json------>" + json);
        RetrofitUtils.saveOrderSign(json, new OnResultListener<SaveOrderSignResponseBean>() {

            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SaveOrderSignResponseBean saveOrderSignResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this, "提交签名成功");
                btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                btn_submit_sign.setText("已提交签名");
                // After a successful save the board is locked, so the same document cannot be
                // signed again from this screen.
                board_view_sign.setEnabled(false);
                btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
                btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                // The loading dialog is shown again while the document list is refreshed, and the
                // Y sign flag checked in submit() comes from that list.
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新签名 状态中...");
                //刷新
                queryDocuments(2);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(MySceneActivity.this, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Confirming the dialog reruns submit() from the start. That re-checks the mode flags, and the
     * init request is retried while no cached response exists.
     */
    private void showRequestDialog(String errorMsg) {
        errorMsg = errorMsg + "，请点击【确认】重新请求";
        DialogUtils.showCommonDialog(MySceneActivity.this, errorMsg, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                submit();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }
}
