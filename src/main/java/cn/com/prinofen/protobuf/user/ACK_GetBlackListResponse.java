/*
 * Holds the reply to a blacklist fetch: a status code, a long blacklist version and a list of
 * BlackListInfo entries, bound to @ProtoMember numbers 1 to 3. Apart from toString, which writes
 * the list out inline, every method only reads or replaces one field.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class ACK_GetBlackListResponse extends ProtoEntity{
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private long blackListVersion;
	@ProtoMember(3)
	private List<BlackListInfo> blackList;
	
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ACK_GetBlackListResponse[statusCode=");
		sb.append(statusCode);
		sb.append(",blackListVersion=");
		sb.append(blackListVersion);
		sb.append(",blackList={");
		// A null list and an empty list print the same way, as blackList={null}. A list with two
		// entries a and b prints blackList={a,b}, with each entry shown through its own toString.
		if(blackList != null && blackList.size() > 0)
		{
			for(int i = 0; i < blackList.size(); ++i)
			{
				if (i != 0) sb.append(",");
				sb.append(blackList.get(i));
			}
		}
		else
			sb.append("null");
		sb.append("}]");
		return sb.toString();
	}


	public int getStatusCode() {
		return statusCode;
	}


	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


	public long getBlackListVersion() {
		return blackListVersion;
	}


	public void setBlackListVersion(long blackListVersion) {
		this.blackListVersion = blackListVersion;
	}


	public List<BlackListInfo> getBlackList() {
		return blackList;
	}


	public void setBlackList(List<BlackListInfo> blackList) {
		this.blackList = blackList;
	}
	
}
