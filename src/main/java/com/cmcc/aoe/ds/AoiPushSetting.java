package com.cmcc.aoe.ds;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push client's stored settings (client id, protocol version, DNS and gateway addresses,
 * passkey, heartbeat and retry settings, start-up flags), kept in the app's shared preferences.
 * A read of a value never written gives null (or 0 for the numbers).
 */
public class AoiPushSetting {

    private static final String PREFS = "aoi_push_setting";
    private static final String LID = "lid";
    private static final String AOP_VERSION = "aop_version";
    private static final String DNS_IP = "dns_ip";
    private static final String DNS_PORT = "dns_port";
    private static final String DNS_SMS = "dns_sms";
    private static final String GW_ADDRESS = "gw_address";
    private static final String GW_HOST = "gw_host";
    private static final String GW_IP = "gw_ip";
    private static final String GW_PORT = "gw_port";
    private static final String GW_SSL_PORT = "gw_ssl_port";
    private static final String GW_PASSKEY = "gw_passkey";
    private static final String INTERVAL = "interval";
    private static final String RETRY = "retry";
    private static final String HEARTBEAT = "heartbeat";
    private static final String FUSION_REG = "fusion_reg";
    private static final String AOI_INIT = "aoi_init";
    private static final String BOOT_COMPLETE = "boot_complete";
    private static final String SEND_MESSAGE_FAILED = "send_message_failed";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String read(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static void write(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).commit();
        } else {
            prefs(context).edit().putString(key, value).commit();
        }
    }

    public static String readLid(Context context) {
        return read(context, LID);
    }

    public static void updateLid(String lid, Context context) {
        write(context, LID, lid);
    }

    public static String readAOPVersion(Context context) {
        return read(context, AOP_VERSION);
    }

    public static void updateAOPVersion(String version, Context context) {
        write(context, AOP_VERSION, version);
    }

    public static String readDnsIp(Context context) {
        return read(context, DNS_IP);
    }

    public static String readDnsPort(Context context) {
        return read(context, DNS_PORT);
    }

    public static String readDnsSMS(Context context) {
        return read(context, DNS_SMS);
    }

    /** The stored gateway; its fields are null when none is stored. */
    public static AoiGwInfo readAoiGwInfo(Context context) {
        AoiGwInfo info = new AoiGwInfo();
        info.address = read(context, GW_ADDRESS);
        info.host = read(context, GW_HOST);
        info.ip = read(context, GW_IP);
        info.port = read(context, GW_PORT);
        info.sslPort = read(context, GW_SSL_PORT);
        return info;
    }

    public static void updateAoiGwInfo(AoiGwInfo info, Context context) {
        write(context, GW_ADDRESS, info.address);
        write(context, GW_HOST, info.host);
        write(context, GW_IP, info.ip);
        write(context, GW_PORT, info.port);
        write(context, GW_SSL_PORT, info.sslPort);
    }

    public static String readAoiGwPasskey(Context context) {
        return read(context, GW_PASSKEY);
    }

    public static void updateAoiGwPasskey(String passkey, Context context) {
        write(context, GW_PASSKEY, passkey);
    }

    /** Forgets the gateway and its passkey. */
    public static void delete(Context context) {
        prefs(context).edit().remove(GW_ADDRESS).remove(GW_HOST).remove(GW_IP).remove(GW_PORT)
                .remove(GW_SSL_PORT).remove(GW_PASSKEY).commit();
    }

    /** Forgets the DNS server. */
    public static void deleteDNS(Context context) {
        prefs(context).edit().remove(DNS_IP).remove(DNS_PORT).remove(DNS_SMS).commit();
    }

    public static String readInterval(Context context) {
        return read(context, INTERVAL);
    }

    public static void updateInterval(String interval, Context context) {
        write(context, INTERVAL, interval);
    }

    public static String readRetry(Context context) {
        return read(context, RETRY);
    }

    public static void updateRetry(String retry, Context context) {
        write(context, RETRY, retry);
    }

    /** The heartbeat interval in seconds that the gateway asked for; 0 when it asked for none. */
    public static int readHeartBeatTime(Context context) {
        return prefs(context).getInt(HEARTBEAT, 0);
    }

    public static void updateHeartBeatTime(int seconds, Context context) {
        prefs(context).edit().putInt(HEARTBEAT, seconds).commit();
    }

    public static String readFusionREG(Context context) {
        return read(context, FUSION_REG);
    }

    public static void updateFusionREG(String value, Context context) {
        write(context, FUSION_REG, value);
    }

    public static int readAoiInit(Context context) {
        return prefs(context).getInt(AOI_INIT, 0);
    }

    public static void updateAoiInit(int value, Context context) {
        prefs(context).edit().putInt(AOI_INIT, value).commit();
    }

    public static void updateBootComplete(int value, Context context) {
        prefs(context).edit().putInt(BOOT_COMPLETE, value).commit();
    }

    public static int readSendMessageFailed(Context context) {
        return prefs(context).getInt(SEND_MESSAGE_FAILED, 0);
    }
}
