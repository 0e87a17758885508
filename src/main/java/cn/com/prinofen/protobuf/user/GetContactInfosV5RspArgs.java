package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20111, answering GetContactInfosV5ReqArgs. The client sets and reads none
 * of its fields.
 */
public class GetContactInfosV5RspArgs extends ProtoEntity {
}
