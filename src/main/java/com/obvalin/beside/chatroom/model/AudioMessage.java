package com.obvalin.beside.chatroom.model;

// P7-SHELL
public class AudioMessage {
}
