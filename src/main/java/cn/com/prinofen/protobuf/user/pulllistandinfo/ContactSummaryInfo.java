package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the items list of PubPlatformList. The client sets and reads none of its fields.
 */
public class ContactSummaryInfo extends ProtoEntity {
}
