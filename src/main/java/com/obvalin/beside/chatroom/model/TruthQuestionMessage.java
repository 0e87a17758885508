/*
 * Parses a truth-game question received as JSON text. parseReceivedMsg records the sender, keeps
 * the raw text in content, and maps the text with Gson onto ChatRoomCreateTruth. It then copies
 * the question, the invited user's id and name, and the sender's name. If Gson throws or returns
 * null, those four fields stay null, yet the message is still returned with its raw content.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.chatroom.model.jsondata.ChatRoomCreateTruth;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class TruthQuestionMessage extends BaseMessage {

    public String question; // 需要回答的问题
    public String invitedid; // 被提问者id
    public String invitedname; // 被提问者名字
    public String sendername; // 提问者

    public TruthQuestionMessage() {
        this.msgtype = ChatMessageType.ChatMessageType_Truth_Question;
    }

    @Override
    BaseMessage parseReceivedMsg(MessageInfo message) {
        String toname = message.getSenderNickname();

        String toid = message.getSenderUserId();

        this.fromname = toname;
        this.fromid = toid;
        this.isown = 0;
        TextMessageContent mcontent = (TextMessageContent) message.getContent();
        this.content = mcontent.getContent();

        ChatRoomCreateTruth truth = null;
        try {
            truth =  new Gson().fromJson(mcontent.getContent(), ChatRoomCreateTruth.class);
        } catch (IllegalStateException e) {
            LogSystem.e("test", "IllegalStateException");
            truth = null;
        } catch (JsonSyntaxException e) {
            LogSystem.e("test", "JsonSyntaxException" + e.toString());
            truth = null;
        }
        
        // Gson also returns null for empty text, which lands in the same case as a caught
        // exception.
        if (truth != null) {
            this.question = truth.question;
            this.invitedid = truth.invitedid;
            this.invitedname = truth.invitedname;
            this.sendername = truth.sendername;
        }

        return this;
    }
}
