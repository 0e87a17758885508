/*
 * Holds the parsed reply to adding a message: its ID, an upload result, a disk-info object and an
 * int deduplicate value; CaiyunAddMsgParser fills all of these except diskInfo.
 */
package cn.com.prinofen.parse.xml;

/**
 * 彩云 收藏  请求返回
 */
public class CaiyunAddMsgRt {
	private String msgID;
	private CaiyunAltDiskInfo diskInfo;
	private CaiyunUploadResult upld;
	private int deduplicate;
	
	/**
	 * Inner class with three private long sizes and no accessors.
	 */
	class AltDiskInfo{
		private long sz;
		private long cSize;
		private long oSize;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public CaiyunAltDiskInfo getDiskInfo() {
		return diskInfo;
	}

	public void setDiskInfo(CaiyunAltDiskInfo diskInfo) {
		this.diskInfo = diskInfo;
	}

	public CaiyunUploadResult getUpld() {
		return upld;
	}

	public void setUpld(CaiyunUploadResult upld) {
		this.upld = upld;
	}

	public int getDeduplicate() {
		return deduplicate;
	}

	public void setDeduplicate(int deduplicate) {
		this.deduplicate = deduplicate;
	}

	

}
