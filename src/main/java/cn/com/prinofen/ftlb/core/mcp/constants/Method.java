/*
 * Lists int codes for short method names, each of 1 to 14 used once, with Unknown at 0.
 */
package cn.com.prinofen.ftlb.core.mcp.constants;

public class Method {
	/**
	 * Unknown is a byte while the rest are int. It widens to int when compared.
	 */
	public static final byte Unknown = 0;
	public static final int A = 1;
	public static final int B = 2;
	public static final int BN = 3;
	public static final int C = 4;
	public static final int I = 5;
	public static final int IN = 14;
	public static final int M = 6;
	public static final int N = 7;
	public static final int NEG = 8;
	/**
	 * 13 is declared after 14 (IN).
	 */
	public static final int O = 13;
	public static final int R = 9;
	public static final int REF = 10;
	public static final int S = 11;
	public static final int SUB = 12;

}
