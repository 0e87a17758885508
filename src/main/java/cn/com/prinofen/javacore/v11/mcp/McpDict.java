/*
 * Turns integer codes into names for methods, headers, events, elements and attributes, using five
 * Hashtables held by one shared McpDict. getInstance builds that object on its first call: the
 * constructor creates the empty tables and then runs init, which fills all five, so the tables are
 * already full when getInstance first returns. Each getter converts its argument with
 * Utility.intToInteger, tests containsKey and then casts the stored value to String. Codes with no
 * entry do not throw. getMethod and getHeader answer with fixed error text, while getEvent,
 * getElement and getAttribute answer with the code written in hexadecimal after "0x".
 */
package cn.com.prinofen.javacore.v11.mcp;

import cn.com.prinofen.javacore.v11.common.Utility;

import java.util.Hashtable;

/**
 * The five tables are separate, so one integer may carry different names in each. For example,
 * 735872 is in element_dict as "setcontactinfov4-user-id" and in attribute_dict as "user-id", and
 * the getter that is called decides which one comes back. Within one table many keys share a name,
 * such as "args" under 733632 and 733888, so a name does not lead back to a single code.
 */
public class McpDict {
	/**
	 * Holds codes 1 to 14 plus whatever value Consts.DOMAIN_PRINOFEN has; only getMethod reads it.
	 */
	Hashtable method_dict;

	/**
	 * Holds codes 16 to 36. getHeader reaches it only with its argument cut to the low 16 bits, so
	 * any key at or above 65536 put here could never be found.
	 */
	Hashtable header_dict;

	/**
	 * The largest table, filled at the end of init and read only by getAttribute. Some of its keys
	 * also appear in element_dict under other names.
	 */
	Hashtable attribute_dict;

	/**
	 * Holds code 0x0, codes 0x30 to 0x5f and codes 0x65 to 0x67; only getEvent reads it.
	 */
	Hashtable event_dict;

	/**
	 * Keys come in small runs of nearby integers, most runs starting with names such as args,
	 * results, events or event; only getElement reads it.
	 */
	Hashtable element_dict;

	/**
	 * Public, static and not final, so other code can read or replace it. getInstance builds a new
	 * McpDict only while this is null, so setting it to null makes the next call build and fill a
	 * fresh set of tables.
	 */
	public static McpDict instance;

	/**
	 * Private, so instances come only from getInstance. The tables must exist before init runs
	 * because init calls put on each of them; running init first would throw a
	 * NullPointerException on its first put.
	 */
	private McpDict() {
		method_dict = new Hashtable();
		header_dict = new Hashtable();
		attribute_dict = new Hashtable();
		event_dict = new Hashtable();
		element_dict = new Hashtable();
		init();
	}

	/**
	 * Lazy creation: the first call builds and fills every table, and each later call returns that
	 * same object without rebuilding it, so the work in init happens once for as long as instance
	 * stays non-null.
	 */
	public static McpDict getInstance() {
		if (instance == null) {
			instance = new McpDict();
		}
		return instance;
	}

	/**
	 * Looks the code up twice, once with containsKey and once with get, both on the key made by
	 * Utility.intToInteger. Example: 8 gives "NEG". 15 gives "Error Method!" unless
	 * Consts.DOMAIN_PRINOFEN is 15, in which case the host name string comes back.
	 */
	public String getMethod(int method_type) {
		return method_dict.containsKey(Utility.intToInteger(method_type)) ? (String) method_dict
				.get(Utility.intToInteger(method_type)) : "Error Method!";
	}

	// only the low 16 bits of a header type select the header name
	public String getHeader(int header_type) {
		// Both the containsKey test and the get use the masked code. Example: 65553 is 0x10011,
		// which masks to 0x11 = 17 and gives "C". -65520 is 0xFFFF0010 in two's complement, which
		// masks to 16 and gives "A". Any code that masks to a value outside 16 to 36 gives "Error
		// Header!".
		return header_dict.containsKey(Utility.intToInteger(header_type & 0xffff)) ? (String) header_dict
				.get(Utility.intToInteger(header_type & 0xffff)) : "Error Header!";
	}

	/**
	 * Returns the stored event name, or the code in hex when there is none. It never returns null,
	 * because Hashtable refuses null values and the fallback always builds a string.
	 */
	public String getEvent(int event_type) {
		// The fallback passes the code through String.valueOf and Integer.parseInt, which yields
		// the same int, so the text is Integer.toHexString of the original code: lower case, no
		// padding. Example: 0x60 is not stored, so the result is "0x60". -1 gives "0xffffffff",
		// because toHexString treats the int as unsigned.
		return event_dict.containsKey(Utility.intToInteger(event_type)) ? (String) event_dict
				.get(Utility.intToInteger(event_type)) : ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(event_type))));
	}

	/**
	 * Uses the same lookup-or-hex pattern as getEvent, over element_dict.
	 */
	public String getElement(int element_type) {
		// Example: 733632 is stored and gives "args". 737473 is not stored, so the answer is
		// "0xb40c1".
		return element_dict.containsKey(Utility.intToInteger(element_type)) ? (String) element_dict
				.get(Utility.intToInteger(element_type))
				: ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(element_type))));
	}

	/**
	 * Uses the same lookup-or-hex pattern, over attribute_dict. Callers get the name exactly as
	 * stored, keeping upper case where init used it, such as "TYPE" for 589952.
	 */
	public String getAttribute(int attribute_type) {
		// Example: 746885 sits inside a run of stored keys but has no entry of its own, so the
		// result is "0xb6585" rather than a name.
		return attribute_dict.containsKey(Utility.intToInteger(attribute_type)) ? (String) attribute_dict
				.get(Utility.intToInteger(attribute_type)) : ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(attribute_type))));
	}

	/**
	 * Runs once per instance, from the constructor. Hashtable.put replaces any earlier value under
	 * an equal key, so the order of calls matters only when a key repeats within one table. Order
	 * never matters across tables, because each table is separate. The tables are raw Hashtables,
	 * and the casts in the getters depend on every value put here being a String.
	 */
	private void init() {
		// This entry goes in first, under Consts.DOMAIN_PRINOFEN, so getMethod with that code
		// returns this host name string. If the constant equals one of 1 to 14, the put below with
		// that code replaces it.
		method_dict.put(Utility.intToInteger(Consts.DOMAIN_PRINOFEN),
				"feixin.10086.cn");
		// These fourteen consecutive codes are distinct, so no entry in this run replaces another.
		// A code added here that equals the domain constant would hide the host name entry from
		// getMethod.
		method_dict.put(Utility.intToInteger(1), "A");
		method_dict.put(Utility.intToInteger(2), "B");
		method_dict.put(Utility.intToInteger(3), "BN");
		method_dict.put(Utility.intToInteger(4), "C");
		method_dict.put(Utility.intToInteger(5), "I");
		method_dict.put(Utility.intToInteger(6), "M");
		method_dict.put(Utility.intToInteger(7), "N");
		method_dict.put(Utility.intToInteger(8), "NEG");
		method_dict.put(Utility.intToInteger(9), "R");
		method_dict.put(Utility.intToInteger(10), "REF");
		method_dict.put(Utility.intToInteger(11), "S");
		method_dict.put(Utility.intToInteger(12), "SUB");
		method_dict.put(Utility.intToInteger(13), "O");
		method_dict.put(Utility.intToInteger(14), "IN");

		// Header codes run from 16 to 36 with no gaps, 21 entries in all, and the two-letter names
		// start at 32. Because getHeader masks to 16 bits, any key added here must be below 65536
		// to be reachable.
		header_dict.put(Utility.intToInteger(16), "A");
		header_dict.put(Utility.intToInteger(17), "C");
		header_dict.put(Utility.intToInteger(18), "E");
		header_dict.put(Utility.intToInteger(19), "Q");
		header_dict.put(Utility.intToInteger(20), "I");
		header_dict.put(Utility.intToInteger(21), "L");
		header_dict.put(Utility.intToInteger(22), "M");
		header_dict.put(Utility.intToInteger(23), "D");
		header_dict.put(Utility.intToInteger(24), "N");
		header_dict.put(Utility.intToInteger(25), "X");
		header_dict.put(Utility.intToInteger(26), "F");
		header_dict.put(Utility.intToInteger(27), "S");
		header_dict.put(Utility.intToInteger(28), "K");
		header_dict.put(Utility.intToInteger(29), "T");
		header_dict.put(Utility.intToInteger(30), "V");
		header_dict.put(Utility.intToInteger(31), "W");
		header_dict.put(Utility.intToInteger(32), "RT");
		header_dict.put(Utility.intToInteger(33), "RB");
		header_dict.put(Utility.intToInteger(34), "RQ");
		header_dict.put(Utility.intToInteger(35), "UK");
		header_dict.put(Utility.intToInteger(36), "SO");

		// Code 0 is stored, so getEvent(0) answers "Unknown" instead of falling back to "0x0".
		// Codes 0x01 to 0x2f have no entry and come back as hex.
		event_dict.put(Utility.intToInteger(0x0), "Unknown");
		event_dict.put(Utility.intToInteger(0x30), "UnsubscribeIIC");
		event_dict.put(Utility.intToInteger(0x31), "SubscribeService");
		event_dict.put(Utility.intToInteger(0x32), "UnsubscribeService");
		event_dict.put(Utility.intToInteger(0x33), "KeepAlive");
		event_dict.put(Utility.intToInteger(0x34), "registration");
		event_dict.put(Utility.intToInteger(0x35), "SetUserInfoV4");
		event_dict.put(Utility.intToInteger(0x36), "SyncUserInfoV4");
		event_dict.put(Utility.intToInteger(0x37), "SetPresenceV4");
		event_dict.put(Utility.intToInteger(0x38), "ContactList");
		event_dict.put(Utility.intToInteger(0x39), "GetContactInfoV4");
		event_dict.put(Utility.intToInteger(0x3a), "SetContactInfoV4");
		event_dict.put(Utility.intToInteger(0x3b), "PresenceV4");
		event_dict.put(Utility.intToInteger(0x3c), "CreateBuddyList");
		event_dict.put(Utility.intToInteger(0x3d), "DeleteBuddyList");
		event_dict.put(Utility.intToInteger(0x3e), "SetBuddyListInfo");
		event_dict.put(Utility.intToInteger(0x3f), "InviteUserV4");
		event_dict.put(Utility.intToInteger(0x40), "InviteToDownloadMC");
		event_dict.put(Utility.intToInteger(0x41), "AddBuddyV4");
		event_dict.put(Utility.intToInteger(0x42), "contact");
		event_dict.put(Utility.intToInteger(0x43), "DeleteBuddyV4");
		event_dict.put(Utility.intToInteger(0x44), "HandleContactRequestV4");
		event_dict.put(Utility.intToInteger(0x45), "DeleteChatFriendV4");
		event_dict.put(Utility.intToInteger(0x46), "AddToBlacklist");
		event_dict.put(Utility.intToInteger(0x47), "RemoveFromBlacklistV4");
		event_dict.put(Utility.intToInteger(0x48), "Conversation");
		event_dict.put(Utility.intToInteger(0x49), "ShareContent");
		event_dict.put(Utility.intToInteger(0x4a), "CatMsg");
		event_dict.put(Utility.intToInteger(0x4b), "SendSMS");
		event_dict.put(Utility.intToInteger(0x4c), "SendCatSMS");
		event_dict.put(Utility.intToInteger(0x4d), "PGSendSMS");
		event_dict.put(Utility.intToInteger(0x4e), "PGSendCatSMS");
		event_dict.put(Utility.intToInteger(0x4f), "MatchFriends");
		event_dict.put(Utility.intToInteger(0x50), "StartVoiceChat");
		event_dict.put(Utility.intToInteger(0x51), "system_message");
		event_dict.put(Utility.intToInteger(0x52), "PGGetGroupList");
		event_dict.put(Utility.intToInteger(0x53), "PGGroupList");
		event_dict.put(Utility.intToInteger(0x54), "PGGroup");
		event_dict.put(Utility.intToInteger(0x55), "PGSearchGroup");
		event_dict.put(Utility.intToInteger(0x56), "PGApplyGroup");
		event_dict.put(Utility.intToInteger(0x57), "PGCancelApplication");
		event_dict.put(Utility.intToInteger(0x58), "PGQuitGroup");
		event_dict.put(Utility.intToInteger(0x59), "PGInviteJoinGroup");
		event_dict.put(Utility.intToInteger(0x5a), "PGHandleInviteJoinGroup");
		event_dict.put(Utility.intToInteger(0x5b), "PGGetGroupMembers");
		event_dict.put(Utility.intToInteger(0x5c), "PGUpdatePersonalInfo");
		event_dict.put(Utility.intToInteger(0x5d), "PGGetPersonalInfo");
		event_dict.put(Utility.intToInteger(0x5e), "PGHandleApplication");
		event_dict.put(Utility.intToInteger(0x5f), "PGGetGroupInfo");
		// Codes 0x60 to 0x64 are skipped between 0x5f and 0x65, so getEvent returns them as hex
		// text.
		event_dict.put(Utility.intToInteger(0x65), "PGCreateGroup");
		event_dict.put(Utility.intToInteger(0x66), "PGDeleteGroup");
		event_dict.put(Utility.intToInteger(0x67), "PGDeleteGroupMember");


		/*********************元素描述********************************/

		//元素
		element_dict.put(Utility.intToInteger(733632), "args");
		// This run covers 733632 to 733635: args, results, services and service. Puts need not
		// follow key order, as with results at 733633 going in last, because each key here is
		// distinct and Hashtable keeps no order.
		element_dict.put(Utility.intToInteger(733634), "services");
		element_dict.put(Utility.intToInteger(733635), "service");
		element_dict.put(Utility.intToInteger(733633), "results");

		// The runs 209346 to 209349 and 209602 to 209605 hold the same four names, 256 apart.
		// Neither 209345 nor 209601 has an entry.
		element_dict.put(Utility.intToInteger(209346), "events");
		element_dict.put(Utility.intToInteger(209347), "event");
		element_dict.put(Utility.intToInteger(209348), "services");
		element_dict.put(Utility.intToInteger(209349), "service");

		element_dict.put(Utility.intToInteger(209602), "events");
		element_dict.put(Utility.intToInteger(209603), "event");
		element_dict.put(Utility.intToInteger(209604), "services");
		element_dict.put(Utility.intToInteger(209605), "service");

		// Holds the same four names as the run at 733632, shifted by 256.
		element_dict.put(Utility.intToInteger(733888), "args");
		element_dict.put(Utility.intToInteger(733890), "services");
		element_dict.put(Utility.intToInteger(733891), "service");
		element_dict.put(Utility.intToInteger(733889), "results");

		// This run goes from 590016 to 590036 with holes. 590028, 590029, 590032, 590033 and
		// 590035 are not stored, so getElement(590028) gives "0x900cc".
		element_dict.put(Utility.intToInteger(590016), "args");
		element_dict.put(Utility.intToInteger(590018), "device");
		element_dict.put(Utility.intToInteger(590019), "caps");
		element_dict.put(Utility.intToInteger(590020), "events");
		element_dict.put(Utility.intToInteger(590021), "user-info");
		element_dict.put(Utility.intToInteger(590022), "personal");
		element_dict.put(Utility.intToInteger(590023), "contact-list");
		element_dict.put(Utility.intToInteger(590024), "presence");
		element_dict.put(Utility.intToInteger(590025), "basic");
		element_dict.put(Utility.intToInteger(590026), "group-list");
		element_dict.put(Utility.intToInteger(590017), "results");
		element_dict.put(Utility.intToInteger(590027), "client");
		element_dict.put(Utility.intToInteger(590030), "actions");
		element_dict.put(Utility.intToInteger(590031), "action");
		element_dict.put(Utility.intToInteger(590034), "credentials");
		element_dict.put(Utility.intToInteger(590036), "imsi");

		// A contiguous run from 603072 to 603077. credentials and credential are separate keys,
		// 603074 and 603075.
		element_dict.put(Utility.intToInteger(603072), "args");
		element_dict.put(Utility.intToInteger(603074), "credentials");
		element_dict.put(Utility.intToInteger(603073), "results");
		element_dict.put(Utility.intToInteger(603075), "credential");
		element_dict.put(Utility.intToInteger(603076), "actions");
		element_dict.put(Utility.intToInteger(603077), "action");

		// This run holds just two keys, 210114 and 210115.
		element_dict.put(Utility.intToInteger(210114), "events");
		element_dict.put(Utility.intToInteger(210115), "event");

		// This run covers 734656 to 734661. The name at 734658 is "userinfo" without a hyphen,
		// while 590021 and 210628 hold "user-info"; getElement returns whichever spelling is
		// stored under the code it is given.
		element_dict.put(Utility.intToInteger(734656), "args");
		element_dict.put(Utility.intToInteger(734658), "userinfo");
		element_dict.put(Utility.intToInteger(734659), "personal");
		element_dict.put(Utility.intToInteger(734660), "configs");
		element_dict.put(Utility.intToInteger(734661), "config");
		element_dict.put(Utility.intToInteger(734657), "results");

		// A contiguous run of 23 keys from 210626 to 210648. Unlike most runs it has no results
		// entry, so 210625 falls back to hex.
		element_dict.put(Utility.intToInteger(210626), "events");
		element_dict.put(Utility.intToInteger(210627), "event");
		element_dict.put(Utility.intToInteger(210628), "user-info");
		element_dict.put(Utility.intToInteger(210629), "personal");
		element_dict.put(Utility.intToInteger(210630), "configs");
		element_dict.put(Utility.intToInteger(210631), "config");
		element_dict.put(Utility.intToInteger(210632), "contact-list");
		element_dict.put(Utility.intToInteger(210633), "buddy-lists");
		element_dict.put(Utility.intToInteger(210634), "buddy-list");
		element_dict.put(Utility.intToInteger(210635), "buddies");
		element_dict.put(Utility.intToInteger(210636), "buddy");
		element_dict.put(Utility.intToInteger(210637), "chat-friends");
		element_dict.put(Utility.intToInteger(210638), "chat-friend");
		element_dict.put(Utility.intToInteger(210639), "blacklist");
		element_dict.put(Utility.intToInteger(210640), "blocked");
		element_dict.put(Utility.intToInteger(210641), "score");
		element_dict.put(Utility.intToInteger(210642), "services");
		element_dict.put(Utility.intToInteger(210643), "service");
		element_dict.put(Utility.intToInteger(210644), "quotas");
		element_dict.put(Utility.intToInteger(210645), "quota-limit");
		element_dict.put(Utility.intToInteger(210646), "limit");
		element_dict.put(Utility.intToInteger(210647), "quota-frequency");
		element_dict.put(Utility.intToInteger(210648), "frequency");

		// This run covers 735168 to 735171: args, results, presence and basic.
		element_dict.put(Utility.intToInteger(735168), "args");
		element_dict.put(Utility.intToInteger(735170), "presence");
		element_dict.put(Utility.intToInteger(735171), "basic");
		element_dict.put(Utility.intToInteger(735169), "results");

		// This run covers 211138 to 211148. Some names are single letters, "b" at 211144, "c" at
		// 211146 and "k" at 211148, and getElement returns them as stored.
		element_dict.put(Utility.intToInteger(211138), "events");
		element_dict.put(Utility.intToInteger(211139), "event");
		element_dict.put(Utility.intToInteger(211140), "contact-list");
		element_dict.put(Utility.intToInteger(211141), "buddy-lists");
		element_dict.put(Utility.intToInteger(211142), "buddy-list");
		element_dict.put(Utility.intToInteger(211143), "buddies");
		element_dict.put(Utility.intToInteger(211144), "b");
		element_dict.put(Utility.intToInteger(211145), "chat-friends");
		element_dict.put(Utility.intToInteger(211146), "c");
		element_dict.put(Utility.intToInteger(211147), "blacklist");
		element_dict.put(Utility.intToInteger(211148), "k");

		// The runs at 735680 and 735936 differ in size: the first has three keys ending at
		// contact, and the second has four, adding contacts at 735938.
		element_dict.put(Utility.intToInteger(735680), "args");
		element_dict.put(Utility.intToInteger(735682), "contact");
		element_dict.put(Utility.intToInteger(735681), "results");

		element_dict.put(Utility.intToInteger(735936), "args");
		element_dict.put(Utility.intToInteger(735938), "contacts");
		element_dict.put(Utility.intToInteger(735939), "contact");
		element_dict.put(Utility.intToInteger(735937), "results");

		// Keys 735872 to 735879 are also put in attribute_dict later, with the same suffixes but
		// without the "setcontactinfov4-" prefix, so getElement and getAttribute give different
		// text for these codes.
		element_dict.put(Utility.intToInteger(735872), "setcontactinfov4-user-id");
		element_dict.put(Utility.intToInteger(735873), "setcontactinfov4-local-name");
		element_dict.put(Utility.intToInteger(735874), "setcontactinfov4-online-notify");
		element_dict.put(Utility.intToInteger(735875), "setcontactinfov4-feike-read-version");
		element_dict.put(Utility.intToInteger(735876), "setcontactinfov4-permission");
		element_dict.put(Utility.intToInteger(735877), "setcontactinfov4-buddy-lists");
		element_dict.put(Utility.intToInteger(735878), "setcontactinfov4-contact-list-version");
		element_dict.put(Utility.intToInteger(735879), "setcontactinfov4-status-code");
		// Only 801728 and 801730 are stored here; 801729 gets hex text.
		element_dict.put(Utility.intToInteger(801728), "args");
		element_dict.put(Utility.intToInteger(801730), "subscription");

		// These three codes repeat in attribute_dict as self, buddy and version, without the
		// "presencev4-" prefix.
		element_dict.put(Utility.intToInteger(801664), "presencev4-self");
		element_dict.put(Utility.intToInteger(801665), "presencev4-buddy");
		element_dict.put(Utility.intToInteger(801666), "presencev4-version");

		// This run covers 211906 to 211913. After events, event and contacts, the names are the
		// short forms c, p, pr, es and e.
		element_dict.put(Utility.intToInteger(211906), "events");
		element_dict.put(Utility.intToInteger(211907), "event");
		element_dict.put(Utility.intToInteger(211908), "contacts");
		element_dict.put(Utility.intToInteger(211909), "c");
		element_dict.put(Utility.intToInteger(211910), "p");
		element_dict.put(Utility.intToInteger(211911), "pr");
		element_dict.put(Utility.intToInteger(211912), "es");
		element_dict.put(Utility.intToInteger(211913), "e");

		// Three runs, starting at 736448, 736704 and 736960, hold identical names 256 apart: args,
		// results, contacts, buddy-lists and buddy-list.
		element_dict.put(Utility.intToInteger(736448), "args");
		element_dict.put(Utility.intToInteger(736450), "contacts");
		element_dict.put(Utility.intToInteger(736451), "buddy-lists");
		element_dict.put(Utility.intToInteger(736452), "buddy-list");
		element_dict.put(Utility.intToInteger(736449), "results");

		element_dict.put(Utility.intToInteger(736704), "args");
		element_dict.put(Utility.intToInteger(736706), "contacts");
		element_dict.put(Utility.intToInteger(736707), "buddy-lists");
		element_dict.put(Utility.intToInteger(736708), "buddy-list");
		element_dict.put(Utility.intToInteger(736705), "results");

		element_dict.put(Utility.intToInteger(736960), "args");
		element_dict.put(Utility.intToInteger(736962), "contacts");
		element_dict.put(Utility.intToInteger(736963), "buddy-lists");
		element_dict.put(Utility.intToInteger(736964), "buddy-list");
		element_dict.put(Utility.intToInteger(736961), "results");

		// The run 737216 to 737219 includes results at 737217. The next run, at 737472, has no
		// results key, so 737473 is answered in hex.
		element_dict.put(Utility.intToInteger(737216), "args");
		element_dict.put(Utility.intToInteger(737218), "contacts");
		element_dict.put(Utility.intToInteger(737219), "contact");
		element_dict.put(Utility.intToInteger(737217), "results");

		element_dict.put(Utility.intToInteger(737472), "args");
		element_dict.put(Utility.intToInteger(737474), "contacts");
		element_dict.put(Utility.intToInteger(737475), "contact");

		// The runs at 737728, 738240 and 738496 each hold args, results, contacts, buddies and
		// buddy.
		element_dict.put(Utility.intToInteger(737728), "args");
		element_dict.put(Utility.intToInteger(737730), "contacts");
		element_dict.put(Utility.intToInteger(737731), "buddies");
		element_dict.put(Utility.intToInteger(737732), "buddy");
		element_dict.put(Utility.intToInteger(737729), "results");

		// A three-key run from 213698 to 213700.
		element_dict.put(Utility.intToInteger(213698), "events");
		element_dict.put(Utility.intToInteger(213699), "event");
		element_dict.put(Utility.intToInteger(213700), "application");

		element_dict.put(Utility.intToInteger(738240), "args");
		element_dict.put(Utility.intToInteger(738242), "contacts");
		element_dict.put(Utility.intToInteger(738243), "buddies");
		element_dict.put(Utility.intToInteger(738244), "buddy");
		element_dict.put(Utility.intToInteger(738241), "results");

		element_dict.put(Utility.intToInteger(738496), "args");
		element_dict.put(Utility.intToInteger(738498), "contacts");
		element_dict.put(Utility.intToInteger(738499), "buddies");
		element_dict.put(Utility.intToInteger(738500), "buddy");
		element_dict.put(Utility.intToInteger(738497), "results");

		// The run 738752 to 738756 has chat-friends and chat-friend where the runs before it have
		// buddies and buddy.
		element_dict.put(Utility.intToInteger(738752), "args");
		element_dict.put(Utility.intToInteger(738754), "contacts");
		element_dict.put(Utility.intToInteger(738755), "chat-friends");
		element_dict.put(Utility.intToInteger(738756), "chat-friend");
		element_dict.put(Utility.intToInteger(738753), "results");

		// The runs at 739008 and 739264 are identical, 256 apart, and both name blacklist and
		// blocked.
		element_dict.put(Utility.intToInteger(739008), "args");
		element_dict.put(Utility.intToInteger(739010), "contacts");
		element_dict.put(Utility.intToInteger(739011), "blacklist");
		element_dict.put(Utility.intToInteger(739012), "blocked");
		element_dict.put(Utility.intToInteger(739009), "results");

		element_dict.put(Utility.intToInteger(739264), "args");
		element_dict.put(Utility.intToInteger(739266), "contacts");
		element_dict.put(Utility.intToInteger(739267), "blacklist");
		element_dict.put(Utility.intToInteger(739268), "blocked");
		element_dict.put(Utility.intToInteger(739265), "results");

		// Three keys, 215234 to 215236.
		element_dict.put(Utility.intToInteger(215234), "events");
		element_dict.put(Utility.intToInteger(215235), "event");
		element_dict.put(Utility.intToInteger(215236), "member");

		// Two keys, "clip" and the upper-case "CAPS". The case differs from "caps" at 590019 and
		// 870851, and each is returned as stored.
		element_dict.put(Utility.intToInteger(852162), "clip");
		element_dict.put(Utility.intToInteger(852163), "CAPS");

		// The run 412097 to 412100 covers results, action, file and error, put out of key order.
		element_dict.put(Utility.intToInteger(412098), "action");
		element_dict.put(Utility.intToInteger(412099), "file");
		element_dict.put(Utility.intToInteger(412097), "results");
		element_dict.put(Utility.intToInteger(412100), "error");

		// Five results and error pairs follow, each 256 above the one before: 412353, 412609,
		// 412865, 413121 and 413377. In each pair, error is one above results.
		element_dict.put(Utility.intToInteger(412353), "results");
		element_dict.put(Utility.intToInteger(412354), "error");

		element_dict.put(Utility.intToInteger(412609), "results");
		element_dict.put(Utility.intToInteger(412610), "error");

		element_dict.put(Utility.intToInteger(412865), "results");
		element_dict.put(Utility.intToInteger(412866), "error");

		element_dict.put(Utility.intToInteger(413121), "results");
		element_dict.put(Utility.intToInteger(413122), "error");

		element_dict.put(Utility.intToInteger(413377), "results");
		element_dict.put(Utility.intToInteger(413378), "error");

		// An upper-case pair at 393409 and 393410, stored under keys separate from the lower-case
		// pairs above.
		element_dict.put(Utility.intToInteger(393409), "RESULTS");
		element_dict.put(Utility.intToInteger(393410), "ERROR");

		// A contiguous run from 870850 to 870855.
		element_dict.put(Utility.intToInteger(870850), "share-content");
		element_dict.put(Utility.intToInteger(870851), "caps");
		element_dict.put(Utility.intToInteger(870852), "client");
		element_dict.put(Utility.intToInteger(870853), "fileinfo");
		element_dict.put(Utility.intToInteger(870854), "transmit");
		element_dict.put(Utility.intToInteger(870855), "file");
		// The run 917698 to 917703 mixes upper case (ACTION, TRANSMIT, FILE, CLIENT) with lower
		// case (image, content).
		element_dict.put(Utility.intToInteger(917698), "ACTION");
		element_dict.put(Utility.intToInteger(917699), "TRANSMIT");
		element_dict.put(Utility.intToInteger(917700), "FILE");
		element_dict.put(Utility.intToInteger(917701), "image");
		element_dict.put(Utility.intToInteger(917702), "content");
		element_dict.put(Utility.intToInteger(917703), "CLIENT");

		// This run covers 741568 to 741573. failed-users at 741573 goes in after results but is
		// still its own key.
		element_dict.put(Utility.intToInteger(741568), "args");
		element_dict.put(Utility.intToInteger(741570), "voice-chat");
		element_dict.put(Utility.intToInteger(741571), "users");
		element_dict.put(Utility.intToInteger(741572), "user");
		element_dict.put(Utility.intToInteger(741569), "results");
		element_dict.put(Utility.intToInteger(741573), "failed-users");

		// Four prefixed names from 414146 to 414149; 414144 and 414145 are not stored.
		element_dict.put(Utility.intToInteger(414146), "message-msg");
		element_dict.put(Utility.intToInteger(414147), "message-validity");
		element_dict.put(Utility.intToInteger(414148), "message-content");
		element_dict.put(Utility.intToInteger(414149), "message-url");

		// The runs at 742080 and 218049 both end in group-list and group; the second has events
		// and event where the first has args.
		element_dict.put(Utility.intToInteger(742080), "args");
		element_dict.put(Utility.intToInteger(742082), "group-list");
		element_dict.put(Utility.intToInteger(742081), "results");
		element_dict.put(Utility.intToInteger(742083), "group");

		element_dict.put(Utility.intToInteger(218050), "events");
		element_dict.put(Utility.intToInteger(218051), "event");
		element_dict.put(Utility.intToInteger(218049), "results");
		element_dict.put(Utility.intToInteger(218052), "group-list");
		element_dict.put(Utility.intToInteger(218053), "group");

		// A contiguous run of thirteen keys from 218305 to 218317, holding both authorize at
		// 218308 and authorizes at 218316.
		element_dict.put(Utility.intToInteger(218306), "events");
		element_dict.put(Utility.intToInteger(218307), "event");
		element_dict.put(Utility.intToInteger(218308), "authorize");
		element_dict.put(Utility.intToInteger(218309), "group");
		element_dict.put(Utility.intToInteger(218310), "member");
		element_dict.put(Utility.intToInteger(218311), "user");
		element_dict.put(Utility.intToInteger(218305), "results");
		element_dict.put(Utility.intToInteger(218312), "applications");
		element_dict.put(Utility.intToInteger(218313), "application");
		element_dict.put(Utility.intToInteger(218314), "personal-properties");
		element_dict.put(Utility.intToInteger(218315), "personal-property");
		element_dict.put(Utility.intToInteger(218316), "authorizes");
		element_dict.put(Utility.intToInteger(218317), "invite");

		// A contiguous run from 742848 to 742853.
		element_dict.put(Utility.intToInteger(742848), "args");
		element_dict.put(Utility.intToInteger(742850), "group");
		element_dict.put(Utility.intToInteger(742851), "condition");
		element_dict.put(Utility.intToInteger(742852), "result-fields");
		element_dict.put(Utility.intToInteger(742849), "results");
		element_dict.put(Utility.intToInteger(742853), "groups");

		// The run 743104 to 743108 has no key 743105 and stores the singular "result" at 743107.
		element_dict.put(Utility.intToInteger(743104), "args");
		element_dict.put(Utility.intToInteger(743106), "group");
		element_dict.put(Utility.intToInteger(743107), "result");
		element_dict.put(Utility.intToInteger(743108), "status-code");

		// The runs at 743360, 743616, 743872, 744128 and 744384 each hold args and results at
		// their first two codes, followed by their own names.
		element_dict.put(Utility.intToInteger(743360), "args");
		element_dict.put(Utility.intToInteger(743362), "applications");
		element_dict.put(Utility.intToInteger(743363), "application");
		element_dict.put(Utility.intToInteger(743361), "results");

		element_dict.put(Utility.intToInteger(743616), "args");
		element_dict.put(Utility.intToInteger(743618), "group");
		element_dict.put(Utility.intToInteger(743617), "results");

		element_dict.put(Utility.intToInteger(743872), "args");
		element_dict.put(Utility.intToInteger(743874), "group");
		element_dict.put(Utility.intToInteger(743875), "user");
		element_dict.put(Utility.intToInteger(743873), "results");

		element_dict.put(Utility.intToInteger(744128), "args");
		element_dict.put(Utility.intToInteger(744130), "handle");
		element_dict.put(Utility.intToInteger(744129), "results");

		element_dict.put(Utility.intToInteger(744384), "args");
		element_dict.put(Utility.intToInteger(744386), "group");
		element_dict.put(Utility.intToInteger(744385), "results");
		element_dict.put(Utility.intToInteger(744387), "member");

		// The runs at 744640 and 744896 are identical, 256 apart.
		element_dict.put(Utility.intToInteger(744640), "args");
		element_dict.put(Utility.intToInteger(744642), "personal-properties");
		element_dict.put(Utility.intToInteger(744643), "personal-property");
		element_dict.put(Utility.intToInteger(744641), "results");

		element_dict.put(Utility.intToInteger(744896), "args");
		element_dict.put(Utility.intToInteger(744898), "personal-properties");
		element_dict.put(Utility.intToInteger(744899), "personal-property");
		element_dict.put(Utility.intToInteger(744897), "results");

		// This run uses the singular "result" at 745409. It is put before the 745152 run, which
		// does not matter because the keys differ.
		element_dict.put(Utility.intToInteger(745408), "args");
		element_dict.put(Utility.intToInteger(745410), "groups");
		element_dict.put(Utility.intToInteger(745411), "group");
		element_dict.put(Utility.intToInteger(745409), "result");

		element_dict.put(Utility.intToInteger(745152), "args");
		element_dict.put(Utility.intToInteger(745154), "authorizes");
		element_dict.put(Utility.intToInteger(745155), "authorize");
		element_dict.put(Utility.intToInteger(745153), "results");

		// Seven contiguous keys from 741312 to 741318.
		element_dict.put(Utility.intToInteger(741312), "args");
		element_dict.put(Utility.intToInteger(741314), "page-size");
		element_dict.put(Utility.intToInteger(741315), "conditions");
		element_dict.put(Utility.intToInteger(741316), "return-fields");
		element_dict.put(Utility.intToInteger(741313), "results");
		element_dict.put(Utility.intToInteger(741317), "friends");
		element_dict.put(Utility.intToInteger(741318), "friend");

		// Stores the singular "result" at 746945, then group-list-version at 746947.
		element_dict.put(Utility.intToInteger(746944), "args");
		element_dict.put(Utility.intToInteger(746946), "group");
		element_dict.put(Utility.intToInteger(746945), "result");
		element_dict.put(Utility.intToInteger(746947), "group-list-version");

		// The runs at 747200 and 747456 are the last element entries; the 747456 run adds member
		// at 747459.
		element_dict.put(Utility.intToInteger(747200), "args");
		element_dict.put(Utility.intToInteger(747202), "group");
		element_dict.put(Utility.intToInteger(747201), "results");

		element_dict.put(Utility.intToInteger(747456), "args");
		element_dict.put(Utility.intToInteger(747458), "group");
		element_dict.put(Utility.intToInteger(747459), "member");
		element_dict.put(Utility.intToInteger(747457), "results");

		//attribute

		attribute_dict.put(Utility.intToInteger(733568), "id");
		// The pairs 733568/733569 and 733824/733825 both name id and version, 256 apart.
		attribute_dict.put(Utility.intToInteger(733569), "version");

		// The runs 209280 to 209283 and 209536 to 209539 hold the same four names: type, version,
		// id and status.
		attribute_dict.put(Utility.intToInteger(209280), "type");
		attribute_dict.put(Utility.intToInteger(209281), "version");
		attribute_dict.put(Utility.intToInteger(209282), "id");
		attribute_dict.put(Utility.intToInteger(209283), "status");

		attribute_dict.put(Utility.intToInteger(209536), "type");
		attribute_dict.put(Utility.intToInteger(209537), "version");
		attribute_dict.put(Utility.intToInteger(209538), "id");
		attribute_dict.put(Utility.intToInteger(209539), "status");

		attribute_dict.put(Utility.intToInteger(733824), "id");
		attribute_dict.put(Utility.intToInteger(733825), "version");

		// Case matters within 589952 to 589961: "version" at 589953 and "VERSION" at 589957 are
		// distinct keys, as are "attributes" and "ATTRIBUTES".
		attribute_dict.put(Utility.intToInteger(589952), "TYPE");
		attribute_dict.put(Utility.intToInteger(589953), "version");
		attribute_dict.put(Utility.intToInteger(589954), "tag");
		attribute_dict.put(Utility.intToInteger(589955), "VALUE");
		attribute_dict.put(Utility.intToInteger(589956), "no");

		attribute_dict.put(Utility.intToInteger(589957), "VERSION");
		attribute_dict.put(Utility.intToInteger(589958), "ATTRIBUTES");
		attribute_dict.put(Utility.intToInteger(589959), "attributes");
		attribute_dict.put(Utility.intToInteger(589960), "DESC");
		attribute_dict.put(Utility.intToInteger(589961), "ip");

		// 589962 to 589965 and 589969 to 589970 are skipped, so getAttribute returns those codes
		// as hex.
		attribute_dict.put(Utility.intToInteger(589966), "platform");
		attribute_dict.put(Utility.intToInteger(589967), "fid");
		attribute_dict.put(Utility.intToInteger(589968), "tid");
		attribute_dict.put(Utility.intToInteger(589971), "domains");

		attribute_dict.put(Utility.intToInteger(589972), "kernel");
		attribute_dict.put(Utility.intToInteger(589973), "domain");
		attribute_dict.put(Utility.intToInteger(589974), "c");
		// 603008 is put here among the 5899xx entries, and where it sits in init does not affect
		// lookup. The run 603008 to 603016 is contiguous.
		attribute_dict.put(Utility.intToInteger(603008), "domains");

		attribute_dict.put(Utility.intToInteger(603009), "kernel");
		attribute_dict.put(Utility.intToInteger(603010), "domain");
		attribute_dict.put(Utility.intToInteger(603011), "c");

		attribute_dict.put(Utility.intToInteger(603013), "fid");
		attribute_dict.put(Utility.intToInteger(603014), "tid");
		attribute_dict.put(Utility.intToInteger(603012), "platform");
		attribute_dict.put(Utility.intToInteger(603016), "type");
		attribute_dict.put(Utility.intToInteger(603015), "value");

		// A single key, 210048, named type.
		attribute_dict.put(Utility.intToInteger(210048), "type");

		// A run of 25 contiguous keys from 734592 to 734616.
		attribute_dict.put(Utility.intToInteger(734592), "name");
		attribute_dict.put(Utility.intToInteger(734593), "nickname");
		attribute_dict.put(Utility.intToInteger(734594), "gender");
		attribute_dict.put(Utility.intToInteger(734595), "impresa");
		attribute_dict.put(Utility.intToInteger(734596), "birth-date");
		attribute_dict.put(Utility.intToInteger(734597), "birthday-valid");
		attribute_dict.put(Utility.intToInteger(734598), "user-region");
		attribute_dict.put(Utility.intToInteger(734599), "profile");
		attribute_dict.put(Utility.intToInteger(734600), "blood-type");
		attribute_dict.put(Utility.intToInteger(734601), "occupation");
		attribute_dict.put(Utility.intToInteger(734602), "hobby");
		attribute_dict.put(Utility.intToInteger(734603), "job-title");
		attribute_dict.put(Utility.intToInteger(734604), "home-phone");
		attribute_dict.put(Utility.intToInteger(734605), "work-phone");
		attribute_dict.put(Utility.intToInteger(734606), "other-phone");
		attribute_dict.put(Utility.intToInteger(734607), "personal-email");
		attribute_dict.put(Utility.intToInteger(734608), "work-email");
		attribute_dict.put(Utility.intToInteger(734609), "other-email");
		attribute_dict.put(Utility.intToInteger(734610), "primary-email");
		attribute_dict.put(Utility.intToInteger(734611), "company");
		attribute_dict.put(Utility.intToInteger(734612), "company-website");
		attribute_dict.put(Utility.intToInteger(734613), "global-permission");
		attribute_dict.put(Utility.intToInteger(734614), "sms-online-status");
		attribute_dict.put(Utility.intToInteger(734615), "save-xeno-msg");
		attribute_dict.put(Utility.intToInteger(734616), "version");

		// One contiguous run from 210560 to 210615. Blank lines split it into groups, but no key
		// is missing.
		attribute_dict.put(Utility.intToInteger(210560), "type");
		attribute_dict.put(Utility.intToInteger(210561), "version");

		attribute_dict.put(Utility.intToInteger(210562), "register-email");
		attribute_dict.put(Utility.intToInteger(210563), "user-id");
		attribute_dict.put(Utility.intToInteger(210564), "sid");
		attribute_dict.put(Utility.intToInteger(210565), "mobile-no");
		attribute_dict.put(Utility.intToInteger(210566), "uri");

		attribute_dict.put(Utility.intToInteger(210567), "name");
		attribute_dict.put(Utility.intToInteger(210568), "nickname");
		attribute_dict.put(Utility.intToInteger(210569), "gender");
		attribute_dict.put(Utility.intToInteger(210570), "impresa");
		attribute_dict.put(Utility.intToInteger(210571), "portrait-crc");
		attribute_dict.put(Utility.intToInteger(210572), "birth-date");
		attribute_dict.put(Utility.intToInteger(210573), "birthday-valid");
		attribute_dict.put(Utility.intToInteger(210574), "carrier");
		attribute_dict.put(Utility.intToInteger(210575), "carrier-status");
		attribute_dict.put(Utility.intToInteger(210576), "carrier-region");
		attribute_dict.put(Utility.intToInteger(210577), "user-region");
		attribute_dict.put(Utility.intToInteger(210578), "profile");
		attribute_dict.put(Utility.intToInteger(210579), "blood-type");
		attribute_dict.put(Utility.intToInteger(210580), "occupation");
		attribute_dict.put(Utility.intToInteger(210581), "hobby");
		attribute_dict.put(Utility.intToInteger(210582), "job-title");
		attribute_dict.put(Utility.intToInteger(210583), "home-phone");
		attribute_dict.put(Utility.intToInteger(210584), "work-phone");
		attribute_dict.put(Utility.intToInteger(210585), "other-phone");
		attribute_dict.put(Utility.intToInteger(210586), "personal-email");
		attribute_dict.put(Utility.intToInteger(210587), "work-email");
		attribute_dict.put(Utility.intToInteger(210588), "other-email");
		attribute_dict.put(Utility.intToInteger(210589), "primary-email");
		attribute_dict.put(Utility.intToInteger(210590), "company");
		attribute_dict.put(Utility.intToInteger(210591), "company-website");
		attribute_dict.put(Utility.intToInteger(210592), "global-permission");
		attribute_dict.put(Utility.intToInteger(210593), "sms-online-status");
		attribute_dict.put(Utility.intToInteger(210594), "save-xeno-msg");
		attribute_dict.put(Utility.intToInteger(210595), "email-binding-status");
		attribute_dict.put(Utility.intToInteger(210596), "email-binding-alias");
		attribute_dict.put(Utility.intToInteger(210597), "set-pwd-question");
		attribute_dict.put(Utility.intToInteger(210598), "alv2-version");
		attribute_dict.put(Utility.intToInteger(210599), "alv2-warn");

		attribute_dict.put(Utility.intToInteger(210600), "action");
		attribute_dict.put(Utility.intToInteger(210601), "id");
		attribute_dict.put(Utility.intToInteger(210602), "reason");

		attribute_dict.put(Utility.intToInteger(210603), "local-name");
		attribute_dict.put(Utility.intToInteger(210604), "buddy-lists");
		attribute_dict.put(Utility.intToInteger(210605), "feike-read-version");
		attribute_dict.put(Utility.intToInteger(210606), "relation-status");
		attribute_dict.put(Utility.intToInteger(210607), "online-notify");
		attribute_dict.put(Utility.intToInteger(210608), "permission-values");

		attribute_dict.put(Utility.intToInteger(210609), "value");

		attribute_dict.put(Utility.intToInteger(210610), "level");
		attribute_dict.put(Utility.intToInteger(210611), "level-score");
		attribute_dict.put(Utility.intToInteger(210612), "day-limit");
		attribute_dict.put(Utility.intToInteger(210613), "day-count");
		attribute_dict.put(Utility.intToInteger(210614), "month-limit");
		attribute_dict.put(Utility.intToInteger(210615), "month-count");

		// The pair 735104 and 735105.
		attribute_dict.put(Utility.intToInteger(735104), "value");
		attribute_dict.put(Utility.intToInteger(735105), "desc");

		// The run 211072 to 211087 has no gap. 211084 and 211085 go in after 211086 and 211087,
		// which makes no difference to lookup.
		attribute_dict.put(Utility.intToInteger(211072), "type");
		attribute_dict.put(Utility.intToInteger(211073), "version");

		attribute_dict.put(Utility.intToInteger(211074), "id");
		attribute_dict.put(Utility.intToInteger(211075), "name");
		attribute_dict.put(Utility.intToInteger(211076), "i");
		attribute_dict.put(Utility.intToInteger(211077), "u");
		attribute_dict.put(Utility.intToInteger(211078), "n");
		attribute_dict.put(Utility.intToInteger(211079), "l");
		attribute_dict.put(Utility.intToInteger(211080), "f");
		attribute_dict.put(Utility.intToInteger(211081), "r");
		attribute_dict.put(Utility.intToInteger(211082), "o");
		attribute_dict.put(Utility.intToInteger(211083), "p");

		attribute_dict.put(Utility.intToInteger(211086), "page_no");
		attribute_dict.put(Utility.intToInteger(211087), "page_count");

		attribute_dict.put(Utility.intToInteger(211084), "nickname");
		attribute_dict.put(Utility.intToInteger(211085), "moible-no");

		// The run 735616 to 735649 has no gap.
		attribute_dict.put(Utility.intToInteger(735616), "user-id");
		attribute_dict.put(Utility.intToInteger(735617), "version");

		attribute_dict.put(Utility.intToInteger(735618), "uri");
		attribute_dict.put(Utility.intToInteger(735619), "register-email");
		attribute_dict.put(Utility.intToInteger(735620), "sid");
		attribute_dict.put(Utility.intToInteger(735621), "mobile-no");
		attribute_dict.put(Utility.intToInteger(735622), "name");
		attribute_dict.put(Utility.intToInteger(735623), "nickname");
		attribute_dict.put(Utility.intToInteger(735624), "gender");
		attribute_dict.put(Utility.intToInteger(735625), "impresa");
		attribute_dict.put(Utility.intToInteger(735626), "portrait-crc");
		attribute_dict.put(Utility.intToInteger(735627), "birth-date");
		attribute_dict.put(Utility.intToInteger(735628), "birthday-valid");
		attribute_dict.put(Utility.intToInteger(735629), "carrier");
		attribute_dict.put(Utility.intToInteger(735630), "carrier-status");
		attribute_dict.put(Utility.intToInteger(735631), "carrier-region");
		attribute_dict.put(Utility.intToInteger(735632), "basic-service-status");
		attribute_dict.put(Utility.intToInteger(735633), "user-region");
		attribute_dict.put(Utility.intToInteger(735634), "profile");
		attribute_dict.put(Utility.intToInteger(735635), "blood-type");
		attribute_dict.put(Utility.intToInteger(735636), "occupation");
		attribute_dict.put(Utility.intToInteger(735637), "hobby");
		attribute_dict.put(Utility.intToInteger(735638), "job-title");
		attribute_dict.put(Utility.intToInteger(735639), "home-phone");
		attribute_dict.put(Utility.intToInteger(735640), "work-phone");
		attribute_dict.put(Utility.intToInteger(735641), "other-phone");
		attribute_dict.put(Utility.intToInteger(735642), "personal-email");
		attribute_dict.put(Utility.intToInteger(735643), "work-email");
		attribute_dict.put(Utility.intToInteger(735644), "other-email");
		attribute_dict.put(Utility.intToInteger(735645), "primary-email");
		attribute_dict.put(Utility.intToInteger(735646), "company");
		attribute_dict.put(Utility.intToInteger(735647), "company-website");
		attribute_dict.put(Utility.intToInteger(735648), "email-binding-alias");
		attribute_dict.put(Utility.intToInteger(735649), "score-level");

		// These codes also exist in element_dict with prefixed names; getAttribute returns the
		// short form, so 735876 gives "permission".
		attribute_dict.put(Utility.intToInteger(735872), "user-id");
		attribute_dict.put(Utility.intToInteger(735873), "local-name");
		attribute_dict.put(Utility.intToInteger(735874), "online-notify");
		attribute_dict.put(Utility.intToInteger(735875), "feike-read-version");
		attribute_dict.put(Utility.intToInteger(735876), "permission");
		attribute_dict.put(Utility.intToInteger(735877), "buddy-lists");
		attribute_dict.put(Utility.intToInteger(735878), "contact-list-version");
		attribute_dict.put(Utility.intToInteger(735879), "status-code");

		//presence
		attribute_dict.put(Utility.intToInteger(801664), "self");
		attribute_dict.put(Utility.intToInteger(801665), "buddy");
		attribute_dict.put(Utility.intToInteger(801666), "version");

		// A run of 23 contiguous keys from 211840 to 211862.
		attribute_dict.put(Utility.intToInteger(211840), "type");
		attribute_dict.put(Utility.intToInteger(211841), "id");
		attribute_dict.put(Utility.intToInteger(211842), "version");
		attribute_dict.put(Utility.intToInteger(211843), "sid");
		attribute_dict.put(Utility.intToInteger(211844), "sip-uri");
		attribute_dict.put(Utility.intToInteger(211845), "mobile-no");
		attribute_dict.put(Utility.intToInteger(211846), "carrier");
		attribute_dict.put(Utility.intToInteger(211847), "carrier-status");
		attribute_dict.put(Utility.intToInteger(211848), "basic-service-status");
		attribute_dict.put(Utility.intToInteger(211849), "score-level");
		attribute_dict.put(Utility.intToInteger(211850), "services");
		attribute_dict.put(Utility.intToInteger(211851), "nickname");
		attribute_dict.put(Utility.intToInteger(211852), "impresa");
		attribute_dict.put(Utility.intToInteger(211853), "portrait-crc");
		attribute_dict.put(Utility.intToInteger(211854), "sms-online-status");
		attribute_dict.put(Utility.intToInteger(211855), "space");
		attribute_dict.put(Utility.intToInteger(211856), "show");
		attribute_dict.put(Utility.intToInteger(211857), "basic");
		attribute_dict.put(Utility.intToInteger(211858), "desc");
		attribute_dict.put(Utility.intToInteger(211859), "device-id");
		attribute_dict.put(Utility.intToInteger(211860), "device-type");
		attribute_dict.put(Utility.intToInteger(211861), "device-caps");
		attribute_dict.put(Utility.intToInteger(211862), "key");

		// The small runs at 736384, 736640 and 736896 share id and version in different positions:
		// id is 736386 in the first run, 736640 in the second and 736896 in the third.
		attribute_dict.put(Utility.intToInteger(736384), "name");
		attribute_dict.put(Utility.intToInteger(736385), "version");
		attribute_dict.put(Utility.intToInteger(736386), "id");

		attribute_dict.put(Utility.intToInteger(736640), "id");
		attribute_dict.put(Utility.intToInteger(736641), "version");

		attribute_dict.put(Utility.intToInteger(736896), "id");
		attribute_dict.put(Utility.intToInteger(736897), "name");
		attribute_dict.put(Utility.intToInteger(736898), "version");

		// The runs 737152 to 737156 and 737408 to 737411.
		attribute_dict.put(Utility.intToInteger(737152), "invite-desc");
		attribute_dict.put(Utility.intToInteger(737153), "uri");
		attribute_dict.put(Utility.intToInteger(737154), "email");
		attribute_dict.put(Utility.intToInteger(737155), "status-code");
		attribute_dict.put(Utility.intToInteger(737156), "error-reason");

		attribute_dict.put(Utility.intToInteger(737408), "mobile-no");
		attribute_dict.put(Utility.intToInteger(737409), "phrase");
		attribute_dict.put(Utility.intToInteger(737410), "reason");
		attribute_dict.put(Utility.intToInteger(737411), "text");

		// A run of fifteen contiguous keys from 737664 to 737678.
		attribute_dict.put(Utility.intToInteger(737664), "uri");
		attribute_dict.put(Utility.intToInteger(737665), "local-name");
		attribute_dict.put(Utility.intToInteger(737666), "buddy-lists");
		attribute_dict.put(Utility.intToInteger(737667), "online-notify");
		attribute_dict.put(Utility.intToInteger(737668), "desc");
		attribute_dict.put(Utility.intToInteger(737669), "expose-mobile-no");
		attribute_dict.put(Utility.intToInteger(737670), "expose-name");
		attribute_dict.put(Utility.intToInteger(737671), "addbuddy-phrase-id");
		attribute_dict.put(Utility.intToInteger(737672), "version");
		attribute_dict.put(Utility.intToInteger(737673), "user-id");
		attribute_dict.put(Utility.intToInteger(737674), "status-code");
		attribute_dict.put(Utility.intToInteger(737675), "error-reason");
		attribute_dict.put(Utility.intToInteger(737676), "relation-status");
		attribute_dict.put(Utility.intToInteger(737677), "basic-service-status");
		attribute_dict.put(Utility.intToInteger(737678), "permission-values");

		// A contiguous run from 213632 to 213637.
		attribute_dict.put(Utility.intToInteger(213632), "type");
		attribute_dict.put(Utility.intToInteger(213633), "user-id");
		attribute_dict.put(Utility.intToInteger(213634), "uri");
		attribute_dict.put(Utility.intToInteger(213635), "desc");
		attribute_dict.put(Utility.intToInteger(213636), "time");
		attribute_dict.put(Utility.intToInteger(213637), "addbuddy-phrase-id");

		attribute_dict.put(Utility.intToInteger(738176), "user-id");
		attribute_dict.put(Utility.intToInteger(738177), "version");

		// A run of thirteen contiguous keys from 738432 to 738444, with uri last at 738444.
		attribute_dict.put(Utility.intToInteger(738432), "user-id");
		attribute_dict.put(Utility.intToInteger(738433), "result");
		attribute_dict.put(Utility.intToInteger(738434), "local-name");
		attribute_dict.put(Utility.intToInteger(738435), "buddy-lists");
		attribute_dict.put(Utility.intToInteger(738436), "online-notify");
		attribute_dict.put(Utility.intToInteger(738437), "expose-mobile-no");
		attribute_dict.put(Utility.intToInteger(738438), "expose-name");
		attribute_dict.put(Utility.intToInteger(738439), "expose-basic-presence");
		attribute_dict.put(Utility.intToInteger(738440), "accept-instant-message");
		attribute_dict.put(Utility.intToInteger(738441), "version");
		attribute_dict.put(Utility.intToInteger(738442), "relation-status");
		attribute_dict.put(Utility.intToInteger(738443), "permission-values");
		attribute_dict.put(Utility.intToInteger(738444), "uri");

		attribute_dict.put(Utility.intToInteger(738688), "user-id");
		attribute_dict.put(Utility.intToInteger(738689), "version");

		// In the run 738944 to 738948, "userid" and "sipuri" are stored without hyphens and
		// returned that way.
		attribute_dict.put(Utility.intToInteger(738944), "uri");
		attribute_dict.put(Utility.intToInteger(738945), "local-name");
		attribute_dict.put(Utility.intToInteger(738946), "version");
		attribute_dict.put(Utility.intToInteger(738947), "userid");
		attribute_dict.put(Utility.intToInteger(738948), "sipuri");

		attribute_dict.put(Utility.intToInteger(739200), "user-id");
		attribute_dict.put(Utility.intToInteger(739201), "version");

		// Three keys, 215168 to 215170.
		attribute_dict.put(Utility.intToInteger(215168), "type");
		attribute_dict.put(Utility.intToInteger(215169), "uri");
		attribute_dict.put(Utility.intToInteger(215170), "value");

		// Covers 852096 to 852098; 852097 holds the lower-case "size" between two upper-case
		// names.
		attribute_dict.put(Utility.intToInteger(852096), "MODES");
		attribute_dict.put(Utility.intToInteger(852097), "size");
		attribute_dict.put(Utility.intToInteger(852098), "TYPES");

		// A contiguous run from 412032 to 412037.
		attribute_dict.put(Utility.intToInteger(412032), "type");
		attribute_dict.put(Utility.intToInteger(412033), "name");
		attribute_dict.put(Utility.intToInteger(412034), "size");
		attribute_dict.put(Utility.intToInteger(412035), "url");
		attribute_dict.put(Utility.intToInteger(412036), "desc");
		attribute_dict.put(Utility.intToInteger(412037), "reason");

		// Single reason keys, 256 apart: 412288, 412544, 412800, 413056 and 413312. 393344 holds
		// the upper-case "REASON".
		attribute_dict.put(Utility.intToInteger(412288), "reason");

		attribute_dict.put(Utility.intToInteger(412544), "reason");

		attribute_dict.put(Utility.intToInteger(412800), "reason");

		attribute_dict.put(Utility.intToInteger(413056), "reason");

		attribute_dict.put(Utility.intToInteger(413312), "reason");
		attribute_dict.put(Utility.intToInteger(393344), "REASON");

		// A run of twelve contiguous keys from 870784 to 870795.
		attribute_dict.put(Utility.intToInteger(870784), "id");
		attribute_dict.put(Utility.intToInteger(870785), "modes");
		attribute_dict.put(Utility.intToInteger(870786), "max-size");
		attribute_dict.put(Utility.intToInteger(870787), "outer-ip");
		attribute_dict.put(Utility.intToInteger(870788), "inner-ip");
		attribute_dict.put(Utility.intToInteger(870789), "port");
		attribute_dict.put(Utility.intToInteger(870790), "type");
		attribute_dict.put(Utility.intToInteger(870791), "session-id");
		attribute_dict.put(Utility.intToInteger(870792), "name");
		attribute_dict.put(Utility.intToInteger(870793), "size");
		attribute_dict.put(Utility.intToInteger(870794), "url");
		attribute_dict.put(Utility.intToInteger(870795), "md5");

		// In the run 917632 to 917651, several names repeat under different keys: "ip" at 917646
		// and 917647, "type" at 917640 and 917648 beside "TYPE" at 917632, and "id" and "ID" at
		// 917634 and 917638.
		attribute_dict.put(Utility.intToInteger(917632), "TYPE");
		attribute_dict.put(Utility.intToInteger(917633), "METHOD");
		attribute_dict.put(Utility.intToInteger(917634), "id");
		attribute_dict.put(Utility.intToInteger(917635), "NAME");
		attribute_dict.put(Utility.intToInteger(917636), "SIZE");
		attribute_dict.put(Utility.intToInteger(917637), "URL");
		attribute_dict.put(Utility.intToInteger(917638), "ID");
		attribute_dict.put(Utility.intToInteger(917639), "MD5");
		attribute_dict.put(Utility.intToInteger(917640), "type");
		attribute_dict.put(Utility.intToInteger(917641), "ACTION");
		attribute_dict.put(Utility.intToInteger(917642), "REASON");
		attribute_dict.put(Utility.intToInteger(917643), "OPERATE");
		attribute_dict.put(Utility.intToInteger(917644), "COMPLETESIZE");
		attribute_dict.put(Utility.intToInteger(917645), "types");
		attribute_dict.put(Utility.intToInteger(917646), "ip");
		attribute_dict.put(Utility.intToInteger(917647), "ip");
		attribute_dict.put(Utility.intToInteger(917648), "type");
		attribute_dict.put(Utility.intToInteger(917649), "inner-port");
		attribute_dict.put(Utility.intToInteger(917650), "outer-port");
		attribute_dict.put(Utility.intToInteger(917651), "port");

		// The pair 741504 and 741505.
		attribute_dict.put(Utility.intToInteger(741504), "begin-date");
		attribute_dict.put(Utility.intToInteger(741505), "sid");

		// A run of message- names from 414080 to 414084.
		attribute_dict.put(Utility.intToInteger(414080), "message-id");
		attribute_dict.put(Utility.intToInteger(414081), "message-begin");
		attribute_dict.put(Utility.intToInteger(414082), "message-end");
		attribute_dict.put(Utility.intToInteger(414083), "message-type");
		attribute_dict.put(Utility.intToInteger(414084), "message-style");

		// The runs 742016 to 742019 and 217984 to 217987 both end in uri and identity.
		attribute_dict.put(Utility.intToInteger(742016), "version");
		attribute_dict.put(Utility.intToInteger(742017), "attributes");
		attribute_dict.put(Utility.intToInteger(742018), "uri");
		attribute_dict.put(Utility.intToInteger(742019), "identity");

		attribute_dict.put(Utility.intToInteger(217984), "type");
		attribute_dict.put(Utility.intToInteger(217985), "version");
		attribute_dict.put(Utility.intToInteger(217986), "uri");
		attribute_dict.put(Utility.intToInteger(217987), "identity");

		// A run of 51 contiguous keys from 218240 to 218290.
		attribute_dict.put(Utility.intToInteger(218240), "type");
		attribute_dict.put(Utility.intToInteger(218241), "group-uri");
		attribute_dict.put(Utility.intToInteger(218242), "approve-result");
		attribute_dict.put(Utility.intToInteger(218243), "approver-uri");
		attribute_dict.put(Utility.intToInteger(218244), "approver-nickname");
		attribute_dict.put(Utility.intToInteger(218245), "applicant-uri");
		attribute_dict.put(Utility.intToInteger(218246), "applicant-nickname");
		attribute_dict.put(Utility.intToInteger(218247), "approve-note");
		attribute_dict.put(Utility.intToInteger(218248), "uri");
		attribute_dict.put(Utility.intToInteger(218249), "name");
		attribute_dict.put(Utility.intToInteger(218250), "group-name");
		attribute_dict.put(Utility.intToInteger(218251), "admin-uri");
		attribute_dict.put(Utility.intToInteger(218252), "admin-name");
		attribute_dict.put(Utility.intToInteger(218253), "member-list-major-version");
		attribute_dict.put(Utility.intToInteger(218254), "member-uri");
		attribute_dict.put(Utility.intToInteger(218255), "nickname");
		attribute_dict.put(Utility.intToInteger(218256), "identity");
		attribute_dict.put(Utility.intToInteger(218257), "begin-time");
		attribute_dict.put(Utility.intToInteger(218258), "destroy-time");
		attribute_dict.put(Utility.intToInteger(218259), "reason");
		attribute_dict.put(Utility.intToInteger(218260), "group-attributes-version");
		attribute_dict.put(Utility.intToInteger(218261), "category");
		attribute_dict.put(Utility.intToInteger(218262), "introduce");
		attribute_dict.put(Utility.intToInteger(218263), "bulletin");
		attribute_dict.put(Utility.intToInteger(218264), "portrait-crc");
		attribute_dict.put(Utility.intToInteger(218265), "enable-searched");
		attribute_dict.put(Utility.intToInteger(218266), "valid-type");
		attribute_dict.put(Utility.intToInteger(218267), "member-count");
		attribute_dict.put(Utility.intToInteger(218268), "online-member-count");
		attribute_dict.put(Utility.intToInteger(218269), "group-type");
		attribute_dict.put(Utility.intToInteger(218270), "sms-recv-policy");
		attribute_dict.put(Utility.intToInteger(218271), "msg-recv-policy");
		attribute_dict.put(Utility.intToInteger(218272), "group-rank");
		attribute_dict.put(Utility.intToInteger(218273), "max-rank");
		attribute_dict.put(Utility.intToInteger(218274), "note");
		attribute_dict.put(Utility.intToInteger(218275), "status-code");
		attribute_dict.put(Utility.intToInteger(218276), "group-nickname");
		attribute_dict.put(Utility.intToInteger(218277), "client");
		attribute_dict.put(Utility.intToInteger(218278), "data");
		attribute_dict.put(Utility.intToInteger(218279), "iic-nickname");
		attribute_dict.put(Utility.intToInteger(218280), "apply-user-uri");
		attribute_dict.put(Utility.intToInteger(218281), "exit-member-uri");
		attribute_dict.put(Utility.intToInteger(218282), "member-nickname");
		attribute_dict.put(Utility.intToInteger(218283), "group-category");
		attribute_dict.put(Utility.intToInteger(218284), "group-introduce");
		attribute_dict.put(Utility.intToInteger(218285), "group-current-member-count");
		attribute_dict.put(Utility.intToInteger(218286), "group-limit-member-count");
		attribute_dict.put(Utility.intToInteger(218287), "group-valid-type");
		attribute_dict.put(Utility.intToInteger(218288), "group-get-portrait-hds");
		attribute_dict.put(Utility.intToInteger(218289), "inviter-uri");
		attribute_dict.put(Utility.intToInteger(218290), "inviter-nickname");

		// The run 742784 to 742802 has no gap.
		attribute_dict.put(Utility.intToInteger(742784), "sid");
		attribute_dict.put(Utility.intToInteger(742785), "category");
		attribute_dict.put(Utility.intToInteger(742786), "tags");
		attribute_dict.put(Utility.intToInteger(742787), "page-no");
		attribute_dict.put(Utility.intToInteger(742788), "keywords");
		attribute_dict.put(Utility.intToInteger(742789), "province-code");
		attribute_dict.put(Utility.intToInteger(742790), "city-code");
		attribute_dict.put(Utility.intToInteger(742791), "attributes");
		attribute_dict.put(Utility.intToInteger(742792), "page-size");
		attribute_dict.put(Utility.intToInteger(742793), "group-count");
		attribute_dict.put(Utility.intToInteger(742794), "uri");
		attribute_dict.put(Utility.intToInteger(742795), "name");
		attribute_dict.put(Utility.intToInteger(742796), "introduce");
		attribute_dict.put(Utility.intToInteger(742797), "current-member-count");
		attribute_dict.put(Utility.intToInteger(742798), "limit-member-count");
		attribute_dict.put(Utility.intToInteger(742799), "valid-type");
		attribute_dict.put(Utility.intToInteger(742800), "get-group-portrait-hds");
		attribute_dict.put(Utility.intToInteger(742801), "rank");
		attribute_dict.put(Utility.intToInteger(742802), "hot");

		// The runs 743040 to 743043 and 743296 to 743297, then the single key 743552.
		attribute_dict.put(Utility.intToInteger(743040), "uri");
		attribute_dict.put(Utility.intToInteger(743041), "nickname");
		attribute_dict.put(Utility.intToInteger(743042), "desc");
		attribute_dict.put(Utility.intToInteger(743043), "value");

		attribute_dict.put(Utility.intToInteger(743296), "group-uri");
		attribute_dict.put(Utility.intToInteger(743297), "status-code");

		attribute_dict.put(Utility.intToInteger(743552), "uri");

		// A contiguous run from 743808 to 743812.
		attribute_dict.put(Utility.intToInteger(743808), "uri");
		attribute_dict.put(Utility.intToInteger(743809), "inviter-nickname");
		attribute_dict.put(Utility.intToInteger(743810), "inviter-remark");
		attribute_dict.put(Utility.intToInteger(743811), "nickname");
		attribute_dict.put(Utility.intToInteger(743812), "status-code");

		// A contiguous run from 744064 to 744068.
		attribute_dict.put(Utility.intToInteger(744064), "group-uri");
		attribute_dict.put(Utility.intToInteger(744065), "invitee-nickname");
		attribute_dict.put(Utility.intToInteger(744066), "inviter-uri");
		attribute_dict.put(Utility.intToInteger(744067), "inviter-nickname");
		attribute_dict.put(Utility.intToInteger(744068), "action");

		// A contiguous run from 744320 to 744330.
		attribute_dict.put(Utility.intToInteger(744320), "uri");
		attribute_dict.put(Utility.intToInteger(744321), "attributes");
		attribute_dict.put(Utility.intToInteger(744322), "page-size");
		attribute_dict.put(Utility.intToInteger(744323), "page-no");
		attribute_dict.put(Utility.intToInteger(744324), "status-code");
		attribute_dict.put(Utility.intToInteger(744325), "total-page");
		attribute_dict.put(Utility.intToInteger(744326), "nickname");
		attribute_dict.put(Utility.intToInteger(744327), "identity");
		attribute_dict.put(Utility.intToInteger(744328), "user-id");
		attribute_dict.put(Utility.intToInteger(744329), "member-t6svcid");
		attribute_dict.put(Utility.intToInteger(744330), "presence");

		// The runs 744576 to 744581 and 744832 to 744840 both end with status-code.
		attribute_dict.put(Utility.intToInteger(744576), "group-uri");
		attribute_dict.put(Utility.intToInteger(744577), "group-nickname");
		attribute_dict.put(Utility.intToInteger(744578), "sms-recv-policy");
		attribute_dict.put(Utility.intToInteger(744579), "msg-recv-policy");
		attribute_dict.put(Utility.intToInteger(744580), "client-data");
		attribute_dict.put(Utility.intToInteger(744581), "status-code");

		attribute_dict.put(Utility.intToInteger(744832), "attributes");
		attribute_dict.put(Utility.intToInteger(744833), "group-uri");
		attribute_dict.put(Utility.intToInteger(744834), "group-nickname");
		attribute_dict.put(Utility.intToInteger(744835), "iic-nickname");
		attribute_dict.put(Utility.intToInteger(744836), "sms-recv-policy");
		attribute_dict.put(Utility.intToInteger(744837), "msg-recv-policy");
		attribute_dict.put(Utility.intToInteger(744838), "client");
		attribute_dict.put(Utility.intToInteger(744839), "data");
		attribute_dict.put(Utility.intToInteger(744840), "status-code");

		// A contiguous run from 745088 to 745092.
		attribute_dict.put(Utility.intToInteger(745088), "group-uri");
		attribute_dict.put(Utility.intToInteger(745089), "apply-user-uri");
		attribute_dict.put(Utility.intToInteger(745090), "approve-advice");
		attribute_dict.put(Utility.intToInteger(745091), "note");
		attribute_dict.put(Utility.intToInteger(745092), "status-code");

		// A run of fourteen keys from 741248 to 741261.
		attribute_dict.put(Utility.intToInteger(741248), "value");
		attribute_dict.put(Utility.intToInteger(741249), "nickname");
		attribute_dict.put(Utility.intToInteger(741250), "start-age");
		attribute_dict.put(Utility.intToInteger(741251), "end-age");
		attribute_dict.put(Utility.intToInteger(741252), "gender");
		attribute_dict.put(Utility.intToInteger(741253), "nation");
		attribute_dict.put(Utility.intToInteger(741254), "province");
		attribute_dict.put(Utility.intToInteger(741255), "city");
		attribute_dict.put(Utility.intToInteger(741256), "birthday");
		attribute_dict.put(Utility.intToInteger(741257), "smart-client-online");
		attribute_dict.put(Utility.intToInteger(741258), "has-portrait");
		attribute_dict.put(Utility.intToInteger(741259), "uri");
		attribute_dict.put(Utility.intToInteger(741260), "age");
		attribute_dict.put(Utility.intToInteger(741261), "impresa");

		// A run of 21 contiguous keys from 745344 to 745364.
		attribute_dict.put(Utility.intToInteger(745344), "attributes");
		attribute_dict.put(Utility.intToInteger(745345), "uri");
		attribute_dict.put(Utility.intToInteger(745346), "attributes-version");
		attribute_dict.put(Utility.intToInteger(745347), "status-code");
		attribute_dict.put(Utility.intToInteger(745348), "name");
		attribute_dict.put(Utility.intToInteger(745349), "category");
		attribute_dict.put(Utility.intToInteger(745350), "introduce");
		attribute_dict.put(Utility.intToInteger(745351), "bulletin");
		attribute_dict.put(Utility.intToInteger(745352), "portrait-crc");
		attribute_dict.put(Utility.intToInteger(745353), "searchable");
		attribute_dict.put(Utility.intToInteger(745354), "join-approved-type");
		attribute_dict.put(Utility.intToInteger(745355), "current-member-count");
		attribute_dict.put(Utility.intToInteger(745356), "limit-member-count");
		attribute_dict.put(Utility.intToInteger(745357), "set-group-portrait-hds");
		attribute_dict.put(Utility.intToInteger(745358), "get-group-portrait-hds");
		attribute_dict.put(Utility.intToInteger(745359), "create-time");
		attribute_dict.put(Utility.intToInteger(745360), "destroy-time");
		attribute_dict.put(Utility.intToInteger(745361), "group-rank");
		attribute_dict.put(Utility.intToInteger(745362), "max-rank");
		attribute_dict.put(Utility.intToInteger(745363), "group-type");
		attribute_dict.put(Utility.intToInteger(745364), "enable-member-invited");

		// This run jumps from 746884 to 746886, so the one code between them has no name.
		attribute_dict.put(Utility.intToInteger(746880), "name");
		attribute_dict.put(Utility.intToInteger(746881), "category");
		attribute_dict.put(Utility.intToInteger(746882), "tags");
		attribute_dict.put(Utility.intToInteger(746883), "introduce");
		attribute_dict.put(Utility.intToInteger(746884), "bulletin");
		// join-approved-type is stored under both 746886 and 746896.
		attribute_dict.put(Utility.intToInteger(746886), "join-approved-type");
		attribute_dict.put(Utility.intToInteger(746887), "enable-searched");
		attribute_dict.put(Utility.intToInteger(746888), "province-code-value");
		attribute_dict.put(Utility.intToInteger(746889), "city-code-value");
		attribute_dict.put(Utility.intToInteger(746890), "group-type");

		attribute_dict.put(Utility.intToInteger(746891), "value");
		attribute_dict.put(Utility.intToInteger(746892), "uri");
		attribute_dict.put(Utility.intToInteger(746893), "attributes-version");
		attribute_dict.put(Utility.intToInteger(746894), "member-list-major-version");
		attribute_dict.put(Utility.intToInteger(746895), "member-list-minor-version");
		attribute_dict.put(Utility.intToInteger(746896), "join-approved-type");

		// The last entries: 747136, then 747392 and 747393.
		attribute_dict.put(Utility.intToInteger(747136), "uri");

		attribute_dict.put(Utility.intToInteger(747392), "uri");
		attribute_dict.put(Utility.intToInteger(747393), "status-code");

	}

}
