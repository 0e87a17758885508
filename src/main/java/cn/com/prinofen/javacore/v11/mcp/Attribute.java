/*
 * Holds int codes, one per named field, as public static final constants grouped first by a name
 * prefix (BN_, SUB_, M_, R_, S_, IN_, O_) and then by an operation name such as ContactList or
 * PGGroup. The first hex digit is fixed per prefix: 0x3 for BN_, 0xC for SUB_, 0x6 for M_, 0x9 for
 * R_, 0xB for S_, 0xE for IN_ and 0xD for O_. Inside a group the values share their upper digits
 * and the low byte counts up from 0x80, so each group fills one numeric run. Names with no
 * operation part, such as R_TYPE or IN_METHOD, use 00 as their middle digits. The class holds only
 * these constants, with no methods or state.
 */
package cn.com.prinofen.javacore.v11.mcp;

/*
 * 协议参数
 */
public class Attribute {
	/**
	 * Each field is a static final int set from a literal, so it is a compile-time constant: the
	 * compiler copies the value into the classes that read it, and those classes must be
	 * recompiled after a value changes. The ContactList run is 0x33880 to 0x3388F, sixteen codes,
	 * and no other group here uses 0x338xx.
	 */
	public static final int BN_ContactList_TYPE = 0x33880;

	public static final int BN_ContactList_VERSION = 0x33881;

	public static final int BN_ContactList_ID = 0x33882;

	public static final int BN_ContactList_NAME = 0x33883;

	/**
	 * From TYPE at 0x33880 to PAGE_COUNT at 0x3388F the values rise by one per line, so in this
	 * group line order and numeric order agree.
	 */
	public static final int BN_ContactList_I = 0x33884;

	public static final int BN_ContactList_U = 0x33885;

	public static final int BN_ContactList_N = 0x33886;

	public static final int BN_ContactList_L = 0x33887;

	public static final int BN_ContactList_F = 0x33888;

	public static final int BN_ContactList_R = 0x33889;

	public static final int BN_ContactList_O = 0x3388A;

	public static final int BN_ContactList_P = 0x3388B;

	public static final int BN_ContactList_NICKNAME = 0x3388C;

	public static final int BN_ContactList_MOIBLE_NO = 0x3388D;

	public static final int BN_ContactList_PAGE_NO = 0x3388E;

	/**
	 * PAGE_COUNT closes the run: 0x8F - 0x80 + 1 = 16 codes, so the next code in this group would
	 * be 0x33890.
	 */
	public static final int BN_ContactList_PAGE_COUNT = 0x3388F;

	/**
	 * The four PGGroupList codes run from 0x35380 to 0x35383; the PGGroup run that follows starts
	 * at 0x35480, 0x100 higher.
	 */
	public static final int BN_PGGroupList_TYPE = 0x35380;

	public static final int BN_PGGroupList_VERSION = 0x35381;

	public static final int BN_PGGroupList_URI = 0x35382;

	public static final int BN_PGGroupList_IDENTITY = 0x35383;

	/**
	 * The PGGroup run covers 0x35480 to 0x354B2 with no gaps, 51 codes, but its lines are not in
	 * numeric order and some of them sit far below this block. To find a free code, check every
	 * BN_PGGroup_ name rather than the last line of the block.
	 */
	public static final int BN_PGGroup_TYPE = 0x35480;

	public static final int BN_PGGroup_GROUP_URI = 0x35481;

	public static final int BN_PGGroup_APPROVE_RESULT = 0x35482;

	public static final int BN_PGGroup_APPROVER_URI = 0x35483;

	public static final int BN_PGGroup_APPROVER_NICKNAME = 0x35484;

	public static final int BN_PGGroup_APPLICANT_URI = 0x35485;

	public static final int BN_PGGroup_APPLICANT_NICKNAME = 0x35486;

	public static final int BN_PGGroup_APPROVE_NOTE = 0x35487;

	/**
	 * NAME is 0x35489 and URI, on the next line, is 0x35488; each value is written out, so line
	 * order has no effect on the codes.
	 */
	public static final int BN_PGGroup_NAME = 0x35489;

	public static final int BN_PGGroup_URI = 0x35488;

	public static final int BN_PGGroup_GROUP_NAME = 0x3548A;

	public static final int BN_PGGroup_ADMIN_URI = 0x3548B;

	public static final int BN_PGGroup_ADMIN_NAME = 0x3548C;

	public static final int BN_PGGroup_MEMBER_LIST_MAJOR_VERSION = 0x3548D;

	public static final int BN_PGGroup_MEMBER_URI = 0x3548E;

	public static final int BN_PGGroup_NICKNAME = 0x3548F;

	/**
	 * IDENTITY is 0x35490 and the next line jumps to 0x35493, because 0x35491 and 0x35492 are
	 * taken by BN_PGGroup_BEGIN_TIME and BN_PGGroup_DESTROY_TIME further down.
	 */
	public static final int BN_PGGroup_IDENTITY = 0x35490;

	public static final int BN_PGGroup_REASON = 0x35493;

	public static final int BN_PGGroup_GROUP_ATTRIBUTES_VERSION = 0x35494;

	public static final int BN_PGGroup_CATEGORY = 0x35495;

	public static final int BN_PGGroup_INTRODUCE = 0x35496;

	public static final int BN_PGGroup_BULLETIN = 0x35497;

	public static final int BN_PGGroup_PORTRAIT_CRC = 0x35498;

	public static final int BN_PGGroup_ENABLE_SEARCHED = 0x35499;

	public static final int BN_PGGroup_VALID_TYPE = 0x3549A;

	public static final int BN_PGGroup_MEMBER_COUNT = 0x3549B;

	public static final int BN_PGGroup_ONLINE_MEMBER_COUNT = 0x3549C;

	public static final int BN_PGGroup_GROUP_TYPE = 0x3549D;

	public static final int BN_PGGroup_SMS_RECV_POLICY = 0x3549E;

	public static final int BN_PGGroup_MSG_RECV_POLICY = 0x3549F;

	public static final int BN_PGGroup_GROUP_RANK = 0x354A0;

	public static final int BN_PGGroup_MAX_RANK = 0x354A1;

	public static final int BN_PGGroup_NOTE = 0x354A2;

	public static final int BN_PGGroup_STATUS_CODE = 0x354A3;

	public static final int BN_PGGroup_GROUP_NICKNAME = 0x354A4;

	public static final int BN_PGGroup_CLIENT_ = 0x354A5;

	public static final int BN_PGGroup_DATA = 0x354A6;

	/**
	 * The run jumps from 0x354A7 here to 0x354AA on the next line; 0x354A8 and 0x354A9 are
	 * declared after 0x354B2, at the end of this block.
	 */
	public static final int BN_PGGroup_IIC_NICKNAME = 0x354A7;

	public static final int BN_PGGroup_MEMBER_NICKNAME = 0x354AA;

	public static final int BN_PGGroup_GROUP_CATEGORY = 0x354AB;

	public static final int BN_PGGroup_GROUP_INTRODUCE = 0x354AC;

	public static final int BN_PGGroup_GROUP_CURRENT_MEMBER_COUNT = 0x354AD;

	public static final int BN_PGGroup_GROUP_LIMIT_MEMBER_COUNT = 0x354AE;

	public static final int BN_PGGroup_GROUP_VALID_TYPE = 0x354AF;

	public static final int BN_PGGroup_GROUP_GET_PORTRAIT_HDS = 0x354B0;

	public static final int BN_PGGroup_INVITER_URI = 0x354B1;

	/**
	 * INVITER_NICKNAME holds the highest PGGroup value, 0x354B2, even though two more PGGroup
	 * lines follow it.
	 */
	public static final int BN_PGGroup_INVITER_NICKNAME = 0x354B2;

	/**
	 * These two lines fill 0x354A8 and 0x354A9. Adding them and the two time codes below to the 47
	 * other lines gives 51 distinct values, matching 0xB2 - 0x80 + 1.
	 */
	public static final int BN_PGGroup_APPLY_USER_URI = 0x354A8;
	
	public static final int BN_PGGroup_EXIT_MEMBER_URI = 0x354A9;

	/**
	 * The Conversation group has three codes, 0x34880 to 0x34882.
	 */
	public static final int BN_Conversation_TYPE = 0x34880;

	public static final int BN_Conversation_URI = 0x34881;

	public static final int BN_Conversation_VALUE = 0x34882;

	/**
	 * The registration group has a single code, placed at the usual group start of 0x80 within
	 * 0x334xx.
	 */
	public static final int BN_registration_TYPE = 0x33480;

	/**
	 * The BN_ PresenceV4 run is 0x33B80 to 0x33B96, 23 codes in line order. The SUB_PresenceV4
	 * codes use the same 3B digits but start with 0xC (0xC3B80).
	 */
	public static final int BN_PresenceV4_TYPE = 0x33B80;

	public static final int BN_PresenceV4_ID = 0x33B81;

	public static final int BN_PresenceV4_V = 0x33B82;

	public static final int BN_PresenceV4_SID = 0x33B83;

	public static final int BN_PresenceV4_SU = 0x33B84;

	public static final int BN_PresenceV4_M = 0x33B85;

	public static final int BN_PresenceV4_C = 0x33B86;

	public static final int BN_PresenceV4_CS = 0x33B87;

	public static final int BN_PresenceV4_S = 0x33B88;

	public static final int BN_PresenceV4_L = 0x33B89;

	public static final int BN_PresenceV4_SVC = 0x33B8A;

	public static final int BN_PresenceV4_N = 0x33B8B;

	public static final int BN_PresenceV4_I = 0x33B8C;

	public static final int BN_PresenceV4_P = 0x33B8D;

	public static final int BN_PresenceV4_SMS = 0x33B8E;

	public static final int BN_PresenceV4_SP = 0x33B8F;

	public static final int BN_PresenceV4_SH = 0x33B90;

	public static final int BN_PresenceV4_B = 0x33B91;

	public static final int BN_PresenceV4_D = 0x33B92;

	public static final int BN_PresenceV4_DI = 0x33B93;

	public static final int BN_PresenceV4_DT = 0x33B94;

	public static final int BN_PresenceV4_DC = 0x33B95;

	public static final int BN_PresenceV4_K = 0x33B96;

	/**
	 * SubscribeService sits at 0x331xx and UnsubscribeService at 0x332xx, 0x100 apart. Their S_
	 * counterparts repeat the 31 and 32 digits under 0xB (0xB3180, 0xB3280).
	 */
	public static final int BN_SubscribeService_TYPE = 0x33180;

	public static final int BN_SubscribeService_VERSION = 0x33181;

	public static final int BN_SubscribeService_ID = 0x33182;

	public static final int BN_SubscribeService_STATUS = 0x33183;

	public static final int BN_UnsubscribeService_TYPE = 0x33280;

	public static final int BN_UnsubscribeService_VERSION = 0x33281;

	public static final int BN_UnsubscribeService_ID = 0x33282;

	public static final int BN_UnsubscribeService_STATUS = 0x33283;

	/**
	 * The SyncUserInfoV4 run is 0x33680 to 0x336B7: 56 lines and 56 distinct values, 0xB7 - 0x80 +
	 * 1, so the run has no gaps.
	 */
	public static final int BN_SyncUserInfoV4_TYPE = 0x33680;

	public static final int BN_SyncUserInfoV4_VERSION = 0x33681;

	/**
	 * MOBILE_NO is 0x33685 but comes before REGISTER_EMAIL 0x33682, and SID 0x33684 comes before
	 * USER_ID 0x33683; only these first lines break numeric order.
	 */
	public static final int BN_SyncUserInfoV4_MOBILE_NO = 0x33685;

	public static final int BN_SyncUserInfoV4_REGISTER_EMAIL = 0x33682;

	public static final int BN_SyncUserInfoV4_SID = 0x33684;

	public static final int BN_SyncUserInfoV4_USER_ID = 0x33683;

	/**
	 * From URI at 0x33686 to the end of the group, each line is exactly one above the line before
	 * it.
	 */
	public static final int BN_SyncUserInfoV4_URI = 0x33686;

	public static final int BN_SyncUserInfoV4_NAME = 0x33687;

	public static final int BN_SyncUserInfoV4_NICKNAME = 0x33688;

	public static final int BN_SyncUserInfoV4_GENDER = 0x33689;

	public static final int BN_SyncUserInfoV4_IMPRESA = 0x3368A;

	public static final int BN_SyncUserInfoV4_PORTRAIT_CRC = 0x3368B;

	public static final int BN_SyncUserInfoV4_BIRTH_DATE = 0x3368C;

	public static final int BN_SyncUserInfoV4_BIRTHDAY_VALID = 0x3368D;

	public static final int BN_SyncUserInfoV4_CARRIER = 0x3368E;

	public static final int BN_SyncUserInfoV4_CARRIER_STATUS = 0x3368F;

	public static final int BN_SyncUserInfoV4_CARRIER_REGION = 0x33690;

	public static final int BN_SyncUserInfoV4_USER_REGION = 0x33691;

	public static final int BN_SyncUserInfoV4_PROFILE = 0x33692;

	public static final int BN_SyncUserInfoV4_BLOOD_TYPE = 0x33693;

	public static final int BN_SyncUserInfoV4_OCCUPATION = 0x33694;

	public static final int BN_SyncUserInfoV4_HOBBY = 0x33695;

	public static final int BN_SyncUserInfoV4_JOB_TITLE = 0x33696;

	public static final int BN_SyncUserInfoV4_HOME_PHONE = 0x33697;

	public static final int BN_SyncUserInfoV4_WORK_PHONE = 0x33698;

	public static final int BN_SyncUserInfoV4_OTHER_PHONE = 0x33699;

	public static final int BN_SyncUserInfoV4_PERSONAL_EMAIL = 0x3369A;

	public static final int BN_SyncUserInfoV4_WORK_EMAIL = 0x3369B;

	public static final int BN_SyncUserInfoV4_OTHER_EMAIL = 0x3369C;

	public static final int BN_SyncUserInfoV4_PRIMARY_EMAIL = 0x3369D;

	public static final int BN_SyncUserInfoV4_COMPANY = 0x3369E;

	public static final int BN_SyncUserInfoV4_COMPANY_WEBSITE = 0x3369F;

	public static final int BN_SyncUserInfoV4_GLOBAL_PERMISSION = 0x336A0;

	/**
	 * The fields from NAME up to SAVE_XENO_MSG (0x33687 to 0x336A2) appear in the same name order
	 * as the S_SetUserInfoV4 group. The offsets between the two groups differ, so neither code can
	 * be derived from the other by arithmetic.
	 */
	public static final int BN_SyncUserInfoV4_SMS_ONLINE_STATUS = 0x336A1;

	public static final int BN_SyncUserInfoV4_SAVE_XENO_MSG = 0x336A2;

	public static final int BN_SyncUserInfoV4_EMAIL_BINDING_STATUS = 0x336A3;

	public static final int BN_SyncUserInfoV4_EMAIL_BINDING_ALIAS = 0x336A4;

	public static final int BN_SyncUserInfoV4_SET_PWD_QUESTION = 0x336A5;

	public static final int BN_SyncUserInfoV4_ALV2_VERSION = 0x336A6;

	public static final int BN_SyncUserInfoV4_ALV2_WARN = 0x336A7;

	/**
	 * ACTION at 0x336A8 begins a stretch (ACTION through MONTH_COUNT) that has no counterpart in
	 * S_SetUserInfoV4.
	 */
	public static final int BN_SyncUserInfoV4_ACTION = 0x336A8;

	public static final int BN_SyncUserInfoV4_ID = 0x336A9;

	public static final int BN_SyncUserInfoV4_REASON = 0x336AA;

	public static final int BN_SyncUserInfoV4_LOCAL_NAME = 0x336AB;

	public static final int BN_SyncUserInfoV4_BUDDY_LISTS = 0x336AC;

	public static final int BN_SyncUserInfoV4_FEIKE_READ_VERSION = 0x336AD;

	public static final int BN_SyncUserInfoV4_RELATION_STATUS = 0x336AE;

	public static final int BN_SyncUserInfoV4_ONLINE_NOTIFY = 0x336AF;

	public static final int BN_SyncUserInfoV4_PERMISSION_VALUES = 0x336B0;

	public static final int BN_SyncUserInfoV4_VALUE = 0x336B1;

	public static final int BN_SyncUserInfoV4_LEVEL = 0x336B2;

	public static final int BN_SyncUserInfoV4_LEVEL_SCORE = 0x336B3;

	public static final int BN_SyncUserInfoV4_DAY_LIMIT = 0x336B4;

	public static final int BN_SyncUserInfoV4_DAY_COUNT = 0x336B5;

	public static final int BN_SyncUserInfoV4_MONTH_LIMIT = 0x336B6;

	public static final int BN_SyncUserInfoV4_MONTH_COUNT = 0x336B7;

	/**
	 * These two values belong to the PGGroup run at 0x354xx and fill the slot between IDENTITY
	 * 0x35490 and REASON 0x35493.
	 */
	public static final int BN_PGGroup_BEGIN_TIME = 0x35491;

	public static final int BN_PGGroup_DESTROY_TIME = 0x35492;

	/**
	 * The contact group has six codes, 0x34280 to 0x34285. ADDBUDDY_PHRASE_ID also appears as
	 * S_AddBuddyV4_ADDBUDDY_PHRASE_ID with the value 0xB4187: a repeated suffix still gets a
	 * different code in each group, so pick the constant of the group the message belongs to.
	 */
	public static final int BN_contact_TYPE = 0x34280;

	public static final int BN_contact_USER_ID = 0x34281;

	public static final int BN_contact_URI = 0x34282;

	public static final int BN_contact_DESC = 0x34283;

	public static final int BN_contact_TIME = 0x34284;

	public static final int BN_contact_ADDBUDDY_PHRASE_ID = 0x34285;

	/**
	 * The three codes here, 0xC3B80 to 0xC3B82, are the only SUB_ constants. Apart from the
	 * leading 0xC they share digits with BN_PresenceV4.
	 */
	public static final int SUB_PresenceV4_SELF = 0xC3B80;

	public static final int SUB_PresenceV4_BUDDY = 0xC3B81;

	public static final int SUB_PresenceV4_VERSION = 0xC3B82;

	/**
	 * The system_message group holds five codes, 0x65180 to 0x65184.
	 */
	public static final int M_system_message_ID = 0x65180;

	public static final int M_system_message_BEGIN = 0x65181;

	public static final int M_system_message_END = 0x65182;

	public static final int M_system_message_TYPE = 0x65183;

	public static final int M_system_message_STYLE = 0x65184;

	/**
	 * M_REASON has no operation name and sits at 0x60080, in the 00 block. The other names without
	 * a group do the same: R_TYPE is 0x90080, IN_TYPE 0xE0080 and O_MODES 0xD0080.
	 */
	public static final int M_REASON = 0x60080;

	/**
	 * M_ShareContent runs 0x64980 to 0x64985. O_ShareContent further down uses the same 49 digits
	 * but starts with 0xD.
	 */
	public static final int M_ShareContent_TYPE = 0x64980;

	public static final int M_ShareContent_NAME = 0x64981;

	public static final int M_ShareContent_SIZE = 0x64982;

	public static final int M_ShareContent_URL = 0x64983;

	public static final int M_ShareContent_DESC = 0x64984;

	public static final int M_ShareContent_REASON = 0x64985;

	/**
	 * Each SMS-related REASON has its own group, so these same-named fields never share a code.
	 * The lines are declared in the order 0x64B80, 0x64D80, 0x64C80, 0x64E80, 0x64A80, while
	 * numeric order runs A, B, C, D, E.
	 */
	public static final int M_SendSMS_REASON = 0x64B80;

	public static final int M_PGSendSMS_REASON = 0x64D80;

	public static final int M_SendCatSMS_REASON = 0x64C80;

	public static final int M_PGSendCatSMS_REASON = 0x64E80;

	public static final int M_CatMsg_REASON = 0x64A80;

	/**
	 * The plain R_ codes span 0x90080 to 0x90096. No constant here uses 0x9008A through 0x9008C,
	 * and the lines are not in numeric order: PUBLIC_IP 0x90089 comes before ATTRIBUTES 0x90086.
	 */
	public static final int R_TYPE = 0x90080;

	public static final int R_CLIENT_VERSION = 0x90081;

	public static final int R_OEM_TAG = 0x90082;

	public static final int R_VALUE = 0x90083;

	public static final int R_MOBILE_NO = 0x90084;

	public static final int R_VERSION = 0x90085;

	public static final int R_PUBLIC_IP = 0x90089;

	public static final int R_ATTRIBUTES = 0x90086;

	public static final int R_BUDDY_ATTRIBUTES = 0x90087;

	public static final int R_DESC = 0x90088;

	/**
	 * After DESC at 0x90088 the values jump to 0x9008F. MACHINE_CODE 0x9008D and PLATFORM 0x9008E
	 * are declared below R_C, not here.
	 */
	public static final int R_FID = 0x9008F;

	public static final int R_TID = 0x90090;

	public static final int R_TIME = 0x90091;

	public static final int R_MEMO = 0x90092;

	public static final int R_DOMAINS = 0x90093;

	public static final int R_KERNEL = 0x90094;

	public static final int R_DOMAIN = 0x90095;

	public static final int R_C = 0x90096;

	/**
	 * These two lines are declared after R_C (0x90096) but fill 0x9008D and 0x9008E.
	 */
	public static final int R_MACHINE_CODE = 0x9008D;

	public static final int R_PLATFORM = 0x9008E;

	/**
	 * R_KeepAlive is its own 11-code run, 0x93380 to 0x9338A. Several of its suffixes repeat plain
	 * R_ names with other values; for example R_DOMAINS is 0x90093 but R_KeepAlive_DOMAINS is
	 * 0x93380.
	 */
	public static final int R_KeepAlive_DOMAINS = 0x93380;

	public static final int R_KeepAlive_KERNEL = 0x93381;

	public static final int R_KeepAlive_DOMAIN = 0x93382;

	public static final int R_KeepAlive_C = 0x93383;

	public static final int R_KeepAlive_PLATFORM = 0x93384;

	public static final int R_KeepAlive_FID = 0x93385;

	public static final int R_KeepAlive_TID = 0x93386;

	public static final int R_KeepAlive_VALUE = 0x93387;

	public static final int R_KeepAlive_TYPE = 0x93388;

	public static final int R_KeepAlive_TIME = 0x93389;

	public static final int R_KeepAlive_MEMO = 0x9338A;

	/**
	 * The AddBuddyV4 run is 0x B4180 to 0xB418E in line order, 15 codes, covering both the request
	 * fields and result fields such as STATUS_CODE and ERROR_REASON.
	 */
	public static final int S_AddBuddyV4_URI = 0xB4180;

	public static final int S_AddBuddyV4_LOCAL_NAME = 0xB4181;

	public static final int S_AddBuddyV4_BUDDY_LISTS = 0xB4182;

	public static final int S_AddBuddyV4_ONLINE_NOTIFY = 0xB4183;

	public static final int S_AddBuddyV4_DESC = 0xB4184;

	public static final int S_AddBuddyV4_EXPOSE_MOBILE_NO = 0xB4185;

	public static final int S_AddBuddyV4_EXPOSE_NAME = 0xB4186;

	public static final int S_AddBuddyV4_ADDBUDDY_PHRASE_ID = 0xB4187;

	public static final int S_AddBuddyV4_VERSION = 0xB4188;

	public static final int S_AddBuddyV4_USER_ID = 0xB4189;

	public static final int S_AddBuddyV4_STATUS_CODE = 0xB418A;

	public static final int S_AddBuddyV4_ERROR_REASON = 0xB418B;

	public static final int S_AddBuddyV4_RELATION_STATUS = 0xB418C;

	public static final int S_AddBuddyV4_BASIC_SERVICE_STATUS = 0xB418D;

	public static final int S_AddBuddyV4_PERMISSION_VALUES = 0xB418E;

	/**
	 * The InviteUserV4 group has five codes, 0xB3F80 to 0xB3F84.
	 */
	public static final int S_InviteUserV4_INVITE_DESC = 0xB3F80;

	public static final int S_InviteUserV4_URI = 0xB3F81;

	public static final int S_InviteUserV4_EMAIL = 0xB3F82;

	public static final int S_InviteUserV4_STATUS_CODE = 0xB3F83;

	public static final int S_InviteUserV4_ERROR_REASON = 0xB3F84;

	/**
	 * The three buddy-list groups sit in adjacent blocks, 0xB3C8x, 0xB3D8x and 0xB3E8x, and the ID
	 * field moves between them: 0xB3C82 in Create but 0xB3D80 and 0xB3E80 in Delete and
	 * SetBuddyListInfo.
	 */
	public static final int S_CreateBuddyList_NAME = 0xB3C80;

	public static final int S_CreateBuddyList_VERSION = 0xB3C81;

	public static final int S_CreateBuddyList_ID = 0xB3C82;

	public static final int S_DeleteBuddyList_ID = 0xB3D80;

	public static final int S_DeleteBuddyList_VERSION = 0xB3D81;

	public static final int S_SetBuddyListInfo_ID = 0xB3E80;

	public static final int S_SetBuddyListInfo_NAME = 0xB3E81;

	public static final int S_SetBuddyListInfo_VERSION = 0xB3E82;

	/**
	 * SetPresenceV4 holds two codes, 0xB3780 and 0xB3781.
	 */
	public static final int S_SetPresenceV4_VALUE = 0xB3780;

	public static final int S_SetPresenceV4_DESC = 0xB3781;

	/**
	 * SetContactInfoV4 runs 0xB3A80 to 0xB3A87. GetContactInfoV4, declared further down, occupies
	 * the block just below it at 0xB39xx.
	 */
	public static final int S_SetContactInfoV4_USER_ID = 0xB3A80;

	public static final int S_SetContactInfoV4_LOCAL_NAME = 0xB3A81;

	public static final int S_SetContactInfoV4_ONLINE_NOTIFY = 0xB3A82;

	public static final int S_SetContactInfoV4_FEIKE_READ_VERSION = 0xB3A83;

	public static final int S_SetContactInfoV4_PERMISSION = 0xB3A84;

	public static final int S_SetContactInfoV4_BUDDY_LISTS = 0xB3A85;

	public static final int S_SetContactInfoV4_CONTACT_LIST_VERSION = 0xB3A86;

	public static final int S_SetContactInfoV4_STATUS_CODE = 0xB3A87;

	/**
	 * DeleteBuddyV4 is at 0xB4380 and DeleteChatFriendV4 at 0xB4580; HandleContactRequestV4 takes
	 * the 0xB44xx block between them.
	 */
	public static final int S_DeleteBuddyV4_USER_ID = 0xB4380;

	public static final int S_DeleteBuddyV4_VERSION = 0xB4381;

	public static final int S_DeleteChatFriendV4_USER_ID = 0xB4580;

	public static final int S_DeleteChatFriendV4_VERSION = 0xB4581;

	/**
	 * LOCAL_NAME 0xB4681 is declared before URI 0xB4680. This group spells USERID and SIPURI as
	 * written, so a search for the suffix USER_ID will not find it.
	 */
	public static final int S_AddToBlacklist_LOCAL_NAME = 0xB4681;

	public static final int S_AddToBlacklist_URI = 0xB4680;

	public static final int S_AddToBlacklist_VERSION = 0xB4682;

	public static final int S_AddToBlacklist_USERID = 0xB4683;

	public static final int S_AddToBlacklist_SIPURI = 0xB4684;

	/**
	 * HandleContactRequestV4 covers 0xB4480 to 0xB448C, 13 codes, but declares them out of order.
	 * RESULT 0xB4481 and ONLINE_NOTIFY 0xB4484 appear at other points in the list, so check the
	 * whole group before choosing a new value.
	 */
	public static final int S_HandleContactRequestV4_USER_ID = 0xB4480;

	public static final int S_HandleContactRequestV4_LOCAL_NAME = 0xB4482;

	public static final int S_HandleContactRequestV4_BUDDY_LISTS = 0xB4483;

	public static final int S_HandleContactRequestV4_EXPOSE_MOBILE_NO = 0xB4485;

	public static final int S_HandleContactRequestV4_EXPOSE_NAME = 0xB4486;

	public static final int S_HandleContactRequestV4_EXPOSE_BASIC_PRESENCE = 0xB4487;

	public static final int S_HandleContactRequestV4_ACCEPT_INSTANT_MESSAGE = 0xB4488;

	/**
	 * RESULT fills 0xB4481, the slot skipped between USER_ID 0xB4480 and LOCAL_NAME 0xB4482.
	 */
	public static final int S_HandleContactRequestV4_RESULT = 0xB4481;

	public static final int S_HandleContactRequestV4_VERSION = 0xB4489;

	public static final int S_HandleContactRequestV4_RELATION_STATUS = 0xB448A;

	public static final int S_HandleContactRequestV4_PERMISSION_VALUES = 0xB448B;

	public static final int S_HandleContactRequestV4_URI = 0xB448C;

	public static final int S_HandleContactRequestV4_ONLINE_NOTIFY = 0xB4484;

	/**
	 * SetUserInfoV4 runs 0xB3580 to 0xB3598 in line order. It lacks PORTRAIT_CRC and the CARRIER
	 * fields of BN_SyncUserInfoV4, so the offsets drift: NAME is 0x80 here but 0x87 there, and
	 * BIRTH_DATE is 0x84 here but 0x8C there.
	 */
	public static final int S_SetUserInfoV4_NAME = 0xB3580;

	public static final int S_SetUserInfoV4_NICKNAME = 0xB3581;

	public static final int S_SetUserInfoV4_GENDER = 0xB3582;

	public static final int S_SetUserInfoV4_IMPRESA = 0xB3583;

	public static final int S_SetUserInfoV4_BIRTH_DATE = 0xB3584;

	public static final int S_SetUserInfoV4_BIRTHDAY_VALID = 0xB3585;

	public static final int S_SetUserInfoV4_USER_REGION = 0xB3586;

	public static final int S_SetUserInfoV4_PROFILE = 0xB3587;

	public static final int S_SetUserInfoV4_BLOOD_TYPE = 0xB3588;

	public static final int S_SetUserInfoV4_OCCUPATION = 0xB3589;

	public static final int S_SetUserInfoV4_HOBBY = 0xB358A;

	public static final int S_SetUserInfoV4_JOB_TITLE = 0xB358B;

	public static final int S_SetUserInfoV4_HOME_PHONE = 0xB358C;

	public static final int S_SetUserInfoV4_WORK_PHONE = 0xB358D;

	public static final int S_SetUserInfoV4_OTHER_PHONE = 0xB358E;

	public static final int S_SetUserInfoV4_PERSONAL_EMAIL = 0xB358F;

	public static final int S_SetUserInfoV4_WORK_EMAIL = 0xB3590;

	public static final int S_SetUserInfoV4_OTHER_EMAIL = 0xB3591;

	public static final int S_SetUserInfoV4_PRIMARY_EMAIL = 0xB3592;

	public static final int S_SetUserInfoV4_COMPANY = 0xB3593;

	public static final int S_SetUserInfoV4_COMPANY_WEBSITE = 0xB3594;

	public static final int S_SetUserInfoV4_GLOBAL_PERMISSION = 0xB3595;

	public static final int S_SetUserInfoV4_SMS_ONLINE_STATUS = 0xB3596;

	public static final int S_SetUserInfoV4_SAVE_XENO_MSG = 0xB3597;

	/**
	 * VERSION comes last at 0xB3598, giving 25 codes (0x98 - 0x80 + 1).
	 */
	public static final int S_SetUserInfoV4_VERSION = 0xB3598;

	/**
	 * GetContactInfoV4 spans 0xB3980 to 0xB39A1, 34 lines and 34 values. Only BASIC_SERVICE_STATUS
	 * breaks line order; the run has no other gaps.
	 */
	public static final int S_GetContactInfoV4_USER_ID = 0xB3980;

	public static final int S_GetContactInfoV4_VERSION = 0xB3981;

	public static final int S_GetContactInfoV4_URI = 0xB3982;

	public static final int S_GetContactInfoV4_REGISTER_EMAIL = 0xB3983;

	public static final int S_GetContactInfoV4_SID = 0xB3984;

	public static final int S_GetContactInfoV4_MOBILE_NO = 0xB3985;

	public static final int S_GetContactInfoV4_NAME = 0xB3986;

	public static final int S_GetContactInfoV4_NICKNAME = 0xB3987;

	public static final int S_GetContactInfoV4_GENDER = 0xB3988;

	public static final int S_GetContactInfoV4_IMPRESA = 0xB3989;

	public static final int S_GetContactInfoV4_PORTRAIT_CRC = 0xB398A;

	public static final int S_GetContactInfoV4_BIRTH_DATE = 0xB398B;

	public static final int S_GetContactInfoV4_BIRTHDAY_VALID = 0xB398C;

	public static final int S_GetContactInfoV4_CARRIER = 0xB398D;

	public static final int S_GetContactInfoV4_CARRIER_STATUS = 0xB398E;

	public static final int S_GetContactInfoV4_CARRIER_REGION = 0xB398F;

	/**
	 * USER_REGION is 0xB3991, one past the 0xB3990 slot that BASIC_SERVICE_STATUS takes at the end
	 * of the group.
	 */
	public static final int S_GetContactInfoV4_USER_REGION = 0xB3991;

	public static final int S_GetContactInfoV4_PROFILE = 0xB3992;

	public static final int S_GetContactInfoV4_BLOOD_TYPE = 0xB3993;

	public static final int S_GetContactInfoV4_OCCUPATION = 0xB3994;

	public static final int S_GetContactInfoV4_HOBBY = 0xB3995;

	public static final int S_GetContactInfoV4_JOB_TITLE = 0xB3996;

	public static final int S_GetContactInfoV4_HOME_PHONE = 0xB3997;

	public static final int S_GetContactInfoV4_WORK_PHONE = 0xB3998;

	public static final int S_GetContactInfoV4_OTHER_PHONE = 0xB3999;

	public static final int S_GetContactInfoV4_PERSONAL_EMAIL = 0xB399A;

	public static final int S_GetContactInfoV4_WORK_EMAIL = 0xB399B;

	public static final int S_GetContactInfoV4_OTHER_EMAIL = 0xB399C;

	public static final int S_GetContactInfoV4_PRIMARY_EMAIL = 0xB399D;

	public static final int S_GetContactInfoV4_COMPANY = 0xB399E;

	public static final int S_GetContactInfoV4_COMPANY_WEBSITE = 0xB399F;

	public static final int S_GetContactInfoV4_EMAIL_BINDING_ALIAS = 0xB39A0;

	public static final int S_GetContactInfoV4_SCORE_LEVEL = 0xB39A1;

	/**
	 * Declared last but placed at 0xB3990, between CARRIER_REGION 0xB398F and USER_REGION 0xB3991.
	 */
	public static final int S_GetContactInfoV4_BASIC_SERVICE_STATUS = 0xB3990;

	/**
	 * InviteToDownloadMC holds four codes, 0xB4080 to 0xB4083.
	 */
	public static final int S_InviteToDownloadMC_MOBILE_NO = 0xB4080;

	public static final int S_InviteToDownloadMC_PHRASE = 0xB4081;

	public static final int S_InviteToDownloadMC_REASON = 0xB4082;

	public static final int S_InviteToDownloadMC_TEXT = 0xB4083;

	/**
	 * MatchFriends runs 0xB4F80 to 0xB4F8D, 14 codes. START_AGE, END_AGE and AGE are three
	 * separate codes.
	 */
	public static final int S_MatchFriends_VALUE = 0xB4F80;

	public static final int S_MatchFriends_NICKNAME = 0xB4F81;

	public static final int S_MatchFriends_START_AGE = 0xB4F82;

	public static final int S_MatchFriends_END_AGE = 0xB4F83;

	public static final int S_MatchFriends_GENDER = 0xB4F84;

	public static final int S_MatchFriends_NATION = 0xB4F85;

	public static final int S_MatchFriends_PROVINCE = 0xB4F86;

	public static final int S_MatchFriends_CITY = 0xB4F87;

	public static final int S_MatchFriends_BIRTHDAY = 0xB4F88;

	/**
	 * HAS_PORTRAIT 0xB4F8A is declared before SMART_CLIENT_ONLINE 0xB4F89; the values, not the
	 * line order, decide the codes.
	 */
	public static final int S_MatchFriends_HAS_PORTRAIT = 0xB4F8A;

	public static final int S_MatchFriends_SMART_CLIENT_ONLINE = 0xB4F89;

	public static final int S_MatchFriends_URI = 0xB4F8B;

	public static final int S_MatchFriends_AGE = 0xB4F8C;

	public static final int S_MatchFriends_IMPRESA = 0xB4F8D;

	/**
	 * SID is 0xB5081 and BEGIN_DATE, on the next line, is 0xB5080, so the group starts at its
	 * second line.
	 */
	public static final int S_StartVoiceChat_SID = 0xB5081;

	public static final int S_StartVoiceChat_BEGIN_DATE = 0xB5080;

	// Group
	public static final int S_PGGetGroupList_VERSION = 0xB5280;

	/**
	 * PGGetGroupList runs 0xB5280 to 0xB5283. The S_PG groups shown here fill blocks from 0xB52xx
	 * up to 0xB67xx, one block per operation.
	 */
	public static final int S_PGGetGroupList_ATTRIBUTES = 0xB5281;

	public static final int S_PGGetGroupList_URI = 0xB5282;

	public static final int S_PGGetGroupList_IDENTITY = 0xB5283;

	/**
	 * ApplyGroup declares 0xB5680, 0xB5683, 0xB5682, 0xB5681 in that order, covering four codes in
	 * reverse after the first.
	 */
	public static final int S_PGApplyGroup_URI = 0xB5680;

	public static final int S_PGApplyGroup_VALUE = 0xB5683;

	public static final int S_PGApplyGroup_DESC = 0xB5682;

	public static final int S_PGApplyGroup_NICKNAME = 0xB5681;

	/**
	 * CancelApplication uses 0xB5780 and 0xB5781.
	 */
	public static final int S_PGCancelApplication_GROUP_URI = 0xB5780;

	public static final int S_PGCancelApplication_STATUS_CODE = 0xB5781;

	/**
	 * InviteJoinGroup 0xB5980 to 0xB5984 is followed by HandleInviteJoinGroup in the next block,
	 * 0xB5A80 to 0xB5A84; both have five codes.
	 */
	public static final int S_PGInviteJoinGroup_URI = 0xB5980;

	public static final int S_PGInviteJoinGroup_INVITER_NICKNAME = 0xB5981;

	public static final int S_PGInviteJoinGroup_INVITER_REMARK = 0xB5982;

	public static final int S_PGInviteJoinGroup_NICKNAME = 0xB5983;

	public static final int S_PGInviteJoinGroup_STATUS_CODE = 0xB5984;

	public static final int S_PGHandleInviteJoinGroup_GROUP_URI = 0xB5A80;

	public static final int S_PGHandleInviteJoinGroup_INVITEE_NICKNAME = 0xB5A81;

	public static final int S_PGHandleInviteJoinGroup_INVITER_URI = 0xB5A82;

	public static final int S_PGHandleInviteJoinGroup_INVITER_NICKNAME = 0xB5A83;

	public static final int S_PGHandleInviteJoinGroup_ACTION = 0xB5A84;

	/**
	 * QuitGroup, DeleteGroup and DeleteGroupMember sit at 0xB5880, 0xB6680 and 0xB6780, so only
	 * the last two are adjacent blocks.
	 */
	public static final int S_PGQuitGroup_URI = 0xB5880;

	public static final int S_PGDeleteGroup_URI = 0xB6680;

	public static final int S_PGDeleteGroupMember_URI = 0xB6780;

	public static final int S_PGDeleteGroupMember_STATUS_CODE = 0xB6781;

	/**
	 * GetGroupInfo runs 0xB5F80 to 0xB5F94, 21 codes in line order.
	 */
	public static final int S_PGGetGroupInfo_ATTRIBUTES = 0xB5F80;

	public static final int S_PGGetGroupInfo_URI = 0xB5F81;

	public static final int S_PGGetGroupInfo_ATTRIBUTES_VERSION = 0xB5F82;

	public static final int S_PGGetGroupInfo_STATUS_CODE = 0xB5F83;

	public static final int S_PGGetGroupInfo_NAME = 0xB5F84;

	public static final int S_PGGetGroupInfo_CATEGORY = 0xB5F85;

	public static final int S_PGGetGroupInfo_INTRODUCE = 0xB5F86;

	public static final int S_PGGetGroupInfo_BULLETIN = 0xB5F87;

	public static final int S_PGGetGroupInfo_PORTRAIT_CRC = 0xB5F88;

	public static final int S_PGGetGroupInfo_SEARCHABLE = 0xB5F89;

	public static final int S_PGGetGroupInfo_JOIN_APPROVED_TYPE = 0xB5F8A;

	public static final int S_PGGetGroupInfo_CURRENT_MEMBER_COUNT = 0xB5F8B;

	public static final int S_PGGetGroupInfo_LIMIT_MEMBER_COUNT = 0xB5F8C;

	public static final int S_PGGetGroupInfo_SET_GROUP_PORTRAIT_HDS = 0xB5F8D;

	public static final int S_PGGetGroupInfo_GET_GROUP_PORTRAIT_HDS = 0xB5F8E;

	public static final int S_PGGetGroupInfo_CREATE_TIME = 0xB5F8F;

	public static final int S_PGGetGroupInfo_DESTROY_TIME = 0xB5F90;

	/**
	 * The last four GetGroupInfo names are spelled S_PGGETGROUPINFO_ in capitals but continue the
	 * same run, 0xB5F91 to 0xB5F94. A search by the prefix S_PGGetGroupInfo_ with exact case
	 * misses them.
	 */
	public static final int S_PGGETGROUPINFO_GROUP_RANK = 0xB5F91;

	public static final int S_PGGETGROUPINFO_MAX_RANK = 0xB5F92;

	public static final int S_PGGETGROUPINFO_GROUP_TYPE = 0xB5F93;

	public static final int S_PGGETGROUPINFO_ENABLE_MEMBER_INVITED = 0xB5F94;

	/**
	 * GetGroupMembers runs 0xB5B80 to 0xB5B8A in line order, 11 codes.
	 */
	public static final int S_PGGetGroupMembers_URI = 0xB5B80;

	public static final int S_PGGetGroupMembers_ATTRIBUTES = 0xB5B81;

	public static final int S_PGGetGroupMembers_PAGE_SIZE = 0xB5B82;

	public static final int S_PGGetGroupMembers_PAGE_NO = 0xB5B83;

	public static final int S_PGGetGroupMembers_STATUS_CODE = 0xB5B84;

	public static final int S_PGGetGroupMembers_TOTAL_PAGE = 0xB5B85;

	public static final int S_PGGetGroupMembers_NICKNAME = 0xB5B86;

	public static final int S_PGGetGroupMembers_IDENTITY = 0xB5B87;

	public static final int S_PGGetGroupMembers_USER_ID = 0xB5B88;

	public static final int S_PGGetGroupMembers_MEMBER_T6SVCID = 0xB5B89;

	public static final int S_PGGetGroupMembers_PRESENCE = 0xB5B8A;

	/**
	 * CreateGroup spans 0xB6580 to 0xB6590, 17 codes. It includes both S_PGCreateGroup_JOIN_
	 * 0xB6585 and S_PGCreateGroup_JOIN_APPROVED_TYPE 0xB6590, which are different codes.
	 */
	public static final int S_PGCreateGroup_NAME = 0xB6580;

	public static final int S_PGCreateGroup_CATEGORY = 0xB6581;

	public static final int S_PGCreateGroup_TAGS = 0xB6582;

	public static final int S_PGCreateGroup_INTRODUCE = 0xB6583;

	public static final int S_PGCreateGroup_BULLETIN = 0xB6584;

	public static final int S_PGCreateGroup_JOIN_ = 0xB6585;

	public static final int S_PGCreateGroup_APPROVED_TYPE = 0xB6586;

	public static final int S_PGCreateGroup_ENABLE_SEARCHED = 0xB6587;

	/**
	 * These three lines run backwards: GROUP_TYPE 0xB658A, CITY_CODE 0xB6589, PROVINCE_CODE
	 * 0xB6588.
	 */
	public static final int S_PGCreateGroup_GROUP_TYPE = 0xB658A;

	public static final int S_PGCreateGroup_CITY_CODE = 0xB6589;

	public static final int S_PGCreateGroup_PROVINCE_CODE = 0xB6588;

	public static final int S_PGCreateGroup_VALUE = 0xB658B;

	public static final int S_PGCreateGroup_URI = 0xB658C;

	public static final int S_PGCreateGroup_ATTRIBUTES_VERSION = 0xB658D;

	public static final int S_PGCreateGroup_MEMBER_LIST_MAJOR_VERSION = 0xB658E;

	public static final int S_PGCreateGroup_MEMBER_LIST_MINOR_VERSION = 0xB658F;

	public static final int S_PGCreateGroup_JOIN_APPROVED_TYPE = 0xB6590;

	/**
	 * HandleApplication holds five codes, 0xB5E80 to 0xB5E84.
	 */
	public static final int S_PGHandleApplication_GROUP_URI = 0xB5E80;

	public static final int S_PGHandleApplication_APPLY_USER_URI = 0xB5E81;

	public static final int S_PGHandleApplication_APPROVE_ADVICE = 0xB5E82;

	public static final int S_PGHandleApplication_NOTE = 0xB5E83;

	public static final int S_PGHandleApplication_STATUS_CODE = 0xB5E84;

	/**
	 * GROUP_URI 0xB5D81 is declared before ATTRIBUTES 0xB5D80. The update group below uses the
	 * block one lower, 0xB5C8x.
	 */
	public static final int S_PGGetPersonalInfo_GROUP_URI = 0xB5D81;

	public static final int S_PGGetPersonalInfo_ATTRIBUTES = 0xB5D80;

	public static final int S_PGGetPersonalInfo_GROUP_NICKNAME = 0xB5D82;

	public static final int S_PGGetPersonalInfo_IIC_NICKNAME = 0xB5D83;

	public static final int S_PGGetPersonalInfo_SMS_RECV_POLICY = 0xB5D84;

	public static final int S_PGGetPersonalInfo_MSG_RECV_POLICY = 0xB5D85;

	public static final int S_PGGetPersonalInfo_CLIENT_ = 0xB5D86;

	public static final int S_PGGetPersonalInfo_DATA = 0xB5D87;

	public static final int S_PGGetPersonalInfo_STATUS_CODE = 0xB5D88;

	/**
	 * The update group has one CLIENT_DATA code, 0xB5C84, while the get group has two, CLIENT_ and
	 * DATA, so shared fields sit at different positions: MSG_RECV_POLICY is 0x83 here and 0x85 in
	 * S_PGGetPersonalInfo.
	 */
	public static final int S_PGUpdatePersonalInfo_GROUP_URI = 0xB5C80;

	public static final int S_PGUpdatePersonalInfo_GROUP_NICKNAME = 0xB5C81;

	public static final int S_PGUpdatePersonalInfo_SMS_RECV_POLICY = 0xB5C82;

	public static final int S_PGUpdatePersonalInfo_MSG_RECV_POLICY = 0xB5C83;

	public static final int S_PGUpdatePersonalInfo_CLIENT_DATA = 0xB5C84;

	public static final int S_PGUpdatePersonalInfo_STATUS_CODE = 0xB5C85;

	/**
	 * SearchGroup spans 0xB5580 to 0xB5592: 19 lines and 19 distinct values, but in scrambled
	 * order. URI 0xB558A is first, SID 0xB5580 third, HOT 0xB5592 comes before RANK 0xB5591, and
	 * ATTRIBUTES 0xB5587 is last.
	 */
	public static final int S_PGSearchGroup_URI = 0xB558A;

	public static final int S_PGSearchGroup_CATEGORY = 0xB5581;

	public static final int S_PGSearchGroup_SID = 0xB5580;

	public static final int S_PGSearchGroup_TAGS = 0xB5582;

	public static final int S_PGSearchGroup_PAGE_NO = 0xB5583;

	public static final int S_PGSearchGroup_KEYWORDS = 0xB5584;

	public static final int S_PGSearchGroup_PROVINCE_CODE = 0xB5585;

	public static final int S_PGSearchGroup_CITY_CODE = 0xB5586;

	public static final int S_PGSearchGroup_PAGE_SIZE = 0xB5588;

	public static final int S_PGSearchGroup_GROUP_COUNT = 0xB5589;

	public static final int S_PGSearchGroup_NAME = 0xB558B;

	public static final int S_PGSearchGroup_INTRODUCE = 0xB558C;

	public static final int S_PGSearchGroup_CURRENT_MEMBER_COUNT = 0xB558D;

	public static final int S_PGSearchGroup_LIMIT_MEMBER_COUNT = 0xB558E;

	public static final int S_PGSearchGroup_VALID_TYPE = 0xB558F;

	public static final int S_PGSearchGroup_GET_GROUP_PORTRAIT_HDS = 0xB5590;

	public static final int S_PGSearchGroup_HOT = 0xB5592;

	public static final int S_PGSearchGroup_RANK = 0xB5591;

	public static final int S_PGSearchGroup_ATTRIBUTES = 0xB5587;

	/**
	 * The S_ subscribe groups carry only ID and VERSION, and the order changes from BN_: ID is
	 * 0x82 in BN_SubscribeService (0x33182) but 0x80 here (0xB3180).
	 */
	public static final int S_SubscribeService_ID = 0xB3180;

	public static final int S_SubscribeService_VERSION = 0xB3181;

	public static final int S_UnsubscribeService_ID = 0xB3280;

	public static final int S_UnsubscribeService_VERSION = 0xB3281;

	/**
	 * The IN_ constants have no operation name and fill 0xE0080 to 0xE0093, 20 distinct values in
	 * mixed order. METHOD 0x81 and SESSION_ID 0x82 come before TYPE 0x80.
	 */
	public static final int IN_METHOD = 0xE0081;
	public static final int IN_SESSION_ID = 0xE0082;
	public static final int IN_TYPE = 0xE0080;
	public static final int IN_NAME = 0xE0083;
	public static final int IN_SIZE = 0xE0084;
	public static final int IN_URL = 0xE0085;
	public static final int IN_ID = 0xE0086;
	public static final int IN_MD5 = 0xE0087;
	public static final int IN_FILE_TYPE = 0xE0088;
	public static final int IN_ACTION = 0xE0089;
	public static final int IN_REASON = 0xE008A;
	public static final int IN_OPERATE = 0xE008B;
	public static final int IN_COMPLETESIZE = 0xE008C;
	/**
	 * INNER_IP 0xE008E comes before PREFER_TYPES 0xE008D, and the next two lines also swap 0x90
	 * and 0x8F.
	 */
	public static final int IN_INNER_IP = 0xE008E;
	public static final int IN_PREFER_TYPES = 0xE008D;
	public static final int IN_NET_TYPE = 0xE0090;
	public static final int IN_OUTER_IP = 0xE008F;
	/**
	 * TCP_PORT takes the highest IN_ value, 0xE0093, though it is declared before the UDP ports at
	 * 0xE0091 and 0xE0092.
	 */
	public static final int IN_TCP_PORT = 0xE0093;
	public static final int IN_UDP_INNER_PORT = 0xE0091;
	public static final int IN_UDP_OUTER_PORT = 0xE0092;
	/**
	 * The three plain O_ codes sit in the 00 block, 0xD0080 to 0xD0082.
	 */
	public static final int O_MODES = 0xD0080;
	public static final int O_MAX_SIZE = 0xD0081;
	public static final int O_TYPES = 0xD0082;
	/**
	 * O_ShareContent runs 0xD4980 to 0xD498B in line order, 12 codes. It shares the 49 digits with
	 * M_ShareContent, but its fields sit at other positions: NAME is 0x88 here and 0x81 there, and
	 * URL is 0x8A here and 0x83 there.
	 */
	public static final int O_ShareContent_ID = 0xD4980;
	public static final int O_ShareContent_MODES = 0xD4981;
	public static final int O_ShareContent_MAX_SIZE = 0xD4982;
	public static final int O_ShareContent_OUTER_IP = 0xD4983;
	public static final int O_ShareContent_INNER_IP = 0xD4984;
	public static final int O_ShareContent_PORT = 0xD4985;
	public static final int O_ShareContent_TYPE = 0xD4986;
	public static final int O_ShareContent_SESSION_ID = 0xD4987;
	public static final int O_ShareContent_NAME = 0xD4988;
	public static final int O_ShareContent_SIZE = 0xD4989;
	public static final int O_ShareContent_URL = 0xD498A;
	/**
	 * MD5 closes the run at 0xD498B. IN_MD5 is a different code, 0xE0087.
	 */
	public static final int O_ShareContent_MD5 = 0xD498B;
}
