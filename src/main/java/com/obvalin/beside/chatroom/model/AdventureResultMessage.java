/*
 * Turns a received adventure-judgement text into a notify message. parseReceivedMsg records the
 * sender, keeps the raw text, logs the content object, and copies six JSON keys into the public
 * fields.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class AdventureResultMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993336L;

	public String status;
	public String gameId;
	public String loserName;
	public String loserId;
	public String question;
	public String type;

	public AdventureResultMessage() {
		this.msgtype = ChatMessageType.ChatMessageType_AdventureNotify;
	}

	@Override
	BaseMessage parseReceivedMsg(MessageInfo message) {
		String toname = message.getSenderNickname();
		String toid = message.getSenderUserId();

		this.fromname = toname;
		this.fromid = toid;
		// isown is 2 here, whereas the text, image and adventure-creation parsers set 0.
		this.isown = 2;
		
		TextMessageContent mcontent = (TextMessageContent)message.getContent();
		this.content = mcontent.getContent();
		
		LogSystem.d("AdventureResultMessage", mcontent.toString());

		try {
			JSONObject jsonobj = new JSONObject(content);
			// optString gives an empty string for a missing key instead of throwing. Only text
			// that is not a JSON object reaches the catch, and then all six fields stay null.
			status = jsonobj.optString("status");
			gameId = jsonobj.optString("gameid");
			loserName = jsonobj.optString("losername");
			loserId = jsonobj.optString("loserid");
			question = jsonobj.optString("question");
			type = jsonobj.optString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
}
