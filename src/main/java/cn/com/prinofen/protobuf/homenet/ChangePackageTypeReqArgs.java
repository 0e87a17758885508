/*
 * Request body that holds one integer product offer id as ProtoEntity member 1, with a getter, a
 * setter and a toString that prints the id for logging.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 切换成员类别
 */
public class ChangePackageTypeReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private int prodOfferId;

    public int getProdOfferId() {
        return prodOfferId;
    }

    public void setProdOfferId(int prodOfferId) {
        this.prodOfferId = prodOfferId;
    }

    @Override
    public String toString() {
        return "ChangePackageTypeReqArgs [prodOfferId=" + prodOfferId + "]";
    }
}
