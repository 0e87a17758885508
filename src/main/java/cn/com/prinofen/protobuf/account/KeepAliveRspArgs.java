package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 10203, answering KeepAliveReqArgs. The client sets and reads none of its
 * fields.
 */
public class KeepAliveRspArgs extends ProtoEntity {
}
