/*
 * Holds an int status code and two strings, base and clientType, tagged ProtoMember 1 to 3, with a
 * getter and setter for each.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactInfoOnLineStatusV5RspArgs extends ProtoEntity
{

	@ProtoMember(1)
	private int	statusCode;

	@ProtoMember(2)
	private String	base;

	/**
	 * A String at ProtoMember 3 that stays null until setClientType runs.
	 */
	@ProtoMember(3)
    private String clientType;


	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// Builds the text with one StringBuilder chain from statusCode and base, under the label
		// GetContactInfoOnLineStatus.
		builder.append("GetContactInfoOnLineStatus [statusCode=").append(statusCode).append("base=").append(base).append("]");
		return builder.toString();
	}
	public int getStatusCode()
	{
		return statusCode;
	}
	
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getBase() {
		return base;
	}
	
	public void setBase(String base) {
        this.base = base;
    }

    public String getClientType() {
        return clientType;
    }

	public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
