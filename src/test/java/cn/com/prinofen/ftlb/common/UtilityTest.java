package cn.com.prinofen.ftlb.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;

import org.junit.After;
import org.junit.Test;

public class UtilityTest {

	@After
	public void clearRanges() {
		Utility.mobilePrefix = null;
	}

	@Test
	public void chatRecordNamesCarryTheirKind() {
		String contact = Utility.getChatDataType(new Contact("sip:123@host;p=1"));
		assertEquals("CHAT0_123", contact);
		assertEquals(0, Utility.getChatType(contact));
		assertEquals(-1, Utility.getChatType("PHONE"));
		assertEquals(-1, Utility.getChatType("CHATx"));
	}

	@Test
	public void mobileMustLieInTheNavigationRanges() {
		assertEquals("OK", Utility.checkMobile("13912345678"));
		Utility.mobilePrefix = new long[] { 134, 139, 150, 152 };
		assertEquals("OK", Utility.checkMobile("15112345678"));
		assertEquals("请输入中国移动手机号码！", Utility.checkMobile("13012345678"));
		assertEquals("请输入11位手机号码！", Utility.checkMobile("1391234567"));
	}

	@Test
	public void placeholdersAndPieces() {
		assertEquals("a-b-{2}", Utility.replaceString("{0}-{1}-{2}", new String[] { "a", "b" }));
		assertArrayEquals(new String[] { "a", "", "b", "" }, Utility.split("a;;b;", ";"));
		assertEquals("张 三", Utility.quanjiaoSpaceTrim("\u3000张 三 "));
		assertEquals("a&lt;b", Utility.changeToUploadName("a<b"));
		assertEquals("a<b&", Utility.changeToDownloadName("a&lt;b&amp;"));
	}
}
