/*
 * Drives the message list of a chat screen: it records where each touch lands, reacts to taps on
 * avatars, retry, cancel and call buttons, and shows a bubble menu anchored at that touch point
 * when a message is long-pressed. The menu choice then leads to forwarding through the contact
 * picker, revoking, deleting, SMS conversion, saving to the Caiyun store or the multi-select
 * panel. The panel is driven by ids in mCheckBoxSelectedList and by message codes posted to
 * mShowMoreViewHandler, so setShowMoreViewHandler must run before rows can be ticked. Other
 * members delete whole conversations, refresh the recent-conversation row after deletions, and
 * load avatars through a lookup cache. GIFs are held in an LRU cache, and subclasses supply the
 * contact query used for avatars.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseConversationActivity;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.AsyncImageLoader;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import android.widget.AbsListView;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import pl.droidsonroids.gif.GifDrawable;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.activity.IMSAudioActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.activity.SysInfoActivity;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.VoipCallHelper;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.widget.TextView;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayer;
import java.io.Serializable;
import cn.com.prinofen.store.StoreUris;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.format.DateFormat;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import android.content.ContentUris;
import cn.com.prinofen.analytics.MobileNumberChecker;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.BaseLinearLayout;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.MixpictextViewRelativeLayout;
import pl.droidsonroids.gif.NativeGifImageView;

public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
	/**
	 * Plain mutable holder for three string values, each with its own getter and setter.
	 */
	public class StringTriple {
		private String first;
		private String second;
		private String third;

		public String getThird() {
			return third;
		}

		public void setThird(String third) {
			this.third = third;
		}

		public String getFirst() {
			return first;
		}

		public void setFirst(String first) {
			this.first = first;
		}

		public String getSecond() {
			return second;
		}

		public void setSecond(String second) {
			this.second = second;
		}
	}
	
	/**
	 * The bubble popup currently on screen. Every long-press path assigns it, and
	 * BubbleDismissListener sets it back to null when the popup closes.
	 */
	protected BubblePopupWindow bubbleContextMenu;

	public HashMap<String, String> header;
	public boolean isBatchForward;
	public boolean isShowAddCaiyunFail;
	/**
	 * One-shot flag. addToCaiyunInBackground shows the success toast only while this is true and
	 * clears it right after, so a caller must set it again before each save to get another toast.
	 */
	public boolean isShowAddCaiyunSuccess;
	public boolean isShowAddCaiyunTooLong;
	private int mContactStatus;
	/**
	 * Created lazily by initGifLruCache the first time getGifFromMemCache runs, so it is null
	 * until a GIF is first requested.
	 */
	private LruCache<String, GifDrawable> mMemoryCache;
	public String version;

	public boolean isMoreOption = false;

	/**
	 * Reset to true at the start of each batchForwardMessage run. It is cleared when a forwardable
	 * file message of type 25 or 26 is collected, which switches the warning text of the
	 * batch-forward dialogs.
	 */
	private boolean isCantContainsFileContent = true;

	/**
	 * Reset to true with each batch run. It is cleared when a type 25 or 26 message in an activity
	 * of type 4 cannot be forwarded, which routes the result to the group-file warning dialog.
	 */
	private boolean isCantContainsGroupFileContent = true;

	/**
	 * Gate for call type 8 in onClick. "1" lets the call proceed, "0" shows an offline toast and
	 * stops, and any other value stops without a message.
	 */
	protected String prinofenCallConfigValue = "1";

	public BitmapProcessor2 bitmapProcess = null;
	final AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, written by onTouch. Every bubble menu is
	 * placed here, so rows must register this adapter as their touch listener or menus open at a
	 * stale point.
	 */
	public PointF downPoint = new PointF();
	/**
	 * Holds one forward Intent per collected message. batchForwardMessage clears and refills it on
	 * each run, then puts it into the picker Intent as a serializable extra.
	 */
	public List<Intent> batchForwardList = new ArrayList<>();
	/**
	 * Ids of selected messages that cannot be forwarded. The contains check keeps each id listed
	 * once, and the size is compared against the selection count to detect an all-blocked batch.
	 */
	private List<Long> cantBatchForward = new ArrayList<>();
	/**
	 * Ids of mixed picture-text messages held back from a batch because one of their non-picture
	 * parts carries an MD5 id.
	 */
	private List<Long> dynamicPicList = new ArrayList<>();
	/**
	 * Avatar lookups keyed as "_id=..." or "user_id=...". An empty array records a failed lookup
	 * so the database is not queried again, and nothing in this class removes entries.
	 */
	private final HashMap<String, String[]> cache = new HashMap<>();
	// maximum heap size in kilobytes
	int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
	/**
	 * One eighth of the heap limit in kilobytes, used as the GIF LRU capacity. Each GIF entry is
	 * measured as 100 units, so a 256 MB heap gives 262144 / 8 = 32768 and room for 327 GIFs,
	 * because 328 entries would need 32800 units.
	 */
	int cacheSize = maxMemory / 8;

	/**
	 * Configured portrait base with a fixed path and a trailing "?" appended, so query parameters
	 * can be concatenated directly.
	 */
	protected final String mPortraitUrl;
	/**
	 * Public portrait directory. Its absolute path serves as the key in every ImageDisplayOptions
	 * built for avatars.
	 */
	protected final File mPortraitDir;

	/**
	 * Clears the adapter's popup reference once the menu is dismissed, so a stale popup is never
	 * reused.
	 */
	class BubbleDismissListener implements BubblePopupWindow.DismissListener {

		@Override
		public void onDismiss() {
			BaseConversationAdapter.this.bubbleContextMenu = null;
		}

	}
	
	/**
	 * Optional second scroll listener. The constructor makes this adapter the list's scroll
	 * listener, so both scroll callbacks reach this one only by being forwarded.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	public final View.OnClickListener mOnMessageBodyClickListener;

	/**
	 * Returns no view at all, so any class that relies on newView has to override it.
	 */
	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		return null;
	}
	/**
	 * Snapshot of one message row, stored as a view tag and read back by onLongClick.
	 * deliverState, receiveStatus and pageIndex are not constructor arguments; they stay 0 until a
	 * caller assigns them.
	 */
	public class MessageRecord {
		public MessageRecord(int contentType, int direction, String sendFlag,
				String fileName, String content, String body, long timestamp,
				String extra, int fileSize, String attachmentPath,
				String nickname, boolean deleted, String extraContent, String localPath,
				String hashKey,int duration,String extraInfo,String subject,
				String originalTime) {
			this.contentType = contentType;
			this.direction = direction;
			this.sendFlag = sendFlag;
			this.fileName = fileName;
			this.body = body;
			this.timestamp = timestamp;
			this.extra = extra;
			this.fileSize = fileSize;
			this.attachmentPath = attachmentPath;
			this.nickname = nickname;
			this.deleted = deleted;
			this.extraContent = extraContent;
			// The localPath argument is stored as fileName2, and extraInfo is stored as extra2 a
			// few lines below.
			this.fileName2 = localPath;
			this.content = content;
			this.duration = duration;
			this.extra2 = extraInfo;
			this.subject = subject;
			this.originalTime = originalTime;
		}

		public int contentType;
		public int direction;
		public long timestamp;
		public String body;
		public String sendFlag;
		public String fileName;
		public String extra;
		public int fileSize;
		public String attachmentPath;
		public String nickname;
		public boolean deleted;
		public int pageIndex;
		public String extraContent;
		public int deliverState;
		public int receiveStatus;
		public String fileName2;
		public String content;
		public int duration;
		public String extra2;
		public String subject;
		public String originalTime;
		
	}

	/**
	 * The context must be both a BaseConversationUiActivity and a BaseConversationActivity,
	 * because it is cast to each. Any other context fails here with a ClassCastException.
	 */
	@SuppressWarnings("deprecation")
	public BaseConversationAdapter(Context context, Cursor cursor,
			ListView listView, final View.OnClickListener onMessageBodyClickListener) {
		super(context, cursor, listView);
		PrinofenLog.log("startspeed", "ConversationAdapter.onCreate0.3--->"+System.currentTimeMillis());
		// Takes over the list's scroll callbacks. Another component that needs them has to
		// register through setOnScrollListener instead of on the list.
		listView.setOnScrollListener(this);
		mBaseActivity =  (BaseConversationUiActivity) context;

		mOnMessageBodyClickListener = onMessageBodyClickListener;
		
		final String mobileNumber = Account2.getLoginName();
		// The portrait host comes from per-account configuration, keyed by the login name, with a
		// fixed path and "?" appended.
		final String base = ConfigReader.getString(context, mobileNumber, "portrait-url", null) + "hds/GetPortrait.aspx?";
		mPortraitUrl = base;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// Copied once, so later changes to the activity's flag are not seen by this adapter.
		isCloudRecord = ((BaseConversationActivity)mContext).isCloudRecord;
	} 
	
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	/**
	 * Filled by the contact lookup in the video/chat branch of onClick, and read later by the call
	 * confirmation on the same click.
	 */
	private String mobileNo = null;

	public boolean isCloudRecord;

	public final BaseConversationUiActivity mBaseActivity;

	/**
	 * Opens the in-app browser activity with the file URL and the organization id passed as
	 * extras.
	 */
	protected void startWebviewActivity(String cloudFileUrl,
			String organizationID) {
		Intent intent = new Intent(mBaseActivity, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", cloudFileUrl);
		intent.putExtra("content_out_card", organizationID);
		mBaseActivity.startActivity(intent);
	}

	private final long fNODEL = -1L;
	private final long MAX_TEXT_LENGTH = 2500L;
	private final long MAX_TEXT_LENGTH_POINT = 5000L;
	private final long MAX_TEXT_LENGTH_CAIYUN_SERVER = 2500L;
	private final long MAX_TEXT_LENGTH_CAIYUN_SERVER_POINT = 5000L;
	/**
	 * Highest message id deleted since the last recent-conversation refresh. -1 means nothing has
	 * been deleted; deleteMessage raises it, and pauseDelUpdateRecentConversation resets it.
	 */
	private long mDelOldId = -1L;

	/**
	 * Ids of ticked messages, shared by the multi-select toggle, intentToMore and
	 * batchForwardMessage. The toggle never adds an id twice, but intentToMore adds without
	 * checking.
	 */
	public ArrayList<Long> mCheckBoxSelectedList = new ArrayList<Long>();

	
	private long messae_ID_playing;
	
	/**
	 * Receives codes 3 when the selection becomes empty, 4 when it is non-empty, 0 from
	 * intentToMore and 5 after some forward dialogs. It is used without a null check.
	 */
	public Handler mShowMoreViewHandler;

	public long getMessae_ID_playing() {
		return messae_ID_playing;
	}

	public void setMessae_ID_playing(long messae_ID_playing) {
		this.messae_ID_playing = messae_ID_playing;
	}

	/**
	 * Runs the multi-select toggle first when the view id is conversation_base. That id has no
	 * case in the switch that follows, so a row tap only toggles.
	 */
	@Override
	public void onClick(View v) {
		Intent viewIntent = new Intent();
		if (v.getId() == R.id.conversation_base) {// 多选
			// The tag is boxed as Long, so remove(firstID) removes by value. Passing a primitive
			// long here would call remove(int) and delete by index instead.
			Long firstID = (Long) v.getTag(R.id.conversation_base); // 多选
			if (!mCheckBoxSelectedList.contains(firstID)) {
				mCheckBoxSelectedList.add(firstID);
				v.findViewById(R.id.select_check_box).setSelected(true);
			} else {
				mCheckBoxSelectedList.remove(firstID);
				v.findViewById(R.id.select_check_box).setSelected(false);
			}
			// After the toggle, 3 is posted when no id remains and 4 otherwise, so the panel can
			// follow the selection count.
			if (mCheckBoxSelectedList != null && mCheckBoxSelectedList.size() < 1) {
				mShowMoreViewHandler.sendEmptyMessage(3);
			} else {
				mShowMoreViewHandler.sendEmptyMessage(4);
			}
		}
		switch (v.getId()) {
		case R.id.imageview_msg_send_failed://重新发送的按钮
			// This switch has only a default branch, so every activity type takes the same resend
			// path.
			switch (mBaseActivity.mTypeOfActivity) {
			default:
				// Going offline only shows a toast here; the resend dialog still opens.
				if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
					DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				}
				new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title)
						.setMessage(R.string.activity_conversation_message_resend_content)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(R.string.activity_conversation_message_resend, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The plain tag holds the conversation id as a Long, which is
								// narrowed to int for resendMessage. The nickname tag is optional:
								// a failure reading it is logged and the resend goes ahead with a
								// null nick.
								Object objTemp = v.getTag();
								if (objTemp != null) {
									long conversationId = (Long) objTemp;
									String nick = null;
									try
									{
										if(v.getTag(R.id.imageview_msg_send_failed) != null)
										{
											nick = v.getTag(R.id.imageview_msg_send_failed).toString();
										}
									}
									catch(Exception e)
									{
										PrinofenLog.error("BaseConversationAdapter", e.getMessage());
									}
											
									mBaseActivity.resendMessage((int) conversationId, nick);
									BehaviorTally.recordTrace(160030095);
								}
							}
						}).show();
				break;
			}
			break;
		case R.id.view_receive_layer:
			// Avatar taps do nothing for cloud records.
			if(!isCloudRecord){
				switch (mBaseActivity.mTypeOfActivity) {
				default:
					viewIntent.setClass(mBaseActivity, ContactNewInfoActivity.class);
					String objTemp = ""; 

					if (v.getTag(R.id.conversation_image_tag) != null) {
						objTemp = v.getTag(R.id.conversation_image_tag).toString();
					}

					// A contact page opens only when the image tag holds a decimal id above zero.
					// An empty tag or "0" opens nothing, and the nickname, sid and URI extras are
					// added only when their tags exist.
					if (!TextUtils.isEmpty(objTemp) && Integer.parseInt(objTemp) > 0) {
						if (v.getTag(R.id.tag_pg_nickname) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", v.getTag(R.id.tag_pg_nickname).toString());
						}
						if (v.getTag(R.id.contact_sid_tag) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", v.getTag(R.id.contact_sid_tag).toString());
						}
						if (v.getTag(R.id.sender_uri) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", v.getTag(R.id.sender_uri).toString());
						}
						viewIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v.getTag(R.id.conversation_image_tag).toString());
						mBaseActivity.startActivity(viewIntent);
					}
					break;
				case 5: // 公共号
					// Public accounts need the network, so when offline a toast is shown and
					// nothing opens.
					if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
						DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
						break;
					}
					String picId = v.getTag(R.id.conversation_image_tag).toString();
					if (!TextUtils.isEmpty(picId) && Integer.parseInt(picId) > 0) {
						boolean isSystemPublic = false;
						String ids = UserShareStore.getString("public_system_userid_list", "");
						if (!TextUtils.isEmpty(ids))
						{
							// The id counts as a system account only when it appears in the
							// stored id list as a whole number, not as part of a longer id.
							isSystemPublic = containsWholeId(ids, picId);
						}
						viewIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", picId);
						if (isSystemPublic)// 系统应用号
						{
							viewIntent.setClass(mBaseActivity, SysInfoActivity.class);
							mBaseActivity.startActivity(viewIntent);
						}
						else
						{
							if (!TextUtils.isEmpty(picId)) {
								// publicType 1 opens the public contact page, 2 opens the system
								// info page, and any other value returns without opening anything.
								int publicType = NetworkUtil.getPublicPlatformType(mBaseActivity, picId);
								if (publicType == 1) {
									viewIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
									viewIntent.setClass(mBaseActivity, PublicPlatformContactInfoActivity.class);

								} else if (publicType == 2) {
									viewIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
									viewIntent.setClass(mBaseActivity, SysInfoActivity.class);
								} else {
									return;
								}
								mBaseActivity.startActivity(viewIntent);
							}
						}
					}
					break;
				}
			}
			break;
		case R.id.view_send_layer:
			if(!isCloudRecord){
				switch (mBaseActivity.mTypeOfActivity) {
				default:
					// The user's own avatar opens the profile page with no extras.
					viewIntent.setClass(mBaseActivity, UserInfoActivity.class);
					mBaseActivity.startActivity(viewIntent);
					break;
				}
			}
			break;
		case R.id.imageview_msg_load_audio_failed:
			// As in the resend case, the offline toast does not stop the reload dialog from
			// opening.
			if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
				DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			}
			new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title)
					.setMessage(R.string.activity_conversation_audio_message_reload)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.activity_conversation_message_reload, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Object objTemp = v.getTag();
							if (objTemp != null) {
								long conversationId = (Long) objTemp;
								// The view tag carries the conversation id that reloadAudioFile
								// fetches again.
								mBaseActivity.reloadAudioFile(conversationId);
							}
						}
					}).show();
			break;
		case R.id.imageview_load_file_failed:
			/**
			 * 重新下载文件
			 */
			if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
				DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				return;
			}
			new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title).setMessage(R.string.file_trsf_file_download_fail)

			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Object objTemp = v.getTag();
					if (objTemp != null) {
						long conversationId = (Long) objTemp;
						// The receive status is set to 1 before the action is chosen. A tag of 42
						// sends the file download action, 44 sends the old-file download action,
						// and any other value sends nothing after the status update.
						FileUtils2.updateReceiveStatus(mBaseActivity, 1, conversationId, isCloudRecord);
						Integer imageviewLoad = (Integer) v.getTag(R.id.imageview_load_file_failed);
						Intent downloadIntent = new Intent();
						if (42 == imageviewLoad) {
							downloadIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_FILES");
							downloadIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
							mBaseActivity.sendAction(downloadIntent);
						} else if (44 == imageviewLoad) {
							downloadIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_OLD_FILES");
							downloadIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
							mBaseActivity.sendAction(downloadIntent);
						}
					}
				}
			}).show();
			break;
		case R.id.message_video_and_chat:
			// The tag holds the chat type as an Integer: 7, 24 or 8 as used below.
			int  chatType = (Integer) v.getTag(R.id.message_video_and_chat);
			boolean is_friend = false;
			String userName = mBaseActivity.getString(R.string.prinofen_user);
			int contactStatus = -1;
			Cursor cursor = null;
			try {
				cursor = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id = ? ", new String[] { mBaseActivity.getTarget() },null);
				if (cursor != null && cursor.moveToFirst()) {
					String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
					String localName = cursor.getString(cursor.getColumnIndex("local_name"));
					String sid = cursor.getString(cursor.getColumnIndex("sid"));
					mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
					contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
					// The display name falls back in order: local name, then nick name, then a
					// mobile number matching the pattern, then the sid. When there is no contact
					// row, the name comes from NetworkUtil; a failed query keeps the default
					// string.
					if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {// sid
						userName = localName;
					} else {
						if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {// sid
							userName = nickName;
						} else if(!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)){
							userName = mobileNo;
						} else {
							userName = sid;
						}
					}
				} else {
					String username = NetworkUtil.getDisplayName(mBaseActivity, mBaseActivity.getTarget());
					if (!TextUtils.isEmpty(username)) {
						userName = username;
					}
				}
			} catch (Exception e) {
				// 查询失败时保留默认名称
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// Only contact_status 1 counts as a friend. It stays -1 when no contact row exists.
			if (1 == contactStatus) {
				is_friend = true;
			}
			String alertMessage = null;
			int titleId = 0;
			// 视频
			if (chatType == 7) {
				alertMessage = String.format(mBaseActivity.getString(R.string.click_item_send_video), userName);
				titleId = R.string.invite_title;
			}
			if (chatType == 24) {
				alertMessage = String.format(mBaseActivity.getString(R.string.click_item_send_audio), userName);
				titleId = R.string.invite_audio_title;
			}
			if (chatType == 8) {
				alertMessage = String.format(mBaseActivity.getString(R.string.send_prinofen_call), userName);
				titleId = R.string.public_dialog_title;
			}
			String noFriendMessage = "";
			if (!is_friend) {
				if (chatType == 7) {
					noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_video);
				} else if (chatType == 24) {
					noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_audio);
				} else if (chatType == 8) {
					// For call type 8, a row in the system contact table also counts as a friend.
					// For other types the non-friend message stays the one set above.
					Cursor uriCursor = null;
					try {
						uriCursor = mBaseActivity.getContentResolver().query(ProviderUris.systemContactUri, null,
								"user_id = ? ", new String[] { mBaseActivity.getTarget() }, null);
						if (uriCursor != null && uriCursor.moveToFirst()) {
							is_friend = true;
						} else {
							noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_fetioncall);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (uriCursor != null) {
							uriCursor.close();
						}
					}
				}
			}
			// A non-friend sees an information dialog and the flow stops before any call setup.
			if (!is_friend) {
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
						mBaseActivity);
				builder.setTitle(mBaseActivity.getResources().getString(R.string.public_dialog_title))
						.setMessage(noFriendMessage)
						.setPositiveButton(R.string.dialog_ok,	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
				return;
			}
			// The configuration gate applies to call type 8 only. Video and audio invitations skip
			// it.
			if (chatType == 8 && !prinofenCallConfigValue.equals("1")) {
				if(prinofenCallConfigValue.equals("0")) {
					Toast.makeText(mBaseActivity, mBaseActivity.getString(R.string.voip_call_Offline), Toast.LENGTH_LONG).show();
				}
				return;
			}
			AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(mBaseActivity);
			builder.setTitle(titleId).setMessage(alertMessage).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(chatType == 7){
					}
					
				}
			}).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// First looks for the carrier in the contact table. With no contact row, it
					// falls back to the system contact table and, if a row is found, starts the
					// call helper with that row's phone and returns; the finally block still
					// closes the cursor.
					if (chatType == 8) {
						String carrier = "";
						
						Cursor cursorVoip = null;
						try {
							String[] projection = { "contact_status",// 0
									"sms_online_status",// 1
									"carrier",// 2
									"mobile_no", // 3
									"uri", // 4
									"carrier_status", // 5
									"last_online_status" // 6
							};
							cursorVoip = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, projection, "user_id = ? ",
									new String[] {mBaseActivity.getTarget() }, null);
							if (cursorVoip != null && cursorVoip.moveToFirst()) {
								carrier = cursorVoip.getString(cursorVoip.getColumnIndex("carrier"));
							} else {
								// The first cursor is closed before the variable is reused, so at
								// most one cursor is open and the finally block closes whichever
								// one remains.
								if (cursorVoip != null) {
									cursorVoip.close();
									cursorVoip = null;
								}
								String[] proVoiUir = { "carrier", "phone",
										"name", "sid", };
								cursorVoip = mBaseActivity.getContentResolver().query(ProviderUris.systemContactUri, proVoiUir, "user_id = ? ",
										new String[] { mBaseActivity.getTarget()}, null);
								if (cursorVoip != null && cursorVoip.moveToFirst()) {
									String sid = cursorVoip.getString(cursorVoip.getColumnIndex("sid"));
									String phone = cursorVoip.getString(cursorVoip.getColumnIndex("phone"));
									String carrier2 = cursorVoip.getString(cursorVoip.getColumnIndex("carrier"));
									String nameStr = cursorVoip.getString(cursorVoip.getColumnIndex("name"));
									new VoipCallHelper(mBaseActivity, mBaseActivity.getTarget(), sid, phone, carrier2, new VoipCallHelper.ImsCallback() {
										
										@Override
										public void onTurnToIms(String password, String callNum, String recordIdentify) {
											Intent voipIntent = new Intent();
											voipIntent.setClass(mBaseActivity, IMSAudioActivity.class);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", phone);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
											voipIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
													mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
											voipIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
											voipIntent.putExtra("ComeFormConversation", true);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", password);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", nameStr);
											mBaseActivity.startActivity(voipIntent);
										}
									});
									return;
								}
								// Reached when neither table has a row. The carrier stays empty,
								// and the call below proceeds with the field values.
								carrier = "";
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursorVoip != null) {
								cursorVoip.close();
							}
						}
						// The sid comes from the activity's launch Intent. contact_status is read
						// into a field rather than a local so the callback can read it later; when
						// no row is found, the field keeps its earlier value.
						String sid = mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
						Cursor cursorContact = null;
						try {
							String[] projection = { "contact_status",// 0
									"sms_online_status",// 1
									"carrier",// 2
									"mobile_no", // 3
									"uri", // 4
									"carrier_status", // 5
									"last_online_status" // 6
							};
							cursorContact = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, projection, "user_id = ? ",
									new String[] { mBaseActivity.getTarget() },null);
							if (cursorContact != null && cursorContact.moveToFirst()) {
								mContactStatus = cursorContact.getInt(cursorContact.getColumnIndex("contact_status"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursorContact != null) {
								cursorContact.close();
							}
						}
						// mobileNo was set by the name lookup earlier in this same click, or keeps
						// an older value when that lookup found no row.
						new VoipCallHelper(mBaseActivity, mBaseActivity.getTarget(), sid, mobileNo, carrier, new VoipCallHelper.ImsCallback() {

							@Override
							public void onTurnToIms(String password, String callNum, String recordIdentify) {
								Intent voipIntent = new Intent();
								voipIntent.setClass(mBaseActivity, IMSAudioActivity.class);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", callNum);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
								voipIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
								voipIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
								voipIntent.putExtra("ComeFormConversation", true);
								voipIntent.putExtra("contact_status", mContactStatus);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", password);
								mBaseActivity.startActivity(voipIntent);
							}
						});
					} else {
						// Video and audio only broadcast a statistics action: type 7 uses the
						// video action, and any other type uses the audio action.
						Intent statIntent = new Intent(chatType == 7 ? "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV"
								: "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO");
						mBaseActivity.sendBroadcast(statIntent);
					}
				}
			}).show();
			break;
		case R.id.imageview_msg_stop_send:
			// The tag must be a decimal integer message id; it is sent in the stop action.
			int msgId = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_STOP");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", msgId);
			mBaseActivity.sendAction(intent);
			BehaviorTally.recordTrace(160030094);
			break;
		case R.id.imageview_msg_send_cancel:
			// 云文件传输取消任务时，传值和普通消息不同
			Intent sendIntent = new Intent();
			// Activity type 4 cancels by the task id tag, using viewIntent. Other types cancel by
			// the conversation id from the plain tag, and nothing is sent when that tag is
			// missing.
			if(mBaseActivity.mTypeOfActivity == 4){
				// Cloud File Task ID
				String taskId = v.getTag(R.id.imageview_msg_send_cancel).toString();
				viewIntent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_CANCEL");
				viewIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
				mBaseActivity.sendAction(viewIntent);
			}else{
				sendIntent.setAction("cn.com.prinofen.logic.ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL");
				Object conversationTag = v.getTag();
				if (conversationTag != null) {
					long conversationId = (Long) conversationTag;
					sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
					mBaseActivity.sendAction(sendIntent);
					BehaviorTally.recordTrace(160030094);
				}
			}
			break;
		}
	}
	/**
	 * Plain holder for a name, an address and a content string.
	 */
	public class ContentInfo2{
		private String name;
		private String address;
		private String content;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}
	/**
	 * Finds id inside a list only when it is bounded by non-digits or the ends of the list. For
	 * ids "1234,23" and id "23", the first hit at index 1 follows '1' and is rejected; the search
	 * resumes one character later, and the hit at index 5 follows ',' and ends the string, so the
	 * result is true. An empty id always ends up matching at the end of the list.
	 */
	public static boolean containsWholeId(String ids, String id) {
		int from = 0;
		while ((from = ids.indexOf(id, from)) != -1) {
			int end = from + id.length();
			boolean startOk = from == 0 || !Character.isDigit(ids.charAt(from - 1));
			boolean endOk = end == ids.length() || !Character.isDigit(ids.charAt(end));
			if (startOk && endOk) {
				return true;
			}
			from++;
		}
		return false;
	}
	/** 记录按下时的屏幕坐标 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down event is recorded, as raw screen coordinates, so the menu lands under the
		// finger however the list is scrolled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getRawX();
			downPoint.y = event.getRawY();
		}
		// Returning false leaves the event to the view, so click and long-click handling still
		// run.
		return false;

	}
	/** 取消SpanString按下的背景颜色 **/
	protected void cancelSpanClick(View v) {
		// A synthetic ACTION_CANCEL at (0,0) clears the pressed highlight a clickable span would
		// otherwise keep after the menu opens. The event comes from the pool, so it is recycled
		// after dispatch.
		long time = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		v.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/*************************
	 * 点击多图消息时返回所点图片的索引值.
	 */
	private int getOneInMultPic(int v) {
		int viewId = 0;
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.fl_complex_main);
		list.add(R.id.pp_complex_1);
		list.add(R.id.pp_complex_2);
		list.add(R.id.pp_complex_3);
		list.add(R.id.pp_complex_4);
		list.add(R.id.pp_complex_5);
		list.add(R.id.pp_complex_6);
		list.add(R.id.pp_complex_7);
		list.add(R.id.pp_complex_8);
		if (list != null && list.size() > 0) {
			viewId = 0;
			// There is no break, so the last matching position wins; the ids are distinct, so at
			// most one matches.
			for (int i = 0; i < list.size(); i++) {
				if (v == list.get(i)) {
					viewId = i;
				}
			}
		}
		return viewId;
	}

	/**
	 * Returning true consumes the long press. The card branches return false, which leaves it
	 * unconsumed, so the view's click handling can still run when the finger lifts.
	 */
	@Override
	public boolean onLongClick(View view) {
		Uri uri = ProviderUris.CONVERSATION_DETAIL_URI;
		int id = view.getId();
		// The message id for the "more" item in most menus. The catch-all branch uses id_ instead,
		// and views without this tag yield null.
		final Long msgId = (Long) view.getTag(R.id.select_check_box);
		// Cleared so that getTranspondIntent builds Intents that open the contact picker instead
		// of bare batch Intents.
		isBatchForward = false;
		if (id == R.id.ll_simple_edition_text_image) {
			if (isCloudRecord) {
				return true;
			}
			// The layout tag holds the message id as a string, and the text tag holds the card
			// JSON; only the first parsed card is forwarded.
			final long id_ = Long.parseLong(String.valueOf((String) view
					.getTag(R.id.ll_simple_edition_text_image)));
			final String body = (String) view.getTag(R.id.conversation_single_pic_text);
			final CardMessage singlePicItem = MessageObjectUtil
					.parseObjects(body).get(0);
			
			MenuItemList list = new MenuItemList();
			list.add(R.id.forward_msg,
					mBaseActivity.getString(R.string.activity_bulksms_dialog_forward));
			list.add(R.id.message_more,
					mBaseActivity.getString(R.string.message_more));

			View.OnClickListener clicker = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.forward_msg) {
						if (singlePicItem == null) {
							return;
						}
						String out_text = MessageObjectUtil.buildUrlObject(
								"OUT_CARD",
								singlePicItem.getCardUrl(),
								singlePicItem.getCardDesc(),
								singlePicItem.getCardSubtitle(),
								"公众好友",
								singlePicItem.getCardContent(),
								"", "");

						// Forwarded as an out-card of type 17 with "text/outcard" and no source
						// message id (-1).
						Intent intent = getTranspondIntent(out_text, out_text, 17, "text/outcard", false, -1L);
						mContext.startActivity(intent);
					} else if (id == R.id.message_more) {
						intentToMore(id_);
					}
				}
			};
			bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
					(int) downPoint.x, (int) downPoint.y, list, clicker);
			bubbleContextMenu
					.setOnDismissListener(new BubbleDismissListener());
			cancelSpanClick(view);
			return false;
		} else if (id == R.id.fl_complex_main
				|| (id == R.id.pp_complex_1) || (id == R.id.pp_complex_2)
				|| (id == R.id.pp_complex_3) || (id == R.id.pp_complex_4)
				|| (id == R.id.pp_complex_5) || (id == R.id.pp_complex_6)
				|| (id == R.id.pp_complex_7) || (id == R.id.pp_complex_8)) {
			if (isCloudRecord) {
				return true;
			}
			// Every multi-article card view carries the message id as a string in the
			// fl_complex_main tag.
			long time = Long.parseLong((String) view
					.getTag(R.id.fl_complex_main));
			showIsDelMenu(view, time, false);
			return false;
		} else if (id == R.id.ll_bill_layout) {
			if (isCloudRecord) {
				return true;
			}
			// The bill tag is a boxed Long, unlike the string tags of the card views.
			long id_ = (Long) view.getTag(R.id.ll_bill_layout);
			showIsDelMenu(view, id_, false);
			return false;

		}
		// All remaining menu building runs only when the detail URI is set. Otherwise the press is
		// consumed with no menu.
		if (uri != null) {

			Object tag = view.getTag();
			// Only views whose plain tag is a MessageRecord get a menu. Any other tag leaves the
			// press unconsumed.
			if (tag == null || !(tag instanceof MessageRecord)) {
				return false;
			}
			if (view.getId() == R.id.textview_msg_text) {
				((TextView) view).setTag(
						R.string.BaseConversationAdapter_onLongClick,
						"msglongclick");
			}
			final MessageRecord data = (MessageRecord) tag;
			// Field mapping used from here on: timestamp is the message id, attachmentPath the
			// content type, fileName and extra the paths passed to delete, duration the send
			// status, subject the id used for revoke, and extraContent the row id.
			final long id_ = Long.parseLong(String.valueOf(data.timestamp));
			final int msgType = data.contentType;
			final String contentType = data.attachmentPath;
			final String prePath = data.fileName;
			final String savePath = data.extra;
			final String sendFlag = data.sendFlag;
			final int sendStatus = data.duration;
			final int deliverState = data.deliverState;
			switch (mBaseActivity.mTypeOfActivity) {
			case 5:
				// Public-account screens in cloud mode consume the press without a menu.
				if (isCloudRecord) {
					return true;
				}
				break;
			default:
				break;

			}
			// Plain text branch: message types 1, 6 or 35 with one of four text content types, and
			// no extraContent.
			if ((msgType == 1 || msgType == 6 || msgType == 35)
					&& ("text/plain".equals(contentType)
							|| "text/sms".equals(contentType)
							|| "text/html-fragment".equals(contentType) || "info/newemail"
								.equals(contentType))
					&& TextUtils.isEmpty(data.extraContent)) {
				MenuItemList list = new MenuItemList();
				// isMobileNumber reads the user table and configuration each time; it is called
				// again when an item is tapped.
				if (isMobileNumber()) {
					if (mBaseActivity.mTypeOfActivity != 5) {
						// Arguments go to isAllowSms in the slots (content type, send flag, cloud
						// flag, delivery state). SMS conversion therefore needs a
						// ConversationActivity, delivery state 0, send flag "0" and a non-cloud
						// record.
						if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
							list.add(R.id.message_trans_to_sms,
									mContext.getString(R.string.message_trans_sms));
						}
						list.add(R.id.cpy_msg, mBaseActivity
								.getString(R.string.activity_conversation_copy_msg));
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						// deliverState fills isCanRevoke's first slot, which must be 0, and
						// sendStatus fills its last slot, which must be 1 or 32. For example
						// deliverState 0, flag "0", type 1 and status 32 allows a revoke in a
						// one-to-one chat.
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						// Cloud records offer add-to-favourites and delete only in activity type
						// 2. Other records get the "more" entry.
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.add_to_caiyun, mBaseActivity
										.getString(R.string.activity_conversation_add_to_caiyun));
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					} else {
						// Activity type 5 builds the same list without SMS conversion and without
						// add-to-favourites.
						list.add(R.id.cpy_msg, mBaseActivity
								.getString(R.string.activity_conversation_copy_msg));
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					}
				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					list.add(R.id.cpy_msg, mBaseActivity
							.getString(R.string.activity_conversation_copy_msg));
					list.add(R.id.forward_msg,
							mBaseActivity
									.getString(R.string.activity_bulksms_dialog_forward));
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					if (isCloudRecord) {
						if (mBaseActivity.mTypeOfActivity == 2) {
							list.add(R.id.del_msg, mBaseActivity
									.getString(R.string.activity_contact_info_delete_msg));
						}
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						// True on activity type 5; it blocks the add-to-favourites action in that
						// screen.
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						// Text shown to the user, with font markup removed. It is copied to the
						// clipboard and reused for font-wrapped forwarding.
						String text = FontManager.stripFontTags(data.fileName,
								FontManager.fontCloseTag);
						if (isMobileNumber()) {
							if (id == R.id.forward_msg) {
								// Forwarding falls back to the display text when no formatted
								// content was stored.
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								int forwardType = msgType;
								String forwardContentType = contentType;
								// card messages are forwarded as plain text of their content
								if (msgType == 35) {
									// This overwrites the record held in the view tag, so the row
									// keeps the converted plain-text form until its tag is
									// replaced.
									text = MessageObjectUtil
											.parseObjects(data.content).get(0).getCardContent();
									data.content = data.fileName = "<font>" + text + "</font>";
									forwardContentType = "text/plain";
									forwardType = 1;
								}
								Intent intent = getTranspondIntent(
										data.fileName, data.content, forwardType, forwardContentType, false, id_);
								// && binds tighter than ||, so this reads forwardType == 1 ||
								// (forwardType == 23 && the text has a font tag). Plain text
								// always gets the user's font.
								if (forwardType == 1 || forwardType == 23
										&& FontManager.containsFontTag(data.fileName)) {
									// Both content extras are rewritten with the font the user
									// picked under "conversation_fonts" (default 0), wrapped
									// around the stripped text.
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), text));
									String formatText = FontManager.stripFontTags(
											data.content, FontManager.fontCloseTag);
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), formatText));
								}
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								// The first-use flag is stored before the dialog opens, so the
								// prompt appears only once. Closing the prompt without its button
								// skips the save.
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_);
							} else if (id == R.id.message_revoke) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								// Any id not handled above, which includes the copy item and
								// add-to-favourites on type 5, copies the text. In this branch the
								// text is parsed as HTML first.
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								switch (mBaseActivity.mTypeOfActivity) {
								case 2:
									BehaviorTally.recordTrace(160030024);
									break;
								case 3:
									BehaviorTally.recordTrace(160030072);
									break;
								case 4:
									BehaviorTally.recordTrace(160030050);
									break;
								default:
									break;
								}
							}
						} else {
							if (id == R.id.forward_msg) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								int forwardType = msgType;
								String forwardContentType = contentType;
								// card messages are forwarded as plain text of their content
								if (msgType == 35) {
									text = MessageObjectUtil
											.parseObjects(data.content).get(0).getCardContent();
									data.content = data.fileName = "<font>" + text + "</font>";
									forwardContentType = "text/plain";
									forwardType = 1;
								}
								Intent intent = getTranspondIntent(
										data.fileName, data.content, forwardType, forwardContentType, false, id_);
								if (forwardType == 1 || forwardType == 23
										&& FontManager.containsFontTag(data.fileName)) {
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), text));
									String formatText = FontManager.stripFontTags(
											data.content, FontManager.fontCloseTag);
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), formatText));
								}
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_);
							} else if (id == R.id.message_revoke) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								// Unlike the mobile branch, the stripped text is copied as is,
								// without HTML parsing.
								clip.setText(text);
								switch (mBaseActivity.mTypeOfActivity) {
								case 2:
									// Cloud records log an extra trace before the usual copy trace
									// of their chat type.
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080062);
									}
									BehaviorTally.recordTrace(160030024);
									break;
								case 3:
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080077);
									}
									BehaviorTally.recordTrace(160030072);
									break;
								case 4:
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080071);
									}
									BehaviorTally.recordTrace(160030050);
									break;
								default:
									break;
								}
							}

						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
			else if (data.attachmentPath.equals("text/pic")) {
				MenuItemList list = new MenuItemList();
				if (isMobileNumber()) {
					if (mBaseActivity.mTypeOfActivity != 5) {
						if (isAllowSms(contentType, sendFlag, isCloudRecord,
								deliverState)) {
							list.add(R.id.message_trans_to_sms, mContext
									.getString(R.string.message_trans_sms));
						}
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							list.add(
									R.id.add_to_caiyun,
									mBaseActivity
											.getString(R.string.activity_conversation_add_to_caiyun));
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					} else {
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					}
				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord,
							deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					list.add(R.id.forward_msg, mBaseActivity
							.getString(R.string.activity_bulksms_dialog_forward));
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					if (isCloudRecord) {
						if (mBaseActivity.mTypeOfActivity == 2) {
							list.add(R.id.del_msg, mBaseActivity
									.getString(R.string.activity_contact_info_delete_msg));
						}
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}

				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						// Only the mobile-user listener handles add-to-favourites; here that item
						// has no effect.
						if (!isMobileNumber()) {
							if (id == R.id.forward_msg) {
								// Outgoing messages (flag "0") with send status 2 or 3 are
								// forwarded with the resend flag. For example flag "0" with status
								// 3 gives true, and flag "1" always gives false.
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								// The picture's local path is passed as the image path extra.
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								// The two-argument form also hands over the picture's file name
								// for conversion.
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							}
						} else {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							}
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
			else if ("text/mixpictext".equals(contentType)) {
				MenuItemList list = new MenuItemList();
				if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
					list.add(R.id.message_trans_to_sms,
							mContext.getString(R.string.message_trans_sms));
				}
				boolean ishasHttp = false;
				boolean hasOtherPic = false;
				// Splits the content into parts. A picture part sets hasOtherPic, and a
				// non-picture part with an MD5 id sets ishasHttp; for example text plus one
				// picture allows forwarding but not copying.
				if (!TextUtils.isEmpty(data.content)) {
					ArrayList<MsgSpliter.SpliteMsg> mMsgSplits = MsgSpliter
							.spliteMessage(data.content, mContext);
					if (mMsgSplits != null && mMsgSplits.size() > 0) {
						for (MsgSpliter.SpliteMsg item : mMsgSplits) {
							if (item.isPicture) {
								hasOtherPic = true;
							} else {
								if (!TextUtils.isEmpty(item.MD5id)) {
									ishasHttp = true;
								}
							}

						}

					}
				}
				// Copy is offered only for pure text. Forwarding is blocked as soon as any part
				// carries an MD5 id.
				if (!hasOtherPic && !ishasHttp) {
					list.add(R.id.cpy_msg, mBaseActivity
							.getString(R.string.activity_conversation_copy_msg));
				}
				if (!ishasHttp)
					list.add(R.id.forward_msg,
							mBaseActivity
									.getString(R.string.activity_bulksms_dialog_forward));
				if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
					list.add(R.id.message_revoke,
							mBaseActivity.getString(R.string.message_revoke));
				}

				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					}
				} else {
					list.add(R.id.message_more,
							mBaseActivity.getString(R.string.message_more));
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						String text = FontManager.stripFontTags(data.fileName,
								FontManager.fontCloseTag);
						if (!isMobileNumber()) {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								// This switch has only a default branch, so copying mixed content
								// logs no trace.
								switch (mBaseActivity.mTypeOfActivity) {
								default:
									break;
								}
							}
						} else {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;
								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								switch (mBaseActivity.mTypeOfActivity) {
								default:
									break;
								}
							}
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			} else if (isAllowTranspond(contentType)) {
				MenuItemList list = new MenuItemList();
				if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
					list.add(R.id.message_trans_to_sms,
							mContext.getString(R.string.message_trans_sms));
				}
				list.add(R.id.forward_msg,
						mBaseActivity
								.getString(R.string.activity_bulksms_dialog_forward));
				if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
					list.add(R.id.message_revoke,
							mBaseActivity.getString(R.string.message_revoke));
				}
				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					}
				} else {
					// An outgoing voip out-card with delivery state 0 gets a direct delete item in
					// place of "more".
					if (deliverState == 0 && sendFlag.equals("0")
							&& contentType.equals("text/voipoutcard")) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if (id == R.id.forward_msg) {
							boolean reSend = false;
							// Only types 11, 12, 25 and 26 can be forwarded with the resend flag,
							// and only when outgoing with send status 2 or 3.
							if ("0".equals(sendFlag)
									&& ((3 == sendStatus || 2 == sendStatus))) {
								if (msgType == 11
										|| msgType == 12
										|| msgType == 25
										|| msgType == 26) {
									reSend = true;
								}
							}

							if (msgType == 25
									|| msgType == 26) {
								// Types 25 and 26 escape '&' before forwarding, so "a&b" becomes
								// "a&amp;b". The record in the view tag keeps the escaped text.
								data.content = data.content.replaceAll("&",
										"&amp;");
							}
							String pre = data.fileName;
							Intent intent = getTranspondIntent(pre,
									data.content, msgType, contentType, reSend, id_);
							mBaseActivity.startActivity(intent);
						} else if (id == R.id.del_msg) {
							// Delete passes no paths for these message types.
							deleteMessage(id_, null, null);
						} else if (id == R.id.del_all_msg) {
							deleteAllMessage();
						} else if (id == R.id.message_trans_to_sms) {
							mBaseActivity.handleMessageTransSms(id_);
						} else if (id == R.id.message_revoke) {
							// Revoke needs an id in subject. When it is empty, it is read from the
							// cloud store, which gives "" if no row is found.
							if (TextUtils.isEmpty(data.subject)) {
								data.subject = getRmsId("" + id_);
							}
							revokeHandle(data);
						} else if (id == R.id.message_more) {
							intentToMore(msgId);
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			} else {
				MenuItemList list = new MenuItemList();
				// Non-forwardable messages in cloud records get a menu only in activity type 2.
				// Other screens consume the press with no menu.
				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						return true;
					}

				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord,
							deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					// Cloud files in activity type 4 never offer revoke, even when isCanRevoke
					// allows it.
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)
							&& (mBaseActivity.mTypeOfActivity != 4 || !"application/cyfile"
									.equals(contentType))) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					// Type 9 messages and pending outgoing voip out-cards get delete directly.
					// Everything else gets "more".
					if (msgType == 9) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else if (deliverState == 0 && sendFlag.equals("0")
							&& contentType.equals("text/voipoutcard")) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}

				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if (id == R.id.del_msg) {
							deleteMessage(id_, prePath, savePath);
						} else if (id == R.id.del_all_msg) {
							deleteAllMessage();
						} else if (id == R.id.message_trans_to_sms) {
							mBaseActivity.handleMessageTransSms(id_);
						} else if (id == R.id.message_revoke) {
							revokeHandle(data);
						} else if (id == R.id.message_more) {
							// This branch passes id_, taken from the record, to intentToMore
							// rather than the checkbox tag id.
							intentToMore(id_);
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
		}
		return true;
	}
    private static final String TAG = "BaseConversationAdapter";
	
	/**
	 * With isDelMenu true, the menu offers only "delete all". With false, it offers forward and
	 * "more" for the card under the touch; every call in this class passes false.
	 */
	private void showIsDelMenu(View v,final long id,boolean isDelMenu){
		MenuItemList menuList = new MenuItemList();
		
		final View.OnClickListener onClickListener;
		if (isDelMenu) {
			menuList.add(R.id.del_all_msg, mContext.getString(R.string.activity_conversation_delete_allmsg));
			onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
							case R.id.del_msg:
								deleteMessage(id, null, null);
								break;
							case R.id.del_all_msg:
								deleteAllMessage();
								break;
							default:
								break;
							}
				}
			};
		} else {
			// The card JSON comes from the view's tag, and the tapped view's position from
			// getOneInMultPic picks the card.
			String cardJson = (String) v.getTag(R.id.conversation_mult_pic_text);
			ArrayList<CardMessage> cardMessageList = MessageObjectUtil.parseObjects(cardJson);
			final CardMessage card = cardMessageList.get(getOneInMultPic(v.getId()));
			menuList.add(R.id.forward_msg, mBaseActivity.getString(R.string.activity_bulksms_dialog_forward));
			menuList.add(R.id.message_more, mBaseActivity.getString(R.string.message_more));
			
			onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.message_more:
							intentToMore(id);
							break;
						case R.id.forward_msg:
							if (card != null) {
								// Rebuilds the card as an out-card object with a fixed source
								// label before forwarding it as type 17.
								String article = MessageObjectUtil.buildUrlObject("OUT_CARD", card.getCardUrl(), card.getCardDesc(), card.getCardSubtitle(), "公众好友", card.getCardContent(), "", "");
								Intent intent = getTranspondIntent(article, article, 17, "text/outcard", false, -1);
								mContext.startActivity(intent);
							}
							break;
		
						default:
							break;
						}
				}
			};
		}
		
		bubbleContextMenu = BubbleContextMenu.showAtLocation(v, (int)(downPoint.x), (int)(downPoint.y), menuList, onClickListener);
		bubbleContextMenu.setOnDismissListener(new BubbleDismissListener());
		cancelSpanClick(v);
	}

	/**
	 * Blocks a fixed set of content types. Cloud files are blocked only in activity type 4, so for
	 * example "text/plain" gives true, and "application/cyfile" gives true everywhere except type
	 * 4.
	 */
	protected boolean isAllowTranspond(String contentType){
		return !"text/readburnobj".equals(contentType)
				&& !"text/ce".equals(contentType)
				&& !"text/email".equals(contentType)
				&& !"text/ceaudio".equals(contentType)
				&& !"text/multpictext".equals(contentType)
				&& !"text/viop".equals(contentType)
				&& !"text/voice".equals(contentType)
				&& !"text/video_online".equals(contentType)
				&& !"text/funce".equals(contentType)
				&& !"text/voipoutcard".equals(contentType)
				&& !"info/cysharefile".equals(contentType)
				&& !"info/oldsharefile".equals(contentType)
				&& !(mBaseActivity.mTypeOfActivity == 4 && "application/cyfile".equals(contentType));
	}

	/**
	 * At every call site the third argument is the cloud flag and the fourth the delivery state.
	 * The result is true only in a ConversationActivity with delivery state 0, send flag "0", a
	 * non-cloud record and a content type outside the list; for example "text/pic" passes and
	 * "text/voice" does not.
	 */
	private boolean isAllowSms(String contentType, String contentTypeExtra, boolean isNeedResend, int piccount){
		return (mBaseActivity instanceof ConversationActivity && piccount == 0)
				&& contentTypeExtra.equals("0")
				&& !isNeedResend
				&& !contentType.equals("text/readburnobj")
				&& !contentType.equals("text/voice")
				&& !contentType.equals("text/video_online")
				&& !contentType.equals("text/viop")
				&& !contentType.equals("text/multiplepic")
				&& !contentType.equals("text/voipoutcard")
				;
	}

	/**
	 * Same as the full form with piccount 0.
	 */
	protected Intent getTranspondIntent(String content, String formatContent, int contentType, String contentTypeExtra, boolean isSendStatusNg, long chatid){
		return getTranspondIntent(content, formatContent, contentType, contentTypeExtra, isSendStatusNg, chatid, 0);
	}

	/**
	 * Resolves what to forward, adds the shared extras and logs a trace per chat type. During a
	 * batch run the Intent has no target class, because it is only collected in batchForwardList.
	 */
	protected Intent getTranspondIntent(String content, String formatContent, int contentType, String contentTypeExtra, boolean isSendStatusNg, long chatid, int piccount){

		Intent intent;

		if (isBatchForward) {
			intent = new Intent();
		}else{
			intent = new Intent(mBaseActivity, SelectContactsExpandActivity.class);
		}

		// Null content in a cloud record is loaded from the cloud store by chatid. If no row is
		// found, the extra is set to null.
		if (content == null && isCloudRecord) {
			// cloud records keep their content in the local store
			Cursor cursor = null;
			try {
				cursor = mBaseActivity.getContentResolver().query(
						ProviderUris.cloudMessageUri,
						null,
						"_id = ?",
						new String[] { chatid + "" },
						null);

				if (cursor != null && cursor.moveToFirst()) {
					content = cursor.getString(cursor.getColumnIndex("content"));
					PrinofenLog.debug(TAG, "content is " + content);
				}
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);

		//网络图片
		}else if (content == null && !isCloudRecord && contentType != 25 && contentType != 26){
			ArrayList<CardMessage> cardMsgList = MessageObjectUtil.parseObjects(formatContent);
			String imageUrl = cardMsgList.get(0).getCardUrl();

			String resolvedUrl = ConfigReader.resolveUrl("CMC", imageUrl);

			// CMC images are taken as their strong thumbnail
			if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("CMC")) {
				resolvedUrl = resolvedUrl + "&thumb=thumb-strong";
			}

			content  = ImageDisplayer.getCachePath(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), resolvedUrl);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		}else{
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		}

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", contentType);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentTypeExtra);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
		intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", isSendStatusNg);
		// File types 25 and 26 also pass the content as the file path and flag the file as present
		// on the device.
		if (contentType == 25 || contentType == 26) {
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_IS_DEVICE_EXIST", true);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", content);
		}else if (contentType == 28) {
			// Contact-card forwards copy fields of the first parsed card into the send-opcard
			// extras. Nothing is added when parsing yields no card.
			ArrayList<CardMessage> cardList = MessageObjectUtil.parseObjects(formatContent);
			if (cardList != null && cardList.size() > 0) {
				CardMessage card = cardList.get(0);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", card.getCardFlag());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME", TextCodec.unescapeHtmlQuotes(card.getCardDesc()));
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY", card.getCardDate());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE", card.getForwardTitle());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI", card.getCardState());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY", card.getTargetUri());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT", card.getContent());
			}
		}
		// Audio or video resends of types 11 and 12 attach the first parsed card object as well.
		if (isSendStatusNg && (contentType == 11 || contentType == 12)) {
			ArrayList<CardMessage> cardList = MessageObjectUtil.parseObjects(formatContent);
			if (cardList != null && cardList.size() > 0) {
				CardMessage card = cardList.get(0);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", card);
			}
		}

		switch (mBaseActivity.mTypeOfActivity) {
			case 2:
				BehaviorTally.recordTrace(160030025);
				break;
			
			case 3:
				BehaviorTally.recordTrace(160030073);
				break;
				
			case 4:
				BehaviorTally.recordTrace(160030051);
				break;
			
			default:
				break;
		}
		return intent;
	}
	
	/**
	 * The warning text depends on whether the batch picked up a file. OK starts the prepared
	 * picker Intent.
	 */
	private void showBatchForwardDialog(final Intent intent){
		
		new AlertDialogF.AlertDialogBuilder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(isCantContainsFileContent ? mBaseActivity.getString(R.string.is_batch_forward_waring) : mBaseActivity.getString(R.string.is_batch_forward_contains_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBaseActivity.startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void showCantBatchForwardContainsFileDialog(final Intent intent){
		
		new AlertDialogF.AlertDialogBuilder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_can_batch_forward_contains_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBaseActivity.startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * A null Intent means nothing is forwardable. OK then posts code 5 instead of opening the
	 * picker.
	 */
	private void showContainsFileBatchForwardDialog(final Intent intent){
		
		new AlertDialogF.AlertDialogBuilder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_batch_forward_contains_group_file_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (intent == null) {
					mShowMoreViewHandler.sendEmptyMessage(5);
				}else{
					mBaseActivity.startActivity(intent);
				}
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Shown when nothing can be sent; OK posts code 5 to the handler.
	 */
	private void showCantBatchForwardDialog(){
		
		new AlertDialogF.AlertDialogBuilder(mBaseActivity)
		.setTitle(R.string.public_dialog_title)
		.setMessage(mBaseActivity.getString(R.string.is_cant_batch_forward_waring))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mShowMoreViewHandler.sendEmptyMessage(5);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Collects one Intent per ticked id and then picks a dialog. If every selection is blocked,
	 * the user only gets a warning. With a partial block or held-back mixed messages, a warning is
	 * shown first. Batches containing files get the file dialog, and all-clear batches open the
	 * picker directly. For example, 3 ticks giving one text, one collected type 25 file and one
	 * held-back mixed message show the plain batch warning.
	 */
	public void batchForwardMessage(){
		
		final Intent intent = new Intent(mBaseActivity, SelectContactsExpandActivity.class);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
		
		// While true, getTranspondIntent builds bare Intents for the list instead of picker
		// Intents; it is set back to false once collection ends.
		isBatchForward = true;
		
		int selectCount = mCheckBoxSelectedList.size();
		if (mCheckBoxSelectedList != null && selectCount > 0) {
			// The lists and both flags are reset only when something is selected. With an empty
			// selection, the final branch shows the cannot-forward dialog.
			batchForwardList.clear();
			cantBatchForward.clear();
			dynamicPicList.clear();
			isCantContainsFileContent = true;
			isCantContainsGroupFileContent = true;
			for (int i = 0; i < selectCount; i++) {
				addBatchForwardMessage(mCheckBoxSelectedList.get(i));
			}
		}
		
		isBatchForward = false;
		
		intent.putExtra("batch_forward_message", (Serializable)batchForwardList);
		
		int count = cantBatchForward.size();
		if (count > 0) {
			// Every selected message was blocked. The group-file dialog gets no Intent, so its OK
			// posts code 5.
			if(count > 0 && selectCount > 0 && count == selectCount){
				if (!isCantContainsGroupFileContent) {
					showContainsFileBatchForwardDialog(null);
				}else{
					showCantBatchForwardDialog();
				}
			}else{
				if (!isCantContainsGroupFileContent) {
					showContainsFileBatchForwardDialog(intent);
				}else{
					showBatchForwardDialog(intent);
				}
			}
			
		}else{
			// Something was collected, and not every selection was a held-back mixed message.
			if(batchForwardList.size() > 0 && dynamicPicList.size() != selectCount){
				if (dynamicPicList.size() > 0) {
					showBatchForwardDialog(intent);
				}else{
					if (!isCantContainsFileContent) {
						if(batchForwardList.size() == 1){
							showCantBatchForwardContainsFileDialog(intent);
							// The dialog starts this same Intent only when OK is pressed, so the
							// extra added after it opens is still sent.
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 25);
						}else{
							showCantBatchForwardContainsFileDialog(intent);
						}
					}else{
						mBaseActivity.startActivity(intent);
					}
				}
			}else{
				showCantBatchForwardDialog();
			}
		}
		
		
	}

	/**
	 * 添加批量转发信息
	 * @param messageId 消息id
	 */
	private boolean addBatchForwardMessage(long messageId)
	{
        // When the view URI is not set, nothing is collected for this id.
        if (StoreUris.messageViewUri == null)
        {
            return true;
        }
        Cursor cursor = null;
        try
        {
            cursor = mBaseActivity.getContentResolver().query(StoreUris.messageUri, null, "_id= " + messageId, null, null);
            while (cursor != null && cursor.moveToNext())
            {
            	String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
                String sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
                int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String msgContent = FontManager.removeFont(content, FontManager.FONT_PATTERN);
                String msgMD5Id = cursor.getString(cursor.getColumnIndex("message_md5_id"));
                String formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
                // Type 21 rows forward their first card as an out-card, and the loop moves to the
                // next row.
                if (messageType == 21)
                {
                    CardMessage cardMessage = MessageObjectUtil.parseMessageObjects(formatContent).get(0);
                    if (cardMessage != null)
                    {
                        String outCardContent = MessageObjectUtil.buildMessageObject("OUT_CARD", cardMessage.getName(),
                        		cardMessage.getId(), cardMessage.getDetail(), "公众好友", cardMessage.getText(), "",
                                "");
                        Intent intent = getTranspondIntent(outCardContent, 
                        		outCardContent, 17, "text/outcard",
                        		false, -1L);
                        batchForwardList.add(intent);
                    }
                    continue;
                }
                // Same text test as the long-press menu, except that an MD5 id here takes the
                // place of extraContent.
                if ((messageType == 1 || messageType == 6 || messageType == 35)
                        && ("text/plain".equals(contentType) || "text/sms".equals(contentType) || "text/html-fragment".equals(contentType) || "info/newemail".equals(contentType))
                        && TextUtils.isEmpty(msgMD5Id))
                {
                    if (TextUtils.isEmpty(formatContent))
                    {
                        formatContent = content;
                    }
                    // Type 35 becomes plain text of type 1 wrapped in a bare font tag, as in the
                    // single-message forward.
                    if (messageType == 35)
                    {
                        msgContent = MessageObjectUtil.parseMessageObjects(formatContent).get(0).getText();
                        formatContent = "<font>" + msgContent + "</font>";
                        content = formatContent;
                        messageType = 1;
                        contentType = "text/plain";
                    }
                    Intent intent = getTranspondIntent(content, formatContent
                    		, messageType, contentType, false, messageId);
                    // Same precedence as in onLongClick: type 1, or type 23 when the content
                    // supports fonts.
                    if (messageType == 1 
                    		|| messageType == 23 && FontManager.isFontSupported(content))
                    {
                        String zhContent = FontManager.setFont(FontManager.getFont(
                        		UserShareStore.getInt("conversation_fonts", 0)), msgContent);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", zhContent);
                        
                        String formatStr  = FontManager.removeFont(formatContent, FontManager.FONT_PATTERN);
                        String enContent = FontManager.setFont(FontManager.getFont(
                        		UserShareStore.getInt("conversation_fonts", 0)), formatStr);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", enContent);
                        
                    }
                    batchForwardList.add(intent);
                }
                else if ("text/pic".equals(contentType))
                {
                    // True only for outgoing pictures with send status 2 or 3.
                    boolean hasFile = "0".equals(sendFlag) 
                        && (3 == sendStatus || 2 == sendStatus);
                    
                    Intent intent = getTranspondIntent(content, formatContent, 
                    		messageType, contentType, hasFile, messageId);
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", content);
                    batchForwardList.add(intent);
                }
                else if ("text/mixpictext".equals(contentType))
                {
                    ArrayList<MsgSpliter.SpliteMsg> msgList;
                    boolean canContain = false;
                    // Mixed messages are split from formatContent here, while the long-press menu
                    // splits data.content.
                    if (!TextUtils.isEmpty(formatContent))
                    {
                        msgList = MsgSpliter.spliteMessage(formatContent, mContext);
                        if (msgList != null && msgList.size() > 0)
                        {
                            for (MsgSpliter.SpliteMsg msg : msgList)
                            {
                                if (msg.isPicture)
                                {
                                    continue;
                                }
                                else if (!TextUtils.isEmpty(msg.MD5id))
                                {
                                    canContain = true;
                                }
                            }
                        }
                    }
                    if (!canContain)
                    {
                        boolean hasFile = "0".equals(sendFlag)
                            && (3 == sendStatus || 2 == sendStatus);
                        Intent intent = getTranspondIntent(content, formatContent, messageType, contentType, hasFile, messageId);
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", content);
                        batchForwardList.add(intent);
                    }
                    else
                    {
                        // Mixed messages with an MD5 part are held back, once per id, instead of
                        // forwarded.
                        if (!dynamicPicList.contains(messageId))
                        {
                            dynamicPicList.add(messageId);
                        }
                    }
                }
                else if (isAllowTranspond(contentType))
                {
                    boolean hasFile = "0".equals(sendFlag) 
                        && (3 == sendStatus || 2 == sendStatus)
                        && (messageType == 11 
                        || messageType == 12 
                        || messageType == 25
                        || messageType == 26);
                    //转义xml中的&
                    if ((messageType == 25 || messageType == 26))
                    {
                        formatContent = formatContent.replaceAll("&", "&amp;");
                        isCantContainsFileContent = false;
                    }

                    Intent intent = getTranspondIntent(content, formatContent, messageType, contentType, hasFile, messageId);
                    batchForwardList.add(intent);
                    // For cloud records, the loop stops after the first forwardable row.
                    if(isCloudRecord)//云盘转发到此结束
                    {
                    	break;
                    }
                    
                }
                else
                {
                    // Blocked files of types 25 and 26 in activity type 4 switch the result to the
                    // group-file dialog.
                    if (mBaseActivity.mTypeOfActivity == 4 && (messageType == 25 || messageType == 26))
                    {
                        isCantContainsGroupFileContent=false;
                    }
                    if (!cantBatchForward.contains(messageId))
                    {
                        cantBatchForward.add(messageId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (!cantBatchForward.contains(messageId))
            {
                cantBatchForward.add(messageId);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
	}

	/**
	 * Builds a card from the audio table row whose content equals the given text. Missing rows
	 * leave empty names and zero sizes, and exceptions are ignored, returning whatever was already
	 * set.
	 */
	private CardMessage getAudioOrVideoMessageObject(String content)
    {
        Cursor mCursor = null;
        CardMessage cardMessage = new CardMessage();
        cardMessage.setContent(content);
        try
        {
            mCursor = mContext.getContentResolver().query(StoreUris.audiosMessageUri, null, "content=?",
                    new String[] { content }, null);
            String fileName = "";
            String fileId = "";
            Long fileSize = 0L;
            long fileTime = 0L;
            int fileBitrate = 0;
            if (mCursor != null && mCursor.moveToFirst())
            {
                fileName = mCursor.getString(mCursor.getColumnIndex("file_name"));
                fileId = mCursor.getString(mCursor.getColumnIndex("file_id"));
                fileSize = mCursor.getLong(mCursor.getColumnIndex("file_size"));
                fileTime = mCursor.getLong(mCursor.getColumnIndex("file_time"));
                fileBitrate = mCursor.getInt(mCursor.getColumnIndex("file_bitrate"));
            }
            cardMessage.setName(fileName);
            cardMessage.setSize(fileSize + "");
            cardMessage.setId(fileId);
            cardMessage.setTime(fileTime + "");
            cardMessage.setBitrate(fileBitrate + "");
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }
        return cardMessage;
    }
	
	/**
     * 添加到彩云
     * 
     * @param messageId
     */
    public void addToCaiyun(long messageId)
    {
    	// Logs the trace for the chat type, plus a cloud trace for cloud records, then checks for
    	// an earlier save and saves, all on the calling thread.
    	switch(mBaseActivity.mTypeOfActivity)
    	{
    	case 2:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080064);
    	    }
    	    BehaviorTally.recordTrace(160030028);
    		break;
    	case 3:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080079);
    	    }
    	    BehaviorTally.recordTrace(160030076);
    		break;
    	case 4:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080073);
    	    }
    	    BehaviorTally.recordTrace(160030054);
    		break;
    	}
    	final boolean existMsg = isMsgExisted(messageId);
        addToCaiyunInBackground(messageId, existMsg);
    }
    
    /**
     * 检查消息是否存在彩云空间
     * 
     * @param messageId
     * @return
     */
    private boolean isMsgExisted(long messageId)
    {
        String msgId = null;
        Cursor cursor = null;
        try
        {
            cursor = mBaseActivity.getContentResolver().query(StoreUris.messageUri,
                    new String[] { "msg_id" }, "_id= " + messageId, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (msgId != null)
        {
            Cursor mCursor = null;
            try
            {
                mCursor = mBaseActivity.getContentResolver()
                        .query(StoreUris.caiyunMsgUri, null, "msg_oid = ? ", new String[] { msgId }, null);
                if (mCursor != null && mCursor.moveToFirst())
                {
                    String msg_oid = mCursor.getString(mCursor.getColumnIndex("msg_oid"));
                    if (msg_oid != null)
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (mCursor != null)
                {
                    mCursor.close();
                }
            }
        }
        return false;
    }

    // Saves a chat message into the Caiyun favourites: reads the message and its sender,
    // builds the record (writing long text to a file when needed), inserts it and then
    // sends the add-to-Caiyun action. An already saved message only gets its date refreshed.
    private void addToCaiyunInBackground(final long conversationId, final boolean isExist) {
        Cursor cursor = null;
        Cursor userCursor = null;
        Cursor userCursor2 = null;
        Cursor userCursor3 = null;
        Cursor userCursor4 = null;
        Cursor userCursor5 = null;
        PrinofenLog.debug("leo", " 是否在彩云中收藏过 isExist " + isExist);
        try {
            // Cloud records read from the cloud table, others from the message view. In both cases
            // the row is selected by _id.
            if (isCloudRecord) {
                cursor = mBaseActivity.getContentResolver().query(ProviderUris.cloudMessageUri, null,
                        "_id= " + conversationId, null, null);
            } else {
                cursor = mBaseActivity.getContentResolver().query(ProviderUris.messageViewUri,
                        null, "_id= " + conversationId, null, null);
            }
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            String msgContent = cursor.getString(cursor.getColumnIndex("content"));
            final String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
            // Without content or msg_id there is nothing to save, and the finally block closes the
            // cursor.
            if (msgContent == null || msgId == null) {
                return;
            }
            // An existing save only refreshes its date, resets caiyun_flag to 0 and sends the add
            // action again.
            if (isExist) {
                if (isShowAddCaiyunSuccess) {
                    CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                    isShowAddCaiyunSuccess = false;
                }
                ContentValues values = new ContentValues();
                values.put("caiyun_create_date",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                values.put("caiyun_flag", 0);
                mBaseActivity.getContentResolver().update(ProviderUris.caiyunMsgUri, values, "msg_oid=?",
                        new String[]{msgId});
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
                return;
            }

            ContentResolver resolver = mBaseActivity.getContentResolver();
            ContentValues values = new ContentValues();

            userCursor = mBaseActivity.getContentResolver().query(
                    ProviderUris.userUri, new String[]{"mobile_no"},
                    "_id=? ",
                    new String[]{String.valueOf(Account2.getUserId())}, null);
            String userId = "";
            // Stores the mobile number of the signed-in user's row as the record's user id.
            if (userCursor != null && userCursor.moveToFirst()) {
                userId = userCursor.getString(userCursor.getColumnIndex("mobile_no"));
            }
            if (userCursor != null && !userCursor.isClosed()) {
                userCursor.close();
                userCursor = null;
            }
            String sip = cursor.getString(cursor.getColumnIndex("target"));
            String formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
            String senderUri = cursor.getString(cursor.getColumnIndex("receive_user_url"));
            final int belongType = cursor.getInt(cursor.getColumnIndex("ower_id"));
            int sendFlag = cursor.getInt(cursor.getColumnIndex("send_flag"));
            long messageTimeStamp = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
            final int messageCategory = cursor.getInt(cursor.getColumnIndex("message_category"));
            int saveType = cursor.getInt(cursor.getColumnIndex("message_type"));
            long messageSize = cursor.getLong(cursor.getColumnIndex("size"));
            String url = "";
            if (isCloudRecord) {
                url = cursor.getString(cursor.getColumnIndex("url"));
            } else {
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            int msgSubType = 0;
            // Font markup is removed, and null content becomes "", before the length checks.
            msgContent = formatContentFromFont(msgContent);
            // Types 6 and 1 become text subtypes: 101 for category 1, which also clears the sender
            // URI, or 102 otherwise. Other types become 111 or 112 by the same rule. Type 6 is
            // also stored as type 1, with its plain content as the formatted text.
            if (saveType == 6) {
                if (messageCategory == 1) {
                    formatContent = msgContent;
                    saveType = 1;
                    msgSubType = 101;
                    senderUri = null;
                } else {
                    formatContent = msgContent;
                    saveType = 1;
                    msgSubType = 102;
                }
            } else if (saveType == 1) {
                if (messageCategory == 1) {
                    msgSubType = 101;
                    senderUri = null;
                } else {
                    msgSubType = 102;
                }
            } else {
                if (messageCategory == 1) {
                    msgSubType = 111;
                    senderUri = null;
                } else {
                    msgSubType = 112;
                }
            }
            String content_type = cursor.getString(cursor.getColumnIndex("content_type"));
            int content_type_caiyun = 0;
            // html-fragment maps to 3 and object to 4; plain, SMS and anything else map to 0.
            if (content_type.equals("text/plain")) {
                content_type_caiyun = 0;
            } else if (content_type.equals("text/html-fragment")) {
                content_type_caiyun = 3;
            } else if (content_type.equals("text/object")) {
                content_type_caiyun = 4;
            } else if (content_type.equals("text/sms")) {
                content_type_caiyun = 0;
            } else {
                content_type_caiyun = 0;
            }
            long sendSortKey = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
            String nickName = cursor.getString(cursor.getColumnIndex("sender_nick_name"));
            // A missing nickname or sender URI is filled from the user's own row for outgoing
            // messages (flag 0), or from the peer's contact row otherwise. The message's
            // receive_user_url is the last fallback.
            if (nickName == null || nickName.equals("") || senderUri == null) {
                if (sendFlag == Integer.parseInt("0")) {
                    userCursor2 = mBaseActivity.getContentResolver().query(
                            ProviderUris.userUri, new String[]{"nick_name", "uri"},
                            "_id=? ",
                            new String[]{String.valueOf(Account2.getUserId())}, null);
                    if (userCursor2 != null && userCursor2.moveToFirst()) {
                        nickName = userCursor2.getString(userCursor2.getColumnIndex("nick_name"));
                        senderUri = userCursor2.getString(userCursor2.getColumnIndex("uri"));
                    }
                    if (userCursor2 != null && !userCursor2.isClosed()) {
                        userCursor2.close();
                        userCursor = null;
                        userCursor2 = null;
                    }
                } else {
                    userCursor3 = mBaseActivity.getContentResolver().query(
                            ProviderUris.contactUri, new String[]{"nick_name",
                                    "uri"}, "user_id=? ",
                            new String[]{sip}, null);
                    if (userCursor3 != null && userCursor3.moveToFirst()) {
                        nickName = userCursor3.getString(userCursor3.getColumnIndex("nick_name"));
                        if (senderUri == null) {
                            senderUri = userCursor3.getString(userCursor3
                                    .getColumnIndex("uri"));
                        }
                    }
                    if (userCursor3 != null && !userCursor3.isClosed()) {
                        userCursor3.close();
                        userCursor = null;
                        userCursor2 = null;
                        userCursor3 = null;
                    }
                }
                if (senderUri == null) {
                    senderUri = cursor.getString(cursor.getColumnIndex("receive_user_url"));
                }
            }
            // The stored target becomes the peer's URI for outgoing messages and the user's own
            // URI for incoming ones.
            if (sendFlag == Integer.parseInt("0")) {
                userCursor4 = mBaseActivity.getContentResolver().query(ProviderUris.contactUri,
                        new String[]{"uri"}, "user_id=? ",
                        new String[]{sip}, null);
                if (userCursor4 != null && userCursor4.moveToFirst()) {
                    sip = userCursor4.getString(userCursor4.getColumnIndex("uri"));
                }
                if (userCursor4 != null && !userCursor4.isClosed()) {
                    userCursor4.close();
                    userCursor = null;
                    userCursor2 = null;
                    userCursor3 = null;
                    userCursor4 = null;
                }
            } else {
                userCursor5 = mBaseActivity.getContentResolver().query(ProviderUris.userUri,
                        new String[]{"uri"}, "_id=? ",
                        new String[]{String.valueOf(Account2.getUserId())}, null);
                if (userCursor5 != null && userCursor5.moveToFirst()) {
                    sip = userCursor5.getString(userCursor5.getColumnIndex("uri"));
                }
                if (userCursor5 != null && !userCursor5.isClosed()) {
                    userCursor5.close();
                    userCursor = null;
                    userCursor2 = null;
                    userCursor3 = null;
                    userCursor4 = null;
                    userCursor5 = null;
                }
            }
            // The stored send flag is shifted by one: 0 becomes 1 and 1 becomes 2.
            sendFlag = sendFlag + 1;
            String ext_info = "nickName" + ":" + nickName;
            int messagetype = 1;
            if (saveType == 6) {
                messagetype = 0;
            }
            String message_md5_id = cursor.getString(cursor.getColumnIndex("message_md5_id"));
            // The main cursor is closed here and nulled, so the finally block does not close it
            // twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }

            String first_text = "";
            String second_text = "";
            String textFilePath = "";
            String longTextStr = "";
            if (msgSubType == 101 || msgSubType == 102) {
                // Branches on the encoded byte length. 2400 ASCII characters is 2400 bytes and
                // stays whole. 1000 Chinese characters is about 3000 bytes, so it is split into
                // two 500-character halves. Exactly 2500 or 5000 bytes, larger texts and empty
                // text all fall into the file branch.
                int textSize = msgContent.toString().getBytes().length;
                int twoKSize = msgContent.length() / 2;
                if (0 < textSize && textSize < 2500) {
                    PrinofenLog.debug("kq", "文本小于4k：");
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                } else if (textSize > 2500 && textSize < 5000) {
                    PrinofenLog.debug("kq", "文本超过了4k：");
                    // The first half goes into content and the second half into text_content
                    // further down.
                    first_text = msgContent.substring(0, twoKSize).toString();
                    second_text = msgContent.substring(twoKSize, msgContent.length()).toString();
                    PrinofenLog.debug("kq",
                            "文本超过了4k：" + "first_text" + first_text + "second_text" + second_text);
                    msgContent = first_text;
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                } else {
                    // Too long for the record itself: the full text goes into a file
                    msgSubType = 107;
                    PrinofenLog.debug("kq", "文本超过了8k：");
                    String twoKText = PrinofenConfig.getPublicDir(PrinofenConfig.caiyunTextDir).getAbsolutePath()
                            + File.separator;
                    String date = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
                    // The file name is the current time to the second plus the message id, hashed
                    // with MD5.
                    String textFileName = Md5Util.computeStringMd5(date + msgId) + ".txt";
                    // The file lives in the Caiyun text directory under an MD5-based name; the
                    // full text is kept aside for the write below.
                    textFilePath = twoKText + textFileName;
                    longTextStr = msgContent;
                    // content holds only a shortened copy; the full text goes to the file.
                    msgContent = NetworkUtil.truncate(NetworkUtil.truncate(msgContent, 5000), 2500);
                    if (isShowAddCaiyunSuccess) {
                        CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                        isShowAddCaiyunSuccess = false;
                    }
                }
            } else {
                // 处理收藏的消息为图片时的消息
                PrinofenLog.debug("kq", "收藏图片content： " + msgContent);
                // Pictures with no stored path point to the message image cache file named by the
                // MD5 of the normalized URL.
                if (TextUtils.isEmpty(msgContent)) {
                    String filepath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath() + File.separator;
                    String messageImgName = Md5Util.computeStringMd5(NetworkUtil.normalizeUrl(url));
                    msgContent = filepath + messageImgName;
                }
                if (isShowAddCaiyunSuccess) {
                    CaiyunFavoriteListActivity.showCaiyunToast(mBaseActivity, R.string.caiyun_favorite_list_success);
                    isShowAddCaiyunSuccess = false;
                }
            }
            values.put("msg_oid", msgId);
            values.put("caiyun_user_id", userId);
            values.put("target", sip);
            values.put("receive_user_url", senderUri);
            values.put("message_type", messagetype);
            values.put("send_flag", sendFlag);
            values.put("message_sub_type", msgSubType);
            values.put("caiyun_create_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            values.put("create_date",
                    GetCaiyunInfo.transDateFormat3(messageTimeStamp));
            values.put("save_type", "10");
            values.put("content", msgContent);

            // text_content holds the second half for text, the file path for long text, and the
            // URL for other media.
            if (msgSubType == 101 || msgSubType == 102) {
                values.put("text_content", second_text);
            } else if (msgSubType == 107) {
                values.put("text_content", textFilePath);
            } else if (msgSubType == 111
                    || msgSubType == 112) {
                values.put("text_content", url);
            }

            values.put("content_type", content_type_caiyun);
            values.put("caiyun_flag", 0);
            values.put("ext_info", ext_info);
            // Text subtypes keep the formatted content; other media store the message size as a
            // string in that column.
            if (msgSubType == 101 || msgSubType == 102 || msgSubType == 107) {
                values.put("formated_content", formatContent);
            } else {
                values.put("formated_content", String.valueOf(messageSize));
            }
            values.put("receive_user_url", senderUri);
            values.put("ower_id", belongType);
            values.put("send_sort_key", sendSortKey);
            values.put("sender_nick_name", nickName);
            values.put("message_category", messageCategory);
            values.put("message_md5_id", message_md5_id);
            values.put("msg_conversation_id", String.valueOf(conversationId));
            resolver.insert(ProviderUris.caiyunMsgUri, values);
            // Long text sends the add action only after the file is written on a separate thread.
            // Everything else sends it right after the insert.
            if (msgSubType == 107) {
                writeCaiyunIMToFile(new File(textFilePath), longTextStr, msgId, conversationId);
            } else {
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (userCursor != null) userCursor.close();
            if (userCursor2 != null) userCursor2.close();
            if (userCursor3 != null) userCursor3.close();
            if (userCursor4 != null) userCursor4.close();
            if (userCursor5 != null) userCursor5.close();
        }
    }

    /**
     * 在线程中把Im内容写入文件，并通知加入彩云
     *
     * @param file
     * @param content
     * @param msgId
     * @param conversationId
     */
    private void writeCaiyunIMToFile(final File file, final String content, final String msgId, final long conversationId) {
        // Writes on a new thread and sends the add action only after the write returns, so the
        // handler never sees a missing file.
        new Thread() {
            @Override
            public void run() {
                cn.com.prinofen.text.FileUtils2.writeToFile(file, content);
                Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
                intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                        String.valueOf(conversationId));
                mBaseActivity.sendAction(intent);
                super.run();
            }
        }

                .start();

    }

    /**
     * 获取显示在界面上的样式内容
     */
    private String formatContentFromFont(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else if (content.contains(FontManager.fontCloseTag)) {
            content = FontManager.stripFontTags(content,
                    FontManager.fontCloseTag);
        }
        return content;
    }

    /**
     * 判断是否是移动或者香港移动，移动号码
     *
     * @return
     */
    protected boolean isMobileNumber() {
        Cursor c = null;
        boolean result = false;
        String phoneNum = "";
        String carrier = "";
        try {
            c = mBaseActivity.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[]{"mobile_no", "carrier"},
                    "_id=? ",
                    new String[]{String.valueOf(Account2
                            .getUserId())}, null);
            if (c != null && c.moveToNext()) {
                phoneNum = c.getString(c
                        .getColumnIndex("mobile_no"));
                carrier = c.getString(c
                        .getColumnIndex("carrier"));
            }
        } catch (Exception e) {
            // 查询失败时沿用已取得的值
        } finally {
            if (c != null)
                c.close();
        }

        if (phoneNum == null) {
            PrinofenLog.log("BaseConversationAdapter", "phoneNum == null");
            return false;
        }

        /*手机号分段配置*/
        String dist = ConfigReader.getConfig(mBaseActivity,
                Account2.getLoginName(),
                "mobile-no-dist", null);
        if (TextUtils.isEmpty(dist)) {
            if (!TextUtils.isEmpty(carrier)) {
                /*有运营商数据时按运营商判断*/
                boolean isChinaMobileNumber = carrier.equals("CMCC") ||
                        carrier.equals("CMHK") ||
                        carrier.equals("VCMCC");
                return isChinaMobileNumber;
            }
        }
        if (phoneNum != null
                && phoneNum.length() > 0
                && (MobileNumberChecker.isAnyMobileNumber(mBaseActivity,
                Long.parseLong(phoneNum)) || MobileNumberChecker
                .isVirtualMobileNumber(mBaseActivity,
                        Long.parseLong(phoneNum))))
            result = true;
        return result;
    }


    // =============================================删除会话消息begin=============================================//
    // =============================================删除会话消息begin=============================================//

    /**
     * 删除消息
     */
    public void deleteMessage(long messageId, String msgId, String cmdId) {
        // Logs a trace per chat type. Cloud records also send a roaming delete action, with the
        // target parsed as an integer peer id and the remote id from getRmsId, before the local
        // row is removed.
        switch (mBaseActivity.mTypeOfActivity) {
            case 2: // 单聊
                BehaviorTally.recordTrace(160030026);
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030074);
                break;
            case 4: // 大企业群组
                BehaviorTally.recordTrace(160030052);
                break;
            default:
                break;
        }
        Uri uri = ProviderUris.messageUri;

        if (isCloudRecord) {
            // 网络彩云的会话，要区分开处理
            uri = ProviderUris.cloudMessageUri;
            Intent intent = new Intent(
                    "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
            intent.putExtra("msgType", 0);
            intent.putExtra("peerId", Integer.valueOf(mBaseActivity.getTarget()));
            intent.putExtra("msgID", getRmsId(messageId + ""));
            mBaseActivity.sendAction(intent);
        }
        if (uri != null) {

            if (mBaseActivity.getContentResolver().delete(
                    ContentUris.withAppendedId(uri, messageId), null, null) > 0) {
                // Keeps the highest id deleted so far. Deleting 40 and then 35 leaves 40, which
                // later triggers the recent-conversation refresh.
                if (messageId > mDelOldId)
                    mDelOldId = messageId;
            }

        }
    }

    /**
     * Reads msg_rms_id of the cloud row whose id is appended to the URI. It returns "" when there
     * is no row or the query fails.
     */
    public String getRmsId(String id) {
        Cursor cursor = null;
        String rmsId = "";
        try {
            cursor = mBaseActivity.getContentResolver().query(
                    Uri.withAppendedPath(ProviderUris.cloudMessageUri, id),
                    null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                rmsId = cursor.getString(cursor.getColumnIndex("msg_rms_id"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return rmsId;
    }

    /**
     * Dispatches by chat type. Every branch asks for confirmation in a dialog before deleting.
     */
    public void deleteAllMessage() {
        if (mBaseActivity.mTypeOfActivity != 1) {
        }
        switch (mBaseActivity.mTypeOfActivity) {
            case 1: // 飞信提醒
                deleteBulkSMSAllMessage();
                break;
            case 2: // 单聊
                BehaviorTally.recordTrace(160030027);
                deleteConversationAllMessage();
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030075);
                deleteDiscussgroupAllMessage();
                break;
            case 4:// 大企业群组
                BehaviorTally.recordTrace(160030053);
                deletePgGroupAllMessage();
                break;
            case 5:// 公众平台
                deletePublicFriendAllMessage();
                break;
            case 6:// 我的设备
                deleteMyDeviceAllMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 删除我的设备的记录
     */
    private void deleteMyDeviceAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_device_record_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        dialog.dismiss();
                        ContentResolver contentResolver = mBaseActivity.getContentResolver();
                        // Rich-text rows go first because their subquery selects ids from the
                        // message table, which must still hold those rows.
                        contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                        contentResolver.delete(ProviderUris.messageUri,
                                "ower_id =? and target = ? ", new String[]{""
                                        + mBaseActivity.getUserId(-1), peerfetionNum});
                        contentResolver.delete(ProviderUris.recentConversationUri,
                                "ower_id =? and target = ?", new String[]{""
                                        + mBaseActivity.getUserId(-1), peerfetionNum});
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除公众平台
     */
    private void deletePublicFriendAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_public_platform_contact_clear_history_not_accept)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        dialog.dismiss();
                        // Cloud records delete only the cloud rows of this owner and target.
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), peerfetionNum});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除群发短信的所有消息
     */
    private void deleteBulkSMSAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_bulksms_clean_info)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming clears the whole bulk-SMS table, with no selection.
                        mBaseActivity.getContentResolver().delete(
                                ProviderUris.newBulkSmsMessageUri, null, null);
                    }

                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 删除大企业群组会话聊天记录
     */
    private void deletePgGroupAllMessage() {
        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.textview_pgroup_info_record_clear_ask)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        String target = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), target});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), target});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), target});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 删除讨论组会话的会话记录
     */
    private void deleteDiscussgroupAllMessage() {

        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_discuss_dialog_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String target = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        } else {
                            // The discussion-group path deletes messages and the recent row but no
                            // rich-text rows.
                            mBaseActivity
                                    .getContentResolver()
                                    .delete(ProviderUris.messageUri,
                                            "ower_id =? and target=?",
                                            new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                            mBaseActivity
                                    .getContentResolver()
                                    .delete(ProviderUris.recentConversationUri,
                                            "ower_id =? and target=?",
                                            new String[]{""
                                                    + mBaseActivity.getUserId(-1), target});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();

    }

    /**
     * 删除会话聊天记录
     */
    private void deleteConversationAllMessage() {

        new AlertDialogF.AlertDialogBuilder(mBaseActivity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(R.string.activity_delete_record_dialog_body_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String peerfetionNum = mBaseActivity.getTarget();
                        if (isCloudRecord) {
                            mBaseActivity.getContentResolver()
                                    .delete(ProviderUris.cloudMessageUri,
                                            "ower_id =? and target = ? ", new String[]{""
                                                    + mBaseActivity.getUserId(-1), peerfetionNum});
                        } else {
                            ContentResolver contentResolver = mBaseActivity.getContentResolver();
                            contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                                    new String[]{"" + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.messageUri,
                                    "ower_id =? and target = ? ", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                            contentResolver.delete(ProviderUris.recentConversationUri,
                                    "ower_id =? and target = ?", new String[]{""
                                            + mBaseActivity.getUserId(-1), peerfetionNum});
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
    // =============================================删除会话消息end=============================================//
    // =============================================删除会话消息end=============================================//

    // =============================================批量删除会话消息begin=============================================//
    // =============================================批量删除会话消息begin=============================================//

    /**
     * 批量删除记录
     * 不判断返回值，直接删除相对应的uri下所有相关的
     */
    public void moreDeleteAllMessage() {
        // Same dispatch as deleteAllMessage, but deletes at once without a dialog.
        if (mBaseActivity.mTypeOfActivity != 1) {
        }
        switch (mBaseActivity.mTypeOfActivity) {
            case 1: // 飞信提醒
                moreDleteBulkSMSAllMessage();
                break;
            case 2: // 单聊
                BehaviorTally.recordTrace(160030027);
                moreDeleteConversationAllMessage();
                break;
            case 3: // 讨论组
                BehaviorTally.recordTrace(160030075);
                moreDeleteDiscussgroupAllMessage();
                break;
            case 4:// 大企业群组
                BehaviorTally.recordTrace(160030053);
                moreDeletePgGroupAllMessage();
                break;
            case 5:// 公众平台
                moreDeletePublicFriendAllMessage();
                break;
            case 6:// 我的设备
                moreDeleteMyDeviceAllMessage();
                break;
            default:
                break;
        }

    }

    /**
     * 批量删除我的设备的所有记录
     */
    private void moreDeleteMyDeviceAllMessage() {

        String target = mBaseActivity.getTarget();
        ContentResolver contentResolver = mBaseActivity.getContentResolver();
        contentResolver.delete(ProviderUris.richTextMessageUri, "conversation_id in (select _id from message where ower_id = ? and target = ?) ",
                new String[]{"" + mBaseActivity.getUserId(-1), target});
        contentResolver.delete(ProviderUris.messageUri,
                "ower_id =? and target = ? ", new String[]{""
                        + mBaseActivity.getUserId(-1), target});
        contentResolver.delete(ProviderUris.recentConversationUri,
                "ower_id =? and target = ?", new String[]{""
                        + mBaseActivity.getUserId(-1), target});
    }
    
    private void moreDleteBulkSMSAllMessage(){
    	// For type 1, the batch delete removes this target's rows from three tables. The confirm
    	// path instead clears the whole bulk table.
    	final String target = mBaseActivity.getTarget();
    	
    	final ContentResolver cr =  mBaseActivity.getContentResolver();
    	// The user id is built into the subquery text, while the target is bound as a parameter.
    	cr.delete(ProviderUris.CONVERSATION_DATA_URI, "conversation_id in (select _id from "
				+ "message"
				+ " where ower_id = "+ mBaseActivity.getUserId(-1) +" and target = ?) ", new String[] { target });
		
    	cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
				new String[] { "" + mBaseActivity.getUserId(-1), target });

    	cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
				new String[] { "" + mBaseActivity.getUserId(-1), target });
    }
    
    /**
     * 删除消息：公共帐号
     */
    private void moreDeletePublicFriendAllMessage() {
        
        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ",
					new String[] { target });
		
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
    }
    
    private void moreDeleteBulkSMSAllMessage(){
    	final ContentResolver cr =  mBaseActivity.getContentResolver();
    	cr.delete(ProviderUris.BULK_SMS_URI,null,null);
    }
    
    /**
     * 删除消息：pg群
     */
    private void moreDeletePgGroupAllMessage(){
        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ", new String[] { target });
	
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
    }
    
    /**
	 * 删除消息：飞信群删除群所有消息
	 */
    private void moreDeleteDiscussgroupAllMessage() {
		
		final String target = mBaseActivity.getTarget();
		if (isCloudRecord) {
		    mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
		            "ower_id =? and target = ? ",
		            new String[] { "" + mBaseActivity.getUserId(-1), target });
		} else {
		    mBaseActivity.getContentResolver().delete(ProviderUris.MESSAGE_URI, "ower_id =? and target=?",
	                new String[] { "" + mBaseActivity.getUserId(-1), target });
	        mBaseActivity.getContentResolver().delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target=?",
	                new String[] { "" + mBaseActivity.getUserId(-1), target });
		}
	}
	
    /**
     * 删除消息：点对点
     */
	private void moreDeleteConversationAllMessage() {

        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ", new String[] { target });
			
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
	}
	
	/**
	 * 更新联系人视图最后一条消息
	 * 
	 * @param bPauseFlag
	 *            没有待删除的记录时是否仍然更新
	 * @param subscribeType
	 *            订阅类型，为"6"时总是更新
	 */
	public void pauseDelUpdateRecentConversation(boolean bPauseFlag, String subscribeType) {
		// Runs only when a message was deleted, the subscribe type is "6", or bPauseFlag forces
		// it. The deletion marker is reset to -1 whenever the refresh goes ahead for the first two
		// reasons.
		if (mDelOldId == -1 && !"6".equals(subscribeType)) {
			if (!bPauseFlag) {
				return;
			}
		} else {
			final long oldId = mDelOldId;
			mDelOldId = -1;
		}
		final String target = mBaseActivity.getTarget();
		if (TextUtils.isEmpty(target)) {
			return;
		}
		final ContentResolver cr = mBaseActivity.getContentResolver();
		Cursor cursor = null;
		try {
			// Counts the target's messages, excluding types 3 and 27. If none remain, the
			// recent-conversation row is deleted instead of updated.
			cursor = cr.query(ProviderUris.CONVERSATION_URI, 
					null,
					"target=? and message_type<>? and message_type<>? ", 
					new String[] { target, "3", "27" }, 
					null);
			if ((cursor == null) || (cursor.getCount() == 0)){
				cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
						new String[] { "" + mBaseActivity.getUserId(-1), target });
				return;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		try {
			// With the Max aggregate over "require", the other columns come from the row holding
			// that maximum. Values are then read by their position in this list.
			cursor = cr.query(ProviderUris.CONVERSATION_URI, new String[] {
					"Max(" + "require" + ")",
					"formated_content", 
					"rich_message_type",
					"send_flag",
					"sender_nick_name",
					"send_sort_key",
					"message_type", 
					"send_status", "content" },
					"target=? and message_type<>? and " + "message_type<>?", new String[] {
							target, "3",
							"27" }, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				ContentValues cv = new ContentValues();
				String formatContent = cursor.getString(1);
				final String rich_message_type = cursor.getString(2);
				final String send_flag = cursor.getString(3);
				final String send_sort_key = cursor.getString(5);
				final int message_type = cursor.getInt(6);
				final int message_state = cursor.getInt(7);
				final String content = cursor.getString(8);
				// 设置消息状态
				cv.put("message_state", message_state);
				// 设置发送人昵称
				if ("1".equals(send_flag)) {
					cv.put("sender_nickname", cursor.getString(4));
				} else {
					cv.put("sender_nickname", "");
				}
				// 设置消息类型
				if (TextUtils.isEmpty(rich_message_type)) {
					if (message_type != 7
							&& message_type != 24
							&& message_type != 8
							&& message_type != 26) {
						cv.put("message_type",
								"" + 1);
						if (TextUtils.isEmpty(formatContent)) {
							formatContent = content;
						}
						cv.put("content",
								MsgSpliter.removerAllXmlNode(formatContent));
					}
				} else {
					if ((Integer.valueOf(rich_message_type))
							.intValue() == 8) {
						cv.put("message_type", ""
								+ 4);
					} else {
						cv.put("message_type",
								rich_message_type);
					}
					cv.put("content", "");
				}
				// This mapping runs after the one above and overrides it. For example type 11
				// first gets "1" and then 3, keeping the content set earlier.
				if (message_type == 1) {
					cv.put("message_type",
							1);
				} else if (message_type == 9) {
					cv.put("message_type",
							9);
				} else if (message_type == 10) {
					cv.put("message_type",
							12);
				} else if (message_type == 11) {
					cv.put("message_type",
							3);
				} else if (message_type == 12) {
					cv.put("message_type",
							10);
				} else if (message_type == 13) {
					cv.put("message_type",
							11);
				} else if (message_type == 14) {
					cv.put("message_type",
							13);
				} else if (message_type == 15) {
					cv.put("message_type",
							14);
				} else if (message_type == 16) {
					cv.put("message_type",
							15);
				} else if (message_type == 17 || message_type == 33) {
					// 卡片消息
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					if (list != null && list.size() > 0) {
						list.get(0).getCardDesc();
					}
					cv.put("content", "[卡片]");
					if (message_type == 33) {
						cv.put("message_state", 1);
					}
				} else if (message_type == 18) {
					cv.put("message_type",
							17);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					// The content becomes the note in brackets, a colon and the description of the
					// first card; that card must exist.
					cv.put("content", "[" + list.get(0).getCardNote() 
							+ "]" + ":"
							+ list.get(0).getCardDesc());
				} else if (message_type == 19) {
					cv.put("message_type",
							18);
				} else if (message_type == 20) {
					cv.put("message_type",
							19);
					cv.put("content", "[声音表情]");
				} else if (message_type == 21) {
					cv.put("message_type",
							20);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					cv.put("content", list.get(0)
							.getCardDesc());
				} else if (message_type == 22) {
					cv.put("message_type",
							21);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					cv.put("content", list.get(0)
							.getCardDesc());
				} else if (7 == message_type) {
					// 视频聊天
					cv.put("content", "[视频聊天]");
					cv.put("message_type",
							7);
				} else if(24==message_type) {
					// 语音聊天
					cv.put("content", "[语音聊天]");
					cv.put("message_type",
							23);
				}else if(8==message_type) {
					// 飞信电话
					cv.put("content", "[飞信电话]");
					cv.put("message_type",
							8);
				}else if (25==message_type) {
					cv.put("content", "[文件]");
					cv.put("message_type",
							25);
				} else if(26 == message_type){
					cv.put("content", "[文件]");
					cv.put("message_type",
							26);
				} else if(28 == message_type) {
					// 名片
					cv.put("content", "[名片]");
					cv.put("message_type",
							28);
				} else if(30 == message_type) {
					// 账单
					cv.put("content", "[账单]");
					cv.put("message_type",
							30);
				} else if (35 == message_type) {					// 企业邮件消息
					String display_content = "";
					ArrayList<CardMessage> list = MessageObjectUtil.parseCardMessageList(
							formatContent, false);
					if (list != null && list.size() > 0) {
						String summary = list.get(0).getCardNote();
						String displayName = list.get(0).getCardName();
						if (TextUtils.isEmpty(summary)) {
							summary = "";
						}
						// The note is cut at its first '@' and joined with the display name, so
						// "user@host" and "Report" give "user:Report", which is then
						// XML-unescaped. With no note, the card content is shown.
						if (summary.contains("@")) {
							int index = summary.indexOf("@");
							summary = summary.substring(0,index);
						}
						if (TextUtils.isEmpty(displayName)) {
							displayName = "";
						}
						if (!TextUtils.isEmpty(summary)) {
							summary=summary+":"+displayName;
							if(!TextUtils.isEmpty(summary))
							display_content = TextCodec.unescapeXml(summary);
						} else {
							display_content = list.get(0).getCardContent();
						}
					} else {
						display_content = "[企业邮件消息]";
					}
					cv.put("content", display_content);
					cv.put("message_type",35);
				}
				if ("6".equals(subscribeType)) {
					// Subscribe type "6" also stamps the type, and shows an image placeholder with
					// the nickname for type 2.
					if (2 == message_type ) {
						cv.put("content", "[图片]");
					    cv.put("sender_nickname", cursor.getString(4));
					}
					cv.put("subscribe_type", subscribeType);
				}
				cv.put("send_sort_key", send_sort_key);
				// The recent row is matched by target alone.
				cr.update(
					ProviderUris.MESSAGE_LIST_URI,
					cv, 
					"target=?", 
					new String[] { target });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    /**
     * Tries an English "EEE, dd MMM yyyy HH:mm:ss z" parse, then "yyyy-MM-dd HH:mm:ss" in the
     * default zone. It returns epoch milliseconds as text, and the current time when both fail.
     */
    private String formatServerDate(String dateStr){
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        long time = -1L;
        try {
            Date date = dateFormat.parse(dateStr);
            time = date.getTime();
            date = null;
        } catch (Exception e) {
            SimpleDateFormat dateFormatChina = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = dateFormatChina.parse(dateStr);
                time = date.getTime();
                date = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return time == -1 ? (""+System.currentTimeMillis()) : (""+time);
    }
    
    private String getSidFromUri(String uri) {
        // Skips the first four characters and stops before the first '@'. Without an '@', indexOf
        // gives -1 and substring throws.
        return TextUtils.isEmpty(uri) ? "" : uri.substring(4, uri.indexOf((int) '@'));
    }
    
    public String[] getPortraitVersion(boolean contact, String id, String uri) {
        return getPortraitVersion(contact, id, uri, true);
    }
    
    /**
     * Returns {id, portrait URL, crc}. On a cache miss it queries the subclass's contact table, or
     * the user's own row when contact is false, and caches the result even when the lookup failed,
     * so that key is not retried.
     */
    public String[] getPortraitVersion(boolean contact, String id, String uri, boolean useCache) {
        String key = null;
        if (contact) {
            key = "_id=" + id;
        } else {
            key = "_id=" + uri;
        }
        String[] info = null;
        if (useCache) {
            info = cache.get(key);
        }
        if (info == null) {
            // retVal[0]=uri retVal[1]=imageUrl retVal[2]=crc
            String[] retVal = new String[3];
            Cursor cursor = null;
            try {
                if (contact) {
                    String prinofenCallUri = null;
                    // A URI longer than one character is used as given; otherwise the sid is cut
                    // from the id.
                    if (!TextUtils.isEmpty(uri) && uri.length() != 1) {
                        prinofenCallUri = uri;
                    } else {
                        prinofenCallUri = getSidFromUri(id);
                    }
                    cursor = mContext.getContentResolver().query(getSelectTable(), 
                                                                 getProjection(), 
                                                                 getSelection(), 
                                                                 new String[] { String.valueOf(prinofenCallUri) }, 
                                                                 null);
                } else {
                    final String userId = String.valueOf(Account2.getUserId());
                    cursor = mContext.getContentResolver().query(ProviderUris.USER_INFO_URI, 
                                                                 new String[] { "uri", 
                                                                               "portrait_crc" }, 
                                                                 "_id=?", 
                                                                 new String[] { 
                                                                         userId }, 
                                                                 null);
                }
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // For the user's own portrait, or an empty id, the first column (the URI)
                    // replaces the id.
                    if (TextUtils.isEmpty(id) || !contact) {
                        id = cursor.getString(0);
                    }
                    final String crc = cursor.getString(1);
                    retVal[2] = crc;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            retVal[0] = id;
            // The URL asks for size 96 and carries the encoded credential and the crc as the
            // version, so a changed crc gives a new URL.
            retVal[1] = mPortraitUrl
                    + "Uri="
                    + id
                    + "&Size=" + 96
                    + "&c=" + Account2.getEncodedCredential()
                    + "&version=" + retVal[2];
            String[] cacheInfo = { retVal[0], retVal[1], retVal[2] };
            cache.put(key, cacheInfo);
            return retVal;
        } else {
            return info;
        }
    }
	
	/**
	 * 处理我是左绑定还是右绑定的情况<br/>
	 * @param isLeft
	 */
	protected void loadPhoto(boolean isLeft, String userUri,String crc, ViewHolder conversationViewHolder, boolean isContactCardMessage)
	{
		// isLeft chooses the contact lookup. userUri goes in the id slot and crc in the uri slot.
		String[] imgVersion = getPortraitVersion(isLeft, userUri, crc);
		
		ImageDisplayOptions displayOptions;
		displayOptions = new ImageDisplayOptions();
		displayOptions.key=(mPortraitDir.getAbsolutePath());
		displayOptions.loadingResId = 800;
		
		ImageView imageView;
		// Card messages always draw into rightPhotoImage. Otherwise the side decides between the
		// left and right avatar views.
		if(!isContactCardMessage) {
			imageView = isLeft ? conversationViewHolder.leftAvatar : conversationViewHolder.rightAvatar;
		}
		else {			
			imageView = conversationViewHolder.rightPhotoImage ;
		}
		
		String imagePath = imgVersion[0];
		String imageVersion = imgVersion[2];
		// With a resolved id, the display options carry the portrait URL and path. The fallback
		// drawable depends on card or avatar, and for cards on the side.
		if(!TextUtils.isEmpty(imagePath)) {
			String uri = imgVersion[1];
			displayOptions.url=(mPortraitUrl + imagePath);
			displayOptions.path=(imagePath);
			displayOptions.tag=(imageVersion);
			if(!isContactCardMessage) {
				ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.default_icon_contact);
			}
			else {
				if(isLeft)
					ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.conversation_namecard_left_default_icon);
				else
					ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.conversation_namecard_right_default_icon);
			}
		}else {
			if(!isContactCardMessage) {
				ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.default_icon_contact);
			}
			else {
				if(isLeft)
					ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.conversation_namecard_left_default_icon);
				else
					ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.conversation_namecard_right_default_icon);
			}
		}
	}
	
	
	protected void loadPublicFriendPhoto(String type, int id, ViewHolder conversationViewHolder){
		Cursor cursor = null;
		try{
			String portraitpath = "";
			String portraitversion = "";
			Uri temUri = null;
			boolean isLeft = "1".equals(type);
			// The right side always shows the signed-in user, whatever id was passed.
			if (!isLeft) {id = Account2.getUserId();}
			ImageDisplayOptions displayOptions = null;
			ImageView imageView = isLeft ? conversationViewHolder.leftAvatar : conversationViewHolder.rightAvatar;
			String[] paths;
			if(isLeft){
				String key = "user_id=" + id;
				paths = cache.get(key);
				if (paths == null) {
					temUri = ProviderUris.publicPlatformUri;
					cursor = mContext.getContentResolver().query(temUri, new String[]{"uri","open_sid","portrait_crc"}, "user_id=?", new String[]{String.valueOf(id)}, null);
					if (cursor != null && cursor.moveToFirst()) {
						portraitpath = cursor.getString(cursor.getColumnIndex("uri"));
						int version = cursor.getInt(cursor.getColumnIndex("portrait_crc"));
						portraitversion = String.valueOf(version);
						String uri = PrinofenConfig.buildRequestUrl(mPortraitUrl , portraitpath,  portraitversion);
						// A crc of 0 swaps in a fixed default avatar URL, and the "0" version
						// later drops the tag.
						if (version == 0 ) {
							uri = "http://images.example/images/defalut_avatar.jpg";
						}
						paths = new String[] {portraitpath , uri, portraitversion};
						cache.put(key, paths);
					}else {
						// A missing row is cached as an empty array, so the length check below
						// skips drawing and the query is not repeated.
						paths = new String[0];
						cache.put(key, paths);
					}
					paths = cache.get(key);
				}
				if (paths.length == 3) {
					displayOptions = new ImageDisplayOptions();
					displayOptions.key = (mPortraitDir.getAbsolutePath());
					displayOptions.url = (mPortraitUrl + paths[0]);
					displayOptions.path = (paths[0]);
					displayOptions.tag=(paths[2]);
					if("0".equals(paths[2])){
						displayOptions.url = (paths[1]);
						displayOptions.tag = (null);
					}
					displayOptions.loadingResId = 1000;
					displayOptions.useCache = true;
					ImageDisplayer.displayImage(mContext, paths[1], imageView, displayOptions, R.drawable.default_icon_contact);
				}
			}else {
				String key = "_id=" + id;
				paths = cache.get(key);
				if (paths == null) {
					temUri = ProviderUris.userUri;
					cursor = mContext.getContentResolver().query(temUri, new String[]{"uri","portrait_crc"}, "_id=?", new String[]{String.valueOf(id)}, null);
					if (cursor != null && cursor.moveToFirst()) {
						portraitpath = cursor.getString(0);
						portraitversion = cursor.getString(1);
						String portraitUri = PrinofenConfig.buildRequestUrl(mPortraitUrl,portraitpath,  portraitversion);
						paths = new String[] {portraitpath,portraitUri, "" + portraitversion};
						cache.put(key, paths);
					}else {
						paths = new String[0];
						cache.put(key, paths);
					}
					paths = cache.get(key);
				}
				if (paths.length == 3) {
					displayOptions = new ImageDisplayOptions();
					displayOptions.key=(mPortraitDir.getAbsolutePath());
					displayOptions.url=(mPortraitUrl + paths[0]);
					displayOptions.tag=(paths[2]);
					displayOptions.loadingResId =  800;
					ImageDisplayer.displayImage(mContext, paths[1], imageView, displayOptions, R.drawable.default_icon_contact);
				}
			}
		}catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();cursor = null;
			}
		}
	}

	/**
	 * 停止滚动时发送 "stop" 广播，滚动中则暂停 Gif 绘制
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is the idle state. Stopping broadcasts "stop", while any scrolling turns off drawing
		// for all GIF views through their static flag. The event is then passed on to the second
		// listener.
		if(scrollState==0){
			mContext.sendBroadcast(new Intent("stop"));
		}else{
			NativeGifImageView.draw=false;
		}
		if(mOnScrollListener!=null)
			mOnScrollListener.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if(mOnScrollListener!=null)
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	/**
	 * Plain holder of row sub-views, filled once per row so binding avoids repeated findViewById
	 * calls.
	 */
	public static class ViewHolder {
		public LinearLayout bubbleLayout;
		public FrameLayout mixFrame;
		public ImageView readIcon, statusIcon, photoImage, playIcon,
				rightAvatar, vipBadge, voiceIcon,
				mixCoverImage, selectIcon, rightPhotoImage, linkImage;
		public CircularImage leftAvatar;
		public LinearLayout leftContainer, rightContainer, contentContainer,voiceLayout;
		public BaseLinearLayout contentLayout;
		public View voiceUnreadDot, menuPanel, 
				rightPanel, cardPanel, locationPanel, videoPanel,
				shareCardPanel, leftPanel, fileCardPanel,
				mixFooterPanel,redEnvelopePanel,transferPanel,signPanel,locationCardPanel,callPanel,miniPanel,groupPanel,tipPanel;

		public TextView checkText, dateText, senderText, subNameText,nameText,
				sendFailIcon, extraText, mixDescText, mixFooterText,
				redEnvelopeText, redEnvelopeTitleText, transferText,signText,locationText,callText,miniText,groupText,tipText,tipSubText,
				groupTitleText,groupNameText,groupMemberText,groupNoticeText,groupSubText,groupExtraText;


		public TextView cardNameText, cardDescText, cardSourceText,
				cardTagText, fileStatusText, fileTimeText, linkTitleText,
				linkDescText, linkSourceText, cardTitleText, fileSizeText,
				fileNameText, fileSourceText;
		public MixpictextViewRelativeLayout mixPictureLayout, mixPictureLayout2;
		public ImageView cardIcon, fileTypeIcon, forwardIcon, retryIcon,
				fileIcon, linkIcon, checkIcon,redEnvelopeArrow,redEnvelopeIcon,transferIcon,signIcon,locationIcon,callIcon,miniIcon,groupIcon,groupAvatar,groupBadge,tipArrow,tipIcon,tipBadge;
		public TextView durationText, fileProgressText,voiceDurationText;
		public ProgressBar sendProgress;
		public TextView replyText, forwardText, replyNameText, mixSourceText;
		public NativeGifImageView gifImage;
		public AnimationTextView messageText;
		
		public TextView mixCountText,mixMoreText,forwardTitleText,forwardDescText,forwardSourceText, cardTagText2,mixTitleText,mixTagText,mixStatusText,forwardTimeText,mixTimeText;
		public LinearLayout cardLayout, fileLayout, linkLayout,mixLayout,mixBodyLayout,selectLayout;
		public BaseLinearLayout moreOptionLayout;
		public LinearLayout messageBody, audioActionView, singleArticleLayout, complexLayout, mailLayout,
				recordLayout, callLayout, billLayout, emailLayout;
		public FrameLayout complexMainItem;
		public View audioStateView, audioRetryView, statusMark, sendFailedIcon, uploadingView, videoPlayIcon,
				complexItem1, complexItem2, complexItem3, complexItem4, complexItem5, complexItem6, complexItem7, complexItem8;
		public ImageView selectCheckBox, imageView, unplayedDot, playAnimFirst, playAnimSecond, singleArticleBanner,
				complexMainImage, complexItem1Image, complexItem2Image, complexItem3Image, complexItem4Image,
				complexItem5Image, complexItem6Image, complexItem7Image, complexItem8Image, olMsgThumb,
				appIcon, outCardIcon, recordIcon, fileCancelButton, fileOptionView, platformPortrait, opCardVerifyIcon;
		public TextView timeText, noticeText, keywordView, leftDurationText, rightDurationText, templateText,
				percentText, imageCountText, singleArticleTitle, singleArticleSubtitle, singleArticleContent,
				complexMainTitle, complexItem1Title, complexItem2Title, complexItem3Title, complexItem4Title,
				complexItem5Title, complexItem6Title, complexItem7Title, complexItem8Title, mailFromText, mailTitleText,
				mailDateText, mailContentText, cardPrinofenNumText, cardPhoneText, senderNameText, olMsgTitleText,
				contentTitleText, contentDescText, appTitleText, appDescText, appSourceText, outCardTitleText,
				outCardDescText, outCardSourceText, recordText, callMessageText, fileLabelText, fileLengthText,
				platformNameText, platformIntroText, platformRemarkText, billTitleText, billTimeText, billIntroText,
				billContentText, billDetailText, emailSenderText, emailSubjectText, emailCountText, emailBodyText,
				emailReadUrlText;
		public ProgressBar fileProgressView;
		public NativeGifImageView gifView;
		public MixpictextViewRelativeLayout mixPicTextLeft, mixPicTextRight;
		
		
	}
	
	/**
	 * @description Gif的Lru算法的实例化
	 */
	public void initGifLruCache(){
		// Every GIF counts as 100 units whatever its size, so capacity is cacheSize / 100 entries.
		mMemoryCache = new LruCache<String, GifDrawable>(cacheSize) {
			@Override
			protected int sizeOf(String key, GifDrawable value) {
				return measureGifEntry(key, value);
			}
			protected int measureGifEntry(String key, GifDrawable value) {
				return 100;
			};
			@Override
			protected void entryRemoved(boolean evicted, String key,
					GifDrawable oldValue, GifDrawable newValue) {
				recycleRemovedGif(evicted, key, oldValue, newValue);
			}
			protected void recycleRemovedGif(boolean evicted, String key,
					GifDrawable oldValue, GifDrawable newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Only entries evicted to make room are recycled. Replaced or explicitly removed
				// GIFs are left to their holders.
				if(evicted){
					if (oldValue!=null)
						oldValue.recycle();
				}
			};
		};
	}
	/**
	 * @description 添加Gif到内存缓存
	 * @param key
	 * @param gifDrawable
	 */
	public void addGifToMemoryCache(String key, GifDrawable gifDrawable){
		// The first GIF stored for a key wins; later puts for it are ignored. The lookup also
		// creates the cache.
		if(getGifFromMemCache(key)==null){
			mMemoryCache.put(key, gifDrawable);
		}
	}
	/**
	 * @description 从内存缓存中获取Gif数据
	 * @param key
	 * @return
	 */
	public GifDrawable getGifFromMemCache(String key){
		if(mMemoryCache==null){
			initGifLruCache();
		}
		return mMemoryCache.get(key);
	}
	/**
	 * @description 根据Gif的地址url,来获取Gif
	 * @param url 这里得到的url,就是处理好的Savepath
	 * @return 
	 */
	public GifDrawable getGifDrawable(String url){
		GifDrawable gifDrawable = null;
		try{
			gifDrawable = getGifFromMemCache(url);
			if(null == gifDrawable){
				gifDrawable = new GifDrawable(url);
				addGifToMemoryCache(url, gifDrawable);
				PrinofenLog.debug("getGifDrawable","动态图片，我被回收了！-----"+url);
			}
		}catch (Exception e) {
			PrinofenLog.error("getGifDrawable", e.getMessage());
			gifDrawable = null;
		}
		return gifDrawable;
	}
	/**
	 * Builds the revoke action from whichever ids are present. Targets containing "PG" or "DG" are
	 * sent as mTarget, others as the contact URI. A loading dialog is shown after sending.
	 */
	private void revokeHandle(MessageRecord messageRecord) {
		if(null != messageRecord){
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE");
			if (Account2.getUserId() > 0)
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID", Account2.getUserId());
			if(!TextUtils.isEmpty(messageRecord.subject))//具体的消息id
			intent.putExtra("msg_id", messageRecord.subject);
			if(!TextUtils.isEmpty(messageRecord.extraContent))
			intent.putExtra("_id", messageRecord.extraContent);
			if (mBaseActivity.mTarget.contains("PG") || mBaseActivity.mTarget.contains("DG"))
			intent.putExtra("CONVERSATION_TARGET_URI",mBaseActivity.mTarget);
			else intent.putExtra("CONVERSATION_TARGET_URI",mBaseActivity.contactUri);
			if(!TextUtils.isEmpty(messageRecord.originalTime))
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME", messageRecord.originalTime);
			if(!TextUtils.isEmpty(mBaseActivity.getTarget()))//聊天目标
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mBaseActivity.getTarget());
			if(!TextUtils.isEmpty(messageRecord.sendFlag))
			intent.putExtra("sendFlag", messageRecord.sendFlag);
			mBaseActivity.sendAction(intent);
			mBaseActivity.showLoadingDialog(mBaseActivity.getResources().getString(R.string.conversation_revoke_dialog_tip));
		}
	}
	/**
	 * 是否可以撤回
	 * @param direction 消息方向，只有 0 可以撤回
	 * @param sendFlag 发送标记，只有 "0" 可以撤回
	 * @param contentType 消息内容类型，9、24、7、8 不可撤回
	 * @param deliverState 消息状态，只有 1 或 32 可以撤回
	 * @return 
	 */
	public boolean isCanRevoke(int direction, String sendFlag, int contentType, int deliverState) {
		if(direction == 0 && "0".equals(sendFlag) && !isCloudRecord && contentType != 9 && contentType != 24
				&& contentType != 7 && contentType != 8
				&& mBaseActivity.mTypeOfActivity != 5
				&& mBaseActivity.mTypeOfActivity != 6
				&& (deliverState == 1 || deliverState == 32)){
			return true ;
		}else 
			return false ;
	}
	
	/**
	 * @description 将消息加入选中列表，并通知更多操作视图刷新
	 */
	public void intentToMore(long contentId){
		// Adds without a duplicate check. After the add the list holds at least one id, so code 0
		// is followed by 4.
		mCheckBoxSelectedList.add(contentId);
		mShowMoreViewHandler.sendEmptyMessage(0);
		if(mCheckBoxSelectedList!=null&&mCheckBoxSelectedList.size()<1){
			mShowMoreViewHandler.sendEmptyMessage(3);
		}else{
			mShowMoreViewHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Subclass hooks for getPortraitVersion's contact lookup. The projection must put the id or
	 * URI first and the crc second, and the selection takes one argument.
	 */
	abstract protected String[] getProjection();
    abstract protected Uri getSelectTable();
    abstract protected  String getSelection();
    public void setShowMoreViewHandler(Handler handler){
    	mShowMoreViewHandler = handler;
    }
	
}
