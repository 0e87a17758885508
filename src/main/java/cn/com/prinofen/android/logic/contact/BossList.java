package cn.com.prinofen.android.logic.contact;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.prinofen.android.common.PinyinUtil;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.BaseManager;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.android.logic.data.OnlineCount;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.model.ModelReader;
import cn.com.prinofen.core.data.model.BuddyInfo;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Group;

/**
 * The user's contacts and their groups over the core: the buddies from its data, their changes
 * sent as its requests, the star (favourite) contacts, and the choice of contacts in a multiple
 * selection.
 *
 * Events: 1 a buddy was added or answered; 2 the contact list (args: the contacts by group id, the
 * groups, the counts by group id, the chosen contacts by id); 3 a group was changed; 4 the lists of
 * an open selection (the contacts by group, the star contacts, the contacts by group id, the chosen
 * contacts by id); 5 a choice passed the limit; 6 the contacts that a search found, in the lists of
 * event 4 while a selection is open, else of event 2; 8 recommended friends were asked for; 9 a
 * contact's detail was asked for; 7 a contact's detail came (args: the core's ContactInfo, a
 * ContactDetail); 104 a buddy was deleted (args: true, its id). A changed buddy is heard from the
 * core's data, and a changed star shows in the contact list sent again.
 */
public class BossList extends BaseManager implements DataEventListener {

	public static final int EVENT_BUDDY_ADDED = 1;
	public static final int EVENT_CONTACTS = 2;
	public static final int EVENT_GROUP_CHANGED = 3;
	public static final int EVENT_SELECTION = 4;
	public static final int EVENT_MAX = 5;
	public static final int EVENT_SEARCH = 6;
	public static final int EVENT_FRIENDS = 8;
	public static final int EVENT_DETAIL = 9;
	public static final int EVENT_DELETED = 104;

	/** The most star contacts the user may have */
	public static final int MAX_STAR_CONTACTS = 20;

	private static final int DATA_CONTACT = 0;
	private static final int DATA_GROUP = 4;
	private static final int DATA_CONTACT_INFO = 1;

	public static final int EVENT_DETAIL_CAME = 7;

	private final Map<String, ContactItem> selected = new LinkedHashMap<String, ContactItem>();
	private final Map<String, ContactItem> items = new LinkedHashMap<String, ContactItem>();
	private final Set<String> starred = new HashSet<String>();
	private boolean fastMatch;
	private boolean selecting;
	private boolean listening;
	/** Reloads on the main thread: the core's dispatcher holds its listener lock while it notifies. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable reload = new Runnable() {
		public void run() {
			reloadContacts();
		}
	};

	/** Adds the buddy of the uri, with no words and no local name. */
	public static void add(String uri) {
		Core.request(Constants.REQ_ADD_BUDDY, "object", new String[][] { { uri } }, "is_moblieNo", Boolean.FALSE);
	}

	/** Removes the buddy of the user id. */
	public static void remove(String userId) {
		Core.request(Constants.REQ_DELETE_BUDDY, "user id", userId);
	}

	public static void addGroup(String name) {
		Core.request(Constants.REQ_CREATE_BUDDYLIST, "buddylistName", name);
	}

	public static void createGroup(String name) {
		addGroup(name);
	}

	public static void removeGroup(String groupId) {
		Core.request(Constants.REQ_DELETE_BUDDYLIST, "buddylistId", Integer.valueOf(groupId));
	}

	public static void renameGroup(String groupId, String name) {
		Core.request(Constants.REQ_SET_BUDDYLIST, "buddylistId", Integer.valueOf(groupId), "buddylistName", name);
	}

	/** Asks the contact to show the user its phone number. */
	public static void requestPublicPhone(String userId) {
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "permission", "identity=1");
	}

	/** The group ids, each of them split off a list of ids joined by ';' */
	public static String[] splitGroupIds(String[] groupIds) {
		List<String> ids = new ArrayList<String>();
		if (groupIds != null) {
			for (String joined : groupIds) {
				if (joined != null) {
					for (String id : joined.split(";")) {
						if (id.trim().length() > 0) {
							ids.add(id.trim());
						}
					}
				}
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	/** The group ids of user groups, without the buddy list's default group "0" */
	public static String[] filterGroupIds(String[] groupIds) {
		List<String> ids = new ArrayList<String>();
		for (String id : splitGroupIds(groupIds)) {
			if (!"0".equals(id)) {
				ids.add(id);
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	private static Contact[] contacts() {
		BaseDataElement[] all = Core.agent().getData(DATA_CONTACT);
		List<Contact> contacts = new ArrayList<Contact>();
		if (all != null) {
			for (BaseDataElement e : all) {
				contacts.add((Contact) e);
			}
		}
		return contacts.toArray(new Contact[contacts.size()]);
	}

	/** The contact of the uri or user id, null when the user has none */
	@SuppressWarnings("unchecked")
	public <T> T findContact(String uriOrId) {
		if (uriOrId == null) {
			return null;
		}
		for (Contact c : contacts()) {
			if (uriOrId.equals(c.getUri()) || uriOrId.equals(c.getId())) {
				return (T) c;
			}
		}
		return null;
	}

	/** The contact of the mobile number, null when the user has none */
	@SuppressWarnings("unchecked")
	public <T> T findByMobileNumber(String number) {
		if (number == null) {
			return null;
		}
		for (Contact c : contacts()) {
			if (number.equals(c.getMobileNumber())) {
				return (T) c;
			}
		}
		return null;
	}

	public <T> T findContactByNumber(String number) {
		return findByMobileNumber(number);
	}

	public ContactItem findContactItem(String uriOrId) {
		Contact c = findContact(uriOrId);
		return c == null ? null : itemOf(c);
	}

	/** The list item of the contact whose mobile number this is, null when none */
	public ContactItem findLocalContact(String number) {
		Contact c = findByMobileNumber(number);
		return c == null ? null : itemOf(c);
	}

	/** What the client knows of the number: whether it is a Prinofen user's */
	public BuddyInfo getBuddyInfo(String number) {
		return new BuddyInfo(findByMobileNumber(number) != null);
	}

	/** Whether a contact of the user has this number */
	public boolean isInAddressBook(String number) {
		return findByMobileNumber(number) != null;
	}

	private ContactItem itemOf(Contact c) {
		synchronized (items) {
			ContactItem item = items.get(c.getId());
			if (item == null) {
				item = new ContactItem(c);
				items.put(c.getId(), item);
			}
			return item;
		}
	}

	/** The groups of the buddy list */
	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		BaseDataElement[] all = Core.agent().getData(DATA_GROUP);
		if (all != null) {
			for (BaseDataElement e : all) {
				groups.add((Group) e);
			}
		}
		return groups;
	}

	public Group findGroupByName(CharSequence name) {
		for (Group g : getGroups()) {
			if (name != null && name.toString().equals(g.getName())) {
				return g;
			}
		}
		return null;
	}

	/** The contacts filed in the group */
	public List<ContactItem> getGroupContacts(String groupId) {
		List<ContactItem> list = new ArrayList<ContactItem>();
		for (Contact c : contacts()) {
			if (groupId == null || c.isBelongToGroup(groupId)) {
				list.add(itemOf(c));
			}
		}
		return list;
	}

	/** Adds the listener, and tells it the contacts that the core has now. */
	@Override
	public void addListener(DialogCallback listener, int... events) {
		super.addListener(listener, events);
		if (!listening) {
			listening = true;
			Core.agent().addDataEventListener(this, DATA_CONTACT);
			Core.agent().addDataEventListener(this, DATA_GROUP);
			Core.agent().addDataEventListener(this, DATA_CONTACT_INFO);
		}
		reloadContacts();
	}

	/** The core's contacts or groups changed: the lists are sent again. */
	public void handleDataEvent(BaseDataElement e, int type, int action) {
		if (type == DATA_CONTACT_INFO) {
			final BaseDataElement detail = e;
			if (detail != null) {
				mainHandler.post(new Runnable() {
					public void run() {
						notifyListeners(EVENT_DETAIL_CAME, detail);
					}
				});
			}
			return;
		}
		mainHandler.removeCallbacks(reload);
		mainHandler.post(reload);
	}

	public void handleDataEvent(BaseDataElement[] e, int type, int action) {
		if (type == DATA_CONTACT_INFO && e != null) {
			for (BaseDataElement one : e) {
				handleDataEvent(one, type, action);
			}
			return;
		}
		handleDataEvent((BaseDataElement) null, type, action);
	}

	/** Sends the whole contact list (event 2) and, while a selection is open, its lists (event 4). */
	public void reloadContacts() {
		List<Contact> all = Arrays.asList(contacts());
		notifyListeners(EVENT_CONTACTS, contactLists(all));
		if (selecting) {
			notifyListeners(EVENT_SELECTION, selectionLists(all));
		}
	}

	public void refresh() {
		reloadContacts();
	}

	/**
	 * Sends, as event 6, the contacts whose name, pinyin or number holds the key word: in the
	 * lists of the open selection, else in those of the contact list; an empty key word sends
	 * every contact again (events 2 and 4).
	 */
	public void search(String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			reloadContacts();
			return;
		}
		String key = keyword.trim().toLowerCase();
		List<Contact> matched = new ArrayList<Contact>();
		for (Contact c : contacts()) {
			if (matches(c.getShowName(), key) || matches(PinyinUtil.getPinyin(c.getShowName()), key)
					|| matches(c.getMobileNumber(), key) || matches(c.getPrinofenId(), key)) {
				matched.add(c);
			}
		}
		notifyListeners(EVENT_SEARCH, selecting ? selectionLists(matched) : contactLists(matched));
	}

	private static boolean matches(String text, String key) {
		return text != null && text.toLowerCase().contains(key);
	}

	/** The contacts by group id, the groups, the counts by group id and the chosen contacts */
	private Object[] contactLists(List<Contact> contacts) {
		Map<String, List<ContactItem>> byGroup = byGroup(contacts);
		Map<String, OnlineCount> counts = new LinkedHashMap<String, OnlineCount>();
		for (Map.Entry<String, List<ContactItem>> entry : byGroup.entrySet()) {
			OnlineCount count = new OnlineCount();
			for (ContactItem item : entry.getValue()) {
				count.total++;
				if (item.getStatus() > 1) {
					count.online++;
				}
				if (item.isSelected()) {
					count.selected++;
				}
			}
			counts.put(entry.getKey(), count);
		}
		return new Object[] { byGroup, getGroups(), counts, new LinkedHashMap<String, ContactItem>(selected) };
	}

	/** The contacts by group, the star contacts, the contacts by group id and the chosen contacts */
	private Object[] selectionLists(List<Contact> contacts) {
		Map<String, List<ContactItem>> byGroup = byGroup(contacts);
		List<ContactItem> favorites = new ArrayList<ContactItem>();
		for (Contact c : contacts) {
			if (starred.contains(c.getMobileNumber())) {
				favorites.add(itemOf(c));
			}
		}
		return new Object[] { byGroup, favorites, byGroup, new LinkedHashMap<String, ContactItem>(selected) };
	}

	private Map<String, List<ContactItem>> byGroup(List<Contact> contacts) {
		Map<String, List<ContactItem>> byGroup = new LinkedHashMap<String, List<ContactItem>>();
		for (Group g : getGroups()) {
			byGroup.put(g.getId(), new ArrayList<ContactItem>());
		}
		for (Contact c : contacts) {
			String[] ids = splitGroupIds(c.getCustomGroups());
			if (ids.length == 0) {
				ids = new String[] { "" };
			}
			for (String id : ids) {
				List<ContactItem> list = byGroup.get(id);
				if (list == null) {
					list = new ArrayList<ContactItem>();
					byGroup.put(id, list);
				}
				list.add(itemOf(c));
			}
		}
		return byGroup;
	}

	/** How many more contacts a selection of the type can take beside those in it already */
	public int getMaxCount(int type, String[] existing) {
		selecting = true;
		int count = SysConstants.MAX - (existing == null ? 0 : existing.length);
		return count < 0 ? 0 : count;
	}

	public void setSelected(ContactItem item, boolean select) {
		if (select && !item.isSelected() && selected.size() >= SysConstants.MAX) {
			notifyListeners(EVENT_MAX);
			return;
		}
		item.setSelected(select);
		if (select) {
			selected.put(item.getId(), item);
		} else {
			selected.remove(item.getId());
		}
		reloadContacts();
	}

	/** Chooses or drops the contacts of a group; false when choosing them passes the limit. */
	public boolean setGroupSelected(List<ContactItem> group, boolean select) {
		if (select) {
			int toAdd = 0;
			for (ContactItem item : group) {
				if (!item.isSelected()) {
					toAdd++;
				}
			}
			if (selected.size() + toAdd > SysConstants.MAX) {
				notifyListeners(EVENT_MAX);
				return false;
			}
		}
		for (ContactItem item : group) {
			item.setSelected(select);
			if (select) {
				selected.put(item.getId(), item);
			} else {
				selected.remove(item.getId());
			}
		}
		reloadContacts();
		return true;
	}

	public ContactItem[] getSelectedContacts() {
		return selected.values().toArray(new ContactItem[selected.size()]);
	}

	/** Drops the choice of a selection. */
	public void reset() {
		for (ContactItem item : selected.values()) {
			item.setSelected(false);
		}
		selected.clear();
	}

	/** Drops the choice and the items of a selection that has closed. */
	public void release() {
		selecting = false;
		reset();
		synchronized (items) {
			items.clear();
		}
	}

	public boolean isStarred(String number) {
		return number != null && starred.contains(number);
	}

	public boolean isStarContact(String number) {
		return isStarred(number);
	}

	public boolean isStarListFull() {
		return starred.size() >= MAX_STAR_CONTACTS;
	}

	public void setStarContact(Object contact, boolean star) {
		String number = (String) ModelReader.read(contact, "getMobileNumber", "getMobile");
		if (number == null) {
			return;
		}
		if (star) {
			starred.add(number);
		} else {
			starred.remove(number);
		}
		reloadContacts();
	}

	/** Adds the contact as a buddy under the local name into the groups (ids joined by ';'). */
	public void addBuddy(Object contact, String localName, String groupIds) {
		String number = ModelReader.readString(contact, "getMobileNumber", "getMobile");
		String uri = ModelReader.readString(contact, "getUri", "getPrinofenNumber");
		boolean byMobile = number != null;
		Core.request(Constants.REQ_ADD_BUDDY, "object", new String[][] { { byMobile ? number : uri, groupIds } }, "is_moblieNo",
				Boolean.valueOf(byMobile), "localName", localName);
		notifyListeners(EVENT_BUDDY_ADDED, contact);
	}

	/** Answers a buddy request: accept ("1") or refuse, into the groups and under the local name. */
	public void replyBuddyRequest(String userId, String groupIds, String result, String localName, String desc) {
		Core.request(Constants.REQ_RESPONSE_BUDDY_INVITE, "user id", userId, "response", result, "buddyList", groupIds, "localName", localName,
				"description", desc);
		notifyListeners(EVENT_BUDDY_ADDED, userId);
	}

	/** Removes the buddy; the relation says whether it was a buddy or a stranger. */
	public void deleteContact(int relation, String userId) {
		Core.request(relation == 0 ? Constants.REQ_DELETE_BUDDY : Constants.REQ_REMOVE_RECENT_CONTACT, "user id", userId);
		notifyListeners(EVENT_DELETED, Boolean.TRUE, userId);
	}

	public void updateLocalName(String localName, String userId) {
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "localName", localName);
	}

	public void updateGroups(String groupIds, String userId) {
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "buddyList", groupIds);
		notifyListeners(EVENT_GROUP_CHANGED, userId);
	}

	public void setPermission(String userId, String permission) {
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "permission", permission);
	}

	/** The contact sees the user by mobile number from now on. */
	public void changeIdentifyType(String userId) {
		setPermission(userId, "identity=1");
	}

	/** Invites the contact of the uri to Prinofen with the words. */
	public void sendInvite(String uri, String words) {
		Core.request(Constants.REQ_INVITE_MOBILE_BUDDY, "uri", uri, "description", words);
	}

	public void loadContactDetail(String uri) {
		Core.request(Constants.REQ_GET_CONTACT_INFO, "uri", uri);
		notifyListeners(EVENT_DETAIL, uri);
	}

	public void requestRecommendFriends() {
		notifyListeners(EVENT_FRIENDS);
	}

	/** Searches friends by the fields given, 10 a page. */
	public void searchFriends(String nickname, String startAge, String endAge, String gender, String online,
			String province, String city, String birthday, String hasPortrait) {
		Core.request(Constants.REQ_MATCH_FRIENDS, "page size", Byte.valueOf((byte) 10), "nick name", nickname, "start age", startAge,
				"end age", endAge, "gender", gender, "smart client online", online, "province", province, "city",
				city);
	}

	public void setFastMatch(boolean on) {
		fastMatch = on;
		Core.request(on ? Constants.REQ_SUBSCRIBESERVICE : Constants.REQ_UNSUBSCRIBESERVICE, "attributes", "match");
	}

	public void closeFastMatch() {
		setFastMatch(false);
	}

	/** Answers the verification code of a buddy request's dialog. */
	public void submitVerifyCode(int dialogId, String code) {
		notifyListeners(EVENT_BUDDY_ADDED, Integer.valueOf(dialogId), code);
	}
}
