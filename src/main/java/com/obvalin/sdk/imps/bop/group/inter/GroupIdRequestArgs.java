package com.obvalin.sdk.imps.bop.group.inter;

// P7-SHELL
public class GroupIdRequestArgs {
}
