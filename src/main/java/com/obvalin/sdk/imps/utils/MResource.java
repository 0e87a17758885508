package com.obvalin.sdk.imps.utils;

// P7-SHELL
public class MResource {
}
