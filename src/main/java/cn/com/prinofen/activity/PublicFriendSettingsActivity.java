/*
 * Shows the settings screen of one followed public platform account and acts on it. onCreate reads
 * the account row for the user id in the launching intent, fills the name, number and portrait
 * views, and caches open_sid, number, summary and category in fields. The click handlers, dialogs
 * and share callbacks read those fields later, so they stay null when no row matched. Clear
 * history and cancel attention go through showDialog and onCreateDialog, and cancel attention then
 * sends an action and waits for its callback. On every pause the aggregated recent-conversation
 * row for subscribed accounts is rewritten from the newest matching conversation.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ImageLoadHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.ShareOutCardView;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.io.File;
import java.util.HashMap;

/**
 * 公共平台设置
 */
public class PublicFriendSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; managed dialogs are built
	 * once per id and then reused.
	 */
	private static final int DIALOG_CANCEL_ATTENTION_NOT_ACCEPT = 0;
	private static final int DIALOG_CLEAR_HISTORY_NOT_ACCEPT = 1;

	/**
	 * Intent extra key for the screen that opened this one; its value is passed unchanged to the
	 * conversation screen.
	 */
	public static final String FROM_ACTIVITY = "from_activity";

	private Button mCancelAttentionButton;  // 取消关注
	private Button mGoConversationButton;   // 进入会话
	private CircularImage mPortraitImageView;
	private TextView mNickNameTextView, mOpenShowIdTextView;
	private LinearLayout mDeleteChatRecordButton;
	private LinearLayout mViewPublicPlatformInfo;
	private LinearLayout mQrCodeLinearLayout; // 微名片
	private LinearLayout mShareToBesideLayout; // 分享到Beside
	private String mFromActivity; //发起界面。

	private PrinofenSwitch mSwitchNotify; // 切换消息通知

	/**
	 * Portrait directory; its absolute path is used as the display key for the portrait image.
	 */
	private File mPortraitDir;

	/**
	 * Account user id from the launching intent. It filters the account query and the history
	 * deletes, and the cancel request carries it only when it is non-empty and not "0".
	 */
	private String userId;
	private String mNickname; // 昵称
	private String mOpenSid; // 开放帐号sid
	private String mNumber400; // 400访问号
	private String mImpresa; // 简介
	private String mCategory; // 分类名称
	/**
	 * When this equals "6", updateRecentData resets the unread count of the aggregated row to 0.
	 */
	private String pubType; //来源公共平台订阅号类型

	/**
	 * Portrait path from the account row; it is also sent as the card id uri when sharing to a
	 * contact.
	 */
	private String uri;
	/**
	 * Portrait checksum; used when building the request url and as the display tag.
	 */
	private String crc;

	/**
	 * Progress dialog for the cancel-attention request. It cannot be cancelled, so it stays up
	 * until the callback closes it.
	 */
	protected ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up views in it.
		setContentView(R.layout.activity_public_friend_settings);
		setTitle(R.string.user_info_header_set_title);
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// Views are bound before the query, because the query writes straight into the text views.
		initViews();

		Intent intent = getIntent();
		userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"); // userid
		pubType = intent.getStringExtra("pub_type"); //公共平台来源
		mFromActivity = intent.getStringExtra(FROM_ACTIVITY);

		Cursor publicPlatformCursor = null;
		Cursor categoryCursor = null;
		try {
			// Looks the account up by user id; only the first row is used.
			publicPlatformCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "user_id = ? ", new String[] { userId }, null);
			// With no row, every cached field stays null and the views keep their layout defaults.
			if (publicPlatformCursor != null && publicPlatformCursor.moveToFirst()) {
				mNickNameTextView.setText(publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("nick_name")));
				// Shown number is the prefix resource followed by the number_400 column.
				mOpenShowIdTextView.setText(this.getResources().getString(R.string.activity_public_platform_contact_info_pix)
						+ publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("number_400")));

				// 设置消息免打扰
				boolean isDisturb = "1".equals(publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("is_receive")));

				// Portrait server base for the logged-in account, read from config with a null
				// default.
				String serverUrl = ConfigReader.readValue(this, Account2.getLoginName(), "portrait-url", null);
				// 头像地址
				String url = serverUrl + "hds/GetPortrait.aspx?";
				// 图片uri
				uri = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("uri"));
				// 头像crc
				crc = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("portrait_crc"));
				// Full portrait request url built from the base url, the uri and the crc.
				String portraitUrl = PrinofenConfig.buildRequestUrl(url, uri, crc);

				// The display options carry the url without the crc, with the crc as the tag.
				ImageDisplayOptions option = new ImageDisplayOptions();
				option.key = mPortraitDir.getAbsolutePath();
				option.url = url + uri;
				option.path = uri;
				option.tag = crc;
				option.animate = true;
				option.useCache = true;

				// Portrait is only requested when a uri exists; otherwise the image view keeps its
				// layout image.
				if (!TextUtils.isEmpty(uri)) {
					ImageDisplayer.displayImage(this, portraitUrl, mPortraitImageView, option, R.drawable.public_friend_img_default);
				}
				
				// Cached for the share, card and conversation actions triggered by clicks.
				mOpenSid = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("open_sid"));
				mNumber400 = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("number_400"));
				mImpresa = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("impresa"));
				// 获取分类名称
				int categoryId = publicPlatformCursor.getInt(publicPlatformCursor.getColumnIndex("category_id"));
				mNickname = publicPlatformCursor.getString(publicPlatformCursor.getColumnIndex("nick_name"));
				// Category name comes from a second table keyed by the row's category_id;
				// mCategory stays null if no category row matches.
				categoryCursor = getContentResolver().query(ProviderUris.publicPlatformCategoryUri, new String[] { "category_name" },
						"category_id = ? ", new String[] { categoryId + "" }, null);
				if (categoryCursor != null && categoryCursor.moveToFirst()) {
					mCategory = categoryCursor.getString(categoryCursor.getColumnIndex("category_name"));
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; fields assigned before the failure keep their values.
			e.printStackTrace();
		} finally {
			// Both cursors are closed in finally whether the reads succeeded or not.
			if (publicPlatformCursor != null) {
				publicPlatformCursor.close();
				publicPlatformCursor = null;
			}
			if (categoryCursor != null && !categoryCursor.isClosed()) {
				categoryCursor.close();
				categoryCursor = null;
			}
		}

	}

	/**
	 * Configures the progress dialog and binds the views, registering this activity as click
	 * listener on the five clickable views.
	 */
	private void initViews() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);

		mPortraitImageView = (CircularImage) findViewById(R.id.imageview_portrait);
		mNickNameTextView = (TextView) findViewById(R.id.textview_nickname);
		mOpenShowIdTextView = (TextView) findViewById(R.id.textview_impresa);

		mDeleteChatRecordButton = (LinearLayout) findViewById(R.id.button_public_platform_info_clear_history);
		mDeleteChatRecordButton.setOnClickListener(this);

		mCancelAttentionButton = (Button) findViewById(R.id.button_public_platform_info_cancel_attention);
		mCancelAttentionButton.setOnClickListener(this);

		mGoConversationButton = (Button) findViewById(R.id.button_public_platform_info_action_attention);
		mGoConversationButton.setOnClickListener(this);

		mQrCodeLinearLayout = (LinearLayout) findViewById(R.id.layout_public_platform_qr_code); // 分享到微名片
		mQrCodeLinearLayout.setOnClickListener(this);

		mShareToBesideLayout = (LinearLayout) findViewById(R.id.layout_public_platform_share_to_beside); // 分享到Beside
		mShareToBesideLayout.setOnClickListener(this);

	}

	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View view) {
		// Dispatches on view id; each clickable view bound in initViews has one branch.
		if (view.getId() == R.id.button_public_platform_info_clear_history) {// 清空聊天记录界面
			// 清空聊天记录提示框
			showDialog(DIALOG_CLEAR_HISTORY_NOT_ACCEPT);
			BehaviorTally.recordTrace(160040236);
		} else if (view.getId() == R.id.button_public_platform_info_cancel_attention) { // 取消关注
			// 取消关注提示框
			mProgressDialog.setMessage(getString(R.string.progress_cancel_waiting));
			showDialog(DIALOG_CANCEL_ATTENTION_NOT_ACCEPT);
			BehaviorTally.recordTrace(160040239);
		} else if (view.getId() == R.id.layout_public_platform_qr_code) { // 微名片
			BehaviorTally.recordTraceType(160040269, 22);
			// 微名片，启动联系人选择界面
			Intent activityIntent = new Intent(this, SelectContactsExpandActivity.class); 
			activityIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 3); // 选择模式
			activityIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 14); // 来源
			// 微名片相关信息
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI", uri);
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME", mNickNameTextView.getText().toString());
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY", mImpresa);
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE", mCategory);
			activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT", mNumber400);
			startActivity(activityIntent);
		} else if (view.getId() == R.id.button_public_platform_info_action_attention) { // 进入会话
			// The intent is only started if the open_sid lookup below finds a row.
			Intent activityIntent = new Intent();
			BehaviorTally.recordTrace(160040234);
			// 进入公共平台会话，需要userid和名称
			Cursor cursor = null;
			try {
				// Re-reads user_id by open_sid instead of reusing the field, so the conversation
				// target comes from the stored row.
				cursor = getContentResolver().query(ProviderUris.publicPlatformUri, new String[]{"user_id"}, "open_sid = ? ", new String[]{mOpenSid}, null); 
				if (cursor != null && cursor.moveToFirst()){
					String userId = cursor.getString(cursor.getColumnIndex("user_id"));
					 // 活动跳转，进入会话
					activityIntent.setClass(this, PublicPlatformConversationActivity.class);
					activityIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId); 
					//交谈的公共平台的mOpenSid
					activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid); 
					activityIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickname); 
					// If the conversation activity is already in the task, activities above it are
					// cleared instead of a second copy being stacked.
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					activityIntent.putExtra("cn.com.prinofen.public_form_activity", mFromActivity); 
					startActivity(activityIntent);
					// Finishes so this settings screen is not left on the back stack behind the
					// conversation.
					finish();
	            }
          } catch (Exception e){
              e.printStackTrace(); 
          } finally{
              if (cursor != null){
                  cursor.close(); 
              }
          }
        } else if(view.getId() == R.id.layout_public_platform_share_to_beside) { //消息转发到Beside
        	shareToBesideDialog();
	      }
	}

	/**
	 * Kept in a field so the dialog button listeners read the description and edit text of the
	 * current card view; it is replaced on each share.
	 */
	ShareOutCardView shareOutCardView = null;

	/**
	 * 分享到beside对话框
	 */
	private void shareToBesideDialog() {
		shareOutCardView = new ShareOutCardView(PublicFriendSettingsActivity.this, 1);
		shareOutCardView.setNeedDescribe(true);
		// 头像地址与标题
		String url = "http://portrait.example/Open/Interest/getPortrait/opensid/" + mOpenSid;
		// Title is a fixed card prefix plus the displayed nickname; it fills both desc and name
		// below.
		String title = "【名片】" + mNickNameTextView.getText().toString();

		shareOutCardView.setData("", url, title, ImageLoadHelper.buildHeaders(url, this));
		final View contentShareOutcardView = shareOutCardView.getContentView();

		// cardInformation describes the shared card; broadcastInformation only ever receives an
		// optional content entry.
		final HashMap<String, String> cardInformation = new HashMap<String, String>();
		final HashMap<String, String> broadcastInformation = new HashMap<String, String>();

		//附加的信息/联系人名字
		cardInformation.put("desc", title);
		//附加的信息/联系人头像
		cardInformation.put("thumb", url);
		//附加的信息/联系人状态 
		cardInformation.put("source", "");
		//附加的信息/联系人id 
		cardInformation.put("url", mOpenSid);
		//附加的信息/类型 
		cardInformation.put("sourceId", "1");
		//附加的信息/title
		cardInformation.put("name", title);

		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
		builder.setView(contentShareOutcardView);
		// 发送
		builder.setPositiveButton(R.string.app_msg_send, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrinofenBesideChannel besideChannel = PrinofenBesideChannel.getChannelInstance();
				//分享数据到Beside广播
				if (!TextUtils.isEmpty(shareOutCardView.getDescribe())) {
					broadcastInformation.put("content", shareOutCardView.getDescribe());
				}
				// Hides the keyboard before the dialog closes, in both the send and the cancel
				// path.
				NetworkUtil.hideSoftInput(PublicFriendSettingsActivity.this, shareOutCardView.getEditTextDescrible());
				besideChannel.shareToBroadcast(cardInformation, broadcastInformation);
				dialog.dismiss();
				//提示分享成功
				DialogToasts.makeToastFromResource(PublicFriendSettingsActivity.this, R.string.outcard_share_toast, Toast.LENGTH_SHORT).show();
			}
		});
		
		//设置取消处理
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetworkUtil.hideSoftInput(PublicFriendSettingsActivity.this, shareOutCardView.getEditTextDescrible());
				dialog.dismiss();
			}
		});
		
		// 创建
		Dialog shareOutcardDialog = builder.create();
		// Touches outside do not close the dialog, so it closes only through its two buttons.
		shareOutcardDialog.setCanceledOnTouchOutside(false);
		shareOutcardDialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id not handled below.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CANCEL_ATTENTION_NOT_ACCEPT:
			AlertDialogF.AlertDialogBuilder mAlertDialogBuilder = new AlertDialogF.AlertDialogBuilder(this);
			mAlertDialogBuilder.setTitle(R.string.public_dialog_title);
			// The nickname is formatted in when the dialog is created; since managed dialogs are
			// reused, later showings keep this text.
			mAlertDialogBuilder.setMessage(String.format(getString(R.string.activity_public_platform_contact_cancel_attention_tip),
					mNickNameTextView.getText().toString()));
			mAlertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BehaviorTally.recordTrace(160040240);
					// The removal request always carries the open sid.
					Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
					intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID", mOpenSid);
					if (!TextUtils.isEmpty(userId)
						&& !userId.equals("0")) {
						intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID", userId);
					}

					// Shown before sending; the callback cancels it only if it is still showing.
					mProgressDialog.show();
					sendAction(intent, new ActionCallback() {

						@Override
						public void callback(Intent data) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							// Only status 200 counts as success; a missing code reads as -1 and
							// takes the failure branch.
							if (data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {//success
								DialogToasts.makeToastFromResource(PublicFriendSettingsActivity.this, R.string.activity_public_platform_contact_info_cancel_attention_success, Toast.LENGTH_LONG).show();
								
								// On success, a broadcast tells list screens to update the item
								// for this open sid, and then this screen finishes.
								Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST");
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_HAVE_ATTENTION_PUBLIC_OPENID", mOpenSid);
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_UPDATE_ITEM_STATUS", "2");
								intent.putExtra("PulicPlatformActivityPositionForAttentionResult", "false");
								sendBroadcast(intent);
								
								finish();
							} else {
								// On failure the toast depends on connectivity: a server error
								// when the network is up, otherwise a disconnected hint.
								if (NetworkUtil.isNetworkAvailable(PublicFriendSettingsActivity.this)) {
									DialogToasts.makeToastFromResource(PublicFriendSettingsActivity.this, R.string.activity_public_platform_contact_server_error, Toast.LENGTH_SHORT).show();
								} else {
									DialogToasts.makeToastFromResource(PublicFriendSettingsActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

				}
			});
			mAlertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BehaviorTally.recordTrace(160040241);
				}
			});

			dialog = mAlertDialogBuilder.create();
			break;
		case DIALOG_CLEAR_HISTORY_NOT_ACCEPT:
			AlertDialogF.AlertDialogBuilder mAlertDialogBuilder1 = new AlertDialogF.AlertDialogBuilder(this);
			mAlertDialogBuilder1.setTitle(R.string.dialog_title_alert);
			mAlertDialogBuilder1.setMessage(getString(R.string.activity_public_platform_contact_clear_history_not_accept));
			mAlertDialogBuilder1.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BehaviorTally.recordTrace(160040237);
					// Deletes in this order because the first delete finds rich-text rows through
					// a subquery on the message table, which only works while those messages still
					// exist.
					ContentResolver contentResolver = getContentResolver();
					// 删除会话关联的记录
					contentResolver.delete(ProviderUris.richTextMessageUri,
							"conversation_id in (select _id from message where target = ?) ", new String[] { userId });
					// 删除消息		
					contentResolver.delete(ProviderUris.messageUri, "target = ? ", new String[] { userId });
					// 删除最近对话		
					contentResolver.delete(ProviderUris.recentConversationUri, "target = ?", new String[]{userId});
				}
			});
			mAlertDialogBuilder1.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BehaviorTally.recordTrace(160040238);

				}
			});

			dialog = mAlertDialogBuilder1.create();
		default:
			break;
		}

		return dialog;
	}

	/**
	 * 离开界面需要更新最近对话记录的数据
	 */
	@Override
	protected void onPause() {
		// Runs before super.onPause, so the recent list is updated whenever this screen leaves the
		// foreground.
		updateRecentData();
		super.onPause();
	}

	/**
	 * Finds the newest recent conversation with subscribe_type 6 and message_state other than 4,
	 * and copies its content into the row whose target is "subscribe_target". If none exists, it
	 * deletes that row.
	 */
	public void updateRecentData() {
		Cursor messageCursor = null;
		final String[] allColumnsString = { "_id", "message_category",
				"message_type", "target", "last_active_date",
				"message_status", "unread_count",
				"display_title", "sid", "content",
				"sender_nickname", "conversation_type",
				"message_top_time", "receive_user_url",
				"send_sort_key", "message_state", "message_id"
		};
		ContentValues values = new ContentValues();
		try {
			// Sorting by send_sort_key descending makes the first row the newest.
			messageCursor = getContentResolver().query(ProviderUris.recentConversationUri, allColumnsString, "message_state <> ? AND subscribe_type = ? ", new String[] {
					"4",
					"6" }, "send_sort_key desc");

			if (null != messageCursor && messageCursor.moveToFirst()) {
				String content = messageCursor.getString(messageCursor.getColumnIndex("content"));
				int state = messageCursor.getInt(messageCursor.getColumnIndex("message_state"));
				String date = messageCursor.getString(messageCursor.getColumnIndex("last_active_date"));
				String personWhoSpeak = messageCursor.getString(messageCursor.getColumnIndex("sender_nickname"));
				// Values are only filled when both content and date are non-empty; otherwise the
				// update below runs with empty values.
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(date)) {
					// The state is copied only when it is positive.
					if (state > 0) {
						values.put("message_state", state);
					}
					if (null != pubType && pubType.equals("6")) {
						values.put("unread_count", "0");
					}
					// Stored content gets a speaker prefix through getRecentMessageContent.
					values.put("content", getRecentMessageContent(personWhoSpeak, content));
				}

				getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?", new String[] { "subscribe_target" });
			} else {
				getContentResolver().delete(ProviderUris.recentConversationUri, "target=?", new String[] { "subscribe_target" });
			}
		} catch (Exception e) {
		} finally {
			if (null != messageCursor) {
				messageCursor.close();
			}
		}
	}

	/**
	 * @param mPersonWhoSpeak
	 *            :说该条消息的人，是我还是对方
	 * @param messageWouldBeShown
	 *            :将显示给用户的消息具体内容
	 * @return:根据mPersonWhoSpeak和messageWouldBeShown的内容专门定制好的，即将显示给用户的消息
	 */
	private String getRecentMessageContent(String mPersonWhoSpeak, String messageWouldBeShown) {
		// Prefixes only non-empty content that does not already start with the speaker name or
		// with "我:". Example: speaker "X", content "hi" gives "X:hi"; "X:hi" stays as is; "Xray"
		// also stays, because only startsWith is checked.
		if ((null != messageWouldBeShown) && !TextUtils.isEmpty(messageWouldBeShown) && (null == mPersonWhoSpeak || TextUtils.isEmpty(mPersonWhoSpeak) || !messageWouldBeShown.startsWith(mPersonWhoSpeak)) && !messageWouldBeShown.startsWith("我:")) {
			// An empty or null speaker defaults to "我", so null speaker with "hi" gives "我:hi".
			if ((null == mPersonWhoSpeak) || TextUtils.isEmpty(mPersonWhoSpeak)) {
				mPersonWhoSpeak = "我";
			}
			messageWouldBeShown = mPersonWhoSpeak + ":" + messageWouldBeShown;
		}
		return messageWouldBeShown;
	}

}
