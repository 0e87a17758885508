package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50114; the server answers with MMByeMultiVideoRsp. The client sets and reads
 * none of its fields.
 */
public class MMByeMultiVideoReq extends ProtoEntity {
}
