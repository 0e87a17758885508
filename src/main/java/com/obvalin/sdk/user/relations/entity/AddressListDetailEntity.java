package com.obvalin.sdk.user.relations.entity;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * Protocol body converted by AddressListDetailEntityBuilder; each field id is its wire field number.
 */
public class AddressListDetailEntity extends ProtoEntity {

    @Field(id = 1)
    private String userId;

    @Field(id = 2)
    private String addresslistId;

    @Field(id = 3)
    private String type;

    @Field(id = 4)
    private byte[] detail;

    @Field(id = 5)
    private Date uptime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddresslistId() {
        return addresslistId;
    }

    public void setAddresslistId(String addresslistId) {
        this.addresslistId = addresslistId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getDetail() {
        return detail;
    }

    public void setDetail(byte[] detail) {
        this.detail = detail;
    }

    public Date getUptime() {
        return uptime;
    }

    public void setUptime(Date uptime) {
        this.uptime = uptime;
    }
}
