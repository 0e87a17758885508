package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the blackList list of NTF_BlackListChange. The client sets and reads none of its
 * fields.
 */
public class BlackListChange extends ProtoEntity {
}
