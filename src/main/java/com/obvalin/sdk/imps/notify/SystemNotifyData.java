package com.obvalin.sdk.imps.notify;

// P7-SHELL
public class SystemNotifyData {
}
