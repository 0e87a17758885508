package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50111; the server answers with MMStartMultiVideoRsp. The client sets and
 * reads none of its fields.
 */
public class MMStartMultiVideoReq extends ProtoEntity {
}
