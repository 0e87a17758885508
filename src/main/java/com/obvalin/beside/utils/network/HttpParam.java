/*
 * String constants used as HTTP request parameter keys, plus three MIME type values for audio,
 * image and video. The class holds no state and no methods, and callers read the public static
 * final fields directly; as compile-time constants their values are inlined wherever they are
 * used. Many names share one string and so are aliases that produce the same key. Two such
 * constants used as keys in one map replace each other. Some pairs differ only in letter case,
 * such as "pageNo" and "pageno", and are separate keys because string comparison is
 * case-sensitive.
 */
package com.obvalin.beside.utils.network;

/**
 * HTTP request parameter names and MIME types.
 */
public class HttpParam {

    /**
     * Value is "bid"; LASTBID further down adds a "last" prefix to the same stem.
     */
    public static final String B_ID = "bid";
    public static final String LOGICPOOL = "logicpool";

    /**
     * The key is "helptype", without the "id" suffix that the constant name carries.
     */
    public static final String HELP_TYPE_ID = "helptype";

    /**
     * USERID, USER_ID and PERSONAL_PAGE_USERID all hold "userid", so any of the three names
     * produces the same key.
     */
    public static final String USERID = "userid";
    public static final String USER_ID = "userid";

    /**
     * Single "attachment" key; ATTLIST further down is the separate "attlist" key, so the two are
     * not interchangeable.
     */
    public static final String ATTACHMENT = "attachment";
    /** 版本名称 */
    public static final String VERSION_NAME = "version";

    /**
     * The key is "ckey"; CLOUD_KEY next to it is "tkey", so only the first letter tells the two
     * apart in a request.
     */
    public static final String APP_CKEY = "ckey";
    /**
     * The value "tkey" does not follow the constant name, so use this constant rather than
     * rebuilding the string from the name.
     */
    public static final String CLOUD_KEY = "tkey";
    /** Broadcast content */
    public static final String BROADCAST_CONTENT = "broadcastcontent";
    /** The GroupId */
    public static final String GROUP_ID = "groupid";
    /** The group URI */
    public static final String GROUP_URI = "groupuri";
    /** The group URI of a report */
    public static final String REPORT_GROUP_URI = "groupuri";
    /** The GroupName */
    public static final String GROUP_NAME = "groupname";
    /** Join description */
    public static final String JOINDESC = "joindesc";
    /** The image URL */
    public static final String IMAGEURL = "imageurl";
    /**
     * Key "friendgroupid" is distinct from GROUP_ID's "groupid".
     */
    public static final String FRIEND_GROUP_ID = "friendgroupid";

    /** The topicId. */
    public static final String TOPIC_ID = "topicid";

    /** Appointment ID */
    public static final String APPOINTMENTID = "appointmentid";

    /** The ReplyId. */
    public static final String REPLYID = "replyid";
    public static final String REPLYFLOOR = "replyfloor";

    /** The ParentId. */
    public static final String PARENT_ID = "parentid";
    /**
     * Key "commentid"; LASTCOMMENTID prefixes "last" to the same stem.
     */
    public static final String COMMENT_ID = "commentid";

    /** 客户端类型 */
    public static final String CLIENTTYPE = "clienttype";
    /** the audio format */
    public static final String MIME_AUDIO = "audio/amr";
    /** 图片格式 */
    public static final String MIME_IMAGE = "image/jpeg";
    /** 视频格式 */
    public static final String MIME_VIDEO = "video/mp4";

    public static final String DISTANCE = "distance";
    /** more type */
    public static final String MORE_TYPE = "type";
    /** page no. */
    public static final String PAGE_NO = "pageNo";
    /** page size. */
    public static final String PAGE_SIZE = "pageSize";
    /** 用户性别 */
    public static final String SEX = "sex";

    /** broadcast id */
    public static final String BROADCAST_ID = "broadcastid";
    /** count */
    public static final String COUNT = "count";

    /** page number */
    public static final String PAGE = "page";
    /** the topic type id */
    public static final String TOPIC_TYPE_ID = "topictypeid";
    /** the user age */
    public static final String AGE = "age";
    /** 经度 */
    public static final String LONGITUDE = "longt";
    /** 纬度 */
    public static final String LATITUDE = "lat";
    /** Attachment uri */
    public static final String TYPE_URI = "uri";
    /** Attachment source */
    public static final String TYPE_SOURCE = "source";
    /** Attachment author */
    public static final String TYPE_AUTHOR = "author";
    /** Attachment thumbnail uri */
    public static final String TYPE_THUMBURI = "thumburi";
    /** Attachment title */
    public static final String TYPE_TITLE = "title";
    /** Attachment category */
    public static final String TYPE_CATEGORY = "category";
    /** Attachment range */
    public static final String TYPE_RANGE = "range";
    /** 类别名称 */
    public static final String CATEGORY = "category";

    /** Range */
    public static final String RANGE = "range";

    /** anonymous flag */
    public static final String ANONYMOUS = "anonymous";
    /** 父帖子是否匿名 */
    public static final String PARENTANONYMOUS = "parentanonymous";
    /** the content */
    public static final String CONTENT = "content";
    /** 父帖子用户的ID */
    public static final String PARETN_USER_ID = "parentuid";
    /** 时间 */
    public static final String TIME = "time";
    /** 匿名帖子的唯一识别 */
    public static final String ANONYMOUSUID = "anonymousuid";
    /** 父帖子的匿名识别 */
    public static final String PARENTANONYMOUSUID = "parentanonymousuid";
    /**
     * Key "topdata"; ONLY_TOP_DATA further down is a separate "onlytopdata" key.
     */
    public static final String TOPDATA = "topdata";
    /** 更新时间 */
    public static final String UPDATETIME = "updatetime";
    public static final String ONLINETIME = "onlinetime";

    /** 偏移 */
    public static final String OFFSET = "offset";
    /** 群组偏移 */
    public static final String GROUP_OFFSET = "groupoffset";
    /** 联系人偏移 */
    public static final String CONTACT_OFFSET = "contactoffset";
    /** 个人偏移 */
    public static final String PERSON_OFFSET = "personoffset";

    /** 移交该群的管理员身份给其他成员  */
    public static final String ADOPTEDID = "adoptedid";
    /** ID */
    public static final String ID = "id";
    /** 标签 */
    public static final String TAGS = "tags";
    /** the size of post per page */
    public static final String PAGESIZE = "pagesize";
    /** the page index of post per page */
    public static final String PAGENO = "pageno";
    /** type */
    public static final String TYPE = "type";
    public static final String ACTIVE = "active";
    /** 附件列表 */
    public static final String ATTLIST = "attlist";
    /**
     * Key "hid"; UP_HID and DOWN_HID form "uphid" and "downhid" from the same stem.
     */
    public static final String HID = "hid";
    /** 目标ID */
    public static final String TARGETID = "targetid";
    public static final String ONLY_TOP_DATA = "onlytopdata";
    public static final String UP_HID = "uphid";
    public static final String DOWN_HID = "downhid";
    /** 最后更新时间 */
    public static final String LASTTIME = "lasttime";
    /**
     * LASTID, LASTBID, LASTCOMMENTID and LASTRELATEDTYPE each prefix "last" to another key's stem,
     * and each is its own key, not an alias of the unprefixed one.
     */
    public static final String LASTID = "lastid";

    public static final String LASTBID = "lastbid";
    public static final String LASTCOMMENTID = "lastcommentid";
    /** 偏移时间 */
    public static final String OFFSET_TIME = "offsettime";
    public static final String LASTRELATEDTYPE = "lastrelatedtype";
    /**
     * The key is "mid", which does not spell out the constant name.
     */
    public static final String MARK_ID = "mid";

    /** 作者ID */
    public static final String AUTHORID = "authorid";
    public static final String MSG_KEY = "msgkey";
    /** 设置类型 */
    public static final String SETTING_TYPE = "type";
    /** 设置开关 */
    public static final String SETTING_SWITCH = "switch";
    /** user id */
    public static final String U_ID = "uid";
    /** 原因 */
    public static final String REASON = "reason";
    /** 奖励 */
    public static final String REWARD = "reward";
    /** 设置字体颜色 */
    public static final String FONTCOLOR = "fontcolor";
    /** 分享类型 */
    public static final String SHARETYPE = "sharingtype";
    public static final String STATUS = "status";
    public static final String ISCONTACTBROADCAST = "iscontactbroadcast";
    public static final String IMPRESSIONTEXT = "impressiontext";
    public static final String KEYWORD = "keyword";
    public static final String FILTER = "filter";

    /***************************************  Broadcast params  **********************************************/
    /** client type */
    public static final String CLIENT_TYPE = "clienttype";

    //====================================vest 名称========================================//
    /** 马甲 */
    public static final String VEST = "vest";
    /** 名称 */
    public static final String NAME = "name";
    /** 性别 */
    public static final String GENDER = "gender";
    /** 马甲名称 */
    public static final String TOPIC_VEST_NAME = "vestname";
    /**
     * The key is bare "image", while the gender field in this group uses the prefixed "vestgender"
     * and the name uses "vestname", so one key's form can't be derived from another's.
     */
    public static final String TOPIC_VEST_IMAGE = "image";
    public static final String TOPIC_VEST_GENDER = "vestgender";
    public static final String VEST_BIRTHDAY = "birthday";
    public static final String VEST_PROVINCEID = "provinceid";
    public static final String VEST_CITYID = "cityid";
    /**
     * Same "switch" string as SETTING_SWITCH, so the two name one key.
     */
    public static final String VEST_SWITCH = "switch";
    public static final String COMPANY = "company";
    /**
     * Key "begin"; BEGIN_TIME further down is "begintime", a different key.
     */
    public static final String BEGIN = "begin";
    public static final String BEGINYEAR = "beginyear";
    public static final String BEGINMONTH = "beginmonth";
    /**
     * BEGIN has no plain "end" counterpart; the end of the range is sent only as a year and a
     * month.
     */
    public static final String ENDYEAR = "endyear";
    public static final String ENDMONTH = "endmonth";

    /** 缩放级别 */
    public static final String ZOOM = "zoom";
    /** 最低纬度 */
    public static final String BOTTOMLAT = "bottomlat";
    /** 最高纬度 */
    public static final String TOPLAT = "toplat";
    /** 最左经度 */
    public static final String LEFTLONGT = "leftlongt";
    /** 最右经度 */
    public static final String RIGHTLONGT = "rightlongt";
    /** 动态ID */
    public static final String INFO_ID = "infoid";

    //==========================V4================================//
    public static final String REPLY_TYPE = "type";
    /**
     * REPLY_TYPE, REPORT_TYPE, DATE_TYPE, PERSONAL_PAGE_TYPE, TYPE, MORE_TYPE and SETTING_TYPE all
     * hold "type", so they name one key and can't be told apart once sent.
     */
    public static final String REPORT_TYPE = "type";
    public static final String DATE_TYPE = "type";

    //=====================Personal page============================//
    public static final String PERSONAL_PAGE_PAGE = "page";
    public static final String PERSONAL_PAGE_ACTION_TYPE = "actiontype";
    /**
     * Same "content" value as CONTENT.
     */
    public static final String PERSONAL_PAGE_CONTENT = "content";
    public static final String PERSONAL_PAGE_TYPE = "type";
    public static final String PERSONAL_PAGE_PRAISEID = "praiseid";
    /**
     * Same "id" value as ID.
     */
    public static final String PERSONAL_PAGE_TAG_ID = "id";
    public static final String PERSONAL_PAGE_USERID = "userid";
    /** position */
    public static final String POSITION = "position";
    /**
     * Same "broadcastcontent" key as BROADCAST_CONTENT.
     */
    public static final String PERSONAL_PAGE_SHARE_CONTENT = "broadcastcontent";
    public static final String PERSONAL_PAGE_PLACENAME = "placename";
    public static final String TAGNAME = "tagname";
    /**
     * Key "begintime", distinct from BEGIN's "begin".
     */
    public static final String BEGIN_TIME = "begintime";

    //=====================Share Content============================//
    public static final String THEMEDATA = "themedata";
    public static final String THEME_ID = "themeid";
    public static final String GROUPDATA = "groupdata";

}
