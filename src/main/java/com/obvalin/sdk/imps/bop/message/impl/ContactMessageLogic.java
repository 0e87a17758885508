/*
 * Handles one-to-one contact messaging requests that arrive as intents: sending text, image,
 * audio, video and file messages, text SMS and plain SMS, and reading new messages, history and
 * the conversation list from local storage. onHandleAction picks a private handler by the intent
 * action, and each handler reads its request parcel from the extra keyed by that same action
 * string. Each handler reports back by running the optional callback with a result object. Text
 * sends write local message and conversation rows first, then send a socket request through the
 * logic manager; the response listener writes send status, sync id and time back to those rows
 * before calling back. Reads rewrite contact ids with or without the "@" + appkey suffix depending
 * on event type, clear the conversation's unread count, and turn stored rows plus their attachment
 * records into message info objects.
 */
package com.obvalin.sdk.imps.bop.message.impl;

import android.content.ContentValues;
import android.content.Intent;
import android.text.format.DateFormat;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.message.dao.MessageDao;
import com.obvalin.sdk.imps.bop.message.dao.MessageData;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationDao;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationData;
import com.obvalin.sdk.imps.bop.message.dao.RichTextMessageData;
import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.FileMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.GetMessageArgs;
import com.obvalin.sdk.imps.bop.message.inter.GetMessageResult;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.RecentConListResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendAudioMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendFileMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendImageMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendSmsRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendSmsResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextSmsRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendVideoMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.VideoMessageContent;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.message.MessageEntity;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.sms.PMGSendSmsReqArgs;
import com.obvalin.sdk.sms.PMGSendSmsRspArgs;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Message logic for contact conversations: the action constants below are registered with the base
 * class through the constructor, and registerNotify also subscribes this instance to new-message
 * notifications.
 */
public class ContactMessageLogic extends BaseMessageLogic
{
    /**
     * tag
     */
    private static final String TAG = "ContactMessageLogic";

    /**
     * 发送文本消息给用户
     */
    public static final String ACTION_SEND_TEXT_MESSAGE_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_CONTACT";

    /**
     * 发送音频消息给用户
     */
    public static final String ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT";

    /**
     * 发送视频消息给用户
     */
    public static final String ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT";

    /**
     * 发送图片消息给用户
     */
    public static final String ACTION_SEND_IMG_MESSAGE_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_CONTACT";

    /**
     * 发送文件消息给用户
     */
    public static final String ACTION_SEND_FILE_MESSAGE_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_CONTACT";

    /**
     * 发送text sms消息给用户
     */
    public static final String ACTION_SEND_TEXT_SMS_TO_CONTACT = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_SMS_TO_CONTACT";

    /**
     * 根据url下载富文本消息的内容
     */
    public static final String ACTION_DOWNLOAD_RICH_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_DOWNLOAD_RICH_MESSAGE";

    /**
     * 拉会话列表
     */
    public static final String ACTION_GET_CONVERSATION_LIST = "com.obvalin.sdk.imps.MessageLogic.ACTION_GET_CONVERSATION_LIST";

    /**
     * 根据最后的收取的消息游标，获取新消息列表
     */
    public static final String ACTION_GET_NEW_MSG = "com.obvalin.sdk.imps.MessageLogic.ACTION_GET_NEW_MSG";

    /**
     * 根据消息游标，获取历史消息列表
     */
    public static final String ACTION_GET_HISTORY = "com.obvalin.sdk.imps.MessageLogic.ACTION_GET_HISTORY";

    /**
     * 发送短信
     */
    public static final String ACTION_SEND_SMS = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_SMS";

    /**
     * Passes all eleven action constants to the base class; onHandleAction has a branch for each
     * of the same eleven.
     */
    public ContactMessageLogic(BzLogicManager bzLogicManager)
    {
        super(bzLogicManager, ACTION_SEND_TEXT_MESSAGE_TO_CONTACT, ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT,
                ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT, ACTION_SEND_IMG_MESSAGE_TO_CONTACT,
                ACTION_SEND_FILE_MESSAGE_TO_CONTACT, ACTION_SEND_TEXT_SMS_TO_CONTACT,
                ACTION_DOWNLOAD_RICH_MESSAGE, ACTION_GET_CONVERSATION_LIST,
                ACTION_GET_NEW_MSG, ACTION_GET_HISTORY,
                ACTION_SEND_SMS);
    }

    @Override
    public void onHandleAction(Intent requestIntent, Action<?> callback)
    {
        // The action string is both the dispatch key and, inside each handler, the key of the
        // extra that holds the request parcel. An action matching no branch is ignored and the
        // callback is never run.
        String action = requestIntent.getAction();
        if (ACTION_SEND_TEXT_MESSAGE_TO_CONTACT.equals(action)) {
            sendTextMessage(requestIntent, callback);
        } else if (ACTION_SEND_IMG_MESSAGE_TO_CONTACT.equals(action)) {
            sendImageMessage(requestIntent, callback);
        } else if (ACTION_SEND_AUDIO_MESSAGE_TO_CONTACT.equals(action)) {
            sendAudioMessage(requestIntent, callback);
        } else if (ACTION_SEND_VIDEO_MESSAGE_TO_CONTACT.equals(action)) {
            sendVideoMessage(requestIntent, callback);
        } else if (ACTION_SEND_FILE_MESSAGE_TO_CONTACT.equals(action)) {
            sendFileMessage(requestIntent, callback);
        } else if (ACTION_DOWNLOAD_RICH_MESSAGE.equals(action)) {
            downloadRichMessage(requestIntent, callback);
        } else if (ACTION_GET_CONVERSATION_LIST.equals(action)) {
            getConversationList(requestIntent, callback);
        } else if (ACTION_GET_NEW_MSG.equals(action)) {
            getNewMsg(requestIntent, callback);
        } else if (ACTION_GET_HISTORY.equals(action)) {
            getHistoryMsg(requestIntent, callback);
        } else if (ACTION_SEND_TEXT_SMS_TO_CONTACT.equals(action)) {
            sendTextSms(requestIntent, callback);
        } else if (ACTION_SEND_SMS.equals(action)) {
            sendSMS(requestIntent, callback);
        }
    }

    /**
     * Reads stored messages newer than the request's sync id cursor, in ascending order, limited
     * to the requested count. It clears the conversation's unread count and calls back with status
     * 200 and the mapped list. If an attachment lookup throws, only that message is skipped, which
     * differs from getHistoryMsg.
     */
    private void getNewMsg(Intent requestIntent, Action<?> callback) {
        GetMessageArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
        GetMessageResult response = new GetMessageResult();
        List<MessageInfo> messages = null;
        List<MessageData> dataList = null;
        // Cursor taken from the request; only rows past this sync id are asked for.
        long syncId = request.getSyncId();
        // 单聊时联系人ID需带"@appkey"后缀，其他类型则去掉该后缀
        if (request.getEventType() == 1) {
            String contactId = request.getContactId();
            // The contains check stops the suffix being added twice. Example with appkey "k":
            // "bob" becomes "bob@k", while "bob@k" is kept as it is.
            if (!request.getContactId().contains("@" + Account.getAppkey())) {
                contactId = request.getContactId() + "@" + Account.getAppkey();
            }
            // Passes the current user, the normalised contact, the cursor, the page size,
            // ascending order and the event type to the DAO.
            dataList = MessageDao.readNewMessageDataList(this.context, Account.getUserId(), contactId, syncId, request.getCount(), "asc", request.getEventType());
        } else {
            String contactId = request.getContactId();
            if (request.getContactId().contains("@" + Account.getAppkey())) {
                // The split keeps the text before the suffix. Example with appkey "k": "grp@k"
                // becomes "grp".
                contactId = request.getContactId().split("@" + Account.getAppkey())[0];
            }
            dataList = MessageDao.readNewMessageDataList(this.context, Account.getUserId(), contactId, syncId, request.getCount(), "asc", request.getEventType());
        }
        // Opening the conversation sets its unread_count to 0. The same id normalisation as the
        // read is applied, so the update is keyed by the same form of the contact id.
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        if (request.getEventType() == 1) {
            String contactId = request.getContactId();
            if (!request.getContactId().contains("@" + Account.getAppkey())) {
                contactId = request.getContactId() + "@" + Account.getAppkey();
            }
            RecentConversationDao.updateRecentConversationData(context, values, contactId, Account.getUserId());
        } else {
            String contactId = request.getContactId();
            if (request.getContactId().contains("@" + Account.getAppkey())) {
                contactId = request.getContactId().split("@" + Account.getAppkey())[0];
            }
            RecentConversationDao.updateRecentConversationData(context, values, contactId, Account.getUserId());
        }
        // When nothing is found, messages stays null, so the result carries a null list rather
        // than an empty one, still with status 200.
        if (dataList != null && dataList.size() > 0) {
            messages = new ArrayList<MessageInfo>();
            for (MessageData data : dataList) {
                MessageInfo info = new MessageInfo();
                info.setMessageAttribue(data.getMessage_attribute());
                info.setMessageType(data.getMessage_type());
                info.setEventType(data.getEventType());
                info.setReadStatus(data.getRead_status());
                info.setSenderNickname(data.getFrom_nickname());
                info.setMessageId(data.getMsg_id());
                info.setSendStatus(data.getSend_status());
                // A sender id that is exactly the suffix is passed through unchanged. Any other id
                // containing it is cut before the suffix. Example: "alice@k" becomes "alice". A
                // null or empty sender leaves the sender id unset.
                if (!StringUtils.isNullOrEmpty(data.getFrom_userid())) {
                    if (data.getFrom_userid().contains(("@" + Account.getAppkey())) && !data.getFrom_userid().equals(("@" + Account.getAppkey()))) {
                        info.setSenderUserId(data.getFrom_userid().split("@" + Account.getAppkey())[0]);
                    } else {
                        info.setSenderUserId(data.getFrom_userid());
                    }
                }
                // The stored target goes through the same suffix stripping and is exposed as the
                // source id.
                if (!StringUtils.isNullOrEmpty(data.getTarget())) {
                    if (data.getTarget().contains(("@" + Account.getAppkey())) && !data.getTarget().equals(("@" + Account.getAppkey()))) {
                        info.setSourceId(data.getTarget().split("@" + Account.getAppkey())[0]);
                    } else {
                        info.setSourceId(data.getTarget());
                    }
                }
                info.setSendReceiveFlag(data.getAction_flag());
                info.setSyncId(data.getSyncId());
                info.setCreateData(data.getCreate_time());
                RichTextMessageData rtData = null;
                // Only non-plain types have an attachment record, so plain text skips the lookup.
                // The record is looked up by sync id and message id.
                try {
                    if (!data.getMessage_type().equals("text/plain")) {
                        rtData = MessageDao.getRichTextMessageById(this.context, data.getSyncId(), data.getMsg_id());
                    }
                } catch (Exception e1) {
                    LogF.e(TAG, e1.getMessage());
                    continue;
                }
                // 富文本消息缺少附件记录时跳过
                if (!data.getMessage_type().equals("text/plain") && rtData == null) {
                    continue;
                }
                // Five message types get typed content. Plain text uses only the row's content.
                // The other four copy path, file id, name, size and download url from the
                // attachment record. Images and videos also carry the thumbnail and dimensions,
                // and audio and video also carry bitrate and duration. A non-plain type outside
                // these four, whose attachment record exists, is still added to the list but with
                // no content set.
                if (data.getMessage_type().equals("text/plain")) {
                    TextMessageContent content = new TextMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/pic")) {
                    ImageMessageContent content = new ImageMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileThumPath(rtData.getThumb());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setFileDownloadUrl(rtData.getUrl());
                    content.setFileWidth(rtData.getFileWidth());
                    content.setFileHeight(rtData.getFileHeight());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/audio")) {
                    AudioMessageContent content = new AudioMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setBitrate(rtData.getBitrate());
                    content.setDuration(rtData.getTime());
                    content.setFileDownloadUrl(rtData.getUrl());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/video")) {
                    VideoMessageContent content = new VideoMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileThumPath(rtData.getThumb());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setBitrate(rtData.getBitrate());
                    content.setDuration(rtData.getTime());
                    content.setFileDownloadUrl(rtData.getUrl());
                    content.setFileWidth(rtData.getFileWidth());
                    content.setFileHeight(rtData.getFileHeight());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/file")) {
                    FileMessageContent content = new FileMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setFileDownloadUrl(rtData.getUrl());
                    info.setContent(content);
                }
                messages.add(info);
            }
        }
        // Status is 200 whenever the method gets this far, even for an empty result.
        response.setMessageInfos(messages);
        response.setStatusCode(200);
        if (callback != null) {
            ((Action) callback).run(response);
        }
    }

    /**
     * Reads stored messages around the request's sync id cursor in descending order, limited to
     * the requested count. It clears the conversation's unread count and maps rows the same way as
     * getNewMsg. Unlike getNewMsg, an attachment lookup failure ends the whole request with status
     * 400 and no list.
     */
    private void getHistoryMsg(Intent requestIntent, Action<?> callback) {
        GetMessageArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
        GetMessageResult response = new GetMessageResult();
        List<MessageInfo> messages = null;
        List<MessageData> dataList = null;
        long syncId = request.getSyncId();
        // Event type 1 needs the "@" + appkey suffix on the contact id, the same rule as
        // getNewMsg.
        if (request.getEventType() == 1) {
            String contactId = request.getContactId();
            if (!request.getContactId().contains("@" + Account.getAppkey())) {
                contactId = request.getContactId() + "@" + Account.getAppkey();
            }
            dataList = MessageDao.readMessageDataList(this.context, Account.getUserId(), contactId, syncId, request.getCount(), "desc", request.getEventType());
        } else {
            String contactId = request.getContactId();
            // An id that is exactly "@" + appkey would split into an empty array, so the equals
            // guard leaves it unchanged and the [0] access is never reached for it.
            if (request.getContactId().contains("@" + Account.getAppkey()) && !request.getContactId().equals("@" + Account.getAppkey())) {
                contactId = request.getContactId().split("@" + Account.getAppkey())[0];
            }
            dataList = MessageDao.readMessageDataList(this.context, Account.getUserId(), contactId, syncId, request.getCount(), "desc", request.getEventType());
        }
        // Clears unread_count for the conversation, keyed by the same normalised id as the read.
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        if (request.getEventType() == 1) {
            String contactId = request.getContactId();
            if (!request.getContactId().contains("@" + Account.getAppkey())) {
                contactId = request.getContactId() + "@" + Account.getAppkey();
            }
            RecentConversationDao.updateRecentConversationData(context, values, contactId, Account.getUserId());
        } else {
            String contactId = request.getContactId();
            if (request.getContactId().contains("@" + Account.getAppkey()) && !request.getContactId().equals("@" + Account.getAppkey())) {
                contactId = request.getContactId().split("@" + Account.getAppkey())[0];
            }
            RecentConversationDao.updateRecentConversationData(context, values, contactId, Account.getUserId());
        }
        // messages stays null when the DAO returns nothing, so the result holds a null list with
        // status 200.
        if (dataList != null && dataList.size() > 0) {
            messages = new ArrayList<MessageInfo>();
            for (MessageData data : dataList) {
                MessageInfo info = new MessageInfo();
                info.setMessageAttribue(data.getMessage_attribute());
                info.setMessageType(data.getMessage_type());
                info.setMessageId(data.getMsg_id());
                info.setEventType(data.getEventType());
                info.setSendStatus(data.getSend_status());
                info.setReadStatus(data.getRead_status());
                info.setSenderNickname(data.getFrom_nickname());
                // Same sender suffix stripping as getNewMsg. Example: "alice@k" becomes "alice"; a
                // bare "@k" is kept as is.
                if (!StringUtils.isNullOrEmpty(data.getFrom_userid())) {
                    if (data.getFrom_userid().contains(("@" + Account.getAppkey())) && !data.getFrom_userid().equals(("@" + Account.getAppkey()))) {
                        info.setSenderUserId(data.getFrom_userid().split("@" + Account.getAppkey())[0]);
                    } else {
                        info.setSenderUserId(data.getFrom_userid());
                    }
                }
                // The target becomes the source id after the same suffix stripping.
                if (!StringUtils.isNullOrEmpty(data.getTarget())) {
                    if (data.getTarget().contains(("@" + Account.getAppkey())) && !data.getTarget().equals(("@" + Account.getAppkey()))) {
                        info.setSourceId(data.getTarget().split("@" + Account.getAppkey())[0]);
                    } else {
                        info.setSourceId(data.getTarget());
                    }
                }
                info.setSendReceiveFlag(data.getAction_flag());
                info.setSyncId(data.getSyncId());
                info.setCreateData(data.getCreate_time());
                RichTextMessageData rtData = null;
                try {
                    if (!data.getMessage_type().equals("text/plain")) {
                        rtData = MessageDao.getRichTextMessageById(this.context, data.getSyncId(), data.getMsg_id());
                    }
                } catch (Exception e) {
                    LogF.e(TAG, e.getMessage());
                    if (callback != null) {
                        response.setStatusCode(400);
                        ((Action) callback).run(response);
                    }
                    return;
                }
                // 富文本消息缺少附件记录时跳过
                if (!data.getMessage_type().equals("text/plain") && rtData == null) {
                    continue;
                }
                // Same five-way content mapping as getNewMsg. A non-plain type outside image,
                // audio, video and file is still added, with no content.
                if (data.getMessage_type().equals("text/plain")) {
                    TextMessageContent content = new TextMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/pic")) {
                    ImageMessageContent content = new ImageMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setFileThumPath(rtData.getThumb());
                    content.setFileDownloadUrl(rtData.getUrl());
                    content.setFileWidth(rtData.getFileWidth());
                    content.setFileHeight(rtData.getFileHeight());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/audio")) {
                    AudioMessageContent content = new AudioMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setBitrate(rtData.getBitrate());
                    content.setDuration(rtData.getTime());
                    content.setFileDownloadUrl(rtData.getUrl());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/video")) {
                    VideoMessageContent content = new VideoMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setBitrate(rtData.getBitrate());
                    content.setDuration(rtData.getTime());
                    content.setFileThumPath(rtData.getThumb());
                    content.setFileDownloadUrl(rtData.getUrl());
                    content.setFileWidth(rtData.getFileWidth());
                    content.setFileHeight(rtData.getFileHeight());
                    info.setContent(content);
                } else if (data.getMessage_type().equals("text/file")) {
                    FileMessageContent content = new FileMessageContent();
                    content.setContent(data.getContent());
                    content.setContentType(data.getContent_type());
                    content.setFilePath(rtData.getSave_path());
                    content.setFileId(rtData.getFile_md5());
                    content.setFileName(rtData.getName());
                    content.setFileSize(rtData.getSize());
                    content.setFileDownloadUrl(rtData.getUrl());
                    info.setContent(content);
                }
                messages.add(info);
            }
        }
        // Reached only when no attachment lookup threw; status is 200 even when the list is null.
        response.setMessageInfos(messages);
        response.setStatusCode(200);
        if (callback != null) {
            ((Action) callback).run(response);
        }
    }

    /**
     * Returns the DAO's conversation list object directly as the callback result. The intent's
     * extra is not read.
     */
    private void getConversationList(Intent requestIntent, Action<?> callback) {
        RecentConListResponseArgs response = MessageDao.getConversationList(this.context);
        if (callback != null) {
            ((Action) callback).run(response);
        }
    }

    /**
     * Sends a plain-text SMS to a contact through the socket with CMD_SEND_SMS_CONTACT. Unlike
     * sendTextMessage, it writes no local message or conversation rows. Replies carry the message
     * id that was sent. A missing request yields 400, and any exception yields -12.
     */
    private void sendTextSms(Intent requestIntent, final Action<?> callback) {
        try {
            SendTextSmsRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
            // A missing request parcel is answered with status 400 before anything is built.
            if (request == null) {
                SendMsgResult response = new SendMsgResult();
                response.setStatusCode(400);
                if (callback != null) {
                    ((Action) callback).run(response);
                }
                return;
            }
            // The server payload wraps a message entity and names the current user as the sender.
            final MessageEntityArgs requestArgsToServer = new MessageEntityArgs();
            final MessageEntity me = new MessageEntity();
            requestArgsToServer.setMessage(me);
            requestArgsToServer.setFromBopId(Account.getUserId());
            final SendTextSmsRequestArgs requestArgsFromUI = (SendTextSmsRequestArgs) requestIntent.getParcelableExtra(requestIntent.getAction());
            MessageContent content = requestArgsFromUI.getContent();
            String msgId = null;
            // A caller-supplied id is reused. Otherwise a random UUID is generated, so every
            // request sent has a message id that the reply can echo.
            if (StringUtils.isNullOrEmpty(requestArgsFromUI.getMsgId())) {
                msgId = UUID.randomUUID().toString();
            } else {
                msgId = requestArgsFromUI.getMsgId();
            }
            me.setSenderNickName(requestArgsFromUI.getSenderNickname());
            me.setSenderUserId(Account.getUserId());
            String toUserId = null;
            // The recipient gets the "@" + appkey suffix when it lacks it. Example with appkey
            // "k": "bob" becomes "bob@k".
            if (!requestArgsFromUI.getToUserId().contains("@" + Account.getAppkey())) {
                toUserId = requestArgsFromUI.getToUserId() + "@" + Account.getAppkey();
            } else {
                toUserId = requestArgsFromUI.getToUserId();
            }
            requestArgsToServer.setToBopId(toUserId);
            me.setMsgContent(content.getContent());
            // The type is fixed to plain text; only the content's text is sent.
            me.setMessageType("text/plain");
            me.setMessageId(msgId);
            me.setMessageAttribute(requestArgsFromUI.getMessageAttribute());
            McpRequest mcpRequest = new McpRequest<>(
                    ClientInfoMap.CMD_SEND_SMS_CONTACT, requestArgsToServer, new OnMcpResponse<SendMsgResult>() {
                @Override
                public void onMcpResponse(boolean succeed,
                        SendMsgResult responseData, int statusCode) {
                    // Starts with the transport status and switches to the server's own status
                    // code only when the request succeeded.
                    int statusCode1 = statusCode;
                    if (succeed) {
                        statusCode1 = responseData.getStatusCode();
                    }
                    SendMsgResult response = new SendMsgResult();
                    response.setStatusCode(statusCode1);
                    // responseData can be null on a failed request, so reason, send time and sync
                    // id are copied only when it exists.
                    if (responseData != null) {
                        response.setReason(responseData.getReason());
                        response.setSendTime(responseData.getSendTime());
                        response.setSyncId(responseData.getSyncId());
                    }
                    // The reported id is the one placed in the entity, including a generated UUID.
                    response.setMessageId(me.getMessageId());
                    if (callback != null) {
                        ((Action) callback).run(response);
                    }
                }
            });
            bzLogicManager.sendSocketRequest(mcpRequest);
        } catch (Exception e) {
            // Any exception while building or sending is reported as status -12. The message id is
            // the caller's, when one was given; a generated UUID is not reported here.
            LogF.e(TAG, "send text sms to contact fail.", e);
            if (callback != null) {
                SendTextSmsRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
                SendMsgResult response = new SendMsgResult();
                response.setStatusCode(-12);
                if (request != null && !StringUtils.isNullOrEmpty(request.getMsgId())) {
                    response.setMessageId(request.getMsgId());
                }
                if (callback != null) {
                    ((Action) callback).run(response);
                }
            }
        }
    }

    /**
     * Hands a file message to the base upload helper for a single-chat send; the helper's own work
     * and reply are outside this method. Failures caught here are reported with status 400 rather
     * than the -12 used by text sends.
     */
    private void sendFileMessage(Intent requestIntent, Action<?> action) {
        try {
            SendFileMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
            // With a callback present, a missing request is answered at once with 400.
            if (request == null && action != null) {
                SendMsgResult sendMsgResponseArgs = new SendMsgResult();
                sendMsgResponseArgs.setStatusCode(400);
                ((Action) action).run(sendMsgResponseArgs);
                return;
            }
            // Event type 1 is the value the read paths treat as the suffixed single-chat case.
            uploadFileMessageRequestArgs(requestIntent, action, 1, true);
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);

            // The error result carries the caller's message id when the request exists and has
            // one.
            if (action != null) {
                SendMsgResult result = new SendMsgResult();
                SendFileMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
                result.setStatusCode(400);
                if (request != null && !StringUtils.isNullOrEmpty(request.getMsgId())) {
                    result.setMessageId(request.getMsgId());
                }
                ((Action) action).run(result);
            }
        }
    }

    /**
     * Same flow as sendFileMessage for audio: a missing request gives 400, the base audio upload
     * helper is called with event type 1, and exceptions give 400 with the caller's id.
     */
    private void sendAudioMessage(Intent requestIntent, Action<?> action) {
        try {
            SendAudioMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
            if (request == null && action != null) {
                SendMsgResult sendMsgResponseArgs = new SendMsgResult();
                sendMsgResponseArgs.setStatusCode(400);
                ((Action) action).run(sendMsgResponseArgs);
                return;
            }
            // Delegates the upload and send to the base helper with event type 1.
            uploadAudioMessageRequestArgs(requestIntent, action, 1, true);
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (action != null) {
                SendMsgResult result = new SendMsgResult();
                SendAudioMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
                result.setStatusCode(400);
                if (request != null && !StringUtils.isNullOrEmpty(request.getMsgId())) {
                    result.setMessageId(request.getMsgId());
                }
                ((Action) action).run(result);
            }
        }
    }

    /**
     * Same flow as sendFileMessage for video, using the base video upload helper with event type
     * 1.
     */
    private void sendVideoMessage(Intent requestIntent, Action<?> action) {
        try {
            SendVideoMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
            if (request == null && action != null) {
                SendMsgResult sendMsgResponseArgs = new SendMsgResult();
                sendMsgResponseArgs.setStatusCode(400);
                ((Action) action).run(sendMsgResponseArgs);
                return;
            }
            // Delegates to the base video upload helper; any exception thrown from it lands in the
            // catch below.
            uploadVideoMessageRequestArgs(requestIntent, action, 1, true);
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (action != null) {
                SendMsgResult result = new SendMsgResult();
                SendVideoMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
                result.setStatusCode(400);
                if (request != null && !StringUtils.isNullOrEmpty(request.getMsgId())) {
                    result.setMessageId(request.getMsgId());
                }
                ((Action) action).run(result);
            }
        }
    }

    /**
     * Same flow as sendFileMessage for images, using the base image upload helper with event type
     * 1.
     */
    private void sendImageMessage(Intent requestIntent, Action<?> action) {
        try {
            SendImageMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
            if (request == null && action != null) {
                SendMsgResult sendMsgResponseArgs = new SendMsgResult();
                sendMsgResponseArgs.setStatusCode(400);
                ((Action) action).run(sendMsgResponseArgs);
                return;
            }
            // Delegates to the base image upload helper with event type 1.
            uploadImageMessageRequestArgs(requestIntent, action, 1, true);
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (action != null) {
                SendMsgResult result = new SendMsgResult();
                SendImageMessageRequestArgs request = requestIntent.getParcelableExtra(requestIntent.getAction());
                result.setStatusCode(400);
                if (request != null && !StringUtils.isNullOrEmpty(request.getMsgId())) {
                    result.setMessageId(request.getMsgId());
                }
                ((Action) action).run(result);
            }
        }
    }

    /**
     * Overrides the base hook and sends a prepared rich message with CMD_SEND_MSG_CONTACT. On
     * reply it writes status, sync id and time into the message row, and url and sync id into the
     * attachment row, both keyed by message id. On success it also updates the conversation row
     * and stores the sync id through UserDataStore. The key and status parameters are not read
     * here.
     */
    @Override
    public void sendRichContent(Intent requestIntent, final Action<?> callback, String key, final MessageEntityArgs requestArgsToServer,
            final MessageData mData, final RecentConversationData rData, final RichTextMessageData rtData, int status, final int eventType) {
        McpRequest mcpRequest = new McpRequest<>(
                ClientInfoMap.CMD_SEND_MSG_CONTACT, requestArgsToServer, new OnMcpResponse<SendMsgResult>() {
            @Override
            public void onMcpResponse(boolean succeed, SendMsgResult responseData, int statusCode) {
                // The server's status code replaces the transport code only for a request that got
                // through, so either kind of failure lands in the first branch.
                if (succeed) {
                    statusCode = responseData.getStatusCode();
                }
                if (!succeed || 200 != statusCode) {
                    // Failure marks both the message and the attachment with send status 3 and
                    // stamps the message with the current local time.
                    mData.setSend_status(3);
                    mData.setCreate_time(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    rtData.setSend_status(3);
                } else {
                    // Success sets send status 1 and takes the server's sync id. The time comes
                    // from the server's send time when present, otherwise from the current time,
                    // in both cases passed through DateUtil's GMT conversion.
                    mData.setSend_status(1);
                    mData.setSyncId(responseData.getSyncId());
                    if (responseData.getSendTime() != null) {
                        mData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(responseData.getSendTime())));
                        rData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(responseData.getSendTime())));
                    } else {
                        Date nowDate = new Date(System.currentTimeMillis());
                        mData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(nowDate)));
                        rData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(nowDate)));
                    }
                    rData.setSyncId(responseData.getSyncId());
                    rtData.setSyncId(responseData.getSyncId());
                    // The returned sync id is saved for the current user with type 1, then the
                    // conversation row is rewritten with the new time and sync id.
                    UserDataStore.saveMessageKey(context, Account.getUserId(), responseData.getSyncId(), 1);
                    RecentConversationDao.updateRecentConversationData(context, rData, rData.getTarget(), Account.getUserId());
                }
                ContentValues cv = new ContentValues();
                // Runs on both paths. After a failure, the attachment row keeps whatever sync id
                // rtData already held.
                cv.put("sync_id", rtData.getSyncId());
                cv.put("url", rtData.getUrl());
                MessageDao.updateRichMessageByMsgId(context, cv, requestArgsToServer.getMessage().getMessageId());
                ContentValues updateValues = new ContentValues();
                updateValues.put("send_status", mData.getSend_status());
                updateValues.put("sync_id", mData.getSyncId());
                updateValues.put("create_date", mData.getCreate_time());
                // The message row update uses the caller's event type, so the same listener serves
                // any conversation type passed in.
                MessageDao.updateMessageData(context, updateValues, requestArgsToServer.getMessage().getMessageId(), eventType);
                // A failed request may give no reply object, so one is created that carries the
                // transport status.
                if (responseData == null) {
                    responseData = new SendMsgResult();
                    responseData.setStatusCode(statusCode);
                }
                // When the server omits the id, the stored row's msg_id is reported so the caller
                // can match the reply.
                if (responseData.getMessageId() == null) {
                    responseData.setMessageId(mData.getMsg_id());
                }
                if (callback != null) {
                    ((Action) callback).run(responseData);
                }
            }
        });
        bzLogicManager.sendSocketRequest(mcpRequest);
    }

    /**
     * Sends a text message to a contact with CMD_SEND_MSG_CONTACT. Local rows are stored before
     * sending and are updated with status 1 or 3 when the reply arrives. Exceptions are reported
     * as -12 with the caller's message id.
     */
    private void sendTextMessage(final Intent requestIntent, final Action<?> callback) {
        // Read before the try so the catch block can still report the caller's message id.
        final SendTextMessageRequestArgs requestArgsFromUI = (SendTextMessageRequestArgs) requestIntent.getParcelableExtra(requestIntent.getAction());
        try {
            // When checkRequestArgs returns false, this method returns without running the
            // callback itself.
            if (!checkRequestArgs(requestIntent, callback)) {
                return;
            }
            final MessageEntityArgs requestArgsToServer = new MessageEntityArgs();
            final MessageData mData = new MessageData();
            final RecentConversationData rData = new RecentConversationData();
            // Fills the server payload, the message row and the conversation row together; event
            // type 1 marks a single chat.
            getSendTextMessageRequestArgs(requestIntent, requestArgsToServer, mData, rData, 1, true);
            // This insert runs for every send, resends included; for a new message the
            // conversation is inserted again below.
            RecentConversationDao.insertRecentConversationData(this.context, rData, Account.getUserId(), 1);
            // 重发的消息已在本地存在，不再重复插入
            if (requestArgsFromUI.getIsResend() != 1) {
                MessageDao.insertMessageData(this.context, mData, 1);
                RecentConversationDao.insertRecentConversationData(this.context, rData, Account.getUserId(),
                        1);
            }
            McpRequest mcpRequest = new McpRequest<>(
                    ClientInfoMap.CMD_SEND_MSG_CONTACT, requestArgsToServer, new OnMcpResponse<SendMsgResult>() {
                        @Override
                        public void onMcpResponse(boolean succeed, SendMsgResult responseData, int statusCode) {
                            // The server's status replaces the transport status only when the
                            // request succeeded.
                            if (succeed) {
                                statusCode = responseData.getStatusCode();
                            }
                            // Failure sets send status 3 and a locally formatted current time.
                            // Success sets status 1 with the server's sync id, and a time from the
                            // server's send time or from now.
                            if (!succeed || 200 != statusCode) {
                                mData.setSend_status(3);
                                mData.setCreate_time(DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                        System.currentTimeMillis()).toString());
                            } else {
                                mData.setSend_status(1);
                                mData.setSyncId(responseData.getSyncId());
                                if (responseData.getSendTime() != null) {
                                    mData.setCreate_time(
                                            DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(responseData.getSendTime())));
                                    rData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(responseData.getSendTime())));
                                } else {
                                    Date nowDate = new Date(System.currentTimeMillis());
                                    mData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(nowDate)));
                                    rData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(nowDate)));
                                }
                                rData.setSyncId(responseData.getSyncId());
                                // Only a successful send records the sync id through UserDataStore
                                // and rewrites the conversation row.
                                UserDataStore.saveMessageKey(context, Account.getUserId(), responseData.getSyncId(), 1);
                                RecentConversationDao.updateRecentConversationData(context, rData, rData.getTarget(), Account.getUserId());
                            }
                            // The message row is updated on both paths, keyed by the id that was
                            // sent, with event type 1.
                            ContentValues values = new ContentValues();
                            values.put("send_status", mData.getSend_status());
                            values.put("sync_id", mData.getSyncId());
                            values.put("create_date", mData.getCreate_time());
                            MessageDao.updateMessageData(context, values, requestArgsToServer.getMessage().getMessageId(), 1);
                            // A failed request may give no reply object, so one is built with the
                            // transport status.
                            if (responseData == null) {
                                responseData = new SendMsgResult();
                                responseData.setStatusCode(statusCode);
                            }
                            // Falls back to the id sent, so the reply can be tied to the request.
                            if (responseData.getMessageId() == null) {
                                responseData.setMessageId(requestArgsToServer.getMessage().getMessageId());
                            }
                            if (callback != null) {
                                ((Action) callback).run(responseData);
                            }
                        }
                    });
            bzLogicManager.sendSocketRequest(mcpRequest);
        } catch (Exception e) {
            // Any exception, including a failed local insert, is reported as -12 with the caller's
            // message id, which may be null when none was supplied.
            LogF.e(TAG, "send text message to contact fail.", e);
            if (callback != null) {
                SendMsgResult response = new SendMsgResult();
                response.setStatusCode(-12);
                response.setMessageId(requestArgsFromUI.getMsgId());
                if (callback != null) {
                    ((Action) callback).run(response);
                }
            }
        }
    }

    /**
     * Sends an SMS through a request built only from the SMS payload, with no command constant
     * passed. Destination, source, content and message id are copied from the UI request. The
     * callback gets a fresh response that carries details only when the server reports 200.
     */
    private void sendSMS(final Intent requestIntent, final Action<?> callback) {
        final PMGSendSmsReqArgs requestArgsToServer = new PMGSendSmsReqArgs();
        SendSmsRequestArgs requestArgsFromUI = (SendSmsRequestArgs) requestIntent.getParcelableExtra(requestIntent.getAction());
        requestArgsToServer.setDestMobileNo(requestArgsFromUI.getDestMobileNo());
        requestArgsToServer.setContent(requestArgsFromUI.getContent());
        requestArgsToServer.setMessageId(requestArgsFromUI.getMessageId());
        requestArgsToServer.setSrcMobileNo(requestArgsFromUI.getSrcMobileNo());
        McpRequest mcpRequest
                = new McpRequest<>(requestArgsToServer, new OnMcpResponse<PMGSendSmsRspArgs>() {
            @Override
            public void onMcpResponse(boolean succeed, PMGSendSmsRspArgs responseData, int statusCode) {
                // The transport status is replaced by the server status when the request
                // succeeded.
                int statusCode1 = statusCode;
                if (succeed) {
                    statusCode1 = responseData.getStatusCode();
                }
                SendSmsResponseArgs response = new SendSmsResponseArgs();
                response.setStatusCode(statusCode1);
                // Message id, reason and send time are copied only for a succeeded request with
                // server status 200; otherwise the response holds just the status code.
                if (succeed) {
                    if (200 == responseData.getStatusCode()) {
                        response.setMessageId(responseData.getMessageId());
                        response.setReason(responseData.getReason());
                        response.setSendTime(responseData.getSendTime());
                        response.setStatusCode(responseData.getStatusCode());
                    }
                }
                if (callback != null) {
                    ((Action) callback).run(response);
                }
            }
        });
        bzLogicManager.sendSocketRequest(mcpRequest);
    }

    /**
     * Registers this instance with the receiver logic for CMD_NEW_MSG_NOTIFY, so notifications of
     * that command are routed here.
     */
    public void registerNotify(ReceiverLogic receiverLogic) {
        receiverLogic.registerAction(ClientInfoMap.CMD_NEW_MSG_NOTIFY, this);
    }
}
