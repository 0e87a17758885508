/*
 * Defines the public contract of a content provider: its authority, one path segment per table or
 * view, the column names of each table, and helpers that build and parse row URIs. Column names
 * live in interfaces that extend BaseColumns, so each also carries _ID and _COUNT. A nested DB
 * class implements each of those interfaces and adds its CONTENT_URI, directory and single-item
 * MIME types, and any integer codes its rows use. Callers make a row URI with a build method,
 * which appends one id segment to CONTENT_URI, and the matching get method reads that segment back
 * at index 1.
 */
package com.obvalin.beside.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class BesideContract {
	
	private static final String TAG = BesideContract.class.getSimpleName();

	/**
	 * ContentResolver routes a content URI to a provider by this authority string, so it must
	 * equal the authority the serving provider is registered under, or every URI below resolves to
	 * nothing.
	 */
	public static final String CONTENT_AUTHORITY = "com.obvalin.beside";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);

	/**
	 * Each PATH_ value becomes path segment 0 of its table URI. Every build method appends exactly
	 * one more segment, which is why every get method reads index 1.
	 */
	public static final String PATH_DYNAMIC = "dynamic";

	public static final String PATH_COMMENT = "comment";

	public static final String PATH_PERSONAL_INFO = "personal_info";

	public static final String PATH_COMMENT_DRAFT = "comment_draft";

	public static final String PATH_ATTACHMENT = "attachment";

	/**
	 * The URI carries the string value, not the constant name. GroupDB.CONTENT_URI therefore ends
	 * in group_list, and PATH_PERSON gives person_list for PersonDB.
	 */
	public static final String PATH_GROUP = "group_list";

	public static final String PATH_PERSON = "person_list";

	public static final String PATH_TOPIC = "topic";

	public static final String PATH_VEST = "vest";

	public static final String PATH_TOPIC_TYPE = "topic_type";

	public static final String PATH_VISITOR_FAVOR = "visitor_favor";

	public static final String PATH_FRIEND_IMPRESS = "friend_impress";

	public static final String PATH_SENDQUEUE = "sendqueue";

	public static final String PATH_NOTICE = "notice";

	public static final String PATH_MEDIASTORE = "mediastore";

	public static final String PATH_DIRDB = "dirdb";

	public static final String PATH_SENDTYPE = "sendtype";

	/**
	 * These two paths are used only by ViewDynamicSendQueue and ViewTopicSendQueue near the end.
	 * Those classes expose a collection URI but no columns, MIME types or id helpers.
	 */
	public static final String PATH_VIEW_DYNAMIC_SENDQUEUE = "view_dynamic_sendqueue";

	public static final String PATH_VIEW_TOPIC_SENDQUEUE = "view_topic_sendqueue";
	
	

	/**
	 * Column names of the dynamic table. Many strings repeat with the same value in other
	 * interfaces, such as content, time, distance, markerid and login_user_id. A ContentValues key
	 * written with one interface's constant therefore names the same column in the others.
	 */
	public interface DynamicColumns extends BaseColumns {

		String USER_NAME = "username";

		String USER_ID = "userid";

		String PORTRAIT_URI = "portraituri";

		String DATA_URI_ALL = "datauri_all";

		String THUMB_URI_M_ALL = "thumburi_m_all";

		String THUMB_URI_S_ALL = "thumburi_s_all";

		String IMAGE_WIDTH = "image_width";

		String IMAGE_HEIGHT = "image_height";

		String TYPE_ALL = "type_all";

		String CONTENT = "content";

		String TIME = "time";

		String DISTANCE = "distance";

		String COMMENTS = "comments";

		String IS_TOP = "istop";

		String PRAISECOUNT = "praisecount";

		String PARTICIPANTCOUNT = "participantcount";

		String LONGT = "longt";

		String LAT = "lat";

		String GROUP_BDRANGE = "groupbdrange";

		String GROUP_RANGE = "grouprange";

		String IS_FRIEND = "isfriend";

		String STAR_TIME = "startime";

		String GROUP_ID = "groupid";

		String MARKER_NAME = "markername";

		String MARKER_ID = "markerid";

		String MARKER_ADDRESS = "markerAddress";

		String FROM_PERSON_OR_GROUP = "from_person_or_group";

		String IS_PRAISE = "ispraise";

		String RANGE = "range";

		String IS_SHIELD = "isshield";

		String IS_BLACK = "isblack";

		String IS_ATTENTION = "isattention";

		String JSON_CARDS = "json_cards";

		String JSON_PARTICIPANTS = "json_participants";

		String JSON_PRAISES = "json_praises";

		String JSON_AT = "json_at";

		String BROAD_TYPE = "broadtype";

		String SYNC_FRIEND = "syncfriend";

		String BDRANGE = "bdrange";

		String GROUP_NAME = "groupname";

		String GROUP_URI = "groupuri";

		String FRIEND_GROUPS = "friendgroups";

		String GROUPS = "groups";

		String BROADCAST_RESULT = "broadcastResult";

		String ISOWN = "isown";

		String BROADCASTTYPE = "broadcasttype";

		String BROAD_ID = "broadid";

		String BROADCAST_TYPE = "broadcastType";

		String BROADCAST_UUID = "broadcastUuid";

		String BROADCAST_BELONG = "broadcastBelong";

		/**
		 * login_user_id appears with this exact string in every column interface except
		 * MediaStoreColumns, DirlDBColumns, SendTypeColumns and GroupInfoColumns. One selection
		 * string on it therefore works across all the other tables.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String GROUP_LOGIC_POOL = "grouplogicpool";

	}

	/**
	 * ID is the plain column "id", separate from BaseColumns._ID ("_id"). TopicDB's URI helpers
	 * carry only a string segment and do not say which of the two columns it should match.
	 */
	public interface TopicColumns extends BaseColumns {
		String LOGIN_USER_ID = "login_user_id";

		String USERNAME = "username";

		String USERID = "userid";

		String PORTRAITURI = "portraituri";

		String DATA_URI_ALL = "datauri_all";

		String THUMB_URI_M_ALL = "thumburi_m_all";

		String THUMB_URI_S_ALL = "thumburi_s_all";

		String ID = "id";

		String OPERATEURI = "operateuri";

		String TYPE_ALL = "type_all";

		String CONTENT = "content";

		String TITLE = "title";

		String TIME = "time";

		String DISTANCE = "distance";

		String BROWSERS = "browsers";

		String COMMENTS = "comments";

		String ISHOT = "ishot";

		String STRTIME = "strtime";

		String MARKERID = "markerid";

		String MARKERNAME = "markername";

		String GROUP_INFO_JSON = "group_info_json";

		// 话题离开状态
		String TOPIC_STATE = "state";

		String TOPIC_UUID = "topicUuid";

		String PARENTID = "parentid";

		String TYPEID = "typeid";
		
		String TYPE = "type";

		/**
		 * The stored value is spelled categroy, and SendQueueColumns.SEND_QUEUE_CATEGROY uses the
		 * same string. Changing either one breaks the other.
		 */
		String CATEGROY = "categroy";
		
		String PAGE = "page";
		
		String VEST = "vest";

		String ISOWN = "isown";
		
		String POSTING_INFO_JSON = "posting_info_json";

	}

	/**
	 * 话题内容分类
	 */
	public interface TopicTypeColumns extends BaseColumns {
		/**
		 * TYPEID has the same "typeid" value as TopicColumns.TYPEID, so the same key names the
		 * column in both the topic and topic type tables.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String TYPEID = "typeid";

		String TYPENAME = "typename";

		String TYPEIMGURL = "typeimgurl";

		String TYPEPATH = "typepath";
	}

	/**
	 * 马甲列表表
	 */
	public interface VestColumns extends BaseColumns {

		/**
		 * As in TopicColumns, ID is a separate "id" column beside the inherited _ID.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String PORTRAITURL = "portraiturl";

		String ID = "id";

		String NAME = "name";

		String IS_USE = "is_use";

		String GENDER = "gender";
	}

	/**
	 * 群组表
	 */
	public interface GroupColumns extends BaseColumns {
		/**
		 * MARK_ID and MARK_NAME map to "markerid" and "markername", the same strings as
		 * DynamicColumns.MARKER_ID/MARKER_NAME and TopicColumns.MARKERID/MARKERNAME, despite the
		 * shorter constant names.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String USER_ID = "userid";

		String GROUP_ID = "groupid";

		String GROUP_URI = "groupuri";

		String GROUP_NAME = "groupname";

		String CATEGORY = "category";

		String NOTICE = "notice";

		String INTRODUCTION = "introduction";

		String MEMBERS = "members";

		String IDENTITY = "identity";

		String DISTANCE = "distance";

		String MARK_ID = "markerid";

		String SAME_FRIENDS = "samefriends";
		
		String MARK_NAME = "markername";

		String LAST_BROAD_CONTENT = "lastBroadContent";

		String LAST_BROAD_NAME = "lastBroadName";
		
		String PORTRAITURL = "portraiturl";
		
		String BELONG = "belong";
		
	}

	/**
	 * MASTERID ("masterid") and OFFSET ("offset") have the same values as the VisitorFavorColumns
	 * constants of the same name, so both tables share those column names.
	 */
	public interface FriendImpressColumns extends BaseColumns {

		String LOGIN_USER_ID = "login_user_id";

		String MASTERID = "masterid";

		String OFFSET = "offset";

		String IMPRESS = "impress";

		String NICKNAME = "nickname";

		String TIME = "time";

		String USERID = "userid";

	}

	/**
	 * 访客 赞表
	 */
	public interface VisitorFavorColumns extends BaseColumns {

		/**
		 * ISFRIEND is the mixed-case "isFriend". PersonColumns.IS_FRIEDN and
		 * PersonalInfoColumns.IS_FRIEND hold that same string, while DynamicColumns.IS_FRIEND is
		 * the lowercase "isfriend".
		 */
		String LOGIN_USER_ID = "login_user_id";

		String URI = "uri";

		String TIME = "time";

		String VISITORCOUNTTODAY = "visitorcounttoday";

		String PRAISERCOUNT = "praisercount";

		String VISITORCOUNTALL = "visitorcountall";

		String RECORDTYPE = "recordtype";

		String MASTERID = "masterid";

		String USERID = "userid";

		String OFFSET = "offset";

		String NICKNAME = "nickname";

		String PORTRAITURI = "portraituri";

		String CONSTELLATION = "constellation";

		String SEX = "sex";

		String AGE = "age";

		String LATESTBROAD = "latestbroad";

		String MOOD = "mood";

		String SID = "sid";

		String ISFRIEND = "isFriend";
	}

	/**
	 * 附近的人表
	 */
	public interface PersonColumns extends BaseColumns {

		String LOGIN_USER_ID = "login_user_id";

		String USER_ID = "userid";

		String SID = "sid";

		String NICK_NAME = "nickname";

		/**
		 * The constant name is spelled IS_FRIEDN, but the stored column is "isFriend". Code must
		 * reference this constant as it stands.
		 */
		String IS_FRIEDN = "isFriend";

		String DISTANCE = "distance";

		String SEX = "sex";

		String AGE = "age";

		String LONGT = "longt";

		String LAT = "lat";

		String CONSTELLATION = "constellation";

		String MOOD = "mood";

		String PORTRAITURI = "portraituri";

	}

	/**
	 * 附件表
	 */
	public interface AttachmentColumns extends BaseColumns {
		/**
		 * BROADCAST_UUID has the same "broadcastUuid" value as DynamicColumns.BROADCAST_UUID, so
		 * both tables store that key under one column name.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String ATTACHMENT_UUID = "attachmentUuid";

		String BROADCAST_UUID = "broadcastUuid";

		String LOCAL_ATTACHMENT_URI = "localAttachmentUri";

		String HD_IMAGE_URI = "hdImageUri";

		String LOCAL_TYPE = "localType";

		String LOCAL_THUMB_URI = "localThumbUri";

		String TYPE = "type";

		/**
		 * The constant is named STATIS, but the column it names is "status", the same string as
		 * CommentColumns.STATUS.
		 */
		String STATIS = "status";

		String DATA_URI = "datauri";

		String THUMBURI_M = "thumburi_m";

		String THUMBURI_S = "thumburi_s";

		String SEND_TYPE = "sendType";

		String WIDTH = "width";

		String HEIGHT = "height";

		String RETRY_TIME = "retryTime";

		/**
		 * LENGTH and BITRATE share their "length" and "bitrate" values with
		 * SendQueueColumns.SEND_QUEUE_AUDIO_LENGTH and SEND_QUEUE_AUDIO_BITRATE.
		 */
		String LENGTH = "length";

		String BITRATE = "bitrate";

	}

	/**
	 * 评论草稿表
	 */
	public interface CommentDraftColumns extends BaseColumns {

		String LOGIN_USER_ID = "login_user_id";

		String BROADCAST_ID = "broadcast_id";

		String COMMENT_ID = "comment_id";

		String DRAFT_TIME = "draft_time";

		String DRAFT_MESSAGE = "draft_message";

	}

	/**
	 * 个人信息表
	 */
	public interface PersonalInfoColumns extends BaseColumns {

		/**
		 * VISIT_TOTAL maps to "visitorcountall", the same string as
		 * VisitorFavorColumns.VISITORCOUNTALL. The constant name and the stored name differ.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String URI = "uri";

		String PORTRAIT_URI = "portraituri";

		String ORIGINAL_URI = "originalUri";

		String THUMB_URI = "thumbUri";

		String USER_ID = "userid";

		String SID = "sid";

		String NICK_NAME = "nickname";

		String IS_FRIEND = "isFriend";

		String DISTANCE = "distance";

		String SEX = "sex";

		String AGE = "age";

		String MOOD = "mood";

		String USERREGION = "userregion";

		String VISIT_TOTAL = "visitorcountall";

		String PRAISE_COUNT_TODAY = "praisercounttoday";

		String PRAISER_TOTAL = "praisercountall";

		String CONSTELLATION = "constellation";

		String IS_ATTENTION = "isattention";

		String IS_BLACK = "isblack";

		String IS_SHIELD = "isshield";

	}

	/**
	 * 评论表
	 */
	public interface CommentColumns extends BaseColumns {
		/**
		 * Rows carry three id-like columns: inherited _ID ("_id"), ID ("id") and COMMENT_ID
		 * ("commentid"). GROUP_IP stores under "groupid" and START_TIME under "strtime", the same
		 * strings TopicColumns uses for STRTIME.
		 */
		String LOGIN_USER_ID = "login_user_id";

		String STATUS = "status";

		String ID = "id";

		String BROAD_ID = "broadid";

		String GROUP_LOGIC_POOL = "grouplogicpool";

		String GROUP_IP = "groupid";

		String COMMENT_BELONG = "commentBelong";

		String CONTENT = "content";

		String COMMENT_ID = "commentid";

		String PORTRAIT_URI = "portraituri";

		String USER_ID = "userid";

		String USER_NAME = "username";

		String TIME = "time";

		String START_TIME = "strtime";

		String SID = "sid";

		String IS_OWN = "isown";

		String PARENT_NAME = "parentusername";

		String PARENT_UID = "parentuid";

		String JSON_AT = "json_at";

		String MARKER_NAME = "markername";

		String MARKER_ID = "markerid";

	}

	/**
	 * This interface is package-private, unlike most of those above. Its constant names carry a
	 * SEND_QUEUE_ prefix that the stored strings do not: SEND_QUEUE_SEND_TYPE is "type" and
	 * SEND_QUEUE_NET_TYPE is "send_event_type".
	 */
	interface SendQueueColumns extends BaseColumns {

		String SEND_QUEUE_BELONG = "sendRequestBelong";

		/**
		 * The net type lives in send_event_type, while the plain "type" column belongs to
		 * SEND_QUEUE_SEND_TYPE on the next constant. Swapping the two constants would read the
		 * wrong column without any error.
		 */
		String SEND_QUEUE_NET_TYPE = "send_event_type";

		String SEND_QUEUE_SEND_TYPE = "type";

		String SEND_QUEUE_SEND_CONTENT = "content";

		String SEND_QUEUE_USERID = "user_id";

		String SEND_QUEUE_MARKER_ID = "marker_id";

		String SEND_QUEUE_MARKER_NAME = "marker_name";

		String SEND_QUEUE_TIME = "time";

		String SEND_QUEUE_TOPIC_TYPE_ID = "topic_type_id";

		String SEND_QUEUE_TOPIC_VEST = "topic_vest";

		String SEND_QUEUE_TOPIC_TITLE = "topic_title";

		String SEND_QUEUE_STATE = "state";

		String SEND_QUEUE_RETRY_TIME = "retry_time";

		// 参数为经/纬度+地址名称
		String SEND_QUEUE_GROUP_URI = "group_uri";

		String SEND_QUEUE_GROUP_ID = "group_id";

		String SEND_QUEUE_UUID = "uuid";

		String SEND_QUEUE_ATTACHMENT_IMAGE = "attachment_image";

		String SEND_QUEUE_ATTACHMENT_VIDEO = "attachment_video";

		String SEND_QUEUE_AUDIO_LENGTH = "length";

		String SEND_QUEUE_AUDIO_BITRATE = "bitrate";

		String SEND_QUEUE_SEND_NOTICE = "send_notice";

		String SEND_QUEUE_CATEGROY = "categroy";

		String SEND_QUEUE_PERMISSION = "permission";

		String SEND_QUEUE_SYNC_FRIEND = "syncfriend";

		String SEND_QUEUE_FRIEND_GROUPS = "friendgroups";

		String SEND_QUEUE_GROUPS = "groups";

		String SEND_QUEUE_BROADCASTTYPE = "broadcasttype";

		String SEND_QUEUE_FROM_PERSON_OR_GROUP = "from_person_or_group";

		String LOGIN_USER_ID = "login_user_id";

	}

	/**
	 * Package-private like SendQueueColumns. Several stored names add an m prefix that the
	 * constant names lack, for example NOTICE_TITLE is "mtitle" and NOTICE_AUTHOR_ID is
	 * "mauthorid".
	 */
	interface NoticeColumns extends BaseColumns {
		String NOTICE_TYPE = "type";

		String NOTICE_SUBTYPE = "subtype";

		String NOTICE_STATUS = "notice_status";

		String NOTICE_POST_ID = "postid";

		String NOTICE_PARENTID = "parentid";

		String NOTICE_COMMENTID = "commentid";

		String NOTICE_AUTHOR_ID = "mauthorid";

		String NOTICE_TITLE = "mtitle";

		String NOTICE_POST_TIME = "mposttime";

		String NOTICE_PORTRAIT_URL = "mportraiturl";

		String NOTICE_SOURCE_CONTENT = "msourcecontent";

		String NOTICE_AUTHOR = "author";

		String NOTICE_GROUP_NAME = "groupname";

		String NOTICE_GROUP_ID = "groupid";

		String NOTICE_MARK_NAME = "mmarkname";

		String NOTICE_MARK_ID = "markid";

		String NOTICE_GROUP_URI = "groupuri";

		String NOTICE_CONTENT = "content";

		String NOTICE_RELATEDTYPE = "relatedtype";

		String NOTICE_POST_TYPE = "posttype";

		String LOGIN_USER_ID = "login_user_id";

	}

	/**
	 * This is a table of this provider, not android.provider.MediaStore. MEDIA_DIRNAME has the
	 * same "dirname" value as DirlDBColumns.DIRDB_DIRNAME.
	 */
	interface MediaStoreColumns extends BaseColumns {
		String MEDIA_KEY = "key";

		String MEDIA_URL = "url";

		String MEDIA_TYPE = "type";

		String MEDIA_DIRNAME = "dirname";
	}

	interface DirlDBColumns extends BaseColumns {

		String DIRDB_DIRNAME = "dirname";

		String DIRDB_CREATETIME = "createtime";
	}

	/**
	 * TYPE_ID is the column "id", distinct from the inherited _ID, and TYPE_FROM is "type_from".
	 */
	interface SendTypeColumns extends BaseColumns {

		String TYPE_ID = "id";

		String TYPE_NAME = "name";

		String TYPE_CONTENT = "content";

		String TYPE_STATUS = "status";

		String TYPE_LEVEL = "level";

		String TYPE_FROM = "type_from";

		String TYPE_TAG = "tag";

		String TYPE_TAG_HOVER = "tag_hover";
	}

	/**
	 * Shares groupid, groupname, groupuri, category, members and other strings with GroupColumns.
	 * Unlike most interfaces here, it defines no login_user_id column.
	 */
	public interface GroupInfoColumns extends BaseColumns {
		String USERNAME = "username";

		String GROUPID = "groupid";

		String USERID = "userid";

		String GROUPNAME = "groupname";

		String CATEGORY = "category";

		String MEMBERS = "members";

		String INTRODUCTION = "introduction";

		String IDENTITY = "identity";

		String JOINAPPROVEDTYPE = "joinapprovedtype";

		String GROUPTYPE = "grouptype";

		String FEEDAUTHORITY = "feedauthority";

		String MAXMEMBERS = "maxmembers";

		String PORTRAITCRC = "portraitcrc";

		String GROUPURI = "groupuri";// 经纬度和address

		String MARKERID = "markerid";

		String MARKERNAME = "markername";

		String DISTANCE = "distance";

		String NOTICE = "notice";

		String ORIGINALURI = "originalUri";

		String THUMBURI = "thumbUri";
	}
	
	

	/**
	 * 马甲列表
	 */
	public static class VestDB implements VestColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VEST).build();

		/**
		 * By Android convention, the vnd.android.cursor.dir type describes a URI for many rows and
		 * the vnd.android.cursor.item type describes a URI for one row. Each DB class below
		 * follows that pair.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.vest";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.vest";

		public static String getVestId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Appends vestId as one encoded segment after "vest". getVestId on the result returns the
		 * same string, because getPathSegments decodes what appendPath encoded.
		 */
		public static Uri buildNoticeUri(String vestId) {
			return CONTENT_URI.buildUpon().appendPath(vestId).build();
		}

	}

	/**
	 * 动态基本数据
	 */
	public static class DynamicDB implements DynamicColumns {
		/**
		 * 广播类型 广播范围：好友, 广播范围：群 广播范围：位置
		 */
		public static final int DYNAMIC_BELONG_LIST_ALL = 11;
		public static final int DYNAMIC_BELONG_LIST_FRIEND = 12;
		public static final int DYNAMIC_BELONG_LIST_NEAR = 13;

		/**
		 * 我的个人动态
		 */
		public static final int DYNAMIC_BELONG_PERSONAL = 21;

		/**
		 * 逻辑池 隶属分组动态
		 */
		public static final int DYNAMIC_BELONG_GROUP = 31;
		/**
		 * The tens digit groups the DynamicDB codes: 1x list scopes, 21 personal, 3x group pools,
		 * 41 mark list and 51 search. All seven values are distinct.
		 */
		public static final int DYNAMIC_BELONG_PERSONAL_GROUP_OWNER = 32;
		public static final int DYNAMIC_BELONG_MY_GROUP_OWNER = 33;

		/**
		 * 收藏列表
		 */
		public static final int DYNAMIC_BELONG_MARK_LIST = 41;

		/**
		 * 查询的广播
		 */
		public static final int DYNAMIC_BELONG_SEARCH_BROADCAST = 51;
		
		
		

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_DYNAMIC).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.dynamic";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.dynamic";

		/**
		 * Returns segment 1 as a string without checking that it is numeric. A URI built by
		 * buildDynamicUri("abc") yields "abc".
		 */
		public static String getDynamicId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Round-trips with getDynamicId: buildDynamicUri("42") gives …/dynamic/42, and
		 * getDynamicId on it returns "42".
		 */
		public static Uri buildDynamicUri(String dynamicId) {
			return CONTENT_URI.buildUpon().appendPath(dynamicId).build();
		}

	}

	/**
	 * 评论基本数据
	 */
	public static class CommentDB implements CommentColumns {
		/**
		 * 注释状态
		 */
		public static final int COMMENT_NORMAL = 0;
		/**
		 * COMMENT_NORMAL is 0 and COMMENT_DEL is 1. Only these two values are defined here.
		 */
		public static final int COMMENT_DEL = 1;

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_COMMENT).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.comment";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.comment";

		/**
		 * Reads index 1 of the comment URI. For …/comment/15 that is "15", and a URI without an id
		 * segment throws.
		 */
		public static String getCommentId(Uri uri) {
			return uri.getPathSegments().get(1);

		}

		public static Uri buildCommentUri(String commentId) {
			return CONTENT_URI.buildUpon().appendPath(commentId).build();
		}

	}

	/**
	 * 个人信息基本数据
	 */
	public static class PersonalInforDB implements PersonalInfoColumns {
		/**
		 * The class is named PersonalInforDB, and its URI ends in personal_info.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_PERSONAL_INFO).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.personalInfo";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.personalInfo";

		/**
		 * Same index-1 rule as the other tables: …/personal_info/3 gives "3".
		 */
		public static String getPersonalInfoId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildPersonalInfoUri(String personalInfoId) {
			return CONTENT_URI.buildUpon().appendPath(personalInfoId).build();
		}

	}

	/**
	 * 评论草稿 基本数据
	 */
	public static class CommentDraftDB implements CommentDraftColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_COMMENT_DRAFT).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.commentDraft";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.commentDraft";

		/**
		 * The builder below names its parameter commentId, and whatever string it appends is what
		 * this returns.
		 */
		public static String getCommentDraftId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildCommentDraftUri(String commentId) {
			return CONTENT_URI.buildUpon().appendPath(commentId).build();

		}

	}

	/**
	 * 附件 基本数据
	 */
	public static class AttachmentDB implements AttachmentColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_ATTACHMENT).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.attachment";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.attachment";

		/**
		 * For …/attachment/a1 this returns "a1". The segment is whatever buildAttachmentUri was
		 * given.
		 */
		public static String getAttachmentId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildAttachmentUri(String attachmentId) {
			return CONTENT_URI.buildUpon().appendPath(attachmentId).build();
		}

	}

	/**
	 * 群组
	 */
	public static class GroupDB implements GroupColumns {
		// 设置群组类型
		/** 已加入的群 */
		public static final int GROUP_LIST_BELONG_OWN = 11;
		/**
		 * GROUP_LIST_BELONG_OWN is 11, and the other four codes share the tens digit 2 (21 to 24).
		 */
		public static final int GROUP_LIST_BELONG_HOT = 21;
		public static final int GROUP_LIST_BELONG_AROUND = 22;
		public static final int GROUP_LIST_BELONG_FRIEND = 23;
		public static final int GROUP_LIST_BELONG_RECOMMEND = 24;

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_GROUP).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.group";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.group";

		/**
		 * Returns index 1 of a group_list URI, for example "9" from …/group_list/9.
		 */
		public static String getGroupId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildGroupUri(String groupId) {
			return CONTENT_URI.buildUpon().appendPath(groupId).build();
		}

	}

	/**
	 * 话题
	 */
	public static class TopicDB implements TopicColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TOPIC).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.topic";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.topic";

		/**
		 * For …/topic/5 this returns "5". It does not say whether that value matches _ID or the
		 * separate "id" column.
		 */
		public static String getTopicId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Despite its name, this builds a topic row URI under PATH_TOPIC, not a notice URI.
		 */
		public static Uri buildNoticeUri(String topicId) {
			return CONTENT_URI.buildUpon().appendPath(topicId).build();
		}

	}

	/**
	 * 访客 赞
	 */
	public static class VisitorFavorDB implements VisitorFavorColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VISITOR_FAVOR).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.visitorfavor";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.visitorfavor";

		/**
		 * Segment 1 holds the value passed to buildVisitorFavorUri, whose parameter is named
		 * userId.
		 */
		public static String getVisitorFavorUserId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildVisitorFavorUri(String userId) {
			return CONTENT_URI.buildUpon().appendPath(userId).build();
		}

	}

	/**
	 * 附近的人
	 */
	public static class PersonDB implements PersonColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_PERSON).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.person";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.person";

		/**
		 * For …/person_list/12 this returns "12". It throws on the bare collection URI.
		 */
		public static String getPersonId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildPersonUri(String personId) {
			return CONTENT_URI.buildUpon().appendPath(personId).build();
		}

	}

	/**
	 * 话题内容分类
	 */
	public static class TopicTypeDB implements TopicTypeColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TOPIC_TYPE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.topictype";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.topictype";

		/**
		 * Index 1 of …/topic_type/<id>. Only one segment may follow the table path for this to
		 * hold.
		 */
		public static String getTopicTypeId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Appends topictypeId under PATH_TOPIC_TYPE and round-trips with getTopicTypeId.
		 */
		public static Uri buildNoticeUri(String topictypeId) {
			return CONTENT_URI.buildUpon().appendPath(topictypeId).build();
		}


	}

	/**
	 * 好友印象
	 * 
	 */
	public static class FriendImpressDB implements FriendImpressColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_FRIEND_IMPRESS).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.friendimpress";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.friendimpress";

		/**
		 * Same segment-1 extraction on a friend_impress URI built by buildFriendImpressUri.
		 */
		public static String getFriendImpressIndexId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildFriendImpressUri(String friendimpressId) {
			return CONTENT_URI.buildUpon().appendPath(friendimpressId).build();
		}



	}

	/**
	 * 查询特殊位置的数据 查询未发送成功的数据
	 */
	public static class ViewDynamicSendQueue {
		/**
		 * Only a collection URI is defined here. There is no id helper, and no getType strings are
		 * declared for it in this class.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIEW_DYNAMIC_SENDQUEUE).build();
	}

	/**
	 * Same shape as ViewDynamicSendQueue, but under view_topic_sendqueue.
	 */
	public static class ViewTopicSendQueue {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIEW_TOPIC_SENDQUEUE).build();
	}

	/**
	 * 心情表情
	 */
	public static class SendTypeDB implements SendTypeColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SENDTYPE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.sendtype";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.sendtype";

		/**
		 * For …/sendtype/4 this returns "4".
		 */
		public static String getSendTypeId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildSendTypeUri(String sendtypeId) {
			return CONTENT_URI.buildUpon().appendPath(sendtypeId).build();
		}


	}

	/**
	 * 目录表
	 */
	public static class DirDBModelDB implements DirlDBColumns {

		/**
		 * The table path is dirdb, and its columns come from DirlDBColumns.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_DIRDB).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.dirdb";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.dirdb";

		/**
		 * Returns segment 1 of a dirdb URI. A bare CONTENT_URI throws IndexOutOfBoundsException.
		 */
		public static String getDirDBId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildDirDBUri(String dirdbId) {
			return CONTENT_URI.buildUpon().appendPath(dirdbId).build();
		}


	}

	/**
	 * 媒体存储表
	 */
	public static class MediatStoreDB implements MediaStoreColumns {

		/**
		 * The URI ends in mediastore. It points at this provider, not the platform media store.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_MEDIASTORE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.mediastore";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.mediastore";

		/**
		 * Returns segment 1 of …/mediastore/<id>.
		 */
		public static String getMediaStoreId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildMediaStoreUri(String mediastoreId) {
			return CONTENT_URI.buildUpon().appendPath(mediastoreId).build();
		}


	}

	/**
	 * 通知表
	 */
	public static class NoticeDB implements NoticeColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_NOTICE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.notice";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.notice";

		/**
		 * For …/notice/30 this returns "30".
		 */
		public static String getNoticeId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static Uri buildNoticeUri(String noticeId) {
			return CONTENT_URI.buildUpon().appendPath(noticeId).build();
		}

	}

	/**
	 * 发送队列表
	 */
	public static class SendQueueDB implements SendQueueColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SENDQUEUE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.feinnobeside.sendqueue";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.feinnobeside.sendqueue";

		/**
		 * Index 1 of a sendqueue URI, the string given to buildSendQueueUri.
		 */
		public static String getSendQueueId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Appends one segment, so getSendQueueId on the result returns sendQueueId unchanged.
		 */
		public static Uri buildSendQueueUri(String sendQueueId) {
			return CONTENT_URI.buildUpon().appendPath(sendQueueId).build();
		}

	}

}
