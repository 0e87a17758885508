/*
 * Normalizes phone numbers and reads details of the current user or a contact from the app's
 * content providers. getMobileNumber builds on stripPrefix, which removes one known prefix and
 * then every non-digit before the pattern check. Each provider lookup reads the first row of its
 * cursor, closes the cursor in a finally block and falls back to a default when there is no row or
 * the query throws. The methods at the end only forward to the helpers above.
 */
package cn.com.prinofen.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

public class PhoneUtils {

	private static String serviceNumber = "12520";

	private static String countryCode = "+86";

	/**
	 * stripPrefix tries these in order and removes only the first match. The array copies
	 * serviceNumber when the class initializes, so later changes to that field don't reach it.
	 */
	private static String[] specialNumbers = new String[] { "86", serviceNumber, "12593", "17951" };

	/**
	 * Get a correct phone number, or null if it is not a valid mobile number
	 */
	public static String getMobileNumber(String s) {
		String mobile = stripPrefix(s);
		// The pattern requires 11 digits: a 1, then a digit from 3 to 8. Example: "86 13800138000"
		// loses the 86 prefix, then the space, and "13800138000" passes.
		if (!RegexUtil.matches("^[1][3-8]\\d{9}$", mobile)) {
			return null;
		}
		return mobile;
	}

	/**
	 * Remove the common used prefix
	 */
	public static String stripPrefix(String s) {
		if (!TextUtils.isEmpty(s)) {
			StringBuffer sb = new StringBuffer(s);
			int length = specialNumbers.length;
			for (int i = 0; i < length; i++) {
				// The prefix is matched against the original string, so it only counts at the very
				// start, before any separator has been removed.
				if (s.startsWith(specialNumbers[i])) {
					sb.delete(0, specialNumbers[i].length());
					break;
				}
			}
			if (sb.length() > 0) {
				int last = sb.length() - 1;
				// Deleting a character shifts the rest left, so i steps back and last is
				// recomputed to check the character that moved into position i.
				for (int i = 0; i <= last; i++) {
					if (!Character.isDigit(sb.charAt(i))) {
						sb.deleteCharAt(i);
						last = sb.length() - 1;
						i--;
					}
				}
				return sb.toString();
			}
		}
		// Returns null for null or empty input, and also when the prefix was the whole input.
		// Input with only non-digits after the prefix returns an empty string instead.
		return null;
	}

	/** Removes the leading country code, if any */
	public static String removeCountryCode(String s) {
		if (!TextUtils.isEmpty(s)) {
			StringBuffer sb = new StringBuffer(s);
			// Only a leading "+86" is removed; "86" without the plus stays. The result is null for
			// null or empty input, or when the input was exactly the country code.
			if (s.startsWith(countryCode)) {
				sb.delete(0, countryCode.length());
			}
			if (sb.length() > 0) {
				return sb.toString();
			}
		}
		return null;
	}

	public static String queryUriByUserId(String userId, Context context) {
		Cursor cursor = null;
		String uri = null;
		try {
			// Reads the uri column of the first contact row whose user_id equals the argument. The
			// result is null when there is no such row or the query fails.
			cursor = context.getContentResolver().query(ProviderUris.contactUri, new String[] { "uri" }, "user_id = ? ",
					new String[] { userId }, null);
			if (cursor != null) {
				boolean moved = cursor.moveToFirst();
				if (moved) {
					uri = cursor.getString(cursor.getColumnIndex("uri"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (cursor != null) {
				cursor.close();
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return uri;

	}

	/** True if the current user has no mobile number or the carrier is CMCC */
	public static Boolean isCmccOrNoMobile(Context context) {
		Cursor cursor = null;
		Boolean result = false;
		// The row is addressed by appending PrinofenConfig's user id to the user URI.
		int userId = PrinofenConfig.getUserId();
		try {
			cursor = context.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, userId),
					new String[] { "carrier", "mobile_no" }, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
				String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
				// An empty mobile number returns true before the carrier is checked. With a number
				// present, a null carrier gives false.
				if (TextUtils.isEmpty(mobileNo)) {
					result = true;
					// Returning inside the try still runs the finally block, which closes the
					// cursor.
					return result;
				}
				if ((carrier != null) && (carrier.equals("CMCC"))) {
					result = true;
					return result;
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			} else if (cursor != null) {
				cursor.close();
				return false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when the cursor is null, has no row, or the query threw.
		return false;
	}

	/** True if the carrier of the current user is CMCC */
	public static Boolean isCmcc(Context context) {
		Cursor cursor = null;
		Boolean result = false;
		int userId = PrinofenConfig.getUserId();
		try {
			cursor = context.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, userId),
					new String[] { "carrier", "mobile_no" }, null, null, null);
			// Runs the same query as isCmccOrNoMobile but compares only the carrier, so a missing
			// mobile number alone does not make this true.
			if ((cursor != null) && (cursor.moveToFirst())) {
				String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
				if ((carrier != null) && (carrier.equals("CMCC"))) {
					result = true;
					return result;
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (cursor != null) {
				cursor.close();
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/** Nick name of the current user, falling back to the mobile number and then the sid */
	public static String getDisplayName(Context context) {
		Cursor cursor = null;
		// Starts as an empty string, so having no row or a failed query yields "" rather than
		// null.
		String text = "";
		String[] projection = { "nick_name", "mobile_no", "sid" };
		try {
			// The row is looked up by Account2's user id, not by PrinofenConfig's.
			cursor = context.getContentResolver().query(ProviderUris.userUri, projection, "_id=?",
					new String[] { String.valueOf(Account2.getUserId()) }, null);
			if (cursor != null) {
				// On a new cursor, moveToNext lands on the first row, just as moveToFirst would.
				boolean moved = cursor.moveToNext();
				if (moved) {
					text = cursor.getString(cursor.getColumnIndex("nick_name"));
					// Each fallback also skips whitespace-only values. If every column is blank,
					// the sid column's value is returned as it is, which can itself be null or
					// blank.
					if ((TextUtils.isEmpty(text)) || (text.trim().equals("")))
						text = cursor.getString(cursor.getColumnIndex("mobile_no"));
					if ((TextUtils.isEmpty(text)) || (text.trim().equals("")))
						text = cursor.getString(cursor.getColumnIndex("sid"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (cursor != null) {
				cursor.close();
				return text;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return text;

	}

	/** 是否为手机号 */
	public static boolean isMobileNumber(String number) {
		// Only length and fixed positions are checked, not whether the characters are digits.
		// Three shapes are accepted: 11 characters starting with 1; 13 with a 1 at index 2, for
		// example 8613800138000; or 16 starting with 1 with another 1 at index 5.
		return number != null && ((number.length() == 11 && number.startsWith("1"))
				|| (number.length() == 13 && number.substring(2, 3).equals("1"))
				|| (number.length() == 16 && number.startsWith("1") && number.substring(5, 6).equals("1")));
	}

	/** Keeps only the last 11 characters */
	public static String getLast11Digits(String number) {
		// A null number throws NullPointerException, and numbers of 11 or fewer characters come
		// back unchanged. Example: "8613800138000" has 13 characters and gives "13800138000".
		if (number.length() > 11)
			number = number.substring(number.length() - 11);
		return number;
	}

	public static String removeSeparators(String number) {
		if (number != null)
			number = number.replaceAll("-", "").replaceAll(" ", "");
		return number;
	}

	/*
	 * The helpers above under the names that other callers use.
	 */

	/** The mobile number without prefix, or null when it is no valid mobile number. */
	public static String toValidMobile(String s) {
		return getMobileNumber(s);
	}

	/** The number without its common prefix and separators. */
	public static String extractDigits(String s) {
		return stripPrefix(s);
	}

	/**
	 * Forwards to removeCountryCode, so it also returns null for empty input or a bare country
	 * code.
	 */
	public static String stripCountryCode(String s) {
		return removeCountryCode(s);
	}

	public static String getUriByUserId(String userId, Context context) {
		return queryUriByUserId(userId, context);
	}

}
