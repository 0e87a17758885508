package cn.com.prinofen.protobuf.conference;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the passwordList list of CreateScheduleConferenceV5RspArgs. The client sets and
 * reads none of its fields.
 */
public class Passwords extends ProtoEntity {
}
