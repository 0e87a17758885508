/*
 * Defines the integer codes for the mcp protocol attributes as public static final int constants,
 * with no methods and no mutable state, so other code only reads them. The codes fall into blocks
 * that share their high hex digits, and inside a block the last byte counts upward from 0x80,
 * though declarations often do not follow numeric order. Each value is a compile-time constant, so
 * Java copies it into every class that uses it, and changing a value here takes effect only where
 * those classes are recompiled.
 */
package cn.com.prinofen.ftlb.core.mcp.constants;

/**
 * 协议属性常量，对应mcp协议中的属性
 */
public class Attribute {
	// 未知类型
	public static final int		Unknown		= 0;

	// R型
	public static final int 	R_TYPE										= 0x90080;
	/**
	 * The R block spans 0x90080 to 0x90094, and R_TYPE above holds its base 0x90080, which is
	 * 589952 in decimal, so a log that prints these codes in decimal shows R_VERSION as 589953.
	 * Being constant expressions, these values can serve as switch case labels, and a switch
	 * holding two labels with the same value does not compile.
	 */
	public static final int 	R_VERSION									= 0x90081;
	public static final int 	R_CLIENT_VERSION							= 0x90082;
	public static final int 	R_VALUE										= 0x90083;
	public static final int 	R_ATTRIBUTES								= 0x90084;
	public static final int 	R_DESC										= 0x90085;
	public static final int 	R_PUBLIC_IP									= 0x90086;
	public static final int 	R_PERSONAL_INFO_VERSION						= 0x90087;
	public static final int 	R_CONTACT_VERSION 							= 0x90088;
	public static final int 	R_PERMISSION_VERSION 						= 0x90089;
	public static final int		R_RESULT									= 0x9008a;
	public static final int 	R_MANAGEMENT_ATTR 							= 0x9008b;
	/**
	 * R_NAME is 0x9008f while R_PLATFORM on the next line is 0x9008e, so declaration order is not
	 * numeric order here. No constant in this block takes 0x9008c or 0x9008d.
	 */
	public static final int 	R_NAME 										= 0x9008f;
	public static final int 	R_PLATFORM 									= 0x9008e;
	public static final int 	R_COUNT 									= 0x90090;
	/**
	 * R_TID (0x90092) is declared before R_FID (0x90091). When adding a code, check the literal
	 * values of the whole block rather than the last line, because two names sharing one number
	 * could not be told apart by any code that compares against them.
	 */
	public static final int 	R_TID 										= 0x90092;
	public static final int 	R_FID 										= 0x90091;
	public static final int 	R_TIME										= 0x90093;
	public static final int 	R_MEMO 										= 0x90094;
	
	// M型
	public static final int 	M_SENDSMS_REASON							= 0x65480;
	
	// 应用系统消息
	public static final int 	M_system_message_ID							= 0x65e80;
	/**
	 * The system message codes run 0x65e80 to 0x65e83 in declaration order, with
	 * M_system_message_ID above as the base. Java identifiers are case-sensitive, so these names
	 * are referenced with the lowercase middle exactly as declared.
	 */
	public static final int 	M_system_message_BEGIN						= 0x65e81;
	public static final int 	M_system_message_END						= 0x65e82;
	public static final int 	M_system_message_TYPE						= 0x65e83;
	// 共享内容
	public static final int 	M_ShareContent_TYPE							= 0x65580;
	/**
	 * The share content codes run 0x65580 to 0x65584, but M_ShareContent_URL (0x65583) is declared
	 * after M_ShareContent_DESC (0x65584). Both M blocks lie below every S code, for example
	 * 0x65e80 against 0xb3180.
	 */
	public static final int 	M_ShareContent_NAME							= 0x65581;
	public static final int 	M_ShareContent_SIZE							= 0x65582;
	public static final int 	M_ShareContent_DESC							= 0x65584;
	public static final int 	M_ShareContent_URL							= 0x65583;

	// S请求
	public static final int		S_SubscribeService_ID					= 0xb3180;
	/**
	 * Subscribe codes start at base 0xb3180 (733568 in decimal), and the unsubscribe codes on the
	 * next lines start at 0xb3280. Each S_ request family in this file sits on a base whose last
	 * byte is 0x80, and the bases differ by multiples of 0x100.
	 */
	public static final int		S_SubscribeService_VERSION				= 0xb3181;

	/**
	 * The unsubscribe family mirrors the subscribe family member for member: ID takes the base,
	 * here 0xb3280, and VERSION takes the base plus one.
	 */
	public static final int		S_UnsubscribeService_ID					= 0xb3280;
	public static final int		S_UnsubscribeService_VERSION			= 0xb3281;

	/**
	 * The add-buddy codes cover 0xb3f80 to 0xb3f8c with no gap, thirteen values for thirteen
	 * names. VERSION (0xb3f89) is declared third and INVITE (0xb3f88) comes before
	 * ADD_MOBILE_BUDDY (0xb3f87), so position in this list says nothing about value.
	 */
	public static final int		S_AddBuddy_URI							= 0xb3f80;
	public static final int		S_AddBuddy_LOCAL_NAME					= 0xb3f81;
	public static final int		S_AddBuddy_VERSION						= 0xb3f89;
	public static final int		S_AddBuddy_BUDDY_LISTS					= 0xb3f82;
	public static final int		S_AddBuddy_ONLINE_NOTIFY				= 0xb3f83;
	public static final int		S_AddBuddy_DESC							= 0xb3f84;
	public static final int		S_AddBuddy_EXPOSE_MOBILE_NO				= 0xb3f85;
	public static final int		S_AddBuddy_EXPOSE_NAME					= 0xb3f86;
	public static final int		S_AddBuddy_INVITE						= 0xb3f88;
	public static final int		S_AddBuddy_ADD_MOBILE_BUDDY				= 0xb3f87;
	public static final int		S_AddBuddy_RELATION_STATUS				= 0xb3f8a;
	public static final int		S_AddBuddy_NAME							= 0xb3f8b;
	public static final int		S_AddBuddy_PHRASE_ID					= 0xb3f8c;

	/**
	 * LOCAL_NAME is 0xb4c81 while URI, declared after it, holds the base 0xb4c80. The
	 * remove-from-blacklist family uses the next base, 0xb4d80, with URI again at the base.
	 */
	public static final int		S_AddToBlacklist_LOCAL_NAME				= 0xb4c81;
	public static final int		S_AddToBlacklist_URI					= 0xb4c80;
	public static final int		S_AddToBlacklist_VERSION				= 0xb4c82;

	public static final int		S_RemoveFromBlacklist_URI				= 0xb4d80;
	public static final int		S_RemoveFromBlacklist_VERSION			= 0xb4d81;

	/**
	 * Buddy list creation uses 0xb4680 to 0xb4682, deletion 0xb4780 to 0xb4781 and the info update
	 * family 0xb4880 to 0xb4882, so these three families sit on consecutive bases.
	 */
	public static final int		S_CreateBuddyList_NAME					= 0xb4680;
	public static final int		S_CreateBuddyList_VERSION				= 0xb4681;
	public static final int		S_CreateBuddyList_ID					= 0xb4682;

	/**
	 * DeleteChatFriend (0xb4180), DeleteMobileBuddy (0xb4280) and DeleteBuddy (0xb4080, declared
	 * further down) occupy adjacent bases even though they are spread apart in this file; each
	 * holds URI at its base and VERSION at base plus one.
	 */
	public static final int		S_DeleteChatFriend_URI					= 0xb4180;
	public static final int		S_DeleteChatFriend_VERSION				= 0xb4181;

	public static final int		S_DeleteBuddyList_ID					= 0xb4780;
	public static final int		S_DeleteBuddyList_VERSION				= 0xb4781;

	public static final int		S_SetBuddyListInfo_ID					= 0xb4880;
	public static final int		S_SetBuddyListInfo_NAME					= 0xb4881;
	public static final int		S_SetBuddyListInfo_VERSION				= 0xb4882;

	public static final int		S_DeleteMobileBuddy_URI					= 0xb4280;
	public static final int		S_DeleteMobileBuddy_VERSION				= 0xb4281;

	/**
	 * Contact list request codes run 0xb3c80 to 0xb3c88 in declaration order. From ID to
	 * ONLINE_NOTIFY the names match the BN_ContactList block with base 0x33b80 and carry the same
	 * last byte, for example URI is 0xb3c84 here and 0x33b84 there, while VERSION differs, 0xb3c80
	 * here against 0x33b81.
	 */
	public static final int		S_GetContactList_VERSION				= 0xb3c80;
	public static final int		S_GetContactList_ATTRIBUTES				= 0xb3c81;
	public static final int		S_GetContactList_ID						= 0xb3c82;
	public static final int		S_GetContactList_NAME					= 0xb3c83;
	public static final int		S_GetContactList_URI					= 0xb3c84; 
	public static final int		S_GetContactList_LOCAL_NAME				= 0xb3c85;
	public static final int		S_GetContactList_BUDDY_LISTS			= 0xb3c86;
	public static final int		S_GetContactList_RELATION_STATUS		= 0xb3c87;
	public static final int		S_GetContactList_ONLINE_NOTIFY			= 0xb3c88;

	/**
	 * The contact info codes span 0xb3d80 to 0xb3dac, forty-five names for forty-five values with
	 * no gap. Much of the list is out of numeric order: ATTRIBUTES holds the base 0xb3d80 while
	 * VERSION is 0xb3d83, and EXTENDED_ATTRIBUTES (0xb3dab) is declared before GENDER (0xb3d89).
	 */
	public static final int		S_GetContactsInfo_VERSION				= 0xb3d83;
	public static final int		S_GetContactsInfo_MOBILE_DEVICE_VERSION	= 0xb3d84;
	public static final int		S_GetContactsInfo_MOBILE_DEVICE_ATTRS	= 0xb3d81;
	public static final int		S_GetContactsInfo_ATTRIBUTES			= 0xb3d80;
	public static final int		S_GetContactsInfo_URI					= 0xb3d82;
	public static final int		S_GetContactsInfo_STATUS_CODE			= 0xb3d85;
	public static final int		S_GetContactsInfo_NICKNAME				= 0xb3d88;
	public static final int		S_GetContactsInfo_MOBILE_NO				= 0xb3d87;
	public static final int		S_GetContactsInfo_NAME					= 0xb3d86;
	public static final int		S_GetContactsInfo_EXTENDED_ATTRIBUTES	= 0xb3dab;
	public static final int		S_GetContactsInfo_GENDER				= 0xb3d89;
	/**
	 * Because this block has no gap, the last byte minus 0x80 gives a member's rank in numeric
	 * order, for example IMPRESA at 0xb3d8f is 15 steps above the base 0xb3d80.
	 */
	public static final int		S_GetContactsInfo_IMPRESA				= 0xb3d8f;
	public static final int		S_GetContactsInfo_PERSONAL_EMAIL		= 0xb3d9d;
	public static final int		S_GetContactsInfo_HOME_PHONE			= 0xb3d9a;
	public static final int		S_GetContactsInfo_WORK_PHONE			= 0xb3d9b;
	public static final int		S_GetContactsInfo_OTHER_PHONE			= 0xb3d9c;
	public static final int		S_GetContactsInfo_BIRTH_DATE			= 0xb3d8a;
	public static final int		S_GetContactsInfo_BIRTHDAY_VALID		= 0xb3d8b;
	public static final int		S_GetContactsInfo_LUNAR_ANIMAL			= 0xb3d91;
	public static final int		S_GetContactsInfo_HOROSCOPE				= 0xb3d92;
	public static final int		S_GetContactsInfo_BLOOD_TYPE			= 0xb3d94;
	public static final int		S_GetContactsInfo_OCCUPATION			= 0xb3d95;
	public static final int		S_GetContactsInfo_HOBBY					= 0xb3d96;
	public static final int		S_GetContactsInfo_PORTRAIT_CRC			= 0xb3d97;
	public static final int		S_GetContactsInfo_PROVISIONING			= 0xb3d99;
	public static final int		S_GetContactsInfo_IVR_ENABLED			= 0xb3d98;
	public static final int		S_GetContactsInfo_PROFILE				= 0xb3d93;
	public static final int		S_GetContactsInfo_NATION				= 0xb3d8c;
	public static final int		S_GetContactsInfo_PROVINCE				= 0xb3d8d;
	public static final int		S_GetContactsInfo_CITY					= 0xb3d8e;
	public static final int		S_GetContactsInfo_WORK_EMAIL			= 0xb3d9e;
	/**
	 * PRIMARY_EMAIL (0xb3da0) is listed before JOB_TITLE (0xb3d90) and OTHER_EMAIL (0xb3d9f), so
	 * search by value rather than by the neighbouring lines when checking whether a number is
	 * already taken.
	 */
	public static final int		S_GetContactsInfo_PRIMARY_EMAIL			= 0xb3da0;
	public static final int		S_GetContactsInfo_JOB_TITLE				= 0xb3d90;
	public static final int		S_GetContactsInfo_OTHER_EMAIL			= 0xb3d9f;
	public static final int		S_GetContactsInfo_COMPANY				= 0xb3da1;
	public static final int		S_GetContactsInfo_COMPANY_WEBSITE		= 0xb3da2;
	public static final int		S_GetContactsInfo_BRAND					= 0xb3da3;
	public static final int		S_GetContactsInfo_TYPE_MODE				= 0xb3da4;
	public static final int		S_GetContactsInfo_OS_VERSION			= 0xb3da5;
	public static final int		S_GetContactsInfo_SCREEN_SIZE			= 0xb3da6;
	public static final int		S_GetContactsInfo_SMS					= 0xb3da7;
	public static final int		S_GetContactsInfo_MMS					= 0xb3da8;
	public static final int		S_GetContactsInfo_GPRS					= 0xb3da9;
	public static final int		S_GetContactsInfo_CLIENT_AREA			= 0xb3daa;
	public static final int		S_GetContactsInfo_SCORE_LEVEL			= 0xb3dac;

	/* 本地联系人 */
	public static final int		S_GetLocalContactsInfo_VERSION				= 0xb3e82;
	/**
	 * Local contact codes run 0xb3e80 to 0xb3e93, and VERSION (0xb3e82) is declared ahead of
	 * ATTRIBUTES, the base, and URI at 0xb3e81. The block lies on the base between contact info
	 * (0xb3d80) and add buddy (0xb3f80).
	 */
	public static final int		S_GetLocalContactsInfo_ATTRIBUTES			= 0xb3e80;
	public static final int		S_GetLocalContactsInfo_URI					= 0xb3e81;
	public static final int		S_GetLocalContactsInfo_LOCAL_NAME			= 0xb3e83;
	public static final int		S_GetLocalContactsInfo_ONLINE_NOTIFY		= 0xb3e84;
	public static final int		S_GetLocalContactsInfo_BIRTH_DATE			= 0xb3e85;
	public static final int		S_GetLocalContactsInfo_BIRTHDAY_VALID		= 0xb3e86;
	public static final int		S_GetLocalContactsInfo_NATION				= 0xb3e87;
	public static final int		S_GetLocalContactsInfo_JOB_TITLE			= 0xb3e88;
	public static final int		S_GetLocalContactsInfo_BLOOD_TYPE			= 0xb3e89;
	public static final int		S_GetLocalContactsInfo_HOME_PHONE			= 0xb3e8a;
	public static final int		S_GetLocalContactsInfo_WORK_PHONE			= 0xb3e8b;
	public static final int		S_GetLocalContactsInfo_OTHER_PHONE			= 0xb3e8c;
	public static final int		S_GetLocalContactsInfo_PERSONAL_EMAIL		= 0xb3e8d;
	public static final int		S_GetLocalContactsInfo_WORK_EMAIL			= 0xb3e8e;
	public static final int		S_GetLocalContactsInfo_OTHER_EMAIL			= 0xb3e8f;
	public static final int		S_GetLocalContactsInfo_PRIMARY_EMAIL		= 0xb3e90;
	public static final int		S_GetLocalContactsInfo_COMPANY				= 0xb3e91;
	public static final int		S_GetLocalContactsInfo_COMPANY_WEBSITE		= 0xb3e92;
	public static final int		S_GetLocalContactsInfo_PROFILE				= 0xb3e93;
	/* 本地联系人结束*/

	public static final int		S_GetGlobalPermission_VERSION				= 0xb4f80;
	/**
	 * The four permission request families use bases 0xb4f80, 0xb5080, 0xb5180 and 0xb5280,
	 * declared in the order get global, set global, get contact, set contact rather than by base.
	 */
	public static final int		S_GetGlobalPermission_OBJECTS				= 0xb4f81;
	public static final int		S_GetGlobalPermission_VALUES				= 0xb4f82;

	public static final int		S_SetGlobalPermission_VERSION				= 0xb5181;
	/**
	 * In the set-global family VALUES takes the base 0xb5180 and VERSION, declared above it, takes
	 * 0xb5181, the reverse of the get-global family where VERSION holds the base.
	 */
	public static final int		S_SetGlobalPermission_VALUES				= 0xb5180;

	public static final int 	S_GetContactPermission_ALL					= 0xb5080;
	public static final int 	S_GetContactPermission_OBJECTS				= 0xb5081;
	public static final int 	S_GetContactPermission_URI					= 0xb5082;
	public static final int 	S_GetContactPermission_VALUES				= 0xb5083;

	public static final int 	S_SetContactPermission_VALUES				= 0xb5281;
	public static final int 	S_SetContactPermission_VERSION				= 0xb5282;
	/**
	 * In the set-contact family URI holds the base 0xb5280 though it is declared last, after
	 * VALUES (0xb5281) and VERSION (0xb5282).
	 */
	public static final int 	S_SetContactPermission_URI					= 0xb5280;

	/**
	 * Personal info request codes span 0xb3680 to 0xb36b5. From MOBILE_NO onward many last bytes
	 * match the BN_PersonalInfo block with base 0x33580, for example NICKNAME is 0xb3684 here and
	 * 0x33584 there, and UA is 0xb36b5 and 0x335b5.
	 */
	public static final int		S_GetPersonalInfo_VERSION				= 0xb3680;
	public static final int		S_GetPersonalInfo_ATTRIBUTES			= 0xb3681;
	public static final int		S_GetPersonalInfo_MOBILE_NO				= 0xb3682;
	public static final int		S_GetPersonalInfo_NICKNAME				= 0xb3684;
	public static final int		S_GetPersonalInfo_NAME					= 0xb3683;
	public static final int		S_GetPersonalInfo_GENDER				= 0xb3685;
	public static final int		S_GetPersonalInfo_IMPRESA				= 0xb3686;
	public static final int		S_GetPersonalInfo_PORTRAIT_CRC			= 0xb3687;
	public static final int		S_GetPersonalInfo_BIRTH_DATE			= 0xb3688;
	public static final int		S_GetPersonalInfo_BIRTHDAY_VALID		= 0xb3689;
	public static final int		S_GetPersonalInfo_NATION				= 0xb368a;
	public static final int		S_GetPersonalInfo_PROVINCE				= 0xb368b;
	public static final int		S_GetPersonalInfo_CITY					= 0xb368c;
	public static final int		S_GetPersonalInfo_PROFILE				= 0xb368d;
	public static final int		S_GetPersonalInfo_LUNAR_ANIMAL			= 0xb368e;
	public static final int		S_GetPersonalInfo_HOROSCOPE				= 0xb368f;
	public static final int		S_GetPersonalInfo_BLOOD_TYPE			= 0xb3690;
	public static final int		S_GetPersonalInfo_JOB_TITLE				= 0xb3693;
	public static final int		S_GetPersonalInfo_HOME_PHONE			= 0xb3696;
	public static final int		S_GetPersonalInfo_WORK_PHONE			= 0xb3697;
	/**
	 * IVR_ENABLED (0xb3695) and MATCH_ENABLED (0xb3694) are declared after the phone codes they
	 * numerically precede, and OCCUPATION and HOBBY (0xb3691, 0xb3692) appear near the end of the
	 * list.
	 */
	public static final int		S_GetPersonalInfo_IVR_ENABLED			= 0xb3695;
	public static final int		S_GetPersonalInfo_MATCH_ENABLED			= 0xb3694;
	public static final int		S_GetPersonalInfo_PERSONAL_EMAIL		= 0xb3699;
	public static final int		S_GetPersonalInfo_OTHER_PHONE			= 0xb3698;
	public static final int		S_GetPersonalInfo_WORK_EMAIL			= 0xb369a;
	public static final int		S_GetPersonalInfo_OTHER_EMAIL			= 0xb369b;
	public static final int		S_GetPersonalInfo_PRIMARY_EMAIL			= 0xb369c;
	public static final int		S_GetPersonalInfo_COMPANY				= 0xb369d;
	public static final int		S_GetPersonalInfo_COMPANY_WEBSITE		= 0xb369e;
	public static final int		S_GetPersonalInfo_ID					= 0xb369f;
	public static final int		S_GetPersonalInfo_DESC					= 0xb36a0;
	public static final int		S_GetPersonalInfo_SAVE_MESSAGE			= 0xb36a1;
	public static final int		S_GetPersonalInfo_OCCUPATION			= 0xb3691;
	public static final int		S_GetPersonalInfo_HOBBY					= 0xb3692;
	public static final int		S_GetPersonalInfo_EXPERIENCE			= 0xb36a2;
	public static final int		S_GetPersonalInfo_SAVE_MMS				= 0xb36a3;
	public static final int		S_GetPersonalInfo_CONTENT				= 0xb36a4;
	public static final int		S_GetPersonalInfo_SCREEN_SIZE			= 0xb36a8;
	public static final int		S_GetPersonalInfo_OS_VERSION			= 0xb36a7;
	public static final int		S_GetPersonalInfo_BRAND					= 0xb36a5;
	public static final int		S_GetPersonalInfo_TYPE_MODE				= 0xb36a6;
	public static final int		S_GetPersonalInfo_SMS					= 0xb36a9;
	public static final int		S_GetPersonalInfo_MMS					= 0xb36aa;
	public static final int		S_GetPersonalInfo_GPRS					= 0xb36ab;
	public static final int		S_GetPersonalInfo_CLIENTAREA			= 0xb36ac;
	public static final int		S_GetPersonalInfo_COLOR_DEPTH			= 0xb36ad;
	public static final int		S_GetPersonalInfo_SMS_TSMS				= 0xb36ae;
	public static final int		S_GetPersonalInfo_SMS_ESMS				= 0xb36af;
	public static final int		S_GetPersonalInfo_SMS_WBSMS				= 0xb36b0;
	public static final int		S_GetPersonalInfo_GPRS_CLASS			= 0xb36b1;
	public static final int		S_GetPersonalInfo_CAMERA				= 0xb36b2;
	public static final int		S_GetPersonalInfo_CAMERA_ZOOM			= 0xb36b3;
	public static final int		S_GetPersonalInfo_CAMERA_PIXELS			= 0xb36b4;
	public static final int		S_GetPersonalInfo_UA					= 0xb36b5;

	/**
	 * Personal info update codes run 0xb3780 to 0xb3799, with VERSION at the top value. Unlike the
	 * request block above, these last bytes do not line up with BN_PersonalInfo: GENDER is 0xb3782
	 * here but has last byte 0x85 in both 0xb3685 and 0x33585.
	 */
	public static final int		S_SetPersonalInfo_VERSION				= 0xb3799;
	public static final int		S_SetPersonalInfo_GENDER				= 0xb3782;
	public static final int		S_SetPersonalInfo_BIRTH_DATE			= 0xb3784;
	public static final int		S_SetPersonalInfo_BIRTHDAY_VALID		= 0xb3785;
	public static final int		S_SetPersonalInfo_NATION				= 0xb3786;
	public static final int		S_SetPersonalInfo_PROVINCE				= 0xb3787;
	public static final int		S_SetPersonalInfo_CITY					= 0xb3788;
	public static final int		S_SetPersonalInfo_PROFILE				= 0xb3789;
	public static final int		S_SetPersonalInfo_LUNAR_ANIMAL			= 0xb378a;
	public static final int		S_SetPersonalInfo_HOROSCOPE				= 0xb378c;
	public static final int		S_SetPersonalInfo_BLOOD_TYPE			= 0xb378d;
	public static final int		S_SetPersonalInfo_HOME_PHONE			= 0xb3790;
	public static final int		S_SetPersonalInfo_WORK_PHONE			= 0xb3791;
	public static final int		S_SetPersonalInfo_OTHER_PHONE			= 0xb3792;
	public static final int		S_SetPersonalInfo_PERSONAL_EMAIL		= 0xb3793;
	public static final int		S_SetPersonalInfo_WORK_EMAIL			= 0xb3794;
	public static final int		S_SetPersonalInfo_OTHER_EMAIL			= 0xb3795;
	public static final int		S_SetPersonalInfo_PRIMARY_EMAIL			= 0xb3796;
	public static final int		S_SetPersonalInfo_COMPANY				= 0xb3797;
	public static final int		S_SetPersonalInfo_NICKNAME				= 0xb3780;
	public static final int		S_SetPersonalInfo_NAME					= 0xb3781;
	public static final int		S_SetPersonalInfo_IMPRESA				= 0xb3783;
	public static final int		S_SetPersonalInfo_OCCUPATION			= 0xb378e;
	public static final int		S_SetPersonalInfo_HOBBY					= 0xb378f;
	public static final int		S_SetPersonalInfo_COMPANY_WEBSITE		= 0xb3798;
	public static final int		S_SetPersonalInfo_JOB_TITLE				= 0xb378b;

	/**
	 * Personal config codes run 0xb3880 to 0xb3885; SAVE_MMS (0xb3882) is declared before
	 * EXPERIENCE (0xb3881), and the names reuse words from the personal info blocks with different
	 * values.
	 */
	public static final int		S_SetPersonalConfig_SAVE_MESSAGE		= 0xb3880;
	public static final int		S_SetPersonalConfig_SAVE_MMS			= 0xb3882;
	public static final int		S_SetPersonalConfig_EXPERIENCE			= 0xb3881;
	public static final int		S_SetPersonalConfig_CONTENT				= 0xb3883;
	public static final int		S_SetPersonalConfig_TYPE				= 0xb3884;
	public static final int		S_SetPersonalConfig_VERSION				= 0xb3885;

	/**
	 * The password family uses 0xb3980 to 0xb3982 in declaration order, and the presence family on
	 * the next base uses 0xb3a80 to 0xb3a82.
	 */
	public static final int		S_SetPassword_OLD_VALUE					= 0xb3980;
	public static final int		S_SetPassword_VALUE						= 0xb3981;
	public static final int		S_SetPassword_ENCRYPTED_VALUE			= 0xb3982;

	public static final int		S_SetPresence_VALUE						= 0xb3a80;
	public static final int		S_SetPresence_DESC						= 0xb3a81;
	public static final int		S_SetPresence_TYPE						= 0xb3a82;

	/**
	 * The buddy lists family uses base 0xb4580 with URI at the base, BUDDY_LISTS at plus one and
	 * VERSION at plus two.
	 */
	public static final int		S_SetBuddyLists_URI						= 0xb4580;
	public static final int		S_SetBuddyLists_BUDDY_LISTS				= 0xb4581;
	public static final int		S_SetBuddyLists_VERSION					= 0xb4582;

	/**
	 * Buddy info update codes run 0xb4380 to 0xb4392 in declaration order. The mobile buddy family
	 * at 0xb4480 lists the same members without ONLINE_NOTIFY, so from BIRTH_DATE on its last byte
	 * is one lower, for example 0xb4383 here against 0xb4482 there.
	 */
	public static final int		S_SetBuddyInfo_URI						= 0xb4380;
	public static final int		S_SetBuddyInfo_LOCAL_NAME				= 0xb4381;
	public static final int		S_SetBuddyInfo_ONLINE_NOTIFY			= 0xb4382;
	public static final int		S_SetBuddyInfo_BIRTH_DATE				= 0xb4383;
	public static final int		S_SetBuddyInfo_BIRTHDAY_VALID			= 0xb4384;
	public static final int		S_SetBuddyInfo_NATION					= 0xb4385;
	public static final int		S_SetBuddyInfo_JOB_TITLE				= 0xb4386;
	public static final int		S_SetBuddyInfo_BLOOD_TYPE				= 0xb4387;
	public static final int		S_SetBuddyInfo_HOME_PHONE				= 0xb4388;
	public static final int		S_SetBuddyInfo_WORK_PHONE				= 0xb4389;
	public static final int		S_SetBuddyInfo_OTHER_PHONE				= 0xb438a;
	public static final int		S_SetBuddyInfo_PERSONAL_EMAIL			= 0xb438b;
	public static final int		S_SetBuddyInfo_WORK_EMAIL				= 0xb438c;
	public static final int		S_SetBuddyInfo_OTHER_EMAIL				= 0xb438d;
	public static final int		S_SetBuddyInfo_PRIMARY_EMAIL			= 0xb438e;
	public static final int		S_SetBuddyInfo_COMPANY					= 0xb438f;
	public static final int		S_SetBuddyInfo_COMPANY_WEBSITE			= 0xb4390;
	public static final int		S_SetBuddyInfo_PROFILE					= 0xb4391;
	public static final int		S_SetBuddyInfo_VERSION					= 0xb4392;

	/**
	 * AddParticipant (0xb5980), CreateTemporaryGroup (0xb5880) and the voice chat family (0xb5c80
	 * and 0xb5c81) each start at their own base; the single-member families hold only that base
	 * value.
	 */
	public static final int		S_AddParticipant_URI					= 0xb5980;

	public static final int		S_CreateTemporaryGroup_URI				= 0xb5880;

	public static final int		S_StartVoiceChat_BEGIN_DATE				= 0xb5c80;
	public static final int		S_StartVoiceChat_SID					= 0xb5c81;

	/**
	 * The friend matching codes run 0xb5d80 to 0xb5d8d in declaration order, so here the last byte
	 * minus 0x80 equals the position in the list, for example URI at 0xb5d8a is the eleventh
	 * entry.
	 */
	public static final int		S_MatchFriends_VALUE					= 0xb5d80;
	public static final int		S_MatchFriends_NICKNAME					= 0xb5d81;
	public static final int		S_MatchFriends_START_AGE				= 0xb5d82;
	public static final int		S_MatchFriends_END_AGE					= 0xb5d83;
	public static final int		S_MatchFriends_GENDER					= 0xb5d84;
	public static final int		S_MatchFriends_PROVINCE					= 0xb5d85;
	public static final int		S_MatchFriends_CITY						= 0xb5d86;
	public static final int		S_MatchFriends_BIRTHDAY					= 0xb5d87;
	public static final int		S_MatchFriends_SMART_CLIENT_ONLINE		= 0xb5d88;
	public static final int		S_MatchFriends_HAS_PORTRAIT				= 0xb5d89;
	public static final int		S_MatchFriends_URI						= 0xb5d8a;
	public static final int		S_MatchFriends_AGE						= 0xb5d8b;
	public static final int		S_MatchFriends_IMPRESA					= 0xb5d8c;
	public static final int		S_MatchFriends_NATION					= 0xb5d8d;

	/**
	 * InviteMobileUser takes base 0xb4980 for URI and 0xb4981 for DESC.
	 */
	public static final int		S_InviteMobileUser_URI					= 0xb4980;
	public static final int		S_InviteMobileUser_DESC					= 0xb4981;

	public static final int		S_SetMobileBuddyInfo_URI				= 0xb4480;
	public static final int		S_SetMobileBuddyInfo_LOCAL_NAME			= 0xb4481;
	public static final int		S_SetMobileBuddyInfo_BIRTH_DATE			= 0xb4482;
	public static final int		S_SetMobileBuddyInfo_BIRTHDAY_VALID		= 0xb4483;
	public static final int		S_SetMobileBuddyInfo_NATION				= 0xb4484;
	public static final int		S_SetMobileBuddyInfo_JOB_TITLE			= 0xb4485;
	public static final int		S_SetMobileBuddyInfo_BLOOD_TYPE			= 0xb4486;
	public static final int		S_SetMobileBuddyInfo_HOME_PHONE			= 0xb4487;
	public static final int		S_SetMobileBuddyInfo_WORK_PHONE			= 0xb4488;
	public static final int		S_SetMobileBuddyInfo_OTHER_PHONE		= 0xb4489;
	public static final int		S_SetMobileBuddyInfo_PERSONAL_EMAIL		= 0xb448a;
	public static final int		S_SetMobileBuddyInfo_WORK_EMAIL			= 0xb448b;
	public static final int		S_SetMobileBuddyInfo_OTHER_EMAIL		= 0xb448c;
	public static final int		S_SetMobileBuddyInfo_PRIMARY_EMAIL		= 0xb448d;
	public static final int		S_SetMobileBuddyInfo_COMPANY			= 0xb448e;
	public static final int		S_SetMobileBuddyInfo_COMPANY_WEBSITE	= 0xb448f;
	public static final int		S_SetMobileBuddyInfo_PROFILE			= 0xb4490;
	/**
	 * VERSION ends this family at 0xb4491, one below the 0xb4392 that ends the buddy info family.
	 */
	public static final int		S_SetMobileBuddyInfo_VERSION			= 0xb4491;

	public static final int		S_DeleteBuddy_URI						= 0xb4080;
	public static final int		S_DeleteBuddy_VERSION					= 0xb4081;
	
	/**
	 * Contact request handling codes run 0xb4a80 to 0xb4a8a; ONLINE_NOTIFY (0xb4a84) is declared
	 * after the two EXPOSE codes, and RELATION_STATUS (0xb4a8a) before VERSION (0xb4a89).
	 */
	public static final int		S_HandleContactRequest_URI				= 0xb4a80;
	public static final int		S_HandleContactRequest_RESULT			= 0xb4a81;
	public static final int		S_HandleContactRequest_LOCAL_NAME		= 0xb4a82;
	public static final int		S_HandleContactRequest_BUDDY_LISTS		= 0xb4a83;
	public static final int		S_HandleContactRequest_EXPOSE_MOBILE_NO	= 0xb4a85;
	public static final int		S_HandleContactRequest_EXPOSE_NAME		= 0xb4a86;
	public static final int		S_HandleContactRequest_ONLINE_NOTIFY	= 0xb4a84;
	public static final int		S_HandleContactRequest_EXPOSE_BASIC_PRESENCE		= 0xb4a87;
	public static final int		S_HandleContactRequest_ACCEPT_INSTANT_MESSAGE		= 0xb4a88;
	public static final int		S_HandleContactRequest_RELATION_STATUS	= 0xb4a8a;
	public static final int		S_HandleContactRequest_VERSION			= 0xb4a89;

	/**
	 * These codes run 0xb7f80 to 0xb7f84 in declaration order, on the highest S_ base in this
	 * file. The lowercase member names are part of the identifiers and are referenced exactly as
	 * written.
	 */
	public static final int		S_SetContactInfo_user_id				= 0xb7f80;
	public static final int		S_SetContactInfo_local_name				= 0xb7f81;
	public static final int		S_SetContactInfo_online_notify			= 0xb7f82;
	public static final int		S_SetContactInfo_feike_read_version		= 0xb7f83;
	public static final int		S_SetContactInfo_buddy_lists			= 0xb7f84;
	
	/**
	 * Group creation codes cover 0xB6180 to 0xB618C and are declared largely in descending order,
	 * NAME being the base. Uppercase hex digits give the same values as lowercase, and the
	 * trailing underscore in S_PGCreateGroup_JOIN_ belongs to its identifier.
	 */
	public static final int 	S_PGCreateGroup_URI									= 0xB6189;
	public static final int 	S_PGCreateGroup_VALUE								= 0xB6188;
	public static final int 	S_PGCreateGroup_ENABLE_SEARCHED						= 0xB6187;
	public static final int 	S_PGCreateGroup_JOIN_								= 0xB6185;
	public static final int 	S_PGCreateGroup_APPROVED_TYPE						= 0xB6186;
	public static final int 	S_PGCreateGroup_TAGS								= 0xB6182;
	public static final int 	S_PGCreateGroup_INTRODUCE							= 0xB6183;
	public static final int 	S_PGCreateGroup_BULLETIN							= 0xB6184;
	public static final int 	S_PGCreateGroup_CATEGORY							= 0xB6181;
	public static final int 	S_PGCreateGroup_NAME								= 0xB6180;
	public static final int 	S_PGCreateGroup_MEMBER_LIST_MINOR_VERSION			= 0xB618C;
	public static final int 	S_PGCreateGroup_MEMBER_LIST_MAJOR_VERSION			= 0xB618B;
	public static final int 	S_PGCreateGroup_ATTRIBUTES_VERSION					= 0xB618A;

	/**
	 * The O block spans 0xD0080 (852096 in decimal) to 0xD0085; MODES holds the base though
	 * INNER_IP (0xD0083) is declared first.
	 */
	public static final int 	O_INNER_IP						= 0xD0083;
 	public static final int 	O_OUTER_IP						= 0xD0082;
	public static final int		O_MAX_SIZE						= 0xD0081;
	public static final int		O_MODES							= 0xD0080;
	public static final int 	O_PORT							= 0xD0084;
	public static final int 	O_TYPES							= 0xD0085;
	

	// BN
	public static final int		BN_Group_TYPE				= 0x35b80;
	/**
	 * BN_Group uses 0x35b80 to 0x35b82, with URI (0x35b82) declared before GROUP (0x35b81).
	 */
	public static final int		BN_Group_URI				= 0x35b82;
	public static final int		BN_Group_GROUP				= 0x35b81;

	// 用户信息
	public static final int		BN_PersonalInfo_TYPE				= 0x33580;
	/**
	 * BN_PersonalInfo spans 0x33580 to 0x335b7, split by blank lines into runs that are not in
	 * numeric order, so HOME_PHONE (0x33596) appears well after CONTENT (0x335a4).
	 */
	public static final int		BN_PersonalInfo_MOBILE_NO			= 0x33582;
	public static final int		BN_PersonalInfo_VERSION				= 0x33581;
	public static final int		BN_PersonalInfo_NAME				= 0x33583;
	public static final int		BN_PersonalInfo_NICKNAME			= 0x33584;
	public static final int		BN_PersonalInfo_GENDER				= 0x33585;
	public static final int		BN_PersonalInfo_IMPRESA				= 0x33586;
	public static final int		BN_PersonalInfo_PORTRAIT_CRC		= 0x33587;
	public static final int		BN_PersonalInfo_BIRTH_DATE			= 0x33588;
	public static final int		BN_PersonalInfo_BIRTHDAY_VALID		= 0x33589;
	public static final int		BN_PersonalInfo_NATION				= 0x3358a;
	public static final int		BN_PersonalInfo_PROVINCE			= 0x3358b;
	public static final int		BN_PersonalInfo_CITY				= 0x3358c;
	public static final int		BN_PersonalInfo_PROFILE				= 0x3358d;
	public static final int		BN_PersonalInfo_LUNAR_ANIMAL		= 0x3358e;
	public static final int		BN_PersonalInfo_HOROSCOPE			= 0x3358f;
	public static final int		BN_PersonalInfo_BLOOD_TYPE			= 0x33590;
	public static final int		BN_PersonalInfo_HOBBY				= 0x33592;
	public static final int		BN_PersonalInfo_JOB_TITLE			= 0x33593;
	public static final int		BN_PersonalInfo_MATCH_ENABLED		= 0x33594;
	
	public static final int		BN_PersonalInfo_OTHER_PHONE		  = 0x33598;
	public static final int		BN_PersonalInfo_PERSONAL_EMAIL	  = 0x33599;
	public static final int		BN_PersonalInfo_WORK_EMAIL		  = 0x3359a;
	public static final int		BN_PersonalInfo_OTHER_EMAIL		  = 0x3359b;
	public static final int		BN_PersonalInfo_PRIMARY_EMAIL	  = 0x3359c;
	public static final int		BN_PersonalInfo_COMPANY		  	  = 0x3359d;
	public static final int		BN_PersonalInfo_COMPANY_WEBSITE	  = 0x3359e;
	public static final int		BN_PersonalInfo_ID	  		 	  = 0x3359f;
	public static final int		BN_PersonalInfo_DESC	  		  = 0x335a0;
	public static final int		BN_PersonalInfo_SAVE_MESSAGE	  = 0x335a1;
	public static final int		BN_PersonalInfo_SAVE_MMS		  = 0x335a3;
	public static final int		BN_PersonalInfo_EXPERIENCE		  = 0x335a2;
	public static final int		BN_PersonalInfo_CONTENT			  = 0x335a4;
	
	public static final int		BN_PersonalInfo_HOME_PHONE		  = 0x33596;
	public static final int		BN_PersonalInfo_WORK_PHONE		  = 0x33597;
	public static final int		BN_PersonalInfo_IVR_ENABLED		  = 0x33595;
	public static final int		BN_PersonalInfo_OCCUPATION		  = 0x33591;
	public static final int		BN_PersonalInfo_TYPE_MODE		  = 0x335a6;
	public static final int		BN_PersonalInfo_SMS				  = 0x335a9;
	public static final int		BN_PersonalInfo_MMS				  = 0x335aa;
	public static final int		BN_PersonalInfo_GPRS			  = 0x335ab;
	public static final int		BN_PersonalInfo_SMS_TSMS		  = 0x335ae;
	public static final int		BN_PersonalInfo_SMS_ESMS		  = 0x335af;
	public static final int		BN_PersonalInfo_SMS_WBSMS		  = 0x335b0;
	public static final int		BN_PersonalInfo_CAMERA			  = 0x335b2;
	
	public static final int		BN_PersonalInfo_CLIENTAREA		  = 0x335ac;
	public static final int		BN_PersonalInfo_COLOR_DEPTH		  = 0x335ad;
	public static final int		BN_PersonalInfo_GPRS_CLASS		  = 0x335b1;
	public static final int		BN_PersonalInfo_OS_VERSION		  = 0x335a7;
	public static final int		BN_PersonalInfo_SCREEN_SIZE		  = 0x335a8;
	public static final int		BN_PersonalInfo_BRAND			  = 0x335a5;
	
	public static final int		BN_PersonalInfo_CAMERA_ZOOM		  = 0x335b3;
	public static final int		BN_PersonalInfo_CAMERA_PIXELS	  = 0x335b4;
	public static final int		BN_PersonalInfo_UA				  = 0x335b5;
	/**
	 * ADDRESS_ENABLED (0x335b6) and WEATHER_CITY (0x335b7) lie above 0x335b5, the last byte
	 * reached by the personal info request block at 0xb36b5, so no request code in this file
	 * shares their last byte.
	 */
	public static final int		BN_PersonalInfo_ADDRESS_ENABLED	  = 0x335b6;
	public static final int		BN_PersonalInfo_WEATHER_CITY	  = 0x335b7;

	// 积分
	public static final int		BN_PersonalScore_SCORE_VALUE		= 0x37381;
	/**
	 * The score codes run 0x37381 to 0x37383 from SCORE_VALUE declared above; no constant in this
	 * file takes the base 0x37380.
	 */
	public static final int		BN_PersonalScore_SCORE_LEVEL		= 0x37382;
	public static final int		BN_PersonalScore_LEVEL_SCORE		= 0x37383;

	// 联系人列表
	public static final int		BN_ContactList_TYPE					= 0x33b80;
	public static final int		BN_ContactList_VERSION				= 0x33b81;
	public static final int		BN_ContactList_ID					= 0x33b82;
	public static final int		BN_ContactList_NAME					= 0x33b83;
	public static final int		BN_ContactList_URI					= 0x33b84;
	public static final int		BN_ContactList_LOCAL_NAME			= 0x33b85;
	public static final int		BN_ContactList_BUDDY_LISTS			= 0x33b86;
	public static final int		BN_ContactList_RELATION_STATUS		= 0x33b87;
	public static final int		BN_ContactList_ONLINE_NOTIFY		= 0x33b88;
	/**
	 * FEIKE_VERSION (0x33b89) and the user id code (0x33b8a) extend this block past ONLINE_NOTIFY.
	 */
	public static final int		BN_ContactList_FEIKE_VERSION		= 0x33b89;
	/**
	 * Java identifiers are case-sensitive, so this name is referenced with its capitals exactly as
	 * declared.
	 */
	public static final int		BN_ContactLiST_USER_ID				= 0x33b8a;

	// 在线状态通知
	public static final int		BN_presence_TYPE			= 0x34e80;
	/**
	 * Presence notice codes run 0x34e80 to 0x34e90. In the first run DISTANCE (0x34e8c) is
	 * declared after DESC while DEVICE_TYPE (0x34e86) comes near the end, and the second run after
	 * the blank line continues in order from 0x34e8d.
	 */
	public static final int		BN_presence_URI				= 0x34e81;
	public static final int		BN_presence_StatusCode		= 0x34e82;
	public static final int		BN_presence_DEVICE_ID		= 0x34e83;
	public static final int		BN_presence_VALUE			= 0x34e84;
	public static final int		BN_presence_DESC			= 0x34e85;
	public static final int		BN_presence_DISTANCE		= 0x34e8c;
	public static final int		BN_presence_PORTRAIT_CRC	= 0x34e8a;
	public static final int		BN_presence_IMPRESA			= 0x34e89;
	public static final int		BN_presence_DEVICE_TYPE		= 0x34e86;
	public static final int		BN_presence_NICKNAME		= 0x34e88;
	public static final int		BN_presence_CITY			= 0x34e8b;
	public static final int		BN_presence_DEVICE_CAPS		= 0x34e87;
	
	public static final int 	BN_presence_MATCH_ENABLED		= 0x34e8d;
	public static final int 	BN_presence_ADDRESS_ENABLED		= 0x34e8e;
	public static final int 	BN_presence_ID					= 0x34e8f;
	public static final int 	BN_presence_USER_ID				= 0x34e90;

	// 订阅通知
	public static final int 	BN_SubscribeService_TYPE				= 0x33180;
	/**
	 * BN_UnsubscribeService_TYPE (0x33280) is declared among the subscribe codes. The two families
	 * share last bytes, for example STATUS is 0x33183 and 0x33283, and each differs from the
	 * matching S_ base, 0xb3180 or 0xb3280, only in the leading hex digit.
	 */
	public static final int 	BN_UnsubscribeService_TYPE				= 0x33280;
	public static final int 	BN_SubscribeService_VERSION				= 0x33181;
	public static final int 	BN_SubscribeService_SERVICE_ID			= 0x33182;
	public static final int 	BN_SubscribeService_STATUS				= 0x33183;
	
	public static final int 	BN_UnsubscribeService_VERSION			= 0x33281;
	public static final int 	BN_UnsubscribeService_SERVICE_ID		= 0x33282;
	public static final int 	BN_UnsubscribeService_STATUS			= 0x33283;

	// 联系人
	public static final int 	BN_contact_TYPE											= 0x34b80;
	/**
	 * Contact notice codes run 0x34b80 to 0x34b8c; LOCAL_NAME (0x34b83) is declared before URI
	 * (0x34b82), and SIP_URI (0x34b8c) before TEL_URI (0x34b8b).
	 */
	public static final int 	BN_contact_VERSION										= 0x34b81;
	public static final int 	BN_contact_LOCAL_NAME									= 0x34b83;
	public static final int 	BN_contact_URI											= 0x34b82;
	public static final int 	BN_contact_PREV_URI										= 0x34b87;
	public static final int 	BN_contact_NEXT_URI										= 0x34b88;
	public static final int 	BN_contact_DESC											= 0x34b89;
	
	public static final int 	BN_contact_TIME											= 0x34b8a;
	public static final int 	BN_contact_RELATION_STATUS								= 0x34b85;
	public static final int 	BN_contact_ONLINE_NOTIFY								= 0x34b86;
	public static final int 	BN_contact_BUDDY_LISTS									= 0x34b84;
	public static final int 	BN_contact_SIP_URI										= 0x34b8c;
	public static final int 	BN_contact_TEL_URI										= 0x34b8b;
	
	// 权限
	public static final int 	BN_permission_TYPE										= 0x35380;
	/**
	 * Permission notice codes run 0x35380 to 0x35383 in order, and the single registration code
	 * after them holds the base 0x33380.
	 */
	public static final int 	BN_permission_VERSION									= 0x35381;
	public static final int 	BN_permission_VALUES									= 0x35382;
	public static final int 	BN_permission_URI										= 0x35383;
	
	// 注册
	public static final int 	BN_registration_TYPE										= 0x33380;
	
	// 群列表
	public static final int 	BN_PGGroupList_TYPE										= 0x37280;
	/**
	 * The group list notice codes run 0x37280 to 0x37283, while the matching request family
	 * S_PGGetGroupList uses 0xB6280 to 0xB6282 with VERSION at the base.
	 */
	public static final int 	BN_PGGroupList_VERSION									= 0x37281;
	public static final int 	BN_PGGroupList_URI										= 0x37282;
	public static final int 	BN_PGGroupList_IDENTITY									= 0x37283;
	
	// 群
	public static final int 	BN_PGGroup_TYPE										= 0x37180;
	/**
	 * Group notice codes run from 0x37180 to 0x371ae, and no constant here takes 0x371aa or
	 * 0x371ab. MEMBER_URI (0x3718f) is declared after MEMBER_NICKNAME (0x37190).
	 */
	public static final int 	BN_PGGroup_URI										= 0x37181;
	public static final int 	BN_PGGroup_EXIT_MEMBER_URI							= 0x37182;
	public static final int 	BN_PGGroup_MEMBER_LIST_MAJOR_VERSION				= 0x37183;
	public static final int 	BN_PGGroup_GROUP_URI								= 0x37184;
	public static final int 	BN_PGGroup_APPROVE_RESULT							= 0x37185;
	public static final int 	BN_PGGroup_APPROVER_URI								= 0x37186;
	public static final int 	BN_PGGroup_APPROVER_NICKNAME						= 0x37187;
	public static final int 	BN_PGGroup_APPLICANT_URI							= 0x37188;
	public static final int 	BN_PGGroup_APPLICANT_NICKNAME						= 0x37189;
	public static final int 	BN_PGGroup_APPROVE_NOTE								= 0x3718a;
	public static final int 	BN_PGGroup_ADMIN_URI								= 0x3718b;
	public static final int 	BN_PGGroup_ADMIN_NAME								= 0x3718c;
	public static final int 	BN_PGGroup_NICKNAME									= 0x3718d;
	public static final int 	BN_PGGroup_NOTE										= 0x3718e;
	public static final int 	BN_PGGroup_MEMBER_NICKNAME							= 0x37190;
	public static final int 	BN_PGGroup_MEMBER_URI								= 0x3718f;
	public static final int 	BN_PGGroup_IDENTITY									= 0x37191;
	public static final int 	BN_PGGroup_BEGIN_TIME								= 0x37192;
	public static final int 	BN_PGGroup_DESTROY_TIME								= 0x37193;
	public static final int 	BN_PGGroup_REASON									= 0x37194;
	public static final int 	BN_PGGroup_GROUP_ATTRIBUTES_VERSION					= 0x37195;
	public static final int 	BN_PGGroup_NAME										= 0x37196;
	public static final int 	BN_PGGroup_CATEGORY									= 0x37197;
	public static final int 	BN_PGGroup_INTRODUCE								= 0x37198;
	public static final int 	BN_PGGroup_BULLETIN									= 0x37199;
	public static final int 	BN_PGGroup_PORTRAIT_CRC								= 0x3719a;
	public static final int 	BN_PGGroup_ENABLE_SEARCHED							= 0x3719b;
	public static final int 	BN_PGGroup_VALID_TYPE								= 0x3719c;
	public static final int 	BN_PGGroup_STATE									= 0x3719d;
	public static final int 	BN_PGGroup_CLIENT_TYPE								= 0x3719e;
	public static final int 	BN_PGGroup_MEMBER_COUNT								= 0x3719f;
	public static final int 	BN_PGGroup_ONLINE_MEMBER_COUNT						= 0x371a0;
	/**
	 * The GROUP_ prefixed names hold values separate from similar ones above, for example
	 * GROUP_NAME is 0x371a1 while NAME is 0x37196, so the two are distinct codes.
	 */
	public static final int 	BN_PGGroup_GROUP_NAME										= 0x371a1;
	public static final int 	BN_PGGroup_GROUP_CATEGORY									= 0x371a2;
	public static final int 	BN_PGGroup_GROUP_INTRODUCE									= 0x371a3;
	public static final int 	BN_PGGroup_GROUP_CURRENT_MEMBER_COUNT						= 0x371a4;
	public static final int 	BN_PGGroup_GROUP_LIMIT_MEMBER_COUNT							= 0x371a5;
	public static final int 	BN_PGGroup_GROUP_VALID_TYPE									= 0x371a6;
	public static final int 	BN_PGGroup_GROUP_GET_PORTRAIT_HDS							= 0x371a7;
	public static final int 	BN_PGGroup_INVITER_URI										= 0x371a8;
	public static final int 	BN_PGGroup_INVITER_NICKNAME									= 0x371a9;
	public static final int 	BN_PGGroup_GROUP_RANK										= 0x371ac;
	public static final int 	BN_PGGroup_MAX_RANK											= 0x371ad;
	public static final int 	BN_PGGroup_GROUP_TYPE										= 0x371ae;

	
	//S_PGHandleInviteJoinGroup;
	public static final int		S_PGHandleInviteJoinGroup_GROUPURI			=  0x00B7E80;
	/**
	 * The leading zeros in 0x00B7E80 do not change its value, which equals 0xB7E80, or 753280 in
	 * decimal; the three codes run 0xB7E80 to 0xB7E82.
	 */
	public static final int		S_PGHandleInviteJoinGroup_INVITEENICKNAME	=  0x00B7E81;
	public static final int		S_PGHandleInviteJoinGroup_ACTION			=  0x00B7E82;

//S_PGInviteJoinGroup;
	public static final int		S_PGInviteJoinGroup_URI 				= 	0xB7B80;
	/**
	 * The invite codes run 0xB7B80 to 0xB7B83 in order, and S_PGInviteJoinGroup_STATUECODE is
	 * referenced with that spelling.
	 */
	public static final int 	S_PGInviteJoinGroup_INVITERNICKNAME 	= 	0xB7B81;
	public static final int 	S_PGInviteJoinGroup_NICKNAME 			= 	0xB7B82;
	public static final int 	S_PGInviteJoinGroup_STATUECODE 			= 	0xB7B83;
	
	//S_PGSEARCHGROUP;
	public static final int S_PGSearchGroup_SID											= 0xB6080;
	/**
	 * Group search request codes start at 0xB6080; KEYWORDS (0xB6084) is declared before PAGE_NO
	 * (0xB6083), and PAGE_SIZE (0xB6086) before ATTRIBUTES (0xB6085).
	 */
	public static final int S_PGSearchGroup_CATEGORY									= 0xB6081;
	public static final int S_PGSearchGroup_TAGS										= 0xB6082;
	public static final int S_PGSearchGroup_KEYWORDS									= 0xB6084;
	public static final int S_PGSearchGroup_PAGE_NO										= 0xB6083;
	public static final int S_PGSearchGroup_PAGE_SIZE									= 0xB6086;
	public static final int S_PGSearchGroup_ATTRIBUTES									= 0xB6085;
	public static final int S_PGSearchGroup_GROUP_COUNT									= 0xB6087;
	
	// 群在线状态订阅
	public static final int SUB_PGPresence_ATTRIBUTES									= 0xC6581;
	/**
	 * The group presence subscription codes use 0xC6580 to 0xC6582, a range apart from the S_
	 * codes near 0xB6000 and the O codes near 0xD0000; URI holds the base though ATTRIBUTES is
	 * declared first.
	 */
	public static final int SUB_PGPresence_URI											= 0xC6580;
	public static final int SUB_PGPresence_STATUS_CODE									= 0xC6582;
	
	//////////////////////////////////////////////////////////////////////
	// searchgroup result
	public static final int S_PGSearchGroup_URI											= 0xB6088;
	/**
	 * These search result codes continue the group search block from 0xB6088 to 0xB608E, directly
	 * after GROUP_COUNT at 0xB6087, even though the presence codes separate them in the file.
	 */
	public static final int S_PGSearchGroup_NAME										= 0xB6089;
	public static final int S_PGSearchGroup_INTRODUCE									= 0xB608A;
	public static final int S_PGSearchGroup_CURRENT_MEMBER_COUNT						= 0xB608B;
	public static final int S_PGSearchGroup_LIMIT_MEMBER_COUNT							= 0xB608C;
	public static final int S_PGSearchGroup_VALID_TYPE									= 0xB608D;
	public static final int S_PGSearchGroup_GET_GROUP_PORTRAIT_HDS						= 0xB608E;
	
	//////////////////////////////////////////////////////////////////////
	// getgroupinfo
	public static final int S_PGGetGroupInfo_URI													= 0xB6781;
	/**
	 * Group info codes start at 0xB6780, which ATTRIBUTES holds, and run to 0xB6790 in this
	 * mixed-case run.
	 */
	public static final int S_PGGetGroupInfo_STATUS_CODE											= 0xB6783;
	public static final int S_PGGetGroupInfo_ATTRIBUTES												= 0xB6780;
	public static final int S_PGGetGroupInfo_ATTRIBUTES_VERSION										= 0xB6782;
	public static final int S_PGGetGroupInfo_NAME													= 0xB6784;
	public static final int S_PGGetGroupInfo_CATEGORY												= 0xB6785;
	public static final int S_PGGetGroupInfo_INTRODUCE												= 0xB6786;
	public static final int S_PGGetGroupInfo_BULLETIN												= 0xB6787;
	public static final int S_PGGetGroupInfo_PORTRAIT_CRC											= 0xB6788;
	public static final int S_PGGetGroupInfo_SEARCHABLE												= 0xB6789;
	public static final int S_PGGetGroupInfo_JOIN_APPROVED_TYPE										= 0xB678A;
	public static final int S_PGGetGroupInfo_CURRENT_MEMBER_COUNT									= 0xB678B;
	public static final int S_PGGetGroupInfo_LIMIT_MEMBER_COUNT										= 0xB678C;
	public static final int S_PGGetGroupInfo_SET_GROUP_PORTRAIT_HDS									= 0xB678D;
	public static final int S_PGGetGroupInfo_GET_GROUP_PORTRAIT_HDS									= 0xB678E;
	public static final int S_PGGetGroupInfo_CREATE_TIME											= 0xB678F;
	public static final int S_PGGetGroupInfo_DESTROY_TIME											= 0xB6790;
	/**
	 * The all-uppercase S_PGGETGROUPINFO names continue the same base from 0xB6791 to 0xB6795, so
	 * both spellings belong to one block and are referenced exactly as written.
	 */
	public static final int S_PGGETGROUPINFO_SMS_RECV_POLICY										= 0xB6791;
	public static final int S_PGGETGROUPINFO_MSG_RECV_POLICY										= 0xB6792;
	public static final int S_PGGETGROUPINFO_GROUP_RANK												= 0xB6793;
	public static final int S_PGGETGROUPINFO_MAX_RANK												= 0xB6794;
	public static final int S_PGGETGROUPINFO_GROUP_TYPE												= 0xB6795;
	
	//////////////////////////////////////////////////////////////////////
	// updategroupinfo
	public static final int S_PGUpdateGroupInfo_URI													= 0xB6C80;
	/**
	 * Group info update codes run 0xB6C80 to 0xB6C87 in declaration order, with URI at the base.
	 */
	public static final int S_PGUpdateGroupInfo_NAME												= 0xB6C81;
	public static final int S_PGUpdateGroupInfo_CATEGORY											= 0xB6C82;
	public static final int S_PGUpdateGroupInfo_INTRODUCE											= 0xB6C83;
	public static final int S_PGUpdateGroupInfo_BULLETIN											= 0xB6C84;
	public static final int S_PGUpdateGroupInfo_ENABLE_SEARCHED										= 0xB6C85;
	public static final int S_PGUpdateGroupInfo_VALID_TYPE											= 0xB6C86;
	public static final int S_PGUpdateGroupInfo_GROUP_ATTRIBUTES_VERSION							= 0xB6C87;
	
	//////////////////////////////////////////////////////////////////////
	// getgroupmembers
	public static final int S_PGGetGroupMembers_URI													= 0xB6A81;
	/**
	 * Group member codes run 0xB6A80 to 0xB6A89; MEMBERS_MAJOR_VERSION (0xB6A82) and
	 * MEMBER_LIST_MAJOR_VERSION (0xB6A85) are different values despite their similar names.
	 */
	public static final int S_PGGetGroupMembers_ATTRIBUTES											= 0xB6A80;
	public static final int S_PGGetGroupMembers_MEMBERS_MAJOR_VERSION								= 0xB6A82;
	public static final int S_PGGetGroupMembers_MEMBERS_MINOR_VERSION								= 0xB6A83;
	public static final int S_PGGetGroupMembers_STATUS_CODE											= 0xB6A84;
	public static final int S_PGGetGroupMembers_MEMBER_LIST_MAJOR_VERSION							= 0xB6A85;
	public static final int S_PGGetGroupMembers_MEMBER_LIST_MINOR_VERSION							= 0xB6A86;
	public static final int S_PGGetGroupMembers_NICKNAME											= 0xB6A87;
	public static final int S_PGGetGroupMembers_IICNICKNAME											= 0xB6A88;
	public static final int S_PGGetGroupMembers_IDENTITY											= 0xB6A89;
	
	//////////////////////////////////////////////////////////////////////
	// getmyinfoingroup
	public static final int S_PGGetPersonalInfo_GROUP_URI											= 0xB6981;
	/**
	 * These codes run 0xB6980 to 0xB6986 while the update family below uses 0xB6880 to 0xB6884, so
	 * like-named members differ, for example SMS_RECV_POLICY is 0xB6984 here and 0xB6882 there.
	 */
	public static final int S_PGGetPersonalInfo_ATTRIBUTES											= 0xB6980;
	public static final int S_PGGetPersonalInfo_GROUP_NICKNAME										= 0xB6982;
	public static final int S_PGGetPersonalInfo_IIC_NICKNAME										= 0xB6983;
	public static final int S_PGGetPersonalInfo_SMS_RECV_POLICY										= 0xB6984;
	public static final int S_PGGetPersonalInfo_MSG_RECV_POLICY										= 0xB6985;
	public static final int S_PGGetPersonalInfo_STATUS_CODE											= 0xB6986;

	//PGGetGroupList
	public static final int 		S_PGGetGroupList_URI			 			= 		0xB6281;
	/**
	 * In this family VERSION takes the base 0xB6280, declared last, and URI and IDENTITY take
	 * 0xB6281 and 0xB6282.
	 */
	public static final int 		S_PGGetGroupList_IDENTITY 			= 		0xB6282;
	public static final int 		S_PGGetGroupList_VERSION 			= 		0xB6280;
	
	//S_PGUpdatePersonalInfo;
	public static final int 	S_PGUpdatePersonalInfo_GROUP_URI 			= 		0xB6880;
	public static final int 	S_PGUpdatePersonalInfo_GROUP_NICKNAME 		= 		0xB6881;
	public static final int 	S_PGUpdatePersonalInfo_SMS_RECV_POLICY 		= 		0xB6882;
	public static final int 	S_PGUpdatePersonalInfo_MSG_RECV_POLICY 		= 		0xB6883;
	public static final int 	S_PGUpdatePersonalInfo_STATUS_CODE 			= 		0xB6884;
	
	//S_PGHandleJoinGroupApply;
	public static final int 	S_PGHandleApplication_GROUP_URI 			= 		0xB6E80;
	/**
	 * Application handling codes run 0xB6E80 to 0xB6E84 in declaration order.
	 */
	public static final int 	S_PGHandleApplication_APPLY_USER_URI 		= 		0xB6E81;
	public static final int 	S_PGHandleApplication_APPROVE_ADVICE 		= 		0xB6E82;
	public static final int 	S_PGHandleApplication_NOTE 					= 		0xB6E83;
	public static final int 	S_PGHandleApplication_STATUS_CODE 			= 		0xB6E84;
	
	//S_PGSetMemberPermission;
	public static final int 	S_PGSetMemberPermission_URI 		= 		0xB6D80;
	/**
	 * Member permission codes use 0xB6D80 and 0xB6D81; the group deletion code after them is the
	 * single base 0xB7080.
	 */
	public static final int 	S_PGSetMemberPermission_PERMISSION 	= 		0xB6D81;
	
	//S_PGDeleteGroup;
	public static final int 	S_PGDeleteGroup_URI 		 = 		0xB7080;
	
	//S_PGDeleteGroupMember;
	public static final int		S_PGDeleteGroupMember_URI 	 		 = 		0xB6F80;
	/**
	 * Group member deletion codes use 0xB6F80 and 0xB6F81, the base just below group deletion at
	 * 0xB7080.
	 */
	public static final int		S_PGDeleteGroupMember_STATUS_CODE 	 = 		0xB6F81;
	
	//S_PGSetPresence
	public static final int 	S_PGSetPresence_URI 		 = 		0xB6B80;
	/**
	 * Group presence update codes run 0xB6B80 to 0xB6B83 in declaration order.
	 */
	public static final int 	S_PGSetPresence_VALUE 	 = 		0xB6B81;
	public static final int 	S_PGSetPresence_CLIENT_TYPE = 		0xB6B82;
	public static final int 	S_PGSetPresence_STATUS_CODE = 		0xB6B83;
	
	//S_PGQUITGROUP
	public static final int		S_PGQuitGroup_URI = 0xB6680;
	/**
	 * This run holds three families: quit at 0xB6680, cancel application at 0xB6480 and 0xB6481,
	 * and apply at 0xB6380 to 0xB6383, where DESC (0xB6382) is declared after VALUE (0xB6383).
	 */
	public static final int		S_PGCancelApplication_GROUP_URI = 0xB6480;
	public static final int		S_PGCancelApplication_STATUS_CODE = 0xB6481;
	public static final int		S_PGApplyGroup_NICKNAME = 0xB6381;
	public static final int		S_PGApplyGroup_URI = 0xB6380;
	public static final int		S_PGApplyGroup_VALUE = 0xB6383;
	public static final int		S_PGApplyGroup_DESC = 0xB6382;
	
	//IN
	public static final int		IN_TYPE = 0x000E0080;
	/**
	 * The IN codes are written with eight hex digits, but 0x000E0080 equals 0xE0080, 917632 in
	 * decimal; the block runs to 0xE0087.
	 */
	public static final int		IN_METHOD = 0x000E0081;
	public static final int		IN_SESSION_ID = 0x000E0082;
	public static final int		IN_NAME = 0x000E0083;
	public static final int		IN_SIZE = 0x000E0084;
	public static final int		IN_URL = 0x000E0085;
	public static final int		IN_URI = 0x000E0087;
	
	/**
	 * IN_ACTION (0xE0086) is declared after IN_URI (0xE0087), so the block reads in numeric order
	 * only up to IN_URL.
	 */
	public static final int		IN_ACTION = 0x000E0086;

}
