/*
 * Part of the stand-in for the messaging servers: the chat room's HTTP paths of the beside module
 * (chatroom/*, read by com.obvalin.beside.chatroom.logic.ChatRoomHttpHelper and FileUploadUtils).
 * Each person's chat profile (sex and portrait), the rooms' truth questions, the requests to send
 * a member away and the rooms' dare games are kept in memory for the run; who is in which room is
 * kept by ChatRooms, which the SDK's socket shares.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class BesideChatRooms {

    /** The status that refuses a room to someone whose profile has no sex (ChatRoomActivity reads it). */
    static final int NO_SEX = 227;
    /** The status of a dare game that is already under way in the room. */
    static final int GAME_RUNNING = 205;
    /** How many truth questions a room holds. */
    static final int TRUTHS = 3;
    /** How long a dare game waits for the members' dice, in milliseconds. */
    static final long GAME_TIME = 60000;

    /** One room's dare game: its id, when it started and the points rolled so far by member. */
    private static class Game {
        final String gameid = UUID.randomUUID().toString();
        final long started = System.currentTimeMillis();
        final Map<Integer, Integer> points = new HashMap<Integer, Integer>();
    }

    private final BesidePart beside;
    private final ChatRooms rooms;
    private final Map<Integer, Integer> sexes = new HashMap<Integer, Integer>();
    private final Map<Integer, String> portraits = new HashMap<Integer, String>();
    /** The client version that each person's requests name, which the truth game compares. */
    private final Map<Integer, String> versions = new HashMap<Integer, String>();
    private final Map<String, List<String>> truths = new HashMap<String, List<String>>();
    /** The members whom others asked to leave, with who asked. */
    private final Map<Integer, Set<Integer>> unliked = new HashMap<Integer, Set<Integer>>();
    private final Map<String, Game> games = new HashMap<String, Game>();

    BesideChatRooms(BesidePart beside) {
        this.beside = beside;
        this.rooms = beside.chatRooms;
        beside.on("chatroom/getchatuserinfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return userInfo(request);
            }
        });
        beside.on("chatroom/alterpersoninfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return alter(request);
            }
        });
        beside.on("chatroom/invitejoingroup", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return join(request);
            }
        });
        beside.on("chatroom/changeroom", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return change(request);
            }
        });
        BesidePart.Route unlike = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return unlike(request);
            }
        };
        beside.on("chatroom/senddiswelbody", unlike);
        beside.on("chatroom/diswelbody", unlike);
        beside.on("chatroom/chatstartcrazy", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return startGame(request);
            }
        });
        beside.on("chatroom/setuserpoints", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return points(request);
            }
        });
        beside.on("chatroom/updiscusslasttime", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return talked(request);
            }
        });
        beside.on("chatroom/kickbody", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return exit(request);
            }
        });
    }

    // ---- profiles ----

    /** A person as ChatroomUserData reads it; sex 0 and an empty portrait while unset. */
    private synchronized JsonObject profile(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(account.userId));
        user.addProperty("uri", account.uri());
        user.addProperty("nickname", account.nickname);
        Integer sex = sexes.get(account.userId);
        user.addProperty("sex", sex == null ? 0 : sex);
        String portrait = portraits.get(account.userId);
        user.addProperty("portraiturl", portrait == null ? "" : portrait);
        String version = versions.get(account.userId);
        user.addProperty("version", version == null ? "" : version);
        return user;
    }

    private JsonObject userInfo(BesidePart.Request request) {
        Account account = beside.server().find((int) request.number("personid", -1));
        if (account == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such person");
        }
        JsonArray data = new JsonArray();
        data.add(profile(account));
        return BesidePart.ok(data);
    }

    /**
     * The user's sex ("gender", 1 or 2) and, as a file, a new portrait, which is answered as the
     * AttachmentResponse of an upload.
     */
    private JsonObject alter(BesidePart.Request request) {
        int sex = (int) request.number("gender", 0);
        if (request.files.isEmpty() && sex != 1 && sex != 2) {
            return BesidePart.error(400, "a sex of 1 or 2, or a portrait");
        }
        JsonArray data = new JsonArray();
        synchronized (this) {
            if (sex == 1 || sex == 2) {
                sexes.put(request.user.userId, sex);
            }
            for (byte[] file : request.files.values()) {
                String uri = beside.broadcasts.keep(request.user, file);
                portraits.put(request.user.userId, uri);
                JsonObject attachment = new JsonObject();
                attachment.addProperty("type", 1);
                attachment.addProperty("datauri", uri);
                attachment.addProperty("thumburi_m", uri);
                attachment.addProperty("thumburi_s", uri);
                attachment.addProperty("size", file.length);
                data.add(attachment);
            }
        }
        if (data.size() == 0) {
            data.add(profile(request.user));
        }
        return BesidePart.ok(data);
    }

    // ---- rooms ----

    /**
     * The user's room, as JoinChatroomData reads it: its groupid, the user's token, its members
     * and its truth questions. A user in no room is given one, once his profile has a sex.
     */
    private JsonObject join(BesidePart.Request request) {
        synchronized (this) {
            if (request.get("version") != null) {
                versions.put(request.user.userId, request.get("version"));
            }
        }
        if (rooms.roomOf(request.user.userId) == null) {
            synchronized (this) {
                if (!sexes.containsKey(request.user.userId)) {
                    return BesidePart.error(NO_SEX, "set a sex before entering");
                }
            }
            rooms.enter(request.user.userId, null);
        }
        return room(request.user);
    }

    /** Another room than the one named (groupid), with a new token. */
    private JsonObject change(BesidePart.Request request) {
        rooms.leave(request.user.userId);
        rooms.enter(request.user.userId, request.get("groupid"));
        return room(request.user);
    }

    private JsonObject room(Account asker) {
        String groupid = rooms.roomOf(asker.userId);
        JsonObject room = new JsonObject();
        room.addProperty("groupid", groupid);
        room.addProperty("token", rooms.token(asker.userId));
        JsonArray users = new JsonArray();
        for (int member : rooms.members(groupid)) {
            Account account = beside.server().find(member);
            if (account != null) {
                users.add(profile(account));
            }
        }
        room.add("users", users);
        JsonArray discusses = new JsonArray();
        for (String question : truths(groupid)) {
            JsonObject discuss = new JsonObject();
            discuss.addProperty("chattitle", question);
            discusses.add(discuss);
        }
        room.add("chatdiscusses", discusses);
        JsonArray data = new JsonArray();
        data.add(room);
        return BesidePart.ok(data);
    }

    /** The room's truth questions: the next few of the data file's, in turn, for each new room. */
    private synchronized List<String> truths(String groupid) {
        List<String> questions = truths.get(groupid);
        if (questions == null) {
            questions = new ArrayList<String>();
            try {
                List<String[]> all = Server.rows("chatroom-truths.txt");
                for (int i = 0; i < TRUTHS && !all.isEmpty(); i++) {
                    questions.add(all.get((truths.size() * TRUTHS + i) % all.size())[0]);
                }
            } catch (IOException e) {
                // a room without questions
            }
            truths.put(groupid, questions);
        }
        return questions;
    }

    /** Whether the user is in the room that the request names (groupid). */
    private boolean inRoom(BesidePart.Request request) {
        String groupid = rooms.roomOf(request.user.userId);
        return groupid != null && groupid.equals(request.get("groupid"));
    }

    /**
     * The asker wants a member of his room to leave (senddiswelbody: personid; diswelbody, agreeing
     * with another's request: unlikeid). The member leaves once half of the others want it.
     */
    private JsonObject unlike(BesidePart.Request request) {
        String groupid = request.get("groupid");
        int member = (int) request.number(request.params.containsKey("unlikeid") ? "unlikeid" : "personid", -1);
        if (!inRoom(request) || member == request.user.userId || !groupid.equals(rooms.roomOf(member))) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such member in the asker's room");
        }
        boolean away;
        synchronized (this) {
            Set<Integer> askers = unliked.get(member);
            if (askers == null) {
                askers = new HashSet<Integer>();
                unliked.put(member, askers);
            }
            askers.add(request.user.userId);
            askers.retainAll(rooms.members(groupid));
            away = askers.size() * 2 >= rooms.members(groupid).size() - 1;
            if (away) {
                unliked.remove(member);
            }
        }
        if (away) {
            rooms.leave(member);
        }
        return BesidePart.ok();
    }

    /** A dare game in the asker's room: a new one, or the one under way (status 205). */
    private JsonObject startGame(BesidePart.Request request) {
        if (!inRoom(request)) {
            return BesidePart.error(BesidePart.NOT_HELD, "the asker is not in that room");
        }
        JsonObject game = new JsonObject();
        synchronized (this) {
            Game running = games.get(request.get("groupid"));
            boolean over = running == null || System.currentTimeMillis() - running.started > GAME_TIME
                    || running.points.keySet().containsAll(rooms.members(request.get("groupid")));
            if (over) {
                running = new Game();
                games.put(request.get("groupid"), running);
            }
            game.addProperty("status", over ? 200 : GAME_RUNNING);
            game.addProperty("gameid", running.gameid);
        }
        JsonArray data = new JsonArray();
        data.add(game);
        return BesidePart.ok(data);
    }

    /** The asker's dice in the room's game under way. */
    private synchronized JsonObject points(BesidePart.Request request) {
        Game game = games.get(request.get("groupid"));
        if (!inRoom(request) || game == null || !game.gameid.equals(request.get("gameid"))) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such game in the asker's room");
        }
        game.points.put(request.user.userId, (int) request.number("point", 0));
        return BesidePart.ok();
    }

    /** The asker's room had a message: told only whether he is in it. */
    private JsonObject talked(BesidePart.Request request) {
        return inRoom(request) ? BesidePart.ok() : BesidePart.error(BesidePart.NOT_HELD, "the asker is not in that room");
    }

    /** The asker leaves his room (personid names himself), as a silent member does. */
    private JsonObject exit(BesidePart.Request request) {
        if (!inRoom(request) || request.number("personid", -1) != request.user.userId) {
            return BesidePart.error(BesidePart.NOT_HELD, "the asker is not in that room");
        }
        rooms.leave(request.user.userId);
        return BesidePart.ok();
    }
}
