/*
 * Part of the stand-in for the messaging servers: the beside chat rooms' state, shared by the
 * chatroom/* HTTP paths and the SDK's socket (ChatRoomSdk). Each user is in at most one room and
 * holds that room's token. (The chatroom/* part keeps the full version of this class.)
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ChatRooms {

    private final Map<Integer, String> rooms = new HashMap<Integer, String>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();

    /** Puts the user in the room and hands him a new token for it. */
    String enter(int userId, String groupid) {
        leave(userId);
        rooms.put(userId, groupid);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The user id whose room token this is, or -1. */
    int userOfToken(String token) {
        Integer userId = tokens.get(token);
        return userId == null ? -1 : userId;
    }

    /** The groupid of the room that the user is in, or null. */
    String roomOf(int userId) {
        return rooms.get(userId);
    }

    /** The user ids now in that room. */
    List<Integer> members(String groupid) {
        List<Integer> members = new ArrayList<Integer>();
        for (Map.Entry<Integer, String> room : rooms.entrySet()) {
            if (room.getValue().equals(groupid)) {
                members.add(room.getKey());
            }
        }
        return members;
    }

    /** Takes the user out of his room (left, kicked, silent). */
    void leave(int userId) {
        rooms.remove(userId);
        tokens.values().remove(userId);
    }
}
