package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the sopList list of GetSOPListV5RspArgs. The client sets and reads none of its
 * fields.
 */
public class SopList extends ProtoEntity {
}
