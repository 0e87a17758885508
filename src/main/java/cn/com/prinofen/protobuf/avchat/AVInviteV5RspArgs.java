/*
 * Holds an invite response's status code and maps codes to Chinese error texts.
 */
package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVInviteV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Returns a fixed text for 400, 401 or 404, one shared internal-error text for 500, 511-517,
	 * 522 and 523, and null for any other code. For example, 200 or 402 gives null, while 513
	 * gives the internal-error text.
	 */
	public static String getAVInviteV5RspErrStr(int statusCode) {
		String errorStr = null;
		if( 400 == statusCode ) {
			errorStr = "请求格式错误";
		} else if( 401 == statusCode ) {
			errorStr = "创建用户上下文错误";
		} else if( 404 == statusCode ) {
			errorStr = "该用户不存在";
		} else if( 500 == statusCode || 511 == statusCode || 512 == statusCode
				|| 513 == statusCode || 514 == statusCode || 515 == statusCode
				|| 516 == statusCode || 517 == statusCode || 522 == statusCode
				|| 523 == statusCode ) {
			errorStr = "服务器内部错误";
		}
		
		return errorStr;
	}

	@Override
	public String toString() {
		return "AVInviteV5RspArgs[statusCode=" + statusCode + "]";
	}
}
