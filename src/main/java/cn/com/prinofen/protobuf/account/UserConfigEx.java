package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the configExList list of Reg2V502RspArgs. The client sets and reads none of its
 * fields.
 */
public class UserConfigEx extends ProtoEntity {
}
