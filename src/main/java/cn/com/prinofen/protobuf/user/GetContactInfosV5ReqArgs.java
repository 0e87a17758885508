package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20111; the server answers with GetContactInfosV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class GetContactInfosV5ReqArgs extends ProtoEntity {
}
