package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20223, answering SetDiffMachineLoginStatusReqArgs. The client sets and
 * reads none of its fields.
 */
public class SetDiffMachineLoginStatusRspArgs extends ProtoEntity {
}
