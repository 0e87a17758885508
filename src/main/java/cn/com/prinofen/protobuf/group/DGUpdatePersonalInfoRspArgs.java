package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40111, answering DGUpdatePersonalInfoReqArgs. The client sets and reads
 * none of its fields.
 */
public class DGUpdatePersonalInfoRspArgs extends ProtoEntity {
}
