/*
 * Routes three registered actions to an SMS-code request, an order-status query and an uplink-SMS
 * login. Each handler takes the incoming Intent, adds result extras from an asynchronous reply and
 * broadcasts that same Intent back. Callers therefore listen for the action they sent. The
 * SMS-code path uses an AuthTokenManager callback when the service reports its remote store ready,
 * and a direct socket request otherwise. The one-key login path gets a session id from the server,
 * texts it with a newly generated client key, and keeps that key in the static clientKey field.
 */
package cn.com.prinofen.logic;

import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.protobuf.account.GetSessionIdV502ReqArgs;
import cn.com.prinofen.protobuf.account.GetSessionIdV502RspArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5ReqArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.util.AuthTokenManager;

import com.obvalin.common.KeyGenerator;
import com.obvalin.util.Guid;

import java.util.ArrayList;
import java.util.List;

/**
 * covers the sms password logic
 *
 */
public class SmsPasswordLogic extends BaseLogic {
    /** the action to get sms password */
    public static final String ACTION_GET_SMS_PASSWORD = "cn.com.prinofen.logic.SmsPasswordLogic.ACTION_GET_SMS_PASSWORD";
    /** the action to get order status */
    public static final String ACTION_ORDER_STATUS = "cn.com.prinofen.logic.SmsPasswordLogic.ACTION_ORDER_STATUS";
    protected static final String EXTRA_ERROR_MESSAGE = null;

    /**
     * The owning service dispatches registered actions to this class and performs the socket, HTTP
     * and broadcast sends.
     */
    private final PrinofenService mService;
    private final String fTag = "SmsPasswordLogic";

    public SmsPasswordLogic(PrinofenService service) {
        super(service);
        mService = service;

        // Only intents whose action is in this list reach onHandleAction, so a new action must be
        // added here as well as to the dispatch below.
        List<String> actionList = new ArrayList<String>();
        actionList.add(ACTION_GET_SMS_PASSWORD);
        actionList.add(ACTION_ORDER_STATUS);
        actionList.add(ACTION_ONEKEY_LOGIN);
        mService.registerAction(this, actionList);
    }

    @Override
    public void onHandleAction(Intent intent) {
        // An action that matches no branch is ignored, and nothing is broadcast for it.
        String action = intent.getAction();
        if (ACTION_GET_SMS_PASSWORD.equals(action)) {
            doGetSMSVerifyCode(intent);
        } else if (ACTION_ORDER_STATUS.equals(action)) {
            // The mobile number comes from the same extra the SMS-code path uses and goes into the
            // query string unchanged.
            doGetOrderStatus(intent, intent
                    .getStringExtra(EXTRA_MOBILE_NUMBER));
        } else if (ACTION_ONEKEY_LOGIN.equals(action)) {
            getSessionIdAndKa(intent);
        }
    }

    private void doGetSMSVerifyCode(final Intent intent) {
        if (mService.isRemoteStoreReady()) {
            // Long.valueOf throws NumberFormatException when the extra is absent or not numeric,
            // and parsing drops leading zeros, so "0138" is later sent as "138".
            long mobileNo = Long.valueOf(intent.getStringExtra(EXTRA_MOBILE_NUMBER));
            final String guid = KeyGenerator.getInstance().generateKey();
            AuthTokenManager manager = AuthTokenManager.getInstance(mService);
            manager.setBackstageLoginLock(null);
            // Both outcomes rebroadcast the caller's intent: success adds status code 285 and the
            // locally generated key as EXTRA_SMS_LOGIN_KA, and failure adds the error code under
            // AccountLogic.EXTRA_SSO_RESULT.
            manager.setTokenCallback(new AuthTokenManager.LoginTokenCallback(0) {

                @Override
                public void onTokenTakenSuccess(String bossToken) {
                    super.onTokenTakenSuccess(bossToken);
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 285);
                    intent.putExtra(EXTRA_SMS_LOGIN_KA, guid);
                    mService.sendBroadcast(intent);
                }

                @Override
                public void onTokenTakenFail(int error, String description) {
                    super.onTokenTakenFail(error, description);
                    intent.putExtra(AccountLogic.EXTRA_SSO_RESULT, error);
                    mService.sendBroadcast(intent);
                }
            });
            // The parsed number is turned back into a string here, so "13800000000" becomes
            // 13800000000L and is passed on as "13800000000".
            manager.requestSmsCode(String.valueOf(mobileNo));
        } else {
            long mobileNo = Long.valueOf(intent.getStringExtra(EXTRA_MOBILE_NUMBER));
            GetSmsCodeV5ReqArgs reqArgs = new GetSmsCodeV5ReqArgs();
            reqArgs.setMobileno(mobileNo);
            // This guid is sent as the request's ka and stored under EXTRA_REG_GUID before
            // sending. It is echoed again as EXTRA_SMS_LOGIN_KA on a server reply, so the receiver
            // then sees it under both keys.
            final String guid = Guid.randomGuid().toStr();
            intent.putExtra(EXTRA_REG_GUID, guid);
            reqArgs.setLoginId(AccountLogic.LOGIN_ID);
            reqArgs.setKa(guid);

            CertificationReqArgs certification = new CertificationReqArgs();
            String securityAlgorithm = intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM");
            String algorithm = TextUtils.isEmpty(securityAlgorithm) ? CertificationReqArgs.DEFAULT_SECURITY_ALGORITHM : securityAlgorithm;

            String securityType = intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE");
            String type = TextUtils.isEmpty(securityType) ? CertificationReqArgs.DEFAULT_SECURITY_TYPE : securityType;
            certification.setAlgorithm(algorithm);
            certification.setType(type);
            certification.setChid(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYID"));
            certification.setResponse(intent.getStringExtra("EXTRA_LOGIN_ARGS_SECURITYCODE"));

            reqArgs.setCertification(certification);
            reqArgs.setCertification(null);
            // The listener runs once the socket exchange finishes, and it is the only place this
            // branch broadcasts.
            SocketRequest request = new SocketRequest<>(reqArgs,
                    new NetworkManager2.SocketResponseListener<GetSmsCodeV5RspArgs>() {

                        @Override
                        public void onSocketResponse(boolean isServerResponse, GetSmsCodeV5RspArgs rsp, int nativeStatusCode) {


                            // Status and key extras are added only for a real server reply with a
                            // body, so a broadcast without EXTRA_STATUE_CODE marks a failed or
                            // local-only response.
                            if (isServerResponse && rsp != null) {


                                int statusCode = rsp.getStatusCode();
                                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, statusCode);
                                intent.putExtra(EXTRA_SMS_LOGIN_KA, guid);
                                // After a server reply, the security extras are overwritten with
                                // the default algorithm and type, whatever the caller supplied.
                                intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM",
                                        CertificationReqArgs.DEFAULT_SECURITY_ALGORITHM);
                                intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE",
                                        CertificationReqArgs.DEFAULT_SECURITY_TYPE);
                            }

                            mService.sendBroadcast(intent);
                        }
                    });
            mService.sendRequest(request);
        }
    }

    private void doGetOrderStatus(final Intent intent, final String mobileNo) {

        // The base address comes from configuration keyed by the current login name, and the query
        // is appended to it. For example, base B and number "13800000000" give
        // "B?SvcCode=Imps&MobileNo=13800000000".
        String address = ConfigReader.getConfigValue(mService, Account2.getLoginName(),
                "get-svc-order-status", null);
        StringBuffer sb = new StringBuffer();
        sb.append(address).append("?SvcCode=Imps").append("&MobileNo=")
                .append(mobileNo);

        HttpRequest2 request = new HttpRequest2(sb.toString(), HttpRequest2.GET_METHOD,
                new NetworkManager2.HttpResponseListener() {

                    @Override
                    public void onHttpResponse(HttpResponse2 response) {

                        // The HTTP status goes under the same status extra the SMS-code replies
                        // use, and a body, when present, is decoded with the platform default
                        // charset.
                        intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, response.getStatusCode());
                        if (response.getBody() != null) {
                            intent.putExtra(EXTRA_ERROR_MESSAGE, new String(response.getBody()));
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        request.addHeader("Content-Type", "text/plain");
        mService.sendHttpRequest(request);
    }

    /** the action to get sessionId and ka */
    public static final String ACTION_ONEKEY_LOGIN = "cn.com.fetionlauncher.logic.SmsPasswordLogic.ACTION_ONEKEY_LOGIN";
    public static final String EXTRA_SMS_LOGIN_KA = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA";
    /** extra to indicate the reg guid */
    public static final String EXTRA_REG_GUID = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_REG_GUID";
    /** extra to indicate the mobile number */
    public static final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_MOBILE_NUMBER";
    public static final String EXTRA_SMS_LOGIN_KB = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KB";
    public static final String EXTRA_EXCHANGE_RANDOM_KEY = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_EXCHANGE_RANDOM_KEY";
    public static final String EXTRA_SMS_LOGIN_TYPE = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_TYPE";
    /** exchange random key */
    public static final String ACTION_EXCHANGE_RANDOMKEY = "cn.com.prinofen.logic.SmsPasswordLogic.ACTION_EXCHANGE_RANDOMKEY";
    /**
     * Holds the client key from the most recent successful session-id reply. Because it is static,
     * each later reply overwrites it for every reader.
     */
    public static String clientKey;

    /**
     * The request is sent with no fields set here, and the outcome depends on the reply's status
     * code and on AccountLogic.LOGIN_SMS_UP_CANCEL.
     */
    private void getSessionIdAndKa(final Intent intent) {
        PrinofenLog.debug(fTag, "getSessionIdAndKa");
        GetSessionIdV502ReqArgs reqArgs = new GetSessionIdV502ReqArgs();
        SocketRequest request = new SocketRequest<>(reqArgs,
                new NetworkManager2.SocketResponseListener<GetSessionIdV502RspArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse, GetSessionIdV502RspArgs rsp, int nativeStatusCode) {
                        // Becomes true only once the text message has been handed to SmsManager,
                        // and it decides whether the failure notification goes out.
                        boolean bSucc = false;
                        if (isServerResponse && rsp != null) {
                            int statusCode = rsp.getStatusCode();
                            PrinofenLog.debug(fTag, "RequestGetSessionCodeRspArgs.statusCode = " + statusCode);
                            if (statusCode == 200) {
                                String sessionId = rsp.getSessionId();
                                clientKey = KeyGenerator.getInstance().generateKey();
                                // The message body is the session id and the new client key joined
                                // by a semicolon.
                                String smsContent = sessionId + ";" + clientKey;
                                PrinofenLog.debug(fTag, "smsContent length = " + smsContent.length());
                                // When this flag is false no message is sent, and the failure
                                // notification below goes out even though the server answered 200.
                                if (AccountLogic.LOGIN_SMS_UP_CANCEL) {
                                    send("10658427", smsContent);
                                    bSucc = true;
                                }

                            }
                        }

                        // Failure is reported under a separate notification action that carries
                        // only the caller's up-login token, so the receiver can match it to its
                        // request.
                        if (!bSucc) {
                            mService.sendBroadcast(new Intent(
                                    "cn.com.fetionlauncher.logic.AccountLogic.NOTIFY_MESSAGE_UP_LOGIN_FAILED_ACTION")
                                    .putExtra(
                                            AccountLogic.EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN,
                                            intent.getStringExtra(AccountLogic.EXTRA_STRING_MESSAGE_UP_LOGIN_TOKEN)));
                        }
                    }
                });
        mService.sendRequest(request);
    }

    private void send(String number, String content) {
        SmsManager smsm = SmsManager.getDefault();
        // No sent or delivery intents are passed, so this class gets no report of whether the
        // message actually went out.
        smsm.sendTextMessage(number, null, content, null, null);
    }
}
