package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50117, answering GetIMSPasswordReqArgs. The client sets and reads none of
 * its fields.
 */
public class GetIMSPasswordRspArgs extends ProtoEntity {
}
