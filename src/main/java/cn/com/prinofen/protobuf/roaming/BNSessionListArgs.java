package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the sessionList list of BNHistoryContactsV5ReqArgs. The client sets and reads none
 * of its fields.
 */
public class BNSessionListArgs extends ProtoEntity {
}
