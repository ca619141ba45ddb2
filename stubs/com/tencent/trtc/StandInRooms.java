// Not a TRTC class: the service side of the TRTCCloud stand-in. The other parties of a call (the customers,
// who join from their own devices) enter and leave rooms here; TRTCCloud reports them to its listener when it
// is in the same room, and finds here who is already in a room it enters.
package com.tencent.trtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInRooms {
    private static final Map<Integer, Set<String>> sRooms = new HashMap<>();

    private StandInRooms() {
    }

    /** A remote party enters roomId with its video and audio on. */
    public static void enter(int roomId, String userId) {
        synchronized (TRTCCloud.LOCK) {
            Set<String> users = sRooms.get(roomId);
            if (users == null) {
                users = new LinkedHashSet<>();
                sRooms.put(roomId, users);
            }
            if (users.add(userId)) {
                TRTCCloud.remoteEntered(roomId, userId);
            }
        }
    }

    public static void exit(int roomId, String userId) {
        synchronized (TRTCCloud.LOCK) {
            Set<String> users = sRooms.get(roomId);
            if (users != null && users.remove(userId)) {
                TRTCCloud.remoteLeft(roomId, userId);
            }
        }
    }

    /** The remote parties in roomId, in the order they entered. */
    public static List<String> usersIn(int roomId) {
        synchronized (TRTCCloud.LOCK) {
            Set<String> users = sRooms.get(roomId);
            return users == null ? new ArrayList<>() : new ArrayList<>(users);
        }
    }
}
