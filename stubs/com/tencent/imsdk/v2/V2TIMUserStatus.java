// Stands in for Tencent IM's V2TIMUserStatus, a user's online status as V2TIMSDKListener.onUserStatusChanged
// reports it. This stand-in keeps no statuses, so none is reported.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
}
