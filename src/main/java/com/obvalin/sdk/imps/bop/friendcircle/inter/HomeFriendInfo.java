package com.obvalin.sdk.imps.bop.friendcircle.inter;

// P7-SHELL
public class HomeFriendInfo {
}
