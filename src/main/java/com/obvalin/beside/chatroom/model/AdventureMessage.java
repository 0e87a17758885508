/*
 * Builds an adventure-creation chat message from received text. parseReceivedMsg copies the
 * sender's nickname and id, keeps the raw text in content, then reads the senderid and gameid keys
 * from it as JSON. If the text is not JSON, the JSONException is printed and the message is still
 * returned.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class AdventureMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993336L;

	public String senderId;
	public String gameId;
	public String point;
	public boolean isJoin;
	
	public AdventureMessage() {
		msgtype = ChatMessageType.ChatMessageType_Create_Adventure;
	}
	
	@Override
	BaseMessage parseReceivedMsg(MessageInfo message) {
		String toname = message.getSenderNickname();
		String toid = message.getSenderUserId();

		this.fromname = toname;
		this.fromid = toid;
		this.isown = 0;
		
		TextMessageContent mcontent = (TextMessageContent)message.getContent();

		content = mcontent.getContent();

		try {
			JSONObject jsonobj = new JSONObject(content);
			// getString throws when a key is absent, so a missing senderid also skips gameid, and
			// a missing gameid leaves only senderId set.
			senderId = jsonobj.getString("senderid");
			gameId = jsonobj.getString("gameid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

}
