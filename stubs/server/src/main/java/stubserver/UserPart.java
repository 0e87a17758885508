/*
 * Part of the stand-in for the messaging servers (the client's UserLogic): the requests that the
 * client sends after sign-in for its own profile and lists, the profile changes, the blacklist,
 * the buddy lists and another user's card, the card's background; membership is paid and never
 * opened here. The QR business card (20211) is a picture that the stand-in draws from the card's
 * type and id and serves at <base>/qrcode/<number>. The uploaded address book (20124) is answered
 * with the numbers in it that belong to accounts; its setting (20127) is acknowledged. The accounts
 * among those numbers that are not the user's buddies yet are recommended to the user: a notice
 * (90114, type 6) tells the client, which fetches them from the navigation's get-bossbuddy-url.
 */
package stubserver;

import cn.com.prinofen.protobuf.account.ACK_GetVersions;
import cn.com.prinofen.protobuf.account.GetVersionsRequest;
import cn.com.prinofen.protobuf.receiver.BNGroupInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.protobuf.user.ACK_GetBlackListResponse;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgsEndpoint;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlackListResult;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5BlackedReq;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.OpenMembershipRequest;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.OpenMembershipResponse;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetProfileBgImageReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5ReqArgs;
import cn.com.prinofen.protobuf.user.UserInfoForCircle;
import cn.com.prinofen.protobuf.user.CreateQRCodeReq;
import cn.com.prinofen.protobuf.user.CreateQRCodeRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.Contact;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserRspArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.BlackListInfo;
import cn.com.prinofen.protobuf.user.ContactGroup;
import cn.com.prinofen.protobuf.user.GetBlackListRequest;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyReq;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.imageio.ImageIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserPart {

    /** Profile fields beyond the account's nickname and signature. */
    static class Profile {
        String gender = "0", birthDate = "", userRegion = "", portraitCrc = "";
        /** The background picture's address, as the client's BackgroundManager parses it; null for none. */
        String bgImage;
        /** The portrait that the user sent to the navigation's portrait-url (WebPart). */
        byte[] portrait;
    }

    private final Server server;
    private final Map<Integer, Profile> profiles = new HashMap<Integer, Profile>();
    /** Each account's buddy lists, by list id. */
    private final Map<Integer, Map<Integer, String>> buddyLists = new HashMap<Integer, Map<Integer, String>>();
    /** Each account's buddy list names of each buddy (the client's "buddyLists" text), by buddy id. */
    private final Map<Integer, Map<Integer, String>> buddyListsOf = new HashMap<Integer, Map<Integer, String>>();
    /** The numbers of each account's uploaded address book, by user id. */
    private final Map<Integer, Set<String>> addressBooks = new HashMap<Integer, Set<String>>();
    private int nextBuddyListId = 1;
    /**
     * The address that the client's scanner takes for a card (zxing/qrcode/activity/CaptureActivity,
     * QR_DOMAIN_NAME2), followed by "/" and the card's Base64 "type=<uri type>&id=<id>".
     */
    private static final String CARD_ADDRESS = "http://f.messenger.example/g/clzt/";
    /** The QR pictures asked for (20211), by number: the card's text, width and height. */
    private final List<Object[]> qrCodes = new ArrayList<Object[]>();

    UserPart(final Server server) {
        this.server = server;
        server.on(20201, new Server.Handler<GetVersionsRequest>() {
            @Override
            public ACK_GetVersions handle(Server.Connection from, GetVersionsRequest request) {
                Account account = from.account;
                ACK_GetVersions answer = new ACK_GetVersions();
                answer.setStatusCode(200);
                answer.setContactListInfoVersion(account.contactListVersion);
                answer.setProfileInfoVersion(account.profileVersion);
                answer.setContactGroupVersion(account.contactGroupVersion);
                answer.setPgGroupListInfoVersion(account.pgGroupListVersion);
                answer.setDgGroupListInfoVersion(account.dgGroupListVersion);
                answer.setPublicPlatformListVersion(account.publicPlatformListVersion);
                answer.setBlackListVersion(account.blackListVersion);
                return answer;
            }
        });
        server.on(20202, new Server.Handler<AddProfileInfoReqArgs>() {
            @Override
            public AddProfileInfoRspArgs handle(Server.Connection from, AddProfileInfoReqArgs request) {
                AddProfileInfoRspArgs answer = new AddProfileInfoRspArgs();
                answer.setStatusCode(200);
                answer.setPersonal(personal(from.account));
                return answer;
            }
        });
        server.on(20203, new Server.Handler<GetContactGroupReqArgs>() {
            @Override
            public GetContactGroupRspArgs handle(Server.Connection from, GetContactGroupReqArgs request) {
                GetContactGroupRspArgs answer = new GetContactGroupRspArgs();
                answer.setStatusCode(200);
                answer.setContactGroupVersion((int) from.account.contactGroupVersion);
                List<ContactGroup> groups = new ArrayList<ContactGroup>();
                for (Map.Entry<Integer, String> list : buddyLists(from.account).entrySet()) {
                    ContactGroup group = new ContactGroup();
                    group.setId(list.getKey());
                    group.setName(list.getValue());
                    groups.add(group);
                }
                answer.setContactGroups(groups);
                return answer;
            }
        });
        server.on(20210, new Server.Handler<GetBlackListRequest>() {
            @Override
            public ACK_GetBlackListResponse handle(Server.Connection from, GetBlackListRequest request) {
                ACK_GetBlackListResponse answer = new ACK_GetBlackListResponse();
                answer.setStatusCode(200);
                answer.setBlackListVersion(from.account.blackListVersion);
                List<BlackListInfo> list = new ArrayList<BlackListInfo>();
                for (int userId : from.account.blacklist) {
                    Account blocked = server.find(userId);
                    BlackListInfo info = new BlackListInfo();
                    info.setUserId(userId);
                    info.setUri(blocked.uri());
                    info.setNickname(blocked.nickname);
                    info.setImpresa(blocked.impresa);
                    list.add(info);
                }
                answer.setBlackList(list);
                return answer;
            }
        });
        server.on(20209, new Server.Handler<GetPersonalOfflineNotifyReq>() {
            @Override
            public ProtoEntity handle(Server.Connection from, GetPersonalOfflineNotifyReq request) throws Exception {
                // the notices that waited while the account was signed out come as pushes
                server.contact.pushWaitingRequests(from.account);
                return Server.status(20209, 200);
            }
        });
        profileRequests();
        blacklistRequests();
        buddyListRequests();
        qrCodeRequests();
        addressBookRequests();
    }

    /** 20124: each number's carrier and region, and which numbers are accounts (UserLogic.updateSystemContacts). */
    private void addressBookRequests() {
        server.on(20124, new Server.Handler<UploadAddressBookReqArgs>() {
            @Override
            public UploadAddressBookRspArgs handle(Server.Connection from, UploadAddressBookReqArgs request) throws Exception {
                List<AddressBookRsp> found = new ArrayList<AddressBookRsp>();
                if (!addressBooks.containsKey(from.account.userId)) {
                    addressBooks.put(from.account.userId, new LinkedHashSet<String>());
                }
                if (request.getAddressBookReqList() != null) {
                    for (AddressBookReq entry : request.getAddressBookReqList()) {
                        Account user = entry.getMobile() == null ? null : server.findMobile(String.valueOf(entry.getMobile()));
                        if (entry.getMobile() != null) {
                            addressBooks.get(from.account.userId).add(String.valueOf(entry.getMobile()));
                            // every number: its carrier (the stand-in's only one) and region; an account's also its user
                            AddressBookRsp match = new AddressBookRsp();
                            match.setMobile(entry.getMobile());
                            match.setCarrier("CMCC");
                            match.setIsCMCC(1);
                            String[] attribution = NavAddressPart.attribution(String.valueOf(entry.getMobile()));
                            match.setRegion(attribution == null ? null : attribution[1]);
                            if (user != null) {
                                match.setUserId(user.userId);
                                match.setSid(user.sid);
                                match.setSubPrinofen(1);
                            }
                            found.add(match);
                        }
                    }
                }
                int recommended = recommended(from.account).size();
                if (recommended > 0) {
                    BNSystemMessageReqArgs notice = new BNSystemMessageReqArgs();
                    notice.setMsgId(UUID.randomUUID().toString());
                    notice.setMsgType("6");
                    notice.setMsgContent("new_count=" + recommended);
                    server.push(from.account.userId, 90114, notice);
                }
                UploadAddressBookRspArgs answer = new UploadAddressBookRspArgs();
                answer.setStatusCode(200);
                answer.setAddressBookRspList(found);
                return answer;
            }
        });
        // ?c=<credential>: the recommendations, as RecommendFriendsXMLParser reads them (type 1: from the address book)
        server.http("/get-bossbuddy-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String credential = Server.form(exchange.getRequestURI().getRawQuery()).get("c");
                Account account = null;
                for (Account each : server.accounts()) {
                    if (each.credential.equals(credential)) {
                        account = each;
                    }
                }
                if (account == null) {
                    Server.reply(exchange, 401, "text/plain", "no such credential");
                    return;
                }
                List<Account> recommended = recommended(account);
                StringBuilder xml = new StringBuilder("<results><buddy-info updatever=\"1\" totaluser=\"")
                        .append(recommended.size()).append("\">");
                for (Account user : recommended) {
                    xml.append("<buddy type=\"1\" uid=\"").append(user.userId).append("\" sid=\"").append(user.sid)
                            .append("\" name=\"").append(Server.escape(user.nickname)).append("\" nick=\"").append(Server.escape(user.nickname))
                            .append("\" mobile=\"").append(user.mobile).append("\" addressbook=\"1\" flag=\"1\"/>");
                }
                Server.reply(exchange, 200, "text/xml; charset=utf-8", xml.append("</buddy-info></results>").toString());
            }
        });
        server.on(20127, new Server.Handler<SetAddressBookInfoReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SetAddressBookInfoReqArgs request) throws Exception {
                return Server.status(20127, 200);
            }
        });
    }

    /** The accounts whose numbers the account uploaded and that are neither it nor its buddies. */
    private List<Account> recommended(Account account) {
        List<Account> users = new ArrayList<Account>();
        Set<String> book = addressBooks.get(account.userId);
        for (String mobile : book == null ? new LinkedHashSet<String>() : book) {
            Account user = server.findMobile(mobile);
            if (user != null && user != account && !account.buddies.containsKey(user.userId)) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 20211 asks for the QR picture of a user's (type 0), group's (1) or platform's (2) card; the
     * answer names it as "{<type>|<address>}" (UserLogic.analysisPicUrl), and the picture is drawn
     * when the client fetches it.
     */
    private void qrCodeRequests() {
        server.on(20211, new Server.Handler<CreateQRCodeReq>() {
            @Override
            public CreateQRCodeRsp handle(Server.Connection from, CreateQRCodeReq request) {
                CreateQRCodeRsp answer = new CreateQRCodeRsp();
                if (request.getId() == null || request.getUritype() == 0
                        && server.find(Integer.parseInt(request.getId())) == null) {
                    answer.setStatusCode(404);
                    return answer;
                }
                String card = CARD_ADDRESS + Base64.getEncoder().encodeToString(("type=" + request.getUritype()
                        + "&id=" + request.getId()).getBytes(StandardCharsets.UTF_8));
                qrCodes.add(new Object[] {card, Math.max(request.getLength(), 100), Math.max(request.getWide(), 100)});
                answer.setStatusCode(200);
                answer.setPicUri("{" + request.getUritype() + "|" + server.base() + "/qrcode/" + (qrCodes.size() - 1) + "}");
                return answer;
            }
        });
        server.http("/qrcode/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String number = exchange.getRequestURI().getPath().substring("/qrcode/".length());
                if (!number.matches("\\d{1,9}") || Integer.parseInt(number) >= qrCodes.size()) {
                    Server.reply(exchange, 404, "text/plain", "no such picture");
                    return;
                }
                Object[] code = qrCodes.get(Integer.parseInt(number));
                try {
                    BitMatrix matrix = new QRCodeWriter().encode((String) code[0], BarcodeFormat.QR_CODE,
                            (Integer) code[1], (Integer) code[2]);
                    BufferedImage picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(),
                            BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        for (int y = 0; y < matrix.getHeight(); y++) {
                            picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                        }
                    }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(picture, "png", png);
                    Server.reply(exchange, 200, "image/png", png.toByteArray());
                } catch (Exception e) {
                    Server.reply(exchange, 500, "text/plain", String.valueOf(e));
                }
            }
        });
    }

    Profile profile(Account account) {
        Profile profile = profiles.get(account.userId);
        if (profile == null) {
            profile = new Profile();
            profiles.put(account.userId, profile);
        }
        return profile;
    }

    /** 20119 sets one field of the own profile; 20205, 20144 and 20208 read another user's. */
    private void profileRequests() {
        server.on(20119, new Server.Handler<SetUserInfoV5ReqArgs>() {
            @Override
            public SetUserInfoV5RspArgs handle(Server.Connection from, SetUserInfoV5ReqArgs request) {
                Account account = from.account;
                Profile profile = profile(account);
                if (request.getNickname() != null) {
                    account.nickname = request.getNickname();
                }
                if (request.getImpresa() != null) {
                    account.impresa = request.getImpresa();
                }
                if (request.getGender() != null) {
                    profile.gender = request.getGender();
                }
                if (request.getBirthDate() != null) {
                    profile.birthDate = request.getBirthDate();
                }
                if (request.getUserRegion() != null) {
                    profile.userRegion = request.getUserRegion();
                }
                // the answer names the whole profile as it now stands, which the client writes
                // into its own user row (a request without a field, as the sign-in screen's
                // acceptance of the rules sends, changes nothing)
                SetUserInfoV5RspArgs answer = new SetUserInfoV5RspArgs();
                answer.setStatusCode(200);
                answer.setNickname(account.nickname);
                answer.setImpresa(account.impresa);
                answer.setGender(profile.gender);
                answer.setBirthDate(profile.birthDate);
                answer.setUserRegion(profile.userRegion);
                account.profileVersion++;
                return answer;
            }
        });
        server.on(20205, new Server.Handler<GetContactInfoV5Req>() {
            @Override
            public GetContactInfoV5Rsp handle(Server.Connection from, GetContactInfoV5Req request) {
                Account user = request.getUserId() > 0 ? server.find(request.getUserId()) : server.findUri(request.getUri());
                GetContactInfoV5Rsp answer = new GetContactInfoV5Rsp();
                if (user == null) {
                    answer.setStatusCode(404);
                    return answer;
                }
                Profile profile = profile(user);
                answer.setStatusCode(200);
                answer.setBasicServiceStatus(1);
                answer.setUserId(user.userId);
                answer.setUri(user.uri());
                answer.setSid(String.valueOf(user.sid));
                answer.setMobileNo(user.mobile);
                answer.setNickName(user.nickname);
                answer.setImpresa(user.impresa);
                answer.setGender(profile.gender);
                answer.setBirthDate(profile.birthDate);
                answer.setUserRegion(profile.userRegion);
                answer.setBgImage(profile.bgImage);
                answer.setPortraitCrc(profile.portraitCrc);
                answer.setBase(server.isOnline(user.userId) ? "1" : "0");
                answer.setVersion(String.valueOf(user.profileVersion));
                answer.setRelationStatus(relation(from.account, user));
                // the attention that the asking account set for the user, which its contact row keeps
                String attention = server.contact.attention.get(from.account.userId + "/" + user.userId);
                answer.setAttention("1".equals(attention) ? "1" : "0");
                return answer;
            }
        });
        server.on(20144, new Server.Handler<GetContactInfoNickNameV5ReqArgs>() {
            @Override
            public GetContactInfoNickNameV5RspArgs handle(Server.Connection from, GetContactInfoNickNameV5ReqArgs request) {
                Account user = server.find(request.getUserid());
                GetContactInfoNickNameV5RspArgs answer = new GetContactInfoNickNameV5RspArgs();
                answer.setStatusCode(user == null ? 404 : 200);
                answer.setRequestflag(request.getRequestflag());
                if (user != null) {
                    UserInfoForCircle info = new UserInfoForCircle();
                    info.setNickname(user.nickname);
                    List<UserInfoForCircle> infos = new ArrayList<UserInfoForCircle>();
                    infos.add(info);
                    answer.setUserinfo(infos);
                }
                return answer;
            }
        });
        server.on(20208, new Server.Handler<GetContactInfoOnLineStatusV5ReqArgs>() {
            @Override
            public GetContactInfoOnLineStatusV5RspArgs handle(Server.Connection from, GetContactInfoOnLineStatusV5ReqArgs request) {
                Account user = request.getContactId() == null ? null : server.find(request.getContactId());
                GetContactInfoOnLineStatusV5RspArgs answer = new GetContactInfoOnLineStatusV5RspArgs();
                answer.setStatusCode(user == null ? 404 : 200);
                answer.setBase(user != null && server.isOnline(user.userId) ? "1" : "0");
                answer.setClientType("ANDROID");
                return answer;
            }
        });
        server.on(20217, new Server.Handler<SetProfileBgImageReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SetProfileBgImageReqArgs request) throws Exception {
                // the card's background picture, uploaded as "{CMC|<address>}", which the profile and
                // the card name from now on as "{CMC|<address>&size=<bytes>}" (the address of a stored
                // file ends in its md5)
                profile(from.account).bgImage = request.getBgImage() == null ? null : "{CMC|"
                        + request.getBgImage().replaceAll("^\\{CMC\\|(.*)\\}$", "$1") + "&size=" + request.getFilesize() + "}";
                from.account.profileVersion++;
                return Server.status(20217, 200);
            }
        });
        server.on(20219, new Server.Handler<OpenMembershipRequest>() {
            @Override
            public OpenMembershipResponse handle(Server.Connection from, OpenMembershipRequest request) {
                // membership is paid: the stand-in takes no payment, so it is never opened
                OpenMembershipResponse answer = new OpenMembershipResponse();
                answer.setResponseCode(402);
                return answer;
            }
        });
        server.on(20110, new Server.Handler<DeleteChatFriendV5ReqArgs>() {
            @Override
            public DeleteChatFriendV5RspArgs handle(Server.Connection from, DeleteChatFriendV5ReqArgs request) {
                // strangers one chatted with are no list of the stand-in's: each is simply gone
                DeleteChatFriendV5RspArgs answer = new DeleteChatFriendV5RspArgs();
                answer.setStatusCode(200);
                answer.setChatFriendUserIds(request.getChatFriendUserIds());
                return answer;
            }
        });
        server.on(20113, new Server.Handler<InviteUserReqArgs>() {
            @Override
            public InviteUserRspArgs handle(Server.Connection from, InviteUserReqArgs request) {
                // an invitation goes by SMS to a number that has no account yet
                List<Contact> results = new ArrayList<Contact>();
                if (request.getContacts() != null) {
                    for (Contact invited : request.getContacts()) {
                        Contact result = new Contact();
                        result.setUri(invited.getUri());
                        boolean number = invited.getUri() != null && invited.getUri().matches("(tel:)?1\\d{10}");
                        result.setStatusCode(!number ? 400 : server.findUri(invited.getUri().startsWith("tel:")
                                ? invited.getUri() : "tel:" + invited.getUri()) != null ? 409 : 200);
                        results.add(result);
                    }
                }
                InviteUserRspArgs answer = new InviteUserRspArgs();
                answer.setStatusCode(200);
                answer.setContacts(results);
                return answer;
            }
        });
        server.on(20130, new Server.Handler<SmsInviteUserBackV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, SmsInviteUserBackV5ReqArgs request) throws Exception {
                return Server.status(20130, server.findUri(request.getTargetUri()) == null ? 404 : 200);
            }
        });
        server.on(20114, new Server.Handler<PermissionRequestV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, PermissionRequestV5ReqArgs request) throws Exception {
                boolean buddies = request.getBuddies() != null && !request.getBuddies().isEmpty();
                if (buddies) {
                    for (PermissionRequestV5Req asked : request.getBuddies()) {
                        buddies &= from.account.buddies.containsKey(asked.getUserId());
                    }
                }
                return Server.status(20114, buddies ? 200 : 404);
            }
        });
        server.on(20115, new Server.Handler<PermissionResponseV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, PermissionResponseV5ReqArgs request) throws Exception {
                return Server.status(20115, server.find(request.getUserId()) == null ? 404 : 200);
            }
        });
        server.on(10212, new Server.Handler<KickEndpointReqArgs>() {
            @Override
            public KickEndpointRspArgs handle(Server.Connection from, KickEndpointReqArgs request) {
                // the stand-in keeps one connection per account, so no other endpoint is signed in
                KickEndpointRspArgs answer = new KickEndpointRspArgs();
                answer.setStatusCode(200);
                List<KickEndpointRspArgsEndpoint> endpoints = new ArrayList<KickEndpointRspArgsEndpoint>();
                if (request.getEndpointList() != null) {
                    for (int i = 0; i < request.getEndpointList().size(); i++) {
                        KickEndpointRspArgsEndpoint endpoint = new KickEndpointRspArgsEndpoint();
                        endpoint.setStatusCode(404);
                        endpoints.add(endpoint);
                    }
                }
                answer.setEndpointList(endpoints);
                return answer;
            }
        });
    }

    /** 1 for a buddy, 3 for a blacklisted user, 0 for a stranger, as the card reads it. */
    private int relation(Account of, Account user) {
        if (of.blacklist.contains(user.userId)) {
            return 3;
        }
        return of.buddies.containsKey(user.userId) ? 1 : 0;
    }

    /** 20101 and 20102 fill and empty the account's blacklist, which message routing reads. */
    private void blacklistRequests() {
        server.on(20101, new Server.Handler<AddToBlacklistV5ReqArgs>() {
            @Override
            public AddToBlacklistV5RspArgs handle(Server.Connection from, AddToBlacklistV5ReqArgs request) {
                Account account = from.account;
                List<AddToBlackListResult> results = new ArrayList<AddToBlackListResult>();
                for (AddToBlacklistV5BlackedReq blocked : request.getBlacklist()) {
                    Account user = server.find(blocked.getUserId());
                    if (user == null || user == account) {
                        continue;
                    }
                    account.blacklist.add(user.userId);
                    AddToBlackListResult result = new AddToBlackListResult();
                    result.setUserId(user.userId);
                    result.setUri(user.uri());
                    result.setSipUri(user.uri());
                    result.setLocalName(blocked.getLocalName());
                    results.add(result);
                }
                AddToBlacklistV5RspArgs answer = new AddToBlacklistV5RspArgs();
                answer.setStatusCode(results.isEmpty() ? 404 : 200);
                if (!results.isEmpty()) {
                    account.blackListVersion++;
                }
                answer.setBuddyListVersion(String.valueOf(account.blackListVersion));
                answer.setAddToBlackListResult(results);
                return answer;
            }
        });
        server.on(20102, new Server.Handler<RemoveFromBlacklistV5ReqArgs>() {
            @Override
            public RemoveFromBlacklistV5RspArgs handle(Server.Connection from, RemoveFromBlacklistV5ReqArgs request) {
                Account account = from.account;
                ArrayList<Integer> removed = new ArrayList<Integer>();
                for (Integer userId : request.getId()) {
                    if (account.blacklist.remove(userId)) {
                        removed.add(userId);
                    }
                }
                if (!removed.isEmpty()) {
                    account.blackListVersion++;
                }
                RemoveFromBlacklistV5RspArgs answer = new RemoveFromBlacklistV5RspArgs();
                answer.setStatusCode(200);
                answer.setBuddyListVersion(String.valueOf(account.blackListVersion));
                answer.setBlockedUserId(removed);
                return answer;
            }
        });
    }

    Map<Integer, String> buddyLists(Account account) {
        Map<Integer, String> lists = buddyLists.get(account.userId);
        if (lists == null) {
            lists = new LinkedHashMap<Integer, String>();
            buddyLists.put(account.userId, lists);
        }
        return lists;
    }

    /** The buddy list names that the account gave each buddy, by buddy id. */
    Map<Integer, String> buddyListsOf(Account account) {
        Map<Integer, String> of = buddyListsOf.get(account.userId);
        if (of == null) {
            of = new HashMap<Integer, String>();
            buddyListsOf.put(account.userId, of);
        }
        return of;
    }

    /**
     * 20106, 20108 and 20216 create, rename and delete buddy lists (a new one is announced by 90202,
     * which makes the client fetch the lists; 20216 names the deleted list's members beside its id);
     * 20117 sets a buddy's remark and lists.
     */
    private void buddyListRequests() {
        server.on(20106, new Server.Handler<CreateBuddyListV5ReqArgs>() {
            @Override
            public CreateBuddyListV5RspArgs handle(Server.Connection from, CreateBuddyListV5ReqArgs request) {
                Account account = from.account;
                int id = nextBuddyListId++;
                buddyLists(account).put(id, request.getBuddyListName());
                account.contactGroupVersion++;
                CreateBuddyListV5RspArgs answer = new CreateBuddyListV5RspArgs();
                answer.setStatusCode(200);
                answer.setBuddyListId(id);
                answer.setBuddyListName(request.getBuddyListName());
                answer.setContactGroupVersion(String.valueOf(account.contactGroupVersion));
                BNGroupInfoChangedReqArgs changed = new BNGroupInfoChangedReqArgs();
                changed.setContactGroupInfoVersion(account.contactGroupVersion);
                server.push(account.userId, 90202, changed);
                return answer;
            }
        });
        server.on(20108, new Server.Handler<SetBuddyListInfoV5ReqArgs>() {
            @Override
            public SetBuddyListInfoV5RspArgs handle(Server.Connection from, SetBuddyListInfoV5ReqArgs request) {
                Map<Integer, String> lists = buddyLists(from.account);
                SetBuddyListInfoV5RspArgs answer = new SetBuddyListInfoV5RspArgs();
                answer.setStatusCode(lists.containsKey(request.getBuddyId()) ? 200 : 404);
                if (lists.containsKey(request.getBuddyId())) {
                    lists.put(request.getBuddyId(), request.getBuddyName());
                    from.account.contactGroupVersion++;
                }
                answer.setBuddyId(request.getBuddyId());
                answer.setBuddyName(request.getBuddyName());
                return answer;
            }
        });
        server.on(20216, new Server.Handler<DeleteBuddyListV5ReqArgs>() {
            @Override
            public DeleteBuddyListV5RspArgs handle(Server.Connection from, DeleteBuddyListV5ReqArgs request) {
                Account account = from.account;
                buddyLists(account).remove(request.getBuddyGroupId());
                account.contactGroupVersion++;
                DeleteBuddyListV5RspArgs answer = new DeleteBuddyListV5RspArgs();
                answer.setStatusCode(200);
                answer.setContactGroupVersion((int) account.contactGroupVersion);
                answer.setContactListVersion((int) account.contactListVersion);
                return answer;
            }
        });
        server.on(20117, new Server.Handler<SetContactInfoV5ReqArgs>() {
            @Override
            public SetContactInfoV5RspArgs handle(Server.Connection from, SetContactInfoV5ReqArgs request) {
                Account account = from.account;
                List<SetContactInfoV5Rsp> contacts = new ArrayList<SetContactInfoV5Rsp>();
                for (SetContactInfoV5Req contact : request.getContacts()) {
                    SetContactInfoV5Rsp result = new SetContactInfoV5Rsp();
                    result.setUserId(contact.getUserId());
                    result.setStatusCode(account.buddies.containsKey(contact.getUserId()) ? 200 : 404);
                    if (account.buddies.containsKey(contact.getUserId())) {
                        if (contact.getLocalName() != null) {
                            account.buddies.put(contact.getUserId(), contact.getLocalName());
                        }
                        if (contact.getBuddyLists() != null) {
                            buddyListsOf(account).put(contact.getUserId(), contact.getBuddyLists());
                        }
                        String key = account.userId + "/" + contact.getUserId();
                        if (contact.getAttention() != null) {
                            server.contact.attention.put(key, contact.getAttention());
                        }
                        if (contact.getPermission() != null) {
                            server.contact.permission.put(key, contact.getPermission());
                        }
                        account.contactListVersion++;
                    }
                    result.setLocalName(account.buddies.get(contact.getUserId()));
                    result.setBuddyLists(buddyListsOf(account).get(contact.getUserId()));
                    result.setOnlineNotify(contact.getOnlineNotify());
                    result.setPermission(contact.getPermission());
                    result.setAttention(contact.getAttention());
                    contacts.add(result);
                }
                SetContactInfoV5RspArgs answer = new SetContactInfoV5RspArgs();
                answer.setStatusCode(200);
                answer.setContactListVersion(String.valueOf(account.contactListVersion));
                answer.setContacts(contacts);
                return answer;
            }
        });
    }

    /** The account's own profile, as the client stores it. */
    Personal personal(Account account) {
        Personal personal = new Personal();
        personal.setUserId(account.userId);
        personal.setSid(account.sid);
        personal.setUri(account.uri());
        personal.setMobileNo(account.mobile);
        personal.setCarrier("CMCC");
        personal.setNickname(account.nickname);
        personal.setImpresa(account.impresa);
        Profile profile = profile(account);
        personal.setGender(profile.gender);
        personal.setBirthDate(profile.birthDate);
        personal.setUserRegion(profile.userRegion);
        personal.setBgImage(profile.bgImage);
        personal.setPortraitCrc(profile.portraitCrc);
        personal.setVersion((int) account.profileVersion);
        return personal;
    }
}
