/*
 * Runs the chat room screen: it joins the room through ChatRoomManager on creation, registers
 * itself as that manager's event listener, and redraws the message list, member grid and status
 * views as the manager reports logins, room changes, messages, kicks and game events. User input
 * flows the other way: the bottom panel switches between text entry, emoji, multimedia and
 * hold-to-talk modes, and each send path (text, image, camera photo, voice, adventure game) first
 * clears the leave tip via recordSendMsg and then hands the content to the manager. Voice
 * recording is driven by AudioRecordAnimViewMgr events: a background AudioRecordThread captures
 * PCM, encodes it to AMR clips and writes two files, while the UI thread stops it, joins it and
 * then sends based on the shared sample counter. The unsent draft is stored in the manager on stop
 * and restored into the input box when the view is built.
 */
package com.obvalin.beside.chatroom.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.bambuser.broadcaster.AmrEncoder;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.audio.AudioRecordInputStream;
import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.jsondata.ChatMemberListType;
import com.obvalin.beside.chatroom.ui.adapter.CharRoomViewBuilder;
import com.obvalin.beside.chatroom.ui.adapter.ChatRoomAdapter;
import com.obvalin.beside.chatroom.ui.adapter.ChatRoomMemberAdapter;
import com.obvalin.beside.chatroom.ui.dialog.ChatRoomHintAcceptAdventureDialog;
import com.obvalin.beside.chatroom.ui.dialog.ChatRoomTruthDialog;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.utils.BroadcastAssist;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.ActivityUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 聊天室界面
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		ChatRoomManager.OnChatEventListener, PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {
	/**
	 * Intent key for a long user id; onCreate reads it with -1 as the value when the extra is
	 * absent.
	 */
	public static final String EXTRA_USERID = "extra_userid";
	protected static final String TAG = ChatRoomActivity.class.getSimpleName();

	/**
	 * 请求码 检验码 resultCode
	 */
	private static final int REQUEST_CODE_SEND_ANSWER = 111;

	/**
	 * 选择照片REQUESTCODE
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 1;

	/**
	 * 拍照REQUESTCODE
	 */
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;

	/**
	 * 裁剪REQUESTCODE
	 */
	public static final int REQUEST_CODE_PROCESS_IMAGE = 3;

	/**
	 * 查看图片REQUESTCODE
	 */
	public static final int REQUEST_CODE_SHOW_IMAGE = 4;

	/**
	 * 图库按钮
	 */
	private ImageView mPhotoGalleryImageView;

	/**
	 * 拍照按钮
	 */
	private ImageView mPhotoCameraImageView;

	/**
	 * 大冒险按钮
	 */
	private ImageView mAdventureImageView;

	/**
	 * 真心话按钮
	 */
	private ImageView mAddTruthImageView;

	/**
	 * 输入面板
	 */
	private View mViewResponseDialog;

	/**
	 * 多媒体面板
	 */
	private View mViewAddMultiMedia;

	/**
	 * 加号图标
	 */
	private ImageView mAddImageView;

	/**
	 * 表情图标
	 */
	private ImageView mExpressionImageView;

	/**
	 * 键盘图标
	 */
	private ImageView mKeyboradImageView;

	/**
	 * 语音图标
	 */
	private ImageView mAudioImageView;

	/**
	 * 按住说话
	 */
	private TextView mAudioRecordButton;

	/**
	 * 输入框
	 */
	private EditText mResponseEdittext;

	/**
	 * 发送
	 */
	private Button mSendButton;

	/**
	 * 表情面板
	 */
	private PrinofenExpressionViewPager mExpressionViewPager;

	/**
	 * 输入法管理器
	 */
	private InputMethodManager mInputMethodManager;

	/**
	 * 离开提示
	 */
	private TextView mUserLeaveText;

	/**
	 * 聊天室构造者
	 */
	private CharRoomViewBuilder mBuilder;
	private long mUserid;

	protected BesideEngine mEngine;

	protected ChatRoomManager mChatRoomManager;

	protected ChatRoomAdapter mAdapter;

	/**
	 * 列表控件
	 */
	private CustomListView mChatListView;

	private ChatRoomMemberAdapter mMemberAdapter;
	/**
	 * 成员列表控件
	 */
	private GridView mMemberListView;
	private ProgressDialogF mProgressDialog;
	private ProgressDialogF mCreateAdventureDialog;

	private TextView mTvChangeRoom;
	private OnDlgShow mOnDlgShow;

	private boolean mExitedChatRoom = false;

	private int[] mgreetHint = { R.string.beside_chatroom_greet_one, R.string.beside_chatroom_greet_two,
			R.string.beside_chatroom_greet_three, R.string.beside_chatroom_greet_four, };
	private List<ChatRoomMember> mMembers = new ArrayList<ChatRoomMember>();

	private ProgressDialogF mLoginProgressDialog;
	AudioRecordAnimViewEvent mAudioRecordAnimViewEvent;
	private AudioRecordAnimViewMgr mAudioRecordAnimViewMgr;
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private SensorEventListener mProximitySersorEventListenser;
	private AudioManager mAudioManager;
	/**
	 * Every recording thread started by startRecord, keyed by its creation timestamp as a string.
	 */
	final HashMap<String, AudioRecordThread> mAudioRecordThreadMap = new HashMap<String, AudioRecordThread>();
	private MediaPlayer mMediaPlayer;

	/**
	 * True from a successful onStart of a recording until stopRecordAudio runs; guards
	 * stopRecordAudio so a second stop (for example after the 180 s timer already stopped it) does
	 * nothing.
	 */
	private boolean isRecording = false;
	/**
	 * Cleared by the static initializer when the AMR encoder cannot be constructed; the record
	 * start and stop handlers then skip recording.
	 */
	private static boolean isCanUseDevice = true;

	AudioRecordThread mAudioRecordThread;
	/**
	 * PCM sample count of the current recording, written by the recording thread and read on the
	 * UI thread for the length display and the too-short check.
	 */
	private long mAudioFileSamples;
	private File mFile;
	/**
	 * Path of the raw AMR file for the current recording; set by the thread constructor, made
	 * absolute in run, and cleared when a recording is cancelled or too short.
	 */
	private String mUrl;
	private File mLocal_File;
	/**
	 * Path of the second copy of the recording, which starts with AMR_HEADER.
	 */
	private String mLocalUrl;
	/**
	 * Single encoder shared by all recording threads; stays null if its constructor throws.
	 */
	private static AmrEncoder mAmrEncoder = null;
	private boolean isPlaying = false;

	static {
		// Constructs the encoder once per class load; any exception marks voice recording as
		// unusable instead of failing the activity.
		try {
			mAmrEncoder = new AmrEncoder();
		} catch (Exception e) {
			isCanUseDevice = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogSystem.d(TAG, "onCreate");
		// Registers the activity so onKicked and the timeout handlers can finish it through
		// finishAllActivity.
		ActivityUtils.getInstance().addActivity(this);
		mEngine = BesideEngine.getEngine(mContext);
		mChatRoomManager = mEngine.getManager(ChatRoomManager.class);
		// The listener is set before joinChatRoom so login callbacks issued by the join reach this
		// activity.
		mChatRoomManager.setListener(this);
		mChatRoomManager.joinChatRoom();
		mExitedChatRoom = false;
		mOnDlgShow = new OnDlgShow();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mProximitySersorEventListenser = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				// A reading below the sensor's maximum range counts as near: the speakerphone is
				// turned off while near and back on when the reading reaches the maximum.
				if (event.values[0] < mProximitySensor.getMaximumRange()) {
					// 接近，关闭扬声器
					mAudioManager.setSpeakerphoneOn(false);
				} else {
					// 远离，打开扬声器
					mAudioManager.setSpeakerphoneOn(true);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		// Must exist before initView, which passes it to AudioRecordAnimViewMgr.
		mAudioRecordAnimViewEvent = new AudioRecordAnimViewEvent();
		setContentView(R.layout.beside_activity_chatroom);
		// initView reads member list, chat data and draft from mChatRoomManager, so it has to run
		// after the manager is fetched above.
		initView();
		Intent intent = getIntent();
		mUserid = intent.getLongExtra(EXTRA_USERID, -1L);
		mContext = this;
		setTitle(R.string.beside_chatroom);
		hideBackgroundRightView();
		// Shows the blocking login dialog, which stays up until onLoginSuccess or onLoginFailed
		// dismisses it; cancelling it finishes all activities.
		showLoadingDialog(R.string.broadcast_detail_dialog_del_wait_prompt);
		// Only builds the adventure-game dialog here; it is shown later from the adventure button.
		showCreateAdventureLoadingDialog();
	}

	/**
	 * Looks up every view, wires the click, focus, touch and text listeners, builds the chat and
	 * member adapters over the manager's live lists, prepares the change-room progress dialog, and
	 * finally restores any saved draft into the input box.
	 */
	private void initView() {
		mChatListView = (CustomListView) findViewById(R.id.beside_activity_chatroom_listview_id);
		mMemberAdapter = new ChatRoomMemberAdapter(this, mChatRoomManager.getChatRoomMember(),
				ChatMemberListType.MemberListView);
		mMemberListView = (GridView) findViewById(R.id.beside_activity_chatroom_member_listview_id);
		mMemberListView.setAdapter(mMemberAdapter);
		mMemberListView.setStretchMode(GridView.NO_STRETCH);
		mBuilder = new CharRoomViewBuilder(null, this, mChatListView.getRefreshableView());
		// On the first build the adapter wraps the manager's chat data; when it already exists it
		// is only refreshed.
		if (mAdapter == null) {
			mAdapter = new ChatRoomAdapter(this, mChatRoomManager.getChatData(), mBuilder);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mChatListView.setAdapter(mAdapter);
		mChatListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置触摸事件
		mChatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// 当按下时EditText失去焦点
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					hideAll();
					mResponseEdittext.clearFocus();
					checkDraft();
				}
				return false;
			}
		});
		scrollListViewToBottom();

		mUserLeaveText = (TextView) findViewById(R.id.chat_user_leave_tips_id);

		/*
		 * 初始化表情，语音布局
		 */
		// 1.输入面板
		mViewResponseDialog = findViewById(R.id.chat_send_dialog_view_id);
		mAddImageView = (ImageView) mViewResponseDialog.findViewById(R.id.chat_add_id);
		mAddImageView.setOnClickListener(this);

		// 2.输入框
		mResponseEdittext = (EditText) findViewById(R.id.chat_edittext_id);
		mResponseEdittext.setOnClickListener(this);
		mResponseEdittext.setOnFocusChangeListener(this);
		mResponseEdittext.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				showKeyboard(false);
				return false;
			}
		});
		mResponseEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				String content = mResponseEdittext.getText().toString().trim();
				// 如果有文字，显示发送按钮，隐藏语音图标
				if (content.length() > 0) {
					showSendButton(true);
				} else {
					// 否则隐藏发送按钮，显示语音图标
					showSendButton(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// 控制录音控件
		mAudioRecordButton = (TextView) findViewById(R.id.chat_audio_record_id);
		ViewGroup contentRoot = (ViewGroup) findViewById(R.id.audio_record_viewgroup);
		// The manager owns the hold-to-talk gesture on mAudioRecordButton and reports start, stop
		// and cancel to mAudioRecordAnimViewEvent.
		mAudioRecordAnimViewMgr = new AudioRecordAnimViewMgr(contentRoot, mAudioRecordButton, mAudioRecordAnimViewEvent,
				this);
		// 3.表情图片
		mExpressionImageView = (ImageView) mViewResponseDialog.findViewById(R.id.chat_add_express_grid_id);
		mExpressionImageView.setOnClickListener(this);

		// 4.键盘图片
		mKeyboradImageView = (ImageView) findViewById(R.id.chat_add_text);
		mKeyboradImageView.setOnClickListener(this);

		// 5.语音图片
		mAudioImageView = (ImageView) mViewResponseDialog.findViewById(R.id.chat_add_audio_id);
		mAudioImageView.setOnClickListener(this);

		// 发送
		mSendButton = (Button) findViewById(R.id.chat_send_id);
		mSendButton.setOnClickListener(this);

		// 表情面板
		mExpressionViewPager = (PrinofenExpressionViewPager) mViewResponseDialog
				.findViewById(R.id.beside_dialog_layout_expression_view_pager);
		mExpressionViewPager.setOnPrinofenExpressionClickListener(this);

		// 获取软键盘
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 查找多媒体布局
		mViewAddMultiMedia = mViewResponseDialog.findViewById(R.id.chatroom_add_multimedia_layout_id);
		mPhotoGalleryImageView = (ImageView) mViewAddMultiMedia.findViewById(R.id.chat_add_photo_gallery_id);
		mPhotoGalleryImageView.setOnClickListener(this);
		mPhotoCameraImageView = (ImageView) mViewAddMultiMedia.findViewById(R.id.chat_add_photo_camera_id);
		mPhotoCameraImageView.setOnClickListener(this);
		mAdventureImageView = (ImageView) mViewAddMultiMedia.findViewById(R.id.chat_add_adventure_id);
		mAdventureImageView.setOnClickListener(this);
		mAddTruthImageView = (ImageView) mViewAddMultiMedia.findViewById(R.id.chat_add_truth_id);
		mAddTruthImageView.setOnClickListener(this);

		mTvChangeRoom = (TextView) findViewById(R.id.beside_activity_chatroom_change_room_id);
		mTvChangeRoom.setOnClickListener(this);

		// The change-room dialog cannot be cancelled; only onChangeRoomSuccess or
		// onChangeRoomFailed dismisses it.
		mProgressDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style,
				R.layout.beside_chatroon_change_room_status_sending);
		mProgressDialog.setMessage(getString(R.string.beside_chatroom_changeroom_loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// Restores the draft saved in onStop, converted to a spannable so emoji codes display as
		// images, and shows the send button because the box is no longer empty.
		if (mChatRoomManager.getDraft().length() != 0) {
			Spannable textContent = BroadcastAssist.getAssist().getChatMsgViewSpannable(ChatRoomActivity.this,
					mResponseEdittext, mChatRoomManager.getDraft());
			mResponseEdittext.setText(textContent);
			showSendButton(true);
		}
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	public ChatRoomManager getCharRoomManager() {
		return mChatRoomManager;
	}

	/**
	 * @，回复
	 * 
	 * @param nickname
	 */
	public void atUser(String nickname) {
		if (nickname != null) {
			String at = "@" + nickname + " ";
			mResponseEdittext.setText(at);
			mResponseEdittext.setSelection(at.length());
			showKeyboard(true);
		}
	}

	/**
	 * 初始化发送界面的各种视图
	 */
	private void initSendUILayout() {
		hideAll();
		showRecordAudio(false);
		mResponseEdittext.setText("");
	}

	/**
	 * 隐藏键盘和多媒体面板
	 */
	private void hideAll() {
		hideSoftKeyBoard(mResponseEdittext);
		mExpressionViewPager.setVisibility(View.GONE);
		mViewAddMultiMedia.setVisibility(View.GONE);
		showExpressionButton(true);
	}

	/**
	 * 显示或隐藏多媒体面板，含图库、拍照功能
	 */
	private void showMultimedia() {
		// Always-scroll transcript mode keeps the newest message in view while the panel changes
		// the list height.
		mChatListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		showRecordAudio(false);
		showExpressionButton(true);
		hideSoftKeyBoard(mResponseEdittext);
		mResponseEdittext.clearFocus();
		mExpressionViewPager.setVisibility(View.GONE);
		if (mViewAddMultiMedia.getVisibility() != View.VISIBLE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkDraft();
					mViewAddMultiMedia.setVisibility(View.VISIBLE);
				}
			}, 100);
		} else {
			mViewAddMultiMedia.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示输入布局
	 * 
	 * @param requestFocus true 弹出软键盘
	 */
	private void showKeyboard(boolean requestFocus) {
		mChatListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		showRecordAudio(false);
		showExpressionButton(true);
		mResponseEdittext.requestFocus();
		mViewAddMultiMedia.setVisibility(View.GONE);
		mExpressionViewPager.setVisibility(View.GONE);
		if (requestFocus) {
			mInputMethodManager.showSoftInput(mResponseEdittext, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 显示表情图标点击后的面板
	 */
	private void showExpression() {
		mChatListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		showRecordAudio(false);
		showExpressionButton(false);
		mResponseEdittext.requestFocus();
		mViewAddMultiMedia.setVisibility(View.GONE);
		hideSoftKeyBoard(mResponseEdittext);
		if (mExpressionViewPager.getVisibility() == View.GONE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mExpressionViewPager.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	/**
	 * 是否显示表情按钮或键盘按钮
	 * 
	 * @param show
	 *            true 显示表情按钮；false 显示键盘
	 */
	private void showExpressionButton(boolean show) {
		if (show) {
			mKeyboradImageView.setVisibility(View.GONE);
			mExpressionImageView.setVisibility(View.VISIBLE);
		} else {
			mExpressionImageView.setVisibility(View.GONE);
			mKeyboradImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否显示发送按钮或语音按钮
	 * 
	 * @param show
	 *            true 显示发送按钮；false 显示语音按钮
	 */
	private void showSendButton(boolean show) {
		if (show) {
			mAudioImageView.setVisibility(View.GONE);
			mSendButton.setVisibility(View.VISIBLE);
		} else {
			mSendButton.setVisibility(View.GONE);
			mAudioImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示录音布局或输入布局
	 * 
	 * @param show true 显示录音布局
	 */
	private void showRecordAudio(boolean show) {
		if (show) {
			checkDraft();
			mViewAddMultiMedia.setVisibility(View.GONE);
			mExpressionViewPager.setVisibility(View.GONE);
			mResponseEdittext.setVisibility(View.GONE);
			mAudioRecordButton.setVisibility(View.VISIBLE);
			mAudioImageView.setImageResource(R.drawable.beside_chat_add_text);
			// 显示面板上的表情按钮
			showExpressionButton(true);
		} else {
			mAudioRecordButton.setVisibility(View.GONE);
			mResponseEdittext.setVisibility(View.VISIBLE);
			mAudioImageView.setImageResource(R.drawable.beside_chat_add_audio);
		}
	}

	/**
	 * 切换录音布局
	 */
	private void toggleRecordAudio() {
		if (mAudioRecordButton.getVisibility() == View.VISIBLE) {
			showKeyboard(true);
		} else {
			showRecordAudio(true);
		}
	}

	/**
	 * 将列表滑动到底部
	 */
	private void scrollListViewToBottom() {

		// Posted to the list so the selection applies after the adapter's rows are laid out; with
		// an empty adapter the position is -1.
		mChatListView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				mChatListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * 判断输入框是否为空白
	 */
	private void checkDraft() {
		try {
			String text = mResponseEdittext.getText().toString().trim();
			if (text.length() == 0) {
				mResponseEdittext.setText("");// 连续的空格
			}
		} catch (Exception e) {
			LogSystem.e(TAG, "checkDraft ex:" + e.getMessage());
		}
	}

	@Override
	protected void onTitleBackPressed() {
		// Sends a fixed report code before leaving, then closes the keyboard so it does not stay
		// open over the previous screen.
		BesideInitUtil.reportWrapper(164100007L);
		hideSoftKeyBoard(mResponseEdittext);
		super.onTitleBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mProximitySensor != null) {
			// Rate 0 is SENSOR_DELAY_FASTEST; the listener is registered only while the activity
			// is resumed and only on devices that have a proximity sensor.
			mSensorManager.registerListener(mProximitySersorEventListenser, mProximitySensor, 0);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the audio mode when leaving the foreground, undoing any mode set for playback.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		if (mProximitySensor != null) {
			mSensorManager.unregisterListener(mProximitySersorEventListenser);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops voice playback, then saves the trimmed draft into the manager; after a kick or
		// inactivity timeout the draft is cleared instead so the next visit starts empty.
		mBuilder.stopPlayAudio();
		if (mExitedChatRoom) {
			mChatRoomManager.setDraft("");
		} else {
			String draft = mResponseEdittext.getText().toString().trim();
			mChatRoomManager.setDraft(draft);
		}
		mResponseEdittext.clearFocus();
		hideSoftKeyBoard(mResponseEdittext);
	}

	/**
	 * Dispatches every clicked view by id; most branches send a fixed report code first and then
	 * switch the input panel or start a send.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.chat_send_id) {
			// The text is read before the box is cleared, so the trimmed content is what gets
			// sent.
			recordSendMsg();
			String content = mResponseEdittext.getText().toString().trim();
			mResponseEdittext.setText("");
			mChatRoomManager.sendTextMessage(content);
		} else if (id == R.id.chat_add_id) {
			BesideInitUtil.reportWrapper(164100012L);
			showMultimedia();
		} else if (id == R.id.chat_add_express_grid_id) {
			BesideInitUtil.reportWrapper(164100011L);
			showExpression();
		} else if (R.id.chat_add_text == id) {
			showKeyboard(true);
		} else if (id == R.id.chat_add_audio_id) {
			BesideInitUtil.reportWrapper(164100010L);
			toggleRecordAudio();
		} else if (id == R.id.chat_audio_record_id) {
			LogSystem.e("test", "chat_audio_record_id click");
		} else if (id == R.id.chat_edittext_id) {
			// 点击输入框
			showKeyboard(false);
		} else if (id == R.id.chat_add_photo_gallery_id) {
			BesideInitUtil.reportWrapper(164100013L);
			selectLocalImage();
		} else if (id == R.id.chat_add_photo_camera_id) {
			// The camera intent is launched 120 ms after the click rather than immediately.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					captureImage();
				}
			}, 120);
		} else if (id == R.id.beside_activity_chatroom_change_room_id) {
			BesideInitUtil.reportWrapper(164100006L);
			// Playback is stopped before the room change starts; the progress dialog stays until
			// the change succeeds or fails.
			mBuilder.stopPlayAudio();
			mProgressDialog.show();
			mChatRoomManager.changeChatRoom();

		} else if (id == R.id.chat_add_adventure_id) {
			// A fresh loading dialog replaces the previous one on every press, so the success and
			// failure callbacks always dismiss the dialog shown by the latest request.
			showCreateAdventureLoadingDialog();
			if (mCreateAdventureDialog != null && !mCreateAdventureDialog.isShowing()) {
				mCreateAdventureDialog.show();
			}
			mChatRoomManager.createAdventureGame(false, null);
		} else if (id == R.id.chat_add_truth_id) {
			showTruth(view);
		}
	}

	/**
	 * Reused scratch list holding the room members other than the current user for the truth
	 * dialog.
	 */
	private List<ChatRoomMember> chatRoomMember_Truth = new ArrayList<ChatRoomMember>();

	/**
	 * Copies the manager's member list, drops entries whose userid equals the logged-in user's id
	 * as a string, and opens the truth dialog with the rest; with nobody else present it only
	 * shows a toast.
	 */
	private void showTruth(View view) {
		// 移除自己，剩下的成员传入真心话对话框
		chatRoomMember_Truth.clear();
		for (ChatRoomMember chatRoomMember : mChatRoomManager.getChatRoomMember()) {
			chatRoomMember_Truth.add(chatRoomMember);
		}

		// Removal goes through the iterator because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		for (Iterator<ChatRoomMember> it = chatRoomMember_Truth.iterator(); it.hasNext();) {
			ChatRoomMember chatRoom = it.next();
			if (chatRoom.userid.equals(Account.getUserId() + "")) {
				it.remove();
			}
		}
		if (chatRoomMember_Truth.size() == 0) {
			ToastUtils.showShortToast(mContext, R.string.beside_chatroomg_truth_not_game_alone);
		} else {
			final ChatRoomTruthDialog mChatRoomTruthDialog = new ChatRoomTruthDialog(mContext, chatRoomMember_Truth);
			mChatRoomTruthDialog.setCanceledOnTouchOutside(true);
			mChatRoomTruthDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					// out is called from the show listener so it runs once the dialog window is
					// actually displayed.
					mChatRoomTruthDialog.out();
				}

			});
			mChatRoomTruthDialog.show();
		}

	}

	@Override
	public void clickPrinofenExpression(int groupid) {
		// Inserts the chosen emoji group into the input box through ExpressionUtils; the trailing
		// 0 is passed through unchanged.
		ExpressionUtils.clickPrinofenExpression(this, groupid, mResponseEdittext, 0);
	}

	@Override
	public void clickDeleteButton() {
		ExpressionUtils.clickDeleteButton(mResponseEdittext);
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		if (!focus && mInputMethodManager != null) {
			hideSoftKeyBoard(view);
		}
		if (focus) {
			mViewAddMultiMedia.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view is ignored, because the window token is needed to hide the keyboard.
	 */
	private void hideSoftKeyBoard(View view) {
		if (view != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 选择图片
	 */
	protected void selectLocalImage() {
		// The picker returns its selection through onActivityResult as three parallel path lists.
		final Intent cropImageIntent = new Intent(this, SelectLocalImageActivity.class);
		cropImageIntent.putExtra("clear_memory_cache", true);
		startActivityForResult(cropImageIntent, REQUEST_CODE_SELECT_IMAGE);
	}

	/**
	 * capture Image
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File dir = ImageCache.getExternalCacheDir(this);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(dir, System.currentTimeMillis() + ".PNG");
		BesideInitUtil.imgFileUri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);

		startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
	}

	/**
	 * Decodes bounds first, then decodes the full bitmap and scales it up uniformly when its
	 * height is below the screen width, e.g. a 540-high image on a 1080 screen gets factor 2.0;
	 * heights at or above the width keep factor 1.
	 */
	private Bitmap compressCapturePic(byte[] buffer) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);

		opt.inJustDecodeBounds = false;

		LogSystem.d(TAG, "options width=" + opt.outWidth + ", height=" + opt.outHeight);

		float size = 1.0f;
		if (opt.outHeight < mScreenWidth) {
			size = Float.valueOf(mScreenWidth) / Float.valueOf(opt.outHeight);
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
		Matrix matrix = new Matrix();
		if (size != 1.0f) {
			matrix.setScale(size, size);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes bmp to filename through buffered streams; a null format falls back to JPEG and a
	 * non-positive quality to 100. Returns true only if compress and the close of the outer stream
	 * finish without an IOException, and always recycles bmp, so callers must not touch the bitmap
	 * afterwards.
	 */
	private boolean storeBitmap(String filename, Bitmap bmp, Bitmap.CompressFormat outputFormat, int quality) {
		boolean result = false;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			fos = new FileOutputStream(filename);
			bos = new BufferedOutputStream(fos, 2 * 1024);
			dos = new DataOutputStream(bos);
			bmp.compress((null != outputFormat) ? outputFormat : Bitmap.CompressFormat.JPEG,
					((quality > 0) ? quality : 100), dos);
			// 先关闭最外层的流，把缓冲的数据写入文件
			dos.close();
			result = true;
		} catch (IOException e) {
			LogSystem.e(TAG, "--->> storeBitmap exception. e.message=" + e.getMessage());
		} finally {
			bmp.recycle();
			closeSilently(fos);
			closeSilently(bos);
			closeSilently(dos);
		}
		return result;
	}

	/**
	 * Closes c if non-null and swallows any Throwable, so cleanup in finally blocks cannot throw.
	 */
	private static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
			// do nothing
		}
	}

	/**
	 * The sample count is narrowed to int before it reaches the manager.
	 */
	private void sendAudio(String url, String localUrl, long samples) {
		recordSendMsg();//发送语音消息的时候，清除离开提示
		mChatRoomManager.sendAudioMessage(url, localUrl,(int) samples);
	}

	/**
	 * 发送信息后将离开提示以及倒计时去掉
	 */
	public void recordSendMsg(){
		mUserLeaveText.setVisibility(View.GONE);
		mChatRoomManager.recordSendMsg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all request codes.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_SELECT_IMAGE:
			if (data != null) {
				ArrayList<Attachment> list = new ArrayList<Attachment>();
				ArrayList<String> imgOutPaths = data.getStringArrayListExtra("big_img_out_path");
				ArrayList<String> thumbOutPaths = data
						.getStringArrayListExtra("thumb_img_out_path");
				ArrayList<String> hdImgPaths = data.getStringArrayListExtra("img_hd_out_path");
				LogSystem.d(TAG, "send : thumbPath = " + thumbOutPaths);
				LogSystem.d(TAG, "send : outImgPath = " + imgOutPaths);
				LogSystem.d(TAG, "send : hdPath = " + hdImgPaths);
				// Builds one attachment per selected image; the thumbnail and HD lists are read at
				// the same index, so they must be at least as long as the image list. GIF paths
				// get type 4, all others type 1.
				if (imgOutPaths != null) {
					for (int i = 0; i < imgOutPaths.size(); i++) {
						Attachment att = new Attachment();
						if (BitmapUtils.isGIF(imgOutPaths.get(i))) {
							att.localType = 4;
							att.type = 4;
						} else {
							att.localType = 1;
							att.type = 1;
						}

						att.localAttachmentUri = imgOutPaths.get(i);
						att.localThumbUri = thumbOutPaths.get(i);
						att.hdImageUri = hdImgPaths.get(i);
						att.imageoOriginalUri = hdImgPaths.get(i);
						list.add(att);
					}
					recordSendMsg();
					mChatRoomManager.sendImageMessage(list);
				}
			}
			break;
		case REQUEST_CODE_CAPTURE_IMAGE: {
			// The URI is the one stored by captureImage; if it is missing no photo can be located
			// and nothing is sent.
			if (BesideInitUtil.imgFileUri == null) {
				LogSystem.e(TAG, "imgFileUri is null");
				break;
			}
			LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
			Uri res = null;
			// When the camera returns the same URI the file is already known; otherwise a
			// media-scan broadcast is sent for the file and the thread waits 500 ms before reading
			// it.
			if (data != null && data.getData() != null && data.getData().equals(BesideInitUtil.imgFileUri)) {
				LogSystem.e(TAG, "返回了数据,无需刷新图库");
			} else {
				LogSystem.e(TAG, "没有返回数据,需刷新图库");
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, BesideInitUtil.imgFileUri));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Bitmap bitmap = null;
			try {
				// The first six characters of the URI string are dropped to get a file path for
				// the rotation lookup and decode.
				String picPath = BesideInitUtil.imgFileUri.toString().substring(6);
				int degree = SelectLocalImageActivity.readPictureDegree(picPath);
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);

				bitmap = BitmapUtils.getimage(picPath);
				// Rotates the decoded photo by the angle read from the file so the sent image is
				// upright, e.g. a degree of 90 turns a landscape bitmap into portrait.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				File f = new File(this.getExternalCacheDir(), System.currentTimeMillis() + "chatcompress.jpg");
				LogSystem.d(TAG, f.getPath());
				if (!f.exists()) {
					f.createNewFile();
				} else {
					f.delete();
				}
				// Writes the rotated bitmap as JPEG at quality 70 to a timestamped file in the
				// external cache; storeBitmap recycles it, which is why the finally block checks
				// isRecycled before recycling again.
				boolean dItem = storeBitmap(f.getAbsolutePath(), bitmap, null, 70);
				res = dItem ? Uri.parse(f.getAbsolutePath()) : null;
				if (null != res) {
					LogSystem.i(TAG, "--->> mini.watermark picture.path=" + f.getAbsolutePath());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

				// System gc now ...
				System.gc();
			}

			// If writing failed res stays null and no message is sent.
			if (null == res) {
				break;
			}
			ArrayList<Attachment> list = new ArrayList<Attachment>();
			String path = res.toString();
			Attachment att = new Attachment();
			// The single compressed file serves as both the full image and the thumbnail.
			att.localAttachmentUri = path;
			att.localThumbUri = path;
			list.add(att);
			recordSendMsg();
			mChatRoomManager.sendImageMessage(list);
		}
			break;
		case REQUEST_CODE_SHOW_IMAGE:
			// Posted so the selection applies after the list is laid out; without a position extra
			// it falls back to the last row.
			mChatListView.getRefreshableView().post(new Runnable() {
				@Override
				public void run() {
					int msgListCurrentPosition = data.getIntExtra("msglist_current_position",
							mAdapter.getCount() - 1);
					LogSystem.d(TAG, "position : " + msgListCurrentPosition);
					mChatListView.getRefreshableView().setSelection(msgListCurrentPosition);
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginSuccess(int statusCode, String tips) {
		LogSystem.e(TAG, "onLoginSuccess,isFirstLogin : " + mChatRoomManager.isFirstLogin);
		// Only the first successful login sends a random greeting: Math.random() * 4 truncated
		// gives an index 0 to 3 into the four greeting strings.
		if (mChatRoomManager.isFirstLogin) {
			mChatRoomManager.sendTextMessage(getString(mgreetHint[(int) (Math.random() * 4)]));
			mChatRoomManager.isFirstLogin = false;
		}
		// Creates an empty per-user marker file in the external cache after a successful login; a
		// failure is only logged.
		File flagFile = new File(this.getExternalCacheDir(), "beside-chatroom-login-ok" + Account.getUserId());
		try {
			if (!flagFile.isFile()) {
				flagFile.createNewFile();
			}
		} catch (Exception e) {
			LogSystem.e(TAG, "create beside chatroom login ok ex: " + flagFile.getAbsoluteFile());
		}

		mLoginProgressDialog.dismiss();
	}

	@Override
	public void onLoginFailed(int statusCode, String tips) {
		// Status 227 gets its own toast, every other failure the generic login toast; in both
		// cases the screen closes.
		if (statusCode == 227) {
			ToastUtils.showShortToast(this, R.string.beside_chatroom_select_sex_fail);
		} else {
			ToastUtils.showShortToast(this, R.string.beside_chatroom_login_fail);
		}
		mLoginProgressDialog.dismiss();
		finish();
	}

	@Override
	public void onChangeRoomSuccess(int statusCode, String tips) {
		LogSystem.e("test", "onChangeRoomSuccess");
		// A room change always sends a greeting and clears the first-login flag so a later login
		// does not send another one.
		mChatRoomManager.sendTextMessage(getString(mgreetHint[(int) (Math.random() * 4)]));
		mChatRoomManager.isFirstLogin = false;

		mUserLeaveText.setVisibility(View.GONE);
		// Disables the change-room button and shows the 10 s wait; onUserChangeRoomTick updates
		// the number and onUserChangeRoomTimeout re-enables it.
		mTvChangeRoom.setClickable(false);
		mTvChangeRoom.setEnabled(false);
		mTvChangeRoom.setText("换一换" + "10s");
		mProgressDialog.dismiss();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mMemberAdapter.notifyDataSetChanged();
		initSendUILayout();
	}

	@Override
	public void onChangeRoomFailed(int statusCode, String tips) {
		mProgressDialog.dismiss();
		ToastUtils.showShortToast(this, R.string.beside_chatroom_changeroom_fail);
	}

	@Override
	public void onSendMsgSuccess(BaseMessage msg) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSendMsgFailed(BaseMessage msg, int statusCode) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onReceivedMsg() {
		LogSystem.e("test", "onReceivedMsg");
		// Always-scroll mode makes the refresh below jump to the newly received message.
		mChatListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onKicked() {
		ToastUtils.showShortToast(this, "世界那么大，你该去看看！");
		// Marking the room as exited makes onStop clear the draft and stops a pending recording
		// from being sent.
		mExitedChatRoom = true;
		ActivityUtils.getInstance().finishAllActivity();
	}

	@Override
	public void onRequestMemberSuccess() {
		mMemberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMsgStatusChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onShowUserLeaveTip() {
		mUserLeaveText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUserLeaveTick(int sec) {
		// Formats sec * 1000 as a time with the mm:ss pattern, e.g. 75 becomes 75000 ms shown as
		// 01:15; the tip is shown only while the manager says it should be.
		final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		String times = sdf.format(new Integer(sec * 1000));
		mUserLeaveText.setText("再不勾搭没机会啦~" + times);
		if (mUserLeaveText != null && mChatRoomManager.isShowUserLeaveTip()) {
			mUserLeaveText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onUserLeaveCountTimeout() {
		ToastUtils.showShortToast(this, "你太久没说话，先离开一下吧~");
		// Same exit path as onKicked: the draft is discarded and every registered activity is
		// finished.
		mExitedChatRoom = true;
		ActivityUtils.getInstance().finishAllActivity();
	}

	/**
	 * Starts a new recording thread named by the current time; the thread's constructor also sets
	 * the file paths and starts the 180 s limit timer.
	 */
	private void startRecord() {
		long createTime = System.currentTimeMillis();
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioRecordThread = new AudioRecordThread(createTime);
		mAudioRecordThreadMap.put(String.valueOf(createTime), mAudioRecordThread);
		mAudioRecordThread.start();
	}

	/**
	 * Stops the current recording only if one is running, and only joins the thread when the SD
	 * card is ready; the flag is cleared in either case.
	 */
	private void stopRecordAudio() {
		if (isRecording) {
			ArrayList<String> localAudioPaths = new ArrayList<String>();
			if (BesideUtils.isSdcardReady()) {
				stopRecord();
			}
			isRecording = false;
		}
	}

	/**
	 * Cancels the limit timer, tells the thread to finish, then blocks until run has written both
	 * files, so mAudioFileSamples is final when the stop handler checks it.
	 */
	private void stopRecord() {
		mAudioRecordThread.cancelTimer();
		mAudioRecordThread.stopRecord();
		try {
			mAudioRecordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Resets the recording length display.
		mAudioRecordAnimViewMgr.setDuration(0);
	}

	public DialogInterface.OnShowListener getOnDlgShow() {
		return mOnDlgShow;
	}

	/**
	 * Shared show listener returned by getOnDlgShow: when a dialog appears it closes the keyboard
	 * and panels and clears a whitespace-only draft.
	 */
	class OnDlgShow implements DialogInterface.OnShowListener {
		@Override
		public void onShow(DialogInterface dialog) {
			hideAll();
			mResponseEdittext.clearFocus();
			checkDraft();

		}
	}

	/**
	 * Receives the hold-to-talk gesture from AudioRecordAnimViewMgr: onStart begins a recording,
	 * onStop ends it and sends it if it is long enough, onCancel ends it and discards it.
	 */
	class AudioRecordAnimViewEvent implements AudioRecordAnimViewMgr.Event {

		@Override
		public void onStart() {
			BesideInitUtil.reportWrapper(162100002L);
			// The sample counter is reset and any playing voice message stopped before a new
			// recording begins.
			mAudioFileSamples = 0;
			mAudioRecordButton.setText("松开结束");
			mBuilder.stopPlayAudio();
			if (BesideUtils.isSdcardReady()) {
				// Recording starts only when the SD card is ready and the encoder was built; a
				// missing encoder gives a toast, a missing card does nothing.
				if (isCanUseDevice) {
					isRecording = true;
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(100);
					startRecord();
				} else {
					ToastUtils.showShortToast(ChatRoomActivity.this, "sd卡不能用");
				}
			}
		}

		@Override
		public void onStop() {
			mAudioRecordButton.setText("按住说话");
			if (BesideUtils.isSdcardReady()) {
				if (isCanUseDevice) {
					stopRecordAudio();
				}
			}
			if (!mExitedChatRoom) {
				// Fewer than 8000 samples counts as too short and nothing is sent; otherwise the
				// length passed on is samples / 8000 by integer division, e.g. 20000 samples gives
				// 2.
				if (mAudioFileSamples < 8000) {
					mUrl = "";
					ToastUtils.showShortToast(mContext, R.string.beside_send_broadcast_record_time_too_short);
				} else {
					sendAudio(mUrl, mLocalUrl, mAudioFileSamples / 8000);
				}
			}
			// Cleared after every release so the next gesture starts from zero.
			mAudioFileSamples = 0;
		}

		@Override
		public void onCancel() {
			mAudioRecordButton.setText("按住说话");
			if (BesideUtils.isSdcardReady()) {
				if (isCanUseDevice) {
					stopRecordAudio();
				}
			}
			// Cancelling clears the URL and counter, so nothing from this recording is sent.
			mUrl = "";
			mAudioFileSamples = 0;
		}

		@Override
		public void onResume() {

		}

		@Override
		public void onPause() {
		}
	}

	@Override
	public void onUserChangeRoomTick(int sec) {
		// Keeps the change-room button disabled while showing the seconds left, e.g. sec 7 shows
		// the label followed by "7s".
		mTvChangeRoom.setClickable(false);
		mTvChangeRoom.setEnabled(false);
		mTvChangeRoom.setText("换一换" + sec + "s");
	}

	@Override
	public void onUserChangeRoomTimeout() {
		mTvChangeRoom.setText("换一换");
		mTvChangeRoom.setGravity(Gravity.CENTER);
		mTvChangeRoom.setClickable(true);
		mTvChangeRoom.setEnabled(true);
	}

	@Override
	public void onUnlikeAgreeSuccess() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUnlikeAgreeFailed() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds and shows the login dialog; message is not used, the text always comes from the chat
	 * room loading string. Touches outside do not close it, but cancelling it finishes all
	 * activities.
	 */
	private void showLoadingDialog(int message) {
		mLoginProgressDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style,
				R.layout.beside_chat_dialog_login_loading);
		mLoginProgressDialog.setMessage(getString(R.string.beside_chatroom_loading));
		mLoginProgressDialog.setCanceledOnTouchOutside(false);
		mLoginProgressDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mLoginProgressDialog.dismiss();
				ActivityUtils.getInstance().finishAllActivity();
			}
		});
		mLoginProgressDialog.show();
	}

	@Override
	public void onCreateAdventureGameSuccess(boolean isResend, BaseMessage msg, String text) {
		LogSystem.d(TAG, "onCreateAdventureGameSuccess...." + text + "  isResend " + isResend);
		recordSendMsg();
		if (!isResend) {
			mChatRoomManager.sendCreateAdventureMessage(text);
		} else {
			if (msg != null) {
				mChatRoomManager.resendCreateAdventureMessage(msg);
			}
		}
		if (mCreateAdventureDialog != null && mCreateAdventureDialog.isShowing()) {
			mCreateAdventureDialog.dismiss();
		}

	}

	@Override
	public void onCreateAdventureGameFailed(boolean isResend, int statusCode) {
		if (mCreateAdventureDialog != null && mCreateAdventureDialog.isShowing()) {
			mCreateAdventureDialog.dismiss();
		}

		// Status 205 shows a toast; other failures only dismiss the loading dialog.
		if (statusCode == 205) {
			ToastUtils.showShortToast(mContext, "正在进行中，现在加入吧~");
		}

	}

	private ChatRoomHintAcceptAdventureDialog hintDialog;

	/**
	 * Builds a new penalty dialog for content each time and keeps it in hintDialog;
	 * onHintShowAdventureDialog then shows it, and its confirm button only dismisses it.
	 */
	public void showHintAdaventureDialog(String content) {
		ChatRoomHintAcceptAdventureDialog.Builder builder = new ChatRoomHintAcceptAdventureDialog.Builder(this);
		builder.setMessage("老实受罚吧：" + content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		hintDialog = builder.create();

	}

	@Override
	public void onHintShowAdventureDialog(String text) {
		LogSystem.d(TAG, "接受惩罚");
		showHintAdaventureDialog(text);
		if (hintDialog != null && !hintDialog.isShowing()) {
			hintDialog.show();
		}
	}

	@Override
	public void onSendDicePointFailed(int statusCode) {
		if (statusCode == 205) {
			ToastUtils.showShortToast(mContext, "本局无效，再来一局!");
		}
	}

	/**
	 * 加载中对话框
	 */
	private void showCreateAdventureLoadingDialog() {
		// Creates a new loading dialog for the adventure game each call, replacing the old field
		// value; touches outside do not close it and cancelling only dismisses it.
		mCreateAdventureDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style,
				R.layout.beside_chat_dialog_login_loading);
		mCreateAdventureDialog.setMessage("稍等哦~");
		mCreateAdventureDialog.setCanceledOnTouchOutside(false);
		mCreateAdventureDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mCreateAdventureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCreateAdventureDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mChatRoomManager != null) {
			// Detaching the listener stops the manager from calling back into a destroyed
			// activity.
			mChatRoomManager.setListener(null);
		}
		LogSystem.d(TAG, "ChatRoomActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public void onGoneRecordSendMsg() {
		recordSendMsg();
	}

	/**
	 * Records PCM from AudioRecordInputStream, encodes each 320-byte frame to AMR and collects the
	 * output in 1600-byte clips, then writes the clips to mFile and, after AMR_HEADER, to
	 * mLocal_File. The UI thread ends it through cancelTimer and stopRecord and then joins it.
	 */
	class AudioRecordThread extends Thread {
		/**
		 * Upper limit of one recording in seconds; the countdown timer stops the recording when it
		 * runs out.
		 */
		private static final long AUDIO_RECORD_TIME_LENGTH = 180L;// 最大录音时长（秒）
		private static final long AUDIO_RECORD_COUNT_DOWN_TIME = 11L;// 录音倒计时
		private static final long AUDIO_COUNT_DOWN_INTERVAL = 100L;// 计时器间隔
		private static final long AUDIO_RECORD_DELAY_INTERVAL = 1L;// 录音间隔
		private final AudioRecordInputStream recorderStream;
		private final long mCreateTime;
		private final String fTag = "AudioRecordThread";

		/**
		 * 数据正在录制
		 **/
		public static final int STATE_AUDIO_RECORDING = 1;
		/**
		 * 数据转换中
		 **/
		public static final int STATE_TRANSFORM_DATA = 2;
		/**
		 * 数据录制结束
		 **/
		public static final int STATE_AUDIO_RECORD_FINISH = 3;

		/**
		 * Finished encoded clips in recording order; all but the last are exactly 1600 bytes.
		 */
		private final Vector<byte[]> mAudioClips = new Vector<byte[]>(5);
		/**
		 * Guards the start of recording against a concurrent stopRecord.
		 */
		private final Object mLock = new Object();
		/**
		 * Starts as recording; stopRecord switches it to finish, and the read loop keeps draining
		 * until a read returns nothing while in the finish state.
		 */
		private int mState = STATE_AUDIO_RECORDING;
		private final CountDownTimer mCountDownTimer;

		private static final int STATE_SEND_DATA_BFFER_SIZE = 1600;
		private byte[] mEncodedAudioBuffer = new byte[STATE_SEND_DATA_BFFER_SIZE];
		private boolean iSCountDownTimerCancled;
		/**
		 * Written only at the start of the local copy; the other file receives the clips alone.
		 */
		private final byte[] AMR_HEADER = new byte[] { 0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A };

		/**
		 * AudioRecordThread Construction
		 * 
		 * @param createTime 时间戳，用于生成录音文件名
		 */
		public AudioRecordThread(long createTime) {
			super();
			mAudioFileSamples = 0;

			recorderStream = new AudioRecordInputStream();

			mCreateTime = createTime;
			// Both paths live in the image cache directory and share the timestamp, so one
			// recording always produces a matching pair of files.
			mUrl = ImageCache.getExternalCacheDir(mContext).getPath() + "/" + mCreateTime + ".amr";
			mLocalUrl = ImageCache.getExternalCacheDir(mContext).getPath() + "/local_" + mCreateTime + ".amr";
			// Ticks every 100 ms to update the displayed length as samples / 8000, and on
			// finishing calls stopRecordAudio on the UI thread, which joins this thread.
			mCountDownTimer = new CountDownTimer(AUDIO_RECORD_TIME_LENGTH * 1000, AUDIO_COUNT_DOWN_INTERVAL) {
				@Override
				public void onTick(long millisUntilFinished) {
					mAudioRecordAnimViewMgr.setDuration(mAudioFileSamples / 8000L);
				}

				@Override
				public void onFinish() {
					stopRecordAudio();
				}
			};
			mCountDownTimer.start();
		}

		@Override
		public void run() {
			LogSystem.e(TAG, "AudioRecordThread RUN");
			mFile = new File(mUrl);
			mLocal_File = new File(mLocalUrl);
			// Creates both files and their parent directories before any audio is read, then
			// replaces the paths with absolute ones.
			FileUtils.createNewFileAndParentDir(mFile);
			FileUtils.createNewFileAndParentDir(mLocal_File);

			mUrl = mFile.getAbsolutePath();
			mLocalUrl = mLocal_File.getAbsolutePath();

			// If the recorder cannot start it is reset and the thread returns without writing
			// either file.
			synchronized (mLock) {
				try {
					recorderStream.startRecording();
				} catch (IllegalStateException e) {
					try {
						recorderStream.reset();
					} catch (IOException ignore) {
					}
					return;
				}
			}

			byte[] buffer = new byte[320];
			byte[] amrBuffer = new byte[STATE_SEND_DATA_BFFER_SIZE];
			int amrbufferSize = 0;
			int writeSize = 0;
			int alreadem = 0;
			mAudioFileSamples = 0;
			// Reads until the frame buffer holds 320 bytes, tolerating short reads by tracking the
			// fill offset alreadem; each read adds writeSize / 2 samples, e.g. a 320-byte frame
			// adds 160.
			while (mState == STATE_AUDIO_RECORDING || mState == STATE_AUDIO_RECORD_FINISH) {
				writeSize = recorderStream.read(buffer, alreadem, buffer.length - alreadem);
				if (writeSize > 0) {
					mAudioFileSamples += (writeSize / 2);
					alreadem += writeSize;
					if (alreadem == buffer.length) {
						alreadem = 0;
						int encodeSize = 0;
						if (mAmrEncoder != null) {
							encodeSize = mAmrEncoder.encode(buffer, 0, buffer.length, mEncodedAudioBuffer, 7);
						}
						// Encoded bytes are appended to amrBuffer; a clip is stored only when the
						// total reaches exactly 1600, and a new array is allocated so the stored
						// clip is never overwritten.
						System.arraycopy(mEncodedAudioBuffer, 0, amrBuffer, amrbufferSize, encodeSize);
						amrbufferSize += encodeSize;
						if (amrbufferSize == STATE_SEND_DATA_BFFER_SIZE) {
							mAudioClips.add(amrBuffer);
							amrbufferSize = 0;
							amrBuffer = new byte[STATE_SEND_DATA_BFFER_SIZE];
						}
						// Fresh frame and encode buffers are allocated for every frame.
						buffer = new byte[320];
						mEncodedAudioBuffer = null;
						mEncodedAudioBuffer = new byte[STATE_SEND_DATA_BFFER_SIZE];
					}
				} else if (mState == STATE_AUDIO_RECORD_FINISH) {
					try {
						recorderStream.close();// 关闭录音
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			// A partly filled last frame is still encoded with only its alreadem bytes, so no
			// captured audio is dropped.
			if (alreadem > 0) {
				if (mAmrEncoder != null) {
					int encodeSize = mAmrEncoder.encode(buffer, 0, alreadem, mEncodedAudioBuffer, 7);
					if (encodeSize != 0) {
						System.arraycopy(mEncodedAudioBuffer, 0, amrBuffer, amrbufferSize, encodeSize);
						amrbufferSize += encodeSize;
					}
				}
			}
			int tempSize = 0;
			// The leftover encoded bytes are copied into an array of exactly their length so the
			// last clip carries no padding.
			if (amrbufferSize > 0) {
				byte[] temp = new byte[amrbufferSize];
				System.arraycopy(amrBuffer, 0, temp, 0, temp.length);
				mAudioClips.add(temp);
				tempSize += temp.length;
			}
			writDataToFile();
			LogSystem.e(TAG, "AudioRecordThread END");
		}

		/**
		 * Writes every clip in order to mFile, then writes AMR_HEADER followed by the same clips
		 * to mLocal_File; errors are only printed, and both streams are closed in finally.
		 */
		private void writDataToFile() {
			LogSystem.e(TAG, "AudioRecordThread writDataToFile");
			FileOutputStream outputStream = null;
			FileOutputStream outputStream2 = null;
			try {
				outputStream = new FileOutputStream(mFile);
				if (outputStream != null) {
					final int size = mAudioClips.size();
					for (int ii = 0; ii < size; ii++) {
						outputStream.write(mAudioClips.elementAt(ii));
					}
				}
				outputStream2 = new FileOutputStream(mLocal_File);
				if (outputStream2 != null) {
					outputStream2.write(AMR_HEADER);
					final int size = mAudioClips.size();
					for (int ii = 0; ii < size; ii++) {
						outputStream2.write(mAudioClips.elementAt(ii));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream2 != null) {
					try {
						outputStream2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Returns the live clip vector, not a copy.
		 */
		public Vector<byte[]> getAudioData() {
			return mAudioClips;
		}

		/**
		 * Synchronized on the timer so cancelling and setting the flag happen together.
		 */
		public void cancelTimer() {
			synchronized (mCountDownTimer) {
				mCountDownTimer.cancel();
				iSCountDownTimerCancled = true;
			}
		}

		/**
		 * Sets the finish state and stops the recorder under mLock, so it cannot interleave with
		 * startRecording in run; the read loop then drains any buffered audio before exiting.
		 */
		public void stopRecord() {
			synchronized (mLock) {
				mState = STATE_AUDIO_RECORD_FINISH;
				recorderStream.stop();
			}
		}
	}
}
