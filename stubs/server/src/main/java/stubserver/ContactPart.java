/*
 * Part of the stand-in for the messaging servers (the client's UserLogic, contacts): the contact
 * list, kept per account; buddy requests (20206; from the fourth of one sign-in on, each needs the
 * answer to a picture code, asked for with 421 and asked for again with 420 after a wrong one),
 * pushed to the account they ask (90106) when it is signed in or at its next sign-in, its answer
 * (20105) that makes both buddies (90210, 90201), and deleting a buddy (20207).
 */
package stubserver;

import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNContactListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.ContactListInfo;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5Buddy;
import cn.com.prinofen.protobuf.user.DelBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoReqArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoRspArgs;
import cn.com.prinofen.protobuf.user.NTF_BecomeBuddyNotify;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ContactPart {

    /** From this add request of one sign-in (one connection) on, each needs a picture code's answer. */
    static final int PICTURE_FROM_ADD = 4;

    private final Server server;
    /** The add requests (20206) of each connection. */
    private final Map<Server.Connection, Integer> adds = new WeakHashMap<Server.Connection, Integer>();
    /**
     * The attention ("1" on) and the message permission ("push=1" silences the buddy) that each
     * account set for a buddy (UserPart, 20117), by "account id/buddy id".
     */
    final Map<String, String> attention = new HashMap<String, String>(), permission = new HashMap<String, String>();
    /** Buddy requests not yet answered: asked user id -> asking user id -> the request as pushed. */
    private final Map<Integer, Map<Integer, BNAddBuddyApplicationV5ReqArgs>> requests =
            new HashMap<Integer, Map<Integer, BNAddBuddyApplicationV5ReqArgs>>();
    /** The local name that the asking account gave, by asked user id and asking user id. */
    private final Map<String, String> askedNames = new HashMap<String, String>();

    ContactPart(final Server server) {
        this.server = server;
        server.on(20204, new Server.Handler<GetContactListInfoReqArgs>() {
            @Override
            public GetContactListInfoRspArgs handle(Server.Connection from, GetContactListInfoReqArgs request) {
                return contactList(from.account, request.getContactListInfoVersion());
            }
        });
        server.on(20206, new Server.Handler<AddBuddyV5ReqArgs>() {
            @Override
            public AddBuddyV5RspArgs handle(Server.Connection from, AddBuddyV5ReqArgs request) {
                AddBuddyV5RspArgs answer = new AddBuddyV5RspArgs();
                int count = adds.containsKey(from) ? adds.get(from) + 1 : 1;
                adds.put(from, count);
                CertificationReqArgs code = request.getVerification();
                if (count >= PICTURE_FROM_ADD
                        && (code == null || !server.account.checkPicture(code.getChid(), code.getResponse()))) {
                    // 421 asks for a picture code, 420 asks again after a wrong answer
                    answer.setStatusCode(code == null ? 421 : 420);
                    return answer;
                }
                answer.setStatusCode(200);
                List<AddBuddyV5BuddyRsp> buddies = new ArrayList<AddBuddyV5BuddyRsp>();
                if (request.getBuddies() != null) {
                    for (AddBuddyV5BuddyReq buddy : request.getBuddies()) {
                        buddies.add(ask(from.account, buddy));
                    }
                }
                answer.setBuddies(buddies);
                return answer;
            }
        });
        server.on(20105, new Server.Handler<ContactRequestV5ReqArgs>() {
            @Override
            public ContactRequestV5RspArgs handle(Server.Connection from, ContactRequestV5ReqArgs request) {
                return answerRequest(from.account, request);
            }
        });
        server.on(20207, new Server.Handler<DelBuddyV5ReqArgs>() {
            @Override
            public DelBuddyV5RspArgs handle(Server.Connection from, DelBuddyV5ReqArgs request) {
                DelBuddyV5RspArgs answer = new DelBuddyV5RspArgs();
                answer.setStatusCode(200);
                List<DelBuddyV5BuddyRsp> deleted = new ArrayList<DelBuddyV5BuddyRsp>();
                if (request.getBuddies() != null) {
                    for (DelBuddyV5Buddy buddy : request.getBuddies()) {
                        deleted.add(delete(from.account, buddy));
                    }
                }
                answer.setBuddies(deleted);
                return answer;
            }
        });
    }

    /**
     * One buddy of an add request: 404 for a number or address that no account has; else the
     * request waits for the asked account's answer (relation status 0), pushed to it now if it is
     * signed in. An account already a buddy answers relation status 1.
     */
    private AddBuddyV5BuddyRsp ask(Account asking, AddBuddyV5BuddyReq buddy) {
        AddBuddyV5BuddyRsp answer = new AddBuddyV5BuddyRsp();
        Account asked = server.findUri(buddy.getUri());
        answer.setUri(buddy.getUri());
        answer.setLocalName(buddy.getLocalName());
        answer.setBuddyLists(buddy.getBuddyLists());
        if (asked == null || asked == asking) {
            answer.setStatusCode(404);
            return answer;
        }
        answer.setStatusCode(200);
        answer.setUserId(String.valueOf(asked.userId));
        answer.setUri(asked.uri());
        if (asking.buddies.containsKey(asked.userId)) {
            answer.setRelationStatus(1);
            return answer;
        }
        BNAddBuddyApplicationV5ReqArgs application = new BNAddBuddyApplicationV5ReqArgs();
        application.setUserId(asking.userId);
        application.setUri(asking.uri());
        application.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        application.setAddBuddyPhrase(buddy.getAddBuddyPhrase());
        application.setDesc(asking.nickname);
        application.setType(buddy.getExposeMobileNo());
        Map<Integer, BNAddBuddyApplicationV5ReqArgs> waiting = requests.get(asked.userId);
        if (waiting == null) {
            waiting = new LinkedHashMap<Integer, BNAddBuddyApplicationV5ReqArgs>();
            requests.put(asked.userId, waiting);
        }
        waiting.put(asking.userId, application);
        askedNames.put(asked.userId + "/" + asking.userId, buddy.getLocalName());
        server.push(asked.userId, 90106, application);
        return answer;
    }

    /** Pushes again the buddy requests that wait for the account (its offline notices, 20209). */
    public void pushWaitingRequests(Account account) {
        Map<Integer, BNAddBuddyApplicationV5ReqArgs> waiting = requests.get(account.userId);
        if (waiting != null) {
            for (BNAddBuddyApplicationV5ReqArgs application : waiting.values()) {
                server.push(account.userId, 90106, application);
            }
        }
    }

    /**
     * The asked account's answer (result 1 accepts, 2 refuses): an accepted request makes both
     * accounts buddies, tells each of the other (90210) and of its changed list (90201).
     */
    private ContactRequestV5RspArgs answerRequest(Account asked, ContactRequestV5ReqArgs request) {
        ContactRequestV5RspArgs answer = new ContactRequestV5RspArgs();
        answer.setUserId(request.getUserId());
        Map<Integer, BNAddBuddyApplicationV5ReqArgs> waiting = requests.get(asked.userId);
        Account asking = server.find(request.getUserId());
        if (asking == null || waiting == null || waiting.remove(request.getUserId()) == null) {
            answer.setStatusCode(404);
            return answer;
        }
        String askingName = askedNames.remove(asked.userId + "/" + asking.userId);
        answer.setStatusCode(200);
        answer.setLocaName(request.getLocalName());
        if (request.getResult() != 1) {
            answer.setRelationStatus(2);
            return answer;
        }
        asked.buddies.put(asking.userId, request.getLocalName());
        asking.buddies.put(asked.userId, askingName);
        answer.setRelationStatus(1);
        answer.setContactsVersion(String.valueOf(++asked.contactListVersion));
        becomeBuddies(asking, asked);
        becomeBuddies(asked, asking);
        ++asking.contactListVersion;
        listChanged(asking);
        listChanged(asked);
        return answer;
    }

    private void becomeBuddies(Account to, Account buddy) {
        NTF_BecomeBuddyNotify notify = new NTF_BecomeBuddyNotify();
        notify.setContactId(buddy.userId);
        notify.setNickname(buddy.nickname);
        server.push(to.userId, 90210, notify);
    }

    /** Tells the account that its contact list changed, so that it fetches it again (20204). */
    private void listChanged(Account account) {
        BNContactListInfoChangedReqArgs changed = new BNContactListInfoChangedReqArgs();
        changed.setContactListInfoVersion(account.contactListVersion);
        server.push(account.userId, 90201, changed);
    }

    /** Deletes a buddy from the account's list, and from the buddy's too when both are asked for. */
    private DelBuddyV5BuddyRsp delete(Account account, DelBuddyV5Buddy buddy) {
        DelBuddyV5BuddyRsp answer = new DelBuddyV5BuddyRsp();
        answer.setUserId(String.valueOf(buddy.getUserId()));
        if (!account.buddies.containsKey(buddy.getUserId())) {
            answer.setStatusCode(404);
            return answer;
        }
        account.buddies.remove(buddy.getUserId());
        answer.setStatusCode(200);
        ++account.contactListVersion;
        Account other = server.find(buddy.getUserId());
        if (buddy.getDeleteBoth() == 1 && other != null && other.buddies.containsKey(account.userId)) {
            other.buddies.remove(account.userId);
            ++other.contactListVersion;
            listChanged(other);
        }
        return answer;
    }

    /**
     * The whole list (population flag 2, replace) when the client's version is behind; with its
     * version current, a 200 without contacts ends the client's paging.
     */
    GetContactListInfoRspArgs contactList(Account account, long clientVersion) {
        GetContactListInfoRspArgs answer = new GetContactListInfoRspArgs();
        answer.setStatusCode(200);
        answer.setContactInfoVersion(account.contactListVersion);
        if (clientVersion < account.contactListVersion) {
            answer.setPopulationFlag(2);
            List<ContactListInfo> contacts = new ArrayList<ContactListInfo>();
            for (Map.Entry<Integer, String> buddy : account.buddies.entrySet()) {
                contacts.add(contactInfo(account, server.find(buddy.getKey()), buddy.getValue()));
            }
            answer.setContactInfos(contacts);
        }
        return answer;
    }

    /** One buddy of the account as its contact list names it; relation status 1 is an accepted buddy. */
    ContactListInfo contactInfo(Account account, Account buddy, String localName) {
        ContactListInfo info = new ContactListInfo();
        info.setOption("add");
        info.setUserId(buddy.userId);
        info.setUri(buddy.uri());
        info.setSid(buddy.sid);
        info.setMobileNo(Long.parseLong(buddy.mobile));
        info.setNickName(buddy.nickname);
        info.setImpresa(buddy.impresa);
        info.setLocalName(localName == null ? "" : localName);
        info.setRelationStatus(1);
        // every account here is the operator's own subscriber with its basic service open
        info.setCarrier("CMCC");
        info.setBasicServiceStatus(1);
        // and takes SMS at any time: no time without SMS ("days.hours:minutes:seconds")
        info.setSmsOnlineStatus("0.0:0:0");
        String key = account.userId + "/" + buddy.userId;
        info.setAttention("1".equals(attention.get(key)) ? 1 : 0);
        info.setPermission(permission.containsKey(key) ? permission.get(key) : "push=0");
        return info;
    }
}
