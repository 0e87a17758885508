package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 10104, answering Reg3V5ReqArgs. The client sets and reads none of its
 * fields.
 */
public class Reg3V5RspArgs extends ProtoEntity {
}
