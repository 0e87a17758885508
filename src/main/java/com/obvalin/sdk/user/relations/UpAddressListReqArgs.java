package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by UpAddressListReqArgsBuilder; each field id is its wire field number.
 */
public class UpAddressListReqArgs extends ProtoEntity {

    @Field(id = 1)
    private String type;

    @Field(id = 2)
    private List<com.obvalin.sdk.user.relations.AddresslistIdDetailCombo> addressList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<com.obvalin.sdk.user.relations.AddresslistIdDetailCombo> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<com.obvalin.sdk.user.relations.AddresslistIdDetailCombo> addressList) {
        this.addressList = addressList;
    }
}
