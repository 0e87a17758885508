package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20222 (AccountLogic.ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS); the server
 * answers with VerifyDiffMachineCloseStatusRspArgs.
 */
public class VerifyDiffMachineCloseStatusReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    /** The code of the SMS that the server sent when the protection was asked off. */
    @ProtoMember(2)
    private String smsCode;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
