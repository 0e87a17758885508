/*
 * Restarts the push service each time it is started. If this process has no SDK callback yet, it
 * rebuilds one from the saved app id and callback class name and reinitializes the SDK with it. It
 * calls stopSelf on every path that doesn't throw.
 */
package com.cmcc.aoe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;

/**
 * software recovery. <br>
 * Re-open the service when the application has been killed <br>
 */

public class BindAoeService extends Service {
    private final String tag = "BindAoeService";

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The push service is restarted first, whatever happens with the callback below.
        ServiceUtil.startServiceOnBoot(this); //重启Aoe服务
        // A callback already present means the SDK was initialized in this process, so nothing is
        // rebuilt.
        if (AoiSDK.mAoiCallback != null) {
            stopSelf();
        } else {
            String appid = ServiceUtil.getAppId(this);
            String call = ServiceUtil.getAoiCallback(this);
            if (call != null) {
                if (appid != null) { //如果应用的注册信息不为空，就通过应用传进来的第三方自定义的callback 重新向Aoe注册
                    Class cls;
                    try {
                        // The saved name must be a class with an accessible no-arg constructor.
                        // Load or construction failures are only printed, and the service still
                        // stops.
                        cls = Class.forName(call);
                        Object obj = cls.newInstance();
                        if (obj != null) {
                            Log.i("jdoe", "found call back");
                        } else {
                            Log.i("jdoe", "not found call back");
                        }
                        // An object that is not an AoiCallback is created and then ignored.
                        if (obj instanceof AoiCallback) {
                            android.util.Log.w(tag, "rebind AoiSDK init");
                            AoiCallback aoiCallback = (AoiCallback) obj;
                            aoiCallback.setContext(this.getApplicationContext());
                            AoiSDK aoiSDK = new AoiSDK();
                            // The application context, not this service, is handed to both the
                            // callback and the SDK.
                            aoiSDK.init(this.getApplicationContext(), appid, aoiCallback, true);
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    stopSelf();

                } else {
                    stopSelf();
                    Log.i("jdoe", "appId is null");
                }
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported, so clients have to start this service instead.
        return null;
    }

}
