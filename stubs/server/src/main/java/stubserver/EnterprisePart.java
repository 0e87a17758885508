/*
 * Part of the stand-in for the messaging servers (the client's EnterpriseLogic): the enterprises
 * that an account's mobile number belongs to, their departments and their members' address book.
 * The enterprises come from the stand-in's data file stubserver/enterprise.txt, with the mailbox
 * that each offers its members (bound in OtherPart); an account that quits one (30521) is no member
 * of it for the rest of the run.
 */
package stubserver;

import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureRspArgs;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyReqArgs;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyRspArgs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnterprisePart {

    /** One enterprise of the data file; its version rises when its members change. */
    static class Org {
        final long id;
        final String name, notice;
        final List<String[]> depts = new ArrayList<String[]>();
        final List<String[]> members = new ArrayList<String[]>();
        long version = 1;

        Org(long id, String name, String notice) {
            this.id = id;
            this.name = name;
            this.notice = notice;
        }

        boolean hasMember(String mobile) {
            for (String[] member : members) {
                if (member[3].equals(mobile)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Server server;
    private final Map<Long, Org> orgs = new LinkedHashMap<Long, Org>();

    EnterprisePart(final Server server) throws IOException {
        this.server = server;
        load();
        server.on(30520, new Server.Handler<GetOrgInfoListReqArgs>() {
            @Override
            public GetOrgInfoListRspArgs handle(Server.Connection from, GetOrgInfoListReqArgs request) {
                List<OrgInfo> list = new ArrayList<OrgInfo>();
                for (Org org : orgsOf(from.account)) {
                    list.add(info(org));
                }
                GetOrgInfoListRspArgs answer = new GetOrgInfoListRspArgs();
                answer.setStatusCode(200);
                answer.setOrgInfo(list);
                answer.setOrgStructureVersion(version(from.account));
                answer.setOrgAddressVersion(version(from.account));
                return answer;
            }
        });
        server.on(30502, new Server.Handler<GetOrgStructureReqArgs>() {
            @Override
            public GetOrgStructureRspArgs handle(Server.Connection from, GetOrgStructureReqArgs request) {
                List<DeptInfo> depts = new ArrayList<DeptInfo>();
                for (Org org : orgsOf(from.account)) {
                    for (String[] dept : org.depts) {
                        DeptInfo info = new DeptInfo();
                        info.setOrgId(org.id);
                        info.setDeptId(Long.parseLong(dept[2]));
                        info.setParentDeptId(Long.parseLong(dept[3]));
                        info.setDeptName(dept[4]);
                        info.setLevel(level(org, dept));
                        depts.add(info);
                    }
                }
                GetOrgStructureRspArgs answer = new GetOrgStructureRspArgs();
                answer.setStatusCode(200);
                answer.setOrgStructureVersion(version(from.account));
                answer.setDepts(depts);
                return answer;
            }
        });
        server.on(30503, new Server.Handler<GetOrgAddressInfoReqArgs>() {
            @Override
            public GetOrgAddressInfoRspArgs handle(Server.Connection from, GetOrgAddressInfoReqArgs request) {
                long version = version(from.account);
                List<AddressInfo> book = new ArrayList<AddressInfo>();
                if (request.getOrgAddressVersion() != version) {
                    for (Org org : orgsOf(from.account)) {
                        for (String[] member : org.members) {
                            book.add(address(org, member));
                        }
                    }
                }
                // the whole book in one page, which replaces the client's (population flag 2)
                GetOrgAddressInfoRspArgs answer = new GetOrgAddressInfoRspArgs();
                answer.setStatusCode(200);
                answer.setPopulationFlag(2);
                answer.setUnPullFlag(1);
                answer.setOrgAddressVersion(version);
                answer.setAddressInfo(book);
                return answer;
            }
        });
        server.on(30521, new Server.Handler<QuitOrgCompanyReqArgs>() {
            @Override
            public QuitOrgCompanyRspArgs handle(Server.Connection from, QuitOrgCompanyReqArgs request) {
                Org org = orgs.get(request.getOrgId());
                boolean quit = false;
                if (org != null) {
                    for (Iterator<String[]> it = org.members.iterator(); it.hasNext(); ) {
                        if (it.next()[3].equals(from.account.mobile)) {
                            it.remove();
                            quit = true;
                        }
                    }
                    org.version++;
                }
                QuitOrgCompanyRspArgs answer = new QuitOrgCompanyRspArgs();
                answer.setStatusCode(quit ? 200 : 404);
                answer.setOrgId(request.getOrgId());
                return answer;
            }
        });
    }

    private void load() throws IOException {
        for (String[] fields : Server.rows("enterprise.txt")) {
            if (fields.length < 3) {
                continue;
            }
            if ("org".equals(fields[0])) {
                long id = Long.parseLong(fields[1]);
                orgs.put(id, new Org(id, fields[2], fields.length > 3 ? fields[3] : ""));
            } else if ("dept".equals(fields[0])) {
                orgs.get(Long.parseLong(fields[1])).depts.add(fields);
            } else if ("member".equals(fields[0])) {
                orgs.get(Long.parseLong(fields[1])).members.add(fields);
            }
        }
    }

    private List<Org> orgsOf(Account account) {
        List<Org> list = new ArrayList<Org>();
        for (Org org : orgs.values()) {
            if (org.hasMember(account.mobile)) {
                list.add(org);
            }
        }
        return list;
    }

    /** The enterprise mailbox that the data file offers the account, or null. */
    String email(Account account) {
        for (Org org : orgsOf(account)) {
            for (String[] member : org.members) {
                if (member[3].equals(account.mobile) && member.length > 6) {
                    return member[6];
                }
            }
        }
        return null;
    }

    /** One version for the account's whole book: the sum of its enterprises' versions. */
    private long version(Account account) {
        long version = 0;
        for (Org org : orgsOf(account)) {
            version += org.version;
        }
        return version;
    }

    private static int level(Org org, String[] dept) {
        int level = 1;
        for (String parent = dept[3]; !"0".equals(parent); level++) {
            String next = "0";
            for (String[] other : org.depts) {
                if (other[2].equals(parent)) {
                    next = other[3];
                }
            }
            parent = next;
        }
        return level;
    }

    private static OrgInfo info(Org org) {
        OrgInfo info = new OrgInfo();
        info.setOrgId(org.id);
        info.setOrgName(org.name);
        info.setOrgNotice(org.notice);
        info.setEnabled(1);
        info.setOrgVersion(org.version);
        info.setMaxOrgAddressList(org.members.size());
        StringBuilder order = new StringBuilder();
        for (String[] dept : org.depts) {
            order.append(order.length() == 0 ? "" : "-").append(dept[2]);
        }
        info.setDeptOrder(order.toString());
        return info;
    }

    private AddressInfo address(Org org, String[] member) {
        AddressInfo info = new AddressInfo();
        info.setOrgId(org.id);
        info.setDeptId(Integer.parseInt(member[2]));
        info.setMobileNo(Long.parseLong(member[3]));
        info.setName(member[4]);
        info.setOccupation(member.length > 5 ? member[5] : "");
        Account user = server.findMobile(member[3]);
        if (user != null) {
            info.setUserid(user.userId);
            info.setUri(user.uri());
        }
        return info;
    }
}
