/*
 * Uploads a set of device and channel flags to the server through a socket request when either of
 * two actions arrives, one for boot completion and one for login. Each action builds its own
 * SVC_UploadUserFlagV5ReqArgs holding the stored token as unique id, the OS release, a formatted
 * upload time and three flag entries, then passes it to doSendUserFlag. The reply is only logged,
 * and nothing is broadcast back to the caller. The constructor registers the two actions and
 * unRegisterBasicLogic removes them, so both lists must stay identical.
 */
package cn.com.prinofen.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.user.pulllistandinfo.ACK_UploadUserFlagV5RespArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SVC_UploadUserFlagV5ReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UserFlagArgs;
import cn.com.prinofen.service.PrinofenService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserFlagLogic extends BaseLogic {

    public final static String ACTION_USERFLAG_BOOTCOMPLETE = "cn.com.prinofen.userFlag.ACTION_USERFLAG_BOOTCOMPLETE";
    public final static String ACTION_USERFLAG_FETIONLOGIN = "cn.com.prinofen.userFlag.ACTION_USERFLAG_FETIONLOGIN";
    private final PrinofenService mService;

    public UserFlagLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actionList = new ArrayList<String>();
        actionList.add(ACTION_USERFLAG_BOOTCOMPLETE);
        actionList.add(ACTION_USERFLAG_FETIONLOGIN);
        mService.registerAction(this, actionList);
    }

    /**
     * Lists the same two actions as the constructor so the service stops dispatching both once
     * this logic is unregistered.
     */
    @Override
    public void unRegisterBasicLogic() {
        super.unRegisterBasicLogic();
        List<String> actionList = new ArrayList<String>();
        actionList.add(ACTION_USERFLAG_BOOTCOMPLETE);
        actionList.add(ACTION_USERFLAG_FETIONLOGIN);
        mService.unregisterAction(this, actionList);
    }

    @Override
    public void onHandleAction(Intent intent) {
        String action = intent.getAction();

        // Both branches replace this default instance, and an unknown action builds nothing and
        // sends nothing.
        SVC_UploadUserFlagV5ReqArgs args = new SVC_UploadUserFlagV5ReqArgs();
        // action.equals throws NullPointerException for an intent that carries no action.
        if (action.equals(ACTION_USERFLAG_BOOTCOMPLETE)) {
            args = doBootCompleteArgs(intent);
            doSendUserFlag(intent, args);
        } else if (action.equals(ACTION_USERFLAG_FETIONLOGIN)) {
            Log.e("UserFlagLogic", "doSendPrinofenLogin");
            args = doPrinofenLoginArgs(intent);
            doSendUserFlag(intent, args);

        }
    }

    private void doSendUserFlag(final Intent intent, SVC_UploadUserFlagV5ReqArgs req) {

        Log.e("UserFlagLogic", "doSendUserFlag");

        // The listener only logs: the server flag, the native status code when a reply object
        // exists, and the reply's string form.
        SocketRequest request = new SocketRequest<>(req,
                new NetworkManager2.SocketResponseListener<ACK_UploadUserFlagV5RespArgs>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse, ACK_UploadUserFlagV5RespArgs rsp, int nativeStatusCode) {

                        if (isServerResponse) {
                            Log.e("UserFlagLogic", "onSocketResponse" + " [isServerResponse = ]"
                                    + isServerResponse);
                        }
                        if (rsp != null) {
                            Log.e("UserFlagLogic", "nativeStatusCode = " + nativeStatusCode);
                        }
                        if (rsp != null) {
                            PrinofenLog.info("UserFlagLogic", " statuscode = " + rsp.toString());
                        }
                    }
                });
        mService.sendRequest(request);
    }

    /**
     * Boot-time uploads are sent with userId and mobile number 0 and upload type 2.
     */
    private SVC_UploadUserFlagV5ReqArgs doBootCompleteArgs(Intent intent) {
        SVC_UploadUserFlagV5ReqArgs req = new SVC_UploadUserFlagV5ReqArgs();
        req.setUserId(0);
        // The unique id is the "token" entry of the AOE_TOKEN preferences, or "-1" when none has
        // been saved.
        req.setUniqueID(mService.getSharedPreferences("AOE_TOKEN", Context.MODE_PRIVATE).getString(
                "token", "-1"));
        req.setMobileNo(0L);
        req.setAndroidVersion(Build.VERSION.RELEASE);
        req.setUploadTime(getCurTime());
        req.setUploadType(2);

        // Three flags with parent ids 1 to 3 are built: the channel from the oem extra, the OS
        // release as the version, and a fixed "no" with sub id 1 for the preinstall flag.
        List<UserFlagArgs> userFlag = new ArrayList<UserFlagArgs>();

        UserFlagArgs oem = new UserFlagArgs();
        oem.setParentFlagId(1);
        oem.setParentFlagName("渠道");
        oem.setSubFlagId(0);
        oem.setSubFlagName(intent.getStringExtra("oem"));
        userFlag.add(oem);

        UserFlagArgs version = new UserFlagArgs();
        version.setParentFlagId(2);
        version.setSubFlagId(0);
        version.setParentFlagName("版本号");
        version.setSubFlagName(Build.VERSION.RELEASE);
        userFlag.add(version);

        UserFlagArgs userInstall = new UserFlagArgs();
        userInstall.setParentFlagId(3);
        userInstall.setParentFlagName("预装机");
        userInstall.setSubFlagId(1);
        userInstall.setSubFlagName("no");
        userFlag.add(userInstall);

        req.setUserFlagArgs(userFlag);
        Log.e("UserFlagLogic", "ReqArgs=" + req.toString());
        return req;
    }

    /**
     * Login uploads use upload type 3 and take userId, mobile number, oem and version from the
     * intent extras, with userId defaulting to 0 when absent.
     */
    private SVC_UploadUserFlagV5ReqArgs doPrinofenLoginArgs(Intent intent) {
        SVC_UploadUserFlagV5ReqArgs req = new SVC_UploadUserFlagV5ReqArgs();
        req.setUserId(intent.getIntExtra("userId", 0));
        req.setUniqueID(mService.getSharedPreferences("AOE_TOKEN", Context.MODE_PRIVATE).getString(
                "token", "-1"));
        // Long.valueOf throws NumberFormatException when the mobileNo extra is missing or not
        // numeric, which stops the upload before any request is sent.
        req.setMobileNo(Long.valueOf(intent.getStringExtra("mobileNo")));
        req.setAndroidVersion(Build.VERSION.RELEASE);
        req.setUploadTime(getCurTime());
        req.setUploadType(3);

        List<UserFlagArgs> userFlag = new ArrayList<UserFlagArgs>();

        UserFlagArgs oem = new UserFlagArgs();
        oem.setParentFlagId(1);
        oem.setParentFlagName("渠道");
        oem.setSubFlagId(0);
        oem.setSubFlagName(intent.getStringExtra("oem"));
        userFlag.add(oem);

        UserFlagArgs version = new UserFlagArgs();
        version.setParentFlagId(2);
        version.setSubFlagId(0);
        version.setParentFlagName("版本号");
        // Unlike the boot-time flags, this version flag carries the caller's version extra rather
        // than the OS release.
        version.setSubFlagName(intent.getStringExtra("version"));
        userFlag.add(version);

        UserFlagArgs userInstall = new UserFlagArgs();
        userInstall.setParentFlagId(3);
        userInstall.setParentFlagName("预装机");
        userInstall.setSubFlagName("no");
        userFlag.add(userInstall);

        req.setUserFlagArgs(userFlag);

        PrinofenLog.info("UserFlagLogic", "ReqArgs=" + req.toString());
        return req;
    }

    /**
     * 获取格式化时间
     * 
     * @return String
     */
    public String getCurTime() {
        // A formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // formats device-local time as year-month-day hour:minute:second on a 24-hour clock,
        // giving 19 characters.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }
}
