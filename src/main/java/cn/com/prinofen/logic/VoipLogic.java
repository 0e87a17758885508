/*
 * Handles the call-related actions the service routes here: a call-status check, a contact mobile
 * lookup, a balance query and a hang-up report. Each handler copies inputs from the incoming
 * intent into a protobuf request and sends it through the service with a response listener. The
 * status, mobile and balance listeners write reply fields and a status code back into that same
 * intent and broadcast it. The status reply carries an encrypted password, which is AES-decrypted
 * under a key derived from the client's custom or default key. A static flag records whether a
 * call is in progress and is shared across all instances.
 */
package cn.com.prinofen.logic;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.user.GetIsBuddyReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyRspArgs;
import cn.com.prinofen.protobuf.user.UserInfo;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5ReqArgs;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipBalance;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5RspArgs;
import cn.com.prinofen.protobuf.voip.WebPage;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.Md5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VoipLogic extends BaseLogic {

    /**
     * Intent action and extra keys. The same intent object travels from caller to request to
     * broadcast, so senders and receivers must agree on these keys.
     */
    public static final String ACTION_CHECK_USERVOIPSTATUS = "cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS";
    public static final String ACTION_CHECK_USERVOIPSTATUS_ISFIXEDLINE = "cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_ISFIXEDLINE";
    public static final String ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY = "cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY";

    public static final String EXTRA_VOIP_CALL_NUM = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM";

    public static final String EXTRA_VOIP_CALL_NAME = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME";

    public static final String EXTRA_VOIP_CALL_RECIPIENTID = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_RECIPIENTID";

    public static final String EXTRA_VOIP_ACTIVITY_URL = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_URL";

    public static final String EXTRA_VOIP_ACTIVITY_TITLE = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_TITLE";

    public static final String EXTRA_VOIP_ACTIVITY_TIP = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_TIP";

    public static final String EXTRA_IMS_PASSWORD = "cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD";

    public static final String EXTRA_IMS_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_USABLEAMOUNT";

    public static final String EXTRA_VOIP_BALANCE_CATEGORY = "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_BALANCE_CATEGORY";

    public static final String VOIP_BALANCE_PREFERENTIAL_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCE_PREFERENTIAL_USABLEAMOUNT";

    public static final String VOIP_BALANCE_PREFERENTIAL_SUBEXPIRETIME = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCE_PREFERENTIAL_SUBEXPIRETIME";

    public static final String VOIP_BALANCE_DURATION_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCE_DURATION_USABLEAMOUNT";

    public static final String VOIP_BALANCE_DURATION_SUBEXPIRETIME = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCE_DURATION_SUBEXPIRETIME";

    public static final String VOIP_BALANCE_POINTS_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCE_POINTS_USABLEAMOUNT";

    public static final String VOIP_BALANCES_POINTS_SUBEXPIRETIME = "cn.com.prinofen.logic.VoipLogic.VOIP_BALANCES_POINTS_SUBEXPIRETIME";

    /**
     * Category codes matched against VoipBalance.getCategory() in the balance reply. Each code
     * selects its own pair of amount and expiry extras.
     */
    public static final String VOIP_BALANCE_PREFERENTIAL = "101";

    public static final String VOIP_BALANCE_DURATION = "102";

    public static final String VOIP_BALANCE_POINTS = "103";

    public static final String ACTION_GET_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.ACTION_GET_USABLEAMOUNT";
    /**
     * Holds the same value as VOIP_BALANCE_DURATION.
     */
    public static final String CATEGORY_AMOUNT = "102";

    public static final String ACTION_GET_MOBILE = "cn.com.prinofen.logic.VoipLogic.ACTION_GET_MOBILE";

    public static final String ACTION_GET_VOIP_BALANCE = "cn.com.prinofen.logic.VoipLogic.ACTION_GET_VOIP_BALANCE";
    public static final String ACTION_HANGUP_PRINOFEN_CALL = "cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL";

    /**
     * Extra keys read by hangUpPrinofenCall to fill the hang-up request.
     */
    public static final String ACTION_HANGUP_PRINOFEN_CALL_RECIPIENTNO = "cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECIPIENTNO";
    public static final String ACTION_HANGUP_PRINOFEN_CALL_ISFIXEDLINE = "cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_ISFIXEDLINE";
    public static final String ACTION_HANGUP_PRINOFEN_CALL_DURATIONTIME = "cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_DURATIONTIME";
    public static final String ACTION_HANGUP_PRINOFEN_CALL_RECORDIDENTIFY = "cn.com.prinofen.logic.VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECORDIDENTIFY";

    /**
     * Service used to register actions, send socket requests and broadcast results. It is the same
     * object passed to the superclass.
     */
    private final PrinofenService mService;

    /**
     * Static, so a single value is shared by every instance and by callers that never hold a
     * VoipLogic.
     */
    public static boolean isVoiping = false;

    public static final String fTag = "VoipLogic_PrinofenCall";

    /**
     * Registers four actions so the service dispatches them to onHandleAction. An action handled
     * there but not registered here would never arrive.
     */
    public VoipLogic(final PrinofenService service) {
        super(service);
        mService = service;
        final List<String> actions = new ArrayList<String>();
        actions.add(ACTION_CHECK_USERVOIPSTATUS);
        actions.add(ACTION_GET_MOBILE);
        actions.add(ACTION_GET_VOIP_BALANCE);
        actions.add(ACTION_HANGUP_PRINOFEN_CALL);
        mService.registerAction(this, actions);

    }

    @Override
    public void onHandleAction(Intent intent) {
        // Dispatches on the action string. An action matching none of the four branches is ignored
        // with no broadcast.
        final String action = intent.getAction();
        if (ACTION_CHECK_USERVOIPSTATUS.equals(action)) {
            getUserVoipStatus(intent);
        } else if (ACTION_GET_MOBILE.equals(action)) {
            getContactMobile(intent);
        } else if (ACTION_GET_VOIP_BALANCE.equals(action)) {
            getVoipBalance(intent);
        } else if (ACTION_HANGUP_PRINOFEN_CALL.equals(action)) {
            hangUpPrinofenCall(intent);
        }
    }

    /**
     * Reports a finished call to the server. The listener body is empty, so no result is broadcast
     * back to the caller.
     */
    private void hangUpPrinofenCall(Intent intent) {
        final VoipHangUpV5ReqArgs args = new VoipHangUpV5ReqArgs();
        String recipientNo = intent.getStringExtra(VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECIPIENTNO);
        // Missing int extras default to 0. Missing string extras arrive as null and are passed to
        // the request unchanged.
        int isFixedLine = intent.getIntExtra(VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_ISFIXEDLINE, 0);
        int durationTime = intent.getIntExtra(VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_DURATIONTIME, 0);
        String recordIdentify = intent.getStringExtra(VoipLogic.ACTION_HANGUP_PRINOFEN_CALL_RECORDIDENTIFY);
        args.setRecipientNo(recipientNo);
        args.setIsFixedLine(isFixedLine);
        args.setDurationTime(durationTime);
        args.setRecordIdentify(recordIdentify);
        Log.i(fTag, "飞信电话挂断信令 ，发送 " + "   recipientNo=" + recipientNo + ", isFixedLine(0：非固话；1：固话)=" + isFixedLine + ",durationTime=" + durationTime + ",recordIdentify=" + recordIdentify);
        final SocketRequest request = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<VoipHangUpV5RspArgs>() {

                    public void onSocketResponse(boolean isServerResponsed, VoipHangUpV5RspArgs response,
                                                 int nativeStatusCode) {

                    }

                });
        // The same 20000 timeout value is used by the status and balance requests.
        request.setTimeout(20000L);
        mService.sendRequest(request);

    }

    /**
     * Queries the remaining call balance, optionally narrowed by the category extra. Each returned
     * package is copied into the original intent, which is then broadcast as the reply.
     */
    private void getVoipBalance(final Intent intent) {
        final VoipCheckBalanceV5ReqArgs args = new VoipCheckBalanceV5ReqArgs();
        // When the extra is absent this is null and is set on the request as is.
        String category = intent.getStringExtra(EXTRA_VOIP_BALANCE_CATEGORY);
        args.setCategroy(category);
        Log.i(fTag, "查询用户时长信令 ，发送 " + "   categroy=" + category);
        final SocketRequest request = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<VoipCheckBalanceV5RspArgs>() {

                    @Override
                    public void onSocketResponse(final boolean isServerResponsed, final VoipCheckBalanceV5RspArgs response,
                                                 final int nativeStatusCode) {
                        Log.i(fTag, "查询用户时长信令 ， " + (isServerResponsed ? "服务器成功响应" : "服务器未响应") + ", nativeStatusCode=" + nativeStatusCode);
                        if (isServerResponsed) {
                            Log.i(fTag, "查询用户时长信令 ，返回    statusCode=" + response.getStatusCode());
                            // Package extras are added only for a 200 status. Other codes still
                            // broadcast, with only the status code added.
                            if (200 == response.getStatusCode()) {
                                List<VoipBalance> balance = response.getBalanceList();

                                if (balance != null) {
                                    Log.i(fTag, "查询用户时长信令 ，返回    List<VoipBalance>.length=" + balance.size());
                                    // Entries with an unknown or null category match no branch and
                                    // are skipped. If two entries share a category, the later
                                    // one's putExtra overwrites the earlier values.
                                    for (VoipBalance b : balance) {
                                        if (VOIP_BALANCE_PREFERENTIAL.equals(b.getCategory())) {
                                            Log.i(fTag, "查询用户时长信令 ，返回    优惠包 " + VoipLogic.VOIP_BALANCE_PREFERENTIAL + " : 时长=" + b.getUsableAmount() + ", 过期时间=" + b.getSubExpireTime());
                                            intent.putExtra(VoipLogic.VOIP_BALANCE_PREFERENTIAL_USABLEAMOUNT, b.getUsableAmount());
                                            intent.putExtra(VoipLogic.VOIP_BALANCE_PREFERENTIAL_SUBEXPIRETIME, b.getSubExpireTime());
                                        } else if (VOIP_BALANCE_DURATION.equals(b.getCategory())) {
                                            Log.i(fTag, "查询用户时长信令 ，返回    时长包 " + VoipLogic.VOIP_BALANCE_DURATION + " : 时长=" + b.getUsableAmount() + ", 过期时间=" + b.getSubExpireTime());
                                            intent.putExtra(VoipLogic.VOIP_BALANCE_DURATION_USABLEAMOUNT, b.getUsableAmount());
                                            intent.putExtra(VoipLogic.VOIP_BALANCE_DURATION_SUBEXPIRETIME, b.getSubExpireTime());
                                        } else if (VOIP_BALANCE_POINTS.equals(b.getCategory())) {
                                            Log.i(fTag, "查询用户时长信令 ，返回    积分包 " + VoipLogic.VOIP_BALANCE_POINTS + " : 时长=" + b.getUsableAmount() + ", 过期时间=" + b.getSubExpireTime());
                                            intent.putExtra(VoipLogic.VOIP_BALANCE_POINTS_USABLEAMOUNT, b.getUsableAmount());
                                            intent.putExtra(VoipLogic.VOIP_BALANCES_POINTS_SUBEXPIRETIME, b.getSubExpireTime());
                                        }
                                    }
                                }

                            }
                        }
                        // Carries the server's status code when a response object exists,
                        // otherwise the native code from the network layer. For example, a 200
                        // reply puts 200 here, while a missing response puts the native code
                        // instead.
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response != null ? response.getStatusCode() : nativeStatusCode);

                        // Broadcasts the caller's own intent with its original action, so the
                        // receiver listening for that action gets the results.
                        mService.sendBroadcast(intent);
                    }

                });
        request.setTimeout(20000L);
        mService.sendRequest(request);
    }

    /**
     * 检查用户voip状态
     *
     * @param intent
     */
    private void getUserVoipStatus(final Intent intent) {
        final CheckUserVoipStatusV5ReqArgs args = new CheckUserVoipStatusV5ReqArgs();
        // A missing recipient extra becomes -1, which is sent to the server unchanged.
        long recipientNo = intent.getLongExtra(VoipLogic.EXTRA_VOIP_CALL_RECIPIENTID, -1L);
        int isFixedLine = intent.getIntExtra(VoipLogic.ACTION_CHECK_USERVOIPSTATUS_ISFIXEDLINE, 0);
        String recordIdentify = intent.getStringExtra(VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY);
        PrinofenLog.info(fTag, "recipientNo = " + recipientNo + ", isFixedLine = " + isFixedLine);
        args.setRecipientNo(recipientNo);
        args.setIsFixedLine(isFixedLine);
        args.setRecordIdentify(recordIdentify);
        args.setEncryption(1);
        Log.i(fTag, "飞信电话拨打信令 ，发送 " + "   recipientNo=" + recipientNo + ", isFixedLine(0：非固话；1：固话)=" + isFixedLine + ", recordIdentify=" + recordIdentify);

        final SocketRequest request = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<CheckUserVoipStatusV5RspArgs>() {

                    public void onSocketResponse(final boolean isServerResponsed, final CheckUserVoipStatusV5RspArgs response,
                                                 final int nativeStatusCode) {
                        Log.i(fTag, "飞信电话拨打信令 ， " + (isServerResponsed ? "服务器成功响应" : "服务器未响应"));
                        if (isServerResponsed) {

                            Log.i(fTag, "飞信电话拨打信令 ，返回    statusCode=" + response.getStatusCode());
                            if (200 == response.getStatusCode()) {
                                // Decryption uses the same client key choice as
                                // decryptImsPassword. On any decrypt failure the extra holds an
                                // empty string rather than null.
                                String pwd = response.getAccount().getPwd();
                                String password = decryptImsPassword(pwd);
                                PrinofenLog.info(fTag, "解密中.......  ");
                                intent.putExtra(EXTRA_IMS_PASSWORD, password);
                                // The amount is stored as a string through concatenation, so an
                                // amount of 30 is stored as "30".
                                PrinofenConfig.UserShareStore.putString("USER_VOIP_USABLEAMOUNT", "" + response.getAccount().getUsableAmount());
                            }
                            // The web page and tip extras are set whenever the server responded,
                            // even when the status code is not 200.
                            WebPage webPage = response.getWebPage();
                            String tips = response.getStatusTips();
                            Log.i(fTag, "飞信电话拨打信令，返回    account=" + response.getAccount());
                            Log.i(fTag, "飞信电话拨打信令 ，返回    webPage=" + webPage);
                            Log.i(fTag, "飞信电话拨打信令 ，返回    statusTips=" + tips);
                            if (webPage != null) {
                                String url = webPage.getUrl();
                                String title = webPage.getTitle();
                                intent.putExtra(EXTRA_VOIP_ACTIVITY_URL, url);
                                intent.putExtra(EXTRA_VOIP_ACTIVITY_TITLE, title);
                            }
                            // Put even when tips is null, so receivers may find the key present
                            // with a null value.
                            intent.putExtra(EXTRA_VOIP_ACTIVITY_TIP, tips);

                        }
                        // Same status-code rule as the balance reply: response code when a
                        // response exists, otherwise the native code.
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response != null ? response.getStatusCode() : nativeStatusCode);

                        mService.sendBroadcast(intent);

                    }
                });
        request.setTimeout(20000L);
        mService.sendRequest(request);
    }

    /**
     * Looks up one contact's mobile number by building a one-element user list from the intent's
     * user id and sid extras.
     */
    private void getContactMobile(final Intent intent) {
        final ArrayList<UserInfo> contactlist = new ArrayList<UserInfo>();
        final UserInfo userInfo = new UserInfo();
        // Reads the extras bundle directly, so the intent is expected to carry extras.
        userInfo.setUserid(intent.getExtras().getString("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
        userInfo.setSid(intent.getExtras().getString("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID"));
        contactlist.add(userInfo);
        if (contactlist != null) {
            final GetIsBuddyReqArgs args = new GetIsBuddyReqArgs();
            args.setUserInfos(contactlist);
            final SocketRequest request = new SocketRequest<>(args, new NetworkManager2.SocketResponseListener<GetIsBuddyRspArgs>() {

                public void onSocketResponse(final boolean isServerResponsed, final GetIsBuddyRspArgs response, final int nativeStatusCode) {
                    // The mobile extra is filled only when the server answered with a response
                    // object. The broadcast below is sent either way.
                    if (isServerResponsed && response != null) {
                        List<UserInfo> userInfoList = response.getUserInfo();
                        if (userInfoList != null && userInfoList.size() > 0) {
                            int labeSize = userInfoList.size();
                            // Every non-null entry writes the same extra key, so with several
                            // entries the last non-null one's mobile is what the receiver sees.
                            for (int i = 0; i < labeSize; i++) {
                                UserInfo userInfo = userInfoList.get(i);
                                if (userInfo != null) {
                                    PrinofenLog.info("VoipLogic", "userInfo.getMobile() === " + userInfo.getMobile());
                                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", userInfo.getMobile());
                                }

                            }
                        }
                    }
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response != null ? response.getStatusCode() : nativeStatusCode);
                    mService.sendBroadcast(intent);
                }
            });
            // Unlike the other requests, no timeout is set here, so the request uses whatever
            // default SocketRequest applies.
            mService.sendRequest(request);
        }
    }

    /**
     * 用客户端密钥解密服务器返回的IMS密码
     *
     * @param password
     */
    private String decryptImsPassword(String password) {
        // 密码解密
        String clientKey = "";
        // Decrypts the server's hex password string. The key is the custom key when one is set and
        // non-empty, otherwise DEFAULT_KEY. Errors are caught, so callers get an empty string on
        // failure.
        String passString = "";
        try {
            if (TextUtils.isEmpty(ClientInfo.PasswordCipher.customKey)) {
                clientKey = ClientInfo.PasswordCipher.DEFAULT_KEY;
            } else {
                clientKey = ClientInfo.PasswordCipher.customKey;
            }
            passString = aesDecrypt(password, clientKey);
            PrinofenLog.debug("zong", "passString=" + password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passString;
    }

    /**
     * 用客户端密钥解密加密串
     *
     * @param IMSIKey
     *            加密串
     */
    private String decryptByNormal(int passwordCipher, String passString, String pwd, String IMSIKey) {
        // 密码解密
        String clientKey = "";
        // Uses the same key selection as decryptImsPassword but decrypts the IMSIKey argument. The
        // other three parameters do not affect the result.
        String passdecryptKeyde = "";
        try {
            if (TextUtils.isEmpty(ClientInfo.PasswordCipher.customKey)) {
                clientKey = ClientInfo.PasswordCipher.DEFAULT_KEY;
            } else {
                clientKey = ClientInfo.PasswordCipher.customKey;
            }
            passdecryptKeyde = aesDecrypt(IMSIKey, clientKey);
            PrinofenLog.debug("zong", "passString=" + IMSIKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passdecryptKeyde;

    }

    /**
     * Encrypts rawStr with ClientInfo.PasswordCipher.encryptAes. When the first-login flag is
     * true, or missing (it defaults to true), the key comes from the custom or default key.
     * Otherwise it is the stored value under USER_ENCRYPTED_SMS_PASSWORD, upper-cased, and an
     * empty string if nothing is stored.
     */
    private String getSmSPassWord(String rawStr) {
        boolean isFirstLogin = PrinofenConfig.UserShareStore.getBoolean("cn.com.prinofen.logic.AccountLogic.IS_FIRST_LOGIN", true);
        String clientKey = "";
        if (isFirstLogin) {
            if (TextUtils.isEmpty(ClientInfo.PasswordCipher.customKey)) {
                clientKey = ClientInfo.PasswordCipher.DEFAULT_KEY;
            } else {
                clientKey = ClientInfo.PasswordCipher.customKey;
            }
        } else {
            clientKey = PrinofenConfig.UserShareStore.getString("USER_ENCRYPTED_SMS_PASSWORD", "").toUpperCase();
        }

        // 返回加密的密码
        ClientInfo.PasswordCipher psc = new ClientInfo.PasswordCipher();
        return psc.encryptAes(rawStr, clientKey);
    }

    /**
     * AES解密
     *
     * @param hexEncryptedData
     * @param password
     * @return 解密结果，失败时返回空字符串
     */

    private String aesDecrypt(String hexEncryptedData, String password) {
        // Starts empty so any exception along the chain (bad hex, wrong key, padding error)
        // returns the initial value.
        String str = "";
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");

            // The AES key is the Md5Util digest of the password's UTF-8 bytes, so any key string
            // of any length maps to a key of fixed digest length.
            byte[] keyBytes = Md5Util.computeDigest(password.getBytes("UTF-8"));

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // The input is hex text, decoded to bytes before decryption. The plaintext bytes are
            // then read back as UTF-8.
            str = new String(cipher.doFinal(ByteCodec.hexToBytes(hexEncryptedData)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 计算SHA-1摘要。
     *
     * @param data
     *            输入数据
     * @return 摘要，算法不可用时为 null
     */
    private byte[] SHA1(byte[] data) {
        // Hashes the whole input in a single update call, so the result covers all of the data.
        MessageDigest md;
        byte[] result = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Concatenates two arrays, a1 first. For example, lengths 3 and 2 give a 5-byte array with a2
     * starting at index 3. A null argument throws from the length access.
     */
    private byte[] mergeArrays(byte[] a1, byte[] a2) {
        byte[] result = new byte[a1.length + a2.length];

        System.arraycopy(a1, 0, result, 0, a1.length);
        System.arraycopy(a2, 0, result, a1.length, a2.length);
        return result;
    }

    /**
     * Reads the static flag shared by all instances.
     */
    public static boolean isVoiping() {
        return isVoiping;
    }

    /**
     * Writes the static field by its class-qualified name, because the parameter shadows it.
     */
    public static void setVoiping(boolean isVoiping) {
        VoipLogic.isVoiping = isVoiping;
    }

}
