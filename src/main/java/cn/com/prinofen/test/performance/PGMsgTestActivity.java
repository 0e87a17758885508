/*
 * Runs a repeated group-message send test on an Android screen and shows running send, reply and
 * traffic figures. The user picks a group, a message type, a repeat count and a delay in seconds
 * through result-returning screens. Pressing the start button sends the first message. Each reply
 * reaches handleMsg, either through the sendAction callback or through the upload-failure
 * broadcast; handleMsg updates the tallies and posts a delayed MSG_OK. The handler then refreshes
 * the views, writes one line to the test log and sends the next message until count reaches
 * test_count. All of these paths share isSend and runId: reSetButton clears isSend and increments
 * runId, which stops the chain and makes callbacks from earlier sends drop their replies.
 */
package cn.com.prinofen.test.performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class PGMsgTestActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Key for the stored repeat count in the "performanceTestConfig" preferences and for the count
     * extra returned by the edit screen; onCreate falls back to 10 when the key is absent.
     */
    public final static String PGGROUPMESSAGECOUNT = "pggroupmessagecount";
    /**
     * Request codes 10 to 13 go to startActivityForResult in onClick and are matched in
     * onActivityResult, so each picker's result lands in its own case.
     */
    private static final int EDIT_MESSAGE_TYPE_RESULT_CODE = 10;
    private static final int EDIT_MESSAGE_COUNT_RESULT_CODE = 11;
    /**
     * This is the only message kind the handler acts on; handleMsg posts it after the send
     * interval, and reSetButton and onDestroy remove pending ones.
     */
    public static final int MSG_OK = 100; //实时更新结果
    /**
     * Key for the pause between a reply and the next send, in seconds; it serves as both the
     * stored preference key and the edit screen's result extra, with a default of 2.
     */
    public static final String PG_SEND_INTERVAL = "pg_send_interval";
    private static final int EDIT_MESSAGE_GROUP_RESULT_CODE = 12;
    private static final int EDIT_MESSAGE_INTERVAL_RESULT_CODE = 13;
    private String messageType;
    private String nickName;
    private TextView pgMsgTypeTextView, pgMsgNickNameTextView, pgMsgCountTextView;
    private TextView pgMsgSendTextView, pgMsgSendSuccessTextView, pgMsgSendFailTextView, pgMsgSendSuccessOddTextView;
    private TextView pgMsgReturnSuccessTextView, pgMsgReturnSuccessOddTextView, pgMsgReturnFailTextView;
    private TextView pgMsgIntervaltextView;
    private LinearLayout pgMsgDetailLayout, pgMsgNumLayout, pgMsgTypeLayout;
    private LinearLayout pgMsgCountLayout, pgMsgInterval;
    private TextView pgMsgByteTextView;
    public static final String MESSAGE_TYPE_RESULT = "EDIT_MESSAGE_TYPE_RESULT";
    /**
     * Display labels of the four message kinds; getMsgType maps each to a content type, and the
     * stored "groupmessageType" preference holds one of them.
     */
    public static final String IMAGE_TYPE = "图片信息";
    public static final String VIDEO_TYPE = "视频信息";
    public static final String TEXT_TYPE = "文本信息";
    public static final String VOICE_TYPE = "语音信息";
    /**
     * Content type of the current run: text/plain, text/pic, text/audio, text/video, or empty when
     * the label was not recognised; the start button and the handler both branch on it.
     */
    private String MESSAGE_TYPE;
    /**
     * Body text for text messages; getMsgType overwrites it for every recognised label, and each
     * text send puts its 1-based number in front and a timestamp after.
     */
    public String SEND_MESSAGE = "群测试-文本消息";
    /**
     * Running tallies of client send results and server replies for the current run; handleMsg
     * raises them and reSetCounts zeroes them.
     */
    private int rspSuccess = 0;
    private int rspFail = 0;
    private int sendSuccess = 0;
    private int sendFail = 0;
    private final int rsp_count = 0;
    /**
     * Number of messages the run should send; the handler stops the chain once count reaches it.
     */
    private int test_count = 0;
    /**
     * True only while a run is active; the send methods, handleMsg and the handler all check it,
     * so clearing it halts the chain.
     */
    boolean isSend = false;
    /**
     * Run generation: each send captures the current value, and its callback drops the reply if
     * reSetButton has incremented it since.
     */
    private int runId = 0;
    /**
     * Messages attempted so far in this run; each send method raises it before checking isSend,
     * and it is the denominator of both success percentages.
     */
    private int count = 0;
    IntentFilter filter;
    /**
     * App traffic snapshots from NetworkUtil; each send overwrites the before value, and handleMsg
     * subtracts it from the after value, so each delta covers the latest send up to its reply.
     */
    private long beforeSendFlowCount = 0;
    private long afterSendFlowCount = 0;

    /**
     * Sum of those deltas over the run, shown in bytes.
     */
    private long flowCount = 0;
    private boolean flag = false;
    /**
     * Target group returned by PGChoiceActivity; it stays null until a group is picked, and the
     * start button rejects a null value.
     */
    private String uri;
    /**
     * Group id returned with the group; picture sends pass it as a string extra, and it falls back
     * to 123 when the picker omits it.
     */
    private int sid;
    private File imageFile;
    private File audioFile;
    private File videoFile;
    private String audioUrl;
    private String videoUrl;
    /**
     * Time of the latest send in ms; handleMsg measures both durations from it and formats it into
     * time for the log.
     */
    private long begin;
    private long clienTime;
    private long serverTime;
    /**
     * Seconds to wait after each reply before the next send; handleMsg multiplies it by 1000 for
     * sendMessageDelayed.
     */
    private int sleep = 0;
    private Button startTestBtn;
    private UploadFailedBroadcast uploadFailedBroadcast;
    private SharedPreferences sp;
    private IntentFilter uploadFailefilter;
    private final String TAG = PGMsgTestActivity.class.getSimpleName();
    String time;
    private String version;
    /**
     * The Handler is built without a looper argument, so it is tied to the looper of the thread
     * that constructs the activity, and MSG_OK handling there may update the views.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_OK:
                // reSetButton removes queued messages, and this check also drops any MSG_OK that
                // is handled after isSend has been cleared.
                if (isSend)
                {
                    Bundle data = msg.getData();
                    boolean upload = data.getBoolean("upload");
                    // The send total comes from the field count, not from the bundle, so it
                    // already includes the send whose reply is being shown.
                    pgMsgSendTextView.setText(count + "");
                    pgMsgSendSuccessTextView.setText(data.getInt("sendsuccess_count") + "");
                    pgMsgSendFailTextView.setText(data.getInt("sendfail_count") + "");
                    // Percentages are taken over the sends made so far, and the success figure is
                    // parsed back from the view just set; for example, 7 successes out of 8 sends
                    // gives 87.50%.
                    pgMsgSendSuccessOddTextView.setText(getOddString(Integer.parseInt(pgMsgSendSuccessTextView
                            .getText().toString()), count));
                    pgMsgReturnSuccessTextView.setText(data.getInt("success_count") + "");
                    pgMsgReturnFailTextView.setText(data.getInt("fail_count") + "");
                    pgMsgReturnSuccessOddTextView.setText(getOddString(Integer.parseInt(pgMsgReturnSuccessTextView
                            .getText().toString()), count));
                    pgMsgByteTextView.setText(data.getString("flowCount"));

                    String content = data.getString("content");
                    StringBuffer sb = new StringBuffer();
                    sb.append("消息类型:" + pgMsgTypeTextView.getText().toString());
                    // upload is false only when the incoming intent carried upload=false; a short
                    // failure line with the send time is then logged instead of the statistics.
                    if (upload)
                    {
                        if (MESSAGE_TYPE.equals("text/plain"))
                        {
                            sb.append("\t消息内容：" + content);
                        }
                        else
                        {
                            // Non-text types append the formatted send time after the content.
                            sb.append("\t消息内容:" + content + time);
                        }
                        sb.append("\t总次数:" + test_count);
                        sb.append("\t发送次数：" + count);
                        sb.append("\t客户端发送成功次数:" + pgMsgSendSuccessTextView.getText().toString());
                        sb.append("\t客户端发送失败次数:" + pgMsgSendFailTextView.getText().toString());
                        sb.append("\t客户端发送耗时:" + data.getLong("clienTime") + "ms");
                        sb.append("\t服务器返回成功数:" + data.getInt("success_count"));
                        sb.append("\t服务器返回失败数:" + data.getInt("fail_count"));
                        sb.append("\t服务器返回耗时:" + data.getLong("serverTime") + "ms\r\n");
                    }
                    else
                    {
                        sb.append("上传失败群信息\t" + time + "\r\n");
                    }
                    // One log line is written per reply, with tab-separated fields and a CRLF
                    // ending.
                    LogWriter.writeTestLog(sb.toString());
                    PrinofenLog.log("count", count + "");
                    // count already includes the send just answered, so with test_count 10 the
                    // tenth reply ends the run instead of triggering an eleventh send.
                    if (count < test_count)
                    {
                        if (MESSAGE_TYPE.equals("text/plain"))
                        {
                            // The next text message is numbered count+1, which matches the value
                            // sendPrinofenTextMessage is about to give count.
                            sendPrinofenTextMessage(
                                    (count + 1) + SEND_MESSAGE
                                            + PerformanceTestActivity.getTime(System.currentTimeMillis()), uri, false,
                                    MESSAGE_TYPE);
                        }
                        else if (MESSAGE_TYPE.equals("text/pic"))
                        {
                            // The media files and paths are prepared only in onClick before the
                            // first send; if one is missing, the run is stopped and the user is
                            // asked to retry.
                            if (imageFile == null)
                            {
                                DialogToasts.makeToast(PGMsgTestActivity.this, "网络延迟，请重试！！", 2000).show();
                                reSetButton();
                                return;
                            }
                            sendPrinofenPicMessage(imageFile.getAbsolutePath(), uri, String.valueOf(sid),
                                    "text/pic");
                        }
                        else if (MESSAGE_TYPE.equals("text/audio"))
                        {
                            if (audioUrl.equals(""))
                            {
                                DialogToasts.makeToast(PGMsgTestActivity.this, "网络延迟，请重试！！", 2000).show();
                                reSetButton();
                                return;
                            }
                            sendAudioMessage(audioFile, audioUrl, uri);
                        }
                        else if (MESSAGE_TYPE.equals("text/video"))
                        {
                            if (videoUrl.equals(""))
                            {
                                DialogToasts.makeToast(PGMsgTestActivity.this, "网络延迟，请重试！！", 2000).show();
                                reSetButton();
                                return;
                            }
                            sendVideoMessage(videoFile, videoUrl, uri);
                        }
                    }
                    else
                    {
                        // The run finished normally: isSend is cleared, but runId is not
                        // incremented here.
                        DialogToasts.makeToast(PGMsgTestActivity.this, "测试完成!!!", 2000).show();
                        startTestBtn.setText("开始测试");
                        isSend = false;
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The upload-failure receiver stays registered for the whole life of the screen and is
        // unregistered in onDestroy, so failure broadcasts can reach handleMsg at any time, and
        // handleMsg acts on them only while isSend is true.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pggroup_message_test);
        setTitle(R.string.group_message_test_title);
        uploadFailedBroadcast = new UploadFailedBroadcast();
        uploadFailefilter = new IntentFilter();
        uploadFailefilter.addAction("android.intent.action.uploadFailed");
        registerReceiver(uploadFailedBroadcast, uploadFailefilter);
        sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
        pgMsgTypeTextView = (TextView) findViewById(R.id.group_message_type_textview);
        pgMsgCountTextView = (TextView) findViewById(R.id.group_message_test_count_textview);
        pgMsgSendTextView = (TextView) findViewById(R.id.group_send_message_textview_group);
        pgMsgReturnSuccessTextView = (TextView) findViewById(R.id.group_return_message_success_count_textview);
        pgMsgReturnFailTextView = (TextView) findViewById(R.id.group_return_failure_time_textview);
        pgMsgReturnSuccessOddTextView = (TextView) findViewById(R.id.group_return_success_odds_textview);
        pgMsgNickNameTextView = (TextView) findViewById(R.id.group_prinofen_number_textview);
        pgMsgSendSuccessTextView = (TextView) findViewById(R.id.group_send_success_count_textview);
        pgMsgSendFailTextView = (TextView) findViewById(R.id.group_send_failure_count_textview);
        pgMsgSendSuccessOddTextView = (TextView) findViewById(R.id.group_send_success_percent_text_view);
        pgMsgByteTextView = (TextView) findViewById(R.id.group_text_message_byte_textview);
        pgMsgIntervaltextView = (TextView) findViewById(R.id.group_message_test_interval_textview);

        pgMsgTypeLayout = (LinearLayout) findViewById(R.id.group_message_type_layout);
        pgMsgCountLayout = (LinearLayout) findViewById(R.id.group_message_test_count);

        pgMsgDetailLayout = (LinearLayout) findViewById(R.id.message_send_detail_layout);
        pgMsgNumLayout = (LinearLayout) findViewById(R.id.group_prinofen_number);
        pgMsgInterval = (LinearLayout) findViewById(R.id.group_message_test_interval);

        startTestBtn = (Button) findViewById(R.id.group_start_test_btn);
        startTestBtn.setOnClickListener(this);
        pgMsgTypeLayout.setOnClickListener(this);
        pgMsgCountLayout.setOnClickListener(this);
        pgMsgNumLayout.setOnClickListener(this);
        pgMsgInterval.setOnClickListener(this);
        // Restores the last type label, count and interval from preferences, with defaults of the
        // text label, 10 and 2 seconds; MESSAGE_TYPE and SEND_MESSAGE are derived from the label
        // at once.
        pgMsgTypeTextView.setText(sp.getString("groupmessageType", TEXT_TYPE));
        MESSAGE_TYPE = getMsgType(pgMsgTypeTextView.getText().toString());

        test_count = sp.getInt(PGGROUPMESSAGECOUNT, 10);

        sleep = sp.getInt(PG_SEND_INTERVAL, 2);
        // nickName is set only by the group picker, so at creation the group name shows empty and
        // uri stays null.
        pgMsgNickNameTextView.setText(nickName == null ? "" : nickName);
        pgMsgCountTextView.setText(String.valueOf(test_count));
        pgMsgIntervaltextView.setText(sleep + "s");
        PrinofenLog.log("perf_dev", "onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from any picker, including a cancelled one, zeroes the counters and stops a
        // running test before the result is applied.
        reSetCounts();
        reSetButton();
        switch (requestCode)
        {
        case EDIT_MESSAGE_TYPE_RESULT_CODE:
            // Each case applies its result only for RESULT_OK with extras present; otherwise the
            // previous setting is kept.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
            {
                messageType = data.getStringExtra(MESSAGE_TYPE_RESULT);
                pgMsgTypeTextView.setText(messageType);
                MESSAGE_TYPE = getMsgType(pgMsgTypeTextView.getText().toString());
            }
            break;
        case EDIT_MESSAGE_COUNT_RESULT_CODE:
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
            {
                // Falls back to 5 if the count extra is missing even though other extras exist.
                test_count = data.getIntExtra(PGGROUPMESSAGECOUNT, 5);
                pgMsgCountTextView.setText("" + test_count);
            }
            break;
        case EDIT_MESSAGE_GROUP_RESULT_CODE:
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
            {
                uri = data.getStringExtra("uri");
                nickName = data.getStringExtra("nickName");
                sid = data.getIntExtra("sid", 123);

                pgMsgNickNameTextView.setText(nickName);
                // Reloads test_count from the stored preference, default 10.
                test_count = sp.getInt(PGGROUPMESSAGECOUNT, 10);
                PrinofenLog.log("perf_dev_test", uri + nickName + sid);
            }
            break;
        case EDIT_MESSAGE_INTERVAL_RESULT_CODE:
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
            {
                sleep = data.getIntExtra(PG_SEND_INTERVAL, 2);
                pgMsgIntervaltextView.setText(sleep + "s");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Maps a display label to a content type and, as a side effect, sets SEND_MESSAGE for that
     * kind. An unrecognised label returns an empty string and leaves SEND_MESSAGE unchanged, and
     * the start button then refuses to run. The local MESSAGE_TYPE shadows the field, so callers
     * must assign the result themselves.
     */
    public String getMsgType(String type)
    {
        String MESSAGE_TYPE = "";
        if (type.equals(TEXT_TYPE))
        {
            SEND_MESSAGE = "飞信客户端群性能测试啦!";
            MESSAGE_TYPE = "text/plain";
        }
        else if (type.equals(IMAGE_TYPE))
        {
            SEND_MESSAGE = "群测试-图片消息";
            MESSAGE_TYPE = "text/pic";
        }
        else if (type.equals(VOICE_TYPE))
        {
            SEND_MESSAGE = "群测试-音频消息";
            MESSAGE_TYPE = "text/audio";
        }
        else if (type.equals(VIDEO_TYPE))
        {
            SEND_MESSAGE = "群测试-文本消息";
            MESSAGE_TYPE = "text/video";
        }

        return MESSAGE_TYPE;
    }

    @Override
    public void onClick(View v)
    {
        // The four layout rows open picker screens whose results come back through
        // onActivityResult; the count and interval rows share PGEditTestCountActivity and are told
        // apart by flag_type 0 or 1.
        switch (v.getId())
        {
        case R.id.group_message_type_layout:
            Intent intentType = new Intent(PGMsgTestActivity.this, PGMsgTestTypeActivity.class);
            startActivityForResult(intentType, EDIT_MESSAGE_TYPE_RESULT_CODE);
            break;
        case R.id.group_prinofen_number:
            Intent intent = new Intent(PGMsgTestActivity.this, PGChoiceActivity.class);
            startActivityForResult(intent, EDIT_MESSAGE_GROUP_RESULT_CODE);

            break;
        case R.id.group_message_test_count:
            Intent intentCount = new Intent(this, PGEditTestCountActivity.class);
            intentCount.putExtra("flag_type", 0);
            // The current count is passed as a string and the interval, below, as an int.
            intentCount.putExtra("count", pgMsgCountTextView.getText().toString());
            startActivityForResult(intentCount, EDIT_MESSAGE_COUNT_RESULT_CODE);
            break;
        case R.id.group_message_test_interval:
            Intent intentInterval = new Intent(this, PGEditTestCountActivity.class);
            intentInterval.putExtra("flag_type", 1);
            intentInterval.putExtra("interval", sleep);
            startActivityForResult(intentInterval, EDIT_MESSAGE_INTERVAL_RESULT_CODE);
            break;
        case R.id.group_start_test_btn:

            // Pressing while running clears isSend, drops the delayed result and ignores late
            // replies of this run, and the chain stops.
            if (isSend)
            {
                reSetButton();
            }
            else
            {
                // Counters are zeroed before validation, so a rejected start still clears the
                // previous run's figures from the fields, while the views keep showing them.
                reSetCounts();
                startTestBtn.setText("测试中..");
                // A group must be chosen first; isSend stays false, so nothing is sent.
                if (uri == null)
                {
                    isSend = false;
                    startTestBtn.setText("开始测试");
                    DialogToasts.makeToast(this, "请选择群", 2000).show();
                    return;
                }
                if (MESSAGE_TYPE.equals(""))
                {
                    isSend = false;
                    startTestBtn.setText("开始测试");
                    DialogToasts.makeToast(this, "请选择发送类型", 2000).show();
                    return;
                }
                // Each branch sets isSend before calling its send method, because those methods
                // only raise count and take the traffic snapshot while isSend is false.
                if (MESSAGE_TYPE.equals("text/plain"))
                {
                    flag = true;
                    isSend = true;
                    sendPrinofenTextMessage(
                            "1" + SEND_MESSAGE + PerformanceTestActivity.getTime(System.currentTimeMillis()), uri,
                            false, MESSAGE_TYPE);
                }
                else if (MESSAGE_TYPE.equals("text/pic"))
                {
                    flag = true;
                    isSend = true;
                    // The shared PNG is written once and reused on later runs, and imageFile then
                    // points at that same path.
                    createImageFile();
                    imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                            "performancetest.png");
                    sendPrinofenPicMessage(imageFile.getAbsolutePath(), uri, String.valueOf(sid),
                            "text/pic");
                }
                else if (MESSAGE_TYPE.equals("text/audio"))
                {
                    flag = true;
                    isSend = true;
                    // The raw resource is copied to the audio directory only if the file is not
                    // there yet, and audioUrl is built to match the path createAudioFile writes.
                    createAudioFile(R.raw.performancetest);
                    audioUrl = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath()
                            + "/performancetest" + ".amr";
                    audioFile = new File(audioUrl);
                    sendAudioMessage(audioFile, audioUrl, uri);
                }
                else if (MESSAGE_TYPE.equals("text/video"))
                {
                    flag = true;
                    isSend = true;
                    // createAudioFile also serves video: any id other than R.raw.performancetest
                    // is copied to the video directory as testvideo.mp4.
                    createAudioFile(R.raw.testvideo);
                    videoUrl = PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath()
                            + "/testvideo" + ".mp4";
                    videoFile = new File(videoUrl);

                    sendVideoMessage(videoFile, videoUrl, uri);
                }
            }
            break;
        default:
            break;

        }
    }

    /**
     * Copies a raw resource to a fixed file in public storage, creating the directory first; an
     * existing file is kept as it is. Copy errors are only printed, and the finally block closes
     * each stream that was opened, whichever step failed.
     */
    private void createAudioFile(int id)
    {
        InputStream inputStream = null;
        OutputStream os = null;
        File audio = null;
        if (id == R.raw.performancetest)
        {
            File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath());
            if (!file.exists())
            {
                file.mkdirs();
            }
            audio = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath()
                    + "/performancetest" + ".amr");
        }
        else
        {
            File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath());
            if (!file.exists())
            {
                file.mkdirs();
            }

            audio = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath() + "/testvideo"
                    + ".mp4");

        }

        if (!audio.exists())
        {

            try
            {
                inputStream = getResources().openRawResource(id);
                os = new FileOutputStream(audio);
                int length = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop; data moves in 1
                // KB chunks.
                length = inputStream.read(buffer);
                while (length > 0)
                {
                    os.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }
                os.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (os != null)
                {
                    try
                    {
                        os.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Zeroes the run's counters and traffic sum but leaves the views and test_count alone; the
     * next handler update overwrites the views.
     */
    public void reSetCounts()
    {
        sendSuccess = 0;
        sendFail = 0;
        rspSuccess = 0;
        rspFail = 0;
        count = 0;
        flowCount = 0;
    }

    /**
     * Stops a run in three ways: clearing isSend makes the send methods and handleMsg do nothing,
     * incrementing runId makes callbacks captured by earlier sends discard their replies, and
     * removing MSG_OK cancels a next send already scheduled.
     */
    public void reSetButton()
    {

        startTestBtn.setText("开始测试");
        isSend = false;
        runId++;
        handler.removeMessages(MSG_OK);
    }

    public void sendPrinofenTextMessage(String message, String uri, boolean isBurn, String type)
    {
        // count++ and the traffic snapshot happen even when isSend is false, in which case nothing
        // is sent.
        count++;
        beforeSendFlowCount = NetworkUtil.getAppTraffic(getPackageManager());
        if (isSend)
        {
            Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            String content = null;
            String emKey = null;
            if (message != null)
            {
                // The message may carry an emotion key after a fixed marker: the part before the
                // marker is the content, and the part after, if present, is the key. A message
                // without the marker gives a one-element array, so the else branch formats it with
                // no key.
                String[] contentAndEmKey = message.split("cn.com.prinofen.EXTRA.@&dynamic@&");
                if (contentAndEmKey != null && contentAndEmKey.length > 1)
                {
                    content = EmotionParser.getInstance(this.getApplicationContext()).formatEmotion(contentAndEmKey[0],
                            contentAndEmKey[1], type, null);
                }
                else
                {
                    content = EmotionParser.getInstance(this.getApplicationContext()).formatEmotion(
                            contentAndEmKey[0], null, type, null);
                }
                // The raw content and the emotion-formatted content travel as separate extras, and
                // the key is added only when it is non-empty.
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", contentAndEmKey[0]);
                if (contentAndEmKey.length > 1)
                {
                    emKey = contentAndEmKey[1];
                    if (!TextUtils.isEmpty(emKey))
                    {
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", emKey);
                    }
                }
            }

            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            intent.putExtra("CONVERSATION_TARGET_URI", uri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PGMsg");
            intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", false);
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", type);

            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
            // begin is taken just before sendAction, and the run id is captured so that a reply
            // arriving after a stop or restart is discarded.
            begin = System.currentTimeMillis();
            final int sendRun = runId;
            sendAction(intent, new ActionCallback()
            {

                @Override
                public void callback(Intent response)
                {
                    if (sendRun == runId)
                        handleMsg(response);
                }
            });
        }

    }

    protected void sendPrinofenPicMessage(String localpath, String uri, String sid, String type)
    {
        count++;
        beforeSendFlowCount = NetworkUtil.getAppTraffic(getPackageManager());
        if (isSend)
        {
            File file = new File(localpath);
            // The file's MD5 digest, its byte length and its name (the text after the last '/')
            // are packed into the content object together with the default picture caption.
            String digest = Md5Util.computeFileMd5(file);
            String length = String.valueOf(file.length());

            String content = MessageObjectUtil.buildObjectWithAttrs("IMG", digest,
                    null, localpath.substring(localpath.lastIndexOf("/") + 1, localpath.length()), length, null, null,
                    getString(R.string.send_pic_default), null, null, null, null, null, null, null);
            Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", "2");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
            intent.putExtra("CONVERSATION_TARGET_URI", uri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PGMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", type);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", localpath);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
            begin = System.currentTimeMillis();
            final int sendRun = runId;
            sendAction(intent, new ActionCallback()
            {

                @Override
                public void callback(Intent response)
                {
                    if (sendRun == runId)
                        handleMsg(response);
                }
            });
        }

    }

    private void sendAudioMessage(File audioFile, String localpath, String uri)
    {
        count++;
        beforeSendFlowCount = NetworkUtil.getAppTraffic(getPackageManager());
        if (isSend)
        {
            File file = audioFile;
            String digest = Md5Util.computeFileMd5(file);
            // The card carries the digest, name, path, size and fixed values; unlike the other
            // kinds, this send tags the event as ForceOfflineMsg.
            CardMessage cardMessage = new CardMessage("AUDIO", digest,
                    file.getName(), localpath, String.valueOf(7), String.valueOf(file.length()),
                    String.valueOf(7400), "...");
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            intent.putExtra("CONVERSATION_TARGET_URI", uri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/audio");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", cardMessage);
            begin = System.currentTimeMillis();
            final int sendRun = runId;
            sendAction(intent, new ActionCallback()
            {

                @Override
                public void callback(Intent response)
                {
                    if (sendRun == runId)
                        handleMsg(response);
                }
            });
        }

    }

    private void sendVideoMessage(File audioFile, String localpath, String uri)
    {
        count++;
        beforeSendFlowCount = NetworkUtil.getAppTraffic(getPackageManager());
        if (isSend)
        {
            File file = audioFile;
            String digest = Md5Util.computeFileMd5(file);

            // Uses the same card shape as audio, with the VIDEO kind and extra null fields, and
            // sends it under the audio message object extra key.
            CardMessage cardMessage = new CardMessage("VIDEO", digest, file.getName(),
                    localpath, String.valueOf(6), String.valueOf(file.length()), String.valueOf(7400), "...", null,
                    null, null, null, null, null, null, null, null);
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
            intent.putExtra("CONVERSATION_TARGET_URI", uri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PGMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/video");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", cardMessage);
            begin = System.currentTimeMillis();
            final int sendRun = runId;
            sendAction(intent, new ActionCallback()
            {

                @Override
                public void callback(Intent response)
                {
                    // Each callback is logged before the run check, so stale replies are logged
                    // too.
                    PrinofenLog.log("perf_dev", "handler");
                    if (sendRun == runId)
                        handleMsg(response);
                }
            });
        }

    }

    private void createImageFile()
    {
        // Decodes a bundled drawable and writes it as PNG only when performancetest.png is absent;
        // PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.contact_background);
        File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath());
        if (!file.exists())
        {
            file.mkdirs();
        }
        File pic = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), "performancetest.png");
        FileOutputStream fos = null;
        if (!pic.exists())
        {
            try
            {
                fos = new FileOutputStream(pic);
                bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Formats fNum as a percentage of sNum with exactly two decimals in the default locale's
     * format; for example, 3 of 4 gives 75.00%. The handler passes count, which is at least 1 once
     * a send has happened.
     */
    public String getOddString(int fNum, int sNum)
    {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        return df.format(fNum * 100.0 / sNum) + "%";
    }

    /**
     * Turns one reply intent, from a send callback or the upload-failure broadcast, into updated
     * tallies and a delayed MSG_OK. The bundle carries a snapshot of the tallies, so the handler
     * shows the figures as they stood at this reply.
     */
    public void handleMsg(Intent intet)
    {

        if (isSend)
        {
            flag = false;
            afterSendFlowCount = NetworkUtil.getAppTraffic(getPackageManager());
            // The traffic delta runs from the snapshot taken by the latest send up to now, and it
            // accumulates over the run.
            flowCount += (afterSendFlowCount - beforeSendFlowCount);
            String content = intet.getStringExtra("content");
            // Missing stop or rspTime extras default to 0. For example, begin 1000, stop 1250 and
            // rspTime 1600 give clienTime 250 ms and serverTime 350 ms.
            long stop = intet.getLongExtra("stop", 0);
            long rsp = intet.getLongExtra("rspTime", 0);
            // upload defaults to true, so only an intent that explicitly carries false produces
            // the failure log line.
            boolean upload = intet.getBooleanExtra("upload", true);
            time = PerformanceTestActivity.getTime(begin);
            clienTime = stop - begin;
            serverTime = rsp - stop;
            Message msg = Message.obtain();
            msg.what = MSG_OK;
            Bundle data = new Bundle();
            // A missing success flag counts as a failure, for both the send and the server reply.
            if (intet.getBooleanExtra("sendSuccess", false))
            {
                sendSuccess++;
            }
            else
            {
                sendFail++;
            }
            if (intet.getBooleanExtra("returnSuccess", false))
            {
                rspSuccess++;
            }
            else
            {
                rspFail++;
            }
            data.putBoolean("upload", upload);
            data.putInt("sendsuccess_count", sendSuccess);
            data.putInt("sendfail_count", sendFail);
            data.putInt("success_count", rspSuccess);
            data.putInt("fail_count", rspFail);
            data.putString("content", content);
            data.putLong("clienTime", clienTime);
            data.putLong("serverTime", serverTime);
            data.putString("flowCount", flowCount + "(Byte)");
            msg.setData(data);
            // The delay of sleep seconds is the pause between this reply and the next send; for
            // example, 2 gives 2000 ms.
            handler.sendMessageDelayed(msg, sleep * 1000);
        }
    }

    /**
     * Registered in onCreate for the uploadFailed action; each broadcast goes through handleMsg
     * like a reply, so while a run is active it counts toward the tallies and schedules the next
     * send. It is checked only against isSend, not runId.
     */
    public class UploadFailedBroadcast extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            handleMsg(intent);
        }

    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver from onCreate and removes every pending handler message, so no
        // queued MSG_OK can trigger a send after the screen is gone.
        unregisterReceiver(uploadFailedBroadcast);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
