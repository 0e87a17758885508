package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The quota part of Reg2V502RspArgs. The client sets and reads none of its fields.
 */
public class Reg2V5RspQuota extends ProtoEntity {
}
