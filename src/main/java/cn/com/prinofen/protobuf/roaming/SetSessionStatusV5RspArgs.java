package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 30112, answering SetSessionStatusV5ReqArgs. The client sets and reads none
 * of its fields.
 */
public class SetSessionStatusV5RspArgs extends ProtoEntity {
}
