package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 10101; the server answers with GetNavInfoV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class GetNavInfoV5ReqArgs extends ProtoEntity {
}
