/*
 * Turns public-platform intents into server requests and local database changes for the running
 * service. onHandleAction routes each registered action to a handler. The handler builds a socket
 * request, often an OpReq carrying a type code and serialized argument bytes, and sends it through
 * mService. Its response listener usually writes a status code into the same intent and broadcasts
 * it back. Outgoing image, multi-picture and audio messages are stored as local rows first, then
 * uploaded and sent, with the send result written back. The followed-account list is fetched page
 * by page into opContactListInfoList, while two fields keep fetches from overlapping and queue one
 * rerun.
 */
package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.publicplatform.AddOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.AddOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.CategoryInfo;
import cn.com.prinofen.protobuf.publicplatform.CommendListReq;
import cn.com.prinofen.protobuf.publicplatform.ComplainOpUserOrResourceReq;
import cn.com.prinofen.protobuf.publicplatform.ComplainOpUserOrResourceRsp;
import cn.com.prinofen.protobuf.publicplatform.DelOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.DelOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.GetCategoryListReq;
import cn.com.prinofen.protobuf.publicplatform.GetCategoryListRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPHistoryMessageReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPHistoryMessageRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPInfoReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.HotInfo;
import cn.com.prinofen.protobuf.publicplatform.HotsListRsp;
import cn.com.prinofen.protobuf.publicplatform.OPInfo;
import cn.com.prinofen.protobuf.publicplatform.OpContactListInfo;
import cn.com.prinofen.protobuf.publicplatform.OpMessage;
import cn.com.prinofen.protobuf.publicplatform.OpReq;
import cn.com.prinofen.protobuf.publicplatform.OpRsp;
import cn.com.prinofen.protobuf.publicplatform.QueryInfo;
import cn.com.prinofen.protobuf.publicplatform.QueryOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.QueryOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.SetGetPositionReq;
import cn.com.prinofen.protobuf.publicplatform.SetGetPositionRsp;
import cn.com.prinofen.protobuf.publicplatform.SetOpUserPushConfiRsp;
import cn.com.prinofen.protobuf.publicplatform.SetOpUserPushConfigReq;
import cn.com.prinofen.protobuf.publicplatform.UploadLocalInformationReq;
import cn.com.prinofen.protobuf.publicplatform.UploadLocalInformationRsp;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.protocol.socket.PublicPlatformMessage;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * mService, mUpDownloader, sendMessage, updateResendMessage and storeOrUpdateRecentConversation
 * are not declared here, so they come from BaseMessageLogic or above. The list-fetch response
 * listener shares publicPlatormListVertion, isGetingPublicPlatormList and opContactListInfoList
 * with doGetPubPlatformList.
 */
public class PublicPlatformLogic extends BaseMessageLogic {

    private static final String TAG = "PublicPlatformLogic";

    /**
     * Intent actions handled or broadcast by this class. Every action onHandleAction matches is
     * among those handed to the constructor. Others, such as ACTION_PUBFRIEND_LOAD_FINISH and
     * ACTION_DO_NOT_MAIN_MODULE, are only sent from here.
     */
    public static final String ACTION_CLOSE_PUBLIC_PLATFORM_CONVERSATION = "cn.com.prinofen.logic.PublicPlatformLogic.CLOSE_PUBLIC_PLATFORM_CONVERSATION";

    public static final String ACTION_OPEN_PUBLIC_PLATFORM_CONVERSATION = "cn.com.prinofen.logic.PublicPlatformLogic.OPEN_PUBLIC_PLATFORM_CONVERSATION";

    public static final String ACTION_PUBLIC_PLATFORM_MESSAGE = "cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE";

    public static final String ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND";

    public static final String ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND_SIZE = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND_SIZE";

    public static final String ISCMWAP = "cn.com.prinofen.logic.PublicPlatformLogic.iscmwap";

    /**
     * Values of EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE. doGetPubPlatformList fetches the category
     * list only for 1. It starts a list fetch from version 0 for 1 and 2, but from the local
     * version for anything else. When nothing needs fetching, it sends the finish broadcasts only
     * for 1.
     */
    public static final int PUBLIC_PLATFORM_BROADCAST_PUSH = 0;

    public static final int PUBLIC_PLATFORM_BROADCAST_AFTER_LOGIN = 1;

    public static final int PUBLIC_PLATFORM_REFRESH = 2;

    /**
     * Sent as a sticky broadcast, right after ACTION_DO_NOT_MAIN_MODULE, when a list fetch ends.
     * That covers a fetch that saved, one that failed, and a type 1 request skipped because the
     * local list was already current.
     */
    public static final String ACTION_PUBFRIEND_LOAD_FINISH = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH";

    public static final String ACTION_GET_VERSION_FINISH = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_VERSION_FINISH";

    /**
     * Besides arriving from outside, this action is set on the intents built for follow-up pages
     * and on the queued rerun of a list fetch.
     */
    public static final String ACTION_GET_PUBPLATFORM = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM";

    public static final String EXTRA_PAGE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PAGE";

    /**
     * Read by doGetRecommendPublicPlatformFriend with default -1. With -1 the results replace the
     * stored recommendations. With any other id they are returned in the intent under hotInfoList
     * and nothing is stored.
     */
    public static final String EXTRA_CATEGORY_ID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_CATEGORY_ID";

    public static final String ACTION_ADD_PUBLIC_PLATFORM_FRIEND = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND";

    public static final String EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID";

    public static final String ACTION_DELETE_PUBLIC_PLATFORM_FRIEND = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND";

    public static final String EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID";

    /**
     * Besides the delete handler, doUploadIfGetPosition reads this key as the contact user id, so
     * senders of ACTION_UPLOAD_IF_AGREE_GET_POSITION put the id under it.
     */
    public static final String EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID";

    public static final String ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG";

    public static final String EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID";

    public static final String EXTRA_PUBLIC_OPEN_OR_CLOSE_TYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_TYPE";

    /** 开启或关闭公众平台推送 **/
    public static final String EXTRA_PUBLIC_OPEN_OR_CLOSE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE";

    public static final String ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS";

    public static final String ACTION_SEARCH_FRIENDS_KEYWORD = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_FRIENDS_KEYWORD";

    public static final String EXTRA_SEARCH_FRIENDS_TYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_TYPE";

    /**
     * The search request carries the keyword and EXTRA_SEARCH_FRIENDS_TYPE only when both are
     * non-empty; the type must then be a decimal integer string.
     */
    public static final String EXTRA_SEARCH_FRIENDS_KEYWORD = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_KEYWORD";

    public static final String RESPONSE_SEARCH_RESULT = "cn.com.prinofen.logic.PublicPlatformLogic.response_search_result";

    public static final String ACTION_UPDATE_SEARCH_LIST = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST";

    public static final String ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO";

    public static final String EXTRA_GET_PUBLIC_INFO_OPID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_GET_PUBLIC_INFO_OPID";

    public static final String EXTRA_GET_PUBLIC_INFO_TYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_GET_PUBLIC_INFO_TYPE";

    /**
     * Reply extra of doGetPublicFriendsInfo holding a PublicPlatformContact filled from the server
     * record plus the local category name.
     */
    public static final String EXTRA_PUBLIC_INFO = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_INFO";

    /**
     * Though named as an action, this string is read as an extra key: doUploadLoaclInformation
     * parses its value as the contact sid.
     */
    public static final String ACTION_PUBLIC_PLATFORM_CONVERSATION_SID = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBLIC_PLATFORM_CONVERSATION_SID";

    public static final String ACTION_GET_SYSTEM_PUBPLATFORM = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_SYSTEM_PUBPLATFORM";

    public static final String ACTION_GET_SYSTEM_PUBPLATFORM_NOTIFY = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_SYSTEM_PUBPLATFORM_NOTIFY";

    public static final String EXTRA_GET_SYSTEM_PUBPLATFORM_MSG = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_GET_SYSTEM_PUBPLATFORM_MSG";

    /**
     * Read as a string. The value "6" makes the image, multi-picture and subscribe-update paths
     * tag the subscribe conversation. getTextMessageRequest copies any value into the support
     * list.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_PUBTYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE";

    /**
     * Server list version given to doGetPubPlatformList. The default -1 forces a fetch; any other
     * value starts one only when it is greater than the locally stored version.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_VERSION = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_VERSION";

    public static final String EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT";

    /**
     * PubType, IsOpenDirect and this URL travel together as one support-list entry built in
     * getTextMessageRequest.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_PUBURL = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL";

    /** 推送还是刷新 */
    public static final String EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE";

    public static final String MESSAGE_CONTENT_TYPE_AUDIO = "audio";

    public static final String ACTION_GET_OP_HISTORYMESSAGE = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_OP_HISTORYMESSAGE";

    /**
     * Page number for history retrieval; doGetOPHistoryMessage sends nothing when it is 0 or
     * missing.
     */
    public static final String EXTRA_PP_PAGE_NUM = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PP_PAGE_NUM";

    public static final String EXTRA_PUBLIC_PLATFORM_FRIEND_SID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID";

    public static final String EXTRA_MESSAGE_ID = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID";

    /**
     * Sid at which a contact-list page starts, default 0. Each follow-up page is requested with
     * the end sid returned by the page before it.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_BEGIN = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BEGIN";

    public static final String EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400 = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400";

    public static final String EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME";

    public static final String EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA";

    public static final String EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND";

    public static final String EXTRA_UPDATE_ITEM_STATUS = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_UPDATE_ITEM_STATUS";

    public static final byte AUDIO_CHANNEL_MONO = 1;

    public static final short AMR_ENCODER_RATE = 12200;

    /**
     * Complaint extras: the contact sid is a string parsed to int. The type and user id are ints
     * defaulting to 0. Data and reason are sent as given.
     */
    public static final String EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_CONTACTSID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_CONTACTSID";

    public static final String EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_TYPE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_TYPE";

    public static final String EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_DATA = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_DATA";

    public static final String EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_REASON = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_REASON";

    public static final String EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_USERID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_USERID";

    public static final String EXTRA_HAVE_ATTENTION_PUBLIC_OPENID = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_HAVE_ATTENTION_PUBLIC_OPENID";

    public static final String EXTRA_PUBLIC_PLATFORM_ISOPEN = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPEN";

    /**
     * Latitude and longitude are sent as the strings given; the location request's precision field
     * goes out as an empty string.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_LATITUDE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_LATITUDE";

    public static final String EXTRA_PUBLIC_PLATFORM_LONGITUDE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_LONGITUDE";

    public static final String EXTRA_PUBLIC_PLATFORM_PRECISION = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PRECISION";

    public static final String ACTION_COMPLAIN = "cn.com.prinofen.logic.ACTION_COMPLAIN";

    public static final String ACTION_UPLOAD_LOCAL_INFORMATION = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_LOCAL_INFORMATION";

    /**
     * Broadcast immediately before the sticky ACTION_PUBFRIEND_LOAD_FINISH each time a list fetch
     * ends or a type 1 request finds the list current.
     */
    public static final String ACTION_DO_NOT_MAIN_MODULE = "cn.com.prinofen.logic.ACTION_DO_NOT_MAIN_MODULE";

    public static final String ACTION_UPLOAD_IF_AGREE_GET_POSITION = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_IF_AGREE_GET_POSITION";

    /**
     * Audio file metadata read by sendAudioMessage for a new send; a resend takes the same fields
     * from the stored audio row. The bitrate defaults to 7400, sizes and times to 0.
     */
    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_NAME = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_NAME";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_SIZE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_SIZE";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_TIME = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_TIME";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_RATE = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_RATE";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_MD5 = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_MD5";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_PRAGMA = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_PRAGMA";

    public static final String EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_URL = "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_URL";

    public static final int ACTION_PUBLIC_INFO_SID = 1;

    public static final int ACTION_PUBLIC_INFO_USERID = 2;

    public static final int TIMEOUT = 15000;

    
    /**
     * Version of a list request that arrived while a fetch was running, or -2 when there is none.
     * The final page re-issues ACTION_GET_PUBPLATFORM with it and resets it to -2. Each follow-up
     * page request also sends this field as its list version.
     */
    private long publicPlatormListVertion = -2;
    
    /**
     * Set when a list fetch starts and cleared on its final page, on its failure, or on the
     * up-to-date path for type 1. While set, doGetPubPlatformList only records the requested
     * version.
     */
    private boolean isGetingPublicPlatormList = false;
    /**
     * Gathers the contacts from every page of one fetch. They are saved in a single batch at the
     * end and then cleared; a failed fetch clears them unsaved. Saving page by page would let the stale-friend
     * deletion in savePublicPlatformList remove accounts that are still to come on later pages.
     */
    private List<OpContactListInfo> opContactListInfoList = new ArrayList<OpContactListInfo>();
    
    public static final String EXTRA_AUDIO_MESSAGE_REPEATED_INDEX = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_REPEATED_INDEX";

    /**
     * The audio-download action is given here as a literal and matched by the same literal in
     * onHandleAction, so the two strings have to change together.
     */
    public PublicPlatformLogic(PrinofenService service) {
        super(service, ACTION_OPEN_PUBLIC_PLATFORM_CONVERSATION, ACTION_CLOSE_PUBLIC_PLATFORM_CONVERSATION,
                ACTION_PUBLIC_PLATFORM_MESSAGE,
                ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND, ACTION_ADD_PUBLIC_PLATFORM_FRIEND,
                ACTION_DELETE_PUBLIC_PLATFORM_FRIEND, ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG,
                ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS, ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO,
                ACTION_GET_SYSTEM_PUBPLATFORM, "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DOWN_LOAD_AUDIO",
                ACTION_GET_OP_HISTORYMESSAGE,
                ACTION_GET_PUBPLATFORM, ACTION_COMPLAIN, ACTION_UPLOAD_LOCAL_INFORMATION,
                ACTION_UPLOAD_IF_AGREE_GET_POSITION);

    }

    /**
     * Matches the action by exact string equality and calls one handler; an action with no branch
     * is ignored. Most handlers return once their request is handed to mService. They report back
     * by broadcasting the same intent from the response listener.
     */
    @Override
    public void onHandleAction(Intent intent) {
        String action = intent.getAction();
        if (ACTION_OPEN_PUBLIC_PLATFORM_CONVERSATION.equals(action)) {
            doOpenPublicPlatforConversation(intent);
        } else if (ACTION_CLOSE_PUBLIC_PLATFORM_CONVERSATION.equals(action)) {
            doClosePublicPlatforConversation(intent);
        } else if (ACTION_PUBLIC_PLATFORM_MESSAGE.equals(action)) {
            sendMessage(intent, 5);
        } else if (ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND.equals(action)) {
            doGetRecommendPublicPlatformFriend(intent);
        } else if (ACTION_ADD_PUBLIC_PLATFORM_FRIEND.equals(action)) {
            doAddPublicFriends(intent);
        } else if (ACTION_DELETE_PUBLIC_PLATFORM_FRIEND.equals(action)) {
            doDeletePublicFriends(intent);
        } else if (ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS.equals(action)) {
            doSearchPublicFriends(intent);
        } else if (ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO.equals(action)) {
            doGetPublicFriendsInfo(intent);
        } else if (ACTION_GET_PUBPLATFORM.equals(action)) {
            doGetPubPlatformList(intent);
        } else if (ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG.equals(action)) {
            doSetOpenOrCloseUserConfig(intent);
        } else if (ACTION_GET_OP_HISTORYMESSAGE.equals(action)) {
            doGetOPHistoryMessage(intent);
        } else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DOWN_LOAD_AUDIO".equals(action)) {
            retrievePfAudoFile(intent);
        } else if (ACTION_COMPLAIN.equals(action)) {
            doComplain(intent);
        } else if (ACTION_UPLOAD_LOCAL_INFORMATION.equals(action)) {
            doUploadLoaclInformation(intent);
        } else if (ACTION_UPLOAD_IF_AGREE_GET_POSITION.equals(action)) {
            doUploadIfGetPosition(intent);
        }
    }

    /**
     * Sends SetGetPositionReq directly, not inside an OpReq. The contact user id must parse as an
     * int, or parseInt throws before anything is sent; isOpen defaults to 0.
     */
    private void doUploadIfGetPosition(final Intent intent){
        String contactUserId = intent.getStringExtra(EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID);
        int isOpen = intent.getIntExtra(EXTRA_PUBLIC_PLATFORM_ISOPEN, 0);
        SetGetPositionReq getPositionReq = new SetGetPositionReq();
        getPositionReq.setContactUserid(Integer.parseInt(contactUserId));
        getPositionReq.setIsOpen(isOpen);
        // 发送请求
        SocketRequest<SetGetPositionReq, SetGetPositionRsp> request = new SocketRequest<SetGetPositionReq, SetGetPositionRsp>(
                getPositionReq, new NetworkManager2.SocketResponseListener<SetGetPositionRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess,
                            SetGetPositionRsp rspArgs, int errorCode) {
                        // The status extra is written only for a successful reply with a body.
                        // Otherwise the intent is broadcast with whatever it already held under
                        // that key.
                        if (rspArgs != null && isSucess) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    rspArgs.getStatusCode());
                            PrinofenLog.i(TAG,"----doUploadIfGetPosition-----"+rspArgs.getStatusCode());
                        }
                        mService.sendBroadcast(intent);
                    }
                });

        mService.sendRequest(request);
    
    }
    
    
    
    /**
     * Reports the user's location to one account through an OpReq of type 11, with the owner sid
     * from Account2. EXTRA_STATUE_CODE gets the inner status on success, or -1 if the inner reply
     * cannot be parsed. Any other outcome gives the transport error code.
     */
    private void doUploadLoaclInformation(final Intent intent) {

        String openSid = intent.getStringExtra(ACTION_PUBLIC_PLATFORM_CONVERSATION_SID);
        String latitude = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_LATITUDE);
        String longitude = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_LONGITUDE);
        OpReq opReq = new OpReq();
        opReq.setOpReqType("11");
        UploadLocalInformationReq args = new UploadLocalInformationReq();
        args.setContactSid(Integer.parseInt(openSid));
        args.setOwnerSid(Account2.getSid());
        args.setLatitude(latitude);
        args.setLongitude(longitude);
        args.setPrecision("");
        // Inner arguments travel as serialized bytes inside the OpReq next to the type code. The
        // reply carries its own inner message the same way in getOpRsqArg, parsed below.
        opReq.setOpReqArg(args.toByteArray());
        SocketRequest<OpReq, OpRsp> request = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSuccess, OpRsp rspArgs, int errorCode) {
                        PrinofenLog.i(TAG,"----doUploadIfGetPosition--rspArgs-Status--"+(rspArgs != null ? rspArgs.getStatusCode() : errorCode));
                        // The inner reply is parsed only with the transport flag set and an outer
                        // status of 200. The inner status may still differ from 200 and is passed
                        // on as it is.
                        if (isSuccess && rspArgs != null && rspArgs.getStatusCode() == 200) {
                            byte data[] = rspArgs.getOpRsqArg();
                            try {
                                UploadLocalInformationRsp um = ProtoEntity.parseFrom(
                                        new UploadLocalInformationRsp(), data);
                                int code = um.getStatusCode();
                                PrinofenLog.i(TAG,"----doUploadIfGetPosition-----"+um.getStatusCode());
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", code);
                            } catch (Exception e) {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                                e.printStackTrace();
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(request);
    }

    /**
     * Files a complaint through an OpReq of type 9. It reports back like doUploadLoaclInformation:
     * the inner status on success, -1 on a parse failure, the transport error code otherwise. The
     * contact sid extra must parse as an int.
     */
    private void doComplain(final Intent intent) {

        String openSid = intent.getStringExtra(EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_CONTACTSID);
        int type = intent.getIntExtra(EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_TYPE, 0);
        String data = intent.getStringExtra(EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_DATA);
        String reason = intent.getStringExtra(EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_REASON);
        int userId = intent.getIntExtra(EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_USERID, 0);
        OpReq opReq = new OpReq();
        ComplainOpUserOrResourceReq args = new ComplainOpUserOrResourceReq();
        args.setContactSid(Integer.parseInt(openSid));
        args.setType(type);
        args.setData(data);
        args.setReason(reason);
        args.setUserSid(userId);

        opReq.setOpReqType("9");
        opReq.setOpReqArg(args.toByteArray());
        SocketRequest<OpReq, OpRsp> request = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSuccess, OpRsp rspArgs, int errorCode) {

                        if (isSuccess && rspArgs.getStatusCode() == 200) {
                            byte data[] = rspArgs.getOpRsqArg();
                            try {
                                ComplainOpUserOrResourceRsp um = ProtoEntity.parseFrom(
                                        new ComplainOpUserOrResourceRsp(), data);
                                int code = um.getStatusCode();
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", code);
                            } catch (Exception e) {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                                e.printStackTrace();
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(request);
    }

    /**
     * Stores and sends an image message. A new send inserts the message and rich-text rows first
     * and records the new id in the intent as _id; a resend reloads the stored row by that id. The
     * file is then uploaded and the message sent from the upload callback. The exception is a
     * resend that already holds an uploaded card URL.
     */
    @Override
    public void sendImageMessage(final Intent intent, boolean isResend, int messageType,
            int subType) {
        long msgId = -1;
        if (isResend) {
            // The id travels as an int extra. A resend whose intent lacks _id gets -1 and returns
            // just below without touching the database.
            msgId = intent.getIntExtra("_id", -1);
        }
        PrinofenLog.i(TAG, "send image message,isResend=" + isResend + "  msgId=" + msgId);
        if (msgId == -1 && isResend) {//重发图文消息应该已经存入数据库了
            return;
        }
        intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
        String uuid = null;
        String content = null;
        // should do upload and send.
        String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        String messageCType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        String formatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        String filePath = null;
        Cursor cursor = null;
        if (isResend) {
            try {
                // Resends read the message view for content, uuid, content type, target, formatted
                // content and save_path. A missing row clears content, uuid and path, and the
                // resend still goes on.
                cursor = mService.getContentResolver().query(
                        ContentUris.withAppendedId(ProviderUris.messageViewUri, msgId), null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    content = cursor.getString(cursor.getColumnIndex("content"));
                    uuid = cursor.getString(cursor.getColumnIndex("msg_id"));
                    messageCType = cursor.getString(cursor.getColumnIndex("content_type"));
                    target = cursor.getString(cursor.getColumnIndex("target"));
                    cursor.getInt(cursor.getColumnIndex("message_type"));
                    formatContent = cursor.getString(cursor
                            .getColumnIndex("formated_content"));
                    filePath = cursor.getString(cursor.getColumnIndex("save_path"));
                } else {
                    content = null;
                    uuid = null;
                    filePath = null;
                }
            } catch (Exception e) {
                PrinofenLog.e(TAG, e.toString());
                filePath = null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Runs after the cursor is closed, whether or not the row was found.
            updateResendMessage(msgId);
        } else {
            uuid = UUID.randomUUID().toString();
            filePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
            // The stored content is the image path with PrinofenConfig.bigSuffix removed. The
            // rich-text row below keeps the full path.
            content = filePath.replace(PrinofenConfig.bigSuffix, "");
            // The row exists before any upload starts, so a failed upload leaves a row that can
            // later be resent by its id.
            msgId = insertMessage(content, formatContent, uuid, target, subType, messageCType,
                    0);
            // The rich-text row receives the full path, unlike the content column written just
            // above.
            insertRichMessage(msgId, subType, filePath, null);
            // The id is narrowed to int to match the getIntExtra read on resend; ids above
            // Integer.MAX_VALUE would not round-trip.
            intent.putExtra("_id", (int) msgId);
        }

        // Recent-conversation values shared by new sends and resends. The sid is taken from the
        // target URI extra, not from the target itself.
        ContentValues values = new ContentValues();

        values.put("sender_nickname",
                intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
        values.put("last_active_date", DateFormat.format(
                "yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("target", target);
        values.put("message_type", messageType);
        values.put("message_category", 5);
        values.put("sid",
                NetworkUtil.getSidFromUri(intent.getStringExtra("CONVERSATION_TARGET_URI")));
        values.put("message_id", msgId);
        String pubType = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_PUBTYPE);
        // Only the exact string "6" adds subscribe_type 6; an empty or other value leaves that
        // column out.
        if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
            values.put("subscribe_type", 6);
        }
        storeOrUpdateRecentConversation(values);
        if (isResend) {
            ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(formatContent);// 取得cardMessage对象
            if (messageList != null && messageList.size() > 0) {
                CardMessage message = messageList.get(0);
                if (message != null && !StringUtil.isEmpty(message.getCardUrl())
                        && message.getCardUrl().contains("http://")) {
                    sendMessage(intent, msgId, uuid, target, formatContent, messageCType, isResend);
                    return;
                }
            }
        }

        // For a resend the path comes from save_path, for a new send from the image path extra.
        final File file = new File(filePath);// 上传图片
        final String fileLength = String.valueOf(file.length());
        String fileFullName = "";
        // The upload name is the last path segment of content: /sdcard/pic/a.jpg gives a.jpg.
        // Content with no slash, or null content, leaves the name empty.
        if (content != null && content.contains("/")) {
            fileFullName = content.substring(content.lastIndexOf("/") + 1, content.length());
        }
        String fileName = fileFullName;
        // The base upload URL comes from ConfigReader, with the service-level
        // "multiple-ncfp-upload" setting passed as the second argument of the "CMC" lookup.
        String url = ConfigReader.getConfig(
                "CMC",
                ConfigReader.getConfig(mService, "multiple-ncfp-upload", null));
        // The file's MD5 doubles as its upload id. If it cannot be computed, the message is marked
        // failed and nothing is uploaded.
        String fileId = Md5Util.computeFileMd5(file);
        if (TextUtils.isEmpty(fileId)) {
            updateDBonFailed(msgId);
            return;
        }
        // An id of abc and a 2048-byte file give the base URL followed by ?id=abc&filesize=2048.
        url = url + "?" + "id=" + fileId + "&filesize=" + fileLength;
        final long msgID = msgId;
        final String path = filePath;
        final String name = fileName;
        final String uuidnew = uuid;
        final String mTarget = target;
        final String mMessageType = messageCType;

        // The upload task is keyed by the message id narrowed to int; onSucceed removes it with
        // the same key.
        mUpDownloader.upload(UpDownloader.getUploadRequest(url, NetworkUtil.getNetworkType(
                mService)), (int) msgId,
                HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD, "3", target, url, file, "IMG", mService,
                new UpDownloader.UploadCallback() {

                    @Override
                    public void onFailed() {
                        updateDBonFailed(msgID);
                    }

                    @Override
                    public void onProgressUpdate(long finished, long total) {
                        // Progress goes out under the group image-percent action, with the file's
                        // length as the maximum rather than the total the uploader reports.
                        Intent sendPercent = new Intent();
                        sendPercent.putExtra("cn.com.prinofen.logic.sendpic.id", msgID);
                        sendPercent.putExtra("cn.com.prinofen.logic.sendpicindex", finished);
                        sendPercent.putExtra("cn.com.prinofen.logic.sendpicmax", file.length());
                        sendPercent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
                        mService.sendBroadcast(sendPercent);
                    }

                    @Override
                    public void onStart(long total) {

                    }

                    @Override
                    public void onSucceed(Object result) {
                        BaseMessageLogic.mUpDownloader.removeTask((int)msgID);
                        final String res = (String) result;
                        // The id is recomputed from the file and the size taken from the captured
                        // length. The callback's result string is used as the image URL.
                        String id = Md5Util.computeFileMd5(file);
                        String url = res;
                        String size = fileLength;
                        HashMap<String, Integer> sizeMap = ImageSizeHelper.getInstance(mService)
                                .decodeImageSize(path);
                        // Width and height come from decoding the local file; a missing key
                        // becomes the text null through string concatenation.
                        String pictureWidth = "" + sizeMap.get("width");
                        String pictureHeight = "" + sizeMap.get("height");
                        String format = "【图片】";
                        String formatedContent = MessageObjectUtil.buildObjectWithPadding(
                                "IMG", id, url, name, size, pictureWidth,
                                pictureHeight, null, null, format, null, null, null, null, null,
                                null, null, null, null);
                        ContentValues values = new ContentValues();
                        values.put("formated_content", formatedContent);
                        // The formatted content is saved before sending so that a resend finds the
                        // card URL and takes the shortcut above instead of uploading again.
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(ProviderUris.messageUri, msgID), values,
                                null, null);
                        sendMessage(intent, msgID, uuidnew, mTarget, formatedContent, mMessageType,
                                isResend);
                    }

                    @Override
                    public HttpResponse2 getHttpResult(HttpRequest2 request) {
                        return null;
                    }
                });
    }

    /**
     * Sends a several-picture message without any upload; the formatted content already describes
     * the images. New sends insert a row with null content. Resends reload formatted content, uuid
     * and target from the message table. The content type sent is fixed at text/multiplepic.
     */
    @Override
    public void sendMultiPicMessage(Intent intent, boolean isResend, int messageType,
            int subType) {
        long msgId = -1;
        if (isResend) {
            msgId = intent.getIntExtra("_id", -1);
        }
        if (msgId == -1 && isResend) {//重发图文消息应该已经存入数据库了
            return;
        }
        String uuid = null;
        String messageCType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        // should do upload and send.
        String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
        intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP");
        intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE");
        String formatedContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        Cursor cursor = null;
        if (isResend) {
            try {
                // This resend reads messageUri, not the message view. A missing row leaves uuid
                // null, and the intent's formatted content and target stay in use.
                cursor = mService.getContentResolver().query(
                        ContentUris.withAppendedId(ProviderUris.messageUri, msgId), null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    formatedContent = cursor.getString(cursor
                            .getColumnIndex("formated_content"));
                    uuid = cursor.getString(cursor.getColumnIndex("msg_id"));
                    cursor.getString(cursor.getColumnIndex("content_type"));
                    target = cursor.getString(cursor.getColumnIndex("target"));
                    cursor.getInt(cursor.getColumnIndex("message_type"));
                } else {
                    uuid = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            updateResendMessage(msgId);
        } else {
            uuid = UUID.randomUUID().toString();
            msgId = insertMessage(null, formatedContent, uuid, target, subType, messageCType,
                    0);
            intent.putExtra("_id", (int) msgId);
        }
        ContentValues values = new ContentValues();
        values.put("sender_nickname",
                intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
        values.put("last_active_date", DateFormat.format(
                "yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("target", target);
        values.put("message_type", messageType);
        values.put("message_category", 5);
        values.put("message_id", msgId);
        values.put("sid",
                NetworkUtil.getSidFromUri(intent.getStringExtra("CONVERSATION_TARGET_URI")));
        String pubType = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_PUBTYPE);
        if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
            values.put("subscribe_type", 6);
        }
        storeOrUpdateRecentConversation(values);

        sendMessage(intent, msgId, uuid, target, formatedContent, "text/multiplepic",
                isResend);
    }

    /**
     * Looks up the account's nickname in the public-platform table by user_id equal to the
     * conversation target. Returns null when no row matches or the query throws.
     */
    @Override
    protected String getRecentDisplayName(String target) {
        Cursor cursor = null;
        String name = null;
        try {
            cursor = mService.getContentResolver().query(ProviderUris.publicPlatformUri,
                    new String[] {
                        "nick_name"
                    }, "user_id=?", new String[] {
                        String.valueOf(target)
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;

    }

    /**
     * Tells the server a conversation with one account was opened. The target extra, when present,
     * must be a decimal integer; without it the request has no destination user id.
     */
    private void doOpenPublicPlatforConversation(Intent intent) {
        OpenPublicPlatformV5ReqArgs request = new OpenPublicPlatformV5ReqArgs();
        request.setClientType("Android");
        String targetValue = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        if (targetValue != null) {
            request.setDesUserId(Integer.valueOf(targetValue));
        }
        SocketRequest<OpenPublicPlatformV5ReqArgs, OpenPublicPlatformV5RspArgs> socketRequest = new SocketRequest<OpenPublicPlatformV5ReqArgs, OpenPublicPlatformV5RspArgs>(
                request, new NetworkManager2.SocketResponseListener<OpenPublicPlatformV5RspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isSucess,
                            OpenPublicPlatformV5RspArgs rspArgs, int errorCode) {
                        if (rspArgs != null) {
                            PrinofenLog.i("MsgReceiverLogic", "打开公众平台会话：" + rspArgs.getStatusCode());
                        } else {
                            PrinofenLog.i("MsgReceiverLogic", "打开公众平台会话：" + "rspArgs==null");
                        }

                        // Nothing follows this check, so the outcome reaches only the log: no
                        // broadcast is sent and no row is written either way.
                        if (!isSucess || rspArgs == null || 200 != rspArgs.getStatusCode()) {
                            return;
                        }
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Counterpart of doOpenPublicPlatforConversation for closing, with the same target parsing and
     * the same log-only handling of the reply.
     */
    private void doClosePublicPlatforConversation(Intent intent) {
        ClosePublicPlatformV5ReqArgs request = new ClosePublicPlatformV5ReqArgs();
        request.setClientType("Android");
        String targetValue = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        if (targetValue != null) {
            request.setDesUserId(Integer.valueOf(targetValue));
        }
        SocketRequest<ClosePublicPlatformV5ReqArgs, ClosePublicPlatformV5RspArgs> socketRequest = new SocketRequest<ClosePublicPlatformV5ReqArgs, ClosePublicPlatformV5RspArgs>(
                request,
                new NetworkManager2.SocketResponseListener<ClosePublicPlatformV5RspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isSucess,
                            ClosePublicPlatformV5RspArgs rspArgs, int errorCode) {
                        if (rspArgs != null) {
                            PrinofenLog.i("MsgReceiverLogic", "关闭公众平台会话：" + rspArgs.getStatusCode());
                        } else {
                            PrinofenLog.i("MsgReceiverLogic", "关闭公众平台会话：" + "rspArgs==null");
                        }

                        if (!isSucess || rspArgs == null || 200 != rspArgs.getStatusCode()) {
                            return;
                        }
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Builds the socket request the inherited send path uses for text-like messages. The reply
     * listener writes the result into the message row, the rich-text row and the recent
     * conversation. It then broadcasts the request intent with the status code and whether the
     * transport succeeded.
     */
    @Override
    public SocketRequest<?, ?> getTextMessageRequest(final Intent req, final long msgId,
            final String uuid, String msgFormatContent, final String content,
            final String messageCType, boolean isReSend) {
        SVCSendMsg request = new SVCSendMsg();
        request.setPeeruri(req.getStringExtra("CONVERSATION_TARGET_URI"));
        request.setContent(content);
        request.setContentType(messageCType);
        request.setMessageId(uuid);
        request.setEvent(req.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
        request.setSenderNickname(req.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
        request.setSource(req.getStringExtra("CONVERSATION_SOURCE"));
        List<String> supportList = new ArrayList<String>();
        String pubType = req.getStringExtra(EXTRA_PUBLIC_PLATFORM_PUBTYPE);
        String pubUrl = req.getStringExtra(EXTRA_PUBLIC_PLATFORM_PUBURL);
        boolean isOpenDirect = req.getBooleanExtra(EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT, false);
        // For example pubType 6, no direct-open flag and no URL give PublicPlatformArgs[PubType=6;
        // IsOpenDirect=false; PubUrl=null].
        supportList.add("PublicPlatformArgs[PubType=" + pubType + "; IsOpenDirect=" + isOpenDirect
                + "; PubUrl=" + pubUrl + "]");
        request.setSupportList(supportList);

        PrinofenLog.i("MsgReceiverLogic", "PublicPlatform " + request.toString());

        SocketRequest<SVCSendMsg, ACKSendMsg> socketRequest = new SocketRequest<SVCSendMsg, ACKSendMsg>(
                request, new NetworkManager2.SocketResponseListener<ACKSendMsg>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, ACKSendMsg ackSendMsg,
                            int errorCode) {
                        ContentValues params = new ContentValues();
                        int statusCode;
                        String sendDate = "";
                        boolean isSuccess = false;
                        // Without an ack the transport error code stands in as the status, so the
                        // broadcast below always carries some code.
                        if (ackSendMsg != null) {
                            statusCode = ackSendMsg.getStatusCode();
                            PrinofenLog.i("MsgReceiverLogic", ackSendMsg.toString());
                        } else {
                            statusCode = errorCode;
                            PrinofenLog.i("MsgReceiverLogic", "response---" + errorCode);
                        }

                        ContentValues richTextMessagevalues = new ContentValues();
                        // Success needs the transport flag, a non-null ack and status 200. The
                        // create date and sort key then come from the server's send date instead
                        // of the local clock used at insert.
                        if (isSucess && statusCode == 200 && ackSendMsg != null) {

                            if (messageCType.equals("text/pic")) {
                                richTextMessagevalues.put("receive_status", 2); // 成功
                            }
                            // insertMessage stores new rows with send_status 2; this listener
                            // moves them to 1 on success or 3 on failure.
                            params.put("send_status", 1);
                            params.put("error_reason", "");
                            params.put("create_date", formatServerDate(ackSendMsg.getSendDate()));
                            sendDate = getTimeFromServerDate(ackSendMsg.getSendDate());
                            params.put("send_sort_key", sendDate);
                            isSuccess = true;
                        } else {
                            params.put("send_status", 3);
                            if (messageCType.equals("text/pic")) {
                                richTextMessagevalues.put("receive_status", 3); // 失败

                            }
                            // A failed text/object send writes the content argument back into the
                            // content column.
                            if ("text/object".equals(messageCType)) {
                                params.put("content", content);
                            }
                        }
                        // The rich-text status is written only when the ack carries a message id.
                        // Rows are matched by the local message id in conversation_id.
                        if (ackSendMsg!=null&&!TextUtils.isEmpty(ackSendMsg.getMessageId())) {

                            mService.getContentResolver().update(ProviderUris.richTextMessageUri, richTextMessagevalues,
                                    "conversation_id= ?",
                                    new String[] {String.valueOf(msgId)   });
                        }
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(ProviderUris.messageUri, msgId), params,
                                null, null);
                        // The recent conversation gets the server time only on success; sendDate
                        // stays empty otherwise.
                        updateRecentConversation(msgId, isSuccess, sendDate);
                        req.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        req.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", isSucess);
                        mService.sendBroadcast(req);

                        if ("text/object".equals(messageCType)) {
                            switch (statusCode) {
                                case 200:
                                    // do nothing
                                    break;
                            }
                        }
                    }
                });
        return socketRequest;
    }

    @Override
    public void uploadOpenApiRichMediaFile(final Intent intent, final long msgId, final String target,
            File file, final ObjectMsg objectRequest, boolean aAsterisk) {
    }

    /**
     * Fetches recommended accounts through an OpReq of type 10 with list version 0, the requested
     * category (default -1) and page (default 0). The reply is returned in the intent or stored,
     * depending on the category, and the intent is then broadcast.
     */
    private void doGetRecommendPublicPlatformFriend(final Intent intent) {

        OpReq opReq = new OpReq();
        opReq.setOpReqType("10");
        CommendListReq commendListReq = new CommendListReq();
        commendListReq.setRecommendListVersion(0);
        commendListReq.setCategoryId(intent.getIntExtra(EXTRA_CATEGORY_ID, -1));
        commendListReq.setPage(intent.getIntExtra(EXTRA_PAGE, 0));
        opReq.setOpReqArg(commendListReq.toByteArray());
        SocketRequest<OpReq, OpRsp> request = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {
                        // The status extra is set to the outer 200 before parsing, so a parse
                        // failure still reports 200.
                        if (isSucess && rspArgs.getStatusCode() == 200) {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspArgs.getStatusCode());

                            byte[] data = rspArgs.getOpRsqArg();
                            try {
                                HotsListRsp result = ProtoEntity
                                        .parseFrom(new HotsListRsp(), data);
                                List<HotInfo> hotInfo = result.getResult();
                                // An empty list changes nothing: stored recommendations stay and
                                // no list is put in the intent.
                                if (hotInfo.size() > 0) {
                                    if (intent.getIntExtra(EXTRA_CATEGORY_ID, -1) != -1) {
                                        intent.putExtra("hotInfoList", (Serializable)hotInfo);

                                    } else {
                                        //保存推荐的信息
                                        ContentResolver contentResolver = mService
                                                .getContentResolver();
                                        // Only recommendations that are not friends are removed
                                        // first, so accounts already followed keep their rows; the
                                        // new list is then inserted item by item.
                                        contentResolver.delete(ProviderUris.publicPlatformUri,
                                                "is_recommend=? and is_friend =? ", new String[] {
                                                        "1", "false"
                                                });
                                        // One ContentValues is reused and cleared for each item,
                                        // so no column carries over from the item before.
                                        ContentValues values = new ContentValues();
                                        for (HotInfo item : hotInfo) {
                                            values.clear();
                                            values.put("open_sid", item.getSid());
                                            values.put("impresa", item.getImpresa());
                                            values.put("nick_name", item.getNickName());
                                            values.put("number_400", item.getNumber400());
                                            values.put("category_id", item.getCategory());
                                            values.put("portrait_crc", item.getPortraitCrc());
                                            values.put("verify", item.getUserType());
                                            values.put("is_recommend", 1);// 加为推荐好友
                                            values.put("uri", item.getUri());
                                            values.put("_type", "1");
                                            values.put("fans_count", item.getFansCount());
                                            values.put("is_friend", "false");
                                            values.put("user_id", item.getUserid());
                                            contentResolver.insert(
                                                    ProviderUris.publicPlatformUri, values);
                                        }
                                        // Observers are notified once, after all inserts, rather
                                        // than per row.
                                        contentResolver.notifyChange(
                                                ProviderUris.publicPlatformUri, null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(request);

    }

    /**
     * Inserts an outgoing message row and returns its id, or -1 if the insert gave no URI. The row
     * starts read, with send_status 2 and category 4. It gets a require value one above the
     * conversation's last. A positive id triggers a UI-refresh broadcast.
     */
    @Override
    public long insertMessage(String content, String formatedContent, String uuid,
            String target, int messageType, String contentType, int message_category) {
        ContentValues values = new ContentValues();
        // The outer lookup's default is the same key looked up again with an empty default, so the
        // value is the stored bubble id or the empty string.
        String bubbleID_Select = PrinofenConfig.UserShareStore.getString(
                "bubble_selected", PrinofenConfig.UserShareStore.getString(
                        "bubble_selected", ""));
        values.put("bubble_id", bubbleID_Select);// id
        values.put("target", target);// 聊天对象
        values.put("msg_id", uuid);
        // Content carrying the dynamic-emoticon marker is split at it: "hi" + marker + "e3f1"
        // stores content hi and message_md5_id e3f1.
        if (null != content && content.contains("cn.com.prinofen.EXTRA.@&dynamic@&")) {// 获取动态表情ID
            String[] messageSmies = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            values.put("content", messageSmies[0]);
            values.put("message_md5_id", messageSmies[1]);
        } else {
            values.put("content", content);
        }
        values.put("formated_content", formatedContent);
        values.put("create_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        values.put("message_type", messageType);
        values.put("read_status", 1);
        values.put("receive_type", 1);
        values.put("send_flag", 0);
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("send_status", 2);
        values.put("message_category", 4); // 公众平台
        values.put("content_type", contentType);

        // 增加require字段
        Uri queryUri = ProviderUris.messageViewUri;

        Cursor cursor = null;
        try {
            // Reads the conversation's rows sorted by require and takes the last, so the new row
            // gets that value plus one: 41 becomes 42. With no rows, or a value that does not
            // parse, the column is left out and the insert still goes ahead.
            cursor = mService.getContentResolver().query(queryUri, null, "target = ? ",
                    new String[] {
                        target
                    }, new StringBuilder().append("require").toString());
            if (cursor != null && cursor.moveToLast()) {
                values.put("require",
                        Long.parseLong(cursor.getString(cursor.getColumnIndex("require"))) + 1
                                + "");
            }
        } catch (Exception e) {
            PrinofenLog.e(TAG, e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // This flag is handed to the provider together with the row values.
        values.put("SHOULD_NOTIFY_UI", false);

        Uri newUri = mService.getContentResolver().insert(ProviderUris.messageUri, values);
        long messageId = -1;
        if (newUri != null) {
            messageId = ContentUris.parseId(newUri);
        }
        // The broadcast's content_type extra holds the messageType number, not the content type
        // string.
        if (messageId > 0) {
            Intent intent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
            intent.putExtra("content_type", messageType);
            intent.putExtra("content", content);
            intent.putExtra("target", target);
            intent.putExtra("bubble_id", PrinofenConfig.UserShareStore.getString(
                    "bubble_selected", PrinofenConfig.UserShareStore.getString(
                            "bubble_selected", "")));

            mService.sendBroadcast(intent);
        }
        return messageId;
    }

    /**
     * Stores and uploads an audio message. A new send inserts the message, rich-text and audio
     * rows and refreshes the recent conversation. A resend looks the audio metadata up by the
     * stored message's uuid. Both end in uploadAudiosMessage, which sends the report message after
     * a successful upload.
     */
    public void sendAudioMessage(Intent intent) {
        String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        String fileName = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_NAME);
        String fileMd5 = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_MD5);
        long fileSize = intent.getLongExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_SIZE, 0);
        long fileTime = intent.getLongExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_TIME, 0);
        int bitrate = intent.getIntExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_RATE, 7400);
        String filePragma = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_AUDIO_FILE_PRAGMA);
        intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
        ContentResolver resolver = mService.getContentResolver();
        String content = null;
        String uuid = null;
        long msgId;
        // The resend flag decides whether the metadata comes from the stored audio row or stays as
        // read from the extras above.
        if (intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false)) {
            msgId = intent.getIntExtra("_id", -1);
            Cursor cursor = null;
            try {
                // Index 1 of the result is used as the target and index 2 as the uuid. Without a
                // uuid, the target and file metadata from the extras stay in use.
                String[] contentAndTarget = getContentAndTarget(msgId);
                if (contentAndTarget != null && contentAndTarget.length > 0
                        && !TextUtils.isEmpty(contentAndTarget[2])) {
                    cursor = resolver.query(ProviderUris.audioMessageUri, null, "msg_id=?",
                            new String[] {
                                contentAndTarget[2]
                            }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        target = contentAndTarget[1];
                        uuid = contentAndTarget[2];
                        content = cursor.getString(cursor.getColumnIndex("content"));
                        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        filePragma = cursor.getString(cursor.getColumnIndex("file_pragma"));
                        fileMd5 = cursor.getString(cursor.getColumnIndex("file_id"));
                        fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
                        fileTime = cursor.getLong(cursor.getColumnIndex("file_time"));
                        bitrate = cursor.getInt(cursor.getColumnIndex("file_bitrate"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // A resend intent without _id keeps msgId -1 and skips the resend update, yet still
            // reaches the upload call below.
            if (msgId > 0) {
                updateResendMessage(msgId);
            }
        } else {
            uuid = UUID.randomUUID().toString();
            String sendTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            content = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
            // The content extra is also the audio file path. It is stored as message content,
            // handed to insertRichMessage, saved in the audio row, and later opened as the file to
            // upload.
            msgId = insertMessage(content, null, uuid, sendTarget, 11, contentType, 0);
            insertRichMessage(msgId, 3, content, null);
            ContentValues audioValues = new ContentValues();
            audioValues.put("msg_id", uuid);
            audioValues.put("head_target_group_uri", target);
            audioValues.put("content", content);
            audioValues.put("file_name", fileName);
            audioValues.put("file_id", fileMd5);
            audioValues.put("file_size", fileSize);
            audioValues.put("file_time", fileTime);
            audioValues.put("file_bitrate", bitrate);
            audioValues.put("file_pragma", filePragma);
            // The owner id comes from mService.getAppConfigValue(-1), the same call
            // doGetPubPlatformList uses for its version lookup.
            audioValues.put("ower_id", mService.getAppConfigValue(-1));
            resolver.insert(ProviderUris.audioMessageUri, audioValues);
            ContentValues recentValues = new ContentValues();
            recentValues.put("sender_nickname",
                    intent.getStringExtra("CONVERSATION_SENDER_NICKNAME"));
            recentValues.put("last_active_date", DateFormat.format(
                    "yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            recentValues.put("send_sort_key", System.currentTimeMillis());
            recentValues.put("target", sendTarget);
            recentValues.put("message_category", 5);
            recentValues.put("message_type", 3);
            recentValues.put("sid",
                    NetworkUtil.getSidFromUri(intent.getStringExtra("CONVERSATION_TARGET_URI")));
            storeOrUpdateRecentConversation(recentValues);
            // The duration goes to the rich-text row whose save_path equals content, the same path
            // passed to insertRichMessage above.
            ContentValues timeValues = new ContentValues();
            timeValues.put("time_long", fileTime);
            resolver.update(ProviderUris.richTextMessageUri, timeValues, "save_path=? ",
                    new String[] {
                        content
                    });
        }
        // The size handed on is the stored size minus 6, so 1006 becomes 1000. That reduced value
        // goes into the upload URL and the report message.
        uploadAudiosMessage(intent, target, fileName, fileMd5, fileSize - 6, fileTime, bitrate,
                filePragma, content, String.valueOf(msgId), uuid);
    }

    /**
     * Uploads the audio file and, on success, sends the report message. If the file is missing
     * nothing happens and the row keeps its current send status. The URL is the configured
     * public-platform address plus /opfp/blockupload, with the size and the EXTRA_SID value as
     * query parameters.
     */
    private void uploadAudiosMessage(final Intent intent, String target, final String fileName,
            String fileMd5, final long fileSize, long fileTime, int bitrate, String filePragma,
            String filePath, final String msgID, String uuid) {
        File file = new File(filePath);
        if (file.exists()) {
            String sid = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
            intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String url = ConfigReader.getConfig(mService, Account2.getEpid(),
                    "public-platform-address", null) + "/opfp/blockupload?filesize=" + fileSize
                    + "&To=" + sid;
            String uploadUrl = !url.startsWith("http://") ? "http://" + url : url;
            // The upload carries the account credential, and its HTTP calls are executed through
            // mService.executeHttpRequest via getHttpResult.
            mUpDownloader.uploadForPublicPlatformMultimedia(uploadUrl, file,
                    Account2.getCredential(), new UpDownloader.UploadCallback() {

                        @Override
                        public HttpResponse2 getHttpResult(HttpRequest2 request) {
                            return mService.executeHttpRequest(request);
                        }

                        @Override
                        public void onProgressUpdate(long finished, long total) {
                        }

                        @Override
                        public void onSucceed(Object result) {
                            // The uploader's result string becomes the formatted part of the
                            // report message.
                            sendAudioMessage(intent, fileName, String.valueOf(fileSize),
                                    (String) result, String.valueOf(msgID));
                        }

                        @Override
                        public void onFailed() {
                            // A failed upload marks only the message row as failed; the rich-text
                            // row's status is left as it was.
                            ContentValues values = new ContentValues();
                            values.put("send_status", 3);
                            mService.getContentResolver().update(
                                    ContentUris.withAppendedId(ProviderUris.messageUri,
                                            Long.parseLong(msgID)), values, null, null);
                        }

                        @Override
                        public void onStart(long total) {
                        }
                    });
        }
    }

    /**
     * Sends the report text for an uploaded audio file to the account named by the target extra.
     * It then writes success or failure into the message row and its rich-text row.
     */
    protected void sendAudioMessage(Intent intent, String fileName, String fileSize,
            String formatedString, final String msgId) {
        String text = PublicPlatformMessage.buildAudioReportMsg(fileName, fileSize, formatedString);

        PublicPlatformMsgV5ReqArgs request = new PublicPlatformMsgV5ReqArgs();
        request.setClientType("Android");
        request.setContext(text);
        String targetValue = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        // Without a target extra the request goes out with no target user id.
        if (targetValue != null) {
            request.setTargetUserId(Integer.valueOf(targetValue));
        }
        SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs> socketRequest = new SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs>(
                request,
                new NetworkManager2.SocketResponseListener<PublicPlatformMsgV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isSuccess,
                            PublicPlatformMsgV5RspArgs rspArgs, int errorCode) {
                        ContentValues richTextValues = new ContentValues();
                        ContentValues cv = new ContentValues();
                        // A 200 reply gives send_status 1 and receive_status 2; anything else
                        // gives 3 for both, the same codes the text send path uses.
                        if (isSuccess && rspArgs != null && rspArgs.getStatusCode() == 200) {
                            richTextValues.put("receive_status", 2);
                            cv.put("send_status", 1);
                        } else {
                            richTextValues.put("receive_status", 3);
                            cv.put("send_status", 3);
                        }

                        mService.getContentResolver().update(
                                ProviderUris.messageUri,
                                cv,
                                "_id= ?",
                                new String[] {
                                    String.valueOf(msgId)
                                });
                        // Here the rich-text row is matched by the local message id, as in the
                        // text send path.
                        mService.getContentResolver().update(ProviderUris.richTextMessageUri,
                                richTextValues,
                                "conversation_id=? ",
                                new String[] {
                                    msgId
                                });

                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Sets receive_status on the rich-text rows of one local message id. This class calls it with
     * 1 when a download starts and with 3 when one fails; the success callback writes nothing.
     */
    private void updateAutioDownState(final String nid, int i) {
        ContentResolver resolver = mService.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("receive_status", i);
        resolver.update(ProviderUris.richTextMessageUri, cv,
                "conversation_id=?", new String[] {
                    nid
                });
    }

    /**
     * 下载语音
     */
    private void retrievePfAudoFile(final Intent req) {
        // For a normal message, receive_status 1 on its rich-text row means a download is already
        // running, and the call returns. Otherwise the status is set to 1 before starting. A
        // history message skips the row and returns if the file already exists at the save path.
        String state = null;
        Cursor cursor = null;
        final String nid = req.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
        final String fileUrl = req.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_URL");
        String savePath = req.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PATH");
        boolean isHistoryMessage = req.getBooleanExtra("isMix", false);
        if (!isHistoryMessage) {
            try {
                cursor = mService.getContentResolver().query(
                        ProviderUris.richTextMessageUri, null,
                        "conversation_id=?", new String[] {
                            nid
                        }, null);

                if (cursor != null && cursor.moveToFirst()) {

                    state = cursor.getString(cursor
                            .getColumnIndex("receive_status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            PrinofenLog.i("PublicPlatformLogic", "retrievePfAudoFile() try to download audio again");

            // A missing row leaves state null and the download goes ahead; a stored status that is
            // not a decimal integer makes parseInt throw here.
            if ((null != state) && (1 == Integer.parseInt(state))) {
                PrinofenLog.i("PublicPlatformLogic",
                        "retrievePfAudoFile() downloading is in process, new application is canceled!");
                return;
            }
            updateAutioDownState(nid, 1);
        } else {
            // History downloads skip the status bookkeeping entirely, so a failure of such a
            // download is only visible through the download callback.
            File file = new File(savePath);
            if (file.exists()) {
                return;
            }

        }

        UpDownloader.DownloadCallback downloadCallback = new UpDownloader.DownloadCallback() {

            @Override
            public void onStart(long objSize) {
            }

            @Override
            public void onProgressUpdate(long cur, long max) {
            }

            @Override
            public void onSucceed(final String path, final String tempPath) {

            }

            @Override
            public void onFailed() {
                updateAutioDownState(nid, 3);
            }

            @Override
            public void onExpired() {
            }

            @Override
            public HttpResponse2 getHttpResult(HttpRequest2 createResultRequest) {
                return mService.executeHttpRequest(createResultRequest);
            }
        };
        final String url = fileUrl;
        // The download sends the account credential, the client type and the user agent; a failure
        // sets status 3 through the callback above.
        mUpDownloader.downloadForPfMultimedia(url, savePath, Account2.getCredential(), "Android",
                ClientInfo.getUserAgent(mService), downloadCallback);

    }

    /**
     * Requests one page of an account's message history and stores the returned messages as cloud
     * records. Every reply ends in an ACTION_DOWNLOAD_CLOUD_RECORD broadcast; only the successful
     * one carries lastMsgId and pageSize.
     */
    private class CloudHistoryRetrieve {

        private final String mSid;

        private final Intent cloudIntent;

        private final int pageNum;

        /**
         * The sid is parsed as an int only when the request is sent, so it must be a decimal
         * integer string by then.
         */
        public CloudHistoryRetrieve(Intent reqIntent) {
            mSid = reqIntent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
            pageNum = reqIntent.getIntExtra(EXTRA_PP_PAGE_NUM, 0);
            cloudIntent = reqIntent;
            PrinofenLog.i(TAG, "pageNum is " + pageNum);
        }

        public void sendRequest() {

            OpReq opReq = new OpReq();
            // OpReq type 6 carrying the account sid and page number.
            opReq.setOpReqType("6");
            GetOPHistoryMessageReq argsReq = new GetOPHistoryMessageReq();
            argsReq.setOpSid(Integer.parseInt(mSid));
            argsReq.setPageNo(pageNum);
            opReq.setOpReqArg(argsReq.toByteArray());
            SocketRequest<OpReq, OpRsp> socketRequest = new SocketRequest<OpReq, OpRsp>(
                    opReq, new NetworkManager2.SocketResponseListener<OpRsp>() {

                        @Override
                        public void onSocketResponse(boolean isSucess, OpRsp rspArgs,
                                int errorCode) {
                            Cursor cursor = null;
                            // Only a failed call with error code -1 is reported here. Any other
                            // outcome is parsed below, and if that throws, the catch at the end
                            // sends the same bare broadcast.
                            if (!isSucess && errorCode == -1) {
                                Intent errorIntent = new Intent();
                                errorIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
                                mService.sendBroadcast(errorIntent);
                            } else {
                                try {
                                    byte data[] = rspArgs.getOpRsqArg();
                                    GetOPHistoryMessageRsp args = ProtoEntity.parseFrom(
                                            new GetOPHistoryMessageRsp(), data);
                                    PrinofenLog.e("test", args.getStatusCode() + "");
                                    cursor = null;
                                    // Default id used when no stored account has this open_sid;
                                    // whichever value is used must parse as an int for
                                    // storeCloudRecordForPF below.
                                    String openid = "1234567891";
                                    try {
                                        cursor = mService.getContentResolver().query(
                                                ProviderUris.publicPlatformUri,
                                                new String[] {
                                                    "user_id"
                                                }, "open_sid= ?",
                                                new String[] {
                                                    mSid
                                                }, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            openid = cursor.getString(0);
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                    List<OpMessage> messageList = args.getOpMessage();
                                    if (messageList == null) {
                                        Intent errorIntent = new Intent();
                                        errorIntent
                                                .setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
                                        mService.sendBroadcast(errorIntent);
                                    } else {
                                        // A retry first issues a delete on the cloud-record table
                                        // before this page's messages are stored.
                                        if (cloudIntent.getBooleanExtra("is_retry", false)) {
                                            mService.getContentResolver().delete(
                                                    ProviderUris.cloudMessageUri, "no_notify", null);
                                        }
                                        for (OpMessage message : messageList) {
                                            PrinofenLog.i(TAG, message.toString());
                                            mService.getMessageReceiverLogic()
                                                    .storeCloudRecordForPF(message,
                                                            Integer.parseInt(openid), mSid);
                                        }
                                        // lastMsgId carries the total count of cloud records as a
                                        // string and pageSize is 10, both only when the count
                                        // query returned a cursor; otherwise they are null and 0.
                                        Intent mintent = new Intent();
                                        String openid1 = null;
                                        int flag = 0;
                                        try {
                                            cursor = mService.getContentResolver().query(
                                                    ProviderUris.cloudMessageUri, null, null, null,
                                                    null);
                                            if (cursor != null) {
                                                openid1 = String.valueOf(cursor.getCount());
                                                flag = 10;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                        mintent.putExtra("lastMsgId", openid1);
                                        mintent.putExtra("pageSize", flag);
                                        mintent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
                                        mService.sendBroadcast(mintent);
                                    }
                                } catch (Exception e) {
                                    Intent errorIntent = new Intent();
                                    errorIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
                                    mService.sendBroadcast(errorIntent);
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

            mService.sendRequest(socketRequest);
        }

    }

    /**
     * 按发送结果更新订阅会话的状态和内容
     */
    private void updateSubscribeData(int messageType, Intent intent, String content) {
        // Acts only for pubType "6". messageType is compared with 200: 200 sets message_state 1,
        // anything else 3. Both write the font-stripped content prefixed with 我: to the recent row
        // whose target is the literal subscribe_target.
        String pubType = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_PUBTYPE);
        if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
            ContentValues values = new ContentValues();
            if (messageType == 200) {
                values.put("message_state", 1);
                values.put("content",
                        "我:" + FontManager.stripFontTags(content, FontManager.fontCloseTag));
            } else {
                values.put("message_state", 3);
                values.put("content",
                        "我:" + FontManager.stripFontTags(content, FontManager.fontCloseTag));
            }

            mService.getContentResolver().update(ProviderUris.recentConversationUri, values,
                    "target=?", new String[] {
                            "subscribe_target"
                    });

        }
    }

    @Override
    public void downloadImageMessage(Intent intent) {
    }

    /**
     * Decides whether to pull the followed-account list. While a fetch runs it only records the
     * requested version. Otherwise it fetches when the server version is -1 or newer than the
     * stored one. Server 7 and local 5 with type 0 fetch from version 5; server 5 and local 5 with
     * type 0 do nothing and broadcast nothing.
     */
    private void doGetPubPlatformList(Intent aIntent) {

        // The category request is independent of the list fetch and goes out for type 1 even when
        // the list is current or a fetch is running.
        if (aIntent.getIntExtra(EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE, 0) == 1) {
            PrinofenLog.i(TAG, "拉取公众账号所属行业");
            doGetCategoryList();
        }

        long serverListVesion = aIntent.getLongExtra(EXTRA_PUBLIC_PLATFORM_VERSION, -1);
        PrinofenLog.i(TAG, "doGetPubPlatformList.serverListVesion = " + serverListVesion);

        // A later request overwrites an earlier pending version, so at most one rerun is queued.
        if (isGetingPublicPlatormList) {
            publicPlatormListVertion = serverListVesion;
            return;
        }
        // The stored version is read as a string defaulting to 0 and must parse as a long.
        long localListVesion = Long.valueOf(VersionQuery.getPlatformVersion(
                mService.getApplicationContext(), mService.getAppConfigValue(-1), "0"));
        if (serverListVesion == -1 || serverListVesion > localListVesion) {
            isGetingPublicPlatormList = true;
            // Types 1 and 2 request the whole list from version 0; other types ask only for
            // changes since the local version.
            if (aIntent.getIntExtra(EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE, 0) == 1
                    || aIntent.getIntExtra(EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE, 0) == 2) {
                getPublicPlatformList(0, aIntent);
            } else {
                getPublicPlatformList(localListVesion, aIntent);
            }
        } else {
            // Only type 1 reports an up-to-date list, resetting the fetch state and sending both
            // finish broadcasts.
            if (aIntent.getIntExtra(EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE, 0) == 1) {
                isGetingPublicPlatormList = false;
                publicPlatormListVertion = -2;
                mService.sendBroadcast(new Intent(ACTION_DO_NOT_MAIN_MODULE));
                PrinofenLog.i(TAG,
                        "doGetPubPlatformList sendStickyBroadcast to get RecommendPublicFriend");
                mService.sendStickyBroadcast(new Intent(ACTION_PUBFRIEND_LOAD_FINISH));

            }
        }

    }

    /**
     * Requests one page of 20 followed accounts starting at the begin sid extra. From the reply it
     * either requests the next page or finishes the fetch; pages collect in opContactListInfoList
     * and are saved together on the last one.
     */
    private void getPublicPlatformList(long version, final Intent aIntent) {


        GetOPContactListReq args = new GetOPContactListReq();
        args.setOpContactListVersion(version);
        args.setBeginSid(aIntent.getIntExtra(EXTRA_PUBLIC_PLATFORM_BEGIN, 0));
        args.setCount(20);
        LogWriter.appendLog("getPublicPlatformList", "公众好友：开始时间", "Action.log", false, true);
        
        SocketRequest<GetOPContactListReq, GetOPContactListInfoRsp> socketRequest = new SocketRequest<GetOPContactListReq, GetOPContactListInfoRsp>(
                args, new NetworkManager2.SocketResponseListener<GetOPContactListInfoRsp>() {
                    @Override
                    public void onSocketResponse(boolean isSucess, GetOPContactListInfoRsp rspArgs,
                            int errorCode) {
                        // On any failure the fetch ends and the pages that arrived so far are
                        // cleared unsaved, since a partial list would let the stale-friend step
                        // remove accounts. The same finish broadcasts are sent as on
                        // success, so waiting screens are not left hanging.
                        if (rspArgs == null || !isSucess || 200 != rspArgs.getStatusCode()) {
                            isGetingPublicPlatormList = false;
                            opContactListInfoList.clear();
                            mService.sendBroadcast(new Intent(ACTION_DO_NOT_MAIN_MODULE));
                            mService.sendStickyBroadcast(new Intent(ACTION_PUBFRIEND_LOAD_FINISH));
                            return;
                        }
                        // The page's contacts are appended before the flag is checked, so the
                        // final page is part of the saved list.
                        List<OpContactListInfo> listInfos = rspArgs.getOpContactInfo();
                        if (listInfos != null) {
                            for (OpContactListInfo opContactListInfo : listInfos) {
                                opContactListInfoList.add(opContactListInfo);
                            }
                        }
                        PrinofenLog.i(TAG, "unPullFlag:" + rspArgs.getUnPullFlag());
                        // An unPullFlag of 2 asks for another page and 1 marks the last one. Any
                        // other value ends the callback without saving or clearing, and
                        // isGetingPublicPlatormList stays set, so later requests only record their
                        // version.
                        if (rspArgs.getUnPullFlag() == 2) {
                            // The follow-up intent carries only the end sid and the original
                            // broadcast type, so the next page starts after this one.
                            Intent intent = new Intent(ACTION_GET_PUBPLATFORM);
                            intent.putExtra(EXTRA_PUBLIC_PLATFORM_BEGIN, rspArgs.getEndSid());
                            intent.putExtra(
                                    EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE,
                                    aIntent.getIntExtra(
                                            EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE,
                                            0));
                            // The next page is requested with publicPlatormListVertion, which is
                            // -2 unless a request arrived during the fetch.
                            getPublicPlatformList(publicPlatormListVertion,intent);
                            PrinofenConfig.UserShareStore.putBoolean("is_get_public_friend_finish", false);
                        } else if (rspArgs.getUnPullFlag() == 1) {
                            // Cleared before the rerun below, since doGetPubPlatformList only
                            // records the version while this flag is set.
                            isGetingPublicPlatormList = false;
                            ContentResolver contentResolver = mService.getContentResolver();
                            ContentValues values = new ContentValues();
                            // The server's list version is saved on the current user's row in the
                            // user table.
                            values.put("platform_version", rspArgs.getOpContactListVersion());
                            contentResolver.update(ProviderUris.userUri, values, "_id=?",
                                    new String[] {
                                        String.valueOf(PrinofenConfig.getUserId())
                                    });
                            // The queued version is replayed as a new ACTION_GET_PUBPLATFORM
                            // through mService.onStartCommand with no broadcast type, so the
                            // incremental path applies; the queue is then reset to -2.
                            if(publicPlatormListVertion!=-2){
                                mService.onStartCommand(new Intent(
                                        ACTION_GET_PUBPLATFORM).putExtra(
                                        EXTRA_PUBLIC_PLATFORM_VERSION,
                                        publicPlatormListVertion),0, 0);
                                publicPlatormListVertion = -2;
                            }
                            // The whole collected list is saved once, then the buffer is cleared
                            // for the next fetch.
                            savePublicPlatformList(opContactListInfoList);
                            opContactListInfoList.clear();
                            LogWriter.appendLog("getPublicPlatformList", "结束时间", "Action.log", true, true);
                            
                            // The is_get_public_friend_finish flag is set true after a full list
                            // is saved; each follow-up page request sets it false.
                            PrinofenConfig.UserShareStore.putBoolean("is_get_public_friend_finish", true);
                            // Same pair and order of broadcasts as on failure, so receivers cannot
                            // tell a failed load from a full one by these broadcasts alone.
                            mService.sendBroadcast(new Intent(ACTION_DO_NOT_MAIN_MODULE));
                            mService.sendStickyBroadcast(new Intent(ACTION_PUBFRIEND_LOAD_FINISH));
                        }
                    }
                });
        mService.sendRequest(socketRequest);
    }
    
    /**
     * Refreshes the category table through an OpReq of type 1 carrying the stored category version
     * (default 0). The table is rewritten only when the server returns a different version: stored
     * 3 and returned 4 rewrite it, returned 3 leaves it.
     */
    private void doGetCategoryList(){
        long version = PrinofenConfig.GlobalShareStore.getLong("PUBLIC_PLATFORM_CATEGORY_VERSION", 0);
        
        OpReq opReq = new OpReq();
        opReq.setOpReqType("1");
        GetCategoryListReq categoryListReq = new GetCategoryListReq();
        categoryListReq.setCategoryListVersion(version);
        opReq.setOpReqArg(categoryListReq.toByteArray());
        SocketRequest<OpReq, OpRsp> request = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {
                        if (isSucess && rspArgs.getStatusCode() == 200) {
                            byte data[] = rspArgs.getOpRsqArg();
                            try {
                                GetCategoryListRsp args = ProtoEntity.parseFrom(
                                        new GetCategoryListRsp(), data);
                                PrinofenLog.i(TAG,"doGetCategoryList.statusCode=" + args.getStatusCode());
                                List<CategoryInfo> infos = args
                                        .getCategoryInfo();
                                long newVersion = args.getCategoryListVersion();
                                if (version != newVersion) {
                                    savePublicPlatformCategoryList(infos, newVersion);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PrinofenLog.e(TAG,"doGetCategoryList error");
                            }
                        }

                    }
                });
        mService.sendRequest(request);
 
    }

    /**
     * Searches accounts through an OpReq of type 4 and returns matches in the intent's queryBundle
     * under queryInfoList, each as a PublicPlatformContact. Keyword and search type are set only
     * when both are non-empty, and the type must then parse as an int.
     */
    private void doSearchPublicFriends(final Intent aIntent) {


        OpReq opReq = new OpReq();
        QueryOpUserReq queryOpUserReq = new QueryOpUserReq();
        String searchKey = aIntent.getStringExtra(EXTRA_SEARCH_FRIENDS_KEYWORD);
        String searchType = aIntent.getStringExtra(EXTRA_SEARCH_FRIENDS_TYPE);
        if (!TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(searchType)) {
            queryOpUserReq.setKeyword(searchKey);
            queryOpUserReq.setSearchType(Integer.parseInt(searchType));
        }
        opReq.setOpReqType("4");
        opReq.setOpReqArg(queryOpUserReq.toByteArray());
        PrinofenLog.i("test", opReq.toString());
        SocketRequest<OpReq, OpRsp> socketRequest = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {
                        QueryOpUseRsp args = null;
                        // Without a reply body the transport error code is broadcast at once.
                        if (rspArgs == null) {
                            aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                            mService.sendBroadcast(aIntent);
                        } else {
                            if (rspArgs == null || !isSucess || 200 != rspArgs.getStatusCode()) {

                            } else {
                                byte data[] = rspArgs.getOpRsqArg();
                                try {
                                    args = ProtoEntity.parseFrom(new QueryOpUseRsp(), data);
                                    List<QueryInfo> list = args.getResult();
                                    ArrayList<PublicPlatformContactParser.PublicPlatformContact> result = new ArrayList<PublicPlatformContactParser.PublicPlatformContact>();
                                    // A non-empty result becomes the bundle. An empty one sets -1,
                                    // but args is non-null after parsing, so the status below
                                    // replaces that -1; an empty search shows only as a missing
                                    // queryBundle.
                                    if (list != null && !list.isEmpty()) {
                                        for (QueryInfo info : list) {
                                            PublicPlatformContactParser.PublicPlatformContact contact = new PublicPlatformContactParser.PublicPlatformContact();
                                            contact.setmNumber400(info.getNumber400());
                                            contact.setNickName(info.getNickName());
                                            contact.setmImpresa(info.getImpresa());
                                            contact.setmIsFriend(String.valueOf(info.getIsFriend()));
                                            contact.setOpenSid(info.getSid() + "");
                                            contact.setPortrait(info.getUri());
                                            contact.setmVerify(String.valueOf(info.getUserType()));
                                            contact.setmPortrait_crc(String.valueOf(info.getPortraitCrc()));
                                            result.add(contact);
                                            PrinofenLog.i("test", info.toString());
                                        }
                                        Bundle bundle = new Bundle();
                                        if (!result.isEmpty()) {
                                            bundle.putSerializable("queryInfoList", result);
                                            aIntent.putExtra("queryBundle", bundle);
                                        }
                                    } else {
                                        aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // When parsing failed or was skipped, args is null and the transport
                            // error code is reported instead of the inner status.
                            int statusCode;
                            if (args != null) {
                                statusCode = isSucess ? args.getStatusCode() : errorCode;
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                            } else {
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                            }
                            mService.sendBroadcast(aIntent);
                        }
                    }

                });
        mService.sendRequest(socketRequest);

    }

    /**
     * Loads one account's full profile through an OpReq of type 7, parsing the op id from the
     * extra when it is non-empty. On success the profile and the reply status go into the intent;
     * a parse failure sends the intent without either.
     */
    private void doGetPublicFriendsInfo(final Intent aIntent) {
        String openId = aIntent.getStringExtra(EXTRA_GET_PUBLIC_INFO_OPID);
        OpReq opReq = new OpReq();
        opReq.setOpReqType("7");
        GetOPInfoReq opInfoReq = new GetOPInfoReq();
        if (!TextUtils.isEmpty(openId)) {
            opInfoReq.setOpId(Integer.parseInt(openId));
        }

        opReq.setOpReqArg(opInfoReq.toByteArray());
        SocketRequest<OpReq, OpRsp> socketRequest = new SocketRequest<OpReq, OpRsp>(opReq,
                new NetworkManager2.SocketResponseListener<OpRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {
                        GetOPInfoRsp args = null;
                        if (!isSucess || 200 != rspArgs.getStatusCode()) {
                            aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        } else {
                            try {
                                byte data[] = rspArgs.getOpRsqArg();
                                args = ProtoEntity.parseFrom(new GetOPInfoRsp(), data);
                                PublicPlatformContactParser.PublicPlatformContact publicPlatformContact = new PublicPlatformContactParser.PublicPlatformContact();
                                if (args != null) {
                                    OPInfo opInfo = args.getOpInfo();
                                    PrinofenLog.i("test", opInfo.toString());
                                    publicPlatformContact.setNickName(opInfo.getNickName());
                                    publicPlatformContact.setmImpresa(opInfo.getImpresa());
                                    publicPlatformContact.setmIsFriend(String.valueOf(opInfo
                                            .getIsFriend()));
                                    publicPlatformContact.setOpenSid(opInfo.getSid() + "");
                                    publicPlatformContact.setmUserID(String.valueOf(opInfo
                                            .getUserId()));
                                    publicPlatformContact.setPortrait(opInfo.getUri());
                                    publicPlatformContact.setmPortrait_crc(String.valueOf(opInfo
                                            .getPortraitCrc()));
                                    publicPlatformContact.setmAddress(opInfo.getAddress());
                                    publicPlatformContact.setmEmail(opInfo.getEmail());
                                    publicPlatformContact.setmNumber400(opInfo.getNumber400());
                                    publicPlatformContact.setmTelephone(opInfo.getTelphone());
                                    publicPlatformContact.setmVerify(String.valueOf(opInfo
                                            .getUserType()));
                                    publicPlatformContact.setAuthDesc(opInfo.getAuthDesc());
                                    publicPlatformContact.setmMenu(opInfo.getMenu());
                                    publicPlatformContact.setmIsPosition(opInfo.getIsPosition());
                                    publicPlatformContact.setOpContactMainType(opInfo
                                            .getOpContactMainType());
                                    publicPlatformContact.setOpContactMainName(opInfo
                                            .getOpContactMainName());
                                    publicPlatformContact.setOpContactType(opInfo
                                            .getOpContactType());
                                    publicPlatformContact.setIsDirect(opInfo.getIsDirect());
                                    publicPlatformContact.setHomUrl(opInfo.getHomUrl());

                                    // The category name comes from the local table filled by
                                    // doGetCategoryList; an unknown id leaves the business field
                                    // empty.
                                    ContentResolver contentResolver = mService.getContentResolver();
                                    Cursor cursor = null;
                                    String category = "";
                                    try {
                                        cursor = contentResolver.query(
                                                ProviderUris.publicPlatformCategoryUri, null,
                                                "category_id = ? ",
                                                new String[] {
                                                    String.valueOf(opInfo.getCategory())
                                                }, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            category = cursor.getString(cursor
                                                    .getColumnIndex("category_name"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null && !cursor.isClosed()) {
                                            cursor.close();
                                        }
                                    }
                                    publicPlatformContact.setmBusiness(category);

                                    aIntent.putExtra(EXTRA_PUBLIC_INFO, publicPlatformContact);
                                    aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                            rspArgs.getStatusCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mService.sendBroadcast(aIntent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Follows an account through an OpReq of type 2. An empty sid is answered at once with status
     * -1 and no request.
     */
    private void doAddPublicFriends(final Intent aIntent) {
        String openSid = aIntent.getStringExtra(EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID);

        OpReq opReq = new OpReq();
        opReq.setOpReqType("2");
        AddOpUserReq addOpUserReq = new AddOpUserReq();

        if (!TextUtils.isEmpty(openSid)) {
            addOpUserReq.setContactSid(Integer.parseInt(openSid));
            opReq.setOpReqArg(addOpUserReq.toByteArray());
            SocketRequest<OpReq, OpRsp> socketRequest = new SocketRequest<OpReq, OpRsp>(opReq,
                    new NetworkManager2.SocketResponseListener<OpRsp>() {

                        @Override
                        public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {

                            AddOpUseRsp args = null;
                            if (isSucess && 200 == rspArgs.getStatusCode()) {
                                try {
                                    byte data[] = rspArgs.getOpRsqArg();
                                    args = ProtoEntity.parseFrom(new AddOpUseRsp(), data);
                                    ContentResolver contentResolver = mService
                                            .getContentResolver();
                                    Cursor cursor = null;
                                    // Only an existing local row is marked as a friend with _type
                                    // 1; no row is inserted. The marking happens whatever status
                                    // the inner reply carries.
                                    try {
                                        cursor = contentResolver.query(
                                                ProviderUris.publicPlatformUri, null,
                                                "open_sid = ? ", new String[] {
                                                    openSid
                                                }, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("_type", 1);
                                            contentValues.put("is_friend", "true");
                                            contentResolver.update(ProviderUris.publicPlatformUri,
                                                    contentValues, "open_sid = ? ",
                                                    new String[] {
                                                        openSid
                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            int statusCode;
                            // The inner status is reported when the reply parsed; otherwise the
                            // transport error code.
                            if (args != null) {
                                statusCode = isSucess ? args.getStatusCode() : errorCode;
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                            } else {
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                            }
                            mService.sendBroadcast(aIntent);
                        }
                    });
            mService.sendRequest(socketRequest);
        } else {
            aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
            mService.sendBroadcast(aIntent);
        }
    }

    /**
     * Unfollows an account through an OpReq of type 3; with an empty sid nothing is sent and
     * nothing is broadcast. An inner status of 200 together with a user id removes the account row
     * and that conversation's local data.
     */
    private void doDeletePublicFriends(final Intent aIntent) {
        String openSid = aIntent.getStringExtra(EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID);
        final String userId = aIntent.getStringExtra(EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID);

        OpReq opReq = new OpReq();
        opReq.setOpReqType("3");
        DelOpUserReq delOpUserReq = new DelOpUserReq();
        if (!TextUtils.isEmpty(openSid)) {
            delOpUserReq.setContactSid(Integer.parseInt(openSid));
            opReq.setOpReqArg(delOpUserReq.toByteArray());
            SocketRequest<OpReq, OpRsp> socketRequest = new SocketRequest<OpReq, OpRsp>(opReq,
                    new NetworkManager2.SocketResponseListener<OpRsp>() {

                        @Override
                        public void onSocketResponse(boolean isSucess, OpRsp rspArgs, int errorCode) {

                            DelOpUseRsp args = null;
                            if (isSucess && 200 == rspArgs.getStatusCode()) {
                                try {
                                    byte data[] = rspArgs.getOpRsqArg();
                                    args = ProtoEntity.parseFrom(new DelOpUseRsp(), data);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Local cleanup needs a parsed reply and an inner status of 200; a
                            // failed call or parse reports the transport error code.
                            if (isSucess && args != null) {
                                int statusCode = isSucess ? args.getStatusCode() : errorCode;
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                                if (statusCode == 200 && !TextUtils.isEmpty(userId)) {
                                    ContentResolver contentResolver = mService
                                            .getContentResolver();

                                    String[] projection = {
                                            "is_recommend"
                                    };
                                    // The account row is deleted only if one exists for this sid.
                                    Cursor cursor = contentResolver.query(
                                            ProviderUris.publicPlatformUri, projection,
                                            "open_sid=?", new String[] {
                                                openSid
                                            }, null);
                                    try {
                                        if (cursor != null && cursor.moveToFirst()) {

                                            contentResolver.delete(ProviderUris.publicPlatformUri,
                                                    "open_sid=?", new String[] {
                                                        openSid
                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                    // Rich-text rows go first because their selection finds them
                                    // through a subquery on the message table by target; deleting
                                    // messages first would leave them unmatched.
                                    contentResolver
                                            .delete(ProviderUris.richTextMessageUri,
                                                    "conversation_id in (select _id from message where target = ?) ",
                                                    new String[] {
                                                        userId
                                                    });
                                    contentResolver.delete(ProviderUris.messageUri,
                                            "target = ? ", new String[] {
                                                userId
                                            });
                                    contentResolver
                                            .delete(ProviderUris.recentConversationUri,
                                                    "target = ?",
                                                    new String[] {
                                                        userId
                                                    });
                                }
                            } else {
                                aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                            }
                            mService.sendBroadcast(aIntent);
                        }
                    });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Turns message push for one account on or off. The account's _type is read from the local
     * table (default 1) and sent with the user id and the switch. The user id extra must parse as
     * an int, or nothing is sent.
     */
    private void doSetOpenOrCloseUserConfig(final Intent aIntent) {
        String myUserID = aIntent.getStringExtra(EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID);
        final boolean openOrClose = aIntent.getBooleanExtra(EXTRA_PUBLIC_OPEN_OR_CLOSE, true);
        Cursor cursor = null;
        int accountType = 1;
        try {
            cursor = mService.getContentResolver().query(ProviderUris.publicPlatformUri,
                    new String[] {
                        "_type"
                    }, "user_id = ? ", new String[] {
                        myUserID
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                String str = cursor.getString(0);
                if (!TextUtils.isEmpty(str)) {
                    accountType = Integer.parseInt(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        SetOpUserPushConfigReq opUserConfigReq = new SetOpUserPushConfigReq();
        opUserConfigReq.setContactUserid(Integer.parseInt(myUserID));
        opUserConfigReq.setIsOpen(openOrClose);
        opUserConfigReq.setAccountType(accountType);
        SocketRequest<SetOpUserPushConfigReq, SetOpUserPushConfiRsp> opInfoReq = new SocketRequest<SetOpUserPushConfigReq, SetOpUserPushConfiRsp>(
                opUserConfigReq,
                new NetworkManager2.SocketResponseListener<SetOpUserPushConfiRsp>() {

                    @Override
                    public void onSocketResponse(boolean isSucess, SetOpUserPushConfiRsp rspArgs,
                            int errorCode) {

                        // The reply's status wins over the transport error code whenever a reply
                        // arrived; the requested switch is echoed back in the intent.
                        int responseCode = errorCode;
                        if (rspArgs != null) {
                            responseCode = rspArgs.getStatusCode();
                        }
                        aIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", responseCode);
                        aIntent.putExtra(EXTRA_PUBLIC_OPEN_OR_CLOSE, openOrClose);
                        if (isSucess && 200 == responseCode) {
                            // On success is_receive becomes 1 for on and 2 for off on the matching
                            // account row, and observers of the table are notified.
                            ContentValues values = new ContentValues();
                            if (openOrClose) {
                                values.put("is_receive", 1);
                            } else {
                                values.put("is_receive", 2);
                            }
                            PrinofenLog.i("tester", "myUserID=" + myUserID);
                            if (!TextUtils.isEmpty(myUserID)) {
                                PrinofenLog.i("", "Switch and Save 'NOTIFY' to "
                                        + values.getAsString("is_receive"));
                                int updateIndex = mService.getContentResolver().update(
                                        ProviderUris.publicPlatformUri, values,
                                        "user_id = ? ", new String[] {
                                            myUserID
                                        });
                                PrinofenLog.i("tester", "updateIndex=" + updateIndex);
                                mService.getContentResolver().notifyChange(
                                        ProviderUris.publicPlatformUri, null);
                            } else {
                                PrinofenLog.i("", "mOpenId is a Empty String!");
                            }
                        }
                        mService.sendBroadcast(aIntent);
                    }
                });
        mService.sendRequest(opInfoReq);

    }

    /**
     * Starts a history request only for a non-zero page number; page 0 or a missing extra sends
     * and broadcasts nothing.
     */
    private void doGetOPHistoryMessage(final Intent aIntent) {
        aIntent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
        int pageNum = aIntent.getIntExtra(EXTRA_PP_PAGE_NUM, 0);
        if (pageNum != 0) {
            new CloudHistoryRetrieve(aIntent).sendRequest();
        }
    }

    /**
     * 保存公众平台信息
     * 
     * @param opContactListInfoList
     */
    private void savePublicPlatformList(List<OpContactListInfo> opContactListInfoList) {
        // An empty or null list returns before any change, so stored friend rows are not removed
        // when the server sends no contacts.
        if (opContactListInfoList == null || opContactListInfoList.isEmpty()) {
            PrinofenLog
                    .i(TAG,
                            "savePublicPlatformList.opContactListInfoList is null or empty");
            return;
        }
        for (OpContactListInfo opContactListInfo : opContactListInfoList) {
            PrinofenLog.i(TAG, opContactListInfo.toString());
        }
        PrinofenLog.i(TAG,
                "savePublicPlatformList.opContactListInfoList.size = "
                        + opContactListInfoList.size());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Cursor cursor = null;
        // Holds the open_sids of rows marked as friends; each incoming contact removes its own,
        // and what remains is deleted in the batch. Stored 101, 102, 103 with incoming 101, 103,
        // 104 update 101 and 103, insert 104 and delete 102.
        HashSet<String> sets = new HashSet<String>();
        try {
            cursor = mService.getContentResolver().query(
                    ProviderUris.publicPlatformUri,
                    new String[] {
                        "open_sid"
                    }, "is_friend = 'true'", null, null);
            while (cursor != null && cursor.moveToNext()) {
                sets.add(cursor.getString(cursor.getColumnIndex("open_sid")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();

        for (OpContactListInfo opContactListInfo : opContactListInfoList) {
            // Values are cleared per contact, and every row written here gets is_friend true,
            // whether updated or inserted.
            values.clear();
            String openSid = String.valueOf(opContactListInfo.getSid());
            values.put("user_id", opContactListInfo.getUserId());
            values.put("open_sid", openSid);
            values.put("uri", opContactListInfo.getUri());
            values.put("nick_name", opContactListInfo.getNickName());
            values.put("impresa", opContactListInfo.getImpresa());
            values.put("portrait_crc", opContactListInfo.getPortraitCrc());
            values.put("category_id", opContactListInfo.getCategory());
            values.put("verify", opContactListInfo.getUserType());
            values.put("custom_menu", opContactListInfo.getMenu());
            values.put("number_400", opContactListInfo.getNumber400());
            values.put("address", opContactListInfo.getAddress());
            values.put("email", opContactListInfo.getEmail());
            values.put("mobile_no", opContactListInfo.getTelephone());
            values.put("description", opContactListInfo.getDescription());
            values.put("is_friend", "true");
            values.put("fans_count", opContactListInfo.getFansCount());
            values.put("_type", opContactListInfo.getOpUserType());
            values.put("is_receive", opContactListInfo.getIsReceiveMessage());
            values.put("isGetPosition", opContactListInfo.getIsGetPosition());
            values.put("isNeedPositionSet", opContactListInfo.getIsNeedPositionSet());
            values.put("opContactType", opContactListInfo.getOpContactType());
            values.put("isDirect", opContactListInfo.getIsDirect());
            values.put("homUrl", opContactListInfo.getHomUrl());
            
            NetworkUtil.putSid(values);
            // Whether a row exists decides update or insert. If the query throws, no operation is
            // queued for that contact, but its sid is still removed below, so its row is not
            // deleted.
            try {
                cursor = mService.getContentResolver().query(ProviderUris.publicPlatformUri, null,
                        "open_sid = ?", new String[] {
                            openSid
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ContentProviderOperation operation = ContentProviderOperation
                            .newUpdate(ProviderUris.publicPlatformUri)
                            .withValues(values)
                            .withSelection("open_sid=?", new String[] {
                                openSid
                            }).build();
                    operations.add(operation);
                } else {

                    ContentProviderOperation operation = ContentProviderOperation
                            .newInsert(ProviderUris.publicPlatformUri).withValues(values).build();
                    operations.add(operation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            sets.remove(openSid);
        }
        if (!sets.isEmpty()) {
            // The leftover sids form a quoted IN list such as open_sid in ('102','105') once the
            // trailing comma is dropped, and the delete is limited to rows still marked as
            // friends.
            StringBuffer selection = new StringBuffer("open_sid in (");
            for (String item : sets) {
                selection.append("'").append(item).append("'").append(",");
            }
            int index = selection.toString().lastIndexOf(",");
            if (index != -1) {
                selection.deleteCharAt(index);
            }
            selection = selection.append(")");
            ContentProviderOperation operation = ContentProviderOperation
                    .newDelete(ProviderUris.publicPlatformUri)
                    .withSelection(
                            selection.toString() + " and is_friend = 'true'", null).build();
            operations.add(operation);
        }
        sets.clear();
        try {
            // The queued updates, inserts and delete go to the provider in one batch; a failing
            // batch is only logged, and observers are notified anyway.
            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        mService.getContentResolver().notifyChange(ProviderUris.publicPlatformUri, null);

    }

    /**
     * Replaces the whole category table with the given list and then stores its version. An empty
     * or null list returns first, leaving the table and the stored version unchanged, so the next
     * request sends the old version again.
     */
    private void savePublicPlatformCategoryList(List<CategoryInfo> categoryInfos, long newVersion) {

        if (categoryInfos == null || categoryInfos.isEmpty()) {
            return;
        }

        ContentResolver contentResolver = mService.getContentResolver();
        contentResolver.delete(ProviderUris.publicPlatformCategoryUri, null, null);
        ContentValues contentValues = new ContentValues();
        // contentValues is cleared after each insert so the next category starts with no leftover
        // columns.
        for (CategoryInfo categoryInfo : categoryInfos) {
            contentValues.put("category_id", categoryInfo.getCategoryId());
            contentValues.put("category_name", categoryInfo.getCategoryName());
            contentResolver.insert(ProviderUris.publicPlatformCategoryUri, contentValues);
            contentValues.clear();
        }
        
        PrinofenConfig.GlobalShareStore.putLong("PUBLIC_PLATFORM_CATEGORY_VERSION", newVersion);
        mService.getContentResolver().notifyChange(ProviderUris.publicPlatformCategoryUri, null);
    }

}
