/*
 * Routes links that other apps open into this app: it checks the login state, logs in from cache
 * or through the login screen if needed, then maps the link's scheme and host to a target screen
 * and finishes itself. onCreate chooses the login path. Afterwards either a broadcast receiver
 * (cached login) or onActivityResult (login screen) calls jumpAcvtivityByUri with the launching
 * intent and URI kept in fields. jumpAcvtivityByUri filters by intent action, sends QR links to
 * doQRService, builds a share intent for the share host, and forwards the incoming intent itself
 * for the other known hosts. Back presses and a cancelled login broadcast CANCEL_OAUTH, and
 * onDestroy unregisters the receiver.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JumpActivity extends Activity {

    public static final String TAG = "JumpActivity";
    /**
     * A link counts as a QR link only when its scheme is http and its full text starts with one of
     * these two bases (see matchesQr).
     */
    private final String SCHEME_HTTP = "http",
            HOST_QR = "http://qr.chatapp.example",
            HOST_QR2 = "http://f.carrier.example/g/clzt";
    /**
     * Request code that onActivityResult matches to resume routing after the login screen returns.
     */
    private final int REQUEST_CODE_NEED_LOGIN = 1000;

    // game sdk
    private final String HOST_SDK = "sdk.chatapp.example",
            SDK_ACTION = "android.intent.action.SDK",
            SHARE_SDK_ACTION = "android.intent.action.SHARESDK",     //分享
            SDK_FRIEND_DETAIL_ACTION = "android.intent.action.FRIENDBILL", //友情详单
            HOST_SHARESDK = "share.sdk.chatapp.example",
            HOST_SDK_FRIEND_DETAIL = "bill.sdk.chatapp.example",    //SDK 友情详单
            HOST_SDK_BROADCAST = "broadcast.sdk.chatapp.example",   //SDK 飞信一面域名
            SDK_BROADCAST_ACTION = "android.intent.action.FETIONBESIDES";   //飞信一面页面
    /**
     * Values compared with the EXTRA_SHARESDK_CATEGROY extra in the share branch. The last three
     * are broadcast actions sent to report a failed or cancelled login.
     */
    private final String SATFRIENDS = "cn.com.prinofen.action.SATFRIENDS",   //app分享到好友

    GAME_INVITE = "cn.com.prinofen.action.FRIENDINVITE",          //游戏 邀请好友
            GAME_INVITE_SMS = "cn.com.prinofen.action.FRIENDINVITE_SMS",
            //游戏 邀请好友(短信通道)
            ACTION_SMTFRIENDS = "cn.com.prinofen.action.SMTFRIENDS",//多图分享
            STFRIENDS = "cn.com.prinofen.action.STFRIENDS",
            ACTION_MAINBROADCAST = "com.obvalin.activity.MainBroadcastActivity",
            EXTRA_SHARESDK_CATEGROY = "cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY",
            STBROADCAST = "cn.com.prinofen.action.STBROADCAST",

    OAUTH_FAILED = "cn.com.prinofen.action.OAUTH_FAILED",//OAuth2认证失败广播
            CANCEL_OAUTH = "cn.com.prinofen.action.CANCEL_OAUTH",//取消OAuth2认证广播
            ONBACKPRESSED = "cn.com.prinofen.action.ONBACKPRESSED";
    /**
     * Progress dialog created lazily, only on the cached-login path. Back presses and the login
     * receiver dismiss it.
     */
    private ProgressDialogF dialogF;
    /**
     * Launching intent, kept so the deferred routing calls can reuse it. It is cleared in
     * onDestroy.
     */
    private Intent intent = null;
    private Uri mUri;
    /**
     * Non-null only once it is registered in onCreate, which lets onDestroy unregister it safely.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 第三方传递信息实体类
     */
    public static final String EXTRA_THIRD_SHARE_INFO = "EXTRA_THIRD_SHARE_INFO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PrinofenLog.log(TAG, "onCreate");
        if (DebugLog.enabled) DebugLog.print("JumpActivity-->onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);
        intent = getIntent();
        // Logs the full incoming intent before any checks, so launches that are rejected below are
        // still recorded.
        PrinofenLog.log(TAG, "JumpActivity-->onCreate:" + NetworkUtil.intentToString(intent));
        if (intent == null) {
            finish();
            return;
        }

        // Routing depends entirely on this URI, so a launch without data finishes at once.
        mUri = intent.getData();
        if (mUri == null) {
            finish();
            return;
        }

        // Any login status other than 3 goes through a login step before routing. Status 3 routes
        // immediately.
        if (AccountLogic.loadCurrentLoginStatus() != 3) {
            if (PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext())) {
                PrinofenLog.log(TAG, "第三方跳转 ====== 缓存登陆");
                if (dialogF == null) {
                    dialogF = new ProgressDialogF(this);
                    dialogF.setMessage("正在鉴权,请耐心等待...");
                }
                dialogF.show();

                if (mReceiver == null) {
                    // Listens for the result of the cached login. It routes the URI whether the
                    // login succeeded or not, and on failure it first broadcasts OAUTH_FAILED.
                    mReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (dialogF != null) dialogF.dismiss();
                            String action = intent.getAction();
                            if (HOST_SDK.equals(action)) {
                                // A missing extra reads as -1, so it counts as a failure in the
                                // same way as any code other than 200.
                                int code = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1);
                                PrinofenLog.log(TAG, "第三方跳转  ====== code ==== " + code);
                                if (code != 200) {
                                    PrinofenLog.log(TAG, "第三方跳转  ======  登录失败");
                                    Intent intent2 = new Intent();
                                    intent2.setAction(OAUTH_FAILED);
                                    sendBroadcast(intent2);
                                }
                                // The receiver's own intent parameter hides the field, so the
                                // launching intent has to be reached through JumpActivity.this.
                                jumpAcvtivityByUri(JumpActivity.this.intent, mUri);
                            }
                        }
                    };
                }
                // The filter matches on the HOST_SDK string used as an action. It is registered
                // before the service starts so that the reply cannot arrive before anything is
                // listening.
                IntentFilter filter = new IntentFilter(HOST_SDK);
                registerReceiver(mReceiver, filter);

                ((App) getApplication()).startPrinofenService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"));
            } else {
                PrinofenLog.log(TAG, "fromTag");
                // No cached login is available, so the login screen opens for a result.
                // onActivityResult continues from there.
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("fromTag", "JumpActivityToLoginActivity");
                startActivityForResult(intentLogin.setAction("ACTION_NEED_LOGIN"), REQUEST_CODE_NEED_LOGIN);
            }
        } else {
            PrinofenLog.log(TAG, "mUri");
            jumpAcvtivityByUri(intent, mUri);
        }
    }


    /**
     * 根据URI 跳转到飞信各个页面或者执行某种动作
     */
    private void jumpAcvtivityByUri(Intent intent, Uri uri) {
        try {
            // Runs before the null check on the next line and is inside the try, so a null uri
            // here ends up in the catch and finishes the activity.
            PrinofenLog.log(TAG, "jumpAcvtivityByUri-->uri:" + uri.toString() + ",intent:" + NetworkUtil.intentToString(intent));
            if ((intent != null) && (uri != null)) {
                String action = intent.getAction();
                // Only these six actions go on to routing. Any other action finishes without
                // opening anything. onActivityResult rewrites the action to the login action so
                // that post-login routing passes this check.
                if (!Intent.ACTION_VIEW.equals(action)
                        && !SDK_ACTION.equals(action)
                        && !"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
                        && !SHARE_SDK_ACTION.equals(action)
                        && !SDK_FRIEND_DETAIL_ACTION.equals(action)
                        && !SDK_BROADCAST_ACTION.equals(action)) {
                    PrinofenLog.log(TAG, "other_finish");
                    finish();
                } else {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // QR links are checked first. matchesQr compares both host and prefix, so an
                    // http link on another host falls through to the host comparisons below.
                    if (SCHEME_HTTP.equals(scheme) && (matchesQr(uri, HOST_QR) || matchesQr(uri, HOST_QR2))) {
                        doQRService(uri, intent);
                    } else if (SCHEME_HTTP.equals(scheme) && HOST_SDK.equals(host)) {
                        //跳转到游戏
                        intent.setClass(this, GameOauthActivity.class);
                        // The game OAuth screen receives the caller's own intent, extras included,
                        // with its action reset to VIEW.
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                        finish();

                    } else if (SCHEME_HTTP.equals(scheme) && HOST_SHARESDK.equals(host)) {
                        //分享
                        String shareCategory = intent.getStringExtra(EXTRA_SHARESDK_CATEGROY);
                        // A missing uid extra defaults to -1, and that value is then passed on to
                        // both mIntent and the share bean.
                        int Myuid = intent.getIntExtra("Myuid", -1);
                        int FriendUid = intent.getIntExtra("FriendUid", -1);
                        Boolean IsGame = intent.getBooleanExtra("IsGame", false);
                        Boolean IsName = intent.getBooleanExtra("IsName", false);
                        Intent mIntent = null;
                        // The share bean mirrors the extras put on mIntent and is attached at the
                        // end as EXTRA_THIRD_SHARE_INFO.
                        ShareInfoBean info = new ShareInfoBean();
                        // Broadcast shares open MainActivity. Every other category opens the
                        // contact picker with source 8, although later blocks may overwrite the
                        // source and the content.
                        if (STBROADCAST.equals(shareCategory)) {
                            PrinofenLog.log("kami", "STBROADCAST");
                            String Info = intent.getStringExtra("Info");
                            mIntent = new Intent(this, MainActivity.class);
                            mIntent.putExtra("share_to_beside", true);
                            // A non-empty string Info is passed through as it is. Otherwise Info
                            // is read as a serialized list of strings and that list becomes the
                            // message content.
                            if (!TextUtils.isEmpty(Info) && Info != null)
                                mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", Info);
                            else {
                                ArrayList<String> strmsg = (ArrayList<String>) intent.getSerializableExtra(
                                        "Info");
                                mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", strmsg);
                            }
                            mIntent.putExtra("userIdSdk", Myuid);
                            mIntent.putExtra("peerUserIdSdk", FriendUid);
                            info.setMyId(Myuid);
                            info.setTargetId(FriendUid);
                        } else {
                            String Info = "";
                            Info = intent.getStringExtra("Info");
                            mIntent = new Intent(this, SelectContactsExpandActivity.class);
                            mIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 8);
                            mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", Info);
                            mIntent.putExtra("userIdSdk", Myuid);
                            mIntent.putExtra("peerUserIdSdk", FriendUid);
                            info.setContent(Info);
                            info.setMyId(Myuid);
                            info.setTargetId(FriendUid);
                        }

                        // The category picks the content type and the back-to label. STFRIENDS
                        // matches none of the first two tests, so it takes the generic else branch
                        // here and then has its values overwritten by the STFRIENDS block below.
                        if (SATFRIENDS.equals(shareCategory)) {
                            mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 17);//分享类型
                            info.setContentType(17);
                            if (IsGame) {
                                mIntent.putExtra("appBackTo", "游戏");
                                info.setBackToMessage("游戏");

                            } else if (IsName) {
                                String Info = intent.getStringExtra("Info");
                                // Only the first parsed card is used, and only when its type is
                                // OUT_CARD, in which case its card link becomes the back-to label.
                                // With no such card, appBackTo is not set at all.
                                ArrayList<CardMessage> list = MessageObjectUtil.parseObjects(
                                        Info);
                                if (null != list && list.size() > 0) {
                                    CardMessage cardMessage = list.get(0);
                                    if (cardMessage.getCardType().equals("OUT_CARD")) {
                                        String fromName = cardMessage.getCardLink();
                                        mIntent.putExtra("appBackTo", fromName);
                                        info.setBackToMessage(fromName);
                                    }
                                }
                            } else {
                                mIntent.putExtra("appBackTo", "应用");
                                info.setBackToMessage("应用");
                            }
                        } else if (GAME_INVITE_SMS.equals(shareCategory)) {//SDK 邀请好友
                            info.setContentType(1);
                            info.setSmsMessage(true);
                            mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 1);
                            // Putting the extra again replaces the source 8 set earlier with 13,
                            // so SMS invites open the picker in a different mode.
                            mIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 13);
                            if (IsGame) {
                                mIntent.putExtra("appBackTo", "游戏");
                                info.setBackToMessage("游戏");
                            } else if (IsName) {
                                String Info = intent.getStringExtra("Info");
                                ArrayList<CardMessage> list = MessageObjectUtil.parseObjects(
                                        Info);
                                if (null != list && list.size() > 0) {
                                    CardMessage cardMessage = list.get(0);
                                    if (cardMessage.getCardType().equals("OUT_CARD")) {
                                        String fromName = cardMessage.getCardLink();
                                        mIntent.putExtra("appBackTo", fromName);
                                        info.setBackToMessage(fromName);
                                    }
                                }
                            } else {
                                mIntent.putExtra("appBackTo", "应用");
                                info.setBackToMessage("应用");
                            }
                        } else {
                            if (ACTION_SMTFRIENDS.equals(shareCategory)) {
                                // Multi-image shares replace the text content with MultiImgInfo
                                // and mark the message as text/multiplepic, with content type 10.
                                String Info = intent.getStringExtra("MultiImgInfo");
                                String ImgSource = intent.getStringExtra("ImgSource");
                                mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", Info);
                                mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/multiplepic");
                                mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 10);//分享类型
                                info.setContentType(10);
                                info.setContent(Info);
                                info.setMessageContentType("text/multiplepic");
                                info.setImageSource(ImgSource);
                            } else if (GAME_INVITE.equals(shareCategory)) {    //SDK 邀请好友
                                PrinofenLog.log(TAG, "GAME_INVITE");
                                mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 17);//分享类型
                                info.setContentType(17);
                            }
                            // This branch ignores IsName and only chooses between the game and app
                            // labels.
                            if (IsGame) {
                                mIntent.putExtra("appBackTo", "游戏");
                                info.setBackToMessage("游戏");
                            } else {
                                mIntent.putExtra("appBackTo", "应用");
                                info.setBackToMessage("应用");
                            }
                        }

                        // This runs after the category chain and overwrites its content and
                        // labels. For example, STFRIENDS with IsName true first gets appBackTo
                        // "应用" from the else branch, then has it replaced here by the IMGSOURCE
                        // value.
                        if (STFRIENDS.equals(shareCategory)) {
                            String imgSimp = intent.getStringExtra("IMGURL");
                            String imgThumb = intent.getStringExtra("IMGSTHUMB");
                            String imgSource = intent.getStringExtra("IMGSOURCE");
                            // Image shares carry an empty text body. The image is described only
                            // by the thumbnail and large URLs.
                            mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", "");
                            mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/pic");
                            mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 2);//分享类型
                            mIntent.putExtra("thumbUrl", imgThumb);
                            mIntent.putExtra("bigUrl", imgSimp);
                            info.setContentType(2);
                            info.setContent("");
                            info.setMessageContentType("text/pic");
                            info.setThumbUrl(imgThumb);
                            info.setBigUrl(imgSimp);
                            info.setImageSource(imgSource);

                            if (IsGame) {
                                mIntent.putExtra("appBackTo", "游戏");
                                info.setBackToMessage("游戏");
                            } else if (IsName) {
                                mIntent.putExtra("appBackTo", imgSource);
                                info.setBackToMessage(imgSource);
                            } else {
                                mIntent.putExtra("appBackTo", "应用");
                                info.setBackToMessage("应用");
                            }
                        }
                        // The bean is attached last so that it holds every value the branches
                        // above set.
                        mIntent.putExtra(EXTRA_THIRD_SHARE_INFO, info);

                        PrinofenLog.log(TAG, "shared-->Intent:" + NetworkUtil.intentToString(mIntent));
                        startActivity(mIntent);
                        finish();
                        PrinofenLog.log(TAG, "shared_finish");

                    } else if (SCHEME_HTTP.equals(scheme) && HOST_SDK_FRIEND_DETAIL.equals(host)) {
                        // Records a behaviour trace with a fixed id, then forwards the caller's
                        // intent unchanged to the friend-bill screen.
                        BehaviorTally.recordTrace(160080106);
                        intent.setClass(this, GameFriendsBillActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (SCHEME_HTTP.equals(scheme) && HOST_SDK_BROADCAST.equals(host)) {
                        //飞信一面
                        intent.setClass(this, MainBroadcastActivity.class);
                        // The intent is retargeted to the broadcast screen and given that screen's
                        // action string before it starts.
                        intent.setAction(ACTION_MAINBROADCAST);
                        startActivity(intent);
                        finish();
                    } else {
                        // An accepted action with an unknown scheme or host opens nothing.
                        finish();
                    }
                }
            } else {
                PrinofenLog.log(TAG, "other_finish_todo");
                finish();
            }
        } catch (Exception e) {
            // Any exception thrown while routing, including failures to decode a QR link in
            // doQRService, is logged and ends the activity.
            e.printStackTrace();

            PrinofenLog.log(TAG, "e-->:" + e.getMessage());
            finish();

        } finally {
            PrinofenLog.log(TAG, "finally");
        }


    }

    /**
     * 添加后缀
     */
    private String modifyUrlWithScreenSize(String url) {
        String searchString = "resolution=";
        String widthReslut = searchString + getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager()
                .getDefaultDisplay().getHeight();

        // The separator depends on whether a query string is already present.
        if (url.indexOf("?") != -1) {
            url = url + "&" + widthReslut;
        } else {
            url = url + "?" + widthReslut;
        }
        return url;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen signals how it ended through the action of the result data. A null data
        // finishes like any other unknown result.
        if (data != null && "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(data.getAction())) {
            switch (requestCode) {
                case REQUEST_CODE_NEED_LOGIN:
                    if ((mUri != null) && (intent != null)) {
                        // The action is set to the login action so that the filter in
                        // jumpAcvtivityByUri accepts it. Routing then runs two seconds later on
                        // the main thread.
                        intent.setAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpAcvtivityByUri(intent, mUri);
                            }
                        }, 2000);
                    } else {
                        finish();
                    }
                    break;
                default:
                    finish();
                    break;
            }
        } else if (data != null && ONBACKPRESSED.equals(data.getAction())) {
            // Login was abandoned with back, so the caller is told through CANCEL_OAUTH before
            // this screen closes.
            Intent intent = new Intent();
            intent.setAction(CANCEL_OAUTH);
            sendBroadcast(intent);
            PrinofenLog.log(TAG, "CANCEL_OAUTH -==监听第三方启动Fetion的登陆页面然后按返回键退出=== ");
            finish();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at any time, including during the cached-login wait, dismisses the dialog,
        // broadcasts CANCEL_OAUTH and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogF != null) dialogF.dismiss();
            Intent intent = new Intent();
            intent.setAction(CANCEL_OAUTH);
            sendBroadcast(intent);
            PrinofenLog.log(TAG, "CANCEL_OAUTH -==监听第三方启动Fetion的登陆页面然后按返回键退出=== ");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Requires the base's host to match the URI's host and the whole URI text to start with the
     * base. For HOST_QR2, the path segment must therefore match as well.
     */
    private boolean matchesQr(Uri uri, String base) {
        // Parsing the base gives its host part, for example "qr.chatapp.example" for HOST_QR.
        String baseHost = Uri.parse(base).getHost();
        return baseHost != null && baseHost.equals(uri.getHost()) && uri.toString().startsWith(base);
    }

    private void doQRService(Uri uri, Intent myIntent) throws UnsupportedEncodingException {
        String url = uri.toString();
        if (!TextUtils.isEmpty(url)) {
            String encodeString;
            if (matchesQr(uri, HOST_QR)) {
                encodeString = url.substring(url.indexOf(HOST_QR) + HOST_QR.length() + 1, url.length());
                encodeString = new String(Base64.decode(encodeString, Base64.DEFAULT), "UTF-8");
            } else {
                encodeString = url.substring(url.indexOf(HOST_QR2) + HOST_QR2.length() + 1, url.length());
                encodeString = new String(Base64.decode(encodeString, Base64.DEFAULT), "UTF-8");
            }
            // Checks only that the words type and id appear. The parsing below expects the form
            // "type=…?id=…" with exactly one character between the two fields.
            if (!TextUtils.isEmpty(encodeString) && encodeString.contains("type") && encodeString.contains(
                    "id")) {
                // For decoded text "type=1&id=42", type runs from just after "type=" to one
                // character before "id=", which gives "1", and sid is everything after "id=",
                // which gives "42".
                String type = encodeString.substring(encodeString.indexOf("type=") + "type=".length(), encodeString
                        .indexOf("id=") - 1);
                String sid = encodeString.substring(encodeString.indexOf("id=") + "id=".length(), encodeString.length());
                if (!TextUtils.isEmpty(sid)) {
                    // Type 0 opens a person: your own profile if sid is the current user's id,
                    // otherwise the contact info screen, with an isBlack flag when sid is
                    // blacklisted.
                    if (type.equals(String.valueOf(0))) {
                        if (sid.equals(String.valueOf(Account2.getUserId()))) {
                            myIntent.setClass(this, UserInfoActivity.class);
                        } else if (NetworkUtil.isBlacklisted(getApplicationContext(), sid)) {
                            myIntent.setClass(this, ContactNewInfoActivity.class);
                            myIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", sid);
                            myIntent.putExtra("isBlack", true);
                        } else if (NetworkUtil.isFriend(this, sid)) {
                            myIntent.setClass(this, ContactNewInfoActivity.class);
                            myIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", sid);
                        } else {
                            myIntent.setClass(this, ContactNewInfoActivity.class);
                            myIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", sid);
                        }
                    } else if (type.equals(String.valueOf(1))) {
                        myIntent.setClass(this, PGroupInfoActivity.class);
                        myIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", sid);
                    } else if (type.equals(String.valueOf(2))) {
                        myIntent.setClass(this, PublicPlatformContactInfoActivity.class);
                        myIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", sid);
                    }
                    // The caller's intent is reused, so its extras travel along to the chosen
                    // screen.
                    startActivity(myIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on the cached-login path, and the null check makes sure
        // unregistering happens only when it was registered.
        if (mUri != null) mUri = null;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (intent != null) intent = null;
        if (DebugLog.enabled) DebugLog.print("JumpActivity-->onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) DebugLog.print("JumpActivity-->onResume");
    }
}
