package cn.com.prinofen.android.common;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks on texts typed by the user: numbers, passwords, and regular expressions.
 */
public class StringUtil {

	/** The characters with a meaning of their own in a regular expression */
	private static final String REGEX_META = "\\^$.|?*+()[]{}";

	/** Whether the text is null or holds only white space */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether the text is one or more digits */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)) || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/** Whether a number to search for: digits only */
	public static boolean isValidNumber(String s) {
		return isNumeric(s);
	}

	/** Whether the whole text matches the regular expression; a bad expression matches nothing */
	public static boolean matches(String regex, String s) {
		if (regex == null || s == null) {
			return false;
		}
		try {
			return Pattern.matches(regex, s);
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	public static boolean isMatch(String regex, String s) {
		return matches(regex, s);
	}

	public static boolean isRegexMetaChar(char c) {
		return REGEX_META.indexOf(c) >= 0;
	}

	/** A password is 6 to 16 visible ASCII characters (letters, digits, signs; no spaces). */
	public static boolean isValidPassword(String password) {
		return matches("^[\\x21-\\x7E]{6,16}$", password);
	}

	/**
	 * Whether the password is too easy to guess: one character repeated, or a run of digits or
	 * letters that each go one up or one down from the last (123456, 654321, abcdef).
	 */
	public static boolean isSimplePassword(String password) {
		if (password == null || password.length() < 2) {
			return true;
		}
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < password.length(); i++) {
			int d = password.charAt(i) - password.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}

	/** Whether the password may not be used for a new account: one that is too simple */
	public static boolean isForbiddenPassword(String password) {
		return isSimplePassword(password);
	}
}
