package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50118, answering GetImsBalanceReqArgs. The client sets and reads none of
 * its fields.
 */
public class GetImsBalanceRspArgs extends ProtoEntity {
}
