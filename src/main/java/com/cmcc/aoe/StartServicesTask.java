/*
 * Runs the service startup off the main thread. It installs the WatchDog, starts the push service,
 * registers the receivers, and starts two checker threads stored on the service's timerTask and
 * keepAliveTask fields. AoeService.finishStartup is called last, after all of these steps.
 */
package com.cmcc.aoe;

import android.os.AsyncTask;

import com.cmcc.aoe.aoi.SendMsgCheckerThread;
import com.cmcc.aoe.aoi.SentMsgCheckerThread;
import com.cmcc.aoe.watchdog.WatchDog;

final class StartServicesTask extends AsyncTask {

    final AoeService service;

    StartServicesTask(AoeService service0) {
        super();
        service = service0;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        WatchDog.install(service);
        service.startPushService();
        service.registerReceivers();
        service.timerTask = new SendMsgCheckerThread(service);
        service.timerTask.start();
        service.keepAliveTask = new SentMsgCheckerThread(service);
        service.keepAliveTask.start();
        AoeService.finishStartup();
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
