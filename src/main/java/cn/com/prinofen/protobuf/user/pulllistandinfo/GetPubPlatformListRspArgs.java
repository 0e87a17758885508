package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20122, answering GetPubPlatformListReqArgs. The client sets and reads none
 * of its fields.
 */
public class GetPubPlatformListRspArgs extends ProtoEntity {
}
