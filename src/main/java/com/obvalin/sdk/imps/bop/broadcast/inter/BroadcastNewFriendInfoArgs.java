package com.obvalin.sdk.imps.bop.broadcast.inter;

// P7-SHELL
public class BroadcastNewFriendInfoArgs {
}
