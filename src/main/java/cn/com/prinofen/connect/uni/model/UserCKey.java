/*
 * Holds a user name, a token and an expiry date. They are saved to SharedPreferences as one joined
 * string under the key returned by getPreferenceKey, and written to a Parcel.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import cn.com.prinofen.connect.uni.util.ImageUtils;

import java.util.Date;

public class UserCKey extends DataEntity implements Parcelable, RequestResult
{
	private String userName;
	private String token;
	private Date expiry;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public final String getPreferenceKey()
	{
		return "UserCKey";
	}

	@Override
	public final void loadFromPreferences(SharedPreferences preferences) {
		String str = preferences.getString("UserCKey", null);
		if (str != null) {
			String[] parts = str.split("@xDragonJx@");
			// Empty parts are turned back into null rather than kept as empty strings;
			// ImageUtils.parseDate turns the third part back into a Date.
			userName = (parts[0].length() == 0 ? null : parts[0]);
			token = (parts[1].length() == 0 ? null : parts[1]);
			expiry = (parts[2].length() == 0 ? null : ImageUtils.parseDate(parts[2]));
		}
	}

	@Override
	public final void saveToPreferences(SharedPreferences i_preferences) {
		SharedPreferences.Editor editor = i_preferences.edit();
		editor.putString("UserCKey", joinFields(userName, token, ImageUtils.formatDate(expiry)));
		editor.commit();
	}

	@Override
	public void writeToParcel(Parcel parcel, int a_flag)
	{
		// Strings go in the order user name, then token, then the formatted expiry only when one
		// is set.
		parcel.writeString(userName);
		parcel.writeString(token);
		if (expiry != null)
			parcel.writeString(ImageUtils.formatDate(expiry));
	}
}
