package com.obvalin.beside.manager;

// P7-SHELL
public class NoticeManager {
}
