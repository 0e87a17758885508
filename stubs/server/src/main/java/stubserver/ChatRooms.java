/*
 * Part of the stand-in for the messaging servers: beside's chat rooms, kept in memory for the run
 * and shared by the chat room's HTTP paths (BesideChatRooms) and the SDK's socket (ChatRoomSdk):
 * which room each user is in, and the token that his room handed him for the SDK's login.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ChatRooms {

    /** How many people a room takes before a newcomer is given another. */
    static final int SIZE = 8;

    /** The rooms by groupid, each with its members in order of arrival. */
    private final Map<String, List<Integer>> rooms = new LinkedHashMap<String, List<Integer>>();
    private final Map<Integer, String> roomOfUser = new HashMap<Integer, String>();
    private final Map<String, Integer> userOfToken = new HashMap<String, Integer>();

    /** The user id whose room token this is, or -1. */
    synchronized int userOfToken(String token) {
        Integer user = userOfToken.get(token);
        return user == null ? -1 : user;
    }

    /** The groupid of the room that the user is in, or null. */
    synchronized String roomOf(int userId) {
        return roomOfUser.get(userId);
    }

    /** The user ids now in that room. */
    synchronized List<Integer> members(String groupid) {
        List<Integer> members = rooms.get(groupid);
        return members == null ? new ArrayList<Integer>() : new ArrayList<Integer>(members);
    }

    /**
     * Puts the user, who is in no room, into the fullest room with space other than the one named
     * (a new room when there is none) with a new token, which is returned.
     */
    synchronized String enter(int userId, String notInto) {
        String into = null;
        for (Map.Entry<String, List<Integer>> room : rooms.entrySet()) {
            int size = room.getValue().size();
            if (!room.getKey().equals(notInto) && size < SIZE && (into == null || size > rooms.get(into).size())) {
                into = room.getKey();
            }
        }
        if (into == null) {
            into = UUID.randomUUID().toString();
            rooms.put(into, new ArrayList<Integer>());
        }
        rooms.get(into).add(userId);
        roomOfUser.put(userId, into);
        String token = UUID.randomUUID().toString().replace("-", "");
        userOfToken.values().remove(userId);
        userOfToken.put(token, userId);
        return token;
    }

    /** The token that the user's room handed out, or null. */
    synchronized String token(int userId) {
        for (Map.Entry<String, Integer> token : userOfToken.entrySet()) {
            if (token.getValue() == userId) {
                return token.getKey();
            }
        }
        return null;
    }

    /** Takes the user out of his room (left, kicked, silent); an empty room stays for newcomers. */
    synchronized void leave(int userId) {
        String groupid = roomOfUser.remove(userId);
        if (groupid == null) {
            return;
        }
        rooms.get(groupid).remove(Integer.valueOf(userId));
        userOfToken.values().remove(userId);
    }
}
