package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50112; the server answers with MMRegMultiVideoRsp. The client sets and reads
 * none of its fields.
 */
public class MMRegMultiVideoReq extends ProtoEntity {
}
