package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.widget.AbsListView;

import java.io.File;

public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter
        implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * isShowAddCaiyunSuccess is a one-shot flag for the success toast. isCloudRecord chooses
     * whether messages are read from the cloud message table or the message view.
     */
    public final BaseConversationUiActivity mBaseActivity;
    public boolean isShowAddCaiyunSuccess;
    public boolean isCloudRecord;

    // Saves a chat message into the Caiyun favourites: reads the message and its sender,
    // builds the record (writing long text to a file when needed), inserts it and then
    // sends the add-to-Caiyun action. An already saved message only gets its date refreshed.
    private void addToCaiyunInBackground(final long conversationId, final boolean isExist) {
        Cursor cursor = null;
        Cursor userCursor = null;
        Cursor userCursor2 = null;
        Cursor userCursor3 = null;
        Cursor userCursor4 = null;
        Cursor userCursor5 = null;
        PrinofenLog.debug("leo", " 是否在彩云中收藏过 isExist " + isExist);
        try {
            if (isCloudRecord) {
                // conversationId is a long, so it can be joined into the selection without
                // quoting.
                cursor = mBaseActivity.getContentResolver().query(ProviderUris.cloudMessageUri, null,
                        "_id= " + conversationId, null, null);
            } else {
                cursor = mBaseActivity.getContentResolver().query(ProviderUris.messageViewUri,
                        null, "_id= " + conversationId, null, null);
            }
            // An id that matches no row ends the save silently.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            String msgContent = cursor.getString(cursor.getColumnIndex("content"));
            final String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
            // A message with no content or no msg id is not saved and no action is sent.
            if (msgContent == null || msgId == null) {
                return;
            }
            // A message already saved is not inserted again. Its create date and flag are reset
            // and the add action is sent again.
            if (isExist) {
                // isShowAddCaiyunSuccess makes the success toast show at most once. Every branch
                // clears it right after showing.
                if (isShowAddCaiyunSuccess) {
                    CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                    isShowAddCaiyunSuccess = false;
                }
                ContentValues values = new ContentValues();
                values.put("caiyun_create_date",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                values.put("caiyun_flag", 0);
                mBaseActivity.getContentResolver().update(ProviderUris.caiyunMsgUri, values, "msg_oid=?",
                        new String[]{msgId});
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
                return;
            }

            ContentResolver resolver = mBaseActivity.getContentResolver();
            ContentValues values = new ContentValues();

            userCursor = mBaseActivity.getContentResolver().query(
                    ProviderUris.userUri, new String[]{"mobile_no"},
                    "_id=? ",
                    new String[]{String.valueOf(Account2.getUserId())}, null);
            // The user id stays "" when the current user has no row.
            String userId = "";
            if (userCursor != null && userCursor.moveToFirst()) {
                userId = userCursor.getString(userCursor.getColumnIndex("mobile_no"));
            }
            if (userCursor != null && !userCursor.isClosed()) {
                userCursor.close();
                userCursor = null;
            }
            String sip = cursor.getString(cursor.getColumnIndex("target"));
            String formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
            String senderUri = cursor.getString(cursor.getColumnIndex("receive_user_url"));
            final int belongType = cursor.getInt(cursor.getColumnIndex("ower_id"));
            int sendFlag = cursor.getInt(cursor.getColumnIndex("send_flag"));
            long messageTimeStamp = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
            final int messageCategory = cursor.getInt(cursor.getColumnIndex("message_category"));
            int saveType = cursor.getInt(cursor.getColumnIndex("message_type"));
            long messageSize = cursor.getLong(cursor.getColumnIndex("size"));
            String url = "";
            if (isCloudRecord) {
                url = cursor.getString(cursor.getColumnIndex("url"));
            } else {
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            int msgSubType = 0;
            msgContent = formatContentFromFont(msgContent);
            // Type 6 is stored as plain text (type 1). Its formatted content becomes the
            // font-stripped text, and it gets the same 101/102 subtypes as type 1, chosen by
            // category.
            if (saveType == 6) {
                if (messageCategory == 1) {
                    formatContent = msgContent;
                    saveType = 1;
                    msgSubType = 101;
                    senderUri = null;
                } else {
                    formatContent = msgContent;
                    saveType = 1;
                    msgSubType = 102;
                }
            } else if (saveType == 1) {
                if (messageCategory == 1) {
                    msgSubType = 101;
                    senderUri = null;
                } else {
                    msgSubType = 102;
                }
            } else {
                if (messageCategory == 1) {
                    msgSubType = 111;
                    senderUri = null;
                } else {
                    msgSubType = 112;
                }
            }
            String content_type = cursor.getString(cursor.getColumnIndex("content_type"));
            int content_type_caiyun = 0;
            // Only html fragments (3) and objects (4) get their own codes. Plain text, sms and any
            // other type are stored as 0.
            if (content_type.equals("text/plain")) {
                content_type_caiyun = 0;
            } else if (content_type.equals("text/html-fragment")) {
                content_type_caiyun = 3;
            } else if (content_type.equals("text/object")) {
                content_type_caiyun = 4;
            } else if (content_type.equals("text/sms")) {
                content_type_caiyun = 0;
            } else {
                content_type_caiyun = 0;
            }
            long sendSortKey = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
            String nickName = cursor.getString(cursor.getColumnIndex("sender_nick_name"));
            // Category 1 messages always enter this block, because senderUri was set to null for
            // them above. The user or contact tables then supply the nick name and sender uri.
            if (nickName == null || nickName.equals("") || senderUri == null) {
                if (sendFlag == Integer.parseInt("0")) {
                    userCursor2 = mBaseActivity.getContentResolver().query(
                            ProviderUris.userUri, new String[]{"nick_name", "uri"},
                            "_id=? ",
                            new String[]{String.valueOf(Account2.getUserId())}, null);
                    if (userCursor2 != null && userCursor2.moveToFirst()) {
                        nickName = userCursor2.getString(userCursor2.getColumnIndex("nick_name"));
                        senderUri = userCursor2.getString(userCursor2.getColumnIndex("uri"));
                    }
                    if (userCursor2 != null && !userCursor2.isClosed()) {
                        userCursor2.close();
                        // The closed cursors are set to null so the finally block, which closes
                        // only non-null cursors, skips them.
                        userCursor = null;
                        userCursor2 = null;
                    }
                } else {
                    userCursor3 = mBaseActivity.getContentResolver().query(
                            ProviderUris.contactUri, new String[]{"nick_name",
                                    "uri"}, "user_id=? ",
                            new String[]{sip}, null);
                    if (userCursor3 != null && userCursor3.moveToFirst()) {
                        nickName = userCursor3.getString(userCursor3.getColumnIndex("nick_name"));
                        if (senderUri == null) {
                            senderUri = userCursor3.getString(userCursor3
                                    .getColumnIndex("uri"));
                        }
                    }
                    if (userCursor3 != null && !userCursor3.isClosed()) {
                        userCursor3.close();
                        userCursor = null;
                        userCursor2 = null;
                        userCursor3 = null;
                    }
                }
                // If neither lookup gave a uri, the message's own receive_user_url is used again.
                if (senderUri == null) {
                    senderUri = cursor.getString(cursor.getColumnIndex("receive_user_url"));
                }
            }
            // The target is replaced by a uri: the contact's uri when sendFlag is 0, otherwise the
            // user's own uri. If no row matches, the raw target from the message stays.
            if (sendFlag == Integer.parseInt("0")) {
                userCursor4 = mBaseActivity.getContentResolver().query(ProviderUris.contactUri,
                        new String[]{"uri"}, "user_id=? ",
                        new String[]{sip}, null);
                if (userCursor4 != null && userCursor4.moveToFirst()) {
                    sip = userCursor4.getString(userCursor4.getColumnIndex("uri"));
                }
                if (userCursor4 != null && !userCursor4.isClosed()) {
                    userCursor4.close();
                    userCursor = null;
                    userCursor2 = null;
                    userCursor3 = null;
                    userCursor4 = null;
                }
            } else {
                userCursor5 = mBaseActivity.getContentResolver().query(ProviderUris.userUri,
                        new String[]{"uri"}, "_id=? ",
                        new String[]{String.valueOf(Account2.getUserId())}, null);
                if (userCursor5 != null && userCursor5.moveToFirst()) {
                    sip = userCursor5.getString(userCursor5.getColumnIndex("uri"));
                }
                if (userCursor5 != null && !userCursor5.isClosed()) {
                    userCursor5.close();
                    userCursor = null;
                    userCursor2 = null;
                    userCursor3 = null;
                    userCursor4 = null;
                    userCursor5 = null;
                }
            }
            // The stored send_flag is shifted by one, so 0 becomes 1.
            sendFlag = sendFlag + 1;
            String ext_info = "nickName" + ":" + nickName;
            int messagetype = 1;
            if (saveType == 6) {
                messagetype = 0;
            }
            String message_md5_id = cursor.getString(cursor.getColumnIndex("message_md5_id"));
            // The message cursor is closed here because every column needed has already been read.
            // Setting it to null keeps the finally block from closing it again.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }

            String first_text = "";
            String second_text = "";
            String textFilePath = "";
            String longTextStr = "";
            if (msgSubType == 101 || msgSubType == 102) {
                // The size bands use the byte count (default charset) but the split uses the
                // character count. For example, 1000 Chinese characters take 3000 bytes in UTF-8,
                // so they fall in the middle band and split at character 500.
                int textSize = msgContent.toString().getBytes().length;
                int twoKSize = msgContent.length() / 2;
                if (0 < textSize && textSize < 2500) {
                    PrinofenLog.debug("kq", "文本小于4k：");
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                } else if (textSize > 2500 && textSize < 5000) {
                    PrinofenLog.debug("kq", "文本超过了4k：");
                    // The first half becomes the record's content, and the second half is stored
                    // as text_content below.
                    first_text = msgContent.substring(0, twoKSize).toString();
                    second_text = msgContent.substring(twoKSize, msgContent.length()).toString();
                    PrinofenLog.debug("kq",
                            "文本超过了4k：" + "first_text" + first_text + "second_text" + second_text);
                    msgContent = first_text;
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                } else {
                    // Too long for the record itself: the full text goes into a file
                    msgSubType = 107;
                    PrinofenLog.debug("kq", "文本超过了8k：");
                    String twoKText = PrinofenConfig.getPublicDir(PrinofenConfig.caiyunTextDir).getAbsolutePath()
                            + File.separator;
                    String date = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
                    // The file name depends only on the current time to the second, hashed with
                    // MD5.
                    String textFileName = Md5Util.computeStringMd5(date) + ".txt";
                    textFilePath = twoKText + textFileName;
                    longTextStr = msgContent;
                    msgContent = NetworkUtil.truncate(NetworkUtil.truncate(msgContent, 5000), 2500);
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                }
            } else {
                // 处理收藏的消息为图片时的消息
                PrinofenLog.debug("kq", "收藏图片content： " + msgContent);
                // An image message with no content gets a local path instead. That path is
                // messageImageDir plus the MD5 of the normalized url.
                if (TextUtils.isEmpty(msgContent)) {
                    String filepath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath() + File.separator;
                    String messageImgName = Md5Util.computeStringMd5(NetworkUtil.normalizeUrl(url));
                    msgContent = filepath + messageImgName;
                }
                if (isShowAddCaiyunSuccess) {
                    CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                    isShowAddCaiyunSuccess = false;
                }
            }
            values.put("msg_oid", msgId);
            values.put("caiyun_user_id", userId);
            values.put("target", sip);
            values.put("receive_user_url", senderUri);
            values.put("message_type", messagetype);
            values.put("send_flag", sendFlag);
            values.put("message_sub_type", msgSubType);
            values.put("caiyun_create_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            values.put("create_date",
                    GetCaiyunInfo.transDateFormat3(messageTimeStamp));
            values.put("save_type", "10");
            values.put("content", msgContent);

            // The meaning of text_content depends on the subtype: the second half of split text
            // for 101/102, the file path for 107, and the media url for 111/112.
            if (msgSubType == 101 || msgSubType == 102) {
                values.put("text_content", second_text);
            } else if (msgSubType == 107) {
                values.put("text_content", textFilePath);
            } else if (msgSubType == 111
                    || msgSubType == 112) {
                values.put("text_content", url);
            }

            values.put("content_type", content_type_caiyun);
            values.put("caiyun_flag", 0);
            values.put("ext_info", ext_info);
            if (msgSubType == 101 || msgSubType == 102 || msgSubType == 107) {
                values.put("formated_content", formatContent);
            }
            values.put("formated_content", String.valueOf(messageSize));
            values.put("receive_user_url", senderUri);
            values.put("ower_id", belongType);
            values.put("send_sort_key", sendSortKey);
            values.put("sender_nick_name", nickName);
            values.put("message_category", messageCategory);
            values.put("message_md5_id", message_md5_id);
            values.put("msg_conversation_id", String.valueOf(conversationId));
            resolver.insert(ProviderUris.caiyunMsgUri, values);
            // Long text is handed to writeCaiyunIMToFile with the file path and ids, instead of
            // sending the add action here. The row is already inserted at this point.
            if (msgSubType == 107) {
                writeCaiyunIMToFile(new File(textFilePath), longTextStr, msgId, conversationId);
            } else {
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
            }
        } catch (Exception e) {
            // Any failure is only printed. Nothing is reported to the caller, and the cursors are
            // still closed below.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (userCursor != null) userCursor.close();
            if (userCursor2 != null) userCursor2.close();
            if (userCursor3 != null) userCursor3.close();
            if (userCursor4 != null) userCursor4.close();
            if (userCursor5 != null) userCursor5.close();
        }
    }

}
