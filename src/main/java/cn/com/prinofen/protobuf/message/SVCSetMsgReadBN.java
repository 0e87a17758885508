package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Body of command 30216, which the server pushes and the client does not answer. The client sets
 * and reads none of its fields.
 */
public class SVCSetMsgReadBN extends ProtoEntity {
}
