/*
 * Request body for one page of a public account's server-side message history: the account sid as
 * member 1 and the page number as member 2, both ints that stay 0 until set.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 拉取公号服务端的历史消息接口请求数据
 *
 */
public class GetOPHistoryMessageReq extends ProtoEntity{

    public int getOpSid(){
        return opSid;
    }

    public void setOpSid(int opSid){
        this.opSid = opSid;
    }

    public int getPageNo(){
        return pageNo;
    }

    public void setPageNo(int pageNo){
        this.pageNo = pageNo;
    }

    /** 公号Sid */
    @ProtoMember(1)
    private int opSid;

    /** 第几页 */
    @ProtoMember(2)
    private int pageNo;
}
