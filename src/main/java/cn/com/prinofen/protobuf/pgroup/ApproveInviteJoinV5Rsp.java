/*
 * Holds one user's result in a reply to approving or refusing group invitations: an int status
 * code and that user's uri, bound to ProtoMember numbers 1 and 2. PGApproveMemberInviteJoinRspArgs
 * carries a list of these in its users field.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 同意或拒绝加入群
 */
public class ApproveInviteJoinV5Rsp extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;
    @ProtoMember(2)
    private String userUri;

    @Override
    public String toString() {
        // Log text only; a null userUri prints as the word null.
        return "ApproveInviteJoinV5Rsp [statusCode=" + statusCode +
                ", userUri=" + userUri + "]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUserUri() {
        return userUri;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

}
