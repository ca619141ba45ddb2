// Plain stand-in for Baidu Map's SDKInitializer (com.baidu.mapapi, not served here): the map engine is native and
// the app draws no map, so both calls are accepted and nothing more is set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
