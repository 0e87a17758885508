package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 40161; the server answers with PGUACMsgV5RspArgs. The client sets and reads
 * none of its fields.
 */
public class PGUACMsgV5ReqArgs extends ProtoEntity {
}
