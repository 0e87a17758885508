package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20223; the server answers with SetDiffMachineLoginStatusRspArgs. The client
 * sets and reads none of its fields.
 */
public class SetDiffMachineLoginStatusReqArgs extends ProtoEntity {
}
