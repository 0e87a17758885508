/*
 * Dispatches start intents on the string extra "extra_key": "extra_service_init_beside" runs
 * BesideInitUtil's initBeside with the application, and "extra_service_notice" stores a NoticeData
 * taken from "extra_service_notice_data" through BesideInitUtil.saveNofityToDB. This work happens
 * inside onStartCommand, before the intent is handed to IntentService, and onHandleIntent does
 * nothing with the queued intent.
 */
package com.obvalin.beside.prinofen;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.utils.log.LogSystem;

public class Prinofen2BesideService extends IntentService {
    private static final String TAG = "Fetion2BesideService";
    public Prinofen2BesideService() {
        super("Fetion2BesideService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogSystem.d(TAG, "Prinofen2BesideService onStart startId= " + startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogSystem.d(TAG, "Prinofen2BesideService onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getExtras returns null when the intent carries no extras; the service then skips
        // dispatch and only passes the intent to the superclass.
        final Bundle extras = intent.getExtras();
        LogSystem.d(TAG, "Prinofen2BesideService onStartCommand,flags=" + flags + " extras = " + extras);
        if (extras == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String flag ;
        // Any exception while reading the extra ends dispatch, and the intent is passed on
        // unchanged.
        try {
            flag = intent.getStringExtra("extra_key");
        } catch (Exception e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);
        }
        LogSystem.d(TAG, "Prinofen2BesideService onHandleIntent,flag = " + flag);
        if (TextUtils.isEmpty(flag)) {
            LogSystem.d(TAG, "Prinofen2BesideService onHandleIntent,flag isEmpty= " + flag);
            return super.onStartCommand(intent, flags, startId);
        }

        // Each path ends in super.onStartCommand, which queues the intent for onHandleIntent on
        // the worker thread and returns the restart mode chosen by IntentService.
        if ("extra_service_init_beside".equals(flag)) {
            //初始化beside业务逻辑。
            BesideInitUtil.getBesideInitUtilInstance().initBeside(getApplication(), true);

        } else if ("extra_service_notice".equals(flag)) {
            //notify 处理
            Parcelable obj = intent.getParcelableExtra("extra_service_notice_data");
            LogSystem.d(TAG, "Prinofen2BesideService onHandleIntent,obj = " + obj);
            // The instanceof test also covers null, so only an actual NoticeData is saved; any
            // other parcelable is logged and ignored.
            if (obj != null && obj instanceof NoticeData) {
                BesideInitUtil.saveNofityToDB(this, (NoticeData) obj);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
