package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20222; the server answers with VerifyDiffMachineCloseStatusRspArgs. The
 * client sets and reads none of its fields.
 */
public class VerifyDiffMachineCloseStatusReqArgs extends ProtoEntity {
}
