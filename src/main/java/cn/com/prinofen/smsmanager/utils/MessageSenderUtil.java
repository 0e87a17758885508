package cn.com.prinofen.smsmanager.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.AppReceivers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Sends SMS for the SMS screens and keeps their drafts in the phone's SMS store. The screen that
 * last asked for the instance is told when a message goes out (onMessageSend) and when the radio
 * reports the result (onMessageSendComleted, with Activity.RESULT_OK on success).
 */
public final class MessageSenderUtil {

    private static final String TAG = "MessageSenderUtil";
    private static final String ACTION_SMS_SENT = "cn.com.prinofen.smsmanager.utils.MessageSenderUtil.ACTION_SMS_SENT";
    private static final int TYPE_SENT = 2;

    /** What a screen hears about the messages it sends. */
    public interface MessageSenderListener {
        void onMessageSend();

        void onMessageSendComleted(int resultCode);
    }

    private static MessageSenderUtil instance;

    private final Context context;
    private WeakReference<MessageSenderListener> listenerRef = new WeakReference<MessageSenderListener>(null);

    private MessageSenderUtil(Context context) {
        this.context = context.getApplicationContext();
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                MessageSenderListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMessageSendComleted(getResultCode());
                }
            }
        };
        AppReceivers.register(this.context, sentReceiver, new IntentFilter(ACTION_SMS_SENT));
    }

    /** The shared sender; a listener context becomes the one that is told about sends. */
    public static synchronized MessageSenderUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSenderUtil(context);
        }
        if (context instanceof MessageSenderListener) {
            instance.listenerRef = new WeakReference<MessageSenderListener>((MessageSenderListener) context);
        }
        return instance;
    }

    /** Sends the text to the address (split into parts when long) and files it as sent. */
    public void sendMessage(String threadId, String address, String body) {
        MessageSenderListener listener = listenerRef.get();
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(body);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(i == parts.size() - 1 ? sent : null);
            }
            smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, null);
            saveMessage(threadId, address, body, null, TYPE_SENT);
            if (listener != null) {
                listener.onMessageSend();
            }
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "sendMessage: " + e);
            if (listener != null) {
                listener.onMessageSendComleted(Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * Files a message of the given type (3 for a draft) in the thread; a null date means now.
     * The phone's store may refuse it when this app is not the default SMS app.
     */
    public void saveMessage(String threadId, String address, String body, Long date, int type) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("address", address);
        values.put("body", body);
        values.put("date", date == null ? System.currentTimeMillis() : date);
        values.put("read", 1);
        values.put("type", type);
        try {
            context.getContentResolver().insert(SmsProviderUris.CONTENT_URI, values);
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "saveMessage: " + e);
        }
    }

    /** Removes the thread's messages of the given type, e.g. its draft. */
    public int deleteMessage(String threadId, int type) {
        try {
            return context.getContentResolver().delete(SmsProviderUris.CONTENT_URI, "thread_id = ? AND type = ?",
                    new String[]{threadId, String.valueOf(type)});
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "deleteMessage: " + e);
            return 0;
        }
    }
}
