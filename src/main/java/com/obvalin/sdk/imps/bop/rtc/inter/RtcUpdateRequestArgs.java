/*
 * Carries call info and an integer action code for an update request in a Parcel. Here the order
 * is callInfo and then action, unlike the reply args, which start with their int. Each class's
 * Parcel constructor must mirror its own writeToParcel exactly.
 */
package com.obvalin.sdk.imps.bop.rtc.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * REST请求RtcUpdate接口参数对象定义
 *
 */
public class RtcUpdateRequestArgs implements Parcelable{
    private CallInfo callInfo;

    /**
     * A plain int sent with the request, not the callback Action that RtcModule passes alongside
     * these args. It is 0 unless set.
     */
    private int action;

    @Override
    public String toString() {
        return "RtcUpdateRequestArgs [callInfo=" + callInfo + ", action="
                + action + "]";
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public RtcUpdateRequestArgs(){}

    public RtcUpdateRequestArgs(Parcel in)
    {
    	callInfo = (CallInfo)in.readParcelable(CallInfo.class.getClassLoader());
    	action = in.readInt();
    }
    
    public int describeContents()
    {
    	return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeParcelable(callInfo, flags);
    	dest.writeInt(action);
    }
    
    public static final Parcelable.Creator<RtcUpdateRequestArgs> CREATOR = new Parcelable.Creator<RtcUpdateRequestArgs>()
    {
    	public RtcUpdateRequestArgs createFromParcel(Parcel in)
    	{
    		return new RtcUpdateRequestArgs(in);
    	}
    	
    	public RtcUpdateRequestArgs[] newArray(int size)
    	{
    		return new RtcUpdateRequestArgs[size];
    	}
    };

}
