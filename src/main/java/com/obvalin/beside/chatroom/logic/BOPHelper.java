package com.obvalin.beside.chatroom.logic;

// P7-SHELL
public class BOPHelper {
}
