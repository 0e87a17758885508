package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.store.ProviderUris;

/**
 * Looks a user id up among the logged-in user's contacts (the contact table, by user_id).
 */
public class ContactChecker {

	/** True when the contact table holds a row for the user id. */
	public static boolean hasContact(Context context, int userId) {
		return queryContact(context, String.valueOf(userId), "_id") != null;
	}

	/** The mobile number of the contact with the user id; null when there is no such contact. */
	public static String getMobileNumber(Context context, String userId) {
		return queryContact(context, userId, "mobile_no");
	}

	private static String queryContact(Context context, String userId, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.contactUri, new String[] { column },
					"user_id = ? ", new String[] { userId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				String value = cursor.getString(0);
				// A row without the value still counts for hasContact, which asks for _id.
				return value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
