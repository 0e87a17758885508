package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50111, answering MMStartMultiVideoReq. The client sets and reads none of
 * its fields.
 */
public class MMStartMultiVideoRsp extends ProtoEntity {
}
