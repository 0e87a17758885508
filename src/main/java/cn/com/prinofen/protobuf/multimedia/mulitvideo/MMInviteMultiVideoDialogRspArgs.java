package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 50116, answering MMInviteMultiVideoDialogReqArgs. The client sets and reads
 * none of its fields.
 */
public class MMInviteMultiVideoDialogRspArgs extends ProtoEntity {
}
