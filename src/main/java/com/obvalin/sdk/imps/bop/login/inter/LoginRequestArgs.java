package com.obvalin.sdk.imps.bop.login.inter;

// P7-SHELL
public class LoginRequestArgs {
}
