/*
 * Wraps the SciProvision calls for registration, password reset and change, and IMSI registration,
 * and turns their results into local broadcasts with action BROADCAST_ACCOUNT carrying type,
 * status and message extras. Results enter through mCallback, which maps native operation types
 * and status codes to the TYPE_ and STATUS_ constants. For IMSI registration, a mapped status of
 * STATUS_SHORT_MESSAGE_REQUEST or STATUS_SHORT_MESSAGE_RESEND_REQUEST starts an SMS step instead
 * of a broadcast. In that step the short-message details are fetched once and cached, then either
 * a STATUS_SEND_SMS broadcast goes out or SmsManager sends the text. When the send succeeds,
 * smsbroadcastReceiver asks for the SMS result, and the isInquirying flag ties that request to
 * later callbacks.
 */
package com.huawei.rcs.provision;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciProvision;
import com.huawei.sci.SciProvisionCb;
import com.huawei.sci.SciSys;
import cn.com.prinofen.util.AppReceivers;

public class ProvisionApi {
    public static final String BROADCAST_ACCOUNT = "com.huawei.rcs.ACCOUNT";

    public static final String PARAM_TYPE = "type";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_MESSAGE = "message";

    private Context mContext;

    /**
     * Cached after the first successful getShortMessageInfo and never cleared, so a resend request
     * reuses the same number, message and correlateId for the life of this object.
     */
    private ShortMessageInfo mShortMessageInfo = null;
    private static final String TAG = ProvisionApi.class.getSimpleName();
    /**
     * Set when an SM-result inquiry is issued, and cleared by the next result of type
     * TYPE_REGISTER_WITH_IMSI or TYPE_GET_SM_RESULT. While it is set, an IMSI registration result
     * first stops the pending inquiry.
     */
    private boolean isInquirying = false;
    /**
     * Passed as retryCount and then incremented, so the first inquiry sends 0, the second 1, and
     * so on. It is never reset.
     */
    private int iSendSMSTime = 0;

    /**
     * Hands mCallback to SciProvisionCb, the route by which this object receives provisioning
     * results.
     */
    public ProvisionApi(Context context) {
        mContext = context;
        SciProvisionCb.setCallback(mCallback);
    }

    /**
     * This method and the register, reset and change-password methods after it pass their
     * arguments straight to SciProvision and return its int unchanged. Any result later reported
     * to mCallback goes out as a broadcast.
     */
    public int requestVeriyCodeForRegister(String reg_number, String nick_name) {
        return SciProvision.requestVeriyCodeForRegister(reg_number, nick_name);
    }

    public int commitRegister(String nickname, String password,
            String confirmpwd, String verifycode) {
        return SciProvision.commitRegister(nickname, password, confirmpwd,
                verifycode);
    }

    public int stopRegister() {
        SciLog.d(TAG, "stopRegister() enter,");
        return SciProvision.stopRegister();
    }

    public int requestVeriyCodeForResetPwd(String reg_number, String nick_name){
        return SciProvision.requestVeriyCodeForResetPwd(reg_number, nick_name);
    }

    public int commitResetPwd(String nickname, String password,
            String confirmpwd, String verifycode) {
        return SciProvision.commitResetPwd(nickname, password, confirmpwd,
                verifycode);
    }

    public int stopResetPwd() {
        SciLog.d(TAG, "stopResetPwd() enter,");
        return SciProvision.stopResetPwd();
    }

    public int changePwd(String userName, String oldPwd, String newPwd,
            String verificationCode) {
        return SciProvision.changePwd(userName, oldPwd, newPwd,
                verificationCode);
    }

    public int stopChangePwd() {
        SciLog.d(TAG, "stopChangePwd() enter,");
        return SciProvision.stopChangePwd();
    }

    // register with IMSI
    public int requestForRegisterWithImsi(String imsi) {
        // Within this method the IMSI is logged only after SciSys.encryptData, never in plain
        // form.
        SciLog.d(TAG, "requestForRegisterWithImsi() enter, parameter is "
                + SciSys.encryptData(imsi));
        return SciProvision.requestForRegisterWithImsi(imsi);
    }

    /**
     * Called only by inquiryServerReceiveSMS, with the cached correlateId and the running
     * iSendSMSTime count.
     */
    protected int requestSmResultForRegisterWithImsi(String correlateid,
            int retryCount) {
        SciLog.d(TAG, "getSmResultForRegisterWithImsi() enter, correlateid is "
                + correlateid + ", retryCount is " + retryCount);
        return SciProvision.getSmResultForRegisterWithImsi(correlateid,
                retryCount);
    }

    /**
     * mCallback passes TYPE_GET_SM_RESULT here when an IMSI registration result arrives while an
     * inquiry is outstanding.
     */
    protected int stopInquirySMS(int iOperation) {
        SciLog.d(TAG, "stopInquirySMS() enter, count is " + iOperation);
        return SciProvision.stopOperation(iOperation);
    }

    /**
     * The four one-element arrays act as out-parameters filled at index 0. iResult is logged, and
     * null is returned when the native call reports a failure.
     */
    protected ShortMessageInfo getShortMessageInfo() {
        SciLog.d(TAG, "getShortMessageInfo() enter.");
        ShortMessageInfo shortMessageInfo = new ShortMessageInfo();
        if (shortMessageInfo.isEmty()) {
            return null;
        }
        int iResult = SciProvision.getShortMessageInfo(
                shortMessageInfo.number, shortMessageInfo.smCharge,
                shortMessageInfo.correlateId, shortMessageInfo.message);
        SciLog.d(TAG, "getShortMessageInfo result : iResult = " + iResult
                + ", number is " + shortMessageInfo.number[0]
                + ", smCharge is " + shortMessageInfo.smCharge[0]
                + ", correlateId is " + shortMessageInfo.correlateId[0]
                + ", message is " + shortMessageInfo.message[0]);
        // The array values are logged before this check, so a failed fetch still shows what the
        // arrays held.
        if (iResult != 0) {
            return null;
        }
        return shortMessageInfo;
    }

    /**
     * Holds the fetched SMS details. number and message feed sendTextMessage, smCharge[0] equal to
     * 1 makes sendFeeMsg broadcast STATUS_SEND_SMS instead of sending, and correlateId[0]
     * identifies the later SM-result inquiry.
     */
    protected class ShortMessageInfo {
        public String[] number = new String[1];
        public int[] smCharge = new int[1];
        public String[] correlateId = new String[1];
        public String[] message = new String[1];

        public ShortMessageInfo() {
        }

        public boolean isEmty() {
            return this == null || number == null || number.length != 1
                    || smCharge == null || smCharge.length != 1
                    || correlateId == null || correlateId.length != 1
                    || message == null || message.length != 1;
        }
    }

    /**
     * The STATUS_ values are what mapScStatusToSa yields, besides the raw codes it passes through,
     * and what the PARAM_STATUS extra carries. STATUS_SEND_SMS is produced only by sendFeeMsg,
     * never by the mapping.
     */
    public static final int STATUS_SUCCESS = 200;

    public static final int STATUS_SEND_SMS = 201;

    public static final int STATUS_INVALID_IMSI = 202;

    public static final int STATUS_INTERNAL_ERROR = 203;

    public static final int STATUS_INVALID_REQUEST = 204;

    public static final int STATUS_SERVER_BUSY = 205;

    public static final int STATUS_SERVER_ERROR = 206;

    public static final int STATUS_REQUEST_TIMEOUT = 207;

    public static final int STATUS_SERVER_UNREACHABLE = 208;

    public static final int STATUS_UNKNOWN_ERROR = 209;

    public static final int STATUS_DUPLICATE_REGISTER = 313;

    public static final int STATUS_WRONG_VERIFY_CODE = 314;

    public static final int STATUS_WRONG_ORIGINAL_PWD = 315;

    public static final int STATUS_OUTTIME_VERIFY_CODE = 316;

    public static final int STATUS_WRONG_USERNAME_FORMAT = 317;

    public static final int STATUS_REQUEST_VERIFY_CODE_FAILED = 318;

    public static final int STATUS_REQUEST_USER_NOT_EXISTED = 319;

    public static final int STATUS_FAILED_RESET_PWD = 320;

    public static final int STATUS_VERIFY_CODE_MISSED = 321;

    public static final int STATUS_SHORT_MESSAGE_REQUEST = 322;

    public static final int STATUS_SHORT_MESSAGE_RESEND_REQUEST = 323;

    public static final int STATUS_SHORT_MESSAGE_SEND_FAILED = 324;

    public static final int STATUS_TEMP_NA_NET_UNAVAILABLE = 325;

    public static final int STATUS_RMVED_USER = 326;

    /**
     * mapScOpTypeToSa turns each native operation type n from 0 to 12 into 100 + n. For example,
     * 11 becomes TYPE_REGISTER_WITH_IMSI (111).
     */
    public static final int TYPE_REGISTER = 100;

    public static final int TYPE_RESETPWD = 101;

    public static final int TYPE_CHANGEPWD = 102;

    public static final int TYPE_QUERYCLNGS = 103;

    public static final int TYPE_CHANGECLNGS = 104;

    public static final int TYPE_QUERYCFD = 105;

    public static final int TYPE_CHANGECFD = 106;

    public static final int TYPE_REGISTERWITHBOSS = 107;

    public static final int TYPE_QUERYUSERPACKAGES = 108;

    public static final int TYPE_QUERYBALANCE = 109;

    public static final int TYPE_QUERYPACKAGES = 110;

    public static final int TYPE_REGISTER_WITH_IMSI = 111;

    public static final int TYPE_GET_SM_RESULT = 112;

    /**
     * Maps the type and status first. For the two IMSI-related types, handlerStatus decides
     * whether the SMS step replaces the broadcast. For any other type the status is broadcast as
     * mapped, whatever it is.
     */
    protected SciProvisionCb.Callback mCallback = new SciProvisionCb.Callback() {
        public void sciProvCbPostProvisionResult(int type, int status,
                String showMsg) {
            SciLog.d(
                    "ProvisionApi",
                    "SC call ProvisionApi.sciProvCbPostProvisionResult. optype:"
                            + type + " status:" + status + " showMsg:" + showMsg);

            boolean needSendBroadcast = true;

            int sa_type = mapScOpTypeToSa(type);

            int sa_status = mapScStatusToSa(status);

            // While an SM-result inquiry is outstanding, an IMSI registration result clears the
            // flag and stops that operation before its own status is handled.
            if (sa_type == TYPE_REGISTER_WITH_IMSI) {
                if (isInquirying) {
                    isInquirying = false;
                    stopInquirySMS(TYPE_GET_SM_RESULT);
                }
                needSendBroadcast = handlerStatus(sa_status);
            } else if (sa_type == TYPE_GET_SM_RESULT) {
                isInquirying = false;
                needSendBroadcast = handlerStatus(sa_status);
            }

            if (needSendBroadcast) {
                // Login info is saved before the broadcast goes out, so receivers of a success
                // broadcast for IMSI registration or the SM result run after the save.
                if ((sa_status == STATUS_SUCCESS)
                        && (TYPE_REGISTER_WITH_IMSI == sa_type || TYPE_GET_SM_RESULT == sa_type)) {
                    _LoginApi.saveLoginSuccessInfo();
                }

                Intent intent = new Intent(BROADCAST_ACCOUNT);
                intent.putExtra(PARAM_TYPE, sa_type);
                intent.putExtra(PARAM_STATUS, sa_status);
                intent.putExtra(PARAM_MESSAGE, showMsg);

                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        intent);
            }
        }
    };

    /**
     * Known native codes are rewritten to STATUS_ constants, and any other code, such as 211, is
     * returned unchanged and broadcast as is. For example, 408 becomes 322
     * (STATUS_SHORT_MESSAGE_REQUEST), which handlerStatus turns into the SMS step. Both 213 and
     * 214 become 202 (STATUS_INVALID_IMSI).
     */
    protected int mapScStatusToSa(int scStatus) {
        SciLog.d(TAG, " mapScStatusToSa(), status = " + scStatus);
        switch (scStatus) {
        case 408:
            scStatus = STATUS_SHORT_MESSAGE_REQUEST;
            break;
        case 409:
            scStatus = STATUS_SHORT_MESSAGE_RESEND_REQUEST;
            break;
        case 419:
            scStatus = STATUS_SHORT_MESSAGE_SEND_FAILED;
            break;
        case 402:
            scStatus = STATUS_VERIFY_CODE_MISSED;
            break;
        case 503:
            scStatus = STATUS_SERVER_BUSY;
            break;
        case 0:
            scStatus = STATUS_SUCCESS;

            break;

        case 201:
            scStatus = STATUS_DUPLICATE_REGISTER;

            break;

        case 202:
            scStatus = STATUS_WRONG_VERIFY_CODE;

            break;

        case 214:
            scStatus = STATUS_INVALID_IMSI;

            break;

        case 213:
            scStatus = STATUS_INVALID_IMSI;

            break;

        case 203:
            scStatus = STATUS_WRONG_ORIGINAL_PWD;

            break;

        case 204:
            scStatus = STATUS_INVALID_REQUEST;
            break;

        case 205:
            scStatus = STATUS_OUTTIME_VERIFY_CODE;
            break;
        case 206:
            scStatus = STATUS_SERVER_ERROR;
            break;

        case 207:
            scStatus = STATUS_WRONG_USERNAME_FORMAT;
            break;

        case 208:
            scStatus = STATUS_REQUEST_VERIFY_CODE_FAILED;
            break;
        case 209:
            scStatus = STATUS_REQUEST_USER_NOT_EXISTED;
            break;
        case 210:
            scStatus = STATUS_FAILED_RESET_PWD;
            break;

        case 900:
            scStatus = STATUS_REQUEST_TIMEOUT;
            break;
        case 901:
            scStatus = STATUS_SERVER_UNREACHABLE;
            break;
        case 999:
            scStatus = STATUS_UNKNOWN_ERROR;
            break;

        }
        return scStatus;
    }

    /**
     * Returns false only for the mapped 408 and 409 (STATUS_SHORT_MESSAGE_REQUEST and
     * STATUS_SHORT_MESSAGE_RESEND_REQUEST), after starting the SMS step. Every other status is still
     * broadcast.
     */
    protected boolean handlerStatus(int status) {
        boolean needSendBroadcast = true;
        SciLog.d(TAG, " status = " + status);
        switch (status) {
        case STATUS_SHORT_MESSAGE_REQUEST:
        case STATUS_SHORT_MESSAGE_RESEND_REQUEST:
            // getSMSCenterInfo may itself broadcast STATUS_SEND_SMS or start an SMS send, which is
            // why the caller's own broadcast is suppressed here.
            getSMSCenterInfo();
            needSendBroadcast = false;
            break;

        default:
            break;
        }
        return needSendBroadcast;
    }

    /**
     * Returns -1 for any native type outside 0 to 12. -1 matches no TYPE_ constant, so mCallback
     * broadcasts it with the status as mapped.
     */
    protected int mapScOpTypeToSa(int scOptype) {
        SciLog.d(TAG, " mapScOpTypeToSa(), type = " + scOptype);
        int sa_type = -1;
        switch (scOptype) {
        case 0:
            sa_type = TYPE_REGISTER;

            break;

        case 1:
            sa_type = TYPE_RESETPWD;

            break;

        case 2:
            sa_type = TYPE_CHANGEPWD;

            break;

        case 3:
            sa_type = TYPE_QUERYCLNGS;

            break;

        case 4:
            sa_type = TYPE_CHANGECLNGS;

            break;

        case 5:
            sa_type = TYPE_QUERYCFD;

            break;

        case 6:
            sa_type = TYPE_CHANGECFD;

            break;

        case 7:
            sa_type = TYPE_REGISTERWITHBOSS;

            break;

        case 8:
            sa_type = TYPE_QUERYUSERPACKAGES;

            break;

        case 9:
            sa_type = TYPE_QUERYBALANCE;

            break;

        case 10:
            sa_type = TYPE_QUERYPACKAGES;

            break;

        case 11:
            sa_type = TYPE_REGISTER_WITH_IMSI;

            break;
        case 12:
            sa_type = TYPE_GET_SM_RESULT;
            break;

        }
        return sa_type;
    }

    /**
     * Fetches the SMS details only while none are cached. If the fetch fails it only logs and
     * returns, and sendFeeMsg is not reached.
     */
    protected void getSMSCenterInfo() {
        if (mShortMessageInfo == null) {
            mShortMessageInfo = getShortMessageInfo();
        }
        if (mShortMessageInfo == null || mShortMessageInfo.isEmty()) {
            SciLog.d(TAG, "getSMSCenterInfo() failed.");
            return;
        }
        sendFeeMsg();
        SciLog.d(TAG, "getSMSCenterInfo() success.");
    }

    /**
     * Requires mShortMessageInfo to be set, as getSMSCenterInfo ensures. With smCharge[0] equal to
     * 1 it only broadcasts STATUS_SEND_SMS under TYPE_REGISTER_WITH_IMSI; any other value sends
     * the SMS at once.
     */
    protected void sendFeeMsg() {
        if (mShortMessageInfo.smCharge[0] == 1) {
            Intent intent = new Intent(BROADCAST_ACCOUNT);
            intent.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
            intent.putExtra(PARAM_STATUS, STATUS_SEND_SMS);
            intent.putExtra(PARAM_MESSAGE, "");

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return;
        }
        requestSendSMS();
    }

    private static final String SMS_SEND_ACTIOIN = "com.huawei.rcs.send.sms";

    /**
     * Receives the sent result of each SMS and unregisters itself on every path, so each
     * requestSendSMS must register it again. RESULT_OK starts the SM-result inquiry; when that
     * call returns non-zero, it unregisters early and returns, which keeps the final unregister
     * from running twice. Other result codes are only logged or ignored.
     */
    private BroadcastReceiver smsbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                if (0 != inquiryServerReceiveSMS()) {
                    SciLog.e(TAG, "getSmResultForRegisterWithImsi failed");
                    mContext.unregisterReceiver(smsbroadcastReceiver);
                    return;
                }
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
                SciLog.e(TAG, "send sms failed");
            }

            mContext.unregisterReceiver(
                    smsbroadcastReceiver);
        }
    };

    /**
     * Needs mShortMessageInfo set before it is called. Returns true once SmsManager accepts the
     * send, and the sent outcome arrives later in smsbroadcastReceiver. On an exception the
     * receiver registered at the top is unregistered here instead.
     */
    public boolean requestSendSMS() {
        // The sent-result comes through this app's own PendingIntent, so the receiver needs no
        // export; API 33 and up mark it so, and earlier ones take only the app's own senders.
        AppReceivers.register(mContext, smsbroadcastReceiver, new IntentFilter(SMS_SEND_ACTIOIN));
        SciLog.d(TAG, "requestSendSMS() enter. number is "
                + mShortMessageInfo.number[0] + ", message is "
                + mShortMessageInfo.message[0]);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // Request code 0 and the same flag, so every send builds the same PendingIntent.
            PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0,
                    new Intent(SMS_SEND_ACTIOIN), PendingIntent.FLAG_IMMUTABLE);
            smsManager.sendTextMessage(mShortMessageInfo.number[0], null,
                    mShortMessageInfo.message[0], sentIntent,
                    null);
        } catch (Exception ex) {
            SciLog.e(TAG, "sendSMS failed. error is " + ex.getMessage());
            mContext.unregisterReceiver(smsbroadcastReceiver);
            return false;
        }
        return true;
    }

    /**
     * Sets isInquirying before the request so that a result arriving in mCallback sees the inquiry
     * as outstanding. The return is SciProvision's immediate code, which smsbroadcastReceiver
     * treats as failure when non-zero.
     */
    protected int inquiryServerReceiveSMS() {

        isInquirying = true;
        return requestSmResultForRegisterWithImsi(
                mShortMessageInfo.correlateId[0], iSendSMSTime++);
    }

    /**
     * Equal to Integer.MAX_VALUE.
     */
    public final static int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;

    public static int setConfig(int major_type, int minor_type, String buffer) {
        return 0;
    };

    public static String getConfig(int major_type, int minor_type) {
        return null;
    };
}
