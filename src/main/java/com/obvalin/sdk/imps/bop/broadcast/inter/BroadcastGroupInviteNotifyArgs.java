/*
 * Carries a group invitation notice through an Android Parcel: a group ID, the user who sent it, a
 * list of GroupInviteNotify items, and creation-time and sort-key strings. A Parcel keeps no field
 * names, so writeToParcel and CREATOR.createFromParcel must handle the five fields in one shared
 * order.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BroadcastGroupInviteNotifyArgs implements Parcelable {

	private String groupId;
	
	private String sourceUser;
	
	/**
	 * Each element is itself Parcelable and is rebuilt through GroupInviteNotify's CREATOR when
	 * read back.
	 */
	private List<GroupInviteNotify> items;
	
	private String createTime;
	
	private String sortKey;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSourceUser() {
		return sourceUser;
	}

	public void setSourceUser(String sourceUser) {
		this.sourceUser = sourceUser;
	}

	public List<GroupInviteNotify> getItems() {
		return items;
	}

	public void setItems(List<GroupInviteNotify> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "BroadcastGroupInviteNotifyArgs [groupId=" + groupId
				+ ", sourceUser=" + sourceUser + ", createTime=" + createTime
				+ ", sortKey=" + sortKey + ", items=" + items + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(sourceUser);
		// The list sits third, between two strings; writeList records each element together with
		// its type so the reader can rebuild it.
		dest.writeList(items);
		dest.writeString(createTime);
		dest.writeString(sortKey);
	}

	public static final Parcelable.Creator<BroadcastGroupInviteNotifyArgs> CREATOR = new Parcelable.Creator<BroadcastGroupInviteNotifyArgs>() {

		@Override
		public BroadcastGroupInviteNotifyArgs createFromParcel(Parcel source) {
			BroadcastGroupInviteNotifyArgs args = new BroadcastGroupInviteNotifyArgs();
			args.setGroupId(source.readString());
			args.setSourceUser(source.readString());
			// The class loader of GroupInviteNotify lets readArrayList find that class when it
			// rebuilds elements; the result is an untyped ArrayList, so the element type is not
			// checked here.
			args.setItems(source.readArrayList(GroupInviteNotify.class.getClassLoader()));
			args.setCreateTime(source.readString());
			args.setSortKey(source.readString());
			return args;
		}

		@Override
		public BroadcastGroupInviteNotifyArgs[] newArray(int size) {
			return new BroadcastGroupInviteNotifyArgs[size];
		}
	};
}
