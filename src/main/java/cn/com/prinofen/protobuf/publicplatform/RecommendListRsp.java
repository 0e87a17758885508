/*
 * Response body for the recommended public-account list: a status code under member 1, the list of
 * RecommendInfo entries under member 2 and the list version under member 3.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 推荐公号列表回执信息
 *
 */
public class RecommendListRsp extends ProtoEntity{

    public int getStatusCode(){
        return statusCode;
    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    /**
     * Returns the stored list reference, which is null when never set, so callers that iterate
     * over it should check for null first.
     */
    public List<RecommendInfo> getResult(){
        return result;
    }

    public void setResult(List<RecommendInfo> result){
        this.result = result;
    }

    public long getRecommendListVersion(){
        return recommendListVersion;
    }

    public void setRecommendListVersion(long recommendListVersion){
        this.recommendListVersion = recommendListVersion;
    }

    /** 消息回执码 */
    @ProtoMember(1)
    private int statusCode;

    /** 公号信息 */
    @ProtoMember(2)
    private List<RecommendInfo> result;

    /** 公号推荐列表版本号 */
    @ProtoMember(3)
    private long recommendListVersion;
}
