/*
 * Holds the status code of a UDP bind response, together with named int constants for status
 * codes.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UACAVUdpBindRspArgs extends ProtoEntity {
	/**
	 * None of these constants is used inside this class, and setStatusCode accepts any int, not
	 * only these values.
	 */
	public static final int UACAV_OK = 200;
	public static final int UACAV_NOEXIST = 400;
	public static final int UACAV_USER_CONTEXT_ERROR = 401;
	public static final int UACAV_REQ_FORMAT_ERROR = 402;
	public static final int UACAV_USER_NOEXIST = 404;
	public static final int UACAV_500 = 500;
	public static final int UACAV_511 = 511;
	public static final int UACAV_512 = 512;
	public static final int UACAV_513 = 513;
	public static final int UACAV_514 = 514;
	public static final int UACAV_515 = 515;
	public static final int UACAV_516 = 516;
	public static final int UACAV_517 = 517;
	public static final int UACAV_522 = 522;
	public static final int UACAV_523 = 523;
	/**
	 * 504 sits apart from the 500-group codes and, unlike them, has no text in
	 * AVInviteV5RspArgs.getAVInviteV5RspErrStr, which returns null for it.
	 */
	public static final int UACAV_504 = 504;

	@ProtoMember(1)
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
