package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the joinedMembers list of MMRegMultiVideoRsp. The client sets and reads none of
 * its fields.
 */
public class MultiVideoMember extends ProtoEntity {
}
