package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40121, answering PGGroupInfoV5ReqArgs. The client sets and reads none of
 * its fields.
 */
public class PGGroupInfoV5RspArgs extends ProtoEntity {
}
