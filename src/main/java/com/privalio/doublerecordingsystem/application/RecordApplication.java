package com.privalio.doublerecordingsystem.application;

import android.app.Application;
import android.content.Context;

import com.privalio.doublerecordingsystem.services.LocationService;

import cn.calvedex.updateapplibrary.model.UpdateConfig;
import cn.calvedex.updateapplibrary.util.AppUpdateUtils;

public class RecordApplication extends Application {
    private static Context context;
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        locationService = new LocationService(context);
        AppUpdateUtils.init(this, new UpdateConfig());
    }

    public static Context getContext() {
        return context;
    }
}
