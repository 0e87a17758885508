/*
 * Wraps a list of per-contact recent message entries so it can be passed between processes as a
 * Parcelable. writeToParcel writes the whole list in one writeList call, and the CREATOR reads it
 * back with readArrayList.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactRecentMessageResponseArgs implements Parcelable {
	private List<ContactRecentMessageRsp> list;

	@Override
	public String toString() {
		return "ContactRecentMessageResponseArgs [list=" + list + "]";
	}
	
	public List<ContactRecentMessageRsp> getList() {
		return list;
	}

	public void setList(List<ContactRecentMessageRsp> list) {
		this.list = list;
	}

	public static final Parcelable.Creator<ContactRecentMessageResponseArgs> CREATOR = new Parcelable.Creator<ContactRecentMessageResponseArgs>() {
		public ContactRecentMessageResponseArgs createFromParcel(Parcel in) {
			ContactRecentMessageResponseArgs rsps = new ContactRecentMessageResponseArgs();
			// The element class loader lets the Parcel rebuild each ContactRecentMessageRsp entry
			// that writeList stored; a null list written by writeToParcel comes back as null.
			List<ContactRecentMessageRsp> clist = in.readArrayList(ContactRecentMessageRsp.class.getClassLoader());
			rsps.setList(clist);
			return rsps;
		}

		public ContactRecentMessageResponseArgs[] newArray(int size) {
			return new ContactRecentMessageResponseArgs[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(list);
	}
}
