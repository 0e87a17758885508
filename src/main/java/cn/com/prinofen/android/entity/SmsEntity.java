package cn.com.prinofen.android.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import cn.com.prinofen.core.model.contact.Contact;

/**
 * An SMS as the client shows and answers it: its sender's number and name, body and time, the
 * contact it came from once resolved, and the reply the user wrote.
 */
public class SmsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Read states: not read yet, read */
	public static final int UNREAD = 0;
	public static final int READ = 1;

	private String uri;
	private String address;
	private String name;
	private String body;
	private long time;
	private String replyContent;
	private Contact contact;
	private transient Bitmap photo;
	private int readState = UNREAD;
	private boolean contactResolved;
	private boolean cached;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The sender's number */
	public String getNumber() {
		return address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public int getReadState() {
		return readState;
	}

	public void markRead() {
		readState = READ;
	}

	/** Whether the sender's contact has been looked up (found or not) */
	public boolean isContactResolved() {
		return contactResolved;
	}

	public void markContactResolved() {
		contactResolved = true;
	}

	/** Whether the SMS is kept in the list of those shown */
	public boolean isCached() {
		return cached;
	}

	public void markCached() {
		cached = true;
	}
}
