package com.obvalin.sdk.imps.bop.message.inter;

// P7-SHELL
public class RecentConListRsp {
}
