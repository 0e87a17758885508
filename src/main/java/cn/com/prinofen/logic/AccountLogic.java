package cn.com.prinofen.logic;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.account.Reg2RspCredential;
import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V502RspArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusReqArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusRspArgs;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountReqponse;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountResponse;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusReqArgs;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusRspArgs;
import cn.com.prinofen.protocol.http.CheckVersionUpdateInfo;
import cn.com.prinofen.protocol.http.GetNavInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login and logout of the account. LoginActivity first sends ACTION_GET_NAV_INFO with the user
 * name: the logic asks the navigation server for the account's configuration, keeps it for
 * ConfigReader and answers with the status code and the user id (EXTRA_USERID, -1 when the server
 * names none); SettingActivity's ACTION_CHECK_VERSION_UPDATE asks the same server for the newest
 * client. Then LoginActivity sends ACTION_LOGIN with the user name,
 * password, login type and user id; the logic sends the registration request (Reg2) over the
 * service's socket and broadcasts ACTION_LOGIN back with the status code (200 on success) and,
 * on success, the user id, login name, encrypted password, epid and credential that Account2
 * keeps. The login status is 1 (offline), 2 (logging in) or 4 (online).
 * <p>
 * ACTION_APP_RESUME logs the stored account in again when the program comes back to the
 * foreground offline, and answers with the login's status code (200 when nothing was needed);
 * ACTION_EXIT marks the account offline and answers 200. ACTION_GET_VERIFYCODE fetches a picture
 * code from the navigation's "get-pic-code-url" and answers with its id and the picture as Base64
 * text ("responseCode", "id", "pic"). ACTION_SET_DIFF_MACHINE_LOGIN_STATUS (20223),
 * ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS (20222) and ACTION_UPGRADE_ACCOUNT (20218) answer with
 * the server's status code, EXTRA_IS_SERVER_CODE telling it from a local one (-100 no answer,
 * -101 offline, -102 not sent). ACTION_LOGIN_FOR_TEST logs the stored account in again and
 * answers with the counts of successes and failures since its first round.
 */
public class AccountLogic extends BaseLogic {

    private static final String TAG = "AccountLogic";

    public static final String ACTION_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN";
    public static final String ACTION_LOGIN_FOR_CACHE = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE";
    public static final String ACTION_LOGOUT = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT";
    public static final String ACTION_CANCEL_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN";
    public static final String ACTION_REGISTRATION = "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION";
    public static final String ACTION_LOGIN_STATUS = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS";
    public static final String ACTION_GET_NAV_INFO = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO";
    public static final String ACTION_CHECK_VERSION_UPDATE = "cn.com.prinofen.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE";
    public static final String ACTION_APP_RESUME = "cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME";
    public static final String ACTION_EXIT = "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT";
    public static final String ACTION_GET_VERIFYCODE = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_VERIFYCODE";
    public static final String ACTION_SET_DIFF_MACHINE_LOGIN_STATUS = "cn.com.prinofen.logic.AccountLogic.ACTION_SET_DIFF_MACHINE_LOGIN_STATUS";
    public static final String ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS = "cn.com.prinofen.logic.AccountLogic.ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS";
    public static final String ACTION_UPGRADE_ACCOUNT = "cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE_ACCOUNT";
    public static final String ACTION_LOGIN_FOR_TEST = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_TEST";
    /** The newest client version that the version check found. */
    public static final String EXTRA_VERSION_INFO = "cn.com.prinofen.logic.AccountLogic.EXTRA_VERSION_INFO";

    /** The navigation server's address on this machine; the system property "nav.url" names another one. */
    private static final String NAV_URL = "http://127.0.0.1:8080/nav/getsystemconfig.aspx";

    private static String navUrl() {
        return System.getProperty("nav.url", NAV_URL);
    }

    public static final String EXTRA_USERID = "cn.com.prinofen.logic.AccountLogic.EXTRA_USERID";
    public static final String EXTRA_USER_NAME = "cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME";
    public static final String EXTRA_USER_PASSWORD = "cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD";
    public static final String EXTRA_USER_LOGIN_TYPE = "cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE";
    public static final String EXTRA_LOGIN_STATUS = "cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS";
    public static final String EXTRA_STATUS_CODE = EXTRA_STATUE_CODE;
    public static final String EXTRA_SSO_RESULT = "cn.com.prinofen.logic.AccountLogic.EXTRA_SSO_RESULT";
    public static final String EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN = "cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN";
    public static final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER";
    public static final String EXTRA_INT_STATUS = "cn.com.prinofen.logic.AccountLogic.EXTRA_INT_STATUS";
    public static final String EXTRA_USER_ID = "cn.com.prinofen.logic.AccountLogic.EXTRA_USER_ID";
    public static final String EXTRA_STRING_SMS_CODE = "cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_SMS_CODE";
    /** True when EXTRA_STATUE_CODE is the server's answer, false for a local code. */
    public static final String EXTRA_IS_SERVER_CODE = "cn.com.prinofen.logic.AccountLogic.EXTRA_IS_SERVER_CODE";
    /** Boolean extra of the SIM check for the login by upstream SMS. */
    public static final String SMS_UP_LOGIN_CHECK_SIM_SUCCEED = "cn.com.prinofen.logic.AccountLogic.SMS_UP_LOGIN_CHECK_SIM_SUCCEED";

    /** The extras under which Account2 reads a successful login. */
    private static final String ACCOUNT_USER_ID = "cn.com.prinofen.Account.EXTRA_USER_ID";
    private static final String ACCOUNT_LOGIN_NAME = "cn.com.prinofen.Account.EXTRA_LOGIN_NAME";
    private static final String ACCOUNT_ENCRYPTED_PASSWORD = "cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD";
    private static final String ACCOUNT_EPID = "cn.com.prinofen.Account.EXTRA_EPID";
    private static final String ACCOUNT_CREDENTIAL = "cn.com.prinofen.Account.EXTRA_CREDENTIAL";

    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_LOGGING_IN = 2;
    public static final int STATUS_ONLINE = 3;

    /** Status codes of a login that did not reach the server: no network, no answer, not reached. */
    private static final int CODE_NO_NETWORK = -101;
    private static final int CODE_TIMEOUT = -100;
    private static final int CODE_NOT_REACHED = -102;

    /** Whether a login by upstream SMS is still waited for. */
    public static boolean LOGIN_SMS_UP_CANCEL;
    /** The id of the current login, sent with the requests that name it. */
    public static String LOGIN_ID = "";
    /** 1 while the network is down. */
    public static int NETWORK_UNABLE;

    private static volatile int loginStatus = STATUS_OFFLINE;
    private static volatile boolean reconnection;
    /** The rounds of ACTION_LOGIN_FOR_TEST since its first one. */
    private static int testLoginSuccesses, testLoginFailures;

    private static final Pattern PICTURE_ID = Pattern.compile("<pic-certificate[^>]*\\sid=\"([^\"]*)\"");
    private static final Pattern PICTURE = Pattern.compile("<pic-certificate[^>]*\\spic=\"([^\"]*)\"");

    private final PrinofenService mService;

    public AccountLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_LOGIN);
        actions.add(ACTION_LOGIN_FOR_CACHE);
        actions.add(ACTION_LOGOUT);
        actions.add(ACTION_CANCEL_LOGIN);
        actions.add(ACTION_GET_NAV_INFO);
        actions.add(ACTION_CHECK_VERSION_UPDATE);
        actions.add(ACTION_APP_RESUME);
        actions.add(ACTION_EXIT);
        actions.add(ACTION_GET_VERIFYCODE);
        actions.add(ACTION_SET_DIFF_MACHINE_LOGIN_STATUS);
        actions.add(ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS);
        actions.add(ACTION_UPGRADE_ACCOUNT);
        actions.add(ACTION_LOGIN_FOR_TEST);
        mService.registerAction(this, actions);
    }

    public static void changeLoginStatus(int status) {
        PrinofenLog.debug(TAG, "changeLoginStatus " + loginStatus + " -> " + status);
        loginStatus = status;
    }

    public static int loadCurrentLoginStatus() {
        return loginStatus;
    }

    public static boolean accountIsOnLine() {
        return loginStatus == STATUS_ONLINE;
    }

    public static boolean accountIsOffLine() {
        return loginStatus == STATUS_OFFLINE;
    }

    /** Set when the next login replaces a lost connection rather than a new start. */
    public static void setIsReconnection(boolean isReconnection) {
        reconnection = isReconnection;
    }

    @Override
    public void onHandleAction(Intent intent) {
        String action = intent.getAction();
        if (ACTION_LOGIN.equals(action) || ACTION_LOGIN_FOR_CACHE.equals(action)) {
            login(intent);
        } else if (ACTION_GET_NAV_INFO.equals(action)) {
            getNavInfo(intent);
        } else if (ACTION_CHECK_VERSION_UPDATE.equals(action)) {
            checkVersionUpdate(intent);
        } else if (ACTION_LOGOUT.equals(action) || ACTION_CANCEL_LOGIN.equals(action) || ACTION_EXIT.equals(action)) {
            changeLoginStatus(STATUS_OFFLINE);
            mService.sendBroadcast(new Intent(action).putExtra(EXTRA_STATUE_CODE, 200));
        } else if (ACTION_APP_RESUME.equals(action) || ACTION_LOGIN_FOR_TEST.equals(action)) {
            loginAgain(intent);
        } else if (ACTION_GET_VERIFYCODE.equals(action)) {
            getVerifyCode(intent);
        } else if (ACTION_SET_DIFF_MACHINE_LOGIN_STATUS.equals(action)) {
            SetDiffMachineLoginStatusReqArgs args = new SetDiffMachineLoginStatusReqArgs();
            args.setMobileNo(intent.getLongExtra(EXTRA_MOBILE_NUMBER, 0));
            args.setStatus(intent.getIntExtra(EXTRA_INT_STATUS, 0));
            mService.sendRequest(new SocketRequest<SetDiffMachineLoginStatusReqArgs, SetDiffMachineLoginStatusRspArgs>(args,
                    new NetworkManager2.SocketResponseListener<SetDiffMachineLoginStatusRspArgs>() {
                        @Override
                        public void onSocketResponse(boolean success, SetDiffMachineLoginStatusRspArgs rsp, int statusCode) {
                            answer(intent, success && rsp != null, success && rsp != null ? rsp.getStatusCode() : statusCode);
                        }
                    }));
        } else if (ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS.equals(action)) {
            VerifyDiffMachineCloseStatusReqArgs args = new VerifyDiffMachineCloseStatusReqArgs();
            args.setUserId(intent.getIntExtra(EXTRA_USER_ID, -1));
            args.setSmsCode(intent.getStringExtra(EXTRA_STRING_SMS_CODE));
            mService.sendRequest(new SocketRequest<VerifyDiffMachineCloseStatusReqArgs, VerifyDiffMachineCloseStatusRspArgs>(args,
                    new NetworkManager2.SocketResponseListener<VerifyDiffMachineCloseStatusRspArgs>() {
                        @Override
                        public void onSocketResponse(boolean success, VerifyDiffMachineCloseStatusRspArgs rsp, int statusCode) {
                            answer(intent, success && rsp != null, success && rsp != null ? rsp.getStatusCode() : statusCode);
                        }
                    }));
        } else if (ACTION_UPGRADE_ACCOUNT.equals(action)) {
            mService.sendRequest(new SocketRequest<UpgradeUMCAccountReqponse, UpgradeUMCAccountResponse>(new UpgradeUMCAccountReqponse(),
                    new NetworkManager2.SocketResponseListener<UpgradeUMCAccountResponse>() {
                        @Override
                        public void onSocketResponse(boolean success, UpgradeUMCAccountResponse rsp, int statusCode) {
                            if (success && rsp != null && rsp.getStatusCode() == 200) {
                                PrinofenConfig.GlobalShareStore.putInt("IS_UMC_USER", 1);
                            }
                            answer(intent, success && rsp != null, success && rsp != null ? rsp.getStatusCode() : statusCode);
                        }
                    }));
        }
    }

    /** Answers the intent with a status code of the server's, or a local one when none came. */
    private void answer(Intent intent, boolean fromServer, int code) {
        intent.putExtra(EXTRA_IS_SERVER_CODE, fromServer);
        intent.putExtra(EXTRA_STATUE_CODE, fromServer ? code : (code == -1 ? CODE_TIMEOUT : code));
        intent.setComponent(null);
        mService.sendBroadcast(intent);
    }

    /**
     * Logs the stored account in again, for ACTION_LOGIN_FOR_TEST always and for
     * ACTION_APP_RESUME only when it is offline and may log in from its cache; the intent is
     * answered after the login's own broadcast.
     */
    private void loginAgain(Intent intent) {
        boolean test = ACTION_LOGIN_FOR_TEST.equals(intent.getAction());
        if (test && intent.getBooleanExtra("isFirstLogin", false)) {
            testLoginSuccesses = 0;
            testLoginFailures = 0;
        }
        if (!test && (loginStatus != STATUS_OFFLINE || TextUtils.isEmpty(Account2.getLoginName())
                || TextUtils.isEmpty(Account2.getEncryptedPassword())
                || !PrinofenConfig.UserShareStore.getBoolean("USER_CAN_LOGIN_FOR_CACHE", false))) {
            finishLoginAgain(intent, 200);
            return;
        }
        Intent login = new Intent(ACTION_LOGIN_FOR_CACHE);
        login.putExtra(EXTRA_USER_NAME, Account2.getLoginName());
        login.putExtra(EXTRA_USER_PASSWORD, Account2.getEncryptedPassword());
        login.putExtra(EXTRA_USERID, Account2.getUserId());
        login(login, intent);
    }

    private void finishLoginAgain(Intent intent, int code) {
        if (ACTION_LOGIN_FOR_TEST.equals(intent.getAction())) {
            if (code == 200) {
                testLoginSuccesses++;
            } else {
                testLoginFailures++;
            }
            intent.putExtra("loginSuccessCount", String.valueOf(testLoginSuccesses));
            intent.putExtra("loginFailureCount", String.valueOf(testLoginFailures));
        }
        intent.putExtra(EXTRA_STATUE_CODE, code);
        intent.setComponent(null);
        mService.sendBroadcast(intent);
    }

    /**
     * Asks the navigation's picture address for a new code of the intent's algorithm; the
     * answer's &lt;pic-certificate id pic/&gt; gives the code's id and its picture in Base64.
     */
    private void getVerifyCode(Intent intent) {
        String url = ConfigReader.getString(mService, "get-pic-code-url", null);
        String algorithm = intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM");
        HttpResponse2 response = url == null || !NetworkUtil.isNetworkAvailable(mService) ? null
                : mService.executeHttpRequest(new HttpRequest2(url + "?algorithm=" + algorithm, HttpRequest2.GET_METHOD));
        String body = response != null && response.getStatusCode() == 200 && response.getBody() != null
                ? new String(response.getBody()) : "";
        Matcher id = PICTURE_ID.matcher(body);
        Matcher picture = PICTURE.matcher(body);
        boolean found = id.find() && picture.find();
        intent.putExtra("responseCode", found);
        if (found) {
            intent.putExtra("id", id.group(1));
            intent.putExtra("pic", picture.group(1));
        }
        intent.setComponent(null);
        mService.sendBroadcast(intent);
    }

    /**
     * Logs in again with the stored account after a lost connection; nothing happens without a
     * stored login name and password, or while a login is running.
     */
    public void tryLogin() {
        String name = Account2.getLoginName();
        String password = Account2.getEncryptedPassword();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || loginStatus == STATUS_LOGGING_IN) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN_FOR_CACHE);
        intent.putExtra(EXTRA_USER_NAME, name);
        intent.putExtra(EXTRA_USER_PASSWORD, password);
        intent.putExtra(EXTRA_USERID, Account2.getUserId());
        login(intent);
    }

    /**
     * A network that comes back starts a reconnection of the stored account; a lost network
     * marks the account offline.
     */
    public void onNetworkChanged(boolean connected, int networkType) {
        NETWORK_UNABLE = connected ? 0 : 1;
        if (!connected) {
            changeLoginStatus(STATUS_OFFLINE);
        } else if (loginStatus == STATUS_OFFLINE && reconnection) {
            tryLogin();
        }
    }

    /**
     * Sends the navigation request with the node versions kept for the account ("-1" for none),
     * stores the answer with ConfigReader.saveOrUpdateNav, points the service's socket at the
     * answer's "smartphone-adapter-v5", and broadcasts the intent back with the HTTP status code
     * (-101 without a network, -102 when the server is not reached), the user id and the
     * error-code of the answer's results.
     */
    private void getNavInfo(Intent intent) {
        String name = intent.getStringExtra(EXTRA_USER_NAME);
        int code = CODE_NO_NETWORK;
        int userId = -1;
        if (NetworkUtil.isNetworkAvailable(mService)) {
            HttpResponse2 response = mService.executeHttpRequest(GetNavInfo.wrapper(navUrl(), name,
                    NetworkUtil.getClientVersion(mService), navVersion(name, "servers"),
                    navVersion(name, "service-no"), navVersion(name, "parameters"),
                    navVersion(name, "mobile-no"), navVersion(name, "ims"),
                    NetworkManager2.getNetworkType2(mService)));
            code = response == null || response.getStatusCode() == 0 ? CODE_NOT_REACHED : response.getStatusCode();
            GetNavInfo.Result result = code == 200 ? GetNavInfo.parse(response.getBody()) : null;
            if (result != null) {
                userId = result.getUsreId();
                ConfigReader.saveOrUpdateNav(mService, name, result.getNodeAndVersions(), result.getNodeAndValues());
                if (result.getResults() != null) {
                    intent.putExtra("error-code", result.getResults().get("error-code"));
                }
                mService.setLoginCredentials(userId,
                        ConfigReader.getAccountNavValue(mService, name, "smartphone-adapter-v5", null));
            }
        }
        intent.putExtra(EXTRA_STATUE_CODE, code);
        intent.putExtra(EXTRA_USERID, userId);
        intent.putExtra(ACCOUNT_USER_ID, userId);
        intent.putExtra(ACCOUNT_LOGIN_NAME, name);
        intent.setComponent(null);
        mService.sendBroadcast(intent);
    }

    /**
     * Answers with the newest version, the compatible one, the install address and the
     * description that the navigation server gives for this client; without an answer the intent
     * goes back without them.
     */
    private void checkVersionUpdate(Intent intent) {
        HttpResponse2 response = NetworkUtil.isNetworkAvailable(mService) ? mService.executeHttpRequest(
                CheckVersionUpdateInfo.wrapper(navUrl(), Account2.getLoginName(),
                        NetworkUtil.getClientVersion(mService))) : null;
        if (response != null && response.getStatusCode() == 200) {
            GetNavInfo.UpdateVersion update = CheckVersionUpdateInfo.parse(response.getBody());
            intent.putExtra(EXTRA_VERSION_INFO, update.highest);
            intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST", update.highest);
            intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE", update.compatible);
            intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL", update.installUri);
            intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION", update.desc);
        }
        intent.setComponent(null);
        mService.sendBroadcast(intent);
    }

    private String navVersion(String name, String node) {
        return VersionQuery.getAccountNodeVersion(mService, name, node, "-1");
    }

    private void login(Intent intent) {
        login(intent, null);
    }

    /** Logs in; then, when given, answers the intent that asked for this login. */
    private void login(final Intent intent, final Intent then) {
        final String name = intent.getStringExtra(EXTRA_USER_NAME);
        final String password = intent.getStringExtra(EXTRA_USER_PASSWORD);
        final int userId = intent.getIntExtra(EXTRA_USERID, -1);
        if (!NetworkUtil.isNetworkAvailable(mService)) {
            finishLogin(intent, CODE_NO_NETWORK, null, name, password, userId, then);
            return;
        }
        long mobile;
        try {
            mobile = Long.parseLong(name == null ? "" : name.trim());
        } catch (NumberFormatException e) {
            mobile = 0;
        }
        changeLoginStatus(STATUS_LOGGING_IN);
        Reg2V502ReqArgs args = new Reg2V502ReqArgs();
        args.setMobile(mobile);
        args.setResponse(password);
        args.setPlatform("ANDROID");
        args.setVersion(NetworkUtil.getClientVersion(mService));
        args.setMachineCode(NetworkUtil.getDeviceId(mService));
        args.setOem(ClientInfo.oem);
        args.setLoginId(LOGIN_ID);
        args.setCacheLoginType(ACTION_LOGIN_FOR_CACHE.equals(intent.getAction()) ? 1 : 0);
        // the login type (1: the password is the code that an SMS-password request had sent, which
        // the server finds by that request's ka)
        args.setRegType(intent.getIntExtra(EXTRA_USER_LOGIN_TYPE, 0));
        String ka = intent.getStringExtra(SmsPasswordLogic.EXTRA_SMS_LOGIN_KA);
        if (ka != null) {
            CertificationReqArgs certification = new CertificationReqArgs();
            certification.setChid(ka);
            args.setCertification(certification);
        }
        mService.sendRequest(new SocketRequest<Reg2V502ReqArgs, Reg2V502RspArgs>(args,
                new NetworkManager2.SocketResponseListener<Reg2V502RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, Reg2V502RspArgs rsp, int statusCode) {
                        int code = success && rsp != null ? rsp.getStatusCode() : (statusCode == -1 ? CODE_TIMEOUT : statusCode);
                        finishLogin(intent, code, success ? rsp : null, name, password, userId, then);
                    }
                }));
    }

    private void finishLogin(Intent intent, int code, Reg2V502RspArgs rsp, String name, String password, int userId, Intent then) {
        reconnection = false;
        changeLoginStatus(code == 200 ? STATUS_ONLINE : STATUS_OFFLINE);
        // the screens' status bar reads 3 as signed in and 1 as failed (BaseActivity)
        mService.sendStickyBroadcast(new Intent(ACTION_LOGIN_STATUS).putExtra(EXTRA_LOGIN_STATUS, code == 200 ? 3 : 1));
        intent.putExtra(EXTRA_STATUE_CODE, code);
        if (code == 200 && rsp != null) {
            intent.putExtra(ACCOUNT_USER_ID, userId);
            intent.putExtra(ACCOUNT_LOGIN_NAME, name);
            intent.putExtra(ACCOUNT_ENCRYPTED_PASSWORD, password);
            intent.putExtra(ACCOUNT_EPID, rsp.getEpid());
            intent.putExtra(ACCOUNT_CREDENTIAL, rsp.getCredentialKernel());
            PrinofenConfig.UserShareStore.putBoolean("USER_CAN_LOGIN_FOR_CACHE", true);
            // the conversation list offers the upgrade to accounts that are not unified yet, and
            // the account protection screen shows the server's state
            PrinofenConfig.GlobalShareStore.putInt("IS_UMC_USER", rsp.getIsUMCUser());
            PrinofenConfig.UserShareStore.putInt("diff_machine_login_status", rsp.getDiffMachineLoginStatus());
            // the cloud's credential, which CaiyunLogic asks its token with (XmlUtil names its domain)
            if (rsp.getCredentials() != null) {
                for (Reg2RspCredential credential : rsp.getCredentials()) {
                    if ("cloud.im.example".equals(credential.getDomain())) {
                        PrinofenConfig.UserShareStore.putString("CAIYUN_CREDENTIAL", credential.getCredential());
                    }
                }
            }
        }
        intent.setComponent(null);
        mService.sendBroadcast(intent);
        if (then != null) {
            finishLoginAgain(then, code);
        }
    }
}
