/*
 * Sends chat messages to a group: onHandleAction picks a sender by the intent's action string, and
 * each sender reads its request arguments from the parcelable extra whose key is that same action
 * string. File, audio, video and image sends are handed to the base-class upload helpers. The
 * overridden sendRichContent sends the prepared rich message with CMD_SEND_MSG_GROUP and, on the
 * response, updates the message row, the rich-content row and the recent conversation. Plain text
 * inserts local rows first, sends, then updates those rows from the response. Text SMS sends
 * CMD_SEND_SMS_GROUP without touching local tables, and every path reports a SendMsgResult to the
 * optional callback.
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
import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.obvalin.sdk.imps.bop.message.inter.SendAudioMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendFileMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendImageMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextSmsRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendVideoMessageRequestArgs;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.message.MessageEntity;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.util.UUID;

/**
 * Group variant of the message logic; the shared upload, argument-building and insert helpers come
 * from BaseMessageLogic and use the context and bzLogicManager fields it provides.
 */
public class GroupMessageLogic extends BaseMessageLogic
{
    private static final String TAG = "GroupMessageLogic";

    // send text or image to group
    public static final String ACTION_SEND_TEXT_MESSAGE_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MESSAGE_TO_GROUP";
    /**
     * Each action string is used twice: as the intent action that selects the sender and as the
     * key of the extra that carries that sender's request arguments.
     */
    public static final String ACTION_SEND_IMG_MESSAGE_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMG_MESSAGE_TO_GROUP";

    // send voice to group
    public static final String ACTION_SEND_AUDIO_MESSAGE_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MESSAGE_TO_GROUP";

    // send file to group
    public static final String ACTION_SEND_FILE_MESSAGE_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MESSAGE_TO_GROUP";

    // send video to group
    public static final String ACTION_SEND_VIDEO_MESSAGE_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MESSAGE_TO_GROUP";

    /**
     * Text SMS to a group goes out as CMD_SEND_SMS_GROUP, unlike the other five actions, which end
     * in CMD_SEND_MSG_GROUP.
     */
    public static final String ACTION_SEND_TEXT_SMS_TO_GROUP = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_SMS_TO_GROUP";

    /**
     * All six action strings are handed to the base constructor, and onHandleAction recognizes
     * exactly these six.
     */
    public GroupMessageLogic(BzLogicManager manager)
    {
        super(manager, ACTION_SEND_TEXT_MESSAGE_TO_GROUP, ACTION_SEND_IMG_MESSAGE_TO_GROUP,
                ACTION_SEND_AUDIO_MESSAGE_TO_GROUP, ACTION_SEND_VIDEO_MESSAGE_TO_GROUP,
                ACTION_SEND_FILE_MESSAGE_TO_GROUP,ACTION_SEND_TEXT_SMS_TO_GROUP);

    }

    /**
     * An action that matches none of the six, including a null action, falls through every branch,
     * so nothing is sent and the callback is never run.
     */
    @Override
    public void onHandleAction(Intent intent, Action<?> callback)
    {
        String action = intent.getAction();

        if (ACTION_SEND_TEXT_MESSAGE_TO_GROUP.equals(action))
        {
            sendTextMessage(intent, callback);

        } else if (ACTION_SEND_IMG_MESSAGE_TO_GROUP.equals(action))
        {
            sendImageMessage(intent, callback);
        } else if (ACTION_SEND_AUDIO_MESSAGE_TO_GROUP.equals(action))
        {
            sendAudioMessage(intent, callback);

        } else if (ACTION_SEND_VIDEO_MESSAGE_TO_GROUP.equals(action))
        {
            sendVideoMessage(intent, callback);
        } else if (ACTION_SEND_FILE_MESSAGE_TO_GROUP.equals(action))
        {
            sendFileMessage(intent, callback);

        } else if(ACTION_SEND_TEXT_SMS_TO_GROUP.equals(action))
        {
        	sendTextSms(intent,callback); 
        }
    }

    /**
     * A missing extra with a callback present yields status 400 at once and skips the upload; in
     * every other case the upload helper is called with type 2 and false.
     */
    private void sendFileMessage(Intent intent, Action<?> callback)
    {
        try
        {
            SendFileMessageRequestArgs fileRequestArgs = (SendFileMessageRequestArgs) intent
                    .getParcelableExtra(intent.getAction());
            if (fileRequestArgs == null && callback != null)
            {
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                ((Action) callback).run(result);
            } else
            {
                // 2 is the same value this class passes as the type to saveMessageKey and
                // insertMessageData when storing group messages.
                uploadFileMessageRequestArgs(intent, callback, 2, false);
            }
        } catch (Exception e)
        {
            LogF.e(TAG, "send image message to group fail.", e);
            if (callback != null)
            {
                SendMsgResult result = new SendMsgResult();

                // The extra is read again inside the catch so the failure result can carry the
                // caller's msgId; a null or empty msgId leaves the result without one.
                SendFileMessageRequestArgs fileRequestArgs = (SendFileMessageRequestArgs) intent
                        .getParcelableExtra(intent.getAction());

                result.setStatusCode(400);

                if (fileRequestArgs != null
                        && !StringUtils.isNullOrEmpty(fileRequestArgs.getMsgId()))
                {
                    result.setMessageId(fileRequestArgs.getMsgId());
                }
                ((Action) callback).run(result);
            }
        }
    }

    /**
     * Same shape as sendFileMessage, but for audio: status 400 for a missing extra, otherwise the
     * base audio upload with type 2 and false.
     */
    private void sendAudioMessage(Intent intent, Action<?> callback)
    {
        try
        {
            SendAudioMessageRequestArgs audioRequestArgs = (SendAudioMessageRequestArgs) intent
                    .getParcelableExtra(intent.getAction());
            if (audioRequestArgs == null && callback != null)
            {
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                ((Action) callback).run(result);
            } else
            {

                uploadAudioMessageRequestArgs(intent, callback, 2, false);

            }

        } catch (Exception e)
        {
            LogF.e(TAG, "send image message to group fail.", e);

            if (callback != null)
            {
                SendMsgResult result = new SendMsgResult();

                // Re-reading the extra here lets the caller match this 400 failure to the message
                // it asked to send.
                SendAudioMessageRequestArgs audioRequestArgs = (SendAudioMessageRequestArgs) intent
                        .getParcelableExtra(intent.getAction());

                result.setStatusCode(400);

                if (audioRequestArgs != null
                        && !StringUtils.isNullOrEmpty(audioRequestArgs.getMsgId()))
                {
                    result.setMessageId(audioRequestArgs.getMsgId());
                }
                ((Action) callback).run(result);
            }
        }

    }

    /**
     * Video counterpart of the file and audio senders, failing with 400 and the caller's msgId
     * when anything throws.
     */
    private void sendVideoMessage(Intent intent, Action<?> callback)
    {
        try
        {
            SendVideoMessageRequestArgs videoRequestArgs = (SendVideoMessageRequestArgs) intent
                    .getParcelableExtra(intent.getAction());
            if (videoRequestArgs == null && callback != null)
            {
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                ((Action) callback).run(result);
            } else
            {
                uploadVideoMessageRequestArgs(intent, callback, 2, false);
            }
        } catch (Exception e)
        {
            LogF.e(TAG, "send image message to group fail.", e);

            if (callback != null)
            {
                SendMsgResult result = new SendMsgResult();

                SendVideoMessageRequestArgs videoRequestArgs = (SendVideoMessageRequestArgs) intent
                        .getParcelableExtra(intent.getAction());

                result.setStatusCode(400);

                if (videoRequestArgs != null
                        && !StringUtils.isNullOrEmpty(videoRequestArgs.getMsgId()))
                {
                    result.setMessageId(videoRequestArgs.getMsgId());
                }
                ((Action) callback).run(result);
            }
        }
    }

    /**
     * Image counterpart; a thrown exception is logged and turned into a 400 result carrying the
     * caller's msgId when one was given.
     */
    private void sendImageMessage(Intent intent, Action<?> callback)
    {
        try
        {
            SendImageMessageRequestArgs imageRequestArgs = (SendImageMessageRequestArgs) intent
                    .getParcelableExtra(intent.getAction());
            if (imageRequestArgs == null && callback != null)
            {
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                ((Action) callback).run(result);
            } else
            {
                uploadImageMessageRequestArgs(intent, callback, 2, false);
            }

        } catch (Exception e)
        {
            LogF.e(TAG, "send image message to group fail.", e);

            if (callback != null)
            {
                SendMsgResult result = new SendMsgResult();

                result.setStatusCode(400);

                SendImageMessageRequestArgs imageRequestArgs = (SendImageMessageRequestArgs) intent
                        .getParcelableExtra(intent.getAction());

                if (imageRequestArgs != null
                        && !StringUtils.isNullOrEmpty(imageRequestArgs.getMsgId()))
                {
                    result.setMessageId(imageRequestArgs.getMsgId());
                }
                ((Action) callback).run(result);
            }
        }
    }

    /**
     * Builds a CMD_SEND_MSG_GROUP request from the prepared server arguments; the listener later
     * writes the outcome into mData, rData and richData and persists them, keyed by the message id
     * inside requestArgsToServer.
     */
    @Override
    public void sendRichContent(final Intent intent, final Action<?> callback, String msgId,
            final MessageEntityArgs requestArgsToServer, final MessageData mData,
            final RecentConversationData rData, final RichTextMessageData richData, int sendType,
            final int eventType)
    {

        McpRequest mcpRequest = new McpRequest<>(
                ClientInfoMap.CMD_SEND_MSG_GROUP, requestArgsToServer,
                new OnMcpResponse<SendMsgResult>()
                {
                    @Override
                    public void onMcpResponse(boolean isSuccess, SendMsgResult result,
                            int statusCode)
                    {
                        // On transport success the server's own status replaces the transport
                        // code, so success needs both parts: isSuccess true and a result status of
                        // 200 lead to the success branch, while a false isSuccess keeps the
                        // transport code.
                        if (isSuccess)
                        {
                            statusCode = result.getStatusCode();
                        }
                        if (isSuccess && 200 == statusCode)
                        {
                            // Send status 1 marks a delivered message and 3 a failed one, the two
                            // values this class writes to send_status.
                            mData.setSend_status(1);
                            mData.setSyncId(result.getSyncId());

                            // The stored time is the server's send time converted from GMT, so the
                            // local row matches the server's ordering rather than the device
                            // clock.
                            mData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil
                                    .getGMTDate(result.getSendTime())));

                            rData.setSyncId(result.getSyncId());
                            rData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil
                                    .getGMTDate(result.getSendTime())));

                            richData.setSyncId(result.getSyncId());

                            // save syncId to sp

                            UserDataStore.saveMessageKey(context, Account.getUserId(),
                                    result.getSyncId(), 2);
                            // The recent conversation is updated only on success; on failure its
                            // earlier state is left as it was.
                            RecentConversationDao.updateRecentConversationData(context, rData,
                                    rData.getTarget(), Account.getUserId());

                        } else
                        {
                            // On failure there is no server time, so the device clock is formatted
                            // instead.
                            mData.setSend_status(3);
                            mData.setCreate_time(DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                    System.currentTimeMillis()).toString());

                            richData.setSend_status(3);

                        }

                        // update file data within file table

                        ContentValues richVaules = new ContentValues();
                        // The rich row is updated on both success and failure; after a failure it
                        // gets whatever sync id and url richData already held.
                        richVaules.put("sync_id", Long.valueOf(richData.getSyncId()));
                        richVaules.put("url", richData.getUrl());

                        MessageDao.updateRichMessageByMsgId(context, richVaules,
                                requestArgsToServer.getMessage().getMessageId());

                        ContentValues valuse = new ContentValues();
                        valuse.put("send_status", Integer.valueOf(mData.getSend_status()));
                        valuse.put("sync_id", Long.valueOf(mData.getSyncId()));
                        valuse.put("create_date", mData.getCreate_time());

                        // eventType from the caller is passed through to the update unchanged,
                        // unlike sendTextMessage, which always passes 2.
                        MessageDao.updateMessageData(context, valuse, requestArgsToServer
                                .getMessage().getMessageId(), eventType);

                        // When no result object arrived, one is built from the status code so that
                        // the callback still receives a result.
                        if(result==null)
                        {
                        	result = new SendMsgResult();
                        	result.setStatusCode(statusCode);
                        }
                        // The message id is filled in from mData when the server result lacks one,
                        // so the caller can tell which message finished.
                        if(result.getMessageId()==null)
                        {
                        	result.setMessageId(mData.getMsg_id());
                        }
                        
                        if (callback != null)
                            ((Action) callback).run(result);
                    }
                });

        // The request only goes out here; everything in the listener runs when the response
        // arrives.
        bzLogicManager.sendSocketRequest(mcpRequest);

    }

    /**
     * 方法描述：发送文行短信
     * 
     * @param intent
     * @param callback
     */
    private void sendTextSms(final Intent intent, final Action<?> callback)
    {

        // The SMS path writes no local message or conversation rows; it only sends the request and
        // relays the outcome.
        try
        {
            SendTextSmsRequestArgs textRequestArgs = (SendTextSmsRequestArgs) intent
                    .getParcelableExtra(intent.getAction());
            // Unlike the media senders, a missing extra always ends here with 400, and the
            // callback is run only if present.
            if(textRequestArgs == null)
            {
                SendMsgResult params = new SendMsgResult();
                params.setStatusCode(400);
                if (callback != null)
                {
                    ((Action) callback).run(params);
                }
            }
            else
            {
                 //发送文本消息
                MessageEntityArgs requestArgsToServer = new MessageEntityArgs();

                MessageEntity message = new MessageEntity();
                requestArgsToServer.setMessage(message);

                requestArgsToServer.setFromBopId(Account.getUserId());

                // The extra is read a second time into a final local; the values are the same as
                // those in textRequestArgs.
                final SendTextSmsRequestArgs textRequestArgs1 = (SendTextSmsRequestArgs) intent
                        .getParcelableExtra(intent.getAction());

                MessageContent content = textRequestArgs1.getContent();

                String msgId = null;

                // A caller-supplied msgId is kept so the caller can match the result; a null or
                // empty one gets a random UUID string.
                if (StringUtils.isNullOrEmpty(textRequestArgs1.getMsgId()))
                {
                    msgId = UUID.randomUUID().toString();
                } else
                {
                    msgId = textRequestArgs1.getMsgId();
                }

                message.setSenderNickName(textRequestArgs1.getSenderNickname());
                message.setSenderUserId(Account.getUserId());

                // strip the "@appkey" suffix from the target id
                String toId = textRequestArgs1.getToUserId();
                // Example: with appkey "ak1", a target "g42@ak1" becomes "g42"; a target without
                // "@ak1" is sent as given.
                if (toId.contains("@" + Account.getAppkey()))
                {
                    String newToId = toId.split("@" + Account.getAppkey())[0];
                    toId = newToId;
                }

                requestArgsToServer.setToBopId(toId);

                // The message is always sent as "text/plain" with the content string taken from
                // the caller's MessageContent.
                message.setMsgContent(content.getContent());
                message.setMessageType("text/plain");
                message.setMessageId(msgId);

                message.setMessageAttribute(textRequestArgs1.getMessageAttribute());
                 McpRequest mcpRequest = new McpRequest<>(
                         ClientInfoMap.CMD_SEND_SMS_GROUP,
                         requestArgsToServer, new OnMcpResponse<SendMsgResult>()
                         {

                             @Override
                             public void onMcpResponse(boolean isSuccess, SendMsgResult result,
                                     int statusCode)
                             {
                                 if (isSuccess)
                                 {
                                     statusCode = result.getStatusCode();
                                 }

                                 // A new result is built on every response, and only reason, send
                                 // time and sync id are copied from the server's result, so any
                                 // other fields it carried are dropped.
                                 SendMsgResult result1 = new SendMsgResult();
                                 result1.setStatusCode(statusCode);
                                 if (result != null)
                                 {
                                     result1.setReason(result.getReason());
                                     result1.setSendTime(result.getSendTime());
                                     result1.setSyncId(result.getSyncId());
                                 }
                                 // The callback gets the id sent, the UUID generated above when
                                 // the caller gave none.
                                 result1.setMessageId(message.getMessageId());

                                 if (callback != null)
                                 {
                                     ((Action) callback).run(result1);
                                 }

                             }
                         });
                 bzLogicManager.sendSocketRequest(mcpRequest);

            }
           
        } catch (Exception e)
        {
            // Any exception in building or sending the SMS is reported with status -12, a code
            // different from the 400 used for a missing extra.
            LogF.e(TAG, "send text sms to group fail.", e);

            if (callback != null)
            {
                SendTextSmsRequestArgs textRequestArgs = (SendTextSmsRequestArgs) intent
                        .getParcelableExtra(intent.getAction());
                SendMsgResult result = new SendMsgResult();

                // The caller's msgId is attached only when it was non-empty; a generated UUID is
                // not reachable here, so such a failure comes back without an id.
                if (textRequestArgs != null
                        && !StringUtils.isNullOrEmpty(textRequestArgs.getMsgId()))
                {
                    result.setMessageId(textRequestArgs.getMsgId());
                }

                result.setStatusCode(-12);

                if (callback != null)
                {
                    ((Action) callback).run(result);
                }
            }
        }
    
    }
    /**
     * The arguments are read before the try, so they are also available to the catch block when
     * building the failure result.
     */
    private void sendTextMessage(Intent intent, final Action<?> callback)
    {
        final SendTextMessageRequestArgs args = (SendTextMessageRequestArgs) intent
                .getParcelableExtra(intent.getAction());

        try
        {
            // When checkRequestArgs rejects the intent, the method returns without inserting rows
            // or contacting the server.
            if (!checkRequestArgs(intent, callback))
            {
                LogF.e(TAG, "传参不对");
                return;
            }

            MessageEntityArgs requestArgsToServer = new MessageEntityArgs();

            final MessageData mData = new MessageData();
            final RecentConversationData rData = new RecentConversationData();

            // The base helper fills the server arguments and both local row objects from the
            // intent, using type 2 and false as the other group senders do.
            getSendTextMessageRequestArgs(intent, requestArgsToServer, mData, rData, 2, false);

            // 插入表
            RecentConversationDao.insertRecentConversationData(context, rData, Account.getUserId(), 1);

            // When isResend is 1 no new message row is inserted, and the update in the listener
            // then targets the row with the same message id.
            if (args.getIsResend() != 1)
            {
                MessageDao.insertMessageData(context, mData, 2);
            }

            // The anonymous listener reads the request through this final alias to find the
            // message id of the row it updates.
            final MessageEntityArgs requestArgsToServer_ = requestArgsToServer;

            McpRequest mcpRequest = new McpRequest<>(
                    ClientInfoMap.CMD_SEND_MSG_GROUP, requestArgsToServer,
                    new OnMcpResponse<SendMsgResult>()
                    {

                        @Override
                        public void onMcpResponse(boolean isSuccess, SendMsgResult result,
                                int statusCode)
                        {

                            // Same rule as sendRichContent: with transport success the server's
                            // status decides, and only 200 counts as sent.
                            if (isSuccess)
                            {
                                statusCode = result.getStatusCode();
                            }

                            if (isSuccess && 200 == statusCode)
                            {
                                // 消息放送成功，更新messageData
                                mData.setSend_status(1);
                                mData.setSyncId(result.getSyncId());
                                mData.setFrom_userid(Account.getUserId());

                                mData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil
                                        .getGMTDate(result.getSendTime())));

                                rData.setSyncId(result.getSyncId());
                                rData.setLast_active_time(DateUtil
                                        .getDefaultYearMonthDayTime(DateUtil.getGMTDate(result
                                                .getSendTime())));

                                // The sync id is stored under the current user with type 2,
                                // matching the rich-content path.
                                UserDataStore.saveMessageKey(context, Account.getUserId(),
                                        result.getSyncId(), 2);
                                RecentConversationDao.updateRecentConversationData(context, rData,
                                        rData.getTarget(), Account.getUserId());

                            } else
                            {
                                // 发送失败
                                mData.setSend_status(3);

                                // get local time
                                mData.setCreate_time(DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                        System.currentTimeMillis()).toString());

                            }

                            // 更新messageData数据
                            ContentValues valuse = new ContentValues();
                            valuse.put("send_status", Integer.valueOf(mData.getSend_status()));
                            valuse.put("sync_id", Long.valueOf(mData.getSyncId()));
                            valuse.put("create_date", mData.getCreate_time());

                            // Only send_status, sync_id and create_date are written back, keyed by
                            // the message id the request was sent with.
                            MessageDao.updateMessageData(context, valuse, requestArgsToServer_
                                    .getMessage().getMessageId(), 2);

                            // A missing result is replaced by one holding the status code, and a
                            // missing message id is taken from the sent request, so the callback
                            // always gets the id of this message.
                            if(result==null)
                            {
                            	result = new SendMsgResult();
                            	result.setStatusCode(statusCode);
                            }
                            if(result.getMessageId()==null)
                            {
                            	result.setMessageId(requestArgsToServer_.getMessage().getMessageId());
                            }
            				
                            if (callback != null)
                            {
                                ((Action) callback).run(result);
                            }

                        }
                    });

            bzLogicManager.sendSocketRequest(mcpRequest);

        } catch (Exception e)
        {
            LogF.e(TAG, "send text message to group fail.", e);

            if (callback != null)
            {
                SendMsgResult result = new SendMsgResult();

                // Exceptions thrown before or while sending are reported as -12, the same code the
                // SMS path uses.
                result.setStatusCode(-12);
                // The failure carries the caller's msgId, not an id filled in by the argument
                // helper, because that helper's output is out of scope in this catch.
                result.setMessageId(args.getMsgId());

                if (callback != null)
                {
                    ((Action) callback).run(result);
                }
            }

        }
    	
    }
    
    /**
     * Registers this logic with the receiver for CMD_NEW_MSG_NOTIFY, so new-message notifications
     * are passed to this instance.
     */
    public void registerNotify(ReceiverLogic notifyManager)
    {
        notifyManager.registerAction(ClientInfoMap.CMD_NEW_MSG_NOTIFY, this);

    }

}
