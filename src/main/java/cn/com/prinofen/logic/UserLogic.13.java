package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.user.CreateQRCodeReq;
import cn.com.prinofen.protobuf.user.CreateQRCodeRsp;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5ReqArgs;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.zxing.open.api.PrinofenQRCodeOpenApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles user-level work: local names, QR codes, SMS invites and contact groups. The QR and
 * invite handlers reply by broadcasting the intent they were given, with result extras added.
 */
public class UserLogic extends BaseLogic {
    private HandlerTaskQueue mTimerTaskManager;
    private final PrinofenService mService;


    private void doUpdateDgMemberLocalName(int userId, String localName) {
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            String[] columns = {"nick_name",
                    "sid"};
            cursor = mService.getContentResolver().query(ProviderUris.dgroupMemberUri, columns, "user_id=?",
                    new String[]{String.valueOf(userId)}, null);
            String sortKey = "";
            // Every matching row overwrites the same values, so the update below writes the key
            // from the last row to all of this user's member rows. The key falls back from local
            // name to nick name to sid. When all three are empty it keeps the previous row's key,
            // or "" on the first row.
            while (cursor != null && cursor.moveToNext()) {
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                values.put("local_name", localName);
                if (!TextUtils.isEmpty(localName)) {
                    sortKey = localName;
                } else if (!TextUtils.isEmpty(nickName)) {
                    sortKey = nickName;
                } else if (!TextUtils.isEmpty(sid)) {
                    sortKey = sid;
                }
                String[] columns1 = {"sort_key"};
                values.put("sort_key", sortKey);
                PrinofenProvider.applyDefaults(values, columns1);
                // The stored sort_key is the lowercased hanZiZhuanPinYin form of the chosen name.
                // It replaces the raw value put above.
                String lowerCase = hanZiZhuanPinYin(sortKey).toLowerCase();
                values.put("sort_key", lowerCase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        // Runs after the cursor is closed, even when the query threw.
        mService.getContentResolver().update(ProviderUris.dgroupMemberUri, values,
                "user_id = ?", new String[]{String.valueOf(userId)});
        mService.getContentResolver().notifyChange(ProviderUris.dgroupMemberUri, null);
    }

    private void doUpdateRecentConversationDbTable(int userId, String localName) {
        Cursor cursorLocal = null;
        Cursor cursorRemote = null;
        ContentValues values = new ContentValues();
        try {
            // With no local name, the title falls back to the system contact's name, then to the
            // contact's nick name. If both are empty the title is still written, as empty or null.
            if (TextUtils.isEmpty(localName)) {
                cursorLocal = mService.getContentResolver().query(ProviderUris.systemContactUri, null, "user_id=?",
                        new String[]{"" + userId}, null);
                if (cursorLocal != null && cursorLocal.moveToFirst()) {
                    localName = cursorLocal.getString(cursorLocal.getColumnIndex("name"));
                }
                if (TextUtils.isEmpty(localName)) {
                    cursorRemote = mService.getContentResolver().query(ProviderUris.contactUri, null, "user_id=?",
                            new String[]{"" + userId}, null);
                    if (cursorRemote != null) {
                        if (cursorRemote.moveToFirst()) {
                            localName = cursorRemote.getString(cursorRemote.getColumnIndex("nick_name"));
                        }
                    }
                }
            }
            values.put("display_title", localName);
            // Recent conversations are matched by target, which holds the user id.
            mService.getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?",
                    new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorLocal != null) {
                cursorLocal.close();
            }
            if (cursorRemote != null) {
                cursorRemote.close();
            }
        }
    }


    /**
     * Replies by broadcasting the same intent with CREATE_QR_STATUS_CODE and, on success,
     * EXTRA_PIC_URL.
     */
    private void doCreatQRCode(final Intent intent) {

        PrinofenLog.debug("UserLogic", "二维码创建接口的业务入口");
        int uri_type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                0);
        String extra_user_id = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        String qRcodeURL = null;
        Cursor cursor = null;
        try {
            // Cached URLs are matched on both type and id. A hit is answered with status 200 and
            // sends no request to the server.
            cursor = mService.getContentResolver().query(ProviderUris.qrCodeUri, null, "qr_code_type =? AND qr_code_id=?", new String[]{String.valueOf(uri_type), String.valueOf(extra_user_id)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                qRcodeURL = cursor.getString(cursor.getColumnIndex("qr_code_url"));
            }
        } catch (Exception e) {
            qRcodeURL = null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        if (!TextUtils.isEmpty(qRcodeURL)) {
            PrinofenLog.debug("UserLogic", "缓存QR_Url == " + qRcodeURL);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE", 200);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qRcodeURL);
            mService.sendBroadcast(intent);

        } else {
            CreateQRCodeReq createQRCodeReq = new CreateQRCodeReq();
            createQRCodeReq.setId(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
            createQRCodeReq.setUritype(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                    0));

            createQRCodeReq.setLength(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH",
                    0));

            createQRCodeReq.setWide(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_WIDE",
                    0));
            SocketRequest<CreateQRCodeReq> socketRequest = new SocketRequest<CreateQRCodeReq>(createQRCodeReq, new NetworkManager2.SocketResponseListener<CreateQRCodeRsp>() {
                @Override
                public void onSocketResponse(boolean isServerResponse, CreateQRCodeRsp rspArgs, int nativeStatusCode) {
                    PrinofenLog.debug("UserLogic", "isServerResponse == " + isServerResponse);
                    PrinofenLog.debug("UserLogic", "rspArgs == " + rspArgs);
                    Cursor qrCodeCursor = null;
                    if (isServerResponse && rspArgs != null && rspArgs.getStatusCode() == 200) {
                        PrinofenLog.debug("UserLogic", "二维码创建成功");
                        String picUri = rspArgs.getPicUri();
                        PrinofenLog.debug("UserLogic", "picUri === " + picUri);
                        if (!TextUtils.isEmpty(picUri)) {
                            String qr_url = analysisPicUrl(picUri);
                            if (!TextUtils.isEmpty(qr_url)) {
                                int uri_type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                                        0);
                                ContentResolver contentResolver = mService
                                        .getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put("qr_code_type", uri_type);
                                values.put("qr_code_url", qr_url);
                                String where_id_value = null;
                                // Type 0 is stored under the signed-in user's own id. Types 1 and
                                // 2 are stored under the id passed in the intent.
                                if (uri_type == 0) {
                                    where_id_value = String.valueOf(mService.getUserId(-1));

                                    values.put("qr_code_id", mService.getUserId(-1));
                                } else if (uri_type == 1) {
                                    where_id_value = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
                                    values.put("qr_code_id", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));

                                } else if (uri_type == 2) {
                                    where_id_value = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
                                    values.put("qr_code_id", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                                }

                                try {
                                    qrCodeCursor = contentResolver.query(ProviderUris.qrCodeUri, null, "qr_code_id=?", new String[]{String.valueOf(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"))}, null);
                                    // Updates an existing row for this id, else inserts one, so
                                    // one cached URL is kept per id.
                                    if (qrCodeCursor != null && qrCodeCursor.moveToFirst()) {
                                        contentResolver.update(ProviderUris.qrCodeUri, values, "qr_code_id=?", new String[]{where_id_value});
                                    } else {
                                        contentResolver.insert(ProviderUris.qrCodeUri, values);
                                    }
                                } catch (Exception e) {
                                    if (qrCodeCursor != null && !qrCodeCursor.isClosed()) {
                                        qrCodeCursor.close();
                                        qrCodeCursor = null;
                                    }
                                } finally {
                                    if (qrCodeCursor != null && !qrCodeCursor.isClosed()) {
                                        qrCodeCursor.close();
                                    }
                                }
                                values.clear();
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qr_url);
                            } else {
                                PrinofenLog.debug("UserLogic", "匹配运营信息不成功");
                            }
                        }
                    } else {
                        PrinofenLog.debug("UserLogic", "二维码创建失败");
                    }
                    // The intent is broadcast on every response, success or not. Status -1 means
                    // no response body came back. EXTRA_PIC_URL is set only when a URL was parsed.
                    int status_code = -1;
                    if (rspArgs != null) {
                        status_code = rspArgs.getStatusCode();
                    }
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE", status_code);
                    mService.sendBroadcast(intent);
                }
            });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Broadcasts the intent even when the file is missing or unreadable. EXTRA_PIC_URL is then
     * absent or null, which marks the failure for receivers.
     */
    private void doAnalysisQRimg(Intent intent) {
        final String absolutePath = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI");
        File file = new File(absolutePath);
        if (file != null && file.exists()) {
            Bitmap map = ImageUtil.loadBitmap(file);
            if (map != null) {
                PrinofenQRCodeOpenApi codeOpenApi = new PrinofenQRCodeOpenApi();
                String qrUrl = codeOpenApi.decodeImageQR(map);
                // Recycles the bitmap as soon as decoding finishes, releasing its pixel memory
                // before the broadcast.
                if (map != null && !map.isRecycled()) {
                    map.recycle();
                }
                PrinofenLog.debug("UserLogic", "qrUrl ==解析二维码图片== " + qrUrl);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qrUrl);
            }
        }
        mService.sendBroadcast(intent);
    }


    private void doInviteOnlineUser(final Intent intent) {
        SmsInviteUserBackV5ReqArgs args = new SmsInviteUserBackV5ReqArgs();
        PrinofenLog.info("UserLogic", "@ SMS = " + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_CONTENT"));
        PrinofenLog.info("UserLogic", "@ TEL = " + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_TEL"));
        args.setEvent("SmsInviteUserBack");
        // The phone number is sent as a tel: URI.
        args.setTargetUri("tel:" + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_TEL"));
        SocketRequest request = new SocketRequest<SmsInviteUserBackV5ReqArgs>(args,
                new NetworkManager2.SocketResponseListener<SmsInviteUserBackV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                                                 SmsInviteUserBackV5RspArgs response, int nativeStatusCode) {
                        // Uses the server's status code when the server answered, else the local
                        // network status code.
                        int statusCode = isServerResponse ? response.getStatusCode() : nativeStatusCode;
                        PrinofenLog.info("UserLogic", "@ isServerResponse Code = \t" + isServerResponse);
                        PrinofenLog.info("UserLogic", "@ nativeStatusCode Code = \t" + nativeStatusCode);
                        PrinofenLog.info("UserLogic", "@ doInviteOnlineUser Code = \t" + statusCode);
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        mService.sendBroadcast(intent);
                    }
                }
        );
        mService.sendRequest(request);

    }
/**|||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||在线邀请|||||**/


    @Override
    public void destroy() {
        // The queue may never have been created, hence the null check.
        if (mTimerTaskManager != null) {
            mTimerTaskManager.shutdown();
        }
    }


    public void doUpdateContactGroupp(String userId, String groupIds) {
        int rootId = mService.getUserId(-1);
        // Without a signed-in user id there is no owner to file relations under, so nothing
        // changes.
        if (rootId == -1) return;
        String rootIdStr = String.valueOf(rootId);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Deletes this user's existing relations under the signed-in owner in the same batch as
        // the inserts below. The new group list replaces the old one instead of adding to it.
        ContentProviderOperation deleteCpo = ContentProviderOperation.newDelete(ProviderUris.contactGroupRelationUri).withSelection("user_id =  ?  and ower_id=?",
                new String[]{userId, rootIdStr}).build();
        ops.add(deleteCpo);
        Set<String> groupIdSet = new HashSet<String>();

        // No group ids files the contact under group "0".
        if (TextUtils.isEmpty(groupIds)) {
            groupIdSet.add("0");
        } else if (RegexUtil.isNumber(groupIds)) { // 单个数字
            groupIdSet.add(groupIds);
        } else { // 多个数字以分号分隔
            // Several ids separated by semicolons. Any non-numeric entry maps to group "0", and
            // the set drops duplicates, so "3;5;x;5" inserts 3, 5 and 0. A string of only
            // separators such as ";;" splits to no entries, which leaves only the delete.
            String[] groupId = groupIds.split(";");
            if (groupId != null) {
                for (int index = 0; index < groupId.length; index++) {
                    if (RegexUtil.isNumber(groupId[index])) {
                        groupIdSet.add(groupId[index]);
                    } else {
                        if (!groupIdSet.contains("0")) {
                            groupIdSet.add("0");
                        }

                    }
                }
            }
        }
        if (!groupIdSet.isEmpty()) {
            for (String groupId : groupIdSet) {
                ContentValues values = new ContentValues();
                values.put("ower_id", rootIdStr);
                values.put("group_id", groupId);
                values.put("user_id", userId);
                ContentProviderOperation cpo = ContentProviderOperation.newInsert(ProviderUris.contactGroupRelationUri).withValues(values).build();
                ops.add(cpo);
            }
        }
        try {
            // Errors are only logged. The change notification goes out only when the batch
            // applied.
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
            mService.getContentResolver().notifyChange(ProviderUris.contactUri, null);
        } catch (RemoteException e) {
            PrinofenLog.info("--xyz--getContactList--", e.toString());
        } catch (OperationApplicationException e) {
            PrinofenLog.info("--xyz--getContactList--", e.toString());
        }
    }

    public void doUpdateContactLocalName(int userId, String localName) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("local_name", localName);
        Cursor cursor = null;
        try {
            String[] columns = {"nick_name",
                    "mobile_no",
                    "sid"};
            cursor = mService.getContentResolver().query(ProviderUris.contactUri, columns, "user_id=?",
                    new String[]{String.valueOf(userId)}, null);
            // Copies the existing nick name, mobile number and sid back into the values so
            // NetworkUtil.fillContactValues sees the full set. With no contact row, only user_id
            // and local_name are written.
            if (cursor != null && cursor.moveToNext()) {
                values.put("nick_name", cursor.getString(cursor.getColumnIndex("nick_name")));
                values.put("mobile_no", cursor.getString(cursor.getColumnIndex("mobile_no")));
                values.put("sid", cursor.getInt(cursor.getColumnIndex("sid")));
                values.put("local_name", localName);
                NetworkUtil.fillContactValues(values);
            }
            mService.getContentResolver().update(ProviderUris.contactUri, values,
                    "user_id = ?", new String[]{String.valueOf(userId)});
            mService.getContentResolver().notifyChange(ProviderUris.contactUri, null);
        } catch (Exception e) {
            PrinofenLog.info("UserLogic", "e.getMessage()=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


}
