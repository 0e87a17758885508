/*
 * Summary of one KV network: a string id, a description and an int status as members 1 to 3, with
 * plain accessors and a toString.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class VNetInfo extends ProtoEntity {
    /**
     * vnet的id(暂时是登录用户的手机号)
     */
    @ProtoMember(1)
    private String vnetId;
    @ProtoMember(2)
    private String vnetDesc;
    /**
     * The status values are not documented in this class; the field reads 0 until set.
     */
    @ProtoMember(3)
    private int status;

    public String getVnetId() {
        return vnetId;
    }

    public void setVnetId(String vnetId) {
        this.vnetId = vnetId;
    }

    public String getVnetDesc() {
        return vnetDesc;
    }

    public void setVnetDesc(String vnetDesc) {
        this.vnetDesc = vnetDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all three fields; strings that were never set appear as the text null.
        return "VNetInfo [vnetId=" + vnetId + ", vnetDesc=" + vnetDesc + ", status=" + status + "]";
    }

}
