package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the groupsGroupList list of BNAsynPGInviteJoinGroupV5ReqArgs. The client sets and
 * reads none of its fields.
 */
public class BNAsynPGInviteJoinGroupV5User extends ProtoEntity {
}
