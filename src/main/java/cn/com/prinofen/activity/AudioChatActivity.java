/*
 * Runs a one-to-one voice call screen for both sides of the call. During creation it builds and
 * registers a broadcast receiver for call-signalling results, starts the UMCS engine session
 * through startCall, and then either rings and sends an invite (when AVControlLogic reports this
 * side as caller) or parses the incoming SDP and answers with 183. Later signalling arrives
 * through two paths: broadcasts handled by the receiver, and messages AVControlLogic posts to the
 * handler. EVENT_START_TRANSPORT is the point where remote audio is created, the timer starts and
 * the engine begins sending and receiving. The init/stop flags make engine setup and teardown
 * happen once each, and onDestroy releases the ringtone, wake lock, engine and listeners unless
 * isDialogState is set.
 */
package cn.com.prinofen.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.AVLogic;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.logic.BaseMessageLogic;
import cn.com.prinofen.logic.MessageLogic;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.NetworkUtil;

import com.ultrapower.mcs.engine.AudioCodecType;
import com.ultrapower.mcs.engine.ITransportListener;
import com.ultrapower.mcs.engine.TransportType;
import com.ultrapower.mcs.engine.UMCS;
import com.ultrapower.mcs.engine.UmcsConfig;

import org.webrtc.avlib.AudioChannelInfo;
import org.webrtc.avlib.SdpData;
import org.webrtc.videoengine.AVControlLogic;
import org.webrtc.videoengine.ViERenderer;

/**
 * Implements ITransportListener so the engine can report a broken transport through
 * OnTransportFailed once StartTransport has been given this activity.
 */
public class AudioChatActivity extends BaseCallActivity implements View.OnClickListener, ITransportListener {

    private final String TAG = "AudioChatActivity";

    /**
     * Null until initCall creates it. The engine calls for audio channels, codec, loudspeaker,
     * mute and transport all go through this one session.
     */
    private UMCS session = null;
    public static final String NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Channel ids are set to 1 in createLocaleAudio and createRemoteAudio. The mute checkbox and
     * the transport start reuse localAudio.id.
     */
    private final AudioChannelInfo localAudio = new AudioChannelInfo();
    private final AudioChannelInfo remoteAudio = new AudioChannelInfo();
    /**
     * init turns true after a successful initCall, and stop turns true after finiCall.
     * releaseSource resets both to false, so a later startCall would initialise the engine again.
     */
    private boolean init = false;
    private boolean stop = false;
    private AudioManager mAudioManager;
    /**
     * Captured at the end of initData. That is after doInit has run, so on the caller side it
     * reflects the MODE_RINGTONE that doInit set.
     */
    private int mCurAudioMode;
    private boolean mIsAudioSpeakerOn;
    /**
     * Created in initViewLayout, acquired in initCall and released in onDestroy only if it is
     * still held.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean backRecovery = false;
    /**
     * Defaults to true. doInit clears it only on the callee path, and initData reads it after
     * doInit to decide whether the end button is shown.
     */
    boolean isCaller = true;
    private NotificationManager notificationManager;
    private long waitStartTime;
    TextView audioState, audioName;
    TextView audioExplain;
    ImageView endCallImageView;
    ImageView audioAvatarAnima;

    AnimationDrawable avatarAnima;
    /**
     * The answer SDP from a 200 response, kept by doBNAVAnswerRsp. createRemote uses it when the
     * launch intent carries no "sdpStr", which is the caller's case.
     */
    private String responseSdp = null;
    /**
     * Parsed from the user-id extra and 0 when that extra is absent. It is the invite target, and
     * cancel broadcasts are matched against it.
     */
    private int toUserId;

    private PhoneStateListener phoneStateListener;
    private IntentFilter mIntentFilter;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so anything the base class does during its own onCreate
        // already sees an audio call.
        isVideo = false;
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("AudioChatActivity-->onCreate");
        }
        setContentView(R.layout.activity_ims_voice);
        // initAction must run before registerAction, because registerReceiver needs both the
        // filter and the receiver that initAction builds.
        initAction();
        registerAction();
        // Marks a call as active. onDestroy sets it back to 0.
        chatStatus = 1;
    }

    @Override
    protected void initData() {
        // Must run before doInit. doInit's startCall acquires the wake lock created here, and
        // doInit also uses audioAvatarAnima and audioName, so reversing the order would hit null
        // fields.
        initViewLayout();
        doInit();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only call-related ones.
        notificationManager.cancelAll();
        // At this point isCaller is false only if doInit took the callee branch, so only the
        // callee gets the end button here.
        if (!isCaller) {
            bottomBar.setEndButtonVisibility(true);
        }

        // 设置默认种扬声器
        bottomBar.isAudio = true;
        // The speaker checkbox starts checked, so the UI shows speaker mode from the beginning of
        // the call.
        bottomBar.cbSpeaker.setChecked(true);

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mIsAudioSpeakerOn = mAudioManager.isSpeakerphoneOn();// 保存当前的状态
        mCurAudioMode = mAudioManager.getMode();// 保存当前的状态
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void initViewLayout() {
        audioName = (TextView) findViewById(R.id.tv_invited_name);
        audioExplain = (TextView) findViewById(R.id.tv_audio_explain);
        audioState = (TextView) findViewById(R.id.tv_audio_state);
        mChronometer = (Chronometer) findViewById(R.id.audioTime);
        audioAvatarAnima = (ImageView) findViewById(R.id.audio_avatar_anima);
        audioName.setVisibility(View.VISIBLE);
        // The caller hides the end button and shows a waiting-for-response text. The callee shows
        // the connecting text instead.
        if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
            bottomBar.setEndButtonVisibility(false);
            audioState.setText(R.string.common_call_waiting_response);
        } else {
            audioState.setText(R.string.common_call_connection);
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim screen lock keeps the display from turning off during the call. It is created here
        // but only acquired in initCall.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "AudioChatActivity");

        // Pads the chronometer text after each tick. With a length of 4, "1:23" becomes "01:23".
        // With a length of 7, "1:02:03" becomes "01:02:03". Text of length 5, such as "12:34", is
        // written back unchanged.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int length = chronometer.getText().length();
                if (length == 4) {
                    mChronometer.setText("0" + chronometer.getText().toString());
                } else if (length == 5) {
                    mChronometer.setText("" + chronometer.getText().toString());
                } else if (length == 7) {
                    mChronometer.setText("0" + chronometer.getText().toString());
                }
            }
        });

    }

    protected void doInit() {
        // The connection is initialised and this activity's handler is registered before the
        // engine starts, so AVControlLogic events posted during setup reach handleMessage.
        AVControlLogic.getInstance(getApplicationContext()).initConnect(getApplicationContext());
        AVControlLogic.getInstance(getApplicationContext()).setHandler(handler);
        // If engine setup throws, a callee replies 420. The caller side maps 420 to the
        // device-cannot-do-audio notice in doBNAVAnswerRsp. Either side then writes a tip,
        // finishes the call and returns, skipping the invite/answer and the contact lookup.
        try {
            startCall();
        } catch (Throwable e) {
            if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
                AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            } else {
                sendAVReply(420);
                AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            }
            addVideoChatTip(getString(R.string.notify_your_device_audio_unable));
            onFinishVideo();
            return;
        }

        String account = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        getIntent().getStringExtra(MessageLogic.EXTRA_MESSAGE_SID);
        // A missing extra leaves toUserId at 0. A non-numeric value would make Integer.valueOf
        // throw NumberFormatException.
        if (account != null) {
            toUserId = Integer.valueOf(account);
        }
        // The avatar background must be an AnimationDrawable, otherwise the cast throws. The
        // animation runs until changeShowView stops it.
        avatarAnima = (AnimationDrawable) audioAvatarAnima.getBackground();
        avatarAnima.start();
        // 判断是被叫还是呼叫
        if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
            // change the parameter of the audioManager
            AVLogic.isWriteTip = false;
            // The caller switches to earpiece and ringtone mode before playing its outgoing
            // ringback tone. It then starts the invite in AVControlLogic and broadcasts the SDP
            // invite.
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);
            // 主叫播放呼出铃声
            NetworkUtil.getPhoneSetting(AudioChatActivity.this);
            NetworkUtil.playRingtone(getApplicationContext(), R.raw.audio);
            AVControlLogic.getInstance(getApplicationContext()).startInvite();
            sendAVInvite();
        } else {
            // The callee parses the offer SDP from the launch intent first, because startAVSession
            // takes the peer URI from SdpData. sendAVReply(183) also creates the local audio
            // channel, with a codec chosen from that SDP.
            String sdp = getIntent().getStringExtra("sdpStr");
            SdpData.getInstance().parseMediaSdpData(sdp, true);
            AVControlLogic.getInstance(getApplicationContext()).startAVSession(SdpData.getInstance().getPeerUri(), true);
            sendAVReply(183);
            AVControlLogic.getInstance(getApplicationContext()).send183Response();
            isCaller = false;
        }
        Cursor c = null;
        try {
            // Looks up the peer's contact row to fill in the name and the signature line. Only the
            // first matching row is used.
            c = this.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id= " + account, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    String uri = c.getString(c.getColumnIndex("uri"));
                    String cid = c.getString(c.getColumnIndex("portrait_crc"));
                    String impresa = c.getString(c.getColumnIndex("impresa"));
                    String local = c.getString(c.getColumnIndex("local_name"));
                    String nick = c.getString(c.getColumnIndex("nick_name"));
                    String mobile = c.getString(c.getColumnIndex("mobile_no"));
                    String sids = c.getString(c.getColumnIndex("sid"));

                    // The display name falls back in this order: local name, nick name, mobile
                    // number, sid, then a generic user string. For example, an empty local name
                    // with nick "Tom" shows "Tom".
                    if (local == null || local.equals("")) {
                        if (nick != null && !nick.equals("")) {
                            local = nick;
                        } else if (!TextUtils.isEmpty(mobile)) {
                            local = mobile;
                        } else if (!TextUtils.isEmpty(sids)) {
                            local = sids;
                        } else {
                            local = getString(R.string.prinofen_user);
                        }
                    }
                    audioName.setText(local);
                    // The signature is shown only when it is non-empty and not the literal text
                    // "null". Otherwise the layout's default text stays.
                    if (impresa != null && !"".equals(impresa) && !"null".equals(impresa)) {
                        audioExplain.setText(impresa);
                    }
                }
            }
        } catch (Exception e) {
            // Query failures are only printed. The call goes on with the layout's default name.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void initAction() {
        // The null checks make initAction idempotent, so the filter and receiver are built once
        // per activity instance.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(AVLogic.ACTION_AV_INVITE);
            // 被叫经过用户允许后发送的回复。
            mIntentFilter.addAction(AVLogic.ACTION_AV_REPLY);
            mIntentFilter.addAction(AVLogic.ACTION_AV_BNAVANSWER);
            // 主叫收到被叫的ACK，给网络发送确认消息
            mIntentFilter.addAction(AVLogic.ACTION_AV_ACK);
            mIntentFilter.addAction(AVLogic.ACTION_AV_UAS_ACK);
            mIntentFilter.addAction(AVLogic.ACTION_AV_UAS_BYE);
            // UAC的Bye回复。
            mIntentFilter.addAction(AVLogic.ACTION_AV_UAC_BYE);
            // 被叫UDP绑定失败
            mIntentFilter.addAction(ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY);
            // 主叫发送cancl后的取消回复。
            mIntentFilter.addAction(AVLogic.ACTION_AV_CALLER_CANCEL_SESSION);
            // 主叫KEEP_ALIVE
            mIntentFilter.addAction(AVLogic.ACTION_AV_CALLER_KEEP_ALIVE);
            // 被叫KEEP_ALIVE
            mIntentFilter.addAction(AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE);
            // BN or UAS 发送的CANCEL_SESSION.
            mIntentFilter.addAction(AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY);
            // 被其他设备操作的通知
            mIntentFilter.addAction(AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY);

            // 监听网络变化
            mIntentFilter.addAction(NETWORK_ACTION);
            // 监听crRegistrionEvent消息，用于判断被踢。
            mIntentFilter.addAction(AccountLogic.ACTION_REGISTRATION);
        }
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                // Belongs to this receiver instance. It makes a network loss handled once, even if
                // several no-connectivity broadcasts arrive before the activity finishes.
                boolean isResNetWorkBreak = false;

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (AVLogic.ACTION_AV_UAS_BYE.equals(action)) {
                        // 收到服务器主动结束的通知且返回结束回复
                        int seq = intent.getIntExtra("seq", -1);
                        // Echoes the server's seq back in the BYE reply so the reply matches its
                        // request. A missing seq is sent as -1.
                        doAVUASByeRsp(seq);
                        // The tip appends the elapsed call time read from the chronometer.
                        addVideoChatTip(returnFullSring(getApplicationContext(), R.string.notify_server_hangup2) + getFormatTimeString(mChronometer));
                        LogWriter.logVideo("被叫收到结束会话消息");
                        AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                        onFinishVideo();
                        finish();
                    } else if (AVLogic.ACTION_AV_INVITE.equals(action)) {
                        // 主叫发送邀请后的回执。
                        doAVInviteRsp(intent);
                    } else if (AVLogic.ACTION_AV_REPLY.equals(action)) {
                        // 被叫接受朋友发来的邀请后的回执消息。
                        doAVReplyRsp(intent);
                    } else if (AVLogic.ACTION_AV_BNAVANSWER.equals(action)) {
                        // 主叫收到被叫返回的回执消息。
                        doBNAVAnswerRsp(intent);
                    } else if (AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY.equals(action)) {
                        // 主叫发送取消会话后被叫收到的消息。
                        AVLogic.isWriteTip = false;
                        int userId = intent.getIntExtra("fromUserId", -1);
                        String resumeChat = String.format(context.getString(R.string.cancel_session_toast), context.getString(R.string.audio_call));
                        LogWriter.logVideo("被叫收到取消会话");
                        // The tip, the cancel reply and finish() happen only when the sender
                        // matches the peer of this call. A missing fromUserId (-1) never matches.
                        if (userId == AudioChatActivity.this.toUserId) {
                            addVideoChatTip(resumeChat);
                            doAVCalleeCancelSession(intent.getIntExtra("seq", -1));
                            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                            finish();
                        }
                    } else if (AVLogic.ACTION_AV_ACK.equals(action)) {
                        doAVACKRsp(intent);
                    } else if (AVLogic.ACTION_AV_UAS_ACK.equals(action)) {
                        doBNAVACKRsp(intent);
                    } else if (AVLogic.ACTION_AV_UAC_BYE.equals(action)) {
                        // 主叫主动结束通话后收到的回执。
                        doAVUACRsp(intent);
                    } else if (ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY.equals(action)) {
                        doBNBindFailedNotify();
                    } else if (AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY.equals(action)) {
                        // 被其他设备操作的通知
                        addVideoChatTip(getString(R.string.common_call_notify_other));
                        finish();
                    } else if (AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE.equals(action)) {
                        // 被叫保活。
                        doAVCalleeKeepAlive(intent.getIntExtra("seq", -1));
                    } else if (NETWORK_ACTION.equals(action)) {
                        // Only broadcasts that report no connectivity at all are acted on.
                        // Switching from one network to another does nothing here.
                        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                            // 当网络断开时
                            if (!isResNetWorkBreak) {
                                SdpData.getInstance().setLiving(false);
                                ((App) getApplication()).updateNotification(false);
                                isResNetWorkBreak = true;
                                // startTransport tells whether the call had connected. If so, the
                                // tip reports a hang-up with its duration, otherwise a plain
                                // network error.
                                if (startTransport) {
                                    addVideoChatTip(returnFullSring(AudioChatActivity.this, R.string.notify_server_hangup1) + getFormatTimeString(mChronometer));
                                } else {
                                    String message = getString(R.string.notify_netrrror);
                                    addVideoChatTip(message);
                                }

                                LogWriter.logVideo("网络中断");
                                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
                                AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                                onFinishVideo();
                                finish();
                            }
                        }
                    } else if (AccountLogic.ACTION_REGISTRATION.equals(action)) {
                        // 被踢后，停止计时和铃声，或退出对话框
                        PrinofenLog.log(TAG, "kick off is started in audio");
                        // When kicked off outside a dialog state, isInKickOff is set, which makes
                        // OnTransportFailed ignore the later transport loss. The timer stops only
                        // if the call had connected, and the ringtone stops either way.
                        if (!isDialogState) {
                            isInKickOff = true;
                            if (startTransport) {
                                // 如果已经通了，停止计时
                                mChronometer.stop();
                            }
                            NetworkUtil.stopRingtone();
                        } else {
                            quitDialog();
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen during a call updates the app notification, unless a dialog state is
        // active.
        if (!isDialogState) {
            ((App) getApplication()).updateNotification(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatStatus = 0;
        // The receiver is unregistered first, so no call broadcast reaches the activity while its
        // resources are being torn down.
        unregisterAction();
        // The whole teardown is skipped when isDialogState is set.
        if (!isDialogState) {
            addVideoChatTip("语音聊天退出");
            NetworkUtil.releaseAudio();
            NetworkUtil.stopRingtone();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            // releaseSource terminates the engine session through stopCall and resets the
            // connection before session.clear() runs on the same session.
            releaseSource();

            session.clear();

            // 解除电话状态监听
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null) {
                mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

            // Detaches the handler so AVControlLogic stops posting events to this destroyed
            // activity.
            AVControlLogic.getInstance(getApplicationContext()).setHandler(null);
            ViERenderer.clearLocalRender();
            if (DebugLog.enabled) {
                DebugLog.log("AudioChatActivity-->onDestroy");
            }
        }
    }

    private void releaseSource() {
        // stopCall terminates the session at most once. Resetting stop and init afterwards returns
        // both guards to their starting state.
        this.stopCall();
        stop = false;
        init = false;
        AVControlLogic.getInstance(getApplicationContext()).resetConnect();
    }

    /**
     * 停止通话
     */
    private void stopCall() {
        // The stop flag makes repeated calls terminate the session only once.
        if (!stop) {
            finiCall();
            stop = true;
        }
    }

    /**
     * 结束语音会话
     */

    private void finiCall() {
        if (session != null) {
            session.Terminate();
        }
    }

    private void sendAVACK() {
        Intent intent = new Intent(AVLogic.ACTION_AV_ACK);
        sendAction(intent);
    }

    /**
     * 关闭语音通讯
     */
    public void closeAVSession() {
        // Broadcasts the UAC BYE that ends the call from this side. The result comes back as
        // ACTION_AV_UAC_BYE to doAVUACRsp.
        Intent intent = new Intent(AVLogic.ACTION_AV_UAC_BYE);
        sendAction(intent);
    }

    private void doAVUACRsp(Intent intent) {
        int statusCode = intent.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1);
    }

    /**
     * UAS Bye返回的回复。
     *
     * @param seq
     */
    private void doAVUASByeRsp(int seq) {
        // Builds the reply to a server-sent BYE, carrying the original seq.
        Intent intent = new Intent(AVLogic.ACTION_AV_UAS_BYE);
        intent.putExtra("seq", seq);
        sendAction(intent);
    }

    private void registerAction() {
        registerReceiver(mReceiver, mIntentFilter);
    }

    private void unregisterAction() {
        unregisterReceiver(mReceiver);
    }

    private void initSpeaker() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 创建本地编码数据并对其输入到引擎
     */
    private void createLocaleAudio(int nwType) {
        // Makes the hardware volume keys control the voice-call stream while the call runs.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        localAudio.id = 1;
        SdpData.getInstance().setLocaleAudioID(String.valueOf(localAudio.id));
        AudioCodecType audioType = AudioCodecType.iSAC;

        // The codec follows the network type taken from the SDP. Type 1 gives AMRWB, type 2 gives
        // SILK, and anything else, including 0 when no SDP was available, keeps iSAC.
        if (1 == nwType) {
            audioType = AudioCodecType.AMRWB;
        } else if (2 == nwType) {
            audioType = AudioCodecType.SILK;
        }
        PrinofenLog.log(TAG, "--createLocaleAudio()-- codec is " + audioType);
        // A return of -1 means the engine could not create the channel. The send codec and
        // loudspeaker setting are applied only when creation succeeded.
        if (-1 == session.CreateLocalAudio(localAudio.id)) {

        } else {
            session.SetAudioSendCodec(audioType);
            // Because setLoudSpeaker inverts its flag, passing true here turns the engine
            // loudspeaker off.
            if (-1 == setLoudSpeaker(session, true)) {

            }
        }
    }

    /**
     * 设置扬声器参数
     *
     * @param session 会话
     * @param enable  为 true 时关闭引擎的扬声器，否则打开
     */
    private int setLoudSpeaker(UMCS session, boolean enable) {
        // Returns -1 and logs when the engine call fails, otherwise 0. The speaker checkbox passes
        // isChecked straight in, so a checked box calls SetLoudSpeakerEnable(false).
        if (-1 == (enable ? session.SetLoudSpeakerEnable(false) : session.SetLoudSpeakerEnable(true))) {
            PrinofenLog.log(TAG, "SetLoudSpeakerEnable error");
            return -1;
        }
        return 0;
    }

    /**
     * 为引擎分配远端编码数据接收通道
     */
    private void createRemoteAudio(int nwType) {
        remoteAudio.id = 1;
        // Opens the receive channel with id 1, the same id that StartRecvRemoteAudio later uses.
        if (-1 == session.CreateRemoteAudio(remoteAudio.id)) {
        }
    }

    /**
     * 改变界面上的显示内容，切换为通话中的状态
     */
    private void changeShowView() {
        audioState.setText(R.string.common_call_connection);
        audioState.setVisibility(View.GONE);
        audioExplain.setVisibility(View.VISIBLE);
        bottomBar.setEndButtonVisibility(true);
        mChronometer.setVisibility(View.VISIBLE);
        // The base is reset to now, so the displayed duration counts from the moment the call
        // connects.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        avatarAnima.stop();
        audioAvatarAnima.setVisibility(View.GONE);
    }

    /**
     * 为引擎分配远端编码数据
     */
    private void createRemote() {
        changeShowView();

        String sdp = getIntent().getStringExtra("sdpStr");
        // The callee's launch intent carries the offer as "sdpStr". The caller has none, so it
        // falls back to the 200 answer stored in responseSdp.
        judgeCreateRemoteAudio(sdp == null ? this.responseSdp : sdp);
    }

    /**
     * 初始化语音资源
     */
    private void startCall() throws Exception {
        // Runs initCall only once. If initCall throws, init stays false and the exception reaches
        // doInit's catch.
        if (!init) {
            initCall();
            init = true;
        }
    }

    private void initCall() throws Exception {
        // Acquired before the init check, so every call to initCall acquires the lock.
        wakeLock.acquire();
        if (!init) {
            if (session == null) {
                session = new UMCS(this);
            }

            // Configures a single-mode session with UDP relay transport. An Init result of -1
            // becomes an exception, which doInit treats as the device being unable to do audio.
            UmcsConfig config = new UmcsConfig();
            config.setMultiMode(false);
            config.setTraceFilter(2);
            config.setTransportType(TransportType.kUdpRelay);
            if (-1 == session.Init(config)) {
                throw new Exception();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isDialogState) {
            if (backRecovery) {
                backRecovery = false;
            }
            PrinofenLog.log(TAG, "--AudioChatActivity.onResume()--end--");
            if (DebugLog.enabled) {
                DebugLog.log("AudioChatActivity-->onResume");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isDialogState) {
            // Set while paused and cleared again in onResume.
            backRecovery = true;
            if (session != null) {

            }
        }
    }

    @Override
    public void OnTransportFailed() {
        PrinofenLog.warn("av", "audio call transport failed");
        // During a kick-off the failure is ignored, since the kick-off handling already owns the
        // shutdown.
        if (!isInKickOff) {
            SdpData.getInstance().setLiving(false);
            resetNotification();
            // After a connected call the tip names the audio call and appends its duration. Before
            // connection it only reports a failed connect.
            if (startTransport) {
                String message = String.format(getString(R.string.notify_server_hangup_network_break),
                        getString(R.string.audio_call)) + getFormatTimeString(mChronometer);
                addVideoChatTip(message);
            } else {
                String message = getString(R.string.connect_fial);
                addVideoChatTip(message);
            }
            LogWriter.logVideo("对方网络异常后的网络中断");
            // Sends a BYE so the peer learns the call ended before this screen finishes.
            this.closeAVSession();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.end_video_btn:
                // 用户取消呼叫。
                doCancleVideo();
                // 停止铃声
                NetworkUtil.stopRingtone();
                break;
            case R.id.hangup_bt:
                // 在主叫接听后结束通讯或者时被叫接受呼叫后两者都会触发这个情况
                doHangUpVideo();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.speaker_checkbox:
                // The checked state goes straight to setLoudSpeaker, whose inverted mapping
                // decides the engine state.
                setLoudSpeaker(session, isChecked);
                break;
            case R.id.mute_checkbox:
                // Muting stops sending on the local channel rather than closing it, so unchecking
                // resumes on the same channel id.
                if (isChecked) {
                    session.StopSendLocalAudio(localAudio.id);
                } else {
                    session.StartSendLocalAudio(localAudio.id);
                }
                break;
            default:
                break;
        }
        super.onCheckedChanged(buttonView, isChecked);
    }

    private void sendAVInvite() {
        // 主叫邀请好友语音。
        Intent intent = new Intent(AVLogic.ACTION_AV_INVITE);
        // The local network type is written into the offer SDP. The callee later reads it back
        // through getSessionType to pick codecs.
        int nwType = getPhoneNetworkType();
        String sdpBody = SdpData.getInstance().generateInviteSDPBody(false, nwType);
        intent.putExtra("sdpBody", sdpBody);
        intent.putExtra("AVInvite_toUserId", toUserId);
        sendAction(intent);
        LogWriter.logVideo("发送语音邀请");
    }

    private void sendAVReply(int statusCode) {
        Intent intent = new Intent(AVLogic.ACTION_AV_REPLY);
        int nwType = 0;
        // A 200 reply builds the answer SDP with the network type read from the caller's offer, or
        // 0 when there is no offer.
        if (statusCode == 200) {
            String sdp = this.getIntent().getStringExtra("sdpStr");
            if (sdp != null) {
                PrinofenLog.log(TAG, "sendAVReply() sdp is " + sdp);
                nwType = getSessionType(sdp);
            }
            String sdpBody = SdpData.getInstance().generateSDPBody(1, false, true, nwType);
            intent.putExtra("sdpBody", sdpBody);
        } else if (183 == statusCode) {
            // A 183 reply also creates the local audio channel, so the callee's codec is set
            // before the answer is sent.
            String sdp = this.getIntent().getStringExtra("sdpStr");
            judgeCreateLocalAduio(sdp);
            if (sdp != null) {
                PrinofenLog.log(TAG, "sendAVReply() sdp is " + sdp);
                nwType = getSessionType(sdp);
            }
            String sdpBody = SdpData.getInstance().generateInviteSDPBody(false, nwType);
            intent.putExtra("sdpBody", sdpBody);
        } else {
            String sdpBody = SdpData.getInstance().generateInviteSDPBody(false, nwType);
            intent.putExtra("sdpBody", sdpBody);
        }
        PrinofenLog.log(TAG, "sendAVReply() nwType is " + nwType);
        // Copies the call identifiers from the launch intent so the reply is matched to the
        // original invite. Missing values fall back to null or 0.
        intent.putExtra("callID", this.getIntent().getStringExtra("callID"));
        intent.putExtra("callSeq", this.getIntent().getIntExtra("callSeq", 0));
        intent.putExtra("toUserID", this.getIntent().getIntExtra("toUserID", 0));
        intent.putExtra("messageID", this.getIntent().getStringExtra("messageID"));
        intent.putExtra("AVAnswer_statuscode", statusCode);
        sendAction(intent);
    }

    private void doAVInviteRsp(Intent intent) {
        String errStr = null;
        errStr = intent.getStringExtra("AVLogic_rsp_err_str");
        // A non-empty error string ends the screen with a toast. Null or empty means the invite
        // was accepted and nothing happens here.
        if (!TextUtils.isEmpty(errStr)) {
            DialogToasts.makeToast(this, errStr, Toast.LENGTH_LONG).show();
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        }
    }

    private void doAVReplyRsp(Intent intent) {
        String errStr = null;
        errStr = intent.getStringExtra("AVLogic_rsp_err_str");
        if (!TextUtils.isEmpty(errStr)) {
            DialogToasts.makeToast(this, errStr, Toast.LENGTH_LONG).show();
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        }
    }

    private void doAVCalleeCancelSession(int seq) {
        Intent intent = new Intent();
        intent.putExtra("seq", seq);
        intent.setAction(AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION);
        // Goes through mApp.startPrinofenService rather than sendAction, carrying the seq from the
        // cancel broadcast.
        mApp.startPrinofenService(intent);
    }

    /**
     * 判断该创建什么编码本地音频
     *
     * @param sdp
     */
    private void judgeCreateLocalAduio(String sdp) {
        int nwType = 0;
        // With no SDP the network type stays 0, which selects iSAC in createLocaleAudio.
        if (sdp != null) {
            PrinofenLog.log(TAG, "judgeCreateLocalAduio() sdp is " + sdp);
            nwType = getSessionType(sdp);
        }
        PrinofenLog.log(TAG, "judgeCreateLocalAduio() nwType is " + nwType);

        createLocaleAudio(nwType);
    }

    /**
     * 判断该创建什么编码远程音频
     *
     * @param sdp
     */
    private void judgeCreateRemoteAudio(String sdp) {
        int nwType = 0;
        if (sdp != null) {
            PrinofenLog.log(TAG, "judgeCreateRemoteAudio() sdp is " + sdp);
            nwType = getSessionType(sdp);
        }
        PrinofenLog.log(TAG, "judgeCreateRemoteAudio() nwType is " + nwType);

        createRemoteAudio(nwType);
    }

    /**
     * 处理被叫返回的应答状态码。
     *
     * @param intent
     */
    private void doBNAVAnswerRsp(Intent intent) {
        int statuscode = intent.getIntExtra("statusCode", 0);

        // Every code except 180 stops the outgoing ringback, so ringing continues only while the
        // callee is still alerting.
        if (statuscode != 180) {
            NetworkUtil.stopRingtone();
        }
        PrinofenLog.log("TAG", "--VideoChat-- doBNAVAnswerRsp() statuscode  " + statuscode);
        if (statuscode == 183) {
            audioState.setText(getString(R.string.common_call_connection));
        } else if (statuscode == 200) {
            // On 200 the answer SDP is stored for createRemote and parsed into SdpData. The local
            // channel is created with the codec it implies, and the SDP is handed to
            // AVControlLogic.
            String sdpBody = intent.getStringExtra("sdpStr");
            this.responseSdp = sdpBody;
            SdpData.getInstance().parseMediaSdpData(sdpBody, true);
            judgeCreateLocalAduio(sdpBody);
            AVControlLogic.getInstance(getApplicationContext()).recvie200OK(sdpBody);
        } else if (statuscode == 603) {
            // decline，
            addVideoChatTip(String.format(getString(R.string.refuse_notify), getString(R.string.audio_call)));
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        } else if (statuscode == 420) {
            // 被叫设备不支持语音
            addVideoChatTip(getString(R.string.notify_device_audio_unable));
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        } else if (statuscode == 444) {
            addVideoChatTip(getString(R.string.notify_invite_audio_error));
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        } else if (statuscode == 488) {
            // 被叫客户端版本过低
            addVideoChatTip(String.format(getString(R.string.notify_version_unable), getString(R.string.audio_call)));
            // For 488 an offline text without a stored record is also sent to the peer, telling
            // them their client version is too low.
            sendPrinofenTextMessageNorecord(String.format(getString(R.string.send_low_version_tip), getString(R.string.audio_call)), String.valueOf(toUserId));
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            onFinishVideo();
            finish();
        } else if (statuscode == 504) {
            // 超时
            addVideoChatTip(getString(R.string.audio_activity_invite_time_out));
            AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
            finish();
        }
    }

    /**
     * ACK确认消息的回执。
     */
    private void doAVACKRsp(Intent intent) {
        int statusCode = intent.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1);
    }

    private void doBNAVACKRsp(Intent intent) {
    }

    /**
     * 处理UDP绑定失败的通知。
     */
    private void doBNBindFailedNotify() {
        addVideoChatTip(getString(R.string.connect_fial));
        AVControlLogic.getInstance(getApplicationContext()).finishAVSession();

        // If the caller did not start from a conversation, the conversation with the peer is
        // opened so the user lands somewhere after the failure.
        if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
            if (!bComeFormConversation) {
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra(BaseMessageLogic.CONVERSATION_TARGET, getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                intent.putExtra(MessageLogic.EXTRA_MESSAGE_SID, getIntent().getStringExtra(MessageLogic.EXTRA_MESSAGE_SID));
                startActivity(intent);
            }
        }
        AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
        finish();
    }

    /**
     * UAC UDP绑定失败
     */
    private void doUACAVUdpBindFailed() {
        Intent intent = new Intent();
        // Reports a channel-creation failure to the logic layer as a UDP bind failure.
        intent.setAction(AVLogic.ACTION_AV_UDP_BIND_FAILED);
        sendAction(intent);
    }

    /**
     * 主叫发送取消会话。
     */
    private void doAVCallerCancelSession() {
        Intent intent = new Intent();
        intent.setAction(AVLogic.ACTION_AV_CALLER_CANCEL_SESSION);
        sendAction(intent);
    }

    /**
     * Answers the callee keep-alive, echoing its seq, or -1 when the seq is missing.
     */
    private void doAVCalleeKeepAlive(int seq) {
        Intent intent = new Intent();
        intent.putExtra("seq", seq);
        intent.setAction(AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE);
        sendAction(intent);
    }

    @Override
    public synchronized void doReceivePhone() {
        // 如果已经交流了则显示的是挂断，否则显示的是关闭按钮。
        if (bottomBar.btEndIsShown()) {
            doCancleVideo();
        } else {
            doHangUpVideo();
        }
    }

    protected void sendPrinofenTextMessage(String content, String user) {
        // The formatted copy decides the content type. Text containing expressions is sent as an
        // HTML fragment, and anything else as plain text.
        String responseContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(content, null, "", null);
        Intent intent = new Intent(MessageLogic.ACTION_SEND_OFFLINE);
        intent.putExtra(BaseMessageLogic.EXTRA_MESSAGE_CONTENT, content);
        intent.putExtra(BaseMessageLogic.EXTRA_MESSAGE_FORMAT_CONTENT, responseContent);
        intent.putExtra(BaseMessageLogic.CONVERSATION_TARGET, user);
        if (MessageLogic.isExpressionMsg(responseContent)) {
            intent.putExtra(MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE, "text/html-fragment");
        } else {
            intent.putExtra(MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE, "text/plain");
        }
        sendAction(intent);
    }

    protected void sendPrinofenTextMessageNorecord(String content, String user) {
        String responseContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(content, null, "", null);
        Intent intent = new Intent(MessageLogic.ACTION_SEND_OFFLINE_NORECORD);
        intent.putExtra(BaseMessageLogic.EXTRA_MESSAGE_CONTENT, content);
        intent.putExtra(BaseMessageLogic.EXTRA_MESSAGE_FORMAT_CONTENT, responseContent);
        intent.putExtra(BaseMessageLogic.CONVERSATION_TARGET, user);
        // Unlike sendPrinofenTextMessage, this adds the target URI, a ForceOfflineMsg event, and
        // the sender's nickname and URI from Account2.
        intent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.buildConversationUri(getIntent().getStringExtra(MessageLogic.EXTRA_MESSAGE_SID)));
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        if (MessageLogic.isExpressionMsg(responseContent)) {
            intent.putExtra(MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE, "text/html-fragment");
        } else {
            intent.putExtra(MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE, "text/plain");
        }
        sendAction(intent);
    }


    /**
     * Receives the call events that AVControlLogic posts after doInit registers it. The handler is
     * bound to the thread that builds the activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AVControlLogic.EVENT_START_TRANSPORT:
                    // Connection is established: the callee timer is cancelled and SdpData is
                    // marked audio-only.
                    AVControlLogic.getInstance(getApplicationContext()).cancelCalleeTimer();
                    // for audio
                    SdpData.getInstance().setIncludeVideo(false);
                    // startTransport must be set here, because the network-loss and
                    // transport-failure handlers use it to tell a connected call from one still
                    // ringing.
                    startTransport = true;
                    Object[] objs = (Object[]) msg.obj;
                    // Switches the UI to the in-call view and creates the remote channel before
                    // the engine transport starts.
                    createRemote();
                    AVControlLogic.CONFLICTMEDIAINVATE = 1;
                    // objs holds four strings, and the second and fourth are parsed as integers,
                    // so non-numeric values throw NumberFormatException. Each engine step stops
                    // the sequence when it returns -1.
                    if (-1 == session.StartTransport((String) objs[0],Integer.parseInt((String) objs[1]),(String)objs[2], Integer.parseInt((String)objs[3]), null, AudioChatActivity.this)) {
                        return;
                    }
                    if (-1 == session.StartSendLocalAudio(localAudio.id)) {
                        return;
                    }
                    if (-1 == session.StartRecvRemoteAudio(remoteAudio.id)) {
                        return;
                    }
                    break;
                case AVControlLogic.EVENT_SEND_200OK:
                    // Tells the callee to send its 200 answer, built in sendAVReply with the
                    // offer's network type.
                    sendAVReply(200);
                    break;
                case AVControlLogic.EVENT_SEND_ACK:
                    sendAVACK();
                    break;
                case AVControlLogic.EVENT_CANCEL_REQ:
                    // Sends the caller's cancel and ends the screen.
                    doAVCallerCancelSession();
                    AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                    finish();
                    break;
                case AVControlLogic.EVENT_COLSE_REQ:
                    closeAVSession();
                    LogWriter.logVideo("主叫结束会话");
                    AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                    finish();
                    break;
                case AVControlLogic.EVENT_CREATE_CHANNEL_FAIL:
                    // Channel-creation failure is reported to the logic layer. The resulting
                    // bind-failure broadcast is handled in doBNBindFailedNotify.
                    doUACAVUdpBindFailed();
                    break;
                case AVControlLogic.EVENT_UDP_BIND_FAIL:
                    addVideoChatTip(getString(R.string.connect_fial));
                    AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                    onFinishVideo();
                    finish();
                    break;
                case AVControlLogic.EVENT_CALL_TIME_OUT:
                    // 超时关闭会话
                    addVideoChatTip(getString(R.string.notify_server_timeout));
                    // Same as the bind-failure path: a caller who did not come from a conversation
                    // is sent to one before the screen finishes.
                    if (AVControlLogic.getInstance(getApplicationContext()).isCaller()) {
                        if (!bComeFormConversation) {
                            Intent intent = new Intent(AudioChatActivity.this, ConversationActivity.class);
                            intent.putExtra(BaseMessageLogic.CONVERSATION_TARGET, AudioChatActivity.this.getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                            intent.putExtra(MessageLogic.EXTRA_MESSAGE_SID, AudioChatActivity.this.getIntent().getStringExtra(MessageLogic.EXTRA_MESSAGE_SID));
                            startActivity(intent);
                        }
                    }
                    AVControlLogic.getInstance(getApplicationContext()).stopAVMessageTip();
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
