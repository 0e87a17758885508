package cn.com.prinofen.logic;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.PGSendImageReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageRspArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import com.obvalin.util.StringUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 跟群组相关的Logic,这里仅仅包含跟群组消息相关的功能
 */
public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback{

    /**
     * Has no body, so calls have no effect.
     */
    @Override
    public void uploadOpenApiRichMediaFile(Intent intent, long msgId, String target, File saveFile,
            ObjectMsg crm, final boolean isReSend){

    }

    @Override
    protected void sendImageContent(final File OrignalCacheImage, File currentImage, final String target,
                                    String imageUri, final String conversationId) {
        // The MD5 of the original file serves as file id and image name, so identical files share
        // an id.
        String imageName = Md5Util.computeFileMd5(OrignalCacheImage);
        PGSendImageReqArgs imgArgs = new PGSendImageReqArgs();
        imgArgs.setHeadTargetGroupUri(target);
        imgArgs.setFileUrl(imageUri);
        imgArgs.setFileId(imageName);
        imgArgs.setFilePragma("xz4BBcV" + imageName);
        imgArgs.setFileSize(String.valueOf(OrignalCacheImage.length()));
        imgArgs.setHeadMessageId(getUUID(conversationId));
        String originalImageName = OrignalCacheImage.getName();
        // The original file name must contain a dot. The extension is kept with its dot, e.g.
        // "a.jpg" gives ".jpg".
        String imageType = originalImageName.substring(originalImageName.lastIndexOf("."));
        imgArgs.setImageName(imageName + imageType + "");
        imgArgs.setThumbSize(String.valueOf(currentImage.length()));
        imgArgs.setThumbTrue(String.valueOf(true));
        byte[] compbyte = FileUtils2.readFileBytes(currentImage);

        // If compression throws, the uncompressed thumbnail bytes are sent instead.
        try {
            compbyte = ImageUtil.compressBytes(compbyte);
        } catch (Exception e) {
        }

        imgArgs.setThumData(Base64.encodeToString(compbyte, Base64.NO_WRAP));
        SocketRequest request = new SocketRequest<PGSendImageRspArgs>(imgArgs, new NetworkManager2.SocketResponseListener<PGSendImageRspArgs>() {
            @Override
            public void onSocketResponse(boolean success, PGSendImageRspArgs object, int what) {
                ContentValues cv = new ContentValues();
                ContentValues cv_send_status = new ContentValues();
                // The group id is the text from the seventh character up to the first '@'. For a
                // target like "xxxxxx12345@host" it is "12345". The target must contain '@' after
                // index 6, or substring throws.
                String groupId = target.substring(6, target.indexOf('@'));
                // Only a non-null response with status 200 counts as sent. Anything else marks
                // both the message and the rich-text row as failed.
                if (success && object != null && //
                        object.getStatusCode() == 200) {

                    cv.put("receive_status", 2);
                    cv_send_status.put("send_status", 1);
                    cv_send_status.put("send_sort_key", System.currentTimeMillis());
                    // The server's require value is stored on the message and becomes the group's
                    // last_msg_id, keeping later inserts ordered after it.
                    long require = object.getRequire();
                    cv_send_status.put("require", require);
                    ContentValues cv_require = new ContentValues();
                    cv_require.put("last_msg_id", require);
                    mService.getContentResolver().update(ProviderUris.pgGroupUri, cv_require,
                            "group_id=" + groupId, null);
                } else {

                    cv.put("receive_status", 3);
                    cv_send_status.put("send_status", 3);
                }
                // conversationId is used as the message row _id here and as conversation_id in the
                // rich-text table.
                mService.getContentResolver().update(ProviderUris.messageUri, cv_send_status,
                        "_id= ?",
                        new String[] { String.valueOf(conversationId) });
                mService.getContentResolver().update(ProviderUris.richTextMessageUri, cv,
                        "conversation_id=? ",
                        new String[] { conversationId });

            }
        });
        mService.sendSocketRequest5(request);
    }
    /**
     * 发送图片消息
     * 
     * @param isResend
     *            判断一个消息是否为重发消息
     * @param messageType
     *            带发送的消息类型
     * @param exResendId
     *            写入消息表的消息类型
     */
    @Override
    public void sendImageMessage(final Intent intent, final boolean isResend, final int messageType,
            int exResendId) {
    	
        // The resend id travels as an int extra and is widened here. A resend without "_id" leaves
        // -1 and stops before any database work.
        long exResendMsgId = -1;
        if (isResend) {
            exResendMsgId = intent.getIntExtra("_id", -1);
        }
        PrinofenLog.d("PGroupLogic", "send image message,isResend=" + isResend + "  msgId="
                + exResendMsgId);

        if (exResendMsgId == -1 && isResend) {
            return;
        }
        
        Cursor cursor = null;
        String savePath = null;
        String contentCache = null;
        String messageId = null;
        long insertMsgId = exResendMsgId;
        String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        String messageContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        String formatContent = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        if (isResend) {

            // Values read from the stored row replace the intent extras. If no row is found, the
            // intent values and a null savePath remain.
            try {
                cursor = mService.getContentResolver().query(
                        ContentUris.withAppendedId(ProviderUris.chatMessageViewUri, exResendMsgId), null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contentCache = cursor
                            .getString(cursor
                                    .getColumnIndex("content"));
                    messageId = cursor
                            .getString(cursor
                                    .getColumnIndex("msg_id"));
                    messageContentType = cursor
                            .getString(cursor
                                    .getColumnIndex("content_type"));
                    target = cursor
                            .getString(cursor
                                    .getColumnIndex("target"));
                    formatContent = cursor
                            .getString(cursor
                                    .getColumnIndex("formated_content"));
                    savePath = cursor
                            .getString(cursor
                                    .getColumnIndex("save_path"));
                }
            } catch (Exception e) {
                PrinofenLog.e("PGroupLogic", e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            updateResendMessage(exResendMsgId);

        } else {
            messageId = UUID.randomUUID().toString();
            savePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
            // The display path is the save path with the big-image suffix removed.
            contentCache = savePath.replace(PrinofenConfig.bigSuffix, "");

            insertMsgId = insertMessage(contentCache, formatContent, messageId, target,
                    exResendId, messageContentType, 0);

            insertRichMessage(insertMsgId, exResendId, savePath, null);
            // The new row id is put back on the intent so later steps and resends can find the
            // row.
            intent.putExtra("_id", (int) insertMsgId);
        }

        LogWriter.logLogin("群图片发送: MessageID= " + messageId);
        // 插入最近联系人数据
        ContentValues cValues = new ContentValues();
        cValues.put("sender_nickname", "");

        cValues.put(
                "last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

        cValues.put("send_sort_key", System.currentTimeMillis());
        cValues.put("target", target);
        cValues.put("message_type", messageType);
        // The recent-conversation entry uses category 4, while message rows from insertMessage use
        // 3.
        cValues.put("message_category", 4);
        cValues.put("message_id", insertMsgId);
        storeOrUpdateRecentConversation(cValues);

        // Only resends can skip the upload. New messages always upload the file.
        if (isResend) {
            ArrayList<CardMessage> list = MessageObjectUtil.parseObjects(formatContent);
            CardMessage cardMessage = null;
            if (list != null && list.size() > 0) {
                cardMessage = list.get(0);
            }
            if (cardMessage == null || StringUtils.isNullOrEmpty(cardMessage.getCardUrl())
                    || !cardMessage.getCardUrl().contains("http://")) {// 未上传到sever
            } else {
                sendMessage(intent, insertMsgId, messageId, target,
                        formatContent, messageContentType, isResend);
                return;
            }
        }
        final File file = new File(savePath);
        final String size = String.valueOf(file.length());
        String file_name = "";

        // file_name is the last path segment, or empty when the path has no '/'.
        if (contentCache != null && contentCache.contains("/")) {
            file_name = contentCache.substring(contentCache.lastIndexOf("/") + 1,
                    contentCache.length());
        }

        String mUpLoadUrl = ConfigReader.getConfig("CMC",
                ConfigReader.getConfig(mService, "multiple-ncfp-upload", null));
        String fileMD5 = Md5Util.computeFileMd5(file);
        // Without an MD5 the upload URL cannot be built, so the message is marked failed and no
        // upload starts.
        if (TextUtils.isEmpty(fileMD5)) {
            updateDBonFailed(insertMsgId);
            return;
        }
        // For example, an MD5 of "ab12" and a size of 2048 give "<url>?id=ab12&filesize=2048".
        mUpLoadUrl = mUpLoadUrl + "?id=" + fileMD5 + "&filesize=" + size;

        // Final copies let the anonymous upload callback use these values.
        final long msgID = insertMsgId;
        final String path = savePath;
        final String name = file_name;
        final String uuidnew = messageId;
        final String mTarget = target;
        final String mMessageType = messageContentType;
        // The upload task is keyed by the message id cast to int, and onSucceed removes the task
        // under the same key. Ids above the int range would not match their row.
        mUpDownloader.upload(UpDownloader.getUploadRequest(mUpLoadUrl, NetworkUtil
                        .getNetworkType(mService)), (int) insertMsgId,
                HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD,
                "2", target.substring(6, target.indexOf('@')), mUpLoadUrl, file,
                "IMG", mService, new UpDownloader.UploadCallback() {

                    @Override
                    public void onStart(long identity) {

                    }

                    @Override
                    public void onSucceed(Object result) {
                        mUpDownloader.removeTask((int) msgID);
                        // 生成格式化内容后直接发送消息
                        String fileMd5 = (String) result;
                        // The MD5 returned by the upload and the locally computed MD5 are both
                        // written into the content.
                        String prinofenMD5 = Md5Util.computeFileMd5(file);
                        // Missing width or height keys end up as the text "null" in the content.
                        HashMap sizeMap = ImageSizeHelper.getInstance(mService).decodeImageSize(path);
                        String content = MessageObjectUtil.buildFullObject(
                                "IMG", prinofenMD5,
                                 fileMd5, name, size,
                                 "" + sizeMap.get("width"),
                                 "" + sizeMap.get("height"),
                                null, null, "【图片】", null, null, null,
                                null, null, null, null, null, null);
                        ContentValues cv = new ContentValues();
                        cv.put("formated_content", content);
                        // The built content is written to formated_content before sending, so a
                        // later resend reads it from the row.
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgID), cv,
                                null, null);
                        sendMessage(intent, msgID, uuidnew, mTarget,
                                content, mMessageType, isResend);

                    }
                    @Override
                    public HttpResponse2 getHttpResult(HttpRequest2 request) {
                        return null;
                    }

                    @Override
                    public void onFailed() {
                        updateDBonFailed(msgID);
                    }

                    @Override
                    public void onProgressUpdate(long current, long max) {
                        Intent intent = new Intent();
                        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgID);
                        intent.putExtra("cn.com.prinofen.logic.sendpicindex", current);
                        // The maximum sent is the file length, not the max passed to this
                        // callback.
                        intent.putExtra("cn.com.prinofen.logic.sendpicmax", file.length());
                        intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
                        mService.sendBroadcast(intent);
                    }
                });
    }

    /**
     * 批量发送图片
     * @param intent
     * @param isResend
     * @param messageType
     * @param messageContentType
     */
    @Override
    public void sendMultiPicMessage(Intent intent, boolean isResend, final int messageType,
                                    int messageContentType) {
    		long exResendMsgId=-1;
    		if (isResend) {
    			exResendMsgId = intent.getIntExtra("_id", -1);
    		}
            // A resend without "_id" returns before any query or insert.
            if (exResendMsgId == -1 && isResend) {
                return;
            }
            String messageContentTypeText = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String formatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
			long msgId = exResendMsgId;
			String messageId = null;
            if (isResend) {

                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(
                            ContentUris.withAppendedId(ProviderUris.messageUri, exResendMsgId),
                            null, null, null, null);
                    if (cursor != null&&cursor.moveToFirst()) {
                    	formatContent = cursor.getString(cursor.getColumnIndex("formated_content")) ;
						messageId = cursor.getString(cursor.getColumnIndex("msg_id"));
                    }
                } catch (Exception e) {
					e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                updateResendMessage(exResendMsgId);
            } else {
            	messageId = UUID.randomUUID().toString();
                 // The same text is stored as both content and formatted content. The int type
                 // goes to message_type and the text type to content_type.
                 msgId = insertMessage(formatContent, formatContent, messageId, target,
                        messageContentType, messageContentTypeText, 0);

                intent.putExtra("_id", (int) msgId);
            }
			ContentValues cValues = new ContentValues();
            // 插入最近联系人数据
            cValues.put("last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

            cValues.put("send_sort_key",
                    System.currentTimeMillis());
            cValues.put("target", target);
            cValues.put("message_type", messageType);
            cValues.put("message_category", 4);
            cValues.put("message_id", msgId);
            cValues.put("sender_nickname",
                    intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
            storeOrUpdateRecentConversation(cValues);
            // Sent as "text/multiplepic" whatever content type is stored on the row.
            sendMessage(intent, msgId, messageId, target,
                        formatContent, "text/multiplepic", isResend);
    }
    
    /**
     * Has no body, so calls have no effect.
     */
    @Override
    public void downloadImageMessage(Intent intent) {
    }



    /**
     * 插入消息
     * 
     * @param content
     *            需要插入的短信的文字内容
     * @return -1 表示出错,其他表示消息库的id
     */
    @Override
    public long insertMessage(String content, String FormatContent, String messageId,
            String target, int MessageType, String contentType, int mediaType) {
        ContentValues cValues = new ContentValues();
        // The inner lookup reads the same key, so the value is "" when no bubble is selected.
        cValues.put("bubble_id",PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected","")));
        // Text after the marker must be non-empty, because split drops trailing empty strings and
        // strings[1] would not exist. With more than one marker, only the first two pieces are
        // stored.
        if (content.contains("cn.com.prinofen.EXTRA.@&dynamic@&")) {
            String[] strings = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            cValues.put("content", strings[0]);
            cValues.put("message_md5_id", strings[1]);
        } else {
            cValues.put("content", content);
        }

        cValues.put("content_type", contentType);
        cValues.put("msg_id", messageId);
        cValues.put("from_sms_down", false);
        cValues.put("from_sms_up", false);
        cValues.put("sender_user_id", mService.getUserId(-1));
        cValues.put("sender_nick_name", getCurrentUserNickName());
        cValues.put("message_type", MessageType);
        cValues.put("formated_content", FormatContent);
        // send_status starts at 2. The send-image callback moves it to 1 on success or 3 on
        // failure.
        cValues.put("send_status", 2);
        cValues.put("read_status", false);
        cValues.put("error_reason", "");
        cValues.put("create_date",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        cValues.put("send_sort_key", System.currentTimeMillis());
        cValues.put("send_flag", "0");
        cValues.put("target", target);
        cValues.put("message_category", 3);
        

        String groupId = target.substring(6, target.indexOf('@'));
        Cursor cursor = null;
        try {
            // Rows are ordered by require, so the last row holds the highest value and the new
            // message gets that value plus one, e.g. 41 becomes 42. If the group has no rows yet,
            // or the value fails to parse, require is left unset and the error is only logged.
            cursor = mService.getContentResolver().query(
                    ProviderUris.chatMessageViewUri, null,
                    "target = ? ", new String[] { target },
                    "require");
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    long require = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("require")));
                    cValues.put("require", (require + 1) + "");
                }
            }
        } catch (Exception e) {
            PrinofenLog.e("PGroupLogic", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // The provider is told not to notify the UI. A broadcast below is sent instead, only when
        // the insert returned a positive id.
        cValues.put("SHOULD_NOTIFY_UI", false);

        Uri uri = mService.getContentResolver().insert(ProviderUris.messageUri, cValues);

        // Stays -1 when the insert returns no uri. Callers treat -1 as an error.
        long id = -1L;
        if (uri != null) {
            id = ContentUris.parseId(uri);
        }

        if (id > 0) {
            Intent intent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
            intent.putExtra("content_type", MessageType);
            intent.putExtra("content", content);
            intent.putExtra("target", target);
            intent.putExtra("bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected","")));
            mService.sendBroadcast(intent);
        }

        return id;
    }
    
	/**
	 * 获取当前用户的nick_name
	 * 
	 * @return
	 */
	private String getCurrentUserNickName() {

		// Returns null when the current user has no row or the query throws.
		String nickName = null;
		Cursor cursor = null;
		String userId = String.valueOf(mService.getUserId(-1));
		try {

			cursor = mService.getContentResolver().query(
					ProviderUris.userUri, new String[] { "nick_name" },
					"_id=?", new String[] { userId }, null);

			if (cursor != null && cursor.moveToNext()) {
				nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nickName;

	}
	
	
}
