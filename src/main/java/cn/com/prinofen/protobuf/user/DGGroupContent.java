package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The dgGroupContact part of SUBPresenceV5ReqArgs. The client sets and reads none of its fields.
 */
public class DGGroupContent extends ProtoEntity {
}
