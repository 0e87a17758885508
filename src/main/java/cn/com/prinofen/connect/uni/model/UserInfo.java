/*
 * Holds a user's profile: account type, status, level, a flag byte, nickname, signature, location,
 * avatar URL, avatar resource and a string user id. The full profile moves between components as a
 * Parcel. Only four fields (user id, city, avatar URL and the avatar's location) persist to
 * SharedPreferences as one joined string. Loading from preferences therefore leaves every other
 * field as it was.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class UserInfo extends DataEntity implements Parcelable, RequestResult
{
	private static final String PREFERENCES_NAME = "UserInfo";
  
	private int accountType;
	private int status;
	private int level;
	private String nickname;
	private String signature;
	private String avatarUrl;
	private String province;
	private String city;

	private byte flag;

	private String userId;

	private ConnectResource avatar;

	public UserInfo()
	{
	}

	public UserInfo(Parcel parcel)
	{
		// Reads ints, the flag byte, six strings and a flagged avatar in exactly the order
		// writeToParcel writes them; reordering either side shifts every later field.
		accountType = parcel.readInt();
		status = parcel.readInt();
		level = parcel.readInt();
		flag = parcel.readByte();
		nickname = ParcelStrings.readString(parcel);
		signature = ParcelStrings.readString(parcel);
		city = ParcelStrings.readString(parcel);
		avatarUrl = ParcelStrings.readString(parcel);
		province = ParcelStrings.readString(parcel);
		userId = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1)
			avatar = (ConnectResource) parcel.readParcelable(ConnectResource.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public final ConnectResource getAvatar() {
		return avatar;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	@Override
	public final String getPreferenceKey() {
		return PREFERENCES_NAME;
	}

	public final String getUserId() {
		return userId;
	}

	// Returns 0 when the user id is not a number
	public final int getUserIdNumber() {
		// A null user id also yields 0, since Integer.parseInt throws NumberFormatException for
		// null; "42" gives 42.
		int i = 0;
		try
    {
			i = Integer.parseInt(userId);
		}
		catch (NumberFormatException e) {
		}
		return i;
	}

	@Override
	public final void loadFromPreferences(SharedPreferences preferences) {
		String s = preferences.getString(PREFERENCES_NAME, null);
		if (s != null) {
			String[] strings = s.split("@xDragonJx@");
			// Part order is user id, city, avatar URL, avatar location, matching
			// saveToPreferences. Empty parts become null, and a non-empty location is rebuilt as a
			// new ConnectResource with the byte value 1.
			userId = (strings[0].length() == 0 ? null : strings[0]);
			city = (strings[1].length() == 0 ? null : strings[1]);
			avatarUrl = (strings[2].length() == 0 ? null : strings[2]);
			avatar = ( strings[3].length() == 0 ? null : new ConnectResource(strings[3], (byte) 1));
		}
	}

	@Override
	public final void saveToPreferences(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		// Only the avatar's location is kept, so loading rebuilds a fresh resource from it.
		editor.putString(PREFERENCES_NAME, joinFields(userId, city, avatarUrl, avatar == null ? null : avatar.getLocation()));
		editor.commit();
	}

	public final void setAccountType(int value) {
		this.accountType = value;
	}

	public final void setAvatar(ConnectResource i_avatar) {
		this.avatar = i_avatar;
	}

	public final void setAvatarUrl(String i_avatarUrl) {
		this.avatarUrl = i_avatarUrl;
	}

	public final void setCity(String i_city) {
		this.city = i_city;
	}

	public final void setFlag(byte i_flag) {
		this.flag = i_flag;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final void setNickname(String i_nickname) {
		this.nickname = i_nickname;
	}

	public final void setProvince(String i_province) {
		this.province = i_province;
	}

	public final void setSignature(String i_signature) {
		this.signature = i_signature;
	}

	public final void setStatus(int value) {
		this.status = value;
	}

	public final void setUserId(String i_userId) {
		this.userId = i_userId;
	}

	@Override
	public void writeToParcel(Parcel parcel, int a_flag) {
		parcel.writeInt(accountType);
		parcel.writeInt(status);
		parcel.writeInt(level);
		parcel.writeByte(flag);
		parcel.writeString(nickname);
		parcel.writeString(signature);
		parcel.writeString(city);
		parcel.writeString(avatarUrl);
		parcel.writeString(province);
		parcel.writeString(userId);
		// The int 1 or 0 before the avatar tells the parcel constructor whether a ConnectResource
		// follows.
		if (this.avatar != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(avatar, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
	}

	public static final Parcelable.Creator CREATOR = new UserInfoCreator();
}
