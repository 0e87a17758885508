package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20109, answering AddChatFriendV5ReqArgs. The client sets and reads none of
 * its fields.
 */
public class AddChatFriendV5RspArgs extends ProtoEntity {
}
