/*
 * Shows the profile of one public-platform account (nickname, signature text, portrait) and
 * whether receiving its messages is enabled. onCreate first fills the views from intent extras,
 * then from the local publicPlatformUri row matched by user id. It then sends an info request
 * whose callback, getPublicFriendsInfoResult, repaints the views and writes changed fields back to
 * the row matched by open_sid. The isReceive flag, kept in step with the buttons by
 * setIsFriendVisible, decides which actions are offered. The attention buttons go through
 * setOpenOrCloseListener, which asks the server to switch receiving on or off; the other buttons
 * open the conversation screen or the confirmation dialogs built in onCreateDialog.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.CircularImage;

import java.io.File;

/**
 * 公共平台联系人信息展示界面
 */
public class SysInfoActivity extends BaseActivity implements View.OnClickListener {

	private final String fTag = "SysInfoActivity";

	/**
	 * 跳转到此界面的目标apk(即由哪个activity跳转过来的)
	 */
	private String fromActivity;

	/**
	 * Dialog ids passed to showDialog from onClick and matched in onCreateDialog.
	 */
	private static final int DIALOG_CANCEL_ATTENTION_NOT_ACCEPT = 0;
	private static final int DIALOG_CLEAR_HISTORY_NOT_ACCEPT = 1;

	private String userId;

	private TextView mNickNameTextView;
	private TextView mImpresaTextView;
	private TextView mOpenShowIdTextView;
	private TextView mJianjieTextView;
	private CircularImage mPortraitImageView;
	private ImageView mVerifyImageView;

	private Button mAtentionButton;
	private Button mCancelAttentionButton;
	private Button mSendMessageBtn;
	private LinearLayout mGetHistoryMessage;
	private LinearLayout mClearConverMessage;

	/** 信息处理中提示对话框 */
	protected ProgressDialogF mProgressDialog;

	/**
	 * Starts true but is overwritten whenever a local row is read. setIsFriendVisible also sets
	 * it, so it always matches the buttons currently shown.
	 */
	private boolean isReceive = true;

	/**
	 * Collects values from the intent and the local row. It is replaced wholesale by the server's
	 * object when the info request succeeds, and its user id is what the delete and open/close
	 * requests use.
	 */
	private PublicPlatformContactParser.PublicPlatformContact publicPlatformContact;

	/**
	 * Cache directory handed to ImageDisplayer for every portrait load on this screen.
	 */
	private File mPortraitDir;
	/**
	 * Key for every open_sid lookup here. Values from the intent or the local row win; the server
	 * response fills it only when it is still null.
	 */
	private String mOpenSid;
	private String nickName;
	private String mImpresa;

	/**
	 * 由此页面跳转过 来是由于扫一扫
	 */
	public static final String INTENT_FROM_SCAN = "intent_from_scan";

	public static final String PUBLIC_PLATFORM_CONTACT_IMPRESA = "public_platform_contact_impresa";
	public static final String PUBLIC_PLATFORM_CONTACT_NUMBER400 = "public_platform_contact_number400";
	public static final String PUBLIC_PLATFORM_CONTACT_ISFRIEND = "public_platform_contact_isfriend";
	public static final String PUBLIC_PLATFORM_CONTACT_NICKNAME = "public_platform_contact_nickname";
	public static final String PUBLIC_PLATFORM_CONTACT_OPEN_SHOW_ID = "public_platform_contact_open_show_id";
	public static final String PUBLIC_PLATFORM_CONTACT_OPEN_SID = "public_platform_contact_open_sid";
	public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_NO = 0;
	public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_YES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.TAG) {
			DebugLog.log("SysInfoActivity-->onCreate");
		}

		setContentView(R.layout.activity_sys_info);
		setTitle(R.string.activity_public_platform_contact_info_title);
		/* 获取存储联系人头像的文件夹 */
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

		// Views must be bound before the intent is read, because the text views are written right
		// below. The listeners rely on the same lookups.
		initViews();
		setListener();

		// Created before any click can reach setOpenOrCloseListener, which shows it and cancels it
		// in its callback.
		mProgressDialog = new ProgressDialogF(this);
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("intent_from_activity");
		// A fresh contact object holds the intent values until the local row or the server
		// response replaces them.
		publicPlatformContact = new PublicPlatformContactParser.PublicPlatformContact();
		if (intent != null) {
			nickName = intent
					.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME");
			mOpenSid = intent
					.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID");
			mImpresa = intent
					.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA");
			userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
			// Empty extras leave the layout's default text in place instead of blanking it.
			if (!TextUtils.isEmpty(nickName)) {
				mNickNameTextView.setText(nickName);
			}
			if (!TextUtils.isEmpty(mImpresa)) {
				mImpresaTextView.setText(mImpresa);
			}
			publicPlatformContact.setmImpresa(mImpresa);
			publicPlatformContact.setNickName(nickName);
			publicPlatformContact.setOpenSid(mOpenSid);
			// Without a user id the method returns below. In that case neither the network request
			// nor initContactInfo runs, and only the intent values are shown.
			if (userId != null) {
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							ProviderUris.publicPlatformUri,
							new String[] { "is_friend",
									"open_sid",
									"user_id",
									"is_receive",
									"verify",
									"uri",
									"number_400",
									"mobile_no",
									"impresa",
									"nick_name" },
							"user_id = ? ",
							new String[] { userId }, null);
					// Only the first matching row is used.
					if (cursor != null && cursor.moveToFirst()) {

						mImpresa = cursor
								.getString(cursor
										.getColumnIndex("impresa"));
						if (!TextUtils.isEmpty(mImpresa)) {
							mImpresaTextView.setText(mImpresa);
						}
						nickName = cursor
								.getString(cursor
										.getColumnIndex("nick_name"));
						if (!TextUtils.isEmpty(nickName)) {
							mNickNameTextView.setText(nickName);
						}
						// is_receive is stored as text. Only "1" counts as enabled; "0", "2" or
						// null all give false.
						isReceive = "1"
								.equals(cursor.getString(cursor
										.getColumnIndex("is_receive")));
						mOpenSid = cursor
								.getString(cursor
										.getColumnIndex("open_sid"));
						int verify = cursor.getInt(cursor
								.getColumnIndex("verify"));
						userId = cursor
								.getString(cursor
										.getColumnIndex("user_id"));
						if (!TextUtils.isEmpty(userId)) {
							publicPlatformContact.setmUserID(userId);
						}
						publicPlatformContact.setPortrait(cursor
								.getString(cursor
										.getColumnIndex("uri")));
						publicPlatformContact.setOpenSid(mOpenSid);
						// The contact object records the state as "1" (enabled) or "2" (disabled).
						// setIsFriendVisible switches the buttons to match.
						if (isReceive) {
							publicPlatformContact.setIsReceive("1");
							setIsFriendVisible(true);
						} else {
							publicPlatformContact.setIsReceive("2");
							setIsFriendVisible(false);
						}
						publicPlatformContact.setmVerify(String.valueOf(verify));
					} else {
						publicPlatformContact.setIsReceive("2");
						setIsFriendVisible(false);
					}
					// Base portrait address comes from the per-login config entry "portrait-url",
					// with the GetPortrait endpoint path appended.
					String portraitSearchUrl = ConfigReader.getValue(this,
							Account2.getLoginName(), "portrait-url",
							null)
							+ "hds/GetPortrait.aspx?";
					// The path comes from the row's "uri" column, set just above. The CRC is
					// whatever the contact object already holds, because this query does not
					// select portrait_crc.
					String portraitUrl = publicPlatformContact.getPortrait();
					String portraitCRC = publicPlatformContact
							.getmPortrait_crc();
					// The request URL is built by buildRequestUrl from base, path and CRC.
					// option.srcUrl keeps the plain base-plus-path form, and srcPath keeps the
					// path alone.
					String actualLoadedUrl = PrinofenConfig.buildRequestUrl(
							portraitSearchUrl, portraitUrl, portraitCRC);
					ImageDisplayOptions option = new ImageDisplayOptions();
					option.cacheDir = mPortraitDir.getAbsolutePath();
					option.srcUrl = portraitSearchUrl + portraitUrl;
					option.srcPath = portraitUrl;
					option.crc = portraitCRC;
					option.cropAsCircle = true;
					// Lets the loader fall back to a default image when loading fails; the
					// drawable passed below is the default image.
					option.autoRollbackToDefUrlWhenFailed = true;

					// Without a portrait path nothing is loaded and the view keeps its layout
					// image.
					if (!TextUtils.isEmpty(portraitUrl)) {
						ImageDisplayer.displayImage(this, actualLoadedUrl,
								mPortraitImageView, option,
								R.drawable.public_friend_img_default);
					}
				} catch (Exception e) {
					// Any failure in the query or the image setup is only printed. The screen
					// keeps whatever was already shown, and the cursor is still closed in finally.
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			} else {
				return;
			}
		}
		// When offline, the locally read values stay on screen, but the server refresh and
		// initContactInfo are both skipped.
		if (!NetworkUtil.isNetworkAvailable(SysInfoActivity.this)) {
			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent openOrCloseIntent = new Intent();
		openOrCloseIntent
				.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO");
		// The open sid is sent only when known; otherwise the request goes out without it.
		if (!TextUtils.isEmpty(mOpenSid)) {
			openOrCloseIntent
					.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_GET_PUBLIC_INFO_OPID",
							mOpenSid);
		}
		// sendAction is inherited. Its callback receives the result intent, which carries the
		// status code and the serialized contact.
		sendAction(openOrCloseIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				getPublicFriendsInfoResult(intent);
			}
		});
		// Re-reads the full local row, including portrait_crc, which the narrower query above did
		// not fetch.
		initContactInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * All five controls share this activity as listener; onClick tells them apart by view id.
	 */
	private void setListener() {
		mAtentionButton.setOnClickListener(this);
		mCancelAttentionButton.setOnClickListener(this);
		mSendMessageBtn.setOnClickListener(this);
		mGetHistoryMessage.setOnClickListener(this);
		mClearConverMessage.setOnClickListener(this);

	}

	/**
	 * Field names do not follow the ids. The signature text goes to textview_description, while
	 * textview_impresa shows the enabled/disabled status written by setIsFriendVisible.
	 */
	private void initViews() {

		mNickNameTextView = (TextView) findViewById(R.id.textview_nickname);
		mOpenShowIdTextView = (TextView) findViewById(R.id.textview_impresa);
		mJianjieTextView = (TextView) findViewById(R.id.textview_jianjie);
		mImpresaTextView = (TextView) findViewById(R.id.textview_description);
		mPortraitImageView = (CircularImage) findViewById(R.id.imageview_portrait);
		mVerifyImageView = (ImageView) findViewById(R.id.imageview_verify);
		mAtentionButton = (Button) findViewById(R.id.button_public_platform_info_action_attention);
		mCancelAttentionButton = (Button) findViewById(R.id.button_public_platform_info_cancel_attention);
		mSendMessageBtn = (Button) findViewById(R.id.button_public_platform_system_info_message);
		mGetHistoryMessage = (LinearLayout) findViewById(R.id.button_public_platform_info_get_history_message);
		mClearConverMessage = (LinearLayout) findViewById(R.id.button_public_platform_info_clear_conversation_message);
	}

	/**
	 * Turns receiving messages from this account on or off; when turned off,
	 * the local conversation with it is deleted as well.
	 */
	private void setOpenOrCloseListener(final boolean is_receive) {
		// Checked before the progress dialog is shown, so the offline case returns without a
		// dialog that only the callback would close.
		if (!NetworkUtil.isNetworkAvailable(SysInfoActivity.this)) {
			DialogToasts
					.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting,
							Toast.LENGTH_LONG).show();
			return;
		}
		// Touches outside cannot dismiss the dialog; it is cancelled when the callback arrives.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(R.string.progress_common_hint_waiting);
		mProgressDialog.show();
		Intent openOrCloseIntent = new Intent();
		openOrCloseIntent
				.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG");
		// The user id extra is added only when the contact has one.
		if (!TextUtils.isEmpty(publicPlatformContact.getmUserID())) {
			openOrCloseIntent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID",
					publicPlatformContact.getmUserID());
		}

		// The boolean extra carries the requested state: true asks to enable receiving, false asks
		// to disable it.
		if (is_receive) {
			openOrCloseIntent
					.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE",
							is_receive);
		} else {
			openOrCloseIntent
					.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE",
							is_receive);
		}

		sendAction(openOrCloseIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// The dialog is closed first, whatever the outcome.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				// A missing status code reads as -1 and takes the failure path.
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				// Only status 200 changes anything, so the buttons switch only after the server
				// confirms.
				if (statusCode == 200) {
					if (is_receive) {
						setIsFriendVisible(true);

					} else {
						// The rich-text rows are chosen through a subquery on the message table,
						// so they must be deleted before the message rows they refer to. The
						// recent-conversation entry goes last.
						setIsFriendVisible(false);
						if (!TextUtils.isEmpty(publicPlatformContact
								.getmUserID())) {
							ContentResolver mContentResolver = getContentResolver();

							// delete conversation
							mContentResolver.delete(
									ProviderUris.richTextMessageUri,
									"conversation_id in (select _id from message where target = ?) ",
									new String[] { publicPlatformContact
											.getmUserID() });
							mContentResolver
									.delete(ProviderUris.messageUri,
											"target = ? ",
											new String[] { publicPlatformContact
													.getmUserID() });
							mContentResolver
									.delete(ProviderUris.recentConversationUri,
											"target = ?",
											new String[] { publicPlatformContact
													.getmUserID() });
						}
					}

				} else {
					// On failure the network is checked again to choose between the offline hint
					// and the server-error text.
					if (!NetworkUtil.isNetworkAvailable(SysInfoActivity.this)) {
						DialogToasts
								.makeToastFromResource(
										SysInfoActivity.this,
										R.string.hint_network_disconnected_setting,
										Toast.LENGTH_SHORT).show();
					} else {
						DialogToasts
								.makeToastFromResource(
										SysInfoActivity.this,
										R.string.activity_public_platform_contact_server_error,
										Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.TAG) {
			DebugLog.log("SysInfoActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.TAG) {
			DebugLog.log("SysInfoActivity-->onDestroy");
		}
	}

	/**
	 * Re-reads the local row by user id with every column. Unlike onCreate, it writes nickname and
	 * signature even when they are null or empty, and it never runs when userId is null.
	 */
	private void initContactInfo() {
		if (userId != null) {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						ProviderUris.publicPlatformUri,
						null,
						"user_id = ? ",
						new String[] { userId }, null);
				if (cursor != null && cursor.moveToFirst()) {

					mImpresa = cursor
							.getString(cursor
									.getColumnIndex("impresa"));
					mImpresaTextView.setText(mImpresa);

					mNickNameTextView
							.setText(cursor
									.getString(cursor
											.getColumnIndex("nick_name")));
					mOpenSid = cursor
							.getString(cursor
									.getColumnIndex("open_sid"));
					userId = cursor
							.getString(cursor
									.getColumnIndex("user_id"));
					// Same rule as in onCreate: only "1" counts as enabled.
					isReceive = "1".equals(cursor.getString(cursor
							.getColumnIndex("is_receive")));
					if (isReceive) {
						publicPlatformContact.setIsReceive("1");
						setIsFriendVisible(true);

					} else {
						publicPlatformContact.setIsReceive("2");
						setIsFriendVisible(false);
					}
					String portraitSearchUrl = ConfigReader.getValue(this,
							Account2.getLoginName(), "portrait-url",
							null)
							+ "hds/GetPortrait.aspx?";
					// The portrait path is taken from the contact object, not from this row. That
					// is the value set in onCreate, or the server's value if the info callback has
					// already replaced the object.
					String portraitUrl = publicPlatformContact.getPortrait();
					// The CRC here does come from the row, unlike in onCreate.
					String portraitCRC = cursor
							.getString(cursor
									.getColumnIndex("portrait_crc"));
					String actualLoadedUrl = PrinofenConfig.buildRequestUrl(
							portraitSearchUrl, portraitUrl, portraitCRC);
					ImageDisplayOptions option = new ImageDisplayOptions();
					option.cacheDir = mPortraitDir.getAbsolutePath();
					option.srcUrl = portraitSearchUrl + portraitUrl;
					option.srcPath = portraitUrl;
					option.crc = portraitCRC;
					option.cropAsCircle = true;
					option.autoRollbackToDefUrlWhenFailed = true;

					if (!TextUtils.isEmpty(portraitUrl)) {
						ImageDisplayer.displayImage(this, actualLoadedUrl,
								mPortraitImageView, option,
								R.drawable.public_friend_img_default);
					}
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

	/**
	 * The only place that changes isReceive together with the buttons; every enabled/disabled
	 * decision on this screen goes through it.
	 */
	private void setIsFriendVisible(boolean isVisible) {
		if (isVisible) {
			isReceive = true;
			// The status label reads "enabled" or "disabled" in Chinese.
			mOpenShowIdTextView.setText("" + "已启用");
			mSendMessageBtn.setVisibility(View.VISIBLE);
			mGetHistoryMessage.setVisibility(View.VISIBLE);
			mCancelAttentionButton.setVisibility(View.VISIBLE);
			mAtentionButton.setVisibility(View.GONE);
			mClearConverMessage.setVisibility(View.VISIBLE);
		} else {
			// The history entry is left untouched when disabling, so it stays visible if it was
			// shown before. onClick handles it in both states.
			isReceive = false;
			mOpenShowIdTextView.setText("" + "未启用");
			mSendMessageBtn.setVisibility(View.GONE);
			mCancelAttentionButton.setVisibility(View.GONE);
			mAtentionButton.setVisibility(View.VISIBLE);
			mClearConverMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Callback of the info request. On status 200 with a contact in the extras, it repaints the
	 * views and syncs changed fields into the local row matched by open_sid. Any other status
	 * shows a server-error toast.
	 */
	private void getPublicFriendsInfoResult(Intent intent) {
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
				-1);
		if (statusCode == 200) {
			publicPlatformContact = (PublicPlatformContactParser.PublicPlatformContact) intent
					.getSerializableExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_INFO");
			// A 200 response without a contact extra leaves the screen and the database unchanged.
			if (publicPlatformContact != null) {
				// The button state follows the local isReceive flag; the server object's receive
				// value is not consulted here.
				if (isReceive) {
					setIsFriendVisible(true);

				} else {
					setIsFriendVisible(false);
				}
				// Server values overwrite the views directly, even when null.
				mImpresaTextView.setText(publicPlatformContact.getmImpresa());
				mNickNameTextView.setText(publicPlatformContact.getNickName());
				// Local identifiers take precedence: the server's open sid and user id are used
				// only when none were known before.
				if (mOpenSid == null) {
					mOpenSid = publicPlatformContact.getOpenSid();
				}

				if (userId == null) {
					userId = publicPlatformContact.getmUserID();
				}

				String portraitSearchUrl = ConfigReader.getValue(this,
						Account2.getLoginName(), "portrait-url", null)
						+ "hds/GetPortrait.aspx?";
				String portraitUrl = publicPlatformContact.getPortrait();
				String portraitCRC = publicPlatformContact.getmPortrait_crc();
				String actualLoadedUrl = PrinofenConfig.buildRequestUrl(
						portraitSearchUrl, portraitUrl, portraitCRC);
				ImageDisplayOptions option = new ImageDisplayOptions();
				option.cacheDir = mPortraitDir.getAbsolutePath();
				option.srcUrl = portraitSearchUrl + portraitUrl;
				option.srcPath = portraitUrl;
				option.crc = portraitCRC;
				option.cropAsCircle = true;
				option.autoRollbackToDefUrlWhenFailed = true;

				if (!TextUtils.isEmpty(portraitUrl)) {
					ImageDisplayer.displayImage(this, actualLoadedUrl,
							mPortraitImageView, option,
							R.drawable.public_friend_img_default);
				}
				// Only an existing row is updated; if no row matches the open sid, nothing is
				// inserted.
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							ProviderUris.publicPlatformUri, null,
							"open_sid = ? ",
							new String[] { mOpenSid }, null);
					if (cursor != null && cursor.moveToFirst()) {
						ContentValues values = new ContentValues();

						// Compares the server value with the signature read earlier, not with the
						// row read here. Example: local "abc", server "abd" gives an update, while
						// local "abc", server "abc" gives none. An empty local value always takes
						// the server's value, even a null one.
						if (TextUtils.isEmpty(mImpresa)
								|| (mImpresa != null && !mImpresa
										.equals(publicPlatformContact
												.getmImpresa()))) {
							values.put("impresa",
									publicPlatformContact.getmImpresa());
						}

						// Same rule for the nickname, compared against the value read from the
						// intent or the local row.
						if (TextUtils.isEmpty(nickName)
								|| (nickName != null && !nickName
										.equals(publicPlatformContact
												.getNickName()))) {
							values.put("nick_name",
									publicPlatformContact.getNickName());
						}

						// The portrait is compared with the row's portrait_url column itself.
						String storedPortrait = cursor
								.getString(cursor
										.getColumnIndex("portrait_url"));
						if (TextUtils.isEmpty(storedPortrait)
								|| (storedPortrait != null && !storedPortrait
										.equals(publicPlatformContact
												.getPortrait()))) {
							values.put("portrait_url",
									publicPlatformContact.getPortrait());
							String portrait_crc = cursor
									.getString(cursor
											.getColumnIndex("portrait_crc"));
							// When the path changes and the stored CRC is "0", the CRC becomes
							// "-1". This does not happen if the new path is null or contains
							// "defalut_avatar.jpg".
							if ("0".equals(portrait_crc)
									&& publicPlatformContact.getPortrait() != null
									&& !publicPlatformContact.getPortrait()
											.contains("defalut_avatar.jpg")) {
								values.put("portrait_crc",
										"-1");
							}
						}

						// These three fields are written whenever the server sends them, without
						// comparing against the stored row.
						if (publicPlatformContact.getVerify() != null) {
							values.put("verify",
									publicPlatformContact.getVerify());
						}
						if (publicPlatformContact.getmUserID() != null) {
							values.put("user_id",
									publicPlatformContact.getmUserID());
						}

						if (publicPlatformContact.getmMenu() != null) {
							values.put("custom_menu",
									publicPlatformContact.getmMenu());
						}

						getContentResolver().update(
								ProviderUris.publicPlatformUri, values,
								"open_sid = ? ",
								new String[] { mOpenSid });
					}
				} catch (Exception e) {
					// Any failure while syncing the row is only printed; the repainted views stay.
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		} else {
			// Unlike setOpenOrCloseListener, no network check is made here; every non-200 result
			// shows the server-error text.
			DialogToasts.makeToastFromResource(this,
					R.string.activity_public_platform_contact_server_error,
					Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void onClick(View view) {
		// One cursor and one Intent are shared by the branches; each branch closes the cursor in
		// its own finally.
		Cursor conversationCursor = null;
		Intent intent = new Intent();
		// Enabling runs at once, with no confirmation.
		if (view.getId() == R.id.button_public_platform_info_action_attention) {
			BehaviorTally.recordTrace(160070034);
			setOpenOrCloseListener(true);
		} else if (view.getId() == R.id.button_public_platform_info_cancel_attention) {
			// Disabling goes through a confirmation dialog; its positive button calls
			// setOpenOrCloseListener(false).
			mProgressDialog
					.setMessage(getString(R.string.progress_cancel_waiting));
			showDialog(DIALOG_CANCEL_ATTENTION_NOT_ACCEPT);
			BehaviorTally.recordTrace(160070043);
		} else if (view.getId() == R.id.button_public_platform_system_info_message) {
			BehaviorTally.recordTrace(160070039);
			// The conversation target is the row's user_id looked up by open sid. If no row
			// matches, the click does nothing.
			try {
				conversationCursor = getContentResolver()
						.query(ProviderUris.publicPlatformUri,
								new String[] { "user_id" },
								"open_sid = ? ",
								new String[] { mOpenSid }, null);
				if (conversationCursor != null
						&& conversationCursor.moveToFirst()) {
					String converationTarget = conversationCursor
							.getString(conversationCursor
									.getColumnIndex("user_id"));
					intent.setClass(this, PublicPlatformConversationActivity.class);
					intent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							converationTarget);
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);
					// Clears any activities above an existing conversation screen, and this screen
					// is closed after starting it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conversationCursor != null) {
					conversationCursor.close();
				}

			}

		} else if (view.getId() == R.id.button_public_platform_info_get_history_message) {
			// The recorded trace id depends on whether receiving is currently enabled.
			if (isReceive) {
				BehaviorTally.recordTrace(160070037);
			} else {
				BehaviorTally.recordTrace(160070038);
			}
			try {
				conversationCursor = getContentResolver()
						.query(ProviderUris.publicPlatformUri,
								new String[] { "user_id" },
								"open_sid = ? ",
								new String[] { mOpenSid }, null);
				if (conversationCursor != null
						&& conversationCursor.moveToFirst()) {
					String converationTarget = conversationCursor
							.getString(conversationCursor
									.getColumnIndex("user_id"));
					// A target of "0" or an empty one is treated as having no conversation, and
					// nothing opens.
					if (!TextUtils.isEmpty(converationTarget)
							&& !converationTarget.equals("0")) {
						intent.setClass(this, PublicPlatformConversationActivity.class);
						// The conversation screen is opened in cloud mode with the displayed
						// nickname. This screen stays open underneath.
						intent.putExtra("cloud_conversation", true);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								converationTarget);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);
						intent.putExtra("pub_name", mNickNameTextView.getText());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conversationCursor != null) {
					conversationCursor.close();
				}

			}
		} else if (view.getId() == R.id.button_public_platform_info_clear_conversation_message) {
			// Clearing history is confirmed first; the deletion runs in the dialog's positive
			// button.
			showDialog(DIALOG_CLEAR_HISTORY_NOT_ACCEPT);
		}

	}

	/**
	 * Activity.showDialog calls this only once per id and reuses the dialog afterwards. The
	 * nickname is therefore formatted into the message when the dialog is first created, and later
	 * nickname changes do not update it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_CANCEL_ATTENTION_NOT_ACCEPT:
			return new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(String
							.format(getString(R.string.activity_public_platform_contact_cancel_attention_close_clean),
									mNickNameTextView.getText().toString()))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dismissed before the request so the progress dialog shown by
									// setOpenOrCloseListener is not stacked over it.
									dialog.dismiss();
									setOpenOrCloseListener(false);
									BehaviorTally.recordTrace(160070044);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									BehaviorTally
											.recordTrace(160070045);
								}
							}).create();
		case DIALOG_CLEAR_HISTORY_NOT_ACCEPT:
			return new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
					.setMessage(String.format(getString(R.string.activity_public_platform_contact_clean),
									mNickNameTextView.getText().toString()))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Deletes the same three tables, in the same order, as the
									// disable path. This is local only: no server request is sent
									// and the receiving state stays as it is.
									if (!TextUtils
											.isEmpty(publicPlatformContact
													.getmUserID())) {
										ContentResolver mContentResolver = getContentResolver();

										// delete conversation
										mContentResolver
												.delete(ProviderUris.richTextMessageUri,
														"conversation_id in (select _id from message where target = ?) ",
														new String[] { publicPlatformContact
																.getmUserID() });
										mContentResolver
												.delete(ProviderUris.messageUri,
														"target = ? ",
														new String[] { publicPlatformContact
																.getmUserID() });
										mContentResolver
												.delete(ProviderUris.recentConversationUri,
														"target = ?",
														new String[] { publicPlatformContact
																.getmUserID() });
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
		// Unknown ids yield no dialog.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is only recorded; the key is still passed on to the default handling, which
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BehaviorTally.recordTrace(160070035);
		}

		return super.onKeyDown(keyCode, event);
	}

}
