// Stands in for Tencent IM's V2TIMSimpleMsgListener: text messages received in groups the user is in.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
    }
}
