package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void registrationRejectsShortSpacedAndSimplePasswords() {
		assertTrue(StringUtil.isValidPassword("a1b2c3"));
		assertFalse(StringUtil.isValidPassword("a1b2c"));
		assertFalse(StringUtil.isValidPassword("a1b2 c3"));
		assertFalse(StringUtil.isValidPassword("12345678901234567"));
		assertTrue(StringUtil.isForbiddenPassword("123456"));
		assertTrue(StringUtil.isForbiddenPassword("fedcba"));
		assertTrue(StringUtil.isSimplePassword("888888"));
		assertFalse(StringUtil.isSimplePassword("123457"));
	}

	@Test
	public void numbersAndPatterns() {
		assertTrue(StringUtil.isNumeric("13800138000"));
		assertFalse(StringUtil.isNumeric(""));
		assertFalse(StringUtil.isNumeric("12a"));
		assertTrue(StringUtil.matches("^1\\d{10}$", "13800138000"));
		assertFalse(StringUtil.matches("(", "("));
		assertTrue(StringUtil.isRegexMetaChar('*'));
		assertFalse(StringUtil.isRegexMetaChar('a'));
		assertTrue(StringUtil.isBlank(" \t"));
	}

	@Test
	public void datesAreZeroPadded() {
		assertEquals("2012-03-05", DateFormatter.format(2012, 3, 5));
	}
}
