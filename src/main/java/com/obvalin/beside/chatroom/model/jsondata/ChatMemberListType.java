/*
 * Names the two kinds of chat member list a caller can pick between.
 */
package com.obvalin.beside.chatroom.model.jsondata;

public enum ChatMemberListType {
    MemberListView,    // 人员列表
    TruthMemberListView; // 真心抖列表
}
