/*
 * Carries a status code and a picture URI as a ProtoEntity, with the two fields tagged ProtoMember
 * 1 and 2 and reached through plain getters and setters.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class CreateQRCodeRsp extends ProtoEntity
{

	@Override
	public String toString()
	{
		// Prints both fields; a picUri that was never set prints as the text null.
		return "statusCode === " + statusCode + " ,,,picUri === " + picUri;
	}

	@ProtoMember(1)
	private int								statusCode;
	@ProtoMember(2)
	private String							picUri;

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int sc)
	{
		this.statusCode = sc;
	}

	public String getPicUri()
	{
		return picUri;
	}

	public void setPicUri(String picUri)
	{
		this.picUri = picUri;
	}
}
