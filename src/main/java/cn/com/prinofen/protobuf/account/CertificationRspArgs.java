package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The verification part of AddBuddyV5RspArgs. The client sets and reads none of its fields.
 */
public class CertificationRspArgs extends ProtoEntity {
}
