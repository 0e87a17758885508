/*
 * Feed content for a new-friend event. It holds an author's id, name, remark and optional avatar,
 * and moves them through a Parcel. buildDetail and buildSummary produce the same highlighted line
 * "和 <name> 成为好友".
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class Author extends FeedContent implements Parcelable, ConnectModel {

	public Author() {

	}

	/**
	 * Reads must follow the exact order writeToParcel writes: id, name, remark, avatar flag, then
	 * the avatar if present.
	 */
	public Author(Parcel parcel) {
		this.authorId = parcel.readInt();
		this.name = ParcelStrings.readString(parcel);
		this.remark = ParcelStrings.readString(parcel);
		// A flag of 1 means an avatar Parcelable follows; 0 means avatar stays null.
		if (parcel.readInt() == 1) {
			this.avatar = (ConnectResource) parcel
					.readParcelable(ConnectResource.class.getClassLoader());
		}
	}

	/**
	 * Parcelable requires a static CREATOR; the one used here is AuthorCreator.
	 */
	public static final Parcelable.Creator CREATOR = new AuthorCreator();
	private int authorId;
	private String name;
	private String remark;
	private ConnectResource avatar;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.authorId);
		ParcelStrings.writeString(parcel, this.name);
		ParcelStrings.writeString(parcel, this.remark);
		if (avatar != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(this.avatar, flags);
		} else {
			parcel.writeInt(0);
		}
	}

	public final void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void setAvatar(ConnectResource avatar) {
		this.avatar = avatar;
	}

	@Override
	public final Photo getPhoto() {
		return null;
	}

	public final ConnectResource getAvatar() {
		return this.avatar;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		String str = "和 " + this.name + " 成为好友";
		// "和 " is two characters, so 2 + name length is the index just past the name. For example,
		// name "abc" gives 5, the end of "和 abc".
		return SpanUtil.highlight(str, 2 + this.name.length());
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// Builds the same text and index as buildDetail.
		String str = "和 " + this.name + " 成为好友";
		return SpanUtil.highlight(str, 2 + this.name.length());
	}

	public final int getAuthorId() {
		return this.authorId;
	}

	public final String getName() {
		return this.name;
	}
}
