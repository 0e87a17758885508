package cn.com.prinofen.javacore.v11.mcp;

/**
 * Header ids run from 0x10 to 0x27, each used once.
 */
public class Header {
    public static final int HEADER_A = 0x10; // API
    public static final int HEADER_C = 0x11;
    public static final int HEADER_E = 0x12; // namespace
    public static final int HEADER_Q = 0x13; // message-type
    public static final int HEADER_I = 0x14; // message-id
    public static final int HEADER_L = 0x15; // message -accept
    public static final int HEADER_M = 0x16; // message-start-point
    public static final int HEADER_D = 0x17; // message-count
    public static final int HEADER_N = 0x18;
    public static final int HEADER_X = 0x19; // message-length
    public static final int HEADER_F = 0x1a; // sender-stamp
    public static final int HEADER_S = 0x1b; // receive-stamp
    public static final int HEADER_K = 0x1c; // chunk
    public static final int HEADER_T = 0x1d; // chunk-start-point
    public static final int HEADER_V = 0x1e; // chunk-length
    public static final int HEADER_W = 0x1f; // chunk-to-send
    public static final int HEADER_RT = 0x20; // realtime
    public static final int HEADER_RB = 0x21; // RequestById
    public static final int HEADER_RQ = 0x22; // RequestQueue
    public static final int HEADER_UK = 0x23; // Resend Key
    public static final int HEADER_SO = 0x24; // Start Of
    /**
     * QMETHOD, CL and XI are declared in the reverse order of their values (0x27, 0x26, 0x25).
     */
    public static final int HEADER_QMETHOD = 0x27; // Queue Method
    public static final int HEADER_CL = 0x26; // Compress Length
    public static final int HEADER_XI = 0x25; // XML Compress
    /**
     * 0x03E7 lies outside the 0x10 to 0x27 range of the other headers and needs more than one
     * byte.
     */
    public static final int HEADER_TEMP_A = 0x03E7;
}
