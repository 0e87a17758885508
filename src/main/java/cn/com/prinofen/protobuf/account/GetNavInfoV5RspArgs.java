package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 10101, answering GetNavInfoV5ReqArgs. The client sets and reads none of its
 * fields.
 */
public class GetNavInfoV5RspArgs extends ProtoEntity {
}
