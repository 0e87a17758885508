/*
 * Holds the raw fields of one received frame, filled in by ProtocolInferface's parsers, before
 * parserBody turns them into a PBObject.
 */
package com.obvalin.sdk.protocol;

import java.util.Arrays;

public class ProtocolEntity
{
	/**
	 * Numeric fields start at -1 to mean not yet parsed. offset holds the header-length byte,
	 * which counts the option bytes.
	 */
	public int packageSize = -1;
	public int ver = -1;
	public int userId = -1;
	public int cmd = -1;
	public int seq = -1;
	public int offset = -1;
	public int format = -1;
	public int zipFlag = -1;
	public int ct = -1;
	public int cv = -1;
	public byte[] opt;
	public int bodyLength = -1;
	public byte[] body;
	@Override
	public String toString()
	{
		
		StringBuilder sb=new StringBuilder();
		sb.append("ProtocolEntity [packageSize=").append(packageSize)
		.append(", ver=").append(ver)
		.append(", userId=").append(userId)
		.append(", cmd=").append(cmd)
		.append(", seq=").append(seq)
		.append(", offset=").append(offset)
		.append(", format=").append(format)
		.append(", zipFlag=").append(zipFlag)
		.append(", ct=").append(ct)
		.append(", cv=").append(cv)
		.append(", opt=").append(Arrays.toString(opt))
		.append(", bodyLength=").append(bodyLength)
		.append(", body=").append((null==body?null:new String(body))).append("]");
		
		return sb.toString();
	}
	
}
