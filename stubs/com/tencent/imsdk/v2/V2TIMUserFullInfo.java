// Stands in for Tencent IM's V2TIMUserFullInfo, a user's profile as V2TIMSDKListener.onSelfInfoUpdated reports
// it. This stand-in has no profiles, so it is never reported.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
}
