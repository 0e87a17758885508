package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40210, answering PGGetGroupOfflineNotifyV5ReqArgs. The client sets and
 * reads none of its fields.
 */
public class PGGetGroupOfflineNotifyV5RspArgs extends ProtoEntity {
}
