package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 30256, answering SVCSendPublicMsg. The client sets and reads none of its
 * fields.
 */
public class ACKSendPublicMsg extends ProtoEntity {
}
