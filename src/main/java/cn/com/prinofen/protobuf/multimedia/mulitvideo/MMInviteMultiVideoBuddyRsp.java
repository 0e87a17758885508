package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50113, answering MMInviteMultiVideoBuddyReq. The client sets and reads none
 * of its fields.
 */
public class MMInviteMultiVideoBuddyRsp extends ProtoEntity {
}
