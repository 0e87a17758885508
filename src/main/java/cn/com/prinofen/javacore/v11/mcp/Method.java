/*
 * Numbers the method kinds from 0x01 to 0x0e. Element stores this number in bits 16 to 19, so
 * METHOD_BN 0x03 heads every BN_ code, such as 0x338c4. Unknown alone is declared as byte.
 */
package cn.com.prinofen.javacore.v11.mcp;

public class Method {
	
	public final static byte Unknown = 0x00;
	public final static int METHOD_A = 0x01;
	public final static int METHOD_B = 0x02;
	public final static int METHOD_BN = 0x03;
	public final static int METHOD_C = 0x04;
	public final static int METHOD_I = 0x05;
    public final static int METHOD_M = 0x06;
    public final static int METHOD_N = 0x07;
    public final static int METHOD_NEG = 0x08;
    public final static int METHOD_R = 0x09;
    public final static int METHOD_REF = 0x0a;
    public final static int METHOD_S = 0x0b;
    public final static int METHOD_SUB = 0x0c;
    public final static int METHOD_O = 0x0d;
    public final static int METHOD_IN = 0x0e;

}
