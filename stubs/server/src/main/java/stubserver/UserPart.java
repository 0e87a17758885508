/*
 * Part of the stand-in for the messaging servers (the client's UserLogic): the requests that the
 * client sends after sign-in for its own profile and lists.
 */
package stubserver;

import cn.com.prinofen.protobuf.account.ACK_GetVersions;
import cn.com.prinofen.protobuf.account.GetVersionsRequest;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.protobuf.user.ACK_GetBlackListResponse;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.BlackListInfo;
import cn.com.prinofen.protobuf.user.GetBlackListRequest;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyReq;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.List;

public class UserPart {

    private final Server server;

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
    }

    /** The account's own profile, as the client stores it. */
    Personal personal(Account account) {
        Personal personal = new Personal();
        personal.setUserId(account.userId);
        personal.setSid(account.sid);
        personal.setUri(account.uri());
        personal.setMobileNo(account.mobile);
        personal.setNickname(account.nickname);
        personal.setImpresa(account.impresa);
        personal.setVersion((int) account.profileVersion);
        return personal;
    }
}
