/*
 * Holds a user id, an address list id and a long version as plain fields, each tagged with a
 * numeric Field id (1, 2 and 3) on a ProtoEntity subclass. The getters and setters only read and
 * assign, with no checks.
 */
package com.obvalin.sdk.user.relations.entity;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class AddressListRelationsEntity extends ProtoEntity {

    @Field(id = 1)
    private String userid;

    @Field(id = 2)
    private String addresslistId;

    /**
     * A primitive long, so an unset version reads as 0 rather than null.
     */
    @Field(id = 3)
    private long version;

    /**
     * 获取用户id
     * 
     */
    public String getUserid() {
        return userid;
    }

    /**
     * 设置用户id
     * 
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 获取通讯录ID
     * 
     */
    public String getAddresslistId() {
        return addresslistId;
    }

    /**
     * 设置通讯录ID
     * 
     */
    public void setAddresslistId(String addresslistId) {
        this.addresslistId = addresslistId;
    }

    /**
     * 获取通讯录文件的最后更新时间
     * 
     */
    public long getVersion() {
        return version;
    }

    /**
     * 设置通讯录文件的最后更新时间
     * 
     */
    public void setVersion(long version) {
        this.version = version;
    }

}
