/*
 * Listens for phone call state changes once registerObserver has subscribed it with the telephony
 * service. Each state seen is recorded in static flags that all instances share.
 * judgeCallIncomingState reads those flags to classify the call sequence and clears them after a
 * finished one. Other helpers delete all call-log entries, or one entry by id, through the content
 * resolver. A static missed-call counter is reset by the constructor, initMissCount and
 * resetMissedCallNum.
 */
package cn.com.prinofen.android.services;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.prinofen.android.util.FLog;

/**
 * @file : PhoneStateServer.java
 * @description :查看电话状态类
 */
public class PhoneStateServer extends PhoneStateListener {

    // 电话空闲标识位
    private static boolean b_phoneIdle = false;

    // 电话铃响标识位
    private static boolean b_phoneRing = false;

    // 通话线路接通标识位
    private static boolean b_phoneOffHook = false;

    /**
     * This counter is static, so a reset from any instance, or from resetMissedCallNum, affects
     * every instance.
     */
    private static int m_missPhoneCount;

    // 电话号码
    private static String m_comingPhoneNumber = "";

    // 上下文
    private Context m_Context;

    /**
     * init miss phone call counter
     * 
     * @param context
     */
    public PhoneStateServer(Context context) {
        this.m_Context = context;
        m_missPhoneCount = 0;
    }

    /**
     * Initialize the call counter
     */
    public void initMissCount() {
        m_missPhoneCount = 0;
    }

    /**
     * 数据网络状态改变
     */
    @Override
    public void onDataConnectionStateChanged(int state) {
        FLog.e("onDataConnectionStateChanged", "onDataConnectionStateChanged");
        switch (state) {
        case TelephonyManager.DATA_DISCONNECTED:
            FLog.e("onDataConnectionStateChanged",
                    "网络断开  TelephonyManager.DATA_DISCONNECTED");
            break;
        case TelephonyManager.DATA_CONNECTING:
            FLog.e("onDataConnectionStateChanged",
                    "网络正在连接 TelephonyManager.DATA_CONNECTING");
            break;
        case TelephonyManager.DATA_CONNECTED:
            FLog.e("onDataConnectionStateChanged",
                    "网络连接上 TelephonyManager.DATA_CONNECTED");
            break;
        }
    }

    /**
     * 通话状态改变
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        try {
            // 根据电话状态标识位来协助判断电话的状态
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle only sets its own flag. The ringing and off-hook flags stay set, so the
                // whole sequence can be classified afterwards.
                b_phoneIdle = true;
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                b_phoneRing = true;
                b_phoneIdle = false;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 电话接通
                b_phoneOffHook = true;
                b_phoneIdle = false;
                break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Judge Incoming State
     */
    private int judgeCallIncomingState() {
        // Returns 0 when no pattern matches. The checks run in order, so ring, off-hook and idle
        // together give 2 before the ring-and-idle case could give 1. For example, ring=true,
        // offHook=false, idle=true gives 1.
        int iPhoneState = 0;

        if (b_phoneRing && b_phoneOffHook && b_phoneIdle) {
            // 接听
            b_phoneIdle = false;
            b_phoneOffHook = false;
            b_phoneRing = false;

            iPhoneState = 2;
        } else if (b_phoneRing && b_phoneIdle) {
            // 未接来电
            b_phoneIdle = false;
            b_phoneOffHook = false;
            b_phoneRing = false;

            iPhoneState = 1;
        } else if (b_phoneOffHook && b_phoneIdle) {
            // 拨号
            b_phoneIdle = false;
            b_phoneOffHook = false;
            b_phoneRing = false;

            iPhoneState = 3;
        } else if (!b_phoneIdle && !b_phoneOffHook && b_phoneRing) {
            // 来电
            iPhoneState = 4;
        }

        return iPhoneState;
    }

    /**
     * Register to observe the status of call
     */
    public void registerObserver() {
        TelephonyManager telPhony = (TelephonyManager) this.m_Context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int events = PhoneStateListener.LISTEN_CALL_STATE;
        telPhony.listen(this, events);
    }

    /**
     * Delete all the call
     * 
     * @return
     */
    public boolean deleteAllCalls() {
        try {
            ContentResolver cResolver = this.m_Context.getContentResolver();
            // A null selection deletes every row of the call log. Any exception is swallowed and
            // reported as false.
            cResolver.delete(CallLog.Calls.CONTENT_URI, null, null);

            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Delete the call
     * 
     * @param callId
     * @return
     */
    public boolean deleteCall(String callId) {
        if (callId == null) {
            return false;
        }
        try {
            ContentResolver cResolver = this.m_Context.getContentResolver();
            // The row is matched on its _ID column, with the id bound as a query argument. The
            // method returns true even if no row matched, because the delete count is not checked.
            cResolver.delete(CallLog.Calls.CONTENT_URI, "_ID = ?",
                    new String[] { callId });

            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    public int getMissedCallNum() {
        return m_missPhoneCount;
    }

    public boolean removeCallCountListener() {

        return false;
    }

    public static void resetMissedCallNum() {
        m_missPhoneCount = 0;
    }

}
