/*
 * Background service that hands its lifetime to a LogServiceDao: onCreate instantiates the class
 * named LOG_SERVICE_CORE, obtained through CmccInterface.getClass, and starts it with this service
 * as context, and onDestroy stops it.
 */
package com.cmcc.sso.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.security.CmccInterface;

public class LogService extends Service {
    private static final String LOG_SERVICE_CORE = "com.cmcc.sso.service.core.LogServiceCore";
    private LogServiceDao dao = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(dao == null){
            Class<?> clazz = CmccInterface.getClass(this, LOG_SERVICE_CORE);
            try {
                // Needs a public no-argument constructor; any failure, including a null class, is
                // caught and the service runs without a worker.
                dao = (LogServiceDao) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if(dao != null){
            dao.start(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where creation failed in onCreate.
        if(dao != null){
            dao.stop();
        }
    }

}
