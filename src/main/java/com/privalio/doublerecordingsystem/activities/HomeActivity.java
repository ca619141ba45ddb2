/*
 * Hosts the two-tab main screen and runs an app version check at startup. onCreate registers the
 * activity with the shared ActivityManager, shows the first tab through changeTab, then requests
 * the latest version. A successful reply flows into update, which hands a DownloadInfo to the
 * AppUpdateUtils singleton. Every tab switch follows one pattern: a fresh FragmentTransaction
 * hides whichever fragment is visible, then adds the chosen fragment on first use or shows the
 * existing one afterwards. The back key must be pressed twice within 2000 ms to end the process,
 * and onDestroy undoes the ActivityManager registration made in onCreate.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.calvedex.updateapplibrary.interfaces.AppDownloadListener;
import cn.calvedex.updateapplibrary.interfaces.AppUpdateInfoListener;
import cn.calvedex.updateapplibrary.model.DownloadInfo;
import cn.calvedex.updateapplibrary.util.AppUpdateUtils;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.fragments.HomeFragment;
import com.privalio.doublerecordingsystem.fragments.MineFragment;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchDialogListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.request.GetAppLatestVersionRequestBean;
import com.privalio.doublerecordingsystem.models.response.GetAppLatestVersionResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.Eyes;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PackageUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.SwitchDialogUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

/**
 * @Description: 首页
 */
public class HomeActivity extends AppCompatActivity {
    private final static String TAG = "HomeActivity";
    /**
     * Holds the transaction built by the latest changeTab call; each call replaces it, so it only
     * means something during that call.
     */
    private FragmentTransaction transaction;
    // 首页
    private HomeFragment homeFragment;
    /**
     * Passed to OnCheckChangeListener and matched by the case 0 label in changeTab, so the two
     * must stay equal.
     */
    private final int POSITION_HOME = 0;
    // 我的
    private MineFragment mineFragment;
    /**
     * Matched by the case 1 label in changeTab.
     */
    private final int POSITION_MINE = 1;
    //返回退出时间参数,2s内按两次退出应用程序
    private long mExitTime;
    //切换环境
    private volatile int mSensorFlag = 0;
    //版本信息
    private String versionName;
    /**
     * Latest version name from the server reply, set in onSuccess. versionName above holds the
     * installed version that was sent in the request.
     */
    private String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registering here lets finishAllActivity in restartApp and onKeyDown close this screen
        // together with the others; onDestroy removes it again.
        ActivityManager.getInstance().addActivity(HomeActivity.this);
        Eyes.translucentStatusBar(HomeActivity.this, true);
        // initView must run after setContentView because it looks up the radio buttons in that
        // layout; initData then starts the network version check.
        initView();
        initData();
        enableSwitchEnvironment();
    }

    /**
     * Without the super call the fragment manager's state is not written to the bundle, so a
     * recreated activity restores no old fragments. The null homeFragment and mineFragment fields
     * then make changeTab add fresh ones without duplicating restored copies.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类实现，不保存实例状态
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void enableSwitchEnvironment() {
    }

    /**
     * 显示切换环境弹窗
     */
    private void showSwitchDialog() {
        SwitchDialogUtils.showSwitchDialog(HomeActivity.this, new OnSwitchDialogListener() {
            @Override
            public void onSwitchConfirm(int environmentFlag) {
                mSensorFlag = 0;
                int environment = SPUtils.getInt(RecordApplication.getContext(),
                        "environment", Constant.ENVIRONMENT_DEFAULT_VALUE);
                LogUtils.d(TAG, "environment----->" + environment);
                LogUtils.d(TAG, "environmentFlag----->" + environmentFlag);
                SPUtils.putInt(RecordApplication.getContext(), "environment", environmentFlag);
                if (environment == environmentFlag) {
                    if (environmentFlag == 0) {
                        ToastUtils.show(HomeActivity.this, "当前环境即为UAT环境");
                    } else if (environmentFlag == 1) {
                        ToastUtils.show(HomeActivity.this, "当前环境即为生产环境");
                    } else if (environmentFlag == 2) {
                        ToastUtils.show(HomeActivity.this, "当前环境即为准生产环境");
                    }
                } else {
                    ToastUtils.show(HomeActivity.this, "5秒后将自动重启应用，若应用未重启，请手动开启");
                    RxUtils.countdown(3, TimeUnit.SECONDS, new OnCountdownListener() {
                        @Override
                        public void onNext(Long params) {
                        }

                        @Override
                        public void onComplete() {
                            restartApp();
                        }
                    });
                }
            }

            @Override
            public void onSwitchCancel() {
                mSensorFlag = 0;
            }
        });
    }

    /**
     * 重启应用
     */
    public void restartApp() {
        // 重启整个APP
        ActivityManager.getInstance().finishAllActivity();
        // The relaunch waits for this 2-second countdown to complete, after all registered
        // activities have been asked to finish.
        RxUtils.countdown(2, TimeUnit.SECONDS, new OnCountdownListener() {
            @Override
            public void onNext(Long params) {
            }

            @Override
            public void onComplete() {
                // Asks the package manager for this app's launcher entry intent, so the restart
                // opens the same screen as the app icon.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The new activity is requested before the process is killed, so the system starts
                // it in a fresh process instead of this one.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        RadioButton rbHomeHome = findViewById(R.id.rb_home_home);
        RadioButton rbMineHome = findViewById(R.id.rb_mine_home);
        // 添加监听
        rbHomeHome.setOnCheckedChangeListener(new OnCheckChangeListener(POSITION_HOME));
        rbMineHome.setOnCheckedChangeListener(new OnCheckChangeListener(POSITION_MINE));
        // The check-change listeners fire only when a checked state changes, so the first tab is
        // shown by this direct call. It also records the home-tab analytics event once at startup.
        changeTab(POSITION_HOME);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getAppLatestVersion();
    }

    /**
     * 获取应用最新版本
     */
    private void getAppLatestVersion() {
        // The request carries a fixed app code and platform value plus the installed version name,
        // and fastjson serializes it to JSON before RetrofitUtils sends it.
        GetAppLatestVersionRequestBean getAppLatestVersionRequestBean = new GetAppLatestVersionRequestBean();
        // 应用代码
        getAppLatestVersionRequestBean.setAppCode("record");
        // 应用平台
        getAppLatestVersionRequestBean.setAppPlatform("1");
        // 应用版本号
        versionName = InfoUtils.getVersionName(HomeActivity.this);
        getAppLatestVersionRequestBean.setAppVersion(versionName);
        // The fail and complete callbacks do nothing, so a failed request leaves the screen
        // unchanged. The check runs again only when onActivityResult sees request code 2022.
        RetrofitUtils.upgradeApp(JSON.toJSONString(getAppLatestVersionRequestBean), new OnResultListener<GetAppLatestVersionResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(GetAppLatestVersionResponseBean getAppLatestVersionResponseBean) {
                // Records the server's version name before the whole reply is handed to update.
                appVersion = getAppLatestVersionResponseBean.getData().getAppVersion();
                update(getAppLatestVersionResponseBean);
            }
        });
    }

    /**
     * 强制升级
     *
     * @param getAppLatestVersionResponseBean
     */
    private void forceUpdate(GetAppLatestVersionResponseBean getAppLatestVersionResponseBean) {
        String versionDesc = getAppLatestVersionResponseBean.getData().getVersionDesc();
        DialogUtils.showSingleDialog(HomeActivity.this, versionDesc, new OnSingleDialogListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
                PackageUtils.launchBrowser(HomeActivity.this, "https://www.pgyer.com/record_android");
                SensorsDataUtils.appUpdateTrack("更新", versionName, appVersion);
            }
        });
    }

    /**
     * 通知升级
     *
     * @param getAppLatestVersionResponseBean
     */
    private void noticeUpdate(GetAppLatestVersionResponseBean getAppLatestVersionResponseBean) {
        String versionDesc = getAppLatestVersionResponseBean.getData().getVersionDesc();
        Integer versionNum = getAppLatestVersionResponseBean.getData().getVersionNum();
        DialogUtils.showSpecialDialog(HomeActivity.this,
                "更新", "取消", versionDesc, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                PackageUtils.launchBrowser(HomeActivity.this, "https://www.pgyer.com/record_android");
                SensorsDataUtils.appUpdateTrack("更新", versionName, appVersion);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                String upgradeType = getAppLatestVersionResponseBean.getData().getUpgradeType();
                if ("1".equals(upgradeType)) {
                    SPUtils.putBoolean(HomeActivity.this, String.valueOf(versionNum), true);
                }
                SensorsDataUtils.appUpdateTrack("取消", versionName, appVersion);
            }
        });
    }

    /**
     * Maps the server's upgradeType onto the update library's install flag, configures the library
     * and starts its check.
     */
    private void update(GetAppLatestVersionResponseBean getAppLatestVersionResponseBean) {
        String upgradeType = getAppLatestVersionResponseBean.getData().getUpgradeType();
        // Starts at 2, which the inline comment below marks as optional install, and only
        // upgradeType "1" or "2" turns it into 0. Example: "3" or null keeps 2, and "2" gives 0.
        int upgradeFlag = 2;
        if ("1".equals(upgradeType) || "2".equals(upgradeType)) {
            upgradeFlag = 0;
        }
        DownloadInfo downloadInfo = new DownloadInfo()
                .setApkUrl(getAppLatestVersionResponseBean.getData().getDownloadUrl())     //地址
                .setProdVersionCode(getAppLatestVersionResponseBean.getData().getVersionNum())     //版本号，和当前版本号对比
                .setProdVersionName(getAppLatestVersionResponseBean.getData().getAppVersion())     //版本名称
                .setForceUpdateFlag(upgradeFlag)      //0强制安装 2可选安装
                .setUpdateLog(getAppLatestVersionResponseBean.getData().getVersionDesc());       //更新内容
        // These settings go to the singleton's shared config and are all set before checkUpdate is
        // called.
        AppUpdateUtils.getInstance().getUpdateConfig().setUiThemeType(313);//设置主题
        AppUpdateUtils.getInstance().getUpdateConfig().setNeedFileMD5Check(false);   //不对下载完成的文件进行md5校验
        AppUpdateUtils.getInstance().getUpdateConfig().setDataSourceType(10);   //数据源类型
        AppUpdateUtils.getInstance().getUpdateConfig().setAutoDownloadBackground(false);   //发现新版本时不在后台自动下载
        // Both listeners only write log lines, and reDownload and pause do nothing.
        AppUpdateUtils.getInstance()
                .addAppUpdateInfoListener(new AppUpdateInfoListener() {     //监听是否是新版本
                    @Override
                    public void isLatestVersion(boolean latest) {
                        Log.e("zzw-updateAPP", "isLatest:" + latest);
                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {     //监听下载回调
                    @Override
                    public void downloading(int progress) {
                        Log.e("zzw-updateAPP", "progress:" + progress);
                    }

                    @Override
                    public void downloadFail(String msg) {
                        Log.e("zzw-updateAPP", "msg:" + msg);
                    }

                    @Override
                    public void downloadComplete(String path) {
                        Log.e("zzw-updateAPP", "path:" + path);
                    }

                    @Override
                    public void reDownload() {

                    }

                    @Override
                    public void downloadStart() {
                        Log.e("zzw-updateAPP", "start");
                    }

                    @Override
                    public void pause() {

                    }
                })
                .checkUpdate(downloadInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reruns the version check when an activity started with request code 2022 returns,
        // whatever its resultCode.
        if (requestCode == 2022) {
            getAppLatestVersion();
        }
    }

    /**
     * 双击退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always lands here. Example: a press at
            // t=10,000 ms stores 10,000. A second press at 11,500 gives 1,500, which is not over
            // 2,000, so the app exits. A press at 12,500 instead gives 2,500, which shows the
            // toast again and resets the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.show(HomeActivity.this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // The IM group is dismissed before exit only when its creation succeeded.
                if (IMUtils.getInstance().isCreateGroupSuccess()) {
                    IMUtils.getInstance().dismissGroup();
                }
                // All registered activities are finished first; the process is killed only when
                // the timer of 1 reaches onComplete.
                ActivityManager.getInstance().finishAllActivity();
                RxUtils.timer(1, new OnSubscribeListener() {
                    @Override
                    public void onSubscribe() {

                    }

                    @Override
                    public void onNext() {

                    }

                    @Override
                    public void onComplete() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }
            // Returning true consumes the back key, so the default behaviour of finishing only
            // this activity never runs; other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换Tab页
     *
     * @param position
     */
    public void changeTab(int position) {
        // One new transaction per call. hideFragments queues hide operations first, so once the
        // transaction is committed only the chosen fragment is visible.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // A position other than 0 or 1 matches no case, so every fragment stays hidden after the
        // commit.
        switch (position) {
            case 0:
                switchHome(transaction);
                SensorsDataUtils.bottomNavigationBarClickTrack("首页");
                break;
            case 1:
                if (homeFragment != null) {
                    // The home fragment's flag is set to 0 before the mine tab is shown, and only
                    // if that fragment already exists.
                    homeFragment.setFlag(0);
                }
                switchMine(transaction);
                SensorsDataUtils.bottomNavigationBarClickTrack("我的");
                break;
        }
        // Unlike commit, this does not throw when called after the activity's state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换到首页
     *
     * @param transaction
     */
    private void switchHome(FragmentTransaction transaction) {
        // The fragment is created and added only on first use and is shown again afterwards, so
        // its view survives tab switches. Both fragments share the fl_content_home container.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.fl_content_home, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
    }

    /**
     * 切换到我的
     *
     * @param transaction
     */
    private void switchMine(FragmentTransaction transaction) {
        // Follows the same add-once-then-show rule as switchHome, for the mine fragment.
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            transaction.add(R.id.fl_content_home, mineFragment);
        } else {
            transaction.show(mineFragment);
        }
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Queues a hide only for a fragment that exists and is visible. On the first call both
        // fields are null, so nothing is queued.
        if (homeFragment != null && !homeFragment.isHidden()) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null && !mineFragment.isHidden()) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * 删除所有Fragment
     *
     * @param transaction
     */
    private void removeFragments(FragmentTransaction transaction) {
        if (homeFragment != null && !homeFragment.isHidden()) {
            transaction.remove(homeFragment);
        }
        if (mineFragment != null && !mineFragment.isHidden()) {
            transaction.remove(mineFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate, so the ActivityManager drops its reference to this
        // destroyed screen.
        ActivityManager.getInstance().removeActivity(HomeActivity.this);
    }

    /**
     * Ties a tab position to a radio button; initView creates one instance per button.
     */
    class OnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public OnCheckChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener also fires for the button that becomes unchecked, and this guard lets
            // only the newly checked button switch tabs.
            if (isChecked) {
                changeTab(position);
            }
            // Analytics click tracking runs for both checked and unchecked events.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

}
