package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 50116; the server answers with MMInviteMultiVideoDialogRspArgs. The client
 * sets and reads none of its fields.
 */
public class MMInviteMultiVideoDialogReqArgs extends ProtoEntity {
}
