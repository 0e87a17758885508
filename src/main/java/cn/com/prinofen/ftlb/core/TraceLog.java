/*
 * Counts trace events in a static table shared by all callers, keyed by tid and type. The first
 * event for a key creates a record, and each repeat adds one to its count.
 */
package cn.com.prinofen.ftlb.core;

import java.util.Enumeration;
import java.util.Hashtable;

/*
        Log 日志记录
*/

class TraceLog {
	private static Hashtable traceTable = new Hashtable();
	
	static synchronized void setValue(String fid, String tid, int type) {
		// The key leaves out fid, so tid "a" with type 3 always maps to "a_3", whatever the fid.
		String index = tid + "_" + String.valueOf(type);
		Object traceObject = traceTable.get(index);
		if (traceObject != null) {
			((TraceRecord)traceObject).addCount(1);
		}
		else {
			traceTable.put(index, new TraceRecord(fid, tid, type));
		}		
	}
		
	static synchronized void setValue(String fid, String tid, int type, int value, String memo) {
	}

	static Enumeration getValue() {
		return traceTable.elements();
	}

	static void clear() {
		traceTable.clear();
	}
}
