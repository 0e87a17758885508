/*
 * Shows one chat session on screen and routes everything the user does in it. The session comes
 * from the intent extras, or is built for an address-book contact, and its messages are bound to a
 * ConversationAdapter. updateUI is the central refresh: it runs displayTitle and checkToolbar,
 * picks the length filter, and may change the numeric session type and call itself again. Sends go
 * through ConversationManager, and results return asynchronously through onLogicEventUI, keyed by
 * event source and action code. Shared fields such as mCurrentIMSession, mCurrentContact and the
 * menu flags that setMenu recomputes link these paths, so setMenu must run before those flags are
 * read.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.audio.RecorderThread;
import cn.com.prinofen.android.audio.VoiceRecorder;
import cn.com.prinofen.android.audio.record.ConversationListener;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.ToolbarActionListener;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.interfaces.ClusterChangeListener;
import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.RichTextClickListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.RichFileHandler;
import cn.com.prinofen.android.logic.clipboard.ClipboardHelper;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.logic.transfer.DownloadTask2;
import cn.com.prinofen.android.logic.transfer.MessageEvent;
import cn.com.prinofen.android.logic.transfer.MessageEventPayload;
import cn.com.prinofen.android.logic.transfer.MessageSendEvent;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.ConversationAdapter;
import cn.com.prinofen.android.ui.adapters.IPCallListAdapter;
import cn.com.prinofen.android.ui.adapters.RichTextParserAdapter;
import cn.com.prinofen.android.ui.view.GuideDialog;
import cn.com.prinofen.android.ui.view.Panel;
import cn.com.prinofen.android.ui.view.ParticipantCountListener;
import cn.com.prinofen.android.ui.view.ParticipantEditText;
import cn.com.prinofen.android.ui.view.dialogs.DialogActionListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenExpressionDialog;
import cn.com.prinofen.android.ui.view.dialogs.SmsBibleDialog;
import cn.com.prinofen.android.ui.view.gif.EmotionEditText;
import cn.com.prinofen.android.ui.view.gif.EmotionParser;
import cn.com.prinofen.android.ui.view.gif.EmotionPasteListener;
import cn.com.prinofen.core.client.ClientCore;
import cn.com.prinofen.core.client.model.BaseSession;
import cn.com.prinofen.core.client.model.BuddyInfo2;
import cn.com.prinofen.core.client.model.ChatMessage;
import cn.com.prinofen.core.client.model.Cluster;
import cn.com.prinofen.core.client.model.Contact;
import cn.com.prinofen.core.client.model.IMSession;
import cn.com.prinofen.core.data.model.SmsBibleMessage;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.core.client.util.PrinofenUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 对话界面
 */
public class ConversationActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, View.OnCreateContextMenuListener, View.OnTouchListener, AbsListView.OnScrollListener,
		ConversationListener, ToolbarActionListener, ContactChangeListener, RichTextClickListener, ListDialogListener,
		ClusterChangeListener, InputDialogListener2, DialogCallback, DialogActionListener, EmotionPasteListener,
		ParticipantCountListener {

	/**
	 * Extra key for a display name that, when non-empty, replaces the contact's own name in the
	 * title (read in doInit, used by getShowName and displayDirectViewInfo).
	 */
	public final static String ACTIVITY_KEY_SYSTEM_CONTACT_NAME = "cn.com.prinofen.android.ui.activities.ConversationActivity.ACTIVITY_KEY_SYSTEM_CONTACT_NAME";
	/**
	 * Extra key that carries the session id; doInit also writes the id back into the activity's
	 * intent under this key, because initChatRecords and systemConversationUpgrade read it from
	 * getIntent().
	 */
	public final static String CONVERSATION_ID = "CONTACT_KEY_IMSESSION";
	/** 从云备份中下载缩略图确认框 */
	private static final int DIALOG_GET_CLOUD_THUMBNAIL_CONFIRM = 10;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds a checkbox dialog for each, passing
	 * the id back as the callback id, and onCheckBoxDialogOK switches on that id to act on the
	 * confirmation.
	 */
	private static final int DIALOG_NOT_ACCEPT_FETIONSMS = 4;
	private static final int DIALOG_TO_UTUSER_NORMAL_MSG = 5;
	private static final int DIALOG_UTUSER_TO_CMCC_MSG_ADDBUDDY = 30;
	private static final int DIALOG_UTUSER_TO_NORMAL_MSG = 7;
	private static final int DIALOG_UTUSER_TO_NORMAL_MSG_CONFIRM = 31;
	private static final int DIALOG_UTUSER_TO_NORMAL_SEND_CMCC_MSG = 9;
	private static final int DIALOG_UTUSER_TO_NORMAL_SEND_UT_MSG = 8;
	/** 图片的guid */
	public final static String IMAGE_GUID = "image_guid";
	/**
	 * Page size used when loading stored chat records; it matches the 100-message threshold used
	 * elsewhere for trimming and for showing the header button.
	 */
	private final static int PAGESIZE = 100;
	/** 打开相册 标示 */
	private final static int REQUEST_CODE_BROWSE_IMAGE = 11;
	/** 查看聊天记录 */
	private final static int REQUEST_CODE_CHAT_RECORD = 14;
	/** 打开相机 标示 */
	private final static int REQUEST_CODE_CREATE_IMAGE = 12;
	/** 打开图片浏览 标示 */
	private final static int REQUEST_CODE_IMAGE_SHOW = 13;
	/**
	 * Bundle key under which cameraPicturePath is kept across activity recreation, so a camera
	 * result that arrives after a restart can still find its file.
	 */
	private final static String SAVECAMERAPATH = "cameraPath";
	/**
	 * Extra key under which the image preview returns the thumbnail path that is sent along with
	 * the image message.
	 */
	public final static String THUMBNAIL_PATH = "thumbail_filePath";
	/** 菜单定制代码 */
	private final static int sendMsgMENU = -250;
	static float mCloserValue = -1;
	static float mFartherValue = -1;
	/**
	 * The only two MIME types checkPicture accepts; any file whose extension maps to another type
	 * is rejected with a toast.
	 */
	private static String IMAGEJPEG = "image/jpeg";
	private static String IMAGEPNG = "image/png";
	private String contentForShare;
	private LinearLayout conversationLayout;
	private View headerView;
	/**
	 * The intercom popup and its inner views are created lazily in popIntercomWindow;
	 * closeIntercomWindow stops the animation and clears both the animation and the window to
	 * null.
	 */
	PopupWindow intercomWindow;
	AnimationDrawable intercomeAnim;
	TextView intercomeTime;
	private LinearLayout intercomeView;
	/**
	 * Created once in doInit or initChatRecords and reused; systemConversationUpgrade replaces it
	 * with a fresh adapter when the session changes identity.
	 */
	ConversationAdapter mAdapter;
	/** 选择联系人按钮 */
	private ImageView mAddTarget;
	/** 联系人对话对象 */
	private String mAddressUserName;
	private View mAudioPlayModeIcon;
	/** 加载记录按钮 */
	private Button mButtonGetRecord;
	/** 发送按钮 */
	private Button mButtonSend;
	ImageView mContactHead;
	private Panel mConversationToolbar;
	private ImageView mConverstionCall;
	private ImageView mConverstionPeoplesChat;
	/** 当前群组 */
	private Cluster mCurrentCluster;
	/** 当前联系人 */
	private Contact mCurrentContact;
	/** 当前ImSession */
	IMSession mCurrentIMSession;
	/** 当前短信宝典内容 */
	private SmsBibleMessage mCurrentSmsBibleMsg;
	/** 消息编辑框 */
	private EmotionEditText mEditTextContent;
	/** 表情输入对话框 */
	private PrinofenExpressionDialog mExpressionDialog;
	/**
	 * Title bitmap chosen by session type in displayTitle; it is only shown when mPortrait is
	 * null.
	 */
	private Bitmap mImgTitle;
	private ProgressBar mIntercomLoading;
	/** 是否是1对1信息 */
	private boolean mIs1v1msg;
	/** 是否是通讯录对象 */
	private boolean mIsAddressListUser;
	/** 是否语音模式 */
	private boolean mIsAudioMode;
	/** 发送状态是否提示该状态下的信息 */
	private boolean mIsHint;
	/**
	 * Set from the chat record activity's result; when true and the reload then returns no records
	 * (action 15), the session's messages are cleared.
	 */
	private boolean mIsNeedDeleteRecord;
	/**
	 * Set to true by updateCurrentSession or resetCurrentSession when an event carries the current
	 * session id; it is not reset afterwards in this class.
	 */
	private boolean mIsNeedUpdate;
	/** 拨打菜单按钮 */
	private boolean mIsShowMenuCallPhone;
	/** 查看聊天记录按钮 */
	private boolean mIsShowMenuClearRecord;
	/** 群组信息 */
	private boolean mIsShowMenuClusterInfo;
	/** 飞信短信通道 */
	private boolean mIsShowMenuPrinofenSMS;
	/** 好友信息 */
	private boolean mIsShowMenuFriendInfo;
	/** 邀请别人进入群组按钮 */
	private boolean mIsShowMenuInviteToCluster;
	/** 邀请别人进入对话按钮 */
	private boolean mIsShowMenuInviteToSession;
	/** 查看成员按钮 */
	private boolean mIsShowMenuParticipantDetails;
	/** 语音播放 */
	private boolean mIsShowMenuVoicePlay;
	/** 是否已经提示联系人状态 */
	private boolean mIsShowToast;
	/** 当前列表类 */
	private ListView mListViewMessages;
	private IPCallListAdapter mMakeCall;
	private Button mMicOver;
	private TextView mMood;
	/**
	 * Single-element filter arrays built in doInit from the configured limits; updateUI swaps one
	 * of them onto the edit box according to the session type.
	 */
	private InputFilter.LengthFilter[] mMsgLengthFilter;
	private ImageView mNormalSMS;
	private ParticipantEditText mParticipantEditText;
	private Bitmap mPortrait;
	private RichTextParserAdapter mRichTextTelOption;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	private TextView mSessionTitle;
	private TextView mSessionType;
	/** 表情按钮 */
	private ImageView mSmilies;
	private SmsBibleDialog mSmsBibleDialog;
	private InputFilter.LengthFilter[] mSmsLengthFilter;
	private TextView mSystemMSG;
	/**
	 * Non-null while the intercom countdown runs; updateConversation checks it to keep a newly
	 * arrived voice message from auto-playing during recording.
	 */
	private CountDownTimer mTimer;
	private LinearLayout mToolbarMic;
	private LinearLayout mToolbarPic;
	private LinearLayout mToolbarSMS;
	private LinearLayout mToolbarSMSbible;
	/** 账户属性 */
	private UserProperties mUserProperties;
	MediaPlayer mediaPlayer;
	private ImageView microphone;
	private LinearLayout multismsEdittext;
	/**
	 * Set while building dialog 13; onItemClick reads it to decide whether list position 1 means
	 * camera (no cloud entry) or the cloud image picker.
	 */
	private boolean noCloud;
	/**
	 * Message whose audio is playing or was last toggled; onPressPlay resets a different previous
	 * one to state 1, and closeMediaPlayer and onCompletion clear it.
	 */
	private ChatMessage playingMsg;
	private VoiceRecorder recorder;
	private RecorderThread recorderThread;
	private RichFileHandler richFileHandle;
	/**
	 * Set by onRichTextClick_All and consumed by the next checkToolbar call, which then skips its
	 * whole toolbar refresh once and clears the flag.
	 */
	private volatile boolean richTextClicked;
	/**
	 * True from playMedia until completion or close; menu item 125 and setAudioPlayMode only touch
	 * the sensor and player while it is true.
	 */
	boolean isPlaying = false;
	/** 表情 */
	private final Map caches = new HashMap();
	/** 标题栏文字 */
	private String mStrTitle = "";
	/** 标题栏对方状态 */
	private String mStrTitle1 = "";
	/**
	 * Empty until doInit or initChatRecords reads the id; compared by equals against event
	 * payloads, so it must never be null.
	 */
	private String mCurrImsessionId = "";
	final ConversationManager mConversationLogic = PortraitManager.getConversationLogic();
	private final String NEXT_LINE = "\n";
	/**
	 * Defaults of 400 and 180 characters; doInit overrides each only when AppSettings returns a
	 * value greater than zero.
	 */
	private int mMaxMsgLength = 400;
	private int mMaxSmsLength = 180;
	private final String mAddBuddyText = "加为好友";
	private final String mAddressListText = "(通讯录联系人)";
	private String cameraPicturePath = "";
	/** 上传图片URI路径 */
	private Uri uploadUri = null;
	/**
	 * Upload queue of image guids in the order images were confirmed; it is always locked together
	 * with sendMap, which maps each guid to its ChatMessage (null until the send-complete event
	 * supplies it).
	 */
	private LinkedList guidlocalList = new LinkedList();
	private HashMap sendMap = new HashMap();
	/**
	 * Downloads started from onPressDisplay; entries leave on completion or failure, and all are
	 * cancelled when the session gains more than one participant (event 703).
	 */
	private LinkedList downloadReqList = new LinkedList();
	/**
	 * Adapter position picked for the context menu; -1 means none, and delSingleHistoryMessage
	 * does nothing unless it is zero or more.
	 */
	int mCurPosition = -1;
	/**
	 * Timer for repeated sends; sendMsgLoop cancels it and makes a new one each time, since a
	 * cancelled java.util.Timer cannot schedule further tasks.
	 */
	Timer timerToDo = new Timer();
	int sendMSGtime = 0;
	/**
	 * Index into sendMsgTypeStr, advanced modulo its length by the send menu item: 0 to 1 to 2 to
	 * 0. onClick maps 0 to one send, 1 to 100 sends every 2 s, 2 to 30 sends every 60 s.
	 */
	private int sendMsgType = 0;
	private final String[] sendMsgTypeStr = new String[] { "单条发送", "100次2s", "30次60s" };
	/**
	 * Proximity listener, registered only while audio plays with the speaker setting on and
	 * unregistered on completion, failure, stop, or when the setting is toggled during playback.
	 */
	SensorEventListener mSensorListener = new ProximitySensorListener(this);

	/**
	 * 初始化聊天纪录
	 * 
	 * @param intent
	 *            intent
	 */
	private void initChatRecords(final Intent intent) {
		// Session list is refreshed first, then the id from the extras is resolved; with no extras
		// or an unknown id, only the share-content step at the end runs and the list stays as it
		// was.
		ConversationManager.refreshSessions();

		final Bundle bundle = intent.getExtras();
		if (null != bundle) {
			this.mCurrImsessionId = bundle.getString(ConversationActivity.CONVERSATION_ID);
			this.mCurrentIMSession = ConversationManager.findSession(this.mCurrImsessionId);

			if (null != this.mCurrentIMSession) {
				closeSmsBibleDialog();

				if (AppContext.isChatRecordSession(this.mCurrentIMSession)) {
					// With 100 or more messages the header button appears and the in-memory list
					// is cut to 100; with fewer, stored records are requested (retain true) and
					// arrive later as action 15.
					if (this.mCurrentIMSession.getMessageCount() >= 100) {

						// 获得会话消息记录数目
						if (this.mCurrentIMSession.getMessageCount() >= 100) {
							// 如果消息记录大于100条则显示控制按钮
							this.mButtonGetRecord.setVisibility(View.VISIBLE);

							// 本地只保留100条记录显示
							mCurrentIMSession.trimMessages(100);
						}

					} else {
						// 获取此会话的消息列表(最近100条消息)
						this.getChatRecords(0, PAGESIZE, true);

						this.mButtonGetRecord.setVisibility(View.GONE);
					}

				} else {
					this.mButtonGetRecord.setVisibility(View.GONE);
				}

				// The adapter is created only once and reused across onNewIntent; later calls just
				// replace its data and listeners.
				if (this.mAdapter == null) {
					this.mAdapter = new ConversationAdapter(findViewById(R.id.layout_conversation), this, caches);
					if (mUserProperties != null) {
						mAdapter.setMyUri(mUserProperties.getUri());
					}
					this.mListViewMessages.setAdapter(this.mAdapter);
				}

				this.mAdapter.setData(this.mCurrentIMSession);
				this.mAdapter.setOnClickLinstener(this);
				this.mAdapter.setOnCreateContextMenuLinstener(this);

				this.updateConversation();

				// 设置缓存中的草稿信息
				String draft = mCurrentIMSession.getDraft();
				// A stored draft is parsed again so emotion codes render as images, and the cursor
				// moves to its end.
				if (draft != null && draft.length() > 0) {
					Spannable spannable = ToastUtils.parseEmotions(findViewById(R.id.layout_conversation), this,
							draft.getBytes(), caches);
					mEditTextContent.setText(spannable);
					mEditTextContent.setSelection(spannable.length());
				}
			}
		}
		// Runs even when the session wasn't found, so shared text is still placed in the input
		// box.
		showShareContent(intent);
	}

	/**
	 * 初始化聊天
	 */
	private void initConversation() {
		// Makes this session active and refreshes the screen before any greeting is sent.
		ConversationManager.setActiveSession(this.mCurrentIMSession);
		this.updateUI();

		// 初始化聊天时打招呼
		if (mCurrentIMSession.getGreetContact() != null) {
			// The greeting goes out once: the greet contact is cleared right after, so later calls
			// don't resend it. getSmsBibleMsgId also consumes any pending bible message id.
			mConversationLogic.sendMessage(mCurrentIMSession, getString(R.string.say_hi), getSmsBibleMsgId(), null,
					null);
			mCurrentIMSession.setGreetContact((Contact) null);
		}
	}

	/**
	 * 单展用户设置对话页面
	 */
	private void displayDirectViewInfo() {

		// Only types 17 and 4 are handled; for any other type the method just refreshes
		// mUserProperties.
		mUserProperties = getApp().getConnection();

		if (17 == this.mCurrentIMSession.getType() || 4 == this.mCurrentIMSession.getType()) {

			this.mIs1v1msg = false;

			String[] cons = this.mCurrentIMSession.getParticipants();

			// 查看Session中是否有该联系人
			if (this.mCurrentContact == null) {
				// Uses the first participant, so the session must have at least one when no
				// contact was set beforehand.
				this.mCurrentContact = this.mCurrentIMSession.getContact(cons[0]);
			}

			if (this.mCurrentContact == null) {
				currentContactErr();
			} else {
				// 如果当前联系人是通讯录好友
				if (this.mIsAddressListUser) {

					mContactHead.setImageResource(R.drawable.default_contact_system);
					String name = TextUtils.isEmpty(this.mAddressUserName) ? this.mCurrentContact.getDisplayName()
							: this.mAddressUserName;
					this.mSessionTitle.setText(name);
					this.mSessionType.setText(mAddressListText);
				} else {
					this.mSystemMSG.setText(R.string.str_normal_sms);
				}

				// Email-account users get a status line that depends on login state and a
				// disabled, hint-free input box; others get type-specific status text and the
				// native-SMS hint.
				if (mUserProperties != null && mUserProperties.isEmailUser()) {
					if (PortraitManager.getLoginManager().isOnline()) {
						this.mSystemMSG.setText(R.string.str_direct_sms_email_address);
					} else {
						this.mSystemMSG.setText(R.string.str_not_online_yourself);
					}

					this.mEditTextContent.setEnabled(false);
					this.mEditTextContent.setHint("");
				} else {
					if (17 == this.mCurrentIMSession.getType()) {
						if (AppContext.isCmccNumber(this.mCurrentContact.getMobileNo())) {
							this.mSystemMSG.setText(R.string.str_direct_sms);
						} else {
							this.mSystemMSG.setText(R.string.str_normal_sms);
						}
					}

					this.mEditTextContent.setHint(R.string.str_hint_conversation_native_sms);
				}
				// Every successful path ends in text mode: status line shown, intercom hidden,
				// audio mode off and the edit box visible.
				this.mSystemMSG.setVisibility(View.VISIBLE);
				this.intercomeView.setVisibility(View.GONE);
				this.setSendMessageLayoutVisibility(false);
				this.mEditTextContent.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 显示当前会话的标题信息
	 */
	private void displayTitle() {
		// The loop exists so case 3 can change the session type to 7 and run the switch again;
		// every other path leaves through the final break or a return. Example: type 3 with an
		// email-account user sets type 7, and the second pass renders it as case 7.
		while (this.mCurrentIMSession != null) {
			// Title text and image are reset on each pass so nothing from a previous pass carries
			// over.
			this.mStrTitle = "";
			this.mStrTitle1 = "";
			this.mImgTitle = null;
			String tmp;

			// 标题栏系统信息共享显示区
			this.mSystemMSG.setText("");

			// 根据会话类型选择不同的显示风格
			switch (this.mCurrentIMSession.getType()) {
			case 1:
			case 7:

				// 获取ImSession 成员信息
				String[] fromUris = this.mCurrentIMSession.getParticipants();
				// Participant count picks the layout: 0 only clears the 1v1 flag, 1 renders that
				// single contact, and any larger count renders a multi-user chat title.
				switch (fromUris.length) {
				case 0:
					this.mIs1v1msg = false;
					break;
				case 1:

					// 获取当前联系人信息
					this.mCurrentContact = this.mCurrentIMSession.getContact(fromUris[0]);

					if (null == this.mCurrentContact) {
						currentContactErr();
						this.mIs1v1msg = false;

					} else {
						int cPState = this.mCurrentContact.getClientType();
						this.mIs1v1msg = true;
						this.mStrTitle = getShowName();
						this.mMood.setText(this.mCurrentContact.getMood());

						if (this.mPortrait == null) {
							this.mPortrait = BitmapFactory.decodeResource(this.getResources(),
									R.drawable.default_contact_prinofen);
						}

						// Input is enabled unless the contact is blocked; the chain below then
						// takes the first match in order: SMS friend, blocked, status 2, presence
						// 600, presence 100, client type 5, presence 400, matching client info,
						// offline.
						this.setEditTextInput(!this.mCurrentContact.isBlocked());
						if (this.mCurrentContact.isSmsFriend()) {
							// 关系类型是短信
							this.mSystemMSG.setText(R.string.str_prinofen_sms_send_remind);
							this.mEditTextContent.setHint(R.string.str_hint_conversation_free_sms);
						} else if (this.mCurrentContact.isBlocked()) {
							// 黑名单
							this.mSystemMSG.setText(getString(R.string.str_is_in_black_list));
							this.mEditTextContent.setHint("");
						} else if (this.mCurrentContact.getStatus() == 2) {
							this.currentContactErr();
							this.mEditTextContent.setHint("");
						} else if (this.mCurrentContact.getPresence() == 600) {
							tmp = " (" + getString(R.string.menu_myState_busy) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
							this.mSystemMSG.setText(getString(R.string.str_busy_cant_reply));
							this.mEditTextContent.setHint("");
						} else if (this.mCurrentContact.getPresence() == 100) {
							tmp = " (" + getString(R.string.menu_myState_leave) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
							this.mSystemMSG.setText(getString(R.string.str_leave_cant_reply));
							this.mEditTextContent.setHint("");
						} else if (cPState == 5) {
							// 飞聊
							tmp = " (" + getString(R.string.str_feiliao_online) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
							this.mSystemMSG.setText("");
							this.mEditTextContent.setHint("");
						} else if (this.mCurrentContact.getPresence() == 400) {
							// 计算机在线
							if (cPState == 0) {
								tmp = " (" + getString(R.string.str_computer_online) + ")";
								this.mStrTitle1 = this.mStrTitle1 + tmp;
							} else if (cPState == 4 || cPState == 1) {
								// Phone online
								tmp = " (" + getString(R.string.str_phone_online) + ")";
								this.mStrTitle1 = this.mStrTitle1 + tmp;
							} else if (cPState == 2) {
								// wap online
								tmp = " (" + getString(R.string.str_wap_online) + ")";
								this.mStrTitle1 = this.mStrTitle1 + tmp;
							}

							// 清除系统消息
							this.mSystemMSG.setText("");
							this.mEditTextContent.setHint("");
						} else if (this.mCurrentContact.getClientInfo().equals("0.0:0:0")) {
							// 短信在线
							if (this.mCurrentContact.getAuthStatus() == 0) {
								tmp = " (" + getString(R.string.cluster_identity_apply) + ")";
								this.mStrTitle1 = this.mStrTitle1 + tmp;
								this.mSystemMSG.setText("");
								this.mEditTextContent.setHint("");
							} else {
								tmp = " (" + getString(R.string.str_sms_online) + ")";
								this.mStrTitle1 = this.mStrTitle1 + tmp;
								if (AppContext.isSmsRestricted()) {
									this.mEditTextContent.setHint("");
									this.mSystemMSG.setText(R.string.str_not_online_cant_reply);
								} else {
									this.mSystemMSG.setText(getString(R.string.str_normal_sms_offline));
								}
							}

						} else if (this.mCurrentContact.isOffline()) {
							// 处于离线状态
							tmp = " (" + getString(R.string.menu_myState_offline) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
							this.mSystemMSG.setText(getString(R.string.str_not_online_cant_reply));
							this.mEditTextContent.setHint("");
						} else {
							// 清除系统消息
							this.mSystemMSG.setText("");
						}
					}
					break;
				// Three or more participants: no portrait, status line hidden, and the multi-user
				// title and session icon.
				default:
					this.mPortrait = null;
					this.mIs1v1msg = false;
					this.mSystemMSG.setVisibility(View.GONE);
					this.mSystemMSG.setText("");
					this.mStrTitle = getString(R.string.menu_multiuser_operate_chat);
					this.mImgTitle = BitmapFactory.decodeResource(getResources(), R.drawable.session);
					this.mMood.setText("");
					this.mEditTextContent.setHint("");
					break;
				}

				break;
			// Types 2 and 5 differ only in the hint; both need the cluster found by peer id,
			// otherwise the method returns before any title is set.
			case 2:
			case 5:
				this.mEditTextContent.setHint("");
				if (this.mCurrentIMSession.getType() == 5) {
					this.mEditTextContent.setHint(R.string.str_hint_conversation_free_sms);
				}

				this.mIs1v1msg = false;
				this.mImgTitle = BitmapFactory.decodeResource(getResources(), R.drawable.default_cluster);

				// clusterPic may return a bitmap at once; if it returns null the default cluster
				// image stays, and the callback can update the head view later.
				final Cluster cluster = ClusterManager.findCluster(this.mCurrentIMSession.getPeerId());
				if (null != cluster) {
					this.mCurrentCluster = cluster;
					// 下载群图像
					final Bitmap bitmap = clusterPic(this.mCurrentCluster, this.mContactHead);
					if (null != bitmap) {
						this.mImgTitle = bitmap;
					}

					this.mStrTitle = this.mCurrentCluster.getName();
				} else {
					// Leaving here skips the title, head image and offline handling below.
					return;
				}

				break;
			case 3:
				// For non-cmcc or email-account users type 3 is rewritten to 7 and the loop
				// re-runs.
				if (this.mUserProperties != null
						&& (this.mUserProperties.isNonCmccUser() || this.mUserProperties.isEmailUser())) {
					// 切换会话类型后重新显示
					this.mCurrentIMSession.setType(7);
					continue;
				}

				// 获取ImSession 成员信息
				String[] uris = this.mCurrentIMSession.getParticipants();

				// 获得当前联系人信息
				this.mCurrentContact = this.mCurrentIMSession.getContact(uris[0]);

				if (this.mCurrentContact == null) {
					this.mIs1v1msg = false;
					this.currentContactErr();
					break;
				}

				int state = this.mCurrentContact.getClientType();
				this.mIs1v1msg = true;
				this.mStrTitle = getShowName();
				// Avatar comes from AvatarUtils for this type instead of the default portrait used
				// in case 1.
				this.mImgTitle = AvatarUtils.getAvatar(new ContactItem(this.mCurrentContact), AppContext.getContext());

				// 关系类型是短信
				if (this.mCurrentContact.isSmsFriend()) {
					tmp = " (" + getString(R.string.str_sms_online) + ")";
					this.mStrTitle1 = this.mStrTitle1 + tmp;

				} else if (!this.mCurrentContact.isBlocked() && this.mCurrentContact.getStatus() != 2) {
					// Presence branches only run for a contact who is not blocked and not status
					// 2; the offline check after them runs regardless and overrides status text
					// and hint.
					if (this.mCurrentContact.getPresence() == 600) {
						tmp = " (" + getString(R.string.menu_myState_busy) + ")";
						this.mStrTitle1 = this.mStrTitle1 + tmp;
						this.mSystemMSG.setText(getString(R.string.str_busy_cant_reply));
					} else if (this.mCurrentContact.getPresence() == 100) {
						tmp = " (" + getString(R.string.menu_myState_leave) + ")";
						this.mStrTitle1 = this.mStrTitle1 + tmp;
						this.mSystemMSG.setText(getString(R.string.str_leave_cant_reply));
					} else if (state == 5) {
						// 飞聊
						tmp = " (" + getString(R.string.str_feiliao_online) + ")";
						this.mStrTitle1 = this.mStrTitle1 + tmp;
						this.mSystemMSG.setText("");
					} else if (this.mCurrentContact.getPresence() == 400) {
						// 计算机在线
						if (state == 0) {
							tmp = " (" + getString(R.string.str_computer_online) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
						} else if (state == 4 || state == 1) {
							// Phone online
							tmp = " (" + getString(R.string.str_phone_online) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
						}

						// 清除系统消息
						this.mSystemMSG.setText("");
					} else if (this.mCurrentContact.getClientInfo().equals("0.0:0:0")) {
						if (this.mCurrentContact.getAuthStatus() == 0) {
							tmp = " (" + getString(R.string.cluster_identity_apply) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
						} else {
							tmp = " (" + getString(R.string.str_sms_online) + ")";
							this.mStrTitle1 = this.mStrTitle1 + tmp;
						}
					}
				}
				// Offline sets the offline suffix, notice and offline-message hint; otherwise the
				// status and hint depend on whether the contact is an SMS friend.
				if (this.mCurrentContact.isOffline()) {
					// 处于离线状态
					tmp = " (" + getString(R.string.menu_myState_offline) + ")";
					this.mStrTitle1 = this.mStrTitle1 + tmp;
					this.mSystemMSG.setText(R.string.str_not_online_cant_reply);
					this.mEditTextContent.setHint(R.string.str_hint_conversation_offline_message);
				} else {
					if (mCurrentContact.isSmsFriend()) {
						this.mSystemMSG.setText(this.getString(R.string.str_prinofen_sms_send_remind));
					} else {
						this.mSystemMSG.setText(R.string.str_send_msg_by_sms);
					}
					this.mEditTextContent.setHint(R.string.str_hint_conversation_free_sms);
				}
				this.mMood.setText(this.mCurrentContact.getMood());
				break;
			case 4:
			case 17:
				// Address-book and direct types are fully handled there; returning skips the
				// shared title, head image and offline code.
				this.displayDirectViewInfo();
				return;
			case 6:
				this.mEditTextContent.setHint(R.string.str_hint_conversation_free_sms);
				this.mPortrait = null;
				this.mIs1v1msg = false;
				this.mSystemMSG.setText("");
				this.mSystemMSG.setVisibility(View.GONE);
				this.mStrTitle = getString(R.string.menu_multiuser_operate_multiuser_sms);
				this.mImgTitle = BitmapFactory.decodeResource(getResources(), R.drawable.immulti);
				this.mMood.setText("");
				break;
			case 10:
				this.mIs1v1msg = false;
				this.mStrTitle = getString(R.string.str_system_msg);
				this.mSystemMSG.setText("");
				this.mSystemMSG.setVisibility(View.GONE);
				this.mImgTitle = BitmapFactory.decodeResource(getResources(), R.drawable.imsys);
				break;
			default:
				break;
			}

			// Suffix text accumulated in mStrTitle1 goes in the smaller type label.
			mSessionTitle.setText(mStrTitle);
			mSessionType.setText(mStrTitle1);

			// Contact portrait wins over the type image; changeHeadImg may then load the real
			// portrait for 1v1 chats.
			if (this.mPortrait != null)
				this.mContactHead.setImageBitmap(this.mPortrait);
			else
				this.mContactHead.setImageBitmap(this.mImgTitle);

			changeHeadImg();

			// When not online, the listed types get the not-online notice; for types 1, 3, 7 or 17
			// with a non-email mobile number and a cmcc or non-cmcc account, the session becomes
			// type 4 and is redrawn by displayDirectViewInfo.
			if (PortraitManager.getLoginManager().getStatus() != PresenceStatus.ONLINE
					&& (this.mCurrentIMSession.getType() == 1 || this.mCurrentIMSession.getType() == 2
							|| this.mCurrentIMSession.getType() == 3 || this.mCurrentIMSession.getType() == 4
							|| this.mCurrentIMSession.getType() == 5 || this.mCurrentIMSession.getType() == 6
							|| this.mCurrentIMSession.getType() == 7 || this.mCurrentIMSession.getType() == 17)) {
				this.mSystemMSG.setText(this.getString(R.string.str_not_online_yourself));
				if (this.mCurrentContact != null
						&& !PrinofenUtil.isEmail(this.mCurrentContact.getMobileNo())
						&& (this.mCurrentIMSession.getType() == 1 || this.mCurrentIMSession.getType() == 3
								|| this.mCurrentIMSession.getType() == 7 || this.mCurrentIMSession.getType() == 17)) {
					UserProperties tempUp = getApp().getConnection();
					if (tempUp != null && (tempUp.isNonCmccUser() || tempUp.isCmccUser())) {
						this.mCurrentIMSession.setType(4);
						this.displayDirectViewInfo();
					}
				}
			}
			// Leaves the while loop after one normal pass.
			break;
		}
	}

	/**
	 * Shared handler for a missing or invalid contact: status notice (made rich when online so its
	 * link calls back into onUrlClick), one toast per activity via mIsShowToast, type forced to 7,
	 * default head, SMS and mic disabled. It needs mCurrentIMSession to be non-null.
	 */
	private void currentContactErr() {
		if (PortraitManager.getLoginManager().isOnline()) {
			this.mSystemMSG.setText(R.string.str_not_you_friend);
			DialogFactory.setRichText(this.mSystemMSG, this.mSystemMSG.getText().toString(), this);
		} else {
			this.mSystemMSG.setText(R.string.str_not_you_friend_offline);
		}

		this.mMood.setText("");

		if (null != this.mCurrentContact) {
			this.mCurrentContact.setMood("");
		}

		if (this.mIsShowToast == false) {
			ToastUtils.showToastById(R.string.str_not_you_friend_offline, true);
			this.mIsShowToast = true;
		}

		this.mCurrentIMSession.setType(7);

		this.mContactHead.setImageResource(R.drawable.default_contact_prinofen);

		// 联系人非法也不能发短信
		this.mToolbarSMS.setEnabled(false);
		this.mToolbarMic.setEnabled(false);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_conversation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Title widths depend on orientation, so they are recomputed; the expression dialog is
		// rebuilt, being dismissed first and shown again only if it was visible.
		super.onConfigurationChanged(newConfig);
		setNickNameTextViewLength();
		final boolean isShow = mExpressionDialog.isShowing();
		if (isShow) {
			mExpressionDialog.dismiss();
		}
		mExpressionDialog = new PrinofenExpressionDialog(this, caches);
		mExpressionDialog.setOnItemClick(this);
		if (isShow) {
			mExpressionDialog.show();
		}
	}

	@Override
	public void doInitFindView() {
		// Only looks up views and wires the list header and footer; the adapter is set later in
		// doInit or initChatRecords, after the header and footer are added.
		this.mListViewMessages = (ListView) findViewById(R.id.listview_messages);

		this.mContactHead = (ImageView) findViewById(R.id.imageview_photo);
		this.mEditTextContent = (EmotionEditText) findViewById(R.id.edittext_content);
		this.mMood = (TextView) findViewById(R.id.textview_mood);
		this.mMood.setSelected(true);

		this.mSessionTitle = (TextView) findViewById(R.id.textview_name);
		this.mSessionType = (TextView) findViewById(R.id.textview_name_type);
		this.mSystemMSG = (TextView) findViewById(R.id.textview_system_message);
		this.mSystemMSG.setSelected(true);

		this.mButtonSend = (Button) findViewById(R.id.button_send);
		this.mSmilies = (ImageView) findViewById(R.id.imageview_smilies);

		// 表情框
		this.conversationLayout = (LinearLayout) findViewById(R.id.layout_conversation);

		// 多短信发送
		this.multismsEdittext = (LinearLayout) findViewById(R.id.multisms_edittext);
		this.mParticipantEditText = (ParticipantEditText) findViewById(R.id.target_text);
		this.mParticipantEditText.setParticipantCountChangeListener(this);

		this.mAddTarget = (ImageView) findViewById(R.id.add_recipient);

		// 标题栏拨打电话，邀请好友加入多用户成员
		this.mConverstionCall = (ImageView) findViewById(R.id.imageview_conversation_call);
		this.mConverstionPeoplesChat = (ImageView) findViewById(R.id.imageview_conversation_peoples_chatting);
		this.mAudioPlayModeIcon = findViewById(R.id.imageview_audio_play_mode);

		// 飞信短信
		this.mNormalSMS = (ImageView) findViewById(R.id.imageview_toolbar_smsormsg);
		this.intercomeView = (LinearLayout) findViewById(R.id.imageview_loudspeaker);

		// Footer and header are added before any setAdapter call, since older ListView versions
		// reject header views added afterwards.
		final View footerView = ToastUtils.getInflater().inflate(R.layout.listview_footer_view_message_list, null);
		this.mListViewMessages.addFooterView(footerView);
		this.headerView = ToastUtils.getInflater().inflate(R.layout.listview_header_view_message_list, null);

		// 查看聊天记录按钮
		this.mButtonGetRecord = (Button) this.headerView.findViewById(R.id.button_conversation_listview_header);
		// The record button starts hidden; initChatRecords shows it once the session holds 100 or
		// more messages.
		this.mListViewMessages.addHeaderView(this.headerView);
		this.mButtonGetRecord.setVisibility(View.GONE);
		this.mButtonGetRecord.setOnClickListener(this);

		// Toolbar
		this.mToolbarMic = (LinearLayout) findViewById(R.id.toolbar_mic);
		this.mToolbarSMS = (LinearLayout) findViewById(R.id.toolbar_sms);
		this.mToolbarSMSbible = (LinearLayout) findViewById(R.id.toolbar_smsbible);
		this.mToolbarPic = (LinearLayout) findViewById(R.id.toolbar_pic);
		this.mConversationToolbar = (Panel) findViewById(R.id.conversation_toolbar);

	}

	@Override
	public void doInit() {

		// Account properties are read first, since the address-book branch and the adapter's own
		// URI depend on them.
		this.mUserProperties = getApp().getConnection();

		Intent conversationIntent = getIntent();
		Bundle bundle = conversationIntent.getExtras();

		this.mAddressUserName = this.getIntent().getStringExtra(ConversationActivity.ACTIVITY_KEY_SYSTEM_CONTACT_NAME);

		if (bundle != null) {
			// 是否来自通讯录
			if (bundle.containsKey("type")) {
				// A "type" extra of 17 marks a launch from the address book; the contact then
				// arrives serialized under "obj".
				this.mIsAddressListUser = (bundle.getInt("type") == 17);

				// 如果是通讯录好友为其单独创建一个1对1会话
				if (this.mIsAddressListUser) {
					this.mUserProperties = getApp().getConnection();
					this.mCurrentContact = Contact.fromBytes(bundle.getByteArray("obj"));

					// 判断是否是通讯录用户
					if (mCurrentContact != null) {
						// Recomputed: the contact stays an address-book user only if its URI is an
						// email or starts with neither sip: nor tel: (case-insensitive). Example:
						// "tel:123" gives false, so the id-based path below runs.
						this.mIsAddressListUser = PrinofenUtil.isEmail(this.mCurrentContact.getUri())
								|| (!this.mCurrentContact.getUri().toLowerCase().startsWith("sip:") && !this.mCurrentContact
										.getUri().toLowerCase().startsWith("tel:"));
					}

					if (mIsAddressListUser) {
						// Session is keyed by mobile number: created as type 17 if missing;
						// otherwise its single participant is replaced when different, a hidden
						// session is unhidden, and changes are pushed with updateSession(..., 5).
						mCurrentIMSession = ConversationManager.findSession(mCurrentContact.getMobileNo());
						if (mCurrentIMSession == null) {
							mCurrentIMSession = ConversationManager.createSession(17, mCurrentContact);
						} else if (mCurrentIMSession.isHidden()) {
							// 不是同一个人，重新设置会话成员
							if (!mCurrentIMSession.getParticipants()[0].equals(mCurrentContact.getMobileNo())) {
								mCurrentIMSession.clearParticipants();

								mCurrentIMSession.addParticipant(this.mCurrentContact.getMobileNo(), this.mCurrentContact);
							}

							mCurrentIMSession.setHidden(false);

							ClientCore.getInstance().updateSession(this.mCurrentIMSession, 5);
						} else if (!mCurrentIMSession.getParticipants()[0].equals(mCurrentContact.getMobileNo())) {
							// 不是同一个人，重新设置会话成员
							mCurrentIMSession.clearParticipants();

							mCurrentIMSession.addParticipant(this.mCurrentContact.getMobileNo(), this.mCurrentContact);
							ClientCore.getInstance().updateSession(this.mCurrentIMSession, 5);
						}

						// Emotion cache is cleared before the first adapter is built, so it starts
						// empty.
						if (this.mAdapter == null) {
							this.caches.clear();
							this.mAdapter = new ConversationAdapter(findViewById(R.id.layout_conversation), this, caches);
							if (mUserProperties != null) {
								mAdapter.setMyUri(mUserProperties.getUri());
							}
							this.mListViewMessages.setAdapter(this.mAdapter);
						}

						// The id goes into the intent so initChatRecords, which reads getIntent(),
						// resolves the session just created or found.
						this.mCurrImsessionId = mCurrentIMSession.getId();
						bundle.putString(ConversationActivity.CONVERSATION_ID, this.mCurrImsessionId);
						this.getIntent().putExtra(ConversationActivity.CONVERSATION_ID, mCurrImsessionId);

						// Type is finalised by account kind: a cmcc account keeps the type unless
						// the number is non-cmcc (then 4), a non-cmcc account always gets 4, and
						// any other account gets 17.
						UserProperties tempUp = getApp().getConnection();
						if (tempUp.isCmccUser()) {
							if (!AppContext.isCmccNumber(this.mCurrentContact.getMobileNo())) {
								this.mCurrentIMSession.setType(4);
							}
						} else if (tempUp.isNonCmccUser()) {
							this.mCurrentIMSession.setType(4);
						} else {
							this.mCurrentIMSession.setType(17);
						}
					}
				}
			}

			// 非通讯录中的联系人
			if (!this.mIsAddressListUser) {
				// Normal launches read the session id and any shared text straight from the
				// extras.
				this.mCurrImsessionId = bundle.getString(ConversationActivity.CONVERSATION_ID);
				this.contentForShare = bundle.getString("activity_content_conversation_share");
			}
		}

		this.registerForContextMenu(this.mListViewMessages);

		this.mButtonSend.setOnClickListener(this);
		this.mSmilies.setOnClickListener(this);
		this.mExpressionDialog = new PrinofenExpressionDialog(this, caches);
		this.mExpressionDialog.setOnItemClick(this);
		this.mConverstionCall.setOnClickListener(this);
		this.mConverstionPeoplesChat.setOnClickListener(this);

		// A configured limit of zero or less keeps the defaults of 400 and 180.
		int length;

		if ((length = AppSettings.getMaxMessageLength()) > 0)
			this.mMaxMsgLength = length;
		if ((length = AppSettings.getMaxSmsLength()) > 0)
			this.mMaxSmsLength = length;

		this.mMsgLengthFilter = new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(mMaxMsgLength) };
		this.mSmsLengthFilter = new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(mMaxSmsLength) };

		this.mEditTextContent.setPasteListener(this);
		this.mListViewMessages.setOnScrollListener(this);
		this.mListViewMessages.setOnTouchListener(this);
		mContactHead.setOnClickListener(this);
		mAddTarget.setOnClickListener(this);

		// Must run after the listeners above and before richFileHandle.setSession, since it can
		// change mCurrentIMSession.
		this.initChatRecords(getIntent());
		recorder = new VoiceRecorder();

		intercomeView.setOnClickListener(this);

		this.mMakeCall = new IPCallListAdapter();
		this.mSmsBibleDialog = new SmsBibleDialog(this, this.mConversationLogic);

		this.mToolbarMic.setOnClickListener(this);
		this.mToolbarSMS.setOnClickListener(this);
		this.mToolbarSMSbible.setOnClickListener(this);
		this.mToolbarPic.setOnClickListener(this);

		initSensor();

		this.richFileHandle = RichFileHandler.getInstance();
		this.richFileHandle.setSession(this.mCurrentIMSession);

		// initTitleButtons calls setMenu, so the session and contact must already be resolved
		// here.
		initTitleButtons();

		// 首次进入1对1会话时显示引导
		if (mCurrentIMSession.getType() == 1 && AppSettings.getBoolean("show_guide_session_1v1", true)) {
			// Guide shown for type 1 sessions while "show_guide_session_1v1" is true;
			// GuideDismissHandler is notified when it closes.
			GuideDialog guideDialog = new GuideDialog(this, R.drawable.internal_guide_session_1v1);
			guideDialog.setDismissListener(new GuideDismissHandler(this));
			guideDialog.showGuide();
		}
	}

	/**
	 * 初始化距离传感器
	 */
	private void initSensor() {
		// Only looks the sensor up; it is registered when playback starts.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	/**
	 * 初始化标题栏电话，邀请成员按钮
	 */
	private void initTitleButtons() {
		// Flags are recomputed first; the call button stays visible but disabled when calling
		// isn't allowed, and is hidden for cluster info or participant-detail sessions.
		setMenu();
		if (mIsShowMenuCallPhone) {
			this.mConverstionCall.setVisibility(View.VISIBLE);
			this.mConverstionCall.setEnabled(true);
		} else {
			this.mConverstionCall.setVisibility(View.VISIBLE);
			this.mConverstionCall.setEnabled(false);
		}

		// 群组信息与查看成员时隐藏电话按钮
		if (mIsShowMenuClusterInfo || mIsShowMenuParticipantDetails) {
			this.mConverstionCall.setVisibility(View.GONE);
		}

		// 显示邀请成员按钮
		if (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster) {
			this.mConverstionPeoplesChat.setVisibility(View.VISIBLE);
			this.mConverstionPeoplesChat.setImageResource(R.drawable.button_icon_peoples_chat);
		} else
		// 关闭邀请成员按钮
		{
			this.mConverstionPeoplesChat.setVisibility(View.GONE);
		}

		this.setNickNameTextViewLength();
	}

	// 根据屏幕密度和横竖屏设置昵称的最大长度
	private void setNickNameTextViewLength() {

		// Maximum title width in pixels, chosen by orientation, density (1 or less versus above)
		// and which title buttons are shown. Example: portrait, density 1.5, no call or invite
		// button gives 360.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		/** 屏幕像素比例 */
		float scale = dm.density;

		Configuration config = getResources().getConfiguration(); // 获取设置的配置信息

		// In landscape, cluster sessions get 440 or 660 and others 245 at low density; at higher
		// density the width depends on the call and invite flags.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (scale <= 1) {
				if (mIsShowMenuClusterInfo) {
					mSessionTitle.setMaxWidth(440);
				} else {
					mSessionTitle.setMaxWidth(245);
				}
			} else {
				if (mIsShowMenuClusterInfo) {
					mSessionTitle.setMaxWidth(660);
				} else {
					// 组合
					if (mIsShowMenuCallPhone && (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster)) {
						mSessionTitle.setMaxWidth(445);
					} else if (mIsShowMenuCallPhone && (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster)) {
						mSessionTitle.setMaxWidth(400);
					} else {
						mSessionTitle.setMaxWidth(465);
					}
				}

			}

		}

		// Portrait branches are tried in order, so the first true condition sets the width; for
		// instance call plus invite wins over the address-book case.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (scale <= 1) {
				// low density statue
				if (mIsShowMenuCallPhone && (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster)) {
					mSessionTitle.setMaxWidth(80);
				} else if (!mIsShowMenuCallPhone && !mIsShowMenuInviteToSession && !mIsShowMenuInviteToCluster) {
					mSessionTitle.setMaxWidth(140);
				} else if (mIsShowMenuCallPhone && mIsAddressListUser) {
					mSessionTitle.setMaxWidth(100);
				} else if (mIsShowMenuCallPhone && !mIsAddressListUser) {
					mSessionTitle.setMaxWidth(120);
				} else if (mIsShowMenuInviteToCluster) {
					mSessionTitle.setMaxWidth(200);
				} else {
					mSessionTitle.setMaxWidth(80);
				}

			} else if (scale > 1) {

				if (mIsShowMenuCallPhone && (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster)) {
					mSessionTitle.setMaxWidth(120);
				} else if (!mIsShowMenuCallPhone && !mIsShowMenuInviteToSession && !mIsShowMenuInviteToCluster) {
					mSessionTitle.setMaxWidth(360);
				} else if (mIsShowMenuCallPhone && mIsAddressListUser) {
					mSessionTitle.setMaxWidth(150);
				} else if (mIsShowMenuCallPhone && !mIsAddressListUser && (mIsShowMenuInviteToSession || mIsShowMenuInviteToCluster)) {
					mSessionTitle.setMaxWidth(120);
				} else if (mIsShowMenuCallPhone && !mIsAddressListUser && !mIsShowMenuInviteToSession && !mIsShowMenuInviteToCluster) {
					mSessionTitle.setMaxWidth(200);
				} else if (mIsShowMenuInviteToCluster) {
					mSessionTitle.setMaxWidth(300);
				} else {
					mSessionTitle.setMaxWidth(125);
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The old session is trimmed to 100 messages before the new intent switches to another
		// one.
		maintainConversationMessages();

		this.initChatRecords(intent);

		// 判断是否共享内容填入
		if (null != this.mCurrentIMSession) {

			// Text is cleared only when there is neither shared text nor a draft, so text restored
			// by initChatRecords stays in place.
			if (contentForShare == null && TextUtils.isEmpty(this.mCurrentIMSession.getDraft()))
				this.mEditTextContent.setText("");

			// 关闭退出会话提示框
			this.removeDialog(SysConstants.DIALOG_EXIT_SESSION);

			// 刷新对话界面
			if (null != mAdapter) {
				// Portrait reset so updateConversation, through displayTitle and changeHeadImg,
				// loads the new contact's image.
				this.mPortrait = null;
				this.updateConversation();
			}
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path so a camera result arriving after recreation can still find the
		// captured file.
		cameraPicturePath = savedInstanceState.getString(SAVECAMERAPATH);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// showDialog caches dialog instances, so the title and list are refreshed here for the
		// number that was just clicked.
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
			((PrinofenAlertDialog) dialog).setTitle(mRichTextTelOption.getRichText());
			mRichTextTelOption.notifyDataSetChanged();
			break;
		default:
			break;
		}
		dialog.setOwnerActivity(this);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Each id maps to a factory dialog; the numeric arguments passed to the factory are
		// callback ids that return through the listener methods, for example 11 in onListDialogOK
		// and 6 in onWarningDialogOK.
		switch (id) {
		// 非移动用户不能接收飞信短信传送的信息
		case DIALOG_NOT_ACCEPT_FETIONSMS:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_cm_sms_offline,
					DIALOG_NOT_ACCEPT_FETIONSMS, R.string.uni_publishAct_publish_dialog_comfirm, this, null, null);
			break;

		// 非移动用户不能接收飞信短信传送的信息-->常规短信发送
		case DIALOG_TO_UTUSER_NORMAL_MSG:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_cm_ut,
					DIALOG_TO_UTUSER_NORMAL_MSG, R.string.uni_publishAct_publish_dialog_comfirm, this, null, null);
			break;

		// 清空聊天记录
		case SysConstants.DIALOG_CLEARE_RECORD:
			dialog = DialogFactory.createWarningDialog((Context) this, 6,
					getString(R.string.str_hint_clear_chat_person), getString(android.R.string.ok),
					getString(android.R.string.cancel), (WarningDialogListener) this);
			break;

		case DIALOG_UTUSER_TO_NORMAL_MSG:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_ut_user,
					DIALOG_UTUSER_TO_NORMAL_MSG, R.string.send, this, null, null);
			break;

		case DIALOG_UTUSER_TO_NORMAL_SEND_UT_MSG:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_cm_ut,
					DIALOG_UTUSER_TO_NORMAL_SEND_UT_MSG, R.string.send, this, null, null);
			break;

		case DIALOG_UTUSER_TO_NORMAL_SEND_CMCC_MSG:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_cm_cm,
					DIALOG_UTUSER_TO_NORMAL_SEND_CMCC_MSG, R.string.send, this, mAddBuddyText, this);
			break;

		case DIALOG_GET_CLOUD_THUMBNAIL_CONFIRM: {
			View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_get_thumbnail, null);
			tipView.findViewById(R.id.textview_show_tips).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
				}
			});
			dialog = DialogFactory.createCustomViewDialog(this, id, getString(R.string.cloud_get_thumbnail_title),
					tipView, getString(android.R.string.yes), getString(android.R.string.no), this);
			break;
		}

		// 拨打电话方式
		case SysConstants.DIALOG_LIST_MAKE_CALL:
			dialog = DialogFactory.createListDialog(this, 11, getString(R.string.make_call_methods), mMakeCall, this);
			break;

		// 选择获取发送图片方式
		case 13: {
			// Email-account users get the list without the cloud entry; noCloud records which list
			// was built so onItemClick reads positions correctly.
			String[] items;
			if (mUserProperties != null && mUserProperties.isEmailUser()) {
				items = getResources().getStringArray(R.array.richfile_choose_no_cloud);
				noCloud = true;
			} else {
				noCloud = false;
				items = getResources().getStringArray(R.array.richfile_choose);
			}
			dialog = DialogFactory.createItemsDialog(this, "发送图片", items, this);
			break;
		}

		case DIALOG_UTUSER_TO_CMCC_MSG_ADDBUDDY:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_ut_cm,
					DIALOG_UTUSER_TO_CMCC_MSG_ADDBUDDY, R.string.send, this, mAddBuddyText, this);
			break;

		// Built with DIALOG_UTUSER_TO_NORMAL_MSG as its callback id, so confirming runs that case
		// in onCheckBoxDialogOK.
		case DIALOG_UTUSER_TO_NORMAL_MSG_CONFIRM:
			dialog = DialogFactory.createCheckBoxDialog(this, R.string.dialog_send_sms_ut_user,
					DIALOG_UTUSER_TO_NORMAL_MSG, R.string.uni_publishAct_publish_dialog_comfirm, this, null, null);
			break;

		// 当用户退出时提示用户确定退出对话
		case SysConstants.DIALOG_EXIT_SESSION:
			dialog = DialogFactory.createWarningDialog((Context) this, 103, getString(R.string.session_colse_alert),
					getString(android.R.string.ok), getString(android.R.string.cancel), (WarningDialogListener) this);
			break;

		// Confirm dialog with callback id 5 for clearing a single chat log.
		case 104:
			dialog = DialogFactory.createConfirmDialog(this, 5, getString(R.string.str_hint_clear_single_chat_log),
					this);
			break;

		// 富文本拨号操作
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
			dialog = DialogFactory.createListDialog(this, 107, mRichTextTelOption.getRichText(), mRichTextTelOption,
					this);
			break;

		// Editable call number, pre-filled with the contact's mobile number and passed a limit of
		// 20; OK returns through onInputDialogOK with id 530.
		case 530:
			dialog = DialogFactory.createInputDialog(this, id, getString(R.string.ip_call_dialog_btn_call),
					getString(android.R.string.cancel), getString(R.string.ip_call_item_edit),
					mCurrentContact.getMobileNo(), 20, this);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		// The action-15 listener is removed while paused and re-added in onResume; the chat record
		// result also re-adds it.
		this.mConversationLogic.removeListenerAction(this, 15);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for chat-record results (action 15) again before the screen is refreshed.
		this.mConversationLogic.addListener(this, new int[] { 15 });

		if (mCurrentIMSession != null) {
			ConversationManager.setActiveSession(this.mCurrentIMSession);
			// Online, the input mode follows whether the last message is audio; offline, text mode
			// is forced and input is disabled when the offline alert condition holds.
			if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
				setSendMessageLayoutVisibility(lastMessageIsAudio());
			} else {
				setSendMessageLayoutVisibility(false);
				if (ToastUtils.isOfflineAlerted((Context) this)) {
					setEditTextInput(false);
				}
			}

			// Toolbar is refreshed each time the screen returns, since login state may have
			// changed meanwhile.
			checkToolbar();
		}

		// Focus is requested on every resume so typing can start at once.
		mEditTextContent.setFocusable(true);
		mEditTextContent.requestFocus();
		mEditTextContent.setFocusableInTouchMode(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera file path so onRestoreInstanceState can put it back.
		outState.putString(SAVECAMERAPATH, cameraPicturePath);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// While the screen is visible mIsHint is false, so updateConversation also marks the
		// session active.
		this.mIsHint = false;
	}

	@Override
	protected void onStop() {
		// Releases the bible dialog, recording, playback and sensor in that order; a recording
		// error is only logged, so the rest of the cleanup still runs.
		super.onStop();
		closeSmsBibleDialog();
		try {
			destoryRecord();
		} catch (Exception e) {
			Log.e("intercome", "onStop exception is " + e);
		}
		closeMediaPlayer(mediaPlayer);
		this.mIsHint = true;
		mSensorManager.unregisterListener(mSensorListener, mSensor);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back trims messages, saves the draft (blank text stored as ""), closes an empty type 6
		// session, unregisters all listeners and finishes; returning true skips the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 维护当前会话中的消息记录
			this.maintainConversationMessages();

			// Text is read after trimming but before finish, so the draft reflects the box as the
			// user left it.
			final String listStr = mEditTextContent.getText().toString();

			if (this.mCurrentIMSession != null) {
				if (!StringUtil.isBlank(listStr)) {
					this.mCurrentIMSession.setDraft(listStr);
				} else {
					this.mCurrentIMSession.setDraft("");
				}

				// 缓存草稿
				this.mConversationLogic.saveDraft(this.mCurrentIMSession);

				// A type 6 session with no recipients is closed instead of being left empty.
				if (this.mCurrentIMSession.getType() == 6) {
					if (this.mCurrentIMSession.getParticipantCount() == 0) {
						PortraitManager.getConversationLogic().closeSession(this.mCurrImsessionId, false);
					}
				}
			}
			// 退出监听事件
			this.deleteInterestedThing();

			// When opened from a notification, the main screen is launched before this one
			// finishes.
			if (getIntent().getBooleanExtra("KEY_IS_FROM_NOTIFICATION", false)) {
				ChatLauncher.backToMain(this);
			}

			this.finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int which, ListAdapter adapter) {

	}

	@Override
	public void onListDialogOK(int which, ListAdapter adapter, int location) {
		// Id 11 is the call-method list (plain call, two prefixed numbers, or edit first via
		// dialog 530); id 107 is the tel rich-text list (call, SMS, copy).
		switch (which) {
		case 11:
			switch (location) {
			// 普通呼叫
			case 0:
				ToastUtils.callPhone(this, mCurrentContact.getMobileNo());
				break;
			case 1:
				// Positions 1 and 2 prepend fixed dial prefixes to the contact's mobile number.
				ToastUtils.callPhone(this, "17951" + mCurrentContact.getMobileNo());
				break;
			case 2:
				ToastUtils.callPhone(this, "12593" + mCurrentContact.getMobileNo());
				break;
			// 编辑号码后拨打
			case 3:
				showDialog(530);
				break;
			default:
				break;
			}
			break;
		case 107:
			switch (location) {
			// 拨打电话
			case 0:
				ToastUtils.callPhone(this, mRichTextTelOption.getRichText());
				break;
			// 发短信
			case 1:
				ToastUtils.sendSms(this, mRichTextTelOption.getRichText());
				break;
			case 2:
				ClipboardHelper.copy(this, mRichTextTelOption.getRichText());
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onInputDialogOK(int which, String msg, TextView hint) {
		// An empty number keeps the dialog open: the hint shows an error and false is returned.
		switch (which) {
		case 530:
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.callPhone(this, msg);
			} else {
				hint.setText(R.string.phone_call_error_input_number);
				// Returning false here is the only path that keeps dialog 530 on screen.
				return false;
			}

			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void onInputDialogCancel(int which) {
		// do nothing
	}

	@Override
	public boolean onPositiveButtonClick(int which, Dialog dialog, View view) {
		// 进入云备份图片界面
		ActionLogger.log((byte) -43);
		// Logs the action and opens the cloud image picker whatever which is; the dialog is
		// removed so the next showDialog builds it again.
		toCloudImageActivity();
		removeDialog(which);
		return false;
	}

	@Override
	public void onNegativeButtonClick(int which, Dialog dialog, View view) {
		ActionLogger.log((byte) -44);
	}

	private boolean lastMessageIsAudio() {
		// Type 14 is the type the class treats as voice: updateConversation auto-plays it and
		// onClick plays it.
		return mCurrentIMSession.getLastMessage() != null && mCurrentIMSession.getLastMessage().getMessageType() == 14;
	}

	@Override
	public void onCheckBoxDialogCancel(int which, boolean checked) {
		// Any cancelled checkbox dialog just deselects the SMS toolbar item.
		this.setToolbarItemSelected(this.mToolbarSMS, false);
	}

	@Override
	public void onCheckBoxDialogOK(int which, boolean checked) {
		// The first three ids can store a do-not-show-again flag, then switch to type 4, select
		// the SMS item and refresh; the last three send the current text as SMS with the current
		// type and clear the box.
		switch (which) {
		case DIALOG_NOT_ACCEPT_FETIONSMS:
			if (checked) {// 不再提示
				PreferenceHelper.putBoolean("dialog_is_notice_not_accept_normal_msg", false);
			}
			this.mCurrentIMSession.setType(4);
			this.setToolbarItemSelected(this.mToolbarSMS, true);
			// 刷新聊天页面
			this.updateConversation();
			break;
		case DIALOG_TO_UTUSER_NORMAL_MSG:
			if (checked) {// 不再提示
				PreferenceHelper.putBoolean("dialog_is_notice_to_utuser_normal_msg", false);
			}
			this.mCurrentIMSession.setType(4);
			this.setToolbarItemSelected(this.mToolbarSMS, true);
			// 刷新聊天页面
			this.updateConversation();
			break;
		case DIALOG_UTUSER_TO_NORMAL_MSG:
			if (checked) {// 不再提示
				PreferenceHelper.putBoolean("dialog_is_notice_utuser_to_normal_msg", false);
			}
			this.mCurrentIMSession.setType(4);
			this.setToolbarItemSelected(this.mToolbarSMS, true);
			// 刷新聊天页面
			this.updateConversation();
			break;
		case DIALOG_UTUSER_TO_NORMAL_SEND_UT_MSG:
		// These three share one action, so the sent SMS type is whatever the session holds at
		// confirmation time.
		case DIALOG_UTUSER_TO_NORMAL_SEND_CMCC_MSG:
		case DIALOG_UTUSER_TO_CMCC_MSG_ADDBUDDY:
			// 以当前会话类型发送短信
			this.mConversationLogic.sendSms(this.mCurrentIMSession, this.mEditTextContent.getText().toString(),
					this.mCurrentContact, this.mCurrentIMSession.getType());
			this.mEditTextContent.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results go to the preview first; the preview's OK result comes back
		// as REQUEST_CODE_IMAGE_SHOW, which queues and sends the image.
		switch (requestCode) {

		// 浏览和拍照上传对话匹配的Code
		case REQUEST_CODE_BROWSE_IMAGE:
		case REQUEST_CODE_CREATE_IMAGE:
			if (resultCode != RESULT_OK) {
				break;
			}

			Uri uri;
			// A gallery result carries a data URI that must pass checkPicture; otherwise the path
			// stored by startActivityCamera is used.
			if (data != null && data.getData() != null) {
				// 通过相册
				String path = checkPicture(data.getData());
				if (path == null) {
					break;
				}
				uri = Uri.parse(path);
			} else {
				// 通过拍照
				uri = Uri.parse(cameraPicturePath);
			}
			// Each chosen image gets a fresh guid, which the preview passes back with its result.
			Intent intent = new Intent(this, RichTextShowImageActivity.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra(IMAGE_GUID, AppContext.newGuid());
			startActivityForResult(intent, REQUEST_CODE_IMAGE_SHOW);
			break;

		// 发送图片
		case REQUEST_CODE_IMAGE_SHOW:
			if (resultCode != RESULT_OK) {
				break;
			}

			// Sending is refused unless the session allows rich files (showRichfileIcon).
			if (data == null || mCurrentIMSession == null) {
				break;
			}
			if (!showRichfileIcon(mCurrentIMSession)) {
				ToastUtils.showToast(getString(R.string.refuseSendOffRichfileMessage), false);
				break;
			}

			uploadUri = data.getData();
			String guid = data.getStringExtra(IMAGE_GUID);
			String thumbnail = data.getStringExtra(THUMBNAIL_PATH);
			// The guid is queued with a null message; startUploadPicture fills it in once the
			// send-complete event (action 2) supplies the message.
			synchronized (guidlocalList) {
				guidlocalList.add(guid);
				sendMap.put(guid, null);
			}

			// File name is guid plus FileUtil.SUFFIX; startUploadPicture strips the suffix again
			// to recover the guid.
			mConversationLogic.sendMessage(mCurrentIMSession, "", getSmsBibleMsgId(), thumbnail, guid + FileUtil.SUFFIX);
			break;

		// 查看聊天记录
		case REQUEST_CODE_CHAT_RECORD:
			// 接收Callback
			this.mConversationLogic.addListener(this, new int[] { 15 });

			// 如果得到结果
			if (resultCode == RESULT_OK) {

				// Records are reloaded from index 0 either way; the flag only matters when that
				// reload comes back empty.
				if (data != null) {
					mIsNeedDeleteRecord = data.getBooleanExtra("isNeedDeleteRocord", false);
				}

				if (this.mCurrentIMSession != null) {
					this.getChatRecords(0, PAGESIZE, false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查所选图片的格式和大小
	 * 
	 * @param uri
	 *            图片地址
	 * @return 图片路径，不可用时返回null
	 */
	private String checkPicture(Uri uri) {
		// Content URIs are mapped to a file path through the DATA column; when the cursor has no
		// row the URI string itself is used.
		String path = uri.toString();
		if ("content".equals(uri.getScheme())) {
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			if (c != null) {
				path = c.moveToNext() ? c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)) : path;
				c.close();
			}
		}

		// Type is taken from the file extension only. Example: "a.PNG" lower-cases to "png" and
		// maps to image/png.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				AppContext.getFileExtension(path).toLowerCase());

		if (IMAGEJPEG.equals(mimeType) || IMAGEPNG.equals(mimeType)) {
			File file = new File(path);
			// Limit is 10 * 1024 * 1024 = 10485760 bytes; an 11 MB PNG shows a toast and returns
			// null.
			if (file.length() > 10 * 1024 * 1024) {
				ToastUtils.showToast(getString(R.string.conversation_send_picture_tolarger), false);

				return null;
			}
		} else {
			ToastUtils.showToast(getString(R.string.conversation_send_picture_format), false);

			return null;
		}

		return path;
	}

	/**
	 * 开始录制声音的事件
	 */
	private void startRecord() {
		final byte type = AppContext.getSdCardState();
		switch (type) {
		case 1:
			this.intercomeView.setEnabled(false);
			// Only card state 1 records; the input button stays disabled until closeIntercomWindow
			// or stopRecord enables it again, and the popup is posted to the handler.
			this.recorderThread = VoiceRecorder.createRecorderThread(ClientCore.getInstance(), this.mCurrentIMSession);
			VoiceRecorder.startRecording(recorderThread, ConversationActivity.this);
			// 弹出对话框
			this.mHandler.post(new Runnable() {
				public void run() {
					popIntercomWindow();
				}
			});
			break;

		case 0:
			// 存储卡不存在
			ToastUtils.showToastById(R.string.conversation_lack_of_memory_card, true);
			break;
		case 2:
			// 内存卡空间不够
			ToastUtils.showToastById(R.string.conversation_memroy_card_space_not_enough, true);
			break;
		default:
			break;
		}
	}

	final void updateConversation() {
		// Screen is refreshed first; the session is only marked active while the activity is
		// started (mIsHint false).
		this.updateUI();
		if (!this.mIsHint) {
			ConversationManager.setActiveSession(this.mCurrentIMSession);
		}

		// 如果最后一条是语音则作自动播放处理
		final ChatMessage tmpMsg = this.mCurrentIMSession.getLastMessage();
		if (tmpMsg != null && tmpMsg.getMessageType() == 14) {
			// A newer voice message is not auto-played while recording or playback runs; otherwise
			// it plays only when the setting is on, the message is new and its path is not blank.
			if (this.mTimer != null || this.playingMsg != null) {
				// 不自动播放语音
				tmpMsg.setAutoPlay(false);
			} else if (AppSettings.getBoolean("auto_play_audio", false) && tmpMsg.isNew() && tmpMsg.getAudioPath() != null
					&& tmpMsg.getAudioPath().trim().length() > 0) {
				this.onPressPlay(tmpMsg, false);
			}
		}
	}

	/**
	 * 获取当前联系人对象
	 * 
	 * @return 当前联系人对象
	 */
	public Contact getCurrentContact() {
		return this.mCurrentContact;
	}

	/**
	 * 获取是否为通讯录用户
	 * 
	 * @return boolean
	 */
	public boolean getIsAddressListUser() {
		return this.mIsAddressListUser;
	}

	/**
	 * 获得会话ID
	 * 
	 * @return 会话ID
	 */
	public String getmCurrImsessionId() {
		return this.mCurrImsessionId;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (this.mCurrentIMSession != null) {
			// Item ids match those added in onPrepareOptionsMenu; nothing runs while no session is
			// loaded.
			switch (item.getItemId()) {

			case sendMsgMENU:
				// Sends with the current mode first, then advances to the next mode for later
				// sends.
				onClick(mButtonSend);
				sendMsgType++;
				sendMsgType %= sendMsgTypeStr.length;
				break;

			case 54:
				ActionLogger.log((byte) 94);
				mMakeCall = new IPCallListAdapter();
				showDialog(SysConstants.DIALOG_LIST_MAKE_CALL);
				break;

			case 62:
				this.toChatRecordActivity();
				ActionLogger.log((byte) 99);
				break;

			case 108:
				addFriend(this.mCurrentContact);
				break;

			case 112: {
				ActionLogger.log((byte) 97);
				Intent intent = new Intent(this, MultiSelectContactActivity.class);
				intent.putExtra("CONTACT_KEY_IMSESSION_ID", this.mCurrentIMSession.getId());
				intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
				intent.putExtra("ACTIVITY_KEY_CONTACTS", this.mCurrentIMSession.getParticipants());
				intent.putExtra("CALL_ID", this.mCurrentIMSession.getCallId());
				intent.putExtra("CONVERSATION_ID", this.mCurrentIMSession.getId());

				this.startActivity(intent);
				break;
			}

			case 113:
				// Id 113 opens the contact picker in mode 3 for types 3 and 6 (cmcc accounts
				// only), and participant details for other types.
				switch (this.mCurrentIMSession.getType()) {
				case 3:
				case 6:
					if (mUserProperties != null && mUserProperties.isCmccUser()) {
						Intent intentpc = new Intent(this, MultiSelectContactActivity.class);
						intentpc.putExtra("CONTACT_KEY_IMSESSION_ID", this.mCurrentIMSession.getId());
						intentpc.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
						intentpc.putExtra("ACTIVITY_KEY_CONTACTS", this.mCurrentIMSession.getParticipants());
						intentpc.putExtra("CALL_ID", this.mCurrentIMSession.getCallId());
						intentpc.putExtra("CONVERSATION_ID", this.mCurrentIMSession.getId());

						this.startActivity(intentpc);
					} else {
						ToastUtils.showToastById(R.string.bind_mobile_number_need, false);
					}

					break;
				default:
					Intent intentV = new Intent(this, ParticipantDetailsActivity.class);
					intentV.putExtra("CONTACT_KEY_IMSESSION_ID", this.mCurrentIMSession.getId());
					intentV.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);

					this.startActivity(intentV);
					break;
				}
				break;

			case 116:
				if (mCurrentCluster != null) {
					Intent intentt = new Intent(this, MultiSelectContactActivity.class);
					intentt.putExtra("CONTACT_KEY_IMSESSION_ID", this.mCurrentIMSession.getId());

					intentt.putExtra("obj", getString(R.string.str_invitation_to) + "\"" + mCurrentCluster.getName() + "\"");
					intentt.putExtra("ACTIVITY_KEY_CLUSTER", mCurrentCluster.getId());
					intentt.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 5);

					this.startActivity(intentt);
				}
				break;

			case 117:
				this.closeChatAct();
				break;

			case 119:
				ActionLogger.log((byte) 98);
				this.showContactInfo();
				break;

			case 123:
				ChatLauncher.showClusterInfo(this, mCurrentCluster);
				break;

			case 124:
				// Toggles the auto-play setting; onPrepareOptionsMenu reads it to label the item.
				PortraitManager.getSettings().putBoolean("auto_play_audio",
						!AppSettings.getBoolean("auto_play_audio", false));
				break;

			case 125:
				ActionLogger.log((byte) -26);
				// New speaker value is the inverse of the stored one; during playback the sensor
				// follows it, and setAudioPlayMode restarts the player on the matching stream.
				boolean useSpeaker = !AppSettings.getBoolean("play_audio_by_speaker", true);
				if (isPlaying) {
					if (useSpeaker) {
						mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
					} else {
						mSensorManager.unregisterListener(mSensorListener, mSensor);
					}
				}
				PortraitManager.getSettings().putBoolean("play_audio_by_speaker", useSpeaker);
				setAudioPlayMode(useSpeaker);
				break;

			default:
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 处理图片，声音等逻辑消息
	 * 
	 */
	@Override
	protected void onLogicEventUI(Object o, int action, Object[] args) {
		// Dispatches first by the sending manager, then by action code; only the file-transfer
		// branch ends with an adapter refresh.
		if (o == this.mConversationLogic) {
			switch (action) {
			// 发送完成
			case 2: {
				// 发送成功后更新界面
				this.sendMsgSuccess();
				// Send-complete args carry the file name and the message when an image was sent,
				// which lets a queued upload start.
				if (args != null && args.length > 1) {
					startUploadPicture((String) args[0], (ChatMessage) args[1]);
				}
				break;
			}
			case 3: {
				// Another screen closed a session; this one returns to main only if it was the
				// current one.
				final String id = (String) args[0];
				if (id != null && id.equals(this.mCurrImsessionId)) {
					// 关闭当前ImSession页面
					ChatLauncher.backToMain(this);
				}

				break;
			}
			case 4: {
				// Replaces mCurrentIMSession when the list contains it and refreshes; the record
				// button reappears at 100 or more messages.
				this.updateCurrentSession(args);
				if (mIsNeedUpdate) {
					this.updateConversation();
					this.mAdapter.setData(this.mCurrentIMSession);
					if (this.mCurrentIMSession.getMessageCount() >= 100) {
						this.mButtonGetRecord.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			// 如果删除了当前会话，则关闭页面
			case 7: {
				this.canRemoveConverstion(args);
				break;
			}
			case 8: {
				// Offline, initConversation runs even when the map didn't contain this session.
				this.resetCurrentSession(args);
				ConversationManager.setActiveSession(this.mCurrentIMSession);

				if (mIsNeedUpdate) {
					this.initConversation();
				} else {
					if (PortraitManager.getLoginManager().getStatus() != PresenceStatus.ONLINE) {
						this.initConversation();
					}
				}

				setMenu();
				if (mIsShowMenuVoicePlay) {
					if (AppSettings.getBoolean("play_audio_by_speaker", true)) {
						mAudioPlayModeIcon.setVisibility(View.GONE);
					} else {
						mAudioPlayModeIcon.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			// 获取聊天记录结果处理
			case 15: {
				// Records are prepended; the selection is count + 1 because the header view
				// occupies position 0. Example: 20 records selects position 21, keeping the
				// previously top message in view.
				ChatMessage[] chatRecordArray = (ChatMessage[]) args[0];
				// 处理获取聊天记录的结果
				if (chatRecordArray != null && chatRecordArray.length > 0) {
					this.mCurrentIMSession.addChatRecords(chatRecordArray);
					this.mAdapter.addChatRecord(this.mCurrentIMSession, chatRecordArray);
					this.mListViewMessages.setSelection(chatRecordArray.length + 1);

					if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
						this.setSendMessageLayoutVisibility(lastMessageIsAudio());
					} else {
						this.setSendMessageLayoutVisibility(false);
					}

					if (this.mCurrentIMSession.getMessageCount() >= 100) {
						this.mButtonGetRecord.setVisibility(View.VISIBLE);
					}
				} else if (mIsNeedDeleteRecord && mCurrentIMSession != null) {
					// An empty result after records were deleted elsewhere clears the session and
					// resets its last-message fields.
					this.mCurrentIMSession.clearMessages();
					// 为了保持会话列表同步
					this.mCurrentIMSession.setLastMessageText(null);
					this.mCurrentIMSession.setLastMessageTime(0L);

					this.mAdapter.setData(this.mCurrentIMSession);
					if (this.mCurrentIMSession.getMessageCount() < 100) {
						this.mButtonGetRecord.setVisibility(View.GONE);
					}

				}
				break;
			}
			case 17:
				// Bible list updates 17 and 18 differ only in the boolean passed to onUpdate.
				mSmsBibleDialog.onUpdate(true, (List) args[0]);
				break;
			case 18:
				mSmsBibleDialog.onUpdate(false, (List) args[0]);
				break;

			// 会话成员变化，多人会话时停止富媒体传输和对讲
			case 703: {
				// Once more than one participant is present, rich-file transfers stop: uploads are
				// cancelled and marked 5, downloads are cancelled and marked 6.
				IMSession session = (IMSession) args[0];
				if (session.getParticipantCount() > 1) {
					LinkedList list = this.richFileHandle.getUploadTasks();
					if (list.size() > 0) {
						// States 5 and 6 are the same values the upload and download failure
						// events set below.
						for (MessageEventPayload task : (LinkedList<MessageEventPayload>) list) {
							ChatMessage msg = (ChatMessage) task.getTag();
							msg.setFileState(5);
							ConversationManager.updateMessage(this.mCurrentIMSession, msg);
							PortraitManager.getFileTransferManager().cancelUpload(task);
						}
						ToastUtils.showToastById(R.string.conversation_mutil_richfile_disable, true);
						this.richFileHandle.removeTask((MessageEventPayload) null);
					}
					if (downloadReqList.size() > 0) {
						for (DownloadTask2 task : (LinkedList<DownloadTask2>) downloadReqList) {
							ChatMessage msg = (ChatMessage) task.getTag();
							msg.setFileState(6);
							ConversationManager.updateMessage(this.mCurrentIMSession, msg);
							PortraitManager.getFileTransferManager().cancelDownload(task);
						}
						ToastUtils.showToastById(R.string.conversation_mutil_richfile_disable, true);
						downloadReqList.clear();
					}
				}
				// Recording is stopped for the current session while in audio mode unless exactly
				// one participant remains.
				if (this.mCurrentIMSession != null && this.mCurrentIMSession.getId().equals(session.getId())
						&& mIsAudioMode && this.mCurrentIMSession.getParticipantCount() != 1) {
					VoiceRecorder.stopRecording(recorderThread);
					closeIntercomWindow();
					setSendMessageLayoutVisibility(false);
					ToastUtils.showToastById(R.string.conversation_mutil_intercome_disable, true);
				}
				break;
			}

			case 1001:
				// Address-book contact became a friend: the upgraded session replaces this one.
				systemConversationUpgrade((String) args[0], (IMSession) args[1]);
				break;
			default:
				break;
			}
		} else if (o == PortraitManager.getNetworkManager()) {
			switch (action) {
			// Network event 14 puts the bible dialog in offline mode and may disable input.
			case 14: {
				this.mSmsBibleDialog.setOffline(true);
				if (ToastUtils.isOfflineAlerted((Context) ConversationActivity.this)) {
					this.setEditTextInput(false);
				}
				break;
			}
			default:
				break;
			}
		} else if (o == PortraitManager.getLoginManager()) {
			switch (action) {
			case 5: {
				this.mSmsBibleDialog.setOffline(false);
				break;
			}
			default:
				break;
			}
		} else if (o == PortraitManager.getClusterLogic()) {
			switch (action) {
			// With a session array in args[1], the refresh runs only when the current cluster is
			// in it; with a shorter array it always runs.
			case -1002:
			case -1001:
				if (args.length > 1) {
					if (resetCurrentCluster((BaseSession[]) args[1])) {
						this.updateUI();
					}
					break;
				}
				updateUI();
				break;
			// 邀请成员加入群组的结果
			case 5:
				// Status 200 carries a Hashtable of contact id to result-code string; each id is
				// matched to a ContactItem from the "object" extra, ids not found are skipped, and
				// unlisted codes are ignored.
				BuddyInfo2 data = (BuddyInfo2) args[0];
				switch (data.getStatusCode()) {
				case 200:
					Object obj = data.getResult();
					if (obj != null) {
						Hashtable nos = (Hashtable) obj;
						ContactItem[] items = (ContactItem[]) data.getExtra("object");

						Enumeration keys = nos.keys();
						String inviteSuccessiveOnes = "";
						String inviteFailedOnes = "";
						String exceedLimitations = "";
						String alreadyClusterMembers = "";
						String exceedCountLimit = "";
						String notShowInClusterMembers = "";

						// Names gather per code, each followed by a comma; codes "" and "200" both
						// count as invited.
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							ContactItem itemMId = null;
							for (ContactItem item : items) {
								if (item.getId().equals(key)) {
									itemMId = item;
									break;
								}
							}
							if (itemMId == null) {
								continue;
							}

							String value = (String) nos.get(key);
							if (value.equals("")) {
								inviteSuccessiveOnes += itemMId.getName() + ",";
							} else if (value.equals("200")) {
								inviteSuccessiveOnes += itemMId.getName() + ",";
							} else if (value.equals("434")) {
								notShowInClusterMembers.length();
								inviteFailedOnes += itemMId.getName() + ",";
							} else if (value.equals("409")) {
								exceedLimitations += itemMId.getName() + ",";
							} else if (value.equals("437")) {
								alreadyClusterMembers += itemMId.getName() + ",";
							} else if (value.equals("438")) {
								exceedCountLimit += "[" + itemMId.getName() + "]" + ",";
							} else if (value.equals("441")) {
								notShowInClusterMembers += itemMId.getName() + ",";
							}

						}
						// Each non-empty group loses its trailing comma and gets its message, and
						// groups are joined by newlines. Example: A with 200 and B with 437 gives
						// "A" plus the 200 text, a newline, then "B" plus the 437 text.
						String result = "";
						if (!inviteSuccessiveOnes.equals("")) {
							result += inviteSuccessiveOnes.substring(0, inviteSuccessiveOnes.length() - 1)
									+ getString(R.string.invite_join_group_200);
						}
						if (!inviteFailedOnes.equals("")) {
							if (!result.equals("")) {
								result += "\n";
							}
							result += inviteFailedOnes.substring(0, inviteFailedOnes.length() - 1)
									+ getString(R.string.invite_join_group_434);
						}
						if (!exceedLimitations.equals("")) {
							if (!result.equals("")) {
								result += "\n";
							}
							result += exceedLimitations.substring(0, exceedLimitations.length() - 1)
									+ getString(R.string.invite_join_group_409);
						}
						if (!alreadyClusterMembers.equals("")) {
							if (!result.equals("")) {
								result += "\n";
							}
							result += alreadyClusterMembers.substring(0, alreadyClusterMembers.length() - 1)
									+ getString(R.string.invite_join_group_437);
						}

						if (!exceedCountLimit.equals("")) {
							if (!result.equals("")) {
								result += "\n";
							}
							result += exceedCountLimit.substring(0, exceedCountLimit.length() - 1)
									+ getString(R.string.invite_join_group_438);
						}

						if (!notShowInClusterMembers.equals("")) {
							if (!result.equals("")) {
								result += "\n";
							}
							result += notShowInClusterMembers.substring(0, notShowInClusterMembers.length() - 1)
									+ getString(R.string.invite_join_group_441);
						}
						if (!result.equals("")) {
							Toast.makeText(AppContext.getContext(), result, Toast.LENGTH_LONG).show();
						}

					}
					break;
				// Codes 436 and 522 get their own short toasts; any other status gets the generic
				// invite error.
				case 436:
					String noPermissions = getString(R.string.invite_join_group_436);
					Toast.makeText(AppContext.getContext(), noPermissions, Toast.LENGTH_SHORT).show();
					break;
				case 522:
					String notExistingFollese = getString(R.string.invite_join_group_522);
					Toast.makeText(AppContext.getContext(), notExistingFollese, Toast.LENGTH_SHORT).show();
					break;
				default:
					String fail = getString(R.string.cluster_invite_error);
					Toast.makeText(AppContext.getContext(), fail, Toast.LENGTH_SHORT).show();
					break;
				}

				break;
			default:
				break;
			}
		} else if (o == PortraitManager.getContactManager()) {
			switch (action) {
			case -1002:
			case -1001:
				if (mCurrentContact != null && this.resetCurrentContact((List) args[0])) {
					this.updateUI();
				}
				break;
			// If the contact no longer exists in the lookup and the session is type 1, 3, 4, 7 or
			// 17, it is marked status 2, the session is forced to 7 and saved, and the title
			// buttons are rebuilt.
			case 2:
				if (!mIsAddressListUser && mCurrentContact != null) {
					ContactItem item = ContactLookup.findContactItem(mCurrentContact.getId());

					int sessionType = mCurrentIMSession.getType();
					if (item == null
							&& (sessionType == 1 || sessionType == 7 || sessionType == 17 || sessionType == 3 || sessionType == 4)) {
						mCurrentContact.setStatus(2);
						mCurrentIMSession.setType(7);
						ClientCore.getInstance().updateSession(mCurrentIMSession, 5);

						this.updateUI();
					}
				}
				initTitleButtons();
				break;
			default:
				break;
			}
		} else if (o == PortraitManager.getUserManager()) {
			switch (action) {
			// Action 1 replaces the account properties and gives the adapter the new own URI;
			// action 10100 only refreshes.
			case 1:
				this.mUserProperties = (UserProperties) args[0];
				if (mUserProperties != null) {
					this.mAdapter.setMyUri(mUserProperties.getUri());
				}
				break;
			case 10100:
				this.updateUI();
				break;
			default:
				break;
			}
		} else if (o == PortraitManager.getFileTransferManager()) {
			// The adapter is notified after any handled case; an early return when the message
			// isn't in the session skips that.
			ChatMessage tmpMsg, _tmpMsg;
			switch (action) {
			// 下载进度与完成
			case 10001:
			case 10002: {
				// Progress sets state 2; completion (10002) then sets 4, stores the save path and
				// drops the task from the pending list.
				MessageSendEvent mse = (MessageSendEvent) args[0];
				int progress = mse.getProgress();
				DownloadTask2 task = mse.getTask();

				if (task.getTag() instanceof ChatMessage) {
					tmpMsg = (ChatMessage) task.getTag();

					if ((_tmpMsg = this.mCurrentIMSession.findMessage(tmpMsg.getId())) != null) {
						_tmpMsg.setFileState(2);

						_tmpMsg.setProgress(progress);
						if (action == 10002) {
							_tmpMsg.setFileState(4);
							_tmpMsg.setLocalPath(task.getSavePath());
							downloadReqList.remove(task);
						}

						ConversationManager.updateMessage(this.mCurrentIMSession, _tmpMsg);

					} else {
						return;
					}
				}
				break;
			}
			// 下载失败
			case 10003: {
				// A 404 shows an out-of-date toast; any failure marks the message 6 and drops the
				// task.
				MessageSendEvent mse = (MessageSendEvent) args[0];
				if (mse.getTask().getTag() instanceof ChatMessage) {
					if (mse.getResultCode() == 404) {
						ToastUtils.showToast(getString(R.string.richfile_outofdate), false);
					}

					tmpMsg = (ChatMessage) mse.getTask().getTag();

					if ((_tmpMsg = this.mCurrentIMSession.findMessage(tmpMsg.getId())) != null) {
						_tmpMsg.setFileState(6);
						downloadReqList.remove(mse.getTask());

						ConversationManager.updateMessage(this.mCurrentIMSession, _tmpMsg);
					} else {
						return;
					}
				}
				break;
			}
			// 上传进度与完成
			case 10004:
			case 10005: {
				// Progress sets state 1; completion (10005) sends the rich-file message, removes
				// the task and sets state 3.
				MessageEvent me = (MessageEvent) args[0];
				int progress = me.getProgress();
				MessageEventPayload payload = me.getTask();
				tmpMsg = (ChatMessage) payload.getTag();
				if ((_tmpMsg = this.mCurrentIMSession.findMessage(tmpMsg.getId())) != null) {
					int state = 1;
					if (action == 10005) {
						String guid = me.getTask().getGuid();
						// URLs come from the transfer URL with "trans" removed and the file URL
						// split at its last dot. Example: ".../trans/abc.jpg" gives suffix "jpg"
						// and prefix ".../trans/abc", sent as ".../thumbs/abc".
						String tmpUri = me.getTask().getTransferUrl().replace("trans", "");
						String fileUrl = me.getTask().getFileUrl();
						String suffix = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
						String prefix = fileUrl.substring(0, fileUrl.lastIndexOf("."));

						mConversationLogic.sendRichFile(mCurrentIMSession, guid, tmpUri, prefix.replace("trans", "thumbs"),
								fileUrl, suffix);
						this.richFileHandle.removeTask(payload);
						state = 3;
					}

					_tmpMsg.setFileState(state);

					_tmpMsg.setProgress(progress);
					ConversationManager.updateMessage(mCurrentIMSession, _tmpMsg);
				} else {
					return;
				}
				break;
			}

			// 上传失败
			case 10006: {
				// Upload failure marks the message 5 and removes its task from the handler.
				MessageEvent me = (MessageEvent) args[0];
				tmpMsg = (ChatMessage) me.getTask().getTag();

				if ((_tmpMsg = this.mCurrentIMSession.findMessage(tmpMsg.getId())) != null) {
					_tmpMsg.setFileState(5);
					this.richFileHandle.removeTask(me.getTask());
					ConversationManager.updateMessage(this.mCurrentIMSession, _tmpMsg);
				} else {
					return;
				}
				break;
			}
			default:
				break;
			}
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除与当前联系人的聊天记录
	 */
	private void clearHistoryMessage() {
		// Stored history is cleared for the contact if there is one, otherwise for the cluster.
		if (this.mCurrentContact != null) {
			ConversationManager.clearContactHistory(this.mCurrentContact);
		} else if (this.mCurrentCluster != null) {
			ConversationManager.clearClusterHistory(this.mCurrentCluster);
		}

		// Last-message text and time are reset so the session list shows no preview.
		if (this.mCurrentIMSession != null) {
			this.mCurrentIMSession.clearMessages();
			// 为了保持会话列表同步
			this.mCurrentIMSession.setLastMessageText(null);
			this.mCurrentIMSession.setLastMessageTime(0L);

			this.mAdapter.setData(this.mCurrentIMSession);
			if (this.mCurrentIMSession.getMessageCount() < 100) {
				this.mButtonGetRecord.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 播放或停止语音消息
	 */
	public void onPressPlay(ChatMessage message, boolean isActive) {
		// Playback needs card state 1 or 2; state 0 only toasts when the user pressed play.
		byte type = AppContext.getSdCardState();
		switch (type) {
		case 1:
		case 2:

			if (message != null && message.getAudioPath() != null && message.getAudioPath().trim().length() > 0) {
				// Play state 1 starts playback and 2 stops it; a different message still marked
				// playing is reset to 1 first.
				switch (message.getPlayState()) {

				case 1:
					if (this.playingMsg != null && this.playingMsg != message) {
						this.playingMsg.setPlayState(1);
					}

					// The played flag is saved only the first time the message plays.
					if (playMedia(message.getAudioPath())) {
						message.setPlayState(2);
						if (!message.isPlayed()) {
							message.setPlayed(true);
							ConversationManager.updateMessage(this.mCurrentIMSession, message);
						}
					} else {
						if (isActive)
							ToastUtils.showToastById(R.string.conversation_play_error, true);
					}
					break;

				// Stopping releases the player but leaves the sensor registered and isPlaying
				// unchanged.
				case 2:
					closeMedia();
					message.setPlayState(1);
					break;
				default:
					break;
				}

				// playingMsg is set whether playback started or stopped.
				this.playingMsg = message;
			}
			break;
		case 0:
			if (isActive) {
				ToastUtils.showToastById(R.string.conversation_lack_of_memory_card, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any exception releases the player, clears isPlaying, unregisters the sensor and returns
	 * false.
	 */
	private boolean playMedia(String path) {
		boolean started = true;
		try {
			if (isPlaying) {
				closeMedia();
			}
			// Proximity listening is started only when the speaker setting is on.
			if (AppSettings.getBoolean("play_audio_by_speaker", true)) {
				mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			isPlaying = true;
			Uri uri = Uri.parse("file://" + path);
			// URI kept in the intent so setAudioPlayMode can reopen the same file on another
			// stream.
			getIntent().putExtra("audio_uri", uri);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(getAudioPlayMode());
			mediaPlayer.setDataSource(this, uri);
			mediaPlayer.setLooping(false);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			// Failure leaves started false, so onPressPlay can show its play-error toast.
			started = false;
			Log.e("PTT", "ConversationActivity.playMedia exception:" + e);
			closeMedia();
			isPlaying = false;
			mSensorManager.unregisterListener(mSensorListener, mSensor);
		}
		return started;

	}

	/**
	 * Stops if playing, releases and nulls the player; an exception is logged and makes it return
	 * false.
	 */
	private boolean closeMedia() {
		boolean closed = true;
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			closed = false;
			Log.e("PTT", "ConversationActivity.closeMedia exception:" + e);

		}
		return closed;
	}

	/**
	 * Clears isPlaying, releases the player and resets the playing message so the list redraws its
	 * play state.
	 */
	private void closeMediaPlayer(MediaPlayer mp) {
		isPlaying = false;
		closeMedia();

		if (playingMsg != null) {
			playingMsg.setPlayState(1);
			playingMsg = null;
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化菜单
	 * 
	 */
	private void setMenu() {
		// Every flag is recomputed from scratch; capability 5 or no session leaves them all false.
		mIsShowMenuInviteToSession = false;
		mIsShowMenuInviteToCluster = false;
		mIsShowMenuParticipantDetails = false;
		mIsShowMenuCallPhone = false;
		mIsShowMenuVoicePlay = false;
		mIsShowMenuClearRecord = false;
		mIsShowMenuClusterInfo = false;
		mIsShowMenuFriendInfo = true;
		// Friend info starts true and is turned off case by case.
		if (mCurrentIMSession != null && mCurrentIMSession.getCapability() != 5) {
			switch (mCurrentIMSession.getType()) {
			case 1:
				// A single participant enables contact items; two or more switch to participant
				// details and invite.
				switch (mCurrentIMSession.getParticipants().length) {
				case 1:
					if (mCurrentContact != null) {
						if (mCurrentContact.getId() == null) {
							mIsShowMenuFriendInfo = false;
						}
						if (mCurrentContact.getStatus() == 2) {
							mIsShowMenuFriendInfo = false;
							break;
						}
						// 排除黑名单
						if (!mCurrentContact.isBlocked()) {
							mIsShowMenuInviteToSession = true;

							// Invite is withdrawn for relation 0, status 2, SMS friends and
							// pending contacts.
							if (mCurrentContact.getRelation() == 0 || mCurrentContact.getStatus() == 2
									|| mCurrentContact.isSmsFriend() || mCurrentContact.isPending()) {
								mIsShowMenuInviteToSession = false;
							}

							// Calling needs a mobile number of exactly 11 characters.
							if (mCurrentContact.getMobileNo() != null && mCurrentContact.getMobileNo().length() == 11) {
								mIsShowMenuCallPhone = true;
							}

							mIsShowMenuClearRecord = true;
							mIsShowMenuVoicePlay = true;
						}
					} else {
						mIsShowMenuFriendInfo = false;
					}
					break;
				default:
					mIsShowMenuFriendInfo = false;
					mIsShowMenuInviteToSession = true;
					mIsShowMenuParticipantDetails = true;
					mIsShowMenuClearRecord = false;
					break;
				}
				break;
			case 2:
			case 5:
				mIsShowMenuFriendInfo = false;
				if (mCurrentCluster != null) {
					mIsShowMenuClusterInfo = true;
					if (this.mCurrentCluster.getIdentity() == 1) {
						mIsShowMenuInviteToCluster = true;
					}
					mIsShowMenuClearRecord = true;
				}
				break;
			// Type 3 also sets input enabled from the blocked flag, so setMenu affects the edit
			// box here.
			case 3:
				if (mCurrentContact != null) {
					setEditTextInput(!mCurrentContact.isBlocked());
					if (!mCurrentContact.isBlocked()) {
						if (mCurrentContact.getMobileNo() != null && mCurrentContact.getMobileNo().length() == 11) {
							mIsShowMenuCallPhone = true;
						}
						mIsShowMenuClearRecord = true;
						mIsShowMenuParticipantDetails = true;
						mIsShowMenuVoicePlay = true;
						mIsShowMenuClearRecord = true;
						if (mCurrentContact.isSmsFriend()) {
							mIsShowMenuInviteToSession = false;
							mIsShowMenuParticipantDetails = false;
						}
					}
				}
				break;
			// Types 4 and 17 read mCurrentContact without a null check, so both need a resolved
			// contact.
			case 4:
			case 17:
				if (mCurrentContact.getMobileNo() != null && mCurrentContact.getMobileNo().length() == 11) {
					mIsShowMenuCallPhone = true;
				}
				mIsShowMenuClearRecord = true;
				break;
			case 6:
				mIsShowMenuParticipantDetails = false;
				mIsShowMenuFriendInfo = false;
				break;
			case 7:
				if (mCurrentContact != null) {
					if (mCurrentContact.getId() == null) {
						mIsShowMenuFriendInfo = false;
					}
					if (mCurrentContact.getStatus() == 2) {
						mIsShowMenuFriendInfo = false;
						break;
					}
					// 排除黑名单
					if (!mCurrentContact.isBlocked()) {
						// 判断手机号码是否是11位电话号码
						if (StringUtil.matches("^1\\d{10}$", mCurrentContact.getMobileNo())) {
							// Type 7 uses the pattern ^1\d{10}$, i.e. 11 digits starting with 1,
							// instead of the length check.
							this.mIsShowMenuCallPhone = true;
						}

						// Invite is withdrawn for relation 0, matching client info, status 2 or
						// SMS friends.
						if (mCurrentContact.getRelation() == 0 || mCurrentContact.getClientInfo().equals("0.0:0:0")
								|| mCurrentContact.getStatus() == 2 || mCurrentContact.isSmsFriend()) {
							mIsShowMenuInviteToSession = false;
						}

						mIsShowMenuClearRecord = true;
						mIsShowMenuVoicePlay = true;
					}
				} else {
					mIsShowMenuFriendInfo = false;
				}
				break;
			case 10:
				mIsShowMenuFriendInfo = false;
				break;
			default:
				break;
			}
		} else {
			mIsShowMenuFriendInfo = false;
		}
	}

	/**
	 * Closes the session and leaves the screen.
	 */
	private void closeChatAct() {
		this.mConversationLogic.closeSession(mCurrImsessionId, false);
		back();
	}

	/**
	 * 删除单条聊天纪录
	 */
	private void delSingleHistoryMessage(ChatMessage msg) {
		// Deletes from storage (contact first, else cluster), then removes the item at
		// mCurPosition from the session and resets that position to -1.
		if (this.mCurPosition >= 0) {
			if (null != msg) {
				if (this.mCurrentContact != null) {
					ConversationManager.deleteContactMessage(this.mCurrentContact, msg);
				} else if (this.mCurrentCluster != null) {

					ConversationManager.deleteClusterMessage(this.mCurrentCluster, msg);
				}

				if (this.mCurrentIMSession != null) {
					this.mCurrentIMSession.removeMessage(this.mCurPosition);

					// An empty session clears its last-message fields; when the deleted item was
					// the last one (count equals the old position), text and time come from the
					// new last message.
					int count = this.mCurrentIMSession.getMessageCount();
					if (count <= 0) {
						this.mCurrentIMSession.setLastMessageText(null);
						this.mCurrentIMSession.setLastMessageTime(0L);
					} else if (count == this.mCurPosition && !TextUtils.isEmpty(mCurrentIMSession.getLastMessageText())) {
						// Example: 5 messages, deleting position 4 leaves count 4, which equals 4,
						// so message 3 becomes the preview; image and voice messages use
						// placeholder text.
						ChatMessage last = this.mCurrentIMSession.getLastMessage();

						if (last.getContent() != null) {
							this.mCurrentIMSession.setLastMessageText(last.getContent().toString());
						}

						if (last.getMessageType() == 15) {
							this.mCurrentIMSession.setLastMessageText(AppContext
									.getResString(R.string.conversation_image_message_string));
						} else if (last.getMessageType() == 14) {
							this.mCurrentIMSession.setLastMessageText(AppContext
									.getResString(R.string.conversation_audio_message_string));
						}

						this.mCurrentIMSession.setLastMessageTime(this.mCurrentIMSession.getLastMessage().getTime());
					}

					this.mAdapter.setData(this.mCurrentIMSession);
					this.mCurPosition = -1;
				}
			}
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param c
	 */
	private void addFriend(Contact c) {
		// Prefers the mobile number; without one the contact's own number is sent; a local name is
		// passed only when not empty.
		try {
			if (c != null) {
				Intent intent = new Intent(this, AddContactActivity.class);

				if (c != null) {

					// 设置为手机号码
					if (!TextUtils.isEmpty(c.getMobileNo())) {
						intent.putExtra("MOBILE_NUM", c.getMobileNo());
					}
					// 否则使用飞信号
					else {
						intent.putExtra("PRINOFEN_NUM", c.getPrinofenNo());
					}

					// 判断是否由本地修改过本地名称
					if (c.getLocalName() != null && c.getLocalName().length() > 0) {
						intent.putExtra("LOCAL_NAME", c.getLocalName());
					}

				}
				// Exceptions while building or starting the intent are only logged.
				intent.putExtra("CONTACT_KEY_IMSESSION", mCurrentIMSession.getId());
				startActivity(intent);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}

	}

	private void canRemoveConverstion(Object[] args) {

		// args[1] holds the removed sessions; any match with this id returns to main.
		if (args != null && args.length > 1) {
			BaseSession[] sessions = (BaseSession[]) args[1];
			for (BaseSession s : sessions) {
				if (this.mCurrImsessionId.equals(s.getId())) {
					ChatLauncher.backToMain(this);
					return;
				}
			}
		}
	}

	/**
	 * 重新获取当前联系人信息
	 * 
	 * @param list
	 *            联系人数据
	 * @return 是否找到当前联系人
	 */
	public boolean resetCurrentContact(List list) {
		// Matches by URI; the first match replaces mCurrentContact and returns true.
		if (mCurrentContact != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ContactItem item = (ContactItem) iterator.next();
				// The item's contact is read through a generic accessor and compared by URI.
				if (item != null && item.<Contact>getContact().getUri().equals(mCurrentContact.getUri())) {
					mCurrentContact = item.getContact();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 重新获取当前群组信息
	 * 
	 * @param sessions
	 *            群组集合
	 * @return 是否找到当前群组
	 */
	private boolean resetCurrentCluster(BaseSession[] sessions) {
		// Matches cluster id against the session's peer id, not the old cluster's id.
		if (mCurrentCluster != null) {
			for (BaseSession session : sessions) {
				Cluster cluster = (Cluster) session;
				if (cluster.getId().equals(mCurrentIMSession.getPeerId())) {
					mCurrentCluster = cluster;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 刷新当前imsession的变化
	 * 
	 * @param data
	 */
	private void resetCurrentSession(Object[] data) {
		// args[0] is a map of id to session; a hit replaces the session and sets mIsNeedUpdate.
		HashMap<String, IMSession> map = (HashMap<String, IMSession>) data[0];
		IMSession imSession = map.get(mCurrImsessionId);
		if (imSession != null) {
			this.mCurrentIMSession = imSession;
			mIsNeedUpdate = true;
		}
	}

	/**
	 * 刷新当前imsession的变化
	 * 
	 * @param args
	 */
	private void updateCurrentSession(Object[] args) {
		// args[0] is a list; the first entry with this id replaces the session.
		ArrayList<IMSession> colSession = (ArrayList<IMSession>) args[0];

		for (IMSession session : colSession) {

			if (this.mCurrImsessionId.equals(session.getId())) {
				mIsNeedUpdate = true;
				this.mCurrentIMSession = session;
				break;
			}
		}
	}

	/**
	 * Builds a fresh call-method adapter each time before showing the list.
	 */
	private void showCallDialog() {
		if (this.mCurrentIMSession != null) {
			ActionLogger.log((byte) 94);
			mMakeCall = new IPCallListAdapter();
			showDialog(SysConstants.DIALOG_LIST_MAKE_CALL);
		}
	}

	/**
	 * 获取某会话最近的某个数量的消息记录
	 */
	private void getChatRecords(int messageIndex, int pageSize, boolean retain) {
		// Only sessions accepted by isChatRecordSession load records; the result arrives as action
		// 15.
		if (AppContext.isChatRecordSession(this.mCurrentIMSession)) {
			String owner = getChatRecordsOwer();
			this.mConversationLogic.loadChatRecords(owner, messageIndex, pageSize, retain);
		}
	}

	/**
	 * 获取查看聊天记录的联系人或者群组，没有时返回null
	 * 
	 * @return
	 */
	private String getChatRecordsOwer() {
		// Types 1, 3, 4, 7 use the session's first contact, 2 and 5 the cluster, 17 the contact
		// manager; any other type or a missing object gives null.
		if (AppContext.isChatRecordSession(this.mCurrentIMSession)) {
			BaseSession bs;
			switch (this.mCurrentIMSession.getType()) {
			case 1:
			case 3:
			case 4:
			case 7:
				bs = this.mCurrentIMSession.getContact(this.mCurrentIMSession.getParticipants()[0]);
				break;
			case 2:
			case 5:
				bs = ClusterManager.findCluster(this.mCurrentIMSession.getPeerId());
				break;
			case 17:
				bs = PortraitManager.getContactManager().findContact(mCurrentIMSession.getParticipants()[0]);
				break;
			default:
				bs = null;
				break;
			}

			// Types 17 and 5 build the owner from the first participant with 0; other types derive
			// it from the session object.
			if (bs != null) {
				if (this.mCurrentIMSession.getType() != 17 && this.mCurrentIMSession.getType() != 5) {
					return PrinofenUtil.getChatOwner(bs);
				}
				return PrinofenUtil.buildChatOwner(0, this.mCurrentIMSession.getParticipants()[0]);
			}
		}
		return null;
	}

	public Bitmap clusterPic(final Cluster cluster, final ImageView iv) {
		// May return a bitmap at once or null; the callback can set iv later.
		return PortraitManager.getPortraitLoader().loadPortrait(new ClusterItem(cluster), cluster.getId(),
				new ClusterPortraitCallback(this, iv));
	}

	/**
	 * 加载当前联系人头像
	 */
	public void changeHeadImg() {
		// Only 1v1 chats with a contact load a portrait; a null result falls back to the default
		// image.
		if (mCurrentContact != null && mIs1v1msg) {
			mPortrait = PortraitManager.getPortraitLoader().loadPortrait(new ContactItem(mCurrentContact),
					mCurrentContact.getUri(), new ClusterPortraitCallback(this, mContactHead));

			if (mPortrait == null) {
				mPortrait = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact_prinofen);
			}
			mContactHead.setImageBitmap(mPortrait);
		}
	}

	/**
	 * 设置发送状态
	 * 
	 * @param status
	 *            是否为语音模式
	 */
	private void setSendMessageLayoutVisibility(boolean status) {
		// Entering audio mode forces type 7 for relation 0 and type 1 otherwise, when both contact
		// and session exist.
		if (status && mCurrentContact != null && mCurrentIMSession != null) {
			if (mCurrentContact.getRelation() == 0) {
				mCurrentIMSession.setType(7);
			} else {
				mCurrentIMSession.setType(1);
			}
		}
		// The send button's background changes with the mode, and the mic item's selection follows
		// it.
		this.mIsAudioMode = status;
		this.mEditTextContent.setVisibility(status ? View.GONE : View.VISIBLE);
		this.mButtonSend.setBackgroundResource(status ? R.drawable.button_conversation_edit_msg
				: R.drawable.button_conversation_send_msg);

		intercomeView.setVisibility(status ? View.VISIBLE : View.GONE);

		setToolbarItemSelected(this.mToolbarMic, status);
	}

	private void setEditTextInput(boolean status) {
		// Enables or disables the text box, send button and smiley button together.
		this.mEditTextContent.setEnabled(status);
		this.mButtonSend.setEnabled(status);
		this.mSmilies.setEnabled(status);
	}

	private void showContactInfo() {
		// Address-book contacts open the system contact screen with the serialized contact; others
		// use the standard info screen.
		if (this.mIsAddressListUser && this.mCurrentContact != null) {
			try {
				Intent intent = new Intent(this, SystemContactManagerActivity.class);
				intent.putExtra("type", 17);
				intent.putExtra("obj", mCurrentContact.toBytes());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			ChatLauncher.showContactInfo(this, mCurrentContact);
		}
	}

	/**
	 * 开始上传图片
	 * 
	 * @param path
	 *            图片路径
	 */
	private void startUploadPicture(String path, ChatMessage msg) {
		// Ignores a null path or message.
		if (path == null || msg == null) {
			return;
		}
		// The guid is recovered by stripping the suffix added when the message was sent.
		String guid = path.replace(FileUtil.SUFFIX, "");
		synchronized (guidlocalList) {
			sendMap.put(guid, msg);
			// An upload starts only when this guid heads the queue; the whole queue, map and last
			// URI are passed to the handler.
			if (guid.equals(guidlocalList.getFirst())) {
				richFileHandle.startUpload(guidlocalList, sendMap, uploadUri);
			}
		}
	}

	/**
	 * 打开相机界面
	 */
	private void startActivityCamera() {
		// A new guid-named file under "/camera" is created first; its path is kept in
		// cameraPicturePath for the result.
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraPicturePath = FileUtil.createFilePath(null, AppContext.newGuid(), FileUtil.getRootPath() + "/camera",
					100);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicturePath)));
			startActivityForResult(intent, REQUEST_CODE_CREATE_IMAGE);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(getString(R.string.setting_open_camera_fail), false);
		}
	}

	/**
	 * 从相册选择图片
	 */
	private void startActivityGallery() {
		try {
			// Missing gallery apps are only logged.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_BROWSE_IMAGE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否显示富媒体图标
	 * 
	 * @param session
	 *            imsession
	 * @return 显示 true，不显示 false
	 */
	private boolean showRichfileIcon(IMSession session) {
		// True only for type 1 or 7 with exactly one participant whose contact, found by peer id,
		// has presence other than 0 and isn't blocked.
		if (session != null) {
			final int count = session.getParticipantCount();
			final int type = session.getType();
			final Contact contact = session.getContact(session.getPeerId());
			if ((type == 1 || type == 7) && count == 1 && contact != null && contact.getPresence() != 0
					&& !contact.isBlocked()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDialogInit(int id, Dialog dialog, View view) {
		// do nothing
	}

	/**
	 * 通讯录联系人成为飞信好友后升级会话
	 */
	private void systemConversationUpgrade(String sourceAddress, IMSession imSession) {
		// Only acts when the source address equals the current mobile number; records are reloaded
		// even if no upgrade happened.
		if (mCurrentContact != null && sourceAddress.equals(mCurrentContact.getMobileNo())) {
			if (this.mIsAddressListUser) {
				Contact contact = PortraitManager.getContactManager().findContact(sourceAddress);
				if (contact != null) {
					this.mIsAddressListUser = false;

					this.mCurrentContact = contact;
					this.mCurrentIMSession = imSession;

					// A new adapter with an emptied cache replaces the old one, so old messages
					// don't remain bound.
					if (null != mAdapter) {
						this.mAdapter = null;
						this.caches.clear();
						this.mAdapter = new ConversationAdapter(findViewById(R.id.layout_conversation), this, caches);
						if (mUserProperties != null) {
							mAdapter.setMyUri(mUserProperties.getUri());
						}
						this.mListViewMessages.setAdapter(this.mAdapter);
					}

					this.mCurrImsessionId = this.mCurrentIMSession.getId();
					this.getIntent().putExtra(ConversationActivity.CONVERSATION_ID, this.mCurrentIMSession.getId());
					this.updateUI();
				}
			}
			// Reads the updated id from the intent written just above.
			initChatRecords(this.getIntent());
		}
	}

	/**
	 * 设置当前语音播放的模式：听筒模式和扬声器模式
	 * 
	 * @param isSpeaker
	 *            是否是扬声器模式，扬声器true，听筒false
	 */
	final void setAudioPlayMode(boolean isSpeaker) {
		// Earpiece always toasts and shows the icon; speaker toasts only when the icon was
		// visible.
		if (isSpeaker) {
			if (mAudioPlayModeIcon.getVisibility() != View.GONE) {
				ToastUtils.showToastById(R.string.conversation_audio_play_modle_speaker, false);
				mAudioPlayModeIcon.setVisibility(View.GONE);
			}
		} else {
			ToastUtils.showToastById(R.string.conversation_audio_play_modle_earspeaker, false);
			mAudioPlayModeIcon.setVisibility(View.VISIBLE);
		}
		// During playback the player is rebuilt on the new stream from the saved URI and sought
		// back to its position; errors are only logged.
		if (mediaPlayer != null && isPlaying) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			Uri audiouri = (Uri) getIntent().getParcelableExtra("audio_uri");
			closeMedia();
			mediaPlayer = new MediaPlayer();
			if (isSpeaker) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}

			try {
				mediaPlayer.setDataSource(this, audiouri);
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.prepare();
				mediaPlayer.start();

				// 从原来的位置继续播放
				mediaPlayer.seekTo(currentPosition);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得播放的模式
	 */
	private int getAudioPlayMode() {
		// Speaker setting true uses STREAM_MUSIC, false uses STREAM_VOICE_CALL.
		return AppSettings.getBoolean("play_audio_by_speaker", true) ? AudioManager.STREAM_MUSIC
				: AudioManager.STREAM_VOICE_CALL;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The earpiece icon is hidden after playback only when the setting says speaker.
		if (mAudioPlayModeIcon.getVisibility() == View.VISIBLE) {
			boolean useSpeaker = AppSettings.getBoolean("play_audio_by_speaker", true);
			if (useSpeaker) {
				mAudioPlayModeIcon.setVisibility(View.GONE);
			}
		}
		mSensorManager.unregisterListener(mSensorListener, mSensor);
		isPlaying = false;
		if (playingMsg != null) {
			playingMsg.setAutoPlay(false);

			playingMsg.setPlayState(1);
			playingMsg = null;
		}
		// Releases the finished player passed in; playingMsg is reset and auto-play turned off.
		mp.release();
		mAdapter.notifyDataSetChanged();
	}

	final void changeIntercomeStatus(boolean loading) {
		// Needs the popup views, so it is only valid after popIntercomWindow built them.
		if (loading) {
			mIntercomLoading.setVisibility(View.VISIBLE);
			intercomeTime.setVisibility(View.GONE);
			microphone.setVisibility(View.GONE);
			mMicOver.setVisibility(View.GONE);
		} else {
			mIntercomLoading.setVisibility(View.GONE);
			intercomeTime.setVisibility(View.VISIBLE);
			microphone.setVisibility(View.VISIBLE);
			mMicOver.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据会话状态刷新工具栏
	 */
	private void checkToolbar() {
		// Does nothing for capability 5; richTextClicked skips the whole refresh once.
		if (mCurrentIMSession != null) {
			intercomeView.setEnabled(true);
			if (mCurrentIMSession.getCapability() != 5) {
				// Consumes the flag set by a rich-text click.
				if (richTextClicked) {
					richTextClicked = false;
				} else {
					if (mUserProperties != null && mUserProperties.isEmailUser()) {
						mToolbarSMS.setVisibility(View.GONE);
					} else {
						mToolbarSMS.setVisibility(View.VISIBLE);
					}
					// Offline: mic, SMS, intercom and picture are disabled; email-account users
					// keep the bible item only when the list isn't empty.
					if (PortraitManager.getLoginManager().getStatus() != PresenceStatus.ONLINE) {
						mToolbarMic.setEnabled(false);
						List list = PortraitManager.getConversationLogic().getSmsBibleList();
						if (mUserProperties != null && mUserProperties.isEmailUser()) {
							if (list != null && list.size() != 0) {
								mToolbarSMSbible.setEnabled(true);
							}
							mSmilies.setEnabled(false);
							mButtonSend.setEnabled(false);
							mEditTextContent.setEnabled(false);
						} else {
							mToolbarSMSbible.setEnabled(true);
							mButtonSend.setEnabled(true);
							mEditTextContent.setEnabled(true);
						}
						mToolbarSMS.setEnabled(false);
						intercomeView.setEnabled(false);
						mToolbarPic.setEnabled(false);
					} else {
						// Online: toolbar state follows type and participant count.
						int count = mCurrentIMSession.getParticipantCount();
						int type = mCurrentIMSession.getType();
						// Evaluated as (type 1 and one participant) or type 3 or type 7.
						if (type == 1 && count == 1 || type == 3 || type == 7) {
							if (mCurrentContact != null && mCurrentContact.isBlocked()) {
								mToolbarMic.setEnabled(false);
								mToolbarSMSbible.setEnabled(false);
								mToolbarSMS.setEnabled(false);
								intercomeView.setEnabled(false);
							} else if (mCurrentContact != null && mCurrentContact.getAuthStatus() == 1) {
								getMessageMode();
								mToolbarMic.setEnabled(true);
								mToolbarSMSbible.setEnabled(true);
								mToolbarSMS.setEnabled(mIsShowMenuPrinofenSMS);
								// Type 3 selects the SMS item unless the contact is an SMS friend.
								if (type == 3) {
									mNormalSMS.setImageResource(R.drawable.pop_send_sms_image_bg);
									if (mCurrentContact.isSmsFriend()) {
										mToolbarSMS.setEnabled(false);
									} else {
										setToolbarItemSelected(mToolbarSMS, true);
									}
								} else if (mCurrentContact != null && mUserProperties != null) {
									mNormalSMS.setImageResource(R.drawable.pop_send_normal_msg_bg);
									setToolbarItemSelected(mToolbarSMS, false);
									// For other types, SMS is possible only for non-email contact
									// and account, where both are cmcc-side or the contact has a
									// mobile number.
									if (!curContactIsEmail()
											&& !mUserProperties.isEmailUser()
											&& (!mUserProperties.isNonCmccUser() && !mCurrentContact.isNonCmccUser() || mCurrentContact
													.getMobileNo() != null && mCurrentContact.getMobileNo().length() != 0)) {
										// Both cmcc: enabled, with a different icon for matching
										// client info, and disabled again when no mobile number.
										if (mUserProperties.isCmccUser() && mCurrentContact.isCmccUser()) {
											mToolbarSMS.setEnabled(true);
											if (mCurrentContact.getClientInfo().equals("0.0:0:0")) {
												mNormalSMS.setImageResource(R.drawable.pop_send_sms_image_bg);
											} else if (mCurrentContact.getMobileNo() == null
													|| mCurrentContact.getMobileNo().length() == 0) {
												mToolbarSMS.setEnabled(false);
											}
										} else {
											mToolbarSMS.setEnabled(true);
										}
									} else {
										mToolbarSMS.setEnabled(false);
									}
								}
							} else {
								setSendMessageLayoutVisibility(false);
							}
						} else if (type == 1 && count > 1 || type == 6) {
							mToolbarMic.setEnabled(false);
							mToolbarSMS.setEnabled(false);
						} else if (type != 2 && type != 5) {
							if (type == 10) {
								mToolbarMic.setEnabled(false);
								mToolbarSMSbible.setEnabled(false);
								mToolbarSMS.setEnabled(false);
							} else if (type != 17 && type != 4) {
								setSendMessageLayoutVisibility(false);
							} else if (mIsAddressListUser) {
								if (mUserProperties != null && mUserProperties.isEmailUser()) {
									mToolbarSMSbible.setEnabled(false);
									mButtonSend.setEnabled(false);
									mSmilies.setEnabled(false);
								}
								mToolbarSMS.setEnabled(false);
								mToolbarMic.setEnabled(false);
							} else if (mToolbarSMS.isEnabled()) {
								setToolbarItemSelected(mToolbarSMS, true);
							}
						} else if (mCurrentCluster != null) {
							// Cluster types: SMS shown except to non-cmcc accounts, enabled only
							// for identity 1 with a cmcc account; mic always off.
							if (mUserProperties != null) {
								mToolbarSMS.setVisibility(mUserProperties.isNonCmccUser() ? View.GONE : View.VISIBLE);
								mToolbarSMS.setEnabled(mCurrentCluster.getIdentity() == 1 && mUserProperties.isCmccUser());
							}
							mToolbarMic.setEnabled(false);
							mToolbarSMS.setSelected(type != 2);
						}
						// Picture item follows showRichfileIcon for every online type.
						if (showRichfileIcon(mCurrentIMSession)) {
							mToolbarPic.setEnabled(true);
						} else {
							mToolbarPic.setEnabled(false);
						}
					}
				}
			}
		}
	}

	private void closeIntercomWindow() {
		// Each part is stopped and nulled, then input is re-enabled; exceptions are only logged.
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (intercomeAnim != null) {
				intercomeAnim.stop();
				intercomeAnim = null;
			}
			if (intercomWindow != null) {
				intercomWindow.dismiss();
				intercomWindow = null;
			}
			if (intercomeView != null) {
				intercomeView.setEnabled(true);
			}
		} catch (Exception e) {
			Log.e("intercome", "close exception is " + e);
		}
	}

	private void closeSmsBibleDialog() {
		if (mSmsBibleDialog != null && mSmsBibleDialog.isShowing()) {
			mSmsBibleDialog.dismiss();
		}
	}

	private void closeToolbar() {
		// Closes the toolbar panel with animation.
		mConversationToolbar.setOpen(false, true);
	}

	private boolean curContactIsEmail() {
		// Email test applies only to local contacts.
		return mCurrentContact.isLocalContact() && PrinofenUtil.isEmail(mCurrentContact.getMobileNo());
	}

	private void destoryRecord() {
		// Needs a session; the recorder thread is stopped and released before the popup closes.
		if (mCurrentIMSession != null) {
			if (recorder != null) {
				VoiceRecorder.stopRecording(recorderThread);
				VoiceRecorder.releaseRecording(recorderThread);
			}
			closeIntercomWindow();
		}
	}

	/**
	 * 转发消息
	 */
	private void forwardMessage(ChatMessage msg, int type) {
		// Forwards the message text only; type 2 forwards as a message, 3 as SMS.
		Intent intent = new Intent();
		intent.setClass(this, MultiSelectContactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", type);
		bundle.putString("activity_key_forward_message_from_chat_record", msg.getContent().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getMessageMode() {
		// Can only set the SMS flag to true; it is never cleared here, so it keeps a previous
		// true.
		if (mCurrentIMSession != null
				&& mCurrentIMSession.getCapability() != 5
				&& mCurrentContact != null
				&& !mCurrentContact.isBlocked()
				&& (mCurrentIMSession.getType() == 1 || mCurrentIMSession.getType() == 7 || mCurrentIMSession.getType() == 3)
				&& mCurrentIMSession.getParticipantCount() == 1
				&& mCurrentContact != null
				&& (!TextUtils.isEmpty(mCurrentContact.getMobileNo()) || TextUtils.isEmpty(mCurrentContact.getMobileNo())
						&& mCurrentContact.getClientInfo().equals("0.0:0:0"))) {
			mIsShowMenuPrinofenSMS = true;
		}
	}

	private String getShowName() {
		// Name override from the intent wins over the contact's display name.
		return !TextUtils.isEmpty(mAddressUserName) ? mAddressUserName : mCurrentContact.getDisplayName();
	}

	/**
	 * 取出当前短信宝典消息的ID，取出后清空
	 */
	private String getSmsBibleMsgId() {
		// Read-and-clear: a selected bible text tags only the next send.
		String id = mCurrentSmsBibleMsg != null ? new String(mCurrentSmsBibleMsg.getId()) : null;
		mCurrentSmsBibleMsg = null;
		return id;
	}

	/**
	 * 邀请好友加入多人会话或群组
	 */
	private void invatePeopleChat() {
		// Session invite takes priority; otherwise a cluster invite is opened when a cluster
		// exists.
		ActionLogger.log((byte) 97);
		if (mIsShowMenuInviteToSession) {
			Intent intent = new Intent(this, MultiSelectContactActivity.class);
			intent.putExtra("CONTACT_KEY_IMSESSION_ID", mCurrentIMSession.getId());
			intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
			intent.putExtra("ACTIVITY_KEY_CONTACTS", mCurrentIMSession.getParticipants());
			intent.putExtra("CALL_ID", mCurrentIMSession.getCallId());
			intent.putExtra("CONVERSATION_ID", mCurrentIMSession.getId());
			startActivity(intent);
		} else if (mCurrentCluster != null) {
			Intent intent = new Intent(this, MultiSelectContactActivity.class);
			intent.putExtra("CONTACT_KEY_IMSESSION_ID", mCurrentIMSession.getId());
			intent.putExtra("obj", getString(R.string.str_invitation_to) + "\"" + mCurrentCluster.getName() + "\"");
			intent.putExtra("ACTIVITY_KEY_CLUSTER", mCurrentCluster.getId());
			intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 5);
			startActivity(intent);
		}
	}

	/**
	 * 维护当前会话中的消息记录
	 */
	private void maintainConversationMessages() {
		// Cuts the in-memory list to 100 for record sessions.
		if (AppContext.isChatRecordSession(mCurrentIMSession)) {
			mCurrentIMSession.trimMessages(100);
		}
	}

	/**
	 * 弹出对讲窗口
	 */
	final void popIntercomWindow() {
		try {
			// Views are built on first use and reused later.
			if (intercomWindow == null) {
				View view = ToastUtils.getInflater().inflate(R.layout.activity_conversation_intercom_window, null);
				intercomWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
				mIntercomLoading = (ProgressBar) view.findViewById(R.id.progressbar_mic_loading);
				microphone = (ImageView) view.findViewById(R.id.microphone);
				intercomeTime = (TextView) view.findViewById(R.id.time);
				intercomeAnim = (AnimationDrawable) microphone.getDrawable();
				mMicOver = (Button) view.findViewById(R.id.mic_over);
				mMicOver.setOnClickListener(this);
			}
			// Starts in loading state; the countdown timer and recorder callbacks update it.
			changeIntercomeStatus(true);
			intercomWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			mTimer = new IntercomCountDownTimer(this).start();
		} catch (Exception e) {
			Log.e("intercome", "pop exception is " + e);
		}
	}

	/**
	 * 按固定间隔重复发送消息
	 */
	private void sendMsgLoop(long period, int type, String text, int times) {
		// Each call replaces any running loop; the task starts at once and repeats every period.
		SendMessageTask task = new SendMessageTask(this, type, text, times);
		timerToDo.cancel();
		timerToDo = new Timer();
		timerToDo.schedule(task, 0L, period);
	}

	private void sendMsgSuccess() {
		// Type 5 reverts to 2 after one send, then the list scrolls down and is trimmed.
		if (mCurrentIMSession.getType() == 5) {
			mCurrentIMSession.setType(2);
			updateConversation();
		}
		mListViewMessages.setSelection(mListViewMessages.getBottom());
		maintainConversationMessages();
	}

	private void setToolbarDisable() {
		// Disables all four toolbar items.
		mToolbarMic.setEnabled(false);
		mToolbarSMS.setEnabled(false);
		mToolbarSMSbible.setEnabled(false);
		mToolbarPic.setEnabled(false);
	}

	private void setToolbarItemSelected(View view, boolean selected) {
		// Selecting first clears mic, SMS and bible, so only one is selected; deselecting affects
		// just that view.
		if (selected) {
			mToolbarMic.setSelected(false);
			mToolbarSMS.setSelected(false);
			mToolbarSMSbible.setSelected(false);
		}
		view.setSelected(selected);
	}

	private void startRecordError(int resId) {
		// Closes the popup now and shows the error on the UI thread.
		closeIntercomWindow();
		mHandler.post(new RecordErrorRunnable(this, resId));
	}

	final void stopRecord() {
		// Stops without releasing, unlike destoryRecord; input is re-enabled in any case.
		if (mCurrentIMSession != null) {
			if (recorder != null) {
				VoiceRecorder.stopRecording(recorderThread);
			}
			closeIntercomWindow();
		}
		intercomeView.setEnabled(true);
	}

	/**
	 * 打开聊天记录界面
	 */
	private void toChatRecordActivity() {
		try {
			// Clears the delete flag so only a fresh result can set it.
			mIsNeedDeleteRecord = false;
			Intent intent = new Intent();
			intent.setClass(this, ChatRecordsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_addresslist_user", mIsAddressListUser);
			bundle.putString("CONTACT_KEY_IMSESSION", mCurrImsessionId);
			if (mCurrentContact != null) {
				bundle.putByteArray("obj", mCurrentContact.toBytes());
			}
			// The original "type" extra is passed on when present.
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("type")) {
				bundle.putInt("type", extras.getInt("type"));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_CHAT_RECORD);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void toCloudImageActivity() {
		// Result returns as REQUEST_CODE_IMAGE_SHOW, the same path as previewed images.
		PortraitManager.getCloudManager().prepare();
		startActivityForResult(new Intent(this, CloudImageActivity.class), REQUEST_CODE_IMAGE_SHOW);
	}

	/**
	 * 根据会话状态刷新界面
	 */
	private void updateUI() {
		// No session shows the empty layout; capability 5 disables input and toolbar but still
		// draws the title.
		if (mCurrentIMSession == null) {
			switchLayout(LayoutState.EMPTY, "");
		} else {
			if (mCurrentIMSession.getType() != 6) {
				multismsEdittext.setVisibility(View.GONE);
			}
			if (mCurrentIMSession.getCapability() == 5) {
				setEditTextInput(false);
				mSmilies.setEnabled(false);
				displayTitle();
				setToolbarDisable();
			} else {
				try {
					setEditTextInput(true);
					mSmilies.setEnabled(true);
					displayTitle();
					checkToolbar();
					// Filter and status text follow the type; some cases change the type and call
					// updateUI again.
					switch (mCurrentIMSession.getType()) {
					case 1:
						mEditTextContent.setFilters(mMsgLengthFilter);
						break;
					case 2:
					case 5:
						if (mCurrentIMSession.getType() == 2) {
							mSystemMSG.setText(mCurrentCluster.getBulletin());
							mEditTextContent.setFilters(mMsgLengthFilter);
							break;
						}
						mSystemMSG.setText(R.string.str_send_msg_to_all_by_sms);
						mEditTextContent.setFilters(mSmsLengthFilter);
						break;
					case 3:
						// Type 3 stays with matching client info; otherwise it becomes 1 or 7 and
						// the refresh restarts.
						if (mCurrentContact.getClientInfo().equals("0.0:0:0")) {
							mEditTextContent.setFilters(mSmsLengthFilter);
							break;
						}
						setToolbarItemSelected(mToolbarSMS, false);
						if (!mCurrentContact.isOffline()) {
							mCurrentIMSession.setType(1);
						} else {
							mCurrentIMSession.setType(7);
						}
						updateUI();
						return;
					case 4:
						// For non-email accounts the status text depends on login and contact;
						// some cases switch to 1 or 7 and restart.
						if (mUserProperties != null && !mUserProperties.isEmailUser()) {
							if (PortraitManager.getLoginManager().isOnline()
									&& (mCurrentContact.getStatus() == 2 || mIsAddressListUser)) {
								mSystemMSG.setText(getString(R.string.str_normal_sms));
							} else {
								// Online with both cmcc and matching client info switches to type
								// 1.
								if (PortraitManager.getLoginManager().isOnline() && mUserProperties.isCmccUser()
										&& mCurrentContact.isCmccUser()
										&& mCurrentContact.getClientInfo().equals("0.0:0:0")) {
									mCurrentIMSession.setType(1);
									updateUI();
									return;
								}
								// No mobile number makes direct SMS impossible, so the type
								// becomes 7 or 1.
								if (mCurrentContact.getMobileNo() == null || mCurrentContact.getMobileNo().length() == 0) {
									if (mCurrentContact.isOffline()) {
										mCurrentIMSession.setType(7);
									} else {
										mCurrentIMSession.setType(1);
									}
									updateUI();
									return;
								}
								if (PortraitManager.getLoginManager().isOnline() && mUserProperties.isCmccUser()
										&& mCurrentContact.isCmccUser()) {
									mSystemMSG.setText(getString(R.string.str_normal_sms_offline));
								} else {
									mSystemMSG.setText(getString(R.string.str_myself_offline));
								}
							}
						}
						mEditTextContent.setFilters(mSmsLengthFilter);
						DialogFactory.setRichText(mSystemMSG, mSystemMSG.getText().toString(), this);
						break;
					// Type 6 shows the recipient box and fills it from stored targets.
					case 6: {
						multismsEdittext.setVisibility(View.VISIBLE);
						String[] targets = mCurrentIMSession.getSmsTargets();
						if (targets != null) {
							ArrayList list = new ArrayList(targets.length);
							for (int i = 0; i < targets.length; i++) {
								// Each stored target must resolve in the lookup.
								list.add(ContactLookup.findContactItem(targets[i]).getContact());
							}
							mParticipantEditText.addTargets(list);
						}
						mEditTextContent.setFilters(mSmsLengthFilter);
						break;
					}
					case 7:
						mEditTextContent.setFilters(mSmsLengthFilter);
						break;
					case 10:
						setEditTextInput(false);
						mToolbarSMS.setVisibility(View.GONE);
						mToolbarSMS.setEnabled(false);
						mToolbarSMSbible.setEnabled(false);
						break;
					// Type 17 returns early, so the visibility step below doesn't run.
					case 17:
						if (mUserProperties != null && !mUserProperties.isEmailUser()
								&& (mUserProperties.isCmccUser() || mUserProperties.isNonCmccUser())) {
							if (PortraitManager.getLoginManager().isOnline()
									&& (mCurrentContact.getStatus() == 2 || mIsAddressListUser)) {
								mSystemMSG.setText(getString(R.string.str_direct_sms));
							} else if (PortraitManager.getLoginManager().isOnline()) {
								mSystemMSG.setText(getString(R.string.str_normal_sms_offline));
							} else {
								mSystemMSG.setText(getString(R.string.str_myself_offline));
							}
							mEditTextContent.setFilters(mSmsLengthFilter);
						}
						DialogFactory.setRichText(mSystemMSG, mSystemMSG.getText().toString(), this);
						return;
					default:
						break;
					}
					// The status line shows only when it has text.
					String text = mSystemMSG.getText().toString();
					if (text != null && text.length() > 0) {
						mSystemMSG.setVisibility(View.VISIBLE);
					} else {
						mSystemMSG.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	protected void addInterestedThing() {
		// Registers for every action onLogicEventUI handles, per manager.
		mConversationLogic.addListener(this, new int[] { 10, 9, 6, 7, 8, 2, 4, 3, 15, 703, 704, 17, 1001 });
		PortraitManager.getClusterLogic().addListener(this, new int[] { -1001, -1002, 5 });
		PortraitManager.getContactManager().addListener(this, new int[] { -1001, -1002, 2 });
		PortraitManager.getUserManager().addListener(this, new int[] { 1, 10100 });
		PortraitManager.getNetworkManager().addListener(this, new int[] { 14 });
		PortraitManager.getLoginManager().addListener(this, new int[] { 5 });
		PortraitManager.getFileTransferManager().addListener(this,
				new int[] { 10001, 10002, 10003, 10004, 10005, 10006 });
	}

	/**
	 * 将短信宝典内容追加到输入框
	 */
	public void appendText(SmsBibleMessage smsBibleMsg) {
		// Remaining space uses the SMS limit for types 3, 4, 5, 6 and the message limit otherwise.
		int remain;
		if (mCurrentIMSession.getType() != 3 && mCurrentIMSession.getType() != 4 && mCurrentIMSession.getType() != 5
				&& mCurrentIMSession.getType() != 6) {
			remain = mMaxMsgLength - mEditTextContent.getText().length();
		} else {
			remain = mMaxSmsLength - mEditTextContent.getText().length();
		}
		if (smsBibleMsg != null) {
			String text = smsBibleMsg.getText();
			if (text != null) {
				this.mCurrentSmsBibleMsg = smsBibleMsg;
				// Example: limit 180, 170 typed, 20-char text appends 10 and toasts.
				if (remain == 0) {
					ToastUtils.showToastById(R.string.smsbible_can_input_full, false);
				} else if (remain < text.length()) {
					mEditTextContent.append(text.substring(0, remain));
					ToastUtils.showToastById(R.string.smsbible_can_input_full, false);
				} else {
					mEditTextContent.append(text);
				}
				setSendMessageLayoutVisibility(false);
			}
		}
	}

	@Override
	protected void deleteInterestedThing() {
		// Removes this activity from every manager it registered with.
		mConversationLogic.removeListener(this);
		PortraitManager.getClusterLogic().removeListener(this);
		PortraitManager.getContactManager().removeListener(this);
		PortraitManager.getUserManager().removeListener(this);
		PortraitManager.getNetworkManager().removeListener(this);
		PortraitManager.getLoginManager().removeListener(this);
		PortraitManager.getFileTransferManager().removeListener(this);
	}

	@Override
	public void eventChanges(int event, int code, Object o) {
		// Recorder callbacks post UI work to mHandler; code 2 falls through to the offline error
		// when not online.
		switch (event) {
		case 0:
			mHandler.post(new RecordStartRunnable(this));
			break;
		case 1:
			ConversationManager.updateMessage(mCurrentIMSession, (ChatMessage) o);
			mHandler.post(new RecordSentRunnable(this));
			break;
		case 2:
			if (PortraitManager.getLoginManager().getStatus() == PresenceStatus.ONLINE) {
				startRecordError(R.string.toast_start_record_error);
				break;
			}
			// 不在线时按离线错误处理
		case 3:
			startRecordError(R.string.toast_offline_error);
			break;
		default:
			break;
		}
		// Reset runnable posted after every event.
		mHandler.post(new RecordResetRunnable(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_photo:
			// Flags are refreshed first; cluster info wins over friend info.
			setMenu();
			if (mIsShowMenuClusterInfo) {
				ChatLauncher.showClusterInfo(this, mCurrentCluster);
				break;
			}
			if (mIsShowMenuFriendInfo) {
				showContactInfo();
			}
			break;
		case R.id.imageview_conversation_call:
			showCallDialog();
			break;
		case R.id.imageview_conversation_peoples_chatting:
			invatePeopleChat();
			break;
		// Opens the recipient picker for the current session.
		case R.id.add_recipient: {
			Intent intent = new Intent(this, MultiSelectContactActivity.class);
			intent.putExtra("CONTACT_KEY_IMSESSION_ID", mCurrentIMSession.getId());
			intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
			intent.putExtra("ACTIVITY_KEY_CONTACTS", mCurrentIMSession.getParticipants());
			intent.putExtra("CALL_ID", mCurrentIMSession.getCallId());
			intent.putExtra("CONVERSATION_ID", mCurrentIMSession.getId());
			startActivity(intent);
			break;
		}
		case R.id.toolbar_mic:
			closeToolbar();
			ActionLogger.log((byte) 93);
			// Toggles audio mode and refreshes.
			setSendMessageLayoutVisibility(!mIsAudioMode);
			updateConversation();
			ToastUtils.hideInputMethod(this, mEditTextContent);
			break;
		case R.id.toolbar_pic:
			ActionLogger.log((byte) -39);
			showDialog(13);
			break;
		case R.id.toolbar_smsbible:
			closeToolbar();
			ActionLogger.log((byte) -9);
			ToastUtils.hideInputMethod(this, mEditTextContent);
			mSmsBibleDialog.show(mConversationLogic.getSmsBibleList());
			break;
		case R.id.toolbar_sms: {
			closeToolbar();
			// Types 2 and 5 swap; 1 or 7 depends on account and contact; 3, 4 and 17 return to 1
			// or 7.
			int type = mCurrentIMSession.getType();
			if (type == 2) {
				mCurrentIMSession.setType(5);
			} else if (type == 5) {
				mCurrentIMSession.setType(2);
			} else if (type != 3 && type != 17 && type != 4) {
				// Paths that show a dialog break out before the refresh.
				if (type == 1 || type == 7) {
					UserProperties properties = getApp().getConnection();
					if (properties != null) {
						if (properties.isCmccUser()) {
							if (mCurrentContact.isNonCmccUser()) {
								showDialog(DIALOG_TO_UTUSER_NORMAL_MSG);
								setToolbarItemSelected(mToolbarSMS, false);
								break;
							}
							if (mCurrentContact.isCmccUser()) {
								if (!mCurrentContact.getClientInfo().equals("0.0:0:0")) {
									showDialog(DIALOG_NOT_ACCEPT_FETIONSMS);
									setToolbarItemSelected(mToolbarSMS, false);
									break;
								}
								// cmcc contact with matching client info switches to type 3.
								mCurrentIMSession.setType(3);
								setToolbarItemSelected(mToolbarSMS, true);
							}
						} else if (properties.isNonCmccUser()) {
							showDialog(DIALOG_UTUSER_TO_NORMAL_MSG_CONFIRM);
							setToolbarItemSelected(mToolbarSMS, false);
							break;
						}
					}
				}
			} else {
				// Returning from SMS types gives 7 for relation 0, else 1.
				if (mCurrentContact.getRelation() == 0) {
					mCurrentIMSession.setType(7);
				} else {
					mCurrentIMSession.setType(1);
				}
				setToolbarItemSelected(mToolbarSMS, false);
			}
			// Any SMS switch leaves audio mode.
			if (mIsAudioMode) {
				setSendMessageLayoutVisibility(false);
			}
			updateConversation();
			break;
		}
		case R.id.imageview_smilies:
			if (mIsAudioMode) {
				setSendMessageLayoutVisibility(false);
			}
			mExpressionDialog.show();
			break;
		case R.id.imageview_loudspeaker:
			startRecord();
			break;
		case R.id.button_send:
			// Offline with the alert condition blocks sending.
			if (!PortraitManager.getLoginManager().isOnline() && ToastUtils.isOfflineAlerted((Context) this)) {
				break;
			}
			// In audio mode the button switches back to text.
			if (mIsAudioMode) {
				setSendMessageLayoutVisibility(false);
				break;
			}
			if (mCurrentIMSession != null) {
				String text = mEditTextContent.getText().toString();
				if (text != null && text.length() > 0 && !text.equals("")) {
					// Type 6 needs at least one recipient.
					if (mCurrentIMSession != null && mCurrentIMSession.getType() == 6
							&& mCurrentIMSession.getParticipantCount() <= 0) {
						ToastUtils.showToast(AppContext.getResString(R.string.please_select_contact), false);
						break;
					}
					// More than 15 emotions are refused.
					if (EmotionParser.getInstance().countEmotions(mEditTextContent.getText()) > 15) {
						Toast.makeText(this, R.string.warn_smiley_tooleng, Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						// Types 17 and 4 use SMS sending; others use sendMsgType.
						if (mCurrentIMSession.getType() != 17 && mCurrentIMSession.getType() != 4) {
							switch (sendMsgType) {
							case 0:
								mConversationLogic.sendMessage(mCurrentIMSession, text, getSmsBibleMsgId(), null, null);
								break;
							case 1:
								sendMsgLoop(2000L, mCurrentIMSession.getType(), text, 100);
								break;
							case 2:
								sendMsgLoop(60000L, mCurrentIMSession.getType(), text, 30);
								break;
							default:
								break;
							}
						} else if (PortraitManager.getLoginManager().isOnline()) {
							// Online, a cmcc number with matching client info sends as 17;
							// otherwise 4.
							if (AppContext.isCmccNumber(mCurrentContact.getMobileNo())
									&& mCurrentContact.getClientInfo().equals("0.0:0:0")) {
								mConversationLogic.sendSms(mCurrentIMSession, text, mCurrentContact, 17);
							} else {
								mConversationLogic.sendSms(mCurrentIMSession, text, mCurrentContact, 4);
							}
						} else {
							mConversationLogic.sendSms(mCurrentIMSession, text, mCurrentContact, 4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A local echo message is added to the list whatever the send result.
					ChatMessage msg = new cn.com.prinofen.engine.protocol.model.ChatMessage(PrinofenUtil.newMessageId(), null, text, mUserProperties.getSid(), 0,
							mUserProperties.getSid(), mUserProperties.getUri());
					mAdapter.addMessage(msg);
					// Offline non-SMS sends keep the text in the box.
					if (mCurrentIMSession.getType() != 4 && mCurrentIMSession.getType() != 17
							&& PortraitManager.getLoginManager().getStatus() != PresenceStatus.ONLINE) {
						break;
					}
					// Clears box and stored draft after a send.
					mEditTextContent.setText("");
					if (!TextUtils.isEmpty(mCurrentIMSession.getDraft())) {
						mCurrentIMSession.setDraft("");
						mConversationLogic.saveDraft(mCurrentIMSession);
					}
				}
			}
			break;
		case R.id.mic_over:
			stopRecord();
			break;
		case R.id.linearlayout_message_body:
		case R.id.textview_content:
		case R.id.linearlayout_message_body_pic: {
			ToastUtils.hideInputMethod(this, mEditTextContent);
			// Position comes from the view tag.
			int position = (Integer) view.getTag();
			ChatMessage item = (ChatMessage) mAdapter.getItem(position);
			if (item.getMessageType() == 14) {
				onPressPlay(item, true);
			} else if (item.getMessageType() == 15) {
				onPressDisplay(item, true);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.button_conversation_listview_header:
			toChatRecordActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Object content = null;
		ChatMessage msg;
		// Adapter is read under the session lock.
		synchronized (mCurrentIMSession) {
			msg = (ChatMessage) mAdapter.getItem(mCurPosition);
			if (msg != null) {
				content = msg.getContent();
			}
		}
		switch (item.getItemId()) {
		// 复制
		case 80:
			// Content is a String or an array of two parts, joined when the second isn't empty.
			if (content != null) {
				if (content instanceof String) {
					ToastUtils.copyText(this, (String) content);
					break;
				}
				String empty = "";
				if (content != null) {
					String[] parts = (String[]) content;
					String first = !TextUtils.isEmpty(parts[0]) ? parts[0] : empty;
					ToastUtils.copyText(this, !TextUtils.isEmpty(parts[1]) ? parts[0] + parts[1] : first);
				}
			}
			break;
		// 删除
		case 104:
			// Uses mCurPosition from onCreateContextMenu.
			delSingleHistoryMessage(msg);
			break;
		// 以消息转发
		case 105:
			ActionLogger.log((byte) -63);
			if (msg != null) {
				forwardMessage(msg, 2);
			}
			break;
		// 以短信转发
		case 106:
			ActionLogger.log((byte) -62);
			if (msg != null) {
				forwardMessage(msg, 3);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Body views get only delete, for voice and image messages.
		super.onCreateOptionsMenu(menu);
		menu.setHeaderTitle(R.string.menu_info_option);
		switch (view.getId()) {
		case R.id.linearlayout_message_body:
		case R.id.linearlayout_message_body_pic: {
			// Position from the tag, no header offset.
			mCurPosition = (Integer) view.getTag();
			ChatMessage item = (ChatMessage) mAdapter.getItem(mCurPosition);
			if (item.getMessageType() != 14 && item.getMessageType() != 15) {
				break;
			}
			menu.add(0, 104, 0, R.string.menu_delete);
			break;
		}
		default: {
			try {
				// List context info counts the header, so 1 is subtracted.
				mCurPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 1;
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
			ChatMessage item;
			String text;
			synchronized (mCurrentIMSession) {
				item = (ChatMessage) mAdapter.getItem(mCurPosition);
				if (item == null || item.getContent() == null || item.getMessageType() == 14
						|| item.getMessageType() == 15) {
					break;
				}
				text = item.getContent().toString();
			}
			// Type 1 messages skip forwarding; SMS forwarding needs a cmcc account.
			if (text != null && text.length() > 0 && item != null) {
				if (item.getMessageType() != 1) {
					menu.add(0, 105, 1, R.string.menu_msg_forward);
					if (mUserProperties != null && mUserProperties.isCmccUser()) {
						menu.add(0, 106, 2, R.string.menu_sms_forward);
					}
				}
				menu.add(0, 80, 0, R.string.menu_copy);
				menu.add(0, 104, 3, R.string.str_delete_record);
			}
			break;
		}
		}
	}

	@Override
	public void onExpressionItemOnclik(CharSequence sequence) {
		// Inserts at the cursor and closes the dialog.
		int selectionStart = mEditTextContent.getSelectionStart();
		mEditTextContent.getText().insert(selectionStart, sequence);
		mExpressionDialog.dismiss();
	}

	@Override
	public void onItemClick(int which) {
		// Positions: 0 gallery, 1 cloud or camera (noCloud), 2 camera.
		byte state = AppContext.getSdCardState();
		switch (which) {
		// 从相册选择
		case 0:
			ActionLogger.log((byte) -40);
			switch (state) {
			case 0:
				ToastUtils.showToast(getString(R.string.richfile_no_sdcard), true);
				break;
			case 1:
				startActivityGallery();
				break;
			case 2:
				ToastUtils.showToast(getString(R.string.richfile_space_full), true);
				break;
			default:
				break;
			}
			break;
		case 1:
			// Without cloud, position 1 is camera.
			if (noCloud) {
				// 无云备份时第二项为拍照
				ActionLogger.log((byte) -42);
				switch (state) {
				case 0:
					ToastUtils.showToast(getString(R.string.richfile_no_sdcard), true);
					break;
				case 1:
					startActivityCamera();
					break;
				case 2:
					ToastUtils.showToast(getString(R.string.richfile_space_full), true);
					break;
				default:
					break;
				}
				break;
			}
			ActionLogger.log((byte) -41);
			if (!ToastUtils.isCloudThumbnailConfirmed()) {
				showDialog(DIALOG_GET_CLOUD_THUMBNAIL_CONFIRM);
				break;
			}
			toCloudImageActivity();
			break;
		// 拍照
		case 2:
			ActionLogger.log((byte) -42);
			switch (state) {
			case 0:
				ToastUtils.showToast(getString(R.string.richfile_no_sdcard), true);
				break;
			case 1:
				startActivityCamera();
				break;
			case 2:
				ToastUtils.showToast(getString(R.string.richfile_space_full), true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPaste(Editable editable, CharSequence sequence) {
		// Re-parses pasted text for emotions.
		SpannableString string = new SpannableString(editable.toString());
		EmotionParser.getInstance().forView(conversationLayout).parse(string, caches);
		mEditTextContent.setText(string);
		mEditTextContent.setSelection(editable.toString().length());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu is rebuilt from setMenu flags each time.
		menu.removeGroup(0);
		menu.clear();
		setMenu();
		if (mIsShowMenuCallPhone) {
			menu.add(0, 54, 3, R.string.menu_session_call_phone).setIcon(R.drawable.icon_menu_call_phone);
		}
		if (mIsShowMenuClusterInfo) {
			menu.add(0, 123, 4, R.string.cluster_info).setIcon(R.drawable.icon_menu_info_group);
		}
		if (mIsShowMenuFriendInfo) {
			menu.add(0, 119, 5, R.string.contact_info).setIcon(R.drawable.icon_menu_userinfo);
		}
		if (mIsShowMenuInviteToSession) {
			menu.add(0, 112, 6, R.string.menu_invite_to_session).setIcon(R.drawable.icon_menu_multi_chat);
		}
		if (mIsShowMenuInviteToCluster) {
			menu.add(0, 116, 8, R.string.menu_invite_to_cluster).setIcon(R.drawable.icon_menu_multi_chat);
		}
		if (mIsShowMenuParticipantDetails) {
			// Types 3 and 6 get an edit item.
			switch (mCurrentIMSession.getType()) {
			case 3:
			case 6: {
				MenuItem item = menu.add(0, 113, 9, R.string.menu_compile_actors).setIcon(R.drawable.icon_menu_add);
				if (mUserProperties != null && item != null) {
					item.setEnabled(mUserProperties.isNonCmccUser() || mUserProperties.isCmccUser());
				}
				break;
			}
			default:
				menu.add(0, 113, 9, R.string.menu_participant).setIcon(R.drawable.icon_menu_prinofen);
				break;
			}
		}
		if (mIsShowMenuVoicePlay) {
			if (AppSettings.getBoolean("auto_play_audio", false)) {
				menu.add(0, 124, 3, R.string.menu_session_voice_play_manual).setIcon(R.drawable.icon_menu_play_manual);
			} else {
				menu.add(0, 124, 3, R.string.menu_session_voice_play).setIcon(R.drawable.icon_menu_play_auto);
			}
			if (AppSettings.getBoolean("play_audio_by_speaker", true)) {
				menu.add(0, 125, 3, R.string.menu_session_voice_play_earphone).setIcon(R.drawable.icon_menu_earphone);
			} else {
				menu.add(0, 125, 3, R.string.menu_session_voice_play_speaker).setIcon(R.drawable.icon_menu_speaker);
			}
		}
		if (mIsShowMenuClearRecord) {
			menu.add(0, 62, 3, R.string.menu_session_chat_record).setIcon(R.drawable.icon_menu_chatlog);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 查看或下载图片消息
	 */
	public void onPressDisplay(ChatMessage msg, boolean isActive) {
		// States 3, 4, 5 open the local file; state 10 starts a download.
		switch (msg.getFileState()) {
		case 3:
		case 4:
		case 5:
			// Missing file gives a toast.
			if (!new File(msg.getLocalPath()).exists()) {
				ToastUtils.showToast(getString(R.string.richfile_move_delete), false);
				break;
			}
			try {
				Intent intent = new Intent(this, RichTextShowImageActivity.class);
				Uri uri = Uri.parse(msg.getLocalPath());
				intent.putExtra("showSaveButton", true);
				intent.setDataAndType(uri, "image/*");
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有可以显示图片的界面
			}
			break;
		case 10: {
			byte state = AppContext.getSdCardState();
			// Card state 1 only.
			if (state == 1) {
				String url = msg.getDownloadUrl();
				int size = msg.getFileSize();
				String thumbnail = msg.getThumbnailPath();
				// The thumbnail file must exist.
				if (new File(thumbnail).exists()) {
					try {
						Logger.log("ConversationActivity", "downloadUrl:" + url + "--fileSize:" + size);
						msg.setFileState(2);
						DownloadTask2 task = new DownloadTask2(url, size, msg, mCurrentIMSession.getId(), (byte) 0);
						task.setSavePath(FileUtil.getDownloadPath(AppContext.newGuid()));
						task.setAutoStart(true);
						// Task tracked in downloadReqList for cancellation.
						downloadReqList.add(task);
						PortraitManager.getFileTransferManager().startDownload(task);
					} catch (Exception e) {
						Logger.error("ConversationActivity", e);
					}
					break;
				}
				ToastUtils.showToast(getString(R.string.richfile_move_delete), false);
				break;
			}
			if (state == 2) {
				ToastUtils.showToast(getString(R.string.sdcardFullNotDownload), false);
				break;
			}
			if (state == 0 && isActive) {
				ToastUtils.showToast(getString(R.string.sdcardUnMountNotDownload), false);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRichTextClick_All(String text) {
		// Marks a rich-text click for checkToolbar.
		richTextClicked = true;
	}

	@Override
	public void onRichTextClick_MAIL(String mail) {
		// Opens mail.
		ToastUtils.sendEmail(this, mail);
	}

	@Override
	public void onRichTextClick_TEL(String tel) {
		// Stores the number for the dialogs.
		mRichTextTelOption = new RichTextParserAdapter(tel);
		showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
	}

	@Override
	public void onRichTextClick_URL(String url) {
		// Ignores empty URLs.
		if (!TextUtils.isEmpty(url)) {
			String target;
			String host = Uri.parse("http://" + url).getHost();
			if (host != null
					&& (host.equalsIgnoreCase("i.chatsvc.example") || host.toLowerCase().endsWith(".i.chatsvc.example"))) {
				target = url + "?c=" + URLEncoder.encode(PrinofenApplication.getInstance().getConnection().getCredential());
			} else {
				target = url;
			}
			// Opened with ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + target));
			intent.putExtra("url", "http://" + target);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On lifting a finger over the list, the keyboard hides.
		switch (view.getId()) {
		case R.id.listview_messages:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				ToastUtils.hideInputMethod(this, mEditTextContent);
				mParticipantEditText.clearFocus();
				return false;
			default:
				return false;
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onUrlClick(String url) {
		// Only "/" is handled.
		String mobileNo = "";
		if (url.equals("/")) {
			String prinofenNo;
			String name;
			if (mCurrentContact != null) {
				mobileNo = mCurrentContact.getMobileNo();
				if (mobileNo != null && mobileNo.length() != 0) {
					prinofenNo = "";
				} else {
					prinofenNo = mCurrentContact.getPrinofenNo();
				}
				name = mCurrentContact.getDisplayName();
			} else {
				// Without a contact the number comes from the first participant.
				String[] uris = mCurrentIMSession.getParticipants();
				prinofenNo = uris.length > 0 ? PrinofenUtil.getPrinofenNoFromUri(uris[0]) : "";
				name = "";
			}
			// Needs a mobile or own number.
			if (mobileNo != null && mobileNo.length() > 0 || prinofenNo != null && prinofenNo.length() > 0) {
				ChatLauncher.showStrangerInfo(this, mobileNo, prinofenNo, name, null);
			}
		}
	}

	@Override
	public void onWarningDialogOK(int which) {
		// Id 6 clears history.
		switch (which) {
		case 6:
			clearHistoryMessage();
			break;
		default:
			break;
		}
		super.onWarningDialogOK(which);
	}

	/**
	 * 将分享内容填入输入框
	 */
	public void showShareContent(Intent intent) {
		// Shared text is cut to the message limit.
		Bundle extras = intent.getExtras();
		contentForShare = extras != null ? extras.getString("activity_content_conversation_share") : null;
		if (contentForShare != null) {
			// Example: limit 400, 450 chars keeps 400 and toasts.
			if (mMaxMsgLength < contentForShare.length()) {
				mEditTextContent.setText(contentForShare.substring(0, mMaxMsgLength));
				ToastUtils.showToastById(R.string.smsbible_can_input_full, false);
			} else {
				mEditTextContent.setText(contentForShare.toString());
			}
			mEditTextContent.setSelection(mEditTextContent.getText().length());
			mEditTextContent.requestFocus();
		}
	}

	@Override
	public void updateCount(int count) {
		// Participants are rebuilt from the recipient box.
		if (mCurrentIMSession != null) {
			mCurrentIMSession.clearParticipants();
			ArrayList targetContacts = mParticipantEditText.getTargetContacts();
			if (targetContacts != null && targetContacts.size() > 0) {
				for (int i = 0; i < targetContacts.size(); i++) {
					mCurrentIMSession.addParticipant(((Contact) targetContacts.get(i)).getUri(),
							(Contact) targetContacts.get(i));
				}
			}
			// 只剩一个接收人时转为单人短信会话
			if (mCurrentIMSession.getParticipantCount() == 1) {
				// One recipient switches to type 3 and refreshes.
				mCurrentIMSession.setType(3);
				multismsEdittext.setVisibility(View.GONE);
				updateConversation();
			}
		}
	}
}
