package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 30112; the server answers with SetSessionStatusV5RspArgs. The client sets
 * and reads none of its fields.
 */
public class SetSessionStatusV5ReqArgs extends ProtoEntity {
}
