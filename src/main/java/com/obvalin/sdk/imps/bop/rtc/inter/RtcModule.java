/*
 * Turns each RTC request into an Intent whose action and extra key are the same string, and stores
 * the request args under that key as a Parcelable extra. It then hands the Intent and the caller's
 * callback to the ICoreListener supplied at construction. Nothing is kept between calls, and what
 * reaches the callback depends on how that listener processes the Intent.
 */
package com.obvalin.sdk.imps.bop.rtc.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.inter.ICoreListener;

/**
 * RTC接口
 * 
 */
public class RtcModule implements IRtcModule
{

    private ICoreListener bindService;
    public RtcModule(ICoreListener bindService)
    {
        this.bindService = bindService;
    }

    // ACTION_INVITE
    public void rtcInvite(RtcInviteRequestArgs args, Action<ResponseArgs> action)
    {
        Intent intent = new Intent("com.obvalin.logic.RtcLogic.ACTION_INVITE");
        // The receiver must read the args under this same string. The three methods differ only in
        // that string and in the args type they store.
        intent.putExtra("com.obvalin.logic.RtcLogic.ACTION_INVITE", args);
        bindService.process(intent, action);
    }
    
    // ACTION_REPLY
    public void rtcReply(RtcReplyRequestArgs args, Action<ResponseArgs> action)
    {
        Intent intent = new Intent("com.obvalin.logic.RtcLogic.ACTION_REPLY");
        intent.putExtra("com.obvalin.logic.RtcLogic.ACTION_REPLY", args);
        bindService.process(intent, action);
    }
    
    // ACTION_UPDATE
    public void rtcUpdate(RtcUpdateRequestArgs args, Action<ResponseArgs> action)
    {
        Intent intent = new Intent("com.obvalin.logic.RtcLogic.ACTION_UPDATE");
        intent.putExtra("com.obvalin.logic.RtcLogic.ACTION_UPDATE", args);
        bindService.process(intent, action);
    }
}
