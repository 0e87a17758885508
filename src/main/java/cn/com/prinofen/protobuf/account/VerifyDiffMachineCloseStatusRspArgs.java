package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20222, answering VerifyDiffMachineCloseStatusReqArgs. The client sets and
 * reads none of its fields.
 */
public class VerifyDiffMachineCloseStatusRspArgs extends ProtoEntity {
}
