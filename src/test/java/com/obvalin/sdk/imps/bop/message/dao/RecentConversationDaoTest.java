package com.obvalin.sdk.imps.bop.message.dao;


import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.obvalin.sdk.imps.DatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentConversationDaoTest {

    private static RecentConversationData message(String target, String content) {
        RecentConversationData data = new RecentConversationData();
        data.setTarget(target);
        data.setContent(content);
        data.setContent_type("text/plain");
        data.setEvent_type(1);
        return data;
    }

    private static String[] row(Context context, String owner, String target) {
        Cursor c = DatabaseUtil.getDatabase(context, 1).query("recent_conversation",
                new String[] {"content", "unread_count", "sync_id"}, "owner_id = ? and target_id = ?",
                new String[] {owner, target}, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return new String[] {c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            c.close();
        }
    }

    @Test
    public void receivedMessagesCountAsUnreadAndSentOnesDoNot() {
        Context context = RuntimeEnvironment.getApplication();
        RecentConversationDao.insertRecentConversationData(context, message("bob", "hi"), "me", 2);
        RecentConversationDao.insertRecentConversationData(context, message("bob", "again"), "me", 2);
        RecentConversationDao.insertRecentConversationData(context, message("bob", "my answer"), "me", 1);
        assertEquals("my answer", row(context, "me", "bob")[0]);
        assertEquals("2", row(context, "me", "bob")[1]);

        RecentConversationData sent = new RecentConversationData();
        sent.setSyncId(77);
        RecentConversationDao.updateRecentConversationData(context, sent, "bob", "me");
        assertEquals("77", row(context, "me", "bob")[2]);
        assertEquals("my answer", row(context, "me", "bob")[0]);

        ContentValues read = new ContentValues();
        read.put("unread_count", 0);
        RecentConversationDao.updateRecentConversationData(context, read, "bob", "me");
        assertEquals("0", row(context, "me", "bob")[1]);

        assertEquals(1, RecentConversationDao.deleteRecentConversationData(context, "me", "bob"));
    }
}
