package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20222: 200 when the SMS code matched and the protection is off, 401 for a
 * wrong code.
 */
public class VerifyDiffMachineCloseStatusRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
