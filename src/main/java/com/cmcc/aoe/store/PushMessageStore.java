package com.cmcc.aoe.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages kept for apps that could not be reached, in the push_messages table of
 * ServiceDatabase.
 */
public class PushMessageStore {

    private PushMessageStore(Context context) {
        ServiceDatabase.getInstance(context);
    }

    public static PushMessageStore getInstance(Context context) {
        return new PushMessageStore(context);
    }

    /** Opens the store's table when the service starts. */
    public void init() {
        ServiceDatabase.helper.getWritableDatabase();
    }

    public long save(PushMessage message) {
        ContentValues v = new ContentValues();
        v.put("appid", message.getAppId());
        v.put("msg_id", message.getMessageId());
        v.put("type", message.getType());
        v.put("push_type", message.getPushType());
        v.put("property", message.getMessage());
        v.put("task_id", message.getTaskId());
        v.put("data", message.getContent());
        long id = ServiceDatabase.helper.getWritableDatabase().insert("push_messages", null, v);
        message.setRecordId(id);
        return id;
    }

    public List<PushMessage> queryByAppId(String appId) {
        List<PushMessage> list = new ArrayList<PushMessage>();
        Cursor c = ServiceDatabase.helper.getReadableDatabase().query("push_messages", null, "appid=?",
                new String[] {appId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                PushMessage m = new PushMessage();
                m.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
                m.setAppId(c.getString(c.getColumnIndexOrThrow("appid")));
                m.setMsgId(c.getString(c.getColumnIndexOrThrow("msg_id")));
                m.setType(c.getString(c.getColumnIndexOrThrow("type")));
                m.setPushType(c.getString(c.getColumnIndexOrThrow("push_type")));
                m.setPushProperty(c.getString(c.getColumnIndexOrThrow("property")));
                m.setTaskId(c.getString(c.getColumnIndexOrThrow("task_id")));
                m.setData(c.getBlob(c.getColumnIndexOrThrow("data")));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The app registered again: its kept messages are marked as now deliverable. */
    public void markRegistered(String appId) {
        ContentValues v = new ContentValues();
        v.put("registered", 1);
        ServiceDatabase.helper.getWritableDatabase().update("push_messages", v, "appid=?", new String[] {appId});
    }

    public void deleteMessage(long recordId) {
        ServiceDatabase.helper.getWritableDatabase().delete("push_messages", "_id=?",
                new String[] {String.valueOf(recordId)});
    }

    public void deleteAll() {
        ServiceDatabase.helper.getWritableDatabase().delete("push_messages", null, null);
    }
}
