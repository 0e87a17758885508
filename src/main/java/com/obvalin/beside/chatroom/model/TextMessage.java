/*
 * Plain chat text from another user. parseReceivedMsg stores the sender's nickname and id, sets
 * isown to 0, and copies the text into content unchanged, returning the same instance.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;

public class TextMessage extends BaseMessage {


	private static final long serialVersionUID = -3542798759429993336L;

	public TextMessage() {
		this.msgtype = ChatMessageType.ChatMessageType_Text;
	}

	@Override
	BaseMessage parseReceivedMsg(MessageInfo message) {
		String toname = message.getSenderNickname();
		String toid = message.getSenderUserId();

		this.fromname = toname;
		this.fromid = toid;
		this.isown = 0;

		TextMessageContent mcontent = (TextMessageContent)message.getContent();
		this.content = mcontent.getContent();

		return this;
	}

}
