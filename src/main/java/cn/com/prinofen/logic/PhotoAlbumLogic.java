/*
 * Uploads a local photo to an HTTP endpoint in clips and reports the outcome by broadcast. The
 * service hands ACTION_SEND_PHOTO and ACTION_SEND_PHOTO_CANCEL intents to onHandleAction. A send
 * starts a PhotoClipsThread, which compresses the file, hashes it, splits it into clips and posts
 * clip 0. From then on, the response to each clip decides through sendNextPhotoClips whether to
 * post the next clip, repeat the current one, or end with a success or failure broadcast. Uploads
 * are tracked in a shared map keyed by the creation time as a string, and removing an entry is
 * what stops its upload. Socket request builders for start, body and finish steps sit beside the
 * HTTP path.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 照片牆的逻辑处理
 * 
 */
public class PhotoAlbumLogic extends BaseLogic {
    private static final String TAG = "PhotoAlbumLogic";

    public static final String EXTRA_MESSAGE_CONTENT_TYPE = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_CONTENT_TYPE";

    public static final String EXTRA_MESSAGE_PHOTO_ID = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_MESSAGE_PHOTO_ID";

    public static final String EXTRA_PHOTO_CONTENT = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT";

    public static final String EXTRA_PHOTO_CONTENT_INDEX = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT_INDEX";

    public static final String EXTRA_PHOTO_SEND_TIME = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SEND_TIME";

    public static final String EXTRA_PHOTO_NATIVE_URL = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_NATIVE_URL";

    public static final String EXTRA_PHOTO_MESSAGE_SIZE = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_MESSAGE_SIZE";

    public static final String EXTRA_PHOTO_MESSAGE_PACKAGE_SIZE = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_MESSAGE_PACKAGE_SIZE";

    public static final String EXTRA_PHOTO_MESSAGE_MD5 = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_MESSAGE_MD5";

    /**
     * Timeout value handed to HttpRequest2: clip posts use it for both connect and read, and the
     * finish post uses it for connect only.
     */
    private final int pTimeOut = 50000;
    /**
     * Stride used to compute each clip's startBytes offset as SEND_PHOTO_CLIPS_SIZE * index, so
     * index 3 gives 307200; that offset is the real file position only if every earlier clip holds
     * exactly this many bytes.
     */
    public static final int SEND_PHOTO_CLIPS_SIZE = 102400;
    /**
     * Result extra put on the broadcast that ends an upload, holding SUCCESS (0) or FAILED (1); on
     * failure EXTRA_PHOTO_SEND_FAILED_MSG carries the reason text.
     */
    public static final String MESSAGE_SEND_PHOTO_RESLUT = "cn.com.prinofen.logic.PhotoAlbumLogic.MESSAGE_SEND_PHOTO_RESLUT";
    public static final int MESSAGE_SEND_PHOTO_RESLUT_SUCCESS = 0;
    public static final int MESSAGE_SEND_PHOTO_RESLUT_FAILED = 1;
    public static final String EXTRA_PHOTO_SEND_FAILED_MSG = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SEND_FAILED_MSG";

    /** 图片开始 * */
    public static final int MESSAGE_CONTENT_TYPE_PHOTO_START = 0;
    public static final String MESSAGE_CONTENT_TYPE_PHOTO = "photo";
    /** 图片分段 * */
    public static final int MESSAGE_CONTENT_TYPE_PHOTO_BODY = 1;

    /** 图片结束 * */
    public static final int MESSAGE_CONTENT_TYPE_PHOTO_END = 2;
    /** 相片标识 * */
    public static final String MESSAGE_CONTENT_TYPE_PHOTO_SIGN = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_SIGN";

    /**
     * Same key string as EXTRA_PHOTO_CONTENT, so both names read and write the same extra.
     */
    public static final String MESSAGE_CONTENT_TYPE_PHOTO_CONTENT = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT";

    /**
     * Same key string as EXTRA_PHOTO_CONTENT_INDEX, so both names address the same extra.
     */
    public static final String MESSAGE_CONTENT_TYPE_PHOTO_CONTENT_INDEX = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_CONTENT_INDEX";

    /** 开始上传相片的意图 * */
    public static final String ACTION_SEND_PHOTO = "cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO";

    /** 重新发送消息的失败的意图 * */
    public static final String ACTION_SEND_PHOTO_REPEAT = "cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO_REPEAT";

    /** 重新发送的分段索引 * */
    public static final String EXTRA_PHOTO_ALBUM_SEND_REPEATED_INDEX = "cn.com.prinofen.logic.PhotoAlbumLogic.EXTRA_PHOTO_ALBUM_SEND_REPEATED_INDEX";

    /** 取消上传相片的意图 * */
    public static final String ACTION_SEND_PHOTO_CANCEL = "cn.com.prinofen.logic.PhotoAlbumLogic.ACTION_SEND_PHOTO_CANCEL";

    public static final String RESULT_SEND_PHOTO_CLIP = "cn.com.prinofen.logic.PhotoAlbumLogic.RESULT_SEND_PHOTO_CLIP";

    /**
     * Number of counted attempts for one clip that makes sendNextPhotoClips give up the whole
     * upload; the trace is in that method.
     */
    private static final int SEND_TRY_COUNT_MAX = 3;

    /**
     * Live uploads keyed by String.valueOf(createTime); every access locks the map itself, because
     * the PhotoClipsThread posts from its own thread while onHandleAction and the response
     * callbacks also reach it. Retries and next clips only go ahead while an entry exists. A
     * second start with the same createTime replaces the entry, so callbacks from both uploads
     * then find the newer thread.
     */
    final HashMap<String, PhotoClipsThread> mPhotoRecordThreadMap = new HashMap<String, PhotoClipsThread>();

    /**
     * Most recently started upload thread; each start overwrites it, so lookups go through the map
     * rather than this field.
     */
    PhotoClipsThread mPhotoClipsThread;

    /** 服务引用 */
    private final PrinofenService mService;

    /**
     * 构造函数
     * 
     * @param service
     */
    public PhotoAlbumLogic(PrinofenService service) {
        super(service);
        // Only the send and cancel actions are registered, so onHandleAction receives just those
        // two. The upload URL is then built with the stored credential URL-encoded into the c
        // query parameter.
        ArrayList<String> photoActions = new ArrayList<String>();
        photoActions.add(ACTION_SEND_PHOTO);
        photoActions.add(ACTION_SEND_PHOTO_CANCEL);
        mService = service;
        mService.registerAction(this, photoActions);
        upLoadUrl = "http://upload.example/mc/photo/upload.json?c="
                + URLEncoder.encode(PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", ""));
    }

    /**
     * 准备http链接的地址
     */
    static String upLoadUrl = null;

    static {
        // Value at class load; the constructor and startRecord reassign it from the same store, so
        // a credential saved later takes effect at the next upload start.
        upLoadUrl = "http://upload.example/mc/photo/upload.json?c="
                + URLEncoder.encode(PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", ""));
    }

    /**
     * 开始上传图片
     * 
     * @param path
     * @param createTime
     * @param pendingCode
     */
    private void startRecord(String path, long createTime, int pendingCode) {
        upLoadUrl = "http://upload.example/mc/photo/upload.json?c="
                + URLEncoder.encode(PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", ""));
        // Runs before every new upload thread is created, whether or not other uploads are still
        // in the map.
        finishUpload();

        // The thread is put into the map before start(), so the first clip's response callback can
        // already find it; if the entry appeared later, a quick response could find nothing and
        // sendNextPhotoClips would drop the upload.
        mPhotoClipsThread = new PhotoClipsThread(path, createTime, pendingCode);
        synchronized (mPhotoRecordThreadMap) {
            mPhotoRecordThreadMap.put(String.valueOf(createTime), mPhotoClipsThread);
        }
        mPhotoClipsThread.start();
    }

    /**
     * State of one upload: the compressed bytes split into clips, their total length and MD5, the
     * furthest clip index reached and the retry counter. sendNextPhotoClips reads and writes these
     * from callback code.
     */
    public class PhotoClipsThread extends Thread {
        private String mUrl = null;
        private Vector<byte[]> photoClips = null;
        // 媒体文件的大小
        private int fileLength = 0;
        private String fileMD5;
        // 创建的Id
        private String mPhotoID;
        /**
         * Highest clip index the server has moved on to; only sendNextPhotoClips raises it, and
         * raising it resets mTryCount.
         */
        private int mCurrentIndex = 0;
        private final long mCreateTime;
        private final int actionHash;
        // 申请次数
        public int mTryCount = 0;

        // 创建图片上传Thread
        public PhotoClipsThread(String path, long create, int pendingCode) {
            mUrl = path;
            mCreateTime = create;
            actionHash = pendingCode;
            mTryCount = 0;
        }

        @Override
        public void run() {
            // Thread.run() with no Runnable does nothing, so the code below is all the work this
            // thread performs.
            super.run();

            // If compression gives null, photoClips stays null and fileLength stays 0. sendData
            // then posts a null clip, which getHttpBodyRequset turns into a failure broadcast and
            // removal of this upload.
            byte[] filebytes = ImageUtil.compressFileToBytes(new File(mUrl));
            if (filebytes != null) {
                // The hash covers the whole compressed byte array, not the source file, and every
                // clip sends it as fileHash.
                fileMD5 = Md5Util.computeBytesMd5(filebytes);
                photoClips = ImageUtil.splitBytes(filebytes);
                fileLength = filebytes.length;
            }
            // Only clip 0 is posted from this thread; every later clip is posted from a response
            // callback.
            sendData();
        }

        /**
         * 发送消息
         */
        public void sendData() {

            // An empty clip list also leaves clips null, which takes the same failure path as
            // failed compression.
            byte[] clips = null;
            if (photoClips != null && photoClips.size() > 0)
                clips = photoClips.elementAt(0);
            // mPhotoID goes out as it stands; within this class only handlerCreateRespone assigns
            // it.
            sendPhotoBodyMessage(clips, 0, mPhotoID, fileLength, fileMD5, String.valueOf(mCreateTime), actionHash);
        }

        /**
         * 释放分段数据
         */
        public void cancelReleaseSource() {

            // Emptying and dropping the list makes getPhotoData return null, so a callback still
            // holding this thread sends nothing more.
            if (photoClips != null)
                photoClips.removeAllElements();
            photoClips = null;
        }

        /**
         * 获取文件的扩展
         * 
         * @param path
         * @return
         */
        public String getExtensionName(String path) {
            // Returns the text after the last dot, so "a.b.jpg" gives "jpg". With no dot or a
            // trailing dot ("photo", "a.") the whole path comes back, and null or empty input is
            // returned unchanged.
            if ((path != null) && (path.length() > 0)) {
                int dot = path.lastIndexOf('.');
                if ((dot > -1) && (dot < (path.length() - 1))) {
                    return path.substring(dot + 1);
                }
            }
            return path;
        }

        public Vector<byte[]> getPhotoData() {
            return photoClips;
        }

        /**
         * 设置Id
         * 
         * @param id
         */
        public void handlerCreateRespone(String id) {
            mPhotoID = id;
        }

        /**
         * @return the fileLength
         */
        public int getFileLength() {
            return fileLength;
        }

        /**
         * @return 文件的MD5
         */
        public String getFileMD5() {
            return fileMD5;
        }
    }

    @Override
    public void onHandleAction(Intent intent) {
        String action = intent.getAction();

        // createTime falls back to 0 and the action hash to -1 when the extras are missing; the
        // hash then travels with every clip intent and with the success broadcast.
        if (ACTION_SEND_PHOTO.equals(action)) {
            // 获取路径
            String FilePath = intent.getStringExtra(EXTRA_PHOTO_NATIVE_URL);
            // 获取该记录的标识
            long createTime = intent.getLongExtra(EXTRA_PHOTO_SEND_TIME, 0);
            int pendingCode = intent.getIntExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", -1);
            // 开始发送图片
            startRecord(FilePath, createTime, pendingCode);
        } else if (ACTION_SEND_PHOTO_CANCEL.equals(action)) {
            // 获取该记录的标识
            long createTime = intent.getLongExtra(EXTRA_PHOTO_SEND_TIME, 0);
            // 取消上传
            finishSendThread(String.valueOf(createTime));
        }
    }

    /**
     * Releases the clips of the upload under createTime and drops its entry. After that,
     * sendNextPhotoClips finds nothing, so any response still in flight ends without further
     * requests.
     */
    private void finishSendThread(String createTime) {
        synchronized (mPhotoRecordThreadMap) {
            if (mPhotoRecordThreadMap.size() > 0) {
                PhotoClipsThread mAudioRecordThread = mPhotoRecordThreadMap.get(createTime);
                if (mAudioRecordThread != null) {
                    mAudioRecordThread.cancelReleaseSource();
                }
                // The remove runs whenever the map is non-empty, whether or not the key was
                // present.
                mPhotoRecordThreadMap.remove(createTime);
            }
        }
    }

    /**
     * 
     * @param pBody
     * @param pIndex
     */
    public void sendPhotoBodyMessage(byte[] pBody, int pIndex, String photoID, int fileSize, String fileMd5, String createTime,
            int pendingCode) {
        // A fresh intent is built for each clip. That clip's response callback captures it, adds
        // result extras to it and may broadcast it as the failure message.
        Intent intent = new Intent(ACTION_SEND_PHOTO);
        intent.putExtra(MESSAGE_CONTENT_TYPE_PHOTO_SIGN, MESSAGE_CONTENT_TYPE_PHOTO_BODY);
        intent.putExtra(EXTRA_MESSAGE_CONTENT_TYPE, MESSAGE_CONTENT_TYPE_PHOTO);
        intent.putExtra(EXTRA_MESSAGE_PHOTO_ID, photoID);
        intent.putExtra(EXTRA_PHOTO_CONTENT, pBody);
        intent.putExtra(EXTRA_PHOTO_CONTENT_INDEX, pIndex);
        intent.putExtra(EXTRA_PHOTO_MESSAGE_SIZE, fileSize);
        intent.putExtra(EXTRA_PHOTO_MESSAGE_MD5, fileMd5);
        intent.putExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", pendingCode);
        // The creation time is stored as the string map key, which the callbacks use to find the
        // upload again.
        intent.putExtra(EXTRA_PHOTO_SEND_TIME, createTime);
        sendHttpPhotoClips(intent);
    }

    /**
     * 发送图片的同步方法
     * 
     * @param intent
     */
    private void sendPhotoClips(Intent intent) {
        SocketRequest<?, ?> request = null;
        // 相片的标识信息
        int photoSign = intent.getIntExtra(MESSAGE_CONTENT_TYPE_PHOTO_SIGN, -1);
        // Socket counterpart of sendHttpPhotoClips: the sign extra picks the request builder, and
        // only a built request is handed to the service.
        switch (photoSign) {
        // 开始标志
        case MESSAGE_CONTENT_TYPE_PHOTO_START:
            request = getSocketStartRequset(null);
            break;
        // 分段标志
        case MESSAGE_CONTENT_TYPE_PHOTO_BODY:
            request = getSocketBodyRequset(intent.getByteArrayExtra(EXTRA_PHOTO_CONTENT),
                    intent.getStringExtra(EXTRA_MESSAGE_PHOTO_ID), intent.getIntExtra(EXTRA_PHOTO_CONTENT_INDEX, -1));
            break;
        // 结束标志
        case MESSAGE_CONTENT_TYPE_PHOTO_END:
            // Package count and time length are read from keys in the MessageLogic namespace, with
            // -1 as the default for both.
            int packageSize = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE", -1);
            Short timeLength = intent.getShortExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH",
                    Short.valueOf("-1"));
            String msgId = intent.getStringExtra(EXTRA_MESSAGE_PHOTO_ID);
            ContentValues values = new ContentValues();
            values.put("time_long", timeLength);

            request = getSocketFinishRequset(intent, msgId, packageSize, timeLength);

            break;
        }
        if (request != null) {
            mService.sendRequest(request);
        }

    }

    // http发送图片
    private void sendHttpPhotoClips(Intent intent) {
        // 相片的标识信息
        int photoSign = intent.getIntExtra(MESSAGE_CONTENT_TYPE_PHOTO_SIGN, -1);
        // The sign extra is -1 when absent, which matches no case, so nothing is sent.
        HttpRequest2 request = null;
        switch (photoSign) {
        // 开始标志
        case MESSAGE_CONTENT_TYPE_PHOTO_START:
            request = getHttpStartRequset(upLoadUrl, intent);
            break;
        // 分段标志
        case MESSAGE_CONTENT_TYPE_PHOTO_BODY:

            request = getHttpBodyRequset(intent, upLoadUrl, intent.getByteArrayExtra(EXTRA_PHOTO_CONTENT),
                    intent.getStringExtra(EXTRA_MESSAGE_PHOTO_ID), intent.getIntExtra(EXTRA_PHOTO_CONTENT_INDEX, -1),
                    intent.getIntExtra(EXTRA_PHOTO_MESSAGE_SIZE, -1), intent.getStringExtra(EXTRA_PHOTO_MESSAGE_MD5),
                    intent.getStringExtra(EXTRA_PHOTO_SEND_TIME));

            break;
        // 结束标志
        case MESSAGE_CONTENT_TYPE_PHOTO_END:
            int packageSize = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE", -1);
            Short timeLength = intent.getShortExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH",
                    Short.valueOf("-1"));
            String msgId = intent.getStringExtra(EXTRA_MESSAGE_PHOTO_ID);
            ContentValues values = new ContentValues();
            values.put("time_long", timeLength);
            // Concatenating with "" turns a null id into the text "null".
            request = getHttpFinishRequset(intent, upLoadUrl, "" + msgId, packageSize);
            break;
        }

        // Only a non-null request is sent; a null from any builder means nothing goes out for this
        // intent.
        if (request != null) {
            mService.sendHttpRequest(request);
        }
    }

    /**
     * 开始上传图片文件的请求，目前没有实现
     */
    private HttpRequest2 getHttpStartRequset(String uri, Intent intent) {

        return null;
    }

    private void test(Intent intent, String uri, byte[] subBody, String photoID, int index, int totalLength, String fileMD5) {

        HttpPost httpPost = new HttpPost(uri);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("totalLength", Integer.toString(totalLength)));
        pairs.add(new BasicNameValuePair("fileHash", fileMD5));
        pairs.add(new BasicNameValuePair("subLength", Integer.toString(subBody.length)));

        pairs.add(new BasicNameValuePair("startBytes", Long.toString(subBody.length * index)));

        pairs.add(new BasicNameValuePair("subData", Base64.encodeToString(subBody, Base64.NO_WRAP)));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer, 0, 8192)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            new String(byteArrayOutputStream.toByteArray());
            httpPost.setEntity(entity);
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            int statuCode = httpResponse.getStatusLine().getStatusCode();

            StringBuffer responseEntity = new StringBuffer();
            for (Header header : httpPost.getAllHeaders()) {
                responseEntity.append(header.getName()).append(":").append(header.getValue());
            }
            if (statuCode == 200) {
                responseEntity.append(URLDecoder.decode(EntityUtils.toString(httpResponse.getEntity())));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向消息服务器，发送分块的图片消息
     */
    private HttpRequest2 getHttpBodyRequset(final Intent intent, String uri, byte[] subBody, String photoID, int index,
            int totalLength, String fileMD5, final String createTime) {
        HttpRequest2 request = null;
        // A null clip leaves nothing to post, so the upload is removed and this same intent is
        // broadcast as a failure instead of a request being returned.
        if (subBody == null) {
            // 结束上传线
            finishSendThread(createTime);
            // 发送结束消息
            intent.putExtra(MESSAGE_SEND_PHOTO_RESLUT, MESSAGE_SEND_PHOTO_RESLUT_FAILED);
            intent.putExtra(EXTRA_PHOTO_SEND_FAILED_MSG, "数据为空!");
            mService.sendBroadcast(intent);
        } else {
            // 地址中带有凭证，不写入日志
            PrinofenLog.info(TAG, "@ getHttpBodyRequset");
            request = new HttpRequest2(uri, HttpRequest2.POST_METHOD);
            request.setConnectTimeout(pTimeOut);
            request.setReadTimeout(pTimeOut);
            // 设置表单数据
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Form fields for one clip: the whole file's length and hash, this clip's own MD5 and
            // length, its byte offset, and the clip bytes as unwrapped Base64.
            pairs.add(new BasicNameValuePair("totalLength", Integer.toString(totalLength)));
            pairs.add(new BasicNameValuePair("fileHash", fileMD5));
            pairs.add(new BasicNameValuePair("subDataHash", Md5Util.computeBytesMd5(subBody)));
            pairs.add(new BasicNameValuePair("subLength", Integer.toString(subBody.length)));
            // The offset is the fixed stride times the index, not a sum of earlier clip lengths;
            // index 2 gives 204800.
            pairs.add(new BasicNameValuePair("startBytes", Long.toString(SEND_PHOTO_CLIPS_SIZE * index)));
            pairs.add(new BasicNameValuePair("subData", Base64.encodeToString(subBody, Base64.NO_WRAP)));
            // The pairs are form-encoded as UTF-8 and sent as the raw request body.
            request.setBody(URLEncodedUtils.format(pairs, "UTF-8").toString().getBytes());
            // The callback decides what follows this clip. Parsed status 0 broadcasts success, 1
            // broadcasts the server's msg as a failure, 2 moves on to index + 1, and a response
            // that fails the getBodyLength() == 200 check repeats this index. A null parse result
            // or any other status leaves the upload with no further request or broadcast.
            request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {

                @Override
                public void onHttpResponse(HttpResponse2 response) {

                    // 查看反解返回的码
                    if (response.getBodyLength() == 200) {
                        // 表示成功.解析返回的解析块
                        byte[] bytes = response.getBody();
                        PrinofenLog.info("onHttpResponse = ", "@ " + new String(bytes));
                        // Null for an empty body or one that is not a JSON object.
                        PhotoAlumbData photoAlumbData = parseSendPhotoClipsResult(bytes);
                        if (photoAlumbData != null)
                            switch (photoAlumbData.status) {
                            case 0:
                                // 成功上传
                                Intent msg = new Intent(ACTION_SEND_PHOTO);
                                // Success goes out on a new intent that carries only the action
                                // hash and the result, not the clip extras.
                                msg.putExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", intent.getIntExtra(
                                        "cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", -1));
                                // The entry is removed before the broadcast, so a cancel arriving
                                // afterwards finds nothing to release.
                                finishSendThread(createTime);
                                // 发送结束消息
                                msg.putExtra(MESSAGE_SEND_PHOTO_RESLUT, MESSAGE_SEND_PHOTO_RESLUT_SUCCESS);
                                mService.sendBroadcast(msg);
                                break;
                            case 1:
                                finishSendThread(createTime);
                                // 表示发送失败
                                // 发送结束消息
                                intent.putExtra(MESSAGE_SEND_PHOTO_RESLUT, MESSAGE_SEND_PHOTO_RESLUT_FAILED);
                                intent.putExtra(EXTRA_PHOTO_SEND_FAILED_MSG, photoAlumbData.msg);
                                mService.sendBroadcast(intent);
                                break;
                            // After the last clip, a status 2 asks for an index past the end, and
                            // sendNextPhotoClips then posts nothing.
                            case 2:
                                // 可以继续发送下一条
                                sendNextPhotoClips(
                                        intent,
                                        index + 1,
                                        photoID,
                                        totalLength,
                                        fileMD5,
                                        createTime,
                                        intent.getIntExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE",
                                                -1));
                                break;
                            }

                    } else {
                        // 其他消息
                        // 重新发送当前分段
                        sendNextPhotoClips(intent, index, photoID, totalLength, fileMD5, createTime,
                                intent.getIntExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", -1));
                    }

                }
            });
        }
        // Null when the clip was null; sendHttpPhotoClips then sends nothing.
        return request;

    }

    /**
     * 通知服务端这个图片结束
     * 
     * @param uri
     * @param token
     * @return 请求
     */
    private HttpRequest2 getHttpFinishRequset(Intent intent, String uri, String token, int totalSize) {
        HttpRequest2 request = new HttpRequest2(uri, "POST");
        request.setConnectTimeout(pTimeOut);
        request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {

            @Override
            public void onHttpResponse(HttpResponse2 response) {
                // 查看反解返回的码
                if (response.getBodyLength() == 200) {
                    response.getBody();
                }

            }
        });
        return request;
    }

    /**
     * http图片同步结果的数据结构
     * 
     */
    class PhotoAlumbData {
        /** 状态 0 表示上传完成；1 表示发送失败；2 表示可以继续发送下一条 */
        int status;
        /** 错误码 */
        int errorcode;
        /** 返回信息 */
        String msg;
    }

    /**
     * 
     * @param body
     * @return
     */
    private PhotoAlumbData parseSendPhotoClipsResult(byte[] body) {
        PhotoAlumbData data = null;
        try {
            // The body is decoded with the platform default charset. Missing fields fall back to
            // status -1, errorcode -1 and msg "", so {"status":2} yields status 2, errorcode -1
            // and an empty msg; status -1 matches no case in the callback.
            if (body != null && body.length > 0) {
                String json = new String(body);
                JSONObject jsonRet = new JSONObject(json);
                data = new PhotoAlumbData();
                data.status = jsonRet.has("status") ? jsonRet.getInt("status") : -1;
                data.errorcode = jsonRet.has("errorcode") ? jsonRet.getInt("errorcode") : -1;
                data.msg = jsonRet.has("msg") ? jsonRet.getString("msg") : "";
            }
        } catch (Exception e) {
            // Parse errors are only printed, and a body that is not a JSON object returns null.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Builds a socket data packet for one clip, keyed by conversation id and package index, with
     * the clip as unwrapped Base64 bytes; the response is only logged.
     */
    private SocketRequest<?, ?> getSocketBodyRequset(byte[] pBody, String pMsgID, int pIndex) {
        SocketRequest<?, ?> request = null;
        // 创建请求体
        MMSendDataReqArgs params = new MMSendDataReqArgs();
        params.setCallId("1");
        // byte数据要处理以下 android 原因 64编码的问题存在 BASE字符串类似 j=4jhfd 会出现这个"=" 号
        params.setContent(Base64.encode(pBody, Base64.NO_WRAP));
        // 图片暂定1
        params.setContentType("1");
        // 会话的标志
        params.setConvId(pMsgID);
        // 发送者
        params.setFromUserId(mService.getAppConfigValue(-1));
        // 第几个包的分段
        params.setPkgIdx(pIndex);
        request = new SocketRequest<MMSendDataReqArgs, MMSendDataRspArgs>(params,
                new NetworkManager2.SocketResponseListener<MMSendDataRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, MMSendDataRspArgs res, int statue) {
                        PrinofenLog.debug("MessageAudio", "send audio finish response,res = " + res);

                    }
                });
        return request;
    }

    /**
     * 通知服务器图片发送结束
     * 
     * @param convId
     * @return
     */
    private SocketRequest<?, ?> getSocketFinishRequset(final Intent intent, String convId, int pkgCount, short timeLength) {
        // The callback broadcasts the caller's intent with a status code extra whether or not the
        // request succeeded.
        SocketRequest<?, ?> request = null;
        // 创建请求体
        MMSendFinishReqArgs params = new MMSendFinishReqArgs();
        params.setCallId("1");
        // 图片暂定1
        params.setContentType("1");
        // 会话的标志
        params.setConvId(convId);
        // 数据包的个数
        params.setPkgCount(pkgCount);
        params.setTimeLength(timeLength);
        params.setUserId(mService.getAppConfigValue(-1));
        // 响应需要回调的东西
        request = new SocketRequest<MMSendFinishReqArgs, MMSendFinishRspArgs>(params,
                new NetworkManager2.SocketResponseListener<MMSendFinishRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, MMSendFinishRspArgs res, int statue) {
                        PrinofenLog.debug("MessageAudio", "send audio finish response,res = " + res);

                        // The listener's statue is replaced by the response code only when that
                        // code is 200; otherwise the value from the network layer is what gets
                        // broadcast.
                        if (res != null && success && 200 == res.getStatusCode()) {
                            statue = res.getStatusCode();
                        }
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statue);
                        mService.sendBroadcast(intent);

                    }
                });
        return request;
    }

    /**
     * 
     * @param intent
     */
    private SocketRequest<?, ?> getSocketStartRequset(Intent intent) {
        // Requests a new conversation with content type "2". On a 200 response the server-assigned
        // id is stored in the intent, and the intent is broadcast in every case.
        SocketRequest<?, ?> request = null;
        MMCreateConvReqArgs params = new MMCreateConvReqArgs();
        params.setCallId("1");
        params.setContentType("2");
        request = new SocketRequest<MMCreateConvReqArgs, MMCreateConvRspArgs>(params,
                new NetworkManager2.SocketResponseListener<MMCreateConvRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, MMCreateConvRspArgs res, int statue) {
                        if (success) {
                            statue = res.getStatusCode();
                        }
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statue);
                        if (res != null && success && 200 == res.getStatusCode()) {
                            String respone = res.getConvId();
                            // 保存服务器分配过来的
                            intent.putExtra(EXTRA_MESSAGE_PHOTO_ID, respone);
                        }
                        // 发送成功
                        mService.sendBroadcast(intent);

                    }
                });

        return request;
    }

    /**
     * 根据是否有图片文件返回，实现继续分包发送功能
     * 
     * @param intent
     * @param currPackage
     * @param photoID
     * @param totalLength
     * @param fileMD5
     * @param createTime
     * @param pendingCode
     */
    private void sendNextPhotoClips(Intent intent, int currPackage, String photoID, int totalLength, String fileMD5,
            String createTime, int pendingCode) {

        // 继续发送图片分节
        PhotoClipsThread mPhotoRecordThread;
        // A missing entry means the upload was cancelled or already finished, and this response is
        // dropped.
        synchronized (mPhotoRecordThreadMap) {
            mPhotoRecordThread = mPhotoRecordThreadMap.get(createTime);
        }
        // mTryCount rises on every call, including one that advances. A status 2 for clip 0 makes
        // it 1, then the index moves to 1 and it resets to 0. Failures on clip 1 then take it to 1
        // and 2 with a resend each time, and the third failure reaches SEND_TRY_COUNT_MAX and ends
        // the upload with a failure broadcast.
        if (mPhotoRecordThread != null) {

            // 重新尝试
            mPhotoRecordThread.mTryCount++;
            // 当超过上限时，结束发送并通知相关模块
            if (mPhotoRecordThread.mTryCount >= SEND_TRY_COUNT_MAX) {
                // 结束上传线
                finishSendThread(createTime);
                // 发送结束消息
                intent.putExtra(MESSAGE_SEND_PHOTO_RESLUT, MESSAGE_SEND_PHOTO_RESLUT_FAILED);
                intent.putExtra(EXTRA_PHOTO_SEND_FAILED_MSG, "请求超时!");
                mService.sendBroadcast(intent);
            } else {
                // Only a higher index advances; repeating the current index keeps the count, so
                // consecutive failures add up per clip.
                if (currPackage > mPhotoRecordThread.mCurrentIndex) {
                    mPhotoRecordThread.mCurrentIndex = currPackage;
                    mPhotoRecordThread.mTryCount = 0;
                }
                // 发送分节消息
                Vector<byte[]> datas = mPhotoRecordThread.getPhotoData();

                // If the clips were released or the index is past the last clip, nothing is sent
                // and no broadcast follows.
                if (datas != null && datas.size() > currPackage) {
                    sendPhotoBodyMessage(datas.elementAt(currPackage), currPackage, photoID, totalLength, fileMD5, createTime,
                            pendingCode);
                }

            }
        }
    }

    /**
     * Called only from startRecord, before the new upload thread is created.
     */
    private void finishUpload() {
        // 把上传的临时使用的文件删除
        File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.logDir), "tblog.txt");
        FileUtils2.deleteFile(file);
    }
}
