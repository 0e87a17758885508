package cn.com.prinofen.javacore.v11.core;

/**
 * <p>TraceRecord implies a record in detail about its type, class name, etc.</p>
 */
class TraceRecord {

    /**
     * <p>The default trace record type.</p>
     */
    private static final byte NONE = 0;

    /**
     * <p>This member shows the type of current trace record.</p>
     */
    private int type = NONE;

    /**
     * <p>This member shows the postStr which triggered the request.</p>
     */
    private String fid = "";

    /**
     * <p>This member shows the postStr which triggered the response.</p>
     */
    private String tid = "";

    /**
     * <p>This member shows the totoal calling times.</p>
     */
    private String value = "1";

    /**
     * <p>This member shows the detail in a exception event.</p>
     */
    private String memo = "";

    /**
     * <p>Creates a trace record with the default value.</p>
     * 
     * @param fid
     *            the from postStr id
     * 
     * @param tid
     *            the to postStr id
     * 
     * @param type
     *            the trace type
     */
    TraceRecord(String fid, String tid, int type) {
        // This constructor keeps the defaults, so value stays "1" and memo stays "".
        super();
        this.fid = fid;
        this.tid = tid;
        this.type = type;
    }

    TraceRecord(String fid, String tid, int type, int value, String memo) {
        super();
        this.fid = fid;
        this.tid = tid;
        this.type = type;
        // The value is stored as a decimal string. addValue parses it back before adding.
        this.value = String.valueOf(value);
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

    String getValue() {
        return this.value;
    }

    String getMemo() {
        return this.memo;
    }

    void addValue(int val) {
        // For example, a value of "3" with addValue(2) becomes "5". A sum beyond Integer.MAX_VALUE
        // wraps negative.
        int temp = Integer.parseInt(getValue()) + val;
        this.value = String.valueOf(temp);
    }

}
