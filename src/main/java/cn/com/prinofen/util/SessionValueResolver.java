/*
 * Resolves a tag name to a value of the current user's session, taking it from Account2 first and
 * from the stored UserShareStore values when Account2 gives null. An unknown tag gives null.
 * resolveCode builds a portrait file path from a numeric code.
 */
package cn.com.prinofen.util;

import android.os.Environment;

import cn.com.prinofen.store.PrinofenConfig;

public class SessionValueResolver implements TextResolver, IPrinofenUserChannel {

	@Override
	public String resolveName(String tag) {
		String session = null;
		if ("id".equals(tag)) {// 用户ID
			int userId = cn.com.prinofen.Account2.getUserId();
			// A user id of 0 or less counts as missing, and the stored fallback defaults to -1, so
			// "id" yields "-1" rather than null when nothing is known.
			session = userId > 0 ? String.valueOf(userId) : null;
			if (session == null) {
				session = String.valueOf(PrinofenConfig.UserShareStore.getInt("USER_ID",
						-1));
			}
		} else if ("uri".equals(tag)) {// 用户uri
			session = cn.com.prinofen.Account2.getUri();
			if (session == null) {
				session = PrinofenConfig.UserShareStore.getString("USER_URI",
						"");
			}
		} else if ("mobile".equals(tag)) {
			session = cn.com.prinofen.Account2.getMobileNo();
			if (session == null) {
				session = PrinofenConfig.UserShareStore.getString("USER_MOBILE_NUMBER", "");
			}
		} else if ("nickname".equals(tag)) {
			session = cn.com.prinofen.Account2.getNickName();
			if (session == null) {
				session = PrinofenConfig.UserShareStore.getString("USER_NIKE_NAME", "");
			}
		} else if ("ckey".equals(tag)) {
			session = cn.com.prinofen.Account2.getCredential();
			if (session == null) {
				session = PrinofenConfig.UserShareStore.getString("BESIDE_CREDENTIAL", "");
			}
		} else if ("loginname".equals(tag)) {
			session = cn.com.prinofen.Account2.getLoginName();
			if (session == null) {
				session = PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", "");
			}
		} else if ("ckey161".equals(tag)) {
			// ckey161 comes only from storage and cykey only from Account2, with no fallback, so
			// cykey can come back null.
			session = PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", "");
		}  else if ("cykey".equals(tag)) {
			session = cn.com.prinofen.Account2.getCaiyunCredential();
		}
		return session;
	}

	@Override
	public String resolveCode(int code) {
		// Joins storage root, portraitDir, code and pngExt as they are, adding no separator, so
		// any '/' must come from portraitDir.
		return Environment.getExternalStorageDirectory() + PrinofenConfig.portraitDir
				+ code + PrinofenConfig.pngExt;
	}

}
