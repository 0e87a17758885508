/*
 * Part of the stand-in for the messaging servers (the client's PublicPlatformLogic): public
 * platforms and their followers. The platforms, their categories and the message that each sends
 * a new follower are read from the stand-in's data file stubserver/platforms.xml; who follows
 * which, and whose pushes each follower turned off, is kept in memory. The system account and its
 * messages come from stubserver/system-messages.xml.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.ACKGetOPMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.NTFOpSysMsgVersion;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyReq;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyRsp;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.message.SVCGetOPMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.publicplatform.AddOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.AddOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.CategoryInfo;
import cn.com.prinofen.protobuf.publicplatform.CommendListReq;
import cn.com.prinofen.protobuf.publicplatform.ComplainOpUserOrResourceRsp;
import cn.com.prinofen.protobuf.publicplatform.DelOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.DelOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.GetCategoryListRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPHistoryMessageReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPHistoryMessageRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPInfoReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.HotInfo;
import cn.com.prinofen.protobuf.publicplatform.HotsListRsp;
import cn.com.prinofen.protobuf.publicplatform.OPInfo;
import cn.com.prinofen.protobuf.publicplatform.OpContactListInfo;
import cn.com.prinofen.protobuf.publicplatform.OpMessage;
import cn.com.prinofen.protobuf.publicplatform.OpReq;
import cn.com.prinofen.protobuf.publicplatform.OpRsp;
import cn.com.prinofen.protobuf.publicplatform.QueryInfo;
import cn.com.prinofen.protobuf.publicplatform.QueryOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.QueryOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.SetGetPositionReq;
import cn.com.prinofen.protobuf.publicplatform.SetOpUserPushConfigReq;
import cn.com.prinofen.protobuf.publicplatform.UploadLocalInformationRsp;
import cn.com.prinofen.protobuf.roaming.NtfOpListInfoChanged;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PublicPlatformPart {

    /** One platform of the data file. */
    static class Platform {
        int sid;
        int userId;
        int category;
        String name;
        String impresa;
        String number400;
        /** What the platform sends each new follower, or null. */
        String welcome;
        /** The welcome's content type: text/plain, or an article card's (text/singlepictext). */
        String welcomeType;
        /** Whether it is the system account, which every account follows and none can leave. */
        boolean system;

        String uri() {
            return "sip:" + sid;
        }
    }

    private final Server server;
    /** Platforms by sid, in the data file's order. */
    private final Map<Integer, Platform> platforms = new LinkedHashMap<Integer, Platform>();
    private final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    /** The sids that each account (by user id) follows. */
    private final Map<Integer, TreeSet<Integer>> follows = new HashMap<Integer, TreeSet<Integer>>();
    /** What each platform (by sid) sent each account (by user id). */
    private final Map<String, List<OpMessage>> sent = new HashMap<String, List<OpMessage>>();
    /** "userId/sid" of each platform whose pushes the account turned off. */
    private final Set<String> pushOff = new HashSet<String>();
    /** The system account's messages by version, ascending. */
    private final TreeMap<Integer, SVCMsgBody> systemMessages = new TreeMap<Integer, SVCMsgBody>();
    private Platform system;

    PublicPlatformPart(final Server server) {
        this.server = server;
        read();
        server.on(60201, new Server.Handler<GetOPContactListReq>() {
            @Override
            public GetOPContactListInfoRsp handle(Server.Connection from, GetOPContactListReq request) {
                return followed(from.account, request);
            }
        });
        server.on(60204, new Server.Handler<OpReq>() {
            @Override
            public OpRsp handle(Server.Connection from, OpReq request) throws Exception {
                return operation(from.account, request);
            }
        });
        server.on(30105, new Server.Handler<OpenPublicPlatformV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, OpenPublicPlatformV5ReqArgs request) throws Exception {
                Integer userId = request.getDesUserId();
                return Server.status(30105, userId != null && byUserId(userId) != null ? 200 : 404);
            }
        });
        server.on(30106, new Server.Handler<ClosePublicPlatformV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, ClosePublicPlatformV5ReqArgs request) throws Exception {
                Integer userId = request.getDesUserId();
                return Server.status(30106, userId != null && byUserId(userId) != null ? 200 : 404);
            }
        });
        server.on(60202, new Server.Handler<SetOpUserPushConfigReq>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SetOpUserPushConfigReq request) throws Exception {
                Platform platform = byUserId(request.getContactUserid());
                int status = status(from.account, platform);
                if (status == 200 && !request.getIsOpen()) {
                    pushOff.add(from.account.userId + "/" + platform.sid);
                } else if (status == 200) {
                    pushOff.remove(from.account.userId + "/" + platform.sid);
                }
                return Server.status(60202, status);
            }
        });
        server.on(60205, new Server.Handler<SetGetPositionReq>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SetGetPositionReq request) throws Exception {
                // the place itself comes with 60204's type 11, which the stand-in doesn't keep
                return Server.status(60205, status(from.account, byUserId(request.getContactUserid())));
            }
        });
        server.on(30230, new Server.Handler<PublicPlatFormProxyReq>() {
            @Override
            public PublicPlatFormProxyRsp handle(Server.Connection from, PublicPlatFormProxyReq request) throws Exception {
                return systemMessages(request);
            }
        });
        server.on(30107, new Server.Handler<PublicPlatformMsgV5ReqArgs>() {
            @Override
            public PublicPlatformMsgV5RspArgs handle(Server.Connection from, PublicPlatformMsgV5ReqArgs request) {
                Platform platform = request.getTargetUserId() != 0 ? byUserId(request.getTargetUserId())
                        : byUri(request.getTargetUri());
                PublicPlatformMsgV5RspArgs answer = new PublicPlatformMsgV5RspArgs();
                answer.setStatusCode(status(from.account, platform));
                return answer;
            }
        });
    }

    private void read() {
        try {
            InputStream in = PublicPlatformPart.class.getResourceAsStream("platforms.xml");
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                NodeList nodes = root.getElementsByTagName("category");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element category = (Element) nodes.item(i);
                    categories.put(Integer.parseInt(category.getAttribute("id")), category.getAttribute("name"));
                }
                nodes = root.getElementsByTagName("platform");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element node = (Element) nodes.item(i);
                    Platform platform = new Platform();
                    platform.sid = Integer.parseInt(node.getAttribute("sid"));
                    platform.userId = Integer.parseInt(node.getAttribute("user-id"));
                    platform.category = Integer.parseInt(node.getAttribute("category"));
                    platform.name = node.getAttribute("name");
                    platform.impresa = node.getAttribute("impresa");
                    platform.number400 = node.getAttribute("number400");
                    Element welcome = (Element) node.getElementsByTagName("welcome").item(0);
                    platform.welcome = welcome != null ? welcome.getTextContent().trim() : null;
                    platform.welcomeType = welcome != null && welcome.hasAttribute("type") ? welcome.getAttribute("type") : "text/plain";
                    platforms.put(platform.sid, platform);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/platforms.xml: " + e, e);
        }
        try {
            InputStream in = PublicPlatformPart.class.getResourceAsStream("system-messages.xml");
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                system = new Platform();
                system.sid = Integer.parseInt(root.getAttribute("sid"));
                system.userId = Integer.parseInt(root.getAttribute("user-id"));
                system.name = root.getAttribute("name");
                system.impresa = root.getAttribute("impresa");
                system.number400 = root.getAttribute("number400");
                system.system = true;
                platforms.put(system.sid, system);
                NodeList nodes = root.getElementsByTagName("message");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element node = (Element) nodes.item(i);
                    SVCMsgBody body = message(system, node.getTextContent().trim());
                    body.setSenddate(node.getAttribute("date"));
                    systemMessages.put(Integer.parseInt(node.getAttribute("version")), body);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/system-messages.xml: " + e, e);
        }
    }

    /**
     * Tells the client the newest version of the system account's messages (30231), if there are
     * any; the client pulls those that it lacks. MessagePart calls it when the client, signed in,
     * asks for what waited (30212).
     */
    void tellSystemMessages(Account account) {
        if (!systemMessages.isEmpty()) {
            NTFOpSysMsgVersion push = new NTFOpSysMsgVersion();
            push.setVersion(systemMessages.lastKey());
            server.push(account.userId, 30231, push);
        }
    }

    /** The system account's messages after the version asked for (30230, type "5"), count at a time. */
    private PublicPlatFormProxyRsp systemMessages(PublicPlatFormProxyReq request) throws Exception {
        PublicPlatFormProxyRsp answer = new PublicPlatFormProxyRsp();
        answer.setOpReqType(request.getOpReqType());
        if (!SVCGetOPMsg.getOpMsgNum.equals(request.getOpReqType())) {
            answer.setStatusCode(400);
            return answer;
        }
        SVCGetOPMsg asked = ProtoEntity.parseFrom(new SVCGetOPMsg(), request.getOpReqArg());
        int after = asked.getVersion() == null || asked.getVersion().isEmpty() ? 0 : Integer.parseInt(asked.getVersion());
        List<SVCMsgBody> messages = new ArrayList<SVCMsgBody>();
        int version = after;
        for (Map.Entry<Integer, SVCMsgBody> message : systemMessages.tailMap(after, false).entrySet()) {
            if (messages.size() >= Math.max(asked.getCount(), 1)) {
                break;
            }
            messages.add(message.getValue());
            version = message.getKey();
        }
        ACKGetOPMsg got = new ACKGetOPMsg();
        got.setStatusCode(200);
        got.setVersion(String.valueOf(version));
        got.setMsgObjs(messages);
        got.setGetEnd(version >= systemMessages.lastKey());
        answer.setStatusCode(200);
        answer.setOpReqArg(got.toByteArray());
        return answer;
    }

    private Platform byUserId(int userId) {
        for (Platform platform : platforms.values()) {
            if (platform.userId == userId) {
                return platform;
            }
        }
        return null;
    }

    private Platform byUri(String uri) {
        for (Platform platform : platforms.values()) {
            if (uri != null && (uri.equals(platform.uri()) || uri.startsWith(platform.uri() + "@"))) {
                return platform;
            }
        }
        return null;
    }

    private TreeSet<Integer> followed(Account account) {
        TreeSet<Integer> sids = follows.get(account.userId);
        if (sids == null) {
            sids = new TreeSet<Integer>();
            sids.add(system.sid);
            follows.put(account.userId, sids);
        }
        return sids;
    }

    /** A message to a platform: 200 from a follower, 403 from anyone else, 404 with no such platform. */
    private int status(Account from, Platform platform) {
        return platform == null ? 404 : followed(from).contains(platform.sid) ? 200 : 403;
    }

    /**
     * The answer to a text sent to a platform's address (30201, the one-to-one send), or null when
     * the address names no platform of the stand-in.
     */
    public ACKSendMsg toPlatform(Account from, SVCSendMsg request) {
        Platform platform = byUri(request.getPeeruri());
        if (platform == null) {
            return null;
        }
        ACKSendMsg answer = new ACKSendMsg();
        answer.setStatusCode(status(from, platform));
        answer.setMessageId(request.getMessageId());
        answer.setSendDate(MessagePart.now());
        return answer;
    }

    /** The platforms that the account follows, from beginSid on, count at a time. */
    private GetOPContactListInfoRsp followed(Account account, GetOPContactListReq request) {
        List<OpContactListInfo> list = new ArrayList<OpContactListInfo>();
        int count = request.getCount() > 0 ? request.getCount() : 20;
        TreeSet<Integer> rest = new TreeSet<Integer>(followed(account).tailSet(request.getBeginSid(), false));
        for (int sid : rest) {
            if (list.size() == count) {
                break;
            }
            Platform platform = platforms.get(sid);
            OpContactListInfo item = new OpContactListInfo();
            item.setSid(platform.sid);
            item.setUserId(platform.userId);
            item.setUri(platform.uri());
            item.setNickName(platform.name);
            item.setImpresa(platform.impresa);
            item.setCategory(platform.category);
            item.setNumber400(platform.number400);
            item.setOpUserType(platform.system ? 2 : 1);
            // the chat's title button opens a platform's info for 1, the system account's for 2
            item.setOpContactType(platform.system ? 2 : 1);
            // 1 receives the platform's pushes, 2 doesn't
            item.setIsReceiveMessage(pushOff.contains(account.userId + "/" + sid) ? 2 : 1);
            list.add(item);
        }
        GetOPContactListInfoRsp answer = new GetOPContactListInfoRsp();
        answer.setStatusCode(200);
        answer.setOpContactListVersion(account.publicPlatformListVersion);
        answer.setOpContactInfo(list);
        answer.setEndSid(list.isEmpty() ? request.getBeginSid() : list.get(list.size() - 1).getSid());
        // 2: more pages follow from endSid; 1: this is the last
        answer.setUnPullFlag(rest.size() > list.size() ? 2 : 1);
        return answer;
    }

    /**
     * The operations that travel in OpReq: 1 categories, 2 follow, 3 unfollow, 4 search, 6 what a
     * platform sent, 7 a platform's card, 9 complaint, 10 recommendations (HotsListRsp, as the
     * client reads them), 11 the client's place.
     */
    private OpRsp operation(Account account, OpReq request) throws Exception {
        String type = request.getOpReqType();
        byte[] arg = request.getOpReqArg() == null ? new byte[0] : request.getOpReqArg();
        ProtoEntity result;
        if ("1".equals(type)) {
            GetCategoryListRsp list = new GetCategoryListRsp();
            List<CategoryInfo> infos = new ArrayList<CategoryInfo>();
            for (Map.Entry<Integer, String> category : categories.entrySet()) {
                CategoryInfo info = new CategoryInfo();
                info.setCategoryId(category.getKey());
                info.setCategoryName(category.getValue());
                infos.add(info);
            }
            list.setStatusCode(200);
            list.setCategoryInfo(infos);
            list.setCategoryListVersion(1);
            result = list;
        } else if ("2".equals(type)) {
            AddOpUseRsp added = new AddOpUseRsp();
            added.setStatusCode(follow(account, platforms.get(ProtoEntity.parseFrom(new AddOpUserReq(), arg).getContactSid())));
            result = added;
        } else if ("3".equals(type)) {
            int sid = ProtoEntity.parseFrom(new DelOpUserReq(), arg).getContactSid();
            DelOpUseRsp removed = new DelOpUseRsp();
            removed.setStatusCode(sid == system.sid ? 403 : followed(account).remove(sid) ? 200 : 404);
            if (removed.getStatusCode() == 200) {
                listChanged(account);
            }
            result = removed;
        } else if ("4".equals(type)) {
            result = search(account, ProtoEntity.parseFrom(new QueryOpUserReq(), arg));
        } else if ("6".equals(type)) {
            GetOPHistoryMessageReq history = ProtoEntity.parseFrom(new GetOPHistoryMessageReq(), arg);
            List<OpMessage> messages = sent.get(account.userId + "/" + history.getOpSid());
            GetOPHistoryMessageRsp answer = new GetOPHistoryMessageRsp();
            answer.setStatusCode(200);
            answer.setOpMessage(messages == null ? new ArrayList<OpMessage>() : messages);
            result = answer;
        } else if ("7".equals(type)) {
            Platform platform = platforms.get(ProtoEntity.parseFrom(new GetOPInfoReq(), arg).getOpId());
            GetOPInfoRsp answer = new GetOPInfoRsp();
            answer.setStatusCode(platform == null ? 404 : 200);
            if (platform != null) {
                answer.setOpInfo(card(account, platform));
            }
            result = answer;
        } else if ("9".equals(type)) {
            ComplainOpUserOrResourceRsp complained = new ComplainOpUserOrResourceRsp();
            complained.setStatusCode(200);
            result = complained;
        } else if ("10".equals(type)) {
            result = recommended(account, ProtoEntity.parseFrom(new CommendListReq(), arg));
        } else if ("11".equals(type)) {
            UploadLocalInformationRsp uploaded = new UploadLocalInformationRsp();
            uploaded.setStatusCode(200);
            result = uploaded;
        } else {
            result = null;
        }
        OpRsp answer = new OpRsp();
        answer.setStatusCode(result == null ? 400 : 200);
        answer.setOpRsqType(type);
        if (result != null) {
            answer.setOpRsqArg(result.toByteArray());
        }
        return answer;
    }

    /**
     * The account follows the platform: its list changes (90206), and the platform sends its
     * welcome, if the data file gives one, as a platform message (30211, type 4).
     */
    private int follow(Account account, Platform platform) {
        if (platform == null) {
            return 404;
        }
        if (followed(account).add(platform.sid)) {
            listChanged(account);
            if (platform.welcome != null && !platform.welcome.isEmpty()) {
                SVCMsgBody body = message(platform, platform.welcome);
                body.setContentType(platform.welcomeType);
                body.setSenddate(MessagePart.now());
                OpMessage message = new OpMessage();
                message.setContent(body.getContent());
                message.setContentType(body.getContentType());
                message.setSendTime(body.getSenddate());
                String key = account.userId + "/" + platform.sid;
                if (!sent.containsKey(key)) {
                    sent.put(key, new ArrayList<OpMessage>());
                }
                sent.get(key).add(message);
                server.message.deliver(account, 4, body);
            }
        }
        return 200;
    }

    /** A text that the platform sends, as its followers fetch it; the send date is the caller's. */
    private SVCMsgBody message(Platform platform, String text) {
        SVCMsgBody body = new SVCMsgBody();
        body.setPeerUri(platform.uri());
        body.setSource(platform.uri());
        body.setContent(text);
        body.setContentType("text/plain");
        body.setMessageId(UUID.randomUUID().toString());
        body.setEvent("PublicPlatformMsg");
        body.setSenderNickname(platform.name);
        body.setSequenceId(server.message.nextSequence());
        body.setUserid(platform.userId);
        return body;
    }

    /** Platforms whose name or 400 number holds the keyword, or whose number it is (not the system account). */
    private QueryOpUseRsp search(Account account, QueryOpUserReq request) {
        String keyword = request.getKeyword() == null ? "" : request.getKeyword().trim().toLowerCase();
        List<QueryInfo> found = new ArrayList<QueryInfo>();
        for (Platform platform : platforms.values()) {
            if (!platform.system && !keyword.isEmpty() && (platform.name.toLowerCase().contains(keyword)
                    || platform.number400.contains(keyword) || String.valueOf(platform.sid).equals(keyword))) {
                QueryInfo info = new QueryInfo();
                info.setNumber400(platform.number400);
                info.setNickName(platform.name);
                info.setImpresa(platform.impresa);
                info.setIsFriend(followed(account).contains(platform.sid));
                info.setSid(platform.sid);
                info.setUri(platform.uri());
                found.add(info);
            }
        }
        QueryOpUseRsp answer = new QueryOpUseRsp();
        answer.setStatusCode(200);
        answer.setResult(found);
        return answer;
    }

    /**
     * The platforms that the account doesn't follow, of the category asked for (-1: all), twenty
     * a page; pages count from 1, and the client's page 0 is the first.
     */
    private HotsListRsp recommended(Account account, CommendListReq request) {
        List<HotInfo> all = new ArrayList<HotInfo>();
        for (Platform platform : platforms.values()) {
            if (!followed(account).contains(platform.sid)
                    && (request.getCategoryId() < 0 || request.getCategoryId() == platform.category)) {
                int fans = 0;
                for (TreeSet<Integer> sids : follows.values()) {
                    fans += sids.contains(platform.sid) ? 1 : 0;
                }
                HotInfo info = new HotInfo();
                info.setSid(platform.sid);
                info.setUserid(platform.userId);
                info.setUri(platform.uri());
                info.setNickName(platform.name);
                info.setImpresa(platform.impresa);
                info.setNumber400(platform.number400);
                info.setCategory(platform.category);
                info.setCategoryName(categories.get(platform.category));
                info.setFansCount(String.valueOf(fans));
                all.add(info);
            }
        }
        int from = Math.min(all.size(), Math.max(request.getPage() - 1, 0) * 20);
        HotsListRsp answer = new HotsListRsp();
        answer.setResult(new ArrayList<HotInfo>(all.subList(from, Math.min(all.size(), from + 20))));
        return answer;
    }

    private OPInfo card(Account account, Platform platform) {
        OPInfo info = new OPInfo();
        info.setNickName(platform.name);
        info.setImpresa(platform.impresa);
        info.setIsFriend(followed(account).contains(platform.sid));
        info.setSid(platform.sid);
        info.setUserId(platform.userId);
        info.setUri(platform.uri());
        info.setNumber400(platform.number400);
        info.setCategory(String.valueOf(platform.category));
        info.setOpContactType(platform.system ? 2 : 1);
        return info;
    }

    /** Raises the account's platform list version and tells its client (90206), which fetches it again. */
    private void listChanged(Account account) {
        account.publicPlatformListVersion++;
        NtfOpListInfoChanged push = new NtfOpListInfoChanged();
        push.setOpListInfoVersion(account.publicPlatformListVersion);
        server.push(account.userId, 90206, push);
    }
}
