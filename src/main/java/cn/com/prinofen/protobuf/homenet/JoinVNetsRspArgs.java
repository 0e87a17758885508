package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50221, answering JoinVNetsReqArgs. The client sets and reads none of its
 * fields.
 */
public class JoinVNetsRspArgs extends ProtoEntity {
}
