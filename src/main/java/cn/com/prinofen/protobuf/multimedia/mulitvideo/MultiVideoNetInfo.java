package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One entry of the netInfo list of MMRegMultiVideoRsp. The client sets and reads none of its
 * fields.
 */
public class MultiVideoNetInfo extends ProtoEntity {
}
