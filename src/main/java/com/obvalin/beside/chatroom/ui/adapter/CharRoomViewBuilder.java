package com.obvalin.beside.chatroom.ui.adapter;

// P7-SHELL
public class CharRoomViewBuilder {
}
