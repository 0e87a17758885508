package com.obvalin.sdk.imps.bop.message.dao;

// P7-SHELL
public class RichTextMessageData {
}
