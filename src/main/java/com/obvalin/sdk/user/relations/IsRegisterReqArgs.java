package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by IsRegisterReqArgsBuilder; each field id is its wire field number.
 */
public class IsRegisterReqArgs extends ProtoEntity {

    @Field(id = 1)
    private List<String> destIds;

    public List<String> getDestIds() {
        return destIds;
    }

    public void setDestIds(List<String> destIds) {
        this.destIds = destIds;
    }
}
