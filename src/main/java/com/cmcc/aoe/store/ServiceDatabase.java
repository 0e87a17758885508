package com.cmcc.aoe.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The push client's database. Its table "versions" lists the push services found on the device,
 * newest version first; the other stores (bindings, kept push messages, delivered message ids,
 * logged requests) keep their tables here too.
 */
public class ServiceDatabase {

    private static final String DB_NAME = "aoe_services.db";
    private static final int DB_VERSION = 1;

    /** Opened by getInstance; ServiceUtil clears the versions table through it. */
    public static SQLiteOpenHelper helper;

    private static ServiceDatabase instance;

    private ServiceDatabase(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE versions (appid TEXT PRIMARY KEY, version TEXT, package TEXT,"
                        + " modified TEXT, service TEXT)");
                db.execSQL("CREATE TABLE bindings (appid TEXT PRIMARY KEY, service TEXT, token TEXT,"
                        + " fusion_id TEXT)");
                db.execSQL("CREATE TABLE push_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT,"
                        + " msg_id TEXT, type TEXT, push_type TEXT, property TEXT, task_id TEXT, data BLOB,"
                        + " registered INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE client_msgs (msg_id TEXT PRIMARY KEY, time TEXT)");
                db.execSQL("CREATE TABLE tasks (key TEXT PRIMARY KEY, type TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized ServiceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceDatabase(context);
        }
        return instance;
    }

    /** Adds the service, or replaces the one registered under the same app id. */
    public void addService(ServiceRecord record) {
        ContentValues values = new ContentValues();
        values.put("appid", record.getAppId());
        values.put("version", record.getVersion());
        values.put("package", record.getPackageName());
        values.put("modified", record.getLastModified());
        values.put("service", record.getServiceName());
        helper.getWritableDatabase().insertWithOnConflict("versions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All services, the newest version first (ties: the most recently changed package first). */
    public List<ServiceRecord> getServices() {
        List<ServiceRecord> list = new ArrayList<ServiceRecord>();
        Cursor c = helper.getReadableDatabase().query("versions", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        java.util.Collections.sort(list, new java.util.Comparator<ServiceRecord>() {
            @Override
            public int compare(ServiceRecord a, ServiceRecord b) {
                int byVersion = compareVersions(b.getVersion(), a.getVersion());
                return byVersion != 0 ? byVersion : String.valueOf(b.getLastModified()).compareTo(
                        String.valueOf(a.getLastModified()));
            }
        });
        return list;
    }

    public ServiceRecord getByAppId(String appId) {
        Cursor c = helper.getReadableDatabase().query("versions", null, "appid=?", new String[] {appId}, null,
                null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    private static ServiceRecord read(Cursor c) {
        return new ServiceRecord(c.getString(c.getColumnIndexOrThrow("version")),
                c.getString(c.getColumnIndexOrThrow("package")), c.getString(c.getColumnIndexOrThrow("appid")),
                c.getString(c.getColumnIndexOrThrow("modified")), c.getString(c.getColumnIndexOrThrow("service")));
    }

    /** Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.9.2"). */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
