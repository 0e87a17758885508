package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Body of command 90122, which the server pushes and the client does not answer. The client sets
 * and reads none of its fields.
 */
public class BNMMMultiVideoReq extends ProtoEntity {
}
