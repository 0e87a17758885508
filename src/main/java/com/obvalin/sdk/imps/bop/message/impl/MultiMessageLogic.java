/*
 * Sends one message to a list of recipients and fetches or deletes server-side ("roaming") message
 * history, choosing the work by the Intent action. A text message is sent at once as a
 * CMD_SEND_MULTI_MESSAGE socket request. An image, audio, video or file message first uploads the
 * local file through mUpDownloader, keyed by its MD5. The returned download URL is then written
 * into the JSON content and sent through sendRichContent. Fetched history is written to the local
 * database by storeOrUpdateConversation. For rich messages, the message and recent-conversation
 * rows are written only after downloadThumb or the audio download has finished. The static
 * isFirstGetHistory flag is shared by every instance in the process.
 */
package com.obvalin.sdk.imps.bop.message.impl;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.util.FileUtil;
import com.obvalin.sdk.common.util.MD5Util;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.message.dao.MessageDao;
import com.obvalin.sdk.imps.bop.message.dao.MessageData;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationDao;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationData;
import com.obvalin.sdk.imps.bop.message.dao.RichTextMessageData;
import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.FileMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.obvalin.sdk.imps.bop.message.inter.RoamingMessageByOrderRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.RoamingMessageByOrderResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.RoamingMessageDeleteRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.RoamingMessageDeleteRespons;
import com.obvalin.sdk.imps.bop.message.inter.SendMultiAudioMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendMultiFileMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendMultiImageMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendMultiTextMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendMultiVideoMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.VideoMessageContent;
import com.obvalin.sdk.imps.bop.message.parser.MessageUtil;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.imps.protocol.http.UpDownloader;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.imps.utils.NCFTPUri;
import com.obvalin.sdk.message.MessageEntity;
import com.obvalin.sdk.message.MsgResponseArgs;
import com.obvalin.sdk.message.MultiMessageEntityArgs;
import com.obvalin.sdk.message.RoamingMessageByOrderArgs;
import com.obvalin.sdk.message.RoamingMessageByOrderRespArgs;
import com.obvalin.sdk.message.RoamingMessageDeleteArgs;
import com.obvalin.sdk.message.RoamingMessageDeleteResults;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

/**
 * Handles the seven actions passed to the base constructor. context, mUpDownloader and
 * downLoadAudio are not declared here, so they are inherited members. Each public entry point ends
 * by running the caller's Action with a result object, or by doing nothing when that Action is
 * null.
 */
public class MultiMessageLogic extends BaseMessageLogic {

    /**
     * Log tag for the LogF and Log.w calls in this class; several Log.e calls use their own
     * literal tags instead.
     */
    private static final String TAG = "MultiMessageLogic";
    /**
     * Action strings for the multi-recipient sends. Each one is also the extra key under which the
     * Intent carries the matching request Parcelable, as read by
     * getParcelableExtra(intent.getAction()).
     */
    public static final String ACTION_SEND_TEXT_MULTI_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_TEXT_MULTI_MESSAGE";
    public static final String ACTION_SEND_IMAGE_MULTI_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_IMAGE_MULTI_MESSAGE";
    public static final String ACTION_SEND_AUDIO_MULTI_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_AUDIO_MULTI_MESSAGE";
    public static final String ACTION_SEND_VIDEO_MULTI_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_VIDEO_MULTI_MESSAGE";
    public static final String ACTION_SEND_FILE_MULTI_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_SEND_FILE_MULTI_MESSAGE";

    /**
     * Actions for paged history retrieval and for deleting history entries by rmsId; they follow
     * the same extra-key convention.
     */
    public static final String ACTION_ROAMING_MESSAGE_BY_ORDER = "com.obvalin.sdk.imps.MessageLogic.ACTION_ROAMING_MESSAGE_BY_ORDER";
    public static final String ACTION_DELETE_ROAMING_MESSAGE = "com.obvalin.sdk.imps.MessageLogic.ACTION_DELETE_ROAMING_MESSAGE";

    /**
     * Static, so every instance in the process shares it. It starts true, roamingMessageByOrder
     * sets it false on its first call, and nothing in this class sets it back.
     */
    private static boolean isFirstGetHistory = true;

    /**
     * Passes all seven action strings defined above to BaseMessageLogic, so the set of actions
     * given to the base class matches the branches in onHandleAction.
     */
    public MultiMessageLogic(BzLogicManager bzLogicManager) {
        super(bzLogicManager, ACTION_SEND_TEXT_MULTI_MESSAGE, ACTION_SEND_IMAGE_MULTI_MESSAGE,
                ACTION_SEND_AUDIO_MULTI_MESSAGE, ACTION_SEND_VIDEO_MULTI_MESSAGE,
                ACTION_SEND_FILE_MULTI_MESSAGE, ACTION_ROAMING_MESSAGE_BY_ORDER, ACTION_DELETE_ROAMING_MESSAGE);
    }

    @Override
    public void onHandleAction(Intent intent, Action<?> callback) {
        // Matching is by exact string equality. An action outside the seven falls through every
        // branch, and its callback is never run.
        String action = intent.getAction();
        if (ACTION_SEND_TEXT_MULTI_MESSAGE.equals(action)) {
            sendTextMessage(intent, callback);
        } else if (ACTION_SEND_IMAGE_MULTI_MESSAGE.equals(action)) {
            sendImageMessage(intent, callback);
        } else if (ACTION_SEND_AUDIO_MULTI_MESSAGE.equals(action)) {
            sendAudioMessage(intent, callback);
        } else if (ACTION_SEND_VIDEO_MULTI_MESSAGE.equals(action)) {
            sendVideoMessage(intent, callback);
        } else if (ACTION_SEND_FILE_MULTI_MESSAGE.equals(action)) {
            sendFileMessage(intent, callback);
        } else if (ACTION_ROAMING_MESSAGE_BY_ORDER.equals(action)) {
            roamingMessageByOrder(intent, callback);
        } else if (ACTION_DELETE_ROAMING_MESSAGE.equals(action)) {
            roamingMessageDelete(intent, callback);
        }
    }

    /**
     * Text sends skip the upload step. The content is serialized straight into the message body,
     * typed "text/plain", and sent to every id in getToBopId as one request.
     */
    private void sendTextMessage(Intent intent, Action<?> callback) {
        // The request object sits under the action string itself as the extra key.
        final SendMultiTextMessageRequestArgs requestArgsFromUI = intent.getParcelableExtra(intent.getAction());
        try {
            MultiMessageEntityArgs requestArgsToServer = new MultiMessageEntityArgs();
            MessageContent content = requestArgsFromUI.getContent();
            String messageId;
            // The message id is the caller's msgId when it is non-empty, otherwise a fresh random
            // UUID. The same value is stamped on the MessageEntity and used as the fallback id in
            // the response.
            if (StringUtils.isNullOrEmpty(requestArgsFromUI.getMsgId())) {
                messageId = UUID.randomUUID().toString();
            } else {
                messageId = requestArgsFromUI.getMsgId();
            }

            MessageEntity message = new MessageEntity();
            // The text path sends an empty message attribute; the upload paths copy
            // getMessageAttribute from the request instead.
            message.setMessageAttribute("");
            message.setSenderNickName(requestArgsFromUI.getSenderNickname());
            // Both the sender user id and the fromBopId below come from Account.getUserId, so the
            // signed-in account is the sender for every recipient.
            message.setSenderUserId(Account.getUserId());
            message.setMessageId(messageId);
            // MessageUtil.jsonFormContent turns the content object into the JSON string that
            // travels in msgContent.
            message.setMsgContent(MessageUtil.jsonFormContent(content));
            message.setMessageType("text/plain");
            requestArgsToServer.setMessage(message);
            requestArgsToServer.setFromBopId(Account.getUserId());
            requestArgsToServer.setToBopId(requestArgsFromUI.getToBopId());
            // The response handler runs later, when the socket reply arrives. sendTextMessage
            // returns as soon as the request is queued at the sendSocketRequest call below.
            final McpRequest request = new McpRequest<>(ClientInfoMap.CMD_SEND_MULTI_MESSAGE, requestArgsToServer,
                    new OnMcpResponse<SendMsgResult>() {
                        @Override
                        public void onMcpResponse(boolean isSucceeded, SendMsgResult result, int statusCode) {

                            // When the transport reports success, the status code inside the
                            // server's SendMsgResult replaces the transport-level statusCode. On
                            // failure the transport code is kept.
                            if (isSucceeded) {
                                statusCode = result.getStatusCode();
                            }
                            Log.e("tt", isSucceeded + "");
                            // A missing result object is replaced by a new SendMsgResult carrying
                            // the surviving status code, so a non-null callback gets a non-null
                            // result.
                            if (result == null) {
                                result = new SendMsgResult();
                                result.setStatusCode(statusCode);
                            }
                            // When the reply has no message id, the id actually sent is used,
                            // including a generated UUID when the caller gave none.
                            if (result.getMessageId() == null) {
                                result.setMessageId(messageId);
                            }
                            // The raw cast lets run() take the SendMsgResult even though the
                            // callback is typed Action<?>.
                            if (callback != null) {
                                ((Action) callback).run(result);
                            }
                        }
                    });
            bzLogicManager.sendSocketRequest(request);

        } catch (Exception e) {
            // Any exception while building the request is reported as status -12. The id reported
            // is the caller's getMsgId, which is still empty in the case where the UUID above was
            // generated, because the generated id is not in scope here.
            LogF.e(TAG, "send text message to contact fail.", e);
            if (callback != null) {
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(-12);
                result.setMessageId(requestArgsFromUI.getMsgId());
                if (callback != null)
                    ((Action) callback).run(result);
            }
        }
    }

    /**
     * Image send with event type 1, the isResend flag set, and content type "text/pic". Exceptions
     * thrown while preparing the upload come back here as status 400. Failures during the upload
     * itself arrive later through the UploadCallback.onFailed branch.
     */
    private void sendImageMessage(final Intent intent, final Action<?> callback) {
        try {
            this.uploadMultiMessageRequestArgs(intent, callback, 1, true,
                    "text/pic");
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (callback != null) {
                SendMultiImageMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                result.setMessageId(requestArgs.getMsgId());
                if (callback != null)
                    ((Action) callback).run(result);
            }
        }
    }

    /**
     * Same as the image case but with type "text/audio", delegating to the audio upload method.
     * The log text here still reads "image".
     */
    private void sendAudioMessage(final Intent intent, final Action<?> callback) {
        try {
            this.uploadMultiAudioMessageRequestArgs(intent, callback, 1, true,
                    "text/audio");
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (callback != null) {
                SendMultiAudioMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                result.setMessageId(requestArgs.getMsgId());
                if (callback != null)
                    ((Action) callback).run(result);
            }
        }
    }

    /**
     * Same as the image case but with type "text/video", delegating to the video upload method.
     */
    private void sendVideoMessage(final Intent intent, final Action<?> callback) {
        try {
            this.uploadMultiVideoMessageRequestArgs(intent, callback, 1, true,
                    "text/video");
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (callback != null) {
                SendMultiVideoMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                result.setMessageId(requestArgs.getMsgId());
                if (callback != null)
                    ((Action) callback).run(result);
            }
        }
    }

    /**
     * Same as the image case but with type "text/file", delegating to the file upload method.
     */
    private void sendFileMessage(final Intent intent, final Action<?> callback) {
        try {
            this.uploadMultiFileMessageRequestArgs(intent, callback, 1, true,
                    "text/file");
        } catch (Exception e) {
            LogF.e(TAG, "send image message to contact fail.", e);
            if (callback != null) {
                SendMultiFileMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
                SendMsgResult result = new SendMsgResult();
                result.setStatusCode(400);
                result.setMessageId(requestArgs.getMsgId());
                if (callback != null)
                    ((Action) callback).run(result);
            }
        }
    }

    /**
     * Builds the outgoing entity, measures and hashes the local file, and builds the
     * existence-check and block-upload URIs. It then starts the upload; only after a successful
     * upload is the message body filled in and sent. The resend value passed on to sendRichContent
     * is the request's getIsResend byte.
     */
    private void uploadMultiMessageRequestArgs(final Intent intent, final Action<?> callback,
                                              final int eventType, final boolean isResend, final String contentType) throws Exception {
        // The entity is attached to requestArgsToServer before its fields are filled. The later
        // setMsgContent in onSucceed therefore reaches the same object that sendRichContent sends.
        MultiMessageEntityArgs requestArgsToServer = new MultiMessageEntityArgs();
        final MessageEntity message = new MessageEntity();
        requestArgsToServer.setMessage(message);
        requestArgsToServer.setFromBopId(Account.getUserId());
        SendMultiImageMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
        final ImageMessageContent content = requestArgs.getContent();
        String messageId;
        if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
            messageId = UUID.randomUUID().toString();
        } else {
            messageId = requestArgs.getMsgId();
        }
        // Only the first recipient is used to build the upload URIs, so the list must hold at
        // least one id; get(0) throws on an empty list.
        List<String> toBopId = requestArgs.getToBopId();

        message.setSenderUserId(Account.getUserId());
        message.setMessageAttribute(requestArgs.getMessageAttribute());
        message.setSenderNickName(requestArgs.getSenderNickname());
        message.setMessageId(messageId);
        message.setMessageType(contentType);
        requestArgsToServer.setToBopId(toBopId);
        // The file size is recorded in the content before upload. java.io.File.length returns 0
        // for a path that does not exist.
        final File file = new File(content.getFilePath());
        content.setFileSize(file.length());
        // The MD5 does two jobs: it keys the existence check and block upload, and it becomes the
        // content's fileId after a successful upload.
        final String md5 = MD5Util.getMD5(file);
        String checkFileExistUri = NCFTPUri.getCheckFileExistUri(context, null, md5, "IMG", "1", toBopId.get(0));
        String blockUploadUri = NCFTPUri.getBlockUploadUri(context, null, md5, "IMG", "1", toBopId.get(0), file.length(), null);

        // Final copies are needed because the anonymous callback can only capture effectively
        // final locals.
        final byte tempIsResend = requestArgs.getIsResend();
        final String mId = messageId;
        // Account.getCredential() must be non-null, because it is trimmed before being passed as
        // the upload credential.
        mUpDownloader.upload(false, checkFileExistUri, blockUploadUri, "Android",
                ServerConfig.getVersionName(context), file, Account.getCredential().trim(), "",
                new UpDownloader.UploadCallback() {

                    @Override
                    public HttpResponse getHttpResult(HttpRequest request) {
                        HttpResponse result = null;
                        try {
                            result = bzLogicManager.getHttpResult(request);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onProgressUpdate(long currentOffset, long total) {
                    }

                    @Override
                    public void onSucceed(String downloadUrl) {
                        content.setFileId(md5);
                        content.setFileDownloadUrl(downloadUrl);

                        message.setMsgContent(MessageUtil.jsonFormContent(content));
                        // Only requestArgsToServer and callback carry data into the send; the
                        // message, conversation and rich-text arguments are passed as null.
                        sendRichContent(intent, callback, downloadUrl, requestArgsToServer,
                                null, null, null, tempIsResend, eventType);
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            SendMsgResult result = new SendMsgResult();
                            result.setStatusCode(400);
                            result.setMessageId(mId);
                            ((Action) callback).run(result);
                        }
                    }
                });
    }

    /**
     * Audio variant of the upload flow above. It differs only in the request and content classes;
     * the same category strings are passed to the URI builders, and the same callback handling is
     * used.
     */
    private void uploadMultiAudioMessageRequestArgs(final Intent intent, final Action<?> callback,
                                                   final int eventType, final boolean isResend, final String contentType) throws Exception {
        MultiMessageEntityArgs requestArgsToServer = new MultiMessageEntityArgs();
        final MessageEntity message = new MessageEntity();
        requestArgsToServer.setMessage(message);
        requestArgsToServer.setFromBopId(Account.getUserId());
        SendMultiAudioMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
        // The content is cast to AudioMessageContent, so the request must carry audio content or a
        // ClassCastException reaches sendAudioMessage, which reports status 400.
        final AudioMessageContent content = (AudioMessageContent) requestArgs.getContent();
        String messageId;
        if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
            messageId = UUID.randomUUID().toString();
        } else {
            messageId = requestArgs.getMsgId();
        }
        List<String> toBopId = requestArgs.getToBopId();

        message.setSenderUserId(Account.getUserId());
        message.setMessageAttribute(requestArgs.getMessageAttribute());
        message.setSenderNickName(requestArgs.getSenderNickname());
        message.setMessageId(messageId);
        message.setMessageType(contentType);
        requestArgsToServer.setToBopId(toBopId);
        final File file = new File(content.getFilePath());
        content.setFileSize(file.length());
        final String md5 = MD5Util.getMD5(file);
        // As in the image path, the first recipient and the file's MD5 select the upload target.
        String checkFileExistUri = NCFTPUri.getCheckFileExistUri(context, null, md5, "IMG", "1", toBopId.get(0));
        String blockUploadUri = NCFTPUri.getBlockUploadUri(context, null, md5, "IMG", "1", toBopId.get(0), file.length(), null);

        final byte tempIsResend = requestArgs.getIsResend();
        final String mId = messageId;
        mUpDownloader.upload(false, checkFileExistUri, blockUploadUri, "Android",
                ServerConfig.getVersionName(context), file, Account.getCredential().trim(), "",
                new UpDownloader.UploadCallback() {

                    @Override
                    public HttpResponse getHttpResult(HttpRequest request) {
                        HttpResponse result = null;
                        try {
                            result = bzLogicManager.getHttpResult(request);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onProgressUpdate(long currentOffset, long total) {
                    }

                    @Override
                    public void onSucceed(String downloadUrl) {
                        content.setFileId(md5);
                        content.setFileDownloadUrl(downloadUrl);

                        message.setMsgContent(MessageUtil.jsonFormContent(content));
                        sendRichContent(intent, callback, downloadUrl, requestArgsToServer,
                                null, null, null, tempIsResend, eventType);
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            SendMsgResult result = new SendMsgResult();
                            result.setStatusCode(400);
                            result.setMessageId(mId);
                            ((Action) callback).run(result);
                        }
                    }
                });
    }

    /**
     * Video variant of the same upload flow; the content is cast to VideoMessageContent and the
     * steps follow the image method.
     */
    private void uploadMultiVideoMessageRequestArgs(final Intent intent, final Action<?> callback,
                                                   final int eventType, final boolean isResend, final String contentType) throws Exception {
        MultiMessageEntityArgs requestArgsToServer = new MultiMessageEntityArgs();
        final MessageEntity message = new MessageEntity();
        requestArgsToServer.setMessage(message);
        requestArgsToServer.setFromBopId(Account.getUserId());
        SendMultiVideoMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
        final VideoMessageContent content = (VideoMessageContent) requestArgs.getContent();
        String messageId;
        if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
            messageId = UUID.randomUUID().toString();
        } else {
            messageId = requestArgs.getMsgId();
        }
        List<String> toBopId = requestArgs.getToBopId();

        message.setSenderUserId(Account.getUserId());
        message.setMessageAttribute(requestArgs.getMessageAttribute());
        message.setSenderNickName(requestArgs.getSenderNickname());
        message.setMessageId(messageId);
        message.setMessageType(contentType);
        requestArgsToServer.setToBopId(toBopId);
        final File file = new File(content.getFilePath());
        content.setFileSize(file.length());
        final String md5 = MD5Util.getMD5(file);
        // The URI arguments here are identical to those in the image and audio paths.
        String checkFileExistUri = NCFTPUri.getCheckFileExistUri(context, null, md5, "IMG", "1", toBopId.get(0));
        String blockUploadUri = NCFTPUri.getBlockUploadUri(context, null, md5, "IMG", "1", toBopId.get(0), file.length(), null);

        final byte tempIsResend = requestArgs.getIsResend();
        final String mId = messageId;
        mUpDownloader.upload(false, checkFileExistUri, blockUploadUri, "Android",
                ServerConfig.getVersionName(context), file, Account.getCredential().trim(), "",
                new UpDownloader.UploadCallback() {

                    @Override
                    public HttpResponse getHttpResult(HttpRequest request) {
                        HttpResponse result = null;
                        try {
                            result = bzLogicManager.getHttpResult(request);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onProgressUpdate(long currentOffset, long total) {
                    }

                    @Override
                    public void onSucceed(String downloadUrl) {
                        content.setFileId(md5);
                        content.setFileDownloadUrl(downloadUrl);

                        message.setMsgContent(MessageUtil.jsonFormContent(content));
                        sendRichContent(intent, callback, downloadUrl, requestArgsToServer,
                                null, null, null, tempIsResend, eventType);
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            SendMsgResult result = new SendMsgResult();
                            result.setStatusCode(400);
                            result.setMessageId(mId);
                            ((Action) callback).run(result);
                        }
                    }
                });
    }

    /**
     * File variant of the same upload flow; the content is cast to FileMessageContent.
     */
    private void uploadMultiFileMessageRequestArgs(final Intent intent, final Action<?> callback,
                                                  final int eventType, final boolean isResend, final String contentType) throws Exception {
        MultiMessageEntityArgs requestArgsToServer = new MultiMessageEntityArgs();
        final MessageEntity message = new MessageEntity();
        requestArgsToServer.setMessage(message);
        requestArgsToServer.setFromBopId(Account.getUserId());
        SendMultiFileMessageRequestArgs requestArgs = intent.getParcelableExtra(intent.getAction());
        final FileMessageContent content = (FileMessageContent) requestArgs.getContent();
        String messageId;
        if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
            messageId = UUID.randomUUID().toString();
        } else {
            messageId = requestArgs.getMsgId();
        }
        List<String> toBopId = requestArgs.getToBopId();

        message.setSenderUserId(Account.getUserId());
        message.setMessageAttribute(requestArgs.getMessageAttribute());
        message.setSenderNickName(requestArgs.getSenderNickname());
        message.setMessageId(messageId);
        message.setMessageType(contentType);
        requestArgsToServer.setToBopId(toBopId);
        final File file = new File(content.getFilePath());
        content.setFileSize(file.length());
        final String md5 = MD5Util.getMD5(file);
        // The first recipient is required here too; an empty recipient list throws before the
        // upload starts.
        String checkFileExistUri = NCFTPUri.getCheckFileExistUri(context, null, md5, "IMG", "1", toBopId.get(0));
        String blockUploadUri = NCFTPUri.getBlockUploadUri(context, null, md5, "IMG", "1", toBopId.get(0), file.length(), null);

        final byte tempIsResend = requestArgs.getIsResend();
        final String mId = messageId;
        mUpDownloader.upload(false, checkFileExistUri, blockUploadUri, "Android",
                ServerConfig.getVersionName(context), file, Account.getCredential().trim(), "",
                new UpDownloader.UploadCallback() {

                    @Override
                    public HttpResponse getHttpResult(HttpRequest request) {
                        HttpResponse result = null;
                        try {
                            result = bzLogicManager.getHttpResult(request);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void onProgressUpdate(long currentOffset, long total) {
                    }

                    @Override
                    public void onSucceed(String downloadUrl) {
                        content.setFileId(md5);
                        content.setFileDownloadUrl(downloadUrl);

                        message.setMsgContent(MessageUtil.jsonFormContent(content));
                        sendRichContent(intent, callback, downloadUrl, requestArgsToServer, null, null,
                                null, tempIsResend, eventType);
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            SendMsgResult result = new SendMsgResult();
                            result.setStatusCode(400);
                            result.setMessageId(mId);
                            ((Action) callback).run(result);
                        }
                    }
                });
    }

    /**
     * Sends an already prepared MultiMessageEntityArgs as CMD_SEND_MULTI_MESSAGE. The reply is
     * reported as a SendMsgResult, using the same status-code replacement and null-result rules as
     * sendTextMessage.
     */
    public void sendRichContent(Intent data, Action<?> callback, String downloadUrl, MultiMessageEntityArgs content, MessageData message, RecentConversationData rcData, RichTextMessageData richMessage, int isReSend, int eventType) {
        final McpRequest request = new McpRequest<>(ClientInfoMap.CMD_SEND_MULTI_MESSAGE, content,
                new OnMcpResponse<SendMsgResult>() {
                    @Override
                    public void onMcpResponse(boolean isSucceeded, SendMsgResult result, int statusCode) {

                        if (isSucceeded) {
                            statusCode = result.getStatusCode();
                        }
                        Log.e("tt", isSucceeded + "");
                        Log.e("tt", "statusCode---" + statusCode);
                        if (result == null) {
                            result = new SendMsgResult();
                            result.setStatusCode(statusCode);
                        }
                        // The fallback id is read from the entity being sent. In the upload paths
                        // that is the caller's msgId or the generated UUID.
                        if (result.getMessageId() == null) {
                            result.setMessageId(content.getMessage().getMessageId());
                        }
                        if (callback != null) {
                            ((Action) callback).run(result);
                        }
                    }

                });

        bzLogicManager.sendSocketRequest(request);
    }

    /**
     * Subscribes this object to CMD_NEW_MSG_NOTIFY through ReceiverLogic, so new-message
     * notifications are routed here.
     */
    public void registerNotify(ReceiverLogic receiverLogic) {
        receiverLogic.registerAction(ClientInfoMap.CMD_NEW_MSG_NOTIFY, this);
    }


    /**
     * Copies the page request (message type, page size, peer and last rmsId) into the server
     * arguments and sends it. A 200 reply is stored locally before the caller is told.
     */
    private void roamingMessageByOrder(Intent intent, final Action<?> callback) {

        RoamingMessageByOrderArgs data = new RoamingMessageByOrderArgs();

        RoamingMessageByOrderRequestArgs roamingMessageByOrderRequestArgs = intent.getParcelableExtra(intent
                .getAction());
        data.setMsgtype(roamingMessageByOrderRequestArgs.getMsgtype());
        data.setPageSize(roamingMessageByOrderRequestArgs.getPageSize());
        data.setPeerId(roamingMessageByOrderRequestArgs.getPeerId());

        // The first history request of the process is sent without a last rmsId.
        if (isFirstGetHistory) {
            // The flag is cleared before the request is sent, so a failed first request still
            // makes the next call use the caller's lastRmsId.
            isFirstGetHistory = false;
            data.setLastRmsId(null);
        } else {
            data.setLastRmsId(roamingMessageByOrderRequestArgs.getLastRmsId());
        }

        // This McpRequest is built without a command constant, unlike the send paths, which pass
        // CMD_SEND_MULTI_MESSAGE.
        final McpRequest request = new McpRequest<>(data, new OnMcpResponse<RoamingMessageByOrderRespArgs>() {

            @Override
            public void onMcpResponse(boolean isSucceeded, RoamingMessageByOrderRespArgs result, int statusCode) {
                // The status rule matches the send paths: on transport success, the server's
                // status replaces the transport code.
                if (isSucceeded) {
                    statusCode = result.getStatusCode();
                }
                RoamingMessageByOrderResponseArgs roamingMessageByOrderResponseArgs = new RoamingMessageByOrderResponseArgs();
                // The status code is always copied into the reply. The page data (lastRmsId,
                // messages, type, page count) is copied only for a successful 200 reply and stays
                // unset otherwise.
                roamingMessageByOrderResponseArgs.setStatusCode(statusCode);
                Log.e("MultiMessageLogic", "roamingMessageByOrder : statusCode = " + statusCode);

                if (isSucceeded && 200 == result.getStatusCode()) {
                    roamingMessageByOrderResponseArgs.setLastRmsId(result.getLastRmsId());
                    roamingMessageByOrderResponseArgs.setMessages(result.getMessages());
                    roamingMessageByOrderResponseArgs.setMsgtype(result.getMsgtype());
                    roamingMessageByOrderResponseArgs.setPageCount(result.getPageCount());
                    // The reply's msgtype is passed on as the eventType for every row stored from
                    // this page.
                    storeOrUpdateConversation(roamingMessageByOrderResponseArgs.getMessages(), roamingMessageByOrderResponseArgs.getMsgtype());
                }

                // The callback runs after storeOrUpdateConversation has returned. The message rows
                // for rich messages are written inside that call, so they may already exist when
                // the caller is told; the audio rows are the exception, since they wait on the
                // download callbacks.
                if (callback != null) {
                    ((Action) callback).run(roamingMessageByOrderResponseArgs);
                }
            }
        });

        bzLogicManager.sendSocketRequest(request);

    }

    /**
     * Sends a delete request for the given rmsIds of one contact and message type. The caller gets
     * back only an error code.
     */
    private void roamingMessageDelete(Intent intent, final Action<?> callback) {

        RoamingMessageDeleteArgs data = new RoamingMessageDeleteArgs();

        RoamingMessageDeleteRequestArgs roamingMessageDeleteRequestArgs = intent.getParcelableExtra(intent.getAction());
        data.setContactId(roamingMessageDeleteRequestArgs.getContactId());
        data.setMsgType(roamingMessageDeleteRequestArgs.getMsgType());
        data.setRmsIds(roamingMessageDeleteRequestArgs.getRmsIds());

        final McpRequest request = new McpRequest<>(data, new OnMcpResponse<RoamingMessageDeleteResults>() {

            @Override
            public void onMcpResponse(boolean isSucceeded, RoamingMessageDeleteResults result, int statusCode) {
                // On transport success the server's errCode becomes the reported code; on
                // transport failure the transport status code is reported in the errCode field.
                if (isSucceeded) {
                    statusCode = result.getErrCode();
                }
                RoamingMessageDeleteRespons roamingMessageDeleteRespons = new RoamingMessageDeleteRespons();
                roamingMessageDeleteRespons.setErrCode(statusCode);
                Log.e("MultiMessageLogic", "roamingMessageDelete : statusCode = " + statusCode);

                if (isSucceeded && 200 == result.getErrCode()) {
                    roamingMessageDeleteRespons.setErrCode(statusCode);
                }

                if (callback != null) {
                    ((Action) callback).run(roamingMessageDeleteRespons);
                }
            }
        });

        bzLogicManager.sendSocketRequest(request);

    }

    /**
     * Writes one page of history locally. A message whose id is already stored has only its rmsId
     * updated. A new text message is inserted at once. A new rich message gets a rich-text row
     * first; its message and recent-conversation rows are written by downloadThumb or by the audio
     * download callbacks.
     */
    private void storeOrUpdateConversation(List<MsgResponseArgs> messages, int eventType) {
        // The list must be non-null, because size() is called on it before the loop.
        Log.e("MultiMessageLogic", "List<MsgResponseArgs> messages.size() = " + messages.size());
        for (MsgResponseArgs msg : messages) {
            // Entries with no content or no inner message are skipped, and nothing is written for
            // them.
            if (msg.getMsgContent() == null || msg.getMsgContent().getMessage() == null) {
                continue;
            }
            Log.e("MultiMessageLogic", "messageId = " + msg.getMsgContent().getMessage().getMessageId());
            Log.e("MultiMessageLogic", "Content = " + msg.getMsgContent().getMessage().getMsgContent());
            MessageEntity messageRaw = msg.getMsgContent().getMessage();

            MessageData msgData = new MessageData();
            msgData.setAction_flag(2);
            // The send date is converted through DateUtil.getGMTDate and then formatted with the
            // default year-month-day-time pattern. The same value becomes the conversation's last
            // active time.
            msgData.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(msg.getMsgContent().getSenddate())));
            msgData.setMsg_id(msg.getMsgContent().getMessage().getMessageId());
            msgData.setOwner_id(Account.getUserId());
            // For stored history, the conversation target is the message's fromBopId.
            msgData.setTarget(msg.getMsgContent().getFromBopId());
            msgData.setSyncId(messageRaw.getSyncId());
            msgData.setMessage_type(messageRaw.getMessageType());
            msgData.setMessage_attribute(messageRaw.getMessageAttribute());
            msgData.setRead_status(0);
            msgData.setFrom_nickname(messageRaw.getSenderNickName());
            msgData.setFrom_userid(messageRaw.getSenderUserId());
            // rmsId is the one field getContentValues writes when the message already exists.
            msgData.setRmsId(msg.getRmsId());

            // Looking up the message id decides between update and insert, so re-fetching a page
            // does not duplicate message rows that already exist.
            MessageData temp = MessageDao.readMessageDataByMsgId(context, msg.getMsgContent().getMessage().getMessageId());
            if (temp != null) {
                Log.e("MultiMessageLogic", "storeOrUpdateConversation history: ===== = 已在数据库中  更新");
                // Only the rmsId column is updated for an existing message, through
                // getContentValues, together with the page's eventType.
                MessageDao.updateMessageData(context, getContentValues(msgData), messageRaw.getMessageId(), eventType);
            } else {
                Log.e("MultiMessageLogic", "storeOrUpdateConversation history : ===== = 存入数据库");
                // The recent-conversation row is built only for messages not yet stored. Its
                // preview and type are filled in by the type branches below.
                RecentConversationData rcData = new RecentConversationData();

                rcData.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil.getGMTDate(msg.getMsgContent().getSenddate())));
                rcData.setTarget(msg.getMsgContent().getFromBopId());
                rcData.setSyncId(messageRaw.getSyncId());
                rcData.setEvent_type(eventType);
                rcData.setMessage_type(messageRaw.getMessageType());
                rcData.setDisplay_title(messageRaw.getSenderNickName());

                RichTextMessageData richMessage = null;
                String message_type = messageRaw.getMessageType();
                String msg_id = messageRaw.getMessageId();

                // If the JSON body cannot be parsed into the expected content class, continue
                // skips the message, so neither its message row nor its conversation row is
                // written.
                if ("text/plain".equals(message_type)) { //text
                    TextMessageContent textContent = (TextMessageContent) MessageUtil.contentFromJson(messageRaw.getMsgContent(), TextMessageContent.class);
                    if (textContent == null) continue;
                    msgData.setContent(textContent.getContent());
                    msgData.setContent_type(textContent.getContentType());
                    rcData.setContent(textContent.getContent());
                    rcData.setContent_type(textContent.getContentType());
                } else if ("text/audio".equals(message_type)) { //audio
                    AudioMessageContent audioContent = (AudioMessageContent) MessageUtil.contentFromJson(messageRaw.getMsgContent(), AudioMessageContent.class);
                    if (audioContent == null) continue;
                    msgData.setContent(audioContent.getContent());
                    msgData.setContent_type(audioContent.getContentType());
                    rcData.setContent("[audio]");
                    rcData.setContent_type(audioContent.getContentType());
                    richMessage = new RichTextMessageData();
                    richMessage.setBitrate(audioContent.getBitrate());
                    richMessage.setUrl(audioContent.getFileDownloadUrl());
                    richMessage.setSize(audioContent.getFileSize());
                    richMessage.setFile_md5(audioContent.getFileId());
                    richMessage.setName(audioContent.getFileName());
                    richMessage.setTime(audioContent.getDuration());
                } else if ("text/video".equals(message_type)) { //video
                    VideoMessageContent videoContent = (VideoMessageContent) MessageUtil.contentFromJson(messageRaw.getMsgContent(), VideoMessageContent.class);
                    if (videoContent == null) continue;
                    msgData.setContent(videoContent.getContent());
                    msgData.setContent_type(videoContent.getContentType());
                    rcData.setContent("[video]");
                    rcData.setContent_type(videoContent.getContentType());
                    richMessage = new RichTextMessageData();
                    richMessage.setBitrate(videoContent.getBitrate());
                    richMessage.setUrl(videoContent.getFileDownloadUrl());
                    richMessage.setSize(videoContent.getFileSize());
                    richMessage.setFile_md5(videoContent.getFileId());
                    richMessage.setName(videoContent.getFileName());
                    richMessage.setTime(videoContent.getDuration());
                    richMessage.setFileWidth(videoContent.getFileWidth());
                    richMessage.setFileHeight(videoContent.getFileHeight());
                } else if ("text/file".equals(message_type)) { //file
                    FileMessageContent fileContent = (FileMessageContent) MessageUtil.contentFromJson(messageRaw.getMsgContent(), FileMessageContent.class);
                    if (fileContent == null) continue;
                    msgData.setContent(fileContent.getContent());
                    msgData.setContent_type(fileContent.getContentType());
                    rcData.setContent("[file]");
                    rcData.setContent_type(fileContent.getContentType());
                    richMessage = new RichTextMessageData();
                    richMessage.setUrl(fileContent.getFileDownloadUrl());
                    richMessage.setSize(fileContent.getFileSize());
                    richMessage.setFile_md5(fileContent.getFileId());
                    richMessage.setName(fileContent.getFileName());
                } else if ("text/pic".equals(message_type)) { //image
                    ImageMessageContent imgContent = (ImageMessageContent) MessageUtil.contentFromJson(messageRaw.getMsgContent(), ImageMessageContent.class);
                    if (imgContent == null) continue;
                    msgData.setContent(imgContent.getContent());
                    msgData.setContent_type(imgContent.getContentType());
                    rcData.setContent("[picture]");
                    rcData.setContent_type(imgContent.getContentType());
                    richMessage = new RichTextMessageData();
                    richMessage.setUrl(imgContent.getFileDownloadUrl());
                    richMessage.setSize(imgContent.getFileSize());
                    richMessage.setFile_md5(imgContent.getFileId());
                    richMessage.setName(imgContent.getFileName());
                    richMessage.setFileWidth(imgContent.getFileWidth());
                    richMessage.setFileHeight(imgContent.getFileHeight());
                }
                // A rich message gets its shared identity fields here. The rich row is inserted
                // before downloadThumb, because the later updateRichMessageBySyncId calls locate
                // this row by syncId.
                if (richMessage != null) {
                    Log.e("MultiMessageLogic", "storeOrUpdateConversation : richData.toString() = " + richMessage.toString());
                    richMessage.setMessage_type(message_type);
                    richMessage.setMsg_id(msg_id);
                    richMessage.setSyncId(messageRaw.getSyncId());
                    richMessage.setOwner_id(Account.getUserId());
                    richMessage.setTarget(msg.getMsgContent().getFromBopId());
                    richMessage.setEventType(eventType);
                    MessageDao.insertRichTextMessageData(context, richMessage);
                    // The last argument, 0, is the downloadTime parameter of downloadThumb.
                    downloadThumb(richMessage, messageRaw, msgData, rcData, eventType, 0);
                } else {
                    // Text messages, and any message_type not matched above, get only a message
                    // row here; no recent-conversation row is written on this path.
                    MessageDao.insertMessageData(context, msgData, eventType);
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base gets a trailing
     * separator, so a base of /sd/img accepts /sd/img/a but not /sd/imgX/a. If either path cannot
     * be resolved, the answer is false.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the update for an already-stored message; it carries only the rmsId column.
     */
    private ContentValues getContentValues(MessageData messageData) {
        ContentValues values = new ContentValues();
        values.put("rmsId", messageData.getRmsId());
        return values;
    }

    /**
     * Finishes storing one rich history message. For an image or video it fetches the thumbnail by
     * HTTP GET, writes it to disk, and only then inserts the message and conversation rows and
     * records the thumbnail path. Audio is handed to downloadRichTextMessageAudio. Any other type
     * gets its rows inserted straight away.
     */
    private void downloadThumb(RichTextMessageData richMessage, MessageEntity message,
                               MessageData msgData, RecentConversationData rcData, int eventType, int downloadTime) {
        Log.e("MultiMessageLogic", "downloadThumb : = = = = ");
        final String url = richMessage.getUrl();
        String blockDownloadUri = NCFTPUri.getBlockDownloadUri(url, null);
        HttpRequest httpRequest;
        HttpResponse httpResult;
        // The thumbnail is requested from the same block-download URI as the full file, with an
        // extra thumb query parameter.
        String thumbUrl = blockDownloadUri + "&thumb=thumb-weak";
        String message_type = richMessage.getMessage_type();
        String fileName = richMessage.getName();
        String fileMd5 = richMessage.getFile_md5();
        // With no MD5 the method returns before writing anything. The rich row inserted by the
        // caller then stays without message or conversation rows.
        if (fileMd5 == null || fileMd5.length() == 0) {
            return;
        }

        if (message_type.equals("text/pic")
                || message_type.equals("text/video")) {//pic
            Log.e("MultiMessageLogic", "downloadThumb : httpRequest");
            httpRequest = new HttpRequest(thumbUrl, HttpRequest.GET);
            try {
                // The credential is sent URL-encoded as the ssic cookie. UTF-8 is a charset every
                // Java platform must support, so this catch is not expected to run.
                httpRequest.addHeader("Cookie", "ssic=" + URLEncoder.encode(Account.getCredential().trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Connect timeout is 6 seconds and read timeout is 60 seconds.
            httpRequest.setConnectTimeout(6000);
            httpRequest.setReadTimeout(60000);
            try {
                httpResult = bzLogicManager.getHttpResult(httpRequest);
                // A null response, a non-200 code or an empty body leaves the message unstored;
                // this path makes no retry.
                if (httpResult != null && 200 == httpResult.getResponseCode()) {
                    byte[] imgByte = httpResult.getBytes();
                    if (imgByte != null) {
                        String storePath = null;

                        if (message_type.equals("text/pic")) {
                            // Thumbnails go under external storage in the image or video directory
                            // pattern from StoreConfig, formatted with the current user id.
                            storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                    StoreConfig.DIR_MESSAGE_IMAGE;
                            storePath = String.format(storePath, Account.getUserId());
                        } else if (message_type.equals("text/video")) {
                            storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                    StoreConfig.DIR_MESSAGE_VIDEO;
                            storePath = String.format(storePath, Account.getUserId());
                        }

                        // The name is the MD5 plus "_thumb" plus "." and the original file name.
                        // For example, MD5 abc and name cat.jpg give abc_thumb.cat.jpg inside the
                        // store directory.
                        String imagePath = storePath + File.separator +
                                fileMd5 + "_thumb" + (fileMd5.length() > 1 ? "." + fileName : "");
                        File imgFile = new File(imagePath);
                        // A name that resolves outside the store directory, such as one containing
                        // "../", stops the method before any file is created or any row is
                        // written.
                        if (!isWithinDir(new File(storePath), imgFile)) {
                            Log.w(TAG, "thumb path outside store dir, msgId:" + richMessage.getMsg_id());
                            return;
                        }
                        if (!imgFile.exists()) {
                            FileUtil.createNewFileAndParentDir(imgFile);
                        }
                        // The whole thumbnail is written at offset 0.
                        FileUtil.writeBytesToFile(imgFile, imgByte, 0L);

                        // The rows are inserted only after the thumbnail is on disk, so a
                        // conversation entry appears only once its preview file exists. The
                        // conversation insert passes 2 as its last argument.
                        MessageDao.insertMessageData(context, msgData, eventType);
                        RecentConversationDao.insertRecentConversationData(context, rcData, Account.getUserId(),
                                2);

                        ContentValues cv = new ContentValues();
                        cv.put("thumb_save_path", imagePath);
                        // The thumbnail path is written into the rich-text row found by syncId.
                        MessageDao.updateRichMessageBySyncId(context, cv, richMessage.getSyncId());
                    }
                }
            } catch (IOException e) {
                // An I/O failure is only logged, and the message and conversation rows are not
                // inserted.
                LogF.w(TAG, "download thum image fail. url:" + url, e);
            }
        } else if (message_type.equals("text/audio")) {//audio
            downloadRichTextMessageAudio(richMessage, message, msgData, rcData, 0);
        } else {
            MessageDao.insertMessageData(context, msgData, eventType);
            RecentConversationDao.insertRecentConversationData(context, rcData, Account.getUserId(),
                    2);
        }
    }

    /**
     * Downloads an audio attachment block by block into the user's audio directory. The message
     * and conversation rows are inserted, and save_path recorded, only when the full length has
     * arrived on disk.
     */
    private void downloadRichTextMessageAudio(final RichTextMessageData richMessage, final MessageEntity message,
                                              final MessageData msgData, final RecentConversationData rcData,
                                              final int rCount) {

        if (null != richMessage) {
            String save_path = richMessage.getSave_path();
            // A non-empty save_path means the audio is already stored, so nothing is downloaded or
            // inserted.
            if (save_path != null && !save_path.equals("")) {
                return;
            }
            String url = richMessage.getUrl();
            long fileSize = richMessage.getSize();
            // The local file name is the attachment's MD5, with no extension.
            final StringBuffer name = new StringBuffer().append(richMessage.getFile_md5());

            final UpDownloader.DownloadCallback downloadCallback = new UpDownloader.DownloadCallback() {
                // Shared by every callback of this one download. It stays null until the first
                // block arrives and is created lazily at that point.
                File file = null;
                @Override
                public void onSucceed(String url, String etag, byte[] byteBuf, long currentOffset) {
                    if (null == file) {
                        String path = StoreConfig.DIR_MESSAGE_AUDIO;
                        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;
                        storePath = String.format(storePath, Account.getUserId());
                        file = new File(storePath, name.toString());
                        // A path outside the store directory resets file to null. Each later block
                        // repeats the same check and is dropped, so no bytes are written and the
                        // completion step finds no file.
                        if (!isWithinDir(new File(storePath), file)) {
                            Log.w(TAG, "audio path outside store dir, msgId:" + richMessage.getMsg_id());
                            file = null;
                            return;
                        }
                        if (!file.exists()) {
                            FileUtil.createNewFileAndParentDir(file);
                        }
                    }
                    // Each block is written at its own offset, so blocks land at their positions
                    // within the file.
                    if (file.exists()) {
                        FileUtil.writeBytesToFile(file, byteBuf, currentOffset);
                    }
                }

                @Override
                public void onProgressUpdate(long progress, long totle) {
                    // Completion needs progress to reach the total and the file length to equal
                    // it. For example, with total 48000, a 48000-byte file triggers the inserts,
                    // while a 47000-byte file leaves the message unstored.
                    if (progress >= totle) {
                        if (file != null && file.exists()) {
                            long fileLength = file.length();
                            if (totle == fileLength) {
                                MessageDao.insertMessageData(context, msgData, richMessage.getEventType());
                                RecentConversationDao.insertRecentConversationData(context, rcData, Account.getUserId(),
                                        2);
                                ContentValues cv = new ContentValues();
                                cv.put("save_path", file.getAbsolutePath());
                                // The finished file's absolute path becomes the rich row's
                                // save_path, which also makes later calls return early at the
                                // save_path check.
                                MessageDao.updateRichMessageBySyncId(context, cv, richMessage.getSyncId());
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // A failed download only logs the message id and event type; no rows are
                    // inserted for this message.
                    Log.w(TAG, "三次下载失败丢弃这个富文本条消息" + " richData.getMsg_id()>>>" + richMessage.getMsg_id() + "    eventType>>>" + richMessage.getEventType());
                }

                @Override
                public void onExpired() {
                }

                @Override
                public HttpResponse getHttpResult(HttpRequest request) {
                    HttpResponse result = null;
                    try {
                        result = bzLogicManager.getHttpResult(request);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            // The download URI is built from the stored URL, and the download authenticates with
            // the trimmed account credential.
            String blockDownloadUri = NCFTPUri.getBlockDownloadUri(url, null);
            downLoadAudio(blockDownloadUri, fileSize, Account.getCredential().trim(), downloadCallback);
        }

    }



}
