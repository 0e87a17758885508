/*
 * Declares no fields, so the request message adds nothing beyond what ProtoEntity defines.
 */
package cn.com.prinofen.protobuf.conference;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class CheckUserMediaxStatusV5ReqArgs extends ProtoEntity {

}
