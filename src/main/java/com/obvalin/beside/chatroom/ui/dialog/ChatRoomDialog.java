package com.obvalin.beside.chatroom.ui.dialog;

// P7-SHELL
public class ChatRoomDialog {
}
