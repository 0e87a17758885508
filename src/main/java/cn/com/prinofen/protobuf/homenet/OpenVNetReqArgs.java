/*
 * Request to order a KV network, giving an open mode, a list of integer flags, a product offer id
 * and a mobile number as members 1 to 4.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 订购KV网
 */
public class OpenVNetReqArgs extends ProtoEntity {
    /**
     * The open mode and the flag values are bare ints; this class does not define their meanings
     * and does not check them.
     */
    @ProtoMember(1)
    private int openMode;
    @ProtoMember(2)
    private List<Integer> flagList;
    @ProtoMember(3)
    private int prodOfferId;
    /**
     * A long rather than an int, because an 11-digit number starting with 1 is above
     * Integer.MAX_VALUE, which is 2,147,483,647.
     */
    @ProtoMember(4)
    private long mobileNo;

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public List<Integer> getFlagList() {
        return flagList;
    }

    public void setFlagList(List<Integer> flagList) {
        this.flagList = flagList;
    }

    public int getProdOfferId() {
        return prodOfferId;
    }

    public void setProdOfferId(int prodOfferId) {
        this.prodOfferId = prodOfferId;
    }

    public long getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }
}
