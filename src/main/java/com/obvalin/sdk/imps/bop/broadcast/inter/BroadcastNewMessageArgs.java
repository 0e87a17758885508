/*
 * Parcelable wrapper that delivers an event type code and a list of NewMessage items in one
 * notification. writeToParcel writes the int first and the list second, and CREATOR reads them
 * back in that order.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 新消息通知参数
 * 
 */
public class BroadcastNewMessageArgs implements Parcelable {

	/** 事件类型 */
	private int eventType;

	/** 消息列表 */
	private List<NewMessage> messageList;

	@Override
	public String toString() {
		return "BroadcastNewMessageArgs [eventType=" + eventType + ", messageList=" + messageList
		        + "]";
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public List<NewMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<NewMessage> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventType);
		// As writeList walks the list, each NewMessage is written through its own writeToParcel.
		dest.writeList(messageList);
	}

	public static final Parcelable.Creator<BroadcastNewMessageArgs> CREATOR = new Parcelable.Creator<BroadcastNewMessageArgs>() {

		@Override
		public BroadcastNewMessageArgs createFromParcel(Parcel source) {
			BroadcastNewMessageArgs args = new BroadcastNewMessageArgs();
			args.setEventType(source.readInt());
			// NewMessage's class loader lets readArrayList locate that class to rebuild each
			// element; the list comes back untyped and is assigned without a check.
			args.setMessageList(source.readArrayList(NewMessage.class.getClassLoader()));
			return args;
		}

		@Override
		public BroadcastNewMessageArgs[] newArray(int size) {
			return new BroadcastNewMessageArgs[size];
		}
	};

}
