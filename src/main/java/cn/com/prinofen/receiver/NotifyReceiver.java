/*
 * Receives app-internal broadcasts plus the screen on/off system broadcasts, and routes each one
 * by its action string. Depending on the action it shows a toast, dialog or notification, updates
 * the in-memory organisation cache or the application's device map, or forwards a new or rewritten
 * intent to the background service through the application object. onReceive first stores the
 * application, the context and a foreground flag in fields, and the private handlers read those
 * fields rather than parameters, so they depend on having been reached from onReceive. Login,
 * version-update and registration handling share the two dialog fields, and audio/video handling
 * shares the call timer, display-name and sid fields. The whole dispatch runs inside one try block
 * that logs any exception and drops the rest of that branch.
 */
package cn.com.prinofen.receiver;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.AudioChatActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.activity.SettingActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.logic.AVLogic;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.model.DeviceModel;
import cn.com.prinofen.net.NetworkErrors;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AuthTokenManager;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.ImsCaasLoginTool;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.PrinofenLog;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.io.StringReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.webrtc.avlib.SdpData;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 消息通知广播接收器. */
public class NotifyReceiver extends BroadcastReceiver {
    private final String logTag = "NotifyReceiver";
    /**
     * Call ids whose cancel-session broadcast is consumed silently: a match is removed from the
     * list and nothing else happens, so each entry swallows exactly one cancel. It starts empty in
     * the no-argument constructor.
     */
    private final List<String> ignoredCallIds;

    /**
     * Overwritten at the start of every onReceive. Dialog and button callbacks created here read
     * the context field when they run, not when they were built, so a later click sees the context
     * of the most recent broadcast.
     */
    private App app;
    private Context context;

    /**
     * Sampled once per broadcast in onReceive. The login, add-buddy, invite, version and
     * multi-login handlers branch on this snapshot instead of querying again.
     */
    private boolean isAppOnForeground;
    /**
     * Single slot for the version-update dialog, whether forced or optional. A new dialog is built
     * only when this is null or not showing, and both login-response handlers dismiss it before
     * acting.
     */
    private Dialog updateDialog;
    /**
     * Dismissed by the login-response handlers and by handleRegistration before a kick is
     * processed; it is only checked for null and showing state.
     */
    private Dialog kickedDialog;
    /**
     * Contact name resolved in handleAvInvite. startAvChatActivity reads it as the nick-name
     * extra, and the offline invite text is built from it, so it must be set before either runs.
     */
    private String displayName = null;
    /**
     * Cancelled and cleared by the cancel-session and opt-notify branches, so the same call
     * handling never fires a pending timer after the call ends.
     */
    private Timer callTimer = null;
    /**
     * Built once by the no-argument constructor and handed to registerReceiver by the Context
     * constructor. Only actions added here reach an instance registered that way.
     */
    private final IntentFilter actionFilter;
    /**
     * Contact sid from the latest handleAvInvite lookup. sendOfflineAvMessage turns it into the
     * target URI and startAvChatActivity passes it on, so a cancel that arrives without a
     * preceding invite uses whatever sid was stored last, or null.
     */
    String sid;

    /**
     * @see #NotifyReceiver(Context)
     */
	public NotifyReceiver() {
        // Builds the filter and the ignored-call list only; this constructor registers nothing, so
        // an instance made this way receives broadcasts only through whatever registration the
        // caller arranges.
        actionFilter = new IntentFilter();
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT");
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
        // The platform delivers screen-off and screen-on only to receivers registered at runtime,
        // which is what the Context constructor does with this filter.
        actionFilter.addAction(Intent.ACTION_SCREEN_OFF);
        actionFilter.addAction(Intent.ACTION_SCREEN_ON);
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME");
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
        actionFilter.addAction("cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH");
        actionFilter.addAction("cn.com.prinofen.ACTION_KEEP_ALIVE");
        actionFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_SECURITY_CODE");
        actionFilter.addAction("ACTION_LOGIN_BIND");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_BEFORE_LOGIN");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");
        actionFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE");
        actionFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY");
        actionFilter.addAction("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW");
        actionFilter.addAction("ReceiverLogic.ACTION_CONTACTGROUPINFO_CHANGED");
        actionFilter.addAction("ReceiverLogic.ACTION_CONTACTLISTINFO_CHANGED");
        actionFilter.addAction("beside_group_notify");
        actionFilter.addAction("beside_notify");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
        actionFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH");
        actionFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER");
        actionFilter.addAction("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_BACKUP");
        actionFilter.addAction("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_RECOVERY");
        actionFilter.addAction("cn.com.prinofen.logic.ACTION_DO_NOT_MAIN_MODULE");
        actionFilter.addAction("cn.com.prinofen.logic.emojilogic.action_get_packdownload");
     	actionFilter.addAction("cn.com.prinofen.logic.emojilogic.action_get_expression_install_list");

        // Message, sending-cache and template actions that follow are mostly passed straight
        // through to the service by onReceive.
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        actionFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_POPUPWINDOW");
        actionFilter.addAction("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE");
        actionFilter.addAction("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION");
        actionFilter.addAction("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
        actionFilter.addAction("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT");
        //企业版通讯录和企业列表
        actionFilter.addAction("cn.com.prinofen.logic.enterpriselogic.action_dissolve_company_notify");
        actionFilter.addAction("cn.com.prinofen.logic.enterpriselogic.action_org_user_status_notify");
        actionFilter.addAction("cn.com.prinofen.logic.enterpriselogic.action_org_pass_changed");
        actionFilter.addAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist");
        actionFilter.addAction("cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo");
        ignoredCallIds = new ArrayList<String>();
    }

    /**
     * Instantiates a new notify receiver.<br>
     * 创立一个新的接收者<br>
     * 
     * @param context
     *            the context
     */
    public NotifyReceiver(Context context) {
        // this() must run first so the filter is fully populated before registration; registering
        // an empty filter would receive nothing.
        this();
        context.registerReceiver(this, actionFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs the whole intent before the try block, so even broadcasts that later throw are
        // traced.
        PrinofenLog.d(logTag, "onReceive.intent = " + NetworkUtil.intentToString(intent));

        try {
            // These three assignments must come before any branch, because every handler below
            // reads app, context and isAppOnForeground from the fields.
            app = (App) context.getApplicationContext();
            isAppOnForeground = NetworkUtil.isAppOnForeground(context);
            this.context = context;
            PrinofenLog.d(logTag, "onReceive.mContext = " + this.context.getClass().getName() + ", mIsAppOnForeground = " + isAppOnForeground);
            final String action = intent.getAction();

            if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)) {
                app.logout();

            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(action)) {
                app.exitApp(); // 接收到退出的消息时，退出程序
            } else if ((Intent.ACTION_SCREEN_OFF.equals(action))) {
                // Screen changes are forwarded to the service only while AccountLogic reports the
                // account offline; while online the broadcast is ignored here. Both branches tell
                // the application first and then hand the same system intent to the service.
                if (AccountLogic.accountIsOffLine()) {
                    app.onScreenOff();
                    app.startPrinofenService(intent);
                }
            } else if ((Intent.ACTION_SCREEN_ON.equals(action))) {
                if (AccountLogic.accountIsOffLine()) {
                    app.onScreenOn();
                    app.startPrinofenService(intent);
                }
            } else if ("cn.com.prinofen.ACTION_KEEP_ALIVE".equals(action)) {
                // 附带埋点信息
                app.startPrinofenService(intent
                        .putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", BehaviorTally.drainTraceLogs()));

            } else if ("cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH".equals(action)) {
                // Blocks this call for about three seconds before exiting the app; see
                // handleServiceCrash.
                handleServiceCrash();

            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)) {
                // Cache-login and app-resume responses are handled by near-identical methods; both
                // act only while the app is in the foreground.
                handleCacheLoginResponse(intent);

            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME".equals(action)) {
                handleLoginResponse(intent);
                
                /*
                 * GLOBAL VERSION UPDATE HANDLER
                 */
            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE".equals(action)) {
                handleVersionUpdate(intent);

            } else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY".equals(action)
                || "cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH".equals(action)) {
                // Both the request and the finish action share one handler, which tells them apart
                // by the intent's action again.
                handleAddBuddyResult(intent);
                
                /*
                 * 此阶段为 BN REGISTRATION 后续的行为
                 */
            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
                // Records a behaviour trace, then removes the notification posted with id 1 before
                // any kick or re-login handling runs, so a stale notification does not remain next
                // to the login screen.
                BehaviorTally.recordTrace(160020005);

                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                
                handleRegistration(intent);

                /*
                 * 此阶段为 消息接收处理
                 */
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)
                || "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_POPUPWINDOW".equals(action)) {
                // Notify and popup-window variants are treated identically; handleNewMessage
                // decides whether anything is shown.
                handleNewMessage(intent);
                
                /*
                 * 此阶段为 多点登录阶段的处理
                 */
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN".equals(action)) {
                // 统计应用内多点登录
                BehaviorTally.recordTrace(160020019);

                // The trace is recorded for every multi-login broadcast, before the handler checks
                // the foreground flag.
                handleMultiLogin(intent);

            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT".equals(action)) {
                handleMultiExit(intent);
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_BEFORE_LOGIN".equals(action)) {
                handleMultiBeforeLogin(intent);
                
                /*
                 * 此阶段为 群被删除处理阶段
                 */
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE".equals(action)) {
                // The received intent itself is mutated: its action becomes the activities-finish
                // action and it is passed to the application with the group name, so the original
                // action is no longer on that object afterwards.
                app.showGroupDeletedDialog(
                        intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_NAME"),
                        intent.setAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH"));
                
                /*
                 * 此阶段为 添加好友成功后的提示
                 */
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY".equals(action)) {
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_sucess, Toast.LENGTH_LONG).show();

                /*
                 * 此阶段为 音视频接收处理阶段
                 */
            } else if ("cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE".equals(action)) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Only an idle phone line lets an invite through. While ringing or off-hook the
                // cases fall through to nothing, so the invite is dropped without any reply or
                // tip.
                switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    handleAvInvite(intent, context);
                    LogWriter.logVideo("接收到视频邀请");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                }

            } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION".equals(action)) {
                String callId = intent.getStringExtra("callId");

                // A call id in the ignore list is consumed and removed; any other cancel goes
                // through the full cancel sequence below.
                if (ignoredCallIds.contains(callId)) {
                    ignoredCallIds.remove(callId);
                } else {
                    if (callTimer != null) {
                        callTimer.cancel();
                        callTimer = null;
                    }
                    // The offline message is sent with null text, and only if AVLogic.isWriteTip
                    // is still false; the caller id defaults to -1 when the extra is missing and
                    // is converted to a string.
                    sendOfflineAvMessage(null, String.valueOf(intent.getIntExtra("fromUserId", -1)));
                    // The sequence number defaults to -1 when the incoming intent has none.
                    sendCalleeCancel(intent.getIntExtra("seq", -1));
                    // Sleeps on the thread running onReceive for one second, so the log flush and
                    // the activity broadcast always come at least that long after the service
                    // request; an interruption lands in the outer catch and skips both.
                    Thread.sleep(1000);

                    NetworkUtil.flushLog();

                    // 发送广播 通知通话界面会话已取消
                    Intent it = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY");
                    // Only the caller id is copied to the call screen broadcast, as an int with -1
                    // when absent.
                    it.putExtra("fromUserId", intent.getIntExtra("fromUserId", -1));
                    app.sendBroadcast(it);
                }

            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY".equals(action)) {
                handleAvOptNotify(intent, context);
                
                /*
                 * 需要进行验证码登录
                 */
            } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_SECURITY_CODE".equals(action)) {
                // Delegated to the application's own handleLoginResponse, not this class's method
                // of the same name, so no foreground check from this class applies.
                app.handleLoginResponse(intent);

            } else if ("ACTION_LOGIN_BIND".equals(action)) {// 手机号绑定
                handleLoginBind(intent);

            } else if ("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW".equals(action)) {// 推荐好友
                String newCount = intent
                        .getStringExtra("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT");
                // A missing or empty count becomes "0", so the service always receives a numeric
                // string.
                newCount = TextUtils.isEmpty(newCount) ? "0" : newCount;

                // Reassigning the local variable leaves the received broadcast untouched; only
                // this new intent with the count goes to the service.
                intent = new Intent("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS");
                intent.putExtra("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT", newCount);

                app.startPrinofenService(intent);
            } else if ("ReceiverLogic.ACTION_CONTACTGROUPINFO_CHANGED".equals(action)) {// 个人分组信息有更新
                PrinofenLog.d(logTag, "--onReceive--ACTION_CONTACTGROUPINFO_CHANGED--");
                // A missing version extra becomes 0 before it is re-wrapped under the service's
                // update action.
                long groupInfoVersion = intent.getLongExtra(
                        "contact_group_info_version", 0);

                intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO")
                        .putExtra("contact_group_info_version", groupInfoVersion);

                app.startPrinofenService(intent);
                
            } else if ("ReceiverLogic.ACTION_CONTACTLISTINFO_CHANGED".equals(action)) {// 个人通讯录信息有更新
                PrinofenLog.d(logTag, "--onReceive--ACTION_CONTACTGROUPINFO_CHANGED--");
                // Same re-wrapping as the group branch, with the contact-list version defaulting
                // to 0.
                long contactListInfoVersion = intent.getLongExtra("contact_list_info_version", 0);

                intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO")
                        .putExtra("contact_list_info_version", contactListInfoVersion);

                app.startPrinofenService(intent);
            } else if ("beside_group_notify".equals(action)) {
                // The extra keys are read exactly as spelled by the sender. The channel singleton
                // is given the application and initialised on every broadcast before it is
                // informed of the event, so it works even if nothing initialised it earlier.
                String evnetType = intent.getStringExtra("evnetType");
                String eventCotentValue = intent.getStringExtra("eventCotentValue");
                PrinofenBesideChannel prinofenBesideChannel = PrinofenBesideChannel.getChannelInstance();
                prinofenBesideChannel.initApplication(app);
                prinofenBesideChannel.initBeside();
                PrinofenBesideChannel.getChannelInstance().informBesideBN(evnetType, eventCotentValue);
                
            } else if ("beside_notify".equals(action)) {
                // Same sequence as the group branch, but any failure is caught and logged here, so
                // it never reaches the outer handler's log.
                try
                {
                    String evnetType = intent.getStringExtra("evnetType");
                    String eventCotentValue = intent.getStringExtra("eventCotentValue");
                    PrinofenBesideChannel prinofenBesideChannel = PrinofenBesideChannel.getChannelInstance();
                    prinofenBesideChannel.initApplication(app);
                    prinofenBesideChannel.initBeside();
                    PrinofenBesideChannel.getChannelInstance().informBesideBN(evnetType, eventCotentValue);
                }catch (Exception e) {
                    PrinofenLog.d("PrinofenBesideChannel", e.getMessage());
                }
            }else if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER".equals(action)) {
                handleInviteUserResult(intent);
            } else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH".equals(action)) {
                PrinofenLog.d("NotifyReceiver", "--NotifyReceiver--ACTION_UPDATE_CONTACTLISTINFO_FINISH--");
                // After the contact list finishes updating, three list refreshes are queued in
                // this order: personal groups, DG groups, public platforms. The personal-group
                // version is passed as a string under the extra key as it stands, and every
                // missing version defaults to -1.
                app.startPrinofenService(new Intent(
                        "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
                        .putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
                        String.valueOf(intent.getLongExtra(
                                "EXTRA_PGGROUPLISTINFOVERSION", -1)))
                        .putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE", 1));

                // The DG request also asks for offline notifications by setting that boolean extra
                // to true.
                Intent dgIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST");
                dgIntent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_LONG_DG_SERVER_VERSION",
                        intent.getLongExtra("EXTRA_DGGROUPLISTINFOVERSION",
                                -1)).putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_BOOLEAN_DG_IS_GET_OFFLINE_NOTIFY",
                                true);
                app.startPrinofenService(dgIntent);

                // The public-platform request carries its version, or -1, and a broadcast type of
                // 1.
                Intent platformIntent = new Intent(
                        "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM");
                platformIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_VERSION",
                        intent.getLongExtra("EXTRA_PUBLICPLATFORMLISTVERSION", -1));
                platformIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE", 1);
                app.startPrinofenService(platformIntent);
            } else if ("cn.com.prinofen.logic.ACTION_DO_NOT_MAIN_MODULE".equals(action)) {
                PrinofenLog.d("NotifyReceiver", "--NotifyReceiver--ACTION_DO_NOT_MAIN_MODULE--");

                // Four independent requests are queued in order: retry sending, fetch the act
                // list, fetch the game list, and re-upload system contacts with the redo flag set.
                intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_RETRY_TO_SEND");
                app.startPrinofenService(intent);
                app.startPrinofenService(new Intent("cn.com.prinofen.logic.ActLogic.ACTION_GETACT"));
                app.startPrinofenService(new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_LIST"));
                app.startPrinofenService(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT")
                    .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO", true));
                
            } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT".equals(action)) {
                // The user id is read from an extra whose key is the action string itself. The
                // group is marked quit before the dialog is shown.
                String userId = intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.ACTION_QUIT_GROUP_OTHER_CLIENT");
                app.onGroupQuit();
                app.showQuitGroupDialog(userId);
            } else if ("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE".equals(action)) {
                // These three actions are forwarded unchanged, extras included, to the service.
                app.startPrinofenService(intent);
            } else if ("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION".equals(action)) {
                app.startPrinofenService(intent);
            } else if ("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST".equals(action)) {
                app.startPrinofenService(intent);
            } else if ("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_BACKUP".equals(action)) {
            	// One application method handles both results; true marks a backup and false a
            	// recovery.
            	app.handleContactBackupResult(true, intent);
			} else if ("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_RECOVERY".equals(action)){
				app.handleContactBackupResult(false, intent);
				
			} else if ("conversaton_update_add_ui".equals(action)) {
				// A fresh intent with only the action is started, so any extras on the received
				// broadcast are not passed on; the next branch does the same.
				app.startPrinofenService(new Intent("conversaton_update_add_ui"));
				
            } else if ("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT".equals(action)) {
            	app.startPrinofenService(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT"));
            } else if ("cn.com.prinofen.logic.emojilogic.action_get_packdownload".equals(action)) {
				// A missing response type reads as -1 and is treated like type 2: the pack is
				// marked with status 1 and the listener, if set, is told it failed. The pack id
				// comes from the serialised expression extra, so that extra must be present for
				// any case.
				int responseType = intent.getIntExtra("cn.com.prinofen.logic.emojilogic.action_response", -1);
				EmModel.EmExpression emExpression = (EmModel.EmExpression) intent
						.getSerializableExtra("expression");
				String packId = emExpression.getIdname();
				switch (responseType) {
				case -1:
				case 2:
					EmotionDownloadManager.statusMap.put(packId, 1);
					if(EmotionDownloadManager.listener != null){
						EmotionDownloadManager.listener.failed(packId, EmotionDownloadManager.parseLastFourDigits(packId));
					}
					break;
				// Type 1 still fails the same way when the download descriptor is absent; the
				// break inside the if leaves the switch before the loader thread is touched.
				case 1:
					final EmModel.EmDownLoad Packdownload = (EmModel.EmDownLoad) intent
							.getSerializableExtra("PackDownload");
					if (Packdownload == null) {
						EmotionDownloadManager.statusMap.put(packId, 1);
						if(EmotionDownloadManager.listener != null){
							EmotionDownloadManager.listener.failed(packId, EmotionDownloadManager.parseLastFourDigits(packId));
						}
						break;
					}
					// The loader thread is started before its handler is fetched, and the download
					// is posted to it, so the URL, size and target path are used off the receiving
					// thread. The final copies are what the runnable captures.
					EmotionDownloadManager.startLoaderThread();
					final String id = packId;
					EmotionDownloadManager
							.getLoaderHandler()
							.post(new Runnable() {
								@Override
								public void run() {
									PrinofenLog.d("kami", "run__________startDownload!");
									EmotionDownloadManager.startDownload(
											Packdownload.getUrl(),
											FeixinEmShop.getInstance()
													.getPkgPath(id),
											emExpression,
											EmotionDownloadManager.parseLastFourDigits(id),
											Packdownload.getSize());
								}
							});
					break;

				default:
					break;
				}
			} else if ("cn.com.prinofen.logic.emojilogic.action_get_expression_install_list".equals(action)) {
				int responseType = intent.getIntExtra("cn.com.prinofen.logic.emojilogic.action_response", -1);
				boolean forsubmit = intent.getBooleanExtra("forsubmit", false);
				// Only a type-1 response with forsubmit set triggers submitting the install list;
				// every other combination is ignored.
				switch (responseType) {
				case 1:
					if (forsubmit) {
						EmotionDownloadManager.submitInstallList();
					}
					break;
				default:
					break;
				}
			} else if ("cn.com.prinofen.logic.enterpriselogic.action_dissolve_company_notify".equals(action)) {//企业被解散提示
				// A missing org id reads as 0, which then only matches cached entries whose org id
				// is 0.
				long orgId = intent.getLongExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", 0);
				String orgName = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname");
				// The dialog is built on the application's current activity, not on the receiver
				// context, and is shown before the cache is edited, so it appears even if the
				// cache update below fails.
				String prompt = context.getString(R.string.dissolve_company_prompt, orgName);
				new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				
				// Failures while pruning the cache are logged here and do not reach the outer
				// catch; the lists are written back through the setters after editing.
				try{//要把被解散的机构删除
					OrgDeptCache orgDeptCache = OrgDeptCache.getInstance();
					List<OrgInfo> orgInfos = orgDeptCache.getOrgList();
					if (orgInfos != null) {
						for (int i = 0; i < orgInfos.size(); i++) {
							if (orgInfos.get(i) != null && orgId == orgInfos.get(i).getOrgId()) {
								// Only the first org with the matching id is removed; the break
								// stops the scan there.
								orgInfos.remove(i);
								break;
							}
						}
					}
					orgDeptCache.setOrgList(orgInfos);
					
					List<DeptInfo> deptInfos = orgDeptCache.getDeptList();
					if (deptInfos != null) {
						for (int i = 0; i < deptInfos.size(); i++) {
							if (deptInfos.get(i) != null && orgId == deptInfos.get(i).getOrgId()) {
								deptInfos.remove(i);
								// Stepping i back after a removal re-checks the element that slid
								// into slot i. Example with org ids [7,7,3] and orgId 7: i=0
								// removes, i becomes -1 then 0, removes again, leaving [3];
								// without the decrement the second 7 would be skipped.
								i--;
							}
						}
					}
					orgDeptCache.setDeptList(deptInfos);
				} catch(Exception e){
					PrinofenLog.print("NotifyReceiver",e.toString());
				}

			} else if ("cn.com.prinofen.logic.enterpriselogic.action_org_user_status_notify".equals(action)) {//加入机构、被踢出机构、被提升或取消公司管理员、部门高级管理员、部门管理员、部门普通成员的提示
				String orgName = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname");
				// Null names become empty strings so the formatted prompts show nothing in their
				// place rather than the text "null".
				orgName = orgName == null ? "" : orgName;
				String deptName = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_deptname");
				deptName = deptName == null ? "" : deptName;
				
				String notifyStatus = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_usernotifystatus");
				// The status string is compared without a null check. Join uses a custom layout
				// whose main text view gets the prompt; the other five statuses show a plain
				// message, and an unrecognised status shows nothing.
				if (notifyStatus.equals("Join")) {//加入机构提示
					String prompt = context.getString(R.string.company_join_prompt,orgName,deptName);
					View v = app.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_prompt_with_subtext, null);
					TextView tv = (TextView)v.findViewById(R.id.dialog_subtext_main_text);
					tv.setText(prompt);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setView(v).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (notifyStatus.equals("Delete")) {//被踢出机构
					String prompt = context.getString(R.string.company_delete_prompt,orgName,deptName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (notifyStatus.equals("CompanyManager")) {//被提升或取消公司管理员提示
					String prompt = context.getString(R.string.company_set_company_manager, orgName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (notifyStatus.equals("SeniorManager")) {//被提升或取消部门高级管理员提示
					String prompt = context.getString(R.string.company_set_senior_manager, orgName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (notifyStatus.equals("NormalManager")) {//被提升或取消部门管理员提示
					String prompt = context.getString(R.string.company_set_normal_manager, orgName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} else if (notifyStatus.equals("Member")) {//被提升或取消部门普通成员提示
					String prompt = context.getString(R.string.company_set_member, orgName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				} 
			} else if ("cn.com.prinofen.logic.enterpriselogic.action_org_pass_changed".equals(action)) {//机构审核状态变更提示
				String orgName = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname");
				String orgPassNotifyStatus = intent.getStringExtra("cn.com.prinofen.logic.enterpriselogic.extra_org_pass_changed_status");
				// Zero means no prompt; only "0", "1" and "2" pick a string, so any other status,
				// including an unknown one, shows no dialog.
				int prompResId = 0;
				if (orgPassNotifyStatus.equals("0")) {//待审核
					prompResId = R.string.org_pass_status;
				} else if (orgPassNotifyStatus.equals("1")) {//通过
					prompResId = R.string.org_pass_status_passed;
				} else if (orgPassNotifyStatus.equals("2")) {//拒绝
					prompResId = R.string.org_pass_status_unpassed;
				}
				
				if (prompResId != 0) {
					String prompt = context.getString(prompResId, orgName);
					new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity()).setTitle(R.string.dialog_title_alert).setMessage(prompt).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			} else if ("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist".equals(action)) {//把所有公司信息刷新到内存
				// Replaces the whole cached org list with what EnterpriseUtil reads for this
				// context.
				List<OrgInfo> OrgInfos = EnterpriseUtil.getAllOrgs(context);
				OrgDeptCache.getInstance().setOrgList(OrgInfos);
			} else if ("cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo".equals(action)) {//把当前联系人信息刷新到内存
				String mobile = Account2.getMobileNo();
				// The dept list is rebuilt from the current account's mobile number and replaces
				// the cached one.
				List<DeptInfo> deptInfos = EnterpriseUtil.getDeptsByMobile(context, mobile);
				OrgDeptCache.getInstance().setDeptList(deptInfos);
			}
        } catch (Exception e) {
            // Any exception from any branch ends up here; the branch is abandoned at the failing
            // line and the receiver returns normally.
            PrinofenLog.e(logTag, "onReceive.Exception : "+e.getMessage()+"exception:"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 处理应用恢复时登录请求的返回
     * 
     * @param intent
     *            登录请求的响应意图
     */
    private void handleLoginResponse(Intent intent) {
        PrinofenLog.d(logTag, "handleBackstageLoginResponse() doLoginForBackstage"
            + ".ACTION_LOGIN.EXTRA_STATUS_CODE = "
            + intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1));
        // Nothing happens in the background: neither dialog is dismissed and no retry or login
        // screen follows.
        if (isAppOnForeground) {

            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss(); // 关闭版本升级窗口
            }

            if (kickedDialog != null && kickedDialog.isShowing()) {
                kickedDialog.dismiss();
            }

            int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

            // Success and network errors are left alone. Example: status 401 with login type 0
            // makes checkLoginStatus clear the token and return false, so the login screen opens;
            // status 425 clears the token but returns true, so the request is re-sent.
            if (200 != statusCode
                && !NetworkErrors.isNetworkErrorCode(statusCode)) {

                if (checkLoginStatus(statusCode,
                    intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT", -1),
                    intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0))) {
                    // Removing the previous status and SSO result means the re-sent intent carries
                    // only the original request extras under the same action.
                    intent.removeExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE");
                    intent.removeExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT");
                    PrinofenLog.d(logTag, "handleBackstageLoginResponse() sendAction:"
                        + intent.getAction());
                    App.getInstance().startPrinofenService(intent);

                } else {
                    PrinofenLog.d(logTag, "handleBackstageLoginResponse() start LoginActivity");
                    // The response intent itself becomes the activity intent, so LoginActivity
                    // receives every remaining extra. The new-task flag is needed to start an
                    // activity from a receiver context, and clear-top drops activities above an
                    // existing login screen.
                    intent.setClass(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }

        }

    }

    private void sendCalleeCancel(int seq) {
        // Builds a service request carrying only the sequence number, under the cancel-session
        // action.
        Intent intent = new Intent();
        intent.putExtra("seq", seq);
        intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
        app.startPrinofenService(intent);
    }

    private void handleAvOptNotify(Intent intent, Context context) {
        // Any pending call timer is stopped before the notice is forwarded.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }

        // The type is only logged; both type checks have empty bodies, so every type is forwarded
        // the same way.
        String type = intent.getStringExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE");
        PrinofenLog.d("第三方登录type：", type);
        if ("AgreeVideo".equals(type)) {
        } else if ("RefuseVideo".equals(type)) {
        }

        // The received intent is reused with a new action, so all of its extras reach the call
        // screens through an app-wide broadcast.
        intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY");
        app.sendBroadcast(intent);
    }


	/**
	 * @param intent
	 * @return 主叫的sdp是否包含音频或视频
	 */
	private boolean hasMediaSdp(Intent intent) {
		// True when the caller's SDP has an audio or a video media line. Example: "v=0...m=audio 9
		// ..." gives true, while a null or media-less string gives false and the invite is
		// ignored.
		String sdpStr = intent.getStringExtra("sdpStr");
		if ((sdpStr != null && sdpStr.contains("m=video"))
				|| (sdpStr != null && sdpStr.contains("m=audio"))) {
			return true;
		}
		return false;
	}


    /**
     * Synchronized so that two invites handled on this instance cannot interleave their writes to
     * displayName and sid.
     */
    private synchronized void handleAvInvite(Intent intent, Context context) {

        // When a session is already live, the invite is answered through the service with status
        // 444, a generated SDP body, and the call id, sequence, callee id and message id echoed
        // back; no screen or tip is shown.
        if (SdpData.getInstance().isLiving()) {
            Intent it = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
            it.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true, 0));
            it.putExtra("AVAnswer_statuscode", 444);
            it.putExtra("callID", intent.getStringExtra("callID"));
            it.putExtra("callSeq", intent.getIntExtra("callSeq", 0));
            it.putExtra("toUserID", intent.getIntExtra("toUserID", 0));
            it.putExtra("messageID", intent.getStringExtra("messageID"));
            app.startPrinofenService(it);
            return;
        }

        if (hasMediaSdp(intent)) {
            String sdpStr = intent.getStringExtra("sdpStr");
            // Video takes precedence: an SDP with both audio and video lines opens the video
            // screen.
            boolean isVideo = sdpStr != null && sdpStr.contains("m=video");
            String userId = String.valueOf(intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
            // The contact status stays 0 when the query fails or finds no row, and only status 1
            // goes further, so invites from unknown users are dropped.
            int state = 0;
            Cursor contactCur = null;
            try {
                contactCur = app.getContentResolver().query(ProviderUris.contactUri, null,
                    "user_id = ? ", new String[] {userId}, null);
                if (contactCur != null && contactCur.moveToFirst()) {
                    state = contactCur.getInt(contactCur.getColumnIndex("contact_status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (contactCur != null) {
                    contactCur.close();
                }
            }
            if (state == 1) {
                String userId2 = String.valueOf(intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
                displayName = "";
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(ProviderUris.contactUri, null,
                            "user_id = ? ", new String[] {userId2}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String localNames = cursor.getString(cursor
                                .getColumnIndex("local_name"));
                        String nickNames = cursor.getString(cursor
                                .getColumnIndex("nick_name"));
                        sid = cursor.getString(cursor.getColumnIndex("sid"));
                        // The name falls back in order: local name, then nick name, then sid.
                        // Example: local "" and nick "Lee" gives "Lee"; local null and nick ""
                        // gives the sid. Any exception during the lookup leaves the name empty.
                        if (localNames == null || localNames.equals("")) {
                            displayName = nickNames;
                        } else {
                            displayName = localNames;
                        }
                        if (displayName.isEmpty()) {
                            displayName = sid;
                        }
                    }
                } catch (Exception e) {
                    displayName = "";
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Not logged in through ImsCaasLoginTool opens the call screen. Otherwise the
                // write-tip flag is cleared first so that sendOfflineAvMessage actually sends the
                // "name + invite" text.
                if (!ImsCaasLoginTool.isLoggedIn()) {
                    startAvChatActivity(intent, isVideo, userId);
                } else {
                    AVLogic.isWriteTip = false;
                    sendOfflineAvMessage(
                            (new StringBuilder())
                                    .append(displayName)
                                    .append(context.getString(isVideo ? R.string.notify_invite_video
                                            : R.string.notify_invite_audio)).toString(), userId);
                }

            }
        }
    }

	/**
	 * Chooses the video or audio call screen and copies the SDP, caller id, display name, sid,
	 * call id, sequence, callee id and message id onto a new intent.
	 */
	private void startAvChatActivity(Intent intent, boolean isVideo, String userId) {
		String sdpStr = intent.getStringExtra("sdpStr");
			Intent intent1 = new Intent();
			App.getInstance().getCurrentActivity();
			if (isVideo) {
				intent1.setClass(context, VideoChatActivity.class);
			} else {
				intent1.setClass(context, AudioChatActivity.class);
			}
			intent1.putExtra("sdpStr", sdpStr);
			intent1.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			intent1.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", displayName);
			// The new-task flag is required because the activity is started from the receiver's
			// context rather than from an activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("callID", intent.getStringExtra("callID"));
			intent1.putExtra("callSeq", intent.getIntExtra("callSeq", 0));
			intent1.putExtra("toUserID", intent.getIntExtra("toUserID", 0));
			intent1.putExtra("messageID", intent.getStringExtra("messageID"));
			intent1.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			context.startActivity(intent1);
	}

    private void sendOfflineAvMessage(String msg, String uid) {
        // Sends at most once per arming: the flag is set before sending, so further calls do
        // nothing until another part of the code sets AVLogic.isWriteTip back to false, as
        // handleAvInvite does.
        if (!AVLogic.isWriteTip) {
            AVLogic.isWriteTip = true;
            Intent it = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
            it.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", msg);
            it.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid);
            // The target URI is derived from the sid field, which is whatever handleAvInvite
            // stored last.
            it.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.sidToUri(sid));
            it.putExtra("SEND_FLAG", "1");
            app.startPrinofenService(it);
        }
    }

    private void setDialogAsOverlay(Dialog dialog) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The flags are assigned, not combined, so any flags the dialog window had are
            // replaced. Touches outside pass through to windows behind it, the window behind is
            // dimmed, and input-method focus behaviour is inverted.
            lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // A system-alert window does not need an activity token, which lets a dialog built on
            // the receiver's context appear over whatever is on screen; the platform requires the
            // system-alert-window permission for this type.
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 底层服务抛出来的登录过期信息
     * 
     * @param intent
     *            注册信息承载对象
     */
    private void handleRegistration(Intent intent) {
        // 退出状态 或 掉线状态
        String type = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
        // A null type is not "disconnect", so it falls into the login branch.
        String clientType = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_CLIENT_TYPE");

        // Plain disconnects need no screen change here.
        if ("disconnect".equals(type)) {
            // nothing to do
        } else {
            // The registration intent itself becomes the login intent, keeping its extras and
            // adding the client type.
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("client_type", clientType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Kicks and password changes go through the application with a kicked time attached;
            // any other event opens the login screen directly and marks the app logged out.
            if (BNRegistrationReqArgs.isKicked(type) || "password-changed".equals(type)) {
                PrinofenLog.d(logTag, "doKicked() change login status");
                // 被踢下线或密码已修改
                if (kickedDialog != null && kickedDialog.isShowing()) {
                    PrinofenLog.d("doKicked", "doKicked local two");
                    kickedDialog.dismiss();
                }

                // Example: a kick at 14:05 local time adds "14:05" under the kicked-time extra.
                intent.putExtra("kicked_time", formatKickedTime());

                PrinofenLog.d("doKicked", "doKicked local four");
                app.handleKickedOffline(intent);
            } else {
                context.startActivity(intent);
                app.setLoggedIn(false);
            }
        }
    }

    /**
     * Formats the current time as 24-hour hours and minutes with the default locale and time zone.
     */
    private String formatKickedTime() {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 该服务处理了添加好友的返回结果
     */
    private void handleAddBuddyResult(Intent intent) {
        // 请求状态
        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        // A missing status code reads as -1 and falls into the default "send failed" toast in both
        // the foreground and the background.
        if (isAppOnForeground) {
            switch (statusCode) {
            case 200:
                if (intent.getAction().equals("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY")) {
                    // For a plain add request, a success toast appears only when the add-buddy
                    // extra is present and not 1; when it is missing it defaults to 1 and no toast
                    // is shown.
                    if (1 != intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY", 1)) {
                        DialogToasts.makeToastFromResource(context,
                            R.string.toast_add_buddy_invite_sucess, Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getAction().equals("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH")) {
                    DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_sucess,
                        Toast.LENGTH_SHORT).show();
                }

                break;
            case 404:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_error_404,
                    Toast.LENGTH_SHORT).show();
                break;
            case 406:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_error_406,
                    Toast.LENGTH_SHORT).show();
                break;
            // In the foreground, 421, 486 and 500 show nothing, while in the background the same
            // codes post notifications.
            case 421:
                break;
            case 486:
                break;
            case 495:
                DialogToasts.makeToastFromResource(context, R.string.toast_buddy_capacity_blocked,
                    Toast.LENGTH_SHORT).show();
                break;
            case 500:
                break;
            case 520:
                // Status 520 in the foreground calls checkUpdate instead of showing a toast.
                app.checkUpdate(); // shows the buddy limit dialog
                break;
            case 521:
                DialogToasts.makeToastFromResource(context, R.string.toast_buddy_already,
                    Toast.LENGTH_SHORT).show();
                break;
            default:
                DialogToasts.makeToastFromResource(context, R.string.activity_base_send_failed,
                    Toast.LENGTH_SHORT).show();
                break;
            }
        } else {
            String contentTitle = context.getString(R.string.app_name);

            switch (statusCode) {
            case 200:
                if (1 == intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY", 1)) {
                    DialogToasts.makeToastFromResource(context,
                        R.string.toast_add_buddy_request_sucess, Toast.LENGTH_SHORT).show();
                } else {
                    DialogToasts.makeToastFromResource(context,
                        R.string.toast_add_buddy_invite_sucess, Toast.LENGTH_SHORT).show();
                }
                break;
            case 404:
                // The notification id is the string resource id, so a repeated error of the same
                // kind replaces its earlier notification instead of stacking. No intent is
                // attached, so tapping only dismisses it.
                showNotification(R.string.toast_add_buddy_error_404,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_404), null);
                break;
            case 406:
                showNotification(R.string.toast_add_buddy_error_406,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_406), null);
                break;
            case 421:
                showNotification(R.string.toast_add_buddy_error_421,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_421), null);
                break;
            case 486:
                showNotification(R.string.toast_add_buddy_error_486,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_486), null);
                break;
            case 500:
                showNotification(R.string.toast_addbuddy_error_500,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_addbuddy_error_500), null);
                break;
            case 520:
                showNotification(R.string.toast_add_buddy_error_520,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_520), null);
                break;
            case 521:
                DialogToasts.makeToastFromResource(context, R.string.toast_buddy_already,
                    Toast.LENGTH_SHORT).show();
                break;
            default:
                DialogToasts.makeToastFromResource(context, R.string.activity_base_send_failed,
                    Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * 该服务处理了邀请用户的返回结果
     */
    private void handleInviteUserResult(Intent intent) {
        // Same foreground and background split as the add-buddy handler, with its own code set:
        // 200, 406, 460, 486 and 500.
        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (isAppOnForeground) {
            switch (statusCode) {
            case 200:
                // The trace is recorded only for a successful invite seen in the foreground.
                BehaviorTally.recordTrace(160050031); // 于正确发送邀请信息后打点

                DialogToasts.makeToastFromResource(context,
                    R.string.toast_add_buddy_invite_sucess, Toast.LENGTH_LONG).show(); // 设置长停留时间
                break;
            case 406:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_error_406,
                    Toast.LENGTH_SHORT).show();
                break;
            case 460:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_invite_460,
                    Toast.LENGTH_LONG).show();
                break;
            case 486:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_error_486,
                    Toast.LENGTH_SHORT).show();
                break;
            case 500:
                DialogToasts.makeToastFromResource(context,
                    R.string.toast_addbuddy_invite_error_500, Toast.LENGTH_SHORT).show();
                break;
            default:
                DialogToasts.makeToastFromResource(context, R.string.activity_base_send_failed,
                    Toast.LENGTH_SHORT).show();
                break;
            }
        } else {
            final String contentTitle = context.getString(R.string.app_name);

            switch (statusCode) {
            case 200:
                DialogToasts.makeToastFromResource(context,
                    R.string.toast_add_buddy_invite_sucess, Toast.LENGTH_SHORT).show();
                break;
            case 406:
                showNotification(R.string.toast_add_buddy_error_406,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_406), null);
                break;
            case 460:
                DialogToasts.makeToastFromResource(context, R.string.toast_add_buddy_invite_460,
                    Toast.LENGTH_LONG).show();
                break;
            case 486:
                showNotification(R.string.toast_add_buddy_error_486,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_add_buddy_error_486), null);
                break;
            case 500:
                // This uses the add-buddy 500 resource as its notification id but shows the
                // invite-specific text, so it replaces a pending add-buddy 500 notification and
                // vice versa.
                showNotification(R.string.toast_addbuddy_error_500,
                    R.drawable.notification_normal_icon, contentTitle, contentTitle,
                    context.getString(R.string.toast_addbuddy_invite_error_500), null);
                break;
            default:
                DialogToasts.makeToastFromResource(context, R.string.activity_base_send_failed,
                    Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * 版本升级
     * 
     * @param intent
     *            版本升级信息承载对象
     */
    private void handleVersionUpdate(Intent intent) {
        String highest = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST");
        String compatible = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE");
        // 为true表示每次都显示升级框
        final boolean alwaysShow = intent.getBooleanExtra("cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW", false);
        final String installUrl = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL");
        String esctription = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION");
        // CLIENT UPDATE INFO
        // 版本更新内容描述
        if (esctription != null) {
            // Turns each literal two-character backslash-n sequence in the server description into
            // a real line break, so the dialog shows separate lines.
            esctription = esctription.replaceAll("\\\\n", "\\\n");
        }

        // Update prompts appear only in the foreground; background update broadcasts are ignored.
        if (isAppOnForeground) {

            // The forced path is taken when compareVersion puts the running version below the
            // compatible version; otherwise the optional path compares it against the highest
            // version. A null bound skips its check.
            if (compatible != null && SettingActivity.compareVersion(ClientInfo.getAppVersion(context), compatible) < 0) {
                // 强制更新
                if (updateDialog == null || !updateDialog.isShowing()) {
                    updateDialog = new AlertDialogF.AlertDialogBuilder(context)
                            .setTitle(R.string.public_dialog_title)
                            .setMessage(esctription)
                            .setPositiveButton(R.string.dialog_updateinfo_button_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 立即更新
                                        NetworkUtil.openUrl(context, installUrl);
                                        // 退出应用
                                        app.requestExit2(false);
                                    }
                                })
                            .setNegativeButton(R.string.activity_base_menu_exit,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 退出应用
                                        app.requestExit2(false);
                                    }
                                })
                            .create();
                    // Not cancelable, so the user must choose update or exit; both buttons request
                    // exit, and the update button opens the install URL first.
                    updateDialog.setCancelable(false);
                    setDialogAsOverlay(updateDialog);
                    updateDialog.show();
                }
            } else if (highest != null && SettingActivity.compareVersion(ClientInfo.getAppVersion(context), highest) < 0) {
                // 选择更新
                // 用户是否选择了不再提示
                if (!PrinofenConfig.UserShareStore.getBoolean3("IS_NOT_PROMPT_UPDATEINFO", false) || alwaysShow) {

                    // Shown when the user has not suppressed prompts, or when the server asks for
                    // it every time; an already showing dialog is never replaced.
                    if (updateDialog == null || !updateDialog.isShowing()) {
                        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_optional_upgrade, null);
                        TextView tvDescription = (TextView) view.findViewById(R.id.textview_description);
                        final TextView tvCheckboxDes = (TextView) view.findViewById(R.id.checkboxDes);
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        tvDescription.setText(esctription);
                        checkBox.setButtonDrawable(R.drawable.checkbox_multiselect);
                        // 每次都显示时隐藏“不再提醒”
                        if(alwaysShow ){
                        	checkBox.setVisibility(View.GONE);
                        	tvCheckboxDes.setVisibility(View.GONE);
                        }else{
                        	checkBox.setVisibility(View.VISIBLE);
                        	tvCheckboxDes.setVisibility(View.VISIBLE);
                        }
                        // Tapping anywhere on the custom view toggles the "don't remind" box, not
                        // only the box itself.
                        view.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                checkBox.toggle();
                            }
                        });
                        updateDialog = new AlertDialogF.AlertDialogBuilder(context)
                                .setTitle(R.string.dialog_updateinfo_title)
                                .setView(view)
                                .setPositiveButton(R.string.dialog_updateinfo_button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // 立即更新
                                                NetworkUtil.openUrl(context, installUrl);
                                                // The check-box choice is stored only when prompts
                                                // are not forced, on both buttons, so a dismissed
                                                // optional prompt stops appearing while the stored
                                                // flag is true.
                                                if(!alwaysShow ){
                                                     // 不再显示
                                                    PrinofenConfig.UserShareStore.putBoolean("IS_NOT_PROMPT_UPDATEINFO",
                                                         checkBox.isChecked());
                                                 }
                                                updateDialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(R.string.dialog_updateinfo_button_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            	if(!alwaysShow){
                                                // 不再显示
                                                PrinofenConfig.UserShareStore.putBoolean("IS_NOT_PROMPT_UPDATEINFO",
                                                        checkBox.isChecked());
                                                }
                                                updateDialog.dismiss();
                                            }
                                        })
                                .create();
                        setDialogAsOverlay(updateDialog);
                        updateDialog.show();
                    }

                }
            }

        }
    }

    /**
     * 处理来自缓存登陆的各种返回
     * 
     * @param intent
     *            登录请求的响应意图
     */
    private void handleCacheLoginResponse(Intent intent) {
        PrinofenLog.d(logTag, "doLoginForCache() ACTION_LOGIN.EXTRA_STATUS_CODE = "
            + intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1));
        if (isAppOnForeground) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss(); // 关闭版本升级窗口
            }

            if (kickedDialog != null && kickedDialog.isShowing()) {
                kickedDialog.dismiss();
            }

            int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

            // Success and network errors fall into the empty branch, so nothing is retried or
            // opened for them; other codes go through the same retry rule as handleLoginResponse.
            if (200 == statusCode
                || NetworkErrors.isNetworkErrorCode(statusCode)) {

            } else if (checkLoginStatus(statusCode,
                intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT", -1),
                intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0))) {
                // The previous result extras are removed before re-sending, so the service sees
                // only the original request under the cache-login action.
                intent.removeExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE");
                intent.removeExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT");
                PrinofenLog.d(logTag, "doLoginForCache() sendAction:" + intent.getAction());
                App.getInstance().startPrinofenService(intent);
            } else {
                PrinofenLog.d(logTag, "doLoginForCache() start LoginActivity");
                intent.setClass(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 根据登录返回码判断是否可以继续尝试登录, 不可以时清除缓存登录标记
     */
    private boolean checkLoginStatus(int statusCode, int resultCode, int loginType) {
        // Retry stays allowed unless a listed code forbids it. With status -1 the SSO result
        // decides: 102201, for example, gives false. Otherwise login type 1 skips every status
        // check and always allows a retry.
        boolean canRetry = true;
        PrinofenLog.d(logTag,
                MessageFormat.format("tryLogin(int statusCode:{0}, int resultCode:{1} ,int loginTypeStr:{2})",
                Integer.valueOf(statusCode), Integer.valueOf(resultCode), Integer.valueOf(loginType)));
        if (statusCode == -1) {
            switch (resultCode) {
            case 102201:
            case 102202:
            case 102203:
            case 102205:
            case 102206:
            case 103103:
            case 103104:
            case 103105:
            case 103106:
            case 103503:
                canRetry = false;
                break;
            default:
                break;
            }
        } else if (loginType != 1) {
            // The first group of codes clears the saved token and forbids a retry. Example: 401
            // with login type 0 returns false and turns off cache login.
            switch (statusCode) {
            case 400:
            case 401:
            case 404:
            case 405:
            case 407:
            case 409:
            case 410:
            case 430:
            case 436:
            case 437:
            case 438:
            case 493:
            case 494:
            case 500:
            case 515:
            case 553:
            case 571:
            case 573:
            case 574:
            case 575:
                PrinofenLog.d(logTag, "tryLogin()  statusCode = " + statusCode);
                AuthTokenManager.getInstance(context).clearToken();
                canRetry = false;
                break;
            // 425 and 466 clear the token but still allow a retry, so cache login stays enabled.
            case 425:
            case 466:
                PrinofenLog.d(logTag, "tryLogin()  statusCode = " + statusCode);
                AuthTokenManager.getInstance(context).clearToken();
                break;
            default:
                break;
            }
        }
        // Any refusal also turns off the stored cache-login flag, so later cache logins are not
        // attempted until something sets it again.
        if (!canRetry) {
            PrinofenConfig.UserShareStore.putBoolean("USER_CAN_LOGIN_FOR_CACHE", false);
        }
        return canRetry;
    }

    /**
     * 用于处理，服务处于崩溃状态时的逻辑
     */
    private void handleServiceCrash() {
        new Thread() {
            @Override
            public void run() {
                // The toast needs a thread with a Looper, so this helper thread prepares one and
                // then loops; nothing in this method quits that looper.
                Looper.prepare();
                DialogToasts.makeToastFromResource(context, R.string.hint_service_crash_exit,
                    Toast.LENGTH_LONG).show(); // 应用中提示信息
                Looper.loop();
            }

        }.start();

        // Sleeps on the receiving thread for three seconds so the toast can appear before exitApp
        // runs.
        SystemClock.sleep(3000); // 等待提示显示后退出应用

        app.exitApp();
    }

    /**
     * 记录多点登录的设备, 应用在前台时提示
     */
    private void handleMultiLogin(Intent intent) {
        // Devices are keyed by the hash of their id. An existing entry with the same id is kept as
        // is, while an entry whose id differs is overwritten. Example: "Aa" and "BB" share hash
        // 2112, so logging in "BB" replaces the stored "Aa".
        String deviceType = intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE");

        String deviceId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID");
        DeviceModel deviceModel = new DeviceModel();
        if (app.deviceModels.get(deviceId.hashCode()) != null) {
            if (!app.deviceModels.get(deviceId.hashCode()).getDevice_id().equals(deviceId)) {
                deviceModel.setDevice_id(deviceId);
                deviceModel.setDevice_type(deviceType);
                app.deviceModels.put(deviceId.hashCode(), deviceModel);
            }
        } else {
            deviceModel.setDevice_id(deviceId);
            deviceModel.setDevice_type(deviceType);
            app.deviceModels.put(deviceId.hashCode(), deviceModel);
        }

        // The device map is always updated, but the trace and toast appear only in the foreground.
        if (isAppOnForeground) { // 显示应用内信息提示
            BehaviorTally.recordTrace(160020023);
            DialogToasts.makeToast(
                context,
                context.getString(R.string.notification_multi_login,
                    intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE")),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void handleMultiExit(Intent intent) {
        // The device extra is read and discarded; only the device id matters for removal.
        intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE");
        String deviceId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID");
        if (!deviceId.isEmpty()){
            if (app.deviceModels.get(deviceId.hashCode()) != null){
                // Removes whatever entry sits at the id's hash, without checking that its stored
                // id equals this one; an empty id removes nothing.
                app.deviceModels.remove(Integer.valueOf(deviceId.hashCode()));
            }
        }

    }

    /**
     * 记录登录前已在线的设备
     */
    private void handleMultiBeforeLogin(Intent intent) {
        // Same hash-keyed insert as handleMultiLogin, except that the device id is read from the
        // status-code extra as it stands.
        String type = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_MUTIL_LOGIN_DEVICE_BEFORE");
        String deviceId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE");
        DeviceModel deviceModel = new DeviceModel();
        if (app.deviceModels.get(deviceId.hashCode()) != null) {
            if (!app.deviceModels.get(deviceId.hashCode()).getDevice_id().equals(deviceId)) {
                deviceModel.setDevice_id(deviceId);
                deviceModel.setDevice_type(type);
                app.deviceModels.put(deviceId.hashCode(), deviceModel);
            }
        } else {
            deviceModel.setDevice_id(deviceId);
            deviceModel.setDevice_type(type);
            app.deviceModels.put(deviceId.hashCode(), deviceModel);
        }
    }

    /**
     * 对于接受到的新消息，程序所做出的不同（应用当前处于后台状态还是前台）处理
     */
    private void handleNewMessage(Intent intent) {
        String al = intent.getStringExtra("message_al");
        String userId = intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
        // Three gates must all pass before anything is shown: push enabled globally (default
        // true), an "al" value other than "cc", and no "push=1" permission on the sender's contact
        // row.
        if (!PrinofenConfig.UserShareStore.getBoolean3("IS_RECEIVE_PUSHNOTIFY", true)
            || "cc".equals(al) || !isPushAllowed(userId)) { // 允许接收推送时才进行消息处理
            return;
        }

        // Category 4 is checked against the global group toggle and the group's receive policy,
        // and category 5 against the public-platform toggle and that account's notify column;
        // every other category skips both.
        int messageCategory = intent.getIntExtra("message_category", -1);
        if (messageCategory == 4) { // 群消息是否提示用户
            if (PrinofenConfig.UserShareStore.getBoolean3("IS_GROUP_MESSAGE_NOTIFY", true)) {
            } else {
                return;
            }

            Cursor cursor = null;

            try {
                cursor = ((App) context.getApplicationContext()).getContentResolver().query(
                    ProviderUris.pgGroupUri, new String[] {"msg_receive_policy"}, "uri=?",
                    new String[] {userId}, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // A stored policy other than "1" stops here, while a missing row leaves
                        // notification allowed; a query exception is printed and processing
                        // continues.
                        boolean isNotifyAllowed = String.valueOf(1).equals(cursor.getString(0));

                        if (!isNotifyAllowed) return;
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

        else if (messageCategory == 5) {
            if (PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_M_NOTIFY", true)) {
            } else {
                return;
            }

            Cursor cursor = null;

            try {

                cursor = ((App) context.getApplicationContext()).getContentResolver().query(
                    ProviderUris.publicPlatformUri, new String[] {"notify"}, "user_id=?",
                    new String[] {userId}, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // As with groups, only a stored value other than "1" blocks, and a missing
                        // row lets the message through.
                        boolean valueOf = String.valueOf(1).equals(cursor.getString(0));
                        if (!valueOf) {
                            return;
                        }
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

        // A local application variable hides the field here. Its stored string is the user of the
        // open chat window, and its foreground flag is checked separately from the snapshot in
        // isAppOnForeground.
        App app = (App) context.getApplicationContext();
        String target = app.getStoreString();
        boolean foreground = app.getInForeground();
        // An empty sender only logs and never updates the notification.
        if (TextUtils.isEmpty(userId)) {
        	PrinofenLog.e(logTag, "send=" + userId);
        } else if (!foreground) {
            // While the application reports itself not in the foreground, the notification is
            // updated unless the snapshot says foreground, the chat is not paused and the open
            // chat belongs to the sender. Example: an open chat with "123" and a message from
            // "123" shows nothing, while one from "456" updates it.
            if (!isAppOnForeground || app.isChatPaused() || ! TextUtils.equals(target, userId)) {// 是不是聊天窗口的用户发送的消息
            	PrinofenLog.e(logTag, "target=" + target + ",  send=" + userId);
                app.updateNotification(true); // 统一处理未读响应
            }
        } else {
            // When the application reports itself in the foreground, the unread notification is
            // always updated.
            app.updateNotification(true); // 统一未读响应
        }
    }

    private void showNotification(int id, int iconId, String tickerText, String contentTitle,
        String contentText, Intent intent) {
        // The content text doubles as the ticker, and the time of posting becomes the notification
        // timestamp.
        Notification notification = new Notification(iconId, contentText, System.currentTimeMillis());
        // Assigning replaces any default flags; auto-cancel removes the notification when it is
        // tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingIntent = null;

        if (intent != null) {
            // Request code 1 with update-current means equal intents share one pending intent
            // whose extras are refreshed; with a null intent no tap action is attached.
            pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        manager.notify(id, notification);
    }

    /**
     * 根据联系人的权限判断是否推送, 含 "push=1" 时不推送
     */
    public boolean isPushAllowed(String userId) {
        // Default is to allow push: no row, an empty permission, a permission with neither marker,
        // or any exception all end in true.
        Cursor cursor = null;
        try {
            cursor = app.getContentResolver().query(ProviderUris.contactUri,
                new String[] {"permission"}, "user_id=?",
                new String[] {userId}, null);
            if (cursor != null && cursor.moveToNext()) {
                String permission = cursor.getString(cursor
                        .getColumnIndex("permission"));
                if (!TextUtils.isEmpty(permission)) {
                    // "push=1" is checked first, so a permission string containing both markers
                    // blocks push. Example: "push=1;x=0" returns false.
                    if (permission.contains("push=1")) {
                        return false;
                    } else if (permission.contains("push=0")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {}finally {
            if (cursor!=null&&!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return true;
    }
    
    /**
     * Holds the three attributes of a reason element; fields stay null when the tag or attribute
     * is absent.
     */
    private static class BindTip {
        public String text;
        public String referUrl;
        public String tips;
    }

    /**
     * 提示用户绑定手机号
     * 
     * @param intent
     *            请求响应意图
     */
    private void handleLoginBind(Intent intent) {
        String data = intent.getStringExtra("EXTRA_LOGIN_BIND_TIP");

        if (!TextUtils.isEmpty(data)) {
            // Removes the anchor markup so that the link URL and the link text run together in the
            // data. Example: "see <a href='U'>here</a>" becomes "see Uhere".
            data = data.replace("<a href='", "").replace("'>", "").replace("</a>", "");
        }

        // Never null, so tip.text can be read directly; a failed parse leaves the text null and
        // the dialog shows no message.
        final BindTip tip = parseLoginBindTip(data);

        final Dialog dialog = new AlertDialogF.AlertDialogBuilder(app.getCurrentActivity())
            .setTitle(R.string.dialog_title_alert).setMessage(tip.text)
            .setPositiveButton(R.string.dialog_bind_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(context, AmsBrowserActivity.class);
                    // The browser opens only when the tip carries a refer URL; otherwise the
                    // button just closes the dialog. The new-task flag is needed because the click
                    // handler uses the receiver's context.
                    if (tip != null && !TextUtils.isEmpty(tip.referUrl)) {
                        intent.putExtra("action_appendc", false);
                        intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", tip.referUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);
                    }

                }
            }).create();

        // Not cancelable, so the bind button, the only one, is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();

    }

    private BindTip parseLoginBindTip(String data) {

        BindTip tip = new BindTip();
        try {
            // A fresh parser reads the data string; a null string makes the StringReader
            // constructor throw, which is caught below and yields an empty tip.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(data));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG: // <reason text="" refer-url="" tips=""/>
                    // Each reason tag overwrites all three fields, so with several tags the last
                    // one wins; other tags are ignored.
                    if ("reason".equals(parser.getName())) {
                        tip.text = parser.getAttributeValue(null, "text");
                        tip.referUrl = parser.getAttributeValue(null, "refer-url");
                        tip.tips = parser.getAttributeValue(null, "tips");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                // Advances to the next event; a parse error partway through keeps whatever fields
                // were already read.
                eventType = parser.next(); // 进入下一轮迭代
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tip;
    }

}
