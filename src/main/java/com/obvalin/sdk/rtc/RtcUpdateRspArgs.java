package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by RtcUpdateRspArgsBuilder; each field id is its wire field number.
 */
public class RtcUpdateRspArgs extends ProtoEntity {


}
