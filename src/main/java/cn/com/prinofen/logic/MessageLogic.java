/*
 * Turns service Intents into one-to-one chat work: onHandleAction sends each action to a text,
 * SMS, image, voice, revoke, burn-after-reading or file-transfer handler. An outgoing message is
 * first written to the message provider with send_status 2. It is then sent as a socket request or
 * an upload, and the listener usually sets send_status to 1 or 3, refreshes the
 * recent-conversation row and broadcasts the caller's Intent back with a status code. Pending burn
 * ids are shared with the DeleteBurnTask thread under KEEP_ALIVE_LOCK. FileDownloadOldWay chains
 * HTTP calls (allocate, initialize session, block-by-block getdata, then finish or cancel). It
 * sits in mLoadingProcess so pause, resume and cancel actions can find it by id.
 */
package cn.com.prinofen.logic;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkErrors;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.message.ACKCancelMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.ACKSendSms;
import cn.com.prinofen.protobuf.message.ACKSetMsgStatusSendOK;
import cn.com.prinofen.protobuf.message.MsgSendSuccessArgs;
import cn.com.prinofen.protobuf.message.SVCCancelMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendSms;
import cn.com.prinofen.protobuf.message.SVCSetMsgStatusSendOK;
import cn.com.prinofen.protobuf.message.SendMessageToSmsArgs;
import cn.com.prinofen.protobuf.message.SendMessageToSmsRspArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.message.SetMsgSendOKArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendImageNotifArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Supplies the one-to-one versions of the hooks it overrides, such as insertMessage,
 * getTextMessageRequest, the audio start, data and finish builders, sendImageContent and
 * saveFileMessage. It also handles the actions handed to the base constructor. State kept here
 * covers the burn loop, timing stamps for reports and the receiver that adds the device
 * conversation. Download jobs live in the inherited mLoadingProcess list.
 */
public class MessageLogic extends BaseMessageLogic {

    /**
     * Action names for Intents this class handles or broadcasts. Most are passed to the base
     * constructor below and reach onHandleAction. ACTION_ADD_SMSBOX and
     * ACTION_MESSAGE_REVOKE_UPDATE_DIALOG are only broadcast from this class. The string values do
     * not always match the constant names, so code should match on the constant, not on its text.
     */
    public static final String ACTION_SEND_SMS = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_SMS";

    public static final String ACTION_SEND_BULK_SMS = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS";

    public static final String ACTION_RE_SEND_OFFLINE = "cn.com.prinofen.logic.MessageLogic.ACTION_RE_SEND_OFFLINE";

    /**
     * Handled by passing the whole Intent to the inherited sendMessage(intent, 1).
     */
    public static final String ACTION_SEND_OFFLINE = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";

    public static final String ACTION_SEND_OFFLINE_NORECORD = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE_NORECORD";

    public static final String ACTION_SEND_NATIVE_SMS = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_NATIVE_SMS";

    public static final String ACTION_DOWNLOAD_IMAGE = "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_IMAGE";

    public static final String ACTION_DELETE_BURN_MESSSAGE = "cn.com.prinofen.ACTION_DELETE_BURN_MESSSAGE";

    public static final String ACTION_CLOUD_RECORD_DOWNLOAD_FINISH = "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD";

    public static final String ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY = "cn.com.prinofen.logic.MessageLogic.ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY";

    public final static String CAI_YUN_FORWORD = "caiyun";

    /**
     * The value ends in DOWNLOAD_STOP although the name says upload. onHandleAction uses it to
     * stop the upload task keyed by the int EXTRA_MESSAGE_ID; when stopTask reports that nothing
     * was stopped, it marks that message failed through updateDBonFailed.
     */
    public static final String ACTION_UPLOAD_STOP = "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_STOP";

    /**
     * Broadcast, limited to this app's package, by the user-info receiver right after it runs
     * addMyDeviceConversation.
     */
    public static final String ACTION_ADD_SMSBOX = "cn.com.prinofen.logic.MessageLogic.ACTION_ADD_SMSBOX";

    /**
     * Broadcast with EXTRA_MESSAGE_REVOKE_STATUS_CODE whenever a revoke does not end in a local
     * delete. That covers a non-200 server status, a null response (which carries the network code
     * instead) and a 200 reply that came with no local _id.
     */
    public static final String ACTION_MESSAGE_REVOKE_UPDATE_DIALOG = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE_UPDATE_DIALOG";

    public static final String ACTION_MESSAGE_TRANSPOND = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";

    public static final String ACTION_SEND_TWO_VIDEO = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_TWO_AUDIO_VIDEO";

    /**
     * Passed to setBitRate when getAudioStartRequest opens a voice conversation, together with the
     * amr audio type and the mono channel value.
     */
    public static final short AMR_ENCODER_RATE = 7400;

    /**
     * Channel count passed to setAudioChannel; 1 marks a single-channel recording.
     */
    public static final byte AUDIO_CHANNEL_MONO = 1;

    /**
     * Extra key read in two ways. MESSAGE_BURNAR_JOIN_LOOP reads it as a String and parses it,
     * while DELETE_MESSAGE_BY_ID reads it as a long, so senders must put the type that their
     * action expects.
     */
    public static final String MESSAGE_ID = "MESSAGE_ID";

    /**
     * Int extra holding a delay in milliseconds. DELETE_MESSAGE_BY_ID sleeps that long before
     * deleting; 0 or a negative value deletes at once.
     */
    public static final String DELETE_DELAY_TIEM = "DELETE_DELAY_TIEM";

    public static final String EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE";

    /**
     * Filled by the audio finish listener with the server's list of missing packet numbers when
     * the finish reply has status 201.
     */
    public static final String EXTRA_AUDIO_MESSAGE_REPEATED_INDEX = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_REPEATED_INDEX";

    /**
     * Retry counter read by the audio finish listener. Values 0 to 2 keep a finish that got a
     * non-200 server status at send_status 2; a missing value (-1) or a count of 3 and above turns
     * it into 3.
     */
    public static final String EXTRA_AUDIO_MESSAGE_RETYR_TIMES = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES";

    public static final String EXTRA_AUDIO_MESSAGE_STORED_URL = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_STORED_URL";

    public static final String EXTRA_AUDIO_MESSAGE_TIME_LENGTH = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH";

    public static final String EXTRA_CONTACT_ONLINE_STATUS = "cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS";

    public static final String EXTRA_MESSAGE_BULK_USERIDS = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERIDS";

    public static final String EXTRA_MESSAGE_BULK_USERNAMES = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERNAMES";

    /**
     * Carries a message id as an int when stopping uploads (read with getIntExtra), but
     * getAudioStartRequest writes it as a long, so each reader must use the getter that matches
     * its writer.
     */
    public static final String EXTRA_MESSAGE_ID = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID";

    /**
     * Status or network code attached to ACTION_MESSAGE_REVOKE_UPDATE_DIALOG, so the receiver can
     * tell why a revoke did not finish with a local delete.
     */
    public static final String EXTRA_MESSAGE_REVOKE_STATUS_CODE = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_REVOKE_STATUS_CODE";

    public final static String EXTRA_SEND_OPCARD_IDURI = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI";

    public final static String EXTRA_SEND_OPCARD_NAME = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME";

    public final static String EXTRA_SEND_OPCARD_SUMMARY = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY";

    public final static String EXTRA_SEND_OPCARD_TRADE = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE";

    public final static String EXTRA_SEND_OPCARD_OPACCOUNT = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT";

    public final static String EXTRA_SEND_OPCARD_VERIFY = "cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY";

    public static final String EXTRA_UNREAD_MESSAGE = "cn.com.prinofen.logic.MessageLogic.EXTRA_UNREAD_MESSAGE";

    public static final String EXTRA_UPDATE_ONLINE_STATUS = "cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS";

    public final static String MESSAGE_RICHTEXT_TYPE = "cn.com.prinofen.logic.MessageLogic.EXTRA_RICHTEXT_TYPE";

    // 语音、视频intent后缀
    public final static String MESSAGE_CONTENT_TYPE_AUDIO_PACKAGECOUNT = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_PACKAGECOUNT";

    public final static String MESSAGE_CONTENT_TYPE_AUDIO_TIME = "cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_TIME";

    public final static String MESSAGE_CONTENT_TYPE_AUDIO_SIGN_BODY = "cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN";

    /**
     * Stage numbers for the parts of a voice message: start, body and end.
     */
    public final static int MESSAGE_CONTENT_TYPE_AUDIO_START = 0;

    public final static int MESSAGE_CONTENT_TYPE_AUDIO_BODY = 1;

    public final static int MESSAGE_CONTENT_TYPE_AUDIO_END = 2;

    /**
     * Extra read by getMessageRequest only on resend, so a resent message keeps the bubble id
     * stored with it instead of the bubble currently selected.
     */
    public final static String CONVERSATION_BUBBLE_ID = "conversation_bubble_id";

    public final static String EXTRA_MESSAGE_VOIP_FLAG = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_VOIP_FLAG";

    public static final String BATCH_FORWARD_MESSAGE = "batch_forward_message";

    public static final int ERROR_NO_RECEIVE_SMS = -100;// 服务器返回值，不支持接收短信

    /**
     * Tag name that sendImageContent wraps around the image id; isExpressionMsg tests for the same
     * tag spelled out literally.
     */
    private static final String sXmlTagObject = "OBJECT";

    // 音频相关
    public static final String AUDIO_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "prinofen/audio/";

    public static final String CONVERSATION_AT_MEMBERS_ID = "CONVERSATION_AT_MEMBERS_ID";

    /**
     * Action that adds a burn-after-reading message id to the pending list and starts
     * DeleteBurnTask when the loop is not running.
     */
    public static final String MESSAGE_BURNAR_JOIN_LOOP = "cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_JOIN_LOOP";
    /**
     * Action that stops the burn loop, drops the pending ids and deletes every sent burn message.
     */
    public static final String MESSAGE_BURNAR_CLEAR_LOOP = "cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_CLEAR_LOOP";

    /**
     * Log tag for the error and trace lines written by this class.
     */
    private final String fTag = "MessageLogic";

    /**
     * Burn ids waiting to be marked, guarded by KEEP_ALIVE_LOCK. The list is kept in descending
     * order so the worker takes the smallest id from the end. It is null whenever no loop is
     * running, and the next join action creates it again.
     */
    private Vector<Long> needClearBurnarMsgIds = null;

    /**
     * Worker thread for the burn loop. At most one exists at a time, because a new one is built
     * only while this field is null and cancleKeepAliveAlarm sets it back to null.
     */
    private Thread deleteBurnMsgTask;
    /**
     * Wait in milliseconds between worker passes: 5000 for the first wait, 1500 while more ids
     * remain, and back to 5000 when the loop is cancelled.
     */
    private int keepliveTime = 1000 * 5;
    /**
     * Monitor shared by the join and clear branches of onHandleAction and by DeleteBurnTask. Being
     * a string literal, it is the interned instance, so every MessageLogic locks the same object.
     */
    private String KEEP_ALIVE_LOCK = "KEEP_ALIVE_LOCK";
    /**
     * True while the burn worker should keep running. A join that starts the loop sets it under
     * the lock, and cancleKeepAliveAlarm clears it. The worker checks it both in its while
     * condition and again inside the lock.
     */
    private boolean isLooper = false;

    /**
     * Action that deletes one message by the long MESSAGE_ID, after an optional DELETE_DELAY_TIEM
     * pause, and then refreshes the recent conversation named by CONVERSATION_TARGET.
     */
    public static final String DELETE_MESSAGE_BY_ID = "cn.com.prinofen.logic.MessageLogic.DELETE_MESSAGE_BY_ID";

    // 是否增加我的电脑一对一会话
    private BroadcastReceiver mAddDeivceReceiver;

    // 下载离线文件
    public static final String ACTION_DOWNLOAD_FILES = "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_FILES";

    // 下载之前的文件
    public static final String ACTION_DOWNLOAD_OLD_FILES = "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_OLD_FILES";

    // 暂停中转文件下载
    public static final String ACTION_FILE_PAUSE = "cn.com.prinofen.logic.MessageLogic.ACTION_FILE_PAUSE";

    // 继续中转文件下载
    public static final String ACTION_FILE_RESUME = "cn.com.prinofen.logic.MessageLogic.ACTION_FILE_RESUME";

    //取消上传、下载任务
    public static final String ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL = "cn.com.prinofen.logic.ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL";

    // 性能测试
    private long methodEndSendTime;
    /**
     * Time the socket reply arrived. The send listeners record it only when the performance test
     * is on, and setTestValue copies it into the Intent.
     */
    private long serverReturnTime;
    /**
     * Start stamp for the send durations given to BuriedPointReporter. Each image upload and each
     * getMessageRequest call resets it, so a report measures from the latest send that set it.
     */
    private long behavior_send_start_time = 0L;

    /**
     * Registers for every action this class handles by passing them to the base constructor; the
     * revoke action is written out as a literal here and in onHandleAction. The send-OK notify
     * action is not in that list. It is registered through registerAccountNotify instead and then
     * handled in onHandleAction.
     */
    public MessageLogic(PrinofenService service) {
        super(service, ACTION_MESSAGE_TRANSPOND, ACTION_SEND_OFFLINE,
                ACTION_RE_SEND_OFFLINE, ACTION_DOWNLOAD_IMAGE,
                ACTION_SEND_SMS, ACTION_SEND_BULK_SMS,
                ACTION_SEND_NATIVE_SMS, ACTION_SEND_OFFLINE_NORECORD,
                MESSAGE_BURNAR_JOIN_LOOP, MESSAGE_BURNAR_CLEAR_LOOP,
                DELETE_MESSAGE_BY_ID, ACTION_DOWNLOAD_OLD_FILES,
                ACTION_UPLOAD_STOP, ACTION_DOWNLOAD_FILES,
                ACTION_FILE_PAUSE, ACTION_FILE_RESUME, ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL,
                "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE");
        // 是否增加我的电脑会话
        registerAddDeivceReceiver();
        // List handed to registerAccountNotify; it holds just the send-success notify action.
        List<String> list = new ArrayList<String>();
        list.add(ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY);
        mService.registerAccountNotify(this, list);
    }

    /**
     * Listens for the user-info insert broadcast only while the global flag
     * IS_NEED_ADD_MYDEVICE_CONVERSATION is still true, which is the default. Each broadcast runs
     * addMyDeviceConversation and then sends ACTION_ADD_SMSBOX. Once an insert succeeds, the flag
     * is cleared and the receiver unregistered, so later starts skip registration entirely.
     */
    private void registerAddDeivceReceiver() {
        if (PrinofenConfig.GlobalShareStore.getBoolean2(
                "IS_NEED_ADD_MYDEVICE_CONVERSATION", true)) {
            mAddDeivceReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO"
                            .equals(intent.getAction())) {
                        addMyDeviceConversation();
                        // setPackage keeps ACTION_ADD_SMSBOX inside this app. The broadcast goes
                        // out even when addMyDeviceConversation found the flag already false or
                        // its insert failed.
                        mService.sendBroadcast(new Intent(ACTION_ADD_SMSBOX).setPackage(mService.getPackageName()));
                    }

                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO");
            AppReceivers.register(mService, mAddDeivceReceiver, filter);
        }

    }

    /**
     * Unregisters once and nulls the field, so a second call, or a call made when registration was
     * skipped, does nothing.
     */
    private void unRegisterAddDeivceReceiver() {
        if (mAddDeivceReceiver != null) {
            mService.unregisterReceiver(mAddDeivceReceiver);
            mAddDeivceReceiver = null;
        }
    }

    /**
     * Branches on the action, and each branch reads its own extras. The DELETE_MESSAGE_BY_ID
     * branch can sleep on the calling thread. Pause, resume and cancel find their job by comparing
     * the conversation-id extra with each PauseBase mId as text.
     */
    @Override
    public void onHandleAction(Intent intent) {
        final String action = intent.getAction();
        if (ACTION_UPLOAD_STOP.equals(action)) {
            // Upload tasks are keyed by the int message id (sendImageMessage passes (int) msgId),
            // so the id is read here as an int too.
            int msgId = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
            if (mUpDownloader.stopTask(msgId) == false) {
                updateDBonFailed(msgId);
            }

        } else if (ACTION_SEND_OFFLINE.equals(action)) {
            intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            sendMessage(intent, 1);

        } else if (ACTION_SEND_NATIVE_SMS.equals(action)) {

            doSendNative("12520050");

        } else if (ACTION_DOWNLOAD_IMAGE.equals(action)) {
            downloadImageMessage(intent);
        } else if (ACTION_SEND_OFFLINE_NORECORD.equals(action)) {
            sendTextMessage(intent);
        } else if (ACTION_MESSAGE_TRANSPOND.equals(action)) {
            // The type is -1 when the extra is missing. Both the raw type and its recent-list
            // mapping from messageTypeToRecentMessageType are passed to sendTextMessage.
            int type = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", -1);
            sendTextMessage(intent, false, 1,
                    messageTypeToRecentMessageType(type), type);
        } else if (MESSAGE_BURNAR_JOIN_LOOP.equals(action)) {
            // The lock keeps the list, isLooper and the thread field consistent with
            // DeleteBurnTask, which reads and changes them under the same monitor.
            synchronized (KEEP_ALIVE_LOCK) {
                PrinofenLog.log("BURN_KEEP_ALIVE", "MESSAGE_BURNAR_JOIN_LOOP");
                // A missing or non-numeric MESSAGE_ID makes parseLong throw before the list is
                // touched.
                long messageID = Long.parseLong(intent.getStringExtra(MESSAGE_ID));

                // The first id creates the list. An id already in the list is not added again, so
                // repeated joins for one message mark it only once.
                if (needClearBurnarMsgIds == null) {
                    needClearBurnarMsgIds = new Vector<Long>();
                    needClearBurnarMsgIds.add(messageID);
                    PrinofenLog.log("BURN_KEEP_ALIVE", "init needClearBurnarMsgIds and add MessageID--" + messageID);
                } else if (!needClearBurnarMsgIds.contains(messageID)) {
                    PrinofenLog.log("BURN_KEEP_ALIVE", "add MessageID--" + messageID);
                    needClearBurnarMsgIds.add(messageID);
                }

                // Sorts in descending order, so the worker, which removes the last element,
                // handles ids from smallest to largest. Example: joins for 7, 3 and 9 give [9, 7,
                // 3], and the worker marks 3, then 7, then 9.
                Comparator cmp = Collections.reverseOrder();
                Collections.sort(needClearBurnarMsgIds, cmp);

                // isLooper is set before start, so the new thread's while condition already holds.
                // A join that arrives while the loop runs only adds its id.
                if (!isLooper) {
                    isLooper = true;
                    if (deleteBurnMsgTask == null) {
                        PrinofenLog.log("BURN_KEEP_ALIVE", "init deleteBurnMsgTask");
                        deleteBurnMsgTask = new DeleteBurnTask();
                        deleteBurnMsgTask.start();
                    }
                }

            }

        } else if (MESSAGE_BURNAR_CLEAR_LOOP.equals(action)) {
            synchronized (KEEP_ALIVE_LOCK) {
                // Cancelling first stops the worker from marking more ids while the sent burn
                // messages are deleted below.
                cancleKeepAliveAlarm();
                deleteAllSendSuccessBurnMessage(intent
                        .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
            }
        } else if (DELETE_MESSAGE_BY_ID.equals(action)) {
            try {
                // Here MESSAGE_ID is read as a long. It is -1 when absent, and
                // deleteMessageAndUpdateRecentConversation ignores negative ids.
                long messageID = intent.getLongExtra(MESSAGE_ID, -1);
                long deleteDelayTime = intent.getIntExtra(DELETE_DELAY_TIEM, 0);
                if (deleteDelayTime > 0) {
                    PrinofenLog.log("DELETE_MESSAGE", "delete messsage delay:"
                            + deleteDelayTime);
                    // Sleeps on the handling thread. Any exception, including an interrupt during
                    // the wait, skips the delete and is dropped by the empty catch.
                    Thread.sleep(deleteDelayTime);
                }
                deleteMessageAndUpdateRecentConversation(messageID,
                        intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
            } catch (Exception e) {

            }
        } else if (ACTION_DOWNLOAD_FILES.equals(action)) {
            // The job is added to mLoadingProcess before it starts, so a pause, resume or cancel
            // for its id can reach it during the download.
            DownloadCaiyunFile downloadFile = new DownloadCaiyunFile(intent);
            mLoadingProcess.add(downloadFile);
            downloadFile.downloadFileByUrl();

        } else if (ACTION_DOWNLOAD_OLD_FILES.equals(action)) {
            PrinofenLog.log("MessageLogic", "ACTION_DOWNLOAD_OLD_FILES");
            // The constructor parses the conversation-id extra. A non-numeric id throws there,
            // before the job is added to the list.
            FileDownloadOldWay downloadFile = new FileDownloadOldWay(intent);
            mLoadingProcess.add(downloadFile);
            downloadFile.FileIsAllocated();

        } else if (ACTION_FILE_PAUSE.equals(action)) {
            //暂停中转文件的下载
            final String id = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            PrinofenLog.log("MessageLogic", "ACTION_FILE_PAUSE. Id is : " + id);
            // Only the first job whose mId equals the id text is paused; with no match, nothing
            // happens.
            for (PauseBase p : mLoadingProcess) {
                PrinofenLog.log("MessageLogic", "mId is : " + p.mId);
                if (id.equals("" + p.mId)) {
                    p.PauseProcess();
                    break;
                }
            }

        } else if (ACTION_FILE_RESUME.equals(action)) {
            //继续正在暂停的后台下载
            final String id = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            PrinofenLog.log("MessageLogic", "ACTION_FILE_RESUME. ID is: " + id);
            // When no running job matches, the message is treated as a failed transfer, and its
            // row and the UI are updated below.
            boolean isInList = false;
            for (PauseBase p : mLoadingProcess) {
                PrinofenLog.log("MessageLogic", "mId is : " + p.mId);
                if (id.equals("" + p.mId)) {
                    p.ResumeProcess();
                    isInList = true;
                    break;
                }
            }

            if (!isInList) {
                //不在下载列表中，标记为失败
                int sendFlag = -1;
                int status = -1;
                Cursor cursor = null;
                try {
                    // Reads send_flag and send_status for the id. Both stay -1 when no row matches
                    // or the query fails.
                    cursor = mService.getContentResolver().query(ProviderUris.messageUri,
                            null,
                            "_id=? ",
                            new String[]{id},
                            null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            sendFlag = cursor.getInt(cursor
                                    .getColumnIndex("send_flag"));
                            status = cursor.getInt(cursor.getColumnIndex("send_status"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                Intent dataIntent = new Intent();
                dataIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
                dataIntent.putExtra("cn.com.prinofen.logic.sendpic.id", Long.parseLong(id));
                // send_flag 0 is what insertMessage writes for this device's own messages. So an
                // outgoing file that has not reached status 1 is marked send_status 3 and reported
                // as an upload failure. Any other row is reported as a failed download, and its
                // rich-text row is updated.
                if (sendFlag == 0 && status != 1) {
                    ContentValues values = new ContentValues();
                    values.put("send_status", 3);
                    mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, Long.parseLong(id)),
                            values, null, null);
                    dataIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", false);
                } else {
                    dataIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
                    updateFileRichtext(false, String.valueOf(id));
                }
                mService.sendBroadcast(dataIntent);

                // send_flag -1 means no message row was read, so the id is tried in the cloud
                // message table and its receive_status is set to 3. For a non-numeric id,
                // Long.parseLong above throws first.
                if (sendFlag == -1) {
                    ContentValues values = new ContentValues();
                    values.put("receive_status", 3);
                    mService.getContentResolver().update(ProviderUris.cloudMessageUri,
                            values, "_id = " + id, null);
                }

            }

        } else if (ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL.equals(action)) {
            //取消上传、下载任务
            PrinofenLog.log("MessageLogic", "ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL");
            final String id = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            // Cancels only the first matching job; CancelProcess also broadcasts the failure for
            // it.
            for (PauseBase p : mLoadingProcess) {
                if (id.equals("" + p.mId)) {
                    p.CancelProcess();
                    break;
                }
            }
        } else if ("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE".equals(action)) {
            sendRevokeSignal(intent);
        } else if (ACTION_CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY.equals(action)) {
            // Handles the notify action registered in the constructor.
            sendSetMsgStatusSendOK(intent);
        }
    }

    /**
     * Asks the server to withdraw msg_id for user CONVERSATION_USERID. EXTRA_ORIGINAL_TIME holds
     * the original server send date: it goes out as SendDate and, through getTimeFromServerDate,
     * gives the HH:mm shown in the notice. On status 200 with a local _id, the row is deleted, the
     * recent conversation gets the notice with message_type 31, and a system notice is inserted
     * (sender_user_id -100, message_type 3, member_action 8). Every other outcome broadcasts
     * ACTION_MESSAGE_REVOKE_UPDATE_DIALOG with a code.
     */
    private void sendRevokeSignal(Intent intent) {
        final String messageId = intent.getStringExtra("_id");
        final int touserId = intent.getIntExtra(
                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID", -1);
        final String msgId = intent.getStringExtra("msg_id");
        final String peeruri = intent
                .getStringExtra("CONVERSATION_TARGET_URI");
        final String linkUseridString = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");
        final String target = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        intent.getStringExtra("sendFlag");
        // parseLong needs getTimeFromServerDate to return a decimal millisecond count. Otherwise
        // the method throws here and no request is sent.
        final String timeString = new SimpleDateFormat("HH:mm").format(new Date(
                Long.parseLong(getTimeFromServerDate(linkUseridString))));

        SVCCancelMsg packetBody = new SVCCancelMsg();
        packetBody.setUserId(touserId);
        packetBody.setEvent("CancelMsg");
        packetBody.setMessageId(msgId);
        packetBody.setPeeruri(peeruri);
        packetBody.setSendDate(linkUseridString);
        packetBody.setLocalDate("");
        PrinofenLog.log("MsgReceiverLogic", packetBody.toString());
        SocketRequest<SVCCancelMsg, ACKCancelMsg> request = new SocketRequest<SVCCancelMsg, ACKCancelMsg>(
                packetBody,
                new NetworkManager2.SocketResponseListener<ACKCancelMsg>() {

                    @Override
                    public void onSocketResponse(boolean success,
                            ACKCancelMsg res, int netCode) {
                        // A null response means there was no server answer, so the dialog
                        // broadcast below carries the network code instead of a server status.
                        if (res != null) {
                            int statusCode = res.getStatusCode();
                            if (statusCode == 200) {
                                Cursor cursor = null;
                                Cursor cursorM = null;
                                try {
                                    // With no local _id, nothing is deleted or inserted, and the
                                    // dialog broadcast carries status 200.
                                    if (!TextUtils.isEmpty(messageId)) {
                                        // Integer.parseInt runs on the _id extra. A non-numeric
                                        // value throws into the catch below, which only logs.
                                        mService.getContentResolver().delete(
                                                ContentUris.withAppendedId(
                                                        ProviderUris.messageUri,
                                                        Integer.parseInt(messageId)),
                                                null, null);
                                        if (!TextUtils.isEmpty(target)) {
                                            cursor = mService
                                                    .getContentResolver()
                                                    .query(ProviderUris.recentConversationUri,
                                                            null, "target=?", new String[]{target},
                                                            null);
                                            // The recent row is updated whenever the query returns
                                            // a cursor, even an empty one. When the target has no
                                            // recent row, the update matches nothing.
                                            if (cursor != null) {
                                                ContentValues values = new ContentValues();
                                                values.put("content",
                                                        "你撤回了一条" + timeString + "的消息");
                                                values.put("message_type", 31);
                                                mService.getContentResolver()
                                                        .update(ProviderUris.recentConversationUri,
                                                                values,
                                                                "target=?",
                                                                new String[]{target});

                                            }
                                        }
                                        // Values for the local notice that replaces the withdrawn
                                        // message: a system sender, send_flag "1" and the current
                                        // time as sort key.
                                        ContentValues values = new ContentValues();
                                        values.put("from_sms_down", false);
                                        values.put("from_sms_up", false);
                                        values.put("send_flag", "1");
                                        values.put("sender_nick_name", "system");
                                        values.put("sender_user_id", -100);
                                        values.put("target", target);
                                        values.put("send_sort_key", System.currentTimeMillis());
                                        values.put("error_reason", "");
                                        values.put("message_type", 3);
                                        values.put("member_action", 8);
                                        values.put("content", "你撤回了一条" + timeString + "的消息");
                                        PrinofenLog.logError(fTag, target);
                                        // Rows are ordered by require, so moveToLast lands on the
                                        // highest. Example: a highest require of 41 gives the
                                        // notice require "42". A conversation with no rows leaves
                                        // require unset.
                                        cursorM = mService
                                                .getContentResolver()
                                                .query(ProviderUris.messageUri,
                                                        null,
                                                        "target = ? ",
                                                        new String[]{target},
                                                        "require");
                                        if (cursorM != null && cursorM.moveToLast()) {
                                            values.put(
                                                    "require",
                                                    Long.parseLong(cursorM.getString(cursorM
                                                            .getColumnIndex("require"))) + 1 + "");
                                        }
                                        // SHOULD_NOTIFY_UI is true here, unlike insertMessage,
                                        // which writes false and sends its own UI broadcast.
                                        values.put("SHOULD_NOTIFY_UI", true);
                                        mService.getContentResolver().insert(ProviderUris.messageUri, values);
                                    } else {
                                        Intent intent = new Intent(
                                                ACTION_MESSAGE_REVOKE_UPDATE_DIALOG);
                                        intent.putExtra(
                                                EXTRA_MESSAGE_REVOKE_STATUS_CODE,
                                                statusCode);
                                        mService.sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    // Any failure in the local update is only logged; in this
                                    // branch the server has already answered 200.
                                    PrinofenLog.logError(fTag, e.toString());
                                } finally {
                                    if (cursorM != null) {
                                        cursorM.close();
                                    }

                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                            } else {
                                Intent intent = new Intent(
                                        ACTION_MESSAGE_REVOKE_UPDATE_DIALOG);
                                intent.putExtra(
                                        EXTRA_MESSAGE_REVOKE_STATUS_CODE,
                                        statusCode);
                                mService.sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent(
                                    ACTION_MESSAGE_REVOKE_UPDATE_DIALOG);
                            intent.putExtra(EXTRA_MESSAGE_REVOKE_STATUS_CODE,
                                    netCode);
                            mService.sendBroadcast(intent);
                        }
                    }

                });
        // The listener runs when the reply arrives; this method returns once the request is handed
        // to the service.
        mService.sendRequest(request);
    }

    private void doSendNative(String sender) {

        NetworkUtil.sendNativeSms(mService, sender);

    }

    /**
     * Sends an image as one forced offline socket message, with no upload. The content is an
     * OBJECT tag of TYPE IMG whose ID is the file MD5 plus extension. The notice carries the file
     * URI, the size and a base64 preview of cacheFile. conversationId serves as the message row
     * _id. The reply sets receive_status on the rich-text row and send_status on the message row:
     * 2 and 1 on success, 3 and 3 on failure. On success it also stores the server require as the
     * contact's last_msg_id.
     */
    @Override
    protected void sendImageContent(File file, File cacheFile, final String targetUserId,
                                    final String fileUriNew, final String conversationId) {
        final String fileUri = fileUriNew;
        // The extension is lowercased, so "Photo.JPG" gives the ID "<md5>.jpg". An empty extension
        // leaves a bare trailing dot after the MD5.
        String fileType = FileUtils2.getFileExtension(file.getAbsolutePath());
        if (!TextUtils.isEmpty(fileType)) {
            fileType = fileType.toLowerCase();
        }
        final String messageId = getUUID(conversationId);
        String fileID = Md5Util.computeFileMd5(file) + "." + fileType;
        final SendOfflineV5ReqArgs sendOfflineMsg = new SendOfflineV5ReqArgs();
        // Integer.valueOf throws for a non-numeric target before any request is built.
        sendOfflineMsg.setUserId(Integer.valueOf(targetUserId));
        sendOfflineMsg.setContent("<" + sXmlTagObject + " TYPE=\"" + "IMG"
                + "\" ID=\"" + fileID
                + "\">" + "[图片]"
                + "</" + sXmlTagObject + ">");
        sendOfflineMsg.setContentType("text/html-fragment");
        sendOfflineMsg.setMessageId(messageId);
        MMSendImageNotifArgs imageNoticeInfo = new MMSendImageNotifArgs();
        imageNoticeInfo.setFileName(fileID);
        imageNoticeInfo.setFileSize(String.valueOf(file.length()));
        imageNoticeInfo.setActionType("share-content");
        imageNoticeInfo.setTransmitType("block");
        // The preview comes from cacheFile, not from the original file. If compression throws, the
        // raw bytes are kept; if the bytes end up null, no preview is attached.
        byte[] readFileData = FileUtils2.readFileBytes(cacheFile);
        try {
            readFileData = ImageUtil.compressBytes(readFileData);
        } catch (Exception e) {

        }
        if (readFileData != null) {
            // NO_WRAP keeps the base64 text on one line, with no line breaks.
            imageNoticeInfo.setPreviewImage(Base64.encodeToString(readFileData,
                    Base64.NO_WRAP));
        }
        imageNoticeInfo.setFileUri(fileUri);
        imageNoticeInfo.setUserId(Integer.valueOf(targetUserId));
        imageNoticeInfo.setFileType("direct-send-image");

        sendOfflineMsg.setImageInfo(imageNoticeInfo);
        sendOfflineMsg.setEvent("ForceOfflineMsg");
        SocketRequest<SendOfflineV5ReqArgs, SendOfflineV5RspArgs> request = new SocketRequest<SendOfflineV5ReqArgs, SendOfflineV5RspArgs>(
                sendOfflineMsg,
                new NetworkManager2.SocketResponseListener<SendOfflineV5RspArgs>() {

                    @Override
                    public void onSocketResponse(boolean success,
                            SendOfflineV5RspArgs res, int netCode) {
                        ContentValues values = new ContentValues();
                        ContentValues messageValues = new ContentValues();
                        // Success needs both the transport flag and status 200. res.getRequire()
                        // then becomes the message require and the contact's last_msg_id.
                        if (success && 200 == res.getStatusCode()) {
                            long send_flag = res.getRequire();
                            values.put("receive_status", 2);
                            messageValues.put("send_status", 1);
                            messageValues.put("require", send_flag);
                            messageValues.put("send_sort_key",
                                    System.currentTimeMillis());
                            ContentValues contacts = new ContentValues();
                            contacts.put("last_msg_id", send_flag);
                            // The contact row is matched by splicing targetUserId into the
                            // selection; Integer.valueOf above has already required it to be
                            // numeric.
                            mService.getContentResolver().update(
                                    ProviderUris.contactUri,
                                    contacts,
                                    "user_id=" + targetUserId,
                                    null);
                        } else {
                            values.put("receive_status", 3);
                            messageValues.put("send_status", 3);
                            if (!success) {
                                switch (netCode) {
                                    default:
                                        break;
                                }
                            }
                        }
                        // Both rows are written on every reply, so the rich-text and message
                        // statuses always move together.
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                values,
                                "conversation_id= ?",
                                new String[]{conversationId});

                        mService.getContentResolver().update(
                                ProviderUris.messageUri,
                                messageValues,
                                "_id= ?",
                                new String[]{String.valueOf(conversationId)});

                    }
                });
        mService.sendRequest(request);
    }

    /**
     * True only when the text contains both "<OBJECT " (with the trailing space) and "</OBJECT>";
     * null gives false. Example: a string holding <OBJECT TYPE="IMG" ID="a.jpg">x</OBJECT> is
     * true, while one holding only <OBJECT> is false.
     */
    public static boolean isExpressionMsg(String sContent) {
        boolean isExist = false;
        if (sContent != null) {
            try {
                isExist = sContent.contains("<OBJECT ")
                        && sContent.contains("</OBJECT>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isExist;
    }

    /**
     * Writes a new outgoing row and returns its _id, or -1 when the insert gives no Uri. Fixed
     * values mark it as this device's own pending message: send_flag 0, send_status 2, read_status
     * 1, receive_type 1 and message_category 1. Callers in this class pass their own status
     * argument as messageType, and pass the EXTRA_MESSAGE_IS_SMS value as status, which lands in
     * from_sms_up.
     */
    @Override
    public long insertMessage(String content, String contentFormat,
                              String msgId, String target, int messageType, String contentType,
                              int status) {
        ContentValues values = new ContentValues();
        values.put("target", target);
        values.put("msg_id", msgId);
        // bubble_id records the chat bubble the user has selected, or "" when none is stored. The
        // broadcast below repeats the same lookup.
        values.put("bubble_id", PrinofenConfig.UserShareStore.getString(
                "bubble_selected",
                PrinofenConfig.UserShareStore.getString(
                        "bubble_selected", "")));
        // The dynamic marker splits the text: the part before it goes to content and the part
        // after it to message_md5_id. Example: "hi" + marker + "abc" stores content "hi" and
        // message_md5_id "abc".
        if (content != null && content.contains("cn.com.prinofen.EXTRA.@&dynamic@&")) {
            String[] result = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            values.put("content", result[0]);
            String md5Id = result[1];
            values.put("message_md5_id", md5Id);

        } else {
            values.put("content", content);
        }
        values.put("formated_content", contentFormat);
        values.put(
                "create_date",
                DateFormat.format("yyyy-MM-dd kk:mm:ss",
                        System.currentTimeMillis()).toString());
        values.put("message_type", messageType);
        values.put("read_status", 1);
        values.put("receive_type", 1);
        values.put("send_flag", 0);
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("send_status", 2);
        values.put("message_category", 1);
        values.put("content_type", contentType);
        values.put("from_sms_up", status);

        Cursor cursorM = null;
        // Rows are sorted by require, so moveToLast reads the conversation's highest value, and
        // the new row gets one more. Example: requires 5, 9 and 12 give "13". With no earlier
        // message, require stays unset. A query failure is logged and the insert still goes ahead.
        try {
            cursorM = mService.getContentResolver().query(
                    ProviderUris.messageViewUri,
                    null,
                    "target = ? ",
                    new String[]{target},
                    "require");
            if (cursorM != null && cursorM.moveToLast()) {
                values.put(
                        "require",
                        Long.parseLong(cursorM.getString(cursorM
                                .getColumnIndex("require"))) + 1 + "");
            }
        } catch (Exception e) {
            PrinofenLog.logError(fTag, e.toString());
        } finally {
            if (cursorM != null && !cursorM.isClosed()) {
                cursorM.close();
            }

        }

        // The row is written with SHOULD_NOTIFY_UI false. A successful insert is announced through
        // the SEND_MESSAGE_UPDATEUI broadcast below.
        values.put("SHOULD_NOTIFY_UI", false);
        Uri retUri = mService.getContentResolver().insert(ProviderUris.messageUri, values);
        long ret = -1;
        if (retUri != null) {
            ret = ContentUris.parseId(retUri);
        }

        // Only a positive id counts as inserted, so a failed insert sends no broadcast and the
        // method returns -1.
        if (ret > 0) {
            Intent intent = new Intent("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
            intent.putExtra("content_type", messageType);
            intent.putExtra("content", content);
            intent.putExtra("cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_EVNET.EXTRA_TRAGET", target);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", status);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("target", target);
            intent.putExtra("bubble_id",
                    PrinofenConfig.UserShareStore.getString(
                            "bubble_selected",
                            PrinofenConfig.UserShareStore.getString(
                                    "bubble_selected", "")));

            mService.sendBroadcast(intent);
        }

        // 返回消息在数据库中的ID
        return ret;

    }

    /**
     * Builds the closing packet of a voice message, with the conversation id, packet count and
     * duration. The listener updates the row whose content equals audioUri, so that column must
     * hold the same path string. It writes 1 on status 200; 2 or 3 on another server status,
     * depending on EXTRA_AUDIO_MESSAGE_RETYR_TIMES; and 3 when the transport failed. The Intent
     * gets EXTRA_STATUE_CODE and is broadcast only when isResend is false.
     */
    @Override
    protected SocketRequest<?, ?> getAudioFinishRequest(final Intent intent,
                                                        String convId, int pkgCount, short timeLong, final String audioUri,
                                                        final boolean isResend) {
        MMSendFinishReqArgs finishRequest = new MMSendFinishReqArgs();
        finishRequest.setCallId("1");
        finishRequest.setContentType("1");
        finishRequest.setConvId(convId);
        finishRequest.setPkgCount(pkgCount);
        finishRequest.setTimeLength(timeLong);
        finishRequest.setUserId(mService.getAppConfigValue(-1));
        SocketRequest<MMSendFinishReqArgs, MMSendFinishRspArgs> finishReq = new SocketRequest<MMSendFinishReqArgs, MMSendFinishRspArgs>(
                finishRequest,
                new NetworkManager2.SocketResponseListener<MMSendFinishRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success,
                                                 MMSendFinishRspArgs res, int netCode) {
                        PrinofenLog.log("MessageAudio", "send audio finish response,res = " + res);
                        ContentValues values = new ContentValues();
                        int status = 3;
                        int errorCode = netCode;
                        // A response with status 200 is the only success, and errorCode then holds
                        // 200.
                        if (res != null && success
                                && 200 == res.getStatusCode()) {
                            errorCode = res.getStatusCode();
                            status = 1;
                        } else if (success) {
                            int retryCount = intent
                                    .getIntExtra(
                                            EXTRA_AUDIO_MESSAGE_RETYR_TIMES,
                                            -1);
                            // Example: a retry count of 1 keeps the row pending at 2, while a
                            // missing count (-1) or a count of 3 fails it with 3.
                            if (retryCount == -1 || retryCount >= 3) {
                                status = 3;
                            } else {
                                status = 2;
                            }
                            errorCode = res.getStatusCode();
                            // A 201 reply carries the numbers of the packets the server lacks;
                            // they are copied into the Intent under
                            // EXTRA_AUDIO_MESSAGE_REPEATED_INDEX.
                            if (errorCode == 201) {
                                List<Integer> lacks = res.getLacks();
                                if (lacks != null) {
                                    ArrayList<Integer> repeatedIndex = new ArrayList<Integer>(
                                            lacks);
                                    intent.putIntegerArrayListExtra(
                                            EXTRA_AUDIO_MESSAGE_REPEATED_INDEX,
                                            repeatedIndex);
                                }
                            }
                        } else {
                            switch (netCode) {
                                default:
                                    break;
                            }
                        }
                        values.put("send_status", status);
                        values.put("send_sort_key",
                                System.currentTimeMillis());

                        // The row is matched on content rather than _id. The resend path passes
                        // the file's absolute path, so content must equal that path for the update
                        // to hit.
                        mService.getContentResolver().update(
                                ProviderUris.messageUri,
                                values,
                                "content=?",
                                new String[]{audioUri});

                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        // Resends do not broadcast here. getAudioStartRequest likewise skips its
                        // broadcast on resend, and resendAudio always passes true.
                        if (!isResend) {
                            mService.sendBroadcast(intent);
                        }
                    }
                });

        return finishReq;
    }

    /**
     * Wraps one packet: the bytes are base64-encoded with NO_WRAP and tagged with the conversation
     * id and packet number, which resendAudio counts from 1. The listener only logs; missing
     * packets are reported through the finish reply's lacks list.
     */
    @Override
    protected SocketRequest<?, ?> getAudioSendRequest(byte[] data,
                                                      String convId, int index) {
        MMSendDataReqArgs sendData = new MMSendDataReqArgs();
        sendData.setCallId("1");
        sendData.setContent(Base64.encode(data, Base64.NO_WRAP));
        sendData.setContentType("1");
        sendData.setConvId(convId);

        sendData.setFromUserId(mService.getAppConfigValue(-1));
        sendData.setPkgIdx(index);
        SocketRequest<MMSendDataReqArgs, MMSendDataRspArgs> sendRequest = new SocketRequest<MMSendDataReqArgs, MMSendDataRspArgs>(
                sendData,
                new NetworkManager2.SocketResponseListener<MMSendDataRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 MMSendDataRspArgs res, int netCode) {
                        PrinofenLog.log("MessageAudio", "send audio finish response,res = "
                                + res);
                    }
                });

        return sendRequest;
    }

    /**
     * Opens the server voice conversation (amr, mono, AMR_ENCODER_RATE, sender epid and id, one
     * recipient) and first stores msgId in the Intent. On status 200 the returned conversation id
     * is saved as EXTRA_MESSAGE_CONVERSATION_ID. For a resend, the packets and the finish then go
     * out through resendAudio with index -1, and a false result marks the row send_status 3. Any
     * other reply also marks the row 3. Only a first send broadcasts the Intent.
     */
    @Override
    protected SocketRequest<?, ?> getAudioStartRequest(final Intent intent,
                                                       final String targetId, final long msgId, final boolean isResend) {
        MMCreateConvReqArgs creatConv = new MMCreateConvReqArgs();
        creatConv.setAudioChannel(AUDIO_CHANNEL_MONO);
        creatConv.setAudioType("amr");
        creatConv.setBitRate(AMR_ENCODER_RATE);
        creatConv.setCallId("1");
        creatConv.setContentType("1");
        creatConv.setFromEpid(Account2.getEpid());
        creatConv.setFromUserId(mService.getAppConfigValue(-1));
        creatConv.setSendNotify(true);
        List<Integer> toUsers = new ArrayList<Integer>();
        // parseInt throws for a non-numeric target before the request exists.
        toUsers.add(Integer.parseInt(targetId));
        creatConv.setToUserId(toUsers);
        creatConv.setVersion(1);
        intent.putExtra(EXTRA_MESSAGE_ID, msgId);
        SocketRequest<MMCreateConvReqArgs, MMCreateConvRspArgs> startConv = new SocketRequest<MMCreateConvReqArgs, MMCreateConvRspArgs>(
                creatConv,
                new NetworkManager2.SocketResponseListener<MMCreateConvRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success,
                                                 MMCreateConvRspArgs res, int netCode) {
                        // Uses the server status when the transport succeeded and the network code
                        // otherwise. The code is stored before any branch, so the broadcast always
                        // carries it.
                        int errorCode = success ? res.getStatusCode() : netCode;
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                        PrinofenLog.log("MessageAudio",
                                "send audio start response,res = "
                                        + (res != null && success
                                        && 200 == res
                                        .getStatusCode()) + " isRsend="
                                        + isResend);
                        if (res != null && success
                                && 200 == res.getStatusCode()) {

                            String con_id = res.getConvId();
                            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                                    con_id);
                            if (isResend) {
                                boolean isSuccess = resendAudio(intent, msgId,
                                        con_id, -1);
                                if (!isSuccess) {
                                    ContentResolver resolver = mService
                                            .getContentResolver();
                                    ContentValues values = new ContentValues();
                                    values.put("send_status", 3);
                                    resolver.update(ProviderUris.messageUri,
                                            values,
                                            "_id=? ",
                                            new String[]{String.valueOf(msgId)});

                                }

                            }

                        } else {
                            ContentResolver resolver = mService
                                    .getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put("send_status", 3);
                            resolver.update(ProviderUris.messageUri,
                                    values,
                                    "_id=? ",
                                    new String[]{String.valueOf(msgId)});
                        }
                        if (!isResend) {
                            mService.sendBroadcast(intent);
                        }
                    }
                });

        return startConv;
    }

    /**
     * Re-reads save_path and time_long for msgID and streams the AMR file after its 6-byte header
     * in 1600-byte packets numbered from 1, with the last packet holding the remainder. index -1
     * sends every packet; any other value sends only that packet number. A finish request with the
     * full count follows when at least one packet was built. Returns false when the row lacks a
     * path or duration or the file cannot be opened, and true otherwise, including when the file
     * no longer exists.
     */
    private boolean resendAudio(Intent intent, long msgID, String convID, int index) {
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(
                    ContentUris.withAppendedId(ProviderUris.messageViewUri, msgID),
                    null,
                    null,
                    null,
                    null);
            String filePath = null;
            short timeLong = -1;
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor
                        .getColumnIndex("save_path"));
                timeLong = cursor.getShort(cursor
                        .getColumnIndex("time_long"));
            }
            if (TextUtils.isEmpty(filePath) || timeLong == -1) {
                return false;
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        // Example: 6 header bytes plus 3500 bytes of audio give packets of 1600,
                        // 1600 and 300 bytes, numbered 1 to 3, followed by a finish with count 3.
                        byte[] buf = new byte[1600];
                        int totalLen = 0;
                        int readCount = 0;
                        int index1 = 0;

                        // amr添加6个字节的amr头部信息,发送时跳过
                        is.skip(6);
                        SocketRequest<?, ?> sendRequest = null;
                        while (true) {
                            try {
                                // Each read fills the buffer from totalLen onward, so short reads
                                // accumulate until exactly 1600 bytes form a packet. End of file
                                // (-1) falls through to the tail handling.
                                if ((readCount = is.read(buf, totalLen,
                                        1600 - totalLen)) > 0) {
                                    totalLen += readCount;
                                    if (totalLen == 1600) {
                                        index1++;
                                        sendRequest = getAudioSendRequest(buf,
                                                convID, index1);
                                        // Every packet is still built and numbered, so the index
                                        // filter sees the same numbers a full send would use.
                                        if (index == -1 || index == index1) {
                                            mService.sendRequest(sendRequest);
                                        }
                                        buf = new byte[1600];
                                        totalLen = 0;
                                    }
                                    continue;
                                }
                                // The tail is copied into an exact-length array, so the last
                                // packet carries none of the unused bytes of the 1600-byte buffer.
                                if (totalLen > 0) {
                                    byte[] buf1 = new byte[totalLen];
                                    System.arraycopy(buf, 0, buf1, 0,
                                            totalLen);
                                    index1++;
                                    sendRequest = getAudioSendRequest(buf1,
                                            convID, index1);
                                    if (index == -1 || index == index1) {
                                        mService.sendRequest(sendRequest);
                                    }
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            // The loop repeats only through continue; reaching this point after
                            // the tail or a read error ends it.
                            break;
                        }
                        // isResend true keeps the finish listener from broadcasting, and the path
                        // passed here matches the content column it updates.
                        if (index1 > 0) {
                            SocketRequest<?, ?> finishRequest = getAudioFinishRequest(
                                    intent, convID, index1, timeLong,
                                    file.getAbsolutePath(), true);
                            mService.sendRequest(finishRequest);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A missing file returns true, so getAudioStartRequest does not mark the row
                    // failed.
                    return true;
                }
            }
        } catch (Exception e) {
            PrinofenLog.logError(fTag, e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        // Query failures are logged above and also end here with true.
        return true;
    }

    @Override
    public void sendImageMessage(final Intent intent, final boolean resend,
                                 int messageType, int status) {
        long msgId = -1;
        if (resend) {
            // "_id" is an int extra; a resend without it leaves msgId at -1, and the whole method
            // then does nothing.
            msgId = intent.getIntExtra("_id", -1);
        }
        PrinofenLog.log(fTag, "send image message,isResend=" + resend + "  msgId=" + msgId);
        PrinofenLog.log("upload", "semIagemessage");
        if (msgId != -1 || !resend) {
            String messageContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
            String contentFormat = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
            String filePath = null;
            String contentName = "";
            String uuid = null;
            String msgContent = null;
            if (resend) {
                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(
                            ContentUris.withAppendedId(ProviderUris.messageViewUri, msgId),
                            null,
                            null,
                            null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        msgContent = cursor.getString(cursor
                                .getColumnIndex("content"));
                        uuid = cursor.getString(cursor.getColumnIndex("msg_id"));
                        messageContentType = cursor.getString(cursor.getColumnIndex("content_type"));
                        target = cursor.getString(cursor
                                .getColumnIndex("target"));
                        filePath = cursor.getString(cursor.getColumnIndex("save_path"));
                        contentFormat = cursor
                                .getString(cursor
                                        .getColumnIndex("formated_content"));
                    }
                } catch (Exception e) {
                    PrinofenLog.logError(fTag, e.toString());
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // Marks the existing row as being resent before any network work starts.
                updateResendMessage(msgId);
            } else {
                uuid = UUID.randomUUID().toString();
                filePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                // The stored content is the image path with PrinofenConfig.bigSuffix removed.
                msgContent = filePath.replace(PrinofenConfig.bigSuffix, "");
                msgId = insertMessage(msgContent, contentFormat, uuid,
                        target, status, messageContentType,
                        intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0));

                insertRichMessage(msgId, status, filePath, null);
                // The id is stored as an int, matching the getIntExtra read used on resend.
                intent.putExtra("_id", (int) msgId);
            }
            // contentName is the text after the last slash. Example: "/sdcard/pics/b.jpg" gives
            // "b.jpg"; a path without a slash leaves it "".
            if (null != msgContent && msgContent.contains("/")) {
                contentName = msgContent.substring(msgContent.lastIndexOf("/") + 1, msgContent.length());
            }

            // Writes the message uuid to the login log.
            LogWriter.logLogin("一对一会话发送图片: MessageID= " + uuid);

            // Sends to the user's own URI or to a device go to the device conversation instead of
            // the normal recent list.
            if (intent.getBooleanExtra(
                    "cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", false)
                    || Account2.getUri().equals(
                    intent.getStringExtra("CONVERSATION_TARGET_URI"))) {
                saveOrUpdateMyDeviceConversation(intent, messageType, msgId);
            } else {
                // 更新最近会话列表
                ContentValues values = new ContentValues();
                values.put(
                        "last_active_date",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                System.currentTimeMillis()).toString());
                values.put("send_sort_key",
                        System.currentTimeMillis());
                values.put("target", target);
                values.put("message_type", messageType);
                values.put("message_category", 1);
                values.put("receive_user_url",
                        intent.getStringExtra("CONVERSATION_TARGET_URI"));
                values.put("message_id", msgId);
                String displayTitle = intent
                        .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME");
                if (!StringUtils2.isEmpty(displayTitle)) {
                    values.put("display_title",
                            displayTitle);
                }
                storeOrUpdateRecentConversation(values);
            }
            if (resend) {
                ArrayList<CardMessage> lst = MessageObjectUtil.parseObjects(contentFormat);
                if (lst != null && lst.size() > 0) {
                    CardMessage msg = lst.get(0);
                    // 已上传过的图片直接重发消息
                    if (msg != null
                            && !StringUtils2.isEmpty(msg.getCardUrl())
                            && msg.getCardUrl().contains(
                            "http://")) {
                        sendMessage(intent, msgId, uuid, target,
                                contentFormat, messageContentType, resend);
                        return;
                    }
                }

            }
            final File file = new File(filePath);
            final String fileLength = String.valueOf(file.length());
            // The upload URL adds the file MD5 and byte length as query parameters. Example:
            // "<base>?id=<md5>&filesize=20480".
            String uploadUrlConfig = ConfigReader.getConfigValue("CMC",
                    ConfigReader.getConfigValue(mService, "multiple-ncfp-upload", null));
            String fileID = Md5Util.computeFileMd5(file);
            // An empty MD5 means the file could not be hashed, so the message is failed without an
            // upload.
            if (!TextUtils.isEmpty(fileID)) {
                final String uploadUrl = uploadUrlConfig + "?id=" + fileID
                        + "&filesize=" + fileLength;
                behavior_send_start_time = System.currentTimeMillis();
                // Final copies for the callbacks, which run after this method returns.
                final String uuidnew = uuid;
                final String mTarget = target;
                final String mMessageType = messageContentType;
                final long msgID = msgId;

                final String path = filePath;
                final String name = contentName;

                // The task is keyed by (int) msgId. removeTask uses the same key on success, and
                // ACTION_UPLOAD_STOP uses it to stop the task.
                mUpDownloader
                        .upload(UpDownloader.getUploadRequest(uploadUrl,
                                        NetworkUtil
                                                .getNetworkType(mService)),
                                (int) msgId, HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD, "1", target,
                                uploadUrl, file, "IMG", mService,
                                new UpDownloader.UploadCallback() {

                                    @Override
                                    public void onStart(long time) {

                                    }

                                    @Override
                                    public HttpResponse2 getHttpResult(
                                            HttpRequest2 req) {
                                        return null;
                                    }

                                    @Override
                                    public void onProgressUpdate(
                                            long progress, long max) {
                                        // Progress goes out under the PGroupLogic image-percent
                                        // action, with the message id, the bytes sent and the file
                                        // length as the maximum.
                                        Intent intent = new Intent();
                                        intent.putExtra("cn.com.prinofen.logic.sendpic.id",
                                                msgID);
                                        intent.putExtra(
                                                "cn.com.prinofen.logic.sendpicindex",
                                                progress);
                                        intent.putExtra("cn.com.prinofen.logic.sendpicmax",
                                                file.length());
                                        intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
                                        mService.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onSucceed(Object result) {
                                        // A successful upload counts as a text/pic send in the
                                        // report; getMessageRequest leaves text/pic out of its own
                                        // reports.
                                        BuriedPointReporter.getInstance()
                                                .reportMessageSendSuccessRate(
                                                        mService,
                                                        1,
                                                        "text/pic",
                                                        System.currentTimeMillis()
                                                                - behavior_send_start_time);
                                        mUpDownloader
                                                .removeTask((int) msgID);

                                        // The upload result is the server's download id, which
                                        // becomes the OBJECT's download reference.
                                        String fileDownloadId = (String) result;
                                        String fileMd5 = Md5Util
                                                .computeFileMd5(file);
                                        String size = fileLength;

                                        HashMap hashMap = ImageSizeHelper
                                                .getInstance(mService)
                                                .decodeImageSize(path);
                                        String width = hashMap.get("width")
                                                + "";
                                        String high = hashMap.get("height")
                                                + "";
                                        String fileName = name;
                                        // The sent file name is the MD5 plus the original
                                        // extension. Example: "b.jpg" becomes "<md5>.jpg"; a name
                                        // without a dot is sent unchanged.
                                        if (name.contains(".")) {
                                            String fileType = name.substring(name
                                                    .lastIndexOf("."));
                                            fileName = fileMd5 + fileType;
                                        }

                                        String obj = MessageObjectUtil.buildObjectWithPadding(
                                                "IMG",
                                                fileMd5, fileDownloadId,
                                                fileName, size, width, high,
                                                null, null, "【图片】", null,
                                                null, null, null, null, null, null, null, null);
                                        ContentValues values = new ContentValues();
                                        values.put("formated_content", obj);
                                        // The OBJECT is saved before sending, so a later resend
                                        // reads it from formated_content and can take the direct
                                        // path.
                                        mService.getContentResolver()
                                                .update(ContentUris
                                                                .withAppendedId(
                                                                        ProviderUris.messageUri,
                                                                        msgID),
                                                        values, null, null);
                                        sendMessage(intent, msgID, uuidnew,
                                                mTarget, obj, mMessageType, resend);
                                    }

                                    @Override
                                    public void onFailed() {
                                        BuriedPointReporter.getInstance()
                                                .reportMessageSendSuccessRate(
                                                        mService,
                                                        0,
                                                        "text/pic",
                                                        System.currentTimeMillis()
                                                                - behavior_send_start_time);
                                        // A failure is given to the success-rate report and the
                                        // row is marked failed; no message is sent.
                                        updateDBonFailed(msgID);
                                    }
                                });

            } else {
                updateDBonFailed(msgId);
            }

        }
    }

    /**
     * Sends plain text to a contact found by phone number. The long "mobile" extra selects
     * user_id, sid and name from the system contacts; with no match the method returns without
     * sending. The content is split on the dynamic marker into text and an optional emotion key
     * and formatted by EmotionParser. The Intent then gets the target, URI, ForceOfflineMsg event,
     * sender nickname and source, text/plain type and formatted content before sendMessage(intent,
     * 1).
     */
    public void sendRomTextMessage(Intent intent) {
        if (intent != null) {
            String targetId = null;
            String targetUri = null;
            String displayName = null;

            // The number is -1 when the extra is missing, and -1 is then used as the phone value
            // in the lookup.
            long number = intent.getLongExtra("mobile", -1);
            final String msgContent = intent.getStringExtra("content");

            Cursor cursor = null;
            try {
                // The number is a long spliced into the selection as a quoted phone value, so only
                // digits and an optional minus sign can appear there.
                cursor = mService.getContentResolver().query(
                        ProviderUris.systemContactUri,
                        new String[]{
                                "user_id",
                                "sid",
                                "name"
                        },
                        "phone='" + number + "'",
                        null,
                        null);

                // No matching contact ends the method before any Intent field is set.
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                targetId = cursor.getString(cursor
                        .getColumnIndex("user_id"));
                targetUri = cursor.getString(cursor
                        .getColumnIndex("sid"));
                displayName = cursor.getString(cursor
                        .getColumnIndex("name"));
            } catch (Exception e) {
                e.printStackTrace();
                displayName = null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            String formatedContent = null;

            if (msgContent != null) {
                String[] contentSplit = msgContent
                        .split("cn.com.prinofen.EXTRA.@&dynamic@&");
                // Example: "hi" + marker + "k1" formats "hi" with emotion key "k1"; text without
                // the marker formats the whole text with no key.
                if (contentSplit != null && contentSplit.length > 1) {
                    formatedContent = EmotionParser.getInstance(
                            mService.getApplicationContext()).formatEmotion(contentSplit[0],
                            contentSplit[1], "text/plain", null);// 发送消息
                } else {
                    formatedContent = EmotionParser
                            .getInstance(mService.getApplicationContext())
                            .formatEmotion(contentSplit[0], null,
                                    "text/plain", null);
                }
                // The raw text without the key goes to EXTRA_MSG_CONTENT; the key goes to
                // EXTRA_MESSAGE_EM_KEY only when it is non-empty.
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", contentSplit[0]);
                if (contentSplit.length > 1
                        && !TextUtils.isEmpty(contentSplit[1])) {
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY",
                            contentSplit[1]);
                }

            }

            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
            // NetworkUtil.buildUri turns the sid into the conversation URI.
            intent.putExtra("CONVERSATION_TARGET_URI",
                    NetworkUtil.buildUri(targetUri));
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME",
                    Account2.getNickName());
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                    "text/plain");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatedContent);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", displayName);
            sendMessage(intent, 1);

        }

    }

    /**
     * Sends a multi-picture message whose pictures are already in the formatted content, so there
     * is no upload. A new message is inserted with null content; a resend reloads the target,
     * formatted content, msg_id and content type from the message row. The recent conversation is
     * then refreshed, without the device-conversation branch that sendImageMessage has, and
     * sendMessage sends the formatted content.
     */
    @Override
    public void sendMultiPicMessage(Intent intent, boolean resend,
                                    int messageType, int status) {
        long msgId = -1;
        if (resend) {
            msgId = intent.getIntExtra("_id", -1);
        }
        if (msgId != -1 || !resend) {
            String messageContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String contentFormat = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
            String msgID = null;
            if (resend) {
                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(
                            ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
                            null,
                            null,
                            null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        target = cursor.getString(cursor
                                .getColumnIndex("target"));
                        contentFormat = cursor
                                .getString(cursor
                                        .getColumnIndex("formated_content"));
                        msgID = cursor.getString(cursor.getColumnIndex("msg_id"));
                        messageContentType = cursor.getString(cursor.getColumnIndex("content_type"));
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
                msgID = UUID.randomUUID().toString();
                // Content stays null; the formatted content alone describes the pictures.
                String msgContent = null;
                msgId = insertMessage(msgContent, contentFormat, msgID, target,
                        status, messageContentType,
                        intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0));
                intent.putExtra("_id", (int) msgId);
            }
            ContentValues values = new ContentValues();
            values.put(
                    "last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss",
                            System.currentTimeMillis()).toString());
            values.put("send_sort_key",
                    System.currentTimeMillis());
            values.put("target", target);
            values.put("message_type", messageType);
            values.put("message_category", 1);
            values.put("message_id", msgId);
            String displayTitle = intent
                    .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME");
            if (!StringUtils2.isEmpty(displayTitle)) {
                values.put("display_title", displayTitle);
            }

            storeOrUpdateRecentConversation(values);

            sendMessage(intent, msgId, msgID, target, contentFormat,
                    messageContentType, resend);

        }
    }

    @Override
    public void uploadOpenApiRichMediaFile(final Intent intent,
                                           final long msgId, final String targetId, final File file, ObjectMsg msg, boolean resend) {
        String uploadUrl = ConfigReader.getConfigValue(mService, Account2.getLoginName(), "upload-share-content", null);
        uploadUrl += "?FileSize=" + file.length() + "&To=" + mService.getSidByUserId(targetId);
    }

    /**
     * Chooses the packet by EXTRA_MESSAGE_IS_SMS: 1 builds an SMS, 0 a normal message and 2 a
     * message delivered as SMS. Any other value returns null.
     */
    @Override
    public SocketRequest<?, ?> getTextMessageRequest(final Intent intent,
                                                     final long msgId, final String msgUUID, final String target,
                                                     final String msgContent, final String messageContentType, boolean resend) {
        SocketRequest<?, ?> request = null;
        int status = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0);
        if (status == 1)
            request = getSmsRequest(intent, msgId, msgUUID, target, msgContent, messageContentType, resend);
        else if (status == 0)
            request = getMessageRequest(intent, msgId, msgUUID, target, msgContent, messageContentType, resend);
        else if (status == 2)
            request = getMessageToSmsRequest(intent, msgId, msgUUID, target, msgContent, messageContentType, resend);
        return request;
    }

    /**
     * Builds an SMS to CONVERSATION_TARGET_URI. When a reply exists, its status replaces netCode.
     * 200, 280 and 282 count as success and store send_status 1, the server sequence as require,
     * and the server send date as create_date and send_sort_key. Other codes store send_status 3,
     * put text/object content back and, for 491 or 492, broadcast SEND_SMS_IS_CAPS with the
     * target. Both paths then update the rows and the recent conversation, and broadcast the
     * caller's Intent with the code.
     */
    public SocketRequest<?, ?> getSmsRequest(final Intent intent,
                                             final long msgId, final String msgUUID, final String target,
                                             final String msgContent, final String messageContentType, boolean resend) {

        SVCSendSms sendSmsRequest = new SVCSendSms();

        sendSmsRequest.setPeeruri(intent
                .getStringExtra("CONVERSATION_TARGET_URI"));
        sendSmsRequest.setContent(msgContent);
        sendSmsRequest.setContentType(messageContentType);
        sendSmsRequest.setMessageId(msgUUID);
        PrinofenLog.log("MsgReceiverLogic", sendSmsRequest.toString());
        SocketRequest<SVCSendSms, ACKSendSms> request = new SocketRequest<SVCSendSms, ACKSendSms>(
                sendSmsRequest,
                new NetworkManager2.SocketResponseListener<ACKSendSms>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 ACKSendSms res, int netCode) {
                        if (PrinofenConfig.isPerformanceTestOpen()) {
                            serverReturnTime = System.currentTimeMillis();
                        }
                        if (res != null) {
                            // From here on, netCode holds the server status whenever a reply
                            // exists, so the code broadcast below is the server's, not the
                            // transport's.
                            netCode = res.getStatusCode();
                        }
                        ContentValues values = new ContentValues();
                        ContentValues richValues = new ContentValues();
                        String sendSortKey = "";
                        long messageID = 0L;
                        boolean isSuccess = false;
                        if (success && res != null
                                && (280 == netCode || 282 == netCode || 200 == netCode)) {
                            messageID = res.getSequenceId();
                            // Only text/pic rows get a rich-text receive_status; other types send
                            // empty rich values.
                            if (messageContentType.equals("text/pic")) {
                                richValues.put("receive_status", 2);
                            }
                            isSuccess = true;

                            values.put("send_status", 1);
                            values.put("error_reason", res.getReason());
                            values.put("require", messageID);
                            values.put("create_date", formatServerDate(res.getSendDate()));
                            // The sort key is derived from the server send date, so the message
                            // sorts by server time rather than device time.
                            sendSortKey = getTimeFromServerDate(res.getSendDate());
                            values.put("send_sort_key", sendSortKey);
                        } else {
                            if (netCode == 491 || netCode == 492) {
                                // 不可发送短信
                                Intent smsCapsIntent = new Intent("cn.com.prinofen.logic.SEND_SMS_IS_CAPS");
                                smsCapsIntent.putExtra("cn.com.prinofen.logic.TARGET_USERID", target);
                                mService.sendBroadcast(smsCapsIntent);
                            }
                            values.put("send_status", 3);
                            if (messageContentType.equals("text/pic")) {
                                richValues.put("receive_status", 3);
                            }
                            if ("text/object".equals(messageContentType)) {
                                values.put("content",
                                        msgContent);
                            }
                        }
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                richValues,
                                "conversation_id= ?",
                                new String[]{"" + msgId});
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgId),
                                values,
                                null,
                                null);
                        // Passes the server-derived sort key on success and "" on failure.
                        updateRecentConversation(msgId, isSuccess, sendSortKey);

                        // Forwarded messages also trigger a FROM_FORWORD_MESSAGE broadcast,
                        // whatever the outcome.
                        if (intent.getBooleanExtra("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE", false)) {
                            Intent sendReceiver = new Intent("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
                            mService.sendBroadcast(sendReceiver);
                        }

                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netCode);
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", success);

                        // The caller's Intent goes back with EXTRA_STATUE_CODE and
                        // EXTRA_IS_SERVER_CODE; the latter holds the transport success flag.
                        mService.sendBroadcast(intent);

                    }
                });
        return request;

    }

    /**
     * Same flow as getSmsRequest but with the message-to-SMS packet. The reply fields have
     * different names (getReasonValue and getSendTime), and the success codes are again 200, 280
     * and 282.
     */
    public SocketRequest<?, ?> getMessageToSmsRequest(final Intent intent,
                                                      final long msgId, final String msgUUID, final String target,
                                                      final String msgContent, final String messageContentType, boolean resend) {

        SendMessageToSmsArgs sendMessageToSmsRequest = new SendMessageToSmsArgs();
        sendMessageToSmsRequest.setPeeruri(intent
                .getStringExtra("CONVERSATION_TARGET_URI"));
        sendMessageToSmsRequest.setContent(msgContent);
        sendMessageToSmsRequest.setContentType(messageContentType);
        sendMessageToSmsRequest.setMessageId(msgUUID);
        PrinofenLog.log("MsgReceiverLogic", sendMessageToSmsRequest.toString());
        SocketRequest<SendMessageToSmsArgs, SendMessageToSmsRspArgs> request = new SocketRequest<SendMessageToSmsArgs, SendMessageToSmsRspArgs>(
                sendMessageToSmsRequest,
                new NetworkManager2.SocketResponseListener<SendMessageToSmsRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 SendMessageToSmsRspArgs res, int netCode) {
                        if (PrinofenConfig.isPerformanceTestOpen()) {
                            serverReturnTime = System.currentTimeMillis();
                        }
                        if (res != null) {
                            netCode = res.getStatusCode();
                        }
                        ContentValues values = new ContentValues();
                        ContentValues richValues = new ContentValues();
                        String sendSortKey = "";
                        long messageID = 0L;
                        boolean isSuccess = false;
                        if (success && res != null
                                && (280 == netCode || 282 == netCode || 200 == netCode)) {
                            messageID = res.getSequenceId();
                            if (messageContentType.equals("text/pic")) {
                                richValues.put("receive_status", 2);
                            }
                            isSuccess = true;

                            values.put("send_status", 1);
                            values.put("error_reason", res.getReasonValue());
                            values.put("require", messageID);
                            values.put("create_date", formatServerDate(res.getSendTime()));
                            sendSortKey = getTimeFromServerDate(res.getSendTime());
                            values.put("send_sort_key", sendSortKey);
                        } else {
                            // Here too, 491 and 492 mean the target cannot take SMS, and they
                            // trigger the same SEND_SMS_IS_CAPS broadcast.
                            if (netCode == 491 || netCode == 492) {
                                // 不可发送短信
                                Intent smsCapsIntent = new Intent("cn.com.prinofen.logic.SEND_SMS_IS_CAPS");
                                smsCapsIntent.putExtra("cn.com.prinofen.logic.TARGET_USERID", target);
                                mService.sendBroadcast(smsCapsIntent);
                            }
                            values.put("send_status", 3);
                            if (messageContentType.equals("text/pic")) {
                                richValues.put("receive_status", 3);
                            }
                            if ("text/object".equals(messageContentType)) {
                                values.put("content",
                                        msgContent);
                            }
                        }
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                richValues,
                                "conversation_id= ?",
                                new String[]{"" + msgId});
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgId),
                                values,
                                null,
                                null);
                        updateRecentConversation(msgId, isSuccess, sendSortKey);

                        if (intent.getBooleanExtra("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE", false)) {
                            Intent sendReceiver = new Intent("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
                            mService.sendBroadcast(sendReceiver);
                        }

                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netCode);
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", success);

                        mService.sendBroadcast(intent);

                    }
                });
        return request;

    }

    /**
     * Builds the normal one-to-one message from the Intent's URI, event, nickname and source. It
     * adds a bubbleId entry: the Intent's CONVERSATION_BUBBLE_ID on resend, the stored
     * bubble_selected otherwise. Success codes are 200, 280, 401, 404 and 406. On success the
     * server sequence updates a linked row through updateLongClickToSms. The file types
     * application/cyfile and application/oldfile also broadcast ACTION_FILE_MESSAGE_SEND_CALLBACK
     * with the outcome and msgId.
     */
    public SocketRequest<?, ?> getMessageRequest(final Intent intent,
                                                 final long msgId, final String uuid, final String target,
                                                 final String msgContent, final String messageContentType, boolean resend) {

        SVCSendMsg sendMsg = new SVCSendMsg();
        String peerURI = intent.getStringExtra("CONVERSATION_TARGET_URI");
        String mde = intent.getStringExtra("CONVERSATION_MESSAGE_EVENT");
        String nick = intent
                .getStringExtra("CONVERSATION_SENDER_NICKNAME");
        String dev_uri = intent.getStringExtra("CONVERSATION_SOURCE");

        sendMsg.setPeeruri(peerURI);
        sendMsg.setContent(msgContent);
        sendMsg.setContentType(messageContentType);
        sendMsg.setMessageId(uuid);
        sendMsg.setEvent(mde);
        sendMsg.setSenderNickname(nick);
        sendMsg.setSource(dev_uri);

        List<String> supportList = new ArrayList<String>();
        if (resend) {
            supportList.add("bubbleId="
                    + intent.getStringExtra(CONVERSATION_BUBBLE_ID));

        } else {
            supportList.add("bubbleId="
                    + PrinofenConfig.UserShareStore.getString(
                    "bubble_selected", ""));
        }
        sendMsg.setSupportList(supportList);
        PrinofenLog.log("MsgReceiverLogic", sendMsg.toString());
        if (PrinofenConfig.isPerformanceTestOpen()) {
            methodEndSendTime = System.currentTimeMillis();
        }
        // Reset on every call; the duration reported below runs from here to the reply.
        behavior_send_start_time = System.currentTimeMillis();
        SocketRequest<SVCSendMsg, ACKSendMsg> request = new SocketRequest<SVCSendMsg, ACKSendMsg>(
                sendMsg,
                new NetworkManager2.SocketResponseListener<ACKSendMsg>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 ACKSendMsg res, int netCode) {
                        if (PrinofenConfig.isPerformanceTestOpen()) {
                            serverReturnTime = System.currentTimeMillis();
                        }
                        if (res != null) {
                            netCode = res.getStatusCode();
                        }
                        ContentValues values = new ContentValues();
                        ContentValues richValues = new ContentValues();
                        Intent sendIntent = new Intent(
                                "cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK");
                        long messageID = 0L;
                        String sendSortKey = "";
                        boolean isSuccess = false;
                        if (success
                                && res != null
                                && (200 == netCode || 280 == netCode
                                || 401 == netCode || 404 == netCode || 406 == netCode)) {
                            // text/pic and text/audio are not reported here; image sends are
                            // reported by the upload callbacks in sendImageMessage.
                            if (!messageContentType
                                    .equals("text/pic")
                                    && !messageContentType
                                    .equals("text/audio")) {
                                BuriedPointReporter
                                        .getInstance()
                                        .reportMessageSendSuccessRate(
                                                mService,
                                                1,
                                                messageContentType,
                                                System.currentTimeMillis()
                                                        - behavior_send_start_time);
                            }
                            PrinofenLog.log("MsgReceiverLogic", res.toString());
                            if (PrinofenConfig.isPerformanceTestOpen()) {
                                intent.putExtra("returnSuccess", true);
                            }
                            messageID = res.getSequenceId();
                            if (messageContentType
                                    .equals("text/pic")) {
                                richValues
                                        .put("receive_status", 2);
                            }
                            isSuccess = true;

                            values.put("send_status", 1);
                            values.put("error_reason",
                                    res.getReason());
                            // Only a positive sequence is stored as require; 0 keeps the require
                            // set at insert time.
                            if (messageID > 0) {
                                values.put("require", messageID);
                            }
                            values.put("create_date",
                                    formatServerDate(res.getSendDate()));

                            sendSortKey = getTimeFromServerDate(res.getSendDate());
                            values.put("send_sort_key", sendSortKey);
                        } else {
                            if (!messageContentType
                                    .equals("text/pic")
                                    && !messageContentType
                                    .equals("text/audio")) {
                                BuriedPointReporter
                                        .getInstance()
                                        .reportMessageSendSuccessRate(
                                                mService,
                                                0,
                                                messageContentType,
                                                System.currentTimeMillis()
                                                        - behavior_send_start_time);
                            }
                            // Logged for every failure, including a reply that came back with a
                            // failing status.
                            PrinofenLog.log("MsgReceiverLogic", "response==null");
                            if (PrinofenConfig.isPerformanceTestOpen()) {
                                intent.putExtra("returnSuccess", false);
                            }
                            values.put("send_status", 3);
                            if (messageContentType
                                    .equals("text/pic")) {
                                richValues
                                        .put("receive_status", 3);
                            }
                            if ("text/object"
                                    .equals(messageContentType)) {
                                values.put("content", msgContent);
                            }

                        }

                        // Runs before the row updates, so the linked row gets its require during
                        // the same reply handling.
                        if (isSuccess) {
                            updateLongClickToSms(messageID, uuid);
                        }

                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                richValues,
                                "conversation_id= ?",
                                new String[]{"" + msgId});
                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgId),
                                values,
                                null,
                                null);
                        updateRecentConversation(msgId, isSuccess, sendSortKey);

                        if (intent.getBooleanExtra("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE", false)) {
                            Intent sendReceiver = new Intent("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
                            mService.sendBroadcast(sendReceiver);
                        }

                        // The file-send callback is broadcast in addition to the Intent below, and
                        // only for the two file content types.
                        if (messageContentType
                                .equals("application/cyfile")
                                || messageContentType
                                .equals("application/oldfile")) {
                            sendIntent
                                    .putExtra(
                                            "cn.com.prinofen.logic.IS_FILE_MESSAGE_SEND_SUCCESS",
                                            isSuccess);
                            sendIntent.putExtra("cn.com.prinofen.logic.sendpic.id", msgId);
                            mService.sendBroadcast(sendIntent);
                        }

                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netCode);
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", success);

                        // Adds timing extras only when the performance test is on.
                        setTestValue(intent, msgContent, messageContentType,
                                netCode);

                        mService.sendBroadcast(intent);

                    }
                });
        return request;

    }

    /**
     * Finds the row whose member_action is 7 and whose content equals this message's uuid, and
     * sets its require to sequenceId + 1 without UI notification. Example: sequence 120 gives the
     * linked row require 121, placing it just after the confirmed message. Nothing changes for a
     * sequence of 0 or below, or when no row links to the uuid.
     */
    private void updateLongClickToSms(final long sequenceId, final String uuid) {

        if (sequenceId > 0) {
            long originalMsgId = 0;
            Cursor cursor = null;
            try {
                cursor = mService.getContentResolver().query(
                        ProviderUris.messageViewUri,
                        null,
                        "member_action =? AND content =? ",
                        new String[]{
                                "7",
                                uuid},
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    originalMsgId = cursor.getLong(cursor
                            .getColumnIndex("_id"));
                }
            } catch (Exception e) {
                PrinofenLog.logError(fTag, e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (originalMsgId != 0) {
                ContentValues values = new ContentValues();
                values.put("require", sequenceId + 1);
                values.put("SHOULD_NOTIFY_UI", false);
                mService.getContentResolver().update(
                        ContentUris.withAppendedId(ProviderUris.messageUri, originalMsgId),
                        values,
                        null,
                        null);
            }
        }
    }

    /**
     * Variant of the normal send without the bubble list, the reporting or the recent-conversation
     * refresh. On success it stores the sequence as require, the device time as send_sort_key, and
     * the sequence as last_msg_id of the contact whose user_id is target. The rich-text row is
     * matched by the reply's message id instead of msgId.
     */
    public SocketRequest<?, ?> getTextMessageRequestTest(
            final Intent intent, final long msgId, final String uuid,
            final String target, final String content,
            final String messageContentType, boolean resend) {

        SVCSendMsg sendMsg = new SVCSendMsg();
        sendMsg.setPeeruri(intent.getStringExtra("CONVERSATION_TARGET_URI"));
        sendMsg.setContent(content);
        sendMsg.setContentType(messageContentType);
        sendMsg.setMessageId(uuid);
        sendMsg.setEvent(intent.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
        sendMsg.setSenderNickname(intent
                .getStringExtra("CONVERSATION_SENDER_NICKNAME"));
        sendMsg.setSource(intent.getStringExtra("CONVERSATION_SOURCE"));
        SocketRequest<SVCSendMsg, ACKSendMsg> request = new SocketRequest<SVCSendMsg, ACKSendMsg>(
                sendMsg,
                new NetworkManager2.SocketResponseListener<ACKSendMsg>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 ACKSendMsg res, int netCode) {
                        // When success is true, the server status replaces netCode.
                        if (success) {
                            netCode = res.getStatusCode();
                        }
                        ContentValues values = new ContentValues();
                        ContentValues richValues = new ContentValues();
                        if (success
                                && (200 == netCode || 280 == netCode
                                || 401 == netCode || 404 == netCode || 406 == netCode)) {
                            long messageID = res.getSequenceId();

                            if (messageContentType
                                    .equals("text/pic")) {
                                richValues
                                        .put("receive_status", 2);
                            }

                            values.put("send_status", 1);
                            values.put("error_reason",
                                    res.getReason());
                            values.put("require", messageID);
                            values.put("send_sort_key",
                                    System.currentTimeMillis());
                            ContentValues contacts = new ContentValues();
                            contacts.put("last_msg_id", messageID);
                            mService.getContentResolver().update(
                                    ProviderUris.contactUri,
                                    contacts,
                                    "user_id=" + target,
                                    null);
                        } else {
                            values.put("send_status", 3);
                            if (messageContentType
                                    .equals("text/pic")) {
                                richValues
                                        .put("receive_status", 3);
                            }
                            if ("text/object"
                                    .equals(messageContentType)) {
                                values.put("content", content);
                            }
                        }
                        mService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                richValues,
                                "conversation_id= ?",
                                new String[]{res.getMessageId()});

                        mService.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ProviderUris.messageUri, msgId),
                                values,
                                null,
                                null);

                        if (intent.getBooleanExtra("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE", false)) {
                            Intent sendReceiver = new Intent("cn.com.prinofen.logic.FROM_FORWORD_MESSAGE");
                            mService.sendBroadcast(sendReceiver);
                        }

                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netCode);
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", success);

                        mService.sendBroadcast(intent);

                        if ("text/object"
                                .equals(messageContentType)) {

                            switch (netCode) {
                                default:
                                    break;
                            }
                        } else if ("text/plain"
                                .equals(messageContentType)) {

                            switch (netCode) {
                                default:
                                    break;
                            }
                        }

                    }
                });

        return request;

    }

    /**
     * Builds and sends the action message in one step; no local row is written.
     */
    @Override
    protected void sendActionMessage(Intent intent) {
        SocketRequest<SVCSendMsg, ACKSendMsg> request = getActionMessageRequest(intent);
        mService.sendRequest(request);

    }

    /**
     * Builds a send with a fresh random message id and the Intent's formatted content and type.
     * Nothing is stored locally, and the listener only logs whether the reply was 200.
     */
    public SocketRequest<SVCSendMsg, ACKSendMsg> getActionMessageRequest(final Intent intent) {
        String inputContent = "";
        String contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        inputContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        SVCSendMsg packetBody = new SVCSendMsg();
        packetBody.setPeeruri(intent.getStringExtra("CONVERSATION_TARGET_URI"));
        packetBody.setContent(inputContent);
        packetBody.setContentType(contentType);
        packetBody.setMessageId(UUID.randomUUID().toString());
        packetBody.setEvent(intent.getStringExtra("CONVERSATION_MESSAGE_EVENT"));
        PrinofenLog.log("MsgReceiverLogic", packetBody.toString());
        SocketRequest<SVCSendMsg, ACKSendMsg> request = new SocketRequest<SVCSendMsg, ACKSendMsg>(
                packetBody,
                new NetworkManager2.SocketResponseListener<ACKSendMsg>() {

                    @Override
                    public void onSocketResponse(boolean success,
                                                 ACKSendMsg res, int netCode) {
                        netCode = res != null ? res.getStatusCode() : netCode;
                        if (success && res != null
                                && 200 == netCode) {
                            PrinofenLog.log("MsgReceiverLogic", res.toString());
                        } else {
                            PrinofenLog.log("MsgReceiverLogic", "response==null");
                        }
                    }
                });
        return request;

    }

    /**
     * Returns the first non-empty value of local_name, nick_name, mobile_no and sid from the
     * contact row with user_id target. Example: an empty local_name with a set nick_name returns
     * the nick_name. Without a contact row it asks NetworkUtil.getContactDisplayName and turns an
     * empty answer into null. A failure before any name is read returns null.
     */
    @Override
    protected String getRecentDisplayName(String target) {
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(ProviderUris.contactUri,
                    new String[]{
                            "local_name", "nick_name",
                            "mobile_no", "sid"},
                    "user_id=?",
                    new String[]{String.valueOf(target)},
                    null);

            if (null != cursor && cursor.moveToFirst()) {

                displayName = cursor.getString(cursor
                        .getColumnIndex("local_name"));
                if (TextUtils.isEmpty(displayName)) {
                    displayName = cursor.getString(cursor
                            .getColumnIndex("nick_name"));
                }

                if (TextUtils.isEmpty(displayName)) {
                    displayName = cursor.getString(cursor
                            .getColumnIndex("mobile_no"));
                }

                if (TextUtils.isEmpty(displayName)) {
                    displayName = cursor.getString(cursor
                            .getColumnIndex("sid"));
                }
            } else {
                displayName = NetworkUtil.getContactDisplayName(mService.getApplicationContext(), target);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = null;
                }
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

    /**
     * Adds sendSuccess, the two timing stamps, the content type and the content to the Intent, but
     * only when the performance test is on. sendSuccess is false for codes that NetworkErrors
     * counts as network errors.
     */
    public void setTestValue(Intent intent, String msgContent,
                             String messageContentType, int netCode) {
        if (PrinofenConfig.isPerformanceTestOpen()) {
            if (NetworkErrors.isNetworkErrorCode(netCode)) {
                intent.putExtra("sendSuccess", false);
            } else {
                intent.putExtra("sendSuccess", true);
            }
            intent.putExtra("methodEndSendTime", methodEndSendTime);
            intent.putExtra("serverReturnTime", serverReturnTime);
            intent.putExtra("contentType", messageContentType);
            intent.putExtra("content", msgContent);
        }
    }

    /**
     * Stops the burn loop. It clears isLooper so DeleteBurnTask's loop ends, drops the pending
     * ids, interrupts the worker to cut its sleep short, forgets it and restores the 5-second
     * wait. Both onHandleAction and the worker itself call it under KEEP_ALIVE_LOCK.
     */
    private void cancleKeepAliveAlarm() {
        isLooper = false;

        if (needClearBurnarMsgIds != null) {
            needClearBurnarMsgIds.clear();
            needClearBurnarMsgIds = null;
        }

        if (deleteBurnMsgTask != null) {
            try {
                // The interrupt ends the worker's sleep with an InterruptedException, which run
                // catches before it checks isLooper again.
                deleteBurnMsgTask.interrupt();
            } catch (Exception e) {
                PrinofenLog.log("BURN_KEEP_ALIVE", e.getMessage());
            }

            deleteBurnMsgTask = null;
        }
        keepliveTime = 1000 * 5;
    }

    /**
     * Deletes one message by _id. When a row was actually deleted and conversationId is non-empty,
     * it rebuilds that conversation's recent row. A negative id does nothing.
     */
    public void deleteMessageAndUpdateRecentConversation(long messageId,
                                                         String conversationId) {
        Uri messageUri = ProviderUris.messageUri;
        if (messageUri != null && messageId >= 0) {
            // Deletes through the id-appended URI; count is 0 when no row has that id.
            int count = mService.getContentResolver().delete(ContentUris
                            .withAppendedId(messageUri, messageId),
                    null,
                    null);
            // Logged whether or not a row was deleted.
            PrinofenLog.log("DELETE_MESSAGE", "delete message success id="
                    + messageId);
            if (count > 0 && !TextUtils.isEmpty(conversationId)) {
                // 判断是否所有版本的消息已经删除完毕，如果没有，将最近的消息更新为最本版的消息。
                updateRecentConversation(conversationId);
            }

        }

    }

    // 删除已发送成功的阅后即焚消息并且更新最近会话
    public void deleteAllSendSuccessBurnMessage(String conversationId) {
        Uri messageUri = ProviderUris.messageUri;
        if (messageUri != null) {
            // Deletes every sent burn message (send_status 1 or 4 with message_type 9) in all
            // conversations; conversationId only picks which recent row is rebuilt. Status 4 is
            // what DeleteBurnTask writes, so ids it already marked are removed too.
            int count = mService.getContentResolver().delete(messageUri,
                    "(send_status=? or send_status=?) and message_type=?",
                    new String[]{"1", "4", "9"});
            if (count > 0 && !TextUtils.isEmpty(conversationId)) {
                // 判断是否所有版本的消息已经删除完毕，如果没有，将最近的消息更新为最本版的消息。
                updateRecentConversation(conversationId);
            }

        }

    }

    /**
     * Rebuilds the recent-conversation row for target from its messages, ignoring message types 3
     * and 27; with none left, the recent row is deleted. Otherwise a query for Max(require),
     * together with the content, type, sender and status columns, supplies the state, sender
     * nickname, sort key and a preview. The preview's type and text depend on the message type and
     * the rich-text type.
     */
    public void updateRecentConversation(String target) {
        Cursor cursorM = null;
        ContentResolver resolver = mService.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    ProviderUris.messageViewUri,
                    null,
                    "target=? and message_type<>? and message_type<>? ",
                    new String[]{target, "3", "27",},
                    null);
            // No remaining message of the counted types means the conversation is removed from the
            // recent list.
            if (cursor == null || cursor.getCount() == 0) {
                resolver.delete(
                        ProviderUris.recentConversationUri,
                        "target = ?",
                        new String[]{target});
                return;
            }

        } catch (Exception e) {
            PrinofenLog.logError(fTag, e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        try {
            cursorM = resolver.query(
                    ProviderUris.messageViewUri, new String[]{
                            "Max(require)",
                            "content", "rich_message_type",
                            "send_flag", "sender_nick_name",
                            "send_sort_key",
                            "message_type",
                            "send_status",
                            "formated_content"},
                    "target=? and message_type<>? and message_type<>?",
                    new String[]{target, "3", "27", }, null);
            if (cursorM != null && cursorM.moveToFirst()) {
                ContentValues values = new ContentValues();
                // Columns are read by their position in the projection above: 1 content, 2 rich
                // type, 3 send flag, 4 nickname, 5 sort key, 6 type, 7 status.
                String content = cursorM.getString(1);

                String rich_message_type = cursorM.getString(2);
                String sendFlag = cursorM.getString(3);
                String time = cursorM.getString(5);
                int messageType = cursorM.getInt(6);
                int messageState = cursorM.getInt(7);
                cursorM.getString(8);

                values.put("message_state", messageState);

                // The nickname is shown only when send_flag is "1"; otherwise the recent row's
                // sender nickname is cleared.
                if ("1".equals(sendFlag)) {
                    values.put(
                            "sender_nickname",
                            cursorM.getString(4));
                } else {
                    values.put("sender_nickname", "");
                }
                // No rich type means plain text: type 1 with the content. A rich type is copied,
                // with 8 changed to 4, and the preview text is cleared. Example: rich type "8"
                // stores "4".
                if (TextUtils.isEmpty(rich_message_type)) {
                    values.put("message_type", "1");
                    values.put("content", content);
                } else {
                    values.put(
                            "message_type",
                            Integer.valueOf(rich_message_type) == 8 ? String
                                    .valueOf(4)
                                    : rich_message_type);
                    values.put("content", "");
                }
                // The message type then overrides the choice above. Types 1 and 9 keep their
                // number; 10 maps to 12, 11 to 3, 12 to 10 and 13 to 11; 14 to 22 each map to one
                // less. Types 25 and 26 keep their number and get a file preview. Types 7, 23 and
                // 8 keep the type chosen above and only set a preview label.
                if (messageType == 1) {
                    values.put("message_type", 1);
                } else if (messageType == 9) {
                    values.put("message_type", 9);
                } else if (messageType == 10) {
                    values.put("message_type", 12);
                } else if (messageType == 11) {
                    values.put("message_type", 3);
                } else if (messageType == 12) {
                    values.put("message_type", 10);
                } else if (messageType == 13) {
                    values.put("message_type", 11);
                } else if (messageType == 14) {
                    values.put("message_type", 13);
                } else if (messageType == 15) {
                    values.put("message_type", 14);
                } else if (messageType == 16) {
                    values.put("message_type", 15);
                } else if (messageType == 17) {
                    // The stored preview is a link label followed by the first parsed card's
                    // description, or by nothing when the content has no cards.
                    values.put("message_type", 16);
                    String content2Write = "";
                    if (!TextUtils.isEmpty(content)) {
                        ArrayList<CardMessage> lst = MessageObjectUtil
                                .parseObjects(content);
                        if (lst != null && lst.size() > 0) {
                            content2Write = lst.get(0).getCardDesc();
                        }
                    }
                    values.put("content", content);
                    values.put("content", "[链接]" + content2Write);
                } else if (messageType == 18) {
                    values.put("message_type", 17);
                    // Builds "[note]:description" from the first card. Content without cards
                    // throws here, and the catch below leaves the recent row unchanged.
                    final ArrayList<CardMessage> lst = MessageObjectUtil
                            .parseObjects(content);
                    values.put("content", "[" + lst.get(0).getCardNote() + "]:" +
                            lst.get(0).getCardDesc());
                } else if (messageType == 19) {
                    values.put("message_type", 18);
                } else if (messageType == 20) {
                    values.put("message_type", 19);
                    values.put("content", "[声音表情]");
                } else if (messageType == 21) {
                    values.put("message_type", 20);
                    ArrayList<CardMessage> lst = MessageObjectUtil
                            .parseObjects(content);
                    values.put("content", lst.get(0).getCardDesc());
                } else if (messageType == 22) {
                    values.put("message_type", 21);
                    ArrayList<CardMessage> lst = MessageObjectUtil
                            .parseObjects(content);
                    values.put("content", lst.get(0).getCardDesc());
                } else if (7 == messageType) {
                    values.put("content", "[视频聊天]");

                } else if (23 == messageType) {
                    values.put("content", "[语音聊天]");
                } else if (8 == messageType) {
                    values.put("content", "[飞信电话]");
                } else if (25 == messageType) {
                    values.put("content", "[文件]");
                    values.put("message_type", 25);
                } else if (26 == messageType) {
                    values.put("content", "[文件]");
                    values.put("message_type", 26);
                }

                // The recent row sorts by the message's own send_sort_key.
                values.put("send_sort_key", time);
                resolver.update(
                        ProviderUris.recentConversationUri,
                        values,
                        "target=?",
                        new String[]{target});
            }

        } catch (Exception e) {
            PrinofenLog.logError(fTag, e.toString());
        } finally {
            if (cursorM != null && !cursorM.isClosed()) {
                cursorM.close();
            }
        }
    }

    /**
     * Stores a file message without sending it and returns its _id and uuid in InfoAfterSaveData,
     * or null when a resend has no "_id". New files are inserted with the EXTRA_FILE_PATH path as
     * content, plus a rich-text row. Resends reload the row and write the target and formatted
     * content back into the Intent. The recent or device conversation is then updated with the
     * file preview text.
     */
    @Override
    public InfoAfterSaveData saveFileMessage(Intent intent,
                                             boolean resend,
                                             int messageType, int status) {
        long msgId = -1;
        if (resend) {
            msgId = intent.getIntExtra("_id", -1);
        }

        PrinofenLog.log(fTag, "send image message,isResend=" + resend + "  msgId=" + msgId);
        PrinofenLog.log("upload", "semIagemessage");

        InfoAfterSaveData info = null;

        if (msgId != -1 || !resend) {
            info = new InfoAfterSaveData();
            final String messageContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
            String contentFormat = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
            String msgCon = null;

            String msgID = null;

            if (resend) {
                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(
                            ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
                            null,
                            null,
                            null,
                            null);

                    if (cursor != null && cursor.moveToFirst()) {
                        msgCon = cursor.getString(cursor
                                .getColumnIndex("content"));
                        msgID = cursor.getString(cursor.getColumnIndex("msg_id"));
                        cursor.getString(cursor.getColumnIndex("content_type"));
                        target = cursor.getString(cursor
                                .getColumnIndex("target"));
                        contentFormat = cursor
                                .getString(cursor
                                        .getColumnIndex("formated_content"));
                        // The stored target and formatted content are written back into the
                        // Intent, replacing whatever the caller put there.
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", contentFormat);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // A stored name without a dot gets one appended. Example: "report" becomes
                // "report.".
                if (msgCon != null && !msgCon.contains(".")) {
                    msgCon += ".";
                }
                updateResendMessage(msgId);
            } else {
                msgID = UUID.randomUUID().toString();

                msgCon = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH");

                msgId = insertMessage(msgCon, contentFormat, msgID,
                        target, status, messageContentType,
                        intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 0));
                insertRichMessage(msgId, status, msgCon, null);
                // Stored as an int, so a later resend can read it with getIntExtra.
                intent.putExtra("_id", (int) msgId);
            }
            String fileName = "";

            if (null != msgCon && msgCon.contains("/")) {
                fileName = msgCon.substring(msgCon.lastIndexOf("/") + 1, msgCon.length());
            }

            info.mMsgId = msgId;
            info.mUuid = msgID;

            // File preview label shared by the device conversation (as EXTRA_MSG_CONTENT) and the
            // recent row.
            StringBuilder builder = new StringBuilder();
            builder.append("[文件]");

            if (intent.getBooleanExtra(
                    "cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", false)
                    || Account2.getUri().equals(
                    intent.getStringExtra("CONVERSATION_TARGET_URI"))) {
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", builder.toString());
                saveOrUpdateMyDeviceConversation(intent, messageType, msgId);
            } else {
                // 更新最近会话列表
                ContentValues values = new ContentValues();
                values.put(
                        "last_active_date",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                System.currentTimeMillis()).toString());
                values.put("send_sort_key",
                        System.currentTimeMillis());
                values.put("target", target);
                values.put("message_type", messageType);
                values.put("message_category", 1);
                values.put("receive_user_url",
                        intent.getStringExtra("CONVERSATION_TARGET_URI"));
                values.put("message_id", msgId);
                String displayTitle = intent
                        .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME");
                if (!StringUtils2.isEmpty(displayTitle)) {
                    values.put("display_title",
                            displayTitle);
                }
                values.put("content", builder.toString());
                storeOrUpdateRecentConversation(values);

            }

        }
        return info;
    }

    /**
     * 增加我的电脑会话
     */
    private void addMyDeviceConversation() {
        // The flag is checked again because the receiver can fire more than once before it is
        // unregistered. The row is written straight into the recent list with message_id -1, type
        // 25 and the user's own id as target.
        if (PrinofenConfig.GlobalShareStore.getBoolean2(
                "IS_NEED_ADD_MYDEVICE_CONVERSATION", true)) {
            ContentValues values = new ContentValues();
            values.put("SHOULD_NOTIFY_UI", true);
            values.put("message_state", 0);
            values.put("message_category", 10);
            values.put("send_sort_key", System.currentTimeMillis());
            values.put("sender_nickname", "我的电脑");
            values.put("unread_count", 0);
            values.put("target", PrinofenConfig.getUserId());
            values.put("message_state", 1);
            values.put("message_id", -1);
            values.put("message_type", 25);
            values.put("content", "[离线]手机轻松传输文件到您的设备");
            values.put("display_title", "我的电脑");
            values.put("receive_user_url", Account2.getUri());
            Uri uri = mService.getContentResolver().insert(
                    ProviderUris.recentConversationUri, values);
            // Only a real inserted id clears the flag and unregisters the receiver; a failed
            // insert keeps the receiver for the next broadcast.
            if (uri != null && ContentUris.parseId(uri) != -1) {
                PrinofenConfig.GlobalShareStore.putBoolean(
                        "IS_NEED_ADD_MYDEVICE_CONVERSATION", false);
                unRegisterAddDeivceReceiver();
            }
        }
    }


    /**
     * Reads a serialized list under the key "30219" from the notify Intent. For each entry with a
     * non-empty msgId that exists locally, it sends SetMsgStatusSendOK for that message and
     * recipient; a 200 reply sets the message's send_status to 32 with UI notification. Entries
     * without a local row send nothing.
     */
    private void sendSetMsgStatusSendOK(Intent intent) {
        ArrayList<MsgSendSuccessArgs> szMsgList = (ArrayList<MsgSendSuccessArgs>) intent.getExtras().getSerializable("30219");
        if (szMsgList != null && szMsgList.size() > 0) {
            int count = szMsgList.size();
            for (int i = 0; i < count; i++) {
                final String msgId = szMsgList.get(i).getMsgId();
                final int touserId = szMsgList.get(i).getTouserId();
                if (!TextUtils.isEmpty(msgId)) {
                    Cursor cursor = null;
                    try {
                        cursor = mService.getContentResolver().query(
                                ProviderUris.messageUri,
                                null,
                                "msg_id=?",
                                new String[]{msgId},
                                null);
                        // The local lookup only decides whether to send; none of the row's columns
                        // are read.
                        if (cursor != null && cursor.moveToFirst()) {
                            SVCSetMsgStatusSendOK packetBody = new SVCSetMsgStatusSendOK();
                            SetMsgSendOKArgs peers = new SetMsgSendOKArgs();
                            peers.setMsgId(msgId);
                            peers.setTouserId(touserId);
                            packetBody.setEvent("SetMsgStatusSendOK");
                            packetBody.setSetMsgSendOk(peers);
                            SocketRequest<SVCSetMsgStatusSendOK, ACKSetMsgStatusSendOK> request = new SocketRequest<SVCSetMsgStatusSendOK, ACKSetMsgStatusSendOK>(
                                    packetBody,
                                    new NetworkManager2.SocketResponseListener<ACKSetMsgStatusSendOK>() {
                                        @Override
                                        public void onSocketResponse(boolean success,
                                                                     ACKSetMsgStatusSendOK res, int netCode) {
                                            netCode = res != null ? res.getStatusCode() : netCode;
                                            if (200 == netCode) {
                                                ContentValues values = new ContentValues();
                                                values.put("send_status", 32);
                                                values.put("SHOULD_NOTIFY_UI", true);
                                                // Updated by msg_id, the same key used for the
                                                // lookup.
                                                mService.getContentResolver().update(ProviderUris.messageUri, values, "msg_id=?", new String[]{msgId});
                                            }
                                        }
                                    }
                            );
                            mService.sendRequest(request);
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
        }

    }

    /**
     * 下载离线文件
     */
    public class FileDownloadOldWay extends BaseMessageLogic.PauseBase {

        /**
         * Bytes asked for per getdata request. startFileSession replaces the initial 4096 with 8,
         * 16 or 64 KB according to the file size.
         */
        private int mBlockSize = 4096;
        /**
         * File description parsed from the stored formated_content. Its id starts the allocate
         * request, and its name and size go to setStateOfFile after a successful download.
         */
        private OutLinkInfo mOlInfo;
        /**
         * Index into the session's chunk list for the chunk being fetched.
         */
        private int mCurChunk = 0;
        /**
         * Blocks already written in the current chunk; compared with mMaxBlock to decide when the
         * chunk ends.
         */
        private int mCurBlock;
        /**
         * Blocks needed for the current chunk, computed in downloadData and recomputed for the
         * last chunk.
         */
        private int mMaxBlock;
        /**
         * Number of chunks listed in the session reply.
         */
        private int mMaxChunk;
        /**
         * Byte offset inside the current chunk, or inside the whole file when there is one chunk.
         * It is sent as bp and reset to 0 at each new chunk.
         */
        private long mOffset;
        /**
         * Final path under the message files directory; after success it is also stored as the
         * row's content.
         */
        private String mPath;
        /**
         * Filled from the allocate reply; its size string is parsed wherever a byte count is
         * needed.
         */
        private FileInfo mFileInfo;
        /**
         * Filled from the initializesession reply; it holds the session key and chunk list used by
         * every later request.
         */
        private SessionInfo mSessionInfo;
        /**
         * Open for the whole download and closed after the last chunk.
         */
        private RandomAccessFile mFile;
        private Intent mIntent;
        /**
         * Pause flag checked by downloadPieceData before each request.
         */
        private boolean mIsOldFileStop;
        /**
         * The row's msg_id, passed to setStateOfFile after a successful download.
         */
        private String mMsgId;
        /**
         * Selects the cloud message table instead of the message table for every read and status
         * write.
         */
        private boolean isFromCloud = false;
        /**
         * Checked together with mIsOldFileStop before each request; set only by CancelProcess.
         */
        private boolean mIsCancel;//取消上传、下载任务
        /**
         * receive_user_url of a non-cloud row, passed to setStateOfFile.
         */
        private String mSenderUri;

        /**
         * Parses the conversation-id extra into the inherited mId, which pause, resume and cancel
         * match against. A non-numeric id throws here.
         */
        public FileDownloadOldWay(Intent intent) {
            super();
            mIntent = intent;
            mIsOldFileStop = false;

            String id = mIntent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            mId = Long.parseLong(id);
            isFromCloud = mIntent.getBooleanExtra("cn.com.prinofen.BaseMessageLogic.IS_FILE_MESSAGE_CLOUD_RECORD", false);
            mIsCancel = false;
        }

        /**
         * First step: loads formated_content and msg_id for mId, parses the file OBJECT into
         * mOlInfo and POSTs an allocate request naming the file id. The reply's file element fills
         * mFileInfo, and a reply with a file id moves on to startFileSession. A missing OBJECT, a
         * non-OK reply, an empty body or no file id sends the failure notification.
         */
        public void FileIsAllocated() {
            PrinofenLog.log("MessageLogic", "FileIsAllocated");
            String body = "";
            Cursor cursor = null;
            String oldfileID = null;
            String id = mIntent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            if (isFromCloud) {
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.cloudMessageUri, new String[]{"message_category", "formated_content", "msg_id"}, "_id = ?", new String[]{id}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.getInt(cursor
                                .getColumnIndex("message_category"));
                        oldfileID = cursor.getString(cursor.getColumnIndex("formated_content"));
                        mMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } else {
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.messageUri, new String[]{"message_category", "formated_content", "msg_id", "receive_user_url"},
                            "_id = ?", new String[]{id}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.getInt(cursor
                                .getColumnIndex("message_category"));
                        oldfileID = cursor.getString(cursor.getColumnIndex("formated_content"));
                        mMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                        mSenderUri = cursor.getString(cursor.getColumnIndex("receive_user_url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            mOlInfo = MessageObjectUtil.parseFileInfo(oldfileID, "file");


            if (mOlInfo == null) {
                sendOldFileDownloadFailedNotification();

            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("<args>");
                builder.append("<file-list>").append("< file id=\"").append(mOlInfo.mFileId + "\"/>").append("</file-list>");
                builder.append("</args>");
                body = builder.toString();
                String xmc = "";
                String dc;
                // The value from Account2.getEmotionConfig is URL-encoded to form the c parameter;
                // the decoded copy is used only in the log lines below.
                String xmcObfuscation = Account2.getEmotionConfig();

                String url_enc = "";
                try {
                    url_enc = URLEncoder.encode(xmcObfuscation, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    dc = URLDecoder.decode(url_enc, "utf-8");
                    xmc = dc;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                PrinofenLog.log("MessageLogic", "mc = " + xmcObfuscation);
                PrinofenLog.log("MessageLogic", "ec = " + url_enc);
                PrinofenLog.log("MessageLogic", "dc = " + xmc);
                // Request path carrying the encoded value as c; the body names the file to
                // allocate.
                String page = "/cfp/allocate?c=" + url_enc + "&sp=1&g=";

                PrinofenLog.log("MessageLogic", "FileIsAllocated:body = " + body);
                PrinofenLog.log("MessageLogic", "FileIsAllocated:page = " + page);


                // The allocate request is a POST with the XML body built above.
                HttpRequest2 req = getHttpRequset(body,
                        page, HttpRequest2.POST_METHOD);
                req.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                    @Override
                    public void onHttpResponse(HttpResponse2 res) {
                        // Proceeds when getBodyLength() returns HttpURLConnection.HTTP_OK (200),
                        // the same test every request in this class applies to its reply.
                        if (res.getBodyLength() == HttpURLConnection.HTTP_OK) {
                            PrinofenLog.log("MessageLogic", "FileIsAllocated:HttpURLConnection.HTTP_OK");
                            byte[] bs = res.getBody();

                            if (bs != null && bs.length > 0) {
                                String content = "";
                                try {
                                    content = new String(bs, "utf-8");
                                    // Every & is turned into &amp; before parsing, so a bare
                                    // ampersand in a file name does not stop the pull parser. Only
                                    // mFileName is turned back below.
                                    content = content.replaceAll("&", "&amp;");
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                                InputStream is = null;
                                try {
                                    is = new ByteArrayInputStream(content.getBytes());
                                    XmlPullParserFactory factory1;
                                    XmlPullParser parser;
                                    factory1 = XmlPullParserFactory.newInstance();
                                    factory1.setNamespaceAware(true);
                                    parser = factory1.newPullParser();

                                    parser.setInput(is, "UTF-8");
                                    int eventType = parser.getEventType();
                                    PrinofenLog.log("MessageLogic", "FileIsAllocated:content =  " + content);
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        switch (eventType) {
                                            case XmlPullParser.START_DOCUMENT:
                                                PrinofenLog.log("MessageLogic", "XmlPullParser.START_DOCUMENT");
                                                // mFileInfo is created at the start of the document,
                                                // so the check after parsing sees either the parsed
                                                // id or null.
                                                mFileInfo = new FileInfo();
                                                break;
                                            case XmlPullParser.START_TAG:
                                                String nodeName = parser.getName();
                                                PrinofenLog.log(
                                                        "MessageLogic",
                                                        "XmlPullParser.START_TAG: nodeName = "
                                                                + nodeName);
                                                if (nodeName.equals("file")) {
                                                    // Attributes are read by position: 0 id, 1 name, 2
                                                    // size, 3 chunk size, 4 create time, 5 expiry flag,
                                                    // 6 expiry time. The server's attribute order
                                                    // therefore decides which field gets which value.
                                                    mFileInfo.mFileId = parser.getAttributeValue(0);
                                                    PrinofenLog.log(
                                                            "MessageLogic",
                                                            "id = " + mFileInfo.mFileId);
                                                    // Turns the &amp; sequences that the escaping above
                                                    // produced in the name back into plain ampersands.
                                                    mFileInfo.mFileName = parser.getAttributeValue(1)
                                                            .replaceAll("&amp;", "&");
                                                    mFileInfo.mFileSize = parser.getAttributeValue(2);
                                                    mFileInfo.mChunkSize = parser.getAttributeValue(3);
                                                    mFileInfo.mCreateTime = parser.getAttributeValue(4);
                                                    mFileInfo.mIsExpireValid = parser
                                                            .getAttributeValue(5);
                                                    mFileInfo.mExpireTime = parser.getAttributeValue(6);

                                                }

                                                break;

                                            default:
                                                break;
                                        }
                                        eventType = parser.next();
                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                            is = null;

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // A file id means allocation worked; the session step uses
                                // mFileInfo's name and size.
                                if (mFileInfo.mFileId != null) {
                                    PrinofenLog.log(
                                            "MessageLogic",
                                            "FileIsAllocated:mFileInfo = "
                                                    + mFileInfo.toString() + ",startFileSession");
                                    startFileSession();
                                } else {
                                    sendOldFileDownloadFailedNotification();
                                }
                            }
                        } else {
                            sendOldFileDownloadFailedNotification();
                        }
                    }
                });
                mService.sendHttpRequest(req);
            }

        }

        /**
         * Picks the block size from the file size and POSTs initializesession with the user id and
         * the file's id, name and size. It parses the reply into mSessionInfo: the session key,
         * chunk size, concurrency and one ChunkInfo per chunk. An error status of 500, 408 or 420,
         * a non-OK reply or a missing session key sends the failure notification; otherwise
         * downloadData starts.
         */
        public void startFileSession() {
            long size = Long.parseLong(mFileInfo.mFileSize);
            // Example: 300 KB (307200 bytes) is above 262144 and uses 64 KB blocks, and 100 KB
            // uses 16 KB. Exactly 64 KB (65536) is not above the limit and uses 8 KB.
            if (size > 256 * 1024) {
                mBlockSize = 64 * 1024;
            } else if (size > 64 * 1024) {
                mBlockSize = 16 * 1024;
            } else {
                mBlockSize = 8 * 1024;
            }

            StringBuilder builder = new StringBuilder();
            String body;
            builder.append("<args>");
            builder.append("<peers>").append("<uid>").append(
                    "\"" + Account2.getUserId() + "\"").append("</uid>").append("</peers>");
            builder.append("< file id=\"").append(mFileInfo.mFileId).append("\" ");
            builder.append("name=\"").append(mFileInfo.mFileName).append("\" ");
            builder.append("size=\"").append(mFileInfo.mFileSize).append("\">");
            builder.append("< /file>");
            builder.append("</args>");

            body = builder.toString();
            String xmcObfuscation = Account2.getEmotionConfig();
            String url_enc = "";
            try {
                url_enc = URLEncoder.encode(xmcObfuscation, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String page = "/cfp/initializesession?c=" + url_enc + "&sp=1&g=";

            PrinofenLog.log(
                    "MessageLogic", "startFileSession:body = " + body + ", page = " + page);
            HttpRequest2 req = getHttpRequset(body,
                    page, HttpRequest2.POST_METHOD);

            req.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                @Override
                public void onHttpResponse(HttpResponse2 res) {

                    if (res.getBodyLength() == HttpURLConnection.HTTP_OK) {
                        byte[] bs = res.getBody();
                        if (bs != null && bs.length > 0) {
                            String content = "";
                            try {
                                content = new String(bs, "utf-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            PrinofenLog.log(
                                    "MessageLogic", "startFileSession:content = " + content);

                            if (content.contains("status-code")) {
                                // Reads the three characters after status-code and the opening
                                // quote. Example: status-code="408" gives 408. Codes other than
                                // 500, 408 and 420 fall through to normal parsing.
                                int first = content.indexOf("status-code=");
                                String code = content.substring(first + 13,
                                        first + 16);
                                int codeInt = Integer.parseInt(code);
                                if (codeInt == 500 || codeInt == 408
                                        || codeInt == 420) {
                                    PrinofenLog.log("MessageLogic", "downloadPieceData:failed ");
                                    sendOldFileDownloadFailedNotification();

                                    return;
                                }

                            }

                            try {
                                InputStream is = new ByteArrayInputStream(content.getBytes());
                                XmlPullParserFactory factory1;
                                XmlPullParser parser;
                                factory1 = XmlPullParserFactory.newInstance();
                                factory1.setNamespaceAware(true);
                                parser = factory1.newPullParser();

                                parser.setInput(is, "UTF-8");
                                int eventType = parser.getEventType();
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    switch (eventType) {
                                        case XmlPullParser.START_DOCUMENT:
                                            mSessionInfo = new SessionInfo();
                                            break;
                                        case XmlPullParser.START_TAG:
                                            String nodeName = parser.getName();
                                            // Attributes are read by position: the session key,
                                            // the ref-file id and chunk size, the chunk-list
                                            // concurrency, and each chunk's id and MD5.
                                            if (nodeName.equals("session")) {
                                                mSessionInfo.mSessionKey = parser
                                                        .getAttributeValue(0);
                                            } else if (nodeName.equals("ref-file")) {
                                                mSessionInfo.mFileId = parser.getAttributeValue(0);
                                                mSessionInfo.mChunkSize = Long.parseLong(parser
                                                        .getAttributeValue(1));

                                            } else if (nodeName.equals("chunk-list")) {
                                                mSessionInfo.mMaxConcurrency = parser
                                                        .getAttributeValue(0);

                                            } else if (nodeName.equals("chunk")) {
                                                ChunkInfo chunkInfo = new ChunkInfo();
                                                chunkInfo.mChunkId = parser.getAttributeValue(0);
                                                chunkInfo.mChunkMd5 = parser.getAttributeValue(1);

                                                mSessionInfo.mChunkInfoList.add(chunkInfo);

                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    eventType = parser.next();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Every later request needs the session key, so without it the
                            // download fails.
                            if (mSessionInfo.mSessionKey != null) {
                                PrinofenLog.log("MessageLogic",
                                        "startFileSession:mSessionInfo = "
                                                + mSessionInfo + ",downloadData");
                                downloadData();
                            } else {
                                sendOldFileDownloadFailedNotification();
                            }
                        } else {
                            sendOldFileDownloadFailedNotification();
                        }

                    } else {
                        sendOldFileDownloadFailedNotification();

                    }

                }

            });

            mService.sendHttpRequest(req);
        }

        /**
         * Prepares the write: counts chunks, builds the target path from the server's file name
         * under messageFilesDir, sizes the first chunk in blocks and opens the file before the
         * first piece request. With one chunk, mMaxBlock is fileSize / blockSize + 1; with
         * several, chunkSize / blockSize rounded up. Example: one chunk of 20000 bytes with
         * 8192-byte blocks gives 2 + 1 = 3 blocks.
         */
        public void downloadData() {
            mMaxChunk = mSessionInfo.mChunkInfoList.size();
            mCurChunk = 0;


            File root = PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir);
            if (!root.exists()) {
                root.mkdirs();
            }

            mPath = root.getAbsolutePath() + File.separator
                    + mFileInfo.mFileName;

            // The canonical-path check turns a server name such as "../x", which resolves outside
            // the directory, into a failure before any file is opened.
            if (!isInsideDirectory(root, new File(mPath))) {
                PrinofenLog.log("MessageLogic", "invalid file name: " + mFileInfo.mFileName);
                sendOldFileDownloadFailedNotification();
                return;
            }

            mOffset = 0;
            mCurBlock = 0;

            if (mMaxChunk == 1) {
                mMaxBlock = (int) (Long.parseLong(mFileInfo.mFileSize) / mBlockSize + 1);
            } else {
                // Example: a 1000000-byte chunk with 65536-byte blocks gives 15 whole blocks plus
                // a remainder, so 16 blocks; a 1048576-byte chunk gives exactly 16.
                if (mSessionInfo.mChunkSize % mBlockSize == 0) {
                    mMaxBlock = (int) mSessionInfo.mChunkSize / mBlockSize;
                    PrinofenLog.log("MessageLogic", "file size is divided by select block! ");
                } else {
                    mMaxBlock = (int) (mSessionInfo.mChunkSize / mBlockSize + 1);
                    PrinofenLog.log("MessageLogic", "file size is not divided by select block! ");

                }
            }

            try {
                // "rw" creates the file when absent and keeps any existing bytes, which the piece
                // writes overwrite at their offsets.
                mFile = new RandomAccessFile(mPath, "rw");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mFile == null) {
                sendOldFileDownloadFailedNotification();
            } else {
                PrinofenLog.log("MessageLogic", "path = " + mPath);
                PrinofenLog.log("MessageLogic",
                        "file size: " + mFileInfo.mFileSize + " chunk size= " + mSessionInfo.mChunkSize
                                + " mMaxChunk = " + mMaxChunk);
                mIsOldFileStop = false;
                downloadPieceData();
            }
        }

        /**
         * Requests one block, writes it at its file offset, broadcasts progress and then calls
         * itself from the reply, so requests run one after another until every chunk is done. The
         * cancel and pause flags are checked only here. A reply already in flight therefore still
         * writes its block, and ResumeProcess continues from the same counters.
         */
        public void downloadPieceData() {
            PrinofenLog.log("MessageLogic", "downloadPieceData:mCurChunk = " + mCurChunk + ", mMaxChunk: " + mMaxChunk);
            PrinofenLog.log("MessageLogic", "downloadPieceData:mCurBlock = " + mCurBlock + ", mMaxBlock: " + mMaxBlock);
            PrinofenLog.log("MessageLogic", "downloadPieceData:mOffset = " + mOffset);
            if (!mIsCancel && !mIsOldFileStop) {
                String page;
                // The last block of a chunk ends at the chunk's end instead of one block size
                // later. That end is the file size for a single chunk, the bytes left in the file
                // for the last chunk, and the chunk size otherwise.
                if (mCurBlock + 1 >= mMaxBlock) {
                    if (mMaxChunk == 1) {
                        page = "/cfp/getdata?" + "s=" + mSessionInfo.mSessionKey + "&sp=1"
                                + "&i=" + mSessionInfo.mChunkInfoList.get(mCurChunk).mChunkMd5
                                + "&index" + mCurChunk + "&bp=" + mOffset + "&ep="
                                + Long.parseLong(mFileInfo.mFileSize) + "&fin=";

                    } else {
                        if (mCurChunk + 1 >= mMaxChunk) {
                            page = "/cfp/getdata?" + "s=" + mSessionInfo.mSessionKey + "&sp=1"
                                    + "&i=" + mSessionInfo.mChunkInfoList.get(mCurChunk).mChunkMd5
                                    + "&index" + mCurChunk + "&bp=" + mOffset
                                    + "&ep=" + (Long.parseLong(mFileInfo.mFileSize) - mCurChunk
                                    * mSessionInfo.mChunkSize) + "&fin=";
                            PrinofenLog.log("MessageLogic", "end of file meet ");
                        } else {
                            page = "/cfp/getdata?" + "s=" + mSessionInfo.mSessionKey + "&sp=1"
                                    + "&i=" + mSessionInfo.mChunkInfoList.get(mCurChunk).mChunkMd5
                                    + "&index" + mCurChunk + "&bp=" + mOffset
                                    + "&ep=" + (mSessionInfo.mChunkSize);
                            PrinofenLog.log("MessageLogic", "end of chunk meet: " + mCurChunk);

                        }

                    }
                } else {
                    // Example: with 8192-byte blocks at offset 16384, the range is bp=16384 and
                    // ep=24576 within the chunk.
                    page = "/cfp/getdata?" + "s=" + mSessionInfo.mSessionKey + "&sp=1"
                            + "&i=" + mSessionInfo.mChunkInfoList.get(mCurChunk).mChunkMd5
                            + "&index=" + mCurChunk + "&bp=" + mOffset + "&ep="
                            + (mOffset + mBlockSize);
                }
                // Piece requests are GETs with no body.
                HttpRequest2 req = getHttpRequset(null, page, HttpRequest2.GET_METHOD);
                req.addHeader("Content-Type", "application/oct-stream");
                PrinofenLog.log("MessageLogic", "downloadPieceData:page  = " + page);

                req.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                    @Override
                    public void onHttpResponse(HttpResponse2 res) {
                        int responeCode = res.getBodyLength();
                        PrinofenLog.log("MessageLogic", "responseCode is: " + responeCode);
                        if (responeCode == HttpURLConnection.HTTP_OK) {
                            byte[] bs = res.getBody();
                            if (bs == null) {
                                PrinofenLog.log("MessageLogic", "downloadPieceData:failed ");
                                cancelFileSession();
                                sendOldFileDownloadFailedNotification();
                                return;
                            }
                            // The body is scanned as text for an embedded status code, using the
                            // same three-digit read as startFileSession.
                            String content = new String(bs);


                            if (content.contains("status-code")) {
                                int first = content.indexOf("status-code=");
                                String code = content.substring(first + 13,
                                        first + 16);
                                int codeInt = Integer.parseInt(code);
                                if (codeInt == 500 || codeInt == 408
                                        || codeInt == 420) {
                                    PrinofenLog.log("MessageLogic", "downloadPieceData:failed ");
                                    cancelFileSession();
                                    sendOldFileDownloadFailedNotification();
                                    return;
                                }

                            }
                            try {
                                // Write position: mOffset alone for a single chunk, otherwise
                                // mOffset plus the chunk's start. Example: chunk index 2 of
                                // 1048576 bytes at offset 65536 writes at 2162688.
                                if (mMaxChunk == 1) {
                                    mFile.seek(mOffset);
                                } else {
                                    mFile.seek(mOffset + mCurChunk * mSessionInfo.mChunkSize);
                                }
                                mFile.write(bs);
                                PrinofenLog.log("MessageLogic", "downloadPieceData:data length= " + bs.length);

                            } catch (IOException e) {
                                // A write failure drops the job from mLoadingProcess; the counters
                                // below still advance.
                                mLoadingProcess.remove(FileDownloadOldWay.this);
                                e.printStackTrace();
                            }
                            mCurBlock++;
                            // Advances a full block even after a shorter last block, because the
                            // chunk then ends and the offset is reset.
                            mOffset = mOffset + mBlockSize;
                            if (mCurBlock >= mMaxBlock) {
                                mCurChunk++;
                                // All chunks are written. The file is closed, the path stored as
                                // content, the cloud or message row marked done, the server
                                // session finished and success broadcast with the path. The return
                                // skips the progress broadcast and any further request.
                                if (mCurChunk >= mMaxChunk) {
                                    PrinofenLog.log("MessageLogic", "success");
                                    mLoadingProcess.remove(FileDownloadOldWay.this);
                                    try {
                                        mFile.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    ContentValues values = new ContentValues();
                                    values.put("content", mPath);
                                    if (isFromCloud) {
                                        values.put("receive_status", 2);
                                        mService.getContentResolver().update(ProviderUris.cloudMessageUri,
                                                values,
                                                "_id = " + mId,
                                                null);
                                    } else {
                                        mService.getContentResolver().update(ContentUris.withAppendedId(
                                                        ProviderUris.messageUri, mId),
                                                values,
                                                null,
                                                null);
                                        // The name and size passed here come from the stored
                                        // OBJECT, not from the server's allocate reply.
                                        setStateOfFile(true, false, mOlInfo.mFilename, Long.parseLong(mOlInfo.mFilesize),
                                                mMsgId, mOlInfo.mFileId, mSenderUri);
                                        // Marks the message's rich-text row as downloaded.
                                        updateFileRichtext(true, String.valueOf(mId));
                                    }

                                    // The finish request goes out before the success broadcast,
                                    // and its reply is not waited for.
                                    finishFileSession();

                                    Intent dataIntent = new Intent();
                                    dataIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", mPath);
                                    dataIntent.putExtra("cn.com.prinofen.logic.sendpic.id", mId);
                                    dataIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
                                    // The success broadcast carries the local path and the message
                                    // id.
                                    dataIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
                                    mService.sendBroadcast(dataIntent);

                                    return;
                                } else {
                                    // The next chunk starts at offset 0. For the last chunk,
                                    // mMaxBlock is recomputed from the bytes left. Example: a
                                    // 2500000-byte file with 1048576-byte chunks at chunk index 2
                                    // has 402848 bytes left, which is 6 full 65536-byte blocks
                                    // plus a remainder, so 7 blocks.
                                    mCurBlock = 0;
                                    mOffset = 0;
                                    if (mCurChunk + 1 >= mMaxChunk) {
                                        if ((Long.parseLong(mFileInfo.mFileSize) - mSessionInfo.mChunkSize
                                                * mCurChunk) % mBlockSize == 0) {
                                            mMaxBlock = (int) ((Long.parseLong(mFileInfo.mFileSize) - mSessionInfo.mChunkSize
                                                    * mCurChunk) / mBlockSize);
                                        } else {
                                            mMaxBlock = (int) ((Long.parseLong(mFileInfo.mFileSize) - mSessionInfo.mChunkSize
                                                    * mCurChunk) / mBlockSize) + 1;
                                        }
                                    }

                                }

                            }

                            // Progress counts bytes from the start of the file: mOffset plus the
                            // size of the completed chunks. At a chunk change it equals the new
                            // chunk's start.
                            Intent kintent = new Intent();
                            kintent.putExtra("cn.com.prinofen.logic.sendpic.id", mId);
                            kintent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
                            kintent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
                            kintent.putExtra("cn.com.prinofen.logic.sendpicindex", mOffset + 0 + mCurChunk
                                    * (mSessionInfo.mChunkSize));
                            kintent.putExtra("cn.com.prinofen.logic.sendpicmax",
                                    Long.parseLong(mFileInfo.mFileSize));
                            mService.sendBroadcast(kintent);

                            downloadPieceData();
                        } else {
                            // A non-OK reply ends the session on the server and reports the
                            // failure.
                            PrinofenLog.log("MessageLogic", "downloadPieceData:failed ");
                            cancelFileSession();
                            sendOldFileDownloadFailedNotification();
                        }
                    }
                });

                mService.sendHttpRequest(req);

            }


        }

        /**
         * Compares canonical paths and requires the directory path plus a separator as the prefix,
         * so "/data/files2/a" is not taken as inside "/data/files". An IOException while resolving
         * counts as outside.
         */
        private boolean isInsideDirectory(File dir, File file) {
            try {
                String base = dir.getCanonicalPath();
                String path = file.getCanonicalPath();
                return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Removes the job from mLoadingProcess and broadcasts the failure as a download. It then
         * sets the cloud row's receive_status to 3, or marks the rich-text row failed.
         */
        private void sendOldFileDownloadFailedNotification() {
            mLoadingProcess.remove(this);
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
            intent.putExtra("cn.com.prinofen.logic.sendpic.id", mId);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
            mService.sendBroadcast(intent);
            if (isFromCloud) {
                ContentValues values = new ContentValues();
                values.put("receive_status", 3);
                mService.getContentResolver().update(ProviderUris.cloudMessageUri,
                        values,
                        "_id = " + mId,
                        null);
            } else {
                updateFileRichtext(false, String.valueOf(mId));
            }
        }

        /**
         * Tells the server the session is complete; the reply is only logged.
         */
        public void finishFileSession() {
            String page;
            page = "/cfp/finishsession?s=" + mSessionInfo.mSessionKey + "&sp=1&g=";
            HttpRequest2 req = getHttpRequset(null, page, HttpRequest2.GET_METHOD);
            req.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                @Override
                public void onHttpResponse(HttpResponse2 res) {
                    if (res.getBodyLength() == HttpURLConnection.HTTP_OK) {
                        PrinofenLog.log(
                                "MessageLogic", "finishFileSession");
                    }
                }
            });

            mService
                    .sendHttpRequest(req);
        }

        /**
         * Ends the session on the server after a failed piece; the reply is only logged.
         */
        public void cancelFileSession() {
            String page;
            page = "/cfp/cancelsession?s=" + mSessionInfo.mSessionKey;
            HttpRequest2 req = getHttpRequset(null, page, HttpRequest2.GET_METHOD);
            req.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                @Override
                public void onHttpResponse(HttpResponse2 res) {
                    if (res.getBodyLength() == HttpURLConnection.HTTP_OK) {
                        PrinofenLog.log(
                                "MessageLogic", "cancelFileSession");
                    }
                }
            });
            mService.sendHttpRequest(req);
        }

        /**
         * Builds a request to the offline-file-server address over http, with 60-second connect
         * and read timeouts; a non-null body is sent as its bytes.
         */
        private HttpRequest2 getHttpRequset(String body, String page, String method) {
            String address = ConfigReader.getConfigValue("CMC",
                    ConfigReader.getConfigValue(mService, "offline-file-server", null));
            String url = "http://" + address;

            PrinofenLog.log("MessageLogic", "header: " + url + page);

            HttpRequest2 req = new HttpRequest2(url + page, method);
            req.setConnectTimeout(60000);
            req.setReadTimeout(60000);

            if (body != null) {
                PrinofenLog.log("robin", "业务接口请求报文：" + body);
                req.setBody(body.getBytes());
            }
            return req;
        }

        /**
         * Only sets the flag; the next downloadPieceData call sees it and sends nothing more.
         */
        @Override
        public void PauseProcess() {
            PrinofenLog.log("MessageLogic", "downloading of offline file is paused!!!");
            mIsOldFileStop = true;
        }

        /**
         * Clears the flag and requests the next block from the saved counters.
         */
        @Override
        public void ResumeProcess() {
            PrinofenLog.log("MessageLogic", "downloading of offline file is resume!!!");
            mIsOldFileStop = false;
            downloadPieceData();
        }

        /**
         * Sets the cancel flag so no further piece is requested, and reports the failure at once.
         */
        @Override
        public void CancelProcess() {
            mIsCancel = true;
            sendOldFileDownloadFailedNotification();
        }

        /**
         * One chunk from the session reply; its MD5 goes into each getdata request as the i
         * parameter.
         */
        class ChunkInfo {
            public String mChunkId;
            public String mChunkMd5;
            public String mChunkOffset;
        }

        /**
         * Session data from the initializesession reply; mChunkSize is the byte length of every
         * chunk except, possibly, the last.
         */
        class SessionInfo {
            public long mChunkSize;
            public String mFileId;
            public String mMaxConcurrency;
            public String mSessionKey;
            public List<ChunkInfo> mChunkInfoList = new ArrayList<ChunkInfo>();

            public SessionInfo() {
            }
        }

        /**
         * File data from the allocate reply, kept as strings; mFileSize is parsed each time a byte
         * count is needed.
         */
        class FileInfo {
            public String mChunkSize;
            public String mCreateTime;
            public String mExpireTime;
            public String mFileId;
            public String mFileName;
            public String mFileSize;
            public String mIsExpireValid;
        }
    }

    /**
     * Marks pending burn messages on a timer. After each wait, while isLooper holds, it takes the
     * smallest pending id, sets its send_status to 4 and removes it. The wait drops to 1.5 seconds
     * while ids remain. An empty or missing list calls cancleKeepAliveAlarm, which clears isLooper
     * and ends the loop.
     */
    private class DeleteBurnTask extends Thread {

        @Override
        public void run() {

            while (isLooper) {
                try {
                    // Sleeps outside the lock so join and clear actions can run in the meantime;
                    // an interrupt from cancleKeepAliveAlarm ends the wait early.
                    sleep(keepliveTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // isLooper is checked again inside the lock because a clear may have run during
                // the sleep.
                synchronized (KEEP_ALIVE_LOCK) {
                    if (needClearBurnarMsgIds != null
                            && needClearBurnarMsgIds.size() > 0
                            && isLooper) {
                        long lastMessageID = needClearBurnarMsgIds.get(
                                needClearBurnarMsgIds.size() - 1);

                        ContentResolver resolver = mService.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("send_status", 4);
                        resolver.update(
                                ProviderUris.messageUri,
                                values,
                                "_id = ?",
                                new String[]{"" + lastMessageID});
                        // Long.valueOf makes this remove by value, not by index.
                        needClearBurnarMsgIds.remove(Long.valueOf(lastMessageID));
                        if (needClearBurnarMsgIds.size() > 0) {
                            keepliveTime = 1500;
                        } else {
                            PrinofenLog.log("BURN_KEEP_ALIVE",
                                    "looper size:"
                                            + needClearBurnarMsgIds.size());
                            cancleKeepAliveAlarm();
                        }

                    } else {
                        cancleKeepAliveAlarm();
                    }

                }

            }

        }

    }
}
