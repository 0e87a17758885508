/*
 * Turns an unlike event, received as JSON text, into a notice for the other people in the room.
 * parseReceivedMsg maps the payload with Gson onto UnlikeJsonData and copies both parties' ids and
 * names. It returns null, so BaseMessage.parseMessageInfo drops the message, when the JSON can't
 * be read or when the current account is either party. Otherwise content is replaced with a
 * generated sentence naming both users.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.chatroom.model.jsondata.UnlikeJsonData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UnlikeMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993336L;

	public UnlikeMessage() {
        this.msgtype = ChatMessageType.ChatMessageType_UnlikeNotify;
    }

	public String unlikeuid;
	public String unlikename;
	public String sendunlikeuid;
	public String sendunlikename;
	private String TAG = UnlikeMessage.class.getSimpleName();
	public boolean isAgree;

    @Override
    BaseMessage parseReceivedMsg(MessageInfo message) {
        String toname = message.getSenderNickname();
        String toid = message.getSenderUserId();

        this.fromname = toname;
        this.fromid = toid;
        this.isown = 0;
        TextMessageContent mcontent = (TextMessageContent)message.getContent();
        this.content = mcontent.getContent();
        LogSystem.e("test", "content= " +mcontent.getContent());
        UnlikeJsonData data = null;

        try {
        	data = new Gson().fromJson(mcontent.getContent(), UnlikeJsonData.class);
        } catch (IllegalStateException e1) {
        	LogSystem.e("test", "IllegalStateException");
        } catch (JsonSyntaxException e1) {
        	LogSystem.e("test", "JsonSyntaxException" +e1.toString());
        	data = null;
        }
        // This covers a Gson exception as well as the null that Gson returns for empty text.
        if (data == null) {
        	return null;
        }
        // Below, the account id is made a string by concatenation before the comparison, so a
        // numeric id of 42 matches only the exact JSON value "42".
        unlikename = data.unlikename;
        unlikeuid = data.unlikeuid;
        sendunlikeuid = data.senduid;
        sendunlikename = data.sendname;
        
        // no notice when the current user is one of the two parties
        if (unlikeuid.equals("" + Account.getUserId()) || sendunlikeuid.equals("" + Account.getUserId())) {
        	return null;
        }
        // The raw JSON in content is overwritten here, so after a successful parse content holds
        // the display sentence instead of the payload.
        this.content = "踢了 " + unlikename + " 跟 " + data.sendname + " 混，从此喝酸奶不舔盖儿！";
        LogSystem.e("test", "parseReceivedMsg ok,content = " + content);
     
        return this;
    }


}
