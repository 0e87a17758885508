/*
 * Per-applicant result of handling a join application: group URI, applicant URI and an int
 * statusCode, tagged @ProtoMember 1 to 3. PGHandleApplicationV5RspArgs returns a list of these.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGHandleApplicationRsp extends ProtoEntity{

    /**
     * 群URI
     */
    @ProtoMember(1)
    private String groupUri;

    /**
     * 处理的用户
     */
    @ProtoMember(2)
    private String applyUserUri;

    /**
     * 错误码
     */
    @ProtoMember(3)
    private int statusCode;


    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getApplyUserUri() {
        return applyUserUri;
    }

    public void setApplyUserUri(String applyUserUri) {
        this.applyUserUri = applyUserUri;
    }

    /**
     * Reads 0 when unset; codes such as 403 or 432 are named as constants in
     * PGHandleApplicationReq.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // PGHandleApplicationV5RspArgs.toString calls this for the first entry of its list.
        return "PGHandleApplicationRsp [groupUri=" + groupUri + ", applyUserUri=" + applyUserUri + ", statusCode=" + statusCode + "]";
    }
}
