/*
 * Buffers behavior trace records in one static map until drainTraceLogs takes them. Each record is
 * keyed by the current time to the second, and its value is a comma-joined string whose third
 * field is the previous trace id, so records chain through lastTraceId. The page-trace helpers
 * concatenate "16", a trace id, a suffix and a view id into one number and record it with behavior
 * 27. Every write and the drain lock on traceLogs, which also guards lastTraceId.
 */
package cn.com.prinofen.analytics;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BehaviorTally {
	/**
	 * Keys use a yyyyMMddHHmmss timestamp, so two records made within the same second share a key
	 * and the later put replaces the earlier value.
	 */
	public static final HashMap<String, String> traceLogs = new HashMap<String, String>();
	/**
	 * Holds the id of the most recent record, or -1 before any record is made; each recorder
	 * writes it as the third field before overwriting it.
	 */
	public static long lastTraceId = -1;

	public static void recordTrace(int traceId) {
		synchronized (traceLogs) {
			// The value takes the form traceId,21,previousId,1; for example, traceId 7 after a
			// record for 3 gives "7,21,3,1".
			traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()), traceId + ",21," + lastTraceId + ",1");
			lastTraceId = traceId;
		}
		PrinofenLog.log("BehaviorTally", "setTraceLog.traceId = " + traceId);
	}

	public static void recordTraceType(int traceId, int behavior) {
		synchronized (traceLogs) {
			traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()), traceId + "," + behavior + ","
					+ lastTraceId + ",1");
			lastTraceId = traceId;
		}
		PrinofenLog.log("BehaviorTally", "setTraceLog.traceId = " + traceId);
	}

	public static void recordTraceId(long traceId, int behavior) {
		synchronized (traceLogs) {
			traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()), traceId + "," + behavior + ","
					+ lastTraceId + ",1");
			lastTraceId = traceId;
		}
		PrinofenLog.log("BehaviorTally", "setTraceLog.traceId = " + traceId);
	}

	public static void recordTraceView(long traceId, int behavior, int ViewId) {
		synchronized (traceLogs) {
			PrinofenLog.log("BehaviorTally", "traceid;" + traceId + ",type:"
					+ behavior + ",view:" + ViewId);
			// Here ViewId comes first and traceId last, so the page helpers' int argument lands in
			// the first field while the second field is 27.
			traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()), ViewId + "," + behavior + ","
					+ lastTraceId + "," + traceId);
			lastTraceId = traceId;
		}
		PrinofenLog.log("BehaviorTally", "setTraceLog.traceId = " + traceId);
	}

	public static void recordPageTrace(String traceId, String TraceAfterfix,
			String ViewId) {

		// The concatenated string must be all digits and fit in a long, or parseLong throws
		// NumberFormatException.
		StringBuffer traceBuffer = new StringBuffer();
		traceBuffer.append("16").append(traceId);
		// An empty, null or literal "null" suffix records nothing.
		if (!TextUtils.isEmpty(TraceAfterfix) && !"null".equals(TraceAfterfix)) {
			traceBuffer.append(TraceAfterfix);
			traceBuffer.append(ViewId);
			recordTraceId(Long.parseLong(traceBuffer.toString()), 27);
		}
	}

	public static void recordPageTraceWithPage(String traceId,
			String TraceAfterfix, String ViewId, int page) {

		StringBuffer traceBuffer = new StringBuffer();
		traceBuffer.append("16").append(traceId);
		if (!TextUtils.isEmpty(TraceAfterfix) && !"null".equals(TraceAfterfix)) {
			// Left-pads the suffix to 8 characters, so "123" becomes "00000123", and traceId "5"
			// with ViewId "9" yields 165000001239. Suffixes of 8 or more characters are kept
			// whole.
			if (TraceAfterfix.length() < 8) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 8 - TraceAfterfix.length(); i++) {
					buffer.append("0");
				}
				TraceAfterfix = buffer + TraceAfterfix;
			}

			traceBuffer.append(TraceAfterfix);
			traceBuffer.append(ViewId);
			recordTraceView(Long.parseLong(traceBuffer.toString()), 27, page);
		}

	}
	
	public static void recordTraceWithExtra(int traceId, int behavior, String extra) {
		synchronized (traceLogs) {
			// Only behavior 26 with a non-null extra stores extra in the last field; every other
			// call writes "1".
			if (26==behavior && extra!=null) {
				traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), traceId+","+behavior+","+lastTraceId+","+extra);
			}else {
				traceLogs.put(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), traceId+","+behavior+","+lastTraceId+",1");
			}
			lastTraceId = traceId;
		}
		PrinofenLog.log("BehaviorTally", "setTraceLog.traceId = "+traceId);
	}

	public static HashMap<String, String> drainTraceLogs() {
		// Copying and clearing under one lock means no record is lost or returned twice; the
		// result is an empty map when nothing is buffered.
		HashMap<String, String> result = new HashMap<String, String>();
		synchronized (traceLogs) {
			if (!traceLogs.isEmpty()) {
				result.putAll(traceLogs);
				traceLogs.clear();
			}
		}
		return result;
	}

	/**
	 * 前补0凑够8位
	 */
	public static void recordPageTracePadded(String traceId,
			String TraceAfterfix, String ViewId, int behavior) {
		StringBuffer traceBuffer = new StringBuffer();
		traceBuffer.append("16");
		traceBuffer.append(traceId);
		if (!TextUtils.isEmpty(TraceAfterfix) && !"null".equals(TraceAfterfix)) {
			if (TraceAfterfix.length() < 8) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 8 - TraceAfterfix.length(); i++) {
					buffer.append("0");
				}
				TraceAfterfix = buffer + TraceAfterfix;
			}
			traceBuffer.append(TraceAfterfix);
			traceBuffer.append(ViewId);
			recordTraceView(Long.parseLong(traceBuffer.toString()), 27, behavior);
			PrinofenLog.log("BehaviorTally", "traceId:"
					+ traceBuffer.toString() + ",pageId:" + behavior);
		}
	}
	
	
	/**
	 * 截取后8位
	 */
	public static void recordPageTraceTruncated(String traceId,
			String TraceAfterfix, String ViewId, int behavior) {
		StringBuffer traceBuffer = new StringBuffer();
		traceBuffer.append("16");
		traceBuffer.append(traceId);
		if (!TextUtils.isEmpty(TraceAfterfix) && !"null".equals(TraceAfterfix)) {
			String traceIdAfter = "";
			if (TraceAfterfix.length() < 8) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 8 - TraceAfterfix.length(); i++) {
					buffer.append("0");
				}
				traceIdAfter = buffer + TraceAfterfix;
			}else {
				StringBuffer buffer = new StringBuffer();
				// Keeps only the last 8 characters, so "1234567890" becomes "34567890" and the
				// suffix is always exactly 8 characters.
				traceIdAfter = TraceAfterfix.substring(TraceAfterfix.length() - 8, TraceAfterfix.length());
				traceIdAfter = buffer + traceIdAfter;
			}
			traceBuffer.append(traceIdAfter);
			traceBuffer.append(ViewId);
			recordTraceView(Long.parseLong(traceBuffer.toString()), 27, behavior);
			PrinofenLog.log("BehaviorTally", "traceId:"
					+ traceBuffer.toString() + ",pageId:" + behavior);
		}
	}
}
