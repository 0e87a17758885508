/*
 * Assigns int codes to short header names. The run from A to CL takes 16 to 39 in declaration
 * order with no gaps, and QMETHOD stands apart at 95.
 */
package cn.com.prinofen.ftlb.core.mcp.constants;

public class Header {

    public static final int A = 16;
    public static final int C = 17;
    public static final int E = 18;
    public static final int Q = 19;
    public static final int I = 20;
    public static final int L = 21;
    public static final int M = 22;
    public static final int D = 23;
    public static final int N = 24;
    public static final int X = 25;
    public static final int F = 26;
    public static final int S = 27;
    public static final int K = 28;
    public static final int T = 29;
    public static final int V = 30;
    public static final int W = 31;
    public static final int RT = 32;
    public static final int RB = 33;
    public static final int RQ = 34;
    public static final int UK = 35;
    public static final int SO = 36;
    public static final int XI = 37;
    public static final int CN = 38;
    public static final int CL = 39;

    /**
     * 95 lies outside the 16 to 39 run, so a range check on that run alone rejects it.
     */
    public static final int QMETHOD = 95;
}
