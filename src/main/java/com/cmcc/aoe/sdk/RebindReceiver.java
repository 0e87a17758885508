package com.cmcc.aoe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.store.AoeBinding;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;

/**
 * receive AoeService restart and unbind broadcast messages.
 */
final class RebindReceiver extends BroadcastReceiver {
    final AoiSDK owner;

    RebindReceiver(AoiSDK sdk) {
        super();
        owner = sdk;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cmcc.aoe.service.ServiceRestartDone".equals(action)) {
            Log.showTestInfo("AoiSDK", "RebindReceiver rebind package name is:" + ServiceUtil.getAppId(owner.context));
            try {
                AoeServiceInfo svrritem = (AoeServiceInfo) intent.getSerializableExtra("rebind_aoe_version");
                PushAppRegistry pushAppRegistry = PushAppRegistry.getInstance(owner.context);

                // register the restarted service if it is not known yet
                if (pushAppRegistry.find(svrritem.getAppId()) == null) {
                    pushAppRegistry.add(svrritem);
                    AoeBinding aoeBinding = new AoeBinding(svrritem.getAppId(), svrritem.getPackageName());
                    BindingStore.getInstance(owner.context).add(aoeBinding);
                }
                Intent aoeIntent = new Intent();
                aoeIntent.setClassName(svrritem.getPackageName(), svrritem.getServiceName());
                owner.context.bindService(aoeIntent, owner.serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.showTestInfo("AoiSDK", "RebindReceiver rebind failed: " + e);
            }
        } else if ("com.cmcc.aoe.service.ServiceUnbind".equals(action)) {
            Log.showTestInfo("AoiSDK", "RebindReceiver unbind package name is:" + ServiceUtil.getAppId(owner.context));
            owner.unbindOlderService();
        }
    }
}
