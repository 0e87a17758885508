/*
 * Response body for a detail query: an int status code under member 1 and one nested OPInfo record
 * under member 2, which is null until setOpInfo runs.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取公号详细信息 回执
 *
 */
public class GetOPInfoRsp extends ProtoEntity{

    public int getStatusCode(){
        return statusCode;
    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    public OPInfo getOpInfo(){
        return opInfo;
    }

    public void setOpInfo(OPInfo opInfo){
        this.opInfo = opInfo;
    }

    /** 消息回执码 */
    @ProtoMember(1)
    private int statusCode;

    /** 公号详细信息 */
    @ProtoMember(2)
    private OPInfo opInfo;

    @Override
    public String toString(){
        // opInfo is appended through its own toString, or as the text null when unset.
        return "GetOPInfoRsp [statusCode=" + statusCode + ", opInfo=" + opInfo + "]";
    }
}
