/*
 * Carries the list of contact IDs to delete through a Parcel. It writes and reads the list as a
 * single string list, so the request can travel inside an Intent extra.
 */
package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DelAddressListRequestArgs implements Parcelable{
    /* 待删除的联系人ID */
    private ArrayList<String> addressIds = new ArrayList<String>();
    @Override
    public String toString() {
        return "DelAddressListRequestArgs [addressIds=" + addressIds + "]";
    }
    
    public DelAddressListRequestArgs()
    {
        
    }
    
    private DelAddressListRequestArgs(Parcel in)
    {
        if(in != null)
        {
            // readStringList fills the existing list in place; with a null Parcel the list simply
            // stays empty.
            in.readStringList(this.addressIds);
        }
    }
    
    /**
     * 获取联系人ID
     * @return ArrayList<String>
     */
    public ArrayList<String> getAddressIds()
    {
        // Returns the live list, so adding IDs to it changes what writeToParcel will send.
        return addressIds;
    }
    
    /**
     * 设置联系人ID
     * @param addressIds 
     */
    public void setAddressIds(ArrayList<String> addressIds)
    {
        this.addressIds = addressIds;
    }

    public static final Parcelable.Creator<DelAddressListRequestArgs> CREATOR = new Creator<DelAddressListRequestArgs>()
    {
        @Override
        public DelAddressListRequestArgs createFromParcel(Parcel source)
        {
            return new DelAddressListRequestArgs(source);
        }

        @Override
        public DelAddressListRequestArgs[] newArray(int size)
        {
            return new DelAddressListRequestArgs[size];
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
        dest.writeStringList(addressIds);
    }
}
