/*
 * Answers two local queries about the current user's system notifications and relays pushed
 * notification messages as local broadcasts. onHandleAction routes an intent by its action to
 * getSystemList or getSystemDetail. Those read rows from SystemNotifyDataStore under
 * Account.getUserId(), copy them into a result carrying a status code, and pass the result to the
 * callback. getSystemDetail also marks the row as read and writes it back. Pushed responses arrive
 * through onHandleNotify, and systemNotify repackages their NotifyInfo into
 * BroadcastNotifyInfoArgs sent with LocalBroadcastManager.
 */
package com.obvalin.sdk.imps.notify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNotifyInfoArgs;
import com.obvalin.sdk.imps.notify.inter.SystemNotifyDigest;
import com.obvalin.sdk.imps.notify.inter.SystemNotifyInfo;
import com.obvalin.sdk.imps.notify.inter.SystemNotifyListArgs;
import com.obvalin.sdk.notify.NotifyInfo;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.superpojo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemNotify extends BaseLogic {
    private final String TAG = "SystemNotify";
    /**
     * Used both as the context for SystemNotifyDataStore calls and to obtain the
     * LocalBroadcastManager instance.
     */
    private final Context mContext;

    public static final String ACTION_GET_SYSTEM_LIST       = "com.obvalin.sdk.imps.notify.ACTION_GET_SYSTEM_LIST";
    public static final String ACTION_GET_SYSTEM_DETAIL     = "com.obvalin.sdk.imps.notify.ACTION_GET_SYSTEM_DETAIL";

    public static final String NOTIFY_SYSTEM_NOTIFY         = "SystemNotifyArgs";

    public static final String NOTIFY_SYSTEM_NOTIFY_SDFPHOTO         = "PhotoNotifyNtyArgs";

    /**
     * The actions this logic claims, filled in the constructor and handed out by getAction.
     */
    private List<String> actions  = new ArrayList<String>();;

    public SystemNotify(Context appContext){
        mContext=appContext;

        actions.add(ACTION_GET_SYSTEM_LIST);
        actions.add(ACTION_GET_SYSTEM_DETAIL);
    }


    /**
     * A null intent is only logged, and an intent with any other action is ignored; in both cases
     * the callback never runs.
     */
    @Override
    public void onHandleAction(Intent data, Action<?> cb) {
        if (data == null) {
            LogF.d(TAG, "request intent is null");
        } else {
            String action = data.getAction();
            if (ACTION_GET_SYSTEM_LIST.equals(action)) {
                getSystemList(data, cb);
            }else if(ACTION_GET_SYSTEM_DETAIL.equals(action)){
                getSystemDetail(data, cb);
            }
        }
    }

    /**
     * 获取系统通知列表(业务层)(提供)
     *
     * @param data
     *            请求数据(无)
     * @param cb
     *            响应回调
     */
    public void getSystemList(Intent data, Action<?> cb) {
        // The result object is created before the null check so that the failure paths still hand
        // the callback a status code.
        SystemNotifyListArgs args = new SystemNotifyListArgs();
        if (data == null) {
            args.setStatusCode(-10);
            ((Action) cb).run(args);
            return;
        }
        // Unchecked cast: the caller must supply a callback that accepts SystemNotifyListArgs.
        Action<SystemNotifyListArgs> callback = (Action<SystemNotifyListArgs>) cb;

        try {
            String userId = Account.getUserId();
            // The status is set to 200 up front; if a later step throws, the catch block
            // overwrites it with 500.
            args.setStatusCode(200);
            List<SystemNotifyDigest> groupListResult = new ArrayList<SystemNotifyDigest>();
            // The list is attached before it is filled. SystemNotifyDataStore returns null when
            // there are no rows, so in that case the callback gets an empty list with status 200.
            args.setNotifyList(groupListResult);
            List<SystemNotifyData> groupList = SystemNotifyDataStore.getSystemNotifyList(mContext, userId);
            if (groupList != null && groupList.size() > 0) {
                for (SystemNotifyData g : groupList) {
                    SystemNotifyDigest smGroup = new SystemNotifyDigest();
                    smGroup.setMsgId(g.getMsgId());
                    smGroup.setReadStatus(g.getReadStaus());
                    smGroup.setTitle(g.getTitle());
                    // Formats the Date with the same DateUtil helper the data store uses when it
                    // writes send_date.
                    smGroup.setSendDate(DateUtil.getDefaultYearMonthDayTime(g.getSendDate()));

                    groupListResult.add(smGroup);
                }
            }

            if (callback != null) {
                callback.run(args);
            }
        } catch (Exception e) {
            // Any digests added before the failure stay in the list that goes out with the 500.
            args.setStatusCode(500);
            if (callback != null) {
                callback.run(args);
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取单个系统通知(本地)(提供)
     *
     * @param data
     *            请求数据(消息id)
     * @param cb
     *            响应回调
     */
    public void getSystemDetail(Intent data, Action<?> cb) {
        // As in getSystemList, the result exists before any check, so every early return still
        // reports a status.
        SystemNotifyInfo args = new SystemNotifyInfo();
        if (data == null) {
            args.setStatusCode(-10);
            ((Action) cb).run(args);
            return;
        }
        Action<SystemNotifyInfo> callback = (Action<SystemNotifyInfo>) cb;

        // The message id is read from an extra whose key is the action string itself. With no such
        // extra it defaults to -1, fails the check below, and the reply is 400.
        Long msgId = data.getLongExtra(ACTION_GET_SYSTEM_DETAIL, -1);
        if (msgId <= 0) {
            args.setStatusCode(400);
            ((Action) cb).run(args);
            return;
        }

        try {
            String userId = Account.getUserId();
            args.setStatusCode(200);
            // Returns null when no row matches the user and id; the next line then throws, and the
            // catch reports 500.
            SystemNotifyData systemNotify = SystemNotifyDataStore.getSystemNotify(mContext, userId, msgId);
            args.setMsgBody(systemNotify.getMsgBody());
            args.setMsgId(systemNotify.getMsgId());
            args.setMsgType(String.valueOf(systemNotify.getMsgType()));
            args.setSendDate(DateUtil.getDefaultYearMonthDayTime(systemNotify.getSendDate()));
            args.setTitle(systemNotify.getTitle());
            // Sets read status 1 and saves it. insertOrUpdateGroupList finds the existing row by
            // owner and msg id and updates it rather than inserting a second one.
            systemNotify.setReadStaus(1);//已读
            SystemNotifyDataStore.insertOrUpdateGroupList(mContext, userId, systemNotify);

            if (callback != null) {
                callback.run(args);
            }
        } catch (Exception e) {
            args.setStatusCode(500);
            if (callback != null) {
                callback.run(args);
            }
            e.printStackTrace();
        }
    }

    /**
     * Attaches this object to the receiver for CMD_NOTIFY_INFO, the only command onHandleNotify
     * acts on.
     */
    public void registerNotify(ReceiverLogic receiver) {
        receiver.registerAction(ClientInfoMap.CMD_NOTIFY_INFO, this);
    }

    void systemNotify(McpResponse rsp){
        // The entity is cast to NotifyInfo, so this is reached only through the CMD_NOTIFY_INFO
        // case of onHandleNotify.
        if(rsp ==null||rsp.getProtoEntity()==null) return;
        NotifyInfo notifyinfo = (NotifyInfo) rsp.getProtoEntity();

        notifyinfo.getNotifyType();

        // The broadcast action and the extra key are the same string, so receivers read the args
        // under that action name.
        Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_NOTIFY_INFO");
        BroadcastNotifyInfoArgs args = new BroadcastNotifyInfoArgs();
        args.setNotifyType(notifyinfo.getNotifyType());
        args.setNotifyBody(notifyinfo.getNotifyBody());
        args.setMessageId(notifyinfo.getMessageId());
        intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_NOTIFY_INFO", args);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * A null response or entity is dropped, and any command other than CMD_NOTIFY_INFO is ignored.
     */
    @Override
    public void onHandleNotify(McpResponse response) {
        if(response==null||response.getProtoEntity()==null) return;
        switch (response.getCmd()){
            case ClientInfoMap.CMD_NOTIFY_INFO:
                systemNotify(response);
            break;
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller that modifies it changes the actions this
     * logic reports.
     */
    @Override
    public List<String> getAction() {
        return actions;
    }
}
