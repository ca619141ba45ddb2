/*
 * Hosts one settings-area screen chosen by the integer "flag" extra: iniData maps the flag (1 to
 * 7) to a single fragment, adds it into the content frame and sets the title bar, while initView
 * wires up the back and share buttons. Back, whether from the button or the hardware key, goes
 * through judgeBack, which first steps back in the help-centre or video-guide web view before
 * closing. Sharing reads the question fragment's current page and rebuilds it as a help-detail URL
 * carrying the stored account. That URL is sent to WeChat chat, WeChat Moments or WeCom. The
 * activity registers with ActivityManager when its views are set up and unregisters in onDestroy.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.fragments.settings.CertificatesFragment;
import com.privalio.doublerecordingsystem.fragments.settings.MessageFragment;
import com.privalio.doublerecordingsystem.fragments.settings.OtherCertificatesFragment;
import com.privalio.doublerecordingsystem.fragments.settings.QuestionFragment;
import com.privalio.doublerecordingsystem.fragments.settings.SettingFragment;
import com.privalio.doublerecordingsystem.fragments.settings.SwitchFragment;
import com.privalio.doublerecordingsystem.fragments.settings.VideoGuideFragment;
import com.privalio.doublerecordingsystem.listeners.OnShareListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PackageUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SharePopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.WeChatUtils;
import com.privalio.doublerecordingsystem.utils.WeWorkUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    private RelativeLayout rl_top_settings;

    private ImageButton ib_back_settings;

    private FrameLayout fl_content_settings;
    private TextView tv_title_settings;
    private CertificatesFragment mCertificatesFragment;
    private SettingFragment mSettingFragment;
    /**
     * Transaction opened and committed in iniData; release later reuses this reference for the
     * fragment it clears and then sets it to null.
     */
    private FragmentTransaction transaction;
    private QuestionFragment mQuestionFragment;
    private SwitchFragment mSwitchFragment;
    private MessageFragment mMessageFragment;
    private OtherCertificatesFragment mOtherCertificatesFragment;
    /**
     * Shown only for QUESTIONS; every other matched flag hides it, and an unmatched flag leaves
     * the layout's own visibility.
     */
    private ImageButton ib_share_settings;

    /**
     * Order number handed to OtherCertificatesFragment; read from the Intent only when the flag is
     * CERTIFICATES_OTHER, otherwise it stays null.
     */
    private String mOrderSn;
    /**
     * Optional help-centre key, forwarded to QuestionFragment as its "key" argument only when it
     * is non-empty.
     */
    private String mKey;
    /**
     * System and order message lists taken from the "bundle" extra and handed to MessageFragment;
     * both stay null when the Intent has no bundle.
     */
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mSystemMessages;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> mOrderMessages;

    /**
     * Values of the "flag" extra; each picks one fragment and title in iniData, and QUESTIONS and
     * GUIDE_VIDEO also change how back behaves in judgeBack.
     */
    private static final int CERTIFICATES = 1;
    private static final int QUESTIONS = 2;
    private static final int SWITCH_ACCOUNT = 3;
    private static final int SETTINGS = 4;
    private static final int MESSAGES = 5;
    private static final int CERTIFICATES_OTHER = 6;
    private static final int GUIDE_VIDEO = 7;
    /**
     * Set in iniData; -1 when the extra is absent, in which case no fragment is added and the
     * title stays empty.
     */
    private int mFlag;
    private VideoGuideFragment mVideoGuideFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter here: each screen's logic lives in the fragment added by iniData.
        return null;
    }

    @Override
    protected void initView() {
        LogUtils.d(TAG, "this----->" + this);
        // Paired with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        fl_content_settings = findViewById(R.id.fl_content_settings);
        rl_top_settings = findViewById(R.id.rl_top_settings);
        tv_title_settings = findViewById(R.id.tv_title_settings);
        ib_back_settings = findViewById(R.id.ib_back_settings);
        ib_share_settings = findViewById(R.id.ib_share_settings);
        FrameLayout fl_content_settings = findViewById(R.id.fl_content_settings);

        ib_back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ib_share_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 判断返回
     */
    private void judgeBack() {
        // For the two web-view screens back first walks the page history: with the help centre
        // opened on a list and then an answer, the first back returns to the list and the second
        // closes. A fragment or web view not yet available closes at once, and every other flag
        // simply finishes.
        if (mFlag == QUESTIONS) {
            if (mQuestionFragment != null && mQuestionFragment.getWebView() != null) {
                WebView webView = mQuestionFragment.getWebView();
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (mFlag == GUIDE_VIDEO) {
            if (mVideoGuideFragment != null && mVideoGuideFragment.getWebView() != null) {
                WebView webView = mVideoGuideFragment.getWebView();
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default handling cannot finish the activity before the web
        // view gets a chance to step back; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            judgeBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示分享的对话框
     */
    private void showShareDialog() {
        // Anchored on the content frame; the listener gets the tapped item's position and acts
        // only when the help-centre fragment exists.
        SharePopupWindowUtils.showShareWindow(this, fl_content_settings, 1, new OnShareListener() {
            @Override
            public void onShareListener(int position) {
                if (mQuestionFragment != null) {
                    // Positions 0 and 1 need the WeChat package and position 2 the WeCom package;
                    // if it is missing a toast is shown and nothing is shared, and any other
                    // position does nothing.
                    if (position == 0) {
                        if (!PackageUtils.isAlreadyInstall(SettingActivity.this, "com.tencent.mm")) {
                            ToastUtils.show(SettingActivity.this, "该设备未尚未安装微信");
                            return;
                        }
                        shareHelpDetail(0);
                    } else if (position == 1) {
                        if (!PackageUtils.isAlreadyInstall(SettingActivity.this, "com.tencent.mm")) {
                            ToastUtils.show(SettingActivity.this, "该设备未尚未安装微信");
                            return;
                        }
                        shareHelpDetail(1);
                    } else if (position == 2) {
                        if (!PackageUtils.isAlreadyInstall(SettingActivity.this, "com.tencent.wework")) {
                            ToastUtils.show(SettingActivity.this, "该设备未尚未安装企业微信");
                            return;
                        }
                        shareHelpDetail(2);
                    }
                }
            }
        });
    }

    /**
     * Shares the page now shown in the help-centre web view, with the page title as share title.
     * Scenes 0 and 1 both go through WeChatUtils with the app icon as thumbnail and differ only in
     * the final flag. Scene 2 goes through WeWorkUtils with a fixed remote image instead of the
     * bitmap. Expects mQuestionFragment and its web view to be present, as both are used without a
     * check.
     */
    private void shareHelpDetail(int scene) {
        WebView webView = mQuestionFragment.getWebView();
        String url = webView.getUrl();
        LogUtils.d(TAG, "url------>" + url);
        String title = webView.getTitle();

        // The live page URL is not shared as it is; createSharePath rebuilds it on the shared base
        // address.
        String finalUrl = createSharePath(url);
        //直接用url进行分享

        Bitmap thumbailBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);

        if (scene == 0) {  //聊天
            WeChatUtils.share(SettingActivity.this, finalUrl, title, "有问题来帮助中心，\n点击查看答案详情~", thumbailBitmap, true);
        } else if (scene == 1) {  //朋友圈
            WeChatUtils.share(SettingActivity.this, finalUrl, title, "有问题来帮助中心，\n点击查看答案详情~", thumbailBitmap, false);
        } else if (scene == 2) {  //企业微信
            WeWorkUtils.shareMediaLink(this, "https://share-assets.example/assistant/assistant/sharedetail.jpg", finalUrl, title, "有问题来帮助中心，\n点击查看答案详情~");
        }
    }

    /**
     * Builds the shareable URL as Constant.WEB_URL plus a fixed path and parameters, the stored
     * current account as agentCode, and the page's first query parameter at the end. For example,
     * account A1 and page ".../detail?id=42&lang=cn" give WEB_URL +
     * "fhronsapp/loginQyWx/helpdetail?agentCode=A1&platformCode=2&from=doubleRecord&doubleRecordPlatformCode=18&showOnline=3&id=42".
     * A page without '?' leaves the result ending in '&'.
     */
    private String createSharePath(String url) {
        String currentAccount = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        // Takes the text between the first '?' and the first '&', e.g. ".../detail?id=42&lang=cn"
        // gives "id=42". With no '&' after the '?' the rest of the URL is taken; with no '?' or no
        // URL it is empty.
        int start = url == null ? -1 : url.indexOf("?");
        String substring = "";
        if (start != -1) {
            int end = url.indexOf("&", start);
            substring = url.substring(start + 1, end == -1 ? url.length() : end);
        }
        LogUtils.d(TAG, "substring----->" + substring);
        String finalUrl = Constant.WEB_URL + "fhronsapp/loginQyWx/helpdetail?agentCode=" + currentAccount + "&platformCode=2&from=doubleRecord&doubleRecordPlatformCode=18&showOnline=3&" + substring;
        LogUtils.d(TAG, "sharePath----->" + finalUrl);
        return finalUrl;
    }


    @Override
    protected void iniData() {
        // Reads the launch extras before building the screen; without an Intent mFlag keeps its
        // default 0, which matches no case below.
        Intent intent = getIntent();
        if (intent != null) {
            mFlag = intent.getIntExtra("flag", -1);
            if (mFlag == CERTIFICATES_OTHER) {
                mOrderSn = intent.getStringExtra("orderSn");
                LogUtils.d(TAG, "mOrderSn----->" + mOrderSn);
            }
            mKey = intent.getStringExtra("key");
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // Both lists are cast unchecked from the bundle entries "system" and "order"; a
                // value that is not an ArrayList fails here with ClassCastException.
                mSystemMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) bundle.getSerializable("system");
                mOrderMessages = (ArrayList<MessagesResponseBean.MhMessageLogInfosBean>) bundle.getSerializable("order");
                LogUtils.d(TAG, "mSystemMessages---->" + mSystemMessages);
                LogUtils.d(TAG, "mOrderMessages---->" + mOrderMessages);
            }
        }

        // Uses the views found in initView, so initView must have run first; at most one fragment
        // is added, always into the same content frame.
        transaction = getSupportFragmentManager().beginTransaction();
        String title = "";
        switch (mFlag) {
            case CERTIFICATES://有效证件
                title = "有效证件";
                mCertificatesFragment = new CertificatesFragment();
                LogUtils.d(TAG, "mCertificatesFragment----->" + mCertificatesFragment);
                transaction.add(R.id.fl_content_settings, mCertificatesFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.GONE);
                break;
            case QUESTIONS://帮助中心
                title = "帮助中心";
                mQuestionFragment = new QuestionFragment();
                // With an empty key QuestionFragment is added with no arguments at all.
                if (!StrUtils.isEmpty(mKey)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", mKey);
                    mQuestionFragment.setArguments(bundle);
                }
                transaction.add(R.id.fl_content_settings, mQuestionFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.VISIBLE);
                break;
            case SWITCH_ACCOUNT://切换账号
                title = "账号管理";
                mSwitchFragment = new SwitchFragment();
                transaction.add(R.id.fl_content_settings, mSwitchFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.GONE);
                break;
            case SETTINGS:
                title = "设置";
                mSettingFragment = new SettingFragment();
                transaction.add(R.id.fl_content_settings, mSettingFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.GONE);
                break;
            case MESSAGES:
                title = "系统消息";
                mMessageFragment = MessageFragment.newInstance(mSystemMessages, mOrderMessages);
                transaction.add(R.id.fl_content_settings, mMessageFragment);
                // The messages screen hides the whole top bar, so the title set below is not
                // visible there.
                rl_top_settings.setVisibility(View.GONE);
                ib_share_settings.setVisibility(View.GONE);
                break;
            case CERTIFICATES_OTHER://证件信息
                title = "证件信息";
                mOtherCertificatesFragment = OtherCertificatesFragment.newInstance(mOrderSn);
                transaction.add(R.id.fl_content_settings, mOtherCertificatesFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.GONE);
                break;
            case GUIDE_VIDEO://视频指引
                title = "视频指引";
                mVideoGuideFragment = new VideoGuideFragment();
                transaction.add(R.id.fl_content_settings, mVideoGuideFragment);
                tv_title_settings.setVisibility(View.VISIBLE);
                ib_share_settings.setVisibility(View.GONE);
                break;
        }
        // Commits synchronously so the fragment is attached when iniData returns; allowing state
        // loss lets the commit proceed even after the activity state was saved.
        transaction.commitNowAllowingStateLoss();
        // Stays empty when the flag matched no case.
        tv_title_settings.setText(title);
    }

    @Override
    protected void release() {
        // iniData creates only one fragment per launch, so at most one of these blocks finds a
        // non-null reference. That block hands the fragment to the stored transaction and then
        // drops both references. The help-centre fragment is detached rather than removed.
        if (mCertificatesFragment != null) {
            if (transaction != null) {
                transaction.remove(mCertificatesFragment);
                transaction = null;
            }
            mCertificatesFragment = null;
            LogUtils.d(TAG, "mCertificatesFragment置为null");
        }

        if (mQuestionFragment != null) {
            if (transaction != null) {
                transaction.detach(mQuestionFragment);
                transaction = null;
            }
            mQuestionFragment = null;
            LogUtils.d(TAG, "mQuestionFragment置为null");
        }
        if (mSwitchFragment != null) {
            if (transaction != null) {
                transaction.remove(mSwitchFragment);
                transaction = null;
            }
            mSwitchFragment = null;
            LogUtils.d(TAG, "mSwitchFragment置为null");
        }

        if (mSettingFragment != null) {
            if (transaction != null) {
                transaction.remove(mSettingFragment);
                transaction = null;
            }
            mSettingFragment = null;
            LogUtils.d(TAG, "mSettingFragment置为null");
        }

        if (mMessageFragment != null) {
            if (transaction != null) {
                transaction.remove(mMessageFragment);
                transaction = null;
            }
            mMessageFragment = null;
            LogUtils.d(TAG, "mMessageFragment置为null");
        }

        if (mOtherCertificatesFragment != null) {
            if (transaction != null) {
                transaction.remove(mOtherCertificatesFragment);
                transaction = null;
            }
            mOtherCertificatesFragment = null;
            LogUtils.d(TAG, "mOtherCertificatesFragment置为null");
        }

        if (mVideoGuideFragment != null) {
            if (transaction != null) {
                transaction.remove(mVideoGuideFragment);
                transaction = null;
            }
            mVideoGuideFragment = null;
            LogUtils.d(TAG, "mVideoGuideFragment置为null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addActivity in initView.
        ActivityManager.getInstance().removeActivity(this);
    }
}
