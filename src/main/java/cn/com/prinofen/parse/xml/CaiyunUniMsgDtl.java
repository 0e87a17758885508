/*
 * Pairs one CaiyunUniMsg with an array of per-receiver reports, each a receiver string and an int
 * status, and renders both as text through toString.
 */
package cn.com.prinofen.parse.xml;

public class CaiyunUniMsgDtl 
{   
    
	private CaiyunUniMsg uniMsg;
	private CaiyunMsgRcvRpt[] rcvRpt;
	
	public CaiyunUniMsg getUniMsg() {
		return uniMsg;
	}
	
	public void setUniMsg(CaiyunUniMsg uniMsg) {
		this.uniMsg = uniMsg;
	}
	
	/**
	 * Inner, non-static class, so each report instance belongs to an enclosing CaiyunUniMsgDtl and
	 * must be created through one.
	 */
	class CaiyunMsgRcvRpt{
		private String rcv;
		private int stat;
		
		public String getRcv() {
			return rcv;
		}
		public void setRcv(String rcv) {
			this.rcv = rcv;
		}
		public int getStat() {
			return stat;
		}
		public void setStat(int stat) {
			this.stat = stat;
		}
		
		public String toString(){
			return "rcv = " + getRcv() + " ; stat = " + getStat();
		}
		
	}
	
	public CaiyunMsgRcvRpt[] getRcvRpt() {
		return rcvRpt;
	}
	
	public void setRcvRpt(CaiyunMsgRcvRpt[] rcvRpt) {
		this.rcvRpt = rcvRpt;
	}
	
	/**
	 * Prints each report in brackets, or "empty" when the array is null; an empty array prints
	 * nothing after the label. String.valueOf prints "null" for a missing message and otherwise
	 * uses the inherited Object.toString.
	 */
	public String toString(){
		StringBuffer b = new StringBuffer();
		if(rcvRpt != null){
			for (CaiyunMsgRcvRpt r : rcvRpt) {
				b.append("[" + r.toString() + "] ");
			}
		}else{
			b.append("empty");
		}
		return "CaiyunUniMsg = " + String.valueOf(uniMsg) + " ; CaiyunMsgRcvRpt = " + b ;
	}
}
