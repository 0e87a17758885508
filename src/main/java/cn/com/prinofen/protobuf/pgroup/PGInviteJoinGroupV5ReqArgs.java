/*
 * Request inviting users into a group: the group URI, the inviter's nickname and remark, and a
 * list of PGInviteJoinGroupUserReq entries for the invitees, tagged @ProtoMember 1 to 4.
 * PGInviteJoinGroupV5RspArgs is the matching reply, carrying a list of PGInviteJoinGroupUserRsp.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 群邀请
 */
public class PGInviteJoinGroupV5ReqArgs extends ProtoEntity {

    /**
     * 群URI
     */
    @ProtoMember(1)
    private String uri;

    /**
     * 邀请人名称
     */
    @ProtoMember(2)
    private String inviterNickname;

    /**
     * 邀请人备注
     */
    @ProtoMember(3)
    private String inviterRemark;

    /**
     * Null by default; the setter keeps the caller's list reference, so later edits to that list
     * change what this request holds.
     */
    @ProtoMember(4)
    private List<PGInviteJoinGroupUserReq> users;


    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getInviterNickname() {
        return inviterNickname;
    }

    public void setInviterNickname(String inviterNickname) {
        this.inviterNickname = inviterNickname;
    }

    public String getInviterRemark() {
        return inviterRemark;
    }

    public void setInviterRemark(String inviterRemark) {
        this.inviterRemark = inviterRemark;
    }

    public List<PGInviteJoinGroupUserReq> getUsers() {
        return users;
    }

    public void setUsers(List<PGInviteJoinGroupUserReq> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // users prints through List.toString, which prints each element's own toString; a null
        // list prints null.
        return "PGInviteJoinGroupV5ReqArgs [uri=" + uri + ", inviterNickname=" + inviterNickname + ", inviterRemark=" + inviterRemark + ", users=" + users
                + "]";
    }
}
