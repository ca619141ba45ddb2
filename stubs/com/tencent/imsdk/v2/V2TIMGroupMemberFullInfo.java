// Stands in for Tencent IM's V2TIMGroupMemberFullInfo: a member of a group as the member list gives it.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    V2TIMGroupMemberFullInfo(String userID) {
        super(userID);
    }
}
