/*
 * Request body for a public account's details, holding the account sid as opId under member 1 and
 * an int type under member 2; no code here limits which type values are accepted.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取公号详细信息请求
 */
public class GetOPInfoReq extends ProtoEntity{

    public int getOpId(){
        return opId;
    }

    public void setOpId(int opId){
        this.opId = opId;
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    /** 公号Sid ID */
    @ProtoMember(1)
    private int opId;

    /** 类型 */
    @ProtoMember(2)
    private int type;
}
