/*
 * Defines integer codes as public static final int constants with no methods and no state, so
 * other classes read them directly as Element.NAME. The constants fall into prefix families (O_,
 * R_, BN_, M_, S_, IN_, SUB_ and one unprefixed SETCONTACTSINFO block), each split into named
 * groups whose values mostly run consecutively. Declaration order often differs from numeric
 * order, so pick a new value by scanning the numbers, not by taking the next line's position.
 * Every field is a compile-time constant, so javac copies its value into each class that
 * references it; changing a value here needs a rebuild of all those classes.
 */
package cn.com.prinofen.ftlb.core.mcp.constants;

/**
 * Only static constants live here; nothing creates or reads an instance, and the code relies on no
 * instance state.
 */
public class Element {
	/**
	 * At 0 this sits below every other value in the class (the lowest is M_PGSendSMS_RESULT at
	 * 31937), so it cannot collide with a real code.
	 */
	public static final int Unknown = 0;
	/**
	 * The four O_ codes are consecutive, 852162 to 852165, and sit far above the R_ and BN_
	 * ranges.
	 */
	public static final int O_SHARE_CONTENT = 852162;
	public static final int O_CAPS = 852163;
	public static final int O_CLIENT = 852164;
	public static final int O_VOICE_CLIP = 852165;
	/**
	 * The R_ codes span 590016 (R_ARGS, declared last) to 590042; 590040 is not used by any R_
	 * constant, and R_ACTIONS and R_ACTION take 590041 and 590042.
	 */
	public static final int R_RESULTS = 590017;
	public static final int R_DEVICE = 590018;
	public static final int R_CAPS = 590019;
	public static final int R_EVENTS = 590020;
	public static final int R_OEM_TAG = 590021;
	public static final int R_PERSONAL_INFO = 590022;
	public static final int R_CONFIG = 590025;
	public static final int R_MOBILE_DEVICE = 590026;
	/**
	 * These two break declaration order: R_PERSONAL (590023) and R_SERVICES (590024) come after
	 * R_CONFIG (590025) and R_MOBILE_DEVICE (590026) in the file but below them numerically.
	 */
	public static final int R_PERSONAL = 590023;
	public static final int R_SERVICES = 590024;
	public static final int R_CONTACTS = 590027;
	public static final int R_BUDDY_LISTS = 590028;
	public static final int R_BUDDIES = 590029;
	public static final int R_MOBILE_BUDDIES = 590030;
	public static final int R_CHAT_FRIENDS = 590031;
	public static final int R_BLACKLIST = 590032;
	public static final int R_GROUP_LIST = 590033;
	public static final int R_PRESENCE = 590034;
	public static final int R_BASIC = 590035;
	public static final int R_CLIENT = 590036;
	public static final int R_CUSTOM_CONFIG = 590037;
	public static final int R_USER_INFO = 590038;
	public static final int R_SCORE = 590039;
	/**
	 * R_ACTIONS and R_ACTION skip 590040, so R_ACTION cannot be found as R_SCORE plus 3; use the
	 * names, not arithmetic.
	 */
	public static final int R_ACTIONS = 590041;
	public static final int R_ACTION = 590042;
	/**
	 * R_ARGS is the lowest R_ value (590016), one below R_RESULTS, even though it is declared at
	 * the end of the R_ list.
	 */
	public static final int R_ARGS = 590016;
	/**
	 * The two registration codes are consecutive, EVENTS then EVENT, matching the EVENTS/EVENT
	 * pairing used by most BN_ groups below.
	 */
	public static final int BN_registration_EVENTS = 209858;
	public static final int BN_registration_EVENT = 209859;
	// ContactList 模块
	public static final int BN_ContactList_RESULTS = 211905;
	/**
	 * ContactList runs without gaps from RESULTS at 211905 to BLOCKED at 211918, fourteen values;
	 * here each collection code is followed directly by its single-item code (BUDDY_LISTS 211909,
	 * BUDDY_LIST 211910).
	 */
	public static final int BN_ContactList_EVENTS = 211906;
	public static final int BN_ContactList_EVENT = 211907;
	public static final int BN_ContactList_CONTACTS = 211908;
	public static final int BN_ContactList_BUDDY_LISTS = 211909;
	public static final int BN_ContactList_BUDDY_LIST = 211910;
	public static final int BN_ContactList_BUDDIES = 211911;
	public static final int BN_ContactList_BUDDY = 211912;
	public static final int BN_ContactList_MOBILE_BUDDIES = 211913;
	public static final int BN_ContactList_MOBILE_BUDDY = 211914;
	public static final int BN_ContactList_CHAT_FRIENDS = 211915;
	public static final int BN_ContactList_CHAT_FRIEND = 211916;
	public static final int BN_ContactList_BLACKLIST = 211917;
	public static final int BN_ContactList_BLOCKED = 211918;
	// SubscribeService 模块
	public static final int BN_SubscribeService_EVENTS = 209346;
	/**
	 * SubscribeService and UnsubscribeService use the same four names at the same relative
	 * positions, with the Unsubscribe block 256 higher: 209346 versus 209602 for EVENTS.
	 */
	public static final int BN_SubscribeService_EVENT = 209347;
	public static final int BN_SubscribeService_SERVICES = 209348;
	public static final int BN_SubscribeService_SERVICE = 209349;
	// UnsubscribeService 模块
	public static final int BN_UnsubscribeService_EVENTS = 209602;
	/**
	 * The Unsubscribe EVENTS code declared just above is 209602; these three follow it
	 * consecutively up to SERVICE at 209605.
	 */
	public static final int BN_UnsubscribeService_EVENT = 209603;
	public static final int BN_UnsubscribeService_SERVICES = 209604;
	public static final int BN_UnsubscribeService_SERVICE = 209605;
	// Group 模块
	public static final int BN_Group_EVENTS = 220096;
	/**
	 * Group values are not consecutive: EVENTS is 220096 while EVENT and MEMBER are 220099 and
	 * 220100, so none can be computed from another.
	 */
	public static final int BN_Group_EVENT = 220099;
	public static final int BN_Group_MEMBER = 220100;
	// PersonalInfo 模块
	public static final int BN_PersonalInfo_RESULTS = 210369;
	/**
	 * PersonalInfo runs from RESULTS at 210369 to MOBILE_DEVICE at 210378 without gaps; PHRASES
	 * and PHRASE sit next to each other as collection and item.
	 */
	public static final int BN_PersonalInfo_EVENTS = 210370;
	public static final int BN_PersonalInfo_EVENT = 210371;
	public static final int BN_PersonalInfo_PERSONAL = 210372;
	public static final int BN_PersonalInfo_SERVICES = 210373;
	public static final int BN_PersonalInfo_SERVICE = 210374;
	public static final int BN_PersonalInfo_CONFIG = 210375;
	public static final int BN_PersonalInfo_PHRASES = 210376;
	public static final int BN_PersonalInfo_PHRASE = 210377;
	public static final int BN_PersonalInfo_MOBILE_DEVICE = 210378;
	// PersonalScore 模块
	public static final int BN_PersonalScore_SCORE = 226244;
	// permission 模块
	public static final int BN_permission_EVENTS = 218050;
	/**
	 * The permission codes are 218050 to 218053, EVENTS/EVENT followed by the
	 * PERMISSIONS/PERMISSION collection-and-item pair.
	 */
	public static final int BN_permission_EVENT = 218051;
	public static final int BN_permission_PERMISSIONS = 218052;
	public static final int BN_permission_PERMISSION = 218053;
	// presence 模块
	public static final int BN_presence_EVENTS = 216770;
	/**
	 * presence runs from EVENTS at 216770 to SERVICE at 216778 without gaps, 768 above the contact
	 * block's EVENTS at 216002.
	 */
	public static final int BN_presence_EVENT = 216771;
	public static final int BN_presence_PRESENCE = 216772;
	public static final int BN_presence_BASIC = 216773;
	public static final int BN_presence_PERSONAL = 216774;
	public static final int BN_presence_EXTENDED = 216775;
	public static final int BN_presence_LOCATION = 216776;
	public static final int BN_presence_MOBILE_DEVICE_STATUS = 216777;
	public static final int BN_presence_SERVICE = 216778;
	// contact 模块
	public static final int BN_contact_EVENTS = 216002;
	/**
	 * The contact block continues across the following comment without a break: EVENTS 216002 and
	 * EVENT 216003, then CONTACTS 216004 onward.
	 */
	public static final int BN_contact_EVENT = 216003;
	// contact 引用事件
	public static final int BN_contact_CONTACTS = 216004;
	/**
	 * From BUDDIES upward each collection code is followed by its item code; APPLICATION (216013)
	 * and CONTACT (216014) are appended after BLOCKED rather than placed next to CONTACTS.
	 */
	public static final int BN_contact_BUDDIES = 216005;
	public static final int BN_contact_BUDDY = 216006;
	public static final int BN_contact_MOBILE_BUDDIES = 216007;
	public static final int BN_contact_MOBILE_BUDDY = 216008;
	public static final int BN_contact_CHAT_FRIENDS = 216009;
	public static final int BN_contact_CHAT_FRIEND = 216010;
	public static final int BN_contact_BLACKLIST = 216011;
	public static final int BN_contact_BLOCKED = 216012;
	public static final int BN_contact_APPLICATION = 216013;
	public static final int BN_contact_CONTACT = 216014;
	// PGGroupList 模块
	public static final int BN_PGGroupList_RESULTS = 225985;
	/**
	 * PGGroupList runs from RESULTS at 225985 to GROUP at 225989; its EVENTS value is 256 above
	 * PGGroup's EVENTS (225730).
	 */
	public static final int BN_PGGroupList_EVENTS = 225986;
	public static final int BN_PGGroupList_EVENT = 225987;
	public static final int BN_PGGroupList_GROUP_LIST = 225988;
	public static final int BN_PGGroupList_GROUP = 225989;
	// PGGroup 模块
	public static final int BN_PGGroup_EVENTS = 225730;
	/**
	 * PGGroup runs consecutively from EVENTS at 225730 to INVITE at 225736.
	 */
	public static final int BN_PGGroup_EVENT = 225731;
	public static final int BN_PGGroup_GROUP = 225732;
	public static final int BN_PGGroup_AUTHORIZE = 225733;
	public static final int BN_PGGroup_MEMBER = 225734;
	public static final int BN_PGGroup_USER = 225735;
	public static final int BN_PGGroup_INVITE = 225736;
	// ShareContent 模块
	public static final int M_ShareContent_ACTION = 415170;
	/**
	 * FILE is one above the ShareContent ACTION code, 415170.
	 */
	public static final int M_ShareContent_FILE = 415171;
	// system_message 模块
	public static final int M_system_message_MSG = 417474;
	/**
	 * The system_message codes run from MSG at 417474 to URL at 417477 without gaps.
	 */
	public static final int M_system_message_VALIDITY = 417475;
	public static final int M_system_message_CONTENT = 417476;
	public static final int M_system_message_URL = 417477;

	// GETCONTACTSINFO 模块
	public static final int S_GETCONTACTSINFO_EXTENDED = 736710;

	/**
	 * SetContactsInfo
	 */
	public static final int SETCONTACTSINFO_ARGS = 753600;
	/**
	 * This block has no S_ prefix but its values, ARGS at 753600 and the three below, lie in the
	 * same range as the S_ request groups, 256 above S_PGHandleInviteJoinGroup_ARGS (753344).
	 */
	public static final int SETCONTACTSINFO_RESULTS = 753601;
	public static final int SETCONTACTSINFO_CONTACTS = 753602;
	public static final int SETCONTACTSINFO_CONTACT = 753603;

	// 公共分组
	public static final int IN_ACTION = 917698;
	public static final int IN_FILE = 917700;
	public static final int IN_TRANSMIT = 917699;
	public static final int IN_PREVIEW_IMAGE = 917701;
	public static final int IN_SHARE_CONTENT = 917702;
	public static final int IN_IS_COMPOSING = 917703;
	public static final int IN_STATE = 917704;
	public static final int IN_UPGRADE_SESSION = 917705;
	public static final int IN_PARTICIPANTS = 917706;
	public static final int IN_PARTICIPANT = 917707;
	/* Send 模块 */
	public static final int M_PGSendSMS_RESULT = 31937;
	public static final int M_PGSendSMS_ERROR = 31938;

	/**
	 * This pair is far from the M_PGSendSMS pair above, so two similarly named constants cannot be
	 * told apart by their closeness in value.
	 */
	public static final int M_PGSendCatSMS_RESULT = 425409;
	public static final int M_PGSendCatSMS_ERROR = 425410;

	/**
	 * In GetContactList all collection codes come first (736451 to 736455) and all item codes
	 * after (736456 to 736460), unlike ContactList where each item follows its collection, so
	 * BUDDY is not BUDDIES plus one here.
	 */
	public final static int S_GetContactList_ARGS = 736448; // S_GetContactList_ARGS
	public final static int S_GetContactList_RESULTS = 736449; // S_GetContactList_RESULTS
	public final static int S_GetContactList_CONTACTS = 736450; // S_GetContactList_CONTACTS
	public final static int S_GetContactList_BUDDY_LISTS = 736451; // S_GetContactList_BUDDY_LISTS
	public final static int S_GetContactList_BUDDIES = 736452; // S_GetContactList_BUDDIES
	/**
	 * CHAT_FRIENDS (736454) is declared before MOBILE_BUDDIES (736453); the numeric order puts
	 * MOBILE_BUDDIES first.
	 */
	public final static int S_GetContactList_CHAT_FRIENDS = 736454; // S_GetContactList_CHAT_FRIENDS
	public final static int S_GetContactList_MOBILE_BUDDIES = 736453; // S_GetContactList_MOBILE_BUDDIES
	public final static int S_GetContactList_BLACKLIST = 736455; // S_GetContactList_BLACKLIST
	public final static int S_GetContactList_BUDDY_LIST = 736456; // S_GetContactList_BUDDY_LIST
	public final static int S_GetContactList_BUDDY = 736457; // S_GetContactList_BUDDY
	public final static int S_GetContactList_MOBILE_BUDDY = 736458; // S_GetContactList_MOBILE_BUDDY
	public final static int S_GetContactList_CHAT_FRIEND = 736459; // S_GetContactList_CHAT_FRIEND
	public final static int S_GetContactList_BLOCKED = 736460; // S_GetContactList_BLOCKED

	/**
	 * GetContactsInfo
	 */
	public final static int S_GetContactsInfo_ARGS = 736704; // S_GetContactsInfo_ARGS
	/**
	 * GetContactsInfo's ARGS is 736704, 256 above GetContactList's; its members run to
	 * MOBILE_DEVICE at 736709, and the next value, 736710, is already taken by
	 * S_GETCONTACTSINFO_EXTENDED declared earlier, so a new member here must not reuse it.
	 */
	public final static int S_GetContactsInfo_RESULTS = 736705; // S_GetContactsInfo_RESULTS
	public final static int S_GetContactsInfo_CONTACTS = 736706; // S_GetContactsInfo_CONTACTS
	public final static int S_GetContactsInfo_CONTACT = 736707; // S_GetContactsInfo_CONTACT
	public final static int S_GetContactsInfo_PERSONAL = 736708; // S_GetContactsInfo_PERSONAL
	public final static int S_GetContactsInfo_MOBILE_DEVICE = 736709; // S_GetContactsInfo_MOBILE_DEVICE

	/**
	 * GetLocalContactsInfo
	 */
	public final static int S_GetLocalContactsInfo_ARGS = 736960; // S_GetLocalContactsInfo_ARGS
	/**
	 * GetLocalContactsInfo starts 256 above GetContactsInfo, at 736960, and its four codes are
	 * consecutive.
	 */
	public final static int S_GetLocalContactsInfo_RESULTS = 736961; // S_GetLocalContactsInfo_RESULTS
	public final static int S_GetLocalContactsInfo_CONTACTS = 736962; // S_GetLocalContactsInfo_CONTACTS
	public final static int S_GetLocalContactsInfo_CONTACT = 736963; // S_GetLocalContactsInfo_CONTACT

	/**
	 * GetPersonalInfo
	 */
	public final static int S_GetPersonalInfo_ARGS = 734912; // S_GetPersonalInfo_ARGS
	/**
	 * Declared order differs from numeric order here: MOBILE_DEVICE is 734917, SERVICE 734918,
	 * PHRASES 734919 and PHRASE 734920, although the lines list them differently.
	 */
	public final static int S_GetPersonalInfo_RESULTS = 734913; // S_GetPersonalInfo_RESULTS
	public final static int S_GetPersonalInfo_PERSONAL = 734914; // S_GetPersonalInfo_PERSONAL
	public final static int S_GetPersonalInfo_SERVICES = 734915; // S_GetPersonalInfo_SERVICES
	public final static int S_GetPersonalInfo_CONFIG = 734916; // S_GetPersonalInfo_CONFIG
	public final static int S_GetPersonalInfo_PHRASES = 734919; // S_GetPersonalInfo_PHRASES
	public final static int S_GetPersonalInfo_PHRASE = 734920; // S_GetPersonalInfo_PHRASE
	public final static int S_GetPersonalInfo_SERVICE = 734918; // S_GetPersonalInfo_SERVICE
	public final static int S_GetPersonalInfo_MOBILE_DEVICE = 734917; // S_GetPersonalInfo_MOBILE_DEVICE

	/**
	 * SetPersonalInfo
	 */
	public final static int S_SetPersonalInfo_ARGS = 735168; // S_SetPersonalInfo_ARGS
	/**
	 * SetPersonalInfo starts at 735168, 256 above GetPersonalInfo's ARGS, and has three
	 * consecutive codes.
	 */
	public final static int S_SetPersonalInfo_RESULTS = 735169; // S_SetPersonalInfo_RESULTS
	public final static int S_SetPersonalInfo_PERSONAL = 735170; // S_SetPersonalInfo_PERSONAL

	/**
	 * SetPersonalConfig
	 */
	public final static int S_SetPersonalConfig_ARGS = 735424; // S_SetPersonalConfig_ARGS
	/**
	 * SetPersonalConfig runs from ARGS at 735424 to CUSTOM_CONFIG at 735429 without gaps.
	 */
	public final static int S_SetPersonalConfig_RESULTS = 735425; // S_SetPersonalConfig_RESULTS
	public final static int S_SetPersonalConfig_CONFIG = 735426; // S_SetPersonalConfig_CONFIG
	public final static int S_SetPersonalConfig_PHRASES = 735427; // S_SetPersonalConfig_PHRASES
	public final static int S_SetPersonalConfig_PHRASE = 735428; // S_SetPersonalConfig_PHRASE
	public final static int S_SetPersonalConfig_CUSTOM_CONFIG = 735429; // S_SetPersonalConfig_CUSTOM_CONFIG

	/**
	 * SetPassword
	 */
	public final static int S_SetPassword_ARGS = 735680; // S_SetPassword_ARGS
	/**
	 * PASSWORD is ARGS plus 2 (735680 to 735682); no constant in this class uses 735681, and this
	 * group has no RESULTS code.
	 */
	public final static int S_SetPassword_PASSWORD = 735682; // S_SetPassword_PASSWORD

	/**
	 * SetPresence
	 */
	public final static int S_SetPresence_ARGS = 735936; // S_SetPresence_ARGS
	/**
	 * SetPresence runs consecutively from ARGS at 735936 to EXTENDED at 735940.
	 */
	public final static int S_SetPresence_RESULTS = 735937; // S_SetPresence_RESULTS
	public final static int S_SetPresence_PRESENCE = 735938; // S_SetPresence_PRESENCE
	public final static int S_SetPresence_BASIC = 735939; // S_SetPresence_BASIC
	public final static int S_SetPresence_EXTENDED = 735940; // S_SetPresence_EXTENDED

	/**
	 * AddBuddy
	 */
	public final static int S_AddBuddy_ARGS = 737216; // S_AddBuddy_ARGS
	/**
	 * AddBuddy covers both ordinary and mobile buddies in one block, 737216 to 737222, each
	 * collection followed by its item.
	 */
	public final static int S_AddBuddy_RESULTS = 737217; // S_AddBuddy_RESULTS
	public final static int S_AddBuddy_CONTACTS = 737218; // S_AddBuddy_CONTACTS
	public final static int S_AddBuddy_BUDDIES = 737219; // S_AddBuddy_BUDDIES
	public final static int S_AddBuddy_BUDDY = 737220; // S_AddBuddy_BUDDY
	public final static int S_AddBuddy_MOBILE_BUDDIES = 737221; // S_AddBuddy_MOBILE_BUDDIES
	public final static int S_AddBuddy_MOBILE_BUDDY = 737222; // S_AddBuddy_MOBILE_BUDDY

	/**
	 * DeleteBuddy
	 */
	public final static int S_DeleteBuddy_ARGS = 737472; // S_DeleteBuddy_ARGS
	/**
	 * DeleteBuddy has no mobile members; mobile deletion uses its own DeleteMobileBuddy block at
	 * 737984.
	 */
	public final static int S_DeleteBuddy_RESULTS = 737473; // S_DeleteBuddy_RESULTS
	public final static int S_DeleteBuddy_CONTACTS = 737474; // S_DeleteBuddy_CONTACTS
	public final static int S_DeleteBuddy_BUDDIES = 737475; // S_DeleteBuddy_BUDDIES
	public final static int S_DeleteBuddy_BUDDY = 737476; // S_DeleteBuddy_BUDDY

	/**
	 * DeleteChatFriend
	 */
	public final static int S_DeleteChatFriend_ARGS = 737728; // S_DeleteChatFriend_ARGS
	/**
	 * DeleteChatFriend starts 256 above DeleteBuddy, at 737728, and runs to CHAT_FRIEND at 737732.
	 */
	public final static int S_DeleteChatFriend_RESULTS = 737729; // S_DeleteChatFriend_RESULTS
	public final static int S_DeleteChatFriend_CONTACTS = 737730; // S_DeleteChatFriend_CONTACTS
	public final static int S_DeleteChatFriend_CHAT_FRIENDS = 737731; // S_DeleteChatFriend_CHAT_FRIENDS
	public final static int S_DeleteChatFriend_CHAT_FRIEND = 737732; // S_DeleteChatFriend_CHAT_FRIEND

	/**
	 * DeleteMobileBuddy
	 */
	public final static int S_DeleteMobileBuddy_ARGS = 737984; // S_DeleteMobileBuddy_ARGS
	/**
	 * DeleteMobileBuddy runs from 737984 to 737988 in the same ARGS, RESULTS, CONTACTS,
	 * collection, item layout as DeleteBuddy.
	 */
	public final static int S_DeleteMobileBuddy_RESULTS = 737985; // S_DeleteMobileBuddy_RESULTS
	public final static int S_DeleteMobileBuddy_CONTACTS = 737986; // S_DeleteMobileBuddy_CONTACTS
	public final static int S_DeleteMobileBuddy_MOBILE_BUDDIES = 737987; // S_DeleteMobileBuddy_MOBILE_BUDDIES
	public final static int S_DeleteMobileBuddy_MOBILE_BUDDY = 737988; // S_DeleteMobileBuddy_MOBILE_BUDDY

	/**
	 * InviteMobileUser
	 */
	public final static int S_InviteMobileUser_ARGS = 739776; // S_InviteMobileUser_ARGS
	/**
	 * InviteMobileUser (739776) is declared before CreateBuddyList (739008) although its values
	 * are higher; the S_ blocks are not sorted by value in this file.
	 */
	public final static int S_InviteMobileUser_RESULTS = 739777; // S_InviteMobileUser_RESULTS
	public final static int S_InviteMobileUser_CONTACTS = 739778; // S_InviteMobileUser_CONTACTS
	public final static int S_InviteMobileUser_CONTACT = 739779; // S_InviteMobileUser_CONTACT

	/**
	 * CreateBuddyList
	 */
	public final static int S_CreateBuddyList_ARGS = 739008; // S_CreateBuddyList_ARGS
	/**
	 * CreateBuddyList, DeleteBuddyList and SetBuddyListInfo share the same five-code layout, with
	 * ARGS values 256 apart: 739008, 739264 and 739520.
	 */
	public final static int S_CreateBuddyList_RESULTS = 739009; // S_CreateBuddyList_RESULTS
	public final static int S_CreateBuddyList_CONTACTS = 739010; // S_CreateBuddyList_CONTACTS
	public final static int S_CreateBuddyList_BUDDY_LISTS = 739011; // S_CreateBuddyList_BUDDY_LISTS
	public final static int S_CreateBuddyList_BUDDY_LIST = 739012; // S_CreateBuddyList_BUDDY_LIST

	/**
	 * DeleteBuddyList
	 */
	public final static int S_DeleteBuddyList_ARGS = 739264; // S_DeleteBuddyList_ARGS
	/**
	 * DeleteBuddyList's codes run from ARGS at 739264 to BUDDY_LIST at 739268.
	 */
	public final static int S_DeleteBuddyList_RESULTS = 739265; // S_DeleteBuddyList_RESULTS
	public final static int S_DeleteBuddyList_CONTACTS = 739266; // S_DeleteBuddyList_CONTACTS
	public final static int S_DeleteBuddyList_BUDDY_LISTS = 739267; // S_DeleteBuddyList_BUDDY_LISTS
	public final static int S_DeleteBuddyList_BUDDY_LIST = 739268; // S_DeleteBuddyList_BUDDY_LIST

	/**
	 * SetBuddyListInfo
	 */
	public final static int S_SetBuddyListInfo_ARGS = 739520; // S_SetBuddyListInfo_ARGS
	/**
	 * SetBuddyListInfo's codes run from ARGS at 739520 to BUDDY_LIST at 739524.
	 */
	public final static int S_SetBuddyListInfo_RESULTS = 739521; // S_SetBuddyListInfo_RESULTS
	public final static int S_SetBuddyListInfo_CONTACTS = 739522; // S_SetBuddyListInfo_CONTACTS
	public final static int S_SetBuddyListInfo_BUDDY_LISTS = 739523; // S_SetBuddyListInfo_BUDDY_LISTS
	public final static int S_SetBuddyListInfo_BUDDY_LIST = 739524; // S_SetBuddyListInfo_BUDDY_LIST

	/**
	 * SetBuddyLists
	 */
	public final static int S_SetBuddyLists_ARGS = 738752; // S_SetBuddyLists_ARGS
	/**
	 * SetBuddyLists starts at 738752, below the buddy-list blocks declared above it, and carries
	 * both buddy and mobile-buddy collections.
	 */
	public final static int S_SetBuddyLists_RESULTS = 738753; // S_SetBuddyLists_RESULTS
	public final static int S_SetBuddyLists_CONTACTS = 738754; // S_SetBuddyLists_CONTACTS
	public final static int S_SetBuddyLists_BUDDIES = 738755; // S_SetBuddyLists_BUDDIES
	public final static int S_SetBuddyLists_BUDDY = 738756; // S_SetBuddyLists_BUDDY
	public final static int S_SetBuddyLists_MOBILE_BUDDIES = 738757; // S_SetBuddyLists_MOBILE_BUDDIES
	public final static int S_SetBuddyLists_MOBILE_BUDDY = 738758; // S_SetBuddyLists_MOBILE_BUDDY

	/**
	 * SetBuddyInfo
	 */
	public final static int S_SetBuddyInfo_ARGS = 738240; // S_SetBuddyInfo_ARGS
	/**
	 * SetBuddyInfo starts at 738240 and SetMobileBuddyInfo at 738496, 256 apart, with matching
	 * layouts for ordinary and mobile buddies.
	 */
	public final static int S_SetBuddyInfo_RESULTS = 738241; // S_SetBuddyInfo_RESULTS
	public final static int S_SetBuddyInfo_CONTACTS = 738242; // S_SetBuddyInfo_CONTACTS
	public final static int S_SetBuddyInfo_BUDDIES = 738243; // S_SetBuddyInfo_BUDDIES
	public final static int S_SetBuddyInfo_BUDDY = 738244; // S_SetBuddyInfo_BUDDY

	/**
	 * SetMobileBuddyInfo
	 */
	public final static int S_SetMobileBuddyInfo_ARGS = 738496; // S_SetMobileBuddyInfo_ARGS
	/**
	 * SetMobileBuddyInfo runs from ARGS at 738496 to MOBILE_BUDDY at 738500.
	 */
	public final static int S_SetMobileBuddyInfo_RESULTS = 738497; // S_SetMobileBuddyInfo_RESULTS
	public final static int S_SetMobileBuddyInfo_CONTACTS = 738498; // S_SetMobileBuddyInfo_CONTACTS
	public final static int S_SetMobileBuddyInfo_MOBILE_BUDDIES = 738499; // S_SetMobileBuddyInfo_MOBILE_BUDDIES
	public final static int S_SetMobileBuddyInfo_MOBILE_BUDDY = 738500; // S_SetMobileBuddyInfo_MOBILE_BUDDY

	/**
	 * GetContactPermission
	 */
	public final static int S_GetContactPermission_ARGS = 741568; // S_GetContactPermission_ARGS
	/**
	 * The contact permission blocks have PERMISSIONS and PERMISSION codes; the global ones below
	 * stop at PERMISSIONS.
	 */
	public final static int S_GetContactPermission_RESULTS = 741569; // S_GetContactPermission_RESULTS
	public final static int S_GetContactPermission_PERMISSIONS = 741570; // S_GetContactPermission_PERMISSIONS
	public final static int S_GetContactPermission_PERMISSION = 741571; // S_GetContactPermission_PERMISSION

	/**
	 * SetContactPermission
	 */
	public final static int S_SetContactPermission_ARGS = 742080; // S_SetContactPermission_ARGS
	/**
	 * SetContactPermission (742080) is 512 above GetContactPermission (741568); the Set and Get
	 * global blocks sit between and around them.
	 */
	public final static int S_SetContactPermission_RESULTS = 742081; // S_SetContactPermission_RESULTS
	public final static int S_SetContactPermission_PERMISSIONS = 742082; // S_SetContactPermission_PERMISSIONS
	public final static int S_SetContactPermission_PERMISSION = 742083; // S_SetContactPermission_PERMISSION

	/**
	 * GetGlobalPermission
	 */
	public final static int S_GetGlobalPermission_ARGS = 741312; // S_GetGlobalPermission_ARGS
	/**
	 * GetGlobalPermission starts at 741312, below GetContactPermission, and has only three codes.
	 */
	public final static int S_GetGlobalPermission_RESULTS = 741313; // S_GetGlobalPermission_RESULTS
	public final static int S_GetGlobalPermission_PERMISSIONS = 741314; // S_GetGlobalPermission_PERMISSIONS

	/**
	 * SetGlobalPermission
	 */
	public final static int S_SetGlobalPermission_ARGS = 741824; // S_SetGlobalPermission_ARGS
	/**
	 * SetGlobalPermission starts at 741824 and, like the Get version, has no singular PERMISSION
	 * code.
	 */
	public final static int S_SetGlobalPermission_RESULTS = 741825; // S_SetGlobalPermission_RESULTS
	public final static int S_SetGlobalPermission_PERMISSIONS = 741826; // S_SetGlobalPermission_PERMISSIONS

	/**
	 * AddToBlacklist
	 */
	public final static int S_AddToBlacklist_ARGS = 740544; // S_AddToBlacklist_ARGS
	/**
	 * AddToBlacklist and RemoveFromBlacklist use the same five names at the same offsets, with the
	 * Remove block 256 higher: 740544 versus 740800.
	 */
	public final static int S_AddToBlacklist_RESULTS = 740545; // S_AddToBlacklist_RESULTS
	public final static int S_AddToBlacklist_CONTACTS = 740546; // S_AddToBlacklist_CONTACTS
	public final static int S_AddToBlacklist_BLACKLIST = 740547; // S_AddToBlacklist_BLACKLIST
	public final static int S_AddToBlacklist_BLOCKED = 740548; // S_AddToBlacklist_BLOCKED

	/**
	 * RemoveFromBlacklist
	 */
	public final static int S_RemoveFromBlacklist_ARGS = 740800; // S_RemoveFromBlacklist_ARGS
	/**
	 * RemoveFromBlacklist runs from ARGS at 740800 to BLOCKED at 740804.
	 */
	public final static int S_RemoveFromBlacklist_RESULTS = 740801; // S_RemoveFromBlacklist_RESULTS
	public final static int S_RemoveFromBlacklist_CONTACTS = 740802; // S_RemoveFromBlacklist_CONTACTS
	public final static int S_RemoveFromBlacklist_BLACKLIST = 740803; // S_RemoveFromBlacklist_BLACKLIST
	public final static int S_RemoveFromBlacklist_BLOCKED = 740804; // S_RemoveFromBlacklist_BLOCKED

	/**
	 * HandleContactRequest
	 */
	public final static int S_HandleContactRequest_ARGS = 740032; // S_HandleContactRequest_ARGS
	/**
	 * HandleContactRequest runs from ARGS at 740032 to BUDDY at 740036 and has no mobile-buddy
	 * members.
	 */
	public final static int S_HandleContactRequest_RESULTS = 740033; // S_HandleContactRequest_RESULTS
	public final static int S_HandleContactRequest_CONTACTS = 740034; // S_HandleContactRequest_CONTACTS
	public final static int S_HandleContactRequest_BUDDIES = 740035; // S_HandleContactRequest_BUDDIES
	public final static int S_HandleContactRequest_BUDDY = 740036; // S_HandleContactRequest_BUDDY

	/**
	 * CreateTemporaryGroup
	 */
	public final static int S_CreateTemporaryGroup_ARGS = 743616; // S_CreateTemporaryGroup_ARGS
	/**
	 * In CreateTemporaryGroup the TEMPORARY_GROUP code is ARGS plus 4 (743620), while in
	 * AddParticipant it is ARGS plus 2, so the same name sits at different offsets.
	 */
	public final static int S_CreateTemporaryGroup_RESULTS = 743617; // S_CreateTemporaryGroup_RESULTS
	public final static int S_CreateTemporaryGroup_PARTICIPANTS = 743618; // S_CreateTemporaryGroup_PARTICIPANTS
	public final static int S_CreateTemporaryGroup_PARTICIPANT = 743619; // S_CreateTemporaryGroup_PARTICIPANT
	public final static int S_CreateTemporaryGroup_TEMPORARY_GROUP = 743620; // S_CreateTemporaryGroup_TEMPORARY_GROUP

	/**
	 * AddParticipant
	 */
	public final static int S_AddParticipant_ARGS = 743872; // S_AddParticipant_ARGS
	/**
	 * AddParticipant's ARGS is 743872, 256 above CreateTemporaryGroup's; PARTICIPANT here is
	 * singular with no PARTICIPANTS collection.
	 */
	public final static int S_AddParticipant_RESULTS = 743873; // S_AddParticipant_RESULTS
	public final static int S_AddParticipant_TEMPORARY_GROUP = 743874; // S_AddParticipant_TEMPORARY_GROUP
	public final static int S_AddParticipant_PARTICIPANT = 743875; // S_AddParticipant_PARTICIPANT

	/**
	 * MatchFriends
	 */
	public final static int S_MatchFriends_ARGS = 744896; // S_MatchFriends_ARGS
	/**
	 * MatchFriends runs from ARGS at 744896 to FRIEND at 744902 and is declared before
	 * StartVoiceChat even though StartVoiceChat's values are lower.
	 */
	public final static int S_MatchFriends_RESULTS = 744897; // S_MatchFriends_RESULTS
	public final static int S_MatchFriends_PAGE_SIZE = 744898; // S_MatchFriends_PAGE_SIZE
	public final static int S_MatchFriends_CONDITIONS = 744899; // S_MatchFriends_CONDITIONS
	public final static int S_MatchFriends_RETURN_FIELDS = 744900; // S_MatchFriends_RETURN_FIELDS
	public final static int S_MatchFriends_FRIENDS = 744901; // S_MatchFriends_FRIENDS
	public final static int S_MatchFriends_FRIEND = 744902; // S_MatchFriends_FRIEND

	/**
	 * StartVoiceChat
	 */
	public final static int S_StartVoiceChat_ARGS = 744640; // S_StartVoiceChat_ARGS
	/**
	 * StartVoiceChat runs from ARGS at 744640 to FAILED_USERS at 744645 without gaps.
	 */
	public final static int S_StartVoiceChat_RESULTS = 744641; // S_StartVoiceChat_RESULTS
	public final static int S_StartVoiceChat_VOICE_CHAT = 744642; // S_StartVoiceChat_VOICE_CHAT
	public final static int S_StartVoiceChat_USERS = 744643; // S_StartVoiceChat_USERS
	public final static int S_StartVoiceChat_USER = 744644; // S_StartVoiceChat_USER
	public final static int S_StartVoiceChat_FAILED_USERS = 744645; // S_StartVoiceChat_FAILED_USERS

	/**
	 * PGCreateGroup
	 */
	public final static int S_PGCreateGroup_ARGS = 745920; // S_PGCreateGroup_ARGS
	/**
	 * PGCreateGroup runs from ARGS at 745920 to GROUP_LIST_VERSION at 745923.
	 */
	public final static int S_PGCreateGroup_RESULTS = 745921; // S_PGCreateGroup_RESULTS
	public final static int S_PGCreateGroup_GROUP = 745922; // S_PGCreateGroup_GROUP
	public final static int S_PGCreateGroup_GROUP_LIST_VERSION = 745923; // S_PGCreateGroup_GROUP_LIST_VERSION

	/**
	 * PGSearchGroup
	 */
	public final static int S_PGSearchGroup_ARGS = 745664; // S_PGSearchGroup_ARGS
	/**
	 * Here GROUP (745666) is numerically below CONDITION (745667) although it is declared after
	 * it; RESULT_FIELDS and GROUPS follow at 745668 and 745669.
	 */
	public final static int S_PGSearchGroup_RESULTS = 745665; // S_PGSearchGroup_RESULTS
	public final static int S_PGSearchGroup_CONDITION = 745667; // S_PGSearchGroup_CONDITION
	public final static int S_PGSearchGroup_GROUP = 745666; // S_PGSearchGroup_GROUP
	public final static int S_PGSearchGroup_RESULT_FIELDS = 745668; // S_PGSearchGroup_RESULT_FIELDS
	public final static int S_PGSearchGroup_GROUPS = 745669; // S_PGSearchGroup_GROUPS

	/**
	 * PGApplyGroup
	 */
	public final static int S_PGApplyGroup_ARGS = 746432; // S_PGApplyGroup_ARGS
	/**
	 * This group uses RESULT, not RESULTS, and at ARGS plus 3 (746435) rather than ARGS plus 1;
	 * GROUP is ARGS plus 2 and 746433 is not used by any constant here.
	 */
	public final static int S_PGApplyGroup_RESULT = 746435; // S_PGApplyGroup_RESULT
	public final static int S_PGApplyGroup_GROUP = 746434; // S_PGApplyGroup_GROUP
	public final static int S_PGApplyGroup_STATUS_CODE = 746436; // S_PGApplyGroup_STATUS_CODE

	/**
	 * PGHandleInviteJoinGroup
	 */
	public final static int S_PGHandleInviteJoinGroup_ARGS = 753344; // S_PGHandleInviteJoinGroup_ARGS
	/**
	 * Only two codes exist in this group: ARGS at 753344 and HANDLE at ARGS plus 2.
	 */
	public final static int S_PGHandleInviteJoinGroup_HANDLE = 753346; // S_PGHandleInviteJoinGroup_HANDLE

	/**
	 * PGCancelApplication
	 */
	public final static int S_PGCancelApplication_ARGS = 746688; // S_PGCancelApplication_ARGS
	/**
	 * PGCancelApplication runs from ARGS at 746688 to APPLICATION at 746691.
	 */
	public final static int S_PGCancelApplication_RESULTS = 746689; // S_PGCancelApplication_RESULTS
	public final static int S_PGCancelApplication_APPLICATIONS = 746690; // S_PGCancelApplication_APPLICATIONS
	public final static int S_PGCancelApplication_APPLICATION = 746691; // S_PGCancelApplication_APPLICATION

	/**
	 * PGHandleApplication
	 */
	public final static int S_PGHandleApplication_ARGS = 749248; // S_PGHandleApplication_ARGS
	/**
	 * PGHandleApplication runs from ARGS at 749248 to AUTHORIZE at 749251, its AUTHORIZES
	 * collection directly before the item.
	 */
	public final static int S_PGHandleApplication_RESULTS = 749249; // S_PGHandleApplication_RESULTS
	public final static int S_PGHandleApplication_AUTHORIZES = 749250; // S_PGHandleApplication_AUTHORIZES
	public final static int S_PGHandleApplication_AUTHORIZE = 749251; // S_PGHandleApplication_AUTHORIZE

	/**
	 * PGQuitGroup
	 */
	public final static int S_PGQuitGroup_ARGS = 747200; // S_PGQuitGroup_ARGS
	/**
	 * PGQuitGroup has three consecutive codes starting at 747200.
	 */
	public final static int S_PGQuitGroup_RESULTS = 747201; // S_PGQuitGroup_RESULTS
	public final static int S_PGQuitGroup_GROUP = 747202; // S_PGQuitGroup_GROUP

	/**
	 * PGGetGroupInfo
	 */
	public final static int S_PGGetGroupInfo_ARGS = 747456; // S_PGGetGroupInfo_ARGS
	/**
	 * PGGetGroupInfo runs from ARGS at 747456 to GROUP at 747459.
	 */
	public final static int S_PGGetGroupInfo_RESULTS = 747457; // S_PGGetGroupInfo_RESULTS
	public final static int S_PGGetGroupInfo_GROUPS = 747458; // S_PGGetGroupInfo_GROUPS
	public final static int S_PGGetGroupInfo_GROUP = 747459; // S_PGGetGroupInfo_GROUP

	/**
	 * PGUpdateGroupInfo
	 */
	public final static int S_PGUpdateGroupInfo_ARGS = 748736; // S_PGUpdateGroupInfo_ARGS
	/**
	 * PGUpdateGroupInfo starts at 748736 with three consecutive codes.
	 */
	public final static int S_PGUpdateGroupInfo_RESULTS = 748737; // S_PGUpdateGroupInfo_RESULTS
	public final static int S_PGUpdateGroupInfo_GROUP = 748738; // S_PGUpdateGroupInfo_GROUP

	/**
	 * PGDeleteGroup
	 */
	public final static int S_PGDeleteGroup_ARGS = 749760; // S_PGDeleteGroup_ARGS
	/**
	 * PGDeleteGroup starts at 749760 with three consecutive codes.
	 */
	public final static int S_PGDeleteGroup_RESULTS = 749761; // S_PGDeleteGroup_RESULTS
	public final static int S_PGDeleteGroup_GROUP = 749762; // S_PGDeleteGroup_GROUP

	/**
	 * PGInviteJoinGroup
	 */
	public final static int S_PGInviteJoinGroup_ARGS = 752576; // S_PGInviteJoinGroup_ARGS
	/**
	 * PGInviteJoinGroup's ARGS is 752576, 768 below PGHandleInviteJoinGroup's 753344; its GROUP
	 * and USER codes follow RESULTS directly.
	 */
	public final static int S_PGInviteJoinGroup_RESULTS = 752577; // S_PGInviteJoinGroup_RESULTS
	public final static int S_PGInviteJoinGroup_GROUP = 752578; // S_PGInviteJoinGroup_GROUP
	public final static int S_PGInviteJoinGroup_USER = 752579; // S_PGInviteJoinGroup_USER

	/**
	 * PGDeleteGroupMember
	 */
	public final static int S_PGDeleteGroupMember_ARGS = 749504; // S_PGDeleteGroupMember_ARGS
	/**
	 * PGDeleteGroupMember runs from ARGS at 749504 to MEMBER at 749507.
	 */
	public final static int S_PGDeleteGroupMember_RESULTS = 749505; // S_PGDeleteGroupMember_RESULTS
	public final static int S_PGDeleteGroupMember_GROUP = 749506; // S_PGDeleteGroupMember_GROUP
	public final static int S_PGDeleteGroupMember_MEMBER = 749507; // S_PGDeleteGroupMember_MEMBER

	/**
	 * PGGetGroupMembers
	 */
	public final static int S_PGGetGroupMembers_ARGS = 748224; // S_PGGetGroupMembers_ARGS
	/**
	 * PGGetGroupMembers runs from ARGS at 748224 to MEMBER at 748228, with GROUPS before GROUP.
	 */
	public final static int S_PGGetGroupMembers_RESULTS = 748225; // S_PGGetGroupMembers_RESULTS
	public final static int S_PGGetGroupMembers_GROUPS = 748226; // S_PGGetGroupMembers_GROUPS
	public final static int S_PGGetGroupMembers_GROUP = 748227; // S_PGGetGroupMembers_GROUP
	public final static int S_PGGetGroupMembers_MEMBER = 748228; // S_PGGetGroupMembers_MEMBER

	/**
	 * PGSetMemberPermission
	 */
	public final static int S_PGSetMemberPermission_ARGS = 748992; // S_PGSetMemberPermission_ARGS
	/**
	 * PGSetMemberPermission starts at 748992 with four consecutive codes.
	 */
	public final static int S_PGSetMemberPermission_RESULTS = 748993; // S_PGSetMemberPermission_RESULTS
	public final static int S_PGSetMemberPermission_GROUP = 748994; // S_PGSetMemberPermission_GROUP
	public final static int S_PGSetMemberPermission_MEMBER = 748995; // S_PGSetMemberPermission_MEMBER

	/**
	 * PGGetPersonalInfo
	 */
	public final static int S_PGGetPersonalInfo_ARGS = 747968; // S_PGGetPersonalInfo_ARGS
	/**
	 * PERSONAL_PROPERTY (747971) is declared before PERSONAL_PROPERTIES (747970) although it is
	 * one higher; the update block below repeats this order.
	 */
	public final static int S_PGGetPersonalInfo_RESULTS = 747969; // S_PGGetPersonalInfo_RESULTS
	public final static int S_PGGetPersonalInfo_PERSONAL_PROPERTY = 747971; // S_PGGetPersonalInfo_PERSONAL_PROPERTY
	public final static int S_PGGetPersonalInfo_PERSONAL_PROPERTIES = 747970; // S_PGGetPersonalInfo_PERSONAL_PROPERTIES

	/**
	 * PGUpdatePersonalInfo
	 */
	public final static int S_PGUpdatePersonalInfo_ARGS = 747712; // S_PGUpdatePersonalInfo_ARGS
	/**
	 * PGUpdatePersonalInfo starts at 747712, 256 below PGGetPersonalInfo, and uses the same
	 * property layout.
	 */
	public final static int S_PGUpdatePersonalInfo_RESULTS = 747713; // S_PGUpdatePersonalInfo_RESULTS
	public final static int S_PGUpdatePersonalInfo_PERSONAL_PROPERTY = 747715; // S_PGUpdatePersonalInfo_PERSONAL_PROPERTY
	public final static int S_PGUpdatePersonalInfo_PERSONAL_PROPERTIES = 747714; // S_PGUpdatePersonalInfo_PERSONAL_PROPERTIES

	/**
	 * PGGetGroupList
	 */
	public final static int S_PGGetGroupList_ARGS = 746176; // S_PGGetGroupList_ARGS
	/**
	 * PGGetGroupList runs from ARGS at 746176 to GROUP at 746179.
	 */
	public final static int S_PGGetGroupList_RESULTS = 746177; // S_PGGetGroupList_RESULTS
	public final static int S_PGGetGroupList_GROUP_LIST = 746178; // S_PGGetGroupList_GROUP_LIST
	public final static int S_PGGetGroupList_GROUP = 746179; // S_PGGetGroupList_GROUP

	/**
	 * PGSetPresence
	 */
	public final static int S_PGSetPresence_ARGS = 748480; // S_PGSetPresence_ARGS
	/**
	 * PGSetPresence runs from ARGS at 748480 to BASIC at 748485 without gaps.
	 */
	public final static int S_PGSetPresence_RESULTS = 748481; // S_PGSetPresence_RESULTS
	public final static int S_PGSetPresence_GROUPS = 748482; // S_PGSetPresence_GROUPS
	public final static int S_PGSetPresence_GROUP = 748483; // S_PGSetPresence_GROUP
	public final static int S_PGSetPresence_PRESENCE = 748484; // S_PGSetPresence_PRESENCE
	public final static int S_PGSetPresence_BASIC = 748485; // S_PGSetPresence_BASIC

	/**
	 * SubscribePGPresence
	 */
	public final static int SUB_PGPresence_ARGS = 812480; // SUB_PGPresence_ARGS
	/**
	 * The SUB_ subscription codes occupy their own range, 812480 to 812488, well above every S_
	 * request group.
	 */
	public final static int SUB_PGPresence_RESULTS = 812481; // SUB_PGPresence_RESULTS
	public final static int SUB_PGPresence_SUBSCRIPTION = 812482; // SUB_PGPresence_SUBSCRIPTION
	public final static int SUB_PGPresence_GROUPS = 812483; // SUB_PGPresence_GROUPS
	public final static int SUB_PGPresence_GROUP = 812484; // SUB_PGPresence_GROUP
	public final static int SUB_PGPresence_PRESENCE = 812485; // SUB_PGPresence_PRESENCE
	public final static int SUB_PGPresence_BASIC = 812486; // SUB_PGPresence_BASIC
	public final static int SUB_PGPresence_MEMBER = 812487; // SUB_PGPresence_MEMBER
	public final static int SUB_PGPresence_MANAGEMENT = 812488; // SUB_PGPresence_MANAGEMENT

	/**
	 * SendSMS
	 */
	public final static int S_SENDSMS_RESULTS = 414913; // S_SENDSMS_RESULTS
	/**
	 * S_SENDSMS has only RESULTS and ERROR, with ERROR one above RESULTS at 414914, and no ARGS
	 * code in this class.
	 */
	public final static int S_SENDSMS_ERROR = 414914; // S_SENDSMS_ERROR
}
