/*
 * Declares one native static string-to-string method; it throws UnsatisfiedLinkError unless its
 * native library is loaded first.
 */
package cn.com.prinofen.common.biz;

public class MachineEncryption {

    /**
	 * 在本地代码中对传入的字符串进行加密.
	 */
    public native static String stringMachineEncryption(String content);
    
}
