package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by AddressInfoBuilder; each field id is its wire field number.
 */
public class AddressInfo extends ProtoEntity {

    @Field(id = 1)
    private String name;

    @Field(id = 2)
    private String mobile;

    @Field(id = 3)
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
