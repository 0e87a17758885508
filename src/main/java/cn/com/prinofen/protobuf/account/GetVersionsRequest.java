package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Request of command 20201; the server answers with ACK_GetVersions. The client sets and reads
 * none of its fields.
 */
public class GetVersionsRequest extends ProtoEntity {
}
