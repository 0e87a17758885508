package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 30109; the server answers with RichTextInfoV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class RichTextInfoV5ReqArgs extends ProtoEntity {
}
