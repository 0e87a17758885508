/*
 * Wraps a received topic-change suggestion as a system notice. parseReceivedMsg stores the sender,
 * sets isown to 2, and keeps the text unparsed in content, logging each step at error level.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;

/**
 * 更换话题建议文本消息
 */
	public class ChatTopicMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993337L;

		public ChatTopicMessage() {
			// The stored type is SystemNotify, although BaseMessage reaches this class through the
			// text/chattopic content type.
			this.msgtype = ChatMessageType.ChatMessageType_SystemNotify;
		}

		@Override
		BaseMessage parseReceivedMsg(MessageInfo message) {
			LogSystem.e("test", "ChatTopicMessage parseReceivedMsg parseReceivedMsg");
			String toname = message.getSenderNickname();
			String toid = message.getSenderUserId();
			this.fromname = toname;
			this.fromid = toid;
			this.isown = 2;
			LogSystem.e("test", "info.getContent().getContentType() = " +message.getContent().getContentType());
			// The cast relies on BaseMessage routing only text/plain messages here.
			TextMessageContent ct = (TextMessageContent) message.getContent();
			this.content = ct.getContent();
			LogSystem.e("test", "ChatTopicMessage parseReceivedMsg content=" + content);
			
			return this;
		}

}
