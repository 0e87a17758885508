package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.parse.xml.SystemMsgContentParser;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5Member;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protocol.model.AddBuddyRefused;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.Stopwatch;
import cn.com.prinofen.util.NetworkUtil;
import java.io.IOException;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiverLogic extends BaseLogic {

    private final PrinofenService mService;

    // / public group signaling comes below

    /**
     * Applies changed group attributes and the local user's identity in pushed groups.
     */
    private void doPgPresenceChanged(ProtocolResponse response) {
        PrinofenLog.info("ReceiverLogic", "doPgPresenceChanged");
        if (response != null && response.getArgs() != null) {
            BNPGPresenceChangedV5ReqArgs bnPGPresenceChangedV5ReqArgs = (BNPGPresenceChangedV5ReqArgs) response
                    .getArgs();
            if (bnPGPresenceChangedV5ReqArgs != null
                    && bnPGPresenceChangedV5ReqArgs.getGroupList() != null) {
                ContentValues values = null;
                String userUri;
                for (BNPGPresenceChangedV5Group group : bnPGPresenceChangedV5ReqArgs
                        .getGroupList()) {
                    PrinofenLog.debug("ReceiverLogic","BNPGPresenceChangedV5Group = " + group.toString());
                    values = new ContentValues();

                    if (group.getName() != null) {
                        values.put("name",group.getName());
                    }
                    if (group.getBulletin() != null) {
                        values.put("bulletin", group.getBulletin());
                    }
                    if (group.getCategory() != null) {
                        values.put("category", group.getCategory());
                    }
                    if (group.getIntroduce() != null) {
                        values.put("introduce", group.getIntroduce());
                    }
                    if (group.getGroupAttributesVersion() != null) {
                        values.put("version", group.getGroupAttributesVersion());
                    }
                    if (group.getPortraitCrc() != null) {
                        values.put("portrait_crc", group.getPortraitCrc());
                    }
                    // A zero for enableSearched means the field was not sent, so only nonzero
                    // values are written and an existing setting is kept.
                    if (group.getEnableSearched() != 0) {
                        values.put("searchable", group.getEnableSearched());
                    }
                    // As with searchable, a validType of zero leaves join_approved_type unchanged.
                    if (group.getValidType() != 0) {
                        values.put("join_approved_type", group.getValidType());
                    }
                    // Skips the group update when the push carried no attribute, so an empty set
                    // of values is never written.
                    if (values.size() > 0) {
                        mService.getContentResolver().update(
                                ProviderUris.pgGroupUri,
                                values,
                                "uri=?",
                                new String[]{group.getUri()});
                    }

                    if (group.getMemberList() != null) {
                        // The local uri comes from the account and falls back to the stored
                        // USER_URI; when both are missing the member list is skipped.
                        userUri = Account2.getUri();
                        if (TextUtils.isEmpty(userUri)) {
                            userUri = PrinofenConfig.UserShareStore.getString("USER_URI",null);
                        }
                        if (userUri!=null)
                            for (BNPGPresenceChangedV5GroupMember member : group.getMemberList()) {
                                PrinofenLog.debug("ReceiverLogic","BNPGPresenceChangedV5GroupMember = " + member.toString());
                                // Only the local user's entry is applied here, matched by uri
                                // without regard to case; other members' entries are ignored.
                                if (userUri.equalsIgnoreCase(member.getUri())) {
                                    // The values object is reused, so it is cleared to keep the
                                    // group attributes above from being written again with the
                                    // identity.
                                    values.clear();
                                    if (member.getIdentity() != 0) {
                                        values.put("identity", member.getIdentity());
                                        // identify_sort is 1 only for identity 4 and 0 for any
                                        // other identity; for example identity 4 gives 1 and
                                        // identity 2 gives 0.
                                        values.put("identify_sort", Integer.valueOf(member.getIdentity())==4 ? 1 : 0);
                                        PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--member.getIdentity() != 0--xxxxxxxx2-");
                                        mService.getContentResolver().update(ProviderUris.pgGroupUri, values, "uri=?", new String[]{group.getUri()});
                                    }
                                }
                            }
                    }
                    // A rename also changes the title of the group's recent conversation, found by
                    // target equal to the group uri.
                    if (group.getName() != null) {
                        values.clear();
                        values.put("display_title",group.getName());
                        mService.getContentResolver().update(ProviderUris.recentConversationUri, values,"target=?", new String[]{group.getUri()});

                    }
                    // No row changes for a new portrait; the notify only makes observers of the
                    // recent conversation list reload.
                    if (group.getPortraitCrc() != null) {

                        mService.getContentResolver().notifyChange(
                                ProviderUris.recentConversationUri, null);
                    }
                    //get group info
                    Intent PgGetMembersIntent = new Intent(
                            "cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
                    // Sent once for every group in the push, whether or not anything changed.
                    mService.sendBroadcast(PgGetMembersIntent);
                    if (values != null) {
                        values.clear();
                    }
                }
            }
        }
    }

    private void doPgPermissionChanged(ProtocolResponse response) {
        // The args are cast and read without a null check, so a missing args object or group list
        // throws here.
        BNPGPermissionChangedV5ReqArgs r = (BNPGPermissionChangedV5ReqArgs) response.getArgs();
        int localUserId = mService.getUserId(-1);
        for(BNPGPermissionChangedV5Group group : r.getGroupList()){
            String groupUri = group.getGroupUri();
            for(BNPGPermissionChangedV5GroupMember member : group.getGroupMemberList()){
                String userUri = member.getUri();
                // The local user is matched by numeric user id here, not by uri as in the presence
                // handler.
                if(localUserId == member.getUserId()){
                    ContentValues values = new ContentValues();
                    values.put("identity", member.getIdentity());
                    mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "uri=? and group_uri =? ", new String[]{userUri, groupUri});
                    // identify_sort is added only after the member update, so the member row gets
                    // identity alone and the group row gets identity and identify_sort.
                    values.put("identify_sort", Integer.valueOf(member.getIdentity()) == 4 ? 1 : 0);
                    mService.getContentResolver().update(ProviderUris.pgGroupUri, values, "uri=?", new String[]{groupUri});
                }else {

                    ContentValues values = new ContentValues();
                    values.put("identity", member.getIdentity());
                    int count = mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "uri=? and group_uri=?", new String[]{userUri, groupUri});
                    PrinofenLog.debug("update count ","" + count);
                }
            }

        }
    }

    /**
     * Handles system notifications: nearby notices, refused buddy requests and nearby group notices.
     */
    private void doSystemNotify(ProtocolResponse response) {
        BNSystemNotifyReqArgs r = null;
        String reason, userUri;
        Cursor cursor = null;
        ContentResolver resolver;
        ContentValues values;
        Intent intent;
        SystemMsgContentParser systemMsgContentParser;
        try {
            r = (BNSystemNotifyReqArgs) response.getArgs();
            if(r != null) {
                // Event types are compared without regard to case; a type matching none of the
                // three branches is ignored.
                if (r.getEventTypeValue().equalsIgnoreCase("BesideNotify")) {
                    String eventType = r.getEventTypeValue();
                    intent = new Intent(
                            "beside_notify");
                    // Receivers read these exact key spellings, so they must not be changed on one
                    // side only.
                    intent.putExtra("evnetType", eventType);
                    intent.putExtra("eventCotentValue", r.getEventContentValue());
                    mService.sendBroadcast(intent);
                } else if (r.getEventTypeValue().equalsIgnoreCase("AddBuddyRefused")) {
                    AddBuddyRefused refused = null;
                    String nikeName = null;
                    systemMsgContentParser = new SystemMsgContentParser();
                    try {
                        // Any parse failure, or a null result, drops the notice without storing or
                        // broadcasting anything.
                        refused = systemMsgContentParser.parseAddBuddyRefusedResponse(r.getEventContentValue().getBytes());
                        if (refused == null) return;
                    }catch(XmlPullParserException e){
                        e.printStackTrace();
                        return;
                    }catch(IOException e){
                        e.printStackTrace();
                        return;
                    }catch(Throwable e){
                        // a notice that cannot be parsed is dropped
                        return;
                    }
                    resolver = mService.getContentResolver();
                    values = new ContentValues();
                    nikeName = null;
                    // userUri holds the id from the notice and reason holds its nickname; both
                    // feed the lookups and the name fallback below.
                    userUri = refused.getUserId();
                    reason = refused.getNickname();
                    // Selects an earlier system message of type -10 from the same sender, whose
                    // title is preferred as the display name.
                    String[] args = {String.valueOf(-10), userUri};
                    try {
                        cursor = resolver.query(ProviderUris.systemMessageUri,
                                null,
                                "msg_type=? AND msg_sender_identifier=?",
                                args, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            nikeName = cursor.getString(cursor.getColumnIndex("msg_title"));
                        }
                    } catch (Exception e) {
                        // falls back to the nickname below
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }

                    // Name order: the stored -10 title, then the nickname from the notice, then a
                    // name taken from the sender's uri.
                    if (TextUtils.isEmpty(nikeName)) {
                        nikeName = TextUtils.isEmpty(reason) ? NetworkUtil.getNameFromUri(refused.getUri()) : reason;
                    }

                    values.put("msg_title", nikeName);
                    values.put("msg_type", -9);
                    values.put("msg_sender_uri", refused.getUri());
                    // The id is stored as an integer, so a non-numeric id throws here, before
                    // anything is inserted.
                    values.put("msg_sender_identifier", Integer.valueOf(userUri));
                    values.put("msg_content", refused.getReason());
                    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    values.put("msg_operation_type", 4);
                    values.put("msg_operation_result", 5);
                    // The -9 entry is inserted before the earlier -10 entry from the same sender
                    // is deleted, and its title was read before that delete.
                    resolver.insert(ProviderUris.systemMessageUri, values);
                    try{
                        cursor = resolver.query(ProviderUris.systemMessageUri,
                                null,
                                "msg_type=? AND msg_sender_identifier=?",
                                args, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            resolver.delete(ProviderUris.systemMessageUri, "msg_type=? AND msg_sender_identifier=?", args);
                        }
                    }catch(Exception e){
                        if(cursor != null) {
                            cursor.close();
                            // Setting the cursor to null in the catch keeps the finally block from
                            // closing it a second time.
                            cursor = null;
                        }
                    }finally{
                        if(cursor != null)
                            cursor.close();
                    }
                    values.clear();
                    values.put("sender_nickname", nikeName);
                    values.put("message_category", 7);
                    values.put("message_type", -9);
                    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    values.put("send_sort_key", System.currentTimeMillis());
                    values.put("content", refused.getReason());
                    // Every refused request uses this one target, so all of them go to the same
                    // recent conversation entry.
                    values.put("target", "system_apply_target");
                    // do insert
                    // and update logic
                    storeOrUpdateRecentConversation(values, -1);
                    intent = new Intent(
                            "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", refused.getUserId());
                    intent.putExtra("message_category", 7);
                    intent.putExtra("message_type", -9);
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                    mService.sendBroadcast(intent);

                } else if(r.getEventTypeValue().equalsIgnoreCase("BesideGroupNotify")){
                        String eventType = r.getEventTypeValue();
                        String eventContent = r.getEventContentValue();
                        intent = new Intent(
                                "beside_group_notify");
                        intent.putExtra("evnetType", eventType);
                        intent.putExtra("eventCotentValue", eventContent);
                        mService.sendBroadcast(intent);
                    }

                }
        }catch (Throwable t){
            throw rethrow$(t);
        }
    }

    private void doPgDeleteMember(ProtocolResponse response) {
        BNPGDeleteMemberV5ReqArgs r = (BNPGDeleteMemberV5ReqArgs) response.getArgs();
        // A null or empty member list does nothing.
        if (r.getMemberList() != null && r.getMemberList().size() > 0) {
            int localUserId = mService.getUserId(-1);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (BNPGDeleteMemberV5Member member : r.getMemberList()) {
                // When the local user is the one removed, the open screens are closed and the
                // group row, its messages and its recent conversation are deleted.
                if (member.getUserId() == localUserId) {
                    //删除交谈状态界面 start
                    final Intent finishConversationIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(finishConversationIntent);
                    final Intent finishIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FINISH_PGROUP_INFO").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(finishIntent);
                    //删除交谈状态界面 end
                    ContentProviderOperation operation = ContentProviderOperation.newDelete(ProviderUris.pgGroupUri).withSelection("uri=?\t", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);

                    //删除会话
                    operation = ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target=?", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);
                    //删除会话列表
                    operation = ContentProviderOperation.newDelete(ProviderUris.recentConversationUri).withSelection("target=?", new String[]{member.getGroupUri()}).build();
                    operations.add(operation);
                    Stopwatch.start("applyBatch");
                    //划分多端 start
                    Intent deleteAllContactIntnet = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
                    mService.sendBroadcast(deleteAllContactIntnet);
                    //划分多端 end
                    try {
                        // One batch is applied for each member; failures are only logged and the
                        // loop goes on with the next member.
                        mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }finally{
                        Stopwatch.stop("applyBatch", new String[0]);
                        // Clearing the list keeps the next member's batch from replaying these
                        // operations.
                        operations.clear();
                    }
                } else {
                    //gengxin qunchengyuan liebiao
                    final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_MEMBER_NUM").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", member.getGroupUri());
                    mService.sendBroadcast(intent);
                    // For another member only the group's member list major version is stored; the
                    // member row itself is left as it is.
                    String majorVersion = member.getMemberListMajorVersion();
                    ContentValues values = new ContentValues();
                    values.put("memberlist_majorversion", majorVersion);
                    ContentProviderOperation operation = ContentProviderOperation.newUpdate(ProviderUris.pgGroupUri)
                            .withSelection("uri=?", new String[]{member.getGroupUri()})
                            .withValues(values)
                            .build();
                    operations.add(operation);
                    Stopwatch.start("applyBatch");
                    try {
                        mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }finally{
                        Stopwatch.stop("applyBatch", new String[0]);
                        operations.clear();
                    }
                }
            }
        }
    }
    /**
     * Handles a member leaving a group: updates the member count, removes the member
     * and stores a notice message for the group.
     */

    private void doPgMemberQuit(ProtocolResponse response) {
        try {
            BNPGExitGroupV5ReqArgs r = (BNPGExitGroupV5ReqArgs) response.getArgs();
            // Only when the local user leaves is the conversation closed; the rows below are
            // updated in both cases.
            if (r.getGroupExitUserId() == Account2
                    .getUserId()) {
                final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", r.getGroupUri());
                mService.sendBroadcast(intent);
            }
            Cursor curSor = null;
            // -1 means no group row was found, and the member count is then left untouched.
            int limit = -1;
            // The default identity 3 means no notice is inserted when the group row is missing.
            int identify = 3;
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ContentValues values = new ContentValues();
            try {
                curSor = mService.getContentResolver().query(ProviderUris.pgGroupUri, new String[]{"current_member_count", "identity"}, "uri=?", new String[]{r.getGroupUri()}, null);
                if (curSor.moveToNext()) {
                    limit = curSor.getInt(0);
                    identify = curSor.getInt(1);
                }
                if (limit != -1) {
                    // For example a stored count of 12 becomes 11; the value is not kept from
                    // going below zero.
                    limit = limit - 1;
                    values.put("current_member_count", limit);
                }
                if (values.size() > 0) {
                    ContentProviderOperation operation = ContentProviderOperation
                            .newUpdate(ProviderUris.pgGroupUri)
                            .withSelection(
                                    "uri=?",
                                    new String[]{r.getGroupUri()}).withValues(values).build();
                    operations.add(operation);
                }
                //delete member
                mService.getContentResolver().delete(ProviderUris.groupMemberUri, "group_uri =? and uri =?",
                        new String[]{r.getGroupUri(), r.getGroupExitMemberUri()});
            } catch (Exception e) {
                // A failed query or delete is only logged; the notice is still prepared below.
                PrinofenLog.info("ReceiverLogic", e.toString());
            } finally {
                if (curSor != null && !curSor.isClosed()) {
                    curSor.close();
                }
            }

            // prepare the notice message for the group
            values.clear();
            String nickname = null;
            values.put("from_sms_down", false);
            values.put("from_sms_up", false);

            values.put("send_flag", "1");
            values.put("sender_nick_name", "system");
            values.put("sender_user_id", -100);
            values.put("target", r.getGroupUri());
            values.put("create_date", TextFormatter.formatCurrentTime(null));
            values.put("error_reason", "");
            values.put("send_sort_key", System.currentTimeMillis());
            values.put("message_type", 3);
            values.put("member_action", 5);

            ContentResolver cr = mService.getContentResolver();
            nickname = null;
            Cursor c = null;
            try {
                // The leaving user's local contact name is preferred over the nickname sent by the
                // server.
                c = cr.query(ProviderUris.contactUri, new String[]{"local_name"}, "user_id=?", new String[]{String.valueOf(r.getGroupExitUserId())}, null);

                if (c != null && c.moveToFirst()) {
                    nickname = c.getString(0);
                }
            }catch (Exception e){
                // falls back to the nickname sent by the server
            }finally{
                if(c!=null){
                    c.close();
                }
            }
            // set the name of notice
            values.put("content", TextUtils.isEmpty(nickname) ? r.getGroupExitMemberNickname() : nickname);

            // set the require
            long require = 0;
            Cursor cursor = null;
            String requires = "require";
            try{
                // Rows are ordered by require, so the last one holds the current value and the
                // notice takes the next; for example 41 gives 42.
                cursor = mService.getContentResolver().query(ProviderUris.messageViewUri, null, "target = ? ", new String[]{r.getGroupUri()}, requires.toString());
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        require = Long.parseLong(cursor.getString(cursor.getColumnIndex("require"))) + 1L;
                        // With no earlier messages, or a value that cannot be parsed, require is
                        // left out of the notice.
                        values.put("require", "" + require);
                    }
                }
            }catch(Exception e){
                PrinofenLog.info("ReceiverLogic", e.toString());
            }finally{
                if(cursor!=null){
                    cursor.close();
                }
            }
            // insert the notice only for identity 1 or 2
            if (identify == 1 || identify == 2) {
                final ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(ProviderUris.messageUri).withValues(values)
                        .build();
                operations.add(operation);
            }
            // No batch is applied when neither the count update nor the notice was queued.
            if (operations.size() > 0) {
                try {
                    mService.getContentResolver().applyBatch(
                            "cn.com.prinofen.provider", operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }
}
