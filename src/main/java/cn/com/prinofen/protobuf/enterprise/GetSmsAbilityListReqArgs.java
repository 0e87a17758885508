package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 30527; the server answers with GetSmsAbilityListRspArgs. The client sets and
 * reads none of its fields.
 */
public class GetSmsAbilityListReqArgs extends ProtoEntity {
}
