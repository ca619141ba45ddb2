package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BitmapUtils;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.UIUtils;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener,
        OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG;
    String text = "";
    private int copy_index = 0;
    private ArrayList<Bitmap> bitmaps;
    private FrameLayout fl_documents_remote;
    private LinearLayout ll_documents_screen_remote;
    private RecyclerView img_remote;

    private LinearLayout ll_notice_documents;
    private RelativeLayout ll_name_parent;

    private LinearLayout ll_board_parent;
    private RelativeLayout ll_board_remote;
    private RelativeLayout rl_bottom_remote;
    private LinearLayout ll_copy_text_remote;

    private LinearLayout ll_back_remote;
    private LinearLayout ll_replay_remote;
    private int mReadPosition = 0;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private TextView title_copy;
    private TextView tv_time_documents_remote;
    /**
     * 提交签名
     */
    private Button btn_submit_sign_remote;
    /**
     * 下一个
     */
    private Button btn_next_documents_remote;
    /**
     * 重签
     */
    private Button btn_resign_sign_remote;
    private Button btn_next_script_sign_remote;
    private TextClock date_remote;
    /**
     * 提交抄录
     */
    private Button btn_submit_copy_remote;

    private RecyclerView rv_remote;

    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;

    private String fileName;

    private String mOrderSn;

    private String mCode;
    private InitSignDataResponseBean mInitSignDataResponseBean;
    private OfflineSpeechUtils mOfflineSpeechUtils;

    private boolean isArtificial = false;
    private boolean isCopy = false;

    private String mSourceFlag;

    /**
     * Leaves the current document only once its sign flag is no longer "N". It resets the signing
     * controls and moves either to the next document or, after the last one, to the next script.
     */
    private void judgeNextScriptOrDocument() {
        String isSign = documents.get(mReadPosition).getSignFlag();
        if ("N".equals(isSign)) {
            ToastUtils.show(this, "请完成签名，并点击提交！");
            return;
        }
        if (btn_resign_sign_remote.getVisibility() == View.VISIBLE) {
            btn_resign_sign_remote.setVisibility(View.GONE);
        }
        if (btn_submit_sign_remote.getVisibility() == View.VISIBLE) {
            btn_submit_sign_remote.setVisibility(View.GONE);
        }
        if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE) {
            btn_next_script_sign_remote.setVisibility(View.GONE);
        }

        if (ll_board_parent.getVisibility() == View.VISIBLE) {
            ll_board_parent.setVisibility(View.GONE);
        }
        if (ll_name_parent.getVisibility() == View.VISIBLE) {
            ll_name_parent.setVisibility(View.GONE);
        }

        if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
            tv_time_documents_remote.setVisibility(View.VISIBLE);
        }
        if (img_remote.getVisibility() != View.VISIBLE) {
            img_remote.setVisibility(View.VISIBLE);
        }
        // 说明已经是最后一页
        if (mReadPosition == documents.size() - 1) {
            btn_next_documents_remote.setVisibility(View.INVISIBLE);
        } else {
            btn_next_documents_remote.setVisibility(View.VISIBLE);
        }
        if (mReadPosition == (documents.size() - 1)) {
            ll_notice_documents.setVisibility(View.GONE);
            // While speech is still playing and the mode is not artificial, the script list is
            // shown instead of advancing. Advancing waits until reading is no longer in progress.
            if (((mOfflineSpeechUtils != null && mOfflineSpeechUtils.isSpeaking()) || SpeechUtils.isReading)
                    && !isArtificial) {
                if (fl_documents_remote.getVisibility() == View.VISIBLE) {
                    fl_documents_remote.setVisibility(View.GONE);
                }
                if (rv_remote.getVisibility() != View.VISIBLE) {
                    rv_remote.setVisibility(View.VISIBLE);
                }
                if (rl_bottom_remote.getVisibility() != View.VISIBLE) {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                }
            } else {
                if (UIUtils.isFastClick()) {
                    ToastUtils.show(this, "点击过快");
                } else {
                    nextScript(1);
                }
            }
        } else if (mReadPosition < (documents.size() - 1)) {
            if (tv_time_documents_remote.getVisibility() != View.VISIBLE) {
                tv_time_documents_remote.setVisibility(View.VISIBLE);
            }
            // Strokes from the previous document are cleared before the next one is loaded, so
            // they do not carry over.
            BoardUtils.getInstance().clearBoard(false);
            readNextInsuranceDocuments(0);
        }
    }


    /**
     * 清空笔迹
     */
    private void clearBoard() {
        // Only codes "4" and "6" refuse a clear once the signature is submitted. Every other code
        // always clears.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            String isSign = documents.get(mReadPosition).getSignFlag();
            if ("Y".equals(isSign)) {
                ToastUtils.show(this, "已提交签名，不支持重签！");
                return;
            }
            BoardUtils.getInstance().clearBoard(false);
        } else {
            BoardUtils.getInstance().clearBoard(false);
        }
    }

    /**
     * 重新抄写
     */
    private void resign() {
        if (isCopy) {
            ToastUtils.show(this, "已提交抄写，不支持重签！");
            return;
        }
        if (BoardUtils.getInstance().isEmpty()) {
            BoardUtils.getInstance().clearBoard(false);
            // copy_index can reach textViews.size() once every character is captured. It is
            // clamped before stepping back.
            if (copy_index > textViews.size()) {
                copy_index = textViews.size();
            }
            if (copy_index > 0) {
                copy_index--;
            }
            if (copy_index == textViews.size() - 1) {
                btn_submit_copy_remote.setText("下一个");
            }
            // The total shown is text.length(), while the loop bound elsewhere is
            // textViews.size(). substring needs copy_index < text.length().
            title_copy.setText("请抄录风险提示语录(" + (copy_index + 1) + "/" + text.length() + ")");
            BoardUtils.getInstance().setText(text.substring(copy_index, copy_index + 1));
            imageViews.get(copy_index).setImageBitmap(null);
            // The last snapshot is dropped only while the step-back index is not the final
            // character.
            if (copy_index < textViews.size() - 1) {
                textViews.get(copy_index + 1).setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                textViews.get(copy_index).setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                if (bitmaps.size() >= 1) {
                    bitmaps.remove(bitmaps.size() - 1);
                }
            }
        } else {
            BoardUtils.getInstance().clearBoard(false);
            return;
        }
        noticeMiniProgram(22, null);
    }

    /**
     * 抄写完成后进入下一段话术
     */
    private void nextCopy() {
        if (!isCopy) {
            ToastUtils.show(this, "请完成抄写且点击提交！");
            return;
        }
        ll_replay_remote.setVisibility(View.VISIBLE);
        ll_back_remote.setVisibility(View.VISIBLE);
        date_remote.setVisibility(View.VISIBLE);
        ll_copy_text_remote.setVisibility(View.GONE);
        ll_board_remote.setVisibility(View.GONE);
        ll_documents_screen_remote.setVisibility(View.VISIBLE);
        if (UIUtils.isFastClick()) {
            ToastUtils.show(this, "点击过快");
        } else {
            nextScript(1);
        }
    }

    /**
     * 逐字保存抄写笔迹，全部抄写完成后合成一张图片并提交
     */
    private void submitCopyInfo() {
        if (copy_index < textViews.size()) {
            if (BoardUtils.getInstance().isEmpty()) {
                ToastUtils.show(this, "请先抄写文字，再点击下一个！");
                return;
            }
            String localCopyImagDir = FileUtils.getCameraParentDirPath(this);
            File copyFile = new File(localCopyImagDir, "copy");
            String copyImagePath = copyFile.getAbsolutePath() + "/" + copy_index + ".png";
            BoardUtils.getInstance().snapshot(copyImagePath);
        } else if (isCopy) {
            ToastUtils.show(this, "抄写已提交成功！");
            return;
        } else {
            BoardUtils.getInstance().clearBoard(false);
            ProgressDialogUtils.getInstance().showLoading(this, "提交抄写中...");
            RxUtils.switchThread(new OnSwitchListener() {
                @Override
                public void onSwitch() {
                    // 1 计算出合成的图每行要绘制的图片的数量
                    Bitmap bitmap = bitmaps.get(0);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // 合成后的图片的宽
                    int bothWidth;
                    // 合成后的图片的高
                    int bothHeight;
                    // 图片的数量
                    int size = bitmaps.size();
                    // 每行的列数
                    int count = (size + 1) / 2;
                    // 行数，除法余数不为0时多加一行
                    int row = size / count;
                    if (size % count > 0) {
                        row = row + 1;
                    }
                    bothHeight = bitmapHeight * row;
                    bothWidth = bitmapWidth * count;
                    int offset = 0;
                    int hight = 0;

                    // ARGB_4444 halves memory compared with ARGB_8888, at the cost of colour
                    // depth.
                    Bitmap bitmapAll = Bitmap.createBitmap(bothWidth, bothHeight, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmapAll);
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap itemBitMap = bitmaps.get(i);
                        // 判断是否为一行的第一张图片
                        if (i % count == 0) {
                            // 除法取整数部分可以获得图片所处的行下标
                            int middle = i / count;
                            hight = bitmapHeight * middle;
                            // 当前下标是列的最小下标,则从头开始绘制
                            offset = 0;
                        }
                        canvas.drawBitmap(itemBitMap, offset, hight, null);
                        offset += bitmapWidth;
                    }

                    String fileName = mOrderSn + "_hand4Page.jpg";
                    String localAuthImagPath = FileUtils.getCameraParentDirPath(RemoteActivity.this);
                    File copyFile = new File(localAuthImagPath, "copy");
                    if (!copyFile.exists()) {
                        copyFile.mkdirs();
                    }
                    String copyImagePath = copyFile.getAbsolutePath() + "/" + fileName;
                    File file = new File(copyImagePath);
                    // Any earlier file with the same name is removed, so the existing-file and
                    // length checks below describe only this write.
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        file.createNewFile();
                        BitmapUtils.bitmap2Path(bitmapAll, copyImagePath);
                        // An empty or missing file is treated as a save failure, and the loading
                        // dialog is dismissed.
                        if (!file.exists() || file.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    ToastUtils.show(RemoteActivity.this, "本地保存签名失败");
                                }
                            });
                            return;
                        }

                        // UI work and the network request are posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Upload data is fetched once and cached in
                                // mInitSignDataResponseBean. Later submissions reuse it.
                                if (mInitSignDataResponseBean == null) {
                                    initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                                        @Override
                                        public void onRequestSuccess(InitSignDataResponseBean data) {
                                            mInitSignDataResponseBean = data;
                                            doRealUploadSignImage(copyImagePath, fileName);
                                        }

                                        @Override
                                        public void onRequestFailed(String errorMsg) {
                                            ProgressDialogUtils.getInstance().dismiss();
                                            showRequestDialog(errorMsg);
                                        }
                                    });
                                } else {
                                    doRealUploadSignImage(copyImagePath, fileName);
                                }
                            }
                        });
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.getInstance().dismiss();
                                ToastUtils.show(RemoteActivity.this, "保存本地图片失败！");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 提交签名
     */
    private void submit() {
        // A document whose flag is already "Y" is not submitted again. An empty board is rejected
        // before any loading dialog appears.
        String isSign = documents.get(mReadPosition).getSignFlag();
        if ("Y".equals(isSign)) {
            ToastUtils.show(this, "签字已提交成功！");
            return;
        }
        if (BoardUtils.getInstance().isEmpty()) {
            ToastUtils.show(this, "请完成签名，并点击提交！");
            return;
        }
        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
        // The upload data is fetched lazily the first time. On failure the user can retry via
        // showRequestDialog.
        if (mInitSignDataResponseBean == null) {
            initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                @Override
                public void onRequestSuccess(InitSignDataResponseBean data) {
                    mInitSignDataResponseBean = data;
                    uploadSignImage(data);
                }

                @Override
                public void onRequestFailed(String errorMsg) {
                    ProgressDialogUtils.getInstance().dismiss();
                    showRequestDialog(errorMsg);
                }
            });
        } else {
            uploadSignImage(mInitSignDataResponseBean);
        }

    }

    /**
     * On confirm, the whole submit() flow runs again from the start.
     */
    private void showRequestDialog(String errorMsg) {
        String dialogMsg = errorMsg + "，请点击【确认】重新请求";
        DialogUtils.showCommonDialog(this, dialogMsg, new OnDialogListener() {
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

    /**
     * Finds the server document that matches the current panel and saves the board snapshot under
     * a name derived from it. With no match, it stops and asks the user to press submit again.
     */
    private void uploadSignImage(InitSignDataResponseBean data) {
        try {
            InitSignDataResponseBean.DataBean.DocumentsBean signData = getCurrentSignData(data);
            if (signData == null) {
                ProgressDialogUtils.getInstance().dismiss();
                String errorMsg = "提交签字失败，请点击【提交签名】按钮重新提交";
                DialogUtils.showCommonDialog(this, errorMsg);
                return;
            }
            String fileName;
            // With source flag "PS", the name is innerDocType_showOrder.jpg. Otherwise it is
            // orderSn_innerDocType.jpg.
            if ("PS".equals(mSourceFlag)) {
                String innerDocType = signData.getInnerDocType();
                String showOrder = signData.getShowOrder();
                fileName = innerDocType + "_" + showOrder + ".jpg";
            } else {
                String innerDocType = signData.getInnerDocType();
                fileName = mOrderSn + "_" + innerDocType + ".jpg";
            }
            LogUtils.d(TAG, "uploadFileName----->" + fileName);
            String localAuthImagPath = FileUtils.getCameraParentDirPath(this);
            File signFile = new File(localAuthImagPath, "sign");
            if (!signFile.exists()) {
                signFile.mkdirs();
            }
            String signImagePath = signFile.getAbsolutePath() + "/" + fileName;
            LogUtils.d(TAG, "signImagePath---->" + signImagePath);
            File file = new File(signImagePath);
            // Any previous file at this path is replaced, so a re-signed document does not keep
            // the older image.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // The loading dialog is left showing here; only the no-match and IOException paths
            // dismiss it.
            BoardUtils.getInstance().snapshot(signImagePath);
            LogUtils.d(TAG, "!signFile.exists()--->" + !file.exists());
            LogUtils.d(TAG, "signFile.length()--->" + file.length());
        } catch (IOException e) {
            ProgressDialogUtils.getInstance().dismiss();
            DialogUtils.showSingleDialog(RemoteActivity.this, "本地保存签名失败！");
        }
    }

    /**
     * Returns the first server document whose innerDocType equals the current panel's signRole.
     * Returns null when the list is empty, the panel is null, or nothing matches.
     */
    private InitSignDataResponseBean.DataBean.DocumentsBean getCurrentSignData(InitSignDataResponseBean data) {
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean = documents.get(mReadPosition);
        if (panelsBean != null) {
            String fileId = panelsBean.getFileId();
            LogUtils.d(TAG, "fileId----------->" + fileId);
        } else {
            LogUtils.d(TAG, "panelsBean为空");
        }

        // This local list shadows the documents field, which holds the panels.
        List<InitSignDataResponseBean.DataBean.DocumentsBean> documents = data.getData().getDocuments();
        if (documents != null && !documents.isEmpty()) {
            for (InitSignDataResponseBean.DataBean.DocumentsBean documentItem : documents) {
                if (documentItem != null) {
                    String innerDocType = documentItem.getInnerDocType();
                    if (panelsBean != null && !StrUtils.isEmpty(innerDocType)) {
                        String signRole = panelsBean.getSignRole();
                        if (innerDocType.equals(signRole)) {
                            return documentItem;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取签名上传信息后上传签名图片
     */
    private void doRealUploadSignImage(String signImagePath, String fileName) {

        ImgSignModel.getSignInfo(mInitSignDataResponseBean.getData().getFolder(), mOrderSn, new OnResultListener<SignInfoResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(SignInfoResponseBean imgSignResponseBean) {
                requestBucket(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                String showMessage = msg + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(RemoteActivity.this, showMessage, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // A retry shows the loading dialog again, because onFail dismissed it.
                        ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "提交签名中...");
                        doRealUploadSignImage(signImagePath, fileName);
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

}
