/*
 * Reads location state from the system LocationManager and turns a fix into a postal address. The
 * fix from getGPSLocation can be passed to getAddress, which looks it up on a background thread.
 * isMunicipalities then classifies a province name.
 */
package com.privalio.doublerecordingsystem.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.privalio.doublerecordingsystem.listeners.OnRequestAddressListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 描述：GPS定位与逆地理编码
 */
public class GpsUtil {

    private static final String TAG = "GpsUtil";

    /**
     * GPS或网络定位是否打开
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as open, so this returns true even when only network
        // location is available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 最近一次定位，没有时为null
     */
    @SuppressLint("MissingPermission")
    public static Location getGPSLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A GPS fix is preferred, and the network provider is asked only when GPS has none
            // cached. Neither call starts new positioning.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            // Without location permission the call throws. The exception is turned into a null
            // result, the same as having no fix.
            LogUtils.e(TAG, "getGPSLocation----->" + e.getMessage());
            return null;
        }
    }

    /**
     * 在子线程中逆地理编码，回调也在子线程；失败时回调null
     */
    public static void getAddress(Context context, Location location, OnRequestAddressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                if (location != null) {
                    try {
                        // Locale.CHINA asks for address fields in Chinese, and at most one result
                        // is requested. The geocoder lookup blocks, which is why it runs on a
                        // worker thread.
                        List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        LogUtils.e(TAG, "getAddress----->" + e.getMessage());
                    }
                }
                // The listener runs on this worker thread and gets null when there is no location,
                // no match or a caught lookup error.
                listener.onRequestAddress(address);
            }
        }).start();
    }

    /**
     * 是否直辖市
     */
    public static boolean isMunicipalities(String province) {
        if (province == null) {
            return false;
        }
        // One trailing 市 is dropped, so both 北京 and 北京市 match.
        String name = province.endsWith("市") ? province.substring(0, province.length() - 1) : province;
        return "北京".equals(name) || "上海".equals(name) || "天津".equals(name) || "重庆".equals(name);
    }
}
