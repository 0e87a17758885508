package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void sidAndUriConvertBothWays() {
        assertEquals("123", NetworkUtil.uriToSid("sip:123@host;p=1"));
        assertEquals("13800138000", NetworkUtil.extractMobileNumber("tel:13800138000"));
        assertEquals("456", NetworkUtil.getGroupId("sip:PG456@host"));
        assertEquals("sip:123", NetworkUtil.buildUri("123"));
        assertEquals("sip:9@h", NetworkUtil.buildUri("sip:9@h"));
        assertEquals("tel:138", NetworkUtil.buildUriFromMobile("138"));
        assertEquals(-1, NetworkUtil.parseId("sip:abc@host"));
        assertEquals(0L, NetworkUtil.getTargetNumber(null));
    }

    @Test
    public void textHelpersFindValuesAndKeywords() {
        assertEquals("3", NetworkUtil.getValue("{\"new_count\":\"3\",\"x\":1}", "new_count"));
        assertEquals("5", NetworkUtil.getValue("a=1;new_count=5", "new_count"));
        assertNull(NetworkUtil.getValue("a=1", "new_count"));
        assertEquals("egg", NetworkUtil.extractKeyword("an egg here", new String[]{"", "cake", "egg"}));
        assertEquals("1234", NetworkUtil.parseSmsContent("Your code is 1234, thanks"));
        assertEquals("abc", NetworkUtil.truncate("abcdef", 3));
    }
}
