package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20218 (AccountLogic.ACTION_UPGRADE_ACCOUNT), answering
 * UpgradeUMCAccountReqponse: 200 when the account was upgraded.
 */
public class UpgradeUMCAccountResponse extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
