/*
 * Carries out the friend-circle requests that arrive as Intents and reports each result to an
 * Action callback. Each handler reads its payload from the intent extra keyed by the action
 * string. It sends a POST to the named servlet with the account credential and, in the response
 * handler, updates the local FriendCircleDao cache before reporting a status object. Publishing a
 * rich theme first uploads its files one after another through UpDownloader and only then posts
 * the content. Pulling the feed either syncs the server queue, reads a page from the local
 * database, or fetches a page from the server. While incoming rich content is converted,
 * thumbnails are fetched with blocking calls and written under external storage.
 */
package com.obvalin.sdk.imps.bop.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.network.NetworkManager;
import com.obvalin.sdk.common.util.FileUtil;
import com.obvalin.sdk.common.util.MD5Util;
import com.obvalin.sdk.friendcircle.CancelPraiseReqArgs;
import com.obvalin.sdk.friendcircle.DeleteCommentReqArgs;
import com.obvalin.sdk.friendcircle.DeleteFriendInfoReqArgs;
import com.obvalin.sdk.friendcircle.DeleteSyncQueueReqArgs;
import com.obvalin.sdk.friendcircle.FriendInfo;
import com.obvalin.sdk.friendcircle.GetFriendInfoOneReqArgs;
import com.obvalin.sdk.friendcircle.GetFriendInfoReqArgs;
import com.obvalin.sdk.friendcircle.GetFriendInfoRspArgs;
import com.obvalin.sdk.friendcircle.GetHomePageReqArgs;
import com.obvalin.sdk.friendcircle.GetHomePageRspArgs;
import com.obvalin.sdk.friendcircle.PublishInfoReqArgs;
import com.obvalin.sdk.friendcircle.PublistInfoRspArgs;
import com.obvalin.sdk.friendcircle.SendCommentReqArgs;
import com.obvalin.sdk.friendcircle.SendCommentRspArgs;
import com.obvalin.sdk.friendcircle.SendPraiseReqArgs;
import com.obvalin.sdk.friendcircle.SendPraiseRspArgs;
import com.obvalin.sdk.friendcircle.SyncFriendInfoReqArgs;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.friendcircle.dao.ContentData;
import com.obvalin.sdk.imps.bop.friendcircle.dao.FriendCircleCommentData;
import com.obvalin.sdk.imps.bop.friendcircle.dao.FriendCircleDao;
import com.obvalin.sdk.imps.bop.friendcircle.dao.FriendCircleThemeData;
import com.obvalin.sdk.imps.bop.friendcircle.dao.RichContentData;
import com.obvalin.sdk.imps.bop.friendcircle.inter.CommentInfo;
import com.obvalin.sdk.imps.bop.friendcircle.inter.DeleteCommentArgs;
import com.obvalin.sdk.imps.bop.friendcircle.inter.DownloadRichThemeFileRequest;
import com.obvalin.sdk.imps.bop.friendcircle.inter.DownloadRichThemeFileResponse;
import com.obvalin.sdk.imps.bop.friendcircle.inter.GetHomeInfosArgs;
import com.obvalin.sdk.imps.bop.friendcircle.inter.GetHomeInfosResponse;
import com.obvalin.sdk.imps.bop.friendcircle.inter.GetThemeDetailsResponse;
import com.obvalin.sdk.imps.bop.friendcircle.inter.HomeFriendInfo;
import com.obvalin.sdk.imps.bop.friendcircle.inter.PullFriendInfoResponse;
import com.obvalin.sdk.imps.bop.friendcircle.inter.PushlistResponse;
import com.obvalin.sdk.imps.bop.friendcircle.inter.RichFileInfo;
import com.obvalin.sdk.imps.bop.friendcircle.inter.RichMessageContent;
import com.obvalin.sdk.imps.bop.friendcircle.inter.SendCommentArgs;
import com.obvalin.sdk.imps.bop.friendcircle.inter.SubjectInfo;
import com.obvalin.sdk.imps.bop.friendcircle.inter.SubjectInfoType;
import com.obvalin.sdk.imps.bop.friendcircle.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.protocol.http.UpDownloader;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.imps.utils.NCFTPUri;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈模块
 */
public class FriendCircleLogic extends BaseLogic {

    private final String TAG = "FriendCircleLogic";

    /**
     * Each action string does two jobs: it selects the handler in onHandleAction, and it is also
     * the extra key that handler reads its payload from. A caller must put the payload under the
     * same string it sets as the intent action.
     */
    public static final String ACTION_PUBLISH_TEXT_THEME =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_TEXT_THEME";
    public static final String ACTION_PUBLISH_RICH_THEME =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_RICH_THEME";
    public static final String ACTION_DELETE_THEME =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_THEME";
    public static final String ACTION_SEND_PRAISE = "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_PRAISE";
    public static final String ACTION_CANCEL_PRAISE =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_CANCEL_PRAISE";
    public static final String ACTION_SEND_COMMENT =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_COMMENT";
    public static final String ACTION_DELETE_COMMENT =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_COMMENT";
    public static final String ACTION_PULL_CIRCLE_INFO =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_CIRCLE_INFO";
    public static final String ACTION_GET_THEME_IFNO =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_GET_THEME_IFNO";
    public static final String ACTION_PULL_HOME_PAGE =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_HOME_PAGE";
    public static final String ACTION_DOWNLOAD_RICH_FILE =
            "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DOWNLOAD_RICH_FILE";

    /**
     * Servlet names passed to FriendCircleUtil.getHttpRequest, which builds the POST for that
     * endpoint. Each handler below uses exactly one of them, and the sync path adds a follow-up
     * call to the delete-sync-queue servlet.
     */
    public static final String SERVLET_PUBLISH = "publishinfo";

    public static final String SERVLET_SYNC_FRIEND_INFO = "syncfriendinfo";

    public static final String SERVLET_DELETE_FRIEND_INFO = "deletefriendinfo";

    public static final String SERVLET_DELETE_COMMENT = "deletecomment";

    public static final String SERVLET_PRAISE = "praise";

    public static final String SERVLET_CANCLE_PRAISE = "cancelpraise";

    public static final String SERVLET_COMMENT = "comment";

    public static final String SERVLET_GET_FRIEND_INFO_ONE = "getfriendinfoone";

    public static final String SERVLET_GET_FRIEND_INFO = "getfriendinfo";

    public static final String SERVLET_DELETE_SYNC_QUEUE = "deletesyncqueue";

    public static final String SERVLET_GET_HOME_PAGE = "gethomepage";

    public static final String NOTIFY_FRIEND_CIRCLE_NEW_COMMENT = "NewCommentNtfArgs";

    public static final String NOTIFY_FRIEND_CIRCLE_NEW_THEME = "NewFriendInfoNtfArgs";

    /**
     * getAction returns this list itself, not a copy. The constructor replaces the list created
     * here with a freshly filled one.
     */
    private List<String> actions = new ArrayList<String>();

    /**
     * One instance serves both the chained rich-file uploads in uploadRichTheme and the chunked
     * downloads in downloadRichFile.
     */
    protected final UpDownloader mUpDownloader;

    /**
     * Taken from bzLogicManager at construction and passed to every FriendCircleDao, UserDataStore
     * and NCFTPUri call, so all cache access goes through this one context.
     */
    private Context context;

    private BzLogicManager bzLogicManager;

    /**
     * Timeouts in milliseconds: 1000 to connect and 2000 to read. They are set only on the
     * thumbnail GET in downloadThumAndSaveLocal, which runs as a blocking call inside response
     * handling, so they cap how long each thumbnail can hold that work up.
     */
    private static final int CONNECT_TIMEOUT = 1 * 1000;
    private static final int LOADER_READ_TIMEOUT = 2 * 1000;

    /**
     * Keeps the manager for sending requests, reads the context from it and registers all eleven
     * ACTION_ constants, one entry each. A new action needs both an entry here and a branch in
     * onHandleAction to be served.
     */
    public FriendCircleLogic(BzLogicManager bzLogicManager) {
        this.bzLogicManager = bzLogicManager;
        mUpDownloader = new UpDownloader();
        this.context = bzLogicManager.getContext();
        actions = new ArrayList<String>();
        actions.add(ACTION_PUBLISH_TEXT_THEME);
        actions.add(ACTION_PUBLISH_RICH_THEME);
        actions.add(ACTION_CANCEL_PRAISE);
        actions.add(ACTION_DELETE_COMMENT);
        actions.add(ACTION_DELETE_THEME);
        actions.add(ACTION_GET_THEME_IFNO);
        actions.add(ACTION_PULL_CIRCLE_INFO);
        actions.add(ACTION_PULL_HOME_PAGE);
        actions.add(ACTION_SEND_COMMENT);
        actions.add(ACTION_SEND_PRAISE);
        actions.add(ACTION_DOWNLOAD_RICH_FILE);
    }

    @Override
    public List<String> getAction() {
        return actions;
    }

    /**
     * Routes by intent action to one private handler. A null intent is only logged and the
     * callback is not run, and an action matching no branch also returns without running the
     * callback, so in both cases the caller gets no reply.
     */
    @Override
    public void onHandleAction(Intent intent, Action<?> callback) {
        if (intent == null) {
            LogF.d(TAG, "request intent is null");
            return;
        }
        // The same string is read again inside each handler as the extra key, so the payload
        // lookup follows whatever action was matched here.
        String action = intent.getAction();

        if (ACTION_PUBLISH_TEXT_THEME.equals(action)) // 发送消息
        {
            publisTextTheme(intent, callback);
        }
        else if (ACTION_PULL_CIRCLE_INFO.equals(action)) {
            pullFriendCircleInfo(intent, callback);
        }
        else if (ACTION_PUBLISH_RICH_THEME.equals(action)) {
            publishRichTheme(intent, callback);
        }
        else if (ACTION_DELETE_THEME.equals(action)) {
            deleteTheme(intent, callback);
        }
        else if (ACTION_PULL_HOME_PAGE.equals(action)) {
            getHomeInfo(intent, callback);
        }
        else if (ACTION_SEND_PRAISE.equals(action)) {
            praise(intent, callback);
        }
        else if (ACTION_CANCEL_PRAISE.equals(action)) {
            cancelPraise(intent, callback);
        }
        else if (ACTION_SEND_COMMENT.equals(action)) {
            comment(intent, callback);
        }
        else if (ACTION_DELETE_COMMENT.equals(action)) {
            deleteComment(intent, callback);
        }
        else if (ACTION_GET_THEME_IFNO.equals(action)) {
            getThemeInfo(intent, callback);
        }
        else if (ACTION_DOWNLOAD_RICH_FILE.equals(action)) {
            downloadRichFile(intent, callback);
        }

    }

    /**
     * Map key under which uploadRichTheme keeps the index of the file it is uploading.
     */
    private final static String UPLOAD_INDEX = "UPLOAD_INDEX";

    /**
     * 评论
     * 
     * @param intent
     * @param callback
     */
    private void comment(Intent intent, final Action<?> callback) {
        // The extra is read and used outside the try block below. A missing SendCommentArgs extra
        // therefore throws out of this method instead of reaching the 500 reply.
        SendCommentArgs uiComment = intent.getParcelableExtra(intent.getAction());

        SendCommentReqArgs net = new SendCommentReqArgs();

        // The commenter is always the signed-in account. Only the commented user, text and theme
        // id come from the UI arguments.
        net.setCommentUserId(Account.getUserId());
        net.setCommentText(uiComment.getCommentContent());
        net.setCommentedUserId(uiComment.getCommentedUserId());
        net.setInfoId(uiComment.getInfoId());
        // Created before the try so that the response handler and the outer catch report through
        // the same object.
        final ResponseArgs responseArgs = new ResponseArgs();

        try {
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_COMMENT, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        // Only a 200 reply with a body is parsed and cached. Any other code skips
                        // to the callback with that code.
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                SendCommentRspArgs rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                SendCommentRspArgs.class.getName());
                                responseArgs.setStatusCode(200);

                                // Builds a one-row list for the cache from the request data plus
                                // the comment id and time the server assigned. The new comment
                                // then appears in local reads without refetching the theme.
                                List<FriendCircleCommentData> datas =
                                        new ArrayList<FriendCircleCommentData>();
                                FriendCircleCommentData data = new FriendCircleCommentData();
                                data.setCommentId(rsp.getCommentId());
                                data.setCommentedUserId(uiComment.getCommentedUserId());
                                data.setThemeId(uiComment.getInfoId());
                                data.setPublisherId(Account.getUserId());
                                data.setContent(uiComment.getCommentContent());
                                // The server's comment time is converted by
                                // DateUtil.getDefaultYearMonthDayTime into the stored form. The
                                // local read path turns the stored time back with getDefaultDate.
                                data.setPublishTime(DateUtil
                                        .getDefaultYearMonthDayTime(rsp.getCommentTime()));
                                datas.add(data);
                                FriendCircleDao.insertOrUpdateCommentList(context,
                                        Account.getUserId(), datas);
                            }
                        }
                        // This overwrites the 200 set above with the actual code. When
                        // httpResponse is null, getResponseCode throws here and the catch below
                        // reports 500 instead.
                        if (callback != null) {
                            responseArgs.setStatusCode(httpResponse.getResponseCode());
                            ((Action) callback).run(responseArgs);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "comment exception , cause of " + e);
                        if (callback != null) {
                            responseArgs.setStatusCode(500);
                            ((Action) callback).run(responseArgs);
                        }
                    }
                }
            });
            // The reply goes to the handler set above. The outer catch only covers failures while
            // building or sending the request.
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "comment exception , cause of " + e);
            if (callback != null) {
                responseArgs.setStatusCode(500);
                ((Action) callback).run(responseArgs);
            }
        }

    }

    /**
     * 点赞
     * 
     * @param intent
     * @param callback
     */
    private void praise(Intent intent, final Action<?> callback) {
        // The extra holds a plain theme id, defaulting to -1 when absent. Unlike cancelPraise,
        // nothing here rejects a non-positive id before it is sent.
        final long infoId = intent.getLongExtra(intent.getAction(), -1);

        SendPraiseReqArgs net = new SendPraiseReqArgs();
        net.setPraisedInfoId(infoId);
        net.setPraisedUserId(Account.getUserId());
        final ResponseArgs responseArgs = new ResponseArgs();
        try {
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_PRAISE, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                SendPraiseRspArgs rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                SendPraiseRspArgs.class.getName());
                                // The parsed reply is not read further. Parsing still serves as a
                                // gate, because a getProtoEntity failure jumps to the catch and
                                // reports 500 before the local praise list is touched.
                                FriendCircleDao.updatePraiseList(context, infoId);
                                responseArgs.setStatusCode(200);
                            }
                        }
                        if (callback != null) {
                            responseArgs.setStatusCode(httpResponse.getResponseCode());
                            ((Action) callback).run(responseArgs);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "praise exception , cause of " + e);
                        if (callback != null) {
                            responseArgs.setStatusCode(500);
                            ((Action) callback).run(responseArgs);
                        }
                    }

                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "praise exception , cause of " + e);
            if (callback != null) {
                responseArgs.setStatusCode(500);
                ((Action) callback).run(responseArgs);
            }
        }
    }

    /**
     * 获取首页
     * 
     * @param intent
     * @param callback
     */
    private void getHomeInfo(Intent intent, final Action<?> callback) {
        // GetHomeInfosArgs is not null-checked. A missing extra throws at getLastInfoId inside the
        // try and becomes a 500 reply.
        GetHomeInfosArgs args = intent.getParcelableExtra(intent.getAction());
        final GetHomeInfosResponse response = new GetHomeInfosResponse();
        try {
            GetHomePageReqArgs net = new GetHomePageReqArgs();
            // The home page is requested ten items at a time. The caller's last info id serves as
            // the paging anchor and the user id names whose page to fetch.
            net.setCount(10);

            net.setLocalLastInfoId(args.getLastInfoId());

            net.setUserId(args.getUserId());
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_GET_HOME_PAGE, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                GetHomePageRspArgs rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                GetHomePageRspArgs.class.getName());
                                List<HomeFriendInfo> friendInfos = new ArrayList<HomeFriendInfo>();
                                // Each server item is converted to a HomeFriendInfo with id, user
                                // and date copied straight across. The content is then decoded by
                                // the type read from its JSON.
                                int size = rsp.getFriendInfos().size();
                                for (int i = 0; i < size; i++) {
                                    HomeFriendInfo friendInfo = new HomeFriendInfo();
                                    friendInfo
                                            .setInfoId(rsp.getFriendInfos().get(i).getInfoId());
                                    friendInfo
                                            .setUserId(rsp.getFriendInfos().get(i).getUserId());
                                    friendInfo.setPublishDate(rsp.getFriendInfos().get(i)
                                            .getPublishDate());
                                    String contentJson =
                                            rsp.getFriendInfos().get(i).getContent();

                                    // Type 1 decodes as TextMessageContent and types 2, 3 and 4
                                    // decode as RichMessageContent. Any other value leaves the
                                    // content unset, but the item is still added to the list.
                                    int type = FriendCircleUtil.contentType(contentJson);// 消息类型
                                    friendInfo.setInfoType(type);
                                    if (type == 1) {
                                        TextMessageContent textContent =
                                                FriendCircleUtil.jsonToContent(contentJson,
                                                        TextMessageContent.class);
                                        friendInfo.setContent(textContent);
                                    }
                                    else if (type == 2 || type == 3 || type == 4) {
                                        RichMessageContent contentRich =
                                                FriendCircleUtil.jsonToContent(contentJson,
                                                        RichMessageContent.class);

                                        // handlerRichContent downloads a thumbnail for each file
                                        // with a blocking call, so a page with many images keeps
                                        // this handler busy for each thumbnail fetch.
                                        ContentData cdata = handlerRichContent(contentRich);

                                        RichMessageContent richMessage = new RichMessageContent();
                                        richMessage.setContent(cdata.getContent());

                                        if (cdata.getRichDatas() != null
                                                && cdata.getRichDatas().size() > 0) {
                                            List<RichFileInfo> tlist =
                                                    new ArrayList<RichFileInfo>();
                                            for (RichContentData contentData : cdata
                                                    .getRichDatas()) {
                                                RichFileInfo info = new RichFileInfo();
                                                info.setFileId(contentData.getFileId());
                                                // The URL handed to the UI is the local thumbnail
                                                // path, not the remote file URL. It stays unset when
                                                // downloadThumAndSaveLocal skipped the file or its
                                                // fetch failed.
                                                info.setFileUrl(contentData.getLocalThumPath());
                                                info.setFileSize(contentData.getFileSize());
                                                tlist.add(info);
                                            }
                                            richMessage.setRichInfos(tlist);
                                        }
                                        friendInfo.setContent(richMessage);
                                    }
                                    friendInfos.add(friendInfo);
                                }
                                response.setFriendInfos(friendInfos);
                                // A status is set only on this success path. For a non-200 or
                                // bodiless reply, the callback below gets a response with no
                                // status set here.
                                response.setStatusCode(200);
                            }
                        }
                        ((Action) callback).run(response);
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "getHomeInfo exception , cause of " + e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            // The outer catch reports 500 only for failures that happen before or while sending.
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "getHomeInfo exception , cause of " + e);
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 图文主题
     * 
     * @param intent
     * @param callback
     * @param uploadedPath
     * @param richInfos
     * @param index
     * @param type
     */
    private void uploadRichTheme(final Intent intent, final Action<?> callback,
            final List<RichFileInfo> uploadedPath, final List<RichFileInfo> richInfos,
            final int index, final int type) {
        // A per-call map holds the index so the anonymous callback can read it. Each recursive
        // call builds its own map, so the put in onSucceed only updates this call's copy.
        final Map<String, Integer> process = new HashMap<String, Integer>();
        process.put(UPLOAD_INDEX, index);
        // The entry's fileUrl is read as a local file path. An empty list fails at get(0) here,
        // and publishRichTheme's catch turns that into 400.
        final File file =
                new File(uploadedPath.get(process.get(UPLOAD_INDEX)).getFileUrl());
        // The MD5 of the file content becomes the file id in the check and upload URIs. Two
        // identical files therefore get the same id.
        final String md5 = MD5Util.getMD5(file);

        // This overwrites the id on the caller's entry in place, without an extension. The entry
        // built in onSucceed adds the extension.
        uploadedPath.get(process.get(UPLOAD_INDEX)).setFileId(md5);
        // The server type name defaults to IMG. AUDIOMESSAGE and VIDEOMESSAGE map to AUDIO and
        // VIDEO, and any other type stays IMG.
        String typeStr = "IMG";
        if (type == SubjectInfoType.AUDIOMESSAGE.intValue()) {
            typeStr = "AUDIO";
        }
        else if (type == SubjectInfoType.VIDEOMESSAGE.intValue()) {
            typeStr = "VIDEO";
        }
        else if (type == SubjectInfoType.IMAGEMESSAGE.intValue()) {
            typeStr = "IMG";
        }
        String checkUri = NCFTPUri.getCheckFileExistUri(context, null, md5, typeStr, "1", null);
        String blockUploadUri =
                NCFTPUri.getBlockUploadUri(context, null, md5, typeStr, "1", null, file.length(),
                        null);
        // The credential is trimmed before use, as in the download and thumbnail paths. The
        // version name and the "Android" tag go along with each upload.
        mUpDownloader.upload(false, checkUri, blockUploadUri, "Android",
                ServerConfig.getVersionName(context), file, Account.getCredential().trim(), null,
                new UpDownloader.UploadCallback() {

                    @Override
                    public void onSucceed(String remoteUrl) {

                        RichFileInfo info = new RichFileInfo();
                        // Example: an MD5 of ab12 and a file named cat.jpg give the id ab12.jpg.
                        // downloadThumAndSaveLocal and downloadRichFile later split this id on the
                        // dot to build local file names.
                        info.setFileId(md5 + "." + FileUtil.getFileExtensionFromUrl(file.getName()));
                        info.setFileUrl(remoteUrl);
                        info.setFileSize(file.length());
                        richInfos.add(info);
                        // Uploads run strictly one after another. With three files, indexes 0, 1
                        // and 2 upload in turn, and only after index 2 (size minus 1) succeeds is
                        // sendRichThemeToServer called with all three results.
                        int nowIndex = process.get(UPLOAD_INDEX);
                        if (nowIndex == uploadedPath.size() - 1) {
                            sendRichThemeToServer(intent, callback, richInfos, type);
                        }
                        else {
                            // The next call gets nowIndex + 1 directly, so the put here only
                            // affects this call's map.
                            process.put(UPLOAD_INDEX, nowIndex + 1);
                            uploadRichTheme(intent, callback, uploadedPath, richInfos, nowIndex + 1,
                                    type);
                        }

                    }

                    @Override
                    public void onProgressUpdate(long uploadedLen, long totalLen) {
                        // 暂时不传进度

                    }

                    @Override
                    public void onFailed() {
                        LogF.e(TAG, "upload rich theme failed!!!!!!!!!!!!");
                        PushlistResponse response = new PushlistResponse();
                        response.setStatusCode(500);
                        if (callback != null) {
                            ((Action) callback).run(response);
                        }
                    }

                    @Override
                    public HttpResponse getHttpResult(HttpRequest request) {
                        HttpResponse response = null;
                        try {
                            response = bzLogicManager.getHttpResult(request);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }
                });

    }

    /**
     * 发布图文主题
     * 
     * @param intent
     * @param callback
     */
    private void publishRichTheme(final Intent intent, final Action<?> callback) {
        // Payload problems all end in the catch below with 400: a missing extra (the null pointer
        // at getRichInfos) or a type outside 2, 3 and 4.
        try {
            RichMessageContent messageContent =
                    intent.getParcelableExtra(intent.getAction());
            List<RichFileInfo> richInfos = messageContent.getRichInfos();

            if (messageContent.getType() != 2
                    && messageContent.getType() != 3
                    && messageContent.getType() != 4) {
                throw new Exception("publish rich theme type is error");
            }
            // A null file list is rejected with 400. An empty list passes this check and fails in
            // uploadRichTheme at the first get, which also ends in this method's catch.
            if (richInfos != null) {
                List<RichFileInfo> uploadedPath = new ArrayList<RichFileInfo>();
                int index = 0;

                // The argument order matters. The intent's list fills the uploadedPath parameter,
                // the local files to read. The new empty list, named uploadedPath here, becomes
                // the richInfos parameter that collects the remote results.
                uploadRichTheme(intent, callback, richInfos, uploadedPath, index,
                        messageContent.getType());
            }
            else {
                PushlistResponse response =
                        new PushlistResponse();
                response.setStatusCode(400);
                if (callback != null) {
                    ((Action) callback).run(response);
                }
            }

        }
        catch (Exception e) {
            PushlistResponse response =
                    new PushlistResponse();
            response.setStatusCode(400);
            if (callback != null) {
                ((Action) callback).run(response);
            }
            LogF.e(TAG, e.getMessage());
        }
    }

    private void sendRichThemeToServer(final Intent intent, final Action<?> callback,
            final List<RichFileInfo> richInfos, final int type) {
        final PushlistResponse response = new PushlistResponse();

        // The original content is re-read from the intent and its file list replaced by the
        // uploaded entries. The posted JSON therefore carries the remote URLs and the MD5-based
        // ids.
        RichMessageContent messageContent =
                intent.getParcelableExtra(intent.getAction());
        messageContent.setRichInfos(richInfos);
        PublishInfoReqArgs pubrichMessage = new PublishInfoReqArgs();
        pubrichMessage.setPublistUserId(Account.getUserId());
        // Receive type 1 is used for every publish, the same as in the text path.
        pubrichMessage.setRecvType(1);
        pubrichMessage.setContent(FriendCircleUtil.jsonFormContent(messageContent));
        try {
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(pubrichMessage, SERVLET_PUBLISH,
                            HttpRequest.POST, Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {

                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                        byte[] resByte = httpResponse.getBytes();

                        if (resByte != null) {
                            LogF.d(TAG, "publish theme success. ");
                            PublistInfoRspArgs rsp = null;
                            ContentData contentData = null;
                            try {
                                rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                PublistInfoRspArgs.class.getName());

                                // The posted JSON is decoded again so handlerRichContent can fetch
                                // thumbnails for the files just uploaded. This runs as blocking
                                // calls inside the response handler.
                                RichMessageContent content =
                                        FriendCircleUtil.jsonToContent(pubrichMessage.getContent(),
                                                RichMessageContent.class);
                                contentData = handlerRichContent(content);
                            }
                            catch (Exception e) {
                                LogF.e(TAG, "publish theme not success");
                                if (callback != null) {
                                    response.setStatusCode(httpResponse != null ? httpResponse
                                            .getResponseCode() : 500);
                                    ((Action) callback).run(response);
                                }
                                return;
                            }

                            response.setInfoId(rsp.getInfoId());
                            FriendCircleThemeData fdata = new FriendCircleThemeData();
                            // The cache stores the ContentData JSON, which holds the download URLs
                            // and local thumbnail paths, not the JSON that was posted.
                            // getFriendCircleInfoFromLocalDatabase reads this shape back for
                            // non-text types.
                            fdata.setContent(FriendCircleUtil.jsonFormContent(contentData));
                            fdata.setPublisherId(Account.getUserId());
                            fdata.setPublishTime(DateUtil.getDefaultYearMonthDayTime(rsp
                                    .getPublishTime()));
                            fdata.setPublishType(type);
                            fdata.setThemeId(rsp.getInfoId());
                            FriendCircleDao.insertTheme(context, Account.getUserId(), fdata);
                            if (callback != null) {
                                response.setStatusCode(200);
                                ((Action) callback).run(response);
                            }
                            return;
                        }

                    }
                    // Reached for a non-200 code or an empty body. The status is that code, or 500
                    // when there was no response at all.
                    LogF.d(TAG, "publish theme not success");
                    if (callback != null) {
                        response.setStatusCode(httpResponse != null ? httpResponse
                                .getResponseCode() : 500);
                        ((Action) callback).run(response);
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);

        }
        catch (Exception e) {
            LogF.e(TAG,
                    "publish theme failed,cause of " + e);
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 文字主题
     * 
     * @param intent
     * @param callback
     */
    private void publisTextTheme(final Intent intent, final Action<?> callback) {
        // One response object is shared by the early 400 return, the response handler and the
        // outer catch.
        final PushlistResponse response = new PushlistResponse();
        try {
            TextMessageContent textMessage =
                    intent.getParcelableExtra(intent.getAction());
            // A missing extra or empty text is rejected with 400 before any request is built.
            if (textMessage == null || StringUtils.isNullOrEmpty(textMessage.getContent())) {
                LogF.d(TAG, "publisTextTheme, request args is null from UI");
                if (callback != null) {
                    response.setStatusCode(400);
                    ((Action) callback).run(response);
                }
                return;
            }
            // This condition is true for every type except 1, so any other type is forced to 1.
            // For example, type 3 is sent as 1.
            if (textMessage.getType() == 0
                    || textMessage.getType() != 1) {
                textMessage.setType(1);
            }

            LogF.d(TAG, "publisTextTheme content: " + textMessage.getContent());
            PublishInfoReqArgs net = new PublishInfoReqArgs();

            net.setPublistUserId(Account.getUserId());
            // This JSON is both posted and later stored unchanged in the cache as the theme
            // content.
            net.setContent(FriendCircleUtil.jsonFormContent(textMessage));
            net.setRecvType(1);
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_PUBLISH, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        // The status is set first to the actual code or 500, so the success path
                        // below needs no further status update.
                        response.setStatusCode((httpResponse != null ? httpResponse
                                .getResponseCode() : 500));
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                LogF.d(TAG, "publish theme success. ");
                                PublistInfoRspArgs rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                PublistInfoRspArgs.class.getName());

                                response.setInfoId(rsp.getInfoId());
                                FriendCircleThemeData idata = new FriendCircleThemeData();
                                idata.setContent(net.getContent());
                                idata.setPublisherId(Account.getUserId());
                                idata.setPublishTime(DateUtil.getDefaultYearMonthDayTime(rsp
                                        .getPublishTime()));
                                idata.setPublishType(1);
                                idata.setThemeId(rsp.getInfoId());
                                FriendCircleDao.insertTheme(context, Account.getUserId(), idata);
                                if (callback != null) {
                                    ((Action) callback).run(response);
                                }
                                return;
                            }

                        }
                        LogF.d(TAG, "publish theme not success");
                        if (callback != null) {
                            // A null httpResponse makes this call throw. The catch then uses the
                            // null-safe form and reports 500.
                            response.setStatusCode(httpResponse.getResponseCode());
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "publisTextTheme onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode((httpResponse != null ? httpResponse
                                    .getResponseCode() : 500));
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "publisTextTheme handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 下载富文本主题文件
     * 
     * @param intent
     * @param callback
     */
    private void downloadRichFile(Intent intent, final Action<?> callback) {

        final DownloadRichThemeFileResponse response =
                new DownloadRichThemeFileResponse();
        // The request extra and the cached theme are read before the try. This try only catches
        // JSON and class-lookup errors, so a missing extra or another runtime error leaves the
        // method without a callback.
        final DownloadRichThemeFileRequest request =
                intent.getParcelableExtra(intent.getAction());

        final String fileId = request.getFileId();
        final long infoId = request.getThemeId();
        final FriendCircleThemeData cdata =
                FriendCircleDao.getThemeData(context, Account.getUserId(), infoId);
        try {

            // Text themes and themes not in the cache have no files, so the reply carries the ids
            // with an empty save path.
            if (cdata == null || cdata.getPublishType() == 1) {
                response.setFileId(fileId);
                response.setFileSavePath("");
                response.setTheme(infoId);
                ((Action) callback).run(response);
                return;
            }

            // The stored content is the ContentData JSON written by the publish and pull paths.
            // Its rich entries hold both the download URL and any local path.
            final ContentData contentData = FriendCircleUtil.jsonToContent(cdata.getContent(), ContentData.class);
            List<RichContentData> richDatas = contentData.getRichDatas();

            if (richDatas == null || richDatas.size() <= 0) {
                response.setFileId(fileId);
                response.setFileSavePath("");
                response.setTheme(infoId);
                ((Action) callback).run(response);
                return;
            }

            // Scans the entries for the requested file id, including its extension. A match with a
            // local path returns that path, and a match without one starts a download and breaks.
            // If the last entry does not match, the reply carries an empty path.
            for (int i = 0; i < richDatas.size(); i++) {
                final RichContentData data = richDatas.get(i);
                String id = data.getFileId();
                if (id.equals(fileId)) {
                    // 完整文件存在的情况
                    if (!StringUtils.isNullOrEmpty(data.getLocalPath())) {
                        response.setFileId(fileId);
                        response.setFileSavePath(data.getLocalPath());
                        response.setTheme(infoId);
                        ((Action) callback).run(response);
                        return;
                    }
                    else {// 本地路径为空,下载
                        UpDownloader.DownloadCallback downloadCallback = new UpDownloader.DownloadCallback() {
                          // The callback keeps the file and its path across chunk calls. The file
                          // is created on the first chunk, and later chunks write into it at their
                          // offsets.
                          File file;
                          String filePath = "";

                            @Override
                            public void onSucceed(String remoteUrl, String filename, byte[] dataBuf,
                                    long offset) {
                                long downloadSize = dataBuf.length;

                                if (file == null) {
                                    // The folder comes from the publish type: 2 uses the image
                                    // folder and 3 the video folder, each formatted with the user
                                    // id. For type 4 filePath stays empty, so the name below
                                    // starts with the separator.
                                    if (cdata.getPublishType() == 2) {
                                        filePath =
                                                String.format(Environment
                                                        .getExternalStorageDirectory()
                                                        .getAbsolutePath()
                                                        + File.separator
                                                        + StoreConfig.DIR_FRIEND_CIRCLE_IMAGE,
                                                        Account.getUserId());
                                    }
                                    else if (cdata.getPublishType() == 3) {
                                        filePath =
                                                String.format(Environment
                                                        .getExternalStorageDirectory()
                                                        .getAbsolutePath()
                                                        + File.separator
                                                        + StoreConfig.DIR_FRIEND_CIRCLE_VIDEO,
                                                        Account.getUserId());
                                    }

                                    // Example: ab12.jpg splits to ab12 and jpg, giving
                                    // folder/ab12_yuantu.jpg. An id without a dot gives
                                    // folder/ab12_yuantu. with a trailing dot.
                                    String[] fileIdSplit = fileId.split("[.]");

                                    filePath =
                                            filePath
                                                    + File.separator
                                                    + fileIdSplit[0]
                                                    + "_yuantu"
                                                    + "."
                                                    + (fileIdSplit.length > 1 ? fileIdSplit[1]
                                                            : "");
                                    file = new File(filePath);
                                    if (!file.exists()) {
                                        FileUtil.createNewFileAndParentDir(file);
                                    }
                                }
                                if (file.exists()) {
                                    // Each chunk is written at its own offset, so chunks land at
                                    // their offsets however they are split.
                                    FileUtil.writeBytesToFile(file, dataBuf, offset);
                                }
                            }

                            @Override
                            public void onProgressUpdate(long uploadedLen, long totalLen) {
                                // Completion counts only when the reported total is reached and
                                // the file on disk has exactly totalLen bytes. If the sizes
                                // differ, no callback is made from here.
                                if (uploadedLen >= totalLen) {
                                    if (file != null && file.exists()) {
                                        if (totalLen == file.length()) {
                                            if (callback != null) {
                                                response.setFileId(fileId);
                                                response.setFileSavePath(filePath);
                                                response.setTheme(infoId);
                                                // The local path is recorded on the entry and the
                                                // whole content re-serialized into the cached theme.
                                                // The next request for this file then returns it
                                                // from the local-path branch without downloading.
                                                // This update happens only when a callback is
                                                // present.
                                                data.setLocalPath(filePath);
                                                cdata.setContent(FriendCircleUtil.jsonFormContent(contentData));
                                                FriendCircleDao.insertOrUpdateOneTheme(context, Account.getUserId(), cdata);
                                                ((Action) callback).run(response);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                // A partial file is deleted. The reply still carries filePath,
                                // which is empty if the failure came before the first chunk.
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                                if (callback != null) {
                                    response.setFileId(fileId);
                                    response.setFileSavePath(filePath);
                                    response.setTheme(infoId);
                                    ((Action) callback).run(response);
                                }
                            }

                            @Override
                            public HttpResponse getHttpResult(HttpRequest request) {
                                HttpResponse response = null;
                                try {
                                    response = bzLogicManager.getHttpResult(request);
                                }
                                catch (IOException e) {
                                    LogF.d(TAG, "getHttpResult error");
                                }
                                return response;
                            }

                            @Override
                            public void onExpired() {
                                if (callback != null) {
                                    response.setFileId(fileId);
                                    response.setFileSavePath(filePath);
                                    response.setTheme(infoId);

                                    ((Action) callback).run(response);
                                }
                            }
                        };
                        // The block-download URI is built from the stored remote URL. The stored
                        // file size is passed as the expected length.
                        String downloadUri =
                                NCFTPUri.getBlockDownloadUri(data.getDownloadUrl(), null);
                        mUpDownloader.download(downloadUri, data.getFileSize(), Account
                                .getCredential().trim(), downloadCallback);
                        // Stops the scan once a download has started. Its result is reported from
                        // the callback, not by this loop.
                        break;
                    }
                }
                else {
                    if (i == richDatas.size() - 1) {
                        response.setFileId(fileId);
                        response.setFileSavePath("");
                        response.setTheme(infoId);
                        ((Action) callback).run(response);
                        break;
                    }
                }

            }

        }
        catch (JsonSyntaxException e) {
            LogF.d(TAG, "download richInfo json error");
            response.setFileId(fileId);
            response.setFileSavePath("");
            response.setTheme(infoId);
            ((Action) callback).run(response);
        }
        catch (ClassNotFoundException e) {
            LogF.d(TAG, "download richInfo ClassNotFoundException error");
            response.setFileId(fileId);
            response.setFileSavePath("");
            response.setTheme(infoId);
            ((Action) callback).run(response);
        }

    }

    /**
     * 拉朋友圈消息, 从本地取消息
     * 
     * @param intent
     * @param callback
     */
    private void pullFriendCircleInfo(final Intent intent, final Action<?> callback) {
        // Only used by the catch below. The chosen path creates and reports its own response.
        final PullFriendInfoResponse response =
                new PullFriendInfoResponse();
        try {
            // A value of 0 or less, including the -1 default, means the first page: the server
            // sync queue is checked first. For example, 0 goes to syncFriendCircleInfo and 1234
            // reads the next local page.
            long lastInfoId = intent.getLongExtra(intent.getAction(), -1);
            // 值不大于0时先同步服务器消息队列,值大于0，直接读数据库分页
            if (lastInfoId <= 0) {
                syncFriendCircleInfo(intent, callback);
            }
            else {
                getFriendCircleInfoFromLocalDatabase(intent, callback);
            }
        }
        catch (Exception e) {
            LogF.e(TAG, "pullFriendCircleInfo handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 拉服务器消息队列
     * 
     * @param intent
     * @param callback
     */
    private void syncFriendCircleInfo(final Intent intent, final Action<?> callback) {

        // Used only for the 500 replies. The success paths report through
        // getFriendCircleInfoFromLocalDatabase or pagingPullFriendCircleInfo, which build their
        // own responses.
        final PullFriendInfoResponse response =
                new PullFriendInfoResponse();
        try {
            SyncFriendInfoReqArgs args = new SyncFriendInfoReqArgs();
            args.setUserId(Account.getUserId());
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(args, SERVLET_SYNC_FRIEND_INFO,
                            HttpRequest.POST, Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                GetFriendInfoRspArgs rspsArgs =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                GetFriendInfoRspArgs.class.getName());
                                // The stored version is read before being overwritten with the
                                // server's version, so the comparison below sees the old value.
                                long dbVersion =
                                        UserDataStore.getFriendCircleVersion(context,
                                                Account.getUserId());
                                UserDataStore.saveFriendCircleVersion(context, Account.getUserId(),
                                        rspsArgs.getVersion());
                                // When the server returns items, they are written to the cache
                                // first and the page is then read from the cache. Only after that
                                // is the server queue cleared. If storing throws, the catch
                                // reports 500 and deleteSyncQueue is not reached.
                                if (rspsArgs.getInfos() != null) {
                                    // 有新消息
                                    handlerPullFriendCircleInfoResponse(httpResponse, response);
                                    getFriendCircleInfoFromLocalDatabase(intent, callback);
                                    deleteSyncQueue();
                                    return;
                                }
                                else {
                                    // 无新消息,并且版本未变，直接返回数据库消息
                                    if (dbVersion == rspsArgs.getVersion()) {
                                        getFriendCircleInfoFromLocalDatabase(intent, callback);
                                        return;
                                    }
                                    else {
                                        FriendCircleDao.clearFriendCircleData(context,
                                                Account.getUserId());
                                        pagingPullFriendCircleInfo(intent, callback);
                                        return;
                                    }
                                }
                            }
                        }
                        // A failed sync (non-200 or no body) still answers from the local cache.
                        getFriendCircleInfoFromLocalDatabase(intent, callback);
                    }

                    catch (Exception e) {
                        LogF.e(TAG, "publisTextTheme onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "syncFriendCircleInfo fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 从数据库取数据
     * 
     * @param intent
     * @param callback
     */
    private void getFriendCircleInfoFromLocalDatabase(final Intent intent,
            final Action<?> callback) {
        final PullFriendInfoResponse response =
                new PullFriendInfoResponse();
        try {
            // The same lastInfoId the caller sent (or -1) is passed to the DAO with a page size of
            // 20.
            long lastInfoId = intent.getLongExtra(intent.getAction(), -1);
            List<FriendCircleThemeData> themeDatas =
                    FriendCircleDao.GetOnePageFriendCircleTheme(context, lastInfoId, 20,
                            Account.getUserId());

            if (themeDatas != null && themeDatas.size() > 0) {
                response.setStatusCode(200);
                List<SubjectInfo> infos = new ArrayList<SubjectInfo>();
                for (FriendCircleThemeData themeData : themeDatas) {
                    SubjectInfo info = new SubjectInfo();

                    info.setCommentList(themeData.getCommentList());
                    info.setInfoType(themeData.getPublishType());

                    // Type 1 rows decode as TextMessageContent. Every other type decodes as
                    // ContentData and is rebuilt as RichMessageContent, and a null decode leaves
                    // the content unset.
                    if (themeData.getPublishType() == 1) {
                        info.setContent(FriendCircleUtil.jsonToContent(themeData.getContent(),
                                TextMessageContent.class));
                    }
                    else {
                        ContentData data =
                                FriendCircleUtil.jsonToContent(themeData.getContent(),
                                        ContentData.class);
                        if (data != null) {
                            RichMessageContent mContent = new RichMessageContent();
                            mContent.setContent(data.getContent());
                            if (data.getRichDatas() != null && data.getRichDatas().size() > 0) {
                                List<RichFileInfo> infolist = new ArrayList<RichFileInfo>();
                                for (RichContentData cdata : data.getRichDatas()) {

                                    RichFileInfo rInfo = new RichFileInfo();
                                    rInfo.setFileId(cdata.getFileId());
                                    rInfo.setFileSize(cdata.getFileSize());
                                    // As in the other paths, the UI gets the local thumbnail path
                                    // as the file URL.
                                    rInfo.setFileUrl(cdata.getLocalThumPath());
                                    infolist.add(rInfo);
                                }
                                mContent.setRichInfos(infolist);
                            }
                            info.setContent(mContent);
                        }
                    }
                    info.setInfoId(themeData.getThemeId());
                    // The praise column is a string that FriendCircleUtil turns back into a list
                    // of user ids. The stored time is converted back with getDefaultDate.
                    info.setPraiseContactId(FriendCircleUtil.getPraiseListFromStr(themeData
                            .getPraise()));
                    info.setPublishDate(DateUtil.getDefaultDate(themeData.getPublishTime()));
                    info.setUserId(themeData.getPublisherId());
                    infos.add(info);
                }
                response.setSubjectInfos(infos);
                if (callback != null) {
                    ((Action) callback).run(response);
                }
                return;
            }
            else {
                // 本地库没有数据
                pagingPullFriendCircleInfo(intent, callback);
            }
        }
        catch (Exception e) {
            LogF.e(TAG, "getFriendCircleInfoFromLocalDatabase handler fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 分页拉取朋友圈消息
     * 
     * @param intent
     * @param callback
     */
    private void pagingPullFriendCircleInfo(final Intent intent, final Action<?> callback) {
        final PullFriendInfoResponse response =
                new PullFriendInfoResponse();
        try {
            long lastInfoId = intent.getLongExtra(intent.getAction(), -1);
            GetFriendInfoReqArgs args = new GetFriendInfoReqArgs();
            // Pages of 20, anchored at the caller's lastInfoId, for the signed-in user.
            args.setConut(20);
            args.setLocalLastInfoId(lastInfoId);
            args.setUserId(Account.getUserId());
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(args, SERVLET_GET_FRIEND_INFO, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        // The shared handler fills the response and writes every item to the
                        // cache. The callback gets the response even when no items came back.
                        handlerPullFriendCircleInfoResponse(httpResponse, response);
                        if (callback != null) {
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "publisTextTheme onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);

        }
        catch (Exception e) {
            LogF.e(TAG, "pullFriendCircleInfo handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 拉取朋友圈消息公用服务器回包体
     * 
     * @param httpResponse
     * @param response
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void handlerPullFriendCircleInfoResponse(HttpResponse httpResponse,
            PullFriendInfoResponse response) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
            byte[] resByte = httpResponse.getBytes();
            if (resByte != null) {
                // The status is set to 200 before parsing. A reply with no items therefore returns
                // 200 with no subject list set.
                response.setStatusCode(httpResponse.getResponseCode());
                List<SubjectInfo> infos = new ArrayList<SubjectInfo>();
                GetFriendInfoRspArgs rsp =
                        FriendCircleUtil.getProtoEntity(resByte,
                                GetFriendInfoRspArgs.class.getName());

                if (rsp == null || rsp.getInfos() == null || rsp.getInfos().size() <= 0) {
                    LogF.d(TAG, "pullFriendCircleInfo response is null");
                    return;
                }

                for (FriendInfo info : rsp.getInfos()) {
                    // Null items are skipped, so the number of items handed back can be smaller
                    // than the number the server sent.
                    if (info == null) {
                        continue;
                    }
                    FriendCircleThemeData fData = new FriendCircleThemeData();
                    fData.setThemeId(info.getInfoId());
                    fData.setPublisherId(info.getUserId());
                    fData.setPublishTime(DateUtil.getDefaultYearMonthDayTime(info.getPublistDate()));
                    // The praise id list is stored as one string, the inverse of
                    // getPraiseListFromStr used when reading.
                    fData.setPraise(FriendCircleUtil.getPraiseStrFromList(info.getContactId()));
                    // parse content
                    SubjectInfo subInfo = new SubjectInfo();
                    subInfo.setInfoId(info.getInfoId());
                    subInfo.setPraiseContactId(info.getContactId());
                    subInfo.setPublishDate(info.getPublistDate());
                    subInfo.setCommentList(handleComment(info.getComments()));
                    subInfo.setUserId(info.getUserId());

                    // Type 0 is treated as text, so both the UI and the cache see type 1. Types
                    // above 4 keep their value but get no content.
                    int type = FriendCircleUtil.contentType(info.getContent());// 消息类型

                    // 0类型的消息， 当做文字类型处理
                    if (type == 0) {
                        type = 1;
                    }

                    subInfo.setInfoType(type);
                    fData.setPublishType(type);
                    if (type == 1) {
                        TextMessageContent textContent =
                                FriendCircleUtil.jsonToContent(info.getContent(),
                                        TextMessageContent.class);
                        subInfo.setContent(textContent);
                        // Pulled text is cached as ContentData JSON that holds only the text.
                        ContentData data = new ContentData();
                        data.setContent(textContent.getContent());
                        fData.setContent(FriendCircleUtil.jsonFormContent(data));
                    }
                    else if (type == 2
                            || type == 3
                            || type == 4) {
                        RichMessageContent messagetype =
                                FriendCircleUtil.jsonToContent(info.getContent(),
                                        RichMessageContent.class);
                        // Each image or video file triggers a blocking thumbnail GET before the
                        // row is stored.
                        ContentData contentData = handlerRichContent(messagetype);
                        if (contentData != null) {
                            fData.setContent(FriendCircleUtil.jsonFormContent(contentData));
                            RichMessageContent content = new RichMessageContent();
                            content.setContent(contentData.getContent());

                            if (contentData.getRichDatas() != null
                                    && contentData.getRichDatas().size() > 0) {
                                List<RichFileInfo> rlist = new ArrayList<RichFileInfo>();
                                for (RichContentData data : contentData.getRichDatas()) {
                                    RichFileInfo mInfo = new RichFileInfo();
                                    mInfo.setFileId(data.getFileId());
                                    mInfo.setFileUrl(data.getLocalThumPath());
                                    mInfo.setFileSize(data.getFileSize());
                                    rlist.add(mInfo);
                                }
                                content.setRichInfos(rlist);
                            }
                            subInfo.setContent(content);
                        }
                    }
                    infos.add(subInfo);
                    // The theme row is written before its comments. When a theme has no comments,
                    // getCommentListSaveDatabaseArgs passes null to the DAO.
                    FriendCircleDao.insertOrUpdateOneTheme(context, Account.getUserId(), fData);
                    // 加评论
                    FriendCircleDao.insertOrUpdateCommentList(context, Account.getUserId(),
                            getCommentListSaveDatabaseArgs(subInfo.getCommentList(),
                                    subInfo.getInfoId()));
                }
                response.setSubjectInfos(infos);
                return;
            }
        }
        LogF.d(TAG, "pullFriendCircleInfo not success");
        // Reached for a non-200 code or an empty body. The status is that code, or 500 when there
        // was no response.
        response.setStatusCode(httpResponse != null ? httpResponse.getResponseCode() : 500);
    }

    /**
     * 拉消息的时候需要处理的评论列表
     * 
     * @param commentList
     * @param infoId
     * @return
     */
    private List<FriendCircleCommentData> getCommentListSaveDatabaseArgs(
            List<CommentInfo> commentList, long infoId) {
        // Returns null, not an empty list, for null or empty input. The parent user becomes the
        // commented user and the commenter becomes the publisher, with the given theme id on every
        // row.
        List<FriendCircleCommentData> list = null;
        if (commentList != null && commentList.size() > 0) {
            list = new ArrayList<FriendCircleCommentData>();
            for (CommentInfo info : commentList) {
                FriendCircleCommentData fdata = new FriendCircleCommentData();
                fdata.setCommentedUserId(info.getParentUserId());
                fdata.setCommentId(info.getCommentId());
                fdata.setContent(info.getContent());
                fdata.setPublisherId(info.getCommenterUserId());
                fdata.setPublishTime(DateUtil.getDefaultYearMonthDayTime(info.getCommentTime()));
                fdata.setThemeId(infoId);
                list.add(fdata);
            }
            return list;
        }
        return list;
    }

    /**
     * 拉消息的时候需要处理的评论列表
     * 
     * @param comments
     * @return
     */
    private List<CommentInfo> handleComment(List<com.obvalin.sdk.friendcircle.CommentInfo> comments) {
        // Converts server comments to the UI's CommentInfo type. The parent user id is copied only
        // when non-empty, so an empty one stays at the CommentInfo default. Null or empty input
        // returns null.
        List<CommentInfo> list = null;
        if (comments != null && comments.size() > 0) {
            list = new ArrayList<CommentInfo>();
            for (com.obvalin.sdk.friendcircle.CommentInfo info : comments) {
                CommentInfo cInfo = new CommentInfo();
                if (!StringUtils.isNullOrEmpty(info.getParentUserId())) {
                    cInfo.setParentUserId(info.getParentUserId());
                }
                cInfo.setCommenterUserId(info.getCommentUserId());
                cInfo.setCommentId(info.getCommentId());
                cInfo.setContent(info.getContent());
                cInfo.setCommentTime(info.getCommentTime());
                list.add(cInfo);
            }
            return list;
        }
        return list;
    }

    /**
     * 处理并保存富文本内容数据
     * 
     * @param messagetype
     * @return
     */
    private ContentData handlerRichContent(RichMessageContent messagetype) {
        // The message must be non-null. Text and type are always copied, and file entries are
        // added only when there are any.
        ContentData contentData = new ContentData();
        contentData.setContent(messagetype.getContent());
        contentData.setType(messagetype.getType());
        if (messagetype.getRichInfos() == null || messagetype.getRichInfos().size() <= 0) {
            return contentData;
        }
        List<RichContentData> richContentDatas = new ArrayList<RichContentData>();
        for (RichFileInfo info : messagetype.getRichInfos()) {
            RichContentData richData = new RichContentData();
            // The remote URL is kept as the download URL for downloadRichFile. A local thumbnail
            // path is added only if downloadThumAndSaveLocal succeeds for this file.
            richData.setDownloadUrl(info.getFileUrl());
            richData.setFileSize(info.getFileSize());
            richData.setFileId(info.getFileId());
            downloadThumAndSaveLocal(info.getFileUrl(), richData, messagetype.getType());
            richContentDatas.add(richData);
        }
        contentData.setRichDatas(richContentDatas);
        return contentData;
    }

    /**
     * 下载缩略图并保存到本地
     * 
     * @param fileUrl
     * @param richInfo
     * @param type
     */
    private void downloadThumAndSaveLocal(String fileUrl, RichContentData richInfo, int type) {
        // Stays null unless the type is 2 or 3, and only those types get past the checks below.
        String filePath = null;

        String downloadUri = NCFTPUri.getBlockDownloadUri(fileUrl, null);

        downloadUri.split("=")[1].trim();

        // The file id is split on its dot. For example, ab12.jpg gives ab12 and jpg, and an id
        // without an extension ends the method below.
        String[] filesep = richInfo.getFileId().split("[.]");

        // 只处理带扩展名的图片和视频
        if ((filesep != null && filesep.length < 2)
                || (type != 2 && type != 3)) {
            return;
        }

        // Videos need an MP4 or MOV extension, compared without regard to case. For example,
        // clip.mov passes and clip.avi returns.
        if (type == 3 && filesep.length > 1) {
            String sepUpper = filesep[1].toUpperCase();
            if (!sepUpper.equals("MP4") && !sepUpper.equals("MOV")) {
                return;
            }
        }

        // The thumbnail query is appended to the block-download URI of the same remote file.
        String thumUrl = new StringBuilder(downloadUri).append("&thumb=thumb-weak").toString();
        HttpRequest request = new HttpRequest(thumUrl, HttpRequest.GET);

        // The credential goes in a Cookie header here, whereas the POST paths pass it to
        // FriendCircleUtil.getHttpRequest.
        request.addHeader("Cookie", "ssic=" + Account.getCredential().trim());

        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);

        try {
            // A blocking call bounded by the 1 s and 2 s timeouts set above. A null result, a
            // non-200 code or a missing body leaves no thumbnail.
            HttpResponse httpResult = bzLogicManager.getHttpResult(request);

            if (httpResult == null || 200 != httpResult.getResponseCode()) {
                return;
            }

            byte[] bytes = httpResult.getBytes();
            if (bytes == null) {
                return;
            }

            if (type == 2) {
                filePath =
                        String.format(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + StoreConfig.DIR_FRIEND_CIRCLE_IMAGE,
                                Account.getUserId());
            }
            else if (type == 3) {
                filePath =
                        String.format(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + StoreConfig.DIR_FRIEND_CIRCLE_VIDEO,
                                Account.getUserId());
            }

            // Example: ab12.jpg gives folder/ab12_thumb.jpg, beside the ab12_yuantu.jpg name that
            // downloadRichFile uses for the full file.
            filePath =
                    filePath
                            + File.separator
                            + filesep[0]
                            + "_thumb"
                            + (filesep.length > 1 ? ("." + filesep[1]) : "");
            File file = new File(filePath);
            if (!file.exists()) {
                FileUtil.createNewFileAndParentDir(file);
            }
            // The bytes are written from offset 0 into an existing or newly created file.
            FileUtil.writeBytesToFile(file, bytes, 0);// 写到自己命名的本地目录下

            // The path is recorded only after a successful write, which is how callers tell
            // whether a thumbnail exists.
            richInfo.setLocalThumPath(filePath);

        }
        catch (IOException e) {
            LogF.w(TAG, "download thum image fail. url:" + fileUrl,
                    e);
        }

    }

    /**
     * 操作成功删除服务器消息队列
     */
    private void deleteSyncQueue() {
        // Called only after synced items are in the cache. The reply is only logged, with no retry
        // and no callback.
        DeleteSyncQueueReqArgs args = new DeleteSyncQueueReqArgs();
        args.setUserId(Account.getUserId());

        try {
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(args, SERVLET_DELETE_SYNC_QUEUE,
                            HttpRequest.POST, Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                        LogF.d(TAG, "DeleteSyncQueueReqArgs success");
                    }
                    else {
                        LogF.d(TAG, "DeleteSyncQueueReqArgs fail");
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "deleteSyncQueue fail");
        }

    }

    /**
     * 获得单个主题信息
     * 
     * @param intent
     * @param callback
     */
    private void getThemeInfo(Intent intent, final Action<?> callback) {
        final GetThemeDetailsResponse response = new GetThemeDetailsResponse();
        try {
            long infoId = intent.getLongExtra(intent.getAction(), -1);
            // A missing extra (the -1 default) or a zero id is rejected with 400 before any
            // request.
            if (infoId <= 0) {
                LogF.d(TAG, "getThemeInfo, request args is null from UI");
                if (callback != null) {
                    response.setStatusCode(400);
                    ((Action) callback).run(response);
                }
                return;
            }
            GetFriendInfoOneReqArgs net = new GetFriendInfoOneReqArgs();
            net.setInfoId(infoId);
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_GET_FRIEND_INFO_ONE,
                            HttpRequest.POST, Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                LogF.d(TAG, "getThemeInfo success. ");
                                // This endpoint's body is parsed as a single FriendInfo, not as a
                                // list reply.
                                FriendInfo rsp =
                                        FriendCircleUtil.getProtoEntity(resByte,
                                                FriendInfo.class.getName());
                                SubjectInfo info = new SubjectInfo();
                                // An empty but non-null comment list is always set here, whereas
                                // handleComment returns null when there are no comments.
                                List<CommentInfo> cInfos = new ArrayList<CommentInfo>();
                                info.setCommentList(cInfos);
                                info.setUserId(rsp.getUserId());
                                info.setInfoId(rsp.getInfoId());
                                info.setPublishDate(rsp.getPublistDate());
                                info.setPraiseContactId(rsp.getContactId());

                                if (rsp.getComments() != null && rsp.getComments().size() > 0) {
                                    for (com.obvalin.sdk.friendcircle.CommentInfo comment : rsp
                                            .getComments()) {
                                        CommentInfo cInfo = new CommentInfo();
                                        cInfo.setCommenterUserId(comment.getCommentUserId());
                                        cInfo.setCommentId(comment.getCommentId());
                                        cInfo.setContent(comment.getContent());
                                        cInfo.setParentUserId(comment.getParentUserId());
                                        cInfo.setCommentTime(comment.getCommentTime());
                                        cInfos.add(cInfo);
                                    }
                                }

                                // Unlike the pull path, type 0 is not mapped to 1 here, so such a
                                // theme is cached as type 0 with no content.
                                int type = FriendCircleUtil.contentType(rsp.getContent());// 消息类型
                                info.setInfoType(type);
                                if (type == 1) {
                                    TextMessageContent textContent =
                                            FriendCircleUtil.jsonToContent(rsp.getContent(),
                                                    TextMessageContent.class);
                                    info.setContent(textContent);
                                }
                                else if (type == 2 || type == 3 || type == 4) {
                                    RichMessageContent contentRich =
                                            FriendCircleUtil.jsonToContent(rsp.getContent(),
                                                    RichMessageContent.class);
                                    // This first sets the rich content with remote URLs. It is
                                    // replaced below by a copy that uses local thumbnail paths.
                                    info.setContent(contentRich);
                                }

                                response.setInfo(info);

                                FriendCircleThemeData fThemeData = new FriendCircleThemeData();
                                if (type == 1) {
                                    TextMessageContent content =
                                            FriendCircleUtil.jsonToContent(rsp.getContent(),
                                                    TextMessageContent.class);

                                    ContentData data = new ContentData();
                                    data.setContent(content.getContent());
                                    fThemeData.setContent(FriendCircleUtil.jsonFormContent(data));
                                }
                                else if (type == 2 || type == 3 || type == 4) {

                                    RichMessageContent contentRich =
                                            FriendCircleUtil.jsonToContent(rsp.getContent(),
                                                    RichMessageContent.class);

                                    // handlerRichContent always returns an object, so for rich
                                    // types the UI content is the thumbnail-path version built
                                    // here.
                                    ContentData data = handlerRichContent(contentRich);
                                    if (data != null) {
                                        fThemeData.setContent(FriendCircleUtil.jsonFormContent(data));

                                        RichMessageContent content = new RichMessageContent();
                                        content.setContent(data.getContent());

                                        if (data.getRichDatas() != null
                                                && data.getRichDatas().size() > 0) {
                                            List<RichFileInfo> rlist = new ArrayList<RichFileInfo>();
                                            for (RichContentData d : data.getRichDatas()) {
                                                RichFileInfo mInfo = new RichFileInfo();
                                                mInfo.setFileId(d.getFileId());
                                                mInfo.setFileUrl(d.getLocalThumPath());
                                                mInfo.setFileSize(d.getFileSize());
                                                rlist.add(mInfo);
                                            }
                                            content.setRichInfos(rlist);
                                        }
                                        info.setContent(content);
                                    }

                                }
                                fThemeData.setPublisherId(rsp.getUserId());
                                fThemeData.setPublishTime(DateUtil
                                        .getDefaultYearMonthDayTime(rsp.getPublistDate()));
                                fThemeData.setPublishType(type);
                                fThemeData.setThemeId(rsp.getInfoId());
                                fThemeData.setPraise(FriendCircleUtil.getPraiseStrFromList(rsp
                                        .getContactId()));
                                // The theme is written before its comments. The comment list
                                // passed below may be empty but is never null.
                                FriendCircleDao.insertOrUpdateOneTheme(context, Account.getUserId(),
                                        fThemeData);
                                List<FriendCircleCommentData> comments =
                                        new ArrayList<FriendCircleCommentData>();
                                if (rsp.getComments() != null && rsp.getComments().size() > 0) {

                                    for (com.obvalin.sdk.friendcircle.CommentInfo comment : rsp
                                            .getComments()) {
                                        FriendCircleCommentData fComment = new FriendCircleCommentData();
                                        fComment.setCommentId(comment.getCommentId());
                                        fComment.setThemeId(rsp.getInfoId());
                                        fComment.setCommentedUserId(comment.getParentUserId());
                                        fComment.setPublisherId(comment.getCommentUserId());
                                        fComment.setPublishTime(DateUtil
                                                .getDefaultYearMonthDayTime(comment
                                                        .getCommentTime()));
                                        fComment.setContent(comment.getContent());
                                        comments.add(fComment);
                                    }
                                }
                                FriendCircleDao.insertOrUpdateCommentList(context,
                                        Account.getUserId(), comments);
                                response.setStatusCode(200);
                                if (callback != null) {
                                    ((Action) callback).run(response);
                                }
                                return;
                            }
                        }
                        LogF.d(TAG, "getThemeInfo not success");
                        if (callback != null) {
                            response.setStatusCode(httpResponse != null ? httpResponse
                                    .getResponseCode() : 500);
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "getThemeInfo onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "publisTextTheme handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }

    }

    /**
     * 取消点赞
     * 
     * @param intent
     * @param callback
     */
    private void cancelPraise(Intent intent, final Action<?> callback) {
        final ResponseArgs response = new ResponseArgs();
        try {
            final long infoId = intent.getLongExtra(intent.getAction(), -1);
            // A missing extra (the -1 default) or a zero id is rejected with 400.
            if (infoId <= 0) {
                LogF.d(TAG, "cancelPraise, request args is null from UI");
                if (callback != null) {
                    response.setStatusCode(400);
                    ((Action) callback).run(response);
                }
                return;
            }
            CancelPraiseReqArgs net = new CancelPraiseReqArgs();
            net.setInfoId(infoId);
            net.setUserId(Account.getUserId());
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_CANCLE_PRAISE, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                LogF.d(TAG, "cancelPraise success. ");
                                // The cache is updated only if the theme is stored locally.
                                // Otherwise only the server state changes.
                                FriendCircleThemeData data =
                                        FriendCircleDao.getThemeData(context, Account.getUserId(),
                                                infoId);

                                if (data != null) {
                                    List<String> list =
                                            FriendCircleUtil
                                                    .getPraiseListFromStr(data.getPraise());
                                    // The iterator removes every entry equal to the current user
                                    // without a ConcurrentModificationException. For example, u1,
                                    // me, u2 becomes u1, u2.
                                    Iterator<String> iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        String str = iterator.next();
                                        if (str.equals(Account.getUserId())) {
                                            iterator.remove();
                                        }
                                    }
                                    data.setPraise(FriendCircleUtil.getPraiseStrFromList(list));
                                    FriendCircleDao.insertOrUpdateOneTheme(context,
                                            Account.getUserId(), data);
                                }

                                response.setStatusCode(200);
                                if (callback != null) {
                                    ((Action) callback).run(response);
                                }
                                return;
                            }
                        }
                        LogF.d(TAG, "cancelPraise not success");
                        if (callback != null) {
                            response.setStatusCode(httpResponse != null ? httpResponse
                                    .getResponseCode() : 500);
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "cancelPraise onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "publisTextTheme handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 删除主题
     * 
     * @param intent
     * @param callback
     */
    private void deleteTheme(Intent intent, final Action<?> callback) {
        final ResponseArgs response = new ResponseArgs();
        try {
            final long infoId = intent.getLongExtra(intent.getAction(), -1);
            // A missing extra or a zero id is rejected with 400 before any request.
            if (infoId <= 0) {
                LogF.d(TAG, "deleteTheme, request args is null from UI");
                if (callback != null) {
                    response.setStatusCode(400);
                    ((Action) callback).run(response);
                }
                return;
            }
            DeleteFriendInfoReqArgs net = new DeleteFriendInfoReqArgs();
            net.setInfoId(infoId);
            net.setUserId(Account.getUserId());
            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_DELETE_FRIEND_INFO,
                            HttpRequest.POST, Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {

                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                LogF.d(TAG, "deleteTheme success. ");
                                // After server success the theme and all of its comments are
                                // deleted from the cache, so no orphaned comment rows stay behind.
                                FriendCircleDao.deleteTheme(context, Account.getUserId(), infoId);
                                FriendCircleDao.deleteCommentsBytheme(context, Account.getUserId(),
                                        infoId);
                                response.setStatusCode(200);
                                if (callback != null) {
                                    ((Action) callback).run(response);
                                }
                                return;
                            }
                        }
                        LogF.d(TAG, "deleteTheme not success");
                        if (callback != null) {
                            response.setStatusCode(httpResponse != null ? httpResponse
                                    .getResponseCode() : 500);
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "deleteTheme onHttpResponse handler error", e);
                        if (callback != null) {
                            // Failures in this handler report the HTTP code, which is 200 inside
                            // the success branch. A local delete failure therefore reaches the
                            // caller as 200.
                            response.setStatusCode(httpResponse != null ? httpResponse
                                    .getResponseCode() : 500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "publisTextTheme handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }

    /**
     * 删除评论
     * 
     * @param intent
     * @param callback
     */
    private void deleteComment(Intent intent, final Action<?> callback) {
        final ResponseArgs response = new ResponseArgs();
        try {
            // A missing extra throws at getCommentId inside the try and becomes 500. Both the
            // comment id and the theme id must be positive.
            final DeleteCommentArgs commentInfo =
                    intent.getParcelableExtra(intent.getAction());
            if (commentInfo.getCommentId() <= 0 || commentInfo.getInfoId() <= 0) {
                LogF.d(TAG, "deleteComment, request args is null from UI");
                if (callback != null) {
                    response.setStatusCode(400);
                    ((Action) callback).run(response);
                }
                return;
            }
            DeleteCommentReqArgs net = new DeleteCommentReqArgs();
            net.setCommentId(commentInfo.getCommentId());
            net.setUserId(Account.getUserId());
            net.setInfoId(commentInfo.getInfoId());

            HttpRequest tRequest =
                    FriendCircleUtil.getHttpRequest(net, SERVLET_DELETE_COMMENT, HttpRequest.POST,
                            Account.getCredential());
            tRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
                @Override
                public void onHttpResponse(HttpResponse httpResponse) {
                    try {
                        if (httpResponse != null && httpResponse.getResponseCode() == 200) {
                            byte[] resByte = httpResponse.getBytes();
                            if (resByte != null) {
                                LogF.d(TAG, "deleteComment success. ");
                                // The local row is removed by comment id alone. The theme id is
                                // used only in the server request.
                                FriendCircleDao.deleteComment(context, Account.getUserId(),
                                        commentInfo.getCommentId());
                                response.setStatusCode(200);
                                if (callback != null) {
                                    ((Action) callback).run(response);
                                }
                                return;
                            }
                        }
                        LogF.d(TAG, "deleteComment not success");
                        if (callback != null) {
                            response.setStatusCode(httpResponse != null ? httpResponse
                                    .getResponseCode() : 500);
                            ((Action) callback).run(response);
                        }
                    }
                    catch (Exception e) {
                        LogF.e(TAG, "deleteComment onHttpResponse handler error", e);
                        if (callback != null) {
                            response.setStatusCode(500);
                            ((Action) callback).run(response);
                        }
                    }
                }
            });
            bzLogicManager.sendHttpRequest(tRequest);
        }
        catch (Exception e) {
            LogF.e(TAG, "publisTextTheme handler  fail");
            if (callback != null) {
                response.setStatusCode(500);
                ((Action) callback).run(response);
            }
        }
    }
}
