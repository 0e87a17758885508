/*
 * Handles messages from client apps. For each handled what value, it stores the sender's replyTo
 * Messenger in AoeService.sessionMap under the bundle's "appid". The values 30 and 7 also build a
 * HeartbeatMessage, which AoeService.dispatchMessage sends on. Unknown what values go to the base
 * Handler, and 24 is accepted and ignored.
 */
package com.cmcc.aoe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.util.ServiceUtil;

final class ClientMessageHandler extends Handler {

    final AoeService service;

    ClientMessageHandler(AoeService service0) {
        super();
        service = service0;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                super.handleMessage(message);
                break;

            case 30:
                // 保存客户端回调并发送注册消息
                Bundle bundle2 = message.getData();
                // The reply target is stored before the "reg" message is dispatched, so it is
                // already recorded under the app id when dispatch runs.
                AoeService.sessionMap.put(bundle2.getString("appid"), message.replyTo);

                HeartbeatMessage rtrmessage = new HeartbeatMessage();
                rtrmessage.setAppId(bundle2.getString("appid"));
                rtrmessage.setType("reg");
                rtrmessage.setPackageName(bundle2.getString("package"));
                rtrmessage.setTime(ServiceUtil.getFutureTimestamp());
                service.dispatchMessage(rtrmessage);

                break;

            case 1:
                // 保存客户端回调
                Bundle bundle1 = message.getData();
                AoeService.sessionMap.put(bundle1.getString("appid"), message.replyTo);
                break;
            case 7:
                // 保存客户端回调并发送客户端的数据
                Bundle bundle3 = message.getData();

                AoeService.sessionMap.put(bundle3.getString("appid"), message.replyTo);
                HeartbeatMessage heartbeatMessage = new HeartbeatMessage();
                heartbeatMessage.setAppId(bundle3.getString("appid"));
                heartbeatMessage.setType("post");
                // The "post" message carries the raw "postData" bytes from the bundle. Like the
                // "reg" message, it is stamped with ServiceUtil.getFutureTimestamp.
                heartbeatMessage.setData(bundle3.getByteArray("postData"));
                heartbeatMessage.setTime(ServiceUtil.getFutureTimestamp());
                service.dispatchMessage(heartbeatMessage);
                break;
            case 24:
                break;
        }
    }

}
