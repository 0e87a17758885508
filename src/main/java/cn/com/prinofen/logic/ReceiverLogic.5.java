package cn.com.prinofen.logic;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import java.util.ArrayList;

/**
 * Handles group notices from the server by writing group, member, message and recent-conversation
 * rows through the content provider and broadcasting list changes.
 */
public class ReceiverLogic extends BaseLogic {

    /**
     * 服务对象
     */
    private final PrinofenService mService;
    
    /**
     * 判断Message表里是否存在当前消息id的会话记录
     * 
     * @param messageID
     *            消息id
     * @return 是否存在当前消息日志
     */
    private boolean isSame_RecentConversation(String messageID) {
        // Reports whether a recent-conversation row exists with category 7 and this message id.
        // Only existence is checked, and any exception yields false.
        Cursor c = null;
        boolean hasOne = false;

        PrinofenLog.i("ReceiverLogic", "isSame_RecentConversation-->messageID:" + messageID);

        try {
            ContentResolver contentResolver = mService.getContentResolver();
            String selection = "message_category" + "=? AND "
                    + "message_id" + "=?";

            String[] selectionArgs = {
                    String.valueOf(7), messageID
            };

            c = contentResolver.query(ProviderUris.recentConversationUri,
                    new String[] {
                        "ower_id"
                    }, selection, selectionArgs, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    hasOne = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        PrinofenLog.i("ReceiverLogic", "hasOne:" + hasOne);
        return hasOne;
    }


    /**
     * 处理退出群的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doExitDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGExitGroupReqArgs obj = (BNDGExitGroupReqArgs) result.getArgs();
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        String dgUri = obj.getGroupUri();
        // The count is read before the batch runs and written back as one less. For example, 5
        // stored members become 4, whether or not the delete below removes a row.
        int currentCount = DGroupLogic.getGroupMemberCount(dgUri, mService);
        StringBuilder where = new StringBuilder();
        where.append("group_uri").append("=? AND ").append(
                "user_id").append("=?");

        // 从用户关系表中删掉退出者的信息
        operations.add(ContentProviderOperation.newDelete(ProviderUris.dgroupRelationshipUri).withSelection(
                where.toString(), new String[] {
                    dgUri, obj.getGroupExitMemberId()
                }).build());

        ContentValues dgroupValues = new ContentValues();
        dgroupValues.put("member_major_version", obj.getGroupMemberMajorVersion());
        dgroupValues.put("invite_group_current_member_count", currentCount - 1);
        operations.add(ContentProviderOperation.newUpdate(ProviderUris.dgroupUri).withSelection(
                "group_uri" + "=?", new String[] {
                    dgUri
                }).withValues(dgroupValues).build());

        ContentValues values = new ContentValues();
        values.put("from_sms_down", false);
        values.put("from_sms_up", false);
        values.put("send_flag", "1");
        values.put("sender_nick_name", "system");
        values.put("sender_user_id", -100);
        values.put("target", obj.getGroupUri());
        values.put("create_date", TextFormatter.formatCurrentTime(null));
        values.put("error_reason", "");
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("message_type", 3);
        // Member action 2 marks an exit notice; joins use 1 and property changes use 3.
        values.put("member_action", 2);

        String displayName = null;
        try {
            // 查询该用户的联系人列表中是否有其名字
            c = mService.getContentResolver().query(ProviderUris.contactUri,
                    new String[] {
                        "local_name"
                    }, "user_id" + "=?",
                    new String[] {
                        obj.getGroupExitMemberId()
                    }, null);

            // A non-empty local contact name takes precedence over the server nickname as the
            // notice content.
            if (c != null && c.moveToFirst()) {
                displayName = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        values.put("content", TextUtils.isEmpty(displayName) ? obj
                .getGroupExitMemberNickname() : displayName);
        String require = "require";
        try {
            c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                    "target" + " = ? ", new String[] {
                        obj.getGroupUri()
                    }, require.toString());
            if (c != null) {
                // The rows are sorted by "require", so the last row holds the largest value, and
                // the new notice gets that value plus one, e.g. "41" becomes "42". With no rows,
                // or if the value does not parse, "require" is left unset and only a log entry is
                // made.
                if (c.moveToLast()) {
                    long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                    values.put("require", (newRequire + 1) + "");
                }
            }

        } catch (Exception e) {
            PrinofenLog.e("ReceiverLogic",

            e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }

        // 存储群员退出信息
        operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values).build());

        try {
            // The member delete, the count update and the notice insert are applied as one batch.
            // A failure is only printed, and no broadcast follows in either case.
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理群被解散的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doDeleteDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGGroupDeletedReqArgs obj = (BNDGGroupDeletedReqArgs) result.getArgs();
        String groupUri = obj.getGroupUri();
        String groupResource = obj.getGroupSource();
        // 优先使用本地数据库中的群名，本地没有时使用服务器返回的群名。
        String groupName;
        String groupNameFromProvider = null;
        try {
            c = mService.getContentResolver().query(ProviderUris.dgroupUri,
                    new String[] {
                            "group_name", "group_uri"
                    }, "group_uri" + "=?", new String[] {
                        groupUri
                    }, null);
            if (c != null && c.moveToFirst()) {
                groupNameFromProvider = c.getString(c.getColumnIndex("group_name"));
                if (TextUtils.isEmpty(groupNameFromProvider)) {
                    // This column matches the URI used in the query and is never empty, so the
                    // server's name is used only when no local row is found or the query throws.
                    groupNameFromProvider = c.getString(c.getColumnIndex("group_uri"));
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        groupName = groupNameFromProvider;
        if (groupName == null || groupName.length() <= 0) {
            groupName = obj.getGroupName();
        }
        // Only a broadcast is sent; no local group, member or message rows are removed here.
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE", groupResource);
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", groupUri);
        intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_NAME", groupName);

        mService.sendBroadcast(intent);
    }

    /**
     * 处理群管理员邀请用户加群的消息
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doInvitedJoinDg(ProtocolResponse result) {
        BNDGInviteJoinGroupReqArgs obj = (BNDGInviteJoinGroupReqArgs) result.getArgs();
        ContentValues values = new ContentValues();
        values.put("group_name", obj.getInviteGroupName());
        values.put("group_uri", obj.getInviteGroupUri());
        values.put("version", 0);
        values.put("invite_group_current_member_count", obj
                .getInviteGroupCurrentMemberCount());
        values.put("invite_group_limit_member_count", obj.getInviteGroupLimitMemberCount());
        values.put("member_major_version", 0);

        // The group row is inserted directly, outside the batch below, with both versions set to
        // 0.
        mService.getContentResolver().insert(ProviderUris.dgroupUri, values);

        // The list-change broadcast is sent once after the group insert and again after the
        // display title update, so listeners see both changes.
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");
        mService.sendBroadcast(intent);

        // 刷新最近联系人表中讨论组的显示名
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        ContentValues recentValues = new ContentValues();
        recentValues.put("display_title", obj.getInviteGroupName());
        operations
                .add(ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withSelection(
                        "target" + "=?", new String[] {
                            obj.getInviteGroupUri()
                        }).withValues(recentValues).build());
        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        Intent intent2 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");
        mService.sendBroadcast(intent2);
    }

    /**
     * 处理用户加群操作
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doJoinDg(ProtocolResponse result) {
        Cursor c = null;
        BNDGJoinGroupReqArgs obj = (BNDGJoinGroupReqArgs) result.getArgs();
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        ContentValues values = new ContentValues();
        values.put("from_sms_down", false);
        values.put("from_sms_up", false);
        values.put("send_flag", "1");
        values.put("sender_nick_name", "system");
        values.put("sender_user_id", -100);
        values.put("target", obj.getGroupUri());
        values.put("content", obj.getGroupMemberNickname());
        values.put("create_date", TextFormatter.formatCurrentTime(null));
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("error_reason", "");
        values.put("message_type", 3);
        // Member action 1 marks a join notice. The content is the server nickname, with no
        // contact-name lookup.
        values.put("member_action", 1);
        String require = "require";
        try {
            c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                    "target" + " = ? ", new String[] {
                        obj.getGroupUri()
                    }, require.toString());
            if (c != null) {
                if (c.moveToLast()) {
                    long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                    values.put("require", (newRequire + 1) + "");
                }
            }

        } catch (Exception e) {
            PrinofenLog.e("ReceiverLogic",

            e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }

        operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values).build());
        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理群属性变更通知(包括群名,群成员数量)
     * 
     * @param result
     *            服务器端响应对象
     */
    private void doUpdateDgProperty(ProtocolResponse result) {
        Cursor c = null;
        BNDGPropertyChangedReqArgs obj = (BNDGPropertyChangedReqArgs) result.getArgs();

        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<android.content.ContentProviderOperation>();
        // Each group adds three operations: a version update, a notice insert, and a display title
        // refresh. An empty list applies an empty batch, and the broadcast is still sent.
        for (BNDGPropertyChangedReqArgs.Group group : obj.getGroupList()) {
            ContentValues values = new ContentValues();
            values.put("version", group.getGroupVersion());
            operations.add(ContentProviderOperation.newUpdate(ProviderUris.dgroupUri).withValues(values)
                    .withSelection("group_uri" + "=?", new String[] {
                        group.getGroupUri()
                    }).build());
            ContentValues values2 = new ContentValues();
            values2.put("message_type", 3);
            values2.put("content", group.getGroupName());
            values2.put("create_date", TextFormatter.formatCurrentTime(null));
            values2.put("send_sort_key", System.currentTimeMillis());
            values2.put("send_flag", "1");
            values2.put("sender_nick_name", "");
            values2.put("sender_user_id", "");
            values2.put("target", group.getGroupUri());
            // Unlike the join and exit notices, the sender fields here are empty strings rather
            // than "system" and -100.
            values2.put("member_action", 3);

            String require = "require";
            try {
                // Each group's require is read before the batch is applied, so notices queued
                // earlier in this loop are not seen. A group that appears twice in the list gets
                // the same require both times.
                c = mService.getContentResolver().query(ProviderUris.messageViewUri, null,
                        "target" + " = ? ", new String[] {
                            group.getGroupUri()
                        }, require.toString());
                if (c != null) {
                    if (c.moveToLast()) {
                        long newRequire = Long.parseLong(c.getString(c.getColumnIndex("require")));
                        values2.put("require", (newRequire + 1) + "");
                    }
                }

            } catch (Exception e) {
                PrinofenLog.e("ReceiverLogic",

                e.toString());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }

            operations.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(values2).build());
            // 刷新最近联系人表中群名的显示名
            ContentValues recentValues = new ContentValues();
            recentValues.put("display_title", group.getGroupName());
            operations.add(ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withSelection(
                    "target" + "=?", new String[] {
                        group.getGroupUri()
                    }).withValues(recentValues).build());
        }

        try {
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DISCUSS_LIST_CHANGE");

        mService.sendBroadcast(intent);
    }

    /**
     * 存储或更新最近联系人
     * 
     * @param values
     *            会话记录的内容
     * @param categoryID
     *            用于获取显示名的目标id
     */
    private void storeOrUpdateRecentConversation(ContentValues values, int categoryID) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = mService.getContentResolver();
            // 去除服务器传回的消息类型
            String messagetype = null;
            // The server's message type is taken out of the values before any write, so it only
            // steers the unread count and is not stored with the row.
            if (values.containsKey("message_al")) {
                messagetype = values.getAsString("message_al");
                values.remove("message_al");
            }
            String targetID = values.getAsString("target");

            cursor = resolver.query(ProviderUris.recentConversationUri, new String[] {
                    "unread_count",
                    "display_title"
            }, "target" + "=?", new String[] {
                targetID
            }, null);

            // Only the first matching row's unread count is read, but the update below rewrites
            // every row with this target. If the query returns null, neither branch runs and
            // nothing is stored. With a stored count of 3: no type gives 4, "cc" or "al" keep 3,
            // "unmind" keeps 3, and any other type gives 4. With a stored count of 0, "unmind"
            // gives 1.
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                String displayTitle = cursor.getString(1);
                // A display title is filled in only when the stored one is empty; a non-empty
                // stored title is never replaced here.
                if (TextUtils.isEmpty(displayTitle)) {
                    String title = getDisplayUserName(categoryID);
                    if (!TextUtils.isEmpty(title)) {
                        values.put("display_title", title);
                    }
                }

                // The row is deleted, and the update below then matches no row, so this target is
                // dropped from the list rather than refreshed.
                if ("space_target".equals(targetID)) {
                    resolver.delete(ProviderUris.recentConversationUri, "target"
                            + "=?", new String[] {
                        targetID
                    });

                } else {
                    // 根据消息类型计算未读数
                    if (TextUtils.isEmpty(messagetype)) {
                        // For this target a repeat is found by matching both target and content.
                        // When such a row already exists, unread_count is not put, so the stored
                        // count is kept and a duplicate notice adds nothing.
                        if ("system_apply_target".equals(targetID)) {
                            // 判断短消息是否重复。如果是系统服务短消息，则判断目标字符串和内容是否完全相同
                            Cursor mecursor = resolver.query(ProviderUris.recentConversationUri, null,
                                    "target" + "=? and "
                                            + "content" + "=?", new String[] {
                                        targetID, values.getAsString("content")
                                    }, null);
                            if (mecursor != null && (mecursor.getCount() == 0)) {
                                values.put("unread_count", count + 1);
                            }
                            mecursor.close();
                        } else {
                            values.put("unread_count", count + 1);
                        }
                    } else if (messagetype.equals("cc")

                    || messagetype.equals("al")) {
                        values.put("unread_count", count);
                    } else {
                        if (messagetype.equals("unmind")) {
                            if (count == 0) {
                                values.put("unread_count", 1);
                            } else {
                                values.put("unread_count", count);
                            }
                        } else {
                            values.put("unread_count", count + 1);
                        }
                    }
                }
                resolver.update(ProviderUris.recentConversationUri, values, "target"
                        + "=?", new String[] {
                    targetID
                });

            } else if (cursor != null && cursor.getCount() == 0) {
                // 设置显示的目标信息
                if (categoryID > 0) {
                    // For a positive categoryID the target is replaced by categoryID itself, and
                    // the title is looked up from it. Otherwise the incoming target is kept.
                    String displayTitle = getDisplayUserName(categoryID);
                    if (!TextUtils.isEmpty(displayTitle)) {
                        values.put("display_title", displayTitle);
                    }
                    // 设置目标ID
                    values.put("target", categoryID);
                }

                // 根据服务器返回的短消息的类型设定正确的未接阅读短消息的总量
                if (!TextUtils.isEmpty(messagetype)) {
                    // New "cc" and "al" conversations start at 0 unread. For other types the row
                    // keeps whatever unread_count the caller passed in.
                    if (messagetype.equals("cc")

                    || messagetype.equals("al")) {
                        values.put("unread_count", 0);
                    }
                }
                resolver.insert(ProviderUris.recentConversationUri, values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }
}
