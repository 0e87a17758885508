package com.obvalin.beside.chatroom.model;

import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.j256.ormlite.field.DatabaseField;

/**
 * A voice message of the chat room: the file that was sent, the copy to play, its length in
 * seconds, and whether it is playing now (1) or not (0).
 */
public class AudioMessage extends BaseMessage {

	private static final long serialVersionUID = -3542798759429993337L;

	@DatabaseField
	public String localpath;

	@DatabaseField
	public String sendpath;

	@DatabaseField
	public int audiotimes;

	public int isplaying;

	public AudioMessage() {
		this.msgtype = ChatMessageType.ChatMessageType_Audio;
	}

	@Override
	BaseMessage parseReceivedMsg(MessageInfo message) {
		this.fromname = message.getSenderNickname();
		this.fromid = message.getSenderUserId();
		this.isown = 0;

		AudioMessageContent mcontent = (AudioMessageContent) message.getContent();
		this.localpath = mcontent.getFilePath();
		this.sendpath = mcontent.getFileDownloadUrl();
		this.audiotimes = (int) mcontent.getDuration();
		return this;
	}
}
