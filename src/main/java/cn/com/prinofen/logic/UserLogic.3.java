package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.account.ACK_GetVersions;
import cn.com.prinofen.protobuf.account.GetVersionsRequest;
import cn.com.prinofen.protobuf.user.ACK_GetBlackListResponse;
import cn.com.prinofen.protobuf.user.AddToBlackListResult;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5BlackedReq;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.BlackListInfo;
import cn.com.prinofen.protobuf.user.GetBlackListRequest;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户逻辑层 .
 *
 * @ClassName: UserLogic
 */
public class UserLogic extends BaseLogic {
    /**
     * 服务对象.
     */
    private final PrinofenService mService;

    /**
     * 处理获取黑名单事件.
     *
     * @param blackListVersion 黑名单版本
     * @param intent           事件传递对象
     */
    private void doGetBlackList(final Intent intent,
                                long blackListVersion) {
        // The version stays -1 when the user row is missing or its blacklist_version is null or
        // empty. That -1 is then sent to the server as the local version.
        long version = -1;
        String nowVersion = null;
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[]{"blacklist_version"},
                    "_id=?",
                    new String[]{"" + mService.getUserId(-1)},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                nowVersion = cursor.getString(cursor
                        .getColumnIndex("blacklist_version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // An empty or null stored value keeps -1. parseLong is outside the try, so a non-numeric
        // stored string would throw here, before any request is made.
        if (nowVersion != null && !"".equals(nowVersion)) {
            version = Long.parseLong(nowVersion);
        }

        // A request goes out when the caller passes -1 or a version different from the stored one.
        // For example, stored "12" and passed 12 send nothing. In that case the intent is never
        // broadcast either.
        if (blackListVersion == -1 || blackListVersion != version) {
            /* Request */
            GetBlackListRequest req = new GetBlackListRequest();
            req.setBlackListVersion(version);
            /* response */
            PrinofenLog.debug("doGetBlackList", "Request=" + req.toString());
            // The stored version is kept as the original string, so the response version is
            // compared as text. A stored null never matches, so any response triggers a rewrite.
            final String version1 = nowVersion;
            SocketRequest<ACK_GetBlackListResponse> socketRequest = new SocketRequest<ACK_GetBlackListResponse>(
                    req, new NetworkManager2.SocketResponseListener<ACK_GetBlackListResponse>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             ACK_GetBlackListResponse response, int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == response.getStatusCode()) {
                            // If the server's version equals the stored one, local data is left
                            // untouched. The broadcast below still happens.
                            if (!String.valueOf(response.getBlackListVersion()).equals(version1)) {
                                List<BlackListInfo> blackList = response.getBlackList();
                                ContentResolver resolver = mService.getContentResolver();
                                ContentValues values = new ContentValues();
                                // This owner's whole blacklist is deleted before the server list
                                // is inserted, so the server list replaces the local one. The
                                // delete runs even when the returned list is empty, and then the
                                // stored version is not updated.
                                int dbCount = resolver.delete(
                                        ProviderUris.blacklistUri, "ower_id=?", new String[]{""
                                        + mService.getUserId(-1)});
                                PrinofenLog.debug("doGetBlackList", "delete blacklist count-->" + dbCount);
                                if (blackList != null && blackList.size() > 0) {
                                    ArrayList<String> targetArrayList = new ArrayList<String>();
                                    for (BlackListInfo blackListInfo : blackList) {
                                        // One ContentValues object is reused for every entry.
                                        // Clearing it stops fields from the previous entry leaking
                                        // into this insert.
                                        values.clear();
                                        // Empty text fields are left out rather than written as
                                        // empty strings.
                                        if (!TextUtils.isEmpty(blackListInfo.getLocalName())) {
                                            values.put("local_name", blackListInfo.getLocalName());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getUri())) {
                                            values.put("uri", blackListInfo.getUri());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getNickname())) {
                                            values.put("nick_name", blackListInfo.getNickname());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getImpresa())) {
                                            values.put("impresa", blackListInfo.getImpresa());
                                        }
                                        values.put("user_id", blackListInfo.getUserId());
                                        // Every row rebuilt from the server list gets
                                        // contact_status 4.
                                        values.put("contact_status", 4);
                                        NetworkUtil.putOwnerId(values);
                                        Uri itemUri = resolver.insert(ProviderUris.blacklistUri, values);
                                        PrinofenLog.debug("doGetBlackList", "insert contact black uri-->" + itemUri);
                                        targetArrayList.add(String.valueOf(blackListInfo.getUserId()));
                                    }
                                    // Conversations with all blacklisted users are removed in a
                                    // single delete, after all rows are inserted.
                                    deleteConversationAllMessage(targetArrayList);
                                    values.clear();
                                    // The new version is written only after every entry has been
                                    // inserted. If the callback throws earlier, the old version
                                    // stays and the next call fetches again.
                                    values.put("blacklist_version", response.getBlackListVersion());
                                    resolver.update(
                                            ProviderUris.userUri, values, "_id=?", new String[]{""
                                            + mService.getUserId(-1)});
                                } else {
                                    PrinofenLog.debug("doGetBlackList", "no server response");
                                }
                            }
                        }
                    }
                    // No broadcast is sent for the UPDATE_CONTACTLISTINFO_FINISH action. Otherwise
                    // the status is the server's code when the server replied, else the socket
                    // result code.
                    if (!"cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH".equals(intent.getAction())) {
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                isServerResponse ? response.getStatusCode() : socketResultCode);
                        mService.sendBroadcast(intent);
                    }
                }
            });
            // The timeout is in milliseconds: 30000 is 30 seconds, and the same value is used by
            // every request in this class.
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * 将用户移除黑名单.
     *
     * @param intent 事件传递对象
     */
    private void doRemoveFromBlackList(final Intent intent) {
        /* Request */
        String userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        // Without a user id nothing is sent and nothing is broadcast. parseInt throws on a
        // non-numeric id before the request is built.
        if (userId != null) {
            RemoveFromBlacklistV5ReqArgs req = new RemoveFromBlacklistV5ReqArgs();
            ArrayList<Integer> userIdList = new ArrayList<Integer>();
            userIdList.add(Integer.parseInt(userId));
            req.setId(userIdList);
            /* Response */
            final String userId1 = userId;
            SocketRequest<RemoveFromBlacklistV5RspArgs> socketRequest = new SocketRequest<RemoveFromBlacklistV5RspArgs>(
                    req, new NetworkManager2.SocketResponseListener<RemoveFromBlacklistV5RspArgs>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             RemoveFromBlacklistV5RspArgs removeFromBlacklistV5RspArgs,
                                             int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == removeFromBlacklistV5RspArgs.getStatusCode()) {
                            ContentResolver resolver = mService.getContentResolver();
                            // The local row is removed by user_id only after the server confirms
                            // with 200.
                            int count = resolver.delete(ProviderUris.blacklistUri, "user_id=?",
                                    new String[]{userId1});
                            PrinofenLog.debug("doRemoveFromBlackList", "delete blacklist count-->" + count);
                            // The stored version is touched only when a local row was actually
                            // deleted.
                            if (count > 0) {
                                ContentValues values = new ContentValues();
                                // The blacklist version is read from getBuddyListVersion of the
                                // response and is stored only when it is non-empty.
                                if (removeFromBlacklistV5RspArgs.getBuddyListVersion() != null
                                        && !"".equals(removeFromBlacklistV5RspArgs.getBuddyListVersion())) {
                                    values.put("blacklist_version",
                                            removeFromBlacklistV5RspArgs.getBuddyListVersion());
                                }
                                count = resolver.update(
                                        ProviderUris.userUri, values, "_id=?", new String[]{""
                                        + mService.getUserId(-1)});
                                PrinofenLog.debug("doRemoveFromBlackList", "update User count-->" + count);
                            }
                        }
                    }
                    // Once the callback runs, the intent is always broadcast, on success or
                    // failure alike.
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                            isServerResponse ? removeFromBlacklistV5RspArgs.getStatusCode()
                            : socketResultCode);
                    mService.sendBroadcast(intent);
                }
            });
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * 将用户加入黑名单.
     *
     * @param intent 事件传递对象
     */
    private void doAddToBlackList(final Intent intent) {
        /* Request */
        String userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        // This local name is sent with the request. The callback uses the local name returned in
        // each result instead.
        final String localName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
        if (userId != null) {
            AddToBlacklistV5ReqArgs req = new AddToBlacklistV5ReqArgs();
            AddToBlacklistV5BlackedReq blckReq = new AddToBlacklistV5BlackedReq();
            blckReq.setUserId(Integer.parseInt(userId));
            blckReq.setLocalName(localName);
            List<AddToBlacklistV5BlackedReq> blackedList = new ArrayList<AddToBlacklistV5BlackedReq>();
            blackedList.add(blckReq);
            req.setBlacklist(blackedList);
            /* Response */
            SocketRequest<AddToBlacklistV5RspArgs> socketRequest = new SocketRequest<AddToBlacklistV5RspArgs>(
                    req, new NetworkManager2.SocketResponseListener<AddToBlacklistV5RspArgs>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             AddToBlacklistV5RspArgs addToBlacklistV5RspArgs, int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == addToBlacklistV5RspArgs.getStatusCode()) {
                            List<AddToBlackListResult> list = addToBlacklistV5RspArgs.getAddToBlackListResult();
                            if (list != null) {
                                ContentResolver resolver = mService.getContentResolver();
                                ContentValues values = new ContentValues();
                                Cursor cursor = null;
                                for (AddToBlackListResult addToBlackListResult : list) {
                                    values.clear();
                                    // A non-empty uri is preferred. The sip uri is used only when
                                    // uri is null or empty, and the column is omitted if both are
                                    // empty.
                                    if ((addToBlackListResult.getUri() != null && !"".equals(addToBlackListResult
                                            .getUri())) ||
                                            (addToBlackListResult.getSipUri() != null && !""
                                                    .equals(addToBlackListResult.getSipUri()))) {
                                        values.put(
                                                "uri", (addToBlackListResult.getUri() != null
                                                && !""
                                                .equals(addToBlackListResult.getUri())) ? addToBlackListResult
                                                .getUri()
                                                : addToBlackListResult.getSipUri()
                                        );
                                    }
                                    // The server's local name takes priority. sort_key is derived
                                    // from that same name, so the two columns stay consistent.
                                    if (addToBlackListResult.getLocalName() != null && !""
                                            .equals(addToBlackListResult.getLocalName())) {
                                        values.put("local_name", addToBlackListResult.getLocalName());
                                        values.put("sort_key",
                                                hanZiZhuanPinYin(addToBlackListResult.getLocalName()));
                                    }

                                    // Remaining fields are filled from the contacts table. A
                                    // contact's local name is used only when the server gave none.
                                    try {
                                        cursor = resolver.query(ProviderUris.contactUri, new String[]{
                                                "sid", "local_name",
                                                "nick_name", "impresa",
                                                "score_level"}, "user_id=?",
                                                new String[]{addToBlackListResult.getUserId() + ""}, null
                                        );
                                        if (cursor != null && cursor.moveToFirst()) {
                                            String localName = cursor.getString(cursor.getColumnIndex(
                                                    "local_name"
                                            ));
                                            String nickName = cursor.getString(cursor.getColumnIndex(
                                                    "nick_name"
                                            ));
                                            String impresa = cursor.getString(cursor.getColumnIndex(
                                                    "impresa"
                                            ));
                                            String sid = cursor.getString(cursor.getColumnIndex(
                                                    "sid"
                                            ));
                                            String scoreLevel = cursor.getString(cursor.getColumnIndex(
                                                    "score_level"
                                            ));
                                            if (!TextUtils.isEmpty(localName) && !values.containsKey(
                                                    "local_name"
                                            )) {
                                                values.put("local_name", localName);
                                            }
                                            if (!TextUtils.isEmpty(nickName)) {
                                                values.put("nick_name", nickName);
                                            }
                                            if (!TextUtils.isEmpty(impresa)) {
                                                values.put("impresa", impresa);
                                            }
                                            if (!TextUtils.isEmpty(sid)) {
                                                values.put("sid", sid);
                                            }
                                            if (!TextUtils.isEmpty(scoreLevel)) {
                                                values.put("score_level", scoreLevel);
                                            }
                                        } else {
                                            // For a user who is not a contact, only a nick name
                                            // passed in the intent can be added.
                                            String nickName = intent.getStringExtra(
                                                    "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
                                            if (!TextUtils.isEmpty(nickName)) {
                                                values.put("nick_name", nickName);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The cursor variable is reused for the next query, so
                                        // each cursor is closed in its own finally.
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }

                                    // This is an upsert by user_id. user_id and the owner id are
                                    // put only on insert, because an existing row already has
                                    // them.
                                    try {
                                        cursor = resolver.query(
                                                ProviderUris.blacklistUri, null, "user_id=?",
                                                new String[]{"" + addToBlackListResult.getUserId()}, null
                                        );
                                        if (cursor != null && cursor.moveToFirst()) {
                                            int count = resolver.update(ProviderUris.blacklistUri, values,
                                                    "user_id=?",
                                                    new String[]{"" + addToBlackListResult.getUserId()});
                                            PrinofenLog.debug("doAddToBlackList", "update count-->" + count);
                                        } else {
                                            values.put("user_id", addToBlackListResult.getUserId());
                                            NetworkUtil.putOwnerId(values);
                                            Uri itemUri = resolver.insert(ProviderUris.blacklistUri, values);
                                            PrinofenLog.debug("doAddToBlackList", "insert uri-->" + itemUri);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }
                                    // Here conversations are cleared one user at a time, inside
                                    // the loop.
                                    ArrayList<String> targetList = new ArrayList<String>();
                                    targetList.add(String.valueOf(addToBlackListResult.getUserId()));
                                    deleteConversationAllMessage(targetList);
                                }
                                // The blacklist version is updated once, after all results are
                                // processed, and only when the server returned a non-empty one.
                                values.clear();
                                if (addToBlacklistV5RspArgs.getBuddyListVersion() != null
                                        && !""
                                        .equals(
                                                addToBlacklistV5RspArgs
                                                        .getBuddyListVersion()
                                        )) {
                                    values.put("blacklist_version",
                                            addToBlacklistV5RspArgs.getBuddyListVersion());
                                    int count = resolver.update(
                                            ProviderUris.userUri, values, "_id=?",
                                            new String[]{""
                                                    + mService.getUserId(-1)}
                                    );
                                    PrinofenLog.debug("doAddToBlackList", "update user blacklist_version count-->" + count);
                                }
                            }
                        }
                    }
                    // The status code is broadcast whether or not the server replied.
                    intent
                            .putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    isServerResponse ? addToBlacklistV5RspArgs.getStatusCode()
                                    : socketResultCode);
                    mService.sendBroadcast(intent);
                }
            });
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * This deletes the owner's recent conversations whose target is in the given ids. Only the
     * owner id is a bound parameter; the ids are written into the SQL text.
     */
    private void deleteConversationAllMessage(ArrayList<String> list) {
        // This early return is needed because an empty list would produce "in )" and invalid SQL.
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String string : list) {
            builder.append(string);
            builder.append(",");
        }
        // This drops the trailing comma. For example, ["101","202"] gives "(101,202)".
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        mService.getContentResolver().delete(ProviderUris.recentConversationUri,
                "ower_id =? and target in " + builder.toString(),
                new String[]{"" + mService.getUserId(-1)});
    }

    /**
     * 处理获取各版本信息事件.
     *
     * @param intent 事件传递对象
     */
    private void getVersions(final Intent intent) {
        /* Request */
        GetVersionsRequest request = new GetVersionsRequest();
        request.setLoginId(AccountLogic.LOGIN_ID);
        PrinofenLog.debug("LoginId", "20201Versions LoginId =  " + AccountLogic.LOGIN_ID);
        /* Response */
        PrinofenLog.debug("getVersions", "Request=" + request.toString());
        SocketRequest<ACK_GetVersions> socketRequest = new SocketRequest<ACK_GetVersions>(
                request, new NetworkManager2.SocketResponseListener<ACK_GetVersions>() {

            @Override
            public void onSocketResponse(boolean isServerResponse,
                                         ACK_GetVersions response, int socketResultCode) {
                // Version extras are set only on a 200 reply. Otherwise they are absent, and
                // onGetVersionsFinished reads -1 for each.
                if (isServerResponse && response != null && response.getStatusCode() == 200) {
                    PrinofenLog.debug("getVersions", "Response=" + response);
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
                    intent.putExtra("EXTRA_BLACKLISTVERSION", response.getBlackListVersion());
                    intent.putExtra("EXTRA_CONTACTGROUPVERSION", response.getContactGroupVersion());
                    intent.putExtra("EXTRA_CONTACTLISTINFOVERSION", response.getContactListInfoVersion());
                    intent.putExtra("EXTRA_DGGROUPLISTINFOVERSION", response.getDgGroupListInfoVersion());
                    intent.putExtra("EXTRA_PGGROUPLISTINFOVERSION", response.getPgGroupListInfoVersion());
                    intent.putExtra("EXTRA_PROFILEINFOVERSION", response.getProfileInfoVersion());
                    intent.putExtra("EXTRA_PUBLICPLATFORMLISTVERSION", response.getPublicPlatformListVersion());
                } else {
                    PrinofenLog.debug("getVersions", "isServerResponse=" + isServerResponse);
                }
                // The follow-up fetches always run, whether or not the versions request succeeded.
                onGetVersionsFinished(intent);
            }
        });
        socketRequest.setTimeout(30000L);
        mService.sendRequest(socketRequest);
    }

    /**
     * 处理当拉取各版本信息完成事件.<br>
     * <br>
     * <br>
     * 拉取完成后，将开始拉取通讯录组信息.
     *
     * @param intent 事件传递对象
     */
    private void onGetVersionsFinished(Intent intent) {
        // A null intent is replaced so the getLongExtra defaults of -1 apply.
        if (intent == null) {
            intent = new Intent();
        }
        // Fetch order is contact groups, then contact list info, then blacklist. Each gets -1 when
        // its version is unknown.
        getContactGroup(intent.getLongExtra("EXTRA_CONTACTGROUPVERSION", -1L), 0);
        getContactListInfo(intent.getLongExtra("EXTRA_CONTACTLISTINFOVERSION", -1L), false, intent);
        // The same intent is passed on, so doGetBlackList may broadcast it with its own status
        // code. For blacklist, -1 always forces a request.
        doGetBlackList(intent, intent.getLongExtra("EXTRA_BLACKLISTVERSION", -1L));
    }

}
