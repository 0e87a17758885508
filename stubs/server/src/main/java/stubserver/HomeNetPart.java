/*
 * Part of the stand-in for the messaging servers (the client's HomeNetWorkLogic): home networks.
 * An account opens one (its master), invites members by mobile number or sid, others join it;
 * members are listed with their short numbers, removed, leave, and the master discards it. Numbers
 * that are no account here are members too (no messaging account). 20129 tells which numbers
 * are users.
 */
package stubserver;

import cn.com.prinofen.protobuf.homenet.Contact;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5RspArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5RspArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.JoinHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.UpdateDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyRspArgs;
import cn.com.prinofen.protobuf.user.UserInfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeNetPart {

    /** One home network: its master's number, the members' numbers with their short numbers. */
    static class HomeNet {
        final String master;
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();
        int nextShortNumber = 1;
        int chargeType;

        HomeNet(String master) {
            this.master = master;
            add(master);
        }

        int add(String mobile) {
            if (!members.containsKey(mobile)) {
                members.put(mobile, nextShortNumber++);
            }
            return members.get(mobile);
        }
    }

    private final Server server;
    private final List<HomeNet> nets = new ArrayList<HomeNet>();

    HomeNetPart(final Server server) {
        this.server = server;
        server.on(50120, new Server.Handler<OpenHomeNetWorkV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, OpenHomeNetWorkV5ReqArgs request) throws Exception {
                if (netOf(from.account.mobile) != null) {
                    return Server.status(50120, 409);
                }
                nets.add(new HomeNet(from.account.mobile));
                return Server.status(50120, 200);
            }
        });
        server.on(50121, new Server.Handler<JoinHomeNetWorkV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, JoinHomeNetWorkV5ReqArgs request) throws Exception {
                HomeNet net = netOf(mobileOf(request.getDestMobile()));
                if (net == null) {
                    return Server.status(50121, 404);
                }
                if (netOf(from.account.mobile) != null) {
                    return Server.status(50121, 409);
                }
                net.add(from.account.mobile);
                return Server.status(50121, 200);
            }
        });
        server.on(50123, new Server.Handler<GetHomeNetworkListV5ReqArgs>() {
            @Override
            public GetHomeNetworkListV5RspArgs handle(Server.Connection from, GetHomeNetworkListV5ReqArgs request) {
                return list(from.account);
            }
        });
        server.on(50124, new Server.Handler<InviteHomeNetworkMemberV5ReqArgs>() {
            @Override
            public InviteHomeNetworkMemberV5RspArgs handle(Server.Connection from, InviteHomeNetworkMemberV5ReqArgs request) {
                String mobile = mobileOf(request.getMobileorsid());
                HomeNet net = netOf(from.account.mobile);
                InviteHomeNetworkMemberV5RspArgs answer = new InviteHomeNetworkMemberV5RspArgs();
                answer.setMobileorsid(mobile == null ? request.getMobileorsid() : mobile);
                if (net == null || !net.master.equals(from.account.mobile)) {
                    answer.setStatusCode(403);
                } else if (mobile == null) {
                    answer.setStatusCode(404);
                } else if (netOf(mobile) != null) {
                    answer.setStatusCode(409);
                } else {
                    net.add(mobile);
                    answer.setStatusCode(200);
                }
                return answer;
            }
        });
        server.on(50125, new Server.Handler<DeleteHomeNetworkMemberV5ReqArgs>() {
            @Override
            public DeleteHomeNetworkMemberV5RspArgs handle(Server.Connection from, DeleteHomeNetworkMemberV5ReqArgs request) {
                String mobile = mobileOf(request.getMobileorsid());
                HomeNet net = netOf(from.account.mobile);
                DeleteHomeNetworkMemberV5RspArgs answer = new DeleteHomeNetworkMemberV5RspArgs();
                answer.setMobileorsid(mobile == null ? request.getMobileorsid() : mobile);
                boolean removed = net != null && net.master.equals(from.account.mobile) && mobile != null
                        && !mobile.equals(net.master) && net.members.remove(mobile) != null;
                answer.setStatusCode(removed ? 200 : 404);
                return answer;
            }
        });
        server.on(50126, new Server.Handler<DiscardHomeNetworkV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, DiscardHomeNetworkV5ReqArgs request) throws Exception {
                HomeNet net = netOf(from.account.mobile);
                boolean master = net != null && net.master.equals(from.account.mobile);
                if (master) {
                    nets.remove(net);
                }
                return Server.status(50126, master ? 200 : 403);
            }
        });
        server.on(50127, new Server.Handler<ExitHomeNetworkV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, ExitHomeNetworkV5ReqArgs request) throws Exception {
                HomeNet net = netOf(from.account.mobile);
                boolean member = net != null && !net.master.equals(from.account.mobile);
                if (member) {
                    net.members.remove(from.account.mobile);
                }
                return Server.status(50127, member ? 200 : 403);
            }
        });
        server.on(50128, new Server.Handler<UpdateDHQLWChargeTypeV5ReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, UpdateDHQLWChargeTypeV5ReqArgs request) throws Exception {
                // the one change the client asks for: the network moves to the new charge type
                HomeNet net = netOf(from.account.mobile);
                if (net != null) {
                    net.chargeType = 1;
                }
                return Server.status(50128, net == null ? 404 : 200);
            }
        });
        server.on(50129, new Server.Handler<GetDHQLWChargeTypeV5ReqArgs>() {
            @Override
            public GetDHQLWChargeTypeV5RspArgs handle(Server.Connection from, GetDHQLWChargeTypeV5ReqArgs request) {
                HomeNet net = netOf(from.account.mobile);
                GetDHQLWChargeTypeV5RspArgs answer = new GetDHQLWChargeTypeV5RspArgs();
                answer.setStatusCode(net == null ? 404 : 200);
                answer.setChargeType(net == null ? 0 : net.chargeType);
                return answer;
            }
        });
        server.on(20129, new Server.Handler<GetIsBuddyReqArgs>() {
            @Override
            public GetIsBuddyRspArgs handle(Server.Connection from, GetIsBuddyReqArgs request) {
                List<UserInfo> users = new ArrayList<UserInfo>();
                if (request.getUserInfos() != null) {
                    for (UserInfo asked : request.getUserInfos()) {
                        Account user = accountOf(asked);
                        if (user != null) {
                            UserInfo info = new UserInfo();
                            info.setUserid(String.valueOf(user.userId));
                            info.setSid(String.valueOf(user.sid));
                            info.setMobile(user.mobile);
                            info.setRegion(server.user.profile(user).userRegion);
                            users.add(info);
                        }
                    }
                }
                GetIsBuddyRspArgs answer = new GetIsBuddyRspArgs();
                answer.setStatusCode(200);
                answer.setUserInfo(users);
                return answer;
            }
        });
    }

    private Account accountOf(UserInfo asked) {
        if (asked.getMobile() != null && !asked.getMobile().isEmpty() && !"0".equals(asked.getMobile())) {
            return server.findMobile(asked.getMobile());
        }
        if (asked.getSid() != null && !asked.getSid().isEmpty() && !"0".equals(asked.getSid())) {
            return server.findUri("sip:" + asked.getSid());
        }
        try {
            return server.find(Integer.parseInt(asked.getUserid()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The home network that the number is master or member of, or null. */
    private HomeNet netOf(String mobile) {
        for (HomeNet net : nets) {
            if (net.members.containsKey(mobile)) {
                return net;
            }
        }
        return null;
    }

    /** The mobile number that a mobile number or an account's sid names, or null. */
    private String mobileOf(String mobileOrSid) {
        if (mobileOrSid == null || mobileOrSid.trim().isEmpty()) {
            return null;
        }
        String value = mobileOrSid.trim();
        Account bySid = server.findUri("sip:" + value);
        if (bySid != null) {
            return bySid.mobile;
        }
        return value.matches("1\\d{10}") ? value : null;
    }

    /** The members of the account's home network, master first; an empty list without one. */
    private GetHomeNetworkListV5RspArgs list(Account account) {
        HomeNet net = netOf(account.mobile);
        List<Contact> contacts = new ArrayList<Contact>();
        if (net != null) {
            for (Map.Entry<String, Integer> member : net.members.entrySet()) {
                Account user = server.findMobile(member.getKey());
                Contact contact = new Contact();
                contact.setMobile(member.getKey());
                contact.setShortnumber(member.getValue());
                contact.setIsmaster(member.getKey().equals(net.master) ? 1 : 0);
                contact.setHomeStatus(1);
                contact.setIsNewCharageType(net.chargeType);
                contact.setPrinofenStatus(user == null ? 0 : 1);
                // a number without an account goes by the number, as the member list shows it
                contact.setNickname(user == null ? member.getKey() : user.nickname);
                if (user != null) {
                    contact.setUserid(user.userId);
                    contact.setUri(user.uri());
                    contact.setImpresa(user.impresa);
                }
                contacts.add(contact);
            }
        }
        GetHomeNetworkListV5RspArgs answer = new GetHomeNetworkListV5RspArgs();
        answer.setStatusCode(net == null ? 404 : 200);
        answer.setContacts(contacts);
        return answer;
    }
}
