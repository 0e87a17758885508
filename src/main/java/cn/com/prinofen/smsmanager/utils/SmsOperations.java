package cn.com.prinofen.smsmanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.smsmanager.contact.ConversationList;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SMS list does to the phone's messages and to the app's own per-thread settings: the
 * pin time (top_time, 0 = not pinned) and the notification flag (ismove, 1 = folded into the
 * notification group) of each thread, kept in ProviderUris.smsMessageUri and read back by
 * SmsManagerCache. Thread -1 is the notification group itself. Counts are -1 when the store
 * fails, uris null.
 */
public final class SmsOperations {

    private static final String TAG = "SmsOperations";

    private SmsOperations() {
    }

    /** Writes a new setting row for the thread: its pin time and notification flag. */
    public static Uri moveConversation(Context context, int threadId, long topTime, int isMove) {
        ContentValues values = new ContentValues();
        values.put("thread_id", String.valueOf(threadId));
        values.put("top_time", topTime);
        values.put("ismove", isMove);
        try {
            return context.getContentResolver().insert(ProviderUris.smsMessageUri, values);
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "moveConversation: " + e);
            return null;
        }
    }

    /** Changes the thread's pin time, and its notification flag unless isMove is -1. */
    public static int updateConversation(Context context, int threadId, long topTime, int isMove) {
        ContentValues values = new ContentValues();
        values.put("top_time", topTime);
        if (isMove != -1) {
            values.put("ismove", isMove);
        }
        try {
            return context.getContentResolver().update(ProviderUris.smsMessageUri, values, "thread_id = ?",
                    new String[]{String.valueOf(threadId)});
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "updateConversation: " + e);
            return -1;
        }
    }

    /** Drops the thread's setting row, so it is neither pinned nor a notification any more. */
    public static int deleteConversation(Context context, int threadId) {
        try {
            return context.getContentResolver().delete(ProviderUris.smsMessageUri, "thread_id = ?",
                    new String[]{String.valueOf(threadId)});
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "deleteConversation: " + e);
            return -1;
        }
    }

    /** Marks the received messages of one thread read. */
    public static int markAsRead(Context context, String threadId) {
        List<String> threads = new ArrayList<String>();
        threads.add(threadId);
        return markThreadsRead(context, threads, threadId);
    }

    /**
     * Marks the received messages of the given threads read; null threads means every thread.
     * label only names the group in the log.
     */
    public static int markThreadsRead(Context context, List<String> threadIds, String label) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        StringBuilder where = new StringBuilder("read = 0");
        String[] args = null;
        if (threadIds != null) {
            if (threadIds.isEmpty()) {
                return 0;
            }
            where.append(" AND ").append(inClause(threadIds.size()));
            args = threadIds.toArray(new String[threadIds.size()]);
        }
        try {
            int count = context.getContentResolver().update(SmsProviderUris.CONTENT_URI, values, where.toString(), args);
            PrinofenLog.debug(TAG, "markThreadsRead " + label + ": " + count);
            return count;
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "markThreadsRead: " + e);
            return -1;
        }
    }

    /**
     * Deletes messages from the phone's store. mode 0: the one thread threadId; mode 1: the
     * threads listed; mode 2: every thread folded into the notification group.
     */
    public static int deleteMessages(Context context, List<String> threadIds, String threadId, int mode) {
        List<String> threads = new ArrayList<String>();
        if (mode == 0 && !TextUtils.isEmpty(threadId)) {
            threads.add(threadId);
        } else if (mode == 1 && threadIds != null) {
            threads.addAll(threadIds);
        } else if (mode == 2) {
            for (SmsListBean bean : ConversationList.getSmsList(false)) {
                threads.add(String.valueOf(bean.getThreadId()));
            }
        }
        if (threads.isEmpty()) {
            return 0;
        }
        try {
            return context.getContentResolver().delete(SmsProviderUris.CONTENT_URI, inClause(threads.size()),
                    threads.toArray(new String[threads.size()]));
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "deleteMessages: " + e);
            return -1;
        }
    }

    private static String inClause(int count) {
        StringBuilder clause = new StringBuilder("thread_id IN (");
        for (int i = 0; i < count; i++) {
            clause.append(i == 0 ? "?" : ",?");
        }
        return clause.append(')').toString();
    }
}
