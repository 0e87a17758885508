package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * Protocol body converted by RtcUpdateReqArgsBuilder; each field id is its wire field number.
 */
public class RtcUpdateReqArgs extends ProtoEntity {

    @Field(id = 1)
    private CallInfo callInfo;

    @Field(id = 2)
    private int action;

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
