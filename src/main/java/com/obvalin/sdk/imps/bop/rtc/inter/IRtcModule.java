package com.obvalin.sdk.imps.bop.rtc.inter;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;

/**
 * RtcModel
 */
public interface IRtcModule {

    /**
     * 
     * @param args
     * @param action 回调接口 Extra类型为 ResponseArgs
     */
    void rtcInvite(RtcInviteRequestArgs args, Action<ResponseArgs> action);

    /**
     * 
     * @param args
     * @param action 回调接口 Extra类型为 ResponseArgs
     */
    void rtcReply(RtcReplyRequestArgs args, Action<ResponseArgs> action);

    /**
     * 
     * @param args
     * @param action 回调接口 Extra类型为 ResponseArgs
     */
    void rtcUpdate(RtcUpdateRequestArgs args, Action<ResponseArgs> action);
    
}
