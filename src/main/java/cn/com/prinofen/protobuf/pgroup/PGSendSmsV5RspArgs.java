package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40162, answering PGSendSmsV5ReqArgs. The client sets and reads none of its
 * fields.
 */
public class PGSendSmsV5RspArgs extends ProtoEntity {
}
