/*
 * Delivers a received group text message with its message ID, group ID, sender member info and
 * text.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

public interface OnMessageReceiveListener {
    void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text);
}
