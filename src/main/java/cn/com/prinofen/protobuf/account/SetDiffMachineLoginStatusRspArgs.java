package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20223, answering SetDiffMachineLoginStatusReqArgs: 200 when the protection
 * is turned on, or when the SMS code that turning it off needs was sent.
 */
public class SetDiffMachineLoginStatusRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
