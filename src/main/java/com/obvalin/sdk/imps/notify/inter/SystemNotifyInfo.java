package com.obvalin.sdk.imps.notify.inter;

// P7-SHELL
public class SystemNotifyInfo {
}
