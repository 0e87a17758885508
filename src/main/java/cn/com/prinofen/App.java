/*
 * Sets up the application process and serves as the shared hub for the app's activities, its
 * background service and its notifications. It tracks resumed activities by hashCode in a map of
 * weak references and keeps the last resumed one as the host for dialogs, toasts and new screens.
 * User actions become action intents that startPrinofenService sends to the one service component.
 * Logout and exit ask the service first and post a fallback task five seconds later; logout() or
 * exitApp() cancels that task when it runs first. updateNotification turns the unread rows of the
 * recent-conversation provider into one notification with id 1 and a launcher badge count.
 * onCreate must run before the other members, because initServices creates the handler, the
 * service component, the device map and both fallback tasks only in the process named after the
 * package.
 */
package cn.com.prinofen;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.com.prinofen.activity.AudioChatActivity;
import cn.com.prinofen.activity.ContactBackupRecoveryActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.DGroupConversationActivity;
import cn.com.prinofen.activity.IMSAudioActivity;
import cn.com.prinofen.activity.KickedDialog;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.activity.LoginSmsActivity;
import cn.com.prinofen.activity.MailActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.activity.MyDeviceConversationActivity;
import cn.com.prinofen.activity.PGroupConversationActivity;
import cn.com.prinofen.activity.PublicPlatformConversationActivity;
import cn.com.prinofen.activity.SystemMessageListActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.SecurityCodeLoader;
import cn.com.prinofen.dialog.VerifyCodeDialog;
import cn.com.prinofen.dialog.VerifyCodeListeners;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.model.DeviceModel;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.receiver.NotifyReceiver;
import cn.com.prinofen.receiver.SdkReceiver;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BesideChannelHelper;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.ConversationBgCache;
import cn.com.prinofen.util.CrashCatcher;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.ImsCaasLoginTool;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PageIntentUtil;
import cn.com.prinofen.util.PlugLoader;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;
import cn.com.prinofen.util.image.BitmapMemoryCache;

import com.chinaMobile.MobileAgent;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.obvalin.util.StringUtils;
import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.stg.SvnStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.SvnTlsHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.webrtc.avlib.SdpData;

/**
 * Implements the verify-code listener so that a VerifyCodeDialog built in handleLoginResponse,
 * which is given this object, reports the user's answer back through onVerifyCodeDialogOK.
 */
public class App extends RCSApplication implements VerifyCodeListeners.VerifyCodeDialogListener {
    static {
        // Runs once when the class loads, before any instance exists. If the native library cannot
        // be found, loading throws UnsatisfiedLinkError and the application cannot start.
        System.loadLibrary("md5");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first. MultiDex.install then has to run before any
        // class from a secondary dex file is touched, so plugin loading comes after it.
        super.attachBaseContext(base);
        MultiDex.install(this);
        try {
            // A plugin failure is only logged, so startup continues without the plugins instead of
            // crashing in attachBaseContext.
            PlugLoader.loadPlugins(this);
        } catch (Exception e) {
            PrinofenLog.info("error", "load plug jar error !" + e.getLocalizedMessage());
        }
    }

    /**
     * Crash listener handed to CrashCatcher in onCreate. uncaughtException tells the user and, in
     * debug mode, saves and reports the trace; onCrashExit then shuts the process down.
     */
    private class CrashHandler2 implements CrashCatcher.CrashListener {
        private CrashHandler2() {
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The toast is shown for every crash, whether or not debug mode is on; only the log
            // file and the upload below depend on it.
            DialogToasts.makeToastFromResource(App.this, R.string.hint_crash_exit, Toast.LENGTH_LONG).show();
            if (NetworkUtil.isDebugEnabled()) {
                // The file name carries the time down to milliseconds, so two crashes in the same
                // second still get separate files in the crash directory.
                File logFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.crashDir), "crash-app-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + PrinofenConfig.logExt);
                StringWriter sw = new StringWriter();
                // The full stack trace is rendered into a string once and then used for both the
                // upload and the local file.
                e.printStackTrace(new PrintWriter(sw));
                String data = sw.toString();
                // The upload runs only when the network is available and a user id above zero is
                // known, and it goes to the mobile-error-url value read for the current login
                // name, which may be null.
                if (NetworkUtil.isNetworkAvailable(App.this.getApplicationContext()) && Account2.getUserId() > 0) {
                    new ClientInfo.ErrorLogReporter().reportError(App.this.getApplicationContext(), data, Account2.getUserId(), ConfigReader.readConfig(App.this, Account2.getLoginName(), "mobile-error-url", null));
                }
                FileUtils2.writeText(logFile, data, false);
            }
        }

        @Override
        public void onCrashExit(Thread t, Throwable e) {
            // exitApp ends with System.exit(0), so nothing runs after this call.
            App.this.exitApp();
        }
    }

    /**
     * Appended to the package name to recognise the separate local-albums process in initServices.
     */
    private final String localAlbumsSuffix = ":localalbums";
    public static String channelId;
    public static int versionCode;
    /**
     * Set in onCreate, so getInstance returns null for any code that runs earlier, for example
     * from attachBaseContext.
     */
    private static App instance;
    /**
     * Created in initServices in every process except the local-albums one, where it stays null.
     */
    public ConversationBgCache resolverWrapper;
    public static String userAgent;
    private final int modeNone = 0;
    private final int modeDefault = 1;
    /**
     * Explicit target for every intent sent through startPrinofenService and for the stopService
     * calls. It is set only in the process named after the package and is null elsewhere.
     */
    public static ComponentName serviceComponent;
    public static String deviceName;
    /**
     * Keyed by activity hashCode and holding weak references, so the cache never keeps a destroyed
     * activity alive. It is a LinkedHashMap, so iteration follows insertion order. It is created
     * only in the main-package and local-albums processes and is null elsewhere.
     */
    private Map<Integer, WeakReference<Activity>> activityCache;
    /**
     * The most recently resumed activity. onActivityDestroyed does not clear it, so it can point
     * to an activity that has already finished.
     */
    private Activity currentActivity;
    /**
     * Fallback for requestExit2: posted five seconds after the exit request and removed by exitApp
     * when the exit finishes sooner.
     */
    private Runnable exitTask;
    /**
     * Created in initServices on the thread that runs onCreate, so the delayed logout and exit
     * tasks run on that thread.
     */
    private Handler handler;
    private boolean loggedIn = false;
    private boolean cloudRecord;
    private final String logTag = "App";
    /**
     * Fallback for requestLogout: posted five seconds after the logout request and removed by
     * logout() or logoutAndFinish() when one of them runs first.
     */
    private Runnable logoutTask;
    /**
     * Shared progress dialog for logout and exit. Each request replaces it, and logout() or
     * logoutAndFinish() dismisses it if it is still showing.
     */
    private ProgressDialogF progressDialog;
    /**
     * Cleared on logout and on a logout request. Like the handler, it exists only in the process
     * named after the package.
     */
    public HashMap<Integer, DeviceModel> deviceModels;
    /**
     * Starts as true. Together with screenOn it decides isChatPaused.
     */
    private boolean inForeground = true;
    /** Whether the screen is on, as NotifyReceiver last heard it. */
    private boolean screenOn = true;
    /**
     * Time in milliseconds of the last notification vibration. showMessageNotification allows
     * another vibration only after more than 5000 ms.
     */
    public long lastVibrateTime;
    /**
     * Time in milliseconds of the last notification sound, throttled to one per 5000 ms in the
     * same way as vibration.
     */
    public long lastVoiceTime;
    /**
     * exitApp unregisters this receiver and sets the field to null, so a second exitApp does not
     * unregister it twice.
     */
    private NotifyReceiver notifyReceiver;
    /**
     * Holds the group dialog that is showing, so that a new one first dismisses the old one and at
     * most one is visible.
     */
    private Dialog groupDialog;
    private SdkReceiver sdkReceiver;
    public List<ConferenceInfo> conferenceInfos;
    /**
     * Hashtable is synchronized and rejects null keys and null values, so callers must not store
     * null in it.
     */
    public Hashtable<String, String> keyValueCache;

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugLog.enabled) {
            DebugLog.log("App-->onCreate");
        }
        // The crash catcher starts before any other setup, so failures inside initServices also
        // reach CrashHandler2.
        new CrashCatcher("App").start(3000L, new CrashHandler2());
        // The instance is set before initServices, so getInstance already returns this object
        // while the services are being initialised.
        instance = this;
        initServices();
    }

    /**
     * Configures the call and login SDK once per process, from initServices. HmeAudio.setup,
     * CallApi.init and the TLS and storage helpers come before the setConfig calls that depend on
     * them.
     */
    private void initCallAndLoginApis() {
        HmeAudio.setup(this);
        CallApi.init(getApplicationContext());
        SysApi.loadTls(new SvnTlsHelper());
        SysApi.loadStg(new SvnStgHelper());
        CallApi.setCustomCfg("CallLogInsertSysDB", "no");
        // Of the seven audio codecs listed here, only G729 is set to yes; every other listed codec
        // is switched off.
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_AMR, "no");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_AMR_WB, "no");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_G729, "yes");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_ILBC, "no");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_OPUS, "no");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_PCMA, "no");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_SUPT_AUDIO_CODEC, CallApi.CONFIG_MINOR_AUDIO_CODEC_PCMU, "no");
        // The count of login server entries is set to one before entry index 0 gets its address,
        // port and credentials.
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_SVN_COUNT, LoginApi.CONFIG_MINOR_TYPE_DEFAULT, "1");
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_SVN_IP, 0, "203.0.113.10");
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_SVN_PORT, 0, "443");
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_SVN_USER_NAME, LoginApi.CONFIG_MINOR_TYPE_DEFAULT, "huawei");
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_SVN_PASSWORD, LoginApi.CONFIG_MINOR_TYPE_DEFAULT, "test");
    }

    @Override
    public void onTerminate() {
        // Only delegates to the superclass. Android calls onTerminate only in emulated process
        // environments, never on a production device, so no cleanup belongs here.
        super.onTerminate();
    }

    public static App getInstance() {
        return instance;
    }

    public void onLoginStart() {
    }

    public void onLoginEnd() {
    }

    public void onActivityResumed(Activity activity, boolean isFromForeground) {
        // Every resume makes the activity the current one, whether or not the cache exists in this
        // process.
        this.currentActivity = activity;
        if (this.activityCache != null) {
            int activityCode = activity.hashCode();
            // The entry is removed before it is put back because putting an existing key into a
            // LinkedHashMap keeps its old position. Removing it first moves the activity to the
            // end of the iteration order.
            if (this.activityCache.containsKey(Integer.valueOf(activityCode))) {
                this.activityCache.remove(Integer.valueOf(activityCode));
            }
            this.activityCache.put(Integer.valueOf(activityCode), new WeakReference<Activity>(activity));
            PrinofenLog.debug(this.logTag, "resumeActivity.activity = " + activity.getClass().getSimpleName() + ", mCacheActivities.size() = " + this.activityCache.size());
        }
        // Only a resume that brings the app back from the background tells the service, through
        // the app-resume action.
        if (isFromForeground) {
            startPrinofenService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME"));
        }
    }

    public Activity getCachedActivity(int activityCode) {
        // Returns null when the hash is not cached or when the activity has already been garbage
        // collected.
        WeakReference<Activity> weakReference = this.activityCache.get(Integer.valueOf(activityCode));
        return weakReference == null ? null : weakReference.get();
    }

    public void moveActivityToBack(Activity activity) {
        PrinofenLog.debug(this.logTag, "moveTaskToBack.activity = " + activity.getClass().getSimpleName() + ", mCacheActivities.size() = " + (this.activityCache == null ? 0 : this.activityCache.size()));
        // Walks up from a child activity embedded in a parent to the top-level activity, which is
        // the one that owns the task to move.
        while (activity.isChild()) {
            activity = activity.getParent();
        }
        // Passing true moves the whole task to the back even when the activity is not the root of
        // its task.
        activity.moveTaskToBack(true);
    }

    /**
     * Matches on the simple class name, so "MainActivity" finds any cached live activity of that
     * class, whatever its package. Returns false for an empty name or an empty or absent cache.
     */
    public boolean hasActivityOfType(String type) {
        if (StringUtils.isNullOrEmpty(type) || this.activityCache == null || this.activityCache.isEmpty()) {
            return false;
        }
        // Iterates over a snapshot of the cached references, and skips references whose activity
        // has been collected.
        List<WeakReference<Activity>> tempWeakReferences = new ArrayList<WeakReference<Activity>>();
        for (Map.Entry<Integer, WeakReference<Activity>> entry : this.activityCache.entrySet()) {
            tempWeakReferences.add(entry.getValue());
        }
        for (WeakReference<Activity> weakReference : tempWeakReferences) {
            Activity activity = weakReference == null ? null : weakReference.get();
            if (activity != null && type.equals(activity.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public void requestLogout() {
        // Does nothing without a current activity, because the progress dialog needs one as its
        // host.
        if (this.currentActivity != null) {
            this.progressDialog = new ProgressDialogF(this.currentActivity);
            this.progressDialog.setIndeterminate(true);
            // The spinner cannot be cancelled, so it stays until logout() dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(getString(R.string.progress_exit_waiting));
            this.progressDialog.show();
            if (!this.deviceModels.isEmpty()) {
                this.deviceModels.clear();
            }
            // The logout action carries the trace logs drained from BehaviorTally. An exit action
            // is sent to the same service right after it.
            startPrinofenService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT").putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", BehaviorTally.drainTraceLogs()));
            startPrinofenService(new Intent("cn.com.prinofen.exit"));
            // If the service has not called logout() within 5000 ms, logoutTask clears the user
            // config and credentials and runs logout() itself.
            this.handler.postDelayed(this.logoutTask, 5000);
        }
    }

    /**
     * With checkIsReceiveMessage true, asks through a dialog with a checkbox whether to really
     * exit or only move the app to the background. With false, it exits at once and posts no
     * fallback task.
     */
    public void requestExit2(boolean checkIsReceiveMessage) {
        if (this.currentActivity != null) {
            if (checkIsReceiveMessage) {
                View dialogView = this.currentActivity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
                final CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                // Tapping anywhere on the dialog's view toggles the checkbox, not only the box
                // itself.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        checkbox.toggle();
                    }
                });
                // The checkbox starts from the choice saved for this user, read from the same
                // column this dialog writes.
                restoreExitCheckState(checkbox);
                new AlertDialogF.AlertDialogBuilder(this.currentActivity).setTitle(R.string.public_dialog_title).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        String userIdStr = String.valueOf(Account2.getUserId());
                        if (userIdStr != null) {
                            ContentValues values = new ContentValues();
                            // The stored value is inverted: checked saves 0 and unchecked saves 1.
                            // restoreExitCheckState reads 0 back as checked.
                            if (checkbox.isChecked()) {
                                values.put("exit_is_receive_fetionmessage", Integer.valueOf(0));
                            } else {
                                values.put("exit_is_receive_fetionmessage", Integer.valueOf(1));
                            }
                            // Updates only the user row whose _id equals the current user id.
                            App.this.getContentResolver().update(ProviderUris.userUri, values, "_id = ?", new String[]{userIdStr});
                        }
                        // A checked box means a full exit: the login status changes, a spinner
                        // shows, the exit action goes to the service and exitTask is armed 5000 ms
                        // later.
                        if (checkbox.isChecked()) {
                            PrinofenLog.debug(App.this.logTag, "requestExit() onclick change login status");
                            AccountLogic.changeLoginStatus(1);
                            PrinofenLog.debug("change login state", "App   changeLoginStatus(LOGIN_STATUS_UNLOGIN);  299");
                            App.this.progressDialog = new ProgressDialogF(App.this.currentActivity);
                            App.this.progressDialog.setIndeterminate(true);
                            App.this.progressDialog.setCancelable(false);
                            App.this.progressDialog.setMessage(App.this.getString(R.string.progress_exit_waiting));
                            App.this.progressDialog.show();
                            PrinofenConfig.GlobalShareStore.putBoolean("NO_LOGIN_FEITION", false);
                            App.this.startPrinofenService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT").putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", BehaviorTally.drainTraceLogs()));
                            App.this.handler.postDelayed(App.this.exitTask, 5000);
                            return;
                        }
                        // An unchecked box keeps the app running and only sends its task to the
                        // back.
                        App.this.moveActivityToBack(App.this.currentActivity);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            } else {
                // The exit without a dialog shows its own waiting text and sends the same exit
                // action, but posts no exitTask. The exit then depends only on the service's
                // response.
                this.progressDialog = new ProgressDialogF(this.currentActivity);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
                this.progressDialog.show();
                startPrinofenService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT").putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", BehaviorTally.drainTraceLogs()));
            }
        }
    }

    public void handleKickedOffline(Intent intent) {
        // The extras start as empty strings for a null intent; getStringExtra can still return
        // null for an extra that is missing.
        String clientType = "";
        String kickedTime = "";
        String eventType = "";
        if (intent != null) {
            clientType = intent.getStringExtra("client_type");
            kickedTime = intent.getStringExtra("kicked_time");
            eventType = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
        }
        // Records a fixed behaviour trace code for the kick event before the dialog opens.
        BehaviorTally.recordTrace(160000000);
        Intent intentKick = new Intent(getApplicationContext(), KickedDialog.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the dialog activity is started from the
        // application context, not from an activity.
        intentKick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentKick.putExtra("kicked_time", kickedTime);
        intentKick.putExtra("client_type", clientType);
        intentKick.putExtra("event_type", eventType);
        // The kick is shown as its own activity, and afterwards the emotion shop and every pending
        // emotion and file download are torn down.
        startActivity(intentKick);
        FeixinEmShop.getInstance().uninit();
        EmotionDownloadManager.clearAll();
        DownloadManager.clearDownloads();
    }

    /**
     * Sets the checkbox from the exit_is_receive_fetionmessage column of the current user: 0 means
     * checked and any other value unchecked. Without a row, the checkbox keeps its current state.
     */
    private void restoreExitCheckState(CheckBox checkbox) {
        String userIdStr = String.valueOf(Account2.getUserId());
        if (userIdStr != null) {
            Cursor c = null;
            try {
                c = getContentResolver().query(ProviderUris.userUri, new String[]{"exit_is_receive_fetionmessage"}, "_id=?", new String[]{userIdStr}, null);
                if (c != null && c.moveToFirst()) {
                    if (c.getInt(0) == 0) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                }
            } catch (Exception e) {
                // A failed query is only printed, so the dialog still opens with the default
                // checkbox state. The finally block closes the cursor on every path.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (this.activityCache != null) {
            // Removes the entry by hashCode. currentActivity is not cleared here and may still
            // point to this activity.
            this.activityCache.remove(Integer.valueOf(activity.hashCode()));
            PrinofenLog.debug(this.logTag, "destroyActivity.activity = " + activity.getClass().getSimpleName() + ", mCacheActivities.size() = " + this.activityCache.size());
        }
    }

    public void startPrinofenService(Intent intent) {
        if (intent != null) {
            // The action intent is made explicit for the service component. A null intent is
            // ignored.
            intent.setComponent(serviceComponent);
            startService(intent);
        }
    }

    /**
     * Finishes every live cached activity and returns how many it finished. With runInBackground
     * true, the current activity stays open. Example: three live activities, one of them current,
     * background mode: returns 2.
     */
    public int finishAllActivities(boolean runInBackground) {
        int finishCount = 0;
        PrinofenLog.debug(this.logTag, "finishAllActivity.mCacheActivities.size() = " + (this.activityCache == null ? 0 : this.activityCache.size()));
        if (!(this.activityCache == null || this.activityCache.isEmpty())) {
            // Entries are removed from the map inside the loop, so the loop runs over a copied
            // list; removing while iterating over entrySet itself would throw
            // ConcurrentModificationException.
            List<WeakReference<Activity>> tempWeakReferences = new ArrayList<WeakReference<Activity>>();
            for (Map.Entry<Integer, WeakReference<Activity>> entry : this.activityCache.entrySet()) {
                tempWeakReferences.add(entry.getValue());
            }
            for (WeakReference<Activity> weakReference : tempWeakReferences) {
                Activity temp = weakReference.get();
                if (temp != null) {
                    // Each live activity leaves the cache, including a kept current activity; the
                    // kept one returns to the cache when it resumes again. Activities that are
                    // already finishing are removed but not counted.
                    this.activityCache.remove(Integer.valueOf(temp.hashCode()));
                    // when runInBackground is set, the current activity is kept
                    if ((!runInBackground || temp != this.currentActivity) && temp != null && !temp.isFinishing()) {
                        PrinofenLog.debug(this.logTag, "finishAllActivity.activity = " + temp.getClass().getSimpleName() + " finished");
                        temp.finish();
                        finishCount++;
                    }
                }
            }
        }
        PrinofenLog.debug(this.logTag, "finishAllActivity.finishCount = " + finishCount);
        return finishCount;
    }

    public void logout() {
        PrinofenLog.debug(this.logTag, "logout");
        PrinofenLog.debug("change login state", "logout()");
        // Cancels a pending logoutTask, so the fallback cannot run a second logout after this one.
        // When logoutTask itself calls logout(), the removal does nothing.
        if (!(this.handler == null || this.logoutTask == null)) {
            this.handler.removeCallbacks(this.logoutTask);
        }
        if (!this.deviceModels.isEmpty()) {
            this.deviceModels.clear();
        }
        PrinofenLog.debug(this.logTag, "--logout()--remove password ");
        // Removes the stored encrypted password and login type, so the next start cannot sign in
        // automatically.
        PrinofenConfig.UserShareStore.removeKey("USER_ENCRYPTED_PASSWORD");
        PrinofenConfig.UserShareStore.removeKey("USER_ENCRYPTED_LOGIN_TYPE");
        // The service is stopped and the network released before any screen changes.
        stopService(new Intent().setComponent(serviceComponent));
        NetworkUtil.releaseNetwork(this);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Flushes buffered log output before the screens are torn down.
        PrinofenLog.flush();
        if (this.currentActivity != null && (this.currentActivity instanceof LoginActivity)) {
            ((LoginActivity) this.currentActivity).closeDialog();
        }
        // Outside the login screen, everything is finished and the login screen is opened with
        // clean_password. The finished current activity still works as the context for
        // startActivity, because finish does not take effect at once.
        if (this.currentActivity != null && !(this.currentActivity instanceof LoginActivity)) {
            finishAllActivities(false);
            Intent loginIntent = new Intent(this.currentActivity, LoginActivity.class);
            loginIntent.putExtra("clean_password", true);
            this.currentActivity.startActivity(loginIntent);
        }
    }

    /**
     * Runs the same cleanup as logout() but never opens the login screen.
     * finishAllActivities(true) closes everything except the current activity.
     */
    public void logoutAndFinish() {
        if (!(this.handler == null || this.logoutTask == null)) {
            this.handler.removeCallbacks(this.logoutTask);
        }
        if (!this.deviceModels.isEmpty()) {
            this.deviceModels.clear();
        }
        PrinofenLog.debug(this.logTag, "--logout()--remove password ");
        PrinofenConfig.UserShareStore.removeKey("USER_ENCRYPTED_PASSWORD");
        PrinofenConfig.UserShareStore.removeKey("USER_ENCRYPTED_LOGIN_TYPE");
        stopService(new Intent().setComponent(serviceComponent));
        NetworkUtil.releaseNetwork(this);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        PrinofenLog.flush();
        if (this.currentActivity != null && (this.currentActivity instanceof LoginActivity)) {
            ((LoginActivity) this.currentActivity).closeDialog();
        }
        finishAllActivities(true);
    }

    public void exitApp() {
        // Cancels a pending exitTask, so the fallback does not run exitApp again during this exit.
        if (!(this.handler == null || this.exitTask == null)) {
            this.handler.removeCallbacks(this.exitTask);
        }
        stopService(new Intent().setComponent(serviceComponent));
        // Each receiver is unregistered once and then set to null; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        if (this.notifyReceiver != null) {
            unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }
        if (this.sdkReceiver != null) {
            unregisterReceiver(this.sdkReceiver);
            this.sdkReceiver = null;
        }
        NetworkUtil.releaseNetwork(this);
        if (this.currentActivity != null) {
            // The task moves to the back before the activities finish, so the screens are no
            // longer visible while they close.
            this.currentActivity.moveTaskToBack(true);
        }
        finishAllActivities(false);
        PrinofenLog.close();
        Intent intent = new Intent("cn.com.prinofen.exit");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the exit broadcast also reach receivers in stopped
        // packages.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        // Saves the current time in milliseconds as the online-push value before the process dies.
        PrinofenConfig.saveOnlinePushValue(this, System.currentTimeMillis());
        FeixinEmShop.getInstance().uninit();
        // Ends the process immediately. Nothing in this process runs after this line, so every
        // cleanup has to come before it.
        System.exit(0);
    }

    public int getUserId(int number) {
        return Account2.getUserId();
    }

    public void removeStoreValue(String value) {
        PrinofenConfig.UserShareStore.setUserKey(value);
    }

    public String getStoreString() {
        return PrinofenConfig.UserShareStore.getUserKey();
    }

    /**
     * Synchronized, so concurrent callers cannot interleave their queries and their updates of
     * notification id 1. With no unread conversations it cancels the notification. With several it
     * shows a summary; with one it shows that conversation. prompt decides whether sound and
     * vibration may play.
     */
    public synchronized void updateNotification(boolean prompt) {
        Cursor cursor = null;
        Cursor c = null;
        try {
            String title;
            String messageText;
            String contentText;
            String nickName;
            Intent notificationIntent = new Intent();
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            // Selects the recent conversations that have unread messages and a message_state below
            // 4. The number of rows decides which of the three notification forms follows.
            cursor = getContentResolver().query(ProviderUris.recentConversationUri, new String[]{"unread_count", "target", "message_category", "message_type", "content", "display_title", "sender_nickname", "target", "sid", "message_status"}, "unread_count>0 and message_state<4", null, null);
            int count;
            if (cursor == null || (count = cursor.getCount()) == 0) {
                PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is 0,cancle notification");
                // With no unread conversation, notification id 1 is cancelled. The finally block
                // still closes the cursor after this return.
                notificationManager.cancel(1);
                return;
            }
            // Several conversations produce a summary. Example: three conversations with 2, 1 and
            // 4 unread messages sum to 7, so the text shows 7 and MainActivity opens with a
            // message count of 7.
            if (count > 1) {
                // The sum query also leaves out subscribe_type 6, so the total can be smaller than
                // the unread counts of the rows found above.
                c = getContentResolver().query(ProviderUris.recentConversationUri, new String[]{"sum(unread_count)"}, "unread_count>0 and message_state<4 and subscribe_type is not 6", null, null);
                int unReadMessageCount = 0;
                if (c != null && c.moveToFirst()) {
                    unReadMessageCount = c.getInt(0);
                }
                PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is " + unReadMessageCount + ",view notification");
                title = getString(R.string.notification_messages_default_title);
                messageText = getString(R.string.notification_messages_string, new Object[]{Integer.valueOf(unReadMessageCount)});
                contentText = getString(R.string.notification_messages_string, new Object[]{Integer.valueOf(unReadMessageCount)});
                notificationIntent.setClass(this, MainActivity.class);
                notificationIntent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
                notificationIntent.putExtra(MainActivity.MESSAGECOUNT, unReadMessageCount);
                nickName = "";
            } else if (count == 1) {
                cursor.moveToFirst();
                int messageCategory = cursor.getInt(cursor.getColumnIndex("message_category"));
                int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
                String target = cursor.getString(cursor.getColumnIndex("target"));
                title = cursor.getString(cursor.getColumnIndex("display_title"));
                messageText = cursor.getString(cursor.getColumnIndex("content"));
                String senderNickName = cursor.getString(cursor.getColumnIndex("sender_nickname"));
                String publicMessageUniqueStatus = cursor.getString(cursor.getColumnIndex("message_status"));
                // A conversation whose target is the user's own id gets a fixed literal title
                // instead of its display title.
                if (String.valueOf(Account2.getUserId()).equals(target)) {
                    title = "我的电脑";
                }
                PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is 1,title = " + title + "  content=" + messageText);
                PrinofenLog.debug("NOTIFICATION_TAG", "msgCategroy =" + messageCategory);
                // Content from the dynamic marker onward is cut off, for example "hi
                // cn.com.prinofen.EXTRA.dynamic…" becomes "hi ".
                if (!TextUtils.isEmpty(messageText) && messageText.contains("cn.com.prinofen.EXTRA.dynamic")) {
                    messageText = messageText.substring(0, messageText.indexOf("cn.com.prinofen.EXTRA.dynamic"));
                }
                // chat categories open their conversation screen below; the others set their own target here
                boolean openConversation = false;
                // Picks the screen to open and the sender name to show by message category.
                // Categories 1, 2, 4, 5 and 10 open a conversation screen below; the other
                // categories set their target here.
                switch (messageCategory) {
                    case 1:
                        // A one-to-one chat without a display title falls back to the
                        // conversation's sid as its title.
                        if (TextUtils.isEmpty(title)) {
                            title = String.valueOf(cursor.getLong(cursor.getColumnIndex("sid")));
                        }
                        // fall through
                    case 5:
                    case 10:
                        nickName = "";
                        openConversation = true;
                        break;
                    case 2:
                    case 4:
                        nickName = senderNickName;
                        openConversation = true;
                        break;
                    case 3:
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        notificationIntent.setClass(this, SystemMessageListActivity.class);
                        title = getString(R.string.textview_recent_system_msg);
                        // In category 3, message type -2 wraps the text in the mobile
                        // system-message format.
                        if (messageType == -2) {
                            messageText = getString(R.string.system_message_mobile, new Object[]{messageText});
                        }
                        nickName = senderNickName;
                        break;
                    case 6:
                        notificationIntent.setClass(this, MainActivity.class);
                        notificationIntent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
                        title = getString(R.string.textview_recent_space_msg);
                        nickName = senderNickName;
                        break;
                    case 7:
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        notificationIntent.setClass(this, SystemMessageListActivity.class);
                        notificationIntent.putExtra("type", "apply");
                        title = getString(R.string.textview_recent_system_apply_msg);
                        PrinofenLog.debug("NOTIFICATION_TAG", "msgType = " + messageType);
                        // Each known system type builds its localised sentence from the sender
                        // nickname, the group title or the raw content and then clears
                        // senderNickName, so no "name:" prefix is added later. Unknown types keep
                        // the raw text and the nickname.
                        switch (messageType) {
                            case -14:
                                messageText = getString(R.string.system_message_member_invite_success_notify, new Object[]{cursor.getString(cursor.getColumnIndex("sender_nickname")), cursor.getString(cursor.getColumnIndex("display_title"))});
                                senderNickName = null;
                                break;
                            case -13:
                                messageText = getString(R.string.system_message_approve_member_invite_result, new Object[]{cursor.getString(cursor.getColumnIndex("sender_nickname")), cursor.getString(cursor.getColumnIndex("display_title"))});
                                senderNickName = null;
                                break;
                            case -12:
                                messageText = getString(R.string.system_message_invited_member_joingroup, new Object[]{cursor.getString(cursor.getColumnIndex("sender_nickname")), messageText, cursor.getString(cursor.getColumnIndex("display_title"))});
                                senderNickName = null;
                                break;
                            case -10:
                                messageText = getString(R.string.system_message_add_accept, new Object[]{senderNickName});
                                senderNickName = null;
                                break;
                            case -9:
                                messageText = getString(R.string.textview_recent_system_rejuect_buddy, new Object[]{senderNickName});
                                senderNickName = null;
                                break;
                            case -7:
                                messageText = getString(R.string.system_message_pgroup_delete, new Object[]{cursor.getString(cursor.getColumnIndex("display_title"))});
                                senderNickName = null;
                                break;
                            case -6:
                                messageText = getString(R.string.system_message_recent_joingroup_request, new Object[]{messageText, cursor.getString(cursor.getColumnIndex("display_title"))});
                                senderNickName = null;
                                break;
                            case -5:
                                String groupTitle = cursor.getString(cursor.getColumnIndex("display_title"));
                                String groupContent = cursor.getString(cursor.getColumnIndex("content"));
                                messageText = getString(R.string.system_message_invited_recent_joingroup, new Object[]{cursor.getString(cursor.getColumnIndex("sender_nickname")), groupContent, groupTitle});
                                senderNickName = null;
                                break;
                            case -4:
                                // Status "1" selects the accepted wording and "2" the rejected
                                // wording; any other status leaves the raw content as the text.
                                if (!TextUtils.isEmpty(publicMessageUniqueStatus) && "1".equals(publicMessageUniqueStatus)) {
                                    messageText = getString(R.string.system_message_approve_recent_joingroup_accept, new Object[]{cursor.getString(cursor.getColumnIndex("display_title"))});
                                } else if (!TextUtils.isEmpty(publicMessageUniqueStatus) && "2".equals(publicMessageUniqueStatus)) {
                                    messageText = getString(R.string.system_message_approve_recent_joingroup_reject, new Object[]{cursor.getString(cursor.getColumnIndex("display_title"))});
                                }
                                senderNickName = null;
                                break;
                            case -3:
                                messageText = getString(R.string.system_message_public_mobile_response, new Object[]{senderNickName});
                                senderNickName = null;
                                break;
                            case -2:
                                messageText = getString(R.string.system_message_mobile, new Object[]{messageText});
                                senderNickName = null;
                                break;
                            case -1:
                                messageText = getString(R.string.textview_recent_system_add_buddy, new Object[]{messageText});
                                senderNickName = null;
                                break;
                            default:
                                break;
                        }
                        nickName = senderNickName;
                        break;
                    case 12:
                        // After setting the mail screen as the target, this case falls through to
                        // default, which sets nickName.
                        title = getString(R.string.email_title);
                        notificationIntent.setClass(this, MailActivity.class);
                        notificationIntent.putExtra("CONVERSATION_ISNEEDBACK", true);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "enterprise_email");
                        // fall through
                    default:
                        nickName = senderNickName;
                        break;
                }
                // All conversation targets get FLAG_ACTIVITY_SINGLE_TOP and a back key
                // to the conversation list. Only the activity class differs by category.
                if (openConversation) {
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (messageCategory == 2) {
                        notificationIntent.setClass(this, DGroupConversationActivity.class);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        notificationIntent.putExtra("BackActivityKey", "ConversatioList");
                    } else if (messageCategory == 1) {
                        notificationIntent.setClass(this, ConversationActivity.class);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        notificationIntent.putExtra("BackActivityKey", "ConversatioList");
                    } else if (messageCategory == 10) {
                        notificationIntent.setClass(this, MyDeviceConversationActivity.class);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        notificationIntent.putExtra("BackActivityKey", "ConversatioList");
                    } else if (messageCategory == 4) {
                        notificationIntent.setClass(this, PGroupConversationActivity.class);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        notificationIntent.putExtra("BackActivityKey", "ConversatioList");
                    } else if (messageCategory == 5) {
                        notificationIntent.setClass(this, PublicPlatformConversationActivity.class);
                        notificationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
                        notificationIntent.putExtra("BackActivityKey", "ConversatioList");
                        // Public-platform content arrives as HTML and is reduced to plain text
                        // before buildMessageText runs.
                        messageText = Html.fromHtml(messageText).toString();
                    }
                    // Every conversation category passes its text through buildMessageText, which
                    // swaps image, audio and map messages for labels.
                    messageText = buildMessageText(messageText, messageType, senderNickName);
                }
                // The preview keeps at most 16 characters; a 20-character message keeps its first
                // 16.
                if (messageText != null && messageText.length() > 16) {
                    messageText = messageText.substring(0, 16);
                }
                int unreadCount = 0;
                // When the display-push-message setting is off, the preview is replaced by the
                // unread total, and MainActivity opens instead of the conversation. With the
                // setting on, unreadCount stays 0.
                if (!PrinofenConfig.UserShareStore.getBoolean3("IS_DISPLAY_PUSH_MESSAGE", true)) {
                    c = getContentResolver().query(ProviderUris.recentConversationUri, new String[]{"sum(unread_count)"}, "unread_count>0 and message_state<4 and subscribe_type is not 6", null, null);
                    if (c != null && c.moveToFirst()) {
                        unreadCount = c.getInt(0);
                    }
                    PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is " + unreadCount + ",view notification");
                    title = getString(R.string.notification_messages_default_title);
                    messageText = getString(R.string.notification_messages_string, new Object[]{Integer.valueOf(unreadCount)});
                    contentText = getString(R.string.notification_messages_string, new Object[]{Integer.valueOf(unreadCount)});
                    notificationIntent.setClass(this, MainActivity.class);
                    notificationIntent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
                } else {
                    contentText = messageText;
                }
                // This count becomes the fallback for updateBadgeCount, which queries the total
                // again.
                notificationIntent.putExtra(MainActivity.MESSAGECOUNT, unreadCount);
            } else {
                messageText = null;
                contentText = "";
                title = null;
                nickName = "";
            }
            // The notification always uses id 1, the same id that the cancel calls and the call
            // notification use.
            showMessageNotification(1, R.drawable.notifacation_bar_image, title, contentText, messageText, notificationIntent, prompt, nickName);
            updateBadgeCount(notificationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Turns a conversation preview into display text by message type: types 2 and 3 become fixed
     * labels, type 4 is decoded as an ObjectMsg, type 31 is HTML-unescaped, and any other type is
     * returned unchanged.
     */
    private String buildMessageText(String contentText, int messageType, String nickName) {
        String messageText = contentText;
        switch (messageType) {
            case 2:
                return getString(R.string.textview_recent_conversation_img_msg);
            case 3:
                return getString(R.string.textview_recent_conversation_audio_msg);
            case 4:
                // If the text cannot be decoded, the raw text is shown; an object of type 8 shows
                // the map label, and any other type shows its content field.
                ObjectMsg objectMsg = ObjectMsg.unbuild(messageText);
                if (objectMsg == null) {
                    return messageText;
                }
                if (8 == objectMsg.type) {
                    return getString(R.string.textview_message_type_map);
                }
                return objectMsg.content;
            case 31:
                // Empty or null text is returned unchanged, which avoids calling replace on null.
                if (TextUtils.isEmpty(messageText)) {
                    return messageText;
                }
                // &amp; is decoded last so double-escaped text decodes only once: "&amp;lt;"
                // becomes "&lt;", not "<".
                return messageText.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
            default:
                return messageText;
        }
    }

    /**
     * Posts message notification id 1 only when another app is in the foreground. With the app in
     * the foreground it only vibrates or plays the sound. prompt controls both and the 5000 ms
     * throttles.
     */
    private void showMessageNotification(int notificationResId, int iconResId, String title, String contentText, String tickerText, Intent intent, boolean prompt, String nickName) {
        // Both the content and the ticker are cut at the dynamic marker, just as
        // updateNotification cuts its preview.
        if (!TextUtils.isEmpty(contentText) && contentText.contains("cn.com.prinofen.EXTRA.dynamic")) {
            contentText = contentText.substring(0, contentText.indexOf("cn.com.prinofen.EXTRA.dynamic"));
        }
        if (!TextUtils.isEmpty(tickerText) && tickerText.contains("cn.com.prinofen.EXTRA.dynamic")) {
            tickerText = tickerText.substring(0, tickerText.indexOf("cn.com.prinofen.EXTRA.dynamic"));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
        // The title extra is added before the PendingIntent is created. FLAG_UPDATE_CURRENT copies
        // the extras of the intent at that moment, so extras added later would not reach the
        // tapped screen.
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", title);
        // The sender name is added only when it is not already there: nickname "Ann" with content
        // "hello" becomes "Ann:hello", while "Ann:hello" stays as it is.
        if (!(TextUtils.isEmpty(nickName) || contentText.contains(nickName + ":"))) {
            contentText = nickName + ":" + contentText;
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // replaces its extras, so tapping always opens the latest target.
        notification.setLatestEventInfo(getApplicationContext(), title, contentText, PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        // FLAG_AUTO_CANCEL: tapping removes the notification. The prompt branches below add
        // FLAG_SHOW_LIGHTS.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PrinofenLog.debug(this.logTag, "showMessageNotification begin");
        PrinofenLog.debug(this.logTag, "prompt = " + true);
        PrinofenLog.debug(this.logTag, "showMessageNotification end");
        // Despite its name, this holds the current time in milliseconds; the throttle checks
        // compare it with the last vibrate and sound times.
        long duration = System.currentTimeMillis();
        String topActivityPackageName = NetworkUtil.getForegroundPackage(getApplicationContext().getApplicationContext());
        String packageName = getApplicationContext().getPackageName();
        // The app counts as in the foreground only when both package names are known and equal; an
        // unknown foreground package takes the background branch.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(topActivityPackageName) && packageName.equals(topActivityPackageName)) {
            // app in the foreground: only vibrate or play the sound
            boolean isVibration = false;
            boolean isSound = false;
            if (prompt) {
                // Example of the throttle: a vibration at time t blocks another one at t+3000 but
                // allows one at t+6000. The sound follows the same rule with its own timestamp.
                isVibration = duration - this.lastVibrateTime > 5000;
                isSound = duration - this.lastVoiceTime > 5000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (PrinofenConfig.UserShareStore.getBoolean3("IS_VIBRATOR_NOTIFY", true) && isVibration) {
                    this.lastVibrateTime = duration;
                    // getVibrateSetting reads the notification vibrate setting. The pattern waits 0 ms, then
                    // vibrates 50, pauses 50, vibrates 100 and pauses 50; -1 means no repeat. The timestamp
                    // is updated even when the setting is off.
                    if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) != AudioManager.VIBRATE_SETTING_OFF) {
                        ((Vibrator) getSystemService("vibrator")).vibrate(new long[]{0, 50, 50, 100, 50}, -1);
                    }
                }
                // The sound is skipped while SdpData reports isLiving, even when the sound setting
                // is on.
                if (!SdpData.getInstance().isLiving() && PrinofenConfig.UserShareStore.getBoolean3("IS_VOICE_NOTIFY", true) && isSound) {
                    this.lastVoiceTime = duration;
                    NetworkUtil.playSound(getApplicationContext(), R.raw.new_message);
                }
            }
        } else {
            boolean isSound2 = false;
            boolean isVibration2 = false;
            if (prompt) {
                // Same throttle and settings as in the foreground branch; only this branch goes on
                // to post the notification.
                isVibration2 = duration - this.lastVibrateTime > 5000;
                isSound2 = duration - this.lastVoiceTime > 5000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (PrinofenConfig.UserShareStore.getBoolean3("IS_VIBRATOR_NOTIFY", true) && isVibration2) {
                    this.lastVibrateTime = duration;
                    if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) != AudioManager.VIBRATE_SETTING_OFF) {
                        ((Vibrator) getSystemService("vibrator")).vibrate(new long[]{0, 50, 50, 100, 50}, -1);
                    }
                }
                if (!SdpData.getInstance().isLiving() && PrinofenConfig.UserShareStore.getBoolean3("IS_VOICE_NOTIFY", true) && isSound2) {
                    this.lastVoiceTime = duration;
                    NetworkUtil.playSound(getApplicationContext(), R.raw.new_message);
                }
            }
            // The ticker reads "title:text" without a nickname, or "nick(title):text" with one;
            // for example "Ann(Team):hi".
            if (TextUtils.isEmpty(nickName)) {
                notification.tickerText = title + ":" + tickerText;
            } else {
                notification.tickerText = nickName + "(" + title + "):" + tickerText;
            }
            // contentView exists only on platforms where setLatestEventInfo fills it; then the
            // expanded layout gets a different icon.
            if (notification.contentView != null) {
                notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.notifacation_bar_expandedview_image);
            }
            setDeleteIntent(notification);
            notificationManager.notify(1, notification);
            // The call notification also uses id 1, so it replaces the message notification just
            // posted: a live SdpData session shows the voice or video entry, and an IMS login
            // shows the IMS call entry.
            if (SdpData.getInstance().isLiving()) {
                showCallNotification(false);
            } else if (ImsCaasLoginTool.isLoggedIn()) {
                showCallNotification(true);
            }
        }
    }

    /**
     * Swiping the notification away sends ACTION_CANCELALL to PrinofenService.
     */
    private void setDeleteIntent(Notification notification) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes message and call notifications share this
        // one delete PendingIntent.
        Intent switchIntent = new Intent("cn.com.prinofen.util.badgers.ACTION_CANCELALL");
        switchIntent.setClass(this, PrinofenService.class);
        notification.deleteIntent = PendingIntent.getService(this, 0, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts the ongoing-call entry under notification id 1. An IMS call takes priority; otherwise
     * SdpData's video flag chooses between the video and the voice chat screen.
     */
    public void showCallNotification(boolean isImsCall) {
        Intent intent;
        NotificationManager manager = (NotificationManager) getSystemService("notification");
        Notification notification = new Notification();
        notification.icon = R.drawable.notifacation_bar_expandedview_image;
        notification.when = System.currentTimeMillis();
        String title = "";
        // The video flag is read even for an IMS call, but it only matters when isImsCall is
        // false.
        boolean isVideo = SdpData.getInstance().isIncludeVideo();
        if (isImsCall) {
            title = "飞信电话";
            intent = new Intent(this, IMSAudioActivity.class);
        } else if (isVideo) {
            title = "视频会话";
            intent = new Intent(this, VideoChatActivity.class);
        } else {
            title = "语音会话";
            intent = new Intent(this, AudioChatActivity.class);
        }
        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED brings the call screen forward in its existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The extra lets the call screen know it was opened from the notification.
        intent.putExtra("KEY_IS_FROM_NOTIFICATION", true);
        // The PendingIntent targets a call activity class, so it is a different PendingIntent from
        // the message one even though both use request code 1.
        notification.setLatestEventInfo(this, title, "点击进入", PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        setDeleteIntent(notification);
        manager.notify(1, notification);
    }

    public void showGroupDeletedDialog(String groupName, final Intent finishIntent) {
        // Without a current activity there is no dialog, and finishIntent is never broadcast.
        if (this.currentActivity != null) {
            // A group dialog that is still showing is dismissed first, so only one is visible at a
            // time.
            if (this.groupDialog != null) {
                this.groupDialog.dismiss();
                this.groupDialog = null;
            }
            String messageText;
            // A "foreign" source chooses the quit wording; any other or missing source chooses the
            // delete wording. The name is quoted, so Team appears as "Team".
            if ("foreign".equals(finishIntent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE"))) {
                messageText = getResources().getString(R.string.dg_group_quit_dialog_message, new Object[]{"\"" + groupName + "\""});
            } else {
                messageText = getResources().getString(R.string.dg_group_delete_dialog_message, new Object[]{"\"" + groupName + "\""});
            }
            // The button has no listener of its own; pressing it just dismisses the dialog, which
            // triggers the dismiss listener below.
            this.groupDialog = new AlertDialogF.AlertDialogBuilder(this.currentActivity).setTitle(R.string.public_dialog_title).setMessage(messageText).setPositiveButton(R.string.dg_group_delete_dialog_button, null).show();
            this.groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The finish intent is broadcast only once the user has dismissed the dialog,
                    // not when it is shown.
                    App.this.sendBroadcast(finishIntent);
                }
            });
            // Runs right after the dialog is shown, so the notification and badge follow the
            // current unread rows.
            refreshNotificationBadge();
        }
    }

    public void deleteGroupRecord(String groupUri) {
        // Deletes every discussion-group row whose group_uri matches.
        getContentResolver().delete(ProviderUris.dgroupUri, "group_uri=?", new String[]{groupUri});
    }

    /**
     * Posts a silent notification update when unread conversations remain; otherwise cancels id 1
     * and broadcasts a cache refresh to the conversation list.
     */
    public void refreshNotificationBadge() {
        Cursor cursor = null;
        try {
            // This check uses only unread_count, without the message_state and subscribe_type
            // filters that updateNotification applies later.
            cursor = getContentResolver().query(ProviderUris.recentConversationUri, null, "unread_count> 0 ", null, null);
            // A null cursor also goes to updateNotification, which then cancels the notification
            // itself. prompt false means no sound or vibration.
            if (cursor == null || cursor.getCount() > 0) {
                ((App) getApplicationContext()).updateNotification(false);
            } else {
                ((NotificationManager) getSystemService("notification")).cancel(1);
                sendBroadcast(new Intent("cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void checkUpdate() {
        // The buddy-limit check runs with the current activity, which may be null.
        MemberLimitUtil.getInstance(this.currentActivity).checkBuddyLimit();
    }

    @Override
    public void onVerifyCodeDialogCancel(int identifier) {
    }

    @Override
    public void onVerifyCodeDialogOK(int identifier, String securityId, String securityCode, String securityAlgorithm, String securityType, int uid, String userPassword, int apnType, int loginUserType, String userName, String smsLoginKa) {
        // Forwards the code the user typed, together with the login data the dialog was created
        // with, to the service as a login action.
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", uid);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", userName);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", userPassword);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", loginUserType);
        intent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", smsLoginKa);
        intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYID", securityId);
        intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYCODE", securityCode);
        intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM", securityAlgorithm);
        intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE", securityType);
        intent.putExtra("SERVER_TIME", "SERVER_TIME");
        startPrinofenService(intent);
    }

    /**
     * Builds a verify-code dialog from the login response. It needs a current activity and a
     * response code other than the default -1.
     */
    public void handleLoginResponse(Intent response) {
        if (this.currentActivity != null) {
            BehaviorTally.recordTrace(160020008);
            int rspCode = response.getIntExtra("EXTRA_LOGIN_ARGS_RESPONSE_CODE", -1);
            if (rspCode != -1) {
                boolean loginNeedCheckCode;
                // Response code 420 is the only value that sets loginNeedCheckCode for the dialog.
                if (rspCode == 420) {
                    loginNeedCheckCode = true;
                } else {
                    loginNeedCheckCode = false;
                }
                int apnType = response.getIntExtra("EXTRA_LOGIN_ARGS_APNTYPE", -1);
                int usertype = response.getIntExtra("EXTRA_LOGIN_ARGS_TYPE", -1);
                int uid = response.getIntExtra("EXTRA_LOGIN_ARGS_UID", -1);
                String password = response.getStringExtra("EXTRA_LOGIN_ARGS_PASSWORD");
                String phone = response.getStringExtra("EXTRA_LOGIN_ARGS_PHONE");
                String smsLoginKa = response.getStringExtra("EXTRA_LOGIN_ARGS_SMSLOGINKA");
                String securityAlgorithm = response.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM");
                String securityType = response.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE");
                String securityText = response.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYTEXT");
                // The loader and the dialog refer to each other: the dialog receives the loader,
                // and the loader gets the dialog as its callback.
                SecurityCodeLoader codeLoader = new SecurityCodeLoader(this.currentActivity, securityAlgorithm);
                VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(this.currentActivity, 1, loginNeedCheckCode, this, codeLoader, securityAlgorithm, securityType, uid, password, apnType, usertype, phone, smsLoginKa, securityText);
                codeLoader.setCallback(verifyCodeDialog);
                // Neither the back key nor a touch outside closes the dialog.
                verifyCodeDialog.setCanceledOnTouchOutside(false);
                verifyCodeDialog.setCancelable(false);
                // The progress dialog of the login screen or the SMS login screen is closed,
                // whichever of them is current.
                if (this.currentActivity != null && (this.currentActivity instanceof LoginActivity)) {
                    ((LoginActivity) this.currentActivity).closeDialog();
                } else {
                    if (this.currentActivity != null && (this.currentActivity instanceof LoginSmsActivity)) {
                        ((LoginSmsActivity) this.currentActivity).closeDialog();
                    }
                }
            }
        }
    }

    /**
     * Records the time and the local contact count after a backup (type "1") or a recovery (type
     * "2") and toasts the result unless ContactBackupRecoveryActivity is current.
     */
    public void handleContactBackupResult(boolean success, Intent response) {
        String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
        // The count is the number of local contacts at the moment the result arrives, stored as a
        // string.
        String count = "" + ContactAccessor.getInstance().getLocalContactsCount(this);
        if (type.equals(String.valueOf(1))) {
            // The time is stored in the format yyyy-MM-dd HH:mm, down to minutes only.
            PrinofenConfig.UserShareStore.putString("contact_backup_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            PrinofenConfig.UserShareStore.putString("contact_backup_count", count);
        } else if (type.equals(String.valueOf(2))) {
            PrinofenConfig.UserShareStore.putString("contact_recovery_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            PrinofenConfig.UserShareStore.putString("contact_recovery_count", count);
        }
        if (this.currentActivity != null && !(this.currentActivity instanceof ContactBackupRecoveryActivity)) {
            PrinofenLog.info("contactLogic", "notifyReceiver not contactbackuprecoveryactivity  type  " + type);
            if (type.equals(String.valueOf(1))) {
                DialogToasts.makeToast(this.currentActivity, this.currentActivity.getResources().getString(R.string.backup_contact_success, new Object[]{count}), Toast.LENGTH_SHORT).show();
            } else if (type.equals(String.valueOf(2))) {
                DialogToasts.makeToast(this.currentActivity, this.currentActivity.getResources().getString(R.string.recovery_contact_success, new Object[]{count}), Toast.LENGTH_SHORT).show();
            } else if (type.equals(String.valueOf(0))) {
                if (success) {
                    DialogToasts.makeToast(this.currentActivity, this.currentActivity.getResources().getString(R.string.backup_contact_fail), Toast.LENGTH_SHORT).show();
                } else {
                    DialogToasts.makeToast(this.currentActivity, this.currentActivity.getResources().getString(R.string.recovery_contact_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                String contactBackup;
                if (success) {
                    contactBackup = getString(R.string.backup_contact_fail);
                } else {
                    contactBackup = getString(R.string.recovery_contact_fail);
                }
                DialogToasts.makeToast(this.currentActivity, contactBackup, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * Sets up each process according to its name. Database libraries, configuration and the bitmap
     * cache are set up in every process; the local-albums process stops there, apart from its
     * activity cache. Only the process named after the package gets the handler, the service
     * component, the receivers and the logout and exit tasks.
     */
    private void initServices() {
        // The SQLCipher native libraries load first, before any encrypted database can be opened.
        SQLiteDatabase.loadLibs(this);
        PrinofenConfig.init2(getApplicationContext());
        BitmapMemoryCache.init(this);
        String mainPackName = getPackageName();
        boolean inChildProcess = false;
        boolean inLocalAlbumsProcess = false;
        String processName = NetworkUtil.getProcessName(this);
        // For example, with the package cn.com.prinofen, the process cn.com.prinofen sets
        // inChildProcess, cn.com.prinofen:localalbums sets inLocalAlbumsProcess, and any other
        // name sets neither.
        if (mainPackName.equals(processName)) {
            inChildProcess = true;
        } else if ((mainPackName + localAlbumsSuffix).equals(processName)) {
            inLocalAlbumsProcess = true;
        }
        if (inChildProcess || inLocalAlbumsProcess) {
            this.activityCache = new LinkedHashMap<Integer, WeakReference<Activity>>();
        }
        if (!inLocalAlbumsProcess) {
            // Every process except the local-albums one initialises the account, analytics, the
            // user channel and the caches; inChildProcess decides the account mode.
            Account2.init(this, inChildProcess);
            MobileAgent.init(this, getResources().getString(R.string.mobile_appkey), getResources().getString(R.string.oem));
            BesideChannelHelper channelHelper = new BesideChannelHelper();
            channelHelper.setUserChannel();
            this.resolverWrapper = new ConversationBgCache(getContentResolver());
            this.keyValueCache = new Hashtable<String, String>();
            if (inChildProcess) {
                this.handler = new Handler();
                serviceComponent = new ComponentName(this, PrinofenService.class);
                this.deviceModels = new HashMap<Integer, DeviceModel>();
                this.conferenceInfos = new ArrayList<ConferenceInfo>();
                this.notifyReceiver = new NotifyReceiver(this);
                this.sdkReceiver = new SdkReceiver(this);
                NetworkUtil.registerNetworkListener(this);
                // Logout fallback order: clear the config for the current login name, clear the
                // credentials, run logout(), and clear the account info last.
                this.logoutTask = new Runnable() {
                    @Override
                    public void run() {
                        PrinofenConfig.GlobalShareStore.clearUserConfig(Account2.getLoginName());
                        PrinofenLog.debug(App.this.logTag, "initTask().clearCurrentUserConfig");
                        Account2.clearCredentials();
                        App.this.logout();
                        Account2.clearAccountInfo();
                    }
                };
                this.exitTask = new Runnable() {
                    @Override
                    public void run() {
                        // The exit fallback releases the account before exitApp ends the process.
                        Account2.release();
                        App.this.exitApp();
                    }
                };
                channelHelper.initChannel(this);
            }
            // Page ids and the call and login SDK are set up in every process except the
            // local-albums one.
            PageIntentUtil.savePageIds(this);
            initCallAndLoginApis();
        }
    }

    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.loggedIn = isLoggedIn;
    }

    /** Whether the open chat shows the cloud record of its messages (ConversationActivity sets it). */
    public void setCloudRecord(boolean isCloudRecord) {
        this.cloudRecord = isCloudRecord;
    }

    public boolean getInForeground() {
        return this.inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void onScreenOff() {
        // Together with inForeground, this makes isChatPaused return true.
        this.screenOn = false;
    }

    public void onScreenOn() {
        this.screenOn = true;
    }

    /**
     * The open chat counts as paused while the screen is off or the app is in the background, so
     * its new messages go to the unread notification.
     */
    public boolean isChatPaused() {
        // For example, with the screen on and the app in the foreground it returns false; with the
        // screen off, or with the app in the background, it returns true.
        return !this.screenOn || !this.inForeground;
    }

    /** Another client of this user quit a group: its conversations are gone, so recount the badge. */
    public void onGroupQuit() {
        refreshNotificationBadge();
    }

    /** Tells the user that the group was quit from another client, in the quit wording. */
    public void showQuitGroupDialog(String groupName) {
        // A null name becomes an empty string. The "foreign" source selects the quit wording in
        // showGroupDeletedDialog, and the finish action is broadcast when the dialog is dismissed.
        showGroupDeletedDialog(groupName == null ? "" : groupName,
                new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH")
                        .putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE", "foreign"));
    }

    private void updateBadgeCount(Intent notificationIntent) {
        Cursor cursor = null;
        // The count placed in the intent is only the fallback when the query below fails or
        // returns no row.
        int num = notificationIntent.getIntExtra(MainActivity.MESSAGECOUNT, 0);
        try {
            cursor = getContentResolver().query(ProviderUris.recentConversationUri, new String[]{"sum(unread_count)"}, "unread_count>0 and message_state<4 and subscribe_type is not 6", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When no rows match, SQL SUM gives NULL, and getInt on that column returns 0, so
                // the badge is cleared.
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The manufacturer is compared without regard to case against six known names; devices
        // from any other manufacturer get no badge call.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.mi);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.samsung);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.htc);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.lg);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.sony);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            BadgeUtil.setBadgeCount(getApplicationContext(), num, BadgeUtil.Vendor.vivo);
        }
    }
}
