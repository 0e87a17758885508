/*
 * Holds the endpoint URLs for the app's server calls as static strings, grouped by area:
 * broadcasts and comments, personal profile and relations, groups, help posts, contacts and
 * location, and chat rooms. Almost every value is Config.BASE_URL with a path appended; two point
 * at an outside map service host instead. Most values end in '?', and a few do not.
 */
package com.obvalin.beside.utils;

/**
 * The fields are public, static and not final. Each is computed once when HttpUrl is initialized,
 * keeping the Config.BASE_URL value read at that moment, and any code can reassign one later,
 * changing it for every later reader.
 */
public class HttpUrl {

    public static String BROADCAST_FRIEND = Config.BASE_URL + "broadcast/listfriend?";
    public static String BROADCAST_SINGLE_FRIEND = Config.BASE_URL + "broadcast/friend?";
    public static String BROADCAST_MY_ALL = Config.BASE_URL + "broadcast/allnews?";
    public static String BROADCAST_ANONYMOUS_LIST = Config.BASE_URL + "broadcast/getanonymouslist?";
    public static String BROADCAST_ALL = Config.BASE_URL + "broadcast/listfriendnew?";
    public static String BROADCAST_SEND_JSON = Config.BASE_URL + "broadcast/create?";
    public static String BROADCAST_UPLOAD_ATTACHMENT = Config.BASE_URL + "broadcast/upload?";
    /**
     * Report paths differ only by prefix: broadcast/ here, group/ on the next field, and
     * help/report further down.
     */
    public static String BROADCAST_REPORT = Config.BASE_URL + "broadcast/report?";
    public static String BROADCAST_GROUP_REPORT = Config.BASE_URL + "group/report?";

    /**
     * COMMENTS_SEND and COMMENTS_DELETE hold the same paths as BROADCAST_COMMENT_ADD and
     * BROADCAST_COMMENT_DELETE_ONE below, but they are separate fields, so editing one pair leaves
     * the other unchanged.
     */
    public static String BROADCAST_DELETE = Config.BASE_URL + "broadcast/delete?";
    public static String COMMENTS_SEND = Config.BASE_URL + "comment/add?";
    /**
     * GROUP_COMMENTS_SEND has the same path as GROUP_BROADCAST_COMMENT_ADD in the group section.
     */
    public static String GROUP_COMMENTS_SEND = Config.BASE_URL + "group/addcomment?";
    public static String COMMENTS_DELETE = Config.BASE_URL + "comment/delete?";

    /**
     * personinfo and getallinfo are separate paths, and BESIDE_GET_ALL_PERSON_INFO further down
     * uses a third one, getinformation.
     */
    public static String PERSONAL_INFO_URL = Config.BASE_URL + "person/personinfo?";
    public static String PERSONAL_ALL_INFOS = Config.BASE_URL + "person/getallinfo?";

    public static String PERSONAL_PRAISE = Config.BASE_URL + "person/praise?";
    /**
     * PERSONAL_UPLOAD_CONVER ends in the same segment, uploadbgimage, as GROUP_UPLOAD_COVER; only
     * the person/ or group/ prefix tells them apart.
     */
    public static String PERSONAL_UPLOAD_CONVER = Config.BASE_URL + "person/uploadbgimage?";

    /**
     * Attention, shield and black each come as an add, a remove and a list path under person/; the
     * list paths are getattentions, getshields and getblacks.
     */
    public static String PERSONAL_ATTENTION = Config.BASE_URL + "person/attention?";
    public static String PERSONAL_REMOVE_ATTENTION = Config.BASE_URL + "person/removeattention?";
    public static String PERSONAL_GET_ATTENTIONS = Config.BASE_URL + "person/getattentions?";

    /**
     * PERSONAL_SHIELD is on person/, while BESIDE_HELP_SHIELD_URL uses help/shield, a different
     * path.
     */
    public static String PERSONAL_SHIELD = Config.BASE_URL + "person/shield?";
    public static String PERSONAL_REMOVESHIELD = Config.BASE_URL + "person/removeshield?";
    public static String PERSONAL_GET_SHIELDLIST = Config.BASE_URL + "person/getshields?";

    public static String PERSONAL_BLACK = Config.BASE_URL + "person/black?";
    /**
     * SHARE_PERSON_INFO_TO_BROADCAST sits between the black fields but belongs to broadcast/
     * (pagetobroadcast).
     */
    public static String SHARE_PERSON_INFO_TO_BROADCAST = Config.BASE_URL
            + "broadcast/pagetobroadcast?";

    public static String PERSONAL_REMOVE_BLACK = Config.BASE_URL + "person/removeblack?";
    public static String PERSONAL_GET_BLACK_LIST = Config.BASE_URL + "person/getblacks?";

    /**
     * FRIEND_GROUP_LIST and ALL_CIRCLE_GROUP both resolve to person/getfriendgrouplist.
     */
    public static String FRIEND_GROUP_LIST = Config.BASE_URL + "person/getfriendgrouplist?";

    /**
     * Praise and remove-praise come in pairs: broadcast/ here and group/ just below.
     * PERSONAL_PRAISE and BESIDE_PRAISE_TAG use their own person/ paths.
     */
    public static String PRAISE = Config.BASE_URL + "broadcast/praise?";
    public static String REMOVE_PRAISE = Config.BASE_URL + "broadcast/removepraise?";

    public static String PRAISE_GROUP = Config.BASE_URL + "group/praise?";
    public static String REMOVE_PRAISE_GROUP = Config.BASE_URL + "group/removepraise?";

    /**
     * There are three forward paths: broadcast/transpondtobroadcast, group/transpond and
     * broadcast/transpond; the last two differ only in their prefix.
     */
    public static String SHARE_DYNAMIC_TO_PERSON = Config.BASE_URL
            + "broadcast/transpondtobroadcast?";

    public static String SHARE_DYNAMIC_GROUP_TO_PERSON = Config.BASE_URL + "group/transpond?";

    public static String SHARE_DYNAMIC = Config.BASE_URL + "broadcast/transpond?";

    /** 消息页面接口.*/
    public static String GET_PRAISE_LIST = Config.BASE_URL + "broadcast/praiselist?";
    /**
     * A string sent through HttpTaskPool.executeRequest(String, RequestParams, ...) goes through
     * Config.replaceUrl, and that result plus the params text forms the duplicate key. Fields with
     * equal values, like this one and FRIEND_GROUP_LIST, therefore share one pending-request slot
     * for equal params.
     */
    public static String ALL_CIRCLE_GROUP = Config.BASE_URL + "person/getfriendgrouplist?";
    public static String BROADCAST_COMMENT_ADD = Config.BASE_URL + "comment/add?";
    public static String BROADCAST_COMMENT_DELETE_ONE = Config.BASE_URL + "comment/delete?";
    /**
     * MESSAGE_NOTIFY_LIST_URL reads comment/relatedmeall with '?', while BESIDE_HELP_NOTICE reads
     * help/relatedmeall without it.
     */
    public static String MESSAGE_NOTIFY_LIST_URL = Config.BASE_URL + "comment/relatedmeall?";
    /**
     * The group counterpart is GROUP_BROADCAST_DETAIL at group/getbroadcastdetail, a different
     * segment rather than just a different prefix.
     */
    public static String GET_ONE_BROADCAST_DETAIL = Config.BASE_URL + "broadcast/get?";

    //地图广播进 --首页 附近数据
    public static String GET_LOCATION_LIST = Config.BASE_URL + "/marker/around?";




	/* group
        朋友圈
	 */
    //群组广播列表
    public static String GROUP_BROADCAST_LIST = Config.BASE_URL + "/group/allbroadcast?";
    //群组列表
    public static String MY_GROUP_LIST = Config.BASE_URL + "group/getgrouplistwithlatestbc?";
    //找一找列表
    public static String RECOMMEND_GROUP_LIST = Config.BASE_URL + "group/recommendsamefriend?";
    //群组公告信息
    public static String SINGLE_GROUP_BROADCAST_LIST = Config.BASE_URL + "group/getallbroadcast?";
    //设置群公告置顶
    public static String GROUP_BROADCAST_TOP = Config.BASE_URL + "group/settopbroadcast";
    //设置群公告取消置顶
    public static String GROUP_BROADCAST_CANCEL_TOP = Config.BASE_URL + "group/deltopbroadcast";
    //管理员删除群广播
    public static String GROUP_BROADCAST_DELETE_ADMIN = Config.BASE_URL + "group/adminremovebroadcast";
    //成员删除某群广播
    public static String GROUP_BROADCAST_DELETE = Config.BASE_URL + "group/deletebroadcast?";
    //评论
    public static String GROUP_BROADCAST_COMMENT_ADD = Config.BASE_URL + "group/addcomment?";
    //广播详情页
    public static String GROUP_BROADCAST_DETAIL = Config.BASE_URL + "group/getbroadcastdetail?";
    //删除一条评论
    public static String GROUP_BROADCAST_DELETE_ONE = Config.BASE_URL + "group/deletecomment?";
    //管理员删除广播评论
    public static String GROUP_BROADCAST_COMMENT_DELETE_ADMIN = Config.BASE_URL + "group/adminremovecomment";
    //群资料
    public static String GROUP_INFO = Config.BASE_URL + "group/detail?";
    //查看群相册
    public static String GROUP_PHOTOS = Config.BASE_URL + "group/photoalbum?";
    //群相册某一天的图片集
    public static String GROUP_ONE_DAY_PHOTOS = Config.BASE_URL + "group/photoalbumoneday?";
    //修改群封面
    public static String GROUP_UPLOAD_COVER = Config.BASE_URL + "group/uploadbgimage?";



	/* 帮TA*/
    //发帮帮布接口
    public static String BESIDE_PUBLISH_HELP_URL = Config.BASE_URL + "help/publishing?";
    //找一找设置
    public static String BESIDE_HELP_SET_INTERESTROLE_URL = Config.BASE_URL + "help/setinterestrole?";

    //帮TA全部帮
    public static String BESIDE_ALL_HELP_LIST_URL = Config.BASE_URL + "help/helplistnew?";

    //帮帮布的详情
    public static String BESIDE_HELP_DETAIL_URL = Config.BASE_URL + "help/details?";

    //个人发布和参加列表接口
    public static String BESIDE_HELP_HELP_LIST_URL = Config.BASE_URL + "help/personhelplist?";
    /**
     * recommendlist sits under help/ beside the other help list paths helplistnew, personhelplist
     * and personpartakehelplist.
     */
    public static String BESIDE_HELP_SELECT_HELP_URL = Config.BASE_URL + "help/recommendlist?";

    //删除帮帮布
    public static String BESIDE_DELETE_HELP_URL = Config.BASE_URL + "help/delete?";

    //举报帖子
    public static String BESIDE_REPORT_HELP_URL = Config.BASE_URL + "help/report?";

    //帮TA——参加列表
    public static String BESIDE_HELP_JOIN_URL = Config.BASE_URL + "help/personpartakehelplist?";
    //评论帖子
    public static String BESIDE_HELP_REPLY_URL = Config.BASE_URL + "help/reply?";
    //采纳评论
    public static String BESIDE_HELP_ADOPT_URL = Config.BASE_URL + "help/adoptreply?";

    //置顶和取消置顶一样
    public static String BESIDE_HELP_TOP_URL = Config.BASE_URL + "help/topstepreply?";

    //删除评论
    public static String BESIDE_HELP_DELETE_URL = Config.BASE_URL + "help/delreply?";

    public static String BESIDE_HELP_SHIELD_URL = Config.BASE_URL + "help/shield?";

    /**
     * The contackts segments are sent exactly as written; renaming the constant changes nothing on
     * the wire, but editing the string changes which path is requested.
     */
    public static String BESIDE_CONTACTS_URL = Config.BASE_URL + "contackts/contacktslist?";

    /**
     * Album image delete and upload both sit under person/ (dellbumimage, uploadalbumimage) and
     * are separate from the cover upload above.
     */
    public static String BESIDE_DELETE_GRALLERY_IMAGE_URL = Config.BASE_URL + "person/dellbumimage?";

    public static String BESIDE_UPLOAD_GRALLERY_IMAGE_URL = Config.BASE_URL + "person/uploadalbumimage?";


    //个人主题列表
    public static String BESIDE_THEME_BROADCAST = Config.BASE_URL + "broadcast/getthemebroadcast?";
    //主题根据主题查找列表
    public static String BESIDE_GET_BROADCAST_BY_THEME = Config.BASE_URL + "broadcast/getthemebytitle?";

    //群组广播主题列表
    public static String BESIDE_THEME_GROUP_BROADCAST = Config.BASE_URL + "group/getthemebroadcast?";
    //群组广播根据主题关键字搜索列表
    public static String BESIDE_GET_GROUP_BROADCAST_BY_THEME = Config.BASE_URL + "group/getthemebytitle?";

    //位置上报
    public static String BESIDE_AROUND_PERSON_REPORT_DATE = Config.BASE_URL + "/common/report?";

    //清除位置
    public static String BESIDE_AROUND_PERSON_CLEAR_POSITION = Config.BASE_URL
            + "location/closeswitch?";

    //获取权限
    public static String BESIDE_GET_PRIVACY_SWITCH = Config.BASE_URL + "person/getprivacyswitch?";

    //设置权限
    public static String BESIDE_SET_PRIVACY_SWITCH = Config.BASE_URL + "person/setprivacyswitch?";

    //获取好友
    public static String BESIDE_GET_CONTACT_LIST = Config.BASE_URL + "person/contactlist?";

    //约会页面查找地点关键字
    public static String BESIDE_AROUND_DATE_SEARCH_KEYWORD = "http://api.map.baidu.com/place/v2/suggestion?";

    //搜索位置
    public static String BESIDE_SEARCH_KEYWORD = Config.BASE_URL + "marker/query?";

    //获取所有个人信息
    public static String BESIDE_GET_ALL_PERSON_INFO = Config.BASE_URL + "person/getinformation?";
    //获取人名列表
    public static String BESIDE_GET_PERSON_LIST = Config.BASE_URL + "person/personlist?";
    //工作信息
    public static String BESIDE_GET_PERSON_WORK_INFO = Config.BASE_URL + "person/getworkinfo?";
    //学习信息
    public static String BESIDE_GET_PERSON_EDU_INFO = Config.BASE_URL + "person/getschool?";
    //添加个人标签
    public static String BESIDE_ADD_LABEL = Config.BASE_URL + "person/addlabel?";

    //互动标签
    public static String BESIDE_ACTION_TAG = Config.BASE_URL + "person/actionperson?";
    /**
     * BESIDE_PRAISE_TAG and BESIDE_ACTION_TAG are both person/ paths, praiseperson and
     * actionperson.
     */
    public static String BESIDE_PRAISE_TAG = Config.BASE_URL + "person/praiseperson?";

    //点击左下角跳转 取到地理位置信息
    public static String BESIDE_AROUND_DATE_LOCATION_GEOCODE = "http://api.map.baidu.com/geocoder/v2/?";

    //地图
    public static String BESIDE_DATE_MAP_AROUND = Config.BASE_URL + "appointment/maparound?";


    //签到的所有表情
    public static String BESIDE_SIGN_IN_EXPRE = Config.BASE_URL + "broadcast/getExpressions?";

    //获取tag
    public static String BESIDE_GET_ALL_TAGS = Config.BASE_URL + "person/customtags?";

    //上传签到
    public static String BESIDE_SEND_SIGN = Config.BASE_URL + "broadcast/publishSignIn?";

    //导航
    public static String BESIDE_NAV = Config.BASE_URL + "person/navigationnew";

    /** 环信清除本地缓存接口.*/
    public static String CLEAR_CACHE = Config.BASE_URL + "contact/clearcache?";
    /**
     * 是否有新的帮TA回复.
     */
    public static String BESIDE_HELP_NOTICE = Config.BASE_URL + "help/relatedmeall";
    /**
     * 设置个人技能.
     */
    public static String BESIDE_HELP_SET_PERSONAL_TAG = Config.BASE_URL + "help/setmyrole";

    /**
     * 设置感兴趣的技能.
     */
    public static String BESIDE_HELP_SET_MYINTEREST_TAG = Config.BASE_URL + "help/setinterestrole";

    /**
     * Get all tag.
     */
    public static String BESIDE_HELP_GET_ALL_TAG = Config.BASE_URL + "help/getallrole";

    /**
     * Get Help person_info.
     */
    public static String BESIDE_HELP_GET_USERINFO = Config.BASE_URL + "help/helppersoninfo?";
    /**
     * 获取热门帮帮上面的banner图.
     */
    public static String BESIDE_HELP_BANNER_URL = Config.BASE_URL + "help/helpadvert";

    /**
     * 将url转化成图片.
     */
    public static String BESIDE_HELP_GET_PIC = Config.BASE_URL + "help/helpimage";

    /**
     * 个人信息内部更改接口.
     */
    public static String BESIDE_CHAT_CHANGE_INFO = Config.BASE_URL + "chatroom/alterpersoninfo";
    /**
     * 获取聊天ckey.
     */
    public static String BESIDE_SERVER_CKEY = Config.BASE_URL + "chatroom/getCkey";
    /**
     * 加入聊天室.
     */
    public static String BESIDE_CHAT_JOIN_CHATROOM = Config.BASE_URL + "chatroom/invitejoingroup";
    /**
     * 切换房间.
     */
    public static String BESIDE_CHAT_CHANGE_ROOM = Config.BASE_URL + "chatroom/changeroom";
    /**
     * 同意不喜欢对方.
     */
    public static String BESIDE_CHAT_AGREE_UNLIKE = Config.BASE_URL + "chatroom/diswelbody";
    /**
     * 发送不喜欢对方.
     */
    public static String BESIDE_CHAT_UNLIKE = Config.BASE_URL + "chatroom/senddiswelbody";
    /**
     * 请求对方的资料.
     */
    public static String BESIDE_CHAT_GET_USERINFO = Config.BASE_URL + "chatroom/getchatuserinfo";
    /**
     * 更新最后一条讨论组消息的时间.
     */
    public static String BESIDE_CHAT_UPDATE_MSGTIME = Config.BASE_URL + "chatroom/updiscusslasttime";
    /**
     * 请出讨论组.
     */
    public static String BESIDE_CHAT_EXIT = Config.BASE_URL + "chatroom/kickbody";
    /**
     * 创建大冒险的请求.
     */
    public static String BESIDE_CHAT_CREATE_ADVENTURE = Config.BASE_URL + "chatroom/chatstartcrazy";

    /**
     * 发送获得点数的服务器请求.
     */
    public static String BESIDE_CHAT_SEND_DICE_POINT = Config.BASE_URL + "chatroom/setuserpoints";

    /**
     * 获取菜谱商家.
     */
    public static String BESIDE_HELP_GET_SUBJECT = Config.BASE_URL + "help/getsubject";
}
