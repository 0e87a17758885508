package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 40202, answering DGGetOfflineNotifyReqArgs. The client sets and reads none
 * of its fields.
 */
public class DGGetOfflineNotifyRspArgs extends ProtoEntity {
}
