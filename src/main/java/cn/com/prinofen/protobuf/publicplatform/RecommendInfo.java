package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the result list of RecommendListRsp. The client sets and reads none of its fields.
 */
public class RecommendInfo extends ProtoEntity {
}
