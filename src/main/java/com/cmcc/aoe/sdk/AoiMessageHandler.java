package com.cmcc.aoe.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.push.PushUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;

/**
 * 异步通知回调AoiCallback接口
 */
final class AoiMessageHandler extends Handler {

    final AoiSDK owner;

    AoiMessageHandler(AoiSDK sdk) {
        super();
        owner = sdk;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // init response
                Bundle b = msg.getData();

                int errorCode = -1;
                if (b.getInt("errorCode") == 200) {
                    errorCode = 0;

                    String push2Token = b.getString("token");
                    String taskId = b.getString("taskId");

                    if (taskId != null && !taskId.equals(ServiceUtil.getAppId(owner.context))) {
                        if (owner.secondCallback != null)
                            owner.secondCallback.onInit(0, push2Token);
                    } else {
                        AoiSDK.mAoiCallback.onInit(0, push2Token);
                    }

                } else {

                    String taskId = b.getString("taskId");
                    if (taskId != null && !taskId.equals(ServiceUtil.getAppId(owner.context))) {
                        if (owner.secondCallback != null)
                            owner.secondCallback.onInit(errorCode, null);
                    } else {
                        AoiSDK.mAoiCallback.onInit(errorCode, null);
                    }

                }

                break;
            case 8: // post data response
                b = msg.getData();
                errorCode = -1;
                if (b.getInt("errorCode") == 200) {
                    errorCode = 0;
                }
                byte[] dataPost = b.getByteArray("postData");
                AoiSDK.mAoiCallback.onPostData(errorCode, dataPost);
                break;
            case 5: // push data
                Bundle push = msg.getData();
                errorCode = -1;

                if (push.getInt("errorCode") == 200) {
                    errorCode = 0;
                }

                String appId = push.getString("appid");
                int pushType = push.getInt("PushType");
                String pushPK = push.getString("PushProperty");
                String tmpMsgId = push.getString("msgId");
                Log.showTestInfo("AoiSDK", "============pushtype==============" + pushType);
                if (PushUtil.PUSH_TYPE_PRIMARY.equals(pushType) || PushUtil.PUSH_TYPE_SECONDARY.equals(pushType)) {
                    pushPK = PushUtil.parseProperty(pushPK);   //pushid#appid
                } else {
                    String sKey = PushUtil.parseProperty(pushPK);   //pushid#appid
                    PushUtil.handlePush(owner.context, pushType, pushPK, tmpMsgId, sKey, appId);
                }

                String pushData = push.getString("notifyData");
                if (pushData != null && pushData.length() > 0) {
                    String taskId = push.getString("taskId");

                    if (taskId != null && !taskId.equals(ServiceUtil.getAppId(owner.context))) {
                        if (owner.secondCallback != null) {
                            owner.secondCallback.onNotifyData(errorCode, pushData.getBytes());
                            Log.showTestInfo("AoiSDK", "msgid:" + tmpMsgId);
                        }
                    } else {
                        AoiSDK.mAoiCallback.onNotifyData(errorCode, pushData.getBytes());
                        Log.showTestInfo("AoiSDK", "msgid:" + tmpMsgId);
                    }
                }
                break;
            case 25: // unregister response
                final Bundle bUnRegister = msg.getData();
                int errorCodeUnregister = bUnRegister.getInt("errorCode");
                AoiSDK.mAoiCallback.onUnregister(errorCodeUnregister);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
