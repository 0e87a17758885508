/*
 * Shows the stored chat history of one contact or group session in pages of up to fifty records,
 * and lets the user delete, forward, play or open individual entries. initConversation resolves
 * the session, contact or cluster and the adapter from the launch extras. getChatOwner then turns
 * that session into the owner key used to count and load records. Page buttons and the page field
 * drive getChatRecords, which asks ConversationManager for one slice; the result arrives back as
 * logic event 15 in onLogicEventUI and is pushed into the adapter. Voice playback keeps one
 * MediaPlayer and the playing message in fields shared by onPressPlay, playMedia, onCompletion and
 * closeMedia.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.RichTextClickListener;
import cn.com.prinofen.android.ui.adapters.ConversationAdapter;
import cn.com.prinofen.android.ui.adapters.RichTextParserAdapter;
import cn.com.prinofen.engine.protocol.model.BaseSession;
import cn.com.prinofen.core.client.model.ChatMessage;
import cn.com.prinofen.engine.protocol.model.Cluster;
import cn.com.prinofen.engine.protocol.model.Contact;
import cn.com.prinofen.engine.protocol.model.IMSession;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.engine.protocol.util.PrinofenNumberUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ChatRecordsActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, View.OnClickListener, View.OnCreateContextMenuListener,
		AdapterView.OnItemLongClickListener, RichTextClickListener, ListDialogListener {
	public static final String TAG = "CHATRECORDACTIVITY";

	/**
	 * Source of record loading and of event 15; the same instance is compared against the event
	 * source in onLogicEventUI.
	 */
	private final ConversationManager mConversationLogic = PortraitManager
			.getConversationLogic();
	private ListView mListView;

	/**
	 * Shared with the adapter created in initConversation, so it lives as long as this activity.
	 */
	private final Map caches = new HashMap();
	private RichTextParserAdapter mRichTextTelOption;
	private TextView mTextViewTitle;
	private static final int PAGESIZE = 50;
	/**
	 * Offset and length of the slice last requested by getChatRecords.
	 */
	private int start;
	private int count;
	private boolean mIsAddressListUser;
	private ConversationAdapter mAdapter;
	private ImageView mImageViewleft, mImageViewRight, mImageViewDelete;
	/**
	 * One-based page number shown in the page field, where pageCount maps to offset 0.
	 */
	int currentPage;
	private String chatOwner;
	EditText mEditTextPage;
	private TextView mTextViewPageSize;
	int pageCount;
	int pageIndex;
	private Contact mCurrentContact;
	private IMSession mCurrentIMSession;
	private Cluster mCurrentCluster;
	/**
	 * Position of the message chosen for a context menu action; -1 means no message is selected.
	 */
	private int mCurPosition = -1;
	private UserProperties mUserProperties; // 当前登录用户信息
	private static final int DIALOG_CHAT_DELETE = 0;
	private static final int DIALOG_CHAT_FOWRARD = 1;
	private static final int DIALOG_CHAT_CLEARE_ALL = 2;
	public static final String ISNEEDDELETERECORD = "isNeedDeleteRocord";
	public static final String IS_ADDRESLIST_USER = "is_addresslist_user";

	MediaPlayer mediaPlayer;
	boolean isPlaying;

	private ChatMessage playingMsg; // 当前语音播放消息

	@Override
	protected void addInterestedThing() {
		// Registers for event 15 only, which delivers the loaded record slices handled in
		// onLogicEventUI.
		mConversationLogic.addListener(this, new int[] { 15 });
	}

	@Override
	protected void deleteInterestedThing() {
		mConversationLogic.removeListener(this, 15);
	}

	/**
	 * 删除聊天记录
	 */
	private void clearHistoryMessage() {
		// A contact takes priority, so the cluster records are cleared only when no contact is
		// set.
		if (mCurrentContact != null) {
			ConversationManager.clearContactRecords(mCurrentContact);
		} else if (mCurrentCluster != null) {
			ConversationManager.clearClusterRecords(mCurrentCluster);
		}
		// Empties the in-memory session as well and resets its preview text and time, then rebinds
		// the adapter so the list empties at once.
		if (mCurrentIMSession != null) {
			// 清除消息列表
			mCurrentIMSession.clearMessages();
			mCurrentIMSession.setLastMessageText(null);
			mCurrentIMSession.setLastMessageTime(0L);
			mAdapter.setData(mCurrentIMSession);
		}
	}

	/**
	 * Requires mCurPosition to have been set by onCreateContextMenu; without a valid position only
	 * the stored record is deleted.
	 */
	private void clearSingleHistoryMessage(ChatMessage message) { // 删除单条聊天记录
		if (mCurrentContact != null) {
			ConversationManager.deleteContactRecord(mCurrentContact, message);
		} else if (mCurrentCluster != null) {
			ConversationManager.deleteClusterRecord(mCurrentCluster, message);
		}

		if (mCurrentIMSession != null && mCurPosition >= 0) {
			mCurrentIMSession.removeMessage(mCurPosition);
			// 更新最新消息
			int size = mCurrentIMSession.getMessageCount();
			// After removal, size equal to the old position means the last message was removed,
			// e.g. five messages, delete position 4, size becomes 4, so the preview is taken from
			// the new latest message, but only if a preview text exists.
			if (size <= 0) {
				mCurrentIMSession.setLastMessageText(null);
				mCurrentIMSession.setLastMessageTime(0L);
			} else if (size == mCurPosition) {
				// 获取最新消息
				if (!TextUtils.isEmpty(mCurrentIMSession.getLastMessageText())) {
					mCurrentIMSession.setLastMessageText(mCurrentIMSession.getLatestMessage()
							.getContent().toString());
					mCurrentIMSession.setLastMessageTime(mCurrentIMSession
							.getLatestMessage().getTime());
				}
			}
			// Reloads the same page so the list matches storage, then clears the selection.
			getChatRecords(pageIndex, false);
			mCurPosition = -1;
		}
	}
	/**
	 * The type is passed to the contact picker unchanged, 2 for a normal forward and 3 for an SMS
	 * forward, along with the message text.
	 */
	private void forwardMessage(ChatMessage message, int type) {
		Intent intent = new Intent();
		intent.setClass(this, MultiSelectContactActivity.class);
		Bundle b = new Bundle();
		b.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", type);
		b.putString("activity_key_forward_message_from_chat_record", message.getContent()
				.toString());
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * Converts a page index into an offset and length, e.g. 120 records at index 2 gives start 100
	 * and count 20, while index 0 gives start 0 and count 50. Nothing is loaded when no owner key
	 * can be resolved.
	 */
	final void getChatRecords(int startPositionPage, boolean isFromServer) {
		int allNum = getChatRecordsAllNum();
		start = startPositionPage * PAGESIZE;
		count = allNum - start;
		if (count > PAGESIZE) {
			count = PAGESIZE;
		}
		// 获取该聊天记录
		chatOwner = getChatOwner();
		if (chatOwner != null) {
			mConversationLogic.loadRecords(chatOwner, start, count, isFromServer);
		}

	}

	private int getChatRecordsAllNum() {
		// 获取当前聊天记录的条数
		int allNum = 0;
		// 获取当前聊天记录的用户
		chatOwner = getChatOwner();
		if (chatOwner != null) {
			// 获取所有聊天记录的条数
			allNum = ConversationManager.getRecordCount(chatOwner);
		}
		return allNum;

	}

	/**
	 * Ceiling division, e.g. 101 records give (101 + 49) / 50 = 3 pages; 0 records give 0 pages.
	 */
	private int getPageCount() {
		int allNum = getChatRecordsAllNum();
		if (allNum == 0) {
			return 0;
		} else if (allNum <= PAGESIZE) {
			return 1;
		} else {
			return (allNum + PAGESIZE - 1) / PAGESIZE;
		}
	}

	/**
	 * Returns the chatOwner field, so an invalid session or a failed lookup leaves the previously
	 * resolved key in place.
	 */
	private String getChatOwner() {
		if (AppContext.isValid(mCurrentIMSession)) {
			BaseSession contactOrCluster = null;
			// Types 1, 3, 4 and 7 look the contact up inside the session, 2 and 5 look up the
			// cluster by session URI, and 17 asks the contact logic.
			switch (mCurrentIMSession.getType()) {
			case 1:
			case 3:
			case 4:
			case 7:
				contactOrCluster = mCurrentIMSession
						.getContact(mCurrentIMSession.getParticipants()[0]);
				break;
			case 2:
			case 5:
				contactOrCluster = ClusterManager.getCluster(mCurrentIMSession
						.getSessionUri());

				break;
			case 17:
				contactOrCluster = PortraitManager.getContactLogic().findContact(
						mCurrentIMSession.getParticipants()[0]);
				break;
			}
			if (contactOrCluster != null) {
				// For types 17 and 5 the key is built from the first participant with 0 as its
				// first argument, and not from the looked-up object.
				if (mCurrentIMSession.getType() == 17
						|| mCurrentIMSession.getType() == 5) {
					chatOwner = PrinofenNumberUtil.buildRecordOwner(0,
							mCurrentIMSession.getParticipants()[0]);
				} else {
					chatOwner = PrinofenNumberUtil.getRecordOwner(contactOrCluster);
				}
			}
		}
		return chatOwner;
	}

	/**
	 * Must run before any paging call, since getChatOwner and the adapter both depend on the
	 * session it sets.
	 */
	private void initConversation() {
		mUserProperties = getApp().getConnection();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				// Type 17 marks a possible address-list user, whose contact arrives serialized
				// under "obj".
				mIsAddressListUser = bundle.getInt("type") == 17;
				if (mIsAddressListUser) {
					mCurrentContact = Contact.fromBytes(bundle.getByteArray("obj"));
					if (mCurrentContact != null) {
						// The flag stays set only if the address is a mobile number or has neither
						// a "sip:" nor a "tel:" prefix, compared case-insensitively.
						mIsAddressListUser = PrinofenNumberUtil
								.isMobileNumber(mCurrentContact.getAddress())
								|| (!mCurrentContact.getAddress().toLowerCase()
										.startsWith("sip:") && !mCurrentContact
										.getAddress().toLowerCase()
										.startsWith("tel:"));
					}
					if (mIsAddressListUser) {
						// Reuses the contact's session or creates a type 17 session for it.
						mCurrentIMSession = ConversationManager
								.getSession(mCurrentContact
										.getUri());
						// 如果IMSession为空，创建
						if (mCurrentIMSession == null) {
							mCurrentIMSession = ConversationManager
									.createSession(17, mCurrentContact);
						} else {
							// In either branch, a session whose first participant differs from the
							// contact's URI gets that contact as its only participant; a marked
							// session is also unmarked.
							if (mCurrentIMSession.isMarked()) {
								if (!mCurrentIMSession
										.getParticipants()[0]
										.equals(mCurrentContact
												.getUri())) {
									mCurrentIMSession.clearParticipants();
									mCurrentIMSession.addParticipant(mCurrentContact.getUri(),
											mCurrentContact);
								}
								mCurrentIMSession.setMarked(false);
							} else if (!mCurrentIMSession
									.getParticipants()[0].equals(mCurrentContact
											.getUri())) {
								mCurrentIMSession.clearParticipants();
								mCurrentIMSession.addParticipant(mCurrentContact.getUri(),
										mCurrentContact);
							}
						}

						// The adapter is created only once, so a repeated call keeps the existing
						// one.
						if (mAdapter == null) {
							mAdapter = new ConversationAdapter(
									findViewById(R.id.layout_conversation),
									this, caches);
							if (mUserProperties != null) {
								mAdapter.setMyUri(mUserProperties.getUri());
							}
							mListView.setAdapter(mAdapter);
						}
					}
				}
			}
			// Any other contact: the session whose id the caller passes
			if (!mIsAddressListUser) {

				// Other callers pass the session id under "CONTACT_KEY_IMSESSION".
				mCurrentIMSession = ConversationManager.getSession(bundle
						.getString("CONTACT_KEY_IMSESSION"));
				if (mAdapter == null) {
					mAdapter = new ConversationAdapter(
							findViewById(R.id.layout_conversation), this,
							caches);
					if (mUserProperties != null) {
						mAdapter.setMyUri(mUserProperties.getUri());
					}
					mListView.setAdapter(mAdapter);
				}
			}
			mAdapter.setOnClickLinstener(this);
			mAdapter.setOnCreateContextMenuLinstener(this);
			// Group types 2 and 5 set the cluster; every other type takes the first participant as
			// the current contact.
			if (mCurrentIMSession.getType() == 2
					|| mCurrentIMSession.getType() == 5) {// 群
				Cluster cluster = ClusterManager.getCluster(mCurrentIMSession
						.getSessionUri());
				if (cluster != null) {
					mCurrentCluster = cluster;
				}
			} else {// 单聊
				String[] participantUIds = mCurrentIMSession
						.getParticipants();
				mCurrentContact = mCurrentIMSession.getContact(participantUIds[0]);
			}

		}
	}

	@Override
	public void doInit() {

		// The page count depends on the session resolved here, so this must come first.
		initConversation();
		mTextViewTitle.setText(R.string.menu_session_chat_record);

		pageCount = getPageCount();
		// Opens on the highest page number, which maps to offset 0, the slice loaded just below.
		currentPage = pageCount;
		setViewEnabled();
		mTextViewPageSize.setText("/" + String.valueOf(pageCount));
		mEditTextPage.setText(String.valueOf(currentPage));
		mEditTextPage.setSelection(String.valueOf(currentPage).length());// 页码位于末尾
		getChatRecords(0, false);

		mAdapter.setData(mCurrentIMSession);

		// Added after the initial setText, so setting the first page number does not reach the
		// watcher.
		mEditTextPage.addTextChangedListener(new PageTextWatcher(this));
	}

	@Override
	public void doInitFindView() {
		mListView = (ListView) findViewById(R.id.listview_chat_records);
		mTextViewTitle = (TextView) findViewById(R.id.textview_char_records_title);
		mImageViewleft = (ImageView) findViewById(R.id.imageview_record_left);
		mImageViewRight = (ImageView) findViewById(R.id.imageview_record_right);
		mEditTextPage = (EditText) findViewById(R.id.edittext_record_page);
		mTextViewPageSize = (TextView) findViewById(R.id.textview_record_pagesize);
		mImageViewDelete = (ImageView) findViewById(R.id.imageview_record_delete);
		mImageViewleft.setOnClickListener(this);
		mImageViewRight.setOnClickListener(this);
		mImageViewDelete.setOnClickListener(this);
		mListView.setOnCreateContextMenuListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_chat_records;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Moving left lowers the page number and raises the offset, e.g. with 3 pages going from 3
		// to 2 gives pageIndex 1, start 50.
		case R.id.imageview_record_left:
			if (currentPage > 1) {
				mImageViewleft.setEnabled(true);
				mImageViewRight.setEnabled(true);
				--currentPage;
				pageIndex = pageCount - currentPage;
				getChatRecords(pageIndex, false);
				mEditTextPage.setText(String.valueOf(currentPage));
				if (currentPage == 1) {
					mImageViewleft.setEnabled(false);
				}
			} else {
				mImageViewleft.setEnabled(false);
			}
			break;
		// Moving right lowers the offset; reaching pageCount, which is offset 0, disables the
		// right arrow.
		case R.id.imageview_record_right:
			if (currentPage < pageCount) {
				mImageViewleft.setEnabled(true);
				mImageViewRight.setEnabled(true);
				++currentPage;
				pageIndex = pageCount - currentPage;
				getChatRecords(pageIndex, false);
				mEditTextPage.setText(String.valueOf(currentPage));
				if (currentPage == pageCount) {
					mImageViewRight.setEnabled(false);
				}
			} else {
				mImageViewRight.setEnabled(false);
			}
			break;
		case R.id.imageview_record_delete:
			showDialog(DIALOG_CHAT_CLEARE_ALL);
			break;
		case R.id.linearlayout_message_body:
		case R.id.textview_content:
		case R.id.linearlayout_message_body_pic:
			// Message views carry their list position as a tag; content type 14 is played and 15
			// is opened for display.
			int position = (Integer) view.getTag();
			ChatMessage chatMessage = (ChatMessage) mAdapter
					.getItem(position);
			if (chatMessage.getContentType() == 14) {
				onPressPlay(chatMessage, true);
			} else if (chatMessage.getContentType() == 15) {
				onPressDisplay(chatMessage, true);
			}
			mAdapter.notifyDataSetChanged();
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the playing state and releases the finished player, then redraws so the message
		// row drops its playing look.
		isPlaying = false;
		if (playingMsg != null) {
			playingMsg.setPlaying(false);
			playingMsg.setPlayState(1);
			playingMsg = null;
		}
		mp.release();
		mAdapter.notifyDataSetChanged();
	}

	private int getAudioPlayMode() {
		// Setting on or missing selects stream 3, the music stream on the speaker; off selects
		// stream 0, the voice call stream.
		return AppSettings.getBoolean(
                "play_audio_by_speaker", true) ? 3 : 0;
	}

	/**
	 * Returns true only when a new player was prepared and started; any exception releases it and
	 * returns false.
	 */
	private boolean playMedia(String filePath) {
		boolean sueecc = false;
		try {
			// Only one message plays at a time, so an active player is released first.
			if (isPlaying) {
				closeMedia();
			}
			isPlaying = true;
			Uri uri = Uri.parse("file://" + filePath);
			// Stores the playing audio URI in this activity's launch intent under "audio_uri".
			getIntent().putExtra("audio_uri", uri);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(getAudioPlayMode());
			mediaPlayer.setDataSource(this, uri);
			mediaPlayer.setLooping(false);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(this);
			sueecc = true;
		} catch (Exception e) {
			Log.e("PTT", "ConversationActivity.playMedia exception:" + e);
			closeMedia();
			isPlaying = false;
		}

		return sueecc;
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		ChatMessage chatMessage;
		// Reads the selected message under the session's lock; mCurPosition was set when the menu
		// was built.
		synchronized (mCurrentIMSession) {
			chatMessage = (ChatMessage) mAdapter
					.getItem(mCurPosition);
		}
		switch (menuItem.getItemId()) {
		// Item 104 comes from the voice and image menu, 132 from the text menu, and both delete
		// the single record.
		case 104:
		case 132 /* 删除此记录 */:
			clearSingleHistoryMessage(chatMessage);
			break;
		case 133 /* 转发 */:
			forwardMessage(chatMessage, 2);
			break;
		case 134 /* 短信转发 */:
			forwardMessage(chatMessage, 3);
			break;
		default:
			break;
		}
		return mIsAddressListUser;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateOptionsMenu(menu);
		menu.setHeaderTitle(R.string.menu_info_option);
		switch (view.getId()) {
		case R.id.linearlayout_message_body:
		case R.id.linearlayout_message_body_pic:
			// Voice and image bodies carry their position as a tag and offer only delete.
			mCurPosition = (Integer) view.getTag();
			ChatMessage messageBody = (ChatMessage) mAdapter
					.getItem(mCurPosition);
			if ((messageBody.getContentType() == 14)
					|| (messageBody.getContentType() == 15)) {
				menu.add(0, 104, 0,
						R.string.menu_delete);
			}
			break;
		default:
			// Other rows take their position from the list's context menu info; a message with
			// null or empty content gets no items.
			mCurPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			ChatMessage chatMessage;
			String str = null;
			synchronized (mCurrentIMSession) {
				chatMessage = (ChatMessage) mAdapter
						.getItem(mCurPosition);
				if (chatMessage != null) {
					if (chatMessage.getContent() == null) {
						break;
					}
					str = chatMessage.getContent().toString();
				}
			}
			if (str == null || str.length() <= 0) {
				break;
			}
			menu.add(0, 132, 0, R.string.str_delete_record);
			menu.add(0, 133, 1, R.string.menu_msg_forward);
			UserProperties connection = getApp().getConnection();
			// SMS forwarding is offered only when the logged-in connection has SMS enabled.
			if (connection != null && connection.isSmsEnabled()) {
				menu.add(0, 134, 1, R.string.menu_sms_forward);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CHAT_DELETE:
			dialog = DialogFactory.createWarningDialog(this, 0,
                    getString(R.string.str_hint_clear_single_chat_log), ChatRecordsActivity.this);
			break;
		case DIALOG_CHAT_CLEARE_ALL:
			// The prompt text differs for group sessions, types 2 and 5, and one-to-one sessions.
			if (mCurrentIMSession.getType() == 2
					|| mCurrentIMSession.getType() == 5) {// 群
				dialog = DialogFactory.createConfirmDialog(this, DIALOG_CHAT_CLEARE_ALL,
                        getString(R.string.str_hint_cliar_chat_cluster),
						getString(android.R.string.ok),
						getString(android.R.string.cancel),  ChatRecordsActivity.this);
			} else {
				dialog = DialogFactory.createConfirmDialog(this, DIALOG_CHAT_CLEARE_ALL,
                        getString(R.string.str_hint_clear_chat_person),
						getString(android.R.string.ok),
						getString(android.R.string.cancel), this);
			}
			break;
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
			// Built from mRichTextTelOption, which onRichTextClick_TEL sets just before showing
			// this dialog.
			dialog = DialogFactory.createListDialog(this, id,
					mRichTextTelOption.getRichText(), mRichTextTelOption, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK with ISNEEDDELETERECORD set to true to the caller before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.putExtra(ISNEEDDELETERECORD, true);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int requestCode, ListAdapter adapter) {

	}

	@Override
	public void onListDialogOK(int requestCode, ListAdapter adapter,
			int selectedIndex) {
		switch (requestCode) {
		// Request 107 with index 0 copies the tapped phone text.
		case 107:
			switch (selectedIndex) {
			case 0:
				// 复制
				ToastUtils.copyText(this, mRichTextTelOption.getRichText());
				break;
			}
		default:
			break;
		}

	}

	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] response) {
		if (source == mConversationLogic) {
			switch (eventId) {
			// Delivers the slice requested by getChatRecords; a non-empty slice goes to the
			// adapter and keeps delete enabled.
			case 15:
				ChatMessage[] messages = (ChatMessage[]) response[0];
				if (messages != null && messages.length > 0) {
					mImageViewDelete.setEnabled(true);
					mAdapter.getChatRecord(mCurrentIMSession, messages);
				} else {
					// An empty slice disables all three buttons and resets the page count and
					// field to 0.
					mImageViewleft.setEnabled(false);
					mImageViewRight.setEnabled(false);
					mImageViewDelete.setEnabled(false);
					mAdapter.setData(mCurrentIMSession);

					pageCount = 0;
					currentPage = pageCount;
					mTextViewPageSize.setText("/" + String.valueOf(pageCount));
					mEditTextPage.setText(String.valueOf(currentPage));
					mEditTextPage.setSelection(String.valueOf(currentPage)
							.length());// 页码位于末尾
				}
				break;

			}
		}

	}

	public void onPressDisplay(ChatMessage chatMessage, boolean doubleValue) {
		File file;
		Intent intent;
		Uri uri;
		// File types 3, 4 and 5 open the image viewer with a save button; if no activity resolves
		// the intent nothing happens; a missing file shows a toast.
		switch (chatMessage.getFileType()) {
		case 3: //$FALL-THROUGH$
		case 4:
		case 5:
			file = new File(chatMessage.getFilePath());
			if (file.exists()) {
				try {
					intent = new Intent(this, RichTextShowImageActivity.class);
					uri = Uri.parse(chatMessage.getFilePath());
					intent.putExtra("showSaveButton", true);
					intent.setDataAndType(uri, "image/*");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			} else 
				ToastUtils.showTextToast(getString(R.string.richfile_move_delete),
						false);
			break;

		}

	}

	public void onPressPlay(ChatMessage chatMessage, boolean doubleValue) {
		// Storage state 0 only warns, and only when doubleValue is true; states 1 and 2 allow
		// playback of a message with a non-blank audio path.
		switch (AppContext.getStorageState()) {
		case 0:
			if (doubleValue) {
				ToastUtils.showResToast(
						R.string.conversation_lack_of_memory_card, true);
			}
			break;

		case 1:
		case 2:
			if ((chatMessage != null)
					&& (chatMessage.getAudioPath() != null)
					&& (chatMessage.getAudioPath().trim()
							.length() > 0)) {
				// Play state 1 starts playback and 2 stops it; when another message was playing,
				// it is first set back to state 1.
				switch (chatMessage.getPlayState()) {
				case 1: // 播放
					if (playingMsg != null && playingMsg != chatMessage) {
						playingMsg.setPlayState(1);
					}
					if (playMedia(chatMessage.getAudioPath())) {
						chatMessage.setPlayState(2);
						// 保存播放状态
						if (!chatMessage.isPlayed()) {
							chatMessage.setPlayed(true);
							ConversationManager.updateMessage(
									mCurrentIMSession, chatMessage);
						}
					} else {
						if (doubleValue) {
							ToastUtils.showResToast(
									R.string.conversation_play_error,
									true);
						}
					}
					break;
				case 2: // 停止播放
					closeMedia();
					chatMessage.setPlayState(1);
					break;
				default:
					break;
				}
				// Set after either branch, so a stopped message also stays as the current one.
				playingMsg = chatMessage;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onRichTextClick_All(String text) {
		
	}

	@Override
	public void onRichTextClick_MAIL(String emailAddress) {
		ToastUtils.sendEmail(this, emailAddress);
	}

	@Override
	public void onRichTextClick_TEL(String telPhone) {
		// Stored for the list dialog built in onCreateDialog.
		mRichTextTelOption = new RichTextParserAdapter(telPhone);
		showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
	}

	@Override
	public void onRichTextClick_URL(String url) {
		if (!TextUtils.isEmpty(url)) {
			// URLs arrive without a scheme; for the chat host the connection token is added
			// URL-encoded as the "c" query parameter, e.g. "i.chat.example/a" becomes
			// "i.chat.example/a?c=<token>".
			if (isChatHost(url)) {
				String token = PrinofenApplication.getInstance()
						.getConnection().getToken();
				url = url + "?c=" + URLEncoder.encode(token);
			}
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://"
							+ url));
			intent.putExtra("url", "http://" + url);
			startActivity(intent);
		}
	}

	private static boolean isChatHost(String url) {
		// Matches the exact host or any subdomain of it, case-insensitively; an unparsable URL has
		// a null host and does not match.
		String host = Uri.parse("http://" + url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals("i.chat.example") || host.endsWith(".i.chat.example");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops and releases any active player when the activity leaves the screen.
		closeMediaPlayer(mediaPlayer);
	}

	/**
	 * Resets the playing message to state 1 and redraws only if one was playing.
	 */
	private void closeMediaPlayer(MediaPlayer mediaPlayer) {
		isPlaying = false;
		closeMedia();
		if (playingMsg != null) {
			playingMsg.setPlayState(1);
			playingMsg = null;
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops only a running player but always releases and drops it; returns false only if an
	 * exception was logged.
	 */
	private boolean closeMedia() {
		boolean sueecc = false;
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			sueecc = true;
		} catch (Exception e) {
			Log.e("PTT", "ConversationActivity.closeMedia exception:" + e);
		}
		return sueecc;
	}

	@Override
	public void onWarningDialogOK(int dialogId) {
		switch (dialogId) {
		// After clearing, the page numbers drop to 0 and delete is disabled; the arrows keep their
		// state.
		case DIALOG_CHAT_CLEARE_ALL:
			clearHistoryMessage(); // 清除聊天记录
			pageCount = 0;
			currentPage = pageCount;
			mTextViewPageSize.setText("/" + String.valueOf(pageCount));
			mEditTextPage.setText(String.valueOf(currentPage));
			mEditTextPage.setSelection(String.valueOf(currentPage).length());// 页码位于末尾
			mImageViewDelete.setEnabled(false);
			break;

		}
		super.onWarningDialogOK(dialogId);
	}

	/**
	 * The view starts on the last page, so with several pages only left is enabled; with 0 pages
	 * the buttons are left as they are.
	 */
	public void setViewEnabled() {
		if (pageCount == 1) {
			mImageViewleft.setEnabled(false);
			mImageViewRight.setEnabled(false);
		} else if (pageCount > 1) {
			mImageViewleft.setEnabled(true);
			mImageViewRight.setEnabled(false);
		}
	}

	/**
	 * Static, so every instance of this activity shares these values and they outlive one instance
	 * within the process.
	 */
	static float mCloserValue = -1;
	static float mFartherValue = -1;

	SensorEventListener mSensorListener = new ProximityListener(this);

}
