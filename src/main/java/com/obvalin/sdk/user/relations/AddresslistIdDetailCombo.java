/*
 * Holds an address-list entry made of an id, a type and a raw detail byte array, each tagged with
 * a field number for serialization, and orders entries by id.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class AddresslistIdDetailCombo extends ProtoEntity implements Comparable {

    /**
     * Field numbers, not declaration order, set the binary layout: the builder writes the id (1),
     * then the detail (2), then the type (3).
     */
    @Field(id = 3)
    private String type; // 通讯录Id类型

    @Field(id = 1)
    private String addresslistId; // 通讯录ID

    @Field(id = 2)
    private byte[] addresslistDetail; // 通讯录信息

    /**
     * 获取通讯录Id类型
     * 
     * @return 通讯录Id类型
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取通讯录Id
     * 
     * @return 通讯录Id
     */
    public String getAddresslistId() {
        return addresslistId;
    }

    public void setAddresslistId(String addresslistId) {
        this.addresslistId = addresslistId;
    }

    /**
     * 获取通讯录详情
     * 
     * @return 通讯录详情
     */
    public byte[] getAddresslistDetail() {
        return addresslistDetail;
    }

    public void setAddresslistDetail(byte[] addresslistDetail) {
        this.addresslistDetail = addresslistDetail;
    }

    /**
     * 初始化对象
     */
    public AddresslistIdDetailCombo() {
    }

    /**
     * 初始化对象
     * 
     * @param addresslistId
     */
    public AddresslistIdDetailCombo(String addresslistId) {
        this.addresslistId = addresslistId;
    }

    /**
     * 初始化对象
     * 
     * @param addresslistId
     * @param addresslistDetail
     */
    public AddresslistIdDetailCombo(String addresslistId, byte[] addresslistDetail) {
        this.addresslistId = addresslistId;
        this.addresslistDetail = addresslistDetail;
    }

    /**
     * Orders by addresslistId in String order, so "a1" comes before "b2". The argument must be an
     * AddresslistIdDetailCombo and both ids must be non-null, or a cast or null-pointer exception
     * is thrown.
     */
    @Override
    public int compareTo(Object o) {
        AddresslistIdDetailCombo combo = (AddresslistIdDetailCombo) o;
        return this.getAddresslistId().compareTo(combo.getAddresslistId());
    }

}
