package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import org.junit.Test;

import cn.com.prinofen.javacore.v11.models.Contact;

public class FinalContactTest {

	private static FinalContact contact(String id, String name) {
		Contact c = new Contact(id);
		c.setProvisioning(true);
		c.setLocalName(name);
		c.setMobileNumber("13800138000");
		return new FinalContact(c);
	}

	@Test
	public void namesSortAndSearchByPinyin() {
		FinalContact zhang = contact("1", "张三");
		assertEquals("ZHANGSAN", zhang.getSortString());
		assertEquals('Z' - 'A', zhang.getLetterIndex());
		assertEquals(26, contact("2", "123").getLetterIndex());
		assertTrue(zhang.isMatch("ZS", (byte) 2));
		assertTrue(zhang.isMatch("0013", (byte) 2));
		assertFalse(zhang.isMatch("ZS", (byte) 1));
		assertEquals(zhang, contact("1", "other"));
	}

	@Test
	public void filtersAreOneEachById() {
		TreeSet<ContactFilter> filters = new TreeSet<ContactFilter>();
		filters.add(filter("online"));
		filters.add(filter("online"));
		filters.add(filter("search"));
		assertEquals(2, filters.size());
	}

	private static ContactFilter filter(final String id) {
		return new ContactFilter() {
			public boolean filter(FinalContact contact) {
				return true;
			}

			public String getId() {
				return id;
			}
		};
	}
}
