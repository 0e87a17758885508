package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 40121; the server answers with PGGroupInfoV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class PGGroupInfoV5ReqArgs extends ProtoEntity {
}
