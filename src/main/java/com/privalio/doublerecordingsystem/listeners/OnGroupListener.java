/*
 * Relays Tencent IM group events: creation, members entering as a list, a single member leaving,
 * and dismissal with the operating user.
 */
package com.privalio.doublerecordingsystem.listeners;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.List;

public interface OnGroupListener {
    void onGroupCreated(String groupID);
    void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList);
    void onMemberLeave(String groupID, V2TIMGroupMemberInfo member);
    void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser);
}
