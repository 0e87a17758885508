package com.cmcc.aoe.push;

import android.content.Context;
import android.content.Intent;

/**
 * Pushes of the gateway's own kinds. The primary and secondary types carry the app's data and go to
 * its callback; other types are handed to the app as a broadcast. A push property has the form
 * "pushid#appid".
 */
public class PushUtil {

    public static final Integer PUSH_TYPE_PRIMARY = 1;
    public static final Integer PUSH_TYPE_SECONDARY = 2;

    /** The broadcast that carries a push of another type. */
    public static final String ACTION_PUSH = "com.cmcc.aoe.push.PUSH";

    /** The push id of a "pushid#appid" property; the property itself when it has no '#'. */
    public static String parseProperty(String property) {
        if (property == null) {
            return null;
        }
        int hash = property.indexOf('#');
        return hash < 0 ? property : property.substring(0, hash);
    }

    /** Sends a push of another type to the app as an ACTION_PUSH broadcast within its package. */
    public static void handlePush(Context context, int pushType, String property, String msgId, String pushId,
            String appId) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra("PushType", pushType);
        intent.putExtra("PushProperty", property);
        intent.putExtra("msgId", msgId);
        intent.putExtra("pushId", pushId);
        intent.putExtra("appid", appId);
        context.sendBroadcast(intent);
    }
}
