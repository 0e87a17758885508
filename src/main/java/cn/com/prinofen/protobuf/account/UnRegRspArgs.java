package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * Response of command 10205, answering UnRegRepArgs. The client sets and reads none of its
 * fields.
 */
public class UnRegRspArgs extends ProtoEntity {
}
