package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by DelAddressListReqArgsBuilder; each field id is its wire field number.
 */
public class DelAddressListReqArgs extends ProtoEntity {

    @Field(id = 1)
    private List<String> addressIds;

    public List<String> getAddressIds() {
        return addressIds;
    }

    public void setAddressIds(List<String> addressIds) {
        this.addressIds = addressIds;
    }
}
