/*
 * Defines the persisted fields shared by all chat messages, and the factory that picks a subclass
 * for an incoming MessageInfo. parseMessageInfo checks the message type first and, for text/plain,
 * the content type. It then lets the chosen subclass fill itself through parseReceivedMsg. Each
 * subclass sets msgtype in its constructor, so the stored type follows from which class was
 * chosen.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.model.BaseData;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.j256.ormlite.field.DatabaseField;

public abstract class BaseMessage extends BaseData implements Cloneable {
	private static final long serialVersionUID = -3542798759429993136L;
	@DatabaseField
    public ChatMessageType msgtype;
    @DatabaseField
    public int isown;
    @DatabaseField
    public ChatMessageStatus status;
    @DatabaseField
    public long msgid;
    @DatabaseField
    public String time;
    @DatabaseField
    public String sendtime;
    @DatabaseField
    public String fromname;
    @DatabaseField
    public String portraituri;
    @DatabaseField
    public String toname;
    @DatabaseField
    public String fromid;
    @DatabaseField
    public String toid;
    @DatabaseField
    public String content;
    @DatabaseField
	public boolean isplay;
    
    /**
     * Makes a shallow copy through Object.clone, so strings and enums are shared with the
     * original. The exception is caught here, so a refused clone returns null rather than
     * throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseMessage mced = null;
        try {
            mced = (BaseMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mced;
    }
    
    /**
     * Returns null when no type matches. It also returns null when the chosen subclass parser
     * returns null, as ImageMessage and UnlikeMessage can.
     */
    public static BaseMessage parseMessageInfo(MessageInfo message) {
        BaseMessage cm = null;

        BaseMessage mtest = null;
        String msgtype = message.getMessageType();

        if (msgtype.equals("text/plain")) {
            String ctype = message.getContent().getContentType();

            // Content types are compared case-sensitively, except text/chattopic, which uses
            // equalsIgnoreCase; TipsMessage is never produced here.
            if (ctype.equals("json/unlike")) {
                mtest = new UnlikeMessage();
            } else if (ctype.equalsIgnoreCase("text/chattopic")) {
                mtest = new ChatTopicMessage();
            } else if (ctype.equals("text/plain")) {
                mtest = new TextMessage();
            } else if (ctype.equals("json/creatadventure")) {
                mtest = new AdventureMessage();
            } else if (ctype.equals("json/jugeadventure")) {
                mtest = new AdventureResultMessage();
            } else if (ctype.equals("json/bosonresult")) { // 骰子数
                mtest = new DicePointMessage();
            } else if (ctype.equals("json/creattruth")) {  // 真心话提问
                mtest = new TruthQuestionMessage();
            } else if (ctype.equals("json/answertruth")) { // 真心话回答
                mtest = new TruthAnswerMessage();
            }

        } else if (msgtype.equals("text/pic")) {
            mtest = new ImageMessage();
        } else if (msgtype.equals("text/audio")) {
            mtest = new AudioMessage();
        }

        if (mtest != null) {
            cm = mtest.parseReceivedMsg(message);
        }

        return cm;
    }
    
    /**
     * Each subclass fills sender and content from the message and returns itself, or returns null
     * to have the message dropped.
     */
    abstract BaseMessage parseReceivedMsg(MessageInfo message);
}
