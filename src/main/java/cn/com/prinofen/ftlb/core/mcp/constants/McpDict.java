/*
 * Turns numeric protocol codes into text names using five tables held in one shared object:
 * methods, headers, events, elements and attributes. getInstance builds that object on first use.
 * The private constructor allocates the five Hashtables and calls init, which fills each one once
 * with fixed code-to-name pairs; after that the getters here only read them. Every getter converts
 * its int with Utility.getIntegerByValue, checks containsKey, then casts the stored value to
 * String. A miss gives fixed error text for methods and headers, and the code in hexadecimal for
 * the other three. Only getHeader masks its argument, keeping the low 16 bits.
 */
package cn.com.prinofen.ftlb.core.mcp.constants;

import cn.com.prinofen.ftlb.common.Utility;

import java.util.Hashtable;

/**
 * 获取消息字典
 */
public class McpDict {
	/**
	 * Holds the one shared dictionary. It stays null until the first getInstance call builds the
	 * object. From then on every getInstance call returns this same reference, so all callers read
	 * the same five tables. Code that reads this field directly before any getInstance call gets
	 * null, not a dictionary.
	 */
	public static McpDict instance;
    /**
     * Maps method codes to names. Keys are the objects returned by Utility.getIntegerByValue and
     * values are Strings. The table is raw, so the (String) casts in the getters depend on init
     * storing nothing but Strings, which every put below does.
     */
    Hashtable method_dict;
    /**
     * Maps header codes to names, filled with codes 16 through 36 inclusive. getHeader masks its
     * argument to 16 bits before looking here, so a stored key must lie between 0 and 65535 to be
     * reachable at all.
     */
    Hashtable header_dict;
    /**
     * Maps attribute codes to names and is the largest of the five tables. The same name is stored
     * under many codes, for example "uri" and "version". A name read back from getAttribute
     * therefore cannot be turned into a single code without other context.
     */
    Hashtable attribute_dict;
    /**
     * Maps event codes to names, holding 48 through 115 plus 123. Codes 116 through 122 are not
     * stored, so getEvent returns them as hex strings.
     */
    Hashtable event_dict;
    /**
     * Maps element codes to names. Keys are sparse and grouped in short runs of consecutive
     * integers. Names such as "args", "results" and "contacts" repeat across runs under different
     * codes.
     */
    Hashtable element_dict;
    
    /**
     * Private, so instances come only from getInstance. The five tables are allocated before init
     * is called because init writes into every one of them. Calling init first would hit a null
     * field on its first put and throw NullPointerException.
     */
    private McpDict(){
    	// Hashtable synchronizes each individual get, put and containsKey call and rejects null
    	// values. The string literals stored by init are never null.
    	method_dict = new Hashtable();
    	header_dict = new Hashtable();
    	attribute_dict = new Hashtable();
    	event_dict = new Hashtable();
    	element_dict = new Hashtable();
    	// The tables are filled inside the constructor, so the object is fully populated before
    	// getInstance stores it in instance. The first caller therefore never receives an empty
    	// dictionary.
    	init();
    }
    
    /**
     * Returns the shared dictionary, creating it on the first call. The null test means the cost
     * of init, over a thousand put calls, is paid once. Every later call skips construction and
     * returns the cached object with its tables as init left them.
     */
    public static McpDict getInstance(){
        if (instance == null)
        {
        	instance = new McpDict();
        }
        // After the first call this returns the same object every time, so all callers share one
        // set of tables. None of the getters change those tables.
        return instance;
    }
    
    /**
     * Resolves a method code. The int is turned into a key twice, once for containsKey and once
     * for get, and both must produce equal keys for a hit. Example: getMethod(8) finds "NEG".
     * getMethod(15) is not among the literal codes 1 through 14, so unless one of the two Consts
     * keys equals 15 it returns "Error Method!".
     */
    public String getMethod(int method_type){
        // The ternary guards the cast. Hashtable.get returns null for a missing key, and the
        // containsKey test makes sure the fallback text is returned instead of null. Unlike the
        // event, element and attribute getters, this fallback does not carry the code, so two
        // different unmapped codes give the same string.
        return (method_dict.containsKey(Utility.getIntegerByValue(method_type)))? (String)method_dict.get(Utility.getIntegerByValue(method_type)) : "Error Method!";
    }
    
    /**
     * Resolves a header code after keeping only its low 16 bits. Example: 0x10012 & 0xFFFF =
     * 0x0012 = 18, which maps to "E". For -1, the mask gives 0xFFFF = 65535, which has no entry,
     * so the result is "Error Header!".
     */
    public String getHeader(int header_type){
        // The same mask is applied in both containsKey and get. If only one call were masked, a
        // code above 0xFFFF or below zero could pass the check and then miss in get, producing
        // null instead of a name.
        return (header_dict.containsKey(Utility.getIntegerByValue(0xFFFF & header_type))) ? (String)header_dict.get(Utility.getIntegerByValue(0xFFFF & header_type)) : "Error Header!";
    }
    
    /**
     * Resolves an event code without masking. Example: getEvent(78) returns "presence".
     * getEvent(120) falls in the unstored range 116 through 122 and returns "0x78", because 120 =
     * 7 × 16 + 8.
     */
    public String getEvent(int event_type){
        // Integer.parseInt(String.valueOf(event_type)) gives back the same int for every value,
        // negatives included, so the fallback is simply the hex of the argument.
        // Integer.toHexString uses lowercase digits, adds no padding, and prints negatives in
        // two's complement. So -1 becomes "0xffffffff" and 10 becomes "0xa".
        return (event_dict.containsKey(Utility.getIntegerByValue(event_type)))?  (String)event_dict.get(Utility.getIntegerByValue(event_type)) : ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(event_type))));
    }
    
    /**
     * Resolves an element code exactly as given. Example: getElement(590017) returns "results",
     * while getElement(255) is absent and returns "0xff". Because names repeat, getElement(590019)
     * and getElement(852163) both return "caps".
     */
    public String getElement(int element_type){
        // Each call converts the code twice and searches the table twice. For a code that is
        // present, the get returns the value the containsKey has just confirmed. For an absent
        // code, get is never reached.
        return (element_dict.containsKey(Utility.getIntegerByValue(element_type)))? (String)element_dict.get(Utility.getIntegerByValue(element_type)) : ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(element_type))));
    }
    
    /**
     * Resolves an attribute code exactly as given, with the same hex fallback as getEvent and
     * getElement. Example: getAttribute(210309) returns "gender", and so does
     * getAttribute(734853), since init stores that name under both codes.
     */
    public String getAttribute(int attribute_type){
        // No stored attribute, element or event name begins with "0x". A caller can therefore tell
        // a fallback from a real name by that prefix. The error texts of getMethod and getHeader
        // do not follow this convention.
        return (attribute_dict.containsKey(Utility.getIntegerByValue(attribute_type)))? (String)attribute_dict.get(Utility.getIntegerByValue(attribute_type)) : ("0x" + Integer.toHexString(Integer.parseInt(String.valueOf(attribute_type))));
    }
    
    /**
     * Each put below targets a raw Hashtable, which Java reports as an unchecked call. The
     * annotation only silences those warnings and changes nothing at run time.
     */
    @SuppressWarnings("unchecked")
	private void init(){
    	// The first two method keys come from Consts, not literals. If either constant equals one
    	// of the literal codes 1 through 14, the later literal put overwrites the name stored
    	// here. If the two constants equal each other, the second put replaces the first.
    	method_dict.put(Utility.getIntegerByValue(Consts.DOMAIN_PRINOFEN), "prinofen.com.cn");
    	method_dict.put(Utility.getIntegerByValue(Consts.VERSION_SIPC), "SIP-C/2.0");
    	// Literal method codes run contiguously from 1 to 14, each mapped to a short uppercase
    	// name. getMethod(0), negative codes and codes above 14 fall back to "Error Method!"
    	// unless they match a Consts key.
    	method_dict.put(Utility.getIntegerByValue(1), "A");
    	method_dict.put(Utility.getIntegerByValue(2), "B");
    	method_dict.put(Utility.getIntegerByValue(3), "BN");
    	method_dict.put(Utility.getIntegerByValue(4), "C");
    	method_dict.put(Utility.getIntegerByValue(5), "I");
    	method_dict.put(Utility.getIntegerByValue(6), "M");
    	method_dict.put(Utility.getIntegerByValue(7), "N");
    	method_dict.put(Utility.getIntegerByValue(8), "NEG");
    	method_dict.put(Utility.getIntegerByValue(9), "R");
    	method_dict.put(Utility.getIntegerByValue(10), "REF");
    	method_dict.put(Utility.getIntegerByValue(11), "S");
    	method_dict.put(Utility.getIntegerByValue(12), "SUB");
    	method_dict.put(Utility.getIntegerByValue(13), "O");
    	method_dict.put(Utility.getIntegerByValue(14), "IN");
    	// Header codes run contiguously from 16 to 36. Because getHeader masks first, an argument
    	// such as 0x20010 also resolves here: 0x20010 & 0xFFFF = 0x10 = 16, giving "A".
    	header_dict.put(Utility.getIntegerByValue(16), "A");
    	header_dict.put(Utility.getIntegerByValue(17), "C");
    	header_dict.put(Utility.getIntegerByValue(18), "E");
    	header_dict.put(Utility.getIntegerByValue(19), "Q");
    	header_dict.put(Utility.getIntegerByValue(20), "I");
    	header_dict.put(Utility.getIntegerByValue(21), "L");
    	header_dict.put(Utility.getIntegerByValue(22), "M");
    	header_dict.put(Utility.getIntegerByValue(23), "D");
    	header_dict.put(Utility.getIntegerByValue(24), "N");
    	header_dict.put(Utility.getIntegerByValue(25), "X");
    	header_dict.put(Utility.getIntegerByValue(26), "F");
    	header_dict.put(Utility.getIntegerByValue(27), "S");
    	header_dict.put(Utility.getIntegerByValue(28), "K");
    	header_dict.put(Utility.getIntegerByValue(29), "T");
    	header_dict.put(Utility.getIntegerByValue(30), "V");
    	header_dict.put(Utility.getIntegerByValue(31), "W");
    	// Codes 32 to 36 have two-letter names, while 16 through 31 use one letter each. Codes 0
    	// through 15 and 37 through 65535 have no entry and yield "Error Header!".
    	header_dict.put(Utility.getIntegerByValue(32), "RT");
    	header_dict.put(Utility.getIntegerByValue(33), "RB");
    	header_dict.put(Utility.getIntegerByValue(34), "RQ");
    	header_dict.put(Utility.getIntegerByValue(35), "UK");
    	header_dict.put(Utility.getIntegerByValue(36), "SO");
    	// Event codes are contiguous from 48 through 115. Names mix command-style words such as
    	// "SubscribeService" with lowercase ones such as "registration" and "presence". getEvent
    	// returns them exactly as stored, so any string comparison made on its result must match
    	// case.
    	event_dict.put(Utility.getIntegerByValue(48), "UnsubscribeIIC");
    	event_dict.put(Utility.getIntegerByValue(49), "SubscribeService");
    	event_dict.put(Utility.getIntegerByValue(50), "UnsubscribeService");
    	event_dict.put(Utility.getIntegerByValue(51), "registration");
    	event_dict.put(Utility.getIntegerByValue(52), "KeepOnline");
    	event_dict.put(Utility.getIntegerByValue(53), "PersonalInfo");
    	event_dict.put(Utility.getIntegerByValue(54), "GetPersonalInfo");
    	event_dict.put(Utility.getIntegerByValue(55), "SetPersonalInfo");
    	event_dict.put(Utility.getIntegerByValue(56), "SetPersonalConfig");
    	event_dict.put(Utility.getIntegerByValue(57), "SetPassword");
    	event_dict.put(Utility.getIntegerByValue(58), "SetPresence");
    	event_dict.put(Utility.getIntegerByValue(59), "ContactList");
    	event_dict.put(Utility.getIntegerByValue(60), "GetContactList");
    	event_dict.put(Utility.getIntegerByValue(61), "GetContactsInfo");
    	event_dict.put(Utility.getIntegerByValue(62), "GetLocalContactsInfo");
    	event_dict.put(Utility.getIntegerByValue(63), "AddBuddy");
    	event_dict.put(Utility.getIntegerByValue(64), "DeleteBuddy");
    	event_dict.put(Utility.getIntegerByValue(65), "DeleteChatFriend");
    	event_dict.put(Utility.getIntegerByValue(66), "DeleteMobileBuddy");
    	event_dict.put(Utility.getIntegerByValue(67), "SetBuddyInfo");
    	event_dict.put(Utility.getIntegerByValue(68), "SetMobileBuddyInfo");
    	event_dict.put(Utility.getIntegerByValue(69), "SetBuddyLists");
    	event_dict.put(Utility.getIntegerByValue(70), "CreateBuddyList");
    	event_dict.put(Utility.getIntegerByValue(71), "DeleteBuddyList");
    	event_dict.put(Utility.getIntegerByValue(72), "SetBuddyListInfo");
    	event_dict.put(Utility.getIntegerByValue(73), "InviteMobileUser");
    	event_dict.put(Utility.getIntegerByValue(74), "HandleContactRequest");
    	event_dict.put(Utility.getIntegerByValue(75), "contact");
    	event_dict.put(Utility.getIntegerByValue(76), "AddToBlacklist");
    	event_dict.put(Utility.getIntegerByValue(77), "RemoveFromBlacklist");
    	event_dict.put(Utility.getIntegerByValue(78), "presence");
    	event_dict.put(Utility.getIntegerByValue(79), "GetGlobalPermission");
    	event_dict.put(Utility.getIntegerByValue(80), "GetContactPermission");
    	event_dict.put(Utility.getIntegerByValue(81), "SetGlobalPermission");
    	event_dict.put(Utility.getIntegerByValue(82), "SetContactPermission");
    	event_dict.put(Utility.getIntegerByValue(83), "permission");
    	event_dict.put(Utility.getIntegerByValue(84), "SendSMS");
    	event_dict.put(Utility.getIntegerByValue(85), "ShareContent");
    	// Some event names use underscores, such as "auto_reply", "system_message" and
    	// "be_matched". They are stored verbatim and are not normalised to the camel-case form of
    	// the others.
    	event_dict.put(Utility.getIntegerByValue(86), "auto_reply");
    	event_dict.put(Utility.getIntegerByValue(87), "SendCatSMS");
    	event_dict.put(Utility.getIntegerByValue(88), "CreateTemporaryGroup");
    	event_dict.put(Utility.getIntegerByValue(89), "AddParticipant");
    	event_dict.put(Utility.getIntegerByValue(90), "CatMsg");
    	event_dict.put(Utility.getIntegerByValue(91), "Group");
    	event_dict.put(Utility.getIntegerByValue(92), "StartVoiceChat");
    	event_dict.put(Utility.getIntegerByValue(93), "MatchFriends");
    	event_dict.put(Utility.getIntegerByValue(94), "system_message");
    	event_dict.put(Utility.getIntegerByValue(95), "be_matched");
    	// Codes 96 through 114 all hold names beginning with "PG", and code 123 below adds one
    	// more. The other event codes carry no such prefix.
    	event_dict.put(Utility.getIntegerByValue(96), "PGSearchGroup");
    	event_dict.put(Utility.getIntegerByValue(97), "PGCreateGroup");
    	event_dict.put(Utility.getIntegerByValue(98), "PGGetGroupList");
    	event_dict.put(Utility.getIntegerByValue(99), "PGApplyGroup");
    	event_dict.put(Utility.getIntegerByValue(100), "PGCancelApplication");
    	event_dict.put(Utility.getIntegerByValue(101), "PGPresence");
    	event_dict.put(Utility.getIntegerByValue(102), "PGQuitGroup");
    	event_dict.put(Utility.getIntegerByValue(103), "PGGetGroupInfo");
    	event_dict.put(Utility.getIntegerByValue(104), "PGUpdatePersonalInfo");
    	event_dict.put(Utility.getIntegerByValue(105), "PGGetPersonalInfo");
    	event_dict.put(Utility.getIntegerByValue(106), "PGGetGroupMembers");
    	event_dict.put(Utility.getIntegerByValue(107), "PGSetPresence");
    	event_dict.put(Utility.getIntegerByValue(108), "PGUpdateGroupInfo");
    	event_dict.put(Utility.getIntegerByValue(109), "PGSetMemberPermission");
    	event_dict.put(Utility.getIntegerByValue(110), "PGHandleApplication");
    	event_dict.put(Utility.getIntegerByValue(111), "PGDeleteGroupMember");
    	event_dict.put(Utility.getIntegerByValue(112), "PGDeleteGroup");
    	event_dict.put(Utility.getIntegerByValue(113), "PGGroup");
    	event_dict.put(Utility.getIntegerByValue(114), "PGGroupList");
    	// Code 123 is written before 115, which has no effect on lookups. Codes 116 through 122
    	// between them are never stored, so any of those codes reaches the hex fallback in
    	// getEvent.
    	event_dict.put(Utility.getIntegerByValue(123), "PGInviteJoinGroup");
    	event_dict.put(Utility.getIntegerByValue(115), "PersonalScore");
    	// Element keys begin with the run 590016 through 590039, where each code appears once.
    	// "results" at 590017 is written after 590035 but is found the same way as its neighbours.
    	element_dict.put(Utility.getIntegerByValue(590016), "args");
    	element_dict.put(Utility.getIntegerByValue(590018), "device");
    	element_dict.put(Utility.getIntegerByValue(590019), "caps");
    	element_dict.put(Utility.getIntegerByValue(590020), "events");
    	element_dict.put(Utility.getIntegerByValue(590021), "oem-tag");
    	element_dict.put(Utility.getIntegerByValue(590022), "personal-info");
    	element_dict.put(Utility.getIntegerByValue(590023), "personal");
    	element_dict.put(Utility.getIntegerByValue(590024), "services");
    	element_dict.put(Utility.getIntegerByValue(590025), "config");
    	element_dict.put(Utility.getIntegerByValue(590026), "mobile-device");
    	element_dict.put(Utility.getIntegerByValue(590027), "contacts");
    	element_dict.put(Utility.getIntegerByValue(590028), "buddy-lists");
    	element_dict.put(Utility.getIntegerByValue(590029), "buddies");
    	element_dict.put(Utility.getIntegerByValue(590030), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(590031), "chat-friends");
    	element_dict.put(Utility.getIntegerByValue(590032), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(590033), "group-list");
    	element_dict.put(Utility.getIntegerByValue(590034), "presence");
    	element_dict.put(Utility.getIntegerByValue(590035), "basic");
    	element_dict.put(Utility.getIntegerByValue(590017), "results");
    	element_dict.put(Utility.getIntegerByValue(590036), "client");
    	element_dict.put(Utility.getIntegerByValue(590037), "custom-config");
    	element_dict.put(Utility.getIntegerByValue(590038), "user-info");
    	element_dict.put(Utility.getIntegerByValue(590039), "score");
    	// Names repeat under different codes: "caps" is at 590019 and 852163, and "client" is at
    	// 590036 and 852164. getElement therefore returns identical text for distinct codes, and
    	// the name alone cannot be mapped back to one code.
    	element_dict.put(Utility.getIntegerByValue(852162), "share-content");
    	element_dict.put(Utility.getIntegerByValue(852163), "caps");
    	element_dict.put(Utility.getIntegerByValue(852164), "client");
    	element_dict.put(Utility.getIntegerByValue(917698), "action");
    	element_dict.put(Utility.getIntegerByValue(917699), "transmit");
    	element_dict.put(Utility.getIntegerByValue(917700), "file");
    	element_dict.put(Utility.getIntegerByValue(917701), "preview-image");
    	element_dict.put(Utility.getIntegerByValue(917702), "share-content");
    	element_dict.put(Utility.getIntegerByValue(917703), "is-composing");
    	element_dict.put(Utility.getIntegerByValue(917704), "state");
    	element_dict.put(Utility.getIntegerByValue(917705), "upgrade-session");
    	element_dict.put(Utility.getIntegerByValue(917706), "participants");
    	element_dict.put(Utility.getIntegerByValue(917707), "participant");
    	// Many runs from here follow one layout: a code mapped to "args", the next code to
    	// "results", then further codes for nested names. Example: 733632 "args", 733633
    	// "results", 733634 "services", 733635 "service". The run at 733888 repeats these four
    	// names under its own codes.
    	element_dict.put(Utility.getIntegerByValue(733632), "args");
    	element_dict.put(Utility.getIntegerByValue(733634), "services");
    	element_dict.put(Utility.getIntegerByValue(733635), "service");
    	element_dict.put(Utility.getIntegerByValue(733633), "results");
    	element_dict.put(Utility.getIntegerByValue(733888), "args");
    	element_dict.put(Utility.getIntegerByValue(733890), "services");
    	element_dict.put(Utility.getIntegerByValue(733891), "service");
    	element_dict.put(Utility.getIntegerByValue(733889), "results");
    	// Some runs start with "events" and "event" instead of "args". This run has no "results"
    	// entry: 209857 is never stored, so getElement(209857) returns its hex form. The
    	// neighbouring run at 210370 does store "results", at 210369.
    	element_dict.put(Utility.getIntegerByValue(209858), "events");
    	element_dict.put(Utility.getIntegerByValue(209859), "event");
    	element_dict.put(Utility.getIntegerByValue(210370), "events");
    	element_dict.put(Utility.getIntegerByValue(210371), "event");
    	element_dict.put(Utility.getIntegerByValue(210369), "results");
    	element_dict.put(Utility.getIntegerByValue(210372), "personal");
    	element_dict.put(Utility.getIntegerByValue(210373), "services");
    	element_dict.put(Utility.getIntegerByValue(210374), "service");
    	element_dict.put(Utility.getIntegerByValue(210375), "config");
    	element_dict.put(Utility.getIntegerByValue(210376), "phrases");
    	element_dict.put(Utility.getIntegerByValue(210377), "phrase");
    	// "mobile_device" here uses an underscore, while 590026 and 734917 store "mobile-device"
    	// with a hyphen. Code that compares element names must expect both spellings.
    	element_dict.put(Utility.getIntegerByValue(210378), "mobile_device");
    	element_dict.put(Utility.getIntegerByValue(734912), "args");
    	element_dict.put(Utility.getIntegerByValue(734914), "personal");
    	element_dict.put(Utility.getIntegerByValue(734915), "services");
    	element_dict.put(Utility.getIntegerByValue(734916), "config");
    	element_dict.put(Utility.getIntegerByValue(734917), "mobile-device");
    	element_dict.put(Utility.getIntegerByValue(734913), "results");
    	element_dict.put(Utility.getIntegerByValue(734918), "service");
    	element_dict.put(Utility.getIntegerByValue(734919), "phrases");
    	element_dict.put(Utility.getIntegerByValue(734920), "phrase");
    	element_dict.put(Utility.getIntegerByValue(735168), "args");
    	element_dict.put(Utility.getIntegerByValue(735170), "personal");
    	element_dict.put(Utility.getIntegerByValue(735169), "results");
    	element_dict.put(Utility.getIntegerByValue(735424), "args");
    	element_dict.put(Utility.getIntegerByValue(735426), "config");
    	element_dict.put(Utility.getIntegerByValue(735427), "phrases");
    	element_dict.put(Utility.getIntegerByValue(735428), "phrase");
    	element_dict.put(Utility.getIntegerByValue(735429), "custom-config");
    	element_dict.put(Utility.getIntegerByValue(735425), "results");
    	element_dict.put(Utility.getIntegerByValue(735680), "args");
    	element_dict.put(Utility.getIntegerByValue(735682), "password");
    	element_dict.put(Utility.getIntegerByValue(735936), "args");
    	element_dict.put(Utility.getIntegerByValue(735938), "presence");
    	element_dict.put(Utility.getIntegerByValue(735939), "basic");
    	element_dict.put(Utility.getIntegerByValue(735940), "extended");
    	element_dict.put(Utility.getIntegerByValue(735937), "results");
    	// In the same way, "buddy_lists" and "buddy_list" at 211909 and 211910 use underscores,
    	// whereas 736451 and 736456 hold "buddy-lists" and "buddy-list".
    	element_dict.put(Utility.getIntegerByValue(211906), "events");
    	element_dict.put(Utility.getIntegerByValue(211907), "event");
    	element_dict.put(Utility.getIntegerByValue(211905), "results");
    	element_dict.put(Utility.getIntegerByValue(211908), "contacts");
    	element_dict.put(Utility.getIntegerByValue(211909), "buddy_lists");
    	element_dict.put(Utility.getIntegerByValue(211910), "buddy_list");
    	element_dict.put(Utility.getIntegerByValue(211911), "buddies");
    	element_dict.put(Utility.getIntegerByValue(211912), "buddy");
    	element_dict.put(Utility.getIntegerByValue(211913), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(211914), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(211915), "chat-friends");
    	element_dict.put(Utility.getIntegerByValue(211916), "chat-friend");
    	element_dict.put(Utility.getIntegerByValue(211917), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(211918), "blocked");
    	// The contact-related runs that follow place their "args" keys 256 apart: 736448, 736704,
    	// 736960, 737216 and onward. A new entry must use a code not already stored in this table,
    	// or its put will overwrite an existing name.
    	element_dict.put(Utility.getIntegerByValue(736448), "args");
    	element_dict.put(Utility.getIntegerByValue(736450), "contacts");
    	element_dict.put(Utility.getIntegerByValue(736451), "buddy-lists");
    	element_dict.put(Utility.getIntegerByValue(736452), "buddies");
    	element_dict.put(Utility.getIntegerByValue(736453), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(736454), "chat-friends");
    	element_dict.put(Utility.getIntegerByValue(736455), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(736449), "results");
    	element_dict.put(Utility.getIntegerByValue(736456), "buddy-list");
    	element_dict.put(Utility.getIntegerByValue(736457), "buddy");
    	element_dict.put(Utility.getIntegerByValue(736458), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(736459), "chat-friend");
    	element_dict.put(Utility.getIntegerByValue(736460), "blocked");
    	element_dict.put(Utility.getIntegerByValue(736704), "args");
    	element_dict.put(Utility.getIntegerByValue(736706), "contacts");
    	element_dict.put(Utility.getIntegerByValue(736707), "contact");
    	element_dict.put(Utility.getIntegerByValue(736705), "results");
    	element_dict.put(Utility.getIntegerByValue(736708), "personal");
    	element_dict.put(Utility.getIntegerByValue(736709), "mobile-device");
    	element_dict.put(Utility.getIntegerByValue(736960), "args");
    	element_dict.put(Utility.getIntegerByValue(736962), "contacts");
    	element_dict.put(Utility.getIntegerByValue(736963), "contact");
    	element_dict.put(Utility.getIntegerByValue(736961), "results");
    	element_dict.put(Utility.getIntegerByValue(737216), "args");
    	element_dict.put(Utility.getIntegerByValue(737218), "contacts");
    	element_dict.put(Utility.getIntegerByValue(737219), "buddies");
    	element_dict.put(Utility.getIntegerByValue(737220), "buddy");
    	element_dict.put(Utility.getIntegerByValue(737217), "results");
    	element_dict.put(Utility.getIntegerByValue(737221), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(737222), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(737472), "args");
    	element_dict.put(Utility.getIntegerByValue(737474), "contacts");
    	element_dict.put(Utility.getIntegerByValue(737475), "buddies");
    	element_dict.put(Utility.getIntegerByValue(737476), "buddy");
    	element_dict.put(Utility.getIntegerByValue(737473), "results");
    	element_dict.put(Utility.getIntegerByValue(737728), "args");
    	element_dict.put(Utility.getIntegerByValue(737730), "contacts");
    	element_dict.put(Utility.getIntegerByValue(737731), "chat-friends");
    	element_dict.put(Utility.getIntegerByValue(737732), "chat-friend");
    	element_dict.put(Utility.getIntegerByValue(737729), "results");
    	element_dict.put(Utility.getIntegerByValue(737984), "args");
    	element_dict.put(Utility.getIntegerByValue(737986), "contacts");
    	element_dict.put(Utility.getIntegerByValue(737987), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(737988), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(737985), "results");
    	element_dict.put(Utility.getIntegerByValue(738240), "args");
    	element_dict.put(Utility.getIntegerByValue(738242), "contacts");
    	element_dict.put(Utility.getIntegerByValue(738243), "buddies");
    	element_dict.put(Utility.getIntegerByValue(738244), "buddy");
    	element_dict.put(Utility.getIntegerByValue(738241), "results");
    	element_dict.put(Utility.getIntegerByValue(738496), "args");
    	element_dict.put(Utility.getIntegerByValue(738498), "contacts");
    	element_dict.put(Utility.getIntegerByValue(738499), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(738500), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(738497), "results");
    	element_dict.put(Utility.getIntegerByValue(738752), "args");
    	element_dict.put(Utility.getIntegerByValue(738754), "contacts");
    	element_dict.put(Utility.getIntegerByValue(738755), "buddies");
    	element_dict.put(Utility.getIntegerByValue(738756), "buddy");
    	element_dict.put(Utility.getIntegerByValue(738757), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(738758), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(738753), "results");
    	element_dict.put(Utility.getIntegerByValue(739008), "args");
    	element_dict.put(Utility.getIntegerByValue(739010), "contacts");
    	element_dict.put(Utility.getIntegerByValue(739011), "buddy-lists");
    	element_dict.put(Utility.getIntegerByValue(739012), "buddy-list");
    	element_dict.put(Utility.getIntegerByValue(739009), "results");
    	element_dict.put(Utility.getIntegerByValue(739264), "args");
    	element_dict.put(Utility.getIntegerByValue(739266), "contacts");
    	element_dict.put(Utility.getIntegerByValue(739267), "buddy-lists");
    	element_dict.put(Utility.getIntegerByValue(739268), "buddy-list");
    	element_dict.put(Utility.getIntegerByValue(739265), "results");
    	element_dict.put(Utility.getIntegerByValue(739520), "args");
    	element_dict.put(Utility.getIntegerByValue(739522), "contacts");
    	element_dict.put(Utility.getIntegerByValue(739523), "buddy-lists");
    	element_dict.put(Utility.getIntegerByValue(739524), "buddy-list");
    	element_dict.put(Utility.getIntegerByValue(739521), "results");
    	element_dict.put(Utility.getIntegerByValue(739776), "args");
    	element_dict.put(Utility.getIntegerByValue(739778), "contacts");
    	element_dict.put(Utility.getIntegerByValue(739779), "contact");
    	element_dict.put(Utility.getIntegerByValue(739777), "results");
    	element_dict.put(Utility.getIntegerByValue(740032), "args");
    	element_dict.put(Utility.getIntegerByValue(740034), "contacts");
    	element_dict.put(Utility.getIntegerByValue(740035), "buddies");
    	element_dict.put(Utility.getIntegerByValue(740036), "buddy");
    	element_dict.put(Utility.getIntegerByValue(740033), "results");
    	// This run has thirteen entries, 216002 through 216014, ending in "application" and
    	// "contact". As with 209858, no "results" code is stored for it, so 216001 falls back to
    	// hex.
    	element_dict.put(Utility.getIntegerByValue(216002), "events");
    	element_dict.put(Utility.getIntegerByValue(216003), "event");
    	element_dict.put(Utility.getIntegerByValue(216004), "contacts");
    	element_dict.put(Utility.getIntegerByValue(216005), "buddies");
    	element_dict.put(Utility.getIntegerByValue(216006), "buddy");
    	element_dict.put(Utility.getIntegerByValue(216007), "mobile-buddies");
    	element_dict.put(Utility.getIntegerByValue(216008), "mobile-buddy");
    	element_dict.put(Utility.getIntegerByValue(216009), "chat-friends");
    	element_dict.put(Utility.getIntegerByValue(216010), "chat-friend");
    	element_dict.put(Utility.getIntegerByValue(216011), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(216012), "blocked");
    	element_dict.put(Utility.getIntegerByValue(216013), "application");
    	element_dict.put(Utility.getIntegerByValue(216014), "contact");
    	element_dict.put(Utility.getIntegerByValue(740544), "args");
    	element_dict.put(Utility.getIntegerByValue(740546), "contacts");
    	element_dict.put(Utility.getIntegerByValue(740547), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(740548), "blocked");
    	element_dict.put(Utility.getIntegerByValue(740545), "results");
    	element_dict.put(Utility.getIntegerByValue(740800), "args");
    	element_dict.put(Utility.getIntegerByValue(740802), "contacts");
    	element_dict.put(Utility.getIntegerByValue(740803), "blacklist");
    	element_dict.put(Utility.getIntegerByValue(740804), "blocked");
    	element_dict.put(Utility.getIntegerByValue(740801), "results");
    	// The run 216770 through 216778 includes "location" and "mobile-device-status". It also
    	// stores no code just below "events", so 216769 resolves only to hex.
    	element_dict.put(Utility.getIntegerByValue(216770), "events");
    	element_dict.put(Utility.getIntegerByValue(216771), "event");
    	element_dict.put(Utility.getIntegerByValue(216772), "presence");
    	element_dict.put(Utility.getIntegerByValue(216773), "basic");
    	element_dict.put(Utility.getIntegerByValue(216774), "personal");
    	element_dict.put(Utility.getIntegerByValue(216775), "extended");
    	element_dict.put(Utility.getIntegerByValue(216776), "location");
    	element_dict.put(Utility.getIntegerByValue(216777), "mobile-device-status");
    	element_dict.put(Utility.getIntegerByValue(216778), "service");
    	element_dict.put(Utility.getIntegerByValue(741312), "args");
    	element_dict.put(Utility.getIntegerByValue(741314), "permissions");
    	element_dict.put(Utility.getIntegerByValue(741313), "results");
    	element_dict.put(Utility.getIntegerByValue(741568), "args");
    	element_dict.put(Utility.getIntegerByValue(741570), "permissions");
    	element_dict.put(Utility.getIntegerByValue(741571), "permission");
    	element_dict.put(Utility.getIntegerByValue(741569), "results");
    	element_dict.put(Utility.getIntegerByValue(741824), "args");
    	element_dict.put(Utility.getIntegerByValue(741826), "permissions");
    	element_dict.put(Utility.getIntegerByValue(741825), "results");
    	element_dict.put(Utility.getIntegerByValue(742080), "args");
    	element_dict.put(Utility.getIntegerByValue(742082), "permissions");
    	element_dict.put(Utility.getIntegerByValue(742083), "permission");
    	element_dict.put(Utility.getIntegerByValue(742081), "results");
    	element_dict.put(Utility.getIntegerByValue(218050), "events");
    	element_dict.put(Utility.getIntegerByValue(218051), "event");
    	element_dict.put(Utility.getIntegerByValue(218052), "permissions");
    	element_dict.put(Utility.getIntegerByValue(218053), "permission");
    	// The two stand-alone codes 415170 "action" and 415171 "file" reuse names also stored at
    	// 917698 and 917700. No "args" or "results" code accompanies them.
    	element_dict.put(Utility.getIntegerByValue(415170), "action");
    	element_dict.put(Utility.getIntegerByValue(415171), "file");
    	element_dict.put(Utility.getIntegerByValue(743616), "args");
    	element_dict.put(Utility.getIntegerByValue(743618), "participants");
    	element_dict.put(Utility.getIntegerByValue(743619), "participant");
    	element_dict.put(Utility.getIntegerByValue(743617), "results");
    	element_dict.put(Utility.getIntegerByValue(743620), "temporary-group");
    	element_dict.put(Utility.getIntegerByValue(743872), "args");
    	element_dict.put(Utility.getIntegerByValue(743874), "temporary-group");
    	element_dict.put(Utility.getIntegerByValue(743875), "participant");
    	element_dict.put(Utility.getIntegerByValue(743873), "results");
    	// This run skips 220097 and 220098, so "event" sits at 220099 instead of directly after
    	// "events". getElement returns hex strings for the two skipped codes.
    	element_dict.put(Utility.getIntegerByValue(220096), "events");
    	element_dict.put(Utility.getIntegerByValue(220099), "event");
    	element_dict.put(Utility.getIntegerByValue(220100), "member");
    	element_dict.put(Utility.getIntegerByValue(744640), "args");
    	element_dict.put(Utility.getIntegerByValue(744642), "voice-chat");
    	element_dict.put(Utility.getIntegerByValue(744643), "users");
    	element_dict.put(Utility.getIntegerByValue(744644), "user");
    	element_dict.put(Utility.getIntegerByValue(744641), "results");
    	element_dict.put(Utility.getIntegerByValue(744645), "failed-users");
    	element_dict.put(Utility.getIntegerByValue(744896), "args");
    	element_dict.put(Utility.getIntegerByValue(744898), "page-size");
    	element_dict.put(Utility.getIntegerByValue(744899), "conditions");
    	element_dict.put(Utility.getIntegerByValue(744900), "return-fields");
    	element_dict.put(Utility.getIntegerByValue(744897), "results");
    	element_dict.put(Utility.getIntegerByValue(744901), "friends");
    	element_dict.put(Utility.getIntegerByValue(744902), "friend");
    	// The run 417474 through 417477 has no "args" or "results". "url" here is an element name,
    	// while the attribute table stores "url" separately under 917637 and 415107. The two
    	// tables are never consulted together.
    	element_dict.put(Utility.getIntegerByValue(417474), "msg");
    	element_dict.put(Utility.getIntegerByValue(417475), "validity");
    	element_dict.put(Utility.getIntegerByValue(417476), "content");
    	element_dict.put(Utility.getIntegerByValue(417477), "url");
    	element_dict.put(Utility.getIntegerByValue(745664), "args");
    	element_dict.put(Utility.getIntegerByValue(745666), "group");
    	element_dict.put(Utility.getIntegerByValue(745667), "condition");
    	element_dict.put(Utility.getIntegerByValue(745668), "result_fields");
    	element_dict.put(Utility.getIntegerByValue(745665), "results");
    	element_dict.put(Utility.getIntegerByValue(745669), "groups");
    	element_dict.put(Utility.getIntegerByValue(745920), "args");
    	element_dict.put(Utility.getIntegerByValue(745922), "group");
    	element_dict.put(Utility.getIntegerByValue(745921), "results");
    	element_dict.put(Utility.getIntegerByValue(745923), "group-list-version");
    	element_dict.put(Utility.getIntegerByValue(746176), "args");
    	element_dict.put(Utility.getIntegerByValue(746178), "group-list");
    	element_dict.put(Utility.getIntegerByValue(746177), "results");
    	element_dict.put(Utility.getIntegerByValue(746179), "group");
    	element_dict.put(Utility.getIntegerByValue(746432), "args");
    	element_dict.put(Utility.getIntegerByValue(746434), "group");
    	// Here the reply element is the singular "result". Also, 746433 is never stored, so
    	// getElement(746433) returns hex instead of "results".
    	element_dict.put(Utility.getIntegerByValue(746435), "result");
    	element_dict.put(Utility.getIntegerByValue(746436), "status-code");
    	element_dict.put(Utility.getIntegerByValue(746688), "args");
    	element_dict.put(Utility.getIntegerByValue(746690), "applications");
    	element_dict.put(Utility.getIntegerByValue(746691), "application");
    	element_dict.put(Utility.getIntegerByValue(746689), "results");
    	// The 812480 run is written between the 746688 and 747200 runs even though its codes are
    	// far larger. Hashtable ignores insertion order, so its position in init does not matter.
    	element_dict.put(Utility.getIntegerByValue(812480), "args");
    	element_dict.put(Utility.getIntegerByValue(812482), "subscription");
    	element_dict.put(Utility.getIntegerByValue(812483), "groups");
    	element_dict.put(Utility.getIntegerByValue(812484), "group");
    	element_dict.put(Utility.getIntegerByValue(812485), "presence");
    	element_dict.put(Utility.getIntegerByValue(812486), "basic");
    	element_dict.put(Utility.getIntegerByValue(812487), "member");
    	element_dict.put(Utility.getIntegerByValue(812488), "management");
    	element_dict.put(Utility.getIntegerByValue(812481), "results");
    	element_dict.put(Utility.getIntegerByValue(747200), "args");
    	element_dict.put(Utility.getIntegerByValue(747202), "group");
    	element_dict.put(Utility.getIntegerByValue(747201), "results");
    	element_dict.put(Utility.getIntegerByValue(747456), "args");
    	element_dict.put(Utility.getIntegerByValue(747458), "groups");
    	element_dict.put(Utility.getIntegerByValue(747459), "group");
    	element_dict.put(Utility.getIntegerByValue(747457), "results");
    	element_dict.put(Utility.getIntegerByValue(747712), "args");
    	element_dict.put(Utility.getIntegerByValue(747714), "personal-properties");
    	element_dict.put(Utility.getIntegerByValue(747715), "personal-property");
    	element_dict.put(Utility.getIntegerByValue(747713), "results");
    	element_dict.put(Utility.getIntegerByValue(747968), "args");
    	element_dict.put(Utility.getIntegerByValue(747970), "personal-properties");
    	element_dict.put(Utility.getIntegerByValue(747971), "personal-property");
    	element_dict.put(Utility.getIntegerByValue(747969), "results");
    	element_dict.put(Utility.getIntegerByValue(748224), "args");
    	element_dict.put(Utility.getIntegerByValue(748226), "groups");
    	element_dict.put(Utility.getIntegerByValue(748227), "group");
    	element_dict.put(Utility.getIntegerByValue(748225), "results");
    	element_dict.put(Utility.getIntegerByValue(748228), "member");
    	element_dict.put(Utility.getIntegerByValue(748480), "args");
    	element_dict.put(Utility.getIntegerByValue(748482), "groups");
    	element_dict.put(Utility.getIntegerByValue(748483), "group");
    	element_dict.put(Utility.getIntegerByValue(748484), "presence");
    	element_dict.put(Utility.getIntegerByValue(748485), "basic");
    	element_dict.put(Utility.getIntegerByValue(748481), "results");
    	element_dict.put(Utility.getIntegerByValue(748736), "args");
    	element_dict.put(Utility.getIntegerByValue(748738), "group");
    	element_dict.put(Utility.getIntegerByValue(748737), "results");
    	element_dict.put(Utility.getIntegerByValue(748992), "args");
    	element_dict.put(Utility.getIntegerByValue(748994), "group");
    	element_dict.put(Utility.getIntegerByValue(748995), "member");
    	element_dict.put(Utility.getIntegerByValue(748993), "results");
    	element_dict.put(Utility.getIntegerByValue(749248), "args");
    	element_dict.put(Utility.getIntegerByValue(749250), "authorizes");
    	element_dict.put(Utility.getIntegerByValue(749251), "authorize");
    	element_dict.put(Utility.getIntegerByValue(749249), "results");
    	element_dict.put(Utility.getIntegerByValue(749504), "args");
    	element_dict.put(Utility.getIntegerByValue(749506), "group");
    	element_dict.put(Utility.getIntegerByValue(749507), "member");
    	element_dict.put(Utility.getIntegerByValue(749505), "results");
    	element_dict.put(Utility.getIntegerByValue(749760), "args");
    	element_dict.put(Utility.getIntegerByValue(749762), "group");
    	element_dict.put(Utility.getIntegerByValue(749761), "results");
    	// This run stores seven names from 225730 to 225736 with no "results". The run that
    	// follows does include "results", at 225985.
    	element_dict.put(Utility.getIntegerByValue(225730), "events");
    	element_dict.put(Utility.getIntegerByValue(225731), "event");
    	element_dict.put(Utility.getIntegerByValue(225732), "group");
    	element_dict.put(Utility.getIntegerByValue(225733), "authorize");
    	element_dict.put(Utility.getIntegerByValue(225734), "member");
    	element_dict.put(Utility.getIntegerByValue(225735), "user");
    	element_dict.put(Utility.getIntegerByValue(225736), "invite");
    	element_dict.put(Utility.getIntegerByValue(225986), "events");
    	element_dict.put(Utility.getIntegerByValue(225987), "event");
    	element_dict.put(Utility.getIntegerByValue(225985), "results");
    	element_dict.put(Utility.getIntegerByValue(225988), "group-list");
    	element_dict.put(Utility.getIntegerByValue(225989), "group");
    	// 226244 "score" stands alone, with no "args", "events" or "results" code beside it. It
    	// repeats the name stored at 590039.
    	element_dict.put(Utility.getIntegerByValue(226244), "score");
    	// The last four element entries pair "results" with "error", at 31937/31938 and at
    	// 414913/414914. 31937 and 31938 are the only element keys below 200000.
    	element_dict.put(Utility.getIntegerByValue(31937), "results");
    	element_dict.put(Utility.getIntegerByValue(31938), "error");
    	element_dict.put(Utility.getIntegerByValue(414913), "results");
    	element_dict.put(Utility.getIntegerByValue(414914), "error");
    	// Attribute keys begin here with the run 589952 through 589963. It holds general names
    	// such as "type", "version" and "result" that recur under many later codes.
    	attribute_dict.put(Utility.getIntegerByValue(589952), "type");
    	attribute_dict.put(Utility.getIntegerByValue(589953), "version");
    	attribute_dict.put(Utility.getIntegerByValue(589954), "client-version");
    	attribute_dict.put(Utility.getIntegerByValue(589955), "value");
    	attribute_dict.put(Utility.getIntegerByValue(589956), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(589957), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(589958), "public-ip");
    	attribute_dict.put(Utility.getIntegerByValue(589959), "personal-info-version");
    	attribute_dict.put(Utility.getIntegerByValue(589960), "contact-version");
    	attribute_dict.put(Utility.getIntegerByValue(589961), "permission-version");
    	attribute_dict.put(Utility.getIntegerByValue(589962), "result");
    	attribute_dict.put(Utility.getIntegerByValue(589963), "management-attr");
    	// The run 917632 through 917639 stores names such as "method", "session-id" and "uri".
    	// "type" here duplicates 589952 under a different key.
    	attribute_dict.put(Utility.getIntegerByValue(917632), "type");
    	attribute_dict.put(Utility.getIntegerByValue(917633), "method");
    	attribute_dict.put(Utility.getIntegerByValue(917634), "session-id");
    	attribute_dict.put(Utility.getIntegerByValue(917635), "name");
    	attribute_dict.put(Utility.getIntegerByValue(917636), "size");
    	attribute_dict.put(Utility.getIntegerByValue(917637), "url");
    	attribute_dict.put(Utility.getIntegerByValue(917638), "action");
    	attribute_dict.put(Utility.getIntegerByValue(917639), "uri");
    	// This run covers 852096 through 852100, and 852101 "types" is added further down, after
    	// the 733xxx entries. Since Hashtable ignores insertion order, the run ends up contiguous
    	// from 852096 to 852101.
    	attribute_dict.put(Utility.getIntegerByValue(852096), "modes");
    	attribute_dict.put(Utility.getIntegerByValue(852097), "max-size");
    	attribute_dict.put(Utility.getIntegerByValue(852098), "outer-ip");
    	attribute_dict.put(Utility.getIntegerByValue(852099), "inner-ip");
    	attribute_dict.put(Utility.getIntegerByValue(852100), "port");
    	attribute_dict.put(Utility.getIntegerByValue(733568), "id");
    	attribute_dict.put(Utility.getIntegerByValue(733569), "version");
    	attribute_dict.put(Utility.getIntegerByValue(733824), "id");
    	attribute_dict.put(Utility.getIntegerByValue(733825), "version");
    	attribute_dict.put(Utility.getIntegerByValue(852101), "types");
    	// 209792 "type" stands alone. The 210304 run that follows is the longest contiguous
    	// attribute run, 56 codes from 210304 to 210359.
    	attribute_dict.put(Utility.getIntegerByValue(209792), "type");
    	attribute_dict.put(Utility.getIntegerByValue(210304), "type");
    	attribute_dict.put(Utility.getIntegerByValue(210305), "version");
    	attribute_dict.put(Utility.getIntegerByValue(210306), "mobile-no");
    	attribute_dict.put(Utility.getIntegerByValue(210307), "name");
    	attribute_dict.put(Utility.getIntegerByValue(210308), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(210309), "gender");
    	attribute_dict.put(Utility.getIntegerByValue(210310), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(210311), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(210312), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(210313), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(210314), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(210315), "province");
    	attribute_dict.put(Utility.getIntegerByValue(210316), "city");
    	attribute_dict.put(Utility.getIntegerByValue(210317), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(210318), "lunar-animal");
    	attribute_dict.put(Utility.getIntegerByValue(210319), "horoscope");
    	attribute_dict.put(Utility.getIntegerByValue(210320), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(210321), "occupation");
    	attribute_dict.put(Utility.getIntegerByValue(210322), "hobby");
    	attribute_dict.put(Utility.getIntegerByValue(210323), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(210324), "match-enabled");
    	attribute_dict.put(Utility.getIntegerByValue(210325), "ivr-enabled");
    	attribute_dict.put(Utility.getIntegerByValue(210326), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(210327), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(210328), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(210329), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(210330), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(210331), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(210332), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(210333), "company");
    	attribute_dict.put(Utility.getIntegerByValue(210334), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(210335), "id");
    	attribute_dict.put(Utility.getIntegerByValue(210336), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(210337), "save-message");
    	attribute_dict.put(Utility.getIntegerByValue(210338), "experience");
    	attribute_dict.put(Utility.getIntegerByValue(210339), "save-mms");
    	attribute_dict.put(Utility.getIntegerByValue(210340), "content");
    	attribute_dict.put(Utility.getIntegerByValue(210341), "brand");
    	attribute_dict.put(Utility.getIntegerByValue(210342), "type-mode");
    	attribute_dict.put(Utility.getIntegerByValue(210343), "os-version");
    	attribute_dict.put(Utility.getIntegerByValue(210344), "screen-size");
    	attribute_dict.put(Utility.getIntegerByValue(210345), "sms");
    	attribute_dict.put(Utility.getIntegerByValue(210346), "mms");
    	attribute_dict.put(Utility.getIntegerByValue(210347), "gprs");
    	attribute_dict.put(Utility.getIntegerByValue(210348), "clientarea");
    	attribute_dict.put(Utility.getIntegerByValue(210349), "color-depth");
    	attribute_dict.put(Utility.getIntegerByValue(210350), "sms-tsms");
    	attribute_dict.put(Utility.getIntegerByValue(210351), "sms-esms");
    	attribute_dict.put(Utility.getIntegerByValue(210352), "sms-wbsms");
    	attribute_dict.put(Utility.getIntegerByValue(210353), "gprs-class");
    	attribute_dict.put(Utility.getIntegerByValue(210354), "camera");
    	attribute_dict.put(Utility.getIntegerByValue(210355), "camera-zoom");
    	attribute_dict.put(Utility.getIntegerByValue(210356), "camera-pixels");
    	attribute_dict.put(Utility.getIntegerByValue(210357), "ua");
    	attribute_dict.put(Utility.getIntegerByValue(210358), "address-enabled");
    	attribute_dict.put(Utility.getIntegerByValue(210359), "weather-city");
    	// The 734848 run repeats most names of the 210304 run under its own codes. For instance,
    	// "gender" is stored at both 210309 and 734853, so getAttribute returns the same text for
    	// both.
    	attribute_dict.put(Utility.getIntegerByValue(734848), "version");
    	attribute_dict.put(Utility.getIntegerByValue(734849), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(734850), "mobile-no");
    	attribute_dict.put(Utility.getIntegerByValue(734851), "name");
    	attribute_dict.put(Utility.getIntegerByValue(734852), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(734853), "gender");
    	attribute_dict.put(Utility.getIntegerByValue(734854), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(734855), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(734856), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(734857), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(734858), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(734859), "province");
    	attribute_dict.put(Utility.getIntegerByValue(734860), "city");
    	attribute_dict.put(Utility.getIntegerByValue(734861), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(734862), "lunar-animal");
    	attribute_dict.put(Utility.getIntegerByValue(734863), "horoscope");
    	attribute_dict.put(Utility.getIntegerByValue(734864), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(734865), "occupation");
    	attribute_dict.put(Utility.getIntegerByValue(734866), "hobby");
    	attribute_dict.put(Utility.getIntegerByValue(734867), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(734868), "match-enabled");
    	attribute_dict.put(Utility.getIntegerByValue(734869), "ivr-enabled");
    	attribute_dict.put(Utility.getIntegerByValue(734870), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(734871), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(734872), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(734873), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(734874), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(734875), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(734876), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(734877), "company");
    	attribute_dict.put(Utility.getIntegerByValue(734878), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(734879), "id");
    	attribute_dict.put(Utility.getIntegerByValue(734880), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(734881), "save-message");
    	attribute_dict.put(Utility.getIntegerByValue(734882), "experience");
    	attribute_dict.put(Utility.getIntegerByValue(734883), "save-mms");
    	attribute_dict.put(Utility.getIntegerByValue(734884), "content");
    	attribute_dict.put(Utility.getIntegerByValue(734885), "brand");
    	attribute_dict.put(Utility.getIntegerByValue(734886), "type-mode");
    	attribute_dict.put(Utility.getIntegerByValue(734887), "os-version");
    	attribute_dict.put(Utility.getIntegerByValue(734888), "screen-size");
    	attribute_dict.put(Utility.getIntegerByValue(734889), "sms");
    	attribute_dict.put(Utility.getIntegerByValue(734890), "mms");
    	attribute_dict.put(Utility.getIntegerByValue(734891), "gprs");
    	attribute_dict.put(Utility.getIntegerByValue(734892), "clientarea");
    	attribute_dict.put(Utility.getIntegerByValue(734893), "color-depth");
    	attribute_dict.put(Utility.getIntegerByValue(734894), "sms-tsms");
    	attribute_dict.put(Utility.getIntegerByValue(734895), "sms-esms");
    	attribute_dict.put(Utility.getIntegerByValue(734896), "sms-wbsms");
    	attribute_dict.put(Utility.getIntegerByValue(734897), "gprs-class");
    	attribute_dict.put(Utility.getIntegerByValue(734898), "camera");
    	attribute_dict.put(Utility.getIntegerByValue(734899), "camera-zoom");
    	attribute_dict.put(Utility.getIntegerByValue(734900), "camera-pixels");
    	attribute_dict.put(Utility.getIntegerByValue(734901), "ua");
    	// The 735104 run lists names in a different order: "nickname" comes before "name", and
    	// "job-title" sits between "lunar-animal" and "horoscope". Positions within one run
    	// therefore cannot be used to predict codes in another.
    	attribute_dict.put(Utility.getIntegerByValue(735104), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(735105), "name");
    	attribute_dict.put(Utility.getIntegerByValue(735106), "gender");
    	attribute_dict.put(Utility.getIntegerByValue(735107), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(735108), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(735109), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(735110), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(735111), "province");
    	attribute_dict.put(Utility.getIntegerByValue(735112), "city");
    	attribute_dict.put(Utility.getIntegerByValue(735113), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(735114), "lunar-animal");
    	attribute_dict.put(Utility.getIntegerByValue(735115), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(735116), "horoscope");
    	attribute_dict.put(Utility.getIntegerByValue(735117), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(735118), "occupation");
    	attribute_dict.put(Utility.getIntegerByValue(735119), "hobby");
    	attribute_dict.put(Utility.getIntegerByValue(735120), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(735121), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(735122), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(735123), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(735124), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(735125), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(735126), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(735127), "company");
    	attribute_dict.put(Utility.getIntegerByValue(735128), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(735129), "version");
    	attribute_dict.put(Utility.getIntegerByValue(735360), "save-message");
    	attribute_dict.put(Utility.getIntegerByValue(735361), "experience");
    	attribute_dict.put(Utility.getIntegerByValue(735362), "save-mms");
    	attribute_dict.put(Utility.getIntegerByValue(735363), "content");
    	attribute_dict.put(Utility.getIntegerByValue(735364), "type");
    	attribute_dict.put(Utility.getIntegerByValue(735365), "version");
    	// Short runs such as 735616 through 735618 hold only a few names. "value" here is stored
    	// again at 735872 under a different code.
    	attribute_dict.put(Utility.getIntegerByValue(735616), "old-value");
    	attribute_dict.put(Utility.getIntegerByValue(735617), "value");
    	attribute_dict.put(Utility.getIntegerByValue(735618), "encrypted-value");
    	attribute_dict.put(Utility.getIntegerByValue(735872), "value");
    	attribute_dict.put(Utility.getIntegerByValue(735873), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(735874), "type");
    	// The 211840 run is contiguous from 211840 to 211849 and, like the 589952 run, starts with
    	// "type" and "version".
    	attribute_dict.put(Utility.getIntegerByValue(211840), "type");
    	attribute_dict.put(Utility.getIntegerByValue(211841), "version");
    	attribute_dict.put(Utility.getIntegerByValue(211842), "id");
    	attribute_dict.put(Utility.getIntegerByValue(211843), "name");
    	attribute_dict.put(Utility.getIntegerByValue(211844), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(211845), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(211846), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(211847), "relation-status");
    	attribute_dict.put(Utility.getIntegerByValue(211848), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(211849), "feike-read-version");
    	attribute_dict.put(Utility.getIntegerByValue(736384), "version");
    	attribute_dict.put(Utility.getIntegerByValue(736385), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(736386), "id");
    	attribute_dict.put(Utility.getIntegerByValue(736387), "name");
    	attribute_dict.put(Utility.getIntegerByValue(736388), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(736389), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(736390), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(736391), "relation-status");
    	attribute_dict.put(Utility.getIntegerByValue(736392), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(736640), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(736641), "mobile-device-attrs");
    	attribute_dict.put(Utility.getIntegerByValue(736642), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(736643), "version");
    	attribute_dict.put(Utility.getIntegerByValue(736644), "mobile-device-version");
    	attribute_dict.put(Utility.getIntegerByValue(736645), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(736646), "name");
    	attribute_dict.put(Utility.getIntegerByValue(736647), "mobile-no");
    	attribute_dict.put(Utility.getIntegerByValue(736648), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(736649), "gender");
    	attribute_dict.put(Utility.getIntegerByValue(736650), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(736651), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(736652), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(736653), "province");
    	attribute_dict.put(Utility.getIntegerByValue(736654), "city");
    	attribute_dict.put(Utility.getIntegerByValue(736655), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(736656), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(736657), "lunar-animal");
    	attribute_dict.put(Utility.getIntegerByValue(736658), "horoscope");
    	attribute_dict.put(Utility.getIntegerByValue(736659), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(736660), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(736661), "occupation");
    	attribute_dict.put(Utility.getIntegerByValue(736662), "hobby");
    	attribute_dict.put(Utility.getIntegerByValue(736663), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(736664), "ivr-enabled");
    	// "provisioning" appears only under this code in the attribute table, so no other code
    	// resolves to it.
    	attribute_dict.put(Utility.getIntegerByValue(736665), "provisioning");
    	attribute_dict.put(Utility.getIntegerByValue(736666), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736667), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736668), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736669), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(736670), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(736671), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(736672), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(736673), "company");
    	attribute_dict.put(Utility.getIntegerByValue(736674), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(736675), "brand");
    	attribute_dict.put(Utility.getIntegerByValue(736676), "type-mode");
    	attribute_dict.put(Utility.getIntegerByValue(736677), "os-version");
    	attribute_dict.put(Utility.getIntegerByValue(736678), "screen-size");
    	attribute_dict.put(Utility.getIntegerByValue(736679), "sms");
    	attribute_dict.put(Utility.getIntegerByValue(736680), "mms");
    	attribute_dict.put(Utility.getIntegerByValue(736681), "gprs");
    	// "client-area" is hyphenated here, while 210348 and 734892 store "clientarea" without a
    	// hyphen. Attribute-name comparisons must allow for both.
    	attribute_dict.put(Utility.getIntegerByValue(736682), "client-area");
    	attribute_dict.put(Utility.getIntegerByValue(736896), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(736897), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(736898), "version");
    	attribute_dict.put(Utility.getIntegerByValue(736899), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(736900), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(736901), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(736902), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(736903), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(736904), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(736905), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(736906), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736907), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736908), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(736909), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(736910), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(736911), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(736912), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(736913), "company");
    	attribute_dict.put(Utility.getIntegerByValue(736914), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(736915), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(737152), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(737153), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(737154), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(737155), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(737156), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(737157), "expose-mobile-no");
    	attribute_dict.put(Utility.getIntegerByValue(737158), "expose-name");
    	attribute_dict.put(Utility.getIntegerByValue(737159), "add-mobile-buddy");
    	// 737164 is put before 737160 through 737163. Insertion order makes no difference to
    	// lookups, and the run 737152 through 737164 is contiguous.
    	attribute_dict.put(Utility.getIntegerByValue(737164), "addbuddy-phrase-id");
    	attribute_dict.put(Utility.getIntegerByValue(737160), "invite");
    	attribute_dict.put(Utility.getIntegerByValue(737161), "version");
    	attribute_dict.put(Utility.getIntegerByValue(737162), "relation-status");
    	attribute_dict.put(Utility.getIntegerByValue(737163), "name");
    	// The runs at 737408, 737664 and 737920 each hold only "uri" and "version", and their
    	// first codes are 256 apart.
    	attribute_dict.put(Utility.getIntegerByValue(737408), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(737409), "version");
    	attribute_dict.put(Utility.getIntegerByValue(737664), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(737665), "version");
    	attribute_dict.put(Utility.getIntegerByValue(737920), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(737921), "version");
    	attribute_dict.put(Utility.getIntegerByValue(738176), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(738177), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(738178), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(738179), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(738180), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(738181), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(738182), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(738183), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(738184), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738185), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738186), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738187), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(738188), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(738189), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(738190), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(738191), "company");
    	attribute_dict.put(Utility.getIntegerByValue(738192), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(738193), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(738194), "version");
    	attribute_dict.put(Utility.getIntegerByValue(738432), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(738433), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(738434), "birth-date");
    	attribute_dict.put(Utility.getIntegerByValue(738435), "birthday-valid");
    	attribute_dict.put(Utility.getIntegerByValue(738436), "nation");
    	attribute_dict.put(Utility.getIntegerByValue(738437), "job-title");
    	attribute_dict.put(Utility.getIntegerByValue(738438), "blood-type");
    	attribute_dict.put(Utility.getIntegerByValue(738439), "home-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738440), "work-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738441), "other-phone");
    	attribute_dict.put(Utility.getIntegerByValue(738442), "personal-email");
    	attribute_dict.put(Utility.getIntegerByValue(738443), "work-email");
    	attribute_dict.put(Utility.getIntegerByValue(738444), "other-email");
    	attribute_dict.put(Utility.getIntegerByValue(738445), "primary-email");
    	attribute_dict.put(Utility.getIntegerByValue(738446), "company");
    	attribute_dict.put(Utility.getIntegerByValue(738447), "company-website");
    	attribute_dict.put(Utility.getIntegerByValue(738448), "profile");
    	attribute_dict.put(Utility.getIntegerByValue(738449), "version");
    	attribute_dict.put(Utility.getIntegerByValue(738688), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(738689), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(738690), "version");
    	attribute_dict.put(Utility.getIntegerByValue(738944), "name");
    	attribute_dict.put(Utility.getIntegerByValue(738945), "version");
    	attribute_dict.put(Utility.getIntegerByValue(738946), "id");
    	attribute_dict.put(Utility.getIntegerByValue(739200), "id");
    	attribute_dict.put(Utility.getIntegerByValue(739201), "version");
    	attribute_dict.put(Utility.getIntegerByValue(739456), "id");
    	attribute_dict.put(Utility.getIntegerByValue(739457), "name");
    	attribute_dict.put(Utility.getIntegerByValue(739458), "version");
    	attribute_dict.put(Utility.getIntegerByValue(739712), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(739713), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(739968), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(739969), "result");
    	attribute_dict.put(Utility.getIntegerByValue(739970), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(739971), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(739972), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(739973), "expose-mobile-no");
    	attribute_dict.put(Utility.getIntegerByValue(739974), "expose-name");
    	attribute_dict.put(Utility.getIntegerByValue(739975), "expose-basic-presence");
    	attribute_dict.put(Utility.getIntegerByValue(739976), "accept-instant-message");
    	attribute_dict.put(Utility.getIntegerByValue(739977), "version");
    	attribute_dict.put(Utility.getIntegerByValue(739978), "relation-status");
    	// The 215936 run, contiguous to 215948, adds names not found in other runs, such as
    	// "prev-uri", "next-uri", "tel-uri" and "sip-uri".
    	attribute_dict.put(Utility.getIntegerByValue(215936), "type");
    	attribute_dict.put(Utility.getIntegerByValue(215937), "version");
    	attribute_dict.put(Utility.getIntegerByValue(215938), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(215939), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(215940), "buddy-lists");
    	attribute_dict.put(Utility.getIntegerByValue(215941), "relation-status");
    	attribute_dict.put(Utility.getIntegerByValue(215942), "online-notify");
    	attribute_dict.put(Utility.getIntegerByValue(215943), "prev-uri");
    	attribute_dict.put(Utility.getIntegerByValue(215944), "next-uri");
    	attribute_dict.put(Utility.getIntegerByValue(215945), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(215946), "time");
    	attribute_dict.put(Utility.getIntegerByValue(215947), "tel-uri");
    	attribute_dict.put(Utility.getIntegerByValue(215948), "sip-uri");
    	attribute_dict.put(Utility.getIntegerByValue(740480), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(740481), "local-name");
    	attribute_dict.put(Utility.getIntegerByValue(740482), "version");
    	attribute_dict.put(Utility.getIntegerByValue(740736), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(740737), "version");
    	attribute_dict.put(Utility.getIntegerByValue(216704), "type");
    	attribute_dict.put(Utility.getIntegerByValue(216705), "uri");
    	// "statuscode" is spelled without a hyphen here, whereas codes such as 736645 and 746625
    	// store "status-code". Lookups by name must treat these as different strings.
    	attribute_dict.put(Utility.getIntegerByValue(216706), "statuscode");
    	attribute_dict.put(Utility.getIntegerByValue(216707), "device-id");
    	attribute_dict.put(Utility.getIntegerByValue(216708), "value");
    	attribute_dict.put(Utility.getIntegerByValue(216709), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(216710), "device-type");
    	attribute_dict.put(Utility.getIntegerByValue(216711), "device-caps");
    	attribute_dict.put(Utility.getIntegerByValue(216712), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(216713), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(216714), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(216715), "city");
    	attribute_dict.put(Utility.getIntegerByValue(216716), "distance");
    	attribute_dict.put(Utility.getIntegerByValue(741248), "version");
    	attribute_dict.put(Utility.getIntegerByValue(741249), "objects");
    	attribute_dict.put(Utility.getIntegerByValue(741250), "values");
    	// "all" at 741504 occurs only once in the attribute table. The runs starting at 741248,
    	// 741504, 741760 and 742016 each contain "values".
    	attribute_dict.put(Utility.getIntegerByValue(741504), "all");
    	attribute_dict.put(Utility.getIntegerByValue(741505), "objects");
    	attribute_dict.put(Utility.getIntegerByValue(741506), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(741507), "values");
    	attribute_dict.put(Utility.getIntegerByValue(741760), "values");
    	attribute_dict.put(Utility.getIntegerByValue(741761), "version");
    	attribute_dict.put(Utility.getIntegerByValue(742016), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(742017), "values");
    	attribute_dict.put(Utility.getIntegerByValue(742018), "version");
    	attribute_dict.put(Utility.getIntegerByValue(217984), "type");
    	attribute_dict.put(Utility.getIntegerByValue(217985), "version");
    	attribute_dict.put(Utility.getIntegerByValue(217986), "values");
    	attribute_dict.put(Utility.getIntegerByValue(217987), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(415104), "type");
    	attribute_dict.put(Utility.getIntegerByValue(415105), "name");
    	attribute_dict.put(Utility.getIntegerByValue(415106), "size");
    	attribute_dict.put(Utility.getIntegerByValue(415107), "url");
    	attribute_dict.put(Utility.getIntegerByValue(415108), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(743552), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(743808), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(220032), "type");
    	attribute_dict.put(Utility.getIntegerByValue(220033), "group");
    	attribute_dict.put(Utility.getIntegerByValue(220034), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(744576), "begin-date");
    	// "sid" is stored at 744577 and again at 745600, so the name alone does not identify which
    	// run produced it.
    	attribute_dict.put(Utility.getIntegerByValue(744577), "sid");
    	attribute_dict.put(Utility.getIntegerByValue(744832), "value");
    	attribute_dict.put(Utility.getIntegerByValue(744833), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(744834), "start-age");
    	attribute_dict.put(Utility.getIntegerByValue(744835), "end-age");
    	attribute_dict.put(Utility.getIntegerByValue(744836), "gender");
    	attribute_dict.put(Utility.getIntegerByValue(744837), "province");
    	attribute_dict.put(Utility.getIntegerByValue(744838), "city");
    	attribute_dict.put(Utility.getIntegerByValue(744839), "birthday");
    	attribute_dict.put(Utility.getIntegerByValue(744840), "smart-client-online");
    	attribute_dict.put(Utility.getIntegerByValue(744841), "has-portrait");
    	attribute_dict.put(Utility.getIntegerByValue(744842), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(744843), "age");
    	attribute_dict.put(Utility.getIntegerByValue(744844), "impresa");
    	attribute_dict.put(Utility.getIntegerByValue(417408), "id");
    	attribute_dict.put(Utility.getIntegerByValue(417409), "begin");
    	attribute_dict.put(Utility.getIntegerByValue(417410), "end");
    	attribute_dict.put(Utility.getIntegerByValue(417411), "type");
    	// The 745600 run spans 745600 to 745614. It ends with "get-group-portrait-hds", a name
    	// also stored at 747406 and, with a "group-" prefix, at 225703.
    	attribute_dict.put(Utility.getIntegerByValue(745600), "sid");
    	attribute_dict.put(Utility.getIntegerByValue(745601), "category");
    	attribute_dict.put(Utility.getIntegerByValue(745602), "tags");
    	attribute_dict.put(Utility.getIntegerByValue(745603), "page-no");
    	attribute_dict.put(Utility.getIntegerByValue(745604), "keywords");
    	attribute_dict.put(Utility.getIntegerByValue(745605), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(745606), "page-size");
    	attribute_dict.put(Utility.getIntegerByValue(745607), "group-count");
    	attribute_dict.put(Utility.getIntegerByValue(745608), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(745609), "name");
    	attribute_dict.put(Utility.getIntegerByValue(745610), "introduce");
    	attribute_dict.put(Utility.getIntegerByValue(745611), "current-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(745612), "limit-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(745613), "valid-type");
    	attribute_dict.put(Utility.getIntegerByValue(745614), "get-group-portrait-hds");
    	attribute_dict.put(Utility.getIntegerByValue(745856), "name");
    	attribute_dict.put(Utility.getIntegerByValue(745857), "category");
    	attribute_dict.put(Utility.getIntegerByValue(745858), "tags");
    	attribute_dict.put(Utility.getIntegerByValue(745859), "introduce");
    	attribute_dict.put(Utility.getIntegerByValue(745860), "bulletin");
    	attribute_dict.put(Utility.getIntegerByValue(745861), "join");
    	attribute_dict.put(Utility.getIntegerByValue(745862), "approved-type");
    	attribute_dict.put(Utility.getIntegerByValue(745863), "enable-searched");
    	attribute_dict.put(Utility.getIntegerByValue(745864), "value");
    	attribute_dict.put(Utility.getIntegerByValue(745865), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(745866), "attributes-version");
    	attribute_dict.put(Utility.getIntegerByValue(745867), "member-list-major-version");
    	attribute_dict.put(Utility.getIntegerByValue(745868), "member-list-minor-version");
    	attribute_dict.put(Utility.getIntegerByValue(746112), "version");
    	attribute_dict.put(Utility.getIntegerByValue(746113), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(746114), "identity");
    	attribute_dict.put(Utility.getIntegerByValue(746368), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(746369), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(746370), "desc");
    	attribute_dict.put(Utility.getIntegerByValue(746371), "value");
    	attribute_dict.put(Utility.getIntegerByValue(746624), "group-uri");
    	attribute_dict.put(Utility.getIntegerByValue(746625), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(812416), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(812417), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(812418), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(747136), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(747392), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(747393), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(747394), "attributes-version");
    	attribute_dict.put(Utility.getIntegerByValue(747395), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(747396), "name");
    	attribute_dict.put(Utility.getIntegerByValue(747397), "category");
    	attribute_dict.put(Utility.getIntegerByValue(747398), "introduce");
    	attribute_dict.put(Utility.getIntegerByValue(747399), "bulletin");
    	attribute_dict.put(Utility.getIntegerByValue(747400), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(747401), "searchable");
    	attribute_dict.put(Utility.getIntegerByValue(747402), "join-approved-type");
    	attribute_dict.put(Utility.getIntegerByValue(747403), "current-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(747404), "limit-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(747405), "set-group-portrait-hds");
    	attribute_dict.put(Utility.getIntegerByValue(747406), "get-group-portrait-hds");
    	attribute_dict.put(Utility.getIntegerByValue(747407), "create-time");
    	attribute_dict.put(Utility.getIntegerByValue(747408), "destroy-time");
    	attribute_dict.put(Utility.getIntegerByValue(747409), "sms-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747410), "msg-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747411), "group-rank");
    	attribute_dict.put(Utility.getIntegerByValue(747412), "max-rank");
    	attribute_dict.put(Utility.getIntegerByValue(747413), "group-type");
    	attribute_dict.put(Utility.getIntegerByValue(747648), "group-uri");
    	attribute_dict.put(Utility.getIntegerByValue(747649), "group-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(747650), "sms-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747651), "msg-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747652), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(747904), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(747905), "group-uri");
    	attribute_dict.put(Utility.getIntegerByValue(747906), "group-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(747907), "iic-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(747908), "sms-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747909), "msg-recv-policy");
    	attribute_dict.put(Utility.getIntegerByValue(747910), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(748160), "attributes");
    	attribute_dict.put(Utility.getIntegerByValue(748161), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(748162), "members-major-version");
    	attribute_dict.put(Utility.getIntegerByValue(748163), "members-minor-version");
    	attribute_dict.put(Utility.getIntegerByValue(748164), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(748165), "member-list-major-version");
    	attribute_dict.put(Utility.getIntegerByValue(748166), "member-list-minor-version");
    	attribute_dict.put(Utility.getIntegerByValue(748167), "nickname");
    	// "iicnickname" here has no hyphen, while 747907 stores "iic-nickname". Both strings are
    	// returned exactly as written.
    	attribute_dict.put(Utility.getIntegerByValue(748168), "iicnickname");
    	attribute_dict.put(Utility.getIntegerByValue(748169), "identity");
    	attribute_dict.put(Utility.getIntegerByValue(748416), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(748417), "value");
    	attribute_dict.put(Utility.getIntegerByValue(748418), "client-type");
    	attribute_dict.put(Utility.getIntegerByValue(748419), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(748672), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(748673), "name");
    	attribute_dict.put(Utility.getIntegerByValue(748674), "category");
    	attribute_dict.put(Utility.getIntegerByValue(748675), "introduce");
    	attribute_dict.put(Utility.getIntegerByValue(748676), "bulletin");
    	attribute_dict.put(Utility.getIntegerByValue(748677), "enable-searched");
    	attribute_dict.put(Utility.getIntegerByValue(748678), "valid-type");
    	attribute_dict.put(Utility.getIntegerByValue(748679), "group-attributes-version");
    	attribute_dict.put(Utility.getIntegerByValue(748928), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(748929), "permission");
    	attribute_dict.put(Utility.getIntegerByValue(749184), "group-uri");
    	attribute_dict.put(Utility.getIntegerByValue(749185), "apply-user-uri");
    	attribute_dict.put(Utility.getIntegerByValue(749186), "approve-advice");
    	attribute_dict.put(Utility.getIntegerByValue(749187), "note");
    	attribute_dict.put(Utility.getIntegerByValue(749188), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(749440), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(749441), "status-code");
    	attribute_dict.put(Utility.getIntegerByValue(749696), "uri");
    	// 225664 "type" is stored first, then 225695 through 225710, and only afterwards 225665
    	// through 225694. Lookups do not depend on this order.
    	attribute_dict.put(Utility.getIntegerByValue(225664), "type");
    	attribute_dict.put(Utility.getIntegerByValue(225695), "member-count");
    	attribute_dict.put(Utility.getIntegerByValue(225696), "online-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(225697), "group-name");
    	attribute_dict.put(Utility.getIntegerByValue(225698), "group-category");
    	attribute_dict.put(Utility.getIntegerByValue(225699), "group-introduce");
    	attribute_dict.put(Utility.getIntegerByValue(225700), "group-current-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(225701), "group-limit-member-count");
    	attribute_dict.put(Utility.getIntegerByValue(225702), "group-valid-type");
    	attribute_dict.put(Utility.getIntegerByValue(225703), "group-get-portrait-hds");
    	attribute_dict.put(Utility.getIntegerByValue(225704), "inviter-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225705), "inviter-nickname");
    	// Codes jump from 225705 to 225708. 225706 and 225707 are never stored, so getAttribute
    	// returns hex strings for them even though their neighbours have names.
    	attribute_dict.put(Utility.getIntegerByValue(225708), "rank");
    	attribute_dict.put(Utility.getIntegerByValue(225709), "max-rank");
    	attribute_dict.put(Utility.getIntegerByValue(225710), "group-type");
    	// This block fills the gap between 225664 and 225695. The range 225664 to 225710 is
    	// therefore fully covered apart from 225706 and 225707.
    	attribute_dict.put(Utility.getIntegerByValue(225665), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(225666), "exit-member-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225667), "member-list-major-version");
    	attribute_dict.put(Utility.getIntegerByValue(225668), "group-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225669), "approve-result");
    	attribute_dict.put(Utility.getIntegerByValue(225670), "approver-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225671), "approver-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(225672), "applicant-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225673), "applicant-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(225674), "approve-note");
    	attribute_dict.put(Utility.getIntegerByValue(225675), "admin-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225676), "admin-name");
    	attribute_dict.put(Utility.getIntegerByValue(225677), "nickname");
    	attribute_dict.put(Utility.getIntegerByValue(225678), "note");
    	attribute_dict.put(Utility.getIntegerByValue(225679), "member-uri");
    	attribute_dict.put(Utility.getIntegerByValue(225680), "member-nickname");
    	attribute_dict.put(Utility.getIntegerByValue(225681), "identity");
    	attribute_dict.put(Utility.getIntegerByValue(225682), "begin-time");
    	attribute_dict.put(Utility.getIntegerByValue(225683), "destroy-time");
    	attribute_dict.put(Utility.getIntegerByValue(225684), "reason");
    	attribute_dict.put(Utility.getIntegerByValue(225685), "group-attributes-version");
    	attribute_dict.put(Utility.getIntegerByValue(225686), "name");
    	attribute_dict.put(Utility.getIntegerByValue(225687), "category");
    	attribute_dict.put(Utility.getIntegerByValue(225688), "introduce");
    	attribute_dict.put(Utility.getIntegerByValue(225689), "bulletin");
    	attribute_dict.put(Utility.getIntegerByValue(225690), "portrait-crc");
    	attribute_dict.put(Utility.getIntegerByValue(225691), "enable-searched");
    	attribute_dict.put(Utility.getIntegerByValue(225692), "valid-type");
    	attribute_dict.put(Utility.getIntegerByValue(225693), "state");
    	attribute_dict.put(Utility.getIntegerByValue(225694), "client-type");
    	// The 225920 run holds four names: "type", "version", "uri" and "identity". "identity" is
    	// also stored at 746114, 748169 and 225681.
    	attribute_dict.put(Utility.getIntegerByValue(225920), "type");
    	attribute_dict.put(Utility.getIntegerByValue(225921), "version");
    	attribute_dict.put(Utility.getIntegerByValue(225922), "uri");
    	attribute_dict.put(Utility.getIntegerByValue(225923), "identity");
    	// This run starts at 226177. 226176 is never stored, so getAttribute returns a hex string
    	// for it.
    	attribute_dict.put(Utility.getIntegerByValue(226177), "score-value");
    	attribute_dict.put(Utility.getIntegerByValue(226178), "score-level");
    	attribute_dict.put(Utility.getIntegerByValue(226179), "level-score");
    	// The final put maps 414848 to "reason", a name also stored at 225684. Any attribute code
    	// not written in init resolves only to its hex form.
    	attribute_dict.put(Utility.getIntegerByValue(414848), "reason");
    }
}
