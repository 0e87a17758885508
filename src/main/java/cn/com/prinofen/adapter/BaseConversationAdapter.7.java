package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.widget.AbsListView;

import java.io.File;

/**
 * Base adapter for conversation screens. It deletes messages one by one or per conversation, keyed
 * by mTypeOfActivity and the activity's target.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

    /**
     * 会话界面的activity
     */
    public final BaseConversationUiActivity mBaseActivity;

    /**
     * 已删除消息中最大的id
     */
    private long mDelOldId;

    /**
     * Plain holder for a name, an address and a content string. As a non-static inner class, it
     * can only be created through an adapter instance.
     */
    public class ContentInfo2 {
        private String name, address, content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * When true, single and bulk deletes work on cloudMessageUri, and a single delete also sends a
     * roaming delete action.
     */
    public boolean isCloudRecord;

    /**
     * 在线程中把Im内容写入文件，并通知加入彩云
     *
     * @param file
     * @param content
     * @param msgId
     * @param conversationId
     */
    private void writeCaiyunIMToFile(final File file, final String content, final String msgId, final long conversationId) {
        // Runs on a new plain thread, so the file write does not block the caller. Nothing waits
        // for it or reports its result.
        new Thread() {
            @Override
            public void run() {
                FileUtils2.writeToFile(file, content);
                // The file is written before the intent is sent, so the handler of the
                // add-to-Caiyun action already finds the content on disk. The conversation id
                // travels as a String extra, not a long.
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
                super.run();
            }
        }

                .start();

    }

    /**
     * 获取显示在界面上的样式内容
     */
    private String formatContentFromFont(String content) {
        // Null or empty content becomes "". Font tags are stripped only when the close tag is
        // present, so other content is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else if (content.contains(FontManager.fontCloseTag)) {
            content = FontManager.stripFontTags(content,
                    FontManager.fontCloseTag);
        }
        return content;
    }

    /**
     * 判断是否是移动或者香港移动，移动号码
     *
     * @return
     */
    protected boolean isMobileNumber() {
        // Reads mobile_no and carrier from the current user's row. Only the first matching row is
        // used, and the cursor is closed on every path.
        Cursor c = null;
        boolean result = false;
        String phoneNum = "";
        String carrier = "";
        try {
            c = mBaseActivity.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[]{"mobile_no", "carrier"},
                    "_id=? ",
                    new String[]{String.valueOf(Account2
                            .getUserId())}, null);
            if (c != null && c.moveToNext()) {
                phoneNum = c.getString(c
                        .getColumnIndex("mobile_no"));
                carrier = c.getString(c
                        .getColumnIndex("carrier"));
            }
        } catch (Exception e) {
            // 查询失败时沿用已取得的值
        } finally {
            if (c != null)
                c.close();
        }

        // A null means the user row exists but has no mobile_no. If no row was found, phoneNum
        // stays "" and the length check below returns false.
        if (phoneNum == null) {
            PrinofenLog.log("BaseConversationAdapter", "phoneNum == null");
            return false;
        }

        /*手机号分段配置*/
        String dist = ConfigReader.getConfig(mBaseActivity,
                Account2.getLoginName(),
                "mobile-no-dist", null);
        // Carrier codes decide the result only when no "mobile-no-dist" config is set and a
        // carrier is stored. Otherwise the decision falls through to the number checks below.
        if (TextUtils.isEmpty(dist)) {
            if (!TextUtils.isEmpty(carrier)) {
                /*有运营商数据时按运营商判断*/
                boolean isChinaMobileNumber = carrier.equals("CMCC") ||
                        carrier.equals("CMHK") ||
                        carrier.equals("VCMCC");
                return isChinaMobileNumber;
            }
        }
        // The stored number is parsed as a long. It counts as a mobile number if either the
        // regular check or the virtual-number check accepts it.
        if (phoneNum != null
                && phoneNum.length() > 0
                && (MobileNumberChecker.isAnyMobileNumber(mBaseActivity,
                Long.parseLong(phoneNum)) || MobileNumberChecker
                .isVirtualMobileNumber(mBaseActivity,
                        Long.parseLong(phoneNum))))
            result = true;
        return result;
    }


    // =============================================删除会话消息begin=============================================//
    // =============================================删除会话消息begin=============================================//

    /**
     * 删除消息
     */
    public void deleteMessage(long messageId, String msgId, String cmdId) {
        // The trace code depends on the conversation type: 2 single chat, 3 discussion group, 4
        // enterprise group. Other types delete without a trace.
        switch (mBaseActivity.mTypeOfActivity) {
            case 2: // 单聊
                BehaviorTally.recordTrace(160030026);
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030074);
                break;
            case 4: // 大企业群组
                BehaviorTally.recordTrace(160030052);
                break;
            default:
                break;
        }
        Uri uri = ProviderUris.messageUri;

        // Cloud-record conversations delete from cloudMessageUri instead of messageUri. They also
        // send a roaming delete action for the same message, of message type 0, addressed to the
        // target as an integer.
        if (isCloudRecord) {
            // 网络彩云的会话，要区分开处理
            uri = ProviderUris.cloudMessageUri;
            Intent intent = new Intent(
                    "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
            intent.putExtra("msgType", 0);
            intent.putExtra("peerId", Integer.valueOf(mBaseActivity.getTarget()));
            // The rms id is read from the cloud message row before the local delete below. After
            // that row is gone, getRmsId finds nothing and returns "".
            intent.putExtra("msgID", getRmsId(messageId + ""));
            mBaseActivity.sendAction(intent);
        }
        if (uri != null) {

            if (mBaseActivity.getContentResolver().delete(
                    ContentUris.withAppendedId(uri, messageId), null, null) > 0) {
                // mDelOldId only moves up, and only when the delete removed at least one row. It
                // keeps the largest deleted id: deleting 120 and then 95 leaves it at 120.
                if (messageId > mDelOldId)
                    mDelOldId = messageId;
            }

        }
    }

    /**
     * Returns the msg_rms_id of the cloud message row whose id is appended to the URI. Returns ""
     * when there is no such row or the query throws, and only the first row is read.
     */
    public String getRmsId(String id) {
        Cursor cursor = null;
        String rmsId = "";
        try {
            cursor = mBaseActivity.getContentResolver().query(
                    Uri.withAppendedPath(ProviderUris.cloudMessageUri, id),
                    null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                rmsId = cursor.getString(cursor.getColumnIndex("msg_rms_id"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return rmsId;
    }

    public void deleteAllMessage() {
        if (mBaseActivity.mTypeOfActivity != 1) {
        }
        // Each type clears its history only after the user confirms in a dialog. Type 1 is bulk
        // SMS, 5 the public platform, 6 my device, and unknown types do nothing.
        switch (mBaseActivity.mTypeOfActivity) {
            case 1: // 飞信提醒
                deleteBulkSMSAllMessage();
                break;
            case 2: // 单聊
                BehaviorTally.recordTrace(160030027);
                deleteConversationAllMessage();
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030075);
                deleteDiscussgroupAllMessage();
                break;
            case 4:// 大企业群组
                BehaviorTally.recordTrace(160030053);
                deletePgGroupAllMessage();
                break;
            case 5:// 公众平台
                deletePublicFriendAllMessage();
                break;
            case 6:// 我的设备
                deleteMyDeviceAllMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 删除我的设备的记录
     */
    private void deleteMyDeviceAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_device_record_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        dialog.dismiss();
                        ContentResolver contentResolver = mBaseActivity.getContentResolver();
                        // Rich-text rows are found through a subquery on the message table, so
                        // they must be deleted before the message rows. If the message rows went
                        // first, the subquery would match nothing and the rich-text rows for this
                        // conversation would be left behind.
                        contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                        // Deleting from recentConversationUri as well removes the conversation's
                        // entry from the recent list, not only its messages.
                        contentResolver.delete(ProviderUris.messageUri,
                                "ower_id =? and target = ? ", new String[]{""
                                        + mBaseActivity.getUserId(-1), peerfetionNum});
                        contentResolver.delete(ProviderUris.recentConversationUri,
                                "ower_id =? and target = ?", new String[]{""
                                        + mBaseActivity.getUserId(-1), peerfetionNum});
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除公众平台
     */
    private void deletePublicFriendAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_public_platform_contact_clear_history_not_accept)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        dialog.dismiss();
                        // Cloud records keep all their rows in cloudMessageUri, so a single delete
                        // by owner and target clears them there.
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), peerfetionNum});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除群发短信的所有消息
     */
    private void deleteBulkSMSAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_bulksms_clean_info)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every row under newBulkSmsMessageUri, with no owner or target
                        // filter.
                        mBaseActivity.getContentResolver().delete(
                                ProviderUris.newBulkSmsMessageUri, null, null);
                    }

                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 删除大企业群组会话聊天记录
     */
    private void deletePgGroupAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.textview_pgroup_info_record_clear_ask)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        String target = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), target});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), target});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), target});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 删除讨论组会话的会话记录
     */
    private void deleteDiscussgroupAllMessage() {

        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_discuss_dialog_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String target = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        } else {
                            // This branch removes message and recent-conversation rows for the
                            // owner and target.
                            mBaseActivity
                                    .getContentResolver()
                                    .delete(ProviderUris.messageUri,
                                            "ower_id =? and target=?",
                                            new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                            mBaseActivity
                                    .getContentResolver()
                                    .delete(ProviderUris.recentConversationUri,
                                            "ower_id =? and target=?",
                                            new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();

    }

    /**
     * 删除会话聊天记录
     */
    private void deleteConversationAllMessage() {

        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_record_dialog_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), peerfetionNum});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
    // =============================================删除会话消息end=============================================//
    // =============================================删除会话消息end=============================================//

    // =============================================批量删除会话消息begin=============================================//
    // =============================================批量删除会话消息begin=============================================//

    /**
     * 批量删除记录
     * 不判断返回值，直接删除相对应的uri下所有相关的
     */
    public void moreDeleteAllMessage() {
        if (mBaseActivity.mTypeOfActivity != 1) {
        }
        // Same type codes and trace ids as deleteAllMessage. Unlike it, the branches below do not
        // wait for any confirmation dialog.
        switch (mBaseActivity.mTypeOfActivity) {
            case 1: // 飞信提醒
                moreDleteBulkSMSAllMessage();
                break;
            case 2: // 单聊
                BehaviorTally.recordTrace(160030027);
                moreDeleteConversationAllMessage();
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030075);
                moreDeleteDiscussgroupAllMessage();
                break;
            case 4:// 大企业群组
                BehaviorTally.recordTrace(160030053);
                moreDeletePgGroupAllMessage();
                break;
            case 5:// 公众平台
                moreDeletePublicFriendAllMessage();
                break;
            case 6:// 我的设备
                moreDeleteMyDeviceAllMessage();
                break;
            default:
                break;
        }

    }

    /**
     * 批量删除我的设备的所有记录
     */
    private void moreDeleteMyDeviceAllMessage() {

        String target = mBaseActivity.getTarget();
        ContentResolver contentResolver = mBaseActivity.getContentResolver();
        // Same order as in the dialog versions: rich-text rows first, while the message rows that
        // the subquery selects from still exist. This batch path deletes at once, with no
        // confirmation dialog.
        contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                new String[]{"" + mBaseActivity.getUserId(-1), target});
        contentResolver.delete(ProviderUris.messageUri,
                "ower_id =? and target = ? ", new String[]{""
                        + mBaseActivity.getUserId(-1), target});
        contentResolver.delete(ProviderUris.recentConversationUri,
                "ower_id =? and target = ?", new String[]{""
                        + mBaseActivity.getUserId(-1), target});
    }
}
