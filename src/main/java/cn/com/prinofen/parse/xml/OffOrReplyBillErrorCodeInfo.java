package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * The answer of the server to an apply or a reply about a bill: error code and its description.
 */
public class OffOrReplyBillErrorCodeInfo implements Serializable {

	private int errcode;
	private String errdesc;


	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrdesc() {
		return errdesc;
	}

	public void setErrdesc(String errdesc) {
		this.errdesc = errdesc;
	}
}
