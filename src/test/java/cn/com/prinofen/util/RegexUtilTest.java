package cn.com.prinofen.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilTest {

    @Test
    public void numberChecksTakeDigitsOnly() {
        assertTrue(RegexUtil.isValid(""));
        assertTrue(RegexUtil.isValid("0123"));
        assertFalse(RegexUtil.isValid("12a"));
        assertFalse(RegexUtil.isNumeric(""));
        assertTrue(RegexUtil.isAllDigits("42"));
        assertTrue(RegexUtil.isValidMobile("13800138000"));
        assertFalse(RegexUtil.isValidMobile("12800138000"));
        assertTrue(RegexUtil.containsChinese("ab张"));
        assertFalse(RegexUtil.matches("^\\d+$", null));
    }
}
