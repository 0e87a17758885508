/*
 * Request body holding only the category-list version, a long under @ProtoMember 1, which keeps
 * the default 0 unless setCategoryListVersion is called.
 */
package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 请求公号分类信息列表
 *
 */
public class GetCategoryListReq extends ProtoEntity{

    public long getCategoryListVersion(){
        return categoryListVersion;
    }

    public void setCategoryListVersion(long categoryListVersion){
        this.categoryListVersion = categoryListVersion;
    }

    /** 公号分类列表版本号 */
    @ProtoMember(1)
    private long categoryListVersion;
}
