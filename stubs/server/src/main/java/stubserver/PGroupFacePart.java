/*
 * Part of the stand-in for the messaging servers (the client's PGroupLogic): face-to-face groups.
 * A quick create (40212) makes a personal group in PGroupPart and gives it a four-digit code at the
 * creator's place; an owner may give an existing group one too (40215). Whoever is near that place
 * and types the code sees the group and those on its screen (40213), who hear of the newcomer
 * (90211) and of one who leaves without joining (40214, 90212); joining (40216) makes a member.
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupMembersGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupRsp;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOQuitGroupReqArgs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PGroupFacePart {

    /** How far apart, in degrees of longitude and latitude (about a kilometre), two people are near. */
    private static final double NEAR = 0.01;

    /** One group's code at a place. */
    private static class Face {
        String code;
        /** The longitude and latitude that the creator sent; null when it sent none. */
        double[] place;
        String groupUri;
        /** The accounts on the group's quick screen, by user id. */
        final Set<Integer> onScreen = new LinkedHashSet<Integer>();
    }

    private final PGroupPart groups;
    private final List<Face> faces = new ArrayList<Face>();
    private final Random random = new Random();

    PGroupFacePart(final Server server, final PGroupPart groups) {
        this.groups = groups;
        server.on(40212, new Server.Handler<PGFEOCreateGroupReq>() {
            @Override
            public PGFEOCreateGroupRsp handle(Server.Connection from, PGFEOCreateGroupReq request) {
                PGCreateGroupReqArgs create = new PGCreateGroupReqArgs();
                create.setName(request.getName());
                PGCreateGroupRspArgs created = groups.create(from.account, create);
                PGFEOCreateGroupRsp answer = new PGFEOCreateGroupRsp();
                answer.setStatusCode(created.getStatusCode());
                if (created.getStatusCode() == 200) {
                    Face face = open(created.getUri(), request.getLocation());
                    face.onScreen.add(from.account.userId);
                    answer.setUri(face.groupUri);
                    answer.setCertificateNo(face.code);
                }
                return answer;
            }
        });
        server.on(40215, new Server.Handler<PGFEOGetCertificateNoReq>() {
            @Override
            public PGFEOGetCertificateNoRsp handle(Server.Connection from, PGFEOGetCertificateNoReq request) {
                PGroupPart.Group group = groups.group(request.getGroupuri());
                Integer identity = group == null ? null : group.members.get(from.account.userId);
                PGFEOGetCertificateNoRsp answer = new PGFEOGetCertificateNoRsp();
                if (group == null) {
                    answer.setStatusCode(404);
                } else if (identity == null || identity != PGroupPart.OWNER) {
                    // the group's info offers the quick join to its owner only
                    answer.setStatusCode(401);
                } else {
                    Face face = byUri(group.uri);
                    if (face == null) {
                        face = open(group.uri, request.getLocation());
                    }
                    face.onScreen.add(from.account.userId);
                    answer.setStatusCode(200);
                    answer.setCertificateNo(face.code);
                }
                return answer;
            }
        });
        server.on(40213, new Server.Handler<PGFEOGetGroupInfoReq>() {
            @Override
            public PGFEOGetGroupInfoRsp handle(Server.Connection from, PGFEOGetGroupInfoReq request) {
                Face face = near(request.getCertificateNo(), place(request.getLocation()));
                PGFEOGetGroupInfoRsp answer = new PGFEOGetGroupInfoRsp();
                if (face == null) {
                    answer.setStatusCode(404);
                    return answer;
                }
                // the group's members, then those on its screen who have not joined yet
                Set<Integer> shown = new LinkedHashSet<Integer>(groups.group(face.groupUri).members.keySet());
                shown.addAll(face.onScreen);
                List<PGFEOGetGroupMembersGroupRsp> members = new ArrayList<PGFEOGetGroupMembersGroupRsp>();
                for (int userId : shown) {
                    Account account = server.find(userId);
                    PGFEOGetGroupMembersGroupRsp member = new PGFEOGetGroupMembersGroupRsp();
                    member.setUri(account.uri());
                    member.setIicnickname(account.nickname);
                    member.setUserId(account.userId);
                    members.add(member);
                }
                BNAsynPGFEOJoinGroupReqArgs push = new BNAsynPGFEOJoinGroupReqArgs();
                push.setFEOgroupUri(face.groupUri);
                push.setFEOgroupMemberUri(from.account.uri());
                push.setFEOgroupMemberNickname(from.account.nickname);
                push.setFEOgroupMemberUserid(from.account.userId);
                for (int userId : face.onScreen) {
                    if (userId != from.account.userId) {
                        server.push(userId, 90211, push);
                    }
                }
                face.onScreen.add(from.account.userId);
                answer.setStatusCode(200);
                answer.setGroupuri(face.groupUri);
                answer.setMembersGroupRsps(members);
                return answer;
            }
        });
        server.on(40214, new Server.Handler<PGFEOQuitGroupReq>() {
            @Override
            public PGFEOQuitGroupRsp handle(Server.Connection from, PGFEOQuitGroupReq request) {
                Face face = byUri(request.getGroupUri());
                PGFEOQuitGroupRsp answer = new PGFEOQuitGroupRsp();
                if (face == null || !face.code.equals(request.getCertificateNo())) {
                    answer.setStatusCode(404);
                    return answer;
                }
                face.onScreen.remove(from.account.userId);
                PGroupPart.Group group = groups.group(face.groupUri);
                if (group != null && !group.members.containsKey(from.account.userId)) {
                    BNAsynPGFEOQuitGroupReqArgs push = new BNAsynPGFEOQuitGroupReqArgs();
                    push.setFEOgroupUri(face.groupUri);
                    push.setFEOgroupMemberUri(from.account.uri());
                    for (int userId : face.onScreen) {
                        server.push(userId, 90212, push);
                    }
                }
                answer.setStatusCode(200);
                return answer;
            }
        });
        server.on(40216, new Server.Handler<PGFEOApplyGroupReqArgs>() {
            @Override
            public PGFEOApplyGroupRspArgs handle(Server.Connection from, PGFEOApplyGroupReqArgs request) {
                Face face = byUri(request.getUri());
                PGroupPart.Group group = face == null ? null : groups.group(face.groupUri);
                PGFEOApplyGroupRspArgs answer = new PGFEOApplyGroupRspArgs();
                answer.setUri(request.getUri());
                if (group == null || !face.code.equals(request.getCertificateNo())) {
                    answer.setStatusCode(404);
                    return answer;
                }
                if (!group.members.containsKey(from.account.userId)) {
                    groups.join(group, from.account);
                }
                answer.setStatusCode(200);
                return answer;
            }
        });
    }

    /** Gives the group a code that no group near the place has. */
    private Face open(String groupUri, String location) {
        Face face = new Face();
        face.groupUri = groupUri;
        face.place = place(location);
        do {
            face.code = String.format("%04d", random.nextInt(10000));
        } while (near(face.code, face.place) != null);
        faces.add(face);
        return face;
    }

    /** The group of the code near the place (anywhere, when either place is unknown), or null. */
    private Face near(String code, double[] place) {
        for (Face face : faces) {
            if (face.code.equals(code) && groups.group(face.groupUri) != null
                    && (place == null || face.place == null || Math.abs(place[0] - face.place[0]) <= NEAR
                            && Math.abs(place[1] - face.place[1]) <= NEAR)) {
                return face;
            }
        }
        return null;
    }

    private Face byUri(String groupUri) {
        for (Face face : faces) {
            if (face.groupUri.equals(groupUri)) {
                return face;
            }
        }
        return null;
    }

    /** "longitude,latitude" as numbers, or null. */
    private static double[] place(String location) {
        try {
            String[] parts = location.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
