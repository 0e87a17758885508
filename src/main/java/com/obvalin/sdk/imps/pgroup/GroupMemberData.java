package com.obvalin.sdk.imps.pgroup;

// P7-SHELL
public class GroupMemberData {
}
