/*
 * Holds one process-wide static flag marking whether a web page request is in progress.
 */
package cn.com.prinofen.android.common;

public class WebViewUtil {
	
	/**
	 * 标示当前链接是否正在请求web网页
	 */
	public static boolean isWebbing = false;
	
}
