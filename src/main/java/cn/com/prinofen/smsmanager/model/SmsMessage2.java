package cn.com.prinofen.smsmanager.model;

import android.graphics.Bitmap;

/**
 * One message of an SMS thread as SmsConversationActivity lists it: its row id in the phone's SMS
 * store, the photo shown beside it, time, text, address, the store's status column and its type
 * (1 received, 2 sent, 3 draft, 4 outbox, 5 failed).
 */
public class SmsMessage2 {

    private final int id;
    private final Bitmap headPhoto;
    private final long date;
    private final String body;
    private final String address;
    private final String status;
    private final int type;

    public SmsMessage2(int id, Bitmap headPhoto, long date, String body, String address, String status, int type) {
        this.id = id;
        this.headPhoto = headPhoto;
        this.date = date;
        this.body = body;
        this.address = address;
        this.status = status;
        this.type = type;
    }

    /** The row id, as text. */
    public String getId() {
        return String.valueOf(id);
    }

    public Bitmap getHeadPhoto() {
        return headPhoto;
    }

    public long getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
