// Stands in for Tencent IM's V2TIMGroupManager: the group queries of the logged-in user, answered from
// StandInGroups through the callback on the main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        List<V2TIMGroupInfo> groups = new ArrayList<>();
        for (String groupId : StandInGroups.groupsOf(user)) {
            groups.add(new V2TIMGroupInfo(groupId));
        }
        manager.post(() -> callback.onSuccess(groups));
    }

    /** The whole member list in one page, whatever the filter and the sequence asked for. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        List<String> members = StandInGroups.membersOf(groupID);
        if (members == null) {
            manager.fail(callback, StandInGroups.ERR_GROUP_NOT_FOUND);
            return;
        }
        if (!members.contains(user)) {
            manager.fail(callback, StandInGroups.ERR_NO_PERMISSION);
            return;
        }
        List<V2TIMGroupMemberFullInfo> infoList = new ArrayList<>();
        for (String member : members) {
            infoList.add(new V2TIMGroupMemberFullInfo(member));
        }
        manager.post(() -> callback.onSuccess(new V2TIMGroupMemberInfoResult(infoList)));
    }
}
