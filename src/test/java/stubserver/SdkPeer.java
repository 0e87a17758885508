package stubserver;

import cn.com.prinofen.StandIn;

import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.obvalin.sdk.imps.bop.message.parser.MessageUtil;
import com.obvalin.sdk.imps.login.NavConfig;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.MessageEntity;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.PullMsgReqArgs;
import com.obvalin.sdk.message.PullMsgResults;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.notify.NewMsgNotifyArgs;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.sdk.offlinenotify.PullNotifyResults;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.protocol.PBObject;
import com.obvalin.sdk.protocol.ProtocolEntity;
import com.obvalin.sdk.protocol.ProtocolInferface;
import com.obvalin.sdk.user.login.LoginArgs;
import com.obvalin.sdk.user.login.LoginWithPwdRspRets;
import com.obvalin.superpojo.SuperPojo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test helper: a second member's SDK, made of the SDK's own packet classes, since the program runs
 * one SDK only: it signs in to the stand-in's SDK socket, sends group messages, and pulls what it
 * is told of.
 */
public final class SdkPeer {

    /** The event types of the stand-in's new-message notice: group messages, notices to pull. */
    public static final int MESSAGES = ChatRoomSdk.GROUP_MESSAGES, NOTICES = ChatRoomSdk.NOTICES;

    final String bopId;
    final String credential;
    private final Socket socket;
    private final OutputStream out;
    private final PBObject header = new PBObject(PBObject.FROM_CLIENT, true, "ANDROID", "5.1.3");
    private final Map<Integer, SuperPojo> replies = new HashMap<Integer, SuperPojo>();
    private final List<Integer> told = new ArrayList<Integer>();

    /** Puts the user in a room, as the chatroom/* paths do; his token for it. */
    public static String enter(Server server, int userId) {
        return server.beside.chatRooms.enter(userId, null);
    }

    /** The room that the user is in. */
    public static String room(Server server, int userId) {
        return server.beside.chatRooms.roomOf(userId);
    }

    /** The token that the user's room handed him. */
    public static String token(Server server, int userId) {
        return server.beside.chatRooms.token(userId);
    }

    /** Takes the user out of his room, as the chatroom/* paths do when he leaves or is asked to. */
    public static void leave(Server server, int userId) {
        server.beside.chatRooms.leave(userId);
    }

    /** Signs the member in with his room token; fails unless it is answered 200. */
    public SdkPeer(Server server, int userId, String token) throws Exception {
        socket = new Socket(Server.HOST, server.sdkPort());
        out = socket.getOutputStream();
        header.setOption(new byte[4]);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "sdk peer " + userId);
        reader.setDaemon(true);
        reader.start();
        bopId = userId + "@" + com.obvalin.beside.utils.Config.getBOPAPPkey();
        LoginArgs login = new LoginArgs();
        login.setLoginType(1);
        login.setLoginValue(bopId);
        login.setPwd(token);
        LoginWithPwdRspRets answer = request(ClientInfoMap.CMD_REG2, login);
        if (answer == null || answer.getRetCode() != 200) {
            throw new IllegalStateException("sdk sign-in refused: " + (answer == null ? null : answer.getRetCode()));
        }
        credential = answer.getCredencial();
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            ProtocolEntity entity;
            while ((entity = ProtocolInferface.parserProtocolEntity(in)) != null) {
                PBObject packet = ProtocolInferface.parserBody(entity);
                synchronized (this) {
                    if (packet != null && !packet.isRequest()) {
                        replies.put(entity.seq, packet.getEntity());
                    } else if (packet != null && packet.getEntity() instanceof NewMsgNotifyArgs) {
                        told.add(((NewMsgNotifyArgs) packet.getEntity()).getEventType());
                    }
                    notifyAll();
                }
            }
        } catch (Exception e) {
            // closed
        }
    }

    /** Sends a request and waits for its answer (null after 10 s). */
    @SuppressWarnings("unchecked")
    synchronized <T extends SuperPojo> T request(int cmd, SuperPojo request) throws Exception {
        header.setCMD(cmd);
        header.setEntity(request);
        byte[] bytes = ProtocolInferface.wrapper(header);
        int seq = header.getMsgId() & 0xffff;
        out.write(bytes);
        out.flush();
        long end = System.currentTimeMillis() + 10000;
        while (!replies.containsKey(seq) && System.currentTimeMillis() < end) {
            wait(100);
        }
        return (T) replies.remove(seq);
    }

    /** Waits until the stand-in tells of new messages (2) or notices (3); false after 10 s. */
    public synchronized boolean told(int eventType) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!told.remove(Integer.valueOf(eventType)) && System.currentTimeMillis() < end) {
            wait(100);
        }
        return System.currentTimeMillis() < end;
    }

    /** Pulls the room's new messages and deletes them, as the SDK does on a notice. */
    public List<MessageEntityArgs> messages() throws Exception {
        PullMsgResults pulled = request(ClientInfoMap.CMD_GET_MSG_GROUP, new PullMsgReqArgs());
        DeleteMsgReqArgs delete = new DeleteMsgReqArgs();
        delete.setSyncKey(pulled.getSyncKey());
        request(ClientInfoMap.CMD_MARK_MSG_DELIVERY_GROUP, delete);
        return pulled.getReadMsgResponseArgsList() == null ? new ArrayList<MessageEntityArgs>()
                : pulled.getReadMsgResponseArgsList();
    }

    /** Pulls the new notices and deletes them. */
    public List<NotifyMessageArgs> notices() throws Exception {
        PullNotifyResults pulled = request(ClientInfoMap.CMD_GET_NOTIFY, new PullMsgReqArgs());
        DeleteMsgReqArgs delete = new DeleteMsgReqArgs();
        delete.setSyncKey(pulled.getSyncKey());
        request(ClientInfoMap.CMD_NOTIFY_PULL_STATU, delete);
        return pulled.getReadMsgResponseArgsList() == null ? new ArrayList<NotifyMessageArgs>()
                : pulled.getReadMsgResponseArgsList();
    }

    /** Sends a group message of the type ("text/plain", "text/pic", "text/audio") to the room. */
    public SendMsgResult send(String room, String type, MessageContent content) throws Exception {
        MessageEntity message = new MessageEntity();
        message.setMessageId(UUID.randomUUID().toString());
        message.setMessageType(type);
        message.setMsgContent(MessageUtil.jsonFormContent(content));
        message.setSenderUserId(bopId);
        MessageEntityArgs args = new MessageEntityArgs();
        args.setFromBopId(bopId);
        args.setToBopId(room);
        args.setMessage(message);
        return request(ClientInfoMap.CMD_SEND_MSG_GROUP, args);
    }

    /** Uploads a file to the stand-in's file server in one block; its address as the SDK keeps it. */
    public String upload(Server server, String md5, byte[] data) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.base() + "/ncftp/blockupload?id=" + md5
                + "&filesize=" + data.length + "&type=IMG&sp=1&tid=room&range=0-" + data.length).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "ssic=" + credential);
        post.getOutputStream().write(data);
        String answer = new String(StandIn.bytes(post.getInputStream()), "UTF-8");
        return answer.replaceAll("(?s).* url=\"([^\"]*)\".*", "$1");
    }

    /** Downloads a file whose address the SDK keeps ("{CMC|<address>;}") as a member. */
    public byte[] download(String address) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(NavConfig.parseMultiplePicUrl("CMC", address)).openConnection();
        get.setRequestProperty("Cookie", "ssic=" + credential);
        return StandIn.bytes(get.getInputStream());
    }

    public void close() throws Exception {
        socket.close();
    }
}
