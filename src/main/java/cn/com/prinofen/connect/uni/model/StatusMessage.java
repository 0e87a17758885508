/*
 * Holds four counters (forwards, likes, replies, pending) that move between components as a Parcel
 * and persist in SharedPreferences as one joined string under a fixed key.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class StatusMessage extends DataEntity implements Parcelable, RequestResult
{
	private int forwardCount;
	private int likeCount;
	private int replyCount;
	private int pendingCount;

	public StatusMessage()
	{
	}

	public StatusMessage(Parcel parcel)
	{
		// Parcel order is forward, like, reply, pending and must match writeToParcel; it differs
		// from the order used in preferences.
		this.forwardCount = parcel.readInt();
		this.likeCount = parcel.readInt();
		this.replyCount = parcel.readInt();
		this.pendingCount = parcel.readInt();
	}

	public final boolean hasAnyCount()
	{
		return (this.forwardCount > 0) || (this.replyCount > 0) || (this.likeCount > 0) || (this.pendingCount > 0);
	}

	@Override
	public final void loadFromPreferences(SharedPreferences preferences) {
		String str = preferences.getString(PREF_KEY, null);
		if (str != null) {
			// Stored order is reply, like, forward, pending, matching saveToPreferences. A stored
			// value that splits into 3, 5, 0 and 2 gives three replies, five likes, no forwards
			// and two pending. With fewer than four parts the current counts are kept, and a
			// non-numeric part makes Integer.valueOf throw NumberFormatException.
			String[] parts = str.split("@xDragonJx@");
			if (parts.length >= 4) {
				replyCount = Integer.valueOf(parts[0]).intValue();
				likeCount = Integer.valueOf(parts[1]).intValue();
				forwardCount = Integer.valueOf(parts[2]).intValue();
				pendingCount = Integer.valueOf(parts[3]).intValue();
			}
		}
	}

	@Override
	public final void saveToPreferences(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_KEY, joinFields(String.valueOf(replyCount), String.valueOf(likeCount), String.valueOf(forwardCount), String.valueOf(pendingCount)));
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public final int getForwardCount()
	{
		return forwardCount;
	}

	@Override
	public final String getPreferenceKey() {
		return PREF_KEY;
	}

	public final int getReplyCount()
	{
		return replyCount;
	}

	public final void setForwardCount(int count)
	{
		forwardCount = count;
	}

	public final void setLikeCount(int count)
	{
		likeCount = count;
	}


	public final void setReplyCount(int count)
	{
		replyCount = count;
	}

	public final void setPendingCount(int count)
	{
		pendingCount = count;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(forwardCount);
		parcel.writeInt(likeCount);
		parcel.writeInt(replyCount);
		parcel.writeInt(pendingCount);
	}

	private static String PREF_KEY = "StatusMessage";

	public static final Parcelable.Creator CREATOR = new StatusMessageCreator();
}
