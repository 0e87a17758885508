package com.cmcc.aoe.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * ServiceConnection回调
 */
final class AoiServiceConnection implements ServiceConnection {
    final AoiSDK owner;

    AoiServiceConnection(AoiSDK sdk) {
        super();
        owner = sdk;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.serviceMessenger = new Messenger(binder);
        try {
            // *****REQ_INIT****************
            Message msgInit = Message.obtain(null, 1, 0, 0);
            Bundle b = new Bundle();
            b.putString("appid", this.owner.appId);
            msgInit.replyTo = this.owner.replyMessenger;
            msgInit.setData(b);
            this.owner.serviceMessenger.send(msgInit);

            // *****REQ_REGISTER_CALLERINFO****************
            
            Bundle registerPackageInfo = new Bundle();
            registerPackageInfo.putString("appid", this.owner.appId);
            registerPackageInfo.putString("package", this.owner.context.getPackageName());

            Message registerPkgMsg = Message.obtain(null, 30, 0, 0);
            registerPkgMsg.replyTo = this.owner.replyMessenger;
            registerPkgMsg.setData(registerPackageInfo);
            this.owner.serviceMessenger.send(registerPkgMsg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.serviceMessenger = null;
    }
}
