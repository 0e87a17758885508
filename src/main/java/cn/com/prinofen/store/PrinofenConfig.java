/*
 * Holds process-wide settings, builds storage paths and builds small request addresses. init2 must
 * run first. It captures the application context, reads manifest meta-data switches and the
 * build's debug flag, creates a .nomedia file under the root when external storage is mounted, and
 * loads the current user id. That id lives in a static field and drives three things: the "%1$s"
 * slot in the directory templates resolved by getPublicDir, the name of the per-user
 * SharedPreferences file, and the owner column of per-user rows. GlobalShareStore and
 * UserShareStore keep key/value strings through the share-info content provider. When no row
 * exists they fall back to SharedPreferences and copy a found non-default value into the provider,
 * so later reads hit the row.
 */
package cn.com.prinofen.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.service.ServiceResources;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class PrinofenConfig {

	/**
	 * Current user id. It starts at 0, and any value of 0 or below means no user: getPublicDir
	 * then builds different paths and the per-user prefs file is absent. setUserId is the only
	 * writer, so every change goes through its broadcast.
	 */
	private static int userId;

	/**
	 * Application context captured by init2. GlobalShareStore, setUserId and isPerformanceTestOpen
	 * use it without a null check, so init2 must run before any of them.
	 */
	private static Context appContext;

	/**
	 * Set at the start of init2 and read through isInitialized under the class lock, which lets
	 * isCanLoginForCache call init2 lazily.
	 */
	private static boolean initialized;

	/**
	 * testMode, ssoLogin and performanceTestEnabled are read once each in init2. Each stays false
	 * before init2 runs or when its manifest key is missing.
	 */
	private static boolean testMode;

	private static boolean ssoLogin;

	private static boolean performanceTestEnabled;

	/**
	 * Relative root. getPublicDir and the game and Ams getters resolve it against the public
	 * external storage directory. Most templates below also begin with it, and getPublicDir
	 * resolves those against the external storage root instead.
	 */
	public static String rootDirName = "Prinofen/Prinofen";

	/**
	 * getPublicDir replaces "%1$s" with the decimal userId, for example
	 * "Prinofen/Prinofen/%1$s/Portrait" becomes "Prinofen/Prinofen/123/Portrait". Only templates
	 * containing it are formatted that way.
	 */
	private static String userDirFormat = "%1$s";

	/**
	 * crashDir and logDir begin with a separator because getPublicDir glues them directly onto the
	 * user id. getPublicDir also compares them with equals to pick its branch, so changing this
	 * text changes which path a caller gets.
	 */
	public static String crashDir = File.separator + "Crash";// 飞信崩溃日志目录
	public static String logDir = File.separator + "Log";// 飞信输出日志目录
	public static String performanceTestLogDir = File.separator + "PerformanceTestLog";// 飞信性能测试输出日志目录
	public static String uploadDir = File.separator + "Upload";// 飞信临时日志目录
	/**
	 * homeDir holds the user slot but not rootDirName, so getPublicDir formats it against the
	 * external storage root. With userId 123 it becomes <external>/123/Home.
	 */
	public static String homeDir = userDirFormat + File.separator + "Home";// 飞信缓存图片目录
	public static String appUpgradeDir = rootDirName + File.separator + "app_upgrade";// 飞信升级保存路径
	public static String portraitDir = rootDirName + File.separator + userDirFormat + File.separator + "Portrait";
	public static String bubblesThumbDir = rootDirName + File.separator + userDirFormat + File.separator + "BubblesThumb";
	public static String personalBackgroundDir = rootDirName + File.separator + userDirFormat + File.separator + "PersonalBackground";// 个性化设置背景壁纸图片目录
	public static String conversationBackgroundDir = rootDirName + File.separator + userDirFormat + File.separator + "ConversationBackground";// 聊天背景壁纸图片目录
	/**
	 * Built from conversationBackgroundDir, so it keeps the "%1$s" slot and nests under that
	 * user's ConversationBackground directory. The same holds for imageDir and icoDir.
	 */
	public static String thumbDir = conversationBackgroundDir + File.separator + "THUMB";// 聊天小图
	public static String imageDir = conversationBackgroundDir + File.separator + "IMAGE";// 聊天大图
	public static String icoDir = conversationBackgroundDir + File.separator + "ICO";// 聊天壁纸缩略图
	public static String portrait96Dir = rootDirName + File.separator + userDirFormat + File.separator + "Portrait_96";
	public static String emotionDir = rootDirName + File.separator + userDirFormat + File.separator + "Emotion";// 表情图片目录
	public static String actDir = rootDirName + File.separator + userDirFormat + File.separator + "Act";// 互动图片目录
	public static String amsDir = rootDirName + File.separator + userDirFormat + File.separator + "Ams";
	public static String amsBannerDir = rootDirName + File.separator + "AmsBanner";// 带Banner图片的互动目录
	public static String openApiDir = rootDirName + File.separator + userDirFormat + File.separator + "OpenApi";// 应用内容LBS缓存目录
	public static String messageImageDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Image";// 飞信消息图片目录
	public static String caiyunTextDir = rootDirName + File.separator + userDirFormat + File.separator + "Caiyun" + File.separator + "Text";// 彩云消息txt目录
	public static String caiyunImageDir = rootDirName + File.separator + userDirFormat + File.separator + "Caiyun" + File.separator + "Image";// 彩云消息图片目录
	public static String messageAudioDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Audio";// 飞信消息声音目录
	public static String messageVideoDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Video";// 飞信消息视频目录
	public static String messageTempDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Temp";// 飞信消息产生的临时文件目录
	public static String messageOpenApiDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Openapi";// 消息openApi图片目录
	/**
	 * gameDir, amsRootDir and gameBannerDir are relative to the root itself and carry no user
	 * slot. getGameDir, getAmsDir and getGameBannerDir join them to the root.
	 */
	public static String gameDir = File.separator + "Game";// 游戏图片目录
	public static String amsRootDir = File.separator + "Ams";// Ams图片目录
	public static String gameBannerDir = File.separator + "Game" + File.separator + "Banner";// 游戏滚动图片目录
	public static String gameFriendDir = rootDirName + File.separator + "Game" + File.separator + "Friend";// 游戏头像缓存目录
	public static String qrDir = rootDirName + File.separator + userDirFormat + File.separator + "QR"; // 二维码存放目录
	public static String besideDir = rootDirName + File.separator + userDirFormat + File.separator + "Beside";// 在我旁边和今天新增用户缓存目录
	public static String messageFilesDir = rootDirName + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Files"; // 飞信消息文件目录
	public static String groupFilesDir = rootDirName + File.separator + userDirFormat + File.separator + "GroupFiles"; // 飞信群组文件目录

	public static String pngExt = ".png";
	public static String hdPngSuffix = "_HD.png";
	public static String oldSuffix = "_old";
	public static String logExt = ".log";
	public static String jpgExt = ".jpg";
	public static String appMsgExt = ".appMsg";
	/**
	 * pngFileExt holds the same text as pngExt.
	 */
	public static String pngFileExt = ".png";
	public static String bigSuffix = "_big";

	/**
	 * 全局配置：从应用的meta-data中读取的开关
	 */
	private static String testModeKey = "is_test";// 测试模式开关
	private static String ssoLoginKey = "is_ssologin";// 单点登录开关
	private static String performanceTestKey = "performance_test_enable";// 性能测试开关
	/**
	 * openPerformanceTestKey serves as both the prefs file name and the boolean key that
	 * isPerformanceTestOpen reads.
	 */
	public static String openPerformanceTestKey = "openPerformanceTest";

	/**
	 * With the multi-process flag, getSharedPreferences rereads the file instead of handing back a
	 * copy cached in this process.
	 */
	private static final int prefsMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;

	public static String payStateKey = "prinofen_pay_state";// 全局保存充值中心的关键字

	/**
	 * Passed as the SQLCipher password to getWritableDatabase when UserShareStore.getInt reads
	 * USER_ID straight from the database.
	 */
	public static String dbKey = "DB_KEY_PLACEHOLDER";// 数据库加密密钥

	// 检查缓存登录数据时使用的同步锁
	private static Object lock = new Object();

	public static boolean enabled = true;

	/**
	 * Shares the class monitor with init2. A caller therefore blocks while another thread is
	 * inside init2, and then sees true.
	 */
	public synchronized static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Can run more than once. Each call rereads the switches and the stored user id, and calls
	 * setUserId again.
	 */
	public synchronized static void init2(Context context) {
		initialized = true;
		// appContext must be set before the user id lookup and setUserId below. The lookup's prefs
		// fallback and the sticky broadcast both reach through it.
		appContext = context.getApplicationContext();
		//测试模式
		testMode = readMetaBoolean(context, testModeKey);
		ssoLogin = readMetaBoolean(context, ssoLoginKey);
		performanceTestEnabled = readMetaBoolean(context, performanceTestKey);

		// The OEM string resource replaces ClientInfo.oem only when it is non-empty. Otherwise the
		// existing value stays.
		String oem = context.getString(ServiceResources.OemResource.oem);
		if (oem != null && !"".equals(oem)) {
			ClientInfo.oem = oem;
		}

		boolean isDebug = context.getResources().getBoolean(ServiceResources.BuildResources.debug);
		PrinofenLog.setDebugMode(isDebug);
		// A .nomedia file tells Android media scanners to skip the cached images under the root.
		// It is created only when external storage is mounted.
		if (NetworkUtil.isSdcardMounted()) {
			FileUtils2.createFile(new File(Environment.getExternalStoragePublicDirectory(rootDirName), ".nomedia"));
		}

		// USER_ID is resolved by UserShareStore.getInt from the database's CURRENT_USER_ID row,
		// not from the per-user table, because no owner is known yet. It yields -1 when the
		// database helper does not exist yet or no value is stored.
		int userId = UserShareStore.getInt("USER_ID", -1);
		setUserId(userId);
		PrinofenLog.debug("Config", "init() mUserId:" + userId + " processName:" + NetworkUtil.getProcessName(context));
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isSsoLogin() {
		return ssoLogin;
	}

	public static boolean isPerformanceTestOpen() {
		// Both the manifest switch and a runtime flag must be on. Mode 4 is the value of
		// Context.MODE_MULTI_PROCESS, so a flag written by another process is read fresh.
		// appContext must already be set.
		SharedPreferences preferences = appContext.getSharedPreferences(openPerformanceTestKey, 4);
		return performanceTestEnabled && preferences.getBoolean(openPerformanceTestKey, false);
	}

	public static boolean isPerformanceTestEnabled() {
		return performanceTestEnabled;
	}

	/**
	 * Only a real change is stored and broadcast. Because the broadcast is sticky and carries the
	 * new id, receivers registered later still get the last value. For example, the first call
	 * with -1 after process start differs from the initial 0, so it stores -1 and broadcasts it.
	 * appContext must be set before this runs.
	 */
	public static void setUserId(int userId) {
		if (PrinofenConfig.userId != userId) {
			PrinofenConfig.userId = userId;
			appContext.sendStickyBroadcast(new Intent("cn.com.prinofen.store.PrinofenProvider.ACTION_SET_USER_ID").putExtra("cn.com.prinofen.store.PrinofenProvider.EXTRA_USER_ID", PrinofenConfig.userId));
		}
	}

	public static int getUserId() {
		return userId;
	}

	/**
	 * 获取公共目录
	 *
	 * @param type
	 * @return
	 */
	public static File getPublicDir(String type) {
		// Path rules, with userId 123: rootDirName gives <public>/Prinofen/Prinofen. logDir gives
		// <public>/Prinofen/Prinofen/123/Log. A template such as portraitDir gives
		// <external>/Prinofen/Prinofen/123/Portrait. Any other name, such as "Cache", gives
		// <public>/Prinofen/Prinofen/123/Cache. With userId 0 or below, logDir and crashDir sit
		// directly under the root, and every other type maps to <public>/Prinofen/Prinofen/Log.
		File dir = null;
		// 判断多用户的情况,type为成员变量
		if (rootDirName.equals(type)) {
			// rootDirName is the one type that ignores userId entirely.
			dir = Environment.getExternalStoragePublicDirectory(rootDirName);
		} else {
			if (!logDir.equals(type)) {
				PrinofenLog.debug("Config", "getPublicDir.sUserId = " + userId + ", type = " + type);
			}
			if (userId > 0) {
				if (!crashDir.equals(type) && !logDir.equals(type)) {
					// The "%1$s" check tells templates from plain names. An empty type skips it
					// and lands in the plain branch, which yields the user's own directory such as
					// <public>/Prinofen/Prinofen/123/.
					if (!TextUtils.isEmpty(type) && type.contains(userDirFormat)) {
						// Templates already begin with rootDirName, so they are resolved against
						// the external storage root rather than the public root. String.format
						// puts the decimal id into the slot.
						dir = new File(Environment.getExternalStorageDirectory(), String.format(type, userId));
					} else {
						dir = new File(Environment.getExternalStoragePublicDirectory(rootDirName), userId + File.separator + type);
					}
				} else {
					// No separator is added here because crashDir and logDir begin with one: 123 +
					// "/Crash" gives "123/Crash" under the root.
					dir = new File(Environment.getExternalStoragePublicDirectory(rootDirName), userId + type);
				}
			} else {
				if (!crashDir.equals(type) && !logDir.equals(type)) {
					dir = new File(Environment.getExternalStoragePublicDirectory(rootDirName), "Log");
				} else {
					dir = new File(Environment.getExternalStoragePublicDirectory(rootDirName), type);
				}
			}
		}
		return dir;
	}

	/**
	 * 获取游戏文件目录
	 *
	 * @return
	 */
	public static File getGameDir() {
		// File(parent, child) joins the leading-separator child onto the parent, giving
		// <public>/Prinofen/Prinofen/Game with no user id. The Ams and banner getters below work
		// the same way.
		return new File(Environment.getExternalStoragePublicDirectory(rootDirName), PrinofenConfig.gameDir);
	}

	/**
	 * 获取Ams目录
	 *
	 * @return
	 */
	public static File getAmsDir() {
		return new File(Environment.getExternalStoragePublicDirectory(rootDirName), amsRootDir);
	}

	public static File getGameBannerDir() {
		return new File(Environment.getExternalStoragePublicDirectory(rootDirName), gameBannerDir);
	}

	/**
	 * Returns false when the package is not found, or when the key is absent or not a boolean,
	 * since Bundle.getBoolean falls back to false.
	 */
	public static boolean readMetaBoolean(Context ctx, String metaKey) {
		boolean testMode = false;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// The local is named testMode but holds the value of whatever key was passed.
				testMode = appInfo.metaData.getBoolean(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return testMode;
	}

	private static void putOwnerId(ContentValues values) {
		// The owner is the decimal current user id. Owner-filtered reads compare against the same
		// id, so a row written while userId held another value is not found under the new one.
		values.put("ower_id", String.valueOf(userId));
	}

	/**
	 * Global values are share_type 0 rows matched by key alone, so there is one row per key across
	 * users. Reads fall back to the "prinofen" prefs file. getResolver has no null check here, so
	 * init2 must have run first.
	 */
	public static final class GlobalShareStore {

		private static SharedPreferences getPrefs() {
			// Shared fallback file for every user, opened with prefsMode so writes from other
			// processes are visible here.
			SharedPreferences preferences = PrinofenConfig.appContext.getApplicationContext().getSharedPreferences("prinofen", PrinofenConfig.prefsMode);
			return preferences;
		}

		private static ContentResolver getResolver() {
			return PrinofenConfig.appContext.getApplicationContext().getContentResolver();
		}

		/**
		 * An upsert: update by key, then insert when no row matched. Provider exceptions are
		 * printed and dropped, so the caller gets no signal that the write failed.
		 */
		public static void putBoolean(String key, boolean value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", value ? "1" : "0");
				values.put("share_type", 0);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Every global getter looks up in this order: provider row first, then prefs. A found row
		 * returns at once, with "1" read as true and any other text as false. A prefs value that
		 * differs from the default is written back, so the next read finds the row. A value equal
		 * to the default is never written, so such reads keep reaching prefs. For example, with no
		 * row, prefs holding true and default false, the call returns true and stores "1". Any
		 * exception is swallowed, and the result keeps whatever it held at that moment.
		 */
		public static boolean getBoolean2(String key, boolean defaultValue) {
			boolean result = defaultValue;
			Cursor cursor = null;
			try {
				cursor = getResolver().query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? AND share_type=0", new String[]{key}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("share_value"));
						// The finally block still runs on this early return, so the cursor is
						// closed on this path too.
						return "1".equals(value);
					}
				}
				SharedPreferences preferences = getPrefs();
				if (preferences != null) {
					result = preferences.getBoolean(key, defaultValue);
				}
				if (result != defaultValue) {
					try {
						putBoolean(key, result);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
			return result;
		}

		public static void putInt(String key, int value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				// Callers pass -1 as the "none" default for these two id keys, so that value is
				// never stored for them.
				if ((key.equals("CURRENT_USER_ID") || key.equals("USER_ID")) && value == -1) {
					return;
				}
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", String.valueOf(value));
				values.put("share_type", 0);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * A stored value that is not an integer yields the default, and the row is left unchanged.
		 */
		public static int getInt(String key, int defaultValue) {
			int result = defaultValue;
			Cursor cursor = null;
			try {
				cursor = getResolver().query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? AND share_type=0", new String[]{key}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("share_value"));
						try {
							return Integer.valueOf(value);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return defaultValue;
						}
					}
				}
				// Both branches read the given key from the same "prinofen" file and behave the
				// same.
				if (key.equals("CURRENT_USER_ID")) {
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getInt("CURRENT_USER_ID", defaultValue);
					}
				} else {
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getInt(key, defaultValue);
					}
				}
				// The write-back goes through putInt, so a -1 read from prefs for either id key is
				// not copied.
				if (result != defaultValue) {
					try {
						putInt(key, result);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
			return result;
		}

		public static void putString(String key, String value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", value);
				values.put("share_type", 0);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * cursor.getString returns null for a SQL NULL value, and that null is returned as found.
		 * The prefs path copies a value only when it is non-null and differs from the default. For
		 * example, with prefs holding "abc" and default null, the call returns "abc" and stores
		 * it.
		 */
		public static String getString(String key, String defaultValue) {
			String result = defaultValue;
			Cursor cursor = null;
			try {
				cursor = getResolver().query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? AND share_type=0", new String[]{key}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndex("share_value"));
					}
				}
				SharedPreferences preferences = getPrefs();
				if (preferences != null) {
					result = preferences.getString(key, defaultValue);
				}
				// equals is called on result, not on defaultValue, so a null default causes no
				// exception.
				if (result != null && !result.equals(defaultValue)) {
					try {
						putString(key, result);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
			return result;
		}

		public static void putLong(String key, long value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", String.valueOf(value));
				values.put("share_type", 0);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Same order as getInt. A non-numeric row yields the default; a non-default prefs value is
		 * copied through putLong.
		 */
		public static long getLong(String key, long defaultValue) {
			long result = defaultValue;
			Cursor cursor = null;
			try {
				cursor = getResolver().query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? AND share_type=0", new String[]{key}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("share_value"));
						try {
							return Long.valueOf(value);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return defaultValue;
						}
					}
				}
				SharedPreferences preferences = getPrefs();
				if (preferences != null) {
					result = preferences.getLong(key, defaultValue);
				}
				if (result != defaultValue) {
					try {
						putLong(key, result);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
			return result;
		}

		public static int removeKey(String key) {
			// The prefs entry goes first. Otherwise the next get would find no row, read the old
			// prefs value and copy it back. The call returns the number of provider rows deleted.
			SharedPreferences preferences = getPrefs();
			if (preferences != null) {
				preferences.edit().remove(key).commit();
			}
			return getResolver().delete(ProviderUris.shareInfoUri, "share_key=? AND share_type=0", new String[]{key});
		}

		public static void clearUserConfig(String name) {
			PrinofenLog.debug("Config", "User.clearUserConfig--remove password--");
			// The ConfigReader entry is cleared only while a user is set. The two UserShareStore
			// removals act on the current user's prefs file and rows, so other users' saved
			// passwords remain.
			if (PrinofenConfig.userId > 0) {
				ConfigReader.clearConfig(appContext, name);
			}
			UserShareStore.removeKey("USER_ENCRYPTED_PASSWORD");
			UserShareStore.removeKey("USER_ENCRYPTED_LOGIN_TYPE");
		}

		public static int clearAll() {
			SharedPreferences preferences = getPrefs();
			if (preferences != null) {
				preferences.edit().clear().commit();
			}
			// Clears the whole "prinofen" prefs file and deletes every share_type 0 row, since
			// global rows carry no owner.
			return getResolver().delete(ProviderUris.shareInfoUri, "share_type=0", null);
		}

	}

	/**
	 * Per-user values are share_type 1 rows whose ower_id equals the current userId, with a prefs
	 * file named after that id as fallback. Reads and writes follow whatever userId holds at call
	 * time, so a setUserId in between moves them to another user's data. getResolver returns null
	 * before init2, and then most methods do nothing or return the default.
	 */
	public static final class UserShareStore {

		private static SharedPreferences getPrefs() {
			// With no user set there is no file, so per-user getters skip the prefs fallback and
			// removals skip the prefs step.
			if (userId > 0) {
				SharedPreferences preferences = PrinofenConfig.appContext.getApplicationContext().getSharedPreferences(String.valueOf(userId), PrinofenConfig.prefsMode);
				return preferences;
			}
			return null;
		}

		private static ContentResolver getResolver() {
			return appContext == null ? null : appContext.getApplicationContext().getContentResolver();
		}

		public static void putBoolean(String key, boolean value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", value ? "1" : "0");
				values.put("share_type", 1);
				putOwnerId(values);
				try {
					// The update matches both key and owner, with the id concatenated into the
					// selection. The insert carries the owner from putOwnerId, so later
					// owner-filtered reads find it.
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=? and ower_id=" + PrinofenConfig.userId, new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 检测是否可以使用缓存的登录数据继续登录，必要时补全Account中的登录数据
		 *
		 * @param context
		 * @return
		 */
		public static boolean isCanLoginForCache(Context context) {
			// The result equals canLogin on every path: false returns at once, and each true path
			// returns true. The rest of the method only fills in missing Account2 fields from
			// cached values.
			boolean ret = true;
			// The password and cache flag are read for CURRENT_USER_ID from the global store. This
			// id can differ from userId when setUserId has not yet run in this process.
			int currentUserId = GlobalShareStore.getInt("CURRENT_USER_ID", -1);
			String password = getStringForUser("USER_ENCRYPTED_PASSWORD", null, currentUserId);
			boolean canLoginForCache = getBooleanForUser("USER_CAN_LOGIN_FOR_CACHE", false, currentUserId);
			// All three conditions must hold: a positive id, a non-empty stored password, and the
			// cache flag stored as true.
			boolean canLogin = currentUserId > 0 && !TextUtils.isEmpty(password) && canLoginForCache;
			PrinofenLog.debug("Config", "isCanLoginForCache() currentUserId is: " + currentUserId + "password is: " + (TextUtils.isEmpty(password) ? password : "******") + "isCanLoginForCache is:" + canLoginForCache);
			if (canLogin) {
				// 容错,如果后台登陆用到的用户名 手机号 密码 登陆类型 都不为空 且手机号不为公共手机号
				boolean isLoggedIn = Account2.isLoggedIn();
				boolean phoneNumberEmpty = TextUtils.isEmpty(Account2.getLoginName());
				// A login name equal to this fixed number counts as unusable, the same as an empty
				// one.
				boolean mobileNumberCheck = "13800138000".equals(Account2.getLoginName());
				boolean isPasswordEmpty = TextUtils.isEmpty(Account2.getEncryptedPassword());
				boolean isuserIdEmpty = PrinofenConfig.getUserId() < 1;
				boolean isLoginTypeError = Account2.getLoginType() == -1;
				// When Account2 already holds every field, no locking or filling is needed.
				if (isLoggedIn && !isLoginTypeError && !isuserIdEmpty && !isPasswordEmpty && !phoneNumberEmpty && !mobileNumberCheck) {
					PrinofenLog.debug("Config", "isCanLoginForCache() 后台登陆用到的用户名 手机号 密码 登陆类型 都不为空 且手机号不为公共手机号");
					return canLogin;
				}
			} else {
				return false;
			}

			// The lock serializes the fill-in, so two threads do not run init2 or set Account2
			// fields at the same time.
			synchronized (lock) {
				// 容错后台登陆成功了，但是用户ID还没有数据,必须set一下
				if (PrinofenConfig.getUserId() < 1) {
					if (!PrinofenConfig.isInitialized()) {
						PrinofenLog.debug("Config", "isCanLoginForCache() userId empry will call Config.init() ");
						PrinofenConfig.init2(context);
					}
					// If init2 still leaves userId below 1, for example because USER_ID read -1,
					// the cached currentUserId is installed, and setUserId broadcasts it.
					if (PrinofenConfig.getUserId() < 1) {
						PrinofenLog.debug("Config", "isCanLoginForCache() 设置后台登陆用到的用户名为" + currentUserId);
						PrinofenConfig.setUserId(currentUserId);
					}
					// Read after userId is set, because UserShareStore.getInt filters by the
					// current owner and would otherwise find no row.
					Account2.setLoginType(UserShareStore.getInt("USER_ENCRYPTED_LOGIN_TYPE", 0));
				}

				if (Account2.isLoggedIn()) {
					if (TextUtils.isEmpty(Account2.getEncryptedPassword())) {
						PrinofenLog.debug("Config", "isCanLoginForCache() 设置后台登陆用到的密码为******");
						// The password filled in is the one read earlier for currentUserId.
						Account2.setEncryptedPassword(password);
					}
					boolean phoneNumberEmpty2 = TextUtils.isEmpty(Account2.getLoginName());
					boolean mobileNumberCheck2 = "13800138000".equals(Account2.getLoginName());
					if (phoneNumberEmpty2 || mobileNumberCheck2) {
						String loginName = UserShareStore.getString("USER_LONIN_NAME", null);
						PrinofenLog
								.debug("Config", "isCanLoginForCache() 原LoginName:" + Account2.getLoginName() + " 设置后台登陆用到的手机号为" + loginName);
						if (!TextUtils.isEmpty(loginName) && !"13800138000".equals(loginName)) { //防止loginname为空时把loginname设置为公共手机号13800138000
							Account2.setLoginName(loginName);
						} else {
							PrinofenLog.info("Config", "isCanLoginForCache() 待设置的loginName为空 将取消设置");
						}
					}
					// ret only records whether the login type was missing. When it was -1, the
					// type is reloaded from the cache with 0 as default.
					ret = Account2.getLoginType() == -1;
					if (ret) {
						int loginTypeCache = UserShareStore.getInt("USER_ENCRYPTED_LOGIN_TYPE", 0);
						PrinofenLog.debug("Config", "isCanLoginForCache() 设置后台loginType:" + loginTypeCache);
						Account2.setLoginType(loginTypeCache);
					}
				} else {
					// Account2.init is told whether this is the main process, judged by the
					// process name equaling the package name.
					boolean isuiProcess = context.getPackageName().equals(NetworkUtil.getProcessName(context));
					PrinofenLog.debug("Config", "isCanLoginForCache() 登陆数据不全 需要 call Account.init() " + "isUIProcess:" + isuiProcess);
					Account2.init(context, isuiProcess);
					return ret;
				}
			}
			return canLogin;
		}
		/**
		 * Held in memory only. setUserKey and getUserKey neither persist it nor clear it when the
		 * user changes.
		 */
		private static String userKey;

		public static void putInt(String key, int value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				// Same rule as the global putInt: -1 is never stored for the two id keys.
				if ((key.equals("CURRENT_USER_ID") || key.equals("USER_ID")) && value == -1) {
					return;
				}
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", String.valueOf(value));
				values.put("share_type", 1);
				putOwnerId(values);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=? and ower_id=" + userId, new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public static int getInt(String key, int defaultValue) {
			int result = defaultValue;
			Cursor cursor = null;
			// USER_ID decides the owner, so its lookup cannot use the owner filter. It reads
			// CURRENT_USER_ID straight from the database through the helper, bypassing the
			// provider, and returns the default when the helper is not created yet. A non-numeric
			// value throws inside the try and leaves the default.
			if (key.equals("USER_ID")) {
				// USER_ID 直接从数据库中保存的 CURRENT_USER_ID 读取
				try {
					PrinofenDatabaseHelper dbHelper = PrinofenDatabaseHelper.peekInstance();
					if (dbHelper == null) {
						return result;
					}
					SQLiteDatabase db = dbHelper.getWritableDatabase(PrinofenConfig.dbKey);
					PrinofenLog.info("PrinofenSQLiteOpenHelper-----prinofen2.db---getint", "" + System.identityHashCode(dbHelper));
					// Selects by key alone, so a CURRENT_USER_ID row of any share_type or owner
					// counts.
					cursor = db.query(ProviderUris.ShareInfo.shareInfo, new String[]{"share_value"}, "share_key=?", new String[]{"CURRENT_USER_ID"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("share_value"));
						result = Integer.valueOf(value);
					} else {
						// Falls back to the global "prinofen" file, where the CURRENT_USER_ID
						// entry lives.
						SharedPreferences preferences = GlobalShareStore.getPrefs();
						if (preferences != null) {
							result = preferences.getInt("CURRENT_USER_ID", result);
						}
					}
				} catch (Exception e) {
					PrinofenLog.debug("store.Config", e.toString());
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
				return result;
			}
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				try {
					// Filters by the current userId. With no user set, getPrefs is null, so the
					// default comes back unless a row owned by that id exists.
					cursor = resolver.query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? and ower_id=" + PrinofenConfig.userId, new String[]{key}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String value = cursor.getString(cursor.getColumnIndex("share_value"));
							try {
								return Integer.valueOf(value);
							} catch (NumberFormatException e) {
								PrinofenLog.debug("Config", e.toString());
								return defaultValue;
							}
						}
					}
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getInt(key, defaultValue);
					}
					if (result != defaultValue) {
						try {
							putInt(key, result);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return result;
		}

		public static void putString(String key, String value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", value);
				values.put("share_type", 1);
				putOwnerId(values);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=? and ower_id=" + userId, new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The update matches the key for every owner. All users' rows with this key take the new
		 * value and keep their owners. An insert, owned by the current user, happens only when no
		 * user has the key.
		 */
		public static void putGlobalString(String key, String value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", value);
				values.put("share_type", 1);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{key});
					if (count == 0) {
						putOwnerId(values);
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Expression rows live in their own table with type 0 and no owner, so all users share one
		 * value per key.
		 */
		public static void putExpression(String key, String value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("expression_key", key);
				values.put("expression_value", value);
				values.put("expression_type", 0);
				try {
					int count = getResolver().update(ProviderUris.expressionListUri, values, "expression_key=?", new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.expressionListUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * With no row, falls back to the current user's prefs file and copies a found value into
		 * the expression table. With no user set, only the table is consulted.
		 */
		public static String getExpression(String key, String defaultValue) {
			ContentResolver resolver = getResolver();
			String result = defaultValue;
			if (resolver != null) {
				Cursor cursor = null;
				try {
					cursor = resolver.query(ProviderUris.expressionListUri, new String[]{"expression_value"}, "expression_key=? AND expression_type=0", new String[]{key}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							return cursor.getString(cursor.getColumnIndex("expression_value"));
						}
					}
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getString(key, defaultValue);
					}
					if (result != null && !result.equals(defaultValue)) {
						try {
							putExpression(key, result);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return result;
		}

		public static boolean getBoolean3(String key, boolean defaultValue) {
			return getBooleanForUser(key, defaultValue, PrinofenConfig.userId);
		}

		/**
		 * Delegates to getBoolean3, which calls getBooleanForUser with the current userId.
		 */
		public static boolean getBoolean(String key, boolean defaultValue) {
			return getBoolean3(key, defaultValue);
		}

		/**
		 * The query uses the userId argument, but the prefs fallback and write-back use the
		 * current user's file and owner.
		 */
		public static boolean getBooleanForUser(String key, boolean defaultValue, int userId) {
			ContentResolver resolver = getResolver();
			boolean result = defaultValue;
			if (resolver != null) {
				Cursor cursor = null;
				try {
					cursor = resolver.query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? and ower_id=" + userId, new String[]{key}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String value = cursor.getString(cursor.getColumnIndex("share_value"));
							return "1".equals(value);
						}
					}
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getBoolean(key, defaultValue);
					}
					if (result != defaultValue) {
						try {
							putBoolean(key, result);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return result;
		}

		public static String getString(String key, String defaultValue) {
			return getStringForUser(key, defaultValue, PrinofenConfig.userId);
		}

		/**
		 * Same lookup as getBooleanForUser, for strings. Null results and results equal to the
		 * default are not copied back.
		 */
		public static String getStringForUser(String key, String defaultValue, int userId) {
			ContentResolver resolver = getResolver();
			String result = defaultValue;
			if (resolver != null) {
				Cursor cursor = null;
				try {
					cursor = resolver.query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? and ower_id=" + userId, new String[]{key}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							return cursor.getString(cursor.getColumnIndex("share_value"));
						}
					}
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getString(key, defaultValue);
					}
					if (result != null && !result.equals(defaultValue)) {
						try {
							putString(key, result);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return result;
		}

		public static void putLong(String key, long value) {
			ContentResolver resolver = getResolver();
			if (resolver != null) {
				ContentValues values = new ContentValues();
				values.put("share_key", key);
				values.put("share_value", String.valueOf(value));
				// Like the other per-user writes, this row gets share_type 1. getLong filters by
				// owner only, so it finds the row.
				values.put("share_type", 1);
				putOwnerId(values);
				try {
					int count = getResolver().update(ProviderUris.shareInfoUri, values, "share_key=? and ower_id=" + userId, new String[]{key});
					if (count == 0) {
						getResolver().insert(ProviderUris.shareInfoUri, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Same order as getInt for other keys. A non-numeric row yields the default; a prefs value
		 * different from the default is copied through putLong.
		 */
		public static long getLong(String key, long defaultValue) {
			ContentResolver resolver = getResolver();
			long result = defaultValue;
			if (resolver != null) {
				Cursor cursor = null;
				try {
					cursor = resolver.query(ProviderUris.shareInfoUri, new String[]{"share_value"}, "share_key=? and ower_id=" + userId, new String[]{key}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String value = cursor.getString(cursor.getColumnIndex("share_value"));
							try {
								return Long.valueOf(value);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								return defaultValue;
							}
						}
					}
					SharedPreferences preferences = getPrefs();
					if (preferences != null) {
						result = preferences.getLong(key, defaultValue);
					}
					if (result != defaultValue) {
						try {
							putLong(key, result);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
			return result;
		}

		public static int removeKey(String key) {
			// The prefs entry is removed first for the same reason as the global removeKey. The
			// owner is passed as a selection argument. Returns the deleted row count, or 0 on a
			// provider error.
			SharedPreferences preferences = getPrefs();
			if (preferences != null) {
				preferences.edit().remove(key).commit();
			}
			try {
				return getResolver().delete(ProviderUris.shareInfoUri, "share_key = ? AND share_type = 1 and ower_id=?", new String[] { key, String.valueOf(userId) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * 清理当前用户数据
		 */
		public static int clearUserData() {
			// Removes only the current user's data. With no user set, the prefs step is skipped
			// and only rows owned by that id are deleted.
			SharedPreferences preferences = getPrefs();
			if (preferences != null) {
				preferences.edit().clear().commit();
			}
			try {
				return getResolver().delete(ProviderUris.shareInfoUri, "share_type = 1 and ower_id=?", new String[] { String.valueOf(userId) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * 获取构建好的头像文件
		 */
		public static File getPortraitFile() {
			// The file name is the MD5 of the sid's decimal string, placed in the current user's
			// portrait directory, for example .../Prinofen/Prinofen/123/Portrait/<md5>.
			String fileName = Md5Util.computeStringMd5(String.valueOf(Account2.getSid()));
			String path = getPublicDir(portraitDir).getAbsolutePath();
			return new File(path, fileName);
		}

		public static void setUserKey(String key) {
			userKey = key;
		}

		public static String getUserKey() {
			return userKey;
		}
	}

	/**
	 * The type argument is not used. emPath is the lookup key and null the default.
	 */
	public static String getExpression(String type, String emPath) {
		return UserShareStore.getExpression(emPath, null);
	}

	/** The address of a contact's portrait, as buildRequestUrl makes it. */
	public static String buildPortraitUrl(String url, String uri, String version) {
		return buildRequestUrl(url, uri, version);
	}

	/**
	 * The type argument is not used. emPath becomes the expression key.
	 */
	public static void saveExpression(String type, String emPath, String emotionPic) {
		UserShareStore.putExpression(emPath, emotionPic);
	}
	
	public static void saveOnlinePushValue(Context mContext, long time) {
		// Uses its own "online_push" file opened with prefsMode. commit writes synchronously and
		// its result is ignored.
		SharedPreferences preferences = mContext.getSharedPreferences("online_push", prefsMode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("online_push_value", time);
		editor.commit();
	}
	
	/**
	 * Parameters are appended without encoding, and "Uri=" is joined directly onto url, so url
	 * must already end with "?" or "&". For example, url "x?", uri "u" and version "2" give
	 * "x?Uri=u&Size=64&c=<credential>&version=2". Size is always 64.
	 */
	public static String buildRequestUrl(String url, String uri, String version) {
		// The credential is read from Account2 on each call, so the address reflects the account
		// state at that moment.
		String lc = Account2.getEncodedCredential();
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		builder.append("Uri=").append(uri);
        builder.append("&Size=").append("64");
        builder.append("&c=").append(lc);
		builder.append("&version=").append(version);
        return builder.toString();
	}
}
