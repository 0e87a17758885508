/*
 * Reads the SIM subscriber id and decides whether a SIM is supported. isSupportedSim accepts an
 * IMSI only if it has 15 or more characters and starts with 46000, 46002 or 46007. The
 * manufacturer must not be Xiaomi, the device name must not start with hwp6, and the stored
 * send-failure flag must not be 1.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.ds.AoiPushSetting;

/**
 * <p><b>Description：</b><br>
 * SIM helpers: only SIMs whose IMSI starts with 46000, 46002 or 46007 are
 * supported, with some devices excluded.
 * </p>
 */
public final class SimUtil {

    public static boolean isSupportedSim(String imsi, Context context) {
        boolean result = false;
        // An IMSI shorter than 15 characters, including an empty one, is rejected before any
        // prefix check.
        if(imsi == null || imsi.length() == 0 || imsi.length() < 15) {
            return false;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
            if (!"Xiaomi".equals(android.os.Build.MANUFACTURER)) {
                /** hwp6 devices are excluded */
                if(android.os.Build.DEVICE.startsWith("hwp6")) {
                    Log.showTestInfo("SimUtil","Device:hwp6");
                } else {
                    /** excluded once sending a message has failed */
                    if(AoiPushSetting.readSendMessageFailed(context) != 1) {
                        result = true;
                    }
                }


            }
        } else if (imsi.startsWith("46001")) {
            result = false;
        } else if (imsi.startsWith("46003")) {
            result = false;
        } else if (imsi.startsWith("46006")) {
            result = false;
        } else if (imsi.startsWith("40005")) {
            result = false;
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Returns an empty string when the telephony manager or its subscriber id is null.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        
        String result = "";
        if(telManager != null && telManager.getSubscriberId() != null) {
            result = telManager.getSubscriberId();
            
            result = result == null ? "" : result;
        }
        
        return result;
    }
    
    
}
