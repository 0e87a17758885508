package com.obvalin.sdk.imps.bop.relation.impl;

// P7-SHELL
public class RelationsLogic {
}
