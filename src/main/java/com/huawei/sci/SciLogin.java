/*
 * Stand-in for the login part of the RCS SDK's native call engine, which is not available here:
 * it keeps the users logged in with (in memory, newest last) and their settings, but the IMS server
 * can't be reached: each login is answered, on a background thread, as a disconnection with the
 * connection-error code.
 */
package com.huawei.sci;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SciLogin {

    /** The stat code of a server that can't be connected to. */
    static final long STAT_CONNECT_ERROR = 1;

    private static final LinkedHashMap<String, SciLoginUserInfo> users = new LinkedHashMap<String, SciLoginUserInfo>();
    private static final Map<String, SciCfgLogin> cfgs = new HashMap<String, SciCfgLogin>();
    private static final Map<String, String> cfgValues = new HashMap<String, String>();

    public static synchronized void login(SciLoginUserInfo user, SciCfgLogin cfg) {
        users.remove(user.UserName);
        users.put(user.UserName, user);
        cfgs.put(user.UserName, cfg);
        final SciSysCb.Callback callback = SciSysCb.mCallback;
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.sciSysCbServerDisconnected(STAT_CONNECT_ERROR);
                }
            }, "SciLogin").start();
        }
    }

    public static void logout() {
    }

    public static synchronized int delUser(String userName) {
        cfgs.remove(userName);
        return users.remove(userName) != null ? 0 : 1;
    }

    static synchronized void clearUsers() {
        users.clear();
        cfgs.clear();
    }

    public static synchronized SciLoginUserInfo getLastUserInfo() {
        SciLoginUserInfo last = null;
        for (SciLoginUserInfo u : users.values()) {
            last = u;
        }
        return last;
    }

    public static synchronized SciCfgLogin getLastUserLoginCfg() {
        SciLoginUserInfo last = getLastUserInfo();
        return last == null ? null : cfgs.get(last.UserName);
    }

    public static synchronized String[] getAllUser() {
        return users.keySet().toArray(new String[0]);
    }

    public static synchronized SciLoginUserInfo getUserInfo(String userName) {
        return users.get(userName);
    }

    public static synchronized SciCfgLogin getUserLoginCfg(String userName) {
        return cfgs.get(userName);
    }

    public static synchronized int setCfgValue(int majorType, int minorType, String value) {
        cfgValues.put(majorType + "/" + minorType, value);
        return 0;
    }

    public static synchronized String getCfgValue(int majorType, int minorType) {
        return cfgValues.get(majorType + "/" + minorType);
    }
}
