/*
 * Reads single version values from content-provider rows. Six methods find the user row whose _id
 * equals the given id and each reads one column; getAccountNodeVersion finds a nav-node row by
 * account and node name instead. Each runs one query, reads only the first row if any, prints and
 * swallows any exception, and closes the cursor in finally. Most fall back to a caller-supplied
 * default when nothing usable was read. No state is kept between calls.
 */
package cn.com.prinofen.analytics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.store.ProviderUris;

public class VersionQuery {

	public static int getVersion(Context context, int museId, int defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		// -1 marks "nothing read", so a stored version of -1 cannot be told apart from a missing
		// row and also yields defaultVersion.
		int version = -1;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "version" }, "_id = ?",
					new String[] { String.valueOf(museId) }, null);
			// moveToFirst is false for an empty result, leaving the sentinel in place;
			// ContentResolver.query may return null, hence the null check.
			if (null != cursor && cursor.moveToFirst()) {
				version = cursor.getInt(0);
			}
		} catch (Exception e) {
			// Any failure, such as an unknown column or a provider error, is logged and treated
			// like a missing row.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading the column throws.
			if (null != cursor) {
				cursor.close();
			}
		}
		// Example: a row with version 5 returns 5; no row, or a stored -1, returns defaultVersion
		// as passed.
		return version != -1 ? version : defaultVersion;
	}

	public static String getContactVersion(Context context, int museId,
			String defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		String contactVer = null;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "contact_version" }, "_id=?",
					new String[] { String.valueOf(museId) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				contactVer = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		// TextUtils.isEmpty treats null (no row, or a null column) and "" alike, so an empty
		// stored string also yields defaultVersion.
		return !TextUtils.isEmpty(contactVer) ? contactVer : defaultVersion;
	}

	/**
	 * Same query shape as getContactVersion, reading contactgroup_version for the same user row.
	 */
	public static String getContactGroupVersion(Context context, int museId,
			String defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		String contactGroupVer = null;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "contactgroup_version" }, "_id=?",
					new String[] { String.valueOf(museId) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				contactGroupVer = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return !TextUtils.isEmpty(contactGroupVer) ? contactGroupVer
				: defaultVersion;
	}

	/**
	 * Reads pg_group_version; an empty or missing value returns defaultVersion.
	 */
	public static String getPgGroupVersion(Context context, int museId,
			String defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		String pgGroupVer = null;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "pg_group_version" }, "_id=?",
					new String[] { String.valueOf(museId) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				pgGroupVer = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return !TextUtils.isEmpty(pgGroupVer) ? pgGroupVer : defaultVersion;
	}

	/**
	 * Reads dgroup_version with the same null and empty handling.
	 */
	public static String getDgroupVersion(Context context, int museId,
			String defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		String dGroupVer = null;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "dgroup_version" }, "_id=?",
					new String[] { String.valueOf(museId) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				dGroupVer = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return !TextUtils.isEmpty(dGroupVer) ? dGroupVer : defaultVersion;
	}

	/**
	 * Reads platform_version with the same null and empty handling.
	 */
	public static String getPlatformVersion(Context context, int museId,
			String defaultVersion) {
		Uri userUri = ProviderUris.userUri;
		Cursor cursor = null;
		String platformVer = null;
		try {
			cursor = context.getContentResolver().query(userUri,
					new String[] { "platform_version" }, "_id=?",
					new String[] { String.valueOf(museId) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				platformVer = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return !TextUtils.isEmpty(platformVer) ? platformVer : defaultVersion;
	}

	/**
	 * Matches on two columns rather than _id; if several rows match, only the first is read, in
	 * provider order, since no sort order is given.
	 */
	public static String getAccountNodeVersion(Context context,
			String accountName, String accountNode, String defaultAccountNode) {
		Cursor cursor = null;
		String accountVer = null;
		if (null != accountName) {
			try {
				cursor = context.getContentResolver().query(
						ProviderUris.navNodeUri, new String[] { "version" },
						"account_name=? AND node_name=?",
						new String[] { accountName, accountNode }, null);
				if (null != cursor && cursor.moveToFirst()) {
					accountVer = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		} else {
			// No account: no version, not even the default
			return null;
		}
		// An empty or missing version returns defaultAccountNode unchanged, which may itself be
		// null.
		return !TextUtils.isEmpty(accountVer) ? accountVer
				: defaultAccountNode;
	}
}
