package com.huawei.nd.bean.mms;

/**
 * Restore progress: success and failure counts against a total. Every setter stores its int
 * unchecked. Nothing keeps sucCount plus failCount within totalNum, so callers must keep them
 * consistent.
 */
public class RestoreProgressResp {
	private String description;
	private int failCount;
	private int resultCode;
	private int sucCount;
	private int totalNum;

	public String getDescription() {
		return this.description;
	}
	/**
	 * @return the failCount
	 */
	public int getFailCount() {
		return this.failCount;
	}
	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return this.resultCode;
	}
	/**
	 * @return the sucCount
	 */
	public int getSucCount() {
		return this.sucCount;
	}
	/**
	 * @return the totalNum
	 */
	public int getTotalNum() {
		return this.totalNum;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @param failCount the failCount to set
	 */
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
	/**
	 * @param resultCode the resultCode to set
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	/**
	 * @param sucCount the sucCount to set
	 */
	public void setSucCount(int sucCount) {
		this.sucCount = sucCount;
	}
	/**
	 * @param totalNum the totalNum to set
	 */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
