/*
 * Wraps the answer to a notice list request, a status code plus a list of SystemNotifyDigest. It
 * flattens to a Parcel as an int followed by the list.
 */
package com.obvalin.sdk.imps.notify.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SystemNotifyListArgs implements Parcelable {

	private int statusCode; //状态返回结果
	private List<SystemNotifyDigest> notifyList; //通知摘要列表
	
	@Override
	public String toString() {
		return "SystemNotifyListArgs [statusCode=" + statusCode
				+ ", notifyList=" + notifyList + ", CREATOR=" + CREATOR + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<SystemNotifyDigest> getNotifyList() {
		return notifyList;
	}

	public void setNotifyList(List<SystemNotifyDigest> notifyList) {
		this.notifyList = notifyList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		// writeList stores each digest together with its class name, and stores a null list as a
		// marker that reads back as null.
		dest.writeList(notifyList);
	}
	
	public static final Creator<SystemNotifyListArgs> CREATOR = new Creator<SystemNotifyListArgs>() {

		@Override
		public SystemNotifyListArgs createFromParcel(Parcel source) {
			SystemNotifyListArgs args = new SystemNotifyListArgs();
			args.setStatusCode(source.readInt());
			// SystemNotifyDigest's class loader lets readArrayList rebuild the digests. The int
			// must be read first to match the write order.
			args.setNotifyList(source.readArrayList(SystemNotifyDigest.class.getClassLoader()));
			return args;
		}

		@Override
		public SystemNotifyListArgs[] newArray(int size) {
			return null;
		}
	};
}
