/*
 * Parses a truth-game answer received as JSON text. parseReceivedMsg records the sender, keeps the
 * raw text in content, and maps the text with Gson onto ChatRoomAnswerTruth. It then copies
 * answername, question and answer. On malformed JSON the error is logged and those three fields
 * stay null, but the message is still returned rather than dropped.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.chatroom.model.jsondata.ChatRoomAnswerTruth;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class TruthAnswerMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993336L;

    public String answername; // 回答者名字
    public String question; // 问题
    public String answer; // 回答
    
    public TruthAnswerMessage() {
        this.msgtype = ChatMessageType.ChatMessageType_Truth_Answer;
    }


    @Override
    BaseMessage parseReceivedMsg(MessageInfo message) {
        String toname = message.getSenderNickname();

        String toid = message.getSenderUserId();

        this.fromname = toname;
        this.fromid = toid;
        this.isown = 0;
        this.toname = this.toname;
        TextMessageContent mcontent = (TextMessageContent) message.getContent();
        this.content = mcontent.getContent();
        
        ChatRoomAnswerTruth answer = null;
        try {
            // Gson returns null for empty text instead of throwing, so the null check below treats
            // an empty payload the same way as a parse failure.
            answer =  new Gson().fromJson(mcontent.getContent(), ChatRoomAnswerTruth.class);
        } catch (IllegalStateException e) {
            LogSystem.e("test", "IllegalStateException");
            answer = null;
        } catch (JsonSyntaxException e) {
            LogSystem.e("test", "JsonSyntaxException" + e.toString());
            answer = null;
        }
        
        if (answer != null) {
            this.answername = answer.answername;
            this.question = answer.question;
            this.answer = answer.answer;
        }
        return this;
    }

}
