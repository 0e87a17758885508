package cn.com.prinofen.android.util;

/**
 * Small checks on texts and codes that the login steps use.
 */
public class Util {

	/** Whether the text is null or has no characters */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	/** Whether both texts are null or equal */
	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean notEqual(String a, String b) {
		return !equal(a, b);
	}

	/** Whether the value is one of the values given */
	public static boolean inSet(int value, int... set) {
		for (int v : set) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean notInSet(int value, int... set) {
		return !inSet(value, set);
	}
}
