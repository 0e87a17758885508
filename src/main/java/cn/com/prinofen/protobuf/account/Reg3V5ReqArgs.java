package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 10104; the server answers with Reg3V5RspArgs. The client sets and reads none
 * of its fields.
 */
public class Reg3V5ReqArgs extends ProtoEntity {
}
