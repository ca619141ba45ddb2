/*
 * Application entry point that stores the application context statically, creates the location
 * service and the update helper, registers the work messaging SDK, and initializes the map and
 * analytics SDKs only when the stored "isAgree" flag is true.
 */
package com.privalio.doublerecordingsystem.application;

import android.app.Application;
import android.content.Context;

import cn.calvedex.updateapplibrary.model.UpdateConfig;
import cn.calvedex.updateapplibrary.util.AppUpdateUtils;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.WeWorkUtils;

public class RecordApplication extends Application {
    /**
     * Set in onCreate, so getContext returns null if called before the application has been
     * created.
     */
    private static Context context;
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        locationService = new LocationService(getApplicationContext());
        AppUpdateUtils.init(this, new UpdateConfig());
        // 企业微信分享视频、文件前须已注册
        WeWorkUtils.registerWeWork(this);
        // 已同意隐私声明时初始化地图与神策SDK；首次同意时由登录页的隐私声明弹窗完成
        if (SPUtils.getBoolean(this, "isAgree", false)) {
            // Skipped until the user has agreed; once run, the map SDK works in BD09LL
            // coordinates.
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);
            SensorsDataUtils.initSensorsData(getApplicationContext());
            SensorsDataUtils.trackAppInstall();
        }
    }

    public static Context getContext() {
        return context;
    }
}
