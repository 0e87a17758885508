/*
 * Carries the call info and SDP text of an invite request so they can be passed in a Parcel. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them, callInfo
 * and then sdp. CREATOR is the factory Android uses to rebuild instances from a Parcel.
 */
package com.obvalin.sdk.imps.bop.rtc.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * REST请求RtcInvite接口参数对象定义
 *
 */
public class RtcInviteRequestArgs implements Parcelable{
    private CallInfo callInfo;

    private String sdp;

    @Override
    public String toString() {
        return "RtcInviteRequestArgs [callInfo=" + callInfo + ", sdp=" + sdp
                + "]";
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public RtcInviteRequestArgs(){}

    public RtcInviteRequestArgs(Parcel in)
    {
    	// The CallInfo class loader lets the nested Parcelable be found when this object is
    	// unpacked. A null callInfo written by writeParcelable is read back as null.
    	callInfo = (CallInfo)in.readParcelable(CallInfo.class.getClassLoader());
    	sdp = in.readString();
    }
    
    public int describeContents()
    {
    	return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeParcelable(callInfo, flags);
    	dest.writeString(sdp);
    }
    
    public static final Parcelable.Creator<RtcInviteRequestArgs> CREATOR = new Parcelable.Creator<RtcInviteRequestArgs>()
    {
    	public RtcInviteRequestArgs createFromParcel(Parcel in)
    	{
    		return new RtcInviteRequestArgs(in);
    	}
    	
    	public RtcInviteRequestArgs[] newArray(int size)
    	{
    		return new RtcInviteRequestArgs[size];
    	}
    };
}
