package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Body of command 90110, which the server pushes and the client does not answer. The client sets
 * and reads none of its fields.
 */
public class BNSendGroupSMSV5ReqArgs extends ProtoEntity {
}
