package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50113; the server answers with MMInviteMultiVideoBuddyRsp. The client sets
 * and reads none of its fields.
 */
public class MMInviteMultiVideoBuddyReq extends ProtoEntity {
}
