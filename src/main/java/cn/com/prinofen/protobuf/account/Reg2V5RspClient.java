package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The client part of Reg2V502RspArgs. The client sets and reads none of its fields.
 */
public class Reg2V5RspClient extends ProtoEntity {
}
