/*
 * Handles the group (PG) and PGFEO-group features of a background service. onHandleAction routes
 * each incoming Intent action to one do* method. That method reads the Intent extras, sends a
 * socket or HTTP request through mService, and in the response callback writes results into the
 * content provider and broadcasts the same Intent back with a status extra. Group-list sync shares
 * a static busy flag and a parked version, so overlapping pulls collapse into one chain of paged
 * requests that re-enter the service through onStartCommand. Member lists are gathered page by
 * page in per-group maps and written to the member table only after the last page. The
 * message-sending overrides insert a pending row first, then upload or send, and finally set
 * send_status and the recent conversation from the server reply.
 */
package cn.com.prinofen.logic;

import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupGeneralMembeRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAdminRsp;
import cn.com.prinofen.service.PrinofenService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.parse.xml.RecommendTagParser;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionRspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.common.biz.extras.BaseExtras;
import cn.com.prinofen.common.biz.extras.UserInfoExtras;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.store.PrinofenConfig.GlobalShareStore;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5RspArgs;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoListRsp;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.NetworkUtil;
import java.util.HashSet;
import java.util.Set;
import android.os.Bundle;
import cn.com.prinofen.parse.xml.GetGroupCategoryParser;
import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationRsp;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Req;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.test.Stopwatch;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.StatusToastUtil;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import android.content.ContentUris;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Base64;
import cn.com.prinofen.protobuf.pgroup.PGSendImageReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageRspArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import com.obvalin.util.StringUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import cn.com.prinofen.net.NetworkErrors;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.protobuf.message.ACKSendPGMsg;
import cn.com.prinofen.protobuf.message.SVCSendPGMsg;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;
import com.obvalin.util.Guid;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelRspArgs;

/**
 * Overrides several BaseMessageLogic message hooks (insertMessage, getTextMessageRequest,
 * sendImageContent, sendImageMessage and others) and implements the cloud-file upload callback.
 * onPreUploadFile, onFileUploadSuccess, onFileUploadFail and onFileShareNtf therefore move file
 * messages through their stored states. All work goes through mService: its content resolver, its
 * request senders and its broadcasts.
 */
public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback {
	private static final String TAG = "PGroupLogic";
	/**
	 * The fully qualified class name, "cn.com.prinofen.logic.PGroupLogic". It comes from a runtime
	 * call, so it is not a compile-time constant and is set during class initialization in textual
	 * order.
	 */
	public static final String LOGIC_KEY = PGroupLogic.class.getName();
	/**
	 * The same text is both the SharedPreferences file name and the key inside it that holds the
	 * stored recommend-tag XML. doGetPGroupTag uses the literal rather than this constant, so a
	 * change here must also be made there.
	 */
	public static final String PGROUP_RECOMMEND_TAG = "recommend_tag";
	/**
	 * Each literal action below is the fully qualified class name plus a suffix. onHandleAction
	 * compares against its own literal copies of these strings, not against the constants. Editing
	 * a value here without editing the matching literal there stops that action from dispatching.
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
	/**
	 * Not passed to the constructor and never handled. sendImageMessage uses it as the action of
	 * its upload-progress broadcasts, which carry the message row id, the bytes sent so far and
	 * the file length.
	 */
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
	 * The value ends in ACTION_PGROUP_NET_TAG, not in the field name. onHandleAction matches that
	 * value and routes it to doGetPGroupTag.
	 */
	public static final String ACTION_PGROUP_GET_TAG = "cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TAG";
	public static final String ACTION_PG_SEARCH_CATEGORY = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_CATEGORY";
	/**
	 * The field name ends in LABEl but the value ends in LABEL_DATA. onHandleAction matches the
	 * value, so callers must use this constant rather than building the string from the field
	 * name.
	 */
	public static final String ACTION_PG_GET_GROUP_LABEl_DATA = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA";
	public static final String ACTION_PG_EDIT_GROUP_LABEl = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_EDIT_GROUP_LABEl";
	public static final String ACTION_PG_GET_SMS_QUOTA = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_SMS_QUOTA";

	/**
	 * These are the extra keys shared with callers. Requests put their arguments under them, and
	 * the response callbacks add results under them on the same Intent before broadcasting it
	 * back.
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
	/**
	 * Its string is identical to EXTRA_CREATE_GROUP_NAME's, so a group-list version and a group
	 * name travel under one key. doGetGroupListInfo, continuePullPgroupList and
	 * afterUpdatePgroupListData all read and write the list version under that string.
	 */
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
	 * Because the field is static, every PGroupLogic instance shares it. It is set when a
	 * group-list request goes out and cleared in that request's callback. While it is true,
	 * doGetGroupListInfo only parks the requested version in cacheGetGroupAction and returns.
	 */
	private static boolean isGetingGroupList = false;
	/**
	 * Holds the latest version requested while a group-list pull was running. Each new request
	 * overwrites it, so only the newest is replayed. continuePullPgroupList and
	 * afterUpdatePgroupListData resend it and reset it to empty, and an empty value means nothing
	 * is parked.
	 */
	private String cacheGetGroupAction = new String();
	/**
	 * These header names are not read by the code shown; setGroupImage writes the same header
	 * names as literals.
	 */
	public static final String COOKIE = "Cookie";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_LENGTH = "Content-Length";
	/**
	 * Gathers admin members per group URI across member-list pages. doManagerGroupMembers appends
	 * each page and doPGroupMemebersInsertDb reads the total. doGetGroupAllMembers removes the
	 * entry after the last page or after any non-200 page.
	 */
	private final Map<String, List<PGGetGroupMembersAdminRsp>> allGroupAdminMembers = new HashMap<String, List<PGGetGroupMembersAdminRsp>>();
	/**
	 * Works the same way as the admin map, for general members. The two maps are filled, read and
	 * cleared together.
	 */
	private final Map<String, List<PGGetGroupGeneralMembeRsp>> allGroupGeneralMembers = new HashMap<String, List<PGGetGroupGeneralMembeRsp>>();
	/**
	 * Holds the member-list major and minor versions reported by the pages of a member fetch. The
	 * key is the GlobalShareStore key name plus the group URI. The entries stay until
	 * doPGroupMemebersInsertDb copies them into GlobalShareStore and removes them.
	 */
	private final Map<String, Integer> MemberListVersion = new HashMap<String, Integer>();

	public PGroupLogic(PrinofenService service) {
		// Hands BaseMessageLogic the action strings this logic answers. ACTION_PG_IMAGESENDPERCENT
		// is not among them, because this class only broadcasts it.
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

	@Override
	public void onHandleAction(Intent intent) {
		// Dispatch is a chain of equals checks. The PGFEO branches use the constants and the later
		// branches use literal copies. An action that matches none of them is ignored without a
		// broadcast.
		String action = intent.getAction();
		if (ACTION_PGFEO_CREATE_PGFEOGROUP.equals(action)) {
			doCreatePGFEOGroup(intent);
		} else if (ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP.equals(action)) {
			doApplyJoinPGFEOGroup(intent);
		} else if (ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI.equals(action)) {
			doQuitPGFEOGroupInfoUI(intent);
		} else if (ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO.equals(action)) {
			doSearchPGFEOGroupCertificateNo(intent);
		} else if (ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO.equals(action)) {
			doSearchPGFEOGroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE".equals(action)) {
			sendMessage(intent, 4);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND".equals(action)) {
			// Forwarding reads the content type from a MessageLogic extra, defaulting to -1. It
			// passes both the raw type and its recent-message mapping to sendTextMessage.
			int contentType = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", -1);
			sendTextMessage(intent, false, 4, messageTypeToRecentMessageType(contentType), contentType);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT".equals(action)) {
			// 1: dissolve the group, 4: cancel the join application, otherwise quit
			int quitType = intent.getIntExtra(GroupExtras.PGROUP_IDENTITY, -1);
			// Any identity other than 1 or 4 is treated as an ordinary quit, including the -1
			// default when the extra is missing.
			if (quitType == 1) {
				doDissolutionPGroup(intent);
			} else if (quitType == 4) {
				doCancelApplyPGroup(intent);
			} else {
				doPgQuitGroup(intent);
			}
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO".equals(action)) {
			doUpdateGroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO".equals(action)) {
			doUpdatePersonalInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP".equals(action)) {
			doApplyJoinGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP".equals(action)) {
			doSearchGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_CREATE_GROUP".equals(action)) {
			doCreateGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_CATEGORY".equals(action)) {
			doGetGroupCategory(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_INVITE_JOIN_GROUP".equals(action)) {
			doInviteJoinGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST".equals(action)) {
			doGetGroupListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA".equals(action)) {
			doGetGroupInfoData(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS".equals(action)) {
			doGetGroupAllMembers(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBERS_TOP".equals(action)) {
			doGetGroupMembersTop(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY".equals(action)) {
			doGetGroupOfflineNotify();
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_DELETE_GROUP_MEMBER".equals(action)) {
			doDeleteGroupMember(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TOP_RECOMMENDED".equals(action)) {
			onTopRecommendedPgroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPLOAD_PROTRAIT".equals(action)) {
			setGroupImage(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SET_GROUP_MEMBER_PREMISSION".equals(action)) {
			doSetGroupMemberIdentify(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_TAG".equals(action)) {
			doGetSearchTagListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TAG".equals(action)) {
			doGetPGroupTag(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_CATEGORY".equals(action)) {
			doGetSearchCategoryListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA".equals(action)) {
			doGetGroupLabels(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_EDIT_GROUP_LABEl".equals(action)) {
			doEditGroupLabel(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_SMS_QUOTA".equals(action)) {
			doGetSMSQuota(intent);
		}

	}

	/**
	 * Asks the server for a group's SMS quota and broadcasts the request Intent back. With no
	 * response object the status extra is the error code. Otherwise it is the server status on
	 * success or the error code on failure. The group URI and the daily and monthly quotas are
	 * added only for status 200.
	 */
	private void doGetSMSQuota(final Intent intent) {
		String mGroupUri =intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		PGGetSMSQuotaReqArgs args = new PGGetSMSQuotaReqArgs();
		args.setGroupUri(mGroupUri);
		SocketRequest<PGGetSMSQuotaReqArgs, PGGetSMSQuotaRspArgs> socketRequest
			= new SocketRequest<PGGetSMSQuotaReqArgs, PGGetSMSQuotaRspArgs>(
				args, new SocketResponseListener<PGGetSMSQuotaRspArgs>() 
		{
			
			@Override
			public void onSocketResponse(boolean isSuccess, PGGetSMSQuotaRspArgs reponse,
					int errorCode) 
			{
				// The null check comes first because the else branch logs the response even when
				// isSuccess is false.
				if(reponse == null)
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}else
				{
					// Example: a reply with status 200 and isSuccess true reports 200. The same
					// reply with isSuccess false reports the error code and adds no quota extras.
					int statusCode = isSuccess ? reponse.getStatusCode() : errorCode;
					PrinofenLog.log("PGroupLogic", reponse.toString());
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
					if(statusCode == 200)
					{
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", reponse.getGroupUri());
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_DAILY_QUOTA", reponse.getSmsDailyQuota() );
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_MONTHLY_QUOTA", reponse.getSmsMonthlyQuota() );
					}
					
				}
				mService.sendBroadcast(intent);
				
			}
		});
		mService.sendSocketRequest5(socketRequest);
	}

	/**
	 * Runs a category search in pages of 20 with all result attributes. The page number defaults
	 * to 0 here, whereas the label search defaults to 1. On success the status and count are
	 * added, and for a count above 0 so are the parallel result lists from parserPGroupSearchData.
	 */
	private void doGetSearchCategoryListInfo(final Intent intent) {
		String searchValue = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		int pageNo = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 0);
		PGSearchGroupV5ReqArgs args = new PGSearchGroupV5ReqArgs();
		args.setCategory(searchValue);
		args.setPageNo(pageNo);
		// Page size 20 is shared with the label search; doSearchGroup asks for 10 per page.
		args.setPageSize(20);
		args.setResultAttributes("all");
		SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(args, new SocketResponseListener<PGSearchGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSearchGroupV5RspArgs reponse, int errorCode) {
				// On success the count extra is always set, even to 0, so a receiver can tell an
				// empty result from a failure. A failure carries only the error code.
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", reponse.getStatusCode());
					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", reponse.getGroupCount());
					if (reponse.getGroupCount() > 0) {
						parserPGroupSearchData(intent, reponse);
					}
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}

				mService.sendBroadcast(intent);
			}

		});
		mService.sendSocketRequest5(request);
	}

	/**
	 * Fetches the recommend-tag XML over HTTP and hands a non-empty 200 body to
	 * RecommendTagSourceHolder to store. The URL and server version come from ConfigReader, and
	 * the local version comes from parsing the stored XML. Both versions are only logged, so the
	 * request is sent whatever they are. No broadcast follows.
	 */
	private void doGetPGroupTag(Intent intent) // 获取群组标签
	{
		String url = ConfigReader.readConfig(mService, Account2.getLoginName(), "get-grouplabel", null);
		String serverVersion = ConfigReader.readConfig(mService, Account2.getLoginName(), "grouplabelversion", null);
		RecommendTagParser parser = new RecommendTagParser();
		// The stored XML is read from the "recommend_tag" preference file under the key of the
		// same name. When nothing is stored, getString returns null and parserXml receives null.
		parser.parserXml(mService.getSharedPreferences("recommend_tag", Context.MODE_PRIVATE).getString("recommend_tag", null));
		String ver = parser.getVersion();
		Log.println(Log.ASSERT, "PGroupLogic", "url=" + url + ", serverVersion=" + serverVersion +", nativeVersion=" + ver);
		HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD, new HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 response) {
				if (HttpURLConnection.HTTP_OK == response.getStatusCode()) {
					byte[] body = response.getBody();
					if (body != null && body.length > 0) {
						RecommendTagSourceHolder.getInstance().saveRecommendTags(mService, body);
					}

				}
			}
		});
		request.addHeader("Accept-Language", " utf-8");
		request.setConnectTimeout(5000);
		mService.sendHttpRequest(request);
	}

	/**
	 * The label search mirrors the category search but sets the label field and defaults the page
	 * number to 1. Its reply handling is identical, including the parsing into parallel lists.
	 */
	private void doGetSearchTagListInfo(final Intent intent) // 群查找
	{
		String searchValue = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL");
		int pageNo = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 1);
		PGSearchGroupV5ReqArgs args = new PGSearchGroupV5ReqArgs();
		args.setLabel(searchValue);
		args.setPageNo(pageNo);
		args.setPageSize(20);
		args.setResultAttributes("all");
		SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(args, new SocketResponseListener<PGSearchGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSearchGroupV5RspArgs reponse, int errorCode) {
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", reponse.getStatusCode());
					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", reponse.getGroupCount());
					if (reponse.getGroupCount() > 0) {
						parserPGroupSearchData(intent, reponse);
					}
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}

				mService.sendBroadcast(intent);
			}

		});
		mService.sendSocketRequest5(request);
	}

	/**
	 * Turns a search reply into parallel ArrayLists on the Intent, so index i of every list
	 * describes the same group. Member counts become strings and category names are resolved
	 * through queryGroupCategory. A null group list still puts all eight lists, empty.
	 */
	private void parserPGroupSearchData(Intent intent, PGSearchGroupV5RspArgs reponse) {
		List<PGSearchGroupRsp> pgSearchGroupRspList = reponse.getGroupList();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> introduceList = new ArrayList<String>();
		ArrayList<String> uriList = new ArrayList<String>();
		ArrayList<String> memberCountList = new ArrayList<String>();
		ArrayList<String> categoryNameList = new ArrayList<String>();
		ArrayList<String> categoryList = new ArrayList<String>();
		ArrayList<String> photoUrl = new ArrayList<String>();
		ArrayList<Integer> joinType = new ArrayList<Integer>();
		if (pgSearchGroupRspList != null) {
			for (PGSearchGroupRsp group : pgSearchGroupRspList) {
				uriList.add(group.getUri());
				nameList.add(group.getName());
				introduceList.add(group.getIntroduce());
				// Appending "" turns the int count into a string, so 57 becomes "57", because the
				// members extra is a string list.
				memberCountList.add(group.getCurrentMemberCount() + "");
				categoryList.add(group.getCategory());
				categoryNameList.add(queryGroupCategory(group.getCategory()));
				photoUrl.add(group.getGetGroupPortraitHds());
				joinType.add(group.getValidType());
			}
		}
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS", uriList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES", nameList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES", introduceList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS", memberCountList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME", categoryNameList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS", categoryList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS", photoUrl);
		intent.putIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE", joinType);
	}

	/**
	 * Dissolves a group (quit identity 1), taking the group URI from the conversation-target
	 * extra. On success the Intent gets the server status. The original Intent is always broadcast
	 * last.
	 */
	private void doDissolutionPGroup(Intent intent) {
		String pgroupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		PGDeleteGroupV5ReqArgs deleteGroupReq = new PGDeleteGroupV5ReqArgs();
		deleteGroupReq.setUri(pgroupUri);
		SocketRequest<PGDeleteGroupV5ReqArgs, PGDeleteGroupV5RspArgs> request = new SocketRequest<PGDeleteGroupV5ReqArgs, PGDeleteGroupV5RspArgs>(deleteGroupReq, new SocketResponseListener<PGDeleteGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGDeleteGroupV5RspArgs response, int errorCode) {
				// This value is only logged. The extras below read the response status again on
				// success and the error code on failure.
				int statusCode = isSuccess ? response.getStatusCode() : errorCode;
				PrinofenLog.log("PGroupLogic", "delete PGroup " + statusCode);
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
					// For 200, a separate ACTION_DELETE_CONVERSATION broadcast naming the returned
					// URI goes out before the result broadcast, so the conversation is dropped
					// whatever the caller does with the result.
					if (response.getStatusCode() == 200)
						// 删除群会话
						mService.sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", response.getUri()));
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}
				mService.sendBroadcast(intent);
			}

		});

		mService.sendSocketRequest5(request);
	}


	/**
	 * Sets one member's permission in a group. On a 200 reply the stored member row is updated
	 * from the values the server echoed back, and then the status is broadcast whatever the
	 * outcome.
	 */
	private void doSetGroupMemberIdentify(Intent intent) {
		String mGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		final String mUris = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI");
		int mIdentifys = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_IDENTIFY", -1);
		PGSetMemberPermissionReqArgs args = new PGSetMemberPermissionReqArgs();
		args.setGroupUri(mGroupUri);
		args.setMemberUri(mUris);
		// -1 is the default when the extra is missing. In that case the request goes out without a
		// permission value.
		if(mIdentifys!=-1)
		args.setPermission(mIdentifys);
		SocketRequest<PGSetMemberPermissionReqArgs, PGSetMemberPermissionRspArgs> request = new SocketRequest<PGSetMemberPermissionReqArgs, PGSetMemberPermissionRspArgs>(args, new SocketResponseListener<PGSetMemberPermissionRspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSetMemberPermissionRspArgs response, int errorCode) {
				int statusCode = isSuccess ? response.getStatusCode() : errorCode;
				PrinofenLog.log("PGroupLogic","设置群成员权限返回的状态码：" + statusCode);
				// The stored row is only touched when a reply object exists and its status is 200.
				// A failed or missing reply changes nothing locally.
				if(response != null && response.getStatusCode() == 200)
				{
					PrinofenLog.log("PGroupLogic", "设置群成员权限返回body：" + response.toString());
					// The group, member and permission used for the update come from the reply,
					// not from the request Intent.
					doSetUserIdentify(response);
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
				mService.sendBroadcast(intent);

			}

		});
		mService.sendSocketRequest5(request);
	}

	/**
	 * Updates the identity column of one group-member row, matched by group URI and member URI. It
	 * queries first and updates only when a matching row exists, so a missing member is not
	 * created. Any exception is printed and swallowed, and the cursor is always closed.
	 */
	public void doSetUserIdentify(PGSetMemberPermissionRspArgs args)
	{
		Cursor cursor = null;
		String groupUri = args.getGroupUri();
		String uri = args.getMemberUri();
		int value = args.getPermission();//identity
		ContentValues _value = new ContentValues();
		_value.put("identity", value);
		try {
			// The projection is only used to test whether the row exists; the cursor's values are
			// never read.
			cursor = mService.getContentResolver().query(ProviderUris.GROUP_MEMBER_URI, new String[]{"identity"}, "group_uri=? AND uri=?".toString(), new String[]{groupUri,uri}, null);
			if (cursor != null &&  cursor.moveToNext()) {
				mService.getContentResolver().update(ProviderUris.GROUP_MEMBER_URI,_value,"group_uri=? AND uri=?",new String[]{groupUri,uri});
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	// 根据群码查找群信息
	private void doSearchPGFEOGroupInfo(final Intent intent) {
		// Looks up a PGFEO group by certificate number and location. The broadcast always carries
		// SERVER_RESPONSE_EXTRA with isSuccess. With a response object it also carries the server
		// status, the group URI and, when non-empty, the member list. Without one the status is
		// -1.
		String certificateNo = intent
				.getStringExtra(GroupExtras.PGROUP_CERTIFICATENO);
		String location = intent.getStringExtra(GroupExtras.PGROUP_LOCATION);

		PGFEOGetGroupInfoReq pgFEOGetGroupInfoReq = new PGFEOGetGroupInfoReq();
		pgFEOGetGroupInfoReq.setCertificateNo(certificateNo);
		pgFEOGetGroupInfoReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOGetGroupInfoReq,
				new NetworkManager2.SocketResponseListener<PGFEOGetGroupInfoRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOGetGroupInfoRsp response, int statusCode) {
						PrinofenLog.info("PGroupLogic",
								"doSearchPGroupInfo() PGFEOGetGroupInfoRsp:"
										+ response);
						intent.putExtra(BaseExtras.SERVER_RESPONSE_EXTRA, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA,
									response.getStatusCode());
							intent.putExtra(GroupExtras.DGROUP_URI,
									response.getGroupuri());
							// The list is raw-typed and copied into a new ArrayList because
							// putParcelableArrayListExtra takes an ArrayList. Its elements must be
							// Parcelable for the Intent to carry them.
							List list = response
									.getMembersGroupRsps();
							if (list != null && !list.isEmpty()) {
								intent.putParcelableArrayListExtra(
										GroupExtras.PGROUP_MEMBERS,
										new ArrayList<>(list));
							}
						} else {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 根据群uri获取群码
	private void doSearchPGFEOGroupCertificateNo(final Intent intent) {
		// Fetches the certificate number of a PGFEO group from its URI and location. The reply
		// follows the lookup above: the response flag always, the status and certificate number
		// with a response object, and -1 without one.
		String pGroupId = intent.getStringExtra(GroupExtras.DGROUP_URI);
		String location = intent.getStringExtra(GroupExtras.PGROUP_LOCATION);

		PGFEOGetCertificateNoReq pgFEOGetCertificateNoReq = new PGFEOGetCertificateNoReq();
		pgFEOGetCertificateNoReq.setGroupuri(pGroupId);
		pgFEOGetCertificateNoReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOGetCertificateNoReq,
				new NetworkManager2.SocketResponseListener<PGFEOGetCertificateNoRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOGetCertificateNoRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCreateFastPGroup() PGFEOCreateGroupRsp:"
												+ response);
						intent.putExtra(BaseExtras.SERVER_RESPONSE_EXTRA, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA,
									response.getStatusCode());
							intent.putExtra(
									GroupExtras.PGROUP_CERTIFICATENO,
									response.getCertificateNo());
						} else {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 根据群uri与群码退出家庭群
	private void doQuitPGFEOGroupInfoUI(final Intent intent) {
		// Quits a PGFEO group identified by both certificate number and URI. Only the response
		// flag and status (or -1 with no response object) go back, and no local rows are changed.
		String pGroupCertificateNo = intent
				.getStringExtra(GroupExtras.PGROUP_CERTIFICATENO);
		String groupId = intent.getStringExtra(GroupExtras.DGROUP_URI);

		PGFEOQuitGroupReq pgFEOQuitGroupReq = new PGFEOQuitGroupReq();
		pgFEOQuitGroupReq.setCertificateNo(pGroupCertificateNo);
		pgFEOQuitGroupReq.setGroupUri(groupId);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOQuitGroupReq,
				new NetworkManager2.SocketResponseListener<PGFEOQuitGroupRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOQuitGroupRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCancelRequestJoinFastPGroup() PGFEOQuitGroupReq:"
												+ response);
						intent.putExtra(BaseExtras.SERVER_RESPONSE_EXTRA, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA,
									response.getStatusCode());
						} else {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 申请加入家庭群
	private void doApplyJoinPGFEOGroup(final Intent intent) {
		// Applies to join a PGFEO group by URI and certificate number, sending the nickname the
		// caller passed under the user-info nickname extra. The reply adds the server status and
		// the group URI it returns, or -1 when no response object arrived.
		String pGroupId = intent.getStringExtra(GroupExtras.DGROUP_URI);
		String pGroupCertificateNo = intent
				.getStringExtra(GroupExtras.PGROUP_CERTIFICATENO);
		String prefixErrorReason = intent
				.getStringExtra(UserInfoExtras.USERINFO_NICK_NAME);

		PGFEOApplyGroupReqArgs pgFEOApplyGroupReqArgs = new PGFEOApplyGroupReqArgs();
		pgFEOApplyGroupReqArgs.setCertificateNo(pGroupCertificateNo);
		// The nickname sent with the join request is the one the join screen passes.
		pgFEOApplyGroupReqArgs.setNickname(prefixErrorReason);
		pgFEOApplyGroupReqArgs.setUri(pGroupId);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOApplyGroupReqArgs,
				new NetworkManager2.SocketResponseListener<PGFEOApplyGroupRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOApplyGroupRspArgs response, int statusCode) {
						PrinofenLog.info("PGroupLogic",
								"doRequestJoinFastPGroup() PGFEOApplyGroupRspArgs:"
										+ response);
						intent.putExtra(BaseExtras.SERVER_RESPONSE_EXTRA, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA,
									response.getStatusCode());
							intent.putExtra(GroupExtras.DGROUP_URI,
									response.getUri());
						} else {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 创建家庭群
	private void doCreatePGFEOGroup(final Intent intent) {
		// Creates a PGFEO group from a name and location. The broadcast carries the certificate
		// number and URI from the reply. For status 200, a local system message holding the
		// certificate number is stored in the new group's conversation before the broadcast.
		String pGroupName = intent.getStringExtra(GroupExtras.DGROUP_NAME);
		String location = intent.getStringExtra(GroupExtras.PGROUP_LOCATION);

		PGFEOCreateGroupReq pgFEOCreateGroupReq = new PGFEOCreateGroupReq();
		pgFEOCreateGroupReq.setName(pGroupName);
		pgFEOCreateGroupReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOCreateGroupReq,
				new NetworkManager2.SocketResponseListener<PGFEOCreateGroupRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOCreateGroupRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCreateFastPGroup() PGFEOCreateGroupRsp:"
												+ response);
						intent.putExtra(BaseExtras.SERVER_RESPONSE_EXTRA, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA,
									response.getStatusCode());
							intent.putExtra(
									GroupExtras.PGROUP_CERTIFICATENO,
									response.getCertificateNo());
							intent.putExtra(GroupExtras.DGROUP_URI,
									response.getUri());
							// Only a 200 status stores the system message. Other statuses still
							// broadcast the certificate number and URI extras, with whatever
							// values the reply holds.
							if (response.getStatusCode() == 200) {
								savePGroupSystemMessage(
										response.getCertificateNo(),
										response.getUri());
							}
						} else {
							intent.putExtra(BaseExtras.STATUS_CODE_EXTRA, -1);
						}
						mService.sendBroadcast(intent);
					}

					// 保存创建成功的系统消息，require 取当前会话最后一条加一
					private void savePGroupSystemMessage(
							String pcertificateNum, String uriNum) {
						// Builds a system message row whose target is the new group URI and whose
						// content is the certificate number. It then sets require to one more than
						// the highest require already stored for that target. The row is inserted,
						// and a SEND_MESSAGE_UPDATEUI broadcast follows.
						ContentValues values = new ContentValues();
						values.put("from_sms_down", false);
						values.put("from_sms_up", false);
						values.put("send_flag", "1");
						values.put("sender_nick_name", "system");
						values.put("sender_user_id", -100);
						values.put("target", uriNum);
						values.put("content", pcertificateNum);
						values.put("create_date",
								TextFormatter.formatCurrentTime(null));
						values.put("send_sort_key",
								Long.valueOf(System.currentTimeMillis()));
						values.put("error_reason", "");
						values.put("message_type", 3);
						values.put("member_action", 6);
						values.put("SHOULD_NOTIFY_UI", false);
						// The sort order is built from a one-item list, so it is just "require".
						// The query therefore returns the target's rows ordered by require, and
						// moveToLast picks the highest; a highest value of 14 gives "15".
						List<String> keyList = new ArrayList<String>();
						keyList.add("require");
						StringBuilder stringBuilder = new StringBuilder();
						for (String string : keyList) {
							stringBuilder.append(string);
						}
						Cursor cursor = null;
						try {
							cursor = mService
									.getContentResolver()
									.query(ProviderUris.messageViewUri,
											null,
											(new StringBuilder("target"))
													.append(" = ? ")
													.toString(),
											new String[] { uriNum },
											stringBuilder.toString());
							if (cursor != null && cursor.moveToLast()) {
								// parseLong throws on a null or non-numeric value. The catch logs
								// it and the insert goes ahead without a require column, which is
								// also what happens when the target has no rows.
								long num = Long.parseLong(cursor.getString(cursor
										.getColumnIndex("require"))) + 1;
								values.put("require",
										(new StringBuilder(String.valueOf(num)))
												.toString());
							}
						} catch (Exception e) {
							PrinofenLog.debug("PGroupLogic", e.toString());
						} finally {
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
								cursor = null;
							}
						}
						mService.getContentResolver().insert(
								ProviderUris.messageUri, values);
						// This new Intent shadows the captured request Intent inside this helper.
						// The request Intent is broadcast by the callback after this method
						// returns.
						Intent intent = new Intent(
								"cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
						mService.sendBroadcast(intent);
					}
				});
		mService.sendSocketRequest5(socketRequest);
	}

	/**
	 * Removes a member from a group by group URI and member URI. The status extra is the server
	 * status on success and the callback's error code otherwise, and the Intent is broadcast
	 * either way. Local member rows are not changed here.
	 */
	private void doDeleteGroupMember(final Intent intent) {

		PrinofenLog.debug("pgroupLogic", "进入logic中删除群成员的方法");

		String pGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String pMemberUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI");

		PGDeleteGroupMemberReqArgs pgDeleteGroupMember = new PGDeleteGroupMemberReqArgs();
		pgDeleteGroupMember.setGroupUri(pGroupUri);
		pgDeleteGroupMember.setMemberUri(pMemberUri);

		SocketRequest socketRequest = new SocketRequest<>(
				pgDeleteGroupMember,
				new NetworkManager2.SocketResponseListener<PGDeleteGroupMemberRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGDeleteGroupMemberRspArgs response, int statusCode) {
						if (isSuccess)
							statusCode = response.getStatusCode();
						PrinofenLog.info("pgrouplogic", "进入请求后的回调 statuscode"
								+ statusCode);
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						if (statusCode == 200) {
							PrinofenLog.info("pgrouplogic", "请求成功");

						} else {
							PrinofenLog.info("pgrouplogic", "请求失败");
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 请求GroupOfflineNotify
	private void doGetGroupOfflineNotify() {

		// Asks the server for offline group notifications with an empty request. The callback only
		// logs on success and sends no broadcast. The group-list sync issues this action when its
		// end-type flag is non-zero.
		PGGetGroupOfflineNotifyV5ReqArgs pgOfflineNotify = new PGGetGroupOfflineNotifyV5ReqArgs();

		SocketRequest socketRequest = new SocketRequest<>(
				pgOfflineNotify,
				new NetworkManager2.SocketResponseListener<PGGetGroupOfflineNotifyV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGGetGroupOfflineNotifyV5RspArgs response,
							int statusCode) {
						if (isSuccess) {
							PrinofenLog.info("PGroupLogic",
									"doGetGroupOfflineNotify");
						}
					}
				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 获取群成员概要信息--前三个成员信息
	private void doGetGroupMembersTop(final Intent intent) {
		// Requests the first 3 members of a group. A 200 reply goes to doManagerMembersTop and
		// anything else is only logged. No broadcast is sent for this action.
		String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

		PGGetGroupMembersTopReqArgs pGgetGroupMemberTop = new PGGetGroupMembersTopReqArgs();
		pGgetGroupMemberTop.setGroupUri(groupUri);
		pGgetGroupMemberTop.setMembercount(3);
		SocketRequest socketRequest = new SocketRequest<>(
				pGgetGroupMemberTop,
				new NetworkManager2.SocketResponseListener<PGGetGroupMembersTopRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGGetGroupMembersTopRspArgs response, int statusCode) {
						if (isSuccess)
							statusCode = response.getStatusCode();
						PrinofenLog.info("PGroupLogoic", " PGGetGroupMembersTop.statusCode："
								+ statusCode);

						if (statusCode == 200) {

							PrinofenLog.info("PGroupLogic",
									"GroupMembersCount："
											+ response.getMembers().size()
											+ response.toString());
							doManagerMembersTop(response);
						} else {
							PrinofenLog.info("PGroupLogic",
									"PGGetGroupMembersTop.returnContent："
											+ String.valueOf(response));
						}
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 获取群成员详细信息
	private void doGetGroupAllMembers(final Intent intent) {
		// Fetches a group's full member list in pages of up to 400, unless the stored list version
		// already matches the group row's version. The local versions are strings in
		// GlobalShareStore under the key prefix plus the group URI, defaulting to "0". The server
		// versions come from the group row written by doGetGroupInfoData. nextUserid from the
		// Intent says where the page starts, 0 for the first.
		String pGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String localMajorVerison = GlobalShareStore.getString(
				"GET_GROUP_MEMBER_MAJOR_VERSION"
						+ pGroupUri, "0");
		String localMinorVersion = GlobalShareStore.getString(
				"GET_GROUP_MEMBER_MINOR_VERSION"
						+ pGroupUri, "0");

		int[] groupMemberVersions = getGroupMemberVersion(pGroupUri);
		int seviceMajorVersion = groupMemberVersions[0];
		int serviceMinorVersion = groupMemberVersions[1];

		int nextUserid = intent
				.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0);

		PrinofenLog.debug("PGroupLogic", "localMajorVersion:" + localMajorVerison
				+ "localMinorVersion:" + localMinorVersion);
		PrinofenLog.debug("PGroupLogic", "serverMajorVersion:"
				+ seviceMajorVersion + "serverMinorVersion:"
				+ serviceMinorVersion);
		PrinofenLog.info("PGroupLogic", "nextUserId:" + nextUserid);

		// Integer.valueOf needs numeric strings; the "0" default covers groups never fetched.
		int localMajor = Integer.valueOf(localMajorVerison);
		int localMinor = Integer.valueOf(localMinorVersion);
		// Skipping needs both parts equal and both server parts non-zero, so a group whose row has
		// no versions is always fetched. Local 3/7 against row 3/7 skips; row 3/8 fetches; 0/0 on
		// both sides fetches. When skipped, only locally derived names are refreshed, and 200 is
		// broadcast with the server flag true.
		if (localMajor == seviceMajorVersion
				&& serviceMinorVersion == localMinor
				&& seviceMajorVersion != 0 && serviceMinorVersion !=0) {
			PrinofenLog.info("PGroupLogic", "服务器版本号与本地版本号相同不在发送请求获取群成员  ,"
					+ "本地比对群成员的备注名字是否有变更");
			doGetChangeLocalNameAndUpdate(pGroupUri);
			intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 200);
			intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", true);
			mService.sendBroadcast(intent);
		} else {

			PGGetGroupMembersAllReqArgs pGGetGroupMembersAllReqArgs = new PGGetGroupMembersAllReqArgs();
			pGGetGroupMembersAllReqArgs.setGroupUri(pGroupUri);
			// The request carries the local versions and the page start. The server's versions
			// arrive on each page and are kept in MemberListVersion until the last page is stored.
			pGGetGroupMembersAllReqArgs.setMemberlistMajorVersion(localMajor);
			pGGetGroupMembersAllReqArgs.setMemberlistMinorVersion(localMinor);
			pGGetGroupMembersAllReqArgs.setNextUserid(nextUserid);
			pGGetGroupMembersAllReqArgs.setCount(400);
			SocketRequest socketRequest = new SocketRequest<>(
					pGGetGroupMembersAllReqArgs,
					new NetworkManager2.SocketResponseListener<PGGetGroupMembersAllRspArgs>() {

						@Override
						public void onSocketResponse(boolean isSuccess,
								PGGetGroupMembersAllRspArgs response,
								int statusCode) {
							// With no response object, only the error code is broadcast; the
							// per-group maps are left as they are.
							if (response == null) {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										statusCode);
								mService.sendBroadcast(intent);
							} else {
								if (isSuccess)
									statusCode = response.getStatusCode();
								PrinofenLog.debug("PGroupLogic",
										" getGroupMemberAll.StatusCode："
												+ statusCode);

								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										statusCode);
								intent.putExtra(
										"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
										isSuccess);
								if (statusCode == 200) {
									// doManagerGroupMembers appends this page. It then either
									// re-enters doGetGroupAllMembers for the next page or, on the
									// last page, writes all pages to the member table. It runs
									// before the admin count below is read and leaves the maps
									// filled, so that count is still available.
									doManagerGroupMembers(response, intent);

									// 分页取完后汇总管理员数量并清理缓存
									if (response.getNextUserid() == -1) {
										PrinofenLog.info(
												"PGroupLogic",
												"allGroupAdminMembers.count："
														+ allGroupAdminMembers
																.get(response
																		.getGroupUri())
														+ "GeneralMembers.count："
														+ allGroupGeneralMembers
																.get(response
																		.getGroupUri()));
										intent.putExtra(
														"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_ADMINMEMBER_COUNT",
														allGroupAdminMembers.get(response.getGroupUri()) != null ? allGroupAdminMembers.get(response.getGroupUri()).size()
																: 0);
										allGroupAdminMembers.remove(response
												.getGroupUri());
										allGroupGeneralMembers.remove(response
												.getGroupUri());
										mService.sendBroadcast(intent);
									}
								} else {
									// Any non-200 page drops the group's gathered pages and
									// broadcasts the failure, so a later fetch starts from empty
									// lists instead of appending to partial ones.
									allGroupAdminMembers.remove(response
											.getGroupUri());
									allGroupGeneralMembers.remove(response
											.getGroupUri());
									mService.sendBroadcast(intent);
								}
							}
						}
					});
			mService.sendSocketRequest5(socketRequest);
		}
	}

	/**
	 * Reads the member-list major and minor versions from the stored group row and returns them as
	 * {major, minor}. A missing row, an empty column or a parse exception leaves that part at 0.
	 * For example, the column values "3" and "" give {3, 0}.
	 */
	private int[] getGroupMemberVersion(String groupUri) {
		int[] version = new int[2];
		Cursor cursor = null;
		String[] projection = { "memberlist_majorversion",
				"memberlist_minorversion", };
		String selection = "uri=?";
		String[] selectionArgs = { groupUri };
		String majorVersion = null;
		String minorVersion = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.pgGroupUri,
					projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				majorVersion = cursor.getString(cursor
						.getColumnIndex("memberlist_majorversion"));
				minorVersion = cursor.getString(cursor
						.getColumnIndex("memberlist_minorversion"));
			}
			// Because assignment happens inside the try, a non-numeric major leaves both parts at
			// 0: the exception skips the minor too.
			version[0] = TextUtils.isEmpty(majorVersion) ? 0 : Integer
					.valueOf(majorVersion);
			version[1] = TextUtils.isEmpty(minorVersion) ? 0 : Integer
					.valueOf(minorVersion);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 对没有群昵称的群成员，用本地名称更新其显示名和排序字段
	 */
	private void doGetChangeLocalNameAndUpdate(String groupUri) {
		// For members without a group nickname, refreshes local_name from the contacts table and,
		// for identity 3 rows, recomputes sort_key. Rows of other identities only get
		// special_characters reset to 0 and keep their sort_key. Each row is updated on its own by
		// group URI and user id. An exception is printed and ends the loop.
		StringBuffer selection = new StringBuffer("group_uri=? AND pgroup_nickname=''");

		ContentResolver contentResolver = mService
				.getContentResolver();
		ContentValues contentValues = new ContentValues();
		Map<Integer, String> hashMap = doGetPGroupMemeberLocalname();
		Cursor gmCursor = null;
		try {
			// 得到变更群成员的信息
			gmCursor = contentResolver
					.query(ProviderUris.groupMemberUri,
							new String[] { "local_name",
									"user_id",
									"prinofen_nickname",
									"uri",
									"identity" },
							selection.toString(), new String[] { groupUri },
							null);
			// The selection matches only rows whose pgroup_nickname is the empty string; members
			// with a group nickname keep that nickname as their display source.
			while (gmCursor != null && gmCursor.moveToNext()) {
				contentValues.clear();
				int userId = gmCursor.getInt(gmCursor
						.getColumnIndex("user_id"));
				String prinofenNickName = gmCursor.getString(gmCursor
						.getColumnIndex("prinofen_nickname"));
				String uri = gmCursor.getString(gmCursor
						.getColumnIndex("uri"));
				int identity = gmCursor.getInt(gmCursor
						.getColumnIndex("identity"));
				// A user id with no contact gives null, which is still written and so clears any
				// earlier local_name.
				String value = hashMap.get(userId);
				contentValues.put("local_name", value);
				if (TextUtils.isEmpty(value)) {
					if (!TextUtils.isEmpty(prinofenNickName)) {
						value = prinofenNickName;
					} else if (!TextUtils.isEmpty(NetworkUtil.parseNameFromUri(uri))) {
						value = NetworkUtil.parseNameFromUri(uri);
					} else {
						value = "";
					}
				}
				// The sort name falls back from the contact's local name to the member's nickname
				// column, then to the name parsed from the member URI, then to "".
				if (identity == 3) {
					// 修改sortkey
					String[] defColumns = { "sort_key" };
					contentValues.put("sort_key", value);
					PrinofenProvider.applyDefaults(contentValues, defColumns);
					// This put replaces whatever sort_key applyDefaults left, so the stored key is
					// the lower-cased result of hanZiZhuanPinYin on the chosen name.
					contentValues.put("sort_key", hanZiZhuanPinYin(value).toLowerCase());
				} else {
					contentValues.put("special_characters", 0);
				}
				contentValues.put("SHOULD_NOTIFY_UI", false);
				contentResolver.update(
						ProviderUris.groupMemberUri,
						contentValues,
						"group_uri=? and user_id=?",
						new String[] { groupUri, String.valueOf(userId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gmCursor != null) {
				gmCursor.close();
				hashMap.clear();
			}
		}

	}

	/**
	 * 置顶返回
	 */
	private void doManagerMembersTop(PGGetGroupMembersTopRspArgs args) {
	}

	/**
	 * 群详细信息获取
	 */
	private void doGetGroupInfoData(final Intent data) {

		// Fetches one group's details. The status goes under EXTRA_GROUP_STATUSE_CODE rather than
		// the BaseLogic status key. On failure the error code is put instead. The Intent is
		// broadcast in every case.
		final String groupUri = data.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

		PGGetGroupInfoDataReqArgs request = new PGGetGroupInfoDataReqArgs();
		request.setUri(groupUri);

		SocketRequest socketRequest = new SocketRequest<>(
				request,
				new SocketResponseListener<PGGetGroupInfoDataRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							PGGetGroupInfoDataRspArgs response, int errorCode) {
						if (success) {
							data.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE",
									response.getStatusCode());

							// On 200 the identity is always added. Identities 1 to 4 store the
							// details in the group table: an update when a row with this URI
							// exists, an insert when not. Any other identity puts name,
							// introduction, category, group id and member count on the Intent
							// under plain keys instead.
							if (200 == response
									.getStatusCode()) {

								// 身份为1到4时群资料入库，否则只随广播返回
								data.putExtra(
										"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INFO_IDENTITY",
										response.getIdentity());
								if (response.getIdentity() == 1
										|| response.getIdentity() == 2
										|| response.getIdentity() == 3
										|| response.getIdentity() == 4) {

									ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
									ContentValues contentValues = new ContentValues();
									contentValues.put("name",
											response.getName());
									contentValues.put("uri",
											response.getUri());
									contentValues.put(
											"bulletin",
											response.getBulletion());
									contentValues.put("group_type",
											response.getGroupType());
									contentValues.put(
											"identity",
											response.getIdentity());
									contentValues.put(
											"msg_receive_policy",
											response.getMsgRecvPolicy());
									// group_id is the numeric id that NetworkUtil.getIdFromUri
									// takes from the group URI. A non-numeric result throws
									// NumberFormatException inside the callback.
									contentValues.put(
											"group_id",
											Integer.parseInt(NetworkUtil
													.getIdFromUri(response.getUri())));
									contentValues.put("category",
											response.getCategory());
									contentValues.put(
											"introduce",
											response.getIntroduce());
									contentValues
											.put("current_member_count",
													response.getCurrentMemberCount());
									contentValues.put("iic_name",
											response.getGroupnickname());

									contentValues
											.put("enable_member_invited",
													response.getEnableMemberInvited());
									contentValues
											.put("sms_receive_policy",
													response.getSmsRecvPolicy());
									contentValues.put(
											"join_approved_type",
											response.getValidType());
									// 群成员版本号分主次版本号
									contentValues
											.put("memberlist_majorversion",
													response.getMemberlistMajorVersion());
									// These two columns are what getGroupMemberVersion reads.
									// Storing them here is what lets doGetGroupAllMembers skip an
									// unchanged member list.
									contentValues
											.put("memberlist_minorversion",
													response.getMemberlistMinorVersion());

									if (hasGroupData(groupUri)) { // 数据库里已存在该群，需要更新
										operations
												.add(ContentProviderOperation
														.newUpdate(ProviderUris.pgGroupUri)
														.withValues(
																contentValues)
														.withSelection(
																"uri=?",
																new String[] { groupUri })
														.build());
									} else { // 数据库里没有此群，需要插入
										operations
												.add(ContentProviderOperation
														.newInsert(
																ProviderUris.pgGroupUri)
														.withValues(
																contentValues)
														.build());
									}

									try {
										// The batch has a single operation. Exceptions are
										// printed, and the broadcast still reports 200.
										mService.getContentResolver().applyBatch(
												"cn.com.prinofen.provider",
												operations);
									} catch (RemoteException e) {
										e.printStackTrace();
									} catch (OperationApplicationException e) {
										e.printStackTrace();
									}

								} else {

									data.putExtra("name",
											response.getName());
									data.putExtra("introduce",
											response.getIntroduce());
									data.putExtra("category",
											response.getCategory());
									data.putExtra(
											"group_id",
											Integer.parseInt(NetworkUtil
													.getIdFromUri(response.getUri())));
									data.putExtra(
											"current_member_count",
											response.getCurrentMemberCount());
								}

							}
							PrinofenLog.debug("PGroupLogic", "doGetGroupInfoData"
									+ response.getStatusCode());

						} else {
							data.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE",
									errorCode);
						}
						mService.sendBroadcast(data);
					}
				});
		mService.sendRequest(socketRequest);

	}

	/**
	 * 获取群列表
	 */
	private void doGetGroupListInfo(final Intent data) {
		// Pulls the user's group list incrementally. The requested version arrives under the
		// EXTRA_CREATE_GROUP_NAME string, "-1" when absent. Type 2 marks a follow-up page, and the
		// end-type flag asks for offline notifications once the list is complete. Only one pull
		// runs at a time, and a request arriving meanwhile is parked in cacheGetGroupAction. A new
		// pull starts only for a follow-up page, an unversioned request, or a version newer than
		// the stored one.
		final int type = data.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_INFO_TYPE", 0);
		final int notifyFlag = data.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE", 0); // 得到通知的标记
		String actionTime = data.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		if (TextUtils.isEmpty(actionTime)) {
			actionTime = "-1";
		}
		PrinofenLog.debug("PGroupLogic", "doGetPGroupListInfo!!!" + isGetingGroupList);
		if (isGetingGroupList == true) {
			// 如果正在执行接收群的事件，压栈，当接收完毕后会递归触发
			cacheGetGroupAction = actionTime;
			// Returning here sends no broadcast for this request. The parked version is replayed
			// later, and a later request overwrites it: if 20 and then 25 arrive during a pull,
			// only 25 is replayed.
			return;
		} else {
			String actionTime1 = VersionQuery.getPgGroupVersion(mService,
							mService.getUserId(-1), "0");
			// 避免GetGroupList接口多次被调用，当type不为2且请求的版本号不大于本地版本号时不再拉取
			if(2 == type || "-1".equals(actionTime) || Long.valueOf(actionTime) > Long.valueOf(actionTime1)){
				isGetingGroupList = true;
				PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.request.nativeVersion = " + actionTime1);

				PGGetGroupListInfoReqArgs request = new PGGetGroupListInfoReqArgs();

				// 需要将本地接口最新版本号一并发给服务器
				request.setPgGroupListInfoVersion(Long.valueOf(actionTime1));
				// Each page holds up to 100 groups; unPullFlag in the reply says whether more
				// pages remain.
				request.setCount(100);

				SocketRequest socketRequest = new SocketRequest<>(
						request,
						new SocketResponseListener<PGGetGroupListInfoRspArgs>() {

							@Override
							public void onSocketResponse(boolean success,
									PGGetGroupListInfoRspArgs response, int errorCode) {
								int statusCode = errorCode;
								if (success) {
									statusCode = response.getStatusCode();
								}

								PrinofenLog.debug("PGroupLogic", "doGetPGroupListInfo.response.statusCode = " + statusCode);

								if (200 == statusCode) {

									// The reply's version is what the queued user-row update
									// stores and what a follow-up page requests.
									long value = response.getPgGroupListInfoVersion();
									PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.response.version = " + value);

									// 记录时间日志
									LogWriter.appendLog("doGetPGroupListInfo", "结束时间", "Action.log", true, true);

									ArrayList<ContentProviderOperation> recentOperations = new ArrayList<ContentProviderOperation>();

									// 如果返回的全量标志，则全部删除群列表
									if (2 == response.getPopulationFlag()) { // 全量下载使用

										// The full-download path deletes every stored group and
										// resets the user's pg_group_version to "0" at once,
										// outside the batch. The batch built next then fills an
										// empty table.
										mService.getContentResolver().delete(
												ProviderUris.pgGroupUri, null, null);

										ContentValues contentValues = new ContentValues(1);
										contentValues.put("pg_group_version", "0");
										mService.getContentResolver().update(
												ProviderUris.userUri,contentValues,
												"_id =?",
												new String[] {String.valueOf(Account2.getUserId())});
									}

									 // ==========更新群列表信息==============================================
									updatePgroupListData(recentOperations, response);
									// ==========更新群列表信息==============================================

									try {

										// Group changes, deletions and the new version are applied
										// in one batch. Observers of the group table are then
										// notified explicitly.
										mService.getContentResolver().applyBatch(
												"cn.com.prinofen.provider",
												recentOperations);

										mService.getContentResolver().notifyChange(
												ProviderUris.pgGroupUri, null);
									} catch (Exception e) {
										// On a batch failure the method returns before
										// afterUpdatePgroupListData, so no follow-up page, replay
										// or purge happens. The finally block still clears the
										// busy flag and broadcasts a refresh.
										PrinofenLog.debug("PGroupLogic", "method doGetGroupListInfo exception:" + e.getMessage());
										return;
									} finally {
										// The flag must be cleared before
										// afterUpdatePgroupListData runs. Its follow-up request
										// re-enters doGetGroupListInfo through onStartCommand, and
										// with the flag still set that request would only be
										// parked.
										isGetingGroupList = false;
										sendRefreshReceiver();
									}

									PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.store.version = "+ value);
									// ============本地接口最新版本号存储完毕
									// ======================================================
									afterUpdatePgroupListData(response, notifyFlag);

								} else {
									// On a non-200 reply the flag is cleared and any parked
									// request is replayed at once. The failed page itself is not
									// retried.
									isGetingGroupList = false;
									continuePullPgroupList();
									sendRefreshReceiver();
								}
							}

						});

				mService.sendRequest(socketRequest);
				// 记录时间日志
				LogWriter.appendLog("doGetPGroupListInfo", "群：开始时间", "Action.log", false, true);
			} else {
				// When the pull is skipped as up to date, the offline-notification request that
				// follows a completed pull is still issued if the end-type flag asks for it.
				if (notifyFlag != 0) {
					mService.onStartCommand(new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY"), 0, 0);
				}
			}
		}
	}

	/**
	 * 发送刷新界面的广播
	 */
	private void sendRefreshReceiver() {
		// Tells the UI side that group info changed. It is sent after every completed or failed
		// page, not only after the last one.
		mService.sendBroadcast(new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO"));
	}

	/**
	 * 当遇到有多次拉群请求，需要将压入cacheGetGroupAction中最新的Query发送
	 */
	private void continuePullPgroupList() {
		// Replays a parked group-list request through onStartCommand with only the version extra.
		// The replay therefore runs as an ordinary type-0 request and goes through the version
		// check. The cache is cleared right after, so it fires once.
		if (!TextUtils.isEmpty(cacheGetGroupAction)) {
			mService.onStartCommand(
					new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
									cacheGetGroupAction), 0, 0);
			cacheGetGroupAction = "";
		}
	}

	/**
	 * 更新本地群列表
	 * 
	 * @param recentOperations
	 * @param args
	 */
	private void updatePgroupListData(
			ArrayList<ContentProviderOperation> recentOperations,
			PGGetGroupListInfoRspArgs args) {
		// Turns one page of the group-list reply into provider operations. Groups not marked for
		// removal get their values from batchUpdateListInfo and their recent-conversation title
		// refreshed. Each becomes an update or an insert depending on whether the group is already
		// stored. That existence check reads the table before the batch applies.
		String groupUri;
		ContentValues contentValues;

		List<PGGroupInfoListRsp> groupList = args.getPgGroupInfoList();
		if (groupList != null && !groupList.isEmpty()) {
			// 批量插入，刷入LOCALNAME字段
			String[] delColums = { "name" };

			for (PGGroupInfoListRsp rsp : groupList) {

				contentValues = new ContentValues();

				String action = rsp.getAction();

				groupUri = rsp.getGroupURI();

				// "remove" is matched case-insensitively and becomes a delete by URI; any other
				// action is treated as an add or change.
				if ("remove".equalsIgnoreCase(action)) { // 删除群
					recentOperations
							.add(ContentProviderOperation
									.newDelete(
											ProviderUris.pgGroupUri)
									.withSelection(
											"uri=?",
											new String[] { groupUri }).build());

				} else {
					batchUpdateListInfo(rsp, contentValues);
					// Runs immediately rather than in the batch, so recent-conversation titles
					// change even if applying the batch later fails.
					updateRecentConversation(groupUri, rsp.getGroupName());

					PrinofenProvider.applyDefaults(contentValues, delColums);

					// Both branches use the same values; only the operation type depends on
					// whether a row with this URI is already stored.
					if (hasGroupData(groupUri)) { // 数据库里已存在该群，需要更新
						recentOperations
								.add(ContentProviderOperation
										.newUpdate(
												ProviderUris.pgGroupUri)
										.withValues(contentValues)
										.withSelection(
												"uri=?",
												new String[] { groupUri })
										.build());
					} else { // 数据库里没有此群，需要插入
						recentOperations
								.add(ContentProviderOperation
										.newInsert(
												ProviderUris.pgGroupUri)
										.withValues(contentValues).build());
					}

				}

				// Queued once per group entry, all with the same version, so the user row ends
				// with the page's version when the batch succeeds. A page with no entries queues
				// no version update.
				ContentValues contentValues1 = new ContentValues(1);
				contentValues1.put("pg_group_version",
						String.valueOf(args.getPgGroupListInfoVersion()));
				recentOperations
						.add(ContentProviderOperation
								.newUpdate(
										ProviderUris.userUri)
								.withValues(contentValues1)
								.withSelection(
										"_id =?",
										new String[] { String.valueOf(mService.getUserId(-1)) })
								.build());
			}

		}
	}

	/**
	 * Decides what follows a stored page. unPullFlag 1 means the list is complete: a parked
	 * request is replayed, offline notifications are requested when the end-type flag is non-zero,
	 * and data of groups no longer stored is purged. Any other value re-issues the pull with the
	 * reply's version as type 2, which bypasses the version check, and passes the end-type flag
	 * along. A parked request then waits for the final page.
	 */
	private void afterUpdatePgroupListData(PGGetGroupListInfoRspArgs args,
			int notifyFlag) {
		if (args.getUnPullFlag() == 1) {// 没有需要获取的群信息
			PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo Complete!");
			if (!TextUtils.isEmpty(cacheGetGroupAction)) { // 缓存了新的拉取请求时再次拉取群列表
				mService.onStartCommand(
						new Intent(
								"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
								.putExtra(
										"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
										cacheGetGroupAction), 0, 0);
				cacheGetGroupAction = "";
			}
			// 根据notifyFlag判断是否需要获取离线通知
			if (notifyFlag != 0) {
				mService.onStartCommand(new Intent(
						"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY"), 0, 0);
			}

			// 当群列表获取完毕，将无群信息的无效消息删除，无效最近联系人删除
			updatePGroupMessageAndRecent();
		} else {
			// 还有未拉取的群，带上当前版本号再次拉取
			mService.onStartCommand(
					new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
									String.valueOf(args
											.getPgGroupListInfoVersion()))
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_INFO_TYPE",
									2)
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE",
									notifyFlag), 0, 0);
		}
	}

	/**
	 * 删除本地已不存在的群的消息和最近会话
	 */
	private void updatePGroupMessageAndRecent() {
		// Deletes local data for group conversations whose target matches 'sip:PG%' but is not in
		// the stored group table: conversation-message rows first, then message rows, then recent
		// contacts. The first delete finds its rows through a subquery on the message table. It
		// must therefore run before the message rows are deleted, or it would match nothing.
		Set<String> nativeGroupUris = getAllNativeGroupList();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String[] selectionArgs = nativeGroupUris.toArray(new String[nativeGroupUris.size()]);
		// The same argument array serves all three deletes, because each selection holds the same
		// placeholders in the same order.
		String selection = "conversation_id in (select _id from message where "
				+ clearMessagesSelection("target", nativeGroupUris) + ")";
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.conversationMessageUri)
				.withSelection(selection, selectionArgs).build());
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.messageUri)
				.withSelection(clearMessagesSelection("target", nativeGroupUris), selectionArgs)
				.build());
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.recentContactUri)
				.withSelection(clearMessagesSelection("target", nativeGroupUris), selectionArgs)
				.build());
		try {
			mService.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成条件：column不在给定的群列表中，且为群会话
	 */
	private String clearMessagesSelection(String column, Set<String> groupUris) {
		// Builds a NOT IN clause with one placeholder per URI and limits it to group targets. Two
		// URIs give "target not in (?,?) and target like 'sip:PG%'": the loop appends "?," each
		// time and the last comma is removed. With an empty set there is no comma to remove and
		// the list is "()".
		StringBuffer selection = new StringBuffer(column + " not in (");
		for (int i = 0; i < groupUris.size(); i++) {
			selection.append("?").append(",");
		}
		// The only comma after the opening text is the trailing one, so lastIndexOf always finds
		// that one.
		int lastIndexOf = selection.toString().lastIndexOf(",");
		if (lastIndexOf != -1) {
			selection.deleteCharAt(lastIndexOf);
		}
		return selection.append(") and " + column + " like 'sip:PG%'").toString();
	}

	/**
	 * 获取本地所有群的uri
	 */
	private Set<String> getAllNativeGroupList() {
		// Collects the URIs of all stored groups into a set, skipping null or empty values. A
		// failed query yields an empty set.
		Cursor cursor = null;
		Set<String> groupUris = new HashSet<String>();
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri, new String[] { "uri" }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String uri = cursor.getString(0);
					if (!TextUtils.isEmpty(uri)) {
						groupUris.add(uri);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupUris;
	}

    /**
     * Sets the display title of the recent conversation for this target to the given group name
     * and sets message_state to 1. The first parameter receives a group URI from
     * updatePgroupListData and the second a group name.
     */
    private void updateRecentConversation(String userid, String newMessage) {
	ContentResolver resolver = mService.getContentResolver();
	ContentValues values = new ContentValues();
	values.put("display_title", newMessage);
	values.put("message_state", 1);
	int rows = resolver
		.update(ProviderUris.recentConversationUri,
			values, "target=?", new String[] { userid });
	// Only when a row changed is that row read back and broadcast as
	// ACTION_MESSAGE_SEND_CACHE_INTENT. The broadcast carries its content, message type and sender
	// nickname, a message type extra of 1 and message_category 4.
	if (rows > 0) {
	    Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT");
	    Cursor cursor = null;
	    try {
		cursor = resolver.query(ProviderUris.recentConversationUri,
			null, "target=?",
			new String[] { userid }, null);
		if (cursor != null && cursor.moveToFirst()) {
		    String content = cursor
			    .getString(cursor
				    .getColumnIndex("content"));
		    int content_type = cursor
			    .getInt(cursor
				    .getColumnIndex("message_type"));
		    String nickName = cursor
			    .getString(cursor
				    .getColumnIndex("sender_nickname"));
		    sendIntent
			    .putExtra(
				    "cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
				    userid);
		    sendIntent.putExtra("content", content);
		    sendIntent.putExtra("content_type",
			    content_type);
		    sendIntent.putExtra("sender_nickname",
			    nickName);
		    sendIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 
			    1);
		    sendIntent.putExtra("message_category",
			    4);
		    mService.sendBroadcast(sendIntent);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		if (cursor != null) {
		    cursor.close();
		}
	    }
	}
    }
    
    /**
     * Reports whether the group table holds a row with this URI. A query error counts as absent,
     * which makes callers queue an insert.
     */
    private boolean hasGroupData(String uri) {
	boolean flag = false;
	Cursor cursor = null;
	try {
	    cursor = mService.getContentResolver().query(ProviderUris.pgGroupUri,
		    new String[] { "uri" }, "uri=?",
		    new String[] { uri }, null);
	    if (cursor != null && cursor.moveToFirst()) {
		flag = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return flag;
    }
    
    /**
     * Copies a group-list entry into the given values. Name, bulletin, hdp and tpg are copied when
     * non-null, URI and portrait CRC when non-empty, and group type, identity, message policy and
     * group id always. A null values object returns null without writing.
     */
    private ContentValues batchUpdateListInfo(PGGroupInfoListRsp pgGroupList, ContentValues cv)
	{
		if(cv == null)
		{
			return null;
		}
		
		else
		{
			if (pgGroupList.getGroupName() != null)
			{
			    cv.put("name",
						    pgGroupList.getGroupName());
			}

			if(!TextUtils.isEmpty(pgGroupList.getGroupURI())) 
			{
				cv.put("uri", pgGroupList.getGroupURI());
			}
			if (pgGroupList.getBulletin() != null)
			{
			    cv.put("bulletin",
						    pgGroupList.getBulletin());
			}
			if (!TextUtils.isEmpty(pgGroupList.getPortraitcrc()))
			{
			    cv.put("portrait_crc",
						    pgGroupList.getPortraitcrc());
			}
			if (pgGroupList.getHdp() != null)
			{
			    cv.put("hdp", pgGroupList.getHdp());
			}
			if (pgGroupList.getTpg() != null)
			{
			    cv.put("tpg", pgGroupList.getTpg());
			}
			cv.put("group_type", pgGroupList.getGroupType());
			cv.put("identity", pgGroupList.getIdentity());
			cv.put("msg_receive_policy", pgGroupList.getMsgReceivePolicy());
			// getUriNumber must give a numeric string. Otherwise NumberFormatException escapes
			// into the response callback.
			cv.put("group_id", Integer.parseInt(NetworkUtil.getUriNumber(pgGroupList.getGroupURI())));
			// identify_sort is 1 for identity 4, the identity doApplyJoinGroup writes before
			// sending its join request, and 0 for identities below 4. Higher identities leave it
			// unset.
			if(pgGroupList.getIdentity() == 4)
			{
				cv.put("identify_sort", 1);
			}
			else if(pgGroupList.getIdentity() < 4)
			{
				cv.put("identify_sort", 0);
			}
			return cv;
		}
		
	}
    
    /**
     * Refreshes the stored group categories when the configured category version differs from the
     * stored one. The URL and version both come from ConfigReader, and nothing happens when the
     * version is empty. The reply's XML replaces the whole category table in one batch.
     */
    private void doGetGroupCategory(final Intent intent)
    {
    	String url = ConfigReader.getValue(mService, Account2.getUserId(), "group-category", null);
    	String version = ConfigReader.getValue(mService, Account2.getUserId(), 
    			"groupcategory-version", null);
    	int localcategroyversion = getNativeVersion();
    	// A config version of "5" against a stored 5 skips the download, and "6" fetches. A
    	// non-numeric version throws NumberFormatException here.
    	if(!TextUtils.isEmpty(version) 
    			&& Integer.parseInt(version)!= localcategroyversion)
    	{
	    	HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD, new HttpResponseListener() {
				
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					PrinofenLog.debug("PGroupLogic", "doGetGroupCategory response code "+response.getBodyLength());
					if(200 == response.getBodyLength())
					{
						byte[] body = response.getBody();
						GetGroupCategoryParser parser = new GetGroupCategoryParser();
						parser.xPathParserXml(body);
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						ArrayList<GroupCategory> listCategory = parser.getArrayCategory();
						// The delete is the first operation in the batch, so the inserts that
						// follow rebuild the table from nothing.
						ops.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupCategroyUri).build());
							for(GroupCategory category:listCategory)
							{
								ContentValues values = new ContentValues();
								values.put("name", category.getValue());
								values.put("categroy_id", category.getId());
								values.put("parent_id", 0);
								values.put("version", category.getVersion());
								ops.add(ContentProviderOperation.newInsert(ProviderUris.pgGroupCategroyUri).withValues(values).build());
								// Top-level categories get parent_id 0, and their subcategories
								// get parent_id set to that category's id. Every row carries the
								// top-level category's version, which getNativeVersion later
								// reads.
								for(SubCategory sub:category.getSubCategory())
								{
									ContentValues valuesChid = new ContentValues();
									valuesChid.put("name", sub.getValue());
									valuesChid.put("categroy_id", sub.getId());
									valuesChid.put("parent_id", category.getId());
									valuesChid.put("version", category.getVersion());
									ops.add(ContentProviderOperation.newInsert(ProviderUris.pgGroupCategroyUri).withValues(valuesChid).build());
								}
							}
							Stopwatch.start("applyBatch");
							try {
								mService.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Stopwatch.stop("applyBatch");
					}
				}
			});
	    	request.addHeader("Accept-Language", " utf-8");
	    	request.setConnectTimeout(5*1000);
	    	mService.sendHttpRequest(request);
    	}
    }
    
    /**
     * Returns the version column of the first stored category row, or 0 when the table is empty.
     * The cursor is used without a null check.
     */
    private int getNativeVersion()
    {
    	int version = 0;
    	Cursor cursor = mService.getContentResolver().query(ProviderUris.pgGroupCategroyUri, null, null, null, null);
    	if(cursor.moveToFirst())
    	{
    		version = cursor.getInt(cursor.getColumnIndex("version"));
    	}
    	cursor.close();
    	return version;
    }
    
    /**
     * Invites users to a group. The invited users come as a raw serializable list that is passed
     * straight into the request. On success the overall status and a per-user code go out; on
     * failure the error code does. The Intent is broadcast either way.
     */
    private void doInviteJoinGroup(final Intent intent)
    {
	Bundle dataBundle = intent.getExtras();
	String groupUri = dataBundle.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
	String inviterNickname = dataBundle
			.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_NICKNAME");
	// An empty or blank inviter nickname is replaced by the display name from PhoneUtils.
	if (TextUtils.isEmpty(inviterNickname)||inviterNickname.trim().equals("")) 
	{
		inviterNickname = getInviterNickname();
	}
	String inviterRemark = dataBundle.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_REMARK");
	ArrayList<Object> users = new ArrayList<Object>();
	 @SuppressWarnings("rawtypes")
	    ArrayList Listusers = (ArrayList) dataBundle.getSerializable("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITED_USERS");
	 PrinofenLog.debug("LL", "users="+Listusers);
	PGInviteJoinGroupV5ReqArgs pJoin = new PGInviteJoinGroupV5ReqArgs();
	pJoin.setUri(groupUri);
	pJoin.setInviterNickname(inviterNickname);
	pJoin.setInviterRemark(inviterRemark);
	pJoin.setUsers(Listusers);
	PrinofenLog.debug("LL", "pJoin.users="+pJoin.getUsers());
	SocketRequest<PGInviteJoinGroupV5ReqArgs, PGInviteJoinGroupV5RspArgs> request;
        request = new SocketRequest<PGInviteJoinGroupV5ReqArgs, PGInviteJoinGroupV5RspArgs>(
                pJoin, new SocketResponseListener<PGInviteJoinGroupV5RspArgs>() {
                    @Override
			public void onSocketResponse(boolean isSuccess,
				PGInviteJoinGroupV5RspArgs result, int errorCode)
		    {
			String otherCode = "0";
			if (isSuccess)
			{
			    if (result.getStatusCode() == 200)
			    {
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI",
					result.getUri());
				// Only the first invited user's status is reported, and only for 200; otherwise
				// the code stays "0". It is a string converted with Integer.valueOf, so a
				// non-numeric value throws.
				otherCode = result.getUsers().get(0).getStatusCode();
			    }
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					result.getStatusCode());
			    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_OTHER_STATUS_CODE", Integer.valueOf(otherCode));
			}
			else 
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
		mService.sendSocketRequest5(request);
	
    }
    
    private String getInviterNickname() {
    	return PhoneUtils.getDisplayName(mService);
	}

    /**
     * Searches groups by keyword or, when the exact flag is set, by the sid field. The reply
     * handling builds the same parallel lists as parserPGroupSearchData except the photo-URL list,
     * which is not put here.
     */
    private void doSearchGroup(final Intent intent)
    {
	   String keywords = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS");
       boolean  isAccurate = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_ISACCURATE", false);
       int  pageNO = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 0);
       
       PGSearchGroupV5ReqArgs search = new PGSearchGroupV5ReqArgs();
       if(isAccurate)
       {
       		search.setSid(keywords);
       	}
       	else
       	{
       		search.setKeywords(keywords);
       	}
        // Ten results per page, against 20 for the label and category searches.
        search.setPageSize(10);
        search.setPageNo(pageNO);
        search.setResultAttributes("all");
        
	SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request;
	request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(
		search,
		new SocketResponseListener<PGSearchGroupV5RspArgs>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGSearchGroupV5RspArgs result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Search PGroup : "
					+ (isSuccess ? result.getStatusCode()
						+ " Count : "
						+ result.getGroupCount()
						: errorCode));
			if (isSuccess)
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
				    result.getStatusCode());
			    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT",
				    result.getGroupCount());
			    if (result.getGroupCount() > 0)
			    {
				List<PGSearchGroupRsp> groups = result
					.getGroupList();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> introduces = new ArrayList<String>();
				ArrayList<String> uris = new ArrayList<String>();
				ArrayList<String> members = new ArrayList<String>();
				ArrayList<String> categoryName = new ArrayList<String>();
				ArrayList<String> category = new ArrayList<String>();
				ArrayList<Integer> jointype = new ArrayList<Integer>();
				if (groups != null)
				{
				    for (PGSearchGroupRsp group : groups)
				    {
					uris.add(group.getUri());
					names.add(group.getName());
					introduces.add(group.getIntroduce());
					members.add(group.getCurrentMemberCount() + "");
					category.add(group.getCategory());
					categoryName.add(queryGroupCategory(group.getCategory()));
					jointype.add(group.getValidType());
				    }
				}
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS", uris);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES",
					names);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES",
					introduces);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS",
					members);
				intent.putStringArrayListExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME",
						categoryName);
				intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS", category);
				intent.putIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE", jointype);
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    
    /**
     * Cancels a pending join application (quit identity 4). The request takes a list holding only
     * this group URI. Failures carry the error code.
     */
    private void doCancelApplyPGroup(final Intent intent)
    {
    	String GroupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
    	PGCancelApplicationV5Req cancelReq = new PGCancelApplicationV5Req();
    	List<String> uri = new ArrayList<String>();
    	uri.add(GroupUri);
    	cancelReq.setGroupUris(uri);
	SocketRequest<PGCancelApplicationV5Req, PGCancelApplicationV5Rsp> request;
	request = new SocketRequest<PGCancelApplicationV5Req, PGCancelApplicationV5Rsp>(
		cancelReq,
		new SocketResponseListener<PGCancelApplicationV5Rsp>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGCancelApplicationV5Rsp result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Cancel apply PGroup "
					+ (isSuccess ? result.getStatusCode()
						: errorCode));
			if (isSuccess)
			{
			    // The status extra is the per-group status of the first result when the result
			    // list is non-empty, and the overall status otherwise.
			    if (result.getCancelAppRsp() == null
				    || result.getCancelAppRsp().size() == 0)
			    {
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					result.getStatusCode());
			    }
			    else
			    {
				PGCancelApplicationRsp rsp = result
					.getCancelAppRsp().get(0);
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					rsp.getStatusCode());
				if (rsp.getStatusCode() == 200)
				{
				}
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    /**
     * Leaves a group; this is the path for any quit identity other than 1 or 4. A failure carries
     * the error code.
     */
    private void doPgQuitGroup(final Intent intent)
    {
    	String groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
    	PGQuitGroupV5ReqArgs pQuit = new PGQuitGroupV5ReqArgs();
    	pQuit.setUri(groupUri);
	SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs> request;
	request = new SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs>(
		pQuit,
		new SocketResponseListener<PGQuitGroupV5RspArgs>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGQuitGroupV5RspArgs result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Quit PGroup "
					+ (isSuccess ? result.getStatusCode()
						: errorCode));
			if (isSuccess)
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
				    result.getStatusCode());
			    // As on the dissolve path, a 200 reply sends a delete-conversation broadcast for
			    // the returned URI before the result broadcast.
			    if (result.getStatusCode() == 200)
			    {
				mService.sendBroadcast(new Intent(
					"cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION")
					.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
						result.getUri()));
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    
    /**
     * Applies to join a group. Before sending, it marks the stored group row with identity 4,
     * identify_sort 1, and the given name and version. This is an update only, so a group not yet
     * stored gets no row. The row is written before the request and is not touched again in the
     * callback.
     */
    private void doApplyJoinGroup(final Intent intent)
    {
    	String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
    	String groupVersion = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION");
    	String groupName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
    	final boolean isBeside = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_BESIDE", false);
    	PGApplyGroupV5ReqArgs pApply = new PGApplyGroupV5ReqArgs();
    	String userName = Account2.getNickName();
    	// The nickname is the account nickname or, when that is empty, the USER_NIKE_NAME value
    	// kept in UserShareStore.
    	pApply.setNickname(TextUtils.isEmpty(userName) ? UserShareStore.getString(
				"USER_NIKE_NAME", null) : userName);
    	pApply.setDesc(groupVersion);
    	pApply.setUri(groupUri);
    	ContentValues values = new ContentValues();
    	values.put("uri", groupUri);
    	// group_id removes the first "PG" from the URI's user part, so "PG123" becomes "123".
    	values.put("group_id", NetworkUtil.getUriUserPart(groupUri).replaceFirst("PG", ""));
    	values.put("version", groupVersion);
	values.put("name", groupName);
	values.put("group_nickename", groupName);
	values.put("identity", 4);
	values.put("identify_sort", 1);
	// identity 4 with identify_sort 1 is the same pairing batchUpdateListInfo produces, so list
	// sync and this local write sort the group alike.
	mService.getContentResolver().update(ProviderUris.pgGroupUri,values,"uri=?",new String[] { groupUri });
	SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs> request;
	request = new SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs>(
		pApply, new SocketResponseListener<PGApplyGroupV5RspArgs>(){

			@Override
			public void onSocketResponse(boolean isSuccess,
					PGApplyGroupV5RspArgs result, int errorCode) {
				if(isSuccess)
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", result.getStatusCode());
					
				}
				else
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}
				// With the beside flag set, the status is shown as a toast through StatusToastUtil
				// and no broadcast is sent.
				if(isBeside)
				{
					StatusToastUtil.showStatusMessage(mService, intent);
				}
				else 
				{
					mService.sendBroadcast(intent);
				}
			}
	});
	mService.sendSocketRequest5(request);
}

	/**
	 * Updates group settings. On 200 the stored row is updated from the reply's fields under the
	 * same presence rules. The invite setting is also returned under
	 * EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS.
	 */
	private void doUpdateGroupInfo(final Intent intent) {
		PGUpdateGroupInfoReqArgs updatereqArgs = new PGUpdateGroupInfoReqArgs();
		String uri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String name = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		String category = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		String introduce = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE");
		String bulletin = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN");
		int enableSearched = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED", -1);
		int validType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE", -1);
		int enableMemberInvited = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS", -1);
		updatereqArgs.setUri(uri);
		// Name and category are sent only when non-empty, and the three int settings only when not
		// -1, the default for a missing extra.
		if (!TextUtils.isEmpty(name))
			updatereqArgs.setName(name);
		if (!TextUtils.isEmpty(category))
			updatereqArgs.setCategory(category);
		// Introduction and bulletin are sent whenever they are non-null, so an empty string is
		// sent as given.
		if (introduce != null)
			updatereqArgs.setIntroduce(introduce);
		if (bulletin != null)
			updatereqArgs.setBulletin(bulletin);
		if (enableSearched != -1)
			updatereqArgs.setEnableSearched(enableSearched);
		if (validType != -1)
			updatereqArgs.setValidType(validType);
		if (enableMemberInvited != -1)
			updatereqArgs.setEnableMemberInvited(enableMemberInvited);

		SocketRequest updaterequest = new SocketRequest<>(updatereqArgs, new SocketResponseListener<PGUpdateGroupInfoRspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGUpdateGroupInfoRspArgs response, int netWorkCode) {
				if (success && response != null) {
					final int statue = response.getStatusCode();
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statue);
					if (statue == 200) {
						String uri = response.getUri();
						ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
						ContentValues values = new ContentValues();
						if (!TextUtils.isEmpty(response.getName()))
							values.put("name", response.getName());
						if (!TextUtils.isEmpty(uri))
							values.put("group_id", Integer.parseInt(NetworkUtil.getIdFromUri(response.getUri())));
						if (!TextUtils.isEmpty(response.getCategory()))
							values.put("category", response.getCategory());
						if (response.getIntroduce() != null)
							values.put("introduce", response.getIntroduce());
						if (response.getBulletin() != null)
							values.put("bulletin", response.getBulletin());
						// Join type and invite setting are stored only when positive; a 0 from the
						// server leaves the stored value unchanged.
						if (response.getValidType() > 0)
							values.put("join_approved_type", response.getValidType());
						if (response.getEnableMemberInvited() > 0) {
							values.put("enable_member_invited", response.getEnableMemberInvited());
							intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS", response.getEnableMemberInvited());
						}
						operations.add(ContentProviderOperation.newUpdate(ProviderUris.GROUP_URI).withValues(values).withSelection("uri=?", new String[] { uri }).build());
						try {
							mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}
				} else
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(updaterequest);
	}

	/**
	 * Updates the user's own settings in one group: group nickname, SMS receive policy (default 1)
	 * and message receive policy. A failure carries the network code. The Intent is broadcast
	 * either way.
	 */
	private void doUpdatePersonalInfo(final Intent intent) {
		PGUpdatePersonalInfoV5ReqArgs updatereqArgs = new PGUpdatePersonalInfoV5ReqArgs();

		List<PGUpdatePersonalInfoReq> updatePersonalInfoReqs = new ArrayList<PGUpdatePersonalInfoReq>();
		PGUpdatePersonalInfoReq updateReq = new PGUpdatePersonalInfoReq();
		final String uri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		int smsStatus = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS", 1);
		String nickName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
		updateReq.setGroupUri(uri);
		updateReq.setGroupNickname(nickName);
		updateReq.setSmsRecvPolicy(smsStatus);
		// The message policy arrives as an int under the conversation-target key, default 1, and
		// the reply puts the resulting policy back under that same key.
		final int conversationType = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1);
		updateReq.setMsgRecvPolicy(conversationType);

		updatePersonalInfoReqs.add(updateReq);
		updatereqArgs.setPersonalProperties(updatePersonalInfoReqs);

		SocketRequest updaterequest = new SocketRequest<>(updatereqArgs, new SocketResponseListener<PGUpdatePersonalInfoV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGUpdatePersonalInfoV5RspArgs response, int netWorkCode) {
				PrinofenLog.log("PGroupLogic", "Update PGroup info" + (success ? response.getStatusCode() : netWorkCode));
				if (success) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationType);
					List<PGUpdatePersonalInfoRsp> PersonaList = response.getPersonalProperties();
					// With a non-null first entry, the server's message policy replaces the
					// requested one in the Intent, and a positive SMS policy is stored.
					if (!(PersonaList == null) && !(PersonaList.get(0) == null)) {
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", PersonaList.get(0).getMsgRecvPolicy());
						final int sms = response.getPersonalProperties().get(0).getSmsRecvPolicy();
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS", sms);

						if (sms > 0) {
							ContentValues updateGroupValue = new ContentValues();
							updateGroupValue.put("sms_receive_policy", sms);
							mService.getContentResolver().update(ProviderUris.GROUP_URI, updateGroupValue, "uri=?", new String[] { uri });
						}
					}

					// The value stored here is read back from the Intent. It is therefore the
					// server's policy when an entry came back and the requested one otherwise: a
					// request of 2 answered with an entry of 1 stores 1.
					if (response.getStatusCode() == 200) {
						ContentValues updateGroupValue = new ContentValues();
						updateGroupValue.put("msg_receive_policy", intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1));
						mService.getContentResolver().update(ProviderUris.GROUP_URI, updateGroupValue, "uri=?", new String[] { uri });
					}

				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				}
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(updaterequest);
	}

	/**
	 * Folds one member-list page into the per-group maps. Versions are keyed by the group URI from
	 * the Intent, and members by the URI in the reply.
	 */
	private void doManagerGroupMembers(PGGetGroupMembersAllRspArgs response, final Intent intent) {

		String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		// Only non-zero versions are recorded, so a page that reports 0 keeps the value from an
		// earlier page.
		if (response.getMemberlistMajorVersion() != 0) {
			MemberListVersion.put("GET_GROUP_MEMBER_MAJOR_VERSION" + groupUri, response.getMemberlistMajorVersion());
		}
		if (response.getMemberlistMinorVersion() != 0) {
			MemberListVersion.put("GET_GROUP_MEMBER_MINOR_VERSION" + groupUri, response.getMemberlistMinorVersion());
		}
		List<PGGetGroupMembersAdminRsp> adminMembers = response.getAdminMembers();
		List<PGGetGroupGeneralMembeRsp> generalMembers = response.getGeneralMembers();
		if (adminMembers != null && !adminMembers.isEmpty()) {
			// The first page's list is stored as given, and later pages are appended to it.
			if (allGroupAdminMembers.containsKey(response.getGroupUri())) {
				List<PGGetGroupMembersAdminRsp> memebers = allGroupAdminMembers.get(response.getGroupUri());
				memebers.addAll(adminMembers);
				allGroupAdminMembers.put(response.getGroupUri(), memebers);
			} else {
				allGroupAdminMembers.put(response.getGroupUri(), adminMembers);
			}
		}
		if (generalMembers != null && !generalMembers.isEmpty()) {
			if (allGroupGeneralMembers.containsKey(response.getGroupUri())) {
				List<PGGetGroupGeneralMembeRsp> generalMember = allGroupGeneralMembers.get(response.getGroupUri());
				generalMember.addAll(generalMembers);
				allGroupGeneralMembers.put(response.getGroupUri(), generalMember);
			} else {
				allGroupGeneralMembers.put(response.getGroupUri(), generalMembers);
			}
		}
		// Members arrive in pages; keep fetching until the server reports no next user
		if (response.getNextUserid() != -1) {
			// The next page start is written into the same Intent, and doGetGroupAllMembers is
			// called again. GlobalShareStore keeps the old version until the last page is stored,
			// so that call's version check still differs and it fetches the page instead of
			// skipping.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", response.getNextUserid());
			doGetGroupAllMembers(intent);
		} else {
			doPGroupMemebersInsertDb(response.getGroupUri());
		}

	}

	/**
	 * Replaces a group's stored members with the gathered pages. Every admin and general member is
	 * inserted one at a time with its names, identity, portrait CRC and a sort key from its
	 * display name. Finally the collected versions are copied to GlobalShareStore and removed from
	 * MemberListVersion.
	 */
	private void doPGroupMemebersInsertDb(final String groupUri) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentResolver contentResolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		List<PGGetGroupMembersAdminRsp> adminmembers = allGroupAdminMembers.get(groupUri);
		List<PGGetGroupGeneralMembeRsp> generalmembers = allGroupGeneralMembers.get(groupUri);
		// When neither list exists, nothing is deleted or inserted, but the version copy below
		// still runs.
		if ((adminmembers != null || generalmembers != null)) {
			try {
				// Deleting all of the group's rows first means members who left are not kept. If
				// the delete fails, the inserts still run.
				operations.add(ContentProviderOperation.newDelete(ProviderUris.GROUP_MEMBER_URI).withSelection("group_uri=?", new String[] { groupUri }).build());
				mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Contacts are mapped to their local names once, so each member's local name is a map
			// lookup.
			Map<Integer, String> localNameMap = doGetPGroupMemeberLocalname();
			if (adminmembers != null) {
				for (PGGetGroupMembersAdminRsp adminmember : adminmembers) {
					values.clear();
					values.put("group_uri", groupUri);
					values.put("uri", adminmember.getUri());
					values.put("portrait_crc", adminmember.getCrc());
					values.put("identity", adminmember.getIdentity());
					values.put("user_id", adminmember.getUserId());

					final String pNickName = adminmember.getNickName();
					final String pLocalName = localNameMap.get(adminmember.getUserId());
					final String iciNickName = adminmember.getIicnickname();
					values.put("special_characters", 0);
					values.put("pgroup_nickname", pNickName);
					values.put("local_name", pLocalName);
					values.put("prinofen_nickname", iciNickName);
					// Display name: group nickname, then local name, then Prinofen nickname, then the name taken from the uri
					String name = null;
					if (!TextUtils.isEmpty(pNickName) && !TextUtils.isEmpty(pNickName.trim()))
						name = pNickName;
					else if (!TextUtils.isEmpty(pLocalName) && !TextUtils.isEmpty(pLocalName.trim()))
						name = pLocalName;
					else if (!TextUtils.isEmpty(iciNickName) && !TextUtils.isEmpty(iciNickName.trim()))
						name = iciNickName;
					else {
						name = NetworkUtil.getNameFromUri(adminmember.getUri());
						if (TextUtils.isEmpty(name))
							name = "";
					}
					final String[] sortColumns = new String[] { "sort_key" };
					// This put replaces whatever sort_key applyDefaults left, so the stored key is
					// the lower-cased result of hanZiZhuanPinYin on the display name.
					values.put("sort_key", name);
					PrinofenProvider.applyDefaults(values, sortColumns);
					values.put("sort_key", hanZiZhuanPinYin(name).toLowerCase());
					values.put("SHOULD_NOTIFY_UI", false);
					contentResolver.insert(ProviderUris.GROUP_MEMBER_URI, values);
				}
			}
			if (generalmembers != null) {
				for (PGGetGroupGeneralMembeRsp generalmember : generalmembers) {
					values.clear();
					values.put("group_uri", groupUri);
					values.put("uri", generalmember.getUri());
					values.put("portrait_crc", generalmember.getCrc());
					values.put("user_id", generalmember.getUserId());
					// General members always get identity 3, the identity
					// doGetChangeLocalNameAndUpdate recomputes sort keys for.
					values.put("identity", 3);
					final String pLocalName = localNameMap.get(generalmember.getUserId());
					values.put("local_name", pLocalName);
					final String iciNickName = generalmember.getIicnickname();
					values.put("prinofen_nickname", iciNickName);
					final String groupNickName = generalmember.getNickName();
					values.put("pgroup_nickname", groupNickName);
					String name = null;
					// This chain takes a local name whenever it is non-empty, without the blank
					// check the admin chain applies.
					if (!TextUtils.isEmpty(groupNickName) && !TextUtils.isEmpty(groupNickName.trim()))
						name = groupNickName;
					else if (!TextUtils.isEmpty(pLocalName))
						name = pLocalName;
					else if (!TextUtils.isEmpty(iciNickName) && !TextUtils.isEmpty(iciNickName.trim()))
						name = iciNickName;
					else if (!TextUtils.isEmpty(NetworkUtil.getNameFromUri(generalmember.getUri())))
						name = NetworkUtil.getNameFromUri(generalmember.getUri());
					else
						name = "";
					final String[] sortColumn = new String[] { "sort_key" };
					values.put("sort_key", name);
					PrinofenProvider.applyDefaults(values, sortColumn);
					values.put("sort_key", hanZiZhuanPinYin(name).toLowerCase());
					values.put("SHOULD_NOTIFY_UI", false);
					contentResolver.insert(ProviderUris.GROUP_MEMBER_URI, values);
				}
			}
			localNameMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String majorkey = "GET_GROUP_MEMBER_MAJOR_VERSION" + groupUri;
			String minorkey = "GET_GROUP_MEMBER_MINOR_VERSION" + groupUri;
			// If no page carried a non-zero version, get returns null and intValue throws. The
			// catch then leaves the stored versions as they were.
			GlobalShareStore.putInt(majorkey, MemberListVersion.get(majorkey).intValue());
			GlobalShareStore.putInt(minorkey, MemberListVersion.get(minorkey).intValue());
			MemberListVersion.remove(majorkey);
			MemberListVersion.remove(minorkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a map from user id to local name out of the contacts table. A later row with the same
	 * user id replaces an earlier one, and a failed query gives an empty map.
	 */
	private Map<Integer, String> doGetPGroupMemeberLocalname() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		Cursor cursor = null;
		try {

			final String[] needContacts = new String[] { "local_name", "user_id" };
			cursor = mService.getContentResolver().query(ProviderUris.CONTACT_URI, needContacts, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				final String name = cursor.getString(cursor.getColumnIndex("local_name"));
				final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				map.put(userId, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Creates a group from the Intent. Tags, bulletin, province and city are sent only when not
	 * "", and are compared with equals, so those extras must be present. On 200 the new group URI
	 * is added. The status, or the network code on failure, is broadcast.
	 */
	private void doCreateGroup(final Intent intent) {
		String groupName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		String groupCateogty = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		String groupTags = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS");
		String groupIntroduce = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE");
		String groupBulletin = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN");
		// The defaults are join type 3, searchable true and group type 1.
		int createGroupJoinType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE", 3);
		boolean EnableSearched = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED", true);
		String provinceCode = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_PROVINCECODE");
		String cityCode = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CITYCODE");
		int groupType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_GROUPTYPE", 1);
		String labels = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS");

		PGCreateGroupReqArgs reqArgs = new PGCreateGroupReqArgs();
		reqArgs.setName(groupName);
		reqArgs.setCategory(groupCateogty);
		if (!groupTags.equals(""))
			reqArgs.setTags(groupTags);
		reqArgs.setIntroduce(groupIntroduce);
		if (!groupBulletin.equals(""))
			reqArgs.setBulletin(groupBulletin);
		reqArgs.setJoinApprovedType(createGroupJoinType);
		// The searchable flag is sent as 1 for true and 2 for false.
		reqArgs.setEnableSearched(EnableSearched ? 1 : 2);
		if (!provinceCode.equals(""))
			reqArgs.setProvinceCode(provinceCode);
		if (!cityCode.equals(""))
			reqArgs.setCityCode(cityCode);
		// A group type of 0 is not sent; any other value is.
		if (groupType != 0)
			reqArgs.setGroupType(groupType);
		reqArgs.setGrouplabels(labels);

		SocketRequest socketRequest = new SocketRequest<>(reqArgs, new SocketResponseListener<PGCreateGroupRspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGCreateGroupRspArgs response, int netWorkCode) {
				if (success) {
					if (response.getStatusCode() == 200) {
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", response.getUri());
					}
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
				} else
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(socketRequest);
	}

    @Override
    public void uploadOpenApiRichMediaFile(Intent intent, long msgId, String target, File saveFile,
            ObjectMsg crm, final boolean isReSend){

    }

    /**
     * Sends the image message record to the group once the file is known. The thumbnail is the
     * current image's bytes, compressed and Base64-encoded without line breaks. The reply updates
     * the message row, the rich-text row and, on 200, the group's last_msg_id.
     */
    @Override
    protected void sendImageContent(final File OrignalCacheImage, File currentImage, final String target,
                                    String imageUri, final String conversationId) {
        String imageName = Md5Util.computeFileMd5(OrignalCacheImage);
        PGSendImageReqArgs imgArgs = new PGSendImageReqArgs();
        imgArgs.setHeadTargetGroupUri(target);
        imgArgs.setFileUrl(imageUri);
        imgArgs.setFileId(imageName);
        imgArgs.setFilePragma("xz4BBcV" + imageName);
        imgArgs.setFileSize(String.valueOf(OrignalCacheImage.length()));
        imgArgs.setHeadMessageId(getUUID(conversationId));
        String originalImageName = OrignalCacheImage.getName();
        // The extension is taken from the last dot, so "photo.final.jpg" gives ".jpg", and the
        // name becomes the MD5 followed by ".jpg".
        String imageType = originalImageName.substring(originalImageName.lastIndexOf("."));
        imgArgs.setImageName(imageName + imageType + "");
        imgArgs.setThumbSize(String.valueOf(currentImage.length()));
        imgArgs.setThumbTrue(String.valueOf(true));
        byte[] compbyte = FileUtils2.readFileBytes(currentImage);

        try {
            // If compression throws, the catch keeps the uncompressed bytes.
            compbyte = ImageUtil.compressBytes(compbyte);
        } catch (Exception e) {
        }

        imgArgs.setThumData(Base64.encodeToString(compbyte, Base64.NO_WRAP));
        SocketRequest request = new SocketRequest<>(imgArgs, new NetworkManager2.SocketResponseListener<PGSendImageRspArgs>() {
            @Override
            public void onSocketResponse(boolean success, PGSendImageRspArgs object, int what) {
                ContentValues cv = new ContentValues();
                ContentValues cv_send_status = new ContentValues();
                // The group id is the text between the six-character "sip:PG" prefix and the '@',
                // so "sip:PG123@..." gives "123". It selects the group row whose last_msg_id takes
                // the server's require value.
                String groupId = target.substring(6, target.indexOf('@'));
                if (success && object != null && //
                        object.getStatusCode() == 200) {

                    // Success sets rich receive_status 2, message send_status 1 and require;
                    // failure sets 3 and 3. The message row is matched by _id and the rich row by
                    // conversation_id, both using the conversationId argument.
                    cv.put("receive_status", 2);
                    cv_send_status.put("send_status", 1);
                    cv_send_status.put("send_sort_key", System.currentTimeMillis());
                    long require = object.getRequire();
                    cv_send_status.put("require", require);
                    ContentValues cv_require = new ContentValues();
                    cv_require.put("last_msg_id", require);
                    mService.getContentResolver().update(ProviderUris.pgGroupUri, cv_require,
                            "group_id=" + groupId, null);
                } else {

                    cv.put("receive_status", 3);
                    cv_send_status.put("send_status", 3);
                }
                mService.getContentResolver().update(ProviderUris.messageUri, cv_send_status,
                        "_id= ?",
                        new String[] { String.valueOf(conversationId) });
                mService.getContentResolver().update(ProviderUris.richTextMessageUri, cv,
                        "conversation_id=? ",
                        new String[] { conversationId });

            }
        });
        mService.sendSocketRequest5(request);
    }
    /**
     * 发送图片消息
     * 
     * @param isResend
     *            判断一个消息是否为重发消息
     * @param messageType
     *            带发送的消息类型
     * @param exResendId
     *            写入消息表的消息类型
     */
    @Override
    public void sendImageMessage(final Intent intent, final boolean isResend, final int messageType,
            int exResendId) {
    	
        // Sends an image to a group, either fresh or as a resend of a stored message. After the
        // recent conversation is updated, the file is uploaded unless an earlier upload already
        // finished.
        long exResendMsgId = -1;
        if (isResend) {
            exResendMsgId = intent.getIntExtra("_id", -1);
        }
        PrinofenLog.d("PGroupLogic", "send image message,isResend=" + isResend + "  msgId="
                + exResendMsgId);

        // A resend needs the stored row id in "_id"; without it the method returns before any
        // change.
        if (exResendMsgId == -1 && isResend) {
            return;
        }
        
        Cursor cursor = null;
        String savePath = null;
        String contentCache = null;
        String messageId = null;
        // Holds the stored row id for a resend or, after insertion, the new row id. It identifies
        // the message in every later update and in the upload task.
        long insertMsgId = exResendMsgId;
        String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        String messageContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        String formatContent = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        if (isResend) {

            try {
                cursor = mService.getContentResolver().query(
                        ContentUris.withAppendedId(ProviderUris.chatMessageViewUri, exResendMsgId), null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contentCache = cursor
                            .getString(cursor
                                    .getColumnIndex("content"));
                    messageId = cursor
                            .getString(cursor
                                    .getColumnIndex("msg_id"));
                    messageContentType = cursor
                            .getString(cursor
                                    .getColumnIndex("content_type"));
                    target = cursor
                            .getString(cursor
                                    .getColumnIndex("target"));
                    formatContent = cursor
                            .getString(cursor
                                    .getColumnIndex("formated_content"));
                    savePath = cursor
                            .getString(cursor
                                    .getColumnIndex("save_path"));
                }
            } catch (Exception e) {
                PrinofenLog.e("PGroupLogic", e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            updateResendMessage(exResendMsgId);

        } else {
            messageId = UUID.randomUUID().toString();
            savePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
            // The stored content is the save path without PrinofenConfig.bigSuffix. Its last path
            // segment later becomes the file name sent with the card.
            contentCache = savePath.replace(PrinofenConfig.bigSuffix, "");

            insertMsgId = insertMessage(contentCache, formatContent, messageId, target,
                    exResendId, messageContentType, 0);

            insertRichMessage(insertMsgId, exResendId, savePath, null);
            // The new row id is put back in "_id" so that a later resend of this message finds it.
            intent.putExtra("_id", (int) insertMsgId);
        }

        LogWriter.logLogin("群图片发送: MessageID= " + messageId);
        // 插入最近联系人数据
        ContentValues cValues = new ContentValues();
        cValues.put("sender_nickname", "");

        cValues.put(
                "last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

        cValues.put("send_sort_key", System.currentTimeMillis());
        cValues.put("target", target);
        cValues.put("message_type", messageType);
        cValues.put("message_category", 4);
        cValues.put("message_id", insertMsgId);
        // The recent conversation is written before any upload, so it shows the message while it
        // is still pending.
        storeOrUpdateRecentConversation(cValues);

        if (isResend) {
            ArrayList<CardMessage> list = MessageObjectUtil.parseObjects(formatContent);
            CardMessage cardMessage = null;
            if (list != null && list.size() > 0) {
                cardMessage = list.get(0);
            }
            if (cardMessage == null || StringUtils.isNullOrEmpty(cardMessage.getCardUrl())
                    || !cardMessage.getCardUrl().contains("http://")) {// 未上传到sever
            } else {
                sendMessage(intent, insertMsgId, messageId, target,
                        formatContent, messageContentType, isResend);
                return;
            }
        }
        final File file = new File(savePath);
        final String size = String.valueOf(file.length());
        String file_name = "";

        if (contentCache != null && contentCache.contains("/")) {
            file_name = contentCache.substring(contentCache.lastIndexOf("/") + 1,
                    contentCache.length());
        }

        // The upload URL is read from config and then gets the file's MD5 and size as query
        // parameters.
        String mUpLoadUrl = ConfigReader.getConfig("CMC",
                ConfigReader.getConfig(mService, "multiple-ncfp-upload", null));
        String fileMD5 = Md5Util.computeFileMd5(file);
        // With no MD5 the message is marked failed and no upload starts.
        if (TextUtils.isEmpty(fileMD5)) {
            updateDBonFailed(insertMsgId);
            return;
        }
        // A 2048-byte file gives "?id=" plus the MD5 plus "&filesize=2048".
        mUpLoadUrl = mUpLoadUrl + "?id=" + fileMD5 + "&filesize=" + size;

        // These final copies let the anonymous callback use the current values.
        final long msgID = insertMsgId;
        final String path = savePath;
        final String name = file_name;
        final String uuidnew = messageId;
        final String mTarget = target;
        final String mMessageType = messageContentType;
        // The upload task is keyed by the message row id cast to int and is given the group id
        // from the target, the text between "sip:PG" and '@'.
        mUpDownloader.upload(UpDownloader.getUploadRequest(mUpLoadUrl, NetworkUtil
                        .getNetworkType(mService)), (int) insertMsgId,
                HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD,
                "2", target.substring(6, target.indexOf('@')), mUpLoadUrl, file,
                "IMG", mService, new UpDownloader.UploadCallback() {

                    @Override
                    public void onStart(long identity) {

                    }

                    @Override
                    public void onSucceed(Object result) {
                        // On success the task is removed and the formatted card is built with both
                        // MD5s, the file name, the size, and the decoded width and height. The
                        // card is stored on the message row, and the message is then sent with it.
                        mUpDownloader.removeTask((int) msgID);
                        // 生成格式化内容后直接发送消息
                        String fileMd5 = (String) result;
                        String prinofenMD5 = Md5Util.computeFileMd5(file);
                        HashMap sizeMap = ImageSizeHelper.getInstance(mService).decodeImageSize(path);
                        String content = MessageObjectUtil.buildObjectWithPadding(
                                "IMG", prinofenMD5,
                                 fileMd5, name, size,
                                 "" + sizeMap.get("width"),
                                 "" + sizeMap.get("height"),
                                null, null, "【图片】", null, null, null,
                                null, null, null, null, null, null);
                        ContentValues cv = new ContentValues();
                        cv.put("formated_content", content);
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgID), cv,
                                null, null);
                        sendMessage(intent, msgID, uuidnew, mTarget,
                                content, mMessageType, isResend);

                    }
                    @Override
                    public HttpResponse2 getHttpResult(HttpRequest2 request) {
                        return null;
                    }

                    @Override
                    public void onFailed() {
                        updateDBonFailed(msgID);
                    }

                    @Override
                    public void onProgressUpdate(long current, long max) {
                        // Progress goes out as ACTION_PG_IMAGESENDPERCENT with the row id as a
                        // long and the bytes sent. The maximum is the file length, not the max the
                        // uploader reported.
                        Intent intent = new Intent();
                        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgID);
                        intent.putExtra("cn.com.prinofen.logic.sendpicindex", current);
                        intent.putExtra("cn.com.prinofen.logic.sendpicmax", file.length());
                        intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
                        mService.sendBroadcast(intent);
                    }
                });
    }

    /**
     * 批量发送图片
     * @param intent
     * @param isResend
     * @param messageType
     * @param messageContentType
     */
    @Override
    public void sendMultiPicMessage(Intent intent, boolean isResend, final int messageType,
                                    int messageContentType) {
    		// Sends a multi-picture message. A resend without "_id" returns. A resend reloads
    		// formatted content and message id from the stored row.
    		long exResendMsgId=-1;
    		if (isResend) {
    			exResendMsgId = intent.getIntExtra("_id", -1);
    		}
            if (exResendMsgId == -1 && isResend) {
                return;
            }
            String messageContentTypeText = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String formatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
			long msgId = exResendMsgId;
			String messageId = null;
            if (isResend) {

                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(
                            ContentUris.withAppendedId(ProviderUris.messageUri, exResendMsgId),
                            null, null, null, null);
                    if (cursor != null&&cursor.moveToFirst()) {
                    	formatContent = cursor.getString(cursor.getColumnIndex("formated_content")) ;
						messageId = cursor.getString(cursor.getColumnIndex("msg_id"));
                    }
                } catch (Exception e) {
					e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                updateResendMessage(exResendMsgId);
            } else {
            	messageId = UUID.randomUUID().toString();
                 // A fresh send inserts a row whose content and formatted content are both the
                 // formatted content, and records its id in "_id".
                 msgId = insertMessage(formatContent, formatContent, messageId, target,
                        messageContentType, messageContentTypeText, 0);

                intent.putExtra("_id", (int) msgId);
            }
			ContentValues cValues = new ContentValues();
            // 插入最近联系人数据
            cValues.put("last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

            cValues.put("send_sort_key",
                    System.currentTimeMillis());
            cValues.put("target", target);
            cValues.put("message_type", messageType);
            cValues.put("message_category", 4);
            cValues.put("message_id", msgId);
            cValues.put("sender_nickname",
                    intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
            storeOrUpdateRecentConversation(cValues);
            // The content type is always "text/multiplepic", whatever type the stored row carries.
            sendMessage(intent, msgId, messageId, target,
                        formatContent, "text/multiplepic", isResend);
    }
    
    @Override
    public void downloadImageMessage(Intent intent) {
    }



    /**
     * 插入消息
     * 
     * @param content
     *            需要插入的短信的文字内容
     * @return -1 表示出错,其他表示消息库的id
     */
    @Override
    public long insertMessage(String content, String FormatContent, String messageId,
            String target, int MessageType, String contentType, int mediaType) {
        // Inserts an outgoing group message as pending (send_status 2) and returns its row id, or
        // -1 when the insert gives no URI. require is set to one more than the highest stored for
        // the target.
        ContentValues cValues = new ContentValues();
        // The nested lookup reads the same key as its own default, so a missing key yields "".
        cValues.put("bubble_id",PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected","")));
        // A content holding the marker is split: "hello" plus the marker plus "ab12" stores
        // content "hello" and message_md5_id "ab12".
        if (content.contains("cn.com.prinofen.EXTRA.@&dynamic@&")) {
            String[] strings = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            cValues.put("content", strings[0]);
            cValues.put("message_md5_id", strings[1]);
        } else {
            cValues.put("content", content);
        }

        cValues.put("content_type", contentType);
        cValues.put("msg_id", messageId);
        cValues.put("from_sms_down", false);
        cValues.put("from_sms_up", false);
        cValues.put("sender_user_id", mService.getUserId(-1));
        cValues.put("sender_nick_name", getCurrentUserNickName());
        cValues.put("message_type", MessageType);
        cValues.put("formated_content", FormatContent);
        cValues.put("send_status", 2);
        cValues.put("read_status", false);
        cValues.put("error_reason", "");
        cValues.put("create_date",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        cValues.put("send_sort_key", System.currentTimeMillis());
        cValues.put("send_flag", "0");
        cValues.put("target", target);
        cValues.put("message_category", 3);
        

        String groupId = target.substring(6, target.indexOf('@'));
        Cursor cursor = null;
        try {
            // The target's rows are ordered by require, so moveToLast gives the highest; 41 yields
            // "42". With no rows, or after a parse failure that is logged, require is left out.
            cursor = mService.getContentResolver().query(
                    ProviderUris.chatMessageViewUri, null,
                    "target = ? ", new String[] { target },
                    "require");
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    long require = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex("require")));
                    cValues.put("require", (require + 1) + "");
                }
            }
        } catch (Exception e) {
            PrinofenLog.e("PGroupLogic", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        cValues.put("SHOULD_NOTIFY_UI", false);

        Uri uri = mService.getContentResolver().insert(ProviderUris.messageUri, cValues);

        long id = -1L;
        if (uri != null) {
            id = ContentUris.parseId(uri);
        }

        // Only a successful insert broadcasts SEND_MESSAGE_UPDATEUI, with the type, content,
        // target and selected bubble.
        if (id > 0) {
            Intent intent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
            intent.putExtra("content_type", MessageType);
            intent.putExtra("content", content);
            intent.putExtra("target", target);
            intent.putExtra("bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", PrinofenConfig.UserShareStore.getString("bubble_selected","")));
            mService.sendBroadcast(intent);
        }

        return id;
    }
    
	/**
	 * 获取当前用户的nick_name
	 * 
	 * @return
	 */
	private String getCurrentUserNickName() {

		// Reads the current user's nick_name from the user table by user id, and returns null when
		// there is no row or on error.
		String nickName = null;
		Cursor cursor = null;
		String userId = String.valueOf(mService.getUserId(-1));
		try {

			cursor = mService.getContentResolver().query(
					ProviderUris.userUri, new String[] { "nick_name" },
					"_id=?", new String[] { userId }, null);

			if (cursor != null && cursor.moveToNext()) {
				nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nickName;

	}
	/**
	 * Builds, without sending, the socket request for a group text message. The listener marks the
	 * stored message sent or failed, updates the recent conversation and broadcasts the result.
	 */
	@Override
	public SocketRequest<?, ?> getTextMessageRequest(final Intent intent,
			final long msgId, final String messageId, final String targetUri,
			final String source, final String contentType,
			boolean isReSendMessage) {
		// 请求
		SVCSendPGMsg sendReqArgs = new SVCSendPGMsg();
		// 获取目标
		sendReqArgs.setPeeruri(intent.getStringExtra("CONVERSATION_TARGET_URI")); 
		// 获取内容
		sendReqArgs.setContent(source);
		// 获取内容类型
		sendReqArgs.setContentType(contentType);
		// 获取消息 ID
		sendReqArgs.setMessageId(messageId);
		// 获取事件
		sendReqArgs.setEvent(intent.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
		// 获取发送者昵称
		sendReqArgs
				.setSenderNickname(intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
		// 获取来源
		sendReqArgs.setSource(intent.getStringExtra("CONVERSATION_SOURCE"));
		// The support list always starts with "bubbleId=" plus the resend's stored bubble or the
		// currently selected one.
		List<String> supportList = new ArrayList<String>();
		if (isReSendMessage) {
			supportList.add("bubbleId="
					+ intent.getStringExtra("conversation_bubble_id"));
		} else {
			supportList.add("bubbleId="
					+ PrinofenConfig.UserShareStore.getString(
							"bubble_selected", ""));
		}

		// 获取被@的成员列表
		String atMembers = intent.getStringExtra("CONVERSATION_AT_MEMBERS_ID");
		// The @-member string is added after the bubble entry only when it is non-empty.
		if (!TextUtils.isEmpty(atMembers)) {
			supportList.add(atMembers);
		}
		sendReqArgs.setSupportList(supportList);
		final long start = System.currentTimeMillis();
		PrinofenLog.debug("MsgReceiverLogic", sendReqArgs.toString());
		return new SocketRequest<SVCSendPGMsg, ACKSendPGMsg>(sendReqArgs,
				new SocketResponseListener<ACKSendPGMsg>() {
					@Override
					public void onSocketResponse(boolean isSuccess,
							final ACKSendPGMsg data, int statusCode) {

						long rsp = System.currentTimeMillis();
						boolean sendBroadcast = true;
						ContentValues values = new ContentValues();
						ContentValues pictureValues = new ContentValues();
						boolean isServerCode = false;

						// A reply object's status replaces the network code, so a reply that
						// arrives with isSuccess false still reports the server status.
						if (data != null)
							statusCode = data.getStatusCode();

						// These are performance-test extras only. When no reply arrived, the
						// Intent is broadcast here as well, and the final broadcast below still
						// runs.
						if (PrinofenConfig.isPerformanceTestOpen()) {
							if (data == null) {
								intent.putExtra("rspTime", rsp);
								intent.putExtra("stop", start);
								intent.putExtra("sendSuccess", true);
								intent.putExtra("returnSuccess", false);
								intent.putExtra("content", source);
								mService.sendBroadcast(intent);
								sendBroadcast = false;
							}

							if (NetworkErrors.isNetworkErrorCode(statusCode)) {
								intent.putExtra("sendSuccess", false);
							} else {
								intent.putExtra("sendSuccess", true);
							}
						}
						targetUri.substring(6, targetUri.indexOf('@'));
						String sortKey = "";
						// Success needs both isSuccess and 200. On success pictures get
						// receive_status 2; otherwise the message gets send_status 3 and pictures
						// get 3.
						if (isSuccess && statusCode == 200) {
							if (contentType.equals("text/pic")) {
								pictureValues.put("receive_status", 2);
							}
							isServerCode = true;
							values.put("send_status", 1);
							// require takes the server sequence id only when it is positive. The
							// create date and sort key come from the server's send date.
							long serverTime = data.getSequenceId();
							if (serverTime > 0)
								values.put("require", serverTime);
							
							values.put("create_date",
									formatServerDate(data.getSendDate()));
							
							sortKey = getTimeFromServerDate(data.getSendDate());
							values.put("send_sort_key", sortKey);
							intent.putExtra("returnSuccess", true);
						} else {
							intent.putExtra("returnSuccess", false);
							values.put("send_status", 3);
							if (contentType.equals("text/pic")) {
								pictureValues.put("receive_status", 3);
							}
						}

						if (PrinofenConfig.isPerformanceTestOpen()
								&& sendBroadcast) {
							intent.putExtra("content", source);
							intent.putExtra("rspTime", rsp);
							intent.putExtra("stop", start);
						}

						// 转发消息
						if (intent
								.getBooleanExtra(
										"cn.com.prinofen.logic.FROM_FORWORD_MESSAGE",
										false)) {
							Intent i = new Intent(
									"cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
							mService.sendBroadcast(i);
						}

						// 更新消息数据库
						if (data != null)
							mService.getContentResolver()
									.update(ProviderUris.richTextMessageUri,
											pictureValues,
											"conversation_id= ?",
											new String[] { String.valueOf(msgId) });

						// 更新会话数据库
						mService.getContentResolver()
								.update(ContentUris.withAppendedId(
										ProviderUris.messageUri, msgId),
										values, null, null);

						// 更新最近会话
						updateRecentConversation(msgId, isServerCode, sortKey);

						// The server-code extra reports isSuccess, while updateRecentConversation
						// received isServerCode, which also requires status 200.
						intent.putExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
								isSuccess);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								statusCode);
						mService.sendBroadcast(intent);
					}
				});
	}

	/**
	 * Returns the stored group name for a target, falling back to the URI column when the name is
	 * empty. Returns null when the group is not stored.
	 */
	@Override
	protected String getRecentDisplayName(String targetUri) {
		String displayName = null;
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri,
					new String[] { "name", "uri" },
					"uri=?",
					new String[] { String.valueOf(targetUri) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor
						.getColumnIndex("name"));
				displayName = TextUtils.isEmpty(displayName) ? cursor
						.getString(cursor.getColumnIndex("uri"))
						: displayName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return displayName;
	}

	@Override
	protected SocketRequest<?, ?> getGroupAudioRequest(String mGroupUri,
			String fileName, String fileId, String fileSize, String fileUrl,
			String audioTime, String audioBitRate, String filePragma) {
		// Builds, without sending, a multimedia request for a group audio message, with a fresh
		// GUID as its message id and the file result "completed".
		PGSendMultimediaReqArgs req = new PGSendMultimediaReqArgs();// 创建一个请求
		// 目标群
		req.setHeadTargetGroupUri(mGroupUri);
		// 卡片消息的ID
		req.setHeadMessageId(Guid.randomGuid().toStr());
		// 卡片
		PGShareMultimediaFile file = new PGShareMultimediaFile();
		file.setFileBitrate(audioBitRate);
		file.setFileId(fileId);
		file.setFileName(fileName);
		file.setFilePragma(filePragma);
		file.setFileResult("completed");
		file.setFileSize(fileSize);
		file.setFileTime(audioTime);
		file.setFileUrl(fileUrl);

		req.setShareMultimediaFile(file);
		return new SocketRequest<PGSendMultimediaReqArgs, PGSendMultimediaRspArgs>(
				req, new SocketResponseListener<PGSendMultimediaRspArgs>() {
					@Override
					public void onSocketResponse(boolean isSuccess,
							final PGSendMultimediaRspArgs data, int statusCode) {
					}
				});
	}

	@Override
	public void sendGroupAudioMessage(Intent intent) {
		// Sends a group voice message. Both the resend path and the fresh-send path then hand the
		// file fields to uploadAudiosMessage.
		String fileName = null;
		int fileRate = 0;
		long fileSize = 0;
		long fileTime = 0;
		String url = null;
		String msgId = null;
		String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		fileName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME");
		String fileId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5");
		fileSize = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", 0);
		fileTime = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", 0);
		fileRate = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 7400);
		String filePragma = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA");
		
		long id = 0;
		ContentResolver resolver = mService.getContentResolver();
		if (intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false)) {// 重发
			id = intent.getIntExtra("_id", -1);
			Cursor cursor = null;
			try {
				// getContentAndTarget returns an array whose index 1 is used as the target and
				// index 2 as the msg id. The audio row is read only when index 2 is non-empty, and
				// the file fields stay as the Intent gave them if no audio row matches.
				String[] strs = getContentAndTarget(id);
				if (strs != null && strs.length > 0
						&& !TextUtils.isEmpty(strs[2])) {
					cursor = resolver.query(
							ProviderUris.audiosMessageUri,
							null,
							"msg_id=?",
							new String[] { strs[2] }, null);
					if (cursor != null && cursor.moveToFirst()) {
						target = strs[1];
						msgId = strs[2];
						url = cursor.getString(cursor
								.getColumnIndex("content"));
						fileName = cursor
								.getString(cursor
										.getColumnIndex("file_name"));
						filePragma = cursor
								.getString(cursor
										.getColumnIndex("file_pragma"));
						fileId = cursor
								.getString(cursor
										.getColumnIndex("file_id"));
						fileSize = cursor
								.getLong(cursor
										.getColumnIndex("file_size"));
						fileTime = cursor
								.getLong(cursor
										.getColumnIndex("file_time"));
						fileRate = cursor
								.getInt(cursor
										.getColumnIndex("file_bitrate"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			// A missing "_id" leaves id at -1, which skips updateResendMessage.
			if (id > 0) {
				updateResendMessage(id);
			}
		} else {// 正常发送
			msgId = UUID.randomUUID().toString();
			String targetStr = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			String contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			url = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
			// 插入消息到数据库
			id = insertMessage(url, null, msgId, targetStr,
					11, contentType, 0);
			// A fresh send inserts the message with type 11 and a rich row with type 3, using the
			// content URL as the save path.
			insertRichMessage(id, 3, url, null);
			// 常规的音频格式,保存到数据库的表中
			ContentValues value2 = new ContentValues();
			value2.put("msg_id", msgId);
			value2.put("head_target_group_uri", target);
			value2.put("content", url);
			value2.put("file_name", fileName);
			value2.put("file_id", fileId);
			value2.put("file_size", fileSize);
			value2.put("file_time", fileTime);
			value2.put("file_bitrate", fileRate);
			value2.put("file_pragma", filePragma);
			value2.put("ower_id", mService.getUserId(-1));
			// The audio row keeps the file fields and the message id, and a later resend reads
			// them back from it.
			resolver.insert(ProviderUris.audiosMessageUri, value2);
			// 插入最近会话数据库
			ContentValues values = new ContentValues();
			values.put("sender_nickname", "");
			values.put("send_sort_key",
					System.currentTimeMillis());
			values.put("last_active_date", DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
					.toString());// 记录消息最后会话时间
			values.put("target", targetStr);
			values.put("message_category", 4);
			values.put("message_type", 3);
			storeOrUpdateRecentConversation(values);
			// The duration is written to the rich row whose save_path is the content URL, the same
			// value insertRichMessage was given.
			ContentValues value = new ContentValues();
			value.put("time_long", fileTime);
			resolver.update(ProviderUris.richTextMessageUri, value,
					"save_path=? ",
					new String[] { url });
		}
		LogWriter.logLogin("群语音会话发送: MessageID= " + msgId);
		uploadAudiosMessage(intent, target, fileName, fileId, fileSize - 6,
				fileTime, fileRate, filePragma, url, String.valueOf(id), msgId);
	}
	
	private void uploadAudiosMessage(Intent intent, String target,
			String fileName, String fileId, long fileSize, long audioTime,
			int audioRate, String audioPragma, String url, String id,
			String msgId) {
		if(new File(url).exists()){
			ConfigReader.read(mService, Account2.getLoginName(),
					"multiple-check-grouppic-url", null);
			ConfigReader.read(mService, Account2.getLoginName(),
					"multiple-upload-grouppic-url", null);
		}
	}


	/**
	 * 获取分类推荐的群信息
	 * @param intent
	 */
	private void onTopRecommendedPgroupInfo(final Intent intent) {
		// Downloads the recommended-group XML from an address given in the Intent and broadcasts
		// the parsed lists. A missing address extra throws at the log call.
		String maddress = intent
				.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_TOP_RECOMMENDED_ADDRESS");
		Log.d("PGroupLogic"," maddress= "+ maddress.toString()); 

		// 构造http请求
		HttpRequest2 request2 = new HttpRequest2(maddress,
				HttpRequest2.GET_METHOD, new HttpResponseListener() {

					@Override
					public void onHttpResponse(HttpResponse2 response) {

						// A non-empty body is parsed, an empty one sets status -100, and a null
						// response adds no status. The Intent is broadcast in all three cases.
						if (response != null) {
							byte[] responseData = response.getBody();
							if (responseData != null && responseData.length > 0) {
								// 返回码
								intent.putExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										response.getBodyLength());
								
								doPaserTopRecommendInfo(responseData, intent);
								
							} else {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
							}
						}
						mService.sendBroadcast(intent);
					}
				});
		request2.addHeader("Accept-Language", " utf-8");
		request2.setConnectTimeout(5000);
		Log.d("PGroupLogic", " request  "+request2.toString());
		mService.sendHttpRequest(request2);
	}

	/**
	 * 解析XML
	 * @param responseData
	 * @param intent
	 */
	private void doPaserTopRecommendInfo(byte[] responseData, Intent intent) {
		// Parses group elements with a pull parser, adding each recognised attribute to its own
		// list. An element missing an attribute shifts that list against the others. URIs are
		// built from gid and pool pairs.
		ArrayList<String> pgGroupName = new ArrayList<String>();
		ArrayList<String> pgGroupUri = new ArrayList<String>();
		ArrayList<String> pool = new ArrayList<String>();
		ArrayList<String> pgGroupIntroduction = new ArrayList<String>();
		ArrayList<String> pgNail = new ArrayList<String>();
		ArrayList<String> pgGid = new ArrayList<String>();
		ArrayList<String> categoryName = new ArrayList<String>();
		ArrayList<Integer> isJoined = new ArrayList<Integer>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(responseData, 0,
					responseData.length);
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					if ("group".equals(tagName)) {
						// The type2 and flag attributes are matched and ignored.
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if ("gid".equals(parser.getAttributeName(i))) {
								pgGid.add(parser.getAttributeValue(i));
							} else if ("pool".equals(parser.getAttributeName(i))) {
								pool.add(parser.getAttributeValue(i));
							} else if ("name".equals(parser.getAttributeName(i))) {
								pgGroupName.add(parser.getAttributeValue(i));
							} else if ("type1".equals(parser.getAttributeName(i))) {
								categoryName.add(parser.getAttributeValue(i));
							} else if ("type2".equals(parser.getAttributeName(i))) {
							} else if ("mcount".equals(parser.getAttributeName(i))) {
								pgGroupIntroduction.add(parser.getAttributeValue(i));
							} else if ("flag".equals(parser.getAttributeName(i))) {
							} else if ("reason".equals(parser.getAttributeName(i))) {
								pgNail.add(parser.getAttributeValue(i));
							}
						}
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// gid and pool lists are paired by index. gidToUri gives null when either value is null.
		for (int i = 0; i < pgGid.size(); i++) {
			pgGroupUri.add(gidToUri(pgGid.get(i), pool.get(i)));
		}
		Cursor cursor = null;
		try {
			for (int i = 0; i < pgGroupUri.size(); i++) {
				// 关闭上一次查询的游标
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = mService.getContentResolver().query(
						ProviderUris.pgGroupUri,
						new String[] { "identity" },
						"uri=?",
						new String[] { pgGroupUri.get(i) }, null);
				if (cursor.moveToFirst()) {
					isJoined.add(cursor.getInt(0));
				} else {
					isJoined.add(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The lists go out under the search-result keys with a different mapping: reason values as
		// introductions, mcount values as member counts, gid values under the photo-URL key and
		// type1 values as category names.
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS",
				pgGroupUri);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES",
				pgGroupName);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES",
				pgNail);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS",
				pgGroupIntroduction);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS",
				pgGid);
		intent.putStringArrayListExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME",
				categoryName);
	}
	
	/**
	 * Builds a group SIP URI from "sip:PG", the gid, a fixed domain, ";p=" and the pool. gid "123"
	 * and pool "4" give "sip:PG123@" followed by the domain and ";p=4". A null input gives null.
	 */
	private String gidToUri(String gid, String pool) {
		return (gid != null && pool != null) ? ("sip:PG" + gid + "@prinofen.com.cn" + ";p="
				+ pool)
				: null;
	}

    /**
     * Maps a category id to its display value through RecommendTagSourceHolder, the same holder
     * doGetPGroupTag stores fetched tags in.
     */
    public String queryGroupCategory(String categoryId) {
        return RecommendTagSourceHolder.getInstance().getValue(mService, categoryId);
    }

    /**
     * Sends a group audio message record and updates its status from the reply. A 200 reply sets
     * receive_status 2 and send_status 1; anything else sets 3 and 3. msgId matches the message
     * row's _id and the rich row's conversation_id, while messageId is the header message id sent
     * to the server.
     */
    protected void sendPGAudioMessage(String targetGroupUri,
            String fileName, String fileId, String fileSize, String fileUrl,
            String fileTime, String fileBitrate, String filePragma,
            String msgId, String messageId) {
        PGSendMultimediaReqArgs args = new PGSendMultimediaReqArgs();
        args.setHeadTargetGroupUri(targetGroupUri);
        args.setHeadMessageId(messageId);
        PGShareMultimediaFile multimediaFile = new PGShareMultimediaFile();
        multimediaFile.setFileBitrate(fileBitrate);
        multimediaFile.setFileId(fileId);
        multimediaFile.setFileName(fileName);
        multimediaFile.setFilePragma(filePragma);
        multimediaFile.setFileResult("completed");
        multimediaFile.setFileSize(fileSize);
        multimediaFile.setFileTime(fileTime);
        multimediaFile.setFileUrl(fileUrl);
        args.setShareMultimediaFile(multimediaFile);

        SocketRequest<?, ?> socketRequest = new SocketRequest<>(
                args,
                new SocketResponseListener<PGSendMultimediaRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGSendMultimediaRspArgs response, int errorCode) {
                        PrinofenLog.debug("pg_audio", "isServerResponse: " + isServerResponse);
                        ContentValues values = new ContentValues();
                        ContentValues values1 = new ContentValues();
                        if (isServerResponse && response != null
                                && response.getStatusCode() == 200) {
                            values.put("receive_status", Integer.valueOf(2));
                            values1.put("send_status", Integer.valueOf(1));
                        } else {
                            values.put("receive_status", Integer.valueOf(3));
                            values1.put("send_status", Integer.valueOf(3));
                        }
                        mService.getContentResolver().update(
                                ProviderUris.messageUri, values1,
                                "_id= ?",
                                new String[] {
                                    String.valueOf(msgId)
                                });
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                values,
                                "conversation_id=? ",
                                new String[] {
                                    msgId
                                });
                    }
                });
        mService.sendSocketRequest5(socketRequest);
    }

    /**
     * Uploads a group portrait by HTTP POST. The URL is the configured portrait base plus a fixed
     * page, with the group URI and an HD flag that is 1 unless the extra is false. The HTTP status
     * is broadcast.
     */
    private void setGroupImage(final Intent intent) {
        boolean isHdPortrait = intent.getExtras().getBoolean(
                "cn.com.prinofen.logic.PGroupLogic.EXTRA_IS_HD_PORTRAIT", true);
        String urlStr = ConfigReader.getString(mService,
                Account2.getLoginName(), "portrait-url", null)
                + "SetGroupPortrait.aspx?group-uri="
                + intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI")
                + "&Hdportrait=" + (isHdPortrait ? "1" : "0"); // 上传头像
        final byte[] data = intent.getExtras().getByteArray("cn.com.prinofen.logic.PGroupLogic.EXTRA_SET_USERPORTRAIT");

        HttpRequest2 request = new HttpRequest2(urlStr, HttpRequest2.POST_METHOD,
                new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(HttpResponse2 response) {
                        int state = response.getStatusCode();
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", state);
                        mService.sendBroadcast(intent);
                    }
                });
        String contentType = intent.getExtras()
                .getString("Content-Type");
        request.addHeader("Content-Type", contentType == null ? "image/*"
                : contentType);
        // The portrait bytes must be present: a missing extra throws when its length is read.
        request.addHeader("Content-Length",
                String.valueOf(data.length));
        request.addHeader("Cookie", "ssic=" + Account2.getEncodedCredential());
        request.setBody(data);
        request.setConnectTimeout(15000);
        mService.sendHttpRequest(request);
    }

    /**
     * Sends a group's new labels. On 200 the labels the caller sent, not a copy from the server,
     * are written to the group row named by the reply's URI.
     */
    private void doEditGroupLabel(final Intent intent) {
        String groupUri = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
        final String groupLabels = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS");

        PGEditGroupLabelReqArgs args = new PGEditGroupLabelReqArgs();
        if (groupUri != null) {
            args.setGroupuri(groupUri);
        }
        args.setGrouplabels(groupLabels);

        SocketRequest<?, ?> req = new SocketRequest<>(
                args,
                new SocketResponseListener<PGEditGroupLabelRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGEditGroupLabelRspArgs response, int errorCode) {

                        if (isServerResponse && response != null) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    response.getStatusCode());
                            if (response.getStatusCode() == 200) {
                                String groupUri = response.getGroupuri();
                                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                                ContentValues values = new ContentValues();
                                // With null labels the update carries no values.
                                if (groupLabels != null) {
                                    values.put("labels", groupLabels);
                                }
                                operationList.add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withValues(values)
                                        .withSelection("uri=?",
                                                new String[] {
                                                    groupUri
                                                }).build());
                                try {
                                    mService.getContentResolver().applyBatch(
                                            "cn.com.prinofen.provider",
                                            operationList);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendSocketRequest5(req);
    }

    /**
     * Fetches a group's labels and, on 200, stores the server's labels in the group row named by
     * the reply's URI. Otherwise only the status is broadcast.
     */
    private void doGetGroupLabels(final Intent intent) {
        String groupUri = intent.getExtras().getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

        PGGetGroupLabelReqArgs args = new PGGetGroupLabelReqArgs();
        args.setGroupuri(groupUri);

        SocketRequest<?, ?> req = new SocketRequest<>(
                args,
                new SocketResponseListener<PGGetGroupLabelRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            PGGetGroupLabelRspArgs response, int errorCode) {

                        if (isServerResponse && response != null) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
                            if (response.getStatusCode() == 200) {
                                String groupUri = response.getGroupuri();
                                String groupLabels = response.getGrouplabels();
                                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                                ContentValues values = new ContentValues();
                                if (groupLabels != null) {
                                    values.put("labels", groupLabels);
                                }
                                operationList.add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withValues(values)
                                        .withSelection("uri=?",
                                                new String[] {
                                                    groupUri
                                                }).build());
                                try {
                                    mService.getContentResolver().applyBatch(
                                            "cn.com.prinofen.provider",
                                            operationList);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendSocketRequest5(req);
    }
    
    /**
     * 处理文件消息发送结果的回调，更新消息表和会话并广播该消息
     */
    @Override
    public void onFileShareNtf(Intent intent) {//文件消息发送回调
        // 该消息的ID
        int msgId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", -1);
        // Applies the server result of a file-message send: send_status 1 or 3, and create date
        // and sort key from the server date.
        boolean isSend = intent.getBooleanExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SEND_SUCCESS", false);
        long reqId = intent.getLongExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_REQ", -1L);
        String serverDate = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SERVER_DATE");
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "发送成功回调");
        
        ContentValues values = new ContentValues();
        if (isSend) {
            values.put("send_status", Integer.valueOf(1));// 发送成功
        } else {
            values.put("send_status", Integer.valueOf(3));
        }
        // require is stored only for a positive request id; -1, the default when the extra is
        // missing, leaves it unchanged.
        if (reqId > 0L) {
            values.put("require", Long.valueOf(reqId));
        }
        values.put("create_date", formatServerDate(serverDate));
        String detailTime = getTimeFromServerDate(serverDate);
        values.put("send_sort_key", detailTime);

        mService.getContentResolver()
                .update(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), values, null,
                null);
        // 更新会话
        updateRecentConversation(msgId, isSend, detailTime);
        Intent files = new Intent("cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK");
        files.putExtra("cn.com.prinofen.logic.IS_FILE_MESSAGE_SEND_SUCCESS", isSend);
        // The row id goes out as a long here, while the upload callbacks below send it as an int,
        // so a receiver must read each broadcast with the matching type.
        files.putExtra("cn.com.prinofen.logic.sendpic.id", (long)msgId);
        mService.sendBroadcast(files);
    }

    /**
     * Only broadcasts upload success with the id as an int. The message row changes when
     * onFileShareNtf reports the send.
     */
    @Override
    public void onFileUploadSuccess(int msgId) {
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "上传成功回调");
        Intent intent = new Intent("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
        mService.sendBroadcast(intent);
    }

    /**
     * Marks the message failed, updates its recent conversation as not confirmed by the server,
     * and broadcasts LOAD_IMAGE_PERCENT_FAILED with the download flag false.
     */
    @Override
    public void onFileUploadFail(int msgId) {
        PrinofenLog.info("PGroupLogic", "文件消息" + msgId + "上传失败回调");
        ContentValues values = new ContentValues();
        values.put("send_status", Integer.valueOf(3));// 发送失败
        mService.getContentResolver()
                .update(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), values, null,
                        null);
        // 更新会话
        updateRecentConversation(msgId, false, "");

        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", false);
        intent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
        mService.sendBroadcast(intent);
    }

    /**
     * Stores the file message before the upload starts. saveMessageInTable leaves the task id and
     * the row id on the Intent for the uploader.
     */
    @Override
    public void onPreUploadFile(Intent intent) {
        //将信息保存到数据库中
        saveMessageInTable(intent);
    }

    public void onFileUploadProgress(int msgId, int percent, long fileSize) {

    }

    /**
     * Records a cloud-file message before upload. Both the resend path and the first-send path
     * then store the recent conversation and put the message UUID and row id on the Intent.
     */
    private void saveMessageInTable(Intent intent) {
        String msgUri = null;
        boolean isResendMsg = intent
                .getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
        long msgId = intent.getIntExtra("_id", -1);
        String content = null;
        String target = null;
        // 发送流程
        if (isResendMsg) {//失败后的重新发送
            Cursor cursor = null;
            // 查询定要重新发送的消息
            try {
                cursor = mService.getContentResolver()
                        .query(ContentUris.withAppendedId(ProviderUris.messageUri, msgId), null,
                                null, null, null);
                // A resend reloads content, msg_id and target from the row and rebuilds the
                // FileRTO. The name and size come from the formatted content's "group" link info
                // and the URL from the content.
                if (cursor != null && cursor.moveToFirst()) {
                    content = cursor.getString(cursor.getColumnIndex("content"));
                    msgUri = cursor.getString(cursor.getColumnIndex("msg_id"));

                    String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                    String formatedContent = cursor.getString(cursor.getColumnIndex("formated_content"));
                    target = cursor.getString(cursor.getColumnIndex("target"));
                    FileRTO fileRTO = new FileRTO();
                    if (null != formatedContent) {
                        OutLinkInfo outLinkInfo = MessageObjectUtil.parseOutLinkInfoByTag(
                                formatedContent, "group");
                        if (outLinkInfo != null) {
                            fileRTO.setFileName(outLinkInfo.mFilename);
                            // mFilesize must be numeric. Otherwise parseLong throws, the FileRTO
                            // is not put on the Intent, and updateResendMessage still runs after
                            // the finally block.
                            fileRTO.setFileSize(Long.parseLong(outLinkInfo.mFilesize));
                        }
                    }
                    fileRTO.setUrl(content);
                    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
                }
                if(content != null && !content.contains(".")){
                    String fileName = content + ".";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            updateResendMessage(msgId);
        } else {//首发，这里只会是第一次
            // A first send builds the link XML from the FileRTO the caller put on the Intent, so
            // that extra must be present.
            FileRTO fileRTO = (FileRTO)intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
            OutLinkInfo outLinkInfo = new OutLinkInfo();
            outLinkInfo.mFilename = fileRTO.getFileName();
            outLinkInfo.mFilesize = String.valueOf(fileRTO.getFileSize());
            content = MessageObjectUtil.buildOutLinkXml(outLinkInfo, null,
                    "<pgsharefile>", "<group");
            msgUri = UUID.randomUUID().toString();
            String fileUri = fileRTO.getUrl();

            int sms = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0);
            target = intent.getStringExtra("CONVERSATION_TARGET_URI");
            // The file URL is stored as content and the link XML as formatted content, with type
            // 25 and content type application/cyfile. The SMS flag is passed as the media type.
            msgId = insertMessage(fileUri, content, msgUri,
                    target,
                    25, "application/cyfile", sms);

        }
        // This fixed label is stored as the recent conversation's content text for file messages.
        String displayContent = "[文件]";
        ContentValues values = new ContentValues();
        values.put("last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
        values.put("target", target);
        values.put("message_type", Integer.valueOf(25));
        values.put("message_category", Integer.valueOf(4));
        values.put("receive_user_url",
                intent.getStringExtra("CONVERSATION_TARGET_URI"));
        values.put("message_id", Long.valueOf(msgId));
        String targetName = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME");
        if (!StringUtils.isNullOrEmpty(targetName)) {
            values.put("display_title", targetName);
        }
        values.put("content", displayContent);
        values.put("message_state", Integer.valueOf(2));
        storeOrUpdateRecentConversation(values);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", msgUri);
        // The row id is cast to int because onFileShareNtf reads this extra with getIntExtra.
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", (int) msgId);
    }
}
