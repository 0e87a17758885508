/*
 * Envelope for a public-platform request: a String naming the request type under member 1 and a
 * byte array holding another structure already serialized under member 2.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 公共平台模块接口协议的请求消息封装
 *
 */
public class OpReq extends ProtoEntity{

    public String getOpReqType(){
        return opReqType;
    }

    public void setOpReqType(String opReqType){
        this.opReqType = opReqType;
    }

    /**
     * Returns the same array instance, not a copy.
     */
    public byte[] getOpReqArg(){
        return opReqArg;
    }

    public void setOpReqArg(byte[] opReqArg){
        this.opReqArg = opReqArg;
    }

    /** 请求类型 */
    @ProtoMember(1)
    private String opReqType;

    /** 请求数据（其他结构序列化后的 byte 数组） */
    @ProtoMember(2)
    private byte[] opReqArg;

}
