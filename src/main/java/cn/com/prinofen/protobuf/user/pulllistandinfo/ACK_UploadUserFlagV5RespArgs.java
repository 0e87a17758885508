package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 20221, answering SVC_UploadUserFlagV5ReqArgs. The client sets and reads
 * none of its fields.
 */
public class ACK_UploadUserFlagV5RespArgs extends ProtoEntity {
}
