/*
 * Hosts the home screen's four list tabs (not recorded, not uploaded, uploaded, invalid), shows
 * storage figures, and drives an order-number search box that acts on whichever tab is showing. A
 * magic-indicator tab strip and a child fragment transaction are kept in step: callers first move
 * the indicator with handlePageSelected, then call changeTab, which hides every child and then
 * adds or shows the chosen one. The shared int mFlag carries a mode into the uploaded tab; most
 * tab switches reset it to -1, while clear, reject-rerecord and setFlag set it. On each resume,
 * system messages and then order messages are fetched, and a badge icon shows if either list has
 * unread items.
 */
package com.privalio.doublerecordingsystem.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.SettingActivity;
import com.privalio.doublerecordingsystem.adapters.HomeTabAdapter;
import com.privalio.doublerecordingsystem.fragments.upload.InvalidFragment;
import com.privalio.doublerecordingsystem.fragments.upload.NotRecordFragment;
import com.privalio.doublerecordingsystem.fragments.upload.NotUploadFragment;
import com.privalio.doublerecordingsystem.fragments.upload.UploadedFragment;
import com.privalio.doublerecordingsystem.listeners.OnChildTabChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnFlagListener;
import com.privalio.doublerecordingsystem.listeners.OnItemCheckedListener;
import com.privalio.doublerecordingsystem.listeners.OnRejectRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.MessagesModel;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * @ClassName: HomeFragment
 * @Description: 首页
 */
public class HomeFragment extends Fragment implements OnRerecordListener, View.OnClickListener,
        OnItemCheckedListener, OnFlagListener, OnRejectRerecordListener, OnChildTabChangeListener {

	public static final String TAG = "HomeFragment";

	/**
	 * Set in onAttach, which the framework calls before onCreateView, so initData and the click
	 * handlers can use it to build the navigator, show toasts and start activities.
	 */
	private Context mContext;
	private TabLayout mTabLayout;
	private MagicIndicator mIndicator;
	private FragmentContainerHelper mFragmentContainerHelper;
	private FrameLayout fl_content_home;

	/**
	 * Created lazily the first time their tab is chosen and then reused; null means that tab has
	 * never been opened, which is why every dispatch below checks for null.
	 */
	private NotRecordFragment mNotRecordFragment;
	private NotUploadFragment mNotUploadFragment;
	private UploadedFragment mUploadedFragment;
	private InvalidFragment mInvalidFragment;

	private ImageView img_msg_tips_home;

	private ProgressBar sb_storage;
	private TextView can_record_size, tv_storage_size_home, can_record_time_home;
	private ImageButton ib_search_home;
	private EditText et_search_home;
	private ImageButton ib_close_home;
	private Activity mActivity;

	/**
	 * Latest message lists from the two fetches; each is reset to null on a successful response
	 * with no items, and both are handed to the message screen as they are.
	 */
	private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mSystemMessages;
	private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mOrderMessages;

	/**
	 * Paging inputs for the two message requests; nothing in this class changes them, so every
	 * fetch asks from offset 0 with a null scroll id.
	 */
	private int mSystemOffset = 0;
	private String mSystemScrollId = null;
	private int mOrderOffset = 0;
	private String mOrderScrollId = null;
	private int mTotalUnreadMessages = 0;
	/**
	 * Unread counts recomputed from zero on each successful response; the badge reads both after
	 * the order fetch succeeds.
	 */
	private int mTotalSystemUnreadMessages = 0;
	private int mTotalOrderUnreadMessages = 0;

	/**
	 * Mode passed to the uploaded tab through setSwitchFlag; -1 means none, and the values 0, 1, 2
	 * and 3 are set by setFlag, clearVideos and onRejectRerecord.
	 */
	private int mFlag = -1;
	/**
	 * Index of the tab last chosen through changeTab; search and clear-search use it to pick the
	 * child fragment to call.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Tab indexes shared by changeTab, the indicator and the search dispatch; an index outside 0
	 * to 3 hides every child and leaves mCurrentPosition unchanged.
	 */
	public static final int POSITION_NOT_RECORD_UPLOADED = 0;
	public static final int POSITION_NOT_UPLOAD_UPLOADED = 1;
	public static final int POSITION_UPLOADED_UPLOADED = 2;
	public static final int POSITION_INVALID_UPLOADED = 3;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the views and click listeners before initData runs, because initData and the changeTab
	 * call inside it read ib_close_home and et_search_home straight away.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mTabLayout = (TabLayout) view.findViewById(R.id.tl_title_home);
		mIndicator = (MagicIndicator) view.findViewById(R.id.indicator_home);
		fl_content_home = (FrameLayout) view.findViewById(R.id.fl_content_home);
		img_msg_tips_home = (ImageView) view.findViewById(R.id.img_msg_tips_home);
		ImageButton ib_msg_home = (ImageButton) view.findViewById(R.id.ib_msg_home);
		ImageButton ib_clear_home = (ImageButton) view.findViewById(R.id.ib_clear_home);
		ib_msg_home.setOnClickListener(this);
		ib_clear_home.setOnClickListener(this);

		sb_storage = (ProgressBar) view.findViewById(R.id.sb_storage);
		can_record_size = (TextView) view.findViewById(R.id.can_record_size);
		can_record_time_home = (TextView) view.findViewById(R.id.can_record_time_home);

		ib_search_home = (ImageButton) view.findViewById(R.id.ib_search_home);
		ib_search_home.setOnClickListener(this);

		et_search_home = (EditText) view.findViewById(R.id.et_search_home);
		et_search_home.setOnClickListener(this);
		ib_close_home = (ImageButton) view.findViewById(R.id.ib_close_home);
		ib_close_home.setOnClickListener(this);

		initData();
		return view;
	}

	/**
	 * Only the value 0 is pushed to an uploaded tab that already exists; any other value is just
	 * stored and takes effect the next time switchUploaded runs, unless another tab switch resets
	 * it to -1 first.
	 */
	public void setFlag(int flag) {
		mFlag = flag;
		if (flag == 0) {
			if (mUploadedFragment != null) {
				mUploadedFragment.setSwitchFlag(flag);
			}
		}
	}

	/**
	 * Keeps the context for later use; the Activity overload below stores the host activity in the
	 * same way.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Refreshes the unread badge every time the fragment resumes, then reports the resume to the
	 * analytics helper.
	 */
	@Override
	public void onResume() {
		super.onResume();
		requestSystemMessages();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	/**
	 * First of two chained requests (type 1); its onComplete starts the order request (type 2), so
	 * the badge is only updated once the second request succeeds.
	 */
	private void requestSystemMessages() {
		MessagesModel.requestMessages(mSystemOffset, mSystemScrollId, 1, new OnResultListener<MessagesResponseBean>() {
			@Override
			public void onSubscribe() {
			}

			@Override
			public void onSuccess(MessagesResponseBean result) {
				List<MessagesResponseBean.MhMessageLogInfosBean> mhMessageLogInfos = result.getMhMessageLogInfos();
				// Counters and list are reset before counting so a response with fewer or no items
				// clears old values instead of adding to them.
				mTotalSystemUnreadMessages = 0;
				mSystemMessages = null;
				if (mhMessageLogInfos != null && mhMessageLogInfos.size() != 0) {
					mSystemMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) mhMessageLogInfos;
					for (int i = 0; i < mhMessageLogInfos.size(); i++) {
						int messageStatus = mhMessageLogInfos.get(i).getMessageStatus();
						if (messageStatus == 0) {
							++mTotalSystemUnreadMessages;
						}
					}
				}
			}

			@Override
			public void onFail(String error) {
			}

			@Override
			public void onComplete() {
				requestOrderMessages();
			}
		});
	}

	private void requestOrderMessages() {
		MessagesModel.requestMessages(mOrderOffset, mOrderScrollId, 2, new OnResultListener<MessagesResponseBean>() {
			@Override
			public void onSubscribe() {
			}

			@Override
			public void onSuccess(MessagesResponseBean result) {
				List<MessagesResponseBean.MhMessageLogInfosBean> mhMessageLogInfos = result.getMhMessageLogInfos();
				mTotalOrderUnreadMessages = 0;
				mOrderMessages = null;
				if (mhMessageLogInfos != null && mhMessageLogInfos.size() != 0) {
					mOrderMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) mhMessageLogInfos;
					for (int i = 0; i < mhMessageLogInfos.size(); i++) {
						int messageStatus = mhMessageLogInfos.get(i).getMessageStatus();
						if (messageStatus == 0) {
							++mTotalOrderUnreadMessages;
						}
					}
				}
				// The badge shows when either count is above zero and hides when both are zero;
				// for example 2 unread system and 0 unread order messages gives VISIBLE.
				if (mTotalSystemUnreadMessages != 0 || mTotalOrderUnreadMessages != 0) {
					if (img_msg_tips_home.getVisibility() != View.VISIBLE) {
						img_msg_tips_home.setVisibility(View.VISIBLE);
					}
				} else if (mTotalSystemUnreadMessages == 0 && mTotalOrderUnreadMessages == 0){
					if (img_msg_tips_home.getVisibility() == View.VISIBLE) {
						img_msg_tips_home.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail(String error) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Storage figures are derived from the available and total storage values: with 10737418240
	 * available and 42949672960 total, the percent is 25, the minutes are 10737418240/1024/1024/20
	 * = 512, and the size label is 10240/1024 = 10 GB.
	 */
	private void initData() {
		long queryStorage = InfoUtils.queryStorage();
		long totalStorage = InfoUtils.queryTotalStorage();
		// Multiplying by 100 before dividing keeps the whole-number percent from always truncating
		// to 0.
		long availablePercent = queryStorage * 100 / totalStorage;
		long queryStorageMinutes = queryStorage / 1024 / 1024 / 20;
		can_record_time_home.setText(queryStorageMinutes + "分钟");
		can_record_size.setText((queryStorage / 1024 / 1024) / 1024 + "GB");
		if (sb_storage != null) {
			sb_storage.setProgress((int) availablePercent);
		}

		// The adapter receives this fragment, which implements OnItemCheckedListener, and the
		// helper ties the indicator's selection to fragment switching; the first tab is then
		// selected both on the strip and in the container.
		mFragmentContainerHelper = new FragmentContainerHelper();
		HomeTabAdapter adapter = new HomeTabAdapter(mContext, this);

		CommonNavigator commonNavigator = new CommonNavigator(mContext);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(adapter);

		mIndicator.setNavigator(commonNavigator);
		mFragmentContainerHelper.attachMagicIndicator(mIndicator);
		mFragmentContainerHelper.handlePageSelected(0, false);

		changeTab(0);
	}

	/**
	 * Clears any active search first (close button, text, focus) so a new tab never opens in a
	 * filtered state, then hides all children and adds or shows one in a single transaction.
	 */
	public void changeTab(int position) {
		if (ib_close_home.getVisibility() == View.VISIBLE) {
			ib_close_home.setVisibility(View.GONE);
		}
		if (!StrUtils.isEmpty(et_search_home.getText().toString().trim())) {
			et_search_home.setText(null);
		}
		if (et_search_home.hasFocus()) {
			et_search_home.clearFocus();
		}
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding every visible child before adding or showing the chosen one keeps exactly one
		// child visible when the position is in range.
		hideFragments(transaction);
		switch (position) {
			case POSITION_NOT_RECORD_UPLOADED:
				mCurrentPosition = POSITION_NOT_RECORD_UPLOADED;
				switchNotRecord(transaction);
				SensorsDataUtils.tabClickTrack("首页", "待录制");
				break;
			case POSITION_NOT_UPLOAD_UPLOADED:
				mCurrentPosition = POSITION_NOT_UPLOAD_UPLOADED;
				switchNotUpload(transaction);
				SensorsDataUtils.tabClickTrack("首页", "待上传");
				break;
			case POSITION_UPLOADED_UPLOADED:
				mCurrentPosition = POSITION_UPLOADED_UPLOADED;
				switchUploaded(transaction);
				SensorsDataUtils.tabClickTrack("首页", "已上传");
				break;
			case POSITION_INVALID_UPLOADED:
				mCurrentPosition = POSITION_INVALID_UPLOADED;
				switchInvalid(transaction);
				SensorsDataUtils.tabClickTrack("首页", "已失效");
				break;
		}
		// Allows the commit even after the state has been saved, so the switch does not throw when
		// called late, at the cost of losing it if the state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Leaving for a non-uploaded tab drops any pending uploaded-tab mode, and the fragment is
	 * added once and only shown afterwards.
	 */
	private void switchNotRecord(FragmentTransaction transaction) {
		if (mFlag != -1) {
			mFlag = -1;
		}
		if (mNotRecordFragment == null) {
			mNotRecordFragment = new NotRecordFragment();
			transaction.add(R.id.fl_content_home, mNotRecordFragment);
		} else {
			transaction.show(mNotRecordFragment);
		}
	}

	private void switchInvalid(FragmentTransaction transaction) {
		if (mFlag != -1) {
			mFlag = -1;
		}
		if (mInvalidFragment == null) {
			mInvalidFragment = new InvalidFragment();
			transaction.add(R.id.fl_content_home, mInvalidFragment);
		} else {
			transaction.show(mInvalidFragment);
		}
	}

	/**
	 * Listeners are set only when the fragment is created, so this fragment gets rerecord,
	 * child-tab and reject callbacks from it.
	 */
	private void switchNotUpload(FragmentTransaction transaction) {
		if (mFlag != -1) {
			mFlag = -1;
		}
		if (mNotUploadFragment == null) {
			mNotUploadFragment = new NotUploadFragment();
			mNotUploadFragment.setOnRecordListener(this);
			mNotUploadFragment.setOnChildTabChangeListener(this);
			mNotUploadFragment.setOnRejectRerecordListener(this);
			transaction.add(R.id.fl_content_home, mNotUploadFragment);
		} else {
			transaction.show(mNotUploadFragment);
		}
	}

	/**
	 * Unlike the other switches this keeps mFlag and passes it on, both on first creation and when
	 * showing the existing fragment.
	 */
	private void switchUploaded(FragmentTransaction transaction) {
		if (mUploadedFragment == null) {
			mUploadedFragment = new UploadedFragment();
			mUploadedFragment.setOnFlagListener(this);
			mUploadedFragment.setOnChildTabChangeListener(this);
			mUploadedFragment.setSwitchFlag(mFlag);
			transaction.add(R.id.fl_content_home, mUploadedFragment);
		} else {
			mUploadedFragment.setSwitchFlag(mFlag);
			transaction.show(mUploadedFragment);
		}
	}

	/**
	 * Checks isHidden so only fragments currently showing are hidden in the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mNotRecordFragment != null && !mNotRecordFragment.isHidden()) {
			transaction.hide(mNotRecordFragment);
		}
		if (mNotUploadFragment != null && !mNotUploadFragment.isHidden()) {
			transaction.hide(mNotUploadFragment);
		}
		if (mUploadedFragment != null && !mUploadedFragment.isHidden()) {
			transaction.hide(mUploadedFragment);
		}
		if (mInvalidFragment != null && !mInvalidFragment.isHidden()) {
			transaction.hide(mInvalidFragment);
		}
	}

	/**
	 * Moves to the not-recorded tab and asks it to reload its list; after changeTab the field is
	 * set even if the fragment was just created.
	 */
	@Override
	public void onRerecord() {
		mFragmentContainerHelper.handlePageSelected(POSITION_NOT_RECORD_UPLOADED, false);
		changeTab(POSITION_NOT_RECORD_UPLOADED);
		if (mNotRecordFragment != null) {
			mNotRecordFragment.getNotRecordList();
		}
	}

	@Override
	public void onRejectRerecord() {
		LogUtils.d(TAG, "被驳回重录");
		mFragmentContainerHelper.handlePageSelected(POSITION_UPLOADED_UPLOADED, false);
		// Must be set before changeTab, since switchUploaded reads mFlag and passes it to the
		// uploaded tab; setting it afterwards would pass the old value.
		mFlag = 2;
		changeTab(POSITION_UPLOADED_UPLOADED);
	}

	/**
	 * Every click is reported to the analytics helper after the action, whichever view was tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_msg_home:
				goMessage();
				break;
			case R.id.ib_clear_home:
				clearVideos();
				break;
			case R.id.ib_search_home:
				searchOrder();
				break;
			case R.id.ib_close_home:
				recoveryShow();
				break;
			case R.id.et_search_home:
				SensorsDataUtils.searchClick();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Ends a search: hides the close button, clears the text and lets the current tab's fragment
	 * restore its unfiltered list.
	 */
	private void recoveryShow() {
		ib_close_home.setVisibility(View.GONE);
		et_search_home.setText(null);
		if (mCurrentPosition == POSITION_NOT_RECORD_UPLOADED) {
			if (mNotRecordFragment != null) {
				mNotRecordFragment.recovery();
			}
		} else if (mCurrentPosition == POSITION_NOT_UPLOAD_UPLOADED) {
			if (mNotUploadFragment != null) {
				mNotUploadFragment.recovery();
			}
		} else if (mCurrentPosition == POSITION_UPLOADED_UPLOADED) {
			if (mUploadedFragment != null) {
				mUploadedFragment.recovery();
			}
		} else if (mCurrentPosition == POSITION_INVALID_UPLOADED) {
			if (mInvalidFragment != null) {
				mInvalidFragment.recovery();
			}
		}
	}

	private void searchOrder() {
		// The keyboard is closed even when the input is empty and the method returns early.
		closeSoftKeyboard(et_search_home, mContext);
		String orderNo = et_search_home.getText().toString();
		if (StrUtils.isEmpty(orderNo)) {
			ToastUtils.show(mContext, "订单号不能为空！");
			return;
		}
		// The close button appears only after a non-empty search, so it is the way back to the
		// unfiltered list.
		ib_close_home.setVisibility(View.VISIBLE);
		if (mCurrentPosition == POSITION_NOT_RECORD_UPLOADED) {
			if (mNotRecordFragment != null) {
				mNotRecordFragment.searchOrder(orderNo);
			}
		} else if (mCurrentPosition == POSITION_NOT_UPLOAD_UPLOADED) {
			if (mNotUploadFragment != null) {
				mNotUploadFragment.searchOrder(orderNo);
			}
		} else if (mCurrentPosition == POSITION_UPLOADED_UPLOADED) {
			if (mUploadedFragment != null) {
				mUploadedFragment.searchOrder(orderNo);
			}
		} else if (mCurrentPosition == POSITION_INVALID_UPLOADED) {
			if (mInvalidFragment != null) {
				mInvalidFragment.searchOrder(orderNo);
			}
		}
	}

	/**
	 * Hides the soft keyboard tied to the given field's window, using 0 for the hide flags.
	 */
	public static void closeSoftKeyboard(EditText editText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Toggles between modes 1 and 3 on back-to-back taps (−1 or 2 becomes 1, 1 becomes 3, 3
	 * becomes 1 again), then opens the uploaded tab, which receives the new mode through
	 * changeTab.
	 */
	private void clearVideos() {
		if (mFlag != 1) {
			mFlag = 1;
		} else {
			mFlag = 3;
		}
		mFragmentContainerHelper.handlePageSelected(POSITION_UPLOADED_UPLOADED, false);
		changeTab(POSITION_UPLOADED_UPLOADED);
		SensorsDataUtils.driConClick("首页","清理图标",null);
	}

	/**
	 * 跳转到消息界面
	 */
	private void goMessage() {
		// Opens the settings screen with flag 5 and both message lists in a bundle; either list
		// may be null if no request has succeeded yet or it returned no items.
		Intent intent = new Intent(mContext, SettingActivity.class);
		intent.putExtra("flag", 5);
		Bundle bundle = new Bundle();
		bundle.putSerializable("system", mSystemMessages);
		bundle.putSerializable("order", mOrderMessages);
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
		SensorsDataUtils.driConClick("首页", "通知图标", null);
	}

	private void showSearchDialog() {
		DialogUtils.showSingleDialog(mContext, "该功能暂未完成！");
	}

	/**
	 * Keeps the indicator and the content in step when a tab is picked, using the same two-step
	 * order as the other switches.
	 */
	@Override
	public void onItemChecked(int index) {
		mFragmentContainerHelper.handlePageSelected(index, false);
		changeTab(index);
	}

	/**
	 * Lets the uploaded tab reset the mode to none once it has been used.
	 */
	@Override
	public void onFlag() {
		mFlag = -1;
	}

	/**
	 * Resets the search box in the same way as changeTab when a child fragment switches its own
	 * inner tabs, so a filter does not carry over.
	 */
	@Override
	public void onChildTabChange() {
		if (ib_close_home.getVisibility() == View.VISIBLE) {
			ib_close_home.setVisibility(View.GONE);
		}
		if (!StrUtils.isEmpty(et_search_home.getText().toString().trim())) {
			et_search_home.setText(null);
		}
		if (et_search_home.hasFocus()) {
			et_search_home.clearFocus();
		}
	}

	/**
	 * These lifecycle overrides only forward visibility, pause and view-creation events to the
	 * analytics helper.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
