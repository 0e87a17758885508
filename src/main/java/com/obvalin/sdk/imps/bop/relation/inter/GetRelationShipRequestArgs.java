/*
 * Carries a relationship query made of a numeric extent plus target and start user IDs. It moves
 * through a Parcel as one int followed by two strings. The private constructor reads those values
 * in the same order writeToParcel writes them, and that order is the only thing tying the two
 * formats together.
 */
package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRelationShipRequestArgs implements Parcelable{
    /**
     * Starts at 1, so a request whose setter is never called still sends an extent of 1 rather
     * than 0.
     */
    private int extentNo = 1;
    private String targetUserId;
    private String startuserId;
    
    @Override
    public String toString() {
        return "GetRelationShipRequestArgs [extentNo=" + extentNo + ", targetUserId=" + targetUserId + ", startuserId="
                + startuserId + "]";
    }
    public GetRelationShipRequestArgs()
    {
        
    }
    private GetRelationShipRequestArgs(Parcel in)
    {
        this.extentNo = in.readInt();
        this.targetUserId = in.readString();
        this.startuserId = in.readString();
    }

    public static final Parcelable.Creator<GetRelationShipRequestArgs> CREATOR = new Creator<GetRelationShipRequestArgs>()
    {
        @Override
        public GetRelationShipRequestArgs createFromParcel(Parcel source)
        {
            // Android looks up this static CREATOR field by name to rebuild the object from a
            // Parcel.
            return new GetRelationShipRequestArgs(source);
        }

        @Override
        public GetRelationShipRequestArgs[] newArray(int size)
        {
            return new GetRelationShipRequestArgs[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.extentNo);
        dest.writeString(this.targetUserId);
        dest.writeString(this.startuserId);
    }
    
    public int getExtentNo()
    {
        return extentNo;
    }
    public void setExtentNo(int extentNo)
    {
        this.extentNo = extentNo;
    }
    public String getTargetUserId()
    {
        return targetUserId;
    }
    public void setTargetUserId(String targetUserId)
    {
        this.targetUserId = targetUserId;
    }
    public String getStartuserId()
    {
        return startuserId;
    }
    public void setStartuserId(String startuserId)
    {
        this.startuserId = startuserId;
    }
}
