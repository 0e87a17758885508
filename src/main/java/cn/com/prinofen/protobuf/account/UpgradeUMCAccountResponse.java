package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20218, answering UpgradeUMCAccountReqponse. The client sets and reads none
 * of its fields.
 */
public class UpgradeUMCAccountResponse extends ProtoEntity {
}
