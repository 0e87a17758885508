package com.obvalin.sdk.imps.bop.rtc.inter;

// P7-SHELL
public class CallInfo {
}
