package cn.com.prinofen.util;

import android.graphics.Bitmap;

/**
 * One message of a phone SMS thread as SmsConversationActivity shows it: the sender's photo
 * (null when the number is no contact), time, text, address, the store's status column and its
 * type (1 received, 2 sent, 5 failed, 6 queued).
 */
public class SmsItem {

	private final Bitmap photo;
	private final long date;
	private final String content;
	private final String number;
	private final String status;
	private final int type;

	public SmsItem(Bitmap photo, long date, String content, String number, String status, int type) {
		this.photo = photo;
		this.date = date;
		this.content = content;
		this.number = number;
		this.status = status;
		this.type = type;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public long getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}
}
