package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20223 (AccountLogic.ACTION_SET_DIFF_MACHINE_LOGIN_STATUS); the server
 * answers with SetDiffMachineLoginStatusRspArgs.
 */
public class SetDiffMachineLoginStatusReqArgs extends ProtoEntity {

    /** The account's mobile number. */
    @ProtoMember(1)
    private long mobileNo;

    /** 1 turns the account protection on, 0 asks to turn it off. */
    @ProtoMember(2)
    private int status;

    public long getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
