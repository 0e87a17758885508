/*
 * Local system tip. parseReceivedMsg returns the instance untouched, and BaseMessage's factory
 * never creates this type, so its content is only what a creator assigns.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;

/**
 * 系统提示文本消息
 */
public class TipsMessage extends BaseMessage {

    public TipsMessage() {
        this.msgtype = ChatMessageType.ChatMessageType_Tips;
    }

    @Override
    BaseMessage parseReceivedMsg(MessageInfo message) {
        return this;
    }

	private static final long serialVersionUID = -3542798759429994337L;
}
