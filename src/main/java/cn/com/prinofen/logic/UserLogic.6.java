package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class UserLogic extends BaseLogic {
    private final PrinofenService mService;

    // 读取当前用户记录中指定字段的版本值，为空或读取失败时返回"0"
    private String doGetPersonalVersion(String field) {
        // Defaults to "0" when there is no matching row, the field is empty, or the query throws.
        String retValue = "0";
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver()
                    .query(ProviderUris.userUri, new String[] { field }, "_id=?",
                            new String[] { "" + mService.getAppConfigValue(-1) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                retValue = cursor.getString(cursor.getColumnIndex(field));
                if (TextUtils.isEmpty(retValue)) {
                    retValue = "0";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retValue;
    }

    /**
     * Sends a single-buddy add request. Each buddy result in the response updates local tables and
     * triggers its own broadcast on the caller's intent.
     */
    private void doAddBuddy(final Intent intent) {
        AddBuddyV5BuddyReq buddy = new AddBuddyV5BuddyReq();
        String group = "未分组";
        buddy.setBuddyLists(group);

        final String mobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
        final String sid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
        String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
        String name = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME");
        // A mobile number takes priority over the sid. It produces a tel: URI with the mobile flag
        // set to 1; otherwise a sip: URI with the flag set to 0.
        if (mobile != null) {
            buddy.setUri("tel:" + mobile);
            buddy.setExposeMobileNo(1);
        } else {
            buddy.setUri("sip:" + sid);
            buddy.setExposeMobileNo(0);
        }
        // 添加好友设置NickName、本地姓名，并且留言设为null
        if (!TextUtils.isEmpty(nickName)) {
            name = nickName;
        }
        if (TextUtils.isEmpty(name)) {
            name = mobile != null ? mobile : sid;
        }
        buddy.setLocalName(nickName);
        buddy.setDesc(null);
        buddy.setAddBuddyPhrase(StringUtil.convert(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE")));

        final String groupId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
        if (!TextUtils.isEmpty(groupId)) {
            buddy.setBuddyLists(groupId);
            PrinofenLog.log("UserLogic", "groupId = " + groupId);
        }
        List<AddBuddyV5BuddyReq> list = new ArrayList<AddBuddyV5BuddyReq>();
        list.add(buddy);

        AddBuddyV5ReqArgs request = new AddBuddyV5ReqArgs();
        request.setBuddies(list);
        
        // Verification is attached only when a security code is present. The other security extras
        // are read as they are and may be null.
        if (intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYCODE") != null) {
        	CertificationReqArgs cr = new CertificationReqArgs();
        	cr.setAlgorithm(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM"));
        	cr.setType(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE"));
        	cr.setChid(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYID"));
        	cr.setResponse(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYCODE"));
        	request.setVerification(cr);
		} 
        // Final copies are needed so the anonymous listener below can capture them.
        final String strNickName = nickName;
        final String strName = name;
        SocketRequest sr = new SocketRequest<AddBuddyV5RspArgs>(request, new SocketResponseListener<AddBuddyV5RspArgs>() {
            @Override
            public void onSocketResponse(boolean result, AddBuddyV5RspArgs addBuddy, int reason) {
                if (result && 200 == addBuddy.getStatusCode()) {
                    List<AddBuddyV5BuddyRsp> addbudddy = addBuddy.getBuddies();
                    for (final AddBuddyV5BuddyRsp addBuddyrsp : addbudddy) {
                        if (addBuddyrsp.getStatusCode() == 200) {
                            final ContentResolver contentResolver = mService.getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            final String userId = addBuddyrsp.getUserId();
                            setContactCursorValue(addBuddyrsp, mobile, sid, strNickName, contentValues);

                            Cursor mCursor = null;
                            try {
                                mCursor = contentResolver.query(ProviderUris.contactUri, new String[] { "_id" },
                                        "user_id=? ", new String[] { userId }, null);
                                // Select操作
                                if (mCursor != null && mCursor.getCount() > 0) {
                                    // The row was matched on user_id, so the key is dropped from
                                    // the values and left out of the update; only the other
                                    // contact fields are rewritten.
                                    contentValues.remove("user_id");
                                    // Update操作
                                    contentResolver.update(ProviderUris.contactUri, contentValues,
                                            "user_id = ?", new String[] { userId });
                                } else {
                                    // Insert操作
                                    contentResolver.insert(ProviderUris.contactUri, contentValues);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (mCursor != null) {
                                    mCursor.close();
                                }
                            }
                            // 删除recommend里面相同userId的好友
                            contentResolver.delete(ProviderUris.recommendFriendsUri, "user_id=?",new String[] { userId });
                            // 如果群组ID存在,就将对应联系人和群组的关系添加到关系表中
                            if (groupId != null) {
                                // 查询该关系是否已存在
                                Cursor cursor = null;
                                boolean isexit = false;
                                try {
                                    cursor = contentResolver
                                            .query(ProviderUris.contactGroupRelationUri, new String[] { "_id" },
                                                    "user_id=? and group_id=?", new String[] {
                                                            userId, groupId }, null);
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            isexit = true;
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                                // The relation is inserted only when no row with this user and
                                // group exists, so repeating an add does not duplicate it. If the
                                // lookup throws, isexit stays false and the insert still runs.
                                if (!isexit) {
                                    ContentValues values = new ContentValues();
                                    values.put("group_id", groupId);
                                    values.put("user_id", userId);

                                    contentResolver.insert(ProviderUris.contactGroupRelationUri, values);
                                }
                            }
                            // The same intent is reused and rebroadcast for each buddy in the
                            // response. The status code is overwritten each time, so receivers see
                            // the code of the buddy that triggered that broadcast.
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);

                            // 添加好友的系统消息
                            saveAddBuddyMessage(userId, strName, sid);
                        } else if (addBuddyrsp.getStatusCode() == 486) {
                            String errorReason = addBuddyrsp.getErrorReason();
                            PrinofenLog.log("errorReason", "errorReason ==  " + errorReason);
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON", errorReason);
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);
                        }
                    }
                    PrinofenLog.log("UserLogic", "addBuddy  200    addBuddy.getStatusCode = " + addBuddy.getStatusCode());
                } else {
                    if (result) {
                        addBuddy.getStatusCode();
                    }
                    // On failure the status comes from the server when the socket call succeeded,
                    // otherwise from the reason given by the network layer.
                    mService.sendBroadcast(intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", result ? addBuddy.getStatusCode() : reason));
                }
            }
        });
        // 8 * 1000 = 8000 ms before the request times out.
        sr.setTimeout(8 * 1000);
        mService.sendRequest(sr);
    }

    public void doAddBuddy4Rom(Intent intent) {
        // A missing "mobile" extra becomes the string "-1", which is never null, so doAddBuddy
        // always takes the tel: branch for this entry point.
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", String.valueOf(intent.getLongExtra("mobile", -1)));
        String nickName = Account2.getNickName();
        String desc = nickName;
        if (!TextUtils.isEmpty(nickName)) {
            desc = Account2.getMobileNo();
        }
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", desc);
        // This fixed phrase passes through StringUtil.convert in doAddBuddy before it is sent.
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE", "想加您为飞信好友，常联系");
        doAddBuddy(intent);
    }
    
    /**
     * Records the add as a system message, then adds a matching entry to the recent conversation
     * list.
     */
    private void saveAddBuddyMessage(final String userId, final String nickName, final String sid) {
        // 添加好友后更新系统消息中数据
        ContentResolver contentResolver = mService.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_type", -10);
        contentValues.put("msg_sender_identifier", userId);
        contentValues.put("msg_title", nickName);
        contentValues.put("msg_content", "");
        contentValues.put("msg_sender_uri", NetworkUtil.buildUri(sid));
        contentValues.put("msg_create_time",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        contentValues.put("msg_operation_type", 1);

        // 查看是否存在含有该id的系统消息
        String where = "msg_type in (-1,-9,-10) AND msg_sender_identifier=? AND msg_content=?";

        String[] selectionArgs = new String[] { userId, "" };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProviderUris.systemMessageUri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) { // 存在-->更新
                contentResolver.update(ProviderUris.systemMessageUri, contentValues, where, selectionArgs);
            } else { // 不存在-->插入
                contentResolver.insert(ProviderUris.systemMessageUri, contentValues);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 递交会话列表，添加好友的消息也要显示到会话列表中
        contentValues.clear();
        contentValues.put("message_category", 7);
        contentValues.put("message_type", -10);
        contentValues.put("last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        // The sort key is taken from a separate clock read, so it can differ by a few milliseconds
        // from last_active_date.
        contentValues.put("send_sort_key", System.currentTimeMillis());
        contentValues.put("content", "");
        contentValues.put("sender_nickname", nickName);
        contentValues.put("target", "system_apply_target");
        contentValues.put("message_al", "other");
        storeOrUpdateRecentConversation(contentValues, -1);

    }

    /**
     * Fills the contact row in place. Nickname, mobile and sid are added only when non-empty;
     * user_id, local_name, uri and contact_status always come from the server response.
     */
    public void setContactCursorValue(AddBuddyV5BuddyRsp buddys, String contactMobileno,
            String contactSid, final String nickName, ContentValues contentValues) {
        if (!TextUtils.isEmpty(nickName)) {
            contentValues.put("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(contactMobileno)) {
            contentValues.put("mobile_no", contactMobileno);
        }
        if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("sid", contactSid);
        }
        contentValues.put("user_id", buddys.getUserId());
        contentValues.put("local_name", buddys.getLocalName());
        contentValues.put("uri", buddys.getUri());
        contentValues.put("contact_status", buddys.getRelationStatus());
    }

    /**
     * Builds a new row for the recommend table. The name falls back through nickname, mobile, sid,
     * and the remaining columns get fixed values.
     */
    public ContentValues setRecommendCursorValue(AddBuddyV5BuddyRsp buddys, String contactMobileno,
            String contactSid, String nickName) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(nickName)) {
            contentValues.put("name", nickName);
        } else if (contactMobileno != null && !contactMobileno.equals("0") && !contactMobileno.equals("")) {
            contentValues.put("name", contactMobileno);
        } else if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("name", contactSid);
        } else if (!TextUtils.isEmpty(buddys.getUserId())) {
            contentValues.put("user_id", buddys.getUserId());
        }
        if (!TextUtils.isEmpty(contactMobileno)) {
            contentValues.put("mobileNo", contactMobileno);
        }
        if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("sid", contactSid);
        }
        // user_id is always written here, whichever branch of the name fallback ran above.
        contentValues.put("user_id", buddys.getUserId());
        contentValues.put("ower_id", Account2.getUserId());
        contentValues.put("type", "no");
        contentValues.put("friendcount", "0");
        contentValues.put("bosscount", "0");
        contentValues.put("addressbook", "0");
        contentValues.put("bothway", "99");
        contentValues.put("userinfoex", "");
        contentValues.put("contactType", 0);

        return contentValues;
    }

    /*******************************************************************************************************************
     * 获取联系人信息
     */
    private void doGetContactInfoOnlineStatus(final Intent intent) {
        GetContactInfoOnLineStatusV5ReqArgs request = new GetContactInfoOnLineStatusV5ReqArgs();
        final String contactId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID");
        // The contact id extra must be a numeric string. Integer.valueOf throws before any request
        // is sent if it is not.
        request.setContactId(Integer.valueOf(contactId));

        SocketRequest sr = new SocketRequest<GetContactInfoOnLineStatusV5RspArgs>(request,
                new SocketResponseListener<GetContactInfoOnLineStatusV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean result, GetContactInfoOnLineStatusV5RspArgs infoV5rsp,
                            int reason) {
                        // The broadcast goes out even with a null response; the intent then
                        // carries no retCode or online result.
                        if (infoV5rsp != null) {
                            final int retCode = infoV5rsp.getStatusCode();// 成功：200
                            final String b = infoV5rsp.getBase();
                            int onlineResult = 0;
                            intent.putExtra("retCode", retCode);
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", b);
                            // Mapping: base 0 gives 2; bases 100, 400, 499 and 600 give 1; any
                            // other base, or any status other than 200, leaves 0. When the status
                            // is 200, the base must be a numeric string for parseInt.
                            if (infoV5rsp.getStatusCode() == 200) {
                                // 根据状态码得出在线结果
                                switch (Integer.parseInt(b)) {
                                case 0:
                                    onlineResult = 2;
                                    break;
                                case 100:
                                case 400:
                                case 499:
                                case 600:
                                    onlineResult = 1;
                                    break;
                                default:
                                    break;
                                }
                            }
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_RESULT", onlineResult);
                            // The stored status is written even when the request did not return
                            // 200, in which case 0 is saved.
                            updateOnlineInDB(contactId, onlineResult);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(sr);
    }

    /**
     * 更新联系人或黑名单中的在线状态字段
     */
    private void updateOnlineInDB(String userId, int onlineResult) {
        ContentResolver contentResolver = mService.getContentResolver();
        Uri tableUri = ProviderUris.contactUri;
        String[] projection = new String[] { "user_id" };
        String selection = "user_id = ?";
        String[] selectionArgs = new String[] { userId };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(tableUri, projection, selection, selectionArgs, null);
            // The contact table is tried first and the blacklist only when no contact row matches.
            // At most one table is updated.
            if (cursor == null || cursor.getCount() == 0) {
                tableUri = ProviderUris.blacklistUri;
                if (cursor != null)
                    cursor.close();
                cursor = contentResolver.query(tableUri, projection, selection, selectionArgs, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("last_online_status", onlineResult);
                contentResolver.update(tableUri, contentValues, "user_id=?", new String[] { userId });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取个人信息表
     */
    private void doGetPersonalInfo(final Intent intent) {
        AddProfileInfoReqArgs reqArgs = new AddProfileInfoReqArgs();
        // The profile version defaults to 0 when the caller passes none.
        reqArgs.setProfileInfoVersion(intent.getLongExtra("EXTRA_PROFILEINFOVERSION", 0));
        SocketRequest sr = new SocketRequest<AddProfileInfoRspArgs>(reqArgs,
                new SocketResponseListener<AddProfileInfoRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean result, AddProfileInfoRspArgs infoRspArgs, int reason) {
                        // 判断是否拉取成功
                        if (result && 200 == infoRspArgs.getStatusCode()) {
                            intent.putExtra("retCode", infoRspArgs.getStatusCode());
                            PrinofenLog.log("UserLogic", "bgImage" + infoRspArgs.getPersonal().getBgImage());
                            updateUserInfo(infoRspArgs.getPersonal());

                            Intent intentEtoS = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO");
                            mService.sendBroadcast(intentEtoS);

                            // The server sid overwrites the local one only when the caller set
                            // this flag and the returned sid is positive.
                            boolean reinstall = intent.getBooleanExtra("EXTRA_NET_FIRST_ACCOUNT_SID", false);
                            // 同步云端sid到本地
                            if (reinstall && infoRspArgs.getPersonal() != null
                                    && (infoRspArgs.getPersonal().getSid() > 0l)) {
                                Account2.setSid(infoRspArgs.getPersonal().getSid());
                                Intent sidIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_SYNC_NET_ACCOUNT_SID");
                                mService.sendBroadcast(sidIntent);
                            }
                            // 成功获取personal信息之后获取组织结构
                            if (!TextUtils.isEmpty(infoRspArgs.getPersonal().getMobileNo())) {
                                mService.onStartCommand(new Intent().setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist").
                                        putExtra("cn.com.prinofen.logic.enterpriselogic.extra_mobileno", infoRspArgs.getPersonal().getMobileNo()), 0, 0);
                            }
                        }
                    }
                });
        mService.sendRequest(sr);
    }

}
