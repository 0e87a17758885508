package cn.com.prinofen.logic;

import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupGeneralMembeRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAdminRsp;
import cn.com.prinofen.service.PrinofenService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message logic for the PGroup action set, and the upload callback for CaiyunFileUploadTask. The
 * constructor hands BaseMessageLogic the action strings this class takes part in.
 */
public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback {
	private static final String TAG = "PGroupLogic";
	/**
	 * The fully qualified class name, "cn.com.prinofen.logic.PGroupLogic". It comes from a runtime
	 * call, so it is not a compile-time constant and is set during class initialization in textual
	 * order.
	 */
	public static final String LOGIC_KEY = PGroupLogic.class.getName();
	public static final String PGROUP_RECOMMEND_TAG = "recommend_tag";
	/**
	 * These action strings spell the class name out by hand. Moving or renaming the class leaves
	 * them unchanged, unlike the PGFEO actions built from LOGIC_KEY.
	 */
	public static final String ACTION_PG_SEARCH_GROUP = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP";
	public static final String ACTION_APPLY_JOIN_GROUP = "cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP";
	public static final String ACTION_PG_CREATE_GROUP = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_CREATE_GROUP";
	public static final String ACTION_PG_GET_GROUP_CATEGORY = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_CATEGORY";
	public static final String ACTION_PG_INVITE_JOIN_GROUP = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_INVITE_JOIN_GROUP";
	public static final String ACTION_PG_SENDMESSAGE = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
	public static final String ACTION_PG_GET_ALL_MEMBERS = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS";
	public static final String ACTION_PG_GET_MEMBERS_TOP = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBERS_TOP";
	public static final String ACTION_PG_QUIT = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT";
	public static final String ACTION_PG_UPDATE_PERSONALINFO = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO";
	public static final String ACTION_PG_IMAGESENDPERCENT = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT";
	public static final String ACTION_PG_GET_GROUP_LIST = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST";
	public static final String ACTION_PG_GET_GROUP_INFO_DATA = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA";
	public static final String ACTION_PG_GET_GROUP_OFFLINE_NOTIFY = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY";
	public static final String ACTION_MESSAGE_TRANSPOND = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
	public static final String ACTION_PG_UPDATE_GROUPINFO = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO";
	public static final String ACTION_PG_DELETE_GROUP_MEMBER = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_DELETE_GROUP_MEMBER";
	public static final String ACTION_PGROUP_NET_TOP_RECOMMENDED = "cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TOP_RECOMMENDED";
	public static final String ACTION_PG_UPLOAD_PROTRAIT = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPLOAD_PROTRAIT";
	/**
	 * Built at class initialization from LOGIC_KEY. For example, this yields
	 * "cn.com.prinofen.logic.PGroupLogic.ACTION_PGFEO_CREATE_PGFEOGROUP", the same prefix as the
	 * literal actions while the class stays where it is. These fields must stay below LOGIC_KEY,
	 * because Java rejects a forward reference to it in a static initializer.
	 */
	public static final String ACTION_PGFEO_CREATE_PGFEOGROUP = LOGIC_KEY
			+ ".ACTION_PGFEO_CREATE_PGFEOGROUP";
	public static final String ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP = LOGIC_KEY
			+ ".ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP";
	public static final String ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY = LOGIC_KEY
			+ ".ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY";
	public static final String ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI = LOGIC_KEY
			+ ".ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI";
	public static final String ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY = LOGIC_KEY
			+ ".ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY";
	public static final String ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO = LOGIC_KEY
			+ ".ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO";
	public static final String ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO = LOGIC_KEY
			+ ".ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO";
	public static final String ACTION_PG_SET_GROUP_MEMBER_PREMISSION = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SET_GROUP_MEMBER_PREMISSION";
	public static final String ACTION_PG_SEARCH_TAG = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_TAG";
	/**
	 * Senders and receivers match on the string value, not on the constant's name. Keep both sides
	 * using the constant rather than retyping the text.
	 */
	public static final String ACTION_PGROUP_GET_TAG = "cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TAG";
	public static final String ACTION_PG_SEARCH_CATEGORY = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_CATEGORY";
	public static final String ACTION_PG_GET_GROUP_LABEl_DATA = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA";
	public static final String ACTION_PG_EDIT_GROUP_LABEl = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_EDIT_GROUP_LABEl";
	public static final String ACTION_PG_GET_SMS_QUOTA = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_SMS_QUOTA";

	/**
	 * Intent extra keys carry the class-name prefix, which keeps them apart from other extras with
	 * the same short name. Keys that share one string value address the same extra slot.
	 */
	public static final String EXTRA_GROUP_SEARCH_COUNT = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT";
	public static final String EXTRA_GROUP_SEARCH_PAGENO = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO";
	public static final String EXTRA_GROUP_SEARCH_SID = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_SID";
	public static final String EXTRA_GROUP_SEARCH_ISACCURATE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_ISACCURATE";
	public static final String EXTRA_GROUP_SEARCH_KEYS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS";
	public static final String EXTRA_GROUP_SEARCH_RESULT_NAMES = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES";
	public static final String EXTRA_GROUP_SEARCH_RESULT_URIS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS";
	public static final String EXTRA_GROUP_SEARCH_RESULT_INTRODUCES = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES";
	public static final String EXTRA_GROUP_SEARCH_RESULT_CATEGORYS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS";
	public static final String EXTRA_GROUP_SEARCH_RESULT_MEMBERS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS";
	public static final String EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS";
	public static final String EXTRA_GROUP_SEARCH_RESULT_JOINTYPE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE";
	public static final String EXTRA_MORE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_MORE";
	public static final String EXTRA_GROUP_BESIDE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_BESIDE";
	public static final String EXTRA_GROUP_CATEGORY_NAME = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME";
	public static final String EXTRA_PERSON_URI = "cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI";
	public static final String EXTRA_OTHER_STATUS_CODE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_OTHER_STATUS_CODE";
	public static final String EXTRA_GROUP_URI = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI";
	public static final String EXTRA_GROUP_INVITED_USERS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITED_USERS";
	public static final String EXTRA_CREATE_GROUP_NAME = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME";
	public static final String EXTRA_CREATE_GROUP_INTRODUCE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE";
	public static final String EXTRA_CREATE_GROUP_CATEGOTY = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY";
	public static final String EXTRA_CREATE_GROUP_TAGS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS";
	public static final String EXTRA_CREATE_GROUP_GROUPTYPE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_GROUPTYPE";
	public static final String EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE";
	public static final String EXTRA_CREATE_GROUP_ENABLESERCHED = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED";
	public static final String EXTRA_CREATE_GROUP_LABEL = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL";
	public static final String EXTRA_CREATE_GROUP_CITYCODE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CITYCODE";
	public static final String EXTRA_CREATE_GROUP_BULLETIN = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN";
	public static final String EXTRA_CREATE_GROUP_PROVINCECODE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_PROVINCECODE";
	public static final String EXTRA_GROUP_MEMBER_INVITE_STATUS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS";
	public static final String EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS";
	public static final String EXTRA_GROUP_MEMBER_NUM = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_NUM";
	public static final String EXTRA_GROUP_VERSION = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION";
	public static final String EXTRA_GROUP_STATUSE_CODE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE";
	public static final String EXTRA_GROUP_LIST_END_TYPE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE";
	public static final String EXTRA_GROUP_TOP_RECOMMENDED_ADDRESS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_TOP_RECOMMENDED_ADDRESS";
	public static final String EXTRA_GROUP_ADMINMEMBER_COUNT = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_ADMINMEMBER_COUNT";
	public static final String EXTRA_GROUP_INFO_IDENTITY = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INFO_IDENTITY";
	public static final String EXTRA_GROUP_LIST_INFO_VERSION = "cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME";
	public static final String EXTRA_GROUP_LIST_INFO_TYPE = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_INFO_TYPE";
	public static final String EXTRA_GROUP_LABELS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS";
	public static final String EXTRA_GROUP_NICKNAME = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME";
	public static final String EXTRA_SET_USERPORTRAIT = "cn.com.prinofen.logic.PGroupLogic.EXTRA_SET_USERPORTRAIT";
	public static final String EXTRA_GROUP_SMS_STATUS = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS";
	public static final String EXTRA_IS_HD_PORTRAIT = "cn.com.prinofen.logic.PGroupLogic.EXTRA_IS_HD_PORTRAIT";
	public static final String EXTRA_GROUP_MEMBER_IDENTIFY = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_IDENTIFY";
	public static final String EXTRA_GROUP_INVITER_REMARK = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_REMARK";
	public static final String EXTRA_GROUP_INVITER_NICKNAME = "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_NICKNAME";
	public static final String EXTRA_PG_SMS_DAILY_QUOTA = "cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_DAILY_QUOTA";
	public static final String EXTRA_PG_SMS_MONTHLY_QUOTA = "cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_MONTHLY_QUOTA";

	/**
	 * Static, so one flag is shared by every PGroupLogic instance rather than kept per object.
	 */
	private static boolean isGetingGroupList = false;
	private String cacheGetGroupAction = new String();
	/**
	 * HTTP header names, kept as constants so every request spells them the same way.
	 */
	public static final String COOKIE = "Cookie";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_LENGTH = "Content-Length";
	/**
	 * Each key maps to its own list of admin-member responses. HashMap is not synchronized, so
	 * callers on more than one thread need outside locking around reads and writes.
	 */
	private final Map<String, List<PGGetGroupMembersAdminRsp>> allGroupAdminMembers = new HashMap<String, List<PGGetGroupMembersAdminRsp>>();
	/**
	 * Kept as a separate map from the admin members, so the general members for a key are stored
	 * and replaced apart from that key's admins.
	 */
	private final Map<String, List<PGGetGroupGeneralMembeRsp>> allGroupGeneralMembers = new HashMap<String, List<PGGetGroupGeneralMembeRsp>>();
	/**
	 * An Integer value per key. A get for a key that was never put returns null, so unboxing it
	 * straight into an int would throw a NullPointerException.
	 */
	private final Map<String, Integer> MemberListVersion = new HashMap<String, Integer>();

	/**
	 * Every action this logic answers to must appear in this list. A constant added above but left
	 * out here is never passed to BaseMessageLogic.
	 */
	public PGroupLogic(PrinofenService service) {
		super(service, ACTION_PG_SEARCH_GROUP, ACTION_APPLY_JOIN_GROUP,
				ACTION_PG_CREATE_GROUP, ACTION_PG_GET_GROUP_CATEGORY,
				ACTION_PG_INVITE_JOIN_GROUP, ACTION_PG_SENDMESSAGE,
				ACTION_PG_GET_ALL_MEMBERS, ACTION_PG_GET_MEMBERS_TOP,
				ACTION_PG_QUIT, ACTION_PG_UPDATE_PERSONALINFO,
				ACTION_PG_GET_GROUP_LIST, ACTION_PG_GET_GROUP_INFO_DATA,
				ACTION_PG_GET_GROUP_OFFLINE_NOTIFY, ACTION_MESSAGE_TRANSPOND,
				ACTION_PG_UPDATE_GROUPINFO, ACTION_PG_DELETE_GROUP_MEMBER,
				ACTION_PGROUP_NET_TOP_RECOMMENDED, ACTION_PG_UPLOAD_PROTRAIT,
				ACTION_PGFEO_CREATE_PGFEOGROUP,
				ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP,
				ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY,
				ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI,
				ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY,
				ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO,
				ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO,
				ACTION_PG_SET_GROUP_MEMBER_PREMISSION, ACTION_PG_SEARCH_TAG,
				ACTION_PGROUP_GET_TAG, ACTION_PG_SEARCH_CATEGORY,
				ACTION_PG_GET_GROUP_LABEl_DATA, ACTION_PG_EDIT_GROUP_LABEl,
				ACTION_PG_GET_SMS_QUOTA);
	}
}
