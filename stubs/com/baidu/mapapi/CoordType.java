// Plain stand-in for Baidu Map's CoordType (com.baidu.mapapi, not served here): the coordinate system named to
// SDKInitializer.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
