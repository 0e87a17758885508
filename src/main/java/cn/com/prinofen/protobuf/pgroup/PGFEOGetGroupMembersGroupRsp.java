/*
 * Holds one group member entry (uri, iicnickname, userId, crc) that the ProtoEntity serializer
 * maps by the @ProtoMember tags 1 to 4, and that Android can also pass as a Parcelable.
 * writeToParcel writes the four fields in a fixed order, and CREATOR builds an empty instance and
 * fills it through readFromParcel in that same order. Equality and hashCode depend only on uri,
 * but equals switches to identity comparison when the DEBUG flag, read once at class load, is
 * true.
 */
package cn.com.prinofen.protobuf.pgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGFEOGetGroupMembersGroupRsp extends ProtoEntity implements Parcelable {
	@ProtoMember(1)
	private String uri;
	@ProtoMember(2)
	private String iicnickname;
	@ProtoMember(3)
	private int userId;
	@ProtoMember(4)
	private int crc;
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getIicnickname() {
		return iicnickname;
	}
	public void setIicnickname(String iicnickname) {
		this.iicnickname = iicnickname;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getCrc() {
		return crc;
	}
	public void setCrc(int crc) {
		this.crc = crc;
	}
	@Override
	public String toString() {
		return "PGFEOGetGroupMembersGroupRsp [uri=" + uri + ", iicnickname="
				+ iicnickname + ", userId=" + userId + ", crc=" + crc + "]";
	}
	
	/**
	 * Reads two strings and then two ints, in the exact order writeToParcel wrote them; reordering
	 * either side shifts every later value into the wrong field.
	 */
	public void readFromParcel(Parcel src) {

		uri = src.readString();
		iicnickname = src.readString();
		userId = src.readInt();
		crc = src.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		  dest.writeString(uri);
		  dest.writeString(iicnickname);
		  dest.writeInt(userId);
		  dest.writeInt(crc);
	}
	
	public static final Parcelable.Creator<PGFEOGetGroupMembersGroupRsp> CREATOR = new Creator<PGFEOGetGroupMembersGroupRsp>() {
		@Override
		public PGFEOGetGroupMembersGroupRsp createFromParcel(Parcel source) {
			PGFEOGetGroupMembersGroupRsp allRsp = new PGFEOGetGroupMembersGroupRsp();
			allRsp.readFromParcel(source);
			return allRsp;
		}
		
		@Override
		public PGFEOGetGroupMembersGroupRsp[] newArray(int size) {
			return new PGFEOGetGroupMembersGroupRsp[size];
		}
	};

	/**
	 * Hashes uri alone, so userId, iicnickname and crc never affect it; a null uri gives 31 * 1 +
	 * 0 = 31. Identity-equal objects in DEBUG mode still share a hash, so the contract holds in
	 * both modes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// In debug mode, fall back to identity comparison
		if (DEBUG) {
			return super.equals(obj);
		}
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PGFEOGetGroupMembersGroupRsp other = (PGFEOGetGroupMembersGroupRsp) obj;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		return true;
	}

	/**
	 * Assigned exactly once, in the static block below, from the static boolean field DEBUG of
	 * PGFEOGroupInfoActivity, looked up by reflection.
	 */
	private static final boolean DEBUG;
	
	static
	{
		try
		{
			// If that class or field is missing, not accessible or not a boolean, the catch
			// rethrows as RuntimeException, which makes class initialization fail and leaves this
			// type unusable.
			Class<?> temp = Class.forName("cn.com.prinofen.activity.PGFEOGroupInfoActivity");
			DEBUG = Boolean.valueOf(temp.getDeclaredField("DEBUG").getBoolean(null));
		}
		catch(Exception e)
		{
			throw new RuntimeException("在PGFEOGetGroupMembersGroupRsp类的静态代码块中获取PGFEOGroupInfoActivity的DEBUG静态属性失败，请检查");
		}
	}
	
}
