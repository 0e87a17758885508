/*
 * Answers two questions about the current user from that user's row in the user provider, found by
 * appending the account's user id to the user URI. hasCloudService passes the row's carrier to
 * NetworkUtil.isCmccCarrier. isCloudOpen first trusts a cached IS_OPEN_CLOUD value of 1 or 0 and
 * only otherwise reads the row's comma-separated services list, looking for the entry "12". Both
 * return false when the query throws or finds no row, and callers reach them through a lazily
 * created shared instance.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.prinofen.Account2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.util.StringUtils2;

public class CloudServiceHelper {

	private static CloudServiceHelper instance;

	private CloudServiceHelper() {
	}

	public static CloudServiceHelper getInstance() {
		if (instance == null) {
			instance = new CloudServiceHelper();
		}
		return instance;
	}

	/**
	 * 当前用户的运营商是否为移动
	 * 
	 * @param context
	 * @return
	 */
	public boolean hasCloudService(Context context) {
		Cursor c = null;
		String carrier = "";
		try {
			c = context.getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.userUri,
							String.valueOf(Account2.getUserId())), null, null,
					null, null);

			// Only the first row of the cursor is read, and an exception on the way is printed and
			// swallowed, ending in false.
			if (null != c && c.moveToNext()) {
				c.getString(c.getColumnIndex("services"));
				carrier = c.getString(c.getColumnIndex("carrier"));
				return NetworkUtil.isCmccCarrier(carrier);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * 是否开启了彩云
	 * 
	 * @param context
	 * @return
	 */
	public boolean isCloudOpen(Context context) {

		// The default of -1 marks "no cached answer", so any value other than 1 or 0 falls through
		// to the provider lookup.
		int cloudOpen = PrinofenConfig.UserShareStore.getInt(
				"IS_OPEN_CLOUD", -1);
		if (cloudOpen == 1) {
			return true;
		} else if (cloudOpen == 0) {
			return false;
		}
		Cursor c = null;
		String services = "";
		try {
			c = context.getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.userUri,
							String.valueOf(Account2.getUserId())), null, null,
					null, null);

			if (null != c && c.moveToNext()) {
				services = c.getString(c.getColumnIndex("services"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		boolean isOpen = false;

		// A null or empty services value leaves isOpen false. Tokens must equal "12" exactly:
		// "3,12,7" gives true, while "120" or " 12" gives false.
		if (!StringUtils2.isEmpty(services)) {
			String[] split = services.split(",");
			for (String string : split) {
				if ("12".equals(string)) {
					isOpen = true;
					break;
				}
			}
		}
		return isOpen;
	}

}
