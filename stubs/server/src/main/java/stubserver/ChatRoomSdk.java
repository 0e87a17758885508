/*
 * Part of the stand-in for the messaging servers: the message platform of beside's chat room,
 * which the embedded SDK (com.obvalin.sdk) reaches over its own socket and file server. The socket
 * (127.0.0.1) reads packets with the SDK's own ProtocolInferface and entity classes and frames
 * them as it does; the file server answers under <base>/ncftp/ on the stand-in's HTTP server. A
 * member signs in (210102) while ChatRooms has him in a room, and keeps alive (210116); a group
 * message (230206) goes to the inbox of each other member of the sender's room, and those signed
 * in are told (290102, event type 2) and pull it (230205, then 230207 deletes what was pulled).
 * Entering a room (on sign-in, or moved to another room while signed in) and leaving it (taken
 * out of ChatRooms, as the chatroom/* paths do) are told to the room's members as notices (290102,
 * event type 3; pulled by 210121, deleted by 210122); one who was taken out of every room is told
 * of his own leaving. Pictures and voice are uploaded in blocks and kept by their md5 for the run.
 */
package stubserver;

import com.obvalin.sdk.group.UserExitGroupNtfArgs;
import com.obvalin.sdk.group.UserJoinGroupNtfArgs;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.DeleteMsgResult;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.PullMsgReqArgs;
import com.obvalin.sdk.message.PullMsgResults;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.notify.NewMsgNotifyArgs;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.sdk.offlinenotify.PullNotifyResults;
import com.obvalin.sdk.protocol.BitConverter;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.protocol.ProtocolEntity;
import com.obvalin.sdk.protocol.ProtocolInferface;
import com.obvalin.sdk.user.login.KeepAliveArgs;
import com.obvalin.sdk.user.login.KeepAliveRspRets;
import com.obvalin.sdk.user.login.LoginArgs;
import com.obvalin.sdk.user.login.LoginWithPwdRspRets;
import com.obvalin.superpojo.SuperPojo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class ChatRoomSdk {

    static final String FILES = "/ncftp/";
    /** Event types of the new-message notice: group messages, and notices to pull. */
    static final int GROUP_MESSAGES = 2, NOTICES = 3;
    /** The header's length, its request and response marks, and its client type and version ids. */
    private static final int HEADER = 21, REQUEST = 0x00, RESPONSE = 0x80, ANDROID = 16, VERSION_5_0 = 1;
    /**
     * The request classes of the commands that the chat room's SDK sends, as its ClientInfoMap
     * names them (which needs Android's runtime, so the stand-in keeps its own table).
     */
    private static final Map<Integer, Class<? extends SuperPojo>> REQUESTS = new HashMap<Integer, Class<? extends SuperPojo>>();

    static {
        REQUESTS.put(ClientInfoMap.CMD_REG2, LoginArgs.class);
        REQUESTS.put(ClientInfoMap.CMD_KEEP_ALIVE, KeepAliveArgs.class);
        REQUESTS.put(ClientInfoMap.CMD_SEND_MSG_GROUP, MessageEntityArgs.class);
        for (int pull : new int[] {ClientInfoMap.CMD_GET_MSG_GROUP, ClientInfoMap.CMD_GET_MSG_CONTACT, ClientInfoMap.CMD_GET_NOTIFY}) {
            REQUESTS.put(pull, PullMsgReqArgs.class);
        }
        for (int delete : new int[] {ClientInfoMap.CMD_MARK_MSG_DELIVERY_GROUP, ClientInfoMap.CMD_MARK_MSG_DELIVERY_CONTACT,
                ClientInfoMap.CMD_NOTIFY_PULL_STATU}) {
            REQUESTS.put(delete, DeleteMsgReqArgs.class);
        }
    }

    /** How often the rooms are looked at for members that were taken out. */
    private static final long LOOK_AT_ROOMS = 200;

    private final Server server;
    private final ServerSocket socket;
    private volatile boolean running = true;
    private final Map<Integer, Client> online = new HashMap<Integer, Client>();
    /** The credentials handed out at sign-in, which the file server asks for. */
    private final Set<String> credentials = new HashSet<String>();
    /** Each member's messages and notices not yet deleted, by their sync id. */
    private final Map<Integer, TreeMap<Long, MessageEntityArgs>> messages = new HashMap<Integer, TreeMap<Long, MessageEntityArgs>>();
    private final Map<Integer, TreeMap<Long, NotifyMessageArgs>> notices = new HashMap<Integer, TreeMap<Long, NotifyMessageArgs>>();
    /** The room that each member signed in to, until he is seen out of it. */
    private final Map<Integer, String> entered = new HashMap<Integer, String>();
    /** Uploaded files by md5, and uploads still coming. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<String, ByteArrayOutputStream>();
    /**
     * Sync ids only grow, also from one run of the stand-in to the next: the SDK keeps the notices'
     * ids and the room the last message's id, and takes only what comes after.
     */
    private long nextSyncId = System.currentTimeMillis();

    ChatRoomSdk(Server server, int port) throws IOException {
        this.server = server;
        socket = new ServerSocket(port, 50, InetAddress.getByName(Server.HOST));
        server.http(FILES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
        daemon("stand-in sdk socket", new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        daemon("stand-in sdk rooms", new Runnable() {
            @Override
            public void run() {
                while (running) {
                    synchronized (ChatRoomSdk.this.server) {
                        lookAtRooms();
                    }
                    try {
                        Thread.sleep(LOOK_AT_ROOMS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (server) {
            for (Client client : new ArrayList<Client>(online.values())) {
                client.close();
            }
        }
    }

    private static void daemon(String name, Runnable run) {
        Thread thread = new Thread(run, name);
        thread.setDaemon(true);
        thread.start();
    }

    private ChatRooms rooms() {
        return server.beside.chatRooms;
    }

    // ---- the socket ----

    private void acceptLoop() {
        while (running) {
            try {
                final Client client = new Client(socket.accept());
                daemon("stand-in sdk client", new Runnable() {
                    @Override
                    public void run() {
                        client.readLoop();
                    }
                });
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One SDK's socket: its requests are answered in order, notices are written between. */
    private class Client {
        private final Socket socket;
        private final OutputStream out;
        /** The signed-in member, and his id as the SDK names it ("<userid>@<appkey>"). */
        int userId = -1;
        String bopId;
        String credential;
        private short seq;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        void readLoop() {
            try {
                InputStream in = socket.getInputStream();
                ProtocolEntity entity;
                while ((entity = ProtocolInferface.parserProtocolEntity(in)) != null) {
                    Class<? extends SuperPojo> type = REQUESTS.get(entity.cmd);
                    if (type == null || (entity.format & 0x80) != 0) {
                        // a command of the SDK that the chat room doesn't use goes unanswered
                        continue;
                    }
                    SuperPojo request = type.newInstance();
                    if ((entity.zipFlag & 0x02) == 0) {
                        request.parsePbFrom((entity.zipFlag & 0x01) != 0 ? BitConverter.decompress(entity.body) : entity.body);
                    }
                    // else the body is encrypted with the session's key, which only the SDK
                    // holds: the request is answered from the member's state alone
                    SuperPojo answer;
                    synchronized (server) {
                        answer = answer(this, entity.cmd, request);
                    }
                    send(packet(entity.cmd, RESPONSE, entity.seq, userId, answer));
                }
            } catch (Exception e) {
                // the SDK closed or reset its socket
            } finally {
                close();
            }
        }

        synchronized void send(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                // the read loop ends with the socket and forgets the member
                closeSocket();
            }
        }

        synchronized short nextSeq() {
            return seq++;
        }

        void close() {
            synchronized (server) {
                if (online.get(userId) == this) {
                    online.remove(userId);
                }
            }
            closeSocket();
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Writes a notice to the member's SDK, if it is signed in. */
    private void push(int userId, int cmd, SuperPojo body) {
        Client client = online.get(userId);
        if (client != null) {
            client.send(packet(cmd, REQUEST, client.nextSeq(), userId, body));
        }
    }

    /**
     * A packet as the SDK's ProtocolInferface frames and reads it: the 21-byte header, lowest byte
     * first (length, version, user, command, sequence, header length, request or response, neither
     * compressed nor encrypted, client type ANDROID, version 5.0, fragment), then the body.
     */
    private static byte[] packet(int cmd, int format, int seq, int userId, SuperPojo body) {
        byte[] data = body.toPbByteArray();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(BitConverter.getBytes((short) (HEADER + data.length)), 0, 2);
        packet.write(ProtocolInferface.VERSION);
        packet.write(BitConverter.getBytes(Math.max(userId, 0)), 0, 4);
        packet.write(BitConverter.getBytes(cmd), 0, 4);
        packet.write(BitConverter.getBytes((short) seq), 0, 2);
        packet.write(HEADER);
        packet.write(format);
        packet.write(0);
        packet.write(BitConverter.getBytes((short) ANDROID), 0, 2);
        packet.write(BitConverter.getBytes((short) VERSION_5_0), 0, 2);
        packet.write(0);
        packet.write(data, 0, data.length);
        return packet.toByteArray();
    }

    private static NewMsgNotifyArgs newMessages(int eventType) {
        NewMsgNotifyArgs notice = new NewMsgNotifyArgs();
        notice.setEventType(eventType);
        return notice;
    }

    private SuperPojo answer(Client from, int cmd, SuperPojo request) throws Exception {
        switch (cmd) {
            case ClientInfoMap.CMD_REG2:
                return signIn(from, (LoginArgs) request);
            case ClientInfoMap.CMD_KEEP_ALIVE:
                KeepAliveRspRets alive = new KeepAliveRspRets();
                alive.setRetCode(from.userId >= 0 ? 200 : 401);
                alive.setCredencial(from.credential);
                return alive;
            case ClientInfoMap.CMD_SEND_MSG_GROUP:
                return send(from, (MessageEntityArgs) request);
            case ClientInfoMap.CMD_GET_MSG_GROUP:
            case ClientInfoMap.CMD_GET_MSG_CONTACT:
                // the room's messages are group messages: a member has no contact messages
                PullMsgResults pulled = new PullMsgResults();
                SortedMap<Long, MessageEntityArgs> page = page(cmd == ClientInfoMap.CMD_GET_MSG_GROUP
                        ? inbox(messages, from.userId) : new TreeMap<Long, MessageEntityArgs>(), (PullMsgReqArgs) request);
                pulled.setStatusCode(200);
                pulled.setReadMsgResponseArgsList(new ArrayList<MessageEntityArgs>(page.values()));
                pulled.setCompleted(page.size() == inbox(messages, from.userId).size() || cmd != ClientInfoMap.CMD_GET_MSG_GROUP);
                pulled.setSyncKey(page.isEmpty() ? ((PullMsgReqArgs) request).getSyncKey() : page.lastKey());
                return pulled;
            case ClientInfoMap.CMD_GET_NOTIFY:
                PullNotifyResults pulledNotices = new PullNotifyResults();
                SortedMap<Long, NotifyMessageArgs> notes = page(inbox(notices, from.userId), (PullMsgReqArgs) request);
                pulledNotices.setStatusCode(200);
                pulledNotices.setReadMsgResponseArgsList(new ArrayList<NotifyMessageArgs>(notes.values()));
                pulledNotices.setCompleted(notes.size() == inbox(notices, from.userId).size());
                pulledNotices.setSyncKey(notes.isEmpty() ? ((PullMsgReqArgs) request).getSyncKey() : notes.lastKey());
                return pulledNotices;
            default:
                // the deletes of what was pulled
                long upTo = ((DeleteMsgReqArgs) request).getSyncKey();
                (cmd == ClientInfoMap.CMD_NOTIFY_PULL_STATU ? inbox(notices, from.userId) : inbox(messages, from.userId))
                        .headMap(upTo, true).clear();
                DeleteMsgResult deleted = new DeleteMsgResult();
                deleted.setStatusCode(200);
                return deleted;
        }
    }

    /** 210102: the member that the login names, while a room holds him. */
    private LoginWithPwdRspRets signIn(Client from, LoginArgs login) {
        LoginWithPwdRspRets answer = new LoginWithPwdRspRets();
        String value = login.getLoginValue() == null ? "" : login.getLoginValue();
        int userId;
        try {
            userId = Integer.parseInt(value.split("@")[0].trim());
        } catch (NumberFormatException e) {
            userId = -1;
        }
        // the token travels only as the key of its encrypted password, which the room's token
        // list can't be searched with: the room that holds the member stands for it
        if (userId < 0 || rooms().roomOf(userId) == null) {
            answer.setRetCode(401);
            return answer;
        }
        Client before = online.put(userId, from);
        if (before != null && before != from) {
            before.userId = -1;
        }
        from.userId = userId;
        from.bopId = value;
        from.credential = UUID.randomUUID().toString().replace("-", "");
        credentials.add(from.credential);
        lookAtRooms();
        if (!entered.containsKey(userId)) {
            enter(userId, rooms().roomOf(userId), value);
        }
        answer.setRetCode(200);
        answer.setCredencial(from.credential);
        return answer;
    }

    /** 230206: a message of the sender's own room, kept for each other member and told to him. */
    private SendMsgResult send(Client from, MessageEntityArgs message) {
        SendMsgResult answer = new SendMsgResult();
        answer.setMessageId(message.getMessage() == null ? null : message.getMessage().getMessageId());
        String room = from.userId < 0 ? null : rooms().roomOf(from.userId);
        String to = message.getToBopId() == null ? "" : message.getToBopId().split("@")[0];
        if (room == null || !room.equals(to) || message.getMessage() == null) {
            answer.setStatusCode(403);
            return answer;
        }
        long syncId = nextSyncId++;
        Date now = new Date();
        message.setFromBopId(room);
        message.setSenddate(now);
        message.getMessage().setSyncId(syncId);
        message.getMessage().setSenderUserId(from.bopId);
        for (int member : rooms().members(room)) {
            if (member != from.userId) {
                inbox(messages, member).put(syncId, message);
                push(member, ClientInfoMap.CMD_NEW_MSG_NOTIFY, newMessages(GROUP_MESSAGES));
            }
        }
        answer.setStatusCode(200);
        answer.setSyncId(syncId);
        answer.setSendTime(now);
        return answer;
    }

    /** Tells the room's other members of the member's arrival. */
    private void enter(int userId, String room, String bopId) {
        entered.put(userId, room);
        UserJoinGroupNtfArgs joined = new UserJoinGroupNtfArgs();
        joined.setGroupId(room);
        joined.setSourceUserId(bopId);
        joined.setSourecUserNickname(nickname(userId));
        joined.setInvitedUserd(bopId);
        joined.setInvitedUserNickname(nickname(userId));
        List<Integer> others = new ArrayList<Integer>(rooms().members(room));
        others.remove(Integer.valueOf(userId));
        notice(others, bopId, "InviteJoinGroupArgs", joined);
    }

    /**
     * Tells a room of each member that is no longer in the room he entered, and the member himself
     * when no room holds him any more (taken out); one who moved on to another room while signed
     * in arrives there.
     */
    private void lookAtRooms() {
        for (Map.Entry<Integer, String> was : new ArrayList<Map.Entry<Integer, String>>(entered.entrySet())) {
            int userId = was.getKey();
            String now = rooms().roomOf(userId);
            if (!was.getValue().equals(now)) {
                entered.remove(userId);
                Client client = online.get(userId);
                String bopId = client != null ? client.bopId : String.valueOf(userId);
                UserExitGroupNtfArgs left = new UserExitGroupNtfArgs();
                left.setGroupId(was.getValue());
                left.setExitType(1);
                left.setExitUserId(bopId);
                left.setExitUserNickname(nickname(userId));
                List<Integer> told = new ArrayList<Integer>(rooms().members(was.getValue()));
                if (now == null) {
                    told.add(userId);
                }
                notice(told, bopId, "UserExitGroupNtfArgs", left);
                if (now != null && client != null) {
                    enter(userId, now, bopId);
                }
            }
        }
    }

    private void notice(List<Integer> to, String from, String type, SuperPojo body) {
        long syncId = nextSyncId++;
        for (int member : to) {
            NotifyMessageArgs notice = new NotifyMessageArgs();
            notice.setFromUserId(from);
            notice.setToUserId(String.valueOf(member));
            notice.setNotifyType(type);
            notice.setNotifyId(String.valueOf(syncId));
            notice.setNotifyBody(body.toPbByteArray());
            inbox(notices, member).put(syncId, notice);
            push(member, ClientInfoMap.CMD_NEW_MSG_NOTIFY, newMessages(NOTICES));
        }
    }

    private String nickname(int userId) {
        Account account = server.find(userId);
        return account == null ? "" : account.nickname;
    }

    private static <T> TreeMap<Long, T> inbox(Map<Integer, TreeMap<Long, T>> inboxes, int userId) {
        TreeMap<Long, T> inbox = inboxes.get(userId);
        if (inbox == null) {
            inbox = new TreeMap<Long, T>();
            inboxes.put(userId, inbox);
        }
        return inbox;
    }

    /** The oldest entries that the pull asks for (20 when it names no count). */
    private static <T> SortedMap<Long, T> page(TreeMap<Long, T> inbox, PullMsgReqArgs pull) {
        int count = pull.getCount() > 0 ? pull.getCount() : 20;
        TreeMap<Long, T> page = new TreeMap<Long, T>();
        for (Map.Entry<Long, T> entry : inbox.entrySet()) {
            if (page.size() == count) {
                break;
            }
            page.put(entry.getKey(), entry.getValue());
        }
        return page;
    }

    // ---- the file server ----

    /**
     * <base>/ncftp/CheckFileExist?MD5=…, blockupload?id=…&filesize=…&range=a-b (the block as the
     * body) and download?id=…[&range=a-b], each for a member signed in to the socket; ranges end
     * before b. A picture's thumbnail is the picture.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(FILES.length());
        Map<String, String> params = Server.form(exchange.getRequestURI().getRawQuery());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // the SDK's requests carry the credential as the cookie ssic, the room's picture links as c
        String ssic = cookie == null || !cookie.startsWith("ssic=") ? params.get("c") : URLDecoder.decode(cookie.substring(5), "UTF-8");
        byte[] body = Server.body(exchange);
        if (!credentials.contains(ssic)) {
            Server.reply(exchange, 401, "text/xml", "<results resultcode=\"401\"/>");
        } else if (service.equals("CheckFileExist")) {
            String md5 = params.get("MD5");
            Server.reply(exchange, 200, "text/xml", files.containsKey(md5)
                    ? "<results resultcode=\"200\"><file downloadurl=\"" + Server.escape(url(md5)) + "\"/></results>"
                    : "<results resultcode=\"404\"/>");
        } else if (service.equals("blockupload")) {
            String id = params.get("id");
            ByteArrayOutputStream upload = uploads.get(id);
            if (upload == null) {
                upload = new ByteArrayOutputStream();
                uploads.put(id, upload);
            }
            long[] range = range(params.get("range"));
            if (range == null || range[0] != upload.size() || range[1] - range[0] != body.length) {
                Server.reply(exchange, 200, "text/xml", "<results resultcode=\"416\"/>");
                return;
            }
            upload.write(body);
            if (upload.size() >= Long.parseLong(params.get("filesize"))) {
                files.put(id, upload.toByteArray());
                uploads.remove(id);
            }
            exchange.getResponseHeaders().set("x-obvalin-range", "0-" + upload.size());
            Server.reply(exchange, 200, "text/xml", "<results resultcode=\"200\"><file id=\"" + Server.escape(id)
                    + "\" url=\"" + Server.escape(url(id)) + "\"/></results>");
        } else if (service.equals("download") && files.containsKey(params.get("id"))) {
            byte[] file = files.get(params.get("id"));
            long[] range = range(params.get("range"));
            Server.reply(exchange, 200, "application/octet-stream", range == null ? file
                    : Arrays.copyOfRange(file, (int) Math.min(range[0], file.length), (int) Math.min(range[1], file.length)));
        } else {
            Server.reply(exchange, 404, "text/xml", "<results resultcode=\"404\"/>");
        }
    }

    /**
     * A file's address as the SDK keeps it: its download base under the key CMC, the entry ended
     * by ";" as the room's picture reads it.
     */
    private String url(String md5) {
        return "{CMC|" + server.base() + FILES + "download?id=" + md5 + ";}";
    }

    private static long[] range(String range) {
        try {
            String[] ends = range.split("-");
            return new long[] {Long.parseLong(ends[0].trim()), Long.parseLong(ends[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
