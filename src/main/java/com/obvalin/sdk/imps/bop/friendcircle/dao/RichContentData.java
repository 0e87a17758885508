package com.obvalin.sdk.imps.bop.friendcircle.dao;

// P7-SHELL
public class RichContentData {
}
