package com.cmcc.aoe.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps' registrations with the gateway, in the bindings table of ServiceDatabase, one per app
 * id.
 */
public class BindingStore {

    private final ServiceDatabase db;

    private BindingStore(Context context) {
        db = ServiceDatabase.getInstance(context);
    }

    public static BindingStore getInstance(Context context) {
        return new BindingStore(context);
    }

    public static BindingStore from(Context context) {
        return getInstance(context);
    }

    private static ContentValues values(AoeBinding b) {
        ContentValues v = new ContentValues();
        v.put("appid", b.getAppId());
        v.put("service", b.getService());
        v.put("token", b.getToken());
        v.put("fusion_id", b.getSecondId());
        return v;
    }

    /** Stores the binding, replacing one of the same app id. */
    public void insert(AoeBinding binding) {
        ServiceDatabase.helper.getWritableDatabase().insertWithOnConflict("bindings", null, values(binding),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void add(AoeBinding binding) {
        insert(binding);
    }

    public void update(AoeBinding binding) {
        ServiceDatabase.helper.getWritableDatabase().update("bindings", values(binding), "appid=?",
                new String[] {binding.getAppId()});
    }

    public AoeBinding findByAppId(String appId) {
        Cursor c = ServiceDatabase.helper.getReadableDatabase().query("bindings", null, "appid=?",
                new String[] {appId}, null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public AoeBinding find(String appId) {
        return findByAppId(appId);
    }

    public List<AoeBinding> getAll() {
        List<AoeBinding> list = new ArrayList<AoeBinding>();
        Cursor c = ServiceDatabase.helper.getReadableDatabase().query("bindings", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAll() {
        ServiceDatabase.helper.getWritableDatabase().delete("bindings", null, null);
    }

    private static AoeBinding read(Cursor c) {
        AoeBinding b = new AoeBinding(c.getString(c.getColumnIndexOrThrow("appid")),
                c.getString(c.getColumnIndexOrThrow("service")), c.getString(c.getColumnIndexOrThrow("token")));
        b.setFusionId(c.getString(c.getColumnIndexOrThrow("fusion_id")));
        return b;
    }
}
