/*
 * Request body for the recommended public-account list, carrying a long list version as member 1,
 * an int category id as member 2 and an int page number as member 3.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取公号推荐列表请求数据
 *
 */
public class CommendListReq extends ProtoEntity{

    public int getPage(){
        return page;
    }

    public void setPage(int page){
        this.page = page;
    }

    /**
     * The version is a long, unlike the two int fields beside it.
     */
    public long getRecommendListVersion(){
        return recommendListVersion;
    }

    public void setRecommendListVersion(long recommendListVersion){
        this.recommendListVersion = recommendListVersion;
    }

    public int getCategoryId(){
        return categoryId;
    }

    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    /** 公号推荐列表版本号 */
    @ProtoMember(1)
    private long recommendListVersion;

    /*类别id*/
    @ProtoMember(2)
    private int categoryId;
    
    /*页码*/
    @ProtoMember(3)
    private int page;

    @Override
    public String toString(){
        return "CommendListReq [recommendListVersion=" + recommendListVersion + ", categoryId=" + categoryId + "]";
    }

}
