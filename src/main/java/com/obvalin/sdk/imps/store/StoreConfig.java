/*
 * Resolves per-user storage paths and wraps two SharedPreferences files, all through static state
 * that init sets up. init must run first: it stores the Context that every preferences call and
 * getPrivateDir use, then loads the current user id from the Client preferences into sUserId.
 * getPublicDir, getPrivateDir and User.getPortrait splice that id into path templates through a
 * positional placeholder. User keeps per-login values in one private preferences file, Client
 * keeps device-wide values such as the current user id in another, and Format holds date patterns
 * for file names and log lines.
 */
package com.obvalin.sdk.imps.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obvalin.sdk.common.LogConfig;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.common.util.FileUtil;

import java.io.File;

public class StoreConfig {

    private static final String TAG = "Config";

    /**
     * Set only by init. Every preferences helper and getPrivateDir dereferences it, so calling
     * them before init throws NullPointerException.
     */
    private static Context sContext;
    /**
     * Current user id, null until init or setUserId runs. getPublicDir and getPrivateDir choose
     * their branch on whether it is empty.
     */
    private static String sUserId;

    /**
     * Passed to getExternalStoragePublicDirectory, which Android resolves under the external
     * storage root. That is the same base the templates below reach from
     * getExternalStorageDirectory, so both routes land in one folder.
     */
    public static String DIR_PUBLLIC_ROOT = "Obvalin/Obvalin"; // 外卡根目录

    /**
     * String.format(template, userId) replaces this placeholder, so "%1$s/Home" with user 123
     * gives "123/Home". getPublicDir and getPrivateDir also test for its presence to pick their
     * template branch.
     */
    private static String FORMAT_USRE_ID = "%1$s";

    private static boolean sIsTest;
    private static int userType;

    /**
     * These names start with a separator so they can be appended directly to a user id.
     * getPublicDir special-cases the crash and log names so they resolve even when no user id is
     * set.
     */
    public static String DIR_CRASH = File.separator + "Crash";
    public static String DIR_LOG = File.separator + "Log";
    public static String DIR_UPLOAD = File.separator + "Upload";

    /**
     * Unlike the templates below, this one lacks the public root, so getPrivateDir turns it into
     * <files dir>/123/Home for user 123.
     */
    public static String DIR_HOME = FORMAT_USRE_ID + File.separator + "Home"; // 个人

    /**
     * After formatting with user 123 this reads <public root>/123/Portrait. getPublicDir resolves
     * it against the external storage root, and the _96 variant is a sibling folder.
     */
    public static String DIR_PORTRAIT = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Portrait"; // 个人头像目录
    public static String DIR_PORTRAIT_96 = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Portrait_96"; // 个人头像目录

    /**
     * The Ams and OpenApi folders use the same per-user template shape as the portrait folders and
     * resolve through the same placeholder branch.
     */
    public static String DIR_AMS = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Ams"; // 个人ams目录

    public static String DIR_OPEN_API = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "OpenApi"; // 个人OpenApi目录

    /**
     * Message media is grouped under a per-user Message folder, with one subfolder per kind:
     * image, file, audio, video and openapi.
     */
    public static String DIR_MESSAGE_IMAGE = DIR_PUBLLIC_ROOT
            + File.separator + FORMAT_USRE_ID + File.separator + "Message"
            + File.separator + "Image"; // MESSAGE_IMAGE

    public static String DIR_MESSAGE_FILE = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Message" + File.separator
            + "File";

    public static String DIR_MESSAGE_AUDIO = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Message" + File.separator
            + "Audio";

    public static String DIR_MESSAGE_VIDEO = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Message" + File.separator
            + "Video";

    public static String DIR_MESSAGE_OPENAPI = DIR_PUBLLIC_ROOT + File.separator
            + FORMAT_USRE_ID + File.separator + "Message" + File.separator
            + "Openapi";

    /**
     * Suffixes appended to names built from ids. getPortrait uses the .png one to name the user's
     * portrait file.
     */
    public static String FILE_NAME_EXTENSION_PORTRAIT = ".png";
    public static String FILE_NAME_OLD_PORTRAIT = "_old";

    public static String FILE_NAME_EXTENSION_LOG = ".log";
    public static String FILE_NAME_EXTENSION_MESSAGE_IMAGE = ".jpg";
    public static String FILE_NAME_EXTENSION_MESSAGE_APPMSG = ".appMsg";
    public static String FILE_NAME_EXTENSION_PNG = ".png";

    public static String FILE_NAME_IMAGE_BIG = "_big";

    /**
     * The friend circle folders mirror the Message layout: one per-user parent with Image, Video
     * and Audio subfolders.
     */
    public static String DIR_FRIEND_CIRCLE_IMAGE = DIR_PUBLLIC_ROOT + File.separator + FORMAT_USRE_ID + File.separator + "friendCircle" + File.separator + "Image";
    public static String DIR_FRIEND_CIRCLE_VIDEO = DIR_PUBLLIC_ROOT + File.separator + FORMAT_USRE_ID + File.separator + "friendCircle" + File.separator + "Video";
    public static String DIR_FRIEND_CIRCLE_AUDIO = DIR_PUBLLIC_ROOT + File.separator + FORMAT_USRE_ID + File.separator + "friendCircle" + File.separator + "Audio";
    private static String sMetaDataIsTest = "is_test";

    /**
     * 4 is the value of Context.MODE_MULTI_PROCESS. MODE selects it on API level 9 and above so
     * the Client file is re-read when another process changes it; otherwise it falls back to plain
     * private mode.
     */
    private static final int MODE_MULTI_PROCESS = 4;
    // 多进程模式的Client配置
    private static final int MODE =
            Build.VERSION.SDK_INT >= 9 ? MODE_MULTI_PROCESS :
            Context.MODE_PRIVATE;

    public static void init(Context context) {
        sContext = context;
        // Attempted only when the card is ready, so init still completes without external storage.
        // The marker is created together with any missing parent folders.
        if (AndroidUtil.isSdcardReady()){//为了让外卡文件夹不被相册扫描到。
            FileUtil.createNewFileAndParentDir(
                    new File(Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            ".nomedia"));
        }
        // Reading Client preferences here depends on sContext being set on the line above. A
        // missing entry leaves sUserId null, which makes later getPrivateDir calls throw unless
        // the file-dir variant is used.
        setUserId(Client.getString(Client.CURRENT_STR_USER_ID, null));
        // Passes the same value, null included, on to LogConfig.
        LogConfig.setUserId(sUserId);
        // Each init sets the auto-login flag in the User file back to true, whatever it held
        // before.
        User.putBoolean(User.USER_CAN_LOGIN_FOR_AUTO, true);
    }

    public static boolean isTest(){
        return sIsTest;
    }
    public static int getUserType() {
        return userType;
    }

    public static void setUserType(int userType) {
        StoreConfig.userType = userType;
    }

    /**
     * Only stores the id in memory. It updates neither LogConfig nor the Client preferences, so
     * the persisted current id stays as it was.
     */
    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    /**
     * Maps a directory name to a File on external storage and creates nothing. The root name
     * returns the public root itself. With a user id, crash and log names go to <root>/<id>/Crash
     * or Log, placeholder templates are formatted, and other names become <root>/<id>/<name>.
     * Without a user id, only crash and log keep their own folder.
     */
    public static File getPublicDir(String name) {
        File f = null;
        if (DIR_PUBLLIC_ROOT.equals(name)) {
            f = Environment.getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT);
        } else {
            if (LogF.DEBUG) {
                if (!DIR_LOG.equals(name)) {
                    LogF.d(TAG, "getPublicDir.sUserId = " + sUserId + ", type = " + name);
                }

            }
            if (!TextUtils.isEmpty(sUserId)) {
                if (DIR_CRASH.equals(name) || DIR_LOG.equals(name)) {
                    // DIR_CRASH and DIR_LOG start with a separator, so concatenating gives
                    // "<userId>/Crash" directly under the public root, for example
                    // Obvalin/Obvalin/123/Crash.
                    f = new File(Environment
                            .getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            sUserId + name);
                } else if (!TextUtils.isEmpty(name) && name.contains(FORMAT_USRE_ID)) {
                    // Templates holding the user-id placeholder already start with the public
                    // root, so they are resolved against the storage root, not the public
                    // directory. For example, DIR_PORTRAIT with user id "123" becomes <external
                    // storage>/Obvalin/Obvalin/123/Portrait.
                    f = new File(Environment
                            .getExternalStorageDirectory(),
                            String.format(name, sUserId));
                } else {
                    // Plain names nest under the user folder, so a name such as "Temp" with user
                    // 123 gives <public root>/123/Temp.
                    f = new File(Environment
                            .getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            sUserId + File.separator + name);
                }
            } else {
                // Without a user id, crash and log folders sit straight under the public root, for
                // example <public root>/Log, so they still have a location before any user is
                // known.
                if (DIR_CRASH.equals(name) || DIR_LOG.equals(name)) {
                    f = new File(Environment
                            .getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            name);
                } else {
                    // With no user id, every other name collapses onto the shared Log folder, so
                    // callers get a usable path rather than null.
                    f = new File(Environment
                            .getExternalStoragePublicDirectory(DIR_PUBLLIC_ROOT),
                            "Log");
                }
            }
        }
        return f;
    }

    /**
     * Per-user variant; throws when no user id is set.
     */
    public static File getPrivateDir(String name) {
        return getPrivateDir(name, false);
    }

    /**
     * Resolves a name under the app's internal files directory. With isFilePrivateDir the name is
     * used as given and no user id is needed. Otherwise the path is scoped to the user: templates
     * are formatted, null yields the user folder itself, and any other name nests under it, so
     * "Cache" with user 123 gives <files>/123/Cache.
     */
    public static File getPrivateDir(String name, boolean isFilePrivateDir) {
        if (LogF.DEBUG) {
            LogF.d(TAG, "getPrivateDir.sUserId = " + sUserId + ", type = "
                    + name);
        }
        if (isFilePrivateDir) {
            return new File(sContext.getFilesDir(), name);
        }
        if (!TextUtils.isEmpty(sUserId)) {
            File f = null;
            if (!TextUtils.isEmpty(name) && name.contains(FORMAT_USRE_ID)) {
                f = new File(sContext.getFilesDir(), String.format(name,
                        sUserId));
            } else {
                // Without this check, string concatenation would produce a folder literally named
                // "123/null".
                if (name == null) {
                    f = new File(sContext.getFilesDir(), sUserId + "");
                } else {
                    f = new File(sContext.getFilesDir(), sUserId
                            + File.separator + name);
                }
            }
            return f;
        } else {
            // IllegalAccessError is an Error, not an Exception, so catch (Exception) blocks do not
            // intercept it. Callers must set a user id first or pass isFilePrivateDir.
            throw new IllegalAccessError("Config.getPrivateDir.userId = "
                    + sUserId + ", type = " + name);
        }
    }

    /**
     * Reads a boolean from the application's manifest meta-data. Bundle.getBoolean returns false
     * for a missing or non-boolean key, and a failed package lookup is printed and also yields
     * false.
     */
    public static boolean getIsReleaseValue(Context context, String key) {
        boolean value = false;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Per-login settings kept in one private preferences file. The constants below are the keys
     * stored there.
     */
    public static final class User {

        /**
         * Used as the preferences file name, not as a stored key.
         */
        public static final String CONFIG_USER_NAME = "CONFIG_USER_NAME";

        public static final String TURN_CREDENTIAL="TURN_CREDENTIAL" ;//turn凭证
        public static final String USER_LOGIN_ADDRESS = "USER_LOGIN_ADDRESS"; //用户登录地址
        public static final String USER_CAN_LOGIN_FOR_AUTO = "USER_CAN_LOGIN_FOR_AUTO";// 可以自动登录
        public static final String USER_CAN_LOGIN_FOR_CACHE = "USER_CAN_LOGIN_FOR_CACHE"; // 可以快速登陆
        public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME"; // 上次登陆时间
        public static final String LOGIN_TIME_DIF = "LOGIN_TIME_DIF";
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO = "IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO"; // 是否内部显示过视频聊天快速引导
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT = "IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT"; // 是否内部显示通讯录快速引导
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE = "IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE"; // 是否内部显示消息快速引导
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_RECOMMEND_FRIENDS = "IS_SHOWED_INTERNAL_GUIDE_VIEW_RECOMMEND_FRIENDS"; // 是否已经显示过推荐好友引导界面
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_PUBLIC_FRIENDS = "IS_SHOWED_INTERNAL_GUIDE_VIEW_PUBLIC_FRIENDS"; // 是否已经显示过公共平台引导界面
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_DETAILS = "IS_SHOWED_INTERNAL_GUIDE_VIEW_DETAILS"; // 是否已经显示过详情页内部引导界面
        public static final String IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVER = "IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVER"; // 是否已经显示过对话页内部引导界面
        public static final String FIRST_ENTER_BESIDE = "FIRST_ENTER_BESIDE"; //是否第一次进入周边页面
        public static final String BROWSER_HOME = "BROWSER_HOME"; //浏览器首页
        public static final String OPENAPI_APP_MORE = "OPENAPI_APP_MORE"; //openapi 应用"更多"上的tip
        public static final String DYNAMIC_EMOTION_VERSION = "DYNAMIC_EMOTION_VERSION"; //动态表情版本号

        public static final String PCACTIVE = "PCACTIVE"; //PC在线服务状态

        public static final String IS_SHOWED_NEW_GUIDE = "IS_SHOWED_NEW_GUIDE"; //是否已经显示过时尚版引导界面

        public static final String IS_NOT_PROMPT_UPDATEINFO = "IS_NOT_PROMPT_UPDATEINFO"; //是否提示版本更新信息
        public static final String GREETING_VERSION = "GREETING_VERSION"; //寒暄的版本
        public static final String PROFILE_INFO_VERSION = "PROFILE_INFO_VERSION";//头像版本信息
        public static final String SMSBIBLE_UPDATE_VERSION = "SMSBIBLE_UPDATE_VERSION"; //短信宝典版本号
        public static final String CARRIERREGION = "CARRIERREGION"; //运营区分
        public static final String SECURITY_PASSWORD = "SECURITY_PASSWORD";//私信密码防火墙密码
        public static final String IS_STRANGER_CONTACT = "IS_STRANGER_CONTACT";//是否打开通讯录推荐
        public static final String DYNAMIC_EMOTION_PATH = "DYNAMIC_EMOTION_PATH"; //动态表情路径
        public static final String USER_APPKEY = "USER_APPKEY"; //用户openApp的APPkey
        public static final String CURRENT_LOGIN_TYPE = "CURRENT_LOGIN_TYPE"; //用户最近一次登录类型
        public static final String IS_RECEIVE_BESIDE_BROADCAST = "IS_RECEIVE_BESIDE_BROADCAST"; //接受周边广播留言
        public static final String IS_RECEIVE_BESIDE_COMMENT = "IS_RECEIVE_BESIDE_COMMENT"; //接收周边评论

        public static final String USER_LOGIN_STYLE = "USER_LOGIN_STYLE";//用户登陆方式
        public static final String USER_ENCRYPTED_LOGIN_TYPE = "USER_ENCRYPTED_LOGIN_TYPE";// 登录密码类型
        public static final String AMS_CURRENT_CACHE = "AMS_CURRENT_CACHE";// 当前使用的Ams版本缓存
        public static final String USER_ENCRYPTED_PASSWORD = "USER_ENCRYPTED_PASSWORD";// 登录密码
        public static final String USER_LOGIN_SMSKEY = "USER_LOGIN_SMSKEY";// 短信登录的密码
        public static final String USER_ENV_INDEX = "USER_ENV_INDEX";// 环境标记位置
        public static final String USER_CARRIER = "USER_CARRIER";// 运营商
        public static final String PUBLIC_PLATFORM_LIST_VERSION = "PUBLIC_PLATFORM_LIST_VERSION";// 公共平台列表版本
        public static final String PUBLIC_PLATFORM_VERSION = "PUBLIC_PLATFORM_VERSION";// 公共平台信息版本
        public static final String AMS_VERSION = "AMS_VERSION";// AMS_VERSION
        public static final String USER_ID = "USER_ID";// 用户ID
        public static final String VIP = "VIP";// 是否会员
        public static final String USER_NIKE_NAME = "USER_NIKE_NAME";// 昵称
        /**
         * The stored key string is spelled USER_LONIN_NAME, and saved login names are found under
         * that spelling. Changing the string would leave existing values unreachable.
         */
        public static final String USER_LOGIN_NAME = "USER_LONIN_NAME";// 登录名
        public static final String USER_MOBILE_NUMBER = "USER_MOBILE_NUMBER";// 手机号码
        public static final String USER_SID = "USER_SID";// 登录返回码
        public static final String USER_URI = "USER_URI";// 号码
        public static final String USER_LOGIN_KEYA = "USER_LOGIN_KEYA";
        public static final String IS_SHIELD_GROUP_MSG = "IS_SHIELD_GROUP_MSG"; // 是否屏蔽应用或则群组消息

        public static final String USER_CREDENCIAL = "USER_CREDENCIAL";// 凭证
        public static final String USER_URL_NCFTPURL = "USER_URL_NCFTPURL";
        public static final String USER_URL_MSPURL = "USER_URL_MSPURL"; // 广告地址
        public static final String USER_URL_FRIENDCIRCLEURL = "USER_URL_FRIENDCIRCLEURL";//好友圈地址
        public static final String USER_ENCRYPTED_SMS_PASSWORD = "USER_ENCRYPTED_SMS_PASSWORD"; // 短信登陆的密码

        public static final String USER_IMSPASSWORD = "USER_IMSPASSWORD";
        public static final String USER_ENCRYPTED_IMSPASSWORD = "USER_ENCRYPTED_IMSPASSWORD"; // 是否传输加密过后的imsPassword
        public static final String IS_GROUP_MESSAGE_NOTIFY = "IS_GROUP_MESSAGE_NOTIFY"; // 群组免打扰

        public static final String IS_VIBRATOR_NOTIFY = "IS_VIBRATOR_NOTIFY"; // 是否震动提醒
        public static final String IS_VOICE_NOTIFY = "IS_VOICE_NOTIFY"; // 是否启用声音提醒

        public static final String DG_GROUP_LIST_INFO_VERSION = "DG_GROUP_LIST_INFO_VERSION";// 自创建notify版本
        public static final String PG_GROUP_LIST_INFO_VERSION = "PG_GROUP_LIST_INFO_VERSION";// 公共平台notify版本
        public static final String CONTACT_GROUP_VERSION = "CONTACT_GROUP_VERSION";// 联系人分组版本
        public static final String CONTACT_LIST_INFO_VERSION = "CONTACT_LIST_INFO_VERSION";// 联系人列表版本
        public static final String BLACK_LIST_VERSION = "BLACK_LIST_VERSION";// 黑名单版本

        public static final String USER_VOIP_USABLEAMOUNT = "USER_VOIP_USABLEAMOUNT";//用户是否有通话费用

        public static final String ONLINEBUSSINESS = "ONLINEBUSSINESS";// 在线业务
        public static final String SERVICES = "SERVICES";// 订购的业务

        public static final String IS_ONLINE_WITH_COMPUTER = "IS_ONLINE_WITH_COMPUTER";// 是否PC上线

        public static final String IS_PUBLIC_MO = "IS_PUBLIC_MO";// 通服是否公开手机号码
        public static final String IS_PUBLIC_BIRTHDAY = "IS_PUBLIC_BIRTHDAY";// 通服是否公开生日
        public static final String IS_PUBLIC_M_NOTIFY = "IS_PUBLIC_M_NOTIFY";// 通服是否接收短信通知
        public static final String IS_RECEIVE_FETIONSMS = "IS_RECEIVE_FETIONSMS";// 通服是否接收飞信短信

        /**
         * Returns true only when all three conditions hold: Client has a current user id, User
         * holds a non-empty encrypted password, and the cache-login flag is set (false when
         * absent). Client.clearCurrentUserConfig removes the password, so this returns false after
         * that call.
         */
        public static boolean isCanLoginForCache() {
            boolean res1 = !TextUtils.isEmpty(Client
                    .getString(Client.CURRENT_STR_USER_ID, null));
            boolean res2 = !TextUtils.isEmpty(User.getString(
                    USER_ENCRYPTED_PASSWORD, null));
            boolean res3 = User.getBoolean(USER_CAN_LOGIN_FOR_CACHE, false);
            Log.i("StoreConfig",
                    "Client.getString(Client.CURRENT_STR_USER_ID, null)>>>"
                            + Client.getString(Client.CURRENT_STR_USER_ID, null));
            // The password value itself is not logged here: a stored value shows as *** and a
            // missing one as null.
            Log.i("StoreConfig", "getString(USER_ENCRYPTED_PASSWORD, null)>>>"
                    + (User.getString(USER_ENCRYPTED_PASSWORD, null) != null ? "***" : null));
            Log.i("StoreConfig", "res1>>>" + res1);
            Log.i("StoreConfig", "res2>>>" + res2);
            Log.i("StoreConfig", "res3>>>" + res3);
            return res1 && res2 && res3;
        }

        /**
         * Looked up on every call. Context.getSharedPreferences returns the same cached instance
         * per file name within a process, so repeated lookups do not reload the file.
         */
        private static SharedPreferences getPreferences() {
            return sContext.getSharedPreferences(CONFIG_USER_NAME,
                    Context.MODE_PRIVATE);
        }

        /**
         * Each writer commits synchronously and returns commit's result, which is true once the
         * value is written. The null guard makes writes report false and reads return the caller's
         * default instead of failing.
         */
        public static boolean putBoolean(String key, boolean value) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().putBoolean(key, value).commit();
        }

        public static boolean getBoolean(String key, boolean defValue) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return defValue;
            }
            return sp.getBoolean(key, defValue);
        }

        public static boolean putInt(String key, int value) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().putInt(key, value).commit();
        }

        public static int getInt(String key, int defValue) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return defValue;
            }
            return sp.getInt(key, defValue);
        }

        public static boolean putString(String key, String value) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().putString(key, value).commit();
        }

        public static String getString(String key, String defValue) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return defValue;
            }
            return sp.getString(key, defValue);
        }

        public static boolean putLong(String key, long value) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().putLong(key, value).commit();
        }

        public static long getLong(String key, long defValue) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return defValue;
            }
            return sp.getLong(key, defValue);
        }

        public static boolean putFloat(String key, float value) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().putFloat(key, value).commit();
        }

        public static float getFloat(String key, float defValue) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return defValue;
            }
            return sp.getFloat(key, defValue);
        }

        /**
         * remove deletes one key. clear empties the whole User file, including credentials and the
         * auto-login flag, which init later sets back to true.
         */
        public static boolean remove(String key) {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().remove(key).commit();
        }

        public static boolean clear() {
            SharedPreferences sp = getPreferences();
            if (sp == null) {
                return false;
            }
            return sp.edit().clear().commit();
        }

        /**
         * Names the portrait after the user id: user 123 gives <external storage>/<public
         * root>/123/Portrait/123.png. The file and its folder are not created.
         */
        public static File getPortrait() {
            return new File(getPublicDir(DIR_PORTRAIT), // 个人头像目录
                    sUserId + FILE_NAME_EXTENSION_PORTRAIT);
        }

        public static void setPortrait(Bitmap bitmap) {
            getPortrait();
        }
    }

    /**
     * Device-wide settings in a separate preferences file opened with MODE and shared by every
     * user on the device. Unlike User, its accessors have no null guard.
     */
    public static final class Client {

        /**
         * Name of the file on disk. Renaming it would leave previously saved settings behind in
         * the old file.
         */
        private static final String CONFIG_FILE_NAME = "prinofen";

        public static final String IS_SHORTCUT_ADDED = "IS_SHORTCUT_ADDED"; // 是否添加了快捷方式
        public static final String LAST_VERSION_NAME = "LAST_VERSION_NAME"; // 上次启动的版本号
        public static final String KEY_A = "KEY_A"; // 上次启动的versionCode
        public static final String KEY_B = "KEY_B"; // 是否是tid安装包

        // 更新
        public static final String UPDATE_VERSION_DESC = "UPDATE_VERSION_DESC"; // 最新版本描述
        public static final String UPDATE_VERSION_HIGHEST = "UPDATE_VERSION_HIGHEST"; // 最新版本号
        public static final String UPDATE_VERSION_COMPATIBLE = "UPDATE_VERSION_COMPATIBLE"; // 最新版本与手机兼容性
        public static final String UPDATE_VERSION_INSTALL_URL = "UPDATE_VERSION_INSTALL_URL"; // 最新版本的安装包下载地址

        public static final String GET_GROUP_MEMBER_MINOR_VERSION = "GET_GROUP_MEMBER_MINOR_VERSION"; // 请求静默的群版本
        public static final String GET_GROUP_MEMBER_MAJOR_VERSION = "GET_GROUP_MEMBER_MAJOR_VERSION"; // 请求标红版的群版本

        // 当前被使用的userId hash以后的值
        public static final String CURRENT_USER_ID = "CURRENT_USER_ID";

        // 当前被使用的userId
        public static final String CURRENT_STR_USER_ID = "CURRENT_STR_USER_ID";

        /**
         * Same key string as User.AMS_VERSION but stored in a different file, so the two values
         * are independent.
         */
        public static final String AMS_VERSION = "AMS_VERSION";// AMS_VERSION
        public static final String ROOT_APP_VERSION = "ROOT_APP_VERSION";// 本地应用版本

        public static final String RECOMMEND_FRIENDS_VERSION = "RECOMMEND_FRIENDS_VERSION";// 公共平台推荐列表版本

        public final static String VERIFY_APP = "VERIFY_APP"; // 应用安全认证包信息
        public static final String GET_APP_INFO = "GET_APP_INFO"; // 应用子列表内容
        public static final String GET_APP_LIST = "GET_APP_LIST"; // 应用总列表内容
        public static final String GET_APP_LIST_VERSION = "GET_APP_LIST_VERSION"; // 应用总列表和子列表的版本号

        /**
         * Removes the encrypted password and login type from the User file, which makes
         * User.isCanLoginForCache return false. The current user id in Client is left in place.
         */
        public static void clearCurrentUserConfig(String userId) {
            if (LogF.DEBUG) {
                LogF.d(TAG, "User.clearUserConfig");
            }
            if (TextUtils.isEmpty(sUserId)) {
            }
            User.remove(User.USER_ENCRYPTED_PASSWORD);
            User.remove(User.USER_ENCRYPTED_LOGIN_TYPE);
        }

        /**
         * With MODE selecting multi-process loading on API 9 and above, values written by another
         * process of the app are re-read here.
         */
        private static SharedPreferences getPreferences() {
            return sContext.getSharedPreferences(CONFIG_FILE_NAME, MODE);
        }

        /**
         * Writers commit synchronously and return whether the write succeeded. Because there is no
         * null guard, calling any accessor before init throws NullPointerException from sContext.
         */
        public static boolean putBoolean(String key, boolean value) {
            return getPreferences().edit().putBoolean(key, value).commit();
        }

        public static boolean getBoolean(String key, boolean defValue) {
            return getPreferences().getBoolean(key, defValue);
        }

        public static boolean putInt(String key, int value) {
            return getPreferences().edit().putInt(key, value).commit();
        }

        public static int getInt(String key, int defValue) {
            return getPreferences().getInt(key, defValue);
        }

        public static boolean putString(String key, String value) {
            return getPreferences().edit().putString(key, value).commit();
        }

        public static String getString(String key, String defValue) {
            return getPreferences().getString(key, defValue);
        }

        public static boolean putLong(String key, long value) {
            return getPreferences().edit().putLong(key, value).commit();
        }

        public static long getLong(String key, long defValue) {
            return getPreferences().getLong(key, defValue);
        }

        public static boolean putFloat(String key, float value) {
            return getPreferences().edit().putFloat(key, value).commit();
        }

        public static float getFloat(String key, float defValue) {
            return getPreferences().getFloat(key, defValue);
        }

        public static boolean remove(String key) {
            return getPreferences().edit().remove(key).commit();
        }

        /**
         * Empties every Client entry, including CURRENT_STR_USER_ID, so the next init starts with
         * a null user id.
         */
        public static boolean clear() {
            return getPreferences().edit().clear().commit();
        }
    }

    /**
     * Date and time pattern strings for crash and log file names, log lines and displayed
     * timestamps.
     */
    public static class Format {

        /**
         * Crash names include milliseconds, so two crashes within the same second still get
         * distinct files.
         */
        public static final String CRASH_FILE_NAME_DATE_FORMAT = "yyyyMMdd-HHmmss-SSS";
        public static final String LOG_FILE_NAME_DATE_FORMAT = "yyyyMMdd-HH"; // log一小时一个文件

        public static final String LOG_MSG_DATE_FORMAT = "MM-dd HH:mm:ss.SSS"; // log消息时间格式

        public static final String REGISTER_DATE_FORMAT = "yyyy/MM/dd";
        /**
         * Digits only with no separators, giving compact stamps that sort in time order as plain
         * strings.
         */
        public static final String TRACE_LOG_FORMAT = "yyyyMMddHHmmss"; // 日志记录时间格式
        public static final String YEAR_MOUTH_DAY_HOUR_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";
        public static final String YEAR_MOUTH_DAY_HOUR_MINUTE_SECOND_MILLISECOND = "yyyy-MM-dd HH:mm:ss.SSS";
    }
}
