/*
 * Implements IMessageModule by turning each call into an Intent and handing it, with the caller's
 * callback, to the ICoreListener given to the constructor. Each method uses its own action string.
 * Every method except the conversation list also puts its argument object into the Intent as an
 * extra, keyed by that same action string. No work is done here: the listener's process method
 * handles the request and reports back through the Action, and one listener serves all methods.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.inter.ICoreListener;
import com.obvalin.sdk.message.SendMsgResult;

public class MessageModuleImpl implements IMessageModule{

	/**
	 * Set once by the constructor and used by every method; it is not checked, so a null listener
	 * makes each call throw a NullPointerException.
	 */
	private ICoreListener  bindService = null;
	public MessageModuleImpl (ICoreListener bindService) {
		this.bindService = bindService;
	}
	
	public void getRecentConversationList(Action<RecentConListResponseArgs> action){
		// No extra is added because this request takes no arguments; the action name alone tells
		// the listener what to do.
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_GET_CONVERSATION_LIST");
		bindService.process(intent, action);
	}
	
	public void getHistoryMessage(GetMessageArgs args,Action<GetMessageResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_GET_HISTORY");
		// The extra key equals the action name, so the receiving side can read the arguments with
		// the same string it matched on.
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_GET_HISTORY", args);
		bindService.process(intent, action);
	}
	
	/**
	 * 会话内获取新消息.
	 */
	public void getNewMessage(GetMessageArgs args,Action<GetMessageResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_GET_NEW_MSG");
		// getNewMessage and getHistoryMessage take the same GetMessageArgs type; only the action
		// string tells the two requests apart.
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_GET_NEW_MSG", args);
		bindService.process(intent, action);
	}
	
	/**
	 * 发送给个人文本消息.
	 */
	public void sendTextMessageToContact(SendTextMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_CONTACT");
		// Every send method follows one pattern: its own action string serves as both the Intent
		// action and the extra key, the request args become the extra, and the callback is passed
		// straight to process.
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_CONTACT", args);
		bindService.process(intent, action);
	}
	
	/**
	 * 发送给个人图片消息.
	 */
	public void sendImageMessageToContact(SendImageMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_CONTACT");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_CONTACT", args);
		bindService.process(intent, action);
	}
	
	/**
	 * 发送给个人视频消息.
	 */
	public void sendVideoMessageToContact(SendVideoMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT", args);
		bindService.process(intent, action);
	}
	
	/**
	 * 发送给个人语音消息.
	 */
	public void sendAudioMessageToContact(SendAudioMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT", args);
		bindService.process(intent, action);
	}
	
	
	/**
	 * Send an text message to a group
	 */
	public void sendTextMessageToGroup(SendTextMessageRequestArgs args,Action<SendMsgResult> action){
		// Group text sends reuse SendTextMessageRequestArgs; the group action string, not the
		// argument type, selects the group path.
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_GROUP");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_GROUP", args);
		bindService.process(intent, action);
	}
	
	public void sendImageMessageToGroup(SendImageMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_GROUP");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_GROUP", args);
		bindService.process(intent, action);
	}
	
	public void sendVideoMessageToGroup(SendVideoMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_GROUP");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_GROUP", args);
		bindService.process(intent, action);
	}
	
	public void sendAudioMessageToGroup(SendAudioMessageRequestArgs args,Action<SendMsgResult> action){
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_GROUP");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_GROUP", args);
		bindService.process(intent, action);
	}
	
	@Override
	public void sendFileToContact(SendFileMessageRequestArgs args,
			Action<SendMsgResult> action) {
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_CONTACT");
		// File sends to a contact and file shares to a group both take SendFileMessageRequestArgs
		// and differ only in their action string.
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_CONTACT", args);
		bindService.process(intent, action);
	}
	
	public void shareFileToGroup(SendFileMessageRequestArgs args,Action<SendMsgResult> action) {
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_GROUP");
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_GROUP", args);
		bindService.process(intent, action);
	}
	
	public void downloadRichMessage(DownloadRichMessageArgs args,Action<DownloadRichMessageResponseArgs> action) {
		Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_DOWNLOAD_RICH_MESSAGE");
		// Here the Action is typed for DownloadRichMessageResponseArgs rather than SendMsgResult,
		// so the listener must deliver a result of that type for this action.
		intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_DOWNLOAD_RICH_MESSAGE", args);
		bindService.process(intent, action);
	}

    public void roamingMessageByOrder(RoamingMessageByOrderRequestArgs args,Action<RoamingMessageByOrderResponseArgs> action) {
        Intent intent = new Intent("com.obvalin.sdk.imps.MessageLogic.ACTION_ROAMING_MESSAGE_BY_ORDER");
        // The callback receives a RoamingMessageByOrderResponseArgs for this action.
        intent.putExtra("com.obvalin.sdk.imps.MessageLogic.ACTION_ROAMING_MESSAGE_BY_ORDER", args);
        bindService.process(intent, action);
    }
}
