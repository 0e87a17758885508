package cn.com.prinofen.javacore.v11.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.prinofen.javacore.v11.core.XmlNode;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void xmlBecomesNodeTree() {
		XmlNode config = Utility.parseXml("<config mobile-no=\"139\"><servers version=\"5\">"
				+ "<sipc-proxy>a:1</sipc-proxy></servers></config>");
		assertEquals("config", config.getType());
		assertEquals("139", config.getProperty("mobile-no"));
		assertEquals("a:1", config.findNode("sipc-proxy").getText());
		assertEquals("5", config.findNode("servers").getProperty("version"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void brokenXmlIsRefused() {
		Utility.parseXml("<config>");
	}

	@Test
	public void urisAndTokens() {
		assertEquals("123", Utility.uriToSid("sip:123@host;p=2"));
		assertEquals("123", Utility.uriToGroupSid("sip:PG123@host"));
		assertArrayEquals(new String[] { "a", "b" }, Utility.tokenize(";a;;b", ";"));
		assertEquals(3600, Utility.getSSICExpireTime("abc"));
		assertEquals(7200, Utility.getSSICExpireTime("c=x;expires=7200;d"));
	}
}
