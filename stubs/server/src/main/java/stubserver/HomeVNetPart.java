/*
 * Part of the stand-in for the messaging servers (the client's HomeVNetLogic): virtual networks
 * on a plan. An account opens one on a plan of the stand-in's data file stubserver/vnet.txt, and
 * is its master; it invites and removes members (mobile numbers or sids), others join or leave,
 * the master discards it or changes its plan. No charge is made. An account in none is answered
 * 564 to the list, which makes the client offer to open one.
 */
package stubserver;

import cn.com.prinofen.protobuf.homenet.ChangePackageTypeReqArgs;
import cn.com.prinofen.protobuf.homenet.ChangePackageTypeRspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardResult;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetsResult;
import cn.com.prinofen.protobuf.homenet.GetPackageListRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListRspArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetResult;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsReqArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsRspArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetResult;
import cn.com.prinofen.protobuf.homenet.OpenVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.ProdOfferId;
import cn.com.prinofen.protobuf.homenet.RmMemberResult;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberReqArgs;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberRspArgs;
import cn.com.prinofen.protobuf.homenet.VNetInfo;
import cn.com.prinofen.protobuf.homenet.VNetMember;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyReqArgs;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeVNetPart {

    /** One virtual network: its master, plan and members' numbers with short numbers and start dates. */
    static class VNet {
        final String id, master;
        int plan;
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();
        final Map<String, Date> since = new LinkedHashMap<String, Date>();
        int nextShortNumber = 1;

        VNet(String id, String master, int plan) {
            this.id = id;
            this.master = master;
            this.plan = plan;
            add(master);
        }

        void add(String mobile) {
            if (!members.containsKey(mobile)) {
                members.put(mobile, nextShortNumber++);
                since.put(mobile, new Date());
            }
        }
    }

    private final Server server;
    private final Map<Integer, String[]> plans = new LinkedHashMap<Integer, String[]>();
    private final Map<String, VNet> vnets = new LinkedHashMap<String, VNet>();
    private int nextId = 1;

    HomeVNetPart(final Server server) throws IOException {
        this.server = server;
        for (String[] fields : Server.rows("vnet.txt")) {
            if ("plan".equals(fields[0])) {
                plans.put(Integer.parseInt(fields[1]), fields);
            }
        }
        server.on(50220, new Server.Handler<OpenVNetReqArgs>() {
            @Override
            public OpenVNetRspArgs handle(Server.Connection from, OpenVNetReqArgs request) {
                OpenVNetResult result = new OpenVNetResult();
                // a request that names no plan (the Guangdong opening screen's) takes the first
                int plan = request.getProdOfferId() == 0 ? plans.keySet().iterator().next() : request.getProdOfferId();
                if (!plans.containsKey(plan)) {
                    result.setResult(404);
                } else {
                    VNet vnet = new VNet("V" + nextId++, from.account.mobile, plan);
                    vnets.put(vnet.id, vnet);
                    result.setVnetId(vnet.id);
                    result.setResult(200);
                }
                List<OpenVNetResult> results = new ArrayList<OpenVNetResult>();
                results.add(result);
                OpenVNetRspArgs answer = new OpenVNetRspArgs();
                answer.setResultList(results);
                return answer;
            }
        });
        server.on(50221, new Server.Handler<JoinVNetsReqArgs>() {
            @Override
            public JoinVNetsRspArgs handle(Server.Connection from, JoinVNetsReqArgs request) {
                if (request.getVnetIds() != null) {
                    for (String id : request.getVnetIds()) {
                        VNet vnet = vnets.get(id);
                        if (vnet != null) {
                            vnet.add(from.account.mobile);
                        }
                    }
                }
                return new JoinVNetsRspArgs();
            }
        });
        server.on(50222, new Server.Handler<GetVNetsListReqArgs>() {
            @Override
            public GetVNetsListRspArgs handle(Server.Connection from, GetVNetsListReqArgs request) {
                List<VNetInfo> list = new ArrayList<VNetInfo>();
                for (VNet vnet : vnets.values()) {
                    if (vnet.members.containsKey(from.account.mobile)) {
                        VNetInfo info = new VNetInfo();
                        info.setVnetId(vnet.id);
                        info.setVnetDesc(plans.get(vnet.plan)[2]);
                        info.setStatus(1);
                        list.add(info);
                    }
                }
                GetVNetsListRspArgs answer = new GetVNetsListRspArgs();
                // 564: the account has no virtual network yet, so the client offers to open one
                answer.setStatusCode(list.isEmpty() ? 564 : 200);
                answer.setInfoList(list);
                return answer;
            }
        });
        server.on(50223, new Server.Handler<GetVNetDetailReqArgs>() {
            @Override
            public GetVNetDetailRspArgs handle(Server.Connection from, GetVNetDetailReqArgs request) {
                // a request that names no network asks for the account's own (HomeNetworkUtil sends none)
                String id = request.getVnetId();
                return detail(from.account, id == null || id.isEmpty() ? own(from.account) : vnets.get(id));
            }
        });
        server.on(50224, new Server.Handler<InviteJoinVNetReqArgs>() {
            @Override
            public InviteJoinVNetRspArgs handle(Server.Connection from, InviteJoinVNetReqArgs request) {
                // a request that names no network adds to the account's own (HomeVNetSelectActivity names none)
                String id = request.getTargetVnetId();
                VNet vnet = id == null || id.isEmpty() ? own(from.account) : vnets.get(id);
                List<InviteJoinVNetResult> results = new ArrayList<InviteJoinVNetResult>();
                if (request.getMobileorsidList() != null) {
                    for (Long asked : request.getMobileorsidList()) {
                        String mobile = mobileOf(asked);
                        InviteJoinVNetResult result = new InviteJoinVNetResult();
                        result.setMobileorsid(String.valueOf(asked));
                        if (vnet == null || !vnet.master.equals(from.account.mobile)) {
                            result.setResult(403);
                        } else if (mobile == null) {
                            result.setResult(404);
                        } else {
                            vnet.add(mobile);
                            result.setResult(200);
                        }
                        results.add(result);
                    }
                }
                InviteJoinVNetRspArgs answer = new InviteJoinVNetRspArgs();
                answer.setResultList(results);
                return answer;
            }
        });
        server.on(50225, new Server.Handler<RmVNetMemberReqArgs>() {
            @Override
            public RmVNetMemberRspArgs handle(Server.Connection from, RmVNetMemberReqArgs request) {
                VNet vnet = vnets.get(request.getTargetVnetId());
                boolean master = vnet != null && vnet.master.equals(from.account.mobile);
                List<RmMemberResult> results = new ArrayList<RmMemberResult>();
                if (request.getMobileorsidList() != null) {
                    for (Long asked : request.getMobileorsidList()) {
                        String mobile = mobileOf(asked);
                        RmMemberResult result = new RmMemberResult();
                        result.setMobileorsid(asked);
                        boolean removed = master && mobile != null && !mobile.equals(vnet.master)
                                && vnet.members.remove(mobile) != null;
                        result.setResult(removed ? 200 : 404);
                        results.add(result);
                    }
                }
                RmVNetMemberRspArgs answer = new RmVNetMemberRspArgs();
                answer.setStatusCode(master ? 200 : 403);
                answer.setResultList(results);
                return answer;
            }
        });
        server.on(50226, new Server.Handler<DiscardVNetWorksReqArgs>() {
            @Override
            public DiscardVNetWorksRspArgs handle(Server.Connection from, DiscardVNetWorksReqArgs request) {
                List<DiscardResult> results = new ArrayList<DiscardResult>();
                if (request.getVnetIdList() != null) {
                    for (String id : request.getVnetIdList()) {
                        VNet vnet = vnets.get(id);
                        boolean master = vnet != null && vnet.master.equals(from.account.mobile);
                        if (master) {
                            vnets.remove(id);
                        }
                        DiscardResult result = new DiscardResult();
                        result.setResult(master ? 200 : 403);
                        results.add(result);
                    }
                }
                DiscardVNetWorksRspArgs answer = new DiscardVNetWorksRspArgs();
                answer.setResultList(results);
                return answer;
            }
        });
        server.on(50227, new Server.Handler<ExitVNetWorksReqArgs>() {
            @Override
            public ExitVNetWorksRspArgs handle(Server.Connection from, ExitVNetWorksReqArgs request) {
                VNet vnet = vnets.get(request.getvNetIds());
                boolean member = vnet != null && !vnet.master.equals(from.account.mobile)
                        && vnet.members.remove(from.account.mobile) != null;
                ExitVNetsResult result = new ExitVNetsResult();
                result.setVnetIds(request.getvNetIds());
                result.setStatus(member ? 200 : 403);
                List<ExitVNetsResult> results = new ArrayList<ExitVNetsResult>();
                results.add(result);
                ExitVNetWorksRspArgs answer = new ExitVNetWorksRspArgs();
                answer.setStatusCode(200);
                answer.setInfoList(results);
                return answer;
            }
        });
        server.on(50228, new Server.Handler<VNetSpecialProxyReqArgs>() {
            @Override
            public VNetSpecialProxyRspArgs handle(Server.Connection from, VNetSpecialProxyReqArgs request) throws Exception {
                return proxy(from.account, request);
            }
        });
        server.on(50229, new Server.Handler<GetVNetConfigReqArgs>() {
            @Override
            public GetVNetConfigRspArgs handle(Server.Connection from, GetVNetConfigReqArgs request) {
                // the plans the stand-in offers, "id:name" each
                StringBuilder configs = new StringBuilder();
                for (String[] plan : plans.values()) {
                    configs.append(configs.length() == 0 ? "" : ";").append(plan[1]).append(':').append(plan[2]);
                }
                GetVNetConfigRspArgs answer = new GetVNetConfigRspArgs();
                answer.setStatusCode(200);
                answer.setConfigs(configs.toString());
                return answer;
            }
        });
    }

    /** The first virtual network that the account is a member of, or null. */
    private VNet own(Account account) {
        for (VNet vnet : vnets.values()) {
            if (vnet.members.containsKey(account.mobile)) {
                return vnet;
            }
        }
        return null;
    }

    /** A mobile number, or the mobile number of the account whose sid it is; null otherwise. */
    private String mobileOf(Long mobileOrSid) {
        if (mobileOrSid == null) {
            return null;
        }
        Account bySid = server.findUri("sip:" + mobileOrSid);
        if (bySid != null) {
            return bySid.mobile;
        }
        String value = String.valueOf(mobileOrSid);
        return value.matches("1\\d{10}") ? value : null;
    }

    private GetVNetDetailRspArgs detail(Account account, VNet vnet) {
        GetVNetDetailRspArgs answer = new GetVNetDetailRspArgs();
        if (vnet == null || !vnet.members.containsKey(account.mobile)) {
            answer.setStatusCode(404);
            return answer;
        }
        List<VNetMember> members = new ArrayList<VNetMember>();
        for (Map.Entry<String, Integer> entry : vnet.members.entrySet()) {
            Account user = server.findMobile(entry.getKey());
            VNetMember member = new VNetMember();
            member.setMobileNo(Long.parseLong(entry.getKey()));
            member.setShorNumber(entry.getValue());
            member.setIsMaster(entry.getKey().equals(vnet.master));
            member.setVnetMemberStatus(1);
            member.setStartDate(vnet.since.get(entry.getKey()));
            member.setFeitionStatus(user == null ? 0 : 1);
            // a number without an account goes by the number, as the member list shows it
            member.setNickname(user == null ? entry.getKey() : user.nickname);
            if (user != null) {
                member.setUserID(user.userId);
                member.setUri(user.uri());
                member.setImpresa(user.impresa);
            }
            members.add(member);
        }
        answer.setStatusCode(200);
        answer.setVnetId(vnet.id);
        answer.setVnetStatus(1);
        answer.setProdOfferId(vnet.plan);
        answer.setDesc(plans.get(vnet.plan)[2]);
        answer.setMemList(members);
        return answer;
    }

    /** Type 2 lists the plans; type 1 moves the account's network (as master) to another plan. */
    private VNetSpecialProxyRspArgs proxy(Account account, VNetSpecialProxyReqArgs request) throws IOException {
        VNetSpecialProxyRspArgs answer = new VNetSpecialProxyRspArgs();
        answer.setOperType(request.getOperType());
        answer.setStatusCode(200);
        if (request.getOperType() == 2) {
            List<ProdOfferId> offers = new ArrayList<ProdOfferId>();
            for (String[] plan : plans.values()) {
                ProdOfferId offer = new ProdOfferId();
                offer.setProdOfferId(Integer.parseInt(plan[1]));
                offer.setName(plan[2]);
                offer.setPrice(plan[3]);
                offer.setDetails(plan.length > 4 ? plan[4] : "");
                offers.add(offer);
            }
            GetPackageListRspArgs list = new GetPackageListRspArgs();
            list.setResultCode(200);
            list.setProdOfferIdList(offers);
            answer.setOperArgs(list.toByteArray());
        } else {
            ChangePackageTypeReqArgs change = request.getOperArgs() == null ? new ChangePackageTypeReqArgs()
                    : ProtoEntity.parseFrom(new ChangePackageTypeReqArgs(), request.getOperArgs());
            VNet mine = null;
            for (VNet vnet : vnets.values()) {
                if (vnet.master.equals(account.mobile)) {
                    mine = vnet;
                }
            }
            ChangePackageTypeRspArgs result = new ChangePackageTypeRspArgs();
            if (mine == null || !plans.containsKey(change.getProdOfferId())) {
                result.setResultCode(404);
            } else {
                mine.plan = change.getProdOfferId();
                result.setResultCode(200);
            }
            answer.setOperArgs(result.toByteArray());
        }
        return answer;
    }
}
