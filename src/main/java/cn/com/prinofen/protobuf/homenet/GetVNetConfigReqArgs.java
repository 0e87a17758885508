package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取开通提示信息
 */
public class GetVNetConfigReqArgs extends ProtoEntity {
    /**
     * 扩展字段
     */
    @ProtoMember(1)
    private String ext;

}
