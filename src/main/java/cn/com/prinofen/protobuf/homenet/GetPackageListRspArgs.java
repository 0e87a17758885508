/*
 * Response to a package list query: an int result code in member 1 and a list of ProdOfferId
 * entries in member 2, with plain accessors.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetPackageListRspArgs extends ProtoEntity {
    /**
     * No code here ties the result code to whether the list is present, so callers need to check
     * both; the list is null until set.
     */
    @ProtoMember(1)
    private int resultCode;
    @ProtoMember(2)
    private List<ProdOfferId> prodOfferIdList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<ProdOfferId> getProdOfferIdList() {
        return prodOfferIdList;
    }

    public void setProdOfferIdList(List<ProdOfferId> prodOfferIdList) {
        this.prodOfferIdList = prodOfferIdList;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so each entry prints via
        // ProdOfferId.toString, and a null list prints as null.
        return "GetPackageListRspArgs [resultCode=" + resultCode + ", prodOfferIdList=" + prodOfferIdList + "]";
    }
}
