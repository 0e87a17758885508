/*
 * Holds one trace entry's ids, type and count. The three-argument constructor starts the count at
 * one. The five-argument constructor stores a value and a memo and leaves the count at zero.
 */
package cn.com.prinofen.ftlb.core;

/*跟踪记录对象*/

class TraceRecord {
	private static final byte NONE = 0;
	private int type = TraceRecord.NONE;
	private String fid = "";
	private String tid = "";
	private int count = 0;
	private String value = "";
	private String time = "";
	private String memo = "";
	
	TraceRecord (String fid, String tid, int t) {
		this.fid = fid;
		this.tid = tid;
		this.type = t;
		this.count = 1;
	}
	
	TraceRecord (String fid, String tid, int t, String value, String memo) {
		this.fid = fid;
		this.tid = tid;
		this.type = t;
		this.value = value;
		this.memo = memo;
	}
	
	String getFid() {
		return this.fid;
	}
	
	String getTid() {
		return this.tid;
	}
	
	int getType() {
		return this.type;
	}
	
	int getCount() {
		return this.count;
	}
	
	String getValue() {
		return this.value;
	}
	
	String getMemo() {
		return this.memo;
	}
	
	/**
	 * TraceLog calls this with 1 each time it sees a key again.
	 */
	void addCount(int count) {
		this.count += count;
	}
}
