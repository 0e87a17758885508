/*
 * Wraps the list of numbers to check for registration and passes it through a Parcel as a single
 * string list. The private constructor reads it back in the same form.
 */
package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IsRegisterRequestArgs implements Parcelable{
    /* 需要检查是否注册云号的号码列表 */
    private List<String> destIds = new ArrayList<String>();

    @Override
    public String toString() {
        return "IsRegisterRequestArgs [destIds=" + destIds + "]";
    }
    
    public IsRegisterRequestArgs()
    {
        
    }
    
    private IsRegisterRequestArgs(Parcel in)
    {
        // Fills the field's own list in place, which works because destIds is initialised before
        // this constructor body runs.
        in.readStringList(destIds);
    }
    
    public static final Parcelable.Creator<IsRegisterRequestArgs> CREATOR = new Creator<IsRegisterRequestArgs>()
    {
        @Override
        public IsRegisterRequestArgs createFromParcel(Parcel source)
        {
            return new IsRegisterRequestArgs(source);
        }

        @Override
        public IsRegisterRequestArgs[] newArray(int size)
        {
            return new IsRegisterRequestArgs[size];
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
        dest.writeStringList(destIds);
    }

    /**
     * 需要检查是否注册云号的号码列表
     * @return List<String> 
     */
    public List<String> getDestIds()
    {
        // Returns the live list; RelationsModuleImpl.isRegister rejects the request if this list
        // is null or empty.
        return destIds;
    }

    /**
     * 设置需要检查是否注册云号的号码列表
     * @param destIds List<String> 
     */
    public void setDestIds(List<String> destIds)
    {
        this.destIds = destIds;
    }
}
