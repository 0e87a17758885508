/*
 * Carries a dice result received as JSON text. parseReceivedMsg records the sender, keeps the raw
 * text, and reads the boson key into point.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class DicePointMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993336L;

	public String point;
	public String gameId;
	public int lastPlayTime;
    public long tag;
    
	public DicePointMessage() {
		this.msgtype = ChatMessageType.ChatMessageType_DiceNumber;
	}

	@Override
    BaseMessage parseReceivedMsg(MessageInfo message) {
		String toname = message.getSenderNickname();
		String toid = message.getSenderUserId();

		this.fromname = toname;
		this.fromid = toid;
		this.isown = 0;
		// Each parse sets lastPlayTime to 2000 and stamps tag with the current wall-clock time in
		// milliseconds, so tag records when this instance was parsed.
		this.lastPlayTime = 2000;
		this.tag = System.currentTimeMillis();
		
		TextMessageContent mcontent = (TextMessageContent)message.getContent();

		content = mcontent.getContent();

		try {
			JSONObject jsonobj = new JSONObject(content);
			// A missing boson key or non-JSON text leaves point null, but the message is still
			// returned.
			point = jsonobj.getString("boson");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

}
