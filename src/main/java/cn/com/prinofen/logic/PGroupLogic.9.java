package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.HttpResponseListener;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;
import com.obvalin.util.StringUtils;
import java.util.ArrayList;
import java.util.UUID;

public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback {

    public String queryGroupCategory(String categoryId) {
        String categoryName = RecommendTagSourceHolder.getInstance().queryCategory(mService, categoryId);
        return categoryName;
    }

    /**
     * Sends an already uploaded audio file to a group over the socket, then records the outcome on
     * the message row and the rich text row.
     */
    protected void sendPGAudioMessage(String targetGroupUri,
            String fileName, String fileId, String fileSize, String fileUrl,
            String fileTime, String fileBitrate, String filePragma,
            String msgId, String messageId) {
        PGSendMultimediaReqArgs args = new PGSendMultimediaReqArgs();
        args.setHeadTargetGroupUri(targetGroupUri);
        args.setHeadMessageId(messageId);
        PGShareMultimediaFile multimediaFile = new PGShareMultimediaFile();
        multimediaFile.setFileBitrate(fileBitrate);
        multimediaFile.setFileId(fileId);
        multimediaFile.setFileName(fileName);
        multimediaFile.setFilePragma(filePragma);
        // The file result is always sent as "completed".
        multimediaFile.setFileResult("completed");
        multimediaFile.setFileSize(fileSize);
        multimediaFile.setFileTime(fileTime);
        multimediaFile.setFileUrl(fileUrl);
        args.setShareMultimediaFile(multimediaFile);

        SocketRequest<?> socketRequest = new SocketRequest<>(
                args,
                new SocketResponseListener<PGSendMultimediaRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGSendMultimediaRspArgs response, int errorCode) {
                        PrinofenLog.debug("pg_audio", "isServerResponse: " + isServerResponse);
                        ContentValues values = new ContentValues();
                        ContentValues values1 = new ContentValues();
                        // Success needs all three: a real server reply, a non-null body and status
                        // 200. Any other outcome marks both rows as failed (3).
                        if (isServerResponse && response != null
                                && response.getStatusCode() == 200) {
                            values.put("receive_status", Integer.valueOf(2));
                            values1.put("send_status", Integer.valueOf(1));
                        } else {
                            values.put("receive_status", Integer.valueOf(3));
                            values1.put("send_status", Integer.valueOf(3));
                        }
                        // Both updates are keyed by msgId, matched against _id in the message
                        // table and against conversation_id in the rich text table.
                        mService.getContentResolver().update(
                                ProviderUris.messageUri, values1,
                                "_id= ?",
                                new String[] {
                                    String.valueOf(msgId)
                                });
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                values,
                                "conversation_id=? ",
                                new String[] {
                                    msgId
                                });
                    }
                });
        mService.sendSocketRequest5(socketRequest);
    }

    /**
     * Posts portrait bytes from the intent to the portrait server and broadcasts the HTTP status
     * back on the same intent.
     */
    private void setGroupImage(final Intent intent) {
        boolean isHdPortrait = intent.getExtras().getBoolean(
                "cn.com.prinofen.logic.PGroupLogic.EXTRA_IS_HD_PORTRAIT", true);
        String urlStr = ConfigReader.getString(mService,
                Account2.getLoginName(), "portrait-url", null)
                + "SetGroupPortrait.aspx?group-uri="
                + intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI")
                + "&Hdportrait=" + (isHdPortrait ? "1" : "0"); // 上传头像
        final byte[] data = intent.getExtras().getByteArray("cn.com.prinofen.logic.PGroupLogic.EXTRA_SET_USERPORTRAIT");

        HttpRequest2 request = new HttpRequest2(urlStr, HttpRequest2.POST_METHOD,
                new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(HttpResponse2 response) {
                        int state = response.getStatusCode();
                        // The caller's own intent is sent back, so listeners match on the action
                        // they sent, now carrying the HTTP status.
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", state);
                        mService.sendBroadcast(intent);
                    }
                });
        String contentType = intent.getExtras()
                .getString("Content-Type");
        request.addHeader("Content-Type", contentType == null ? "image/*"
                : contentType);
        request.addHeader("Content-Length",
                String.valueOf(data.length));
        request.addHeader("Cookie", "ssic=" + Account2.getEncodedCredential());
        request.setBody(data);
        // Connect timeout is 15000 ms, that is 15 seconds.
        request.setConnectTimeout(15000);
        mService.sendHttpRequest(request);
    }

    /**
     * Sends new labels for a group and, on a 200 reply, writes them into the local group table.
     */
    private void doEditGroupLabel(final Intent intent) {
        String groupUri = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
        final String groupLabels = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS");

        PGEditGroupLabelReqArgs args = new PGEditGroupLabelReqArgs();
        // The group uri is set only when present, while the labels are always set, even when null.
        if (groupUri != null) {
            args.setGroupuri(groupUri);
        }
        args.setGrouplabels(groupLabels);

        SocketRequest<?> req = new SocketRequest<>(
                args,
                new SocketResponseListener<PGEditGroupLabelRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGEditGroupLabelRspArgs response, int errorCode) {

                        if (isServerResponse && response != null) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    response.getStatusCode());
                            if (response.getStatusCode() == 200) {
                                // The update is keyed by the group uri the server returns, not by
                                // the one taken from the request intent.
                                String groupUri = response.getGroupuri();
                                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                                ContentValues values = new ContentValues();
                                if (groupLabels != null) {
                                    values.put("labels", groupLabels);
                                }
                                operationList.add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withValues(values)
                                        .withSelection("uri=?",
                                                new String[] {
                                                    groupUri
                                                }).build());
                                try {
                                    mService.getContentResolver().applyBatch(
                                            "cn.com.prinofen.provider",
                                            operationList);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no usable server reply, the same extra carries the socket
                            // errorCode instead of a server status.
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendSocketRequest5(req);
    }

    /**
     * Fetches a group's labels from the server and, on a 200 reply, stores them in the local group
     * table.
     */
    private void doGetGroupLabels(final Intent intent) {
        String groupUri = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

        PGGetGroupLabelReqArgs args = new PGGetGroupLabelReqArgs();
        args.setGroupuri(groupUri);

        SocketRequest<?> req = new SocketRequest<>(
                args,
                new SocketResponseListener<PGGetGroupLabelRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGGetGroupLabelRspArgs response, int errorCode) {

                        if (isServerResponse && response != null) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
                            if (response.getStatusCode() == 200) {
                                String groupUri = response.getGroupuri();
                                String groupLabels = response.getGrouplabels();
                                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                                ContentValues values = new ContentValues();
                                if (groupLabels != null) {
                                    values.put("labels", groupLabels);
                                }
                                operationList.add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withValues(values)
                                        .withSelection("uri=?",
                                                new String[] {
                                                    groupUri
                                                }).build());
                                try {
                                    mService.getContentResolver().applyBatch(
                                            "cn.com.prinofen.provider",
                                            operationList);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendSocketRequest5(req);
    }
    
    /**
     * 处理文件消息发送结果的回调，更新消息表和会话并广播该消息
     */
    @Override
    public void onFileShareNtf(Intent intent) {//文件消息发送回调
        // 该消息的ID
        int msgId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", -1);
        boolean isSend = intent.getBooleanExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SEND_SUCCESS", false);
        long reqId = intent.getLongExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_REQ", -1L);
        String serverDate = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SERVER_DATE");
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "发送成功回调");
        
        ContentValues values = new ContentValues();
        if (isSend) {
            values.put("send_status", Integer.valueOf(1));// 发送成功
        } else {
            values.put("send_status", Integer.valueOf(3));
        }
        // The request id is stored only when positive; the default of -1 leaves the column as it
        // was.
        if (reqId > 0L) {
            values.put("require", Long.valueOf(reqId));
        }
        // Both the date and the sort key come from the server time, so a sent file orders by
        // server time, not device time.
        values.put("create_date", formatServerDate(serverDate));
        String detailTime = getTimeFromServerDate(serverDate);
        values.put("send_sort_key", detailTime);

        mService.getContentResolver()
                .update(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), values, null,
                null);
        // 更新会话
        updateRecentConversation(msgId, isSend, detailTime);
        Intent files = new Intent("cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK");
        files.putExtra("cn.com.prinofen.logic.IS_FILE_MESSAGE_SEND_SUCCESS", isSend);
        // This broadcast puts the id as a long, while the upload success and failure broadcasts
        // put it as an int, so receivers must read each action with the matching getter.
        files.putExtra("cn.com.prinofen.logic.sendpic.id", (long)msgId);
        mService.sendBroadcast(files);
    }

    /**
     * This only signals the UI; the message row's send status is set later by onFileShareNtf.
     */
    @Override
    public void onFileUploadSuccess(int msgId) {
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "上传成功回调");
        Intent intent = new Intent("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
        mService.sendBroadcast(intent);
    }

    @Override
    public void onFileUploadFail(int msgId) {
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "上传失败回调");
        ContentValues values = new ContentValues();
        values.put("send_status", Integer.valueOf(3));// 发送失败
        mService.getContentResolver()
                .update(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), values, null,
                        null);
        // 更新会话
        updateRecentConversation(msgId, false, "");

        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", false);
        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
        mService.sendBroadcast(intent);
    }

    /**
     * The intent is changed in place, so the caller gets the task id and the message id back on
     * it.
     */
    @Override
    public void onPreUploadFile(Intent intent) {
        //将信息保存到数据库中
        saveMessageInTable(intent);
    }

    /**
     * Progress is ignored here.
     */
    public void onFileUploadProgress(int msgId, int percent, long fileSize) {

    }

    /**
     * Writes or reuses the file message row, then stores or updates the recent conversation entry
     * for it.
     */
    private void saveMessageInTable(Intent intent) {
        String msgUri = null;
        boolean isResendMsg = intent
                .getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
        // The id is read as an int and widened; -1 means the extra was absent.
        long msgId = intent.getIntExtra("_id", -1);
        String content = null;
        String target = null;
        // 发送流程
        if (isResendMsg) {//失败后的重新发送
            Cursor cursor = null;
            // 查询定要重新发送的消息
            try {
                cursor = mService.getContentResolver()
                        .query(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), null,
                                null, null, null);
                // Only the first row is used; the id is unique in the message table.
                if (cursor != null && cursor.moveToFirst()) {
                    content = cursor.getString(cursor.getColumnIndex("content"));
                    msgUri = cursor.getString(cursor.getColumnIndex("msg_id"));

                    String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                    String formatedContent = cursor.getString(cursor.getColumnIndex("formated_content"));
                    target = cursor.getString(cursor.getColumnIndex("target"));
                    FileRTO fileRTO = new FileRTO();
                    if (null != formatedContent) {
                        OutLinkInfo outLinkInfo = MessageObjectUtil.parseOutLinkInfoByTag(
                                formatedContent, "group");
                        if (outLinkInfo != null) {
                            fileRTO.setFileName(outLinkInfo.mFilename);
                            // A non-numeric stored size throws here; the catch below then skips
                            // putting EXTRA_FILE on the intent, but the resend still goes on to
                            // updateResendMessage.
                            fileRTO.setFileSize(Long.parseLong(outLinkInfo.mFilesize));
                        }
                    }
                    fileRTO.setFileUri(content);
                    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
                }
                if(content != null && !content.contains(".")){
                    String fileName = content + ".";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // This runs after the cursor is closed and even when no row matched the id, so the
            // resend state is always applied to msgId.
            updateResendMessage(msgId);
        } else {//首发，这里只会是第一次
            // The first send needs EXTRA_FILE on the intent; its name and size go into the
            // out-link XML that becomes the message content.
            FileRTO fileRTO = (FileRTO)intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
            OutLinkInfo outLinkInfo = new OutLinkInfo();
            outLinkInfo.mFilename = fileRTO.getFileName();
            outLinkInfo.mFilesize = String.valueOf(fileRTO.getFileSize());
            content = MessageObjectUtil.buildOutLinkXml(outLinkInfo, null,
                    "<pgsharefile>", "<group");
            msgUri = UUID.randomUUID().toString();
            String fileUri = fileRTO.getFileUri();

            int sms = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0);
            target = intent.getStringExtra("CONVERSATION_TARGET_URI");
            // The file uri, the built XML and the new UUID are stored together; the returned row
            // id replaces the -1 read above.
            msgId = insertMessage(fileUri, content, msgUri,
                    target,
                    25, "application/cyfile", sms);

        }
        // The conversation preview shows a fixed file label, not the file name.
        String displayContent = "[文件]";
        ContentValues values = new ContentValues();
        values.put("last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        // The conversation's sort key is local epoch millis taken when the message is saved.
        values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
        values.put("target", target);
        values.put("message_type", Integer.valueOf(25));
        // Type 25 matches the type used in insertMessage above, so the conversation row and the
        // message row agree.
        values.put("message_category", Integer.valueOf(4));
        // Read straight from the intent, this can differ from target on the resend path, where
        // target comes from the stored row.
        values.put("receive_user_url",
                intent.getStringExtra("CONVERSATION_TARGET_URI"));
        values.put("message_id", Long.valueOf(msgId));
        String targetName = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME");
        if (!StringUtils.isNullOrEmpty(targetName)) {
            values.put("display_title", targetName);
        }
        values.put("content", displayContent);
        values.put("message_state", Integer.valueOf(2));
        storeOrUpdateRecentConversation(values);
        // The upload task id is the message's msg_id value: a fresh UUID on first send, or the
        // stored msg_id column on resend.
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", msgUri);
        // The row id is narrowed to int here because onFileShareNtf reads this extra with
        // getIntExtra and a default of -1, so a long extra would not be found there.
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", (int) msgId);
    }

}
