/*
 * Carries one marker for a landmark and lets Android pass it between components as a Parcel.
 * writeToParcel and CREATOR must handle the fields in the same order, because a Parcel holds
 * values by position with no names. localCreate is not written, so a marker read back from a
 * Parcel always has it false.
 */
package com.obvalin.beside.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帧线实体 用于landmark
 * 
 */
public class Marker implements Parcelable
{
    /** 数据库自增长id */
    public int _id;

    public long id;

    /** 帧线vid */
    public long broadcastid;

    /** 帧线用户中文名 */
    public String broaduser;

    /** 帧线半径 */
    public String content;

    /** 人数 */
    public int count;

    /** 纬度 */
    public double lat;

    /** 所在省 */
    public String province;

    /** 所在城市 */
    public String city;

    /** 帧线名称 */
    public String name;

    /** 经度 */
    public double longt;

    /** 热度 */
    public int hot;

    // 帧线状态
    public int status;

    /** 是否本地是不是本地创建 */
    public boolean localCreate = false;

    public Marker()
    {

    }

    /**
     * The last argument is stored in status, not in id or _id. Coordinates, count and hot stay
     * zero.
     */
    public Marker(String beardUser, String radius, String markerName, int marketId)
    {
        this.broaduser = beardUser;
        this.content = radius;
        this.name = markerName;
        this.status = marketId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is _id, broadcastid, broaduser, content, count, id, lat, longt, province,
        // city, name, hot, status. Any new field must be inserted at the same position in
        // createFromParcel.
        dest.writeInt(_id);
        dest.writeLong(broadcastid);
        dest.writeString(broaduser);
        dest.writeString(content);
        dest.writeInt(count);
        dest.writeLong(id);
        dest.writeDouble(lat);
        dest.writeDouble(longt);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeInt(hot);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<Marker> CREATOR = new Parcelable.Creator<Marker>()
    {
        @Override
        public Marker createFromParcel(Parcel in)
        {
            // Reads the fields back in exactly the write order. Reading id before count, for
            // instance, would put the wrong values into both.
            Marker marker = new Marker();
            marker._id = in.readInt();
            marker.broadcastid = in.readLong();
            marker.broaduser = in.readString();
            marker.content = in.readString();
            marker.count = in.readInt();
            marker.id = in.readLong();
            marker.lat = in.readDouble();
            marker.longt = in.readDouble();
            marker.province = in.readString();
            marker.city = in.readString();
            marker.name = in.readString();
            marker.hot = in.readInt();
            marker.status = in.readInt();

            return marker;
        }

        @Override
        public Marker[] newArray(int size)
        {
            return new Marker[size];
        }
    };
}
