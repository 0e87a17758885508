/*
 * Static helpers for an Android messaging client. They cover status-bar notifications, date and
 * time text, phone-number, full-width and pinyin text handling, and province and city lookups from
 * resource arrays. They also rank groups and contacts, record audio, play sounds and vibrate, and
 * start intents to dial, text, browse or mail. Static state is shared between calls: the ongoing
 * status notification that notify builds lazily and reposts under id 8, the recorder file and
 * instance that startMediaRecorder sets and stopMediaRecorder clears, the cached SDK level, the
 * user id, and the log file name fixed on first use. Most methods reach the application Context
 * through getContext, so AppContext must be ready before they run.
 */
package cn.com.prinofen.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.activities.BrowserActivity;
import cn.com.prinofen.android.activities.ClusterListActivity;
import cn.com.prinofen.android.activities.ConfirmInfoActivity;
import cn.com.prinofen.android.activities.ContactActivity;
import cn.com.prinofen.android.activities.ConversationActivity;
import cn.com.prinofen.android.activities.FriendRequestActivity;
import cn.com.prinofen.android.activities.SwitchViewActivity;
import cn.com.prinofen.android.activities.TabControl;
import cn.com.prinofen.android.controller.PhoneBookOperate;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Request;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Holder of static helpers only; the private constructor below keeps it from being instantiated,
 * and every field and method is static.
 */
public final class Utility {

	public static final String TAG = "Utility";

	private Utility() 
	{

	}

	/**
	 * Holds the last type passed to notify, so other code can read the status that is currently
	 * shown; it stays -1 until notify first runs.
	 */
	public static int NOTIFICATION_STATE = -1; 

	/**
	 * Built once, the first time notify creates the status notification, and reused by every later
	 * repost; it opens the main entry with the "isviewid" extra.
	 */
	private static PendingIntent contentIntent = null;

	/**
	 * Looked up lazily from the application context on the first notify call and kept for the life
	 * of the process.
	 */
	private static NotificationManager mNotiManager;
	/**
	 * One Notification object is created once and then mutated in place; every notify call reposts
	 * this same object under id 8, so there is only ever one status entry.
	 */
	private static Notification mStatusNotify;

	/**
	 * Updates the single ongoing status notification for a given state type. Types 7 and 9 show
	 * the logged-out text with the off icon. Type 4 only flips the icon and reposts. Type 6 shows
	 * either a logged-in line (isForLogin) or the nickname with a presence suffix chosen from
	 * iStatus. Any other type keeps the defaults set at the top: the online icon, an empty status
	 * and the caller's nickname.
	 */
	public static void notify(int type, String nickname, int iStatus,
			boolean isForLogin, boolean isFirstPrinofen, Bitmap b) {

		int icon = R.drawable.title;
		String desc = "手机飞信";
		String status = "";
		// Both the manager and the notification come from getContext rather than a caller's
		// context, so notify can be called from any thread or component that has no Context of its
		// own.
		if (mNotiManager == null) {
			mNotiManager = (NotificationManager) Utility.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Built only on first use. FLAG_ONGOING_EVENT keeps the entry from being removed by the
		// user's clear-all; only clearRunAppNotification, which cancels id 8, removes it.
		if (mStatusNotify == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isviewid", true);
			Intent mainIntent = getMainIntent(Utility.getContext());
			mainIntent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(Utility.getContext(), 0,
					mainIntent, 0);

			mStatusNotify = new Notification();

			mStatusNotify.contentIntent = contentIntent;
			mStatusNotify.contentView = new RemoteViews(Utility.getContext()
					.getPackageName(), R.layout.notify);

			mStatusNotify.flags = Notification.FLAG_ONGOING_EVENT;
		}

		// Recorded before the switch, so type 4, which returns early, still updates the state
		// other code reads.
		NOTIFICATION_STATE = type;

		switch (type) {
		case 7:
		case 9:
			icon = R.drawable.title_off;
			desc = "手机飞信";
			nickname = "未登录";
			status = "";
			mStatusNotify.tickerText = desc;

			break;
		// Each call flips the icon from whatever it shows now; the first call finds the default
		// icon 0, which is not title_off, so it sets title_off. Repeated calls make the icon
		// alternate. The early return skips the text and time refresh below, so the earlier
		// nickname and status lines stay, and it also skips the icon assignment after the switch,
		// which would otherwise undo the flip.
		case 4:
			// 重连中：在在线与离线图标之间切换
			if (mStatusNotify.icon == R.drawable.title_off) {
				mStatusNotify.icon = R.drawable.title;
			} else {
				mStatusNotify.icon = R.drawable.title_off;
			}
			FLog.e("SysConstants.NOTIFICATION_RECONNECTION", "mStatusNotify.icon="+ mStatusNotify.icon);

			desc = "手机飞信";

			
			mStatusNotify.tickerText = desc;
			mNotiManager.notify(8, mStatusNotify);

			return;
		case 6:

			if (isForLogin) {
				nickname = "已登录";
				status = "";
				icon = R.drawable.title;
				desc = "手机飞信";
				mStatusNotify.tickerText = desc;
			} else {

				// The presence code picks both the icon and the suffix: -1 hidden, 100 away, 0
				// offline, 600 busy, and anything else falls to online. For example, iStatus 400
				// gives the title icon and the online suffix, and the ticker becomes the nickname
				// followed by that suffix.
				switch (iStatus) {

				case -1:// 隐身
					icon = R.drawable.title_hide;
					status = "（隐身）";
					break;
				case 100: // 离开
					icon = R.drawable.title_away;
					status = "（离开）";
					break;
				case 0: // 离线
					icon = R.drawable.title_off;
					status = "（离线）";
					break;
				case 600: // 忙碌
					icon = R.drawable.title_busy;
					status = "（忙碌）";
					break;
				default:
					icon = R.drawable.title;
					status = "（在线）";
				}
				desc = "手机飞信";

				mStatusNotify.tickerText = nickname + status;

			}
			break;
		default:
			break;
		}

		
		
		// Applied after the switch, so the icon chosen by cases 7, 9 and 6 takes effect; for
		// unlisted types the initial title icon is used.
		mStatusNotify.icon = icon;

		mStatusNotify.contentView.setTextViewText(R.id.notify_nickname,
				nickname);
		mStatusNotify.contentView.setTextViewText(R.id.notify_status, status);
		mStatusNotify.contentView.setTextViewText(R.id.notify_desc, desc);
		long ct = System.currentTimeMillis();

		Date date = new Date(ct);

		// Today's events show the locale's time format; earlier ones show the locale's date format
		// instead, so a long-lived status entry changes from a clock time to a date once midnight
		// passes.
		String s = DateUtils.isToday(ct) ? DateFormat.getTimeFormat(
				Utility.getContext()).format(date) :

				DateFormat.getDateFormat(Utility.getContext()).format(date);

		mStatusNotify.contentView.setTextViewText(R.id.notify_time, s);

		// A failure to post is only printed, and the entry keeps whatever it showed before.
		try {
			mNotiManager.notify(8, mStatusNotify);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Posts a one-off notification whose id is the type number, so a new post of the same type
	 * replaces the old one, and clearNotification cancels by the same numbers. The type chooses
	 * what opens: 0 a conversation or the tab screen, 1 a friend request, 2 the confirm-info
	 * screen, 3 SwitchViewActivity, and 4, 6 or 7 the main entry as an ongoing entry. Any other
	 * type leaves contentIntent null. Every bundle carries "isviewid" set to true.
	 */
	public static void showNotification(int viewid, Context context,
			String from, String ticker, String message, int type, Object Obj,
			boolean bool) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = null;

		
		PendingIntent contentIntent = null;
		int flog = -1;
		int drawableId = R.drawable.message;
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("isviewid", true);
		
		switch (type) {
		case 0:
			// viewid 12 opens TabControl with "tk" set to 2 and needs no object. Otherwise Obj is
			// cast to Conversation, so a null or different object throws here.
			if (viewid == 12) {
				intent = new Intent(context, TabControl.class);
				intent.putExtra("tk", 2);
			} else {
				intent = new Intent(context, ConversationActivity.class);
				bundle.putString("CONTACT_KEY_IMSESSION",
						((Conversation) Obj).getId());
			}
			intent.setAction(".android.activites.action.LOGIN");
			intent.putExtras(bundle);
			// All these PendingIntents use request code 0, so Android may match an existing one;
			// FLAG_UPDATE_CURRENT replaces its extras with the new bundle instead of keeping the
			// stale ones.
			contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		case 1:
			if (Obj != null) {
				// Obj may be null here, in which case only the "isviewid" extra is sent; otherwise
				// the last message's object must be a String[], or the cast throws.
				bundle.putLong("callid", ((Conversation) Obj)
						.getCallId());
				Conversation con = (Conversation) Obj;
				bundle.putStringArray("description", (String[]) con.getLastMessage().getObject());
				bundle.putString("CONTACT_KEY_IMSESSION",
						((Conversation) Obj).getId());
			}
			intent = new Intent(context, FriendRequestActivity.class);
			intent.setAction(".android.activites.action.CHAT");
			intent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		case 2:
			if (Obj != null) {
				bundle.putString("CONTACT_KEY_IMSESSION",
						((Conversation) Obj).getId());
				Message msg = ((Conversation) Obj).getLastMessage();
				if(msg != null)
				{
				// The invite fields come from fixed positions 0, 1 and 5 of the last message's
				// String[], so that array needs at least six entries; a shorter one throws
				// ArrayIndexOutOfBoundsException out of this method.
				String str[] = (String[]) msg.getObject();
				bundle.putString("cluster_invite_uri", str[0]);
				bundle.putString("cluster_invite_name", str[1]);				
				bundle.putString("cluster_invite_contact_name", str[5]);
				bundle.putLong("conversation_call_id", ((Conversation)Obj).getCallId());			
				bundle.putInt("activity_action_id", 0);
				Intent in = new Intent();
				in.putExtras(bundle);
				}
			}
			intent = new Intent(context, ConfirmInfoActivity.class);
			intent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		// Types 4, 6 and 7 differ only in icon: 4 and 7 use the off icon, 6 the online one. All
		// three open the main entry and are marked ongoing.
		case 4:
			drawableId = R.drawable.title_off;
			flog = Notification.FLAG_ONGOING_EVENT;
			intent = getMainIntent(context);
			intent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			break;
		case 6:
			flog = Notification.FLAG_ONGOING_EVENT;
			drawableId = R.drawable.title;
			intent = getMainIntent(context);
			intent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			break;

		case 7:
			flog = Notification.FLAG_ONGOING_EVENT;
			drawableId = R.drawable.title_off;
			intent = getMainIntent(context);
			intent.putExtras(bundle);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			break;
		// The object is attached only when it is Serializable and is dropped otherwise. The same
		// intent is also stored in SwitchViewActivity.m_intent before it is wrapped, so that
		// activity can read it directly.
		case 3:
			if (Obj != null && Obj instanceof Serializable) {

				bundle.putSerializable("obj", (Serializable) Obj);

			}
			intent = new Intent(context, SwitchViewActivity.class);
			bundle.putInt("viewid", viewid);
			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			intent.putExtra("notid", type);

			SwitchViewActivity.m_intent = intent;
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			break;
		default:
			break;
		}

		// The ongoing flag is applied only for the types that set flog; every other type keeps the
		// default flags, so the user can dismiss it.
		Notification notification = new Notification(drawableId, ticker,
				System.currentTimeMillis());
		if (flog != -1) {
			notification.flags = flog;
		}

		notification.setLatestEventInfo(context, from, message, contentIntent);
		nm.notify(type, notification);
	}

	/**
	 * Builds a launcher-style intent aimed explicitly at StartActivity in the cn.com.prinofen
	 * package. FLAG_ACTIVITY_NEW_TASK is needed because it is started from a notification rather
	 * than an Activity, and RESET_TASK_IF_NEEDED brings an existing task to the front instead of
	 * stacking a second copy.
	 */
	public static Intent getMainIntent(Context context) {
		PackageManager manager = context.getPackageManager();
		manager.resolveActivity(new Intent(
				Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);

		Intent newMainIntent = new Intent(Intent.ACTION_MAIN);
		newMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		newMainIntent.setComponent(new ComponentName(
				"cn.com.prinofen",
				"cn.com.prinofen.android.activities.StartActivity"));

		newMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		return newMainIntent;
	}


	/**
	 * 播放声音
	 */
	public static final int PLAYER_ONLINE = 0;
	/**
	 * Ids accepted by startSound: PLAYER_ONLINE plays the online tone and PLAYER_NEWINFO the
	 * new-message tone.
	 */
	public static final int PLAYER_NEWINFO = 1;

	/**
	 * True only for modes 1 and -1, that is, when the ringer is in normal mode, with or without
	 * vibration; vibrate-only and silent modes stay quiet.
	 */
	public static boolean isDoPlayerSound(Context context) {
		boolean isDoPlayerSound = false;
		if (getAudioManagerMode(context) == 1
				|| getAudioManagerMode(context) == -1) {
			isDoPlayerSound = true;
		}
		return isDoPlayerSound;
	}

	/**
	 * 返回值：-1 响铃且振动，1 响铃，2 振动，4 静音或出错
	 */
	public static int getAudioManagerMode(Context context) {
		// Starts at 4, which an exception leaves in place. A missing service, or a ringer mode
		// that matches no case, falls through to 1, so an unknown mode is treated as ringing.
		int i = 4;
		try {
			AudioManager audioManager = ((AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE));
			if (audioManager != null) {
				boolean vibrateSetting = audioManager
						.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
				switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_NORMAL:
					if (vibrateSetting) {
						return -1;
					} else {
						return 1;
					}

				case AudioManager.RINGER_MODE_SILENT:
					return i;
				case AudioManager.RINGER_MODE_VIBRATE:
					return 2;
				}
			}
			i = 1;
		} catch (Exception e) {
		}
		return i;
	}



	/**
	 * Read only by clearSound, which stops and releases any non-null entry and then drops the
	 * array; playSound creates its own players and does not place them here.
	 */
	private static MediaPlayer[] mediaPlayer = new MediaPlayer[2];

	/**
	 * 存放类名
	 */
	static Vector<String> myClass = new Vector<String>(64);

	/**
	 * Shared mark for the timing helpers: setStartTime sets it, and getRunTime logs the
	 * milliseconds since the mark and then moves the mark to now.
	 */
	private static long startTime = 0;

	public static void setStartTime() {

		startTime = System.currentTimeMillis();
	}

	/**
	 * Because the mark moves on every call, consecutive calls log lap times. For example, a mark
	 * at 1000 and calls at 1250 and 1300 log "250" and then "50".
	 */
	public static void getRunTime(String tag) {
		long endTime = System.currentTimeMillis();
		FLog.e(tag, (endTime - startTime) + "");
		startTime = endTime;
	}

	/**
	 * Expects epoch milliseconds as text. Anything Long.parseLong rejects, null included, is
	 * returned unchanged, so a value already formatted as a date passes through.
	 */
	public static String getDate(String str) {
		String date = str;
		long l;
		try {
			
			l=Long.parseLong(str);
		} catch (Exception e) {
			
			return date;
		}
		date=getDate(l);
		return date;
	}
	
	/**
	 * Formats in the default time zone as year-month-day with zero-padded month and day. Calendar
	 * months start at 0, hence the +1: month index 2 and day 5 become "-03-05".
	 */
	public static String getDate(long ml) {

		Date date = new Date(ml);
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		int month = now.get(Calendar.MONTH) + 1, day = now
				.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(now.get(Calendar.YEAR)).append("-");
		if (month < 10)
			sb.append(0);
		sb.append(month).append("-");
		if (day < 10)
			sb.append(0);
		sb.append(day);
		

		return sb.toString();

	}

	/**
	 * Same pass-through rule as getDate(String): text that is not a number of milliseconds is
	 * returned as it is.
	 */
	public static String getTime(String str) {
		String time = str;

		long l;
		try {
			
			l=Long.parseLong(str);
		} catch (Exception e) {
			
			return time;
		}
		time=getTime(l);
		return time;
	}

	/**
	 * 24-hour "HH:mm" with zero padding: hour 9 and minute 5 give "09:05".
	 */
	public static String getTime(long ml) {

		Date date = new Date(ml);
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		int hour = now.get(Calendar.HOUR_OF_DAY), min = now
				.get(Calendar.MINUTE);
		StringBuffer sb = new StringBuffer();
		if (hour < 10)
			sb.append(0);
		sb.append(hour).append(":");
		if (min < 10)
			sb.append(0);
		sb.append(min);
		return sb.toString();
	}
	
	/**
	 * "Today" means the same calendar day in the default time zone, because the two day strings
	 * are compared. Text that is not numeric comes back unchanged from getDate, never matches
	 * today, and so is returned through getDate unchanged as well.
	 */
	public static String getDateORTime(String ml) {

		String currentDate = getDate(System.currentTimeMillis());
		String msgDate = getDate(ml);

		return currentDate.equals(msgDate) ? getTime(ml) : getDate(ml);
	}

	/**
	 * The inverse of the same day check: true when ml falls on another day or is not a number.
	 */
	public static boolean isNeedDate(String ml) {
		String currentDate = getDate(System.currentTimeMillis());
		String msgDate = getDate(ml);

		return !currentDate.equals(msgDate);
	}

	/**
	 * System groups are blacklist, chat, recent and the group with an empty id; the group and its
	 * id must not be null.
	 */
	public static boolean isSysGroup(Group currentGroup) {
		String id = currentGroup.getId();
		if (id.equals(Constants.GROUP_BLACKLIST)
				|| id.equals(Constants.GROUP_CHAT_ID) || id.equals("")
				|| id.equals(Constants.GROUP_RECENTLY))
			return true;
		else
			return false;
	}

	public static String getVersion() {
		return PrinofenApplication.getInstance().getVersion();
	}

	/**
	 * Returns and logs the Android release string from Build.VERSION.RELEASE.
	 */
	public static String getBasebandVersion() {
		FLog.d("test-ams",android.os.Build.VERSION.RELEASE);
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getMobileModel() {
		FLog.d("test-ams",android.os.Build.MODEL);
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取平台信息
	 * @return
	 */
	public static String getPlatfrom() {
		// Fills the {SOFTWARE}, {COMPANY} and {PLATFORM} placeholders of the platform string
		// resource with fixed literals; the resource decides where each one appears.
		String platform = getContext().getResources().getString(R.string.platform); 
		String replaceSoftware = "2.1";
		String replaceCompany = "ASUS";
		String replacePlatform = "TF101";
		platform = platform.replace("{SOFTWARE}",replaceSoftware).replace("{COMPANY}",replaceCompany).replace("{PLATFORM}",replacePlatform);
		
		FLog.e("getPlasfrom", "getPlasfrom="+platform);
		return platform;
	}

	/**
	 * 获取当前版本更新信息
	 * 
	 * @return
	 */
	private static String getVersionInfo(Context context) {
		// {VERSION} comes from the application object and {DATE} from a fixed literal.
		String version_info = context.getResources().getString( R.string.version_info);
		String replaceVersion = getVersion();
		String replaceDate = "110617";
		version_info = version_info.replace("{VERSION}", replaceVersion).replace("{DATE}", replaceDate);
		return version_info;
	}

	private static String getVersionType() {
		return "";
	}

	/**
	 * The {version_type}, {platform} and {socket_address} placeholders are all replaced with empty
	 * strings. {version_info} is substituted last, so any placeholder inside the version text
	 * itself stays as written.
	 */
	public static String getAboutInfo(Context context) {
		String about_info = context.getResources().getString( R.string.dialog_about_info);
		String version_type = getVersionType();
		String socket_address ="";
		String platform = "";
		about_info = about_info.replace("{version_type}", version_type).replace("{platform}", platform).replace("{socket_address}", socket_address);
		about_info = about_info.replace("{version_info}", getVersionInfo(context));
		return about_info;
	}

	/**
	 * 判断字符串是不是数字串
	 * 
	 * @param strNum
	 * @return
	 */
	public static boolean isAllNumber(String strNum) {
		// Accepts ASCII digits only. Null gives false, but an empty string gives true because the
		// loop never runs: "138" is true and "+86" is false.
		if (strNum != null) {
			for (int i = 0; i < strNum.length(); i++) {
				char iChar = strNum.charAt(i);
				if (iChar < '0' || iChar > '9') 
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 过滤电话号码中的数字
	 * 
	 * @param str
	 * @return
	 */
	public static String filterCharacter(String str) {
		// Keeps only ASCII digits in their order: "+86 138-0000" becomes "861380000". Null passes
		// through as null.
		if (str == null) {
			return null;
		}
		StringBuffer numbers = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				numbers.append(c);
			}
		}
		return numbers.toString();
	}

	/**
	 * A null bundle just means the activity starts with no extras; the result comes back to
	 * activity under requestCode.
	 */
	public static void skipActivityForResult(Activity activity, Class<?> cls,
			Bundle bundle, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		if (bundle != null) {
			mIntent.putExtras(bundle);
		}
		activity.startActivityForResult(mIntent, requestCode);
	}

	public static ArrayAdapter<CharSequence> getArrayAdapter(Context context,
			String[] listText) {
		// Uses the platform's simple spinner layouts for the closed item and for the drop-down
		// list.
		ArrayAdapter<CharSequence> mAddTypeSelectAdapter = new ArrayAdapter<CharSequence>(
				context, android.R.layout.simple_spinner_item, listText);
		mAddTypeSelectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return mAddTypeSelectAdapter;
	}

	public static Spannable buildPlainMessageSpannable(Context context,
			byte[] content) {
		// Same as the three-argument form with isfontheight false, which passes 2 to the emotion
		// parser.
		return buildPlainMessageSpannable(context, content, false);
	}

	/**
	 * Decodes content as UTF-8, with null giving an empty spannable, then applies emotion spans
	 * with mode 1 or 2 depending on isfontheight. Any exception while doing so is printed and null
	 * is returned, so callers must handle null.
	 */
	public static Spannable buildPlainMessageSpannable(Context context,
			byte[] content, boolean isfontheight) {
		SpannableString spannable;
		try {
			String msg = "";
			if (content != null) {
				try {
					// UTF-8 is required on every Java platform, so this decode does not fail for
					// lack of the charset.
					msg = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			spannable = new SpannableString(msg);
			EmotionParser.getInstance(context).applyEmotionSpans(spannable, isfontheight ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
			spannable = null;
		}
		return spannable;
	}

	/**
	 * 将网址和电话号码替换为可点击的FetionSpan，并加入表情
	 */
	public static Spannable buildPlainMessageSpannable(Context context,
			RichTextListener richTextListener, byte[] content,
			boolean isfontheight) {
		SpannableString spannable;
		try {
			String msg = "";
			if (content != null) {
				try {
					msg = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			spannable = new SpannableString(msg);
			// Marks web addresses and phone numbers with standard URLSpans first; the loop below
			// needs them as the source of ranges and URLs.
			Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
			// Each Linkify span is swapped for a PrinofenSpan over the same range, so taps go to
			// richTextListener instead of the default URL handling. The spans are collected before
			// the loop, so removing them inside it is sound.
			URLSpan[] old = spannable.getSpans(0, msg.length(), URLSpan.class);
			for (int i = 0; i < old.length; i++) {
				int start = spannable.getSpanStart(old[i]);
				int end = spannable.getSpanEnd(old[i]);
				spannable.removeSpan(old[i]);
				PrinofenSpan fsp = new PrinofenSpan(richTextListener, old[i].getURL());
				spannable.setSpan(fsp, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			EmotionParser.getInstance(context).applyEmotionSpans(spannable, isfontheight ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
			spannable = null;
		}
		return spannable;
	}

	public static String getIpString(byte[] ipBytes) {
		if (ipBytes == null || ipBytes.length != 4)
			return "";
		return (ipBytes[0] & 0xff) + "." + (ipBytes[1] & 0xff) + "."
				+ (ipBytes[2] & 0xff) + "." + (ipBytes[3] & 0xff);
	}

	public static String getHostFromRequestUrl(String req) {
		String[] tmp = req.split("/");
		for (String s : tmp) {
			if (!TextUtils.isEmpty(s)) {
				String su = s.toUpperCase();
				if (!"HTTP:".equals(su) && !"HTTPS:".equals(su)) {
					return s;
				}
			}
		}
		return null;
	}

	public static String getIp(String address) {
		return delDomain(address).split(":")[0];
	}

	public static int getPort(String address) {
		String[] vals = delDomain(address).split(":");
		int port = 0;
		if (vals.length > 1) {
			try {
				port = Integer.parseInt(vals[1]);
			} catch (NumberFormatException e) {
			}
		}
		return port;
	}

	private static String delDomain(String address) {
		String domain = "socket://";
		if (address.startsWith(domain))
			return address.substring(domain.length(), address.length());
		return address;
	}

	/**
	 * Index 0 and negatives give "", as does an index past the end, so entry 0 of the code array
	 * is never returned.
	 */
	public static String getProvinceCodeByProvinceIndex(Context context,
			int provinceIndex) {
		if ((provinceIndex <= 0))
			return "";
		String[] list = context.getResources().getStringArray(
				R.array.province_code_array);
		return (provinceIndex < list.length) ? list[provinceIndex] : "";
	}

	/**
	 * The province index picks a nested array resource id from province_city_telcode_array_ids,
	 * and the city index is then read from that array. A city index past its end gives "".
	 */
	public static String getCityCodeByProvinceIndexAndCityIndex(
			Context context, int provinceIndex, int cityIndex) {
		if ((provinceIndex <= 0) || cityIndex < 0)
			return "";
		TypedArray tagIds = context.getResources().obtainTypedArray(
				R.array.province_city_telcode_array_ids);

		int resId = tagIds.getResourceId(provinceIndex, 0);
		String[] tagNameArray = context.getResources().getStringArray(resId);
		return (cityIndex < tagNameArray.length) ? tagNameArray[cityIndex]: "";
	}

	/**
	 * The code and name arrays are parallel: the code at position i matches the name at position
	 * i. A null argument or a code not found gives "".
	 */
	public static String getProvinceNameByProvinceCode(Context context,
			String provinceCode) {
		if ((context == null) || (provinceCode == null))
			return "";
		String[] provinceCodes = context.getResources().getStringArray(
				R.array.province_code_array);
		String[] provinceNames = context.getResources().getStringArray(
				R.array.province_name_array);
		for (int i = 0; i < provinceCodes.length; i++) {
			if (provinceCodes[i].equals(provinceCode)) {
				return provinceNames[i];
			}
		}
		return "";
	}

	/**
	 * The tel code's position in the province's tel code array is used as an index into the
	 * province's city name array, so those two resource arrays must stay parallel, city by city.
	 */
	public static String getCityNameByCityTelCode(Context context,
			String provinceCode, String telcode) {
		if ((context == null) || (provinceCode == null) || (telcode == null))
			return "";

		// 根据Citytelcode找到城市名字的索引index
		String[] cityTelcodeArray = getCityTelcodeArray(context, provinceCode);
		int index = 0;
		for (int i = 0; i < cityTelcodeArray.length; i++) {
			final String cityTelcode = cityTelcodeArray[i];
			if (cityTelcode.equals(telcode)) {
				index = i;
				FLog.v("index=", "..." + index);
				break;
			}
		}

		// 通过省份代码 找到城市的数组
		String[] cityNameArray = getCityNameArray(context, provinceCode);
		return cityNameArray[index];
		
		
	}

	/**
	 * Null arguments throw IllegalArgumentException. The province's position in
	 * province_code_array selects, from province_city_telcode_array_ids, the resource id of that
	 * province's tel code array.
	 */
	private static String[] getCityTelcodeArray(Context context,
			String provinceCode) {
		if ((context == null) || (provinceCode == null))
			throw new IllegalArgumentException();
		String[] pCodes = context.getResources().getStringArray(
				R.array.province_code_array);
		int pcIndex = 0;
		for (int i = 0; i < pCodes.length; i++) {
			if (pCodes[i].equals(provinceCode)) {
				pcIndex = i;
				break;
			}
		}
		if (pcIndex < 0)
			return new String[0];
		TypedArray cityArrayIds = context.getResources().obtainTypedArray(
				R.array.province_city_telcode_array_ids);
		int resId = cityArrayIds.getResourceId(pcIndex, 0);
		return context.getResources().getStringArray(resId);
	}

	/**
	 * Same province lookup as getCityTelcodeArray, but against province_city_name_array_ids, so
	 * its result lines up with the tel code array position by position.
	 */
	private static String[] getCityNameArray(Context context, String provinceCode) {
		if ((context == null) || (provinceCode == null)) 
			throw new IllegalArgumentException();
		String[] pCodes = context.getResources().getStringArray(
				R.array.province_code_array);
		int pcIndex = 0;
		for (int i = 0; i < pCodes.length; i++) {
			if (pCodes[i].equals(provinceCode)) {
				pcIndex = i;
				break;
			}
		}
		
		TypedArray tagIds = context.getResources().obtainTypedArray(
				R.array.province_city_name_array_ids);
		int resId = tagIds.getResourceId(pcIndex, 0);
		return context.getResources().getStringArray(resId);
	}

	
	/**
	 * Takes the province index directly, and when that slot holds no resource it falls back to
	 * default_city_name_array through getResourceId's default value.
	 */
	public static String[] getCityNameFromArray(Context context,
			int provinceIndex) {
		TypedArray tagIds = context.getResources().obtainTypedArray(
				R.array.province_city_name_array_ids);
		int resId = tagIds.getResourceId(provinceIndex, R.array.default_city_name_array);
		return context.getResources().getStringArray(resId);
	}

	/**
	 * 关于页面设置
	 * 
	 * @param context
	 * @param id
	 * @param info
	 * @param m_processHandle
	 * @return
	 */
	public static Dialog createAboutDialog(Context context, int id, String info, DialogListener m_processHandle) {
		// Retrieve the layout inflater from the activity
		View layout = LayoutInflater.from(context)
				.inflate(R.layout.alert_dialog_about_info, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_message);
		// LinkMovementMethod is what makes the Linkify spans respond to taps; without it the links
		// are drawn but clicking does nothing.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString spannableString = new SpannableString(info);
		Linkify.addLinks(spannableString, Linkify.WEB_URLS);
		tv.setText(spannableString);
		PrinofenAlertDialog d = new PrinofenAlertDialog(context);
		d.setTitle(R.string.about_title);
		d.setInfo(layout);
		return d;
	}

	/**
	 * The file and recorder are shared between startMediaRecorder and stopMediaRecorder, so only
	 * one recording is tracked at a time, and starting again replaces both references.
	 */
	private static File m_recordAudioFile;
	private static File m_recordAudioDir;
	private static MediaRecorder m_mediaRecorder;

	/**
	 * Starts image capture without asking for a result, so the picture is not returned to the
	 * caller.
	 */
	public static void getCamera(Context packageContext) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		packageContext.startActivity(intent);
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or absent storage gives false.
	 */
	public static boolean sdCardExit() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Records microphone audio into a new "VoiceMemo*.amr" temp file in a "record" folder on
	 * external storage. It does nothing when storage is not mounted. Every failure is swallowed,
	 * so callers cannot tell whether recording started.
	 */
	public static void startMediaRecorder() {
		try {
			if (sdCardExit()) {
				m_recordAudioDir = new File(Environment
						.getExternalStorageDirectory(), "record");
				if (!m_recordAudioDir.exists())
					m_recordAudioDir.mkdir();
				String strTempFile = "VoiceMemo";
				m_recordAudioFile = File.createTempFile(strTempFile, ".amr",
						m_recordAudioDir);
				m_mediaRecorder = new MediaRecorder();
				m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				m_mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				m_mediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				m_mediaRecorder.setOutputFile(m_recordAudioFile
						.getAbsolutePath());

				// MediaRecorder needs source, format, encoder and output file set before prepare,
				// and prepare before start; changing this order makes the recorder throw.
				m_mediaRecorder.prepare();
				m_mediaRecorder.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Guarded by the file reference set in startMediaRecorder. After stopping, both references are
	 * cleared so a second call does nothing; the recorded file stays on disk.
	 */
	public static void stopMediaRecorder() {
		if (m_recordAudioFile != null) {
			try {
				m_mediaRecorder.stop();
				m_mediaRecorder.release();
				m_mediaRecorder = null;
				m_recordAudioFile = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Needs the VIBRATE permission; any failure is silently ignored.
	 */
	public static void startVibrator(Context context, long milSecond) {
		try {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milSecond);
		} catch (Exception e) {
		}
	}

	/**
	 * Passed straight to Vibrator: a repeat of -1 plays the pattern once, and any other value is
	 * the index in the pattern to loop from until vibration is cancelled.
	 */
	public static void startRepeatVibrator(Context context, long[] pattern,
			int repeate)
	{
		try {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, repeate);
		} catch (Exception e) {
		}
	}

	/**
	 * A new MediaPlayer is created for each call from the application context. If create fails and
	 * returns null, start throws, and the exception is only printed.
	 */
	public static void playSound(int resid) {
		try {

			MediaPlayer mp = MediaPlayer.create(Utility.getContext(), resid);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void playSoundOnline() { // 播放在线提示音

		playSound(R.raw.online);
	}

	public static void playSoundMessage() { // 播放新信息提示音
		playSound(R.raw.newinfo);
	}

	/**
	 * Plays only when the ringer mode allows sound; a playerId other than the two constants is
	 * ignored.
	 */
	public static void startSound(Context context, int playerId) {
		if (Utility.isDoPlayerSound(context)) {
			if (playerId == PLAYER_ONLINE) {
				playSoundOnline();
			} else if (playerId == PLAYER_NEWINFO) {
				playSoundMessage();
			}
		}
	}

	/**
	 * Releases any stored players and then drops the array.
	 */
	public static void clearSound() { // 清空媒体播放器
		for (MediaPlayer mp : mediaPlayer) {
			if (mp != null) {
				mp.stop();
				mp.release();
			}
		}
		mediaPlayer = null;
	}

	public static boolean isEmptyContactPhonenumber(String phoneNumber) {
		// Null and empty both count as no number.
		return phoneNumber == null || phoneNumber.length() <= 0;
	}

	/**
	 * 获取11位、以1开头的手机号码，否则返回null
	 * 
	 * @param phonenumber
	 * @return
	 */
	public static String getMobileNumber(String phonenumber) {
		// Strips one known prefix, then every non-digit, and keeps the result only if it is 11
		// digits starting with 1. For example, "+86 138 0000 0000" loses "+86" and its spaces and
		// gives "13800000000". Null input gives null.
		String num = clearPrefixPhoneNumber(phonenumber);
		num = filterCharacter(num);
		if (num != null && num.length() == 11 && num.startsWith("1"))
			return num;
		return null;
	}

	/**
	 * Calendar counts Sunday as 1, so subtracting 1 maps Sunday to 0 through Saturday to 6.
	 */
	public static String getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.set(2008, 0, 12);
		cal.setTime(date);
		int val = cal.get(Calendar.DAY_OF_WEEK) - 1;
		switch (val) {
		case 0:
			return "星期日";
		case 1:
			return "星期一";
		case 2:
			return "星期二";
		case 3:
			return "星期三";
		case 4:
			return "星期四";
		case 5:
			return "星期五";
		case 6:
			return "星期六";
		default:
			return null;
		}
	}

	/**
	 * 获取全拼
	 * 
	 * @param s
	 * @return
	 */
	public static String getFullSpell(String s) {
		// Joins the target text of every token HanziToPinyin returns for the whole string; null or
		// empty input gives "".
		if ((s == null) || (s.length() == 0))
			return "";
		HanziToPinyin h2p = HanziToPinyin.getInstance();
		StringBuilder lssb2 = new StringBuilder();
		ArrayList<HanziToPinyin.Token> array = h2p.get(s);
		for (HanziToPinyin.Token token : array) {
			lssb2.append(token.target);
		}
		return lssb2.toString();
	}

	/**
	 * 获取首字的大写首字母
	 * 
	 * @param s
	 * @return
	 */
	public static String getFirstSpell(String s) {
		// Converts only the first character and returns the first letter of its first token,
		// upper-cased; no token gives "".
		HanziToPinyin h2p = HanziToPinyin.getInstance();
		if ((s == null) || (s.length() == 0))
			return "";
		String firest = "" + s.charAt(0);
		List<HanziToPinyin.Token> list = h2p.get(firest);
		if (list.size() == 0)
			return "";
		HanziToPinyin.Token token = list.get(0);
		return Character.toString(token.target.toUpperCase().charAt(0));
	}

	/**
	 * 获取每个汉字拼音的首字母，非汉字部分原样保留
	 * 
	 * @param s
	 * @return
	 */
	public static String getAllFristSpell(String s) {
		if ((s == null) || (s.length() == 0))
			return "";
		HanziToPinyin h2p = HanziToPinyin.getInstance();
		StringBuilder lssb2 = new StringBuilder();
		ArrayList<HanziToPinyin.Token> array = h2p.get(s);
		for (HanziToPinyin.Token token : array) {
			// Tokens of type 2 contribute only their first character, and every other token type
			// contributes its whole target.
			if (token.type == 2) {
				lssb2.append(token.target.charAt(0));
			} else {
				lssb2.append(token.target);
			}
		}
		return lssb2.toString();
	}

	/**
	 * 
	 * @param phoneNumber
	 * @return boolean
	 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		// The same digit test as isAllNumber, except that null throws and an empty string gives
		// true; the loop stops at the first non-digit.
		int count = phoneNumber.length();
		boolean isOK = true;
		for (int i = 0; i < count; i++) {
			char c = phoneNumber.charAt(i);
			switch (c) {
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			case '0':

				break;

			default:
				isOK = false;
			}
			if (!isOK) {
				break;
			}
		}
		return isOK;

	}

	/**
	 * Cached SDK level; -1 means not read yet, and a parse failure leaves 3.
	 */
	private static int level = -1;

	private static int getVersionLevel() {
		FLog.e("Build.SDK", "Build.VERSION.SDK=" + Build.VERSION.SDK);
		if (level == -1) {
			level = 3;
			try {
				String strLevel = Build.VERSION.SDK;
				level = Integer.parseInt(strLevel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return level;
	}

	/**
	 * The newer contacts URI is chosen when the SDK level is above 4: SDK "7" parses to 7, so it
	 * uses PhoneBookOperate.CONTENT_URI_21.
	 */
	public static boolean isUsedNewAddressBookMethod() {
		return getVersionLevel() > 4;
	}

	public static Uri getVersionLevelUri(String id) {
		Uri uri;
		if (isUsedNewAddressBookMethod()) {
			uri = PhoneBookOperate.CONTENT_URI_21;
		} else {
			uri = Contacts.People.CONTENT_URI;
		}
		// A non-empty id is appended as a row id; it must parse as an int, or a
		// NumberFormatException propagates.
		if (id != null && id.length() >= 1)
			return ContentUris.withAppendedId(uri, Integer.parseInt(id));
		return uri;
	}

	public static void copy2ClipboardManager(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		// The toast shows the copy_ok string followed by the copied text.
		Toast.makeText(context, getContext().getString(R.string.copy_ok) + text,
				Toast.LENGTH_SHORT).show();
	}

	public static boolean isReconnecting() {
		return isReconnecting(true);
	}

	/**
	 * The wait toast appears only while reconnecting and when isShowText is true; the no-argument
	 * form always asks for it.
	 */
	public static boolean isReconnecting(boolean isShowText) {
		boolean b = Reconnect.getInstance().isReconnecting();
		if (b && isShowText) {
			Toast.makeText(getContext(), getContext().getString(R.string.wait_state),
					Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	/**
	 * 检查分组名是否为空、是否为系统分组名或是否重复
	 * 
	 * @param value
	 * @param nameList
	 * @return
	 */
	public static boolean checkGroupName(String value, List<String> nameList) {
		// Checks run in order and each failure shows its own toast: a blank name after trimming, a
		// trimmed name equal to a system group name, then the trimmed or raw name already in
		// nameList. For example, " Friends " fails when the list holds "Friends". A null value
		// throws.
		Context context = getContext();
		String v = value;
		String s = value.trim();
		if (s.length() == 0) {
			Toast.makeText(context, context.getString(R.string.group_null_error),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (s.equals(context.getString(R.string.group_recent_sontacts))
				|| s.equals(context.getString(R.string.group_default))
				|| s.equals(context.getString(R.string.group_chat_contacts))) {
			Toast.makeText(context, context.getString(R.string.group_system_error),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (nameList.indexOf(s) != -1 || nameList.indexOf(v) != -1) {
			Toast.makeText(context, context.getString(R.string.group_duplicate),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Space becomes 12288, the ideographic space, and every other char below 127 is shifted up by
	 * 65248 into the full-width block: 'A' (65) becomes 65313.
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = (char) 12288;
			} else if (c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}

	/**
	 * 全角字符转为半角字符
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		// The reverse of ToSBC: 12288 becomes a space, and chars from 65281 to 65374 shift down by
		// 65248, so 65313 becomes 'A'. Anything outside that range is kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		String returnString = new String(c);

		return returnString;
	}

	/**
	 * 设置menu是否可用
	 * 
	 * @param menu
	 * @param menuId
	 * @param isEnable
	 */
	public static void setMenuEnable(Menu menu, int menuId, boolean isEnable) {
		// A menu without that item is left unchanged.
		MenuItem m = menu.findItem(menuId);
		if (m != null) {
			m.setEnabled(isEnable);
		}
	}

	/**
	 * 设置menu是否可见
	 * 
	 * @param menu
	 * @param menuId
	 * @param visible
	 */
	public static void setMenuVisible(Menu menu, int menuId, boolean visible) {
		// A menu without that item is left unchanged.
		MenuItem m = menu.findItem(menuId);
		if (m != null) {
			m.setVisible(visible);
		}
	}

	/**
	 * 清除电话号码前缀的+86等
	 * 
	 * @param phonenumber
	 * @return
	 */
	public static String clearPrefixPhoneNumber(String phonenumber) {

		// Removes at most one prefix: "+86" (3 chars) first, otherwise one of the three 5-digit
		// prefixes. Null gives null.
		if (phonenumber == null) {
			return null;
		}

		String filterString = phonenumber;
		if (filterString.startsWith("+86")) {
			filterString = phonenumber.substring(3);
		} else if (filterString.startsWith("12520")
				|| filterString.startsWith("12593")
				|| filterString.startsWith("17951")) {
			filterString = phonenumber.substring(5);
		}
		return filterString;
	}

	public static String getPhoneFormatNumber(String number) {
		String filterStr = number;
		// Only when the number starts with "+86" is every occurrence of "+86" removed; a null
		// number throws.
		if (filterStr.startsWith("+86")) {
			return filterStr.replace("+86", "");

		}

		return filterStr;

	}

	/**
	 * Null sides compare as "". The GBK round trip turns characters GBK cannot encode into '?',
	 * and the result is then ordered by String.compareTo, that is by UTF-16 code units. Any
	 * exception gives 0.
	 */
	public static int compareChinaString(String c1, String c2) {
		int result = 0;

		try {
			String s1 = null;
			String s2 = null;
			if (c1 == null) {

				s1 = new String("".getBytes("GBK"), "GBK");
			} else {
				s1 = new String(c1.getBytes("GBK"), "GBK");
			}
			if (c2 == null) {
				s2 = new String("".getBytes("GBK"), "GBK");
			} else {
				s2 = new String(c2.getBytes("GBK"), "GBK");
			}
			result = s1.compareTo(s2);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return result;
	}

	public static String getDBC(String filterStr) {
		return ToDBC(filterStr);
	}

	/**
	 * 分组的一般排序
	 * 
	 * @param groupContactList
	 * @param groupContact
	 * @return
	 */
	public static <E> int getGroupIndex(List<Group> groupContactList, Group groupContact) {
		// Returns -1 when the group is already in the list; otherwise the number of groups that
		// rank before it, which is its insertion position. For example, a new group that ranks
		// after two of three entries gives 2.
		if (groupContactList.contains(groupContact)) {
			return -1;
		}
		int index = 0;
		for (Group gc : groupContactList) {
			if (Utility.compareGroup(groupContact, gc) > 0)
				index++;
		}
		return index;

	}

	/**
	 * A group with the recent id ranks before every other group, and one with the chat id after
	 * every other group. All other pairs are ordered by the hex collation keys of their names.
	 */
	private static int compareGroup(Group g1, Group g2) {
		// 返回0，相等；1 大于；-1小于
		if (g1.equals(g2))
			return 0;
		if (g1.getId().equals(Constants.GROUP_RECENTLY)
				|| g2.getId().equals(Constants.GROUP_CHAT_ID))
			return -1;
		if (g2.getId().equals(Constants.GROUP_RECENTLY)
				|| g1.getId().equals(Constants.GROUP_CHAT_ID))
			return 1;
		if (g1.getId().equals(Constants.GROUP_RECENTLY))
			return g2.getId().equals("") ? -1 : 1;
		if (g2.getId().equals(Constants.GROUP_RECENTLY))
			return g1.getId().equals("") ? 1 : -1;
		return compare(g1.getName(), g2.getName());
	}

	/**
	 * 分组的一般排序
	 * 
	 * @param groupContactList
	 * @param groupContact
	 * @return
	 */
	public static int getGroupIndex(List<String> groupContactList, String groupContact) {
		// Returns -1 when the name is already present. The ungrouped name goes to 0, the stranger
		// name to the end, and the recent id to count - 1. Any other name counts ungrouped entries
		// and names that collate lower under the China collator, stopping at the stranger entry.
		// For ["未分组","A","C","陌生人"], the name "B" gives 1 + 1 = 2.
		if (groupContactList.contains(groupContact)) {
			return -1;
		}

		int index = 0;

		String aName = groupContact.toString();
		Collator c = Collator.getInstance(Locale.CHINA);
		int count = groupContactList.size();
		if ("未分组".equals(groupContact.toString())) {
			index = 0;
		} else if ("陌生人".equals(groupContact.toString())) {
			index = count;
		} else if (Constants.GROUP_RECENTLY.equals(groupContact.toString())) {
			index = count - 1;

		} else {

			for (String gc : groupContactList) {
				if ("未分组".equals(gc.toString())) {
					index++;
				} else
				if ("陌生人".equals(gc.toString())
						|| "最近联系人".equals(groupContact.toString())) {
					break;

				} else {
					String groupName = gc.toString();
					if (c.compare(aName, groupName) > 0)
						index++;
				}

			}

		}
		return index;
	}

	/**
	 * @param groupType
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static int sequence(String groupType, String s1, String s2) {
		// Group type "2" orders by device and "1" by presence; any other type gives -1. The result
		// is the difference of ranks: "PC" against the offline name gives 1 - 6 = -5. Unknown
		// names rank -1, ahead of every known one.
		if (groupType.equals("2")) {
			return getDeviceIndex(s1) - getDeviceIndex(s2);
		} else if (groupType.equals("1")) {
			return getGroupIndex(s1) - getGroupIndex(s2);
		}

		return -1;
	}

	/**
	 * 获取组序号
	 * 
	 * @param s
	 * @return
	 */
	private static int getGroupIndex(String s) {
		// Presence rank: online 1, SMS online 2, offline 3, and anything else -1.
		if (s.equals("在线"))
			return 1;
		else if (s.equals("短信在线"))
			return 2;
		else if (s.equals("离线"))
			return 3;
		return -1;
	}

	/**
	 * 获取组序号
	 * 
	 * @param s
	 * @return
	 */
	private static int getDeviceIndex(String s) {
		// Device rank from 1 to 7 in the order tested below; anything else -1.
		if (s.equals("PC"))
			return 1;
		else if (s.equals("手机终端"))
			return 2;
		else if (s.equals("WAP"))
			return 3;
		else if (s.equals("短信在线"))
			return 4;
		else if (s.equals("手机好友"))
			return 5;
		else if (s.equals("离线"))
			return 6;
		else if (s.equals("机器人"))
			return 7;
		return -1;
	}

	/**
	 * 拷贝对象
	 * 
	 * @param src
	 * @param target
	 */
	public static void copyObjects(Object[] src, Object[] target) {
		// Copies references one by one, with no deep copy. A target that is too short keeps the
		// prefix already copied, and the resulting exception is only printed.
		if (src == null)
			return;
		try {
			for (int i = 0; i < src.length; i++)
				target[i] = src[i];
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 把objs全部拷贝到list
	 * 
	 * @param objs
	 * @param list
	 */
	public static <E> void copyObjectsToAbstractList(E[] objs, List<E> list) {
		// Appends in array order; a null array adds nothing.
		if (objs == null)
			return;
		for (int i = 0; i < objs.length; i++)
			list.add(objs[i]);
	}

	/**
	 * 把list拷贝到objs
	 * 
	 * @param list
	 * @param objs
	 */
	public static <E> void copyAbstractListToObjects(List<E> list, E[] objs) {
		// Copies only when the sizes match exactly; otherwise objs is left untouched with no
		// signal to the caller.
		if (objs == null || objs.length != list.size())
			return;
		int size = list.size();
		for (int i = 0; i < size; i++)
			objs[i] = list.get(i);
	}

	/**
	 * 用新的src更新原有的数据
	 * 
	 * @param src
	 * @param target
	 */
	public static <E> void replaceData(Vector<E> src, Vector<E> target) {
		// Vector's own methods lock on the vector, so holding target's lock makes the clear and
		// refill one step that other Vector calls cannot interleave with. src is not locked, so a
		// concurrent change to src can make its iterator throw ConcurrentModificationException.
		synchronized (target) {
			target.clear();
			Iterator<E> iter = src.iterator();
			while (iter.hasNext())
				target.add(iter.next());
		}

	}

	/**
	 * 获取vector的数组形式
	 * 
	 * @param src
	 * @return
	 */
	public static <E> Object[] getArray(Vector<E> src) {
		// Returns a new Object[] in element order; the elements themselves are shared, not copied.
		Object[] result = new Object[src.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = src.elementAt(i);
		return result;
	}

	/**
	 * 获取联系人的比较顺序
	 * 
	 * @param c1
	 * @param c2
	 * @return -1 小于，＝1 大于，＝0 相等
	 */
	public static int getSortState(FinalContact c1, FinalContact c2) {
		// Contacts whose relation status is 0 or 2 sort after all others. Between two such
		// contacts, status 0 comes first, then flag 0. Next, "online" contacts (state not 0 and
		// flag not 2) come first; two online ones are ordered VIP first or else tie, and two
		// others are ordered by getNotOnlineDevice. For example, c1 with relation 1, online and
		// not VIP, against c2 with relation 1 and offline gives -1.
		boolean a = (c1.getRelationStatus() == 0 || c1
				.getRelationStatus() == 2);
		boolean b = (c2.getRelationStatus() == 0 || c2
				.getRelationStatus() == 2);
		int i = 0;

		if (a ^ b) {
			i = a ? 1 : -1;

		} else {
			if (a && b) {
				a = (c1.getRelationStatus() == 0);
				b = (c2.getRelationStatus() == 0);
				if (a ^ b) {
					return (a ? -1 : 1);

				}
				a = (c1.getFlag() == 0);
				b = (c2.getFlag() == 0);
				if (a ^ b) {
					return (a ? -1 : 1);
				}
			}
			a = (c1.getContactState() != 0 && c1
					.getFlag() != 2);
			b = (c2.getContactState() != 0 && c2
					.getFlag() != 2);
			if (a ^ b) {
				i = (a ? -1 : 1);

			} else {
				if (a && b) {
					a = c1.isVip();
					b = c2.isVip();
					if (a ^ b) {
						i = (a ? -1 : 1);

					} else {
						i = 0;

					}

				} else {
					int state1 = getNotOnlineDevice(c1);
					int state2 = getNotOnlineDevice(c2);
					i = (state1 - state2);

				}

			}

		}

		return i;
	}

	/**
	 * 非在线联系人的排序序号
	 */
	private static int getNotOnlineDevice(FinalContact c) {
		// Smaller sorts first. Flag 1 is checked first and gives 2, then SMS-online VIP 0,
		// SMS-online 1, flag 2 gives 4, and the rest 3.
		if (c.getFlag() == 1)
			return 2;
		if (c.isSmsOnline() && c.isVip())
			return 0;
		if (c.isSmsOnline())
			return 1;
		if (c.getFlag() == 2)
			return 4;
		return 3;
	}

	public static String[] getAllNumberFromContact(Contact contact) {
		if (contact == null)
			return null;
		// Several mobile numbers are stored in one string joined by "__"; a null contact or empty
		// number gives null, not an empty array.
		return splitString(contact.getMobileNumber(), "__");
	}

	public static String getFirstNumberFromContact(Contact contact) {
		if (contact == null)
			return null;
		String numberArray[] = splitString(contact.getMobileNumber(), "__");
		if (numberArray != null && numberArray.length > 0)
			return numberArray[0];
		return null;
	}

	/**
	 * Compares Android's hex collation keys as plain strings, which yields locale-aware name order
	 * rather than raw char order.
	 */
	public static int compare(String s1, String s2) {
		String ss1 = DatabaseUtils.getHexCollationKey(s1);
		String ss2 = DatabaseUtils.getHexCollationKey(s2);
		return ss1.compareTo(ss2);
	}

	/**
	 * Null or empty input and null or empty separator all give null. split treats the separator as
	 * a regular expression and drops trailing empty pieces, so "a__b__" gives ["a","b"].
	 */
	public static String[] splitString(String str, String split) {
		String[] result = null;
		if ((str == null) || str.equals("")) 
			return result;
		if ((split == null) || split.equals("")) 
			return result;
		result = str.split(split);

		return result;
	}

	public static String[] deleteStringFromArray(String willDel, String[] array) {
		String[] result = null;
		if (array == null) {
			return result;
		}	

		int index = 0;
		// The result has one slot fewer than array, so willDel is expected to appear exactly once;
		// every element must also be non-null for equals to be called.
		result = new String[array.length - 1];

		for (int i = 0; i < array.length; i++) {
			if (!array[i].equals(willDel)) {
				result[index] = array[i];
				index++;
			}
		}
		return result;
	}

	public static Context getContext() {
		// Delegates to AppContext, so its context must be set before any helper that calls this
		// runs.
		return AppContext.getContext();
	}

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	/**
	 * Opens the system wireless settings screen by explicit component; where that component does
	 * not exist, startActivity throws ActivityNotFoundException.
	 */
	public static void startActivitySetting(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName componentName = new ComponentName(
				"com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setComponent(componentName);
		context.startActivity(intent);

	}

	/**
	 * Duplicate names are kept; removeMyClassName removes only the first match.
	 */
	public static void setMyClassName(String name) {
		myClass.add(name);
	}

	public static void removeMyClassName(String name) {
		myClass.remove(name);
	}

	/**
	 * 是否是汉字
	 * 
	 * @param filterStr
	 * @return
	 */
	public static boolean isHanzi(String filterStr) {
		// Only the first character is tested, against the CJK range U+4E00 to U+9FA5; an empty
		// string gives false.
		return ((filterStr.length() > 0) && (Character.toString(
				filterStr.charAt(0)).matches("[\\u4E00-\\u9FA5]+")));
	}

	/**
	 * 是否是需要过滤的
	 * 
	 * @param filterStr
	 * @return
	 */
	public static boolean needFilter(String filterStr) {
		// True for an empty string or for any string with a non-blank character; false only for a
		// non-empty string of spaces, so "" gives true, "  " gives false and " a" gives true.
		return (((filterStr.length() < 1)) || !("".equals(filterStr.trim())));
	}

	/**
	 * 获得小写
	 * 
	 * @param filterStr
	 * @return
	 */
	public static String getLowerCase(String filterStr) {
		// Looks only at the first character: with no token, or a token of type 3, the character
		// itself is returned; otherwise the lower-cased first letter of the token's pinyin.
		HanziToPinyin h2p = HanziToPinyin.getInstance();
		String s = "";
		if ((filterStr == null) || (filterStr.length() == 0)) 
			return s;
		String firest = "" + filterStr.charAt(0);
		List<HanziToPinyin.Token> list = h2p.get(firest);
		if (list.size() == 0) {
			s = Character.toString(filterStr.charAt(0));
		} else {
			HanziToPinyin.Token token = list.get(0);

			s = ((token.type == 3) ? Character.toString(filterStr
					.charAt(0)) : Character.toString(token.target
					.toLowerCase().charAt(0)));

		}

		return s;
	}

	/**
	 * A null activity falls back to ContactActivity's instance, which must then exist. The service
	 * is stopped before the activities finish, and BrowserActivity's static reference is cleared
	 * after finishing so it no longer holds the finished activity.
	 */
	public static void exit(Activity activity) {

		if(activity == null)
		{	
			activity = ContactActivity.getInstance();
		}	
		// setPackage makes the service intent explicit to this app; newer Android versions reject
		// implicit intents when stopping services.
		activity.stopService(new Intent("cn.com.prinofen.android.services.PrinofenService").setPackage(activity.getPackageName()));
		
		if(ContactActivity.getInstance() != null)
			ContactActivity.getInstance().finish();
		if(ClusterListActivity.getInstance() != null)
			ClusterListActivity.getInstance().finish();
		activity.finish();
		if(BrowserActivity.browserActivity!=null)
		{
			BrowserActivity.browserActivity.finish();
			BrowserActivity.browserActivity = null;
		}
		
	}

	/**
	 * Returns TabControl for every viewID.
	 */
	public static Class switchViews(int viewID) {
		return TabControl.class;
	}

	/**
	 * 清除通知
	 * 
	 * @param id
	 * @param context
	 */
	public static void clearNotification(int id, Context context) {
		// -1 cancels ids 0, 1, 2, 3 and 5, the showNotification types; the reconnect entry (4) and
		// the status entry (8) have their own methods. Failures are ignored.
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (id != -1)
				nm.cancel(id);
			else {
				nm.cancel(0);
				nm.cancel(1);
				nm.cancel(3);
				nm.cancel(2);
				nm.cancel(5);
			}

		} catch (Exception e) {
		}
	}	
	

	/**
	 * 清除重连通知
	 * 
	 * @param context
	 */
	public static void clearReconnectionNotification(Context context) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 4 is the one showNotification uses for type 4.
			nm.cancel(4);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 清除运行中通知
	 * 
	 * @param context
	 */
	public static void clearRunAppNotification(Context context) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 8 is the one notify posts the ongoing status entry under.
			nm.cancel(8);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the id as given, with empty and null allowed; getUSER_ID decides what an empty value
	 * means.
	 */
	public static void setUSER_ID(String _user_id) {
		USER_ID = _user_id;
		FLog.e("Utility", "setUSER_ID="+USER_ID);
	}
	
	public static String getUSER_ID() {
		// A null or empty id is replaced by a fixed literal and kept, so later calls return that
		// literal until setUSER_ID is called again.
		if(USER_ID == null || USER_ID.length() == 0 )
		{
			USER_ID = "11111111";
		}
		FLog.e("Utility", "getUSER_ID="+USER_ID);
		return USER_ID;
	}

	private static String USER_ID = "";

	/**
	 * datas must be a BaseDataElement[] of ClusterCategoryItem, or the casts throw. A top-level
	 * item whose id matches and whose name is non-empty gives its name; a matching child gives
	 * "parent-child", for example "Sports-Football". Null datas gives null and no match gives "".
	 */
	public static String getClusterCategory(String clusterCategory, Object datas)
	{
		if(datas != null)
		{	
			StringBuffer sb = new StringBuffer();
			BaseDataElement [] bdes = (BaseDataElement []) datas;
			for(BaseDataElement bde : bdes)
			{
				ClusterCategoryItem cci = (ClusterCategoryItem) bde ;
				if(clusterCategory != null && clusterCategory.equals(cci.getId()))
				{
					String str = cci.getName();
					if(str != null && !str.equals(""))
					{
						sb.append(cci.getName());
						break;
					}
				}	
				else	
					
					if(cci.getChildren() != null && cci.getChildren().size() > 0)
					{
						Vector vec = cci.getChildren();
						int size = cci.getChildren().size();
						for(int i = 0; i < size; i++)
						{
							ClusterCategoryItem chilCci = (ClusterCategoryItem) vec.elementAt(i);
							if(clusterCategory != null && clusterCategory.equals(chilCci.getId()))
							{
								sb.append(cci.getName());
								sb.append("-");
								sb.append(chilCci.getName());
								break;
							}
						}	
					}	
			}
			return sb.toString();
		}
		else
		{
			return null;
		}	
	}	
	
	public static void hideSoftInputFromWindow(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds view, so view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}	
	
	public static String getComplexMIEI()
	{
		// The same as getComplexMIEI2(true).
		return getComplexMIEI2(true);
	}
	
	public static String getSdk()
	{
		return Build.VERSION.SDK;
	}
	
	/**
	 * Needs READ_PHONE_STATE. The four parts are joined with no separators, a null value appends
	 * the text "null", and the result is cut to its first 64 characters.
	 */
	public static String getComplexMIEI2(boolean onekey)
	{
		StringBuilder builder = new StringBuilder();
		
		TelephonyManager  tm = (TelephonyManager) Utility.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
		
		builder.append("imei=");
		builder.append(tm.getDeviceId());
		builder.append("imsi=");
		builder.append(tm.getSubscriberId());
		
		builder.append("sdk=");
		builder.append(Build.VERSION.SDK);
		builder.append("apn=");
		builder.append(NetUtil.getCurrentApnName(onekey));
		//字符串不超过64个字符
		return (builder.length() > 64) ? builder.substring(0, 64) : builder.toString();
	}	
	
	public static String local_ip;
	public static int local_port;
	
	public static void setTraceLog(int collectPointNameIndex)
	{
		// The collect-point array is loaded once and cached. Each entry is split on commas and its
		// first two parts are sent to the agent's trace log; an index past the array throws.
		if(collect_point_info == null)
			collect_point_info = Utility.getContext().getResources().getStringArray(R.array.collect_point_info);
		String [] point = collect_point_info[collectPointNameIndex].split(",");
		if(point != null && point.length >= 2)
		{	
			FLog.e("setTraceLog", "" + collect_point_info[collectPointNameIndex]);
			PrinofenLib.getPrinofenAgent().setTraceLog(point[0], point[1], 1, 1, null);
		}	
	}
	
	/**回到桌面
	 * 
	 * @param activity 当前Activity
	 */
	public static void backToDesk(Activity activity)
	{
		// When isLephone is true, an explicit launcher class with the "GOHOME" extra and new-task
		// flags is used; otherwise a plain CATEGORY_HOME intent lets the system pick the home
		// screen.
		Intent MyIntent = new Intent(Intent.ACTION_MAIN);   
		if(isLephone()){
			 
			 MyIntent.putExtra("GOHOME", "GOHOME");               
			 MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
			 MyIntent.setClassName("com.android.launcher", "com.android.launcher.HomeScreen");  
			
		} else{
			MyIntent.addCategory(Intent.CATEGORY_HOME); 
		}
		
		activity.startActivity(MyIntent);
		
	}
	
	public static boolean isLephone(){
		// Matches the device by exact model (case-insensitive) against three fixed strings, or by
		// the lower-cased product or brand prefix.
		return (getMobileModel().equalsIgnoreCase("3GW100") || getMobileModel().equalsIgnoreCase("3GW101") || getMobileModel().equalsIgnoreCase("3GC101") || android.os.Build.PRODUCT.toLowerCase().startsWith("lephone") ||  android.os.Build.BRAND.toLowerCase().startsWith("lenovo") );
	}
	
	/**拨打电话
	 * 
	 * @param context 当前Activity
	 * @param callNumber 电话
	 */
	public final static void makeACall(Context context, String callNumber)
	{
		// A null context is ignored without a message; an empty number shows a toast. ACTION_CALL
		// places the call directly and needs the CALL_PHONE permission, and FLAG_ACTIVITY_NEW_TASK
		// lets a non-Activity context start it. Numbers rejected by isGlobalPhoneNumber get a
		// "cannot connect" toast instead.
		if (context == null) {
			return;
		}
		if (callNumber == null || callNumber.length() == 0) {
			Toast.makeText(getContext(), R.string.str_phonenumber_cannot_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (PhoneNumberUtils.isGlobalPhoneNumber(callNumber)) {
			try {

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel://" + callNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				FLog.e(TAG, "makeACall" + e.toString());
			}
		} else {
			Toast.makeText(Utility.getContext(), "不能接通:" + callNumber,
					Toast.LENGTH_LONG).show();
		}
	}

	/**发短信
	 * 
	 * @param context 当前的Activity
	 * @param telNumber 电话
	 */
	public static void skipSms(Context context, String telNumber)
	{
		// Opens an SMS composer addressed to telNumber; null is ignored.
		if (telNumber != null) {
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + telNumber));
			context.startActivity(messageIntent);
		}
	}

	/**浏览器访问
	 * 
	 * @param context 当前的Activity
	 * @param URL 提供的URL
	 */
	public static void skipBrowser(Context context, String URL)
	{
		if (URL != null) {
			Intent messageIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://" + URL));
			messageIntent.putExtra("url", "http://"+URL);
			context.startActivity(messageIntent);
		}
	}

	/**发邮件
	 * 
	 * @param context 当前的Activity
	 * @param mailTo 发送到的邮箱
	 */
	public static void skipMail(Context context, String mailTo)
	{
		// Opens a mail composer addressed to mailTo; null is ignored.
		if (mailTo != null) {
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("mailto:" + mailTo));
			context.startActivity(messageIntent);
		}
	}

	/**拨打电话
	 * 
	 * @param context 当前的Activity
	 * @param richText 电话
	 */
	public static void skipTel(Context context, String richText)
	{
		// ACTION_DIAL only fills in the dialer and needs no call permission; a null richText
		// becomes "tel:null".
		Uri num = Uri.parse("tel:" + richText);
		context.startActivity(new Intent(Intent.ACTION_DIAL,num));
	} 
	
	
	private static float density = 0;
	
	public static float getDensity(Activity activity){
		
		// A nonzero stored density is returned as it is; otherwise the value is read fresh from
		// the activity's default display.
		if(density!=0){			
			return density;
			
		}
		
		DisplayMetrics dm;			
		activity.getWindowManager().getDefaultDisplay();
		dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Density is the display scale against 160 dpi: a 240 dpi screen reports 1.5.
        return dm.density;
	}
	
	public static String getImsi(){
		 TelephonyManager  telephonyManager =(TelephonyManager)Utility.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
		 // Can be null, for example with no SIM; reading it needs READ_PHONE_STATE.
		 return telephonyManager.getSubscriberId();
	}

	
	public static void sendCloseSocket(){
		
		  // Sends a close-socket request with no payload to the agent, which handles it.
		  Request req1 = new Request(Constants.REQ_CLOSE_SOCKET, null);
		  PrinofenLib.getPrinofenAgent().handleRequest(req1);			
		
	}
	
	/**
	 * Returns fixed values.
	 */
	public static boolean isACT_TYPE_DATA_STATE_CLOSECONNT(){
		
		return false;
	}
	
	public static boolean isACT_TYPE_DATA_STATE_LOGGED(){
		return true;
	}
	
	/**
	 * Runs only on devices that isLephone matches. getDeclaredMethod finds only methods declared
	 * on clazz itself, not inherited ones. obj may be null for a static method. Any lookup or
	 * invocation error is only printed.
	 */
	public static void invokeMethodInLePhone(Class<?> clazz,Object obj,String methodName,Class<?>[] parameterTypes,Object[] args){
		
		if(!isLephone()) return;
		
		Method method;
		try {
			method = clazz.getDeclaredMethod(methodName, parameterTypes);
			method.invoke(obj,args);
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Cached string array loaded by the first setTraceLog call.
	 */
	private static String collect_point_info[] = null;
	
	/**
	 * The prefix is extended once by getLogFileName, and isFirstGet then stays false, so the name
	 * is fixed for the rest of the process.
	 */
	private static String logFileName = "prinofen_log_";
	private static boolean isFirstGet = true;
	
	/**
	 * Computed on the first call and then cached: "prinofen_log_", then the date, "_", a time like
	 * "09_05_07", and ".txt".
	 */
	public static String getLogFileName()
	{
		if(isFirstGet)
		{
			long millis = System.currentTimeMillis();
			// Both parts come from the same millis so date and time agree; getDate gives the
			// year-month-day form and the "_" separator keeps colons out of the file name.
			logFileName += getDate(millis) + "_" + getTime(millis, "_") + ".txt";
			isFirstGet = false;
		} 
		
		return logFileName;
	}

	/**
	 * Like getTime(long) but with seconds and a caller-chosen separator: 13:07:02 gives "13:07:02"
	 * with ":" and "13_07_02" with "_".
	 */
	public static String getTime(long ml, String split) {

		Date date = new Date(ml);
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		int hour = now.get(Calendar.HOUR_OF_DAY), min = now
				.get(Calendar.MINUTE),seconds=now.get(Calendar.SECOND);
		StringBuffer sb = new StringBuffer();
		if (hour < 10)
			sb.append(0);
		sb.append(hour).append(split);
		if (min < 10)
			sb.append(0);
		sb.append(min).append(split);
		if(seconds<10)
			sb.append(0);
		sb.append(seconds);
		
		return sb.toString();
	}


}
