/*
 * Shows one stored cloud message row, picked by the "caiyunId" extra, with the sender's portrait,
 * nickname, content and two timestamps, and offers either a copy/forward menu or a
 * confirm-and-send repost. onCreate reads the portrait URL prefix and the repost extras, then
 * builds the views. getShowInfo then queries the provider row and passes it to the doShow* helpers
 * that fill the widgets. showText stores the displayed text in msgContent, which the dialogs and
 * send paths read later. Whether the repost target extra is empty decides which dialog is built,
 * and the title-bar button reopens it. Reposting flows sendTextMessage -> transpondPrinofenMessage
 * -> sendAction, with the action chosen by repostType.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.AmsInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 飞信彩云消息
 * 
 * 
 */

public class CaiyunsStoreInfoShowActivity extends BaseActivity {

	/**
	 * Holds the message row only while getShowInfo runs; its finally block closes it and resets it
	 * to null, and the doShow* helpers get the cursor as a parameter.
	 */
	private Cursor cursor;

	private final AmsInfo amsInfo = new AmsInfo();

	private CircularImage mPortraitImageView;

	private ImageView mImagePortrait;

	private TextView mNickNameTextView;

	private TextView mMessageContentTextView;

	private TextView mMessageTimeTextView;

	/**
	 * 头像文件存放目录
	 */
	private File mPortraitDir;

	/**
	 * 头像下载存放地址
	 */
	private String mPortraitUrl;

	private String mGroupPortraitUrl;

	protected ImageLoader mIconloader;

	protected DisplayImageOptions options;

	private LinearLayout layout;

	/** 消息内容 **/
	private String msgContent;

	/** 转发使用 **/
	private Dialog dialog = null;
	private String repostDisplayName;
	private String repostTarget;
	/**
	 * Stays -1 when the extra is absent; 2 selects the contact path, 3 the DG path, 4 the PG path
	 * and 6 the own-device path in both the confirm dialog and transpondPrinofenMessage.
	 */
	private int repostType;

	private TextView textview_store_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DebugLog.enabled) {
			DebugLog.log("CaiyunsStoreInfoShowActivity-->onCreate");
		}
		
		// Base portrait URL; doShowUserPhoto passes it to buildPortraitUrl together with the
		// sender uri and portrait crc.
		mPortraitUrl = ConfigReader.getValue(this, Account2.getUserId(), "portrait-url",
				null) + "hds/GetPortrait.aspx?";
		mGroupPortraitUrl = ConfigReader.getValue(this, Account2.getUserId(),
				"get-group-portrait", null)
				+ "?";
		mPortraitDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.portraitDir);

		// The repost extras are read before updateTitleUI and the dialog setup, because both
		// branch on whether repostTarget is empty.
		repostTarget = getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_TARGET");
		repostType = getIntent().getIntExtra("EXTRA_CAIYUN_REPOST_TYPE", -1);

		setContentView(R.layout.activity_caiyun_store_info_show);
		initWidget();

		updateTitleUI();
		// Must run after initWidget, because it writes into the views that initWidget looks up.
		getShowInfo();

		// In repost mode the confirmation dialog is built and shown at once; otherwise the
		// copy/forward menu is only built here and appears when the title button is tapped.
		if(!TextUtils.isEmpty(repostTarget)){
			prepareRepostDialog();
		}else{
			prepareCaiyunDialog();
		}
	}


	/**
	 * Loads the row and fans it out to the photo, nickname, content and time helpers; without a
	 * row, or on any exception, the affected widgets keep their layout defaults.
	 */
	private void getShowInfo() {
		int reCode = -1;
		Intent intent = getIntent();
		reCode = intent.getIntExtra("caiyunId", -1);
		// Without an id no query is made and the screen stays empty.
		if (reCode == -1) {
			return;
		}

		try {
			// The id comes from an int extra, so it is concatenated straight into the selection.
			cursor = getContentResolver().query(ProviderUris.CAIYUN_URI, null,
					"_id= " + reCode, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				@SuppressWarnings("unused")
				int messageCategory = cursor.getInt(cursor
						.getColumnIndex("message_category"));
				int messageType = cursor.getInt(cursor
						.getColumnIndex("message_sub_type"));

				String sender_name = cursor.getString(cursor
						.getColumnIndex("sender_nick_name"));

				String uri = cursor.getString(cursor
						.getColumnIndex("receive_user_url"));
				// The sid taken from receive_user_url is used both to look up the portrait crc and
				// as the nickname fallback.
				String name=NetworkUtil.getSidFromUri(uri);
				// send_flag decides which table getPhtotocrc searches for the crc.
				String portraitCrcStr = getPhtotocrc(uri, name, cursor
						.getInt(cursor.getColumnIndex("send_flag")));
				
				doShowUserPhoto(uri, portraitCrcStr);

				doShowUserNickname(name, sender_name);

				doShowMessageContent(cursor, messageType);
				
				doShowStoreOrCreateTime(cursor);
			}

		} catch (Exception e) {
			// A failure in any helper stops the later ones, so the widgets filled before it keep
			// their values.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * 功能描述：显示彩云存入或者创建时间
	 * 
	 * **/
	private void doShowStoreOrCreateTime(Cursor cursor) {

		// create_date is only reformatted for the store-time view, while caiyun_create_date is
		// parsed to choose the today/yesterday/plain label.
		String store_time = cursor.getString(cursor
				.getColumnIndex("create_date"));
		String create_time = cursor.getString(cursor
				.getColumnIndex("caiyun_create_date"));
		// Sets the time to local midnight today; todayTime is that instant in epoch milliseconds
		// and marks the start of the "today" window.
		Time time = new Time();
		time.setToNow();
		time.hour = 0;
		time.minute = 0;
		time.second = 0;
		long todayTime = time.toMillis(false);
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd kk:mm:ss");
	        java.util.Date date=format.parse(create_time);
	        // With midnight M, a time strictly between M and M+86400000 counts as today, and one
	        // strictly between M-86400000 and M counts as yesterday; exactly M falls to the plain
	        // label. substring(10) drops the 10-character date part, so a value shaped "yyyy-MM-dd
	        // kk:mm:ss" leaves " kk:mm:ss" after the label.
	        if(date.getTime()-todayTime>0&&date.getTime()-todayTime<24*1000*60*60){
	        	
	        	mMessageTimeTextView.setText(getString(R.string.caiyun_show_today_time)+create_time.substring(10, create_time.length()));
				textview_store_time.setText(formatTime(store_time));
	        }else if(date.getTime()-todayTime<0&&todayTime-date.getTime()<24*1000*60*60){
	        	textview_store_time.setText(formatTime(store_time));
	        	mMessageTimeTextView.setText(getString(R.string.caiyun_show_yesterday_time)+create_time.substring(10, create_time.length()));
	        }else{
	        	textview_store_time.setText(formatTime(store_time));
	        	mMessageTimeTextView.setText(getString(R.string.caiyun_show_time)+create_time);
	        }

		} catch (Exception e) {
			// A null or unparseable create time throws before any setText call, so neither time
			// view is updated and only the log entry remains.
			PrinofenLog.error("caiyun",e.getMessage());
		}
		
		
	}

	/**
	 * 功能描述：显示彩云存入内容
	 *  type
	 * **/
	private void doShowMessageContent(Cursor cursor, int type) {

			String content=cursor.getString(cursor
					.getColumnIndex("content"));
			final String text_content = cursor.getString(cursor
					.getColumnIndex("text_content"));
			// For sub type 107, text_content holds a file path and the body is read from that file
			// instead of the row.
			if (type == 107) {
				File textFile=new File(text_content);
				if(!textFile.exists()){
					// The inline content is shown at once as a placeholder; a download that
					// succeeds later replaces it.
					showText(content);
					
					final String msgId = cursor.getString(cursor
							.getColumnIndex("msg_id"));
					// Without a msg_id no download can be requested, so the placeholder stays.
					if(TextUtils.isEmpty(msgId)){
						return;
					}

					Intent getInfoByIdIntent = new Intent();
					getInfoByIdIntent.setAction("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_INFO_BY_ID");
					getInfoByIdIntent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
					// Two chained actions: the first returns the download URL and size for the
					// msg_id, and its callback starts the download into the text_content path.
					sendAction(getInfoByIdIntent, new ActionCallback() {
						
						@Override
						public void callback(Intent intent) {
							Intent downloadIntent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_DOWNLOAD_TEXT");
							downloadIntent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
							downloadIntent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_URL", intent.getStringExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_URL"));
							// The size defaults to -1 when the reply carries none.
							downloadIntent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE", intent.getIntExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE", -1));
							downloadIntent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_PATH", text_content);
							sendAction(downloadIntent, new ActionCallback() {
								
								@Override
								public void callback(Intent intent) {
									// The file is read only when "Succeed" is true and the file
									// now exists at the path; otherwise the placeholder remains.
									boolean succeed=intent.getBooleanExtra("Succeed", false);
									if(succeed){
										File textFile=new File(text_content);
										if(textFile.exists()){
											String fileContent=FileUtils2.readText(textFile);
											showText(fileContent);
										}
									}
								}
							});
							
						}
					});
					
				}else{
					String fileContent=FileUtils2.readText(textFile);
					showText(fileContent);
				}
				
			} else {
				// Other types join the inline content and text_content, e.g. content "Hi" plus
				// text_content " all" gives "Hi all"; an empty text_content leaves content alone.
				showText(!TextUtils.isEmpty(text_content)?content+text_content:content);
			}

	}


	/**
	 * Decodes, adds emotion spans and shows the text. A null or empty input only clears the view
	 * and leaves msgContent as it was (null if nothing was ever shown).
	 */
	private void showText(String content) {
		if(content!=null&&!content.equals("")){
			String showContent=TextCodec.decode(content);
			// One space is appended before spans are applied, so msgContent also ends with that
			// space and is non-empty whenever this branch runs.
			SpannableString spannableString = new SpannableString(showContent + ' ');
			EmotionParser.getInstance(getApplicationContext()).applyEmotionSpans(
					spannableString, 3);
			mMessageContentTextView.setText(spannableString);
			mMessageContentTextView.setVisibility(View.VISIBLE);
			msgContent = spannableString.toString();
		}else{
			mMessageContentTextView.setText(null);
		}
		
	}


	/**
	 * With an empty uri the display call gets a null source and the default contact drawable;
	 * otherwise it gets the URL built from base, uri and crc.
	 */
	private void doShowUserPhoto(String uri, String portraitCrcStr) {
		String tempURL = PrinofenConfig.buildPortraitUrl(mPortraitUrl, uri,
				portraitCrcStr);
		
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.cacheDir = mPortraitDir.getAbsolutePath();
		// Unlike tempURL, this is the plain concatenation of base and uri, without
		// buildPortraitUrl.
		options.url = mPortraitUrl + uri;
		options.crc = portraitCrcStr;
		options.imageSize = 800;
		options.useCache = true;
		if(TextUtils.isEmpty(uri)){
			ImageDisplayer.display(this,null, mPortraitImageView, options,
					R.drawable.default_icon_contact);
		}else{
			ImageDisplayer.display(this,tempURL, mPortraitImageView, options,
					R.drawable.default_icon_contact);
		}
	}

	/**
	 * Returns the stored portrait_crc for sid: send_flag 0 reads the user info table and 1 the
	 * contact table. Any other flag, a missing row or a query error returns the empty string.
	 */
	private String getPhtotocrc(String url, String sid, int sendFlag) {
		String crc = "";
		Cursor cursor = null;
		if (sendFlag == 0) {
			try {
				cursor = getContentResolver().query(ProviderUris.USER_INFO_URI,
						new String[] { "portrait_crc" },
						"sid" + "=?", new String[] { sid },
						null);
				crc = (cursor != null && cursor.moveToFirst() ? cursor
						.getString(0) : "");

			} catch (Exception e) {
				PrinofenLog.error("caiyun", e.getMessage());
			}finally {
				// The finally block closes the cursor whether or not the query succeeded.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} else if (sendFlag == 1) {
			PrinofenLog.debug("caiyun", "接受消息userId:" + sid);
			try {
				cursor = getContentResolver()
						.query(ProviderUris.CONTACT_URI,
								new String[] { "portrait_crc" },
								"sid" + "=?",
								new String[] { sid }, null);

				if (cursor != null && cursor.moveToFirst()) {
					PrinofenLog.debug("caiyun", "接受消息uri:" + url);
					crc = cursor.getString(0);
				}
			} catch (Exception e) {
				PrinofenLog.error("caiyun", e.getMessage());
			}finally{
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return crc;
	}

	/**
	 * Reformats 14-character ("yyyyMMddHHmmss"-shaped) or 19-character ("yyyy-MM-dd
	 * HH:mm:ss"-shaped) times to "yyyy-MM-dd HH:mm", dropping the seconds. Other lengths, and
	 * null, come back unchanged. Only the length is checked first; if a string of a matching
	 * length does not parse, parse returns null, format then throws, and the caller's catch logs
	 * it.
	 */
	private String formatTime(String time) {

		if (time != null
				&& "yyyyMMddhhmmss".length() == time.length()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			java.util.Date date = format.parse(time, new ParsePosition(0));
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);

		} else if (time != null
				&& "yyyy-MM-dd HH:mm:ss".length() == time
						.length()) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			java.util.Date date = format.parse(time, new ParsePosition(0));
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		return time;
	}

	/**
	 * Falls back to the first argument, which getShowInfo fills with the sid, when the sender name
	 * is null, empty or the literal text "null".
	 */
	private void doShowUserNickname(String uri, String sender_name) {
		if (sender_name != null && !"null".equals(sender_name)
				&& !"".equals(sender_name)) {
			mNickNameTextView.setText(sender_name);
		} else {
			mNickNameTextView.setText(uri);
		}
	}
	/**
	 * Must run before any doShow* helper or showText, since these write to the fields looked up
	 * here.
	 */
	private void initWidget() {
		mPortraitImageView = (CircularImage) findViewById(R.id.imageview_user_photo);
		mNickNameTextView = (TextView) findViewById(R.id.textview_user_name);
		mMessageContentTextView = (TextView) findViewById(R.id.textview_msg_content);
		mMessageTimeTextView = (TextView) findViewById(R.id.textview_msg_time);
		textview_store_time = (TextView) findViewById(R.id.textview_store_time);
	}

	/** 转发对话框提示准备 **/
	private void prepareRepostDialog() {
		// Builds the dialog only once and only in repost mode; prepareCaiyunDialog has the
		// opposite guard, so the two never both create it.
		if(TextUtils.isEmpty(repostTarget) || dialog != null){
			return;
		}
		// A display-name extra wins. Otherwise the name is resolved by type: type 2 parses the
		// target as an int contact id, 3 and 4 look up group names, and other types leave
		// repostDisplayName unset.
		String name = getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_NAME");
		if(!TextUtils.isEmpty(name)){
			repostDisplayName = name;
		}else{
			if(repostType == 2){
				repostDisplayName = NetworkUtil.getContactName(this, Integer.parseInt(repostTarget));
			}else if(repostType == 3){
				repostDisplayName = getDGName(repostTarget);
			}else if(repostType == 4){
				repostDisplayName = getPGName(repostTarget);
			}
		}
		
		dialog = new AlertDialogF.AlertDialogBuilder(this)
			.setTitle(R.string.public_dialog_title)
			.setMessage(getString(R.string.dialog_forward_caiyun_image_tip, repostDisplayName))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// An empty msgContent means showText never displayed any text, so the activity
					// shows a toast and closes without sending.
					if(TextUtils.isEmpty(msgContent)){
						DialogToasts.makeToast(CaiyunsStoreInfoShowActivity.this, "消息内容为空", Toast.LENGTH_LONG).show();
						finish();
					}else{
						// Each handled type hands msgContent to sendTextMessage; the action
						// actually dispatched is chosen later from repostType in
						// transpondPrinofenMessage.
						switch (repostType) {
						case 2:
							Intent intent = new Intent(CaiyunsStoreInfoShowActivity.this, ConversationActivity.class);
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", repostTarget);
							String sid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
							if(!TextUtils.isEmpty(sid)){
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
								intent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.getUriFromSid(sid));
							}
							sendTextMessage("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE", msgContent,
									repostTarget, "text/plain");
							break;
						case 3:
							sendTextMessage("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE",msgContent,
									repostTarget, "text/plain");
							Intent intent1 = new Intent(CaiyunsStoreInfoShowActivity.this, DGroupConversationActivity.class);
							intent1.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", repostTarget);
							break;
						case 4:
							 sendTextMessage("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE",msgContent,
									repostTarget, "text/plain");
							 Intent intent3 = new Intent(CaiyunsStoreInfoShowActivity.this,PGroupConversationActivity.class);
							 intent3.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",repostTarget);
							break;
						case 6:
							sendTextMessage("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE", msgContent,
									repostTarget, "text/plain");
							Intent myConvIntent = new Intent(CaiyunsStoreInfoShowActivity.this, MyDeviceConversationActivity.class);
							myConvIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", repostTarget);
							break;
						default:
							break;
						}
						// finish only schedules the close, so the trace recorded on the next line
						// still runs.
						setResult(RESULT_OK);
						finish();
						BehaviorTally.recordTrace(160070047);
					}	
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only records a trace; the dialog closes and the activity stays open.
					BehaviorTally.recordTrace(160070048);
					
				}
			}).create();
		
		dialog.show();
	}

	private void prepareCaiyunDialog(){
		// Only in non-repost mode, and only once; the title "more" button shows this menu.
		if(!TextUtils.isEmpty(repostTarget) || dialog != null){
			return;
		}
		String [] items = new String[] {
				getString(R.string.activity_imageactivity_copy_message),
				getString(R.string.activity_imageactivity_forward_message) };
		dialog = new AlertDialogF.AlertDialogBuilder(this)
			.setTitle(getString(R.string.dialog_title_alert))
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						BehaviorTally.recordTrace(160070114);
						// Copies what the content view currently shows, not msgContent.
						copyToClipboard(mMessageContentTextView);
						break;
					case 1:
						BehaviorTally.recordTrace(160070113);
						String message = msgContent;
						// Opens the contact picker carrying the prepared content, then closes the
						// menu.
						startActivity(getTranspondIntent(message));
						dialog.dismiss();
						break;
					}
				}
			})
			.create();
	}

	/**
	 * 发送信息
	 * 
	 * @param action
	 * @param message
	 * @param targetSid
	 * @param contentType
	 *            信息类型，如果是文本消息："text/plain"
	 */
	public void sendTextMessage(String action, String message,
			String targetSid, String contentType) {
		// The format content is taken from the raw message before the font tag is applied, while
		// EXTRA_MSG_CONTENT carries the font-wrapped text. When convertToObjectTags returns null,
		// the wrapped text fills both extras.
		Intent intent = new Intent();
		String contentFormat = EmotionParser.getInstance(getApplicationContext()).convertToObjectTags(
				message);
		// The user's font choice is read from the shared store and defaults to index 0.
		String font=FontManager.getFontTag(PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0));
		message = FontManager.applyFont(font, message);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		if (contentFormat == null) {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", message);
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
					contentFormat);
		}
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_NAME"));
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
				1);
		// A later put under the same key replaces the earlier one, so "text/plain" is the content
		// type that is sent.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/plain");
		intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", false);
		// The content type and file path are passed as null, because only text is forwarded here.
		transpondPrinofenMessage(intent, targetSid, null, null);
	}

	/**
	 * 转发消息
	 * 
	 * @param intent
	 * @param target
	 */
	private void transpondPrinofenMessage(Intent intent, String target,
			String contentType, String filePath) {

		String action = null;
		String uri = null;
		String messageEvent = null;

		// For contacts, the uri is first derived from the EXTRA_SID extra, then replaced by the
		// contact row whose user_id equals repostTarget, if there is one. Of the columns queried,
		// only uri is read.
		if (repostType == 2) {
			uri = NetworkUtil.getUriFromSid(getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));

			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(ProviderUris.CONTACT_URI,
						new String[] { "contact_status",
								"sms_online_status",
								"carrier",
								"mobile_no",
								"uri" },
						"user_id" + " = ? ", new String[] {
								repostTarget }, null);
				if (cursor != null && cursor.moveToFirst()) {
					uri = cursor.getString(cursor
							.getColumnIndex("uri"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			
			action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
			messageEvent = "ForceOfflineMsg";
		} else if (repostType == 3) {
			action = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";
			messageEvent = "DGMessage";
			// For both group types the target itself serves as the conversation uri.
			uri = target;

		} else if (repostType == 4) {

			action = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
			messageEvent = "PGMsg";
			uri = target;

		} else if (repostType == 6) {
			action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
			messageEvent = "SendOneselfMsg";
			// The own-device path addresses the current account's uri and flags the send as going
			// to a device.
			uri = Account2.getUri();
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", true);
		}
		// For a repostType other than 2, 3, 4 or 6, action, uri and messageEvent are still null at
		// this point.
		intent.setAction(action);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		// The sid is derived from whichever uri the branch above settled on.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.getSidFromUri(uri));
		intent.putExtra("CONVERSATION_TARGET_URI", uri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT",
				messageEvent);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_NAME"));
		intent.putExtra("CONVERSATION_SOURCE",
				Account2.getUri());
		sendAction(intent);
	}

	/**
	 * 复制内容到剪切板
	 * 
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	protected void copyToClipboard(TextView message) {
		// This local variable hides the msgContent field and holds the view's current text.
		String msgContent = message.getText().toString();
		if (!TextUtils.isEmpty(msgContent)) {
			// Uses the deprecated android.text ClipboardManager, hence the suppression; empty text
			// leaves the clipboard untouched.
			android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(msgContent);
		}
	}

	/**
	 * Repost mode puts a send button in the title that reopens the confirmation dialog; otherwise
	 * a "more" icon shows the copy/forward menu once it has been built.
	 */
	private void updateTitleUI(){
		setTitle(getString(R.string.map_more_info));
		setTitleDrawable(null);
		if(!TextUtils.isEmpty(repostTarget)){
			// 如果是转发
			Button btnRepost = (Button) LayoutInflater.from(this).inflate(R.layout.custom_back_button, null);
			btnRepost.setText(R.string.caiyun_message_detail_send);
			btnRepost.setOnClickListener(new RepostClickListener());
			requestWindowTitle(false, btnRepost);
		}else{
			ImageView btnMore = new ImageView(this);
			btnMore.setImageResource(R.drawable.contact_and_conversationlist_header_more_drawable);
			btnMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.show();
					}
				}
			});
			requestWindowTitle(true, btnMore);
		}
	}
	
	/**
	 * 功能描述：获取转发intent
	 * 
	 * @param message
	 */
	private Intent getTranspondIntent(String message) {
		// Prepares content the same way sendTextMessage does (object tags from the raw text,
		// font-wrapped body), then adds the caiyun-forward flag and a source value so the picker
		// can send it.
		Intent intent = new Intent(this, SelectContactsExpandActivity.class);
		String contentFormat = EmotionParser.getInstance(getApplicationContext()).convertToObjectTags(
				message);
		String font=FontManager.getFontTag(PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0));
		message = FontManager.applyFont(font, message);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		if (contentFormat == null) {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", message);
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
					contentFormat);
		}
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
				1);
		// 是否是彩云转发消息
		intent.putExtra("foward_from_caiyun", true);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/plain");
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
				5);
		intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", false);

		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("CaiyunsStoreInfoShowActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("CaiyunsStoreInfoShowActivity-->onDestroy");
		}
		
	}

	/**
	 * Finds the DG row whose group_uri matches and returns its group_name, or the group_uri when
	 * the name is empty. It returns null when no row matches or the query fails.
	 */
	private String getDGName(String uri){
		Cursor cursor = null;
        String groupName = null;
        try {
            cursor = this.getContentResolver().query(ProviderUris.DGROUP_URI, null, "group_uri"+"=?", new String[]{uri}, null);
            if(cursor != null && cursor.moveToFirst()){
            	groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            	groupName = TextUtils.isEmpty(groupName)?cursor.getString(cursor.getColumnIndex("group_uri")):groupName;
            	return groupName;
            }
        } catch (Exception e) {
        	PrinofenLog.error("caiyun",e.getMessage());
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return groupName;
	}
	
	/**
	 * Same lookup for a PG row matched by uri: returns name, falls back to uri, or null when no
	 * row matches or the query fails.
	 */
	private String getPGName(String uri){
	    Cursor cursor = null;	  
        String groupName = null;
        try {
            cursor = this.getContentResolver().query(ProviderUris.PGROUP_URI, null, "uri"+"=?", new String[]{uri}, null);
            if(cursor != null && cursor.moveToFirst()){
                groupName = cursor.getString(cursor.getColumnIndex("name"));
                groupName = TextUtils.isEmpty(groupName)?cursor.getString(cursor.getColumnIndex("uri")):groupName;
                return groupName;
            }
        } catch (Exception e) {
        	PrinofenLog.error("caiyun",e.getMessage());
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return groupName;
	}
	
	
	/**
	 * Reopens the confirmation dialog from the title send button, only in repost mode and only
	 * once prepareRepostDialog has built it.
	 */
	private class RepostClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(repostTarget)){
				if(dialog != null){
					dialog.show();
				}
			}
		}
	}
}
