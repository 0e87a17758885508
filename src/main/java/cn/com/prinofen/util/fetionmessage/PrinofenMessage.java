/*
 * Holds one row of the conversation-detail provider, loaded by its _id through loadById. The
 * fields are copied once from named columns. Only fromSmsUp can be changed afterwards, and
 * MessageIntentBuilder does this before sending.
 */
package cn.com.prinofen.util.fetionmessage;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;

public class PrinofenMessage {

    private long messageId;

    private String content;

    private String md5Id;

    /**
     * Filled from the formated_content column; MessageIntentBuilder parses it for attached cards.
     */
    private String formattedContent;

    private String contentType;

    private int messageType;

    /**
     * Stored from_sms_up value; setFromSmsUp overwrites it in memory only and does not update the
     * row.
     */
    private int fromSmsUp;

    private String savePath;

    /**
     * Returns null when the cursor is null or has no row for the id. Exceptions are logged and not
     * rethrown, and the finally block closes the cursor on every path.
     */
    public static final PrinofenMessage loadById(Context context, long id) {
        Cursor cursor = null;
        PrinofenMessage prinofenMessage = null;
        try {
            // The id is passed as a string selection argument; for example, 42 becomes "42".
            cursor = context.getContentResolver()
                    .query(ProviderUris.CONVERSATION_DETAIL_URI, null,
                            "_id =?", new String[] {
                                id + ""
                            }, null);
            // Only the first row is read, which is enough for a lookup on _id.
            if (cursor != null && cursor.moveToFirst()) {
                prinofenMessage = new PrinofenMessage();
                prinofenMessage.messageId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                prinofenMessage.content = cursor.getString(cursor
                        .getColumnIndex("content"));
                prinofenMessage.md5Id = cursor.getString(cursor
                        .getColumnIndex("message_md5_id"));
                prinofenMessage.formattedContent = cursor.getString(cursor
                        .getColumnIndex("formated_content"));
                prinofenMessage.contentType = cursor.getString(cursor
                        .getColumnIndex("content_type"));
                prinofenMessage.messageType = cursor.getInt(cursor
                        .getColumnIndex("message_type"));
                prinofenMessage.fromSmsUp = cursor
                        .getInt(cursor
                                .getColumnIndex("from_sms_up"));
                prinofenMessage.savePath = cursor.getString(cursor
                        .getColumnIndex("save_path"));
            }
        } catch (Exception e) {
            PrinofenLog.error("fetionmessagebean", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return prinofenMessage;
    }

    public long getId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getMd5Id() {
        return md5Id;
    }

    public String getFormattedContent() {
        return formattedContent;
    }

    public String getContentType() {
        return contentType;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getFromSmsUp() {
        return fromSmsUp;
    }

    public void setFromSmsUp(int isFromSmsUp) {
        fromSmsUp = isFromSmsUp;
    }

    public String getSavePath() {
        return savePath;
    }

}
