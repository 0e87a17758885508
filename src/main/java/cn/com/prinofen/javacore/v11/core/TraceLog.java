package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Utility;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>TraceLog class offers static methods to manipulate its internal entry
 * collections. If the trace object setValue() targeted does not exist, a new
 * entry will be created and its value will be initialized to the given value;
 * if the trace object is already registered, its internal value will be
 * increased by the given value. Error entries (type 4) are always stored as
 * separate records.</p>
 */
class TraceLog {

    // +--------------------------------------------------------------------+
    // | Tables here are initialized to be empty
    // +--------------------------------------------------------------------+
    private static Hashtable normalTable = new Hashtable();
    /**
     * Keyed by a running counter so that every error entry is kept as its own record.
     */
    private static Hashtable errorTable = new Hashtable();

    /**
     * This counter just for counting the error entry of the traceLog.
     */
    private static int counter = 0;

    // +-----------------------------------------------------+
    // | Record a hit on a trace point
    // +-----------------------------------------------------+
    static synchronized void setValue(String fid, String tid, int type, int value, String memo) {

        // Every type other than 4 is aggregated. Hits with the same fid, tid and type share one
        // record, and their values are summed.
        if (type != 4) {

            // +------------------------------------------------------------+
            // | any type other than 4 is a normal flow
            // +------------------------------------------------------------+
            String index = Utility.combinStrings(new String[] { fid, tid, String.valueOf(type) });
            Object traceObject = normalTable.get(index);

            if (traceObject != null) {
                ((TraceRecord) traceObject).addValue(value);
            } else {
                // The memo comes from the first hit only. Later hits add to the value but leave
                // the memo unchanged.
                TraceRecord trace = new TraceRecord(fid, tid, type, value, memo);
                normalTable.put(index, trace);
            }

        } else {

            // +------------------------------------------------------------+
            // | 4 means it's an exception
            // +------------------------------------------------------------+
            TraceRecord trace = new TraceRecord(fid, tid, type, value, memo);
            // The counter is not reset by clearError(), so keys keep rising across clears.
            errorTable.put(String.valueOf(counter++), trace);
        }

    }

    // +-------------------------------------------------------+
    // | Get access to the internal tables
    // +-------------------------------------------------------+
    static Enumeration getNormalValue() {
        // Returns an enumeration over the live table, not a snapshot. This method is not
        // synchronized with setValue.
        return normalTable.elements();
    }

    static Enumeration getErrorValue() {
        return errorTable.elements();
    }

    // +--------------------------------------------------------+
    // | Judge if the internal table is empty
    // +--------------------------------------------------------+
    static boolean hasNormalValue() {
        return !normalTable.isEmpty();
    }

    static boolean hasErrorValue() {
        return !errorTable.isEmpty();
    }

    // +-------------------------------------------------+
    // | Clear the internal tables
    // +-------------------------------------------------+
    static void clearNormal() {
        normalTable.clear();
    }

    static void clearError() {
        errorTable.clear();
    }

    static void clearAll() {
        clearNormal();
        clearError();
    }

}
