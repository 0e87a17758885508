package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

/**
 * Broadcast receiver for cs call state, used to handle conflicts between cs calls and other calls.
 */
public class CSCallStateReceiver extends BroadcastReceiver {

    private static final String TAG = "V2OIP";

    /**
     * Shared by every receiver instance and read through isCSCallStateIdle(). It starts idle, and
     * only a received broadcast changes it.
     */
    private static boolean isCSCallStateIdle = true;

    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogApi.d(TAG, "CSCallStateReceiver onReceive: action " + intent.getAction());

        /**
         * If the action is outgoing call
         */
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String strCSCallOutgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogApi.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + strCSCallOutgoingNumber);

            // With no ready SIM, or with a number holding anything besides digits such as
            // "+4412345", an outgoing dial leaves the state as it was.
            if (!SysApi.PhoneUtils.isSimCardReady(context)) {
                LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                return;
            }

            //only numbers made of digits count as a cs call
            if (strCSCallOutgoingNumber == null || !strCSCallOutgoingNumber.matches(REGEX_CONSTANT_NUMBERS)) {
                return;
            }

            //Update the status
            isCSCallStateIdle = false;

        } else {
            /**
             * If the action is incoming call ,and other statuses
             */
            String strCallState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String strIncoming = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogApi.d(TAG, "CSCallStateReceiver onReceive: cscall state " + strCallState);

            // The three state checks are separate ifs. Ringing with an empty incoming number still
            // marks the state busy, but it sends no incoming notice to SciCall.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(strCallState)) {
                //if start ring ,update status
                isCSCallStateIdle = false;
                if (!TextUtils.isEmpty(strIncoming)) {
                    SciCall.notifyCSIncoming(strIncoming);
                }
            }
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(strCallState)) {
                //call ended, back to idle
                isCSCallStateIdle = true;
                SciCall.notifyCSIdle();
            }
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(strCallState)) {
                //if outgoing dial, and other statuses
                isCSCallStateIdle = false;
                SciCall.notifyCSOffHook();
            }
        }
    }

    /**
     * Check current status
     * @return true : current in idle, false :current not in idle
     */
    public static boolean isCSCallStateIdle() {
        return isCSCallStateIdle;
    }
}
