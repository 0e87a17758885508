/*
 * Describes one outgoing socket request: a command number, a message id, the request arguments, a
 * timeout and the listener for its response, plus the time it was first sent. Equality uses the
 * message id alone, so a list lookup finds a request by its msgId.
 */
package cn.com.prinofen.net;

import cn.com.prinofen.protobuf.ClientInfoMap;

public class SocketRequest<ReqArgs, RspArgs>
{
	private int cmd;
	private short msgId;
	/**
	 * Zero until markSendTime runs, and getElapsedTime treats zero as not sent yet.
	 */
	private long makeSendTime;
	private long timeout;
	private ReqArgs requestArgs;
	private boolean encrypted;
	private String requestTag;// 声明标识

	private final NetworkManager2.SocketResponseListener<RspArgs> responseListener;

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("SocketRequest [cmd=").append(this.cmd)
				.append(", msgId=").append(this.msgId)
				.append(", makeSendTime=").append(this.makeSendTime)
				.append(", timeout=").append(this.timeout)
				.append(", upTime = ").append(this.getElapsedTime())
				.append(", isEncrypted=").append(this.encrypted)
				.append(", reqArgs =").append(this.requestArgs)
				.append(", onSocketResponse=").append(this.responseListener)
				.append("]");
		return builder.toString();
	}

	public SocketRequest(ReqArgs reqArgs, NetworkManager2.SocketResponseListener<RspArgs> listener)
	{
		this.requestArgs = reqArgs;
		// The command is derived from the arguments through ClientInfoMap; with null arguments cmd
		// stays 0.
		if (this.requestArgs != null)
		{
			this.cmd = ClientInfoMap.getCmdFromProtoEntity(reqArgs);
		}

		this.responseListener = listener;
	}

	public SocketRequest(int cmd, NetworkManager2.SocketResponseListener<RspArgs> listener)
	{
		this.cmd = cmd;
		this.responseListener = listener;
	}

	public int getCmd()
	{
		return this.cmd;
	}

	public void setMsgId(short msgId)
	{
		this.msgId = msgId;
	}

	public short getMsgId()
	{
		return this.msgId;
	}

	public ReqArgs getRequestArgs()
	{
		return this.requestArgs;
	}

	public boolean isEncrypted()
	{
		return this.encrypted;
	}

	public NetworkManager2.SocketResponseListener<RspArgs> getResponseListener()
	{
		return this.responseListener;
	}

	public long getTimeout()
	{
		return this.timeout;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public long getElapsedTime()
	{
		// A request sent at 1000 ms and asked at 1250 ms gives 250; before markSendTime it gives
		// 0.
		if (this.makeSendTime != 0L)
		{
			return System.currentTimeMillis() - this.makeSendTime;
		}
		return 0L;
	}

	public void markSendTime()
	{
		// Only the first call records a time, so a resend keeps the original start and the elapsed
		// time counts from the first send.
		if (this.makeSendTime <= 0L)
		{
			this.makeSendTime = System.currentTimeMillis();
		}
	}

	public String getRequestTag()
	{
		return requestTag;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof SocketRequest)
		{
			SocketRequest<?, ?> req = (SocketRequest<?, ?>) o;
			// Only msgId is compared; cmd, arguments and listener play no part.
			if (req.getMsgId() == this.msgId)
				return true;
		}

		return false;
	}
}
