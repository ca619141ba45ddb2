package com.privalio.doublerecordingsystem.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.GroupedRecyclerViewAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.realtime01.ScreenRecordService;
import com.privalio.doublerecordingsystem.realtime01.ScreenUtil;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 远程录制页面
 *
 */
public class RemoteActivity extends BaseActivity<RemotePresenter>
        implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener,
        OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener,
        OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;
    private TRTCCloud mTRTCCloud;
    private String mOrderSn;
    private String mContNo;
    private String filePath;
    private RecyclerView rv_insurance_documents_remote;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private ExpandableAdapter mExpandableAdapter;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private String mCurrentSnatUserId;
    private static ServiceConnection mServiceConnection;
    Intent intent;
    String text = "";
    /**
     * mReadPosition, mGroupPosition and mChildPosition track the current automatic-reading
     * position and the last child picked by hand.
     */
    private int mReadPosition = 0;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private String mTempCurrentSnatUserId = "";
    private LinearLayout ll_status_copy_remote;
    private TextView tv_copy_complete_remote;
    private boolean isCopy = false;
    /**
     * The map holds the document items of each typeCode group, sorted by showOrder. It is filled
     * by putDocumentUrl.
     */
    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap = new HashMap<>();
    private boolean isPreviewDocuments = false;

    // 查询单证关键信息
    private void queryDocuments(final int type) {
        QueryDocumentsModel.queryDocuments("1", 0, "0", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSuccess(final QueryDocumentsResponseBean bean) {
                // Only type 2 shows a progress dialog that this callback has to close.
                if (type == 2) {
                    ProgressDialogUtils.getInstance().dismiss();
                }

                // 获取风险提示信息
                text = bean.getData().getRiskPromptMsg();

                // Type 4 refreshes the list without adding the views again.
                if (type != 4) {
                    addViews();
                }

                mQueryDocumentsResponseBean = bean;

                // Rebuild the typeCode lookup from this response before the adapter is created.
                putDocumentUrl(bean);

                // 添加子View
                rv_insurance_documents_remote.setLayoutManager(new LinearLayoutManager(RemoteActivity.this));
                mExpandableGroups = GroupModel.getExpandableGroups(bean);
                mExpandableAdapter = new ExpandableAdapter(RemoteActivity.this, mExpandableGroups);
                mExpandableAdapter.setOnHeaderClickListener((adapter, holder, groupPosition) -> {
                    ExpandableGroupEntity entity = mExpandableGroups.get(groupPosition);
                    if (entity.isExpand()) {
                        entity.setExpand(false);
                        mExpandableAdapter.collapseGroup(groupPosition);
                    } else {
                        entity.setExpand(true);
                        mExpandableAdapter.expandGroup(groupPosition);
                    }
                });
                mExpandableAdapter.setOnChildClickListener((childAdapter, holder, groupPosition, childPosition) -> {
                    // 记录下当前点击的组位置和子项位置
                    mGroupPosition = groupPosition;
                    mChildPosition = childPosition;
                    LogUtils.d(TAG, "mGroupPosition1----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition1----->" + mChildPosition);
                    LogUtils.d(TAG, "mCurrentSnatUse111rId----->" + mCurrentSnatUserId);
                    // Keep the user id that was current when the child was clicked, because
                    // mCurrentSnatUserId can change while reading.
                    mTempCurrentSnatUserId = mCurrentSnatUserId;
                    // A manual pick always starts reading from the first position.
                    mReadPosition = 0;
                    isPreviewDocuments = false;
                    readDetailInsuranceDocuments(bean, groupPosition, childPosition);
                    ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                });

                // The copy-status bar is shown only when there is a risk prompt. The list and the
                // bar then share the height 9:1. Without a prompt the bar is gone and the list
                // takes the full weight of 10.
                if (!StrUtils.isEmpty(text)) {
                    // A readFlag of exactly "Y" counts as copied. Any other value, null included,
                    // counts as not copied.
                    if ("Y".equals(bean.getData().getReadFlag())) {
                        // 已抄写
                        isCopy = true;
                    } else {
                        // 未抄写
                        isCopy = false;
                    }
                    if (isCopy) {
                        tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                        tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                        tv_copy_complete_remote.setText("已抄写");
                    } else {
                        tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_not_read);
                        tv_copy_complete_remote.setTextColor(Color.parseColor("#ffFF5458"));
                        tv_copy_complete_remote.setText("未抄写");
                    }
                    ll_status_copy_remote.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 9.0f);
                    rv_insurance_documents_remote.setLayoutParams(textParams);
                    LinearLayout.LayoutParams statusLlParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                    ll_status_copy_remote.setLayoutParams(statusLlParams);
                } else {
                    ll_status_copy_remote.setVisibility(View.GONE);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f);
                    rv_insurance_documents_remote.setLayoutParams(textParams);
                }

                rv_insurance_documents_remote.setAdapter(mExpandableAdapter);

                // Types 2 and 3 swap the kept documents for the fresh beans and keep their
                // slide-to-bottom state. The early returns in this block end onSuccess, so nothing
                // after it runs.
                if (type == 2 || type == 3) {
                    List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents1 = new ArrayList<>();
                    List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents2 = new ArrayList<>();
                    // documents holds the previously shown items. When it is null it is only
                    // created, and the empty copy below ends the callback, so there is nothing to
                    // carry over.
                    if (documents == null) {
                        documents = new ArrayList<>();
                    } else {
                        // Copy the old items before clearing, because documents is rebuilt below
                        // from the beans of this fresh response.
                        for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsBean : documents) {
                            documents1.add(panelsBean);
                        }
                        documents.clear();
                    }

                    if (documents1.isEmpty()) {
                        return;
                    }

                    List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = mQueryDocumentsResponseBean.getData().getPanels();
                    if (panels == null || panels.isEmpty()) {
                        return;
                    }
                    // Walk the new panels and keep every fresh item whose fileId matches an old
                    // item. A slideBottom flag already set on the old item is copied onto the
                    // fresh one, so a reload never clears it.
                    for (int i = 0; i < panels.size(); i++) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels1 = panelsBean.getPanels();
                        for (int k = 0; k < panels1.size(); k++) {
                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = panels1.get(k);
                            for (int j = 0; j < documents1.size(); j++) {
                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean xBean = documents1.get(j);
                                if (panelsXBean.getFileId().equals(xBean.getFileId())) {
                                    if (xBean.isSlideBottom()) {
                                        panelsXBean.setSlideBottom(true);
                                    }
                                    documents2.add(panelsXBean);
                                }
                            }
                        }
                    }
                    // Reorder the matched fresh items into the old list's order. For example, old
                    // [B, A] and fresh panel order [A, B] give documents [B, A]. A fileId that
                    // appears twice in documents2 is added twice.
                    for (int i = 0; i < documents1.size(); i++) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean1 = documents1.get(i);
                        for (int j = 0; j < documents2.size(); j++) {
                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean2 = documents2.get(j);
                            if (panelsXBean1.getFileId().equals(panelsXBean2.getFileId())) {
                                documents.add(panelsXBean2);
                            }
                        }
                    }
                    documents1.clear();
                    documents2.clear();
                }

                // Only a type 1 refresh started while previewing goes on to read automatically. A
                // manual child click sets isPreviewDocuments to false, which stops this.
                if (isPreviewDocuments && type == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    // 阅读信息文件
                    autoReadDetailInsuranceDocuments();
                    ToastDialogUtils.showToastTipsDialog(RemoteActivity.this);
                }
            }

            @Override
            public void onFail(final String error) {
                LogUtils.d(TAG, "失败");
                if (isPreviewDocuments) {
                    // 如果出现预览错误情况，需要终止当前预览任务
                    runOnUiThread(() -> {
                        ProgressDialogUtils.getInstance().dismiss();
                    });
                }
                // The toasts are posted to the UI thread, so this callback is not assumed to
                // arrive on the main thread.
                runOnUiThread(() -> {
                    if (!StrUtils.isEmpty(error)) {
                        // This text is the DNS lookup failure message, which is shown as a
                        // no-network hint instead of the raw error.
                        if (error.contains("No address associated with hostname")) {
                            ToastUtils.show(RemoteActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                        } else {
                            ToastUtils.show(RemoteActivity.this, error);
                        }
                    } else {
                        ToastUtils.show(RemoteActivity.this, "请求失败！");
                    }
                });
            }

            @Override
            public void onSubscribe() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 将文件url设置到对应类型中
     */
    private void putDocumentUrl(QueryDocumentsResponseBean bean) {
        // 每次重新获取单证列表数据需要清除之前所有数据
        if (!documentsUrlMap.isEmpty()) {
            // The map is cleared on every response so that typeCodes dropped by the server do not
            // stay behind.
            documentsUrlMap.clear();
        }

        List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = bean.getData().getPanels();
        // Missing panels cannot be shown. The dialog's only action closes the page, and the map
        // stays empty.
        if (panels == null) {
            DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                @Override
                public void onSingleClick() {
                    finish();
                }
            });
            return;
        }

        for (int i = 0; i < panels.size(); i++) {
            QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels1 = panelsBean.getPanels();
            if (panels1 == null) {
                DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        finish();
                    }
                });
                // Returning here leaves only the groups before this one in the map.
                return;
            }
            String classifyName = panelsBean.getTypeCode();
            LogUtils.d(TAG, "typeCode----->" + classifyName);
            // Sort each group ascending by showOrder. For example, orders 3, 1, 2 become 1, 2, 3.
            if (panels1.size() > 1) {
                // 进行排序，根据showOrder排序
                Collections.sort(panels1, new Comparator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>() {
                    @Override
                    public int compare(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o1, QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o2) {
                        return o1.getShowOrder() - o2.getShowOrder();
                    }
                });
            }

            // 将key: 类型编码，value: panels1 因为panels1可能为多个
            documentsUrlMap.put(classifyName, panels1);
        }
    }

    /**
     * 启动录屏服务
     */
    private void startScreenRecordService() {
        // Clear ScreenUtil before a new service is attached.
        ScreenUtil.clear();
        // 启动录屏服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            startForegroundService(intent);
        } else {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // This only runs on the bind path. On Android 10 and later ScreenUtil is not
                    // set from here.
                    ScreenUtil.setScreenService(((ScreenRecordService.RecordBinder) service).getRecordService());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "开始录屏---->" + resultCode);
        // Request code 1 is the screen-record request. Only RESULT_OK goes on to updateOrderSn
        // with "B". A cancel or any other result is ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    updateOrderSn("B", resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始录制语音
     */
    private void startAudioRecording() {
        // File work runs off the main thread.
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String currentAudioPath = FileUtils.getCurrentAudioPath(RemoteActivity.this, mContNo);
                    File file = new File(currentAudioPath);
                    // Delete any earlier file so the recording always starts from a new empty file
                    // for this contNo.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
                    params.filePath = currentAudioPath;
                    mTRTCCloud.startAudioRecording(params);
                } catch (IOException e) {
                    // A failure to create the file ends in a dialog, and recording does not start.
                    showAudioExceptionDialog();
                }
            }
        });
    }

    private void showAudioExceptionDialog() {
        // switchThread brings the dialog back to the UI thread, since it is called from the worker
        // thread above.
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showCommonDialog(RemoteActivity.this, "录制语音异常，请重新录制", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Confirm closes this page and opens HomeActivity with flag 1. Cancel only
                        // closes the dialog and stays here.
                        DialogUtils.dismiss();
                        finish();
                        goHome();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }
        });
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

}
