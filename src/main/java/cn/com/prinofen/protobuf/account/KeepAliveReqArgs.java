package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 10203; the server answers with KeepAliveRspArgs. The client sets and reads
 * none of its fields.
 */
public class KeepAliveReqArgs extends ProtoEntity {
}
