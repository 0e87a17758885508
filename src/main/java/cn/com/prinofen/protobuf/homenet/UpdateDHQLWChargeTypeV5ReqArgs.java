package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * This request has no fields. Only its type sets it apart.
 */
public class UpdateDHQLWChargeTypeV5ReqArgs extends ProtoEntity {
}
