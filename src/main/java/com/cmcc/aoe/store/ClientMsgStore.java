package com.cmcc.aoe.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The ids of the pushed messages already delivered, in the client_msgs table of ServiceDatabase;
 * trim keeps the newest MAX_RECORDS.
 */
public class ClientMsgStore {

    static final int MAX_RECORDS = 200;

    private ClientMsgStore(Context context) {
        ServiceDatabase.getInstance(context);
    }

    public static ClientMsgStore getInstance(Context context) {
        return new ClientMsgStore(context);
    }

    public ClientMsgRecord find(String msgId) {
        if (msgId == null) {
            return null;
        }
        Cursor c = ServiceDatabase.helper.getReadableDatabase().query("client_msgs", null, "msg_id=?",
                new String[] {msgId}, null, null, null);
        try {
            return c.moveToFirst() ? new ClientMsgRecord(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    public void insert(ClientMsgRecord record) {
        ContentValues v = new ContentValues();
        v.put("msg_id", record.getMsgId());
        v.put("time", record.getTime());
        ServiceDatabase.helper.getWritableDatabase().insertWithOnConflict("client_msgs", null, v,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes all but the newest MAX_RECORDS records. */
    public void trim() {
        ServiceDatabase.helper.getWritableDatabase().delete("client_msgs",
                "msg_id NOT IN (SELECT msg_id FROM client_msgs ORDER BY CAST(time AS INTEGER) DESC LIMIT ?)",
                new String[] {String.valueOf(MAX_RECORDS)});
    }
}
