/*
 * Reports whether a code equals one of four fixed negative values.
 */
package cn.com.prinofen.net;

public class NetworkErrors
{
	public static boolean isNetworkErrorCode(int errorCode)
	{
		return -100 == errorCode || -101 == errorCode || -102 == errorCode || -104 == errorCode;
	}
}
