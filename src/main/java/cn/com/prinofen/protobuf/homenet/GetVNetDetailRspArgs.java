/*
 * Response describing one KV network: a status code, the network's state, its member list, a
 * description, the network id and the product offer id, as ProtoEntity members 1 to 6. Each
 * accessor stores or returns its field as given. The member list is held by reference, so edits
 * made through the getter change this object.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 获取KV网信息
 */
public class GetVNetDetailRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;// 详见ErrorCode说明
    /**
     * Listed states run from -1 to 3 and leave out 0, so a response whose state was never set
     * reads 0, which matches none of them.
     */
    @ProtoMember(2)
    private int vnetStatus;// vnet状态:-1未开通，1初始化已申请未通过，2已开通未设置密钥，3已开通已设置密钥
    @ProtoMember(3)
    private List<VNetMember> memList;// 详见VNetMember
    @ProtoMember(4)
    private String desc;
    /**
     * 家庭网ID
     */
    @ProtoMember(5)
    private String vnetId;
    /**
     * Same int type as the prodOfferId in ChangePackageTypeReqArgs and OpenVNetReqArgs.
     */
    @ProtoMember(6)
    private int prodOfferId;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getVnetStatus() {
        return vnetStatus;
    }

    public void setVnetStatus(int vnetStatus) {
        this.vnetStatus = vnetStatus;
    }

    public List<VNetMember> getMemList() {
        return memList;
    }

    public void setMemList(List<VNetMember> memList) {
        this.memList = memList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVnetId() {
        return vnetId;
    }

    public void setVnetId(String vnetId) {
        this.vnetId = vnetId;
    }

    public int getProdOfferId() {
        return prodOfferId;
    }

    public void setProdOfferId(int prodOfferId) {
        this.prodOfferId = prodOfferId;
    }


    @Override
    public String toString() {
        // Prints all six fields; memList prints through each VNetMember's toString, so every
        // member's dates and profile strings appear in the output.
        return "GetVNetDetailRspArgs [statusCode=" + statusCode + ", vnetStatus=" + vnetStatus + ", memList=" + memList
                + ", desc=" + desc + ", vnetId=" + vnetId + ", prodOfferId=" + prodOfferId + "]";
    }


}
