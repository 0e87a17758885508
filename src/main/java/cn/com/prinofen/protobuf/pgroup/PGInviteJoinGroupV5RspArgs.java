/*
 * Reply to a group invitation request: an overall statusCode, the group uri and a list of
 * PGInviteJoinGroupUserRsp entries, tagged @ProtoMember 1 to 3. Its constants cover 200, 400, 404
 * and 437; PGHandleInviteJoinGroupV5RspArgs gives 404 a different name, so compare against this
 * class's constants when reading this reply.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGInviteJoinGroupV5RspArgs extends ProtoEntity {
    /**
     * a）请求者改群申请加入成功
     */
    public final static int CG_VALUE_OK = 200;
    /**
     * b）请求错误
     */
    public final static int CG_VALUE_FORMAT_ERROR = 400;
    /**
     * 群成员已满
     */
    public final static int JOIN_GROUP_REACH_MAXLIMIT = 437;
    /**
     * 代表是敏感词
     */
    public final static int CG_VALUE_SEN_WRODS = 404;

    /**
     * 状态码
     */
    @ProtoMember(1)
    private int statusCode;

    /**
     * Group URI, in the same role as uri in PGInviteJoinGroupV5ReqArgs.
     */
    @ProtoMember(2)
    private String uri;

    @ProtoMember(3)
    private List<PGInviteJoinGroupUserRsp> users;

    /**
     * Reads 0 when unset, a value none of the constants here use.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<PGInviteJoinGroupUserRsp> getUsers() {
        return users;
    }

    public void setUsers(List<PGInviteJoinGroupUserRsp> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "PGInviteJoinGroupV5RspArgs [statusCode=" + statusCode + ", uri=" + uri + ", users=" + users + "]";
    }

}
