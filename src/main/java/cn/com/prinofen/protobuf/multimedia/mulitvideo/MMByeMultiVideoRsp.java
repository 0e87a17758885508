package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50114, answering MMByeMultiVideoReq. The client sets and reads none of its
 * fields.
 */
public class MMByeMultiVideoRsp extends ProtoEntity {
}
