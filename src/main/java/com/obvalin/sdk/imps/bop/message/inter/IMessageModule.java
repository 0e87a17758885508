/*
 * Declares the asynchronous messaging API. It covers fetching the recent conversation list and a
 * conversation's history or new messages, sending text, image, video, audio and file messages to a
 * contact or a group, downloading rich message content, and paging roaming messages. Every method
 * except the conversation list takes a request argument object, and every method returns its
 * result through an Action callback rather than a return value.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.message.SendMsgResult;

public interface IMessageModule {
	/**
	 * 获取最近会话列表.
	 */
	void getRecentConversationList(Action<RecentConListResponseArgs> action);
	
	/**
	 * 获取会话内消息列表.
	 */
	void getHistoryMessage(GetMessageArgs args,Action<GetMessageResult> action);
	
	/**
	 * 会话内获取新消息.
	 */
	void getNewMessage(GetMessageArgs args,Action<GetMessageResult> action);
	
	/**
	 * 发送给个人文本消息.
	 */
	void sendTextMessageToContact(SendTextMessageRequestArgs args,Action<SendMsgResult> action);
	
	/**
	 * 发送给个人图片消息.
	 */
	void sendImageMessageToContact(SendImageMessageRequestArgs args,Action<SendMsgResult> action);
	
	/**
	 * 发送给个人视频消息.
	 */
	void sendVideoMessageToContact(SendVideoMessageRequestArgs args,Action<SendMsgResult> action);
	
	/**
	 * 发送给个人语音消息.
	 */
	void sendAudioMessageToContact(SendAudioMessageRequestArgs args,Action<SendMsgResult> action);
	
	
	/**
	 * Send an text message to a group
	 */
	void sendTextMessageToGroup(SendTextMessageRequestArgs args,Action<SendMsgResult> action);
	/**
	 * Group sends take the same argument types as the contact sends; the method called, not the
	 * argument type, decides the target.
	 */
	void sendImageMessageToGroup(SendImageMessageRequestArgs args,Action<SendMsgResult> action);
	void sendVideoMessageToGroup(SendVideoMessageRequestArgs args,Action<SendMsgResult> action);
	void sendAudioMessageToGroup(SendAudioMessageRequestArgs args,Action<SendMsgResult> action);
	
	void sendFileToContact(SendFileMessageRequestArgs args,Action<SendMsgResult> action);
	void shareFileToGroup(SendFileMessageRequestArgs args,Action<SendMsgResult> action);
	void downloadRichMessage(DownloadRichMessageArgs args,Action<DownloadRichMessageResponseArgs> action);
    void roamingMessageByOrder(RoamingMessageByOrderRequestArgs args,Action<RoamingMessageByOrderResponseArgs> action);
	
	/**
	 * Interface fields are implicitly public static final, so this is a shared constant holding
	 * the action name for a new-message broadcast.
	 */
	String NEW_MSG_BROADCAST = "com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST";
	
}
