package com.privalio.doublerecordingsystem.application;

import android.app.Application;
import android.content.Context;

public class RecordApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
