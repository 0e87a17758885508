/*
 * Carries a contact's URI and nickname, tagged with @ProtoMember numbers 1 and 2. It also
 * implements Android's Parcelable, so the same object can be passed through a Parcel.
 * writeToParcel and CREATOR work as a pair: the fields are written and then read back in the same
 * order, peeruri first and nickname second.
 */
package cn.com.prinofen.protobuf.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <tt>PeerObject.java</tt> 联系人实体 此实体用于记录主消息联系人信息<br>
 */
public class PeerObject extends ProtoEntity implements Parcelable
{

	/**
	 * 联系人Uri
	 */
	@ProtoMember(1)
	private String peeruri;
	/**
	 * 联系人昵称
	 */
	@ProtoMember(2)
	private String nickname;

	/**
	 * @return the peeruri
	 */
	public String getPeeruri()
	{
		return peeruri;
	}

	/**
	 * @param peeruri
	 *            the peeruri to set
	 */
	public void setPeeruri(String peeruri)
	{
		this.peeruri = peeruri;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname()
	{
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	/**
	 *  
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		// Zero means the parcelled form holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 *  
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// createFromParcel reads the strings back in exactly this order, so reordering either side
		// would swap the URI and the nickname.
		dest.writeString(peeruri);
		dest.writeString(nickname);
	}

	/**
	 * Android finds this field by the name CREATOR when unparcelling, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<PeerObject> CREATOR = new Creator<PeerObject>()
	{

		@Override
		public PeerObject createFromParcel(Parcel source)
		{
			PeerObject peerObject = new PeerObject();
			// Sets the fields directly rather than through setters. A null written by writeString
			// comes back as null.
			peerObject.peeruri = source.readString();
			peerObject.nickname = source.readString();
			return peerObject;
		}

		@Override
		public PeerObject[] newArray(int size)
		{
			// Builds a typed array for Parcel. For example, size 3 returns an array of three null
			// slots.
			return new PeerObject[size];
		}

	};

	/**
	 *  
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Null fields print inside the quotes, for example peeruri='null'.
		return "PeerObject{" +
				"peeruri='" + peeruri + '\'' +
				", nickname='" + nickname + '\'' +
				'}';
	}
}
