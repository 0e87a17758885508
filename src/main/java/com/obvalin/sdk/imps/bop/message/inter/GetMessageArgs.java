/*
 * Holds the parameters for fetching messages in one conversation: a sync id, a count, the contact
 * id and an event type. The setter normalizes the contact id so it carries "@" plus the app key
 * from Account. The Parcelable round trip writes and reads the four fields in one fixed order.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class GetMessageArgs implements Parcelable {
	
	
	@Override
	public String toString() {
		return "GetMessageArgs [syncId=" + syncId + ", count=" + count
				+ ", contactId=" + contactId + ", eventType=" + eventType
				+ ", CREATOR=" + CREATOR + "]";
	}
	private long syncId;
	private int count;
	
	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	private String contactId;
	private int eventType;
	
	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		// The suffix is appended only when the id does not already contain it, so calling the
		// setter again, or on an id read back from a Parcel, never doubles it; with app key k,
		// "alice" becomes "alice@k" and "alice@k" stays unchanged.
		if(contactId.contains("@"+Account.getAppkey())) {
			this.contactId = contactId;
		} else {
			this.contactId = contactId+"@"+Account.getAppkey();
		}
	}

	public long getSyncId() {
		return syncId;
	}

	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public static final Parcelable.Creator<GetMessageArgs> CREATOR = new Parcelable.Creator<GetMessageArgs>() {
		public GetMessageArgs createFromParcel(Parcel in) {
			GetMessageArgs args = new GetMessageArgs();
			// Fields are read in writeToParcel's order: syncId, count, contactId, eventType.
			args.setSyncId(in.readLong());
			args.setCount(in.readInt());
			args.setContactId(in.readString());
			args.setEventType(in.readInt());
			return args;
		}

		public GetMessageArgs[] newArray(int size) {
			return null;
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(syncId);
		dest.writeInt(count);
		dest.writeString(contactId);
		dest.writeInt(eventType);
	}
}
