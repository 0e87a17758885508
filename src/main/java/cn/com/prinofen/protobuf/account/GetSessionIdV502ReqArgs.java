/*
 * An empty serializable request with no members; its toString always returns the fixed text
 * 'GetSessionIdV502ReqArgs []'.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class GetSessionIdV502ReqArgs extends ProtoEntity {

    public GetSessionIdV502ReqArgs() {
    }

    @Override
    public String toString() {
        return "GetSessionIdV502ReqArgs []";
    }

}
