/*
 * Wraps one LocationClient shared by the whole process. The first instance to be built creates it
 * and applies the default option, and later instances reuse it. Listeners are added to and removed
 * from that client. start and stop act only when its state differs, and setLocationOption stops
 * any running client before swapping the option.
 */
package com.privalio.doublerecordingsystem.services;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装定位 SDK 的 LocationClient，由 Application 创建一个，各页面注册自己的监听后 start。
 * client 为静态，setLocationOption 可经类名调用。
 */
public class LocationService {
    private static LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * The lock belongs to each instance, so it only serializes calls made through the same
     * LocationService object.
     */
    private final Object objLock = new Object();

    public LocationService(Context context) {
        synchronized (objLock) {
            // Only the first constructor call creates the client. A later instance built with
            // another context reuses it, and that instance's default option is never applied.
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public void registerListener(BDAbstractLocationListener listener) {
        if (client != null && listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (client != null && listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数；正在定位时先停下，下次 start 按新参数定位
     */
    public static void setLocationOption(LocationClientOption option) {
        if (client != null && option != null) {
            if (client.isStarted()) {
                // The client then stays stopped; start must be called again for the new option to
                // take effect.
                client.stop();
            }
            client.setLocOption(option);
        }
    }

    /**
     * 默认参数：高精度（含 GPS）、百度经纬度坐标（bd09ll）、需要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once per instance and then cached. A caller that changes the returned object also
        // changes what later calls return.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
