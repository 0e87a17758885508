package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50115; the server answers with MMOPMultiVideoRsp. The client sets and reads
 * none of its fields.
 */
public class MMOPMultiVideoReq extends ProtoEntity {
}
