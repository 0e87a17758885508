/*
 * Carries a set of message records together with a total count, an unread sum and a separate
 * length value.
 */
package cn.com.prinofen.parse.xml;

public class CaiyunUniMsgSet 
{   
    
	private int count;
	private int unrdMsgSum;

	private CaiyunUniMsg[] msgLst;
	/**
	 * Nothing ties count or msglength to msgLst.length; each is set on its own and may differ from
	 * the array size.
	 */
	private int msglength;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUnrdMsgSum() {
		return unrdMsgSum;
	}

	public void setUnrdMsgSum(int unrdMsgSum) {
		this.unrdMsgSum = unrdMsgSum;
	}

	public CaiyunUniMsg[] getMsgLst() {
		return msgLst;
	}

	public void setMsgLst(CaiyunUniMsg[] msgLst) {
		this.msgLst = msgLst;
	}
	
	public int getMsglength() {
		return msglength;
	}
	
	public void setMsglength(int msglength) {
		this.msglength = msglength;
	}


}
