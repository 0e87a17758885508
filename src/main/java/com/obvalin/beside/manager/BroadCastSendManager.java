/*
 * Sends queued broadcast or topic posts through GetData and handles each result by updating the
 * in-memory queue, the SendQueueDB and AttachmentDB provider tables, the dynamic and topic caches,
 * and DataMonitor listeners. sendRequest ignores a request whose uuid is already queued, otherwise
 * adds it, and calls GetData only if SendQueueDB already holds a row for that uuid. The send
 * callbacks remove the request from the queue on success or on its first failure, and they call
 * notifyObservers only when the queue is empty after that removal. After a successful send,
 * reNameAttachmentAndSaveDB renames the local attachment and thumbnail files to disk-hash names of
 * the server URIs and records each rename in MediatStoreDB.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.handler.BroadCastNewsListHandler;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.model.SendBroadData;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.TopicCache;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.protocol.HttpContext;

public class BroadCastSendManager extends Observable {

    /**
     * Pending requests, capacity 100; ArrayBlockingQueue.add throws IllegalStateException when
     * full instead of waiting. Within this class, entries are removed only by the success and
     * failure send callbacks.
     */
    public BlockingQueue<SendRequest> blockingQueue;
    private Context mContext;
    /**
     * These caches receive the server-returned broadcast or topic after a successful send; they
     * are used only from inside the GetData callbacks.
     */
    private DynamicCache mDynamicCache;
    public final static String TAG = BroadCastSendManager.class.getSimpleName();
    private TopicCache mTopicCache;

    public BroadCastSendManager(Context context) {
        super();
        mContext = context;
        blockingQueue = new ArrayBlockingQueue<SendRequest>(100);
        mDynamicCache = new DynamicCache(context);
        mTopicCache = new TopicCache(mContext);
    }

    /**
     * Calls setChanged() first, because Observable ignores notifyObservers unless the object has
     * been marked changed.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    public void sendRequest(final SendRequest request) {
        // The field is public, so it may have been set to null elsewhere; recreating it with the
        // same capacity keeps the loop below from failing.
        if (blockingQueue == null) {
            blockingQueue = new ArrayBlockingQueue<SendRequest>(100);
        }
        // Duplicate check by uuid: if a request with the same uuid is already queued, nothing
        // below runs, so sending the same post again while it is pending does nothing.
        boolean flag = true;
        for (SendRequest sendRequest : blockingQueue) {
            if (sendRequest.uuid.equals(request.uuid)) {
                flag = false;
                break;
            }
        }
        LogSystem.i("GetData", "=sendRequest=flag=" + flag);
        if (flag) {
            blockingQueue.add(request);
            LogSystem.i("GetData", "=sendRequest=addToBrockingQueue=retry_time=" + request.retry_time + "==blockingQueue=="
                    + blockingQueue.size() + "==request.categroy==" + request.categroy);
            // The send happens only if SendQueueDB already has a row for this uuid, so that row
            // must be inserted before calling this method; without it the request is still added
            // to the queue but no network call is made.
            final String clause = "uuid = ?";
            Cursor cursor = mContext.getContentResolver().query(BesideContract.SendQueueDB.CONTENT_URI, null, clause,
                    new String[] { request.uuid }, null);
            // Copies the request into the SendBroadData that GetData sends; groups and
            // friendgroups are converted by BesideUtils.JsonToLong.
            final SendBroadData sendBroadData = new SendBroadData();
            sendBroadData.ckey = BesideInitUtil.getCKEY();
            sendBroadData.msgkey = request.uuid;
            // The callbacks treat status 0 as unresolved: success sets 2 when the status is 0 or
            // 1, and failure sets 1 only when it is 0.
            sendBroadData.sendStatus = 0;
            sendBroadData.categroy = request.categroy;
            sendBroadData.type = request.type;
            sendBroadData.mid = request.marker_id;
            sendBroadData.groupuri = request.group_uri;//分享到的公众账号广播
            sendBroadData.range = request.permission;//权限
            sendBroadData.content = request.content;//发布的内容
            sendBroadData.title = request.topic_title;//话题标题
            sendBroadData.typeid = request.topic_type_id;//话题类型ID
            sendBroadData.vest = request.topic_vest;//话题马甲
            sendBroadData.markerid = request.marker_id;//话题ID
            sendBroadData.groups = BesideUtils.JsonToLong(request.groups);//需要通知的群
            sendBroadData.friendgroups = BesideUtils.JsonToLong(request.friendgroups);//需要通知的好友分组
            sendBroadData.syncfriend = request.syncfriend;
            sendBroadData.broadcasttype = request.broadcasttype;
            if (cursor.moveToFirst()) {
                // Only a first attempt (retry_time 0) resets send_notice and sets the state code;
                // a retry keeps the values already on the request.
                if (request.retry_time == 0) {
                    request.send_notice = 0;
                    request.state = 1048582;
                }
                // A new GetData and callback are made for each request, so each callback closes
                // over its own request and reads that request's uuid and from_person_or_group.
                GetData getData = new GetData(mContext);
                GetData.SendBroadcastCallback getDataCallback = new GetData.SendBroadcastCallback() {

                    // Both retry hooks only log and return false for every attempt.
                    @Override
                    public boolean retryRequestUploadAccachment(IOException exception, int retryCount,
                            HttpContext context, Attachment attachment) {
                        LogSystem.i("GetData", "=retryRequestUploadAccachment=localuri=" + attachment.localAttachmentUri);
                        return false;
                    }

                    @Override
                    public boolean retryRequestSendBroadcast(IOException exception, int retryCount, HttpContext context,
                            SendBroadData sendBroadData2) {
                        LogSystem.i("GetData", "=retryRequestSendBroadcast=content=" + sendBroadData2.content + "===count=="
                                + retryCount);
                        return false;
                    }

                    @Override
                    public void onSuccessUploadAccachment(int statusCode, String response, Attachment attachment) {
                        // Writes the uploaded attachment back to AttachmentDB, matching on
                        // attachmentUuid; the listed column names are passed through to
                        // HappySQL.updateVO.
                        int updateRow = HappySQL.updateVO(mContext.getContentResolver(),
                                BesideContract.AttachmentDB.CONTENT_URI, attachment,
                                "attachmentUuid = '" + attachment.attachmentUuid + "'", null,
                                "galleryPosition", "filterTypeCount", "filterUri",
                                "imageoOriginalUri", "newFilterTypeCount",
                                "newGalleryPosition");
                        LogSystem.i("GetData", "=onSuccessUploadAccachment=localuri=" + attachment.localAttachmentUri
                                + "==updateRow=" + updateRow + "==attachment.attachmentUuid=" + attachment.attachmentUuid);
                    }

                    @Override
                    public void onSuccessSendBroadcast(int statusCode, String response, SendBroadData sendBroadData,
                            BroadCastNews[] broadCastNewss) {
                        LogSystem.i("GetData", "=onSuccessSendBroadcast=sendBroadData.sendStatus=" + sendBroadData.sendStatus);
                        // The bookkeeping runs only while the status is 0 or 1 and then sets it to
                        // 2, so a repeated success callback for the same data is ignored.
                        if (sendBroadData.sendStatus == 0 || sendBroadData.sendStatus == 1) {
                            sendBroadData.sendStatus = 2;
                            boolean queueRemoveFlag = blockingQueue.remove(request);
                            int deleteDB = mContext.getContentResolver().delete(BesideContract.SendQueueDB.CONTENT_URI,
                                    "uuid = ?", new String[] { request.uuid });
                            // Attachment rows for this broadcast are deleted only when the queue
                            // row was actually deleted.
                            if (deleteDB > 0) {
                                mContext.getContentResolver().delete(BesideContract.AttachmentDB.CONTENT_URI,
                                        "broadcastUuid = ?", new String[] { request.uuid });
                            }
                            // Only the first returned BroadCastNews is used, and it is tagged with
                            // the request uuid before being passed to a cache.
                            if (broadCastNewss != null && broadCastNewss.length > 0) {
                                BroadCastNews broadCastNews = broadCastNewss[0];
                                Topic topic = new Topic();
                                broadCastNews.broadcastUuid = request.uuid;
                                // from_person_or_group picks where the result goes: 1 stores one
                                // copy under belong 31; 0 stores copies under 12 and 21, plus 13
                                // (and 41) for sendRequestBelong 13; 2 builds a Topic; 3 stores
                                // under 31 and returns early. The same object is reused for each
                                // cache call, with broadcastBelong overwritten before each one.
                                if (request.from_person_or_group == 1) {
                                    broadCastNews.broadcastBelong = 31;
                                    mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, true);
                                } else if (request.from_person_or_group == 0) {
                                    broadCastNews.broadcastBelong = 12;
                                    mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, true);
                                    broadCastNews.broadcastBelong = 21;
                                    mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, true);
                                    if (request.sendRequestBelong == 13) {
                                        //当话题ID大于0时，则代表该广播是需要显示在话题页面
                                        if(broadCastNews.markerid > 0){
                                            broadCastNews.broadcastBelong = 13;
                                            mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, true);
                                            broadCastNews.broadcastBelong = 41;
                                            mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, true);
                                        }else{
                                            broadCastNews.broadcastBelong = 13;
                                            mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, false);
                                        }
                                    }
                                } else if (request.from_person_or_group == 2) {
                                    // For topics the Topic is built from the raw response text,
                                    // and its image, video and voice lists are copied onto
                                    // broadCastNews so that the attachment renaming below uses the
                                    // topic's server URIs.
                                    topic = mTopicCache.broadCastNes2Topic(response);
                                    topic.topicUuid = request.uuid;
                                    LogSystem.d("TopicCache", BroadCastSendManager.TAG + "topic = " +  topic.toString());
                                    mTopicCache.addOrDeleteOneFalseTopicNews(topic, true);
                                    broadCastNews.images = topic.images;
                                    broadCastNews.videos = topic.videos;
                                    broadCastNews.voices = topic.voices;
                                } else if (request.from_person_or_group == 3) {
                                    // Case 3 skips attachment renaming and the listener
                                    // notification below; it notifies DataMonitor with tag 50,
                                    // notifies observers if the queue is empty, and returns.
                                    broadCastNews.broadcastBelong = 31;
                                    mDynamicCache.addOrDeleteOneFalseBroadcastNews(broadCastNews, false);
                                    DataMonitor.getInstance().notifyDataListener(50, 1048596, broadCastNews);
                                    if (blockingQueue.isEmpty()) notifyObservers(request);
                                    return;
                                }
                                // Local attachments are paired with server attachments by index.
                                // Category 1 pairs each returned image i with attlist[i] and uses
                                // the medium thumbnail only when there is exactly one image; for
                                // example, three images rename attlist[0] to attlist[2] with
                                // isThumbMedium false. Categories 2 and 3 pair attlist[0] with the
                                // first video or voice.
                                if (sendBroadData.categroy == 1) {
                                    for (int i = 0; i < broadCastNews.images.size(); i++) {
                                        reNameAttachmentAndSaveDB(sendBroadData.attlist[i], broadCastNews.images.get(i),
                                                broadCastNews.images.size() == 1);
                                    }
                                } else if (sendBroadData.categroy == 2) {
                                    reNameAttachmentAndSaveDB(sendBroadData.attlist[0], broadCastNews.videos.get(0), true);
                                } else if (sendBroadData.categroy == 3) {
                                    reNameAttachmentAndSaveDB(sendBroadData.attlist[0], broadCastNews.voices.get(0), true);
                                    // For voice posts, the file at the original path is deleted if
                                    // it is still present after the rename.
                                    File sourceFile = new File(sendBroadData.attlist[0].localAttachmentUri);
                                    if (sourceFile.exists()) {
                                        sourceFile.delete();
                                    }
                                }
                                // Listeners get tag 23 for case 0, 38 for case 1 and 41 for case
                                // 2, and the topic case passes the Topic instead of the broadcast;
                                // any other value sends no notification here.
                                int dataTag = 0;
                                if (request.from_person_or_group == 0) {
                                    dataTag = 23;
                                    DataMonitor.getInstance().notifyDataListener(dataTag, 1048576,
                                            broadCastNews);
                                } else if (request.from_person_or_group == 1) {
                                    dataTag = 38;
                                    DataMonitor.getInstance().notifyDataListener(dataTag, 1048576,
                                            broadCastNews);
                                } else if (request.from_person_or_group == 2) {
                                    dataTag = 41;
                                    DataMonitor.getInstance().notifyDataListener(dataTag, 1048576,
                                            topic);
                                }
                            }
                            // Observers are told only once the queue has emptied, not after each
                            // send, so with several pending posts they hear about the last one.
                            if (blockingQueue.isEmpty()) notifyObservers(request);
                            LogSystem.i("GetData",
                                    "=onSuccessSendBroadcast=content=" + sendBroadData.content + "==json==" + response
                                            + "==queueRemoveFlag==" + queueRemoveFlag + "===deleteDB===" + deleteDB
                                            + "===blockingQueue==" + blockingQueue.size());
                        }
                        LogSystem.d("ZJL","zj manager status code = " + statusCode);
                    }

                    @Override
                    public void onFailureUploadAccachment(Throwable error, String content, Attachment attachment) {
                        LogSystem.i("GetData", "=onFailureUploadAccachment=localuri=" + attachment.localAttachmentUri);
                        // Only topic posts report an attachment upload failure to listeners; this
                        // callback does not remove the request from the queue.
                        if (request.from_person_or_group == 2) {
                            LogSystem.i(TAG, "--->> onFailureUploadAccachment send topic failed.");
                            DataMonitor.getInstance().notifyDataListener(41, 1048585, request);
                        }
                    }

                    @Override
                    public void onFailureSendBroadcast(Throwable error, String content, SendBroadData sendBroadData) {
                        LogSystem.i("GetData", "=onFailureSendBroadcast=sendBroadData.sendStatus=" + sendBroadData.sendStatus);
                        // The failure body is parsed as a BroadCastNewsResponse, and status 208
                        // shows the beside_sensiive_words toast; a null parse result simply skips
                        // the toast.
                        BroadCastNewsResponse response = new BroadCastNewsListHandler(
                                mContext).parseToBean(content);
                        if (response != null && response.status == 208) {
                            ToastUtils.showLongToast(mContext, R.string.beside_sensiive_words);
                        }
                        // Only the first failure (status 0) is recorded: send_notice and state are
                        // written to the SendQueueDB row matched by uuid, the request leaves the
                        // queue, and observers are notified if the queue is now empty.
                        if (sendBroadData.sendStatus == 0) {
                            sendBroadData.sendStatus = 1;
                            request.send_notice = 1;
                            request.state = 1048585;//发布失败
                            int updateDB = HappySQL.updateVO(mContext.getContentResolver(),
                                    BesideContract.SendQueueDB.CONTENT_URI, request,
                                    "uuid like '" + request.uuid + "'", null);
                            boolean queueRemoveFlag = blockingQueue.remove(request);
                            if (blockingQueue.isEmpty()) notifyObservers(request);
                            LogSystem.i("GetData",
                                    "=onFailureSendBroadcast=error=" + error + "==json==" + content + "=content="
                                            + sendBroadData.content + "==queueRemoveFlag==" + queueRemoveFlag + "==updateDB=="
                                            + updateDB + "===blockingQueue==" + blockingQueue.size());
                        }
                        // These listener notifications run on every failure callback, whatever the
                        // sendStatus was.
                        if (request.from_person_or_group == 3) {
                            DataMonitor.getInstance().notifyDataListener(50, 1048597, request.uuid);
                        } else if (request.from_person_or_group == 2) {
                            LogSystem.i(TAG, "--->> onFailureSendBroadcast send topic failed.");
                            DataMonitor.getInstance().notifyDataListener(41, 1048585, request);
                        }
                    }
                };
                // All outcomes of this call come back through the callback above.
                getData.sendBroadCastNewsAndSendAttachment(request.from_person_or_group, sendBroadData, getDataCallback,
                        request.attachments);
            }
            // Closed whether or not a row was found; the callback never reads the cursor.
            cursor.close();
        }
    }

    /** 把上传的附件转化名字存入缓存 */
    private void reNameAttachmentAndSaveDB(Attachment sourceAttachment, Attachment destinationAttachment, boolean isThumbMedium) {
        // Does nothing unless both attachments are present; the main file and the thumbnail are
        // renamed independently, so either can succeed without the other.
        if (sourceAttachment != null && destinationAttachment != null) {
            File sourceFile = null;
            // For localType 3 the file on disk has a local_ prefix right after the cache/ segment;
            // for example, /x/cache/a.amr is looked up as /x/cache/local_a.amr.
            if (sourceAttachment.localType == 3) {
                int index = sourceAttachment.localAttachmentUri.indexOf("cache/");
                String oldFilePath = sourceAttachment.localAttachmentUri.substring(0, index + 6)
 + "local_"
 + sourceAttachment.localAttachmentUri.substring(index + 6);
                sourceFile = new File(oldFilePath);
            } else {
                sourceFile = new File(sourceAttachment.localAttachmentUri);
            }
            if (sourceFile.exists()) {
                // The new name is ImageCache.hashKeyForDisk of the server datauri, in the source
                // file's directory, and the MediatStoreDB row stores that name against the URL.
                File destinationFile = new File(sourceFile.getParentFile(), ImageCache.hashKeyForDisk(destinationAttachment.datauri));
                // For videos (localType 2) the save reads localAttachmentUri, which is the file
                // being renamed, so it has to run before renameTo moves that file away.
                if (sourceAttachment.localType == 2) {
                    boolean result = VideoDiskUtils.saveToSystemVideoDir(
                            sourceAttachment.localAttachmentUri,
                            mContext
                            , destinationAttachment.datauri);
                    LogSystem.d(TAG, "发送带视频的广播成功后 保存录制的视频到系统相册 " + result);
                }
                // A MediatStoreDB row is added only when the rename succeeds, so a failed rename
                // leaves the file under its old name with no record.
                if (sourceFile.renameTo(destinationFile)) {
                    MediaStore mediaStore = new MediaStore();
                    mediaStore.dirname = BesideInitUtil.SUBDIRNAME;
                    mediaStore.key = destinationFile.getName();//本地存储的值
                    mediaStore.url = destinationAttachment.datauri;
                    mediaStore.type = sourceAttachment.localType;
                    HappySQL.addVO(mContext.getContentResolver(), BesideContract.MediatStoreDB.CONTENT_URI, mediaStore);
                }

            }
            // Thumbnails are handled even when the main file was missing. The small thumbnail URI
            // is used unless isThumbMedium is set and a medium URI exists.
            if (!TextUtils.isEmpty(sourceAttachment.localThumbUri)) {
                File oldThumbFile = new File(sourceAttachment.localThumbUri);
                if (oldThumbFile.exists()) {
                    String newTumbUri = destinationAttachment.thumburi_s;
                    if (isThumbMedium) {
                        if (TextUtils.isEmpty(destinationAttachment.thumburi_m)) {
                            newTumbUri = destinationAttachment.thumburi_s;
                        } else {
                            newTumbUri = destinationAttachment.thumburi_m;
                        }
                    }
                    File newThumbFile = new File(oldThumbFile.getParentFile(), ImageCache.hashKeyForDisk(newTumbUri));
                    if (oldThumbFile.renameTo(newThumbFile)) {
                        MediaStore mediaStore = new MediaStore();
                        mediaStore.dirname = BesideInitUtil.SUBDIRNAME;
                        mediaStore.key = newThumbFile.getName();//本地存储的值
                        mediaStore.url = newTumbUri;
                        mediaStore.type = sourceAttachment.localType;
                        HappySQL.addVO(mContext.getContentResolver(), BesideContract.MediatStoreDB.CONTENT_URI, mediaStore);
                    }
                }
            }
        }

    }

}
