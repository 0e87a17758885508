/*
 * Reads and deletes rows of two content-provider tables, an attention-contact table and an
 * at-group-member table, keyed by group URI. loadAtAndAttention and findByGroup query through the
 * ContentResolver. They turn each cursor row into an AtFriendEntry through readRecord or
 * readRecordFor, which pick table-specific column names from the entry type. Loaded entries are
 * gathered in an AtFriendList that can be searched by group URI. The two delete methods remove
 * rows by group URI and, only when at least one row was removed, send a broadcast carrying the
 * group URI and a type code.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.logic.MessageReceiverLogic;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注和有人@ 数据存储
 */
public class AtFriendStore {

    /**
     * Plain in-memory list, filled in cursor order by loadAtAndAttention.
     */
    public static class AtFriendList {
        private List<AtFriendEntry> items = new ArrayList<AtFriendEntry>();

        public void addItem(AtFriendEntry item) {
            items.add(item);
        }

        /**
         * Linear scan that returns the first entry whose groupUri equals the argument. It returns
         * null when the argument is null or empty, the list is empty, or nothing matches. Entries
         * with a null groupUri never match, because equals is called on the argument.
         */
        public AtFriendEntry findByGroupUri(String groupUri) {
            AtFriendEntry result = null;
            if (!TextUtils.isEmpty(groupUri)
                    && !items.isEmpty()) {
                for (AtFriendEntry item : items) {
                    if (groupUri.equals(item.groupUri)) {
                        return item;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Codes 1 and 2 are sent as the type extra of the change broadcast and map back through
     * fromCode.
     */
    public enum AtFriendType {

        ATTENTION_CONTACT(1),

        AT_GROUP_MEMBER(2);

        private int code;

        private AtFriendType(int i) {
            this.code = i;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for any code other than 1 or 2, for example the -1 that deleteByGroupUri
         * broadcasts when both tables lost rows.
         */
        public static AtFriendType fromCode(int i) {
            AtFriendType type = null;
            if (i == AT_GROUP_MEMBER.getCode()) {
                type = AT_GROUP_MEMBER;
            } else if (i == ATTENTION_CONTACT.getCode()) {
                type = ATTENTION_CONTACT;
            }
            return type;
        }
    }

    /**
     * Mutable record filled from one cursor row. count comes from a per-table count column, and
     * type records which table the row came from.
     */
    public static class AtFriendEntry {
        public String msgId;
        public String senderNickName;
        public String content;
        public String groupUri;
        public String sendSortKey;
        public AtFriendType type;
        public int count;

        public AtFriendEntry() {
        }

        /**
         * Any type other than AT_GROUP_MEMBER, including null, gets the attention prompt.
         */
        public String getPromptText() {
            return type == AtFriendType.AT_GROUP_MEMBER ?
                    "【有人@我】" :
                    "【特别关注】 ";
        }
    }

    /**
     * AT_GROUP_MEMBER selects the at-member columns; anything else, null included, selects the
     * attention columns.
     */
    private static AtFriendEntry readRecord(Cursor cursor,
            AtFriendType type) {
        boolean onAtMe = type == AtFriendType.AT_GROUP_MEMBER;
        return readRecordFor(cursor, onAtMe);
    }

    /**
     * Reads the current row without moving the cursor, so the caller must have positioned it. Both
     * branches read msg_id, content, group_uri and send_sort_key, but take the nickname and the
     * count from different columns. The type field is set from the branch, not read from the row.
     */
    private static AtFriendEntry readRecordFor(Cursor cursor,
            boolean onAtMe) {
        AtFriendEntry item = new AtFriendEntry();

        if (onAtMe) {
            item.msgId = cursor.getString(cursor
                    .getColumnIndex("msg_id"));
            item.senderNickName = cursor
                    .getString(cursor
                            .getColumnIndex("sender_nick_name"));
            item.content = cursor
                    .getString(cursor
                            .getColumnIndex("content"));
            item.groupUri = cursor
                    .getString(cursor
                            .getColumnIndex("group_uri"));
            item.sendSortKey = cursor
                    .getString(cursor
                            .getColumnIndex("send_sort_key"));
            item.count = cursor
                    .getInt(cursor
                            .getColumnIndex("AT_COUNT"));
            item.type = AtFriendType.AT_GROUP_MEMBER;
        } else {
            item.msgId = cursor
                    .getString(cursor
                            .getColumnIndex("msg_id"));
            item.senderNickName = cursor
                    .getString(cursor
                            .getColumnIndex("attention_nick_name"));
            item.content = cursor
                    .getString(cursor
                            .getColumnIndex("content"));
            item.groupUri = cursor
                    .getString(cursor
                            .getColumnIndex("group_uri"));
            item.sendSortKey = cursor
                    .getString(cursor
                            .getColumnIndex("send_sort_key"));
            item.count = cursor
                    .getInt(cursor
                            .getColumnIndex("ATTENTION_COUNT"));
            item.type = AtFriendType.ATTENTION_CONTACT;
        }

        return item;
    }

    /**
     * 加载特别关注和有人@
     */
    public static AtFriendList loadAtAndAttention(Context context) {
        // Both cursors are declared outside the try so the finally block can close whichever one
        // was opened, even after an exception.
        Cursor cursorAttention = null;
        Cursor cursorAtGrpMember = null;

        AtFriendList atFriendList = new AtFriendList();

        try {
            cursorAttention = context.getContentResolver()
                    .query(ProviderUris.attentionContactUri, null, null, null, null);

            // A null cursor from query is treated as having no rows.
            if (cursorAttention != null) {
                while (cursorAttention.moveToNext()) {
                    atFriendList.addItem(readRecordFor(cursorAttention, false));
                }
            }

            // Reads at-member rows only for groups that have no attention row, and only the first
            // of those, since there is a moveToFirst and no loop. The list therefore holds every
            // attention entry plus at most one mention entry. For example, with attention rows for
            // groups A and B and mention rows for B and C, the list gets A and B and then C.
            cursorAtGrpMember = context.getContentResolver()
                    .query(ProviderUris.atGroupMemberUri,
                            null,
                            "group_uri not in (select group_uri from attention_contact)",
                            null, null);

            if (cursorAtGrpMember != null && cursorAtGrpMember.moveToFirst()) {
                atFriendList.addItem(readRecordFor(cursorAtGrpMember, true));
            }

        } catch (Exception e) {
            // 查询出错时返回已读取到的记录
        } finally {
            if (cursorAttention != null) {
                cursorAttention.close();
                cursorAttention = null;
            }
            if (cursorAtGrpMember != null) {
                cursorAtGrpMember.close();
                cursorAtGrpMember = null;
            }
        }
        return atFriendList;
    }

    /**
     * 根据群飞信号或群id，查找当前会话消息对象
     * 
     * @param groupUri
     *            群飞信号或群id
     */
    public static AtFriendEntry findByGroup(Context context, String groupUri,
            AtFriendType type) {
        AtFriendEntry item = null;

        // Returns null at once for an empty group URI or a null type. Every non-null type matches
        // one branch below, so uri and selection are always set.
        if (TextUtils.isEmpty(groupUri) || type == null) {
            return item;
        }

        String selection = null;
        Uri uri = null;
        String[] selectionArgs = { groupUri };

        if (type == AtFriendType.ATTENTION_CONTACT) {

            selection = "group_uri=?";
            uri = ProviderUris.attentionContactUri;

        } else if (type == AtFriendType.AT_GROUP_MEMBER) {

            selection = "group_uri=?";
            uri = ProviderUris.atGroupMemberUri;
        }

        Cursor cursor = null;

        try {
            // Only the first matching row is read; any further rows for the same group are
            // ignored.
            cursor = context.getContentResolver().query(uri,
                    null,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                // readRecord picks its columns from the same type that chose the table, so the
                // column names match the queried table.
                item = readRecord(cursor, type);
            }
        } catch (Exception e) {
            // 查询出错时返回已读取到的结果
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return item;
    }

    /**
     * Deletes from both tables with the same group_uri argument. Nothing is broadcast if neither
     * delete removed a row.
     */
    public static void deleteByGroupUri(Context context, String groupUri) {
        if (TextUtils.isEmpty(groupUri)) {
            return;
        }

        Uri uri1 = ProviderUris.attentionContactUri;
        String selection = "group_uri=?";
        String[] selectionArgs = { groupUri };

        int rowAffected1 = context.getContentResolver()
                .delete(uri1, selection, selectionArgs);

        Uri uri2 = ProviderUris.atGroupMemberUri;
        String selection2 = "group_uri=?";
        int rowAffected2 = context.getContentResolver()
                .delete(uri2, selection2, selectionArgs);

        if (rowAffected1 + rowAffected2 > 0) {
            // The type extra names a table only when exactly one table lost rows. Deleting 2
            // attention rows and 0 mention rows gives 1, and 0 and 3 gives 2. Deleting 1 and 1
            // leaves -1, which fromCode maps to null.
            int type = -1;

            if (rowAffected1 > 0 && rowAffected2 == 0) {
                type = AtFriendType.ATTENTION_CONTACT.getCode();

            } else if (rowAffected1 == 0 && rowAffected2 > 0) {
                type = AtFriendType.AT_GROUP_MEMBER.getCode();
            }

            Intent intent = new Intent(
                    MessageReceiverLogic.NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE);
            intent.putExtra(MessageReceiverLogic.EXTRA_STRING_GROUP_URI,
                    groupUri);
            intent.putExtra(
                    MessageReceiverLogic.EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE,
                    type);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Deletes only from the table of the given type and broadcasts that type's code when at least
     * one row went. An empty group URI or a null type does nothing.
     */
    public static void deleteByType(Context context, String groupUri,
            AtFriendType type) {
        if (TextUtils.isEmpty(groupUri) || type == null) {
            return;
        }

        Uri uri = null;
        String selection = null;
        String[] selectionArgs = { groupUri };

        if (type == AtFriendType.ATTENTION_CONTACT) {
            uri = ProviderUris.attentionContactUri;
            selection = "group_uri=?";

        } else if (type == AtFriendType.AT_GROUP_MEMBER) {
            uri = ProviderUris.atGroupMemberUri;
            selection = "group_uri=?";
        }

        int rowEffectCount = context.getContentResolver().delete(uri, selection,
                selectionArgs);
        if (rowEffectCount > 0) {
            Intent intent = new Intent(
                    MessageReceiverLogic.NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE);
            intent.putExtra(MessageReceiverLogic.EXTRA_STRING_GROUP_URI,
                    groupUri);
            intent.putExtra(
                    MessageReceiverLogic.EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE,
                    type.getCode());
            context.sendBroadcast(intent);
        }
    }
}
