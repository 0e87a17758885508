package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 40162; the server answers with PGSendSmsV5RspArgs. The client sets and reads
 * none of its fields.
 */
public class PGSendSmsV5ReqArgs extends ProtoEntity {
}
