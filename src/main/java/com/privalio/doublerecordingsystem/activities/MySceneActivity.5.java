package com.privalio.doublerecordingsystem.activities;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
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
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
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
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements
        View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener,
        OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnUploadListener {

    private static final String TAG;

    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private ExpandableAdapter mExpandableAdapter;
    private RecyclerView rv_insurance_documents_remote;
    private RecyclerView rv_remote;

    private LinearLayout.LayoutParams rv_hide_layoutParams;
    LinearLayout.LayoutParams rv_show_layoutParams = null;
    LinearLayout.LayoutParams ll_layoutParams = null;

    private int mReadPosition = 0;  //阅读文档内容
    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    private TRTCCloud mTRTCCloud;

    private String mOrderSn;
    private String mContNo;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private boolean isCopy = false;
    private boolean isPreviewDocuments = false;
    boolean isSlideBottom = false;
    private TextView tv_copy_complete_scene;
    private LinearLayout ll_status_copy_scene;

    Intent intent;
    Disposable interval;
    private static ServiceConnection mServiceConnection = null;

    /**
     * The flag selects the follow-up. 2 dismisses the loading dialog and retries through a dialog
     * on failure. 2 and 3 rebuild the current document list. 1 resumes reading when preview mode
     * is on.
     */
    private void queryDocuments(int flag) {
        String msgStyle = "1";
        int combineType = 0;
        String knowType = "1";
        QueryDocumentsModel.queryDocuments(msgStyle, combineType, knowType, mOrderSn,
                new OnResultListener<QueryDocumentsResponseBean>() {
                    @Override
                    public void onSuccess(QueryDocumentsResponseBean responseBean) {
                        if (flag == 2) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                        mQueryDocumentsResponseBean = responseBean;
                        putDocumentUrl(responseBean);
                        // Refill the existing list in place, so the list object handed to the
                        // adapter at creation stays the one that holds the data.
                        if (mExpandableGroups != null) {
                            if (!mExpandableGroups.isEmpty()) {
                                mExpandableGroups.clear();
                            }
                            ArrayList<ExpandableGroupEntity> expandableGroups = GroupModel.getExpandableGroups(responseBean);
                            mExpandableGroups.addAll(expandableGroups);
                        } else {
                            mExpandableGroups = GroupModel.getExpandableGroups(responseBean);
                        }
                        // The adapter and its click listeners are created only on the first
                        // successful query. Later refreshes only notify the last clicked group,
                        // mGroupPosition.
                        if (mExpandableAdapter == null) {
                            LogUtils.d(TAG, "mExpandableAdapter为空");
                            mExpandableAdapter = new ExpandableAdapter(MySceneActivity.this, mExpandableGroups);
                            mExpandableAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
                                @Override
                                public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                                    // Keeps the entity's expand flag and the adapter's expanded
                                    // state in step. Toggling only one of them would leave them
                                    // disagreeing on the next click.
                                    ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(groupPosition);
                                    boolean expand = expandableGroupEntity.isExpand();
                                    if (expand) {
                                        expandableGroupEntity.setExpand(false);
                                        mExpandableAdapter.collapseGroup(groupPosition);
                                    } else {
                                        expandableGroupEntity.setExpand(true);
                                        mExpandableAdapter.expandGroup(groupPosition);
                                    }
                                }
                            });
                            mExpandableAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                                    // Choosing a document by hand starts it from the top and
                                    // leaves preview mode.
                                    mGroupPosition = groupPosition;
                                    mChildPosition = childPosition;
                                    mReadPosition = 0;
                                    isPreviewDocuments = false;
                                    readDetailInsuranceDocuments(mQueryDocumentsResponseBean, groupPosition, childPosition);
                                    ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                                }
                            });
                            rv_insurance_documents_remote.setLayoutManager(new LinearLayoutManager(MySceneActivity.this));
                            rv_insurance_documents_remote.setAdapter(mExpandableAdapter);
                        } else {
                            LogUtils.d(TAG, "mExpandableAdapter不为空");
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }

                        // 抄写完成状态
                        if (!StrUtils.isEmpty(responseBean.getData().getRiskPromptType())) {
                            if ("Y".equals(responseBean.getData().getReadFlag())) {
                                isCopy = true;
                            } else {
                                isCopy = false;
                            }
                            if (isCopy) {
                                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_readed);
                                tv_copy_complete_scene.setTextColor(Color.parseColor("#ff00D6A9"));
                                tv_copy_complete_scene.setText("已抄写");
                            } else {
                                tv_copy_complete_scene.setBackgroundResource(R.drawable.bg_tv_not_read);
                                tv_copy_complete_scene.setTextColor(Color.parseColor("#ffFF5458"));
                                tv_copy_complete_scene.setText("未抄写");
                            }

                            ll_status_copy_scene.setVisibility(View.VISIBLE);

                            // Weights 8.6 + 1.4 add up to 10, the same total as the 10.0 used when
                            // the row is hidden, so the list keeps its share of the parent. Each
                            // params object is built once and reused.
                            if (rv_show_layoutParams == null) {
                                rv_show_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        8.6f);
                            }
                            rv_insurance_documents_remote.setLayoutParams(rv_show_layoutParams);

                            if (ll_layoutParams == null) {
                                ll_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        1.4f);
                            }
                            ll_status_copy_scene.setLayoutParams(ll_layoutParams);
                        } else {
                            ll_status_copy_scene.setVisibility(View.GONE);
                            if (rv_hide_layoutParams == null) {
                                rv_hide_layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        0,
                                        10.0f);
                            }
                            rv_insurance_documents_remote.setLayoutParams(rv_hide_layoutParams);
                        }

                        // flag 为 2 或 3 时，按新数据更新当前文档列表
                        if (flag == 2 || flag == 3) {
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> beans = new ArrayList<>();
                            List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> newBeans = new ArrayList<>();
                            // Snapshot the current list, then empty it. If documents was null it
                            // becomes an empty list and nothing is copied back.
                            if (documents == null) {
                                documents = new ArrayList<>();
                            } else {
                                Iterator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> iterator = documents.iterator();
                                while (iterator.hasNext()) {
                                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean next = iterator.next();
                                    beans.add(next);
                                }
                                documents.clear();
                            }

                            // 不为空才可往下走
                            if (!beans.isEmpty()) {
                                List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = mQueryDocumentsResponseBean.getData().getPanels();
                                if (panels != null && !panels.isEmpty()) {
                                    // 第一步：从新数据中取出与当前列表 fileId 相同的文档
                                    for (int i = 0; i < panels.size(); i++) {
                                        QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = panels.get(i);
                                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> list = panelsBean.getPanels();
                                        for (int j = 0; j < list.size(); j++) {
                                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = list.get(j);
                                            for (int k = 0; k < beans.size(); k++) {
                                                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean1 = beans.get(k);
                                                if (panelsXBean.getFileId().equals(panelsXBean1.getFileId())) {
                                                    LogUtils.d(TAG, "是否签名---》" + panelsXBean.getFileName());
                                                    LogUtils.d(TAG, "是否签名---》" + panelsXBean.getSignFlag());
                                                    // Carries the scrolled-to-bottom mark from the old
                                                    // entry onto its fresh copy. The mark is only ever
                                                    // set here, never cleared, so a document already
                                                    // read to the end stays marked across refreshes.
                                                    if (panelsXBean1.isSlideBottom()) {
                                                        panelsXBean.setSlideBottom(true);
                                                    }
                                                    newBeans.add(panelsXBean);
                                                }
                                            }
                                        }
                                    }

                                    // 第二步：按原列表顺序写回 documents
                                    for (int i = 0; i < beans.size(); i++) {
                                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean2 = beans.get(i);
                                        for (int j = 0; j < newBeans.size(); j++) {
                                            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean3 = newBeans.get(j);
                                            if (panelsXBean2.getFileId().equals(panelsXBean3.getFileId())) {
                                                documents.add(panelsXBean3);
                                            }
                                        }
                                    }

                                    beans.clear();
                                    newBeans.clear();
                                }
                            }
                        }

                        // In preview mode a plain refresh (flag 1) goes on to read the next
                        // document automatically once fresh data is in.
                        if (isPreviewDocuments && flag == 1) {
                            ProgressDialogUtils.getInstance().dismiss();
                            autoReadDetailInsuranceDocuments();
                            ToastDialogUtils.showToastTipsDialog(MySceneActivity.this);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // 查询异常
                        LogUtils.d(TAG, "失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the loading dialog in the same cases that showed it:
                                // preview mode or a signature-status refresh.
                                if (isPreviewDocuments || flag == 2) {
                                    ProgressDialogUtils.getInstance().dismiss();
                                }
                                if (flag == 2) {
                                    // Confirming shows the loading dialog again and repeats the
                                    // query with flag 2. This loops until it succeeds or the user
                                    // cancels.
                                    DialogUtils.showCommonDialog(MySceneActivity.this, "更新签名状态失败，请点击【确认】重新请求", new OnDialogListener() {
                                        @Override
                                        public void onDialogConfirm() {
                                            DialogUtils.dismiss();
                                            ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this, "更新签名状态中...");
                                            queryDocuments(2);
                                        }

                                        @Override
                                        public void onDialogCancel() {
                                            DialogUtils.dismiss();
                                        }
                                    });
                                } else {
                                    if(!StrUtils.isEmpty(message)) {
                                        // This message text comes from a failed hostname lookup.
                                        // It is shown as a network hint instead of the raw error.
                                        if (message.contains("No address associated with hostname")) {
                                            ToastUtils.show(MySceneActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
                                        } else {
                                            ToastUtils.show(MySceneActivity.this, message);
                                        }
                                    } else {
                                        ToastUtils.show(MySceneActivity.this, "请求失败！");
                                    }
                                }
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

    private HashMap<String, ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>> documentsUrlMap
            = new HashMap<>();

    /**
     * The map is cleared first, so it only ever holds the current response. A null entry shows an
     * exit dialog and returns early. The map may then be empty or hold only the types read before
     * it, and the query callback still carries on.
     */
    private void putDocumentUrl(QueryDocumentsResponseBean response) {
        if (!documentsUrlMap.isEmpty()) {
            documentsUrlMap.clear();
        }
        List<QueryDocumentsResponseBean.DataBean.PanelsBean> panels = response.getData().getPanels();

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
            ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panelsXBeans = panelsBean.getPanels();
            String typeCode = panelsBean.getTypeCode();
            if (panelsXBeans == null) {
                DialogUtils.showSingleDialog(this, "查询单证数据为空，请退出当前页面，重新进入！", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        finish();
                    }
                });
                return;
            } else {
                // Sorts the list inside the response in place, so later reads of the same response
                // see the sorted order too. Subtracting is only correct while the difference of
                // two showOrder values fits in an int.
                if (panelsXBeans.size() > 1) {
                    // 根据showOrder大小排序，从小到大
                    Collections.sort(panelsXBeans, new Comparator<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean>() {
                        @Override
                        public int compare(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o1, QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean o2) {
                            return o1.getShowOrder() - o2.getShowOrder();
                        }
                    });
                }
                // Keyed by typeCode; a later panel with the same typeCode replaces an earlier one.
                documentsUrlMap.put(typeCode, panelsXBeans);
            }
        }
    }

    /**
     * Scrolls rv_remote 30 px every 3 seconds and calls dispose() once the bottom is reached. Ten
     * ticks, 30 s, move 300 px.
     */
    private static int MOVE_DISTANCE = 30;
    private void moveView(int distance) {
        interval = RxUtils.interval(3, TimeUnit.SECONDS, () -> {
            if (!isSlideToBottom(rv_remote)) {
                rv_remote.smoothScrollBy(0, MOVE_DISTANCE);
            } else {
                dispose();
            }
        });
    }

    /**
     * 判断RecyclerView是否滑动到底部
     *
     * @param recyclerView
     * @return true:已经滑到底部、反之则没有
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        } else {
            // At the bottom when the visible height plus the scrolled offset reaches the content
            // height. Example: extent 800 + offset 1200 >= range 2000. A null view counts as not
            // at the bottom.
            int changeHeight = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
            int range = recyclerView.computeVerticalScrollRange();
            if (changeHeight >= range) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Recorded screen data is cleared before a new service is started. From Android 10 on, the
     * service is started in the foreground; below that it is bound, and the binder hands the
     * service to ScreenUtil. Both paths pass contNo.
     */
    private void startScreenRecordService() {
        // 清空录屏数据
        ScreenUtil.clear();
        // Android 10 及以上的版本用到这个
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            startForegroundService(intent);
        } else {
            // Android 10 以下的版本用到这个
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    ScreenRecordService.RecordBinder binder = (ScreenRecordService.RecordBinder) iBinder;
                    ScreenUtil.setScreenService(binder.getRecordService());
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            };
            intent = new Intent(this, ScreenRecordService.class);
            intent.putExtra("contNo", mContNo);
            bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "开始录屏---->" + resultCode);
        // Only request code 1 with RESULT_OK moves on to updateOrderSn("B", …). Cancelled or other
        // results are only logged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    updateOrderSn("B",resultCode, data);
                }
                break;
        }
    }

    /**
     * 写入声音
     */
    private void startAudioRecording() {
        RxUtils.switchSonThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                try {
                    String userId = mContNo;
                    String currentAudioPath = FileUtils.getCurrentAudioPath(MySceneActivity.this, userId);
                    File file = new File(currentAudioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    TRTCCloudDef.TRTCAudioRecordingParams param = new TRTCCloudDef.TRTCAudioRecordingParams();
                    param.filePath = currentAudioPath;
                    LogUtils.d(TAG, "currentAudioPath----->"+currentAudioPath);
                    // 开始录音
                    mTRTCCloud.startAudioRecording(param);
                } catch (IOException e) {
                    // 录音异常弹出提示框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAudioExceptionDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 录音出现异常弹窗
     */
    private void showAudioExceptionDialog() {
        RxUtils.switchThread(new OnSwitchListener() {
            @Override
            public void onSwitch() {
                DialogUtils.showCommonDialog(MySceneActivity.this, "录制音频异常，请重新录制", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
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

    /**
     * Opens the home screen with flag 1.
     */
    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }
}
