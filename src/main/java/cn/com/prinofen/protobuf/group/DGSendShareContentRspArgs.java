package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40113, answering DGSendShareContentReqArgs. The client sets and reads none
 * of its fields.
 */
public class DGSendShareContentRspArgs extends ProtoEntity {
}
