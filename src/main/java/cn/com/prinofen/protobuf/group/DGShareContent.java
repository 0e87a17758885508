package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The shareContent part of DGSendShareContentReqArgs. The client sets and reads none of its
 * fields.
 */
public class DGShareContent extends ProtoEntity {
}
