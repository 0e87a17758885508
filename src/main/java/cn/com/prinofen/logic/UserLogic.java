package cn.com.prinofen.logic;

//用户相关操作
public class UserLogic extends BaseLogic {

    /**
     * Every constant in this class is a compile-time constant, so the Java compiler copies its
     * value into each class that reads it. After changing a value, rebuild every class that uses
     * it, or old and new values will be mixed. These three ints are distinct QR target types (0,
     * 1, 2), and a new type needs a value not already taken.
     */
    public static final int CREATE_QR_TYPE_TO_USERINFO = 0;
    public static final int CREATE_QR_TYPE_TO_PGROUPINFO = 1;
    public static final int CREATE_QR_TYPE_TO_PUBLICPLATFORMCONTACTINFO = 2;

    /**
     * This is the literal group name 未分组 ("ungrouped"). Only this exact text matches, so
     * translating, trimming or re-encoding it gives a different string.
     */
    public static final String BUDDY_LIST = "未分组";

    /**
     * A buddy state of 1 marks a contact as a buddy.
     */
    public static final int BUDDY_STATE_BUDDY = 1;

    /**
     * The name ends in an underscore but the value does not. This is a separate key from
     * EXTRA_PROFILEINFOVERSION below, whose value carries the full package prefix, so the two are
     * not interchangeable.
     */
    public static final String EXTRA_PROFILEINFOVERSION_ = "EXTRA_PROFILEINFOVERSION";

    /**
     * The version keys from here down to EXTRA_PUBLICPLATFORMLISTVERSION are bare names with no
     * package prefix, unlike most keys in this class.
     */
    public static final String EXTRA_DGGROUPLISTINFOVERSION = "EXTRA_DGGROUPLISTINFOVERSION";
    public static final String EXTRA_PGGROUPLISTINFOVERSION = "EXTRA_PGGROUPLISTINFOVERSION";

    public static final String EXTRA_CONTACTLISTINFOVERSION = "EXTRA_CONTACTLISTINFOVERSION";

    public static final String EXTRA_CONTACTGROUPVERSION = "EXTRA_CONTACTGROUPVERSION";

    public static final String EXTRA_BLACKLISTVERSION = "EXTRA_BLACKLISTVERSION";

    public static final String EXTRA_PUBLICPLATFORMLISTVERSION = "EXTRA_PUBLICPLATFORMLISTVERSION";

    public static final String EXTRA_USER_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_USER_URI";

    public static final String EXTRA_USER_ID = "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID";

    public static final String EXTRA_ERROR_REASON = "cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON";

    /**
     * Blocked and stranger states are held as strings ("1" and "-1"), not ints. Test them with
     * equals(), because == on strings compares references.
     */
    public static final String BUDDY_IS_BLOCKED = "1";

    public static final String BUDDY_IS_STRANGER = "-1";

    /**
     * Only the string value identifies an action or extra; the constant name plays no part at
     * runtime. Renaming a constant changes nothing, but editing its value changes the key that
     * every sender and receiver must share.
     */
    public final static String ACTION_CREATEBUDDYLIST = "cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST";
    public final static String ACTION_DELETEBUDDYLIST = "cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST";
    public final static String ACTION_INIVTEUSER = "cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER";
    public final static String ACTION_INIVTEONLINEUSER = "cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER";

    public final static String ACTION_DELCONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT";

    public final static String ACTION_PROCESS_ADD_REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST";

    public static final String ACTION_PROCESS_PUBLIC_MOBILE = "cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE";

    public static final String ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST";

    public final static String ACTION_GET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT";
    public final static String ACTION_GET_CONTACTINFO = "cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO";

    public final static String ACTION_SET_SYSTEM_CONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT";

    public final static String ACTION_UPLOAD_SYSTEM_CONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT";


    public final static String ACTION_GET_PERINFO = "cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO";
    public final static String ACTION_SET_USERINFO = "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO";
    public final static String ACTION_SET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT";
    public final static String ACTION_SET_CONTACTINFO = "cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO";
    public final static String ACTION_ADDBUDDY = "cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY";
    public final static String ACTION_ADDBUDDY_FINISH = "cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH";
    public final static String ACTION_UPDATE_CONTACTGROUPINFO = "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO";
    public final static String ACTION_UPDATE_CONTACTLISTINFO = "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO";

    public final static String ACTION_UPDATE_CONTACTLISTINFO_FINISH = "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH";


    public final static String ACTION_PROCESS_INVITED_JOINGROUP = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP";
    public final static String ACTION_PROCESS_JOINGROUP_REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST";

    public final static String ACTION_GET_CONTACTINFO_ONLINE_STATUS = "cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS";

    public final static String ACTION_PERMISSION_RESPONSE = "cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE";

    public final static String ACTION_ADD_TO_BLACKLIST = "cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST";
    public final static String ACTION_REMOVE_FROM_BLACKLIST = "cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST";
    public final static String ACTION_SUCCESS_SYNC_NET_ACCOUNT_SID = "cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_SYNC_NET_ACCOUNT_SID";
    public final static String ACTION_SUCCESS_INSERT_USER_INFO = "cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO";
    public final static String ACTION_CHANGE_PROFILEINFO = "cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO";
    public final static String ACTION_DELCHAT = "cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT";
    public final static String ACTION_OPEN_VIP = "cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP";
    public static final String ACTION_GET_BLACKLIST = "cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST";

    public static final String ACTION_FULL_AMOUNT_UPLOAD_SYSTEM_CONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_FULL_AMOUNT_UPLOAD_SYSTEM_CONTACT";

    public static final String ACTION_DOWNLOAD_PERSONALBACKGROUND = "cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND";
    public static final String ACTION_UPLOAD_PERSONALBACKGROUND = "cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND";

    public static final String ACTION_CONTACT_BACKGROUND = "cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND";

    public static final String ACTION_GET_RECENT_IMAGES = "cn.com.prinofen.logic.UserLogic.ACTION_GET_RECENT_IMAGES";

    public static final String ACTION_NEW_DYNAMIC_EMOTION_DELETE = "cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DELETE";
    public static final String ACTION_GET_DYNAMIC_EMOTION = "cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION";
    /**
     * The call-packet action and extras are also bare strings without the package prefix. Any
     * other key elsewhere with the same text is the same key.
     */
    public static final String ACTION_PRINOFEN_CALL_PACKET_WXSHARE = "ACTION_PRINOFEN_CALL_PACKET_WXSHARE";
    public static final String PRINOFEN_CALL_PACKET_CREATELIMIT = "PRINOFEN_CALL_PACKET_CREATELIMIT";
    public static final String PRINOFEN_CALL_PACKET_DURATION = "PRINOFEN_CALL_PACKET_DURATION";
    public static final String PRINOFEN_CALL_PACKET_ID = "PRINOFEN_CALL_PACKET_ID";
    public static final String PRINOFEN_CALL_PACKET_RESULTCODE = "PRINOFEN_CALL_PACKET_RESULTCODE";
    public static final String PRINOFEN_CALL_PACKET_SHARE_IMAGE_URL = "PRINOFEN_CALL_PACKET_SHARE_IMAGE_URL";
    public static final String PRINOFEN_CALL_PACKET_TAG = "PRINOFEN_CALL_PACKET_TAG";
    public static final String PRINOFEN_CALL_PACKET_URL = "PRINOFEN_CALL_PACKET_URL";
    public static final String ACTION_KICK_DEVICE = "cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE";


    //user profile
    public static final String EXTRA_USERINFO_VERSON = "cn.com.prinofen.logic.EXTRA_USERINFO_VERSON";
    public static final String EXTRA_USERINFO_URI = "cn.com.prinofen.logic.EXTRA_USERINFO_URI";

    public static final String EXTRA_PROFILEINFOVERSION = "cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION";
    public static final String EXTRA_PROFILEINFOVERSION_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION_ID";

    public static final String EXTRA_USERINFO_ONLINE_RESULT = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_RESULT";
    public static final String EXTRA_USERINFO_ONLINE_STATUS = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS";
    public static final String EXTRA_USERINFO_NICK_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME";
    public static final String EXTRA_USERINFO_PORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT";

    public static final String EXTRA_USERINFO_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME";
    public static final String EXTRA_USERINFO_IMPRESA = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA";
    public static final String EXTRA_USERINFO_GENDER = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER";
    public static final String EXTRA_USERINFO_BIRTH_DATE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE";
    public static final String EXTRA_USERINFO_USER_REGION = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION";
    public static final String EXTRA_USERINFO_SCORE_LEVEL = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL";
    public static final String EXTRA_USERINFO_CARRIER = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER";

    public static final String EXTRA_USERINFO_MOBILE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE";
    public static final String EXTRA_USERINFO_SID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID";
    public static final String EXTRA_NET_FIRST_ACCOUNT_SID = "EXTRA_NET_FIRST_ACCOUNT_SID";

    public static final String EXTRA_USERINFO_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID";
    public static final String EXTRA_USERINFO_LOCAL_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME";
    public static final String EXTRA_USERINFO_CONTACT_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE";
    public static final String EXTRA_USERINFO_ATTENTION = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION";
    public static final String EXTRA_USERINFO_SUBFETION_UNSURE = "cn.com.prinofen.logic.EXTRA_USERINFO_SUBFETION_UNSURE";
    public static final String EXTRA_USERINFO_USERREGULATIONS = "cn.com.prinofen.logic.EXTRA_USERINFO_USERREGULATIONS";

    public static final String EXTRA_USERINFO_RECOMMEND_FRIENDS_SID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_SID";
    public static final String EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM ";


    /**
     * These tags are package-private, so only classes in cn.com.prinofen.logic can read them.
     */
    static final String CONTACTLIST_TAG = "--abc--getContactList--";
    static final String CONTACTGROUP_TAG = "--abc--getContactGroup--";

    public static final String EXTRA_PERMISSION = "cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION";
    public static final String EXTRA_ATTENTION = "com.prinofen.logic.UserLogic.EXTRA_PERMISSION";

    public static final String EXTRA_IS_HD_PORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_IS_HD_PORTRAIT";

    /**
     * The type extra says which field EXTRA_SET_USERINFO_CONTENT holds. Read it together with the
     * int values in EXTRA_SET_USERINFO_TYPE_NAME through EXTRA_SET_USERINFO_TYPE_LOCATION.
     */
    public final static String EXTRA_SET_USERINFO_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE";
    public final static String EXTRA_SET_USERINFO_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT";

    /**
     * These are the values for EXTRA_SET_USERINFO_TYPE, one per editable profile field, numbered
     * from 1 to 5. Zero selects none of them.
     */
    public static final int EXTRA_SET_USERINFO_TYPE_NAME = 1;
    public static final int EXTRA_SET_USERINFO_TYPE_IMPRESA = 2;
    public static final int EXTRA_SET_USERINFO_TYPE_GENDER = 3;
    public static final int EXTRA_SET_USERINFO_TYPE_BRITHDAY = 4;
    public static final int EXTRA_SET_USERINFO_TYPE_LOCATION = 5;

    public static final String EXTRA_SET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT";

    public final static String EXTRA_SETCONTACT_INFO_GROUP_LIST = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST";

    public final static String EXTRA_SETCONTACT_INFO_LOCALNAME = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME";

    public final static String EXTRA_SETCONTACT_INFO_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE";

    public final static String EXTRA_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID";

    /**
     * The id of the contact being deleted, paired with EXTRA_IS_DEL_BOTH for ACTION_DELCONTACT.
     */
    public final static String EXTRA_BE_DEL_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID";
    public final static String EXTRA_IS_DEL_BOTH = "cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH";

    public final static String EXTRA_ADDBUDDY_DESC = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC";

    public final static String EXTRA_BASIC_SERVICE_STATUS = "cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS";
    public final static String EXTRA_SET_SYSTEM_CONTACT_BIT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT";

    public final static String EXTRA_SET_SYSTEM_CONTACT_NEED_SAVE_TO_CACHE = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO";

    public final static String EXTRA_SYSTEM_CONTACT_FORCE = "cn.com.prinofen.logic.UserLogic.EXTRA_SYSTEM_CONTACT_FORCE";

    public static final String EXTRA_SOURCE_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID";
    public static final String EXTRA_GROUP_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI";

    public static final String ACCEPT_TYPE = "Accept";

    public static final String CONTENT_TYPE_VALUE = "*/*";

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String APPLICATION_JSON = "application/json";

    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String COOKIE = "Cookie";

    public static final String EXTRA_SMS_INVITE_ONLINE_TEL = "cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_TEL";

    public static final String EXTRA_SMS_INVITE_ONLINE_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_CONTENT";

    public static final String EXTRA_SMS_INVITE_ONLINE_STATUS_CODE = "cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_STATUS_CODE";


    public static final String EXTRA_CONTACT_ADDBUDDY = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY";

    public static final String EXTRA_ISBLACK = "cn.com.prinofen.logic.UserLogic.EXTRA_ISBLACK";

    public static final String ACTION_GET_NICKNAME = "cn.com.prinofen.logic.UserLogic.ACTION_GET_NICKNAME";

    public static final String EXTRA_GET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_GET_USERPORTRAIT";


    public static final String EXTRA_MUTIL_LOGIN_DEVICE_BEFORE = "cn.com.prinofen.logic.UserLogic.EXTRA_MUTIL_LOGIN_DEVICE_BEFORE";
    public static final String EXTRA_KICK_DEVICE_STATUS_CODE = "cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE";
    public static final String EXTRA_KICK_DEVICE_ID_BEFORE = "cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE";
    public static final String EXTRA_KICK_DEVICE_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID";

    //二维码
    public static final String CREATE_QR_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE";
    public static final String CREATE_ANALYSIS_QR_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE";
    public static final String CREATE_ANALYSIS_QR_RESULT_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_RESULT";

    public static final String CREATE_QR_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_NAME";
    public static final String CREATE_QR_PIC_URL = "cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL";
    public static final String CREATE_QR_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_ID";
    public static final String CREATE_QR_NUMBER_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_NUMBER_ID";
    public static final String CREATE_QR_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_URI";
    public static final String CREATE_QR_WIDE = "cn.com.prinofen.logic.UserLogic.EXTRA_WIDE";
    public static final String CREATE_QR_LENGTH = "cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH";
    public static final String CREATE_QR_URITYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE";
    public static final String CREATE_QR_CRC = "cn.com.prinofen.logic.UserLogic.EXTRA_CRC";
    public static final String CREATE_QR_STATUS_CODE = "cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE";


    /**
     * The SMS template keys below share the UserLogic prefix even though they concern templates
     * and contact-group management.
     */
    public static final String EXTRA_ADDBUDDYPHRASE = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE";

    public static final String EXTRA_TEMPALTE_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT";
    public static final String EXTRA_TEMPALTE_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID";
    public static final String EXTRA_GET_SMS_TEMPLATE_LIST = "cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST";
    public static final String EXTRA_TEMPALTE_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME";
    public static final String EXTRA_DELETE_SMS_TEMPLATE = "cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE";
    public static final String EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE = "cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE";
    public static final String EXTRA_CREATE_GROUP_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_GROUP_NAME";
    public static final String EXTRA_CONTACT_MANAGE_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_ID";
    public static final String EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS";

}
