package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20134, answering VoipHangUpV5ReqArgs. The client sets and reads none of its
 * fields.
 */
public class VoipHangUpV5RspArgs extends ProtoEntity {
}
