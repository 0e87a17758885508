package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the users list of BNApproveInviteJoinV5ReqArgs. The client sets and reads none of
 * its fields.
 */
public class BNApproveInviteJoinV5Req extends ProtoEntity {
}
