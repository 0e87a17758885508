/*
 * Forwards conference events (talking, terminated, participant status change) from the caller to
 * the one static Callback set through setCallback. Each forwarder returns the listener's result,
 * or 1 when no listener is set. The talking and terminated paths first call SciCallCb.resetSpk
 * with the conference id.
 */
package com.huawei.sci;

public class SciConfCb {
    /**
     * Participant status codes passed as PtptStatus to confCbPtptUpdt, running from 0 (idle) to 5
     * (disconnected).
     */
    public static final int CONF_PTPT_STATUS_IDLE = 0;
    public static final int CONF_PTPT_STATUS_BOOKED = 1;
    public static final int CONF_PTPT_STATUS_CALLING = 2;
    public static final int CONF_PTPT_STATUS_ALERTING = 3;
    public static final int CONF_PTPT_STATUS_CONNED = 4;
    public static final int CONF_PTPT_STATUS_DISCED = 5;
    
    public static interface Callback
    {
        public int sciConfCbTalking(long confId, long confType);
        public int sciConfCbTermed(long confId, long reasonCode, long confType);
        public int sciConfCbPtptUpdt(long confId,long confType,String ptptUri,long PtptStatus);  
    }
    public static int confCbTalking(long confId, long confType) {
            // The reset runs before the null check, so speaker state is reset even when no
            // listener is registered.
            SciCallCb.resetSpk(confId);        
            if(mCallback != null)
            {
                return mCallback.sciConfCbTalking(confId, confType);
            }
            return 1;
    }

    public static int confCbTermed(long confId, long reasonCode, long confType) {
            SciCallCb.resetSpk(confId);
            
            if(mCallback != null)
            {
                return mCallback.sciConfCbTermed(confId, reasonCode, confType);
            }
            return 1;
    }
        
    public static int confCbPtptUpdt(long confId,long confType,String ptptUri,long PtptStatus){
            
            if(mCallback != null)
            {
                return mCallback.sciConfCbPtptUpdt(confId, confType, ptptUri, PtptStatus);
            }
            return 1;
    } 
    

    /**
     * One shared listener: setCallback replaces any earlier one, and setting null makes every
     * forwarder return 1.
     */
    static Callback mCallback;

    public static void setCallback(Callback callback)
    {
        SciConfCb.mCallback = callback;
    }
}
