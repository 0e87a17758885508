package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 30109, answering RichTextInfoV5ReqArgs. The client sets and reads none of
 * its fields.
 */
public class RichTextInfoV5RspArgs extends ProtoEntity {
}
