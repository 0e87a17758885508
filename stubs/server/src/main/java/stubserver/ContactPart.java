/*
 * Part of the stand-in for the messaging servers (the client's UserLogic, contacts): the contact
 * list, kept per account.
 */
package stubserver;

import cn.com.prinofen.protobuf.user.ContactListInfo;
import cn.com.prinofen.protobuf.user.GetContactListInfoReqArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoRspArgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactPart {

    private final Server server;

    ContactPart(final Server server) {
        this.server = server;
        server.on(20204, new Server.Handler<GetContactListInfoReqArgs>() {
            @Override
            public GetContactListInfoRspArgs handle(Server.Connection from, GetContactListInfoReqArgs request) {
                return contactList(from.account, request.getContactListInfoVersion());
            }
        });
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
                contacts.add(contactInfo(server.find(buddy.getKey()), buddy.getValue()));
            }
            answer.setContactInfos(contacts);
        }
        return answer;
    }

    /** One buddy as the contact list names it; relation status 1 is an accepted buddy. */
    ContactListInfo contactInfo(Account buddy, String localName) {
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
        return info;
    }
}
