package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50115, answering MMOPMultiVideoReq. The client sets and reads none of its
 * fields.
 */
public class MMOPMultiVideoRsp extends ProtoEntity {
}
