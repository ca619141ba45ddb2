// Stand-in for Baidu location's LocationClientOption (not served here): which providers LocationClient asks,
// how often, and whether it looks up the address.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private int mScanSpan;
    private boolean mIsNeedAddress;
    private boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /**
     * Accepted; the stand-in reports no coordinates, only address parts, so there is nothing to convert.
     */
    public void setCoorType(String coorType) {
    }

    /**
     * Milliseconds between results; below 1000 the client reports once and stops asking.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    LocationMode getLocationMode() {
        return mLocationMode;
    }

    int getScanSpan() {
        return mScanSpan;
    }

    boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    boolean isOpenGps() {
        return mOpenGps;
    }
}
