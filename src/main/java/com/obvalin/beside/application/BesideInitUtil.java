package com.obvalin.beside.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.prinofen.Beside2PrinofenChannel;
import com.obvalin.beside.prinofen.IUserBehaviorCounter;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.AddInfoToNiticeDB;
import com.obvalin.sdk.service.ServiceComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The beside module's shared state inside the host app: it starts the module once, keeps the
 * open beside screens, the comment drafts, the last location and the attention markers, and
 * passes user facts and behaviour counts to and from the host.
 */
public class BesideInitUtil {

    private static final String TAG = BesideInitUtil.class.getSimpleName();

    /** The sub folder of the beside media on the storage. */
    public static final String SUBDIRNAME = "beside";

    /** Where the camera writes the picture that a screen asked for. */
    public static Uri imgFileUri;

    /** The markers the user last got from the server. */
    public static Marker[] mMarker;

    private static final BesideInitUtil INSTANCE = new BesideInitUtil();

    public double mLongitude;
    public double mLatitude;
    /** Height of the soft keyboard once measured, 0 before. */
    public int mKeyboardHeight;
    public MarkerAttentionManager mAttentionMarkerManager;

    private Application mApplication;
    private boolean mInitialized;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private final List<Activity> mSearchActivities = new ArrayList<Activity>();
    private final Map<String, String> mCommentDrafts = new HashMap<String, String>();

    private BesideInitUtil() {
    }

    public static BesideInitUtil getBesideInitUtilInstance() {
        return INSTANCE;
    }

    /**
     * Starts the module on the first call: the user account, the engine's managers, the message
     * platform's SDK and the attention markers. Later calls do nothing.
     *
     * @param initAccount whether the beside account is read from the host now
     */
    public synchronized void initBeside(Application application, boolean initAccount) {
        if (mInitialized) {
            return;
        }
        mApplication = application;
        if (PrinofenBesideChannel.getChannelInstance().getApplication() == null) {
            PrinofenBesideChannel.getChannelInstance().initApplication(application);
        }
        if (initAccount) {
            Account.init(application);
            // The managers, which need the account, keep what the host hands over (notices) from now on.
            BesideEngine.getEngine(application);
            // the message platform's SDK, which carries the chat room's messages, at its addresses
            ServiceComponent.getInstance().init(application);
            com.obvalin.sdk.imps.Account.setMspcUrl(Config.getBOPMSPC());
            com.obvalin.sdk.imps.Account.setNcftpUrl(Config.getBOPNCFP());
        }
        mAttentionMarkerManager = new MarkerAttentionManager();
        mAttentionMarkerManager.setContext(application);
        mInitialized = true;
        LogSystem.d(TAG, "beside initialized");
    }

    public Application getApplication() {
        return mApplication != null ? mApplication : PrinofenBesideChannel.getChannelInstance().getApplication();
    }

    /**
     * The key the beside server knows this session by.
     */
    public static String getCKEY() {
        return Account.getCredential();
    }

    /**
     * Counts one user action (an id of BehaviorNumberId) with the host's counter.
     */
    public static void reportWrapper(long behaviorId) {
        IUserBehaviorCounter counter = PrinofenBesideChannel.getChannelInstance().getUserBehaviorCounter();
        if (counter != null) {
            counter.setUserBehavior(behaviorId);
        }
    }

    /**
     * Hands a new notice on to the notice list.
     */
    public static void saveNofityToDB(Context context, NoticeData data) {
        AddInfoToNiticeDB.addOneNoticeToDB(context, data);
    }

    /**
     * True in the app's own processes, where the beside engine may run.
     */
    public static boolean isBesideProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName != null && info.processName.startsWith(context.getPackageName());
                }
            }
        }
        return true;
    }

    /**
     * Deletes what is inside the folder, and the folder itself when deleteSelf is set; a plain
     * file is deleted when deleteSelf is set.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public ImageFetcher getImageFetcher() {
        return ImageFetcher.getFetcherInstance(getApplication());
    }

    public String getUserProties(String key) {
        return Beside2PrinofenChannel.getInstance(getApplication()).getUserProties(key);
    }

    public long getUserId() {
        return Beside2PrinofenChannel.getInstance(getApplication()).getUserId();
    }

    public void updateNewBroadcastCount(String groupUri, int count) {
        Beside2PrinofenChannel.getInstance(getApplication()).updateNewBroadcastCount(groupUri, count);
    }

    public List<NoticeUIState> getNoticeUIStates() {
        return PrinofenBesideChannel.getChannelInstance().getNoticeUIStates();
    }

    public void registerNoticeUIStateChangeListener(NoticeUIState state) {
        PrinofenBesideChannel.getChannelInstance().registerNoticeUIStateChangeListener(state);
    }

    /** Notes a beside screen that came to the front. */
    public synchronized void resumeActivity(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void destroyActivity(Activity activity) {
        mActivities.remove(activity);
        mSearchActivities.remove(activity);
    }

    /**
     * Closes every open beside screen; on leaving the app (isExit) the drafts go too.
     */
    public synchronized void finishAllActivity(boolean isExit) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        mSearchActivities.clear();
        if (isExit) {
            mCommentDrafts.clear();
        }
    }

    public synchronized void addSearchActivity(Activity activity) {
        mSearchActivities.add(activity);
    }

    /** Closes the screens of a search in progress. */
    public synchronized void finishSearchActivity() {
        for (Activity activity : mSearchActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mSearchActivities.clear();
    }

    /**
     * Forgets what belongs to the logged-out user: drafts, markers and location.
     */
    public synchronized void clearBesideCache() {
        mCommentDrafts.clear();
        mMarker = null;
        mLongitude = 0;
        mLatitude = 0;
    }

    /**
     * The unsent text of a comment on a broadcast (commentId 0) or a reply to a comment, or null.
     */
    public synchronized String getCommentDraft(long broadcastId, long commentId) {
        return mCommentDrafts.get(draftKey(broadcastId, commentId));
    }

    public synchronized void setCommentDraft(long broadcastId, long commentId, String draft) {
        mCommentDrafts.put(draftKey(broadcastId, commentId), draft);
    }

    public synchronized void removeOneCommentDraft(long broadcastId, long commentId) {
        mCommentDrafts.remove(draftKey(broadcastId, commentId));
    }

    private static String draftKey(long broadcastId, long commentId) {
        return broadcastId + "_" + commentId;
    }
}
