package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 30501; the server answers with GetOrgInfoRspArgs. The client sets and reads
 * none of its fields.
 */
public class GetOrgInfoReqArgs extends ProtoEntity {
}
