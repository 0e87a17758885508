package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the removeObject list of SSSetScheduleORGSmsV5ReqArgs. The client sets and reads
 * none of its fields.
 */
public class SendORGSmsRemoveObject extends ProtoEntity {
}
