/*
 * Hosts the three pending-upload tabs (awaiting upload, uploading, failed) and shows one child
 * fragment at a time in a shared container. The MagicIndicator tab strip and the child fragments
 * are kept in step: each tab change first moves the indicator through FragmentContainerHelper and
 * then calls changeTab, which hides every visible child and shows or lazily creates the target.
 * initView must run before initData, because initData attaches the navigator to the indicator
 * found in initView. Children that are created here report back through onTransferData. recovery
 * and searchOrder are forwarded to whichever tab is current.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.NotUploadTabAdapter;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploading.NotUploadDetailFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploading.UploadFailFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploading.UploadingFragment;
import com.privalio.doublerecordingsystem.listeners.OnChildTabChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnItemCheckedListener;
import com.privalio.doublerecordingsystem.listeners.OnRejectRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnTransferDataListener;
import com.privalio.doublerecordingsystem.models.normal.UploadingBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 未上传中父Fragment
 *
 */
public class NotUploadFragment extends BaseDetailFragment implements OnItemCheckedListener, OnTransferDataListener {

    public static final String TAG = "NotUploadFragment";

    private RadioButton rb_not_upload;
    private RadioButton rb_uploading_not_upload;
    private RadioButton rb_fail_not_upload;

    private FragmentContainerHelper mFragmentContainerHelper;

    /**
     * Last bean received through onTransferData; here it is only logged and forwarded to the
     * uploading child.
     */
    private UploadingBean mUploadingBean;

    /**
     * Tab indices run 0 to 2 in the same order as titles, and changeTab switches on them.
     */
    public static final int POSITION_NOT_UPLOAD = 0;
    public static final int POSITION_UPLOADING = 1;

    public static final int POSITION_FAIL_NOT_UPLOAD = 2;

    /**
     * Decides which child recovery and searchOrder reach; only changeTab changes it.
     */
    private int mCurrentPosition = POSITION_NOT_UPLOAD;

    private OnRerecordListener mRecordListener;

    private MagicIndicator indicator_not_upload;

    private String[] titles = {"待上传","上传中","上传失败"};

    private OnChildTabChangeListener mOnChildTabChangeListener;

    private OnRejectRerecordListener mOnRejectRerecordListener;

    //这里面涉及到三个Fragment
    private NotUploadDetailFragment notUploadDetailFragment;
    /**
     * Each child stays null until its tab is first shown, then is reused and only hidden or shown
     * after that.
     */
    private UploadFailFragment uploadFailFragment;
    private UploadingFragment uploadingFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notupload;
    }

    @Override
    public void initView(View view) {

        LogUtils.d(TAG,"未上中父InitView");

        rb_not_upload = (RadioButton) view.findViewById(R.id.rb_not_upload);
        rb_uploading_not_upload = (RadioButton) view.findViewById(R.id.rb_uploading_not_upload);
        rb_fail_not_upload = (RadioButton) view.findViewById(R.id.rb_fail_not_upload);

        indicator_not_upload = (MagicIndicator) view.findViewById(R.id.indicator_not_upload);

    }

    @Override
    public void initData() {

        // Created here rather than in initView, so onHiddenChanged finds it null until initData
        // has run.
        mFragmentContainerHelper = new FragmentContainerHelper();

        //首先初始化tab
        NotUploadTabAdapter adapter = new NotUploadTabAdapter(mContext,this);
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdjustMode(true);
        navigator.setAdapter(adapter);

        indicator_not_upload.setNavigator(navigator);

        mFragmentContainerHelper.attachMagicIndicator(indicator_not_upload);
        // The helper only moves the indicator highlight; changeTab(0) is what actually adds the
        // first child fragment.
        mFragmentContainerHelper.handlePageSelected(0,false);

        changeTab(0);

    }

    /**
     * The tab adapter was built with this fragment, and this callback keeps the indicator and the
     * visible child on the same index.
     */
    @Override
    public void onItemChecked(int position) {

        mFragmentContainerHelper.handlePageSelected(position, false);
        changeTab(position);
    }

    /**
     * Listeners are copied into a child only when switchNotUpload or switchFail creates it, so
     * they must be set before the first changeTab to reach those children.
     */
    public void setOnRecordListener(OnRerecordListener listener) {
        this.mRecordListener = listener;
    }

    public void setOnChildTabChangeListener(OnChildTabChangeListener listener){
        this.mOnChildTabChangeListener = listener;
    }

    public void setOnRejectRerecordListener(OnRejectRerecordListener listener){
        this.mOnRejectRerecordListener = listener;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 重新显示时回到第一个标签
        LogUtils.d(TAG, "hidden----->" + hidden);
        // Skips the reset while initData has not run yet, when there is no helper and no tab strip
        // to sync.
        if (mFragmentContainerHelper != null){
            if (!hidden){
                mFragmentContainerHelper.handlePageSelected(0,false);
                changeTab(0);
            }
        }
    }

    /**
     * Notifies the tab-change listener, hides all children, records the new position, shows the
     * target child and sends an analytics event, all in one transaction. For a position outside 0
     * to 2, every child ends up hidden, nothing is shown and mCurrentPosition keeps its old value.
     */
    public void changeTab(int position) {

        if (mOnChildTabChangeListener != null) {
            mOnChildTabChangeListener.onChildTabChange();
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding first leaves exactly one child visible in fl_content_home_not_upload after the
        // target is added or shown.
        hideFragments(transaction);
        switch (position) {
            case POSITION_NOT_UPLOAD:

                mCurrentPosition = POSITION_NOT_UPLOAD;
                switchNotUpload(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","待上传","待上传");

                break;
            case POSITION_UPLOADING:

                mCurrentPosition = POSITION_UPLOADING;
                switchUploading(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","上传中","待上传");

                break;
            case POSITION_FAIL_NOT_UPLOAD:

                mCurrentPosition = POSITION_FAIL_NOT_UPLOAD;
                switchFail(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","上传失败","待上传");

                break;
            default:
                break;
        }
        // A FragmentTransaction commit is scheduled rather than run immediately, so isHidden
        // reflects these changes only after it executes.
        transaction.commit();
    }

    private void switchNotUpload(FragmentTransaction transaction) {
        if (notUploadDetailFragment == null) {
            notUploadDetailFragment = new NotUploadDetailFragment();
            notUploadDetailFragment.setOnRerecordListener(mRecordListener);
            notUploadDetailFragment.setOnRejectRecordListener(mOnRejectRerecordListener);
            // The child gets this fragment as its transfer listener, which is how data reaches
            // onTransferData and then the uploading tab.
            notUploadDetailFragment.setOnTransferDataListener(this);
            transaction.add(R.id.fl_content_home_not_upload, notUploadDetailFragment);
        } else {
            transaction.show(notUploadDetailFragment);
        }
    }

    private void switchFail(FragmentTransaction transaction) {
        if (uploadFailFragment == null) {
            uploadFailFragment = new UploadFailFragment();
            uploadFailFragment.setOnRerecordListener(mRecordListener);
            uploadFailFragment.setOnRejectRecordListener(mOnRejectRerecordListener);
            uploadFailFragment.setOnTransferDataListener(this);
            transaction.add(R.id.fl_content_home_not_upload, uploadFailFragment);
        } else {
            transaction.show(uploadFailFragment);
        }
    }

    /**
     * Unlike the other two children, the uploading child gets no listeners; its data arrives only
     * through onTransferData.
     */
    private void switchUploading(FragmentTransaction transaction) {
        if (uploadingFragment == null) {
            LogUtils.d(TAG,"新建" + mUploadingBean);
            uploadingFragment = new UploadingFragment();
            transaction.add(R.id.fl_content_home_not_upload, uploadingFragment);
        } else {
            LogUtils.d(TAG,"显示");
            transaction.show(uploadingFragment);
        }
    }

    /**
     * A child that is null or already hidden is skipped, so only visible children are hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (notUploadDetailFragment != null && !notUploadDetailFragment.isHidden()) {
            transaction.hide(notUploadDetailFragment);
        }
        if (uploadingFragment != null && !uploadingFragment.isHidden()) {
            transaction.hide(uploadingFragment);
        }
        if (uploadFailFragment != null && !uploadFailFragment.isHidden()) {
            transaction.hide(uploadFailFragment);
        }
    }

    /**
     * Moves only the indicator to index 1; it does not call changeTab, so mCurrentPosition and the
     * visible child stay as they were. uploadingFragment must already exist, which means the
     * uploading tab has been shown once, because it is dereferenced without a null check.
     */
    @Override
    public void onTransferData(UploadingBean mBean) {

        this.mUploadingBean = mBean;
        mFragmentContainerHelper.handlePageSelected(1,false);
        uploadingFragment.onTransferData(mUploadingBean);

    }

    /**
     * On the uploading tab the list is queried again; the other two tabs call their child's
     * recovery. Nothing happens if the current child was never created.
     */
    public void recovery() {
        if (mCurrentPosition == POSITION_NOT_UPLOAD){
            if (notUploadDetailFragment != null){
                notUploadDetailFragment.recovery();
            }
        }else if (mCurrentPosition == POSITION_UPLOADING) {
            if (uploadingFragment != null){
                uploadingFragment.queryUploadingList();
            }
        }else if (mCurrentPosition == POSITION_FAIL_NOT_UPLOAD){
            if (uploadFailFragment != null){
                uploadFailFragment.recovery();
            }
        }
    }

    // 在当前标签页中查找订单
    public void searchOrder(String orderNo) {
        // Only the current tab's child searches; if that child does not exist yet, the call does
        // nothing.
        if (mCurrentPosition == POSITION_NOT_UPLOAD){
            if (notUploadDetailFragment != null){
                notUploadDetailFragment.searchOrder(orderNo);
            }
        }else if (mCurrentPosition == POSITION_UPLOADING) {
            if (uploadingFragment != null){
                uploadingFragment.searchOrder(orderNo);
            }
        }else if (mCurrentPosition == POSITION_FAIL_NOT_UPLOAD){
            if (uploadFailFragment != null){
                uploadFailFragment.searchOrder(orderNo);
            }
        }
    }
}
