/*
 * Data holder for two request strings: the picture key under @Field id 1 and the value read from
 * the image under id 2. Its base behaviour is inherited from ProtoEntity.
 */
package com.obvalin.sdk.certpic;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 验证验证码请求参数类。
 */

public class VerifyCertPicReqArgs extends ProtoEntity {

	// 图片key
	@Field(id = 1)
	private String certPicKey;

	// 图像中的值
	@Field(id = 2)
	private String verifyValue;

	public String getCertPicKey() {
		return certPicKey;
	}

	public void setCertPicKey(String certPicKey) {
		this.certPicKey = certPicKey;
	}

	public String getVerifyValue() {
		return verifyValue;
	}

	public void setVerifyValue(String verifyValue) {
		this.verifyValue = verifyValue;
	}


}
