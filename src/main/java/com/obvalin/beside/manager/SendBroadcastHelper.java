/*
 * Turns a new post, sign-in or share into a local "sending" feed entry, sends it to the server,
 * and then moves that entry to a sent or a failed state based on the reply. The public entry
 * points build a Feed around a single BroadCastNews at index 0, save it through the shared
 * BroadcastManager, put it in the sending pool and notify the engine so the UI shows it at once.
 * Posts with attachments first go through FileUploadUtils, and FileUploadListener merges the
 * returned URIs before calling createBroadcast or uploadGroupPhotos. Every response handler ends
 * in sendSuccess or sendFailed, which update the manager's memory and DB copies and post engine
 * notifications through mHandler.
 */
package com.obvalin.beside.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.BroadcastAttachJsonEntity;
import com.obvalin.beside.model.ExpreItemData;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.FileUpload;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.utils.FileUploadUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

@SuppressLint("NewApi")
public class SendBroadcastHelper {
    /**
     * Tag passed to every LogSystem call in this class, including the inner handlers, which read
     * it from the outer instance.
     */
    private String TAG = SendBroadcastHelper.class.getSimpleName();

    private Context mContext;
    private BesideEngine mEngine;
    private Handler mHandler;
    private BroadcastManager mBroadcastManager;
    private BesideHttpClient mHttpClient;

    /**
     * Package-private, so only code in this package (the owning BroadcastManager) creates helpers.
     * The engine, context, handler and HTTP client are read from the manager once, here, so the
     * manager must have set them before constructing the helper; later changes to the manager's
     * fields are not seen.
     */
    SendBroadcastHelper(BroadcastManager broadcastManager) {
        mBroadcastManager = broadcastManager;
        mEngine = mBroadcastManager.mEngine;
        mContext = mBroadcastManager.mContext;
        mHandler = mBroadcastManager.mHandler;
        mHttpClient = mBroadcastManager.mHttpClient;
    }


    /**
     * 删除发送失败的动态
     *
     * @param id         动态id
     * @param feed       feed对象
     */
    public void deleteSendFailedBroadcast(long id, Feed feed) {
        // The entry is dropped from the failed pool and from the DB before the engine is told.
        // Listeners react to notifyDelete, so by the time they run, the manager no longer holds
        // the failed entry.
        mBroadcastManager.deleteFailedBroadcast(feed);
        mBroadcastManager.deleteFeedFromDB(id);
        mEngine.notifyDelete(Feed.class, id, feed, null);
    }

    /**
     * 发送带有表情的签到
     *
     * @param broadcast     广播
     * @param expressionId  表情数据
     * @param expPhraseId   表情签到的文本
     * @param mMarker       标记的位置
     * @param content       签到推荐词
     */
    public void sendSignIn(BroadCastNews broadcast, ExpreItemData expressionId, int expPhraseId,
            Marker mMarker, String content) {
        Feed feed = new Feed();
        // The local message key is the user id followed by a random UUID; for user 1001 it is
        // "1001" plus a 36-character UUID string. sendBroadcastRequest sends this value to the
        // server as msgkey.
        broadcast.broadcastUuid = String.format("%s%s", Account.getUserId(), UUID.randomUUID());
        // The temporary local id is the current time in milliseconds. sendSuccess and sendFailed
        // later find and update this entry in memory and in the DB by this value, so it must not
        // be changed while the request is in flight.
        broadcast.broadid = System.currentTimeMillis();
        // State 1 marks the entry as sending; sendSuccess later sets 0 and sendFailed sets 2, and
        // reSendBroadcast puts it back to 1.
        broadcast.state = 1;
        broadcast.time = System.currentTimeMillis();
        broadcast.userid = Account.getUserId();
        broadcast.isown = 1;
        broadcast.username = Account.getUserName();
        broadcast.login_user_id = Account.getUserId();
        broadcast.content = content;
        // The marker is optional; with a null marker markername keeps whatever the caller set, and
        // sendSign sends markerid "0".
        if (mMarker != null) {
            broadcast.markername = mMarker.name;
        }
        // The Feed copies id, state and belong from its broadcast so notifications and DB updates
        // keyed by broadid match the wrapper too.
        feed.bid = broadcast.broadid;
        feed.type = 1;
        feed.state = broadcast.state;
        feed.belong = broadcast.broadcastBelong;
        // groupuri is copied only when non-empty, so a personal post leaves feed.groupuri at its
        // default.
        if (broadcast.groupuri != null && !broadcast.groupuri.isEmpty()) {
            feed.groupuri = broadcast.groupuri;
        }
        feed.login_user_id = broadcast.login_user_id;
        // Index 0 is the slot every later step reads (send, sendFailed, the response handlers and
        // reSendBroadcast), so the broadcast must be inserted there.
        feed.mBroadcast.add(0, broadcast);
        // The entry is stored in its sending state before any request starts, so that sendSuccess
        // and sendFailed have a stored record to update by broadid even if the reply arrives
        // quickly.
        mBroadcastManager.saveSendingBroadcastToDB(feed);
        // Only the expression's id is passed on, so expressionId must be non-null here.
        sendSign(feed, expressionId.id, expPhraseId, mMarker, content);
    }

    /**
     * 发送签到
     *
     * @param feed          feed对象
     * @param expressionId  表情id
     * @param expPhraseId   表情签到的文本
     * @param mMarker       标记的位置
     * @param content       签到推荐词
     */
    public void sendSign(Feed feed, int expressionId, int expPhraseId, Marker mMarker,
            String content) {
        // 加入发送池并通知界面显示发送中状态
        mBroadcastManager.addSendingBroadcast(feed);
        // Pool entry and notification come first so the UI shows the sending state before the
        // network reply; reSendBroadcast relies on this method doing both for the sign-in case.
        mEngine.notifyAdd(Feed.class, feed, null);

        // Sign-ins are sent as form parameters rather than the JSON body used by createBroadcast,
        // and they skip attachment upload entirely.
        RequestParams params = new RequestParams();
        params.put("exp_id", String.valueOf(expressionId));
        params.put("exp_phrase", String.valueOf(expPhraseId));
        params.put("broadcastcontent", content);
        // A missing marker is sent as "0"; a present one is sent as its numeric id converted to
        // text, e.g. id 57 becomes "57".
        if (mMarker != null) {
            params.put("markerid", mMarker.id + "");
        } else {
            params.put("markerid", "0");
        }

        // The handler gets no attachment list, so its step that copies local file paths into the
        // server reply is skipped.
        mHttpClient.executeRequest(HttpUrl.BESIDE_SEND_SIGN, params,
                new AsyncCreateHttpResponseHandler(feed, null));
    }

    /**
     * 发送广播
     *
     * @param broadcast 广播
     */
    public void sendBroadcast(BroadCastNews broadcast) {
        // Same preparation as sendSignIn, but content, markername and attachments are left exactly
        // as the caller filled them.
        Feed feed = new Feed();
        broadcast.broadcastUuid = String.format("%s%s", Account.getUserId(), UUID.randomUUID());
        broadcast.broadid = System.currentTimeMillis();
        broadcast.state = 1;
        broadcast.time = System.currentTimeMillis();
        broadcast.userid = Account.getUserId();
        broadcast.isown = 1;
        broadcast.username = Account.getUserName();
        broadcast.login_user_id = Account.getUserId();

        feed.bid = broadcast.broadid;
        feed.type = 1;
        feed.state = broadcast.state;
        feed.belong = broadcast.broadcastBelong;
        if (broadcast.groupuri != null && !broadcast.groupuri.isEmpty()) {
            feed.groupuri = broadcast.groupuri;
        }
        feed.login_user_id = broadcast.login_user_id;
        feed.mBroadcast.add(0, broadcast);
        mBroadcastManager.saveSendingBroadcastToDB(feed);
        // send adds the entry to the sending pool, notifies the engine and builds the request.
        send(feed);
    }

    /**
     * 重发失败的广播
     *
     * @param feed
     */
    public void reSendBroadcast(Feed feed) {
        // 从失败池中移除
        mBroadcastManager.deleteFailedBroadcast(feed);
        // The failed entry is removed from the UI first; each branch below then re-adds it as
        // sending, so listeners see a delete followed by an add.
        mEngine.notifyDelete(Feed.class, feed.bid, feed, null);

        // A resent feed must still hold its broadcast at index 0; the local broadid is kept so
        // that sendSuccess and sendFailed keep matching the stored row.
        BroadCastNews broadcast = feed.mBroadcast.get(0);
        feed.state = 1;
        broadcast.state = 1;
        // Only the display time is refreshed; broadid stays the same because it keys the stored
        // entry.
        broadcast.time = System.currentTimeMillis();

        // 判断是否是转发 如果cards不为null则是转发
        if (broadcast.cards != null && broadcast.cards.size() > 0) {
            // Only the first card decides how the resend is routed.
            ShareCards card = broadcast.cards.get(0);
            // 如果是表情签到在签到接口上重发
            if (card.type == 23 && broadcast.broadcasttype == 3) {
                // The marker is rebuilt from the stored coordinates only, so its id is whatever a
                // new Marker holds; sendSign therefore sends that id instead of "0", because the
                // marker is non-null.
                Marker mMarker = new Marker();
                mMarker.lat = broadcast.lat;
                mMarker.longt = broadcast.longt;
                // sendSign itself adds the feed to the sending pool and notifies the engine, so
                // unlike the share branches below this branch does not do it first.
                sendSign(feed, card.expreId, card.expreDescId, mMarker,
                        feed.mBroadcast.get(0).content);
                // 转发个人动态
            } else if (card.sourceid == 1) {
                // shareBroadcast and shareGroupBroadcast only issue the request, so the pool entry
                // and notification must be done here before calling them.
                mBroadcastManager.addSendingBroadcast(feed);
                mEngine.notifyAdd(Feed.class, feed, null);
                // sourceid 1 was set by the share entry point when the shared post had no group
                // uri; card.id holds the shared post's id.
                shareBroadcast(feed, card.id);
                // 转发群动态
            } else if (card.sourceid == 2) {
                mBroadcastManager.addSendingBroadcast(feed);
                mEngine.notifyAdd(Feed.class, feed, null);
                // card.uri carries the group uri that the share entry point stored when the shared
                // post belonged to a group.
                shareGroupBroadcast(feed, card.id, card.uri);
            }
        } else {
            // A post without cards takes the normal publish path, including re-uploading any
            // attachment whose URIs are still missing.
            send(feed);
        }
    }

    /**
     * 加入发送池并发出发布请求（非签到）
     *
     * @param feed
     */
    private void send(Feed feed) {
        // Shared by sendBroadcast and the plain resend path; the request is built from the
        // broadcast at index 0.
        mBroadcastManager.addSendingBroadcast(feed);
        mEngine.notifyAdd(Feed.class, feed, null);
        sendBroadcastRequest(feed, feed.mBroadcast.get(0));
    }

    /**
     * 发布动态接口
     *
     * @param feed
     * @param broadcast
     */
    private void sendBroadcastRequest(Feed feed, BroadCastNews broadcast) {
        // Collects only files that still need uploading; already uploaded attachments are reused
        // by their existing URIs.
        List<FileUpload> fileUploadList = new ArrayList<FileUpload>();

        BroadcastAttachJsonEntity entity = new BroadcastAttachJsonEntity();
        // The entity carries the user's credential, which is why createBroadcast and
        // uploadGroupPhotos log only the JSON length.
        entity.ckey = Account.getCredential();
        entity.msgkey = broadcast.broadcastUuid;
        entity.type = 0;
        entity.broadcasttype = broadcast.broadcasttype;
        entity.mid = broadcast.markerid;
        entity.range = broadcast.range;
        entity.content = broadcast.content;
        entity.syncfriend = broadcast.syncfriend;
        entity.anonymous = broadcast.anonymous;
        entity.version = Config.VERSION_NAME;
        // type and clienttype are fixed values on every post built here.
        entity.clienttype = 16;
        // friendgroups holds a single id parsed from text; non-numeric text makes Long.parseLong
        // throw, and nothing in this method catches it.
        if (!TextUtils.isEmpty(broadcast.friendgroups)) {
            entity.friendgroups = new long[1];
            entity.friendgroups[0] = Long.parseLong(broadcast.friendgroups);
        }
        if (!TextUtils.isEmpty(broadcast.groups)) {
            // A comma list such as "12,34" becomes the array [12, 34]; with no groups an empty
            // array is set so the JSON carries [] instead of Gson dropping the null field.
            String[] sgroups = broadcast.groups.split(",");
            long[] groups = new long[sgroups.length];
            for (int i = 0; i < sgroups.length; i++) {
                groups[i] = Long.parseLong(sgroups[i]);
            }
            entity.groups = groups;
        } else {
            entity.groups = new long[0];
        }
        // 如果是群动态，增加groupuri
        if (!TextUtils.isEmpty(broadcast.groupuri)) {
            entity.groupuri = broadcast.groupuri;
        }
        // 有附件时先上传尚未上传的文件，上传完成后再与动态内容一起发布；否则直接发布
        if (broadcast.images != null && !broadcast.images.isEmpty()) {
            //1表示为图片
            broadcast.categroy = 1;
            // Images take priority: when any image is present, voices and videos on the same
            // broadcast are ignored.
            entity.categroy = 1;
            // attachType is the image's position in the list and is counted for every image,
            // including already uploaded ones, so upload names keep their original positions: with
            // three images where only the second lacks URIs, one file named "4_1" is uploaded.
            int attachType = 0;
            for (int i = 0; i < broadcast.images.size(); i++) {
                // uri都存在说明该图片已经上传过，不需要再次上传
                if (!TextUtils.isEmpty(broadcast.images.get(i).datauri)
                        && !TextUtils.isEmpty(broadcast.images.get(i).thumburi_m)
                        && !TextUtils.isEmpty(broadcast.images.get(i).thumburi_s)) {
                } else {
                    // Images with localType 1 get the "1_" prefix and all others "4_", so the
                    // second image would be named "1_1" or "4_1".
                    if (broadcast.images.get(i).localType == 1) {
                        FileUpload gifFileUpload = new FileUpload();
                        gifFileUpload.fileName = String.format("1_%s", attachType);
                        gifFileUpload.filePath = broadcast.images.get(i).localAttachmentUri;
                        fileUploadList.add(gifFileUpload);
                    } else {
                        FileUpload imgFileUpload = new FileUpload();
                        imgFileUpload.fileName = String.format("4_%s", attachType);
                        imgFileUpload.filePath = broadcast.images.get(i).localAttachmentUri;
                        fileUploadList.add(imgFileUpload);
                    }
                }
                attachType++;
            }
            // The list is created above and never null; an empty list here means every image
            // already has all three URIs.
            if (fileUploadList != null && !fileUploadList.isEmpty()) {
                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
            } else {
                // Nothing new to upload, so the post is created straight away; the handler gets no
                // list, so local paths are not copied into the reply.
                entity.attlist = broadcast.images.toArray(new Attachment[broadcast.images.size()]);
                createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed, null));
            }


        } else if (broadcast.voices != null && !broadcast.voices.isEmpty()) {
            // Only the first voice is used; the branches below choose what to upload from which of
            // datauri, thumburi_m and thumburi_s are already set.
            entity.categroy = 3;
            broadcast.categroy = 3;
            // All three URIs set means both files were uploaded before, so only the create request
            // is sent.
            if (!TextUtils.isEmpty(broadcast.voices.get(0).datauri)
                    && !TextUtils.isEmpty(broadcast.voices.get(0).thumburi_m)
                    && !TextUtils.isEmpty(broadcast.voices.get(0).thumburi_s)) {
                LogSystem.i(TAG, "--->> sendBroadcastRequest send audio create request only.");
                entity.attlist = new Attachment[]{ broadcast.voices.get(0)};
                createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed, broadcast.voices));
            } else if (TextUtils.isEmpty(broadcast.voices.get(0).datauri)
                    && !TextUtils.isEmpty(broadcast.voices.get(0).thumburi_m)
                    && !TextUtils.isEmpty(broadcast.voices.get(0).thumburi_s)) {
                // Thumbnails exist but the audio data is missing, so only the audio file is
                // uploaded, under the name "3_2".
                FileUpload filePic = new FileUpload();
                filePic.fileName = "3_2";
                filePic.filePath = broadcast.voices.get(0).localAttachmentUri;
                fileUploadList.add(filePic);

                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
            } else if (!TextUtils.isEmpty(broadcast.voices.get(0).datauri)
                    && TextUtils.isEmpty(broadcast.voices.get(0).thumburi_m)
                    && TextUtils.isEmpty(broadcast.voices.get(0).thumburi_s)) {
                // Audio data exists but both thumbnails are missing: the local thumbnail is
                // uploaded as "3_1" when there is one, otherwise the post is created without a
                // picture.
                if (!TextUtils.isEmpty(broadcast.voices.get(0).localThumbUri)) {
                    LogSystem.i(TAG,
                            "--->> sendBroadcastRequest send audio first picture request only.");
                    FileUpload filePic = new FileUpload();
                    filePic.fileName = "3_1";
                    filePic.filePath = broadcast.voices.get(0).localThumbUri;
                    fileUploadList.add(filePic);

                    new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                            new FileUploadListener(entity, feed, broadcast));
                } else {
                    LogSystem.i(TAG,
                            "--->> sendBroadcastRequest send audio create request only - no pic attachemnt.");
                    entity.attlist = new Attachment[]{ broadcast.voices.get(0)};
                    createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed, broadcast.voices));
                }
            } else {
                // Any other mix re-uploads everything: with a local thumbnail the list is ["3_1",
                // "3_2"], without one just ["3_2"]. FileUploadListener then merges all results
                // into the single voice attachment.
                FileUpload filePic = new FileUpload();
                if (!TextUtils.isEmpty(broadcast.voices.get(0).localThumbUri)) {
                    filePic.fileName = "3_1";
                    filePic.filePath = broadcast.voices.get(0).localThumbUri;
                    fileUploadList.add(filePic);
                }

                FileUpload fileUpload = new FileUpload();
                fileUpload.fileName = "3_2";
                fileUpload.filePath = broadcast.voices.get(0).localAttachmentUri;
                fileUploadList.add(fileUpload);
                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
            }
        } else if (broadcast.videos != null && !broadcast.videos.isEmpty()) {
            // Videos follow the same four cases as voices, with "2_1" for the thumbnail and "2_2"
            // for the video file; unlike the voice path, the local thumbnail path is not checked
            // before it is queued.
            entity.categroy = 2;
            broadcast.categroy = 2;
            //如果uri都存在，表示视频已经上传过，只需要调用创建的接口
            if (!TextUtils.isEmpty(broadcast.videos.get(0).datauri)
                    && !TextUtils.isEmpty(broadcast.videos.get(0).thumburi_m)
                    && !TextUtils.isEmpty(broadcast.videos.get(0).thumburi_s)) {
                LogSystem.i(TAG, "--->> sendBroadcastRequest send video create request only.");
                entity.attlist = new Attachment[]{ broadcast.videos.get(0)} ;
                createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed, broadcast.videos));
            } else if (TextUtils.isEmpty(broadcast.videos.get(0).datauri)
                    && !TextUtils.isEmpty(broadcast.videos.get(0).thumburi_m)
                    && !TextUtils.isEmpty(broadcast.videos.get(0).thumburi_s)) {

                // Only the video file is missing, so only "2_2" is uploaded.
                FileUpload filePic = new FileUpload();
                filePic.fileName = "2_2";
                filePic.filePath = broadcast.videos.get(0).localAttachmentUri;
                fileUploadList.add(filePic);
                LogSystem.i(TAG, "--->> sendBroadcastRequest send video mp4 request only.");
                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
            } else if (!TextUtils.isEmpty(broadcast.videos.get(0).datauri)
                    && TextUtils.isEmpty(broadcast.videos.get(0).thumburi_m)
                    && TextUtils.isEmpty(broadcast.videos.get(0).thumburi_s)) {
                LogSystem.i(TAG,
                        "--->> sendBroadcastRequest send video first picture request only.");
                // Only the thumbnails are missing, so only the local thumbnail is uploaded as
                // "2_1".
                FileUpload filePic = new FileUpload();
                filePic.fileName = "2_1";
                filePic.filePath = broadcast.videos.get(0).localThumbUri;
                fileUploadList.add(filePic);
                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
                // 视频的两个文件都没 上传
            } else {
                // Both files are queued, thumbnail first; FileUploadListener merges the results
                // regardless of order.
                FileUpload fileUploadOne = new FileUpload();
                FileUpload fileUploadTwo = new FileUpload();
                fileUploadOne.fileName = "2_1";
                fileUploadOne.filePath = broadcast.videos.get(0).localThumbUri;
                fileUploadTwo.fileName = "2_2";
                fileUploadTwo.filePath = broadcast.videos.get(0).localAttachmentUri;
                fileUploadList.add(fileUploadOne);
                fileUploadList.add(fileUploadTwo);

                new FileUploadUtils(mContext).uploadAttachment(fileUploadList,
                        new FileUploadListener(entity, feed, broadcast));
            }
        } else {
            // A text-only post is created directly; entity.categroy keeps its default value.
            createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed, null));
        }
    }

    /**
     * 创建广播
     *
     * @param entity
     * @param handler
     */
    private void createBroadcast(BroadcastAttachJsonEntity entity,
            AsyncHttpResponseHandler handler) {
        try {

            Gson gs = new GsonBuilder().disableHtmlEscaping().create();

            // The user id is stamped here, after the caller has finished filling the entity, so
            // every create request carries the current account's id.
            entity.key = Account.getUserId();

            String jsonParams = gs.toJson(entity);
            // 请求体含有凭证，只记录长度
            LogSystem.i(TAG, "-->> createBroadcast json length=" + jsonParams.length());

            // The body is encoded as UTF-8; the checked encoding exception this constructor
            // declares is handled by the catch below.
            StringEntity se = new StringEntity(jsonParams, "UTF-8");
            // 此处进行判断，是否为群广播，如果是群广播则执行群广播的发表，如果不是则执行普通广播的发表
            String uri = "";
            // A non-empty group uri sends the post to the group endpoint; otherwise the personal
            // endpoint is used.
            if (!TextUtils.isEmpty(entity.groupuri)) {
                uri = Config.send_group_broadcast_json_url();
            } else {
                uri = Config.send_broadcast_json_ur();
            }

            LogSystem.i(TAG, "-->> uri =" + uri);

            // The request goes through the client from BesideHttpClient.getClient with a JSON
            // content type, and the reply is delivered to the given handler.
            BesideHttpClient.getClient(mContext).executeRequest(mContext, uri, se,
                    "application/json", handler);

        } catch (Exception e) {
            LogSystem.e(TAG, "-->> createBroadcast failed. e.message=" + e.getMessage());
            // Any exception while building or sending is reported as status 500; for
            // AsyncCreateHttpResponseHandler that marks the feed failed and shows the no-network
            // toast.
            handler.onFailure(500);
        }
    }

    /**
     * 发布群图片动态
     *
     * @param entity
     * @param handler
     */
    private void uploadGroupPhotos(BroadcastAttachJsonEntity entity,
            AsyncHttpResponseHandler handler) {
        try {
            // Builds the same JSON body as createBroadcast but always posts it to the group photo
            // URL; FileUploadListener calls it only for group image posts whose broadcastBelong is
            // 34.
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            entity.key = Account.getUserId();
            String jsonParams = gs.toJson(entity);
            // 请求体含有凭证，只记录长度
            LogSystem.i(TAG, "-->> createBroadcast json length=" + jsonParams.length());
            StringEntity se = new StringEntity(jsonParams, "UTF-8");
            String uri = Config.sendGroupPhonesUrl();
            LogSystem.i(TAG, "-->> uri =" + uri);
            BesideHttpClient.getClient(mContext).executeRequest(mContext, uri, se,
                    "application/json", handler);
        } catch (Exception e) {
            LogSystem.e(TAG, "-->> createBroadcast failed. e.message=" + e.getMessage());
            handler.onFailure(500);
        }
    }

    /**
     * 动态发布成功执行方法，
     *
     * @param broadcastparams 原始发布的动态内容
     * @param other           返回的动态信息
     */
    private void sendSuccess(final BroadCastNews broadcastparams, final Feed other) {
        // broadcastparams is the local placeholder and other is built from the server reply; both
        // are marked sent (0) before they are stored.
        broadcastparams.state = 0;
        other.state = 0;
        other.mBroadcast.get(0).state = 0;
        // All three updates use the old local broadid, so the placeholder entry is replaced by the
        // server copy, which carries the server's broadid, in memory and in both DB stores.
        mBroadcastManager.update(broadcastparams.broadid, other);
        mBroadcastManager.updateFeedFromDB(broadcastparams.broadid, other);
        mBroadcastManager.updateFromDB(broadcastparams.broadid, other);
        try {
            // Copies are used so that changing belong for the personal page does not change other,
            // which is the object the engine is notified with below.
            final Feed feed = (Feed) other.clone();
            BroadCastNews broadcast = (BroadCastNews) other.mBroadcast.get(0).clone();
            // Non-anonymous posts are also cached on the current user's personal page with belong
            // 21; a post with anonymous set to 1 is not.
            if (broadcast.anonymous != 1) {
                feed.belong = 21;
                broadcast.broadcastBelong = 21;
                feed.mBroadcast.set(0, broadcast);
                mBroadcastManager.cacheBroadcastToMyPersonPage(feed, Account.getUserId());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The notification is posted to mHandler so listeners run on that handler's thread, keyed
        // by the old local id they know the entry by.
        mHandler.post(new Runnable() {
            public void run() {
                mEngine.notifyUpdate(Feed.class, broadcastparams.broadid, other, null);
            }
        });
    }

    /**
     * 动态发布失败执行方法
     *
     * @param feed
     */
    private void sendFailed(final Feed feed) {
        // The local broadcast's state becomes 2, and the feed copies it so both report failure.
        final BroadCastNews b = feed.mBroadcast.get(0);
        b.state = 2;
        feed.state = b.state;
        // The in-memory entry is dropped by broadid and the feed is added to the failed pool,
        // where reSendBroadcast and deleteSendFailedBroadcast expect to find it; the DB rows are
        // updated in place.
        mBroadcastManager.delete(b.broadid);
        mBroadcastManager.addSendFailBroadcast(feed);
        mBroadcastManager.updateFromDB(b.broadid, feed);
        mBroadcastManager.updateFeedFromDB(b.broadid, feed);
        // Delete, add and then update are sent in that order so listeners drop the sending entry
        // and show it again in the failed state.
        mHandler.post(new Runnable() {
            public void run() {
                mEngine.notifyDelete(Feed.class, b.broadid, feed, null);
                mEngine.notifyAdd(Feed.class, feed, null);
                mEngine.notifyUpdate(Feed.class, b.broadid, feed, null);
            }
        });
    }

    /**
     * 调用广播转发接口
     *
     * @param feed
     * @param id   动态id
     */
    private void shareBroadcast(final Feed feed, long id) {
        // Personal share request: bid is the shared post's id, range is sent as text, and content
        // is sent only when non-empty.
        final BroadCastNews broadcast = feed.mBroadcast.get(0);
        RequestParams params = new RequestParams("bid", id);
        params.put("range", broadcast.range + "");
        if (!TextUtils.isEmpty(broadcast.content)) {
            params.put("broadcastcontent", broadcast.content);
        }

        mHttpClient.executeRequest(HttpUrl.SHARE_DYNAMIC_TO_PERSON, params,
                                   new AsyncHttpResponseHandler() {
                                       @Override
                                       public void onSuccess(int statusCode, Header[] headers,
                                               String content) {
                                           final BroadCastNewsResponse response =
                                                   new BesideCommonJsonHandler<BroadCastNewsResponse>(
                                                           BroadCastNewsResponse.class)
                                                           .parseToBean(content);

                                           // The reply must hold at least one broadcast; when
                                           // data[0] is null the local entry is not updated but
                                           // the success toast is still shown.
                                           BroadCastNews env = response.data[0];
                                           // The server's broadcast is wrapped in a new Feed the
                                           // same way the entry points build one, so sendSuccess
                                           // can replace the placeholder with it.
                                           Feed temp = new Feed();
                                           if (env != null) {
                                               temp.bid = env.broadid;
                                               temp.type = 1;
                                               temp.state = env.state;
                                               if (env.groupuri != null
                                                       && !env.groupuri.isEmpty()) {
                                                   temp.groupuri = env.groupuri;
                                               }
                                               temp.login_user_id = env.login_user_id;
                                               temp.mBroadcast.add(0, env);
                                               temp.arrayToList();

                                               // broadcast is the local placeholder, so its
                                               // time-based broadid is used to find and replace the
                                               // sending entry.
                                               sendSuccess(broadcast, temp);
                                           }

                                           // Toasts are posted through mHandler so they are shown
                                           // on the handler's thread.
                                           mHandler.post(new Runnable() {
                                               public void run() {
                                                   ToastUtils.showLongToast(mContext,
                                                                            R.string.beside_share_group_success);
                                               }
                                           });
                                       }

                                       @Override
                                       public void onFailure(int statusCode) {
                                           // A failure moves the entry to the failed pool; a
                                           // resend later picks this method again because the
                                           // card's sourceid is 1.
                                           sendFailed(feed);
                                           mHandler.post(new Runnable() {
                                               public void run() {
                                                   ToastUtils.showLongToast(mContext,
                                                                            R.string.beside_share_group_fail);
                                               }
                                           });
                                       }
                                   });
    }

    /**
     * 调用转发群广播接口
     *
     * @param feed      动态
     * @param broadid   被转发动态的id
     * @param groupiud  群的uri
     */
    public void shareGroupBroadcast(final Feed feed, final long broadid, String groupiud) {
        // The broadcast must have at least one card, since cards.get(0) is read here; groupiud is
        // the group uri sent with the request.
        final BroadCastNews broadcast = feed.mBroadcast.get(0);
        final BroadCastNews source = broadcast.cards.get(0).sourcedata;
        RequestParams params =
                new RequestParams("groupuri", groupiud, "bid", broadid);
        if (!TextUtils.isEmpty(broadcast.content)) {
            params.put("broadcastcontent", broadcast.content);
        }
        mHttpClient.executeRequest(HttpUrl.SHARE_DYNAMIC_GROUP_TO_PERSON, params,
                                   new AsyncHttpResponseHandler() {
                                       @Override
                                       public void onSuccess(int statusCode, String content) {

                                           BroadCastNewsResponse response =
                                                   new BesideCommonJsonHandler<BroadCastNewsResponse>(
                                                           BroadCastNewsResponse.class)
                                                           .parseToBean(content);
                                           // Same handling as the personal share: the first
                                           // broadcast in the reply replaces the local placeholder
                                           // through sendSuccess.
                                           BroadCastNews env = response.data[0];
                                           Feed temp = new Feed();
                                           if (env != null) {
                                               temp.bid = env.broadid;
                                               temp.type = 1;
                                               temp.state = env.state;
                                               if (env.groupuri != null
                                                       && !env.groupuri.isEmpty()) {
                                                   temp.groupuri = env.groupuri;
                                               }
                                               temp.login_user_id = env.login_user_id;
                                               temp.mBroadcast.add(0, env);
                                               temp.arrayToList();

                                               sendSuccess(broadcast, temp);
                                           }

                                           mHandler.post(new Runnable() {
                                               public void run() {
                                                   ToastUtils.showLongToast(mContext,
                                                                            R.string.beside_share_group_success);
                                               }
                                           });
                                       }

                                       @Override
                                       public void onFailure(int statusCode) {
                                           // On failure the entry goes to the failed pool; its
                                           // card has sourceid 2, so reSendBroadcast routes it
                                           // back here.
                                           sendFailed(feed);
                                           mHandler.post(new Runnable() {
                                               public void run() {
                                                   ToastUtils.showLongToast(mContext,
                                                                            R.string.beside_share_group_fail);
                                               }
                                           });
                                       }
                                   });
    }

    /**
     * 转发动态的统一入口
     *
     * @param broadcast 被转发的动态
     * @param content   转发动态的文本内容
     * @param range     好友、陌生人、群的范围
     */
    public void shareBroadcast(final BroadCastNews broadcast, String content, int range) {
        // Builds a new local post whose only content is the sharer's text plus one card pointing
        // at the shared post, then sends it through the personal or group share request.
        Feed feed = new Feed();
        ShareCards broadcastCard = new ShareCards();

        BroadCastNews broadcastInfo = new BroadCastNews();
        // Same key and time-based id scheme as sendBroadcast, so the share entry can be replaced
        // by sendSuccess and resent like any other post.
        broadcastInfo.broadcastUuid =
                String.format("%s%s", Account.getUserId(), UUID.randomUUID());
        broadcastInfo.state = 1;
        broadcastInfo.time = System.currentTimeMillis();
        broadcastInfo.userid = Account.getUserId();
        broadcastInfo.isown = 1;
        broadcastInfo.username = Account.getUserName();
        broadcastInfo.login_user_id = Account.getUserId();

        broadcastInfo.content = content;
        broadcastInfo.range = range;
        broadcastInfo.broadid = System.currentTimeMillis();
        // If the shared post already carries a card, that first card is cloned and retargeted;
        // otherwise a new card of type 1 wrapping the whole post is made.
        if (broadcast.cards != null && broadcast.cards.size() > 0) {
            ShareCards temp = broadcast.cards.get(0);

            try {
                // If cloning fails, broadcastCard stays the empty card created above and receives
                // only the fields set below.
                broadcastCard = (ShareCards) temp.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // 卡片的id指向被转发动态的id
            broadcastCard.id = broadcast.broadid;

            // 如果是群动态，记录群的uri
            if (broadcast.groupuri != null && !TextUtils.isEmpty(broadcast.groupuri)) {
                broadcastCard.uri = broadcast.groupuri;
            }

            // sourceid is 2 for a group broadcast and 1 otherwise, so a resend picks the matching
            // endpoint.
            broadcastCard.sourceid = !TextUtils.isEmpty(broadcast.groupuri) ? 2 : 1;
            // 将卡片类型换成对应的转发类型
            if (broadcastCard.type == 8) {
                broadcastCard.type = 16;
            } else if (broadcastCard.type == 9) {
                broadcastCard.type = 17;
            } else if (broadcastCard.type == 11) {
                broadcastCard.type = 18;
            } else if (broadcastCard.type == 12) {
                broadcastCard.type = 19;
            } else if (broadcastCard.type == 13) {
                broadcastCard.type = 20;
            } else if (broadcastCard.type == 14) {
                broadcastCard.type = 21;
            } else if (broadcastCard.type == 15) {
                broadcastCard.type = 22;
            } else if (broadcastCard.type == 23) {
                broadcastCard.type = 24;
                broadcastInfo.content = content;
            }

            broadcastInfo.cards.add(broadcastCard);
        } else {
            ShareCards card = new ShareCards();
            // sourcedata holds the whole shared post; shareGroupBroadcast reads it from the first
            // card.
            card.type = 1;
            card.id = broadcast.broadid;
            card.sourcedata = broadcast;
            // Group posts record sourceid 2 and the group uri on the card so a resend reaches the
            // group share endpoint.
            if (broadcast.groupuri != null && !TextUtils.isEmpty(broadcast.groupuri)) {
                card.sourceid = 2;
                card.uri = broadcast.groupuri;
            } else {
                card.sourceid = 1;
            }
            broadcastInfo.cards.add(card);
        }

        // The wrapper is filled from the new local post the same way sendBroadcast does it.
        feed.bid = broadcastInfo.broadid;
        feed.type = 1;
        feed.state = broadcastInfo.state;
        feed.belong = broadcastInfo.broadcastBelong;
        if (broadcastInfo.groupuri != null && !broadcastInfo.groupuri.isEmpty()) {
            feed.groupuri = broadcastInfo.groupuri;
        }
        feed.login_user_id = broadcastInfo.login_user_id;
        feed.mBroadcast.add(0, broadcastInfo);
        // 保存转发动态并加入发送池
        mBroadcastManager.saveSendingBroadcastToDB(feed);
        mBroadcastManager.addSendingBroadcast(feed);
        mEngine.notifyAdd(Feed.class, feed, null);

        // Endpoint choice uses the same group uri test as the card's sourceid, so the first send
        // and any resend go to the same endpoint.
        if (broadcast.groupuri != null && !TextUtils.isEmpty(broadcast.groupuri)) {
            shareGroupBroadcast(feed, broadcast.broadid, broadcast.groupuri);
        } else {
            shareBroadcast(feed, broadcast.broadid);
        }
    }

    /**
     * 转发动态到群
     *
     * @param env       动态
     * @param content   转发的具体内容
     * @param groupiud  群的uri
     * @param range     好友、陌生人、群的范围
     */
    public void shareGroup(BroadCastNews env, String content, String groupiud, int range) {

        // Shares straight to a group with no local feed entry, no DB record and no sending or
        // failed state; the only visible result is a toast on success.
        long broadid = env.broadid;

        RequestParams params = new RequestParams("groupuri", groupiud, "bid", broadid);
        // Unlike the group share resend path, this request also carries the range, sent as text.
        params.put("range", String.valueOf(range));

        if (!TextUtils.isEmpty(content)) {
            params.put("broadcastcontent", content);
        }
        mHttpClient.executeRequest(Config.getShareDynamic2Group(), params,
                                   new AsyncHttpResponseHandler() {
                                       @Override
                                       public void onSuccess(int statusCode, Header[] headers,
                                               String responseBody) {
                                           // The base handler runs first, then the toast is shown
                                           // directly in the callback rather than through
                                           // mHandler.
                                           super.onSuccess(statusCode, headers, responseBody);
                                           ToastUtils.showShortToast(mContext,
                                                                     R.string.notice_share_success);
                                       }

                                       @Override
                                       public void onFinish() {
                                           // Only the base behaviour runs when the request
                                           // finishes.
                                           super.onFinish();
                                       }
                                   });
    }


    /**
     * Handles the reply from uploadGroupPhotos; the body is parsed as a BroadCastNewsResponse, so
     * a new Feed is built around the returned broadcast instead of taking one from the reply.
     */
    private class GroupPhotosResponseHandler extends AsyncHttpResponseHandler {
        private Feed feed;

        private List<Attachment> lstAttachments;

        public GroupPhotosResponseHandler(Feed feed, List<Attachment> lstAttachments) {
            super();
            this.feed = feed;
            this.lstAttachments = lstAttachments;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // With an empty body neither sendSuccess nor sendFailed runs, so the entry stays in
            // the sending state.
            if (!TextUtils.isEmpty(content)) {
                LogSystem.i(TAG, "-->> AsyncCreateHttpResponseHandler onSuccess content="
                        + content);
                BroadCastNewsResponse response = new BesideCommonJsonHandler<BroadCastNewsResponse>(BroadCastNewsResponse.class).parseToBean(content);
                // A non-200 status in the body is routed to onFailure with that status, which
                // marks the entry failed.
                if (response.status != 200) {
                    onFailure(response.status);
                } else {
                    LogSystem.i(TAG,
                            "-->> AsyncCreateHttpResponseHandler onSuccess status=200");
                    BroadCastNews env = response.data[0];
                    BroadCastNews o = feed.mBroadcast.get(0);

                    if (lstAttachments != null && !lstAttachments.isEmpty()) {
                        // Only image posts copy local paths back, by position and only when counts
                        // match: 3 local and 3 returned images copy path i to image i, while 3
                        // local and 2 returned copy nothing.
                        switch (o.categroy) {

                            case 1:
                                if (lstAttachments.size() == env.images.size()) {
                                    for (int i = 0; i < env.images.size(); i++) {
                                        env.images.get(i).localAttachmentUri =
                                                lstAttachments.get(i).localAttachmentUri;
                                        LogSystem.i(
                                                TAG,
                                                String.format(
                                                        "--->> AsyncCreateHttpResponseHandler image.localAttachmentUri=%s",
                                                        env.images.get(i).localAttachmentUri));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    LogSystem.i(TAG, "--->> old broadid=" + o.broadid);
                    // This local feed hides the field of the same name; the field still holds the
                    // placeholder, which o was read from.
                    Feed feed = new Feed();
                    feed.type = 1;
                    feed.bid = env.broadid;
                    // The login user id is set from the current account and copied to the feed so
                    // the stored entry belongs to this user.
                    env.login_user_id = Account.getUserId();
                    feed.login_user_id = env.login_user_id;
                    feed.state = env.state;

                    if (env.groupuri != null && !env.groupuri.isEmpty()) {
                        feed.groupuri = env.groupuri;
                    }
                    feed.mBroadcast.add(0, env);
                    // o carries the old local broadid, which sendSuccess uses to replace the
                    // placeholder.
                    sendSuccess(o, feed);
                    mHandler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast(mContext, "图片上传成功");
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(final int statusCode) {
            super.onFailure(statusCode);
            LogSystem.i(TAG,
                    "-->> AsyncCreateHttpResponseHandler onFailure statusCode="
                            + statusCode);
            sendFailed(feed);
            mHandler.post(new Runnable() {
                public void run() {
                    // Only status 500 and 206 show a toast; any other status marks the entry
                    // failed without a message.
                    if (statusCode == 500) {
                        ToastUtils.showShortToast(mContext,
                                R.string.beside_send_broadcast_failed_no_network);
                    } else if (statusCode == 206) {
                        ToastUtils.showShortToast(mContext,
                                R.string.beside_send_broadcast_failed_too_fast);
                    }
                }
            });
        }
    }

    /**
     * Handles the create reply for normal posts, sign-ins and resends; the body is parsed as a
     * FeedResponse, and its first feed replaces the local placeholder.
     */
    private class AsyncCreateHttpResponseHandler extends AsyncHttpResponseHandler {

        private Feed feed;

        private List<Attachment> lstAttachments;

        public AsyncCreateHttpResponseHandler(Feed feed, List<Attachment> lstAttachments) {
            super();
            this.feed = feed;
            this.lstAttachments = lstAttachments;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // An empty body calls neither sendSuccess nor sendFailed, leaving the entry in the
            // sending state.
            if (!TextUtils.isEmpty(content)) {
                LogSystem.i(TAG, "-->> AsyncCreateHttpResponseHandler onSuccess content="
                        + content);

                FeedResponse response =
                        new BesideJsonHandler<FeedResponse>(mContext, FeedResponse.class)
                                .parseToBean(content);

                // A body status other than 200 is handed to onFailure with that status.
                if (response.status != 200) {
                    onFailure(response.status);
                } else {
                    LogSystem.i(TAG,
                            "-->> AsyncCreateHttpResponseHandler onSuccess status=200");
                    // This local feed is the server's copy and hides the field; the field, read
                    // through this.feed, is the local placeholder.
                    Feed feed = response.data[0];
                    feed.arrayToList();
                    BroadCastNews env = feed.mBroadcast.get(0);
                    BroadCastNews o = this.feed.mBroadcast.get(0);

                    // lstAttachments is the local attachment list (images, voices or videos),
                    // passed only when files were uploaded, so local paths can be written into the
                    // reply and the UI keeps showing local files.
                    if (lstAttachments != null && !lstAttachments.isEmpty()) {
                        switch (o.categroy) {

                            case 1:
                                if (lstAttachments.size() == env.images.size()) {
                                    for (int i = 0; i < env.images.size(); i++) {
                                        env.images.get(i).localAttachmentUri =
                                                lstAttachments.get(i).localAttachmentUri;
                                        LogSystem.i(
                                                TAG,
                                                String.format(
                                                        "--->> AsyncCreateHttpResponseHandler image.localAttachmentUri=%s",
                                                        env.images.get(i).localAttachmentUri));
                                    }
                                }
                                break;
                            // For video an empty reply list gets one blank attachment, then the
                            // first local attachment's thumbnail and file paths are copied into
                            // it.
                            case 2:
                                if (env.videos == null || env.videos.isEmpty()) {
                                    env.videos = new ArrayList<Attachment>();
                                    env.videos.add(new Attachment());
                                }
                                // 将本地文件路径写回返回对象中。
                                env.videos.get(0).localThumbUri =
                                        lstAttachments.get(0).localThumbUri;
                                env.videos.get(0).localAttachmentUri =
                                        lstAttachments.get(0).localAttachmentUri;
                                LogSystem
                                        .i(TAG,
                                                String.format(
                                                        "--->> AsyncCreateHttpResponseHandler video.localThumbUri=%s, video.localAttachmentUri=%s",
                                                        env.videos.get(0).localThumbUri,
                                                        env.videos.get(0).localAttachmentUri));
                                break;
                            case 3:
                                // A missing voice list gets one placeholder first, so a single
                                // local voice and an empty reply both give size 1 and the first
                                // branch below is taken.
                                if (env.voices == null || env.voices.isEmpty()) {
                                    env.voices = new ArrayList<Attachment>();
                                    env.voices.add(new Attachment());
                                }
                                // When counts match, both paths come from index 0; otherwise the
                                // file path is read from index 1, which needs at least two local
                                // entries.
                                if (env.voices.size() == lstAttachments.size()) {
                                    env.voices.get(0).localThumbUri =
                                            lstAttachments.get(0).localThumbUri;
                                    env.voices.get(0).localAttachmentUri =
                                            lstAttachments.get(0).localAttachmentUri;
                                    LogSystem
                                            .i(TAG,
                                                    String.format(
                                                            "--->> AsyncCreateHttpResponseHandler audio.localThumbUri=%s, audio.localAttachmentUri=%s",
                                                            env.voices.get(0).localThumbUri,
                                                            env.voices.get(0).localAttachmentUri));
                                } else {
                                    env.voices.get(0).localAttachmentUri =
                                            lstAttachments.get(1).localAttachmentUri;
                                    LogSystem
                                            .i(TAG,
                                                    String.format(
                                                            "--->> AsyncCreateHttpResponseHandler audio.localAttachmentUri=%s",
                                                            env.voices.get(0).localAttachmentUri));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    LogSystem.i(TAG, "--->> old broadid=" + o.broadid);

                    // The wrapper takes the server's broadid and state, while o keeps the old
                    // local id that sendSuccess needs for the lookup.
                    feed.bid = env.broadid;
                    env.login_user_id = Account.getUserId();
                    feed.login_user_id = env.login_user_id;
                    feed.state = env.state;

                    if (env.groupuri != null && !env.groupuri.isEmpty()) {
                        feed.groupuri = env.groupuri;
                    }
                    // sendSuccess replaces the placeholder keyed by o.broadid with this server
                    // feed.
                    sendSuccess(o, feed);
                    mHandler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast(mContext, "动态发布成功");
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(final int statusCode) {
            super.onFailure(statusCode);
            LogSystem.i(TAG,
                    "-->> AsyncCreateHttpResponseHandler onFailure statusCode="
                            + statusCode);

            // Moves the entry to the failed pool before showing the toast on the handler thread.
            sendFailed(feed);
            mHandler.post(new Runnable() {
                public void run() {
                    // Status 500 shows the no-network toast; every other code shows the too-fast toast.
                    if (statusCode == 500) {
                        ToastUtils.showShortToast(mContext,
                                R.string.beside_send_broadcast_failed_no_network);
                    } else {
                        ToastUtils.showShortToast(mContext,
                                R.string.beside_send_broadcast_failed_too_fast);
                    }
                }
            });
        }
    }

    /**
     * Receives upload results, writes the returned URIs into the broadcast's own attachments, and
     * then creates the post when every needed URI is present or marks it failed otherwise.
     */
    private class FileUploadListener implements FileUploadUtils.FileUpLoadSuccessListener {
        private BroadcastAttachJsonEntity entity;

        private BroadCastNews broadcast;

        private Feed feed;

        public FileUploadListener(BroadcastAttachJsonEntity entity, Feed feed,
                BroadCastNews broadcast) {
            this.entity = entity;
            this.broadcast = broadcast;
            this.feed = feed;
        }

        @Override
        public void resultData(List<Attachment> result) {
            LogSystem.d(TAG, "result");
            // A null result does nothing at all, so the entry stays in the sending state.
            if (result != null) {
                LogSystem.d(TAG, "result" + result.size());

                if (broadcast.images != null && broadcast.images.size() > 0) {
                    // Each result is matched to a local image by its local path: all three URIs
                    // present copies them and sets status 0, any missing sets status 2. Images not
                    // in the result keep their earlier URIs; for images A and B where only B was
                    // uploaded, A is left as it was.
                    for (int i = 0; i < result.size(); i++) {
                        for (Attachment attachment : broadcast.images) {
                            if (attachment.localAttachmentUri
                                    .equals(result.get(i).localAttachmentUri)
                                    && !TextUtils.isEmpty(result.get(i).datauri)
                                    && !TextUtils.isEmpty(result.get(i).thumburi_m)
                                    && !TextUtils.isEmpty(result.get(i).thumburi_s)) {
                                attachment.datauri = result.get(i).datauri;
                                attachment.thumburi_m = result.get(i).thumburi_m;
                                attachment.thumburi_s = result.get(i).thumburi_s;
                                attachment.width = result.get(i).width;
                                attachment.height = result.get(i).height;
                                attachment.status = 0;
                            } else if (attachment.localAttachmentUri.equals(result.get(i).localAttachmentUri)) {
                                attachment.status = 2;
                            }
                        }
                    }
                    // A single image with status 2 fails the whole post; otherwise every image,
                    // including earlier uploads, is sent in attlist.
                    boolean success = true;
                    for (Attachment attachment : broadcast.images) {
                        if (attachment.status == 2) {
                            success = false;
                            break;
                        }
                    }
                    if (success) {
                        entity.attlist =
                                broadcast.images.toArray(new Attachment[broadcast.images.size()]);
                        //群动态的创建需要走单独的接口，所以这里要添加一个判断
                        if (broadcast.groupuri != null && !broadcast.groupuri.isEmpty()
                                && broadcast.broadcastBelong == 34) {
                            uploadGroupPhotos(entity, new GroupPhotosResponseHandler(feed,
                                    broadcast.images));
                        } else {
                            createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed,
                                    broadcast.images));
                        }
                    } else {
                        sendFailed(feed);
                    }
                } else if (broadcast.voices != null && broadcast.voices.size() > 0) {
                    // All results are merged into the single first voice: each non-empty URI and
                    // each non-zero size overwrites the previous value, so a "3_1" thumbnail
                    // result and a "3_2" audio result combine into one attachment.
                    Attachment a = broadcast.voices.get(0);
                    for (Attachment attachment : result) {
                        if (!TextUtils.isEmpty(attachment.datauri)) {
                            a.datauri = attachment.datauri;
                            a.status = 0;
                        }
                        if (!TextUtils.isEmpty(attachment.thumburi_m)) {
                            a.thumburi_m = attachment.thumburi_m;
                        }
                        if (!TextUtils.isEmpty(attachment.thumburi_s)) {
                            a.thumburi_s = attachment.thumburi_s;
                        }
                        if (attachment.height != 0) {
                            a.height = attachment.height;
                        }
                        if (attachment.width != 0) {
                            a.width = attachment.width;
                        }
                    }

                    // Without a local thumbnail only datauri is needed to create the post; with
                    // one, all three URIs must be present.
                    if (TextUtils.isEmpty(a.localThumbUri)) {
                        if (!TextUtils.isEmpty(a.datauri)) {
                            LogSystem.i(TAG, "--->> AsyncUploadAttachHttpHandler audio no picture.");
                            entity.attlist = new Attachment[]{a};
                            createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed,
                                    broadcast.voices));
                        } else {
                            // Status 2 marks the voice as failed before the whole entry moves to
                            // the failed pool.
                            a.status = 2;
                            sendFailed(feed);
                        }
                    } else {
                        if (!TextUtils.isEmpty(a.datauri) && !TextUtils.isEmpty(a.thumburi_m)
                                && !TextUtils.isEmpty(a.thumburi_s)) {
                            LogSystem.i(TAG,
                                    "--->> AsyncUploadAttachHttpHandler audio has picture.");
                            entity.attlist = new Attachment[]{a};
                            createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed,
                                    broadcast.voices));
                        } else {
                            a.status = 2;
                            sendFailed(feed);
                        }
                    }
                } else if (broadcast.videos != null && broadcast.videos.size() > 0) {
                    // Videos are merged the same way, but all three URIs are required whether or
                    // not a local thumbnail exists.
                    Attachment a = broadcast.videos.get(0);
                    for (Attachment attachment : result) {
                        if (!TextUtils.isEmpty(attachment.datauri)) {
                            a.datauri = attachment.datauri;
                            a.status = 0;
                        }
                        if (!TextUtils.isEmpty(attachment.thumburi_m)) {
                            a.thumburi_m = attachment.thumburi_m;
                        }
                        if (!TextUtils.isEmpty(attachment.thumburi_s)) {
                            a.thumburi_s = attachment.thumburi_s;
                        }
                        if (attachment.height != 0) {
                            a.height = attachment.height;
                        }
                        if (attachment.width != 0) {
                            a.width = attachment.width;
                        }
                    }
                    if (!TextUtils.isEmpty(a.datauri) && !TextUtils.isEmpty(a.thumburi_m)
                            && !TextUtils.isEmpty(a.thumburi_s)) {
                        // uri都不为空才会执行
                        entity.attlist = new Attachment[]{a};
                        createBroadcast(entity, new AsyncCreateHttpResponseHandler(feed,
                                broadcast.videos));
                    } else {
                        // A video missing any URI is marked 2 and the entry is moved to the failed
                        // pool, from where a resend uploads only the missing files.
                        a.status = 2;
                        sendFailed(feed);
                    }
                }
            }
        }
    }

}
