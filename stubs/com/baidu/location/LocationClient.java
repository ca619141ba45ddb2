// Stand-in for Baidu location's LocationClient (com.baidu.location, not served here): hands on to Android's
// LocationManager (last known position, then updates) and Geocoder (province and city), and reports each result
// to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = new ArrayList<>();
        LocationClientOption.LocationMode mode = mOption.getLocationMode();
        if (mode != LocationClientOption.LocationMode.Battery_Saving && mOption.isOpenGps()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            for (String provider : new ArrayList<>(providers)) {
                if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider)) {
                    providers.remove(provider);
                    continue;
                }
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (providers.isEmpty()) {
                deliver(new BDLocation(BDLocation.TYPE_NO_FIX, null, null));
                return;
            }
            if (last == null || mOption.getScanSpan() >= 1000) {
                for (String provider : providers) {
                    mLocationManager.requestLocationUpdates(provider, Math.max(mOption.getScanSpan(), 1000), 0,
                            mSystemListener, Looper.getMainLooper());
                }
            }
            if (last != null) {
                onFix(last);
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TYPE_NO_FIX, null, null));
        }
    }

    public void stop() {
        mStarted = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mSystemListener);
        }
    }

    private void onFix(final Location location) {
        if (!mStarted) {
            return;
        }
        if (mOption.getScanSpan() < 1000) {
            mLocationManager.removeUpdates(mSystemListener);
        }
        final int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TYPE_GPS : BDLocation.TYPE_NETWORK;
        if (!mOption.isNeedAddress()) {
            deliver(new BDLocation(type, null, null));
            return;
        }
        // Geocoder blocks while it asks its service, so the lookup runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation result;
                try {
                    if (!Geocoder.isPresent()) {
                        throw new IOException("no geocoding service");
                    }
                    List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
                    result = address == null ? new BDLocation(type, null, null)
                            : new BDLocation(type, address.getAdminArea(),
                            address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
                } catch (IOException | IllegalArgumentException e) {
                    // When the address lookup throws, the fix is dropped and type 167 is reported
                    // with no province or city. In Baidu's SDK, that code means its server could
                    // not locate the device, but here it is given only when Android's Geocoder is
                    // absent or throws.
                    result = new BDLocation(BDLocation.TypeServerError, null, null);
                }
                deliver(result);
            }
        }, "LocationClient-geocoder").start();
    }

    private void deliver(final BDLocation location) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDAbstractLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
