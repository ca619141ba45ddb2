package com.privalio.doublerecordingsystem.activities;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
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
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.request.UpdateDocsReadStatusRequestBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.widgets.FlowLayout;
import com.tencent.trtc.TRTCCloudListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener,
        OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener,OnSnapShotListener {

    private static final String TAG;

    private LinearLayout ll_applicant_documents_screen_my_scene, ll_documents_screen_my_scene,
            ll_insured_documents_screen_my_scene;

    private BroadcastReceiverMgr mBroadcastReceiver;

    private TextView title_copy;

    String text = "";

    private FlowLayout flowLayout;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private ArrayList<Bitmap> bitmaps;

    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private ExpandableAdapter mExpandableAdapter;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;

    private String mCode;

    /**
     * Resets bold text back to the default typeface in the panel that belongs to the current
     * talk's speaker.
     */
    private void recoveryButtonStatus() {
        // Without a current talk there is no panel to reset.
        if (mCurrentBean == null) return;
        String identifyObject = mCurrentBean.getIdentifyObject();
        if ("appnt".equals(identifyObject)) {
            for (int i = 0; i < ll_applicant_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_applicant_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
            for (int i = 0; i < ll_insured_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_insured_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        } else if ("agent".equals(identifyObject)) {
            for (int i = 0; i < ll_documents_screen_my_scene.getChildCount(); i++) {
                View childAt = ll_documents_screen_my_scene.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    public void registerIt() {
        Log.i(TAG, "registerIt");
        // Listens for phone state changes while this screen is registered.
        mBroadcastReceiver = new BroadcastReceiverMgr(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); //添加监听电话状态改变
        //setPriority 设置优先级 ，最高为Integer的最大值即2147483647
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void unregisterIt() {
        Log.i(TAG, "unregisterIt");
        // unregisterReceiver throws if the receiver is not registered, so each call must follow a
        // matching registerIt.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void updateReadStatus(String fileId) {

        LogUtils.d(TAG, "fileId---ffff--->" + fileId);


        UpdateDocsReadStatusRequestBean updateDocsReadStatusRequestBean = new UpdateDocsReadStatusRequestBean();
        updateDocsReadStatusRequestBean.setFileId(fileId);
        // The read flag is always sent as "Y"; this request never marks a file unread.
        updateDocsReadStatusRequestBean.setReadFlag("Y");
        String json = JSON.toJSONString(updateDocsReadStatusRequestBean);

        LogUtils.d(TAG, "json------->" + json);
        RetrofitUtils.updateDocsReadStatus(json, new OnResultListener<UpdateDocsReadStatusResponseBean>() {

            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteActivity.this, "更新阅读状态中...");
            }

            @Override
            public void onSuccess(UpdateDocsReadStatusResponseBean updateDocsReadStatusResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();

                if (mExpandableAdapter != null && mExpandableGroups != null && !mExpandableGroups.isEmpty()) {
                    ExpandableGroupEntity tempExpandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                    ArrayList<ChildEntity> children = tempExpandableGroupEntity.getChildren();
                    //如果此组下有一个文件，点击直接设为已读
                    if (children.size() == 1) {
                        tempExpandableGroupEntity.setRead(true);
                        mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                    } else {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setRead(true);

                        // With several files, the group turns read only once every child is read,
                        // e.g. 2 of 3 read leaves the group unread.
                        boolean isRead = true;
                        for (int i = 0; i < children.size(); i++) {
                            ChildEntity childEntity1 = children.get(i);
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isRead());
                            if (!childEntity1.isRead()) {
                                isRead = false;
                                break;
                            }
                        }

                        if (isRead) {
                            tempExpandableGroupEntity.setRead(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(RemoteActivity.this, "再次更新", "取消", message, new OnDialogListener() {

                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        // Retrying resends the same fileId and shows the loading dialog again; the
                        // user can retry any number of times.
                        updateReadStatus(fileId);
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


    private void addViews() {
        // A null or empty text leaves the title and the flow layout unchanged.
        if (StrUtils.isEmpty(text)) return;
        // The total is the character count, e.g. "风险提示" shows (1/4) and builds 4 cells.
        title_copy.setText("请抄录风险提示语录(1/" + text.length() + ")");

        List<String> copyList = new ArrayList<>();
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        bitmaps = new ArrayList<>();

        // Height 0 with weight 7 lets the parent's weight sum decide the height of the flow
        // layout.
        ViewGroup.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7);
        ((LinearLayout.LayoutParams) wrapParams).gravity = Gravity.CENTER_HORIZONTAL;
        flowLayout.setLayoutParams(wrapParams);

        //将文本内容放到适合长度的数组中
        for (int i = 0; i < text.length(); i++) {
            if ((i + 1) <= text.length()) {
                String result = text.substring(i, i + 1);
                copyList.add(result);
            }
        }

        // Sizes and margins here are in pixels, not dp.
        LinearLayout.LayoutParams tvParent = new LinearLayout.LayoutParams(60, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParent.gravity= Gravity.CENTER;
        tvParent.setMargins(5, 0, 5, 0);

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(60, 60);
        imgParams.setMargins(5, 5, 5, 0);


        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.setMargins(0, 5, 0, 0);

        if (null != flowLayout) {
            flowLayout.removeAllViews();
        }

        //循环插入view
        for (int i = 0; i < copyList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(parentParams);

            TextView textView = new TextView(this);
            textView.setText(copyList.get(i));
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            textView.setTypeface(tf);
            // Only the first cell starts with the selected background, marking the character to
            // copy first.
            if (i == 0) {
                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(tvParent);
            textViews.add(textView);

            ImageView imageView = new ImageView(this);
            imageView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_copy));
            imageView.setLayoutParams(imgParams);
            imageView.setImageBitmap(null);
            imageViews.add(imageView);

            linearLayout.addView(textView);
            linearLayout.addView(imageView);

            flowLayout.addView(linearLayout);
        }

        // The per-character files are prepared only when mCode is "4" or "6"; any other code, or
        // null, skips them.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            // Prepare an empty png file per character in the "copy" directory
            String cameraParentDirPath = FileUtils.getCameraParentDirPath(this);
            File vagueFile = new File(cameraParentDirPath, "copy");
            if (!vagueFile.exists()) {
                vagueFile.mkdirs();
            }
            for (int i = 0; i < copyList.size(); i++) {
                try {
                    // File names follow the cell index, so copy/i.png pairs with textViews and
                    // imageViews at position i; "风险" gives 0.png and 1.png.
                    String sonPath = vagueFile.getAbsolutePath() + "/" + i + ".png";
                    LogUtils.d(TAG, "sonPath---->" + sonPath);
                    File avatarFile = new File(sonPath);
                    // Any file left from an earlier run is replaced by an empty one, so every file
                    // starts with zero bytes.
                    if (avatarFile.exists()) {
                        avatarFile.delete();
                    }
                    avatarFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
