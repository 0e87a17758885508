package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20126; the server answers with GetSOPListV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class GetSOPListV5ReqArgs extends ProtoEntity {
}
