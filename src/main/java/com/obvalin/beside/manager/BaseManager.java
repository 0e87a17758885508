/*
 * Base for managers that share an Android context, HTTP client, encrypted database helper and
 * engine, all set through init. It also holds a static five-thread pool for background work and a
 * main-thread Handler for posting results back.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.provider.BesideDatabase;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseManager {

    /**
     * Static, so one pool serves every manager instance, and at most five submitted tasks run at
     * once across all managers.
     */
    private static ExecutorService sDataBasePool = Executors.newFixedThreadPool(5);

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;

    protected BesideHttpClient mHttpClient;

    protected BesideDatabase mDBHelper;
    
    protected BesideEngine mEngine;

    /**
     * The client and database are only built while still null, so repeat calls keep the existing
     * ones. A RuntimeException is logged and swallowed, which can leave later fields, including
     * mEngine, unset.
     */
    protected void init(Context context, BesideEngine engine) {
        try {
            mContext = context;
            if (mHttpClient == null) {
                mHttpClient = BesideHttpClient.getClient(mContext);
            }
            if(mDBHelper == null) {
                SQLiteDatabase.loadLibs(mContext);
                mDBHelper = new BesideDatabase(mContext);
            }
            
            mEngine = engine;
        } catch (RuntimeException e) {
            LogSystem.e("BaseManager", e.getMessage());
        }
    }

    protected void executeDBOperation(Runnable runnable) {
        sDataBasePool.execute(runnable);
    }
    
    public void clear (){
        destory();
    }
    public abstract void destory();

    public interface LoadDataListener<T> {

        void onFinish(List<T> ll);

        void onFailed(String reson);
    }
}
