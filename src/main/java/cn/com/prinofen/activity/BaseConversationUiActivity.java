package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.adapter.PrinofenExpressionPagerAdapter;
import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.filetransfer.FilePreViewActivity;
import cn.com.prinofen.model.ConversationBgBean;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.logic.BaseMessageLogic;
import cn.com.prinofen.logic.PGroupLogic;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ContactCardBuilder;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.MultiMediaPlayer;
import cn.com.prinofen.util.audio.AudioRecordThread;
import cn.com.prinofen.util.fetionmessage.MessageIntentBuilder;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.PrinofenExpressionViewPager;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import cn.com.prinofen.view.PullDownRefreshListView;

/**
 * The conversation screen that the one-to-one, group, public platform, device, bulk SMS, cloud
 * record and mail conversations share: title bar, message list, input bar (message or SMS mode),
 * attachment pager and the optional bars that are inflated from view stubs.
 * <p>
 * A subclass sets mTypeOfActivity and asks for the parts it needs with requestPrinofenFeature
 * before super.onCreate. After super.onCreate, mTarget and the views are set, the contact row
 * query (token 0) has been started, and the conversation's messages are being loaded.
 */
public abstract class BaseConversationUiActivity extends BaseConversationActivity implements View.OnClickListener,
        PrinofenExpressionPagerAdapter.ExpressionActionListener {

    /** The input bar: edit box, send button, message/SMS switch and emoticons. */
    public static final int FEATURE_INPUT = 1;
    /** The SMS-only input bar (bulk SMS). */
    public static final int FEATURE_SMS_INPUT = 2;
    /** The attachment pager and the voice entry of the input bar. */
    public static final int FEATURE_OPEN_API = 4;
    /** The public platform's custom menu replaces the input bar on request. */
    public static final int FEATURE_CUSTOM_MENU = 8;

    /** Messages per page; paging from the newest message backwards. */
    protected static final int PAGE_SIZE = 10;
    /** Token of the conversation's message query. */
    protected static final int TOKEN_CONVERSATION = 1001;

    // Ids of the view stubs that getViewStubView inflates.
    protected final int cloudwarning_layout = R.id.stub_conversation_cloud_warning;
    protected final int custom_menu_view_layout = R.id.stub_conversation_custom_menu_view;
    protected final int custom_menu_layout = R.id.stub_conversation_custom_menu;
    protected final int action_loading_layout = R.id.stub_conversation_action_loading;
    protected final int attention_status_layout = R.id.stub_conversation_attention_status;

    /** User id (or group uri) of the other side, from BaseMessageLogic.CONVERSATION_TARGET. */
    public String mTarget;
    /**
     * Kind of screen, read by the adapters: 1 bulk SMS, 2 one-to-one, 3 and 4 groups, 5 public
     * platform, 6 device, 7 mail.
     */
    public int mTypeOfActivity;
    /** Uri of the other side. */
    public String contactUri;
    /** Set while a pulled-down page is loading; the adapter clears it once it has scrolled. */
    public boolean isPullRefresh;

    protected String sid;
    protected String titleName;
    protected String targetCarrier;
    protected int carrierStatus;
    protected String smsOnline;
    protected boolean isFriend;
    protected boolean isBlackContact;
    protected boolean targetIsUnregister;
    protected boolean targetIsClosed;
    protected String myUri;
    protected String myNickName;
    protected String mySid;
    protected String myCarrier;
    protected int myCarrierStatus;
    protected String sSid;
    protected String pGroupUri;
    protected int bgID;
    protected boolean isFreeSms = true;
    protected boolean isBurnAfterReading;
    /** message_category of the conversation's messages (2 discussion group, 4 group, 5 public platform, 10 device). */
    protected int currentMessageCategory;
    /** Whether the public platform's custom menu stands in place of the input bar. */
    protected boolean isShowCustomDefineMenu;
    /** 1 message mode, 2 SMS mode. */
    protected int currentMsgMode = 1;
    protected int maxMsgLength = 5000;
    protected int maxSmsLength = 500;
    /** Messages that arrived or were sent since the screen opened. */
    protected int newMsgCount;
    protected boolean openExpression;
    protected boolean mShowOrHideBottomAudioLayout = true;
    protected boolean mScrollRecordStart;
    /** Rows from the end that a running jump scrolls to (see doGetNextPageRecorder). */
    protected int mScrollRecordCount;
    /** Text of the SMS being sent, for the limit dialogs. */
    protected String smsContent;

    protected Cursor mNameCursor;
    protected Cursor blackCursorContact;
    protected QueryHandler mQueryHandler;
    protected CursorAdapter mAdapter;
    protected MessageIntentBuilder mPrinofenMessageManager;
    protected View.OnClickListener mMessageBodyClickListener;
    protected Handler conversationHandler;
    protected final HashMap<String, AudioRecordThread> mAudioRecordThreadMap = new HashMap<String, AudioRecordThread>();

    protected LinearLayout mRootLinearLayout;
    public PullDownRefreshListView mConversationListView;
    /** The bottom of the screen: input bar, custom menu and attachment pager. */
    protected View bottomLayout;
    protected View mMessageView;
    protected EditText mMessageContentEditText;
    protected EditText mSmsContentEditText;
    protected View mSendButton;
    protected ImageView mChangeSMSView;
    protected View mAudioEntryView;
    protected View mOpenApiEntryView;
    protected View mMsgExpressIcon;
    protected View mRecordAudioButton;
    protected TextView mRecordAudioText;
    protected View mViewAutoSmsSwitch;
    /** Check box of the auto-SMS tip: whether unanswered messages go on as SMS. */
    protected CompoundButton mAutoSmsSwitch;
    protected View paddingRightView;
    protected PrinofenAudioToTextViewLayout mAudioToTextLayout;
    protected PrinofenOpenApiViewPager mOpenApiViewPager;
    protected PrinofenOpenApiViewPagerAdapter prinofenOpenApiViewPagerAdapter;
    /** The expression panel that the expression button opens (openExpression). */
    protected PrinofenExpressionViewPager mExpressionViewPager;
    protected ImageView mIvCustomMenu;
    protected LinearLayout mllFirstItem;
    protected LinearLayout mllSecondItem;
    protected LinearLayout mllThirdItem;
    protected LinearLayout mllForthItem;
    protected PopupWindow mPopFirst;
    protected PopupWindow mPopSecond;
    protected PopupWindow mPopThird;
    protected PopupWindow mPopForth;

    private int mFeatures;
    private int mPageNumber = 1;
    private ProgressDialogF mLoadingDialog;
    private MediaPlayer mAudioPlayer;
    private long mTimerClickTime;
    /** Sends the pictures that the album (ShowImageActivity) hands over while the screen is open. */
    private final BroadcastReceiver mSendPicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendPrinofenPicMessage(intent.getStringArrayListExtra("pathList"), "text/pic");
        }
    };
    /**
     * Hands the upload progress that the logic broadcasts on to the rows: a picture's or video's
     * percent (PGroupLogic.ACTION_PG_IMAGESENDPERCENT, from every chat's logic) and a file's bar
     * (BaseMessageLogic.LOAD_IMAGE_PERCENT).
     */
    private final BroadcastReceiver mPercentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter instanceof ConversationAdapter) {
                long id = intent.getLongExtra(BaseMessageLogic.SEND_PIC_ID, -1);
                long index = intent.getLongExtra(BaseMessageLogic.SEND_PIC_INDEX, 0);
                long max = intent.getLongExtra(BaseMessageLogic.SEND_PIC_MAX, 0);
                if (BaseMessageLogic.LOAD_IMAGE_PERCENT.equals(intent.getAction())) {
                    ((ConversationAdapter) mAdapter).showFilePercent(id, index, max);
                } else {
                    ((ConversationAdapter) mAdapter).showPercent(id, index, max);
                }
            }
        }
    };
    /** Player of the audio rows that the bubbles start, and the bubble that plays. */
    public final MultiMediaPlayer mOpenMediaPlayer = new MultiMediaPlayer();
    public View mClickPlayView;
    /** Proximity sensor, listened to while a bubble plays. */
    public SensorManager mSensorManager;
    public Sensor mSensor;
    /** Near the ear the playing audio goes on through the earpiece, away from it through the speaker. */
    public final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mClickPlayView != null && mOpenMediaPlayer.isPlaying()) {
                mOpenMediaPlayer.startPlayback(event.values[0] >= event.sensor.getMaximumRange());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // ---------------------------------------------------------------- what the subclasses give

    /** Title shown when no better name is known; subclasses refine it. */
    protected String getConversationTitle() {
        String title = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE");
        if (TextUtils.isEmpty(title)) {
            title = getRecentDisplayName(mTarget);
        }
        return TextUtils.isEmpty(title) ? (mTarget == null ? "" : mTarget) : title;
    }

    protected abstract CursorAdapter getConversationAdapter(Cursor cursor);

    protected abstract PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView();

    protected String getRecentDisplayName(String userId) {
        return null;
    }

    /** Action of the logic that sends this conversation's messages. */
    protected String getSendMessageAction() {
        return "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
    }

    protected View createTitleRightView() {
        return null;
    }

    protected boolean isNeedRoaming() {
        return false;
    }

    /** Target uri and message event of the messages that this conversation sends. */
    protected String[] getMsgInfos() {
        return new String[] {contactUri, "ForceOfflineMsg"};
    }

    /**
     * Sends a message through the logic of getSendMessageAction, to the uri and with the event of
     * getMsgInfos; text that was typed is cleared from the input box.
     */
    protected void sendPrinofenMessage(String content, boolean isText, String contentType) {
        Intent intent = newSendIntent();
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
        if (currentMsgMode == 2) {
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 1);
        }
        sendAction(intent);
        if (isText) {
            mMessageContentEditText.setText(null);
            mSmsContentEditText.setText(null);
        }
    }

    protected void sendPrinofenExMessage(String content, boolean isText, String contentType, Em emItem) {
        sendPrinofenMessage(content, isText, contentType);
    }

    protected void sendPrinofenPicMessage(List<String> imageList, String contentType) {
    }

    protected void sendPrinofenMediaMessage(String target, ObjectMsg object) {
    }

    protected void sendPrinofenSMSMessage(String content, boolean isText) {
        sendPrinofenMessage(content, isText, "text/plain");
    }

    protected void sendActionMsg(String content) {
    }

    protected void initMsgStatus() {
    }

    protected void initSmsStatus() {
    }

    protected void inviteVedioChat() {
    }

    protected void inviteAudioChat() {
    }

    protected void updateAudioPlayStatus(long msgId) {
    }

    public void deleteBurnReadMessage(View convertView, long msgId, int animationId, String msgType, int time) {
    }

    public boolean isDevice() {
        return false;
    }

    /** Voice message, first step: the message row has been created under timeStep. */
    public void sendAudioCreateMessage(long timeStep, String targetURI) {
    }

    public void sendAudioBodyMessage(byte[] buffer, int packageIndex, String conversationId) {
    }

    public void sendAudioFinishMessage(int packageSize, int retryCount, String conversationID, long timeStep,
            String url, long milliseconds) {
    }

    /** Called with each result of the conversation's message query. */
    protected void onQueryConversationComplete(Cursor cursor) {
    }

    /** Whether the input bar may switch to input mode 0 (messages) or 1 (SMS); the subclasses decide. */
    protected boolean canSwitchToInputMode(int msgMode) {
        return true;
    }

    /**
     * The input bar has switched to input mode 0 (messages) or 1 (SMS): the attachment pager is
     * emptied, and the subclasses add the abilities of the new mode.
     */
    protected void onInputModeSwitch(int curMode) {
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.removeAllAbility();
        }
    }

    // ---------------------------------------------------------------- features

    protected void requestPrinofenFeature(int feature) {
        mFeatures |= feature;
    }

    protected boolean hasPrinofenFeature(int feature) {
        return (mFeatures & feature) == feature;
    }

    protected void cleanPrinofenFeature() {
        mFeatures = 0;
    }

    protected void removeAllAbility() {
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.removeAllAbility();
        }
    }

    /** The SMS timer entry (ability 16) of the attachment pager was picked. */
    public void showSmsTimerDialog() {
    }

    /** Adds one ability (an attachment entry) to the pager; -1 stands for all preset ones. */
    protected void addAbility(int ability) {
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.addAbility(ability);
        }
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        Intent intent = getIntent();
        mTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        if (contactUri == null) {
            contactUri = intent.getStringExtra("CONVERSATION_TARGET_URI");
        }
        sid = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
        isBurnAfterReading = intent.getBooleanExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", false);

        setContentView(R.layout.activity_base_conversation);
        mRootLinearLayout = (LinearLayout) findViewById(R.id.conversation_root);
        mConversationListView = (PullDownRefreshListView) findViewById(R.id.conversation_listview);
        bottomLayout = findViewById(R.id.conversation_bottom_layout);
        mMessageView = findViewById(R.id.conversation_message_layout);
        mMessageContentEditText = (EditText) findViewById(R.id.conversation_edittext_content);
        mSmsContentEditText = (EditText) findViewById(R.id.conversation_sms_edittext);
        mSendButton = findViewById(R.id.conversation_button_send);
        mChangeSMSView = (ImageView) findViewById(R.id.conversation_bottom_change_sms);
        mAudioEntryView = findViewById(R.id.conversation_bottom_audio_entry);
        mOpenApiEntryView = findViewById(R.id.conversation_bottom_open_api);
        mMsgExpressIcon = findViewById(R.id.conversation_bottom_express);
        mRecordAudioButton = findViewById(R.id.conversation_record_audio_button);
        mRecordAudioText = (TextView) findViewById(R.id.conversation_record_audio_text);
        mViewAutoSmsSwitch = findViewById(R.id.conversation_auto_sms_switch);
        paddingRightView = findViewById(R.id.conversation_padding_right);
        mAutoSmsSwitch = (CompoundButton) findViewById(R.id.conversation_auto_sms_checkbox);
        mAudioToTextLayout = (PrinofenAudioToTextViewLayout) findViewById(R.id.conversation_audio_to_text);
        mOpenApiViewPager = (PrinofenOpenApiViewPager) findViewById(R.id.viewpager_openapi);
        mExpressionViewPager = (PrinofenExpressionViewPager) findViewById(R.id.conversation_expression_viewpager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        AppReceivers.register(this, mSendPicReceiver, new IntentFilter(ShowImageActivity.ACTION_SENDPICMESSAGE));
        IntentFilter percent = new IntentFilter(PGroupLogic.ACTION_PG_IMAGESENDPERCENT);
        percent.addAction(BaseMessageLogic.LOAD_IMAGE_PERCENT);
        AppReceivers.register(this, mPercentReceiver, percent);

        mSendButton.setOnClickListener(this);
        mChangeSMSView.setOnClickListener(this);
        mAudioEntryView.setOnClickListener(this);
        mOpenApiEntryView.setOnClickListener(this);
        mMsgExpressIcon.setOnClickListener(this);
        mChangeSMSView.setVisibility(View.GONE);
        mViewAutoSmsSwitch.setVisibility(View.GONE);
        mAutoSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrinofenConfig.UserShareStore.putBoolean("AUTO_SMS_INPUT", isChecked);
            }
        });
        mAudioToTextLayout.setVisibility(View.GONE);
        mAudioToTextLayout.setOnKedaListener(new PrinofenAudioToTextViewLayout.kedaListener() {
            @Override
            public void onEndOfSpeech() {
                mAudioToTextLayout.kedaChangeStatueToRecognizeing();
            }

            @Override
            public void onEnd() {
                if (!TextUtils.isEmpty(mAudioToTextLayout.getResult())) {
                    mMessageContentEditText.append(mAudioToTextLayout.getResult());
                }
                mAudioToTextLayout.kedaFinishAndReset();
            }
        });

        mMessageBodyClickListener = new View.OnClickListener() {
            /**
             * A row's body opens the screen of its kind (message_type): pictures the chat's picture
             * browser, burn-after-reading its reading screen, video its player, files their preview;
             * voice plays. Article cards and bills carry their card's address, which the browser
             * opens. Locations and online video and voice cards have no screen.
             */
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof String) {
                    startWebviewActivity((String) v.getTag());
                    return;
                }
                if (!(v.getTag() instanceof BaseConversationAdapter.MessageRecord)) {
                    return;
                }
                BaseConversationAdapter.MessageRecord record = (BaseConversationAdapter.MessageRecord) v.getTag();
                Intent open;
                switch (record.contentType) {
                    case 2:
                    case 10:
                        open = new Intent(BaseConversationUiActivity.this, BrowseImageActivity.class)
                                .putExtra(BrowseImageActivity.EXTRA_MD5, record.content)
                                .putExtra("EXTRA_TARGET", mTarget)
                                .putExtra(BrowseImageActivity.EXTRA_ISMULTIPIC_BROWSE, record.contentType == 10)
                                .putExtra(BrowseImageActivity.EXTRA_MULTIPIC_LIST, record.content)
                                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", record.timestamp)
                                .putExtra("cn.com.prinofen.logic.BaseLogic.SSIC", Account2.getCredential())
                                .putExtra("cloud_conversation", isCloudRecord);
                        break;
                    case 9:
                        open = new Intent(BaseConversationUiActivity.this, BurnAfterReadingAudioActivity.class)
                                .putExtra("sendFlag", record.sendFlag).putExtra("savePath", record.extra)
                                .putExtra("target", mTarget).putExtra("senderUserId", record.extra2)
                                .putExtra("formatContent", record.content).putExtra("_id", record.timestamp)
                                .putExtra("targetUri", contactUri);
                        break;
                    case 12:
                        open = new Intent(BaseConversationUiActivity.this, VideoPlayActivity.class)
                                .putExtra(VideoPlayActivity.ID, record.timestamp).putExtra("cloud_conversation", isCloudRecord);
                        break;
                    case 25:
                    case 26:
                        open = new Intent(BaseConversationUiActivity.this, FilePreViewActivity.class)
                                .putExtra("MESSAGE_ID", record.timestamp).putExtra("cloud_conversation", isCloudRecord)
                                .putExtra("CONVERSATION_TARGET_URI", contactUri);
                        break;
                    case 11:
                        playAudioMessage(record);
                        return;
                    default:
                        return;
                }
                startActivity(open);
            }
        };
        mQueryHandler = new QueryHandler(getContentResolver(), this);
        conversationHandler = new ConversationHandler(this);
        mPrinofenMessageManager = new MessageIntentBuilder(mTarget, contactUri, titleName);
        mConversationListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doGetNextPageRecorder(mPageNumber + 1, 0);
            }
        });

        initMyInfo();
        initTargetInfo();
        initInputPageView();
        mAdapter = getConversationAdapter(null);
        mConversationListView.setAdapter(mAdapter);

        titleName = getConversationTitle();
        mPrinofenMessageManager.setTargetName(titleName);
        setTitle(titleName);
        PrinofenConversationTitleRightContextView contextView = onCreatePrinofenTitleRightContextView();
        if (contextView != null) {
            requestWindowTitle(true, contextView);
        } else {
            View rightView = createTitleRightView();
            if (rightView != null) {
                requestWindowTitle(true, rightView);
            }
        }
    }

    /** The first query starts once the subclass's onCreate has found its views: its answer may come at once. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        queryConversation();
    }

    /**
     * The open conversation is read: its unread count goes to 0, and it is the chat whose new
     * messages NotifyReceiver leaves out of the notification, as for the nearby chat
     * (BesideChannelHelper).
     */
    @Override
    protected void onResume() {
        super.onResume();
        showConversationBackground();
        App.getInstance().removeStoreValue(mTarget);
        if (clearUnreadCount() > 0) {
            App.getInstance().updateNotification(false);
        }
    }

    /**
     * Shows behind the messages the background that ConversationBackgroundManagerActivity set for this conversation,
     * else the one set for all conversations; none for the default one or a picture that can't be read.
     */
    private void showConversationBackground() {
        ConversationBgBean background = mApp.resolverWrapper.getSessionBackground(mTarget);
        Bitmap picture = background == null || TextUtils.isEmpty(background.bgPath) ? null
                : BitmapFactory.decodeFile(background.bgPath);
        Drawable before = mRootLinearLayout.getBackground();
        mRootLinearLayout.setBackgroundDrawable(picture == null ? null : new BitmapDrawable(getResources(), picture));
        mApp.resolverWrapper.recycleDrawable(before);
    }

    @Override
    protected void onPause() {
        App.getInstance().removeStoreValue(null);
        clearUnreadCount();
        super.onPause();
    }

    private int clearUnreadCount() {
        if (TextUtils.isEmpty(mTarget)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        return getContentResolver().update(ProviderUris.CONVERSATION_URI, values, "target=? AND unread_count>0",
                new String[] {mTarget});
    }

    @Override
    protected void onDestroy() {
        if (mNameCursor != null) {
            mNameCursor.close();
            mNameCursor = null;
        }
        for (PopupWindow pop : new PopupWindow[] {mPopFirst, mPopSecond, mPopThird, mPopForth}) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
        closeLoadingDialog();
        stopAudioMessage();
        mOpenMediaPlayer.releasePlayer();
        mSensorManager.unregisterListener(mSensorEventListener);
        unregisterReceiver(mSendPicReceiver);
        unregisterReceiver(mPercentReceiver);
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    /** Reads the signed-in user's row: own uri, nick name and carrier. */
    private void initMyInfo() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.userUri,
                    new String[] {"uri", "nick_name", "carrier", "carrier_status", "sid"}, "_id=?",
                    new String[] {String.valueOf(getUserId(-1))}, null);
            if (cursor != null && cursor.moveToFirst()) {
                myUri = cursor.getString(0);
                myNickName = cursor.getString(1);
                myCarrier = cursor.getString(2);
                myCarrierStatus = cursor.getInt(3);
                mySid = cursor.getString(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Reads the other side's contact row; no row means a stranger. */
    private void initTargetInfo() {
        if (TextUtils.isEmpty(mTarget)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.contactUri,
                    new String[] {"uri", "sid", "carrier", "carrier_status", "sms_online_status"}, "user_id=?",
                    new String[] {mTarget}, null);
            isFriend = cursor != null && cursor.moveToFirst();
            if (isFriend) {
                if (TextUtils.isEmpty(contactUri)) {
                    contactUri = cursor.getString(0);
                }
                if (TextUtils.isEmpty(sid)) {
                    sid = cursor.getString(1);
                }
                targetCarrier = cursor.getString(2);
                carrierStatus = cursor.getInt(3);
                smsOnline = cursor.getString(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Shows the input bar that the requested features ask for, in the current mode. */
    protected void initInputPageView() {
        boolean input = hasPrinofenFeature(FEATURE_INPUT);
        boolean smsInput = hasPrinofenFeature(FEATURE_SMS_INPUT);
        boolean openApi = hasPrinofenFeature(FEATURE_OPEN_API);
        mMessageView.setVisibility(input || smsInput ? View.VISIBLE : View.GONE);
        mSendButton.setVisibility(input || smsInput ? View.VISIBLE : View.GONE);
        mMessageContentEditText.setVisibility(input ? View.VISIBLE : View.GONE);
        mSmsContentEditText.setVisibility(smsInput && !input ? View.VISIBLE : View.GONE);
        mAudioEntryView.setVisibility(openApi ? View.VISIBLE : View.GONE);
        mOpenApiEntryView.setVisibility(openApi ? View.VISIBLE : View.GONE);
        mMsgExpressIcon.setVisibility(input ? View.VISIBLE : View.GONE);
        mRecordAudioButton.setVisibility(View.GONE);
        mOpenApiViewPager.setVisibility(View.GONE);
        // the SMS input's abilities (initSmsStatus) live in the same pager
        if ((openApi || smsInput) && prinofenOpenApiViewPagerAdapter == null) {
            mOpenApiViewPager.setOnOpenApiItemClickListener(new PrinofenOpenApiViewPager.OnOpenApiItemClickListener() {
                @Override
                public void onOpenApiItemClick(int which) {
                    // The pager adapter reports the timer entry twice for one tap, so a repeat
                    // within half a second opens no second dialog.
                    long now = SystemClock.uptimeMillis();
                    if (which == 16 && now - mTimerClickTime > 500) {
                        mTimerClickTime = now;
                        showSmsTimerDialog();
                    } else if (which == 8) { // business cards of picked friends
                        startActivityForResult(new Intent(BaseConversationUiActivity.this, SelectContactsExpandActivity.class)
                                .putExtra(SelectContactsExpandActivity.EXTRA_SOURCE, 7)
                                .putExtra(SelectContactsExpandActivity.SELECTED_MODE, 5), 111);
                    } else if (which == 9) { // voice to text in place of the pages
                        mOpenApiViewPager.setVisibility(View.GONE);
                        mAudioToTextLayout.setVisibility(View.VISIBLE);
                    } else if (which == 4) { // the chat again, in or out of its burn-after-reading mode
                        startActivity(new Intent(getIntent()).putExtra(BaseMessageLogic.IS_BURN_AFTER_READING,
                                !isBurnAfterReading));
                        finish();
                    }
                }
            });
            PrinofenOpenApiViewPagerAdapter.ConversationInfo info = new PrinofenOpenApiViewPagerAdapter.ConversationInfo();
            info.userId = mTarget;
            info.sid = sid;
            info.activity = this;
            prinofenOpenApiViewPagerAdapter = new PrinofenOpenApiViewPagerAdapter(this, info, mTypeOfActivity,
                    mOpenApiViewPager);
            mOpenApiViewPager.setViewPagerAdapter(prinofenOpenApiViewPagerAdapter);
        }
        if (smsInput && !input) {
            currentMsgMode = 2;
        }
        mMessageContentEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
                currentMsgMode == 2 ? maxSmsLength : maxMsgLength)});
        if (currentMsgMode == 2) {
            initSmsStatus();
        } else {
            initMsgStatus();
        }
    }

    // ---------------------------------------------------------------- messages

    /** Starts the query of the newest mPageNumber pages of the conversation's messages. */
    protected void queryConversation() {
        if (TextUtils.isEmpty(mTarget)) {
            return;
        }
        // a message's rows come with their picture, voice or file columns (the adapter reads them)
        String table = isCloudRecord ? "cloud_message" : "message_view";
        mQueryHandler.cancelOperation(TOKEN_CONVERSATION);
        mQueryHandler.startQuery(TOKEN_CONVERSATION, null,
                isCloudRecord ? ProviderUris.cloudMessageUri : ProviderUris.messageViewUri, null,
                "target=? AND _id IN (SELECT _id FROM " + table + " WHERE target=? ORDER BY _id DESC LIMIT ?)",
                new String[] {mTarget, mTarget, String.valueOf(mPageNumber * PAGE_SIZE)}, "_id ASC");
    }

    /**
     * Loads the conversation up to page pageNumber; scrollPosition rows from the end are brought
     * into view once the rows are there (0 keeps the reading position).
     */
    protected void doGetNextPageRecorder(int pageNumber, int scrollPosition) {
        if (pageNumber <= mPageNumber) {
            mConversationListView.onRefreshComplete();
            return;
        }
        isPullRefresh = true;
        if (mAdapter instanceof ConversationAdapter) {
            // The adapter keeps the reading position from the rows that were there before.
            ConversationAdapter adapter = (ConversationAdapter) mAdapter;
            adapter.setPreviousDataCount(adapter.getCount());
            adapter.setIsNextPage(true);
        }
        mPageNumber = pageNumber;
        mScrollRecordStart = scrollPosition > 0;
        mScrollRecordCount = scrollPosition;
        queryConversation();
    }

    /** Scrolls the list to its last row. */
    protected void positionListView() {
        positionListViewPostDelayed(0);
    }

    /** Scrolls the list to its last row after delay milliseconds. */
    protected void positionListViewPostDelayed(int delay) {
        mConversationListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mConversationListView.setSelection(mAdapter.getCount() - 1);
                }
            }
        }, delay);
    }

    private void onConversationQueryComplete(Cursor cursor) {
        if (isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        mConversationListView.onRefreshComplete();
        if (mAdapter == null) {
            mAdapter = getConversationAdapter(cursor);
            mConversationListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(cursor);
        }
        onQueryConversationComplete(cursor);
    }

    /**
     * Plays the audio of a message row (its saved file), or stops it when it is the one playing.
     * The adapter marks the playing row; updateAudioPlayStatus is told when playing ends.
     */
    protected void playAudioMessage(BaseConversationAdapter.MessageRecord record) {
        final long messageId = record.timestamp;
        boolean same = mAdapter instanceof BaseConversationAdapter
                && ((BaseConversationAdapter) mAdapter).getMessae_ID_playing() == messageId;
        stopAudioMessage();
        if (same || TextUtils.isEmpty(record.extra)) {
            return;
        }
        mAudioPlayer = new MediaPlayer();
        try {
            mAudioPlayer.setDataSource(record.extra);
            mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudioMessage();
                    updateAudioPlayStatus(messageId);
                }
            });
            mAudioPlayer.prepare();
            mAudioPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopAudioMessage();
            return;
        }
        setPlayingMessage(messageId);
    }

    /** Stops the audio message that plays, if any. */
    protected void stopAudioMessage() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        setPlayingMessage(-1);
    }

    private void setPlayingMessage(long messageId) {
        if (mAdapter instanceof BaseConversationAdapter) {
            ((BaseConversationAdapter) mAdapter).setMessae_ID_playing(messageId);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** The list follows new rows only while its last row is in view. */
    private boolean isAtBottom() {
        return mAdapter == null || mConversationListView.getLastVisiblePosition() >= mAdapter.getCount() - 2;
    }

    /** A message has arrived or been sent; the list scrolls down if it was at the bottom. */
    protected void doUpdateUIForNewMsg() {
        if (isAtBottom()) {
            positionListViewPostDelayed(300);
        }
    }

    /**
     * The newest message (content of contentType from nickName) has come in; the list is brought
     * to it when the user is not reading older messages.
     */
    protected void positionListViewBottom(String content, int contentType, String nickName,
            BaseConversationAdapter adapter) {
        if (isAtBottom() || adapter == null) {
            positionListViewPostDelayed(300);
        }
    }

    /**
     * Hook for a message that has just been received (isSend false) or sent to target (isSend
     * true); the subclasses react to its content.
     */
    protected void getNewMessage(String content, int contentType, boolean isSend, String target) {
    }

    /** Puts the cursor behind the text that was left in the input box. */
    protected void selectDraft() {
        Editable text = mMessageContentEditText.getText();
        if (text != null && text.length() > 0) {
            mMessageContentEditText.requestFocus();
            mMessageContentEditText.setSelection(text.length());
        }
    }

    /**
     * Whether a carrier code names a virtual operator on China Mobile's network (codes that start
     * with CMCC but are not CMCC itself).
     */
    protected boolean isVirtualMobile(String carrier) {
        return carrier != null && carrier.startsWith("CMCC") && !"CMCC".equals(carrier);
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.progress_dispose_hint_waiting));
    }

    public void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialogF(this);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** The whole cloud record of the conversation was deleted: the local copy goes, and so does the screen. */
    protected void deleteCloudMsgOnExit() {
        if (!TextUtils.isEmpty(mTarget)) {
            getContentResolver().delete(ProviderUris.cloudMessageUri, "target=?", new String[] {mTarget});
        }
        finish();
    }

    /**
     * Resends a message that failed: the logic of getSendMessageAction sends its row (RE_SEND_MESSAGE
     * with the row's "_id") again, from the content, type and target stored in it.
     */
    public void resendMessage(int messageId, String nickName) {
        Intent intent = newSendIntent();
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", true);
        intent.putExtra("_id", messageId);
        sendAction(intent);
    }

    /** The action of getSendMessageAction with the conversation's target, uri, event and sender. */
    private Intent newSendIntent() {
        String[] infos = getMsgInfos();
        Intent intent = new Intent(getSendMessageAction());
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", infos[0]);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", infos[1]);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
        intent.putExtra("CONVERSATION_SOURCE", myUri);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", titleName);
        return intent;
    }

    /** Offers a message as an SMS: the input bar goes to SMS mode with the message's text. */
    public void handleMessageTransSms(long messageId) {
        handleMessageTransSms(messageId, null);
    }

    public void handleMessageTransSms(long messageId, String fileName) {
        String text = fileName;
        if (TextUtils.isEmpty(text)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(ProviderUris.messageUri, new String[] {"content"}, "_id=?",
                        new String[] {String.valueOf(messageId)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    text = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (currentMsgMode != 2) {
            changeMessageMode(2);
            onInputModeSwitch(1);
        }
        mMessageContentEditText.setText(text);
        mMessageContentEditText.setSelection(mMessageContentEditText.getText().length());
    }

    /** The audio of a message failed to load: the list asks the adapter to bind it again. */
    public void reloadAudioFile(long conversationId) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The audio of a row failed to play: its file is loaded again, as reloadAudioFile does, by
     * binding the rows anew.
     */
    public void loadMultimedia(String url, String savePath, String nickname, boolean force) {
        reloadAudioFile(0);
    }

    /** Sid of the signed-in user. */
    protected String getUserSid() {
        return mySid;
    }

    public String getTarget() {
        return mTarget;
    }

    /**
     * A group member was picked to be mentioned; the subclass has put the name in the input box,
     * which gets the focus and the keyboard with the cursor at the end.
     */
    public void addMemberNameToMsg(GroupMember member) {
        mMessageContentEditText.requestFocus();
        mMessageContentEditText.setSelection(mMessageContentEditText.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mMessageContentEditText, 0);
        }
    }

    // ---------------------------------------------------------------- input bar

    /** Switches the input bar between message (1) and SMS (2) mode. */
    protected void changeMessageMode(int msgMode) {
        currentMsgMode = msgMode;
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.removeAllAbility();
        }
        mMessageContentEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
                msgMode == 2 ? maxSmsLength : maxMsgLength)});
        if (msgMode == 2) {
            initSmsStatus();
        } else {
            initMsgStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSendButton) {
            String content = (mSmsContentEditText.getVisibility() == View.VISIBLE ? mSmsContentEditText
                    : mMessageContentEditText).getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            if (currentMsgMode == 2) {
                smsContent = content;
                if (isNeedShowNotFreeSmsDialog()) {
                    final String text = content;
                    showNotFreeSmsDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isFreeSms = true;
                            sendPrinofenSMSMessage(text, true);
                        }
                    });
                } else {
                    sendPrinofenSMSMessage(content, true);
                }
            } else {
                sendPrinofenMessage(content, true, "text/plain");
            }
        } else if (v == mChangeSMSView) {
            // Input mode 0 is the message mode (currentMsgMode 1), input mode 1 the SMS mode (2).
            // The button switches where the screen made it clickable; elsewhere the screen's
            // canSwitchToInputMode, its guard for a switch by direction, decides.
            int mode = currentMsgMode == 2 ? 0 : 1;
            if (mChangeSMSView.isClickable() || canSwitchToInputMode(mode)) {
                changeMessageMode(mode == 1 ? 2 : 1);
                onInputModeSwitch(mode);
            }
        } else if (v == mOpenApiEntryView) {
            boolean show = mOpenApiViewPager.getVisibility() != View.VISIBLE;
            if (show) {
                hideKeyboard();
                openExpression = false;
                mExpressionViewPager.setVisibility(View.GONE);
            }
            mAudioToTextLayout.setVisibility(View.GONE);
            mOpenApiViewPager.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (v == mAudioEntryView) {
            mShowOrHideBottomAudioLayout = !mShowOrHideBottomAudioLayout;
            boolean audio = !mShowOrHideBottomAudioLayout;
            if (audio) {
                hideKeyboard();
            }
            mRecordAudioButton.setVisibility(audio ? View.VISIBLE : View.GONE);
            mMessageContentEditText.setVisibility(audio ? View.GONE : View.VISIBLE);
        } else if (v == mMsgExpressIcon) {
            openExpression = !openExpression;
            if (openExpression) {
                hideKeyboard();
                mOpenApiViewPager.setVisibility(View.GONE);
                mAudioToTextLayout.setVisibility(View.GONE);
                mExpressionViewPager.setPageViewData(PrinofenExpressionViewPager.currentpage);
            }
            mExpressionViewPager.setVisibility(openExpression ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * What the attachment panel's screens hand back: the camera's picture (101) goes to its
     * preview (102), whose edited picture is sent, as are a location (103), picked friends' cards
     * (111) and a recorded video (112).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            mOpenApiViewPager.getAdapter().openCameraPreview(false);
        } else if (requestCode == 102 && data != null) {
            sendPrinofenPicMessage(Collections.singletonList(data.getStringExtra("EXTRA_EDITED_URI")), "text/pic");
        } else if (requestCode == 103 && data != null) {
            String address = data.getStringExtra("ADDRESS");
            float latitude = data.getFloatExtra("LATITUDE", -1f);
            float longitude = data.getFloatExtra("LONGITUDE", -1f);
            if (latitude != -1f && longitude != -1f) {
                sendPrinofenMessage(MessageObjectUtil.buildObjectWithAttrs("LOCATION", null, null,
                        latitude + "," + longitude, null, null, null, getString(R.string.tips_location, address), null,
                        address, null, null, null, null, null), false, "text/location");
            }
        } else if (requestCode == 111 && data != null) {
            for (Integer id : data.getIntegerArrayListExtra(SelectContactsExpandActivity.SELECTED_CONTACT)) {
                sendContactCard(id);
            }
        } else if (requestCode == 112 && data != null) {
            Intent intent = newSendIntent();
            intent.putExtra(BaseMessageLogic.EXTRA_MESSAGE_CONTENT_TYPE, "text/video");
            intent.putExtra(BaseMessageLogic.EXTRA_AUDIO_MSG_OBJ,
                    (CardMessage) data.getSerializableExtra("VIDEOOBJ"));
            sendAction(intent);
        }
    }

    /** Sends the card of a friend, from the friend's contact row. */
    private void sendContactCard(int userId) {
        Cursor cursor = getContentResolver().query(ProviderUris.contactUri,
                new String[] {"nick_name", "local_name", "sid", "mobile_no", "uri"}, "user_id=?",
                new String[] {String.valueOf(userId)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                sendPrinofenMessage(ContactCardBuilder.buildCard(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)), false, "text/card");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------------------------------------------------------- expression panel

    /**
     * An expression was picked: a plain emoticon goes into the input box, a shop or sound
     * expression is sent at once as its short cut and its id behind the dynamic marker.
     */
    @Override
    public void clickPrinofenExpression(int parentId, int viewType, String source, Em em) {
        if (EmotionParser.getInstance(this).emotionMap.containsKey(em.getmName())) {
            SpannableString emoticon = new SpannableString(em.getmName());
            EmotionParser.getInstance(this).applyEmotionSpans(emoticon, 1);
            mMessageContentEditText.getText().insert(Math.max(0, mMessageContentEditText.getSelectionStart()), emoticon);
        } else {
            sendPrinofenExMessage(em.getmTip() + BaseMessageLogic.DYNAMIC_PIC_SPLITE + em.getmId(), false,
                    "3".equals(em.getmType()) ? "text/ceaudio" : "text/plain", em);
        }
    }

    /** The delete cell removes the emoticon or the character before the cursor. */
    @Override
    public void clickDeleteButton() {
        int end = Math.max(0, mMessageContentEditText.getSelectionStart());
        String before = mMessageContentEditText.getText().toString().substring(0, end);
        int start = end - 1;
        for (String name : EmotionParser.getInstance(this).emotionMap.keySet()) {
            if (before.endsWith(name)) {
                start = Math.min(start, end - name.length());
            }
        }
        if (start >= 0) {
            mMessageContentEditText.getText().delete(start, end);
        }
    }

    @Override
    public void callBackDynamicImagePath(int parentId, Em em, View expressionItemView) {
    }

    @Override
    public void dissmisPopWindow() {
    }

    /** A charged SMS asks first, unless SMS is free for this user. */
    protected boolean isNeedShowNotFreeSmsDialog() {
        return !isFreeSms;
    }

    protected void showNotFreeSmsDialog(DialogInterface.OnClickListener onOk) {
        new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.dialog_title_alert)
                .setMessage(R.string.activity_conversation_send_charge_sms_hint)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Opens a link from a message in the in-app browser. */
    public void startWebviewActivity(String url) {
        Intent intent = new Intent(this, AmsBrowserActivity.class);
        intent.putExtra(AmsBrowserActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    /**
     * Returns the view that the stub stubId inflates, with the id inflatedId; it is inflated the
     * first time.
     */
    protected View getViewStubView(int stubId, int inflatedId) {
        View view = findViewById(inflatedId);
        if (view == null) {
            ViewStub stub = (ViewStub) findViewById(stubId);
            stub.setInflatedId(inflatedId);
            view = stub.inflate();
        }
        return view;
    }

    /** The attachment pager of the input bar. */
    protected PrinofenOpenApiViewPager getMeAutoViewPager() {
        return mOpenApiViewPager;
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the base screen's queries; token 0 is the other side's row, which becomes mNameCursor. */
    public static class QueryHandler extends AsyncQueryHandler {
        private final WeakReference<BaseConversationUiActivity> mActivity;

        public QueryHandler(ContentResolver resolver, BaseConversationUiActivity activity) {
            super(resolver);
            mActivity = new WeakReference<BaseConversationUiActivity>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The cursor is filled here, once, before the adapter's thread and this one read it, as
            // Android's query thread fills it before it hands it over; the host here hands it
            // over unfilled, and two threads that fill one cursor at once break its window.
            if (cursor != null) {
                cursor.getCount();
            }
            BaseConversationUiActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            if (token == TOKEN_CONVERSATION) {
                activity.onConversationQueryComplete(cursor);
            } else if (token == 0) {
                if (activity.mNameCursor != null) {
                    activity.mNameCursor.close();
                }
                activity.mNameCursor = cursor;
                activity.titleName = activity.getConversationTitle();
                activity.setTitle(activity.titleName);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Handler given to the adapters for their multi-select ("more") mode: 0 enters it and hides the
     * input bar, 5 leaves it; 3 and 4 tell whether anything is selected.
     */
    private static class ConversationHandler extends Handler {
        private final WeakReference<BaseConversationUiActivity> mActivity;

        ConversationHandler(BaseConversationUiActivity activity) {
            mActivity = new WeakReference<BaseConversationUiActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseConversationUiActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.hideKeyboard();
                    activity.mMessageView.setVisibility(View.GONE);
                    activity.mOpenApiViewPager.setVisibility(View.GONE);
                    break;
                case 5:
                    if (activity.mAdapter instanceof BaseConversationAdapter) {
                        ((BaseConversationAdapter) activity.mAdapter).isMoreOption = false;
                        activity.mAdapter.notifyDataSetChanged();
                    }
                    activity.mMessageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
