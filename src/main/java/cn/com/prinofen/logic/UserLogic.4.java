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
import android.util.Log;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.user.ContactGroup;
import cn.com.prinofen.protobuf.user.ContactListInfo;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoReqArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pulls contact groups and the contact list from the server and mirrors them into the content
 * provider under the current user id. Follow-up requests chain until the stored versions catch up.
 */
public class UserLogic extends BaseLogic {

    private final PrinofenService mService;

    private boolean mGetContactGroupIng;

    private boolean mGetContactIng;

    /**
     * Versions passed to the follow-up calls made from the response handlers.
     */
    private long mTempContactVersion;

    private long mTempContactGroupVer;

    private synchronized void getContactGroup(final long version, final int retry) {
        // While a request is in flight, further calls return at once. The flag is cleared when the
        // response arrives or when nothing needs fetching.
        if (!mGetContactGroupIng) {
            mGetContactGroupIng = true;
            String ret = VersionQuery.getContactGroupVersion(mService,
                    mService.getAppConfigValue(-1), "-1");
            long localVersion = Long.parseLong(ret);
            PrinofenLog.a("--abc--getContactGroup--", "version = "
                    + version + " localVersion=" + localVersion);
            // A version of -1 forces a request even when the stored version is current.
            if (localVersion < version || version == -1) {
                final int newretry = retry+1;
                GetContactGroupReqArgs requestBody = new GetContactGroupReqArgs();
                requestBody.setContactGroupVersion(localVersion);
                SocketRequest request = new
                    SocketRequest<>(requestBody, new
                        NetworkManager2.SocketResponseListener <GetContactGroupRspArgs> () {

                        @Override
                        public void onSocketResponse(boolean result, GetContactGroupRspArgs
                                result1, int ReqId) {
                            try {
                                if (result && result1 != null &&
                                200 == result1.getStatusCode()) {

                                    List < cn.com.prinofen.protobuf.user.ContactGroup > groupList =
                                    result1.getContactGroups();
                                    String contactGroupVersion = null;
                                    // A version of 0 from the server is stored as null in
                                    // contactgroup_version.
                                    if (result1.getContactGroupVersion() !=
                                    0L) {
                                        contactGroupVersion = Long.toString(result1
                                                .getContactGroupVersion());
                                    }
                                    List < ContentProviderOperation > operationList =
                                    new ArrayList < ContentProviderOperation > ();
                                    ContentResolver resolver = mService.getContentResolver();
                                    if (null == groupList || groupList.isEmpty()) {
                                        Cursor defaultCursor = null;
                                        try {
                                            defaultCursor =
                                            resolver.query(ProviderUris.contactGroupUri,
                                                            new String[]{
                                                                "group_name"
                                                            }, "group_id=0", null, null);
                                            if (null == defaultCursor ||
                                                    !defaultCursor.moveToFirst()) {

                                                ContentValues values = new ContentValues();
                                                values.put("group_id", 0);
                                                values.put("group_name", "未分组好友");
                                                values.put("group_sort_key",
                                                        NetworkUtil.a(
                                                                "未分组好友",
                                                        0).toLowerCase());
                                                resolver.insert(ProviderUris.contactGroupUri,
                                                        values);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        } finally {
                                            if (defaultCursor != null &&
                                            !defaultCursor.isClosed()) {
                                                defaultCursor.close();
                                            }
                                        }
                                        // With no groups from the server, only the default group
                                        // row is ensured. Other groups, relations and the stored
                                        // version stay as they were, and the outer finally block
                                        // still runs.
                                        return;
                                    }
                                    cn.com.prinofen.protobuf.user.ContactGroup defaultGroup = new
                                    cn.com.prinofen.protobuf.user.ContactGroup();
                                    defaultGroup.setId(0);
                                    // Group 0 is added when the server list lacks it. The
                                    // keep-list then always holds the default group, and the loop
                                    // below gives it a row.
                                    if (!groupList.contains(defaultGroup)) {
                                        defaultGroup.setName("未分组好友");
                                        groupList.add(defaultGroup);
                                    }
                                    // Builds the keep-list for the two deletes below. Group 0 is
                                    // already in groupList, and the trailing 0 closes the last
                                    // comma: groups 3 and 5 give "(3,5,0,0)".
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("(");
                                    for (cn.com.prinofen.protobuf.user.ContactGroup information :
                                    groupList) {
                                        sb.append(information.getId()).append(",");
                                    }
                                    sb.append("0)");

                                    operationList.add(ContentProviderOperation.newDelete(
                                                    ProviderUris
                                                    .contactGroupUri)
                                                    .withSelection(
                                                            "group_id not in " +
                                                            sb.toString(),
                                                    null).build());
                                    operationList.add(ContentProviderOperation.newDelete(
                                                    ProviderUris
                                                    .contactGroupRelationUri)
                                                    .withSelection(
                                                            "group_id not in " +
                                                            sb.toString(),
                                                    null).build());
                                    for (cn.com.prinofen.protobuf.user.ContactGroup contactGroup :
                                            groupList) {
                                        ContentValues values = new ContentValues();
                                        values.put("group_name", contactGroup
                                                .getName());
                                        values.put("group_sort_key", NetworkUtil
                                                .a(contactGroup
                                                .getName(), contactGroup.getId())
                                                .toLowerCase());
                                        // The update runs at once, outside the batch; only groups
                                        // with no existing row are queued for insert. Updated ids
                                        // are in the keep-list, so the batched deletes never
                                        // remove them.
                                        int updateCount = resolver.update(ProviderUris.contactGroupUri,
                                                values, "group_id=?", new String[]{
                                                "" + contactGroup.getId()
                                        });
                                        PrinofenLog.a("--abc--getContactGroup--",
                                            "update group,name=" +
                                            contactGroup.getName() +
                                            " id=" + contactGroup
                                                    .getId() + " count =" +
                                                    updateCount);
                                        if (updateCount < 1) {
                                            values.put("group_id", contactGroup
                                                    .getId());
                                            operationList.add(ContentProviderOperation.
                                                    newInsert(ProviderUris.contactGroupUri).
                                                    withValues
                                                    (values).build());
                                        }
                                    }

                                    try {
                                        resolver.applyBatch("cn.com.prinofen.provider", operationList);
                                        // The version is written only after the batch succeeded. A
                                        // failed batch keeps the old version, so a later call
                                        // fetches again.
                                        ContentValues values = new ContentValues();
                                        values.put("contactgroup_version", contactGroupVersion);
                                        String userId = String.valueOf(mService.getAppConfigValue(
                                                -1));
                                        int i = resolver.update(ProviderUris.userUri,
                                                        values, "_id=?",
                                                        new String[]{
                                                            userId
                                                        });
                                         PrinofenLog.a("--abc--getContactGroup--",
                                            "contact has save update,can update precence,"
                                            + "version = "+contactGroupVersion+" updateNum="
                                            + i + ", userId=" + userId);
                                    } catch (RemoteException e) {
                                        PrinofenLog.c("--abc--getContactGroup--", e.toString());
                                    } catch (OperationApplicationException e) {
                                        PrinofenLog.c("--abc--getContactGroup--", e.toString());
                                    }

                                }

                            } catch (Exception e) {
                                PrinofenLog.c("--abc--getContactGroup--", e.toString());
                            } finally {
                                 // This runs on every response, including success and the early
                                 // return for an empty list. From a retry of 0, newretry values 1
                                 // and 2 re-enter and 3 stops, so at most three requests chain.
                                 // Each re-entry re-reads the stored version and sends nothing
                                 // once it has caught up with mTempContactGroupVer.
                                 UserLogic.this.mGetContactGroupIng = false;
                                 if (newretry < 3) {
                                     getContactGroup(
                                     UserLogic.this.mTempContactGroupVer, newretry);
                                 }
                            }

                        }
                    });
                mService.sendRequest(request);
            } else {
                UserLogic.this.mGetContactGroupIng = false;
            }
        }
    }

    private synchronized void getContactListInfo(final long version, boolean isfromStart, final Intent intent) {
        // While a request is in flight, further calls return at once. The flag is cleared in the
        // response handler or when the cycle finishes.
        if (!mGetContactIng) {
            mGetContactIng = true;
            PrinofenLog.a("--abc--getContactList--", "getContactListInfo start t0="
                    + System.currentTimeMillis());
            LogWriter.appendLog("getContactListInfo",
                "联系人：开始时间", "Action.log", false, true);
            long localVersion;
            if (isfromStart) {
                // Starting from version 0 requests the full list regardless of what is stored.
                localVersion = 0;
            } else {
                localVersion = Long.parseLong(VersionQuery.getContactVersion(mService,
                                mService.getAppConfigValue(-1),
                        "0"));
            }
            // Precedence makes this (localVersion >= version && version != -1) || version == -2. A
            // version of -2 always ends the cycle and broadcasts; -1 always sends a request;
            // otherwise a request goes out only when the stored version is behind. For example,
            // stored 10 with requested 10 finishes, while stored 8 with requested 10 fetches.
            if (localVersion >= version && version != -1 || version == -2) {
                PrinofenLog.a("--abc--getContactList--",
                    "getContactListInfo finished t7="
                    + System.currentTimeMillis());
                mGetContactIng = false;
                onGetContactListFinished(intent);
            } else {
                GetContactListInfoReqArgs requestBody = new GetContactListInfoReqArgs();
                requestBody.setContactListInfoVersion(localVersion);
                // Page size. More pages are requested while the server's unpull flag is 1.
                requestBody.setCount(100);
                // The login id is sent only while the first-login flag is set.
                boolean mLogin = PrinofenConfig.UserShareStore.getBoolean(
                        "cn.com.prinofen.logic.AccountLogic.IS_FIRST_LOGIN", false);
                if (mLogin) {
                    requestBody.setLoginId(AccountLogic.LOGIN_ID);
                    PrinofenLog.a("LoginId", "20204ContactList LoginId =  "
                            + AccountLogic.LOGIN_ID);
                }
                SocketRequest request = new SocketRequest<>(
                        requestBody,
                        new NetworkManager2.SocketResponseListener<GetContactListInfoRspArgs>() {

                            @Override
                            public void onSocketResponse(boolean result,
                                    GetContactListInfoRspArgs result1, int ReqId) {
                                PrinofenLog.a("--abc--getContactList--",
                                        "getContactListInfo response start t2="
                                                + System.currentTimeMillis());
                                boolean retry = true;
                                try {
                                    if (result && result1 != null) {
                                        if (200 == result1.getStatusCode()
                                                && result1.getContactInfos() != null) {
                                            PrinofenLog.a("--abc--getContactList--",
                                                    "getContactListInfo response"
                                                            + " 200 t3="
                                                            + System.currentTimeMillis());
                                            LogWriter.appendLog("getContactListInfo",
                                                "结束时间", "Action.log", true, true);
                                            // Without a stored user id nothing is written and
                                            // retry stays true.
                                            int userId = mService.
                                            getAppConfigValue(-1);
                                            if (userId != -1) {
                                                long t1 = System.currentTimeMillis();
                                                PrinofenLog.a("--abc--getContactList--",
                                                "abc applyBatch started: t1="+t1);
                                                List<ContentProviderOperation> operations = new
                                                ArrayList<ContentProviderOperation>();
                                                // Population flag 2 makes this page replace the
                                                // whole list. All contacts and relations of this
                                                // owner are deleted and contact_version is reset in
                                                // the same batch. These operations come before those
                                                // appended by saveOrUpdateContactList, so its final
                                                // version update wins.
                                                if (result1.getPopulationFlag() == 2) {
                                                    operations.add(ContentProviderOperation
                                                            .newDelete(
                                                            ProviderUris.contactUri)
                                                            .withSelection(
                                                                    "ower_id="
                                                                            + String
                                                                                    .valueOf(userId),
                                                                    null).build());
                                                    operations
                                                            .add(ContentProviderOperation
                                                            .newDelete(ProviderUris
                                                                    .contactGroupRelationUri)
                                                                    .withSelection(
                                                                            "ower_id="
                                                                            + String
                                                                                .valueOf(userId),
                                                                    null).build());
                                                    operations
                                                            .add(ContentProviderOperation
                                                            .newUpdate(
                                                            ProviderUris.userUri)
                                                            .withValue
                                                            ("contact_version", "0")
                                    .withSelection
                                    ("_id=?", new String[]{
                                        String.valueOf(userId)
                                    }).build());
                                                }
                                                ContentResolver resolver = mService.
                                                                getContentResolver();
                                                PrinofenLog.a("--abc--getContactList--",
                                                "getContactListInfo response"
                                                                + " 200 t4="
                                                                + System.currentTimeMillis());
                                                saveOrUpdateContactList(resolver,
                                                        operations, result1.getContactInfos(),
                                                        result1.getContactInfoVersion(), userId);
                                                PrinofenLog.a("--abc--getContactList--",
                                                "getContactListInfo response"
                                                                + " 200 t5="
                                                                + System.currentTimeMillis());
                                                try {
                                                    resolver.applyBatch(
                                                            "cn.com.prinofen.provider",
                                                            operations);
                                                    long t2 = System.currentTimeMillis();
                                                PrinofenLog.a("--abc--getContactList--",
                                                "abc applyBatch finished t2:"+t2+", "
                                                    +"operations"+operations.size()
                                                        + ", t2 - t1 = "+(t2-t1));
                                                    PrinofenLog.a("--abc--getContactList--",
                                                            "getContactListInfo response "
                                                            + "200 finished t6="
                                            + System.currentTimeMillis());
                                                } catch (RemoteException e) {
                                                    PrinofenLog.a("--abc--getContactList--",
                                                    e.toString());
                                                } catch (OperationApplicationException e) {
                                                    PrinofenLog.c("--abc--getContactList--",
                                                    e.toString());
                                                }

                                                // Paging stops only when a 200 page was handled and
                                                // the unpull flag is not 1. This also runs when
                                                // applyBatch threw, because those exceptions are
                                                // caught above.
                                                if (result1
                                                        .getUnPullFlag() != 1) {
                                                    retry = false;
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // The flag is cleared before re-entering so the next call is
                                    // not skipped. A failed send passes -2, which ends the cycle.
                                    // While retry stays true, the next call compares
                                    // mTempContactVersion against the version just saved by this
                                    // page's batch.
                                    mGetContactIng = false;
                                    if (result) {
                                        if (retry) {
                                            getContactListInfo(
                                                    mTempContactVersion, false, intent);
                                        } else {
                                            // A version of -1 forces one more request from the
                                            // stored version.
                                            getContactListInfo(-1, false, intent);
                                        }
                                    } else {
                                        getContactListInfo(-2, false, intent);
                                    }
                                }

                            }
                        });
                // 3 * 60 * 1000 = 180000 ms.
                request.setTimeout(3 * 60 * 1000);
                mService.sendRequest(request);
                PrinofenLog.a("--abc--getContactList--",
                    "getContactListInfo send t1="
                    + System.currentTimeMillis());
            }
        }

    }

    /**
     * A non-null intent is reused with the finish action and also triggers
     * getPersonalOfflineNotify. The general update broadcast is always sent.
     */
    private void onGetContactListFinished(Intent intent) {
        if (intent != null) {
            getPersonalOfflineNotify();
            Log.e("UserLogic", "----ACTION_UPDATE_CONTACTLISTINFO_FINISH-----");
            intent.setAction
            ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH");
            mService.sendBroadcast(intent);
        }

        mService
                .sendBroadcast(new Intent(
                        "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO"));

    }

    private void updateAddBuddyMessage() {
        PrinofenLog.a("UserLogic",
            "getContactlistInfo, call updateAddBuddyMessage");

        ContentResolver resolver = mService.getContentResolver();
        ContentValues values = new ContentValues();
        String identifier = "";
        String sender = "";
        String sql = "msg_type=? AND msg_content=?";
        String[] selectionArgs = new String[]{
                String.valueOf(-10),
                ""
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(ProviderUris.systemMessageUri, null, sql, selectionArgs,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop stops at the first row that fails the NetworkUtil.a check. If no row
                // does, identifier keeps the last row's value and sender stays empty. The
                // conversation entry and broadcast below still go out, as they also do when the
                // query throws.
                while (cursor.moveToNext()) {
                    identifier = cursor.getString(cursor
                            .getColumnIndex("msg_sender_identifier"));
                    if (!NetworkUtil.a(mService, identifier)) {
                        values.put("msg_type", -10);
                        values.put(
                                "msg_create_time",
                                DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                        System.currentTimeMillis()).toString());
                        values.put("msg_operation_type", 1);
                        sender = cursor.getString(cursor.getColumnIndex("msg_title"));
                        if (TextUtils.isEmpty(sender)) {
                            // A non-numeric identifier throws here and leaves sender as read from
                            // msg_title.
                            try {
                                sender = NetworkUtil.c(mService, Integer.parseInt(identifier));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        values.put("msg_sender_identifier", identifier);
                        values.put("msg_content", sender);
                        // The update reuses the query's selection, so every message of type -10
                        // with empty content gets these values, not only the row just read.
                        resolver.update(
                                ProviderUris.systemMessageUri,
                                values, sql, selectionArgs);
                        PrinofenLog.a("UserLogic", "getContactlistInfo, call updateAddBuddyMessage find and update");
                        break;
                    }
                }
            } else {
                // no pending add requests, so there is nothing to notify about
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // values is reused for the recent-conversation row, so the message columns must be cleared
        // first.
        values.clear();
        values.put("message_category", 7);

        values.put("message_type", -10);
        values.put(
                "last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
                    .toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("content", sender);
        values.put("sender_nickname", sender);
        values.put("target", "system_apply_target");

        storeOrUpdateRecentConversation(values, -1);

        Intent intent = new
        Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        intent.putExtra("cn.com.prinofen.logic." +
        "ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                identifier);

        intent.putExtra("message_category", 7);
        intent.putExtra("message_type", -10);
        intent.putExtra("cn.com.prinofen.logic." +
            "ReceiverLogic.EXTRA_MESSAGE_TYPE",
                3);
        mService.sendBroadcast(intent);
    }

    /**
     * This only appends to operations; nothing is written until the caller applies the batch. The
     * order is deletes, then per-contact inserts, then the owner's contact_version. That way the
     * version is stored in the same batch as the rows.
     */
    private void saveOrUpdateContactList(ContentResolver resolver,
            List<ContentProviderOperation> operations,
            List<ContactListInfo> contactInfoList, Long contactInfoVersion,
            int userId) {
        String userIdStr = "";
        String ownerId = String.valueOf(userId);
        // Every user in the page is first deleted for this owner, relations before contacts. Users
        // are re-inserted below only for the add or update option, so any other option leaves the
        // user removed. The id string is appended after "user_id in", so it has to be a
        // parenthesized list.
        userIdStr = getContactUserIdStr(contactInfoList);
        PrinofenLog.a("--abc--getContactList--", userIdStr);
        // 先删除关联表
        operations.add(ContentProviderOperation.newDelete(ProviderUris.contactGroupRelationUri)
                .withSelection("user_id in " + userIdStr + " and ower_id=?",
                new String[]{ownerId}).build());

        // 先删除联系人
        operations.add(ContentProviderOperation.newDelete(ProviderUris.contactUri)
                .withSelection("user_id in " + userIdStr + " and ower_id=?", new String[]{ownerId})
                .build());
        for (ContactListInfo contactInfo : contactInfoList) {
            PrinofenLog.a(
                "--abc--getContactList--", "contactInfo="
                + contactInfo.toString());
            if ("add".equals(contactInfo.getOption())
                    || "update".equals(contactInfo.getOption())) {

                if ("update".equals(contactInfo.getOption())) {
                    updateAddBuddyMessage(contactInfo.getUserId() + "");
                }
                // 再插入联系人
                ContentValues values = new ContentValues();
                fillContactListInfoValue(values, contactInfo);
                values.put("user_id", contactInfo.getUserId());
                values.put("ower_id", ownerId);
                operations
                        .add(ContentProviderOperation
                                .newInsert(ProviderUris.contactUri)
                                .withValues(values).build());

                // 插入关联表
                String contactLists = contactInfo.getContactListId();
                // Group ids become relation rows. An empty value gives group 0. A value passing
                // RegexUtil.a is kept if the group exists; otherwise it is split on ';', and each
                // part that fails the check or names no group becomes 0. The set drops the
                // repeated 0.
                Set<String> gIdSet = new HashSet<String>();
                if (TextUtils.isEmpty(contactLists)) {
                    gIdSet.add("0");
                } else {
                    if (RegexUtil.a(contactLists)) {
                        if (queryContactGroupIsExist(contactLists)) {
                            gIdSet.add(contactLists);
                        } else {
                            gIdSet.add("0");
                        }
                    } else {
                        String[] ids = contactLists.split(";");
                        if (ids != null) {

                            for (int i = 0; i < ids.length; i++) {
                                if (RegexUtil.a(ids[i])) {
                                    if (queryContactGroupIsExist(ids[i])) {
                                        gIdSet.add(ids[i]);
                                    } else {
                                        gIdSet.add("0");
                                    }
                                } else {
                                    if (!gIdSet.contains("0")) {
                                        gIdSet.add("0");
                                    }
                                }
                            }
                        }
                    }
                }

                if (!gIdSet.isEmpty()) {
                    for (String gId : gIdSet) {
                        ContentValues values2 = new ContentValues();
                        values2.put("ower_id", ownerId);
                        values2.put("group_id", gId);
                        values2.put("user_id", contactInfo.getUserId());
                        operations.add(ContentProviderOperation
                                .newInsert(
                                ProviderUris.contactGroupRelationUri)
                                .withValues(values2).build());
                    }
                }
            }

        }
        // contactInfoVersion is a Long; null is stored as null.
        ContentValues cvs = new ContentValues();
        cvs.put("contact_version", contactInfoVersion);

        // Matches only the owner's own user row.
        operations.add(ContentProviderOperation.newUpdate(ProviderUris.userUri)
                .withValues(cvs).withSelection("_id=" + ownerId, null).build());

    }
}
