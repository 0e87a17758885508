/*
 * Field-less ProtoEntity subclass whose toString always returns the fixed text
 * "UpgradeUMCAccountReqponse []".
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class UpgradeUMCAccountReqponse extends ProtoEntity{

    @Override
    public String toString() {
        return "UpgradeUMCAccountReqponse []";
    }
}
