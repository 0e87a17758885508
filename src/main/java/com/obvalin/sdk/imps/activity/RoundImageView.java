package com.obvalin.sdk.imps.activity;

// P7-SHELL
public class RoundImageView {
}
