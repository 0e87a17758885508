/*
 * Tells whether a phone number falls in a configured list of number ranges. Each check reads an
 * XML value under the current login name with its own key, parses it into begin/end pairs and
 * tests the number against them inclusively. A missing or empty value gives false. The isAny
 * methods pair a regular check with its virtual counterpart, and the virtual lookup runs only when
 * the first check returns false.
 */
package cn.com.prinofen.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MobileNumberChecker {
	/**
	 * @param mobileNo
	 *            手机号
	 */
	public static boolean isMobileNumber(Context context, long mobileNo) {
		// The value is parsed again on every call.
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "mobile-no-dist", null);
		boolean retMobileNo = false;
		// A null value is logged and gives false; an empty string reaches parseNumberRanges, which
		// returns null, and also gives false.
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		} else {
			PrinofenLog.log("MoblieNumberType", "mobileNumber" + mobileNumbers
					+ "moblies=" + null);
		}
		return retMobileNo;
	}

	public static boolean isAnyMobileNumber(Context context, long mobileNo) {
		return isMobileNumber(context, mobileNo)
				|| isVirtualMobileNumber(context, mobileNo);
	}

	public static boolean isVirtualMobileNumber(Context context, long mobileNo) {
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "virtual-mobile-no-dist", null);
		boolean retMobileNo = false;
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		} else {
			PrinofenLog.log("MoblieNumberType", "mobileNumber" + mobileNumbers
					+ "moblies=" + null);
		}
		return retMobileNo;
	}

	public static boolean isCtNumber(Context context, long mobileNo) {
		// Same steps as isMobileNumber under another key, but a missing value is not logged.
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "mobile-no-dist-ct", null);
		boolean retMobileNo = false;
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		}
		return retMobileNo;
	}

	public static boolean isAnyCtNumber(Context context, long mobileNo) {
		return isCtNumber(context, mobileNo)
				|| isVirtualCtNumber(context, mobileNo);
	}

	public static boolean isVirtualCtNumber(Context context, long mobileNo) {
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "virtual-mobile-no-dist-ct", null);
		boolean retMobileNo = false;
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		}
		return retMobileNo;
	}

	public static boolean isCuccNumber(Context context, long mobileNo) {
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "mobile-no-dist-cucc", null);
		boolean retMobileNo = false;
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		}
		return retMobileNo;
	}

	public static boolean isAnyCuccNumber(Context context, long mobileNo) {
		return isCuccNumber(context, mobileNo)
				|| isVirtualCuccNumber(context, mobileNo);
	}

	public static boolean isVirtualCuccNumber(Context context, long mobileNo) {
		String mobileNumbers = ConfigReader.read(context,
				Account2.getLoginName(), "virtual-mobile-no-dist-cucc", null);
		boolean retMobileNo = false;
		if (mobileNumbers != null) {
			List<String[]> moblies = parseNumberRanges(mobileNumbers);
			if (moblies != null) {
				retMobileNo = inNumberRanges(moblies, mobileNo);
			}
		}
		return retMobileNo;
	}

	/**
	 * 解析 号码段配置
	 */
	private static List<String[]> parseNumberRanges(String numbers) {

		// Null for empty input and an empty list when no d element is present; either way the
		// caller's result is false.
		List<String[]> moblies = null;
		if (!TextUtils.isEmpty(numbers)) {
			moblies = new ArrayList<String[]>();
			XmlPullParser parser = Xml.newPullParser();
			StringReader reader = new StringReader(numbers);
			try {
				parser.setInput(reader);
				int type = parser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();

					switch (type) {
					case XmlPullParser.START_TAG:
						if ("d".equals(name)) {
							// Attributes are taken by position, not by name: the first is the
							// range start and the second is the end. A d element with fewer than
							// two attributes throws, and the catch below absorbs the exception.
							String begin = parser.getAttributeValue(0);
							String end = parser.getAttributeValue(1);
							moblies.add(new String[] { begin, end });
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					type = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return moblies;
	}

	/**
	 * 判断 一个号码是否在该号码段内
	 */
	private static boolean inNumberRanges(List<String[]> valList, long number) {
		boolean ret = false;
		for (int i = 0; i < valList.size(); i++) {
			String[] range = valList.get(i);
			// Both bounds are inclusive, so for a range of 100 to 199, the numbers 150 and 199
			// match and 200 does not. A non-numeric bound throws NumberFormatException to the
			// caller. The loop stops at the first match.
			if (number >= Long.valueOf(range[0])
					&& number <= Long.valueOf(range[1])) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
