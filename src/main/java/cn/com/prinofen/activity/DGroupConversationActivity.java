/*
 * Runs a group conversation screen on top of BaseConversationUiActivity. onCreate reads the
 * cloud-record flag and broadcasts a new-conversation intent tagged with this instance's hashCode,
 * so other open instances finish themselves; onDestroy unregisters the receivers it created.
 * onResume starts a query on the group table, sets the title and registers a second receiver. That
 * receiver handles new-message notifications, group-info updates and local send updates for
 * mTarget. The text, extended-emotion and picture send paths each build an ACTION_DG_SENDMESSAGE
 * intent with shared extras (target, source uri, content type, bubble id) and pass it to
 * sendAction with a callback that maps status codes to toasts; the media path builds an offline
 * intent and sends it without a callback.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 代表会话Activity
 */
public class DGroupConversationActivity extends BaseConversationUiActivity {

	/**
	 * Log tag passed to PrinofenLog in the title lookup and in the send callbacks' default
	 * branches.
	 */
	public static final String TAG = "DGroupConversationActivity";

	/**
	 * Replaced on every getConversationAdapter call; the new-message branch of mReceiver passes
	 * the current instance to positionListViewBottom.
	 */
	private ConversationAdapter conversationAdapter;

	/**
	 * Finishes this activity when another instance announces itself; created in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver closeOtherConversationReceiver;

	private IntentFilter closeOtherConversationIntent;

	/**
	 * Created at most once by initBroadcastReceiver; its non-null check there stops a second
	 * creation and registration on later onResume calls.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Built lazily and reused; its actions are added only when isCloudRecord is false, so a
	 * cloud-record screen registers mReceiver with a filter that has no actions.
	 */
	private IntentFilter mIntentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BehaviorTally.recordTrace(160030130);
		if (DebugLog.enabled) {
			DebugLog.e("DGroupConversationActivity-->onCreate");
		}
		// The feature request, the cloud flag and mTypeOfActivity are all set before
		// super.onCreate, so they already hold their values while the base class's onCreate runs.
		requestPrinofenFeature(5);
		isCloudRecord = getIntent().getBooleanExtra(
				"cloud_conversation", false);
		// Passes the cloud flag from the launching intent to the application object; the flag
		// defaults to false when the extra is absent.
		App.getInstance().setLoggedIn(isCloudRecord);
		mTypeOfActivity = 3;
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate, so this value replaces whatever the base onCreate may
		// have left in the field.
		currentMessageCategory = 2;
		registerFinishActivityReceiver(mTarget);

		selectDraft();
		// 新开一个conversation时，去掉其他conversation activity
		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
		// The extra carries this instance's hashCode. Registration happens only after the send,
		// and delivery is asynchronous, so this instance may still receive its own broadcast. The
		// id check in the receiver keeps the sender open and closes every other listener.
		intent.putExtra("cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", hashCode());
		sendBroadcast(intent);
		registerCloseConversationReceiver();
	}

	/**
	 * 注册一个观察者
	 */
	private void registerCloseConversationReceiver() {
		closeOtherConversationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra yields -100, which finishes any instance whose hashCode is not
				// -100.
				int conversationActivityId = intent.getIntExtra(
						"cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", -100);
				if(conversationActivityId!=DGroupConversationActivity.this.hashCode()){
					finish();
				}
			}
		};

		closeOtherConversationIntent = new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
		AppReceivers.register(this, closeOtherConversationReceiver,
				closeOtherConversationIntent);
	}

	@Override
	protected void initMsgStatus() {
		// Abilities added for the default conversation panel.
		addAbility(1);
		addAbility(2);
		addAbility(3);
		addAbility(7);
		addAbility(8);
		addAbility(9);
		addAbility(10);
		
		// Ability 11 is added only when myCarrier equals one of the two listed carrier strings or
		// isVirtualMobile accepts it.
		if("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier) 
				|| isVirtualMobile(myCarrier)){
			addAbility(11);		
		}
			
		// Once the ability list is settled, the open-API pager adapter is refreshed and its page
		// control rebuilt, but only when both objects exist.
		if (prinofenOpenApiViewPagerAdapter != null && mOpenApiViewPager != null) {
			prinofenOpenApiViewPagerAdapter.refresh();
			mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
		}
		
	}
	
	@Override
	protected boolean isNeedRoaming() {
		// Group conversations report that they do not need roaming.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, passing mTarget and this activity.
		FontManager.stripKeywordTags(mTarget, this);
		if (DebugLog.enabled) {
			DebugLog.e("DGroupConversationActivity-->onCreate");
		}
		// Each receiver is unregistered only if it was created; mReceiver stays null when onResume
		// never ran.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (closeOtherConversationReceiver != null) {
			unregisterReceiver(closeOtherConversationReceiver);
		}
	}

	@Override
	protected String getRecentDisplayName(String uri) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = getContentResolver().query(ProviderUris.dgroupUri,
					new String[] { "group_name", "group_uri" }, "group_uri=?",
					new String[] { String.valueOf(uri) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex("group_name"));
					name = TextUtils.isEmpty(name) ? cursor.getString(cursor
							.getColumnIndex("group_uri")) : name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	@Override
	protected String getSendMessageAction() {
		return "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
	}

	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
		PrinofenConversationTitleRightContextView title = null;
		if (!isCloudRecord) {
			Intent infoIntent = new Intent(this, DGroupInfoActivity.class);
			infoIntent.setAction("ACTION_FROM_CONVERSATION");
			infoIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			infoIntent.putExtra("BehaviorTally", "DG");

			infoIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_CONVERSATION_BG_ID", bgID);

			PrinofenConversationTitleRightContextView.Builder builder = new PrinofenConversationTitleRightContextView.Builder(
					this);
			builder.setNavigation(infoIntent);
			title = builder.create();
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_pggroupconversation_info, null);
			ImageView actionButton = (ImageView) view
					.findViewById(R.id.button_info);
			actionButton
					.setBackgroundResource(R.drawable.selector_imageview_dg_info);
			title.addView(view);
		}
		return title;
	}

	@Override
	protected View createTitleRightView() {
		// The right-hand title view is the same view built by
		// onCreatePrinofenTitleRightContextView, so it is null for cloud records.
		return onCreatePrinofenTitleRightContextView();
	}

	@Override
	protected void onInputModeSwitch(int mode) {
		// Mode 0 re-adds the full ability set, including 11, 19 and 20 regardless of carrier; mode
		// 1 adds only ability 9; any other mode changes nothing beyond the base handling.
		super.onInputModeSwitch(mode);
		switch (mode) {
		case 0:
			addAbility(1);
			addAbility(2);
			addAbility(3);
			addAbility(7);
			addAbility(9);
			addAbility(10);
			addAbility(11);
			addAbility(20);
			addAbility(19);
			break;
		case 1:
			addAbility(9);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getConversationTitle() {
		// Cloud records use a fixed string. Otherwise the title is group_name from the first row
		// of mNameCursor. If that is empty, the EXTRA_MESSAGE_TITLE intent extra is used, and if
		// that is also empty, the base title. Whichever wins goes through NameFormatter.format;
		// for example, an empty cursor name and an extra of "Team" give
		// NameFormatter.format("Team"). Exceptions reading the cursor are logged and treated as no
		// name.
		String title = "";
		if (isCloudRecord) {
			title = getString(R.string.open_cloud_chat_title);
		} else {
			title = super.getConversationTitle();
			String dgname = null;
			try {
				if (mNameCursor != null) {
					if (mNameCursor.moveToFirst()) {
						int index = mNameCursor.getColumnIndex("group_name");
						dgname = mNameCursor.getString(index);
					}
				}
			} catch (Exception e) {
				PrinofenLog.e(TAG, "class DGroupConversationActivity method getConversationTitle() has exception:"
						+ e.getMessage());
			}
			if (TextUtils.isEmpty(dgname)) {
				String messageTitle = getIntent().getStringExtra(
						"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE");
				dgname = (!TextUtils.isEmpty(messageTitle)) ? messageTitle : title;
			}
			title = NameFormatter.format(dgname);
		}
		return title;
	}

	@Override
	protected void onResume() {

		// Starts the group-name query on mQueryHandler with token 0 for the current target; this
		// is issued before the title below is computed.
		mQueryHandler.startQuery(0, null, ProviderUris.dgroupUri,
				new String[] { "group_name" },
				"group_uri=?", new String[] { mTarget }, null);

		String title = getConversationTitle();
		setTitle(title);
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.e("DGroupConversationActivity-->onCreate");
		}

		// Runs on every resume, but the early return inside creates and registers the receiver
		// only the first time.
		initBroadcastReceiver();
	}

	@Override
	protected CursorAdapter getConversationAdapter(Cursor newCursor) {
		// Builds a fresh adapter over the new cursor with both boolean options off and wires
		// conversationHandler as the show-more handler.
		conversationAdapter = new ConversationAdapter(this, newCursor,
				mConversationListView, mMessageBodyClickListener, false, false);
		conversationAdapter.setShowMoreViewHandler(conversationHandler);
		return conversationAdapter;
	}

	@Override
	protected void sendPrinofenMessage(String source, boolean needClearContent,
			String content_type) {
		// Splits source on the dynamic marker: texts[0] is the message body and texts[1], when
		// present, is the emotion key. For example "hi" + marker + "k1" splits into ["hi","k1"]
		// and calls formatEmotion("hi","k1",...). Because split drops trailing empty strings, "hi"
		// + marker alone gives ["hi"] and takes the single-argument branch.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
		String formatContent = null;
		if (source != null) {
			String[] texts = source.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if(texts != null && texts.length > 1){
				formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(texts[0], texts[1],
						content_type,null);
			} else {
				formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(texts[0], null,
						content_type,null);
			}
			// Emotions are searched in the whole source, marker included, and each match is saved
			// through EmotionStoreDao with "-2".
			List<Em> emotion = EmotionParser.getInstance(getApplicationContext()).findEmotions(source);
			for (int i = 0; i < emotion.size(); i++) {
				EmotionStoreDao.getInstance().saveExpression(this,emotion.get(i),"-2","");
			}
			intent.putExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", texts[0]);
			// The emotion key extra is set only when a second part exists and is non-empty.
			if(texts.length > 1 && !TextUtils.isEmpty(texts[1])){
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", texts[1]);
			}
		}
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"DGMessage");
		intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING",
				isBurnAfterReading);
		intent.putExtra("CONVERSATION_SOURCE", myUri);

		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", content_type);
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
		// The bubble id comes from the user store, defaulting to "" when nothing has been
		// selected.
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore
				.getString("bubble_selected", ""));
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				// The callback reads two extras. A true EXTRA_IS_SERVER_CODE means statusCode is a
				// server code. Codes 433, 404, 403, 406, 482 and 504 each show their own toast,
				// and any other server code is only logged. When the flag is false, -100 and -102
				// show network toasts and other codes, including the default -1, are ignored.
				boolean isResultOK = intent
						.getBooleanExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1);
				if (isResultOK) {
					switch (statusCode) {
					case 433:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_sendmsg_frequnce_uplimit,
										Toast.LENGTH_LONG).show();
						break;
					case 404:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.dg_toast_dg_not_exist,
										Toast.LENGTH_LONG).show();
						break;
					case 403:
						DialogToasts.makeToastFromResource(
								DGroupConversationActivity.this,
								R.string.dg_toast_not_member,
								Toast.LENGTH_LONG).show();
						break;
					case 406:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_msg_sensitive,
										Toast.LENGTH_LONG).show();
						break;
					case 482:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_picture_number_uplimit,
										Toast.LENGTH_LONG).show();
						break;
					case 504:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_response_timeout,
										Toast.LENGTH_LONG).show();
						break;
					default:
						PrinofenLog.e(TAG, "错误消息码:"
								+ statusCode);
						break;
					}
				} else {
					switch (statusCode) {
					case -100:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.nativecode_error_toast_network_timeout,
										Toast.LENGTH_LONG).show();
						break;
					case -102:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.nativecode_error_toast_request_send_failed,
										Toast.LENGTH_LONG).show();
						break;
					}
				}

			}
		});
		// The input box is cleared only when the caller asks for it and the formatted content has
		// neither the OUT_CE nor the CE_AUDIO marker; for those two kinds the typed text is kept.
		if (needClearContent
				&& !formatContent.contains("TYPE=\"OUT_CE\"")
				&& !formatContent.contains("type=\"CE_AUDIO\"")) {
			mMessageContentEditText.setText(null);
		}
	}

	@Override
	protected void sendPrinofenExMessage(String source, boolean needClearContent,
			String content_type, Em em) {
		Intent intent = new Intent(
				"cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
		String formatContent = null;
		if (source != null) {
			String[] texts = source.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if(texts != null && texts.length > 1){
				formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(texts[0], texts[1],
						content_type,em);
			} else {
				formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(texts[0], null,
						content_type,em);
			}
			List<Em> emotion = EmotionParser.getInstance(getApplicationContext()).findEmotions(source);
			for (int i = 0; i < emotion.size(); i++) {
				// Each emotion found in the full source is saved with "-2", as in the plain send
				// path.
				EmotionStoreDao.getInstance().saveExpression(this,emotion.get(i),"-2","");
			}
			intent.putExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", texts[0]);
			if(texts.length > 1 && !TextUtils.isEmpty(texts[1])){
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", texts[1]);
			}
		}
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"DGMessage");
		intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING",
				isBurnAfterReading);
		intent.putExtra("CONVERSATION_SOURCE", myUri);

		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", content_type);
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
		// Same bubble id lookup as the other send paths, with "" when none is stored.
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore
				.getString("bubble_selected", ""));
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				// Status handling mirrors sendPrinofenMessage: the server-code flag selects the
				// code table, and unknown server codes are only logged.
				boolean isResultOK = intent
						.getBooleanExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1);
				if (isResultOK) {
					switch (statusCode) {
					case 433:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_sendmsg_frequnce_uplimit,
										Toast.LENGTH_LONG).show();
						break;
					case 404:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.dg_toast_dg_not_exist,
										Toast.LENGTH_LONG).show();
						break;
					case 403:
						DialogToasts.makeToastFromResource(
								DGroupConversationActivity.this,
								R.string.dg_toast_not_member,
								Toast.LENGTH_LONG).show();
						break;
					case 406:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_msg_sensitive,
										Toast.LENGTH_LONG).show();
						break;
					case 482:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_picture_number_uplimit,
										Toast.LENGTH_LONG).show();
						break;
					case 504:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.activity_dg_conversation_toast_response_timeout,
										Toast.LENGTH_LONG).show();
						break;
					default:
						PrinofenLog.e(TAG, "错误消息码:"
								+ statusCode);
						break;
					}
				} else {
					switch (statusCode) {
					case -100:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.nativecode_error_toast_network_timeout,
										Toast.LENGTH_LONG).show();
						break;
					case -102:
						DialogToasts
								.makeToastFromResource(
										DGroupConversationActivity.this,
										R.string.nativecode_error_toast_request_send_failed,
										Toast.LENGTH_LONG).show();
						break;
					}
				}

			}
		});
		// The same clearing rule as sendPrinofenMessage applies: content marked OUT_CE or CE_AUDIO
		// leaves the input text in place.
		if (needClearContent
				&& !formatContent.contains("TYPE=\"OUT_CE\"")
				&& !formatContent.contains("type=\"CE_AUDIO\"")) {
			mMessageContentEditText.setText(null);
		}
	}
	

	@Override
	protected void sendPrinofenPicMessage(List<String> paths, String content_type) {
		// Sends one intent per path, each with its own callback. For every file it computes the
		// MD5 and the byte length, and takes the name after the last "/"; for example
		// "/sdcard/a/b.jpg" gives "b.jpg". Width and height come from decodeImageSize, and string
		// concatenation turns a missing key into the text "null".
		ImageSizeHelper imageSizeHelper = ImageSizeHelper.getInstance(this);
		for (String path : paths) {
			File file = new File(path);
			String sum = Md5Util.computeFileMd5(file);
			String size = String.valueOf(file.length());
			String name = path.substring(path.lastIndexOf("/") + 1, path
					.length());
			HashMap dt = imageSizeHelper.decodeImageSize(path);
			
			// The IMG object string carries the checksum, name, size, dimensions and the default
			// picture caption; the remaining fields are null.
			String obj = MessageObjectUtil.buildObjectWithPadding("IMG",
					sum, null, name, size, "" +dt.get("width"), "" + dt.get("height"),
					null, null, this.getString(R.string.send_pic_default),
					null, null, null, null, null, null, null, null, null);

			Intent intent = new Intent(
					"cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			// Marks the upload as IMG with "2" as the upload sp value and adds the session sid,
			// which the text paths do not send.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE",
					"IMG");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP",
					"2");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"DGMessage");
			intent.putExtra("CONVERSATION_SOURCE", myUri);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
					content_type);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", path);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
					obj);
			intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore
					.getString("bubble_selected", ""));
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					// Status handling mirrors the text send paths, but it runs once for each
					// picture, so a batch can show one toast per failed image.
					boolean isResultOK = intent
							.getBooleanExtra(
									"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
									false);
					int statusCode = intent
							.getIntExtra(
									"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									-1);
					if (isResultOK) {
						switch (statusCode) {
						case 433:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.activity_dg_conversation_toast_sendmsg_frequnce_uplimit,
											Toast.LENGTH_LONG)
									.show();
							break;
						case 404:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.dg_toast_dg_not_exist,
											Toast.LENGTH_LONG)
									.show();
							break;
						case 403:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.dg_toast_not_member,
											Toast.LENGTH_LONG)
									.show();
							break;
						case 406:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.activity_dg_conversation_toast_msg_sensitive,
											Toast.LENGTH_LONG)
									.show();
							break;
						case 482:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.activity_dg_conversation_toast_picture_number_uplimit,
											Toast.LENGTH_LONG)
									.show();
							break;
						case 504:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.activity_dg_conversation_toast_response_timeout,
											Toast.LENGTH_LONG)
									.show();
							break;
						default:
							PrinofenLog.e(TAG, "错误消息码:"
									+ statusCode);
							break;
						}
					} else {
						switch (statusCode) {
						case -100:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.nativecode_error_toast_network_timeout,
											Toast.LENGTH_LONG)
									.show();
							break;
						case -102:
							DialogToasts
									.makeToastFromResource(
											DGroupConversationActivity.this,
											R.string.nativecode_error_toast_request_send_failed,
											Toast.LENGTH_LONG)
									.show();
							break;
						}
					}
				}
			});
		}

	}

	@Override
	protected void sendPrinofenMediaMessage(String target, ObjectMsg msg) {
		// Uses the offline-send action instead of the group send action. The content is the
		// ObjectMsg serialized with ObjectMsg.build, the type is "text/object" and the target is
		// the argument rather than mTarget; no callback is attached, so failures show no toast.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
				ObjectMsg.build(msg));
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/object");
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore
				.getString("bubble_selected", ""));
		sendAction(intent);
	}

	public void startQueryInfo(int token, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

	}

	@Override
	protected void onCreateNewConversation() {

		// Finishes this screen when the app's stored string differs from mTarget; a null stored
		// value also counts as different.
		String target = mApp.getStoreString();
		if (!mTarget.equals(target)) {
			PrinofenLog.e("Conversation", "close DgroupConversation");
			finish();
		}
	}

	@Override
	protected void onTitleBackPressed() {
		// A cloud record records an extra trace; both cases then go through the base back handling
		// and hide the soft keyboard using the input box's window token.
		if (isCloudRecord) {
			BehaviorTally.recordTrace(160080074);
		}
		BehaviorTally.recordTrace(160030056);
		super.onTitleBackPressed();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mMessageContentEditText.getWindowToken(),
				0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String[] getMsgInfos() {
		// Identifies this conversation by its target and the same "DGMessage" event tag that the
		// send intents carry.
		return new String[] { mTarget, "DGMessage" };
	}

	private void initBroadcastReceiver() {
		if (mReceiver != null) {
			return;
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}
		// The three actions are added only outside cloud mode, so cloud records react to none of
		// them.
		if (!isCloudRecord) {
			mIntentFilter
					.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			mIntentFilter
					.addAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO");
			mIntentFilter.addAction("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String intentAction = intent.getAction();
					// Handles a new-message notice only when its user id equals mTarget.
					// INSERT_MSG_COUNT is added to newMsgCount only when the extra is present; for
					// example, 2 pending plus a count of 3 gives 5, while a missing extra (-1)
					// leaves it unchanged. The UI is then updated, the list positioned and the
					// message passed on with false as the third argument.
					if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY"
							.equals(intentAction)) { // 新消息广播
						String target = intent
								.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
						if (!TextUtils.isEmpty(target)
								&& target.equals(mTarget)) {
							int count = intent
									.getIntExtra(
											"cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT",
											-1);
							if (count!=-1) {
								newMsgCount = newMsgCount + count;
							}
							doUpdateUIForNewMsg();
							String newMessage = intent
									.getStringExtra("content");
							int messageType = intent.getIntExtra(
									"content_type", 0);
							String senderNickname = intent.getStringExtra("sender_nickname");
							positionListViewBottom(newMessage, messageType, senderNickname, conversationAdapter);
							getNewMessage(newMessage,messageType, false, null);
						}
					} else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO"
							.equals(intentAction)) { // 更新群信息广播
						// The title switches to the new group name only when the result is a
						// server code equal to 200; other results leave the title as it is.
						int code = intent.getIntExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
						boolean isServerCode = intent.getBooleanExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
						if (isServerCode && 200 == code) {
							String dgName = intent
									.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
							setTitle(dgName);
						}
					} else if ("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI".equals(intentAction)) {
						// A local send always adds exactly one to newMsgCount and passes the
						// content on with true and the target from the extra.
						newMsgCount++;
						doUpdateUIForNewMsg();
						int messageType = intent.getIntExtra("content_type", 0);
						String content = intent
								.getStringExtra("content");
						String target = intent
								.getStringExtra("target");
						getNewMessage(content,messageType, true, target);
					}
				}
			};
		}
		// Registration goes through AppReceivers with the shared filter; the early return at the
		// top keeps this line from running a second time for the same activity.
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}
}
