/*
 * Returns an int status code, an int populationFlag, an int unPullFlag, a long contactInfoVersion
 * and a list of ContactListInfo entries, tagged ProtoMember 1 to 5. The class also defines three
 * static int constants that carry no ProtoMember tag.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetContactListInfoRspArgs extends ProtoEntity
{

	/**
	 * FINISHED and INCREMENT both equal 1 and TOTAL equals 2, so comparing a value with FINISHED
	 * or with INCREMENT gives the same result; this class does not tie any constant to a
	 * particular field.
	 */
	public static final int FINISHED 					= 1;
	public static final int TOTAL 						= 2;
	public static final int INCREMENT 					= 1;
	@ProtoMember(1)
	private int statusCode;
	/**
	 * populationFlag and unPullFlag are plain ints that read 0 until set, a value none of the
	 * three constants takes.
	 */
	@ProtoMember(2)
	private int populationFlag;
	@ProtoMember(3)
	private int unPullFlag;
	@ProtoMember(4)
	private long contactInfoVersion;
	@ProtoMember(5)
	private List<ContactListInfo> contactInfos;

	@Override
	public String toString()
	{
		return "GetContactListInfoRspArgs [statusCode=" + statusCode + ", populationFlag=" + populationFlag
				+ ", unPullFlag=" + unPullFlag + ", contactInfoVersion=" + contactInfoVersion + ", contactInfos="
				+ contactInfos + "]";
	}

	public void setStatusCode(int statusCode){
		this.statusCode = statusCode;
	}
	
	public int getStatusCode(){
		return statusCode;
	}
	
	public void setPopulationFlag(int populationFlag){
		this.populationFlag = populationFlag;
	}
	
	public int getPopulationFlag(){
		return populationFlag;
	}
	
	public void setUnPullFlag(int unPullFlag){
		this.unPullFlag = unPullFlag;
	}
	
	public int getUnPullFlag(){
		return unPullFlag;
	}
	
	public void setContactInfoVersion(long clv){
		this.contactInfoVersion = clv;
	}
	
	public long getContactInfoVersion(){
		return contactInfoVersion;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setContactInfos(List<ContactListInfo> clis){
		contactInfos = clis;
	}
	
	public List<ContactListInfo> getContactInfos(){
		return contactInfos;
	}
}
