// Not an IM class: the service side of the V2TIMManager stand-in. Groups, their owners, members and text
// messages are kept here in memory for the life of the process, as the IM service keeps them. The other
// parties of a call (the customers, who join from their own devices) join, quit and send text here; the
// logged-in user of V2TIMManager receives their text when it is a member of the group.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInGroups {
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_ID_USED_BY_OTHERS = 10021;
    static final int ERR_GROUP_ID_USED_BY_SELF = 10025;

    private static final Map<String, Group> sGroups = new HashMap<>();

    private static final class Group {
        final String owner;
        final Set<String> members = new LinkedHashSet<>();
        final List<String> texts = new ArrayList<>();

        Group(String owner) {
            this.owner = owner;
            members.add(owner);
        }
    }

    private StandInGroups() {
    }

    /** A remote party joins groupId; false when there is no such group. */
    public static boolean join(String groupId, String userId) {
        int code = add(groupId, userId);
        return code == 0 || code == ERR_ALREADY_MEMBER;
    }

    public static synchronized void quit(String groupId, String userId) {
        Group group = sGroups.get(groupId);
        if (group != null) {
            group.members.remove(userId);
        }
    }

    /** A remote party sends text to groupId; false when it is not a member. */
    public static boolean sendText(String groupId, String userId, String text) {
        String msgID = post(groupId, userId, text);
        if (msgID == null) {
            return false;
        }
        V2TIMManager.getInstance().receive(msgID, groupId, userId, text);
        return true;
    }

    /** Every text sent to groupId so far, in order. */
    public static synchronized List<String> texts(String groupId) {
        Group group = sGroups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.texts);
    }

    /** 0, or the error code of the IM service. */
    static synchronized int create(String groupId, String userId) {
        Group group = sGroups.get(groupId);
        if (group == null) {
            sGroups.put(groupId, new Group(userId));
            return 0;
        }
        if (userId.equals(group.owner)) {
            return ERR_GROUP_ID_USED_BY_SELF;
        }
        return group.members.contains(userId) ? ERR_ALREADY_MEMBER : ERR_GROUP_ID_USED_BY_OTHERS;
    }

    static synchronized int add(String groupId, String userId) {
        Group group = sGroups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        return group.members.add(userId) ? 0 : ERR_ALREADY_MEMBER;
    }

    static synchronized int dismiss(String groupId, String userId) {
        Group group = sGroups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!userId.equals(group.owner)) {
            return ERR_NO_PERMISSION;
        }
        sGroups.remove(groupId);
        return 0;
    }

    static synchronized List<String> groupsOf(String userId) {
        List<String> groupIds = new ArrayList<>();
        for (Map.Entry<String, Group> entry : sGroups.entrySet()) {
            if (entry.getValue().members.contains(userId)) {
                groupIds.add(entry.getKey());
            }
        }
        return groupIds;
    }

    /** The members in the order they joined, or null when there is no such group. */
    static synchronized List<String> membersOf(String groupId) {
        Group group = sGroups.get(groupId);
        return group == null ? null : new ArrayList<>(group.members);
    }

    /** Stores the text and returns its message id, or null when userId is not a member of the group. */
    static synchronized String post(String groupId, String userId, String text) {
        Group group = sGroups.get(groupId);
        if (group == null || !group.members.contains(userId)) {
            return null;
        }
        group.texts.add(text);
        return groupId + "-" + group.texts.size();
    }
}
