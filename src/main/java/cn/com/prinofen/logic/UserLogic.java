package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.net.SocketClient;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.concurrent.transfer.BackgroundManager;
import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Req;
import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5RspArgs;
import cn.com.prinofen.protobuf.user.OpenMembershipRequest;
import cn.com.prinofen.protobuf.user.OpenMembershipResponse;
import cn.com.prinofen.protobuf.user.UserInfoForCircle;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import java.util.ArrayList;
import java.util.List;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.protobuf.account.ACK_GetVersions;
import cn.com.prinofen.protobuf.account.GetVersionsRequest;
import cn.com.prinofen.protobuf.user.ACK_GetBlackListResponse;
import cn.com.prinofen.protobuf.user.AddToBlackListResult;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5BlackedReq;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.BlackListInfo;
import cn.com.prinofen.protobuf.user.GetBlackListRequest;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5RspArgs;
import cn.com.prinofen.util.NetworkUtil;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.util.Log;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.protobuf.user.ContactGroup;
import cn.com.prinofen.protobuf.user.ContactListInfo;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoReqArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoRspArgs;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.RegexUtil;
import java.util.HashSet;
import java.util.Set;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.DGGroupRegGroup;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyReq;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyRsp;
import cn.com.prinofen.protobuf.user.PGGroupRegGroupReq;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import com.obvalin.util.StringUtil;
import android.content.ContentUris;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5Buddy;
import cn.com.prinofen.protobuf.user.DelBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import java.util.Arrays;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationReq;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5RspArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgsEndpoint;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgsEndpoint;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;
import cn.com.prinofen.util.ContactSyncHelper;
import java.net.URLEncoder;
import java.util.UUID;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.util.PhoneUtils;
import java.util.HashMap;
import android.content.SharedPreferences;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.RawContacts;
import cn.com.prinofen.protobuf.user.pulllistandinfo.Contact;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoRspArgs;
import android.graphics.Bitmap;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.protobuf.user.CreateQRCodeReq;
import cn.com.prinofen.protobuf.user.CreateQRCodeRsp;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5ReqArgs;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5RspArgs;
import cn.com.prinofen.zxing.open.api.PrinofenQRCodeOpenApi;
import java.io.File;
import android.content.Context;
import android.view.View;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Rsp;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Rsq;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5RsqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SmsTemplate;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import java.lang.ref.WeakReference;

//用户相关操作
public class UserLogic extends BaseLogic {

    /**
     * Uri types for QR codes. doCreatQRCode stores the own user id as the cached id for type 0 and
     * the EXTRA_USER_ID string for types 1 and 2. dofindQRUrl reads type 0 from the user row, type
     * 1 from the pg group table by uri and type 2 from the public platform table by open_sid.
     */
    public static final int CREATE_QR_TYPE_TO_USERINFO = 0;
    public static final int CREATE_QR_TYPE_TO_PGROUPINFO = 1;
    public static final int CREATE_QR_TYPE_TO_PUBLICPLATFORMCONTACTINFO = 2;

    /**
     * Group label for a new buddy when no EXTRA_USERINFO_GROUP_ID is given. doAddBuddy uses its
     * own literal copy of this string, so the two must change together.
     */
    public static final String BUDDY_LIST = "未分组";

    public static final int BUDDY_STATE_BUDDY = 1;

    /**
     * The value is the short key under which getVersions writes the profile version and from which
     * doGetPersonalInfo and getPersonalInfo read it. EXTRA_PROFILEINFOVERSION further down has a
     * fully qualified value and is a different key.
     */
    public static final String EXTRA_PROFILEINFOVERSION_ = "EXTRA_PROFILEINFOVERSION";

    /**
     * Short keys under which getVersions puts each server version on the intent.
     * onGetVersionsFinished reads the contact group, contact list and blacklist keys back with -1
     * as the default, and -1 makes each pull send a request.
     */
    public static final String EXTRA_DGGROUPLISTINFOVERSION = "EXTRA_DGGROUPLISTINFOVERSION";
    public static final String EXTRA_PGGROUPLISTINFOVERSION = "EXTRA_PGGROUPLISTINFOVERSION";

    public static final String EXTRA_CONTACTLISTINFOVERSION = "EXTRA_CONTACTLISTINFOVERSION";

    public static final String EXTRA_CONTACTGROUPVERSION = "EXTRA_CONTACTGROUPVERSION";

    public static final String EXTRA_BLACKLISTVERSION = "EXTRA_BLACKLISTVERSION";

    public static final String EXTRA_PUBLICPLATFORMLISTVERSION = "EXTRA_PUBLICPLATFORMLISTVERSION";

    /**
     * EXTRA_USER_URI and, further down, EXTRA_GROUP_URI carry the uris that the group approval
     * handlers add to their result broadcast.
     */
    public static final String EXTRA_USER_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_USER_URI";

    /**
     * The value carries the MessageLogic prefix although it is declared here. doGetContactInfo
     * reads it as an int, while the blacklist, contact info and QR handlers read it as a string,
     * so the sender must use the type its handler expects.
     */
    public static final String EXTRA_USER_ID = "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID";

    /**
     * The value uses the BaseLogic prefix and is the same string under which doAddBuddy and
     * doInivteUser put the server's error reason.
     */
    public static final String EXTRA_ERROR_REASON = "cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON";

    public static final String BUDDY_IS_BLOCKED = "1";

    public static final String BUDDY_IS_STRANGER = "-1";

    /**
     * Action strings. The constructor registers, and onHandleAction compares, literal copies of
     * most of these values rather than the constants. A changed value therefore has to be changed
     * in the constant, the registration list and the dispatch branch.
     */
    public final static String ACTION_CREATEBUDDYLIST = "cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST";
    public final static String ACTION_DELETEBUDDYLIST = "cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST";
    public final static String ACTION_INIVTEUSER = "cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER";
    public final static String ACTION_INIVTEONLINEUSER = "cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER";

    public final static String ACTION_DELCONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT";

    public final static String ACTION_PROCESS_ADD_REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST";

    /**
     * Its prefix differs from the other actions; the literal copies in the constructor and
     * onHandleAction use the same prefix.
     */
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

    /**
     * Not registered as an action. onGetContactListFinished relabels the caller's intent with it,
     * and doGetBlackList skips its own broadcast when its intent already carries this action.
     */
    public final static String ACTION_UPDATE_CONTACTLISTINFO_FINISH = "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH";


    public final static String ACTION_PROCESS_INVITED_JOINGROUP = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP";
    public final static String ACTION_PROCESS_JOINGROUP_REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST";

    public final static String ACTION_GET_CONTACTINFO_ONLINE_STATUS = "cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS";

    public final static String ACTION_PERMISSION_RESPONSE = "cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE";

    public final static String ACTION_ADD_TO_BLACKLIST = "cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST";
    public final static String ACTION_REMOVE_FROM_BLACKLIST = "cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST";
    /**
     * These two are broadcast on new intents by doGetPersonalInfo. ACTION_CHANGE_PROFILEINFO
     * reaches this class through the account notify list set up in the constructor, not through
     * registerAction.
     */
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
     * Unlike the actions around them, these call packet keys are bare names without a package
     * prefix.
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
    /**
     * doDownloadHDPortrait reads this as the full portrait URL to GET. doGetContactInfo reads it
     * as an optional uri for the request and writes the server's uri back under the same key.
     */
    public static final String EXTRA_USERINFO_URI = "cn.com.prinofen.logic.EXTRA_USERINFO_URI";

    /**
     * Fully qualified form. The profile handlers here read the short EXTRA_PROFILEINFOVERSION_
     * value instead, so a version put under this key does not reach them.
     */
    public static final String EXTRA_PROFILEINFOVERSION = "cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION";
    public static final String EXTRA_PROFILEINFOVERSION_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION_ID";

    /**
     * Results of doGetContactInfoOnlineStatus. ONLINE_STATUS holds the server's raw base string,
     * and ONLINE_RESULT holds the mapped int 0, 1 or 2.
     */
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
    /**
     * Short key. onHandleAction sets it to true on the login intent before calling
     * doGetPersonalInfo, which then copies a positive server sid into Account2 and broadcasts
     * ACTION_SUCCESS_SYNC_NET_ACCOUNT_SID.
     */
    public static final String EXTRA_NET_FIRST_ACCOUNT_SID = "EXTRA_NET_FIRST_ACCOUNT_SID";

    public static final String EXTRA_USERINFO_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID";
    public static final String EXTRA_USERINFO_LOCAL_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME";
    public static final String EXTRA_USERINFO_CONTACT_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE";
    public static final String EXTRA_USERINFO_ATTENTION = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION";
    public static final String EXTRA_USERINFO_SUBFETION_UNSURE = "cn.com.prinofen.logic.EXTRA_USERINFO_SUBFETION_UNSURE";
    public static final String EXTRA_USERINFO_USERREGULATIONS = "cn.com.prinofen.logic.EXTRA_USERINFO_USERREGULATIONS";

    public static final String EXTRA_USERINFO_RECOMMEND_FRIENDS_SID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_SID";
    /**
     * The value ends with a space, so readers and writers must use this constant rather than
     * retyping the string.
     */
    public static final String EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM ";


    /**
     * These tags are package-private, so only classes in cn.com.prinofen.logic can read them.
     */
    static final String CONTACTLIST_TAG = "--abc--getContactList--";
    /**
     * The same strings appear as literal log tags in getContactGroup and getContactListInfo.
     */
    static final String CONTACTGROUP_TAG = "--abc--getContactGroup--";

    public static final String EXTRA_PERMISSION = "cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION";
    /**
     * The value is the key from which doSetContactInfo reads the attention setting for type 3. It
     * differs from EXTRA_PERMISSION's value only by the missing cn. prefix.
     */
    public static final String EXTRA_ATTENTION = "com.prinofen.logic.UserLogic.EXTRA_PERMISSION";

    public static final String EXTRA_IS_HD_PORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_IS_HD_PORTRAIT";

    public final static String EXTRA_SET_USERINFO_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE";
    public final static String EXTRA_SET_USERINFO_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT";

    /**
     * Values of EXTRA_SET_USERINFO_TYPE. doSetUserInfo switches on the literals 1 to 5 and sets
     * only the matching field; any other value sends a request with no field set.
     */
    public static final int EXTRA_SET_USERINFO_TYPE_NAME = 1;
    public static final int EXTRA_SET_USERINFO_TYPE_IMPRESA = 2;
    public static final int EXTRA_SET_USERINFO_TYPE_GENDER = 3;
    public static final int EXTRA_SET_USERINFO_TYPE_BRITHDAY = 4;
    public static final int EXTRA_SET_USERINFO_TYPE_LOCATION = 5;

    /**
     * Key of the raw portrait bytes that doSetUserPortrait uploads. The bytes must be present,
     * because their length is read for the Content-Length header.
     */
    public static final String EXTRA_SET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT";

    /**
     * Semicolon-separated group ids such as 3;7. doSetContactInfo parses them, and
     * doPermssionResponse passes them through unchanged as the buddy lists.
     */
    public final static String EXTRA_SETCONTACT_INFO_GROUP_LIST = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST";

    public final static String EXTRA_SETCONTACT_INFO_LOCALNAME = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME";

    /**
     * Selects the doSetContactInfo branch: 1 sets the permission, 2 moves or adds groups, 3 sets
     * attention, and any other value (0 when missing) sets the local name.
     */
    public final static String EXTRA_SETCONTACT_INFO_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE";

    public final static String EXTRA_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID";

    /**
     * doDelContact and doDelChat read these as int extras, with 0 when the key is missing.
     */
    public final static String EXTRA_BE_DEL_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID";
    public final static String EXTRA_IS_DEL_BOTH = "cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH";

    public final static String EXTRA_ADDBUDDY_DESC = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC";

    public final static String EXTRA_BASIC_SERVICE_STATUS = "cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS";
    public final static String EXTRA_SET_SYSTEM_CONTACT_BIT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT";

    /**
     * The value ends in NEED_REDO and is the flag doUploadSystemContacts reads to queue one more
     * run when a load is already in progress.
     */
    public final static String EXTRA_SET_SYSTEM_CONTACT_NEED_SAVE_TO_CACHE = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO";

    public final static String EXTRA_SYSTEM_CONTACT_FORCE = "cn.com.prinofen.logic.UserLogic.EXTRA_SYSTEM_CONTACT_FORCE";

    public static final String EXTRA_SOURCE_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID";
    public static final String EXTRA_GROUP_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI";

    /**
     * HTTP header names and values used by the portrait and address book requests.
     */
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
    /**
     * Its value is the same string as EXTRA_KICK_DEVICE_STATUS_CODE, so both constants address one
     * extra on an intent.
     */
    public static final String EXTRA_KICK_DEVICE_ID_BEFORE = "cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE";
    public static final String EXTRA_KICK_DEVICE_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID";

    //二维码
    public static final String CREATE_QR_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE";
    public static final String CREATE_ANALYSIS_QR_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE";
    public static final String CREATE_ANALYSIS_QR_RESULT_ACTION = "cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_RESULT";

    /**
     * QR extras. CREATE_QR_PIC_URL carries the result URL, CREATE_QR_URI the image file path to
     * decode, CREATE_QR_URITYPE the 0, 1 or 2 type, and CREATE_QR_WIDE and CREATE_QR_LENGTH the
     * requested size.
     */
    public static final String CREATE_QR_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_NAME";
    public static final String CREATE_QR_PIC_URL = "cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL";
    public static final String CREATE_QR_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_ID";
    public static final String CREATE_QR_NUMBER_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_NUMBER_ID";
    public static final String CREATE_QR_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_URI";
    public static final String CREATE_QR_WIDE = "cn.com.prinofen.logic.UserLogic.EXTRA_WIDE";
    public static final String CREATE_QR_LENGTH = "cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH";
    public static final String CREATE_QR_URITYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE";
    public static final String CREATE_QR_CRC = "cn.com.prinofen.logic.UserLogic.EXTRA_CRC";
    /**
     * Status of a QR creation: 200 for a cached hit, the server's code when a response body
     * arrived, and -1 otherwise.
     */
    public static final String CREATE_QR_STATUS_CODE = "cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE";


    public static final String EXTRA_ADDBUDDYPHRASE = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE";

    public static final String EXTRA_TEMPALTE_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT";
    public static final String EXTRA_TEMPALTE_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID";
    /**
     * EXTRA_GET_SMS_TEMPLATE_LIST, EXTRA_DELETE_SMS_TEMPLATE and
     * EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE are also registered and dispatched as action strings,
     * not only used as extra keys.
     */
    public static final String EXTRA_GET_SMS_TEMPLATE_LIST = "cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST";
    public static final String EXTRA_TEMPALTE_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME";
    public static final String EXTRA_DELETE_SMS_TEMPLATE = "cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE";
    public static final String EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE = "cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE";
    public static final String EXTRA_CREATE_GROUP_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_GROUP_NAME";
    /**
     * Group id and Integer list extras for deleteContactGroup. The id defaults to -1 when missing.
     */
    public static final String EXTRA_CONTACT_MANAGE_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_ID";
    public static final String EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS";

	/**
	 * Worker thread for ACTION_UPLOAD_SYSTEM_CONTACT. The load reads every device contact and
	 * issues several provider queries per number, so it runs off the thread that called
	 * onHandleAction.
	 */
	private class UploadSystemContactsThread extends Thread {
		private final Intent intent;

		public UploadSystemContactsThread(Intent intent) {
			super();
			this.intent = intent;
		}

		public void run() {
			try {
				// The login number is read first because loadSystemContact compares each device
				// number with it, to keep the user's own number out of the system contact table.
				currentLoginNumber = getCurrentUseInfo();
				doUploadSystemContacts(intent);
			} catch (Exception ex) {
				// Exceptions are only logged, and they end this run.
				PrinofenLog.error(fTag,
						"doUploadSystemContacts Exception:" + ex.getMessage());
			}
			// The thread was created without a Runnable, so super.run() returns at once.
			super.run();
		}

	}

	
	
	/**
	 * Owning service. Every request, provider access and broadcast in this class goes through it.
	 */
	private final PrinofenService mService;
	private final String fTag = "UserLogic";
	public final static String HASGROUP = "systemcontact_hasgroup";

	public static final String PORTRAIT_IMAGE_JPEG = "image/jpeg";
	public static final String PORTRAIT_IMAGE_PNG = "image/png";
	public static final String SERVER_RESPONSE = "cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE";
	/**
	 * Named status codes. The handlers here compare literal codes such as 200, 403, 486 and 520
	 * rather than these constants.
	 */
	public static final int STATUS_CODE_460 = 460;
	public static final int STATUS_CODE_520 = 520;
	public static final int STATUS_CODE_521 = 521;
	public static final int STATUS_CODE_404 = 404;
	public static final int STATUS_CODE_406 = 406;
	public static final int STATUS_CODE_421 = 421;
	public static final int STATUS_CODE_486 = 486;

	/**
	 * 180000 ms, which equals the 3 * 60 * 1000 timeout that getContactListInfo sets literally on
	 * each page request.
	 */
	public static final long TIMEOUT_GET_CONTACTLISTINFO = 180000; //超时时间 180秒

	private StringBuffer sb;
	private HandlerTaskQueue mTimerTaskManager = null;
	/**
	 * Target contact group version from the last ACTION_UPDATE_CONTACTGROUPINFO. Follow-up
	 * getContactGroup calls compare the local version with it, and it stays 0 until that action
	 * arrives.
	 */
	private long mTempContactGroupVer = 0;
	/**
	 * True while a contact group request is outstanding. getContactGroup does nothing while it is
	 * set, and the response listener clears it in its finally block.
	 */
	private boolean mGetContactGroupIng = false;
	/**
	 * Target contact list version from the last ACTION_UPDATE_CONTACTLISTINFO whose version was
	 * not -1. getContactListInfo re-enters with it after a page that leaves retry true.
	 */
	private long mTempContactVersion = 0;
	/**
	 * True while a contact list page request is outstanding. It is cleared before each re-entry so
	 * that the next page can be requested.
	 */
	private boolean mGetContactIng = false;
	/**
	 * Set once the enterprise org list fetch has been started on an SMS login. Nothing in this
	 * class clears it, so later SMS logins on the same instance skip the fetch.
	 */
	private boolean mGetEnterpriseInfo = false;
	/**
	 * True while doUploadSystemContacts loads the device contacts. It is checked and set under
	 * synchronized(this).
	 */
	private boolean isLoadingSystemContact = false;

	public static final String SYSTEM_CONTACT_GROUP = "cn.com.prinofen.logic.UserLogic.system_contact_group";

	public static final String PRINOFEN_CALL_PACKET_USER_UID = "PRINOFEN_CALL_PACKET_USER_UID";
	
	public static final String UPDATA_USER_CONTACT_GROUD_URL = "cn.com.prinofen.logic.UserLogic.UPDATA_USER_CONTACT_GROUD_URL";

	
	/**
	 * Set when a redo request arrives during a load. The running load re-submits its intent once
	 * at the end and clears the flag.
	 */
	private boolean isNeedRedo = false;
	/**
	 * Login mobile number captured by UploadSystemContactsThread before each load. When it is
	 * null, no device number is treated as the user's own.
	 */
	private String currentLoginNumber;
	
	/**
	 * Registers this handler for its actions and for the account login notices. The list holds
	 * literal strings, including the three SMS template EXTRA_ values and
	 * UPDATA_USER_CONTACT_GROUD_URL used as action names.
	 */
	@SuppressWarnings("static-access")
	public UserLogic(PrinofenService service) {
		super(service);
		this.mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_NICKNAME");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
		// This action uses the "prinofenR" prefix here and in onHandleAction. Both strings must stay
		// identical, or the branch never matches.
		actions.add("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_RECENT_IMAGES");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND");
		
		actions.add(UPDATA_USER_CONTACT_GROUD_URL);
		
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE");
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE");
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
		
		
		mService.registerAction(this, actions);

		// Account notifications. Both login actions start the version sync on status 200,
		// ACTION_CHANGE_PROFILEINFO reloads the profile, and the SMS login starts the enterprise
		// fetch.
		List<String> mSUPLoginNotify = new ArrayList<String>();
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		mSUPLoginNotify.add("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO");
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_SMSUP_LOGIN");
		mService.registerAccountNotify(this, mSUPLoginNotify);
	}

	/**
	 * Dispatches one intent by its action string. Branches are tested in order and the first match
	 * wins. Most handlers send a request and broadcast the same intent later from the response
	 * listener, so they return before the work is done.
	 */
	@Override
	public void onHandleAction(Intent intent) {

		String action = intent.getAction();
		PrinofenLog.debug(fTag, "action=" + action);
		// Both login actions act only on status 200. getVersions gets a new Intent, so the version
		// results are not attached to the login intent. The login intent, flagged with
		// EXTRA_NET_FIRST_ACCOUNT_SID, drives the profile fetch.
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())) {
			final int statusCode = intent.getIntExtra(
					"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
			if (200 == statusCode) {
				getVersions(new Intent());
				intent.putExtra("EXTRA_NET_FIRST_ACCOUNT_SID", true);
				// Unless the login intent carries a short-key profile version, the profile request
				// goes out with version 0.
				doGetPersonalInfo(intent);
			}
		}else if("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO".equals(action)){
			PrinofenLog.debug(fTag, "进入获取个人资料");
			doGetPersonalInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO".equals(intent.getAction())) {
			getPersonalInfo(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO".equals(action)) {
			// The version is kept in mTempContactGroupVer because getContactGroup's retry calls
			// read that field, not their original argument.
			mTempContactGroupVer = intent.getLongExtra(
					"contact_group_info_version", 0);
			getContactGroup(mTempContactGroupVer, 0);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO".equals(action)) {
			long version = intent.getLongExtra("contact_list_info_version",
					0);
			// -1 asks for a full pull starting from version 0. Any other value becomes the retry
			// target. Example: version 12 is stored in mTempContactVersion, and a request is sent
			// only if the stored local contact version is below 12.
			if (version == -1) {
				getContactListInfo(-1, true, null);
			} else {
				mTempContactVersion = version;
				getContactListInfo(mTempContactVersion, false, null);
			}

		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY".equals(intent.getAction())) {
			doAddBuddy(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT".equals(intent.getAction())) {
			doDelContact(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT".equals(intent.getAction())) {
			doDelChat(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO".equals(intent.getAction())) {
			PrinofenLog.debug(fTag, "ACTION_SET_USERINFO");
			doSetUserInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO".equals(intent.getAction())) {
			doSetContactInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST".equals(intent.getAction())) {
			doProcessAddBuddyRequest(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO".equals(intent.getAction())) {
			doGetContactInfo(intent);
		}else if ("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE".equals(intent.getAction())) {
			doProcessPublicMobile(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT".equals(intent.getAction())) {
			doSetUserPortrait(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION".equals(intent.getAction())) {
			// registered, but nothing is done for this action
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE".equals(action)) {
			doPermssionResponse(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP".equals(action)) { // PGroup
			doPermssionInvitedJoinGroup(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST".equals(action)) { // PGroup
			doPermssionJoinGroupRequest(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS".equals(intent.getAction())) {
			doGetContactInfoOnlineStatus(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT".equals(intent.getAction())) {
			// A new thread is started for each intent. Overlap between threads is resolved inside
			// doUploadSystemContacts, which drops the later run or queues it as a redo.
			new UploadSystemContactsThread(intent).start();

		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT".equals(intent.getAction())) {
			doDownloadHDPortrait(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT".equals(intent.getAction())) {
			doSetSystemContacts(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER".equals(action)) {
			doInivteUser(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE".equals(action)) {
			doKickDevice(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER".equals(action)) {
			doInviteOnlineUser(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST".equals(action)) {
			doAddToBlackList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST".equals(action)) {
			doRemoveFromBlackList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST".equals(action)) {	
			// -1 forces a blacklist request whatever version is stored locally.
			doGetBlackList(intent, -1);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE".equals(action)) {			
			doCreatQRCode(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE".equals(action)) {
			doAnalysisQRimg(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST".equals(action)) { // PGroup
			doPermssionMemberInvite(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND".equals(action)){		
			PrinofenLog.debug(fTag, "ACTION_UPLOAD_PERSONALBACKGROUND");
			uploadPersonBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND".equals(action)){
			PrinofenLog.debug(fTag, "ACTION_DOWNLOAD_PERSONALBACKGROUND");
			downloadPersonalBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND".equals(action)) {
			PrinofenLog.debug(fTag, "ACTION_CONTACT_BACKGROUND");
			downloadContactBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST".equals(action)) {
			createContactGroup(intent);
		} else if("cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST".equals(action)){
			deleteContactGroup(intent);
		} else if (UPDATA_USER_CONTACT_GROUD_URL.equals(intent.getAction())){
			
			upDataContactGroudInfo(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE".equals(action)){
			
			createSmsTemplate(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE".equals(action)){
			
			deleteSmsTemplate(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST".equals(action)){
			
			getSmsTemplateList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP".equals(action)) {
			vipOpen(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_NICKNAME".equals(action)) {
			getUserNickName(intent);
		}else if ("cn.com.prinofen.logic.AccountLogic.ACTION_SMSUP_LOGIN".equals(action)) {
			// The enterprise fetch starts only when a mobile number is known, and only once per
			// instance.
			if (!TextUtils.isEmpty(Account2.getMobileNo()) && !mGetEnterpriseInfo) {
				mService.onStartCommand(new Intent().setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist").putExtra("cn.com.prinofen.logic.enterpriselogic.extra_mobileno", Account2.getMobileNo()), 0, 0);
				mGetEnterpriseInfo = true;
			}
		}
	
	}
	
	/**
	 * Fetches a user's nickname with request flag 2 and stores it in that user's recommend friends
	 * row; nothing is broadcast. The user id extra must be a decimal string, because
	 * Integer.parseInt throws on null or other text before any request is sent.
	 */
	public void getUserNickName(Intent intent) {
		GetContactInfoNickNameV5ReqArgs getContactInfo = new GetContactInfoNickNameV5ReqArgs();
		final String userid = intent.getStringExtra("userid_from_contact");
		getContactInfo.setUserid(Integer.parseInt(userid));
		getContactInfo.setRequestflag(2);
		
		
		SocketRequest socketRequest = new SocketRequest<>(
				getContactInfo, new NetworkManager2.SocketResponseListener<GetContactInfoNickNameV5RspArgs>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							GetContactInfoNickNameV5RspArgs resp, int statusCode) {
						
						// Each non-null nickname in a 200 response rewrites the row of the
						// requested user id and also sets type 1 and contactType 3. With several
						// entries, the last one written wins.
						if (isSuccess && (resp != null)) {
							PrinofenLog.debug(fTag, "statuscode : " +  resp.getStatusCode());
							if (200 == resp.getStatusCode()) {
								List<UserInfoForCircle> userinfos = resp.getUserinfo();
								if (userinfos != null) {
									for (UserInfoForCircle  userinfo : userinfos) {
										String nickname = userinfo.getNickname();
										
										PrinofenLog.debug(fTag, "nickname :" + nickname);
										if (nickname != null) {
											
											
											ContentValues values1 = new ContentValues();
											values1.put("type", "1");
											values1.put("contactType", "3");
											values1.put("nick", nickname);
											mService.getContentResolver().update(ProviderUris.recommendFriendsUri,
													values1, "user_id=?", new String[]{userid});
										}
									}
							}
								
							
								 
							}
						}
					}
				});
		mService.sendRequest(socketRequest);
		
	}
	/**
	 * Opens the service given by the svcId extra, 0 when missing. ResponseCode is added only when
	 * a response body arrived, and a 200 also records svcId under EXP_VIP in the user store.
	 */
	public void vipOpen(Intent intent) {
		
		final int svcId = intent.getIntExtra("svcId", 0);
		
		
		OpenMembershipRequest openvip = new OpenMembershipRequest();
		openvip.setSvcId(svcId);
		
		SocketRequest socketRequest = new SocketRequest<>(
				openvip, new NetworkManager2.SocketResponseListener<OpenMembershipResponse>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							OpenMembershipResponse resp, int statusCode) {
						if (isSuccess && (resp != null)) {
							int responseCode =  resp.getResponseCode();
							intent.putExtra("ResponseCode", responseCode);
							if (responseCode == 200) {
								
								PrinofenConfig.UserShareStore.putString("EXP_VIP", svcId + "");
							}	
						}
						// Broadcast on every outcome. A listener that finds no ResponseCode extra
						// knows no server response arrived.
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(socketRequest);
	}


	/* 个人背景 */

	private void uploadPersonBackground(Intent intent) {
		// Hands the file path and the intent to a new BackgroundManager, which does the upload and
		// any reply; this class adds nothing to the intent.
		String fileAddress = intent.getStringExtra("fileAddress");
		PrinofenLog.debug(fTag, "fileAddress:" + fileAddress);
		new BackgroundManager().syncBackground(fileAddress, mService, intent);
	}
	
	/**
	 * Loading and any reply are left to BackgroundManager.
	 */
	private void downloadPersonalBackground(Intent intent) {
		PrinofenLog.debug(fTag, "downloadPersonalBackground");
		new BackgroundManager().loadMyBackground(mService, intent);
	}

	// 下载好友的个人背景
	private void downloadContactBackground(Intent intent) {
		new BackgroundManager().loadContactBackground(mService, intent);
	}

	/**
	 * Sends an approval decision for one invitee whom a member invited into a group, with
	 * join_approved_type (default 3) as the advice string. The broadcast carries the overall
	 * status and the first user's status under a key equal to ACTION_PROCESS_JOINGROUP_REQUEST,
	 * the same key doPermssionJoinGroupRequest uses.
	 */
	private void doPermssionMemberInvite(final Intent intent) {

		final int approveType = intent.getIntExtra("join_approved_type", 3);
		
		final String groupUri = intent.getStringExtra("uri");
		final String inviteeNickname = intent.getStringExtra("inviteeNickname");
		final String inviterUri = intent.getStringExtra("inviterUri");
		final String inviteeUri = intent.getStringExtra("inviteeUri");
		final String inviterNickname = intent.getStringExtra("inviterNickname");
		final String groupName = intent.getStringExtra("groupName");

		PGApproveMemberInviteJoinReqArgs pgApproveMemberJoinInvite = new PGApproveMemberInviteJoinReqArgs();

		// The server takes a list, but exactly one invitee is sent.
		List<ApproveInviteJoinV5Req> infos = new ArrayList<ApproveInviteJoinV5Req>();
		ApproveInviteJoinV5Req info = new ApproveInviteJoinV5Req();
		info.setUserNickname(inviteeNickname);
		info.setUserUri(inviteeUri);
		infos.add(info);

		
		
		// The request type is the literal PGJoinGroup, and the advice goes out as the decimal
		// string of the int extra, for example "3".
		pgApproveMemberJoinInvite.setType("PGJoinGroup");
		pgApproveMemberJoinInvite.setApproveAdvice(String.valueOf(approveType));
		pgApproveMemberJoinInvite.setGroupName(groupName);
		pgApproveMemberJoinInvite.setGroupUri(groupUri);
		pgApproveMemberJoinInvite.setInviterNickname(inviterNickname);
		pgApproveMemberJoinInvite.setInviterUri(inviterUri);
		pgApproveMemberJoinInvite.setUserInfo(infos);
		
		SocketRequest socketRequest = new SocketRequest<>(
				pgApproveMemberJoinInvite, new NetworkManager2.SocketResponseListener<PGApproveMemberInviteJoinRspArgs>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							PGApproveMemberInviteJoinRspArgs resp, int statusCode) {
						List<ApproveInviteJoinV5Rsp> users = null;
						int userstatuscode = 0; 
						// With a server response, the native status is replaced by the server's
						// code, so the 200 check below tests the server's answer.
						if (isSuccess) {
							statusCode = resp.getStatusCode();
						}
						if (statusCode == 200) {
							users = resp.getUsers();
							
							// Only the first returned user is read, which matches the single
							// invitee sent. userstatuscode stays 0 when the list is empty or the
							// status was not 200.
							if (users != null && !users.isEmpty()) {
								ApproveInviteJoinV5Rsp user = users.get(0);
								userstatuscode = user.getStatusCode();
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", resp.getGroupUri());
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USER_URI", user.getUserUri());
							}
						}
						
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", userstatuscode);
						
						mService.sendBroadcast(intent);
					}
				});

		mService.sendRequest(socketRequest);
	}

    /**
     * 处理获取黑名单事件.
     *
     * @param blackListVersion 黑名单版本
     * @param intent           事件传递对象
     */
    private void doGetBlackList(final Intent intent,
                                long blackListVersion) {
        // Fetches the blacklist when forced or when the caller's version differs from the local
        // one. The stored blacklist_version is read from the current user row, and a missing,
        // empty or unreadable value becomes -1. Example: a stored "5" gives version 5, which is
        // sent as the client's version.
        long version = -1;
        String nowVersion = null;
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[]{"blacklist_version"},
                    "_id=?",
                    new String[]{"" + mService.getUserId(-1)},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                nowVersion = cursor.getString(cursor
                        .getColumnIndex("blacklist_version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (nowVersion != null && !"".equals(nowVersion)) {
            version = Long.parseLong(nowVersion);
        }

        // A request goes out when the caller forces one with -1 or passes a version different from
        // the local one. When they match, nothing is sent and no broadcast follows.
        if (blackListVersion == -1 || blackListVersion != version) {
            /* Request */
            GetBlackListRequest req = new GetBlackListRequest();
            req.setBlackListVersion(version);
            /* response */
            PrinofenLog.debug("doGetBlackList", "Request=" + req.toString());
            // version1 keeps the stored string, possibly null, for the comparison in the listener.
            final String version1 = nowVersion;
            SocketRequest socketRequest = new SocketRequest<>(
                    req, new NetworkManager2.SocketResponseListener<ACK_GetBlackListResponse>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             ACK_GetBlackListResponse response, int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == response.getStatusCode()) {
                            // The table is rewritten only when the server version differs from the
                            // stored string. A stored null never matches, so the first successful
                            // pull always rewrites.
                            if (!String.valueOf(response.getBlackListVersion()).equals(version1)) {
                                List<BlackListInfo> blackList = response.getBlackList();
                                ContentResolver resolver = mService.getContentResolver();
                                ContentValues values = new ContentValues();
                                // Every blacklist row of the current owner is deleted before the
                                // new list is inserted, so the table mirrors the response instead
                                // of merging with it.
                                int dbCount = resolver.delete(
                                        ProviderUris.blacklistUri, "ower_id=?", new String[]{""
                                        + mService.getUserId(-1)});
                                PrinofenLog.debug("doGetBlackList", "delete blacklist count-->" + dbCount);
                                // With an empty list the rows stay deleted and blacklist_version
                                // is not stored, so the next check still sees the old version.
                                if (blackList != null && blackList.size() > 0) {
                                    ArrayList<String> targetArrayList = new ArrayList<String>();
                                    for (BlackListInfo blackListInfo : blackList) {
                                        values.clear();
                                        // Empty strings are left out so the provider keeps its own
                                        // column defaults. Each blocked user id is also collected
                                        // for the conversation cleanup below.
                                        if (!TextUtils.isEmpty(blackListInfo.getLocalName())) {
                                            values.put("local_name", blackListInfo.getLocalName());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getUri())) {
                                            values.put("uri", blackListInfo.getUri());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getNickname())) {
                                            values.put("nick_name", blackListInfo.getNickname());
                                        }
                                        if (!TextUtils.isEmpty(blackListInfo.getImpresa())) {
                                            values.put("impresa", blackListInfo.getImpresa());
                                        }
                                        values.put("user_id", blackListInfo.getUserId());
                                        NetworkUtil.putOwnerId(values);
                                        Uri itemUri = resolver.insert(ProviderUris.blacklistUri, values);
                                        PrinofenLog.debug("doGetBlackList", "insert contact black uri-->" + itemUri);
                                        targetArrayList.add(String.valueOf(blackListInfo.getUserId()));
                                    }
                                    // Recent conversations with every blocked user are removed in
                                    // one delete, after all inserts.
                                    deleteConversationAllMessage(targetArrayList);
                                    values.clear();
                                    // The version is stored last, after the rows and conversations
                                    // have been written.
                                    values.put("blacklist_version", response.getBlackListVersion());
                                    resolver.update(
                                            ProviderUris.userUri, values, "_id=?", new String[]{""
                                            + mService.getUserId(-1)});
                                } else {
                                    PrinofenLog.debug("doGetBlackList", "no server response");
                                }
                            }
                        }
                    }
                    // On the login chain this intent is shared with getContactListInfo. Once
                    // onGetContactListFinished has relabelled it with the FINISH action, no
                    // separate blacklist broadcast is sent.
                    if (!"cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH".equals(intent.getAction())) {
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                isServerResponse ? response.getStatusCode() : socketResultCode);
                        mService.sendBroadcast(intent);
                    }
                }
            });
            // 30 s timeout. On a failure the listener gets isServerResponse false and the native
            // result code, which is then broadcast.
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * 将用户移除黑名单.
     *
     * @param intent 事件传递对象
     */
    private void doRemoveFromBlackList(final Intent intent) {
        /* Request */
        String userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        // Removes one user from the blacklist. Without a user id nothing is sent and nothing is
        // broadcast; the id must be a decimal string for Integer.parseInt.
        if (userId != null) {
            RemoveFromBlacklistV5ReqArgs req = new RemoveFromBlacklistV5ReqArgs();
            ArrayList<Integer> userIdList = new ArrayList<Integer>();
            userIdList.add(Integer.parseInt(userId));
            req.setId(userIdList);
            /* Response */
            final String userId1 = userId;
            SocketRequest socketRequest = new SocketRequest<>(
                    req, new NetworkManager2.SocketResponseListener<RemoveFromBlacklistV5RspArgs>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             RemoveFromBlacklistV5RspArgs removeFromBlacklistV5RspArgs,
                                             int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == removeFromBlacklistV5RspArgs.getStatusCode()) {
                            ContentResolver resolver = mService.getContentResolver();
                            // The local row is deleted by user id only after the server's 200.
                            int count = resolver.delete(ProviderUris.blacklistUri, "user_id=?",
                                    new String[]{userId1});
                            PrinofenLog.debug("doRemoveFromBlackList", "delete blacklist count-->" + count);
                            // blacklist_version is updated only when a local row was actually
                            // removed, and it takes the server's buddy list version.
                            if (count > 0) {
                                ContentValues values = new ContentValues();
                                if (removeFromBlacklistV5RspArgs.getBuddyListVersion() != null
                                        && !"".equals(removeFromBlacklistV5RspArgs.getBuddyListVersion())) {
                                    values.put("blacklist_version",
                                            removeFromBlacklistV5RspArgs.getBuddyListVersion());
                                }
                                count = resolver.update(
                                        ProviderUris.userUri, values, "_id=?", new String[]{""
                                        + mService.getUserId(-1)});
                                PrinofenLog.debug("doRemoveFromBlackList", "update User count-->" + count);
                            }
                        }
                    }
                    // The intent is broadcast on every response path, with the server code when a
                    // response arrived and the native code otherwise.
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                            isServerResponse ? removeFromBlacklistV5RspArgs.getStatusCode()
                            : socketResultCode);
                    mService.sendBroadcast(intent);
                }
            });
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * 将用户加入黑名单.
     *
     * @param intent 事件传递对象
     */
    private void doAddToBlackList(final Intent intent) {
        /* Request */
        String userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        // Sends one blacklist entry with the user id and optional local name. The listener merges
        // each result into a blacklist row and clears that user's recent conversation. Without a
        // user id nothing is sent and nothing is broadcast.
        final String localName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
        if (userId != null) {
            AddToBlacklistV5ReqArgs req = new AddToBlacklistV5ReqArgs();
            AddToBlacklistV5BlackedReq blckReq = new AddToBlacklistV5BlackedReq();
            blckReq.setUserId(Integer.parseInt(userId));
            blckReq.setLocalName(localName);
            List<AddToBlacklistV5BlackedReq> blackedList = new ArrayList<AddToBlacklistV5BlackedReq>();
            blackedList.add(blckReq);
            req.setBlacklist(blackedList);
            /* Response */
            SocketRequest socketRequest = new SocketRequest<>(
                    req, new NetworkManager2.SocketResponseListener<AddToBlacklistV5RspArgs>() {

                @Override
                public void onSocketResponse(boolean isServerResponse,
                                             AddToBlacklistV5RspArgs addToBlacklistV5RspArgs, int socketResultCode) {
                    if (isServerResponse) {
                        if (200 == addToBlacklistV5RspArgs.getStatusCode()) {
                            List<AddToBlackListResult> list = addToBlacklistV5RspArgs.getAddToBlackListResult();
                            if (list != null) {
                                ContentResolver resolver = mService.getContentResolver();
                                ContentValues values = new ContentValues();
                                Cursor cursor = null;
                                // One ContentValues is reused across results, so it is cleared at
                                // the start of each one.
                                for (AddToBlackListResult addToBlackListResult : list) {
                                    values.clear();
                                    // The server uri is preferred and the sip uri is used when the
                                    // uri is empty; when both are empty, no uri is written.
                                    if ((addToBlackListResult.getUri() != null && !"".equals(addToBlackListResult
                                            .getUri())) ||
                                            (addToBlackListResult.getSipUri() != null && !""
                                                    .equals(addToBlackListResult.getSipUri()))) {
                                        values.put(
                                                "uri", (addToBlackListResult.getUri() != null
                                                && !""
                                                .equals(addToBlackListResult.getUri())) ? addToBlackListResult
                                                .getUri()
                                                : addToBlackListResult.getSipUri()
                                        );
                                    }
                                    // A server local name also sets sort_key through
                                    // hanZiZhuanPinYin. It takes priority over the contact table's
                                    // local name below.
                                    if (addToBlackListResult.getLocalName() != null && !""
                                            .equals(addToBlackListResult.getLocalName())) {
                                        values.put("local_name", addToBlackListResult.getLocalName());
                                        values.put("sort_key",
                                                hanZiZhuanPinYin(addToBlackListResult.getLocalName()));
                                    }

                                    // Details the server did not send are copied from the user's
                                    // contact row, and the contact's local name is used only when
                                    // the server gave none. When the user is not a contact, the
                                    // nickname extra of the request intent is used instead.
                                    try {
                                        cursor = resolver.query(ProviderUris.contactUri, new String[]{
                                                "sid", "local_name",
                                                "nick_name", "impresa",
                                                "score_level"}, "user_id=?",
                                                new String[]{addToBlackListResult.getUserId() + ""}, null
                                        );
                                        if (cursor != null && cursor.moveToFirst()) {
                                            String localName = cursor.getString(cursor.getColumnIndex(
                                                    "local_name"
                                            ));
                                            String nickName = cursor.getString(cursor.getColumnIndex(
                                                    "nick_name"
                                            ));
                                            String impresa = cursor.getString(cursor.getColumnIndex(
                                                    "impresa"
                                            ));
                                            String sid = cursor.getString(cursor.getColumnIndex(
                                                    "sid"
                                            ));
                                            String scoreLevel = cursor.getString(cursor.getColumnIndex(
                                                    "score_level"
                                            ));
                                            if (!TextUtils.isEmpty(localName) && !values.containsKey(
                                                    "local_name"
                                            )) {
                                                values.put("local_name", localName);
                                            }
                                            if (!TextUtils.isEmpty(nickName)) {
                                                values.put("nick_name", nickName);
                                            }
                                            if (!TextUtils.isEmpty(impresa)) {
                                                values.put("impresa", impresa);
                                            }
                                            if (!TextUtils.isEmpty(sid)) {
                                                values.put("sid", sid);
                                            }
                                            if (!TextUtils.isEmpty(scoreLevel)) {
                                                values.put("score_level", scoreLevel);
                                            }
                                        } else {
                                            String nickName = intent.getStringExtra(
                                                    "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
                                            if (!TextUtils.isEmpty(nickName)) {
                                                values.put("nick_name", nickName);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }

                                    // Upsert by user id. An existing blacklist row is updated;
                                    // otherwise user_id and the owner id are added and a new row
                                    // is inserted.
                                    try {
                                        cursor = resolver.query(
                                                ProviderUris.blacklistUri, null, "user_id=?",
                                                new String[]{"" + addToBlackListResult.getUserId()}, null
                                        );
                                        if (cursor != null && cursor.moveToFirst()) {
                                            int count = resolver.update(ProviderUris.blacklistUri, values,
                                                    "user_id=?",
                                                    new String[]{"" + addToBlackListResult.getUserId()});
                                            PrinofenLog.debug("doAddToBlackList", "update count-->" + count);
                                        } else {
                                            values.put("user_id", addToBlackListResult.getUserId());
                                            NetworkUtil.putOwnerId(values);
                                            Uri itemUri = resolver.insert(ProviderUris.blacklistUri, values);
                                            PrinofenLog.debug("doAddToBlackList", "insert uri-->" + itemUri);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }
                                    // Conversations are cleared per result, so each blocked user
                                    // loses its recent conversation entry.
                                    ArrayList<String> targetList = new ArrayList<String>();
                                    targetList.add(String.valueOf(addToBlackListResult.getUserId()));
                                    deleteConversationAllMessage(targetList);
                                }
                                values.clear();
                                // The response's buddy list version is stored as
                                // blacklist_version, only when it is non-empty.
                                if (addToBlacklistV5RspArgs.getBuddyListVersion() != null
                                        && !""
                                        .equals(
                                                addToBlacklistV5RspArgs
                                                        .getBuddyListVersion()
                                        )) {
                                    values.put("blacklist_version",
                                            addToBlacklistV5RspArgs.getBuddyListVersion());
                                    int count = resolver.update(
                                            ProviderUris.userUri, values, "_id=?",
                                            new String[]{""
                                                    + mService.getUserId(-1)}
                                    );
                                    PrinofenLog.debug("doAddToBlackList", "update user blacklist_version count-->" + count);
                                }
                            }
                        }
                    }
                    intent
                            .putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    isServerResponse ? addToBlacklistV5RspArgs.getStatusCode()
                                    : socketResultCode);
                    mService.sendBroadcast(intent);
                }
            });
            socketRequest.setTimeout(30000L);
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Deletes the recent conversations whose target is in the list, for the current owner only; a
     * null or empty list does nothing. The ids are joined into the SQL text, so [12, 34] gives
     * target in (12,34), and they must be plain numbers.
     */
    private void deleteConversationAllMessage(ArrayList<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String string : list) {
            builder.append(string);
            builder.append(",");
        }
        // Drops the trailing comma left by the loop before the closing bracket.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        mService.getContentResolver().delete(ProviderUris.recentConversationUri,
                "ower_id =? and target in " + builder.toString(),
                new String[]{"" + mService.getUserId(-1)});
    }

    /**
     * 处理获取各版本信息事件.
     *
     * @param intent 事件传递对象
     */
    private void getVersions(final Intent intent) {
        /* Request */
        GetVersionsRequest request = new GetVersionsRequest();
        // Asks the server for the current versions of the profile, contact groups, contact list,
        // blacklist, group lists and public platforms for this login id.
        request.setLoginId(AccountLogic.LOGIN_ID);
        PrinofenLog.debug("LoginId", "20201Versions LoginId =  " + AccountLogic.LOGIN_ID);
        /* Response */
        PrinofenLog.debug("getVersions", "Request=" + request.toString());
        SocketRequest socketRequest = new SocketRequest<>(
                request, new NetworkManager2.SocketResponseListener<ACK_GetVersions>() {

            @Override
            public void onSocketResponse(boolean isServerResponse,
                                         ACK_GetVersions response, int socketResultCode) {
                // On anything but a 200, no version extras are added. onGetVersionsFinished then
                // sees -1 for each and forces the group, list and blacklist requests.
                if (isServerResponse && response != null && response.getStatusCode() == 200) {
                    PrinofenLog.debug("getVersions", "Response=" + response);
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
                    intent.putExtra("EXTRA_BLACKLISTVERSION", response.getBlackListVersion());
                    intent.putExtra("EXTRA_CONTACTGROUPVERSION", response.getContactGroupVersion());
                    intent.putExtra("EXTRA_CONTACTLISTINFOVERSION", response.getContactListInfoVersion());
                    intent.putExtra("EXTRA_DGGROUPLISTINFOVERSION", response.getDgGroupListInfoVersion());
                    intent.putExtra("EXTRA_PGGROUPLISTINFOVERSION", response.getPgGroupListInfoVersion());
                    intent.putExtra("EXTRA_PROFILEINFOVERSION", response.getProfileInfoVersion());
                    intent.putExtra("EXTRA_PUBLICPLATFORMLISTVERSION", response.getPublicPlatformListVersion());
                } else {
                    PrinofenLog.debug("getVersions", "isServerResponse=" + isServerResponse);
                }
                // Called on every outcome, so the login sync always continues to the three pulls.
                onGetVersionsFinished(intent);
            }
        });
        socketRequest.setTimeout(30000L);
        mService.sendRequest(socketRequest);
    }

    /**
     * 处理当拉取各版本信息完成事件.<br>
     * <br>
     * <br>
     * 拉取完成后，将开始拉取通讯录组信息.
     *
     * @param intent 事件传递对象
     */
    private void onGetVersionsFinished(Intent intent) {
        // Starts three independent syncs from one intent: contact groups with retry count 0; the
        // contact list, which later relabels and broadcasts this intent; and the blacklist. Each
        // gets the server version, or -1 when none was received.
        if (intent == null) {
            intent = new Intent();
        }
        getContactGroup(intent.getLongExtra("EXTRA_CONTACTGROUPVERSION", -1L), 0);
        getContactListInfo(intent.getLongExtra("EXTRA_CONTACTLISTINFOVERSION", -1L), false, intent);
        doGetBlackList(intent, intent.getLongExtra("EXTRA_BLACKLISTVERSION", -1L));
    }

    /**
     * Pulls contact groups when the local version is behind or the caller forces -1. The
     * synchronized method and mGetContactGroupIng keep a second call from starting while a request
     * is out. Each response schedules a follow-up check against mTempContactGroupVer, up to three
     * requests per chain.
     */
    private synchronized void getContactGroup(final long version, final int retry) {
        if (!mGetContactGroupIng) {
            mGetContactGroupIng = true;
            // The stored version defaults to -1 when absent, so any server version above it
            // triggers a request. Example: local 3 and version 5 send a request carrying 3; local
            // 5 and version 5 only clear the flag.
            String ret = VersionQuery.getContactGroupVersion(mService,
                    mService.getAppConfigValue(-1), "-1");
            long localVersion = Long.parseLong(ret);
            PrinofenLog.debug("--abc--getContactGroup--", "version = "
                    + version + " localVersion=" + localVersion);
            if (localVersion < version || version == -1) {
                // newretry counts requests in this chain. A response re-enters with it, and the
                // chain stops at 3, so one call leads to at most three requests.
                final int newretry = retry+1;
                GetContactGroupReqArgs requestBody = new GetContactGroupReqArgs();
                requestBody.setContactGroupVersion(localVersion);
                SocketRequest request = new
                    SocketRequest<>(requestBody, new
                        NetworkManager2.SocketResponseListener <GetContactGroupRspArgs> () {

                        @Override
                        public void onSocketResponse(boolean result, GetContactGroupRspArgs
                                result1, int ReqId) {
                            try {
                                if (result && result1 != null &&
                                200 == result1.getStatusCode()) {

                                    List < cn.com.prinofen.protobuf.user.ContactGroup > groupList =
                                    result1.getContactGroups();
                                    String contactGroupVersion = null;
                                    // A zero server version is stored as null rather than as 0.
                                    if (result1.getContactGroupVersion() !=
                                    0L) {
                                        contactGroupVersion = Long.toString(result1
                                                .getContactGroupVersion());
                                    }
                                    ArrayList < ContentProviderOperation > operationList =
                                    new ArrayList < ContentProviderOperation > ();
                                    ContentResolver resolver = mService.getContentResolver();
                                    // An empty group list only makes sure the default group 0
                                    // exists, then returns. The finally block below still clears
                                    // the flag and may re-enter.
                                    if (null == groupList || groupList.isEmpty()) {
                                        Cursor defaultCursor = null;
                                        try {
                                            defaultCursor =
                                            resolver.query(ProviderUris.contactGroupUri,
                                                            new String[]{
                                                                "group_name"
                                                            }, "group_id=0", null, null);
                                            if (null == defaultCursor ||
                                                    !defaultCursor.moveToFirst()) {

                                                ContentValues values = new ContentValues();
                                                values.put("group_id", 0);
                                                // The default group row uses id 0, and its sort key
                                                // comes from NetworkUtil.getSortKey lowercased, the
                                                // same rule the update loop uses.
                                                values.put("group_name", "未分组好友");
                                                values.put("group_sort_key",
                                                        NetworkUtil.getSortKey(
                                                                "未分组好友",
                                                        0).toLowerCase());
                                                resolver.insert(ProviderUris.contactGroupUri,
                                                        values);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        } finally {
                                            if (defaultCursor != null &&
                                            !defaultCursor.isClosed()) {
                                                defaultCursor.close();
                                            }
                                        }
                                        return;
                                    }
                                    // The default group 0 is appended when the list's contains
                                    // check does not find it, so the deletes below never remove
                                    // it.
                                    cn.com.prinofen.protobuf.user.ContactGroup defaultGroup = new
                                    cn.com.prinofen.protobuf.user.ContactGroup();
                                    defaultGroup.setId(0);
                                    if (!groupList.contains(defaultGroup)) {
                                        defaultGroup.setName("未分组好友");
                                        groupList.add(defaultGroup);
                                    }
                                    // Builds the set of ids to keep. Example: groups 3 and 7 plus
                                    // the default give (3,7,0,0); the fixed trailing 0 keeps the
                                    // list valid and group 0 present.
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("(");
                                    for (cn.com.prinofen.protobuf.user.ContactGroup information :
                                    groupList) {
                                        sb.append(information.getId()).append(",");
                                    }
                                    sb.append("0)");

                                    // Groups, and group relations, whose id is not in the server
                                    // list are removed by the batch.
                                    operationList.add(ContentProviderOperation.newDelete(
                                                    ProviderUris
                                                    .contactGroupUri)
                                                    .withSelection(
                                                            "group_id not in " +
                                                            sb.toString(),
                                                    null).build());
                                    operationList.add(ContentProviderOperation.newDelete(
                                                    ProviderUris
                                                    .contactGroupRelationUri)
                                                    .withSelection(
                                                            "group_id not in " +
                                                            sb.toString(),
                                                    null).build());
                                    // Existing groups are updated at once, outside the batch. Only
                                    // groups whose update touched no row are queued as inserts,
                                    // with their group_id added.
                                    for (cn.com.prinofen.protobuf.user.ContactGroup contactGroup :
                                            groupList) {
                                        ContentValues values = new ContentValues();
                                        values.put("group_name", contactGroup
                                                .getName());
                                        values.put("group_sort_key", NetworkUtil
                                                .getSortKey(contactGroup
                                                .getName(), contactGroup.getId())
                                                .toLowerCase());
                                        int updateCount = resolver.update(ProviderUris.contactGroupUri,
                                                values, "group_id=?", new String[]{
                                                "" + contactGroup.getId()
                                        });
                                        PrinofenLog.debug("--abc--getContactGroup--",
                                            "update group,name=" +
                                            contactGroup.getName() +
                                            " id=" + contactGroup
                                                    .getId() + " count =" +
                                                    updateCount);
                                        if (updateCount < 1) {
                                            values.put("group_id", contactGroup
                                                    .getId());
                                            operationList.add(ContentProviderOperation.
                                                    newInsert(ProviderUris.contactGroupUri).
                                                    withValues
                                                    (values).build());
                                        }
                                    }

                                    // The batch runs the deletes and then the inserts. The version
                                    // is written only after applyBatch returns without an
                                    // exception, so a failed batch leaves the old version in place
                                    // for the next pull.
                                    try {
                                        resolver.applyBatch("cn.com.prinofen.provider", operationList);
                                        ContentValues values = new ContentValues();
                                        values.put("contactgroup_version", contactGroupVersion);
                                        // The user row is selected by the app config user id, not
                                        // by mService.getUserId.
                                        String userId = String.valueOf(mService.getAppConfigValue(
                                                -1));
                                        int i = resolver.update(ProviderUris.userUri,
                                                        values, "_id=?",
                                                        new String[]{
                                                            userId
                                                        });
                                         PrinofenLog.debug("--abc--getContactGroup--",
                                            "contact has save update,can update precence,"
                                            + "version = "+contactGroupVersion+" updateNum="
                                            + i + ", userId=" + userId);
                                    } catch (RemoteException e) {
                                        PrinofenLog.error("--abc--getContactGroup--", e.toString());
                                    } catch (OperationApplicationException e) {
                                        PrinofenLog.error("--abc--getContactGroup--", e.toString());
                                    }

                                }

                            } catch (Exception e) {
                                PrinofenLog.error("--abc--getContactGroup--", e.toString());
                            } finally {
                                 // Runs on every outcome. The flag is cleared before re-entry,
                                 // because the re-entry would otherwise return at once.
                                 UserLogic.this.mGetContactGroupIng = false;
                                 // Re-entry compares against mTempContactGroupVer, not this call's
                                 // version. While that field is still 0, a local version of 0 or
                                 // more ends the chain without a request.
                                 if (newretry < 3) {
                                     getContactGroup(
                                     UserLogic.this.mTempContactGroupVer, newretry);
                                 }
                            }

                        }
                    });
                mService.sendRequest(request);
            } else {
                // Up to date, so only the flag is cleared.
                UserLogic.this.mGetContactGroupIng = false;
            }
        }
    }

    /**
     * Pulls the contact list page by page, 100 contacts per request, and finishes through
     * onGetContactListFinished. The synchronized method and mGetContactIng allow one outstanding
     * page. The response listener re-enters with a version that decides whether another page is
     * sent.
     */
    private synchronized void getContactListInfo(final long version, boolean isfromStart, final Intent intent) {
        if (!mGetContactIng) {
            mGetContactIng = true;
            PrinofenLog.debug("--abc--getContactList--", "getContactListInfo start t0="
                    + System.currentTimeMillis());
            LogWriter.appendLog("getContactListInfo",
                "联系人：开始时间", "Action.log", false, true);
            long localVersion;
            // A start from scratch sends 0. Otherwise the stored contact version (default 0) is
            // sent, so the server can return only changes.
            if (isfromStart) {
                localVersion = 0;
            } else {
                localVersion = Long.parseLong(VersionQuery.getContactVersion(mService,
                                mService.getAppConfigValue(-1),
                        "0"));
            }
            // && binds before ||, so -2 always finishes, -1 never finishes and always requests,
            // and any other version finishes once the local version has reached it. Example: local
            // 12 with version 12 finishes; local 10 with version 12 requests.
            if (localVersion >= version && version != -1 || version == -2) {
                PrinofenLog.debug("--abc--getContactList--",
                    "getContactListInfo finished t7="
                    + System.currentTimeMillis());
                mGetContactIng = false;
                onGetContactListFinished(intent);
            } else {
                GetContactListInfoReqArgs requestBody = new GetContactListInfoReqArgs();
                requestBody.setContactListInfoVersion(localVersion);
                requestBody.setCount(100);
                // The login id is attached only while the user store flags a first login.
                boolean mLogin = PrinofenConfig.UserShareStore.getBoolean(
                        "cn.com.prinofen.logic.AccountLogic.IS_FIRST_LOGIN", false);
                if (mLogin) {
                    requestBody.setLoginId(AccountLogic.LOGIN_ID);
                    PrinofenLog.debug("LoginId", "20204ContactList LoginId =  "
                            + AccountLogic.LOGIN_ID);
                }
                SocketRequest request = new SocketRequest<>(
                        requestBody,
                        new NetworkManager2.SocketResponseListener<GetContactListInfoRspArgs>() {

                            @Override
                            public void onSocketResponse(boolean result,
                                    GetContactListInfoRspArgs result1, int ReqId) {
                                PrinofenLog.debug("--abc--getContactList--",
                                        "getContactListInfo response start t2="
                                                + System.currentTimeMillis());
                                boolean retry = true;
                                try {
                                    // A page is stored only on a 200 with a contact list and a
                                    // known user id. Anything else leaves retry true.
                                    if (result && result1 != null) {
                                        if (200 == result1.getStatusCode()
                                                && result1.getContactInfos() != null) {
                                            PrinofenLog.debug("--abc--getContactList--",
                                                    "getContactListInfo response"
                                                            + " 200 t3="
                                                            + System.currentTimeMillis());
                                            LogWriter.appendLog("getContactListInfo",
                                                "结束时间", "Action.log", true, true);
                                            // -1 means no logged-in user. Then nothing is stored
                                            // and retry stays true.
                                            int userId = mService.
                                            getAppConfigValue(-1);
                                            if (userId != -1) {
                                                long t1 = System.currentTimeMillis();
                                                PrinofenLog.debug("--abc--getContactList--",
                                                "abc applyBatch started: t1="+t1);
                                                ArrayList<ContentProviderOperation> operations = new
                                                ArrayList<ContentProviderOperation>();
                                                // Population flag 2 wipes this owner's contacts and
                                                // relations and resets contact_version to 0 at the
                                                // start of the batch, so the page replaces the whole
                                                // list.
                                                if (result1.getPopulationFlag() == 2) {
                                                    operations.add(ContentProviderOperation
                                                            .newDelete(
                                                            ProviderUris.contactUri)
                                                            .withSelection(
                                                                    "ower_id="
                                                                            + String
                                                                                    .valueOf(userId),
                                                                    null).build());
                                                    operations
                                                            .add(ContentProviderOperation
                                                            .newDelete(ProviderUris
                                                                    .contactGroupRelationUri)
                                                                    .withSelection(
                                                                            "ower_id="
                                                                            + String
                                                                                .valueOf(userId),
                                                                    null).build());
                                                    operations
                                                            .add(ContentProviderOperation
                                                            .newUpdate(
                                                            ProviderUris.userUri)
                                                            .withValue
                                                            ("contact_version", "0")
                                    .withSelection
                                    ("_id=?", new String[]{
                                        String.valueOf(userId)
                                    }).build());
                                                }
                                                ContentResolver resolver = mService.
                                                                getContentResolver();
                                                PrinofenLog.debug("--abc--getContactList--",
                                                "getContactListInfo response"
                                                                + " 200 t4="
                                                                + System.currentTimeMillis());
                                                // Appends the per-contact deletes and inserts and
                                                // the new contact_version after any wipe. The batch
                                                // order is therefore wipe, delete, insert, version.
                                                saveOrUpdateContactList(resolver,
                                                        operations, result1.getContactInfos(),
                                                        result1.getContactInfoVersion(), userId);
                                                PrinofenLog.debug("--abc--getContactList--",
                                                "getContactListInfo response"
                                                                + " 200 t5="
                                                                + System.currentTimeMillis());
                                                try {
                                                    resolver.applyBatch(
                                                            "cn.com.prinofen.provider",
                                                            operations);
                                                    long t2 = System.currentTimeMillis();
                                                PrinofenLog.debug("--abc--getContactList--",
                                                "abc applyBatch finished t2:"+t2+", "
                                                    +"operations"+operations.size()
                                                        + ", t2 - t1 = "+(t2-t1));
                                                    PrinofenLog.debug("--abc--getContactList--",
                                                            "getContactListInfo response "
                                                            + "200 finished t6="
                                            + System.currentTimeMillis());
                                                } catch (RemoteException e) {
                                                    PrinofenLog.debug("--abc--getContactList--",
                                                    e.toString());
                                                } catch (OperationApplicationException e) {
                                                    PrinofenLog.error("--abc--getContactList--",
                                                    e.toString());
                                                }

                                                // An unpull flag of 1 keeps retry true; any other
                                                // value marks the pull as complete.
                                                if (result1
                                                        .getUnPullFlag() != 1) {
                                                    retry = false;
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // Re-entry: retry true goes on with mTempContactVersion, which
                                    // sends another page only while the local version is still
                                    // below it. Retry false goes on with -1, which always sends
                                    // another request. A failed exchange goes on with -2, which
                                    // only finishes. The flag is cleared first so the re-entry is
                                    // not refused.
                                    mGetContactIng = false;
                                    if (result) {
                                        if (retry) {
                                            getContactListInfo(
                                                    mTempContactVersion, false, intent);
                                        } else {
                                            getContactListInfo(-1, false, intent);
                                        }
                                    } else {
                                        getContactListInfo(-2, false, intent);
                                    }
                                }

                            }
                        });
                // Three minutes, equal to TIMEOUT_GET_CONTACTLISTINFO.
                request.setTimeout(3 * 60 * 1000);
                mService.sendRequest(request);
                PrinofenLog.debug("--abc--getContactList--",
                    "getContactListInfo send t1="
                    + System.currentTimeMillis());
            }
        }

    }

    /**
     * With a caller intent, asks for offline notices and broadcasts that intent relabelled
     * ACTION_UPDATE_CONTACTLISTINFO_FINISH. In every case an ACTION_UPDATE_CONTACTLISTINFO
     * broadcast on a new intent follows.
     */
    private void onGetContactListFinished(Intent intent) {
        if (intent != null) {
            getPersonalOfflineNotify();
            Log.e("UserLogic", "----ACTION_UPDATE_CONTACTLISTINFO_FINISH-----");
            intent.setAction
            ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH");
            mService.sendBroadcast(intent);
        }

        mService
                .sendBroadcast(new Intent(
                        "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO"));

    }

    /**
     * Looks for add-buddy system messages of type -10 whose content is still empty and fills in
     * the first one whose sender is not a contact. It then bumps the system apply conversation and
     * posts a new-message notice.
     */
    private void updateAddBuddyMessage() {
        PrinofenLog.debug("UserLogic",
            "getContactlistInfo, call updateAddBuddyMessage");

        ContentResolver resolver = mService.getContentResolver();
        ContentValues values = new ContentValues();
        String identifier = "";
        String sender = "";
        String sql = "msg_type=? AND msg_content=?";
        // Empty content marks a message still waiting for its display text.
        String[] selectionArgs = new String[]{
                String.valueOf(-10),
                ""
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(ProviderUris.systemMessageUri, null, sql, selectionArgs,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop stops at the first sender that is not a contact. When every sender is a
                // contact, the conversation update below still runs, with an empty sender and the
                // last identifier read.
                while (cursor.moveToNext()) {
                    identifier = cursor.getString(cursor
                            .getColumnIndex("msg_sender_identifier"));
                    if (!NetworkUtil.isContactByUserId(mService, identifier)) {
                        values.put("msg_type", -10);
                        values.put(
                                "msg_create_time",
                                DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                        System.currentTimeMillis()).toString());
                        values.put("msg_operation_type", 1);
                        sender = cursor.getString(cursor.getColumnIndex("msg_title"));
                        // The message title is preferred. Without one, the contact name of the
                        // sender id is looked up, and a non-numeric id leaves sender empty.
                        if (TextUtils.isEmpty(sender)) {
                            try {
                                sender = NetworkUtil.getContactNameByUserId(mService, Integer.parseInt(identifier));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        values.put("msg_sender_identifier", identifier);
                        values.put("msg_content", sender);
                        // The update reuses the query's selection, so every type -10 row with
                        // empty content receives these values, not only the row found.
                        resolver.update(
                                ProviderUris.systemMessageUri,
                                values, sql, selectionArgs);
                        PrinofenLog.debug("UserLogic", "getContactlistInfo, call updateAddBuddyMessage find and update");
                        break;
                    }
                }
            } else {
                // no pending add requests, so there is nothing to notify about
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The system apply conversation row is updated or inserted with the sender as content and
        // nickname. Passing -1 as targetUserId keeps the title and target as given.
        values.clear();
        values.put("message_category", 7);

        values.put("message_type", -10);
        values.put(
                "last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
                    .toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("content", sender);
        values.put("sender_nickname", sender);
        values.put("target", "system_apply_target");

        storeOrUpdateRecentConversation(values, -1);

        // Notice of type 3 with category 7 and message type -10, the same values written to the
        // conversation row.
        Intent intent = new
        Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        intent.putExtra("cn.com.prinofen.logic." +
        "ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                identifier);

        intent.putExtra("message_category", 7);
        intent.putExtra("message_type", -10);
        intent.putExtra("cn.com.prinofen.logic." +
            "ReceiverLogic.EXTRA_MESSAGE_TYPE",
                3);
        mService.sendBroadcast(intent);
    }

    /**
     * Appends to the caller's batch the operations that apply one contact page: delete the
     * relations and contact rows of every user in the page, re-insert those whose option is add or
     * update, then set contact_version. Users with any other option stay deleted.
     */
    private void saveOrUpdateContactList(ContentResolver resolver,
            List<ContentProviderOperation> operations,
            List<ContactListInfo> contactInfoList, Long contactInfoVersion,
            int userId) {
        String userIdStr = "";
        String ownerId = String.valueOf(userId);
        // Quoted id list such as ('12','34'), placed inside both IN clauses.
        userIdStr = getContactUserIdStr(contactInfoList);
        PrinofenLog.debug("--abc--getContactList--", userIdStr);
        // 先删除关联表
        operations.add(ContentProviderOperation.newDelete(ProviderUris.contactGroupRelationUri)
                .withSelection("user_id in " + userIdStr + " and ower_id=?",
                new String[]{ownerId}).build());

        // 先删除联系人
        operations.add(ContentProviderOperation.newDelete(ProviderUris.contactUri)
                .withSelection("user_id in " + userIdStr + " and ower_id=?", new String[]{ownerId})
                .build());
        // The deletes were queued first, so re-inserted rows do not collide with the old ones when
        // the batch runs.
        for (ContactListInfo contactInfo : contactInfoList) {
            PrinofenLog.debug(
                "--abc--getContactList--", "contactInfo="
                + contactInfo.toString());
            if ("add".equals(contactInfo.getOption())
                    || "update".equals(contactInfo.getOption())) {

                // An update also refreshes that user's pending add-buddy message at once, outside
                // the batch.
                if ("update".equals(contactInfo.getOption())) {
                    updateAddBuddyMessage(contactInfo.getUserId() + "");
                }
                // 再插入联系人
                ContentValues values = new ContentValues();
                fillContactListInfoValue(values, contactInfo);
                // user_id and the owner are set after fillContactListInfoValue, so they always
                // take these values.
                values.put("user_id", contactInfo.getUserId());
                values.put("ower_id", ownerId);
                operations
                        .add(ContentProviderOperation
                                .newInsert(ProviderUris.contactUri)
                                .withValues(values).build());

                // 插入关联表
                String contactLists = contactInfo.getContactListId();
                // A set keeps the default group 0 from being linked twice.
                Set<String> gIdSet = new HashSet<String>();
                if (TextUtils.isEmpty(contactLists)) {
                    gIdSet.add("0");
                } else {
                    // A single id is kept only if the group exists locally; otherwise the contact
                    // goes to group 0. Example: "3;x;9" with group 3 present and 9 missing gives
                    // {3, 0}.
                    if (RegexUtil.isAllDigits(contactLists)) {
                        // queryContactGroupIsExist reads the group table as it is now, before this
                        // batch runs.
                        if (queryContactGroupIsExist(contactLists)) {
                            gIdSet.add(contactLists);
                        } else {
                            gIdSet.add("0");
                        }
                    } else {
                        String[] ids = contactLists.split(";");
                        if (ids != null) {

                            for (int i = 0; i < ids.length; i++) {
                                if (RegexUtil.isAllDigits(ids[i])) {
                                    if (queryContactGroupIsExist(ids[i])) {
                                        gIdSet.add(ids[i]);
                                    } else {
                                        gIdSet.add("0");
                                    }
                                } else {
                                    if (!gIdSet.contains("0")) {
                                        gIdSet.add("0");
                                    }
                                }
                            }
                        }
                    }
                }

                if (!gIdSet.isEmpty()) {
                    for (String gId : gIdSet) {
                        ContentValues values2 = new ContentValues();
                        values2.put("ower_id", ownerId);
                        values2.put("group_id", gId);
                        values2.put("user_id", contactInfo.getUserId());
                        operations.add(ContentProviderOperation
                                .newInsert(
                                ProviderUris.contactGroupRelationUri)
                                .withValues(values2).build());
                    }
                }
            }

        }
        // The page's version is queued last, after every contact operation.
        ContentValues cvs = new ContentValues();
        cvs.put("contact_version", contactInfoVersion);

        operations.add(ContentProviderOperation.newUpdate(ProviderUris.userUri)
                .withValues(cvs).withSelection("_id=" + ownerId, null).build());

    }

	/**
	 * 查询联系人分组是否存在.
	 * @param groupId 分组编号
	 * @return 是否存在
	 */
	private boolean queryContactGroupIsExist(String groupId) {
		// True when any row of the contact group table has this group_id. A missing row, a null
		// cursor or any exception gives false.
		ContentResolver resolver = mService.getContentResolver();
		Cursor groupcur = null;
		try {
			groupcur = resolver.query(ProviderUris.CONTACT_GROUP_URI,
					null, "group_id=?", new String[] { groupId }, null);
			boolean flag = false;
			if (groupcur != null && groupcur.getCount() > 0) {
				flag = true;
			}
			if(!flag) PrinofenLog.log("UserLogic","queryContactGroupIsExist: groupId="+groupId+", flag"+flag);
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (groupcur != null) {
				groupcur.close();
				groupcur = null;
			}
		}
		return false;
	}

	/**
	 * Combine the userId of buddy list to String
	 * 
	 * @param contactList
	 * @return format ('userId1','userId2',...)
	 */
	private String getContactUserIdStr(List<ContactListInfo> contactList) {
		// Builds the IN list, wrapping each id in single quotes. Example: ids 12 and 34 give
		// ('12','34'); a null or empty list gives ().
		StringBuffer buff = new StringBuffer("(");
		if (contactList != null && contactList.size() > 0) {
			for (ContactListInfo info : contactList) {
				buff.append("'").append(info.getUserId()).append("',");
			}
			buff.deleteCharAt(buff.length() - 1);
		}
		return buff.append(")").toString();
	}

	/**
	 * 将联系人信息转换成 ContentValues
	 * 
	 * @param	cv 待填充的 ContentValues
	 * @param	info 联系人信息
	 */
	private void fillContactListInfoValue(ContentValues cv, ContactListInfo info) {
		// Empty strings and zero sid, mobile and portrait crc are skipped so they do not overwrite
		// stored values. The mobile number is stored as text.
		if (!TextUtils.isEmpty(info.getUri())) {
			cv.put("uri", info.getUri());
		}
		if (info.getSid() != 0) {

			cv.put("sid", info.getSid());
		}
		if (info.getMobileNo() != 0) {
			cv.put("mobile_no",
					String.valueOf(info.getMobileNo()));
		}
		if (!TextUtils.isEmpty(info.getNickName())) {
			cv.put("nick_name", NameFormatter.format(info
					.getNickName()));
		}
		if (!TextUtils.isEmpty(info.getImpresa())) {
			cv.put("impresa", info.getImpresa());
		}
		if (info.getPortraitCrc() != 0) {
			cv.put("portrait_crc", info.getPortraitCrc());
		}
		if (!TextUtils.isEmpty(info.getCarrier())) {
			cv.put("carrier", info.getCarrier());
		}
		if (!TextUtils.isEmpty(info.getCarrierRegion())) {
			cv.put("carrier_region", info
					.getCarrierRegion());
		}
		// Carrier status, attention and basic service status are always written, zero included.
		cv.put("carrier_status", info.getCarrierStatus());
		cv.put("attention", info.getAttention());
		cv.put("basic_service_status", info
				.getBasicServiceStatus());
		// local_name is always written: NameFormatter output when present, otherwise an empty
		// string.
		if (!TextUtils.isEmpty(info.getLocalName())) {
			cv.put("local_name", NameFormatter
					.format(info.getLocalName()));
		} else {
			cv.put("local_name", "");
		}
		// The relation status is written to both relation_status and contact_status.
		cv.put("relation_status", info.getRelationStatus());
		cv.put("contact_status", info
				.getRelationStatus());
		if (!TextUtils.isEmpty(info.getSmsOnlineStatus())) {
			cv
					.put("sms_online_status", info
							.getSmsOnlineStatus());
		}
		if(!TextUtils.isEmpty(info.getPermission())){
			cv.put("permission", info.getPermission());
		}
		
		//add vip
		if(!TextUtils.isEmpty(info.getServices())){
			cv.put("services", info.getServices());
			// is_vip is 1 when the services string contains 50 anywhere as a substring, else 0.
			// With no services string, neither column is written.
			if(info.getServices().contains("50")){
				cv.put("is_vip", 1);
			}else{
				cv.put("is_vip", 0);
			}
		}    
		
		// Applied last, after every column has been set.
		NetworkUtil.processContentValues(cv);
		
	}
	
	/**
	 * 获取离线通知.
	 */
	private void getPersonalOfflineNotify(){
		// Requests offline notices. The listener reads the status but acts on none, so nothing
		// local changes on any outcome.
		GetPersonalOfflineNotifyReq reqParam = new GetPersonalOfflineNotifyReq();
		SocketRequest getPRequest = new SocketRequest<>(
				reqParam,
				new SocketResponseListener<GetPersonalOfflineNotifyRsp>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							GetPersonalOfflineNotifyRsp nativeResponse,
							int nativeStatusCode) {
						// 各状态码目前均不做处理
						if(isServerResponse){
							if(200 == nativeResponse.getStatusCode()){
							}else if((400 == nativeResponse.getStatusCode())){
							}else if((401 == nativeResponse.getStatusCode())){
							}else if((404 == nativeResponse.getStatusCode())){
							}
						}
					}

				});
		mService.sendRequest(getPRequest);
	}

	/**
	 * 创建分组
	 */
	private void createContactGroup(final Intent intent) {
		// Creates a contact group named by EXTRA_CREATE_GROUP_NAME. No local group row is written
		// here.
		CreateBuddyListV5ReqArgs createBuddy = new CreateBuddyListV5ReqArgs();
		createBuddy.setBuddyListName(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_GROUP_NAME"));//分组名称 
		SocketRequest socketRequest = new SocketRequest<>(
				createBuddy, new SocketResponseListener<CreateBuddyListV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean isServerResponse,
							CreateBuddyListV5RspArgs args, int statusCode) {
						// Only a server response is broadcast; on a timeout or socket failure the
						// caller gets no broadcast.
						if (isServerResponse) {
							if (args != null) {
								statusCode = args.getStatusCode();
							}
							PrinofenLog.log("UserLogic", "CreateBuddyList: statusCode=" + statusCode);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(socketRequest);
	}

	/**
	 * 删除分组
	 */
	private void deleteContactGroup(final Intent intent) {
		// Deletes a group on the server, sending its id (default -1) and the Integer list from
		// EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS.
		final int group_id = intent.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_ID", -1);// 分组编号
		DeleteBuddyListV5ReqArgs deleteBuddyList = new DeleteBuddyListV5ReqArgs();
		deleteBuddyList
				.setBuddyLists(intent
						.getIntegerArrayListExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS"));
		deleteBuddyList.setBuddyGroupId(group_id);
		SocketRequest request = new SocketRequest<>(
				deleteBuddyList,
				new SocketResponseListener<DeleteBuddyListV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean isServerResponse,
							DeleteBuddyListV5RspArgs args, int statusCode) {
						if (isServerResponse) {
							if (args != null) {
								statusCode = args.getStatusCode();
							}
							// On 200 only the local group row is removed; relation rows are not
							// touched here. Like createContactGroup, nothing is broadcast without
							// a server response.
							if (statusCode == 200) {
								ContentResolver resolver = mService
										.getContentResolver();
								resolver
										.delete(ProviderUris.CONTACT_GROUP_URI,
												"group_id"
														+ " = " + group_id, null);
							}
							PrinofenLog.log("UserLogic", "DeleteBuddyList: statusCode="
									+ statusCode);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 下载高清头像
	 * 
	 * @param intent
	 *            [in] 携带头像地址，结果通过广播返回
	 */
	private void doDownloadHDPortrait(final Intent intent) {
		// Downloads a portrait with a GET to the URL in EXTRA_USERINFO_URI and broadcasts the
		// intent.
		final String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
		intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		HttpRequest2 request = new HttpRequest2(uri, HttpRequest2.GET_METHOD,
				new HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						// The body length is stored as the status and compared with 200. The body
						// bytes are attached only in that case, under a key equal to
						// ACTION_GET_USERPORTRAIT.
						int statusCode = response.getBodyLength();
						if (statusCode == 200) {
							intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT", response
									.getBody());
						}
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		request.addHeader("Accept", "*/*");
		request.addHeader("Content-Length", "0");
		// 5 s connect timeout; the Content-Length 0 header goes with the empty GET.
		request.setConnectTimeout(5000);
		mService.sendHttpRequest(request);
	}

	/**
	 * 响应公开手机号的权限请求
	 * 
	 * @param intent
	 *            [in] 携带用户id、消息id和分组列表
	 */
	private void doPermssionResponse(final Intent intent) {
		// Grants the identity=1 permission to a user with two requests sent back to back: a
		// permission response that references the own mobile number, and a contact info update
		// with the same permission and the group list from the intent. Neither result is
		// broadcast.
		int userId = intent.getIntExtra("userId", -1);
		final int messgeId = intent.getIntExtra("messageId", -1);
		PrinofenLog.log("UserLogic", "public mobile  isAccept =   userId=" + userId);
		PermissionResponseV5ReqArgs reqVagr = new PermissionResponseV5ReqArgs();
		reqVagr.setUserId(userId);
		reqVagr.setPermission("identity=1");
		reqVagr.setRef(Account2.getMobileNo());
		SocketRequest socketRequest = new SocketRequest<>(
				reqVagr,
				new SocketResponseListener<PermissionResponseV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							PermissionResponseV5RspArgs responseArgs,
							int statusCode) {
						// Only a 403 changes local state: the system message with the given id
						// gets operation result 4.
						if (isServerResponse && 403 == responseArgs.getStatusCode()) {
							ContentResolver resolver = mService.getContentResolver();
							ContentValues values = new ContentValues();
							values.put("msg_operation_result", 4);
							resolver.update(ProviderUris.systemMessageUri, values,
									android.provider.BaseColumns._ID + "=?",
									new String[] { String.valueOf(messgeId) });
						}
					}
				});

		mService.sendRequest(socketRequest);

		SetContactInfoV5Req contactInfo = new SetContactInfoV5Req();
		contactInfo.setUserId(userId);
		contactInfo.setPermission("identity=1");
		contactInfo.setBuddyLists(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST"));
		SetContactInfoV5ReqArgs contactList = new SetContactInfoV5ReqArgs();
		List<SetContactInfoV5Req> contactInfoList = new ArrayList<SetContactInfoV5Req>();
		contactInfoList.add(contactInfo);
		contactList.setContacts(contactInfoList);

		SocketRequest setContactInfo = new SocketRequest<>(
				contactList,
				new SocketResponseListener<SetContactInfoV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SetContactInfoV5RspArgs responseArgs, int statusCode) {

					}
				});
		// 15 s timeout; the response is ignored.
		setContactInfo.setTimeout(15000L);
		mService.sendRequest(setContactInfo);

	}
	
	/**
	 * Asks a user for the identity=1 permission and broadcasts the intent with the server status,
	 * or the native code when no response body came back.
	 */
	private void doProcessPublicMobile(final Intent intent){
		int userId = intent.getIntExtra("userId", -1);
		PrinofenLog.log("UserLogic", "public mobile  isAccept =   userId=" + userId);
		PermissionRequestV5ReqArgs reqVagr = new PermissionRequestV5ReqArgs();
		PermissionRequestV5Req buddies = new PermissionRequestV5Req();
		buddies.setUserId(userId);
		buddies.setPermission("identity=1");
		List<PermissionRequestV5Req> list = new ArrayList<PermissionRequestV5Req>();
		list.add(buddies);
		reqVagr.setBuddies(list);
		SocketRequest request = new SocketRequest<>(
				reqVagr,
				new SocketResponseListener<PermissionRequestV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							PermissionRequestV5RspArgs responseArgs, int statusCode) {
						PrinofenLog.log("tag", "sendOffline.isServerResponse = "
								+ isServerResponse + ", nativeStatusCode = "
								+ statusCode);
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								responseArgs != null ? responseArgs.getStatusCode()
										: statusCode);
						mService.sendBroadcast(intent);
					}

				});
		mService.sendRequest(request);

	}

	/**
	 * 同意或拒绝添加好友请求.
	 */
	private void doProcessAddBuddyRequest(final Intent intent) {
		// Accepts or declines a friend request. accept, userId and messageId must all be present;
		// otherwise the method returns without a request or a broadcast.
		int accept = intent.getIntExtra("accept", -1);
		int userId = intent.getIntExtra("userId", -1);
		int messgeId = intent.getIntExtra("messageId", -1);
		if (messgeId == -1 || userId == -1 || accept == -1) {
			return;
		}
		ContactRequestV5ReqArgs request = new ContactRequestV5ReqArgs();
		request.setUserId(userId);
		// The reply always puts the user in group 0, with online notify set to 0.
		request.setBuddyLists("0");
		request.setOnlineNotify(0);

		// 查询add_buddy_type
		ContentResolver resolver = mService.getContentResolver();
		Cursor msgCursor = null;
		int addBuddyType = 0; // 加好友类型，1表示公开手机号
		// add_buddy_type is read from the system message. A value of 1 sets ExposeMobileNo to 1;
		// any other value, or a failed lookup, sets 0.
		try {
			msgCursor = resolver.query(ProviderUris.systemMessageUri,
					null,
					android.provider.BaseColumns._ID + "=?",
					new String[] { "" + messgeId },
					null);
			if (msgCursor != null) {
				if (msgCursor.moveToFirst()) {
					addBuddyType = msgCursor
							.getInt(msgCursor
									.getColumnIndexOrThrow("add_buddy_type"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (msgCursor != null && !msgCursor.isClosed()) {
				msgCursor.close();
				msgCursor = null;
			}
		}
		if (addBuddyType == 1) {// 公开手机号码
			request.setExposeMobileNo(1);
		} else {// 不公开手机号码
			request.setExposeMobileNo(0);
		}
		// 公开基本在线状态
		request.setExposeBasicPresence(1);
		request.setAcceptInstantMessage(1);
		request.setExposeName(0);
		request.setReason(intent
				.getStringExtra("msg_content"));
		SocketRequest acceptSocketRequest = new SocketRequest<>(
				request,
				new SocketResponseListener<ContactRequestV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							ContactRequestV5RspArgs responseArgs, int statusCode) {
						// With a server response, the server's code replaces the native one.
						if (isServerResponse)
							statusCode = responseArgs.getStatusCode();
						// On 200 the user's contact row is deleted and re-inserted only when the
						// relation is 1. The pending request message (type -1 with operation
						// result 3) takes the relation status as its result.
						if (200 == statusCode) {
							int pairStatus = responseArgs.getRelationStatus();// 当为1时，表明已经是好友
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							// 删除本地该用户的记录
							resolver
									.delete(ProviderUris.CONTACTS_URI,
											"user_id"
													+ " =?",
											new String[] { responseArgs
													.getUserId()
													+ "" });
							// The user's contact row was deleted above whatever the relation. A
							// contacts row is inserted only when the server reports relation 1.
							if (pairStatus == 1) {
								// 插入一条联系人记录
								cv.put("user_id",
										responseArgs.getUserId());
								cv.put("local_name",
										responseArgs.getLocaName());
								cv.put("version",
										responseArgs.getContactsVersion());
								cv.put("contact_status",
										responseArgs.getRelationStatus());
								resolver.insert(ProviderUris.CONTACTS_URI, cv);
							}
							// 更新消息
							cv.clear();
							cv.put(
									"msg_operation_result",
									responseArgs.getRelationStatus());
							resolver
									.update(ProviderUris.systemMessageUri, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						} else if (403 == statusCode) {
							// 403 and 520 both insert a contact row from the response and close
							// the pending message, with result 4 for 403 and 6 for 520.
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("local_name",
									responseArgs.getLocaName());
							cv.put("version",
									responseArgs.getContactsVersion());
							cv.put("contact_status",
									responseArgs.getRelationStatus());
							resolver.insert(ProviderUris.CONTACTS_URI, cv);
							// 更新消息
							cv.clear();
							cv.put(
									"msg_operation_result",
									4);
							resolver
									.update(ProviderUris.systemMessageUri, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						} else if (520 == statusCode) {
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("local_name",
									responseArgs.getLocaName());
							cv.put("version",
									responseArgs.getContactsVersion());
							cv.put("contact_status",
									responseArgs.getRelationStatus());
							resolver.insert(ProviderUris.CONTACTS_URI, cv);
							// 更新消息
							cv.clear();
							cv.put(
									"msg_operation_result",
									6);
							resolver
									.update(ProviderUris.systemMessageUri, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						}
						// Broadcast on every outcome with the final code.
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		// The result is set on the request object after the SocketRequest wraps it, and it must
		// stay ahead of sendRequest. accept 1 sends result 1, and any other value past the -1
		// check sends 2.
		if (accept == 1) {
			request.setResult(1);
		} else {
			request.setResult(2);
		}
		mService.sendRequest(acceptSocketRequest);

	}

	/**
	 * 获得本地PG群组列表
	 * 
	 * @return 本地PG列表群组
	 */
	private List<PGGroupRegGroupReq> doGetNativePGGroupRegGroupList() {
		// Lists local PG groups as uri and version pairs, sending an empty version as "0". When
		// there are none it returns an empty list, never null.
		ArrayList<PGGroupRegGroupReq> nativePGGroupRegGroupList = new ArrayList<PGGroupRegGroupReq>();
		ContentResolver resolver = mService.getContentResolver();
		Cursor pgGroupCursor = null;
		try {
			pgGroupCursor = resolver.query(ProviderUris.PG_GROUP_URI,
					new String[] {
					"uri",
					"version" }, null, null, null);
			if (pgGroupCursor != null) {
				if (pgGroupCursor.getCount() > 0) {
					while (pgGroupCursor.moveToNext()) {
						PGGroupRegGroupReq pgGroup = new PGGroupRegGroupReq();
						pgGroup
								.setUri(pgGroupCursor
										.getString(pgGroupCursor
												.getColumnIndex("uri")));
						String pgGroupVersion = pgGroupCursor
								.getString(pgGroupCursor
										.getColumnIndex("version"));

						if (TextUtils.isEmpty(pgGroupVersion)) {
							pgGroupVersion = "0";
						}
						pgGroup.setVersion(pgGroupVersion);
						nativePGGroupRegGroupList.add(pgGroup);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pgGroupCursor != null) {
				pgGroupCursor.close();
				pgGroupCursor = null;
			}
		}
		return nativePGGroupRegGroupList;
	}

	/**
	 * 获得本地DG群组列表
	 * 
	 * @return 本地DG列表群组
	 */
	private List<DGGroupRegGroup> doGetNativeDGGroupRegGroupList() {
		// Lists local DG groups that have a version and skips rows with an empty version. The
		// result is null, not an empty list, when the table has no rows or cannot be read, so
		// callers must check for null.
		List<DGGroupRegGroup> nativeDGGroupRegGroupList = null;
		ContentResolver resolver = mService.getContentResolver();
		Cursor dgGroupCursor = null;
		try {
			dgGroupCursor = resolver.query(ProviderUris.DG_GROUP_URI,
					new String[] { "group_uri",
							"version" }, null, null, null);
			if (dgGroupCursor != null) {
				if (dgGroupCursor.getCount() > 0) {
					nativeDGGroupRegGroupList = new ArrayList<DGGroupRegGroup>();
					while (dgGroupCursor.moveToNext()) {
						String dgGroupVersion = dgGroupCursor
								.getString(dgGroupCursor
										.getColumnIndex("version"));
						if (!TextUtils.isEmpty(dgGroupVersion)) {
							DGGroupRegGroup dgGroup = new DGGroupRegGroup();
							dgGroup
									.setUri(dgGroupCursor
											.getString(dgGroupCursor
													.getColumnIndex("group_uri")));
							dgGroup.setGroupVersion(dgGroupVersion);
							nativeDGGroupRegGroupList.add(dgGroup);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dgGroupCursor != null) {
				dgGroupCursor.close();
				dgGroupCursor = null;
			}
		}
		return nativeDGGroupRegGroupList;
	}

    // 读取当前用户记录中指定字段的版本值，为空或读取失败时返回"0"
    private String doGetPersonalVersion(String field) {
        String retValue = "0";
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver()
                    .query(ProviderUris.userUri, new String[] { field }, "_id=?",
                            new String[] { "" + mService.getAppConfigValue(-1) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                retValue = cursor.getString(cursor.getColumnIndex(field));
                if (TextUtils.isEmpty(retValue)) {
                    retValue = "0";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retValue;
    }

    /**
     * Sends one add-buddy request, addressed as tel: with the mobile number when present,
     * otherwise as sip: with the sid. The listener upserts the contact row, links it to a group,
     * records the add as a system message and broadcasts once per returned buddy.
     */
    private void doAddBuddy(final Intent intent) {
        AddBuddyV5BuddyReq buddy = new AddBuddyV5BuddyReq();
        String group = "未分组";
        buddy.setBuddyLists(group);

        final String mobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
        final String sid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
        String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
        String name = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME");
        // A non-null mobile wins even when empty, and only a missing mobile falls back to the sid,
        // so one of the two extras must be set.
        if (mobile != null) {
            buddy.setUri("tel:" + mobile);
            buddy.setExposeMobileNo(1);
        } else {
            buddy.setUri("sip:" + sid);
            buddy.setExposeMobileNo(0);
        }
        // 添加好友设置NickName、本地姓名，并且留言设为null
        if (!TextUtils.isEmpty(nickName)) {
            // The nickname overrides the given name, and with neither, the mobile or sid is used.
            // This name only titles the system message; the server receives the nickname as the
            // local name.
            name = nickName;
        }
        if (TextUtils.isEmpty(name)) {
            name = mobile != null ? mobile : sid;
        }
        buddy.setLocalName(nickName);
        buddy.setDesc(null);
        // The phrase passes through StringUtil.convert before it is sent.
        buddy.setAddBuddyPhrase(StringUtil.convert(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE")));

        final String groupId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
        // A group id replaces the default group and is also used for the local relation row.
        if (!TextUtils.isEmpty(groupId)) {
            buddy.setBuddyLists(groupId);
            PrinofenLog.log("UserLogic", "groupId = " + groupId);
        }
        List<AddBuddyV5BuddyReq> list = new ArrayList<AddBuddyV5BuddyReq>();
        list.add(buddy);

        AddBuddyV5ReqArgs request = new AddBuddyV5ReqArgs();
        request.setBuddies(list);
        
        // The verification fields are attached only when a security code extra is present.
        if (intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYCODE") != null) {
        	CertificationReqArgs cr = new CertificationReqArgs();
        	cr.setAlgorithm(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM"));
        	cr.setType(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE"));
        	cr.setChid(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYID"));
        	cr.setResponse(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYCODE"));
        	request.setVerification(cr);
		} 
        final String strNickName = nickName;
        final String strName = name;
        SocketRequest sr = new SocketRequest<>(request, new SocketResponseListener<AddBuddyV5RspArgs>() {
            @Override
            public void onSocketResponse(boolean result, AddBuddyV5RspArgs addBuddy, int reason) {
                // Per-buddy results are handled only under an overall 200. Anything else
                // broadcasts the overall code, or the native reason without a response, once.
                if (result && 200 == addBuddy.getStatusCode()) {
                    List<AddBuddyV5BuddyRsp> addbudddy = addBuddy.getBuddies();
                    for (final AddBuddyV5BuddyRsp addBuddyrsp : addbudddy) {
                        if (addBuddyrsp.getStatusCode() == 200) {
                            final ContentResolver contentResolver = mService.getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            final String userId = addBuddyrsp.getUserId();
                            // user_id is put for an insert and removed before an update, since the
                            // update already selects by it.
                            setContactCursorValue(addBuddyrsp, mobile, sid, strNickName, contentValues);

                            Cursor mCursor = null;
                            try {
                                mCursor = contentResolver.query(ProviderUris.contactUri, new String[] { "_id" },
                                        "user_id=? ", new String[] { userId }, null);
                                // Select操作
                                if (mCursor != null && mCursor.getCount() > 0) {
                                    contentValues.remove("user_id");
                                    // Update操作
                                    contentResolver.update(ProviderUris.contactUri, contentValues,
                                            "user_id = ?", new String[] { userId });
                                } else {
                                    // Insert操作
                                    contentResolver.insert(ProviderUris.contactUri, contentValues);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (mCursor != null) {
                                    mCursor.close();
                                }
                            }
                            // 删除recommend里面相同userId的好友
                            contentResolver.delete(ProviderUris.recommendFriendsUri, "user_id=?",new String[] { userId });
                            // 如果群组ID存在,就将对应联系人和群组的关系添加到关系表中
                            if (groupId != null) {
                                // 查询该关系是否已存在
                                Cursor cursor = null;
                                // The relation row is inserted, without an owner id, only when no
                                // row for this user and group exists yet.
                                boolean isexit = false;
                                try {
                                    cursor = contentResolver
                                            .query(ProviderUris.contactGroupRelationUri, new String[] { "_id" },
                                                    "user_id=? and group_id=?", new String[] {
                                                            userId, groupId }, null);
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            isexit = true;
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                                if (!isexit) {
                                    ContentValues values = new ContentValues();
                                    values.put("group_id", groupId);
                                    values.put("user_id", userId);

                                    contentResolver.insert(ProviderUris.contactGroupRelationUri, values);
                                }
                            }
                            // Each successful buddy broadcasts the same intent, then records an
                            // add-buddy system message titled with the resolved name.
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);

                            // 添加好友的系统消息
                            saveAddBuddyMessage(userId, strName, sid);
                        } else if (addBuddyrsp.getStatusCode() == 486) {
                            // 486 adds the server's error reason to the broadcast.
                            String errorReason = addBuddyrsp.getErrorReason();
                            PrinofenLog.log("errorReason", "errorReason ==  " + errorReason);
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON", errorReason);
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", addBuddyrsp.getStatusCode());
                            mService.sendBroadcast(intent);
                        }
                    }
                    PrinofenLog.log("UserLogic", "addBuddy  200    addBuddy.getStatusCode = " + addBuddy.getStatusCode());
                } else {
                    if (result) {
                        addBuddy.getStatusCode();
                    }
                    mService.sendBroadcast(intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", result ? addBuddy.getStatusCode() : reason));
                }
            }
        });
        // 8 s timeout, shorter than the other requests in this class.
        sr.setTimeout(8 * 1000);
        mService.sendRequest(sr);
    }

    /**
     * Adapts a request that carries a long mobile extra to doAddBuddy. A missing mobile becomes
     * the string -1, never null, so the tel: path is always taken.
     */
    public void doAddBuddy4Rom(Intent intent) {
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", String.valueOf(intent.getLongExtra("mobile", -1)));
        String nickName = Account2.getNickName();
        String desc = nickName;
        // With a nickname the description is the own mobile number; without one it is the empty or
        // null nickname. doAddBuddy does not read this description.
        if (!TextUtils.isEmpty(nickName)) {
            desc = Account2.getMobileNo();
        }
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", desc);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE", "想加您为飞信好友，常联系");
        doAddBuddy(intent);
    }
    
    /**
     * Records an outgoing add as a type -10 system message and bumps the system apply
     * conversation.
     */
    private void saveAddBuddyMessage(final String userId, final String nickName, final String sid) {
        // 添加好友后更新系统消息中数据
        ContentResolver contentResolver = mService.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_type", -10);
        contentValues.put("msg_sender_identifier", userId);
        contentValues.put("msg_title", nickName);
        contentValues.put("msg_content", "");
        contentValues.put("msg_sender_uri", NetworkUtil.buildUri(sid));
        contentValues.put("msg_create_time",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        contentValues.put("msg_operation_type", 1);

        // 查看是否存在含有该id的系统消息
        String where = "msg_type in (-1,-9,-10) AND msg_sender_identifier=? AND msg_content=?";

        // The lookup matches types -1, -9 and -10 with empty content from this sender. A match is
        // overwritten, including its type; otherwise a new row is inserted.
        String[] selectionArgs = new String[] { userId, "" };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProviderUris.systemMessageUri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) { // 存在-->更新
                contentResolver.update(ProviderUris.systemMessageUri, contentValues, where, selectionArgs);
            } else { // 不存在-->插入
                contentResolver.insert(ProviderUris.systemMessageUri, contentValues);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 递交会话列表，添加好友的消息也要显示到会话列表中
        contentValues.clear();
        contentValues.put("message_category", 7);
        contentValues.put("message_type", -10);
        contentValues.put("last_active_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        contentValues.put("send_sort_key", System.currentTimeMillis());
        contentValues.put("content", "");
        contentValues.put("sender_nickname", nickName);
        contentValues.put("target", "system_apply_target");
        // message_al other leaves an existing unread count unchanged and makes a new conversation
        // start at 0. storeOrUpdateRecentConversation removes the key before writing.
        contentValues.put("message_al", "other");
        storeOrUpdateRecentConversation(contentValues, -1);

    }

    /**
     * Fills contact columns for an added buddy. The caller's nickname, mobile and sid are written
     * when non-empty; the server's user id, local name, uri and relation status are always
     * written.
     */
    public void setContactCursorValue(AddBuddyV5BuddyRsp buddys, String contactMobileno,
            String contactSid, final String nickName, ContentValues contentValues) {
        if (!TextUtils.isEmpty(nickName)) {
            contentValues.put("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(contactMobileno)) {
            contentValues.put("mobile_no", contactMobileno);
        }
        if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("sid", contactSid);
        }
        contentValues.put("user_id", buddys.getUserId());
        contentValues.put("local_name", buddys.getLocalName());
        contentValues.put("uri", buddys.getUri());
        contentValues.put("contact_status", buddys.getRelationStatus());
    }

    /**
     * Builds a recommend friends row. The name falls back from nickname to mobile (when not "0" or
     * empty) to sid, and the remaining columns get fixed starting values.
     */
    public ContentValues setRecommendCursorValue(AddBuddyV5BuddyRsp buddys, String contactMobileno,
            String contactSid, String nickName) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(nickName)) {
            contentValues.put("name", nickName);
        } else if (contactMobileno != null && !contactMobileno.equals("0") && !contactMobileno.equals("")) {
            contentValues.put("name", contactMobileno);
        } else if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("name", contactSid);
        } else if (!TextUtils.isEmpty(buddys.getUserId())) {
            // This branch only puts user_id, which is written again below whichever branch ran.
            contentValues.put("user_id", buddys.getUserId());
        }
        if (!TextUtils.isEmpty(contactMobileno)) {
            contentValues.put("mobileNo", contactMobileno);
        }
        if (!TextUtils.isEmpty(contactSid)) {
            contentValues.put("sid", contactSid);
        }
        contentValues.put("user_id", buddys.getUserId());
        contentValues.put("ower_id", Account2.getUserId());
        contentValues.put("type", "no");
        contentValues.put("friendcount", "0");
        contentValues.put("bosscount", "0");
        contentValues.put("addressbook", "0");
        contentValues.put("bothway", "99");
        contentValues.put("userinfoex", "");
        contentValues.put("contactType", 0);

        return contentValues;
    }

    /*******************************************************************************************************************
     * 获取联系人信息
     */
    private void doGetContactInfoOnlineStatus(final Intent intent) {
        // Queries one contact's online state. The contact id must be a decimal string, because
        // Integer.valueOf throws on null or other text.
        GetContactInfoOnLineStatusV5ReqArgs request = new GetContactInfoOnLineStatusV5ReqArgs();
        final String contactId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID");
        request.setContactId(Integer.valueOf(contactId));

        SocketRequest sr = new SocketRequest<>(request,
                new SocketResponseListener<GetContactInfoOnLineStatusV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean result, GetContactInfoOnLineStatusV5RspArgs infoV5rsp,
                            int reason) {
                        // Without a response body only the bare intent is broadcast. With one, the
                        // raw base and the status are always added.
                        if (infoV5rsp != null) {
                            final int retCode = infoV5rsp.getStatusCode();// 成功：200
                            final String b = infoV5rsp.getBase();
                            int onlineResult = 0;
                            intent.putExtra("retCode", retCode);
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", b);
                            // On 200 the base string is parsed and mapped: 0 gives 2; 100, 400,
                            // 499 and 600 give 1; anything else gives 0. Example: base "499" gives
                            // 1. A non-numeric base throws here.
                            if (infoV5rsp.getStatusCode() == 200) {
                                // 根据状态码得出在线结果
                                switch (Integer.parseInt(b)) {
                                case 0:
                                    onlineResult = 2;
                                    break;
                                case 100:
                                case 400:
                                case 499:
                                case 600:
                                    onlineResult = 1;
                                    break;
                                default:
                                    break;
                                }
                            }
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_RESULT", onlineResult);
                            // The mapped result is stored even for a non-200 response, where it is
                            // 0.
                            updateOnlineInDB(contactId, onlineResult);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(sr);
    }

    /**
     * 更新联系人或黑名单中的在线状态字段
     */
    private void updateOnlineInDB(String userId, int onlineResult) {
        // Writes last_online_status to the user's contact row, or to the blacklist row when the
        // user is not a contact. With neither row, nothing is written.
        ContentResolver contentResolver = mService.getContentResolver();
        Uri tableUri = ProviderUris.contactUri;
        String[] projection = new String[] { "user_id" };
        String selection = "user_id = ?";
        String[] selectionArgs = new String[] { userId };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(tableUri, projection, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                tableUri = ProviderUris.blacklistUri;
                if (cursor != null)
                    cursor.close();
                cursor = contentResolver.query(tableUri, projection, selection, selectionArgs, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("last_online_status", onlineResult);
                contentResolver.update(tableUri, contentValues, "user_id=?", new String[] { userId });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取个人信息表
     */
    private void doGetPersonalInfo(final Intent intent) {
        // Fetches the own profile from the version under the short EXTRA_PROFILEINFOVERSION key, 0
        // when missing. On 200 it stores the profile, announces ACTION_SUCCESS_INSERT_USER_INFO
        // and starts the enterprise org fetch when the profile has a mobile number. The passed
        // intent itself is never broadcast, and nothing is sent on failure.
        AddProfileInfoReqArgs reqArgs = new AddProfileInfoReqArgs();
        reqArgs.setProfileInfoVersion(intent.getLongExtra("EXTRA_PROFILEINFOVERSION", 0));
        SocketRequest sr = new SocketRequest<>(reqArgs,
                new SocketResponseListener<AddProfileInfoRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean result, AddProfileInfoRspArgs infoRspArgs, int reason) {
                        // 判断是否拉取成功
                        if (result && 200 == infoRspArgs.getStatusCode()) {
                            intent.putExtra("retCode", infoRspArgs.getStatusCode());
                            PrinofenLog.log("UserLogic", "bgImage" + infoRspArgs.getPersonal().getBgImage());
                            updateUserInfo(infoRspArgs.getPersonal());

                            Intent intentEtoS = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO");
                            mService.sendBroadcast(intentEtoS);

                            // Only the login path sets this flag, so only then is a positive
                            // server sid copied into Account2.
                            boolean reinstall = intent.getBooleanExtra("EXTRA_NET_FIRST_ACCOUNT_SID", false);
                            // 同步云端sid到本地
                            if (reinstall && infoRspArgs.getPersonal() != null
                                    && (infoRspArgs.getPersonal().getSid() > 0l)) {
                                Account2.setSid(infoRspArgs.getPersonal().getSid());
                                Intent sidIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_SYNC_NET_ACCOUNT_SID");
                                mService.sendBroadcast(sidIntent);
                            }
                            // 成功获取personal信息之后获取组织结构
                            if (!TextUtils.isEmpty(infoRspArgs.getPersonal().getMobileNo())) {
                                mService.onStartCommand(new Intent().setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist").
                                        putExtra("cn.com.prinofen.logic.enterpriselogic.extra_mobileno", infoRspArgs.getPersonal().getMobileNo()), 0, 0);
                            }
                        }
                    }
                });
        mService.sendRequest(sr);
    }

	/**
	 * Same profile fetch, but the passed intent is broadcast with status 200 on success or -100 on
	 * any failure.
	 */
	private void getPersonalInfo(Intent intent) {
		AddProfileInfoReqArgs addProfileInfoReqArgs = new AddProfileInfoReqArgs();
		addProfileInfoReqArgs.setProfileInfoVersion(intent.getLongExtra("EXTRA_PROFILEINFOVERSION", 0L));
		SocketRequest socketRequest = new SocketRequest<>(addProfileInfoReqArgs, new NetworkManager2.SocketResponseListener<AddProfileInfoRspArgs>() {
			@Override
			public void onSocketResponse(boolean isSucceed, AddProfileInfoRspArgs result, int id) {
				if (isSucceed && 200 == result.getStatusCode()) {
					intent.putExtra("status", result.getStatusCode());
					 PrinofenLog.info("UserLogic","bgImage"+result.getPersonal().getBgImage());
					updateUserInfo(result.getPersonal());
					mService.sendBroadcast(intent);
				} else {
					intent.putExtra("status", -100);
					mService.sendBroadcast(intent);
				}
			}
		});
		mService.sendRequest(socketRequest);
	}
	
	/**
	 * Writes the profile to the user row only when no row exists or the stored version differs.
	 * Example: stored version 4 and server version 4 leave everything as is; server version 5
	 * rewrites every column.
	 */
	private void updateUserInfo(Personal personal) {
		Cursor cursor = null;
		if (personal != null) {
			boolean haved = false;
			boolean refresh = false;
			int versionNumber = 0;
			try {
				// The row is read by the app config user id but written by the profile's own user
				// id.
				cursor = mService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, mService.getAppConfigValue(-1)),
						new String[] { "version","portrait_crc" }, null, null, null);
				if (cursor!=null&&cursor.moveToFirst()) {
					versionNumber = cursor.getInt(cursor.getColumnIndex("version"));
					cursor.getString(cursor.getColumnIndex("portrait_crc"));
					haved = true;
					if (personal.getVersion() != versionNumber) {
						refresh = true;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// A read error leaves haved false, so the row is inserted.
			if (!haved || refresh) {
				ContentValues values = new ContentValues();
				values.put("alv_version", personal.getAlv2Version());
				values.put("alv_warn", personal.getAlv2Warn());
				values.put("birth_date", personal.getBirthDate());
				values.put("birthday_valid", String.valueOf(personal.getBirthdayValid()));
				values.put("exit_is_receive_fetionmessage", 1);
				values.put("blood_type", personal.getBloodType());
				values.put("carrier", personal.getCarrier());
				values.put("carrier_region", personal.getCarrierRegion());
				values.put("carrier_status", personal.getCarrierStatus());
				values.put("company", personal.getCompany());
				values.put("company_website", personal.getCompanyWebsite());
				values.put("email_binding_alias", personal.getEmailBindingAlias());
				values.put("email_binding_status", personal.getEmailBindingStatus());
				values.put("gender", String.valueOf(personal.getGender()));
				values.put("global_permission", personal.getGlobalPermission());
				values.put("hobby", personal.getHobby());
				values.put("home_phone", personal.getHomePhone());
				values.put("impresa", personal.getImpresa());
				values.put("job_title", personal.getJobTitle());
				values.put("mobile_no", personal.getMobileNo());
				values.put("name", personal.getName());
				values.put("nick_name", personal.getNickname());
				values.put("occupation", personal.getOccupation());
				values.put("other_email", personal.getOtherEmail());
				values.put("other_phone", personal.getOtherPhone());
				values.put("personal_email", personal.getPersonalEmail());
				values.put("portrait_crc", String.valueOf(personal.getPortraitCrc()));
				values.put("primary_email", personal.getPrimaryEmail());
				values.put("profile", personal.getProfile());
				values.put("register_email", personal.getRegisterEmail());
				values.put("save_xeno_msg", personal.getSaveXenoMsg());
				values.put("set_pwd_question", personal.getSetPwdQuestion());
				values.put("sid", personal.getSid());
				values.put("sms_online_status", personal.getSmsOnlineStatus());
				values.put("uri", personal.getUri());
				values.put("user_region", personal.getUserRegion());
				values.put("version", String.valueOf(personal.getVersion()));
				PrinofenLog.info("UserLogic","personal.getVersion():"+personal.getVersion());
				values.put("work_email", personal.getWorkEmail());
				values.put("work_phone", personal.getWorkPhone());
				values.put("services", personal.getServices());
				values.put("chargesidstatus", personal.getChargesidstatus());
				values.put( "bgImage", personal.getBgImage());
				// The services and mobile number also go to the user store, but only when the row
				// is written.
				PrinofenConfig.UserShareStore.putString("SERVICES", personal.getServices());
				PrinofenConfig.UserShareStore.putString("USER_MOBILE_NUMBER", personal.getMobileNo());
				if (!haved) {
					values.put("_id", String.valueOf(personal.getUserId()));
					mService.getContentResolver().insert(ProviderUris.userUri, values);
				} else {
					mService.getContentResolver().update(ProviderUris.userUri, values, "_id = ?",
							new String[] { String.valueOf(personal.getUserId()) });
				}
			}
		}
	}

	/**
	 * Fetches one user's profile by id, version and optional uri. A user whose basic service
	 * status is 0 is only reported, not stored. Other users are written to their contact or
	 * blacklist row and related tables before the broadcast.
	 */
	private void doGetContactInfo(final Intent intent) {
		GetContactInfoV5Req getContactInfoV5Req = new GetContactInfoV5Req();
		getContactInfoV5Req.setUserId(intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
		getContactInfoV5Req.setVersion(intent.getIntExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0));
		String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
		if (!TextUtils.isEmpty(uri)) {
			getContactInfoV5Req.setUri(uri);
		}
		SocketRequest socketRequest = new SocketRequest<>(getContactInfoV5Req, new NetworkManager2.SocketResponseListener<GetContactInfoV5Rsp>() {

			@Override
			public void onSocketResponse(boolean isSucceed, GetContactInfoV5Rsp rsp, int id) {
				if (isSucceed && 200 == rsp.getStatusCode()) {
					int basicServiceStatus = rsp.getBasicServiceStatus();
					// Early exit: these extras are broadcast and the method returns without
					// touching the database.
					if (basicServiceStatus == 0 && rsp.getUserId() > 0) {
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", basicServiceStatus);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION", rsp.getUserRegion());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", rsp.getMobileNo());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", rsp.getSid());
						String nickName = rsp.getNickName();
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", rsp.getName());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL", rsp.getScoreLevel());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION", rsp.getAttention());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", rsp.getBase());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER", rsp.getCarrier());
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", rsp.getUserId());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE", rsp.getRelationStatus());
						intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", rsp.getUri());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE", isSucceed);
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rsp != null ? rsp.getStatusCode() : -1);
						mService.sendBroadcast(intent);
						return;
					}
					// The database is updated before the extras are set, so a listener reacting to
					// the broadcast sees the stored values.
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", basicServiceStatus);
					updateContactInfo(rsp);
					updateContactInfoOther(rsp);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", rsp.getImpresa());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER", rsp.getGender());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE", rsp.getBirthDate());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION", rsp.getUserRegion());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", rsp.getMobileNo());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT", rsp.getPortraitCrc());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", rsp.getSid());
					String nickName = rsp.getNickName();
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", rsp.getName());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL", rsp.getScoreLevel());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION", rsp.getAttention());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", rsp.getBase());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER", rsp.getCarrier());
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", rsp.getUserId());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE", rsp.getRelationStatus());
					intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", rsp.getUri());
				}
				// Common tail for every other response: the user id extra, the server response
				// flag and the status (-1 without a body) are added, and the intent is broadcast.
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
				intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE", isSucceed);
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rsp != null ? rsp.getStatusCode() : -1);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(socketRequest);

	}

	/**
	 * Updates the user's row in the contact table, or in the blacklist when the user is not a
	 * contact. With neither row, nothing is written.
	 */
	private void updateContactInfo(GetContactInfoV5Rsp rsp) {
		PrinofenLog.info("UserLogic", "updateContactInfo-->Rsp:" + rsp.toString());
		if (rsp != null) {
			Cursor cursor = null;
			int userId = rsp.getUserId();
			try {
				ContentResolver resolver = mService.getContentResolver();
				Uri uri = ProviderUris.contactUri;

				cursor = resolver.query(uri, new String[] { "local_name", // 0
						"nick_name", // 1
						"mobile_no", // 2
						"sid" // 3
				}, "user_id=?", new String[] { "" + userId }, null);

				// Not a contact: look the user up in the blacklist instead
				if ((cursor == null || cursor.getCount() == 0)) {
					if (cursor != null) {
						cursor.close();
					}
					uri = ProviderUris.blacklistUri;
					cursor = resolver.query(uri, new String[] { "local_name", // 0
							"nick_name", // 1
							"mobile_no", // 2
							"sid" // 3
					}, "user_id=?", new String[] { "" + userId }, null);
				}
				if (cursor != null && cursor.moveToFirst()) {
					// The existing local name is written back unchanged, and attention is only set
					// on the contact table.
					ContentValues values = fillContactValuesInfo(new ContentValues(), rsp);
					values.put("local_name", cursor.getString(cursor.getColumnIndex("local_name")));
					// A reference comparison is enough, because uri still holds the contactUri
					// reference when the contact lookup found the user.
					if (ProviderUris.contactUri == uri) {
						values.put("attention", rsp.getAttention());
					}
					NetworkUtil.sanitizeValues(values);
					int updateConut = resolver.update(uri, values, "user_id=?", new String[] { "" + userId });
					PrinofenLog.info("UserLogic", "---- updateConut == " + updateConut);
				}
			} catch (Exception e) {
				PrinofenLog.error("UserLogic", e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 获取ContentValues
	 */
	private ContentValues fillContactValuesInfo(ContentValues values, GetContactInfoV5Rsp rsp) {
		// Copies the non-null profile fields. nick_name and chargesidstatus are always set,
		// nick_name possibly to null.
		if (rsp.getGender() != null) {
			values.put("gender", rsp.getGender());
		}
		if (rsp.getCarrier() != null) {
			values.put("carrier", rsp.getCarrier());
		}
		if (rsp.getBirthDate() != null) {
			values.put("birth_date", rsp.getBirthDate());
		}
		if (rsp.getUserRegion() != null) {
			values.put("region", rsp.getUserRegion());
		}
		if (rsp.getImpresa() != null) {

			values.put("impresa", rsp.getImpresa());
		}
		if (rsp.getUri() != null) {
			values.put("uri", rsp.getUri());
		}
		if (rsp.getPortraitCrc() != null) {
			values.put("portrait_crc", rsp.getPortraitCrc());
		}
		if (rsp.getCarrierRegion() != null) {
			values.put("carrier_region", rsp.getCarrierRegion());
		}

		String nickName = rsp.getNickName();
		values.put("nick_name", nickName);
		if (!TextUtils.isEmpty(rsp.getMobileNo()))
			values.put("mobile_no", rsp.getMobileNo());
		if (rsp.getSid() != null) {
			values.put("sid", Integer.valueOf(rsp.getSid()));
		}
		String version = rsp.getVersion();
		// A version of "0" or empty is not written, so the stored one is kept.
		if (!TextUtils.isEmpty(version) && !"0".equals(version)) {
			values.put("version", version);
		}
		values.put("chargesidstatus", rsp.getChargesidstatus());

		if (rsp.getBgImage() != null) {
			values.put("bgImage", rsp.getBgImage());
		}
		return values;
	}


	/**
	 * 
	 * 更新手机联系人jibenf服务下个人头像
	 */
	private void updateContactInfoOther(GetContactInfoV5Rsp rsp) {
		// Spreads a non-empty portrait crc to the system contact, group member and recommend
		// friends rows of the user. Failures are only logged.
		if (rsp != null) {
			int userId = rsp.getUserId();
			String portrait_crc = rsp.getPortraitCrc();
			if (!TextUtils.isEmpty(portrait_crc)) {
				try {
					ContentResolver resolver = mService.getContentResolver();
					ContentValues values = new ContentValues();
					values.put("portrait_crc", portrait_crc);
					// sub_prinofen belongs only to the system contact table; the values are cleared
					// before each later update so it is not sent to the other tables.
					values.put("sub_prinofen", rsp.getBasicServiceStatus());
					resolver.update(ProviderUris.systemContactUri, values, "user_id=?", new String[] { String.valueOf(userId) });
					values.clear();
					values.put("portrait_crc", portrait_crc);
					resolver.update(ProviderUris.groupMemberUri, values, "user_id=?", new String[] { String.valueOf(userId) });
					values.clear();
					values.put("portrait_crc", portrait_crc);
					resolver.update(ProviderUris.recommendFriendsUri, values, "user_id=?", new String[] { String.valueOf(userId) });
				} catch (Exception e) {
					PrinofenLog.info("UserLogic", "updateContactInfoOther error "+e.getMessage());
				}

			}
		}
	}

	/**
	 * Returns the first group id among the user's relation rows, or "0" for user 0, when there is
	 * no row, or on an error.
	 */
	private String getContactGroupId(int userId) {
		String groupId = "0";
		if (userId != 0) {
			Cursor fromUserId = null;
			try {
				fromUserId = mService.getContentResolver().query(ProviderUris.contactGroupRelationUri, new String[] { "group_id" },
						"user_id=" + userId, null, null);
				if (fromUserId != null && fromUserId.moveToFirst()) {
					groupId = fromUserId.getString(0);
				}
			} catch (Exception e) {
				PrinofenLog.error("UserLogic", e.toString());
			} finally {
				if (fromUserId != null)
					fromUserId.close();
			}
		}
		return groupId;
	}

	/**
	 * Fills contact columns from an add response: local name, mobile and sid when non-null, user
	 * id when present, and the app config user as owner.
	 */
	private void fillContent(ContentValues values, AddBuddyV5BuddyRsp rsp, String mobileNo, String sid) {
		String localName = rsp.getLocalName();
		if (localName != null) {
			values.put("local_name", localName);
		}
		if (mobileNo != null) {
			values.put("mobile_no", mobileNo);
		}
		if (sid != null) {
			values.put("sid", sid);
		}
		if (localName != null) {
			values.put("local_name", localName);
		}
		if (rsp.getUserId() != null) {
			values.put("user_id", rsp.getUserId());
		}
		values.put("ower_id", mService.getAppConfigValue(-1));
	}

		/**
		 * 设置用户资料.
		 * 
		 */
	 	private void doSetUserInfo(final Intent intent){
		// Changes one profile field chosen by the type extra. On 200 the server's answer is
		// mirrored into the user row, the home network member row and the group member names.
		SetUserInfoV5ReqArgs setUserInfo=new SetUserInfoV5ReqArgs();
		String content = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT");
		int type=intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", -1);
		switch (type){
		case 1:
			setUserInfo.setNickname(content);
			break;
		case 2:
			setUserInfo.setImpresa(content);
			break;
		case 3:
			setUserInfo.setGender(content);
			break;
		case 4:
			setUserInfo.setBirthDate(content);
			break;
		case 5:
			setUserInfo.setUserRegion(content);
			break;
		}
		SocketRequest request=new SocketRequest<>(setUserInfo, new SocketResponseListener<SetUserInfoV5RspArgs>(){

			@Override
			public void onSocketResponse(boolean success, SetUserInfoV5RspArgs rspArgs, int status) {
				// Only the fields the server returned are written.
				if (success&&200==rspArgs.getStatusCode()) {
					ContentValues cv = new ContentValues();
					ContentValues cvmember=new ContentValues();
					if (rspArgs.getName()!=null) {
						cv.put("name", rspArgs.getName());
					}
					if (rspArgs.getNickname()!=null) {
						cv.put("nick_name", rspArgs.getNickname());
						cvmember.put("nickname", rspArgs.getNickname());
					}
					if (rspArgs.getImpresa()!=null) {
						cv.put("impresa", rspArgs.getImpresa());
						cvmember.put("impresa", rspArgs.getImpresa());
					}
					if (rspArgs.getBirthDate()!=null) {
						cv.put("birth_date", rspArgs.getBirthDate());
					}
					if (rspArgs.getUserRegion()!=null) {
						PrinofenLog.debug("UserLogic","rspArgs.getUserRegion() = " + rspArgs.getUserRegion());
						cv.put("user_region", rspArgs.getUserRegion());
						
					}
					if (rspArgs.getGender()!=null) {
						cv.put("gender", Integer.valueOf(rspArgs.getGender()));
					}
					ContentResolver cr = mService.getContentResolver();
					cr.update(ProviderUris.userUri, cv, "_id=?", new String[]{mService.getAppConfigValue(-1)+""});

					if (cvmember!=null) {
						cr.update(ProviderUris.homenetworkMemberUri, cvmember, "user_id=?", new String[]{mService.getAppConfigValue(-1)+""});		
					}
					PrinofenLog.debug("UserLogic", "update(PrinofenContract.USER_URI");
					// Group member names follow the returned nickname, which may be null.
					doUpdateDgMemberLocalName(mService.getAppConfigValue(-1), rspArgs.getNickname());
					doUpdatePgMemberLocalName(mService.getAppConfigValue(-1), rspArgs.getNickname());
				}
				// The action is reset before broadcasting, so listeners always see
				// ACTION_SET_USERINFO.
				intent.setAction("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
				if(success){
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspArgs.getStatusCode());
				}else{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
				}
				mService.sendBroadcast(intent);
			}
			
		});
		request.setTimeout(15000);
		mService.sendRequest(request);
	}
	
	/**
	 * Deletes one buddy on the server, optionally on both sides. On success the contact row is
	 * removed, or, for a blacklisted user, the blacklist row is refreshed; the system contact row
	 * loses its friend mark in both cases.
	 */
	private void doDelContact(final Intent intent){
		final int userid = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID",0);
		DelBuddyV5Buddy delBuddy = new DelBuddyV5Buddy();
		delBuddy.setUserId(userid);
		delBuddy.setDeleteBoth(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH",0));
		final String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
		final boolean isBlack = intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ISBLACK", false);
		List<DelBuddyV5Buddy> delBuddies = new ArrayList<DelBuddyV5Buddy>();
		delBuddies.add(delBuddy);
		DelBuddyV5ReqArgs delBuddyArgs = new DelBuddyV5ReqArgs();
		delBuddyArgs.setBuddies(delBuddies);
		SocketRequest socketRequest = new SocketRequest<>(delBuddyArgs, new SocketResponseListener<DelBuddyV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,DelBuddyV5RspArgs delBuddy, int status) {
				// 任一联系人删除失败时返回本地状态码
				boolean check = true;
				// A non-200 buddy stops the loop and makes the broadcast carry the status argument
				// instead of the server's code. Example: an overall 200 with a buddy at 404
				// broadcasts the status argument, not 200 or 404.
				if(success&&200==delBuddy.getStatusCode()){
						List<DelBuddyV5BuddyRsp> buddiesRspList = delBuddy.getBuddies();
						ContentResolver cr = mService.getContentResolver();
						ContentValues cv = new ContentValues();
						for (DelBuddyV5BuddyRsp delBuddies : buddiesRspList) {

							if(200!=delBuddies.getStatusCode()){
								check = false;
								break;
							}
							// An empty user id in the response falls back to the requested one.
							String delUserId = delBuddies.getUserId();
							if(TextUtils.isEmpty(delUserId)){
								delUserId = String.valueOf(userid);
							}
							if(!isBlack){
								//将contact表中对应联系客删除
								cv.put("user_id", delUserId);
								cr.delete(ProviderUris.contactUri, "user_id=?", new String[]{String.valueOf(delUserId)});
							}else{	
								//黑名单
								//更新blacklist表对应字段
								cv.clear();
								// Blacklist row: the local name is cleared and the nickname from
								// the intent is written.
								cv.put("local_name", "");
								cv.put("nick_name", nickName);
								NetworkUtil.setDefaults(cv);
								cr.update(ProviderUris.blacklistUri, cv, "user_id = ?", new String[]{String.valueOf(delUserId)});
							}
							//更新homeNetworkMember表的昵称
							if(nickName!=null){
								cv.clear();
								cv.put("nickname", nickName);
								cr.update(ProviderUris.homenetworkMemberUri, cv, "user_id=?", new String[]{String.valueOf(delUserId)});
							}
							//清除系统联系人表的好友标记
							cv.clear();
							// Every processed buddy loses its friend mark in the system contact
							// table.
							cv.put("isfriend", 0);
							cr.update(ProviderUris.systemContactUri, cv, "user_id = ?",new String[] {delUserId});
							PrinofenLog.info("UserLogic", "ok...............delBuddy.getStatusCode = " + delBuddy.getStatusCode());
							PrinofenLog.info("UserLogic", "buddies = " + buddiesRspList);
						}
				}else{
					PrinofenLog.info("UserLogic", "fail ............delBuddy = " + (success?delBuddy.getStatusCode():status));
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", success&&check?delBuddy.getStatusCode():status);
				mService.sendBroadcast(intent);
			}
			
		});
		socketRequest.setTimeout(30 * 1000);
		mService.sendRequest(socketRequest);
	}
	/**
	 * Removes chat friends on the server and deletes the returned ids from the contact table. The
	 * broadcast carries the server code only on a 200, otherwise the status argument.
	 */
	private void doDelChat(final Intent intent){
		DeleteChatFriendV5ReqArgs delChatFriendReq = new DeleteChatFriendV5ReqArgs();
		List<Integer> delChatFriendIdList = new ArrayList<Integer>();
		int userId = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID", 0);
		delChatFriendIdList.add(userId);
		delChatFriendReq.setChatFriendUserIds(delChatFriendIdList);
		SocketRequest delChatFriendSocketReq = new SocketRequest<>(delChatFriendReq, new SocketResponseListener<DeleteChatFriendV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,DeleteChatFriendV5RspArgs delChatFriend, int status) {
				boolean check = true;
				if(success&&200==delChatFriend.getStatusCode()){
					List<Integer> delChatIdList = delChatFriend.getChatFriendUserIds();
					if(delChatIdList!=null&&delChatIdList.size()>0){
						ContentResolver cr = mService.getContentResolver();
						ContentValues cv = new ContentValues();
						for (int delChatId : delChatIdList) {
							cv.put("user_id", delChatId);
							cr.delete(ProviderUris.contactUri, "user_id=?", new String[]{String.valueOf(delChatId)});
							cv.clear();
							PrinofenLog.info("UserLogic", "ok...............delChat.getStatusCode = " + delChatFriend.getStatusCode());
							PrinofenLog.info("UserLogic", "delChatId ===== " + delChatId);
						}
					}else{
						PrinofenLog.info("UserLogic", "fail ............delChat = " + (success?delChatFriend.getStatusCode():status));
					}
				}else{
					check = false;
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", success&&check?delChatFriend.getStatusCode():status);
				mService.sendBroadcast(intent);
				
			}
		});
		delChatFriendSocketReq.setTimeout(15 * 1000);
		mService.sendRequest(delChatFriendSocketReq);
		
	}

	/**
	 * 处理移动设置联系人的分组.
	 * 
	 * @param userId
	 *            用户id.
	 * @param sourceGroupId
	 *            当前用户的分组id.
	 * @param groupIds
	 *            用户新的分组id.
	 * @return 多个分组拼接的字符串.
	 */
	private String getMoveGroupIds(String userId, String sourceGroupId,List<String> groupIds) {
		// Computes a user's new group list for a move: the current groups from the relation table,
		// minus the source group unless it is also a target, plus targets not yet present.
		// Example: current 1 and 2, source 1 and targets [3] give "2;3". At least one id must
		// remain, because substring(1) on an empty string throws.
		List<String> groupIdList=new ArrayList<String>();
		Cursor cursor=null;
		try{
		cursor = mService.getContentResolver().query(ProviderUris.contactGroupRelationUri, new String[]{"group_id"},
				"user_id = ?",
				new String[] { userId }, null);
		while(cursor!=null&&cursor.moveToNext()){
			groupIdList.add(cursor.getString(0));
		}
		}catch(Exception e){
			PrinofenLog.debug("UserLogic", e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		if(!groupIds.contains(sourceGroupId)){
			groupIdList.remove(sourceGroupId);
		}
		for(int i=0;i<groupIds.size();i++){
			if(!groupIdList.contains(groupIds.get(i)))
				groupIdList.add(groupIds.get(i));
		}
		String groupList="";
		for(int i=0;i<groupIdList.size();i++){
			groupList+=";"+groupIdList.get(i);
		}
		return groupList.substring(1);
	}
	/**
	 * 将分组的id添加到列表中.
	 * 
	 * @param groupList
	 *            分组id的字符串.
	 * @return 不同的分组id的列表.
	 */
	private List<String> getSelectGroupIds(String groupList) {
		// Splits a semicolon list; "3;7" gives a fixed-size list [3, 7], and a single id gives a
		// one-element list. groupList must not be null.
		List<String> groupIds;
		if (groupList.contains(";")) {
			groupIds = Arrays.asList(groupList.split(";"));
		} else {
			groupIds = new ArrayList<String>();
			groupIds.add(groupList);
		}
		return groupIds;
	}

	/**
	 * 设置联系人信息,包括联系人信息,加入分组,移动分组.
	 * 
	 * @param intent
	 *            Intent参数.
	 */
	private void doSetContactInfo(final Intent intent) {
		// Builds contact info updates for one or several users. On success it refreshes the
		// contact list and updates local names or groups.
		String contactUserIds = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		String groupList = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST");
		final int type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE", 0);
		List<SetContactInfoV5Req> setContactInfoList = new ArrayList<SetContactInfoV5Req>();
		// Type 2 accepts user ids separated by ';'. With a source group, each user's list is
		// computed from its current groups; without one, the given list is sent unchanged.
		if (type == 2) {
			List<String> groupIds = getSelectGroupIds(groupList);
			String sourceGroupId=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID");
			if(contactUserIds.indexOf(";")!=-1){
				String[] userIds=contactUserIds.split(";");
				for(int i=0;i<userIds.length;i++){
					SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
					String userId=userIds[i];
					setContactInfoV5Req.setUserId(Integer.parseInt(userId));
					if (!TextUtils.isEmpty(sourceGroupId)) {
						setContactInfoV5Req.setBuddyLists(getMoveGroupIds(userId, sourceGroupId,groupIds));
						} else {
						setContactInfoV5Req.setBuddyLists(groupList);
						}
					setContactInfoList.add(setContactInfoV5Req);
				}
			}else{
				SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
				setContactInfoV5Req.setUserId(Integer.parseInt(contactUserIds));
				if (!TextUtils.isEmpty(sourceGroupId)) {
				setContactInfoV5Req.setBuddyLists(getMoveGroupIds(contactUserIds, sourceGroupId,groupIds));
				} else {
				setContactInfoV5Req.setBuddyLists(groupList);
				}
				setContactInfoList.add(setContactInfoV5Req);
			}
		}else{
			// Other types take one user id: 1 sets the permission, 3 the attention, and anything
			// else the local name, sent as an empty string when missing.
			SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
			setContactInfoV5Req.setUserId(Integer.parseInt(contactUserIds));
			if (type == 1) {
				String permission=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
				if(!TextUtils.isEmpty(permission))
					setContactInfoV5Req.setPermission(permission);
			}else if(type == 3){
				String attention=intent.getStringExtra("com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
				if(!TextUtils.isEmpty(attention))
					setContactInfoV5Req.setAttention(attention);
			}else{
				String localName=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME");
				if(TextUtils.isEmpty(localName)){
					setContactInfoV5Req.setLocalName("");
				}else{
					setContactInfoV5Req.setLocalName(localName);
				}
			}
			setContactInfoList.add(setContactInfoV5Req);
		}
		SetContactInfoV5ReqArgs contactInfoReq = new SetContactInfoV5ReqArgs();
		contactInfoReq.setContacts(setContactInfoList);
		SocketRequest socketRequest = new SocketRequest<>(contactInfoReq, new SocketResponseListener<SetContactInfoV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,SetContactInfoV5RspArgs rspArgs, int status) {
				if(success&&200==rspArgs.getStatusCode()){
					// A 200 starts a contact list pull with -1 before the local writes below.
					getContactListInfo(-1L, false,null);
					List<SetContactInfoV5Rsp> responses = rspArgs.getContacts();
					
					if(responses!=null&&responses.size()>0){
						ContentValues cv = new ContentValues();
						// The first response's local name is written as the nickname of that
						// user's home network member row, whatever the type.
						cv.put("nickname", responses.get(0).getLocalName());
						mService.getContentResolver().update(
								ProviderUris.homenetworkMemberUri, cv,
								"user_id=?",
								new String[] { String.valueOf(rspArgs.getContacts().get(0).getUserId()) });
					// Type 0 pushes the new local name to contacts, DG and PG members and the
					// conversation title. Type 2 with a single response rewrites that user's group
					// relations from the returned buddy lists.
					if(type == 0){
						doUpdateContactLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdateDgMemberLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdatePgMemberLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdateRecentConversationDbTable(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						PrinofenLog.info("prinofen", "nickName = " + responses.get(0).getLocalName());
					}else if(type == 2 && responses.size() == 1){
							doUpdateContactGroupp(String.valueOf(rspArgs.getContacts().get(0).getUserId()), rspArgs.getContacts().get(0).getBuddyLists());
						}
					}
				}else{
					PrinofenLog.info("prinofen", " setUserInfo      failure");
				}
				if(success){
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspArgs==null?status:rspArgs.getStatusCode());
				}else{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
				}
					mService.sendBroadcast(intent);
			}
		});
		socketRequest.setTimeout(15000);
		mService.sendRequest(socketRequest);
		
	}
	
	/**
	 * 设置用户头像.
	 * 
	 * @param intent
	 *            Intent参数.
	 */
	private void doSetUserPortrait(final Intent intent) {
		// Uploads portrait bytes by POST to the configured portrait-url plus SetPortrait.aspx,
		// asking for the HD version unless the extra is false. The ssic cookie carries the
		// credential.
		boolean isHdportrait=intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_IS_HD_PORTRAIT", true);
		String url = ConfigReader.readValue(mService,Account2.getLoginName(), "portrait-url",
				null)
				+ "SetPortrait.aspx?Save-history=0&Hdportrait="+(isHdportrait?"1":"0");
		byte[] portrait = intent
				.getByteArrayExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT");
		try {
			HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD,new HttpResponseListener(){
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					// The body length is broadcast as the status.
					int length=response.getBodyLength();
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", length);
					mService.sendBroadcast(intent);
				}});
			// The content type is always image/png, whatever the bytes hold.
			request.addHeader("Content-Type", "image/png");
			request.addHeader("Content-Length", String.valueOf(portrait.length));
			request.addHeader("Cookie", "ssic=" + Account2.getCredential());
			request.setBody(portrait);
			request.setConnectTimeout(20 * 1000);
			mService.sendHttpRequest(request);
		} catch (Exception e) {
			mService.sendBroadcast(intent);
		}
	}

	/**
	 * Accepts an invitation into a group. A missing message id or accept value, or accept 2,
	 * returns without a request or a broadcast, so only acceptance is sent, always as action "1".
	 */
	public void doPermssionInvitedJoinGroup(Intent intent){
		int acceptResult = intent.getIntExtra("accept", -1);
		int messageId = intent.getIntExtra("messageId", -1);
		if(messageId == -1 || acceptResult == -1 || 2 == acceptResult)
			return;
		final String groupUri = intent.getStringExtra("groupUri");
		String inviteeNickname = intent.getStringExtra("inviteeNickname");
		String inviterUri = intent.getStringExtra("inviterUri");
		String inviterNickname = intent.getStringExtra("inviterNickname");
		PGHandleInviteJoinGroupV5ReqArgs handleInviteJoinGroupV5ReqArgs = new PGHandleInviteJoinGroupV5ReqArgs();
		handleInviteJoinGroupV5ReqArgs.setGroupUri(groupUri);
		handleInviteJoinGroupV5ReqArgs.setInviteeNickname(inviteeNickname);
		handleInviteJoinGroupV5ReqArgs.setInviterNickname(inviterNickname);
		handleInviteJoinGroupV5ReqArgs.setInviterUri(inviterUri);
		handleInviteJoinGroupV5ReqArgs.setAction("1");
		SocketRequest handleInviteJoinGroupV5SocketReq = new SocketRequest<>(handleInviteJoinGroupV5ReqArgs, new SocketResponseListener<PGHandleInviteJoinGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,
					PGHandleInviteJoinGroupV5RspArgs handleInviteJoinGroupV5Rsp,
					int status) {
				// On 200 the group uri is added. Otherwise the server code, or the native code
				// without a response, is broadcast.
				if(success&&200==handleInviteJoinGroupV5Rsp.getStatusCode()){
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", groupUri);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", handleInviteJoinGroupV5Rsp.getStatusCode());
				}else{
					if(success){
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", handleInviteJoinGroupV5Rsp.getStatusCode());
					}else{
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
					}
				}
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(handleInviteJoinGroupV5SocketReq);
	}

    /**
     * 主动踢用户下线的逻辑请求
     * 
     * @param intent
     */
    private void doKickDevice(final Intent intent) {
        // Asks the server to sign out one device by id. The intent is broadcast only when both the
        // overall status and the first endpoint's status are 200, so callers get no broadcast on
        // failure.
        String deviceId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID");
        KickEndpointReqArgs requestArgs = new KickEndpointReqArgs();
        List<KickEndpointReqArgsEndpoint> reqArgsEndpoints = new ArrayList<KickEndpointReqArgsEndpoint>();
        KickEndpointReqArgsEndpoint reqArgsEndpoint = new KickEndpointReqArgsEndpoint();
        reqArgsEndpoint.setDeviceId(deviceId);
        reqArgsEndpoints.add(reqArgsEndpoint);
        requestArgs.setEndpointList(reqArgsEndpoints);
        SocketRequest request = new SocketRequest<>(requestArgs,
                new SocketResponseListener<KickEndpointRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isSucess, KickEndpointRspArgs rsp, int statueCode) {
                        PrinofenLog.debug("test", "发送用户主动踢设备下线的通知 返回码" + (rsp != null ? rsp.getStatusCode() : statueCode));
                        if (isSucess && 200 == rsp.getStatusCode()) {
                            Log.e("test", "发送用户主动踢设备下线的通知 返回为 200成功===========================");
                            List<KickEndpointRspArgsEndpoint> endpoints = rsp.getEndpointList();
                            KickEndpointRspArgsEndpoint endpoint = endpoints.get(0);
                            int reasonCode = endpoint.getStatusCode();
                            if (reasonCode == 200) {
                                Log.e("test", "踢设备成功````````````````````````````````````````````````````");
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", reasonCode);
                                mService.sendBroadcast(intent);
                            }
                        }
                    }
                });
        mService.sendRequest(request);
    }

    /**
     * 处理加群申请
     * 
     * @param intent
     */
    public void doPermssionJoinGroupRequest(final Intent intent) {
        // Answers one application to join a group with approval advice join_approved_type (default
        // 3). A note is sent only when the advice is 2 and the note is non-empty.
        int state = intent.getIntExtra("join_approved_type", 3);
        final String groupUri = intent.getStringExtra("uri");
        String senderUri = intent.getStringExtra("msg_sender_uri");
        String item = null;
        if (2 == state) {
            item = intent.getStringExtra("note");
        }
        // 构造操作请求
        PGHandleApplicationV5ReqArgs requestArgs = new PGHandleApplicationV5ReqArgs();
        List<PGHandleApplicationReq> authorizes = new ArrayList<PGHandleApplicationReq>();
        PGHandleApplicationReq req = new PGHandleApplicationReq();
        req.setGroupUri(groupUri);
        req.setApplyUserUri(senderUri);
        req.setApproveAdvice(state);

        if (item != null && !item.equals("")) {
            req.setNote(item);
        }
        authorizes.add(req);
        requestArgs.setAuthorizes(authorizes);
        SocketRequest request = new SocketRequest<>(
                requestArgs, new SocketResponseListener<PGHandleApplicationV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isSuccess, PGHandleApplicationV5RspArgs rsp, int statueCode) {
                        int applyStateCode = 0;
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", groupUri);
                        if (isSuccess) {
                            statueCode = rsp.getStatusCode();
                        }
                        // On 200 the first authorize status is read and broadcast under a key
                        // equal to ACTION_PROCESS_JOINGROUP_REQUEST; otherwise 0 is sent.
                        if (200 == statueCode) {
                            applyStateCode = rsp.getAuthorizes().get(0).getStatusCode();
                        }
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statueCode);
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", applyStateCode);
                        mService.sendBroadcast(intent);
                    }
                });

        mService.sendRequest(request);
    }

    /**
     * 逻辑处理上传系统通讯录
     * 
     * @param intent
     * 
     */
    private void doUploadSystemContacts(final Intent intent) {
        // Loads the device contacts into the system contact table and uploads the new mobile
        // numbers in chunks of 100. Only one load runs at a time.
        final boolean needRedo = intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO", false);
        synchronized (this) {
            // A run arriving during a load is dropped, unless it asks for a redo and none is
            // queued yet; then one redo is queued. Example: A is running, B with redo is queued,
            // and C with redo is dropped.
            if (isLoadingSystemContact && !isNeedRedo && needRedo) {
                isNeedRedo = true;
                return;
            }

            if (isLoadingSystemContact) {
                return;
            }
            isLoadingSystemContact = true;
        }
        LogWriter.appendLog("doUploadSystemContacts", "通讯录:加载系统通讯录开始时间", "Action.log", true, true);
        final List<AddressBookReq> addressBookReqList = new ArrayList<AddressBookReq>();

        // Collects the upload entries while writing the table; the return value is not used.
        loadSystemContact(addressBookReqList, intent);
        PrinofenLog.debug("UserLogic", "UploadSystemContacts.sendBroadcast statusCode = -2");
        mService.getApplicationContext().getContentResolver()
                .notifyChange(ProviderUris.systemContactUri, null);
        // -2 tells listeners that the local load has finished, before any upload starts.
        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -2);//加载系统通讯录结束
        LogWriter.appendLog("doUploadSystemContacts", "通讯录:加载系统通讯录结束时间", "Action.log", true, true);
        // 发送一次通知，通知没有系统通讯录的UI停滞状态
        mService.sendBroadcast(intent);

        // 获取上次服务器返回486出现的时间
        long outOfTime = PrinofenConfig.UserShareStore.getLong("system_contact_upload_486_current_time", 0L);
        PrinofenLog.debug("UserLogic", "UploadSystemContacts.sendBroadcast outOfTime = " + outOfTime);
        // After a 486, uploads pause until more than 24 hours have passed; then the stored time is
        // removed.
        if (outOfTime == 0L || isNextDay(outOfTime)) {
            if (outOfTime != 0L) {
                PrinofenConfig.UserShareStore.removeKey("system_contact_upload_486_current_time");
            }

            // 发起各请求
            int totalCount = addressBookReqList.size();
            PrinofenLog.debug("UserLogic", "UploadSystemContacts.totalCount=" + totalCount);
            // Ceiling of total / 100. Example: 250 entries give 3 requests with slices 0-100,
            // 100-200 and 200-250; zero entries send none.
            int reqCount = (totalCount % 100 > 0 ? 1 : 0);
            reqCount += (totalCount / 100);
            List<SocketRequest> socketRequests = new ArrayList<SocketRequest>();
            for (int index = 1; index <= reqCount; index++) {
                final List<AddressBookReq> subAddressBookReqList;
                if (index != reqCount) {
                    // subList returns views of addressBookReqList, which is not changed after this
                    // point.
                    subAddressBookReqList = addressBookReqList.subList((index - 1) * 100, index * 100);
                } else {
                    subAddressBookReqList = addressBookReqList.subList((index - 1) * 100, totalCount);
                }

                UploadAddressBookReqArgs requestArgs = new UploadAddressBookReqArgs();
                requestArgs.setAddressBookReqList(subAddressBookReqList);
                // Random tag pairing each chunk's request and response in the logs.
                final String packageName = UUID.randomUUID().toString();
                PrinofenLog.debug("UserLogic", "UploadSystemContacts.request.packageName=" + packageName);

                SocketRequest request = new SocketRequest<>(requestArgs,
                        new SocketResponseListener<UploadAddressBookRspArgs>() {
                            @Override
                            public void onSocketResponse(boolean isSuccess, UploadAddressBookRspArgs rsp, int statusCode) {
                                if (isSuccess) {
                                    statusCode = rsp.getStatusCode();
                                }
                                PrinofenLog.debug("UserLogic", "UploadSystemContacts.response.packageName=" + packageName
                                        + " >> UploadSystemContacts.statusCode=" + statusCode);
                                // 200 stores the server's data. Any other code updates the chunk's
                                // numbers that belong to friend contacts from the contact table.
                                if (statusCode == 200) {
                                    // 测试数据输出
                                    List<AddressBookRsp> list = rsp.getAddressBookRspList();
                                    if (list != null) {
                                        for (AddressBookRsp adBookRsp : list) {
                                            if (adBookRsp != null) {
                                                PrinofenLog.error("Server返回过来的数据", "userID:"
                                                        + adBookRsp.getUserId() + " mobile:"
                                                        + adBookRsp.getMobile() + "   sid:"
                                                        + adBookRsp.getSid() + "   subPrinofen:"
                                                        + adBookRsp.getSubPrinofen() + "   carrier"
                                                        + adBookRsp.getCarrier() + "   isCMcc"
                                                        + adBookRsp.getIsCMCC() + "    Region:"
                                                        + adBookRsp.getRegion());
                                            }
                                        }
                                    }
                                    // 解析服务器返回数据
                                    updateSystemContacts(list);
                                } else {
                                    updateSystemContactsForUploadFailed(subAddressBookReqList);
                                }
                                // 记录服务器返回486的时间
                                if (statusCode == 486) {
                                    // A 486 records the time that starts the 24 hour pause.
                                    PrinofenConfig.UserShareStore.putLong("system_contact_upload_486_current_time",
                                            System.currentTimeMillis());
                                }
                                PrinofenLog.debug("UserLogic", "UploadSystemContacts.response.packageName=" + packageName
                                        + " >> update finished");
                                LogWriter.appendLog("doUploadSystemContacts", "通讯录：结束时间(" + packageName + ")", "Action.log", true, true);
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);

                                PrinofenLog.debug("UserLogic", "UploadSystemContacts upload rsp.statusCode =" + statusCode);
                                // Each chunk broadcasts the same intent with its own status.
                                mService.sendBroadcast(intent);
                            }
                        });
                socketRequests.add(request);
                LogWriter.appendLog("doUploadSystemContacts", "通讯录：开始时间(" + packageName + ")", "Action.log", true, true);
            }
            // All requests are built before any is sent.
            for (SocketRequest request : socketRequests) {
                PrinofenLog.debug("UserLogic", "UploadSystemContacts upload req send");
                mService.sendRequest(request);
                PrinofenLog.error("UserLogic:上传通讯录的请求request:", "" + request.getRequestArgs().toString());
            }
        }

        "1".equals(PrinofenConfig.UserShareStore.getString(
                "IS_SYSTEM_CONTACT_OPENED" + mService.getAppConfigValue(-1), "0"));
        intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SYSTEM_CONTACT_FORCE", false);

        // The loading flag is cleared once the requests are sent, and responses may still arrive
        // afterwards. A queued redo passes the same intent, without the redo extra, back to
        // mService.onStartCommand, so it cannot queue again.
        synchronized (this) {
            if (isNeedRedo) {
                isNeedRedo = false;
                isLoadingSystemContact = false;
                intent.removeExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO");
                mService.onStartCommand(intent, 0, 0);
            } else {
                isLoadingSystemContact = false;
            }
        }
        // 掉垃圾回收机制
        System.gc();
    }

    /**
     * Posts a JSON contact payload from ContactSyncHelper to the configured sync-addressbook-url,
     * with the URL-encoded ENCRYPT_CREDENTIAL value as the c parameter. The response is only
     * logged.
     */
    private void fullAmountUpload() {
        PrinofenLog.debug("UserLogic", "fullAmountUpload.start");
        try {
            String syncPath = ConfigReader.getConfigValue(mService, Account2.getLoginName(),
                    "sync-addressbook-url", null)
                    + "?c="
                    + URLEncoder.encode(PrinofenConfig.UserShareStore.getString(
                            "ENCRYPT_CREDENTIAL", ""));
            HttpRequest2 request = new HttpRequest2(syncPath, HttpRequest2.POST_METHOD,
                    new HttpResponseListener() {

                        @Override
                        public void onHttpResponse(HttpResponse2 httpResponse2) {
                            PrinofenLog.debug("UserLogic",
                                    "fullAmountUpload.response.code=" + httpResponse2.getBodyLength());
                        }
                    });
            request.addHeader("Content-Type", "application/json");
            request.setBody(ContactSyncHelper.getInstance().buildContactPayload(mService));
            mService.sendHttpRequest(request);
            PrinofenLog.debug("UserLogic", "fullAmountUpload.end");
        } catch (Exception e) {
            PrinofenLog.error("UserLogic", e.getMessage());
        }
    }

    /**
     * Lists a device contact's phone numbers and drops null ones. It returns [""] when there are
     * none, so callers always get one entry to process, and null only when the query itself
     * throws.
     */
    @SuppressWarnings("unused")
    private List<String> getPhones(int id, ContentResolver contentResolver) {
        Cursor phones = null;
        List<String> phoneNumbers = null;
        try {
            phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                        Phone.NUMBER
                    }, Phone.CONTACT_ID + " = " + id, null, null);
            phoneNumbers = new ArrayList<String>(3);
            if (phones != null && phones.moveToFirst()) {
                do {
                    String phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    if (phone != null) {
                        phoneNumbers.add(phone);
                    }
                } while (phones.moveToNext());
            } else {
                phoneNumbers.add("");
            }
        } catch (Exception e) {
            PrinofenLog.error("UserLogic", e.toString());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return phoneNumbers;
    }
	
	
	/**
	 * Rebuilds the system contact table from the device. Groups are recreated and rows of removed
	 * or changed contacts deleted; then every device number either refreshes an unchanged
	 * contact's row or is inserted. New mobile numbers are added to reqList for upload.
	 */
	private boolean loadSystemContact(List<AddressBookReq> reqList, Intent finishBroadcast) {
		try {
            PrinofenLog.debug("UserLogic", "loadSystemContact.start");
            Cursor cursor = null;
            ContentResolver resolver = mService.getContentResolver();
            //删除系统联系人组表中的数据
            resolver.delete(ProviderUris.systemContactGroupUri, null, null);
            // The group rows were just deleted and are re-inserted on every load.
            insertSystemContactGroup(resolver);
            boolean isUpdate = false;
            String[] projection1 = new String[]{ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME, ContactsContract.Contacts._ID};
            String[] projection2 = new String[]{"name"};
            try {
            	PrinofenLog.debug("UploadSystemContacts", "loadSystemContact.start startTime:" + System.currentTimeMillis());
                cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection1, null, null, "display_name COLLATE LOCALIZED ASC");
                if (cursor != null) {
                	PrinofenLog.debug("UserLogic", "loadSystemContact.cursor.size=" + cursor.getCount());
                    // The device contact count feeds the has-group check.
                    setSystemContactGroup(resolver, cursor.getCount());
                    HashMap<Integer, Integer> contactsMap = new HashMap<>();
                    PrinofenLog.debug("UserLogic", "loadSystemContact.getDifferentVesionsAndOption.start");
                    // Afterwards contactsMap holds only new or changed contacts, and their old
                    // rows are already deleted.
                    isUpdate = getDifferentVersionsAndOption(resolver, contactsMap);
                    PrinofenLog.debug("UserLogic", "loadSystemContact.getDifferentVesionsAndOption.end");
                    while (true) {
                        if (!cursor.moveToNext()) {
                            PrinofenLog.debug("UserLogic", "loadSystemContact.insertSystemContactRelate.start");
                            // Relation rows are rebuilt for every new or changed contact once the
                            // cursor is exhausted.
                            for (Object objectId : contactsMap.keySet()) {
                                insertSystemContactRelate(resolver, String.valueOf(objectId));
                            }
                            PrinofenLog.debug("UserLogic", "loadSystemContact.insertSystemContactRelate.end");
                            PrinofenLog.debug("UserLogic", "loadSystemContact.end");
                            break;
                        }
                        int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
                        //根据单个系统联系人的id,获得该联系人所有的联系方式
                        List<String> listNums = getPhones(id, resolver);
                        //若此联系人联系方式大于20条，则不上传
                        if (listNums.size() > 20){
                            continue;
                        }
                        ContentValues value = new ContentValues();
                        //遍历该联系人的所有联系方式
                        for (String tempNum : listNums) {
                            value.clear();
                            // Separators are removed before any comparison, so a number is stored
                            // and matched in its bare form.
                            String mobile = PhoneUtils.removeSeparators(tempNum);
                            // A null currentLoginNumber matches no number. Only the last eleven
                            // digits are compared, after separators are removed, so a prefixed or
                            // spaced form of the login number also matches.
                            if (currentLoginNumber != null && currentLoginNumber.equals(PhoneUtils.getLast11Digits(mobile))) {
                                //当前登录号码不保存到系统联系人表
                                mService.getContentResolver().delete(ProviderUris.systemContactUri, "phone=?", new String[]{mobile});
                            } else {
                                AddressBookReq addBook = null;
                                // Only mobile numbers get an upload entry, and a name and number
                                // pair already in the table is skipped entirely.
                                if (mobile != null && PhoneUtils.isMobileNumber(mobile)) {
                                	boolean isExsit = false;
                                	Cursor myCursor = null;
                                	try{
                                		String selection = "name = ? and phone = ?";
                                		String[] args = new String[]{name,mobile};
                                		myCursor = resolver.query(ProviderUris.systemContactUri, new String[] {"_id"}, selection, args, null);
                                		if(myCursor != null && myCursor.moveToFirst() && !myCursor.isClosed()){
                                			isExsit = true;
                                    	}
                            		} catch (Exception e) {
                            			e.printStackTrace();
                            		} finally {
                            			if (myCursor != null){
                            				myCursor.close();
                            			}
                            		}
                                	//相同姓名和号码已存在，跳过此号码
                                	if (isExsit){
                                		continue;
                                	}
                            		addBook = new AddressBookReq();
                                    addBook.setName(name);
                                    addBook.setMobile(Long.valueOf(mobile));
                                }
                                String uid = "0";
                                String sid = "0";
                                String nickName = null;
                                boolean isRegister = 0 != 0;
                                Cursor userCursor = null;
                                int state = -1;
                                // Unchanged contacts refresh their stored row instead of
                                // inserting. When the contact has more than one number, the row is
                                // matched by number as well.
                                if (!contactsMap.containsKey(id)) {
                                    Cursor infoCursor = null;
                                    try {
                                        String where = "contact_id=?";
                                        String[] whereArgs = new String[]{String.valueOf(id)};
                                        if (listNums.size() > 1){
                                            where = where + " and phone=?";
                                            whereArgs = new String[]{String.valueOf(id), mobile};
                                        }
	                                    infoCursor = resolver.query(ProviderUris.systemContactUri, new String[]{"name", "phone", "sync_version", "user_id"}, where, whereArgs, null);
	                                    if (infoCursor != null && infoCursor.moveToFirst()) {
	                                        String  syncVersion = infoCursor.getString(infoCursor.getColumnIndex("sync_version"));
	                                        String strUid = infoCursor.getString(infoCursor.getColumnIndex("user_id"));
                                        	// Friend data comes from the contact table by the
                                        	// stored user id, with contact_status 1.
                                        	userCursor = resolver.query(ProviderUris.contactUri, new String[]{"user_id", "sid", "nick_name"}, "user_id=? and contact_status=1", new String[]{strUid}, null);
	                                        if (userCursor != null && userCursor.moveToFirst()) {
	                                            uid = userCursor.getString(0);
	                                            sid = userCursor.getString(1);
	                                            nickName = userCursor.getString(2);
	                                            state = 1;
	                                            isRegister = true;
	                                        }
	                                        // A name that is empty or equals the number is
	                                        // replaced by the friend's nickname, and if still
	                                        // empty by the number.
	                                        if ((TextUtils.isEmpty(name) || name.equals(mobile)) && !TextUtils.isEmpty(nickName)) {
	                                        	name = nickName;
	                                        	PrinofenProvider.prepareValues(value, projection2);
	                                        }
	                                        if (TextUtils.isEmpty(name)){
	                                            name = mobile;
	                                            PrinofenProvider.prepareValues(value, projection2);
	                                        }
	                                        // An unchanged number is queued for upload only while
	                                        // its row has no sync_version, which
	                                        // updateSystemContacts sets after an upload.
	                                        if (TextUtils.isEmpty(syncVersion) && addBook != null){
	                                            reqList.add(addBook);
	                                        }
	                                        if (!"0".equals(sid)) {
	                                            value.put("sid", sid);
	                                        }
	                                        // state is either 1 (friend found) or -1 here, so
	                                        // sub_prinofen is only written for friends.
	                                        if ((0 != state) && (-1 != state)){
	                                            value.put("sub_prinofen", state);
	                                        }
	                                        value.put("isfriend", isRegister ? 1 : 0);
	                                        value.put("SHOULD_NOTIFY_UI", false);
                                            // The unchanged branch ends here. Without a stored row
                                            // it falls through to the insert below.
                                            insertSystemContactRelate(resolver, String.valueOf(id));
                                            resolver.update(ProviderUris.systemContactUri, value, "contact_id=? and phone=?", new String[]{String.valueOf(id), mobile});
                                            value.clear();
                                            continue;
	                                    }
                                    } catch (Exception e) {
                                        //更新失败时按新增处理
	                                } finally {
	                                    if (infoCursor != null && !infoCursor.isClosed()){
	                                        infoCursor.close();
	                                    }
	                                    if (userCursor != null){
	                                        userCursor.close();
	                                    }
	                                }
                                }
                                // New row: friend data is looked up by mobile number.
                                nickName = null;
                                Cursor nameCursor = null;
                                try {
                                    nameCursor = resolver.query(ProviderUris.contactUri, new String[]{"user_id", "sid", "nick_name"}, "mobile_no=? and contact_status=1", new String[]{mobile}, null);
                                    if (nameCursor != null && nameCursor.moveToFirst()) {
                                            uid = nameCursor.getString(nameCursor.getColumnIndex("user_id"));
                                            sid = nameCursor.getString(nameCursor.getColumnIndex("sid"));
                                            nickName = nameCursor.getString(2);
                                            state = 1;
                                            isRegister = true;
                                    }
                                } catch (Exception e) {
                                    PrinofenLog.error("UserLogic", e.toString());
                                } finally {
                                    if (nameCursor != null) {
                                        nameCursor.close();
                                    }
                                }
                                int position = cursor.getPosition();
                                // Rows at cursor positions 0, 100, 200 and so on are written with
                                // SHOULD_NOTIFY_UI true.
                                boolean showUi = position % 100 == 0;
                                if ((TextUtils.isEmpty(name) || name.equals(mobile)) && !TextUtils.isEmpty(nickName)) {
                                    name = nickName;
                                }
                                if (TextUtils.isEmpty(name)){
                                    name = mobile;
                                }
                                value.put("name", name);
                                value.put("phone", mobile);
                                value.put("contact_id", id);
                                // version is the device version for a new or changed contact, and
                                // null for an unchanged one that had no stored row.
                                value.put("version", contactsMap.get(id));
                                value.put("iscmcc", 0);
                                value.put("user_id", uid);
                                value.put("sid", sid);
                                value.put("sub_prinofen", state);
                                value.put("isfriend", isRegister ? 1 : 0);
                                value.put("SHOULD_NOTIFY_UI", showUi);
                                PrinofenProvider.prepareValues(value, projection2);
                                if (PhoneUtils.isMobileNumber(mobile)) {
                                    value.put("ismobile", 1);
                                } else {
                                    value.put("ismobile", 0);
                                }
                                resolver.insert(ProviderUris.systemContactUri, value);
                                value.clear();
                                if (addBook != null){
                                    reqList.add(addBook);
                                }
                                isUpdate = true;
                                // An extra -2 broadcast goes out at position 100, once for each
                                // number of that contact that is inserted.
                                if (position == 100){
                                	finishBroadcast.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -2);
                                	mService.sendBroadcast(finishBroadcast);
                                }
                            }
                        }
                    }
                } else {
                    PrinofenLog.debug("UserLogic", "loadSystemContact.cursor==null");
                    isUpdate = true;
                }
                
                return isUpdate;
            } catch (Exception e2) {
                PrinofenLog.error("UserLogic", e2.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                PrinofenLog.debug("UploadSystemContacts", "loadSystemContact.end endTime:" + System.currentTimeMillis());
            }
            return isUpdate;
        } catch (Throwable th) {
            throw th;
        }
	}

	

	/**
	 * 插入某个联系人自己的信息
	 * 
	 * @param isFriend
	 *            是否已经是飞信好友 1:是 0:否
	 * @param subPrinofen
	 *            是否已经是飞信免费用户 1:是 0:否
	 * @param userId
	 *            飞信用户id
	 * @param sid
	 *            飞信账号
	 * @param name
	 *            手机里的名称
	 * @param systemPhone
	 *            手机里的号码
	 * @param portraitCrc
	 *            头像crc
	 */
	private void saveChangedContactData(ContentResolver resolver,
			int isFriend, int subPrinofen, String userId, String sid,
			String name, String systemPhone, String portraitCrc) {
		// 如果不是本人，插入本人关联联系人，type为1推荐联系人
		PrinofenLog.log("UserLogichahahouhoudeidei", "isFriend  :" + isFriend
				+ "  subPrinofen  :" + subPrinofen + "  userId  :" + userId
				+ " sid  :" + sid + "   name  :" + name + "  systemPhone  :"
				+ systemPhone);
		// Collects every user id in the recommend friends table, so the write below can choose
		// between update and insert. The sort order does not affect the set.
		Cursor c = null;
		Set<String> tempLocalUserIdSet = new HashSet<String>();
		try {
			String[] projection = { "user_id" };
			// 按推荐和非推荐，type排序
			String order = "flag"
					+ " desc," + "type" + " asc;";
			c = resolver.query(ProviderUris.recommendFriendsUri,
					projection, null, null, order);
			while (c != null && c.moveToNext()) {
				tempLocalUserIdSet.add(c.getString(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		ContentValues values = new ContentValues();
		// type 1 and contactType 3 go into every write; the other columns are set only in the
		// branch below.
		values.put("type", "1");
		values.put("contactType", "3");

		// Only someone who is not yet a friend but is a Prinofen user gets written; any other pair
		// of flags leaves the table unchanged.
		if (isFriend == 0 && subPrinofen == 1) {// 不是好友且是飞信用户

			values.put("user_id", userId);
			values.put("sid", sid);
			values.put("name", name);
			values.put("mobileNo", systemPhone);
			values.put("flag", "1");
			values.put("localName", name);
			values.put("portrait_crc", portraitCrc);
			// An existing recommendation is updated in place, otherwise a row is inserted with
			// flag 1.
			if (tempLocalUserIdSet.contains(userId)) {
				resolver.update(ProviderUris.recommendFriendsUri,
						values,
						"user_id" + "=?",
						new String[] { userId });
			} else {
				resolver.insert(ProviderUris.recommendFriendsUri, values);
			}
			tempLocalUserIdSet.remove(userId);
		}
	}

	/**
	 * 获取变更联系人数据
	 * 
	 * @param resolver
	 * @param localContactVersions
	 * @return 是否删除了联系人
	 */
	private boolean getDifferentVersionsAndOption(ContentResolver resolver,
			HashMap<Integer, Integer> localContactVersions) {
		// 获取系统联系人的版本信息
		Cursor c = null;
		try {
			// Reads every raw contact's version by contact id. When a contact has several raw
			// contacts, the last one read wins.
			c = resolver.query(RawContacts.CONTENT_URI, new String[] {
					RawContacts.CONTACT_ID, RawContacts.VERSION }, null, null,
					null);
			while (c != null && c.moveToNext()) {
				localContactVersions.put(c.getInt(0), c.getInt(1));
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// 循环本地保存的联系人，比较版本
		StringBuffer contact_ids = new StringBuffer(" in (");
		try {
			c = resolver.query(ProviderUris.systemContactUri,
					new String[] { ContactsContract.Data.CONTACT_ID,
							ContactsContract.RawContacts.VERSION }, null, null,
					"{contact_id}");
			// Stored rows of contacts no longer on the device are marked for deletion. Contacts
			// whose version matches are dropped from the map as unchanged.
			while (c != null && c.moveToNext()) {
				int contact_id = c.getInt(0);
				int version = c.getInt(1);

				if (!localContactVersions.containsKey(contact_id)) {// 系统中已不存在的联系人
					contact_ids.append("'").append(contact_id).append("'")
							.append(",");
					continue;
				}

				if (localContactVersions.get(contact_id) == version) {// 联系人没变化
					localContactVersions.remove(contact_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// 得到变更和新添加的联系人id集合
		Set<Integer> keys = localContactVersions.keySet();
		// New and changed contacts are also marked, so their old rows go before re-insertion.
		// Example: device {1:v3, 2:v5, 4:v1} and stored {1:v3, 2:v4, 3:v2} leave the map {2, 4}
		// and delete the rows of 3, 2 and 4.
		for (int key : keys) {
			contact_ids.append("'").append(key).append("'").append(",");
		}

		// The trailing comma is removed; with no ids the clause is " in ()".
		int index = contact_ids.toString().lastIndexOf(",");
		if (index != -1)
			contact_ids.deleteCharAt(index);
		contact_ids.append(")");

		// 在数据库中删除联系人与分组关系
		resolver.delete(ProviderUris.systemContactRelationUri,
				"contact_id" + contact_ids.toString(), null);

		// 根据contactId和对应值，删除获取的联系人
		int delCount = resolver.delete(
				ProviderUris.systemContactUri,
				ContactsContract.Data.CONTACT_ID + contact_ids.toString(), null);

		PrinofenLog.log("UserLogic",
				"loadSystemContact.getDifferentVesionsAndOption.delCount="
						+ delCount);

		// True when any stored row was deleted.
		return delCount > 0 ? true : false;
	}

	/**
	 * 保存系统联系人关系数据
	 * 
	 * @param resolver
	 * @param contactId
	 */
	private void insertSystemContactRelate(ContentResolver resolver,
			String contactId) {
		// Links a device contact to each of its groups that exist in the local system contact
		// group table. The relation's _id column holds the group id, and -1 is used when no group
		// matched or the contact has none. Existing relation rows are not duplicated.
		Cursor c = null;
		Cursor groupCursor = null;
		Cursor relationCursor = null;
		Cursor relationUnCursor = null;
		Cursor relationBufCursor = null;
		try {
			String[] projection = new String[] { GroupMembership.GROUP_ROW_ID };
			String selection = GroupMembership.CONTACT_ID
					+ "=? and "
					+ GroupMembership.MIMETYPE
					+ "= ?";
			String[] selectionArgs = new String[] { contactId,
					GroupMembership.CONTENT_ITEM_TYPE };

			c = resolver.query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, null);

			ContentValues values = new ContentValues();
			values.put("contact_id", contactId);
			if (c != null) {
				if (c.getCount() > 0) {
					boolean isLastGp = false;
					while (c.moveToNext()) {
						int index = c
								.getColumnIndex(GroupMembership.GROUP_ROW_ID);
						String GroupId = c.getString(index);
						if (groupCursor != null) {
							groupCursor.close();
						}
						groupCursor = resolver.query(
								ProviderUris.systemContactGroupUri,
								null, "_id" + "=?",
								new String[] { GroupId }, null);

						// Groups missing locally are skipped; isLastGp records that at least one
						// group matched.
						if (groupCursor != null
								&& groupCursor.getCount() < 1) {
							continue;
						} else {
							isLastGp = true;
						}

						values.put("_id", GroupId);
						if (relationCursor != null) {
							relationCursor.close();
						}
						relationCursor = resolver.query(
								ProviderUris.systemContactRelationUri, null,
								"_id" + "=? and "
										+ "contact_id" + "=?",
								new String[] { GroupId, contactId }, null);
						if (relationCursor != null
								&& relationCursor.getCount() < 1) {
							resolver.insert(
									ProviderUris.systemContactRelationUri,
									values);
						}
					}
					// No membership matched a local group, so the contact is linked to the fixed
					// -1 group.
					if (!isLastGp) {
						values.put("_id", -1);
						relationUnCursor = resolver.query(
								ProviderUris.systemContactRelationUri, null,
								"_id" + "=-1 and "
										+ "contact_id" + "=?",
								new String[] { contactId }, null);
						if (relationUnCursor != null
								&& relationUnCursor.getCount() < 1) {
							resolver.insert(
									ProviderUris.systemContactRelationUri,
									values);
						}
					}
				} else {
					values.put("_id", -1);
					relationBufCursor = resolver.query(
							ProviderUris.systemContactRelationUri, null,
							"_id" + "=-1 and "
									+ "contact_id" + "=?",
							new String[] { contactId }, null);
					if (relationBufCursor != null
							&& relationBufCursor.getCount() < 1) {
						resolver.insert(
								ProviderUris.systemContactRelationUri,
								values);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			if (groupCursor != null) {
				groupCursor.close();
				groupCursor = null;
			}
			if (relationCursor != null) {
				relationCursor.close();
				relationCursor = null;
			}
			if (relationUnCursor != null) {
				relationUnCursor.close();
				relationUnCursor = null;
			}
			if (relationBufCursor != null) {
				relationBufCursor.close();
				relationBufCursor = null;
			}
		}
	}

	/**
	 * 查看手机是否有分组
	 * 
	 * @param resolver
	 */
	private void setSystemContactGroup(ContentResolver resolver, int count) {
		// Decides whether the device has usable groups. No groups gives false. Exactly one group
		// gives false when its member count equals count, the device contact total. Two or more
		// give true. Example: one group with 50 members and 50 contacts gives false; an error
		// leaves true.
		Cursor c = null;
		String[] projection = new String[] { ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE, };
		String selection = ContactsContract.Groups.DELETED + " = ? ";
		String[] selectionArgs = new String[] { "0" };
		boolean hasGroup = true;
		try {
			c = resolver.query(ContactsContract.Groups.CONTENT_URI,
					projection, selection, selectionArgs, null);
			if (c != null) {
				if (c.getCount() < 1) {
					hasGroup = false;
				} else {
					if (c.getCount() == 1) {
						hasGroup = true;
						// 只有一个分组时，若所有联系人都在该分组中，视为没有分组
						while (c.moveToNext()) {
							int nullCount = c
									.getColumnIndex(ContactsContract.Groups._ID);
							int noCount = getCountByGroupId(resolver, c.getString(nullCount));
							if (count == noCount) {
								hasGroup = false;
							}
						}
					} else {
						hasGroup = true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// The answer is saved in preferences and broadcast on the same action name.
		SharedPreferences sharedPreferences = mService
				.getSharedPreferences("cn.com.prinofen.logic.UserLogic.system_contact_group", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("systemcontact_hasgroup", hasGroup);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("systemcontact_hasgroup", hasGroup);
		intent.setAction("cn.com.prinofen.logic.UserLogic.system_contact_group");
		mService.sendBroadcast(intent);
	}

	/**
	 * Counts the membership rows of the group; returns 0 on a null cursor or any error.
	 */
	private int getCountByGroupId(ContentResolver resolver, String groupID) {
		Cursor c = null;
		String[] projection = new String[] { GroupMembership.RAW_CONTACT_ID };
		String selection = GroupMembership.GROUP_ROW_ID
				+ "=? and "
				+ GroupMembership.MIMETYPE
				+ "='"
				+ GroupMembership.CONTENT_ITEM_TYPE
				+ "'";
		String[] selectionArgs = new String[] { groupID };
		try {
			c = resolver.query(ContactsContract.Data.CONTENT_URI,
					projection, selection, selectionArgs, null);
			if (c != null) {
				return c.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return 0;
	}

	/**
	 * 插入系统联系人的分组
	 * 
	 * @param resolver
	 */
	synchronized private void insertSystemContactGroup(
			ContentResolver resolver) {
		// Inserts the fixed -1 group, then every non-deleted device group, mapping the titles ICE,
		// Coworkers, Friends and Family to local labels. The ContentValues is reused, so each row
		// overwrites _id and title.
		Cursor c = null;
		String[] projection = new String[] { ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE, };
		String selection = ContactsContract.Groups.DELETED + " = ? ";
		String[] selectionArgs = new String[] { "0" };
		try {
			c = resolver.query(ContactsContract.Groups.CONTENT_URI,
					projection, selection, selectionArgs, null);
			ContentValues values = null;

			values = new ContentValues();
			// 固定加-1(未分组)
			values.put("_id", -1);
			values.put("title", "未分组");
			resolver.insert(ProviderUris.systemContactGroupUri,
					values);

			if (c != null) {

				while (c.moveToNext()) {
					int idColumnIndex = c
							.getColumnIndex(ContactsContract.Groups._ID);
					int titleColumnIndex = c
							.getColumnIndex(ContactsContract.Groups.TITLE);
					String id = c.getString(idColumnIndex);
					String title = c.getString(titleColumnIndex);

					values.put("_id", id);
					if (title.equals("ICE")) {
						title = "紧急联系人";
					} else if (title.equals("Coworkers")) {
						title = "同事";
					} else if (title.equals("Friends")) {
						title = "好友";
					} else if (title.equals("Family")) {
						title = "家人";
					}
					values.put("title", title);
					resolver.insert(
							ProviderUris.systemContactGroupUri, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	
	
	/**
	 * Applies upload results. Each number's system contact row gets the server data and
	 * sync_version 1; subscribers who are not friends may be written as recommend friends; and the
	 * count of new recommendations is stored and broadcast.
	 */
	private void updateSystemContacts(List<AddressBookRsp> rsps) {

		if (null == rsps || rsps.isEmpty()) {
			return;
		}

		ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();

		int myUserId = Account2.getUserId();
		for (AddressBookRsp rsp : rsps) {

			values.clear();

			int userId = rsp.getUserId();
			int isfriend = 0;
			Cursor cursor = null;
			try {
				cursor = mService
						.getContentResolver()
						.query(
								ProviderUris.contactUri,
								new String[] { "user_id" },
								"user_id=? and contact_status=1",
								new String[] { String.valueOf(userId) }, null);

				if (null != cursor) {
					// isfriend is 1 when the user is a contact with contact_status 1.
					isfriend = cursor.moveToFirst() ? 1 : 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			values.put("user_id", userId);

			values.put("isfriend", isfriend);

			values.put("iscmcc", rsp.getIsCMCC());

			values.put("sid", rsp.getSid());

			values.put("sub_prinofen", rsp.getSubPrinofen());

			values.put("carrier", rsp.getCarrier());

			values.put("region", rsp.getRegion());
			
			// 刷新下同步版本号
			values.put("sync_version", 1);

			// Together with sync_version 1, set just above, SHOULD_NOTIFY_UI false marks the row
			// as uploaded without a per-row notification. That value stops loadSystemContact from
			// queuing the number again.
			values.put("SHOULD_NOTIFY_UI", false);

			// 更新系统通讯录
			resolver.update(ProviderUris.systemContactUri, values,"phone = ?",
					new String[] { String.valueOf(rsp.getMobile()) });

			Cursor sysCursor = null;
			try {
				sysCursor = resolver.query(ProviderUris.systemContactUri,
						null, "phone = ?",
						new String[] { String.valueOf(rsp.getMobile()) }, null);

				// 从系统通讯录更新飞信好友
				if (sysCursor != null && sysCursor.moveToFirst()) {
					// 获取数据
					int sysisfriend = sysCursor.getInt(sysCursor
							.getColumnIndex("isfriend")); // 是否是好友，0：否；1：是
					int subPrinofen = sysCursor.getInt(sysCursor
							.getColumnIndex("sub_prinofen")); // 是否成功定制飞信
					String userid = sysCursor.getString(sysCursor
							.getColumnIndex("user_id")); // userid
					String sid = sysCursor.getString(sysCursor
							.getColumnIndex("sid")); // sid
					String name = sysCursor.getString(sysCursor
							.getColumnIndex("name")); // 用户名
					String mobile = sysCursor.getString(sysCursor
							.getColumnIndex("phone")); // 手机号
					String crc = sysCursor.getString(sysCursor
							.getColumnIndex("portrait_crc"));

					// Recommendations are written only for someone other than the user, and only
					// while the system contact switch for this user is "1".
					if (!userid.equals(String.valueOf(myUserId))
							&& PrinofenConfig.UserShareStore
									.getString(
											"IS_SYSTEM_CONTACT_OPENED"
													+ Account2.getUserId(),
											"0").equals("1")) {
						// 大家都没有互加好友，则获取好友昵称
						if (sysisfriend == 0 && subPrinofen == 1) {
							getUserInfoNickName(userid, resolver);

						}

						// 处理系统通讯录变化数据
						saveChangedContactData(resolver, sysisfriend,
								subPrinofen, userid, sid, name, mobile, crc);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sysCursor != null && !sysCursor.isClosed()) {
					sysCursor.close();
					sysCursor = null;
				}
			}

		}
		
		
		// Counts recommend rows with flag 1 whose user is not a contact with status 0 or 1. No row
		// gives "0".
		String recommFriendsNewCount = null;
		Cursor recommCursor = null;
		try {
			recommCursor = resolver.query(ProviderUris.recommendFriendsUri,
					new String[] { "user_id" },
					"(flag ='1') and (user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1)) ",
					null, null);
			if (null != recommCursor && recommCursor.moveToFirst()) {
				recommFriendsNewCount = String.valueOf(recommCursor.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (recommCursor!=null&&!recommCursor.isClosed()) {
				recommCursor.close();
				recommCursor = null;
			}
		}
		
		if (TextUtils.isEmpty(recommFriendsNewCount)) {
			recommFriendsNewCount = "0";
		}
		
		PrinofenLog.log("youshimeiyoua", recommFriendsNewCount);
		
		PrinofenConfig.UserShareStore
				.putString(
						"recommendfriends_new_count",
						recommFriendsNewCount);

		Intent tempIntent = new Intent(
				"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS");
		tempIntent
				.putExtra(
						"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT",
						recommFriendsNewCount);
		
		mService.sendBroadcast(tempIntent);

		mService.getApplicationContext().getContentResolver().notifyChange(
				ProviderUris.systemContactUri, null);
	}

	/**
	 * 系统通讯录刷新失败的时候，回退到通讯录刷新前
	 */
	private void updateSystemContactsForUploadFailed(List<AddressBookReq> rsps) {
		
		// After a failed chunk, marks the numbers that belong to friend contacts with their user
		// id, sid and friend flag. Other numbers keep their rows unchanged.
		if (null == rsps || rsps.isEmpty()) {
			return;
		}

		ContentResolver resolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		for (AddressBookReq rsp : rsps) {

			values.clear();

			String mobile = String.valueOf(rsp.getMobile());
			int isfriend = 0;
			int userId = 0;
			int sid = 0;
			Cursor cursor = null;
			try {
				cursor = mService.getContentResolver()
						.query(ProviderUris.contactUri,
								new String[] { "user_id",
										"sid" },
								"mobile_no=? and contact_status=1",
								new String[] { mobile }, null);

				if (cursor != null && cursor.moveToFirst()) {
					// 根据手机号码查询到用户id和sid---根据userid是否为0判断用户是否为好友
					userId = cursor.getInt(0);
					sid = cursor.getInt(1);
					isfriend = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			// sub_prinofen gets the same value as isfriend, which is 1 whenever this branch runs.
			if (userId != 0) {
				values.put("isfriend", isfriend);
				// sub_prinofen gets the same value as isfriend, which is always 1 on this path.
				values.put("sub_prinofen", isfriend);
				values.put("sid", sid);
				values.put("user_id", userId);
				values.put("SHOULD_NOTIFY_UI", false); // 根据此值判断是否刷新ui
				resolver.update(ProviderUris.systemContactUri, values,
						"phone = ?",
						new String[] { mobile });
			}

		}

		mService.getApplicationContext().getContentResolver().notifyChange(
				ProviderUris.systemContactUri, null);
	}
	
	/**
	 * Sends the address book attribute bit and stores it at once, before the server answers, as
	 * the system contact switch for this user. updateSystemContacts treats "1" as on.
	 */
	private void doSetSystemContacts(final Intent intent) {

		SetAddressBookInfoReqArgs args = new SetAddressBookInfoReqArgs();
		String bit = intent
				.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT");
		args.setAttribute(bit);

		SocketRequest r = new SocketRequest<>(
				args,
				new SocketResponseListener<SetAddressBookInfoRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							SetAddressBookInfoRspArgs t, int requstStatusCode) {
						int statusCode = requstStatusCode;
						if (success) {
							statusCode = t.getStatusCode();
						}
						PrinofenLog.log("UserLogic", "SetAddressBook.statusCode="
								+ statusCode);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								statusCode);
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(r);

		//设置系统通讯录开启标志
		PrinofenConfig.UserShareStore.putString(
				"IS_SYSTEM_CONTACT_OPENED"
						+ mService.getAppConfigValue(-1), bit);
	}


	
	
	/**
	 * 获取当前登录用户的手机号
	 */
	public String getCurrentUseInfo(){
		// Returns the own mobile number from the user row, or null when there is no row, no
		// number, or an error.
		Cursor cursor = null;
		String mobile = null;
		try {
			Uri userInfoUri = ContentUris.withAppendedId(
					ProviderUris.userUri, Long.valueOf(PrinofenConfig.getUserId()));
			cursor = mService.getContentResolver().query(userInfoUri,
					new String[] { "mobile_no" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				//获取数据
				mobile = cursor.getString(cursor
						.getColumnIndex("mobile_no"));
				return mobile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}
	
	/**
	 * 是否过去了一天
	 */
	private boolean isNextDay(long lastGetRecommFriendsTime){
		// True when more than 24 hours have passed. Example: 25 hours ago gives true, 23 hours ago
		// gives false, and a time in the future gives false.
		long currentTime = System.currentTimeMillis();
		//时间间隔
		double millis = (double)(currentTime - lastGetRecommFriendsTime);
		double hours = millis/1000/60/60;
		return (hours>24);
	}

	
	/**
	 * Fetches a nickname with request flag 2 and writes it to the user's recommend friends row as
	 * nick, with type 1 and contactType 3; nothing is broadcast. userid must be a decimal string.
	 */
	private void getUserInfoNickName(final String userid,final ContentResolver resolver){
		GetContactInfoNickNameV5ReqArgs args = new GetContactInfoNickNameV5ReqArgs();
		args.setUserid(Integer.parseInt(userid));
		args.setRequestflag(2);
	
		SocketRequest r = new SocketRequest<>(
				args, new SocketResponseListener<GetContactInfoNickNameV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							GetContactInfoNickNameV5RspArgs t,
							int requestStatusCode) {

						if (success && t != null) {
							PrinofenLog.log("UserLogic", "statuscode : "+t.getStatusCode());
							// 返回码为200时才处理后续逻辑
							if (200 == t.getStatusCode()) {
								List<UserInfoForCircle> list = t.getUserinfo();
								if (null != list) {
									for (UserInfoForCircle user : list) {
										//获取用户昵称
										String nickname = user.getNickname();
										PrinofenLog.log("UserLogic", "nickname :"+nickname);
										if (null != nickname) {
											ContentValues values = new ContentValues();
											values.put("type","1");
											values.put("contactType","3");
											values.put("nick", nickname);
											resolver.update(
													ProviderUris.recommendFriendsUri,
													values,
													"user_id=?",
													new String[] { userid });
										}
									}
								}
							}
						}
					}
				});
		mService.sendRequest(r);
	
	}
	
	/**
	 * 邀请通讯录用户
	 * 
	 * @param intent
	 */
	private void doInivteUser(final Intent intent) {
		// Invites one phone number by tel: uri, with the description from EXTRA_ADDBUDDY_DESC.
		InviteUserReqArgs arg = new InviteUserReqArgs();
		List<Contact> listt = new ArrayList<Contact>();
		Contact contact = new Contact();
		contact.setUri("tel:"
				+ intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE"));
		listt.add(contact);
		arg.setContacts(listt);
		arg.setInviteDesc(intent
				.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC"));
		SocketRequest r = new SocketRequest<>(
				arg, new SocketResponseListener<InviteUserRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							InviteUserRspArgs t, int requestStatusCode) {

						int statusCode = requestStatusCode;
						if (success) {
							statusCode = t.getStatusCode();
						}

						PrinofenLog.log("UserLogic", "InivteUser.statusCode="
								+ statusCode);

						// On 200, any contact's non-200 status replaces the overall status.
						if (statusCode == 200) {
							List<Contact> inviteList = t.getContacts();
							for (Contact contact : inviteList) {
								// 这里面只能通过某个useid来判断错误
								if (200 == contact
										.getStatusCode()) {
									// 成功邀请
								} else {
									// 错误判断
									statusCode = contact.getStatusCode();
								}
								// The error reason of the last contact in the list is the one left
								// on the intent.
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON",
										contact.getErrorReason());
							}
						}
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(r);
	}
	
	/**
	 * Updates or inserts the recent conversation for the target in values. message_al decides the
	 * unread count and is never stored.
	 */
	private void storeOrUpdateRecentConversation(ContentValues values, int targetUserId) {

		ContentResolver resolver = mService.getContentResolver();
		//取出message_al字段
		String messageAl = null;
		if (values.containsKey("message_al")) {
			messageAl = values.getAsString("message_al");
			//此字段不做存储操作
			values.remove("message_al");
		}
		String myTarget = values.getAsString("target");
		Cursor cursor = null;
		try {
			// 取出未读数和会话的显示标题
			cursor = resolver.query(ProviderUris.recentConversationUri,
					new String[] { "unread_count",
							"display_title" },
					"target=?",
					new String[] { myTarget }, null);
			// Existing row: a missing title is filled from the user's name, and the unread count
			// rises by one unless message_al is cc, al or other. Example: count 3 with no
			// message_al becomes 4.
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				String displayTitle = cursor.getString(1);
				boolean noTitle = TextUtils.isEmpty(displayTitle) ? true : false;
				if (noTitle) {
					displayTitle = getDisplayUserName(targetUserId);
					if (!TextUtils.isEmpty(displayTitle)) {
						values.put("display_title",
								displayTitle);
					}
				}
				// 空间会话则删除
				if ("space_target".equals(myTarget)) {
					// A space_target conversation is deleted, so the update that follows matches
					// no row.
					resolver.delete(ProviderUris.recentConversationUri,
							"target=?",
							new String[] { myTarget });
				} else {
					//根据非空的messageal来判断是否为提醒的消息
					if (!TextUtils.isEmpty(messageAl)) {
						// 表示消息不是名片
						if (!messageAl.equals("cc")
								&& !messageAl.equals("al")
								&& !messageAl.equals("other")) {
							count++;
							values.put("unread_count",count);
						} else { //表名片时，未读数不变
							values.put("unread_count",count);
						}
					} else {
						// 表示消息不为名片时
						count++;
						values.put("unread_count",
								count);
					}
				}
				// 更新数据库，更新最近联系人栏目
				resolver.update(ProviderUris.recentConversationUri, values,
						"target=?",
						new String[] { myTarget });
			} else if (cursor != null && cursor.getCount() == 0) { // 没有该会话时插入
				// New row: a positive targetUserId sets the title and replaces target with the
				// numeric id. cc, al and other start at 0 unread; other values leave the column to
				// the provider.
				if (targetUserId > 0) {
					String displayTitle = getDisplayUserName(targetUserId);
					if (!TextUtils.isEmpty(displayTitle)) {
						values.put("display_title",
								displayTitle);
					}
					values.put("target", targetUserId);
				}
				// 如果非空
				if (!TextUtils.isEmpty(messageAl)) {
					// 为名片或其他类的信息，存库
					if (messageAl.equals("cc")
							|| messageAl.equals("al")
							|| messageAl.equals("other")) {

						values.put("unread_count",
								0);

					}

				}
				// 如果是normal message的话，直接保存
				resolver.insert(ProviderUris.recentConversationUri, values);
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	
	//获取用于显示的用户名或者昵称
		private String getDisplayUserName(int targetUserId){
			
			// Picks the first non-empty of local name, nickname, mobile and sid from the contact
			// row. Returns null for an id of 0 or less, when there is no row, or on an error.
			String name = null;
			if (targetUserId <= 0) {
				return null;
			}
			Cursor contactCursor = null;
			try {
				contactCursor = mService.getContentResolver().query(
						ProviderUris.contactUri,
						new String[] { "local_name",
								"nick_name",
								"mobile_no", "sid" },
						"user_id=?",
						new String[] { String.valueOf(targetUserId) }, null);
				if (contactCursor != null && contactCursor.moveToFirst()) {
					name = contactCursor.getString(contactCursor
							.getColumnIndex("local_name"));
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("nick_name"));
					}
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("mobile_no"));
					}
					if (TextUtils.isEmpty(name)) {
						name = contactCursor.getString(contactCursor
								.getColumnIndex("sid"));
					}
				}
			} catch (Exception e) {
			} finally {
				if (contactCursor != null) {
					contactCursor.close();
					contactCursor = null;
				}
			}
		
			return name;

		}


    /**
     * Sets local_name and sort_key on every DG member row of the user. The sort key falls back
     * from local name to nickname to sid and passes through hanZiZhuanPinYin lowercased. With
     * several rows, one set of values from the loop is written to all of them, and a row with no
     * name keeps the previous row's key.
     */
    private void doUpdateDgMemberLocalName(int userId, String localName) {
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            String[] columns = {"nick_name",
                    "sid"};
            cursor = mService.getContentResolver().query(ProviderUris.dgroupMemberUri, columns, "user_id=?",
                    new String[]{String.valueOf(userId)}, null);
            String sortKey = "";
            while (cursor != null && cursor.moveToNext()) {
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                values.put("local_name", localName);
                if (!TextUtils.isEmpty(localName)) {
                    sortKey = localName;
                } else if (!TextUtils.isEmpty(nickName)) {
                    sortKey = nickName;
                } else if (!TextUtils.isEmpty(sid)) {
                    sortKey = sid;
                }
                String[] columns1 = {"sort_key"};
                values.put("sort_key", sortKey);
                PrinofenProvider.applyDefaults(values, columns1);
                String lowerCase = hanZiZhuanPinYin(sortKey).toLowerCase();
                values.put("sort_key", lowerCase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        // Runs after the cursor is closed, even when the query threw; with no member row of the
        // user there is nothing to write (an update without values throws).
        if (values.size() > 0) {
            mService.getContentResolver().update(ProviderUris.dgroupMemberUri, values,
                    "user_id = ?", new String[]{String.valueOf(userId)});
        }
        // Observers of the DG member table are notified even when nothing was written.
        mService.getContentResolver().notifyChange(ProviderUris.dgroupMemberUri, null);
    }

    /**
     * Sets the conversation title for the user: the given local name, else the system contact
     * name, else the contact nickname. The title may end up null.
     */
    private void doUpdateRecentConversationDbTable(int userId, String localName) {
        Cursor cursorLocal = null;
        Cursor cursorRemote = null;
        ContentValues values = new ContentValues();
        try {
            if (TextUtils.isEmpty(localName)) {
                cursorLocal = mService.getContentResolver().query(ProviderUris.systemContactUri, null, "user_id=?",
                        new String[]{"" + userId}, null);
                if (cursorLocal != null && cursorLocal.moveToFirst()) {
                    localName = cursorLocal.getString(cursorLocal.getColumnIndex("name"));
                }
                if (TextUtils.isEmpty(localName)) {
                    cursorRemote = mService.getContentResolver().query(ProviderUris.contactUri, null, "user_id=?",
                            new String[]{"" + userId}, null);
                    if (cursorRemote != null) {
                        if (cursorRemote.moveToFirst()) {
                            localName = cursorRemote.getString(cursorRemote.getColumnIndex("nick_name"));
                        }
                    }
                }
            }
            values.put("display_title", localName);
            mService.getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?",
                    new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorLocal != null) {
                cursorLocal.close();
            }
            if (cursorRemote != null) {
                cursorRemote.close();
            }
        }
    }


    /**
     * Returns a QR image URL for a type and id, from the local cache when present, otherwise by
     * asking the server and caching the answer.
     */
    private void doCreatQRCode(final Intent intent) {

        PrinofenLog.debug("UserLogic", "二维码创建接口的业务入口");
        int uri_type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                0);
        String extra_user_id = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        String qRcodeURL = null;
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(ProviderUris.qrCodeUri, null, "qr_code_type =? AND qr_code_id=?", new String[]{String.valueOf(uri_type), String.valueOf(extra_user_id)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                qRcodeURL = cursor.getString(cursor.getColumnIndex("qr_code_url"));
            }
        } catch (Exception e) {
            qRcodeURL = null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        // Cache hit: status 200 and the URL are broadcast without a request.
        if (!TextUtils.isEmpty(qRcodeURL)) {
            PrinofenLog.debug("UserLogic", "缓存QR_Url == " + qRcodeURL);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE", 200);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qRcodeURL);
            mService.sendBroadcast(intent);

        } else {
            CreateQRCodeReq createQRCodeReq = new CreateQRCodeReq();
            createQRCodeReq.setId(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
            createQRCodeReq.setUritype(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                    0));

            createQRCodeReq.setLength(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH",
                    0));

            createQRCodeReq.setWide(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_WIDE",
                    0));
            SocketRequest socketRequest = new SocketRequest<>(createQRCodeReq, new NetworkManager2.SocketResponseListener<CreateQRCodeRsp>() {
                @Override
                public void onSocketResponse(boolean isServerResponse, CreateQRCodeRsp rspArgs, int nativeStatusCode) {
                    PrinofenLog.debug("UserLogic", "isServerResponse == " + isServerResponse);
                    PrinofenLog.debug("UserLogic", "rspArgs == " + rspArgs);
                    Cursor qrCodeCursor = null;
                    // Only a 200 with a picUri that yields a URL is cached. The status is
                    // broadcast in every case, -1 without a response body.
                    if (isServerResponse && rspArgs != null && rspArgs.getStatusCode() == 200) {
                        PrinofenLog.debug("UserLogic", "二维码创建成功");
                        String picUri = rspArgs.getPicUri();
                        PrinofenLog.debug("UserLogic", "picUri === " + picUri);
                        if (!TextUtils.isEmpty(picUri)) {
                            String qr_url = analysisPicUrl(picUri);
                            if (!TextUtils.isEmpty(qr_url)) {
                                int uri_type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE",
                                        0);
                                ContentResolver contentResolver = mService
                                        .getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put("qr_code_type", uri_type);
                                values.put("qr_code_url", qr_url);
                                String where_id_value = null;
                                // Type 0 stores the own user id, types 1 and 2 the id extra. The
                                // existence check uses the id extra for every type, and the update
                                // selects by the stored id.
                                if (uri_type == 0) {
                                    where_id_value = String.valueOf(mService.getUserId(-1));

                                    values.put("qr_code_id", mService.getUserId(-1));
                                } else if (uri_type == 1) {
                                    where_id_value = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
                                    values.put("qr_code_id", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));

                                } else if (uri_type == 2) {
                                    where_id_value = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
                                    values.put("qr_code_id", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                                }

                                try {
                                    qrCodeCursor = contentResolver.query(ProviderUris.qrCodeUri, null, "qr_code_id=?", new String[]{String.valueOf(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"))}, null);
                                    if (qrCodeCursor != null && qrCodeCursor.moveToFirst()) {
                                        contentResolver.update(ProviderUris.qrCodeUri, values, "qr_code_id=?", new String[]{where_id_value});
                                    } else {
                                        contentResolver.insert(ProviderUris.qrCodeUri, values);
                                    }
                                } catch (Exception e) {
                                    if (qrCodeCursor != null && !qrCodeCursor.isClosed()) {
                                        qrCodeCursor.close();
                                        qrCodeCursor = null;
                                    }
                                } finally {
                                    if (qrCodeCursor != null && !qrCodeCursor.isClosed()) {
                                        qrCodeCursor.close();
                                    }
                                }
                                values.clear();
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qr_url);
                            } else {
                                PrinofenLog.debug("UserLogic", "匹配运营信息不成功");
                            }
                        }
                    } else {
                        PrinofenLog.debug("UserLogic", "二维码创建失败");
                    }
                    int status_code = -1;
                    if (rspArgs != null) {
                        status_code = rspArgs.getStatusCode();
                    }
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE", status_code);
                    mService.sendBroadcast(intent);
                }
            });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Decodes a QR code from the image file at EXTRA_URI and broadcasts the text as EXTRA_PIC_URL;
     * the path must be non-null. A missing file or an unreadable bitmap is broadcast without the
     * extra.
     */
    private void doAnalysisQRimg(Intent intent) {
        final String absolutePath = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI");
        File file = new File(absolutePath);
        if (file != null && file.exists()) {
            Bitmap map = ImageUtil.loadBitmap(file);
            if (map != null) {
                PrinofenQRCodeOpenApi codeOpenApi = new PrinofenQRCodeOpenApi();
                String qrUrl = codeOpenApi.decodeImageQR(map);
                // The bitmap is recycled right after decoding.
                if (map != null && !map.isRecycled()) {
                    map.recycle();
                }
                PrinofenLog.debug("UserLogic", "qrUrl ==解析二维码图片== " + qrUrl);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", qrUrl);
            }
        }
        mService.sendBroadcast(intent);
    }


    /**
     * Sends a SmsInviteUserBack event to tel: plus the number extra, then broadcasts the server or
     * native status.
     */
    private void doInviteOnlineUser(final Intent intent) {
        SmsInviteUserBackV5ReqArgs args = new SmsInviteUserBackV5ReqArgs();
        PrinofenLog.info("UserLogic", "@ SMS = " + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_CONTENT"));
        PrinofenLog.info("UserLogic", "@ TEL = " + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_TEL"));
        args.setEvent("SmsInviteUserBack");
        args.setTargetUri("tel:" + intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SMS_INVITE_ONLINE_TEL"));
        SocketRequest request = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<SmsInviteUserBackV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                                                 SmsInviteUserBackV5RspArgs response, int nativeStatusCode) {
                        int statusCode = isServerResponse ? response.getStatusCode() : nativeStatusCode;
                        PrinofenLog.info("UserLogic", "@ isServerResponse Code = \t" + isServerResponse);
                        PrinofenLog.info("UserLogic", "@ nativeStatusCode Code = \t" + nativeStatusCode);
                        PrinofenLog.info("UserLogic", "@ doInviteOnlineUser Code = \t" + statusCode);
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        mService.sendBroadcast(intent);
                    }
                }
        );
        mService.sendRequest(request);

    }
/**|||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||在线邀请|||||**/


    @Override
    public void destroy() {
        // Shuts down the timer task manager when one is set.
        if (mTimerTaskManager != null) {
            mTimerTaskManager.shutdown();
        }
    }


    /**
     * Replaces a user's group relations in one batch: delete all of them for the owner, then
     * insert one row per group id. Empty input gives group 0, a number gives that group, and a ';'
     * list keeps the numeric ids and maps the others to 0. Unlike saveOrUpdateContactList, groups
     * are not checked for existence. Returns at once when no user id is known.
     */
    public void doUpdateContactGroupp(String userId, String groupIds) {
        int rootId = mService.getUserId(-1);
        if (rootId == -1) return;
        String rootIdStr = String.valueOf(rootId);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation deleteCpo = ContentProviderOperation.newDelete(ProviderUris.contactGroupRelationUri).withSelection("user_id =  ?  and ower_id=?",
                new String[]{userId, rootIdStr}).build();
        ops.add(deleteCpo);
        Set<String> groupIdSet = new HashSet<String>();

        if (TextUtils.isEmpty(groupIds)) {
            groupIdSet.add("0");
        } else if (RegexUtil.isNumber(groupIds)) { // 单个数字
            groupIdSet.add(groupIds);
        } else { // 多个数字以分号分隔
            String[] groupId = groupIds.split(";");
            if (groupId != null) {
                for (int index = 0; index < groupId.length; index++) {
                    if (RegexUtil.isNumber(groupId[index])) {
                        groupIdSet.add(groupId[index]);
                    } else {
                        if (!groupIdSet.contains("0")) {
                            groupIdSet.add("0");
                        }

                    }
                }
            }
        }
        if (!groupIdSet.isEmpty()) {
            for (String groupId : groupIdSet) {
                ContentValues values = new ContentValues();
                values.put("ower_id", rootIdStr);
                values.put("group_id", groupId);
                values.put("user_id", userId);
                ContentProviderOperation cpo = ContentProviderOperation.newInsert(ProviderUris.contactGroupRelationUri).withValues(values).build();
                ops.add(cpo);
            }
        }
        try {
            // Contact observers are notified only after the batch applied.
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
            mService.getContentResolver().notifyChange(ProviderUris.contactUri, null);
        } catch (RemoteException e) {
            PrinofenLog.info("--xyz--getContactList--", e.toString());
        } catch (OperationApplicationException e) {
            PrinofenLog.info("--xyz--getContactList--", e.toString());
        }
    }

    /**
     * Writes the new local name to the contact row, putting its nickname, mobile and sid back into
     * the values before NetworkUtil.fillContactValues. With no row, the update changes nothing.
     */
    public void doUpdateContactLocalName(int userId, String localName) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("local_name", localName);
        Cursor cursor = null;
        try {
            String[] columns = {"nick_name",
                    "mobile_no",
                    "sid"};
            cursor = mService.getContentResolver().query(ProviderUris.contactUri, columns, "user_id=?",
                    new String[]{String.valueOf(userId)}, null);
            if (cursor != null && cursor.moveToNext()) {
                values.put("nick_name", cursor.getString(cursor.getColumnIndex("nick_name")));
                values.put("mobile_no", cursor.getString(cursor.getColumnIndex("mobile_no")));
                values.put("sid", cursor.getInt(cursor.getColumnIndex("sid")));
                values.put("local_name", localName);
                NetworkUtil.fillContactValues(values);
            }
            mService.getContentResolver().update(ProviderUris.contactUri, values,
                    "user_id = ?", new String[]{String.valueOf(userId)});
            mService.getContentResolver().notifyChange(ProviderUris.contactUri, null);
        } catch (Exception e) {
            PrinofenLog.info("UserLogic", "e.getMessage()=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Strips braces, takes the first ';' segment and returns what follows its first '|', or the
     * whole segment when there is no '|'. Example: {1|abc;2|def} gives abc.
     */
    private String analysisPicUrl(String picUri) {
        picUri = picUri.contains("{")?picUri.replace("{", ""):picUri;
        picUri = picUri.contains("}")?picUri.replace("}", ""):picUri;
        String[] str=picUri.split(";");
        if(str!=null&&str.length>0){
            String s= str[0];
            picUri=s.substring(s.indexOf('|')+1,s.length());
            PrinofenLog.d("UserLogic", "picUri"+" =======截取之后的======== "+picUri);
            return picUri;
        }
        return null;
    }

    /**
     * Sets local_name and sort_key on every group member row of the user id passed as uri. As in
     * the DG version, one set of values from the loop is written to all rows. sort_key gets the
     * name without the hanZiZhuanPinYin step.
     */
    private void doUpdatePgMemberLocalName(int uri, String localName) {
		ContentValues values = new ContentValues();
		Cursor cursor = null;
        try {
    		String nickName = "";
            String[] projection = {
    			"pgroup_nickname",
    			"prinofen_nickname",
    			"uri"
    		};
    		cursor = mService.getContentResolver().query(ProviderUris.groupMemberUri, projection, "user_id=?",
    				new String[] { String.valueOf(uri) }, null);
			while(cursor != null && cursor.moveToNext()){
				String partName = cursor.getString(cursor.getColumnIndex("pgroup_nickname"));
				String conName = cursor.getString(cursor.getColumnIndex("prinofen_nickname"));
				String phoneNum = cursor.getString(cursor.getColumnIndex("uri"));
						values.put("local_name", localName);
						// Name precedence: local name, then group nickname, then Prinofen nickname.
						if(!TextUtils.isEmpty(localName)){
	
							nickName = localName;
					
						}else if(!TextUtils.isEmpty(partName)) {
	
							nickName = partName;
					
						}else if(!TextUtils.isEmpty(localName)){
	
							nickName = localName;
					
						}else if(!TextUtils.isEmpty(conName)){
					
							nickName = conName;
					
						}else if(!TextUtils.isEmpty(NetworkUtil.extractNumber(phoneNum))){
						
							nickName = NetworkUtil.extractNumber(phoneNum);
						}
					String[] names = { "sort_key" };
					values.put("sort_key", nickName);

					PrinofenProvider.applyDefaults(values, names);

		}
		} catch (Exception e) {
			PrinofenLog.e("UserLogic", "e.getMessage()=" + e.getMessage());
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		/** 更新 */
		// With no member row of the user there is nothing to write (an update without values throws).
		if (values.size() > 0) {
			mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "user_id = ?" , new String[]{String.valueOf(uri)});
		}
		mService.getContentResolver().notifyChange(ProviderUris.groupMemberUri, null);
    }

    
    
    /**
     * 查到二维码url
     */
    private void dofindQRUrl(final Intent intent) {
		// Reads a cached qr_url by type: 0 from the own user row, 1 from the pg group whose uri
		// equals the id extra, 2 from the public platform with that open_sid. Other types and
		// errors give null, and the intent is always broadcast.
		int uriType = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
		String id = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID");
		
		String pic_url = null;
		Cursor cursor = null;
		switch (uriType) {
			case 0:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.userUri,
							null,
							"_id=?",
							new String[] { mService.getAppConfigValue(-1)+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;

			case 1:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.pgGroupUri,
							null,
							"uri=?",
							new String[] { id+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;
			case 2:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.publicPlatformUri,
							null,
							"open_sid=?",
							new String[] { id+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;

		}
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", pic_url);
		mService.sendBroadcast(intent);
    }

    /**
     * Renames a contact group on the server; a missing buddyid returns silently.
     */
    public void upDataContactGroudInfo(final Intent intent){

        int buddyid=intent.getIntExtra("buddyid", -1);
        String buddyName =intent.getStringExtra("buddyName");

        if(buddyid == -1){

            return;
        }
        SetBuddyListInfoV5ReqArgs args=new SetBuddyListInfoV5ReqArgs();
        args.setBuddyId(buddyid);
        args.setBuddyName(buddyName);

        SocketRequest request = new SocketRequest<>(
                args,  new SocketResponseListener<SetBuddyListInfoV5RspArgs>() {
                   
            @Override
            public void onSocketResponse(boolean isServerResponse,
                    SetBuddyListInfoV5RspArgs rspArgs, int nativeStatusCode) {
                PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+(rspArgs != null ? rspArgs.getStatusCode() : nativeStatusCode));

                // A server response broadcasts the server's status code; a timeout or failure
                // broadcasts the native code.
                if(isServerResponse ==true){

                    // On 200 the local group_name is updated from the id and name in the response.
                    if(200 ==rspArgs.getStatusCode()){

                        int buddyId = rspArgs.getBuddyId();

                        String buddyName =rspArgs.getBuddyName();
                        
                        ContentResolver cr = mService.getContentResolver();
                        // 更新联系人分组名称
                        ContentValues values = new ContentValues();
                        values.put("group_name", buddyName);
                        cr.update(ProviderUris.contactGroupUri, values,"group_id=?",
                                new String[] { String.valueOf(buddyId) });
                    }
                }
                int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                        : nativeStatusCode;
                PrinofenLog.e("UserLogic", "@ isServerResponse Code = \t" + isServerResponse);
                PrinofenLog.e("UserLogic", "@ nativeStatusCode Code = \t" + nativeStatusCode);
                PrinofenLog.e("UserLogic", "@ doInviteOnlineUser Code = \t" + rspStatusCode);
                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                mService.sendBroadcast(intent);
            }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);

    }
    /**
     * Loads a portrait through ImageDisplayer with no view attached, so the result reaches only
     * the listener. options.key is the public portrait directory path, and the URL is built from
     * the configured portrait-url plus hds/GetPortrait.aspx.
     */
    public static void getImage4Rom(Context context, String path, String need, ImageLoadingListener2 listener) {
        File publicDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

        String host = ConfigReader.getString(context,
                Account2.getLoginName(), "portrait-url", null)
                + "hds/GetPortrait.aspx?";
        String url = PrinofenConfig.buildRequestUrl(host, path, need);

        ImageDisplayOptions options = new ImageDisplayOptions();

        options.key = publicDir.getAbsolutePath();
        options.url = host + path;
        options.path = path;
        options.tag = need;

        options.listener = listener;
        ImageDisplayer.startLoad(context, url, new WeakReference<View>(null),
                options);
    }

    /**
     *创建短消息模板请求
     */
    public void createSmsTemplate(final Intent intent){

        // Creates or updates a template, with id 0 when missing. On 200 the new version is put in
        // SMS_VERSION and the template id is reset to 0, so getSmsTemplateList reloads the whole
        // list; that call may broadcast the intent again.
        int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
        String templateName =intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME");
        String templateContent =intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT");

        CreateSmsTemplateV5Req req=new CreateSmsTemplateV5Req();
        req.setTemplateId(templateId);
        req.setTemplateName(templateName);
        req.setTemplateContent(templateContent);

        SocketRequest request = new SocketRequest<>(
                req, new SocketResponseListener<CreateSmsTemplateV5Rsp>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            CreateSmsTemplateV5Rsp rspArgs, int nativeStatusCode) {
                        if(isServerResponse ==true){
                            PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rspArgs.getStatusCode());

                            if(200 ==rspArgs.getStatusCode()){
                                
                                long version = rspArgs.getVersion();
                                PrinofenLog.d("smsTemplateVersion", "smsTemplateVersion"+ "--createSmsTemplate"+"--"+version);
                                intent.putExtra("SMS_VERSION", version);
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
                                getSmsTemplateList(intent);
                            }

                        }
                        int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                                : nativeStatusCode;
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                        mService.sendBroadcast(intent);

                    }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);

    }
    /**
     *删除短消息模板请求
     */
    public void deleteSmsTemplate(final Intent intent){

        // Deletes a template; an id of 0 sends nothing. On 200 the local row is removed and the
        // new version put on the intent, but the stored SMS_VERSION is not changed here.
        final int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);

        PrinofenLog.d("UserLogic", "templateId="+templateId);
        if(templateId != 0){

            DeleteSmsTemplateV5Req req=new DeleteSmsTemplateV5Req();
            req.setTemplateId(templateId);
            SocketRequest request = new SocketRequest<>(
                    req, new SocketResponseListener<DeleteSmsTemplateV5Rsq>() {
                       

                        @Override
                        public void onSocketResponse(boolean isServerResponse,
                                DeleteSmsTemplateV5Rsq rsq, int nativeStatusCode) {

                            if(isServerResponse ==true){
                                PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rsq.getStatusCode());

                                if(200 ==rsq.getStatusCode()){


                                    mService.getContentResolver().delete(ProviderUris.templateUri, "template_id=?",
                                            new String[] {templateId+"" });
                                    long version = rsq.getVersion();
                                    PrinofenLog.d("smsTemplateVersion", "smsTemplateVersion"+ "--delete"+"--"+version);
                                    intent.putExtra("SMS_VERSION", version);
                                }

                            }

                            int rspStatusCode = isServerResponse ? rsq.getStatusCode()
                                    : nativeStatusCode;
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                            mService.sendBroadcast(intent);

                        }
            });
            request.setTimeout(30000L);
            mService.sendRequest(request);
        }
    }

    /**
     *获取短消息模板列表请求
     */
    public void getSmsTemplateList(final Intent intent) {

        // Pulls templates in pages of 100 when the intent's SMS_VERSION differs from the stored
        // one (both -1 when missing). Equal versions send nothing and broadcast nothing. The new
        // version is stored before the request goes out.
        final int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);

        long newSMSversion =intent.getLongExtra("SMS_VERSION", -1);

        long oldSMSversion =PrinofenConfig.UserShareStore.getLong("SMS_VERSION", -1);

        PrinofenLog.d("UserLogic", "newSMSversion--"+newSMSversion);
        PrinofenLog.d("UserLogic", "oldSMSversion--"+oldSMSversion);

        // Example: stored 5 and intent 7 store 7 and request. An intent without a version with
        // nothing stored compares -1 with -1 and stops.
        if(newSMSversion != oldSMSversion){
            PrinofenConfig.UserShareStore.putLong("SMS_VERSION", newSMSversion);

            GetSmsTemplateListV5ReqArgs req=new GetSmsTemplateListV5ReqArgs();
       final int user_id=mService.getAppConfigValue(-1);
        req.setTemplateId(templateId);

            req.setCount(100);

        SocketRequest request = new SocketRequest<>(
                req,  new SocketResponseListener<GetSmsTemplateListV5RsqArgs>() {
                        
            @Override
                    public void onSocketResponse(boolean isServerResponse,
                            GetSmsTemplateListV5RsqArgs rspArgs, int nativeStatusCode) {
                        PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse);
                        if(isServerResponse ==true){

                        if(200 ==rspArgs.getStatusCode()){
                            PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rspArgs.getStatusCode());
                            // Without a known user id the listener returns before broadcasting.
                            if(user_id == -1){
                            	return;
                            }
                            List<SmsTemplate> template=rspArgs.getTemplate();

                            ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();
                            // templateId 为0时拉取全部模板，先删除该用户的旧模板
                            if(templateId == 0){
                            	batchOperation.add(ContentProviderOperation
                                        .newDelete(ProviderUris.templateUri)
                                        .withSelection("ower_id="+String.valueOf(user_id), null)
                                        .build());
                            }
                            // This page's template rows are queued after the full delete, so a
                            // first page replaces all stored templates.
                            upOrSaveTemplate(template,batchOperation,user_id);
                            try {
                                mService.getContentResolver().applyBatch("cn.com.prinofen.provider",
                                		batchOperation);
                            } catch (RemoteException e) {
                                PrinofenLog.e("--zyc--getContactList--", e.toString());
                            } catch (OperationApplicationException e) {
                                PrinofenLog.e("--zyc--getContactList--", e.toString());
                            }
                       
                            /**
                             * 标识为2时需要继续拉取数据
                             */
                            PrinofenLog.e("UserLogic", "upOrSaveTemplate------rspArgs.getUnPullFlag()="+rspArgs.getUnPullFlag());
                            if(rspArgs.getUnPullFlag() == 2){
                                // Flag 2 continues from the page's last template id.
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", rspArgs.getEndTemplateId());
                                // The previous stored version is put back so the version check
                                // lets the next page through.
                                PrinofenConfig.UserShareStore.putLong("SMS_VERSION", oldSMSversion);
                                getSmsTemplateList(intent);
                            }
                        }
                    }
                        // Each page broadcasts the same intent with its own status.
                        int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                                : nativeStatusCode;
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                        mService.sendBroadcast(intent);

                    }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);
    }
    }


    /**
     *保存和更新短信模板
     */
    public void upOrSaveTemplate(List<SmsTemplate> template,ArrayList<ContentProviderOperation> batchOperation, int user_id){

        // Queues a delete of this owner's rows for the page's template ids, then one insert per
        // template. Null or empty input queues nothing. The largest id is tracked only for the
        // log.
        if(template!=null&&template.size()!=0){
        	String ower_id = String.valueOf(user_id);
            int templateid=0;
            String templateid2 =  getTemplateIdStr(template); 
        	PrinofenLog.d("--zyc--getContactList--", templateid2);
            batchOperation.add(ContentProviderOperation
                    .newDelete(ProviderUris.templateUri)
                    .withSelection("template_id in " + templateid2+" and " + "ower_id=?", new String[] { ower_id} )
                    .build());
            for(SmsTemplate temp:template){

                ContentValues values=new ContentValues();
                int tempId=temp.getTemplateId();
                //保存templateid 最大的一个
                if(tempId>templateid){
                	templateid=tempId;
                }
                values.put("template_id", temp.getTemplateId());
                values.put("template_name", temp.getTemplateName());
                values.put("template_content", temp.getTemplateContent());
                values.put("template_DATE", temp.getCreateDate());
                values.put("ower_id", ower_id);
                batchOperation.add(ContentProviderOperation
                		.newInsert(ProviderUris.templateUri)
                		.withValues(values).build());
                
            }

            PrinofenLog.e("UserLogic", "upOrSaveTemplate------templateid="+templateid);

        }

    }
    public String getTemplateIdStr(List<SmsTemplate> template) {
    	// Builds a quoted IN list: ids 3 and 8 give ('3','8'), and a null or empty list gives ().
    	StringBuffer templateId = new StringBuffer("(");
        if (null != template && template.size() > 0) {
            for (SmsTemplate linkman : template) {
                templateId.append("'");
                templateId.append(linkman.getTemplateId());
                    templateId.append("',");
            }
            templateId.deleteCharAt(templateId.length()-1);
        }
        return templateId.append(")").toString();
    }
    /**
    *  更新加为好友的系统通知
    * @param userId  待检查的userId
    */
	private void updateAddBuddyMessage(String userId) {
		// Fills in the pending add-buddy message of one user and bumps the system apply
		// conversation. Nothing happens when the user has no type -10 message with empty content.
		PrinofenLog.d("UserLogic","updateAddBuddyMessage");
		 ContentResolver cr = mService.getContentResolver();
		 final ContentValues addBuddyMessageValues = new ContentValues();
		 
		 addBuddyMessageValues.put("msg_type",-10);
		 addBuddyMessageValues.put("msg_sender_identifier",userId);
		 addBuddyMessageValues.put("msg_create_time",DateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
		 addBuddyMessageValues.put("msg_operation_type", 1);
		 String selection = "msg_type=? AND msg_sender_identifier=? AND msg_content=?";
		 String[] args = {String.valueOf(-10), userId,""};
		 String localName="";
		 Cursor cursor=null;
		 try{
			 cursor=cr.query(ProviderUris.systemMessageUri, null, selection, args, null);//首先检查是否已经存在该用户信息
			 if(cursor!=null&&cursor.moveToFirst()){//已经存在。
				PrinofenLog.d("UserLogic","cursor is not null");
				// The message title is preferred; without one, the display name of the user id is
				// used.
				localName = cursor.getString(cursor.getColumnIndex("msg_title"));
				PrinofenLog.d("UserLogic","localName:"+localName);
				if(TextUtils.isEmpty(localName)){//姓名字段为空。
					PrinofenLog.d("UserLogic","localName-->isEmpty");
					localName = NetworkUtil.getDisplayName(mService, Integer.parseInt(userId));
				}
				addBuddyMessageValues.put("msg_content", localName);
				cr.update(ProviderUris.systemMessageUri, addBuddyMessageValues, selection, args);
			 }else{
				 // 不存在时不做处理
				 return;
			 }
		 }catch(Exception e){
			 // 查询失败时仍然更新最近会话
		 }finally{
			 if(cursor!=null&&!cursor.isClosed()){
				 cursor.close();
				 cursor=null;
			 }
		 }
		 
		
		 // Reached after a found message or after an error; after an error, localName is still
		 // empty.
		 addBuddyMessageValues.clear();//更新最近会话中的加好友通知
		 
		 addBuddyMessageValues.put("message_category",7);
		 addBuddyMessageValues.put("message_type", -10);
		 addBuddyMessageValues.put("last_active_date",DateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
		 addBuddyMessageValues.put("send_sort_key", System.currentTimeMillis());
		 addBuddyMessageValues.put("content", localName);
		 
		 addBuddyMessageValues.put("sender_nickname", localName);
		 PrinofenLog.d("UserLogic","RecentConversationColumns-->localName:"+localName);
		 addBuddyMessageValues.put("target", "system_apply_target");
		 
		 storeOrUpdateRecentConversation(addBuddyMessageValues,-1);
		 PrinofenLog.d("UserLogic","updateAddBuddyMessage-->ACTION_NEWMESSAGE_NOTIFY");
		 
		 // Same notice as the no-argument version: type 3 with category 7 and message type -10.
		 Intent intent=new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		 intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", userId);
		 intent.putExtra("message_category", 7);
		 intent.putExtra("message_type", -10);
		 intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		 
		 mService.sendBroadcast(intent);
	}

}
