package com.cmcc.aoe.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The log of requests sent to the push platform and not answered yet, one entry per key (the app
 * id, or the step: "dnsreg", "passkeyreg", "reg", "heart"), and the registration step reached.
 * Entries are kept in memory and written through to the tasks table of ServiceDatabase, which the
 * service clears when it starts.
 */
public class GatewayRegistry {

    private static GatewayRegistry instance;

    /** The database of the tasks table; set by init. */
    public static SQLiteOpenHelper dbHelper;

    private final Map<String, HeartbeatMessage> entries = new LinkedHashMap<String, HeartbeatMessage>();
    private String step;

    /** Starts a fresh registry when the service starts. */
    public static synchronized void init(Context context) {
        ServiceDatabase.getInstance(context);
        dbHelper = ServiceDatabase.helper;
        instance = new GatewayRegistry();
    }

    public static synchronized GatewayRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new GatewayRegistry();
        }
        return instance;
    }

    public static GatewayRegistry from(Context context) {
        return getInstance(context);
    }

    /** Logs the request under its key (its app id when it has one), replacing an older one. */
    public synchronized void add(HeartbeatMessage message) {
        String key = message.getAppId() != null ? message.getAppId() : message.getKey();
        entries.put(key, message);
        if (dbHelper != null) {
            ContentValues v = new ContentValues();
            v.put("key", key);
            v.put("type", message.getType());
            v.put("time", message.getTimestamp());
            dbHelper.getWritableDatabase().insertWithOnConflict("tasks", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The logged requests, oldest first. */
    public synchronized List<HeartbeatMessage> list() {
        return new ArrayList<HeartbeatMessage>(entries.values());
    }

    public synchronized HeartbeatMessage get(String key) {
        return entries.get(key);
    }

    public synchronized HeartbeatMessage remove(String key) {
        if (dbHelper != null) {
            dbHelper.getWritableDatabase().delete("tasks", "key=?", new String[] {key});
        }
        return entries.remove(key);
    }

    /** The request under this key was answered. */
    public void complete(String key) {
        remove(key);
    }

    /** The request under this key was given up. */
    public void cancel(String key) {
        remove(key);
    }

    public synchronized void markStep(String newStep) {
        step = newStep;
    }

    public void setStep(String newStep) {
        markStep(newStep);
    }

}
