/*
 * Hosts the three uploaded-order tabs (under review, rejected, completed) and shows one child
 * fragment at a time in fl_content_uploaded. An integer flag, set through setSwitchFlag before or
 * after initData, picks the starting tab. Showing the review or rejected tab consumes that flag by
 * resetting it to -1 and notifying OnFlagListener, and the completed tab receives the current flag
 * each time it is shown. Tab clicks, rejectRerecord and setSwitchFlag all move the indicator
 * through FragmentContainerHelper and then call changeTab. recovery and searchOrder are forwarded
 * to whichever tab is current.
 */
package com.privalio.doublerecordingsystem.fragments.upload;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.UploadedTabAdapter;
import com.privalio.doublerecordingsystem.base.BaseDetailFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploaded.CheckingFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploaded.CompleteFragment;
import com.privalio.doublerecordingsystem.fragments.upload.uploaded.RejectFragment;
import com.privalio.doublerecordingsystem.listeners.OnChildTabChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnFlagListener;
import com.privalio.doublerecordingsystem.listeners.OnItemCheckedListener;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * @Description 已上传订单Fragment
 *
 */
public class UploadedFragment extends BaseDetailFragment implements OnItemCheckedListener {

    private final static String TAG = "UploadedFragment";

    public static final int POSITION_CHECKING_UPLOADED = 0;  // 审核中
    public static final int POSITION_REJECT_UPLOADED = 1;  // 被驳回
    public static final int POSITION_COMPLETE_UPLOADED = 2;  // 已完成

    private RadioButton rb_checking_uploaded;
    private RadioButton rb_reject_uploaded;
    private RadioButton rb_complete_uploaded;

    /**
     * Maps to a starting tab: 1 or 3 selects completed (2), -1 or 0 selects under review (0), and
     * any other value selects rejected (1).
     */
    private int mFlag = 0;
    private int mCurrentPosition = POSITION_CHECKING_UPLOADED;

    private CheckingFragment mCheckingFragment;
    private RejectFragment mRejectFragment;
    private CompleteFragment mCompleteFragment;

    private MagicIndicator indicator_uploaded;

    private FragmentContainerHelper mFragmentContainerHelper;

    private OnFlagListener mOnFlagListener;

    private OnChildTabChangeListener mOnChildTabChangeListener;

    /**
     * Set true and then cleared inside rejectRerecord; it stays true only when rejectRerecord runs
     * before initData.
     */
    private boolean isRejectRerecord = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uploaded;
    }

    @Override
    public void initView(View view) {
        LogUtils.d(TAG,"已上传InitView");
        rb_checking_uploaded = (RadioButton) view.findViewById(R.id.rb_checking_uploaded);
        rb_reject_uploaded = (RadioButton) view.findViewById(R.id.rb_reject_uploaded);
        rb_complete_uploaded = (RadioButton) view.findViewById(R.id.rb_complete_uploaded);

        indicator_uploaded = (MagicIndicator) view.findViewById(R.id.indicator_uploaded);
    }

    public void setOnFlagListener(OnFlagListener listener){
        this.mOnFlagListener = listener;
    }

    public void setOnChildTabChangeListener(OnChildTabChangeListener listener){
        this.mOnChildTabChangeListener = listener;
    }

    @Override
    public void initData() {

        // Until this runs, rejectRerecord and setSwitchFlag only record their input and switch no
        // tab.
        mFragmentContainerHelper = new FragmentContainerHelper();

        UploadedTabAdapter adapter = new UploadedTabAdapter(mContext,this);
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdjustMode(true);
        navigator.setAdapter(adapter);

        indicator_uploaded.setNavigator(navigator);

        mFragmentContainerHelper.attachMagicIndicator(indicator_uploaded);

        // 根据标记选择初始标签页
        if (mFlag == 1 || mFlag == 3){
            // Example: setSwitchFlag(3) before the view exists leaves mFlag at 3, so this branch
            // opens the completed tab and CompleteFragment receives 3; a flag of 2 falls to the
            // last branch and opens rejected.
            mFragmentContainerHelper.handlePageSelected(2,false);
            changeTab(2);
        }else if (mFlag == -1 || mFlag == 0){
            mFragmentContainerHelper.handlePageSelected(0,false);
            changeTab(0);
        }else {
            mFragmentContainerHelper.handlePageSelected(1,false);
            changeTab(1);
        }
        LogUtils.d(TAG,"mFlag1---------->"+mFlag);
    }

    /**
     * Moves the indicator to the clicked index, then swaps the visible child to match.
     */
    @Override
    public void onItemChecked(int position) {

        mFragmentContainerHelper.handlePageSelected(position, false);
        changeTab(position);
    }

    /**
     * Opens the rejected tab directly; before initData it only sets the boolean and switches
     * nothing.
     */
    public void rejectRerecord(){
        isRejectRerecord = true;
        if (mFragmentContainerHelper != null){
            mFragmentContainerHelper.handlePageSelected(1,false);
            changeTab(1);
            isRejectRerecord = false;
        }
    }

    /**
     * The log prints the previous flag because it runs before the assignment. Before initData the
     * value is only stored and is applied when initData runs.
     */
    public void setSwitchFlag(int flag){
        LogUtils.d(TAG,"mFlag---------->"+mFlag);
        this.mFlag = flag;
        if (mFragmentContainerHelper != null){
            if (flag == 1 || flag == 3){
                mFragmentContainerHelper.handlePageSelected(2,false);
                changeTab(2);
            }else if (flag == -1 || flag == 0){
                mFragmentContainerHelper.handlePageSelected(0,false);
                changeTab(0);
            }else {
                mFragmentContainerHelper.handlePageSelected(1,false);
                changeTab(1);
            }
        }

    }

    /**
     * Same hide-then-show flow as the pending-upload parent. The switch has no default, so an
     * out-of-range position hides every child and keeps mCurrentPosition.
     */
    public void changeTab(int position) {

        if (mOnChildTabChangeListener != null){
            mOnChildTabChangeListener.onChildTabChange();
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (position){
            case POSITION_CHECKING_UPLOADED:

                mCurrentPosition = POSITION_CHECKING_UPLOADED;
                switchChecking(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","审核中","已上传");

                break;
            case POSITION_REJECT_UPLOADED:

                mCurrentPosition = POSITION_REJECT_UPLOADED;
                switchReject(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","被驳回","已上传");

                break;
            case POSITION_COMPLETE_UPLOADED:

                mCurrentPosition = POSITION_COMPLETE_UPLOADED;
                switchComplete(transaction);

                // 神策采集数据
                SensorsDataUtils.coreButtonClickTrack("首页","已完成","已上传");

                break;
        }
        transaction.commit();
    }

    /**
     * The flag is treated as consumed once this tab shows: it is set to -1 and the listener is
     * told only when the value actually changes, so repeat visits do not notify again.
     */
    private void switchChecking(FragmentTransaction transaction) {
        if (mFlag != -1){
            mFlag = -1;
            if (mOnFlagListener != null){
                mOnFlagListener.onFlag();
            }
        }
        if (null == mCheckingFragment) {
            mCheckingFragment = new CheckingFragment();
            transaction.add(R.id.fl_content_uploaded, mCheckingFragment);
        } else {
            transaction.show(mCheckingFragment);
        }
    }

    /**
     * Resets the flag exactly as switchChecking does before creating or showing the rejected
     * child.
     */
    private void switchReject(FragmentTransaction transaction) {
        if (mFlag != -1){
            mFlag = -1;
            if (mOnFlagListener != null){
                mOnFlagListener.onFlag();
            }
        }
        if (null == mRejectFragment) {
            mRejectFragment = new RejectFragment();
            transaction.add(R.id.fl_content_uploaded, mRejectFragment);
        } else {
            transaction.show(mRejectFragment);
        }
    }

    /**
     * The flag is not reset here, so CompleteFragment sees it on every show. Example:
     * setSwitchFlag(1) gives it 1; after a visit to the review tab resets the flag, returning here
     * gives it -1.
     */
    private void switchComplete(FragmentTransaction transaction) {
        if (null == mCompleteFragment) {
            mCompleteFragment = new CompleteFragment();
            mCompleteFragment.setSwitchFlag(mFlag);
            transaction.add(R.id.fl_content_uploaded, mCompleteFragment);
        } else {
            mCompleteFragment.setSwitchFlag(mFlag);
            transaction.show(mCompleteFragment);
        }
    }

    /**
     * Hides only children that exist and are still visible, leaving the target as the only one
     * shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != mCheckingFragment && !mCheckingFragment.isHidden()) {
            transaction.hide(mCheckingFragment);
        }
        if (null != mRejectFragment && !mRejectFragment.isHidden()) {
            transaction.hide(mRejectFragment);
        }
        if (null != mCompleteFragment && !mCompleteFragment.isHidden()) {
            transaction.hide(mCompleteFragment);
        }
    }

    /**
     * Only the current tab's child restores its list; a child that was never created is skipped.
     */
    public void recovery(){
        if (mCurrentPosition == POSITION_CHECKING_UPLOADED){
            if (mCheckingFragment != null){
                mCheckingFragment.recovery();
            }
        }else  if (mCurrentPosition == POSITION_REJECT_UPLOADED){
            if (mRejectFragment != null){
                mRejectFragment.recovery();
            }
        }else if (mCurrentPosition == POSITION_COMPLETE_UPLOADED){
            if (mCompleteFragment != null){
                mCompleteFragment.recovery();
            }
        }
    }

    // 在当前标签页中查找订单
    public void searchOrder(String orderNo){
        // The search goes only to the child of the current tab; the other two keep their lists.
        if (mCurrentPosition == POSITION_CHECKING_UPLOADED){
            if (mCheckingFragment != null){
                mCheckingFragment.searchOrder(orderNo);
            }
        }else  if (mCurrentPosition == POSITION_REJECT_UPLOADED){
            if (mRejectFragment != null){
                mRejectFragment.searchOrder(orderNo);
            }
        }else if (mCurrentPosition == POSITION_COMPLETE_UPLOADED){
            if (mCompleteFragment != null){
                mCompleteFragment.searchOrder(orderNo);
            }
        }
    }
}
