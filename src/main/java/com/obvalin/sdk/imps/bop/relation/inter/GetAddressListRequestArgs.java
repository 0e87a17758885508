/*
 * Holds the paging and filter options for fetching contacts and flattens them into a Parcel for an
 * Intent extra. writeToParcel and the private Parcel constructor must keep the same field order:
 * an int flag, a string list, a string, then an int. A Parcel is read back strictly in the order
 * it was written, so swapping two lines on one side shifts every later value.
 */
package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetAddressListRequestArgs implements Parcelable{
    /*是否需要详细个人信息*/
    private boolean isDetail = false;
    /**
     * Starts as an empty list, so an unset request still parcels as an empty list.
     */
    private List<String> addresslistIds = new ArrayList<String>();
    private String startAddresslistId;
    private int count;

    public GetAddressListRequestArgs()
    {
        
    }
    
    private GetAddressListRequestArgs(Parcel in)
    {
        if(in != null )
        {
            // Booleans go through the Parcel as an int, so only a written 1 reads back as true;
            // any other value, such as 0, gives false.
            isDetail = in.readInt() == 1;
            in.readStringList(addresslistIds);
            startAddresslistId = in.readString();
            count = in.readInt();
        }
    }
    
    public static final Parcelable.Creator<GetAddressListRequestArgs> CREATOR = new Creator<GetAddressListRequestArgs>()
    {
        @Override
        public GetAddressListRequestArgs createFromParcel(Parcel source)
        {
            return new GetAddressListRequestArgs(source);
        }

        @Override
        public GetAddressListRequestArgs[] newArray(int size)
        {
            return new GetAddressListRequestArgs[size];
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
        // Encodes the flag as 1 or 0 to match the int read in the private constructor.
        dest.writeInt(this.isDetail ? 1 : 0);
        dest.writeStringList(this.addresslistIds);        
        dest.writeString(startAddresslistId);
        dest.writeInt(count);
    }
    
    /**
     * 获取是否需要获取好友的详细资料
     * @return boolean
     */
    public boolean isDetail()
    {
        return isDetail;
    }

    /**
     * 设置是否需要获取好友的详细资料
     * @param isDetail boolean
     */
    public void setDetail(boolean isDetail)
    {
        this.isDetail = isDetail;
    }

    /**
     * 获取需要获取的联系人ID列表 
     * @return List<String>
     */
    public List<String> getAddresslistIds()
    {
        // Hands out the live list, so callers can add IDs without calling the setter.
        return addresslistIds;
    }

    /**
     * 设置需要获取的联系人ID列表
     * @param addresslistIds
     */
    public void setAddresslistIds(List<String> addresslistIds)
    {
        this.addresslistIds = addresslistIds;
    }

    /**
     * 获取从服务器上读取联系人的起始ID
     * @return String
     */
    public String getStartAddresslistId()
    {
        return startAddresslistId;
    }

    /**
     * 设置从服务器上读取联系人的起始ID
     * @param startAddresslistId
     */
    public void setStartAddresslistId(String startAddresslistId)
    {
        this.startAddresslistId = startAddresslistId;
    }

    /**
     * 获取从服务器读取联系人的个数
     * @return int
     */
    public int getCount()
    {
        return count;
    }

    /**
     * 设置从服务器读取联系人的个数
     * @param count
     */
    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public String toString()
    {
        return "GetAddressListRequestArgs [isDetail=" + isDetail + ", addresslistIds=" + addresslistIds
                + ", startAddresslistId=" + startAddresslistId + ", count=" + count + "]";
    }
}
