/*
 * Runs the authorization step between a game app and the host account, using a game id, the game's
 * package name, an authorized flag and an optional data value from the launching intent. If the
 * flag is "yes", verifyGame sends a start-game broadcast to that package at once. Otherwise it
 * registers a receiver and sends a verify request with the game id and the MD5 of the package's
 * first signing certificate. On a 200 reply, initWebView POSTs an authorization form into a
 * WebView. The WebViewClient watches for the redirect URI and turns its code parameter into a
 * start-game broadcast, or flag=cancel into a cancel broadcast; back presses also send the cancel
 * broadcast.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.test.LogWriter;

import com.obvalin.util.StringUtils2;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

/**
 * 飞信游戏平台授权界面
 */
public class GameOauthActivity extends BaseActivity {

    /**
     * Registered by initAction and unregistered in onDestroy. Each new registration first removes
     * the previous receiver.
     */
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    private ProgressBar mViewProgress;
    /**
     * All four come from the launching intent's extras in onCreate and stay null when an extra is
     * absent.
     */
    private String appid, appkey, authorized, data1;

    public static final String GAME_APP_ID = "";

    private final String fTag = "GameOauthActivity";

    /**
     * Endpoint that initWebView POSTs the authorization form to.
     */
    public static final String GAME_SINGLE_SIGN_URL = "https://203.0.113.48/oms-oauth2/auth/oauth2/authz";

    /**
     * Sent as redirect_uri in the form. Pages that load it are caught by isRedirectUrl and
     * stopped, so they never render.
     */
    private final String redirectUrl = "http://www.baidu.com";

    /**
     * Created in onCreate before the first verifyGame and shown when a verify request is sent. The
     * receiver dismisses it when the reply arrives.
     */
    private ProgressDialogF mProgressDialogF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.debugEnabled) {
            DebugLog.log("GameOauthActivity-->onCreate");
        }
        /**
         * 检查是否有网络
         */
        if (!NetworkUtil.isNetworkAvailable(GameOauthActivity.this)) {

            /**
             * 发送广播通知游戏，关联失败，无网络
             */
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.action.NO_NETWORK_OAUTH");
            sendBroadcast(intent);
            PrinofenLog.log(fTag, "请求授权，没有网络");
            Toast.makeText(GameOauthActivity.this, R.string.common_call_network_error, Toast.LENGTH_SHORT).show();
            // Without a network the activity finishes before any layout is set, so the views and
            // dialog used later are never created on this path.
            finish();
        } else {

            setContentView(R.layout.activity_game_authorize);
            setTitle(R.string.activity_game_authrize);
            // mTitleViewRight comes from the base class. Its width is set to wrap its content
            // before the retry view is placed in the title bar.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTitleViewRight.getLayoutParams();
            params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // handle retry
            View handleView = getLayoutInflater().inflate(R.layout.game_oauth_refresh_button, null);
            final View retryBtn = handleView.findViewById(R.id.game_oauth_refresh_btn);
            retryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry reruns the whole check, so each press re-registers the receiver
                    // through initAction and sends the verify request again.
                    verifyGame();
                }
            });
            requestWindowTitle(false, handleView);
            /**
             * 进入界面，先获取包名，起id
             */
            appid = getIntent().getStringExtra("AppInfo");
            // appkey holds the game's package name. It is the target of setPackage for start-game
            // broadcasts and the package whose signature is hashed.
            appkey = getIntent().getStringExtra("PakageName");
            authorized = getIntent().getStringExtra("Authorized");
            data1 = getIntent().getStringExtra("data1");

            PrinofenLog.log(fTag, "-----appid-----" + appid);
            PrinofenLog.log(fTag, "-----appkey----" + appkey);
            PrinofenLog.log(fTag, "-----authorized------" + authorized);
            PrinofenLog.log(fTag, "-----data1------" + data1);
            mProgressDialogF = new ProgressDialogF(GameOauthActivity.this);
            mProgressDialogF.setMessage("处理中,请稍候...");
            verifyGame();
        }
    }

    private void verifyGame() {
        if (!NetworkUtil.isNetworkAvailable(GameOauthActivity.this)) {
            /**
             * 发送广播通知游戏，关联失败，无网络
             */
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.action.NO_NETWORK_OAUTH");
            sendBroadcast(intent);
            Toast.makeText(GameOauthActivity.this, R.string.common_call_network_error, Toast.LENGTH_SHORT).show();
        } else {
            // Both the id and the package name must be non-empty. Otherwise the activity closes
            // with a toast and no broadcast.
            if (!StringUtils2.isEmpty(appid) && !StringUtils2.isEmpty(appkey)) {
                // Only the exact string "yes" skips authorization. That broadcast carries the
                // stored user id as a string ("0" when none is stored) and has no Code extra.
                if (!StringUtils2.isEmpty(authorized) && authorized.equals("yes")) {
                    //已经关联过飞信，就直接登录游戏了
                    Intent intent = new Intent();
                    intent.setAction("cn.com.prinofen.action.START_GAME");
                    intent.setPackage(appkey);
                    intent.putExtra("fPrinofenID", PrinofenConfig.UserShareStore.getInt("USER_ID", 0) + "");
                    intent.putExtra("Authorized", "yes");
                    sendBroadcast(intent);
                    finish();
                } else {
                    //否，需要关联授权了
                    initAction();
                    // The receiver is registered before the request goes out, so a fast reply is
                    // not missed.
                    mProgressDialogF.show();
                    Intent intent = new Intent();
                    intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", appid);
                    // An empty signature string is sent when the package cannot be read, because
                    // getSingInfo catches the error.
                    intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_SIGNATURE", getSingInfo(appkey));
                    PrinofenLog.log(fTag, "游戏id=" + appid);
                    PrinofenLog.log(fTag, "游戏签名=" + getSingInfo(appkey));
                    LogWriter.logGame("游戏id=" + appid);
                    LogWriter.logGame("游戏签名=" + getSingInfo(appkey));
                    intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VERIFY");
                    sendAction(intent);
                }
            } else {
                Toast.makeText(GameOauthActivity.this, "id和包名不能为空", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 初始化相关action
     */
    private void initAction() {

        // 重新验证时先注销旧的广播接收器
        if (mReceiver != null) {
            // Retry calls initAction again. Without this, the earlier receiver would stay
            // registered and both receivers would react to one reply.
            unregisterReceiver(mReceiver);
        }

        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VERIFY");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog is dismissed for every reply, whatever its status.
                if (mProgressDialogF != null && mProgressDialogF.isShowing()) {
                    mProgressDialogF.dismiss();
                }
                if (intent.getAction().equals("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VERIFY")) {
                    // A reply without the status extra reads as -1 and gets the generic failure
                    // toast, while 202 gets its own toast. Neither case finishes the activity, so
                    // the retry button stays usable.
                    int status = intent.getIntExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATUS", -1);
                    if (status == 200) {
                        PrinofenLog.log(fTag, "SC_OK进initWebView");
                        initWebView();
                    } else if (status == 202) {
                        Toast.makeText(GameOauthActivity.this, "应用非法", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GameOauthActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    /**
     * 获取MD5字符串
     */
    public String getMD5Str(byte[] val) {
        MessageDigest mesDig = null;
        try {
            mesDig = MessageDigest.getInstance("MD5");
            mesDig.reset();
            mesDig.update(val);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 provider ends the whole process here instead of returning.
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The MD5 digest is 16 bytes, hex-encoded below as 32 lowercase characters.
        byte[] md5Str = mesDig.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Str.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits. For example, byte 10
            // gives "a", padded to "0a", and byte -1 masks to 255 and gives "ff".
            if (Integer.toHexString(0xFF & md5Str[i]).length() == 1) {
                hexValue.append("0").append(Integer.toHexString(0xFF & md5Str[i]));
            } else {
                hexValue.append(Integer.toHexString(0xFF & md5Str[i]));
            }
        }
        return hexValue.toString();
    }

    private void cancelOauth() {
        //取消关联
        Intent intent = new Intent();
        // No package is set, so the broadcast reaches any receiver registered for this action.
        intent.setAction("cn.com.prinofen.action.CANCEL_OAUTH");
        sendBroadcast(intent);
        Toast.makeText(GameOauthActivity.this, "取消关联", Toast.LENGTH_LONG).show();
    }

    /**
     * 获取游戏签名
     *
     * @param str 包名
     * @return String 签名
     */
    public String getSingInfo(String str) {
        String string = "";

        try {
            // Only the first certificate is hashed. Any exception, such as the package not being
            // installed, leaves the result as the empty string.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(str, PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            string = getMD5Str(signature.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * 加载游戏关联页面
     */
    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置webview的cache模式为LOAD_NO_CACHE，保证webview不再加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mViewProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
        String postData;
        try {
            String encode_appid = URLEncoder.encode(appid, "UTF-8");
            //redirectUrl 游戏关联时重定向URI，当用户登录握手成功后重定向到这个URI上，游戏设置的作用是：当用户登录关联成功时，页面会重定向到该URI，
            // 并且会把从服务器回应过来的数据也带到这个URI上，游戏客户端截取这个URI，然后读取需要的信息，再关闭登录页面就行了
            String encode_rediturl = URLEncoder.encode(redirectUrl, "UTF-8");
            // The credential defaults to an empty string when none is stored. It is Base64-encoded
            // with NO_WRAP so no line break ends up inside the form value.
            String c = PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");

            //加data1
            if (!TextUtils.isEmpty(data1) && "201412".equals(data1)) {
                postData = "client_id=" + encode_appid + "&redirect_uri=" + encode_rediturl + "&credential-value="
                        + Base64.encodeToString(c.getBytes(), Base64.NO_WRAP) + "&response_type=code&state=324587713534"
                        + "&userid=" + PrinofenConfig.UserShareStore.getInt("USER_ID", 0) + "&data1=201412";
            } else {
                postData = "client_id=" + encode_appid + "&redirect_uri=" + encode_rediturl + "&credential-value="
                        + Base64.encodeToString(c.getBytes(), Base64.NO_WRAP) + "&response_type=code&state=324587713534"
                        + "&userid=" + PrinofenConfig.UserShareStore.getInt("USER_ID", 0);
            }

            PrinofenLog.log(fTag, "用户id=" + PrinofenConfig.UserShareStore.getInt("USER_ID", 0));
            // The form goes out as the UTF-8 byte body of a POST. The clients below are attached
            // even when building the form threw.
            webView.postUrl(GAME_SINGLE_SIGN_URL, EncodingUtils.getBytes(postData, "UTF-8"));
        } catch (Exception e) {
            PrinofenLog.log(fTag, "---------------initWebView Exception------------");
            Toast.makeText(GameOauthActivity.this, "关联页打开失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PrinofenLog.log(fTag, "--------进shouldOverrideUrlLoading------------url=" + url);
                // Returning true stops the WebView from navigating. onPageStarted is called by
                // hand so a redirect caught here is handled the same way as one seen at page
                // start.
                if (isRedirectUrl(url)) {
                    onPageStarted(view, url, null);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mViewProgress.setVisibility(View.VISIBLE);
                PrinofenLog.log(fTag, "--------进onPageStarted------------url=" + url);
                if (isRedirectUrl(url)) {
                    view.stopLoading();
                    PrinofenLog.log(fTag, "--------进onPageStarted contains redirectUrl------------");
                    // This is a plain substring test on the whole URL, and code is checked before
                    // flag. For example, "redirect?code=abc&state=1" broadcasts Code "abc" and
                    // finishes. "redirect?flag=cancel" cancels and finishes. Any other flag value
                    // leaves the activity open with loading stopped.
                    if (url.contains("code")) {
                        String code = getParaValue(url, "code");
                        PrinofenLog.log(fTag, "--------进onPageStarted contains------------code");
                        Intent intent = new Intent();
                        intent.setAction("cn.com.prinofen.action.START_GAME");
                        intent.setPackage(appkey);
                        int fPrinofenID = PrinofenConfig.UserShareStore.getInt("USER_ID", 0);
                        intent.putExtra("fPrinofenID", fPrinofenID + "");
                        intent.putExtra("Code", code);
                        sendBroadcast(intent);
                        PrinofenLog.log("BroadcastReceiverOpenApi", "发送广播cn.com.prinofen.action.START_GAME");
                        finish();
                    } else if (url.contains("flag")) {
                        PrinofenLog.log(fTag, "--------进onPageStarted contains------------flag");
                        String flag = getParaValue(url, "flag");
                        if (!StringUtils2.isEmpty(flag) && flag.equals("cancel")) {
                            //取消关联
                            cancelOauth();
                            finish();
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden for every finished page, including redirect loads that were stopped.
                mViewProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the base class, whose default handling cancels the load.
                super.onReceivedSslError(view, handler, error);  //处理HTTPS
            }

            @Override     //加载页面出错时提示并清空页面
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PrinofenLog.log(fTag, "---------------onReceivedError---------errorCode---" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                Toast.makeText(GameOauthActivity.this, "关联页打开失败", Toast.LENGTH_LONG).show();
                // Loading a javascript: URL replaces the page body with an empty string, which
                // blanks the error page.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar, which onPageStarted shows and
                // onPageFinished hides.
                mViewProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 获取url中某个参数的值
     *
     * @param url        地址
     * @param paraString 参数
     * @return 参数的值
     */
    private String getParaValue(String url, String paraString) {
        final String START_ = "?";
        final String SEPARATED = "&";
        final String EQUALS_SIGN = "=";

        // Returns the text after the first "=" of the first query pair whose name matches exactly,
        // or "" when there is no "?" or no match. For "r?code=abc&state=1" and "code", the pairs
        // are "code=abc" and "state=1", so "abc" is returned. For "r?xcode=1", the URL contains
        // "code" but the name differs, so "" is returned. Values are not URL-decoded.
        if (url.indexOf(START_) != -1 && url.indexOf(paraString) != -1) {
            String[] startUrls = url.substring(url.indexOf(START_) + 1).split(SEPARATED);
            for (String startUrl : startUrls) {
                int equalsIndex = startUrl.indexOf(EQUALS_SIGN);
                if (equalsIndex != -1 && startUrl.substring(0, equalsIndex).equals(paraString)) {
                    return startUrl.substring(equalsIndex + 1);
                }
            }
            return "";
        } else {
            return "";
        }

    }

    private boolean isRedirectUrl(String url) {
        // Matches the redirect URI exactly, or when it is followed by "/" or "?". A longer host
        // that only starts with the same text does not match.
        return url != null && (url.equals(redirectUrl) || url.startsWith(redirectUrl + "/")
                || url.startsWith(redirectUrl + "?"));
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Clearing the field keeps the same receiver from being unregistered a second time.
            mReceiver = null;
        }
        super.onDestroy();
        if (DebugLog.debugEnabled) {
            DebugLog.log("GameOauthActivity-->onDestroy");
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Back from the title bar sends the cancel broadcast before the base class handles it.
        cancelOauth();
        super.onTitleBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.log("GameOauthActivity-->onResume");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every back key-down sends the cancel broadcast, and the key is still passed to
                // the base class, which does its normal back handling.
                cancelOauth();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
