/*
 * Holds an int status code at ProtoMember 1 and a long version at ProtoMember 2, with getters and
 * setters for each.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DeleteSmsTemplateV5Rsq extends ProtoEntity
{
	@ProtoMember(1)
	private int	statusCode;
	/**
	 * A long, so a version past the int range keeps its full value through setVersion and
	 * getVersion.
	 */
	@ProtoMember(2)
	private long version;

	@Override
	public String toString()
	{
		return "DeleteSmsTemplateV5Rsq [statusCode=" + statusCode + "]";
	}
	
	public void setVersion(long version){
		this.version = version;
	}
	
	public long getVersion(){
		return version;
	}
	public int getStatusCode()
	{
		return statusCode;
	}
	
	
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	
	
	
}
