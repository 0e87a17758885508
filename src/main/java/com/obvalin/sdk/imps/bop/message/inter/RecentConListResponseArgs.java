/*
 * Wraps the recent conversation list, which is the result type of getRecentConversationList's
 * callback, so it can be parcelled. The whole list is written with writeList and read back with
 * readArrayList, using RecentConListRsp's class loader to rebuild each element.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecentConListResponseArgs implements Parcelable{

	private List<RecentConListRsp> list;
	
	@Override
	public String toString() {
		return "RecentConListResponseArgs [list=" + list + "]";
	}

	public List<RecentConListRsp> getList() {
		return list;
	}

	public void setList(List<RecentConListRsp> list) {
		this.list = list;
	}

	public static final Parcelable.Creator<RecentConListResponseArgs> CREATOR = new Parcelable.Creator<RecentConListResponseArgs>() {
		public RecentConListResponseArgs createFromParcel(Parcel in) {
			RecentConListResponseArgs rsps = new RecentConListResponseArgs();
			List<RecentConListRsp> clist = in.readArrayList(RecentConListRsp.class.getClassLoader());
			rsps.setList(clist);
			return rsps;
		}

		public RecentConListResponseArgs[] newArray(int size) {
			return null;
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(list);
	}
}
