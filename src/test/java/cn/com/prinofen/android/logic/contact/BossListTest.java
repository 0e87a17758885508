package cn.com.prinofen.android.logic.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Group;

@RunWith(RobolectricTestRunner.class)
public class BossListTest {

	private final BossList contacts = new BossList();

	@After
	public void clearCore() {
		Core.agent().removeData(0);
		Core.agent().removeData(4);
	}

	private static Contact contact(String id, String number, String name, String groups) {
		Contact c = new Contact(id);
		c.setUri("sip:" + id + "@prinofen");
		c.setMobileNumber(number);
		c.setLocalName(name);
		c.setCustomGroupIds(groups);
		c.setProvisioning(true);
		Core.agent().putData(c, 0);
		return c;
	}

	@Test
	public void groupIdsAreSplitAndTheDefaultGroupIsLeftOut() {
		assertArrayEquals(new String[] { "1", "0", "2" }, BossList.splitGroupIds(new String[] { "1;0", " 2 ;", null }));
		assertArrayEquals(new String[] { "1", "2" }, BossList.filterGroupIds(new String[] { "0;1;2" }));
	}

	@Test
	public void contactsAreFoundByNumberOrUriAndListedByGroup() {
		Core.agent().putData(new Group("7", "Friends"), 4);
		Contact zhang = contact("1001", "13800138000", "Zhang", "7");
		contact("1002", "13900139000", "Li", "");
		assertSame(zhang, contacts.findByMobileNumber("13800138000"));
		assertSame(zhang, contacts.findContact("sip:1001@prinofen"));
		assertNull(contacts.findLocalContact("13700137000"));
		assertSame(contacts.findContactItem("1001"), contacts.findLocalContact("13800138000"));

		final List<Object[]> heard = new ArrayList<Object[]>();
		contacts.addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(data);
			}
		}, BossList.EVENT_SEARCH);
		contacts.search("zha");
		Map<?, ?> byGroup = (Map<?, ?>) heard.get(0)[0];
		assertEquals(1, ((List<?>) byGroup.get("7")).size());
		assertTrue(((List<?>) byGroup.get("7")).contains(contacts.findContactItem("1001")));
		assertFalse(byGroup.containsKey(""));
	}

	@Test
	public void aGroupPastTheLimitIsNotChosen() {
		final List<Integer> heard = new ArrayList<Integer>();
		contacts.addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(event);
			}
		}, BossList.EVENT_MAX);
		List<ContactItem> group = new ArrayList<ContactItem>();
		for (int i = 0; i <= SysConstants.MAX; i++) {
			group.add(new ContactItem(new Contact("u" + i)));
		}
		assertFalse(contacts.setGroupSelected(group, true));
		assertEquals(0, contacts.getSelectedContacts().length);
		assertEquals(1, heard.size());
		assertTrue(contacts.setGroupSelected(group.subList(0, 3), true));
		assertEquals(3, contacts.getSelectedContacts().length);
		assertEquals(SysConstants.MAX - 2, contacts.getMaxCount(2, new String[] { "a", "b" }));
		contacts.reset();
		assertFalse(group.get(0).isSelected());
		assertEquals(0, contacts.getSelectedContacts().length);
	}

	/** The contact's screen reads event 7 as a contact's detail: a star or a new name doesn't send it. */
	@Test
	public void aStarShowsInTheListAndNoChangeIsToldAsADetail() {
		Contact zhang = contact("1001", "13800138000", "Zhang", "");
		final List<Integer> heard = new ArrayList<Integer>();
		contacts.addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(event);
			}
		}, 7, BossList.EVENT_CONTACTS);
		heard.clear();
		contacts.setStarContact(zhang, true);
		contacts.updateLocalName("Z", "1001");
		assertTrue(contacts.isStarContact("13800138000"));
		assertEquals("[2]", heard.toString());
	}
}
