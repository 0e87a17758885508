/*
 * An empty ProtoEntity request that declares no @ProtoMember fields, so its body carries no data
 * of its own.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class PGGetGroupOfflineNotifyV5ReqArgs extends ProtoEntity {
}
