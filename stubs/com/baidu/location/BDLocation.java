// Stand-in for Baidu location's BDLocation (com.baidu.location, not served here): one result of LocationClient,
// its type and the province and city of the address.
package com.baidu.location;

public class BDLocation {
    /**
     * The address could not be looked up (no geocoding service).
     */
    public static final int TypeServerError = 167;
    static final int TYPE_GPS = 61;
    static final int TYPE_NETWORK = 161;
    /**
     * No position: no enabled provider, or no location permission.
     */
    static final int TYPE_NO_FIX = 62;

    private final int mLocType;
    private final String mProvince;
    private final String mCity;

    BDLocation(int locType, String province, String city) {
        mLocType = locType;
        mProvince = province;
        mCity = city;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
