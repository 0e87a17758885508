package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20109; the server answers with AddChatFriendV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class AddChatFriendV5ReqArgs extends ProtoEntity {
}
