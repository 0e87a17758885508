/*
 * Envelope for a public-platform reply: an int status code, a String reply type and the reply
 * payload as raw bytes, under members 1 to 3.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 公共平台协议接口的回执消息封装
 *
 */
public class OpRsp extends ProtoEntity{

    public int getStatusCode(){
        return statusCode;
    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    public String getOpRsqType(){
        return opRsqType;
    }

    public void setOpRsqType(String opRsqType){
        this.opRsqType = opRsqType;
    }

    /**
     * The getter and setter share the array by reference, so writing into it after setOpRsqArg
     * changes what this object holds.
     */
    public byte[] getOpRsqArg(){
        return opRsqArg;
    }

    public void setOpRsqArg(byte[] opRsqArg){
        this.opRsqArg = opRsqArg;
    }

    /** 消息回执码 */
    @ProtoMember(1)
    private int statusCode;

    /** 回执类型 */
    @ProtoMember(2)
    private String opRsqType;

    /** 回执数据 */
    @ProtoMember(3)
    private byte[] opRsqArg;
}
