/*
 * Carries a reply code, call info and SDP text for a reply request in a Parcel. writeToParcel
 * writes replycode, callInfo and sdp in that order, and the Parcel constructor reads them back in
 * the same order. A new field must be added at the same position in both, or every later value is
 * read from the wrong bytes.
 */
package com.obvalin.sdk.imps.bop.rtc.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * REST请求RtcReply接口参数对象定义
 *
 */
public class RtcReplyRequestArgs implements Parcelable{
    /**
     * Stays 0 when setReplycode is never called, and 0 is then sent as the code.
     */
    private int replycode;

    private CallInfo callInfo;

    private String sdp;

    @Override
    public String toString() {
        return "RtcReplyRequestArgs [replycode=" + replycode + ", callInfo="
                + callInfo + ", sdp=" + sdp + "]";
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

    public int getReplycode() {
        return replycode;
    }

    public void setReplycode(int replycode) {
        this.replycode = replycode;
    }
    
    public RtcReplyRequestArgs(Parcel in)
    {
    	replycode = in.readInt();
    	// The CallInfo class loader is needed to rebuild the nested Parcelable, and a null value
    	// comes back as null.
    	callInfo = (CallInfo)in.readParcelable(CallInfo.class.getClassLoader());
    	sdp = in.readString();
    }

    public RtcReplyRequestArgs(){}

    public int describeContents()
    {
    	return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeInt(replycode);
    	dest.writeParcelable(callInfo, flags);
    	dest.writeString(sdp);
    }
    
    public static final Parcelable.Creator<RtcReplyRequestArgs> CREATOR = new Parcelable.Creator<RtcReplyRequestArgs>()
    {
    	public RtcReplyRequestArgs createFromParcel(Parcel in)
    	{
    		return new RtcReplyRequestArgs(in);
    	}
    	
    	public RtcReplyRequestArgs[] newArray(int size)
    	{
    		return new RtcReplyRequestArgs[size];
    	}
    };
}
