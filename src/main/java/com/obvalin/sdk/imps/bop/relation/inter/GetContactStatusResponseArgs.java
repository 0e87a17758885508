package com.obvalin.sdk.imps.bop.relation.inter;

// P7-SHELL
public class GetContactStatusResponseArgs {
}
