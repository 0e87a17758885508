/*
 * Plain data holder for five reply values: a result code, a picture type, the picture's key, its
 * Base64 text and its value. Each field carries an @Field id from 1 to 5, and
 * MakeCertPicRspRetsBuilder reads and writes them under those numbers. The unknown fields and
 * set-field tracking that the builder calls on this object come from ProtoEntity.
 */
package com.obvalin.sdk.certpic;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 制作验证码响应参数类。
 */

public class MakeCertPicRspRets extends ProtoEntity {

	// 获取验证结果
	@Field(id = 1)
	private int retCode;

	// 图片类型
	@Field(id = 2)
	private int picType;

	// 图片的key
	@Field(id = 3)
	private String certPicKey;

	// 图片对应的BASE64字符串
	@Field(id = 4)
	private String certPicBase64Str;

	// 图片验证值
	@Field(id = 5)
	private String certPicValue;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public int getPicType() {
		return picType;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	public String getCertPicKey() {
		return certPicKey;
	}

	public void setCertPicKey(String certPicKey) {
		this.certPicKey = certPicKey;
	}

	public String getCertPicBase64Str() {
		return certPicBase64Str;
	}

	public void setCertPicBase64Str(String certPicBase64Str) {
		this.certPicBase64Str = certPicBase64Str;
	}

	public String getCertPicValue() {
		return certPicValue;
	}

	public void setCertPicValue(String certPicValue) {
		this.certPicValue = certPicValue;
	}

}
